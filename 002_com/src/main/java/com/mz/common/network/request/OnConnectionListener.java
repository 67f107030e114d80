/*
 * Each callback passes back the request, whose getResult holds the parsed object, and the Message
 * it was built with, so one listener can serve several requests.
 */
package com.mz.common.network.request;

import android.content.Context;
import android.os.Message;

/**
 * Receives the outcome of a request; msg is the one given to the request's constructor.
 */
public interface OnConnectionListener {
	void onConnection(Context context, RequestNTCommon.CONNECTION isConnection, RequestNTCommon request, Message msg);

	void onInternetNotSupport(Context context, RequestNTCommon request, Message msg);
}
