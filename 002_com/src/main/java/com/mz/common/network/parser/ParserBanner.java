package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.ConstantsNTCommon.DataBanner;
import com.mz.common.network.data.DataBannerAD;
import com.mz.common.network.data.DataNTBanner;
import com.mz.common.network.data.DataVerification;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a banner response into a DataNTBanner. The adsinfo values are read for every error
 * code, since use_ssp also matters for "5"; the ads under product only for error code "0", as in
 * ParserSSP.
 */
public class ParserBanner extends ParserNTCommonResponse {
	private DataNTBanner data;

	@Override
	public boolean doParser(Context context, InputStream is) throws Exception {
		data = new DataNTBanner();

		String jsonToString = convertStreamToString(is);
		MzLog.ntlog("jsonToString : " + jsonToString);
		JSONObject jsonObject = new JSONObject(jsonToString);

		// No error_code yields false, which RequestNTCommon reports as NETWORK_DATA_NULL.
		if (!getResponse(jsonObject, data)) {
			return false;
		}

		JSONObject adsinfo = getObject(jsonObject, DataBanner.adsinfo);
		if (adsinfo == null) {
			return true;
		}
		data.setRotatetime(getString(adsinfo, DataBanner.rotatetime));
		data.setAd_type(getString(adsinfo, DataBanner.ad_type));
		data.setUse_ssp(getString(adsinfo, DataBanner.use_ssp));

		JSONObject product = getObject(adsinfo, DataBanner.product);
		JSONArray ads = product != null ? getArray(product, DataBanner.ad) : null;
		if (!"0".equals(data.getError_code()) || ads == null) {
			return true;
		}

		// isomsdk is sent once at the top but read per ad.
		int isomsdk = data.getIsomsdk().length() > 0 ? Integer.parseInt(data.getIsomsdk()) : 0;
		for (int i = 0; i < ads.length(); i++) {
			JSONObject objAd = ads.getJSONObject(i);
			DataBannerAD ad = new DataBannerAD();
			ad.setIsomsdk(isomsdk);
			ad.setImg_path(getString(objAd, DataBanner.img_path));
			ad.setImg_name(getString(objAd, DataBanner.img_name));
			ad.setHtml(getString(objAd, DataBanner.html));
			ad.setBg_color(getString(objAd, DataBanner.bg_color));
			ad.setEnd_datetime(getString(objAd, DataBanner.end_datetime));
			ad.setImpression_api(getString(objAd, DataBanner.impression_api));
			ad.setClick_api(getString(objAd, DataBanner.click_api));
			ad.setClick_tracking_api(getString(objAd, DataBanner.click_tracking_api));
			ad.setLanding_url(getString(objAd, DataBanner.landing_url));

			JSONObject extensions = getObject(objAd, DataBanner.extensions);
			if (extensions != null) {
				JSONObject viewability = getObject(extensions, DataBanner.viewability);
				if (viewability != null) {
					// time is in milliseconds.
					String time = getString(viewability, DataBanner.viewability_time);
					if (time.length() > 0) {
						ad.setViewability_time(Long.parseLong(time));
					}
					ad.setViewability_imp_api(getString(viewability, DataBanner.viewability_imp));
				}
				JSONArray verification = getArray(extensions, DataBanner.verification);
				for (int j = 0; verification != null && j < verification.length(); j++) {
					JSONObject objVerify = verification.getJSONObject(j);
					DataVerification verify = new DataVerification();
					verify.setVendorKey(getString(objVerify, DataBanner.vendor));
					JSONObject resource = getObject(objVerify, DataBanner.javascriptresource);
					if (resource != null) {
						verify.setVendorUrl(getString(resource, DataBanner.javascriptresourceUrl));
					}
					verify.setVendorParams(getString(objVerify, DataBanner.verificationparameters));
					ad.getVerificationList().add(verify);
				}
			}
			data.getListBannerAD().add(ad);
		}
		return true;
	}

	@Override
	public Object getResult() {
		return data;
	}
}
