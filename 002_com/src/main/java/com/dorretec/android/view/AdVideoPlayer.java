package com.dorretec.android.view;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.iab.omid.library.cjnet.adsession.media.PlayerState;
import com.iab.omid.library.cjnet.adsession.media.Position;
import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.share.ShareUtil.AdViewCodeCompleteListener;
import com.dorretec.android.share.ShareUtil.OnAdvertisingIdListener;
import com.mz.common.MZBtnUtils;
import com.mz.common.MZUtils;
import com.mz.common.MzLog;
import com.mz.common.TraceGPS;
import com.mz.common.listener.AdVideoPlayerErrorListener;
import com.mz.common.listener.AdVideoPlayerListener;
import com.mz.common.listener.AdVideoPlayerListenerStart;
import com.mz.common.listener.OnScreenTouchListener;
import com.mz.common.network.Nt;
import com.mz.common.network.data.DataColorForTextButton;
import com.mz.common.network.data.DataMovieAD;
import com.mz.common.network.data.DataNTMovie;
import com.mz.common.network.data.DataTracking;
import com.mz.common.network.request.OnConnectionListener;
import com.mz.common.network.request.RequestMovie;
import com.mz.common.network.request.RequestNTCommon;
import com.mz.common.network.request.RequestNTCommon.CONNECTION;
import com.mz.common.network.request.RequestSSPMovie;
import com.mz.common.network.request.RequestSimple;
import com.mz.common.om.OMCommon;
import com.mz.common.om.OMVideo_native;
import com.mz.common.ui.UILoad;
import com.mz.common.utils.DisplayUtil;
import com.mz.common.utils.Viewability;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * 외부호출 동영상 광고용 뷰
 * 
 */
public class AdVideoPlayer extends RelativeLayout
		implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, AdInfoKey, InterBannerKey {

	/**
	 * Context from the constructor, used for every view, system service and request this player
	 * creates.
	 */
	private Context mContext;
	/**
	 * Media source of the first ad, set by requestView only after it passes validation; playVideo
	 * does nothing while it is empty.
	 */
	private String mVideoURI = ""; // 동영상 링크
	private String m_vcode = ""; // 광고 코드
	/**
	 * Percentage used to scale the skip and click controls: createADCount subtracts it, setloction
	 * subtracts it less ten in portrait and adds it in landscape.
	 */
	private int percent = 15;
	/**
	 * Set on the first remaining-time update at second 0, so later ticks within that same second
	 * leave the text unchanged.
	 */
	private boolean isStart = false;
	/**
	 * Selects the surface size in arrangeVideo: 0 gives 4:3, 1 gives 16:9, 2 fills the view, 3
	 * uses the video's own size unless it is larger than the view.
	 */
	private int mScreenMode = 1; // 동영상 플레이 화면의
																// 스크린 사이즈
	private String m_Cate = ""; // 카테고리
	/**
	 * Sent with m_Cate as request parameters; set together by setCateContent.
	 */
	private String m_Cate_content = ""; // 카테고리 컨텐츠

    /**
     * Publisher, media and section codes go both into the interval check in showAd and into the
     * base and SSP request URLs.
     */
    private String a_publisher = ""; // 광고 코드
    private String a_media = ""; // 광고 코드
    private String a_section = ""; // 광고 코드

	/**
	 * Account and mail are only forwarded as request parameters; callers pass "" when unknown.
	 */
	private String mUserAccount = "";
	private String mUserMail = "";
	private String storeurl = "";

	/**
	 * Age level, keyword and external value are passed unchanged to ParamManager for both request
	 * URLs.
	 */
	private String agelevel = "-1";
	private String keyword = "";
	private String external = "";

	/**
	 * Skip offset of the current ad in seconds, parsed by getm_nlimtSec; above zero it selects the
	 * countdown poll in startVideoPlayback, and getPlayerSecond returns it while position is below
	 * one second.
	 */
	public int m_nlimtSec = 0; // 건너뛰기 가능 초
	/**
	 * Age and gender given by the host through setUserAge and setUserGender, sent only as request
	 * parameters.
	 */
	private String mUserAge = ""; // 사용자 연령대
	private String mUserGender = ""; // 사용자 성별

	/**
	 * Limits requestBreakPoint to one breakaway report per showAd call, which resets it.
	 */
	private boolean isBreak = false;

	/**
	 * Receives every status code from onAdPlayerReceive and the duration on the first tick; while
	 * null, codes are logged only.
	 */
	public AdVideoPlayerListener mAdPlayerListner = null; // 구동 과정 콜백 등록
	/**
	 * Gets the raw MediaPlayer error values in onError before the player is torn down.
	 */
	public AdVideoPlayerErrorListener mAdPlayerErrorListner = null; // 에러 이벤트
																	// 콜백 등록
	public AdVideoPlayerListenerStart mAdPlayerStartListner = null; // 플레이어
																	// start콜백
																	// 이벤트 등록

	private MyPhoneStateListener phoneStateListener = null;
	/**
	 * Last termination reason: 1 completion, 3 click, 4 ringing, 8 logo. requestBreakPoint sends
	 * nothing once it is 1.
	 */
	public int m_nResonCode = -1; // 광고 종료 사유 코드

	/**
	 * Created in playVideo and set back to null only by releaseMediaPlayer; many methods test it
	 * for null to know whether playback exists.
	 */
	public MediaPlayer mMediaPlayer = null; // 미디어 플레이어
	/**
	 * Video surface; its holder callback drives playVideo, and from the second tick on the poll
	 * Runnable is posted on this view.
	 */
	private SurfaceView mPreview; // 미디어 플레이어 VIEW
	private SurfaceHolder holder; // 미디어 플레이어 Holder Callback
	/**
	 * Both flags must be true before playback starts; doCleanUp resets them so each prepare must
	 * report both again.
	 */
	private boolean mIsVideoSizeKnown = false; // 비디오 사이즈 확인
	private boolean mIsVideoReadyToBePlayed = false; // 비디오 Play 준비 완료

	// Tracking 정보 모음
	private ArrayList<String> mclicktracking = new ArrayList<>();
	/**
	 * Click-through URL opened by AdClickOption; the list below it holds the click tracking URLs
	 * sent first.
	 */
	private String mClickthrough = "";
	/**
	 * Impression URLs sent once when playback starts; a non-empty list also marks the ad visible.
	 */
	private ArrayList<String> mImps_api = new ArrayList<>();

	/**
	 * Spinner shown over the surface until startVideoPlayback hides it.
	 */
	private ProgressBar progressbar_buffer = null; // 버퍼링 중 로딩 UI
	/**
	 * Runs arrangeVideo after size, mode and configuration changes so layout work happens after
	 * the current event.
	 */
	private Handler handler_surface = new Handler(); // 스크린 사이즈 조절 Handler
	/**
	 * Holds only the first, 200 ms delayed, post of the poll Runnable; later posts go to mPreview.
	 */
	private Handler mtHandler = new Handler(); // 스크린 진행사항에 따른 Tracking 및 UI Handler

	/**
	 * Skip/countdown control; created hidden by createADCount and shown by the poll.
	 */
	private TextView m_AdCount = null; // 남은 건너뛰기 초
	/**
	 * Poll built in startVideoPlayback; doCleanUp, setPause and setRestart remove or re-post it.
	 */
	private Runnable mRunnable = null; // 재생 진행 사항에 따른 동작
														// Runnable

	private int width = 1; // 광고 이미지 사이즈 계산을 위한 가로 사이즈
	private int height = 0; // 광고 이미지 사이즈 계산을 위한 세로 사이즈

	/**
	 * mbSkipStatus turns true when the skip offset has passed; mbSkipConStatus turns true when the
	 * skip text is shown; both are needed before a tap on the count control skips.
	 */
	private boolean mbSkipStatus = false; // 건너뛰기 가능한 광고 시점 여부 값
	private boolean mbSkipConStatus = false; // 건너뛰기 버튼 상태 값
	/**
	 * Prevents a second startVideoPlayback when onPrepared and onVideoSizeChanged both see the two
	 * ready flags.
	 */
	private boolean mbStartMediaPlay = false; // 영상 플레이 시작 여부 값
	/**
	 * Lets playVideo create the player and startVideoPlayback schedule the poll; nothing clears it.
	 */
	private boolean misStart = true;

	/**
	 * Click control created hidden by createADClickButton; the poll shows it once the click offset
	 * is reached.
	 */
	private TextView m_AdClick = null; // 광고 클릭

	/**
	 * Kept so finalize can unregister phoneStateListener.
	 */
	private TelephonyManager tm = null;

	// 동영상 광고용 데이터 객체
	private DataNTMovie dataMovie = null;

	
	// ssp 광고 데이터 객체
	private DataNTMovie dataSspMovie = null;


	/**
	 * Second last seen by the poll; tracking fires when it changes and replaces {m_sec} in
	 * tracking URLs.
	 */
	private int start_time = 0; // 동영상 현재 시간
	/**
	 * Quartile marks derived from the duration in whole seconds; a 30 s video gives total 30,
	 * first 7, mid 15, third 22.
	 */
	private int total_time = 0; // 동영상 토탈 시간
	private int mid_time = 0; // 중간 시간
	private int first_time = 0; // 첫 번째 4분위 시간
	private int third_time = 0; // 세번쨰 4분위 시간

	// Tracking 별 이벤트 모음
	private ArrayList<DataTracking> startArray;
	private ArrayList<DataTracking> firstArray;
	private ArrayList<DataTracking> midArray;
	private ArrayList<DataTracking> thirdArray;
	private ArrayList<DataTracking> completeArray;
	private ArrayList<DataTracking> skipArray;

	/**
	 * Breakaway URLs sent once by requestBreakPoint when playback ends early.
	 */
	private ArrayList<DataTracking> breakway;

	/**
	 * Second from which the click control is shown; 0 when the offset cannot be parsed.
	 */
	private int mVclick_offset = 0; // 광고 클릭 버튼 노출 시점

	/**
	 * Stored background colour as a string; the root layout itself is painted black in createRoot.
	 */
	private String videoBackgroundColor;// 배경화면 색깔 설정

	/**
	 * When set before initView, createPreview forwards surface touches to it and returns its
	 * result.
	 */
	private OnScreenTouchListener onScreenTouchListener;
	/**
	 * This holds this player's choice between base ("n") and SSP ("y"). It is reset to "n" on
	 * each base response.
	 */
	private String CURRENTSSP = "n";


	// 로고 처리
	private ImageView logo = null; // 로고
	/**
	 * Initial mute state taken from the ad's linear type in createMute and copied into isMute when
	 * the button is built.
	 */
	private boolean startIsMute = true;
	// 사운드 조절
	private static boolean isMute = true; // 음소거
	// 에러 코드
	public static final String AD_ERRCODE = "[ERRORCODE]"; //! @brief VAST ERROR CODE 적용을 위한 변수
	/**
	 * Replace AD_ERRCODE in the ad's error URL: 101 when the click-through is missing, 401 when
	 * the media source is missing.
	 */
	private static final int AD_VAST_NOAD = 101; ////! @brief 조건에 맞는 AD가 없는 No Ads VAST Response 에러
	private static final int AD_VAST_ERR_MEDIA_LOCATION = 401; //! @brief mediaFile 정보를 가져오지 못하는 경우의 에러

	////! @brief 현재 사용자가 기본적으로 노출된 UI를 보이지 않게 설정하고 싶을 경우 아래 값을 설정
	// showPlayerOnly -> logo, soundbtn, adClick, adSkip 등 모든 Player UI를 Hide.

	private boolean isShowPlayerOnly = false; // 모든 동영상 플레이어 UI를 보이지 않을 경우 true,
												// 기본 값은 false
	private boolean isHideLogoUi = false; // 광고안내 ui 노출을 감출 경우 true, 기본 값은 false
	/**
	 * Each hide flag is read by the matching check...UiHidden method, which runs when that control
	 * would be shown.
	 */
	private boolean isHideMuteUi = false; // 음소거 ui 노출을 감출 경우 true, 기본 값은 false
	private boolean isHideAdClickUi = false; // 클릭버튼 ui 노출을 감출 경우 true, 기본 값은 false
	private boolean isHideAdSkipUi = false; // 스킵버튼 ui 노출을 감출 경우 true, 기본 값은 false

	////! @brief 사용자가 직접 리모컨으로 버튼을 조작하고 싶을 경우 아래 값을 설정
	// focusAllclear() 로 모든 버튼의 포커스 설정 해제 후 원하는 버튼만 포커스 설정.
	private boolean isFocusableLogoUi = false; // 광고안내 ui 포커스 기능 true, 기본 값은 false
	/**
	 * Focus flags are set through setters that first clear all four, so at most one is true.
	 */
	private boolean isFocusableMuteUi = false; // 음소거 ui 포커스 기능 true, 기본 값은 false
	private boolean isFocusableAdClickUi = false; // 클릭버튼 ui 포커스 기능 true, 기본 값은 false
	private boolean isFocusableAdSkipUi = false; // 스킵버튼 ui 포커스 기능 true, 기본 값은 false

	////! @brief adClickColor 는 클릭버튼의 배경색, 글자색을 각 상태(off, on)에 맞게끔 설정하기 위한 객체.
	private ArrayList<DataColorForTextButton> adClickColors = new ArrayList<>();
	private ArrayList<DataColorForTextButton> adSkipColors = new ArrayList<>();

	// 오픈 측정 및 viewability 전용 변수들
	private OMVideo_native omVideo;
	/**
	 * Built in requestView when the ad has a viewability time; destroyed by finalize and by any
	 * status code other than 0 and 7.
	 */
	private Viewability viewability;
	/**
	 * Holds the showAd start time and becomes the elapsed ms until prepare in onPrepared; e.g.
	 * 1000 at start and 2500 at prepare gives a load time of 1500.
	 */
	private long viewGap = 0;
	/**
	 * True once impressions were sent; visibleCheck only rechecks viewability while it is true.
	 */
	private boolean isVisible = false;
	/**
	 * Both constructors share common, so the GPS check runs however the view is built.
	 */
	public AdVideoPlayer(final Context context) {
		super(context);
		common(context);
	}

	public AdVideoPlayer(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		common(context);
	}

	/**
	 * Looks only at the first ad: a nonzero isomsdk creates the OM helper that onPrepared then
	 * waits on before starting playback.
	 */
	private void createOM(DataNTMovie data) {
		if (data.adListSize() > 0) {
			DataMovieAD ad = data.getAd(0);
			if (ad.getIsomsdk() != 0) {
				MzLog.e("omsdk used");
				omVideo = new OMVideo_native(mContext);
			} else {
				MzLog.e("omsdk not used");
			}
		}
	}

	/**
	 * Reads the GPS flag on a worker thread and, when it is "1", hands off to commonHandler so the
	 * location lookup runs on the thread that built the view.
	 */
	private void common(final Context context) {

		mContext = context;
		if (viewability != null) {
			viewability.destroy();
			viewability = null;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String locFlag = ShareUtil.getInstance().getIsGPS(mContext);
				if (locFlag != null && "1".equals(locFlag)) {
					commonHandler.sendEmptyMessage(0);
				}
			}
		}).start();

	}

	/**
	 * Created at field init, so it belongs to the looper of the thread that constructed the view.
	 */
	private Handler commonHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			TraceGPS.GetDeviceLocation(mContext);
			super.dispatchMessage(msg);
		}
	};

	/**
	 * 동영상 광고 시작
	 */
	public void showAd() {

		// Start time for the load time later passed to viewability.
		viewGap = new Date().getTime();
		// Resets the per-run flags so a repeated showAd sends the breakaway, the second-0 tracking
		// and code 7 again.
		isBreak = false;
		mbStartMediaPlay = false;
		sendCallback = false;
		initView = false;
		// Releases any earlier player, poll and phone listener before a new request begins.
		finalize();
		ShareUtil.getInstance().version("외부 호출 동영상 시작");
		if (MZUtils.isOnline(getContext())) {
			MzLog.d("showAd");
			// The advertising id lookup must finish before the interval check; the id value itself
			// is not used here.
			ShareUtil.getInstance().getAdvertisingIdForResult(new Handler(), getContext(), new OnAdvertisingIdListener() {
				@Override
				public void onAdvertisingId(String id) {
					MzLog.d("onAdvertisingId");
					//!@brief Ad Interval Check
					ShareUtil.getInstance().setAdViewCode(mContext, a_publisher, a_media, a_section, 2, "java",
							new AdViewCodeCompleteListener() {

                                @Override
                                public void AdViewCodeComplete(boolean checkInterval) {
                                    MzLog.d("AdViewCodeComplete");
                                    // Stored for requestShowAdHandler, which refuses to request
                                    // when the interval check failed.
                                    adInterval = checkInterval;
                                    requestShowAd();
                                }

                                @Override
                                public void AdViewCodeError(CONNECTION isConnection) {

                                    // A timeout gives -2000 and any other connection error -200;
                                    // no ad request follows either way.
                                    if (isConnection == CONNECTION.TIMEOUT) {
                                        MzLog.d("TIMEOUT");
                                        onAdPlayerReceive(-2000);
                                    } else {
                                        MzLog.d("AD_SERVER_ERROR");
                                        onAdPlayerReceive(-200);
                                    }
                                }
                            });
				}
			});
		} else {
			// Offline at start gives -100 and nothing else happens.
			onAdPlayerReceive(-100);
		}

	}

	/**
	 * Hands control to requestShowAdHandler so the request starts on the thread that built the
	 * view, whatever thread the callback came on.
	 */
	private void requestShowAd() {
		requestShowAdHandler.sendEmptyMessage(0);
	}

	Handler requestShowAdHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			// Interval not met: code -1000 and no request.
			if(!adInterval){
				onAdPlayerReceive(-1000);
				return;
			}
			if (MZUtils.isOnline(mContext)) {
				// State 0 tells the start listener that a request is under way before the URL is
				// built.
				onReceiveRunningStart(0);
				SendRequestVideoInfo();
			} else {
				onAdPlayerReceive(-100);
			}


		};
	};

	/**
	 * 동영상 광고 에러 반환
	 * @return setAdVideoPlayerListener가 등록 됬는지에 따라서 반환 값이 다르다.
	 */
	private boolean onAdPlayerReceive(int recvCode) {
		MzLog.e("recvCode : "+ recvCode);
		if(recvCode != 0 && recvCode != 7 && viewability != null){
			viewability.destroy();
			viewability = null;
		}
		if (mAdPlayerListner != null) {
			mAdPlayerListner.onAdPlayerReceive(this, recvCode);
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 동영상 송출 전용 요청 (base)
	 */
	private void SendRequestVideoInfo() {

		final Handler requestVideoHandler = new Handler() {
			@Override
			public void dispatchMessage(final Message msg) {
				// nt is replaced on every request, so it always refers to the most recent one.
				nt = new Nt(getContext(), new Handler(), false, false);
				nt.setProgressbarListener(progressbarListener);
				RequestMovie requestMovie = new RequestMovie(getContext(), String.valueOf(msg.obj), null);
				requestMovie.setConnectionListener(movieConnectionListener);
				nt.request(requestMovie);
				super.dispatchMessage(msg);
			}
		};

		final Handler adPlayerReceiveHandler = new Handler() {
			@Override
			public void dispatchMessage(final Message msg) {
				onAdPlayerReceive(-200);
				super.dispatchMessage(msg);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605movie");
					final Message sendMsg = new Message();
					sendMsg.obj = UrlManager.getInstance().urlVideo(mContext) + new ParamManager(mContext).getParamVideo(mUserAge, mUserMail,
							mUserAccount, mUserGender, m_Cate, m_Cate_content, m_vcode, a_publisher, a_media, a_section, "java", storeurl, agelevel, keyword, external);
					requestVideoHandler.sendMessage(sendMsg);
				} catch (final Exception e) {
					adPlayerReceiveHandler.sendEmptyMessage(0);
				}
			}
		}).start();

	}


	//ssp
	private OnConnectionListener moviesspConnectionListener = new OnConnectionListener() {
		
		@Override
		public void onConnection(Context context, CONNECTION isConnection, RequestNTCommon requestObject, Message msg) {
			
			if (isConnection == CONNECTION.NETWORK_SUCCESS) {
				final DataNTMovie data = (DataNTMovie) requestObject.getResult();
				if (data != null) {
					CURRENTSSP = "y";
					dataSspMovie = data;
					requestView(data);
				} else {
					if (dataMovie != null) {
						requestView(dataMovie);
					} else {
						onAdPlayerReceive(-700);
					}
				}
			} else if(isConnection == CONNECTION.TIMEOUT){
				onAdPlayerReceive(-2000);
			} else {
				if (dataMovie != null) {
					requestView(dataMovie);
				} else {
					onAdPlayerReceive(-700);
				}
			}
		}

		// Offline during the SSP request produces no code at all.
		@Override
		public void onInternetNotSupport(Context context, RequestNTCommon requestObject, Message msg) {
			
		}
		
	};
	
	/**
	 * 동영상 광고 처리 (base)
	 */
	private OnConnectionListener movieConnectionListener = new OnConnectionListener() {

		@Override
		public void onInternetNotSupport(final Context context, final RequestNTCommon requestObject, final Message msg) {
			onAdPlayerReceive(-100);
		}

		@Override
		public void onConnection(final Context context, final CONNECTION isConnection, final RequestNTCommon requestObject, final Message msg) {

			if (isConnection == CONNECTION.NETWORK_SUCCESS) {
				final DataNTMovie data = (DataNTMovie) requestObject.getResult();
				if (data != null) {
					dataMovie = data;
					CURRENTSSP = "n";

					String usessp = data.getUse_ssp();
					String adType = data.getAd_type();

					int len = data.adListSize();
					if (len > 0) {
						// Both values must match exactly; with use_ssp "1" and ad_type "2" the
						// base ad plays directly.
						if ("1".equals(usessp) && "4".equals(adType)) {
							requestUseSSp();
						} else {
							requestView(dataMovie);
						}
					} else {
						if ("1".equals(usessp)) {
							// If SSP then fails, the fallback requestView sees dataMovie with no
							// ads and reports -700.
							requestUseSSp();
						} else {
							onAdPlayerReceive(-700);
						}
					}
				} else {
					// NETWORK_SUCCESS with a null result gives -800, the same as an unknown
					// connection state.
					onAdPlayerReceive(-800);
				}

			} else if (isConnection == CONNECTION.NETWORK_DATA_NULL) {
				onAdPlayerReceive(-3000);
			} else if(isConnection == CONNECTION.CODE_ERROR){
				/// @brief 서버에서 에러 코드를 받은 경우.
				onAdPlayerReceive(-200);
			} else if(isConnection == CONNECTION.SERVER_FAIL){
				/// @brief 서버 실패 코드를 받은 경우.
				onAdPlayerReceive(-200);
			} else {
				onAdPlayerReceive(-800);
			}
		}

	};
	
	
	/**
	 * Validates only the first ad: the click-through and the media source are checked separately,
	 * so with both missing the listener gets -700 and then -3000, and two error URLs are sent.
	 */
	private void requestView(DataNTMovie data) {
		int len = data.adListSize();
		if (len > 0) {
			final DataMovieAD ad = data.getAd(0);
			boolean isClickSuccess = true;
			boolean isSrcSuccess = true;
			/**
			 * 광고 유효 체크 구간
			 */
			/// 광고 클릭 URL 유효 체크 구간
			if (ad.getClickthrough() == null || "".equals(ad.getClickthrough())) {
				onAdPlayerReceive(-700);
				if (ad.getError() != null && !"".equals(ad.getError())) {
					SendRequestAd_Server(
                            ad.getError().replace(AD_ERRCODE, String.valueOf(AD_VAST_NOAD)),
							"error : " + String.valueOf(AD_VAST_NOAD));
				}
				isClickSuccess = false;
			}
			/// 광고 소스 유효 체크 구간
			if (ad.getMediafile_src() == null || "".equals(ad.getMediafile_src())) {
				onAdPlayerReceive(-3000);
				if (ad.getError() != null && !"".equals(ad.getError())) {
					SendRequestAd_Server(ad.getError().replace(AD_ERRCODE, String.valueOf(AD_VAST_ERR_MEDIA_LOCATION)),
							"error : " + String.valueOf(AD_VAST_ERR_MEDIA_LOCATION));
				}
				isSrcSuccess = false;
			}
			// Only a valid ad reports 0, so hosts can add the view after that code; viewability is
			// set up before initView builds the layout.
			if (isClickSuccess && isSrcSuccess) {
				mVideoURI = ad.getMediafile_src();
				onAdPlayerReceive(0);
				try {
					// A viewability time of 0 or less means no viewability object, and
					// visibleCheck then does nothing for this ad.
					if(ad.getViewability_time() > 0){
						viewability = new Viewability(mContext);
						viewability.setImpressionCheckTime(ad.getViewability_time());
						viewability.setViewAbleListener(new Viewability.ViewAbleListener() {

							@Override
							public void impression() {
								MzLog.d("------------------> IMP CALL");
								// requestViewability clears the URL after sending, so repeated
								// impression callbacks send it once.
								requestViewability(ad, "Viewability imp");
							}

							@Override
							public void visible(int percent) {

							}

							@Override
							public void hide() {
								MzLog.d("visible hide");

							}

						});
					}
					// Any exception while setting up viewability or building views turns into
					// -800.
					initView(data);
				} catch (Exception e) {
					onAdPlayerReceive(-800);
				}
			}
		} else {
			onAdPlayerReceive(-700);
		}

	}

	/**
	 * Restarts the viewability percent check for a base ad that already started (isVisible) and
	 * still has an impression URL; runs on window focus gain and onResume.
	 */
	private void visibleCheck(){
		if ((isVisible && CURRENTSSP == "n")) {

			if (dataMovie != null) {

				int len = dataMovie.adListSize();
				if (len > 0) {
					final DataMovieAD ad = dataMovie.getAd(0);
					if (ad.getViewability_time() > 0 && ad.getViewability_imp_api() != null && !"".equals(ad.getViewability_imp_api())) {

						if (viewability != null) {
							viewability.setViewLoadingTime(0);
							viewability.setImpressionCheckTime(ad.getViewability_time());
							ShareUtil.getInstance().version("video banner mzva");
							viewability.getViewPercentCheck();
						}
					}
				}
			}
		}
	}

	/**
	 * Only gaining focus triggers a recheck; losing focus is ignored.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if(hasWindowFocus){
			visibleCheck();
		}
	}

	/**
	 * Sends the viewability impression URL then blanks it on the ad object, so a second call sends
	 * nothing; errors are only printed.
	 */
	private void requestViewability(DataMovieAD data, String logID){
		MzLog.d("requestViewability");
		try {
			MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605");
			MzLog.d("★ getViewability_imp_api : "+data.getViewability_imp_api());
			MzLog.d("★ getViewability_time : "+data.getViewability_time());

			if (data.getViewability_imp_api() != null && !"".equals(data.getViewability_imp_api())) {
				SendRequestAd_Server(data.getViewability_imp_api(), logID);
				Log.d("MZ", "video mzva ok");
				data.setViewability_imp_api("");
			}else{
				Log.d("MZ", "video mzva ok pass");
			}

			MzLog.d("★ getViewability_imp_api 요청 후 제거 : "+data.getViewability_imp_api());
			MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//ssp
	private void requestUseSSp(){
		final Handler requestSSPHandler = new Handler() {
			@Override
			public void dispatchMessage(final Message msg) {
				nt = new Nt(getContext(), new Handler(), false, false);
				nt.setProgressbarListener(progressbarListener);
				RequestSSPMovie requestMovie = new RequestSSPMovie(getContext(), String.valueOf(msg.obj), null);
				requestMovie.setConnectionListener(moviesspConnectionListener);
				nt.request(requestMovie);
				super.dispatchMessage(msg);
			}
		};

		final Handler adPlayerReceiveHandler = new Handler() {
			@Override
			public void dispatchMessage(final Message msg) {
				onAdPlayerReceive(-200);
				super.dispatchMessage(msg);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605ssp movie");
					final Message sendMsg = new Message();
					sendMsg.obj = UrlManager.getInstance().urlSSP(mContext) + new ParamManager(mContext).getParamSSPVideo(mUserAge, mUserMail,
							mUserAccount, mUserGender, m_Cate, m_Cate_content, m_vcode, a_publisher, a_media, a_section, "java", storeurl, agelevel, keyword, external);
					requestSSPHandler.sendMessage(sendMsg);
				} catch (final Exception e) {
					adPlayerReceiveHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}


	/**
	 * requestBreakPoint must run before finalize, because it needs a live player with a position
	 * above zero and finalize releases it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		MzLog.d("onDetachedFromWindow");
		requestBreakPoint();
		finalize();
		finalizeimage();
		super.onDetachedFromWindow();
	}


	/**
	 * Request runner for the latest request; its progress listener is a no-op, so no spinner is
	 * shown for network calls.
	 */
	private Nt nt = null;
	private Nt.OnProgressbarListener progressbarListener = new Nt.OnProgressbarListener() {

		@Override
		public void show() {
		}

		@Override
		public void hide() {
		}
	};

	// 사운드 상태 확인을 위한 버튼
	private ToggleButton toggleButton;
	/**
	 * Drawables filled by soundMute before createMuteButton runs.
	 */
	private Drawable soundMuteDrawable;
	private Drawable soundOnDrawable;

	// 전화 상태 감지 리스너
	public class MyPhoneStateListener extends PhoneStateListener {

		public void onCallStateChanged(final int state, final String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				onAdPlayerReceive(4);
				m_nResonCode = 4;
			}
		}
	}

	/**
	 * Each call returns a new random key already prefixed "&s_key=" for appending to a query
	 * string.
	 */
	public String getUniqueKey() {
		String keys = "";
		UUID uuid = UUID.randomUUID();
		keys = uuid.toString();
		return "&s_key=" + keys;
	}

	/**
	 * 카테고리 와 카테고리 세부항목 요청 시 파라미터에 추가
	 * 
	 * @param cate
	 *            : 사용자 카테고리
	 * @param content
	 *            : 사용자 카테고리 하위 세부 항목
	 */
	public void setCateContent(String cate, String content) {
		m_Cate = cate;
		m_Cate_content = content;
	}

	public String getA_publisher() {
		return a_publisher;
	}

	public String getA_media() {
		return a_media;
	}

	public String getA_section() {
		return a_section;
	}

	/**
	 * Default true so a player whose interval check never ran is not blocked; showAd sets it from
	 * the check result.
	 */
	boolean adInterval = true;
	/**
	 * 광고 정보 Set <br>
	 * < 광고 설정에서 생성한 매체 정보 참고 > <br>
	 * 
	 * @param publisher
	 *            : publisher 코드
	 * @param media
	 *            : media 코드
	 * @param section
	 *            : section 코드
	 */
	public void setAdViewCode(final String publisher, final String media, final String section) {
		a_publisher = publisher;
		a_media = media;
		a_section = section;

	}

	/**
	 * Age level, keyword and external value take effect on the next showAd request.
	 */
	public void setUserAgeLevel(String age){
		this.agelevel = age;
	}

	public void setKeyword(String words){
		this.keyword = words;
	}

	public void setExternal(String external){
		this.external = external;
	}

	public String getUUIDKey() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	/**
	 * 사용자 연령대 Set
	 * 
	 * @param age
	 *            : 사용자 연령대
	 */
	public void setUserAge(String age) {
		mUserAge = age;
	}

	public String getUserAge() {
		return mUserAge;
	}

	/**
	 * 사용자 성별 Set
	 * 
	 * @param gender
	 *            : 사용자 성별
	 */
	public void setUserGender(String gender) {
		mUserGender = gender;
	}

	public String getUserGender() {
		return mUserGender;
	}

	/**
	 * 사용자 계정(여기서 계정은 각 AppStore 마다의, 해당 앱을 사용하는 사용자 계정 ID를 의미) 설정 계정 정보를
	 * 확인할 수 없을 때는 빈 문자열("")로 설정.
	 * 
	 * @param account
	 *            : 사용자 계정 or ""
	 */
	public void setAccount(final String account) {
		mUserAccount = account;
	}

	/**
	 * 사용자 이메일 계정 설정 사용자 이메일을 확인할 수 없는 때는 빈 문자열("")로 설정.
	 * 
	 * @param email
	 *            : 사용자 이메일 or ""
	 */
	public void setEmail(final String email) {
		mUserMail = email;
	}

	/**
	 * 설정한 UserAccount 값 반환
	 * 
	 * @return
	 */
	public String getAccount() {
		return mUserAccount;
	}

	/**
	 * 설정한 UserMail 값 반환
	 * 
	 * @return
	 */
	public String getMail() {
		return mUserMail;
	}

	/**
	 * 광고 코드를 직접 설정 시
	 * 
	 * @param code
	 *            : 설정한 매체에 해당하는 광고 코드(vcode)
	 */
	public void setVcode(final String code) {
		// Null or empty codes are ignored, keeping the previous vcode.
		if (code != null && code.length() > 0) {
			m_vcode = code;
		}
	}

	/**
	 * 위치정보 설정 <br>
	 * 매체 layout -> AndroidManifest.xml 권한 설정 추가 필요 <br>
	 * uses-permission android:name="android.permission.ACCESS_FINE_LOCATION"
	 * (권장)<br>
	 * or <br>
	 * uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION"
	 * <br>
	 * 
	 * @param isOn
	 *            : true/false
	 */
	public void setLoaction(final boolean isOn) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String flag = "";
				if (isOn) {
					flag = "1";
				} else {
					flag = "0";
				}
				ShareUtil.getInstance().savePreferences(mContext, "Loaction", "Loaction", flag);
			}
		}).start();
	}

	/**
	 * 패키지 설정 시
	 * 
	 * @param isOn
	 *            : true/false
	 */
	public void setPakageInfo(final boolean isOn) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String flag = "";
				if (isOn) {
					flag = "1";
				} else {
					flag = "0";
				}
				ShareUtil.getInstance().savePreferences(mContext, "Pakage", "Pakage", flag);
			}
		}).start();
	}

	/**
	 * 동영상 광고 종료 이벤트
	 */
	public void setfinish() {
		finalize();
		finalizeimage();
	}

	@Override
	protected void finalize() {
		isVisible = false;
		if (viewability != null) {
			viewability.destroy();
			viewability = null;
		}
		releaseMediaPlayer();
		doCleanUp();
		try {
			// The phone listener is unregistered even if listen throws, because tm and
			// phoneStateListener are cleared in both paths.
			if (tm != null) {
				if (phoneStateListener != null) {
					tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
				}
			}
			tm = null;
			phoneStateListener = null;
		} catch (final Exception e) {
			tm = null;
			phoneStateListener = null;
			e.printStackTrace();
		}
	}

	/**
	 * onAdPlayerReceive 리스너 등록
	 * 
	 * @param mpListner
	 *            : 처리 이벤트를 받을 수 리스너 송출
	 */
	public void setAdVideoPlayerListner(AdVideoPlayerListener mpListner) {
		if (mpListner != null) {
			mAdPlayerListner = mpListner;
		}
	}

	/**
	 * onError 리스너 등록
	 * 
	 * @param mpErrorListner
	 *            : 처리 이벤트를 받을 수 리스너 송출
	 */
	public void setAdVideoPlayerErrorListner(AdVideoPlayerErrorListener mpErrorListner) {
		if (mpErrorListner != null) {
			mAdPlayerErrorListner = mpErrorListner;
		}
	}

	/**
	 * 동영상 실시간 재생시 리스너 등록
	 * 
	 * @param mpStartListner
	 *            : 처리 이벤트를 받을 수 리스너 송출 (TIP) 동영상 재생시 진행율에 따른 콜백 리스너
	 */
	public void setAdVideoPlayerStartListner(AdVideoPlayerListenerStart mpStartListner) {
		mAdPlayerStartListner = mpStartListner;
	}

	/**
	 * Ad duration in seconds, set only when there is no skip offset; above 15 the count control
	 * shows a fixed end message instead of a countdown.
	 */
	private int viewOver = 0;
	/**
	 * Root created by createRoot in initView; every control and the surface are added to it.
	 */
	RelativeLayout blayout;

	private void rootLayoutSetting(int w, int h, int color) {
		RelativeLayout.LayoutParams bparams = new RelativeLayout.LayoutParams(w, h);
		blayout.setLayoutParams(bparams);
		blayout.setBackgroundColor(color);
	}


	/**
	 * UILoad delivers the loaded Bitmap in Message.obj to the given handler.
	 */
	private void imageLoad(String imageName, Handler handler) {
		UILoad load = new UILoad();
		load.requestImageLoader(getContext(), UILoad.ImageBaseUrl.MOVIE, imageName, handler);
	}

	/**
	 * Loads the mute image, then the sound-on image from inside the first callback, so both
	 * drawables exist before createMuteButton runs.
	 */
	private void soundMute() {
		imageLoad(UILoad.ImageName.MOVIE_MUTE, new Handler(){
			public void dispatchMessage(Message msg) {
				Bitmap bm = (Bitmap)msg.obj;
				soundMuteDrawable = new BitmapDrawable(bm);
				super.dispatchMessage(msg);
				imageLoad(UILoad.ImageName.MOVIE_ON, new Handler(){
					public void dispatchMessage(Message msg) {
						Bitmap bm = (Bitmap)msg.obj;
						soundOnDrawable = new BitmapDrawable(bm);
						createMuteButton();
						checkMuteUiHidden();
						super.dispatchMessage(msg);
					};
				});
			};
		});
	}

	// 사운드 조절 버튼 생성
	private void createMuteButton() {
		toggleButton = new ToggleButton(getContext());
		int mwidth = DisplayUtil.DPFromPixel(mContext, 35);
		int mheight = DisplayUtil.DPFromPixel(mContext, 35);
		RelativeLayout.LayoutParams pgramADcount = new RelativeLayout.LayoutParams(mwidth, mheight);
		pgramADcount.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pgramADcount.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pgramADcount.bottomMargin = getGapDensty(2);
		pgramADcount.leftMargin = getGapDensty(2);
		toggleButton.setBackgroundDrawable(soundMuteDrawable);
		isMute = startIsMute;
		toggleButton.setChecked(isMute);
		soundControl();

		toggleButton.setText("");
		toggleButton.setTextOff("");
		toggleButton.setTextOn("");
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means muted; the background swaps between the two loaded drawables and
				// the volume follows at once.
				isMute = isChecked;
				toggleButton.setBackgroundDrawable(isMute ? soundMuteDrawable : soundOnDrawable);
				soundControl();
			}
		});
		blayout.addView(toggleButton, pgramADcount);
	}

	/**
	 * showPlayerOnly hides the logo regardless of its own flag; focus is then re-evaluated since
	 * visibility changed.
	 */
	private void checkLogoUiHidden(){
		if(logo != null){
			if(isShowPlayerOnly()){
				logo.setVisibility(View.GONE);
			} else {
				if(isHideLogoUi()){
					logo.setVisibility(View.GONE);
				} else {
					logo.setVisibility(View.VISIBLE);
				}
			}
			requestFocusUI();
		}
	}

	/**
	 * Same rule for the mute button, which exists only for linear type "2" ads.
	 */
	private void checkMuteUiHidden(){
		if(toggleButton != null){
			if(isShowPlayerOnly()){
				toggleButton.setVisibility(View.GONE);
			}else {
				if(isHideMuteUi()){
					toggleButton.setVisibility(View.GONE);
				} else {
					toggleButton.setVisibility(View.VISIBLE);
				}
			}
			requestFocusUI();
		}
	}

	/**
	 * Called from every poll tick once the click offset is reached, so visibility and focus are
	 * reapplied each tick.
	 */
	private void checkAdClickUiHidden(){
		if(m_AdClick != null){
			if(isShowPlayerOnly()){
				m_AdClick.setVisibility(GONE);
			} else {
				if(isHideAdClickUi()){
					m_AdClick.setVisibility(GONE);
				} else {
					m_AdClick.setVisibility(VISIBLE);
				}
			}
			requestFocusUI();
		}
	}

	/**
	 * Called on each tick once playback has a position (skippable ads) or once the skip point is
	 * reached (others).
	 */
	private void checkAdCountUiHidden(){
		if(m_AdCount != null){
			if(isShowPlayerOnly()){
				m_AdCount.setVisibility(GONE);
			} else {
				if(isHideAdSkipUi()){
					m_AdCount.setVisibility(GONE);
				} else {
					m_AdCount.setVisibility(VISIBLE);
				}
			}
			requestFocusUI();
		}
	}

	// 사운드 조절
	private void soundControl() {
		if (mMediaPlayer != null) {
			if (isMute) {
				mMediaPlayer.setVolume(0, 0);
			} else {
				mMediaPlayer.setVolume(1, 1);
			}
		}
	}

	// 미디어 플레이어 Preview view 생성하여 RootView에 APPEND 시킴
	private void createPreview(RelativeLayout root) {
		mPreview = new SurfaceView(mContext);
		if(getOnScreenTouchListener() != null){
			mPreview.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {

					return getOnScreenTouchListener().onScreenTouch(view, event);
				}
			});
		}
		holder = mPreview.getHolder();
		holder.addCallback(this);
		// Older versions need push buffers for a MediaPlayer surface.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		mPreview.setFocusable(true);
		mPreview.setFocusableInTouchMode(true);
		mPreview.requestFocus();
		final RelativeLayout.LayoutParams gprogress = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gprogress.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(mPreview, gprogress);
	}

	// 버퍼상태 처리를 위한 Progress Bar 생성
	private void createProgress(RelativeLayout root) {

		progressbar_buffer = new ProgressBar(mContext, null);
		final RelativeLayout.LayoutParams pgrams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pgrams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(progressbar_buffer, pgrams);
	}

	/**
	 * Chooses the click colours: defaults with a null or empty list, entry 0 with one entry, entry
	 * 1 when focused with two or more; Color.parseColor throws on a malformed string.
	 */
	private void setColorForAdClick(boolean isFocus){
		if(m_AdClick != null){
			String backgroundColor = "#99000000";
			String textColor = "#f7f524";
			String shadowLayerColor = "#000000";

			if(adClickColors != null){
				int len = adClickColors.size();
				if(len > 0){
					switch (len){
						case 1:
							backgroundColor = adClickColors.get(0).getBackgroundColor();
							textColor = adClickColors.get(0).getTextColor();
							shadowLayerColor = adClickColors.get(0).getShadowLayerColor();
							break;
						default:
							if(isFocus){
								backgroundColor = adClickColors.get(1).getBackgroundColor();
								textColor = adClickColors.get(1).getTextColor();
								shadowLayerColor = adClickColors.get(1).getShadowLayerColor();
							} else {
								backgroundColor = adClickColors.get(0).getBackgroundColor();
								textColor = adClickColors.get(0).getTextColor();
								shadowLayerColor = adClickColors.get(0).getShadowLayerColor();
							}
							break;
					}
				}
			}

			m_AdClick.setBackgroundColor(Color.parseColor(backgroundColor));
			m_AdClick.setTextColor(Color.parseColor(textColor));
			m_AdClick.setShadowLayer(3, 0, 0, Color.parseColor(shadowLayerColor));
		}
	}

	/**
	 * Same selection for the skip control, but the focused colours also need mbSkipConStatus, so
	 * they appear only after the skip text is shown.
	 */
	private void setColorForAdCount(boolean isFocus){
		if(m_AdCount != null){

			String backgroundColor = "#99000000";
			String textColor = "#ffffff";
			String shadowLayerColor = "#000000";

			if(adSkipColors != null){
				int len = adSkipColors.size();
				if(len > 0){
					switch (len){
						case 1:
							backgroundColor = adSkipColors.get(0).getBackgroundColor();
							textColor = adSkipColors.get(0).getTextColor();
							shadowLayerColor = adSkipColors.get(0).getShadowLayerColor();
							break;
						default:
							if(isFocus && mbSkipConStatus){
								backgroundColor = adSkipColors.get(1).getBackgroundColor();
								textColor = adSkipColors.get(1).getTextColor();
								shadowLayerColor = adSkipColors.get(1).getShadowLayerColor();
							} else {
								backgroundColor = adSkipColors.get(0).getBackgroundColor();
								textColor = adSkipColors.get(0).getTextColor();
								shadowLayerColor = adSkipColors.get(0).getShadowLayerColor();
							}
							break;
					}
				}
			}
			m_AdCount.setBackgroundColor(Color.parseColor(backgroundColor));
			m_AdCount.setTextColor(Color.parseColor(textColor));
			m_AdCount.setShadowLayer(3, 0, 0, Color.parseColor(shadowLayerColor));
		}
	}



	// 광고 클릭 버튼 및 이벤트 처리
	@SuppressLint("ResourceType")
	private void createADClickButton(RelativeLayout root, TextView adCount) {

		if (m_AdClick != null) {
			root.removeView(m_AdClick);
			m_AdClick = null;
		}
		final RelativeLayout.LayoutParams pgramADclick = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pgramADclick.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pgramADclick.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pgramADclick.addRule(RelativeLayout.ABOVE, adCount.getId());
		pgramADclick.bottomMargin = getGapDensty(1) + getGapDensty(2) + getImgSize(height, (m_nlimtSec > 0 ? true : false));
		m_AdClick = new TextView(mContext);

		SpannableStringBuilder sps = new SpannableStringBuilder("광고정보 더보기 ");
		// Halves the size of the space at index 4, between the two words; m_AdCount must exist
		// here, which arrangeVideo guarantees.
		sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), 4, 4 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		m_AdClick.setText(sps);
		m_AdClick.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextPx(2));
		m_AdClick.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
		m_AdClick.setMinimumWidth(getImgSize(width, true));
		m_AdClick.setPadding(10, 0, 10, 0);
		m_AdClick.setHeight(getImgSize(height, true));
		setColorForAdClick(isFocusableAdClickUi());
		m_AdClick.setGravity(Gravity.CENTER);
		// Hidden until the poll reaches the click offset; the id 2 keeps it distinct from the
		// count control's id 1.
		m_AdClick.setVisibility(GONE);
		m_AdClick.setId(2);
		m_AdClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// MZBtnUtils.setDelayClick wraps the click so adClick runs through it rather than
				// directly.
				MZBtnUtils.setDelayClick(new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						adClick();
						return true;
					}
				});
			}
		});

		root.addView(m_AdClick, pgramADclick);

	}

	// 광고 건너뛰기 ui 및 이벤트 처리
	@SuppressLint("ResourceType")
	private void createADCount(RelativeLayout root, DataNTMovie adbean) {

		if (m_AdCount != null) {
			root.removeView(m_AdCount);
			m_AdCount = null;
		}
		final RelativeLayout.LayoutParams pgramADcount = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pgramADcount.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pgramADcount.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pgramADcount.bottomMargin = getGapDensty(2);
		m_AdCount = new TextView(mContext);
		m_AdCount.setId(1);
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m_AdCount.setLayoutParams(lparam);
		m_AdCount.setPadding(10, 0, 10, 0);
		m_AdCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextPx(2));

		setColorForAdCount(isFocusableAdSkipUi());
		m_AdCount.setGravity(Gravity.CENTER);
		m_AdCount.setVisibility(GONE);
		m_AdCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (mbSkipStatus && mbSkipConStatus) {
					MZBtnUtils.setDelayClick(new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							adCount();
							return true;
						}
					});
				}
			}
		});
		// Height is the image height less its percent share less 3; with an image height of 76:
		// 76*15/100 = 11, so 76 - 14 = 62 px.
		m_AdCount.setHeight(getImgSize(height, true) - (int) (Math.round(getImgSize(height, true) * percent / 100) + 3));
		root.addView(m_AdCount, pgramADcount);


	}

	// request 요청으로 받은 DataNTMovie의 limit_sec 값 구하기
	private void getm_nlimtSec(DataNTMovie adbean) {
		try {
			if (adbean != null) {
				int adListLen = adbean.adListSize();
				if (adListLen > 0) {
					final DataMovieAD ad = adbean.getAd(0);
					if (ad.getSkipoffset() != null && !"".equals(ad.getSkipoffset())) {
						m_nlimtSec = (int) ShareUtil.getInstance().getHHtoSec(ad.getSkipoffset());
					} else {
						m_nlimtSec = 0;
					}
					if (m_nlimtSec > 0) {
						SpannableStringBuilder sps = new SpannableStringBuilder("광고 " + m_nlimtSec + "초 ");
						// Sizes the part from index 3 to just before the trailing space, i.e. the
						// number and its unit.
						sps.setSpan(new AbsoluteSizeSpan(getTextPx(2)), 3, (sps.length() - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						if (m_AdCount != null) {
							m_AdCount.append(sps);
						}
					} else {
						if (adbean != null && ad.getDuration().length() > 0) {
							viewOver = (int) ShareUtil.getInstance().getHHtoSec(ad.getDuration());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 전화 수신 받았을 시 이벤트 처리를 위한 리스너 등록
	private void phoneListener() {
		try {
			phoneStateListener = new MyPhoneStateListener();
			tm = (TelephonyManager) mContext.getSystemService(Service.TELEPHONY_SERVICE);
			tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

    private Handler handlerErr = new Handler();
	/**
	 * One-shot check 8 s after initView: a player that exists, is not playing and last reported a
	 * buffer percent other than 100 gives -900 and teardown.
	 */
	private void checkBuffer() {
		handlerErr.postDelayed(new Runnable() {

			@Override
			public void run() {
				MzLog.d("checkBuffer before");
				if(mMediaPlayer != null){
					if(!mMediaPlayer.isPlaying()){
						if(Buffper != 100){
							MzLog.d("checkBuffer after");
							onAdPlayerReceive(-900);
							selfDestoryPlayer();
						}
					}
				}
			}
		}, 8000);
	}

	/**
	 * Black root filling this view; each call adds a new one.
	 */
	private void createRoot(){
        blayout = new RelativeLayout(mContext);
        rootLayoutSetting(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Color.BLACK);
        addView(blayout);
    }

	/**
	 * 20 dp logo at top-left with a margin of half its size; a tap reports 8 and opens the
	 * opt-in/out page in a new task from a worker thread.
	 */
	private void createLogo(RelativeLayout root){
		int mwidth = DisplayUtil.DPFromPixel(mContext, 20);
		int mheight = DisplayUtil.DPFromPixel(mContext, 20);
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(mwidth, mheight);
		rparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rparams.setMargins(mwidth / 2, mheight / 2, 0, 0);
		logo = new ImageView(mContext);
		root.addView(logo, rparams);
		imageLoad(UILoad.ImageName.LOGO, new Handler(){
			public void dispatchMessage(Message msg) {
				Bitmap bm = (Bitmap)msg.obj;
				logo.setImageBitmap(bm);
				logo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						MZBtnUtils.setDelayClick(new Callable<Boolean>() {

							@Override
							public Boolean call() throws Exception {
								onAdPlayerReceive(8);

								new Thread(new Runnable() {
									@Override
									public void run() {
										final String url = UrlManager.getOptInoutUrl(mContext);
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(intent);
										m_nResonCode = 8;
									}
								}).start();
								return true;
							}
						});

					}
				});
				// Visibility is set only after the image arrives, so hide flags set before loading
				// still apply.
				checkLogoUiHidden();
				super.dispatchMessage(msg);
			};
		});

	}

    /**
     * Order matters: the surface goes first because its callback starts playback, the phone
     * listener before playback, then logo and mute, then the 8 s buffer check.
     */
    public void initView(final DataNTMovie adbean) {
        try {
			createRoot();
            createPreview(blayout);
            createProgress(blayout);

            phoneListener();
            // A null ad reports -1 and tears down, but the remaining steps still run.
            if (adbean == null) {
                onAdPlayerReceive(-1);
                selfDestoryPlayer();
            }

			createLogo(blayout);

            createMute(adbean);
			checkBuffer();
        } catch (final Exception e) {
            e.printStackTrace();
            onAdPlayerReceive(-1);
            selfDestoryPlayer();
        }
    }

    /**
     * Linear type "2" starts muted and loads the mute button; any other or missing type starts
     * unmuted with no button, so no volume call is made.
     */
    private void createMute(DataNTMovie adbean) {
        if (adbean != null) {
            int adListLen = adbean.adListSize();
            if (adListLen > 0) {
                final DataMovieAD ad = adbean.getAd(0);
                if (ad.getLinearType() != null && !"".equals(ad.getLinearType())) {
                    String linearType = ad.getLinearType();
                    if ("2".equals(linearType)) {
                        startIsMute = true;
                        soundMute();
                    } else {
						startIsMute = false;
					}
                } else {
                    startIsMute = false;
                }
            }
        }
    }

	// 광고 클릭 액션
	private void adClick() {
		onAdPlayerReceive(3);
		requestBreakPoint();
		AdClickOption();
		m_nResonCode = 3;
	}

	// 광고 건너뛰기 클릭
	private void adCount() {
		if(omVideo != null){
			omVideo.skipped();
		}
		requestBreakPoint();
		requestProgressApi(skipArray);
		onAdPlayerReceive(2);
		selfDestoryPlayer();
	}


	/**
	 * Sends every entry with a non-empty URL and marks it sent; it does not skip entries already
	 * marked, unlike requestBreakPoint.
	 */
	private void requestProgressApi(ArrayList<DataTracking> apis) {
		if (apis != null) {
			int len = apis.size();
			if (len > 0) {
				for (int position = 0; position < len; position++) {
					DataTracking data = apis.get(position);
					if(data.getEvent_traking() != null && !"".equals(data.getEvent_traking())){
						SendRequestAd_Server(data.getEvent_traking(), data.getEvent());
						data.setSend(true);
					}
				}
			}
		}
	}

	// 광고 UI 숨김 처리
	public void finalizeimage() {
		if (m_AdCount != null) {
			m_AdCount.setVisibility(GONE);
		}
		if (m_AdClick != null) {
			m_AdClick.setVisibility(GONE);
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (holder != null) {
			if (mMediaPlayer != null) {
				// 비디오 사이즈 조절 및 광고 ui 사이즈 조절을 위한 Post Run
				handler_surface.post(new Runnable() {
					@Override
					public void run() {
						arrangeVideo();
					}
				});

			}
		}
	}

	// surface holder 생성을 위한 오버라이드 함수
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

	}

	/**
	 * Starts playback only for the first surface; a recreated surface with a live player does
	 * nothing.
	 */
	public void surfaceCreated(final SurfaceHolder holder) {
		if (holder != null) {
			if (mMediaPlayer == null) {
				playVideo();
			}
		}
	}

	public void surfaceDestroyed(final SurfaceHolder holder) {

	}

	// 비디오 사이즈 체크 구간
	public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
		if (width == 0 || height == 0) {
			return;
		}
		mIsVideoSizeKnown = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			if(!mbStartMediaPlay){
				if (CURRENTSSP == "n") {
					MzLog.d("onVideoSizeChanged : base");
					startVideoPlayback(dataMovie);
				} else {
					MzLog.d("onVideoSizeChanged : ssp");
					startVideoPlayback(dataSspMovie);
				}
			}

		}
	}

	// 동영상 처음 Ready 이후 호출 함수
	public void onPrepared(final MediaPlayer mp) {
		MzLog.d("!!!!!!!!!!!!!!!!!!!!!!! onPrepared : "+Buffper +" "+mbStartMediaPlay);
		mIsVideoReadyToBePlayed = true;

		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			if(!mbStartMediaPlay){
				if (CURRENTSSP == "n") {
					MzLog.d("onPrepared : base");
					int adListLen = dataMovie.adListSize();
					if (adListLen > 0) {
						createOM(dataMovie);
						final DataMovieAD ad = (DataMovieAD) dataMovie.getAdList().get(0);
						if(ad != null) {
							if(ad.getViewability_time() > 0){
								viewGap = new Date().getTime() - viewGap;
								if(viewability != null){
									MzLog.d("viewabilityCurrentType viewGap : "+viewGap);
									viewability.setViewLoadingTime(viewGap);
									viewability.request(AdVideoPlayer.this);
								}
							}
						}

						if (omVideo != null) {
							omVideo.setRequestListener(new OMCommon.RequestListener() {
								@Override
								public void reqeust(int result) {
									startVideoPlayback(dataMovie);
									omImpression();
								}
							});
							// Ends any earlier OM session before the new request.
							if (omVideo != null) {
								omVideo.sessionFinish();
							}
							omVideo.request();
						} else {
							startVideoPlayback(dataMovie);
						}
					}
				} else {
					MzLog.d("onPrepared : ssp");
					startVideoPlayback(dataSspMovie);
				}
			}

		}
	}

	// 비디오 Play 끝난 이후
	public void onCompletion(final MediaPlayer mp) {

		m_nResonCode = 1;
		requestProgressApi(completeArray);

		if(omVideo != null){
			omVideo.complete();
		}

		if (CURRENTSSP == "n") {
			MzLog.d("onCompletion : base");
			progressSend(true, dataMovie);
		} else {
			MzLog.d("onCompletion : ssp");
			progressSend(true, dataSspMovie);
		}
		selfDestoryPlayer();
		onAdPlayerReceive(1);

	}

	// 에러 처리 구간
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		MzLog.d("onError");
		requestBreakPoint();
		if (mAdPlayerErrorListner != null) {
			mAdPlayerErrorListner.onError(mp, what, extra);
		}
		selfDestoryPlayer();
		return false;
	}

	/**
	 * Last buffering percent; checkBuffer treats anything but 100 as stalled.
	 */
	private int Buffper = 0;

	// 버퍼 상태 처리 구간
	public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
		Buffper = percent;
		MzLog.d("****************************** onBufferingUpdate  "+percent);
	}

	/**
	 * reset then release, and null so later code sees no player; exceptions are printed and
	 * swallowed.
	 */
	private void releaseMediaPlayer() {
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * From KitKat on, builds a SubtitleController by reflection with a Handler on the calling
	 * thread and installs it as the subtitle anchor; any failure leaves a plain MediaPlayer.
	 */
	static MediaPlayer getMediaPlayer(final Context context) {
		final MediaPlayer mediaplayer = new MediaPlayer();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return mediaplayer;
		}
		try {
			final Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
			final Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
			final Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
			final Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");

			final Constructor constructor = cSubtitleController.getConstructor(new Class[] { Context.class, cMediaTimeProvider,
					iSubtitleControllerListener });

			final Object subtitleInstance = constructor.newInstance(context, null, null);

			final Field f = cSubtitleController.getDeclaredField("mHandler");

			f.setAccessible(true);
			try {
				f.set(subtitleInstance, new Handler());
			} catch (final IllegalAccessException e) {
				return mediaplayer;
			} catch (final Exception e) {
				return mediaplayer;
			} finally {
				f.setAccessible(false);
			}

			final Method setsubtitleanchor = mediaplayer.getClass().getMethod("setSubtitleAnchor",
					new Class[] { cSubtitleController, iSubtitleControllerAnchor });
			setsubtitleanchor.invoke(mediaplayer, new Object[] { subtitleInstance, null });

		} catch (final Exception e) {
			e.printStackTrace();
		}

		return mediaplayer;
	}

	/**
	 * Clears both readiness flags and removes the poll from both places it can be queued:
	 * mtHandler for the first post and mPreview for later ones.
	 */
	private void doCleanUp() {
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
		if (mPreview != null && mRunnable != null) {
			mPreview.removeCallbacks(mRunnable);
		}
		if (mtHandler != null && mRunnable != null) {
			mtHandler.removeCallbacks(mRunnable);
		}
	}

	// 영상 플레이 중 진행 상태에 따른 이벤트 처리를 위한 변수
	boolean initView = false;
	/**
	 * initView marks that the second-0 tick was sent, and sendCallback marks that code 7 was sent.
	 * Both are reset by showAd.
	 */
	boolean sendCallback = false;

	/**
	 * State 0 means the request started, 1 means playback passed position 0.
	 */
	private void onReceiveRunningStart(int state) {
		if(mAdPlayerStartListner != null){
			mAdPlayerStartListner.onReceiveRunningStart(this, state);
		}
	}

	// 오픈 측정 세션 시작 및 impression 처리
	private void omImpression(){
		if(CURRENTSSP == "n"){
			if(dataMovie != null){
				final DataMovieAD ad = (DataMovieAD) dataMovie.getAdList().get(0);
				float skipoffset = 0;
				if (ad != null) {
					if(omVideo != null){
						if(omVideo.setVerification(ad.getVerificationList())){

							omVideo.setSessionListener(new OMCommon.SessionListener() {
								@Override
								public void onStart(int result) {
									if(omVideo != null){
										omVideo.loaded();
									}

									if(omVideo != null) {
										omVideo.impression(PlayerState.NORMAL, -1);
									}
								}

								@Override
								public void onFinish(int result) {

								}
							});
							if (ad.getSkipoffset() != null && !"".equals(ad.getSkipoffset())) {
								skipoffset = ShareUtil.getInstance().getHHtoSec(ad.getSkipoffset());
							}

							omVideo.setting(true, skipoffset, Position.PREROLL, true);
							omVideo.createOmObject(blayout);
							omVideo.addFriendlyObstruction(logo);
							omVideo.sessionStart();

						}

					}

				}
			}
		}
	}

	// 비디오 Play 시작 구간 (광고 UI 처리, Tracking 정보 설정, 진행 상태 처리)
	private void startVideoPlayback(DataNTMovie adbean) {
		MzLog.datalog("startVideoPlayback method");
		try {
			if (progressbar_buffer != null) {
				progressbar_buffer.setVisibility(GONE);
			}

			// Posts arrangeVideo, which sizes the surface and recreates the count and click
			// controls.
			setVideoMode(mScreenMode);

			mMediaPlayer.start();

			int len = adbean.adListSize();

			getm_nlimtSec(adbean);
			if (len > 0) {
				final DataMovieAD adData = adbean.getAd(0);
				startArray = new ArrayList<>();
				firstArray = new ArrayList<>();
				midArray = new ArrayList<>();
				thirdArray = new ArrayList<>();
				completeArray = new ArrayList<>();
				skipArray = new ArrayList<>();

				// Events other than the six named kinds, such as progress, stay only on the ad and
				// are handled by progressSend.
				for (int i = 0; i < adData.trackingSize(); i++) {
					DataTracking tracking = adData.getTrack(i);
					if ("start".equalsIgnoreCase(tracking.getEvent())) {
						startArray.add(tracking);
					} else if ("firstQuartile".equalsIgnoreCase(tracking.getEvent())) {
						firstArray.add(tracking);
					} else if ("midpoint".equalsIgnoreCase(tracking.getEvent())) {
						midArray.add(tracking);
					} else if ("thirdQuartile".equalsIgnoreCase(tracking.getEvent())) {
						thirdArray.add(tracking);
					} else if ("complete".equalsIgnoreCase(tracking.getEvent())) {
						completeArray.add(tracking);
					} else if ("skip".equalsIgnoreCase(tracking.getEvent())) {
						skipArray.add(tracking);
					}
				}

				mClickthrough = adData.getClickthrough();

				try {
					mVclick_offset = (int) ShareUtil.getInstance().getHHtoSec(adData.getOffset());
				} catch (Exception e1) {
					mVclick_offset = 0;
				}

				try {
					mclicktracking = adData.getClicktracking();
				} catch (Exception e1) {
					mclicktracking = new ArrayList<>();
				}

				mImps_api = adData.getImpression();

				breakway = new ArrayList<>();

				int breakwaylen = adData.getBreakaway().size();

				for (int i = 0; i < breakwaylen; i++) {
					DataTracking data = (DataTracking) adData.getBreakaway().get(i);
					breakway.add(data);
				}


			}
			MzLog.d("mMediaPlayer.getDuration()  :  "+mMediaPlayer.getDuration());
			// Whole seconds; e.g. 22 500 ms gives total 22, mid 11, first 5, third 16.
			total_time = mMediaPlayer.getDuration() / 1000;
			start_time = 0;
			mid_time = total_time / 2;
			first_time = (total_time / 2) / 2;
			third_time = mid_time + first_time;

			mbStartMediaPlay = true;
			// Reset so the viewability time measured afterward starts from playback.
			viewGap = new Date().getTime();

			if(mImps_api != null && mImps_api.size() > 0){

				// Impressions go out on start, and visibleCheck becomes active from here.
				isVisible = true;
				for (int i = 0; i < mImps_api.size(); i++) {
					String api = mImps_api.get(i);
					if (api != null && !"".equals(api)) {
						SendRequestAd_Server(api, "Imps_api count: " + i);
					}
				}

			}

		} catch (final Exception e) {
			e.printStackTrace();
			onAdPlayerReceive(-800);
			selfDestoryPlayer();
		}

		// 건너뛰기 가능 시간에 따라 분기 처리 구간
		if (m_nlimtSec > 0) {
			if (misStart) {
				mRunnable = new Runnable() {
					@Override
					public void run() {
						if(mMediaPlayer != null){
							try {
								int currentPosition = mMediaPlayer.getCurrentPosition();
								int second = currentPosition / 1000;

								// Code 7, start state 1 and the duration go out once, on the first
								// tick with a position above zero.
								if(!sendCallback){
									if(currentPosition > 0){
										onAdPlayerReceive(7);
										onReceiveRunningStart(1);
										if (mAdPlayerListner != null) {
											mAdPlayerListner.onAdPlayerDurationReceive(AdVideoPlayer.this, mMediaPlayer.getDuration());
										}
										sendCallback = true;
									}
								}

								// Tracking runs when the second changes and once at second 0;
								// ticks at 0.2 s and 0.35 s send second 0 once, and 1.05 s sends
								// second 1 and the start events.
								if (second != start_time) {
									start_time = second;
									sendVastApi(start_time);
								} else {
									if (!initView) {
										initView = true;
										sendVastApi(second);
									}
								}

								/* 광고 클릭 버튼 show 처리 구간 */
								if (second >= mVclick_offset) {
									checkAdClickUiHidden();
								}
								if(currentPosition > 0){
									checkAdCountUiHidden();
								}

								/* 건너뛰기 UI 텍스트 정보 변경 */
								if (second >= m_nlimtSec) { // 건너뛰기 가능한 시간이 경과 된 경우
									mbSkipStatus = true; // true 변환
									if (m_AdCount != null) {
										setloction(getOrientations(mContext), 0);
									}
									// Each tick replaces itself with a new 150 ms post on the
									// surface view, so only one tick is pending at a time.
									mPreview.removeCallbacks(mRunnable);
									mPreview.postDelayed(mRunnable, 150);
								} else { // 건너뛰기 가능한 시간이 경과 되지 않은 경우
									if(m_nlimtSec > second){
										int cal = m_nlimtSec - second;
										if (m_AdCount != null) {
											if (!mbSkipStatus) {
												setloction(getOrientations(mContext), cal);
											}
										}
									}
									mPreview.removeCallbacks(mRunnable);
									mPreview.postDelayed(mRunnable, 150);
								}
							} catch (final Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
				mtHandler.postDelayed(mRunnable, 200);


			}


		} else {
			// No skip offset: m_nlimtSec is 0, so from the first tick the count control shows the
			// end message or remaining seconds.
			if (misStart) {
				mRunnable = new Runnable() {
					@Override
					public void run() {
						if (mMediaPlayer != null) {
							try {
								int currentPosition = mMediaPlayer.getCurrentPosition();
								int second = currentPosition / 1000;

								if(!sendCallback){
									if(currentPosition > 0){
										onAdPlayerReceive(7);
										onReceiveRunningStart(1);
										if (mAdPlayerListner != null) {
											mAdPlayerListner.onAdPlayerDurationReceive(AdVideoPlayer.this, mMediaPlayer.getDuration());
										}
										sendCallback = true;
									}
								}

								if (second != start_time) {
									start_time = second;
									sendVastApi(start_time);
								} else {
									if (!initView) {
										initView = true;
										sendVastApi(second);
									}
								}

								/* 광고 클릭 버튼 show 처리 구간 */
								if (second >= mVclick_offset) {
									checkAdClickUiHidden();
								}
								if (second >= m_nlimtSec && m_AdCount != null) { // 건너뛰기 가능한 시간이 경과 된 경우
									mbSkipStatus = true; // true 변환

									checkAdCountUiHidden();

									setloction(getOrientations(mContext), 0);
								}

								/* 건너뛰기 UI 텍스트 정보 변경 */
								if (currentPosition > 0) {
									mPreview.removeCallbacks(mRunnable);
									mPreview.postDelayed(mRunnable, 150);
								} else {
									mPreview.removeCallbacks(mRunnable);
									mPreview.postDelayed(mRunnable, 150);
								}

							} catch (final Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
				mtHandler.postDelayed(mRunnable, 200);
			}

		}

	}

	/**
	 * Reports code 6 and sends each unsent breakaway URL once, only for an unfinished ad that has
	 * passed position 0 and only once per showAd.
	 */
	public void requestBreakPoint(){
		MzLog.d("requestBreakPoint");
		if(m_nResonCode != 1) {
			if (mMediaPlayer != null && mMediaPlayer.getCurrentPosition() > 0) {
				if(!isBreak){
					isBreak = true;
					MzLog.d("AD_PLAYER_BREAK");
					onAdPlayerReceive(6);
					if(breakway != null && breakway.size() > 0){
						int len = breakway.size();
						for (int i = 0; i < len; i++) {
							DataTracking data = breakway.get(i);
							if(data.getEvent_traking() != null && !"".equals(data.getEvent_traking())){
								if(!data.isSend()){
									SendRequestAd_Server(data.getEvent_traking(), "Breakpoint");
									data.setSend(true);
								}
							}
						}
					}
				}
			}
		}
	}

	// 영상 플레이 시간별 건너 뛰기 Text UI 업데이트 처리
	public void setloction(final String type, final int cal) {
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if ("1".equals(type)) {

						// Portrait text is 3 px below getTextPx(2); landscape compares against
						// this value to know whether it has already scaled.
						m_AdCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								(getTextPx(2) - 3));

						m_AdClick.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								(getTextPx(2) - 3));

						m_AdClick.setMinimumWidth(getImgSize(width, true));
						// Portrait height: with 76 px, 76*5/100 = 3, so 73 px.
						m_AdClick.setHeight(getImgSize(height, true) - (int) (Math.round(getImgSize(height, true) * (percent - 10) / 100)));
						m_AdCount.setMinimumWidth(getImgSize(width, true));
						m_AdCount.setHeight(getImgSize(height, true) - (int) (Math.round(getImgSize(height, true) * (percent - 10) / 100)));

						if (m_nlimtSec > 0 && !mbSkipStatus) { // 초 단위
							SpannableStringBuilder sps = new SpannableStringBuilder("광고 " + cal + "초 ");
							// "광고 3초 ": bold covers index 3 to before the trailing space (number
							// and unit), and the space at index 2 is halved.
							sps.setSpan(new StyleSpan(Typeface.BOLD), 3, sps.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), 2, 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							m_AdCount.setText(sps);

						} else if (mbSkipStatus) { // 스킵 가능
							if (m_nlimtSec != 0) {
								// Showing the skip text is what enables a tap to skip, together
								// with mbSkipStatus.
								mbSkipConStatus = true;
								SpannableStringBuilder sps = new SpannableStringBuilder("광고 건너뛰기 ");
								sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), 2, 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								m_AdCount.setText(sps);
							} else {
								if (viewOver > 15) {
									SpannableStringBuilder sps = new SpannableStringBuilder("잠시 후 광고가 종료됩니다 ");
									sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), 2, 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									// Halves the three spaces at indexes 2, 4 and 8.
									sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), 4, 4 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), 8, 8 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									m_AdCount.setText(sps);

								} else {
									if (((mMediaPlayer.getCurrentPosition() / 1000) == 0) && isStart) {
										return;
									} else {
										if ((mMediaPlayer.getCurrentPosition() / 1000) == 0) {
											isStart = true;
										}
										// With duration 12 s and position 4 s, sec is 8 and len 1,
										// so the halved spans fall on indexes 2, 4 and 8, the
										// spaces.
										int sec = (mMediaPlayer.getDuration() / 1000) - (mMediaPlayer.getCurrentPosition() / 1000);
										int len = (sec + "").length();
										SpannableStringBuilder sps = new SpannableStringBuilder(sec + "초 후 광고가 종료됩니다 ");
										sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), len + 1, len + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), len + 3, len + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), len + 7, len + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										m_AdCount.setText(sps);
									}
								}

							}
						}

					} else if ("2".equals(type)) {

						int adcSize = (int) m_AdCount.getTextSize();
						int adclSize = (int) m_AdClick.getTextSize();

						// Scales only when text is still the portrait size, so repeated ticks do
						// not keep enlarging; e.g. 29 px becomes 29 + 4 + 1 = 34.
						if (adcSize == (getTextPx(2) - 3)) {
							m_AdCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									(adcSize + Math.round(adcSize * percent / 100) + 1));

							m_AdClick.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									(adclSize + Math.round(adclSize * percent / 100) + 1));

							m_AdClick.setMinimumWidth(getImgSize(width, true) + Math.round((getImgSize(width, true) * percent / 100)) + 1);
							m_AdClick.setHeight(getImgSize(height, true) + Math.round((getImgSize(height, true) * (percent - 7) / 100)) + 1);
							m_AdCount.setMinimumWidth(getImgSize(width, true) + Math.round((getImgSize(width, true) * percent / 100)) + 1);
							m_AdCount.setHeight(getImgSize(height, true) + Math.round((getImgSize(height, true) * (percent - 7) / 100)) + 1);

							m_AdCount.setGravity(Gravity.CENTER);
							m_AdClick.setGravity(Gravity.CENTER);
						}

						if (m_nlimtSec > 0 && !mbSkipStatus) { // 초 단위
							SpannableStringBuilder sps = new SpannableStringBuilder("광고 " + cal + "초 ");
							sps.setSpan(new StyleSpan(Typeface.BOLD), 3, sps.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), 2, 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							m_AdCount.setText(sps);

						} else if (mbSkipStatus) { // 스킵 가능
							if (m_nlimtSec != 0) {
								mbSkipConStatus = true;
								SpannableStringBuilder sps = new SpannableStringBuilder("광고 건너뛰기 ");
								sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), 2, 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								m_AdCount.setText(sps);
							} else {
								if (viewOver > 15) {
									SpannableStringBuilder sps = new SpannableStringBuilder("잠시 후 광고가 종료됩니다 ");
									sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), 2, 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), 4, 4 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), 8, 8 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									m_AdCount.setText(sps);

								} else {
									if (((mMediaPlayer.getCurrentPosition() / 1000) == 0) && isStart) {
										return;
									} else {
										if ((mMediaPlayer.getCurrentPosition() / 1000) == 0) {
											isStart = true;
										}
										int sec = (mMediaPlayer.getDuration() / 1000) - (mMediaPlayer.getCurrentPosition() / 1000);
										int len = (sec + "").length();
										SpannableStringBuilder sps = new SpannableStringBuilder(sec + "초 후 광고가 종료됩니다 ");
										sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), len + 1, len + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), len + 3, len + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										sps.setSpan(new AbsoluteSizeSpan((int) m_AdCount.getTextSize() / 2), len + 7, len + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										m_AdCount.setText(sps);
									}
								}

							}
						}
					}

					m_AdClick.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
					m_AdCount.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));

				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Tracking 송출 처리 함수
	private void progressSend(boolean isAllSend, DataNTMovie adbean){
		int len = adbean.adListSize();
		if(len > 0){
			final DataMovieAD ad = adbean.getAd(0);
			int dataListLen = ad.trackingSize();
			if(dataListLen > 0){
				for(int i = 0; i < dataListLen; i++){
					final DataTracking data = ad.getTrack(i);
					boolean isSend = data.isSend();

					if(!isSend){
						if(isAllSend){
							boolean isAllcheck = data.isCheck();
							if(isAllcheck){
								SendRequestAd_Server(data.getEvent_traking(), "All checking send : " + data.getEvent());
								data.setSend(true);
							}
						}else{
							if ("progress".equalsIgnoreCase(data.getEvent())) {
								long offet = ShareUtil.getInstance().getHHtoSec(data.getOffset());
								if (start_time == (int) offet) {
									SendRequestAd_Server(data.getEvent_traking(), data.getEvent() + " /offet :" + offet);
									data.setSend(true);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 볼륨 조절시 이벤트 발생
	 * <br>
	 * 중간에 볼륨 조절 시 호출.
	 * @param volume
	 */
	public void volumeChange(float volume){
		MzLog.d("volume check!! : "+volume);
		if(omVideo != null){
			omVideo.volumeChange(volume);
		}
	}

	/**
	 * Compares start_time, which the poll has just set: start events at second 1, then each
	 * quartile at its second; a clip under 1 s has every mark at 0, so all quartiles fire on the
	 * first tick.
	 */
	private void sendVastApi(int sec) {

		if (start_time == 1) {
			requestProgressApi(startArray);
			if(omVideo != null){
				if(mMediaPlayer != null){
					float mVolume = omVideo.getSystemVolumn(mContext);
					MzLog.d("volume duration check!!");
					omVideo.start(mVolume, mMediaPlayer.getDuration() / 1000f);
				}else {
					MzLog.d("volume duration default!!");
					omVideo.start(-1, -1);
				}
			}
		}

		if (first_time == start_time) { // 첫번째 4분위
			requestProgressApi(firstArray);

			if(omVideo != null){
				omVideo.firstQuartile();
			}

		}

		if (mid_time == start_time) { // 중간 4분위
			requestProgressApi(midArray);

			if(omVideo != null){
				omVideo.midpoint();
			}

		}

		if (third_time == start_time) { // 세번째 4분위
			requestProgressApi(thirdArray);

			if(omVideo != null){
				omVideo.thirdQuartile();
			}
		}

		// Progress offsets are checked on every tracking call against the current ad data.
		if (CURRENTSSP == "n") {
			progressSend(false, dataMovie);
		} else {
			progressSend(false, dataSspMovie);
		}



	}

	/**
	 * Runs only with a media URI; the player is created when absent and misStart is set, then
	 * bound to the surface and prepared asynchronously, with this object as all listeners; any
	 * exception gives -800 and teardown.
	 */
	public void playVideo() {
		if (mVideoURI != null && mVideoURI.length() > 0) {
			doCleanUp();
			try {
				if(mMediaPlayer == null){
					if(misStart){
						mMediaPlayer = getMediaPlayer(mContext);
					}
				}

				mPreview.setVisibility(VISIBLE);
				MzLog.d("mVideoURI : >>>>>>>>>>>>>>>>>>>>>>> "+mVideoURI.trim());
				mMediaPlayer.setDataSource(mVideoURI.trim());
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.prepareAsync();
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setOnVideoSizeChangedListener(this);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				// The mute button may come before the player (its images load first): apply its state.
				if (toggleButton != null) soundControl();

			} catch (final Exception e) {
				onAdPlayerReceive(-800);
				selfDestoryPlayer();
			}
		}
	}

	/**
	 * Sizes the surface for mScreenMode, then rebuilds the count and click controls, which start
	 * hidden until the next poll tick; e.g. width 1080 in mode 1 gives 1080 x 607.
	 */
	public void arrangeVideo() {
		MzLog.d("arrangeVideo");
		if (mMediaPlayer != null) {
			try {
				int w = mMediaPlayer.getVideoWidth();
				int h = mMediaPlayer.getVideoHeight();
				int dw = getWidth();
				int dh = getHeight();
				int holderWidth = 0;
				int holderHeight = 0;

				switch (mScreenMode) {
				case 0:
					holderWidth = dw;
					holderHeight = (dw * 3 / 4);
					break;

				case 1:
					holderWidth = dw;
					holderHeight = (dw * 9 / 16);
					break;

				case 2:
					holderWidth = dw;
					holderHeight = dh;
					break;

				// Mode 3 uses the video's own size unless it exceeds the view in both dimensions,
				// then 4:3 of the view width.
				case 3:
					if (w > dw && h > dh) {
						holderWidth = dw;
						holderHeight = (dw * 3 / 4);
					} else {
						holderWidth = w;
						holderHeight = h;
					}
					break;
				}

				if (holder != null) {
					holder.setFixedSize(holderWidth, holderHeight);
				}

				if (CURRENTSSP == "n") {
					createADCount(blayout, dataMovie);
				} else {
					createADCount(blayout, dataSspMovie);
				}

				if (m_AdCount != null) {
					createADClickButton(blayout, m_AdCount);
				}

			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the mode and re-lays out only if the surface and player already exist; otherwise
	 * startVideoPlayback applies it later.
	 */
	public void setVideoMode(int mode) {
		mScreenMode = mode;
		if (holder != null) {
			if (mMediaPlayer != null) {
				handler_surface.post(new Runnable() {
					@Override
					public void run() {
						arrangeVideo();
					}
				});
			}
		}
	}

	/**
	 * Gap by screen density: 10 for low to high, 16 for xhigh, 20 for anything else.
	 */
	public int getGapDensty() {
		int ngap = 0;
		final int density = mContext.getResources().getDisplayMetrics().densityDpi;
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			ngap = 10;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			ngap = 10;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			ngap = 10;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			ngap = 16;
			break;
		default:
			ngap = 20;
			break;
		}
		return ngap;
	}

	/**
	 * Tiers are tested in order and the last match wins; a measured size of 1000 passes 0, 800 and
	 * 720, giving 20 for type 1 and 32 otherwise.
	 */
	public int getGapDensty(int type) {
		int npx = 0;
		int resol = getDevicePx();

		if (resol >= 0) {
			if (type == 1) {
				npx = 10;
			} else {
				npx = 16;
			}
		}

		if (resol > 800) {
			if (type == 1) {
				npx = 15;
			} else {
				npx = 24;
			}

		}
		if (resol > 720) {

			if (type == 1) {
				npx = 20;
			} else {
				npx = 32;
			}

		}
		if (resol > 1080) {
			if (type == 1) {
				npx = 30;
			} else {
				npx = 48;
			}

		}
		if (resol > 1440) {
			if (type == 1) {
				npx = 45;
			} else {
				npx = 72;
			}

		}
		return npx;
	}

	/**
	 * type equal to the width field selects widths, anything else heights; isskip changes only
	 * widths, e.g. a measured size of 1200 gives 336 for a skip width and 102 for a height.
	 */
	public int getImgSize(int type, boolean isskip) {
		int size = 0;
		int resol = getDevicePx();
		if (resol >= 0) {
			if (isskip) {
				if (type == width) {
					size = 116;
					;
				} else {
					size = 44;
				}
			} else {
				if (type == width) {
					size = 216;
				} else {
					size = 44;
				}
			}

		}
		if (resol > 800) {
			if (isskip) {
				if (type == width) {
					size = 175;
					;
				} else {
					size = 52;
				}
			} else {
				if (type == width) {
					size = 314;
				} else {
					size = 52;
				}
			}

		}
		if (resol > 720) {
			if (isskip) {
				if (type == width) {
					size = 252;
					;
				} else {
					size = 76;
				}
			} else {
				if (type == width) {
					size = 486;
				} else {
					size = 76;
				}
			}

		}
		if (resol > 1080) {
			if (isskip) {
				if (type == width) {
					size = 336;
					;
				} else {
					size = 102;
				}
			} else {
				if (type == width) {
					size = 606;
				} else {
					size = 102;
				}
			}

		}
		if (resol > 1440) {
			if (isskip) {
				if (type == width) {
					size = 446;
					;
				} else {
					size = 142;
				}
			} else {
				if (type == width) {
					size = 886;
				} else {
					size = 142;
				}
			}

		}

		return size;
	}

	/**
	 * Same tiering as getGapDensty(int): a measured size of 1000 gives 27 for type 1 and 32
	 * otherwise.
	 */
	public int getTextPx(int type) {
		int npx = 0;
		int resol = getDevicePx();

		if (resol >= 0) {
			if (type == 1) {
				npx = 12;
			} else {
				npx = 14;
			}
		}

		if (resol > 800) {
			if (type == 1) {
				npx = 18;
			} else {
				npx = 21;
			}
		}
		if (resol > 720) {
			if (type == 1) {
				npx = 27;
			} else {
				npx = 32;
			}
		}
		if (resol > 1080) {
			if (type == 1) {
				npx = 40;
			} else {
				npx = 47;
			}
		}
		if (resol > 1440) {
			if (type == 1) {
				npx = 54;
			} else {
				npx = 63;
			}
		}
		return npx;
	}

	/**
	 * Measures this view with an unspecified spec and returns its width in portrait, its height in
	 * landscape, per getOrientations.
	 */
	public int getDevicePx() {
		final WindowManager windowManager = (WindowManager) mContext.getSystemService(Service.WINDOW_SERVICE);
		Display defaultDisplay = windowManager.getDefaultDisplay();
		int displayWith = 0;
		int displayHeight = 0;
		if (defaultDisplay != null) {
			displayWith =  getMeasuredSize(this).get(0);
			displayHeight = getMeasuredSize(this).get(1);

		}

		String ori = getOrientations(mContext);
		if ("1".equals(ori)) {
			return displayWith;
		} else {
			return displayHeight;
		}

	}

	/**
	 * measure(0, 0) passes an unspecified spec, so the result is the size the view asks for, not
	 * the size it was laid out at.
	 */
	private ArrayList<Integer> getMeasuredSize(final View target) {
		ArrayList<Integer> result = new ArrayList<>();

		target.measure(0, 0);
		int width = target.getMeasuredWidth();
		int height = target.getMeasuredHeight();

		result.add(width);
		result.add(height);

		return result;
	}

	/**
	 * Display rotation 90 or 270 maps to "2", any other rotation to "1".
	 */
	public static String getOrientations(final Context context) {
		final WindowManager mWindowManager = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
		final Display mDisplay = mWindowManager.getDefaultDisplay();

		switch (mDisplay.getOrientation()) {
		case 1:// Surface.ROTATION_90:
		case 3:// Surface.ROTATION_270:
			return "2";
		default:
			return "1";
		}
	}


	/**
	 * 서버로 tracking을 보내는 함수이다.
	 * <br>
	 * 리스너와는 별도로 구분 된다.
	 *
	 * @param strURL : 송출 대상 tracking 주소
	 * @param log : 송출 log
	 */
	public void SendRequestAd_Server(String strURL, final String log) {
		if (strURL != null && !"".equals(strURL)) {

			String sec = "{m_sec}";
			if(strURL.contains(sec)){
				if(start_time > 0){
					String check = sec;
					String replace = String.valueOf(start_time);
					strURL = strURL.replace(check, replace);
				}
			}

			MzLog.i("sendapi -> api type : " + log + " / total time : " + total_time + " / time : " + start_time);
			Message msg = new Message();
			msg.obj = log;
			RequestSimple request = new RequestSimple(getContext(), strURL, msg);
			request.setConnectionListener(new OnConnectionListener() {

				@Override
				public void onInternetNotSupport(Context context, RequestNTCommon requestObject, Message msg) {

				}

				@Override
				public void onConnection(Context context, CONNECTION isConnection, RequestNTCommon requestObject, Message msg) {
					final String log = String.valueOf(msg.obj);
					if (isConnection == CONNECTION.NETWORK_SUCCESS) {
						MzLog.d("sendapi 뷰 리포트 전송 성공 ( " + log + " )");
					} else {
						MzLog.d("sendapi 뷰 리포트 전송 실패 ( " + log + " )");
					}

				}
			});
			nt = new Nt(getContext(), new Handler(), false, false);
			nt.setProgressbarListener(progressbarListener);
			nt.request(request);

		} else {
			MzLog.d("sendapi is null");
		}
	}

	/**
	 * Smaller of the two rounded ratios when either side exceeds the request; 2000 x 1000
	 * requested as 500 x 500 gives ratios 2 and 4, so 2.
	 */
	public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
		// 이미지 사이즈를 체크할 원본 이미지 가로/세로 사이즈를 임시 변수에 대입.
		final int height = options.outHeight;
		final int width = options.outWidth;

		// 기본 샘플 사이즈
		int inSampleSize = 1;

		// Calculate ratios of height and width to requested height and width
		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	// 플레이어 셀프 destory
	public void selfDestoryPlayer() {
		try {
			if (getParent() != null) {
				((ViewGroup) getParent()).removeView(this);
			}
			if(omVideo != null){
				omVideo.sessionFinish();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		setfinish();
	}

	/**
	 * Resume 이벤트
	 * <br>
	 * 스레드나 기타 자원을 이용 할 때, resume에서 호출.
	 */
	public void onResume() {
		MzLog.d("onResume");
		visibleCheck();




	}

	/**
	 * Pause 이벤트
	 */
	public void onPause() {
		MzLog.d("onPause");

		if (mMediaPlayer != null) {
			selfDestoryPlayer();
		}
	}
	/**
	 * Destory 이벤트
	 */
	public void onDestory() {
		ShareUtil.getInstance().version("외부 호출 동영상 정지");
		if (mMediaPlayer != null) {
			TraceGPS.GpsTraceStop();
			selfDestoryPlayer();
		}

	}

	/**
	 * BackPressed 이벤트
	 */
	public void onBackPressed() {
		if (mMediaPlayer != null) {
			selfDestoryPlayer();
		}
	}

	/**
	 * Waits 1 s for the new layout, then checks again that the player still exists before
	 * re-laying out.
	 */
	public void onConfigurationChanged(final Configuration newConfig) {
		if (holder != null) {
			if (mMediaPlayer != null) {
				final Runnable runable = new Runnable() {
					@Override
					public void run() {
						if (holder != null) {
							if (mMediaPlayer != null) {
								arrangeVideo();
							}
						}
					}
				};
				handler_surface.postDelayed(runable, 1000);
			}
		}
	}

	/**
	 * 광고 클릭 시
	 */
	private void AdClickOption() {

		if (mclicktracking != null && mclicktracking.size() > 0) {
			for (int i = 0; i < mclicktracking.size(); i++) {
				String clickApi = mclicktracking.get(i);
				SendRequestAd_Server(clickApi.trim(), "mclicktracking count" + i);
			}
		}

		if (mClickthrough != null && mClickthrough.length() > 0) {
			try {
				playSoundEffect(0);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mClickthrough));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}).start();

			} catch (final Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 현재 재생 초를 반환한다.
	 * <br>
	 * 재생 초가 0인 경우 건너뛰기 가능 초를 반환한다.
	 */
	public int getPlayerSecond() {
		int second = 0;

		if (mMediaPlayer != null) {
			int currentPosition = mMediaPlayer.getCurrentPosition();
			second = currentPosition / 1000;
		}

		if (second > 0) {
			return second;
		} else {
			return m_nlimtSec;
		}
	}

	public boolean isPlaying() {
		if(mMediaPlayer != null){
			return mMediaPlayer.isPlaying();
		}
		return false;
	}

	/**
	 * Stops the player and its poll; ticks keep being reposted only on mPreview, so that is where
	 * they are removed.
	 */
	public void setPause(){
		if(mMediaPlayer != null){
			mMediaPlayer.pause();
			if(mRunnable != null){
				if(mPreview != null){
					mPreview.removeCallbacks(mRunnable);
				}
			}
		}
	}

	/**
	 * Resumes playback and restarts the poll after 150 ms.
	 */
	public void setRestart(){
		if(mMediaPlayer != null){
			mMediaPlayer.start();
			if(mRunnable != null){
				if(mPreview != null){
					mPreview.removeCallbacks(mRunnable);
					mPreview.postDelayed(mRunnable, 150);
				}
			}
		}
	}

	/**
	 * 동영상의 진행사항 시간을 구하는 함수이다. (m초 연산, 초 X)
	 * @return 현재 시간을 m초로 반환
	 */
	public int getVideoCurrentDuration(){
		try {
			if(mMediaPlayer == null){
				return -1;
			} else {
				return mMediaPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public OnScreenTouchListener getOnScreenTouchListener() {
		return onScreenTouchListener;
	}

	public void setOnScreenTouchListener(OnScreenTouchListener onScreenTouchListener) {
		this.onScreenTouchListener = onScreenTouchListener;
	}

	/**
	 * 동영상 플레이어 배경색을 지정할 수 있다.
	 *
	 * @return 설정된 배경화면 색깔 반환
	 */
	public String getVideoBackgroundColor() {
		return videoBackgroundColor;
	}

	/**
	 * 동영상 플레이어 배경색을 지정할 수 있다.
	 *
	 * @param color 적용할 배경화면 색깔(문자 값 설정)
	 */
	public void setVideoBackgroundColor(String color) {
		this.videoBackgroundColor = color;
	}

	/**
	 * 동영상 플레이어 배경색을 지정할 수 있다.
	 *
	 * @param color 적용할 배경화면 색깔(int 값 설정(ex.Color.BLACK))
	 */
	public void setVideoBackgroundColor(int color) {
		this.videoBackgroundColor = MZUtils.colorIntToString(color);
	}

	/**
	 * Downloads one fixed image on a worker thread only while bm is null and sends the Bitmap in
	 * Message.obj; on failure no message is sent.
	 */
	private Bitmap bm = null;
	@SuppressLint("NewApi")
	public void requestSoundMuteImageLoader(final Context context, RelativeLayout view, final Handler loaderHandler) {
		String baseUrl = "http://img.example/sdk/image/android/banner/";

		if (bm == null) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						URL url = new URL("http://img.example/sdk/image/android/banner/logo.png");
						bm = BitmapFactory.decodeStream(url.openConnection().getInputStream());

						Message msg = new Message();
						msg.obj = bm;
						loaderHandler.sendMessage(msg);

					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}

	/**
	 * Clears all four focus flags; each setter below calls it first, so only one control can be
	 * focusable.
	 */
	public void focusAllclear(){
		isFocusableLogoUi = false;
		isFocusableMuteUi = false;
		isFocusableAdClickUi = false;
		isFocusableAdSkipUi = false;
	}

	public boolean isShowPlayerOnly() {
		return isShowPlayerOnly;
	}

	/**
	 * 광고안내, 음소거, 클릭버튼, 스킵버튼 등 모든 Player Ui 숨기기 설정
	 * @param isShowPlayerOnly
	 */
	public void showPlayerOnly(boolean isShowPlayerOnly) {
		this.isShowPlayerOnly = isShowPlayerOnly;
	}

	public boolean isHideLogoUi() {
		return isHideLogoUi;
	}

	/**
	 * 광고안내 UI 숨기기 설정
	 * @param isHideLogoUi
	 */
	public void setHideLogoUi(boolean isHideLogoUi) {
		this.isHideLogoUi = isHideLogoUi;
	}

	public boolean isHideMuteUi() {
		return isHideMuteUi;
	}

	/**
	 * 음소거 UI 숨기기 설정
	 * @param isHideMuteUi
	 */
	public void setHideMuteUi(boolean isHideMuteUi) {
		this.isHideMuteUi = isHideMuteUi;
	}

	public boolean isHideAdClickUi() {
		return isHideAdClickUi;
	}

	/**
	 * 광고 클릭 UI 숨기기 설정
	 * @param isHideAdClickUi
	 */
	public void setHideAdClickUi(boolean isHideAdClickUi) {
		this.isHideAdClickUi = isHideAdClickUi;
	}

	public boolean isHideAdSkipUi() {
		return isHideAdSkipUi;
	}

	/**
	 * 광고 건너뛰기 UI 숨기기 설정
	 * @param isHideAdSkipUi
	 */
	public void setHideAdSkipUi(boolean isHideAdSkipUi) {
		this.isHideAdSkipUi = isHideAdSkipUi;
	}

	public boolean isFocusableLogoUi() {
		return isFocusableLogoUi;
	}

	/**
	 * 광고안내 UI focus 설정
	 * @param isFocusableLogoUi
	 */
	public void setFocusableLogoUi(boolean isFocusableLogoUi) {
		focusAllclear();
		this.isFocusableLogoUi = isFocusableLogoUi;
	}

	public boolean isFocusableMuteUi() {
		return isFocusableMuteUi;
	}

	/**
	 * 음소거 UI focus 설정
	 * @param isFocusableMuteUi
	 */
	public void setFocusableMuteUi(boolean isFocusableMuteUi) {
		focusAllclear();
		this.isFocusableMuteUi = isFocusableMuteUi;
	}

	public boolean isFocusableAdClickUi() {
		return isFocusableAdClickUi;
	}

	/**
	 * 광고 클릭 UI focus 설정
	 * default color
	 * background - "#99000000"
	 * textColor - "#f7f524"
	 * shadowLayer - "#000000"
	 * @param adClickColors
	 * @param isFocusableAdClickUi
	 */
	public void setFocusableAdClickUi(ArrayList<DataColorForTextButton> adClickColors, boolean isFocusableAdClickUi) {
		// Replaces the click colour list; null or empty restores the default colours.
		this.adClickColors = adClickColors;

		focusAllclear();
		this.isFocusableAdClickUi = isFocusableAdClickUi;
	}

	public boolean isFocusableAdSkipUi() {
		return isFocusableAdSkipUi;
	}

	/**
	 * 광고 건너뛰기 UI focus 설정
	 * default color
	 * background - "#99000000"
	 * textColor - "#ffffff"
	 * shadowLayer - "#000000"
	 * @param adSkipColors
	 * @param isFocusableAdSkipUi
	 */
	public void setFocusableAdSkipUi(ArrayList<DataColorForTextButton> adSkipColors, boolean isFocusableAdSkipUi) {
		// Same for the skip control colours.
		this.adSkipColors = adSkipColors;

		focusAllclear();
		this.isFocusableAdSkipUi = isFocusableAdSkipUi;
	}

	/**
	 * Applies focus for skip, click, mute and logo in that order; only a visible control with its
	 * flag set requests focus, and hidden ones lose it.
	 */
	public void requestFocusUI(){
		requestFocusAdSkip();
		requestFocusAdClick();
		requestFocusMute();
		requestFocusLogo();
	}

	/**
	 * Visible skip control: focus follows its flag and colours are reapplied; hidden: focus is
	 * cleared.
	 */
	private void requestFocusAdSkip(){
		if(m_AdCount != null){
			if(m_AdCount.getVisibility() == VISIBLE){
				if(isFocusableAdSkipUi()){
					m_AdCount.setFocusableInTouchMode(true);
					m_AdCount.requestFocus();
				} else {
					m_AdCount.clearFocus();
				}
				setColorForAdCount(isFocusableAdSkipUi());
			} else {
				m_AdCount.clearFocus();
			}
		}

	}

	private void requestFocusAdClick(){
		if(m_AdClick != null){
			if(m_AdClick.getVisibility() == VISIBLE){
				if(isFocusableAdClickUi()){
					m_AdClick.setFocusableInTouchMode(true);
					m_AdClick.requestFocus();
				} else {
					m_AdClick.clearFocus();
				}
				setColorForAdClick(isFocusableAdClickUi());
			} else {
				m_AdClick.clearFocus();
			}
		}
	}

	private void requestFocusMute(){

		if(toggleButton != null){
			if(toggleButton.getVisibility() == VISIBLE){
				if(isFocusableMuteUi()){
					toggleButton.setFocusableInTouchMode(true);
					toggleButton.requestFocus();
				} else {
					toggleButton.clearFocus();
				}
			} else {
				toggleButton.clearFocus();
			}
		}

	}

	private void requestFocusLogo(){
		if(logo != null){
			if(logo.getVisibility() == VISIBLE){
				if(isFocusableLogoUi()){
					logo.setFocusableInTouchMode(true);
					logo.requestFocus();
				} else {
					logo.clearFocus();
				}
			} else {
				logo.clearFocus();
			}
		}
	}

	public String getStoreurl() {
		return storeurl;
	}

	/**
	 * Sent as a request parameter with the next showAd.
	 */
	public void setStoreurl(String storeurl) {
		this.storeurl = storeurl;
	}
}
