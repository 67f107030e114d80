/*
 * Gives the absolute address of each ad server endpoint by joining the ShareUtil.Domain value
 * current at call time with a fixed path. The Context arguments are not used. The single instance
 * is created on first use and keeps no state, so it does not matter which caller gets it first.
 */
package com.dorretec.android.network;

import android.content.Context;

import com.dorretec.android.share.ShareUtil;

/**
 * Ad server endpoints. Each address is ShareUtil.Domain plus a path, read at call time, with no
 * query: the callers append ParamManager's parameters.
 */
public class UrlManager {
	/** false: every request goes out as GET; true: POST over https only (RequestNTCommon, Nt). */
	public static boolean ISRELEASE = false;

	private static UrlManager mInstance = null;

	/**
	 * Not synchronized, but the object has no fields, so any instance behaves the same.
	 */
	public static UrlManager getInstance() {
		if (mInstance == null) {
			mInstance = new UrlManager();
		}
		return mInstance;
	}

	/** 이미지 배너 (media_type 1) */
	public String urlImgBanner(Context ctx) {
		return ShareUtil.Domain + "/sdk/banner/image";
	}

	/** 리치(html) 배너 */
	public String urlReachBanner(Context ctx) {
		return ShareUtil.Domain + "/sdk/banner/reach";
	}

	/**
	 * Endpoint for SSP ads.
	 */
	public String urlSSP(Context ctx) {
		return ShareUtil.Domain + "/sdk/ssp";
	}

	public String urlInterstitial(Context ctx) {
		return ShareUtil.Domain + "/sdk/interstitial";
	}

	public String urlVideo(Context ctx) {
		return ShareUtil.Domain + "/sdk/movie";
	}

	public String urlEnding(Context ctx) {
		return ShareUtil.Domain + "/sdk/ending";
	}

	/** init_info (Track.requestConf) */
	public String urlConf(Context ctx) {
		// Changing ShareUtil.Domain affects the next call at once; no address is cached.
		return ShareUtil.Domain + "/sdk/config";
	}

	/** pkginfo (Track.SendTagetRequest) */
	public String urlPkgTarget(Context ctx) {
		return ShareUtil.Domain + "/sdk/pkgtarget";
	}

	/** Opt-out page, opened in a browser from the ad logo. */
	public static String getOptInoutUrl(Context ctx) {
		// Static, unlike the other endpoints, so it can be called without getInstance().
		return ShareUtil.Domain + "/sdk/optout";
	}
}
