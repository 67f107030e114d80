/*
 * Plays one video ad inside a RelativeLayout: it fetches the ad's JSON description over HTTP,
 * plays the movie on a SurfaceView with MediaPlayer, and sends tracking requests while it plays.
 * The host calls initalize with the app and window IDs, then showAd. showAd checks them and the
 * network, and SendRequestVideoInfo then fetches on a worker thread, fills the ad fields, and
 * posts initView through handler. initView registers the surface callback whose surfaceCreated
 * calls playVideo. Playback starts only after both onPrepared and onVideoSizeChanged have set
 * their flags. Skip, completion, error and the host's onPause remove the view from its parent, and
 * onDetachedFromWindow then releases the player, listeners and bitmaps.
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
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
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
import android.widget.TextView;

import com.dorretec.android.listner.ManVideoPlayerErrorListener;
import com.dorretec.android.listner.ManVideoPlayerListener;
import com.dorretec.android.listner.ManVideoPlayerListenerStart;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.util.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

public class ManVideoPlayer extends RelativeLayout implements OnBufferingUpdateListener,
															  OnErrorListener,
															  OnCompletionListener,
															  OnPreparedListener,
		                                                      OnVideoSizeChangedListener,
															  SurfaceHolder.Callback {
	/**
	 * Log tag passed to Logger.print for every request URL.
	 */
	private String mTag							= "ManVideoPlayer";
	private Context mContext 					= null;
	/**
	 * Base of the metadata request; SendRequestVideoInfo appends "/" plus the app and window IDs
	 * and a query string.
	 */
	private final String URL_VIDEO				= ShareUtil.Domain+"/movie.mezzo";
	/**
	 * Set only by onVideoSizeChanged from the decoder's report, and reset to 0 by doCleanUp.
	 */
	private int mVideoWidth;
    private int mVideoHeight;
	/**
	 * These two flags are the gates for playback: onPrepared sets the first and onVideoSizeChanged
	 * the second, and whichever callback arrives second calls startVideoPlayback.
	 */
	private boolean mIsVideoReadyToBePlayed 	= false;
	private boolean mIsVideoSizeKnown			= false;
	private boolean mIsPrepared					= false;
	
	/**
	 * Non-null means a player exists; onPause, onBackPressed, onDestory, isPlaying and the resize
	 * paths use this as their test for an active ad.
	 */
	private MediaPlayer mMediaPlayer			= null ;
	private SurfaceView mPreview;
	/**
	 * Surface holder of mPreview, assigned in initView; while it is null the resize paths do
	 * nothing.
	 */
	private SurfaceHolder holder;
	
	private NetWork network 					= null;
	
	/**
	 * The fields below are written by the metadata worker thread from the JSON response and are
	 * read later on the UI side by playback, clicks and tracking.
	 */
	private String mVersion         			= "";
	private String mCmp_no			    		= "";
	private String mAds_no			   			= "";
	private String mImg_no			    		= "";
	private String mVideoURI		    		= "";
	private String mClickURI		    		= "";
	private String mRanding_url					= "";
	private String mImps_api   					= "";
	private String mView_api					= "";
	private String mSec_api     				= "";
	private String mTnt_api     				= "";
	private String mQsec_api    				= "";
	private String mCsec_api    				= "";
    private String mClickType   				= "";
	/**
	 * Icon URL chosen by screen density from small_icon, big_icon or hd_icon; initView downloads
	 * it when it is non-empty.
	 */
	private String mLogoImgPath					= "";
	/**
	 * Set by the logo download thread and then shown by postHandler; the logo's click listener
	 * ignores taps while this is still null.
	 */
	private Drawable adLogoIcon 				= null;
	
	private int transCurPosition				= -1;
	private ImageView imgVol 					= null;
	private TextView textCnt					= null;
	private ProgressBar progressbar_buffer 		= null;
	
	/**
	 * handler delivers listener callbacks and initView; handler_surface runs arrangeVideo;
	 * mtHandler makes only the first, 200 ms post of mRunnable, and later reposts go through
	 * mPreview.
	 */
	private Handler handler						= new Handler();
	private Handler handler_surface				= new Handler();
	private Handler mtHandler 					= new Handler();	
	private int mOrientation					= Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Starting sizing mode, applied by startVideoPlayback through setVideoMode and arrangeVideo.
	 */
	private int mScreenMode						= ManVideoPlayer.MODE_WIDE;
	private int mdensity						= 0;
	/**
	 * When non-empty this must be an integer string, since AdClickOption passes it to
	 * Integer.parseInt; 1, 2 and 3 pick a click behaviour and any other number behaves like 1.
	 */
	private String click_option					= "";
	/**
	 * Set by setCateContent; a non-empty m_Cate adds "&"+m_Cate+"="+m_Cate_content to the metadata
	 * query, and m_Cate_content also picks the test URI in setTestPlayRtsp.
	 */
	private String m_Cate 						= "";
	private String m_Cate_content				= "";
	/**
	 * Skip button and countdown; the polling task replaces its background image on each tick of
	 * the skip-enabled branch.
	 */
	private LinearLayout mcount_layout 			= null;
	
	/**
	 * Polling task built by startVideoPlayback; it is kept in this field so doCleanUp, setPause
	 * and setRestart can remove or repost it.
	 */
	private Runnable mRunnable					= null;
	
	/**
	 * Sizing modes read by arrangeVideo: NORMAL is full width at 4:3, WIDE full width at 16:9,
	 * STRETCH the whole view, ORIGNAL the video's own size unless it is larger than the view on
	 * both axes.
	 */
	public static final int MODE_NORMAL 		= 0;
	public static final int MODE_WIDE 			= 1;
	public static final int MODE_STRETCH		= 2;
	public static final int MODE_ORIGNAL		= 3;
	
	//Man Manager Play Status 
	public static final int MAN_PLAYER_SUCCESS 					= 0;
	/**
	 * Negative codes say why an ad could not be loaded; 0 reports a successful metadata fetch, and
	 * 1 to 5 report how playback ended.
	 */
	public static final int NETWORK_ERROR 			   			= -100;
	public static final int MAN_SERVER_ERROR 					= -200;
	public static final int MAN_API_TYPE_ERROR 				 	= -300;
	public static final int MAN_APP_ID_ERROR 			 	 	= -400;
	public static final int MAN_WINDOW_ID_ERROR 			 	= -500;
	public static final int MAN_ID_BAD 					    	= -600;
	public static final int MAN_ID_NO_AD 						= -700;
	public static final int MAN_ETC_ERROR 						= -800;
	public static final int MAN_PLAYER_FINISH_OTHER_REASON		= -1;
	public static final int MAN_PLAYER_COMPLETE 				= 1;
	public static final int MAN_PLAYER_SKIP 					= 2;
	public static final int MAN_PLAYER_ADCLICK 					= 3;
	public static final int MAN_PLAYER_INCOMING_CALL   			= 4;
	public static final int MAN_PLAYER_DESTORY				    = 5;

	/**
	 * Skip threshold in seconds, parsed from the "skip" field; 0 or less turns off the skip
	 * countdown, and getPlayerSecond uses it as a fallback value.
	 */
	public int  m_nlimtSec						   				= 0;
	public int	m_nRemainCount							       	= -1;		
	/**
	 * Last five-second mark already reported, so each mark is sent once even though the polling
	 * task runs about every 150 ms.
	 */
	public int	m_nFiveMultiple							    	= 0;
	  
	private String m_strOsversion 								= null;
	private String m_strDeviceID								= null;
	/**
	 * Sent as the os= query parameter of the metadata request.
	 */
	private final String m_strOS								= "3";
	
	private String mUserAge										= "";
    private String mUserGender							        = "";
    
	private String mdeviceVersion			                    = "";
	private String mdeviceModel				                    = "";
	/**
	 * Part of the User-Agent header built for every request.
	 */
	private String mdeviceOS								    = "Android OS";

	/**
	 * Set only by initalize when both IDs are non-empty; showAd refuses to run while either one is
	 * empty.
	 */
	private String mWindowID									= "";
	private String mAppID									    = "";
	/**
	 * Raw "skip" value from the response; startVideoPlayback parses it with Integer.parseInt, so
	 * it must be empty or numeric.
	 */
	private String m_limitSecond 							    = "";
	
	/**
	 * Becomes true once the playback position reaches m_nlimtSec; until then taps on the countdown
	 * are ignored.
	 */
	private boolean mbSkipStatus							    = false;
	private boolean mbCheckRequestViewAPI						= false;
	/**
	 * Set once playback has started, so the second gate callback cannot start it again.
	 */
	private boolean mbStartMediaPlay							= false;
	private boolean mbTouchMode									= false;
	
	/**
	 * Logo and left click image; both stay hidden until the playback position passes zero.
	 */
	private ImageView m_imgLogo									= null; 
	private ImageView m_left_adClick 							= null;
	
	private ManVideoPlayerListener mManPlayerListner			        = null;
	private ManVideoPlayerErrorListener mManPlayerErrorListner			= null;
	private ManVideoPlayerListenerStart mManPlayerStartListner			= null;
	
	/**
	 * Registered for call-state changes in initView and unregistered in finalize.
	 */
	private TelephonyManager tm									= null;
	private MyPhoneStateListener phoneStateListener				= null;
	
	/**
	 * Last end reason, reported to the host by onResume; it stays -1
	 * (MAN_PLAYER_FINISH_OTHER_REASON) until a click, an incoming call or completion sets it.
	 */
	private int m_nResonCode								    = -1;
	/**
	 * Clip length in whole seconds rounded up, sent by onCompletion as the final sec value; for
	 * example, a 15200 ms clip gives 16.
	 */
	private int m_dComplete                                     = 0;
	
	/**
	 * Both constructors create the NetWork helper that showAd uses to check connectivity.
	 */
	public ManVideoPlayer(Context context) {
		super(context);
		mContext = context;
		network=new NetWork(mContext);
	}
	public ManVideoPlayer(Context  context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		network=new NetWork(mContext);
		
	}
	/**
	 * Both IDs must be non-empty; otherwise the stored IDs stay as they were and the listener gets
	 * MAN_APP_ID_ERROR on the caller's thread.
	 */
	public void initalize(String appID,String windowID){
		if(appID!=null && appID.length()>0 && windowID!=null && windowID.length()>0) 
		{
			mWindowID=windowID;
			mAppID=appID;		
		}else{
			//Man Player Listener
			if(mManPlayerListner!=null) mManPlayerListner.onManPlayerReceive(this, ManVideoPlayer.MAN_APP_ID_ERROR);
		}
	}
	/******************************************************************************************
	 *
	 * Show Advertise
	 */
	public  void showAd(){
		
		// Calling showAd again releases the current player and stops the call-state listener
		// before the new request; the old overlay views stay until initView calls removeAllViews.
		if(mMediaPlayer!=null){
			finalize();
		}
		
		// The IDs are checked again here because initalize may not have been called, or may have
		// rejected its input.
		if(mAppID==null || mAppID.length() <= 0 || mWindowID==null || mWindowID.length() <=0) 
		{
			//Man Player Listener
			if(mManPlayerListner!=null) mManPlayerListner.onManPlayerReceive(this, ManVideoPlayer.MAN_APP_ID_ERROR);
			
			return;
		}
		//Check NetWork Connected
		if(!network.IsNetWorkConnected())
		{
			//Man Player Listener
			if(mManPlayerListner!=null) mManPlayerListner.onManPlayerReceive(this, ManVideoPlayer.NETWORK_ERROR);
			
			return;
		}
		
		//Get Device Info
		GetDeviceInfo();
		
		//Man Player Listener Start
		if(mManPlayerStartListner!=null) mManPlayerStartListner.onReceiveRunningStart(this, ManVideoPlayer.MAN_PLAYER_SUCCESS);
		
		//Send Request Video Info
		SendRequestVideoInfo(mAppID,mWindowID);
		
	}
	/**
	 * Shared teardown, run by showAd and onDetachedFromWindow; because it overrides
	 * Object.finalize, the runtime may also run it when the object is collected.
	 */
	@Override protected void finalize() {
		
		//Destory Player
		releaseMediaPlayer();
		// Resetting the gates and removing the polling task here means that a later playVideo
		// starts from a clean state.
		doCleanUp();
		
		if(tm!=null)
		{
			if(phoneStateListener !=null)
			{
				// LISTEN_NONE removes this listener from the telephony service.
				tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
		}
			
	}
	/**
	 * A null argument is ignored and keeps the previous listener, whereas
	 * setManVideoPlayerStartListner accepts null and clears its listener.
	 */
	public void setManVideoPlayerListner(ManVideoPlayerListener mpListner)
	{
		if(mpListner!=null)
		{
			this.mManPlayerListner=mpListner;
		}
	}
	public void setManVideoPlayerErrorListner(ManVideoPlayerErrorListener mpErrorListner)
	{
		if(mpErrorListner!=null)
		{
			this.mManPlayerErrorListner=mpErrorListner;	
		}
	}
	public void setManVideoPlayerStartListner(ManVideoPlayerListenerStart listener)
	{
		this.mManPlayerStartListner=listener;
	}
	
	/**
	 * Builds the overlay on the UI thread after a successful fetch; the surface callback
	 * registered here is what eventually calls playVideo.
	 */
	public void initView(){
		
		// A second ad on the same view replaces the first one's layout.
		removeAllViews();
		// Full-size black container for all the children; gravity centring is set on it further
		// down.
		RelativeLayout blayout = new RelativeLayout(mContext);
		blayout.setId(1);
		RelativeLayout.LayoutParams bparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		blayout.setLayoutParams(bparams);
		blayout.setBackgroundColor(Color.BLACK);	
		
		// The preview starts at wrap-content size centred in the container; arrangeVideo later
		// fixes the surface size through holder.setFixedSize.
		mPreview 				= new SurfaceView(mContext);
		RelativeLayout.LayoutParams gpr = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    gpr.addRule(RelativeLayout.CENTER_IN_PARENT);
	    
	    holder = mPreview.getHolder();
	    // Registering this view as the callback makes surfaceCreated, and through it playVideo,
	    // run once the surface exists.
	    holder.addCallback(this);
	    // Push buffers let MediaPlayer render into the surface on older platform versions; newer
	    // versions set the type on their own.
	    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);        	   
	    
	    mPreview.setFocusable(true);
	    mPreview.setFocusableInTouchMode(true);
	    mPreview.requestFocus();
	    
		// Centred spinner shown while the movie loads; startVideoPlayback hides it.
		progressbar_buffer = new ProgressBar(mContext,null,android.R.attr.progressBarStyle);
		
		RelativeLayout.LayoutParams pgrams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    pgrams.addRule(RelativeLayout.CENTER_IN_PARENT);
	    
	    // Bottom-left placement for the left click image, with a density-dependent margin from
	    // getGapDensty.
	    RelativeLayout.LayoutParams pgram = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    pgram.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pgram.addRule(RelativeLayout.ALIGN_PARENT_LEFT);	
		pgram.bottomMargin=getGapDensty();
		
		// The left click image loads its bitmap from assets at once but stays hidden until
		// playback starts.
		m_left_adClick = new ImageView(mContext);
		m_left_adClick.setImageDrawable(getDefaultImage());
		m_left_adClick.setVisibility(View.GONE);
		
		// Top-right placement for the logo, with density-dependent margins.
		RelativeLayout.LayoutParams pgram3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		pgram3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pgram3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pgram3.topMargin=getGapDensty();
		pgram3.rightMargin=getGapDensty();
		
		// The logo starts with no drawable; postHandler fills it after the icon download finishes.
		m_imgLogo = new ImageView(mContext);
		m_imgLogo.setImageDrawable(null);
		m_imgLogo.setVisibility(View.GONE);
		m_imgLogo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				if(adLogoIcon!=null){ 
					AdClickOption();					
					//return to app
					m_nResonCode = ManVideoPlayer.MAN_PLAYER_ADCLICK;
				}
			}
		});
		
		// The countdown starts with the "5" image and stays hidden; only the skip-enabled polling
		// branch makes it visible.
		mcount_layout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mcount_layout.setLayoutParams(lparam);
		mcount_layout.setBackgroundDrawable(getCountImage(5));
		mcount_layout.setGravity(Gravity.CENTER);
		mcount_layout.setVisibility(View.GONE);
		
		// Bottom-right placement for the countdown/skip button.
		RelativeLayout.LayoutParams pgram2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		pgram2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pgram2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	
		pgram2.bottomMargin=getGapDensty();
		pgram2.rightMargin=getGapDensty();
		
		RelativeLayout.LayoutParams br = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams gr = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		blayout.setGravity(Gravity.CENTER);
		
		// Children are added in drawing order, so the spinner added last is drawn above the video
		// and the overlays.
		addView(blayout);		
		blayout.addView(mPreview,    gpr);
		blayout.addView(m_left_adClick,  pgram);
		blayout.addView(m_imgLogo,    	pgram3);
		blayout.addView(mcount_layout,   pgram2);	
		blayout.addView(progressbar_buffer,    	pgrams); 
		
		//LeftSevice AdClick
        m_left_adClick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sends click tracking and opens a URL according to click_option; the reason code
				// lets onResume report MAN_PLAYER_ADCLICK when the host comes back.
				AdClickOption();
				m_nResonCode = ManVideoPlayer.MAN_PLAYER_ADCLICK;
			}
		});
        
        //Skip Button
        mcount_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Taps before the threshold do nothing; after it, the listener hears
				// MAN_PLAYER_SKIP before the view removes itself.
				if(mbSkipStatus){
					if(mManPlayerListner!=null)
					{
						mManPlayerListner.onManPlayerReceive(ManVideoPlayer.this, ManVideoPlayer.MAN_PLAYER_SKIP);
					}
					// Removing the view triggers onDetachedFromWindow, which releases the player.
					selfDestoryPlayer();
				}
			}
		});
        //Check Incoming Call
        phoneStateListener=new MyPhoneStateListener();
        // Call-state listening starts only here, so calls that ring during the metadata fetch are
        // not recorded.
        tm=(TelephonyManager)mContext.getSystemService(mContext.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener ,  PhoneStateListener.LISTEN_CALL_STATE);
        
        //SDK Logo 
        //Get Logo Image
        if(mLogoImgPath!=null && mLogoImgPath.length() > 0)
        {	
        	// The download starts after the views exist, so m_imgLogo is already set when
        	// postHandler runs.
        	getLogoIconImage(mLogoImgPath);
        }
	 }
	/**
	 * Skip, completion, error and the host's pause all remove the view from its parent, so this is
	 * where their teardown actually happens.
	 */
	@Override
	protected void onDetachedFromWindow() {
		
		//Destory Self
		finalize();	
		// Bitmaps are recycled after the player is released; the recycled views must not be drawn
		// again, and a later initView creates new ones.
		finalizeimage();	
		
		super.onDetachedFromWindow();
	}
	/**
	 * Recycles the countdown background and the bitmaps of both image views, and detaches each
	 * drawable from its view through setCallback(null).
	 */
	private void finalizeimage() {
		
		if(mcount_layout!=null)
		{
			Drawable d = mcount_layout.getBackground();
			 if(d!=null){ 
				 
				 if (d instanceof BitmapDrawable) 
				 { 
					 BitmapDrawable bd = (BitmapDrawable) d;
					 Bitmap b = bd.getBitmap();
					 if (b!=null){
						 b.recycle();
					 }		 
				 }
				 d.setCallback(null);
			 }
		}
		if(m_left_adClick!=null)
		 {
			 recycleBitmap(m_left_adClick);
		 }
		if(m_imgLogo!=null)
		 {
			 recycleBitmap(m_imgLogo);
		 }
	}
	/**
	 * Returns m_strDeviceID as it is stored; the callers in this class discard the result.
	 */
	private String GetDeviceSerialNumber()
	{
		return m_strDeviceID;
	}
	/********************************************************************************************
	 *
	 * Request Video Info
	 */
	private void SendRequestVideoInfo(String appid,String winID){
		
		GetDeviceSerialNumber();	
		
		final 	 StringBuilder html = new StringBuilder();
		
		// An empty m_Cate adds nothing; with m_Cate "cate" and content "7" this gives "&cate=7";
		// setCateContent must not set m_Cate to null, because equals is called on it here.
		String cate=m_Cate.equals("")?"" : ("&"+m_Cate+"="+m_Cate_content);
	
		// The app and window IDs are joined with no separator, so "a1" and "w2" give "/a1w2?",
		// followed by the advertising-ID parameter, "&os=3", the device info and the category.
		final     String strParam = "/"+appid+winID+"?"+ShareUtil.getGoogleAdvertiseIDParameter2(mContext)+"&os="+m_strOS+ShareUtil.getInstance().getDeviceInfo(mContext,"4")+cate;
		
		Logger.print(4, mTag, URL_VIDEO+strParam);
		
		// The request runs on a worker thread because the platform forbids network I/O on the main
		// thread; every listener call from here goes through handler via postReceive or post.
		Thread thread = new Thread() {	
		@Override public void run() {  
		    
	        try { 
	            URL ulrn = new URL(URL_VIDEO+strParam);
	            HttpURLConnection conn = (HttpURLConnection) ulrn.openConnection();
	            if (conn == null) { 
	                return ;
	            }
	         
	            // Built from the fields that GetDeviceInfo fills, so showAd has to call
	            // GetDeviceInfo before this request.
	            String userAgent=mdeviceModel+" "+mdeviceVersion+" "+mdeviceOS+" MezzoSDKVer=1.0";
	            conn.setRequestProperty("User-Agent", userAgent);
	            
	            // A connect or read taking more than 5 s throws, and the catch below reports
	            // MAN_SERVER_ERROR.
	            conn.setConnectTimeout(5000);
	            conn.setReadTimeout(5000);
	            // Only HTTP 200 has its body read; any other status is reported as
	            // MAN_SERVER_ERROR.
	            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { 	     
	    	    
	            	InputStreamReader isr = new InputStreamReader(conn.getInputStream()); 
	                BufferedReader br = new BufferedReader(isr); 
	                while (true) { 
	                	String line = br.readLine(); 
	                	if (line == null) { 
	                		break; 
	                	} 
	                    // The body is rebuilt line by line with "\n" separators before JSON
	                    // parsing.
	                    html.append(line + "\n");
	                } 
	                br.close();
	                	
	            }else{
	            	
	            	//Man Player Listenr
					postReceive(ManVideoPlayer.MAN_SERVER_ERROR);

					conn.disconnect();
		        	return;
                }     
	            conn.disconnect(); 
	        } catch (Exception e) { 
	            
	        	//Man Player Listener
				postReceive(ManVideoPlayer.MAN_SERVER_ERROR);
	        	
				return;
	        } 
	        final String result = html.toString();
            html.delete(0, html.length());
	        // An empty body is treated as a server error.
	        if (result.length() > 0) {
	            try {       
	            	
	                JSONObject json = new JSONObject(result);    
	                // getString throws when a key is missing, so a missing error_code or any
	                // missing field in the success branch ends in the catch and MAN_SERVER_ERROR.
	                String errocode 	= json.getString("error_code");
	               
	                if(errocode!=null && errocode.length() > 0){
	                			
	                	// error_code is compared as a string: "0" is success, "1" to "5" map to
	                	// specific codes, and anything else is a server error.
	                	if(errocode.equalsIgnoreCase("0")) 
	                	{
	                		mVersion        = json.getString("version"); 
	                		mCmp_no         = json.getString("cmp_no"); 
	                		mAds_no			= json.getString("ads_no"); 
	                		mImg_no			= json.getString("img_no");
	                		mVideoURI		= json.getString("movie_api");
		                    mClickURI       = json.getString("click_api");
		                    mRanding_url	= json.getString("randing_url");
		                    mImps_api       = json.getString("imps_api");
		                    mTnt_api		= json.getString("tnt_api");
		                    mQsec_api		= json.getString("qsec_api");
		                    // One random "&s_key=" value is added per response, so the sec=0,
		                    // five-second and completion reports of one ad all carry the same key.
		                    mQsec_api		= mQsec_api+getUniqueKey();
		                        
		                    mCsec_api 		= json.getString("csec_api");
		                    mClickType		= json.getString("click_action_type"); 	
		                    m_limitSecond   = json.getString("skip"); 
	                        
		                    // Density here picks which logo size to download.
		                    mdensity=mContext.getResources().getDisplayMetrics().densityDpi;
			                
		                    click_option            = json.getString("click_option");
		                    
		                  	// ldpi, mdpi and hdpi use small_icon, xhdpi uses big_icon, and xxhdpi
		                  	// and every other density use hd_icon.
		                  	switch (mdensity)
							{
							    case DisplayMetrics.DENSITY_LOW:
							    case DisplayMetrics.DENSITY_MEDIUM:
							    case DisplayMetrics.DENSITY_HIGH:
							    	mLogoImgPath             = json.getString("small_icon");
							    	break;
							    case DisplayMetrics.DENSITY_XHIGH:
							    	mLogoImgPath             = json.getString("big_icon");
								    break;   
							    case DisplayMetrics.DENSITY_XXHIGH:
							    	mLogoImgPath             = json.getString("hd_icon");
							    	break;
							    default:
							    	mLogoImgPath             = json.getString("hd_icon");
							    	break;
							}
		                  	
		                  	// When movie_api is empty, the success branch sends no listener call
		                  	// and builds no view.
		                  	if(mVideoURI!=null && mVideoURI.length() > 0)
                            {
		                  		
		                  		// The screen size in pixels is appended to the movie URL; for a
		                  		// 1080 by 1920 display, "…x" becomes "…x1080/1920".
		                  		Display display =((WindowManager)mContext.getSystemService(mContext.WINDOW_SERVICE)).getDefaultDisplay();
		                  		if(display!=null)
		                  		{
		                  			int with=display.getWidth();
		                  		    int height=display.getHeight();
		                  		    mVideoURI=mVideoURI+with+"/"+height;
		                  		}
		                  		
		                  		// Posted so that the listener, the start report and initView run
		                  		// on the handler's thread, since initView creates views.
		                  		handler.post(new Runnable() {
									
		                  			@Override
									public void run() {
			
		                  				//Man Player Listener
		                  				if(mManPlayerListner!=null) mManPlayerListner.onManPlayerReceive(ManVideoPlayer.this, ManVideoPlayer.MAN_PLAYER_SUCCESS);
										
		                  				// Reports second 0 as soon as the ad is accepted, before
		                  				// the video has loaded.
		                  				if(mQsec_api!=null && mQsec_api.length()>0) SendRequestAd_Server(getQsec(0),true);
		                  					
		                  				initView();
		                  		      
		                  			}
		                  			
								});
                            }

	                    }
	                	else if(errocode.equalsIgnoreCase("1")) 
	                    {
	                		//Man Player Listener
	                		postReceive(ManVideoPlayer.MAN_API_TYPE_ERROR);
	                	
	                    }
	                	else if(errocode.equalsIgnoreCase("2")) 
	                    {
	                		//Man Player Listener
	                		postReceive(ManVideoPlayer.MAN_APP_ID_ERROR);
	                     
	                    }
	                	else if(errocode.equalsIgnoreCase("3")) 
	                    {
	                		//Man Player Listener
	                		postReceive(ManVideoPlayer.MAN_WINDOW_ID_ERROR);
	                		
	                    }
	                	else if(errocode.equalsIgnoreCase("4")) 
	                    {
	                		//Man Player Listener
	                		postReceive(ManVideoPlayer.MAN_ID_BAD);
	                	
	                    }
	                	else if(errocode.equalsIgnoreCase("5")) 
	                    {
	                		//Man Player Listener
	                		postReceive(ManVideoPlayer.MAN_ID_NO_AD);
	                     
	                    }
	                	
	                	else{
	                		//Man Player Listener
	                		postReceive(ManVideoPlayer.MAN_SERVER_ERROR);
                   	 
	                	}
	                }else{
	                	
	                	 //Man Player Listener
	                	postReceive(ManVideoPlayer.MAN_SERVER_ERROR);
                    }
	                    
	            } catch (Exception e) { 
	            	
	            	 //Man Player Listener
	            	postReceive(ManVideoPlayer.MAN_SERVER_ERROR);
	            	
	            	return;
	            } 
	        } else { 
	        	
	        	//Man Player Listener
	        	postReceive(ManVideoPlayer.MAN_SERVER_ERROR);
	        	
				return;
	        }
		}                                                   
		}; 
	
	    thread.start();  
	}

	/**
	 * Lets the worker thread report a code; the listener then runs on the thread whose looper
	 * handler was bound to at construction.
	 */
	private void postReceive(final int code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(mManPlayerListner!=null) mManPlayerListner.onManPlayerReceive(ManVideoPlayer.this, code);
			}
		});
	}

	/**
	 * The size is re-fitted only when a player exists; posting lets the current layout pass finish
	 * before arrangeVideo reads getWidth and getHeight.
	 */
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		if(holder!=null && mMediaPlayer!=null)
    	{
			handler_surface.post(new Runnable() {
				
				@Override
				public void run() {
					//Resize video surface
					arrangeVideo();
				}
			});  	
    	}
	}
	/** 
	 * surfaceChanged 
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int) 
	 */  
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}
	
	/** 
	 * surfaceCreated 
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder) 
	 */  
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// A new player is created only when none exists, so a surface recreated while a player is
		// alive does not start a second one.
		if(holder!=null && mMediaPlayer==null)
		{
			//play Video
			playVideo();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	
	}
	
	
	/**
	 * Reports of 0 width or height are ignored, so only a real size opens the second gate.
	 */
	@Override	
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		System.out.println("onVideoSizeChanged");
        if (width == 0 || height == 0) {
            return;
        }
        mIsVideoSizeKnown 	= true;
        mVideoWidth 		= width;
        mVideoHeight 		= height;
        
        // Playback starts here when onPrepared has already run; otherwise onPrepared starts it.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown&& !mbStartMediaPlay) {
        	System.out.println( mIsVideoReadyToBePlayed + " " + mIsVideoSizeKnown + " " + mbStartMediaPlay);
        	startVideoPlayback();
        }
	}
	/**
	 * Opens the first gate; playback starts here only when the size is already known.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mIsPrepared 				= true;
		mIsVideoReadyToBePlayed 	= true;
		System.out.println( mIsVideoReadyToBePlayed + " " + mIsVideoSizeKnown + " " + mbStartMediaPlay);
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown && !mbStartMediaPlay) {
			startVideoPlayback();
        }
	}
	/**
	 * Sends the final report with m_dComplete as sec (16 for a 15200 ms clip), tells the listener,
	 * then removes the view.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		m_nResonCode = ManVideoPlayer.MAN_PLAYER_COMPLETE;
		
		SendRequestAd_Server(getQsec(m_dComplete),true);
		
		if(mManPlayerListner!=null)
		{
			mManPlayerListner.onManPlayerReceive(ManVideoPlayer.this, ManVideoPlayer.MAN_PLAYER_COMPLETE);
		}
		//Destory Self
		selfDestoryPlayer();
	}
	/**
	 * The raw what and extra codes go to the error listener before the view removes itself;
	 * returning false tells MediaPlayer that the error was not handled.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(mManPlayerErrorListner!=null) mManPlayerErrorListner.onError(mp, what, extra);
		
		selfDestoryPlayer();
		
		return false;
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
		System.out.println("percent : "+percent);
		
		// Every buffering report of 90 percent or more calls start again, even while the player is
		// already playing. setPause stops the reports until setRestart.
		if(percent >= 90)
		{
			mMediaPlayer.start();
		}	
	}
	/**
	 * Consumes every touch that reaches this view, so touches do not pass through to views behind
	 * the ad; children with click listeners still get theirs first.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {  
		
		return true; 
	}
	/**
	 * Release media player if already one exists.
	 */
	private void releaseMediaPlayer() {
		 
		// reset comes before release; any exception is only printed, so teardown continues, and
		// the field is set to null so isPlaying reports false afterwards.
		try
		{
			if (mMediaPlayer != null) {
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer 		= null;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	/**
	 * clean up flags, references, custom layouts... leave media player "as is"
	 */
	private void doCleanUp() {
		// Clearing these counters and gates lets a new player report its five-second marks again
		// and pass both gates.
		m_nFiveMultiple = 0;
		m_dComplete     = 0;
		mVideoWidth 	= 0;
		mVideoHeight 	= 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown 		= false;
		mbStartMediaPlay		= false;
		mbSkipStatus			= false;
		if(mPreview!=null)
		{
			// The task is removed from both mPreview and mtHandler, because its first post goes
			// through mtHandler and later reposts go through mPreview.
			mPreview.removeCallbacks(mRunnable);
		}
		if(mtHandler!=null)
		{
			mtHandler.removeCallbacks(mRunnable);
		}
	}
	/**
	 * Start playing the video
	 */
	private void startVideoPlayback() {
		
		// The start listener gets 1 here, after getting MAN_PLAYER_SUCCESS (0) in showAd, so it
		// can tell a started request from started playback.
		if(mManPlayerStartListner!=null) mManPlayerStartListner.onReceiveRunningStart(this, 1);
		
		if(progressbar_buffer!=null) progressbar_buffer.setVisibility(View.GONE);
		
		// Re-applies the current mode now that the player has a video size for arrangeVideo.
		setVideoMode(mScreenMode);
		mMediaPlayer.start();
		mbStartMediaPlay=true;
		//Send impression and tracking requests
		if(mImps_api!=null && mImps_api.length() > 0) SendRequestAd_Server(mImps_api,true);
		if(mTnt_api!=null && mTnt_api.length() > 0) SendRequestAd_Server(mTnt_api,false);
		
		// Integer.parseInt throws on a non-numeric "skip" value, and the exception leaves this
		// method after start has been called.
		if(m_limitSecond!=null && m_limitSecond.length()>0)  m_nlimtSec=Integer.parseInt(m_limitSecond);
		
		// For a duration of 15200 ms: dDuration is 15.2, the ceiling is 16 and the floor is 15, so
		// five-second reports go out at 5 and 10, and 16 is left for onCompletion.
		int nmDuration=mMediaPlayer.getDuration();
		double dDuration=0.001*(double)nmDuration;
		
		double dDurationC=Math.ceil(dDuration);
	    double dDurationF=Math.floor(dDuration);
	    int nDurationC=(int)dDurationC;
	    final int nDurationF=(int)dDurationF;
	    
	    m_dComplete=nDurationC;
	    
		//Remaining time check with skip countdown
		if(m_nlimtSec>0)
		{
			// Skip-enabled polling: every 150 ms it reads the position, sends the five-second
			// reports, shows the overlays and updates the countdown image or switches it to the
			// skip image.
			mRunnable = new Runnable() {
				
				@Override
				public void run() {
					
					if(mMediaPlayer!=null)
					{
						try{
							int currentPosition=0;
							currentPosition = mMediaPlayer.getCurrentPosition();
							int second = currentPosition/1000;
						
							// Example: at 10.3 s second is 10; if m_nFiveMultiple is still 5 the
							// mark is reported once and stored, and later ticks within the same
							// second skip it.
							if(second % 5 == 0 && second>0 && m_nFiveMultiple != second){
								
								m_nFiveMultiple = second;
								
								// Marks at or past the floored duration are left to onCompletion,
								// which reports the rounded-up length instead.
								if(nDurationF>second) SendRequestAd_Server(getQsec(second),true);  
				            }
							// The overlays become visible once the decoder has moved past position
							// 0.
							if(currentPosition>0)
							{
								mcount_layout.setVisibility(View.VISIBLE);
								m_left_adClick.setVisibility(View.VISIBLE);
								m_imgLogo.setVisibility(View.VISIBLE);
							}
							//Start Skip
							if(second >= m_nlimtSec)
							{
								// From this tick on, a tap on the countdown skips the ad.
								mbSkipStatus = true;
								
								//Set Skip Image
								if(mcount_layout!=null)
								 {
									// The previous bitmap is recycled before the next image is
									// decoded, because a new asset bitmap is loaded on every tick.
									Drawable d = mcount_layout.getBackground();
									 if(d!=null){ 
									
										 if (d instanceof BitmapDrawable) { 
											 BitmapDrawable bd = (BitmapDrawable) d;
											 Bitmap b = bd.getBitmap();
											 
											 if (b!=null){
												 b.recycle();
											 }
										 	
										 }
										 d.setCallback(null);
									 }
									 mcount_layout.setBackgroundDrawable(getCountImage(-1));
								 }

								// Polling goes on after skip is enabled, so the five-second
								// reports keep being sent.
								mPreview.removeCallbacks(mRunnable);
								mPreview.postDelayed(mRunnable, 150);
							}else{
								
								//Set Count Image
								int cal=m_nlimtSec-second;
								
								// cal is the seconds left: with a limit of 5 at second 2 the "3"
								// image is shown; getCountImage shows the "10" image for anything
								// above 10.
								if(m_nlimtSec>second)
								 {
									if(mcount_layout!=null) 
									{
										 Drawable d = mcount_layout.getBackground();
										 if(d!=null)
										 { 
											 if (d instanceof BitmapDrawable) 
											 { 
												 BitmapDrawable bd = (BitmapDrawable) d;
												 Bitmap b = bd.getBitmap();
												 if (b!=null)
												 {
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
							
						}catch(Exception ex){
							
							ex.printStackTrace();
						}
						
					}
			}
		};
	    // First run after 200 ms; later runs repost themselves through mPreview.
	    mtHandler.postDelayed(mRunnable, 200);	
		}else{
			
			//Remaing Time Check
			mRunnable = new Runnable() {
				@Override
				public void run() {
					
					if(mMediaPlayer!=null)
					{
						try{
							
							int currentPosition=0;
							currentPosition = mMediaPlayer.getCurrentPosition();
							
							int second = currentPosition/1000;
							
							if(second % 5 == 0 && second>0 && m_nFiveMultiple != second){
								
								m_nFiveMultiple = second;
								
								if(nDurationF>second) SendRequestAd_Server(getQsec(second),true);  
				            }
							
							if(currentPosition>0)
							{
								m_left_adClick.setVisibility(View.VISIBLE);
								m_imgLogo.setVisibility(View.VISIBLE);
								// Both branches repost, so polling continues while the position is
								// still 0 and ends only when the callbacks are removed or the
								// player becomes null.
								mPreview.removeCallbacks(mRunnable);
								mPreview.postDelayed(mRunnable, 150);
							}else{
								
								mPreview.removeCallbacks(mRunnable);
								mPreview.postDelayed(mRunnable, 150);
							}
							
						}catch(Exception ex){
							
							
						}
						
					}
			}
		};
	    mtHandler.postDelayed(mRunnable, 200);		
		}
	
	}
	/**
	 * Returns one of three fixed test stream URIs chosen by m_Cate_content: "0", "1", or any other
	 * value.
	 */
	public String setTestPlayRtsp(){
		
		String mVideoTestURI="";
		
		if(m_Cate_content.equals("0"))
		{
			mVideoTestURI="http://vod.media.example/20131010171708_middle.mp4";
		}
		else if(m_Cate_content.equals("1"))
		{
			mVideoTestURI="rtsp://203.0.113.8:1935/vod/_definst_/mp4:test2/20150406182050_high_lq.mp4";
		}
		else
		{
			mVideoTestURI="http://203.0.113.8:1935/vod/_definst_/mp4:test2/20150406182050_high_lq.mp4/playlist.m3u8";
		}
		return  mVideoTestURI;
	}
	/**
	 * Play video
	 */ 
	public void playVideo() {  
		
		System.out.println("playVideo()");

		// An empty mVideoURI does nothing and reports nothing to the listener.
		if(mVideoURI!=null && mVideoURI.length() > 0)
		{	
			 // Resets the gates so that the new player's callbacks can start playback.
			 doCleanUp();
		     try
		     { 
		    	 mIsPrepared			= false;
		    	 mMediaPlayer			= new MediaPlayer();
		    	 mMediaPlayer.setDataSource(mVideoURI);
		    	 mMediaPlayer.setDisplay(holder);
		    	 // prepareAsync returns at once; onPrepared opens the first gate later, and any
		    	 // exception in this setup is reported as MAN_ETC_ERROR.
		    	 mMediaPlayer.prepareAsync();
		    	 mMediaPlayer.setOnBufferingUpdateListener(this);	
		    	 mMediaPlayer.setOnCompletionListener(this);	
		    	 mMediaPlayer.setOnPreparedListener(this);
		    	 mMediaPlayer.setOnErrorListener(this);	
		    	 mMediaPlayer.setOnVideoSizeChangedListener(this);
		    	 mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    	 mMediaPlayer.setScreenOnWhilePlaying(true);
			}catch (Exception e) {	
				
				//Man Player Listener
				if(mManPlayerListner!=null) mManPlayerListner.onManPlayerReceive(ManVideoPlayer.this, ManVideoPlayer.MAN_ETC_ERROR);
			
			}
		}	
	}  
	
	
	/**
	 * Resize the video surface for the current screen mode
	 */  
	public void arrangeVideo() {  
		
		// Example with a view 1080 pixels wide: NORMAL gives 1080 by 810 (270*3), and WIDE gives
		// 1080 by 603, because integer division makes 1080/16 equal 67 before it is multiplied by
		// 9.
		if(mMediaPlayer!=null)
		{		
			int holderWidth = 0;
			int holderHeight = 0;
			
			try
			{	
				int w = mMediaPlayer.getVideoWidth();
				int h = mMediaPlayer.getVideoHeight();
				
				int dw = getWidth();
				int dh = getHeight();
				
				switch (mScreenMode) {
				case MODE_NORMAL:
					holderWidth = dw;
					holderHeight = (dw / 4) * 3;
					break;
				case MODE_WIDE:
					holderWidth = dw;
					holderHeight =  (dw / 16) * 9;
					break;
				case MODE_STRETCH:
					holderWidth = dw;
					holderHeight =dh;
					break;
				case MODE_ORIGNAL:
					// Only a video larger than the view on both axes is scaled to full width at
					// 4:3; otherwise the native size is used, even if one side is larger than the
					// view.
					if (w > dw && h > dh) {
						holderWidth = dw;
						holderHeight = (dw / 4) * 3;
					} else {
						holderWidth = w;
						holderHeight = h;
					}
					break;
				default:
					break;
				}
				
				// An unknown mode leaves both sizes at 0, and they are passed to setFixedSize as
				// they are.
				if(holder!=null) holder.setFixedSize(holderWidth, holderHeight);
				
			}catch(Exception ex){
				
			}
			
		}	
    }  
	/**
	 * Only stores the value; resizing after rotation happens through onConfigurationChanged and
	 * onSizeChanged.
	 */
	public void setOrientationChange(int orientation)
	{
		this.mOrientation = orientation;
	}
	/**
	 * The mode is stored even before a player exists, and startVideoPlayback applies it later.
	 */
	public void setVideoMode(int mode) {  
	    this.mScreenMode = mode;  
	    
	    if(holder!=null && mMediaPlayer!=null)
	    { 
	    	handler_surface.post(new Runnable() {
				
				@Override
				public void run() {
					//Resize video surface
					arrangeVideo();
				}
			});
	    	
	    }
	   
	}  
	/**
	 * Fills the model and release strings used in the User-Agent header.
	 */
	private void GetDeviceInfo(){
		
		String strVersion=android.os.Build.VERSION.RELEASE;
		mdeviceVersion=strVersion;
		mdeviceModel=android.os.Build.MODEL;
		if(strVersion.length() > 3) 	strVersion=strVersion.substring(0, 3);
	}
    
	/**
	 * Margin in pixels for the overlays by density bucket; 640 is the xxxhdpi value, and any
	 * density not listed, such as 420, gets 20.
	 */
	public int getGapDensty()
	{
		int ngap=0;
		
		int density=mContext.getResources().getDisplayMetrics().densityDpi;
		switch (density)
		{
		    case DisplayMetrics.DENSITY_LOW:
		    case DisplayMetrics.DENSITY_MEDIUM:
		    case DisplayMetrics.DENSITY_HIGH:
		    	 ngap=10;
		    	break;
		    case DisplayMetrics.DENSITY_XHIGH:
		    	ngap=16;
			    break;   
		    case DisplayMetrics.DENSITY_XXHIGH:
		    	ngap=20;    	
		    	break;
		    case 640:
		    	ngap=48;     	
		    	break;
		    default:
		    	ngap=20;     	
		    	break;
		}
		return  ngap;
		
	}
	/**
	 * Picks the left click asset by density; decoding with inDensity 160 and the device's
	 * inTargetDensity scales it, for example by 2 at 320 dpi; any failure returns null.
	 */
	public Drawable getDefaultImage()
	{
		
		AssetManager asset = mContext.getAssets();
		InputStream is= null;
		Drawable d=null;
		  
		try {
			
			int density=mContext.getResources().getDisplayMetrics().densityDpi;
			  
			switch (density)
			{
			    case DisplayMetrics.DENSITY_LOW:
			    case DisplayMetrics.DENSITY_MEDIUM:
			    case DisplayMetrics.DENSITY_HIGH:
			    	is = asset.open("left_adclick_high.png");
			    	break;
			    case DisplayMetrics.DENSITY_XHIGH:
				    is = asset.open("left_adclick_exhigh.png");
				    break;   
			    case DisplayMetrics.DENSITY_XXHIGH:
			    	is=asset.open("left_adclick_exxhigh.png");
			    	break;
			    default:
			        is=asset.open("left_adclick_exxhigh.png");
			    	break;
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();		              
			options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;  
			Bitmap  bitmap =BitmapFactory.decodeStream(is,null,options);				 
			d= (Drawable)new BitmapDrawable(bitmap);
			is.close(); 	 
			bitmap = null;
		}catch(Exception ex)
		{
		}
		return d;
		
	}	
	/**
	 * A count of -1 gives the skip image and 1 to 10 give their number; 0 and any other value fall
	 * back to the "10" image; ldpi to hdpi use the "high" set, xhdpi "exhigh", and the rest
	 * "exxhigh".
	 */
	public Drawable getCountImage(int nCount)
	{
		AssetManager asset = mContext.getAssets();
		
		InputStream is= null;
		Drawable d=null;
		  
		try {
			
			int density=mContext.getResources().getDisplayMetrics().densityDpi;
			switch (density)
			{
			    case DisplayMetrics.DENSITY_LOW:
			    case DisplayMetrics.DENSITY_MEDIUM:
			    case DisplayMetrics.DENSITY_HIGH:
			    	
			    	switch (nCount)
			        {
			          case  -1:
			        	  is = asset.open("count_skip_high.png"); 
			        	  break;
			          case  1:
				    	  is = asset.open("count_1_high.png");
				    	  break;
			          case  2:
					      is = asset.open("count_2_high.png");
					      break;
			          case  3:
						  is = asset.open("count_3_high.png");
						  break;
			          case  4:
						  is= asset.open("count_4_high.png");
						  break;
			          case  5:
						  is= asset.open("count_5_high.png");
						  break;
			          case  6:
						  is= asset.open("count_6_high.png");
						  break;
			          case  7:
						  is= asset.open("count_7_high.png");
						  break;
			          case  8:
						  is= asset.open("count_8_high.png");
						  break;
			          case  9:
						  is= asset.open("count_9_high.png");
						  break;
			          case  10:
						  is = asset.open("count_10_high.png");
						  break;
				      default:
						  is = asset.open("count_10_high.png");
						  break;
			        }	  	
			        break;
			    case DisplayMetrics.DENSITY_XHIGH:
			    	
			    	switch (nCount)
			        {
			          case  -1:
					    	  is = asset.open("count_skip_exhigh.png");
					    	  break;
			          case  1:
					    	  is = asset.open("count_1_exhigh.png");
					    	  break;
			          case  2:
						      is = asset.open("count_2_exhigh.png");
						      break;
			          case  3:
							  is = asset.open("count_3_exhigh.png");
							  break;
			          case  4:
							  is= asset.open("count_4_exhigh.png");
							  break;
			          case  5:
							  is= asset.open("count_5_exhigh.png");
							  break;
			          case  6:
							  is= asset.open("count_6_exhigh.png");
							  break;
			          case  7:
							  is= asset.open("count_7_exhigh.png");
							  break;
			          case  8:
							  is= asset.open("count_8_exhigh.png");
							  break;
			          case  9:
							  is= asset.open("count_9_exhigh.png");
							  break;
			          case  10:
							  is = asset.open("count_10_exhigh.png");
							  break;
					  default:
							  is = asset.open("count_10_exhigh.png");
							  break;
			        }
				    break;   
			    case DisplayMetrics.DENSITY_XXHIGH:
			    	
			    	switch (nCount)
			        {
			          case -1:
					    	  is = asset.open("count_skip_exxhigh.png");
					    	  break;
			          case  1:
					    	  is = asset.open("count_1_exxhigh.png");
					    	  break;
			          case  2:
						      is = asset.open("count_2_exxhigh.png");
						      break;
			          case  3:
							  is = asset.open("count_3_exxhigh.png");
							  break;
			          case  4:
							  is= asset.open("count_4_exxhigh.png");
							  break;
			          case  5:
							  is= asset.open("count_5_exxhigh.png");
							  break;
			          case  6:
							  is= asset.open("count_6_exxhigh.png");
							  break;
			          case  7:
							  is= asset.open("count_7_exxhigh.png");
							  break;
			          case  8:
							  is= asset.open("count_8_exxhigh.png");
							  break;
			          case  9:
							  is= asset.open("count_9_exxhigh.png");
							  break;
			          case  10:
							  is = asset.open("count_10_exxhigh.png");
							  break;
					  default:
							  is = asset.open("count_10_exxhigh.png");
							  break;
			        }	 	
			        break;
			    // 640 dpi and every unlisted density reuse the xxhdpi asset set.
			    case 640:
			    	
			    	switch (nCount)
			        {
			          case -1:
					    	  is = asset.open("count_skip_exxhigh.png");
					    	  break;
			          case  1:
					    	  is = asset.open("count_1_exxhigh.png");
					    	  break;
			          case  2:
						      is = asset.open("count_2_exxhigh.png");
						      break;
			          case  3:
							  is = asset.open("count_3_exxhigh.png");
							  break;
			          case  4:
							  is= asset.open("count_4_exxhigh.png");
							  break;
			          case  5:
							  is= asset.open("count_5_exxhigh.png");
							  break;
			          case  6:
							  is= asset.open("count_6_exxhigh.png");
							  break;
			          case  7:
							  is= asset.open("count_7_exxhigh.png");
							  break;
			          case  8:
							  is= asset.open("count_8_exxhigh.png");
							  break;
			          case  9:
							  is= asset.open("count_9_exxhigh.png");
							  break;
			          case  10:
							  is = asset.open("count_10_exxhigh.png");
							  break;
					  default:
							  is = asset.open("count_10_exxhigh.png");
							  break;
			        }	 	
			        break;
			    default:
			    	
			    	switch (nCount)
			        {
			          case -1:
					    	  is = asset.open("count_skip_exxhigh.png");
					    	  break;
			          case  1:
					    	  is = asset.open("count_1_exxhigh.png");
					    	  break;
			          case  2:
						      is = asset.open("count_2_exxhigh.png");
						      break;
			          case  3:
							  is = asset.open("count_3_exxhigh.png");
							  break;
			          case  4:
							  is= asset.open("count_4_exxhigh.png");
							  break;
			          case  5:
							  is= asset.open("count_5_exxhigh.png");
							  break;
			          case  6:
							  is= asset.open("count_6_exxhigh.png");
							  break;
			          case  7:
							  is= asset.open("count_7_exxhigh.png");
							  break;
			          case  8:
							  is= asset.open("count_8_exxhigh.png");
							  break;
			          case  9:
							  is= asset.open("count_9_exxhigh.png");
							  break;
			          case  10:
							  is = asset.open("count_10_exxhigh.png");
							  break;
					  default:
							  is = asset.open("count_10_exxhigh.png");
							  break;
			        }	 	
			        break;
			}
			
			// Same density scaling as getDefaultImage; if an asset fails to open or decode, the
			// method returns null.
			BitmapFactory.Options options = new BitmapFactory.Options();		              
			options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;  
			Bitmap  bitmap =BitmapFactory.decodeStream(is,null,options);				 
			d= (Drawable)new BitmapDrawable(bitmap);
			is.close(); 	 
			bitmap = null;
		}catch(Exception ex)
		{
		}
		return d;
	 }
		
	//Set Click Tag
	private String getClickTag(String strURL,String param){
	
		// Builds the browser URL: the base, the advertising-ID and device parameters, an optional
		// "&randing_url=" with the landing URL encoded so its own ? and & stay inside one value,
		// then the random parameter from ShareUtil.
		String tag = "";
		String strParam = "";
		
		if(param!=null && param.length()>0)
		{
			strParam=ShareUtil.getGoogleAdvertiseIDParameter(mContext)+ShareUtil.getInstance().getDeviceInfo(mContext,"4")+"&randing_url="+Uri.encode(param)+ShareUtil.getInstance().getRandParam();	
		}else{
			strParam=ShareUtil.getGoogleAdvertiseIDParameter(mContext)+ShareUtil.getInstance().getDeviceInfo(mContext,"4")+ShareUtil.getInstance().getRandParam();	
		}	
		tag=strURL+strParam;
		
		return tag;
    
	}
	
	/**
	 * Sends a fire-and-forget GET on a new thread for each call; with bparam true the
	 * advertising-ID and device parameters are appended, and any exception is dropped.
	 */
	public void 	SendRequestAd_Server(final String strURL,final boolean bparam){
	
 Thread thread = new Thread() {	
		@Override public void run() {  
		    
	        try { 
	        	
	        	String strParam = "";
	        	
	        	GetDeviceSerialNumber();
	        	
	        	if(bparam){
	        		strParam=ShareUtil.getGoogleAdvertiseIDParameter(mContext)+ShareUtil.getInstance().getDeviceInfo(mContext,"4");	
	        	}
	    	    Logger.print(4, mTag, strURL+strParam);
	    	    
	            URL ulrn = new URL(strURL+strParam);
	            HttpURLConnection conn = (HttpURLConnection) ulrn.openConnection();
	            if (conn == null) { 
	                return ;
	            }
	            String userAgent=mdeviceModel+" "+mdeviceVersion+" "+mdeviceOS+" MezzoSDKVer=1.0";
	            conn.setRequestProperty("User-Agent", userAgent);
	            
	            conn.setConnectTimeout(5000);
	            conn.setReadTimeout(5000);
	            // Reading the response code makes the request actually go out; the body is not
	            // read.
	            conn.getResponseCode();
	            
	            conn.disconnect(); 
	        	
	        } catch (Exception e) { 
				//Tracking request failures are ignored
	        }  
		}                                                   
		}; 
	
	    thread.start();  
	}
	
	 /**
	  * Only a ringing call is recorded, as the reason code that onResume later reports; playback
	  * itself is not changed here.
	  */
	 public class MyPhoneStateListener extends PhoneStateListener {
	        public void onCallStateChanged(int state, String incomingNumber) {
	        	
	            switch (state)
	            {
	                case TelephonyManager.CALL_STATE_RINGING:
	                	
	                	m_nResonCode = ManVideoPlayer.MAN_PLAYER_INCOMING_CALL;
	                	break;
	            }
	        }
	    }
	 
	 /**
	  * An empty URL does nothing; otherwise a new thread downloads the icon with URL.getContent,
	  * decodes it with density scaling and hands it to postHandler; failures are only printed, so
	  * the logo stays empty and does not respond to clicks.
	  */
	 public void getLogoIconImage(String url){
		 
		 final String urlStr=url;
		  
		 if(urlStr.length()>0){
			 
			Thread thread= new Thread(new Runnable() {
				 
				 Bitmap bitmap=null;
				   
				@Override
				public void run() {
					 
				  try {
					    URL url;
					    url = new URL(urlStr);
					    Object content;
					    content = url.getContent();
					    InputStream is = (InputStream) content;
					    
					    BitmapFactory.Options options = new BitmapFactory.Options();
			            options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
						options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
						options.inScaled =  true;
						bitmap = BitmapFactory.decodeStream(is,null,options);
						
					    if(bitmap!=null){
					    	 adLogoIcon= new BitmapDrawable(bitmap);	
					    	 Message msg = postHandler.obtainMessage();
					    	 postHandler.sendMessage(msg);
					    }
						
						is.close(); 	 
						bitmap = null;
				 
				} catch (Exception e) {
				    System.out.println(e);
				    e.printStackTrace();
				}
					
			}});
			
			thread.start();
		 } 
	  }
	 
	
	 /**
	  * Created when the view is constructed, so it runs on that thread's looper; it shows the
	  * downloaded logo and redraws the view.
	  */
	 private Handler postHandler = new Handler()
	 {
	     public void handleMessage(Message msg) 
	     {
	    	 m_imgLogo.setImageDrawable(adLogoIcon);
	    	 invalidate();
	     }
	 };
	 /**
	  * Does nothing when the view has no parent; otherwise the removal triggers
	  * onDetachedFromWindow and its teardown.
	  */
	 private void selfDestoryPlayer(){
		
		 if((ViewGroup)((ViewGroup)(this.getParent())) !=null){
			 ((ViewGroup)((ViewGroup)(this.getParent()))).removeView(this);
		 }
	}	 

	/**
	 * Meant to be forwarded from the host's resume; it reports the last reason code, or -1 when
	 * none was set.
	 */
	public void onResume() {

		//Man Player Listener
		if(mManPlayerListner!=null) mManPlayerListner.onManPlayerReceive(ManVideoPlayer.this, m_nResonCode);		
		
	}
	/**
	 * The host's pause ends the ad by removing the view while a player exists; setPause is the
	 * call that only pauses.
	 */
	public void onPause() {	
		if(mMediaPlayer!=null)
		{
			selfDestoryPlayer();
		}
	}
	
	public void onDestory() {
		
		if(mMediaPlayer!=null)
		{
			//Destory Self
			selfDestoryPlayer();		
		}
	}
	public void onBackPressed() {
		
		if(mMediaPlayer!=null)
		{
			selfDestoryPlayer();		
		}
	}
	/**
	 * The one-second delay lets layout settle after the change before arrangeVideo reads the new
	 * view size.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		if(holder!=null && mMediaPlayer!=null)
		{ 
			 Runnable runable = new Runnable() {
				
				@Override
				public void run() {
					//Resize video surface
					arrangeVideo();
				}
			};
	    	 handler_surface.postDelayed(runable,  1000);
		}
	}
	/**
	 * Recycles the image view's bitmap and detaches its drawable; the view must not be drawn with
	 * that bitmap afterwards.
	 */
	private void recycleBitmap(ImageView iv) {
		
		if (iv != null) {
			Drawable bd = iv.getDrawable();

			if (bd != null) {
				if (bd instanceof BitmapDrawable) {
					Bitmap bmp = ((BitmapDrawable) bd).getBitmap();
					if (bmp != null) {
						bmp.recycle();
					}
				}
				bd.setCallback(null);
			}
		}
	}
	/**
	 * Case 1 and the default send click and csec tracking and then open mRanding_url; cases 2 and
	 * 3 send csec tracking and open the click URL in the browser, without or with the landing URL;
	 * FLAG_ACTIVITY_NEW_TASK is set because mContext may not be an Activity.
	 */
	private void AdClickOption(){
		
		if(click_option!=null && click_option.length()>0)
		{
				int nopt=Integer.parseInt(click_option);
				
				int nSecond=getPlayerSecond();
				
					switch (nopt)
					{
					    //Tracking requests, then open the landing page
					    case 1:
						{	
							if(mClickURI!=null && mClickURI.length()>0) SendRequestAd_Server(getSec(nSecond),true);
							if(mCsec_api!=null && mCsec_api.length()>0) SendRequestAd_Server(getCsec(nSecond),true);
							
							if(mRanding_url!=null && mRanding_url.length()>0)
							{
						        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mRanding_url));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
						    	mContext.startActivity(intent);	
							}
							break;
						}
					    //Open the click tracking URL without landing page
					    case 2:
						{	
							if(mCsec_api!=null && mCsec_api.length()>0) SendRequestAd_Server(getCsec(nSecond),true);
							if(mClickURI!=null && mClickURI.length()>0)
							{	
								// An empty landing value makes getClickTag leave out the
								// randing_url parameter.
								final String randomURI="";
								final String rand_url=getClickTag(getSec(nSecond),randomURI);	
							    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(rand_url));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        mContext.startActivity(intent);
						        
							}
							break;
						}
					    //Open the click tracking URL with the landing page
					    case 3:
						{	
							if(mCsec_api!=null && mCsec_api.length()>0) SendRequestAd_Server(getCsec(nSecond),true);
							if(mClickURI!=null && mClickURI.length()>0)
							{	
								final String rand_url=getClickTag(getSec(nSecond),mRanding_url);	
							    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(rand_url));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        mContext.startActivity(intent);
						        
							}
							break;
						}
					    default:
						{
							if(mClickURI!=null && mClickURI.length()>0) SendRequestAd_Server(getSec(nSecond),true);
							if(mCsec_api!=null && mCsec_api.length()>0) SendRequestAd_Server(getCsec(nSecond),true);
							
							if(mRanding_url!=null && mRanding_url.length()>0)
							{
						        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mRanding_url));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
						    	mContext.startActivity(intent);	
							}
							break;
						}
					}
		}
		
    } 
	
	 /**
	  * Returns whole seconds played; under 1 s or with no player it returns m_nlimtSec, so a click
	  * at 0.8 s with a skip of 5 reports sec=5.
	  */
	 public int getPlayerSecond(){
			
			int second=0;
			if(mMediaPlayer!=null)
			{
				int currentPosition = mMediaPlayer.getCurrentPosition();
				second= currentPosition/1000;
			}
			return second>0?second:m_nlimtSec;
	 }
	 
    /**
     * Adds a fresh random UUID as the s_key parameter, used once per metadata response.
     */
    public 	String getUniqueKey(){
         
            String key = "";
            UUID uuid = UUID.randomUUID();
            key = uuid.toString();
     
            return "&s_key="+key;
    }
     
    /**
     * Appends "&sec=" and the second to mQsec_api, which already ends with its s_key; second 10
     * adds "&sec=10".
     */
    public 	String getQsec(int second){
                 
            String strSecond=Integer.toString(second);
            strSecond="&sec="+strSecond;
            
            return mQsec_api+strSecond;
    }
    /**
     * Same pattern on the csec URL, used for click tracking.
     */
    public 	String getCsec(int second){
        
        String strSecond=Integer.toString(second);
        strSecond="&sec="+strSecond;
        return mCsec_api+strSecond;
	}
    /**
     * Same pattern on the click URL; AdClickOption uses it both for tracking and as the browser
     * target.
     */
    public 	String getSec(int second){
        
        String strSecond=Integer.toString(second);
        strSecond="&sec="+strSecond;
        return mClickURI+strSecond;
	}
    
    public boolean isPlaying(){
    	
    	if(mMediaPlayer!=null)
		{
    		return mMediaPlayer.isPlaying();
    	}else 
    	{
    		return false;
    	}
    }
    /**
     * Detaching the buffering listener matters because onBufferingUpdate would otherwise call
     * start again; removing the polling task stops the reports and countdown while paused.
     */
    public void setPause(){
    	
    	if(mMediaPlayer!=null)
    	{
    		  mMediaPlayer.pause();
    		  mMediaPlayer.setOnBufferingUpdateListener(null);
    		  if(mRunnable!=null && mPreview!=null) mPreview.removeCallbacks(mRunnable);
    	}
    }
    /**
     * Reverses setPause: restarts the player, reattaches the buffering listener and resumes
     * polling after 150 ms.
     */
    public void setRestart(){
    	if(mMediaPlayer!=null)
    	{
    		  mMediaPlayer.start();
    		  mMediaPlayer.setOnBufferingUpdateListener(this);
    		  
  	    	  if(mRunnable!=null && mPreview!=null)
  	    	  {	  
  	    		  mPreview.removeCallbacks(mRunnable);
  	    		  mPreview.postDelayed(mRunnable, 150);
  	    	  } 	  
    	}
    	
    }
    /**
     * Must be called before showAd for the category to reach the metadata query; cate must not be
     * null.
     */
    public void setCateContent(String cate,String content)
    {
    	this.m_Cate = cate;
    	this.m_Cate_content = content;
    	
    }

}
