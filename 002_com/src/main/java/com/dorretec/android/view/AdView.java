package com.dorretec.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewTreeObserver;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ParcelHelper;
import com.dorretec.android.share.ShareUtil;
import com.mz.common.Flip3dAnimation;
import com.mz.common.MZBtnUtils;
import com.mz.common.MZUtils;
import com.mz.common.MzLog;
import com.mz.common.TraceGPS;
import com.mz.common.listener.AdLinkListener;
import com.mz.common.listener.AdListener;
import com.mz.common.network.Nt;
import com.mz.common.network.data.DataBannerAD;
import com.mz.common.network.data.DataNTBanner;
import com.mz.common.network.data.DataNTSSP;
import com.mz.common.network.request.OnConnectionListener;
import com.mz.common.network.request.RequestBanner;
import com.mz.common.network.request.RequestNTCommon;
import com.mz.common.network.request.RequestSSP;
import com.mz.common.network.request.RequestSimple;
import com.mz.common.om.OMBanner_Native;
import com.mz.common.om.OMBanner_Webview;
import com.mz.common.om.OMCommon;
import com.mz.common.ui.UILoad;
import com.mz.common.utils.AdPreferences;
import com.mz.common.utils.BrowserUtl;
import com.mz.common.utils.DisplayUtil;
import com.mz.common.utils.Viewability;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Holds one banner slot. Children are added at runtime: up to two SDKView image faces, one
 * SDKWebView and an optional default ImageView, all stacked in this FrameLayout and switched by
 * visibility rather than removed.
 */
public class AdView extends FrameLayout implements AdInfoKey, InterBannerKey {

	/**
	 * Static, so shared by every AdView in the process: the i_request_key of the last SSP click
	 * that was sent successfully. requestSSPClick skips a click whose key equals it.
	 */
	public static String SAVEREQUESTKEY = "";
	/**
	 * Static counterpart for SSP impressions. requestSSPIMP overwrites it after every check,
	 * whether or not a request was sent, and skips any impression whose key matches the saved one.
	 */
	public static String SAVEIMPREQUESTKEY = "";

	/**
	 * Set by common() before any other step; the worker threads, handlers and file paths all read
	 * it, so both constructors call common first.
	 */
	private Context mContext = null;

	/**
	 * 폰타입에 따른 위치 처리 결과값.
	 */
	private int mLocationType = 0;

	/**
	 * GPS 사용 여부
	 */
	private boolean mIsGPSUse = false;

	/**
	 * 배너 롤링타이머 처리에 필요한 핸들러
	 */
	private Handler mHandler = new Handler();

	/**
	 * Image Update를 하기 위한 Handler
	 */
	private Handler SendMsghandler = new Handler();

	/**
	 * 파일/폴더 생성 위치 정보 저장
	 */
	private String CANONICAL_PATH = "";

	/**
	 * Gate for SendRequest: StartService sets it true and onDestroy sets it false. With false,
	 * SendRequest only removes the queued cycle, so no banner request is made after a stop.
	 */
	private boolean reload = false;

	/**
	 * Base URL chosen by mRunnable from media_type (the image banner endpoint for 1, the other
	 * endpoint otherwise) and passed to SendRequest, which appends the query string.
	 */
	private String URL_TAG = "";

	/**
	 * 기본 정보 클라스
	 */
	private DataNTBanner adbean;

	/**
	 * 요청에 필요한 파라미터
	 */

	private String a_publisher = ""; // PUBLISHER ID
	/**
	 * The three codes also name the cache directory,
	 * CANONICAL_PATH/mezzo/publisher/media/section/image, so changing them changes where
	 * downloaded images are looked up and stored.
	 */
	private String a_media = ""; // MEDIA ID
	private String a_section = ""; // SECTION ID
	/**
	 * These user fields go unchanged into both the banner and the SSP query strings built by
	 * ParamManager; an unset field is sent as an empty string.
	 */
	private String mUserGender = ""; // 성별
	private String mUserAge = ""; // 나이
	private String mUserAccount = ""; // 계정
	private String mUserMail = ""; // 이메일

	/**
	 * Filled from the storeurl XML attribute or setStoreurl and sent with both request types.
	 */
	private String storeurl = "";

	/**
	 * "-1" is what the requests carry when setUserAgeLevel has not been called.
	 */
	private String agelevel = "-1";
	private String keyword = "";
	private String external = "";

	/**
	 * Created only by the XML constructor, where it resolves the styleable array and attribute
	 * indexes by name at runtime.
	 */
	private ParcelHelper parcel = null;

	/**
	 * Banner가 갱신되어야 하는 가에 대한 여부
	 */

	private boolean mfinNetWork = true;

	/**
	 * 주기적으로 서버와 통신한다.
	 */
	private Runnable mRunnable = null;
	/**
	 * 이미지 0
	 */
	private RelativeLayout image1 = null;
	/**
	 * 이미지 1
	 */
	private RelativeLayout image2 = null;

	/**
	 * Banner 광고 리스너를 설정한다
	 */
	private AdListener mAdListener = null;

	/**
	 * The two faces of the flip animation. mrelayout2 is only created when bAnimate is true, so
	 * every use of it checks for null.
	 */
	private SDKView mrelayout1 = null;
	private SDKView mrelayout2 = null;
	/**
	 * One web view reused for HTML banners and non-image SSP ads; it is built on first use and
	 * afterwards only reloaded through changeURL.
	 */
	private SDKWebView mSdkWebView = null;

	/**
	 * Set from AdViewCodeComplete. On the first request after StartService (isFirst true), false
	 * ends the cycle with -1000 instead of a request.
	 */
	private boolean adInterval = true;

	/**
	 * Rotation Timer
	 */
	private int mRotationTime = 10000;

	/**
	 * Path segment inserted between CANONICAL_PATH and the publisher, media and section codes.
	 */
	private final String MEZZO_DIRECTORY = "/mezzo/";

	/**
	 * Server에서 파일 다운로드 받을 때 폴더를 구분한다
	 */
	private final String MEZZO_IMAGE = "image";

	/**
	 * 4096 bytes, used both as the buffer size of the buffered streams and as the read buffer of
	 * copy.
	 */
	private final int IO_BUFFER_SIZE = 1024 * 4;
	private int nFileIdx = 0;
	/**
	 * Which face is current: true means image1 turns out and image2 turns in on the next flip. It
	 * is toggled once each flip completes.
	 */
	private boolean isFirstImage = true;
	/**
	 * True while the first half of a flip (0 to 90 degrees) runs; mAnimlistener uses it to tell
	 * whether to start the second half or to schedule the next cycle.
	 */
	private boolean bAnimStart = true;
	/**
	 * Drawable built from the latest decoded bitmap; mRunable hands it to the face that turns into
	 * view.
	 */
	private Drawable mSdkDrawable = null;
	/**
	 * Set by imageLoadFailHandler and cleared at the start of each rotation. While set, taps on an
	 * SDKView are swallowed and web view links count as isOtherType.
	 */
	private boolean isErrorState = false;
	/**
	 * On the very first image the first half lasts 1 ms and the second half is skipped, so the ad
	 * appears without a visible flip.
	 */
	private boolean isFirstShow = true;
	/**
	 * The first RotationAnimationWebView call only schedules the timer, since the web view was
	 * just built with its page; once false, later calls reload it.
	 */
	private boolean isFirstWebShow = true;
	/**
	 * Height used for types 2 and 3, whose images are treated as 640 wide by this height.
	 */
	private int mSizeHeight = 100;
	/**
	 * getSDKHeight scales mBaseHeight by densityDpi / mBaseDensity, e.g. 50 at 480 dpi gives 150
	 * px.
	 */
	private int mBaseDensity = 160;
	private int mBaseHeight = 50;

	/**
	 * Read only when a face is constructed, so it must be set before the first image is shown to
	 * affect the logo button.
	 */
	private boolean bExitLogo = true;
	/**
	 * While true, SDKView ignores all touches and web view links are treated as isOtherType.
	 */
	private boolean bPtLockeMode = false;
	/**
	 * Delay in milliseconds before the single retry after an image fails to load.
	 */
	private long mreload_time = 2000;

	/**
	 * Written by the decode threads and read by imageLoadCompleteHandler and finalizeSDKView; the
	 * handler uses whichever bitmap was written last.
	 */
	private Bitmap rotationImgBitmap;

	/**
	 * True from StartService until the first SendRequest passes its interval check; only then is
	 * adInterval consulted.
	 */
	private boolean isFirst = false;

	/**
	 * "html" after the XML constructor, "java" after setAdViewCode; sent with both request types.
	 */
	private String codeType;

	/**
	 * When true, clicks go to adLinkListener with outLinkTag instead of opening a browser.
	 */
	private boolean useOutClickAction = false;
	private AdLinkListener adLinkListener;
	private String outLinkTag = "";

	/**
	 * 0 keeps faces transparent and skips setBackGround; any other value paints the view from the
	 * image's top-left pixel and fills faces with bg_color.
	 */
	public int nBackStrech = 1; // 배경색 사용여부
	/**
	 * Filled by GetDisplayInfo in init; the smaller of width and height becomes the banner width.
	 */
	private int m_displayWith = 0;
	private int m_displayHeight = 0;
	private UILoad uiLoad;
	/**
	 * True while a click's landing page is being opened; onDestroy then leaves the last network
	 * request running. Cleared at the end of onDestroy and in StartService.
	 */
	private boolean isLandingGo = false;

	/**
	 * Static, so shared by every AdView: "y" while the shown ad came from SSP, "n" otherwise. It
	 * routes taps, background colour, logo visibility and the web view impression path.
	 */
	private static String CURRENTSSP = "n";
	/**
	 * Latest SSP response, used later for the landing URL, click tracking and background colour.
	 */
	private DataNTSSP currentSSPData;
	/**
	 * Measurement session for the current ad; createOM ends the previous one before deciding on a
	 * new one.
	 */
	private OMCommon omBanner;
	/**
	 * Viewability tracker for the current non-SSP ad. It is destroyed before each new request and
	 * rotation and after its impression fires.
	 */
	private Viewability viewability;
	/**
	 * True once an ad is on screen. Viewability impressions are only reported while it is set;
	 * mRunnable, StartService and onDestroy clear it.
	 */
	private boolean isVisible = false;
	/**
	 * Set by StartService, cleared by StopService. A cycle that fires while it is false tears the
	 * view down.
	 */
	private boolean isCall = false;
	/**
	 * The latest network request only. Each request replaces it, so onDestroy can cancel just the
	 * most recent one.
	 */
	private Nt nt;

	/**
	 * Single result channel to the host: 0 means an ad is shown, 3 a click, and negatives are
	 * failures (-100 offline, -200 request error, -300 to -700 server codes 1 to 5, -900 load
	 * error, -1000 interval, -2000 timeout, -3000 no html, -8000 background). Any non-zero code,
	 * including 3, drops the viewability tracker first. Without a listener the code is only
	 * logged.
	 */
	private void onFailedToReceive(int errorCode) {
		MzLog.d("onFailedToReceive : " + errorCode);

		if (errorCode != 0) {
			// error
			if (viewability != null) {
				viewability.destroy();
				viewability = null;
			}
		}

		if (mAdListener != null) {
			mAdListener.onFailedToReceive(this, errorCode);
		} else {
			// 리스너가 없을 경우
			MzLog.d("mAdListner is null");
		}
	}

	/**
	 * Shared setup for both constructors. The GPS flag and files directory are read on a worker
	 * thread; the handler then starts a location lookup on the constructing thread once mIsGPSUse
	 * is known. CANONICAL_PATH stays empty until that thread finishes.
	 */
	@SuppressLint("NewApi")
	private void common(Context context) {
		mContext = context;
		uiLoad = new UILoad();
		// Gps 사용여부 체크
		final Handler commonHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				if (mIsGPSUse)
					TraceGPS.GetDeviceLocation(mContext);
				super.dispatchMessage(msg);
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only the exact value "1" turns GPS on; null or any other value leaves mIsGPSUse
				// false.
				String locFlag = ShareUtil.getInstance().getIsGPS(context);

				if (null != locFlag && "1".equals(locFlag)) {
					mIsGPSUse = true;
				}

				try {
					CANONICAL_PATH = AdView.this.mContext.getFilesDir().getCanonicalPath();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when getCanonicalPath failed, so the GPS step still runs.
				commonHandler.sendEmptyMessage(0);

			}
		}).start();

	}

	/**
	 * 광고 뷰를 화면에 구성하기 위한 기본 생성자이다.
	 * Banner 로 설정 된것이 아닌 스트리머 설정의 경우 XML로 접근을 하지 않는다.
	 * 
	 * @param context
	 * @param backstrech
	 *            0:notuse, 1:use
	 * @param locationType
	 * 
	 */
	public AdView(Context context, int backstrech, int locationType, int media_type) {
		// Code-built view: no codes are set here, so setAdViewCode must run init before
		// StartService; mRunnable and the image containers exist only after that.
		super(context);

		this.media_type = media_type;
		nBackStrech = backstrech;
		mLocationType = locationType;
		common(context);

	}

	/**
	 * XML 로 접근시 초기화 인자값 처리를 위한 시작점
	 * 
	 * @param context
	 * @param attrs
	 */
	public AdView(Context context, AttributeSet attrs) {
		// common runs first because ParcelHelper is given mContext. Attribute defaults are 1 for
		// backgroundStretch and 0 for locationType and mediaType; the three codes and storeurl are
		// null when absent.
		super(context, attrs);
		common(context);
		parcel = new ParcelHelper("", mContext);

		if (attrs != null) {

			int[] styleable = parcel.getStyleableArray("com_dorretec_android_view_AdView");
			TypedArray ta = getContext().obtainStyledAttributes(attrs, styleable, 0, 0);

			nBackStrech = ta
					.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView", "backgroundStretch"), 1);
			mLocationType = ta.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView", "locationType"),
					0);
			a_publisher = ta.getString(parcel.getStyleableId("com_dorretec_android_view_AdView", "publisherCode"));
			a_media = ta.getString(parcel.getStyleableId("com_dorretec_android_view_AdView", "mediaCode"));
			a_section = ta.getString(parcel.getStyleableId("com_dorretec_android_view_AdView", "sectionCode"));
			media_type = ta.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView", "mediaType"), 0);
			storeurl = ta.getString(parcel.getStyleableId("com_dorretec_android_view_AdView", "storeurl"));

			// XML views are initialised here, after every attribute has been copied, so they are
			// ready for StartService without setAdViewCode.
			init("html");

			ta.recycle();
		} else {
			MzLog.d("attrs is null");
		}

	}

	/**
	 * Records the code type sent with each request, captures the display size and rebuilds
	 * mRunnable and the two image containers. setAdViewCode calls it again, which builds a fresh
	 * mRunnable each time.
	 */
	private void init(String codeType) {

		this.codeType = codeType;
		GetDisplayInfo();
		Initalize(true, codeType);
	}

	/**
	 * Display 사이즈를 가져온다.
	 */
	public void GetDisplayInfo() {
		// The deprecated Display getters give the size in the current orientation;
		// imageLoadCompleteHandler later takes the smaller side.
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		m_displayWith = display.getWidth();
		m_displayHeight = display.getHeight();

	}

	/**
	 * Ends any session left from the previous ad before deciding anew, so at most one measurement
	 * session is live. Media type 1 gets a native tracker and every other type a web view tracker;
	 * isomsdk 0 leaves omBanner null, which later code treats as no measurement.
	 */
	private void createOM(DataBannerAD ad) {
		MzLog.e("omsdk : Check alive!");
		if (omBanner != null) {
			MzLog.e("omsdk : omsdk is alive ");
			omBanner.sessionFinish();
			MzLog.e("omsdk : omsdk is finish ");
			omBanner = null;
		} else {
			MzLog.e("omsdk : omsdk is gone ");
		}
		if (ad.getIsomsdk() != 0) {
			if (media_type == 1) {
				omBanner = new OMBanner_Native(mContext);
			} else {
				omBanner = new OMBanner_Webview(mContext);
			}
			MzLog.e("omsdk : omsdk used");
		} else {
			MzLog.e("omsdk : omsdk not used");
		}

	}

	/**
	 * 초기화한다. - 네트웍 여부를 체크 - Handler 프로세스 초기화
	 */
	public void Initalize(boolean isNetwork, final String codeType) {
		// With isNetwork false, a cycle that fires while isCall is true does nothing at all and
		// sends no request.
		mfinNetWork = isNetwork;

		// 이미지 View 초기화
		image1 = new RelativeLayout(this.mContext);
		image2 = new RelativeLayout(this.mContext);

		// Starts false so a freshly built cycle tears down unless StartService has run.
		isCall = false;

		// 주기적으로 광고를 서버와 통신
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// One refresh cycle on mHandler, first posted by StartService and afterwards by
				// SetRotateTimer. isVisible is cleared first so impression callbacks for the
				// outgoing ad no longer count.
				isVisible = false;

				// A stopped view tears down instead of requesting. A view in the background
				// reports -8000 and also tears down, so StartService must be called again when the
				// app returns.
				if (isCall) {
					if (mfinNetWork == true) {
						// 포그라운드 체크
						if (MZUtils.isForeground(mContext)) {
							if (MZUtils.isOnline(mContext)) {
								// 인터넷이 가능할 때 광고 서버와 통신한다
								MzLog.log("Initalize");

								// The previous ad's tracker is dropped before fetching, so its
								// pending impression cannot be reported against the next ad.
								if (viewability != null) {
									viewability.destroy();
									viewability = null;
								}

								if (media_type == 1) {
									URL_TAG = UrlManager.getInstance().urlImgBanner(mContext);
								} else {
									URL_TAG = UrlManager.getInstance().urlReachBanner(mContext);
								}

								// The advertising id is resolved first; only when code
								// registration then completes does SendRequest run. A registration
								// timeout reports -2000 and any other failure -200.
								ShareUtil.getInstance().getAdvertisingIdForResult(new Handler(), getContext(),
										new ShareUtil.OnAdvertisingIdListener() {

											@Override
											public void onAdvertisingId(String adId) {
												ShareUtil.getInstance().setAdViewCode(mContext, a_publisher, a_media, a_section, media_type,
														codeType, new ShareUtil.AdViewCodeCompleteListener() {
															@Override
															public void AdViewCodeComplete(boolean interval) {
																adInterval = interval;
																SendRequest(URL_TAG, codeType);
															}

															@Override
															public void AdViewCodeError(RequestNTCommon.CONNECTION isConnection) {
																if (isConnection == RequestNTCommon.CONNECTION.TIMEOUT) {
																	onFailedToReceive(-2000);
																} else {
																	onFailedToReceive(-200);
																}
															}
														});

											}
										});

							} else {
								// 인터넷이 불가능 할 때
								onFailedToReceive(-100);

								// Offline: the queued cycle is removed, so nothing retries until
								// StartService runs again.
								if (mHandler != null) {
									mHandler.removeCallbacks(mRunnable);
								}
							}
						} else {
							onFailedToReceive(-8000);
							MzLog.d("비정상!!!!!!!!!!!!!");
							onDestroy();
						}
					}
				} else {
					MzLog.d("외부 isCall = false으로 정지");
					onDestroy();
				}

			}
		};

	}

	/**
	 * Downloads on a worker thread and then calls EndOperator on that same thread, which posts the
	 * rotation to SendMsghandler. Nothing is started when the path or the name fails stringCheck.
	 */
	private void requestImageFileSave(final DataBannerAD data) {
		if (null != data && ShareUtil.getInstance().stringCheck(data.getImg_path()) && ShareUtil.getInstance().stringCheck(data.getImg_name())) {
			new Thread(new Runnable() {
				public void run() {
					ImageFileSave(data.getImg_path(), data.getImg_name().toString(), false);
					EndOperator();
				}
			}).start();
		}
	}

	/**
	 * The file name is the last path segment of the image URL, e.g. .../img/banner.png is saved as
	 * banner.png. isCurrentSSP true makes ImageFileSave skip its media-type shortcut.
	 */
	private void requestSSPImageFileSave(final DataNTSSP data) {

		if (null != data && ShareUtil.getInstance().stringCheck(data.getImg_path())) {
			new Thread(new Runnable() {
				public void run() {
					String img_path = data.getImg_path();
					String[] urlSplit = img_path.split("/");
					String img_name = urlSplit[urlSplit.length - 1];

					ImageFileSave(data.getImg_path(), img_name, true);
					endSSPOperator(data, img_name);
				}
			}).start();
		}
	}

	/**
	 * HTML banners need no download, so the thread only runs EndOperator, which posts
	 * RotationImage when the error code is "0".
	 */
	private void requestHTML() {
		new Thread(new Runnable() {
			public void run() {
				EndOperator();
			}
		}).start();
	}

	/**
	 * Media type 0 is shown as HTML; other types download the first banner's image before showing
	 * it. CURRENTSSP is set to "n" so taps, colours and the logo follow the non-SSP rules.
	 */
	private void requestNotSSp() {
		// access the image Id
		if (getMedia_type() == 0) {
			requestHTML();
		} else if (adbean.getListBannerAD().size() > 0) {

			DataBannerAD ad = adbean.getListBannerAD().get(0);

			// 이미지 파일 이름이 결정되었다면, 이미지를 다운 로드한다
			if (ad.getImg_path().toString() != null && ad.getImg_path().length() > 0) {

				// 이미지 파일 생성 메소드 및 롤링 처리를 수행한다
				requestImageFileSave(ad);

			}
		} else {
			// Reached when the banner list is empty.
			onFailedToReceive(-700);
		}
		// 현재 ssp 광고 여부 - n:ssp아님, y:ssp임
		CURRENTSSP = "n";
	}

	/**
	 * code_type 1 is an image that is downloaded first; any other type goes straight to
	 * endSSPOperator with no file. rotatetime is forced to "0", so SetRotateTimer stops the
	 * refresh cycle while an SSP ad is shown. Always returns true.
	 */
	private boolean requestDetailSSP(DataNTSSP data) {

		int codetype = Integer.valueOf(data.getCode_type());

		// mplus 값을 초기화
		if (adbean != null) {
			adbean.setRotatetime("0");
		}

		// 이미지일때
		if (1 == codetype) {
			if (data.getImg_path() != null && !"".equals(data.getImg_path())) {
				requestSSPImageFileSave(data);
			}
		} else {
			// html/js일떄
			endSSPOperator(data, "");
		}
		// ssp 광고
		currentSSPData = data;
		CURRENTSSP = "y";
		return true;
	}

	/**
	 * Passed to every Nt here; both callbacks do nothing, so requests show no progress indicator.
	 */
	private Nt.OnProgressbarListener progressbarListener = new Nt.OnProgressbarListener() {

		@Override
		public void show() {
		}

		@Override
		public void hide() {
		}
	};

	/**
	 * Builds the SSP URL on a worker thread and issues the request from the handler; if building
	 * throws, the non-SSP path runs instead. On an SSP error or failed connection, the banner
	 * response still in adbean decides: its code "5" reports -700, any other code falls back to
	 * requestNotSSp.
	 */
	private void requestUseSSp() {

		final Handler requestSSPHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {

				// This Nt is created with true as its third flag, while the banner and tracking
				// requests pass false.
				nt = new Nt(getContext(), new Handler(), true, false);
				nt.setProgressbarListener(progressbarListener);
				RequestSSP requestSSP = new RequestSSP(getContext(), String.valueOf(msg.obj), null);
				requestSSP.setConnectionListener(new OnConnectionListener() {

					@Override
					public void onInternetNotSupport(Context context, RequestNTCommon request, Message msg) {

					}

					@Override
					public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection, RequestNTCommon request, Message msg) {
						if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
							DataNTSSP data = (DataNTSSP) request.getResult();
							if (data.getError_code().equalsIgnoreCase("0")) {
								requestDetailSSP(data);
							} else {
								// ssp 값이 없으면, mplus 값을 요청한다.
								// 단, 5번의 에러값상황이면 빈광고를 넣어준다.
								if (adbean.getError_code().equalsIgnoreCase("5")) {
									onFailedToReceive(-700);
								} else {
									requestNotSSp();
								}
							}
						} else {
							// ssp 값이 없으면, mplus 값을 요청한다.
							// 단, 5번의 에러값상황이면 빈광고를 넣어준다.
							if (adbean.getError_code().equalsIgnoreCase("5")) {
								onFailedToReceive(-700);
							} else {
								requestNotSSp();
							}
						}
					}
				});
				nt.request(requestSSP);
				super.dispatchMessage(msg);
			}
		};

		final Handler requestNonSSPHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				requestNotSSp();
				super.dispatchMessage(msg);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MzLog.d("★★★★★★★SSP");

					Message sendMsg = new Message();
					sendMsg.obj = UrlManager.getInstance().urlSSP(getContext())
							+ new ParamManager(getContext()).getParamSSP(mUserAge, mUserMail, mUserAccount, mUserGender, a_publisher, a_media,
									a_section, String.valueOf(media_type), codeType, String.valueOf(getWidth()), String.valueOf(getHeight()),
									storeurl, agelevel, keyword, external);
					requestSSPHandler.sendMessage(sendMsg);
				} catch (Exception e) {
					requestNonSSPHandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Entry point once code registration completes. The interval check runs before isFirst is
	 * cleared, so isFirst stays true after a -1000 result.
	 */
	public void SendRequest(final String url, final String codeType) {

		if (isFirst && !adInterval) {
			onFailedToReceive(-1000);
			return;
		}
		isFirst = false;

		if (reload == false) {
			mHandler.removeCallbacks(mRunnable);
			return;
		}

		// The query string is built on a worker thread and the request is sent from this handler.
		// getWidth and getHeight are read at build time, so a view not yet laid out sends 0 for
		// both.
		final Handler requestHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				nt = new Nt(getContext(), new Handler(), false, false);
				nt.setProgressbarListener(progressbarListener);
				RequestBanner banner = new RequestBanner(getContext(), String.valueOf(msg.obj), null);
				banner.setConnectionListener(bannerConnectionListener);
				nt.request(banner);
				super.dispatchMessage(msg);
			}
		};
		final Handler failedToReceiveHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				onFailedToReceive(-200);
				super.dispatchMessage(msg);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MzLog.d("★★★★★★★Banner");

					Message sendMsg = new Message();
					sendMsg.obj = url + new ParamManager(mContext).getParamBanner(mUserAge, mUserMail, mUserAccount, mUserGender, a_publisher,
							a_media, a_section, String.valueOf(media_type), codeType, String.valueOf(getWidth()), String.valueOf(getHeight()),
							storeurl, agelevel, keyword, external);
					requestHandler.sendMessage(sendMsg);
				} catch (Exception e) {
					e.printStackTrace();
					failedToReceiveHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Maps the banner response. The data goes into adbean before anything else, because the SSP
	 * and non-SSP paths, EndOperator and the handlers all read it there. A timeout reports -2000,
	 * a missing or empty error code -200, and codes 1 to 4 map to -300 to -600.
	 */
	private OnConnectionListener bannerConnectionListener = new OnConnectionListener() {

		@Override
		public void onInternetNotSupport(Context context, RequestNTCommon request, Message msg) {
			onFailedToReceive(-100);
		}

		@Override
		public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection, RequestNTCommon request, Message msg) {

			if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {

				DataNTBanner data = (DataNTBanner) request.getResult();

				// 광고 정보 클라스 셋팅
				setAdverInfoBean(data);

				// 에러 코드가 있을경우에 처리를 진행한다.
				if (data.getError_code() != null && data.getError_code().length() > 0) {
					String errorCode = data.getError_code();

					// Example: use_ssp "1" with ad_type "3" takes the non-SSP path; only ad_type
					// "4" with use_ssp "1" requests SSP here, while code "5" needs only use_ssp
					// "1".
					if ("0".equals(errorCode)) {
						// 광고 정상

						String usessp = data.getUse_ssp();
						String adType = data.getAd_type();

						// ssp 사용 여부
						if ("1".equals(usessp) && "4".equals(adType)) {
							requestUseSSp();
						} else {
							requestNotSSp();
						}
					} else if ("1".equals(errorCode)) {
						onFailedToReceive(-300);
					} else if ("2".equals(errorCode)) {
						onFailedToReceive(-400);
					} else if ("3".equals(errorCode)) {
						onFailedToReceive(-500);
					} else if ("4".equals(errorCode)) {
						onFailedToReceive(-600);
					} else if ("5".equals(errorCode)) {
						// 광고 없음

						String usessp = data.getUse_ssp();

						// ssp 사용 여부
						if ("1".equals(usessp)) {
							requestUseSSp();
						} else {
							onFailedToReceive(-700);
						}
					}
				} else {
					onFailedToReceive(-200);
				}
			} else if (isConnection == RequestNTCommon.CONNECTION.TIMEOUT) {
				onFailedToReceive(-2000);
			} else {
				onFailedToReceive(-200);
			}
		}
	};

	/**
	 * 광고의 기본 이미지 사용 여부
	 */
	public int getnBackStrech() {
		return nBackStrech;
	}

	/**
	 * 광고의 기본 이미지 사용 여부
	 * 
	 * @param nBackStrech
	 */
	public void setnBackStrech(int nBackStrech) {
		this.nBackStrech = nBackStrech;
	}

	/**
	 * 광고주 정보 설정
	 * 
	 * @param publisher
	 * @param media
	 * @param section
	 */
	public void setAdViewCode(String publisher, String media, String section) {
		// Sets the three codes and runs init("java"), which rebuilds mRunnable; call it before
		// StartService so the cycle that gets posted is the new one.
		a_publisher = publisher;
		a_media = media;
		a_section = section;

		init("java");
	}

	public void setUserAge(String age) {
		mUserAge = age;
	}

	public void setUserGender(String gender) {
		mUserGender = gender;
	}

	public String getUserAge() {
		return mUserAge;
	}

	public String getUserGender() {
		return mUserGender;
	}

	/**
	 * A null argument is ignored, so the listener cannot be cleared through this method.
	 */
	public void setAdListener(AdListener mal) {
		if (mal != null)
			mAdListener = mal;
	}

	/**
	 * True chooses the two-face flip, false a single static face; it is read each time an image
	 * finishes loading.
	 */
	public boolean bAnimate = true;

	public void isAnimateImageBanner(boolean bCheck) {
		bAnimate = bCheck;
	}

	/**
	 * create Device Key to use UUID
	 * 
	 * @return
	 */
	public String getUUIDKey() {
		// Each call returns a fresh random UUID string; nothing is stored.
		final UUID uuid = UUID.randomUUID();
		return uuid.toString();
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

	private int media_type = 0;

	public int getMedia_type() {
		return media_type;
	}

	public int getM_displayWith() {
		return m_displayWith;
	}

	public int getM_displayHeight() {
		return m_displayHeight;
	}

	public boolean ismIsGPSUse() {
		return mIsGPSUse;
	}

	public String getURL_TAG() {
		return URL_TAG;
	}

	public String getCANONICAL_PATH() {
		return CANONICAL_PATH;
	}

	public boolean isMfinNetWork() {
		return mfinNetWork;
	}

	public Runnable getmRunnable() {
		return mRunnable;
	}

	public RelativeLayout getImage1() {
		return image1;
	}

	public RelativeLayout getImage2() {
		return image2;
	}

	public AdListener getmAdListener() {
		return mAdListener;
	}

	/**
	 * Save GPS use or not value
	 * 
	 * @param b
	 *            : true like Gps
	 */
	public void setLoaction(final boolean b) {
		// The flag is saved as "1" or "0" on a worker thread, so the call returns before the
		// write; this view's mIsGPSUse is not changed here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String flag = "0";
				if (b)
					flag = "1";
				ShareUtil.getInstance().savePreferences(AdView.this.mContext, "Loaction", "Loaction", flag);
			}
		}).start();
	}

	/**
	 * Save Pakage Info use or not value
	 * 
	 * @param b
	 *            : true collect pakage info
	 */
	public void setPakageInfo(final boolean b) {
		// Same pattern as setLoaction under the Pakage key; the write happens after the call
		// returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String flag = "0";
				if (b)
					flag = "1";
				ShareUtil.getInstance().savePreferences(AdView.this.mContext, "Pakage", "Pakage", flag);
			}
		}).start();
	}

	public void setAccount(String acc) {
		mUserAccount = acc;
	}

	public void setEmail(String mail) {
		mUserMail = mail;
	}

	public String getAccount() {
		return mUserAccount;
	}

	public String getMail() {
		return mUserMail;
	}

	/**
	 * 외부호출시 서비스 종료처리 - 서비스 자체 Stop - 내부 배너 액션 Stop
	 */
	public void StopService() {
		// isCall is cleared so any cycle that still fires goes to onDestroy instead of requesting.
		ShareUtil.getInstance().version("외부 호출 띠배너 정지");
		isCall = false;
		onDestroy();
	}

	/**
	 * Shared teardown for stop, background and load errors. It removes the queued cycle, stops GPS
	 * tracing if used, ends the measurement session and viewability tracker, and clears reload so
	 * SendRequest does nothing until StartService. While a landing is opening, the last request,
	 * possibly the click tracker, is left running. Views and bitmaps are kept; finalizeAdView
	 * releases those.
	 */
	private void onDestroy() {
		if (isLandingGo == false) {
			if (nt != null) {
				nt.cancel(true);
			}
		}

		if (mHandler != null) {
			mHandler.removeCallbacks(getmRunnable());
			if (mIsGPSUse)
				TraceGPS.GpsTraceStop();
		}

		if (omBanner != null) {
			omBanner.sessionFinish();
			omBanner = null;
		}

		MzLog.log("onDestroy");
		if (viewability != null) {
			viewability.destroy();
			viewability = null;
		}

		isLandingGo = false;
		isVisible = false;
		reload = false;
	}

	/**
	 * Restarts the viewability check for a non-SSP ad that is on screen and still has an unsent
	 * impression URL; requestViewability clears that URL after sending, so a reported ad is not
	 * checked again. It only uses an existing tracker and creates none.
	 */
	private void visibleCheck() {

		if (CURRENTSSP == "n") {
			if (isVisible && adbean != null && adbean.getListBannerAD() != null && adbean.getListBannerAD().size() > 0) {
				DataBannerAD ad = adbean.getListBannerAD().get(0);
				if (ad.getViewability_time() > 0 && ad.getViewability_imp_api() != null
						&& !"".equals(ad.getViewability_imp_api())) {
					if (viewability != null) {
						viewability.setViewLoadingTime(0);
						if (ad.getViewability_time() > 0) {
							viewability.setImpressionCheckTime(ad.getViewability_time());
						}

						ShareUtil.getInstance().version("banner mzva");

						viewability.getViewPercentCheck();
					}
				}
			}
		}
	}

	/**
	 * Only re-runs visibleCheck; it does not restart the refresh cycle.
	 */
	public void onResume() {
		visibleCheck();
	}

	/**
	 * Losing focus is ignored; regaining it runs the same check as onResume.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus)
			visibleCheck();
	}

	/**
	 * 외부 호출시 서비스 시작 처리.
	 */

	public void StartService() {
		// Creates a Handler, so it must be called from a thread with a Looper, normally the main
		// thread. The ad_id lookup runs on a worker thread; both branches then post mRunnable
		// after 100 ms, and a missing ad_id also asks ShareUtil to fetch one. isCall, reload and
		// isFirst are set while handling the message, before the 100 ms delay ends, so the cycle
		// sees them.
		isVisible = false;

		ShareUtil.getInstance().version("외부요청 띠배너 시작");

		// In the background nothing is scheduled and the host receives -8000.
		if (MZUtils.isForeground(mContext)) {
			final Handler adViewHandler = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					boolean isAdPreferences = (Boolean) msg.obj;

					isCall = true;
					if (isAdPreferences) {
						if (mHandler != null) {
							mHandler.removeCallbacks(mRunnable);
							mHandler.postDelayed(mRunnable, 100);
						}
					} else {
						ShareUtil.getInstance().getAdvertisingId(mContext);

						if (mHandler != null) {
							mHandler.removeCallbacks(mRunnable);
							mHandler.postDelayed(mRunnable, 100);
						}
					}
					isLandingGo = false;
					reload = true;
					isFirst = true;

					super.dispatchMessage(msg);
				}
			};

			new Thread(new Runnable() {
				@Override
				public void run() {
					Message sendMsg = new Message();
					sendMsg.obj = new AdPreferences(mContext).exist("ad_id");
					adViewHandler.sendMessage(sendMsg);
				}
			}).start();

		} else {
			onFailedToReceive(-8000);
		}

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

	}

	@Override
	protected void onDetachedFromWindow() {
		// Detaching does not stop the refresh cycle; StopService does.
		super.onDetachedFromWindow();
	}

	/**
	 * Res 해지
	 */
	public void finalizeAdView() {
		// Recycles the bitmaps held by the faces while the views stay attached, so the AdView must
		// not be drawn again afterwards. The web view is not touched.
		if (mrelayout1 != null)
			mrelayout1.finalizeSDKView();
		if (mrelayout2 != null)
			mrelayout2.finalizeSDKView();
	}

	protected void Reload_ImageRequest(final String url) {
		// Null or empty URLs stop here, since getReloadImage reads the length without a null
		// check.
		if (url != null && url.length() > 0) {
			getReloadImage(url);
		}
	}

	/**
	 * 이미지 파일 생성
	 * 
	 * @param fileUrl
	 *            : URL 정보
	 * @param fileName
	 *            : 생성할 파일 이름
	 * @param isCurrentSSP
	 *            : ssp 광고 여부
	 * 
	 */
	public void ImageFileSave(final String fileUrl, final String fileName, boolean isCurrentSSP) {

		// 현재 ssp가 아닌 상태. 광고정보클라스가 있으면서, 미디어타입이 0일경우(배너형식)
		if ((!isCurrentSSP && adbean != null && getMedia_type() == 0)) {
			// Non-SSP downloads for media type 0 end here, since that type is shown as HTML; SSP
			// images pass isCurrentSSP true and always continue.
			return;
		}

		// Steps: reject names outside the cache directory, delete expired files while scanning for
		// one with the same name, download into memory, write the file only if absent, then store
		// its expiry in Search_of_endtime. A file already cached is reused and its stored expiry
		// left unchanged.
		if (fileUrl != null && fileUrl.length() > 0) {

			// Trimming makes " a.png " become "a.png", so the directory check, the cache match and
			// the written file all use the same name.
			String newFileName = fileName.trim();

			String _publisher = a_publisher;
			String _media = a_media;
			String _section = a_section;

			String dir = CANONICAL_PATH + MEZZO_DIRECTORY + _publisher + "/" + _media + "/" + _section + "/"
					+ MEZZO_IMAGE;

			// Names such as "../x.png" that resolve outside dir end the method, so no file is
			// written anywhere else.
			if (!isInImageDirectory(dir, newFileName)) {
				return;
			}

			// 파일 리스트 얻기
			File file = new File(dir);
			File[] filelist = file.listFiles();

			if (filelist != null) {
				// 기간이 지난 파일은 삭제하고, 같은 파일이 존재하면 함수를 종료한다
				for (int i = 0; i < filelist.length; i++) {
					if (ImgDelAfterDateCheck(filelist[i].getName())) {
						File f = new File(dir, filelist[i].getName());
						f.delete();
					}

					// An existing file with the same name (case-insensitive), unless just deleted as
					// expired, ends the method before download. In that case no new expiry is saved.
					if (filelist[i] != null && filelist[i].exists() && filelist[i].getName().equalsIgnoreCase(newFileName)) {
						return;
					}
				}
			}

			// Any failure is only logged. The caller still continues to EndOperator or
			// endSSPOperator, and the missing file then surfaces as a load failure in the decode
			// step.
			try {
				URL url = new URL(fileUrl);
				URLConnection connection = url.openConnection();
				String header = ShareUtil.getInstance().getDeviceHeader();
				connection.setRequestProperty("User-Agent", header);
				connection.setConnectTimeout(4000); // Connecttmeout 4초
				connection.setReadTimeout(3000); // socket timeout 3초

				InputStream isText = connection.getInputStream();

				BufferedInputStream in = new BufferedInputStream(isText, IO_BUFFER_SIZE);
				// The whole image is buffered in memory before any file is created, so a failed
				// download leaves no partial file behind.
				ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);

				copy(in, out);
				out.flush();

				byte[] data = dataStream.toByteArray();

				File appdir = new File(dir);
				appdir.mkdirs();
				File adFile = new File(appdir, newFileName);

				// If a file of that name appeared meanwhile it is kept as is and no expiry is
				// saved.
				if (!adFile.isFile()) {
					adFile.createNewFile();
					FileOutputStream fileStream;
					fileStream = new FileOutputStream(adFile.getAbsolutePath());
					fileStream.write(data);
					fileStream.close();

					// The expiry is taken from the first banner entry even for SSP images; with an
					// empty list none is saved, and ImgDelAfterDateCheck keeps such files because
					// a missing entry reads as 0.
					if (adbean.getListBannerAD().size() > 0) {
						DataBannerAD ad = adbean.getListBannerAD().get(0);

						if (ad.getEnd_datetime() != null && !"".equals(ad.getEnd_datetime())) {
							// SetPreference parses end_datetime as a whole number of seconds.
							SetPreference(newFileName, ad.getEnd_datetime());
						} else {
							// With no end time from the server, expiry is stored as now plus 7
							// days, in seconds like end_datetime.
							Calendar cCal = Calendar.getInstance();
							cCal.add(Calendar.DATE, 7);
							SetPreference(newFileName, String.valueOf(cCal.getTimeInMillis() / 1000));
						}

					}
				}
				in.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. Example: dir /d/image with
	 * name "../x.png" resolves to /d/x.png, which lacks the /d/image/ prefix and is rejected.
	 * Appending the separator keeps a sibling like /d/image2 from passing; a null name or an
	 * IOException also gives false.
	 */
	private boolean isInImageDirectory(String dir, String fileName) {
		if (fileName == null) {
			return false;
		}
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir, fileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies until read returns -1; neither stream is closed here.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * - 에러 처리 - 롤링 했을 경우.
	 */
	public void EndOperator() {
		// Runs on a worker thread, so success is posted to SendMsghandler to run RotationImage
		// there. Codes 1 to 5 map to -300 to -700 and remove the queued cycle; an empty code does
		// nothing and a missing adbean reports -700.
		if (adbean != null) {
			String errorCode = adbean.getError_code();
			if (errorCode != null && errorCode.length() > 0) {
				if (adbean.getError_code().equalsIgnoreCase("0")) {
					SendMsghandler.post(updateResults);
				} else {

					if (errorCode.equalsIgnoreCase("1")) {
						onFailedToReceive(-300);
					} else if (errorCode.equalsIgnoreCase("2")) {
						onFailedToReceive(-400);
					} else if (errorCode.equalsIgnoreCase("3")) {
						onFailedToReceive(-500);
					} else if (errorCode.equalsIgnoreCase("4")) {
						onFailedToReceive(-600);
					} else if (errorCode.equalsIgnoreCase("5")) {
						onFailedToReceive(-700);
					}

					// 실패 했을 경우 롤링을 처리 하지 않는다
					if (mHandler != null) {
						mHandler.removeCallbacks(getmRunnable());
					}
				}
			}
		} else {
			onFailedToReceive(-700);
		}

	}

	/**
	 * Called from the SSP download thread and from the response handler; posting keeps
	 * RotationSSPImage on SendMsghandler's thread in both cases.
	 */
	public void endSSPOperator(final DataNTSSP data, final String imageName) {
		/*
		 * rotation image setting
		 */
		SendMsghandler.post(new Runnable() {

			@Override
			public void run() {

				RotationSSPImage(nFileIdx, data, imageName);

			}
		});
	}

	/**
	 * A single instance, so each EndOperator success posts the same runnable.
	 */
	private Runnable updateResults = new Runnable() {

		@Override
		public void run() {
			RotationImage(nFileIdx);

		}
	};

	/**
	 * ad_type "4" is reported as not chargeable and any other non-empty type as chargeable; a null
	 * bean or empty type sends nothing.
	 */
	private void chargeableBannerType(DataNTBanner bean) {
		if (bean != null) {
			String btype = bean.getAd_type();
			if (btype != null && btype.length() > 0) {

				if (btype.equalsIgnoreCase("4")) {
					chargeable(false);
				} else {
					chargeable(true);
				}

			}
		}
	}

	private void chargeable(boolean bcharge) {
		if (mAdListener != null) {
			mAdListener.onChargeableBannerType(this, bcharge);
		}
	}

	/**
	 * Runs after a non-SSP ad is shown: queued from the image decode thread, or invoked directly
	 * through dispatchMessage for HTML banners. For images it starts viewability, then either
	 * opens a measurement session whose start sends the impression, or sends it at once; a refused
	 * verification list also sends it at once.
	 */
	private Handler rotationSuccessHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			chargeableBannerType(adbean);

			// html 일 경우에는 처리하지 않는다.
			if (getMedia_type() != 0) {
				// Media type 0 is skipped here. Its impressions come from the web view's page
				// load (onPageFinished).
				if (adbean.getListBannerAD().size() > 0) {
					DataBannerAD ad = adbean.getListBannerAD().get(0);
					if (ad.getViewability_time() > 0 && viewability != null) {
						viewability.request(AdView.this);
					}

					if (omBanner != null) {

						if (omBanner.setVerification(ad.getVerificationList())) {
							omBanner.setSessionListener(new OMCommon.SessionListener() {
								@Override
								public void onStart(int result) {
									if (omBanner != null) {
										omBanner.loaded(null);
										SendImpsToServer();
										omBanner.impression();
									}
								}

								@Override
								public void onFinish(int result) {
								}
							});
							omBanner.createOmObject(AdView.this);
							// mrelayout1 exists here because the image was just shown through it.
							omBanner.addFriendlyObstruction(mrelayout1.btn_image);
							if (mrelayout2 != null) // only built with animation
								omBanner.addFriendlyObstruction(mrelayout2.btn_image);
							omBanner.sessionStart();
						} else {
							SendImpsToServer();
						}
					} else {
						// 트렉킹 보냄
						SendImpsToServer();
					}
				}
			}

		}
	};

	/**
	 * Fire-and-forget request with msg.obj as a log label; the outcome is only logged. It replaces
	 * nt, so a later onDestroy cancels this call if it is still the latest.
	 */
	public void simpleServerapi(final String url, Message msg) {
		final String act = (String) msg.obj;
		MzLog.d("sendapi -> api type : " + act);
		nt = new Nt(getContext(), new Handler(), false, false);
		nt.setProgressbarListener(progressbarListener);
		RequestSimple imp = new RequestSimple(getContext(), url, msg);
		imp.setConnectionListener(new OnConnectionListener() {

			@Override
			public void onInternetNotSupport(Context context, RequestNTCommon request, Message msg) {
				MzLog.d(act + " : onInternetNotSupport");
			}

			@Override
			public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection, RequestNTCommon request, Message msg) {
				if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
					MzLog.d("sendapi " + act + " : success");
					MzLog.d("sendapi url" + url + " : success");

				} else {
					MzLog.d("sendapi " + act + " : fail");
				}
			}
		});
		nt.request(imp);
	}

	/**
	 * Sends the viewability impression once: the URL is cleared on the ad object after the request
	 * is queued, so later callbacks and visibleCheck find it empty. Any exception is swallowed.
	 */
	private void requestViewability(DataBannerAD data, String logID) {
		try {
			MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605");
			MzLog.d("★ getViewability_imp_api : " + data.getViewability_imp_api());
			MzLog.d("★ getViewability_time : " + data.getViewability_time());

			if (data.getViewability_imp_api() != null && !"".equals(data.getViewability_imp_api())) {
				Message message = new Message();
				message.obj = logID;
				simpleServerapi(data.getViewability_imp_api(), message);
				Log.d("MZ", "banner mzva ok");
				data.setViewability_imp_api("");
			} else {
				Log.d("MZ", "banner mzva ok pass");
			}
			MzLog.d("★ getViewability_imp_api 요청 후 제거 : " + data.getViewability_imp_api());
			MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605");
		} catch (Exception exception) {
		}
	}

	/**
	 * Deduplicates SSP impressions across all views by the i_request_key query value: two calls
	 * carrying key abc send one request. The key is then saved (null becomes empty) and the URL
	 * cleared, so a repeat on the same data object is skipped whatever its key.
	 */
	private void requestSSPIMP(DataNTSSP data, String logID) {
		try {
			if (data.getSsp_imp() != null && !"".equals(data.getSsp_imp())) {
				Uri uri = Uri.parse(data.getSsp_imp());
				String request_key = uri.getQueryParameter("i_request_key");

				MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605");
				MzLog.d("★ SAVEIMPREQUESTKEY : " + SAVEIMPREQUESTKEY);
				MzLog.d("★ requestkey : " + request_key);
				if (!SAVEIMPREQUESTKEY.equals(request_key)) {
					MzLog.d("★ requestkey가 다름 ssp imp 발생");

					Message message = new Message();
					message.obj = logID;
					simpleServerapi(data.getSsp_imp(), message);

				} else {
					MzLog.d("★ 동일 requestkey ssp imp이므로 미발생");
				}
				SAVEIMPREQUESTKEY = request_key != null ? request_key : "";
				MzLog.d("★ request key save");
				MzLog.d("★ SAVEIMPREQUESTKEY : " + SAVEIMPREQUESTKEY);
				MzLog.d("★ requestkey : " + request_key);
				MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605");
				data.setSsp_imp("");
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Reports every SSP ad as chargeable. Image ads (code_type 1) send the SSP impression here and
	 * the DSP impression when present; other code types get their SSP impression from the web
	 * view's VIEW state instead.
	 */
	private Handler rotationSuccessSSLHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			DataNTSSP data = (DataNTSSP) msg.obj;
			chargeable(true);
			int codetype = Integer.valueOf(data.getCode_type());
			// ssp 이미지 광고일 경우 Impression 아래와 같이 처리
			if (1 == codetype) {
				requestSSPIMP(data, "TYPE_IMAGE ssp imp");

				if (data.getDsp_imp() != null && !"".equals(data.getDsp_imp())) {
					Message message = new Message();
					message.obj = "Dsp_imp";
					simpleServerapi(data.getDsp_imp(), message);
				}

			}
		}
	};

	/**
	 * Decodes the cached file on a worker thread into rotationImgBitmap; a file that decodes to
	 * null is deleted so a later cycle downloads it again. The colour handler is messaged only
	 * when the file existed. Exactly one of rotationSuccessHandler and imageLoadFailHandler
	 * follows, queued after the complete handler on the same looper, so the faces exist before
	 * colour and tracking run.
	 */
	private void imageLoadConnectionThread(final String stradfile, final int type, final int index) {
		try {
			new Thread(new Runnable() {
				public void run() {

					boolean isError = true;
					try {
						// 이미지파일 Load
						String imageDir = CANONICAL_PATH + MEZZO_DIRECTORY + a_publisher + "/" + a_media + "/" + a_section + "/"
								+ MEZZO_IMAGE;
						String FileName = imageDir + "/" + stradfile;
						File file = new File(FileName);

						if (isInImageDirectory(imageDir, stradfile) && file.exists() && !FileName.equals("")) {
							FileInputStream fileinputStream = new FileInputStream(FileName);

							if (fileinputStream != null) {
								rotationImgBitmap = BitmapFactory.decodeStream(fileinputStream);

								// 이미지 파일 Loading - Success
								if (rotationImgBitmap != null) {
									Message msg = new Message();
									msg.arg1 = type;
									msg.arg2 = index;
									imageLoadCompleteHandler.sendMessage(msg);
									isError = false;
								} else {
									File dfile = new File(FileName);
									dfile.delete();
								}
							}
							fileinputStream.close();

							imageTypeBgColorHandler.sendMessage(new Message());
						}
					} catch (Exception e) {
						onFailedToReceive(-900);

						e.printStackTrace();
					}

					if (isError) {
						imageLoadFailHandler.sendMessage(new Message());
					} else {
						rotationSuccessHandler.sendMessage(new Message());
					}
				}
			}).start();
		} catch (Exception ex) {
			imageLoadFailHandler.sendMessage(new Message());
		}
	}

	/**
	 * SSP variant: a name outside the cache directory or a missing file becomes an exception and
	 * ends in imageLoadFailHandler. Unlike the non-SSP version, the colour handler is messaged on
	 * every outcome and the thread itself sends no -900.
	 */
	private void imageLoadSSLConnectionThread(final String stradfile, final int type, final int index, final DataNTSSP data) {
		final String imageDir = CANONICAL_PATH + MEZZO_DIRECTORY + a_publisher + "/" + a_media + "/" + a_section + "/"
				+ MEZZO_IMAGE;
		final String FileName = imageDir + "/" + stradfile;
		try {
			if (!FileName.equals("")) {
				new Thread(new Runnable() {
					public void run() {
						boolean isError = true;
						try {
							if (!isInImageDirectory(imageDir, stradfile)) {
								throw new FileNotFoundException(FileName);
							}
							// 이미지파일 Load
							FileInputStream fileinputStream = new FileInputStream(FileName);
							if (fileinputStream != null) {
								rotationImgBitmap = BitmapFactory.decodeStream(fileinputStream);
								// 이미지 파일 Loading - Success
								if (rotationImgBitmap != null) {
									Message msg = new Message();
									msg.arg1 = type;
									msg.arg2 = index;
									imageLoadCompleteHandler.sendMessage(msg);
									isError = false;
								} else {
									File dfile = new File(FileName);
									dfile.delete();
								}
							}
							fileinputStream.close();

						} catch (Exception e) {
							e.printStackTrace();
						}
						imageTypeBgColorHandler.sendMessage(new Message());

						if (isError) {
							imageLoadFailHandler.sendMessage(new Message());
						} else {
							Message msg = new Message();
							msg.obj = data;
							rotationSuccessSSLHandler.sendMessage(msg);
						}
					}
				}).start();

			}
		} catch (Exception ex) {

			imageLoadFailHandler.sendMessage(new Message());

		}
	}

	/**
	 * 이미지가 여백이 생겼을 경우 컬러 설정한다
	 * 
	 */
	Handler imageTypeBgColorHandler = new Handler() {
		// Chooses the fill around the image: nBackStrech 0 gives transparent; otherwise the
		// bg_color of the current non-SSP banner or SSP ad, normalised by checkColorFormat, or
		// transparent when empty. On the non-SSP side an unparsable colour also falls back to
		// transparent.
		public void handleMessage(Message msg) {
			MzLog.d("nBackStrech : " + nBackStrech);
			// nBackStrech : 0- 투명 처리 , 1- 색상처리
			if (nBackStrech != 0) {

				// 현재 ssp 광고 여부 - n:ssp아님, y:ssp임
				if (CURRENTSSP == "n") {
					MzLog.d("mplus background color");
					// mplus일 경우
					if (adbean.getListBannerAD().size() > 0) {
						try {
							DataBannerAD ad = adbean.getListBannerAD().get(0);

							if (ad.getBg_color() != null && !"".equals(ad.getBg_color())
									&& ad.getBg_color().trim().length() > 0) {

								String color = MZUtils.checkColorFormat(ad.getBg_color());

								imageTypeBgColor(Color.parseColor(color.trim()));

								MzLog.d("mplus background color : " + color);

							} else {
								MzLog.d("mplus background color : TRANSPARENT");
								imageTypeBgColor(Color.TRANSPARENT);
							}
						} catch (Exception e) {
							MzLog.d("mplus background color : TRANSPARENT");
							imageTypeBgColor(Color.TRANSPARENT);
						}

					}
				} else {
					MzLog.d("ssp background color");
					// ssp일 경우
					if (currentSSPData != null) {
						if (currentSSPData.getBg_color() != null && !"".equals(currentSSPData.getBg_color())
								&& currentSSPData.getBg_color().trim().length() > 0) {
							String color = MZUtils.checkColorFormat(currentSSPData.getBg_color());

							imageTypeBgColor(Color.parseColor(color.trim()));

							MzLog.d("ssp background color : " + color);
						} else {
							MzLog.d("ssp background color : TRANSPARENT");
							imageTypeBgColor(Color.TRANSPARENT);
						}
					} else {
						MzLog.d("ssp background color : TRANSPARENT");
						imageTypeBgColor(Color.TRANSPARENT);
					}
				}
			} else {
				MzLog.d("nBackStrech 0  : TRANSPARENT");
				imageTypeBgColor(Color.TRANSPARENT);
			}
		}

	};

	/**
	 * 이미지 로딩 실패 횟수
	 */
	private int mreload_count = 0;

	/**
	 * 이미지 파일을 얻지 못한경우
	 * 
	 */
	Handler imageLoadFailHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Taps are ignored from here until the next rotation clears the flag.
			isErrorState = true;
			mreload_count++;

			if (mreload_count == 1) {
				// rotatetime is read by SetRotateTimer as seconds, so mreload_time (ms) is turned
				// into seconds: the retry comes 2 s later. Only the first failure retries. The
				// count is never reset in this class, so every later failure reports -900 and
				// tears the view down.
				adbean.setRotatetime(Long.toString(mreload_time / 1000));
				SetRotateTimer();
			} else {
				onFailedToReceive(-900);
				onDestroy();
			}
		}
	};

	/**
	 * 이미지 로딩 완료시 배너를 구성한다
	 * 
	 */
	Handler imageLoadCompleteHandler = new Handler() {
		// Sizes the decoded image to the shorter display side and shows it. With the animation,
		// success (0) is reported before the flip finishes; without it, the single face is filled
		// and the next cycle queued directly.
		public void handleMessage(Message msg) {
			int nType = msg.arg1;
			int nIndex = msg.arg2;
			int bitmapWidth = 0;
			int bitmapHeight = 0;

			// 광고 배경 이미지 처리
			if (nBackStrech != 0) {
				setBackGround(rotationImgBitmap);
			}

			bitmapWidth = rotationImgBitmap.getWidth();
			bitmapHeight = rotationImgBitmap.getHeight();

			// Types 2 and 3 use a fixed 640 x mSizeHeight whatever the bitmap's own size.
			if ((nType == 2 || nType == 3)) {
				// 640 사이즈 광고 (Rectagle)
				bitmapWidth = 640;
				bitmapHeight = mSizeHeight;
			}

			int newWidth = bitmapWidth;
			int newHeight = 0;
			int tempWidth = m_displayWith;
			int tempHeight = m_displayHeight;

			// 세로 거치
			if (tempHeight < tempWidth)
				tempWidth = tempHeight;

			// Example on a 1080x1920 screen (tempWidth 1080): a 480x75 image is scaled by 1080/480
			// = 2.25 to 1080x168; a 2160x300 image is divided by 2 to 1080x150. An image 100 px
			// wide or less keeps its height and only takes the full width.
			if (bitmapWidth < tempWidth) {
				newWidth = tempWidth;

				// 이미지 크기가 100픽셀 이상 일 경우에만 사이즈를 조절한다
				if (rotationImgBitmap.getWidth() > 100) {
					float val = (float) newWidth / (float) bitmapWidth;
					newHeight = (int) ((float) bitmapHeight * val);
				} else {
					newHeight = bitmapHeight;
				}
			} else if (bitmapWidth > tempWidth) {
				newWidth = tempWidth;
				float val = (float) bitmapWidth / (float) newWidth;
				newHeight = (int) ((float) bitmapHeight / val);
			} else {
				// 이미지 크기가 배너크기 일경우
				newWidth = tempWidth;
				newHeight = bitmapHeight;
			}

			// For these types the drawable is the image's top-left pixel stretched to display
			// width x 100, not the image itself.
			if ((nType == 2 || nType == 3)) {
				// 640 사이즈 광고 (Rectagle)
				mSdkDrawable = getBackStrech(rotationImgBitmap, m_displayWith, mSizeHeight);
			} else {
				mSdkDrawable = new BitmapDrawable(rotationImgBitmap);
			}

			// 애니메이션 사용일 경우
			if (bAnimate) {
				// Both faces are created once and kept; later images only resize them and swap
				// drawables. The new image reaches a face through mRunable, not here.
				if (mrelayout1 == null) {
					if (image1 == null)
						image1 = getImage1();

					mrelayout1 = new SDKView(mContext, null, image1, null, "", "", newWidth, newHeight, null);
					mrelayout1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					AdView.this.addView(mrelayout1);
				}

				if (mrelayout2 == null) {
					if (image2 == null)
						image2 = getImage2();

					mrelayout2 = new SDKView(mContext, null, image2, null, "", "", newWidth, newHeight, null);
					mrelayout2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					AdView.this.addView(mrelayout2);
				}

				mrelayout1.setBaseLayoutParm(newWidth, newHeight);
				mrelayout2.setBaseLayoutParm(newWidth, newHeight);

				if (default_iv != null && default_iv.getVisibility() == View.VISIBLE) {
					default_iv.setVisibility(View.GONE);
				}

				// 정상
				onFailedToReceive(0);
				// Impression tracking only counts while this is set.
				isVisible = true;
				// 이미지 회전 에니메이션 - 첫 번째만
				applyRotation(0, 90);
			} else {
				// Without the animation only one face exists, built with the drawable directly.
				if (mrelayout1 == null) {
					mrelayout1 = new SDKView(mContext, mSdkDrawable, image1, null, "", "", newWidth, newHeight, null);
					mrelayout1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					AdView.this.addView(mrelayout1);
				}

				// Base 레이아웃 크기 설정
				mrelayout1.setBaseLayoutParm(newWidth, newHeight);

				if (default_iv != null && default_iv.getVisibility() == View.VISIBLE) {
					default_iv.setVisibility(View.GONE);
				}

				// 정상
				onFailedToReceive(0);
				isVisible = true;
				SetRotateTimer();
				// Setting the drawable again registers the layout listener that positions the logo
				// button.
				mrelayout1.setSDKImageDraw(mSdkDrawable);
			}
		}
	};

	/**
	 * 이미지 롤링 처리
	 * 
	 * @param nIndex
	 */
	private void RotationSSPImage(int nIndex, final DataNTSSP data, String img_name) {

		// 초기 상태로 셋팅
		isErrorState = false;

		// ssp 이미지 처리
		if (data.getCode_type() != null && data.getCode_type().length() > 0) {

			// An empty code_type does nothing. Type 1 hides the web view and decodes the
			// downloaded image into the faces; other types hide the faces, load the single web
			// view, report success at once and get their impression from the VIEW state, which is
			// sent before the load starts.
			int codetype = Integer.valueOf(data.getCode_type());
			// 이미지일때
			if (1 == codetype) {

				if (mSdkWebView != null) {
					mSdkWebView.setVisibility(View.GONE);
				}

				if (mrelayout1 != null) {
					mrelayout1.setVisibility(View.VISIBLE);
				}
				if (mrelayout2 != null) {
					mrelayout2.setVisibility(View.VISIBLE);
				}
				// 이미지 다운로드 및 롤링 에니메이션 처리를 한다
				imageLoadSSLConnectionThread(img_name, getMedia_type(), nIndex, data);

			}

			else {

				if (mSdkWebView != null) {
					mSdkWebView.setVisibility(View.VISIBLE);
				}

				if (mrelayout1 != null) {
					mrelayout1.setVisibility(View.GONE);
				}
				if (mrelayout2 != null) {
					mrelayout2.setVisibility(View.GONE);
				}

				if (mSdkWebView == null) {
					// Type 2 loads adm markup; other types prefer html and otherwise load img_path
					// as a URL with no listener.
					if (2 == codetype) {
						mSdkWebView = new SDKWebView(mContext, data.getAdm(), false, data.getBg_color(), new OnSSPAdmListener() {
							@Override
							public void onSSpAdmState(SSPAdmState state) {
								if (state == SSPAdmState.VIEW) {
									requestSSPIMP(data, "TYPE_SSP_ADM ssp imp");
								}
								else if (state == SSPAdmState.CLICK) {
									requestSSPClick(data);
								}
							}
						});
					} else {
						if (data.getHtml() != null && data.getHtml().length() > 0) {
							mSdkWebView = new SDKWebView(mContext, data.getHtml(), false, data.getBg_color(), new OnSSPAdmListener() {
								@Override
								public void onSSpAdmState(SSPAdmState state) {
									if (state == SSPAdmState.VIEW) {
										requestSSPIMP(data, "TYPE_SSP_ADM ELSE ssp imp");
									}
									else if (state == SSPAdmState.CLICK) {
										requestSSPClick(data);
									}
								}
							});
						} else {
							mSdkWebView = new SDKWebView(mContext, data.getImg_path(), true, data.getBg_color(), null);
						}

					}
					mSdkWebView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					AdView.this.addView(mSdkWebView);
					// Marks the web view as built, so a later non-SSP HTML rotation reloads it
					// instead of only starting the timer.
					isFirstWebShow = false;

				} else {

					if (2 == codetype) {
						mSdkWebView.setOnSSPAdmListener(new OnSSPAdmListener() {
							@Override
							public void onSSpAdmState(SSPAdmState state) {

								if (state == SSPAdmState.VIEW) {
									requestSSPIMP(data, "TYPE_SSP_ADM 2 ssp imp");
								}
								else if (state == SSPAdmState.CLICK) {
									requestSSPClick(data);
								}

							}
						});
						mSdkWebView.changBackgroundColor(data.getBg_color());

						mSdkWebView.changeURL(data.getAdm(), false);

					} else {
						if (data.getHtml() != null && data.getHtml().length() > 0) {
							mSdkWebView.setOnSSPAdmListener(new OnSSPAdmListener() {
								@Override
								public void onSSpAdmState(SSPAdmState state) {
									if (state == SSPAdmState.VIEW) {
										requestSSPIMP(data, "TYPE_SSP_ADM ELSE 2 ssp imp");
									}
									else if (state == SSPAdmState.CLICK) {
										requestSSPClick(data);
									}

								}
							});

							mSdkWebView.changBackgroundColor(data.getBg_color());

							mSdkWebView.changeURL(data.getHtml(), false);
						} else {
							mSdkWebView.setOnSSPAdmListener(null);
							mSdkWebView.changBackgroundColor(data.getBg_color());

							mSdkWebView.changeURL(data.getImg_path(), true);
						}

					}

				}

				if (mrelayout1 != null) {
					mrelayout1.setVisibility(View.GONE);
				}
				if (mrelayout2 != null) {
					mrelayout2.setVisibility(View.GONE);
				}

				// 정상
				onFailedToReceive(0);
				Message msg = new Message();
				isVisible = true;
				msg.obj = data;
				rotationSuccessSSLHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * States the SSP web view reports to its listener: VIEW when content is about to load, CLICK
	 * when a link is followed.
	 */
	public enum SSPAdmState {
		VIEW, CLICK,
	}

	/**
	 * Sends the SSP click tracker at most once: chk_ssp_click YES on the data object, or a key
	 * equal to SAVEREQUESTKEY, suppresses it. Both are set only on NETWORK_SUCCESS, so a failed
	 * attempt is tried again on the next tap.
	 */
	private void requestSSPClick(final DataNTSSP data) {

		if (data != null) {
			if (data.getSsp_click() != null && !"".equals(data.getSsp_click())) {

				if (!DataNTSSP.SSPCLICK.YES.equals(data.getChk_ssp_click())) {
					// request_key값을 가져온다.
					Uri uri = Uri.parse(data.getSsp_click());
					final String request_key = uri.getQueryParameter("i_request_key");

					MzLog.d("SAVEREQUESTKEY -->" + SAVEREQUESTKEY + " : request");
					MzLog.d("request_key -->" + request_key + " : request");
					if (!SAVEREQUESTKEY.equals(request_key)) {
						MzLog.d("sendapi -->" + data.getSsp_click() + " : request");
						nt = new Nt(getContext(), new Handler(), false, false);
						nt.setProgressbarListener(progressbarListener);
						RequestSimple imp = new RequestSimple(getContext(), data.getSsp_click(), null);
						imp.setConnectionListener(new OnConnectionListener() {

							@Override
							public void onInternetNotSupport(Context context, RequestNTCommon request, Message msg) {
								MzLog.d("sendapi -->" + data.getSsp_click() + " : onInternetNotSupport");
							}

							@Override
							public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection, RequestNTCommon request, Message msg) {
								if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
									MzLog.d("sendapi -->" + data.getSsp_click() + " : success");
									data.setChk_ssp_click(DataNTSSP.SSPCLICK.YES);
									SAVEREQUESTKEY = request_key != null ? request_key : "";
									MzLog.d("sendapi -->request_key : " + request_key + data.getSsp_click() + " : success");
								} else {
									MzLog.d("sendapi -->" + data.getSsp_click() + " : fail");
								}
							}
						});
						nt.request(imp);
					}
				}

			} else {
				MzLog.d("sendapi -->" + data.getSsp_click() + " : 이미 보냈음 안보냄");
			}
		}

	}

	/**
	 * Shows the non-SSP ad in adbean. It resets the error state and tracker, opens a measurement
	 * session if the ad asks for one and arms viewability when viewability_time is positive. Media
	 * type 0 shows or builds the web view and finishes at once, with -3000 when html is missing;
	 * other types decode the cached image, after the measurement request when a session exists.
	 */
	private void RotationImage(int nIndex) {
		// 초기 상태로 셋팅
		isErrorState = false;
		MzLog.log("RotationImage");

		if (viewability != null) {
			viewability.destroy();
			viewability = null;
		}

		if (adbean != null) {
			// access the image Id
			if (adbean.getListBannerAD().size() > 0) {
				final DataBannerAD ad = adbean.getListBannerAD().get(0);

				// Runs before ad_type is checked, so the previous session ends even when nothing
				// is shown.
				createOM(ad);

				if (adbean.getAd_type() != null && adbean.getAd_type().length() > 0) {

					if (ad.getViewability_time() > 0) {
						viewability = new Viewability(mContext);
						viewability.setImpressionCheckTime(ad.getViewability_time());
						viewability.setViewAbleListener(new Viewability.ViewAbleListener() {

							@Override
							public void visible(int percent) {

							}

							@Override
							public void impression() {
								if (isVisible) {
									MzLog.d("RotationImage");
									MzLog.d("------------------> IMP CALL");
									requestViewability(ad, "Viewability imp");
								}

								if (viewability != null) {
									viewability.destroy();
									viewability = null;
								}
							}

							@Override
							public void hide() {
								MzLog.d("visible hide");
							}
						});
					}

					if (getMedia_type() == 0) {

						if (mSdkWebView != null) {
							mSdkWebView.setVisibility(View.VISIBLE);
						}

						if (mrelayout1 != null) {
							mrelayout1.setVisibility(View.GONE);
						}
						if (mrelayout2 != null) {
							mrelayout2.setVisibility(View.GONE);
						}

						if (mSdkWebView == null) {
							String ptype = ad.getHtml();

							if (ptype != null && ptype.length() > 0) {
								mSdkWebView = new SDKWebView(mContext, ad.getHtml(), false, ad.getBg_color(), null);
							} else {
								onFailedToReceive(-3000);
								return;
							}

							mSdkWebView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
							AdView.this.addView(mSdkWebView);
						}

						if (mrelayout1 != null) {
							mrelayout1.setVisibility(View.GONE);
						}
						if (mrelayout2 != null) {
							mrelayout2.setVisibility(View.GONE);
						}
						RotationAnimationWebView();
						onFailedToReceive(0);
						isVisible = true;

						// dispatchMessage runs the handler at once on this thread instead of
						// queuing, so its steps finish before the return.
						rotationSuccessHandler.dispatchMessage(new Message());
						return;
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

				if (omBanner != null) {
					omBanner.setRequestListener(new OMCommon.RequestListener() {
						@Override
						public void reqeust(int result) {
							// 이미지 다운로드 및 롤링 에니메이션 처리를 한다
							imageLoadConnectionThread(ad.getImg_name(), getMedia_type(), nIndex);
						}
					});
					omBanner.request();
				} else {
					// 이미지 다운로드 및 롤링 에니메이션 처리를 한다
					imageLoadConnectionThread(ad.getImg_name(), getMedia_type(), nIndex);
				}
			} else {
				onFailedToReceive(-700);
			}
		}
	}

	/**
	 * Colours only visible faces. When mrelayout1 is null nothing is coloured, mrelayout2
	 * included; the web view has its own colour methods.
	 */
	private void imageTypeBgColor(int color) {
		try {
			if (mrelayout1 != null) {
				if (mrelayout1.getVisibility() == View.VISIBLE) {
					mrelayout1.setBackgroundColor(color);
				}

				if (mrelayout2 != null) {
					if (mrelayout2.getVisibility() == View.VISIBLE) {
						mrelayout2.setBackgroundColor(color);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * SDK를 표현하기 위한 운영을 처리한다!
	 * 
	 */
	private class SDKView extends RelativeLayout {

		/**
		 * One face of the banner. It wraps imgview (image1 or image2), which becomes the rotation
		 * target, and adds the image, an icon row and the corner logo button. Every caller in this
		 * class passes null icon and colour and empty texts.
		 */
		@SuppressLint({ "WrongConstant", "ResourceType" })
		public SDKView(Context c, Drawable drawable, RelativeLayout imgview, Drawable icon, String tptxt, String botext, int width, int height,
				String TextColor) {
			super(c);

			// 기본 Text Color는 White(#FFFFFF)이다.
			if (TextColor != null && TextColor.length() > 0) {
				int idx = TextColor.indexOf("#");
				if (idx == -1)
					TextColor = "#" + TextColor;
			} else {
				TextColor = "#FFFFFF";
			}
			try {
				Color.parseColor(TextColor);
			} catch (Exception e) {
				TextColor = "#FFFFFF";
			}

			// imgview becomes layout_base, so both setBaseLayoutParm and the flip animation act on
			// it.
			layout_base = imgview;

			// 이미지 생성
			sdk_image = new ImageView(mContext);
			sdk_image.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			sdk_image.setImageDrawable(drawable);

			// 아이콘 이미지 Base Layout 생성 (Linear Layout)
			LinearLayout.LayoutParams lparam3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layout_linearbase = new LinearLayout(mContext);
			layout_linearbase.setLayoutParams(lparam3);

			// 텍스트 Base Layout 생성
			LinearLayout.LayoutParams lparams = null;
			icon_layout = new LinearLayout(mContext);

			if (icon != null) {
				Bitmap bmp = ((BitmapDrawable) icon).getBitmap();
				if (bmp != null) {
					int iwidth = bmp.getWidth();
					int iheight = bmp.getHeight();
					iwidth = DisplayUtil.DPFromPixel(mContext, 60);
					iheight = DisplayUtil.DPFromPixel(mContext, 60);

					lparams = new LinearLayout.LayoutParams(iwidth, iheight);
					lparams.setMargins(5, 3, 3, 3);

					icon_layout.setLayoutParams(lparams);

					// Size 확대
					icon_image.setMinimumHeight(iheight);
					icon_image.setMinimumWidth(iwidth);
				}
			} else {
				lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lparams.setMargins(5, 3, 3, 3);
			}

			// 만들어진 아이콘 이미지 Layout에 이미지 셋팅

			icon_layout.setLayoutParams(lparams);

			icon_image = new ImageView(mContext);
			icon_image.setBackgroundDrawable(icon);

			// 텍스트 베이스 설정
			LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			lparams2.setMargins(10, 0, 0, 0);
			LinearLayout text_layout = new LinearLayout(mContext);
			text_layout.setLayoutParams(lparams2);
			text_layout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			lparam.weight = 1;

			// LinearLayout Base에 아이콘 이미지 및 텍스트 레이아웃 추가 (Vertical Gravity)
			layout_linearbase.addView(icon_layout);
			layout_linearbase.addView(text_layout);
			layout_linearbase.setGravity(Gravity.CENTER_VERTICAL);

			// 이미지 Layout, Linear Base Layout - Relative Layout 추가
			imgview.addView(sdk_image);

			imgview.addView(layout_linearbase);
			// 버튼 추가
			int mwidth = DisplayUtil.DPFromPixel(mContext, 20);
			int mheight = DisplayUtil.DPFromPixel(mContext, 20);
			RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(mwidth, mheight);
			rparams.setMargins(0, 0, mwidth / 4, mheight / 4);
			rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			btn_image = new ImageView(mContext);
			btn_image.setLayoutParams(rparams);
			btn_image.setId(6666);
			btn_image.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					MZBtnUtils.setDelayClick(new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							// With out-click enabled the opt-in/out URL goes to the host's
							// AdLinkListener; otherwise a worker thread opens it in a browser.
							if (isUseOutClickAction()) {
								if (getAdLinkListener() != null)
									getAdLinkListener().onClickUrl(outLinkTag, UrlManager.getOptInoutUrl(mContext));
							} else {
								// 버튼 터치 발생시 쓰레드를 호출하여 실행
								new Thread(new Runnable() {
									public void run() {
										BrowserUtl.callBrowser(getContext(), false, UrlManager.getOptInoutUrl(mContext));
									}
								}).start();
							}
							return true;
						}
					});

				}
			});

			// Only the add depends on bExitLogo; the click listener and logo image load below
			// still run.
			if (bExitLogo)
				imgview.addView(btn_image);

			addView(imgview);

			// 버튼은 위치 계산 후 노출한다
			btn_image.setVisibility(View.INVISIBLE);
			// The button stays INVISIBLE until setIconX has positioned it, so it never flashes at
			// the wrong place. Each face asks its own UILoad: one that has its image already hands
			// it to no later caller.
			new UILoad().requestLogoImageLoader(UILoad.ImageBaseUrl.BANNER, getContext(), new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					Bitmap bm = (Bitmap) msg.obj;
					btn_image.setImageBitmap(bm);
					super.dispatchMessage(msg);
				}
			});

			// 아이콘이 없는경우
			if (icon == null) {
				icon_layout.setVisibility(View.GONE);
			}

		}

		/**
		 * Sets the drawable and waits for the next layout pass before placing the button, since
		 * sizes read before layout are 0; the listener removes itself, so it fires once per call.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void setSDKImageDraw(Drawable draw) {
			if (sdk_image != null) {
				sdk_image.setImageDrawable(draw);
				sdk_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {

						// removeOnGlobalLayoutListener exists from API 16; older versions use the
						// deprecated name.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							sdk_image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							sdk_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}

						setIconX();
					}

				});
			}
		}

		/**
		 * Places the button at the right edge of the drawn image rather than the view. Example:
		 * view 1080x168 and unconstrained measured size 480x75 give ratio 2.24, drawn width 1075
		 * and left offset 2, so a 60 px button sits at 2 + 1075 - 60 - 5 = 1012. A result at or
		 * past either edge falls back to view width minus button width; SSP ads hide the button.
		 */
		@TargetApi(11)
		private void setIconX() {
			if (sdk_image != null && btn_image != null) {

				sdk_image.measure(0, 0);
				double viewHeightToBitmapHeightRatio = (double) sdk_image.getHeight() / sdk_image.getMeasuredHeight();

				// 실제 그려진 이미지의 너비
				int w = (int) (sdk_image.getMeasuredWidth() * viewHeightToBitmapHeightRatio);

				int firstPosition = (int) ((sdk_image.getWidth() - w) / 2);
				int gap = 5;

				int iconWidth = btn_image.getWidth();

				int iconX = firstPosition + w - iconWidth - gap;

				if (iconX <= 0 || iconX >= sdk_image.getWidth()) {
					iconX = sdk_image.getWidth() - iconWidth;
				}

				if (android.os.Build.VERSION.SDK_INT >= 11)
					btn_image.setX(iconX);

				if (CURRENTSSP.endsWith("y")) {
					btn_image.setVisibility(View.GONE);
				} else {
					btn_image.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Gives the image and imgview the same computed size, so the image fills imgview, then
		 * aligns imgview by mLocationType.
		 */
		public void setBaseLayoutParm(int width, int height) {
			// Base ImageView Size Reset
			sdk_image.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

			// Relative Layout Size Reset
			RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(width, height);

			// 위치 설정에 따른 셋팅
			if (mLocationType == 0) { // 가운데
				tvparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (mLocationType == 1) { // 왼쪽
				tvparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (mLocationType == 2) { // 오른쪽
				tvparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				// 기본 가운데
				tvparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}

			layout_base.setLayoutParams(tvparams);
		}

		/**
		 * Resource 해지
		 */
		public void finalizeSDKView() {
			// 이미지 롤링을 위한 Main Bitmap이 존재하고, sdk 이미지가 있다면 해지 한다
			if (rotationImgBitmap != null) {
				// rotationImgBitmap belongs to AdView, so finalizing either face frees it for
				// both.
				rotationImgBitmap.recycle();
				rotationImgBitmap = null;
			}

			if (sdk_image != null)
				AdView.recycleBitmap(sdk_image);

			if (bitmap != null) {
				bitmap.recycle();
			}

			if (icon_image != null)
				AdView.recycleBitmap(icon_image);

			if (btn_image != null)
				AdView.recycleBitmap(btn_image);
		}

		private ImageView sdk_image = null;
		private ImageView icon_image = null;
		private LinearLayout layout_linearbase = null;
		private RelativeLayout layout_base = null;
		private LinearLayout icon_layout = null;
		private ImageView btn_image = null;

		/**
		 * Called from onTouchEvent so accessibility click events are still sent; it adds no
		 * behaviour.
		 */
		@Override
		public boolean performClick() {
			return super.performClick();
		}

		/**
		 * Consumes every touch unless point-locker mode is on. Only ACTION_UP acts: it is ignored
		 * in the error state and when offline, otherwise it routes to sspLanding or requestTouch
		 * by CURRENTSSP.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			if (bPtLockeMode == true) {
				// 포인트락커 대응 이벤트 처리 하지 않는다.
				return false;
			}

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					break;
				}
				case MotionEvent.ACTION_OUTSIDE: {
					break;
				}
				case MotionEvent.ACTION_MOVE: {

					break;
				}
				case MotionEvent.ACTION_UP: {
					performClick();

					// 현재 에러상태일때는 클릭 처리를 제외함
					if (isErrorState) {
						return true;
					}

					if (MZUtils.isOnline(mContext)) {
						MZBtnUtils.setDelayClick(new Callable<Boolean>() {
							@Override
							public Boolean call() throws Exception {
								playSoundEffect(SoundEffectConstants.CLICK);

								if (CURRENTSSP.endsWith("y")) {
									sspLanding();
								} else {
									requestTouch();
								}
								return true;
							}
						});
					}
					break;
				}

			}

			return true;
		}

		/**
		 * isLandingGo is set first so an onDestroy during the landing leaves requests running;
		 * onAdClick then reports code 3. getClickTag is called once in either branch and may fire
		 * click tracking itself.
		 */
		private void requestTouch() {

			isLandingGo = true;
			onAdClick();

			if (isUseOutClickAction()) {
				if (getAdLinkListener() != null)
					getAdLinkListener().onClickUrl(outLinkTag, getClickTag(1));
			} else {
				// 터치 쓰레드 생성 및 처리
				Thread thread = new Thread(new Runnable() {
					public void run() {

						try {

							BrowserUtl.callBrowser(getContext(), false, getClickTag(1));

						} catch (Exception e) {
							// Only a failure to open the browser clears the flag here.
							isLandingGo = false;
							e.printStackTrace();
						}

					}
				}, "TouchThread");

				thread.start();
			}
		}

		/**
		 * Without a landing URL nothing happens, click tracking included. Otherwise the SSP click
		 * (deduplicated), the DSP click and the host callback all run before the landing opens.
		 */
		private void sspLanding() {

			if (currentSSPData != null && currentSSPData.getLanding_url() != null && !"".equals(currentSSPData.getLanding_url())) {

				isLandingGo = true;

				requestSSPClick(currentSSPData);

				if (currentSSPData.getDsp_click() != null && !"".equals(currentSSPData.getDsp_click())) {
					Message message = new Message();
					message.obj = "Dsp_click";
					simpleServerapi(currentSSPData.getDsp_click(), message);
				}

				onAdClick();

				if (isUseOutClickAction()) {
					if (getAdLinkListener() != null && currentSSPData != null)
						getAdLinkListener().onClickUrl(outLinkTag, currentSSPData.getLanding_url());
				} else {
					// 터치 쓰레드 생성 및 처리
					Thread thread = new Thread(new Runnable() {
						public void run() {

							try {
								BrowserUtl.callBrowser(getContext(), false, currentSSPData.getLanding_url());
							} catch (Exception e) {
								isLandingGo = false;
								e.printStackTrace();
							}

						}
					}, "TouchThread");

					thread.start();
				}

			}

		}
	} // End SDKView

	/**
	 * First half of a flip: turns the current face from 0 to 90 degrees about its centre, then
	 * mAnimlistener posts mRunable for the second half. The very first show uses 1 ms. image1
	 * supplies the centre for both faces, which are sized alike.
	 */
	private void applyRotation(float start, float end) {
		// Find the center of image

		float centerX = image1.getWidth() / 2.0f;
		float centerY = image1.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);

		if (isFirstShow != true) {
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
	 * 웹뷰 타입에 따른 표현 처리
	 */
	private void RotationAnimationWebView() {
		// The first call, with the page just loaded by the constructor, only schedules the next
		// cycle; later calls reload the new ad's html, or its img_path as a URL when html is
		// empty, and then schedule.
		if (isFirstWebShow != true) {

			if (mSdkWebView != null) {

				if (mSdkWebView.mWebView != null) {
					mSdkWebView.mWebView.setVisibility(View.VISIBLE);
				}

				if (adbean.getListBannerAD().size() > 0) {
					DataBannerAD ad = adbean.getListBannerAD().get(0);

					String ptype = ad.getHtml();

					if (ptype != null && ptype.length() > 0) {
						mSdkWebView.changeURL(ad.getHtml(), false);
					} else {
						mSdkWebView.changeURL(ad.getImg_path(), true);
					}
				}

				SetRotateTimer();
			}
		} else {
			isFirstWebShow = false;
			SetRotateTimer();
		}
	}

	/**
	 * Banner Animation Event
	 */
	private Animation.AnimationListener mAnimlistener = new Animation.AnimationListener() {
		// Drives the flip: after the first half (bAnimStart true) the second half is posted to
		// image1's queue; after the second half the current face toggles and the next cycle is
		// queued.
		@Override
		public void onAnimationEnd(Animation animation) {
			if (bAnimStart == true) {
				AdView.this.image1.post(mRunable);
			} else {
				// 다음 롤링을 위한 대기 시간 설정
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
	 * Banner Animation Execute
	 */
	private Runnable mRunable = new Runnable() {
		// Second half of the flip: hands mSdkDrawable to the other face, brings it forward and
		// turns it from -90 to 0 degrees. On the very first show the animation is skipped, the
		// current face toggles and the cycle is queued directly.
		@Override
		public void run() {
			Flip3dAnimation rotation;

			// Find the center of image
			float centerX = image1.getWidth() / 2.0f;
			float centerY = image1.getHeight() / 2.0f;
			if (isFirstImage) {

				if (mrelayout2 != null) {
					mrelayout2.setSDKImageDraw(mSdkDrawable);
					mrelayout2.bringToFront();
				}

				image1.setVisibility(View.GONE);
				image2.setVisibility(View.VISIBLE);
				image2.bringToFront();
				rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
			} else {
				if (mrelayout1 != null) {
					mrelayout1.setSDKImageDraw(mSdkDrawable);
					mrelayout1.bringToFront();
				}

				image2.setVisibility(View.GONE);
				image1.setVisibility(View.VISIBLE);
				image1.bringToFront();
				rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
			}
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(mAnimlistener);

			// Cleared before starting, so mAnimlistener treats the end of this half as the end of
			// the flip.
			bAnimStart = false;

			if (isFirstImage) {
				if (isFirstShow != true) {
					image2.startAnimation(rotation);
				} else {
					isFirstShow = false;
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

	/**
	 * 배경 색 처리
	 * 
	 * @param originBitmap
	 */
	@TargetApi(16)
	public void setBackGround(Bitmap originBitmap) {
		// Fills the whole AdView from the image's top-left pixel: the 1x1 copy becomes the
		// background drawable and is stretched to the view size. A null bitmap leaves the
		// background unchanged.
		Drawable drawable;
		Bitmap bitmap = null;
		if (originBitmap != null) {
			bitmap = Bitmap.createBitmap(originBitmap, 0, 0, 1, 1);

			drawable = null;

			if (Build.VERSION.SDK_INT >= 4) {
				drawable = new BitmapDrawable(getContext().getResources(), bitmap);

			} else {
				drawable = new BitmapDrawable(bitmap);
			}
			if (drawable != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					setBackground(drawable);
				} else {
					setBackgroundDrawable(drawable);
				}
			}

		}

	}

	/**
	 * Same top-left pixel, scaled to width x height; returns null for a null bitmap.
	 */
	@TargetApi(4)
	public Drawable getBackStrech(Bitmap originBitmap, int width, int height) {

		Bitmap bitmap = null;
		if (originBitmap != null) {

			bitmap = Bitmap.createBitmap(originBitmap, 0, 0, 1, 1);
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			Drawable drawable = null;

			if (Build.VERSION.SDK_INT >= 4) {
				drawable = new BitmapDrawable(getContext().getResources(), bitmap);
			} else {
				drawable = new BitmapDrawable(bitmap);
			}

			return drawable;

		}

		return null;
	}

	// 롤링 타이머 처리
	public void SetRotateTimer() {
		// Queues the next cycle from rotatetime in seconds: "0" cancels it (SSP ads set this),
		// null or empty means 10 s, and "15" gives 15000 ms. A pending cycle is removed first so
		// only one stays queued; without adbean nothing is scheduled.
		if (adbean != null) {
			String strRTime = adbean.getRotatetime();
			if (strRTime != null && strRTime.length() > 0) {
				if (strRTime.equalsIgnoreCase("0")) {
					mHandler.removeCallbacks(getmRunnable());
					return;
				}
				int time = Integer.parseInt(strRTime);
				mRotationTime = time * 1000;
			} else {
				mRotationTime = 10000;
			}

			mHandler.removeCallbacks(getmRunnable());
			// 리로드 체크 시간 타이머
			mHandler.postDelayed(getmRunnable(), mRotationTime);
		}

	}

	/**
	 * Joins lines without their line breaks, so "a\nb" becomes "ab", then closes the stream.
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
	 * Recycles the bitmap behind a BitmapDrawable and detaches the drawable's callback; the
	 * ImageView still holds the drawable.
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
	 * Converts the base height to pixels by densityDpi / 160: 320 dpi gives 100 px, 420 dpi gives
	 * (int) 131.25 = 131.
	 */
	private int getSDKHeight() {

		int height = 0;

		int density = getResources().getDisplayMetrics().densityDpi;

		float rate = (float) density / (float) mBaseDensity;

		float fcal = mBaseHeight * rate;

		height = (int) fcal;

		return height;
	}

	/**
	 * Y-axis turn from -90 to 0 degrees about the view centre over 500 ms; initialize fixes the
	 * centre from the view size.
	 */
	class CameraAnim extends Animation {
		private Camera mCamera;

		float cx;
		float cy;

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);

			mCamera = new Camera();
			cx = width / 2;
			cy = height / 2;

			setDuration(500L);
			setInterpolator(new LinearInterpolator());

		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// y축으로 -90도에서 0도까지 회전
			float fromDegrees = -90;
			float degrees = fromDegrees + (90 * interpolatedTime);

			float centerX = cx;
			float centerY = cy;
			Camera camera = mCamera;
			final Matrix matrix = t.getMatrix();

			camera.save();

			camera.rotateY(degrees);

			camera.getMatrix(matrix);
			camera.restore();

			// Translating by minus the centre before and back after makes the camera pivot on the
			// centre instead of the top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	/**
	 * 광고 아이콘 표시 여부
	 * 
	 * @param bCheck
	 */
	public void isAdLogo(boolean bCheck) {
		// Read when a face is built; faces already created keep or lack the button.
		bExitLogo = bCheck;
	}

	/**
	 * Point locker mode
	 * 
	 * @param bMode
	 */
	public void setPointLockerMode(boolean bMode) {
		bPtLockeMode = bMode;
	}

	/**
	 * getClick Tag
	 * 
	 * @param idx
	 * @return
	 */
	private String getClickTag(int idx) {
		// Picks the first banner's click URL: click_api when present, else landing_url, in which
		// case click_tracking_api is fired first on a worker thread. With no banner data the
		// result is empty.
		String strParam = "";
		if (adbean != null) {
			if (adbean.getListBannerAD().size() > 0) {
				DataBannerAD ad = adbean.getListBannerAD().get(0);

				if (ad.getClick_api() != null && ad.getClick_api().length() > 0) {
					strParam = ad.getClick_api();
				} else {
					SendTrackkingToServer(ad.getClick_tracking_api());
					strParam = ad.getLanding_url();
				}
			}
		}

		return strParam;

	}

	/**
	 * 클릭 트렉킹 서버에 정상적으로 클릭시 발송한다.
	 */
	private void SendTrackkingToServer(String url) {
		// Opens and closes the connection without reading; when offline the call is dropped
		// without notice.
		final String strParam = url;

		MzLog.i(strParam);

		if (MZUtils.isOnline(mContext)) {
			new Thread(new Runnable() {
				public void run() {

					try {

						URL text = new URL(strParam);
						URLConnection connection = text.openConnection();

						String header = ShareUtil.getInstance().getDeviceHeader();
						connection.setRequestProperty("User-Agent", header);
						connection.setConnectTimeout(4000);
						connection.setReadTimeout(3000);

						InputStream isText = connection.getInputStream();
						isText.close();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Sends the first banner's impression_api, from rotationSuccessHandler for images and from
	 * onPageFinished for HTML. The result is only logged.
	 */
	private void SendImpsToServer() {
		if (adbean.getListBannerAD().size() > 0) {
			final DataBannerAD ad = adbean.getListBannerAD().get(0);
			MzLog.i("sendapi -->************************************ ");

			RequestSimple request = new RequestSimple(getContext(), ad.getImpression_api(), null);
			request.setConnectionListener(new OnConnectionListener() {
				@Override
				public void onInternetNotSupport(Context context, RequestNTCommon request, Message msg) {
				}

				@Override
				public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection, RequestNTCommon request, Message msg) {
					if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
						MzLog.d("sendapi --> " + ad.getImpression_api() + " 뷰 리포트 전송 성공");
					} else {
						MzLog.d("sendapi --> " + ad.getImpression_api() + " 뷰 리포트 전송 실패");
					}
				}
			});
			nt = new Nt(getContext(), new Handler(), false, false);
			nt.setProgressbarListener(progressbarListener);
			nt.request(request);
		}
	}

	/**
	 * Set Dafault Image
	 * 
	 * @param resid
	 */
	public void SetDefaultImage(int resid) {
		// Placeholder shown until an image banner loads, when imageLoadCompleteHandler hides it;
		// later calls reuse the same ImageView.
		if (default_iv == null) {
			default_iv = new ImageView(mContext);
			AdView.this.addView(default_iv);
		}

		default_iv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// ScaleType을 사용하여 CENTER를 사용하게 되면 깨지지 않고 그리게된다.
		default_iv.setScaleType(ImageView.ScaleType.CENTER);
		default_iv.setImageResource(resid);
	}

	/**
	 * Default Image Buffer
	 */

	private ImageView default_iv = null;

	/**
	 * Example: "ad.png" is stored under the key "ad_png". A non-numeric enddatetime makes
	 * parseLong throw NumberFormatException.
	 */
	private void SetPreference(String filename, String enddatetime) {

		// "." 이 문자열로 들어가면 정상 처리 되지 않으므로 _ 문자로 대체한다.
		filename = filename.replaceAll("[.]", "_");
		Long endtime = Long.parseLong(enddatetime);
		SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(filename, endtime);
		edit.commit();
	}

	/**
	 * True only for a stored expiry that has passed: saved seconds are multiplied by 1000 before
	 * comparing with currentTimeMillis, so 100 expires after 100000 ms. A file with no entry reads
	 * 0 and is kept.
	 */
	private boolean ImgDelAfterDateCheck(String filename) {

		// "." 이 문자열로 들어가면 정상 처리 되지 않으므로 _ 문자로 대체한다.
		filename = filename.replaceAll("[.]", "_");
		boolean imgDel = true;
		Long savedtime = 0L;
		SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
		savedtime = pref.getLong(filename, 0);

		if (savedtime != 0L && savedtime * 1000 < System.currentTimeMillis()) {
			// 삭제
			imgDel = true;
		} else {
			// 삭제 안함
			imgDel = false;
		}
		return imgDel;

	}

	/**
	 * get Present Image Status
	 */
	public int GetPresentImageStatus() {
		return nFileIdx;
	}

	public boolean isUseOutClickAction() {
		return useOutClickAction;
	}

	/**
	 * 사용자의 광고 클릭 이벤트 시 SDK의 오픈 페이지 액션 대신 사용자 액션 처리를 위한 세팅 - 외부 오픈 페이지를 사용하려면 설정 필요
	 * 
	 * @param useOutClickAction
	 *            외부 링크 오픈액션
	 * @param outLinkTag
	 *            외부 링크 오픈에 사용되는 구분자
	 */
	public void setUseOutClickAction(boolean useOutClickAction, String outLinkTag) {
		// When enabled, image taps, web links and the logo button all hand their URL to
		// adLinkListener with this tag; without a listener such clicks are dropped.
		this.useOutClickAction = useOutClickAction;
		this.outLinkTag = outLinkTag;
	}

	public AdLinkListener getAdLinkListener() {
		return adLinkListener;
	}

	/**
	 * 사용자의 광고 클릭 이벤트 시 SDK의 오픈 페이지 액션 대신 사용자 액션 처리를 위한 리스너 - 외부 오픈 페이지를 사용하려면 설정 필요
	 * 
	 * @param adLinkListener
	 */
	public void setAdLinkListener(AdLinkListener adLinkListener) {
		this.adLinkListener = adLinkListener;
	}

	public String getStoreurl() {
		return storeurl;
	}

	public void setStoreurl(String storeurl) {
		this.storeurl = storeurl;
	}

	public void setUserAgeLevel(String agelevel) {
		this.agelevel = agelevel;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setExternal(String external) {
		this.external = external;
	}

	public interface OnSSPAdmListener {
		public void onSSpAdmState(SSPAdmState state);
	}

	/**
	 * 클릭 이벤트 발생시 (애드뷰 클릭 시, 웹 클릭시) 리스너에 클릭을 알린다
	 */
	protected void onAdClick() {
		// Code 3 goes through onFailedToReceive first, which also drops the viewability tracker
		// since the code is non-zero.
		onFailedToReceive(3);

		if (getmAdListener() != null) {
			getmAdListener().onAdClick(this);
		}
	}

	// SDK Web Control
	@SuppressLint("SetJavaScriptEnabled")
	private class SDKWebView extends RelativeLayout {

		/**
		 * Web container for HTML banners and non-image SSP ads, with the WebView built on the
		 * application context and sized to getSDKHeight. SSP content reports VIEW and loads at
		 * once; non-SSP content waits for the measurement request when a session exists, and its
		 * impressions come from onPageFinished.
		 */
		@TargetApi(8)
		public SDKWebView(Context c, String strURL, boolean bType, String bgcolor, OnSSPAdmListener listener) {
			super(c);
			// Sets this inner class's own mContext field, which shadows AdView's.
			mContext = c;

			setOnSSPAdmListener(listener);

			mWebView = new WebView(c.getApplicationContext());
			root = new RelativeLayout(c);

			int iheight = getSDKHeight();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, iheight);

			root.setLayoutParams(params);

			if (mWebView != null) {
				// 배경색 처리
				try {

					// 광고 배경 색상 - API 가져오기
					if (bgcolor != null && bgcolor.length() > 0 && bgcolor.trim().length() > 0) {
						mWebView.setBackgroundColor(Color.parseColor(MZUtils.checkColorFormat(bgcolor.trim())));
						root.setBackgroundColor(Color.parseColor(MZUtils.checkColorFormat(bgcolor.trim())));
					} else {
						mWebView.setBackgroundColor(Color.TRANSPARENT);
						root.setBackgroundColor(Color.TRANSPARENT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// With caching off, each load fetches fresh content.
				mWebView.clearCache(true);
				mWebView.setLayoutParams(params);

				mWebView.getSettings().setJavaScriptEnabled(true);

				mWebView.setHorizontalScrollBarEnabled(false);
				mWebView.setVerticalScrollBarEnabled(false);
				mWebView.getSettings().setLoadsImagesAutomatically(true);

				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

				mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				mWebView.getSettings().setUseWideViewPort(true);
				mWebView.getSettings().setLoadWithOverviewMode(true);

				// Samsung Galaxy Note - SHW-M250 Padding
				if (ShareUtil.getInstance().getModel().contains("SHW-M250") == false) {
					mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				}

				setFocusable(false);
				mWebView.requestFocus(View.FOCUS_DOWN);

				mWebView.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// bGotolinkType is captured at touch-down from isOtherType; DOWN falls
						// through into UP so both request focus. Returning false lets the WebView
						// handle the touch normally.
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								bGotolinkType = isOtherType();
							case MotionEvent.ACTION_UP:
								if (!v.hasFocus()) {
									v.requestFocus();
								}
								break;
						}
						return false;
					}
				});

				if (CURRENTSSP == "y") {
					/*
					 * ssp 광고일 경우 임프레션이 접근시 보냄
					 */

					if (getOnSSPAdmListener() != null) {
						getOnSSPAdmListener().onSSpAdmState(SSPAdmState.VIEW);
					}

					try {
						if (bType) {
							mWebView.loadUrl(strURL);
						} else {
							// Markup is base64-encoded so loadData passes it through unchanged.
							String base64 = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);

							mWebView.loadData(base64, "text/html; charset=utf-8", "base64");
						}
					} catch (Exception e) {
						onDestroy();
						onFailedToReceive(-900);
					}

				} else {
					if (omBanner != null) {
						omBanner.setRequestListener(new OMCommon.RequestListener() {
							@Override
							public void reqeust(int result) {
								if (bType) {
									mWebView.loadUrl(strURL);
								} else {
									// With banner data the measurement object performs the load;
									// if it refuses, the view is torn down with -900.
									if (adbean.getListBannerAD().size() > 0) {
										DataBannerAD ad = adbean.getListBannerAD().get(0);
										if (!omBanner.onLoadInWebview(mWebView, strURL, ad.getVerificationList())) {
											onDestroy();
											onFailedToReceive(-900);
										}
									} else {
										try {
											String base64 = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);
											mWebView.loadData(base64, "text/html; charset=utf-8", "base64");
										} catch (Exception e) {
											onDestroy();
											onFailedToReceive(-900);
										}
									}
								}
							}
						});
						omBanner.request();
					} else {
						try {
							String base64 = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);
							mWebView.loadData(base64, "text/html; charset=utf-8", "base64");
						} catch (Exception e) {
							onDestroy();
							onFailedToReceive(-900);
						}
					}
				}

				mWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
					}
				});

				mWebView.setWebViewClient(new WebViewClient() {

					// Every navigation is intercepted and kept out of the banner. Links after a
					// touch that began in locker or error mode are ignored; others open in a
					// browser or go to the host, and URLs containing opt_bridge open without
					// counting as ad clicks.
					public boolean shouldOverrideUrlLoading(WebView view, final String url) {
						MzLog.d("shouldOverrideUrlLoadingurl  :   " + url);
						MZBtnUtils.setDelayClick(new Callable<Boolean>() {

							@Override
							public Boolean call() throws Exception {
								if (bGotolinkType == false) {
									if (url.contains("opt_bridge") == false) {

										isLandingGo = true;

										if (CURRENTSSP == "y" && getOnSSPAdmListener() != null) {
											getOnSSPAdmListener().onSSpAdmState(SSPAdmState.CLICK);
										}

										onAdClick();
									}

									if (isUseOutClickAction()) {
										if (url != null && !"".equals(url) && getAdLinkListener() != null)
											getAdLinkListener().onClickUrl(outLinkTag, url);
									} else {
										new Thread(new Runnable() {
											public void run() {

												try {
													BrowserUtl.callBrowser(getContext(), false, url);
												} catch (Exception e) {
													e.printStackTrace();
													onDestroy();
													onFailedToReceive(-900);
												}

											}
										}).start();
									}

								}
								return true;
							}

						});
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						MzLog.e("onPageStarted");
						// viewGap holds the start time here and becomes the load duration in
						// onPageFinished, passed to viewability as loading time.
						viewGap = new Date().getTime();
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						MzLog.e("onPageFinished");

						// Non-SSP pages send the impression on every finish, including each reload
						// by changeURL.
						if (CURRENTSSP != "y") {
							if (adbean != null && adbean.getListBannerAD().size() > 0) {
								DataBannerAD ad = adbean.getListBannerAD().get(0);
								viewGap = new Date().getTime() - viewGap;
								SendImpsToServer();

								if (ad.getViewability_time() > 0 && ad.getViewability_imp_api() != null
										&& !"".equals(ad.getViewability_imp_api())) {
									// A tracker left by RotationImage is reused; one is created
									// only when none exists.
									if (viewability == null) {
										viewability = new Viewability(mContext);
										viewability.setViewAbleListener(new Viewability.ViewAbleListener() {

											@Override
											public void visible(int percent) {

											}

											@Override
											public void impression() {
												if (isVisible) {
													MzLog.d("RotationImage");
													MzLog.d("------------------> IMP CALL");
													requestViewability(ad, "Viewability imp");
												}

												if (viewability != null) {
													viewability.destroy();
													viewability = null;
												}
											}

											@Override
											public void hide() {
												MzLog.d("visible hide");
											}
										});
										MzLog.e("viewabilityCurrentType viewability not found");

									}
									MzLog.d("viewabilityCurrentType viewGap : " + viewGap);
									viewability.setViewLoadingTime(viewGap);
									viewability.setImpressionCheckTime(ad.getViewability_time());
									viewability.request(AdView.this);
								}

								if (omBanner != null) {
									if (omBanner.setVerification(ad.getVerificationList())) {
										omBanner.setSessionListener(new OMCommon.SessionListener() {
											@Override
											public void onStart(int result) {
												if (omBanner != null) {
													omBanner.loaded(null);
													omBanner.impression();
												}
											}

											@Override
											public void onFinish(int result) {
											}
										});

										omBanner.createOmObject(view);
										omBanner.sessionStart();
									}
								}

							}
						}

						super.onPageFinished(view, url);
					}

					@Override
					public void onLoadResource(WebView view, String url) {
						super.onLoadResource(view, url);
					}

					// Any load error tears the view down and reports -900.
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description, failingUrl);
						MzLog.i("Error loading in webview -- " + errorCode + " -- " + description);
						onDestroy();
						onFailedToReceive(-900);
					}
				});

				root.addView(mWebView);

				addView(root);
			}
		}

		long viewGap = 0;
		private WebView mWebView = null;
		private Context mContext = null;
		/**
		 * Starts true, so a navigation before any touch is ignored.
		 */
		public boolean bGotolinkType = true;
		RelativeLayout root;

		/**
		 * Colours the web view and its container; an unparsable colour is only logged and the
		 * previous colour stays.
		 */
		public void changBackgroundColor(String bgcolor) {
			try {
				// 광고 배경 색상 - API 가져오기
				if (bgcolor != null && bgcolor.length() > 0 && bgcolor.trim().length() > 0) {
					mWebView.setBackgroundColor(Color.parseColor(MZUtils.checkColorFormat(bgcolor.trim())));
					root.setBackgroundColor(Color.parseColor(MZUtils.checkColorFormat(bgcolor.trim())));
				} else {
					mWebView.setBackgroundColor(Color.TRANSPARENT);
					root.setBackgroundColor(Color.TRANSPARENT);
				}
			} catch (Exception e) {
				MzLog.e("changBackgroundColor : backgroundcolor Exception");
			}
		}

		@TargetApi(16)
		public void setBackImage(Drawable dBackImg) {
			if (Build.VERSION.SDK_INT >= 16) {
				mWebView.setBackground(dBackImg);
			} else {
				mWebView.setBackgroundDrawable(dBackImg);
			}
		}

		/**
		 * Reloads the reused web view. For SSP ads the colour goes to imageTypeBgColor, which
		 * touches only the image faces; for non-SSP ads the web view itself is recoloured. History
		 * and cache are cleared before each load, and SSP ads report VIEW before loading starts.
		 */
		public void changeURL(final String strURL, boolean bType) {

			if (CURRENTSSP == "y") {
				MzLog.d("ssp");
				if (currentSSPData != null) {
					if (currentSSPData.getBg_color() != null && !"".equals(currentSSPData.getBg_color())
							&& currentSSPData.getBg_color().trim().length() > 0) {
						String color = MZUtils.checkColorFormat(currentSSPData.getBg_color());

						imageTypeBgColor(Color.parseColor(color.trim()));

						MzLog.d("ssp background color : " + color);
					} else {
						MzLog.d("ssp background color : TRANSPARENT");
						imageTypeBgColor(Color.TRANSPARENT);
					}
				} else {
					MzLog.d("ssp background color : TRANSPARENT");
					imageTypeBgColor(Color.TRANSPARENT);
				}
			} else {
				MzLog.d("no ssp");
				if (adbean.getListBannerAD().size() > 0) {
					DataBannerAD ad = adbean.getListBannerAD().get(0);
					String color = ad.getBg_color();
					try {
						// 광고 배경 색상 - API 가져오기
						if (color != null && color.length() > 0 && color.trim().length() > 0) {
							mWebView.setBackgroundColor(Color.parseColor(MZUtils.checkColorFormat(color.trim())));
							root.setBackgroundColor(Color.parseColor(MZUtils.checkColorFormat(color.trim())));
						} else {
							mWebView.setBackgroundColor(Color.TRANSPARENT);
							root.setBackgroundColor(Color.TRANSPARENT);
						}
					} catch (Exception e) {
						MzLog.e("changeURL : backgroundcolor Exception");
					}
				}
			}

			if (strURL != null && strURL.length() > 0 && mWebView != null) {
				destroyItem();
				
				if (CURRENTSSP == "y") {
					if (getOnSSPAdmListener() != null) {
						getOnSSPAdmListener().onSSpAdmState(SSPAdmState.VIEW);
					}
					MzLog.e("changeURL: SSPAdmState.VIEW");
				}

				if (bType) {
					try {
						mWebView.loadUrl(strURL);
					} catch (Exception e) {
						onDestroy();
						onFailedToReceive(-900);
					}
				} else {
					if(omBanner != null) {

						omBanner.setRequestListener(new OMCommon.RequestListener() {
							@Override
							public void reqeust(int result) {
								if (adbean.getListBannerAD().size() > 0) {
									DataBannerAD ad = adbean.getListBannerAD().get(0);
									if (!omBanner.onLoadInWebview(mWebView, strURL, ad.getVerificationList())) {
										onDestroy();
										onFailedToReceive(-900);
									}
								} else {
									try {
										String base64 = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);
										mWebView.loadData(base64, "text/html; charset=utf-8", "base64");
									} catch (Exception e) {
										onDestroy();
										onFailedToReceive(-900);
									}
								}
							}
						});
						omBanner.request();
					} else {
						try {
							String base64 = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);
							mWebView.loadData(base64, "text/html; charset=utf-8", "base64");
						} catch (Exception e) {
							onDestroy();
							onFailedToReceive(-900);
						}
					}
				}
			}
		}

		public boolean isOtherType() {
			if (bPtLockeMode || isErrorState)
				return true;
			else
				return false;
		}

		/**
		 * Clears history and cache and hints a garbage collection; the WebView itself is kept for
		 * the next load.
		 */
		@TargetApi(7)
		public void destroyItem() {

			try {
				/*
				 * mWebView History / Cache 삭제
				 */
				mWebView.clearHistory();
				mWebView.clearCache(true);
				mWebView.freeMemory();
				System.gc();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private OnSSPAdmListener onSSPAdmListener;

		public OnSSPAdmListener getOnSSPAdmListener() {
			return onSSPAdmListener;
		}

		public void setOnSSPAdmListener(OnSSPAdmListener onSSPAdmListener) {
			this.onSSPAdmListener = onSSPAdmListener;
		}

		public WebView getmWebView() {
			return mWebView;
		}

		public void setmWebView(WebView mWebView) {
			this.mWebView = mWebView;
		}
	}

	// Bitmap 해지 처리용
	Bitmap bitmap = null;

	/**
	 * Decodes the image on a worker thread at 1/8 scale (inSampleSize 8, so 640x96 becomes 80x12)
	 * into bitmap, recycling the previous one first; any failure tears the view down with -900.
	 */
	public void getReloadImage(final String url) {
		final String urlStr = url;
		if (urlStr.length() > 0) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						URL url = new URL(urlStr);
						Object content = url.getContent();
						InputStream is = (InputStream) content;

						if (bitmap != null) {
							bitmap.recycle();
							bitmap = null;
						}

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 8;
						bitmap = BitmapFactory.decodeStream(is, null, options);

					} catch (Exception e) {
						onDestroy();
						onFailedToReceive(-900);
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * 서버에서 받은 광고 데이터를 반환한다
	 * 
	 * @ return DataNTBanner
	 */
	public DataNTBanner getAdverInfoBean() {
		return adbean;
	}

	/**
	 * 서버 통신 처리 후 광고 데이터를 설정한다(internal)
	 * 
	 * @ param DataNTBanner
	 *        Banner/Splash
	 */
	public void setAdverInfoBean(DataNTBanner adverInfoBean) {
		// Replaced on every banner response before its error code is checked; the handlers read
		// the first banner of this object.
		this.adbean = adverInfoBean;
	}

	/**
	 * HTML 형식에서 이미지 및 사이즈 태그 처리
	 * 
	 * @ param url
	 */
	public String creHtml(String url) {
		// Builds a minimal page whose body is a single img at 100% width and height pointing to
		// url.
		StringBuffer sb = new StringBuffer("<HTML>");

		sb.append("<HEAD>");
		sb.append("</HEAD>");
		sb.append("<body style='margin:0,padding:0',text-align:center,>");
		sb.append("<img width='100%'height='100%'src=\"" + url + "\">");
		sb.append("</body>");
		sb.append("</html?");

		return sb.toString();
	}
}
