/*
 * Collects app, device, network and location facts from Android system services into public string
 * fields, then renders them as a URL query fragment for an ad request. getDeviceParam fills most
 * fields only while they are still empty, so values set earlier by a caller or a previous call are
 * kept, and then hands off to makeDeviceParam, which appends "&key=value" pairs. The helper
 * methods query PackageManager, TelephonyManager and WindowManager and fall back to "" or "-" when
 * a lookup fails. getUrl separately joins the params list that the constructor creates.
 */
package com.dorretec.android.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ShareUtil;
import com.mz.common.MZUtils;
import com.mz.common.MzLog;
import com.mz.common.TraceGPS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfoBean implements AdInfoKey, InterBannerKey {

	/**
	 * Indexed by getResponseFormat, so only indexes 0 to 3 are valid.
	 */
	public String[] format = new String[] { "json", "xml", "html", "js" };
	public String[] videoformat = new String[] { "video/mp4", "video/x-ms-wmv",	"video/x-flv" };
	/**
	 * d 사용자 단말 정보
	 */
	public String d_app_name = "";// Application Name
	public String d_app_ver = "";// Application version
	public String d_app_id = "";// Application package name

	/**
	 * a 광고 정보
	 */
	public String a_sspid = "";
	public String i_request_id = "";

	/**
	 * v 전면(INTERSTITIAL_AD) 광고 정보값
	 */
	public String i_product_type = "";
	public String i_product_attr = "";
	public String i_product = "";
	public String i_banner_w = "";
	public String i_banner_h = "";

	public String i_video_mims = "";
	public String i_video_maxduration = "";
	public String i_video_minduration = "";
	public String i_video_w = "";
	public String i_video_h = "";
	public String i_video_startdelay = "";
	public String i_video_maxbitrate = "";
	public String i_video_minbitrate = "";
	public String i_video_delivery = "";
	public String i_video_category = "";

	/**
	 * d 사용자 단말 정보
	 */
	public String d_adid = "";
	public String d_geo_country = ""; // 국가
	public String d_geo_city = ""; // 도시명
	public String d_geo_region = ""; // 지역구, 시, 군
	public String d_geo_zip = ""; // 우편번호
	public String d_geo_lat = ""; // 위도
	public String d_geo_lon = ""; // 경도
	public String u_gps_flag = "";
	public String d_screen = "";
	public String d_maker = "";
	public String d_model = "";
	public String d_network = "";
	public String d_network_index = "";
	public String device_network = "";
	public String d_carrier = "";
	public String d_os = "Android";
	public String d_osv = "";
	public String d_w = "";
	public String d_h = "";
	/**
	 * Zero means the density has not been read yet; getDeviceParam fills it only while it is still
	 * 0.
	 */
	public int d_densty = 0;
	public String d_orientation ="";
	public String d_language = "";
	public String d_sdk_v = "1";
	public String d_mcc = "";
	public String d_mnc = "";

	/**
	 * u 사용자 성향정보
	 */
	public String u_age = "";
	public String u_gender = "";
	
	/**
	 * params has no initializer, so it is still null when the constructor runs and every instance
	 * starts with an empty list.
	 */
	public DeviceInfoBean()
	{
		if (params == null) {
			params = new ArrayList<String>();
		}
	}

	/**
	 * An index outside 0 to 3 throws ArrayIndexOutOfBoundsException; for example, 1 gives
	 * "i_response_format=xml".
	 */
	public String getResponseFormat(int inx) {
		return "i_response_format=" + format[inx];
	}

	/**
	 * 단말 device 정보 추출
	 * 
	 * @param c
	 * @return
	 */
	public String getDeviceParam(Context c, String SDK_TYPE) {

		// Each "fill if empty" check keeps a value that is already set, so a second call reuses
		// the first call's results instead of querying again.
		if (MZUtils.checkNullString(d_app_name)) {
			d_app_name = getAppName(c).trim();
		}
		if (MZUtils.checkNullString(d_app_ver)) {
			d_app_ver = getPackageType(c, 0);
		}
		if (MZUtils.checkNullString(d_app_id)) {
			d_app_id = getPackageType(c, 1);
		}
		if (MZUtils.checkNullString(a_sspid)) {
			a_sspid = "";
		}
		// SDK_TYPE "4" gives "2"; any other value, including null, gives "1".
		if (MZUtils.checkNullString(i_product_type)) {
			if (("4").equals(SDK_TYPE)) {
				i_product_type = "2";
			} else {
				i_product_type = "1";
			}
		}
		if (MZUtils.checkNullString(i_product_attr)) {
			i_product_attr = SDK_TYPE;
		}
		if (MZUtils.checkNullString(i_product)) {
			i_product = videoformat[0];
		}

		if (MZUtils.checkNullString(i_video_mims)) {
			i_video_mims = "";
		}
		if (MZUtils.checkNullString(i_video_maxduration)) {
			i_video_maxduration = "";
		}
		if (MZUtils.checkNullString(i_video_minduration)) {
			i_video_minduration = "";
		}
		// If either video dimension is missing, both are set to the fixed 854 by 480, and the
		// display size goes into d_w and d_h. Because d_w and d_h are only set here, they are not
		// refreshed once the video sizes exist. A null display leaves all four values unchanged.
		if (MZUtils.checkNullString(i_video_w) || MZUtils.checkNullString(i_video_h)) {
			WindowManager wm = (WindowManager) c
					.getSystemService(Context.WINDOW_SERVICE);
			Display dp = wm.getDefaultDisplay();

			if (dp != null) {
				int width = dp.getWidth();
				int height = dp.getHeight();
				i_video_w = Integer.toString(854);
				i_video_h = Integer.toString(480);
				d_w = Integer.toString(width);
				d_h = Integer.toString(height);
				MzLog.ntlog("i_video_w : " + i_video_w);
				MzLog.ntlog("i_video_h : " + i_video_h);
			}
		}

		if (MZUtils.checkNullString(i_video_startdelay)) {
			i_video_startdelay = "";
		}
		if (MZUtils.checkNullString(i_video_maxbitrate)) {
			i_video_maxbitrate = "";
		}
		if (MZUtils.checkNullString(i_video_minbitrate)) {
			i_video_minbitrate = "";
		}
		
		// u_gps_flag is recomputed on every call, but the coordinates are copied from TraceGPS's
		// static fields only while empty, so later location changes are not picked up. The
		// country, city and region fields are never filled here.
		final String gpsFlag = ShareUtil.getInstance().getIsGPS(c);
		// 위치 정보
		if ("1".equals(gpsFlag)) {
			if (MZUtils.checkNullString(d_geo_zip)) {
				d_geo_zip = TraceGPS.mUzipcode;
			}
			if (MZUtils.checkNullString(d_geo_lat)) {
				d_geo_lat = TraceGPS.m_strlatitude;
			}
			if (MZUtils.checkNullString(d_geo_lon)) {
				d_geo_lon = TraceGPS.m_strlongitude;
			}
			u_gps_flag = "1";
		} else {
			u_gps_flag = "0";
		}

		if (MZUtils.checkNullString(d_screen)) {
			d_screen = "1";
		}
		// Spaces are removed so the value needs no encoding; for example, "Foo Bar" becomes
		// "FooBar".
		if (MZUtils.checkNullString(d_maker)) {
			String str = Build.MANUFACTURER;
			str = str.replaceAll(" ", "");
			d_maker = str;
		}
		if (MZUtils.checkNullString(d_model)) {
			String str = Build.MODEL;
			str = str.replaceAll(" ", "");
			d_model = str;

		}
		
		// d_network starts as the data network type, or "-". A Wi-Fi connection sets the index to
		// "2" and replaces "-" with the type name. Network type 0 is mobile, so when mobile is
		// also connected it runs second and overwrites the index with the telephony network type.
		// If neither is connected, d_network_index keeps its previous value.
		final ConnectivityManager cMgr = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cMgr != null) {
			NetworkInfo.State State;
			d_network = getTeleInfo(c, 2);
			State = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			//Wifi
			if (State == NetworkInfo.State.CONNECTED
					|| State == NetworkInfo.State.CONNECTING) {
				
				d_network_index = "2";
				if ("-".equals(d_network)) {
					d_network = cMgr.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI).getTypeName();
				}
			}
			try {
				//ConnectivityManager.TYPE_MOBILE
				State = cMgr.getNetworkInfo(0).getState();
				if (State == NetworkInfo.State.CONNECTED
						|| State == NetworkInfo.State.CONNECTING) {
						d_network_index = getNetworkClass(c);			
					if ("-".equals(d_network)) {
						d_network = cMgr.getNetworkInfo(0).getSubtypeName();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		
		// getCarrier returns the name unencoded; it is URL-encoded only when makeDeviceParam
		// appends it.
		if (MZUtils.checkNullString(d_carrier)) {
			d_carrier = getCarrier(c);
		}

		if (MZUtils.checkNullString(d_language)) {
			Locale locale = c.getResources().getConfiguration().locale;
			d_language = locale.getLanguage();
		}
		if (MZUtils.checkNullString(d_osv)) {
			d_osv = Build.VERSION.RELEASE;
		}
		if (MZUtils.checkNullString(d_mcc)) {
			d_mcc = getTeleInfo(c, 0);
		}
		if (MZUtils.checkNullString(d_mnc)) {
			d_mnc = getTeleInfo(c, 1);
		}
		if (d_densty == 0) {
			d_densty = c.getResources().getDisplayMetrics().densityDpi;
		}
		
		// Orientation is re-read on every call, unlike most fields, so rotating the device between
		// requests is reflected.
		d_orientation = getOrientations(c);
		

		return makeDeviceParam(c, SDK_TYPE);

	}

	/**
	 * device 정보 파라미터 생성
	 * 
	 * @param c
	 * @return
	 */
	private String makeDeviceParam(Context c, String SDK_TYPE) {
		// Each pair begins with "&", so the result is meant to be appended to an existing query
		// string. Only d_carrier is encoded here; d_app_name was already encoded by getAppName,
		// and the other values are appended as they are.
		StringBuffer stb = new StringBuffer();
		
		stb.append("&d_app_name=").append(d_app_name);
		stb.append("&d_app_id=").append(d_app_id);
		stb.append("&d_app_ver=").append(d_app_ver);
		
		// The video size is sent only for SDK_TYPE "4", matching the product type choice in
		// getDeviceParam.
		if(("4").equals(SDK_TYPE))
		{
			stb.append("&i_video_w=").append(i_video_w);
			stb.append("&i_video_h=").append(i_video_h);
		}
		stb.append("&d_screen=").append(d_screen);
		stb.append("&d_maker=").append(d_maker);
		stb.append("&d_model=").append(d_model);
		stb.append("&d_network_index=").append(d_network_index);
		stb.append("&d_network=").append(d_network);
		stb.append("&d_carrier=").append(getEncode(d_carrier));
		stb.append("&d_os=").append(d_os);
		stb.append("&d_osv=").append(d_osv);
		stb.append("&d_w=").append(d_w);
		stb.append("&d_h=").append(d_h);
		stb.append("&d_densty=").append(d_densty);
		stb.append("&d_orientation=").append(d_orientation);
		stb.append("&d_language=").append(d_language);
		stb.append("&d_mcc=").append(d_mcc);
		stb.append("&d_mnc=").append(d_mnc);
		// These values are fixed literals and do not come from any field; d_sdk_v is not read
		// here.
		stb.append("&d_sdk_v=").append("107");
		stb.append("&d_sdk_releasedate=").append("20200619");
		stb.append("&d_used_type=and_sdk");
		stb.append("&d_sdk_type=omsdk");
		stb.append("&u_gps_flag=").append(u_gps_flag);

		return stb.toString().trim();
	}

	private List<String> params;

	/**
	 * Joins the entries with "&"; for example, ["a=1", "b=2"] gives "a=1&b=2", and an empty list
	 * gives "".
	 */
	public String getUrl() {

		StringBuilder url = new StringBuilder();
		for (String parameter : params) {
			url = url.append(parameter).append("&");
		}
		// drop the trailing '&' when at least one parameter was added
		if (url.length() > 0) {
			url = url.deleteCharAt(url.length() - 1);
		}
		return url.toString();
	}

	/**
	 * 어플리케이션 이름 추출
	 * 
	 * @param c
	 * @return
	 */
	public String getAppName(Context c) {
		// Any lookup failure, including a label that is not a String, is swallowed and leaves the
		// name as "". The result is URL-encoded, so getDeviceParam's trim works on encoded text.
		String name = "";
		try {
			name = (String) c.getPackageManager().getApplicationLabel(
					c.getPackageManager().getApplicationInfo(
							c.getPackageName(),
							PackageManager.GET_UNINSTALLED_PACKAGES));
		} catch (PackageManager.NameNotFoundException e) {

		} catch (Exception e) {

		}
		return getEncode(name.trim());
	}

	/**
	 * Random key 정보 생성
	 * 
	 * @return
	 */
	public String getUUIDKey() {
		// Returns a new random 36-character UUID string on each call; nothing is stored.
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	/**
	 * packageInfo 정보 추출
	 * 
	 * @param c
	 * @param inx
	 * @return
	 */
	public String getPackageType(Context c, int inx) {
		// inx 0 returns versionName, and any other value returns packageName. On failure it
		// returns "", so getDeviceParam tries again on the next call.
		try {
			if (inx == 0)
				return c
						.getPackageManager()
						.getPackageInfo(c.getPackageName(),
								0).versionName;
			else
				return c
						.getPackageManager()
						.getPackageInfo(c.getPackageName(),
								0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 통신사 이름 추출
	 * @param c
	 * @return
	 */
	public String getCarrier(Context c) {
		// A null manager or an empty operator name gives "". Otherwise spaces are removed and the
		// name is uppercased with the default locale; for example, "my net" becomes "MYNET".
		String res = "";
		try {
			TelephonyManager manager = ((TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE));
			if (manager == null) {
				return res;
			}
			String carrierName = manager.getNetworkOperatorName();
			if (carrierName != null && carrierName.length() > 0) {
				res = carrierName.replaceAll(" ", "");
				res = res.toUpperCase(Locale.getDefault());
				return res;
			}
			return res;
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 파라미터 필터용
	 * @param val
	 * @return
	 */
	public String getEncode(String val) {
		// Spaces become "+", so "a b" gives "a+b". A null input throws NullPointerException inside
		// the try and returns "".
		try {
			return URLEncoder.encode(val.trim(), "UTF-8").trim();
		} catch (UnsupportedEncodingException e) {

		} catch (Exception e) {

		}
		return "";
	}

	@SuppressWarnings("unused")
	public String getNetworkClass(Context context) {
		// Returns TelephonyManager's network type code as a decimal string. Any failure, such as a
		// null manager or a denied permission, is logged and gives "0".
		TelephonyManager mTelephonyManager = null;
		try {
			mTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int networkType = mTelephonyManager.getNetworkType();
			return String.valueOf(networkType);

		} catch (Exception e) {
			MzLog.e("getNetworkClass : "+ e);
			
			return "0";
		}
	}
	
	/**
	 * The rotation is relative to the device's natural orientation: 0 and 180 map to "1", 90 and
	 * 270 map to "2", and any other value falls back to "1".
	 */
	public String getOrientations(Context context) {
		int rotation;
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWindowManager.getDefaultDisplay();
		rotation = mDisplay.getOrientation();
		// Depends on device default orientation and current orientation,
		// We decide sensor information to send to server.
		// Many mobile devices are in portrait mode by default.
		switch (rotation) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			return "1";
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			return "2";
		default:
			return "1";
		}
	}
	/**
	 * three types of information can be obtained from
	 * TelephonyManager:
	 *    3-digit Mobile Country Code (MCC),
	 *    2- or 3-digit Mobile Network Code (MNC),
	 *    and region prefix.
	 *    MCC integer (3-digit): country code
	 *   MNC	integer (2-digit): network ID ( for GSM and WCDMA). It is no support CDMA.
	 *   Region prefix string : for CDMA (2-digit), For GSM.(empty string)
	 *   @param inx
	 *   0 : MCC
	 *   1 : MNC
	 *   2 : data network type
	 */
	@SuppressLint("MissingPermission")
	public String getTeleInfo(final Context c, final int inx){
		// The operator string is the MCC followed by the MNC; for example, "12345" gives "123" for
		// inx 0 and "45" for inx 1. An empty operator returns "-" even for inx 2. Any other inx,
		// and any exception such as a short string or a denied permission, also ends in "-", the
		// value getDeviceParam treats as unknown.
		try {
			
			final TelephonyManager tel = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			
			
			final String networkOperator = tel.getNetworkOperator();
			if (TextUtils.isEmpty(networkOperator)) {
				return "-";
			} else {
				if (inx == 0) {
					return networkOperator.substring(0, 3);
				} else if (inx == 1) {
					return networkOperator.substring(3);
				}else if(inx == 2)
				{
					// On API level 24 and below, no data network type is read and "-" is returned.
					if(Build.VERSION.SDK_INT <= 24)
					{
						return "-";
					}
					return String.valueOf(tel.getDataNetworkType());
				}
			}
		} catch (Exception e) {
			MzLog.e("getTeleInfo : " + e);
			e.printStackTrace();
		}
		return "-";
	}
	
}
