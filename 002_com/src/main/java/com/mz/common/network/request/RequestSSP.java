/*
 * Sets up an SSP ad request by storing context, URL and reply message on the base class and
 * attaching ParserSSP to decode the answer.
 */
package com.mz.common.network.request;

import android.content.Context;
import android.os.Message;

import com.mz.common.network.parser.ParserSSP;

/**
 * SSP ad request; getResult is a DataNTSSP.
 */
public class RequestSSP extends RequestNTCommon {

	public RequestSSP(Context context, String url, Message msg) {
		setContext(context);
		setUrl(url);
		setMsg(msg);
		setParser(new ParserSSP());
	}
}
