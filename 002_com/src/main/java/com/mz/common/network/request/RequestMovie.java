/*
 * Attaches ParserMovie, which returns false only when the answer has no vast object, making the
 * request report NETWORK_DATA_NULL.
 */
package com.mz.common.network.request;

import android.content.Context;
import android.os.Message;

import com.mz.common.network.parser.ParserMovie;

/**
 * Video ad request (VAST-shaped JSON); getResult is a DataNTMovie.
 */
public class RequestMovie extends RequestNTCommon {

	public RequestMovie(Context context, String url, Message msg) {
		setContext(context);
		setUrl(url);
		setMsg(msg);
		setParser(new ParserMovie());
	}
}
