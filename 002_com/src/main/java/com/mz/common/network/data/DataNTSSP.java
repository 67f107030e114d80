/*
 * Holds the values of one SSP ad on top of the common header fields. The fields start null. clear
 * first empties the header values through super.clear and then sets every SSP value to "", so a
 * reused object keeps no value from an earlier answer. The setters store the text unchanged, with
 * no check of code_type, sizes or URLs.
 */
package com.mz.common.network.data;

/**
 * An SSP ad, all values as received. code_type is "0" html, "1" image, "2" adm; width and height
 * are numbers as text. chk_ssp_click records whether the SSP click beacon was sent.
 */
public class DataNTSSP extends DataNTCommon {

	/**
	 * Values for chk_ssp_click. After clear the field is "", which matches neither, so a test for
	 * YES reads a cleared object as not clicked, and a test for NO does not match it either.
	 */
	public static final class SSPCLICK {
		public static final String YES = "Y";
		public static final String NO = "N";
	}

	private String ad_pd_attr;
	private String code_type;
	private String img_path;
	private String landing_url;
	private String width;
	private String height;
	private String ssp_imp;
	private String dsp_imp;
	private String ssp_click;
	private String dsp_click;
	private String html;
	private String adm;
	private String bg_color;
	private String chk_ssp_click;

	@Override
	public void clear() {
		// super.clear runs first so that version, error_code and isomsdk are emptied along with
		// the SSP values. Without it the header of the previous answer would stay in place.
		super.clear();
		setAd_pd_attr("");
		setCode_type("");
		setImg_path("");
		setLanding_url("");
		setWidth("");
		setHeight("");
		setSsp_imp("");
		setDsp_imp("");
		setSsp_click("");
		setDsp_click("");
		setHtml("");
		setAdm("");
		setBg_color("");
		setChk_ssp_click("");
	}

	public String getAd_pd_attr() {
		return ad_pd_attr;
	}

	public void setAd_pd_attr(String ad_pd_attr) {
		this.ad_pd_attr = ad_pd_attr;
	}

	public String getCode_type() {
		return code_type;
	}

	public void setCode_type(String code_type) {
		this.code_type = code_type;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getLanding_url() {
		return landing_url;
	}

	public void setLanding_url(String landing_url) {
		this.landing_url = landing_url;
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

	public String getSsp_imp() {
		return ssp_imp;
	}

	public void setSsp_imp(String ssp_imp) {
		this.ssp_imp = ssp_imp;
	}

	public String getDsp_imp() {
		return dsp_imp;
	}

	public void setDsp_imp(String dsp_imp) {
		this.dsp_imp = dsp_imp;
	}

	public String getSsp_click() {
		return ssp_click;
	}

	public void setSsp_click(String ssp_click) {
		this.ssp_click = ssp_click;
	}

	public String getDsp_click() {
		return dsp_click;
	}

	public void setDsp_click(String dsp_click) {
		this.dsp_click = dsp_click;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getAdm() {
		return adm;
	}

	public void setAdm(String adm) {
		this.adm = adm;
	}

	public String getBg_color() {
		return bg_color;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public String getChk_ssp_click() {
		return chk_ssp_click;
	}

	public void setChk_ssp_click(String chk_ssp_click) {
		this.chk_ssp_click = chk_ssp_click;
	}
}
