/*
 * Prepares the video ad request: the base class holds context, URL and the message to send back,
 * and ParserSSPMovie reads the VAST answer.
 */
package com.mz.common.network.request;

import android.content.Context;
import android.os.Message;

import com.mz.common.network.parser.ParserSSPMovie;

/**
 * SSP video ad request (VAST XML); getResult is a DataNTMovie.
 */
public class RequestSSPMovie extends RequestNTCommon {

	public RequestSSPMovie(Context context, String url, Message msg) {
		setContext(context);
		setUrl(url);
		setMsg(msg);
		setParser(new ParserSSPMovie());
	}
}
