/*
 * Requests a full-screen interstitial ad and shows it by launching InterstitialView. It chooses
 * between a house ad and an SSP ad, and reports every outcome to an AdListener, as callbacks or
 * numeric failure codes. Control runs from ShowInterstitialView through startService (connectivity
 * and advertising id), startAD (ad codes and interval flag) and requestShow to
 * sendRequestInterstitial. The reply lands in interConnectionListener, which branches on
 * error_code and use_ssp. Shared state is adbean, the last house reply, which the SSP fallback,
 * the launch extras and the charge receiver all read. setAdViewCode must run first, since
 * requestShow does nothing while the publisher code is empty.
 */
package com.dorretec.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ShareUtil;
import com.mz.common.MZUtils;
import com.mz.common.MzLog;
import com.mz.common.TraceGPS;
import com.mz.common.listener.AdListener;
import com.mz.common.network.Nt;
import com.mz.common.network.data.DataMutiInterAD;
import com.mz.common.network.data.DataNTMutiInter;
import com.mz.common.network.data.DataNTSSP;
import com.mz.common.network.request.OnConnectionListener;
import com.mz.common.network.request.RequestMutiInter;
import com.mz.common.network.request.RequestNTCommon;
import com.mz.common.network.request.RequestSSP;
import com.mz.common.utils.DisplayUtil;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Callable;

public class AdInterstitialView extends View implements AdInfoKey, InterBannerKey {
	public String uudi_key = "";
	private Context mContext = null;
	private String mUserAge = "";
	private String mUserGender = "";
	private boolean mIsGPSUse = false;
	private AdListener adListener = null;
	/**
	 * Holds the most recent house-ad reply. interConnectionListener stores it before any
	 * branching, so every later SSP or launch step reads the reply of the same request.
	 */
	private DataNTMutiInter adbean;
	private String mUserAccount = "";
	private String mUserMail = "";
	private String a_publisher = "";
	private String a_media = "";
	private String a_section = "";

	private int media_type = 0;

	/**
	 * Set from AdViewCodeComplete before the queued request runs. When false,
	 * requestShowInterstitial reports -1000 instead of requesting. It is reset to true if the
	 * queued callable throws.
	 */
	boolean adInterval = true;
	private final String MEZZO_DIRECTORY = "/mezzo/";
	private final String MEZZO_IMAGE = "image";
	/**
	 * Image cache directory, built on a worker thread by setAdViewCode. requestDetailSSP joins it
	 * with the downloaded file name to give the path handed to the viewer.
	 */
	private String dir;
	private String agelevel = "";
	private String keyword="";
	private String external="";
	private Nt nt;
	private BroadcastReceiver AdErrorReceiver = null;
	private BroadcastReceiver AdFinishReceiver = null;
	private BroadcastReceiver AdClickReceiver = null;
	private BroadcastReceiver AdChargeReceiver = null;

	/**
	 * Sent to the viewer as the "isdialog" extra. Value 1 also makes sendRequestInterstitial snap
	 * the requested size to the 320x480 grid, and sSPView forces it to 1.
	 */
	private int viewStyle = 1;// 0:다이얼로그 1:전면화면
	/**
	 * Default close-button position, sent as "closePostion". getClosePostion overwrites it
	 * whenever the reply carries a non-blank close_location.
	 */
	private int closePostion = 3;

	/** SSP 지면 먼지 체크 */
	private static boolean isSSP = false;
	/**
	 * Passed to both the SSP and the house parameter builders as the store URL argument.
	 */
	private String storeurl = "";

	public AdInterstitialView(Context context) {
		super(context);
		mContext = context;

		// The worker thread only posts a message. The handler was created on the constructing
		// thread, so common runs on that thread's Looper and not on the worker.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initHandler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * 초기셋팅을 처리하기 위한 핸들러
	 */
	Handler initHandler = new Handler() {
		// Every message, whatever its contents, runs common. This handler is a way to defer setup
		// and carries no data.
		public void dispatchMessage(android.os.Message msg) {
			common(mContext);
		};
	};

	/**
	 * location 정보 처리를 위한 프로세스
	 * 
	 * @param context
	 */
	private void common(Context context) {
		// Location tracing is enabled only when the stored flag is exactly "1". mIsGPSUse is never
		// set back to false here, so a later "0" does not switch it off for this view.
		if (context != null) {

			String locFlag = ShareUtil.getInstance().getIsGPS(context);
			if (locFlag != null && "1".equals(locFlag))
				mIsGPSUse = true;

			/** GPS 데이터 취득 */
			if (mIsGPSUse)
				TraceGPS.GetDeviceLocation(mContext);

			isSSP = false;
		}
	}

	/**
	 * 서비스 호출전 인터넷 연결여부 확인
	 * 
	 * @param fun
	 */
	private void startService(final Callable<Boolean> fun) {
		// When offline, the listener gets -100 and no ad-id or ad-code request is made.
		if (MZUtils.isOnline(getContext())) {

			try {// 광고ID 취득 후 광고 요청
				// The advertising id in result is not used here. The callback only triggers
				// startAD, and a synchronous exception from the lookup still proceeds to startAD
				// so the ad request is not lost.
				ShareUtil.getInstance().getAdvertisingIdForResult(new Handler(), getContext(),
						new ShareUtil.OnAdvertisingIdListener() {
							@Override
							public void onAdvertisingId(String result) {
								startAD(fun);
							}
						});
			} catch (Exception e) {
				startAD(fun);
			}

		} else {
			onFailedToReceive(-100);
		}
	}

	/**
	 * 서비스 종료시 쓰레드 종료 처리
	 */
	public void onDestroy() {
		// Cancels only the in-flight network request held in nt. Broadcast receivers are released
		// separately through finalize_unregReciver.
		ShareUtil.getInstance().version("외부 호출 전면배너 정지");

		if (nt != null)
			nt.cancel(true);
	}

	/**
	 * 광고를 요청하기 위한 프로세스
	 * 
	 * @param fun
	 */
	private void startAD(final Callable<Boolean> fun) {

		// Registers the publisher, media and section codes before any ad request. A timeout is
		// reported as -2000 and any other connection error as -200.
		ShareUtil.getInstance().setAdViewCode(mContext, a_publisher, a_media, a_section, 0,
				"java", new ShareUtil.AdViewCodeCompleteListener() {

					@Override
					public void AdViewCodeError(RequestNTCommon.CONNECTION isConnection) {
						if (isConnection == RequestNTCommon.CONNECTION.TIMEOUT)
							onFailedToReceive(-2000);
						else
							onFailedToReceive(-200);
					}

					@Override
					public void AdViewCodeComplete(boolean checkInterval) {
						try {
							// The interval flag must be stored before fun.call(), because the
							// queued callable reads it through requestShowInterstitial.
							adInterval = checkInterval;
							fun.call();
						} catch (Exception e) {
							adInterval = true;
							e.printStackTrace();
						}
					}

				});

	}

	private void requestShowInterstitial() {
		// A false interval from the ad-code step means the interstitial is not allowed yet, so the
		// listener gets -1000 and no request is sent.
		if (!adInterval) {
			onFailedToReceive(-1000);

		} else {

			requestShow();

		}
	}

	/**
	 * 외부호출 전면배너 시작
	 */
	public void ShowInterstitialView() {

		ShareUtil.getInstance().version("외부 호출 전면배너 시작");
		try {
			// A failed version check and any exception thrown while starting both end in -4000.
			if (ShareUtil.getInstance().versionCheck()) {
				startService(new Callable<Boolean>() {
					public Boolean call() throws Exception {

						requestShowInterstitial();
						return true;
					}
				});

			} else {
				onFailedToReceive(-4000);

			}
		} catch (Exception e) {
			e.printStackTrace();
			MzLog.d(e.getLocalizedMessage());
			onFailedToReceive(-4000);

		}

	}

	private void requestShow() {
		if (MZUtils.isOnline(getContext())) {
			// With an empty publisher code nothing is sent and no listener callback fires.
			// setAdViewCode must have been called beforehand.
			if (!"".equals(a_publisher)) {
				sendRequestInterstitial();

			}
		} else {
			onFailedToReceive(-100);
		}
	}

	/**
	 * 전면배너 리시버들을 해제하는 메소드
	 */
	public void finalize_unregReciver() {

		// Called by the finish and click receivers once the ad ends, so all four receivers are
		// released together.
		if (AdFinishReceiver != null)
			unregisterAdFinishReceiver();

		if (AdErrorReceiver != null)
			unregisterADErrorReceiver();

		if (AdClickReceiver != null)
			unregisterAdClickReceiver();

		if (AdChargeReceiver != null)
			unregisterChargeReceiver();
	}

	/** 로딩바 */
	private Nt.OnProgressbarListener progressbarListener = new Nt.OnProgressbarListener() {

		// Both progress callbacks are empty, so progress events from Nt are ignored.
		@Override
		public void show() {
		}

		@Override
		public void hide() {
		}
	};

	/**
	 * SSP 연동 프로세스
	 */
	private void requestUseSSp() {
		// Runs on the thread that called requestUseSSp, which must have a Looper. msg.obj carries
		// the complete SSP request URL built on the worker thread below.
		Handler requestSSPHandler = new Handler() {
			public void dispatchMessage(android.os.Message msg) {

				nt = new Nt(getContext(), new Handler(), true, false);
				nt.setProgressbarListener(progressbarListener);
				final RequestSSP requestSSP = new RequestSSP(getContext(), String.valueOf(msg.obj), null);
				requestSSP.setConnectionListener(new OnConnectionListener() {

					@Override
					public void onInternetNotSupport(Context context, RequestNTCommon ntCommon, Message msg) {

					}

					@Override
					public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection,
							RequestNTCommon ntCommon, Message msg) {
						if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
							DataNTSSP data = (DataNTSSP) ntCommon.getResult();

							// An SSP error code of "0" means an SSP ad is available. Otherwise the
							// code falls back to the stored house reply: house code "5" (no house
							// ad) gives -700, and any other code shows the house ad.
							if (data.getError_code().equalsIgnoreCase("0"))
								requestDetailSSP(data);
							else if (adbean.getError_code().equalsIgnoreCase("5"))
								onFailedToReceive(-700);
							else
								requestNotSSp(adbean);

						} else {
							// On a failed SSP connection the same fallback applies, decided by the
							// house reply's error code.
							if (adbean.getError_code().equalsIgnoreCase("5"))
								onFailedToReceive(-700);
							else
								requestNotSSp(adbean);

						}

					}
				});
				nt.request(requestSSP);

				super.dispatchMessage(msg);
			}
		};

		// Used only when building the SSP URL throws. In that case the house reply is shown
		// directly.
		Handler requestNonSSPHandler = new Handler() {
			public void dispatchMessage(android.os.Message msg) {
				requestNotSSp(adbean);
				super.dispatchMessage(msg);
			}
		};

		new Thread(new Runnable() {
			public void run() {
				try {
					int w = 0, h = 0;

					float width = DisplayUtil.getScreenWidthInDPs(getContext());
					float height = DisplayUtil.getScreenHeightInDPs(getContext());

					// The size keeps a 2:3 ratio. w comes from nearSize(160, width) and h =
					// (int)(w*1.5). For example w=320 gives h=480.
					w = ShareUtil.getInstance().nearSize(160, width);
					h = (int) (w * 1.5);

					// If the 2:3 height exceeds the screen, the size is recomputed from the height
					// instead. For example, h=240 gives w=(int)(240/1.5)=160.
					if (h > height) {
						h = ShareUtil.getInstance().nearSize(240, height);
						w = (int) (h / 1.5);

					}

					String banner_w = String.valueOf(w);
					String banner_h = String.valueOf(h);
					Message sendMsg = new Message();
					sendMsg.obj = UrlManager.getInstance().urlSSP(getContext())
							+ new ParamManager(getContext()).getParamSSP(mUserAge, mUserMail, mUserAccount, mUserGender,
									a_publisher, a_media, a_section, String.valueOf(media_type), "java",
									banner_w, banner_h, storeurl,agelevel,keyword,external);
					requestSSPHandler.sendMessage(sendMsg);

				} catch (Exception e) {
					MzLog.d("★error" + e.getMessage());
					// Any failure while measuring or building the URL skips SSP and falls back to
					// the house ad.
					requestNonSSPHandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * SSP 연동하는 경우 SSP 값 저장
	 * 
	 * @param data
	 */
	private void requestDetailSSP(final DataNTSSP data) {

		// code_type 0 sends the html body, 2 sends the adm markup, and any other value is treated
		// as an image URL that is downloaded first. The parse throws on a non-numeric value.
		int codetype = Integer.valueOf(data.getCode_type());
		if (0 == codetype) {
			sSPView(data, data.getHtml(), 0);

		} else if (2 == codetype) {
			sSPView(data, data.getAdm(), 2);

		} else {
			final String img_path = data.getImg_path();
			// The file name is the last path segment, so ".../img/ad.png" gives "ad.png". Java's
			// split drops trailing empty parts, so "a/b/" yields "b".
			String[] urlSplit = img_path.split("/");
			final String img_name = urlSplit[urlSplit.length - 1];

			requestImageFileSave(img_path, img_name, new Handler() {
				public void dispatchMessage(android.os.Message msg) {

					// arg1 of 0 from the image save means the file was stored. Any other value
					// reports -3000 and nothing is shown.
					int success = msg.arg1;

					if (success == 0) {

						onFailedToReceive(0);

						// The path uses the dir field from setAdViewCode, which names the same
						// directory that requestImageFileSave creates.
						sSPView(data, dir + "/" + img_name, 1);

					} else {

						onFailedToReceive(-3000);
					}

				};
			});
		}
	}

	/**
	 * SSP가 아닌 경우 데이터 분기 처리
	 * 
	 * @param data
	 */
	private void requestNotSSp(DataNTMutiInter data) {
		// Only the first list entry is used. An empty list reports -700, and an entry with empty
		// or null html reports -3000. Width and height are parsed from strings.
		if (data.getListInterAD().size() > 0) {
			DataMutiInterAD interAD = data.getListInterAD().get(0);

			if (interAD.getHtml() != null && interAD.getHtml().length() > 0)
				startinterstitialView(interAD.getHtml(), Integer.valueOf(interAD.getWidth()),
						Integer.valueOf(interAD.getHeight()), interAD.getBg_color());
			else
				onFailedToReceive(-3000);
		} else {
			onFailedToReceive(-700);
		}

	}

	/**
	 * Maps the house reply to an action. Code "0" goes to SSP only when use_ssp is "1" and ad_type
	 * is "4", otherwise to the house ad. Codes "1" to "4" map to -300, -400, -500 and -600. A code
	 * outside "0" to "5" produces no callback.
	 */
	private OnConnectionListener interConnectionListener = new OnConnectionListener() {

		@Override
		public void onInternetNotSupport(Context context, RequestNTCommon ntCommon, Message msg) {

			onFailedToReceive(-100);

		}

		@Override
		public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection, RequestNTCommon ntCommon,
				Message msg) {
			if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
				/**
				 * 통신 성공
				 */

				DataNTMutiInter data = (DataNTMutiInter) ntCommon.getResult();

				// Stored before branching because requestUseSSp, the launch code and
				// getClosePostion all read this reply later.
				adbean = data;
				if (data.getError_code() != null && data.getError_code().length() > 0) {
					String errorCode = data.getError_code();
					if ("0".equals(errorCode)) {

						String usessp = data.getUse_ssp();
						String adType = data.getAd_type();
						if ("1".equals(usessp) && "4".equals(adType))
							requestUseSSp();
						else
							requestNotSSp(data);

					} else if ("1".equals(errorCode)) {
						onFailedToReceive(-300);

					} else if ("2".equals(errorCode)) {
						onFailedToReceive(-400);

					} else if ("3".equals(errorCode)) {
						onFailedToReceive(-500);

					} else if ("4".equals(errorCode)) {
						onFailedToReceive(-600);

					} else if ("5".equals(errorCode)) {
						/**
						 * 광고 미수신에서 ssp 한번 더 체크
						 */
						String usessp = data.getUse_ssp();
						// On "no house ad", SSP is tried once more if use_ssp is "1". Otherwise
						// the listener gets -700.
						if ("1".equals(usessp))
							requestUseSSp();
						else
							onFailedToReceive(-700);

					}

				} else {
					onFailedToReceive(-200);
				}
			} else {
				// A timeout is reported as -2000 and any other connection failure as -200,
				// matching startAD's codes.
				if (isConnection == RequestNTCommon.CONNECTION.TIMEOUT) {
					/**
					 * 시간초과
					 */
					onFailedToReceive(-2000);

				} else {
					/**
					 * 통신 에러
					 */
					onFailedToReceive(-200);

				}
			}
		}
	};

	/**
	 * 지면의 type을 받아서 과금형인지 성과형인지 판단
	 * 
	 * @param data
	 */
	private void chargeableBannerType(DataNTMutiInter data) {
		// ad_type "4" (compared ignoring case) is reported as not chargeable and any other
		// non-blank type as chargeable. A null or blank type produces no callback.
		String btype = data.getAd_type();
		if (null == btype || btype.length() <= 0)
			return;
		else {
			if (btype.equalsIgnoreCase("4"))
				onChargeableBannerType(false);
			else
				onChargeableBannerType(true);
		}

	}

	private void onChargeableBannerType(boolean chargeable) {
		if (adListener != null)
			adListener.onChargeableBannerType(this, chargeable);

	}

	private void sendRequestInterstitial() {
		// Created on the calling thread, which must have a Looper. The worker thread below only
		// builds the URL and hands it over in msg.obj, and the request itself starts from this
		// handler.
		Handler requestHandler = new Handler() {
			public void dispatchMessage(android.os.Message msg) {

				nt = new Nt(getContext(), new Handler(), true, false);
				nt.setProgressbarListener(progressbarListener);

				RequestMutiInter requestInter = new RequestMutiInter(getContext(), String.valueOf(msg.obj), null);
				requestInter.setConnectionListener(interConnectionListener);

				nt.request(requestInter);

				super.dispatchMessage(msg);
			}
		};

		// Any exception while building the request URL is reported as -200.
		Handler failedReceiveHandler = new Handler() {
			public void dispatchMessage(android.os.Message msg) {
				onFailedToReceive(-200);
				super.dispatchMessage(msg);

			}
		};

		new Thread(new Runnable() {

			public void run() {
				try {

					MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605Interstitial");
					DisplayMetrics disp = getContext().getApplicationContext().getResources().getDisplayMetrics();

					int deviceW = disp.widthPixels;
					int deviceH = disp.heightPixels;
					// By default the requested size is the whole screen in dp.
					String banner_w = String
							.valueOf(DisplayUtil.convertPixelsToDp(getContext(), disp.widthPixels));
					String banner_h = String.valueOf(DisplayUtil.convertPixelsToDp(getContext(),
							disp.heightPixels));

					// In full-screen style, the pixel sizes are first snapped with nearSize
					// against 320 and 480 and only then converted to dp. This path passes pixels
					// to nearSize, where the SSP path passes dp.
					if (getViewStyle() == 1) {
						banner_w = String.valueOf(DisplayUtil.convertPixelsToDp(getContext(),
								ShareUtil.getInstance().nearSize(320, deviceW)));
						banner_h = String.valueOf(DisplayUtil.convertPixelsToDp(getContext(),
								ShareUtil.getInstance().nearSize(480, deviceH)));
					}

					Message sendMsg = new Message();

					sendMsg.obj = UrlManager.getInstance().urlInterstitial(mContext)
							+ new ParamManager(mContext).getParamInterstitial(mUserAge, mUserMail, mUserAccount,
									mUserGender, a_publisher, a_media, a_section, "java", banner_w,
									banner_h, false, storeurl,agelevel,keyword,external);
					requestHandler.sendMessage(sendMsg);

				} catch (Exception e) {
					e.printStackTrace();
					failedReceiveHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * 광고미수신시 처리작업 메소드
	 * 
	 * @param errorCode
	 */
	private void onFailedToReceive(int errorCode) {
		// Without a listener, failures and other results routed here are only logged.
		if (adListener != null) {
			adListener.onFailedToReceive(this, errorCode);
		} else {
			Log.e("ADSDK", "mADListner is null");
		}
	}

	/*----------------------------------------------------------------------------------------
	 * 전면광고 종료리시버 관련 메소드
	 *---------------------------------------------------------------------------------------*/
	private void registerAdFinishReceiver() {
		// Removes any receiver left from an earlier launch first, so repeated shows do not stack
		// duplicate registrations.
		unregisterAdFinishReceiver();

		IntentFilter filter = new IntentFilter("com.dorretec.android.action.FINISH");
		AdFinishReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// A missing extra defaults to 1. Only 0 (a normal close) notifies onInterClose,
				// and both cases release all receivers.
				int errorType = intent.getIntExtra("adfinish_value", 1); // 0:정상종료
																			// 1:onDestroy종료
				switch (errorType) {
				case 0:
					MzLog.d("close event");
					onInterClose();
					break;
				case 1:
					MzLog.d("ONDESTROY event");
					break;
				}

				finalize_unregReciver();

			}
		};
		try {
			// If registration throws, the field is cleared through the unregister path so later
			// checks do not treat it as registered.
			registerAppReceiver(AdFinishReceiver, filter);
		} catch (Exception e) {
			unregisterAdFinishReceiver();
		}
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33, the receiver is registered as not exported, so broadcasts from other apps
		// cannot reach it. Older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			mContext.registerReceiver(receiver, filter);
	}

	private void unregisterAdFinishReceiver() {
		if (AdFinishReceiver != null) {
			try {
				MzLog.d("AdFinishReceiver 제거");
				// The field is cleared only after a successful unregister. If unregistering
				// throws, the reference stays set.
				mContext.unregisterReceiver(AdFinishReceiver);
				AdFinishReceiver = null;
			} catch (IllegalArgumentException e) {
			} catch (Exception e) {
			}
		}
	}

	/*----------------------------------------------------------------------------------------
	 * 전면광고 클릭시 관련 메소드
	 *---------------------------------------------------------------------------------------*/
	private void registerAdClickReceiver() {
		unregisterAdClickReceiver();

		IntentFilter filter = new IntentFilter("com.dorretec.android.action.ADCLICK");
		AdClickReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// A click notifies the listener, then releases every receiver, so no close event
				// follows for this ad.
				onAdClick();
				finalize_unregReciver();
			}
		};
		try {
			registerAppReceiver(AdClickReceiver, filter);
		} catch (Exception e) {
			unregisterAdClickReceiver();
		}
	}

	private void unregisterAdClickReceiver() {
		if (AdClickReceiver != null) {
			try {
				MzLog.d("AdClickReceiver 제거");
				mContext.unregisterReceiver(AdClickReceiver);
				AdClickReceiver = null;
			} catch (IllegalArgumentException e) {
			} catch (Exception e) {
			}
		}
	}

	/*----------------------------------------------------------------------------------------
	 * 에러 리시버 관련 메소드
	 OnFailedToReceive
	 *---------------------------------------------------------------------------------------*/
	private void registerADErrorReceiver() {
		unregisterADErrorReceiver();

		IntentFilter filter = new IntentFilter("com.dorretec.android.action.ADERROR");
		AdErrorReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// A missing extra defaults to -800. Code 0 keeps the finish and click receivers
				// registered, any other code removes them, and in every case the code is forwarded
				// to onFailedToReceive.
				int errorType = intent.getIntExtra("aderror_type", -800);

				switch (errorType) {
				case 0:
					break;
				default:
					unregisterAdFinishReceiver();
					unregisterAdClickReceiver();
					break;
				}
				onFailedToReceive(errorType);
			}
		};
		try {
			registerAppReceiver(AdErrorReceiver, filter);
		} catch (Exception e) {
			unregisterADErrorReceiver();
		}
	}

	private void unregisterADErrorReceiver() {
		if (AdErrorReceiver != null) {
			try {
				MzLog.d("AdErrorReceiver 제거");
				mContext.unregisterReceiver(AdErrorReceiver);
				AdErrorReceiver = null;
			} catch (IllegalArgumentException e) {
			} catch (Exception e) {
			}
		}

	}

	/*----------------------------------------------------------------------------------------
	 * 호출된 전면배너가 과금형인지 아닌지 판단 리시버 메소드
	 *---------------------------------------------------------------------------------------*/
	private void registerChargeReceiver() {
		unregisterChargeReceiver();

		IntentFilter filter = new IntentFilter("com.dorretec.android.action.CHARGEABLE");
		AdChargeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// SSP ads are always reported as chargeable. House ads are judged from the stored
				// reply's ad_type. This receiver is one-shot and removes only itself.
				if (isSSP)
					onChargeableBannerType(true);
				else
					chargeableBannerType(adbean);

				unregisterChargeReceiver();

			}
		};
		try {
			registerAppReceiver(AdChargeReceiver, filter);
		} catch (Exception e) {
			unregisterChargeReceiver();
		}
	}

	private void unregisterChargeReceiver() {
		if (AdChargeReceiver != null) {
			try {
				MzLog.d("AdChargeReceiver 제거");
				mContext.unregisterReceiver(AdChargeReceiver);
				AdChargeReceiver = null;
			} catch (IllegalArgumentException e) {
			} catch (Exception e) {
			}
		}
	}

	public int getMedia_type() {
		return media_type;
	}

	/**
	 * SSP를 사용하지 않는 경우 인터스티셜 호출
	 * 
	 * @param viewinfo
	 * @param w
	 * @param h
	 */
	private void startinterstitialView(final String viewinfo, final int w, final int h, final String bgColor) {
		// All four receivers are registered before the activity starts, so broadcasts sent from it
		// are not missed. isSSP is cleared so the charge receiver judges the house reply.
		registerADErrorReceiver();
		registerAdFinishReceiver();
		registerAdClickReceiver();
		registerChargeReceiver();

		isSSP = false;

		new Thread(new Runnable() {

			@Override
			public void run() {

				// The intent is built on a worker thread. startActivity is called from there too,
				// which is why requestInterstitialView adds FLAG_ACTIVITY_NEW_TASK.
				Intent intent = new Intent(getContext(), InterstitialView.class);
				intent.putExtra("used_ssp", false);
				intent.putExtra("width", w);
				intent.putExtra("height", h);

				// Optional extras are added only when non-blank. The verification list is added
				// only when isomsdk is nonzero and the list is not empty.
				if (adbean.getProduct_attr() != null && adbean.getProduct_attr().trim().length()> 0)
					intent.putExtra("product_attr", adbean.getProduct_attr());
				
					if (bgColor != null && bgColor.trim().length() > 0)
						intent.putExtra("bgcolor", bgColor);

					DataMutiInterAD interAD = adbean.getListInterAD().get(0);
					if(interAD.getIsomsdk()!=0 && interAD.getVerificationSize()>0){
						intent.putParcelableArrayListExtra("verification", interAD.getVerificationList());
					}
					
					intent.putExtra("viewability_time", interAD.getViewability_time());
					intent.putExtra("viewability_api", interAD.getViewability_imp_api());
						
				requestInterstitialView(intent, viewinfo);
			}
		}).start();
	}

	/**
	 * SSP 값이 있는 경우 SSP 연동을 위해 실행하는 메소드
	 * 
	 * @param data
	 * @param viewinfo
	 * @param mediatype
	 */
	private void sSPView(final DataNTSSP data, final String viewinfo, final int mediatype) {
		// Same receiver setup as the house path. isSSP is set so the charge receiver reports the
		// ad as chargeable, and the style is forced to full screen below.
		registerADErrorReceiver();
		registerAdFinishReceiver();
		registerAdClickReceiver();
		registerChargeReceiver();

		isSSP = true;
		new Thread(new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent(getContext(), InterstitialView.class);
				intent.putExtra("used_ssp", true);
				intent.putExtra("sspimp", data.getSsp_imp());
				intent.putExtra("dspimp", data.getDsp_imp());
				intent.putExtra("landingurl", data.getLanding_url());
				intent.putExtra("dspclick", data.getDsp_click());
				intent.putExtra("sspclick", data.getSsp_click());
				intent.putExtra("chksspclick", data.getChk_ssp_click());
				intent.putExtra("mediatype", mediatype);

				// SSP width and height arrive as strings and are parsed to ints for the viewer.
				intent.putExtra("width", Integer.valueOf(data.getWidth()));
				intent.putExtra("height", Integer.valueOf(data.getHeight()));

				if (data.getAd_pd_attr() != null && data.getAd_pd_attr().trim().length()> 0)
					intent.putExtra("product_attr", data.getAd_pd_attr()); 
				
					if (data.getBg_color() != null && data.getBg_color().trim().length() > 0)
						intent.putExtra("bgcolor", data.getBg_color());
					
					setViewStyle(1);
					requestInterstitialView(intent, viewinfo);
			}
		}).start();
	}

	/**
	 * 전면배너 뷰 생성 메소드
	 * 
	 * @param intent
	 * @param viewinfo
	 */
	private void requestInterstitialView(Intent intent, String viewinfo) {
		// getClosePostion and the logo and response-time extras read the stored house reply, so
		// adbean must already be set on both the house and the SSP paths.
		intent.putExtra("closePostion", getClosePostion());
		intent.putExtra("logoposition", adbean.getLogo_location());

		if (adbean.getResponse_time() != null && adbean.getResponse_time().trim().length() > 0)
			intent.putExtra("response_time", Integer.valueOf(adbean.getResponse_time()));

		intent.putExtra("viewinfo", viewinfo);
		intent.putExtra("isdialog", getViewStyle());

		// NEW_TASK allows launching from a non-Activity context. SINGLE_TOP together with
		// CLEAR_TOP reuses an existing viewer instance instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		mContext.startActivity(intent);
	}

	public String getUUIDKey() {
		// Returns a new random UUID on each call and stores nothing.
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	/**
	 * The codes are set synchronously. Only the cache directory is built and created on a worker
	 * thread, so dir may still be unset right after this returns.
	 */
	public void setAdViewCode(String publisher, String media, String section) {
		a_publisher = publisher;
		a_media = media;
		a_section = section;

		new Thread(new Runnable() {

			@Override
			public void run() {
				dir = getContext().getFilesDir().getAbsolutePath() + "/" + MEZZO_DIRECTORY + a_publisher + "/"
						+ a_media + "/" + a_section + "/inter/" + MEZZO_IMAGE;
				File appdir = new File(dir);

				if (!appdir.exists()) {
					appdir.mkdirs();
				}

			}
		}).start();
	}

	public void setAdListener(AdListener mal) {
		// A null listener is ignored and the previous one is kept.
		if (mal != null) {
			adListener = mal;
		}
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public String getUserAge() {
		return mUserAge;
	}

	public void setUserAge(String mUserAge) {
		this.mUserAge = mUserAge;
	}

	public String getUserGender() {
		return mUserGender;
	}

	public void setUserGender(String mUserGender) {
		this.mUserGender = mUserGender;
	}

	public void setAccount(String b) {
		mUserAccount = b;
	}

	public void setEmail(String b) {
		mUserMail = b;
	}

	public void setLoaction(final boolean b) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Stores "1" for true and "0" for false on a worker thread, so the saved value may
				// not be visible immediately after the call.
				String flag = b ? "1" : "0";
				ShareUtil.getInstance().savePreferences(mContext, "Loaction",
						"Loaction", flag);

			}
		}).start();
	}

	public void setPakageInfo(final boolean b) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Same "1"/"0" encoding, saved asynchronously under its own preference key.
				String flag = b ? "1" : "0";
				ShareUtil.getInstance().savePreferences(mContext, "Pakage",
						"Pakage", flag);

			}
		}).start();

	}

	public String getAccount() {
		return mUserAccount;
	}

	public String getMail() {
		return mUserMail;
	}

	private void requestImageFileSave(final String filePath, final String fileName, final Handler handler) {

		// If either string fails stringCheck, nothing is saved and the handler never receives a
		// message, so no callback follows.
		if (ShareUtil.getInstance().stringCheck(filePath) && ShareUtil.getInstance().stringCheck(fileName)) {

			final String dir = getContext().getFilesDir().getAbsolutePath() + "/" + MEZZO_DIRECTORY + a_publisher
					+ "/" + a_media + "/" + a_section + "/inter/" + MEZZO_IMAGE;
			// The directory is created on the calling thread before the download starts, so the
			// save on the worker thread has a target.
			File appdir = new File(dir);

			if (!appdir.exists()) {
				appdir.mkdirs();
			}
			new Thread(new Runnable() {

				@Override
				public void run() {

					// The SSP answer has no end time and the house ad list may be empty (the "no
					// house ad, use SSP" answer), so "" is passed: ImageFileSave keeps the file 7 days.
					MZUtils.ImageFileSave(getContext(), filePath, fileName, handler, dir, "");

				}
			}).start();
		}

	}

	public int getViewStyle() {
		return viewStyle;
	}

	public void setViewStyle(int viewStyle) {
		this.viewStyle = viewStyle;
	}

	public int getClosePostion() {

		// A non-blank close_location overrides and is stored in the field. Otherwise the last
		// stored value is returned, starting at 3. A non-numeric value throws from parseInt.
		if (adbean.getClose_location() != null && adbean.getClose_location().trim().length() > 0)
			closePostion = Integer.parseInt(adbean.getClose_location());
		return closePostion;
	}

	private void onInterClose() {
		// Close events reach the listener only when one is set. Otherwise they are dropped
		// silently.
		if (getAdListener() != null) {
			getAdListener().onInterClose(this);
		}
	}

	private void onAdClick() {
		onFailedToReceive(3);
		if (getAdListener() != null) {
			getAdListener().onAdClick(this);
		}
	}

	public String getStoreurl() {
		return storeurl;
	}

	/**
	 * Must be set before ShowInterstitialView, since both request builders read it while building
	 * the URL.
	 */
	public void setStoreurl(String storeurl) {
		this.storeurl = storeurl;
	}
	/**
	 * Description : 유저 연령대.
	 * @param agelevel
	 */
	public void setUserAgeLevel(String agelevel){
		// Like keyword and external, this value is passed to both the SSP and the house parameter
		// builders on the next request.
		this.agelevel= agelevel;
		
	}
	/**
	 * Description : 광고 요청시 함께 전달되는 키워드.
	 * @param keyword
	 */
	public void setKeyword(String keyword){
		// Read when the next request URL is built, so a change affects only later requests.
		this.keyword = keyword;
	}
	/**
	 * Description : 광고 요청시 함께 전달되는 external 값.
	 * @param external
	 */
	public void setExternal(String external){
		// Read when the next request URL is built, so a change affects only later requests.
		this.external = external;
	}
	
	
}
