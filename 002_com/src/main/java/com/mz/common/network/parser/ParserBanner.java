/*
 * Supplies the banner types to ParserNTAds, which does all the reading; newData runs once per
 * answer and newAd once per ad.
 */
package com.mz.common.network.parser;

import com.mz.common.network.data.DataBannerAD;
import com.mz.common.network.data.DataNTBanner;

/** Parses a banner answer into a DataNTBanner. */
public class ParserBanner extends ParserNTAds<DataNTBanner, DataBannerAD> {

	@Override
	protected DataNTBanner newData() {
		return new DataNTBanner();
	}

	@Override
	protected DataBannerAD newAd() {
		return new DataBannerAD();
	}
}
