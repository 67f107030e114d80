package com.mz.common.network.data;

import java.util.ArrayList;

/**
 * One interstitial ad, values as received. width and height are numbers as text; end_datetime is
 * in epoch seconds.
 */
public class DataMutiInterAD {

	/** Copied from the response's top-level isomsdk; 0 when it is missing. */
	private int isomsdk;
	private String html;
	private String width;
	private String height;
	private String bg_color;
	private String end_datetime;
	/** In milliseconds; 0 when the ad has none. */
	private long viewability_time;
	private String viewability_imp_api;
	private ArrayList<DataVerification> verificationList = new ArrayList<DataVerification>();

	public int getIsomsdk() {
		return isomsdk;
	}

	public void setIsomsdk(int isomsdk) {
		this.isomsdk = isomsdk;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getBg_color() {
		return bg_color;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public String getEnd_datetime() {
		return end_datetime;
	}

	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}

	public int getVerificationSize() {
		return verificationList.size();
	}

	public long getViewability_time() {
		return viewability_time;
	}

	public void setViewability_time(long viewability_time) {
		this.viewability_time = viewability_time;
	}

	public String getViewability_imp_api() {
		return viewability_imp_api;
	}

	public void setViewability_imp_api(String viewability_imp_api) {
		this.viewability_imp_api = viewability_imp_api;
	}

	public ArrayList<DataVerification> getVerificationList() {
		return verificationList;
	}
}
