/*
 * Reads a response stream as JSON text, takes its "init_info" object and copies six keys into one
 * DataNTInitInfo that is kept across calls. doParser returns true only when that object is
 * present, and getResult returns the same instance, which RequestNTCommon stores as the request's
 * result.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.data.DataNTInitInfo;

import java.io.InputStream;

import org.json.JSONObject;

public class ParserInitInfo extends ParserNTCommonResponse {

    private DataNTInitInfo data;

    @Override
    public boolean doParser(Context context, InputStream is) throws Exception {

        // The instance is reused, so a caller still holding an earlier result sees it cleared and
        // then overwritten by the next parse.
        if (data == null) {
            data = new DataNTInitInfo();
        }else{
            data.clear();
        }

        String jsonToString = convertStreamToString(is);
        MzLog.ntlog("jsonToString : " + jsonToString);
        // Text that is not valid JSON throws here and leaves the method; RequestNTCommon.process
        // reports that case as NETWORK_FAIL.
        JSONObject jsonObject = new JSONObject(jsonToString);
        JSONObject objInit = getObject(jsonObject, "init_info");
        if (objInit != null) {
            data.setVersion(getString(objInit, "version"));
            data.setPkg_target_use(getString(objInit, "pkg_target_use"));
            data.setPkg_target_info_ver(getString(objInit, "pkg_target_info_ver"));
            data.setPkg_target_period(getString(objInit, "pkg_target_period"));
            data.setConf_period(getString(objInit, "conf_period"));
            data.setAb_interval(getString(objInit, "ab_interval"));

            MzLog.datalog(data.toString());

            return true;
        }
		// When "init_info" is missing, data stays cleared (or has null fields on a first call);
		// RequestNTCommon reports this as NETWORK_DATA_NULL.
		return false;
	}

	@Override
	public Object getResult() {
		return data;
	}


}
