/*
 * Plugs DataNTEnd and DataEndAD into ParserNTAds, which creates one result per answer and one ad
 * per entry.
 */
package com.mz.common.network.parser;

import com.mz.common.network.data.DataEndAD;
import com.mz.common.network.data.DataNTEnd;

/** Parses an ending ad answer into a DataNTEnd. */
public class ParserEnd extends ParserNTAds<DataNTEnd, DataEndAD> {

	@Override
	protected DataNTEnd newData() {
		return new DataNTEnd();
	}

	@Override
	protected DataEndAD newAd() {
		return new DataEndAD();
	}
}
