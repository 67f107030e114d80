/*
 * Fixes the ad type to DataBannerAD; getListBannerAD returns the shared list.
 */
package com.mz.common.network.data;

import java.util.ArrayList;

/** A banner answer. */
public class DataNTBanner extends DataNTAds<DataBannerAD> {

	public ArrayList<DataBannerAD> getListBannerAD() {
		return getListAD();
	}
}
