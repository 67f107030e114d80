/*
 * Shared reading for banner, interstitial and ending answers. Subclasses supply the result and ad
 * objects through newData and newAd, and doParser fills them in three stages. First the header
 * goes through getResponse, then the adsinfo values are read. Last, one ad is built per product
 * entry, with its viewability and verification scripts taken from extensions. Each call starts a
 * new result, which getResult returns.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.ConstantsNTCommon.DataBanner;
import com.mz.common.network.ConstantsNTCommon.DataMutiInter;
import com.mz.common.network.data.DataAD;
import com.mz.common.network.data.DataNTAds;
import com.mz.common.network.data.DataVerification;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a banner, interstitial or ending answer; the three carry the same keys (ConstantsNTCommon),
 * a banner with rotatetime in place of close_location, logo_location and response_time. The adsinfo
 * values are read for every error code, since use_ssp also matters for "5"; the ads under product
 * only for error code "0", as in ParserSSP.
 */
public abstract class ParserNTAds<D extends DataNTAds<A>, A extends DataAD> extends ParserNTCommonResponse {
	private D data;

	protected abstract D newData();

	protected abstract A newAd();

	@Override
	public boolean doParser(Context context, InputStream is) throws Exception {
		// A new object per parse, so a result already handed out by getResult is not changed by a
		// later answer.
		data = newData();

		String jsonToString = convertStreamToString(is);
		MzLog.ntlog("jsonToString : " + jsonToString);
		JSONObject jsonObject = new JSONObject(jsonToString);

		// No error_code yields false, which RequestNTCommon reports as NETWORK_DATA_NULL.
		if (!getResponse(jsonObject, data)) {
			return false;
		}

		JSONObject adsinfo = getObject(jsonObject, DataMutiInter.adsinfo);
		if (adsinfo == null) {
			// An answer without adsinfo still succeeds. Only the header is set, and the adsinfo
			// fields and ad list stay as created: null values and an empty list.
			return true;
		}
		// All seven keys are read for every kind of answer; a key the answer lacks, such as
		// rotatetime in an interstitial, becomes "".
		data.setRotatetime(getString(adsinfo, DataBanner.rotatetime));
		data.setClose_location(getString(adsinfo, DataMutiInter.close_location));
		data.setLogo_location(getString(adsinfo, DataMutiInter.logo_location));
		data.setResponse_time(getString(adsinfo, DataMutiInter.response_time));
		data.setAd_type(getString(adsinfo, DataMutiInter.ad_type));
		data.setUse_ssp(getString(adsinfo, DataMutiInter.use_ssp));
		data.setProduct_attr(getString(adsinfo, DataMutiInter.product_attr));

		JSONObject product = getObject(adsinfo, DataMutiInter.product);
		JSONArray ads = product != null ? getArray(product, DataMutiInter.ad) : null;
		// With error code "5" or any other non-zero code, the adsinfo values above are kept but no
		// ads are built, even if product lists some.
		if (!"0".equals(data.getError_code()) || ads == null) {
			return true;
		}

		// isomsdk is sent once at the top but read per ad.
		int isomsdk = data.getIsomsdk().length() > 0 ? Integer.parseInt(data.getIsomsdk()) : 0;
		// Ads are added in array order; getJSONObject throws if an entry is not an object, ending
		// the parse with an exception.
		for (int i = 0; i < ads.length(); i++) {
			JSONObject objAd = ads.getJSONObject(i);
			A ad = newAd();
			// isomsdk is non-null because getResponse stored it through getString: "" gives 0 and
			// "2" gives 2 for every ad.
			ad.setIsomsdk(isomsdk);
			ad.setImg_path(getString(objAd, DataMutiInter.img_path));
			ad.setImg_name(getString(objAd, DataMutiInter.img_name));
			ad.setHtml(getString(objAd, DataMutiInter.html));
			ad.setBg_color(getString(objAd, DataMutiInter.bg_color));
			ad.setWidth(getString(objAd, DataMutiInter.width));
			ad.setHeight(getString(objAd, DataMutiInter.height));
			ad.setEnd_datetime(getString(objAd, DataMutiInter.end_datetime));
			ad.setImpression_api(getString(objAd, DataMutiInter.impression_api));
			ad.setClick_api(getString(objAd, DataMutiInter.click_api));
			ad.setClick_tracking_api(getString(objAd, DataMutiInter.click_tracking_api));
			ad.setLanding_url(getString(objAd, DataMutiInter.landing_url));

			JSONObject extensions = getObject(objAd, DataMutiInter.extensions);
			if (extensions != null) {
				JSONObject viewability = getObject(extensions, DataMutiInter.viewability);
				if (viewability != null) {
					// time is in milliseconds.
					String time = getString(viewability, DataMutiInter.viewability_time);
					// An empty time leaves the ad's viewability time as newAd created it.
					// Non-empty text must parse as a long, so "1000" is kept while "1.5" throws.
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
					// Without javascriptresource, vendorUrl stays null, unlike ParserMovie, which
					// stores "".
					if (resource != null) {
						verify.setVendorUrl(getString(resource, DataMutiInter.javascriptresourceUrl));
					}
					verify.setVendorParams(getString(objVerify, DataMutiInter.verificationparameters));
					ad.getVerificationList().add(verify);
				}
			}
			data.getListAD().add(ad);
		}
		return true;
	}

	@Override
	public Object getResult() {
		return data;
	}
}
