/*
 * Shows one ad image that it fetches from an ad server, caches on disk and opens on tap.
 * Construction reads manifest metadata, display size and OS version. startEndingAdView then calls
 * Initalize, which shows a spinner and posts SendRequest. SendRequest's worker thread parses the
 * XML reply into adverInfoBean and hands the image URL to ImageFileSave, which reuses a cached
 * file or downloads one. EndOperator then posts showEndingAdView to decode the file as
 * mBaseLayout's background. Outcomes go to ManAdListner.onFailedToReceive, with 0 once an image
 * file is ready and negative codes on failure; taps become intents built from the stored click URL
 * and type.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorretec.android.bean.AdverTiseInfoBean;
import com.dorretec.android.helper.ParcelHelper;
import com.dorretec.android.listner.ManAdListner;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.network.traceGPS;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EndingAdView extends FrameLayout {
	
	private String 	mTag = "EndingAdView";
	private Context mContext;
	private long mAppStartTime = 0;
	private long mAppEndTime = 0;

	private String mUserAge = "";							//GPS 광고하기 위한 나이
	private String mUserGender = "";						//GPS 광고하기 위한 성별
	
	/**
	 * Connect and read timeouts in milliseconds, applied alike to the ad request, the image
	 * download and the click report.
	 */
	private int mConnectTimeOut = 4000;
    private int mReadTimeOut = 3000;
	
    private Runnable mRunnable = null;
    /**
     * Created during construction, so like the other Handler fields it posts to the looper of the
     * thread that builds the view, normally the main thread; Initalize uses it to delay
     * SendRequest by 100 ms.
     */
    Handler mHandler = new Handler();						//요청 시작을 지연시키기 위한 Handle
	
	private Handler SendMsghandler = new Handler();			//Main에서 화면처리하기 위한 Handle
	/**
	 * Used only to hide the progress spinner, posting from the worker threads and from
	 * showEndingAdView.
	 */
	private Handler progHandler = new Handler();
	private NetWork network = null;							//네트워크상태

	private final String MEZZO_DIRECTORY = "/mezzo/";		//파일저장하기 위한 폴더위치
	private final String MEZZO_IMAGE = "image";				//이미지 파일 저장하기 위한 폴터
	private final String MEZZO_FILE = "xml";
	private final int IO_BUFFER_SIZE = 4 * 1024;			//읽어들일 파일 Buffer Size
	/**
	 * Set from getFilesDir() in init; every image path is built as CANONICAL_PATH +
	 * MEZZO_DIRECTORY + strAppID + "ending/" + MEZZO_IMAGE, so for app ID 123 the directory part
	 * after MEZZO_DIRECTORY is 123ending/ followed by MEZZO_IMAGE.
	 */
	private String CANONICAL_PATH = "";						//각 어플리케이션이 소유하고 있는 폴더위치
	
	private String strAppID = "";							//사용자가 부여받을 Application 고유ID
	/**
	 * Set to "flexible" in both init methods whenever the package info loads, and replaced by
	 * startEndingAdView(String); it is appended directly after the app ID in request paths.
	 */
	private String strCetiID = "";							//광고 단위
	private ParcelHelper parcel = null;						//Attribute 위한 parcel
	
	private int mLocationType = 0;
	private boolean mfinNetWork = true;
	private boolean mbActivate = false;
	private boolean mIsGPSUse = false;						//GPS 사용 정보
	private boolean mDebug = false;							//Debug 사용 정보
	private boolean mIsClick = false;
	private boolean mIsTimeCheck = false;					//광고 Duration time Check
	private boolean isErrorState = false;
	
	private String 		mdeviceVersion = "";				//디바이스에 OS 버전 정보
	private String 		mdeviceModel = "";					//모델 정보
	private String 		mdeviceOS = "Android OS";			//OS 정보
	
	private String 		m_strOsversion = null;				//OS 버전
	private int 		m_displayWith = 0;					//화면사이즈 Width
	private int 		m_displayHeight = 0;				//화면사이즈 Height
	private String 		m_strDeviceID = null;				//디바이스 ID
	/**
	 * Passed as the os query parameter and to the ShareUtil helpers, for both the ad request and
	 * the click URLs.
	 */
	private final String m_strOS = "3";						//Mezzo 관리를 위한 OS 정보 3: android
	
	/**
	 * Filled in place by SendRequest's worker thread and read later on the UI thread by
	 * showEndingAdView, onAttachedToWindow and onTouchEvent.
	 */
	private AdverTiseInfoBean adverInfoBean = new AdverTiseInfoBean(); //서버에서 얻어지는 정보를 담는 변수

	private int mRotationTime = 10 * 1000;
	private int mdensity = 0;
	
	private String m_cmpNo = "";
	private String m_adsNo = "";
	private String m_imgNo = "";
	
	/**
	 * Request paths are appended directly to these, for example URL_ENDING + "/123flexible?..."
	 * for app ID 123.
	 */
	private final String URL_ENDING = ShareUtil.Domain + "/flex.mezzo";
	private final String URL_CLICK = ShareUtil.Domain + "/sdkclk.mezzo";
	
	private ManAdListner mManListner = null;				//Event Listner
	
	private int mWidth = 0;
	private int mHeight = 0;
	
	/**
	 * Created and added in setSize; the downloaded image is shown as its background rather than in
	 * an ImageView.
	 */
	private RelativeLayout mBaseLayout;
	private ProgressBar m_progressBar = null;				//Progress 바를 보여주는 역할
	/**
	 * Kept so that onDetachedFromWindow can recycle the pixels; showEndingAdView and
	 * onAttachedToWindow assign a new bitmap here.
	 */
	private Bitmap mAdBitmap = null;			
	
	
	/**
	 * Calls an init overload with an empty body, so no app ID is set and startEndingAdView returns
	 * without making a request.
	 */
	public EndingAdView(Context context) {
		super(context);
        init(context);
	}
	
	/**
	 * Used for layout inflation; the app ID comes from the ap_ID XML attribute read in
	 * init(Context, AttributeSet).
	 */
	public EndingAdView(Context context, AttributeSet attrs ) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * Programmatic constructor that takes the app ID directly.
	 */
	public EndingAdView(Context context, String appID) {
		super(context);
        init(context, appID);
	}
	
	private void init(Context context) {
	}
	
	/**
	 * Starts loading only when an app ID is present; otherwise it returns without notifying the
	 * listener.
	 */
	public void startEndingAdView() {
		if (strAppID == null || strAppID.length() <= 0) {
			return;
		} else {
			Initalize();
		}
	}
	
	/**
	 * Stores ctiID even when the app ID check then stops the request, so a later
	 * startEndingAdView() uses it; a null or empty ctiID leaves the current id and does nothing.
	 */
	public void startEndingAdView(String ctiID) {
		if (ctiID == null || ctiID.length() <= 0) {
			return;
		}
		
		strCetiID = ctiID;
		
		if (strAppID == null || strAppID.length() <= 0) {
			return;
		} else {
			Initalize();
		}
	}
	
	private boolean mReloadAd = false;						//다시 붙을 때 이미지를 다시 읽을지 여부
	
	@Override
	protected void onDetachedFromWindow() {
		// Frees the decoded ad image's pixel memory. Setting the field to null prevents a second
		// recycle on a later detach. The image is decoded again when the view is reattached.
		if (mAdBitmap != null) {
			mBaseLayout.setBackgroundDrawable(null);
			mAdBitmap.recycle();
			mAdBitmap = null;
			mReloadAd = true;
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Set only when a detach released a bitmap, so the first attach decodes nothing; the file
		// name comes from the last parsed reply.
		if (mReloadAd) {
			mReloadAd = false;
			try {
				String FileName = CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + "ending/" + MEZZO_IMAGE + "/" + adverInfoBean.getPars_filename().trim();
				FileInputStream fileinputStream = new FileInputStream(FileName);
				mAdBitmap = BitmapFactory.decodeStream(fileinputStream);
				fileinputStream.close();
				if (mAdBitmap != null) {
					mBaseLayout.setBackgroundDrawable(new BitmapDrawable(mAdBitmap));
				}
			} catch (Exception e) {
				// A missing or unreadable cached file leaves the view without a background, and no
				// listener callback is made.
				return;
			}
		}
	}
	
	/**
	 * Runs setup in order: density, then setSize (which also adds mBaseLayout), then the start
	 * time, app ID and network helper, then the files path and manifest metadata.
	 */
	private void init(Context context, String appID) {
		mContext = context;
		mdensity = context.getResources().getDisplayMetrics().densityDpi;
		setSize();
		
		mAppStartTime = System.currentTimeMillis();
		
		strAppID = appID;
		network = new NetWork(context);

		File fileDir = mContext.getFilesDir();
		ApplicationInfo ainfo = null;
		try {
			// If getCanonicalPath or getApplicationInfo throws, the catch below leaves GPS and
			// debug off and skips the display and device info, while mBaseLayout and network are
			// already set.
			CANONICAL_PATH = fileDir.getCanonicalPath();
			ainfo = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);

			if (ainfo != null) {
				strCetiID = "flexible";

				// GPS_USE and DEBUG_MODE are optional; if either or the metaData bundle is absent,
				// that setting stays off.
				Object goj = ainfo.metaData != null ? ainfo.metaData.get("GPS_USE") : null;
				if (goj != null && goj.toString().equalsIgnoreCase("1")) {
					mIsGPSUse = true;
				}

				// DEBUG_MODE must be exactly "1", unlike GPS_USE, which ignores case; when on,
				// SendRequest and ImageFileSave log their exceptions.
				Object doj = ainfo.metaData != null ? ainfo.metaData.get("DEBUG_MODE") : null;
				if (doj != null) {
					String str = doj.toString();
					if (str.equals("1")) {
						mDebug = true;
					}
				}

				if (mIsGPSUse) {
					// Requests the location once, at construction; SendRequest later reads the
					// traceGPS zip code, latitude and longitude fields as they stand when the
					// request is built.
					traceGPS.GetDeviceLocation(mContext, mDebug);
				}

				// strCetiID was just set to "flexible", so this test always passes here; the
				// display info is read first because GetDeviceInfo needs m_displayWith.
				if (strCetiID.length() > 0) {
					GetDisplayInfo();
					GetDeviceInfo();
				}
			}
		} catch (Exception e) {
			ainfo = null;
		}
	}
	
	/**
	 * Same setup as the app-ID overload, except that the app ID comes from the styled attribute
	 * ap_ID.
	 */
	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		mdensity = context.getResources().getDisplayMetrics().densityDpi;
		setSize();
		
		mAppStartTime = System.currentTimeMillis();
		network = new NetWork(context);

		File fileDir = mContext.getFilesDir();
		ApplicationInfo ainfo = null;
		
		try {
			CANONICAL_PATH = fileDir.getCanonicalPath();
			ainfo = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);

			if (ainfo != null) {
				strCetiID = "flexible";

				Object goj = ainfo.metaData != null ? ainfo.metaData.get("GPS_USE") : null;
				if (goj != null && goj.toString().equalsIgnoreCase("1")) {
					mIsGPSUse = true;
				}

				Object doj = ainfo.metaData != null ? ainfo.metaData.get("DEBUG_MODE") : null;
				if (doj != null) {
					String str = doj.toString();
					if (str.equals("1")) {
						mDebug = true;
					}
				}

				if (mIsGPSUse) {
					traceGPS.GetDeviceLocation(mContext, mDebug);
				}

				if (strCetiID.length() > 0) {
					// ParcelHelper looks up the styleable array and the attribute index by name at
					// run time.
					parcel = new ParcelHelper("", mContext);
					// Without attrs, neither the app ID nor the display and device info are read,
					// so m_strOsversion stays null.
					if (attrs != null) {
						int[] styleable = parcel.getStyleableArray("com_dorretec_android_view_EndingAdView");
						TypedArray ta = getContext().obtainStyledAttributes(attrs, styleable, 0, 0);
						// TypedArray.getString returns null when the attribute is absent;
						// startEndingAdView then treats the null app ID as missing.
						strAppID = ta.getString(parcel.getStyleableId("com_dorretec_android_view_EndingAdView", "ap_ID"));
						ta.recycle();
						
						GetDisplayInfo();
						GetDeviceInfo();
					}
				}
			}
		} catch (Exception e) {
			ainfo = null;
		}
	}
	
	/**
	 * A null listener is ignored, so once a listener is set it cannot be cleared through this
	 * method.
	 */
	public void setManAdListner(ManAdListner mal) {
		if( mal != null ) {
			mManListner = mal;
		}
	}
	
	public String GetCetiID() {
		return strCetiID;
	}
	
	public String GetAppID() {
		return strAppID;
	}

	private int GetDisplayWidth() {
		return m_displayWith;
	}
	
	private int GetDisplayHeight() {
		return m_displayHeight;
	}
	
	private String GetDeviceSerialNumber() {
		return m_strDeviceID;
	}
	
	private String GetDeviceOSVersion() {
		return m_strOsversion;
	}
	
	public void SetDurationTimeCheck(boolean isTimeCheck) {
		mIsTimeCheck = isTimeCheck;
	}
	
	/**
	 * Reads the default display's pixel size through the older Display getters; only the width
	 * feeds GetDeviceInfo.
	 */
	private void GetDisplayInfo() {
		Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		m_displayWith = display.getWidth();
		m_displayHeight = display.getHeight();
	}
	
	/**
	 * Builds m_strOsversion from the release string cut to three characters plus a width suffix:
	 * release 4.4.2 on a 480-pixel-wide screen gives A4.4_2, and any width other than 240, 320 or
	 * 480 uses _1. It also keeps the full release and the model for the User-Agent header.
	 */
	private void GetDeviceInfo() {
        String strVersion = Build.VERSION.RELEASE;
        mdeviceVersion = strVersion;
        mdeviceModel = android.os.Build.MODEL;

        if(strVersion.length() > 3){
        	strVersion = strVersion.substring(0,3);
        }

        String strIndex = "";
        if (m_displayWith == 240){
        	strIndex = "_0";
        } else if (m_displayWith == 320){
        	strIndex = "_1";
        } else if (m_displayWith == 480){
        	strIndex = "_2";
        }else{
        	strIndex = "_1";
        }
        
        m_strOsversion = "A" + strVersion + strIndex;
	}
	
	/**
	 * Without a connection it reports -200 at once. With one, it adds a new centered spinner and
	 * posts SendRequest 100 ms later through mHandler, so each call adds another ProgressBar to
	 * the view.
	 */
	public void Initalize() {
		if (network.IsNetWorkConnected()) {	
			FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			m_progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);
			addView(m_progressBar, fparams);
			m_progressBar.setVisibility(View.VISIBLE);
					
			mRunnable = new Runnable() {
				public void run() {
					SendRequest();
				}
			};
			mHandler.postDelayed(mRunnable, 100);
		} else {
			if(mManListner != null){
				mManListner.onFailedToReceive(this, -200);
			}
		}
	}
	
	/**
	 * Builds the request query on the calling thread, then does the HTTP GET and the XML parsing
	 * on a new thread so the UI is not blocked.
	 */
	private void SendRequest() {
				
		GetDeviceSerialNumber();
		String adWndID = GetCetiID();
		String appid = GetAppID();
		
		// The path is the app ID followed directly by the ad unit id, so app ID 123 with unit
		// flexible gives /123flexible?; age and gender are the current field values, and the
		// location values are read from traceGPS at this moment.
		final String strParam = "/" + appid + adWndID + "?"
				+ ShareUtil.getGoogleAdvertiseIDParameter2(mContext)
				+ "&os=" + m_strOS		//Android OS
				+ "&age=" + mUserAge 			// + GPS 광고 나이체크
				+ "&gender=" + mUserGender 	// + GPS 광고 타겟성별
				+ "&region=" + traceGPS.mUzipcode
				+ "&ratitude=" + traceGPS.m_strlatitude
				+ "&longitude=" + traceGPS.m_strlongitude
				+ ShareUtil.getDeviceInfo(mContext, m_strOS);
		Logger.print( 4, mTag, URL_ENDING + strParam);
				
		
		new Thread() {
			public void run() {
				try {

					URL text = new URL(URL_ENDING + strParam);
					HttpURLConnection connection = (HttpURLConnection) text.openConnection();
					// The header joins model, full release, OS name and SDK version with spaces;
					// the image download and the click report send the same value.
					String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " " + "MezzoSDKVer=1.0";
					connection.setRequestProperty("User-Agent", header);
					connection.setConnectTimeout(mConnectTimeOut);
					connection.setReadTimeout(mReadTimeOut);
					
					int resCode = connection.getResponseCode();
					if (resCode == 200) {
						InputStream isText = connection.getInputStream();

				        InputSource is = new InputSource(isText);
				        is.setEncoding("UTF-8");
				        
				        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				        // Entity references are not expanded in the parsed reply.
				        dbf.setExpandEntityReferences(false);
				        DocumentBuilder db = dbf.newDocumentBuilder();
				        Document doc = db.parse(is);
				        
				        doc.getDocumentElement().normalize();
				        NodeList nodeList= doc.getElementsByTagName("ADInfo");
				        // Each ADInfo element is read in order. The first one with error code 0
				        // ends the thread through its return, while one with another code reports
				        // it and moves on to the next element.
				        for(int i = 0; i < nodeList.getLength(); i++ ) {
				            Node node = nodeList.item(i);
				            Element fstElmnt = (Element) node;
				            NodeList event_errcodeList = fstElmnt.getElementsByTagName("error_code");
				            // Each tag is read as the text of its first child; a missing tag or an
				            // empty element makes these calls throw, and the catch below reports
				            // that as -200.
				            Element id0Element= (Element) event_errcodeList.item(0);
				            event_errcodeList = id0Element.getChildNodes();
				            String errorCode = (((Node) event_errcodeList.item(0)).getNodeValue());
				            if (errorCode != null && errorCode.length() > 0) {
				               	adverInfoBean.setError_code(errorCode);
			                    
				               	// With code 0, every tag read below must exist.
				               	if (errorCode.equalsIgnoreCase("0")) {
     
				               		NodeList event_versionList = fstElmnt.getElementsByTagName("version");
	                                Element idElement = (Element) event_versionList.item(0);
	                                event_versionList = idElement.getChildNodes();
	                                String version = (((Node) event_versionList.item(0)).getNodeValue());
	                                adverInfoBean.setVersion(version);
	                                
	                                NodeList event_rtimeList = fstElmnt.getElementsByTagName("rotatetime");
	                                Element id2Element = (Element) event_rtimeList.item(0);
	                                event_rtimeList = id2Element.getChildNodes();
	                                String rotate_time = ((Node) event_rtimeList.item(0)).getNodeValue();
	                                adverInfoBean.setRotatetime(rotate_time);
	                                
	                                NodeList event_randingList = fstElmnt.getElementsByTagName("click_url");
	                                Element id3Element = (Element) event_randingList.item(0);
	                                event_randingList = id3Element.getChildNodes();
	                                String click_url = ((Node) event_randingList.item(0)).getNodeValue();
	                                adverInfoBean.setClickurl(click_url);
	                                
	                                NodeList event_endtimeList = fstElmnt.getElementsByTagName("end_datetime");
	                                Element id4Element = (Element) event_endtimeList.item(0);
	                                event_endtimeList = id4Element.getChildNodes();
	                                String endtime = ((Node) event_endtimeList.item(0)).getNodeValue();
	                                adverInfoBean.setEnddatetime(endtime);
	                                
	                                NodeList event_cmpList = fstElmnt.getElementsByTagName("cmp_no");
	                                Element id5Element = (Element) event_cmpList.item(0);
	                                event_cmpList = id5Element.getChildNodes();
	                                String cmp_no = ((Node) event_cmpList.item(0)).getNodeValue();
	                                adverInfoBean.setCmpno(cmp_no);
	                                
	                                NodeList event_adsList = fstElmnt.getElementsByTagName("ads_no");
	                                Element id6Element = (Element) event_adsList.item(0);
	                                event_adsList = id6Element.getChildNodes();
	                                String ads_no = ((Node) event_adsList.item(0)).getNodeValue();
	                                adverInfoBean.setAdsno(ads_no);
	                                
	                                NodeList event_imgnoList = fstElmnt.getElementsByTagName("img_no");
	                                Element id7Element = (Element) event_imgnoList.item(0);
	                                event_imgnoList = id7Element.getChildNodes();
	                                String img_no = ((Node) event_imgnoList.item(0)).getNodeValue();
	                                adverInfoBean.setImgno(img_no);
	                                
	                                NodeList event_cationList = fstElmnt.getElementsByTagName("click_action_type");
	                                Element id8Element = (Element) event_cationList.item(0);
	                                event_cationList = id8Element.getChildNodes();
	                                String ctype = ((Node) event_cationList.item(0)).getNodeValue();
	                                adverInfoBean.setClicktype(ctype);
	                                
	                                NodeList event_houseList = fstElmnt.getElementsByTagName("house");
	                                Element id10Element = (Element) event_houseList.item(0);
	                                event_houseList = id10Element.getChildNodes();
	                                String house = ((Node) event_houseList.item(0)).getNodeValue();
	                                adverInfoBean.setHouse(house);
	                                  
	                                // Picks the image variant by screen density: low, medium and
	                                // high use small_img, extra-high and unknown densities use
	                                // big_img, and extra-extra-high uses hd_img.
	                                String img_path = "";
	                                switch (mdensity) {
	                                	case DisplayMetrics.DENSITY_LOW:		// = 120
	                                		NodeList event_imgList = fstElmnt.getElementsByTagName("small_img");
	                                		Element idimgElement = (Element) event_imgList.item(0);
	                                		event_imgList = idimgElement.getChildNodes();
	                                		img_path = ((Node) event_imgList.item(0)).getNodeValue();
	                                		break;
	                                	case DisplayMetrics.DENSITY_MEDIUM:		//= 160
	                                	case DisplayMetrics.DENSITY_HIGH:		//= 240
	                                		event_imgList = fstElmnt.getElementsByTagName("small_img");
	                                		idimgElement = (Element) event_imgList.item(0);
	                                		event_imgList = idimgElement.getChildNodes();
	                                		img_path = ((Node) event_imgList.item(0)).getNodeValue();
	                                		break;
	                                	case DisplayMetrics.DENSITY_XHIGH:		//= 320
	                                		event_imgList = fstElmnt.getElementsByTagName("big_img");
	                                		idimgElement = (Element) event_imgList.item(0);
	                                		event_imgList = idimgElement.getChildNodes();
	                                		img_path = ((Node) event_imgList.item(0)).getNodeValue();
	                                		break;
	                                	case DisplayMetrics.DENSITY_XXHIGH:		//= 480
	                                		event_imgList = fstElmnt.getElementsByTagName("hd_img");
	                                		idimgElement = (Element) event_imgList.item(0);
	                                		event_imgList = idimgElement.getChildNodes();
	                                		img_path = ((Node) event_imgList.item(0)).getNodeValue();
	                                		break;
	                                	default:
	                                		event_imgList = fstElmnt.getElementsByTagName("big_img");
	                                		idimgElement = (Element) event_imgList.item(0);
	                                		event_imgList = idimgElement.getChildNodes();
	                                		img_path = ((Node) event_imgList.item(0)).getNodeValue();
	                                		break;
	                                }
	                                
	                                adverInfoBean.setImgpath(img_path);
	                                // The same URL string is stored both as the download path and
	                                // as the cache file name, and ImageFileSave resolves that name
	                                // inside the image directory.
	                                adverInfoBean.setPars_filename(img_path);	                                	                                
	                                             			
	                                if (adverInfoBean.getImgpath() != null && adverInfoBean.getImgpath().length() > 0
	                                	&& adverInfoBean.getPars_filename() != null && adverInfoBean.getPars_filename().length() > 0) {
	                                	// ImageFileSave runs on this worker thread and reports the
	                                	// outcome itself, so this path returns without another
	                                	// callback.
	                                	ImageFileSave(adverInfoBean.getImgpath(), adverInfoBean.getPars_filename());
	                                	return;
		                            } else {
		                                progHandler.post(new Runnable() {
		        							public void run() {
		        								if (m_progressBar != null) {
		        									m_progressBar.setVisibility(View.GONE);
		        								}
		        							}
		                                });

		                                if(mManListner != null){
		                    				mManListner.onFailedToReceive(EndingAdView.this, -200);
		                    			}
		                    			return;
		                            }                              
				               	} else {
	                                // Nonzero server codes 1 to 5 map to listener codes -300 to
	                                // -700, so 3 gives -500; any other nonzero code only hides the
	                                // spinner.
	                                progHandler.post(new Runnable() {
	        							public void run() {
	        								if (m_progressBar != null) {
	        									m_progressBar.setVisibility(View.GONE);
	        								}
	        							}
	                                });
	                               
	                                if(errorCode.equalsIgnoreCase("1")){
	                                	if(mManListner != null){
	                	    				mManListner.onFailedToReceive(EndingAdView.this, -300);
	                	    			}
	                				}else if(errorCode.equalsIgnoreCase("2")){
	                					if(mManListner != null){
	                	    				mManListner.onFailedToReceive(EndingAdView.this, -400);
	                	    			}
	                				}else if(errorCode.equalsIgnoreCase("3")){
	                					if(mManListner != null){
	                	    				mManListner.onFailedToReceive(EndingAdView.this, -500);
	                	    			}
	                				}else if(errorCode.equalsIgnoreCase("4")){
	                					if(mManListner != null){
	                	    				mManListner.onFailedToReceive(EndingAdView.this, -600);
	                	    			}
	                				}else if(errorCode.equalsIgnoreCase("5")){
	                					if(mManListner != null){
	                	    				mManListner.onFailedToReceive(EndingAdView.this, -700);
	                	    			}
	                				}
				               	}
				            }
				        }
					} else {
				        // Only a 200 reply is parsed; any other status hides the spinner and
				        // reports -200.
				        progHandler.post(new Runnable() {
							public void run() {
								if (m_progressBar != null) {
									m_progressBar.setVisibility(View.GONE);
								}
							}
                        });

                        if(mManListner != null){
            				mManListner.onFailedToReceive(EndingAdView.this, -200);
            			}
                        return;
					}
				} catch (Exception e) {
					// Malformed XML, a missing tag, a timeout or a connection error all end here;
					// the listener gets -200 on this worker thread and no new request is
					// scheduled.
					if ( mDebug ) {
	        			Log.e("ADSDK", "SendRequest() exception : " + e.toString());
	        		}
				if (mDebug) Log.d("ADSDK", "SendRequest() Retry Request") ;
                progHandler.post(new Runnable() {
						public void run() {
							if (m_progressBar != null) {
								m_progressBar.setVisibility(View.GONE);
							}
						}
                    });
                    if(mManListner != null){
        				mManListner.onFailedToReceive(EndingAdView.this, -200);
        			}
                }
			}	
		}.start();
	}
	   
  	//InputStream을 OutputStream에 복사한다.  @param in inputStream  @param out outputStream @throws IOException.
	private void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in IO_BUFFER_SIZE chunks until read returns -1; neither stream is closed here.
		byte[] b = new byte[IO_BUFFER_SIZE];
		for (int read; (read = in.read(b)) != -1;) {
			out.write(b, 0, read);
		}
	}
	
	//성공적으로 Image를 다운로드 한 다면 Save Data에 Preference ID, Timestamp를 저장한다.
    private void SetPreference(String filename, String enddatetime) {
    	// Dots become underscores so the key matches ImgDelAfterDateCheck, so ad.png is stored
    	// under ad_png. A non-numeric end time makes parseLong throw, which ImageFileSave catches
    	// and reports as a failed load.
    	filename = filename.replace(".", "_");
    	Long endtime = Long.parseLong(enddatetime);
		SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = pref.edit();
	    edit.putLong(filename, endtime);
	    edit.commit();
	}
	
    //저장된 종료 Timestamp가 현재시간보다 지났는지 확인한다.
	private boolean ImgDelAfterDateCheck(String filename) {
		filename = filename.replace(".", "_");
		SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);
		Long savedtime = pref.getLong(filename, 0);
		// The stored end time is treated as seconds and multiplied by 1000 before the comparison
		// with the millisecond clock, so a stored 1000 means 1,000,000 ms since the epoch; a file
		// never recorded reads 0 and is never treated as expired.
		if (savedtime != 0 && ((savedtime*1000) < System.currentTimeMillis())) {
			return true;
        }
		return false;
	}
	
	//이전에 저장된 파일이 있는지 그리고 사용시간이 끝났는지 확인하고, 없으면 다운로드한다.
	protected void ImageFileSave(final String fileUrl, String fileName) {
		// Reset at the start of each load; onTouchEvent ignores taps while it is true.
		isErrorState = false;
		fileName = fileName.trim();
		String dir = CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + "ending/" + MEZZO_IMAGE;
		File file = new File(dir);
		// listFiles returns null when the directory does not exist yet, so the first run skips the
		// scan and downloads.
		File[] filelist = file.listFiles();
		
		if (filelist != null) {
			for (int i=0; i < filelist.length; i++) {
				// Expired files are deleted first, so a cached copy whose end time has passed is
				// downloaded again instead of reused.
				if (ImgDelAfterDateCheck(filelist[i].getName())) {
					File f = new File(dir, filelist[i].getName());
					f.delete();
					continue;
				}
				if (filelist[i] != null) {
					// A matching unexpired file skips the download and is shown directly; the name
					// comparison ignores case, and this return bypasses the finally block below.
					if (filelist[i].getName().equalsIgnoreCase(fileName)) {
						EndOperator();
						return;
					}
				}
			}
		}
		
		try {
			URL url = new URL(fileUrl);
	    	URLConnection connection = url.openConnection();
	    	String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " " + "MezzoSDKVer=1.0";
			connection.setRequestProperty("User-Agent", header);
	    	connection.setConnectTimeout(mConnectTimeOut);
	        connection.setReadTimeout(mReadTimeOut);
	        InputStream isText = connection.getInputStream();
	        BufferedInputStream in = new BufferedInputStream(isText, IO_BUFFER_SIZE);
	        // The whole image is buffered in memory before anything is written, so a failed read
	        // leaves no partial file.
	        ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
	        BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
	        copy(in, out);
	        out.flush();
	        byte[] data = dataStream.toByteArray();
	        File appdir = new File(dir);
			appdir.mkdirs();
			
			File adFile = new File(appdir, fileName);
			// Rejects names whose canonical path leaves the image directory, such as one
			// containing ../, before any file is created.
			if (!isInsideDirectory(appdir, adFile)) {
				throw new IOException("Invalid image file name : " + fileName);
			}
			// An existing file with this name is kept as it is, and its end time is not recorded
			// again.
			if( !adFile.isFile() ) {
				adFile.createNewFile();
				FileOutputStream fileStream = new FileOutputStream(adFile.getAbsolutePath());
				fileStream.write(data);
				fileStream.close();
				
				SetPreference(fileName, adverInfoBean.getEnddatetime());
			}
	        in.close();
	        out.close();
	    } catch( Exception e ) {
	    	if( mDebug ) {
	    		Log.e("ADSDK", "Failed to grab image : " + e.toString());
	    	}
	    	isErrorState = true;
	    } finally {
	    	// Success posts the display; failure hides the spinner and reports -200 on this worker
	    	// thread.
	    	if( !isErrorState ) {
				EndOperator();
			} else {
				progHandler.post(new Runnable() {
					public void run() {
						if (m_progressBar != null) {
							m_progressBar.setVisibility(View.GONE);
						}
					}
				});
				
				if (mManListner != null) {
					mManListner.onFailedToReceive(this, -200);
				}
			}
	    }
	}
	
	/**
	 * Called from worker threads; posting to SendMsghandler moves showEndingAdView onto the thread
	 * that built the view, where mBaseLayout may be changed.
	 */
	protected void EndOperator() {
        SendMsghandler.post(updateResults);
	}
	
	/**
	 * The appended separator stops a sibling with a longer name from passing: base /a/image/ is
	 * not a prefix of /a/image2/x.
	 */
	private boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	private Runnable updateResults = new Runnable() {
		public void run() {
			showEndingAdView();
		}
	};
        
    /**
     * Reports code 0 to the listener before the image is decoded, then hides the spinner and sets
     * the cached file as mBaseLayout's background; any read or decode error returns without a
     * callback.
     */
    private void showEndingAdView(){
    	if(mManListner != null){
			mManListner.onFailedToReceive(this, 0);
		}
		progHandler.post(new Runnable() {
			public void run() {
				if (m_progressBar != null) {
					m_progressBar.setVisibility(View.GONE);
				}
			}
		});
          
    	String stradfile = adverInfoBean.getPars_filename().trim();
		String FileName = CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + "ending/" + MEZZO_IMAGE + "/" + stradfile;
		try {
			File imageDir = new File(CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + "ending/" + MEZZO_IMAGE);
			// Applies the same containment check as ImageFileSave to the file name taken from the
			// parsed reply.
			if (!isInsideDirectory(imageDir, new File(FileName))) {
				return;
			}
			FileInputStream fileinputStream = new FileInputStream(FileName);
			if (fileinputStream != null) {
				mAdBitmap = BitmapFactory.decodeStream(fileinputStream);
				if (mAdBitmap != null) {
					mBaseLayout.setBackgroundDrawable(new BitmapDrawable(mAdBitmap));
				}
			}
		} catch (Exception e) {
			return;
		}
    }
    
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Consuming ACTION_DOWN is what makes the later ACTION_UP arrive here.
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// After a failed image load, taps are consumed and ignored.
			if (isErrorState) {
				return true;
			}
			
			if (network.IsNetWorkConnected()) {
				final String strURL = adverInfoBean.getClickurl();
			
				// An empty click URL makes the tap do nothing.
				if (strURL.length() > 0) {
					playSoundEffect(SoundEffectConstants.CLICK);
					
					// Click type 1 opens MultimediaView with the URL, 3 opens it with ACTION_VIEW
					// and 5 with ACTION_DIAL, each after reporting the click; any other type opens
					// a URL built by ShareUtil.getClickRandURL and sends no separate report.
					if (adverInfoBean.getClicktype().equalsIgnoreCase("1")) {
						SendClickInfoToServer();
						
						Intent intent = new Intent(mContext, MultimediaView.class);
            	   		// NEW_TASK lets startActivity work even when mContext is not an Activity.
            	   		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	   		intent.putExtra("mediaURL", strURL);
            	   		mContext.startActivity(intent);
					} else if (adverInfoBean.getClicktype().equalsIgnoreCase("3")) {
						SendClickInfoToServer();
				
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
				    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    	mContext.startActivity(intent);
					} else if (adverInfoBean.getClicktype().equalsIgnoreCase("5")) {
						SendClickInfoToServer();
						
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strURL));
				    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    	mContext.startActivity(intent);
					} else {
						String adWndID = GetCetiID();
						String appid = GetAppID();
						
						String crurl = ShareUtil.getClickRandURL(mContext, appid, adWndID, adverInfoBean, m_strOS);
						if (crurl != null && crurl.length() > 0) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(crurl));
					    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    	mContext.startActivity(intent);
						}
					}
				}
			}		
			
			return true;
		}

		return super.onTouchEvent(event);
	}
	
	/**
	 * Sends the click report and ignores the result: the GET runs on its own thread, the response
	 * stream is opened and closed unread, and every error is dropped.
	 */
	private void SendClickInfoToServer() {
		if (adverInfoBean != null) {
			String adWndID = strCetiID;
			String appid = strAppID;
			
			// cmp_no, ads_no, img_no and house come from the last parsed reply; as in SendRequest,
			// the path is the app ID followed by the ad unit id with no separator.
			final String strParam = "/"
					+ appid
					+ adWndID
					+ "?" + "cmp_no=" + adverInfoBean.getCmpno()
					+ "&ads_no=" + adverInfoBean.getAdsno()
					+ "&img_no=" + adverInfoBean.getImgno()
					+ "&house=" + adverInfoBean.getHouse()
					+ ShareUtil.getGoogleAdvertiseIDParameter(mContext)
					+ ShareUtil.getDeviceInfo(mContext, m_strOS);
			Logger.print( 4, mTag, URL_CLICK + strParam);	
			
			if (network.IsNetWorkConnected()) {
				new Thread(new Runnable() {
					public void run() {
						try {
							URL text = new URL(URL_CLICK + strParam);
							URLConnection connection = text.openConnection();
							String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " " + "MezzoSDKVer=1.0";
							connection.setRequestProperty("User-Agent", header);
							connection.setConnectTimeout(mConnectTimeOut);
							connection.setReadTimeout(mReadTimeOut);
							
							InputStream isText = connection.getInputStream();
							isText.close();
						} catch (Exception e) {

						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * Maps density to mWidth and mHeight, treating unknown densities like extra-high, then creates
	 * the full-size base layout; init calls it before anything else reads mBaseLayout.
	 */
	private void setSize() {
		switch (mdensity) {
			case DisplayMetrics.DENSITY_LOW:		// = 120
				mWidth = 148;
				mHeight = 214;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:		// = 160
				mWidth = 222;
				mHeight = 320;
				break;
			case DisplayMetrics.DENSITY_HIGH:		// = 240
				mWidth = 333;
				mHeight = 533;
				break;
			case DisplayMetrics.DENSITY_XHIGH:		// = 320
				mWidth = 500;
				mHeight = 800;
				break;
			case DisplayMetrics.DENSITY_XXHIGH:		// = 480
				mWidth = 750;
				mHeight = 1200;
				break;
			default:
				mWidth = 500;
				mHeight = 800;
				break;
		}
		
		FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		mBaseLayout = new RelativeLayout(mContext);
		addView(mBaseLayout, fparams);
	}

}
