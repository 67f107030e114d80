/*
 * Both methods ignore their inputs, so the outcome depends only on the request reaching doParser.
 */
package com.mz.common.network.parser;

import android.content.Context;

import java.io.InputStream;

/**
 * For beacons: the body is not read, every answer counts as success and the result is null.
 */
public class ParserSimple extends ParserNTCommon {

	@Override
	public boolean doParser(Context context, InputStream is) throws Exception {
		return true;
	}

	@Override
	public Object getResult() {
		return null;
	}
}
