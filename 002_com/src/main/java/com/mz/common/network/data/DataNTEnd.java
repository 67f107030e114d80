/*
 * Fixes the ad type to DataEndAD; getListEndAD returns the shared list.
 */
package com.mz.common.network.data;

import java.util.ArrayList;

/** An ending ad answer. */
public class DataNTEnd extends DataNTAds<DataEndAD> {

	public ArrayList<DataEndAD> getListEndAD() {
		return getListAD();
	}
}
