package com.dorretec.android.share;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dorretec.android.bean.DeviceInfoBean;
import com.mz.common.MzLog;
import com.mz.common.listener.AdvertisingIdListener;
import com.mz.common.network.request.RequestNTCommon;
import com.mz.common.utils.AdPreferences;
import com.mz.common.utils.AdvertisingIdClient;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ShareUtil {
	// Ad server base address; UrlManager builds every endpoint on it (the older family's Domain, from 003).
	public static String Domain = "https://adserver.example";
	private static ShareUtil mShareInstance = null;
	public String advertise_ID = "";
	public AdPreferences preference = null;
	public String m_media = "";				//미디어키
	public String m_section = "";				//섹션키
	public String m_publisher = "";			//퍼블리셔키
	public DeviceInfoBean DeviceBean = null;
	public Handler mConfhandler = new Handler(Looper.getMainLooper());
	private final int NOT_SUPPORTED_VERSION = 19;
	
	/**
	 *  광고 코드 Type
	 *  
	 * */
	public static final class CODETYPE{
		public static final String CODE_HTML = "html";
		public static final String CODE_JAVA = "java";
	}
	
	/**
	 * Lazily created single instance; its publisher, media and section fields are shared by every
	 * caller.
	 */
	public static ShareUtil getInstance() {

		if (mShareInstance == null) {
			mShareInstance = new ShareUtil();
		}
		return mShareInstance;
	}
	
	/**
	 * Largest multiple of baseSize not above maxSize, or 0 when baseSize exceeds maxSize. Example:
	 * 50 and 175.0 give 150.
	 */
	public int nearSize(int baseSize,float maxSize) {
		int returnSize = 0;
		for(int i = 1; (baseSize * i) <= maxSize; i ++)
		{
			returnSize = baseSize * i;
		}
		return returnSize;
	}
	
	/**
	 * 접속자 SDK Enviroment 정보 (광고 ID 제외)
	 * @param ctx
	 * @param isAppName
	 * @return
	 */
	public String getDeviceInfo(Context ctx, String isAppName) { 
		
		if(DeviceBean == null) {
			DeviceBean = new DeviceInfoBean();
		}
		return DeviceBean.getDeviceParam(ctx, isAppName);
	}
	
	/**
	 * getgoogleAdvertiseID 광고 ID값
	 * @param ctx
	 * @return
	 */
	public String getgoogleAdvertiseID(Context ctx) {
		preference = new AdPreferences(ctx);
		
		if(preference != null && preference.exist("ad_id")) {
			advertise_ID = preference.getString("ad_id");
		} 
		
		return advertise_ID;
	}
	
	/**
	 * 광고요청 Response Format 형식
	 * @param type
	 * @return
	 */
	public String getResponseFormat(int type) {
		if(DeviceBean == null) {
			DeviceBean = new DeviceInfoBean();
		}
		return DeviceBean.getResponseFormat(type);
	}
	
	/**
	 * 기기 광고ID 값
	 * @param ctx
	 */
	public void getAdvertisingId(final Context ctx) {
		// 이전에 저장해 놓은 광고 ID값 가져오기
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				preference = new AdPreferences(ctx);
				
				if(preference != null && preference.exist("ad_id")) {
					advertise_ID = preference.getString("ad_id");
				}
			}
		});
		thread.start();
		GetAdvertisingIdTask task = new GetAdvertisingIdTask(ctx, new AdvertisingIdListener() {
			
			@Override
			public void onReceivedAdvertisingId(AdvertisingIdClient.AdInfo adInfo) {
				
				if(adInfo != null) {
					 advertise_ID = adInfo.getId();
					 Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							// 기존 저장된 광고 아이디와 달라져서 새로운 값을 넣어야한다.
							preference.setString("ad_id", advertise_ID);
						}
					});
					thread.start();
				}
			}
		});
		task.execute();
	}
	
	/**
	 * 기기 광고ID 값
	 * @param ctx
	 */
	public void getAdvertisingIdForResult(final Handler mainHandler, final Context ctx, final OnAdvertisingIdListener listener) {

		GetAdvertisingIdTask task = new GetAdvertisingIdTask(ctx, new AdvertisingIdListener() {
			
			@Override
			public void onReceivedAdvertisingId(AdvertisingIdClient.AdInfo adInfo) {
				preference = new AdPreferences(ctx);
				
				if(adInfo != null) {
					 advertise_ID = adInfo.getId();
					 if(preference != null) {
						 Thread thread = new Thread(new Runnable() {
								
								@Override
								public void run() {
									// 기존 저장된 광고 아이디와 달라져서 새로운 값을 넣어야한다.
									preference.setString("ad_id", advertise_ID);
									mainHandler.post(new Runnable() {
										
										@Override
										public void run() {
											listener.onAdvertisingId(advertise_ID);
										}
									});
								}
							});
						 	thread.start();
					 } 
				} else {
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							listener.onAdvertisingId(advertise_ID);
						}
					});
				}
			}
		});
		task.execute();
	}
	
	/**
	 * 빌드 컨피그 수신 (현재 우선순위 : SDK 혹은 웹)
	 * 
	 * @param ctx
	 * @param media_type (배너 : 1 , 전면 : 2)
	 * @param codeType
	 * @param confCompleteListener
	 */
	public void requestConf(Context ctx, int media_type, String codeType, RequestConfCompleteListener confCompleteListener){
		final Track track = new Track();
		final Context con = ctx;

		final int mediaType = media_type;		 			//광고 매체
		final String postion2 = codeType;			//광고 소재

		final RequestConfCompleteListener confListener = confCompleteListener;
		// The keys are read now: another view's setAdViewCode may change the shared fields before
		// the handlers and the thread below run.
		final String m_publisher = this.m_publisher, m_media = this.m_media, m_section = this.m_section;
		
		/**
		 * 콘피그를 업데이트 한다.
		 * 저장값 : api default_config, c_period, reject(인터벌시간), pkg_target_period...
		 */
		final Handler requestConfHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				track.requestConf(con, m_publisher, m_media, m_section, mediaType, postion2,new Track.TrackCompleteListener() {
					@Override
					public void onTrackComplete() {
						confListener.onReqeustConfComplete();
					}
					@Override
					public void onTrackError(RequestNTCommon.CONNECTION isConnection) {
						confListener.onReqeustConfError(isConnection);
					}
				});
				super.dispatchMessage(msg);
			}
		};

		/**
		 * 콘피그의 패키지 타겟, pkg_target_list를 조사함.
		 * 저장값 : pkg_target_list, pkg_target_period, pkg_flag
		 */
		final Handler sendTagetRequestHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg){
				track.SendTagetRequest(con, m_publisher, m_media, postion2,new Track.TrackCompleteListener() {
					@Override
					public void onTrackComplete() {
						confListener.onReqeustConfComplete();
					}
					@Override
					public void onTrackError(RequestNTCommon.CONNECTION isConnection) {
						confListener.onReqeustConfError(isConnection);
					}
				});
				super.dispatchMessage(msg);
			}
		};
		
		final Handler requestConfCompleteHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				confListener.onReqeustConfComplete();
				super.dispatchMessage(msg);
			}
		};


		Thread thread = new Thread(new Runnable(){
			@Override
			public void run(){
				try
				{
					long currentTime = Calendar.getInstance().getTimeInMillis();
					long currentTimeSumPeriod = currentTime;
					// conf_period holds an epoch-millisecond deadline. Before it passes, the
					// stored config is reused and only the package-target check runs; after it,
					// the config is fetched again.
					if(track.getPreferences(con, "conf_period") != null 
							&& !"".equals(track.getPreferences(con, "conf_period")) 
							&& track.getPreferences(con, "conf_period").length() > 0)
					{
						currentTimeSumPeriod = Long.parseLong(track.getPreferences(con, "conf_period"));
					}

					MzLog.i("config : currentTime : " + currentTime);
					MzLog.i("config : currentTimeSumPeriod : " + currentTimeSumPeriod);

					// Returns without calling confListener, so neither completion nor error is
					// reported when the publisher or media key is empty.
					if ("".equals(m_publisher) || "".equals(m_media))
						return;
					

					if(currentTime < currentTimeSumPeriod)
					{
						boolean isTrack = false;
						MzLog.d("pkg_target_period : " + track.getPreferences(con,"pkg_target_period"));
						if(track.getPreferences(con,"pkg_target_period") != null 
								&& !"".equals(track.getPreferences(con,"pkg_target_period")))
						{
							MzLog.d("pkg_flag : " + track.getAppPreferencesBoolean(con, "pkg_flag"));
							isTrack = track.getAppPreferencesBoolean(con,"pkg_flag");
						}
						// 패키지 타겟 리스트 
						if(isTrack)
						{
							MzLog.i("패키지 타겟 리스트사용");
							long currentMille = 0;
							Calendar cal = Calendar.getInstance();
							if(track.getPreferences(con, "pkg_target_period") != null
									&& !"".equals(track.getPreferences(con,"pkg_target_period")))
							{
								currentMille = cal.getTimeInMillis();
								long saveMille = Long.valueOf(track.getPreferences(con, "pkg_target_period"));
								MzLog.i("currentMille : " + currentMille);
								MzLog.i("saveMille : " + saveMille);
								// 현재 시간 밀리세컨이 저장해 놓은 시간 밀리세컨보다 클경우 패키지 타겟 리스트 요청
								if(currentMille > saveMille)
								{
									MzLog.i("패키지 타겟 리스트 요청");
									sendTagetRequestHandler.sendEmptyMessage(0);;
								}
								else
								{
									MzLog.i("패키지 타겟 리스트 요청할 시간이 아님");
									requestConfCompleteHandler.sendEmptyMessage(0);
									return;
								}
								
							}
							else
							{
								// 저장해 놓은 시간이 없을때는 바로 요청
								MzLog.i("아무값도 없어 패키지 타겟 리스트 요청");
								sendTagetRequestHandler.sendEmptyMessage(0);
							}
						}
						else
						{
							MzLog.i("패키지 타겟 리스트 미사용");
							// req_ad 함수 호출
							requestConfCompleteHandler.sendEmptyMessage(0);
							return;
						}
					}
					else
					{
						// req_ad 함수 호출
						requestConfHandler.sendEmptyMessage(0);
						return;
					}
				}catch(Exception e)
				{
					e.printStackTrace();
					MzLog.i("Exception :패키지 타겟 리스트 요청");
					sendTagetRequestHandler.sendEmptyMessage(0);
					return;
				}
				
			}
		});
		thread.start();		
	}
	
	/**
	 * 광고 아이디
	 * @param ctx
	 * @return
	 */
	public String getAdid(Context ctx) {
		String param = "&d_adid=";
		param += getgoogleAdvertiseID(ctx);
		
		return param;
	}

	/**
	 * Older family's ad id parameter, to append: "&m_id=" and the kept id.
	 */
	public static String getGoogleAdvertiseIDParameter(final Context ctx) {
		return "&m_id=" + keptAdvertiseIDAndFetch(ctx);
	}

	/**
	 * Same without "&", for the first parameter: "m_id=" and the kept id.
	 */
	public static String getGoogleAdvertiseIDParameter2(final Context ctx) {
		return "m_id=" + keptAdvertiseIDAndFetch(ctx);
	}

	/** The kept id at once; a fetch on the main thread keeps the device's id for later calls. */
	private static String keptAdvertiseIDAndFetch(final Context ctx) {
		String id = getInstance().getgoogleAdvertiseID(ctx);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				getInstance().getAdvertisingId(ctx);
			}
		});
		return id;
	}

	public String getRandParam() {
	
		Random rd = new Random();
		// nextInt covers the full int range, so the value may be negative, as in "&na=-42".
		return "&na="+Integer.toString(rd.nextInt());
	
	}
	
	/**
	 * SharedPreferences 에 저장된 데이터의 값을 반환한다. 
	 * @param context
	 * @param name
	 * @param key
	 * @return
	 */
	public String getPreferences(Context context, String name, String key) {
		SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}
	
	/**
	 * Share Preferences 저장 
	 * @param context
	 * @param name
	 * @param key
	 * @param data
	 */
	public void savePreferences(Context context, String name, String key, String data) {
		SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, data);
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}
	
	/**
	 * SharedPreferences 에 저장된 해당 데이터를 삭제한다. 
	 * @param context
	 * @param name
	 * @param key
	 */
	public void removePreferences(Context context, String name, String key) {
		SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * SharedPreferences 에 저장되어 있는 모든 데이터를 삭제한다. 
	 * @param context
	 * @param name
	 */
	public void removeAllPreferences(Context context, String name) {
		SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	

	
	/**
	 * 계정 관련 정보 GET
	 */
	public Account[] getAccount(Context context){
		AccountManager mAccountManager = AccountManager.get(context);  
		return mAccountManager.getAccounts();
	}

	
	
	/**
	 * 시간 (HH:mm:ss) 초형태(ss)로 바꿔서 리턴
	 * @param dt
	 * @return long형 sec
	 */
	public long getHHtoSec(String dt) {
		if("".equals(dt.trim())) {
			return -1;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		Date redDate = null;
		Date endDate = null;
	
		try {
			redDate = dateFormat.parse("00:00:00");
			endDate = dateFormat.parse(dt);
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		
		}catch(Exception e) {
			return -1;
		}
		// Both times are parsed with the same formatter, so the default time-zone offset cancels
		// out.
		return (endDate.getTime() - redDate.getTime()) / 1000;
	}
	
	
	public String getIsGPS(Context ctx){
		String isGPS = "0";
		// The file and key name "Loaction" must match as written wherever the flag is saved.
		String locFlag = getPreferences(ctx, "Loaction", "Loaction");
		// Returns "1" only when the stored flag is exactly "1"; anything else, including no value,
		// gives "0".
		if(locFlag != null && "1".equals(locFlag)){
			return isGPS = "1";
		}else{
			return isGPS;
		}

	}
	
	/**
	 * 접속 디바이스 모델명 리턴
	 */
	public String getModel(){
		String strModel = android.os.Build.MODEL;
		// Spaces are removed so the model reads as a single token in the device header.
		strModel = strModel.replaceAll(" ", "");
		return strModel;
	}
	
	/**
	 * 접속자 디바이스 헤더값
	 * @return
	 */
	public String getDeviceHeader() {
		return getModel() + " " + android.os.Build.VERSION.RELEASE
				+ " Android MezzoSDKVer=" + "2.0";
	}
	
	
	public void getMemory(){
		if(MzLog.ISLOG){
		}
	}
	
	
	//광고 보여주기 전에 리턴
	public interface AdViewCodeCompleteListener{
		void AdViewCodeComplete(boolean checkInterval);
		void AdViewCodeError(RequestNTCommon.CONNECTION isConnection);
	}
	
	//requestConf 호출 후 완료 후 리턴
	public interface RequestConfCompleteListener{
		void onReqeustConfComplete();
		void onReqeustConfError(RequestNTCommon.CONNECTION isConnection);
	}
	
	//광고 아이디 값 리턴 
	public interface OnAdvertisingIdListener{
		void onAdvertisingId(String result);
	}
	
	//광고 보여지기 전에 호출
	public void setAdViewCode(final Context ctx, final String publisher, final String media, final String section, final int media_type, final String codeType, final AdViewCodeCompleteListener listener){
		 
		// These fields must be set before requestConf, which reads them once when it is called.
		// checkInterval gets this call's keys.
		this.m_publisher = publisher;
		this.m_media = media;
		this.m_section = section;
		
		final AdViewCodeCompleteListener confListener = listener;
		/**
		 * 인터벌 체크 후 결과 전달
		 */
		final Handler adViewCodeCompleteHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				boolean checkInterval  = (boolean) msg.obj;
				confListener.AdViewCodeComplete(checkInterval);
				super.dispatchMessage(msg);
			}
		};
		
		// conf값 필요한 변수 set 후 requestconf 호출
		
		requestConf(ctx, media_type, codeType, new RequestConfCompleteListener() {
			
			@Override
			public void onReqeustConfComplete() {
				// checkInterval reads preferences, so it runs off the caller's thread and its
				// Boolean result is handed back through the handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message sendMsg = new Message();
						sendMsg.obj = checkInterval(ctx, publisher, media, section, media_type, codeType);
						adViewCodeCompleteHandler.sendMessage(sendMsg);
					}
				}).start();
			}
			
			@Override
			public void onReqeustConfError(RequestNTCommon.CONNECTION isConnection) {
				confListener.AdViewCodeError(isConnection);
			}
		});
	}
	
	/**
	 * 매체 광고 새로 부름 인터발 시간 보기 위함
	 * @param con
	 * @param media_type
	 * @param codeType
	 * @return
	 */
	
	private boolean checkInterval(Context con, String m_publisher, String m_media, String m_section, int media_type, String codeType) {
		Track track = new Track();
		String interval_sec;
		try {
			DateFormat formatter = null;
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss",
					Locale.getDefault());
			Date date = new Date();
			String strDate = "";
			
			formatter = sf;
			strDate = formatter.format(date);
			
			// Example: publisher "p", media "m", section "s", type 1 and code "html" give the key
			// "ad_timepms_1_html".
			String ad_code = "ad_time" + m_publisher + m_media
					+ m_section + "_" + media_type + "_"
					+ codeType;
			
			if (!"".equals(track.getPreferences(con, ad_code))) {
				String pref_time = track.getPreferences(con, ad_code);
				if (pref_time == null || "".equals(pref_time)) {
					track.savePreferences(con, ad_code, strDate);
					return true;
				} else {
					// 마지막으로 재광한 시간이 있을 경우
					formatter = sf;
					
					// If the stored text no longer parses, startday is null. The exception is
					// caught and the method returns true without saving a new time.
					Date startday = formatter.parse(pref_time,
							new ParsePosition(0));

					long startTime = startday.getTime();
					Calendar cal = Calendar.getInstance();
					Date endDate = cal.getTime();
					long endTime = endDate.getTime();

					long mills = endTime - startTime;
					long sec = mills / 1000;
					//메인 매체 인터벌 타임 + 서브매체 인터벌 타임
					MzLog.d("interval_sec : " + m_publisher + ", "
							+ m_media + ", " + m_section + ", "
							+ media_type + ", " + codeType);
					
					
					interval_sec = track.getInterval(con, m_publisher, m_media,
							m_section, media_type, codeType);
					MzLog.d("interval_sec : " + interval_sec);

					// Example: interval "30", stored time 10:00:00, now 10:00:25 gives sec 25, so
					// it returns false and logs 5 sec remaining. An interval of 0 or less always
					// passes, and a non-numeric one ends in the catch and returns true.
					if(Integer.valueOf(interval_sec) > 0){
						if (sec <= Integer.valueOf(interval_sec)) {
							MzLog.i("It need interval Time ("
									+ (Integer.valueOf(interval_sec) - sec) + ")sec");
							return false;
						} else {
							MzLog.i("sectime : " + sec);
						}
					} else {
						MzLog.i("interval pass");
					}
				}
			}
			
			// The time is saved only when the ad may be shown, so the interval counts from the
			// last allowed display.
			track.savePreferences(con, ad_code, strDate);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return true;

	}

	/**
	 *  null 값 체크 
	 *  return true : stringData 값이 있을때
	 *  return false : stringData 값이 null값일때
	 */
	public boolean stringCheck(String stringData){
		// True only for a non-null, non-empty string; whitespace counts as a value.
		boolean flag = false;
		if(stringData != null && !"".equals(stringData))
			flag = true;
		
		return flag;
	}
	
	
	/**
	 * 버전 체크 API(19) 미만 버전에서 광고 호출 안함
	 */
	public boolean versionCheck() throws Exception{
		int apiVersion = android.os.Build.VERSION.SDK_INT;
		String releaseVersion = android.os.Build.VERSION.RELEASE;
		MzLog.d("★★★★★★★");
		MzLog.d("★ Release Version : 4.4이상에서만 구동 가능");
		MzLog.d("★ API Version : 19(KITKAT)이상에서만 구동 가능");
		MzLog.d("★ apiVersion : " + apiVersion);
		MzLog.d("★ releaseVersion : " + releaseVersion);
		MzLog.d("★★★★★★★");
		// True only for API level 19 or higher.
		if (apiVersion > 0) {
			if (apiVersion >= NOT_SUPPORTED_VERSION) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}
	
	
	/**
	 * SDK 버전 로그
	 * @param log
	 * @return void
	 */
	public void version(String log) {
		Log.d("MZ", log);
		Log.d("MZ", "version : 107");
		Log.d("MZ", "release Date : 20200619");
	}
}
