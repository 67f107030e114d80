/*
 * Builds the query string that goes after an ad server address. Every public method feeds one
 * private builder that writes the same shared block first: ad codes, user values, keyword and
 * external. The builder then writes each slot's extra name/value pairs, followed by the device
 * values that ShareUtil, AdInfoKey, TraceGPS and Track have already stored. The result starts with
 * "?" and is meant to be joined directly to an address, so the caller must add nothing in between.
 * No state is kept between calls apart from the Context.
 */
package com.dorretec.android.network;

import android.content.Context;
import android.net.Uri;

import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.share.Track;
import com.mz.common.TraceGPS;

/**
 * Query strings for the ad requests, appended to a UrlManager address. Each starts with "?": the
 * ad codes and user values (URL-encoded), then the advertising id, location, package targets,
 * response format and the device block of DeviceInfoBean. mediaType and codeType have no parameter:
 * the address and the caller's code path already carry them.
 */
public class ParamManager {
	/**
	 * Used only to read stored values (advertising id, GPS switch, package permission, device
	 * info); it is never changed after construction.
	 */
	private final Context mContext;

	public ParamManager(Context ctx) {
		mContext = ctx;
	}

	public String getParamBanner(String age, String mail, String account, String gender, String pub, String media,
			String section, String mediaType, String codeType, String bannerW, String bannerH, String storeurl,
			String agelevel, String keyword, String external) {
		// Banner, SSP and ending queries are the same except for the sdkType key. All three use
		// response format index 0 and send the banner size.
		return build(InterBannerKey.KEY_TYPE_BANNER, 0, age, mail, account, gender, pub, media, section, storeurl,
				agelevel, keyword, external, ParamKey.BANNER_W, bannerW, ParamKey.BANNER_H, bannerH);
	}

	public String getParamSSP(String age, String mail, String account, String gender, String pub, String media,
			String section, String mediaType, String codeType, String bannerW, String bannerH, String storeurl,
			String agelevel, String keyword, String external) {
		return build(InterBannerKey.KEY_TYPE_SSP, 0, age, mail, account, gender, pub, media, section, storeurl,
				agelevel, keyword, external, ParamKey.BANNER_W, bannerW, ParamKey.BANNER_H, bannerH);
	}

	public String getParamEnding(String age, String mail, String account, String gender, String pub, String media,
			String section, String mediaType, String codeType, String bannerW, String bannerH, String storeurl,
			String agelevel, String keyword, String external) {
		// The constant name is used exactly as it is spelled in InterBannerKey.
		return build(InterBannerKey.KEY_TYPE_ENDINNG, 0, age, mail, account, gender, pub, media, section, storeurl,
				agelevel, keyword, external, ParamKey.BANNER_W, bannerW, ParamKey.BANNER_H, bannerH);
	}

	/** multi: i_inter_multi "1" or "0". */
	public String getParamInterstitial(String age, String mail, String account, String gender, String pub,
			String media, String section, String codeType, String bannerW, String bannerH, boolean multi,
			String storeurl, String agelevel, String keyword, String external) {
		// The interstitial query is the banner set plus one flag; true is sent as "1" and false as
		// "0".
		return build(InterBannerKey.KEY_TYPE_INTER, 0, age, mail, account, gender, pub, media, section, storeurl,
				agelevel, keyword, external, ParamKey.BANNER_W, bannerW, ParamKey.BANNER_H, bannerH,
				ParamKey.I_INTER_MULTI, multi ? "1" : "0");
	}

	/** House movie, answered in JSON. */
	public String getParamVideo(String age, String mail, String account, String gender, String cate,
			String cateContent, String vcode, String pub, String media, String section, String codeType,
			String storeurl, String agelevel, String keyword, String external) {
		// Format 0 here and format 1 in getParamSSPVideo is the only difference between the two
		// movie queries. The category-content key is a literal string, not a ParamKey constant.
		return build(InterBannerKey.KEY_TYPE_MOVIE, 0, age, mail, account, gender, pub, media, section, storeurl,
				agelevel, keyword, external, ParamKey.I_VIDEO_CATEGORY, cate, "i_video_category_content",
				cateContent, ParamKey.M_VCODE, vcode);
	}

	/** SSP movie, answered in VAST XML. */
	public String getParamSSPVideo(String age, String mail, String account, String gender, String cate,
			String cateContent, String vcode, String pub, String media, String section, String codeType,
			String storeurl, String agelevel, String keyword, String external) {
		return build(InterBannerKey.KEY_TYPE_MOVIE, 1, age, mail, account, gender, pub, media, section, storeurl,
				agelevel, keyword, external, ParamKey.I_VIDEO_CATEGORY, cate, "i_video_category_content",
				cateContent, ParamKey.M_VCODE, vcode);
	}

	/**
	 * sdkType: InterBannerKey.KEY_TYPE_* for DeviceInfoBean ("4" adds the video size); format: index
	 * of DeviceInfoBean.format; extra: further name, value pairs.
	 */
	private String build(String sdkType, int format, String age, String mail, String account, String gender,
			String pub, String media, String section, String storeurl, String agelevel, String keyword,
			String external, String... extra) {
		ShareUtil share = ShareUtil.getInstance();
		// The leading "?" lets add() tell whether it is writing the first pair: while the buffer
		// holds only that one character, no '&' is written.
		StringBuilder sb = new StringBuilder("?");
		add(sb, ParamKey.A_PUBLISHER, pub);
		add(sb, ParamKey.A_MEDIA, media);
		add(sb, ParamKey.A_SECTION, section);
		add(sb, ParamKey.U_AGE, age);
		add(sb, ParamKey.U_AGE_LEVEL, agelevel);
		add(sb, ParamKey.U_GENDER, gender);
		add(sb, ParamKey.M2_ML_EMAIL, mail);
		add(sb, ParamKey.U_ML_ID, account);
		add(sb, ParamKey.D_APP_STOREURL, storeurl);
		add(sb, ParamKey.KEYWORD, keyword);
		add(sb, "external", external);
		// Pairs are read two at a time, so an odd trailing name with no value is dropped. For
		// example, { "a", "1", "b" } writes only a=1.
		for (int i = 0; i + 1 < extra.length; i += 2) {
			add(sb, extra[i], extra[i + 1]);
		}
		// The advertising id comes from ShareUtil's store on every build. It is not fetched here.
		add(sb, ParamKey.D_ADID, share.getgoogleAdvertiseID(mContext));
		add(sb, ParamKey.D_OS_INDEX, AdInfoKey.m_strOS);
		add(sb, ParamKey.E_VERSION, AdInfoKey.m_e_version);
		// Latitude and longitude are sent only when the GPS switch is stored as exactly "1".
		// Otherwise both keys are left out, rather than being sent empty.
		if ("1".equals(share.getIsGPS(mContext))) {
			add(sb, ParamKey.D_GEO_LAT, TraceGPS.m_strlatitude);
			add(sb, ParamKey.D_GEO_LON, TraceGPS.m_strlongitude);
		}
		// The package-target list goes out only when the app allowed package info (setPakageInfo).
		boolean pkg = "1".equals(share.getPreferences(mContext, "Pakage", "Pakage"));
		// The flag is always sent as "1" or "0", and the list key is always present. When
		// permission is off, the list is sent empty instead of being omitted.
		add(sb, ParamKey.I_PKG_AG_FLAG, pkg ? "1" : "0");
		add(sb, ParamKey.I_PKG_AG_LIST, pkg ? new Track().getPreferences(mContext, "pkg_target_list") : "");
		// The response format string is appended as it is, with no URL encoding. Unlike the pairs
		// above, it does not go through add().
		sb.append('&').append(share.getResponseFormat(format));
		// The device block is added last and without a separator. Whatever getDeviceInfo returns
		// must already carry its own '&' joins.
		sb.append(share.getDeviceInfo(mContext, sdkType));
		return sb.toString();
	}

	/**
	 * Only the value is URL-encoded; the key is written raw. A null value still writes "key=", so
	 * the server always sees every key.
	 */
	private void add(StringBuilder sb, String key, String value) {
		if (sb.length() > 1) {
			sb.append('&');
		}
		// For example, value "a b&c" is written as "a%20b%26c", so a value can never split the
		// query into extra pairs.
		sb.append(key).append('=').append(value == null ? "" : Uri.encode(value));
	}
}
