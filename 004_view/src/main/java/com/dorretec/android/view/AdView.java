/*
 * Shows server-chosen ads in a FrameLayout. The app's manifest meta-data (window id, GPS and debug
 * switches), plus layout attributes or constructor arguments, configure the view; Initalize then
 * builds mRunnable, which StartService posts. Each run of mRunnable calls SendRequest on a worker
 * thread, and a SAX parse with SampleHandler fills the shared adverInfoBean through the Add*
 * methods. EndOperator posts updateResults to the UI thread, and RotationImage shows the result as
 * a cached image banner, a dialog or a WebView. SetRotateTimer then reposts mRunnable after the
 * server's rotate time, so the fetch-and-show cycle repeats until a rotate time of "0", an error
 * code or StopService ends it. Clicks, rotations, failures and the session end are each reported
 * to the server by separate fire-and-forget GET requests.
 */
package com.dorretec.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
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
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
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
import java.io.StringReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Image ads use two containers, image1 and image2, each wrapped by an SDKView. In animated mode
 * they swap with a two-phase 3D flip. Otherwise only image1/mrelayout1 is updated in place. Ad
 * type 6 hides both and shows an SDKWebView instead.
 */
public class AdView extends FrameLayout {

	private Context mContext = null;

	/**
	 * strAppID comes from the applicationID attribute or the constructor argument, and strCetiID
	 * from the MEZZO_WINDOW_ID meta-data. Request paths concatenate the two with no separator, so
	 * app "A1" and window "W9" give "/A1W9".
	 */
	private String strAppID = "";
	private String strCetiID = "";

	private ParcelHelper parcel = null;

	/**
	 * Horizontal placement applied in SDKView.setBaseLayoutParm: 1 aligns left, 2 aligns right,
	 * and 0 or any other value centres.
	 */
	private int mLocationType = 0;

	private String mUserAge = "";
	private String mUserGender = "";

	/**
	 * Session length is measured only when SetDurationTimeCheck(true) was called; otherwise the
	 * destroy report sends a duration of 0.
	 */
	private boolean mIsTimeCheck = false;

	private long mAppStartTime = 0l;
	private long mAppEndTime = 0l;

	/**
	 * Display size in pixels, captured once by GetDisplayInfo. RotationImage uses the smaller of
	 * the two values as the banner width.
	 */
	private int m_displayWith = 0;
	private int m_displayHeight = 0;
	private String m_strOsversion = null;
	/**
	 * MD5 hex of getDeviceid(), filled by GetDeviceInfo and sent as the "device" parameter.
	 */
	private String m_strDeviceID = null;
	/**
	 * Sent as the "os" parameter in every request built by this class.
	 */
	private final String m_strOS = "3";
	
	private boolean mIsGPSUse = false;

	/**
	 * Milliseconds until mRunnable runs again. SetRotateTimer recomputes it from the bean's
	 * rotatetime in seconds.
	 */
	private int mRotationTime = 10000;

	/**
	 * When false, mRunnable does nothing at all. Initalize sets it from its isNetwork argument.
	 */
	private boolean mfinNetWork = true;
	private int nTestIdx = 0;

	/**
	 * Endpoints used by this class: ad request, rotation report, click report, session-end report,
	 * interstitial request and failure report. Each gets a path and query appended.
	 */
	private final String URL_TAG = "https://adserver.example/sdk";
	private final String URL_RETURN = "https://adserver.example/sdkreturn";
	private final String URL_CLICK = "https://adserver.example/sdkclk";
	private final String URL_DESTROY = "https://adserver.example/appanal";
	private final String URL_INTERSTITIAL = "https://adserver.example/sdkinter";
	private final String URL_EXCEPTION = "https://adserver.example/excep";

	/**
	 * The image cache directory is CANONICAL_PATH + "/mezzo/" + appID + "image" with no separator
	 * before "image". For app "A1" that is ".../mezzo/A1image".
	 */
	private final String MEZZO_DIRECTORY = "/mezzo/";
	private final String MEZZO_IMAGE = "image";
	private final String MEZZO_FILE = "xml";

	private final int IO_BUFFER_SIZE = 4 * 1024;

	/**
	 * Canonical path of the app's files directory, set by the constructors. It stays empty if that
	 * lookup throws.
	 */
	private String CANONICAL_PATH = "";
	
	
	/**
	 * Created on the constructing (UI) thread. SendRequest's worker thread reaches EndOperator,
	 * which uses this handler to run updateResults back on that thread.
	 */
	private Handler SendMsghandler = new Handler();
	private int nFileIdx = 0;

	/**
	 * Every call site removes mRunnable before posting it, so at most one fetch is pending from
	 * these paths.
	 */
	Handler mHandler = new Handler();
	private Runnable mRunnable = null;

	/**
	 * A single bean, never replaced in this class. Each parse overwrites it in place while the UI
	 * thread reads it, so it holds the latest response.
	 */
	private AdverTiseInfoBean adverInfoBean = new AdverTiseInfoBean();

	private NetWork network = null;

	private ImageSwitcher m_imageSwitcher = null;

	/**
	 * Set when a click report is sent or an activity is opened. StopService sends the session-end
	 * report only while it is false.
	 */
	private boolean mIsClick = false;

	private boolean mDebug = false;

	private int mConnectTimeOut = 4000;
	private int mReadTimeOut = 3000;

	/**
	 * mrelayout1 wraps image1 and mrelayout2 wraps image2. Both are created lazily by
	 * RotationImage and reused for later ads.
	 */
	private SDKView mrelayout1 = null;
	private SDKView mrelayout2 = null;

	private SDKWebView mSdkWebView = null;
	private SDKWebView mSdkWebView2 = null;

	private RelativeLayout image1 = null;
	private RelativeLayout image2 = null;

	/**
	 * isFirstImage is true while image1 is the visible banner. bAnimStart is true during the
	 * turn-away phase and false during the turn-in phase, and mAnimlistener branches on it.
	 */
	private boolean isFirstImage = true;
	private boolean bAnimStart = true;

	private boolean isFirstImage2 = true;
	private boolean bAnimStart2 = true;

	/**
	 * Content staged for the next banner. RotationImage sets it, and mRunable or setChangeType
	 * applies it to a container.
	 */
	private Drawable mSdkDrawable = null;
	private Drawable sdkIcon = null;
	private Drawable manIcon = null;
	private String sdkTopTxt = "";
	private String sdkBottomTxt = "";

	/**
	 * Whether the logo button is slid fully into view (true) or half hidden off the right edge
	 * (false).
	 */
	private boolean isButtonAnim = false;
	/**
	 * While true, the last RotationImage failed, and both touch handlers ignore clicks so they
	 * cannot act on a stale bean.
	 */
	private boolean isErrorState = false;

	private String mdeviceVersion = "";
	private String mdeviceModel = "";

	private String mdeviceOS = "Android OS";

	/**
	 * isFirstShow makes the first image flip near-instant. isFirstShow2 makes the first WebView
	 * show skip reloading the URL the WebView was just built with.
	 */
	private boolean isFirstShow = true;
	private boolean isFirstShow2 = true;

	/**
	 * The dialog currently shown for a type 4 ad, if any. Starting, stopping or showing a new
	 * dialog dismisses it first.
	 */
	private AlertDialog maldrtDlg = null;

	/**
	 * Any value other than 0 makes RotationImage paint this view's background from the banner's
	 * top-left pixel. The default is 1.
	 */
	private int nBackStrech = 1;

	private ManAdListner mManListner = null;
	
	/**
	 * getSDKHeight scales 48 by densityDpi/160, so a 320 dpi screen gives a 96 px WebView height.
	 */
	private int mBaseDensity = 160; 
	private int mBaseHeight = 48;
	
	/**
	 * bExitLogo is read only when an SDKView is built, and bAnimate on every RotationImage. Set
	 * them before the first ad arrives for the logo choice to take effect.
	 */
	private boolean bExitLogo = true;
	private boolean bAnimate = true;

	// Resolves every external entity to empty content so server XML cannot pull in outside resources
	private static final EntityResolver EMPTY_ENTITY_RESOLVER = new EntityResolver() {

		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Stores only the context. network, parcel, the containers and mRunnable are not created here,
	 * so this constructor sets up none of the request cycle.
	 */
	public AdView(Context context) {
		super(context);
		mContext = context;

	}

	// //////////////////////////////////////////////////////////////////////////////////
	public void StopService() {

		// Cancels the pending fetch and stops GPS tracing. The session-end report is sent only if
		// no click has been recorded since construction.
		if (maldrtDlg != null) {
			maldrtDlg.dismiss();
			maldrtDlg = null;
		}

		if (mDebug)
			Log.d("ADSDK", "StopService() mHandler : " + mHandler);
		if (mHandler != null) {

			mHandler.removeCallbacks(mRunnable);

			if (mIsGPSUse)
				traceGPS.GpsTraceStop();
		}

		if (!mIsClick) {

			AppDestroyReportToServer();
			mIsClick = false;
		}
	}

	public void StartService() {
		// Schedules the first fetch 100 ms out, restarts the location lookup when GPS is enabled,
		// and restarts the session clock that AppDestroyReportToServer measures.
		if (maldrtDlg != null) {
			maldrtDlg.dismiss();
			maldrtDlg = null;
		}

		if (mDebug)
			Log.d("ADSDK", "StartService() mHandler : " + mHandler);

		if (mHandler != null) {

			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 100);

			if (mIsGPSUse)
				traceGPS.GetDeviceLocation(mContext, mDebug);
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
	 * Recycles the bitmaps held by both containers' image views. After this those drawables cannot
	 * be drawn, so call it only once the view is no longer shown.
	 */
	public void finalizeAdView() {
		if (mrelayout1 != null)
			mrelayout1.finalizeSDKView();
		if (mrelayout2 != null)
			mrelayout2.finalizeSDKView();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The session clock starts at construction as well, so a duration is available even if
		// StartService is never called.
		mAppStartTime = System.currentTimeMillis();

		mContext = context;

		network = new NetWork(context);

		File fileDir = mContext.getFilesDir();
		ApplicationInfo ainfo = null;
		try {
			CANONICAL_PATH = fileDir.getCanonicalPath();
			// 128 is the GET_META_DATA flag, needed for ainfo.metaData to be populated.
			ainfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 128);
		} catch (Exception e) {
			ainfo = null;
			if (mDebug)
				Log.e("ADSDK", "Publisher load fail : " + e.toString());
		}

		// Every later step depends on the manifest meta-data. Without it, or without a window id,
		// the view stays empty and mRunnable is never built.
		if (ainfo != null && ainfo.metaData != null) {

			Object windowIdObj = ainfo.metaData.get("MEZZO_WINDOW_ID");

			strCetiID = windowIdObj != null ? windowIdObj.toString() : "";
			
			Object gpsUseObj = ainfo.metaData.get("GPS_USE");
			// GPS use is enabled only by the value "1" (case-insensitive); debug mode below needs
			// exactly "1".
			if(gpsUseObj != null && gpsUseObj.toString().equalsIgnoreCase("1")){
				mIsGPSUse = true;
			}
			
			Object debugModeObj = ainfo.metaData.get("DEBUG_MODE");
			if(debugModeObj != null){
				
				String debugMode = debugModeObj.toString();
				if(debugMode.equals("1")){
					mDebug = true;	
				}
			}
			if (mIsGPSUse)
				traceGPS.GetDeviceLocation(mContext, mDebug);

			// Initalize runs only when the window id is non-empty and layout attributes were
			// supplied, so an XML-inflated view without attributes never fetches.
			if (strCetiID.length() > 0) {
				parcel = new ParcelHelper("", mContext);

				if (attrs != null) {

					// The styleable array and the index of each attribute are looked up by name
					// through ParcelHelper at run time rather than through compiled resource
					// constants.
					int[] styleable = parcel.getStyleableArray("com_dorretec_android_view_AdView");
					TypedArray ta = getContext().obtainStyledAttributes(attrs, styleable, 0, 0);

					strAppID = ta.getString(parcel.getStyleableId("com_dorretec_android_view_AdView", "applicationID"));
					// Attribute defaults: backgroundStretch 1 and locationType 0 (centred).
					nBackStrech = ta.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView", "backgroundStretch"), 1);
					mLocationType = ta.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView", "locationType"), 0);

					ta.recycle();

					// GetDisplayInfo must run before GetDeviceInfo, because the latter derives the
					// OS version suffix from m_displayWith.
					GetDisplayInfo();
					GetDeviceInfo();

					Initalize(strCetiID, strAppID, true);
				}
			}

		} else {
			if (mDebug)
				Log.e("ADSDK", "Fail getPackageInfo ");
		}

	}

	/**
	 * Same as the XML constructor, except that the app id, stretch mode and placement come from
	 * the arguments. Initalize still needs a non-empty MEZZO_WINDOW_ID meta-data value.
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
			ainfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 128);
		} catch (Exception e) {

			ainfo = null;
			if (mDebug)
				Log.e("ADSDK", "Publisher load fail : " + e.toString());
		}

		if (ainfo != null && ainfo.metaData != null) {

			Object windowIdObj = ainfo.metaData.get("MEZZO_WINDOW_ID");
			strCetiID = windowIdObj != null ? windowIdObj.toString() : "";
			
			Object gpsUseObj = ainfo.metaData.get("GPS_USE");
			if(gpsUseObj != null && gpsUseObj.toString().equalsIgnoreCase("1")){
				mIsGPSUse = true;
			}
			
			Object debugModeObj = ainfo.metaData.get("DEBUG_MODE");
			if(debugModeObj != null){
				
				String debugMode = debugModeObj.toString();
				if(debugMode.equals("1")){
					mDebug = true;	
				}
			}
			
			if (mIsGPSUse)
				traceGPS.GetDeviceLocation(mContext, mDebug);

			if (strCetiID.length() > 0) {
				parcel = new ParcelHelper("", mContext);

				strAppID = appID;
				GetDisplayInfo();
				GetDeviceInfo();

				Initalize(strCetiID, strAppID, true);
			}

		} else {

			if (mDebug)
				Log.e("ADSDK", "Fail getPackageInfo ");
		}
	}

	private void Initalize(String cetiid, String appID, boolean isNetwork) {

		mfinNetWork = isNetwork;

		// Creates the two banner containers that SDKView and the flip animations later fill and
		// rotate.
		image1 = new RelativeLayout(mContext);
		image2 = new RelativeLayout(mContext);

		// mRunnable is the single scheduled task of the fetch cycle. With no connection it reports
		// -100 and removes itself, so fetching resumes only when StartService posts it again.
		mRunnable = new Runnable() {

			@Override
			public void run() {

				if (mfinNetWork) {

					if (network.IsNetWorkConnected()) {

						SendRequest();

					} else {

						if (mManListner != null) {

							mManListner.onFailedToReceive(AdView.this, -100);
						}

						if (mHandler != null) {

							mHandler.removeCallbacks(mRunnable);

							if (mIsGPSUse)
								traceGPS.GpsTraceStop();
						}
					}
				}

			}
		};
	}
	
	/**
	 * Holder for type 6 ads. It loads the ad URL in a WebView with JavaScript enabled, at the
	 * height given by getSDKHeight, and captures every touch for click handling.
	 */
	private class SDKWebView extends RelativeLayout {

		private WebView mWebView = null;
		private Context mContext = null;

		public SDKWebView(Context c, String strURL) {
			super(c);

			mContext = c;
			mWebView = new WebView(c);

			RelativeLayout root = new RelativeLayout(c);

			// The height follows screen density, e.g. 48 px at 160 dpi and 72 px at 240 dpi.
			int iheight = getSDKHeight();
			
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, iheight);
			root.setLayoutParams(params);
			if (mWebView != null) {
				mWebView.setLayoutParams(params);
				mWebView.getSettings().setJavaScriptEnabled(true);

				mWebView.setHorizontalScrollBarEnabled(false);
				mWebView.setVerticalScrollBarEnabled(false);
				// The cache is cleared before each load so every rotation fetches the page again.
				mWebView.clearCache(true);

				mWebView.loadUrl(strURL);
				mWebView.setWebViewClient(new MWebViewClient());
				mWebView.setWebChromeClient(new WebChromeClient());

				root.addView(mWebView);
				addView(root);
			}

		}

		/**
		 * Reloads the WebView with a new ad URL; a null or empty URL leaves the current page in
		 * place.
		 */
		public void changeURL(String strURL) {

			if (strURL != null && strURL.length() > 0 && mWebView != null) {
				mWebView.clearCache(true);
				mWebView.loadUrl(strURL);
			}

		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				if (isErrorState) {
					return true;
				}

				if (network.IsNetWorkConnected()) {

					String strURL = adverInfoBean.getRandingurl();
					String adType = adverInfoBean.getAd_type();
					adverInfoBean.getClicktype();
					// The click report goes out before the landing URL is checked, so a click is
					// reported even when the URL is empty.
					SendClickInfoToServer();

					mIsClick = true;

					if (strURL.length() > 0) {

						playSoundEffect(SoundEffectConstants.CLICK);
						if (adType != null && adType.length() > 0) {

							int nType = Integer.parseInt(adType);
							if (nType == 5) {
								htm5Activity(strURL);
							} else {

								if (adverInfoBean.getClicktype().equalsIgnoreCase("1")) {

									Intent intent = new Intent(mContext, MultimediaView.class);
									intent.putExtra("mediaURL", strURL);
									mContext.startActivity(intent);

								} else {

									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
									mContext.startActivity(intent);

								}
							}
						} else {

							if (adverInfoBean.getClicktype().equalsIgnoreCase("1")) {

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

			return true;
		}
	}

	/**
	 * One banner: a full-size ad image with an overlay row of an optional icon and two text lines,
	 * plus a logo button at the bottom right that slides between half hidden and fully shown when
	 * tapped.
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

		public SDKView(Context c, Drawable drawable, RelativeLayout imgview, Drawable icon, String tptxt, String botext, int width, int height,String TextColor) {
			super(c);
			
			// Normalises the server colour: "FF0000" becomes "#FF0000", and a null, empty or
			// unparsable value falls back to white.
			if(TextColor != null && TextColor.length() > 0){
				
				int idx = TextColor.indexOf("#");
				if(idx == -1){
					
					TextColor= "#"+TextColor;
				}
				
			}else{
				TextColor = "#FFFFFF";
			}
			
			try{

				Color.parseColor(TextColor);
			}catch(Exception e){
				
				TextColor = "#FFFFFF";
			}
			
			layout_base = imgview;
			sdk_image = new ImageView(mContext);
			sdk_image.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			sdk_image.setImageDrawable(drawable);

			LinearLayout.LayoutParams lparam3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

			layout_linearbase = new LinearLayout(mContext);
			layout_linearbase.setLayoutParams(lparam3);

			LinearLayout.LayoutParams lparams  = null;
			icon_layout = new LinearLayout(mContext);

			// The icon box is always 60 units square via DisplayUtil.DPFromPixel, whatever the
			// bitmap's size. The cast requires the icon to be a BitmapDrawable.
			if (icon != null) {
				Bitmap bmp = ((BitmapDrawable) icon).getBitmap();
				if (bmp != null) {

					int iwidth = bmp.getWidth();
					int iheight = bmp.getHeight();

					iwidth =DisplayUtil.DPFromPixel(mContext, 60);
					iheight = DisplayUtil.DPFromPixel(mContext, 60);
					
					lparams= new LinearLayout.LayoutParams(iwidth, iheight);
					lparams.setMargins(5, 3, 3, 3);
					
					icon_layout.setLayoutParams(lparams);

					icon_image.setMinimumHeight(iheight);
					icon_image.setMinimumWidth(iwidth);
				}
			}else{
				
				lparams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lparams.setMargins(5, 3, 3, 3);
			}
			
			// Applied in both branches, so the icon box is either fixed at 60 square or wraps its
			// content with the same margins.
			icon_layout.setLayoutParams(lparams);
			
			icon_image = new ImageView(mContext);
			icon_image.setBackgroundDrawable(icon);

			icon_layout.setGravity(Gravity.CENTER_VERTICAL);

			icon_layout.addView(icon_image);

			LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

			lparams2.setMargins(10, 0, 0, 0);

			LinearLayout text_layout = new LinearLayout(mContext);
			text_layout.setLayoutParams(lparams2);
			text_layout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			
			// The shared weight of 1 splits the text column's height evenly between the top and
			// bottom lines.
			lparam.weight = 1;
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
			
			//man_icon
			int mwidth = DisplayUtil.DPFromPixel(mContext, 72);
			// The logo button is a fixed 72 by 28 box anchored to the container's bottom-right
			// corner.
			int mheight = DisplayUtil.DPFromPixel(mContext, 28);
			RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(mwidth, mheight);
			rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			manbtn_image = new ImageView(mContext);
			manbtn_image.setLayoutParams(rparams);
			manbtn_image.setImageDrawable(getButtonImage(1));
			manbtn_image.setId(6666);
			isButtonAnim = false;
			// Each tap toggles the button between expanded and half hidden. isButtonAnim is an
			// AdView field, so both containers share this state.
			manbtn_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isButtonAnim) {

						expandLocationAnim();
						isButtonAnim = true;

					} else {
						defaultLocationAnim(false);
						isButtonAnim = false;
					}
				}
			});
			
			// A 10 ms slide puts the button in its half-hidden resting position before it is first
			// drawn.
			defaultLocationAnim(true);
			
			// With isManLogo(false) set before this view is built, the logo button is never added.
			if(bExitLogo){
				imgview.addView(manbtn_image);
			}
			
			addView(imgview);
			
			// Without an icon, the icon box is removed from layout so the text starts at the left
			// edge.
			if(icon == null){
				icon_layout.setVisibility(View.GONE);
			}
			
		}

		/**
		 * Swaps only the ad image; the texts and icon are changed separately through
		 * setChangeType.
		 */
		public void setSDKImageDraw(Drawable drawable) {

			if (sdk_image != null) {
				sdk_image.setImageDrawable(drawable);
			}

		}

		/**
		 * With bottom text, the top line sits on the centre line and the bottom line shows below
		 * it. Without bottom text, the top line is centred vertically and the bottom line is
		 * removed. A null icon hides the icon box.
		 */
		public void setChangeType(Drawable icon, String topText, String bottomText) {

			if (icon == null) {

				icon_layout.setVisibility(View.GONE);
			} else {
				Bitmap bmp = ((BitmapDrawable) icon).getBitmap();
				if (bmp != null) {

					int iwidth = bmp.getWidth();
					int iheight = bmp.getHeight();
					
					iwidth =DisplayUtil.DPFromPixel(mContext, 60);
					iheight = DisplayUtil.DPFromPixel(mContext, 60);

					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(iwidth, iheight);
					lparams.setMargins(5, 3, 3, 3);
					
					icon_layout.setLayoutParams(lparams);

					icon_image.setMinimumHeight(iheight);
					icon_image.setMinimumWidth(iwidth);
				}

				icon_image.setBackgroundDrawable(icon);
				icon_layout.setVisibility(View.VISIBLE);
			}

			text_top.setText(topText);

			if (bottomText != null && bottomText.length() > 0) {

				text_top.setGravity(Gravity.BOTTOM);
				text_bottom.setText(bottomText);
				text_bottom.setVisibility(View.VISIBLE);

			} else {

				text_top.setGravity(Gravity.CENTER_VERTICAL);
				text_bottom.setVisibility(View.GONE);
			}
		}

		/**
		 * Resizes the image and places the container per mLocationType. It also clears
		 * isButtonAnim, so the next logo tap expands again.
		 */
		public void setBaseLayoutParm(int width, int height) {

			isButtonAnim = false;

			sdk_image.setLayoutParams(new LayoutParams(width, height));
			RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(width, height);
			if (mLocationType == 0) {
				tvparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (mLocationType == 1) {
				tvparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (mLocationType == 2) {
				tvparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				tvparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			layout_base.setLayoutParams(tvparams);
		}

		/**
		 * Snaps the logo back to half hidden unless it is currently expanded; mRunable calls this
		 * before reusing a container.
		 */
		public void setManButtonDefault() {

			if (!isButtonAnim) {

				defaultLocationAnim(true);
			}
		}

		/**
		 * Recycles the bitmaps behind the three image views. The logo drawable is shared through
		 * manIcon, so recycling it in one container affects the other as well.
		 */
		public void finalizeSDKView() {

			if (sdk_image != null)
				recycleBitmap(sdk_image);
			if (icon_image != null)
				recycleBitmap(icon_image);
			if (manbtn_image != null)
				recycleBitmap(manbtn_image);
		}

		/**
		 * Same click handling as SDKWebView: report, mark the click, then open the landing URL by
		 * ad type and click type.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				if (isErrorState) {
					return true;
				}

				if (network.IsNetWorkConnected()) {

					String strURL = adverInfoBean.getRandingurl();
					String adType = adverInfoBean.getAd_type();
					adverInfoBean.getClicktype();
					SendClickInfoToServer();

					mIsClick = true;

					if (strURL.length() > 0) {

						playSoundEffect(SoundEffectConstants.CLICK);

						if (adType != null && adType.length() > 0) {

							int nType = Integer.parseInt(adType);

							if (nType == 5) {
								htm5Activity(strURL);
							} else {

								if (adverInfoBean.getClicktype().equalsIgnoreCase("1")) {

									Intent intent = new Intent(mContext, MultimediaView.class);
									intent.putExtra("mediaURL", strURL);
									mContext.startActivity(intent);

								} else {

									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
									mContext.startActivity(intent);
								}
							}
						} else {

							if (adverInfoBean.getClicktype().equalsIgnoreCase("1")) {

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

			return true;
		}

		/**
		 * fillAfter keeps the button at the animation's end position; without it the button would
		 * jump back once the slide finishes.
		 */
		public void setAnimated(Animation animation) {

			animation.setFillAfter(true);

			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
				}
			});

			if (manbtn_image != null)
				manbtn_image.startAnimation(animation);

		}

		/**
		 * Slides the button from its place to half its own width to the right, leaving half of it
		 * beyond the container edge. first=true makes the move take 10 ms instead of 500 ms.
		 */
		public void defaultLocationAnim(boolean first) {

			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			if (first)
				translateAnimation.setDuration(10);
			else
				translateAnimation.setDuration(500);

			AnimationSet set = new AnimationSet(true);
			set.addAnimation(translateAnimation);

			setAnimated(set);
		}

		/**
		 * Slides from 48% of the button's width back to 0, showing it fully. Starting at 0.48
		 * rather than 0.5 leaves a small jump from the resting position.
		 */
		public void expandLocationAnim() {

			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.48f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);

			translateAnimation.setDuration(500);

			AnimationSet set = new AnimationSet(true);
			set.addAnimation(translateAnimation);

			setAnimated(set);
		}

	}

	/**
	 * A Y-axis turn from -90 to 0 degrees about the view centre over 500 ms, e.g. at
	 * interpolatedTime 0.5 the view stands at -45 degrees.
	 */
	class CameraAnim extends Animation {
		float cx;
		float cy;
		
		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			mCamera = new Camera();
			// Integer division happens before the float conversion, so a width of 481 gives a
			// centre of 240, not 240.5.
			cx = width / 2;
			cy = height / 2;
			setDuration(500);
			setInterpolator(new LinearInterpolator());
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float fromDegrees = -90.0f;
			float degrees = fromDegrees + (90.0f * interpolatedTime);
			float centerX = cx;
			float centerY = cy;
			Camera camera = mCamera;
			Matrix matrix = t.getMatrix();
			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// Moving the centre to the origin before the camera matrix and back after it makes the
			// turn pivot on the view centre instead of its top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}

		private Camera mCamera;
	}

	/**
	 * Controls whether SDKViews built after this call get the logo button.
	 */
	public void isManLogo(boolean bCheck){
		
		bExitLogo = bCheck;
	}
	
	/**
	 * Chooses the flip mode (true) or in-place updates (false) for the next RotationImage.
	 */
	public void isAnimateImageBanner(boolean bCheck){
		
		bAnimate = bCheck;
	}
	
	/**
	 * First phase of a flip: the visible container turns from start to end degrees (0 to 90,
	 * edge-on) with acceleration. mAnimlistener then sees bAnimStart true and posts mRunable for
	 * the second phase.
	 */
	private void applyRotation(float start, float end) {
		// Find the center of the container
		float centerX = image1.getWidth() / 2.0f;
		float centerY = image1.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);

		// On the very first ad, the turn-away lasts 1 ms, so the first banner appears without a
		// visible turn.
		if (!isFirstShow)
			rotation.setDuration(500);
		else
			rotation.setDuration(1);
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
	 * For type 6 ads. The first time, the WebView has already loaded the URL in its constructor,
	 * so only the timer is set; later calls reload the new URL and then set the timer.
	 */
	private void RotationAnimationWebView() {

		if (!isFirstShow2) {
			if (mSdkWebView != null) {

				mSdkWebView.changeURL(adverInfoBean.getImgpath());
				SetRotateTimer();
			}
		} else {

			isFirstShow2 = false;
			SetRotateTimer();
		}

	}

	/**
	 * Links the two flip phases. After the turn-away it runs mRunable on image1's queue. After the
	 * turn-in it marks the other container as current and schedules the next fetch, so the rotate
	 * time counts from the end of the flip.
	 */
	private Animation.AnimationListener mAnimlistener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {

			if (bAnimStart) {

				image1.post(mRunable);

			} else {

				if (isFirstImage) {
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
	 * Second phase of a flip: it stages mSdkDrawable and the texts into the hidden container,
	 * swaps visibility and turns it in from -90 to 0. For example, with image1 showing, image1
	 * turns away, mrelayout2 gets the new ad, image2 turns in, and mAnimlistener then sets
	 * isFirstImage to false.
	 */
	private Runnable mRunable = new Runnable() {

		public void run() {
			// Find the center of the container
			final float centerX = image1.getWidth() / 2.0f;
			final float centerY = image1.getHeight() / 2.0f;
			Flip3dAnimation rotation;

			// Bring the hidden banner to the front with the new content
			if (isFirstImage) {

				if (mrelayout2 != null) {

					mrelayout2.setManButtonDefault();
					mrelayout2.setSDKImageDraw(mSdkDrawable);
					mrelayout2.setChangeType(sdkIcon, sdkTopTxt, sdkBottomTxt);
					mrelayout2.bringToFront();
				}

				image1.setVisibility(View.GONE);
				image2.setVisibility(View.VISIBLE);
				image2.bringToFront();

				rotation = new Flip3dAnimation(-90, 0, centerX, centerY);

			} else {

				if (mrelayout1 != null) {

					mrelayout1.setManButtonDefault();
					mrelayout1.setSDKImageDraw(mSdkDrawable);
					mrelayout1.setChangeType(sdkIcon, sdkTopTxt, sdkBottomTxt);
					mrelayout1.bringToFront();
				}

				image2.setVisibility(View.GONE);
				image1.setVisibility(View.VISIBLE);
				image1.bringToFront();

				rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
			}

			// Turns the next banner around on its centre
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(mAnimlistener);

			bAnimStart = false;

			// On the first show, the turn-in is skipped: the flag is flipped and the timer set
			// directly, since no animation end will arrive to do it.
			if (isFirstImage) {

				if (!isFirstShow) {

					image2.startAnimation(rotation);

				} else {

					isFirstShow = false;

					// Inside this branch isFirstImage is always true, so this sets it to false.
					if (isFirstImage) {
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

	private boolean isShowDefaultImag = true;
	/**
	 * Shows an app resource as a placeholder (full width, wrapped height, centred). RotationImage
	 * hides it once a banner loads.
	 */
	public void SetDefaultImage(int resid) {
		
		isShowDefaultImag = false;
		if(default_iv == null){
			default_iv = new ImageView(mContext);
			addView(default_iv);
		}
		default_iv.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
		default_iv.setScaleType(ImageView.ScaleType.CENTER);
		default_iv.setImageResource(resid);
	}
	private ImageView default_iv = null;
	/**
	 * Placeholder from a drawable in a fixed 480 by 80 pixel box, stretched to fill it.
	 */
	private void SetDefaultImage(Drawable d) {
		
		if(default_iv == null){
			default_iv = new ImageView(mContext);
			addView(default_iv);
		}
		default_iv.setLayoutParams(new FrameLayout.LayoutParams(480, 80));
		default_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		default_iv.setImageDrawable(d);
	}
	
	/**
	 * Decodes the bundled asset "mezzo_default_banner.png"; returns null if it is missing or
	 * cannot be read.
	 */
	public Drawable getDefaultImage() {

		AssetManager asset = mContext.getAssets();
		InputStream is = null;
		Drawable d = null;
		Bitmap bitmap = null;
		
		try {
			
			is = asset.open("mezzo_default_banner.png");
			bitmap = BitmapFactory.decodeStream(is);
			d = new BitmapDrawable(bitmap);
			is.close();
			bitmap = null;
		} catch (Exception e) {


			if (mDebug)
				Log.e("ADSDK", "default image load error : " + e.toString());
		}
		
		return d;
	}

	/**
	 * Downloads the icon on a new thread, stores it in sdkIcon and messages postHandler. An empty
	 * URL starts nothing. Any failure is printed and leaves sdkIcon unchanged.
	 */
	public void getIconImage(String url) {

		final String urlStr= url;
		if(urlStr.length() > 0){
			
			Thread thread = new Thread(new Runnable() {
	            @Override
	            public void run() {
	                try {
	                    //출력할 이미지 URL주소 
	                    URL http_url = new URL(urlStr);
	                    InputStream is = (InputStream) http_url.getContent();
	                    Bitmap bitmap = BitmapFactory.decodeStream(is);
	                    bitmap.getWidth();
	                    bitmap.getHeight();
	                    if( bitmap != null){
	                    	
	                    	sdkIcon = new BitmapDrawable(bitmap);
	                    	
		                    Message msg = postHandler.obtainMessage();
		                    postHandler.sendMessage(msg);
	                    }
	                } catch (Exception ex) {
	                    System.out.println(ex);
	                    ex.printStackTrace();
	                }
	            }
	        });
	        //thread 시작
	        thread.start();
		}
	}

	//아래의 handler를 통해  sdkIcon drawable을 통해 화면에 리프레쉬 한다.
	private Handler postHandler = new Handler() {

		// Runs on the UI thread. In non-animated mode it pushes the downloaded icon into
		// mrelayout1; in animated mode it only invalidates, and the icon is used at the next
		// mRunable run.
		@Override
		public void handleMessage(Message msg) {

			if (!bAnimate && mrelayout1 != null) {
				mrelayout1.setChangeType(sdkIcon, sdkTopTxt, sdkBottomTxt);
			}
			invalidate();
		}
	};
	
	/**
	 * Loads "man_icon.png" once and caches it in manIcon, so every caller gets the same drawable;
	 * both type values open that same asset. Returns null if loading fails.
	 */
	public Drawable getButtonImage(int type) {

		if (manIcon == null) {
			AssetManager asset = mContext.getAssets();
			InputStream is = null;
			Bitmap bitmap = null;
			try {
				if (type == 0) {

					is = asset.open("man_icon.png");
					
				} else {

					is = asset.open("man_icon.png");
				}

				bitmap = BitmapFactory.decodeStream(is);
				manIcon = new BitmapDrawable(bitmap);
				is.close();
				bitmap = null;
			} catch (Exception e) {

				if (mDebug)
					Log.e("ADSDK", "default image load error : " + e.toString());
			}
		}

		return manIcon;
	}

	/**
	 * Shown for type 4 ads. OK opens the URL in a browser intent without rescheduling; Cancel
	 * reposts the fetch 100 ms out. Only one dialog exists at a time.
	 */
	public void createAlertDlgAdvertise(String title, String content, String url) {

		final String adURL = url;
		if (maldrtDlg != null) {

			maldrtDlg.dismiss();
			maldrtDlg = null;
		}

		maldrtDlg = new AlertDialog.Builder(mContext).setCancelable(true).setTitle(title).setMessage(content).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adURL));
				mContext.startActivity(intent);

				dialog.dismiss();
			}
		}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				if (mHandler != null) {

					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, 100);
				}

				dialog.cancel();
			}
		}).show();

	}

	/**
	 * Fetches the next ad description on a new thread. The path is "/" + appID + windowID with the
	 * device hash, OS code, age, gender and the region and coordinates from traceGPS as query
	 * parameters, and the parse fills adverInfoBean through SampleHandler.
	 */
	private void SendRequest() {

		new Thread() {

			public void run() {

				try {

					String serial = GetDeviceSerialNumber();
					String adWndID = GetCetiID();
					String appid = GetAppID();

					String strParam = "";

					strParam = "/" + appid + adWndID + "?device=" + serial + "&os=" + m_strOS + "&age=" + mUserAge + "&gender=" + mUserGender + "&region=" + traceGPS.mUzipcode
							+ "&ratitude=" + traceGPS.m_strlatitude + "&longitude=" + traceGPS.m_strlongitude;


					URL text = new URL(URL_TAG+strParam);

					/* Get a SAXParser from the SAXPArserFactory. */
					SAXParserFactory parserModel = SAXParserFactory.newInstance();
					SAXParser concreteParser = parserModel.newSAXParser();

					/* Get the XMLReader of the SAXParser we created. */
					XMLReader myReader = concreteParser.getXMLReader();

					/* Create a new ContentHandler and apply it to the XML-Reader */
					SampleHandler sample = new SampleHandler(AdView.this);
					// External entities resolve to empty input, so the parse reads nothing beyond
					// the response body.
					myReader.setContentHandler(sample);
					myReader.setEntityResolver(EMPTY_ENTITY_RESOLVER);
					
					HttpURLConnection connection = (HttpURLConnection) text.openConnection();
					// The User-Agent is "<model> <release> Android OS AdSDKVer=1.0", the same
					// format used by every request in this class.
					String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " " +"AdSDKVer=1.0";
					
					if(connection != null){
						connection.setRequestProperty("User-Agent", header);
						connection.setConnectTimeout(mConnectTimeOut);
						connection.setReadTimeout(mReadTimeOut);
						connection.setRequestMethod("GET");
						connection.setDoInput(true);
						connection.setDoOutput(true);

						// Only HTTP 200 is parsed. Any other status reports -200 and stops
						// scheduling until StartService runs again.
						int resCode = connection.getResponseCode();
						if (resCode == 200) {
							InputStream isText = connection.getInputStream();
							InputSource is = new InputSource(isText);
							is.setEncoding("UTF-8");
							myReader.parse(is);
						} else {

							if (mManListner != null) {

								mManListner.onFailedToReceive(AdView.this, -200);
							}

							if (mHandler != null) {
								mHandler.removeCallbacks(mRunnable);

								if (mIsGPSUse)
									traceGPS.GpsTraceStop();
							}
						}

						// 연결 끊음
						connection.disconnect();

					}
				} catch (Exception e) {
					
					sendIamgeExceptionlog();
					
					if (mDebug)
						Log.e("ADSDK", "SendRequest() exception : " + e.toString());

					if (mDebug)
						Log.d("ADSDK", "SendRequest() Retry Request");

					//에러발생시 재요청(10초)
					adverInfoBean.setRotatetime("10");
					// Any exception, including a network or parse failure, sends a failure report
					// and retries in 10 seconds by forcing rotatetime to "10".
					SetRotateTimer();
				}
			}

		}.start();
	}

	/**
	 * Keeps the image cache. It deletes files whose stored end time has passed, returns early if a
	 * file with this name (case-insensitive) exists, and otherwise downloads the image into
	 * memory, writes it and records its end time from the bean.
	 */
	protected void ImageFileSave(String fileUrl, String fileName) {

		if (fileUrl != null && fileUrl.length() > 0) {

			fileName = fileName.trim();
			String dir = CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + MEZZO_IMAGE;

			File file = new File(dir);
			File[] filelist = file.listFiles();

			if (filelist != null) {

				for (int i = 0; i < filelist.length; i++) {

					// Expired files are deleted and skipped before the name comparison, so an
					// expired copy of the wanted file is removed and then downloaded again.
					if (ImgDelAfterDateCheck(filelist[i].getName())) {
						File f = new File(dir, filelist[i].getName());
						f.delete();
						continue;
					}

					if (filelist[i] != null && filelist[i].getName().equalsIgnoreCase(fileName)) {
						
						return;
					}
				}
			}

			try {
				URL url = new URL(fileUrl);
				URLConnection connection = url.openConnection();
				String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " " +"AdSDKVer=1.0";
				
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

				// The write happens only if the server's file name resolves inside the cache
				// directory (so a name like "../x" is rejected) and no file exists there yet.
				if (isInsideDirectory(appdir, adFile) && !adFile.isFile()) {
					adFile.createNewFile();

					FileOutputStream fileStream = new FileOutputStream(adFile.getAbsolutePath());
					fileStream.write(data);
					fileStream.close();

					// The end time is recorded only after a successful write; a non-numeric end
					// time throws here and is caught below.
					SetPreference(fileName, adverInfoBean.getEnddatetime());
				}
				in.close();
				out.close();

			} catch (Exception e) {
				sendIamgeExceptionlog();
				if (mDebug)
					Log.e("ADSDK", "Failed to grab image : " + e.toString());
			}
		}
	}

	/**
	 * Compares canonical paths and appends a separator, so "/a/img2/x" is not treated as inside
	 * "/a/img" even though it shares the prefix.
	 */
	private boolean isInsideDirectory(File dir, File file) throws IOException {

		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(dirPath + File.separator);
	}

	/**
	 * Copies in IO_BUFFER_SIZE chunks until end of stream; neither stream is closed here.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {

		byte[] b = new byte[IO_BUFFER_SIZE];

		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * Called after a parse. Error code "0" posts updateResults to the UI thread. Codes "1" to "5"
	 * report -300 to -700, and any non-zero code stops scheduling. A null or empty code does
	 * neither, so no further fetch is scheduled.
	 */
	protected void EndOperator() {

		if (adverInfoBean != null) {

			String errorCode = adverInfoBean.getError_code();
			if (errorCode != null && errorCode.length() > 0) {

				if (adverInfoBean.getError_code().equalsIgnoreCase("0")) {

					SendMsghandler.post(updateResults);

				} else {

					if (errorCode.equalsIgnoreCase("1")) {

						if (mManListner != null) {
							mManListner.onFailedToReceive(AdView.this, -300);
						}
					} else if (errorCode.equalsIgnoreCase("2")) {

						if (mManListner != null) {
							mManListner.onFailedToReceive(AdView.this, -400);
						}
					} else if (errorCode.equalsIgnoreCase("3")) {

						if (mManListner != null) {
							mManListner.onFailedToReceive(AdView.this, -500);
						}

					} else if (errorCode.equalsIgnoreCase("4")) {
						if (mManListner != null) {
							mManListner.onFailedToReceive(AdView.this, -600);
						}
					} else if (errorCode.equalsIgnoreCase("5")) {
						if (mManListner != null) {
							mManListner.onFailedToReceive(AdView.this, -700);
						}
					}

					if (mHandler != null) {
						mHandler.removeCallbacks(mRunnable);

						if (mIsGPSUse)
							traceGPS.GpsTraceStop();
					}

				}
			}

		}

	}

	/**
	 * Runs on the UI thread. A rotation report is sent only when RotationImage returns true.
	 */
	private Runnable updateResults = new Runnable() {

		@Override
		public void run() {
			if (RotationImage(m_imageSwitcher, nFileIdx)) {
				SendRollingInfoToServer(nFileIdx);
			}

		}
	};


	/**
	 * Shows the ad in adverInfoBean. Type 4 opens a dialog and type 6 a WebView. Other types load
	 * the cached image, scale it to the smaller screen side and show it by flip or in place. On
	 * failure it sets isErrorState and retries in 10 seconds. Listeners get onFailedToReceive(0)
	 * when an ad is shown.
	 */
	private boolean RotationImage(ImageSwitcher imageSwitcher, int nIndex) {


		boolean bsuccess = true;

		isErrorState = false;

		int nType = 0;

		Bitmap bitmap = null;
		
		if(nTestIdx == 5){
			nTestIdx = 0;
		}else{
			
			nTestIdx = 5;
		}
		
		if (adverInfoBean != null) {
			if (adverInfoBean.getAd_type() != null && adverInfoBean.getAd_type().length() > 0) {

				// A non-numeric ad type throws NumberFormatException here; it is not caught inside
				// this method.
				nType = Integer.parseInt(adverInfoBean.getAd_type());

				// A type 4 ad returns without SetRotateTimer, so fetching resumes only through the
				// dialog's Cancel button or StartService.
				if (nType == 4) {
					createAlertDlgAdvertise("광고", adverInfoBean.getText_content(), adverInfoBean.getRandingurl());

					return bsuccess;
				} else {

					if (nType == 6) {

						if (mSdkWebView == null) {

							mSdkWebView = new SDKWebView(mContext, adverInfoBean.getImgpath());
							mSdkWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
							addView(mSdkWebView);
						}

						String btype = adverInfoBean.getHouse();
						if (btype != null && btype.length() > 0) {

							// house "0" is reported as not chargeable; any other non-empty value
							// as chargeable.
							if (btype.equalsIgnoreCase("0")) {

								if (mManListner != null) {

									mManListner.onChargeableBannerType(AdView.this, false);
								}
							} else {
								if (mManListner != null) {

									mManListner.onChargeableBannerType(AdView.this, true);
								}
							}
						}

						if (mrelayout1 != null) {

							mrelayout1.setVisibility(View.GONE);
						}

						if (mrelayout2 != null) {
							mrelayout2.setVisibility(View.GONE);
						}

						RotationAnimationWebView();

						if (mManListner != null) {

							mManListner.onFailedToReceive(AdView.this, 0);
						}

						// Type 6 returns here, before any image file is read.
						return true;
					} else {

						if (mSdkWebView != null) {

							mSdkWebView.setVisibility(View.GONE);
						}

						if (mrelayout1 != null) {

							mrelayout1.setVisibility(View.VISIBLE);
						}

						if (mrelayout2 != null) {
							mrelayout2.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			String btype = adverInfoBean.getHouse();
			if (btype != null && btype.length() > 0) {

				if (btype.equalsIgnoreCase("0")) {

					if (mManListner != null) {

						mManListner.onChargeableBannerType(AdView.this, false);
					}
				} else {
					if (mManListner != null) {

						mManListner.onChargeableBannerType(AdView.this, true);
					}
				}
			}

		}

		boolean isError = true;

		String stradfile = adverInfoBean.getFilename().trim();
		String FileName = CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + MEZZO_IMAGE + "/" + stradfile;

		FileInputStream fileinputStream;
		try {
			// The server-supplied file name must resolve inside the cache directory; otherwise the
			// IOException leads to the error path below.
			if (!isInsideDirectory(new File(CANONICAL_PATH + MEZZO_DIRECTORY + strAppID + MEZZO_IMAGE), new File(FileName))) {
				throw new IOException("Image file is not in the image directory : " + stradfile);
			}
			fileinputStream = new FileInputStream(FileName);

			if (fileinputStream != null) {
				bitmap = BitmapFactory.decodeStream(fileinputStream);
				if (bitmap != null) {

					if (nBackStrech != 0) {

						setBackGround(bitmap);
					}

					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					
					// Text and icon ads are sized as if 640 by 96, whatever the real bitmap size.
					if(nType == 2 || nType == 3){
						
						bitmapWidth = 640;
						bitmapHeight = 96;
					}
					
					int height = 0;
					
					int tempWidth = m_displayWith;
					int tempHeight = m_displayHeight;

					// The smaller display side is the banner width, so the size is the same in
					// portrait and landscape.
					if (tempHeight < tempWidth) {

						tempWidth = tempHeight;
					}

					// Height scales with the width ratio. On a 1080 by 1920 screen, a text ad gets
					// 96 * 1080/640 = 162. A 1440 by 240 image is scaled down: 240 / (1440/1080) =
					// 180. An image 100 px wide or less keeps its own height.
					if (bitmapWidth < tempWidth) {

						if (bitmap.getWidth() > 100) {

							float val = (float) tempWidth / (float) bitmapWidth;

							height = (int) (bitmapHeight * val);

						} else {

							height = bitmapHeight;
						}

					} else if (bitmapWidth > tempWidth) {

						float val = (float) bitmapWidth / (float) tempWidth;
						height = (int) (bitmapHeight / val);

					} else {

						height = bitmapHeight;
					}
					
					if (nType == 2 || nType == 3) {

						// For text and icon ads, the banner is the image's top-left pixel
						// stretched to display width by 96, a solid fill behind the text.
						mSdkDrawable = getBackStrech(bitmap, m_displayWith, 96);
						
					} else {
						mSdkDrawable = new BitmapDrawable(bitmap);
					}

					if (bAnimate) {

						// Both containers are built once with no image; the image reaches them
						// through mSdkDrawable when mRunable runs.
						if (mrelayout1 == null) {
							mrelayout1 = new SDKView(mContext, null, image1, null, "", "", tempWidth, height, adverInfoBean.getText_color());
							mrelayout1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
							addView(mrelayout1);
						}
						
						if (mrelayout2 == null) {
							mrelayout2 = new SDKView(mContext, null, image2, null, "", "", tempWidth, height, adverInfoBean.getText_color());
							mrelayout2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
							addView(mrelayout2);
						}
						mrelayout1.setBaseLayoutParm(tempWidth, height);
						mrelayout2.setBaseLayoutParm(tempWidth, height);

						if (adverInfoBean != null && adverInfoBean.getAd_type() != null && adverInfoBean.getAd_type().length() > 0) {

							int nAdType = Integer.parseInt(adverInfoBean.getAd_type());

							switch (nAdType) {
							case 1: {

								sdkIcon = null;
								sdkTopTxt = "";
								sdkBottomTxt = "";

								break;
							}
							case 2: {

								// text type
								sdkIcon = null;
								sdkTopTxt = adverInfoBean.getText_title();
								sdkBottomTxt = adverInfoBean.getText_content();

								break;
							}
							// The icon arrives asynchronously. Until it does, sdkIcon keeps
							// whatever value it had before.
							case 3: {

								// icon type
								getIconImage(adverInfoBean.getIcon_path());

								sdkTopTxt = adverInfoBean.getText_title();
								sdkBottomTxt = adverInfoBean.getText_content();
								break;
							}
							case 5: {

								// html type
								sdkIcon = null;
								sdkTopTxt = "";
								sdkBottomTxt = "";
								break;
							}
							default:
								break;
							}
						}

						if (default_iv != null && default_iv.getVisibility() == VISIBLE) {
							default_iv.setVisibility(GONE);
						}

						if (mManListner != null) {

							mManListner.onFailedToReceive(AdView.this, 0);
						}

						isError = false;
						// Starts the flip; the next fetch is scheduled by mAnimlistener when the
						// turn-in ends, not here.
						applyRotation(0, 90);

					} else {

						// Non-animated mode reuses image1/mrelayout1, applies the content at once
						// and schedules the next fetch directly.
						if (mrelayout1 == null) {

							mrelayout1 = new SDKView(mContext, mSdkDrawable, image1, null, "", "", tempWidth, height, adverInfoBean.getText_color());
							mrelayout1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
							addView(mrelayout1);

						} else {

							if (isButtonAnim) {

								mrelayout1.defaultLocationAnim(true);
							}
							mrelayout1.setSDKImageDraw(mSdkDrawable);
						}

						mrelayout1.setBaseLayoutParm(tempWidth, height);

						if (adverInfoBean != null && adverInfoBean.getAd_type() != null && adverInfoBean.getAd_type().length() > 0) {

							int nAdType = Integer.parseInt(adverInfoBean.getAd_type());

							switch (nAdType) {
							case 1: {

								sdkIcon = null;
								sdkTopTxt = "";
								sdkBottomTxt = "";

								break;
							}
							case 2: {

								// text type
								sdkIcon = null;
								sdkTopTxt = adverInfoBean.getText_title();
								sdkBottomTxt = adverInfoBean.getText_content();

								break;
							}
							case 3: {

								// icon type
								getIconImage(adverInfoBean.getIcon_path());

								sdkTopTxt = adverInfoBean.getText_title();
								sdkBottomTxt = adverInfoBean.getText_content();
								break;
							}
							case 5: {

								// html type
								sdkIcon = null;
								sdkTopTxt = "";
								sdkBottomTxt = "";
								break;
							}
							default:
								break;
							}
						}

						mrelayout1.setChangeType(sdkIcon, sdkTopTxt, sdkBottomTxt);

						if (default_iv != null && default_iv.getVisibility() == VISIBLE) {
							default_iv.setVisibility(GONE);
						}

						if (mManListner != null) {

							mManListner.onFailedToReceive(AdView.this, 0);
						}

						isError = false;
						SetRotateTimer();
					}

				} else {

					// An undecodable file is deleted so that ImageFileSave downloads it again next
					// time.
					File dfile = new File(FileName);
					dfile.delete();
				}

				fileinputStream.close();

			}
		} catch (Exception e) {

			if (mDebug)
				Log.e("ADSDK", "No search image file - try again , request to network! : " + e.toString());
		}

		// Reached when the file is missing, outside the cache directory, undecodable or
		// unreadable: clicks are blocked and a fetch is retried in 10 seconds.
		if (isError) {

			isErrorState = true;
			bsuccess = false;
			
			//에러발생시 재요청(10초)
			adverInfoBean.setRotatetime("10");
			SetRotateTimer();
		}

		return bsuccess;
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// Server reports

	private void AppDestroyReportToServer() {

		// The duration is sent in whole seconds and only once per start: mAppStartTime is reset to
		// 0, so another report before StartService sends 0.
		String appid = GetAppID();
		long durationTime = 0l;
		
		if (mIsTimeCheck && mAppStartTime != 0l) {

			mAppEndTime = System.currentTimeMillis();

			durationTime = (mAppEndTime - mAppStartTime) / 1000;

			mAppStartTime = 0l;
		}
		
		if (appid == null || appid.length() == 0)
			return;
		// The last character of the app id is dropped, e.g. "ABC1" becomes "/ABC". An empty app id
		// sends nothing.
		appid = appid.substring(0, appid.length()-1);
		
		final String strParam = "/" + appid + "?device=" + m_strDeviceID + "&os=" + m_strOS + "&age=" + mUserAge + "&gender=" + mUserGender + "&duration=" + durationTime;

		if (network.IsNetWorkConnected()) {

			new Thread(new Runnable() {
				public void run() {

					try {
						
						URL text = new URL(URL_DESTROY+strParam);
						URLConnection connection = text.openConnection();
						String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " " +"AdSDKVer=1.0";
						
						connection.setRequestProperty("User-Agent", header);
						connection.setConnectTimeout(mConnectTimeOut);
						connection.setReadTimeout(mReadTimeOut);

						InputStream isText = connection.getInputStream();
						isText.close();

					} catch (Exception e) {
						
						if (mDebug)
							Log.e("ADSDK", "Failed to AppDestroyReportToServer : " + e.toString());
					}
				}
			}).start();
		}
	}

	/**
	 * Reports a click on a new thread, only when connected. The response body is opened and closed
	 * unread, and failures are only logged.
	 */
	private void SendClickInfoToServer() {

		
		String adWndID = GetCetiID();
		String appid = GetAppID();
		
		final String strParam = "/" + appid + adWndID + "?ads_no=" + adverInfoBean.getAdsno() + "&img_no=" + adverInfoBean.getImgno() + "&house=" + adverInfoBean.getHouse();

		if (network.IsNetWorkConnected()) {

			new Thread(new Runnable() {
				public void run() {

					try {

						URL text = new URL(URL_CLICK+strParam);
						URLConnection connection = text.openConnection();
						String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " " +"AdSDKVer=1.0";
						
						connection.setRequestProperty("User-Agent", header);
						connection.setConnectTimeout(mConnectTimeOut);
						connection.setReadTimeout(mReadTimeOut);

						InputStream isText = connection.getInputStream();
						isText.close();

					} catch (Exception e) {
						
						if (mDebug)
							Log.e("ADSDK", "Failed to SendClickInfoToServer : " + e.toString());
					}
				}
			}).start();
		}

	}

	/**
	 * Reports a shown rotation with ad and image numbers, device, demographics, house flag and
	 * coordinates, also fire-and-forget.
	 */
	private void SendRollingInfoToServer(int nIndex) {

		String adWndID = GetCetiID();
		String appid = GetAppID();

		final String strParam = "/" + appid + adWndID + "?ads_no=" + adverInfoBean.getAdsno() + "&img_no=" + adverInfoBean.getImgno() + "&device=" + m_strDeviceID + "&os=" + m_strOS
				+ "&age=" + mUserAge + "&gender=" + mUserGender + "&house=" + adverInfoBean.getHouse()+ "&ratitude=" + traceGPS.m_strlatitude + "&longitude=" + traceGPS.m_strlongitude;

		if (network.IsNetWorkConnected()) {

			new Thread(new Runnable() {
				public void run() {

					try {

						URL text = new URL(URL_RETURN+strParam);
						URLConnection connection = text.openConnection();
						String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " " +"AdSDKVer=1.0";
						
						connection.setRequestProperty("User-Agent", header);
						connection.setConnectTimeout(mConnectTimeOut);
						connection.setReadTimeout(mReadTimeOut);

						InputStream isText = connection.getInputStream();
						isText.close();

					} catch (Exception e) {
						if (mDebug)
							Log.e("ADSDK", "Failed to SendRollingInfoToServer : " + e.toString());
					}
				}
			}).start();
		}
	}
	

	/**
	 * Same parameters as the rotation report, sent to the failure endpoint after a failed request
	 * or image download.
	 */
	private void sendIamgeExceptionlog() {
		
		String adWndID = GetCetiID();
		String appid = GetAppID();

		final String strParam = "/" + appid + adWndID + "?ads_no=" + adverInfoBean.getAdsno() + "&img_no=" + adverInfoBean.getImgno() + "&device=" + m_strDeviceID + "&os=" + m_strOS
				+ "&age=" + mUserAge + "&gender=" + mUserGender + "&house=" + adverInfoBean.getHouse()+ "&ratitude=" + traceGPS.m_strlatitude + "&longitude=" + traceGPS.m_strlongitude;

		if (network.IsNetWorkConnected()) {

			new Thread(new Runnable() {
				public void run() {

					try {

						URL text = new URL(URL_EXCEPTION+strParam);
						URLConnection connection = text.openConnection();
						String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " " +"AdSDKVer=1.0";
						
						connection.setRequestProperty("User-Agent", header);
						connection.setConnectTimeout(mConnectTimeOut);
						connection.setReadTimeout(mReadTimeOut);

						InputStream isText = connection.getInputStream();
						isText.close();

					} catch (Exception e) {
						if (mDebug)
							Log.e("ADSDK", "Failed to sendIamgeExceptionlog : " + e.toString());
					}
				}
			}).start();
		}
	}

	public int getnBackStrech() {
		return nBackStrech;
	}

	public void setnBackStrech(int nBackStrech) {
		this.nBackStrech = nBackStrech;
	}

	/**
	 * Age and gender are inserted into later request query strings exactly as given, so set them
	 * before StartService.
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

	// //////////////////////////////////////////////////////////////////////////////////
	// Get display info
	// //////////////////////////////////////////////////////////////////////////////////
	private void GetDisplayInfo() {
		// Reads the pixel size of the default display once, in the orientation current at
		// construction.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display dp = wm.getDefaultDisplay();
		m_displayWith = dp.getWidth();
		m_displayHeight = dp.getHeight();
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// Get Device Info
	// //////////////////////////////////////////////////////////////////////////////////
	private void GetDeviceInfo() {

		// Builds the OS version tag from the first three characters of the release plus a width
		// code: release "4.4.2" at width 480 gives "A4.4_2". Widths other than 240, 320 and 480
		// get "_1".
		m_strDeviceID = getDeviceid();
		m_strDeviceID = getMD5Hash(m_strDeviceID);

		String strVersion = Build.VERSION.RELEASE;
		mdeviceVersion = strVersion;
		mdeviceModel = Build.MODEL;

		if (strVersion.length() > 3)
			strVersion = strVersion.substring(0, 3);

		String strIndex = "";
		if (m_displayWith == 240) {
			strIndex = "_0";
		} else if (m_displayWith == 320) {
			strIndex = "_1";
		} else if (m_displayWith == 480) {
			strIndex = "_2";
		} else {
			strIndex = "_1";
		}

		m_strOsversion = "A" + strVersion + strIndex;
	}

	/**
	 * Stores the end time under the file name with dots replaced by underscores, e.g. "ad.png"
	 * under "ad_png". A non-numeric end time throws NumberFormatException.
	 */
	private void SetPreference(String filename, String enddatetime) {
		filename = filename.replace(".", "_");
		Long endtime = Long.parseLong(enddatetime);

		SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = pref.edit();

		edit.putLong(filename, endtime);
		edit.commit();
	}

	/**
	 * The stored end time is taken as seconds and compared with the clock in milliseconds; an end
	 * time of 100 becomes 100000 ms and counts as expired. A missing or zero entry never expires.
	 */
	private boolean ImgDelAfterDateCheck(String filename) {

		filename = filename.replace(".", "_");

		SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);

		Long endtime = pref.getLong(filename, 0l);
		Long savedtime = 0l;

		if (endtime != 0l) {
			savedtime = endtime * 1000;
			Long currTime = System.currentTimeMillis();
			if (savedtime < currTime) {

				return true;
			}
		}

		return false;

	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// 정보 얻어오는 공용 메소드
	// ////////////////////////////////////////////////////////////////////////////////////
	public String GetCetiID() {
		return strCetiID;
	}

	public String GetAppID() {
		return strAppID;
	}

	/**
	 * Returns nFileIdx, which this class never changes from 0.
	 */
	public int GetPresentImageStatus() {
		return nFileIdx;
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

	// ////////////////////////////////////////////////////////////////////////////////////
	// XML parsing 공용 메소드
	// ////////////////////////////////////////////////////////////////////////////////////
	protected void AddVersion(String version) {
		// Copy parsed values into adverInfoBean. The bean is overwritten in place, so a field a
		// response does not set keeps its earlier value.
		adverInfoBean.setVersion(version);
	}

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

	protected void AddFilename(String filename) {
		adverInfoBean.setFilename(filename);
	}

	protected void AddEnddatetime(String enddatetime) {
		adverInfoBean.setEnddatetime(enddatetime);
	}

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
	
	protected void AddErrorCode(String errorCode) {

		adverInfoBean.setError_code(errorCode);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void SetRotateTimer() {

		// Schedules the next fetch. "0" cancels the pending fetch, "15" gives 15000 ms, a null or
		// empty value gives 10000 ms, and a non-numeric value throws NumberFormatException.
		String strRTime = adverInfoBean.getRotatetime();
		if (strRTime != null && strRTime.length() > 0) {

			if(strRTime.equalsIgnoreCase("0")){	// stop.
				mHandler.removeCallbacks(mRunnable);
				return;
			}

			int time = Integer.parseInt(strRTime);
			mRotationTime = (time * 1000);

		} else {
			mRotationTime = 10000;
		}
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, mRotationTime);
	}

	/**
	 * Starts an interstitial request; the result opens InterstitialView or reaches the listener as
	 * an error code.
	 */
	public void ShowInterstitialView() {

		SendRequestInterstitial();
	}

	/**
	 * Fetches an interstitial description and reads only the first ADInfo element with DOM. Error
	 * code "0" opens InterstitialView with the landing URL and ids; "1" to "5" map to -300 to
	 * -700. Any other status or exception, including a missing element, reports -200. This path
	 * never touches the rotation timer.
	 */
	private void SendRequestInterstitial() {

		new Thread() {

			public void run() {

				try {

					String serial = GetDeviceSerialNumber();
					String appid = GetAppID();

					String strParam = "";
					strParam = "/" + appid + "interstitial?device=" + serial + "&os=" + m_strOS + "&age=" + mUserAge + "&gender=" + mUserGender + "&ratitude=" + traceGPS.m_strlatitude
							+ "&longitude=" + traceGPS.m_strlongitude;
					URL text = new URL(URL_INTERSTITIAL+strParam);
					HttpURLConnection connection = (HttpURLConnection) text.openConnection();
					
					String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " " +"AdSDKVer=1.0";
					connection.setRequestProperty("User-Agent", header);
					connection.setConnectTimeout(mConnectTimeOut);
					connection.setReadTimeout(mReadTimeOut);
					
					int resCode = connection.getResponseCode();
					if (resCode == 200) {
						InputStream isText = connection.getInputStream();
						InputSource is = new InputSource(isText);
						is.setEncoding("UTF-8");
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db = dbf.newDocumentBuilder();
						db.setEntityResolver(EMPTY_ENTITY_RESOLVER);

						Document doc = db.parse(is);
						doc.getDocumentElement().normalize();

						// only the first ADInfo element is used
						NodeList nodeList = doc.getElementsByTagName("ADInfo");
						if (nodeList.getLength() > 0) {
							Node node = nodeList.item(0);
							Element fstElmnt = (Element) node;

							// Error_code
							NodeList event_errcodeList = fstElmnt.getElementsByTagName("error_code");
							Element id0Element = (Element) event_errcodeList.item(0);
							event_errcodeList = id0Element.getChildNodes();
							// Each field is the text of the first child of the first element with
							// that tag; a missing tag throws and ends up as -200.
							String errorCode = ((Node) event_errcodeList.item(0)).getNodeValue();

							if (errorCode != null && errorCode.length() > 0) {

								if (errorCode.equalsIgnoreCase("0")) {

									// versionCode
									NodeList event_versionList = fstElmnt.getElementsByTagName("version");
									Element idElement = (Element) event_versionList.item(0);
									event_versionList = idElement.getChildNodes();
									((Node) event_versionList.item(0)).getNodeValue();

									// rotateTime
									NodeList event_rtimeList = fstElmnt.getElementsByTagName("rotatetime");
									Element id2Element = (Element) event_rtimeList.item(0);
									event_rtimeList = id2Element.getChildNodes();
									((Node) event_rtimeList.item(0)).getNodeValue();

									// ranging url
									NodeList event_randingList = fstElmnt.getElementsByTagName("randing_url");
									Element id3Element = (Element) event_randingList.item(0);
									event_randingList = id3Element.getChildNodes();
									String rand_url = ((Node) event_randingList.item(0)).getNodeValue();

									// end date time
									NodeList event_endtimeList = fstElmnt.getElementsByTagName("end_datetime");
									Element id4Element = (Element) event_endtimeList.item(0);
									event_endtimeList = id4Element.getChildNodes();
									((Node) event_endtimeList.item(0)).getNodeValue();

									// cmp no
									NodeList event_cmpList = fstElmnt.getElementsByTagName("cmp_no");
									Element id5Element = (Element) event_cmpList.item(0);
									event_cmpList = id5Element.getChildNodes();
									String cmp_no = ((Node) event_cmpList.item(0)).getNodeValue();

									// ads no
									NodeList event_adsList = fstElmnt.getElementsByTagName("ads_no");
									Element id6Element = (Element) event_adsList.item(0);
									event_adsList = id6Element.getChildNodes();
									String ads_no = ((Node) event_adsList.item(0)).getNodeValue();

									// img no
									NodeList event_imgnoList = fstElmnt.getElementsByTagName("img_no");
									Element id7Element = (Element) event_imgnoList.item(0);
									event_imgnoList = id7Element.getChildNodes();
									String img_no = ((Node) event_imgnoList.item(0)).getNodeValue();

									StartinterstitialView(rand_url, appid, cmp_no, ads_no, img_no);

								} else {

									if (errorCode.equalsIgnoreCase("1")) {

										if (mManListner != null) {
											mManListner.onFailedToReceive(AdView.this, -300);
										}
									} else if (errorCode.equalsIgnoreCase("2")) {

										if (mManListner != null) {
											mManListner.onFailedToReceive(AdView.this, -400);
										}
									} else if (errorCode.equalsIgnoreCase("3")) {

										if (mManListner != null) {
											mManListner.onFailedToReceive(AdView.this, -500);
										}

									} else if (errorCode.equalsIgnoreCase("4")) {
										if (mManListner != null) {
											mManListner.onFailedToReceive(AdView.this, -600);
										}
									} else if (errorCode.equalsIgnoreCase("5")) {
										if (mManListner != null) {
											mManListner.onFailedToReceive(AdView.this, -700);
										}
									}
								}
							}
						}
					} else {

						if (mManListner != null) {

							mManListner.onFailedToReceive(AdView.this, -200);
						}
					}

				} catch (Exception e) {

					if (mManListner != null) {

						mManListner.onFailedToReceive(AdView.this, -200);
					}
				}
			}

		}.start();
	}

	/**
	 * A null listener is ignored, so once set a listener cannot be cleared through this method.
	 */
	public void setManAdListner(ManAdListner mal) {

		if (mal != null) {
			mManListner = mal;
		}
	}

	/**
	 * Leaves page loading and errors to the WebView's defaults; returning false from
	 * shouldOverrideKeyEvent lets the WebView handle keys itself.
	 */
	public class MWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		}

		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return false;
		}
	}

	/**
	 * Hex of the MD5 digest via BigInteger, which drops leading zeros, so a digest starting with
	 * byte 0x0a yields a string starting with "a" and shorter than 32 characters. Returns null if
	 * MD5 is unavailable.
	 */
	public static String getMD5Hash(String s) {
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
	 * Tries the telephony device id, then ANDROID_ID, then a random UUID. The UUID is new for
	 * every call, so devices that reach it send a different id per view.
	 */
	public String getDeviceid() {
		String devid = "";
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			devid = telephonyManager.getDeviceId();
			if (devid == null || devid.length() <= 0) {
				devid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (devid == null || devid.length() <= 0) {
					UUID uuid = UUID.randomUUID();
					devid = uuid.toString();
				}
			}
		} else {
			devid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (devid == null || devid.length() <= 0) {
				UUID uuid = UUID.randomUUID();
				devid = uuid.toString();
			}
		}

		return devid;
	}

	/**
	 * Joins all lines with their line breaks removed, then closes the stream.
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
	 * Recycles the bitmap behind a BitmapDrawable and detaches the drawable's callback so it no
	 * longer refers to the view.
	 */
	private static void recycleBitmap(ImageView iv) {
		if (iv != null) {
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
	}
	
	/**
	 * A 1 by 1 bitmap of the image's top-left pixel, used as the background, stretches over the
	 * whole view, giving a single colour that matches the banner corner.
	 */
	public void setBackGround(Bitmap originBitmap){
		
		Bitmap bitmap = null;
		if(originBitmap != null){
			
			bitmap = Bitmap.createBitmap(originBitmap,0,0, 1,1);
			Drawable drawable = new BitmapDrawable(bitmap);
			setBackgroundDrawable(drawable);
		}
	}
	
	/**
	 * Same corner pixel, scaled to width by height with filtering, which gives a solid block of
	 * that colour; returns null for a null bitmap.
	 */
	public Drawable getBackStrech(Bitmap originBitmap,int width,int height){
		
		Bitmap bitmap = null;
		if(originBitmap != null){
			
			bitmap = Bitmap.createBitmap(originBitmap,0,0, 1,1);
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			
			bitmap.getWidth();
			bitmap.getHeight();
			
			Drawable drawable = new BitmapDrawable(bitmap);

			return drawable;
		}
		
		return null;

	}
	
	/**
	 * Returns a new 800 by 80 bitmap filled with pure red.
	 */
	public Bitmap setBackGroundColor(){
		
		
		Bitmap bitmap = null;
		
			bitmap = Bitmap.createBitmap(800, 80, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

			canvas.drawColor(Color.rgb(255, 0, 0));
		return bitmap;
	}
	
    /**
     * Opens AlertNotiView with the URL under "weburl" and marks a click so the session-end report
     * is skipped; a null or empty URL does nothing.
     */
    public void htm5Activity(String randingURL){
    	
    	if(randingURL != null && randingURL.length() > 0){
        	
    		mIsClick = true;
    		
    		Intent intent = null;
            intent = new Intent(mContext, AlertNotiView.class);
            intent.putExtra("weburl", randingURL);
			mContext.startActivity(intent);
    	}
    }
    
    public void StartinterstitialView(String randingURL,String appid,String cmp_no,String ads_no,String img_no){
    	
    	if(randingURL != null && randingURL.length() > 0){
        	
    		mIsClick = true;
    		
    		Intent intent = null;
            intent = new Intent(mContext, InterstitialView.class);
            intent.putExtra("weburl", randingURL);
            intent.putExtra("appid", appid);
            intent.putExtra("cmp_no", cmp_no);
            intent.putExtra("ads_no", ads_no);
            intent.putExtra("img_no", img_no);
            intent.putExtra("win_id","interstitial");
            // NEW_TASK lets the activity start from a non-activity context; SINGLE_TOP with
            // CLEAR_TOP reuses an existing InterstitialView instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
    	}
    	
    }

	/**
	 * Scales mBaseHeight by densityDpi / mBaseDensity and truncates, e.g. 48 * 213/160 = 63.9
	 * becomes 63 px.
	 */
	private int getSDKHeight() {
		
		int height = 0;
		int density=getResources().getDisplayMetrics().densityDpi;
        
        float rate = (float)density / (float)mBaseDensity;
        
        float fcal = ((float)mBaseHeight * rate);
        height = (int)fcal;
        
		return height;
	}
 
}
