/*
 * Fetches the SDK's server configuration and, when the server turns it on, the package-target
 * list. Both responses are stored in AdPreferences for later ad requests to read. requestConf
 * stores the periods, flag and interval and then, if pkg_target_use is "1", chains straight into
 * SendTagetRequest with the same listener. Every request goes through send() and a Reply, which
 * splits the network result into success or onTrackError. A chain therefore ends in exactly one
 * listener call. Deadlines are stored as absolute epoch milliseconds, computed when the answer
 * arrives.
 */
package com.dorretec.android.share;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorretec.android.network.ParamKey;
import com.dorretec.android.network.UrlManager;
import com.mz.common.MzLog;
import com.mz.common.network.Nt;
import com.mz.common.network.data.DataNTInitInfo;
import com.mz.common.network.parser.ParserInitInfo;
import com.mz.common.network.parser.ParserNTCommon;
import com.mz.common.network.parser.ParserPkgAgList;
import com.mz.common.network.request.OnConnectionListener;
import com.mz.common.network.request.RequestNTCommon;
import com.mz.common.utils.AdPreferences;

/**
 * Config (init_info) and package-target requests, and the preferences they leave for ShareUtil and
 * ParamManager: conf_period and pkg_target_period (epoch-millisecond deadlines), pkg_flag,
 * ab_interval (seconds) and pkg_target_list (ad group numbers, comma-separated).
 */
public class Track {
	/** pkg_target_period as received (seconds), to renew the deadline after each package-target request. */
	private static final String PKG_TARGET_SEC = "pkg_target_period_sec";

	/**
	 * In a requestConf chain, exactly one of these two methods is called, and only after the last
	 * request has finished.
	 */
	public interface TrackCompleteListener {
		void onTrackComplete();
		void onTrackError(RequestNTCommon.CONNECTION isConnection);
	}

	public Track() {
	}

	/**
	 * 컨피그 요청. When pkg_target_use is "1" the package-target request follows, otherwise the
	 * listener completes.
	 */
	public void requestConf(final Context ctx, final String pub, final String media, String section, int mediaType,
			final String codeType, final TrackCompleteListener listener) {
		// The config request sends publisher, media and section. Null values are sent empty.
		String url = UrlManager.getInstance().urlConf(ctx) + "?" + ParamKey.A_PUBLISHER + "=" + encode(pub) + "&"
				+ ParamKey.A_MEDIA + "=" + encode(media) + "&" + ParamKey.A_SECTION + "=" + encode(section);
		send(ctx, url, new ParserInitInfo(), new Reply(listener) {
			@Override
			void onSuccess(Object result) {
				DataNTInitInfo info = (DataNTInitInfo) result;
				// Anything other than exactly "1" turns package targeting off.
				boolean pkgFlag = "1".equals(info.getPkg_target_use());
				// For example, a conf_period of "3600" received at time T is stored as T +
				// 3,600,000.
				savePreferences(ctx, "conf_period", deadline(info.getConf_period()));
				savePreferences(ctx, "pkg_target_period", deadline(info.getPkg_target_period()));
				// The raw seconds are kept because SendTagetRequest needs them to push the
				// deadline forward again.
				savePreferences(ctx, PKG_TARGET_SEC, info.getPkg_target_period());
				savePreferences(ctx, "ab_interval", info.getAb_interval());
				// This boolean is stored on its own, apart from the "Pakage" string preference
				// that ParamManager checks before sending the list.
				new AdPreferences(ctx).setBoolean("pkg_flag", pkgFlag);
				if (pkgFlag) {
					// The listener is handed on, so that its completion or error comes from the
					// package-target request instead.
					SendTagetRequest(ctx, pub, media, codeType, listener);
				} else {
					listener.onTrackComplete();
				}
			}
		});
	}

	/**
	 * 패키지 타겟 리스트 요청: stores the ad group numbers whose target packages are installed as
	 * pkg_target_list and renews the pkg_target_period deadline.
	 */
	public void SendTagetRequest(final Context ctx, String pub, String media, String codeType,
			final TrackCompleteListener listener) {
		// Unlike the config request, this one sends no section.
		String url = UrlManager.getInstance().urlPkgTarget(ctx) + "?" + ParamKey.A_PUBLISHER + "=" + encode(pub)
				+ "&" + ParamKey.A_MEDIA + "=" + encode(media);
		send(ctx, url, new ParserPkgAgList(), new Reply(listener) {
			@Override
			void onSuccess(Object result) {
				MzLog.d("pkg_target_list : " + result);
				// The parsed list is stored as it was received, replacing the previous list.
				savePreferences(ctx, "pkg_target_list", (String) result);
				// The deadline is measured from when this answer arrives, not from when the config
				// arrived. A missing or non-numeric stored value gives an empty deadline.
				savePreferences(ctx, "pkg_target_period", deadline(getPreferences(ctx, PKG_TARGET_SEC)));
				listener.onTrackComplete();
			}
		});
	}

	/** Stored string, "" when absent. */
	public String getPreferences(Context ctx, String key) {
		return new AdPreferences(ctx).getString(key);
	}

	public boolean getAppPreferencesBoolean(Context ctx, String key) {
		return new AdPreferences(ctx).getBoolean(key);
	}

	public void savePreferences(Context ctx, String key, String value) {
		new AdPreferences(ctx).setString(key, value);
	}

	/** The ab_interval (seconds) of the last config, "0" when none; the same for every ad slot. */
	public String getInterval(Context ctx, String pub, String media, String section, int mediaType, String codeType) {
		// A missing interval becomes "0". The arguments other than ctx do not affect the result.
		String interval = getPreferences(ctx, "ab_interval");
		return "".equals(interval) ? "0" : interval;
	}

	/** now + sec seconds in epoch milliseconds, "" when sec is not a number (the config is then fetched again). */
	private String deadline(String sec) {
		try {
			// Long.parseLong also throws NumberFormatException for null, so a missing field ends
			// in "" as well. For example, "60" at time T gives T + 60,000.
			return String.valueOf(System.currentTimeMillis() + Long.parseLong(sec) * 1000);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private String encode(String value) {
		return value == null ? "" : Uri.encode(value);
	}

	private void send(Context ctx, String url, ParserNTCommon parser, OnConnectionListener listener) {
		RequestNTCommon request = new RequestNTCommon();
		request.setContext(ctx);
		request.setUrl(url);
		// Each request gets a fresh Message, so no message is shared between requests that are in
		// progress.
		request.setMsg(new Message());
		request.setParser(parser);
		request.setConnectionListener(listener);
		// A handler bound to the main looper is passed to Nt on every call. A new Nt is built for
		// each request.
		new Nt(ctx, new Handler(Looper.getMainLooper()), false, false).request(request);
	}

	/** Failures and "no internet" go to onTrackError; a parsed answer to onSuccess. */
	private abstract static class Reply implements OnConnectionListener {
		/**
		 * The outer listener that every failure is sent to; subclasses send success themselves.
		 */
		private final TrackCompleteListener listener;

		Reply(TrackCompleteListener listener) {
			this.listener = listener;
		}

		abstract void onSuccess(Object result);

		@Override
		public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection, RequestNTCommon request, Message msg) {
			// Every CONNECTION value other than NETWORK_SUCCESS is passed to onTrackError
			// unchanged.
			if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
				onSuccess(request.getResult());
			} else {
				listener.onTrackError(isConnection);
			}
		}

		@Override
		public void onInternetNotSupport(Context context, RequestNTCommon request, Message msg) {
			// Having no internet is reported as NETWORK_FAIL, so listeners deal with one failure
			// value for both cases.
			listener.onTrackError(RequestNTCommon.CONNECTION.NETWORK_FAIL);
		}
	}
}
