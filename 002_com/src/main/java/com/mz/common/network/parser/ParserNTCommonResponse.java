/*
 * Adds JSON lookups that return "" or null instead of throwing, plus the header read that every
 * JSON ad parser runs first.
 */
package com.mz.common.network.parser;

import com.mz.common.network.ConstantsNTCommon;
import com.mz.common.network.data.DataNTCommon;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers for JSON responses.
 */
public abstract class ParserNTCommonResponse extends ParserNTCommon {

	/**
	 * @return the value as text, or "" when the key is missing or null
	 */
	protected String getString(JSONObject object, String key) {
		// isNull covers both a missing key and an explicit JSON null. optString turns other values
		// into text, so 5 gives "5" and true gives "true".
		return object.isNull(key) ? "" : object.optString(key);
	}

	/**
	 * @return the object, or null when the key is missing or holds no object
	 */
	protected JSONObject getObject(JSONObject object, String key) {
		return object.optJSONObject(key);
	}

	/**
	 * @return the array, or null when the key is missing or holds no array
	 */
	protected JSONArray getArray(JSONObject object, String key) {
		return object.optJSONArray(key);
	}

	/**
	 * Copies version, error_code and isomsdk into data. Returns false when the response has no
	 * error_code.
	 */
	protected boolean getResponse(JSONObject object, DataNTCommon data) {
		// has is true even for "error_code": null, which passes and stores error_code as ""; only
		// an absent key fails.
		if (!object.has(ConstantsNTCommon.Data.error_code)) {
			return false;
		}
		data.setVersion(getString(object, ConstantsNTCommon.Data.version));
		data.setError_code(getString(object, ConstantsNTCommon.Data.error_code));
		data.setIsomsdk(getString(object, ConstantsNTCommon.Data.isomsdk));
		return true;
	}
}
