/*
 * A banner ad view that asks a server for an ad description in XML, caches that XML and the ad
 * images under the app's files directory, and shows ads by flipping between two containers with a
 * 3D rotation on a timer. The constructors read manifest meta-data and then Initalize posts
 * mRunnable, which runs SendRequest on a background thread; SampleHandler is given this view, and
 * parsed values land in the shared adverInfoBean through the protected Add* setters. EndOperator
 * hands control to the UI thread, where RotationImage decodes the cached image, reports the
 * impression and starts applyRotation. The animation listener chain (mAnimlistener, mRunable)
 * swaps image1 and image2 and ends in SetRotateTimer, which schedules the next request. Touches
 * send a click report and open the landing URL, and the host calls StartService and StopService to
 * restart or cancel the timer and GPS tracking.
 */
package com.dorretec.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorretec.android.bean.AdverTiseInfoBean;
import com.dorretec.android.helper.ParcelHelper;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.network.traceGPS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AdView extends FrameLayout  {

	/**
	 * Context used for resources, system services, shared preferences and starting activities.
	 */
	private Context mContext = null;
	/**
	 * Application ID from the layout attribute or constructor argument; it prefixes every request
	 * path and names the cache directories.
	 */
	private String strAppID = "";
	/**
	 * Ad window ID read from the MEZZO_WINDOW_ID meta-data; when it is empty the constructors stop
	 * before Initalize, so no request is ever made.
	 */
	private String strCetiID="";
	private ParcelHelper parcel = null;	
	/**
	 * Horizontal placement of the banner container in setBaseLayoutParm: 0 centre, 1 left, 2
	 * right, any other value centre.
	 */
	private int mLocationType = 0;
	private String mUserAge = ""; //연령
	private String mUserGender = "";//성별
	
	/**
	 * Duration reporting is only computed in AppDestroyReportToServer when this is true and a
	 * start time is recorded.
	 */
	private boolean mIsTimeCheck = false;
	private long mAppStartTime = 0;
	private long mAppEndTime = 0;
	/**
	 * Raw pixel size of the default display, filled by GetDisplayInfo; the smaller of the two
	 * becomes the banner width.
	 */
	private int	m_displayWith = 0;
	private int	m_displayHeight = 0;
	private	String m_strOsversion = null;
	/**
	 * Device identifier from TelephonyManager, sent as the device query parameter in requests and
	 * reports.
	 */
	private String m_strDeviceID = null;
	private final String m_strOS = "3"; // 3:android
	/**
	 * Set from the GPS_USE meta-data; controls whether traceGPS tracking is started and stopped
	 * with the service calls.
	 */
	private boolean mIsGPSUse = false;
	/**
	 * Delay in milliseconds before the next request, recomputed by SetRotateTimer from the
	 * rotatetime value (seconds times 1000).
	 */
	private  int mRotationTime = 10000;
	
	/**
	 * When false, mRunnable runs but sends nothing, so a view built offline from cached XML never
	 * contacts the server.
	 */
	private boolean	mfinNetWork = true;
	/**
	 * Base endpoints; request paths and query strings are appended to these by plain string
	 * concatenation.
	 */
	private final String URL_TAG = "https://adtag.example/sdk";
	private final String URL_RETURN = "https://adtag.example/sdkreturn";
	private final String URL_CLICK = "https://adtag.example/sdkclk";
	private final String URL_DESTROY = "https://adtag.example/appanal";
	private final String URL_INTERSTITIAL = "https://adtag.example/sdkinter"; // interstitial URL

	/**
	 * Cache paths are built as CANONICAL_PATH + this + appID + MEZZO_FILE or MEZZO_IMAGE, with no
	 * separator before the suffix, so appID "abc" gives directories ending in /mezzo/abcxml and
	 * /mezzo/abcimage.
	 */
	private final String	MEZZO_DIRECTORY	= "/mezzo/";							// MEZZO 기본 디렉토리 보조명
	private final String	MEZZO_IMAGE	= "image";									// 이미지 기본 디렉토리 보조명
	private final String	MEZZO_FILE	= "xml";									// xml 디렉토리 보조명
	private final int		IO_BUFFER_SIZE	= 4096;									// 버퍼 사이즈
	/**
	 * Canonical path of the app's files directory, set in the constructors; it stays empty if that
	 * lookup throws.
	 */
	private String			CANONICAL_PATH = "";									// 애플리케이션의 기본 디렉토리

	/**
	 * Created on the constructing thread, so updateResults posted by EndOperator runs there rather
	 * than on the parser thread.
	 */
	private Handler		SendMsghandler	= new Handler();
	/**
	 * Index passed to RotationImage and SendRollingInfoToServer and returned by
	 * GetPresentImageStatus.
	 */
	private int nFileIdx = 0;
	
	/**
	 * Carries mRunnable for both the first request and every rotation delay; callers remove
	 * pending callbacks before posting so only one request stays queued.
	 */
	Handler mHandler = new Handler();
	private Runnable mRunnable = null;
	
	/**
	 * Single bean overwritten by each parse; rotation, click and report code all read whichever
	 * values were parsed last.
	 */
	private AdverTiseInfoBean adverInfoBean = new AdverTiseInfoBean();
	private NetWork network = null;
	private ImageSwitcher m_imageSwitcher = null;
	
	/**
	 * Set when the user opens a landing page; StopService only sends the destroy report while this
	 * is false.
	 */
	private boolean	mIsClick = false;
	private boolean mDebug = false;
	
	private int mConnectTimeOut = 4000;
	private int mReadTimeOut = 3000;
	/**
	 * Each SDKView wraps one of image1 or image2; they are created lazily by the first successful
	 * RotationImage.
	 */
	private SDKView mrelayout1 = null;
	private SDKView mrelayout2 = null;
	private RelativeLayout image1 = null;
	private RelativeLayout image2 = null;
	/**
	 * True while image1 is the container in front; the next flip loads new content into the other
	 * container.
	 */
	private boolean isFirstImage = true;
	/**
	 * True while the rotate-out half of a flip is running, false during the rotate-in half;
	 * mAnimlistener branches on it.
	 */
	private boolean bAnimStart = true;
	
	/**
	 * Banner drawable prepared by RotationImage and applied by mRunable to the container that is
	 * about to rotate in.
	 */
	private Drawable mSdkDrawable = null;
	private int nTest = 1;
	
	/**
	 * Icon and texts for the next flip, chosen in RotationImage by ad type and applied through
	 * setChangeType.
	 */
	private Drawable sdkIcon = null;
	private String sdkTopTxt = "";
	private String sdkBottomTxt = "";
	private boolean	isAlertExcute = false;
	/**
	 * Shared by both SDKView buttons: false means the button sits in its half-hidden position,
	 * true means it is expanded.
	 */
	private boolean isButtonAnim = false;
	
	private String mdeviceVersion = "";
	private String mdeviceModel = "";
	private String mdeviceOS = "Android OS";
	
	/**
	 * The first flip runs its rotate-out in 1 ms and skips the rotate-in animation entirely.
	 */
	private boolean isFirstShow = true;
	private AlertDialog maldrtDlg = null;
	
	/**
	 * Any nonzero value makes RotationImage paint this view's background from the banner's
	 * top-left pixel; the attribute default is 1.
	 */
	private int nBackStrech = 1;
	
	public int getnBackStrech() {
		return nBackStrech;
	}

	public void setnBackStrech(int nBackStrech) {
		this.nBackStrech = nBackStrech;
	}

	/**
	 * Only stores the context: network, parcel, the containers and mRunnable stay unset and no
	 * request is started.
	 */
	public AdView(Context context) {
		super(context);
		mContext = context;
	}
	
	// 사용자 등록 (남녀 성별, 나이)
	public void setUserAage(String age) {
		// Sent unchanged as the age parameter in ad, interstitial and report requests.
		mUserAge = age;
	}

	public void setUserGender(String gender) {
		mUserGender = gender;
	}
	
	/**
	 * Enables the duration parameter sent by AppDestroyReportToServer.
	 */
	public void SetDurationTimeCheck(boolean isTimeCheck) {
		mIsTimeCheck = isTimeCheck;
	}
	
	// 타이머 및 gps 정보 수집 제어
	public void StopService() {
		
		// Any visible alert ad is dismissed before the timer is cancelled and the destroy report
		// is sent.
		if(maldrtDlg != null) {
			maldrtDlg.dismiss();
			maldrtDlg = null;
		}
		
		if(mDebug == true) {
			Log.d("ADSDK", "StopService() mHandler : " + mHandler);
		}
		if( mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
			
			// gps tracking 중지
			if(mIsGPSUse == true) {
				traceGPS.GpsTraceStop();
			}
		}
		
		// A destroy report is sent only when no landing page was opened; the report uses the
		// elapsed time since StartService or construction.
		if(mIsClick == false) {
			AppDestroyReportToServer();
			mIsClick = false;
		}
	}
	
	/**
	 * Restarts the request cycle: removing first keeps a single queued mRunnable, the first
	 * request follows after 100 ms, and the start time for duration reporting is reset.
	 */
	public void StartService() {
		
		if(maldrtDlg != null) {
			maldrtDlg.dismiss();
			maldrtDlg = null;
		}
		
		if(mDebug == true) {
			Log.d("ADSDK", "StartService() mHandler : " + mHandler);
		}
		if(mHandler != null) {
			
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 100);

			// gps tracking 시작
			if(mIsGPSUse == true) {
				traceGPS.GetDeviceLocation(mContext, mDebug);
			}
		}
		
		mAppStartTime = System.currentTimeMillis();
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public AdView(Context context, AttributeSet attrs) {
		// Layout-inflated constructor: reads manifest meta-data and the applicationID,
		// backgroundStretch and locationType attributes, then starts requests or falls back to
		// cached XML.
		super(context, attrs);
		// 앱 사용 시간 체크
		mAppStartTime = System.currentTimeMillis();
		mContext = context;
		network = new NetWork(context);
		
		// Both lookups share one try block, so a failure of either leaves ainfo null and nothing
		// below the meta-data check is initialised.
		File fileDir = mContext.getFilesDir();
		ApplicationInfo ainfo = null;
		 try {
			 CANONICAL_PATH = fileDir.getCanonicalPath();
			 ainfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		 } catch (Exception e) {
			 ainfo = null;
			 if(mDebug == true) {
				 Log.e("ADSDK", "Publisher load fail : "+e.toString()  );
			 }
		 }
		// Without manifest meta-data the view stays empty: no window ID, no GPS and no requests.
		if(ainfo != null && ainfo.metaData != null) {
			Object oj = ainfo.metaData.get("MEZZO_WINDOW_ID");
			strCetiID = oj != null ? oj.toString() : "";
			Object goj = ainfo.metaData.get("GPS_USE");
			// Compared through toString, so both the string "1" and an integer meta-data value of
			// 1 enable GPS collection.
			if(goj != null && goj.toString().equalsIgnoreCase("1") == true) {
				// GPS 좌표 수집을 실시함....
				mIsGPSUse = true;
			}
			
			// Debug logging is only enabled from this point; failures logged earlier in the
			// constructor are checked against the still-false flag.
			Object doj = ainfo.metaData.get("DEBUG_MODE");
			if(doj != null) {
				String str = doj.toString();
				if(str.equals("1") == true) {
					mDebug = true;
				}
			}
			
			// gps tracking 시작
			if(mIsGPSUse == true) {
				traceGPS.GetDeviceLocation(mContext, mDebug);
			}
			
			// The window ID is required; without it neither the attributes nor the device info are
			// read.
			if(strCetiID.length() > 0){
				parcel = new ParcelHelper("", mContext);
				
				// 레이아웃 XML 속성에서 값을 읽음
				if( attrs != null) {
					
					// The styleable array and its indexes are looked up by name through
					// ParcelHelper; a missing applicationID leaves strAppID null from getString.
					int[] styleable = parcel.getStyleableArray("com_dorretec_android_view_AdView");
					TypedArray ta = getContext().obtainStyledAttributes(attrs, styleable, 0, 0);
					strAppID = ta.getString(parcel.getStyleableId("com_dorretec_android_view_AdView", "applicationID"));
					nBackStrech = ta.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView", "backgroundStretch"), 1);
					mLocationType = ta.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView", "locationType"), 0);
					ta.recycle();
					ta = null;
					styleable = null;
					
					// Display size must be read before GetDeviceInfo, which picks the OS version
					// suffix from m_displayWith.
					GetDisplayInfo();
					GetDeviceInfo();
					// Online, requests start normally; offline, the view only initialises when a
					// cached mezzo.xml exists, parses it, and passes false so the timer never
					// sends a request.
					if(network.IsNetWorkConnected() == true) {
						Initalize(strCetiID, strAppID, true);
					} else {
						boolean isXML = CheckXmlFile(strAppID);
						if(isXML == true) {
							SetListReadToLocalXmlFile();
							Initalize(strCetiID, strAppID, false);
						}
					}
				}
			}
		} else {
			if(mDebug == true) {
				Log.e("ADSDK", "Fail getPackageInfo ");
			}
		}
	}
	
	public AdView(Context context, String appID, int backstrech, int locationType) {
		// Programmatic constructor: the same flow as the layout constructor, with the app ID,
		// background stretch flag and location type passed in.
		super(context);

		mAppStartTime = System.currentTimeMillis();
		mContext = context;
		network = new NetWork(context);
		nBackStrech = backstrech;
		mLocationType = locationType;
		
		File fileDir = mContext.getFilesDir();
		ApplicationInfo ainfo = null;
		 try {
			 CANONICAL_PATH = fileDir.getCanonicalPath();
			 ainfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		 } catch (Exception e) {
			 ainfo = null;
			 if(mDebug == true) {
				 Log.e("ADSDK", "Publisher load fail : "+e.toString()  );
			 }
		 }
		 
		// Manifest meta-data still supplies the window ID, GPS and debug settings; only the app ID
		// and layout options come from the arguments.
		if( ainfo != null && ainfo.metaData != null) {
			Object oj = ainfo.metaData.get("MEZZO_WINDOW_ID");
			strCetiID = oj != null ? oj.toString() : "";
			Object goj = ainfo.metaData.get("GPS_USE");
			if(goj != null && goj.toString().equalsIgnoreCase("1") == true) {
				// GPS 좌표 수집을 실시함....
				mIsGPSUse = true;
			}
			
			Object doj = ainfo.metaData.get("DEBUG_MODE");
			if(doj != null) {
				String str = doj.toString();
				if(str.equals("1") == true) {
					mDebug = true;
				}
			}
			
			// gps tracking 시작
			if(mIsGPSUse == true) {
				traceGPS.GetDeviceLocation(mContext, mDebug);
			}
			
			if(strCetiID.length() > 0){
				parcel = new ParcelHelper("", mContext);
				strAppID = appID;
				GetDisplayInfo();
				GetDeviceInfo();
				// Uses the same online/offline choice as the layout constructor, checking the
				// cache under the given appID.
				if(network.IsNetWorkConnected() == true) {
					Initalize(strCetiID, strAppID, true);
				} else {
					boolean isXML = CheckXmlFile(appID);
					if(isXML == true) {
						SetListReadToLocalXmlFile();
						Initalize(strCetiID, strAppID, false);
					}
				}
			} 
		} else {
			if(mDebug == true) {
				Log.e("ADSDK", "Fail getPackageInfo ");
			}
		}
	}
	
	/**
	 * Returns true only when mezzo.xml exists as a regular file; as a side effect the xml cache
	 * directory is created even when only checking.
	 */
	private boolean CheckXmlFile(String appID) {
		String dir = CANONICAL_PATH + MEZZO_DIRECTORY + appID + MEZZO_FILE;
		if(mDebug == true) {
			Log.e("ADSDK", "CheckXmlFile dir : " + dir);
		}
		try {
			File appdir = new File(dir);
			appdir.mkdirs();

			String fileName = "mezzo.xml";
			File adFile = new File(appdir, fileName);
			if(adFile.isFile() == false) {
				// xml 파일이 없음..
				return false;
			} else {
				// xml 파일이 있음..
				return true;
			}
		} catch (Exception e) {
			if(mDebug == true) {
				Log.e("ADSDK", "Fail CheckXmlFile : " + e.toString());
			}
			return false;
		}
	}

	/**
	 * Parses the cached mezzo.xml through SampleHandler in XML file mode, so the bean is filled
	 * without a network round trip; failures are only logged in debug mode.
	 */
	private void SetListReadToLocalXmlFile() {
		String dir = CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + MEZZO_FILE;
		if(mDebug == true) {
			Log.e("ADSDK", "SetListReadToLocalXmlFile dir : " + dir);
		}
		try {
			File adFile = new File(dir, "mezzo.xml");
			
			FileInputStream fileinputStream = new FileInputStream(adFile);
			//	입력 스트림
			InputSource is = new InputSource(fileinputStream); 
			is.setEncoding("UTF-8");
			
			//	SAX  parser  생성
			SAXParserFactory	parserModel = SAXParserFactory.newInstance();
			SAXParser concreteParser = parserModel.newSAXParser();
			XMLReader	myReader = concreteParser.getXMLReader();
			//	 기본  interface  받기
			SampleHandler	sample = new SampleHandler(this);
			sample.SetXMLFileMode(true);
			myReader.setContentHandler(sample);
			//	 파싱 작업
			myReader.parse(is); 
			fileinputStream.close();
		} catch (Exception e) {
			if(mDebug == true) {
				Log.e("ADSDK", "Fail XML Parse : " + e.toString());
			}
		}
	}
	/**
	 * Prepares the two flip containers and the request runnable, then queues the first run after
	 * 100 ms; the cetiid and appID arguments are not read here.
	 */
	private void Initalize(String cetiid, String appID, boolean isNetwork) {
		mfinNetWork = isNetwork;
		
		// Both containers must exist before any flip, because applyRotation and mRunable read
		// their sizes and start animations on them.
		image1 = new RelativeLayout(mContext);
		image2 = new RelativeLayout(mContext);
		
		// mfinNetWork is checked at every run, so the same runnable both requests online and does
		// nothing in offline mode.
		mRunnable = new Runnable(){
			     public void run() {
			    	 
			    	 if(mfinNetWork == true) {
			    		 SendRequest();
			    	 }					
				}   			     
 		};
 		
 		mHandler.postDelayed(mRunnable, 100);
 		
 	}

	/**
	 * Fetches an interstitial description on a background thread and, from the first ADInfo
	 * element only, opens its randing_url in InterstitialView.
	 */
	private void SendRequestInterstitial() {
		
		Thread thread = new Thread(){
    		public void run(){
    			try{
    				// 전면 광고 페이지
    				String serial = GetDeviceSerialNumber();
    				String appid = GetAppID();
    				// Example: app ID "A1" and device "123" give a path starting
    				// "/A1interstitial?device=123&os=3"; the GPS coordinates are sent under the
    				// parameter name ratitude as written.
    				String strParam = "/"+appid+"interstitial?device=" + serial + "&os="+m_strOS +
    						"&age="+ mUserAge + "&gender="+mUserGender 
    						+"&ratitude="+traceGPS.m_strlatitude+ "&longitude="+traceGPS.m_strlongitude;
    				
    				URL text = new URL(URL_INTERSTITIAL +strParam );
    				URLConnection connection = text.openConnection();
    				
    				String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=1.0";
    				connection.setRequestProperty("User-Agent", header);
    				connection.setConnectTimeout(mConnectTimeOut);
    				connection.setReadTimeout(mReadTimeOut);
    				
    				InputStream isText = connection.getInputStream();
    			//	XML 데이터를 소스로 넣기
    				InputSource is = new InputSource(isText); 
    				is.setEncoding("UTF-8");
    				
    				// XML DOM 처리
    				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    				DocumentBuilder db = dbf.newDocumentBuilder();
    				Document doc = db.parse(is);
    		        doc.getDocumentElement().normalize();
    		        // Each child element read below must exist and hold a text node, otherwise a
    		        // NullPointerException is swallowed by the empty catch and no view opens.
    		        NodeList nodeList = doc.getElementsByTagName("ADInfo");
    		        // 첫 번째 ADInfo 만 처리함
    		        int i = 0;
    		        if (i < nodeList.getLength()) 
    		        {
    		            Node node = nodeList.item(i);
    		            Element fstElmnt = (Element) node;
    		         	
    		            //version
    		            NodeList event_versionList = fstElmnt.getElementsByTagName("version");
    		            Element idElement = (Element) event_versionList.item(0);
    		            event_versionList = idElement.getChildNodes();
    		            String version = ((Node) event_versionList.item(0)).getNodeValue();
    		            
    		            //rotate time
    		            NodeList event_rtimeList = fstElmnt.getElementsByTagName("rotatetime");
    		            Element id2Element = (Element) event_rtimeList.item(0);
    		            event_rtimeList = id2Element.getChildNodes();
    		            String rotate_time = ((Node) event_rtimeList.item(0)).getNodeValue();
    		          
    		            //randing_url
    		            NodeList event_randingList = fstElmnt.getElementsByTagName("randing_url");
    		            Element id3Element = (Element) event_randingList.item(0);
    		            event_randingList = id3Element.getChildNodes();
    		            String rand_url = ((Node) event_randingList.item(0)).getNodeValue();
    		            
    		            //endtime
    		            NodeList event_endtimeList = fstElmnt.getElementsByTagName("end_datetime");
    		            Element id4Element = (Element) event_endtimeList.item(0);
    		            event_endtimeList = id4Element.getChildNodes();
    		            String end_datetime = ((Node) event_endtimeList.item(0)).getNodeValue();
    		            
    		            // Of the four values read, only the landing URL is used; the view is
    		            // started from this background thread.
    		            StartinterstitialView(rand_url);
    		        }
    				
    			}catch(Exception e){
    			}
    		}
    	};
    	
    	thread.start();			    							
	}
	/**
	 * Requests the next ad on a background thread: SampleHandler parses the response straight into
	 * adverInfoBean, then the same URL is fetched again to cache it.
	 */
	private void SendRequest() {

		Thread	thread = new Thread()
    	{
    		public void run()
    		{
    			try{

    				String serial = GetDeviceSerialNumber();
    				String adWndID = GetCetiID();
    				String appid = GetAppID();	
    				// Path is app ID then window ID with no separator, e.g. "A1" and "W2" give
    				// "/A1W2?device=..."; values are appended without URL encoding.
    				String strParam = "/"+appid + adWndID + "?device=" + serial + "&os="+m_strOS +
    						"&age="+ mUserAge + "&gender="+mUserGender 
    						+"&region="+traceGPS.mUzipcode +"&ratitude="+traceGPS.m_strlatitude+ "&longitude="+traceGPS.m_strlongitude;
    				
    				URL text = new URL(URL_TAG + strParam );
    				
    				if(mDebug == true) {
						Log.d("ADSDK", "network connection time : " + mConnectTimeOut);
						Log.d("ADSDK", "send url : " + text.toString());
    				}
    				//	parser 설정
    				SAXParserFactory	parserModel = SAXParserFactory.newInstance();
    				SAXParser concreteParser = parserModel.newSAXParser();
    				XMLReader	myReader = concreteParser.getXMLReader();
    				SampleHandler	sample = new SampleHandler(AdView.this);
    				myReader.setContentHandler(sample);
    				
    				URLConnection connection = text.openConnection();
    				String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=1.0";
    				connection.setRequestProperty("User-Agent", header);
    				connection.setConnectTimeout(mConnectTimeOut);
    				connection.setReadTimeout(mReadTimeOut);
    				
    				InputStream isText = connection.getInputStream();
    			//	XML 데이터를 소스로 넣기
    				InputSource is = new InputSource(isText); 
    				// The SAX parse consumes the stream, so XmlFileSave opens a second connection
    				// to the same URL to store a copy for offline use.
    				is.setEncoding("UTF-8");

    				//	 파싱 작업
    				myReader.parse(is);
    				//	 받은 xml 을 로컬 파일로 저장
    				XmlFileSave(text);
    			}catch(Exception e){
    				if(mDebug == true) {
    					Log.e("ADSDK", "SendRequest() exception : " + e.toString());
    				}
    				// On any network or parse failure the next attempt is scheduled with the
    				// current rotation time; on success scheduling is left to the flip animation
    				// chain.
    				SetRotateTimer();
    			}
    		}
    	};
    	
    	thread.start();			    							

	}
	/**
	 * Downloads the given URL fully into memory and replaces mezzo.xml in the xml cache directory;
	 * any exception is only logged in debug mode.
	 */
	private void XmlFileSave(URL text) {
		
		String dir = CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + MEZZO_FILE;
		if(mDebug == true) {
			Log.e("ADSDK", "XmlFileSave dir : " + dir);
		}
		try {
			URLConnection connection = text.openConnection();
			String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=1.0";
			connection.setRequestProperty("User-Agent", header);
			connection.setConnectTimeout(mConnectTimeOut);
			connection.setReadTimeout(mReadTimeOut);
			
			InputStream isText = connection.getInputStream();
			BufferedInputStream in = new BufferedInputStream(isText, IO_BUFFER_SIZE);
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			
			// The whole body is buffered before the file is touched, so a failed download leaves
			// the previous cached XML in place.
			copy(in, out);
			out.flush();
			
			byte[] data = dataStream.toByteArray();
			File appdir = new File(dir);
			appdir.mkdirs();

			String fileName = "mezzo.xml";
			File adFile = new File(appdir, fileName);
			// An existing file is deleted and recreated so the new response replaces it
			// completely.
			if(adFile.isFile() == false) {
				// xml 파일이 없음..
			} else {
				// xml 파일을 삭제하는 루틴을 수행함....
				adFile.delete();
			}
			
			adFile.createNewFile();
			FileOutputStream	fileStream = new FileOutputStream(adFile.getAbsolutePath());
			fileStream.write(data);
			fileStream.close();
			in.close();
			out.close();
			
		} catch (Exception e) {
			if(mDebug == true) {
				Log.e("ADSDK", "Failed to XmlFileSave : " + e.toString());
			}
		}

		
	}
	
	/**
	 * Downloads an ad image into the image cache unless a file of that name is already there,
	 * after first deleting cached images whose stored end time has passed.
	 */
	protected void ImageFileSave(final String fileUrl, String fileName) {
		
		// The name is trimmed here and again in RotationImage, so both sides resolve the same
		// file.
		fileName = fileName.trim();
		String dir = CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + MEZZO_IMAGE;
		if(mDebug == true) {
			Log.e("ADSDK", "ImageFileSave dir : " + dir);
		}
		// Rejects names that resolve outside the image directory, such as "../x.png", before
		// anything is deleted or written.
		if(isInsideDirectory(new File(dir), new File(dir, fileName)) == false) {
			if(mDebug == true) {
				Log.e("ADSDK", "Invalid image file name : " + fileName);
			}
			return;
		}
		File file = new File(dir);
		File filelist[] = file.listFiles();
		
		// 기간이 지난 이미지는 삭제하고, 같은 이름의 파일이 있으면 다시 받지 않는다
		Log.w("ADSDK", "========== File url : " + fileUrl);
		// listFiles returns null when the directory does not exist yet, as on the first download,
		// so the scan is skipped.
		if(filelist != null) {
			for (int i = 0; i < filelist.length; i++) {
				// Expired files are removed first, so an expired image with the requested name is
				// deleted and then downloaded again.
				if(ImgDelAfterDateCheck(filelist[i].getName()))
				{
					File f = new File(dir, filelist[i].getName());
					f.delete(); //end_datetime 지나면 이미지사용기간이 끝난 것이므로 이미지 파일 제거
					continue;
				}
				
				// Name match ignores case; a cached copy is kept and never refreshed.
				if(filelist[i] != null ) {
					if(filelist[i].getName().equalsIgnoreCase(fileName)==true)
					{	
						return;
					}
				}
					
			}
		} 
		
		try {
			
			URL url = new URL(fileUrl);
			URLConnection connection = url.openConnection();
			
			String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=1.0";
			connection.setRequestProperty("User-Agent", header);
			connection.setConnectTimeout(mConnectTimeOut);
			connection.setReadTimeout(mReadTimeOut);
			
			InputStream isText = connection.getInputStream();
			BufferedInputStream in = new BufferedInputStream(isText, IO_BUFFER_SIZE);
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			
			copy(in, out);
			out.flush();
			
			byte[] data = dataStream.toByteArray();
			File appdir = new File(dir);
			appdir.mkdirs();
		
			File adFile = new File(appdir, fileName);
			// Writes only when the file is still absent, and only then records the end time, which
			// is taken from the bean rather than passed in.
			if(adFile.isFile() == false) {
				adFile.createNewFile();

				FileOutputStream	fileStream = new FileOutputStream(adFile.getAbsolutePath());
				fileStream.write(data);
				fileStream.close();
				// SetPreference throws on a non-numeric end time; the catch below absorbs it,
				// leaving the image on disk with no recorded expiry.
				SetPreference(fileName, adverInfoBean.getEnddatetime());
			}
			
			in.close();
			out.close();
			
		} catch (Exception e) {
			if(mDebug == true) {
				Log.e("ADSDK", "Failed to grab image : " + e.toString());
			}
		}
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; the separator suffix also
	 * rejects the directory itself and siblings sharing its prefix, such as "abcimage2" beside
	 * "abcimage".
	 */
	private boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Copies in chunks of IO_BUFFER_SIZE bytes until read returns -1; the caller flushes and
	 * closes the streams.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
	
	/**
	 * Moves the display step onto the handler's thread, since RotationImage builds and animates
	 * views.
	 */
	protected void EndOperator()
	{
		SendMsghandler.post(updateResults);
	}
	
    /**
     * Shows the ad now in adverInfoBean and sends the impression report for it.
     */
    private Runnable	updateResults	= new Runnable()
	{
		public void run()
		{	
    		RotationImage(m_imageSwitcher, nFileIdx);
			SendRollingInfoToServer(nFileIdx);//현재 이미지 변경 및 변경리포팅
		 }
	};
	
	/**
	 * Decodes the cached banner, sizes the containers, picks icon and texts by ad type and starts
	 * the flip; any failure reschedules a request instead.
	 */
	private void RotationImage(ImageSwitcher imageSwitcher,int nIndex) {

		int nType = 0;

		if(adverInfoBean != null){
			if(adverInfoBean.getAd_type() != null && adverInfoBean.getAd_type().length() > 0) {
				nType = Integer.parseInt(adverInfoBean.getAd_type());
				if(mDebug == true) {
			 		Log.e("ADSDK", "********** ad_type=" + nType);
				}
				// Type 4 is shown as a dialog and returns without scheduling the timer; requests
				// resume only from the dialog's cancel button.
				if(nType == 4) {
					// alert msg
					createAlertDlgAdvertise("광고", adverInfoBean.getText_content(), adverInfoBean.getRandingurl());
					return;
				} 
			}
		}

		// Stays true unless a bitmap is decoded and the flip started.
		boolean isError = true;
		String stradfile = adverInfoBean.getFilename().trim();
		String FileName = CANONICAL_PATH + MEZZO_DIRECTORY + strAppID+ MEZZO_IMAGE + "/" +stradfile;
		
		if(mDebug == true) {
			Log.e("ADSDK", "RotationImage dir : " + FileName);
		}

		try {
			// The same directory check as in ImageFileSave keeps the decoded file inside the image
			// cache.
			if(isInsideDirectory(new File(CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + MEZZO_IMAGE), new File(FileName)) == false) {
				throw new IOException("Invalid image file name : " + stradfile);
			}
			
			FileInputStream fileinputStream = new FileInputStream(FileName);
			
			if(fileinputStream != null) 
			{
				Bitmap bitmap = BitmapFactory.decodeStream(fileinputStream);
				if(bitmap != null) {
					
					// Fills the area around the banner with the colour of its top-left pixel.
					if(nBackStrech != 0) {
						setBackGround(bitmap);
					}
					
					if(mDebug == true) {
						String strInfo =	"bitmap width="+bitmap.getWidth()+"\r\n"+
											"bitmap height="+bitmap.getHeight();
						   
						Log.e("ADSDK",strInfo);
					}
					
					// Text ads (types 2 and 3) are laid out as 640x96 whatever the real image
					// size, because their banner is replaced by a solid block.
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					
					// 텍스트가 있는 광고는 비율에 관계없이 640x96 pixel로 채우도록 한다...
					if( nType == 2 || nType == 3) {
						bitmapWidth = 640;
						bitmapHeight = 96;
					}
					
					int height = 0;
					
					// The banner width is the shorter display side, so it matches portrait width
					// in either orientation.
					int tempWidth = m_displayWith;
					int tempHeight = m_displayHeight;
					if(tempHeight < tempWidth) {
						tempWidth = tempHeight;
					}							
				//	데이터 크기 비교
					if(bitmapWidth < tempWidth) {
						// 폭이 100 이하인 작은 이미지는 원래 높이를 사용함...
						if(bitmap.getWidth() > 100) {
							// Scaling up example: shorter side 720 and a 640x100 image give factor
							// 1.125 and height 112; this branch checks the real bitmap width, so
							// an image 100 pixels wide or less keeps its own height.
							float val = (float)tempWidth/bitmapWidth;
							height = (int)(bitmapHeight*val);
						} else {
							height = bitmapHeight;
						}
						
					} else if(bitmapWidth > tempWidth){
						// Scaling down example: shorter side 720 and a 960x150 image give factor
						// 1.333 and height 112 after truncation.
						float val = (float)bitmapWidth/tempWidth;
						height = (int)(bitmapHeight/val);
					} else {
						height = bitmapHeight;
					}
					
					// For text ads the banner is only the top-left pixel scaled to 640x96, a solid
					// colour behind the texts; other types show the whole bitmap.
					if(nType == 2 || nType == 3) {
						mSdkDrawable = getBackStrech(bitmap, 640, 96);
					} else {
						mSdkDrawable = new BitmapDrawable(bitmap);
					}
					
					// The SDKViews are built once, with the first ad's text colour; later ads only
					// resize them through setBaseLayoutParm.
					if(mrelayout1 == null) {
						mrelayout1 = new SDKView(mContext, null, image1,
								null, "", "", tempWidth, height, adverInfoBean.getText_color());
						// 화면 전체로 처리되게끔함....
						mrelayout1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
						addView(mrelayout1);
					}
					
					if(mrelayout2 == null) {
						mrelayout2 = new SDKView(mContext, null, image2,
								null, "", "", tempWidth, height, adverInfoBean.getText_color());
						// 화면 전체로 처리되게끔함....
						mrelayout2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
						addView(mrelayout2);
					} 
					
					// Resizes and repositions both containers and snaps the man button back to its
					// collapsed place for every new ad.
					mrelayout1.setBaseLayoutParm(tempWidth, height);
					mrelayout2.setBaseLayoutParm(tempWidth, height);
					
					// 광고 타입에 따른 아이콘, 텍스트 설정....
					if(adverInfoBean != null){
						if(adverInfoBean.getAd_type()!= null && adverInfoBean.getAd_type().length() > 0 ){
							int nAdType = Integer.parseInt(adverInfoBean.getAd_type());
							
							// Values set here are applied at the next flip; types not listed keep
							// the previous icon and texts.
							switch(nAdType) {
							
							case 1:
								sdkIcon = null;
								sdkTopTxt = "";
								sdkBottomTxt = "";
								
								break;
								
							case 2:
								sdkIcon = null;
								sdkTopTxt = adverInfoBean.getText_title();
								sdkBottomTxt = adverInfoBean.getText_content();
								break;
								
							case 3:
								// The icon downloads on its own thread, so until it arrives
								// sdkIcon still holds whatever it held before.
								getIconImage(adverInfoBean.getIcon_path());
								sdkTopTxt = adverInfoBean.getText_title();
								sdkBottomTxt = adverInfoBean.getText_content();
								break;
								
							case 5:
								sdkIcon = null;
								sdkTopTxt = "";
								sdkBottomTxt = "";
								break;
							}
						}
					}
					// The placeholder from SetDefaultImage is hidden as soon as a real ad is
					// ready.
					if(default_iv != null && default_iv.getVisibility() == View.VISIBLE) {
						default_iv.setVisibility(View.GONE);
					}
					
					Log.i("ADSDK","========= Click URL= : "+adverInfoBean.getRandingurl());
					
					isError = false;
					// Starts the rotate-out half; the listener chain does the content swap and the
					// next scheduling.
					applyRotation(0, 90);
					
				}	
				
				fileinputStream.close();
			}
		} catch(Exception e) {
			if(mDebug == true) {
				Log.e("ADSDK", "No search image file - try again , request to network! : " + e.toString());
			}
		}
		// A missing or undecodable image leads to a new request after the rotation delay.
		if(isError == true) {
			// 실패한 경우 다음 롤링 시간에 다시 요청한다.
			SetRotateTimer();
		}
	}
	
	/**
	 * Sends the destroy report with the usage time in seconds, on a background thread and only
	 * when the network is connected.
	 */
	private void AppDestroyReportToServer() {

		// 앱 사용 시간 체크
		String appid = GetAppID();
		
		// Example: start 1000000 ms and end 1125500 ms give 125 seconds; the start time is zeroed,
		// so a later report without StartService sends 0.
		long durationTime = 0;
		if(mIsTimeCheck == true && mAppStartTime != 0) {
			mAppEndTime = System.currentTimeMillis();
			durationTime = (mAppEndTime- mAppStartTime)/1000;
			mAppStartTime = 0;
		}
		// The start time is consumed above even when this check then returns without sending
		// anything.
		if(appid == null || appid.length() == 0) {
			return;
		}
		// 마지막 한 글자를 뺀 앱 ID 를 사용함
		appid = appid.substring(0, appid.length()-1);	
		// Example: app ID "ABC1" gives a path starting "/ABC?device=".
		final String strParam = "/"+appid + "?device=" + m_strDeviceID + "&os="+m_strOS +
		"&age="+ mUserAge + "&gender="+mUserGender + "&duration="+durationTime;
		
		if(network.IsNetWorkConnected() == true) {
			new Thread(new Runnable() {
				public void run() {
					try {
						URL text = new URL(URL_DESTROY + strParam );
						if(mDebug == true) {
							Log.d("ADSDK","AppDestroyReportToServer() : " + text.toString());
						}
						URLConnection connection = text.openConnection();
						String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent", header);
						connection.setConnectTimeout(mConnectTimeOut);
						connection.setReadTimeout(mReadTimeOut);
						
						InputStream isText = connection.getInputStream();
						isText.close();
						
					} catch (Exception e) {
						if(mDebug == true) {
							Log.e("ADSDK", "Failed to SendClickInfoToServer : " + e.toString());
						}
					}
					
				}
			}).start();
		}
	}
	
	/**
	 * Sends the click report for the ad in adverInfoBean; fire and forget on a new thread, skipped
	 * when offline.
	 */
	private void SendClickInfoToServer() {
		String adWndID = GetCetiID();
		String appid = GetAppID();	
		final String strParam = "/"+appid + adWndID + "?ads_no=" + adverInfoBean.getAdsno() + "&img_no=" + adverInfoBean.getImgno()+ "&house="+ adverInfoBean.getHouse();
	
		if(network.IsNetWorkConnected() == true) {
			new Thread(new Runnable() {
				public void run() {
					try {
						URL text = new URL(URL_CLICK + strParam );
						if(mDebug == true) {
							Log.d("ADSDK","SendClickInfoToServer() : " + text.toString());							
						}
						URLConnection connection = text.openConnection();
						String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent", header);
						connection.setConnectTimeout(mConnectTimeOut);
						connection.setReadTimeout(mReadTimeOut);
						
						InputStream isText = connection.getInputStream();
						isText.close();
						
					} catch (Exception e) {
						if(mDebug == true) {
							Log.e("ADSDK", "Failed to SendClickInfoToServer : " + e.toString());
						}
					}
					
				}
			}).start();
		}
	}
	
	/**
	 * Sends the impression report with ad, image, device, user and GPS values; the nIndex argument
	 * is not included in the request.
	 */
	private void SendRollingInfoToServer(int nIndex) {
		String adWndID = GetCetiID();
		String appid = GetAppID();	
		final String strParam = "/"+appid + adWndID + "?ads_no=" + adverInfoBean.getAdsno() + "&img_no=" + adverInfoBean.getImgno()
		+ "&device=" + m_strDeviceID + "&os="+m_strOS +
		"&age="+ mUserAge + "&gender="+mUserGender + "&house="+adverInfoBean.getHouse() 
		+"&ratitude="+traceGPS.m_strlatitude+ "&longitude="+traceGPS.m_strlongitude;
	
		if(network.IsNetWorkConnected() == true) {
			new Thread(new Runnable() {
				public void run() {
			try {
				URL text = new URL(URL_RETURN + strParam );
				if(mDebug == true) {
					Log.d("ADSDK","SendRollingInfoToServer() : " + text.toString());
				}
				URLConnection connection = text.openConnection();
				String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=1.0";
				connection.setRequestProperty("User-Agent", header);
				connection.setConnectTimeout(mConnectTimeOut);
				connection.setReadTimeout(mReadTimeOut);
				
				InputStream isText = connection.getInputStream();
				isText.close();
				
			} catch (Exception e) {
				if( mDebug == true) {
					Log.e("ADSDK", "Failed to SendRollingInfoToServer : " + e.toString());
				}
			}
				}
			}).start();
		}
	}
	
	private boolean isShowDefaultImag = true;
	/**
	 * Shows a placeholder resource until the first ad is displayed; the same ImageView is reused
	 * on later calls.
	 */
	public void SetDefaultImage(int resid) {
		isShowDefaultImag = false;
		
		if(default_iv == null) {
			default_iv = new ImageView(mContext);
			addView(default_iv);
		}
		default_iv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		default_iv.setScaleType(ImageView.ScaleType.CENTER);
		
		default_iv.setImageResource(resid);
		
	}
	private ImageView default_iv = null;
	/**
	 * Placeholder variant with a fixed 480x80 size, stretched to fill it.
	 */
	private void SetDefaultImage(Drawable d) {
		
			if(default_iv == null) {
				default_iv = new ImageView(mContext);
				addView(default_iv);
			}
			
			default_iv.setLayoutParams(new FrameLayout.LayoutParams(480, 80));
			default_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			default_iv.setImageDrawable(d);
		
	}
	
	/**
	 * Stores the default display's raw pixel size; the window decorations are not subtracted.
	 */
	private void GetDisplayInfo() {
        WindowManager mWindow = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindow.getDefaultDisplay();
		m_displayWith = mDisplay.getWidth();
		m_displayHeight = mDisplay.getHeight();
		
	}
	
	/**
	 * Builds m_strOsversion from the release string and display width, e.g. release "4.4.2" on a
	 * 480-wide display gives "A4.4_2"; also stores model and release for the User-Agent header.
	 */
	private void GetDeviceInfo() {
		TelephonyManager	telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);	
		m_strDeviceID = telephonyManager.getDeviceId();
		String strVersion = android.os.Build.VERSION.RELEASE;
		mdeviceVersion = strVersion;
		mdeviceModel = android.os.Build.MODEL;
		
		// Keeps at most the first three characters, so "10" stays "10" and "4.4.2" becomes "4.4".
		if(strVersion.length() > 3) {
			strVersion = strVersion.substring(0, 3);
		}
		
		// Widths 240, 320 and 480 map to _0, _1 and _2; every other width gets _1.
		String strIndex = "";
		// 해상도에 따라 구분자를 다르게 한다..
		if(m_displayWith == 240) {
			strIndex = "_0";
		} else if(m_displayWith == 320) {
			strIndex = "_1";
		} else if(m_displayWith == 480) {
			strIndex = "_2";
		} else {
			strIndex = "_1";
		}
		
		m_strOsversion = "A"+ strVersion + strIndex;	
	}
	

	// shared preference 를 통해 end_datetime 저장
	private void SetPreference(String filename, String enddatetime)
	{
		// Keys are file names with dots replaced, e.g. "ad.png" becomes "ad_png", and the value is
		// the end time parsed as a decimal number.
		filename = filename.replace(".", "_");
		Long endtime = Long.parseLong(enddatetime);
			
		SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(filename, endtime);
		edit.commit();
	}

	// shared preference를 통해 image file 유효 기간 검사
	private boolean ImgDelAfterDateCheck(String filename)
	{
		// Must apply the same dot replacement as SetPreference so the keys match.
		filename = filename.replace(".", "_");
		
		SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
		// A stored 0 or missing key means keep the file; otherwise the value is read as seconds,
		// e.g. 100 becomes 100000 ms, and the file is expired once that is before the current
		// time.
		Long savedtime = pref.getLong(filename, 0);
		
		//endtime 데이터가 있고 현재 시간이 그 이후라면 이미지 삭제
		if(savedtime != 0&&savedtime*1000 < System.currentTimeMillis())
		{
			return true;
		}		
		return false;
	}

	// 설정된 광고창 ID를 반환
	public String GetCetiID() {
		return strCetiID;
	}
	
	// 설정된 AppID를 반환
	public String GetAppID() {
		return strAppID;
	}
	
	// 현재 광고창이 보여지는 위치 상태값을 반환
	public int GetPresentImageStatus() {
		return nFileIdx;
	}
	
	// 디스플레이 넓이 값을 얻는다.
	private int GetDisplayWidth() {
		return m_displayWith;
	}
	
	// 디스플레이 높이 값을 얻는다.
	private int GetDisplayHeight() {
		return m_displayHeight;
	}
	
	// 단말기의 Serial Number을 얻는다.
	private String GetDeviceSerialNumber() {
		return m_strDeviceID;
	}
	
	// 단말기의 OS 버전을 얻는다.
	private String GetDeviceOSVersion() {
		return m_strOsversion;
	}
	

//xml 파싱값을 adverInfoBean 데이터에 저장한다.	 
	protected void AddVersion( String version )
	{
		// Each Add* setter overwrites one field of the shared bean; values from a previous ad stay
		// until a new parse replaces them.
		adverInfoBean.setVersion( version );
	}

	protected void AddRotatetime( String rotatetime )
	{
		adverInfoBean.setRotatetime( rotatetime );
	}
	
	protected void AddAdsno( String adsno )
	{
		adverInfoBean.setAdsno ( adsno );
	}
	
	protected void AddImgno( String imgno )
	{
		adverInfoBean.setImgno ( imgno );
	}
	
	protected void AddImgpath( String imgpath )
	{
		adverInfoBean.setImgpath ( imgpath );
	}

	protected void AddImpsurl( String impsurl )
	{
		adverInfoBean.setImpsurl ( impsurl );
	}
	
	protected void AddClickurl( String clickurl )
	{
		adverInfoBean.setClickurl ( clickurl );
	}
	
	protected void AddRandingurl( String randingurl )
	{
		adverInfoBean.setRandingurl ( randingurl );
	}
	
	protected void AddClicktype( String clicktype )
	{
		adverInfoBean.setClicktype ( clicktype );
	}
	
	protected void AddInterstitial( String interstitial )
	{
		adverInfoBean.setInterstitial ( interstitial );
	}
	
	protected void AddFilename( String filename )
	{
		adverInfoBean.setFilename ( filename );
	}

	protected void AddEnddatetime( String enddatetime )
	{
		// Must be a decimal count of seconds, since SetPreference parses it and
		// ImgDelAfterDateCheck multiplies it by 1000.
		adverInfoBean.setEnddatetime ( enddatetime );
	}
	
	// 광고 형태( 1 : 이미지만, 2 : 이미지 + 텍스트, 3 : 이미지 + 텍스트 + 아이콘, 4 ; 광고메세지, 5 : HTML5)
	protected void AddAdType( String adType )
	{
		adverInfoBean.setAd_type ( adType );
	}
	
	protected void AddHouse( String house )
	{
		adverInfoBean.setHouse ( house );
	}
	
	protected void AddTextTitle( String texttitle )
	{
		adverInfoBean.setText_title ( texttitle );
	}
	
	protected void AddTextContent( String textcontent )
	{
		adverInfoBean.setText_content ( textcontent );
	}
	
	protected void AddTextColor( String textcolor )
	{
		adverInfoBean.setText_color ( textcolor );
	}
	
	protected void AddIconPath( String iconpath )
	{
		adverInfoBean.setIcon_path ( iconpath );
	}
	
	protected void AddIconfile( String iconfile )
	{
		adverInfoBean.setIcon_file ( iconfile );
	}
	
	/**
	 * One flip face: it adopts an existing RelativeLayout (image1 or image2) and fills it with the
	 * banner image, an icon and two-line text row, and a man button that slides in and out.
	 */
	private class SDKView extends RelativeLayout {
		private TextView text_top = null;
		private TextView text_bottom = null;
		private ImageView sdk_image = null;
		private ImageView icon_image = null;
		private ImageView manbtn_image = null;
		private LinearLayout layout_linearbase = null;
		private RelativeLayout layout_base = null;
		private LinearLayout icon_layout = null;
		
		public SDKView(Context c, Drawable drawable, RelativeLayout imgview, Drawable icon,
				String tptxt, String botext, int width, int height, String TextColor) {
			super(c);
			//color 값이 정상이 아니면 white 로 처리하도록 한다...
			if(TextColor != null && TextColor.length() > 0) {
				// A colour without "#" gets one prepended, e.g. "FF0000" becomes "#FF0000"; null
				// or empty falls back to white.
				int idx = TextColor.indexOf("#");
				if(idx == -1) {
				//	# 이 빠진 color 값이다...
					TextColor = "#" + TextColor;
				} 
			} else {
				//..디폴트는 white
				TextColor = "#FFFFFF";
			}
			
			// Validates the colour once here so the later setTextColor calls cannot fail; anything
			// Color.parseColor rejects becomes white.
			try {
				Color.parseColor(TextColor);
			} catch (Exception e) {
				TextColor = "#FFFFFF";
			}
			layout_base = imgview;
			sdk_image = new ImageView(mContext);
			sdk_image.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			sdk_image.setImageDrawable(drawable);

			LinearLayout.LayoutParams lparam3 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layout_linearbase = new LinearLayout(mContext);
			layout_linearbase.setLayoutParams(lparam3);

			LinearLayout.LayoutParams lparams = null;
			//아이콘 테이블
			icon_layout = new LinearLayout(mContext);
			// RotationImage always passes a null icon, so the wrap-content branch runs and the
			// icon row is hidden at the end; setChangeType handles real icons later.
			if(icon != null) {
				Bitmap bmp =  ((BitmapDrawable)icon).getBitmap();
				if( bmp != null) {
					
					int iwidth = bmp.getWidth();
					int iheight = bmp.getHeight();

					// The icon box size comes from the fixed value 60 through
					// DisplayUtil.DPFromPixel, not from the bitmap's own size.
					iwidth = DisplayUtil.DPFromPixel(mContext,60);
					iheight = DisplayUtil.DPFromPixel(mContext,60);
					
					lparams = new LinearLayout.LayoutParams(iwidth, iheight);
					//아이콘 여백 적용
					lparams.setMargins(5, 3, 3, 3);
					icon_layout.setLayoutParams(lparams);
					icon_image.setMinimumHeight(iheight );
					icon_image.setMinimumWidth(iwidth );
				}
			} else {
				lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			//	아이콘 여백 적용
				lparams.setMargins(5, 3, 3, 3);
			}
			icon_layout.setLayoutParams(lparams);
			
			icon_image = new ImageView(mContext);
			icon_image.setBackgroundDrawable(icon);
			
			icon_layout.setGravity(Gravity.CENTER_VERTICAL);
			icon_layout.addView(icon_image);
			
			LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			//	아이콘 테이블 과의 여백 적용
			lparams2.setMargins(10, 0, 0, 0);
			
		//	텍스트 테이블
			LinearLayout text_layout = new LinearLayout(mContext);
			text_layout.setLayoutParams(lparams2);
			text_layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// Both text views get weight 1 and split the height equally; the top line hugs its
			// bottom edge and the bottom line its top, so the two meet in the middle.
			lparam.weight = 1;
			text_top = new TextView(mContext);
			text_top.setText(tptxt);
			text_top.setTextSize(16);
			text_top.setLayoutParams(lparam);
			text_top.setGravity(Gravity.BOTTOM);
			text_top.setTextColor(Color.parseColor(TextColor));
			// 상단 텍스트는 굵게 표시
			text_top.setPaintFlags(text_top.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			text_bottom = new TextView(mContext);
			text_bottom.setText(botext);
			text_bottom.setTextSize(16);
			text_bottom.setLayoutParams(lparam);
			text_bottom.setGravity(Gravity.TOP);
			text_bottom.setTextColor(Color.parseColor(TextColor));
            //table
			text_layout.addView(text_top);
			text_layout.addView(text_bottom);
			//icon table and text table
			layout_linearbase.addView(icon_layout);
			layout_linearbase.addView(text_layout);
			layout_linearbase.setGravity(Gravity.CENTER_VERTICAL);
			//base table
			imgview.addView(sdk_image);
			imgview.addView(layout_linearbase);
			
			// man 버튼 부분
			int mwidth = DisplayUtil.DPFromPixel(mContext,72);
			int mheight = DisplayUtil.DPFromPixel(mContext,28);
			
			RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(mwidth, mheight);
			rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			manbtn_image = new ImageView(mContext);
			manbtn_image.setLayoutParams(rparams);
			manbtn_image.setImageDrawable(getButtonImage(1));
			manbtn_image.setId(6666);//id 설정
			isButtonAnim = false;
			// Toggles between sliding the button fully in and back to half hidden; the state lives
			// in the outer isButtonAnim, so both faces share it.
			manbtn_image.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					if(mDebug == true) {
							Log.d("ADSDK","manbtn_image click!!!");
					}
					if(isButtonAnim == false) {
						expandLocationAnim();
						isButtonAnim = true;
					} else {
						defaultLocationAnim(false);
						isButtonAnim = false;
					}
				}
			});
			imgview.addView(manbtn_image);
			
			// The passed container becomes this view's only child, so showing, hiding and
			// animating image1 or image2 moves the whole face.
			addView(imgview);
			//init때는 icon_layout gone처리
			if(icon == null)
				icon_layout.setVisibility(View.GONE);
		}

		
		public void setSDKImageDraw(Drawable drawable) {
			if(sdk_image != null) {
				sdk_image.setImageDrawable(drawable);
			}
		}
		
		//adtype에 따라 icon과 text변경
		public void setChangeType(Drawable icon, String topText, String bottomText) {
			//icon
			if(icon == null)
				icon_layout.setVisibility(View.GONE);
			else {
				Bitmap bmp =  ((BitmapDrawable)icon).getBitmap();
				if( bmp != null) {
					int iwidth = bmp.getWidth();
					int iheight = bmp.getHeight();
					
					iwidth = DisplayUtil.DPFromPixel(mContext,60);
					iheight = DisplayUtil.DPFromPixel(mContext,60);
					
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(iwidth, iheight);
					lparams.setMargins(5, 3, 3, 3);
					icon_layout.setLayoutParams(lparams);
					icon_image.setMinimumHeight(iheight);
					icon_image.setMinimumWidth(iwidth);
				}
				icon_image.setBackgroundDrawable(icon);
				icon_layout.setVisibility(View.VISIBLE);
			}
			//text
			text_top.setText(topText);
			
			if(bottomText != null &&bottomText.length()>0) {
				text_top.setGravity(Gravity.BOTTOM);
				text_bottom.setText(bottomText);
				text_bottom.setVisibility(View.VISIBLE);
			} else {
				text_top.setGravity(Gravity.CENTER_VERTICAL);
				text_bottom.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Resizes the banner and container for a new ad, places the container by mLocationType and
		 * snaps the man button back with a 10 ms animation.
		 */
		public void setBaseLayoutParm(int width, int height) {
			isButtonAnim = false;
			//LayoutParams 적용
			sdk_image.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			
			RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(width, height);
			
			if( mLocationType == 0)
			{
				tvparams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			} else if(mLocationType == 1) 
			{
				tvparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if(mLocationType == 2)
			{
				tvparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else 
			{
				tvparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			
			layout_base.setLayoutParams(tvparams);
			defaultLocationAnim(true);
		}
		
		/**
		 * Acts on ACTION_DOWN only and consumes every event; a click is reported only when the
		 * network is connected, and a page opens only when the landing URL is non-empty.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN: {
					if(mDebug == true) {
						Log.d("ADSDK","image click!!!");
					}
					if(network.IsNetWorkConnected() == true)
					{
						String strURL = adverInfoBean.getRandingurl();
						String adType = adverInfoBean.getAd_type();
						SendClickInfoToServer();
						mIsClick = true;
						if(strURL.length() > 0) {
							playSoundEffect(SoundEffectConstants.CLICK);
							if(adType != null && adType.length() > 0) {
								int nType = Integer.parseInt(adType);
								// Type 5 opens the URL in the HTML5 view; otherwise click type "1"
								// plays it in MultimediaView and anything else goes to an
								// ACTION_VIEW intent.
								if(nType == 5) {
									//.. HTML5 광고인 경우..
									htm5Activity(strURL);
								} else {
									
									if(adverInfoBean.getClicktype().equalsIgnoreCase("1") ) {
										Intent intent = new Intent(mContext, MultimediaView.class);
										intent.putExtra("mediaURL", strURL);
										mContext.startActivity(intent);
									} else {
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
										mContext.startActivity(intent);
									}
								}
								
							} else {
						
								if(adverInfoBean.getClicktype().equalsIgnoreCase("1") ) {
									// 동영상 url....
									Intent intent = new Intent(mContext, MultimediaView.class);
									intent.putExtra("mediaURL", strURL);
									mContext.startActivity(intent);
								} else {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
									mContext.startActivity(intent);
								}
							}
						}
					}
					break;
				}
			}
			return true;
		}
		
//애니메이션 효과를 적용시키고
		public void setAnimated(Animation animation) {

			// Fill-after keeps the button at the animation's end offset, since the translation
			// never changes its layout position.
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation arg0) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
//man_button 버튼에 애니메이션 효과 적용
			if(manbtn_image != null)
				manbtn_image.startAnimation(animation);
		}


		/**
		 * Moves the button right by half its own width, leaving half of it visible at the edge;
		 * first placement takes 10 ms, a user toggle 500 ms.
		 */
		public void defaultLocationAnim(boolean first) {
			
			TranslateAnimation translateAnimation1 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.50f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			if(first == true) {
				translateAnimation1.setDuration(10);
			} else {
				translateAnimation1.setDuration(500);
			}
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(translateAnimation1);
//애니메이션 effect 설정
			setAnimated(set);
		}
		//펼쳐질때 원래 위치로 애니메이션시키기
		public void expandLocationAnim() {

			TranslateAnimation translateAnimation1 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.50f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				translateAnimation1.setDuration(500);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(translateAnimation1);
//애니메이션 effect 설정
			setAnimated(set);
		}
	}

	/**
	 * Starts the rotate-out half of a flip on whichever container is in front, pivoting on
	 * image1's centre for both containers.
	 */
	private void applyRotation(float start, float end) {

		// Find the center of image
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);

		// The very first flip turns out in 1 ms so the first ad appears without a visible
		// rotation.
		if(isFirstShow  == false) {
			rotation.setDuration(500);
		} else {
			rotation.setDuration(1);
		}
		
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(mAnimlistener);

		if(isFirstImage == true) {
			
			image1.startAnimation(rotation);
		}else {
			image2.startAnimation(rotation);
		}
		
		bAnimStart = true;
	}

	
	/**
	 * After the rotate-out half it posts mRunable to swap content and rotate in; after the
	 * rotate-in half it records which container is now in front and schedules the next request.
	 */
	private Animation.AnimationListener mAnimlistener = new Animation.AnimationListener() {
		@Override
        public void onAnimationEnd(Animation animation) {
			if(bAnimStart == true) {
				image1.post(mRunable);
			} else {
				// 이미지 교체가 끝나면 시간 타이머 실행....
				if(isFirstImage == true) {
					isFirstImage = false;
				} else {
					isFirstImage = true;
				}
				SetRotateTimer();
			}
			
        }

		@Override
		public void onAnimationRepeat(Animation animation) {

			
		}

		@Override
		public void onAnimationStart(Animation animation) {

			
		}
    };
	
    /**
     * Loads the prepared drawable, icon and texts into the hidden container, brings it to the
     * front and rotates it in from -90 to 0 degrees.
     */
    private Runnable mRunable = new Runnable() {
        public void run() {
            // Post a new rotation to the container
        	
              final float centerX = image1.getWidth() / 2.0f;
      		final float centerY = image1.getHeight() / 2.0f;

      		Flip3dAnimation rotation;
      		
        	// Example: with image1 in front, mrelayout2 gets the new content, image2 becomes
        	// visible and turns in; its end callback then sets isFirstImage to false.
        	if(isFirstImage == true) {
        		if(mrelayout2 != null) {
	        		mrelayout2.setSDKImageDraw(mSdkDrawable);
					mrelayout2.setChangeType(sdkIcon, sdkTopTxt, sdkBottomTxt);
				}
				image1.setVisibility(View.GONE);
				image2.setVisibility(View.VISIBLE);
				
				image2.bringToFront();
				rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
				if(mDebug == true) {
					Log.e("ADSDK","isFirstImage true");
				}
			}else {
				if(mrelayout1 != null) {
	        		mrelayout1.setSDKImageDraw(mSdkDrawable);
					mrelayout1.setChangeType(sdkIcon, sdkTopTxt, sdkBottomTxt);
				}
				image2.setVisibility(View.GONE);
				image1.setVisibility(View.VISIBLE);
				
				image1.bringToFront();
				rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
				if(mDebug == true) {
					Log.e("ADSDK","isFirstImage false");
				}
			}
        	//0.5 초간 적용...
        	rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(mAnimlistener);
            bAnimStart = false;
            // On the very first show no rotate-in runs, so the swap and timer scheduling normally
            // done by mAnimlistener are done here directly.
            if(isFirstImage == true) {
            	// 최초 화면 처리 루틴.....
            	if(isFirstShow == false) {
            		image2.startAnimation(rotation);
            	} else {
            		isFirstShow = false;
            		if(isFirstImage == true) {
    					isFirstImage = false;
    				} else {
    					isFirstImage = true;
    				}
            		SetRotateTimer();
            	}
            }else {
            	image1.startAnimation(rotation);
            	
            }
        }
    };
	
	// default image 를 읽어들인다.....
	public Drawable getDefaultImage() {

		// Loads the bundled default banner from assets; returns null if the asset is missing or
		// cannot be read.
		AssetManager asset = mContext.getAssets();
		InputStream is = null;
		Drawable d = null;
		try {
			is = asset.open("mezzo_default_banner.png");
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			
			d = new BitmapDrawable(bitmap);
			is.close();
			bitmap = null;

		} catch (Exception e) {
			if(mDebug == true) {
				Log.e("ADSDK", "default image load error : " + e.toString());
			}
		}
		
		return d;
		
	}
	
	/**
	 * Downloads the icon on a new thread and stores it in sdkIcon; an empty URL does nothing and
	 * failures are only printed.
	 */
	public void getIconImage(final String url) {

		final  String urlStr = url;
		if(urlStr.length() > 0){
			Thread thread = new Thread(new Runnable() {  
				public void run() {  
			
					try {  
						   URL url = new URL(urlStr);  
						   // getContent is cast straight to InputStream, so content the platform
						   // maps to another type throws and is caught below.
						   Object content = url.getContent();
						   InputStream is = (InputStream)content;

						   Bitmap bitmap = BitmapFactory.decodeStream(is);
						   int width = bitmap.getWidth();
						   int height = bitmap.getHeight();
						   
						   if(mDebug == true) {
							   Log.e("ADSDK", "********** icon width=" + width + "&height="+height);
						   }
						   
						   // sdkIcon is written from this worker thread; the posted message only
						   // triggers a redraw, and the icon is applied at the next flip.
						   if(bitmap != null) {
							   sdkIcon = new BitmapDrawable(bitmap);
							   Message msg = postHandler.obtainMessage();  
							   postHandler.sendMessage(msg);							   
						   } 

					} catch (Exception e) {  
						   System.out.println(e);  
						   e.printStackTrace();  
					}  
			
				}  
			});  
			thread.start();	
		}
	}
	
	/**
	 * Bound to the constructing thread, so invalidate runs there rather than on the download
	 * thread.
	 */
	private Handler postHandler = new Handler() {  
		public void handleMessage(Message msg) {  
			invalidate();  
		}  
	};
	
	/**
	 * Both button types load the same asset; returns null on a read failure.
	 */
	public Drawable getButtonImage(int type) {

		AssetManager asset = mContext.getAssets();
		InputStream is = null;
		Drawable d = null;
		try {
			if(type == 0) {
				is = asset.open("man_icon.png");
			} else {
				is = asset.open("man_icon.png");
			}
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			
			d = new BitmapDrawable(bitmap);
			is.close();
			
			bitmap = null;
			
		} catch (Exception e) {
			if(mDebug == true) {
				Log.e("ADSDK", "default image load error : " + e.toString());
			}
		}
		return d;
	}
	
	/**
	 * Shows a type 4 ad as a dialog, replacing any dialog still open, and records the dialog so
	 * the service calls can dismiss it.
	 */
	public void createAlertDlgAdvertise(String title, String content, String url) {

		isAlertExcute = true;
		final String adURL = url;

		if(maldrtDlg != null) {
			maldrtDlg.dismiss();
			maldrtDlg = null;
		}
		
		// The confirm button opens the URL and does not reschedule; the cancel button reposts
		// mRunnable after 100 ms; a back-press cancel runs neither listener.
		maldrtDlg = new AlertDialog.Builder(mContext) 
		                .setCancelable(true) 
		                .setTitle(title)
		                .setMessage(content) 
		                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
		                	public void onClick(DialogInterface dialog, int id) { 
		                		
		                		isAlertExcute = false;
		                		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adURL));
			        			mContext.startActivity(intent);
			        			dialog.dismiss(); 
		                	} 
		                 }
		                ) 
		                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
		                	public void onClick(DialogInterface dialog, int id) {
		                		
		                		isAlertExcute = false;
		                		if(mHandler != null) {
									mHandler.removeCallbacks(mRunnable);
									mHandler.postDelayed(mRunnable, 100);
								}
		                		dialog.cancel(); 
		                	} 
		                }) 
		                .show();
	}
	
	/**
	 * Uses a 1x1 bitmap of the top-left pixel as background drawable, which stretches to fill the
	 * whole view.
	 */
	public void setBackGround(Bitmap originBitmap) {
		Bitmap bitmap = null;
		
		if(originBitmap!= null) {
			// 이미지의 왼쪽 위 1 픽셀로 배경을 채운다
			bitmap = Bitmap.createBitmap(originBitmap, 0, 0, 1, 1);
			Drawable drawable = new BitmapDrawable(bitmap);
			setBackgroundDrawable(drawable);
		}
	}
	
	/**
	 * Scales the top-left pixel to the requested size with filtering, e.g. 640x96 gives a solid
	 * block of that colour; returns null for a null bitmap.
	 */
	public Drawable getBackStrech(Bitmap originBitmap, int width, int height) {
		Bitmap bitmap = null;
		
		if(originBitmap!= null) {
			bitmap = Bitmap.createBitmap(originBitmap, 0, 0, 1, 1);			
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			
			int tempwidth = bitmap.getWidth(); 
			int tempheight = bitmap.getHeight();
			
			Drawable drawable = new BitmapDrawable(bitmap);
			return drawable;
		}
		
		return null;
	}

	/**
	 * Returns a new 800x80 bitmap filled with red; it does not set it as the view's background.
	 */
	public Bitmap setBackGroundColor(){
		
		Bitmap bitmap = null;
		bitmap =  Bitmap.createBitmap(800,80, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(255, 0, 0));
		return bitmap;
	}

	/**
	 * Opens the URL in AlertNotiView under the weburl extra and marks the session as clicked,
	 * which suppresses the destroy report.
	 */
	public void htm5Activity(String randingURL) {
		if(randingURL != null && randingURL.length() > 0) {
			
			mIsClick = true;
			Intent intent = null;
			intent = new Intent(mContext, AlertNotiView.class);
			//..HTML5 관련해서 사용함.....
			intent.putExtra("weburl", randingURL);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Same as htm5Activity but targets InterstitialView.
	 */
	public void StartinterstitialView(String randingURL) {
		if(randingURL != null && randingURL.length() > 0) {
			
			mIsClick = true;
			Intent intent = null;
			intent = new Intent(mContext, InterstitialView.class);
			intent.putExtra("weburl", randingURL);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Reads rotatetime in seconds: "0" stops the cycle with nothing queued, "15" waits 15000 ms,
	 * and a null or empty value falls back to 10 seconds.
	 */
	public void SetRotateTimer() {
		
		String strRTime = adverInfoBean.getRotatetime();
		if(mDebug == true) {
			Log.d("ADSDK","rotation time ! : " + strRTime);
		}
		
		if(strRTime != null && strRTime.length() > 0) {
			// 롤링시간 처리....
			if(strRTime.equalsIgnoreCase("0")) {
				mHandler.removeCallbacks(mRunnable);
				return;
			}
			int time = Integer.parseInt(strRTime);
			mRotationTime = time * 1000;
		} else {
			mRotationTime = 10000;
		}
		
		// Removing first keeps only one pending request even when success and failure paths both
		// reach this method.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, mRotationTime);
	}
	
	/**
	 * Public entry for interstitials: runs its own request thread, independent of the rotation
	 * timer and the banner bean.
	 */
	public void ShowInterstitialView() {
		SendRequestInterstitial();
	}
}
