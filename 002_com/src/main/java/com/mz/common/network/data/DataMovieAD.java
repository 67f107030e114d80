/*
 * Mutable holder for one parsed VAST InLine ad. The parser fills it through setters and by adding
 * to its lists, and the player reads it back. The list getters return the live lists, not copies.
 * Tracking entries are reached only by index, through trackingSize() and getTrack().
 */
package com.mz.common.network.data;

import java.util.ArrayList;

/**
 * One VAST InLine ad. Strings default to "" so the player can test them without null checks;
 * skipoffset, duration and offset are "HH:mm:ss", error holds the [ERRORCODE] placeholder.
 */
public class DataMovieAD {

	/**
	 * isomsdk and viewability_time start at 0 when the answer does not set them.
	 */
	private int isomsdk = 0;
	private long viewability_time = 0;
	private String viewability_imp_api = "";
	private String skipoffset = "";
	private String duration = "";
	private String offset = "";
	/**
	 * Kept as text; it is compared as a string, not parsed.
	 */
	private String linearType = "";
	private String error = "";
	private String clickthrough = "";
	private String mediafile_src = "";
	/**
	 * All lists start empty, never null, so the player can loop over them without checks.
	 */
	private ArrayList<DataVerification> verificationList = new ArrayList<>();
	private ArrayList<DataTracking> trackingList = new ArrayList<>();
	private ArrayList<String> clicktracking = new ArrayList<>();
	private ArrayList<String> impression = new ArrayList<>();
	private ArrayList<DataTracking> breakaway = new ArrayList<>();

	public int getIsomsdk() {
		return isomsdk;
	}

	public void setIsomsdk(int isomsdk) {
		this.isomsdk = isomsdk;
	}

	/**
	 * @return ms the ad must stay in view before viewability_imp_api is sent; 0 means no check
	 */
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

	public String getSkipoffset() {
		return skipoffset;
	}

	public void setSkipoffset(String skipoffset) {
		this.skipoffset = skipoffset;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * @return when the click button appears
	 */
	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	/**
	 * @return "2" starts the ad muted
	 */
	public String getLinearType() {
		return linearType;
	}

	public void setLinearType(String linearType) {
		this.linearType = linearType;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getClickthrough() {
		return clickthrough;
	}

	public void setClickthrough(String clickthrough) {
		this.clickthrough = clickthrough;
	}

	public String getMediafile_src() {
		return mediafile_src;
	}

	public void setMediafile_src(String mediafile_src) {
		this.mediafile_src = mediafile_src;
	}

	public ArrayList<DataVerification> getVerificationList() {
		return verificationList;
	}

	/**
	 * Use this as the bound for getTrack.
	 */
	public int trackingSize() {
		return trackingList.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to trackingSize() - 1.
	 */
	public DataTracking getTrack(int index) {
		return trackingList.get(index);
	}

	public void addTrack(DataTracking tracking) {
		trackingList.add(tracking);
	}

	/**
	 * The live list; anything added through this reference is kept in the ad.
	 */
	public ArrayList<String> getClicktracking() {
		return clicktracking;
	}

	public ArrayList<String> getImpression() {
		return impression;
	}

	/**
	 * @return URLs sent once when playback breaks off (skip, click or error)
	 */
	public ArrayList<DataTracking> getBreakaway() {
		return breakaway;
	}
}
