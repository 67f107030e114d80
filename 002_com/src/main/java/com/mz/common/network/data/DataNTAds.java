/*
 * Holds the adsinfo values and the ad list that ParserNTAds fills for a banner, interstitial or
 * ending answer, on top of the version, error_code and isomsdk kept by DataNTCommon. The string
 * fields start null and stay null when the answer has no adsinfo. Once adsinfo is read, each holds
 * its value, or "" for a missing key. listAD is created once and getListAD hands out that same
 * list, so the parser appends ads to it directly and the typed getters of the subclasses read it.
 */
package com.mz.common.network.data;

import java.util.ArrayList;

/**
 * The adsinfo values of a banner, interstitial or ending answer as received, and its ads.
 * close_location, logo_location and response_time are numbers as text; a banner has rotatetime
 * (seconds) in their place.
 */
public class DataNTAds<T extends DataAD> extends DataNTCommon {

	private String use_ssp;
	private String ad_type;
	private String product_attr;
	private String response_time;
	private String close_location;
	private String logo_location;
	private String rotatetime;
	private ArrayList<T> listAD = new ArrayList<T>();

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

	public String getProduct_attr() {
		return product_attr;
	}

	public void setProduct_attr(String product_attr) {
		this.product_attr = product_attr;
	}

	public String getResponse_time() {
		return response_time;
	}

	public void setResponse_time(String response_time) {
		this.response_time = response_time;
	}

	public String getClose_location() {
		return close_location;
	}

	public void setClose_location(String close_location) {
		this.close_location = close_location;
	}

	public String getLogo_location() {
		return logo_location;
	}

	public void setLogo_location(String logo_location) {
		this.logo_location = logo_location;
	}

	/** Seconds between banner ads; "0" stops the rotation. */
	public String getRotatetime() {
		return rotatetime;
	}

	public void setRotatetime(String rotatetime) {
		this.rotatetime = rotatetime;
	}

	public ArrayList<T> getListAD() {
		return listAD;
	}
}
