package com.mz.common.network.data;

import java.util.ArrayList;

/**
 * An ending ad response: the adsinfo values as received and its ads. logo_location and
 * response_time are numbers as text.
 */
public class DataNTEnd extends DataNTCommon {

	private String use_ssp;
	private String ad_type;
	private String product_attr;
	private String response_time;
	private String logo_location;
	private ArrayList<DataEndAD> listEndAD = new ArrayList<DataEndAD>();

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

	public String getLogo_location() {
		return logo_location;
	}

	public void setLogo_location(String logo_location) {
		this.logo_location = logo_location;
	}

	public ArrayList<DataEndAD> getListEndAD() {
		return listEndAD;
	}
}
