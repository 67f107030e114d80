/*
 * Mutable holder for one house ad parsed from a banner, interstitial or ending answer. The parser
 * fills it through setters, and the views read it back. No value is parsed or checked here, so
 * width, height and end_datetime stay text and a caller must parse them. Only isomsdk and
 * viewability_time are numbers.
 */
package com.mz.common.network.data;

import java.util.ArrayList;

/**
 * One house ad of a banner, interstitial or ending answer, values as received. end_datetime is in
 * epoch seconds; width and height are numbers as text.
 */
public class DataAD {

	/** Copied from the response's top-level isomsdk; 0 when it is missing. */
	private int isomsdk;
	/**
	 * Together with img_name, this gives where the ad image comes from and the name it is cached
	 * under.
	 */
	private String img_path;
	private String img_name;
	private String html;
	private String bg_color;
	/**
	 * Text such as "320"; a view has to parse it before using it as a size.
	 */
	private String width;
	private String height;
	/**
	 * Epoch seconds as text.
	 */
	private String end_datetime;
	private String impression_api;
	private String click_api;
	private String click_tracking_api;
	/**
	 * The address opened when the ad is clicked.
	 */
	private String landing_url;
	/** In milliseconds; 0 when the ad has none. */
	private long viewability_time;
	private String viewability_imp_api;
	/**
	 * Created together with the object and returned live by its getter, so the parser adds entries
	 * straight into it.
	 */
	private ArrayList<DataVerification> verificationList = new ArrayList<DataVerification>();

	public int getIsomsdk() {
		return isomsdk;
	}

	public void setIsomsdk(int isomsdk) {
		this.isomsdk = isomsdk;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getImg_name() {
		return img_name;
	}

	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getBg_color() {
		return bg_color;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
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

	public String getEnd_datetime() {
		return end_datetime;
	}

	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}

	public String getImpression_api() {
		return impression_api;
	}

	public void setImpression_api(String impression_api) {
		this.impression_api = impression_api;
	}

	public String getClick_api() {
		return click_api;
	}

	public void setClick_api(String click_api) {
		this.click_api = click_api;
	}

	public String getClick_tracking_api() {
		return click_tracking_api;
	}

	public void setClick_tracking_api(String click_tracking_api) {
		this.click_tracking_api = click_tracking_api;
	}

	public String getLanding_url() {
		return landing_url;
	}

	public void setLanding_url(String landing_url) {
		this.landing_url = landing_url;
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

	/**
	 * Same as getVerificationList().size().
	 */
	public int getVerificationSize() {
		return verificationList.size();
	}
}
