/*
 * Parses an SSP ad response from an input stream into a reused DataNTSSP, which getResult returns.
 * doParser reads the stream as JSON, lets the inherited getResponse decide success, and copies the
 * ad fields only when the error code is "0".
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.data.DataNTSSP;

import java.io.InputStream;

import org.json.JSONObject;

public class ParserSSP extends ParserNTCommonResponse {
	/**
	 * One instance per parser, cleared on each call, so a result taken from getResult is
	 * overwritten by the next doParser.
	 */
	private DataNTSSP data;
	
	@Override
	public boolean doParser(Context context, final InputStream is) throws Exception {
		if (data == null) {
			data = new DataNTSSP();
		} else {
			data.clear();
		}

		String jsonToString = convertStreamToString(is);
		
		MzLog.ntlog("jsonToString : " + jsonToString);
		
		JSONObject jsonObject = new JSONObject(jsonToString);

		boolean isResult = getResponse(jsonObject, data);
		
		// Success returns true even when error_code is not "0"; the ad fields are then not set.
		if (isResult) {
			if (data.getError_code().equalsIgnoreCase("0")) {
				data.setAd_pd_attr(getString(jsonObject, "ad_pd_attr"));
				data.setCode_type(getString(jsonObject, "code_type"));
				data.setImg_path(getString(jsonObject, "img_path"));
				data.setLanding_url(getString(jsonObject, "landing_url"));
				data.setWidth(getString(jsonObject, "width"));
				data.setHeight(getString(jsonObject, "height"));
				data.setSsp_imp(getString(jsonObject, "ssp_imp"));
				data.setDsp_imp(getString(jsonObject, "dsp_imp"));
				data.setSsp_click(getString(jsonObject, "ssp_click"));
				// Click state starts at NO for each newly parsed ad.
				data.setChk_ssp_click(DataNTSSP.SSPCLICK.NO);
				data.setDsp_click(getString(jsonObject, "dsp_click"));
				data.setHtml(getString(jsonObject, "html"));
				data.setAdm(getString(jsonObject, "adm"));
				
				// bg_color is read only when ad_pd_attr is "1", ignoring case; null or empty skips
				// it.
				if (data.getAd_pd_attr() != null && !"".equals(data.getAd_pd_attr())) {
					if (data.getAd_pd_attr().equalsIgnoreCase("1")) {
						data.setBg_color(getString(jsonObject, "bg_color"));
					}
				}
			}

			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object getResult() {
		return data;
	}
}
