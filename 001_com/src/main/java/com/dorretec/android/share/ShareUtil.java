/*
 * Acts as a process-wide helper for an ad SDK. It holds the publisher, media and section codes and
 * the cached advertising id in shared fields, builds request parameter fragments, and wraps
 * SharedPreferences access. setAdViewCode stores the codes, then requestConf decides on a worker
 * thread whether to fetch configuration, request the package target list or do nothing, and
 * reports back through handlers. When that completes, checkInterval decides whether the caller may
 * contact the server again. The advertising id is read from AdPreferences under "ad_id" and
 * refreshed by GetAdvertisingIdTask, whose result is written back to the same key.
 */
package com.dorretec.android.share;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dorretec.android.bean.DeviceInfoBean;
import com.mz.common.MzLog;
import com.mz.common.listener.AdvertisingIdListener;
import com.mz.common.network.SslConnect;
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
	public String advertise_ID = "";

	public AdPreferences preference = null;

	public String m_media = "";

	public String m_section = "";

	public String m_publisher = "";

	public DeviceInfoBean DeviceBean = null;
	/**
	 * Created on the first getInstance call and returned by every later call, so the public fields
	 * above are shared by every caller of getInstance.
	 */
	private static ShareUtil mShareInstance = null;
	public Handler mConfhandler = new Handler(Looper.getMainLooper());
	
	/**
	 * versionCheck accepts API levels at or above this value.
	 */
	private final int NOT_SUPPORTED_VERSION = 19;
	public final static class CODETYPE {
		public static final String CODE_HTML = "html";
		public static final String CODE_JAVA = "java";
	}

	public interface OnAdvertisingIdListener {
		public void onAdvertisingId(String adId);
	}

	public static ShareUtil getInstance() {
		if (mShareInstance == null) {
			mShareInstance = new ShareUtil();
		}
		return mShareInstance;
	}

	
	/**
	 * Returns the largest multiple of oldSize that does not exceed num. For example, oldSize 50
	 * and num 175.5 step through 50, 100 and 150, so the result is 150. If num is below oldSize
	 * the loop never runs and 0 is returned.
	 */
	public int nearSize(int oldSize, float num) {

		int returnSize = 0;
		int size = 1;

		while (oldSize * size <= (float) num) {
			returnSize = oldSize * size;
			size++;
		}

		return returnSize;
	}

	/**
	 * 디바이스 정보를 가져오는 메소드
	 * 
	 * @param context
	 * @param sdkType
	 * @return
	 */
	public String getDeviceInfo(Context context,String sdkType) {

		// The bean is created once and then reused by both getDeviceInfo and getResponseFormat.
		if (DeviceBean == null) {
			DeviceBean = new DeviceInfoBean();
		}

		return DeviceBean.getDeviceParam(context,sdkType);
	}

	/**
	 * 저장된 구글 광고아이디를 넘겨주는 메소드
	 * 
	 * @param context
	 * @return
	 */
	public String getgoogleAdvertiseID(Context context) {

		// If "ad_id" is absent, advertise_ID keeps whatever it last held, which may be an id from
		// an earlier fetch or "".
		preference = new AdPreferences(context);
		if (preference != null && preference.exist("ad_id")) {
			advertise_ID = preference.getString("ad_id");
		}

		return advertise_ID;
	}

	/**
	 * 리스폰스 포멧을 가지고 오기위한 메소드
	 * 
	 * @param type
	 * @return
	 */
	public String getResponseFormat(int type) {

		if (DeviceBean == null) {
			DeviceBean = new DeviceInfoBean();
		}
		return DeviceBean.getResponseFormat(type);
	}

	/**
	 * 광고아이디를 받아오기위한 메소드
	 * 
	 * @param c
	 */
	public void getAdvertisingId(final Context c) {
		// Two things run in parallel here: one thread loads the stored id into advertise_ID, and
		// GetAdvertisingIdTask fetches a fresh id. A non-null result replaces advertise_ID and is
		// saved on yet another thread, through the preference object that the first thread
		// assigns.
		final Context ctx = c;

		Thread pref_thread = new Thread(new Runnable() {

			@Override
			public void run() {
				preference = new AdPreferences(ctx);
				if (preference != null && preference.exist("ad_id")) {
					advertise_ID = preference.getString("ad_id");
				}
			}
		});
		pref_thread.start();

		AdvertisingIdListener listener = new AdvertisingIdListener() {

			@Override
			public void onReceivedAdvertisingId(AdvertisingIdClient.AdInfo adInfo) {
				if (adInfo != null) {
					advertise_ID = adInfo.getId();
					Thread pref_thread = new Thread(new Runnable() {

						@Override
						public void run() {
							preference.setString("ad_id", advertise_ID);
						}
					});
					pref_thread.start();
				}
			}
		};

		GetAdvertisingIdTask adTask = new GetAdvertisingIdTask(ctx, listener);

		adTask.execute();

	}

	/**
	 * 광고아이디를 받아 저장한 후 메인 핸들러를 통해 리스너로 전달
	 * 
	 * @param mainHandler
	 * @param ctx
	 * @param listener
	 */
	public void getAdvertisingIdForResult(final Handler mainHandler, final Context ctx, final OnAdvertisingIdListener listener) {

		// The listener fires on mainHandler: after the id has been saved, or at once with the
		// stored id when there is no result.
		AdvertisingIdListener adlistener = new AdvertisingIdListener() {
			@Override
			public void onReceivedAdvertisingId(AdvertisingIdClient.AdInfo adInfo) {
				preference = new AdPreferences(ctx);
				if (adInfo != null) {
					advertise_ID = adInfo.getId();

					// The save runs on its own thread so storage stays off the thread that
					// delivers the result. The listener is then posted to mainHandler, so it runs
					// on that handler's thread.
					if (preference != null) {
						Thread pref_thread = new Thread(new Runnable() {
							@Override
							public void run() {
								preference.setString("ad_id", advertise_ID);
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										listener.onAdvertisingId(advertise_ID);
									}
								});
							}
						});
						pref_thread.start();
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
		};
		GetAdvertisingIdTask adTask = new GetAdvertisingIdTask(ctx, adlistener);
		adTask.execute();

	}

	public interface RequestConfCompleteListener {
		public void onReqeustConfComplete();

		public void onReqeustConfError(RequestNTCommon.CONNECTION isConnection);
	}

	/**
	 * The three handlers below use new Handler(), which binds them to the looper of the calling
	 * thread, so this method must be called from a thread that has a Looper. Each handler
	 * overrides dispatchMessage and acts on any message, so sendEmptyMessage(0) only serves as a
	 * trigger.
	 */
	public void requestConf(final Context ctx, final int media_type, final String codeType,
			final RequestConfCompleteListener confCompleteListener) {
		final Track track = new Track();
		// The keys are read now: another view's setAdViewCode may change the shared fields before
		// the handlers and the thread below run.
		final String m_publisher = this.m_publisher, m_media = this.m_media, m_section = this.m_section;

		// Runs the full configuration request through Track and forwards its success or error to
		// the caller.
		final Handler requestConfHandler = new Handler() {
			@Override
			public void dispatchMessage(android.os.Message msg) {

				track.requestConf(ctx, m_publisher, m_media, m_section, media_type, codeType,
						new Track.TrackCompleteListener() {

							@Override
							public void onTrackComplete() {
								confCompleteListener.onReqeustConfComplete();
							}

							@Override
							public void onTrackError(RequestNTCommon.CONNECTION isConnection) {
								confCompleteListener.onReqeustConfError(isConnection);
							}
						});

				super.dispatchMessage(msg);
			}
		};

		// Requests only the package target list, forwarding the result the same way.
		final Handler sendTagetRequestHandler = new Handler() {
			@Override
			public void dispatchMessage(android.os.Message msg) {

				track.SendTagetRequest(ctx, m_publisher, m_media, codeType, new Track.TrackCompleteListener() {

					@Override
					public void onTrackComplete() {
						confCompleteListener.onReqeustConfComplete();
					}

					@Override
					public void onTrackError(RequestNTCommon.CONNECTION isConnection) {
						confCompleteListener.onReqeustConfError(isConnection);
					}
				});

				super.dispatchMessage(msg);
			}
		};

		// Reports completion at once, with no network request.
		final Handler requestConfCompleteHandler = new Handler() {
			public void dispatchMessage(android.os.Message msg) {
				confCompleteListener.onReqeustConfComplete();
				super.dispatchMessage(msg);
			}
		};

		Thread confThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Both values start at the current time. If no "conf_period" is stored,
					// currentTime is not below currentTimeSumPeriod and the full configuration
					// request is sent.
					long currentTime = Calendar.getInstance().getTimeInMillis();
					long currentTimeSumPeriod = Calendar.getInstance().getTimeInMillis();

					if (track.getPreferences(ctx, "conf_period") != null
							&& !"".equals(track.getPreferences(ctx, "conf_period"))
							&& track.getPreferences(ctx, "conf_period").length() > 0) {
						// "conf_period" holds a time in milliseconds until which no configuration
						// fetch is made. A non-numeric value throws here and ends in the catch
						// block below.
						currentTimeSumPeriod = Long.parseLong(track.getPreferences(ctx, "conf_period"));
					}

					MzLog.i("config : currentTime : " + currentTime);
					MzLog.i("config : currentTimeSumPeriod : " + currentTimeSumPeriod);

					if (track.getPreferences(ctx, "hostname") != null
							&& !"".equals(track.getPreferences(ctx, "hostname"))) {
						String hostNames = track.getPreferences(ctx, "hostname");
						// The stored host list is split on "^", so "a^b" becomes {"a", "b"}.
						SslConnect.MZHOSTNAME = hostNames.split("\\^");
					}

					// 퍼블리셔 코드나 매체코드가 없으면 요청하지 않음
					if ("".equals(m_publisher) || "".equals(m_media)) {
						// Returning here sends no message, so the caller's listener is never
						// called for this request.
						return;
					}

					// Within the configuration period, only the package target list may be
					// requested. That happens only when "pkg_target_period" is stored and
					// "pkg_flag" is true; otherwise completion is reported without a request.
					if (currentTime < currentTimeSumPeriod) {

						boolean isTrack = false;

						MzLog.d("pkg_target_period : " + track.getPreferences(ctx, "pkg_target_period"));

						if (track.getPreferences(ctx, "pkg_target_period") != null
								&& !"".equals(track.getPreferences(ctx, "pkg_target_period"))) {

							MzLog.d("pkg_flag : " + track.getAppPreferencesBoolean(ctx, "pkg_flag"));

							isTrack = track.getAppPreferencesBoolean(ctx, "pkg_flag");
						}

						if (isTrack) {
							MzLog.i("패키지 타겟 리스트사용");

							Calendar cal = Calendar.getInstance();
							if (track.getPreferences(ctx, "pkg_target_period") != null
									&& !"".equals(track.getPreferences(ctx, "pkg_target_period"))) {

								long currentMille = cal.getTimeInMillis();
								long saveMille = Long.valueOf(track.getPreferences(ctx, "pkg_target_period"));

								MzLog.i("currentMille : " + currentMille);
								MzLog.i("saveMille : " + saveMille);

								// The list is requested once the saved time has passed. For
								// example, saveMille 5000 and currentMille 6000 send the request,
								// while currentMille 4000 only reports completion.
								if (currentMille > saveMille) {
									MzLog.i("패키지 타겟 리스트 요청");
									sendTagetRequestHandler.sendEmptyMessage(0);
								} else {
									// 요청할 시간이 아니면 바로 완료 처리
									MzLog.i("패키지 타겟 리스트 요청할 시간이 아님");
									requestConfCompleteHandler.sendEmptyMessage(0);
								}
							} else {
								MzLog.i("아무값도 없어 패키지 타겟 리스트 요청");
								sendTagetRequestHandler.sendEmptyMessage(0);
							}

						} else {
							MzLog.i("패키지 타겟 리스트 미사용");
							requestConfCompleteHandler.sendEmptyMessage(0);
						}

					} else {
						requestConfHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					if (MzLog.ISLOG) {
						e.printStackTrace();
					}
					MzLog.i("Exception :" + "패키지 타겟 리스트 요청");
					sendTagetRequestHandler.sendEmptyMessage(0);
				}
			}
		});
		confThread.start();
	}

	/**
	 * ad_id 파라미터를 가져옴
	 * 
	 * @param context
	 * @return
	 */
	public String getAdid(Context context) {

		// The id comes from getgoogleAdvertiseID, so it is the stored "ad_id" or the last cached
		// value.
		String strParam = "&d_adid=";

		strParam += getgoogleAdvertiseID(context);

		return strParam;
	}

	/**
	 * 랜덤 파라미터
	 * 
	 * @return
	 */
	public String getRandParam() {

		Random rd = new Random();

		// nextInt spans the whole int range, so negative values such as "&na=-42" occur.
		String strRand = "&na=" + Integer.toString((int) rd.nextInt());

		return strRand;
	}

	/**
	 * 어플리케이션 프리퍼런스를 받아오는 메소드
	 * 
	 * @param context
	 * @param pKey
	 * @param sKey
	 * @return
	 */
	public String getPreferences(Context context, String pKey, String sKey) {

		// pKey names the preference file; a missing sKey yields "".
		SharedPreferences pref = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);

		return pref.getString(sKey, "");
	}

	/**
	 * 어플리케이션 프리퍼런스 저장하는 메소드
	 * 
	 * @param context
	 * @param pKey
	 * @param sKey
	 * @param data
	 */
	public void savePreferences(Context context, String pKey, String sKey, String data) {
		SharedPreferences pref = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();
		editor.putString(sKey, data);
		// commit writes synchronously, so the calling thread waits until the value is stored.
		editor.commit();
	}

	/**
	 * 어플리케이션 프리퍼런스 저장 삭제
	 * 
	 * @param context
	 * @param pKey
	 * @param sKey
	 */
	public void removePreferences(Context context, String pKey, String sKey) {
		SharedPreferences pref = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();
		editor.remove(sKey);
		editor.commit();
	}

	/**
	 * 어플리케이션 전체 프리퍼런스 삭제
	 * 
	 * @param context
	 * @param pKey
	 */
	public void removeAllPreferences(Context context, String pKey) {
		SharedPreferences pref = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 디바이스의 계정 정보를 가져오기 위한 메소드
	 * 
	 * @param context
	 * @return
	 */
	public Account[] getAccount(Context context) {
		AccountManager manager = AccountManager.get(context);

		// Returns every account the app is allowed to see; the array may be empty.
		return manager.getAccounts();
	}

	/**
	 * 시간을 초로 바꾸는 메소드
	 * 
	 * @param dt
	 * @return
	 */
	public long getHHtoSec(String dt) {

		// Both strings are parsed with the same formatter, so the difference between them is the
		// seconds since midnight. For example, "01:02:03" gives 3723. Empty or unparsable input
		// returns -1.
		if ("".equals(dt.trim())) {
			return -1;
		}

		DateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

		Date d1 = null;
		Date d2 = null;
		try {
			d1 = formatter.parse("00:00:00");
			d2 = formatter.parse(dt);
		} catch (ParseException e) {
			if (MzLog.ISLOG) {
				e.printStackTrace();
			}
			return -1;

		} catch (Exception e) {
			if (MzLog.ISLOG) {
				e.printStackTrace();
			}
			return -1;
		}

		long diff = d2.getTime() - d1.getTime();

		return diff / 1000;
	}

	/**
	 * 저장된 위치 정보 사용 여부를 반환
	 * 
	 * @param context
	 * @return
	 */
	public String getIsGPS(Context context) {

		// Only a stored "1" yields "1"; a missing key reads as "" and yields "0".
		String isGpsUse = getPreferences(context, "Loaction", "Loaction");

		if (isGpsUse != null && "1".equals(isGpsUse)) {
			isGpsUse = "1";
		} else {
			isGpsUse = "0";
		}

		return isGpsUse;
	}

	/**
	 * 디바이스 이름을 가져오는 메소드
	 * 
	 * @return
	 */
	public String getModel() {

		String strModel = android.os.Build.MODEL;
		// Spaces are stripped, so a model "AB 12" becomes "AB12".
		strModel = strModel.replaceAll(" ", "");
		return strModel;
	}

	/**
	 * 디바이스 이름, 디바이스 OS, SDK 버전
	 * 
	 * @return
	 */
	public String getDeviceHeader() {
		// Joins the space-free model, the OS release and a fixed SDK marker with spaces.
		return getModel() + " " + Build.VERSION.RELEASE + " " + "Android " + "MezzoSDKVer" + "=2.0";
	}

	public void getMemory() {

		if (MzLog.ISLOG) {
		}

	}

	public interface AdViewCodeCompleteListener {
		public void AdViewCodeComplete(boolean isCheckInterval);
		public void AdViewCodeError(RequestNTCommon.CONNECTION isConnection);
	}

	/**
	 * The codes go into shared fields first because requestConf reads those fields when it is
	 * called; checkInterval gets these parameters.
	 */
	public void setAdViewCode(final Context ctx, final String publisher, final String media, final String section,
			final int media_type, final String codeType, final AdViewCodeCompleteListener listener) {

		m_publisher = publisher;
		m_media = media;
		m_section = section;

		final Handler adViewCodeCompleteHandler = new Handler() {
			@Override
			public void dispatchMessage(android.os.Message msg) {

				// msg.obj carries the Boolean result of checkInterval. The listener runs on the
				// looper of the thread that called setAdViewCode.
				final boolean isCheckInterval = (Boolean) msg.obj;
				listener.AdViewCodeComplete(isCheckInterval);

				super.dispatchMessage(msg);
			}
		};

		requestConf(ctx, media_type, codeType, new RequestConfCompleteListener() {

			@Override
			public void onReqeustConfComplete() {

				// checkInterval reads and writes preferences, so it runs on a fresh thread, and
				// its result comes back through the handler.
				Thread confThread = new Thread(new Runnable() {

					@Override
					public void run() {

						Message sendMsg = new Message();
						sendMsg.obj = checkInterval(ctx, publisher, media, section, media_type, codeType);
						adViewCodeCompleteHandler.sendMessage(sendMsg);
					}
				});

				confThread.start();
			}

			@Override
			public void onReqeustConfError(RequestNTCommon.CONNECTION isConnection) {
				listener.AdViewCodeError(isConnection);
			}

		});
	}
	/**
	 * 인터벌 콜방지
	 * 
	 * @param con
	 * @return
	 */
	private boolean checkInterval(Context con, String m_publisher, String m_media, String m_section, int mediaType, String codeType) {

		// Returns false only when a previous call time is stored for this exact code combination
		// and no more than the configured interval has passed since then. Otherwise it stores the
		// current time and returns true. For publisher "p", media "m", section "s", type 1 and
		// "java", the key is "ad_timepms_1_java".
		Track track = new Track();

		try {

			// The same pattern is used to store and to parse the time, so the stored string reads
			// back with one-second precision.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss", Locale.getDefault());
			Date date = new Date();
			String strDate = sf.format(date);

			String ad_code = "ad_time" + m_publisher + m_media + m_section + "_" + mediaType + "_" + codeType;

			if (!"".equals(track.getPreferences(con, ad_code))) {

				String pref_time = track.getPreferences(con, ad_code);

				if (pref_time == null || "".equals(pref_time)) {
					track.savePreferences(con, ad_code, strDate);
					return true;
				}

				// With a ParsePosition, an unparsable string returns null, so getTime throws. The
				// catch then returns true without storing a new time.
				Date startday = sf.parse(pref_time, new ParsePosition(0));
				long startTime = startday.getTime();

				Calendar cal = Calendar.getInstance();
				Date endDate = cal.getTime();
				long endTime = endDate.getTime();

				long mills = endTime - startTime;
				long sec = mills / 1000;

				MzLog.d("interval_sec : " + m_publisher + ", " + m_media + ", " + m_section + ", "
						+ mediaType + ", " + codeType);

				// A non-numeric interval also throws here and leads to true through the catch.
				int interval_sec = Integer.valueOf(track.getInterval(con, m_publisher, m_media, m_section,
						mediaType, codeType));
				MzLog.d("interval_sec : " + interval_sec);

				// 인터벌값이 0보다 크면 일정 시간 이후에만 통신
				if (interval_sec > 0) {
					// For example, with a 60-second interval and a last call 45 seconds ago, the
					// method logs 15 seconds remaining and returns false. At 61 seconds it stores
					// the new time and returns true. A refused call leaves the stored time
					// unchanged, so refusals do not extend the wait.
					if (sec <= interval_sec) {
						MzLog.i("It need interval Time (" + (interval_sec - sec) + ")sec");
						return false;
					} else {
						MzLog.i("sectime : " + sec);
					}
				} else {
					MzLog.i("interval pass");
				}
			}

			track.savePreferences(con, ad_code, strDate);

		} catch (Exception e) {
			if (MzLog.ISLOG) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * 스트링 확인
	 * 
	 * @param data
	 * @return
	 */
	public boolean stringCheck(String data) {

		if (data != null && !"".equals(data)) {
			return true;
		}

		return false;
	}

	/**
	 * API버전을 체크하여 구동 가능 여부를 반환
	 * 
	 * @return
	 */
	public boolean versionCheck() throws Exception {
		boolean enableFlag = false;
		int apiVersion = 0;
		String releaseVersion = "";
		apiVersion = android.os.Build.VERSION.SDK_INT;
		releaseVersion = android.os.Build.VERSION.RELEASE;

		MzLog.d("★★★★★★★");
		MzLog.d("★ Release Version : 4.4이상에서만 구동 가능");
		MzLog.d("★ API Version : "+ NOT_SUPPORTED_VERSION + "(KITKAT)이상에서만 구동 가능");
		MzLog.d("★ apiVersion : " + apiVersion);
		MzLog.d("★ releaseVersion : " + releaseVersion);
		MzLog.d("★★★★★★★");

		// For example, API level 19 gives true and 18 gives false.
		if(apiVersion > 0 && apiVersion >= NOT_SUPPORTED_VERSION) {
			enableFlag = true;
		}
		
		return enableFlag;
	}

	/**
	 * Logs one line with the version name, app label, package name and the three codes. If the
	 * lookup fails, the label stays "app".
	 */
	public void version(Context c, String ver_name, String pub, String media, String section) {
		String appName = "app";
		String pkgname = "app";

		try {
			pkgname = c.getPackageName();
			appName = (String) c.getPackageManager().getApplicationLabel(
					c.getPackageManager().getApplicationInfo(pkgname, 8192));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			Log.v("MZ_", "" + ver_name + " / " + appName + " / " + pkgname + " / 108 / 20201210" +" / 23" + " / 29" + " / " + pub + " " + media + " " + section);
		} catch (Exception e) {
		}
	}

}
