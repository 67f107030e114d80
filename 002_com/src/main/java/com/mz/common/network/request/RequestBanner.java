/*
 * Sets context, URL and reply Message and attaches a ParserBanner, so the body is read by the
 * shared banner parser.
 */
package com.mz.common.network.request;

import android.content.Context;
import android.os.Message;

import com.mz.common.network.parser.ParserBanner;

/**
 * Banner ad request; getResult is a DataNTBanner.
 */
public class RequestBanner extends RequestNTCommon {

	public RequestBanner(Context context, String url, Message msg) {
		setContext(context);
		setUrl(url);
		setMsg(msg);
		setParser(new ParserBanner());
	}
}
