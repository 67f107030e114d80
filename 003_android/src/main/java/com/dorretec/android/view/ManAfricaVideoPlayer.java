/*
 * Shows one video ad inside a RelativeLayout: showAd fetches the ad's description from a server on
 * a background thread, and on success initView builds a black container holding a SurfaceView, a
 * spinner, a click image, a logo and a skip countdown. Creating the surface calls playVideo, which
 * prepares a MediaPlayer asynchronously. Playback starts only after both onPrepared and
 * onVideoSizeChanged have run, whichever comes second. While it plays, a Runnable polls the
 * position every 150 ms to ping progress URLs at each 5-second mark and to swap countdown images
 * until skipping is allowed. Results and finish reasons reach the host as ManVideoPlayerListener
 * codes posted through the Handler created with the view. Completion, error, skip or the host's
 * pause and back calls remove the view from its parent, and onDetachedFromWindow then releases the
 * player and bitmaps.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorretec.android.listner.ManVideoPlayerErrorListener;
import com.dorretec.android.listner.ManVideoPlayerListener;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.share.ShareUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

public class ManAfricaVideoPlayer extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, 
MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	
	private Context mContext = null;
	
	/**
	 * Base of the ad-info request. SendRequestVideoInfo appends "/" + appID + windowID and a query
	 * string.
	 */
	final private String     URL_VIDEO                      = ShareUtil.Domain + "/movie.mezzo";
	/**
	 * Video size as reported by onVideoSizeChanged. Zero sizes are ignored there, and doCleanUp
	 * resets both fields to 0.
	 */
	private int mVideoWidth;
    private int mVideoHeight;
    private boolean mIsPrepared                             = false;
    /**
     * True by default. setLivePlayerMode clears it, which changes the category query key from
     * a_cate to al_cate.
     */
    private boolean misVod                                  = true;
    
    /**
     * The current player, or null when none exists. showAd, surfaceCreated and the lifecycle
     * methods branch on this null check.
     */
    private MediaPlayer mMediaPlayer                        = null;
    private SurfaceView mPreview;
    private SurfaceHolder holder;
    /**
     * This flag and the next must both be true before startVideoPlayback runs. The two MediaPlayer
     * callbacks that set them can arrive in either order.
     */
    private boolean mIsVideoSizeKnown                       = false;
    private boolean mIsVideoReadyToBePlayed                 = false;
    private NetWork network                                 = null;
    /**
     * The fields below are filled from the JSON response only when error_code is "0". Until then
     * they stay empty strings, and later code checks their length before using them.
     */
    private String mVersion                                 = "";
    private String mCmp_no                                  = "";
    private String mAds_no                                  = "";
    private String mImg_no                                  = "";
    private String mVideoURI                                = "";
    private String mClickURI                                = "";
    private String mRanding_url                             = "";
    private String mImps_api                                = "";
    private String mView_api                                = "";
    private String mSec_api                                 = "";
    private String mTnt_api                                 = "";
    /**
     * Receives a fresh "&s_key=" UUID once per ad request, so every progress ping for one ad
     * shares the same key.
     */
    private String mQsec_api                                = "";
    private String mCsec_api                                = "";
    private String mClickType                               = "";
    private String mLogoImgPath                             = "";
    /**
     * Written by the logo download thread. A logo click does anything only once this is non-null.
     */
    private Drawable adLogoIcon                             = null;
    private int transCurPosition                            = -1;
    private ProgressBar progressbar_buffer                  = null;
    /**
     * Created on the thread that constructs the view. Posts from the request thread therefore run
     * there, which is why listener callbacks and initView go through it.
     */
    private Handler handler                                 = new Handler();
    private Handler handler_surface                         = new Handler();
    private Handler mtHandler                               = new Handler();
    
    private int mOrientation                                = 1;
    /**
     * Defaults to 1 (MODE_WIDE). arrangeVideo reads it to size the surface.
     */
    private int mScreenMode                                 = 1;
    private int mdensity                                    = 0;
    
    /**
     * The last 5-second mark already reported. The poll runs every 150 ms, so without this each
     * mark would be pinged several times.
     */
    public int m_nFiveMultiple                              = 0;
    private String click_option                             = "";
    
    private LinearLayout   mcount_layout                    = null;
    /**
     * The single poll Runnable shared by both countdown variants. doCleanUp and the poll itself
     * remove it from the preview's queue before reposting it.
     */
    private Runnable mRunnable                              = null;
    
    /**
     * Screen modes for arrangeVideo. Each mode sets the surface's fixed buffer size from the view
     * width or from the video's own size.
     */
    public static final int MODE_NORMAL 		= 0;
    public static final int MODE_WIDE 			= 1;
    public static final int MODE_STRETCH 		= 2;
    public static final int MODE_ORIGNAL		= 3;
    
    //Error Code
    public static final int MAN_PLAYER_SUCCESS                            	= 0;
    /**
     * Codes passed to onManPlayerReceive. Server error_code values "1" to "5" map to -300 through
     * -700, and any other failure becomes -200.
     */
    public static final int NETWORK_ERROR                                   = -100;
    public static final int MAN_SERVER_ERROR                              	= -200;
    public static final int MAN_API_TYPE_ERROR                            	= -300;
    public static final int MAN_APP_ID_ERROR                         		= -400;
    public static final int MAN_WINDOW_ID_ERROR                             = -500;
    public static final int MAN_ID_BAD                                      = -600;
    public static final int MAN_ID_NO_AD                                    = -700;
    public static final int MAN_ETC_ERROR                                   = -800;
    
    //Finish Code
  	public static final int MAN_PLAYER_FINISH_OTHER_REASON       = -1;
  	public static final int MAN_PLAYER_COMPLETE                  = 1;
  	public static final int MAN_PLAYER_SKIP                      = 2;
  	public static final int MAN_PLAYER_ADCLICK                   = 3;
  	public static final int MAN_PLAYER_INCOMING_CALL             = 4;
  	public static final int MAN_PLAYER_DESTORY                   = 5;
  	public static final int MAN_PLAYER_ADCLICK_REALTIME          = 6;
  	
	/**
	 * Skip limit in seconds, parsed from the response's "skip" value at playback start. A value of
	 * 0 selects the poll variant that shows no countdown.
	 */
	public int m_nlimtSec                                       = 0;
	public int m_nRemainCount                                   = -1;
	private String m_strOsversion                               = null;
	private String m_strDeviceID                                = null;
	
	/**
	 * Sent as the "os" query value on the ad-info request.
	 */
	private final String m_strOS                                = "3";
    private String mUserAge                                     = "";
    private String mUserGender                                  = "";
    
    //userinfo
    private String mdeviceVersion                               = "";
    private String mdeviceModel                                 = "";
    private String mdeviceOS                                    = "Android OS";
    
    /**
     * Both IDs are set together by initalize. showAd refuses to request while either is empty.
     */
    private String mWindowID                               = "";
    private String mAppID                                   = "";
    private String m_limitSecond                                = "";
    /**
     * The category and BJ values are appended to the ad-info query even when empty, for example
     * "&a_cate=&bj=".
     */
    private String m_category                                   = "";
    private String m_bjID                                       = "";
    /**
     * Becomes true once the play position reaches m_nlimtSec. The countdown's click handler skips
     * only while this is true.
     */
    private boolean mbSkipStatus                                = false;
    private boolean mbCheckRequestViewAPI                       = false;
    /**
     * Prevents a second startVideoPlayback when onPrepared and onVideoSizeChanged both see both
     * ready flags set.
     */
    private boolean mbStartMediaPlay                            = false;
    private boolean mbTouchMode                                 = false;
    
    //Logo Icon
  	private ImageView      m_imgLogo                   			= null;
  	private ImageView	   m_left_adClick						= null;

	private ManVideoPlayerListener   mManPlayerListner                     	= null;
	private ManVideoPlayerErrorListener   mManPlayerErrorListner			=null;

    private TelephonyManager	               tm                   		= null;
	private MyPhoneStateListener               phoneStateListener   		= null;
	
	/**
	 * The most recent finish reason, -1 until something sets it. Ad clicks, completion and an
	 * incoming call overwrite it, and onResume reports whatever it holds.
	 */
	private int    m_nResonCode									= -1;
	/**
	 * The clip duration rounded up to whole seconds, set at playback start. onCompletion sends it
	 * as the final "sec" value.
	 */
	private int	   m_dComplete									= 0;
    
    /**
     * Both constructors keep the context for asset, display and system-service lookups and create
     * the NetWork helper that showAd uses for its connectivity check.
     */
    public ManAfricaVideoPlayer(Context context) {
        super(context);
        mContext                        = context;
        network = new NetWork(mContext);
    }
    public ManAfricaVideoPlayer(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext                        = context;
        network = new NetWork(mContext);

    }


    /**
     * Stores the IDs only when both are non-empty. Otherwise it reports MAN_APP_ID_ERROR and keeps
     * any earlier IDs, so the listener must be set first to hear about it.
     */
    public void initalize(String appID,  String windowID) {
	if ((appID!=null && appID.length() > 0) && (windowID!=null && windowID.length()>0)) {
    	mWindowID                     = windowID;
    	mAppID                        = appID;
    }
	
    else {    	
    	if (mManPlayerListner != null) {
    		mManPlayerListner.onManPlayerReceive(this, MAN_APP_ID_ERROR);
    	}
    }
    }

    /**
     * Entry point for a new ad. The Validation, connectivity and ID errors are reported
     * synchronously on the calling thread, while every server outcome arrives later through the
     * handler.
     */
    public void showAd() {   
   // Tears down any earlier ad first: releases its player, resets playback state and stops
   // phone-state listening before a new request starts.
   if (mMediaPlayer!=null) finalize();
        if ((mAppID!=null && mAppID.length() > 0) && (mWindowID!=null && mWindowID.length()>0)) {
        	if (network.IsNetWorkConnected()) {
            	// Fills the model and version fields before the request thread reads them into the
            	// User-Agent.
            	GetDeviceInfo();
        		SendRequestVideoInfo(mAppID, mWindowID);
        	}
        	
        	else {
        		if (mManPlayerListner != null) {
            		mManPlayerListner.onManPlayerReceive(this, NETWORK_ERROR);
            	}
        	}
        }
        
        else {
        	if (mManPlayerListner != null) {
        		mManPlayerListner.onManPlayerReceive(this, MAN_APP_ID_ERROR);
        	}
        }
    }
    /**
     * Must be called before showAd, because the request thread reads misVod when it builds the
     * query.
     */
    public void setLivePlayerMode() {
    	misVod = false;
    }
    
    /**
     * Null or empty input is ignored and leaves the earlier value, which showAd's request then
     * sends.
     */
    public void setBJID(String BJ_ID) {
    	
    	if (BJ_ID!=null && BJ_ID.length()>0)
    		m_bjID = BJ_ID;
    }
    
    public void setCategoryID(String Category_ID) {
    	if (Category_ID != null && Category_ID.length() > 0) 
    		m_category = Category_ID;
    	
    	
    }

    
    /**
     * Called directly by showAd and onDetachedFromWindow as well. The player is released before
     * doCleanUp resets flags and removes the queued poll Runnable, and phone-state listening stops
     * last.
     */
    @Override
    protected void finalize() {
    	releaseMediaPlayer();
        doCleanUp();
        
    	if (tm != null) {
			 if (phoneStateListener != null) {
				 tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			 }
		}
    }
    /**
     * A null argument is ignored, so an installed listener cannot be cleared through this method.
     */
    public void setManVideoPlayerListner(ManVideoPlayerListener mpListner) {
    	
    	if (mpListner != null) {
    		mManPlayerListner = mpListner;
    	}
    }
    
    public void setManVideoPlayerErrorListner(ManVideoPlayerErrorListener mpErrorListner) {
    	
    	if (mpErrorListner!=null) {
    		mManPlayerErrorListner = mpErrorListner;
    	}
    }
    
    
    /**
     * Builds the ad layout. It runs on the handler's thread after a successful ad-info response.
     * Adding the SurfaceView leads to surfaceCreated, which calls playVideo, so the layout must
     * exist before playback can begin.
     */
    public void initView() {	                 

    	// A second ad on the same view replaces the first one's layout.
    	removeAllViews();
    	RelativeLayout blayout					= new RelativeLayout(mContext);
    	// A black full-size backdrop, so areas the surface does not cover stay black.
    	RelativeLayout.LayoutParams bparams 	= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    	blayout.setLayoutParams(bparams);
    	blayout.setBackgroundColor(Color.BLACK);
    	
        mPreview = new SurfaceView(mContext);
        RelativeLayout.LayoutParams gpr         = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gpr.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder = mPreview.getHolder();
        // Registers this class for surface events, so playback starts only once the surface
        // exists.
        holder.addCallback(this);
        // Push buffers are needed for MediaPlayer output on old platform versions, and the setting
        // is ignored on newer ones.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPreview.setFocusable(true);
        mPreview.setFocusableInTouchMode(true);
        mPreview.requestFocus();
        
        // Centered spinner shown while the video prepares. startVideoPlayback hides it.
        progressbar_buffer			 		= new ProgressBar(mContext,null, android.R.attr.progressBarStyle);
        RelativeLayout.LayoutParams pgrams  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pgrams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        RelativeLayout.LayoutParams pgram  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pgram.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pgram.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The density-based gap, for example 16 px at xhdpi, keeps the click image off the bottom
        // edge.
        pgram.bottomMargin 				    = getGapDensty();
        
        m_left_adClick						= new ImageView(mContext);
        m_left_adClick.setImageDrawable(getDefaultImage());
        // The click image, logo and countdown start hidden. The poll Runnable shows them once the
        // play position passes 0.
        m_left_adClick.setVisibility(ImageView.GONE);
        
        RelativeLayout.LayoutParams pgram3  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pgram3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        pgram3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pgram3.topMargin 				    = getGapDensty();
        pgram3.rightMargin                  = getGapDensty();
        m_imgLogo							= new ImageView(mContext);
    	m_imgLogo.setImageDrawable(null);
    	m_imgLogo.setVisibility(ImageView.GONE);
    	// The logo acts only after its image has downloaded. A click reports
    	// MAN_PLAYER_ADCLICK_REALTIME at once and runs the click option. It also records
    	// MAN_PLAYER_ADCLICK, so a later onResume reports the click.
    	m_imgLogo.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				
				if (adLogoIcon != null) {
					if (mManPlayerListner != null) {
	            		mManPlayerListner.onManPlayerReceive(ManAfricaVideoPlayer.this, MAN_PLAYER_ADCLICK_REALTIME);
	            	}
					AdClickOption();	
					m_nResonCode = MAN_PLAYER_ADCLICK;
	    		} 		
			}
    	});
    	
    	mcount_layout						= new LinearLayout(mContext);
        LinearLayout.LayoutParams lparam    = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mcount_layout.setLayoutParams(lparam);
        // Starts with the "5" countdown image. The poll replaces it with the real remaining count
        // before the layout becomes visible.
        mcount_layout.setBackgroundDrawable(getCountImage(5));
        mcount_layout.setGravity(Gravity.CENTER);
        mcount_layout.setVisibility(ImageView.GONE);
        
        RelativeLayout.LayoutParams pgram2  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pgram2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pgram2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pgram2.bottomMargin 				    = getGapDensty();
        pgram2.rightMargin                  = getGapDensty();
        
        try {
        	Thread.sleep(1000);
        }
        
        catch (Exception e) {}
        blayout.setGravity(Gravity.CENTER);
        // Children are drawn in the order they are added, so the spinner goes last and sits above
        // the video and overlays.
        this.addView(blayout);
        blayout.addView(mPreview, gpr);                     
        blayout.addView(m_left_adClick, pgram);
        blayout.addView(m_imgLogo, pgram3);
        blayout.addView(mcount_layout, pgram2);
        blayout.addView(progressbar_buffer, pgrams);
        
        // Same click handling as the logo, without the downloaded-image check.
        m_left_adClick.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				      
				if (mManPlayerListner != null) {
            		mManPlayerListner.onManPlayerReceive(ManAfricaVideoPlayer.this, MAN_PLAYER_ADCLICK_REALTIME);
            	}          				
				AdClickOption();
				m_nResonCode = MAN_PLAYER_ADCLICK;
	    	 				 	 		
			}
    	});
    	
    	
    	// Clicks on the countdown do nothing until the skip limit is reached. After that, a click
    	// reports MAN_PLAYER_SKIP and removes the view, and detaching then frees the player.
    	mcount_layout.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				      
				if (mbSkipStatus == true) {
					if (mManPlayerListner != null) {
	            		mManPlayerListner.onManPlayerReceive(ManAfricaVideoPlayer.this, MAN_PLAYER_SKIP);
	            	} 
					
					selfDestoryPlayer();  
	    		} 		
			}
    	});
    	
    	// Watches call state so an incoming call is recorded as the finish reason. The listener is
    	// removed again in finalize.
    	phoneStateListener = new MyPhoneStateListener();
    	tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    	tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    	
    	// The logo URL comes from the response, chosen by screen density. The download runs only
    	// when one was received.
    	if (mLogoImgPath!=null&&mLogoImgPath.length()>0)
    		getLogoIconImage(mLogoImgPath);
	}
    
    /**
     * Runs when selfDestoryPlayer or the host removes the view. Player and listener cleanup run
     * before bitmaps are recycled, then the superclass call follows.
     */
    protected void onDetachedFromWindow() {
        finalize();
        finalizeimage();
        super.onDetachedFromWindow();
    }
    
     /**
      * Recycles the bitmaps behind the countdown background, the click image and the logo, and
      * detaches each drawable's callback.
      */
     private void finalizeimage() {
    	  if (mcount_layout != null) {	    		 
    		 Drawable d = mcount_layout.getBackground();
    		  
     		if (d != null) {    		
     			if (d instanceof BitmapDrawable) {
     				Bitmap b = ((BitmapDrawable)d).getBitmap();
     				
     				if (b != null) {
     					b.recycle();
     				}
     			}
     			
     			d.setCallback(null);    		
     		}
    	  }
    	  if(m_left_adClick!=null) {
     		 recycleBitmap(m_left_adClick);     		
     	  }
     	  
     	   if (m_imgLogo != null) {
      		  recycleBitmap(m_imgLogo);      		 
      	 	}
     }
    
    private String GetDeviceSerialNumber() {
		return m_strDeviceID;
	}
    
    /**
     * Runs the ad-info request on a new thread. The GET carries a device User-Agent and 5-second
     * timeouts. The JSON body's error_code then chooses between storing the ad fields and posting
     * one error code. Every exception along the way becomes MAN_SERVER_ERROR.
     */
    private void SendRequestVideoInfo(final String appid, final String winID) {
		
		new Thread() {
			public void run() {
				
				try 
				{	
					GetDeviceSerialNumber();
					StringBuilder html = new StringBuilder();
					String strParam = "";
					if (misVod ==true) {
						// For example, appid "A" and winID "W" give "/AW?" followed by the ad-ID
						// parameter, "&os=3&a_cate=<category>&bj=<bj>" and the device-info
						// parameters.
						strParam 	        = "/"+appid+winID +"?"+ShareUtil.getGoogleAdvertiseIDParameter2(mContext) + "&os="+m_strOS+ "&a_cate="+ m_category+ "&bj="+ m_bjID + ShareUtil.getInstance().getDeviceInfo(mContext, "4") ;
					}
					
					else {
						strParam 	        = "/"+appid+winID +"?"+ShareUtil.getGoogleAdvertiseIDParameter2(mContext) + "&os="+m_strOS+ "&al_cate="+ m_category + "&bj="+ m_bjID + ShareUtil.getInstance().getDeviceInfo(mContext, "4") ;
					}
					URL Url 		    = new URL(URL_VIDEO + strParam);
					
					HttpURLConnection connection  = (HttpURLConnection) Url.openConnection();
				 	
					if (connection != null) {					
						String strAgent = ""; 
						// The agent string is model, OS release and "Android OS", followed by the
						// SDK version token.
						strAgent = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS;
						
						strAgent = strAgent +" MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent", strAgent);
						// A connect or read timeout throws. The outer catch turns it into
						// MAN_SERVER_ERROR.
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						
						int resCode	        = connection.getResponseCode();
							if (resCode == HttpURLConnection.HTTP_OK) {
								
								InputStreamReader isr =  new InputStreamReader(connection.getInputStream());
								BufferedReader br = new BufferedReader(isr);
								
								while(true) {
									String line = br.readLine();
									
									if (line == null)
										break;
									
									// Lines are rejoined with "\n", so the JSON parser sees the
									// whole body.
									html.append(line + "\n");
								}
								
								br.close();
								String result= html.toString();
								html.delete(0, html.length());
								
								if (result.length() > 0)
								{
									try {
										 // getString throws when a key is missing, so on success
										 // every key read below, including the icon key for this
										 // density, must be present, or the result is
										 // MAN_SERVER_ERROR.
										 JSONObject jsonObject = new JSONObject(result);
										 String errorCode = jsonObject.getString("error_code");
										
										if (errorCode != null && errorCode.length() > 0) {
											if (errorCode.equalsIgnoreCase("0")) {
												mVersion               = jsonObject.getString("version");  
												mCmp_no                = jsonObject.getString("cmp_no"); 
												mAds_no                = jsonObject.getString("ads_no");
												mImg_no                = jsonObject.getString("img_no"); 
												mVideoURI              = jsonObject.getString("movie_api"); 
												mClickURI              = jsonObject.getString("click_api"); 
												mRanding_url		   = jsonObject.getString("randing_url");
												mImps_api			   = jsonObject.getString("imps_api");
												mTnt_api			   = jsonObject.getString("tnt_api");
												mQsec_api			   = jsonObject.getString("qsec_api");
												// Appends a new "&s_key=" value, so all progress
												// pings for this ad carry the same key.
												mQsec_api			   = mQsec_api + getUniqueKey();
												mCsec_api			   = jsonObject.getString("csec_api");
												mClickType			   = jsonObject.getString("click_action_type");
												m_limitSecond		   = jsonObject.getString("skip");
												mdensity               = mContext.getResources().getDisplayMetrics().densityDpi;
												
												click_option		   = jsonObject.getString("click_option");
												// Low, medium and high density use small_icon, xhdpi
												// uses big_icon, and xxhdpi or any other density
												// uses hd_icon.
												switch (mdensity) {
													case DisplayMetrics.DENSITY_HIGH:
													case DisplayMetrics.DENSITY_MEDIUM:
													case DisplayMetrics.DENSITY_LOW:
														mLogoImgPath	= jsonObject.getString("small_icon");
														break;
													case DisplayMetrics.DENSITY_XHIGH:
														mLogoImgPath	= jsonObject.getString("big_icon");
													    break;
													case DisplayMetrics.DENSITY_XXHIGH:
														mLogoImgPath	= jsonObject.getString("hd_icon");
														break;
													default:
														mLogoImgPath	= jsonObject.getString("hd_icon");
														break;
													}
												
											 
												// Success is reported only when movie_api is
												// non-empty, since the player has nothing to play
												// without it.
												if (mVideoURI != null && mVideoURI.length() > 0) {
													Display disPlay = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();		
												    if ( disPlay != null)	{
													  int with    = disPlay.getWidth();
													  int height  = disPlay.getHeight(); 
													  // The current display size is appended as
													  // "width/height". For example, "…/v/" on a 1080 x
													  // 1920 display becomes "…/v/1080/1920".
													  mVideoURI   = mVideoURI + with + "/" + height;
												    }
													
													// The success callback and initView are posted to
													// the main thread, as are the error codes below.
													handler.post(new Runnable() {
														public void run() {
															if (mManPlayerListner != null) {
																mManPlayerListner.onManPlayerReceive(ManAfricaVideoPlayer.this, MAN_PLAYER_SUCCESS);
															}
															initView();
														}	
													});
													
												}
						
											}
											
											else if (errorCode.equalsIgnoreCase("1")) {
												
												postReceive(MAN_API_TYPE_ERROR);
											}
											
											else if (errorCode.equalsIgnoreCase("2")) {
												
												postReceive(MAN_APP_ID_ERROR);
											}
											
											else if (errorCode.equalsIgnoreCase("3")) {
												
												postReceive(MAN_WINDOW_ID_ERROR);
											}
											
											else if (errorCode.equalsIgnoreCase("4")) {
												
												postReceive(MAN_ID_BAD);
											}
											
											else if (errorCode.equalsIgnoreCase("5")) {
												
												postReceive(MAN_ID_NO_AD);
											}
											
											else {
												postReceive(MAN_SERVER_ERROR);
											}
											
										}
										
										else {
											postReceive(MAN_SERVER_ERROR);
										}
										
									} 
									
									catch (Exception e) {
										
										postReceive(MAN_SERVER_ERROR);
									}
								}
								
								else {
									postReceive(MAN_SERVER_ERROR);
								}
								
							}
							
							else {
								postReceive(MAN_SERVER_ERROR);
							
							}
						
						// Reached only when no exception was thrown. Timeouts and parse failures
						// skip it.
						connection.disconnect();
					}
					
				} 
				catch (Exception e) {
					postReceive(MAN_SERVER_ERROR);
				}
			}
		
		}.start();
		
	}

    /**
     * Moves a result code onto the handler's thread. The listener is looked up when the Runnable
     * runs, not when it is posted.
     */
    private void postReceive(final int code) {
    	handler.post(new Runnable() {
    		public void run() {
    			if (mManPlayerListner != null)
    				mManPlayerListner.onManPlayerReceive(ManAfricaVideoPlayer.this, code);
    		}
    	});
    }
    
    /**
     * When the view is resized after a player exists, the surface is re-fit. The post lets it run
     * after the current layout pass has set the new width and height.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	
    	super.onSizeChanged(w, h, oldw, oldh);
    	
    	if (holder!=null) {
	    	if (mMediaPlayer != null) {
	    		
	    		
	    	  handler_surface.post(new Runnable() {
	
	    		public void run() {
	    				arrangeVideo();
	    			}
	    		});
	    	}
    	}
    }
    
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	
    }

    
	/**
	 * Starts playback the first time the surface exists. The null check keeps a recreated surface
	 * from starting a second player.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		if (holder != null && mMediaPlayer == null) {
			playVideo();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {}
    
    /**
     * A zero width or height carries no usable size and is ignored. The first real size, together
     * with onPrepared, lets playback start.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    	
    	 if (width == 0 || height == 0) {
    		return;
    	}
    	
    	mIsVideoSizeKnown = true;
    	mVideoWidth = width;
        mVideoHeight = height;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            if (mbStartMediaPlay == false)
            	startVideoPlayback();
        }
    	
    }
    
    /**
     * Playback starts here only if a size is already known. Otherwise onVideoSizeChanged starts it
     * when the size arrives.
     */
    public void onPrepared(MediaPlayer mp) {
    	
    	mIsPrepared = true;
        mIsVideoReadyToBePlayed = true;
        
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            if (mbStartMediaPlay == false) 
            	startVideoPlayback();
        }
        
    }
    
    /**
     * Sends the final progress ping with the duration rounded up, for example sec=16 for a 15.2 s
     * clip. It then records and reports completion before removing the view.
     */
    public void onCompletion(MediaPlayer mp) {
    	
    	m_nResonCode    = MAN_PLAYER_COMPLETE;
    	SendRequestAd_Server(getQsec(m_dComplete), true);
    	
    	if (mManPlayerListner != null)
    		mManPlayerListner.onManPlayerReceive(ManAfricaVideoPlayer.this, MAN_PLAYER_COMPLETE);   
        
        selfDestoryPlayer();  
    }
    
    /**
     * Forwards the raw MediaPlayer error to the error listener, then removes the view so detaching
     * releases the player.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
    	if (mManPlayerErrorListner != null) {
    		mManPlayerErrorListner.onError(mp, what, extra);

    	}
    	selfDestoryPlayer();
    	return false;
    }
    
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
    
    /**
     * Consumes every touch that reaches this view, so touches do not fall through to views behind
     * the ad.
     */
    public boolean onTouchEvent(MotionEvent event) {
    	return true;
    }
    
    /**
     * Reset then release, then null the field so later checks see no player. Exceptions are
     * printed, not rethrown.
     */
    private void releaseMediaPlayer() {    	
    	try {
    		
    		if (mMediaPlayer != null) {
    			mMediaPlayer.reset();
    			mMediaPlayer.release();
    			mMediaPlayer = null;
    		}
    		
    	} 
    	
    	catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Resets per-playback counters and flags before a new player and on teardown. Removing
     * mRunnable from the preview stops the poll loop that reposts itself there.
     */
    private void doCleanUp() {
    	
    	m_nFiveMultiple                     = 0;
    	m_dComplete                         = 0;
        mVideoWidth                         = 0;
        mVideoHeight                        = 0;
        mIsVideoReadyToBePlayed             = false;
        mIsVideoSizeKnown                   = false;
        mbStartMediaPlay                    = false;
        mbSkipStatus                        = false;
        
        if (mPreview != null)
    		mPreview.removeCallbacks(mRunnable);
    }
    
    /**
     * Runs once per player when it is both prepared and sized. It starts playback, sends the start
     * pings, reads the skip limit and schedules the poll Runnable.
     */
    private void startVideoPlayback() {
    	
    	if (progressbar_buffer != null)
    		progressbar_buffer.setVisibility(ProgressBar.GONE);
    	
    	// Applies the current screen mode, so a mode set before the player existed takes effect
    	// now.
    	setVideoMode(mScreenMode);
        mMediaPlayer.start();
        
        mbStartMediaPlay = true;
        
        // The impression and the sec=0 progress ping carry ad-ID and device parameters, while the
        // tnt ping is sent without them.
        if (mImps_api!=null&&mImps_api.length()>0) 
        	 SendRequestAd_Server(mImps_api, true);
        
        if (mQsec_api!=null&&mQsec_api.length()>0)
        	SendRequestAd_Server(getQsec(0), true);
        
        if (mTnt_api!=null&&mTnt_api.length()>0) 
        	SendRequestAd_Server(mTnt_api, false);
        
        if (m_limitSecond!=null&&m_limitSecond.length()>0) {
        	// The response's "skip" value must parse as an integer. It becomes the countdown
        	// length in seconds.
        	m_nlimtSec = Integer.parseInt(m_limitSecond);
        }
        
        // The duration in milliseconds gives two whole-second values. For example, 15200 ms gives
        // 15.2, so nDurationC is 16 and nDurationF is 15.
        final int nmDuration                = mMediaPlayer.getDuration();
        double dDuration                    = nmDuration * 0.001;
        double dDurationC                   = Math.ceil(dDuration);
        double dDurationF                   = Math.floor(dDuration);
        final int nDurationC                = (int)dDurationC;
        final int nDurationF                = (int)dDurationF;

        m_dComplete 					    = nDurationC;
        
        // Polls the playback position: reports progress every 5 seconds and drives the skip countdown
        if(m_nlimtSec > 0) {
        	// Skip-countdown variant. Each run pings at new 5-second marks, shows the overlays
        	// once playback has moved, and replaces the countdown image. It then reposts itself
        	// after 150 ms on the preview.
        	mRunnable = new Runnable() {
				public void run() {
						if (mMediaPlayer != null) {
							try {	        					
									int currentPosition = mMediaPlayer.getCurrentPosition();  
								
									// Integer division truncates, for example 12345 ms to second
									// 12.
									int second = currentPosition / 1000;
									
									// At second 5 the first poll records 5 and pings sec=5. Later
									// polls in that same second find m_nFiveMultiple already 5 and
									// skip the ping.
									if ( (second%5)==0 && second>0) {
										
										if (m_nFiveMultiple!=second) {
											m_nFiveMultiple = second;
											
											// Marks at or past the floored duration are not
											// pinged. For a 15.2 s clip, second 15 is left to
											// onCompletion's sec=16 ping.
											if (nDurationF>second) {
												 SendRequestAd_Server(getQsec(second), true); 
											}
										}
									}      								
									
			    		        if (currentPosition > 0) {
			    		        	mcount_layout.setVisibility(ImageView.VISIBLE);
			    		        	m_left_adClick.setVisibility(ImageView.VISIBLE);
			    		        	m_imgLogo.setVisibility(ImageView.VISIBLE);
			    		        }
			    		         int cal = 0;
			    		         // Once the limit is reached, skipping is enabled and the
			    		         // countdown shows the skip image (-1). Polling continues for the
			    		         // remaining progress pings.
			    		         if (second >= m_nlimtSec) {		        	 
			    		        	 mbSkipStatus = true;	
			    		        	
			    		        	 if (mcount_layout != null) {		  		    		 
			    			     		 // The old background bitmap is recycled before it is
			    			     		 // replaced. This happens on every 150 ms poll, even when
			    			     		 // the count has not changed.
			    			     		 Drawable d = mcount_layout.getBackground();
			    			     		  
			    			     		if (d != null) {
			    			     			
			    			     			if (d instanceof BitmapDrawable) {
			    			     				Bitmap b = ((BitmapDrawable)d).getBitmap();
			    			     				
			    			     				if (b  != null) {
			    			     					b.recycle();
			    			     				}
			    			     			}
			    			     			
			    			     			d.setCallback(null);
			    			     		}

			    			     		mcount_layout.setBackgroundDrawable(getCountImage(-1));
			    		        	 }
			    		        		 		        	
			    		        	 mPreview.removeCallbacks(mRunnable);
			    		        	 mPreview.postDelayed(mRunnable, 150);
			    		        
			    		         }
			    		         else{	
			    		        	 if(m_nlimtSec>second) {
			    		    			 	// The remaining seconds choose the image, for example
			    		    			 	// a limit of 5 at second 2 gives 3 and so count_3.
			    		    			 	// Counts above 10 use the 10 image.
			    		    			 	cal = m_nlimtSec - second;
			    		    			 	
			    		    			 	if (mcount_layout != null) {
					  		    		 		Drawable d = mcount_layout.getBackground();
					  		    		  
					  		     		 		if (d != null) {	 		
					  		     		 			if (d instanceof BitmapDrawable) {
					  		     		 				Bitmap b = ((BitmapDrawable)d).getBitmap();
					  		     		 				
					  		     		 				if (b  != null) {
					  		     		 					b.recycle();
					  		     		 				}
					  		     		 			}
					  		     		 			
					  		     		 			d.setCallback(null);
					  		     		 		}
			    		    			 			    		    			 	
			    		    			 		mcount_layout.setBackgroundDrawable(getCountImage(cal));
			    		    			 	}
			    		    			 	
		    			     	     }			    				
			    		    	
			    				mPreview.removeCallbacks(mRunnable);
			    	        	mPreview.postDelayed(mRunnable, 150);	    				
			    		     }
		    			}
		    			
		    			catch (Exception e) {
		    				
		        		}
        				
        			}
        		}
        	};
        	// The first run comes through mtHandler after 200 ms. Later runs are posted on the
        	// preview view.
        	mtHandler.postDelayed(mRunnable, 200);
        }
        
        else {
        	// No-skip variant. It sends the same 5-second pings and shows only the click image and
        	// logo, so the countdown stays hidden and a tap on it never skips.
        	mRunnable = new Runnable() {
					public void run() {
						
			        		if (mMediaPlayer != null) {
			        			try {	        					
			        					int currentPosition = mMediaPlayer.getCurrentPosition();  
			        					int second = currentPosition / 1000;
			        					
                                        if ( (second%5)==0 && second>0) {
											
											if (m_nFiveMultiple!=second) {
												m_nFiveMultiple = second;
												if (nDurationF>second) {
													 SendRequestAd_Server(getQsec(second), true);
												}
											}

										} 
			        					
					    		        if (currentPosition > 0) {
					    		        	 m_left_adClick.setVisibility(ImageView.VISIBLE);
					    		        	 m_imgLogo.setVisibility(ImageView.VISIBLE);
					    		        
							        	    mPreview.removeCallbacks(mRunnable);
					    		        	mPreview.postDelayed(mRunnable, 150);
					    		        }else{						    						    	
							        	 mPreview.removeCallbacks(mRunnable);
							        	 mPreview.postDelayed(mRunnable, 150);								    	
							        }							
		        						
			        			}
		        			
			        			catch (Exception e) {
			        				
			        			}
		        		}
		        	}
				};	
				
	        	mtHandler.postDelayed(mRunnable, 200);
        }
    }
    
    /**
     * Needs the ad's movie URL. It resets state and creates a new player that prepares
     * asynchronously, so onPrepared and onVideoSizeChanged drive the actual start. Any exception
     * during setup is reported as MAN_ETC_ERROR.
     */
    public void playVideo() {
    	
    	
    	if (mVideoURI != null && mVideoURI.length() > 0) {
    		doCleanUp();
    		try {   
    			
    			mIsPrepared = false;
    			
    			mMediaPlayer = new MediaPlayer();    
    			mMediaPlayer.setDataSource(mVideoURI); 
    			// Output goes to the holder created in initView, so initView must have run first.
    			mMediaPlayer.setDisplay(holder);  
    			
    			mMediaPlayer.prepareAsync();  
    			
    			mMediaPlayer.setOnBufferingUpdateListener(this);
    			mMediaPlayer.setOnCompletionListener(this);
    			mMediaPlayer.setOnPreparedListener(this);
    			mMediaPlayer.setOnErrorListener(this);
    			mMediaPlayer.setOnVideoSizeChangedListener(this);
    			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
    			// Keeps the screen on while the ad plays.
    			mMediaPlayer.setScreenOnWhilePlaying(true);
    			
    		} catch (Exception e) {
    			
    			if (mManPlayerListner != null) {
            		mManPlayerListner.onManPlayerReceive(ManAfricaVideoPlayer.this, MAN_ETC_ERROR);
            	}
    		}
    	}
    }
    
    /**
     * Sets the surface's fixed buffer size from the mode. The SurfaceView is wrap_content and
     * centered, so this size also decides how large the video appears. All exceptions are ignored.
     */
    public void arrangeVideo() {
    	
		if (mMediaPlayer != null) {
			
			try {
				int w 	  = mMediaPlayer.getVideoWidth();
				int h 	  = mMediaPlayer.getVideoHeight();
				int dw 	  = getWidth();
				int dh 	  = getHeight();
				
				int holderWidth 	= 0;
				int holderHeight  	= 0; 
				
				switch (mScreenMode) {
					case MODE_NORMAL:                                      
						holderWidth     = dw; 
						// Width-based 4:3, for example a 1080 px view gives 1080/4 = 270, times 3
						// = 810.
						holderHeight  	= (dw / 4) * 3;                                                    
					    break;     
					case MODE_WIDE:                                           
						holderWidth     = dw;
						// Width-based 16:9 with integer steps, for example 1080/16 = 67, times 9 =
						// 603.
						holderHeight  	= (dw / 16) *9;
						break;     
					case MODE_STRETCH:                                             
						holderWidth     = dw; 
						holderHeight  	= dh;                                           
						break;                                             
					case MODE_ORIGNAL:  			
							// Only a video larger than the view in both dimensions is fitted, at
							// view width and 4:3. Otherwise the video's own size is used.
							if (w > dw && h > dh) {
								holderWidth     = dw; 
								holderHeight    = (dw / 4) * 3;
							} 
							
							else {
								holderWidth     = w; 
								holderHeight    = h;                                              
							} 
						break;
					default:
						break;
				}
				
				if (holder != null) {
    				holder.setFixedSize(holderWidth, holderHeight);
    			}
			} 
			
			catch (Exception e) {}
		}
    }
    
    
    public void setOrientationChange(int orientation) {
    	mOrientation = orientation;
    }
        
    /**
     * Stores the mode and re-fits at once when a player exists. Otherwise startVideoPlayback
     * applies the stored mode.
     */
    public void setVideoMode(int mode) {
    	
    	mScreenMode = mode;
    	
    	if (holder!=null && mMediaPlayer!=null) {
	    	  handler_surface.post(new Runnable() {
	
	    		public void run() {
	    				arrangeVideo();
	    			}
	    		});
    	}
    }
    
    /**
     * Reads the device model and OS release for the User-Agent.
     */
    private void GetDeviceInfo() {
    	
        String strVersion          = Build.VERSION.RELEASE;
        mdeviceVersion             = strVersion;
        mdeviceModel               = Build.MODEL;
        
        if (strVersion.length() > 3)
        	strVersion = strVersion.substring(0, 3);
    }
    
    /**
     * Returns the overlay margin in pixels by density bucket: 10 up to hdpi, 16 at xhdpi, 20 at
     * xxhdpi, 48 at 640 dpi and 20 for any other density.
     */
    public int getGapDensty() {
    	
    	int ngap            = 0;
    	int density			= mContext.getResources().getDisplayMetrics().densityDpi;
    	
    	switch (density) {
    		case DisplayMetrics.DENSITY_HIGH:
    			ngap = 10;
    			break;
    		case DisplayMetrics.DENSITY_MEDIUM:
    			ngap = 10;
    			break;
    		case DisplayMetrics.DENSITY_LOW:
    			ngap = 10;
    			break;
    		case DisplayMetrics.DENSITY_XHIGH:
    			ngap = 16;
    			break;
    		case DisplayMetrics.DENSITY_XXHIGH:
    			ngap = 20;
    			break;
    		case 640:
    			ngap = 48;
    			break;
    		default:
    			ngap = 20;
    			break;
    		}
    	
    		return ngap;
    }
    
    /**
     * Loads the click image asset for the density bucket. Up to hdpi uses the "high" file, xhdpi
     * uses "exhigh", and everything else uses "exxhigh". Returns null when any step throws.
     */
    public Drawable getDefaultImage() {
    	
    	AssetManager asset           = mContext.getAssets();
    	InputStream is               = null;
    	Drawable d                   = null;
    	
    	try {				
		    	int density					 = mContext.getResources().getDisplayMetrics().densityDpi;
		    	
		    	switch (density) {
			    	case DisplayMetrics.DENSITY_HIGH:
			    		is =  asset.open("left_adclick_high.png");	
			    		break;
			    	case DisplayMetrics.DENSITY_MEDIUM:
			    		is =  asset.open("left_adclick_high.png");	
			    		break;
			    	case DisplayMetrics.DENSITY_LOW:
			    		is =  asset.open("left_adclick_high.png");	
			    		break;
			    	case DisplayMetrics.DENSITY_XHIGH:
			    		is =  asset.open("left_adclick_exhigh.png");	
			    		break;
			    	case DisplayMetrics.DENSITY_XXHIGH:
			    		is =  asset.open("left_adclick_exxhigh.png");	
			    		break;
			    	default:
			    		is =  asset.open("left_adclick_exxhigh.png");
			    		break;
		    	}
		    			    	
		    	BitmapFactory.Options options = new BitmapFactory.Options();
				
				// Decoding treats the asset as 160 dpi and scales it to the device density. For
				// example, a 50 px asset at 320 dpi decodes to 100 px.
				options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
				options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
				options.inScaled = true;
				
		    	Bitmap bitmap           = BitmapFactory.decodeStream(is, null, options);	
		    	d						= new BitmapDrawable(bitmap);
		    	is.close();
		    	bitmap					= null;
				
    	} 
    	
    	catch (Exception e) {

    	}
    	
    	return d;
    }
    
    /**
     * Loads the countdown image for a count and density. -1 gives the skip image, 1 to 10 give
     * their number, and other counts use the 10 image. For example, xhdpi with count 3 opens
     * count_3_exhigh.png. Returns null when any step throws.
     */
    public Drawable getCountImage(int nCount) {
    	
    	AssetManager asset           = mContext.getAssets();
    	InputStream is               = null;
    	Drawable d                   = null;
    	
    	try {
		    	int density						 = mContext.getResources().getDisplayMetrics().densityDpi;
		    	
		    	switch (density) {
			    	case DisplayMetrics.DENSITY_HIGH:
			    	case DisplayMetrics.DENSITY_MEDIUM:
			    	case DisplayMetrics.DENSITY_LOW:
			    		switch (nCount) {
			    			case -1:
			        			is =  asset.open("count_skip_high.png");	
			        			break;
			        		case 1:
			        			is =  asset.open("count_1_high.png");	
			        			break;
			        		case 2:
			        			is =  asset.open("count_2_high.png");	
			        			break;
			        		case 3:
			        			is =  asset.open("count_3_high.png");	
			        			break;
			        		case 4:
			        			is =  asset.open("count_4_high.png");
			        			break;
			        		case 5:
			        			is =  asset.open("count_5_high.png");
			        			break;
			        		case 6:
			        			is =  asset.open("count_6_high.png");
			        			break;
			        		case 7:
			        			is =  asset.open("count_7_high.png");	
			        			break;
			        		case 8:
			        			is =  asset.open("count_8_high.png");	
			        			break;
			        		case 9:
			        			is =  asset.open("count_9_high.png");	
			        			break;	
			        		case 10:
			        			is =  asset.open("count_10_high.png");	
			        			break;
			        		default:
			        			is =  asset.open("count_10_high.png");	
				            	break;	
			    		}
			    		break;
			    	case DisplayMetrics.DENSITY_XHIGH:
			    		switch (nCount) {
			    			case -1:
			        			is =  asset.open("count_skip_exhigh.png");	
			        			break;
			        		case 1:
			        			is =  asset.open("count_1_exhigh.png");	
			        			break;
			        		case 2:
			        			is =  asset.open("count_2_exhigh.png");	
			        			break;
			        		case 3:
			        			is =  asset.open("count_3_exhigh.png");	
			        			break;
			        		case 4:
			        			is =  asset.open("count_4_exhigh.png");
			        			break;
			        		case 5:
			        			is =  asset.open("count_5_exhigh.png");
			        			break;
			        		case 6:
			        			is =  asset.open("count_6_exhigh.png");
			        			break;
			        		case 7:
			        			is =  asset.open("count_7_exhigh.png");	
			        			break;
			        		case 8:
			        			is =  asset.open("count_8_exhigh.png");	
			        			break;
			        		case 9:
			        			is =  asset.open("count_9_exhigh.png");	
			        			break;	
			        		case 10:
			        			is =  asset.open("count_10_exhigh.png");	
			        			break;
			        		default:
			        			is =  asset.open("count_10_exhigh.png");	
				            	break;	
			    		}
			    		break;
			    	case DisplayMetrics.DENSITY_XXHIGH:
			    		switch (nCount) {
			    			case -1:
			        			is =  asset.open("count_skip_exxhigh.png");	
			        			break;
			        		case 1:
			        			is =  asset.open("count_1_exxhigh.png");	
			        			break;
			        		case 2:
			        			is =  asset.open("count_2_exxhigh.png");	
			        			break;
			        		case 3:
			        			is =  asset.open("count_3_exxhigh.png");	
			        			break;
			        		case 4:
			        			is =  asset.open("count_4_exxhigh.png");
			        			break;
			        		case 5:
			        			is =  asset.open("count_5_exxhigh.png");
			        			break;
			        		case 6:
			        			is =  asset.open("count_6_exxhigh.png");
			        			break;
			        		case 7:
			        			is =  asset.open("count_7_exxhigh.png");	
			        			break;
			        		case 8:
			        			is =  asset.open("count_8_exxhigh.png");	
			        			break;
			        		case 9:
			        			is =  asset.open("count_9_exxhigh.png");	
			        			break;	
			        		case 10:
			        			is =  asset.open("count_10_exxhigh.png");	
			        			break;
			        		default:
			        			is =  asset.open("count_10_exxhigh.png");	
				            	break;	
			    		}
			    		break;
			    	// 640 dpi and any other unlisted density use the same "exxhigh" files as
			    	// xxhdpi.
			    	case 640:
			    		switch (nCount) {
			    			case -1:
			        			is =  asset.open("count_skip_exxhigh.png");	
			        			break;
			        		case 1:
			        			is =  asset.open("count_1_exxhigh.png");	
			        			break;
			        		case 2:
			        			is =  asset.open("count_2_exxhigh.png");	
			        			break;
			        		case 3:
			        			is =  asset.open("count_3_exxhigh.png");	
			        			break;
			        		case 4:
			        			is =  asset.open("count_4_exxhigh.png");
			        			break;
			        		case 5:
			        			is =  asset.open("count_5_exxhigh.png");
			        			break;
			        		case 6:
			        			is =  asset.open("count_6_exxhigh.png");
			        			break;
			        		case 7:
			        			is =  asset.open("count_7_exxhigh.png");	
			        			break;
			        		case 8:
			        			is =  asset.open("count_8_exxhigh.png");	
			        			break;
			        		case 9:
			        			is =  asset.open("count_9_exxhigh.png");	
			        			break;	
			        		case 10:
			        			is =  asset.open("count_10_exxhigh.png");	
			        			break;
			        		default:
			        			is =  asset.open("count_10_exxhigh.png");	
				            	break;	
			    		}
			    		break;
			    	default:
		        		switch (nCount) {
			    			case -1:
			        			is =  asset.open("count_skip_exxhigh.png");	
			        			break;
			        		case 1:
			        			is =  asset.open("count_1_exxhigh.png");	
			        			break;
			        		case 2:
			        			is =  asset.open("count_2_exxhigh.png");	
			        			break;
			        		case 3:
			        			is =  asset.open("count_3_exxhigh.png");	
			        			break;
			        		case 4:
			        			is =  asset.open("count_4_exxhigh.png");
			        			break;
			        		case 5:
			        			is =  asset.open("count_5_exxhigh.png");
			        			break;
			        		case 6:
			        			is =  asset.open("count_6_exxhigh.png");
			        			break;
			        		case 7:
			        			is =  asset.open("count_7_exxhigh.png");	
			        			break;
			        		case 8:
			        			is =  asset.open("count_8_exxhigh.png");	
			        			break;
			        		case 9:
			        			is =  asset.open("count_9_exxhigh.png");	
			        			break;	
			        		case 10:
			        			is =  asset.open("count_10_exxhigh.png");	
			        			break;
			        		default:
			        			is =  asset.open("count_10_exxhigh.png");	
				            	break;	
			    		}
			    		break;
		    	}
		    	
		    	BitmapFactory.Options options = new BitmapFactory.Options();
				
				options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
				options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
				options.inScaled = true;
             	
		    	Bitmap bitmap           = BitmapFactory.decodeStream(is, null, options);	
		    	d						= new BitmapDrawable(bitmap);	
		    	is.close();
		    	bitmap					= null;
    	} 
    	
    	catch (Exception e) {

    	}
    	
    	return d;
    }
        
    /**
     * Builds a click-through URL from strURL plus ad-ID, device and random parameters. For
     * example, getSec(7) with an empty param gives the click API, "&sec=7", then those parameters.
     */
    private String getClickTag(String strURL, String param) {
    	
    	String tag = "";
    	String strParam = "";
    
    	if (param!=null && param.length()>0) {
    		
    		// The param value is appended URL-encoded, after the ad-ID and device parameters. The
    		// random parameter always comes last.
    		strParam			= ShareUtil.getGoogleAdvertiseIDParameter(mContext) +ShareUtil.getInstance().getDeviceInfo(mContext, "4") + "&randing_url=" + Uri.encode(param) + ShareUtil.getInstance().getRandParam();
    	}
    	
    	else 
    		strParam			= ShareUtil.getGoogleAdvertiseIDParameter(mContext) + ShareUtil.getInstance().getDeviceInfo(mContext, "4") + ShareUtil.getInstance().getRandParam();
		
		tag				= strURL + strParam;
    	return tag;
    }
    
    /**
     * Fire-and-forget tracking GET on its own thread with the same User-Agent and 5-second
     * timeouts. Only the status is requested and the body is never read. Failures are ignored.
     * bparam true appends the ad-ID and device parameters.
     */
    public void SendRequestAd_Server(final String strURL, final boolean bparam) {
		
		new Thread() {
			public void run() {
				
				try 
				{
					GetDeviceSerialNumber();
					String strParam                 = "";
					
					if (bparam)
						strParam 			= ShareUtil.getGoogleAdvertiseIDParameter(mContext) + ShareUtil.getInstance().getDeviceInfo(mContext, "4") ;
					
					URL Url 				= new URL(strURL + strParam);
					
					HttpURLConnection connection  = (HttpURLConnection) Url.openConnection();
				 	
					if (connection != null)
    				{						
    					String strAgent = ""; 
    					
    					strAgent = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS;
    					
    					strAgent = strAgent +" MezzoSDKVer=1.0";
    					connection.setRequestProperty("User-Agent", strAgent);
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						
						connection.getResponseCode();
						
						connection.disconnect();
    				}
				}
				
				catch (Exception e) {
				}
			}
		}.start();
	}
    
  //Phone Listener
	public class MyPhoneStateListener extends PhoneStateListener {
		/**
		 * Only records the incoming-call reason for onResume. Playback is left as it is.
		 */
		public void onCallStateChanged(int state, String incomingNumber) {
			
			if (state == TelephonyManager.CALL_STATE_RINGING) {
	    		m_nResonCode = MAN_PLAYER_INCOMING_CALL;
	    	}
		}
	}    
	
	//Image
    public void getLogoIconImage(String url) {
		
    	if (url.length() > 0) {
    		 final String urlStr      = url; 
    		 Thread thread = new Thread(new Runnable() {
    	            public void run() {
    	                try {
    	                	URL url      = new URL(urlStr);   
    	                	Object content = url.getContent();    
    	                	
    	                    InputStream is = (InputStream) content;
    	                	
    	                    BitmapFactory.Options options = new BitmapFactory.Options();
    						options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
    						options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
    						options.inScaled = true;
                        	
    						Bitmap bitmap            = BitmapFactory.decodeStream(is, null, options);          
    						
    						if (bitmap != null) {  
    							adLogoIcon					= new BitmapDrawable(bitmap); 
    							
    							Message msg                 = postHandler.obtainMessage();   
    					        postHandler.sendMessage(msg); 
    						}   
    						is.close();

    	                } 
    	                
    	                catch (Exception e) {   
    	                	System.out.println(e);    
    	                	e.printStackTrace();    
    	                }   
    	            }
    	        });
    	        thread.start();
    	}
    }
	
	/**
	 * Runs on the thread that created the view, where it puts the downloaded logo into the
	 * ImageView.
	 */
	private Handler postHandler = new Handler()   
    {   
        public void handleMessage(Message msg)   
        {       
        	m_imgLogo.setImageDrawable(adLogoIcon); 
            
            invalidate();  
        }   
    }; 
    
    //View
	private void selfDestoryPlayer() {
		
		if ((ViewGroup)getParent() != null) {
			 ((ViewGroup)getParent()).removeView(this);
		}
	}
	
	/**
	 * Meant to be called when the host resumes. It reports the last finish reason, for example 3
	 * after a click opened a browser, or -1 if nothing set one.
	 */
	public void onResume() {
		if (mManPlayerListner != null) {
    		mManPlayerListner.onManPlayerReceive(ManAfricaVideoPlayer.this, m_nResonCode);
    	}
	}
	/**
	 * The host's pause, destroy and back calls each remove the view only while a player exists.
	 */
	public void onPause() {
		if (mMediaPlayer != null) {
            selfDestoryPlayer();
        }
	}
	public void onDestory() {
		if (mMediaPlayer != null) {
            selfDestoryPlayer();
        }
	}
	
	public void onBackPressed() {
		if (mMediaPlayer != null) {
            selfDestoryPlayer();
        }
	}
	
	/**
	 * Waits 1000 ms so the view has its new size after rotation before the surface is re-fit.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (holder!=null && mMediaPlayer!=null) {
			Runnable runable = new Runnable() {
    			public void run() {
    				arrangeVideo();
    			}
    		};
    		
    		handler_surface.postDelayed(runable, 1000);
		}

	}
	
	/**
	 * Recycles the bitmap behind an ImageView's drawable and detaches the drawable's callback.
	 */
	private void recycleBitmap(ImageView iv) {
	   	 if (iv != null) {	    		 
	   		 Drawable d = iv.getDrawable();
	   		
	    		if (d != null) {
	    			
	    			if (d instanceof BitmapDrawable) {
	    				Bitmap b = ((BitmapDrawable)d).getBitmap();
	    				
	    				if (b  != null) {
	    					b.recycle();
	    				}
	    			}
	    			
	    			d.setCallback(null);
	    		}
	    	}
    }
	
	private void AdClickOption() {
		 // click_option must be numeric when present, or parseInt throws. 1 and any unknown value
		 // ping click_api and csec, then open randing_url. 2 pings csec and opens click_api with
		 // sec and device parameters. 3 does the same as 2 and adds &randing_url=.
		 if(click_option!=null && click_option.length()>0) {
			 
			 final int nopt     = Integer.parseInt(click_option);
			 // The second sent with click pings, taken from getPlayerSecond.
			 int nSecond = getPlayerSecond();
			
			 switch (nopt) {
			   	 case 1:
			   		 if(mClickURI!=null&&mClickURI.length()>0) {
			   			 // Pings the click API with the current second, for example mClickURI +
			   			 // "&sec=7" plus parameters.
			   			 SendRequestAd_Server(getSec(nSecond), true);
			   		 }
			   	   
			   	 	 if (mCsec_api!=null&&mCsec_api.length()>0) {
			   		 	 SendRequestAd_Server(getCsec(nSecond), true);
			   	 	 }
			   	   
			   	 	 if(mRanding_url!=null&&mRanding_url.length()>0) {
			   		 	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mRanding_url));
			   		 	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			   		 	mContext.startActivity(intent);
			   	 	 }			   	 
			   	 	 break;
			   	 	 
			   	 case 2: 
			   		 if (mCsec_api!=null&&mCsec_api.length()>0) {
				   		 SendRequestAd_Server(getCsec(nSecond), true);
				   	 }
				   	   
			   		 if(mClickURI!=null&&mClickURI.length()>0) {
			   			// The browser opens the click API URL itself, so that request both records
			   			// the click and leads to the landing page.
			   			String rand_url = getClickTag(getSec(nSecond), "");
				   		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
				   		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				   		mContext.startActivity(intent);
			   		 }			   	 
			   		 break;
			   		 
			   		 
			   	 case 3: 
			   		 if (mCsec_api!=null&&mCsec_api.length()>0) {
				   		 SendRequestAd_Server(getCsec(nSecond), true);
				   	 }
				   	   
			   		 if(mClickURI!=null&&mClickURI.length()>0) {
			   			String rand_url = getClickTag(getSec(nSecond), mRanding_url);
				   		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
				   		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				   		mContext.startActivity(intent);
			   		 }			   	 
			   		 break; 
			   		 
			   	 default:
			   		if(mClickURI!=null&&mClickURI.length()>0) {
			   			SendRequestAd_Server(getSec(nSecond), true);
			   		}
			   	   
			   	 	if (mCsec_api!=null&&mCsec_api.length()>0) {
			   		 	SendRequestAd_Server(getCsec(nSecond), true);
			   	 	}
			   	   
			   	 	if(mRanding_url!=null&&mRanding_url.length()>0) {
			   		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mRanding_url));
			   		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			   		 mContext.startActivity(intent);
			   	 	}
			   	 
			   	 	break;
		 	 }   
    	 }
	}
	
	/**
	 * The current play second. It falls back to the skip limit when there is no player or playback
	 * is still under one second, for example 5 for a click at 0.4 s with a 5-second skip.
	 */
	public int getPlayerSecond() {
		int second = 0;
		
		if (mMediaPlayer!=null) {
				  int currentPosition = mMediaPlayer.getCurrentPosition();  
				  second = currentPosition / 1000;
		}
		
		if (second > 0) return second;	
		else return m_nlimtSec;
	}
	
	/**
	 * Builds "&s_key=" followed by a new random UUID, so each ad request gets its own key.
	 */
	public String getUniqueKey() {
		String key = "";
		UUID uuid = UUID.randomUUID();
		key = uuid.toString();
		return "&s_key=" + key;
	}
	
	/**
	 * Appends the second to the progress API, for example 10 gives mQsec_api + "&sec=10". getCsec
	 * and getSec do the same for the close and click APIs.
	 */
	public String getQsec(int second) {
		
		String strSecond = Integer.toString(second);
		strSecond   = "&sec=" + strSecond;
		return mQsec_api + strSecond;
	}
	
	public String getCsec(int second) {
		
		String strSecond = Integer.toString(second);
		strSecond   = "&sec=" + strSecond;
		return mCsec_api + strSecond;
	}
	
	public String getSec(int second) {
		
		String strSecond = Integer.toString(second);
		strSecond   = "&sec=" + strSecond;
		return mClickURI + strSecond;
	}
}
