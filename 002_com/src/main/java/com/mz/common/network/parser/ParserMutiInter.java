package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.ConstantsNTCommon.DataMutiInter;
import com.mz.common.network.data.DataMutiInterAD;
import com.mz.common.network.data.DataNTMutiInter;
import com.mz.common.network.data.DataVerification;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses an interstitial response into a DataNTMutiInter. The adsinfo values are read for every
 * error code, since use_ssp also matters for "5"; the ads under product only for error code "0",
 * as in ParserSSP.
 */
public class ParserMutiInter extends ParserNTCommonResponse {
	private DataNTMutiInter data;

	@Override
	public boolean doParser(Context context, InputStream is) throws Exception {
		data = new DataNTMutiInter();

		String jsonToString = convertStreamToString(is);
		MzLog.ntlog("jsonToString : " + jsonToString);
		JSONObject jsonObject = new JSONObject(jsonToString);

		// No error_code yields false, which RequestNTCommon reports as NETWORK_DATA_NULL.
		if (!getResponse(jsonObject, data)) {
			return false;
		}

		JSONObject adsinfo = getObject(jsonObject, DataMutiInter.adsinfo);
		if (adsinfo == null) {
			return true;
		}
		data.setClose_location(getString(adsinfo, DataMutiInter.close_location));
		data.setResponse_time(getString(adsinfo, DataMutiInter.response_time));
		data.setAd_type(getString(adsinfo, DataMutiInter.ad_type));
		data.setUse_ssp(getString(adsinfo, DataMutiInter.use_ssp));
		data.setProduct_attr(getString(adsinfo, DataMutiInter.product_attr));

		JSONObject product = getObject(adsinfo, DataMutiInter.product);
		JSONArray ads = product != null ? getArray(product, DataMutiInter.ad) : null;
		if (!"0".equals(data.getError_code()) || ads == null) {
			return true;
		}

		// isomsdk is sent once at the top but read per ad.
		int isomsdk = data.getIsomsdk().length() > 0 ? Integer.parseInt(data.getIsomsdk()) : 0;
		for (int i = 0; i < ads.length(); i++) {
			JSONObject objAd = ads.getJSONObject(i);
			DataMutiInterAD ad = new DataMutiInterAD();
			ad.setIsomsdk(isomsdk);
			ad.setHtml(getString(objAd, DataMutiInter.html));
			ad.setWidth(getString(objAd, DataMutiInter.width));
			ad.setHeight(getString(objAd, DataMutiInter.height));
			ad.setBg_color(getString(objAd, DataMutiInter.bg_color));
			ad.setEnd_datetime(getString(objAd, DataMutiInter.end_datetime));

			JSONObject extensions = getObject(objAd, DataMutiInter.extensions);
			if (extensions != null) {
				JSONObject viewability = getObject(extensions, DataMutiInter.viewability);
				if (viewability != null) {
					// time is in milliseconds.
					String time = getString(viewability, DataMutiInter.viewability_time);
					if (time.length() > 0) {
						ad.setViewability_time(Long.parseLong(time));
					}
					ad.setViewability_imp_api(getString(viewability, DataMutiInter.viewability_imp));
				}
				JSONArray verification = getArray(extensions, DataMutiInter.verification);
				for (int j = 0; verification != null && j < verification.length(); j++) {
					JSONObject objVerify = verification.getJSONObject(j);
					DataVerification verify = new DataVerification();
					verify.setVendorKey(getString(objVerify, DataMutiInter.vendor));
					JSONObject resource = getObject(objVerify, DataMutiInter.javascriptresource);
					if (resource != null) {
						verify.setVendorUrl(getString(resource, DataMutiInter.javascriptresourceUrl));
					}
					verify.setVendorParams(getString(objVerify, DataMutiInter.verificationparameters));
					ad.getVerificationList().add(verify);
				}
			}
			data.getListInterAD().add(ad);
		}
		return true;
	}

	@Override
	public Object getResult() {
		return data;
	}
}
