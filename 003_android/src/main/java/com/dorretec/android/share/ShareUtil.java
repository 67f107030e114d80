package com.dorretec.android.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dorretec.android.bean.AdverTiseInfoBean;
import com.dorretec.android.util.MezzoPreferences;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 
 * SDK 내부 공통 유틸
 *
 */
public class ShareUtil {

	public static String Domain = "https://adserver.example";
	
	public static String SDK_VERSION = "3.1";
	
	// 네트워크 타입
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_3G = 2;
	public static final int NETWORK_WIMAX = 3;
	public static final int NETWORK_NONE = 4;
	
	/**
	 * Each device value is computed once, while it is null or empty, and then reused for the life
	 * of the process.
	 */
	public static String advertise_ID   				= "";   
	public static String m_telecom 						= ""; //통신사명
	public static String m_netwrok 						= ""; //네트워크정보
	public static String m_language                     = ""; //언어
	public static String m_osversion 					= ""; // 버전
	public static String m_maker 						= ""; // 메이커명
	public static String m_model 						= ""; // 단말명
	public static String m_disp 						= ""; //해상도
	public static int    mdensity                       = 0;
	
	// shared preference
	public static MezzoPreferences preference           = null;
	
	// sdk 장르타입
	public static String MEDIA_TYPE = "";

	// get google advertising id
	public static String getgoogleAdvertiseID(final Context ctx ) {
		
		// The cached ID, from preference "ad_id" or an earlier fetch, is returned at once. A fresh
		// ID is fetched in the background and only appears on a later call, so the first call on a
		// new install returns "".
		preference = new MezzoPreferences(ctx);
		if(preference != null ) {

			if( preference.exist("ad_id") == true ) {
				advertise_ID = preference.getString("ad_id");
			}

			// The ID is fetched only when Play services reports SUCCESS. Any failure in the fetch
			// keeps the previous value.
			int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
			
			if(result == ConnectionResult.SUCCESS) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						AdvertisingIdClient.Info adInfo = null;
						try {
							// This call blocks, which is why it runs on its own thread.
							adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
							if( adInfo != null ) {
								String ad_id = adInfo.getId();
								if (preference != null) {
									preference.setString("ad_id", ad_id);
								}

								advertise_ID = ad_id;
							} 
						} catch (IOException e) { //파라메터를 포함하지 않는다.
						} catch (GooglePlayServicesNotAvailableException e) {
						} catch (GooglePlayServicesRepairableException e) {
						}
					}
				}).start();
			}
		}
	
		return advertise_ID;
	}
	
	// google advertise ID
	public static String getGoogleAdvertiseIDParameter( final Context ctx ) {
		// This variant starts with "&" so it can be appended. The variant at 231 has no "&" and
		// can be the first parameter.
		String param = "&m_id="; 

		param += getgoogleAdvertiseID(ctx);

		return param;
	}

	public static String getGoogleAdvertiseIDParameter2( final Context ctx ) {
		String param = "m_id="; 

		param += getgoogleAdvertiseID(ctx);

		return param;
	}
	
	/**
	 * Every package name is followed by "|", e.g. "com.a|com.b|". System apps appear only when
	 * they have been updated. With no matching apps the result is "".
	 */
	public static String getApplicationList(Context ctx){ 
	   
		String appList = "";
		
		PackageManager pm = ctx.getPackageManager(); 
       // Return a List of all packages that are installed on the device.
       List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
       
       for (ApplicationInfo packageInfo : packages) {
           if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
               // This is a system application
               if ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                   // This is an updated system application. 
            	   appList += packageInfo.packageName + "|";
               } 
           } else { 
               // This is a user-installed application 
        	   appList += packageInfo.packageName + "|"; 
           } 
       }
	   return appList;
     } 
	
	/**
	 * Always returns true.
	 */
	public static boolean checkApp(Context ctx) { 
       boolean bRet = false;
      
       bRet = true;
       
       return bRet; 
	 }
	
	// get device information
	public static String getDeviceInfo(Context ctx, String sdkType ){
		
		String param = "";
		
		// Density is read on every call; the other values come from the cache.
		mdensity = ctx.getResources().getDisplayMetrics().densityDpi;
		
		// If the operator name is empty, m_telecom stays empty and is looked up again on the next
		// call.
		if(m_telecom == null || m_telecom.length() < 1)
		{
			TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null)
			{
				String telecom = tm.getNetworkOperatorName();
				if(telecom != null && telecom.length() > 0)
				{
					// Spaces are removed and letters upper-cased, e.g. "ab c" becomes "ABC".
					telecom = telecom.replaceAll(" ", "");
					m_telecom = telecom.toUpperCase();
				}
			}
		}
		
		if(m_netwrok == null || m_netwrok.length() < 1)
		{
			ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm != null) {
				
				NetworkInfo mobNetInfo_3g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo mobNetInfo_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobNetInfo_wimax = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
				
				// Priority is wifi, then mobile, then WiMAX, then none. The result is cached, so a
				// later network change is not reflected.
				if( mobNetInfo_wifi != null && mobNetInfo_wifi.isConnectedOrConnecting())  {
					m_netwrok = Integer.toString(NETWORK_WIFI);
				} else if(mobNetInfo_3g != null && mobNetInfo_3g.isConnectedOrConnecting() ) {
					m_netwrok = Integer.toString(NETWORK_3G); 
				} else if(mobNetInfo_wimax != null && mobNetInfo_wimax.isConnectedOrConnecting()){
					m_netwrok = Integer.toString(NETWORK_WIMAX);
				} else {
					m_netwrok = Integer.toString(NETWORK_NONE);
				}
			}
		}
		
		if(m_language == null || m_language.length() < 1)
		{
			Locale systemLocale = ctx.getResources().getConfiguration().locale;
			m_language = systemLocale.getLanguage();
			
		}
		
		if(m_osversion == null || m_osversion.length() < 1)
		{
			String strVersion = Build.VERSION.RELEASE;
			m_osversion = strVersion;
		}

		if(m_maker == null || m_maker.length() < 1)
		{
			String strMaker = Build.MANUFACTURER;
			strMaker = strMaker.replaceAll(" ", "");
			m_maker = strMaker;
		}
		
		if(m_model == null || m_model.length() < 1)
		{
			String strModel = Build.MODEL;
			strModel = strModel.replaceAll(" ", "");
			m_model = strModel;
		}

		if(m_disp == null || m_disp.length() < 1)
		{
			// "window" is the value of Context.WINDOW_SERVICE.
			Display disp  = ((WindowManager)ctx.getSystemService("window")).getDefaultDisplay();
			if(disp != null)
			{
				int displayWith = disp.getWidth();
				int displayHeight = disp.getHeight();   

				// m_disp carries its own keys, e.g. "&m_w=720&m_h=1280", so it is concatenated
				// below without a key.
				m_disp = "&m_w="+ Integer.toString(displayWith) + "&m_h=" + Integer.toString(displayHeight);
			}
		}
		
		// Example result:
		// "&m_mc=ABC&m_nt=1&m_lang=en&m_ver=4.4&m_maker=X&m_model=Y&m_w=720&m_h=1280&m_d=320&m_sv=3.1&m_at=T".
		param =  "&m_mc="+m_telecom+"&m_nt="+m_netwrok+"&m_lang="+m_language+"&m_ver="+m_osversion+"&m_maker="+m_maker+"&m_model="+m_model+m_disp+"&m_d="+mdensity+"&m_sv=" + SDK_VERSION+"&m_at=" + sdkType ;

		return param;
	}
	
	// get device information 
	public static String getDeviceInfo2(Context ctx ){
		
		String param = "";
		
		mdensity = ctx.getResources().getDisplayMetrics().densityDpi;
		
		if(m_telecom == null || m_telecom.length() < 1)
		{
			TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null)
			{
				String telecom = tm.getNetworkOperatorName();
				if(telecom != null && telecom.length() > 0)
				{
					telecom = telecom.replaceAll(" ", "");
					m_telecom = telecom.toUpperCase();
				}
			}
		}
		
		if(m_netwrok == null || m_netwrok.length() < 1)
		{
			ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm != null) {
				
				NetworkInfo mobNetInfo_3g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo mobNetInfo_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobNetInfo_wimax = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
				
				if( mobNetInfo_wifi != null && mobNetInfo_wifi.isConnectedOrConnecting())  {
					m_netwrok = Integer.toString(NETWORK_WIFI);
				} else if(mobNetInfo_3g != null && mobNetInfo_3g.isConnectedOrConnecting() ) {
					m_netwrok = Integer.toString(NETWORK_3G); 
				} else if(mobNetInfo_wimax != null && mobNetInfo_wimax.isConnectedOrConnecting()){
					m_netwrok = Integer.toString(NETWORK_WIMAX);
				} else {
					m_netwrok = Integer.toString(NETWORK_NONE);
				}
			}
		}
		
		if(m_language == null || m_language.length() < 1)
		{
			Locale systemLocale = ctx.getResources().getConfiguration().locale;
			m_language = systemLocale.getLanguage();
			
		}
		
		if(m_osversion == null || m_osversion.length() < 1)
		{
			String strVersion = Build.VERSION.RELEASE;
			m_osversion = strVersion;
		}

		if(m_maker == null || m_maker.length() < 1)
		{
			String strMaker = Build.MANUFACTURER;
			strMaker = strMaker.replaceAll(" ", "");
			m_maker = strMaker;
		}
		
		if(m_model == null || m_model.length() < 1)
		{
			String strModel = Build.MODEL;
			strModel = strModel.replaceAll(" ", "");
			m_model = strModel;
		}

		if(m_disp == null || m_disp.length() < 1)
		{
			Display disp  = ((WindowManager)ctx.getSystemService("window")).getDefaultDisplay();
			if(disp != null)
			{
				int displayWith = disp.getWidth();
				int displayHeight = disp.getHeight();   

				m_disp = "&m_w="+ Integer.toString(displayWith) + "&m_h=" + Integer.toString(displayHeight);
			}
		}
		
		// Same as getDeviceInfo but without "&m_at"; the click URL builders append it themselves.
		param =  "&m_mc="+m_telecom+"&m_nt="+m_netwrok+"&m_lang="+m_language+"&m_ver="+m_osversion+"&m_maker="+m_maker+"&m_model="+m_model+m_disp+"&m_d="+mdensity+"&m_sv=" + SDK_VERSION;

		return param;
	}

	// Click 수집 (adver info)
	public static String getClickRandURL(Context ctx, String appid, String adWndID, AdverTiseInfoBean adverInfoBean, String sdkType) {

		String strParam="";
		
		// A null bean yields "".
		if ( adverInfoBean != null ) {
			
			strParam = "/" + appid + adWndID  + "?ads_no=" + adverInfoBean.getAdsno() + "&img_no=" + adverInfoBean.getImgno() ;
			strParam += "&house=" + adverInfoBean.getHouse();
			strParam += getGoogleAdvertiseIDParameter(ctx);
			
			//device information
			strParam += getDeviceInfo2(ctx);
			strParam += "&m_at=" + sdkType;

			// appid and adWndID are joined with no separator, e.g. "a1" and "w2" give Domain +
			// "/click.mezzo/a1w2?ads_no=...".
			return Domain + "/click.mezzo" + strParam + getRandParam();
		}
		
		return "";
	}

	// Click 수집 (no adver info)
	public static String getClickRandURL2(Context ctx, String appid, String adWndID, String adsno, String imgno, String house, String sdkType) {

		String strParam="";
		
		strParam = "/" + appid + adWndID  + "?ads_no=" + adsno + "&img_no=" + imgno;
		strParam += "&house=" + house;
		strParam += getGoogleAdvertiseIDParameter(ctx);
		
		//device information
		strParam += getDeviceInfo2(ctx);
		strParam += "&m_at=" + sdkType; 

		return Domain + "/click.mezzo" + strParam + getRandParam();
		
	}
	
	public static String getRandParam() {
		Random rd = new Random();
		// The value can be negative, e.g. "&na=-12345". A new Random is created on each call.
		String param = "&na=" + Integer.toString(rd.nextInt());
		return param;
	}
	
	// check meta_data
	public static boolean getMetaData(Context context) {
		
		// Returns false when the app info cannot be loaded, or on the call that first stores
		// MEDIA_TYPE. Returns true when the key is absent or MEDIA_TYPE is already set.
		boolean isFail = false;
		ApplicationInfo ainfo = null;
		
		try 
		{
			ainfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} 
		catch (Exception e)
		{
			
		}
		
		if(ainfo != null) 
		{
			Object moj = (ainfo.metaData != null) ? ainfo.metaData.get("MEDIA_TYPE") : null;
			String env = null;
			if(moj != null)
				env = moj.toString();

			// MEDIA_TYPE is taken only once; that call reports false
			if(env != null && MEDIA_TYPE.equals(""))
			{
				MEDIA_TYPE = env;
				isFail = true;
			}
		}
		else
		{
			isFail = true;
		}
		
		return !isFail;
	}
	
	private void getPreferences(Context context ,String pKey){
		
		context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
	}
	
	private void savePreferences(Context context ,String pKey, String pData){

		// pKey names both the preferences file and the key inside it. removeAllPreferences clears
		// the whole file named pKey.
		SharedPreferences pref = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(pKey, pData);
		editor.commit();
	}
	
	private void removePreferences(Context context ,String pKey){
		
	    SharedPreferences pref = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.remove(pKey);
	    editor.commit();
	}
	
	private void removeAllPreferences(Context context ,String pKey){
		SharedPreferences pref = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.clear();
	    editor.commit();
	}
}
