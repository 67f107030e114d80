/*
 * Builds a DataNTMovie from the JSON body: first the answer-wide use_ssp, ad_type and isomsdk,
 * then one DataMovieAD per ad entry that holds an inline object. Each ad gets the shared isomsdk,
 * its error and impression URLs, viewability and verification scripts. From the linear creative it
 * also gets skip offset, duration, tracking events, click URLs and the media URL. Missing keys
 * read as "" and missing objects or arrays are skipped. A body that is not JSON, or a non-numeric
 * isomsdk or viewability time, throws out of doParser.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.ConstantsNTCommon;
import com.mz.common.network.ConstantsNTCommon.DataMovie;
import com.mz.common.network.data.DataMovieAD;
import com.mz.common.network.data.DataNTMovie;
import com.mz.common.network.data.DataTracking;
import com.mz.common.network.data.DataVerification;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the house video answer, VAST laid out as JSON under "vast". Only a missing "vast" object
 * returns false; an answer without ads returns true, so the player can still try SSP (use_ssp).
 * isomsdk is read next to version and copied onto every ad.
 */
public class ParserMovie extends ParserNTCommonResponse {

	private DataNTMovie data;

	@Override
	public boolean doParser(Context context, InputStream is) throws Exception {
		// A fresh result per call, so getResult never mixes ads from two answers; it is null until
		// the first doParser.
		data = new DataNTMovie();

		String jsonToString = convertStreamToString(is);
		MzLog.ntlog("jsonToString : " + jsonToString);

		JSONObject vast = getObject(new JSONObject(jsonToString), DataMovie.vast);
		if (vast == null) {
			return false;
		}
		data.setUse_ssp(getString(vast, DataMovie.use_ssp));
		data.setAd_type(getString(vast, DataMovie.ad_type));
		// Read once at the vast level and copied onto each ad below; "" becomes 0 through toLong,
		// and "1" becomes 1.
		int isomsdk = (int) toLong(getString(vast, ConstantsNTCommon.Data.isomsdk));

		JSONArray ads = getArray(vast, DataMovie.ad);
		for (int i = 0; ads != null && i < ads.length(); i++) {
			// An ad entry without inline is skipped, so three entries of which one lacks inline
			// give two ads. getJSONObject throws if an entry is not an object.
			JSONObject inline = getObject(ads.getJSONObject(i), DataMovie.inline);
			if (inline == null) {
				continue;
			}
			DataMovieAD ad = new DataMovieAD();
			ad.setIsomsdk(isomsdk);
			ad.setError(getString(inline, DataMovie.error));
			ad.setLinearType(getString(inline, DataMovie.linearType));
			addStrings(getArray(inline, DataMovie.impression), ad.getImpression());

			JSONObject viewability = getObject(inline, DataMovie.viewability);
			if (viewability != null) {
				ad.setViewability_time(toLong(getString(viewability, DataMovie.viewability_time)));
				ad.setViewability_imp_api(getString(viewability, DataMovie.viewability_imp));
			}

			JSONArray verifications = getArray(inline, DataMovie.verification);
			for (int j = 0; verifications != null && j < verifications.length(); j++) {
				JSONObject obj = verifications.getJSONObject(j);
				JSONObject js = getObject(obj, DataMovie.javascriptresource);
				DataVerification verification = new DataVerification();
				verification.setVendorKey(getString(obj, DataMovie.vendor));
				// A verification without javascriptresource still gets an entry, with vendorUrl ""
				// rather than null.
				verification.setVendorUrl(js == null ? "" : getString(js, DataMovie.javascriptresourceUrl));
				verification.setVendorParams(getString(obj, DataMovie.verificationparameters));
				ad.getVerificationList().add(verification);
			}

			// If creatives, creative or linear is missing, the ad is still added, just without
			// skip offset, duration, tracking, clicks or media URL.
			JSONObject linear = path(inline, DataMovie.creatives, DataMovie.creative, DataMovie.linear);
			if (linear != null) {
				ad.setSkipoffset(getString(linear, DataMovie.skipoffset));
				ad.setDuration(getString(linear, DataMovie.duration));

				JSONObject events = getObject(linear, DataMovie.trackingevents);
				// Tracking entries keep their event and offset as text; progress entries are told
				// apart later by DataTracking.isCheck.
				JSONArray trackings = events == null ? null : getArray(events, DataMovie.tracking);
				for (int j = 0; trackings != null && j < trackings.length(); j++) {
					JSONObject obj = trackings.getJSONObject(j);
					ad.addTrack(new DataTracking(getString(obj, DataMovie.event), getString(obj, DataMovie.event_traking),
							getString(obj, DataMovie.offset)));
				}

				JSONObject clicks = getObject(linear, DataMovie.videoclicks);
				if (clicks != null) {
					ad.setClickthrough(getString(clicks, DataMovie.clickthrough));
					addStrings(getArray(clicks, DataMovie.clicktracking), ad.getClicktracking());
				}

				JSONObject mediafile = path(linear, DataMovie.mediafiles, DataMovie.mediafile);
				if (mediafile != null) {
					ad.setMediafile_src(getString(mediafile, DataMovie.mediafile_src));
				}
			}
			data.getAdList().add(ad);
		}
		return true;
	}

	@Override
	public Object getResult() {
		return data;
	}

	// A missing value counts as 0; anything else must be a decimal number.
	private long toLong(String value) {
		return "".equals(value) ? 0 : Long.parseLong(value);
	}

	// Walks down nested objects; null as soon as one is missing.
	private JSONObject path(JSONObject obj, String... keys) {
		// For example, path(linear, mediafiles, mediafile) returns null when mediafiles is absent,
		// without looking for mediafile.
		for (int i = 0; obj != null && i < keys.length; i++) {
			obj = getObject(obj, keys[i]);
		}
		return obj;
	}

	private void addStrings(JSONArray array, ArrayList<String> list) throws JSONException {
		// Appends in array order to the ad's own list. A number element is stored as its text, and
		// a null array adds nothing.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getString(i));
		}
	}
}
