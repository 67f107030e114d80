/*
 * Gives ParserNTAds the interstitial types, DataNTMutiInter and DataMutiInterAD; all key reading
 * happens in the shared parser.
 */
package com.mz.common.network.parser;

import com.mz.common.network.data.DataMutiInterAD;
import com.mz.common.network.data.DataNTMutiInter;

/** Parses an interstitial answer into a DataNTMutiInter. */
public class ParserMutiInter extends ParserNTAds<DataNTMutiInter, DataMutiInterAD> {

	@Override
	protected DataNTMutiInter newData() {
		return new DataNTMutiInter();
	}

	@Override
	protected DataMutiInterAD newAd() {
		return new DataMutiInterAD();
	}
}
