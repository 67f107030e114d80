/*
 * Holds string constants for ad requests: parameter names, on/off flags, and numeric type codes,
 * all stored as text.
 */
package com.dorretec.android.share;

public interface InterBannerKey {

	final static String COM_MRZZO_SDKVER = "Android OS MezzoSDKVer=2.0";
	
	final static String KEY_MEDIA = "media";
	final static String KEY_SECTION = "section";
	final static String KEY_SLOT = "slot";
	final static String KEY_ADVERID = "adverid";
	final static String KEY_DEVICE = "device";
	final static String KEY_OS = "os";
	final static String KEY_AGE = "age";
	final static String KEY_GENDER = "gender";
	final static String KEY_REGION = "region";
	final static String KEY_RATITUDE = "ratitude";
	final static String KEY_LONGITUDE = "longitude";
	
	/**
	 * An enable/prevent pair stored as the strings "1" and "0".
	 */
	final static String KEY_ENABLE = "1";
	final static String KEY_PREVENT = "0";
	
	final static String KEY_COM_BANNER = "Banner";
	final static String KEY_COM_INTER = "Inter";
	final static String KEY_COM_ENDINNG = "Endinng";
	
	/**
	 * The product-type codes and the ad-type codes overlap in value. "1" means banner in both
	 * sets, but "2" is movie here and interstitial below, so always compare against the set that
	 * matches the field.
	 */
	final static String KEY_P_TYPE_BANNER = "1";
	final static String KEY_P_TYPE_MOVIE = "2";
	final static String KEY_P_TYPE_NATIVE = "3";

	final static String KEY_TYPE_BANNER = "1";
	final static String KEY_TYPE_INTER = "2";
	final static String KEY_TYPE_ENDINNG = "3";
	final static String KEY_TYPE_MOVIE = "4";
	final static String KEY_TYPE_3D = "5";
	final static String KEY_TYPE_SSP = "6";
	
}
