package com.mz.common.network.data;

import java.util.ArrayList;

/**
 * A banner response: the adsinfo values as received and its ads. rotatetime is in seconds, "0"
 * stops the rotation.
 */
public class DataNTBanner extends DataNTCommon {

	private String use_ssp;
	private String ad_type;
	private String rotatetime;
	private ArrayList<DataBannerAD> listBannerAD = new ArrayList<DataBannerAD>();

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

	public String getRotatetime() {
		return rotatetime;
	}

	public void setRotatetime(String rotatetime) {
		this.rotatetime = rotatetime;
	}

	public ArrayList<DataBannerAD> getListBannerAD() {
		return listBannerAD;
	}
}
