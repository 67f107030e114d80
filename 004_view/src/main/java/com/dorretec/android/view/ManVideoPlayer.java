/*
 * Shows a video ad inside this layout. showAd checks the ids and the connection, gathers device
 * data, and fetches the ad description on a worker thread; on success it posts back to the UI
 * thread, which reports success and builds the surface and overlay views. The surface callback
 * creates the MediaPlayer, and playback starts only after both onPrepared and a non-zero
 * onVideoSizeChanged have arrived. Playback start fires the tracking URLs and starts a polling
 * runnable that drives the skip countdown. Completion, error, skip and the host's pause or back
 * calls remove the view from its parent; detaching then reports watched seconds and releases the
 * player and the call-state listener.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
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

import com.dorretec.android.network.NetWork;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Registers itself as every MediaPlayer and SurfaceHolder listener, so all player events for the
 * current ad arrive in this one instance and share its fields.
 */
public class ManVideoPlayer extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback{
	private Context mContext;
	/**
	 * Base of the ad-info request; SendRequestVideoInfo appends a path of the two ids and a query
	 * string.
	 */
	private final String URL_VIDEO = "https://mtag.adserver.example/movie.video";
	private int mVideoWidth, mVideoHeight;
	private boolean mIsPrepared = false;
	private MediaPlayer mMediaPlayer  = null;
	private SurfaceView mPreview;
	private SurfaceHolder holder;

	/**
	 * Together with mIsVideoReadyToBePlayed this forms a two-flag gate: whichever of onPrepared or
	 * onVideoSizeChanged comes second starts playback. doCleanUp clears both.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private NetWork network = null;
	private String mVersion 		= "";
	private String mCmp_no 			= "";
	private String mAds_no 			= "";
	private String mImg_no 			= "";
	/**
	 * Holds movie_api from the ad-info response with the display width and height appended;
	 * playVideo does nothing while it is empty.
	 */
	private String mVideoURI 		= "";
	private String mClickURI 		= "";
	/**
	 * Landing page opened with ACTION_VIEW by each click path (logo, left button, touch mode).
	 */
	private String mRanding_url 	= "";
	/**
	 * Impression, view, seconds and tracking URLs from the response; each is fired only when
	 * non-empty.
	 */
	private String mImps_api 		= "";
	private String mView_api 		= "";
	private String mSec_api 		= "";
	private String mTnt_api 		= "";
	private String mClickType 		= "";
	/**
	 * Logo URL chosen from small_icon, big_icon or hd_icon by screen density; initView downloads
	 * it.
	 */
	private String mLogoImgPath 	= "";
	/**
	 * Written on the download thread and applied by postHandler; the logo's click handler ignores
	 * taps while it is null.
	 */
	private Drawable adLogoIcon		= null;
	private int transCurPosition 	= -1;
	private ProgressBar progressbar_buffer = null;
	/**
	 * Handlers created in field initializers bind to the looper of the thread that builds the
	 * view, normally the UI thread, which is where posted results and layout work then run.
	 */
	private Handler handler = new Handler();
	private Handler handler_surface = new Handler();
	private Handler mtHandler		= new Handler();
	private int mOrientation 		= 1;
	/**
	 * One of the MODE_ constants; arrangeVideo reads it to size the surface.
	 */
	private int mScreenMode 		= 0;
	private int mdensity			= 0;
	/**
	 * Countdown and skip button at the bottom right; its background image shows the remaining
	 * seconds or the skip image.
	 */
	private LinearLayout mcount_layout 	= null;
	/**
	 * The polling runnable built in startVideoPlayback; doCleanUp removes it from mPreview's
	 * queue.
	 */
	private Runnable mRunnable     		= null;
	
	/**
	 * Surface sizing modes used by arrangeVideo: 4:3 fit, 16:9 fit, fill the view, or the video's
	 * own size.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_WIDE 	= 1;
	public static final int MODE_STRETCH= 2;
	public static final int MODE_ORIGNAL= 3;

	//Man Player Error Code
	public static final int MAN_PLAYER_SUCCESS = 0;//실행 완료
	public static final int NETWORK_ERROR = -100;//네트워크 연결 오류
	public static final int MAN_SERVER_ERROR = -200;//MAn Player Server Error
	public static final int MAN_API_TYPE_ERROR = -300;//조회 API파라미터중 type값이 비정상적으로 할때 	
	public static final int MAN_APP_ID_ERROR = -400;//조회 API 파라미터중 app_id값이 정상적인  값이 아닐때 
	public static final int MAN_WINDOW_ID_ERROR = -500;//조회 API 파마미터중 window_id값이 정상적인  값이 아닐때 
	public static final int MAN_ID_BAD	= -600;//app_id와 window_id가 정상적으로 매칭 되지 않을때 
	public static final int MAN_ID_NO_AD	= -700;//app_id와 window_id가 정상적으로 매칭 되지만 필인 광고가 없을 때 
	public static final int MAN_ETC_ERROR	= -800;//Man 플레이어가 실행중 타 이유의 에러 발생 했을때
	/**
	 * Matches the initial value of m_nResonCode, so onResume reports this when no click or
	 * incoming call was recorded.
	 */
	public static final int MAN_PLAYER_FINISH_OTHER_REASON = -1;//Man 플레이어의 기타 이유로 동영상이 종료되었을때 
	public static final int MAN_PLAYER_COMPLETE	= 1;//Man 플레이어의 광고 동영상이 정상적으로 완료 되었을 때
	public static final int MAN_PLAYER_SKIP	= 2;//Man 플레이어의 광고 동영상이 사용자에 의해서 skip 되었을때 사용
	public static final int MAN_PLAYER_ADCLICK = 3;//Man 플레이어의 광고 동영상이 사용자에 의해서 클랙되어서 종료 되었을때
	public static final int MAN_PLAYER_INCOMING_CALL = 4;//Man 플레이어 사용중 전화왔을때  
	public static final int MAN_PLAYER_DESTORY = 5;//Man 플레이어 엑티비티 파괴
	
	/**
	 * Skip threshold in seconds, parsed from the response's "skip" value; 0 means no countdown and
	 * no skip button.
	 */
	public int m_nlimtSec 	= 0;
	public int m_nRemainCount = -1; 
	
	private String m_strOsversion 		= null;
	/**
	 * MD5 hex of the device id, set by GetDeviceInfo and sent as the device parameter; it is still
	 * null until showAd has run.
	 */
	private String m_strDeviceID 		= null;
	/**
	 * Sent as the os query parameter of the ad-info request.
	 */
	private final String m_strOS	 		= "3";
	private String mUserAge 				= "";
	private String mUserGender			= "";
	private String mdeviceVersion 		= "";
	private String mdeviceModel 			= "";
	/**
	 * Third part of the User-Agent header built for every request.
	 */
	private String mdeviceOS				= "Android OS";
	
	private String mWindowID = "";
	private String mAppID 	= "";
	/**
	 * Raw "skip" string from the response; startVideoPlayback parses it into m_nlimtSec.
	 */
	private String m_limitSecond = "";
	/**
	 * Turns true once playback passes the skip threshold; only then does a tap on the counter skip
	 * the ad.
	 */
	private boolean mbSkipStatus = false;
	/**
	 * Makes onCompletion fire view_api at most once for this view, as doCleanUp never clears it.
	 */
	private boolean mbCheckRequestViewAPI = false;
	/**
	 * Stops a second startVideoPlayback when both gate callbacks arrive after playback has begun.
	 */
	private boolean mbStartMediaPlay = false;
	/**
	 * When true, a touch down anywhere on this view is handled as an ad click.
	 */
	private boolean mbTouchMode = false;
	private ImageView m_imgLogo = null;
	private ImageView m_left_adClick = null;

	private ManVideoPlayerListener mManPlayerListner = null;
	private ManVideoPlayerErrorListener mManPlayerErrorListner = null;
	private TelephonyManager tm		= null;
	/**
	 * Last exit reason (ad click or incoming call), reported by onResume and checked when seconds
	 * are reported on detach.
	 */
	private int m_nResonCode = -1;
	/**
	 * The NetWork helper is used only by showAd's connectivity check.
	 */
	public ManVideoPlayer(Context context) {
		super(context);
		mContext = context;

		network = new NetWork(context);
	}
	public ManVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		network = new NetWork(context);

	}
	/**
	 * Stores the ids only when both are non-empty; otherwise earlier ids stay and MAN_APP_ID_ERROR
	 * is reported, silently if no listener has been set yet.
	 */
	public void initalize(String appID, String windowID)
	{
		if(appID != null && appID.length() > 0 
				&& windowID != null && windowID.length() > 0)
		{
			mWindowID = windowID;
			mAppID = appID;
		}else{
			if(mManPlayerListner != null)
			{
				mManPlayerListner.onManPlayerReceive(this, MAN_APP_ID_ERROR);
			}
		}
	}
	/**
	 * Expects the listener and initalize to have been set first; every result, including errors,
	 * arrives through onManPlayerReceive.
	 */
	public void showAd()
	{
		//중복 실행시 이전 플레이어 종료
		if(mMediaPlayer != null)
		{
			// Tears down an earlier player and its call-state listener before a new request
			// starts.
			finalize();
		}
		if(mAppID != null && mAppID.length() > 0 
				&& mWindowID != null && mWindowID.length() > 0)
		{	
			if(network.IsNetWorkConnected())
			{
				// Has to run before the request, because the request thread reads the hashed id
				// and the User-Agent fields this fills.
				GetDeviceInfo();
				SendRequestVideoInfo(mAppID, mWindowID);
			}else{
				if(mManPlayerListner != null)
				{
					mManPlayerListner.onManPlayerReceive(this, NETWORK_ERROR);
				}
			}
		}else{
			if(mManPlayerListner != null)
			{
				mManPlayerListner.onManPlayerReceive(this, MAN_APP_ID_ERROR);
			}
		}
	}  

	
	/**
	 * Overrides Object.finalize, so the garbage collector may also call it; here it is called
	 * directly to release the player, reset playback state and stop call-state events.
	 */
	protected void finalize() {
		releaseMediaPlayer();
		doCleanUp();
		if(tm != null && phoneStateListener != null)
		{
			// LISTEN_NONE unregisters the listener that initView registered.
			tm.listen(phoneStateListener,
		              PhoneStateListener.LISTEN_NONE);
		}
	}
	/**
	 * A null argument is ignored, so a listener once set cannot be cleared.
	 */
	public void setManVideoPlayerListner(ManVideoPlayerListener mpListner)
	{
		if(mpListner != null)
		{
			mManPlayerListner = mpListner;
		}
	}
	public void setManVideoPlayerErrorListner(ManVideoPlayerErrorListener mpErrorListner)
	{
		if(mpErrorListner != null)
		{
			mManPlayerErrorListner = mpErrorListner;
		}
	}
	//create view to play video
	public void initView() {
		// A second ad on the same view replaces the first one's views.
		removeAllViews();
		// The centered surface's callback calls playVideo from surfaceCreated, so playback begins
		// only after this view is attached and its surface exists.
		mPreview = new SurfaceView(mContext);
		RelativeLayout.LayoutParams gpr = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		gpr.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);

		holder = mPreview.getHolder();
		holder.addCallback(this);
		// Push-buffer surfaces let MediaPlayer render into the surface on older platform versions;
		// newer versions set this type on their own.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mPreview.setFocusable(true);
		mPreview.setFocusableInTouchMode(true);
		mPreview.requestFocus();

		// Loading spinner in the center; startVideoPlayback hides it when playback begins.
		progressbar_buffer = new ProgressBar(mContext,null,android.R.attr.progressBarStyle);
		RelativeLayout.LayoutParams pgrams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		pgrams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		RelativeLayout.LayoutParams pgram = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		pgram.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		pgram.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// Margins are raw pixels from getGapDensty, for example 16 px at xhdpi.
		pgram.bottomMargin = getGapDensty();
		
		// Bottom-left click button, hidden until the polling runnable sees a playback position
		// above zero.
		m_left_adClick = new ImageView(mContext);
		m_left_adClick.setBackgroundDrawable(getDefaultImage());
		m_left_adClick.setVisibility(View.GONE);
				//광고주 로고 이미지 레이아웃 설정		
				RelativeLayout.LayoutParams pgram3 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT);
				pgram3.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				pgram3.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				pgram3.topMargin = getGapDensty();
				pgram3.rightMargin = getGapDensty();
				
				m_imgLogo = new ImageView(mContext);
				m_imgLogo.setBackgroundDrawable(null);
				m_imgLogo.setVisibility(View.GONE);
				// Logo taps count as clicks only after the logo bitmap has downloaded.
				m_imgLogo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(adLogoIcon != null)
						{
							if(mClickURI != null && mClickURI.length() > 0)
							{
								SendRequestAd_Server(mClickURI, true);
							}
							
							if(mRanding_url != null && mRanding_url.length() > 0)
							{
								gorandingPage(mRanding_url);
							}
							m_nResonCode = MAN_PLAYER_ADCLICK;
						}
						
					}
				});
				// Starts with the "5" image and stays hidden until the countdown runnable shows it
				// and updates the image.
				mcount_layout = new LinearLayout(mContext);
				LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				mcount_layout.setLayoutParams(lparam);
				mcount_layout.setBackgroundDrawable(getCountImage(5));
				mcount_layout.setGravity(Gravity.CENTER);
				mcount_layout.setVisibility(View.GONE);
				
				RelativeLayout.LayoutParams pgram2 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT);
				pgram2.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				pgram2.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				pgram2.bottomMargin = getGapDensty();
				pgram2.rightMargin = getGapDensty();
		// Add order sets the drawing order: the video surface is at the bottom and the spinner is
		// on top.
		addView(mPreview, gpr);
		addView(m_left_adClick, pgram);
		addView(m_imgLogo, pgram3);
		addView(mcount_layout, pgram2);
		addView(progressbar_buffer, pgrams);
		
		// Sends the click URL with the device parameter, opens the landing page and records the
		// click as the exit reason; playback itself is not stopped here.
		m_left_adClick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickURI != null && mClickURI.length() > 0)
				{
					SendRequestAd_Server(mClickURI, true);
				}
				
				if(mRanding_url != null && mRanding_url.length() > 0)
				{
					gorandingPage(mRanding_url);
				}
				m_nResonCode = MAN_PLAYER_ADCLICK;
				
			}
		});
		
		// Before mbSkipStatus turns true, taps on the counter are ignored.
		mcount_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mbSkipStatus)
				{
					if(mManPlayerListner != null)
					{
						mManPlayerListner.onManPlayerReceive(ManVideoPlayer.this, MAN_PLAYER_SKIP);
					}
					
					//자체적으로 파괴해야함.
					selfDestoryPlayer();
				}	
			}
		});
		// Registered here and unregistered in finalize, so incoming calls are tracked only while
		// this ad's views exist.
		phoneStateListener = new MyPhoneStateListener();
		tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);

		// The ad-info thread sets the logo path before it posts initView, so after a successful
		// response it is normally already filled here.
		if(mLogoImgPath != null && mLogoImgPath.length() > 0)
		{
			getLogoIconImage(mLogoImgPath);
		}
	}
	/**
	 * Reports the watched whole seconds to sec_api before releasing, for example 12,345 ms gives
	 * sec=12. After an ad click the report is sent only under 15 seconds; any other exit always
	 * sends it.
	 */
	protected void onDetachedFromWindow()
	{
		if(mSec_api != null && mSec_api.length() > 0 && mMediaPlayer != null)
		{
			int currentPosition = mMediaPlayer.getCurrentPosition();
			int second = currentPosition / 1000;
			
			if(m_nResonCode == MAN_PLAYER_ADCLICK)
			{
				if(second < 15)
				{
					String secURL = mSec_api + "&sec=" + second;
					SendRequestAd_Server(secURL, true);
				}
			}else{
				String secURL = mSec_api + "&sec=" + second;
				SendRequestAd_Server(secURL, true);
			}
		}
		// Runs before super so the player and call-state listener are released as the view leaves
		// the window.
		finalize();
		super.onDetachedFromWindow();
	}
	
	/**
	 * Returns the MD5 value set by GetDeviceInfo, or null before it has run.
	 */
	private String GetDeviceSerialNumber()
	{
		return m_strDeviceID;
	}

	//Man Player Request
	private void SendRequestVideoInfo(final String appid, final String winID)
	{
		// Network work runs on a new thread; response fields are written there and every listener
		// call is handed back through handler, directly or via postReceive.
		new Thread()
		{
			public void run()
			{	
				try
				{
					String serial = GetDeviceSerialNumber();
					StringBuilder	html				= new StringBuilder();
					// The two ids are joined with no separator, for example appID "A1" and
					// windowID "W9" give "/A1W9?device=<hash>&os=3".
					String strParam = "/" + appid + winID + "?device="+ serial + "&os=" + m_strOS;
					URL text = new URL(URL_VIDEO + strParam);
					HttpURLConnection connection = (HttpURLConnection) text.openConnection();
					if (connection != null)
					{
						// User-Agent is model, OS release, mdeviceOS and an SDK tag, separated by
						// spaces.
						String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " AdSDKVer=1.0";
						connection.setRequestProperty("User-Agent", header);
						
						// Five-second limits apply to the connect and to each read.
						connection.setConnectTimeout(5 * 1000);
						connection.setReadTimeout(5 * 1000);
						int resCode = connection.getResponseCode();
						if (resCode == HttpURLConnection.HTTP_OK)
						{
							InputStreamReader isr = new InputStreamReader(connection.getInputStream());
							BufferedReader br = new BufferedReader(isr);
							while (true) 
							{
								String	line	= br.readLine();
								if (line == null)
									break;
								html.append(line + "\n");
							}
							br.close();

							String result = html.toString(); 
							if(result.length() > 0)
							{
								try
								{
									JSONObject	 jsonObject	= new JSONObject(result);

									// getString throws when a key is missing, and the catch below
									// turns that into MAN_SERVER_ERROR, so every key read in the
									// success branch must be present.
									String errorCode = jsonObject.getString("error_code");
									if(errorCode != null && errorCode.length() > 0)
									{
										// Maps "0" to success, "1" to "5" to the matching error
										// codes, and any other value to MAN_SERVER_ERROR.
										if(errorCode.equalsIgnoreCase("0"))
										{
											mVersion = jsonObject.getString("version");
											mCmp_no = jsonObject.getString("cmp_no");
											mAds_no = jsonObject.getString("ads_no");
											mImg_no = jsonObject.getString("img_no");
											mVideoURI = jsonObject.getString("movie_api");
											mClickURI = jsonObject.getString("click_api");
											mRanding_url = jsonObject.getString("randing_url");
											mImps_api = jsonObject.getString("imps_api");
											mView_api = jsonObject.getString("view_api");
											mSec_api = jsonObject.getString("sec_api");
											mTnt_api = jsonObject.getString("tnt_api");
											mClickType = jsonObject.getString("click_action_type");
											m_limitSecond = jsonObject.getString("skip");
											// ldpi, mdpi and hdpi take small_icon, xhdpi takes
											// big_icon, xxhdpi takes hd_icon, and any other
											// density takes big_icon.
											mdensity = mContext.getResources().getDisplayMetrics().densityDpi;

											switch(mdensity)
											{
											case DisplayMetrics.DENSITY_HIGH:
												mLogoImgPath = jsonObject.getString("small_icon");
												break;
											case DisplayMetrics.DENSITY_MEDIUM:
												mLogoImgPath = jsonObject.getString("small_icon");
												break;
											case DisplayMetrics.DENSITY_XHIGH:
												mLogoImgPath = jsonObject.getString("big_icon");
												break;
											case DisplayMetrics.DENSITY_XXHIGH:
												mLogoImgPath = jsonObject.getString("hd_icon");
												break;
											case DisplayMetrics.DENSITY_LOW:
												mLogoImgPath = jsonObject.getString("small_icon");
												break;	
											default:
												mLogoImgPath = jsonObject.getString("big_icon");
												break;
											}
											
											// With an empty movie_api, neither a success code nor
											// an error code is posted.
											if(mVideoURI != null && mVideoURI.length() > 0)
											{
												//해상도 추가.
												WindowManager manager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
												Display  display = manager.getDefaultDisplay ();
												if(display != null)
												{
													// Width and height are appended to movie_api exactly
													// as it arrived, for example a 1080×1920 display
													// adds "1080/1920".
													int with = display.getWidth ();
													int height = display.getHeight ();
													mVideoURI = mVideoURI + with + "/" + height;
												}
												
												// Posted because the listener call and initView both
												// touch views and must run on the handler's thread.
												handler.post(new Runnable() {
													
													@Override
													public void run() {
														if(mManPlayerListner != null)
														{
															mManPlayerListner.onManPlayerReceive(ManVideoPlayer.this, MAN_PLAYER_SUCCESS);
														}
														
														//플레이어 VIEW 생성하고 URL에 대응되는 동영상을 플레이한다.
														initView();
													}
												});
											}
										}else if(errorCode.equalsIgnoreCase("1"))
										{
											postReceive(MAN_API_TYPE_ERROR);
										}else if(errorCode.equalsIgnoreCase("2"))
										{
											postReceive(MAN_APP_ID_ERROR);
										}else if(errorCode.equalsIgnoreCase("3"))
										{
											postReceive(MAN_WINDOW_ID_ERROR);
										}else if(errorCode.equalsIgnoreCase("4"))
										{
											postReceive(MAN_ID_BAD);
										}else if(errorCode.equalsIgnoreCase("5"))
										{
											postReceive(MAN_ID_NO_AD);
										}else{
											postReceive(MAN_SERVER_ERROR);
										}
									}else{
										postReceive(MAN_SERVER_ERROR);
									}
								}catch(Exception e)
								{
									postReceive(MAN_SERVER_ERROR);
								}
							}
						}else{
							postReceive(MAN_SERVER_ERROR);
						}
						connection.disconnect();
					}
				}catch(Exception e)
				{
					postReceive(MAN_SERVER_ERROR);
				}
			}
		}.start();
	}

	/**
	 * Hands an error code from the worker thread to the listener on handler's thread.
	 */
	private void postReceive(final int code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(mManPlayerListner != null)
				{
					mManPlayerListner.onManPlayerReceive(ManVideoPlayer.this, code);
				}
			}
		});
	}
	
	/**
	 * Re-sizes the surface after layout changes, but only once a player exists, since arrangeVideo
	 * reads the player's video size.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (holder != null && mMediaPlayer != null) {
			handler_surface.post(new Runnable() {
				@Override
				public void run() {			
					arrangeVideo();
				}
			});
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	/**
	 * Starts playback only when no player exists; if the surface is recreated while a player is
	 * alive, no new player is made.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(holder != null && mMediaPlayer == null)
			playVideo();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}


	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero width or height means the size is not yet known, so the gate stays closed.
		if(width == 0 || height == 0)
		{
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		// Starts playback only if onPrepared has already arrived and playback has not begun.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown && mbStartMediaPlay == false )
		{
			startVideoPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mIsPrepared = true;
		mIsVideoReadyToBePlayed = true;
		// Mirror of the check in onVideoSizeChanged, for the case where the size was reported
		// first.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown && mbStartMediaPlay == false) {
			startVideoPlayback();			
		}
	}
	/**
	 * Fires view_api once, reports MAN_PLAYER_COMPLETE, then removes the view, and detaching sends
	 * the seconds report and releases the player.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(mp != null && mView_api != null && mView_api.length() > 0 && mbCheckRequestViewAPI == false)
		{
			mbCheckRequestViewAPI = true;
			SendRequestAd_Server(mView_api, true);
		}
		if(mManPlayerListner != null)
		{
			mManPlayerListner.onManPlayerReceive(ManVideoPlayer.this, MAN_PLAYER_COMPLETE);
		}
		selfDestoryPlayer();
	}
	/**
	 * Passes the raw what and extra codes only to the error listener; onManPlayerReceive receives
	 * nothing here before the view is removed.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(mManPlayerErrorListner != null)
		{
			mManPlayerErrorListner.onError(mp, what, extra);
		}
		selfDestoryPlayer();
		return false;
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}
	
	/**
	 * Touch-mode clicks consume the ACTION_DOWN; in every other case the event goes to the default
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(mbTouchMode)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN )
			{
				if(mClickURI != null && mClickURI.length() > 0)
				{
					SendRequestAd_Server(mClickURI, true);
				}
				
				if(mRanding_url != null && mRanding_url.length() > 0)
				{
					gorandingPage(mRanding_url);
				}
				m_nResonCode = MAN_PLAYER_ADCLICK;
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Nulls the field after release so later checks in onPause, onDetachedFromWindow and showAd
	 * see that no player exists; exceptions are only printed.
	 */
	private void releaseMediaPlayer() {
		try{
			if (mMediaPlayer != null) {
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Clears the gate flags so the next player waits for both onPrepared and a size again, and
	 * drops any pending countdown run.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;

		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
		mbStartMediaPlay = false;
		mbSkipStatus = false;
		if(mPreview != null)
		{
			mPreview.removeCallbacks(mRunnable);
		}
	}

	/**
	 * Order matters: the spinner is hidden and the mode is applied before start, and the tracking
	 * URLs are fired only after start succeeds.
	 */
	private void startVideoPlayback() {
		//로딩화면 제거
		if(progressbar_buffer != null)
		{
			progressbar_buffer.setVisibility(View.GONE);
		}
		
		// Posts arrangeVideo, so the surface gets its size for the current mode on the next loop
		// pass.
		setVideoMode(mScreenMode);
		mMediaPlayer.start();
		mbStartMediaPlay = true;
		if(mImps_api != null && mImps_api.length() > 0)
		{
			SendRequestAd_Server(mImps_api, true);
		}
		if(mTnt_api != null && mTnt_api.length() > 0)
		{
			// The tracking URL is sent without the device parameter, unlike the impression URL.
			SendRequestAd_Server(mTnt_api, false);
		}

		if(m_limitSecond != null && m_limitSecond.length() > 0)
		{
			// For example skip "5" gives a five-second threshold; an empty value keeps the earlier
			// m_nlimtSec.
			m_nlimtSec = Integer.parseInt(m_limitSecond);
		}

		// Countdown trace with limit 5: at 2,300 ms the second is 2 and the image shows 3; at
		// second 5 neither branch changes the image, so 1 stays and polling goes on; at second 6
		// the skip image appears and polling stops.
		if(m_nlimtSec > 0)
		{
			//카운트 표시
			mRunnable = new Runnable() {
				@Override
				public void run() {
					if(mMediaPlayer != null)
					{
						try{
							int currentPosition = mMediaPlayer.getCurrentPosition();
							int second = currentPosition/1000;
							if(currentPosition > 0)
							{
								mcount_layout.setVisibility(View.VISIBLE);
								m_left_adClick.setVisibility(View.VISIBLE);
								m_imgLogo.setVisibility(View.VISIBLE);
							}
							if(second > m_nlimtSec)
							{
								//스킵 상태가 됨
								mbSkipStatus = true;
								if(mcount_layout != null)
								{
									mcount_layout.setBackgroundDrawable(getCountImage(-1));
								}
								mPreview.removeCallbacks(mRunnable);
								
							}else{
								if(m_nlimtSec > second)
								{
									// cal runs from 1 up to the limit; getCountImage shows the
									// "10" image for anything above 10.
									int cal = (m_nlimtSec - second);
									if(mcount_layout != null)
									{
										mcount_layout.setBackgroundDrawable(getCountImage(cal));
									}
								}
								mPreview.removeCallbacks(mRunnable);
								// Polls again every 150 ms until the threshold passes or the
								// player is gone.
								mPreview.postDelayed(mRunnable, 150);
							}
						}catch(Exception ex){}

					}
				}
			};
			// The first run goes through mtHandler after 200 ms; later runs reschedule themselves
			// on mPreview.
			mtHandler.postDelayed(mRunnable,200);
		}else{
			// Without a skip threshold, the runnable only waits for a position above zero to show
			// the click button and logo; the counter stays hidden, so the ad cannot be skipped.
			mRunnable = new Runnable() {
				@Override
				public void run() {
					if(mMediaPlayer != null)
					{
						try{
							int currentPosition = mMediaPlayer.getCurrentPosition();
							if(currentPosition > 0)
							{
								m_left_adClick.setVisibility(View.VISIBLE);
								m_imgLogo.setVisibility(View.VISIBLE);
								mPreview.removeCallbacks(mRunnable);
							}else{
								mPreview.removeCallbacks(mRunnable);
								mPreview.postDelayed(mRunnable, 150);
							}
						}catch(Exception ex){
						}

					}
				}
			};
			mtHandler.postDelayed(mRunnable,200);
		}
	}


	/**
	 * Listeners are set after prepareAsync; this is in time because MediaPlayer delivers its
	 * callbacks through the looper of the calling thread after this method returns.
	 */
	public void playVideo()
	{
		if(mVideoURI!= null  && mVideoURI.length() > 0)
		{
			doCleanUp();
			try {
				mIsPrepared = false;
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(mVideoURI);
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.prepareAsync();
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setOnVideoSizeChangedListener(this);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setScreenOnWhilePlaying(true);

			} catch (Exception e) {
				// A failure in setup reports MAN_ETC_ERROR; the player object created before the
				// failure stays in mMediaPlayer.
				if(mManPlayerListner != null)
				{
					mManPlayerListner.onManPlayerReceive(ManVideoPlayer.this, MAN_ETC_ERROR);
				}
			}
		}
	}

	/**
	 * Integer division truncates before multiplying: with a view width of 1080, NORMAL gives
	 * 1080/4*3 = 810 and WIDE gives 1080/16*9 = 603.
	 */
	public void arrangeVideo(){

		int w = mMediaPlayer.getVideoWidth();
		int h = mMediaPlayer.getVideoHeight();  
		int dw = getWidth();
		int dh = getHeight();
		int holderWidth = 0;
		int holderHeight = 0;
		switch (mScreenMode) { // ScreenMode 값에 따른 화면크기 결정
		case MODE_NORMAL:
			holderWidth = dw;
			holderHeight = dw / 4 * 3;
			break;
		case MODE_WIDE:
			holderWidth = dw;
			holderHeight = dw / 16 * 9;
			break;
		case MODE_STRETCH:
			holderWidth = dw;
			holderHeight = dh;
			break;
		// Falls back to a 4:3 fit only when the video is larger than the view in both dimensions;
		// a video wider but not taller keeps its own size.
		case MODE_ORIGNAL:
			if(w > dw && h > dh)
			{
				holderWidth = dw;
				holderHeight = dw / 4 * 3;
			}else{
				holderWidth = w;
				holderHeight = h;	
			}
			break;
		}   
		// An unknown mode leaves both sizes at 0. The surface stays centered by its layout rule
		// whatever size is set here.
		holder.setFixedSize(holderWidth, holderHeight);//여기서 크기 지정

	}

	public void setOrientationChange(int orientation)
	{
		mOrientation = orientation;
	}
	/**
	 * Without a player the mode is only stored, and startVideoPlayback applies it later.
	 */
	public void setVideoMode( int mode )
	{
		mScreenMode = mode;
		if (holder != null && mMediaPlayer != null) {
			handler_surface.post(new Runnable() {
				@Override
				public void run() {			
					arrangeVideo();
				}
			});
		}
	}
	
	/**
	 * Returns hex without leading zeros, so the result can be shorter than 32 characters; it
	 * returns null if MD5 is unavailable.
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
	 * Fallback chain: telephony device id, then ANDROID_ID, then a random UUID; in the last case
	 * each call gives a different id.
	 */
	public String getDeviceid() {
		String devid = "";
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			devid = telephonyManager.getDeviceId();

			if (devid == null || devid.length() <= 0) {
				devid = Secure.getString(mContext.getContentResolver(), Secure.ANDROID_ID);
				if (devid != null && devid.length() > 0) {

				} else {
					UUID uuid = UUID.randomUUID();
					devid = uuid.toString();
				}
			}
		} else {
			devid = Secure.getString(mContext.getContentResolver(), Secure.ANDROID_ID);
			if (devid != null && devid.length() > 0) {

			} else {
				UUID uuid = UUID.randomUUID();
				devid = uuid.toString();
			}
		}
		return devid;
	}
	//Device Info ,Os 정보 및 설정 상태 정보
	private void  GetDeviceInfo()
	{
		// Hashing before storing means the raw id never goes into a request parameter.
		m_strDeviceID = getDeviceid();
		m_strDeviceID = getMD5Hash(m_strDeviceID);

		String strVersion = Build.VERSION.RELEASE;
		mdeviceVersion = strVersion;
		mdeviceModel = Build.MODEL;
		if(strVersion.length() > 3)
			strVersion = strVersion.substring(0,3);
	}
	
	/**
	 * Pixel margins for the overlay views: 10 for ldpi, mdpi and hdpi, 16 for xhdpi and other
	 * densities, 20 for xxhdpi.
	 */
	public int getGapDensty()
	{
		int ngap = 0;
		int density = mContext.getResources().getDisplayMetrics().densityDpi;
		switch(density)
		{
		case DisplayMetrics.DENSITY_HIGH:
			ngap = 10;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			ngap = 10;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			ngap = 16;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			ngap = 20;
			break;
		case DisplayMetrics.DENSITY_LOW:
			ngap = 10;
			break;
		default:
			ngap = 16;
			break;
		}
		return ngap;
	}
	
	//Image Load
	public Drawable getDefaultImage()
	{
		// Decodes with inDensity 160 and the device density as target, so the bitmap scales, for
		// example by 3 at 480 dpi. Any failure, such as a missing asset, returns null.
		AssetManager asset = mContext.getAssets();
		InputStream is = null;
		Drawable d = null;
		try
		{
			int density = mContext.getResources().getDisplayMetrics().densityDpi;
			switch(density)
			{
			case DisplayMetrics.DENSITY_HIGH:
				is = asset.open("left_adclick_high.png");
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				is = asset.open("left_adclick_high.png");
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				is = asset.open("left_adclick_exhigh.png");
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				is = asset.open("left_adclick_exxhigh.png");
				break;
			case DisplayMetrics.DENSITY_LOW:
				is = asset.open("left_adclick_high.png");
				break;	
			default:
				is = asset.open("left_adclick_exhigh.png");
				break;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
			d = new BitmapDrawable(bitmap);
			is.close();
			bitmap = null;
		}catch(Exception ex)
		{
		}

		return d;
	}
	public Drawable getCountImage(int nCount)
	{
		// nCount -1 selects the skip image, 1 to 10 select that digit, and every other value, 0
		// included, selects the "10" image. ldpi, mdpi and hdpi use the _high assets, xxhdpi the
		// _exxhigh ones, and the rest the _exhigh ones.
		AssetManager asset = mContext.getAssets();
		InputStream is = null;
		Drawable d = null;
		try
		{
			int density = mContext.getResources().getDisplayMetrics().densityDpi;
			switch(density)
			{
			case DisplayMetrics.DENSITY_HIGH:
				switch(nCount)
				{
				case -1:
					is = asset.open("count_skip_high.png");
					break;
				case 1:
					is = asset.open("count_1_high.png");
					break;
				case 2:
					is = asset.open("count_2_high.png");
					break;
				case 3:
					is = asset.open("count_3_high.png");
					break;
				case 4:
					is = asset.open("count_4_high.png");
					break;
				case 5:
					is = asset.open("count_5_high.png");
					break;
				case 6:
					is = asset.open("count_6_high.png");
					break;
				case 7:
					is = asset.open("count_7_high.png");
					break;
				case 8:
					is = asset.open("count_8_high.png");
					break;
				case 9:
					is = asset.open("count_9_high.png");
					break;
				case 10:
					is = asset.open("count_10_high.png");
					break;
				default:
					is = asset.open("count_10_high.png");
					break;
				}
				
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				switch(nCount)
				{
				case -1:
					is = asset.open("count_skip_high.png");
					break;
				case 1:
					is = asset.open("count_1_high.png");
					break;
				case 2:
					is = asset.open("count_2_high.png");
					break;
				case 3:
					is = asset.open("count_3_high.png");
					break;
				case 4:
					is = asset.open("count_4_high.png");
					break;
				case 5:
					is = asset.open("count_5_high.png");
					break;
				case 6:
					is = asset.open("count_6_high.png");
					break;
				case 7:
					is = asset.open("count_7_high.png");
					break;
				case 8:
					is = asset.open("count_8_high.png");
					break;
				case 9:
					is = asset.open("count_9_high.png");
					break;
				case 10:
					is = asset.open("count_10_high.png");
					break;
				default:
					is = asset.open("count_10_high.png");
					break;
				}
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				switch(nCount)
				{
				case -1:
					is = asset.open("count_skip_exhigh.png");
					break;
				case 1:
					is = asset.open("count_1_exhigh.png");
					break;
				case 2:
					is = asset.open("count_2_exhigh.png");
					break;
				case 3:
					is = asset.open("count_3_exhigh.png");
					break;
				case 4:
					is = asset.open("count_4_exhigh.png");
					break;
				case 5:
					is = asset.open("count_5_exhigh.png");
					break;
				case 6:
					is = asset.open("count_6_exhigh.png");
					break;
				case 7:
					is = asset.open("count_7_exhigh.png");
					break;
				case 8:
					is = asset.open("count_8_exhigh.png");
					break;
				case 9:
					is = asset.open("count_9_exhigh.png");
					break;
				case 10:
					is = asset.open("count_10_exhigh.png");
					break;
				default:
					is = asset.open("count_10_exhigh.png");
					break;
				}
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				switch(nCount)
				{
				case -1:
					is = asset.open("count_skip_exxhigh.png");
					break;
				case 1:
					is = asset.open("count_1_exxhigh.png");
					break;
				case 2:
					is = asset.open("count_2_exxhigh.png");
					break;
				case 3:
					is = asset.open("count_3_exxhigh.png");
					break;
				case 4:
					is = asset.open("count_4_exxhigh.png");
					break;
				case 5:
					is = asset.open("count_5_exxhigh.png");
					break;
				case 6:
					is = asset.open("count_6_exxhigh.png");
					break;
				case 7:
					is = asset.open("count_7_exxhigh.png");
					break;
				case 8:
					is = asset.open("count_8_exxhigh.png");
					break;
				case 9:
					is = asset.open("count_9_exxhigh.png");
					break;
				case 10:
					is = asset.open("count_10_exxhigh.png");
					break;
				default:
					is = asset.open("count_10_exxhigh.png");
					break;
				}
				
				break;
			case DisplayMetrics.DENSITY_LOW:
				switch(nCount)
				{
				case -1:
					is = asset.open("count_skip_high.png");
					break;
				case 1:
					is = asset.open("count_1_high.png");
					break;
				case 2:
					is = asset.open("count_2_high.png");
					break;
				case 3:
					is = asset.open("count_3_high.png");
					break;
				case 4:
					is = asset.open("count_4_high.png");
					break;
				case 5:
					is = asset.open("count_5_high.png");
					break;
				case 6:
					is = asset.open("count_6_high.png");
					break;
				case 7:
					is = asset.open("count_7_high.png");
					break;
				case 8:
					is = asset.open("count_8_high.png");
					break;
				case 9:
					is = asset.open("count_9_high.png");
					break;
				case 10:
					is = asset.open("count_10_high.png");
					break;
				default:
					is = asset.open("count_10_high.png");
					break;
				}
				break;	
			default:
				switch(nCount)
				{
				case -1:
					is = asset.open("count_skip_exhigh.png");
					break;
				case 1:
					is = asset.open("count_1_exhigh.png");
					break;
				case 2:
					is = asset.open("count_2_exhigh.png");
					break;
				case 3:
					is = asset.open("count_3_exhigh.png");
					break;
				case 4:
					is = asset.open("count_4_exhigh.png");
					break;
				case 5:
					is = asset.open("count_5_exhigh.png");
					break;
				case 6:
					is = asset.open("count_6_exhigh.png");
					break;
				case 7:
					is = asset.open("count_7_exhigh.png");
					break;
				case 8:
					is = asset.open("count_8_exhigh.png");
					break;
				case 9:
					is = asset.open("count_9_exhigh.png");
					break;
				case 10:
					is = asset.open("count_10_exhigh.png");
					break;
				default:
					is = asset.open("count_10_exhigh.png");
					break;
				}
				break;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
			d = new BitmapDrawable(bitmap);
			is.close();
			bitmap = null;
		}catch(Exception ex)
		{
		}
		return d;
	}
	/**
	 * Fire-and-forget GET on a new thread. The body is read and discarded and errors are
	 * swallowed. The device parameter is joined with "&", so strURL is expected to already carry a
	 * query string.
	 */
	public void SendRequestAd_Server(final String strURL, final boolean bparam)
	{
		new Thread()
		{
			public void run()
			{	
				try
				{
					StringBuilder	html				= new StringBuilder();
					String serial = GetDeviceSerialNumber();
					String strParam = "";
					if(bparam)
					{
						strParam = "&device="+ serial;
					}

					String strRequest = strURL  + strParam;

					URL text = new URL(strRequest);
					HttpURLConnection connection = (HttpURLConnection) text.openConnection();
					if (connection != null)
					{
						// Same User-Agent format as the ad-info request, so the server sees
						// identical headers on every call.
						String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " AdSDKVer=1.0";
						connection.setRequestProperty("User-Agent", header);
						connection.setConnectTimeout(5 * 1000);
						connection.setReadTimeout(5 * 1000);
						int resCode = connection.getResponseCode();
						if (resCode == HttpURLConnection.HTTP_OK) 
						{
							InputStreamReader isr = new InputStreamReader(connection.getInputStream());
							BufferedReader br = new BufferedReader(isr);
							while (true) {
								String	line	= br.readLine();
								if (line == null)
									break;
								html.append(line + "\n");
							}
							br.close();									
						}
						connection.disconnect();
					}
				}catch(Exception ex)
				{
					int ncount = 0;
					++ncount;
				}
			}
		}.start();
	}
	
	/**
	 * A ringing call only records the exit reason; playback continues until the host pauses or
	 * removes the view.
	 */
	public class MyPhoneStateListener extends PhoneStateListener {
		 
		  @Override
		  public void onCallStateChanged(int state, String incomingNumber) { // 전화 왔을때 이벤트..				  

			  if(state == TelephonyManager.CALL_STATE_RINGING)
			  {
				  m_nResonCode = MAN_PLAYER_INCOMING_CALL;  
			  }
		  }
		 }
	/**
	 * Created in initView and used by finalize to unregister; it stays null until initView runs.
	 */
	private MyPhoneStateListener phoneStateListener = null;
	
	/**
	 * Passes the URL to whichever app handles ACTION_VIEW, started from the view's context.
	 */
	public void gorandingPage(String strurl)
	{
		if(strurl != null && strurl.length() > 0)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(strurl));
			mContext.startActivity(intent);
		}
	}

	/**
	 * Downloads and scales the logo on a new thread, then signals postHandler so the view is
	 * updated on its own thread; an empty URL does nothing.
	 */
	public void getLogoIconImage(String url) {
		final String urlStr = url;
		if(urlStr.length() >0)
		{
			Thread thread = new Thread(new Runnable(){
				public void run(){
					try 
					{
						URL url = new URL(urlStr);
						InputStream is = (InputStream)url.getContent();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
						options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
						options.inScaled = true;
						Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
						if(bitmap != null)
						{
							adLogoIcon = new BitmapDrawable(bitmap);
							Message msg = postHandler.obtainMessage();
							postHandler.sendMessage(msg);
						}

					} catch (Exception e) 
					{
						System.out.println(e);
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}

	//Set the downloaded logo image on the UI thread
	private Handler postHandler = new Handler() {
		// Runs on the thread that built the view, since postHandler is created in a field
		// initializer, and applies the bitmap stored by the download thread.
		public void handleMessage(Message msg) {
			m_imgLogo.setBackgroundDrawable(adLogoIcon);
			invalidate();
		}
	};
	
	
	/**
	 * Removing the view triggers onDetachedFromWindow, which sends the seconds report and releases
	 * the player; without a parent nothing happens and playback continues.
	 */
	private void selfDestoryPlayer()
	{
		//자체적으로 파괴해야함.
		if(getParent() != null)
		{
			((ViewGroup) getParent()).removeView(this);
		}
	}
	
	//Activity 관련 
	public void onResume(){
		// The host activity must forward its lifecycle calls. This one reports the recorded exit
		// reason, which stays -1 unless a click or an incoming call set it.
		if(mManPlayerListner != null)
		{
			mManPlayerListner.onManPlayerReceive(ManVideoPlayer.this, m_nResonCode);
		}
	}
	/**
	 * Acts only while a player exists, so pausing after the ad has finished leaves the view in
	 * place.
	 */
	public void onPause()
	{
		if(mMediaPlayer != null)
		{
			selfDestoryPlayer();
		}
	}
	/**
	 * Same guard as onPause: the view is removed only while a player is alive.
	 */
	public void onDestory()
	{
		if(mMediaPlayer != null)
		{
			selfDestoryPlayer();
		}
	}
	/**
	 * Lets the back key end the ad early by removing the view, which releases the player on
	 * detach.
	 */
	public void onBackPressed()
	{
		if(mMediaPlayer != null)
		{
			selfDestoryPlayer();
		}
	}
}
