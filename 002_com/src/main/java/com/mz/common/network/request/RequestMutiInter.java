/*
 * Configures an interstitial request on the shared RequestNTCommon base: context, URL and reply
 * message are stored, and ParserMutiInter turns the answer into the result.
 */
package com.mz.common.network.request;

import android.content.Context;
import android.os.Message;

import com.mz.common.network.parser.ParserMutiInter;

/**
 * Interstitial ad request; getResult is a DataNTMutiInter.
 */
public class RequestMutiInter extends RequestNTCommon {

	public RequestMutiInter(Context context, String url, Message msg) {
		setContext(context);
		setUrl(url);
		setMsg(msg);
		setParser(new ParserMutiInter());
	}
}
