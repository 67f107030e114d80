/*
 * Fetches one video ad description from a server, plays it on a SurfaceView inside this
 * RelativeLayout, and reports each outcome to a listener as an integer code. The host calls
 * initalize with the app and window IDs, then showAd. showAd gathers device info and starts a
 * worker thread. The worker's JSON reply fills the ad fields and is posted back through a Handler,
 * which reports success and builds the child views in initView. Creating the surface starts
 * playVideo. Playback begins only once both onPrepared and onVideoSizeChanged have fired, and it
 * sends tracking pings and starts a countdown runnable that enables skipping. Completion, skip,
 * error and the host lifecycle calls remove the view from its parent, and the detach then reports
 * elapsed seconds and releases the player and phone listener.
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
import android.provider.Settings;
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

public class ManAfricaVideoPlayer extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback  {

	private Context									mContext;
	/**
	 * SendRequestVideoInfo appends "/" + appID + windowID and the device and os query parameters
	 * to this base.
	 */
	private final String 							URL_VIDEO = "https://video.example/movie.ad";	//HTTP호출 URL
	private int 									mVideoWidth;
	private int 									mVideoHeight;
	private boolean 								mIsPrepared = false;
	private MediaPlayer  							mMediaPlayer = null;
	private SurfaceView 							mPreview;
	private SurfaceHolder 							holder;
	/**
	 * This flag and the next must both be true, with playback not yet begun, for
	 * startVideoPlayback to run. onVideoSizeChanged and onPrepared set them in either order, and
	 * doCleanUp clears them.
	 */
	private boolean 								mIsVideoSizeKnown = false;
	private boolean 								mIsVideoReadyToBePlayed = false;
	private NetWork 								network = null;
	private String 									mVersion= "";//버전 정보(문자)
	private String 									mCmp_no = "";
	//광고 주문번호
	private String 									mAds_no = "";	//소재번호
	private String 									mImg_no = "";
    /**
     * Filled from movie_api, then suffixed with the display width and height as "w/h" before
     * playVideo uses it.
     */
    private String 									mVideoURI = "";	//해당 사이즈에 따른 광고 영상
	private String 									mClickURI = "";	//클릭 확보카운트 HTTP
    private String 									mRanding_url = "";	//Webview or Ad Shop Url
    private String 									mImps_api = "";	//Impression 카운트 HTTP
    private String 									mView_api = "";	//광고 A/S 100% 재생 HTTP
    private String 									mSec_api = "";	//광고 A/S 재생 퍼센트 HTTP
    private String 									mTnt_api = "";	//광고 A/S 재생 로딩 HTTP
	private String 									mClickType = "";	// 클릭 타입
	private String 									mLogoImgPath = "";	//광고 Logo Icon 이미지 경로
	private Drawable 								adLogoIcon = null;	//광고 Logo Icon

	private int transCurPosition = -1;
	private ProgressBar 							progressbar_buffer = null;
	/**
	 * These Handlers are created with the view, so their posts run on the constructing thread's
	 * looper. handler carries network results back, handler_surface runs arrangeVideo, and
	 * mtHandler starts the countdown.
	 */
	private Handler handler = new Handler();
	private Handler handler_surface = new Handler();
	private Handler mtHandler = new Handler();
	private int mOrientation = 1;
	/**
	 * Current MODE_* value read by arrangeVideo. startVideoPlayback reapplies it, so a mode set
	 * before playback takes effect when playing starts.
	 */
	private int mScreenMode = 0;
	/**
	 * densityDpi captured when the server reply arrives; it picks which icon key is read for
	 * mLogoImgPath.
	 */
	private int mdensity = 0;

	//동영상 카운트 관련 변수
	private LinearLayout 							mcount_layout = null;	//카운트 Image 배치
	/**
	 * The single countdown polling runnable; startVideoPlayback replaces it and doCleanUp cancels
	 * it through mPreview.
	 */
	private Runnable 								mRunnable = null;	//Thread 비동기 실행

	/**
	 * Sizing modes for arrangeVideo: NORMAL uses 4:3 of the view width, WIDE uses 16:9, STRETCH
	 * fills the view, and ORIGNAL keeps the video's own size unless the video exceeds the view in
	 * both dimensions.
	 */
	public 											static final int MODE_NORMAL       = 0;	//일반 모드
	public 											static final int MODE_WIDE         = 1;	//Wide 모드
	public 											static final int MODE_STRETCH      = 2;
	public 											static final int MODE_ORIGNAL      = 3;

	//Callback Default
	public 											static final int MAN_PLAYER_SUCCESS = 0;
	/**
	 * Codes reported when a request cannot be made or fails. Server error_code "1" to "5" map to
	 * -300 through -700, and any other non-empty code maps to -200.
	 */
	public 											static final int NETWORK_ERROR = -100;
	public 											static final int MAN_SERVER_ERROR = -200;
	public 											static final int MAN_API_TYPE_ERROR = -300;
	public 											static final int MAN_APP_ID_ERROR = -400;	//APPID 오류
	public 											static final int MAN_WINDOW_ID_ERROR = -500;	//윈도우ID 오류
	public 											static final int MAN_ID_BAD = -600;	//인증실패
	public 											static final int MAN_ID_NO_AD = -700;	//광고없음
	public 											static final int MAN_ETC_ERROR = -800;	//기타 오류
	//재생 완료
	public 											static final int MAN_PLAYER_FINISH_OTHER_REASON = -1;
	public 											static final int MAN_PLAYER_COMPLETE = 1;	//정상 플레이
	public 											static final int MAN_PLAYER_SKIP = 2;	//스킵
	public 											static final int MAN_PLAYER_ADCLICK = 3;	//클릭
	public 											static final int MAN_PLAYER_INCOMING_CALL = 4;	//전화 수신
	public 											static final int MAN_PLAYER_DESTORY = 5;	//사용한뷰 제거
	/**
	 * Skip threshold in seconds, parsed from the server's skip field in startVideoPlayback. Zero
	 * means no countdown, only the icon reveal.
	 */
	public int m_nlimtSec = 0;
	public int m_nRemainCount = -1;

	private String 									m_strOsversion = null;	//OS 버전
	/**
	 * MD5 hex of the getDeviceid result, set by GetDeviceInfo before each ad request and sent as
	 * the device parameter.
	 */
	private String 									m_strDeviceID = null;	//디바이스 고유 아이디
	private final String 							m_strOS = "3"; //서버에 전달용.(안드로이드 = 3);

	//엔드유져 인증정보
	private String 									mUserAge = "";	//이용자 나이
	private String 									mUserGender = "";			//성별
	//디바이스 정보
	private String 									mdeviceVersion = "";		//OS버전
	private String 									mdeviceModel = "";		//하드웨어 모델명 (예. G1)
	private String 									mdeviceOS = "Android OS";			//기기 종류  (예. Android OS, iPhone OS)

	private String 									mWindowID = "";	//AD 선언 윈도잉 아이디
	private String 									mAppID = "";	//초기 Init 애플리케이션 아이디
	private String 									m_limitSecond = "";
	/**
	 * Set true by the countdown once elapsed seconds pass m_nlimtSec; only then does tapping the
	 * count image skip.
	 */
	private boolean 								mbSkipStatus = false;
	/**
	 * Keeps view_api reported at most once per view instance; no shown code resets it.
	 */
	private boolean 								mbCheckRequestViewAPI = false;
	/**
	 * Stops a second start when the prepared and size callbacks both arrive after playback has
	 * already begun.
	 */
	private boolean 								mbStartMediaPlay = false;
	/**
	 * onTouchEvent treats a tap on this view as an ad click only while this is true.
	 */
	private boolean 								mbTouchMode = false;

	private ImageView 								m_imgLogo = null;
	private ImageView 								m_left_adClick = null;

	private ManVideoPlayerListener 					mManPlayerListner = null;
	private ManVideoPlayerErrorListener 			mManPlayerErrorListner = null;

	private TelephonyManager 						tm = null;
	private MyPhoneStateListener 					phoneStateListener = null;

	/**
	 * Last exit reason: MAN_PLAYER_ADCLICK after any click path, MAN_PLAYER_INCOMING_CALL on
	 * ringing, and -1 until either happens. Read by onDetachedFromWindow and onResume.
	 */
	private int m_nResonCode = -1;

	//Default Override : Call this constructor from the java
	public ManAfricaVideoPlayer(Context context)
	{
		// Both constructors only keep the context and create the network helper; no child views
		// exist until initView.
		super(context);
		mContext = context;
		network = new  NetWork(mContext);
	}
	//Default Override : Call this constructor from the xml
	public ManAfricaVideoPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		network = new  NetWork(mContext);
	}
	/**
	 *  광고 사용  Init Return Callback 설정 및 초기화
	 * @param appID
	 * @param windowID
	 */
	public void initalize(final String appID, final String windowID)
	{
		// IDs are stored only when both are non-empty. Otherwise the previously stored IDs are
		// kept and MAN_APP_ID_ERROR is reported synchronously.
		if(appID != null && appID.length() > 0 && windowID != null && windowID.length() > 0) {
			mWindowID = windowID;
			mAppID = appID;
		}
		else
		{
			if(mManPlayerListner != null)
				mManPlayerListner.onManPlayerReceive(this, MAN_APP_ID_ERROR);
		}
	}

	/**
	 * 광고 출력
	 */
	public void showAd()
	{
		// A player left over from a previous ad is released, and the phone listener unregistered,
		// before a new request.
		if(mMediaPlayer != null)
			finalize();

		// The ID and network checks report to the listener synchronously; the server reply is
		// reported later through handler.
		if( mAppID != null && mAppID.length() > 0 && mWindowID != null && mWindowID.length() > 0)
		{
			if (network.IsNetWorkConnected()) {
				// Must run before the request, because the worker thread reads the hashed
				// m_strDeviceID.
				GetDeviceInfo();
				SendRequestVideoInfo(mAppID, mWindowID);
			}
			else
			{
				if(mManPlayerListner != null)
					mManPlayerListner.onManPlayerReceive(this, NETWORK_ERROR);
			}
		}
		else
		{
			if(mManPlayerListner != null)
				mManPlayerListner.onManPlayerReceive(this, MAN_APP_ID_ERROR);
		}
	}

	@Override
	protected void finalize()
	{
		// Shared teardown used by showAd and onDetachedFromWindow. It frees the player, resets the
		// playback flags, cancels the countdown, then stops call-state updates.
		releaseMediaPlayer();
		doCleanUp();
		if (tm != null && phoneStateListener != null )
			tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}


	public void setManVideoPlayerListner(ManVideoPlayerListener mpListner)
	{
		// A null argument leaves the previous listener in place.
		if(mpListner != null)	mManPlayerListner = mpListner;
	}

	public void setManVideoPlayerErrorListner(ManVideoPlayerErrorListener mpErrorListner) {
		if(mpErrorListner != null)	mManPlayerErrorListner = mpErrorListner;
	}

	public void initView() {
		// A second ad on the same view replaces the first one's views.
		removeAllViews();
        // The surface is centered; its buffer size is set later by arrangeVideo. The holder
        // callback makes surfaceCreated start playVideo once the surface exists.
        mPreview = new SurfaceView(mContext);
		RelativeLayout.LayoutParams gpr = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gpr.addRule(CENTER_IN_PARENT);

        holder = mPreview.getHolder();
		holder.addCallback(this);
		// Push-buffer type is needed for MediaPlayer output on older platform levels; later levels
		// set it automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mPreview.setFocusable(true);
		mPreview.setFocusableInTouchMode(true);
		mPreview.requestFocus();

		// Spinner shown from view creation until startVideoPlayback hides it.
		progressbar_buffer = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);	//프로세스 버퍼링 Progress
		RelativeLayout.LayoutParams pgrams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pgrams.addRule(CENTER_IN_PARENT);

		RelativeLayout.LayoutParams pgram = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pgram.addRule(ALIGN_PARENT_BOTTOM);
		pgram.addRule(ALIGN_PARENT_LEFT);
		// Margin in raw pixels from getGapDensty, not converted from dp.
		pgram.bottomMargin = getGapDensty();
		m_left_adClick = new ImageView(mContext);
		m_left_adClick.setBackgroundDrawable(getDefaultImage());	//left bottom Ad Icon 배치
		// Hidden until the countdown runnable sees a playback position above zero.
		m_left_adClick.setVisibility(View.GONE);

		//Ad Logo Icon 설정
		RelativeLayout.LayoutParams pgram3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pgram3.addRule(ALIGN_PARENT_TOP);
		pgram3.addRule(ALIGN_PARENT_RIGHT);
		pgram3.topMargin = getGapDensty();
		pgram3.rightMargin = getGapDensty();
		m_imgLogo = new ImageView(mContext);
		m_imgLogo.setBackgroundDrawable(null);
		m_imgLogo.setVisibility(View.GONE);
		// The logo counts as a click only after its image has loaded. It then takes the same steps
		// as the left icon: click ping, landing page, reason code.
		m_imgLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(adLogoIcon != null)
				{
					if(mClickURI != null && mClickURI.length() > 0)	SendRequestAd_Server(mClickURI, true);
            		if(mRanding_url != null && mRanding_url.length() > 0)	gorandingPage(mRanding_url);
            		m_nResonCode = MAN_PLAYER_ADCLICK;
				}
			}
		});

		//Count Text Icon 설정
		mcount_layout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mcount_layout.setLayoutParams(lparam);
		// Starts with the image for 5; the countdown runnable replaces it on each poll.
		mcount_layout.setBackgroundDrawable(getCountImage(5));
		mcount_layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		mcount_layout.setVisibility(View.GONE);

		RelativeLayout.LayoutParams pgram2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pgram2.addRule(ALIGN_PARENT_BOTTOM);
		pgram2.addRule(ALIGN_PARENT_RIGHT);
		pgram2.bottomMargin = getGapDensty();
		pgram2.rightMargin = getGapDensty();

        // Order of addView sets the z-order: the surface is at the bottom and the spinner on top.
        addView(mPreview, gpr);
		addView(m_left_adClick, pgram);
		addView(m_imgLogo, pgram3);
		addView(mcount_layout, pgram2);
		addView(progressbar_buffer, pgrams);

		//Ad 클릭 이벤트 설정
		m_left_adClick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//Ad Click  정보 전달
    			if(mClickURI != null && mClickURI.length() > 0)	SendRequestAd_Server(mClickURI, true);
        		if(mRanding_url != null && mRanding_url.length() > 0)	gorandingPage(mRanding_url);
        		m_nResonCode = MAN_PLAYER_ADCLICK;
			}
		});

		mcount_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skip works only after the countdown set mbSkipStatus. The listener gets
				// MAN_PLAYER_SKIP before the view removes itself, and that removal triggers the
				// seconds report and teardown in onDetachedFromWindow.
				if(mbSkipStatus)
				{
					if(mManPlayerListner != null)	mManPlayerListner.onManPlayerReceive(ManAfricaVideoPlayer.this,MAN_PLAYER_SKIP);
					selfDestoryPlayer();
				}
			}
		});

		// Registered here and unregistered in finalize. A ringing call only records the reason
		// code.
		phoneStateListener = new MyPhoneStateListener();
		tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// mLogoImgPath is already set, because the success post that calls initView follows the
		// JSON parse.
		if(mLogoImgPath != null && mLogoImgPath.length() > 0)	getLogoIconImage(mLogoImgPath);
	}
	@Override
	protected void onDetachedFromWindow() {

		// Reports the whole seconds played to sec_api before teardown. Example: position 12,400 ms
		// gives sec=12.
		if(mSec_api != null && mSec_api.length() > 0 && mMediaPlayer != null)
		{
			int currentPosition = mMediaPlayer.getCurrentPosition();
			int second    = currentPosition / 1000;

			// After a click, seconds are reported only when under 15, so a click at 20 s sends
			// nothing. Any other exit reason always sends.
			if(m_nResonCode == MAN_PLAYER_ADCLICK)
			{
				if(second < 15)
				{
					String secURL = mSec_api + "&sec="+ second;
					SendRequestAd_Server(secURL, true);
				}
			}
			else
			{
				String secURL = mSec_api + "&sec="+ second;
				SendRequestAd_Server(secURL, true);
			}
		}
		// Teardown runs on every detach, so removing the view from its parent is what stops
		// playback.
		finalize();
		super.onDetachedFromWindow();
	}

	private String GetDeviceSerialNumber()
	{
		// Null until GetDeviceInfo has run, which showAd does before any request.
		return 	m_strDeviceID;
	}

	/**
	 * 서버 호출 및 Init 설정
	 * @param appid
	 * @param winID
	 */
	private void SendRequestVideoInfo(String appid, String winID)
	{
		final String appID = appid;	//AppID
		final String winID_1 = winID;	//윈도우 아이디

		// Runs on a new thread because network I/O on the main thread throws on current platforms.
		// Every listener call is posted back through handler.
		Thread networkThread = new Thread()
		{
			@Override
			public void run() {
				try {
					// the device ID we'll send to the server
					String serial = GetDeviceSerialNumber();
					String  strOS = m_strOS;
					String strHoperror = "";
					// HTTP request
					StringBuilder html = new StringBuilder();
					URL text;
					// appID and windowID are joined with no separator, then the device hash and OS
					// code follow. Example: app "A1" and window "W2" give
					// /A1W2?device=<hash>&os=3.
					String strParam = "/" + appID +winID_1 //ID값
							+ "?device=" + serial	//장치값
							+"&os="+ strOS;	//OS값

					text = new URL(URL_VIDEO +strParam);
					HttpURLConnection connection = (HttpURLConnection) text.openConnection();

					if(connection != null) {
						String strUserAgent = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent", strUserAgent);
						// Five-second connect and read timeouts. A timeout throws and the outer
						// catch reports MAN_SERVER_ERROR.
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						int resCode = connection.getResponseCode();

						if (resCode == HttpURLConnection.HTTP_OK) {
							InputStreamReader isr = new InputStreamReader(connection.getInputStream());
							BufferedReader br = new BufferedReader(isr);
							String line = null;
							// Body is read line by line with newlines restored; JSON parsing
							// ignores them.
							while ((line = br.readLine()) != null) {
								html.append(line + "\n");
							}
							br.close();
	                        //Catch Http 전달 값
							String result = html.toString();

							// An empty 200 body reports nothing to the listener.
							if(result.length() > 0) {
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(result);
									// getString throws when a key is absent, so any missing field
									// here or in the icon switch ends in MAN_SERVER_ERROR. Fields
									// assigned before the missing one keep their new values.
									strHoperror = jsonObject.getString("error_code");

									if(strHoperror != null && strHoperror.length() > 0)
									{
										// Code "0" is the only path that fills the ad fields and
										// builds views.
										if(strHoperror.equalsIgnoreCase("0")) {

											mVersion = jsonObject.getString("version");//버전 정보(문자)
											mCmp_no  = jsonObject.getString("cmp_no");//광고 주문번호
											mAds_no  = jsonObject.getString("ads_no");//소재번호
											mImg_no  = jsonObject.getString("img_no");
											mVideoURI  = jsonObject.getString("movie_api");//해당 사이즈에 따른 광고 영상
											mClickURI  = jsonObject.getString("click_api");//클릭 확보카운트 HTTP
											mRanding_url  = jsonObject.getString("randing_url");//Webview or Ad Shop Url
											mImps_api  = jsonObject.getString("imps_api");//Impression 카운트 HTTP
											mView_api  = jsonObject.getString("view_api");//광고 A/S 100% 재생 HTTP
											mSec_api  = jsonObject.getString("sec_api");//광고 A/S 재생 퍼센트 HTTP
											mTnt_api  = jsonObject.getString("tnt_api");//광고 A/S 재생 로딩 HTTP
											mClickType  = jsonObject.getString("click_action_type");// 클릭 타입
											m_limitSecond  = jsonObject.getString("skip");
											mdensity = mContext.getResources().getDisplayMetrics().densityDpi;
											// LOW, MEDIUM and HIGH screens read small_icon, XXHIGH
											// reads hd_icon, and XHIGH or any other density reads
											// big_icon.
											switch(mdensity) {
												case DisplayMetrics.DENSITY_HIGH:
													mLogoImgPath  = jsonObject.getString("small_icon");
													break;

												case DisplayMetrics.DENSITY_XHIGH:
													mLogoImgPath  = jsonObject.getString("big_icon");
													break;

												case DisplayMetrics.DENSITY_XXHIGH:
													mLogoImgPath  = jsonObject.getString("hd_icon");
													break;

												case DisplayMetrics.DENSITY_LOW:
													mLogoImgPath  = jsonObject.getString("small_icon");
													break;

												case DisplayMetrics.DENSITY_MEDIUM:
													mLogoImgPath  = jsonObject.getString("small_icon");
													break;

												default:
													mLogoImgPath  = jsonObject.getString("big_icon");
													break;
											}

											// With error "0" but an empty movie_api, nothing is
											// reported and no views are built.
											if(mVideoURI != null && mVideoURI.length() > 0) {
												//최대 사이즈 획득
												WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
												Display d = wm.getDefaultDisplay();

												if (d != null) {
													int with = d.getWidth();
													int height = d.getHeight();
													// Display size is appended with no separator added;
													// e.g. a 1080x1920 display adds "1080/1920".
													mVideoURI += with +"/"+height;
												}
												// Success is reported first, then initView builds
												// the views, and the surface callback then starts
												// playback.
												handler.post(new Runnable() {
													@Override
													public void run() {
														if(mManPlayerListner != null)	mManPlayerListner.onManPlayerReceive(ManAfricaVideoPlayer.this,MAN_PLAYER_SUCCESS);
														initView();
													}
												});
											}
										}else if(strHoperror.equalsIgnoreCase("1"))
										{
											postReceive(MAN_API_TYPE_ERROR);
										}else if(strHoperror.equalsIgnoreCase("2"))
										{
											postReceive(MAN_APP_ID_ERROR);
										}else if(strHoperror.equalsIgnoreCase("3"))
										{
											postReceive(MAN_WINDOW_ID_ERROR);
										}else if(strHoperror.equalsIgnoreCase("4"))
										{
											postReceive(MAN_ID_BAD);
										}else if(strHoperror.equalsIgnoreCase("5"))
										{
											postReceive(MAN_ID_NO_AD);
										}else
										{
											postReceive(MAN_SERVER_ERROR);
										}
									}else {
										postReceive(MAN_SERVER_ERROR);
										//서버 전송 오류
									}
								} catch (Exception ex) {
									postReceive(MAN_SERVER_ERROR);
									//서버 전송 오류
								}
							}
						}
						else
						{
							postReceive(MAN_SERVER_ERROR);
							//서버 전송 오류
						}
						connection.disconnect();
					}
				} catch (Exception e) {
					postReceive(MAN_SERVER_ERROR);
				}
			}
		};
		networkThread.start();
	}

	/**
	 * Carries an error code from a worker thread to handler's thread before calling the listener.
	 */
	private void postReceive(final int code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(mManPlayerListner != null)	mManPlayerListner.onManPlayerReceive(ManAfricaVideoPlayer.this, code);
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Resizing matters only once a player exists. arrangeVideo is posted rather than called
		// during the size change.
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
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
							   int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {

		// Playback starts only when no player exists, so a recreated surface does not start a
		// second player.
		if(surfaceHolder != null && mMediaPlayer == null)
		{
			playVideo();
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Zero sizes can be reported before dimensions are known, so they are ignored.
		if(width == 0 || height == 0)
			return;

		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;

		// The prepared and size callbacks can arrive in either order; whichever comes second
		// starts playback.
		if(mIsVideoReadyToBePlayed && mIsVideoSizeKnown && !mbStartMediaPlay)
			startVideoPlayback();
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		mIsPrepared = true;
		mIsVideoReadyToBePlayed = true;

		if(mIsVideoReadyToBePlayed && mIsVideoSizeKnown && !mbStartMediaPlay)
			startVideoPlayback();
	}
	@Override
	public void onCompletion(MediaPlayer mp) {

		// view_api is sent once, before the listener hears MAN_PLAYER_COMPLETE and the view
		// removes itself.
		if(mp != null && mView_api != null && mView_api.length() > 0 && !mbCheckRequestViewAPI){
			mbCheckRequestViewAPI = true;
			SendRequestAd_Server(mView_api, true);
		}

        if(mManPlayerListner != null)	mManPlayerListner.onManPlayerReceive(this,MAN_PLAYER_COMPLETE);
		selfDestoryPlayer();
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The error listener gets the raw codes first. The view then removes itself, which
		// releases the player in onDetachedFromWindow.
		if(mManPlayerErrorListner != null) mManPlayerErrorListner.onError(mp, what, extra);
		selfDestoryPlayer();
		return false;
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down action counts, so one tap sends one click. Other events go to the default
		// handling.
		if(mbTouchMode && event.getAction() == MotionEvent.ACTION_DOWN)
		{	//Ad Click  정보 전달
			if(mClickURI != null && mClickURI.length() > 0)	SendRequestAd_Server(mClickURI, true);
			if(mRanding_url != null && mRanding_url.length() > 0)	gorandingPage(mRanding_url);
			m_nResonCode = MAN_PLAYER_ADCLICK;
			return true;
		}else
			return super.onTouchEvent(event);
	}
    private void releaseMediaPlayer() {
    	try {
    		if (mMediaPlayer != null) {
    			// reset and then release free the player. Nulling the field makes every null check
    			// elsewhere see no player.
    			mMediaPlayer.reset();
    			mMediaPlayer.release();
    			mMediaPlayer = null;
    		}
    	}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
    }
    private void doCleanUp() {
    	// Resets the playback gating so the next playVideo waits again for both callbacks.
    	mVideoWidth = 0;
    	mVideoHeight = 0;
    	mIsVideoReadyToBePlayed = false;
    	mIsVideoSizeKnown = false;
    	mbStartMediaPlay = false;
    	mbSkipStatus = false;

		// Cancels countdown polls queued through the surface view.
		if(mPreview != null)
			mPreview.removeCallbacks(mRunnable);
	}
    private void startVideoPlayback() {

		// Reached once both callbacks have fired. It hides the spinner and sizes the surface
		// before starting.
		if (progressbar_buffer != null) {
			progressbar_buffer.setVisibility(View.GONE);
		}
		setVideoMode(mScreenMode);
		mMediaPlayer.start();
		mbStartMediaPlay = true;

		//Impression 호출
		if (mImps_api != null && mImps_api.length() > 0)      SendRequestAd_Server(mImps_api, true);
		//재생 로딩 시 호출
		if(mTnt_api !=null && mTnt_api.length() > 0)	SendRequestAd_Server(mTnt_api, false);

		// skip is parsed on each start, and an empty value keeps the previous limit.
		if(m_limitSecond != null && m_limitSecond.length() > 0)
			m_nlimtSec = Integer.parseInt(m_limitSecond);

		// With a positive limit, the runnable first runs after 200 ms, then polls every 150 ms. It
		// shows the remaining seconds, then the skip image.
		if(m_nlimtSec > 0)
		{
			mRunnable = new Runnable()
				{
					public void run()
					{
						if(mMediaPlayer != null)
						{
							try {

								int currentPosition = mMediaPlayer.getCurrentPosition();
								int second    = currentPosition / 1000;
								if(currentPosition > 0)
								{
									mcount_layout.setVisibility(View.VISIBLE);
									m_left_adClick.setVisibility(View.VISIBLE);
									m_imgLogo.setVisibility(View.VISIBLE);
								}
								// Example: limit 5 and position 3,200 ms give second 3, so image 2
								// is shown. At exactly 5 s the last branch just keeps polling. At
								// 6,000 ms, 6 exceeds 5, so skip is enabled and polling stops.
								if (second > m_nlimtSec)
								{
									mbSkipStatus = true;
									if(mcount_layout != null) 	mcount_layout.setBackgroundDrawable(getCountImage(-1));
									mPreview.removeCallbacks(mRunnable);
								}
								else if (m_nlimtSec > second)
								{
									// cal is at least 1 here. Values above 10 show the 10 image
									// through getCountImage's default case.
									int cal =  m_nlimtSec  - second ;
									if(mcount_layout != null) 	mcount_layout.setBackgroundDrawable(getCountImage(cal));
									mPreview.removeCallbacks(mRunnable);
									mPreview.postDelayed(mRunnable, 150);
								}
								else
								{
									mPreview.removeCallbacks(mRunnable);
									mPreview.postDelayed(mRunnable, 150);
								}
								} catch (Exception e) {
								}
							}
						}
					};
			mtHandler.postDelayed(mRunnable, 200);
		}
		else
		{
			// Without a limit, the runnable only waits for the first positive position to reveal
			// the click icon and logo; the count image stays hidden.
			mRunnable = new Runnable() {
					public void run() {
						if (mMediaPlayer != null) {
							try {

								int currentPosition = mMediaPlayer.getCurrentPosition();
								if(currentPosition > 0)
								{
									m_left_adClick.setVisibility(View.VISIBLE);
									m_imgLogo.setVisibility(View.VISIBLE);
									mPreview.removeCallbacks(mRunnable);
								}else
								{
									mPreview.removeCallbacks(mRunnable);
									mPreview.postDelayed(mRunnable, 150);
								}
							} catch (Exception e) {
							}
						}
					}
				};
				mtHandler.postDelayed(mRunnable, 200);
 			}
    }
	/**
	 * 동영상 플레이 시작
	 */
	public void playVideo() {
		// Does nothing until a server reply has supplied a movie URL.
		if(mVideoURI != null && mVideoURI.length() > 0)
        {
            doCleanUp();
            try {
                mIsPrepared = false;
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(mVideoURI);
                mMediaPlayer.setDisplay(holder);
                // prepareAsync returns at once; preparation finishes later through onPrepared,
                // which starts playback together with onVideoSizeChanged.
                mMediaPlayer.prepareAsync();

                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);
            } catch (Exception e) {
				// A failing setup call reports MAN_ETC_ERROR to the listener.
				if(mManPlayerListner != null)	mManPlayerListner.onManPlayerReceive(this, MAN_ETC_ERROR);
            }
        }
    }

    
	public void arrangeVideo() {
    	// Get the dimensions of the video
    	int w = mMediaPlayer.getVideoWidth();
    	int h = mMediaPlayer.getVideoHeight();

    	int holderWidth = 0;
        int holderHeight = 0;
    	// Get the size of this view
    	int dw = getWidth();
    	int dh = getHeight();
    	switch (mScreenMode) {
    	case MODE_NORMAL:
			holderWidth = dw;
			// Example: width 1080 gives 1080/4*3 = 810. Dividing before multiplying drops the
			// remainder, so 1081 also gives 810.
			holderHeight = dw /4*3;
    		break;
    	case MODE_WIDE:
    		holderWidth = dw;
    		// Example: 1080/16 = 67, and 67*9 = 603.
    		holderHeight = dw / 16 * 9;
    		break;
    		
    	case MODE_STRETCH:
    		holderWidth = dw;
    		holderHeight = dh;
    		break;
    	case MODE_ORIGNAL:
    		// The video is shrunk to 4:3 of the view width only when it is larger in both
    		// directions. A video wider but not taller keeps its own size.
    		if( w > dw && h > dh )
    		{
    			holderWidth = dw;
    			holderHeight = dw / 4*3;
    		}else
    		{
    			holderWidth = w;
    			holderHeight = h;
    		}
    		break;
    	}
    	// Set the fixed size for the surface holder
		holder.setFixedSize(holderWidth, holderHeight );
	}

	public void setOrientationChange(int orientation)
	{
		mOrientation = orientation;
	}
		
	public void setVideoMode(int mode) {
		
		mScreenMode = mode;
		// The mode is stored even with no player yet, and startVideoPlayback applies it later.
		if(holder != null && mMediaPlayer != null)
		{
			handler_surface.post(new Runnable() {
				
				@Override
				public void run() {
					arrangeVideo();
				}
			});
		}
    }

	public static String getMD5Hash(final String s) {
		MessageDigest m = null;
		String hash = null;
		try {
			m = MessageDigest.getInstance("MD5");
			// Bytes come from the platform default charset.
			m.update(s.getBytes(), 0, s.length());
			// BigInteger hex drops leading zeros, so the result can be shorter than 32 characters;
			// a digest starting with byte 0x0a gives 31. Returns null if MD5 is unavailable.
			hash = new BigInteger(1, m.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}

	public String getDeviceid()
	{
		String devid = "";
		// Falls back from the telephony device ID to ANDROID_ID, then to a random UUID, so the
		// result is never empty. The UUID differs on every call.
		TelephonyManager telephonyManager = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);

		if(telephonyManager != null) {

			devid = telephonyManager.getDeviceId();
			if (devid == null || devid.length() <= 0)
			{
				devid = Settings.Secure.getString(this.mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				if (devid == null || devid.length() <= 0)
				{
					UUID uuid = UUID.randomUUID();
					devid = uuid.toString();
				}
			}
		}else
		{
			devid = Settings.Secure.getString(this.mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (devid == null || devid.length() <= 0)
			{
				UUID uuid = UUID.randomUUID();
				devid = uuid.toString();
			}
		}
		return devid;
	}

	//디바이스 정보 획득
	private void GetDeviceInfo()
	{
		m_strDeviceID = 	getDeviceid();
		// The raw ID is replaced by its MD5 hex before any request uses it.
		m_strDeviceID = getMD5Hash(m_strDeviceID);
		//OS 버전을 반환
		String strVersion = Build.VERSION.RELEASE;
		mdeviceVersion = strVersion;
		mdeviceModel = Build.MODEL;
		if( strVersion.length() > 3)	strVersion = strVersion.substring(0, 3);

	}

	public int getGapDensty() {
		int ngap = 0;

		// Margin in raw pixels: 10 for low through high density, 16 for xhigh and unlisted
		// densities, 20 for xxhigh.
		int density = mContext.getResources().getDisplayMetrics().densityDpi;
		switch(density) {
			case DisplayMetrics.DENSITY_HIGH:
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

			case DisplayMetrics.DENSITY_MEDIUM:
				ngap = 10;
				break;

			default:
				ngap = 16;
				break;
		}
		return ngap;
	}

	//Default Background Image
	public Drawable getDefaultImage() {

		AssetManager asset = mContext.getAssets();
		InputStream is = null;
		Drawable d = null;

		try {
			int density = mContext.getResources().getDisplayMetrics().densityDpi;
			// Low, medium and high densities share the high asset; unlisted densities use the
			// xhigh one.
			switch(density) {
				case DisplayMetrics.DENSITY_HIGH:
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

				case DisplayMetrics.DENSITY_MEDIUM:
					is = asset.open("left_adclick_high.png");
					break;

				default:
					is = asset.open("left_adclick_exhigh.png");
					break;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding as if the asset were at the default density, with the screen density as
			// target, scales the bitmap up or down.
			options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

			d = new BitmapDrawable(bitmap);
			is.close();
			bitmap = null;

		}catch (Exception e) {

		}
		// Any failure, including a missing asset, returns null, and the icon gets no background.
		return d;
	}

    public Drawable getCountImage(int nCount) {

		AssetManager asset = mContext.getAssets();
		InputStream is = null;
		Drawable d = null;
		try {
			int density = mContext.getResources().getDisplayMetrics().densityDpi;
			// Asset choice: nCount 1 to 10 picks that number, -1 the skip image, and any other
			// value the 10 image. Density groups match getDefaultImage.
			switch(density) {

				case DisplayMetrics.DENSITY_HIGH:
					switch(nCount) {
						case 1: is = asset.open("count_1_high.png"); break;
						case 2: is = asset.open("count_2_high.png");break;
						case 3: is = asset.open("count_3_high.png");break;
						case 4: is = asset.open("count_4_high.png");break;
						case 5: is = asset.open("count_5_high.png");break;
						case 6: is = asset.open("count_6_high.png");break;
						case 7: is = asset.open("count_7_high.png");break;
						case 8: is = asset.open("count_8_high.png");break;
						case 9: is = asset.open("count_9_high.png");break;
						case 10: is = asset.open("count_10_high.png");break;
						case -1: is = asset.open("count_skip_high.png"); break;
						default: is = asset.open("count_10_high.png");break;
					}
					break;

				case DisplayMetrics.DENSITY_XHIGH:
					switch(nCount) {
						case 1: is = asset.open("count_1_exhigh.png"); break;
						case 2: is = asset.open("count_2_exhigh.png");break;
						case 3: is = asset.open("count_3_exhigh.png");break;
						case 4: is = asset.open("count_4_exhigh.png");break;
						case 5: is = asset.open("count_5_exhigh.png");break;
						case 6: is = asset.open("count_6_exhigh.png");break;
						case 7: is = asset.open("count_7_exhigh.png");break;
						case 8: is = asset.open("count_8_exhigh.png");break;
						case 9: is = asset.open("count_9_exhigh.png");break;
						case 10: is = asset.open("count_10_exhigh.png");break;
						case -1: is = asset.open("count_skip_exhigh.png"); break;
						default: is = asset.open("count_10_exhigh.png");break;
					}
					break;
				case DisplayMetrics.DENSITY_XXHIGH:
					switch(nCount) {
						case 1: is = asset.open("count_1_exxhigh.png"); break;
						case 2: is = asset.open("count_2_exxhigh.png");break;
						case 3: is = asset.open("count_3_exxhigh.png");break;
						case 4: is = asset.open("count_4_exxhigh.png");break;
						case 5: is = asset.open("count_5_exxhigh.png");break;
						case 6: is = asset.open("count_6_exxhigh.png");break;
						case 7: is = asset.open("count_7_exxhigh.png");break;
						case 8: is = asset.open("count_8_exxhigh.png");break;
						case 9: is = asset.open("count_9_exxhigh.png");break;
						case 10: is = asset.open("count_10_exxhigh.png");break;
						case -1: is = asset.open("count_skip_exxhigh.png"); break;
						default: is = asset.open("count_10_exxhigh.png");break;
					}
					break;

				case DisplayMetrics.DENSITY_LOW:
					switch(nCount) {
						case 1: is = asset.open("count_1_high.png"); break;
						case 2: is = asset.open("count_2_high.png");break;
						case 3: is = asset.open("count_3_high.png");break;
						case 4: is = asset.open("count_4_high.png");break;
						case 5: is = asset.open("count_5_high.png");break;
						case 6: is = asset.open("count_6_high.png");break;
						case 7: is = asset.open("count_7_high.png");break;
						case 8: is = asset.open("count_8_high.png");break;
						case 9: is = asset.open("count_9_high.png");break;
						case 10: is = asset.open("count_10_high.png");break;
						case -1: is = asset.open("count_skip_high.png"); break;
						default: is = asset.open("count_10_high.png");break;
					}
					break;

				case DisplayMetrics.DENSITY_MEDIUM:
					switch(nCount) {
						case 1: is = asset.open("count_1_high.png"); break;
						case 2: is = asset.open("count_2_high.png");break;
						case 3: is = asset.open("count_3_high.png");break;
						case 4: is = asset.open("count_4_high.png");break;
						case 5: is = asset.open("count_5_high.png");break;
						case 6: is = asset.open("count_6_high.png");break;
						case 7: is = asset.open("count_7_high.png");break;
						case 8: is = asset.open("count_8_high.png");break;
						case 9: is = asset.open("count_9_high.png");break;
						case 10: is = asset.open("count_10_high.png");break;
						case -1: is = asset.open("count_skip_high.png"); break;
						default: is = asset.open("count_10_high.png");break;
					}
					break;

				default:
					switch(nCount) {
						case 1: is = asset.open("count_1_exhigh.png"); break;
						case 2: is = asset.open("count_2_exhigh.png");break;
						case 3: is = asset.open("count_3_exhigh.png");break;
						case 4: is = asset.open("count_4_exhigh.png");break;
						case 5: is = asset.open("count_5_exhigh.png");break;
						case 6: is = asset.open("count_6_exhigh.png");break;
						case 7: is = asset.open("count_7_exhigh.png");break;
						case 8: is = asset.open("count_8_exhigh.png");break;
						case 9: is = asset.open("count_9_exhigh.png");break;
						case 10: is = asset.open("count_10_exhigh.png");break;
						case -1: is = asset.open("count_skip_exhigh.png"); break;
						default: is = asset.open("count_10_exhigh.png");break;
					}
					break;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

			d = new BitmapDrawable(bitmap);
			is.close();
			bitmap = null;

		}catch (Exception e) {

		}
		return d;
	}

    public void SendRequestAd_Server(String strURL, boolean bparam)
	{
		final String strREQ_URL = strURL;
		final boolean bFlag = bparam;

		// GET on a new thread. The body is read and discarded, and every failure is swallowed.
		Thread networkThread = new Thread()
		{
			@Override
			public void run() {
				try {
					String serial = GetDeviceSerialNumber();
					String strParam = "";
					// The device parameter is joined with "&", which relies on the URL already
					// having a query part.
					if(bFlag) strParam = "&device=" + serial;
					URL text = new URL(strREQ_URL + strParam);
					StringBuilder html = new StringBuilder();

					HttpURLConnection connection = (HttpURLConnection) text.openConnection();

					if(connection != null) {
						String strUserAgent = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent", strUserAgent);
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						int resCode = connection.getResponseCode();

						if (resCode == HttpURLConnection.HTTP_OK) {
							InputStreamReader isr = new InputStreamReader(connection.getInputStream());
							BufferedReader br = new BufferedReader(isr);
							String line = null;
							while ((line = br.readLine()) != null) {
								html.append(line + "\n");
							}
							br.close();
						}
						connection.disconnect();
					}
				} catch (Exception ex) {
				}
			}
		};
		networkThread.start();
	}

    // Phone call state Listener
    public class MyPhoneStateListener extends PhoneStateListener
    {
        public void onCallStateChanged(int state,String incomingNumber)
        {
            // State 1 is TelephonyManager.CALL_STATE_RINGING. Only ringing records the reason;
            // playback is not paused here.
            if (state == 1)
            	m_nResonCode = MAN_PLAYER_INCOMING_CALL;
        }
    }

	//randing URL 페이지를 연다.
	public void gorandingPage(String strurl)
	{
		if(strurl != null && strurl.length() > 0)
		{
			// Hands the landing URL to whichever app handles ACTION_VIEW for its scheme.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strurl));
			mContext.startActivity(intent);
		}
	}

	public void getLogoIconImage(String url)
	{
		final String urlStr = url;
		// url must be non-null; an empty path starts nothing.
		if(urlStr.length() > 0)
		{
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(urlStr);
						Object content = url.getContent();
						// The fetched content is cast to a stream; any other type throws and is
						// only logged.
						InputStream is = (InputStream)content;

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
						options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
						options.inScaled = true;
						Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

						if(bitmap != null)
						{
							adLogoIcon = new BitmapDrawable(bitmap);
							// The drawable is built on the worker thread and handed to
							// postHandler, so the ImageView is touched only on its own thread.
							final Message msg = postHandler.obtainMessage();
							postHandler.sendMessage(msg);
						}
					}
					catch(Exception ex)
					{
						System.out.println(ex);
						ex.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}
	/**
	 * Created with the view, so messages run on the constructing thread's looper. Sets the logo
	 * image that the logo's click handler checks.
	 */
	private Handler postHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_imgLogo.setBackgroundDrawable(adLogoIcon);
			ManAfricaVideoPlayer.this.invalidate();
		}
	};
	
	//위젯 자기자신을 클린업한다.
	private void selfDestoryPlayer()
	{
		// Removing from the parent triggers onDetachedFromWindow, which sends the seconds report
		// and tears down. Without a parent nothing happens.
		ViewGroup vgH = (ViewGroup)this.getParent();
		if(vgH != null)
			(vgH).removeView(this);
	}

	//콜백 추출
	public void onResume()
	{
		// Reports the recorded exit reason, e.g. MAN_PLAYER_ADCLICK when returning from the
		// landing page, or -1 if none was recorded.
		if(mManPlayerListner != null)	mManPlayerListner.onManPlayerReceive(ManAfricaVideoPlayer.this,m_nResonCode);
	}
	//콜백 추출
	public void onPause()
	{
		// Acts only while a player exists, so a host pause removes an active ad and triggers its
		// teardown.
		if(mMediaPlayer != null)
			selfDestoryPlayer();
	}
	//콜백 추출
	public void onDestory()
	{
		// Same rule as onPause: an active ad is removed, and detaching tears it down.
		if(mMediaPlayer != null)
			selfDestoryPlayer();
	}
	//콜백 추출 및 광고 뷰 제거
	public void onBackPressed()
	{
		// Removal sends the seconds report without any listener code; the reason code is left as
		// it was.
		if(mMediaPlayer != null)
			selfDestoryPlayer();
	}
}
