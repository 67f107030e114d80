/*
 * Requests a banner ad from the server, parses the XML reply and shows the returned page in a
 * WebView that this FrameLayout adds to itself. Either constructor reads the app meta-data
 * (GPS_USE, DEBUG_MODE) and records display and device details. When the init flag is 1 it then
 * calls SendRequest at once; for any other value startBanner must be called later. SendRequest
 * does the HTTP call and parsing on a new thread and reports failures to the ManAdListner from
 * that thread, while every WebView change is posted through the Handler. createWebView builds the
 * WebView for the first ad and changeURL reuses it afterwards; LoadingURL configures it, and links
 * tapped inside it open outside the app.
 */
package com.dorretec.android.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorretec.android.share.ParcelHelper;
import com.dorretec.android.listner.ManAdListner;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.network.traceGPS;
import com.dorretec.android.share.ShareUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/*
 * 주요기능 1) 서버 호출 2) 데이터 WebView 에 보여주기 *
 */

public class AdView_Content_Banner extends FrameLayout {
	/**
	 * Base of the request URL; SendRequest appends "/", the app ID, the window ID and the query
	 * string to it.
	 */
	private final String URL_CONTENT_BANNER = new StringBuilder(
			String.valueOf(ShareUtil.Domain)).append("/mansdk.mezzo")
			.toString(); // 기본 URL 정보
	private final String URL_CLICK = new StringBuilder(
			String.valueOf(ShareUtil.Domain))
			.append("/sdkclk.mezzo").toString();

	/**
	 * strAppID and strCetiID are both required: a null in either blocks every request. SendRequest
	 * joins them with no separator between them, and the window ID keeps "content_banner" when the
	 * view is built from layout XML.
	 */
	private String strAppID = "";
	private String strCetiID = "content_banner";
	private String mUserAge = "";
	private String mUserGender = "";

	/**
	 * Filled by GetDisplayInfo; GetDeviceInfo reads m_displayWith, so display info must be
	 * gathered first.
	 */
	private int m_displayWith = 0;
	private int m_displayHeight = 0;
	private String m_strDeviceID = null;
	private String mdeviceVersion = "";
	private String mdeviceModel = "";
	private String mdeviceOS = "Android OS";
	private String m_strOsversion = null;
	private final String m_strOS = "3";
	private ParcelHelper parcel = null;

	private boolean mIsGPSUse = false; // 기본값 위치정보 사용안함.
	private boolean mDebug = false;
	private ManAdListner mManListner = null;

	/**
	 * Connect and read timeouts in milliseconds for the HttpURLConnection; exceeding either throws
	 * and ends in the -200 callback.
	 */
	private int mConnectTimeOut = 4000;
	private int mReadTimeOut = 3000;

	private Context mContext = null; // 컨텍스트
	private WebView myWebView = null; // 웹뷰 정보
	private String m_strURL = ""; // 웹뷰에 보여줄 무료배너 URL정보

	private NetWork network = null; // 네트워크 상태 클래스 정보
	private String m_windowID = "interstitial";
	private String m_appID = "";
	private String m_cmpNo = "";
	private String m_adsNo = "";
	private String m_imgNo = ""; 
	/**
	 * Bound to the looper of the thread that builds the view, normally the UI thread, so runnables
	 * posted from the request thread touch the WebView there.
	 */
	private Handler handler = new Handler();

	/**
	 * 1 means request as soon as the view is built; any other value defers the request until
	 * startBanner.
	 */
	private int minit = 1;

	// 생성자
	public AdView_Content_Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	};
	// 생성자
	public AdView_Content_Banner(Context context,String appID,String windID,int binit)
	{
		super(context);
		init(context,appID,windID,binit);
	}

	/**
	 * Stores the IDs and the init flag before the null check, so a null ID leaves mContext and
	 * network unset and also blocks both SendRequest triggers. Meta-data values compare as text:
	 * GPS_USE matches "1" ignoring case, while DEBUG_MODE must equal "1" exactly. Any exception,
	 * including a failed package lookup, is swallowed and no request is made.
	 */
	private void init(Context context,String appID,String windID,int banner_init)
	{
		strAppID = appID;
		strCetiID = windID;
		minit = banner_init;
		if(strCetiID == null || strAppID==null)
			return ;

		mContext = context;
		network = new NetWork(context);
		ApplicationInfo ainfo = null;
		try {
			ainfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ainfo != null) {
				Object goj = ainfo.metaData != null ? ainfo.metaData.get("GPS_USE") : null;
				if (goj != null && goj.toString().equalsIgnoreCase("1")) {
					mIsGPSUse = true;
				}
				Object doj = ainfo.metaData != null ? ainfo.metaData.get("DEBUG_MODE") : null;
				if (doj != null) {
					String str = doj.toString();
					if (str.equals("1"))
						mDebug = true;
				}

				if (mIsGPSUse)
					traceGPS.GetDeviceLocation(context,mDebug); // 위치 정보를 얻어옴(한번)
				// Display info comes before device info because the version suffix depends on the
				// screen width.
				GetDisplayInfo(context); // 디바이스 정보 얻기
				GetDeviceInfo(context);
				if(strCetiID != null && strAppID!= null && minit==1)
				{
					SendRequest();
				}
			}
		} catch (Exception _e) {
			ainfo = null;
		}		
		
	}

	// 생성자 (레이아웃 속성에서 읽어 들임)
	private void init(Context context, AttributeSet attrs) {
		// Layout path: runs the same meta-data and device steps as the other init. The app ID and
		// init flag then come from XML attributes, and the window ID keeps its default. Without
		// attrs nothing is read and no request is sent.
		mContext = context;
		network = new NetWork(context);
		ApplicationInfo ainfo = null;

		try {
			ainfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ainfo != null) {
				Object goj = ainfo.metaData != null ? ainfo.metaData.get("GPS_USE") : null;
				if (goj != null && goj.toString().equalsIgnoreCase("1")) {
					mIsGPSUse = true;
				}
				Object doj = ainfo.metaData != null ? ainfo.metaData.get("DEBUG_MODE") : null;
				if (doj != null) {
					String str = doj.toString();
					if (str.equals("1"))
						mDebug = true;
				}

				if (mIsGPSUse)
					traceGPS.GetDeviceLocation(context,mDebug); // 위치 정보를 얻어옴(한번)
				GetDisplayInfo(context); // 디바이스 정보 얻기
				GetDeviceInfo(context);
				parcel = new ParcelHelper("", context);
				if (attrs != null) {
					int[] styleable = parcel
							.getStyleableArray("com_dorretec_android_view_AdView_Content_Banner");
					TypedArray ta = getContext().obtainStyledAttributes(attrs,
							styleable, 0, 0);
					// 뷰 읽어 들임.
					strAppID = ta
							.getString(parcel
									.getStyleableId(
											"com_dorretec_android_view_AdView_Content_Banner",
											"cb_appID"));
					// cb_init falls back to 1, so a layout that omits it requests immediately.
					minit = ta.getInt(
							parcel.getStyleableId(
									"com_dorretec_android_view_AdView_Content_Banner",
									"cb_init"), 1);
					// Returns the TypedArray for reuse, so it must come after the last attribute
					// read.
					ta.recycle();

					if (strCetiID != null && strAppID != null && minit == 1) {
						SendRequest();
					}

				}
			}
		} catch (Exception _e) {
			ainfo = null;
		}

	}

	/*
	 * 디스플레이의 Width, Height 를 얻어옴
	 */

	private void GetDisplayInfo(Context context) {

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width and height are the default display's size in pixels.
		Display _display = wm.getDefaultDisplay();
		m_displayWith = _display.getWidth();
		m_displayHeight = _display.getHeight();
	}

	/*
	 * 디바이스 정보를 읽어 옴
	 */
	private void GetDeviceInfo(Context context) {

		mdeviceVersion = Build.VERSION.RELEASE;
		mdeviceModel = Build.MODEL;

		String strVersion = mdeviceVersion;
		// Example: RELEASE "4.4.2" keeps "4.4", and with width 480 the result is "A4.4_2". A width
		// of 720 falls to "_1", giving "A4.4_1". Releases of three characters or fewer, such as
		// "10", are kept whole.
		if (strVersion.length() > 3)
			strVersion = strVersion.substring(0, 3);
		String strIndex = "";
		if (m_displayWith == 240)
			strIndex = "_0";
		else if (m_displayWith == 320)
			strIndex = "_1";
		else if (m_displayWith == 480)
			strIndex = "_2";
		else
			strIndex = "_1";

		m_strOsversion = new StringBuilder("A").append(strVersion)
				.append(strIndex).toString();
	}

	/*
	 * 서버에 요청하여 결과값을 받아 옴
	 */
	private void SendRequest() {
		// Network and parsing run off the UI thread. Each call starts its own thread, so repeated
		// calls issue parallel requests.
		new Thread() {
			public void run() {
				String serial = m_strDeviceID;

				try {

					String appid = strAppID; // 앱정보(필수)
					String adWndID = strCetiID;
					// Example with app ID "A" and window "W": "/AW?" is followed by the
					// advertising-ID parameter, then os, age, gender, the latitude under the key
					// ratitude, and longitude. The device-info string is appended as is. Age and
					// gender stay empty because nothing in the class assigns them.
					String strParam = new StringBuilder("/").append(appid)
							.append(adWndID).append("?")
							.append(ShareUtil.getGoogleAdvertiseIDParameter2(mContext)) // 광고아이디추가
							.append("&os=").append(m_strOS).append("&age=")
							.append(mUserAge).append("&gender=")
							.append(mUserGender).append("&ratitude=")
							.append(traceGPS.m_strlatitude).append("&longitude=")
							.append(traceGPS.m_strlongitude)
							.append(ShareUtil.getInstance().getDeviceInfo(mContext, "1"))
							.toString();

					URL text = new URL(new StringBuilder(URL_CONTENT_BANNER)
							.append(strParam).toString());
					HttpURLConnection connection = (HttpURLConnection) text
							.openConnection();

					// Example: model "M1" with release "9" gives "M1 9 Android OS
					// MezzoSDKVer=1.0".
					String header = new StringBuilder(String.valueOf(mdeviceModel)).append(" ")
							.append(mdeviceVersion).append(" ")
							.append(mdeviceOS).append(" MezzoSDKVer=1.0")
							.toString();

					connection.setRequestProperty("User-Agent", header);
					connection.setConnectTimeout(mConnectTimeOut);
					connection.setReadTimeout(mReadTimeOut);

					int resCode = connection.getResponseCode();
					// 리스폰스 코드수신
					if (resCode == HttpURLConnection.HTTP_OK) {
						// 인풋
						InputStream isText = connection.getInputStream();

						// XML 파싱하기
						InputSource is = new InputSource(isText);
						// Tells the parser to decode the response bytes as UTF-8.
						is.setEncoding("UTF-8");

						DocumentBuilderFactory dbf = DocumentBuilderFactory
								.newInstance();
						// DOCTYPE 선언(외부 엔티티)을 허용하지 않음, 지원하지 않는 파서는 그대로 진행
						try {
							dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (ParserConfigurationException pce) {
							dbf.setExpandEntityReferences(false);
						}
						DocumentBuilder db;
						Document doc;

						db = dbf.newDocumentBuilder();
						doc = db.parse(is);

						// Merges adjacent text nodes, so each field's value can be read from its
						// first child node alone.
						doc.getDocumentElement().normalize();

						NodeList nodeList = doc.getElementsByTagName("ADInfo");

						// ADInfo blocks are checked in order; the first one with error code "0" is
						// shown and ends the thread, so later blocks are ignored. A missing
						// element or empty text in any field read here throws and ends in the -200
						// callback.
						for (int i = 0; i < nodeList.getLength(); i++) {

							Node node = nodeList.item(i);
							Element fstElmnt = (Element) node;

							// 에러코드
							NodeList event_errcodeList = fstElmnt
									.getElementsByTagName("error_code");
							Element id0Element = (Element) event_errcodeList
									.item(0);
							event_errcodeList = id0Element.getChildNodes();
							String errorCode = ((Node) event_errcodeList.item(0))
									.getNodeValue();

							// An empty code skips to the next ADInfo without any callback.
							if (errorCode == null || errorCode.length() <= 0) {
							} else if (errorCode.equalsIgnoreCase("0")) { // 정상

								// 버전
								NodeList event_versionList = fstElmnt
										.getElementsByTagName("version");
								Element idElement = (Element) event_versionList
										.item(0);
								event_versionList = idElement.getChildNodes();
								String version = ((Node) event_versionList
										.item(0)).getNodeValue();

								// 로테이트 시간
								NodeList event_rtimeList = fstElmnt
										.getElementsByTagName("rotatetime");
								Element id2Element = (Element) event_rtimeList
										.item(0);
								event_rtimeList = id2Element.getChildNodes();
								String rotatetime = ((Node) event_rtimeList
										.item(0)).getNodeValue();

								// 이미지 경로
								NodeList event_randingList = fstElmnt
										.getElementsByTagName("img_path");
								Element id3Element = (Element) event_randingList
										.item(0);
								event_randingList = id3Element.getChildNodes();
								String rand_url = ((Node) event_randingList
										.item(0)).getNodeValue();

								// 만료일시
								NodeList event_endtimeList = fstElmnt
										.getElementsByTagName("end_datetime");
								Element id4Element = (Element) event_endtimeList
										.item(0);
								event_endtimeList = id4Element.getChildNodes();
								String endtime = ((Node) event_endtimeList
										.item(0)).getNodeValue();

								// 광고 ADS NO
								NodeList event_adsList = fstElmnt
										.getElementsByTagName("ads_no");
								Element id6Element = (Element) event_adsList
										.item(0);
								event_adsList = id6Element.getChildNodes();
								String ads_no = ((Node) event_adsList.item(0))
										.getNodeValue();

								// 광고 IMG NO
								NodeList event_imgnoList = fstElmnt
										.getElementsByTagName("img_no");
								Element id7Element = (Element) event_imgnoList
										.item(0);
								event_imgnoList = id7Element.getChildNodes();
								String img_no = ((Node) event_imgnoList.item(0))
										.getNodeValue();

								m_adsNo = ads_no;
								m_imgNo = img_no;

								if (mManListner != null)
									mManListner.onFailedToReceive(
											AdView_Content_Banner.this, 0);

								// String.replace swaps every occurrence of the substring before
								// the URL is loaded.
								rand_url = rand_url.replace("reach.mezzo",
										"html.mezzo");
								// The first ad creates the WebView; later responses reuse it via
								// changeURL.
								if (myWebView != null) {
									changeURL(rand_url);
								} else {
									createWebView(rand_url);
								}
								return;

							} else {

								// Server codes 1 to 5 map to callback codes -300 to -700 in steps
								// of 100; any other nonzero code produces no callback.
								if (errorCode.equalsIgnoreCase("1")) {

									// 콜백 펑션~~~ 호출 부분...
									if (mManListner != null)
										mManListner.onFailedToReceive(
												AdView_Content_Banner.this, -300);

								} else if (errorCode.equalsIgnoreCase("2")) {

									if (mManListner != null)
										mManListner.onFailedToReceive(
												AdView_Content_Banner.this, -400);
								} else if (errorCode.equalsIgnoreCase("3")) {
									if (mManListner != null)
										mManListner.onFailedToReceive(
												AdView_Content_Banner.this, -500);
								} else if (errorCode.equalsIgnoreCase("4")) {
									if (mManListner != null)
										mManListner.onFailedToReceive(
												AdView_Content_Banner.this, -600);

								} else if (errorCode.equalsIgnoreCase("5")) {
									if (mManListner != null)
										mManListner.onFailedToReceive(
												AdView_Content_Banner.this, -700);
								}
							}

						}

					} else {
						// A non-200 status and any exception both report -200, so the listener
						// cannot tell them apart.
						if (mManListner != null)
							mManListner.onFailedToReceive(
									AdView_Content_Banner.this, -200);
					}

				} catch (Exception ex) {
					if (mManListner != null)
						mManListner
								.onFailedToReceive(AdView_Content_Banner.this,
										-200);
				}

			}
		}.start();

	}

	// END OF SENDREQUEST()

	// 자신의 프레임 레이어에 웹뷰를 더함
	@SuppressLint("SetJavaScriptEnabled")
	private void createWebView(final String url) {

		// Posted so the WebView is built on the Handler's thread. An empty URL creates nothing and
		// leaves myWebView null, so the next response goes through createWebView again.
		handler.post(new Runnable() {

			@Override
			public void run() {

				if (url != null && url.length() > 0) {
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);

					myWebView = new WebView(mContext);
					myWebView.setLayoutParams(rlp);

					// LoadingURL works on the myWebView field, so the field must be assigned
					// before this call.
					LoadingURL(url);
					addView(myWebView);

					LayoutParams layparam = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, Gravity.CENTER);

				}
			}
		});

	}

	public void changeURL(final String strURL) {

		// Null or empty URLs are dropped before posting; if no WebView exists yet, the posted task
		// does nothing.
		if (strURL == null || strURL.length() <= 0)
			return;

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (myWebView != null) {
					// Clearing the cache, including disk files, makes the new ad load fresh.
					myWebView.clearCache(true);
					myWebView.loadUrl(strURL);
				}
			}
		});

	}

	// 보여주는 URL 을 설정함
	@SuppressLint("SetJavaScriptEnabled")
	public void LoadingURL(String strURL) {

		// Must run on the UI thread with myWebView already set; createWebView calls it from its
		// posted task.
		myWebView.clearView(); // 재사용시
		myWebView.setBackgroundColor(0x00000000);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setVerticalScrollbarOverlay(true);
		myWebView.getSettings().setGeolocationEnabled(true); // 웹상의 지피에스 정보 허락
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true); // 배너이미지
		myWebView.setHorizontalScrollBarEnabled(false);
		myWebView.setVerticalScrollBarEnabled(false);

		// 웹뷰클라이언트가 없다면 새창이 뜸
		myWebView.setWebViewClient(new WebViewClient() {

			// Every navigation the page starts is handed to the system as ACTION_VIEW. NEW_TASK is
			// needed because mContext need not be an Activity. With no app to handle the link, the
			// tap is silently dropped, and returning true keeps the WebView on the ad page.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				Intent newActivity = new Intent();
				newActivity.setAction(android.content.Intent.ACTION_VIEW);
				newActivity.setData(Uri.parse(url));
				newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					mContext.startActivity(newActivity);
				} catch (ActivityNotFoundException e) {
				}

				return true; // 외부에서 처리함
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
				super.onPageFinished(view, url);
			

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});

		// 웹크롬 클라이언트
		myWebView.setWebChromeClient(new MyWebChromeClient());

		// 유알엘을 로딩합니다
		myWebView.loadUrl(strURL);
	}

	// Web Chrome Client
	public class MyWebChromeClient extends WebChromeClient {

		/**
		 * Shows the page's alert as a native dialog and returns true, so the WebView waits for
		 * result.confirm from the OK button.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			new AlertDialog.Builder(view.getContext()).setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setCancelable(true).create().show();
			return true;
		}

		/**
		 * OK confirms and Cancel cancels, passing the choice back to the page's confirm() call.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			new AlertDialog.Builder(view.getContext()).setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							}).create().show();
			return true;
		}

	}

	// 리스너 등록//
		public void setManAdListner(ManAdListner mal)
		{
			// A null listener is ignored, so a listener once set cannot be cleared this way.
			if(mal != null)
				mManListner = mal;
		}
		
		// 배너를 처음에 시작.
		public void startBanner()
		{
			// Sends only when the init flag is not 1, which is the case the constructors skip.
			// Register the listener first so it receives the results. Each call starts a new
			// request.
			if(strCetiID != null && strAppID != null && minit !=1)
			{
				SendRequest();
			}
		}		
}
// END OF CLASS
