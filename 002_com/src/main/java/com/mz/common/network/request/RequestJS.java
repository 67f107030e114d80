/*
 * Attaches ParserJS, which keeps the body as plain text; this is the one request here that sets
 * GET explicitly.
 */
package com.mz.common.network.request;

import android.content.Context;
import android.os.Message;

import com.mz.common.network.parser.ParserJS;

/**
 * Downloads a script; getResult is its text.
 */
public class RequestJS extends RequestNTCommon {

	public RequestJS(Context context, String url, Message msg) {
		setContext(context);
		setUrl(url);
		setMsg(msg);
		setParser(new ParserJS());
		setMethod(METHOD.GET);
	}
}
