/*
 * Turns a FrameLayout into a host that, once a ListView or GridView child is added, builds a
 * floating thumbnail on its right edge and moves it vertically as the list scrolls. The thumbnail
 * holds a collapse/expand toggle and an ad image. Construction reads manifest meta-data and
 * display and device info, then creates the request Runnable. StartService posts that Runnable to
 * mHandler. SendRequest then fetches ad JSON into adverInfoBean on a worker thread and stores the
 * image under the files directory. EndOperator passes control back to SendMsghandler's thread to
 * display the image and report an impression, and SetRotateTimer reposts the Runnable after the
 * server's rotate time, repeating the cycle until StopService.
 */
package com.dorretec.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorretec.android.bean.AdverTiseInfoBean;
import com.dorretec.android.listner.ManAdListner;
import com.dorretec.android.share.ParcelHelper;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.network.traceGPS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONObject;

public class FloatingADView extends FrameLayout implements AbsListView.OnScrollListener, ViewGroup.OnHierarchyChangeListener{
	
	/**
	 * Floating container; stays null until makeThumbLayout runs, which happens only when a
	 * ListView or GridView is added as a child.
	 */
	private RelativeLayout   mThumbLayout;
	/**
	 * True while the ad image is visible. Touch taps toggle it, and startThumbAnimation reads it
	 * to keep the horizontal offset at 0 or mADW.
	 */
	private boolean			bExpand = true;
	/**
	 * Set by onSizeChanged and consumed by the next overflowing onScroll, which replays the thumb
	 * animation once.
	 */
	private boolean			bSizeChange = false;
	/**
	 * Current thumb top margin; setThumbPosition keeps it zero or negative.
	 */
	private int				mZorder;
	/**
	 * mpZorder is the margin from the previous thumb animation, used as the next start point;
	 * mThumbY is the positive offset computed in onScroll.
	 */
	private int 			mpZorder, mThumbH, mThumbW, mThumbY;
	private ImageView		imgExpand, imgAD;
	private LinearLayout	m_baseLayout;
	/**
	 * Measured sizes filled by setThumbSize; used as touch hit boxes and animation distances.
	 */
	private int				mExpandH, mExpandW;
	private int				mADH, mADW;
	private ListView		mList;
	private GridView		mGrid;
	private int				mVisibleItem;
	private Context 		mContext;
	
	/**
	 * Epoch milliseconds when the service started. Reset to 0 after a duration report, so a second
	 * report without StartService sends duration 0.
	 */
	private long 			mAppStartTime 			= 0;
	private long 			mAppEndTime 			= 0;
	
	/**
	 * Timeouts in milliseconds, applied to every HTTP connection in this class.
	 */
	private int				mConnectTimeOut			= 4000;
	private int				mReadTimeOut			= 3000;

	/**
	 * Created by Initalize; each run starts one ad request.
	 */
	private Runnable    	mRunnable 				= null;
	/**
	 * mHandler drives the refresh loop and SendMsghandler carries results from worker threads.
	 * Both are bound to the looper of the thread that constructed the view.
	 */
	Handler         		mHandler 				= new Handler();
	private Handler 		SendMsghandler			= new Handler();
	
	private NetWork			network					= null;
	
	/**
	 * Joined as CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + MEZZO_IMAGE. For app ID "abc" this
	 * gives ".../files" + "/mezzo/abcimage".
	 */
	private final String 	MEZZO_DIRECTORY			= "/mezzo/";
	private final String 	MEZZO_IMAGE 			= "image";
	private final String 	MEZZO_FILE 				= "xml";
	private final int 		IO_BUFFER_SIZE 			= 4096;
	
	/**
	 * Canonical path of the app's files directory, set during init.
	 */
	private String          CANONICAL_PATH  		= "";
	/**
	 * From the constructor argument or the XML attribute "appID". It is placed directly before
	 * strCetiID in request paths.
	 */
	private String 			strAppID 				= "";
	/**
	 * Set to "floating" whenever init reads the package info.
	 */
	private String			strCetiID 				= "";
	
	private ParcelHelper 	parcel 		    		= null;
	private int				mLocationType			= 0;
	/**
	 * Sent as the age and gender query values; nothing in this class assigns them, so they go out
	 * as empty strings.
	 */
	private String 			mUserAge				= "";
	private String 			mUserGender				= "";
	/**
	 * Gate checked by mRunnable before each request; set by Initalize.
	 */
	private boolean 		mfinNetWork				= true;
	/**
	 * Becomes true only after an ad bitmap is shown; until then onInterceptTouchEvent never takes
	 * touches.
	 */
	private boolean 		mbActivate				= false;
	private boolean 		mIsGPSUse				= false;
	private boolean 		mDebug 					= false;
	/**
	 * Set when the ad is clicked; StopService skips the session report while it is true.
	 */
	private boolean 		mIsClick 				= false;
	/**
	 * When false, the session report always sends duration 0.
	 */
	private boolean 		mIsTimeCheck 			= false;
	/**
	 * Set when an image download fails; it suppresses EndOperator and makes ad taps do nothing.
	 */
	private boolean                 isErrorState                            = false;
	
	private String			mdeviceVersion			= "";
	private String			mdeviceModel			= "";
	private String 			mdeviceOS				= "Android OS";
	
	/**
	 * Filled by GetDisplayInfo and GetDeviceInfo; GetDeviceInfo reads m_displayWith, so display
	 * info must come first.
	 */
	private String 			m_strOsversion 			= null;
	private int 			m_displayWith 			= 0;
	private int				m_displayHeight 		= 0;
	private String 			m_strDeviceID 			= null;
	/**
	 * Sent as the "os" query value in every request.
	 */
	private final String	m_strOS					= "3";
	/**
	 * Latest ad response. Written on request worker threads and read on the main thread by touch
	 * and display code.
	 */
	private AdverTiseInfoBean adverInfoBean   		= new AdverTiseInfoBean();
	/**
	 * Delay in milliseconds before the next ad request, derived from the bean's rotate time in
	 * seconds.
	 */
	private int  			mRotationTime			= 10000;
	/**
	 * Screen density in dpi; selects which image path key SendRequest reads.
	 */
	private int 			mdensity 				= 0;
	
	/**
	 * Endpoints for ad fetch, impression, click, session end and exceptions, all under
	 * ShareUtil.Domain.
	 */
	private final String 	URL_TAG 				= ShareUtil.Domain + "/float.ad";
	private final String 	URL_RETURN 				= ShareUtil.Domain + "/sdkreturn.ad";
	private final String 	URL_CLICK 				= ShareUtil.Domain + "/sdkclk.ad";
	private final String 	URL_DESTROY 			= ShareUtil.Domain + "/appanal.ad";
	private final String 	URL_EXCEPTION 			= ShareUtil.Domain + "/excep.ad";
	private ManAdListner	mManListner 			= null;
	
	
	/**
	 * Divisor that maps the first visible item to a thumb offset in onScroll; must be nonzero.
	 */
	private int 			m_rSize  			= 80;
	
	
	/**
	 * Calls the empty init, so no app ID, device info or request Runnable is set up for this
	 * constructor.
	 */
	public FloatingADView(Context context) {
		super(context);
		init(context);
	}
	/**
	 * Used for XML inflation; the app ID comes from the styled attribute "appID".
	 */
	public FloatingADView(Context context, AttributeSet attrs) { 
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * Programmatic constructor that takes the app ID directly.
	 */
	public FloatingADView(Context context,String appID) {
		super(context);
		init(context,appID);
	}
	
	/**
	 * Null is ignored, so an existing listener cannot be cleared through this method.
	 */
	public void setManAdListner(ManAdListner mal){
		if(mal!=null)
			mManListner = mal;
	}
	
	public void setSizeChange(boolean change){
		bSizeChange = change;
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
	
	 /**
	  * Enables the session duration value in the report sent by StopService.
	  */
	 public void SetDurationTimeCheck( boolean isTimeCheck ) {
		 mIsTimeCheck = isTimeCheck;
	 }
	 
	 public int get_rSize() {
			return m_rSize;
		}
		/**
		 * Larger values move the thumb less per scrolled item; zero would divide by zero in
		 * onScroll.
		 */
		public void set_rSize(int m_rSize) {
			this.m_rSize = m_rSize;
		}
	
	/**
	 * Measures the thumb and its two images without parent constraints and caches their sizes.
	 * Called after the layout is built and again after a new ad bitmap changes imgAD's size.
	 */
	private void setThumbSize() {

		measureView(mThumbLayout);
		mThumbW = mThumbLayout.getMeasuredWidth();
		mThumbH = mThumbLayout.getMeasuredHeight();
		
		measureView(imgExpand);
		mExpandH = imgExpand.getMeasuredHeight();
		mExpandW = imgExpand.getMeasuredWidth();

		measureView(imgAD);
		mADH = imgAD.getMeasuredHeight();
		mADW = imgAD.getMeasuredWidth();
		
	}
	
	/**
	 * Measures a view at its natural size. Width uses getChildMeasureSpec with an unspecified zero
	 * parent spec: a fixed width becomes EXACTLY that width, and wrap or match becomes
	 * UNSPECIFIED. Height is EXACTLY when positive, for example 50 gives exactly 50, and otherwise
	 * UNSPECIFIED.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		
        // Views not yet attached have no params, so width defaults to match parent and height to
        // wrap content.
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                    0, p.width);
        
        int lpHeight = p.height;
        int childHeightSpec;
        
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * Does nothing until the thumb exists. Positive input is negated, so position 120 becomes
	 * topMargin -120 and mZorder -120.
	 */
	public void setThumbPosition(int position) {
		if (mThumbLayout == null) return;
		if (position > 0) position *= -1;
		
		 mZorder = position;
		FrameLayout.LayoutParams plControl = (FrameLayout.LayoutParams)mThumbLayout.getLayoutParams();
		plControl.topMargin = position;
		mThumbLayout.setLayoutParams(plControl);
	}
	
	private void init(Context context) {
	}
	
	/**
	 * Records the start time and registers this view as its own hierarchy listener so a later
	 * ListView or GridView child is detected. It then reads manifest meta-data and prepares device
	 * info and the request Runnable. Any exception silently ends setup partway.
	 */
	private void init(Context context,String appID) {
		mdensity = context.getResources().getDisplayMetrics().densityDpi;	// Resolution getting
		mAppStartTime = System.currentTimeMillis();	// Start Time
		mContext = context;
		setWillNotDraw(false);
		setOnHierarchyChangeListener(this);
		strAppID = appID;
		network = new NetWork(context);
		
		File fileDir = mContext.getFilesDir();
		ApplicationInfo ainfo = null;
		try {
			// Save info for Contents
			CANONICAL_PATH = fileDir.getCanonicalPath();
			
			ainfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			if (ainfo != null) {
				// Apps without meta-data get an empty Bundle, so the lookups below return null
				// instead of failing.
				if (ainfo.metaData == null) ainfo.metaData = new Bundle();
				ainfo.metaData.get("MEZZO_WINDOW_ID");
				strCetiID			= "floating";
				Object value 		= ainfo.metaData.get("GPS_USE");
				
				// GPS_USE is compared case-insensitively with "1"; DEBUG_MODE below must equal "1"
				// exactly.
				if(value != null && value.toString().equalsIgnoreCase("1"))
					mIsGPSUse		= true;
				
				// Debug Mode
				Object value2 		= ainfo.metaData.get("DEBUG_MODE"); // Error check
				if(value2!=null){
					String strValue = value2.toString();
					if (strValue.equals("1")) mDebug = true;			// debuging(0 : release, 1 : debuging)
				}
				
				// GPS Service
				if (mIsGPSUse) {
					// Starts location tracking; requests later read the results from traceGPS's
					// static fields.
					traceGPS.GetDeviceLocation(mContext, mDebug);
				}
				
				// strCetiID was just set to "floating", so this branch always runs once the
				// package info is read.
				if (strCetiID.length() > 0) {
					GetDisplayInfo();
					GetDeviceInfo();
					// Display info must precede device info because the OS version suffix depends
					// on the display width.
					Initalize(strCetiID,strAppID,true);
				}
			}
		} catch (Exception e) {
			ainfo = null;
		}
		
	}
	
	/**
	 * Same setup as the app-ID variant, but the app ID is read from XML attributes. When attrs is
	 * null, Initalize is never called and mRunnable stays null.
	 */
	private void init(Context context, AttributeSet attrs) {
		mdensity = context.getResources().getDisplayMetrics().densityDpi;	// Resolution getting
		mAppStartTime = System.currentTimeMillis();	// Start Time
		mContext = context;
		setWillNotDraw(false);
		setOnHierarchyChangeListener(this);
		network = new NetWork(context);
		
		File fileDir = mContext.getFilesDir();
		ApplicationInfo ainfo = null;
		try {
			// Save info for Contents
			CANONICAL_PATH = fileDir.getCanonicalPath();
			
			ainfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			if (ainfo != null) {
				if (ainfo.metaData == null) ainfo.metaData = new Bundle();
				ainfo.metaData.get("MEZZO_WINDOW_ID");
				strCetiID			= "floating";
				Object value 		= ainfo.metaData.get("GPS_USE");
				
				if(value != null && value.toString().equalsIgnoreCase("1"))
					mIsGPSUse		= true;
				
				// Debug Mode
				Object value2 		= ainfo.metaData.get("DEBUG_MODE"); // Error check
				if(value2!=null){
					String strValue = value2.toString();
					if (strValue.equals("1")) mDebug = true;			// debuging(0 : release, 1 : debuging)
				}
				
				// GPS Service
				if (mIsGPSUse) {
					traceGPS.GetDeviceLocation(mContext, mDebug);
				}
				
				if (strCetiID.length() > 0) {
					// Supplies the styleable array and attribute index for the named
					// declare-styleable at runtime.
					parcel = new ParcelHelper("",mContext);
					
					if (attrs != null) {
						int[] styleable = parcel.getStyleableArray("com_dorretec_android_view_FloatingADView");
						TypedArray ta = getContext().obtainStyledAttributes(attrs,styleable,0,0);
						strAppID 	= ta.getString(parcel.getStyleableId("com_dorretec_android_view_FloatingADView", "appID"));
						
						// TypedArray must be recycled after use; the app ID has already been
						// copied out.
						ta.recycle();
						
						GetDisplayInfo();
						GetDeviceInfo();
						Initalize(strCetiID,strAppID,true);
					}
				}
			}
		} catch (Exception e) {
			ainfo = null;
		}
	}
	
   /**
    * Stores the default display's size in pixels.
    */
   private void GetDisplayInfo() {
        // Get Display Width/Height
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        m_displayWith = display.getWidth();
        m_displayHeight = display.getHeight();
    }

    // Get Serial Number of Device
    private void GetDeviceInfo() {
        m_strDeviceID = getDeviceid();
        m_strDeviceID = getMD5Hash(m_strDeviceID);
        String strVersion = Build.VERSION.RELEASE;
        mdeviceVersion = Build.VERSION.RELEASE;
        mdeviceModel=Build.MODEL;
        if (strVersion.length() > 3) {
            strVersion = strVersion.substring(0, 3);
        }

        String strIndex = "";
        if (m_displayWith == 240)
            strIndex = "_0";
        else if (m_displayWith == 320)
            strIndex = "_1";
        else if (m_displayWith == 480)
            strIndex = "_2";
        else
            strIndex = "_1";

        m_strOsversion = "A" + strVersion + strIndex;
    }
	
	/**
	 * Runs one ad request on a new thread. On HTTP 200 it copies each JSON field into
	 * adverInfoBean and then downloads the image on the same thread. A non-200 reply notifies the
	 * listener with -200 and retries in 10 seconds. Any thrown exception also retries in 10
	 * seconds.
	 */
	private void SendRequest() {
		new Thread() {
			public void run() {
				try {
					
					String serial 	   = GetDeviceSerialNumber();
					String adWndID     = GetCetiID();
					String strAppID    = GetAppID();
					String OS          = m_strOS;
					String AD_Age    = mUserAge + "";
					String AD_Sex    = mUserGender + "";
					String AD_zip    = traceGPS.mUzipcode;
					String AD_GpsLa  = traceGPS.m_strlatitude;
					String AD_GpsLo  = traceGPS.m_strlongitude;
					
					
					// App ID and window ID are joined without a separator: "abc" + "floating"
					// gives "/abcfloating?device=...".
					String strParam = "/"+strAppID+adWndID+"?device="+serial+"&os="+OS+"&age="+AD_Age+"&gender="+AD_Sex+"&region="+AD_zip+"&ratitude="+AD_GpsLa+"&longitude="+AD_GpsLo;
					URL text = new URL(URL_TAG + strParam);
					HttpURLConnection connection = (HttpURLConnection) text.openConnection();
					
					
					String userAgent = mdeviceModel + " " +mdeviceVersion + " " +mdeviceOS + " MezzoSDKVer=1.0";
					connection.setRequestProperty("User-Agent", userAgent);
					
					connection.setConnectTimeout(mConnectTimeOut);
					connection.setReadTimeout(mReadTimeOut);
					
					
					int resCode;
					// Getting the response code performs the connection, so the timeouts above
					// must be set first.
					resCode = connection.getResponseCode();

					if (resCode == HttpURLConnection.HTTP_OK) {
						InputStream isText = connection.getInputStream();
						InputStreamReader misr = new InputStreamReader(isText);
						BufferedReader bufferedReader = new BufferedReader(misr);
						
						String line = "";

						StringBuilder response = new StringBuilder();
						while ((line = bufferedReader.readLine()) != null) {
							response.append(line + "\n");
						}
						bufferedReader.close();

						if (response != null) {
							String jsonData = response.toString();
							if ( jsonData != null && jsonData.length() > 0 ) {
								try {
									// getString throws when a key is missing. Parsing then stops,
									// and fields already set keep their new values while later
									// ones keep values from the previous response.
									JSONObject jsonObject = new JSONObject(jsonData);
									
									String version			= jsonObject.getString("version");
									
									adverInfoBean.setVersion(version);
									String rotatetime		= jsonObject.getString("rotatetime");
									adverInfoBean.setRotatetime(rotatetime);
									
									String ads_no 		= jsonObject.getString("ads_no");
									adverInfoBean.setAdsno(ads_no);
									
									String img_no 		= jsonObject.getString("img_no");
									adverInfoBean.setImgno(img_no);
									
									String ad_type		= jsonObject.getString("ad_type");                               adverInfoBean.setAd_type(ad_type);
									
									String img_path = "";
									// Low, medium and high densities read "img_path". Extra-high,
									// extra-extra-high and any other dpi value read
									// "big_img_path".
									switch (mdensity) {
				                    case DisplayMetrics.DENSITY_LOW:
				                    case DisplayMetrics.DENSITY_MEDIUM:
				                    case DisplayMetrics.DENSITY_HIGH:
				                    	img_path		= jsonObject.getString("img_path");
				                    	break;
				                    case DisplayMetrics.DENSITY_XHIGH:
				                    case DisplayMetrics.DENSITY_XXHIGH:
				                    	img_path		= jsonObject.getString("big_img_path");
				                    	break;
			                    	default:
			                    		img_path		= jsonObject.getString("big_img_path");
				                    	break;
				                	}
									
									
									adverInfoBean.setImgpath(img_path);
									String randing_url    = jsonObject.getString("randing_url");
									adverInfoBean.setRandingurl(randing_url);
									
									String click_action_type	= jsonObject.getString("click_action_type");
									adverInfoBean.setClicktype(click_action_type);
									
									String filename = jsonObject.getString("filename");
									adverInfoBean.setFilename(filename);
									
									String end_datetime    = jsonObject.getString("end_datetime");
									adverInfoBean.setEnddatetime(end_datetime);
								} catch (Exception e) {
								}finally{
								 // Runs even when parsing failed, so a path left from an earlier
								 // response can trigger a new save.
								 if(adverInfoBean.getImgpath()!=null && adverInfoBean.getImgpath().toString().length()>0)
									 ImageFileSave(adverInfoBean.getImgpath(), adverInfoBean.getFilename());
								}
							}
						}

						isText.close();
						misr.close();
						
					} else {
						
						// This callback runs on the worker thread, not the UI thread.
						if(mManListner!=null)
							mManListner.onFailedToReceive(FloatingADView.this, -200);
						// Retry in 10 seconds; SetRotateTimer converts this to 10000 ms.
						adverInfoBean.setRotatetime("10");
						SetRotateTimer();
					}
				} catch (Exception e) {
					if (mDebug) {
						Log.e("ADSDK" , "SendRequest() exception : "+e.toString());
					}
					if (mDebug) {
						Log.d("ADSDK" , "SendRequest() Retry Request");
					}
					adverInfoBean.setRotatetime("10");
					SetRotateTimer();
				}
				
			}
		}.start();
	}
	
	/**
	 * Sends the session-end report with duration in whole seconds. Start 1000 ms and end 61500 ms
	 * give (60500)/1000 = 60. Clearing the start time makes a repeat call report 0 until
	 * StartService sets it again.
	 */
	private void AppDestroyReportToServer() {
      
		String strAppID 		=  GetAppID();	
		
		String serial 	   = m_strDeviceID;
		String OS          = m_strOS;
		String AD_Age    = mUserAge + "";
		String AD_Sex    = mUserGender + "";
		
		long strTotDuration =0;
		if(mIsTimeCheck && mAppStartTime != 0){
			mAppEndTime = System.currentTimeMillis();	
			
			strTotDuration =(mAppEndTime - mAppStartTime) / 1000;			
			mAppStartTime = 0;
		}
		// With no app ID nothing is sent, though the duration above may already have been
		// consumed.
		if (strAppID == null || strAppID.length() == 0)
			return;
		// Drops the last character of the app ID, so "abc1" becomes "abc".
		strAppID= strAppID.substring(0,strAppID.length()-1);
		
		final String strParam = "/"+strAppID+
				 				"?device="+serial+
				 				"&os="+OS+
				 				"&age="+AD_Age+
				 				"&gender="+AD_Sex+
				 				"&duration="+strTotDuration;
      
		// Sent only while connected. Opening the input stream performs the GET, and the body is
		// ignored.
		if(network.IsNetWorkConnected()){
	        new Thread(new Runnable() {
	            public void run() {
	                try {
	                    URL text = new URL(URL_DESTROY + strParam);
	                    URLConnection connection = text.openConnection();
	                    String userAgent = mdeviceModel + " " +mdeviceVersion + " " +mdeviceOS + " MezzoSDKVer=1.0";
	                    connection.setRequestProperty("User-Agent", userAgent);
	                    connection.setConnectTimeout(mConnectTimeOut);
	                    connection.setReadTimeout(mReadTimeOut);

						InputStream isText = connection.getInputStream();
	                    isText.close();
	                } catch (Exception e) {
	                    if (mDebug) {
	                        Log.e("ADSDK", "Failed to AppDestroyReportToServer : " + e.toString());
	                    }
	                }
	            }
	        }).start();
      }
	}
		
	// Send Rolling Information to Server(Impression)
	private void SendRollingInfoToServer() {
		
		String adWndID 			= GetCetiID();
		String strAppID			= GetAppID();
		
		String serial			= m_strDeviceID;
		String OS				= m_strOS;
		String AD_Imp_Age		= mUserAge + "";
		String AD_Imp_Sex		= mUserGender + "";
		String AD_Imp_GpsLa		= traceGPS.m_strlatitude;
		String AD_Imp_GpsLo		= traceGPS.m_strlongitude;
		
		final String strParam			= "/"+strAppID+adWndID+
				 				"?ads_no="+adverInfoBean.getAdsno()+
				 				"&img_no="+adverInfoBean.getImgno()+
				 				"&device="+serial+
				 				"&os="+OS+
				 				"&age="+AD_Imp_Age+
				 				"&gender="+AD_Imp_Sex+
				 				"&house="+adverInfoBean.getHouse()+
				 				"&ratitude="+AD_Imp_GpsLa+
				 				"&longitude="+AD_Imp_GpsLo;
		
		if(network.IsNetWorkConnected()){
	        new Thread(new Runnable() {
	            public void run() {
	                try {
	                    URL text = new URL(URL_RETURN + strParam);
	                    URLConnection connection = text.openConnection();
	                    String userAgent = mdeviceModel + " " +mdeviceVersion + " " +mdeviceOS + " MezzoSDKVer=1.0";
	                    connection.setRequestProperty("User-Agent", userAgent);
	                    connection.setConnectTimeout(mConnectTimeOut);
	                    connection.setReadTimeout(mReadTimeOut);

						InputStream isText = connection.getInputStream();
	                    isText.close();
	                } catch (Exception e) {
	                    if (mDebug) {
	                        Log.e("ADSDK", "Failed to AppDestroyReportToServer : " + e.toString());
	                    }
	                }
	            }
	        }).start();
      }
	}
	
	  
	/**
	 * Reports a click with only the ad identifiers; like the other reports it fires once without
	 * retry and ignores the response.
	 */
	private void SendClickInfoToServer()
	{
	      // Make parameter
	      String adWndID 		= GetCetiID();
	      String strAppID		= GetAppID();
	  
	      final String strParam =
				 					"/"+strAppID+adWndID+
				 					"?ads_no="+adverInfoBean.getAdsno()+
				 					"&img_no="+adverInfoBean.getImgno()+
				 					"&house="+adverInfoBean.getHouse();
	      
		  if(network.IsNetWorkConnected()){
	        new Thread(new Runnable() {
	            public void run() {
	                try {
	                    URL text = new URL(URL_CLICK + strParam);
	                    URLConnection connection = text.openConnection();
	                    String userAgent = mdeviceModel + " " +mdeviceVersion + " " +mdeviceOS + " MezzoSDKVer=1.0";
	                    connection.setRequestProperty("User-Agent", userAgent);
	                    connection.setConnectTimeout(mConnectTimeOut);
	                    connection.setReadTimeout(mReadTimeOut);

						InputStream isText = connection.getInputStream();
	                    isText.close();
	                } catch (Exception e) {
	                    if (mDebug) {
	                        Log.e("ADSDK", "Failed to SendClickInfoToServer : " + e.toString());
	                    }
	                }
	            }
	        }).start();
      }
     
	}
	
	/**
	 * Stores the network flag and creates the Runnable that the refresh loop posts. StartService
	 * depends on this having run.
	 */
	private void Initalize(String cetiid, String appID, boolean isNetwork) {
		
		
		mfinNetWork = isNetwork;
		
		// Runnable that requests a new ad, posted by the handler
		mRunnable = new Runnable() {
            public void run() {
            	if (mfinNetWork == true) SendRequest();
            }
    	};
	}
    
    // Stop Tag Service
    public void StopService() {
    	if ( mHandler != null ) {
    		mHandler.removeCallbacks(mRunnable);
    		if ( mIsGPSUse == true ) {
    			traceGPS.GpsTraceStop();
    		}
    	}
    	
    	if (mIsClick == false) {
    		AppDestroyReportToServer();
    		mIsClick = false;
    	}
      
    }
    
    // Start Tag Service
    public void StartService() {
    	if ( mHandler != null ) {
    		mHandler.removeCallbacks(mRunnable);
    		mHandler.postDelayed(mRunnable, 100);

    		// GPS use check
    		if ( mIsGPSUse == true ) {
    			// Re-running GPS
    			traceGPS.GetDeviceLocation(mContext, mDebug);
    		}
    	}
    	
    	// save time when start service
    	mAppStartTime = System.currentTimeMillis();
    }
    
    /**
     * Records an image's end time under its file name, with dots replaced: "ad_01.png" becomes key
     * "ad_01_png". The value is read as seconds. A non-numeric value throws, and inside
     * ImageFileSave that becomes the download error path.
     */
    private void SetPreference(String filename,String enddatetime)
    {
    	filename = filename.replace(".", "_");
    	Long endtime =  Long.parseLong(enddatetime);
    	SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);  
		SharedPreferences.Editor edit = pref.edit();
	
		edit.putLong(filename, endtime);  
					
		edit.commit();
    }
    
    /**
     * Returns true only when a stored end time exists and has passed. Stored seconds are
     * multiplied by 1000, so a stored 5 becomes 5000 ms, which is already past. Files with no
     * record (default 0) are never reported as expired.
     */
    private boolean ImgDelAfterDateCheck(String filename)
    {
    	boolean bflag = false;
    	filename = filename.replace(".", "_");
    	
    	SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);  

    	Long savedtime = pref.getLong(filename, 0);
    	
    	if(savedtime != 0){  
    		Long endtime = savedtime * 1000;
    		if(endtime <  System.currentTimeMillis())
    		{
    			bflag = true;
    		}
    	}
    	
    	return bflag;
    }
	
	/**
	 * Runs on the request worker thread. It first deletes expired images in the image directory.
	 * If the wanted file is already there it skips the download and calls EndOperator. Otherwise
	 * it downloads the image, writes it, and records its end time.
	 */
	protected void ImageFileSave(String fileUrl,String fileName) {
		
		isErrorState = false;
		fileName = fileName.trim();
		final String filePath = CANONICAL_PATH+MEZZO_DIRECTORY+strAppID+MEZZO_IMAGE;
		
		// 1. Check file exist or not existing
		File file = new File(filePath);
		File[] filelist = file.listFiles();
		
		// 2. Delete image file after end date
		if ( filelist != null ) { 
			for(int i=0; i<filelist.length; i++)
			{
				if(ImgDelAfterDateCheck(filelist[i].getName()))
				{
					File f = new File(filePath, filelist[i].getName());
					f.delete();
					continue;
				}
				
				// if selected image existed, return immediately (Not to create)
				if ( filelist[i] != null && filelist[i].getName().equalsIgnoreCase(fileName) ) {
					 EndOperator();
	                 return;
				}

			}	
		}
		
		// 3. Create image file if not exist
		try {
			URL url = new URL(fileUrl);
			URLConnection connection = url.openConnection();
			String userAgent = mdeviceModel + " " +mdeviceVersion + " " +mdeviceOS + " MezzoSDKVer=1.0";
			connection.setRequestProperty("User-Agent", userAgent);
			connection.setConnectTimeout(mConnectTimeOut);
			connection.setReadTimeout(mReadTimeOut);
			InputStream isText = connection.getInputStream();
			
			
			// Creating new file
			BufferedInputStream in = new BufferedInputStream(isText,IO_BUFFER_SIZE);
	
			// The whole image is buffered in memory before any file is created, so a failed
			// download leaves no partial file.
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			final BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copy(in, out);
			out.flush();
	
			final byte[] data = dataStream.toByteArray();
		
			File appdir = new File(filePath);
			appdir.mkdirs();
		
			File adFile = new File(appdir, fileName);
			// Rejects names such as "../x" that resolve outside the image directory; the
			// IOException leads to the error path below.
			if (!isInsideDirectory(appdir, adFile)) {
				throw new IOException("Invalid image file name : " + fileName);
			}
			// An existing file is neither overwritten nor given a new end time.
			if (adFile.isFile() == false) {
				adFile.createNewFile();
	      
				FileOutputStream fileStream = new FileOutputStream(adFile.getAbsolutePath());
				fileStream.write(data);
				fileStream.close();
				SetPreference(fileName,adverInfoBean.getEnddatetime());
			}
			
			in.close();
			out.close();
		} catch (Exception e) {
			if (mDebug) {
				Log.e("ADSDK" , "Failed to grab image : " + e.toString());
			}
			// The error flag blocks EndOperator in finally and makes the ad untappable. A retry is
			// scheduled in 10 seconds.
			isErrorState = true;
			adverInfoBean.setRotatetime("10");
			SetRotateTimer();
		} finally {
			if(!isErrorState) EndOperator();
		}

	}
	
	/**
	 * Compares canonical paths. The separator is appended so that base "/a/bimage" does not accept
	 * "/a/bimage2/x"; the directory itself is also rejected.
	 */
	private boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base + File.separator);
	}
	
	/**
	 * Copies in IO_BUFFER_SIZE chunks until read returns -1; writes only the bytes read on each
	 * pass.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
	    final byte[] b = new byte[IO_BUFFER_SIZE];
	    int read;
	    while ((read = in.read(b)) != -1) {
	    	out.write(b,0,read);
	    }
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Flags the next overflowing scroll to replay the thumb animation, since the height used
		// in onScroll has changed.
		bSizeChange = true;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Animates the thumb to its new position only once scrolling stops, instead of on every
		// scroll step.
		case SCROLL_STATE_IDLE	: startThumbAnimation(true); break;
		default : break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Moves the thumb only when the list has more items than fit on screen. Height 800, thumb
		// 100, first item 8 and m_rSize 80 give 700*8/80 = 70, so topMargin is -70. Multiplying
		// before the integer division keeps precision.
		if (totalItemCount -  visibleItemCount > 0) {
			mThumbY = (getHeight()  - mThumbH) * firstVisibleItem / m_rSize;	
			setThumbPosition(mThumbY);

			if (bSizeChange) {
				startThumbAnimation(true);
				bSizeChange  = false;
			}
		}
		if (firstVisibleItem == mVisibleItem) return;
		
		mVisibleItem = firstVisibleItem;
	}

	/**
	 * Builds a thumb RelativeLayout holding a LinearLayout with the toggle image and the ad image,
	 * aligned right. It stays GONE until an ad bitmap is shown. Calling addView here triggers
	 * onChildViewAdded with a RelativeLayout, which matches neither branch.
	 */
	public void makeThumbLayout() {
		mThumbLayout = new RelativeLayout(mContext);
		
		m_baseLayout = new LinearLayout(mContext);
		
		//  Background : mThumbLayout
		m_baseLayout.setLayoutParams( new  RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// Expand/Colapse image area
		imgExpand = new ImageView(mContext);
		// Type 0 is the collapse icon, 1 the expand icon and 2 the placeholder ad.
		imgExpand.setBackgroundDrawable(getDefaultImage(0));
		
		LinearLayout.LayoutParams mllContl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgExpand.setLayoutParams(mllContl);
        
		// Ad Image
		imgAD = new ImageView(mContext);
		imgAD.setBackgroundDrawable(getDefaultImage(2));
		imgAD.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		//Adding Layout & Control 
		m_baseLayout.addView(imgExpand);
		m_baseLayout.addView(imgAD);
		mThumbLayout.addView(m_baseLayout);
		
		// Attach
		FrameLayout.LayoutParams plControl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		mThumbLayout.setLayoutParams(plControl);
		mThumbLayout.setGravity(Gravity.RIGHT);

		addView(mThumbLayout);
	
		mThumbLayout.setVisibility(View.GONE);
	}
	
	// for GridView view,ListView
	@Override
	public void onChildViewAdded(View parent, View child) {

		// layout value setting for control
		if( child instanceof ListView) {
			// The listener is also set on the list itself, so views added inside it reach this
			// callback too.
			mList = (ListView)child;
			mList.setOnScrollListener(this);
			mList.setOnHierarchyChangeListener(this);
			makeThumbLayout();
			setThumbSize();
		} else if( child instanceof GridView) {
			mGrid = (GridView)child;
			mGrid.setOnScrollListener(this);
			mGrid.setOnHierarchyChangeListener(this);
			makeThumbLayout();			
			setThumbSize();
		}
	}
	

	// ListView
	@Override
	public void onChildViewRemoved(View parent, View child) {

		// Removing the thumb clears only the image references; mThumbLayout keeps pointing at the
		// detached layout.
		if (child == mList) {
			mList = null;
		} else if (child == mThumbLayout) {
			imgExpand = null;
			imgAD = null;
		} else if (child == mGrid) {
			mGrid = null;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Expand/Collapse Click event handling
		if (mbActivate && ev.getAction() ==MotionEvent.ACTION_DOWN) {
			if (ev.getX() > (getWidth() - mThumbW) && (ev.getY() >= 0) && ev.getY() <= mThumbH) return true;
		}
		
		return false;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent me) {
		// Ignore event in case of 'down' action
		if (me.getAction() ==MotionEvent.ACTION_DOWN) {
			return true;
		}
		
		if (me.getAction() ==MotionEvent.ACTION_UP) {
			int nExpandW = mExpandW + 10;
			int nExpandH = mExpandH + 10;
			
			// Expan/Collapse Handling
			if (bExpand) {
				if ( me.getX() > (getWidth() - mThumbW) && me.getX() < ((getWidth() - mThumbW) + nExpandW) && me.getY() >= 0 && me.getY() <= nExpandH) {
					playSoundEffect(SoundEffectConstants.CLICK);
					if ( imgExpand != null ) imgExpand.setBackgroundDrawable(getDefaultImage(1));
					startExpandAnimation(false);
					bExpand = false;
				} else if ( me.getX() > (getWidth() - mThumbW + mExpandW) && me.getX() < getWidth() && me.getY() >= 0 && me.getY() <= mADH) {
					// No image was saved for this ad, so the tap is swallowed without a report.
					if ( isErrorState ) return true; // file read error case.  not getting file.
					
					playSoundEffect(SoundEffectConstants.CLICK);

					// Click event occured -> connect randing url 
					if (network.IsNetWorkConnected()) {
						String strURL = adverInfoBean.getRandingurl();
						String adType = adverInfoBean.getAd_type();
						
						String Scrolltype = adverInfoBean.getClicktype();
						SendClickInfoToServer();
						mIsClick = true;

						// Type 5 opens the HTML5 view, click type "1" opens MultimediaView, and
						// anything else sends a VIEW intent. With an empty ad type the click is
						// reported but nothing opens.
						if (strURL.length() > 0) {
							playSoundEffect(SoundEffectConstants.CLICK);
							
							if (adType != null && adType.length() > 0) {
								int nType = Integer.parseInt(adType);
								if (nType == 5) { // HTML5
									htm5Activity(strURL);
								} else if (adverInfoBean.getClicktype().equalsIgnoreCase("1")) {
									Intent intent = new Intent(mContext, MultimediaView.class);
									intent.putExtra("mediaURL", strURL);
									mContext.startActivity(intent);
								} else {
									Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(strURL));
									mContext.startActivity(intent);
								}
							}
						}
					}
				}
			} else {
				if (me.getX() > (getWidth() - nExpandW) && me.getY() >= 0 && me.getY() <= nExpandH) {
					playSoundEffect(SoundEffectConstants.CLICK);
					if ( imgExpand != null ) imgExpand.setBackgroundDrawable(getDefaultImage(0));
					startExpandAnimation(true);
					bExpand = true;
				}
			}
			// Redraw the lists so they reflect the toggle's change.
			if (mList != null) mList.invalidate();
			if (mGrid != null) mGrid.invalidate();
			
			return true;
		}
		
		return super.onTouchEvent(me);
    }


	/**
	 * Slides the thumb horizontally by the ad image's width over 600 ms; the vertical offset is
	 * held at mThumbY. Collapsing goes from 0 to mADW and pushes the ad off the right edge,
	 * leaving the toggle visible. Fill-after keeps the end position, since layout params are not
	 * changed.
	 */
	private void startExpandAnimation(boolean bexpand) {
		
		boolean bExpands = bexpand;
		AnimationSet set = new AnimationSet(true);
		Animation translateAnimation = null;
		
		if (!bExpands) {
			translateAnimation = new TranslateAnimation(0, mADW, mThumbY, mThumbY);
		} else {
			translateAnimation = new TranslateAnimation(mADW, 0,  mThumbY, mThumbY);
		}
		translateAnimation.setDuration(600);
		set.setFillAfter(true);
		set.addAnimation(translateAnimation);

		set.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation)		{}
				public void onAnimationRepeat(Animation animation)	{}
				public void onAnimationStart(Animation animation)		{}
		});

		mThumbLayout.clearAnimation();
		mThumbLayout.startAnimation(set);
	}

	/**
	 * Animates the thumb vertically from the previous margin to the current one and keeps the x
	 * offset that matches the expand state. In both branches the start works out to -mpZorder.
	 * With mpZorder -30 and mZorder -70, cal is -40 and nstart is 70-40 = 30, so the move is 30 to
	 * 70.
	 */
	private void startThumbAnimation(boolean bShow) {
		AnimationSet set = new AnimationSet(true);
		Animation translateAnimation = null;
		
		int x ;
		int cal = mZorder- mpZorder;
		if (cal > 0) {
			if (bExpand) x = 0; else x = mADW;
			translateAnimation = new TranslateAnimation(x, x, -mpZorder, -mZorder);
		} else {
			if (bExpand) x = 0; else x = mADW;
			int nstart = -mZorder + (cal);
			translateAnimation = new TranslateAnimation(x, x, nstart, -mZorder);
		}

		translateAnimation.setDuration(600);
		set.setFillAfter(true);
		set.addAnimation(translateAnimation);

		mThumbLayout.clearAnimation();
		mThumbLayout.startAnimation(set);
		// The current margin becomes the start of the next animation.
		mpZorder = mZorder;
	}

	/**
	 * Loads a built-in asset image by type, choosing the high or extra-high file by density. It
	 * decodes as if designed for 160 dpi and scales to the device, so a 320 dpi screen gets 2x. No
	 * asset is opened for types other than 0 to 2.
	 */
	public Drawable getDefaultImage(int nType) {
		AssetManager asset = mContext.getAssets();
		InputStream is = null;
		Drawable d = null;
	
		Bitmap bitmap = null;
		try {
			int density = mContext.getResources().getDisplayMetrics().densityDpi;	// Resolution getting
			if (nType == 0) {
				switch (density) {
					case DisplayMetrics.DENSITY_LOW:
					case DisplayMetrics.DENSITY_MEDIUM:
					case DisplayMetrics.DENSITY_HIGH:
						is = asset.open("float_cllapse_high.png");
						break;
					
					case DisplayMetrics.DENSITY_XHIGH:
						is = asset.open("float_cllapse_exhigh.png");
						break;

					case DisplayMetrics.DENSITY_XXHIGH:
						is = asset.open("float_cllapse_exhigh.png");
						break;
					default:
						is = asset.open("float_cllapse_exhigh.png");
						break;
				}

			} else if (nType == 1) {
				switch (density) {
					case DisplayMetrics.DENSITY_LOW:
					case DisplayMetrics.DENSITY_MEDIUM:
					case DisplayMetrics.DENSITY_HIGH:
						is = asset.open("float_expand_high.png");	
						break;

					case DisplayMetrics.DENSITY_XHIGH:
						is = asset.open("float_expand_exhigh.png");	
						break;
					
					case DisplayMetrics.DENSITY_XXHIGH:
						is = asset.open("float_expand_exhigh.png");	
						break;
					default:
						is = asset.open("float_expand_exhigh.png");	
						break;
				}
				
			} else if (nType == 2) {
				is = asset.open("float_default.png");
			}
	
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			bitmap = BitmapFactory.decodeStream(is,null,options);
			
			d = new BitmapDrawable(bitmap);
			is.close();
			bitmap = null;
		} catch (Exception e) {
			// on failure no drawable is created and null is returned
		}
		
		return d;
	}
	
	/**
	 * Turns the bean's rotate time in seconds into the next request delay. Null or "" gives 10000
	 * ms and "15" gives 15000 ms. "0" cancels the loop without reposting. Non-numeric text throws
	 * to the caller. It is called from both worker and UI threads.
	 */
	public void SetRotateTimer() {
		String strRTime = adverInfoBean.getRotatetime();
		
		if ("".equals(strRTime) || strRTime == null) {
			mRotationTime = (10) * 1000;
		} else {
			if ( strRTime.equalsIgnoreCase("0") ) {
				mHandler.removeCallbacks(mRunnable);
				return;
			}
			int time =Integer.parseInt( strRTime);
			mRotationTime = time * 1000;
		}
		
		// Setting Timer for SDK refreshing(Rolling)
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, mRotationTime);
	}

    /**
     * ImageFileSave runs on a worker thread, while display code touches views, so the result is
     * posted to the handler's looper.
     */
    protected void EndOperator() {
    	SendMsghandler.post(updateResults);
    }
    
    private Runnable updateResults = new Runnable() {
        // Reports an impression unless showing the ad threw; a null bitmap or missing imgAD still
        // counts as success.
        public void run() {
            // Display new result here.
            if( ShowADFloatingView() ) { 
			    // User return Sending
			    SendRollingInfoToServer();
            }
        }
    };
	
	/**
	 * Decodes the saved ad image with density scaling and sets it as imgAD's background. It then
	 * re-measures the thumb, shows it, and enables touch capture. The finally block always
	 * schedules the next rotation, including on the early return and on failure.
	 */
	private boolean ShowADFloatingView() {
		boolean bsuccess = true;
		
		String stradfile = adverInfoBean.getFilename().trim();
		String FileName = CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + MEZZO_IMAGE + "/" + stradfile;
		
		try {
			File imageDir = new File(CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + MEZZO_IMAGE);
			// Same containment check as in ImageFileSave, since the file name comes from the
			// server response.
			if (!isInsideDirectory(imageDir, new File(FileName))) {
				throw new IOException("Invalid image file name : " + stradfile);
			}
			FileInputStream fileinputStream = new FileInputStream(FileName);
			if(fileinputStream!=null){
				Bitmap bitmap = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
				options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
				options.inScaled = true;
				bitmap = BitmapFactory.decodeStream(fileinputStream,null,options);
				
				if(bitmap==null || imgAD==null){
					return bsuccess;
				}
				BitmapDrawable bmd = new BitmapDrawable(bitmap);
				imgAD.setBackgroundDrawable(bmd);
				// The new bitmap changes imgAD's size, so the cached hit-box sizes must be
				// refreshed.
				setThumbSize();
				mThumbLayout.setVisibility(View.VISIBLE);
				mbActivate = true;
			}
		} catch (Exception e) {
			bsuccess = false;
			mbActivate = false;
		}finally{
			SetRotateTimer();
		}
		
		return bsuccess;
	}
	
	/**
	 * Ignores null or empty URLs; otherwise marks a click and opens AlertNotiView with the URL as
	 * "weburl".
	 */
	public void htm5Activity(String randingURL)
	{
		if(randingURL==null ||randingURL.length()<=0){
			return;
		}
		mIsClick = true;
		Intent intent = null;
		
			intent = new Intent(mContext, AlertNotiView.class);
			intent.putExtra("weburl", randingURL);
		
		mContext.startActivity(intent);
	}
	
	/**
	 * Casts the context to Activity, so it throws ClassCastException when the view was built with
	 * any other context.
	 */
	public int getDensityDPI()
	{
		int density = 0;
		DisplayMetrics  displayMetircs = new DisplayMetrics();

		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetircs);
		density = displayMetircs.densityDpi; // Resolution getting
	  
		return density;
	}
	
	 /**
	  * BigInteger drops leading zeros, so the hex result can be shorter than 32 characters. It
	  * returns null if MD5 is unavailable.
	  */
	 public static String getMD5Hash(final String s) {
		 MessageDigest m = null;
		 String hash = null;
		  try {
		   m = MessageDigest.getInstance("MD5");
		   m.update(s.getBytes(), 0, s.length());
		   hash = new BigInteger(1, m.digest()).toString(16);
		  } catch (NoSuchAlgorithmException e) {
		   e.printStackTrace();
		  }
		  return hash;
	}
	
	/**
	 * Tries the telephony device ID, then ANDROID_ID, then a random UUID. The UUID is new on every
	 * call, so the value is not stable across instances in that case.
	 */
	public String getDeviceid() {
		String devid ="";
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Activity.TELEPHONY_SERVICE);
	
		if(telephonyManager !=null){
			devid = telephonyManager.getDeviceId();
			if(devid==null || devid.length()<=0) 
			{
				devid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				
				if(devid==null || devid.length()<=0){
					UUID uuid = UUID.randomUUID();
					devid = uuid.toString();
				}
			}
		}else{
			devid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			
			if(devid==null || devid.length()<=0){
				UUID uuid = UUID.randomUUID();
				devid = uuid.toString();
			}
		}
		return devid;
	}
}
