/*
 * Fetches full-screen ads from the ad server and opens InterstitialView to show them. The host
 * creates this view, calls one of the initalize overloads, sets listeners, then calls a Show
 * method. initalize reads the app's manifest meta-data and device facts. Each Show method checks
 * connectivity, then starts a background thread that builds a query URL, fetches an XML answer and
 * maps its error_code to a code on ManAdListner. On success the parsed ad fields go into instance
 * fields, which the launch methods send as Intent extras. A broadcast receiver is registered so
 * that results coming back from the ad screen reach the flicker and interstitial listeners.
 */
package com.dorretec.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dorretec.android.listner.ManAdListner;
import com.dorretec.android.listner.ManInterstitalListener;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.network.traceGPS;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AdInterstitialView extends View {

	// TAG,Default
	private String mTag = "AdInterstitialView";
	/**
	 * Default display width in pixels, filled by GetDisplayInfo. GetDeviceInfo picks the
	 * resolution suffix from it, so GetDisplayInfo must run first.
	 */
	private int m_displayWith = 0;
	private int m_displayHeight = 0;

	private Context mContext = null;
	/**
	 * Base endpoint for every request. Each request appends "/" plus the app ID plus a path and a
	 * query, e.g. app ID "abc" gives Domain + "/sdkinter.mezzo/abcinterstitial?...".
	 */
	private final String URL_INTERSTITIAL = ShareUtil.Domain + "/sdkinter.mezzo";

	private String m_strOsversion = null;// 기기의 고해상도,중간,저해상도를 구분하기 사용하는 변수
	private String m_strDeviceID = null;// 단말기 고유일련번호
	/**
	 * Sent as the os query value in every request.
	 */
	private final String m_strOS = "3";// Android

	/**
	 * 옵션 Value Set
	 */
	private String mUserAge = "";
	private String mUserGender = "";
	private String mdeviceVersion = "";
	private String mdeviceModel = "";
	private String mdeviceOS = "Android OS";

	/**
	 * Filled from a successful server answer and sent as the extras ca_type, click_url and house.
	 * Each field keeps its last answer's value until the next successful answer overwrites it.
	 */
	private String mclickActionType = "0";
	private String mclickURL = "";
	private String mhouse = "";

	private boolean mIsGPSUse = false;
	private boolean mDebug = false;
	// ****Publisher****

	private String strCetiID = "";
	/**
	 * Sent as the win_id extra. The standard request resets it to "interstitial", the window-ID
	 * request sets it to the caller's ID, and the 3D launch sets "interstitial2".
	 */
	private String minterWindowID = "interstitial";
	private String strAppID = "";

	private OnFlickerTypeListner mFlickerTypeListner = null;

	/**
	 * Timeouts in milliseconds for each ad request: 4 s to connect and 3 s to read.
	 */
	private int mConnectTimeOut = 4000;
	private int mReadTimeOut = 3000;

	/**
	 * Animation resource IDs, set only by the five-argument initalize and sent to the 3D ad screen
	 * as in_right, out_right, in_left and out_left. With the one-argument initalize they stay 0.
	 */
	private int res_inright;
	private int res_outright;
	private int res_inleft;
	private int res_outleft;

	private ManAdListner mManListner = null;
	private ManInterstitalListener mInterstitalLintener = null;

	/**
	 * Flicker receiver
	 */
	private BroadcastReceiver FlickerReceiver = null;

	/**
	 * Created only in init. The Show methods use it without a null check, so initalize must run
	 * before any Show call.
	 */
	private NetWork network = null;
	/**
	 * Filled from the answer's img_path_type, click_option and tracking_add_param elements, and
	 * sent as the extras p_type, click_opt and tarck_parm.
	 */
	private String mPathType = "";
	private String click_option = "";
	private String track_param = "";

	public AdInterstitialView(Context context) {
		super(context);

		mContext = context;
	}

	/**
	 * Setup for the 3D ad: stores the four animation resource IDs, then runs the shared init. The
	 * IDs are stored even when there is no context; init is skipped in that case.
	 */
	public void initalize(String appID, int inright, int outright, int inleft, int outleft) {
		res_inright = inright;
		res_outright = outright;
		res_inleft = inleft;
		res_outleft = outleft;

		if (mContext != null)
			init(mContext, appID);
	}

	/**
	 * Same setup as the five-argument overload, but leaves the animation resource IDs at 0.
	 */
	public void initalize(String appID) {
		if (mContext != null)
			init(mContext, appID);
	}
	

	/**
	 * A null argument is ignored, so an already set listener cannot be cleared through this
	 * setter.
	 */
	public void setManAdListner(ManAdListner mal) {
		if (mal != null) {
			mManListner = mal;
		}
	}

	public void setInterstitalListener(ManInterstitalListener ial) {
		if (ial != null) {
			mInterstitalLintener = ial;
		}
	}

	public String getUserAge() {
		return mUserAge;
	}

	public String GetCetiID() {
		return strCetiID;
	}
	
	public String GetAppID() {
		return strAppID;
	}
	
	
	private String GetDeviceSerialNumber() {
		return m_strDeviceID;
	}

	private String GetDeviceOSVersion() {
		return m_strOsversion;
	}

	public void setUserAge(String strUserAge) {
		mUserAge = strUserAge;
	}

	public String getUserGender() {
		return mUserGender;
	}

	/**
	 * @param mUserGender
	 */
	public void setUserGender(String mUserGender) {
		this.mUserGender = mUserGender;
	}

	/**
	 * @param context
	 * @param appID
	 */
	private void init(Context context, String appID) {
		// Reads optional entries from this app's own manifest meta-data, then turns on location
		// lookup if asked and collects display and OS facts. Any exception is caught and leaves
		// the defaults in place, e.g. a missing package (NameNotFoundException) or a metaData
		// entry of an odd type. It is logged only if debug mode was already on.
		strAppID = appID;

		network = new NetWork(context);
		ApplicationInfo ainfo = null;
		try {
			ainfo = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);

			if (ainfo != null) {

				// The meta-data and its entries are optional; a missing one leaves its default.
				Object oj = ainfo.metaData != null ? ainfo.metaData.get("MEZZO_WINDOW_ID") : null;
				// The MEZZO_WINDOW_ID entry, of any type, is kept as text for GetCetiID. A missing
				// entry or missing meta-data gives "".
				strCetiID = oj != null ? oj.toString() : "";

				Object goj = ainfo.metaData != null ? ainfo.metaData.get("GPS_USE") : null;
				// Only the text "1" turns location on. Integer meta-data 1 becomes "1" through
				// toString and enables it, while a boolean true becomes "true" and leaves it off.
				if (goj != null && goj.toString().equalsIgnoreCase("1")) {
					mIsGPSUse = true;
				}
				// DEBUG_MODE is read before the location lookup, so that call and the logging
				// below already see the flag.
				Object doj = ainfo.metaData != null ? ainfo.metaData.get("DEBUG_MODE") : null;
				if (doj != null) {
					String str = doj.toString();
					if (str.equals("1"))
						mDebug = true;
				}

				// START - GPS info
				if (mIsGPSUse)
					traceGPS.GetDeviceLocation(mContext, mDebug);

				// END - GPS info

				/**
				 * 디스플레이 사이즈 가져오기.
				 */
				GetDisplayInfo();
				// Must follow GetDisplayInfo, because GetDeviceInfo reads m_displayWith to choose
				// the resolution suffix.
				GetDeviceInfo();

			} else {
				if (mDebug)
					Log.e("ADSDK", "Fail getPackageInfo ");
			}

		} catch (Exception e) {
			ainfo = null;
			if (mDebug)
				Log.e("ADSDK", "Publisher load fail : " + e.toString());
		}

	}

	/**
	 * InterstitialView 실행
	 */
	public void ShowInterstitialView() {
		// Without a connection, no thread is started and -100 is reported on the caller's thread.
		// With a connection, the result arrives later on the request thread.
		if (network.IsNetWorkConnected()) {
			SendRequestInterstitial(false);
		} else {
			if (mManListner != null) {
				mManListner.onFailedToReceive(this, -100);
			}
		}
	}

	/**
	 * 화면이동 전면광고
	 * 
	 * @param windowid
	 */
	public void ShowInterstitalView_WinID(String windowid) {

		// A null or empty window ID does nothing at all, not even a failure callback.
		if ((windowid != null) && (windowid.length() > 0)) {
			if (network.IsNetWorkConnected()) {
				SendRequestInterstitial(windowid);
			} else {
				if (mManListner != null) {
					mManListner.onFailedToReceive(this, -100);
				}
			}
		}
	}
	
	/**
	 * InterstitialView_Ad 실행
	 */
	public void ShowInterstitialView_Ad() {
		// Same request as ShowInterstitialView. Passing true makes the launch register the result
		// receiver even when no interstitial listener is set.
		if (network.IsNetWorkConnected()) {
			SendRequestInterstitial(true);
		} else {
			if (mManListner != null) {
				mManListner.onFailedToReceive(this, -100);
			}
		}
	}

	/**
	 * 입체전면광고
	 * 
	 * @param bnext
	 */
	public void ShowFrontView(boolean bnext) {
		// 3D request, always with type 1. bnext is sent to the ad screen and also decides which
		// flicker code a failed request produces.
		if (network.IsNetWorkConnected()) {
			SendRequestInterstitial(1, bnext);
		} else {
			if (mManListner != null) {
				mManListner.onFailedToReceive(this, -100);
			}
		}
	}

	/**
	 * Lets the host drop the result receiver. Otherwise it stays registered on mContext until a
	 * result arrives with an interstitial listener set, or until the next registration replaces
	 * it.
	 */
	public void finalize_unregReciver() {
		if (FlickerReceiver != null) {
			unregisterFlickerReceiver();
		}
	}

	/**
	 * Reports request failures to the flicker type listener on the main thread
	 * 
	 */
	final Handler mHandler = new Handler() {
		// Runs on the looper of the thread that created this view, because the no-argument Handler
		// binds to it. The flicker listener therefore hears about failures there, not on the
		// request thread. Messages are only posted when that listener is set. Message 0 maps to -1
		// (3D, bnext true), 1 to -2 (3D, bnext false), and 2 to -3 (standard or window-ID
		// request).
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mFlickerTypeListner.onFlickerType(AdInterstitialView.this,
						-1);
				break;
			case 1:
				mFlickerTypeListner.onFlickerType(AdInterstitialView.this,
						-2);
				break;
			case 2:
				mFlickerTypeListner.onFlickerType(AdInterstitialView.this,
						-3);
				break;

			}
		}
	};

	/**
	 * 3D ad request on a new thread. It sends a GET to the "<appid>interstitial2" path and maps
	 * the answer to ManAdListner codes. On success it opens the ad screen with type and bnext
	 * through the 3D StartinterstitialView.
	 */
	private void SendRequestInterstitial(final int type, final boolean bnext) {

		new Thread() {
			public void run() {
				try {
					GetDeviceSerialNumber();
					String appid = GetAppID();

					// Example: app ID "abc" gives "/abcinterstitial2?" + ad-ID parameters +
					// "&os=3&age=..&gender=..&ratitude=<lat>&longitude=<lon>" + device info.
					// Latitude and longitude come from traceGPS's static fields, so they hold
					// whatever the last lookup stored.
					String strParam = "/" + appid + "interstitial2?"
							+ ShareUtil.getGoogleAdvertiseIDParameter2(mContext) + "&os="
							+ m_strOS;

					strParam = strParam + "&age=" + mUserAge + "&gender="
							+ mUserGender;
					strParam = strParam + "&ratitude="
							+ traceGPS.m_strlatitude + "&longitude="
							+ traceGPS.m_strlongitude;
					strParam = strParam + ShareUtil.getDeviceInfo(mContext, "2");

					// URL
					URL text = new URL(URL_INTERSTITIAL + strParam);
					HttpURLConnection connection = (HttpURLConnection) text
							.openConnection();

					// Built from the values GetDeviceInfo filled, e.g. model "M1" on release
					// "4.4.2" gives "M1 4.4.2 Android OS" plus the SDK version tag.
					String header = mdeviceModel + " " + mdeviceVersion
							+ " " + mdeviceOS + " MezzoSDKVer=1.0";

					connection.setRequestProperty("User-Agent", header);
					connection.setConnectTimeout(mConnectTimeOut);
					connection.setReadTimeout(mReadTimeOut);

					// The request is performed here. Any status other than 200 yields -200 without
					// reading a body. Timeouts and I/O errors jump to the catch block.
					int resCode = connection.getResponseCode();

					if (resCode == 200) {
						InputStream isText = connection.getInputStream();

						InputSource is = new InputSource(isText);
						is.setEncoding("UTF-8");

						DocumentBuilderFactory dbf = DocumentBuilderFactory
								.newInstance();
						// Reject DOCTYPE declarations where the parser supports it
						try {
							// A parser that does not know this feature throws. That exception is
							// ignored and parsing goes on without the setting.
							dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (Exception ignored) {
						}
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(is);
						// normalize joins adjacent text nodes, so each element's whole text sits
						// in its first child, which the item(0) reads below rely on.
						doc.getDocumentElement().normalize();

						NodeList nodeList = doc.getElementsByTagName("ADInfo");

						// ADInfo elements are handled in document order. The first one with error
						// code 0 launches the ad and returns. Failure codes call back and
						// continue, so one answer can produce several callbacks. An unknown code
						// produces none.
						for (int i = 0; i < nodeList.getLength(); i++) {
							Node node = nodeList.item(i);
							Element fstElmnt = (Element) node;

							// Reads the text of the first error_code element. A missing or empty
							// element causes a NullPointerException, which the catch block reports
							// as -200.
							NodeList event_errcodeList = fstElmnt
									.getElementsByTagName("error_code");
							Element id0Element = (Element) event_errcodeList
									.item(0);
							event_errcodeList = id0Element.getChildNodes();
							String errorCode = ((Node) event_errcodeList.item(
									0)).getNodeValue();

							// Mapping of error codes: "0" succeeds; "1" gives -300, "2" gives
							// -400, "3" gives -500, "4" gives -600, and "5" gives -700.
							if (errorCode != null && errorCode.length() > 0) {
								if (errorCode.equalsIgnoreCase("0")) {

									NodeList event_versionList = fstElmnt
											.getElementsByTagName("version");
									Element idElement = (Element) event_versionList
											.item(0);
									event_versionList = idElement
											.getChildNodes();
									((Node) event_versionList
											.item(0)).getNodeValue();

									NodeList event_rtimeList = fstElmnt
											.getElementsByTagName("rotatetime");
									Element id2Element = (Element) event_rtimeList
											.item(0);
									event_rtimeList = id2Element
											.getChildNodes();
									((Node) event_rtimeList
											.item(0)).getNodeValue();

									NodeList event_randingList = fstElmnt
											.getElementsByTagName("randing_url");
									Element id3Element = (Element) event_randingList
											.item(0);
									event_randingList = id3Element
											.getChildNodes();
									// Becomes the weburl extra. A null or empty value makes
									// StartinterstitialView return without launching, even though
									// code 0 has already been reported.
									String rand_url = ((Node) event_randingList
											.item(0)).getNodeValue();

									NodeList event_endtimeList = fstElmnt
											.getElementsByTagName("end_datetime");
									Element id4Element = (Element) event_endtimeList
											.item(0);
									event_endtimeList = id4Element
											.getChildNodes();
									((Node) event_endtimeList
											.item(0)).getNodeValue();

									// cmp_no, ads_no and img_no are sent as extras of the same
									// names. Like every element read here except
									// tracking_add_param, a missing one throws and ends as -200.
									NodeList event_cmpList = fstElmnt
											.getElementsByTagName("cmp_no");
									Element id5Element = (Element) event_cmpList
											.item(0);
									event_cmpList = id5Element.getChildNodes();
									String cmp_no = ((Node) event_cmpList
											.item(0)).getNodeValue();

									NodeList event_adsList = fstElmnt
											.getElementsByTagName("ads_no");
									Element id6Element = (Element) event_adsList
											.item(0);
									event_adsList = id6Element.getChildNodes();
									String ads_no = ((Node) event_adsList
											.item(0)).getNodeValue();

									NodeList event_imgnoList = fstElmnt
											.getElementsByTagName("img_no");
									Element id7Element = (Element) event_imgnoList
											.item(0);
									event_imgnoList = id7Element.getChildNodes();
									String img_no = ((Node) event_imgnoList
											.item(0)).getNodeValue();

									NodeList event_cationList = fstElmnt
											.getElementsByTagName("click_action_type");
									Element id8Element = (Element) event_cationList
											.item(0);
									event_cationList = id8Element
											.getChildNodes();
									// Kept in fields rather than locals because
									// StartinterstitialView reads these values from the fields.
									mclickActionType = ((Node) event_cationList
											.item(0)).getNodeValue();

									NodeList event_clcikList = fstElmnt
											.getElementsByTagName("click_url");
									Element id9Element = (Element) event_clcikList
											.item(0);
									event_clcikList = id9Element.getChildNodes();
									mclickURL = ((Node) event_clcikList.item(0))
											.getNodeValue();

									NodeList event_houseList = fstElmnt
											.getElementsByTagName("house");
									Element id10Element = (Element) event_houseList
											.item(0);
									event_houseList = id10Element
											.getChildNodes();
									mhouse = ((Node) event_houseList.item(0))
											.getNodeValue();

									NodeList imgpath_List = fstElmnt
											.getElementsByTagName("img_path_type");
									Element id11Element = (Element) imgpath_List
											.item(0);
									imgpath_List = id11Element
											.getChildNodes();
									mPathType = ((Node) imgpath_List
											.item(0)).getNodeValue();

									NodeList clkopt_List = fstElmnt
											.getElementsByTagName("click_option");
									Element id12Element = (Element) clkopt_List
											.item(0);
									clkopt_List = id12Element
											.getChildNodes();
									click_option = ((Node) clkopt_List
											.item(0)).getNodeValue();

									// tracking_add_param is optional
									try {
										// When tracking_add_param is absent, the exception is
										// swallowed and track_param keeps its earlier value, which
										// starts as "".
										NodeList track_List = fstElmnt
												.getElementsByTagName("tracking_add_param");
										Element id13Element = (Element) track_List
												.item(0);
										track_List = id13Element
												.getChildNodes();
										track_param = ((Node) track_List
												.item(0)).getNodeValue();

									} catch (Exception e) {

									}

									// Success is also reported through onFailedToReceive, with
									// code 0, before the ad screen starts.
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														0);
									}
									// This launch sets the window ID to "interstitial2" and always
									// registers the result receiver, whatever listeners are set.
									StartinterstitialView(rand_url, type,
											bnext, appid, cmp_no, ads_no,
											img_no);
									return;

								}
								// 시스템 장애
								else if (errorCode.equalsIgnoreCase("1")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-300);
									}
									// 필수 파라미터 불충분
								} else if (errorCode.equalsIgnoreCase("2")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-400);
									}
									// PublisherId/SiteId가 맞지 않으경우
								} else if (errorCode.equalsIgnoreCase("3")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-500);
									}
									// os버젼이 잘못된경우
								} else if (errorCode.equalsIgnoreCase("4")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-600);
									}
								}
								// 해당 광고가 없음.
								else if (errorCode.equalsIgnoreCase("5")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-700);
									}
								}

							}
						}// XML Parser for
					} else {
						// A non-200 status gives -200 but posts no flicker message, unlike the
						// exception path below.
						if (mManListner != null) {
							mManListner.onFailedToReceive(
									AdInterstitialView.this,
									-200);
						}
					}

				} catch (final Exception e) {

					// Any exception ends here: a bad URL, a timeout, a parse error or a missing
					// required element. The flicker listener gets message 0 when bnext is true and
					// 1 otherwise, then ManAdListner gets -200.
					if (mFlickerTypeListner != null) {
						if (bnext) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}

					}

					if (mManListner != null) {
						mManListner.onFailedToReceive(AdInterstitialView.this,
								-200);
					}
				}

			}
		}.start();
	}

	/**
	 * Standard request, with the same URL, parsing and code mapping as the 3D request but with the
	 * "interstitial?" path. check is passed on to decide whether the launch registers the result
	 * receiver.
	 */
	private void SendRequestInterstitial(final boolean check) {

		new Thread() {
			public void run() {
				try {
					// The standard window ID, as a 3D or window-ID request may have set another.
					minterWindowID = "interstitial";

					GetDeviceSerialNumber();
					String appid = GetAppID();

					String strParam = "/" + appid
							+ "interstitial?"
							+ ShareUtil.getGoogleAdvertiseIDParameter2(mContext) + "&os="
							+ m_strOS;

					
					strParam = strParam + "&age=" + mUserAge + "&gender="
							+ mUserGender;
					strParam = strParam + "&ratitude="
							+ traceGPS.m_strlatitude + "&longitude="
							+ traceGPS.m_strlongitude;
					strParam = strParam + ShareUtil.getDeviceInfo(mContext, "2");

					// URL
					Logger.print(4, mTag, URL_INTERSTITIAL + strParam);
					URL text = new URL(URL_INTERSTITIAL + strParam);
					HttpURLConnection connection = (HttpURLConnection) text
							.openConnection();
					String header = mdeviceModel + " " + mdeviceVersion
							+ " " + mdeviceOS + " MezzoSDKVer=1.0";

					connection.setRequestProperty("User-Agent", header);
					connection.setConnectTimeout(mConnectTimeOut);
					connection.setReadTimeout(mReadTimeOut);

					int resCode = connection.getResponseCode();

					if (resCode == 200) {
						InputStream isText = connection.getInputStream();

						InputSource is = new InputSource(isText);
						is.setEncoding("UTF-8");

						DocumentBuilderFactory dbf = DocumentBuilderFactory
								.newInstance();
						// Reject DOCTYPE declarations where the parser supports it
						try {
							dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (Exception ignored) {
						}
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(is);
						doc.getDocumentElement().normalize();

						NodeList nodeList = doc.getElementsByTagName("ADInfo");

						for (int i = 0; i < nodeList.getLength(); i++) {
							Node node = nodeList.item(i);
							// Each ADInfo element is read exactly as in the 3D request: the first
							// code 0 launches and returns, and other codes call back and continue.
							Element fstElmnt = (Element) node;

							NodeList event_errcodeList = fstElmnt
									.getElementsByTagName("error_code");
							Element id0Element = (Element) event_errcodeList
									.item(0);
							event_errcodeList = id0Element.getChildNodes();
							String errorCode = ((Node) event_errcodeList.item(
									0)).getNodeValue();

							if (errorCode != null && errorCode.length() > 0) {
								if (errorCode.equalsIgnoreCase("0")) {

									NodeList event_versionList = fstElmnt
											.getElementsByTagName("version");
									Element idElement = (Element) event_versionList
											.item(0);
									event_versionList = idElement
											.getChildNodes();
									((Node) event_versionList
											.item(0)).getNodeValue();

									NodeList event_rtimeList = fstElmnt
											.getElementsByTagName("rotatetime");
									Element id2Element = (Element) event_rtimeList
											.item(0);
									event_rtimeList = id2Element
											.getChildNodes();
									((Node) event_rtimeList
											.item(0)).getNodeValue();

									NodeList event_randingList = fstElmnt
											.getElementsByTagName("randing_url");
									Element id3Element = (Element) event_randingList
											.item(0);
									event_randingList = id3Element
											.getChildNodes();
									String rand_url = ((Node) event_randingList
											.item(0)).getNodeValue();

									NodeList event_endtimeList = fstElmnt
											.getElementsByTagName("end_datetime");
									Element id4Element = (Element) event_endtimeList
											.item(0);
									event_endtimeList = id4Element
											.getChildNodes();
									((Node) event_endtimeList
											.item(0)).getNodeValue();

									NodeList event_cmpList = fstElmnt
											.getElementsByTagName("cmp_no");
									Element id5Element = (Element) event_cmpList
											.item(0);
									event_cmpList = id5Element.getChildNodes();
									String cmp_no = ((Node) event_cmpList
											.item(0)).getNodeValue();

									NodeList event_adsList = fstElmnt
											.getElementsByTagName("ads_no");
									Element id6Element = (Element) event_adsList
											.item(0);
									event_adsList = id6Element.getChildNodes();
									String ads_no = ((Node) event_adsList
											.item(0)).getNodeValue();

									NodeList event_imgnoList = fstElmnt
											.getElementsByTagName("img_no");
									Element id7Element = (Element) event_imgnoList
											.item(0);
									event_imgnoList = id7Element.getChildNodes();
									String img_no = ((Node) event_imgnoList
											.item(0)).getNodeValue();

									NodeList event_cationList = fstElmnt
											.getElementsByTagName("click_action_type");
									Element id8Element = (Element) event_cationList
											.item(0);
									event_cationList = id8Element
											.getChildNodes();
									mclickActionType = ((Node) event_cationList
											.item(0)).getNodeValue();

									NodeList event_clcikList = fstElmnt
											.getElementsByTagName("click_url");
									Element id9Element = (Element) event_clcikList
											.item(0);
									event_clcikList = id9Element.getChildNodes();
									mclickURL = ((Node) event_clcikList.item(0))
											.getNodeValue();

									NodeList event_houseList = fstElmnt
											.getElementsByTagName("house");
									Element id10Element = (Element) event_houseList
											.item(0);
									event_houseList = id10Element
											.getChildNodes();
									mhouse = ((Node) event_houseList.item(0))
											.getNodeValue();

									NodeList imgpath_List = fstElmnt
											.getElementsByTagName("img_path_type");
									Element id11Element = (Element) imgpath_List
											.item(0);
									imgpath_List = id11Element
											.getChildNodes();
									mPathType = ((Node) imgpath_List
											.item(0)).getNodeValue();

									NodeList clkopt_List = fstElmnt
											.getElementsByTagName("click_option");
									Element id12Element = (Element) clkopt_List
											.item(0);
									clkopt_List = id12Element
											.getChildNodes();
									click_option = ((Node) clkopt_List
											.item(0)).getNodeValue();

									// tracking_add_param is optional
									try {
										NodeList track_List = fstElmnt
												.getElementsByTagName("tracking_add_param");
										Element id13Element = (Element) track_List
												.item(0);
										track_List = id13Element
												.getChildNodes();
										track_param = ((Node) track_List
												.item(0)).getNodeValue();

									} catch (Exception e) {

									}
									
									// As in the 3D request, code 0 reaches onFailedToReceive
									// before the launch.
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														0);
									}
									// Launches with the current minterWindowID, set by the
									// request that got this answer.
									StartinterstitialView(rand_url, appid,
											cmp_no, ads_no, img_no, check);
									return;

								}
								// 시스템 장애
								else if (errorCode.equalsIgnoreCase("1")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-300);
									}
									// 필수 파라미터 불충분
								} else if (errorCode.equalsIgnoreCase("2")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-400);
									}
									// PublisherId/SiteId가 맞지 않으경우
								} else if (errorCode.equalsIgnoreCase("3")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-500);
									}
									// os버젼이 잘못된경우
								} else if (errorCode.equalsIgnoreCase("4")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-600);
									}
								}
								// 해당 광고가 없음.
								else if (errorCode.equalsIgnoreCase("5")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-700);
									}
								}

							}
						}// XML Parser for
					} else {
						if (mManListner != null) {
							mManListner.onFailedToReceive(
									AdInterstitialView.this,
									-200);
						}
					}
					 
				} catch (final Exception e) {

					// Failures here always post message 2, so the flicker listener gets -3
					// whatever check was.
					if (mFlickerTypeListner != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
					if (mManListner != null) {
						mManListner.onFailedToReceive(AdInterstitialView.this,
								-200);
					}
				}
				
			}
		}.start();
	}

	/**
	 * Window-ID request: the path is the app ID directly followed by the window ID, e.g. appid
	 * "abc" and winID "promo" give "/abcpromo?".
	 */
	private void SendRequestInterstitial(final String winID) {

		new Thread() {
			public void run() {
				try {

					// Set before the response arrives, so the launch after a success passes this
					// ID as win_id.
					minterWindowID = winID;

					GetDeviceSerialNumber();
					String appid = GetAppID();

					String strParam = "/" + appid + winID
							+ "?"
							+ ShareUtil.getGoogleAdvertiseIDParameter2(mContext) + "&os="
							+ m_strOS;
					
					strParam = strParam + "&age=" + mUserAge + "&gender="
							+ mUserGender;
					strParam = strParam + "&ratitude="
							+ traceGPS.m_strlatitude + "&longitude="
							+ traceGPS.m_strlongitude;
					strParam = strParam + ShareUtil.getDeviceInfo(mContext, "2");


					// URL
					URL text = new URL(URL_INTERSTITIAL + strParam);
					HttpURLConnection connection = (HttpURLConnection) text
							.openConnection();

					String header = mdeviceModel + " " + mdeviceVersion
							+ " " + mdeviceOS + " MezzoSDKVer=1.0";

					connection.setRequestProperty("User-Agent", header);
					connection.setConnectTimeout(mConnectTimeOut);
					connection.setReadTimeout(mReadTimeOut);

					int resCode = connection.getResponseCode();

					if (resCode == 200) {
						InputStream isText = connection.getInputStream();

						InputSource is = new InputSource(isText);
						is.setEncoding("UTF-8");

						DocumentBuilderFactory dbf = DocumentBuilderFactory
								.newInstance();
						// Reject DOCTYPE declarations where the parser supports it
						try {
							dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (Exception ignored) {
						}
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(is);
						doc.getDocumentElement().normalize();

						NodeList nodeList = doc.getElementsByTagName("ADInfo");

						for (int i = 0; i < nodeList.getLength(); i++) {
							Node node = nodeList.item(i);
							Element fstElmnt = (Element) node;

							NodeList event_errcodeList = fstElmnt
									.getElementsByTagName("error_code");
							Element id0Element = (Element) event_errcodeList
									.item(0);
							event_errcodeList = id0Element.getChildNodes();
							String errorCode = ((Node) event_errcodeList.item(
									0)).getNodeValue();

							if (errorCode != null && errorCode.length() > 0) {
								if (errorCode.equalsIgnoreCase("0")) {

									NodeList event_versionList = fstElmnt
											.getElementsByTagName("version");
									Element idElement = (Element) event_versionList
											.item(0);
									event_versionList = idElement
											.getChildNodes();
									((Node) event_versionList
											.item(0)).getNodeValue();

									NodeList event_rtimeList = fstElmnt
											.getElementsByTagName("rotatetime");
									Element id2Element = (Element) event_rtimeList
											.item(0);
									event_rtimeList = id2Element
											.getChildNodes();
									((Node) event_rtimeList
											.item(0)).getNodeValue();

									NodeList event_randingList = fstElmnt
											.getElementsByTagName("randing_url");
									Element id3Element = (Element) event_randingList
											.item(0);
									event_randingList = id3Element
											.getChildNodes();
									String rand_url = ((Node) event_randingList
											.item(0)).getNodeValue();

									NodeList event_endtimeList = fstElmnt
											.getElementsByTagName("end_datetime");
									Element id4Element = (Element) event_endtimeList
											.item(0);
									event_endtimeList = id4Element
											.getChildNodes();
									((Node) event_endtimeList
											.item(0)).getNodeValue();

									NodeList event_cmpList = fstElmnt
											.getElementsByTagName("cmp_no");
									Element id5Element = (Element) event_cmpList
											.item(0);
									event_cmpList = id5Element.getChildNodes();
									String cmp_no = ((Node) event_cmpList
											.item(0)).getNodeValue();

									NodeList event_adsList = fstElmnt
											.getElementsByTagName("ads_no");
									Element id6Element = (Element) event_adsList
											.item(0);
									event_adsList = id6Element.getChildNodes();
									String ads_no = ((Node) event_adsList
											.item(0)).getNodeValue();

									NodeList event_imgnoList = fstElmnt
											.getElementsByTagName("img_no");
									Element id7Element = (Element) event_imgnoList
											.item(0);
									event_imgnoList = id7Element.getChildNodes();
									String img_no = ((Node) event_imgnoList
											.item(0)).getNodeValue();

									NodeList event_cationList = fstElmnt
											.getElementsByTagName("click_action_type");
									Element id8Element = (Element) event_cationList
											.item(0);
									event_cationList = id8Element
											.getChildNodes();
									mclickActionType = ((Node) event_cationList
											.item(0)).getNodeValue();

									NodeList event_clcikList = fstElmnt
											.getElementsByTagName("click_url");
									Element id9Element = (Element) event_clcikList
											.item(0);
									event_clcikList = id9Element.getChildNodes();
									mclickURL = ((Node) event_clcikList.item(0))
											.getNodeValue();

									NodeList event_houseList = fstElmnt
											.getElementsByTagName("house");
									Element id10Element = (Element) event_houseList
											.item(0);
									event_houseList = id10Element
											.getChildNodes();
									mhouse = ((Node) event_houseList.item(0))
											.getNodeValue();

									NodeList imgpath_List = fstElmnt
											.getElementsByTagName("img_path_type");
									Element id11Element = (Element) imgpath_List
											.item(0);
									imgpath_List = id11Element
											.getChildNodes();
									mPathType = ((Node) imgpath_List
											.item(0)).getNodeValue();

									NodeList clkopt_List = fstElmnt
											.getElementsByTagName("click_option");
									Element id12Element = (Element) clkopt_List
											.item(0);
									clkopt_List = id12Element
											.getChildNodes();
									click_option = ((Node) clkopt_List
											.item(0)).getNodeValue();

									// tracking_add_param is optional
									try {
										NodeList track_List = fstElmnt
												.getElementsByTagName("tracking_add_param");
										Element id13Element = (Element) track_List
												.item(0);
										track_List = id13Element
												.getChildNodes();
										track_param = ((Node) track_List
												.item(0)).getNodeValue();

									} catch (Exception e) {

									}
									
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														0);
									}
									// false means the result receiver is registered only if an
									// interstitial listener is set.
									StartinterstitialView(rand_url, appid,
											cmp_no, ads_no, img_no, false);
									return;

								}
								// 시스템 장애
								else if (errorCode.equalsIgnoreCase("1")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-300);
									}
									// 필수 파라미터 불충분
								} else if (errorCode.equalsIgnoreCase("2")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-400);
									}
									// PublisherId/SiteId가 맞지 않으경우
								} else if (errorCode.equalsIgnoreCase("3")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-500);
									}
									// os버젼이 잘못된경우
								} else if (errorCode.equalsIgnoreCase("4")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-600);
									}
								}
								// 해당 광고가 없음.
								else if (errorCode.equalsIgnoreCase("5")) {
									if (mManListner != null) {
										mManListner
												.onFailedToReceive(
														AdInterstitialView.this,
														-700);
									}
								}

							}
						}// XML Parser for
					} else {
						if (mManListner != null) {
							mManListner.onFailedToReceive(
									AdInterstitialView.this,
									-200);
						}
					}

				} catch (final Exception e) {

					// As in the standard request, a failure posts message 2, i.e. flicker code -3.
					if (mFlickerTypeListner != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
					if (mManListner != null) {
						mManListner.onFailedToReceive(AdInterstitialView.this,
								-200);
					}
				}
			}
		}.start();

	}

	/**
	 * 디바이스 Display Info
	 * 
	 * 
	 */
	private void GetDisplayInfo() {
		// Pixel size of the default display. Only the width feeds the resolution suffix.
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		int dw = disp.getWidth();
		int dh = disp.getHeight();

		m_displayWith = dw;
		m_displayHeight = dh;

	}

	/**
	 * os 버젼/ 디바이스 모델 정보
	 * 
	 * 
	 */
	private void GetDeviceInfo() {
		// mdeviceVersion keeps the full release string for the User-Agent, while strVersion is cut
		// to at most three characters for m_strOsversion.
		String strVersion = Build.VERSION.RELEASE;
		mdeviceVersion = strVersion;
		mdeviceModel = Build.MODEL;

		if (strVersion.length() > 3) {
			strVersion = strVersion.substring(0, 3);
		}
		/**
		 * dipswitch + AOS버전 + 리소스 폴더 판단값 displayWidth 480 --> 2 (고 해상도) displayWidth
		 * 320 --> 1 (중간 해상도) displayWidth 240 --> 0 (저 해상도)
		 */
		String strIndex = "";

		// Only exact widths match: 240 gives "_0", 320 gives "_1" and 480 gives "_2". Any other
		// width, e.g. 1080, falls back to "_1".
		if (m_displayWith == 240) {
			strIndex = "_0";
		} else if (m_displayWith == 320) {
			strIndex = "_1";
		} else if (m_displayWith == 480) {
			strIndex = "_2";

		} else {
			strIndex = "_1";

		}

		// E.g. release "4.4.2" at width 480 gives "A4.4_2", and release "10" at width 1080 gives
		// "A10_1".
		m_strOsversion = "A" + strVersion + strIndex;

	}

	/**
	 * Registers the flicker receiver
	 */
	private void registerFlickerReceiver() {
		IntentFilter filter = new IntentFilter("com.dorretec.android.action.FLICKER");
		// Any earlier receiver is dropped first, so repeated launches do not leave several
		// receivers that each deliver the same result.
		unregisterFlickerReceiver();
		FlickerReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// The opr_type int extra, 0 when absent, is passed unchanged to both listeners.
				int nOperationType = intent.getIntExtra("opr_type", 0);

				if (mFlickerTypeListner != null)
					mFlickerTypeListner.onFlickerType(
							AdInterstitialView.this, nOperationType);

				// The receiver removes itself after the first result only when an interstitial
				// listener is set. Otherwise it keeps receiving.
				if (mInterstitalLintener != null) {
					mInterstitalLintener.onInterstitalToReceive(
							AdInterstitialView.this, nOperationType);
					unregisterFlickerReceiver();
				}

			}
		};
		// From API 33 the registration states whether the receiver is exported.
		// RECEIVER_NOT_EXPORTED keeps out broadcasts sent by other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(FlickerReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(FlickerReceiver, filter);
		}
	}

	/**
	 * unregister flicker receiver
	 */
	private void unregisterFlickerReceiver() {
		if (FlickerReceiver != null) {

			try {
				// The field is cleared only after a successful unregister. If unregisterReceiver
				// throws IllegalArgumentException, the field stays set and only a stack trace is
				// printed.
				mContext.unregisterReceiver(FlickerReceiver);
				FlickerReceiver = null;
			} catch (IllegalArgumentException e) {
				if (e.getMessage().indexOf("Receiver not registered") >= 0) {
					// Receiver was already unregistered.
					e.printStackTrace();
				} else {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * InterstitalView
	 * 
	 * @param randingURL
	 */
	public void StartinterstitialView(String randingURL, String appid,
			String cmp_no, String ads_no, String img_no, boolean bcheck) {

		// A null or empty landing URL means nothing is launched and no receiver is registered.
		if (randingURL == null || randingURL.length() <= 0)
			return;

		// bcheck is true only from ShowInterstitialView_Ad, which always registers. Otherwise
		// registering needs an interstitial listener.
		if (bcheck) {
			registerFlickerReceiver();
		} else {
			if (mInterstitalLintener != null) {
				registerFlickerReceiver();
			}

		}
		Intent intent = null;
		// The intent carries the landing URL, ad IDs, window ID and click data of the last
		// successful answer.
		intent = new Intent(mContext, InterstitialView.class);
		intent.putExtra("weburl", randingURL);
		intent.putExtra("appid", appid);
		intent.putExtra("cmp_no", cmp_no);
		intent.putExtra("ads_no", ads_no);
		intent.putExtra("img_no", img_no);
		intent.putExtra("win_id", minterWindowID);
		intent.putExtra("ca_type", mclickActionType);
		intent.putExtra("click_url", mclickURL);
		intent.putExtra("house", mhouse);
		intent.putExtra("p_type", mPathType);
		intent.putExtra("click_opt", click_option);
		intent.putExtra("tarck_parm", track_param);

		// NEW_TASK allows starting from a non-Activity context. CLEAR_TOP with SINGLE_TOP hands
		// the new intent to an existing InterstitialView in the task instead of stacking another
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);

	}

	/**
	 * 입체 전면광고
	 * 
	 * @param randingURL
	 * @param type
	 * @param bnext
	 * @param appid
	 * @param cmp_no
	 * @param ads_no
	 * @param img_no
	 */
	public void StartinterstitialView(String randingURL, int type,
			boolean bnext, String appid, String cmp_no, String ads_no,
			String img_no) {

		if (randingURL == null || randingURL.length() <= 0)
			return;

		// Overwrites the shared window ID, so a later standard request resets it to
		// "interstitial".
		minterWindowID = "interstitial2";

		// Registered unconditionally, unlike the other launch method.
		registerFlickerReceiver();

		Intent intent = null;

		intent = new Intent(mContext, InterstitialView.class);
		intent.putExtra("weburl", randingURL);
		intent.putExtra("appid", appid);
		intent.putExtra("cmp_no", cmp_no);
		intent.putExtra("ads_no", ads_no);
		intent.putExtra("img_no", img_no);
		intent.putExtra("win_id", minterWindowID);
		// type, bnext and the four animation IDs are sent only by this 3D launch.
		intent.putExtra("type", type);
		intent.putExtra("bnext", bnext);
		intent.putExtra("ca_type", mclickActionType);
		intent.putExtra("click_url", mclickURL);
		intent.putExtra("house", mhouse);

		intent.putExtra("in_right", res_inright);
		intent.putExtra("out_right", res_outright);
		intent.putExtra("in_left", res_inleft);
		intent.putExtra("out_left", res_outleft);
		intent.putExtra("p_type", mPathType);
		intent.putExtra("click_opt", click_option);
		intent.putExtra("tarck_parm", track_param);

		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		mContext.startActivity(intent);

	}

	/**
	 * Set the flicker type listener
	 * 
	 * @param sl
	 */
	public void setOnFlickerTypeListner(OnFlickerTypeListner sl) {
		// A null argument is ignored, so the listener cannot be cleared through this setter.
		if (sl != null) {
			mFlickerTypeListner = sl;
		}
	}

	/**
	 * Flicker type listener interface
	 */
	public interface OnFlickerTypeListner {

		/**
		 * flickerType is either the opr_type from the result broadcast or -1, -2 or -3 for a
		 * failed request.
		 */
		void onFlickerType(AdInterstitialView AdInterstitialView,
				int flickerType);
	}
	
	/**
	 * 전면광고 종료
	 */
	public void setInterstitalFinish() {
		// Sends a broadcast with action "com.dorretec.android.action.FINISH" and no extras through
		// mContext.
		Intent intent = new Intent("com.dorretec.android.action.FINISH");
		mContext.sendBroadcast(intent);
	}

}
