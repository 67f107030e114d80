/*
 * Builds a tracking call on RequestNTCommon with ParserSimple and, unlike the ad requests beside
 * it, sets the HTTP method explicitly.
 */
package com.mz.common.network.request;

import android.content.Context;
import android.os.Message;

import com.mz.common.network.parser.ParserSimple;

/**
 * A beacon or tracker call. Any answer in the success range counts as sent; the body is ignored.
 */
public class RequestSimple extends RequestNTCommon {

	public RequestSimple(Context context, String url, Message msg) {
		setContext(context);
		setUrl(url);
		setMsg(msg);
		setParser(new ParserSimple());
		// The other request types here leave the base class's method untouched; this one forces
		// GET after the parser is set.
		setMethod(METHOD.GET);
	}
}
