/*
 * Base of every parser: subclasses read the body in doParser and hand out the parsed object
 * through getResult afterwards.
 */
package com.mz.common.network.parser;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a response body into a result object. doParser runs on the worker thread; returning
 * false makes RequestNTCommon report NETWORK_DATA_NULL.
 */
public abstract class ParserNTCommon {

	public abstract boolean doParser(Context context, InputStream is) throws Exception;

	public abstract Object getResult();

	/**
	 * Reads the whole stream as UTF-8. An empty stream gives "".
	 */
	protected String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// Copies in 4096-byte chunks until read returns -1. The stream is left open, so closing it
		// stays with the caller.
		while ((read = is.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toString("UTF-8");
	}
}
