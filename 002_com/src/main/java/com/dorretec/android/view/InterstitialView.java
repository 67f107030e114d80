/*
 * Shows a popup interstitial ad as an Activity, and everything it needs comes from Intent extras
 * read in onCreate. Media type 1 decodes an image file on a worker thread and shows it through
 * showViewHandler. Types 0 and 2 load markup into a WebView. There, onPageStarted arms a timeout
 * and onPageFinished calls timeoutCheck. Once progress reaches 100, timeoutCheck adds the close
 * button, shows the dim layer, starts viewability and OM measurement, and broadcasts success and
 * chargeable. If the timer fires first, it broadcasts error -900 and finishes. Impression, click
 * and viewability URLs go out through simpleServerapi and requestSSPClick, which share the nt
 * field. Outcomes are announced as com.dorretec.android.action broadcasts.
 */
package com.dorretec.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.ShareUtil;
import com.mz.common.MZBtnUtils;
import com.mz.common.MZUtils;
import com.mz.common.MzLog;
import com.mz.common.network.Nt;
import com.mz.common.network.data.DataNTSSP;
import com.mz.common.network.data.DataVerification;
import com.mz.common.network.request.OnConnectionListener;
import com.mz.common.network.request.RequestNTCommon;
import com.mz.common.network.request.RequestSimple;
import com.mz.common.om.OMBanner_Webview;
import com.mz.common.om.OMCommon;
import com.mz.common.ui.UILoad;
import com.mz.common.utils.DisplayUtil;
import com.mz.common.utils.Viewability;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * ssp를 통하여 받아진 전면 광고를 display한다.<br>
 * 전면 광고는 팝업 형태로 나타나게 되며 html, 이미지 형태를 지원한다.
 *
 */
public class InterstitialView extends Activity implements AdInfoKey {

	/**
	 * Only created for media types 0 and 2, so the lifecycle, focus and back handlers null-check
	 * it to tell HTML ads from image ads.
	 */
	private WebView myWebView;
	private ImageView btn_close;

	/**
	 * Holds a file path for image ads, opened with FileInputStream. For HTML ads it holds the
	 * markup itself, which LoadingURL base64-encodes or hands to the OM loader.
	 */
	private String viewInfo = "";
	private Bitmap mAdBitmap = null;
	/**
	 * 1 selects the image path; 0 and 2 select the WebView path. Any other value builds neither
	 * content view nor close button.
	 */
	private int mediaType = 0;
	private ImageView imageView;
	private String sspimp;
	private String dspimp;
	private String landingurl;
	private String dspclick;
	private String sspclick;
	private String chksspclick;
	/**
	 * When true, no Viewability or OM object is created, and the markup is loaded directly with
	 * loadData.
	 */
	private boolean usedssp = false;
	private String bgcolor = "#000000";
	private String product_attr;
	/**
	 * Set when a click hands off to an external activity. onDestroy then skips nt.cancel, so the
	 * last request in nt keeps running. It is reset to false when startActivity throws, and again
	 * in onResume.
	 */
	private boolean isLandingGo = false;
	/**
	 * Creative size from the width and height extras. If either is 0, resize keeps the full-device
	 * size instead of scaling.
	 */
	private int w,h;
	/**
	 * Static, so it is shared by every instance. It holds the i_request_key of the last SSP click
	 * that succeeded, and onCreate clears it for each new ad.
	 */
	private static String SAVEREQUESTKEY="";
	private RelativeLayout rootMain;
	private RelativeLayout backgroundLayout;
	private RelativeLayout popupLayout;
	/**
	 * Delay in milliseconds before timeoutRun judges whether the page loaded; the default is 3000.
	 */
	private int webloading_timeout = 3000;
	/**
	 * Position code 1 to 8 read by closePos; the default 3 and any unknown value put the button
	 * top-right.
	 */
	private int closePostion = 3;
	private ImageView btn_logo;
	private UILoad uiLoad;
	/**
	 * Position code for the logo, read by logoPos with the same 1 to 8 layout as the close button.
	 */
	private int logoPostion = 1;
	/**
	 * Overwritten by every request, so onDestroy can cancel only the most recent one.
	 */
	private Nt nt;
	/**
	 * From the isdialog extra. Only 1 dims the background and sizes popupLayout through resize;
	 * other values leave popupLayout with the params it got from addView.
	 */
	private int resizeStyle = 1;

	/**
	 * Both callbacks are empty; the listener is attached to every Nt created here.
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
	 * Display size in pixels, read after setContentView and used by resize.
	 */
	private int deviceW;
	private int deviceH;
	/**
	 * Becomes true only when the ad is actually on screen, and the viewability impression callback
	 * fires its URL only while it is true.
	 */
	private boolean isVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records the creation time. omImpression later subtracts it, so a page ready 1200 ms
		// after onCreate yields a load time of 1200.
		viewGap = 0;
		viewGap = new Date().getTime();

		Intent intent = getIntent();

		// Drops any pending timeout runnable before a new page can arm one.
		timeoutHandlerRemove();

		resizeStyle = intent.getIntExtra("isdialog", 1);

		// The title feature must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		isVisible = false;

		mediaType = intent.getIntExtra("mediatype", 0);
		webloading_timeout = intent.getIntExtra("response_time", 3000);

		viewInfo = intent.getStringExtra("viewinfo");
		w = intent.getIntExtra("width", 0);
		h = intent.getIntExtra("height", 0);

		usedssp = intent.getBooleanExtra("used_ssp", false);
		closePostion = intent.getIntExtra("closePostion", 3);

		uiLoad = new UILoad();
		// Clearing the key means the first SSP click of this ad is always eligible to be sent.
		SAVEREQUESTKEY = "";

		// Each string field is overwritten only when its extra exists, so a missing extra leaves
		// null, or the #000000 default for bgcolor.
		if (intent.getStringExtra("sspimp") != null) {
			sspimp = intent.getStringExtra("sspimp");
		}
		if (intent.getStringExtra("dspimp") != null) {
			dspimp = intent.getStringExtra("dspimp");
		}
		if (intent.getStringExtra("landingurl") != null) {
			landingurl = intent.getStringExtra("landingurl");
		}
		if (intent.getStringExtra("dspclick") != null) {
			dspclick = intent.getStringExtra("dspclick");
		}
		if (intent.getStringExtra("sspclick") != null) {
			sspclick = intent.getStringExtra("sspclick");
		}
		if (intent.getStringExtra("chksspclick") != null) {
			chksspclick = intent.getStringExtra("chksspclick");
		}

		if (intent.getStringExtra("product_attr") != null) {
			product_attr = intent.getStringExtra("product_attr");
		}
		if (intent.getStringExtra("bgcolor") != null) {
			bgcolor = intent.getStringExtra("bgcolor");
		}
		if (intent.getStringExtra("logoposition") != null) {
			String logP = intent.getStringExtra("logoposition");
			// A blank value keeps the default logo position 1; a non-blank value is parsed with
			// Integer.valueOf.
			if (logP.trim().length() > 0) {
				logoPostion = Integer.valueOf(logP);
			}
		}

		verifications = new ArrayList<>();
		MzLog.e("omsdk : Check alive!");
		// Any OM session still held is finished before a new one is made; on a freshly created
		// Activity the field is null and the else branch runs.
		if (omBanner != null) {
			MzLog.e("omsdk : omsdk is alive ");
			omBanner.sessionFinish();

			MzLog.e("omsdk : omsdk is finish ");
			omBanner = null;
		} else {
			MzLog.e("omsdk : omsdk is gone ");
		}

		// An OM object is created only when a verification list arrives and SSP is not used, and
		// the list itself replaces the empty default.
		if (intent.getParcelableArrayListExtra("verification") != null) {
			if (!usedssp) {
				MzLog.e("omsdk used");
				omBanner = new OMBanner_Webview(getApplicationContext());
			}

			verifications = intent.getParcelableArrayListExtra("verification");
		} else {
			MzLog.e("omsdk not used");
		}


		// A viewability time of 0 disables both the focus-time check and the load-time check in
		// omImpression.
		viewabilityTime = intent.getLongExtra("viewability_time", 0);
		viewabilityApi = intent.getStringExtra("viewability_api");

		if (viewability != null) {
			viewability.destroy();
			viewability = null;
		}

		// The impression callback sends the viewability URL only if the ad has already been marked
		// visible.
		if (!usedssp) {
			viewability = new Viewability(getApplicationContext());
			viewability.setViewAbleListener(new Viewability.ViewAbleListener() {
				@Override
				public void impression() {
					MzLog.d("------------------> IMP CALL");

					if (isVisible) {
						requestViewability("Viewability imp");
					}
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

		// rootMain stacks backgroundLayout, the full-screen dim layer, under popupLayout, which
		// holds the ad content.
		rootMain = new RelativeLayout(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootMain.setLayoutParams(params);

		/**
		 * 화면전체를 백그라운드를 투명색하로 처리한다.
		 */
		backgroundLayout = new RelativeLayout(this);

		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		backgroundLayout.setLayoutParams(params);
		backgroundLayout.setBackgroundColor(Color.TRANSPARENT);

		switch (resizeStyle) {
			case 1:
				// #88000000 is the partly transparent black used as the dim color.
				changBackgroundColor(backgroundLayout, "#88000000");
				break;
		}

		rootMain.addView(backgroundLayout);

		popupLayout = new RelativeLayout(this);

		rootMain.addView(popupLayout);

		// Only timeoutCheck makes this layer visible, so image ads never show the dim background.
		backgroundLayout.setVisibility(View.GONE);

		switch (mediaType) {
			case 0:
			case 2:
				htmlTypeSetting(popupLayout);
				break;
			case 1:
				imageTypeSetting(popupLayout);
				// Image ads get the close button on rootMain right away; HTML ads get it on
				// popupLayout only after the page finishes loading.
				createCloseBtn(rootMain);
				break;
		}

		setContentView(rootMain);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		deviceW = size.x;
		deviceH = size.y;

		// Runs after deviceW and deviceH are read, because resize sizes the popup from them.
		switch (resizeStyle) {
			case 1:
				resize();
				break;
		}

		super.onCreate(savedInstanceState);
	}

	/**
	 * Sends the viewability URL at most once, because it is set to an empty string after sending
	 * and later calls take the skip branch. Any exception is swallowed.
	 */
	private void requestViewability(String logID) {
		try {
			MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605");
			MzLog.d("★ getViewability_imp_api : " + viewabilityApi);
			MzLog.d("★ getViewability_time : " + viewabilityTime);

			if (viewabilityApi != null && !"".equals(viewabilityApi)) {
				Message message = new Message();
				message.obj = logID;
				simpleServerapi(viewabilityApi, message);

				Log.d("MZ", "inter banner mzva ok");
				viewabilityApi = "";
			} else {
				Log.d("MZ", "inter banner mzva ok pass");
				MzLog.d("★ 요청할 조건이 아님 ");
			}

			MzLog.d("★ getViewability_imp_api 요청 후 제거 : " + viewabilityApi);
			MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605");
		} catch (Exception e) {
		}
	}

	/**
	 * A blank color gives a transparent background. Otherwise the trimmed value goes through
	 * MZUtils.checkColorFormat and Color.parseColor, and a parse failure is only logged, leaving
	 * the view unchanged.
	 */
	public void changBackgroundColor(View view, String color) {
		if (view != null) {
			try {
				if (color != null && color.length() > 0 && color.trim().length() > 0) {
					MzLog.d("bgcolor : " + bgcolor);
					view.setBackgroundColor(Color.parseColor(MZUtils.checkColorFormat(color.trim())));
				} else {
					view.setBackgroundColor(Color.TRANSPARENT);
				}
			} catch (Exception e) {
				MzLog.e("changBackgroundColor : inter backgroundcolor Exception");
			}
		}
	}

	//로고버튼 생성
	@SuppressLint("HandlerLeak")
	private void createLogoBtn(final ViewGroup root) {
		// The no-argument Handler binds to the calling thread's looper, which is the UI thread
		// here, so the bitmap callback can touch views. Clicking the logo opens the opt-in/out URL
		// from UrlManager in an external activity.
		if (root != null) {
			btn_logo = new ImageView(getApplicationContext());

			// A loader of its own: a UILoad loads nothing once it holds a bitmap, so sharing uiLoad
			// with the close button could leave the close button without its image.
			new UILoad().requestLogoImageLoader(UILoad.ImageBaseUrl.INTER, getApplicationContext(), new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					Bitmap bm = (Bitmap) msg.obj;
					setLogoImageInfo(root, btn_logo, new BitmapDrawable(bm));
					btn_logo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							MZBtnUtils.setDelayClick(new Callable<Boolean>() {
								@Override
								public Boolean call() throws Exception {
									new Thread(new Runnable() {
										@Override
										public void run() {
											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlManager.getOptInoutUrl(getApplicationContext())));
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									}).start();
									return true;
								}
							});
						}
					});
					super.dispatchMessage(msg);
				}
			});
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setLogoImageInfo(final ViewGroup root, final ImageView targetView, Drawable drawable) {
		if (targetView != null) {
			btn_logo.setVisibility(View.GONE);
			targetView.setImageDrawable(drawable);
			targetView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}

							btn_logo.setLayoutParams(logoPos(root, logoPostion));
							btn_logo.setVisibility(View.VISIBLE);
						}
					});

			root.addView(targetView);
		}

	}

	/**
	 * Codes 1 to 3 give top-left, top-center and top-right, 4 and 5 give middle-left and
	 * middle-right, and 6 to 8 give bottom-left, bottom-center and bottom-right; others act as 3.
	 * Vertical placement comes from the top margin. For a 600x1000 root and a 40 px logo, mw=280,
	 * mh=480 and bh=1000-40-25=935.
	 */
	private RelativeLayout.LayoutParams logoPos(ViewGroup root, int pos) {
		RelativeLayout.LayoutParams logoParams = null;

		int logoW = DisplayUtil.DPFromPixel(getApplicationContext(), 20);
		int logoH = DisplayUtil.DPFromPixel(getApplicationContext(), 20);

		int mw = root.getWidth() / 2 - logoW / 2;
		int mh = root.getHeight() / 2 - logoH / 2;
		int gap = 25;
		int bh = root.getHeight() - logoH - gap;

		switch (pos) {
			case 1:
				logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_TOP, gap, gap, 0, 0, logoW, logoH);
				break;
			case 2:
				logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_TOP, mw, gap, 0, 0, logoW, logoH);
				break;
			case 3:
				logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_TOP, 0, gap, gap, 0, logoW, logoH);
				break;
			case 4:
				logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_TOP, gap, mh, 0, 0, logoW, logoH);
				break;
			case 5:
				logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_TOP, 0, mh, gap, 0, logoW, logoH);
				break;
			case 6:
				logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_BOTTOM, gap, bh, 0, 0, logoW, logoH);
				break;
			case 7:
				logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_BOTTOM, mw, bh, 0, 0, logoW, logoH);
				break;
			case 8:
				logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_BOTTOM, 0, bh, gap, 0, logoW, logoH);
				break;
			default:
				logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_TOP, 0, gap, gap, 0, logoW, logoH);
				break;
		}

		return logoParams;
	}

	/**
	 * Fixed-size params with two rules and explicit margins, used for the logo.
	 */
	private RelativeLayout.LayoutParams createImageViewLayout(int verb1, int verb2, int left, int top, int right, int bottom, int w, int h) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		lp.addRule(verb1);
		lp.addRule(verb2);

		lp.setMargins(left, top, right, bottom);

		return lp;
	}

	@Override
	protected void onResume() {
		// Coming back from a landing page clears isLandingGo. Below API 23 the WebView is resumed
		// by hand, and overridePendingTransition(0, 0) removes the transition animation.
		try {
			isLandingGo = false;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				if (myWebView != null) {
					myWebView.onResume();
				}
			}
			overridePendingTransition(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		/************************************/
		/* 가시성 체크 : 시작 */
		/************************************/
		if (hasFocus) {

			// Only HTML ads with a positive viewability time start the percent check on focus,
			// with load time 0 because the page is already shown.
			if (!usedssp) {
				if (viewability != null) {
					if (myWebView != null) {
						if (viewabilityTime > 0) {
							viewability.setViewLoadingTime(0);
							viewability.setImpressionCheckTime(viewabilityTime);

							ShareUtil.getInstance().version("inter banner mzva");
							viewability.getViewPercentCheck();
						}
					}
				}
			}
		}

	}

	@Override
	protected void onPause() {
		// Mirrors onResume: below API 23 the WebView is paused by hand.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (myWebView != null) {
				myWebView.onPause();
			}
		}

		overridePendingTransition(0, 0);

		super.onPause();
	}

	/**
	 * Starts with full-device params. In portrait, the width is taken from nearSize(160, deviceW)
	 * and the height keeps the creative's ratio. For example, w=320, h=480 and realW=720 give a
	 * scale of 2.25 and a height of 1080. Landscape does the same with nearSize(240, deviceH) on
	 * the height.
	 */
	private void resize() {
		RelativeLayout.LayoutParams params = null;
		params = resizeLayoutParms(deviceW, deviceH);

		float realW = 0;
		float realH = 0;
		float gap = 0;

		if (deviceW < deviceH) {
			if (w > 0 && h > 0) {
				realW = ShareUtil.getInstance().nearSize(160, deviceW);
//        		원본 사이즈에서 비율을 유지한채로 화면안에다 넣기 위해 만든다.
				gap = realW / w;
				realH = Math.round(gap * h);
				params = resizeLayoutParms(Math.round(realW), Math.round(realH));
			}
		} else {
			if (w > 0 && h > 0) {
				realH = ShareUtil.getInstance().nearSize(240, deviceH);
//        		원본 사이즈에서 비율을 유지한채로 화면안에다 넣기 위해 만든다.
				gap = realH / h;
				realW = Math.round(gap * w);

				params = resizeLayoutParms(Math.round(realW), Math.round(realH));
			}
		}

		realW = ShareUtil.getInstance().nearSize(320, deviceW);
		realH = (int) (1.5 * w);

		if (h > deviceH) {
			realH = ShareUtil.getInstance().nearSize(480, deviceH);
			realW = (int) (h / 1.5);
		}

		MzLog.d("realW : " + realW);
		MzLog.d("realH : " + realH);
		MzLog.d("realW : " + DisplayUtil.convertPixelsToDp(getApplicationContext(), realW));
		MzLog.d("realH : " + DisplayUtil.convertPixelsToDp(getApplicationContext(), realH));

		popupLayout.setLayoutParams(params);
	}

	/**
	 * 디바이스 사이즈에 맞게 전면 이미지를 가로로 채운다.
	 */
	private void resizeForWidth() {
		// Fills the screen width in portrait. For example, deviceW=1080, w=320 and h=480 give a
		// scale of 3.375 and a height of 1620. In landscape it fills the height instead.
		RelativeLayout.LayoutParams params = null;
		params = resizeLayoutParms(deviceW, deviceH);

		float realW = 0;
		float realH = 0;
		float gap = 0;

		if (deviceW < deviceH) {
			if (w > 0 && h > 0) {
				realW = deviceW;
//        		원본 사이즈에서 비율을 유지한채로 화면안에다 넣기 위해 만든다.
				gap = realW / w;
				realH = Math.round(gap * h);
				params = resizeLayoutParms(Math.round(realW), Math.round(realH));
			}
		} else {
			if (w > 0 && h > 0) {
				realH = deviceH;
//        		원본 사이즈에서 비율을 유지한채로 화면안에다 넣기 위해 만든다.
				gap = realH / h;
				realW = Math.round(gap * w);

				params = resizeLayoutParms(Math.round(realW), Math.round(realH));
			}
		}

		MzLog.d("realW : " + realW);
		MzLog.d("realH : " + realH);
		MzLog.d("realW : " + DisplayUtil.convertPixelsToDp(getApplicationContext(), realW));
		MzLog.d("realH : " + DisplayUtil.convertPixelsToDp(getApplicationContext(), realH));

		popupLayout.setLayoutParams(params);
	}

	/**
	 * Every popup size is centered in rootMain.
	 */
	private RelativeLayout.LayoutParams resizeLayoutParms(int w, int h) {
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(w, h);
		l.addRule(RelativeLayout.CENTER_IN_PARENT);//가운대 위치

		return l;
	}

	/**
	 * close 버튼의 위치를 구한다.
	 */
	private RelativeLayout.LayoutParams closePos(RelativeLayout root, int pos, int w, int h) {
		// Same layout as logoPos but with a 30 px gap and wrap-content params. w and h are the
		// button's measured size, used only to compute the center and bottom margins.
		RelativeLayout.LayoutParams closeParams = null;

		int mw = root.getWidth() / 2 - w / 2;
		int mh = root.getHeight() / 2 - h / 2;
		int gap = 30;
		int bh = root.getHeight() - h - gap;

		switch (pos) {
			case 1:
				closeParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_TOP, gap, gap, 0, 0);
				break;
			case 2:
				closeParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_TOP, mw, gap, 0, 0);
				break;
			case 3:
				closeParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_TOP, 0, gap, gap, 0);
				break;
			case 4:
				closeParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_TOP, gap, mh, 0, 0);
				break;
			case 5:
				closeParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_TOP, 0, mh, gap, 0);
				break;
			case 6:
				closeParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_BOTTOM, gap, bh, 0, 0);
				break;
			case 7:
				closeParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_BOTTOM, mw, bh, 0, 0);
				break;
			case 8:
				closeParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_BOTTOM, 0, bh, gap, 0);
				break;
			default:
				closeParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_TOP, 0, gap, gap, 0);
				break;
		}

		return closeParams;
	}

	/*****************************************************************************************
	 * close 이미지 시작
	 ****************************************************************************************/
	//클로즈버튼 생성
	@SuppressLint("HandlerLeak")
	private void createCloseBtn(final RelativeLayout root) {
		// Cancels a show step still pending from an earlier button before building a new one. The
		// new button starts INVISIBLE so it never flashes at an unpositioned spot.
		if (closeBtnShowRunnable != null) {
			closeBtnShowHandler.removeCallbacks(closeBtnShowRunnable);
			closeBtnShowRunnable = null;
		}

		if (root != null) {
			btn_close = new ImageView(this);
			btn_close.setVisibility(View.INVISIBLE);

			uiLoad.requestCloseImageLoader(this, root, new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					Bitmap bm = (Bitmap) msg.obj;
					setCloseImageInfo(root, btn_close, new BitmapDrawable(bm));
					btn_close.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Broadcasts FINISH with value 0 before finishing; onDestroy then
							// sends FINISH with value 1, so a close by button yields two
							// broadcasts.
							closeEvnet();
							finish();
						}
					});
					super.dispatchMessage(msg);
				}
			});
		}
	}

	private Runnable closeBtnShowRunnable = null;
	private Handler closeBtnShowHandler = new Handler();

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setCloseImageInfo(final RelativeLayout root, final ImageView targetView, final Drawable drawable) {
		if (targetView != null) {
			targetView.setImageDrawable(drawable);
			targetView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}

							int finalWidth = targetView.getMeasuredWidth();
							int finalHeight = targetView.getMeasuredHeight();

							btn_close.setLayoutParams(closePos(root, closePostion, finalWidth, finalHeight));

							// 짧은 지연 후 클로즈버튼을 표시한다.
							closeBtnShowRunnable = new Runnable() {
								@Override
								public void run() {
									btn_close.setVisibility(View.VISIBLE);
									if (closeBtnShowRunnable != null) {
										closeBtnShowHandler.removeCallbacks(closeBtnShowRunnable);
										closeBtnShowRunnable = null;
									}
								}
							};
							closeBtnShowHandler.postDelayed(closeBtnShowRunnable, 10);
						}
					});

			root.addView(targetView);
		}
	}

	/*****************************************************************************************
	 * 팝업 전면 설정
	 ****************************************************************************************/
	private void imageTypeSetting(final RelativeLayout root) {
		// FIT_XY stretches the creative to fill popupLayout, whose size resize computed.
		RelativeLayout.LayoutParams params = null;
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		imageView = new ImageView(getApplicationContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setLayoutParams(params);

		root.addView(imageView);

		createLogoBtn(root);

		// The file is decoded off the UI thread. Only a non-null bitmap triggers showViewHandler,
		// so a missing or undecodable file shows nothing and broadcasts no error.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FileInputStream fileinputStream = new FileInputStream(viewInfo);
					if (fileinputStream != null) {
						mAdBitmap = BitmapFactory.decodeStream(fileinputStream);
						if (mAdBitmap != null) {
							showViewHandler.sendEmptyMessage(0);
						}
						fileinputStream.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler showViewHandler = new Handler() {
		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		public void dispatchMessage(Message msg) {
			Message message = new Message();
			if (sspimp != null && !"".equals(sspimp)) {
				message.obj = "Ssp_imp";
				simpleServerapi(sspimp, message);
			}
			if (dspimp != null && !"".equals(dspimp)) {
				message.obj = "Dsp_imp";
				simpleServerapi(dspimp, message);
			}

			imageView.setImageDrawable(new BitmapDrawable(getResources(), mAdBitmap));
			sendErrorEvent(0);
			isVisible = true;
			chargeEvnet();

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click broadcasts ADCLICK, sends click tracking and opens the landing URL,
					// then closes the ad.
					MZBtnUtils.setDelayClick(new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							isLandingGo = true;
							clickEvnet();

							clickLanding();

							finish();

							return true;
						}
					});
				}
			});
		}
	};

	/**
	 * Does nothing without a landing URL. Otherwise it sends the SSP click and then the DSP click,
	 * and opens the URL from a worker thread; a failed launch resets isLandingGo.
	 */
	private void clickLanding() {
		if (landingurl != null && !"".equals(landingurl)) {
			isLandingGo = true;
			requestSSPClick();
			if (dspclick != null && !"".equals(dspclick)) {
				Message message = new Message();
				message.obj = "Dsp_click";
				simpleServerapi(dspclick, message);
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingurl));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						isLandingGo = false;
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void htmlTypeSetting(RelativeLayout root) {
		RelativeLayout.LayoutParams params = null;
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		myWebView = new WebView(getApplicationContext());
		myWebView.setBackgroundColor(Color.TRANSPARENT);
		myWebView.setLayoutParams(params);

		root.addView(myWebView);

		// Empty markup finishes the Activity without any error broadcast.
		if (viewInfo != null && viewInfo.length() > 0) {
			LoadingURL(viewInfo, false);
		} else {
			finish();
		}
	}

	/**
	 * Wrap-content variant used for the close button, whose size comes from its image.
	 */
	private RelativeLayout.LayoutParams createImageViewLayout(int verb1, int verb2, int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(verb1);
		lp.addRule(verb2);

		lp.setMargins(left, top, right, bottom);

		return lp;
	}

	/**
	 * 전면 에러부분을 처리한다.
	 */
	private void sendErrorEvent(int value) {
		// Any non-zero code also tears down viewability. This file sends 0 on successful display
		// and -900 on load failure or timeout.
		if (value != 0) {
			if (viewability != null) {
				viewability.destroy();
				viewability = null;
			}
		}

		Intent intent = new Intent("com.dorretec.android.action.ADERROR");
		intent.putExtra("aderror_type", value);
		sendBroadcast(intent);
	}

	/**
	 * 전면 close 부분을 처리한다.
	 */
	private void closeEvnet() {
		Intent intent = new Intent("com.dorretec.android.action.FINISH");
		intent.putExtra("adfinish_value", 0);
		sendBroadcast(intent);
	}

	/**
	 * 과금시점을 브로드캐스트로 알린다.
	 */
	private void chargeEvnet() {
		Intent intent = new Intent("com.dorretec.android.action.CHARGEABLE");
		sendBroadcast(intent);
	}

	/**
	 * 전면 destroy 부분을 처리한다.
	 */
	private void destroyEvnet() {
		// Sent on every destroy, so receivers always get FINISH with 1, whatever caused the exit.
		Intent intent = new Intent("com.dorretec.android.action.FINISH");
		intent.putExtra("adfinish_value", 1);
		sendBroadcast(intent);
	}

	/**
	 * 클릭부분을 처리한다.
	 */
	private void clickEvnet() {
		Intent intent = new Intent("com.dorretec.android.action.ADCLICK");
		sendBroadcast(intent);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		MzLog.d("inter onDestroy");

		// Recycles the close button's bitmap and cancels its pending show step before the rest of
		// the teardown.
		buttonRemove(btn_close);

		if (myWebView != null) {
			myWebView.clearCache(true);
		}

		// Requests are cancelled only when the user did not leave through a landing page.
		if (!isLandingGo) {
			if (nt != null) {
				nt.cancel(true);
			}
		}
		isLandingGo = false;

		if (omBanner != null) {
			MzLog.e("omsdk : omsdk is alive ");
			omBanner.sessionFinish();

			MzLog.e("omsdk : omsdk is finish ");
			omBanner = null;
		} else {
			MzLog.e("omsdk : omsdk is gone ");
		}

		if (viewability != null) {
			viewability.destroy();
			viewability = null;
		}

		isVisible = false;

		// Removes a pending timeout so it cannot send error -900 after the Activity is gone.
		timeoutHandlerRemove();

		destroyEvnet();
	}

	private void buttonRemove(ImageView btn) {
		if (btn != null) {
			recycleBitmap(btn);
			btn.setBackgroundDrawable(null);
		}

		if (closeBtnShowRunnable != null) {
			closeBtnShowHandler.removeCallbacks(closeBtnShowRunnable);
			closeBtnShowRunnable = null;
		}
	}

	@Override
	public void onBackPressed() {
		// The WebView's own history is walked back first; only with no history does Back broadcast
		// FINISH 0 and close.
		if (myWebView != null) {
			if (myWebView.canGoBack()) {
				myWebView.goBack();
				return;
			}
		}

		closeEvnet();
		super.onBackPressed();
	}

	/**
	 * The bitmap is recycled, so this may only be used on views that will not be drawn again.
	 */
	private static void recycleBitmap(ImageView iv) {
		Drawable d = iv.getDrawable();
		if (d != null) {
			/*
			 * If the drawable is a BitmapDrawable, get the bitmap and call
			 * recycle on it to reclaim memory.
			 */
			if (d instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) d).getBitmap();
				if (b != null) {
					b.recycle();
				}
			}
			/*
			 * Remove our own link to the drawable callback.
			 */
			d.setCallback(null);
		}
	}

	/**
	 * Starts true and is set back to true on each page start. Only timeoutCheck sets it to false,
	 * after a fully loaded page while online.
	 */
	private boolean isTimeout = true;
	private Handler timeoutHandler = new Handler();
	private Runnable timeoutRun;

	public void timeoutHandlerRemove() {
		if (timeoutRun != null) {
			timeoutHandler.removeCallbacks(timeoutRun);
			timeoutRun = null;
		}
	}

	/**
	 * Progress below 100 does nothing and leaves the decision to timeoutRun. When offline, it
	 * keeps isTimeout true, so the pending timer reports -900. All resizeStyle values take the
	 * same branch: close button, dim layer, visibility, measurement, then success and chargeable
	 * broadcasts.
	 */
	private void timeoutCheck() {
		if (myWebView != null) {
			if (MZUtils.isOnline(this)) {
				if (myWebView.getProgress() >= 100) {
					isTimeout = false;
					switch (resizeStyle) {
						case 1:
						case 2:
						default:
							createCloseBtn(popupLayout);
							backgroundLayout.setVisibility(View.VISIBLE);
							isVisible = true;
							omImpression(myWebView);

							sendErrorEvent(0);
							chargeEvnet();
							break;
					}
				}
			} else {
				isTimeout = true;
			}
		}
	}

	/**
	 * Converts viewGap from a start timestamp into the elapsed load time before handing it to
	 * Viewability. The OM session is started only if setVerification accepts the list, and its
	 * onStart reports loaded and then impression.
	 */
	private void omImpression(View v) {
		if (!usedssp) {
			if (viewabilityTime > 0) {
				if (viewability != null) {
					viewGap = new Date().getTime() - viewGap;
					viewability.setImpressionCheckTime(viewabilityTime);

					MzLog.d("viewLoadingTime viewabilityTimeviewabilityTime: " + viewabilityTime);
					viewability.setViewLoadingTime(viewGap);
					viewability.request(v);
				}
			}

			if (omBanner != null) {
				if (omBanner.setVerification(verifications)) {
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
					omBanner.createOmObject(v);
					omBanner.sessionStart();
				}
			}
		}
	}

	private OMCommon omBanner;
	private ArrayList<DataVerification> verifications;
	private long viewabilityTime;
	private String viewabilityApi;
	private Viewability viewability;

	/**
	 * Holds the onCreate timestamp until omImpression turns it into a duration.
	 */
	long viewGap = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void LoadingURL(final String strURL, boolean bType) {

		// JavaScript, automatic windows and geolocation are enabled for the ad markup, and caching
		// is off so each load fetches fresh resources.
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setVerticalScrollbarOverlay(true);
		myWebView.getSettings().setGeolocationEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true);
		myWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				MzLog.d("onPageStarted : ");
				// Each page start arms a new runnable, which runs webloading_timeout ms later. If
				// the page has not been confirmed loaded by then, it broadcasts -900 and finishes,
				// except when product_attr is "4".
				timeoutRun = new Runnable() {
					@Override
					public void run() {
						MzLog.d("timeout check");
						if (product_attr != null) {
							// FRONT MOVIE는 TIMEOUT 처리를 하지 않는다.
							if (!product_attr.equals("4")) {
								if (isTimeout) {
									MzLog.d("timeout check  false");
									sendErrorEvent(-900);
									finish();
								} else {
									MzLog.d("timeout check  true");
								}
							} else {
								MzLog.d("product_attr('FRONT MOVIE' doesn't use 'TIMEOUT'!) : " + product_attr);
							}
						} else {
							if (isTimeout) {
								MzLog.d("timeout check  false");
								sendErrorEvent(-900);
								finish();
							} else {
								MzLog.d("timeout check  true");
							}
						}
						timeoutHandlerRemove();
					}
				};
				isTimeout = true;
				timeoutHandler.postDelayed(timeoutRun, webloading_timeout);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				timeoutCheck();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				MzLog.d("errorCode : " + errorCode);
				MzLog.d("description : " + description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

				MZBtnUtils.setDelayClick(new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						isLandingGo = true;
						requestSSPClick();
						if (!url.contains("opt_bridge")) {
							clickEvnet();
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									MzLog.d("shouldOverrideUrlLoading : url : " + url);
									if (url.startsWith("intent:") || url.startsWith("kakaolink:") || url.startsWith("market:")) {
										Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
										intent.addCategory(Intent.CATEGORY_BROWSABLE);
										intent.setComponent(null);
										intent.setSelector(null);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									} else {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
									}
									finish();
								} catch (Exception e) {
									isLandingGo = false;
									e.printStackTrace();
								}
							}
						}).start();

						return true;
					}
				});
				return true;
			}

		});

		// HTML ads send their SSP impression when loading starts; image ads send theirs only after
		// the bitmap decodes.
		if (sspimp != null && !"".equals((sspimp))) {
			Message message = new Message();
			message.obj = "Ssp_imp";
			simpleServerapi(sspimp, message);
		}

		myWebView.setWebChromeClient(new MyWebChromeClient());
		// SSP markup is loaded directly, and an encoding failure finishes without an error
		// broadcast. The OM path loads through onLoadInWebview once its request answers, and a
		// false result reports -900. Without OM, the markup is loaded directly and a failure
		// reports -900.
		if (usedssp) {
			try {
				String base64 = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);
				myWebView.loadData(base64, "text/html; charset=utf-8", "base64");
			} catch (Exception e) {
				MzLog.d(e.getMessage());
				finish();
			}
		} else if (omBanner != null) {
			omBanner.setRequestListener(new OMCommon.RequestListener() {
				@Override
				public void reqeust(int result) {
					if (!omBanner.onLoadInWebview(myWebView, strURL, verifications)) {
						sendErrorEvent(-900);
						finish();
					}
				}
			});

			if (omBanner != null) {
				omBanner.sessionFinish();
			}

			omBanner.request();
		} else {
			try {
				String base64 = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);
				myWebView.loadData(base64, "text/html; charset=utf-8", "base64");
			} catch (Exception e) {
				sendErrorEvent(-900);
				finish();
			}
		}
	}

	/**
	 * JavaScript alert and confirm become native dialogs. Returning true makes the page wait for
	 * result.confirm or result.cancel.
	 */
	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 final JsResult result) {
			new AlertDialog.Builder(InterstitialView.this)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							}).setCancelable(true).create().show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			new AlertDialog.Builder(InterstitialView.this)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.cancel();
								}
							}).create().show();
			return true;
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			MzLog.e(consoleMessage.message() + '\n' + consoleMessage.messageLevel() + '\n' + consoleMessage.sourceId());

			return super.onConsoleMessage(consoleMessage);
		}
	}

	//ssp click
	private void requestSSPClick() {

		// Skipped when chksspclick equals DataNTSSP.SSPCLICK.YES. Otherwise the click is sent only
		// if its i_request_key differs from the last key that succeeded. The key is stored only on
		// success, so a failed send can be retried. A URL without the key gives null, which never
		// equals the stored string, so such clicks are sent every time.
		if (sspclick != null && !"".equals(sspclick) && !DataNTSSP.SSPCLICK.YES.equals(chksspclick)) {
			Uri uri = Uri.parse(sspclick);
			final String request_key = uri.getQueryParameter("i_request_key");

			MzLog.d("SAVEREQUESTKEY -->" + SAVEREQUESTKEY + " : request");
			MzLog.d("request_key -->" + request_key + " : request");
			MzLog.d("sendapi -->" + sspclick + " : request");

			if (!SAVEREQUESTKEY.equals(request_key)) {

				nt = new Nt(this, new Handler(), false, false);
				nt.setProgressbarListener(progressbarListener);
				RequestSimple imp = new RequestSimple(this, sspclick, null);
				imp.setConnectionListener(new OnConnectionListener() {
					@Override
					public void onInternetNotSupport(Context context,
													 RequestNTCommon request, Message msg) {

						MzLog.d("sendapi -->" + sspclick + " : onInternetNotSupport");
					}

					@Override
					public void onConnection(Context context,
											 RequestNTCommon.CONNECTION isConnection, RequestNTCommon request,
											 Message msg) {
						if (RequestNTCommon.CONNECTION.NETWORK_SUCCESS == isConnection) {

							MzLog.d("sendapi -->" + sspclick + " : success");
							SAVEREQUESTKEY = request_key != null ? request_key : "";
						} else {
							MzLog.d("sendapi -->" + sspclick + " : fail");
						}
					}
				});
				nt.request(imp);
			} else {
				MzLog.d("sendapi -->" + sspclick + " : 이미 보냈음 안보냄");
			}
		}
	}

	//simple url
	public void simpleServerapi(String url, Message msg) {
		// msg.obj must be a String label used only for logging, and the cast throws otherwise.
		// Each call replaces nt, so only the latest request can be cancelled in onDestroy.
		final String act = (String) msg.obj;
		MzLog.d("sendapi -->" + act + " : request");

		nt = new Nt(this, new Handler(), false, false);
		nt.setProgressbarListener(progressbarListener);
		RequestSimple imp = new RequestSimple(this, url, msg);
		imp.setConnectionListener(new OnConnectionListener() {
			@Override
			public void onInternetNotSupport(Context context,
											 RequestNTCommon request, Message msg) {

				MzLog.d("sendapi -->" + act + " : onInternetNotSupport");
			}

			@Override
			public void onConnection(Context context,
									 RequestNTCommon.CONNECTION isConnection, RequestNTCommon request,
									 Message msg) {
				if (RequestNTCommon.CONNECTION.NETWORK_SUCCESS == isConnection) {

					MzLog.d("sendapi -->" + act + " : success");

				} else {
					MzLog.d("sendapi -->" + act + " : fail");
				}
			}
		});
		nt.request(imp);
	}


}
