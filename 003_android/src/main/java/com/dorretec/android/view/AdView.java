/*
 * An Android FrameLayout that fetches an ad description over HTTP, caches the banner image on
 * disk, and shows the ad in one of two flipping panels, a dialog or a web view. It also reports
 * impressions, clicks and failures back to the server. A constructor reads manifest meta-data and
 * layout attributes, then Initalize builds mRunnable, the periodic job on mHandler; StartService
 * schedules it and StopService cancels it. Each run sends an XML request on a worker thread and
 * parses it with SampleHandler, which is given this view; the protected Add* setters fill
 * adverInfoBean and EndOperator acts on its error code. On success, updateResults calls
 * RotationImage to render the ad and then reports the impression. Every display path, successful
 * or failed, ends in SetRotateTimer, which arms the next request from the bean's rotate time.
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
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorretec.android.bean.AdverTiseInfoBean;
import com.dorretec.android.helper.ParcelHelper;
import com.dorretec.android.listner.ManAdListner;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.network.traceGPS;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.util.DisplayUtil;
import com.dorretec.android.util.Logger;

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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;


 
/**
 * Network work runs on plain threads, one thread per request, and the last part of each flow
 * returns to the UI through Handlers created while the view is being constructed. Fields such as
 * adverInfoBean, sdkIcon and mBannerDrawable are therefore written on one thread and read on
 * another.
 */
public class AdView extends FrameLayout{
	
	/**
	 * Tag passed to Logger.print whenever a request URL is logged.
	 */
	public String mTag = "AdView";
	
	private Context mContext = null;
	/**
	 * Application ID, taken from the applicationID layout attribute or a constructor argument. It
	 * is placed directly before strCetiID in request paths with no separator, and it is part of
	 * the image cache folder name.
	 */
	private String strAppID = "";
	/**
	 * Window ID, read from manifest meta-data or set later with setWindowID. Both constructors
	 * call Initalize only when it is non-empty, so without it the view never requests an ad.
	 */
	private String strCetiID = "";
	
	/**
	 * Looks up the styleable array and attribute indexes by name. Only the attribute constructor
	 * uses it.
	 */
	private ParcelHelper parcel = null;
	
	/**
	 * Horizontal alignment of the banner container in setBaseLayoutParm: 0 is centre, 1 is left, 2
	 * is right, and any other value is centre.
	 */
	private int mLocationType = 0;
	/**
	 * Age and gender are appended unencoded as query parameters on the ad, impression, exception
	 * and session requests. Both are empty until the setters are called.
	 */
	private String mUserAge = "";
	private String  mUserGender = "";
	/**
	 * When true, AppDestroyReportToServer sends the number of seconds since mAppStartTime.
	 * Otherwise it sends 0.
	 */
	private boolean mIsTimeCheck = false;
	private long mAppStartTime = 0;
	private long mAppEndTime = 0;
	
	/**
	 * Screen size in pixels, read once by GetDisplayInfo. RotationImage uses the shorter of the
	 * two sides as the target banner width.
	 */
	private int m_displayWith = 0;
	private int m_displayHeight = 0;
	/**
	 * Built by GetDeviceInfo. For example, release "4.4.2" on a 480-pixel-wide screen gives
	 * "A4.4_2".
	 */
	private String m_strOsversion = null;
	private String m_strDeviceID = null;
	/**
	 * Sent as the os parameter on every request.
	 */
	private final String m_strOS = "3";
	
	
	/**
	 * Set from the GPS_USE meta-data. It decides whether start, stop and failure paths also start
	 * or stop traceGPS.
	 */
	private boolean mIsGPSUse = false;
	/**
	 * Delay in milliseconds before the next request. SetRotateTimer recomputes it from the bean's
	 * rotate time, which is in seconds.
	 */
	private int mRotationTime = 10000;
	/**
	 * Set by Initalize. When false, mRunnable does nothing on each run.
	 */
	private boolean mfinNetWork = true;
	
	private int nTestIdx = 0;
	
	/**
	 * Two request endpoints for the ad itself. The constructors copy one of them into URL_TAG
	 * according to the MEDIA_TYPE meta-data.
	 */
	private final String URL_ImgTAG = new StringBuilder().append(ShareUtil.Domain).append("/sdk.mezzo").toString();
	private final String URL_ReachTAG = new StringBuilder().append(ShareUtil.Domain).append("/mansdk.mezzo").toString();	
	/**
	 * Stays empty when the app has no meta-data, because only the meta-data branch of a
	 * constructor assigns it.
	 */
	private String URL_TAG = "";
	/**
	 * Report endpoints: URL_RETURN receives the impression after each display, URL_CLICK a click
	 * report, URL_CLICK2 the redirecting click link built by getClickTag, and URL_DESTROY the
	 * session report. The three exception URLs receive request or download failures, web-view
	 * reload timeouts, and the fallback to the reload image.
	 */
	private final String URL_RETURN = new StringBuilder().append(ShareUtil.Domain).append("/sdkreturn.mezzo").toString();
	private final String URL_CLICK = new StringBuilder().append(ShareUtil.Domain).append("/sdkclk.mezzo").toString();
	private final String URL_CLICK2 = new StringBuilder().append(ShareUtil.Domain).append("/click.mezzo").toString();
	private final String URL_DESTROY = new StringBuilder().append(ShareUtil.Domain).append("/appanal.mezzo").toString();
	private final String URL_EXCEPTION = new StringBuilder().append(ShareUtil.Domain).append("/excep.mezzo").toString();
	private final String URL_EXCEPTION2 = new StringBuilder().append(ShareUtil.Domain).append("/ex_reload.mezzo").toString();
	private final String URL_EXCEPTION3 = new StringBuilder().append(ShareUtil.Domain).append("/img_reload.mezzo").toString();
	/**
	 * The cache folder is CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + MEZZO_IMAGE, with no
	 * separator between the app ID and MEZZO_IMAGE. App ID "abc" therefore gives a folder whose
	 * name ends in "abcimage".
	 */
	private final String MEZZO_DIRECTORY = "/mezzo/";
	private final String MEZZO_IMAGE = "image";
	/**
	 * Buffer size shared by copy and the buffered streams in ImageFileSave.
	 */
	private final int IO_BUFFER_SIZE = 4096;
	/**
	 * The app's private files directory, resolved by the constructors. It stays empty if
	 * resolution throws, and in that case the rest of the setup is skipped as well.
	 */
	private String CANONICAL_PATH = "";
	/**
	 * Bound to the looper of the thread that constructs the view. EndOperator uses it to move
	 * updateResults off the network thread.
	 */
	private Handler SendMsghandler = new Handler();
	private int nFileIdx = 0;
	/**
	 * Runs mRunnable. Every scheduling call removes pending callbacks first, so at most one
	 * request is ever queued.
	 */
	Handler mHandler = new Handler();
	private Runnable mRunnable = null;
	
	
	/**
	 * Fields of the current ad, overwritten by the Add* setters for each response. The display,
	 * click, report and reload paths all read from it.
	 */
	private AdverTiseInfoBean adverInfoBean = new AdverTiseInfoBean();
	private NetWork network = null;
	private ImageSwitcher m_imageSwitcher = null;
	private boolean mIsClick = false;
	
	/**
	 * Filled from the DEBUG_MODE meta-data and gates every Log call. The two timeouts, in
	 * milliseconds, are applied to every HTTP connection this class opens.
	 */
	private boolean mDebug = false;	
	private int mConnectTimeOut = 4000;
	private int mReadTimeOut = 3000;
	
	/**
	 * The two panels alternate during the flip animation. mSdkWebView replaces both for ad type 6
	 * and is created on first use.
	 */
	private SDKView mrelayout1 = null;
	private SDKView mrelayout2 = null;
	private SDKWebView mSdkWebView = null;
	/**
	 * Containers that the panels fill and that the flip rotates. Initalize creates them, so
	 * applyRotation and mRunable rely on Initalize having run.
	 */
	private RelativeLayout image1 = null;
	private RelativeLayout image2 = null;
	/**
	 * True while image1 is the front container. It is toggled only after a flip completes.
	 */
	private boolean isFirstImage = true;
	/**
	 * True while the first half of a flip (0 to 90 degrees) is running. mAnimlistener uses it to
	 * decide whether to start the second half.
	 */
	private boolean bAnimStart = true;
	/**
	 * Content that RotationImage prepares and mRunable pushes into the incoming panel: the banner
	 * drawable, the icon and the two text lines.
	 */
	private Drawable mSdkDrawable = null;
	private Drawable sdkIcon = null;
	private Drawable manIcon = null;	
	/**
	 * Fallback image downloaded by getReloadImage. stopLodingTimeout shows it once web-view
	 * reloads are exhausted.
	 */
	private Drawable mBannerDrawable = null;	
	private String sdkTopTxt = "";
	private String sdkBottomTxt = "";
	
	private boolean isButtonAnim = false;
	/**
	 * Set when the last RotationImage failed. Both touch handlers ignore taps while it is set.
	 */
	private boolean isErrorState = false;
	
	private String mdeviceVersion = "";
	private String mdeviceModel = "";
	private String mdeviceOS="Android OS";
	
	/**
	 * isFirstShow turns the first flip into a 1 ms first half with no second half, so the first
	 * banner appears without animation. isFirstShow2 makes the first web-ad display skip
	 * reloading, because the SDKWebView constructor has just loaded the same content.
	 */
	private boolean isFirstShow = true;
	private boolean isFirstShow2 = true;
	/**
	 * Dialog for ad type 4. A new one replaces any open one, and StartService and StopService
	 * dismiss it.
	 */
	private AlertDialog maldrtDlg = null;
	
	/**
	 * A non-zero value paints the view background with the banner's top-left pixel. It comes from
	 * the backgroundStretch attribute or a constructor argument and defaults to 1.
	 */
	private int nBackStrech = 1;
	private ManAdListner mManListner = null;
	
	/**
	 * mSizeHeight is the banner height used for ad types 2 and 3. getSDKHeight scales mBaseHeight
	 * by screen density over mBaseDensity.
	 */
	private int mSizeHeight = 100;
	private int mBaseDensity = 160;
	private int mBaseHeight = 50;
	
	/**
	 * bExitLogo adds the corner button to panels when they are created. bAnimate chooses between
	 * the two-panel flip and one panel updated in place. bPtLockeMode makes both touch handlers
	 * ignore taps.
	 */
	private boolean bExitLogo = true;
	private boolean bAnimate = true;
	private boolean bPtLockeMode = false;
	
	/**
	 * mreload_time goes to LodingTimeoutTask.setTime, which treats it as seconds. mreload_count is
	 * the number of reloads allowed after a web-ad timeout, and mcrload_count counts the reloads
	 * done so far.
	 */
	private long mreload_time = 2000;
	private int mreload_count = 3;
	private int mcrload_count = 0;
	
	/**
	 * Runs on SendMsghandler's thread. The impression is reported only when RotationImage returns
	 * true.
	 */
	private Runnable updateResults = new Runnable() {
        public void run() {
        	if(RotationImage(m_imageSwitcher, nFileIdx)) {
        		SendRollingInfoToServer(nFileIdx);
        	}
        }
    };
    private boolean isShowDefaultImag = true;
    /**
     * Optional placeholder. It is hidden once a banner is shown.
     */
    private ImageView default_iv = null;
    
    /**
     * Shared by both halves of every flip that applyRotation and mRunable start.
     */
    private Animation.AnimationListener mAnimlistener =new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// The first half has just ended with the front container edge-on, so mRunable is
			// posted to swap containers and rotate the other one in. Otherwise the whole flip is
			// done: the front flag flips and the next request is armed.
			if(bAnimStart){
				image1.post(mRunable);
			} else {
				if(isFirstImage){
					isFirstImage = false;
				} else {
					isFirstImage = true;
				}
				SetRotateTimer();
			}
		}
	};
	/**
	 * Second half of a flip. The hidden container receives the new drawable, icon and text, is
	 * brought to the front, and rotates from -90 to 0 degrees. When isFirstImage is true, image1
	 * was front and image2 is the one coming in.
	 */
	private Runnable mRunable = new Runnable(){
		public void run(){
			final float centerX = image1.getWidth() / 2.0f;
			final float centerY = image1.getHeight() / 2.0f;
			Flip3dAnimation rotation = null;
			if(isFirstImage){
				if(mrelayout2!=null){
					mrelayout2.setSDKImageDraw(mSdkDrawable);
					mrelayout2.setChangeType(sdkIcon, sdkTopTxt, sdkBottomTxt);
					mrelayout2.bringToFront();
				}
				image1.setVisibility(View.GONE);
				image2.setVisibility(View.VISIBLE);
				image2.bringToFront();
				rotation = new Flip3dAnimation(-90.0f, 0f, centerX, centerY);
			} else {
				if(mrelayout1!=null){
					mrelayout1.setSDKImageDraw(mSdkDrawable);
					mrelayout1.setChangeType(sdkIcon, sdkTopTxt, sdkBottomTxt);
					mrelayout1.bringToFront();
				}
				image2.setVisibility(View.GONE);
				image1.setVisibility(View.VISIBLE);
				image1.bringToFront();
				rotation = new Flip3dAnimation(-90.0f, 0f, centerX, centerY);
			}
 
			// The animation lasts 500 ms and fill-after keeps the final transform, so the
			// container does not snap back once it ends.
			rotation.setDuration(500);         
			rotation.setFillAfter(true);        
			rotation.setInterpolator(new DecelerateInterpolator());            
			rotation.setAnimationListener(mAnimlistener);
			// Cleared before starting, so that mAnimlistener treats the end of this animation as
			// the end of the whole flip.
			bAnimStart = false;
			if(isFirstImage){
				// On the very first show, the rotation is skipped and the flag toggle and timer
				// that onAnimationEnd would perform are done here. The first flip always starts
				// with isFirstImage true, so only this branch needs the check.
				if(!isFirstShow){
					image2.startAnimation(rotation);
				} else {
					isFirstShow = false;
					if(isFirstImage){
						isFirstImage = false;
					} else {
						isFirstImage = true;
					}
					SetRotateTimer();
				}
			} else {
				image1.startAnimation(rotation);
			}
		}
	};
	
	/**
	 * Redraws the view after getIconImage's worker thread stores a new sdkIcon.
	 */
	private Handler postHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        invalidate();
	    }
	};
	/**
	 * Reload image decoded by getReloadImage. It is recycled before each replacement and also by
	 * finalizeSDKView.
	 */
	Bitmap bitmap = null; 
	/**
	 * Receives mBannerDrawable from stopLodingTimeout and sets it as the web view background on
	 * this handler's thread.
	 */
	private Handler post_rehandler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 if(msg != null){
				 Drawable banner = (Drawable)msg.obj; 
				 if(banner != null){
					 if(mSdkWebView != null){
						 mSdkWebView.setBackImage(banner);
						 invalidate();
					 }
				 }
			 }
		}
	 };

	
	/**
	 * Only stores the context. Network setup, meta-data reading and Initalize happen only in the
	 * other two constructors.
	 */
	public AdView(Context context) {
		super(context);
		mContext = context;
	}
	

	/**
	 * Cancels the pending request, stops GPS tracing, cancels any web-view load timer and closes
	 * the type-4 dialog. A later StartService resumes the cycle.
	 */
	public void StopService() {
		if(maldrtDlg != null) {
			maldrtDlg.dismiss();
			maldrtDlg = null;
		}
		
		if(mDebug) Log.d("ADSDK", "StopService() mHandler : "+mHandler);
		if(mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
			if(mIsGPSUse) {
				traceGPS.GpsTraceStop();
			}
		}
		
		if(!mIsClick) {
			mIsClick = false;
		}
		
		if(mSdkWebView!=null)mSdkWebView.stopService();
		
	}

	/**
	 * Restarts the request cycle 100 ms from now, replacing any pending run, and resets the
	 * session start time used by the duration report.
	 */
	public void StartService() {
		if(maldrtDlg != null) {
			maldrtDlg.dismiss();
			maldrtDlg = null;
		}
		if(mDebug) Log.d("ADSDK", "StartService() mHandler : "+mHandler);
		if(mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 100);
			
			if(mIsGPSUse) {
				traceGPS.GetDeviceLocation(mContext, mDebug);
			}
		}
		mAppStartTime = System.currentTimeMillis();
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * Recycles the bitmaps held by both panels. Those panels must not be drawn after this call.
	 */
	public void finalizeAdView(){
		if(mrelayout1!=null)mrelayout1.finalizeSDKView();
		if(mrelayout2!=null)mrelayout2.finalizeSDKView();
	}
	
	/**
	 * Reads manifest meta-data first (window ID, GPS, debug and media type). Only when a window ID
	 * exists and attributes were given does it read app ID, stretch and location type, collect
	 * display and device data, and call Initalize. It does not start requests; StartService does.
	 */
	public AdView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		mAppStartTime = System.currentTimeMillis();
		
		
		mContext = context;
		
		
		network = new NetWork(context);
		
		File fileDir = mContext.getFilesDir();
		ApplicationInfo ainfo = null;
		// If getCanonicalPath throws, the application info is never fetched, so the else branch
		// runs and the view stays unconfigured.
		try {
			CANONICAL_PATH = fileDir.getCanonicalPath();
			
			ainfo = this.mContext.getPackageManager().getApplicationInfo(this.mContext.getPackageName(), PackageManager.GET_META_DATA);
		}  catch (Exception e) {
			ainfo = null;
			if(mDebug) Log.e("ADSDK","Publisher load fail : "+e.toString());
		}
		
		if(ainfo != null && ainfo.metaData != null) {
			Object windowIdObj = ainfo.metaData.get("MEZZO_WINDOW_ID");
			strCetiID = windowIdObj != null ? windowIdObj.toString() : "";
			
			Object gpsUseObj = ainfo.metaData.get("GPS_USE");
			// Only the value "1", in any case, enables GPS. Any other value, or no value, leaves
			// it off.
			if(gpsUseObj != null && gpsUseObj.toString().equalsIgnoreCase("1")) {
				mIsGPSUse = true;
			}
			
			Object debugObj = ainfo.metaData.get("DEBUG_MODE");
			if(debugObj!=null){
			if(debugObj.toString().equalsIgnoreCase("1")) {
				mDebug = true;
			}
			}
			
			Object mediaTypeObj = ainfo.metaData.get("MEDIA_TYPE");
			// "1" or a missing key selects URL_ImgTAG; any other value selects URL_ReachTAG.
			if(mediaTypeObj != null) {
				if(mediaTypeObj.toString().equalsIgnoreCase("1")) {
					URL_TAG = this.URL_ImgTAG;
				} else {
					URL_TAG = this.URL_ReachTAG;
				}
			} else {
				URL_TAG = this.URL_ImgTAG;
			}
			
			// Starts a location lookup now, so coordinates may already be available for the first
			// request.
			if(mIsGPSUse) {
				traceGPS.GetDeviceLocation(mContext, mDebug);
			}
			
			// Without a window ID nothing below runs, and the view never issues a request.
			if(strCetiID.length()>0) {
				parcel = new ParcelHelper("", mContext);
				if (attrs != null) {
					
					
					int[] styleable = parcel.getStyleableArray("com_dorretec_android_view_AdView");

					TypedArray ta = getContext().obtainStyledAttributes(attrs,styleable, 0, 0);
					
					strAppID = ta.getString(parcel.getStyleableId("com_dorretec_android_view_AdView", "applicationID"));
					nBackStrech = ta.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView", "backgroundStretch"), 1);
					mLocationType = ta.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView", "locationType"), 0);
					// The TypedArray is recycled as soon as the three values have been read.
					ta.recycle();
					
					// GetDisplayInfo must run before GetDeviceInfo, because the latter reads
					// m_displayWith to build its suffix.
					GetDisplayInfo();
					GetDeviceInfo();
					Initalize(strCetiID, strAppID, true);
				}
			}
		} else {
			if(mDebug) Log.e("ADSDK", "Fail getPackageInfo ");
		}
	}
	
	/**
	 * Same meta-data handling as the attribute constructor, but app ID, stretch and location type
	 * come from the arguments. As before, nothing is set up unless a window ID is present.
	 */
	public AdView(Context context, String appID, int backstrech, int locationType) {
		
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
			
			ainfo = this.mContext.getPackageManager().getApplicationInfo(this.mContext.getPackageName(), PackageManager.GET_META_DATA);
		}  catch (Exception e) {
			ainfo = null;
			if(mDebug) Log.e("ADSDK","Publisher load fail : "+e.toString());
		}
		
		if(ainfo!=null && ainfo.metaData != null){
			Object windowIdObj = ainfo.metaData.get("MEZZO_WINDOW_ID");
			strCetiID = windowIdObj != null ? windowIdObj.toString() : "";
			
			Object gpsUseObj = ainfo.metaData.get("GPS_USE");
			if(gpsUseObj != null && gpsUseObj.toString().equalsIgnoreCase("1")) {
				mIsGPSUse = true;
			}
			
			Object debugObj = ainfo.metaData.get("DEBUG_MODE");
			if(debugObj!=null){
				String debugValue = debugObj.toString();
				if(debugValue.equals("1")){
					mDebug = true;
				} 
			}
			
			Object mediaTypeObj = ainfo.metaData.get("MEDIA_TYPE");
			if(mediaTypeObj != null) {
				if(mediaTypeObj.toString().equalsIgnoreCase("1")) {
					URL_TAG = this.URL_ImgTAG;
				} else {
					URL_TAG = this.URL_ReachTAG;
				}
			} else {
				URL_TAG = this.URL_ImgTAG;
			}
			
			if(mIsGPSUse) {
				traceGPS.GetDeviceLocation(mContext, mDebug);
			}
			
			if(strCetiID.length()>0) {
				parcel = new ParcelHelper("", mContext);
				strAppID = appID;
				
				GetDisplayInfo();
				GetDeviceInfo();
				Initalize(strCetiID, strAppID, true);
			}
		} else {
			if(mDebug) Log.e("ADSDK", "Fail getPackageInfo ");
		}
	}
	
	
	/**
	 * Creates the two flip containers and the periodic job. Nothing is scheduled here;
	 * StartService or SetRotateTimer posts mRunnable.
	 */
	private void Initalize(String cetiid, String appID, boolean isNetwork) {
		mfinNetWork = isNetwork;
		image1 = new RelativeLayout(mContext);
		image2 = new RelativeLayout(mContext);
		
		mRunnable = new Runnable() {

			@Override
			public void run() {
				if(mfinNetWork) {
					// When offline, the job reports -100 and stops instead of retrying. Only
					// StartService, or the type-4 dialog's negative button, schedules it again.
					if(network.IsNetWorkConnected()) {
						SendRequest();
						
					} else {
						if(mManListner != null){
							mManListner.onFailedToReceive(AdView.this, -100);
						}
						if(mHandler != null) {
							mHandler.removeCallbacks(mRunnable);
							
							if(mIsGPSUse) {
								traceGPS.GpsTraceStop();
							}
						}
					}
				}
				
			}
		};
		
	}
	
	
	/**
	 * Runs on a new thread each time. It builds the GET URL URL_TAG + "/" + appID + windowID + "?"
	 * + the advertising-ID parameter + os, age, gender, region, latitude, longitude + device info.
	 * App "abc" with window "12" gives the path "/abc12?". The UTF-8 XML body is parsed by
	 * SampleHandler bound to this view.
	 */
	private void SendRequest() {
		new Thread()
		{
			public void run() {
				try {
					String adWndID = GetCetiID();
					String appid = GetAppID();
					
					String strParam ="";
					strParam = new StringBuilder().append("/").append(appid).append(adWndID).append("?").append(ShareUtil.getGoogleAdvertiseIDParameter2(mContext)).append("&os=").append(m_strOS).append("&age=").append(mUserAge).append("&gender=").append(mUserGender)
					.append("&region=").append(traceGPS.mUzipcode)
					.append("&ratitude=").append(traceGPS.m_strlatitude)
					.append("&longitude=").append(traceGPS.m_strlongitude)
					.append(ShareUtil.getDeviceInfo(mContext, "1")).toString();
					
					URL requestUrl = new URL(new StringBuilder().append(URL_TAG).append(strParam).toString());
					Logger.print(4, mTag, new StringBuilder().append(URL_TAG).append(strParam).toString());
					
					SAXParserFactory parserModel = SAXParserFactory.newInstance();
					SAXParser concreteParser = parserModel.newSAXParser();
					XMLReader myReader = concreteParser.getXMLReader();
					SampleHandler sample = new SampleHandler(AdView.this);
					myReader.setContentHandler(sample);
					HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
					// User-Agent made of model, OS release, a fixed OS label and an SDK tag. Every
					// request in this class sends the same form.
					String header = new StringBuilder().append(mdeviceModel).append(" ")
																			.append(mdeviceVersion).append(" ").append(mdeviceOS).append(" MezzoSDKVer=1.0").toString();
					if(connection != null){
					connection.setRequestProperty("User-Agent", header);
					connection.setConnectTimeout(mConnectTimeOut);
					connection.setReadTimeout(mReadTimeOut);
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.setDoOutput(true);
					int resCode = connection.getResponseCode();
					// A non-200 status reports -200 to the listener and stops the cycle without
					// retrying.
					if (resCode == HttpURLConnection.HTTP_OK) {
						InputStream isText = connection.getInputStream();
						InputSource inputSource = new InputSource(isText);
						inputSource.setEncoding("UTF-8");
						myReader.parse(inputSource);
					} else {
						if(mManListner != null){
							mManListner.onFailedToReceive(AdView.this, -200);
						}
						if(mHandler != null) {
							mHandler.removeCallbacks(mRunnable);
							
							if(mIsGPSUse) {
								traceGPS.GpsTraceStop();
							}
						}
					}
					connection.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, whether network, parse or a bad URL, sends an exception
					// report and retries 10 seconds later by forcing the rotate time to "10".
					sendIamgeExceptionlog();
					if(mDebug) Log.e("ADSDK","SendRequest() exception : "+e.toString());
					if(mDebug) Log.d("ADSDK","SendRequest() Retry Request");
					adverInfoBean.setRotatetime("10");
					SetRotateTimer();
				}
				return;
			}
		}.start();
	}
	
	
	/**
	 * Starts a background download of the fallback image, but only when a non-empty URL is given.
	 */
	protected void Reload_ImageRequest(String url) {
		if(url != null && url.length()>0)getReloadImage(url);
	}
	
	
	/**
	 * Downloads the banner into the cache folder unless the ad is HTML or type 6, because those
	 * are shown by the web view. If a file of the same name (compared without case) is still
	 * cached, no download happens. Otherwise the image is written and its end time is recorded.
	 * Download failures send an exception report.
	 */
	protected void ImageFileSave(String fileUrl, String fileName) 
	{
		if(adverInfoBean != null) {
			String ptype = adverInfoBean.getPath_type();
			if(ptype !=null && ptype.length() >0) {
				if(ptype.equalsIgnoreCase("HTML")) {
					return;
				}
			}
			
			if(adverInfoBean.getAd_type() != null && adverInfoBean.getAd_type().length() > 0) {
				// A non-numeric ad type makes parseInt throw NumberFormatException, which escapes
				// this method.
				int nType = Integer.parseInt(adverInfoBean.getAd_type());
				if(nType == 6) {
					return;
				}
			}
		}
		
		if(fileUrl != null && fileUrl.length()>0){
		fileName = fileName.trim();
		String dir = new StringBuilder().append(CANONICAL_PATH).append(MEZZO_DIRECTORY).append(strAppID).append(MEZZO_IMAGE).toString();
		
		File file=new File(dir); 
		File[] filelist= null;
		filelist = file.listFiles();
		
		// drop expired images; stop if the file is already cached
		if(filelist!=null)
    	{
		// Expired files are deleted before the name check, so an expired copy with the same name
		// is downloaded again.
		for (int i = 0 ; i < filelist.length; i++) {
			if(ImgDelAfterDateCheck(filelist[i].getName())) {
				File f = new File(dir,filelist[i].getName());  
	            f.delete();  
	            continue;
			}
			if(filelist[i] !=null && filelist[i].getName().equalsIgnoreCase(fileName)) {
				return;
			}
        }
    	}
        
		try
		{
			URL url = new URL(fileUrl);
			URLConnection connection = url.openConnection();
			String header = new StringBuilder().append(mdeviceModel).append(" ")
																	.append(mdeviceVersion).append(" ").append(mdeviceOS).append(" MezzoSDKVer=1.0").toString();
			connection.setRequestProperty("User-Agent", header);
			connection.setConnectTimeout(mConnectTimeOut);
			connection.setReadTimeout(mReadTimeOut);
			InputStream isText = connection.getInputStream();
			
			// The whole image is read into memory before anything is written, so a failed download
			// leaves no partial file in the cache.
			final BufferedInputStream in = new BufferedInputStream(isText, IO_BUFFER_SIZE);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			final BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copy(in, out);
			out.flush();
			final byte[] data = dataStream.toByteArray();

			File appdir = new File(dir);  
			appdir.mkdirs();


			File adFile = new File(appdir , fileName);
			// The file is written only when none exists and its canonical path stays inside the
			// cache folder. A name such as "../x" is skipped without any error or report.
			if(!adFile.isFile() && isInsideDir(appdir, adFile)) {
			adFile.createNewFile();  
			FileOutputStream fileStream = new FileOutputStream(adFile.getAbsolutePath());  
			fileStream.write(data);  
			fileStream.close();
			
			// End time is recorded only for newly written files. If it is not numeric,
			// SetPreference throws after the file is already on disk, and the catch below reports
			// it.
			SetPreference(fileName, adverInfoBean.getEnddatetime());

			
			}
			in.close();
			out.close();
		} 
		catch(Exception e) 
		{
			sendIamgeExceptionlog();
			if(mDebug) Log.e("ADSDK","Failed to grab image : " + e.toString());
		}
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator means a sibling
	 * folder such as "abcimage2" does not match "abcimage", and the folder itself does not count
	 * as inside.
	 */
	private boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}
	
	/**
	 * Copies until end of stream. Neither stream is closed here; the caller owns both.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {  
        byte[] buffer = new byte[IO_BUFFER_SIZE];  
        int read;  
        while ((read = in.read(buffer)) != -1) {  
            out.write(buffer, 0, read);  
        }  
    }
	
	
	/**
	 * Error code "0" posts updateResults to the UI thread. Codes 1 to 5 report -300 to -700 (for
	 * example "3" gives -500), and any non-zero code stops the cycle. A null or empty code does
	 * nothing and arms no timer, so the cycle halts until StartService is called.
	 */
	protected void EndOperator() {
		if(adverInfoBean != null) {
			String errorCode = adverInfoBean.getError_code();

			if(errorCode != null && errorCode.length() > 0) {
				if(adverInfoBean.getError_code().equalsIgnoreCase("0")){
					SendMsghandler.post(updateResults);
				} else {
					if(errorCode.equalsIgnoreCase("1")){
						if(mManListner != null){
							mManListner.onFailedToReceive(this, -300);
						}
					} else if(errorCode.equalsIgnoreCase("2")){
						if(mManListner != null){
							mManListner.onFailedToReceive(this, -400);
						}
					} else if(errorCode.equalsIgnoreCase("3")){
						if(mManListner != null){
							mManListner.onFailedToReceive(this, -500);
						}
					} else if(errorCode.equalsIgnoreCase("4")){
						if(mManListner != null){
							mManListner.onFailedToReceive(this, -600);
						}
					} else if(errorCode.equalsIgnoreCase("5")){
						if(mManListner != null){
							mManListner.onFailedToReceive(this, -700);
						}
					}
					if(mHandler != null) {
						mHandler.removeCallbacks(mRunnable);
						
						if(mIsGPSUse) {
							traceGPS.GpsTraceStop();
						}
					}
				}
			}
		}
	}
	
	

	/**
	 * Renders the bean and returns whether an impression should be reported. Type 4 opens a
	 * dialog. Type 6 shows the web view. Every other type decodes the cached file and either flips
	 * the panels or updates one panel. Listener code 0 signals a shown ad. A missing or
	 * undecodable file returns false and retries in 10 seconds.
	 */
	private boolean RotationImage(ImageSwitcher imageSwitcher, int nIndex) {
		boolean bsuccess = true;
		isErrorState = false;
		int nType = 0;
		
		if(nTestIdx == 5) {
			nTestIdx = 0;
		} else {
			nTestIdx = 5;
		}
		
		if(adverInfoBean != null) {
			
			if(adverInfoBean.getAd_type()!=null && adverInfoBean.getAd_type().length() > 0) {
				nType = Integer.parseInt(adverInfoBean.getAd_type());
				// A fixed title is used for the type-4 dialog. No timer is armed on this path; the
				// dialog's negative button restarts the cycle.
				if(nType == 4) {
					createAlertDlgAdvertise("\u5360\uc3d9\uc619\u5360\uc3d9\uc619", adverInfoBean.getText_content(), adverInfoBean.getRandingurl());
					return bsuccess;
				} else if(nType == 6) {
					if(mSdkWebView != null) mSdkWebView.setVisibility(View.VISIBLE);
					if(mrelayout1 != null) mrelayout1.setVisibility(View.GONE);
					if(mrelayout2 != null) mrelayout2.setVisibility(View.GONE);
					
					// The web view is created once. Later type-6 ads reuse it through
					// RotationAnimationWebView.
					if(mSdkWebView == null) {
						String ptype = adverInfoBean.getPath_type();
						if(ptype !=null && ptype.length() > 0) {
							if(ptype.equalsIgnoreCase("HTML")) {
								 mSdkWebView = new SDKWebView(mContext, adverInfoBean.getImgpath(), false, adverInfoBean.getText_color());
							} else {
								 mSdkWebView = new SDKWebView(mContext, adverInfoBean.getImgpath(), true, adverInfoBean.getText_color());
							}
						} else {
							 mSdkWebView = new SDKWebView(mContext, adverInfoBean.getImgpath(), true, adverInfoBean.getText_color());
						}
						mSdkWebView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
						addView(mSdkWebView);
					}
					
					String btype = adverInfoBean.getHouse();
					// House "0" reports a non-chargeable banner; any other non-empty value reports
					// a chargeable one.
					if(btype != null && btype.length() > 0) {
						if(btype.equalsIgnoreCase("0")){
							if(mManListner != null) mManListner.onChargeableBannerType(this, false);
						} else {
							if(mManListner != null) mManListner.onChargeableBannerType(this, true);
						}
					}
					
					if(mrelayout1 != null) mrelayout1.setVisibility(View.GONE);
					if(mrelayout2 != null) mrelayout2.setVisibility(View.GONE);
					RotationAnimationWebView();
					
					if(mManListner != null) {
						mManListner.onFailedToReceive(this, 0);
					}
					
					// The reload counter restarts for each new web ad.
					mcrload_count = 0;
					return true;
				} else {
					// Non-web types hide the web view and show the panels again.
					if(mSdkWebView != null) mSdkWebView.setVisibility(View.GONE);
					if(mrelayout1 != null) mrelayout1.setVisibility(View.VISIBLE);
					if(mrelayout2 != null) mrelayout2.setVisibility(View.VISIBLE);
				}
			}
			
			String btype = adverInfoBean.getHouse();
			if(btype != null && btype.length() > 0) {
				if(btype.equalsIgnoreCase("0")){
					if(mManListner != null) mManListner.onChargeableBannerType(this, false);
				} else {
					if(mManListner != null) mManListner.onChargeableBannerType(this, true);
				}
			}
			
		}

		boolean isError = true;
		String stradfile = adverInfoBean.getFilename().trim();
		String FileName = new StringBuilder().append(CANONICAL_PATH).append(MEZZO_DIRECTORY).append(strAppID).append(MEZZO_IMAGE).append("/").append(stradfile).toString();
		File imgDir = new File(new StringBuilder().append(CANONICAL_PATH).append(MEZZO_DIRECTORY).append(strAppID).append(MEZZO_IMAGE).toString());
		
		try {
			// Server-supplied file names are checked the same way as on save. A failure throws
			// IOException, which the catch below turns into the 10-second retry.
			if(!isInsideDir(imgDir, new File(FileName))) {
				throw new IOException("Invalid image file name : " + stradfile);
			}
			FileInputStream fileinputStream =  null;
			fileinputStream = new FileInputStream(FileName);
			
			if(fileinputStream != null) {
				Bitmap bitmap = BitmapFactory.decodeStream(fileinputStream);
				
				if(bitmap != null) {
					
					// Paints the whole view with the banner's top-left pixel unless nBackStrech is
					// 0.
					if(nBackStrech != 0) setBackGround(bitmap);
					
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					
					// Types 2 and 3 treat the source as 640 x mSizeHeight whatever its real size.
					if(nType == 2 || nType == 3) {
						bitmapWidth = 640;
						bitmapHeight = mSizeHeight;
					}
					
					// scale the banner height to the shorter screen side
					int height = 0;
					float val = 0;
					int tempWidth = m_displayWith;
					int tempHeight = m_displayHeight;
					
					// The target width is the shorter screen side, so a 720x1280 screen gives 720.
					if(tempHeight < tempWidth) tempWidth = tempHeight;
					
					// Height keeps the aspect ratio. With a 720 target, a 480x75 bitmap gives a
					// factor of 1.5 and a height of 112, and a 1080x150 bitmap gives 150/1.5 =
					// 100. Bitmaps at most 100 pixels wide keep their own height; that check uses
					// the real bitmap width even for types 2 and 3.
					if(bitmapWidth<tempWidth) {
						if(bitmap.getWidth()>100) {
							val = (float) tempWidth/bitmapWidth;
							height = (int)(bitmapHeight*val);
						} else {
							height = bitmapHeight;
						}
					} else if(bitmapWidth>tempWidth) {
						val = (float) bitmapWidth/tempWidth;
						height = (int)(bitmapHeight/val);
					} else {
						height = bitmapHeight;
					}
					
					// For types 2 and 3, the image layer is the top-left pixel stretched to full
					// screen width by mSizeHeight, leaving room for text. Other types use the
					// decoded bitmap itself.
					if(nType == 2 ||  nType == 3) {
						mSdkDrawable = getBackStrech(bitmap, m_displayWith, mSizeHeight);
					} else {
						mSdkDrawable = new BitmapDrawable(bitmap);
					}
					
					// Flip mode creates both panels on first use and resizes both, so either can
					// become the front one.
					if(bAnimate){
					if(mrelayout1 == null) {
						mrelayout1 = new SDKView(mContext, null, image1, null, "", "",tempWidth, height, adverInfoBean.getText_color());
						mrelayout1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
						addView(mrelayout1);
					}
					if(mrelayout2 == null) {
						mrelayout2 = new SDKView(mContext, null, image2, null, "", "",tempWidth, height, adverInfoBean.getText_color());
						mrelayout2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
						addView(mrelayout2);
					}
					mrelayout1.setBaseLayoutParm(tempWidth, height);
					mrelayout2.setBaseLayoutParm(tempWidth, height);
					
					if(adverInfoBean != null) {
						if(adverInfoBean.getAd_type() !=null && adverInfoBean.getAd_type().length()>0) {
							int nAdType = Integer.parseInt(adverInfoBean.getAd_type());
							// Types 1 and 5 show the image only. Type 2 adds title and content.
							// Type 3 also fetches an icon in the background. Any other type keeps
							// the icon and text from the previous ad.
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
								getIconImage(adverInfoBean.getIcon_path());
								sdkTopTxt = adverInfoBean.getText_title();
								sdkBottomTxt = adverInfoBean.getText_content();
								break;
							case 5:
								sdkIcon = null;
								sdkTopTxt = "";
								sdkBottomTxt = "";
								break;
							default:
									break;
							}
						}
					}
					
					if(default_iv !=null && default_iv.getVisibility() == View.VISIBLE) {
						default_iv.setVisibility(View.GONE);
					}

					if(mManListner!=null) {
						mManListner.onFailedToReceive(this, 0);
					}
					
					isError = false;
					// Starts the first half of the flip. The next request is armed only once the
					// flip finishes, in mAnimlistener.
					applyRotation(0,90);
					} else {
						// Without animation, one panel is updated in place and the timer is armed
						// right away.
						if(mrelayout1 == null) {
							mrelayout1 = new SDKView(mContext, mSdkDrawable, image1, null, "", "", tempWidth, height, adverInfoBean.getText_color());
							mrelayout1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
							addView(mrelayout1);
						} else {
							mrelayout1.setSDKImageDraw(mSdkDrawable);
						}
						mrelayout1.setBaseLayoutParm(tempWidth, height);
						
						if(adverInfoBean != null) {
							if(adverInfoBean.getAd_type() != null && adverInfoBean.getAd_type().length()>0) {
								int nAdType = Integer.parseInt(adverInfoBean.getAd_type());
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
									getIconImage(adverInfoBean.getIcon_path());
									sdkTopTxt = adverInfoBean.getText_title();
									sdkBottomTxt = adverInfoBean.getText_content();
									break;
								case 5:
									sdkIcon = null;
									sdkTopTxt = "";
									sdkBottomTxt = "";
									break;
								default:
									break;
								}
							}
						}
						
						mrelayout1.setChangeType(sdkIcon, sdkTopTxt, sdkBottomTxt);
						
						if(default_iv !=null && default_iv.getVisibility() == View.VISIBLE) {
							default_iv.setVisibility(View.GONE);
						}
						
						if(mManListner!=null) {
							mManListner.onFailedToReceive(this, 0);
						}
						isError = false;
						SetRotateTimer();
					}
					
				} else {
					// An undecodable cached file is deleted, so the next ImageFileSave downloads
					// it again.
					File dfile = new File(FileName);  
					dfile.delete();
				}
				fileinputStream.close();
			}
		} catch(Exception e) {
			if(mDebug) Log.e("ADSDK","No search image file - try again , request to network! : " + e.toString());
		}
		
		// On failure, the rotate time is forced to "10" seconds. That value stays until the next
		// response overwrites it.
		if(isError) {
			isErrorState = true;
			bsuccess = false;
			adverInfoBean.setRotatetime("10");
			SetRotateTimer();
		}
		
		return bsuccess;
	}
	
	

	/**
	 * Sends the session report on a worker thread. Duration is 0 unless time checking is on and a
	 * start time is recorded, and the start time is then cleared so the same span is not reported
	 * twice. An empty app ID sends nothing.
	 */
	private void AppDestroyReportToServer() {
		String appid = GetAppID();
		long durationTime = 0;
		if(mIsTimeCheck && mAppStartTime != 0) {
			mAppEndTime = System.currentTimeMillis();
			durationTime = (mAppEndTime-mAppStartTime)/1000;
			mAppStartTime = 0;
		}
		if (appid == null || appid.length() == 0)
			return;
		// Drops the last character of the app ID, so "abc1" becomes "abc".
		appid = appid.substring(0, appid.length()-1);
		final String strParam = new StringBuilder().append("/").append(appid).append("?").append(ShareUtil.getGoogleAdvertiseIDParameter2(mContext)).append("&os=").append(m_strOS).append("&age=")
		.append(mUserAge).append("&gender=").append(mUserGender).append("&duration=").append(durationTime).toString();
		
		if(network.IsNetWorkConnected()) 
		{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					URL requestUrl = new URL(new StringBuilder().append(URL_DESTROY).append(strParam).toString());
					Logger.print(4, mTag, new StringBuilder().append(URL_DESTROY).append(strParam).toString());
					URLConnection connection = requestUrl.openConnection();
					String header = new StringBuilder().append(mdeviceModel).append(" ")
							.append(mdeviceVersion).append(" ").append(mdeviceOS).append(" MezzoSDKVer=1.0").toString();
		connection.setRequestProperty("User-Agent", header);
		connection.setConnectTimeout(mConnectTimeOut);
		connection.setReadTimeout(mReadTimeOut);
					InputStream isText = connection.getInputStream();
					isText.close();
				} 
				catch(Exception e) 
				{
					if(mDebug) Log.e("ADSDK","Failed to AppDestroyReportToServer : " + e.toString());
				}
			}
		}).start();
		}
	}
	
	
	/**
	 * Builds a URL_CLICK2 link from the default parameters, house, the advertising-ID parameter,
	 * device info, tracking and a random parameter. When param is non-empty, it is added as
	 * randing_url, escaped with Uri.encode.
	 */
	private String getClickTag(String param) {
		String tag = "";
		String strParam = "";
		
		if(param != null && param.length() > 0) {
			strParam = new StringBuilder()
			.append(getDefultUrl()).append("&house=")
			.append(adverInfoBean.getHouse()).append(ShareUtil.getGoogleAdvertiseIDParameter(mContext))
			.append(ShareUtil.getDeviceInfo(mContext, "1"))
			.append(adverInfoBean.getTracking()).append("&randing_url=").append(Uri.encode(param))
			.append(ShareUtil.getRandParam()).toString();
		} else {
			strParam = new StringBuilder()
			.append(getDefultUrl()).append("&house=")
			.append(adverInfoBean.getHouse()).append(ShareUtil.getGoogleAdvertiseIDParameter(mContext))
			.append(ShareUtil.getDeviceInfo(mContext, "1"))
			.append(adverInfoBean.getTracking()).append(ShareUtil.getRandParam()).toString();
		}
		
		tag = new StringBuilder().append(URL_CLICK2).append(strParam).toString();
		
		return tag;
	}	
	
	/**
	 * Fire-and-forget click report. It is sent only when online, the response body is closed
	 * unread, and failures are only logged.
	 */
	private void SendClickInfoToServer() {
		final String strParam = new StringBuilder()
		.append(getDefultUrl()).append("&house=")
		.append(adverInfoBean.getHouse()).append(ShareUtil.getGoogleAdvertiseIDParameter(mContext))
		.append(ShareUtil.getDeviceInfo(mContext, "1"))
		.append(adverInfoBean.getTracking()).toString();
		
		Logger.print(4, mTag, new StringBuilder().append(URL_CLICK).append(strParam).toString());
		if(network.IsNetWorkConnected()) 
		{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					URL requestUrl = new URL(new StringBuilder().append(URL_CLICK).append(strParam).toString());
					URLConnection connection = requestUrl.openConnection();
					String header = new StringBuilder().append(mdeviceModel).append(" ")
							.append(mdeviceVersion).append(" ").append(mdeviceOS).append(" MezzoSDKVer=1.0").toString();
					connection.setRequestProperty("User-Agent", header);
					connection.setConnectTimeout(mConnectTimeOut);
					connection.setReadTimeout(mReadTimeOut);
					InputStream isText = connection.getInputStream();
					isText.close();
				} 
				catch(Exception e) 
				{
					if(mDebug) Log.e("ADSDK","Failed to SendClickInfoToServer : " + e.toString());
				}
			}
		}).start();
		}
	}
	
	
	
	/**
	 * Impression report sent after each successful display. It carries the same demographic and
	 * location fields as the ad request.
	 */
	private void SendRollingInfoToServer(int nIndex) {
		
		final String strParam = new StringBuilder()
		.append(getDefultUrl())
		.append(ShareUtil.getGoogleAdvertiseIDParameter(mContext))
		.append("&os=").append(m_strOS)
		.append("&age=").append(mUserAge)
		.append("&gender=").append(mUserGender)
		.append("&house=").append(adverInfoBean.getHouse())
		
		.append("&ratitude=").append(traceGPS.m_strlatitude)
		.append("&longitude=").append(traceGPS.m_strlongitude)
		.append(ShareUtil.getDeviceInfo(mContext, "1"))
		.append(adverInfoBean.getTracking())
		.toString();
		
		Logger.print(4, mTag, new StringBuilder().append(URL_RETURN).append(strParam).toString());
		
		if(network.IsNetWorkConnected()) 
		{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					URL requestUrl = new URL(new StringBuilder().append(URL_RETURN).append(strParam).toString());
					URLConnection connection = requestUrl.openConnection();
					String header = new StringBuilder().append(mdeviceModel).append(" ")
							.append(mdeviceVersion).append(" ").append(mdeviceOS).append(" MezzoSDKVer=1.0").toString();
					connection.setRequestProperty("User-Agent", header);
					connection.setConnectTimeout(mConnectTimeOut);
					connection.setReadTimeout(mReadTimeOut);
					InputStream isText = connection.getInputStream();
					isText.close();
				} 
				catch(Exception e) 
				{
					if(mDebug) Log.e("ADSDK","Failed to SendRollingInfoToServer : " + e.toString());
				}
			}
		}).start();
		}
	}
	
	/**
	 * Reported each time a web-ad load timeout leads to a reload.
	 */
	private void sendWebViewTimeoutExciptionlog(){
		final String strParam = new StringBuilder()
		.append(getDefultUrl())
		.append(ShareUtil.getGoogleAdvertiseIDParameter(mContext))
		.append("&os=").append(m_strOS)
		.append("&age=").append(mUserAge)
		.append("&gender=").append(mUserGender)
		.append("&house=").append(adverInfoBean.getHouse())
		.append("&ratitude=").append(traceGPS.m_strlatitude)
		.append("&longitude=").append(traceGPS.m_strlongitude)
		.toString();

		Logger.print(4, mTag, new StringBuilder().append(URL_EXCEPTION2).append(strParam).toString());
		
		if(network.IsNetWorkConnected()) {
			new Thread(new Runnable() 
			{
				public void run() 
				{
					try 
					{
						URL requestUrl = new URL(new StringBuilder().append(URL_EXCEPTION2).append(strParam).toString());
						URLConnection connection = requestUrl.openConnection();
						String header = new StringBuilder().append(mdeviceModel).append(" ")
								.append(mdeviceVersion).append(" ").append(mdeviceOS).append(" MezzoSDKVer=1.0").toString();
						connection.setRequestProperty("User-Agent", header);
						connection.setConnectTimeout(mConnectTimeOut);
						connection.setReadTimeout(mReadTimeOut);
						InputStream isText = connection.getInputStream();
						isText.close();
					} 
					catch(Exception e) 
					{
						if(mDebug) Log.e("ADSDK","Failed to sendIamgeExceptionlog : " + e.toString());
					}
				}
			}).start();
		}
	}
	
	/**
	 * Reported once reloads are exhausted and the web ad falls back to the reload image.
	 */
	private void sendWebViewTimeoutExciptionlog_img(){
		final String strParam = new StringBuilder()
		.append(getDefultUrl())
		.append(ShareUtil.getGoogleAdvertiseIDParameter(mContext))
		.append("&os=").append(m_strOS)
		.append("&age=").append(mUserAge)
		.append("&gender=").append(mUserGender)
		.append("&house=").append(adverInfoBean.getHouse())
		.append("&ratitude=").append(traceGPS.m_strlatitude)
		.append("&longitude=").append(traceGPS.m_strlongitude)
		.toString();

		Logger.print(4, mTag, new StringBuilder().append(URL_EXCEPTION3).append(strParam).toString());
		
		if(network.IsNetWorkConnected()) {
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					URL requestUrl = new URL(new StringBuilder().append(URL_EXCEPTION3).append(strParam).toString());
					URLConnection connection = requestUrl.openConnection();
					String header = new StringBuilder().append(mdeviceModel).append(" ")
							.append(mdeviceVersion).append(" ").append(mdeviceOS).append(" MezzoSDKVer=1.0").toString();
					connection.setRequestProperty("User-Agent", header);
					connection.setConnectTimeout(mConnectTimeOut);
					connection.setReadTimeout(mReadTimeOut);
					InputStream isText = connection.getInputStream();
					isText.close();
				} 
				catch(Exception e) 
				{
					if(mDebug) Log.e("ADSDK","Failed to sendIamgeExceptionlog : " + e.toString());
				}
			}
		}).start();
		}
	}
	
	/**
	 * Reported when the ad request or a banner download fails. The path takes the same "/appID +
	 * windowID" form as getDefultUrl.
	 */
	private void sendIamgeExceptionlog() {
		String adWndID = GetCetiID();
		String appid = GetAppID();
		final String strParam = new StringBuilder().append("/").append(appid)
		.append(adWndID).append("?ads_no=").append(adverInfoBean.getAdsno())
		.append("&img_no=").append(adverInfoBean.getImgno())
		.append(ShareUtil.getGoogleAdvertiseIDParameter(mContext)).append("&os=").append(m_strOS)
		.append("&age=").append(mUserAge)
		.append("&gender=").append(mUserGender)
		.append("&house=").append(adverInfoBean.getHouse())
		.append("&ratitude=").append(traceGPS.m_strlatitude)
		.append("&longitude=").append(traceGPS.m_strlongitude)
		.toString();

		Logger.print(4, mTag, new StringBuilder().append(URL_EXCEPTION).append(strParam).toString());
		
		if(network.IsNetWorkConnected()) {
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					URL requestUrl = new URL(new StringBuilder().append(URL_EXCEPTION).append(strParam).toString());
					URLConnection connection = requestUrl.openConnection();
					String header = new StringBuilder().append(mdeviceModel).append(" ")
							.append(mdeviceVersion).append(" ").append(mdeviceOS).append(" MezzoSDKVer=1.0").toString();
					connection.setRequestProperty("User-Agent", header);
					connection.setConnectTimeout(mConnectTimeOut);
					connection.setReadTimeout(mReadTimeOut);
					InputStream isText = connection.getInputStream();
					isText.close();
				} 
				catch(Exception e) 
				{
					if(mDebug) Log.e("ADSDK","Failed to sendIamgeExceptionlog : " + e.toString());
				}
			}
		}).start();
		}
	}
	
	
	/**
	 * Shared prefix of most report URLs. App "abc", window "12", ads_no 7 and img_no 3 give
	 * "/abc12?ads_no=7&img_no=3".
	 */
	public String getDefultUrl() {
		String adWndID = GetCetiID();
		String appid = GetAppID();
		
		return new StringBuilder().append("/").append(appid)
		.append(adWndID).append("?ads_no=").append(adverInfoBean.getAdsno())
		.append("&img_no=").append(adverInfoBean.getImgno())
		.toString();
		
	}
	
	public int getnBackStrech() {
		return nBackStrech;
	}

	public void setnBackStrech(int nBackStrech) {
		this.nBackStrech = nBackStrech;
	}

	/**
	 * Age and gender are sent unchanged with the next request built after this call.
	 */
	public void setUserAage(String age) {
		mUserAge = age;
	}
	
	public void setUserGender(String gender) {
		mUserGender = gender;
	}
	
	public void SetDurationTimeCheck(boolean isTimeCheck) {
		mIsTimeCheck = isTimeCheck;
	}
	
	/**
	 * Shows a resource image centred across the full width until the first banner is displayed.
	 */
	public void SetDefaultImage(int resid) {
		isShowDefaultImag = false;
		if(default_iv == null) {
			default_iv = new ImageView(mContext);
			addView(default_iv);
		}
		default_iv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		default_iv.setScaleType(ImageView.ScaleType.CENTER);
		default_iv.setImageResource(resid);
	}
	
	/**
	 * Same placeholder but from a drawable, at a fixed 480x80 pixels and stretched to fit.
	 */
	private void SetDefaultImage(Drawable d) {
		if(default_iv == null) {
			default_iv = new ImageView(mContext);
			addView(default_iv);
		}
		default_iv.setLayoutParams(new LayoutParams(480, 80));
		default_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		default_iv.setImageDrawable(d);
	}
	
	/**
	 * Captures the screen size once, in the orientation active at construction.
	 */
	private void GetDisplayInfo() {
		Display defaultDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		m_displayWith = defaultDisplay.getWidth();
		m_displayHeight = defaultDisplay.getHeight();
	}
	
	private void GetDeviceInfo() {
		String strVersion = Build.VERSION.RELEASE;
		mdeviceVersion = strVersion;
		mdeviceModel = Build.MODEL;
		
		// The release is cut to three characters, so "4.4.2" becomes "4.4". A width of 240 gives
		// "_0", 480 gives "_2", and 320 or any other width gives "_1".
		if(strVersion.length() > 3)
			strVersion = strVersion.substring(0, 3);

		String strIndex = "";

		if(m_displayWith == 240)
		{
			strIndex = "_0";
		}
		else if(m_displayWith == 320)
		{
			strIndex = "_1";
		}
		else if(m_displayWith == 480)
		{
			strIndex = "_2";
		}
		else
		{
			strIndex = "_1";
		}
		
		m_strOsversion = new StringBuilder().append("A").append(strVersion).append(strIndex).toString();
	}
	
	/**
	 * The key is the file name with dots replaced by underscores, so "ad.png" becomes "ad_png".
	 * The end time is stored as seconds; a non-numeric value throws NumberFormatException.
	 */
	private void SetPreference(String filename, String enddatetime) {
		filename = filename.replace(".", "_");
		Long endtime = Long.parseLong(enddatetime);
		SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(filename, endtime);
		edit.commit();
	}
	
	// true when the stored end time (in seconds) of the file has passed
	private boolean ImgDelAfterDateCheck(String filename) {
		filename = filename.replace(".", "_");
		SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime",Context.MODE_PRIVATE);
		// A file with no stored time reads as 0 and is never treated as expired.
		Long savedtime = pref.getLong(filename, 0);
		Long tt = 0L;
		
		if(savedtime!=0) {
			tt = savedtime*1000;
			if(tt < System.currentTimeMillis()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Null or empty IDs are ignored. The new ID affects only URLs built afterwards and does not
	 * call Initalize, so a view built without a window ID stays inert.
	 */
	public void setWindowID(String winID) {
		if(winID!=null && winID.length()>0)
			strCetiID = winID;
	}
	
	public String GetCetiID() {
		return strCetiID;
	}

	public String GetAppID() {
		return strAppID;
	}
	
	public int GetPresentImageStatus() {
		return nFileIdx;
	}
	
	
	/**
	 * Each protected setter copies one parsed field into adverInfoBean, replacing the value from
	 * the previous response.
	 */
	protected void AddVersion(String version) {
		adverInfoBean.setVersion(version);
	}
	
	
	/**
	 * Seconds, as a string. In SetRotateTimer, "0" stops the cycle and empty means 10 seconds.
	 */
	protected void AddRotatetime(String rotatetime) {
		adverInfoBean.setRotatetime(rotatetime);
	}
	
	
	protected void AddAdsno(String adsno) {
		adverInfoBean.setAdsno(adsno);
	}
	
	
	protected void AddImgno(String imgno) {
		adverInfoBean.setImgno(imgno);
	}
	
	protected void AddImgpath(String imgpath) {
		adverInfoBean.setImgpath(imgpath);
	}
	
	protected void AddImgPath_type(String path_type) {
		adverInfoBean.setPath_type(path_type);
	}
	
	
	protected void AddImpsurl(String impsurl) {
		adverInfoBean.setImpsurl(impsurl);
	}

	
	protected void AddClickurl(String clickurl) {
		adverInfoBean.setClickurl(clickurl);
	}
	
	
	protected void AddRandingurl(String randingurl) {
		adverInfoBean.setRandingurl(randingurl);
	}
	
	
	protected void AddClicktype(String clicktype) {
		adverInfoBean.setClicktype(clicktype);
	}
	
	
	protected void AddInterstitial(String interstitial) {
		adverInfoBean.setInterstitial(interstitial);
	}
	
	
	/**
	 * Name under which ImageFileSave caches the banner and from which RotationImage reads it.
	 */
	protected void AddFilename(String filename) {
		adverInfoBean.setFilename(filename);
	}

	/**
	 * End time in seconds, stored per file by SetPreference and checked by ImgDelAfterDateCheck.
	 */
	protected void AddEnddatetime(String enddatetime) {
		adverInfoBean.setEnddatetime(enddatetime);
	}
	
	/**
	 * Numeric string that selects rendering and click handling. It must parse as an int wherever
	 * it is non-empty.
	 */
	protected void AddAdType(String adType) {
		adverInfoBean.setAd_type(adType);
	}
	
	protected void AddHouse(String house) {
		adverInfoBean.setHouse(house);
	}
	
	protected void AddTextTitle(String texttitle) {
		adverInfoBean.setText_title(texttitle);
	}
	
	protected void AddTextContent(String textcontent) {
		adverInfoBean.setText_content(textcontent);
	}
	
	protected void AddTextColor(String textcolor) {
		adverInfoBean.setText_color(textcolor);
	}
	
	protected void AddIconPath(String iconpath) {
		adverInfoBean.setIcon_path(iconpath);
	}
	
	protected void AddIconfile(String iconfile) {
		adverInfoBean.setIcon_file(iconfile);
	}
	
	/**
	 * Read by EndOperator to decide between display and failure codes.
	 */
	protected void AddErrorCode(String errorCode) {
		adverInfoBean.setError_code(errorCode);
	}
	
	/**
	 * Appended unchanged to click and impression URLs, after the other parameters.
	 */
	protected void AddTracking(String tracking) {
		adverInfoBean.setTracking(tracking);
	}
	
	/**
	 * Selects click behaviour when the click type is not 1, 3 or 5. Web-ad links also read it,
	 * where "4" and "6" are handled.
	 */
	protected void AddClickOption(String coption){
		adverInfoBean.setClickoption(coption);
	}
	
	/**
	 * Empty values keep the previous setting; non-numeric values throw. The stored value is
	 * treated as seconds by LodingTimeoutTask.
	 */
	protected void AddReload_Time(String time){
		if(time != null && time.length() > 0){
			mreload_time = Long.parseLong(time);
		}
	}
	
	/**
	 * Maximum number of web-ad reloads before falling back to the reload image.
	 */
	protected void AddReload_Count(String count){
		if(count != null && count.length() > 0){
			mreload_count = Integer.parseInt(count);
		}
	}
	
	protected void AddReload_Image(String img_url){
		adverInfoBean.setRdimg_url(img_url);
	}
	
	/**
	 * Rotates the front container from start to end degrees around its centre. It takes 500 ms, or
	 * 1 ms on the first show. Setting bAnimStart makes mAnimlistener post mRunable for the second
	 * half.
	 */
	private void applyRotation(float start, float end) {
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;
 
		Flip3dAnimation rotation =
			new Flip3dAnimation(start, end, centerX, centerY);
		if(!isFirstShow){
			rotation.setDuration(500);
		} else {
			rotation.setDuration(1);
		}
		rotation.setFillAfter(true);           
		rotation.setInterpolator(new AccelerateInterpolator());            
		rotation.setAnimationListener(mAnimlistener);
 
		if (isFirstImage) {
			image1.startAnimation(rotation);
		} else {
			image2.startAnimation(rotation);
		}
		bAnimStart = true;
	}
	
	/**
	 * The first call only arms the timer, because the web view already loaded this content when it
	 * was constructed. Later calls reload: path type "HTML" is loaded as inline markup, and
	 * anything else, including no type, as a URL.
	 */
	private void RotationAnimationWebView(){
		if(!isFirstShow2){
			if(mSdkWebView != null){
				if(mSdkWebView.mWebView != null){
					mSdkWebView.mWebView.setVisibility(View.VISIBLE);
				}
				String ptype = adverInfoBean.getPath_type();
				if(ptype !=null && ptype.length() > 0) {
					if(ptype.equalsIgnoreCase("HTML")) {
						mSdkWebView.changeURL(adverInfoBean.getImgpath(), false);
					} else {
						mSdkWebView.changeURL(adverInfoBean.getImgpath(), true);
					}
				} else {
					mSdkWebView.changeURL(adverInfoBean.getImgpath(), true);
				}
				SetRotateTimer();
			}
		} else {
			isFirstShow2 = false;
			SetRotateTimer();
		}
	}
	

	/**
	 * A panel wrapping one flip container. It holds the banner image, an optional icon, two text
	 * lines and the corner button, and turns taps into click actions.
	 */
	private class SDKView extends RelativeLayout{
		
		private TextView text_top = null;
		private TextView text_bottom = null;
		private ImageView sdk_image = null;
		private ImageView icon_image = null;
		private ImageView manbtn_image = null;
		private LinearLayout layout_linearbase = null;
		private RelativeLayout layout_base = null;
		private LinearLayout icon_layout = null;
		
		public SDKView(Context c, Drawable drawable, RelativeLayout imgview, Drawable icon, String tptxt, String botext, int width, int height, String TextColor) {
			
			super(c);
			int idx = 0;
			int iwidth = 0;
			int iheight = 0;
			
			// The text colour is normalised: a missing "#" is added, so "FF0000" becomes
			// "#FF0000", and an empty or unparsable value becomes white.
			if(TextColor !=null && TextColor.length() > 0) {
				idx = TextColor.indexOf("#");
				if(idx == -1) {
					TextColor = "#"+TextColor;
				}
			} else {
				TextColor = "#FFFFFF";
			}
			
			try{
				Color.parseColor(TextColor);
			} catch (Exception e){
				TextColor = "#FFFFFF";
			}
			
			// The container becomes a child of this panel, so each container belongs to exactly
			// one panel.
			layout_base = imgview;
			sdk_image = new ImageView(mContext);  
			sdk_image.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			sdk_image.setImageDrawable(drawable);
			
			LinearLayout.LayoutParams lparam3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.FILL_PARENT);
			layout_linearbase = new LinearLayout(mContext);
			layout_linearbase.setLayoutParams(lparam3);
			
			LinearLayout.LayoutParams lparams = null;
			
			
			icon_layout = new LinearLayout(mContext);
			if(icon != null){
				Bitmap bmp = ((BitmapDrawable) icon).getBitmap();
				if(bmp != null){
				iwidth = bmp.getWidth();
				iheight = bmp.getHeight();
				
				// The icon size is always replaced by DisplayUtil.DPFromPixel of 60, whatever the
				// bitmap's own size.
				iwidth =  DisplayUtil.DPFromPixel(mContext, 60);
				iheight =  DisplayUtil.DPFromPixel(mContext, 60);
				
				lparams = new LinearLayout.LayoutParams(iwidth, iheight);
				lparams.setMargins(5,3,3,3);
				icon_layout.setLayoutParams(lparams);
				
				icon_image.setMinimumHeight(iheight);
				icon_image.setMinimumWidth(iwidth);
				}
			} else {
				lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lparams.setMargins(5,3,3,3);
			}
			
			icon_layout.setLayoutParams(lparams);
			
			icon_image = new ImageView(mContext);
			icon_image.setBackgroundDrawable(icon);
			icon_layout.setGravity(Gravity.CENTER_VERTICAL);
			icon_layout.addView(icon_image);
			
			LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.FILL_PARENT);
			lparams2.setMargins(10,0,0,0);
			
			LinearLayout text_layout = new LinearLayout(mContext);
			text_layout.setLayoutParams(lparams2);
		    text_layout.setOrientation(LinearLayout.VERTICAL);
		    
		    LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.FILL_PARENT);
		    lparam.weight = 1.0f;
			text_top = new TextView(mContext);
			text_top.setText(tptxt);
			text_top.setTextSize(16);
			text_top.setLayoutParams(lparam);
			text_top.setGravity(Gravity.BOTTOM);
			text_top.setTextColor(Color.parseColor(TextColor));
			text_top.setPaintFlags(text_top.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			text_bottom = new TextView(mContext);
			text_bottom.setText(botext);
			text_bottom.setTextSize(16);
			text_bottom.setLayoutParams(lparam);
			text_bottom.setGravity(Gravity.TOP);
			text_bottom.setTextColor(Color.parseColor(TextColor));
			
			text_layout.addView(text_top);
			text_layout.addView(text_bottom);
			
			layout_linearbase.addView(icon_layout);
			layout_linearbase.addView(text_layout);
			
			layout_linearbase.setGravity(Gravity.CENTER_VERTICAL);
			
			
			imgview.addView(sdk_image);
			imgview.addView(layout_linearbase);
			
			int mwidth = DisplayUtil.DPFromPixel(mContext, 25);
			int mheight = DisplayUtil.DPFromPixel(mContext, 20);
			RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(mwidth, mheight);
			rparams.addRule(ALIGN_PARENT_RIGHT);
			rparams.addRule(ALIGN_PARENT_BOTTOM);
			manbtn_image = new ImageView(mContext);
			manbtn_image.setLayoutParams(rparams);
			manbtn_image.setImageDrawable(getButtonImage(1));
			manbtn_image.setId(6666);
			
			isButtonAnim = false;
			
			// The corner button is added only if bExitLogo is set when the panel is created; later
			// isManLogo calls do not change existing panels.
			if(bExitLogo)
				imgview.addView(manbtn_image);
			
			addView(imgview);
			
			// The icon area starts hidden when no icon is given; setChangeType shows it later.
			if(icon == null) {
				icon_layout.setVisibility(View.GONE);
			}
			
		}
		
		public void setSDKImageDraw(Drawable drawable){
			if(sdk_image!=null)	sdk_image.setImageDrawable(drawable);
		}
		
		/**
		 * A null icon hides the icon area. Empty bottom text hides the second line and centres the
		 * title vertically.
		 */
		public void setChangeType(Drawable icon, String topText, String bottomText)
		{
		    if(icon==null) {
		    	icon_layout.setVisibility(View.GONE);
		    } else {
		    	// The cast relies on icons being BitmapDrawables, which is all that getIconImage
		    	// produces.
		    	Bitmap bmp = ((BitmapDrawable) icon).getBitmap();
		    	if(bmp != null) {
		    		
		    		int iwidth = bmp.getWidth();
		    		int iheight = bmp.getHeight();
		    		
		    		iwidth =  DisplayUtil.DPFromPixel(mContext, 60);
		    		iheight =  DisplayUtil.DPFromPixel(mContext, 60);
		    		
		    		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(iwidth, iheight);
		    		lparams.setMargins(5,3,3,3);
		    		icon_layout.setLayoutParams(lparams);
		    		
		    		icon_image.setMinimumHeight(iheight);
		    		icon_image.setMinimumWidth(iwidth);	
		    	}
				icon_image.setBackgroundDrawable(icon);
				icon_layout.setVisibility(View.VISIBLE);
			}
			
		    text_top.setText(topText);
		    
		    if(bottomText != null && bottomText.length() > 0) {
		    	text_top.setGravity(Gravity.BOTTOM);
		    	text_bottom.setText(bottomText);
		    	text_bottom.setVisibility(View.VISIBLE);
		    } else {
		    	text_top.setGravity(Gravity.CENTER_VERTICAL);
		    	text_bottom.setVisibility(View.GONE);
		    }
		  }
		
		
		/**
		 * Sizes the image and its container to width x height and aligns the container by
		 * mLocationType.
		 */
		public void setBaseLayoutParm(int width, int height) {
			isButtonAnim = false;
			
			sdk_image.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(width, height);
			
			if(mLocationType == 0) {
				tvparams.addRule(CENTER_HORIZONTAL);
			} else if(mLocationType == 1) {
				tvparams.addRule(ALIGN_PARENT_LEFT);
			} else if(mLocationType == 2) {
				tvparams.addRule(ALIGN_PARENT_RIGHT);
			} else {
				tvparams.addRule(CENTER_HORIZONTAL);
			}
			
			layout_base.setLayoutParams(tvparams);
		}
		
		/**
		 * Also recycles the view-wide reload bitmap, so the reload image cannot be drawn
		 * afterwards.
		 */
		public void finalizeSDKView(){
			if(sdk_image!=null)recycleBitmap(sdk_image);
			if(bitmap!=null)bitmap.recycle();
			if(icon_image!=null)recycleBitmap(icon_image);
			if(manbtn_image!=null)recycleBitmap(manbtn_image);
		}
		
		/**
		 * Acts only on ACTION_UP and always consumes the event. Ad type 5 opens htm5Activity.
		 * Click type 1 opens MultimediaView with mediaURL, 3 opens the URL with ACTION_VIEW, and 5
		 * opens the dialer. Otherwise the click option decides; options 1 and unknown values
		 * report the click and open the landing URL.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			if(bPtLockeMode){
				return false;
			}
			

			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				
				if(isErrorState) return true;
				
				if(network.IsNetWorkConnected()) 
				{		
					String strURL = adverInfoBean.getRandingurl();
					String adType = adverInfoBean.getAd_type();
					String clickType = adverInfoBean.getClicktype();
					
					mIsClick = true;
					// An empty landing URL produces no action, but the tap still counts as a
					// click.
					if(strURL.length() > 0)
					{
						playSoundEffect(SoundEffectConstants.CLICK);
						
						// When the ad type is present, this branch differs from the one below only
						// in its type-5 check.
						if(adType != null && adType.length() > 0) {
							int nType = Integer.parseInt(adType);
							if(nType == 5) {
								htm5Activity(strURL);
							} else {
								if(adverInfoBean.getClicktype().equalsIgnoreCase("1"))
								{
									SendClickInfoToServer(); 
									Intent intent = new Intent(mContext, MultimediaView.class);
									intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
									intent.putExtra("mediaURL", strURL);
									mContext.startActivity(intent);
								}
								else if(adverInfoBean.getClicktype().equalsIgnoreCase("3"))
								{
									SendClickInfoToServer(); 
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)); 
									intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
									mContext.startActivity(intent);
								}
								else if(adverInfoBean.getClicktype().equalsIgnoreCase("5"))
								{
									SendClickInfoToServer(); 
									try 
									{
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strURL));
										intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
										mContext.startActivity(intent);
									} 
									catch(Exception e) 
									{
										
									}
								}
								else 
								{
									String strCetiID = GetCetiID();
									String strAppID = GetAppID();
									String click_opt = adverInfoBean.getClickoption();
									
									if(click_opt != null && click_opt.length() > 0) {
										int nopt = Integer.parseInt(click_opt);
										String rand_url = "";
										Intent intent = null;
										switch(nopt) {
										case 1:
											rand_url = strURL;
											SendClickInfoToServer();
											intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
											intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
											mContext.startActivity(intent);
											break;
										case 2:
											// Options 2 and 3 do not call SendClickInfoToServer.
											// The opened URL is the URL_CLICK2 link itself,
											// carrying the landing URL for option 3.
											rand_url = getClickTag("");
											intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
											intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
											mContext.startActivity(intent);
											break;
										case 3:
											rand_url = getClickTag(strURL);
											intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
											intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
											mContext.startActivity(intent);
											break;
										default:
											rand_url = strURL;
											SendClickInfoToServer();
											intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
											intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
											mContext.startActivity(intent);
											break;
										}
									}
								}
							}
						} else {
							
							if(adverInfoBean.getClicktype().equalsIgnoreCase("1"))
							{
								SendClickInfoToServer(); 
								Intent intent = new Intent(mContext, MultimediaView.class);
								intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
								intent.putExtra("mediaURL", strURL);
								mContext.startActivity(intent);
							}
							else if(adverInfoBean.getClicktype().equalsIgnoreCase("3"))
							{
								SendClickInfoToServer(); 
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)); 
								intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
								mContext.startActivity(intent);
							}
							else if(adverInfoBean.getClicktype().equalsIgnoreCase("5"))
							{
								SendClickInfoToServer(); 
								try 
								{
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strURL));
									intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
									mContext.startActivity(intent);
								} 
								catch(Exception e) 
								{
									
								}
							}
							else 
							{
								String strCetiID = GetCetiID();
								String strAppID = GetAppID();
								String click_opt = adverInfoBean.getClickoption();
								
								if(click_opt != null && click_opt.length() > 0) {
									int nopt = Integer.parseInt(click_opt);
									String rand_url = "";
									Intent intent = null;
									switch(nopt) {
									case 1:
										rand_url = strURL;
										SendClickInfoToServer();
										intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
										intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
										mContext.startActivity(intent);
										break;
									case 2:
										rand_url = getClickTag("");
										intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
										intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
										mContext.startActivity(intent);
										break;
									case 3:
										rand_url = getClickTag(strURL);
										intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
										intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
										mContext.startActivity(intent);
										break;
									default:
										rand_url = strURL;
										SendClickInfoToServer();
										intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
										intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
										mContext.startActivity(intent);
										break;
									}
								}
							}
							
						}
					}
				}
				break;
			}
			return true;
		}	
		
		/**
		 * Plays an animation on the corner button and keeps its final state. The listener does
		 * nothing.
		 */
		public void setAnimated(Animation animation)
		{
			
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				public void onAnimationStart(Animation animation) {
					
				}
				
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				public void onAnimationEnd(Animation animation) 
				{
					
				}
			});

			if (manbtn_image != null)
				manbtn_image.startAnimation(animation);	
		}
	}
	
	/**
	 * Web view panel for type 6, with a height from getSDKHeight. It loads either a URL or inline
	 * HTML, and each page load starts a LodingTimeoutTask that reloads the content or falls back
	 * to the reload image.
	 */
	private class SDKWebView  extends RelativeLayout {
		
		private WebView mWebView = null;
		private Context mContext = null;
		/**
		 * Written by the chrome client on the UI thread and polled by the timeout task on a
		 * background thread.
		 */
		private int PAGE_LOAD_PROGRESS = 0;
		/**
		 * Result of setController on touch-down. False means click option 4 or 6, and in that case
		 * shouldOverrideUrlLoading opens the link itself.
		 */
		public boolean bGotolinkType =  true;
		public boolean bLinkType = true;
		RelativeLayout root;
		private LodingTimeoutTask timeoutHandler = null;
		
		public SDKWebView(Context c, String strURL, boolean bType, String color) {
			super(c);
			
			bLinkType = bType;
			mContext = c;
			
			mWebView = new WebView(c);
			root = new RelativeLayout(c);
			int iheight = getSDKHeight();
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, iheight);
			root.setLayoutParams(params);
			if(mWebView != null) {
				if(color!=null && color.length() > 0) {
					mWebView.setBackgroundColor(Color.parseColor(color));
					root.setBackgroundColor(Color.parseColor(color));
				}
				// The cache is cleared and LOAD_NO_CACHE is set, so every load fetches fresh
				// content.
				mWebView.clearCache(true);
				mWebView.setLayoutParams(params);
				mWebView.getSettings().setJavaScriptEnabled(true);
	    		mWebView.setHorizontalScrollBarEnabled(false);
	    		mWebView.setVerticalScrollBarEnabled(false);
	    		mWebView.getSettings().setLoadsImagesAutomatically(true);
	    		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	    		setFocusable(false);
	    		mWebView.requestFocus(View.FOCUS_DOWN);
	    		
	    		mWebView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// The click action runs at touch-down. Returning false lets the web
							// view still handle the touch, so links inside the page work.
							bGotolinkType = setController();
							// falls through to take focus as well
						case MotionEvent.ACTION_UP:
							if(!v.hasFocus()) {
								v.requestFocus();
							}
							break;
						}
						return false;
					}
				});

		    
	    		// bType false means strURL is HTML source. It is base64-encoded so that characters
	    		// such as "#" or "%" survive loadData.
	    		if(bType) {
	    			mWebView.loadUrl(strURL);
				} else {
					try	{
						final String base64 = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);
						mWebView.loadData(base64, "text/html; charset=utf-8", "base64");
					}catch(Exception e) {
						
					}
				}

	    		mWebView.setWebChromeClient(new WebChromeClient() {
					
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						PAGE_LOAD_PROGRESS = newProgress;
						super.onProgressChanged(view, newProgress);
					}
				});
	    		
	    		mWebView.setWebViewClient(new WebViewClient() {
	    			
	    			@Override
	    			public void onPageStarted(WebView view, String url,
	    					Bitmap favicon) {
	    				// Every page start launches a new timer of mreload_time seconds, and
	    				// timeoutHandler points at the newest one.
	    				timeoutHandler = new LodingTimeoutTask(SDKWebView.this);
	    				timeoutHandler.setTime(mreload_time);
	    				timeoutHandler.execute();
	    				super.onPageStarted(view, url, favicon);
	    			}
	    			// Stops the page's own navigation. Option 4 opens the link as is and option 6
	    			// wraps it in getClickTag. The link leaves the app only when the last
	    			// touch-down returned false. The three listed schemes are parsed as intent
	    			// URIs, marked browsable, with component and selector cleared so the system
	    			// resolves the handler. Other links open with ACTION_VIEW.
	    			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    				
	    				view.stopLoading();
	    				
				        try {
				        	String addUrl = "";
				        	if(adverInfoBean.getClickoption().equals("4")){
				        		addUrl = url;
				        	} else if(adverInfoBean.getClickoption().equals("6")) {
				        		addUrl = getClickTag(url);
				        	}
				        	if(!bGotolinkType) {
				        		if(url.startsWith("intent:") || url.startsWith("kakaolink:") || url.startsWith("market:")) {
				        			Intent intent = Intent.parseUri(addUrl, Intent.URI_INTENT_SCHEME);
				        			intent.addCategory(Intent.CATEGORY_BROWSABLE);
				        			intent.setComponent(null);
				        			intent.setSelector(null);
				        			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
									mContext.startActivity(intent);
	    						} else {
	    							getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(addUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	    						}
				        	}
				        }
				        catch (Exception e) {
				        	
				        }
				        return false;
				    }
	    			@Override
	    			public void onPageFinished(WebView view, String url) {
	    				super.onPageFinished(view, url);
	    				// A finished page cancels its timer, which prevents onPostExecute from
	    				// running the timeout path.
	    				if(timeoutHandler != null) {
		    				timeoutHandler.cancel(true);
	    				}
	    			}

	    			@Override
	    			public void onLoadResource(WebView view, String url) {
	    				super.onLoadResource(view, url);
	    			}
	    			
	    		});
	    		
	    		root.addView(mWebView);
				addView(root);
			}
		}
		
		public void setBackImage(Drawable dBackImg){
			mWebView.setBackgroundDrawable(dBackImg);
		}
		
		public void stopService() {
			if(timeoutHandler != null && !timeoutHandler.isCancelled()) {
					timeoutHandler.cancel(true);
			}
		}
		
		// called when the page did not finish loading in time: reload or fall back to the reload image
		public void stopLodingTimeout(){
			
			// With mreload_count 3, the first three timeouts raise the count to 1, 2 and 3 and
			// reload each time. The fourth falls back: reloading is disabled, a report is sent,
			// and the downloaded reload image replaces the web view if one exists.
			if(timeoutHandler != null && !timeoutHandler.isCancelled()) {
					timeoutHandler.cancel(true);

			}
			
			if(mcrload_count >= mreload_count){
				if(adverInfoBean != null){
					adverInfoBean.setBreload(false);
					if(mWebView != null){
						sendWebViewTimeoutExciptionlog_img();
						if(mSdkWebView != null) mSdkWebView.setBackImage(null);
						if(adverInfoBean.getRdimg_url() != null && adverInfoBean.getRdimg_url().length() > 0) {
							if(mBannerDrawable != null) {
								Message msg = post_rehandler.obtainMessage();
								msg.obj = mBannerDrawable;
								post_rehandler.sendMessage(msg);
								mWebView.setVisibility(View.GONE);
							}
						} 
						return;
					}
				}
			} else {
				mcrload_count++;
			}
			
			// Reloads only while the bean's breload flag is set. The fallback branch above clears
			// it.
			if(adverInfoBean != null && adverInfoBean.isBreload()) {
				sendWebViewTimeoutExciptionlog();
				if(mWebView != null) {
					destroyItem();
					String ptype = adverInfoBean.getPath_type();
					if(ptype !=null && ptype.length() > 0) {
						if(ptype.equalsIgnoreCase("HTML")) {
							changeURL(adverInfoBean.getImgpath(), false);
						} else {
							changeURL(adverInfoBean.getImgpath(), true);
						}
					} else {
						changeURL(adverInfoBean.getImgpath(), true);
					}
				}
			}
		}
		
		/**
		 * Ignores empty input. The bean's text colour is applied again before loading, and a
		 * missing colour keeps the previous background.
		 */
		public void changeURL(String strURL, boolean bType) {
			bLinkType = bType;
			String color =  adverInfoBean.getText_color();
			if(strURL!=null && strURL.length() > 0) {
				if(mWebView != null) {
					destroyItem();
					
					if(color!=null && color.length() > 0) {
						mWebView.setBackgroundColor(Color.parseColor(color));
						root.setBackgroundColor(Color.parseColor(color));
					}
					if(bType) {
						mWebView.loadUrl(strURL);
					} else {
						try	{
							final String base64 = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);
							mWebView.loadData(base64, "text/html; charset=utf-8", "base64");
						}catch(Exception e) {
							
						}
					}
				}
			}
		}
		
		/**
		 * Same click dispatch as SDKView.onTouchEvent. It returns false only for click options 4
		 * and 6, so that link taps are opened by shouldOverrideUrlLoading. Every other case
		 * returns true, including lock mode, error state and offline.
		 */
		public boolean setController() { 
			
			if(bPtLockeMode){
				return true;
			}
			
			if(isErrorState) return true;
			
			if(network.IsNetWorkConnected()) {
				
				String strURL = adverInfoBean.getRandingurl();
				String adType = adverInfoBean.getAd_type();
				String clickType = adverInfoBean.getClicktype();
				
				mIsClick = true;
				if(strURL.length() > 0)
				{
					playSoundEffect(SoundEffectConstants.CLICK);
					
					if(adType != null && adType.length() > 0) {
						int nType = Integer.parseInt(adType);
						if(nType == 5) {
							htm5Activity(strURL);
						} else {
							if(adverInfoBean.getClicktype().equalsIgnoreCase("1"))
							{
								SendClickInfoToServer(); 
								Logger.print(4, mTag, new StringBuilder().append("strURL : ").append(strURL).toString());
								Intent intent = new Intent(mContext, MultimediaView.class);
								intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
								intent.putExtra("mediaURL", strURL);
								mContext.startActivity(intent);
							}
							else if(adverInfoBean.getClicktype().equalsIgnoreCase("3"))
							{
								SendClickInfoToServer(); 
								Logger.print(4, mTag, new StringBuilder().append("strURL : ").append(strURL).toString());
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)); 
								intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
								mContext.startActivity(intent);
							}
							else if(adverInfoBean.getClicktype().equalsIgnoreCase("5"))
							{
								SendClickInfoToServer(); 
								Logger.print(4, mTag, new StringBuilder().append("strURL : ").append(strURL).toString());
								try 
								{
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strURL));
									intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
									mContext.startActivity(intent);
								} 
								catch(Exception e) 
								{
									
								}
							}
							else 
							{
								String strCetiID = GetCetiID();
								String strAppID = GetAppID();
								String click_opt = adverInfoBean.getClickoption();
								
								if(click_opt != null && click_opt.length() > 0) {
									int nopt = Integer.parseInt(click_opt);
									String rand_url = "";
									Intent intent = null;
									switch(nopt) {
									case 1:
										rand_url = strURL;
										SendClickInfoToServer();
										Logger.print(4, mTag, new StringBuilder().append("rand_url1 : ").append(rand_url).toString());
										intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
										intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
										mContext.startActivity(intent);
										break;
									case 2:
										rand_url = getClickTag("");
										Logger.print(4, mTag, new StringBuilder().append("rand_url2 : ").append(rand_url).toString());
										intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
										intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
										mContext.startActivity(intent);
										break;
									case 3:
										rand_url = getClickTag(strURL);
										Logger.print(4, mTag, new StringBuilder().append("rand_url3 : ").append(rand_url).toString());
										intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
										intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
										mContext.startActivity(intent);
										break;
									case 4:
									case 6:
										return false;
									default:
										rand_url = strURL;
										SendClickInfoToServer();
										Logger.print(4, mTag, new StringBuilder().append("rand_url4 : ").append(rand_url).toString());
										intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
										intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
										mContext.startActivity(intent);
										break;
									}
								}
							}
						}
					} else {
						
						if(adverInfoBean.getClicktype().equalsIgnoreCase("1"))
						{
							SendClickInfoToServer(); 
							Intent intent = new Intent(mContext, MultimediaView.class);
							intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
							intent.putExtra("mediaURL", strURL);
							mContext.startActivity(intent);
						}
						else if(adverInfoBean.getClicktype().equalsIgnoreCase("3"))
						{
							SendClickInfoToServer(); 
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)); 
							intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
							mContext.startActivity(intent);
						}
						else if(adverInfoBean.getClicktype().equalsIgnoreCase("5"))
						{
							SendClickInfoToServer(); 
							try 
							{
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strURL));
								intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
								mContext.startActivity(intent);
							} 
							catch(Exception e) 
							{
								
							}
						}
						else 
						{
							String strCetiID = GetCetiID();
							String strAppID = GetAppID();
							String click_opt = adverInfoBean.getClickoption();
							
							if(click_opt != null && click_opt.length() > 0) {
								int nopt = Integer.parseInt(click_opt);
								String rand_url = "";
								Intent intent = null;
								switch(nopt) {
								case 1:
									rand_url = strURL;
									SendClickInfoToServer();
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
									intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
									mContext.startActivity(intent);
									break;
								case 2:
									rand_url = getClickTag("");
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
									intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
									mContext.startActivity(intent);
									break;
								case 3:
									rand_url = getClickTag(strURL);
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
									intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
									mContext.startActivity(intent);
									break;
								case 4:
								case 6:
									return false;
								default:
									rand_url = strURL;
									SendClickInfoToServer();
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
									intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
									mContext.startActivity(intent);
									break;
								}
							}
						}
						
					}
				}
			}
			return true;
		}
		
		/**
		 * Clears history and cache and asks the web view and VM to release memory. Exceptions are
		 * only printed.
		 */
		public void destroyItem() {

			try
			{
				mWebView.clearHistory();
				mWebView.clearCache(true);
				mWebView.freeMemory();
				System.gc();
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Joins lines without separators, so "a\nb" becomes "ab". The input stream is closed on
	 * success.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;

		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}

		is.close();
		
		return sb.toString();
	}
	
	
	/**
	 * Recycles the bitmap inside a BitmapDrawable and detaches the drawable's callback. The
	 * drawable stays set on the view, so that view must not be drawn again.
	 */
	private static void recycleBitmap(ImageView iv) {
		if (iv == null) {
			return;
		}
		Drawable d = iv.getDrawable();
		if (d != null) {
			
			if (d instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) d).getBitmap();
				if (b != null) {
					b.recycle();
				}
			}
			d.setCallback(null);
		}
	}
	
	/**
	 * Scales 50 pixels by the density ratio to 160 dpi, truncating. 240 dpi gives 75 and 480 dpi
	 * gives 150.
	 */
	private int getSDKHeight() {
		int height = 0;
		int density = this.getResources().getDisplayMetrics().densityDpi;
		float rate = density / (float) mBaseDensity;
		float fcal = mBaseHeight * rate;
		height = (int) fcal;
		return height;
	}

	
	/**
	 * Sets a system property, which affects every HttpURLConnection in the process.
	 */
	private void patchEOFException() {
		System.setProperty("http.keepAlive", "false");
	}
	
	/**
	 * isManLogo affects panels created later. isAnimateImageBanner takes effect at the next
	 * RotationImage, and lock mode at the next tap.
	 */
	public void isManLogo(boolean bCheck){
		bExitLogo = bCheck;
	}
	
	public void isAnimateImageBanner(boolean bCheck){
		bAnimate = bCheck;
	}
	
	public void setPointLockerMode(boolean bMode){
		bPtLockeMode = bMode;
	}
	
	/**
	 * Any open dialog is replaced. The positive button opens the URL with ACTION_VIEW. The
	 * negative button schedules the next request 100 ms later, the only path that resumes the
	 * cycle after a type-4 ad.
	 */
	public void createAlertDlgAdvertise(String title, String content, String url) {
		
		final String adURL = url;
		
		if(maldrtDlg != null) {
			maldrtDlg.dismiss();
			maldrtDlg = null;
		}
		maldrtDlg = new AlertDialog.Builder(mContext)
		.setCancelable(true)
		.setTitle(title)
		.setMessage(content)
		.setPositiveButton("\ud655\u5360\uc3d9\uc619",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(adURL));
						mContext.startActivity(intent);
						dialog.dismiss();
					}
				})
		.setNegativeButton("\u5360\uc3d9\uc619\u5360\ufffd", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(mHandler != null) {
							mHandler.removeCallbacks(mRunnable);
							mHandler.postDelayed(mRunnable, 100);
						}
						dialog.cancel();
					}
				}).show();
		
	}
	
	// uses the top-left pixel of the banner as the view background
	public  void setBackGround(Bitmap originBitmap) {
		
        // A 1x1 bitmap stretched by BitmapDrawable fills the whole view with the banner's edge
        // colour.
        Bitmap bitmap = null;
        if(originBitmap != null) {
        	bitmap = Bitmap.createBitmap(originBitmap, 0, 0, 1, 1);
        	Drawable drawable = new BitmapDrawable(bitmap);
        	setBackgroundDrawable(drawable);
        }
	}
	
	/**
	 * Scales the top-left pixel to width x height with filtering, giving a solid block. It returns
	 * null for a null bitmap.
	 */
	public  Drawable getBackStrech(Bitmap originBitmap, int width, int height) {
		
        Bitmap bitmap = null;
        if(originBitmap != null) {
        	bitmap = Bitmap.createBitmap(originBitmap, 0, 0, 1, 1);
        	bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        	int w = bitmap.getWidth();
        	int h = bitmap.getHeight();
        	Drawable drawable = new BitmapDrawable(bitmap);
        	return drawable;
        } else {
        	return null;
        }
	}
	
	/**
	 * Returns a new 800x80 bitmap filled with opaque red.
	 */
	public Bitmap setBackGroundColor() {
		Bitmap bitmap = null;
		
		bitmap = Bitmap.createBitmap(800, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(255, 0, 0));
        
        return bitmap;
	}
	
	/**
	 * Opens AlertNotiView with the URL under the "weburl" key. Null or empty URLs do nothing.
	 */
	public void htm5Activity(String randingURL) {
		if(randingURL != null) {
			if(randingURL.length() > 0) {
				
				mIsClick = true;
				
				Intent intent = null;
				intent = new Intent(mContext, AlertNotiView.class);
				intent.putExtra("weburl", randingURL);
				mContext.startActivity(intent);
			}
		}
	}
	
	/**
	 * "0" cancels the pending request and arms nothing. Null or empty means 10 seconds. Any other
	 * value is seconds times 1000, so "15" gives 15000 ms. parseInt runs before the "0" check, so
	 * a non-numeric value throws. A pending run is always replaced.
	 */
	public void SetRotateTimer(){
		final String strRTime = adverInfoBean.getRotatetime();
		if(strRTime == null || strRTime.length() == 0){
			mRotationTime = 10000;
		} else {
			final int time = Integer.parseInt(strRTime);
			if(strRTime.equalsIgnoreCase("0")) {
				mHandler.removeCallbacks(mRunnable);
				return;
			}
			mRotationTime = time * 1000;
		}
	
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, mRotationTime);
	}
	
	/**
	 * Null is ignored, so a listener once set cannot be cleared here.
	 */
	public void setManAdListner(ManAdListner mal) {
		if (mal != null) {
			mManListner = mal;
		}
	}
	
	/**
	 * Returns an empty string rather than null when no landing URL is set.
	 */
	public String getRandingURL(){
		String randurl = "";
		String strURL = adverInfoBean.getRandingurl();
		if(strURL != null && strURL.length() > 0){
			randurl = strURL;
		}
		return randurl;
	}
	
	/**
	 * URL_CLICK plus "/" + appID + windowID + ads_no, img_no and house, for example
	 * "/abc12?ads_no=7&img_no=3&house=0". It has no device or advertising-ID parameters.
	 */
	public String getClickTagURL() {
		String clickurl = "";
		String adWndID = GetCetiID();
		String appid = GetAppID();
		if(adverInfoBean != null) {
			final String strParam = new StringBuilder().append("/").append(appid)
			.append(adWndID).append("?ads_no=").append(adverInfoBean.getAdsno())
			.append("&img_no=").append(adverInfoBean.getImgno())
			.append("&house=").append(adverInfoBean.getHouse()).toString();
			clickurl = new StringBuilder().append(URL_CLICK).append(strParam).toString();
		}
		
		return clickurl;
	}
	
	/**
	 * Downloads the image on a new thread and decodes it at one eighth of its size, so 800x160
	 * becomes 100x20. The previous bitmap is recycled before decoding. mBannerDrawable changes
	 * only when decoding succeeds.
	 */
	public void getReloadImage(String url) {
		final String urlStr = url;
		if(urlStr.length() > 0) {
			Thread thread =  new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(urlStr);
						Object content = url.getContent();
						InputStream is = (InputStream)content;
						if(bitmap != null) {
						bitmap.recycle();
						bitmap = null;
						}
						BitmapFactory.Options options=new BitmapFactory.Options();
						options.inSampleSize = 8;
						bitmap = BitmapFactory.decodeStream(is,null,options);
						if(bitmap != null) {
							mBannerDrawable = new BitmapDrawable(bitmap);
						}
					} catch(Exception e) {
						System.out.println(e);
					}
				}
			});
			thread.start();
		}
	}
	
	/**
	 * Loads banner.png from the app's assets and returns null if it is missing or unreadable.
	 */
	public Drawable getDefaultImage(){
		AssetManager asset = mContext.getAssets();
		Drawable d = null;
		
		try{			
			InputStream is = asset.open("banner.png");
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			d = new BitmapDrawable(bitmap);
			is.close();
			bitmap = null;
		} catch(Exception e){
			if(mDebug) Log.e("ADSDK","default image load error : " + e.toString());
		}
		return d;
	}
	
	/**
	 * Downloads the icon on a new thread and stores it in sdkIcon, then posts to postHandler so
	 * the view redraws. Panels pick up the icon at their next setChangeType. An empty URL does
	 * nothing.
	 */
	public void getIconImage(String url) {
		
		final String urlStr = url;
		
		if(urlStr.length() > 0) {
			
			Thread thread =  new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(urlStr);
						Object content = url.getContent();
						InputStream is = (InputStream)content;
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						
						int iwidth = bitmap.getWidth();
						int iheight = bitmap.getHeight();
						
						if(bitmap != null) {
							sdkIcon = new BitmapDrawable(bitmap);
							Message msg = postHandler.obtainMessage();
							postHandler.sendMessage(msg);
						}
					} catch(Exception e) {
						System.out.println(e);
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}
	
	/**
	 * Loaded once and cached in manIcon; both type branches open the same asset.
	 */
	public Drawable getButtonImage(int type){
		
		if(manIcon == null){
			AssetManager asset = mContext.getAssets();
			
			try{
				InputStream is;
				if(type == 0) {
					is = asset.open("man_icon.png");
				} else {
					is = asset.open("man_icon.png");
				}
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				manIcon = new BitmapDrawable(bitmap);
				is.close();
				bitmap = null;
			} catch(Exception e){
				if(mDebug) Log.e("ADSDK","default image load error : " + e.toString());
			}
		}
		
		return manIcon;
	}
	
	/**
	 * Rotates a view from -90 to 0 degrees about the Y axis around its centre, linearly over 500
	 * ms. initialize sets both duration and interpolator.
	 */
	class CameraAnim extends Animation {
		
		private Camera mCamera;
		float cx, cy;
		
		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			
			mCamera = new Camera();
			
			// Integer division happens before the float conversion, so a width of 101 gives a
			// centre of 50.
			cx = width/2;
			cy = height/2;
			
			setDuration(500);
			setInterpolator(new LinearInterpolator());
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float fromDegrees = -90;
			float toDegrees = 0;
			
			// Interpolates the angle linearly; at time 0.5 it is -45 degrees.
			float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
			float centerX = cx;
			float centerY = cy;
			
			Camera camera = mCamera;
			final Matrix matrix = t.getMatrix();
			
			camera.save();
			
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			
			// Moving the origin to the centre before the camera matrix applies, and back
			// afterwards, makes the rotation pivot on the view's centre rather than its corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
	
	/**
	 * Background timer for one web page load. It reports CONNECTION_TIMEOUT when progress has not
	 * reached 100 within load_time.
	 */
	public class LodingTimeoutTask extends AsyncTask<Void, Void, String> {

	    private static final String PAGE_LOADED = "PAGE_LOADED";
		private static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
	    private SDKWebView sdkView;
	    private Time startTime = new Time();
	    private Time currentTime = new Time();
	    private Boolean loaded = false;
	    private long load_time = 3000;

	    public LodingTimeoutTask(SDKWebView View) {
	        this.sdkView = View;
	    }

	    /**
	     * Converts seconds to milliseconds, so 5 gives 5000.
	     */
	    public void setTime(long time) {
	    	load_time = time * 1000;
	    }
	    
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // Progress is reset so that a 100 left over from the previous page does not count as
	        // loaded.
	        startTime.setToNow();
	        sdkView.PAGE_LOAD_PROGRESS = 0;
	    }

	    @Override
	    protected void onPostExecute(final String result) {
	        // Runs on the UI thread. Only a timeout result triggers the reload or fallback logic,
	        // and a cancelled task never reaches this method.
	        if(CONNECTION_TIMEOUT.equalsIgnoreCase(result)) {
	        	this.sdkView.stopLodingTimeout();
	        } 
	    }

	    // busy-waits until the page reports 100% progress or load_time elapses
	    @Override
	    protected String doInBackground(Void... params) {
	        while( !loaded ) {
	            currentTime.setToNow();
	            // Times out only while progress is below 100. A page that reaches 100 ends the
	            // loop with PAGE_LOADED.
	            if( ((this.sdkView.PAGE_LOAD_PROGRESS != 100 )&&( currentTime.toMillis(true)-startTime.toMillis(true)) > load_time )) {
	                return CONNECTION_TIMEOUT;
	            }
	            if(this.sdkView.PAGE_LOAD_PROGRESS == 100) {
	                loaded = true;
	            }
	        }
	        return PAGE_LOADED;
	    }
	}
	
}
