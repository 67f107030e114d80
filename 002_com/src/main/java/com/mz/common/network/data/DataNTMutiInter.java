/*
 * Fixes the ad type to DataMutiInterAD; getListInterAD returns the list the parser filled.
 */
package com.mz.common.network.data;

import java.util.ArrayList;

/** An interstitial answer. */
public class DataNTMutiInter extends DataNTAds<DataMutiInterAD> {

	public ArrayList<DataMutiInterAD> getListInterAD() {
		return getListAD();
	}
}
