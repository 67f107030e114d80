/*
 * Filters ad groups by installed apps. For each section it asks the PackageManager about the
 * target packages. On the first package found, it appends all ad_group_no values of that section
 * to one comma list that getResult returns.
 */
package com.mz.common.network.parser;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mz.common.MzLog;
import com.mz.common.network.ConstantsNTCommon.DataPkgAgList;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the package-target answer (pkginfo) and keeps the ad group numbers of every section whose
 * pkg_target_list (package names, comma-separated) has at least one package installed on the
 * device. The result is those numbers joined with ",", "" when none.
 */
public class ParserPkgAgList extends ParserNTCommonResponse {

	/**
	 * Starts as "" and is replaced only on a successful parse, so a failed parse leaves the
	 * previous value.
	 */
	private String result = "";

	@Override
	public boolean doParser(Context context, InputStream is) throws Exception {
		String jsonToString = convertStreamToString(is);
		MzLog.ntlog("jsonToString : " + jsonToString);
		JSONObject pkginfo = getObject(new JSONObject(jsonToString), DataPkgAgList.pkginfo);
		if (pkginfo == null) {
			return false;
		}
		StringBuilder list = new StringBuilder();
		JSONArray sections = getArray(pkginfo, DataPkgAgList.section);
		for (int i = 0; sections != null && i < sections.length(); i++) {
			JSONObject section = sections.getJSONObject(i);
			JSONObject target = getObject(section, DataPkgAgList.pkg_target);
			if (target == null || !isInstalled(context, getString(target, DataPkgAgList.pkg_target_list))) {
				continue;
			}
			JSONArray ads = getArray(section, DataPkgAgList.ad);
			for (int j = 0; ads != null && j < ads.length(); j++) {
				// The comma goes only between entries: a section giving 3 and 7, then another
				// giving 9, produce "3,7,9". An entry without ad_group_no adds "" between commas.
				if (list.length() > 0) {
					list.append(",");
				}
				list.append(getString(ads.getJSONObject(j), DataPkgAgList.ad_group_no));
			}
		}
		result = list.toString();
		return true;
	}

	private boolean isInstalled(Context context, String packages) {
		// Names are trimmed, so "a, b" checks a and then b. The first package found ends the
		// search, and a NameNotFoundException just moves on to the next name.
		for (String pkg : packages.split(",")) {
			try {
				context.getPackageManager().getPackageInfo(pkg.trim(), 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return false;
	}

	@Override
	public Object getResult() {
		return result;
	}
}
