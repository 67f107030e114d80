/*
 * Collects the parsed video ads that ParserMovie and ParserSSPMovie append through getAdList,
 * which returns the live list. adListSize decides whether an SSP parse counts as success. getAd
 * follows ArrayList.get and throws for an index outside 0 to size minus one.
 */
package com.mz.common.network.data;

import java.util.ArrayList;

/**
 * A video ad answer, house (JSON) or SSP (VAST XML). The SSP answer has no use_ssp or ad_type, so
 * both stay "".
 */
public class DataNTMovie {

	private String use_ssp = "";
	private String ad_type = "";
	private ArrayList<DataMovieAD> adList = new ArrayList<>();

	public String getUse_ssp() {
		return use_ssp;
	}

	public void setUse_ssp(String use_ssp) {
		this.use_ssp = use_ssp;
	}

	public String getAd_type() {
		return ad_type;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}

	public int adListSize() {
		return adList.size();
	}

	public DataMovieAD getAd(int index) {
		return adList.get(index);
	}

	public ArrayList<DataMovieAD> getAdList() {
		return adList;
	}
}
