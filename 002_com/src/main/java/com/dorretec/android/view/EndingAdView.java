/*
 * Loads an ending banner ad into this RelativeLayout and reports each outcome to an AdListener.
 * startEndingAdView checks the network and registers the publisher/media/section codes, then
 * requests an ending ad. The reply leads either to an SSP request or to the directly served ad,
 * which is shown as a cached image or as HTML in a WebView that races a timeout. Handlers made on
 * the view's thread bring results back from worker threads. Tracking URLs are sent through Nt
 * without waiting, and success reaches the listener as code 0 through onFailedToReceive.
 */
package com.dorretec.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ParcelHelper;
import com.dorretec.android.share.ShareUtil;
import com.mz.common.MZBtnUtils;
import com.mz.common.MZUtils;
import com.mz.common.MzLog;
import com.mz.common.TraceGPS;
import com.mz.common.listener.AdListener;
import com.mz.common.network.Nt;
import com.mz.common.network.data.DataEndAD;
import com.mz.common.network.data.DataNTEnd;
import com.mz.common.network.data.DataNTSSP;
import com.mz.common.network.request.OnConnectionListener;
import com.mz.common.network.request.RequestEnd;
import com.mz.common.network.request.RequestNTCommon;
import com.mz.common.network.request.RequestSSP;
import com.mz.common.network.request.RequestSimple;
import com.mz.common.om.OMBanner_Native;
import com.mz.common.om.OMBanner_Webview;
import com.mz.common.om.OMCommon;
import com.mz.common.ui.UILoad;
import com.mz.common.utils.Viewability;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * ClickableViewAccessibility is suppressed because onTouchEvent opens the landing page on
 * ACTION_UP itself and never calls performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class EndingAdView extends RelativeLayout implements AdInfoKey, InterBannerKey {

    /**
     * Set in common(). Used for file paths, SharedPreferences, network requests and for starting
     * activities with FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;

    private String mUserAge = "";
    private String mUserGender = "";

    /**
     * Holds the SendRequest runnable that Initalize posts on mHandler. Each new call to Initalize
     * replaces it.
     */
    private Runnable mRunnable = null;
    Handler mHandler = new Handler();

    /**
     * EndOperator and EndSSPOperator post here so that showEndingAdView starts from this handler's
     * thread, not from the download thread.
     */
    private Handler SendMsghandler = new Handler();

    /**
     * Together with MEZZO_IMAGE this builds the image cache folder CANONICAL_PATH +
     * MEZZO_DIRECTORY + publisher/media/section + "/ending/" + MEZZO_IMAGE. For codes p1, m1 and
     * s1 that is <files> + MEZZO_DIRECTORY + "p1/m1/s1/ending/" + MEZZO_IMAGE.
     */
    private final String MEZZO_DIRECTORY = "/mezzo/";
    private final String MEZZO_IMAGE = "image";

    /**
     * Chunk size for copy() and for the buffered streams in ImageFileSave.
     */
    private final int IO_BUFFER_SIZE = 4096;

    /**
     * Stays empty until the worker thread in common() sets it from getFilesDir(). Until then,
     * every path built from it starts at the folder constant.
     */
    private String CANONICAL_PATH = "";

    private String mUserAccount = "";
    private String mUserMail = "";
    private String storeurl = "";

    /**
     * Sent as the age-level parameter of both ad requests. It keeps "-1" unless setUserAgeLevel
     * replaces it.
     */
    private String agelevel = "-1";
    private String keyword = "";
    private String external = "";

    /**
     * requestNotSSp reads this value. With 1 it accepts an image ad, or HTML when img_path
     * contains "html"; with 0 it accepts only HTML. With 1, onTouchEvent also handles the click.
     * It comes from a constructor or XML and defaults to 0.
     */
    public int media_type = 0;

    /**
     * ImageFileSave sets this to true when a download or save throws. While it is true,
     * onTouchEvent consumes ACTION_UP without opening anything.
     */
    private boolean isErrorState = false;

    /**
     * Holds the last ending-ad response stored by endConnectionListener. Most display, click and
     * viewability paths read its first DataEndAD.
     */
    private DataNTEnd adbean;

    /**
     * Comes from AdViewCodeComplete. When it is false, startEndingAdViewHandler reports -1000 and
     * requests no ad.
     */
    boolean adInterval = true;


    /**
     * Stays null until setAdListener receives a listener that is not null. Until then,
     * onFailedToReceive only logs.
     */
    private AdListener mAdListener = null;

    /**
     * Written by the decode thread in showEndingAdView and read by showEndingViewHandler after
     * that thread posts to it.
     */
    private Bitmap mAdBitmap = null;
    /**
     * setSize creates a new one each time Initalize runs. Image ads are drawn as its background,
     * and omImpression uses it for native OM sessions.
     */
    private RelativeLayout mBaseLayout;
    private ParcelHelper parcel = null;

    private WebView myWebView;

    /**
     * Used by createWebView and postFailedToReceive to move work onto the thread that built this
     * view.
     */
    private Handler handler = new Handler();

    // adview_code 받을 값
    private String a_publisher = "";
    private String a_media = "";
    private String a_section = "";

    /**
     * Set to "java" by the code-only constructors and to "html" by the XML constructor. It is sent
     * as a request parameter and passed to setAdViewCode.
     */
    private String codeType;
    /**
     * This field is static, so every instance shares it. requestDetailSSP sets it to "y" and
     * requestNotSSp sets it to "n". Touch, WebView loading and the impression paths read it to
     * tell SSP content from direct ads.
     */
    private static String CURRENTSSP = "n";
    /**
     * Holds the SSP response now on screen. SendRequest clears it before each new ending request,
     * and sspLanding and onTouchEvent read it.
     */
    private DataNTSSP currentSSPData;

    /**
     * Set to true while a landing page is opening, so that onDestroy leaves the last Nt request
     * running. It goes back to false when the activity fails to start and in onDestroy.
     */
    private boolean isLandingGo = false;

    /**
     * Static key of the last SSP click report sent. requestSSPClick skips a report whose
     * i_request_key matches it. common() resets it to "" for each new instance.
     */
    public static String SAVEREQUESTKEY = "";

    /**
     * WebView load timeout in milliseconds. onPageStarted replaces it with the response's
     * response_time when that value is present.
     */
    private int webloading_timeout = 3000;

    public String uudi_key = "";
    private ImageView btn_logo;
    private UILoad uiLoad;
    /**
     * Logo slot from 1 to 8, taken from logo_location in the ending response. logoPos maps any
     * other value to top-right.
     */
    private int logoPostion = 1;

    /**
     * Only when this is true does timeoutCheck report success. The timeout runnable sets it to
     * false after it removes the WebView.
     */
    public boolean isCreate = true;

    // banner size
    private int banner_w = 0;
    private int banner_h = 0;

    /**
     * Both values go into the SSP and ending request URLs as strings. Call this before
     * startEndingAdView; otherwise 0 and 0 are sent.
     */
    public void setBannerSize(int w, int h) {
        this.banner_w = w;
        this.banner_h = h;
    }

    /**
     * Set to true once an ad has been displayed. It gates the viewability impression report and
     * visibleCheck.
     */
    private boolean isVisible = false;

    /**
     * Created as OMBanner_Webview or OMBanner_Native when the ad's isomsdk is not 0. It then
     * controls when the image or HTML is loaded and starts the impression session.
     */
    private OMCommon omBanner;
    private Viewability viewability;

    /**
     * Shared setup for every constructor. It also clears the static SAVEREQUESTKEY, so each new
     * view can send an SSP click again.
     */
    private void common(Context context) {
        isCreate = true;
        this.mContext = context;
        SAVEREQUESTKEY = "";
        uiLoad = new UILoad();

        // This Handler is built on the constructing thread, so TraceGPS.GetDeviceLocation runs
        // there. It runs only when the stored GPS flag equals "1".
        Handler deviceLocationHandler = new Handler() {
            // Called when a new message is received
            @Override
            public void dispatchMessage(Message msg) {
                String locFlag = String.valueOf(msg.obj);
                if (locFlag != null && "1".equals(locFlag)) {
                    TraceGPS.GetDeviceLocation(mContext);
                }
                super.dispatchMessage(msg);
            }
        };

        // The files directory and the GPS flag are read off the constructing thread, and the
        // result is sent back through deviceLocationHandler.
        new Thread(new Runnable() {
            public void run() {
                try {
                    CANONICAL_PATH = mContext.getFilesDir().getCanonicalPath();
                    Message sendMsg = new Message();
                    String isGPS = ShareUtil.getInstance().getIsGPS(mContext);
                    sendMsg.obj = isGPS;
                    deviceLocationHandler.sendMessage(sendMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * constructor
     *
     * @param context
     */
    public EndingAdView(Context context) {
        // Code-only constructor with media_type left at 0, which means HTML ads only.
        super(context);
        codeType = "java";
        common(context);
    }

    /**
     * media type 지정 constructor
     *
     * @param context
     * @param mediatype
     */
    public EndingAdView(Context context, int mediatype) {
        super(context);

        // mediatype picks the ad form that requestNotSSp accepts: 1 for image or HTML, 0 for HTML
        // only.
        media_type = mediatype;
        codeType = "java";
        common(context);
    }

    /**
     * 기본
     *
     * @param context
     * @param attrs
     */
    public EndingAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated views use codeType "html" and read their codes from XML attributes.
        codeType = "html";
        common(context);

        try {
            // The styleable array and its indexes are found by name through ParcelHelper using the
            // string below. An exception here is only printed, and the codes stay "".
            parcel = new ParcelHelper("", mContext);
            String parcelable = "com_dorretec_android_view_EndingAdView";
            if (attrs != null) {
                int[] parcel_mediacode = parcel.getStyleableArray(parcelable);
                TypedArray ta = getContext().obtainStyledAttributes(attrs, parcel_mediacode, 0, 0);
                // Publisher / Media / Section Code 설정
                a_publisher = ta.getString(parcel.getStyleableId(parcelable, "pCode"));
                a_media = ta.getString(parcel.getStyleableId(parcelable, "mCode"));
                a_section = ta.getString(parcel.getStyleableId(parcelable, "sCode"));
                media_type = ta.getInt(parcel.getStyleableId(parcelable, "media_Type"), 0);
                storeurl = ta.getString(parcel.getStyleableId(parcelable, "store_url"));
                ta.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 함수명    : startEndingAdView<br/>
     * 기능    : 외부호출 시작시 작동<br/>
     */
    public void startEndingAdView() {
        // Clears the landing flag, any pending WebView timeout and visibility from an earlier ad
        // before the new request chain starts.
        isLandingGo = false;
        timeoutHandlerRemove();
        isVisible = false;
        ShareUtil.getInstance().version("외부 호출 종료배너 시작");
        // When offline, the listener gets -100 at once and nothing is requested.
        if (MZUtils.isOnline(getContext()) == true) {
            // Code registration starts only after the advertising ID lookup calls back.
            ShareUtil.getInstance().getAdvertisingIdForResult(new Handler(), getContext(),
                    new ShareUtil.OnAdvertisingIdListener() {
                        @Override
                        public void onAdvertisingId(String advertisingId) {
                            ShareUtil.getInstance()
                                    .setAdViewCode(mContext, a_publisher, a_media, a_section,
                                            media_type, codeType,
                                            new ShareUtil.AdViewCodeCompleteListener() {
                                                /**
                                                 * adview code 가 셋팅이 오류가 있을경우
                                                 */
                                                @Override
                                                public void AdViewCodeError(RequestNTCommon.CONNECTION isConnection) {
                                                    // A timeout while registering codes is reported as
                                                    // -2000; any other failure is reported as -200.
                                                    if (isConnection == RequestNTCommon.CONNECTION.TIMEOUT) {
                                                        onFailedToReceive(-2000);
                                                    } else {
                                                        onFailedToReceive(-200);
                                                    }
                                                }

                                                /**
                                                 * adview code가 성공적으로 셋팅이 되었을 경우
                                                 */
                                                @Override
                                                public void AdViewCodeComplete(
                                                        boolean ck_interval) {
                                                    // The interval result is stored before the handler
                                                    // message so that startEndingAdViewHandler can check
                                                    // it.
                                                    adInterval = ck_interval;
                                                    requestStartEndingAdView();

                                                }
                                            });
                        }
                    });

        } else {
            onFailedToReceive(-100);
        }
    }

    private void requestStartEndingAdView() {
        // Goes through a Handler so that Initalize runs on startEndingAdViewHandler's thread
        // rather than inside the ShareUtil callback.
        startEndingAdViewHandler.sendEmptyMessage(0);
    }

    /**
     * Built on the constructing thread. It refuses the request with -1000 when the interval check
     * failed, and otherwise starts Initalize with the current media_type.
     */
    Handler startEndingAdViewHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (adInterval == false) {
                onFailedToReceive(-1000);
                return;
            }
            Initalize(media_type);
        }
    };

    /**
     * 함수명    : setLoaction<br/>
     * 기능    : 위치정보 전송에 대한 값을 셋팅한다.<br/>
     *
     * @param b
     */
    public void setLoaction(final boolean b) {
        // Stores "1" or "0" under key "Loaction" on a worker thread, so the value may not be saved
        // yet when this method returns.
        new Thread(new Runnable() {
            public void run() {
                String flag = "";
                if (b) {
                    flag = "1";
                } else {
                    flag = "0";
                }
                ShareUtil.getInstance().savePreferences(mContext, "Loaction",
                        "Loaction", flag);
            }
        }, "setLoaction").start();
    }

    /**
     * 함수명    : setPakageInfo<br/>
     * 기능    : 설치 pakage 정보를 전송할지 여부에 정보를 셋팅한다.<br/>
     *
     * @param b
     */
    public void setPakageInfo(final boolean b) {
        // Stores "1" or "0" under key "Pakage" on a worker thread, in the same way as setLoaction.
        new Thread(new Runnable() {
            public void run() {
                String flag = "";
                if (b) {
                    flag = "1";
                } else {
                    flag = "0";
                }
                ShareUtil.getInstance().savePreferences(mContext, "Pakage",
                        "Pakage", flag);
            }
        }, "setPakageInfo").start();
    }


    @Override
    protected void onAttachedToWindow() {
        MzLog.d("onAttachedToWindow : ");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        MzLog.d("onDetachedFromWindow : ");
        // Removes a WebView timeout that is still pending, so its -900 failure cannot fire after
        // the view leaves the window.
        timeoutHandlerRemove();
        super.onDetachedFromWindow();
    }

    /**
     * 함수명    : setAdListener<br/>
     * 기능    : 광고받은 상태를 응용단에서 받아서 처리할수 있도록 listener 세팅<br/>
     *
     * @param mal
     */
    public void setAdListener(AdListener mal) {
        // A null argument is ignored, so an earlier listener cannot be cleared this way.
        if (mal != null) {
            mAdListener = mal;
        }
    }

    /**
     * Checks the network again because the chain from startEndingAdView is asynchronous. Each call
     * adds a fresh base layout and drops the previous viewability tracker before the request.
     */
    private void Initalize(final int type) {
        if (MZUtils.isOnline(mContext) == true) {
            setSize();
            MzLog.d("Initalize");
            if (viewability != null) {
                viewability.destroy();
                viewability = null;
            }
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    SendRequest(type);
                }
            };
            // Posting with a 1 ms delay makes SendRequest run on mHandler's thread after the
            // current message has finished.
            mHandler.postDelayed(mRunnable, 1);
        } else {
            onFailedToReceive(-100);
        }
    }

    /**
     * 함수명    : onFailedToReceive<br/>
     * 기능    : 광고 로드 결과 코드를 리스너로 반환<br/>
     *
     * @param errorCode
     */
    private void onFailedToReceive(int errorCode) {
        // This single path carries every result code: 0 for a displayed ad, 3 just before a click,
        // and negative values for failures.
        progressBar(GONE);
        MzLog.d("onFailedToReceive : " + errorCode);
        // Any code other than 0, click code 3 included, destroys the viewability tracker.
        if (errorCode != 0) {
            if (viewability != null) {
                viewability.destroy();
                viewability = null;
            }
        }
        if (mAdListener != null) {
            mAdListener.onFailedToReceive(this, errorCode);
        } else {
            Log.e("ADSDK", "mAdListner is null");
        }
    }

    /**
     * Does nothing unless both the URL and the file name pass stringCheck. The logo button is
     * created on the calling thread, and the download and save happen on a worker thread.
     */
    private void requestImageFileSave(final String filePath, final String fileName) {
        if (ShareUtil.getInstance().stringCheck(filePath) && ShareUtil.getInstance().stringCheck(fileName)) {
            createLogoBtn(this);
            // save ad image file
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageFileSave(filePath, fileName, false);
                }
            }).start();
        }
    }

    /**
     * 함수명    : requestSSPImageFileSave<br/>
     * 기능    : sspimage 사용시<br/>
     */
    private void requestSSPImageFileSave(final DataNTSSP data) {
        // The cache file name is the last path segment of img_path. For example, "img/ad.png"
        // split on "/" gives ["img", "ad.png"], so the name is "ad.png".
        if (data != null && ShareUtil.getInstance().stringCheck(data.getImg_path())) {
            // save ad image file
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String img_path = data.getImg_path();
                    String[] urlSplit = img_path.split("/");
                    String img_name = urlSplit[urlSplit.length - 1];
                    ImageFileSave(data.getImg_path(), img_name, true);
                }
            }).start();
        }
    }

    /**
     * Empty show and hide callbacks, so the Nt requests made here show no progress UI.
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
     * 함수명    : requestDetailSSP<br/>
     * 기능    : 이미지이면 직접 로딩 아닐때는 웹뷰로 전달<br/>
     *
     * @param data
     */
    private void requestDetailSSP(final DataNTSSP data) {
        // Marks SSP mode before dispatching so that LoadingURL, onTouchEvent and the click reports
        // treat this content as SSP.
        currentSSPData = data;
        CURRENTSSP = "y";
        // Code type 0 carries HTML markup, 2 carries ad markup in adm, and any other value is
        // treated as an image at img_path.
        int codetype = Integer.valueOf(data.getCode_type());
        if (0 == codetype) {// html
            createWebView(data.getHtml());
        } else if (2 == codetype) {// adm
            createWebView(data.getAdm());
        } else {// 그외
            if (data.getImg_path() == null || "".equals(data.getImg_path())) {
                // error
            } else {
                // For image SSP ads, the SSP and DSP impression URLs are sent as soon as the
                // download starts, each only when it is present.
                requestSSPImageFileSave(data);
                if (data.getSsp_imp() != null && !"".equals(data.getSsp_imp())) {
                    Message message = new Message();
                    message.obj = "Ssp_imp";
                    simpleServerapi(data.getSsp_imp(), message);
                }
                if (data.getDsp_imp() != null && !"".equals(data.getDsp_imp())) {
                    Message message = new Message();
                    message.obj = "Dsp_imp";
                    simpleServerapi(data.getDsp_imp(), message);
                }
            }
        }
    }

    /**
     * Serves the directly booked ad. Only the first entry of the list is used, and only
     * product_attr values 2, 3 and 4 are accepted; any other value gives -3000.
     */
    private void requestNotSSp() {
        CURRENTSSP = "n";
        // An empty ad list means there is no ad, reported as -700.
        if (adbean.getListEndAD().size() > 0) {
            // 캠페인상품일때 예외처리 시작
            if ("2".equals(adbean.getProduct_attr())
                    || "3".equals(adbean.getProduct_attr())
                    || "4".equals(adbean.getProduct_attr())) {
                final DataEndAD ad = adbean.getListEndAD().get(0);
                // viewability_time
                if (ad.getViewability_time() > 0) {
                    viewability = new Viewability(mContext);
                    viewability.setImpressionCheckTime(ad.getViewability_time());
                    viewability.setViewAbleListener(new Viewability.ViewAbleListener() {

                        @Override
                        public void visible(int percent) {
                        }

                        @Override
                        public void impression() {
                            MzLog.d("------------------> IMP CALL");
                            if (isVisible) {
                                requestViewability(ad, "Viewability imp");
                            }

                        }

                        @Override
                        public void hide() {
                            MzLog.d("visible hide");

                        }
                    });

                }
                // 캠페인상품 예외처리 끝
                if (media_type == 1) {

                    // With media_type 1, an img_path that contains "html" sends the ad's HTML to a
                    // WebView; otherwise both img_path and img_name must be non-empty for the
                    // image route.
                    if (ad.getImg_path() != null && ad.getImg_path().contains("html")) {
                        if (ad.getIsomsdk() != 0) {
                            omBanner = new OMBanner_Webview(mContext);
                        }
                        createWebView(ad.getHtml());
                    } else {
                        // image
                        if (ad.getImg_path() != null && ad.getImg_path().length() > 0 && ad
                                .getImg_name() != null && ad.getImg_name().length() > 0) {
                            if (ad.getIsomsdk() != 0) {
                                omBanner = new OMBanner_Native(mContext);
                            }
                            if (omBanner != null) {
                                // With OM enabled, the image download and the impression report
                                // wait until the OM request calls back. After that, the OM session
                                // starts on the base layout.
                                omBanner.setRequestListener(new OMCommon.RequestListener() {
                                    @Override
                                    public void reqeust(int result) {
                                        requestImageFileSave(ad.getImg_path(), ad.getImg_name());
                                        SendInfoToServer(ad.getImpression_api());
                                        omImpression(mBaseLayout);
                                    }
                                });
                                // Ends any OM session still open from an earlier ad before the new
                                // request begins.
                                if (omBanner != null) {
                                    omBanner.sessionFinish();
                                }
                                omBanner.request();

                            } else {
                                // Without OM, the impression URL is sent as soon as the download
                                // starts, before the image is shown.
                                requestImageFileSave(ad.getImg_path(), ad.getImg_name());
                                SendInfoToServer(ad.getImpression_api());

                            }

                        } else {
                            // error
                            onFailedToReceive(-3000);
                        }
                    }


                } else if (media_type == 0) {
                    // With media_type 0, only HTML content is accepted; a missing or empty HTML
                    // value is reported as -3000.
                    if (ad.getHtml() != null && ad.getHtml().length() > 0) {
                        if (ad.getIsomsdk() != 0) {
                            omBanner = new OMBanner_Webview(mContext);
                        }

                        createWebView(ad.getHtml());
                    } else {
                        // error
                        onFailedToReceive(-3000);
                    }

                }
            } else {
                // Reached for product_attr values other than 2, 3 and 4.
                MzLog.d("★★★★★★★★★★★★★★★ NOT SUPPORT FILE !!!");
                onFailedToReceive(-3000);
            }
        } else {
            // Reported when the response holds no ad entries.
            onFailedToReceive(-700);
        }
    }

    /**
     * ssp 외부서버로 리포트만 날릴때 응답에대한 결과 처리는 별도로 진행하지 않음.
     *
     * @param url
     * @param msg
     */
    public void simpleServerapi(String url, Message msg) {
        // msg.obj must hold a String. It is only a label for the log lines, and the outcome is not
        // passed back to the caller.
        final String act = (String) msg.obj;
        MzLog.d("sendapi --> " + act + " : request");

        // Each call replaces nt, so onDestroy can only cancel the most recent request made by any
        // method here.
        nt = new Nt(getContext(), new Handler(), false, false);
        nt.setProgressbarListener(progressbarListener);
        RequestSimple Ssp_imp = new RequestSimple(getContext(), url, msg);
        Ssp_imp.setConnectionListener(new OnConnectionListener() {
            @Override
            public void onInternetNotSupport(Context context, RequestNTCommon request, Message msg) {
                MzLog.d("sendapi --> " + act + " : onInternetNotSupport");
            }

            @Override
            public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection,
                                     RequestNTCommon request, Message msg) {
                if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
                    MzLog.d("sendapi --> " + act + " : success");
                } else {
                    MzLog.d("sendapi --> " + act + " : fail");
                }
            }
        });
        nt.request(Ssp_imp);
    }

    /**
     * 함수명 : requestUseSSp<br/>
     * 기능  : SSP 광고 요청<br/>
     */
    private void requestUseSSp() {
        // This handler runs on the thread that called requestUseSSp. It turns the URL built on the
        // worker thread into an SSP request.
        Handler requestSSPHandler = new Handler() {
            // Called when a new message is received
            @Override
            public void dispatchMessage(Message msg) {

                nt = new Nt(getContext(), new Handler(), false, false);
                nt.setProgressbarListener(progressbarListener);
                RequestSSP requestSSP = new RequestSSP(getContext(), String.valueOf(msg.obj), null);
                requestSSP.setConnectionListener(new OnConnectionListener() {
                    @Override
                    public void onInternetNotSupport(Context context, RequestNTCommon request,
                                                     Message msg) {
                    }

                    @Override
                    public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection,
                                             RequestNTCommon request, Message msg) {
                        if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
                            DataNTSSP data = (DataNTSSP) request.getResult();
                            // SSP error_code "0" means there is an SSP ad to show.
                            if (data.getError_code().equalsIgnoreCase("0")) {
                                requestDetailSSP(data);
                            } else {
                                // 광고 없음 다음단계(앱) 진행
                                // 마지막 5번 에러코드 수신 시 처리
                                if (adbean.getError_code().equalsIgnoreCase("5")) {
                                    // When the ending response itself was code 5, no direct ad
                                    // exists to fall back on, so an empty SSP result becomes -700.
                                    // Otherwise requestNotSSp serves the direct ad.
                                    onFailedToReceive(-700);
                                } else {
                                    requestNotSSp();
                                }
                            }
                        } else {
                            // 마지막 5번 에러코드 수신 시 처리
                            if (adbean.getError_code().equalsIgnoreCase("5")) {
                                onFailedToReceive(-700);
                            } else {
                                requestNotSSp();
                            }
                            // 광고서버 문제 등 네트워크 문제시 다음단계 진행
                        }
                    }
                });
                nt.request(requestSSP);

                super.dispatchMessage(msg);
            }
        };

        // Fallback handler used when the SSP URL cannot be built. It goes straight to the direct
        // ad.
        Handler requestNonSSPHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                requestNotSSp();
                super.dispatchMessage(msg);
            }
        };

        // URL and parameters are built off the calling thread. Any exception there sends control
        // to requestNonSSPHandler instead of failing the load.
        new Thread(new Runnable() {

            public void run() {
                try {
                    String bannerW = String.valueOf(banner_w);
                    String bannerH = String.valueOf(banner_h);

                    Message sendMsg = new Message();
                    sendMsg.obj = UrlManager.getInstance().urlSSP(getContext())
                            + new ParamManager(getContext()).getParamSSP(
                            mUserAge, mUserMail, mUserAccount, mUserGender,
                            a_publisher, a_media, a_section, String.valueOf(media_type), codeType, bannerW, bannerH, storeurl, agelevel,keyword,external);
                    requestSSPHandler.sendMessage(sendMsg);
                } catch (Exception e) {
                    requestNonSSPHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Built at construction, so onFailedToReceive runs on this view's thread. It always reports
     * -200.
     */
    final Handler failedToReceiveHandler = new Handler() {
        // Called when a new message is received
        @Override
        public void dispatchMessage(Message msg) {

            int errorCode = msg.what;
            onFailedToReceive(-200);

            super.dispatchMessage(msg);
        }
    };

    /**
     * Posts a message that failedToReceiveHandler turns into a -200 report on its own thread.
     */
    private void requestFail(int errorCode) {
        Message msg = new Message();
        msg.what = -200;
        failedToReceiveHandler.sendMessage(msg);

    }

    /**
     * Starts the ending-ad request. The URL is built on a worker thread and sent from
     * requestHandler, and the reply arrives in endConnectionListener.
     */
    private void SendRequest(final int type) {


        // Created on the thread that runs SendRequest, which is mHandler's thread when reached
        // through Initalize. Nt is then also built there.
        Handler requestHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                nt = new Nt(getContext(), new Handler(), false, false);
                nt.setProgressbarListener(new Nt.OnProgressbarListener() {

                    @Override
                    public void show() {
                    }

                    @Override
                    public void hide() {
                    }
                });
                Message sendMsg = new Message();
                // The ad type travels in arg1 of the request message, alongside the URL in
                // msg.obj.
                sendMsg.arg1 = type;

                RequestEnd requestEnd = new RequestEnd(getContext(), String.valueOf(msg.obj),
                        sendMsg);
                requestEnd.setConnectionListener(endConnectionListener);
                nt.request(requestEnd);
                super.dispatchMessage(msg);
            }
        };

        new Thread(new Runnable() {
            public void run() {

                try {
                    MzLog.d("★★★★★★★★★Ending");
                    String bannerW = String.valueOf(banner_w);
                    String bannerH = String.valueOf(banner_h);

                    // Cleared before the new request so that touches and WebView clicks do not act
                    // on an SSP ad from an earlier load.
                    currentSSPData = null;
                    Message sendMsg = new Message();
                    sendMsg.obj = UrlManager.getInstance().urlEnding(mContext)
                            + new ParamManager(mContext).getParamEnding(
                            mUserAge, mUserMail, mUserAccount, mUserGender,
                            a_publisher, a_media, a_section, String.valueOf(media_type), codeType, bannerW, bannerH, storeurl, agelevel,keyword, external);
                    requestHandler.sendMessage(sendMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Turns the ending response into the next step. It stores adbean, reads the logo slot, and
     * then goes to SSP, the direct ad or an error code.
     */
    private OnConnectionListener endConnectionListener = new OnConnectionListener() {

        @Override
        public void onInternetNotSupport(Context context, RequestNTCommon request, Message msg) {
            onFailedToReceive(-100);
        }

        @Override
        public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection,
                                 RequestNTCommon request, Message msg) {
            if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
                DataNTEnd data = (DataNTEnd) request.getResult();
                adbean = data;
                // A missing or empty error_code is treated as a failed response and reported as
                // -200.
                if (data.getError_code() == null || data.getError_code().length() <= 0) {
                    onFailedToReceive(-200);
                } else {
                    String errorCode = data.getError_code();

                    if (data.getLogo_location() != null
                            && data.getLogo_location().trim().length() > 0) {
                        // logo_location must be a whole number; anything else makes parseInt throw
                        // inside this callback.
                        logoPostion = Integer.parseInt(data.getLogo_location());
                    }
                    // Code "0" goes to SSP only when use_ssp is "1" and ad_type is "4"; in all
                    // other cases the direct ad is used.
                    if ("0".equals(errorCode)) {
                        String usessp = data.getUse_ssp();
                        String adType = data.getAd_type();
                        if ("1".equals(usessp)
                                && "4".equals(adType)) {
                            // ssp Call
                            requestUseSSp();
                        } else {
                            // 정상
                            requestNotSSp();
                        }

                    } else if ("1".equals(errorCode)) {
                        // 광고요청 파라미터 오류 및 정보부족으로 인한 광고 요청 실패
                        onFailedToReceive(-300);
                    } else if ("2".equals(errorCode)) {
                        // 등록된 퍼블리셔 정보 없음 에러
                        onFailedToReceive(-400);
                    } else if ("3".equals(errorCode)) {
                        // 등록된 매체 정보 없음 에러
                        onFailedToReceive(-500);
                    } else if ("4".equals(errorCode)) {
                        // 등록된 섹션정보 없음 에러
                        onFailedToReceive(-600);
                    } else if ("5".equals(errorCode)) {
                        String usessp = data.getUse_ssp();
                        // Code "5" means no direct ad. It goes to SSP when use_ssp is "1";
                        // otherwise it reports -700.
                        if ("1".equals(usessp)) {
                            // ssp Call
                            requestUseSSp();
                        } else {
                            onFailedToReceive(-700);
                        }

                    }
                }
            } else if (isConnection == RequestNTCommon.CONNECTION.TIMEOUT) {
                onFailedToReceive(-2000);
            } else {
                onFailedToReceive(-200);
            }

        }
    };

    /**
     * Call this from the host's teardown. It ends the OM session, the viewability tracker and any
     * pending WebView timeout, and resets the landing and visibility flags.
     */
    public void onDestroy() {
        ShareUtil.getInstance().version("외부 호출 종료배너 정지");

        // While a landing page is opening, the last request is left running so that click reports
        // can finish.
        if (isLandingGo == false) {
            if (nt != null) {
                nt.cancel(true);
            }
        }

        if (omBanner != null) {
            omBanner.sessionFinish();
        }

        if (viewability != null) {
            viewability.destroy();
            viewability = null;
        }

        timeoutHandlerRemove();
        isLandingGo = false;
        isVisible = false;
    }

    /**
     * Points at the Nt of the latest request from any method. onDestroy cancels only this one.
     */
    private Nt nt;

    /**
     * Copies in chunks of IO_BUFFER_SIZE bytes until read returns -1. Neither stream is closed
     * here.
     */
    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Stores the expiry time in seconds under the file name with dots changed to underscores; for
     * example "ad.png" becomes key "ad_png". A value that is not numeric makes parseLong throw,
     * which ImageFileSave catches and reports as -200.
     */
    private void SetPreference(String filename, String enddatetime) {
        filename = filename.replaceAll("[.]","_");
        Long endtime = Long.parseLong(enddatetime);

        MzLog.d("endtime : :    " + String.valueOf(endtime));
        SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(filename, endtime);
        edit.commit();
    }

    /**
     * Returns true only when an expiry was stored for this name and that time in seconds,
     * multiplied by 1000, is earlier than now. A file with no stored entry reads as 0 and is never
     * treated as expired.
     */
    private boolean ImgDelAfterDateCheck(String filename) {

        filename = filename.replaceAll("[.]","_");
        // 저장된 종료시간(초)이 지났으면 삭제 대상
        SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);

        Long savedtime = pref.getLong(filename, 0);
        MzLog.d("savedtimesavedtimesavedtime : :    " + String.valueOf(savedtime));

        // For example, a stored value of 100 becomes 100000 ms, which is long past, so the file is
        // deleted.
        if (savedtime != 0 && (savedtime * 1000) < System.currentTimeMillis()) {
            MzLog.d("if (savedtime * 1000 < System.currentTimeMillis())");
            return true;
        }
        MzLog.d("if (savedtime * 1000 < System.currentTimeMillis())  false");
        return false;
    }

    /**
     * URL에서 Stream 을 이용한 Binary 데이타 읽기
     */
    protected void ImageFileSave(String fileUrl, String fileName, boolean isCurrentSSP) {
        // Downloads the image to the cache folder unless a copy that has not expired is already
        // there, then hands off to EndOperator or EndSSPOperator. If the download or save fails,
        // it reports -200 instead.
        isErrorState = false;
        fileName = fileName.trim();
        // Must match the path that showEndingAdView rebuilds, or the saved file is not found and
        // -900 follows.
        String dir = CANONICAL_PATH + MEZZO_DIRECTORY + a_publisher + "/" + a_media + "/" + a_section
                + "/" + "ending" + "/" + MEZZO_IMAGE;
        MzLog.d("dir : " + dir);
        MzLog.d("1111fileName : " + fileName);

        // 기존에 해당 파일이 있을 경우
        File file = new File(dir);
        // listFiles returns null when the folder does not exist yet, so the first download skips
        // this scan.
        File[] filelist = file.listFiles();
        if (filelist != null) {
            for (int i = 0; i < filelist.length; i++) {
                // Expired files are removed first, so an expired copy of the requested file is
                // downloaded again instead of reused.
                if (ImgDelAfterDateCheck(filelist[i].getName())) {
                    MzLog.d("delete : " + fileName);
                    File f = new File(dir, filelist[i].getName());
                    f.delete();
                    continue;
                }

                if (filelist[i] != null) {
                    if (filelist[i].getName().equalsIgnoreCase(fileName) == true) {
                        MzLog.d("filelist[i].getName() : " + filelist[i].getName());
                        // A cached match skips the download. The early return is outside the try
                        // block, so the finally block below does not run a second time.
                        if (isCurrentSSP) {
                            EndSSPOperator(fileName, isCurrentSSP);
                        } else {
                            EndOperator();
                        }

                        return;
                    }
                }

            }
        }

        // 불러온다.
        try {
            // Failures from here to the file write end up in the catch block. The finally block
            // then chooses between display and -200.
            URL url = new URL(fileUrl);

            URLConnection connection = url.openConnection();

            String header = ShareUtil.getInstance().getDeviceHeader();

            connection.setRequestProperty("User-Agent", header);
            // A 4000 ms connect timeout and a 3000 ms read timeout keep the download from holding
            // up the ad.
            connection.setConnectTimeout(4000);
            connection.setReadTimeout(3000);

            InputStream isText = connection.getInputStream();
            BufferedInputStream in = new BufferedInputStream(isText, IO_BUFFER_SIZE);

            // The whole image is buffered in memory before anything is written to disk.
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
            copy(in, out);
            out.flush();

            byte[] data = dataStream.toByteArray();

            File appdir = new File(dir);
            appdir.mkdirs();

            File adFile = new File(appdir, fileName);
            // Rejects a name that resolves outside the image folder, such as one containing "..".
            // The resulting IOException becomes -200.
            if (!isInsideDir(appdir, adFile)) {
                throw new IOException("Invalid file name : " + fileName);
            }
            MzLog.d("appdir : " + appdir);
            MzLog.d("2222222222fileName : " + fileName);
            MzLog.d("adFile.isFile() : " + adFile.isFile());

            // When a file with this name already exists, the new bytes are dropped and its stored
            // expiry is kept.
            if (!adFile.isFile()) {
                adFile.createNewFile();

                FileOutputStream fileStream = new FileOutputStream(adFile.getAbsolutePath());
                MzLog.d("adFile.getAbsolutePath() : " + adFile.getAbsolutePath());
                MzLog.d("data : " + data);
                fileStream.write(data);
                fileStream.close();

                if (adbean.getListEndAD().size() > 0) {
                    final DataEndAD ad = adbean.getListEndAD().get(0);
                    MzLog.d("adbean.getListEndAD() : " + adbean.getListEndAD());

                    // Without an end time from the server, the file expires seven days after the
                    // download. If now plus seven days is T ms, T / 1000 is stored.
                    if (ad.getEnd_datetime() == null || "".equals(ad.getEnd_datetime())) {
                        Calendar cCal = Calendar.getInstance();
                        cCal.add(Calendar.DAY_OF_MONTH, 7);
                        // end time is stored in seconds
                        SetPreference(fileName, String.valueOf(cCal.getTimeInMillis() / 1000));
                    } else {
                        SetPreference(fileName, ad.getEnd_datetime());
                    }

                }

            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            MzLog.d(e.getMessage());
            isErrorState = true;
        } finally {
            // Runs after both success and failure, so each download ends in exactly one display
            // hand-off or one -200 report.
            if (isErrorState == false) {
                if (isCurrentSSP) {
                    EndSSPOperator(fileName, isCurrentSSP);
                } else {
                    EndOperator();
                }
            } else {
                MzLog.d("finally { else ");
                onFailedToReceive(-200);
            }
        }

    }

    private void progressBar(int v) {
    }

    /**
     * Posts to handler so that the listener sees the failure on the view's thread even when a
     * worker thread detects it.
     */
    private void postFailedToReceive(final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailedToReceive(errorCode);
            }
        });
    }

    /**
     * Compares canonical paths, with a separator added to the folder path. For a folder
     * ".../image", a file ".../image2/a.png" is rejected because its path does not start with
     * ".../image/".
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Shows the direct ad image named by the first ad's img_name; nothing happens when the list is
     * empty.
     */
    protected void EndOperator() {
        SendMsghandler.post(new Runnable() {
            @Override
            public void run() {
                if (adbean.getListEndAD().size() > 0) {
                    final DataEndAD ad = adbean.getListEndAD().get(0);
                    showEndingAdView(ad.getImg_name().trim(), false);
                }
            }
        });

    }

    /**
     * Shows the SSP image saved under fileName. showEndingAdView always receives true here.
     */
    protected void EndSSPOperator(final String fileName, final boolean isSSp) {
        SendMsghandler.post(new Runnable() {
            @Override
            public void run() {
                showEndingAdView(fileName.trim(), true);
            }
        });
    }

    /**
     * ad_type "4" is reported as not chargeable and any other value as chargeable. A null bean or
     * an empty ad_type sends no callback.
     */
    private void chargeableBannerType(DataNTEnd bean) {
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

    /**
     * Passes the chargeable flag to the listener only when one is set.
     */
    private void chargeable(boolean bcharge) {
        if (mAdListener != null) {
            mAdListener.onChargeableBannerType(this, bcharge);
        }
    }

    /**
     * function: showEndingAdView desc : Ending Ad File Show
     */
    private void showEndingAdView(final String stradfile, final boolean isSSP) {
        // Decodes the cached file on a worker thread and posts to showEndingViewHandler, which
        // applies the bitmap and reports success.
        progressBar(GONE);
        new Thread(new Runnable() {
            public void run() {
                try {
                    FileInputStream fileinputStream = null;
                    String FileName = CANONICAL_PATH + MEZZO_DIRECTORY + a_publisher + "/" + a_media
                            + "/" + a_section + "/" + "ending" + "/"
                            + MEZZO_IMAGE + "/" + stradfile;
                    MzLog.d("3333333333FileName : " + FileName);
                    File file = new File(FileName);
                    File imageDir = new File(CANONICAL_PATH + MEZZO_DIRECTORY + a_publisher + "/" + a_media
                            + "/" + a_section + "/" + "ending" + "/" + MEZZO_IMAGE);
                    // The file must exist and resolve inside the image folder; otherwise -900 is
                    // posted.
                    if (file.exists() == true && isInsideDir(imageDir, file)) {
                        fileinputStream = new FileInputStream(FileName);
                        if (fileinputStream != null) {
                            MzLog.d("fileinputStream : " + fileinputStream);
                            // When decodeStream returns null, nothing is posted and no result
                            // reaches the listener.
                            mAdBitmap = BitmapFactory.decodeStream(fileinputStream);
                            if (mAdBitmap != null) {
                                Message msg = new Message();
                                msg.obj = isSSP;
                                showEndingViewHandler.sendMessage(msg);
                            }
                            fileinputStream.close();
                        }
                    } else {
                        postFailedToReceive(-900);
                    }

                } catch (Exception e) {
                    postFailedToReceive(-900);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the constructing thread. It sets the decoded image as the base layout's background,
     * reports 0, marks the ad visible, then reports chargeability and starts viewability for
     * direct ads.
     */
    Handler showEndingViewHandler = new Handler() {
        // Called when a new message is received
        public void dispatchMessage(android.os.Message msg) {
            Drawable drawable = null;
            // The BitmapDrawable constructor that takes resources is used on API level DONUT and
            // above; older levels fall back to the deprecated one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                drawable = new BitmapDrawable(getContext().getResources(), mAdBitmap);
            } else {
                drawable = new BitmapDrawable(mAdBitmap);
            }

            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBaseLayout.setBackground(drawable);
                } else {
                    mBaseLayout.setBackgroundDrawable(drawable);
                }
            }

            // Code 0 tells the listener that the ad is now displayed.
            onFailedToReceive(0);

            isVisible = true;

            if (msg.obj != null) {
                boolean isSSP = (Boolean) msg.obj;
                if (isSSP) {
                    chargeable(true);
                } else {
                    chargeableBannerType(adbean);
                    if (adbean != null) {
                        // Only the first ad is checked; it is the same entry that requestNotSSp
                        // used to create the tracker.
                        final DataEndAD ad = adbean.getListEndAD().get(0);

                        // native viewability time
                        if (ad != null && ad.getViewability_time() > 0) {
                            if (viewability != null) {
                                // viewGap holds a start time. Subtracting it from now gives the
                                // loading time in milliseconds that the tracker receives.
                                viewGap = new Date().getTime() - viewGap;
                                viewability.setViewLoadingTime(viewGap);
                                viewability.request(EndingAdView.this);
                            }
                        }

                    }
                }
            }
        };
    };

    /**
     * Adds the logo view now and places it once layout has run, because logoPos needs this view's
     * real width and height, which are 0 before layout.
     */
    public void setLogoImageInfo(final ImageView targetView, Drawable drawable) {
        if (targetView != null) {
            targetView.setImageDrawable(drawable);
            // A one-shot listener that removes itself on its first call, so the logo position is
            // applied only once.
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            btn_logo.setLayoutParams(logoPos(logoPostion));
                        }
                    });
            addView(targetView);
        }
    }

    /**
     * Creates a new logo ImageView each time and loads its bitmap through UILoad. When the bitmap
     * arrives, the logo is added and made clickable to open the opt-in/out page.
     */
    @SuppressLint("HandlerLeak")
    private void createLogoBtn(final RelativeLayout root) {
        if (root != null) {
            btn_logo = new ImageView(mContext);
            String baseurl = UILoad.ImageBaseUrl.INTER;
            uiLoad.requestLogoImageLoader(baseurl, mContext, new Handler() {
                // Called when a new message is received
                @Override
                public void dispatchMessage(android.os.Message msg) {
                    Bitmap bm = (Bitmap) msg.obj;
                    Drawable d = new BitmapDrawable(bm);
                    setLogoImageInfo(btn_logo, d);

                    // logo click
                    btn_logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // MZBtnUtils.setDelayClick wraps the click. The page opens from a
                            // worker thread with FLAG_ACTIVITY_NEW_TASK because mContext may not
                            // be an Activity.
                            MZBtnUtils.setDelayClick(new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(UrlManager.getOptInoutUrl(mContext)));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mContext.startActivity(intent);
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

    /**
     * function: logoPos desc : 종료 배너 로고 위치정보
     *
     * @param pos logo pos number
     */
    private LayoutParams logoPos(int pos) {
        // Sizes the logo to 5% of each side and places it by slot. For example, on a 720x1280
        // view: logoW 36, logoH 64, gap 12, mw 342, mh 608 and bh 1204. Slot 7 then gives left
        // margin 342 and top margin 1204.
        LayoutParams logoParams = null;
        int logoW = (int) (this.getWidth() * 0.05);
        int logoH = (int) (this.getHeight() * 0.05);
        int mw = (this.getWidth() / 2) - (logoW / 2);
        int mh = (this.getHeight() / 2) - (logoH / 2);
        int gap = (int) (logoW / 3);
        int bh = this.getHeight() - logoH - gap;
        // Slots 1 to 3 run along the top (left, centre, right), 4 and 5 sit at mid-height (left,
        // right), and 6 to 8 run along the bottom. Any other value falls back to top-right.
        switch (pos) {
            case 1:
                logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.ALIGN_TOP, gap, gap, 0, 0, logoW, logoH);
                break;
            case 2:
                logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.ALIGN_TOP, mw, gap, 0, 0, logoW, logoH);
                break;

            case 3:
                logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.ALIGN_TOP, 0, gap, gap, 0, logoW, logoH);
                break;
            case 4:
                logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.ALIGN_TOP, gap, mh, 0, 0, logoW, logoH);
                break;
            case 5:
                logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.ALIGN_TOP, 0, mh, gap, 0, logoW, logoH);
                break;
            case 6:
                logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.ALIGN_BOTTOM, gap, bh, 0, 0, logoW, logoH);
                break;
            case 7:
                logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.ALIGN_BOTTOM, mw, bh, 0, 0, logoW, logoH);
                break;
            case 8:
                logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.ALIGN_BOTTOM, 0, bh, gap, 0, logoW, logoH);
                break;
            default:
                logoParams = createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.ALIGN_TOP, 0, gap, gap, 0, logoW, logoH);
                break;
        }
        return logoParams;
    }

    /**
     * Adds both rules as plain verbs and applies the four margins to a fixed-size LayoutParams.
     */
    private LayoutParams createImageViewLayout(int verb1, int verb2, int left, int top, int right, int bottom,
                                               int w, int h) {
        LayoutParams lp = new LayoutParams(w, h);
        lp.addRule(verb1);
        lp.addRule(verb2);
        lp.setMargins(left, top, right, bottom);
        return lp;
    }

    /**
     * Handles clicks only for SSP image ads and for direct ads with media_type 1. All other cases
     * return false, so touches reach the WebView or other children.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // CURRENTSSP is static, so its value comes from whichever instance loaded an ad most
        // recently.
        if (CURRENTSSP.endsWith("y")) {
            if (currentSSPData != null) {
                int codetype = Integer.valueOf(currentSSPData.getCode_type());
                if (1 == codetype) {// image
                    // ACTION_DOWN is consumed so that this view receives the matching ACTION_UP.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // After a failed image load, taps are consumed but open nothing.
                        if (isErrorState == true) {
                            return true;
                        }
                        MZBtnUtils.setDelayClick(new Callable<Boolean>() {
                            public Boolean call() throws Exception {
                                if (MZUtils.isOnline(mContext) == true) {
                                    onAdClick();
                                    playSoundEffect(SoundEffectConstants.CLICK);
                                    sspLanding();//landing
                                }
                                return true;
                            }
                        });
                        return true;
                    }
                    return super.onTouchEvent(event);
                }
            }
        } else {
            // In direct mode only media_type 1 is handled here; HTML ads take their clicks in
            // shouldOverrideUrlLoading.
            if (media_type == 1) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isErrorState == true) {
                        return true;
                    }
                    MZBtnUtils.setDelayClick(new Callable<Boolean>() {
                        public Boolean call() throws Exception {
                            if (MZUtils.isOnline(mContext) == true && (adbean != null
                                    && adbean.getListEndAD().size() > 0)) {
                                final DataEndAD ad = (DataEndAD) adbean.getListEndAD().get(0);
                                final String strURL = ad.getLanding_url();
                                playSoundEffect(SoundEffectConstants.CLICK);
                                onAdClick();
                                requestTouch(strURL);
                            }
                            return true;
                        }
                    });
                    return true;
                }
                return super.onTouchEvent(event);
            }
        }

        // Also reached for SSP mode with no data or with a code type other than image.
        return false;
    }

    /**
     * Reports code 3 through onFailedToReceive first, which also destroys the viewability tracker,
     * and then calls onAdClick.
     */
    protected void onAdClick() {
        onFailedToReceive(3);

        if (mAdListener != null) {
            mAdListener.onAdClick(this);
        }
    }

    /**
     * 함수명    : sspLanding<br/>
     * 기능    : SSP 광고 랜딩 이동<br/>
     */
    private void sspLanding() {
        // Without a landing URL nothing is reported and nothing opens.
        if (currentSSPData == null || currentSSPData.getLanding_url() == null || "".equals(currentSSPData.getLanding_url())) {
            return;
        }
        // Set before the reports go out so that onDestroy does not cancel them while the browser
        // opens.
        isLandingGo = true;

        requestSSPClick(currentSSPData);
        if (currentSSPData.getDsp_click() != null
                && !"".equals(currentSSPData.getDsp_click())) {
            Message message = new Message();
            message.obj = "Dsp_click";
            simpleServerapi(
                    currentSSPData.getDsp_click(),
                    message);
        }
        // The activity starts from a worker thread. If it fails, isLandingGo returns to false, but
        // the click reports already sent stay sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(currentSSPData.getLanding_url()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    isLandingGo = false;
                    e.printStackTrace();
                }
            }
        }, "TouchThread").start();
    }

    /**
     * 함수명    : requestSSPClick<br/>
     * 기능    : SSP 클릭 리포트 전송 (같은 request key는 한번만 전송)<br/>
     *
     * @param data
     */
    private void requestSSPClick(final DataNTSSP data) {
        // Sends the SSP click report at most once per response and per request key.
        if (data == null) {
            return;
        }

        if (data.getSsp_click() != null && !"".equals(data.getSsp_click())) {
            // chk_ssp_click is marked YES only after a report succeeds, so a failed report can be
            // retried on the next click.
            if (!DataNTSSP.SSPCLICK.YES.equals(data.getChk_ssp_click())) {

                MzLog.d("sendapi -->" + data.getSsp_click() + " : request");

                Uri uri = Uri.parse(data.getSsp_click());
                // The key comes from the click URL's query. For example, a click URL ending
                // "?i_request_key=abc" gives "abc", and a second click for "abc" is not sent.
                final String request_key = uri.getQueryParameter("i_request_key");

                MzLog.d("SAVEREQUESTKEY -->" + SAVEREQUESTKEY + " : request");
                MzLog.d("request_key -->" + request_key + " : request");
                if (!SAVEREQUESTKEY.equals(request_key)) {
                    nt = new Nt(getContext(), new Handler(), false, false);
                    nt.setProgressbarListener(progressbarListener);
                    RequestSimple imp = new RequestSimple(getContext(), data.getSsp_click(), null);
                    imp.setConnectionListener(new OnConnectionListener() {

                        @Override
                        public void onInternetNotSupport(Context context,
                                                         RequestNTCommon request, Message msg) {
                            MzLog.d("sendapi -->" + data.getSsp_click() + " : onInternetNotSupport");

                        }

                        @Override
                        public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection,
                                                 RequestNTCommon request, Message msg) {
                            if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
                                MzLog.d("sendapi -->" + data.getSsp_click() + " : success");
                                data.setChk_ssp_click(DataNTSSP.SSPCLICK.YES);
                                // The key is stored only on success. A URL without the parameter
                                // stores "", which later matches a view that has not sent a click.
                                EndingAdView.SAVEREQUESTKEY = request_key != null ? request_key : "";

                                MzLog.d("sendapi -->request_key : " + request_key + data.getSsp_click() + " : success");

                            } else {
                                MzLog.d("sendapi -->" + data.getSsp_click() + " : fail");
                            }
                        }
                    });
                    nt.request(imp);
                } else {
                    MzLog.d("sendapi -->" + data.getSsp_click() + " : 이미 보냈음 안보냄");
                }
            }
        }
    }

    /**
     * The page opened comes from getClickTag, asked on the calling (UI) thread because it may
     * send the click tracking, whose request needs a Looper. strURL is only logged. bGotolinkType
     * is set only after the activity starts, and from then on WebView links stay inside without
     * opening.
     */
    private void requestTouch(final String strURL) {
        MzLog.i("strURL : " + strURL);
        // Set before the tracking request in getClickTag so that onDestroy will not cancel it.
        isLandingGo = true;
        final String clickTag = getClickTag(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickTag));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    bGotolinkType = true;
                } catch (Exception e) {
                    isLandingGo = false;
                    e.printStackTrace();
                }
            }
        }, "TouchThread").start();
    }

    /**
     * Prefers click_api as the page to open. Otherwise it sends click_tracking_api and uses
     * landing_url. With no ad it returns "". The type argument is not read.
     */
    private String getClickTag(int type) {
        String strParam = "";
        if (adbean != null && adbean.getListEndAD().size() > 0) {
            final DataEndAD ad = adbean.getListEndAD().get(0);
            if (ad.getClick_api().length() > 0) {
                strParam = ad.getClick_api();
            } else {
                SendTrackkingToServer(ad.getClick_tracking_api());
                strParam = ad.getLanding_url();
            }
        }
        return strParam;
    }

    private void SendTrackkingToServer(String strParam) {
        requestServer(strParam);
    }

    private void SendInfoToServer(String strParam) {
        requestServer(strParam);
    }

    /**
     * Sends a GET to url through a new Nt. The result is only logged, and the request replaces nt.
     */
    private void requestServer(final String url) {
        MzLog.d("sendapi -->" + url);
        nt = new Nt(getContext(), new Handler(), false, false);
        nt.setProgressbarListener(progressbarListener);
        RequestSimple imp = new RequestSimple(getContext(), url, null);
        imp.setConnectionListener(new OnConnectionListener() {

            @Override
            public void onInternetNotSupport(Context context, RequestNTCommon request, Message msg) {
            }

            @Override
            public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection,
                                     RequestNTCommon request, Message msg) {
                if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
                    MzLog.d("sendapi -->" + url + " 뷰 리포트 전송 성공");
                } else {
                    MzLog.d("sendapi -->" + url + " 뷰 리포트 전송 실패");
                }
            }
        });
        nt.request(imp);
    }

    /**
     * Adds a new full-size child that image ads use as their background. Each call to Initalize
     * adds another one.
     */
    private void setSize() {
        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mBaseLayout = new RelativeLayout(mContext);
        this.addView(mBaseLayout, fparams);
    }

    /**
     * Returns a new random UUID on every call; nothing is stored.
     */
    public String getUUIDKey() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Replaces the codes taken from XML. Call this before startEndingAdView, since the codes are
     * read when the request is built.
     */
    public void setAdViewCode(String publisher, String media, String section) {
        a_publisher = publisher;
        a_media = media;
        a_section = section;
    }

    /***********************
     * WEBVIEW START!!!!!
     ********************************/
    private void createWebView(final String url) {
        // Posts to handler so that the WebView is created and set up on the thread that built this
        // view. Null or empty content is ignored and nothing is reported.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (url != null && url.length() > 0) {
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    // Built with the application context. A value of 0 makes the background fully
                    // transparent, so only the page content shows.
                    myWebView = new WebView(mContext.getApplicationContext());
                    myWebView.setBackgroundColor(0);
                    myWebView.setLayoutParams(params);
                    LoadingURL(url);
                    EndingAdView.this.addView(myWebView);
                }
            }
        });
    }

    /**
     * Stays true until a finished page reaches 100% progress. When the timeout runnable fires
     * while it is true, the WebView is removed and -900 is reported.
     */
    private boolean isTimeout = true;
    /**
     * Holds timeoutRun, which onPageStarted posts. timeoutHandlerRemove cancels it.
     */
    private Handler timeoutHandler = new Handler();
    private Runnable timeoutRun;

    private void timeoutHandlerRemove() {
        MzLog.d("timeoutHandlerRemove");
        if (timeoutRun != null) {
            timeoutHandler.removeCallbacks(timeoutRun);
            timeoutRun = null;
        }
    }

    /**
     * Called from onPageFinished. A page at 100% counts as loaded: it reports success once and
     * cancels the timeout. Below 100% nothing changes and the timer keeps running.
     */
    private void timeoutCheck() {
        if (myWebView == null) {
            return;
        }
        if (MZUtils.isOnline(getContext()) == true) {
            MzLog.d("★timeoutCheck " + myWebView.getProgress() + "( % )");
            if (myWebView.getProgress() >= 100) {
                isTimeout = false;
                // Once a timeout has set isCreate to false, a late page finish no longer reports
                // success.
                if (isCreate) {
                    if (CURRENTSSP == "y") {
                        chargeable(true);
                    } else {
                        chargeableBannerType(adbean);
                    }
                    onFailedToReceive(0);
                    isVisible = true;

                    // native viewability time
                    if (CURRENTSSP == "n" && adbean != null) {
                        // For direct ads the viewability tracker gets the time since onPageStarted
                        // and measures the WebView's container.
                        final DataEndAD ad = adbean.getListEndAD().get(0);
                        if (ad != null && ad.getViewability_time() > 0) {
                            if (viewability != null) {
                                viewGap = new Date().getTime() - viewGap;
                                viewability.setViewLoadingTime(viewGap);
                                viewability.request(this);
                            }
                        }
                    }
                    // omImpression does nothing for SSP content or when no OM banner exists.
                    omImpression(myWebView);
                }
                timeoutHandlerRemove();
            }
        } else {
            // When offline, the load is left flagged as timed out, so the pending runnable reports
            // -900.
            isTimeout = true;
        }
    }

    /**
     * Sends the viewability impression URL once, then blanks it on the ad so that later calls and
     * visibleCheck skip it. Exceptions here are swallowed.
     */
    private void requestViewability(DataEndAD data, final String logID) {
        try {
            MzLog.d("★★★★★★★★★★★★★★★★★★★★★★★★★★");
            MzLog.d("★ getViewability_imp_api : " + data.getViewability_imp_api());
            MzLog.d("★ getViewability_time : " + data.getViewability_time());
            // viewability imp api
            if (data.getViewability_imp_api() != null && !"".equals(data.getViewability_imp_api())) {

                Message message = new Message();
                message.obj = logID;
                simpleServerapi(data.getViewability_imp_api(), message);

                Log.d("MZ", "ending banner mzva ok");

                data.setViewability_imp_api("");

            } else {
                Log.d("MZ", "ending banner mzva ok pass");
            }

            MzLog.d("★ getViewability_imp_api 요청 후 제거 : " + data.getViewability_imp_api());
            MzLog.d("★★★★★★★★★★★★★★★★★★★★★★★★★★");
        } catch (Exception e) {

        }
    }

    /**
     * Restarts the visibility percent check after resume or regained focus. It runs only for a
     * displayed ad whose viewability URL has not been sent yet.
     */
    private void visibleCheck() {
        if (isVisible && adbean != null && adbean.getListEndAD() != null
                && adbean.getListEndAD().size() > 0) {
            final DataEndAD ad = adbean.getListEndAD().get(0);
            if (ad.getViewability_time() > 0 && ad.getViewability_imp_api() != null && !""
                    .equals(ad.getViewability_imp_api())) {
                if (viewability != null) {
                    // The loading time is reset to 0 because the page was already loaded before
                    // this re-check.
                    viewability.setViewLoadingTime(0);
                    if (ad.getViewability_time() > 0) {
                        viewability.setImpressionCheckTime(ad.getViewability_time());
                    }
                    ShareUtil.getInstance().version("ending banner mzva");
                    viewability.getViewPercentCheck();
                }
            }
        }
    }

    /**
     * The host should call this from its own onResume; the view does not call it itself.
     */
    public void onResume() {
        visibleCheck();
    }

    /**
     * This overrides View.onWindowFocusChanged; gaining focus runs the same re-check as onResume.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        MzLog.d("onWindowFocusChanged : " + hasWindowFocus);
        if (hasWindowFocus) {
            visibleCheck();
        }
    }

    /**
     * onPageStarted stores a start time in milliseconds here, and the display paths turn it into
     * elapsed time.
     */
    long viewGap = 0;

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        MzLog.d("onVisibilityChanged : " + visibility);
    }

    /**
     * Starts an OM session on v only for direct ads whose verification list omBanner accepts. When
     * the session starts, the callback marks it loaded, records the impression and ends it.
     */
    private void omImpression(View v) {
        if (CURRENTSSP == "n" && adbean != null) {
            final DataEndAD ad = adbean.getListEndAD().get(0);
            if (ad != null && omBanner != null && omBanner.setVerification(ad.getVerificationList())) {
                omBanner.setSessionListener(new OMCommon.SessionListener() {
                    @Override
                    public void onStart(int result) {
                        if (omBanner != null) {
                            omBanner.loaded(null);
                            omBanner.impression();
                            omBanner.sessionFinish();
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

    /**
     * Set after requestTouch has opened its page. From then on, shouldOverrideUrlLoading keeps
     * intercepting links but opens none.
     */
    boolean bGotolinkType = false;

    /**
     * Despite its name, strURL carries HTML markup, which is base64-encoded and loaded with
     * loadData. SSP content also sends its impression URL first, and direct ads with OM load
     * through omBanner.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public void LoadingURL(final String strURL) {

        myWebView.getSettings().setJavaScriptEnabled(true);// 자바스크립트
        myWebView.setVerticalScrollbarOverlay(true);
        // GEO LOCATION
        myWebView.getSettings().setGeolocationEnabled(true);
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.getSettings().setLoadsImagesAutomatically(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // No cache is used, so every ad page is fetched again.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);

        // Overrides navigation and measures page load against the timeout.
        myWebView.setWebViewClient(new WebViewClient() {

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                try {

                    MZBtnUtils.setDelayClick(new Callable<Boolean>() {
                        public Boolean call() throws Exception {
                            // Navigation from the ad page opens outside the app once per link
                            // through MZBtnUtils.setDelayClick, unless requestTouch already opened
                            // a landing page.
                            if (bGotolinkType == false) {
                                isLandingGo = true;
                                // Links containing "opt_bridge" open without the click report and
                                // without onAdClick.
                                if (!url.contains("opt_bridge")) {

                                    if (CURRENTSSP == "y" && currentSSPData != null) {
                                        requestSSPClick(currentSSPData);
                                    }
                                    onAdClick();
                                }
                                new Thread(new Runnable() {
                                    public void run() {
                                        MzLog.d("shouldOverrideUrlLoading : url : " + url);
                                        // The three app-link schemes are parsed as intent URIs; a
                                        // URI that will not parse is silently dropped. Any other
                                        // URL opens with ACTION_VIEW.
                                        if (url.startsWith("intent:") || url.startsWith("kakaolink:")
                                                || url.startsWith("market:")) {
                                            Intent intent;
                                            try {
                                                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                            } catch (URISyntaxException e) {
                                                return;
                                            }
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            // With component and selector cleared and
                                            // CATEGORY_BROWSABLE added, Android resolves the
                                            // intent by its action, data and category instead of
                                            // an explicit target.
                                            intent.setComponent(null);
                                            intent.setSelector(null);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mContext.startActivity(intent);
                                        } else {
                                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(url))
                                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        }

                                    }
                                }).start();
                            }
                            return true;
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Always returns true, so the WebView never navigates away from the ad markup
                // itself.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (MzLog.ISLOG) {
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The success check runs on each page finish. It is needed because the timeout
                // runnable only reports failure or chargeability.
                timeoutCheck();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Stamps the load start that viewGap later turns into loading time.
                viewGap = new Date().getTime();
                timeoutRun = new Runnable() {
                    @Override
                    public void run() {
                        MzLog.d("timeout check");
                        if (isTimeout) {
                            MzLog.d("timeout check  false");
                            if (myWebView != null) {
                                EndingAdView.this.removeView(myWebView);
                            }
                            isCreate = false;
                            onFailedToReceive(-900);
                        } else {
                            if (CURRENTSSP == "y") {
                                chargeable(true);
                            } else {
                                chargeableBannerType(adbean);
                            }
                            MzLog.d("timeout check  true");
                        }
                        timeoutHandlerRemove();
                    }
                };
                // response_time, when present, replaces the default 3000 ms. For example, "5000"
                // gives a 5-second limit. A value that is not numeric makes parseInt throw.
                if (adbean.getResponse_time() != null
                        && adbean.getResponse_time().trim().length() > 0) {
                    webloading_timeout = Integer.parseInt(adbean.getResponse_time());
                }

                MzLog.d("webloading_timeout : " + webloading_timeout);

                // The flag is reset before the timer is posted, so only a later timeoutCheck that
                // sees 100% progress can save this load.
                isTimeout = true;
                timeoutHandler.postDelayed(timeoutRun, webloading_timeout);
                super.onPageStarted(view, url, favicon);
            }
        });

        myWebView.setWebChromeClient(new MyWebChromeClient());

        // For SSP the impression URL is sent before the markup loads.
        if (CURRENTSSP == "y") {
            if (currentSSPData != null && currentSSPData.getSsp_imp() != null
                    && !"".equals(currentSSPData.getSsp_imp())) {
                requestServer(currentSSPData.getSsp_imp());
            }
            try {
                MzLog.d("strURL : " + strURL);
                // Encoding as base64 keeps characters such as '#' and '%' in the markup from being
                // read as URL syntax by loadData.
                String base64 = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);
                myWebView.loadData(base64, "text/html; charset=utf-8", "base64");
            } catch (Exception e) {

            }
        } else {

            // With OM, the page loads only after the OM request calls back, through
            // onLoadInWebview with the ad's verification list.
            if (omBanner != null) {

                omBanner.setRequestListener(new OMCommon.RequestListener() {
                    @Override
                    public void reqeust(int result) {
                        final DataEndAD ad = adbean.getListEndAD().get(0);
                        omBanner.onLoadInWebview(myWebView, strURL, ad.getVerificationList());
                    }
                });
                if (omBanner != null) {
                    omBanner.sessionFinish();
                }
                omBanner.request();

            } else {
                try {
                    MzLog.d("strURL : " + strURL);
                    String base64 = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);
                    myWebView.loadData(base64, "text/html; charset=utf-8", "base64");
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Shows JavaScript alerts from the ad as native dialogs. Returning true tells the WebView that
     * the page's JsResult is handled here.
     */
    public class MyWebChromeClient extends WebChromeClient {
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            new AlertDialog.Builder(mContext).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setCancelable(true).create().show();
            return true;
        }

        /**
         * A confirm maps OK to result.confirm() and Cancel to result.cancel(), so the page gets
         * its true or false answer.
         */
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            new AlertDialog.Builder(mContext).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            }).create().show();

            return true;
        }
    }


    /***********************
     * WEBVIEW END!!!!!!!!!!!!
     ********************************/

    public void setUserAge(String mUserAge) {
        // Like the other user setters below, this value is read only when SendRequest or
        // requestUseSSp builds its URL, so set it before startEndingAdView.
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

    /**
     * Sent as the mail parameter of both ad requests.
     */
    public void setEmail(String b) {
        mUserMail = b;
    }

    public String getAccount() {
        return mUserAccount;
    }

    public String getMail() {
        return mUserMail;
    }

    public String getStoreurl() {
        return storeurl;
    }

    /**
     * Replaces any store_url read from XML. It is sent with both ad requests.
     */
    public void setStoreurl(String storeurl) {
        this.storeurl = storeurl;
    }

    /**
     * Replaces the default "-1" sent as the age level.
     */
    public void setUserAgeLevel(String agelevel) {
        this.agelevel = agelevel;
    }

    /**
     * Sent with both requests; it stays "" unless set.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setExternal(String external) {
        this.external = external;
    }

}
