package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.ConstantsNTCommon.DataEnd;
import com.mz.common.network.data.DataEndAD;
import com.mz.common.network.data.DataNTEnd;
import com.mz.common.network.data.DataVerification;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses an ending ad response into a DataNTEnd. The adsinfo values are read for every error
 * code, since use_ssp also matters for "5"; the ads under product only for error code "0", as in
 * ParserSSP.
 */
public class ParserEnd extends ParserNTCommonResponse {
	private DataNTEnd data;

	@Override
	public boolean doParser(Context context, InputStream is) throws Exception {
		data = new DataNTEnd();

		String jsonToString = convertStreamToString(is);
		MzLog.ntlog("jsonToString : " + jsonToString);
		JSONObject jsonObject = new JSONObject(jsonToString);

		// No error_code yields false, which RequestNTCommon reports as NETWORK_DATA_NULL.
		if (!getResponse(jsonObject, data)) {
			return false;
		}

		JSONObject adsinfo = getObject(jsonObject, DataEnd.adsinfo);
		if (adsinfo == null) {
			return true;
		}
		data.setLogo_location(getString(adsinfo, DataEnd.logo_location));
		data.setResponse_time(getString(adsinfo, DataEnd.response_time));
		data.setAd_type(getString(adsinfo, DataEnd.ad_type));
		data.setUse_ssp(getString(adsinfo, DataEnd.use_ssp));
		data.setProduct_attr(getString(adsinfo, DataEnd.product_attr));

		JSONObject product = getObject(adsinfo, DataEnd.product);
		JSONArray ads = product != null ? getArray(product, DataEnd.ad) : null;
		if (!"0".equals(data.getError_code()) || ads == null) {
			return true;
		}

		// isomsdk is sent once at the top but read per ad.
		int isomsdk = data.getIsomsdk().length() > 0 ? Integer.parseInt(data.getIsomsdk()) : 0;
		for (int i = 0; i < ads.length(); i++) {
			JSONObject objAd = ads.getJSONObject(i);
			DataEndAD ad = new DataEndAD();
			ad.setIsomsdk(isomsdk);
			ad.setImg_path(getString(objAd, DataEnd.img_path));
			ad.setImg_name(getString(objAd, DataEnd.img_name));
			ad.setHtml(getString(objAd, DataEnd.html));
			ad.setEnd_datetime(getString(objAd, DataEnd.end_datetime));
			ad.setImpression_api(getString(objAd, DataEnd.impression_api));
			ad.setClick_api(getString(objAd, DataEnd.click_api));
			ad.setClick_tracking_api(getString(objAd, DataEnd.click_tracking_api));
			ad.setLanding_url(getString(objAd, DataEnd.landing_url));

			JSONObject extensions = getObject(objAd, DataEnd.extensions);
			if (extensions != null) {
				JSONObject viewability = getObject(extensions, DataEnd.viewability);
				if (viewability != null) {
					// time is in milliseconds.
					String time = getString(viewability, DataEnd.viewability_time);
					if (time.length() > 0) {
						ad.setViewability_time(Long.parseLong(time));
					}
					ad.setViewability_imp_api(getString(viewability, DataEnd.viewability_imp));
				}
				JSONArray verification = getArray(extensions, DataEnd.verification);
				for (int j = 0; verification != null && j < verification.length(); j++) {
					JSONObject objVerify = verification.getJSONObject(j);
					DataVerification verify = new DataVerification();
					verify.setVendorKey(getString(objVerify, DataEnd.vendor));
					JSONObject resource = getObject(objVerify, DataEnd.javascriptresource);
					if (resource != null) {
						verify.setVendorUrl(getString(resource, DataEnd.javascriptresourceUrl));
					}
					verify.setVendorParams(getString(objVerify, DataEnd.verificationparameters));
					ad.getVerificationList().add(verify);
				}
			}
			data.getListEndAD().add(ad);
		}
		return true;
	}

	@Override
	public Object getResult() {
		return data;
	}
}
