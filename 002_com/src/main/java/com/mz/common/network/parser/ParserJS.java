/*
 * doParser always returns true and stores the text. getResult gives null before the first parse
 * and the String afterwards.
 */
package com.mz.common.network.parser;

import android.content.Context;

import java.io.InputStream;

/**
 * Keeps the body as text; an empty body gives "".
 */
public class ParserJS extends ParserNTCommon {
	private String data;

	@Override
	public boolean doParser(Context context, InputStream is) throws Exception {
		data = convertStreamToString(is);
		return true;
	}

	@Override
	public Object getResult() {
		return data;
	}
}
