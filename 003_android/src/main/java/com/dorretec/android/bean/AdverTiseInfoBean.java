/*
 * Holds one floating ad's fields as the server's raw strings, filled through setters and read back
 * through getters. Nothing is parsed or checked here, so numbers such as rotatetime and dates such
 * as enddatetime stay text for the caller to convert.
 */
package com.dorretec.android.bean;

/**
 * One floating ad as the server describes it; every value is kept as the server's text.
 */
public class AdverTiseInfoBean {
	/**
	 * Every field starts as an empty string, so a getter returns null only if a setter was given
	 * null.
	 */
	private String version = "";
	private String rotatetime = "";
	private String adsno = "";
	private String imgno = "";
	/**
	 * ad_type and clicktype hold the server's codes as text; for example, ad_type 5 leads to
	 * AlertNotiView and click type 1 leads to MultimediaView.
	 */
	private String ad_type = "";
	private String imgpath = "";
	private String randingurl = "";
	private String clicktype = "";
	private String filename = "";
	private String enddatetime = "";
	private String house = "";		// sent with the reports; the answer does not carry it

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRotatetime() {
		return rotatetime;
	}

	public void setRotatetime(String rotatetime) {
		this.rotatetime = rotatetime;
	}

	public String getAdsno() {
		return adsno;
	}

	public void setAdsno(String adsno) {
		this.adsno = adsno;
	}

	public String getImgno() {
		return imgno;
	}

	public void setImgno(String imgno) {
		this.imgno = imgno;
	}

	public String getAd_type() {
		return ad_type;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getRandingurl() {
		return randingurl;
	}

	public void setRandingurl(String randingurl) {
		this.randingurl = randingurl;
	}

	public String getClicktype() {
		return clicktype;
	}

	public void setClicktype(String clicktype) {
		this.clicktype = clicktype;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getEnddatetime() {
		return enddatetime;
	}

	public void setEnddatetime(String enddatetime) {
		this.enddatetime = enddatetime;
	}

	public String getHouse() {
		return house;
	}
}
