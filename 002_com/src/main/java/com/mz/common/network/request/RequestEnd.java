/*
 * Same setup as the banner request, with ParserEnd turning the answer into ending ads.
 */
package com.mz.common.network.request;

import android.content.Context;
import android.os.Message;

import com.mz.common.network.parser.ParserEnd;

/**
 * Ending ad request; getResult is a DataNTEnd.
 */
public class RequestEnd extends RequestNTCommon {

	public RequestEnd(Context context, String url, Message msg) {
		setContext(context);
		setUrl(url);
		setMsg(msg);
		setParser(new ParserEnd());
	}
}
