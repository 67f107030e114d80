/*
 * Shows one ad in a full-screen WebView, either as a standalone interstitial (type 0) or as one
 * page of a flick sequence (any other type) that is driven by broadcasts. onCreate reads the
 * intent extras, builds the layout with close, previous and next images, loads the ad as a URL or
 * as inline HTML, and stores the ad identifiers that click reporting needs later. Touches on the
 * WebView go to onTouch. In standalone mode it acts on the first touch; in flick mode it measures
 * the horizontal swipe to broadcast next or previous, or treats a short tap as a click. Clicks are
 * reported on a background thread and lead out through a view, dial, media or browser intent.
 * Flick pages also listen for a finish broadcast, and their exit animation depends on bTNext and
 * bExist, which the touch, button and back handlers set before finish runs.
 */
package com.dorretec.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorretec.android.network.NetWork;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Nearly every field is filled in onCreate from intent extras, so the touch and click handlers
 * rely on onCreate having finished.
 */
public class InterstitialView extends Activity implements View.OnTouchListener  {
    private String mTag = InterstitialView.class.getSimpleName();

	/**
	 * URL_CLICK is where SendClickInfoToServer reports clicks; URL_CLICK2 is the base of the
	 * landing link that getClickTag builds for the browser.
	 */
	private final String URL_CLICK = (ShareUtil.Domain +"/sdkclk.mezzo");
	private final String URL_CLICK2 = (ShareUtil.Domain +"/click.mezzo");

	private WebView myWebView;
		
	private String m_strURL = "";

	/**
	 * Zero means standalone. Any other value turns on the finish receiver, the slide animations,
	 * the prev/next buttons and swipe handling.
	 */
	private int m_type = 0;	//0:Interstital 1:Flick
	
	private Handler m_Handler;
	
	private String m_strDeviceID = null;
	
	public static final int TOUCH_DIRECTION_NONE = 0;
	public static final int TOUCH_DIRECTION_TOP = 1;
	public static final int TOUCH_DIRECTION_LEFT = 2;
	public static final int TOUCH_DIRECTION_RIGHT = 3;
	public static final int TOUCH_DIRECTION_BOTTOM = 4;

	/**
	 * Set on ACTION_DOWN in flick mode and compared on ACTION_UP to decide between a swipe and a
	 * tap.
	 */
	public float m_fFirstX = 0.0f, m_fFirstY = 0.0f;
	
	private String mdeviceVersion = "";	//단말기 정보 OS 버전
    private String mdeviceModel = "";		//단말기 정보 Model
    private String mdeviceOS = "Android OS";	//단말기 정보 OS Name
	
	//Ad Info
	private int mConnectTimeOut = 4000;
	private int mReadTimeOut = 3000;
	
	/**
	 * Minimum horizontal travel, in touch-event pixels, for a flick release to count as a swipe. A
	 * press at x=300 and release at x=240 differ by 60, so it is a swipe to the next page; a
	 * release at x=270 differs by 30 and counts as a tap.
	 */
	private final int GAP_SIZE = 50;
	
	/**
	 * bNext comes from the intent and chooses the entry animation. bTNext records the last
	 * direction the user chose and is read by finish to pick the exit animation.
	 */
	private boolean bNext = true;
	private boolean bTNext = true;
	
	//Animation Info
	private int resID_slide_in_right;
	private int resID_slide_out_right;
	private int resID_slide_in_left;
	private int resID_slide_out_left;

	private ImageView btn_close;
	private ImageView btn_prev;
	private ImageView btn_next;
	
	/**
	 * Set by a back press in flick mode so that finish always uses the right-slide pair, whatever
	 * bTNext holds.
	 */
	private boolean bExist = false;
	private NetWork network = null;
	
    
	//Ad Info
    private String m_windowID = "interstitial";
    private String m_appID = "";
    private String m_cmpNo = "";
    private String m_adsNo = "";
    private String m_imgNo = "";
    private String m_caType = "";
    private String m_clickURL = "";
    private String m_house = "";
    
    /**
     * A value of "HTML" in any case means the weburl extra holds markup; any other value, or none,
     * means it is loaded as a URL.
     */
    private String m_pathType = "";	//Loading app url & html
    /**
     * A numeric string that chooses how a web click is handled. It is parsed with Integer.parseInt
     * each time it is used.
     */
    private String m_clkopt = "";
    
    /**
     * Appended verbatim to the click query strings, so any separator it needs must be part of the
     * value.
     */
    private String m_track = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //0st, LOAD Google Advertise ID
        ShareUtil.getGoogleAdvertiseIDParameter2(this);

        Intent intent = getIntent();
        m_type = intent.getIntExtra("type", 0);
        bNext = intent.getBooleanExtra("bnext", true);
        m_windowID = intent.getStringExtra("win_id");
        
        m_pathType = intent.getStringExtra("p_type");
        
        m_clkopt = intent.getStringExtra("click_opt");
        
        // The extra key is read exactly as spelled here, so the sender must use the same key.
        m_track = intent.getStringExtra("tarck_parm");

        //Get Receiver from Flicker View.
        if(m_type != 0)	 {
	        registerFinishReceiver();
	        
	        resID_slide_in_right = intent.getIntExtra("in_right", 0);
	        resID_slide_out_right = intent.getIntExtra("out_right", 0);
	        resID_slide_in_left = intent.getIntExtra("in_left", 0);
	        resID_slide_out_left = intent.getIntExtra("out_left", 0);

        	if(bNext)	{
        		overridePendingTransition(resID_slide_in_right, resID_slide_out_right);
        	} else {
        		overridePendingTransition(resID_slide_in_left, resID_slide_out_left);
        	}        	
        } else {
        	FinishReceiver = null;
        }
        
        //1st LayOut 생성
        RelativeLayout layout = new RelativeLayout(this);
		// One fill-parent params object is shared by the root layout and the WebView.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(params);
		
		//1.1 WebView 생성
		myWebView = new WebView(this);
		myWebView.setLayoutParams(params);
		layout.addView(myWebView);

		//1.2 Close 버튼 추가
		btn_close = new ImageView(this);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp1.addRule(RelativeLayout.ALIGN_TOP);
		// Margins are raw pixels and are not scaled for density.
		lp1.setMargins(0, 10, 10, 0);
		btn_close.setImageDrawable(getCloseImage());
		btn_close.setLayoutParams(lp1);
		layout.addView(btn_close);

		//1.3 Prev 버튼 추가
		btn_prev = new ImageView(this);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp2.setMargins(10, 0, 0, 10);
		btn_prev.setImageDrawable(getNextImage(false));
		btn_prev.setLayoutParams(lp2);
		layout.addView(btn_prev);
		
		//1.4 Next 버튼 추가
		btn_next = new ImageView(this);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		lp3.setMargins(0, 0, 10, 10);
		btn_next.setImageDrawable(getNextImage(true));
		btn_next.setLayoutParams(lp3);
		layout.addView(btn_next);
		
		setContentView(layout);
    	// The listener is set on the WebView only; the button images sit above it and handle their
    	// own clicks.
    	myWebView.setOnTouchListener(this);
		
        //2. WEB URL 연결.
		String url = intent.getStringExtra("weburl");
		if(url != null) {
			url = url.trim();
		}
		if(url != null && url.length() > 0) {
			m_strURL = url;
			
			// Only p_type "HTML" loads the extra as data; anything else, including a missing
			// p_type, loads it as a URL.
			if(m_pathType != null && m_pathType.length() > 0) {
				if(m_pathType.equalsIgnoreCase("HTML")) {
					LoadingURL(url, false);
				} else {
					LoadingURL(url, true);
				}
			} else {
    			LoadingURL(url, true);

			}
		}
		
		//3. Image 버튼 설정
		if(m_type == 0) {
			btn_prev.setVisibility(View.GONE);
			btn_next.setVisibility(View.GONE);
		}

    	//CLOSE BUTTON Click 추가
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(m_type == 0) {
						finish();
					} else {
						//Flicker를 닫고 Interstitial를 Close.
						Intent intent = new Intent("com.dorretec.android.action.FLICKER");
						intent.putExtra("opr_type", 3);
						InterstitialView.this.sendBroadcast(intent);
						bTNext = true;
					}
			}
		});
		// Prev broadcasts opr_type 2 and next broadcasts opr_type 1. Each records the direction in
		// bTNext for the exit animation.
		btn_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.dorretec.android.action.FLICKER");
				intent.putExtra("opr_type", 2);
				InterstitialView.this.sendBroadcast(intent);
				bTNext = false;
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.dorretec.android.action.FLICKER");
				intent.putExtra("opr_type", 1);
				InterstitialView.this.sendBroadcast(intent);
				bTNext = true;
			}
		});
        
        //4. AD info.
        GetDeviceInfo();
        
        m_appID = intent.getStringExtra("appid");
        m_cmpNo = intent.getStringExtra("cmp_no");
        m_adsNo = intent.getStringExtra("ads_no");
        m_imgNo = intent.getStringExtra("img_no");
        m_caType = intent.getStringExtra("ca_type");
        m_clickURL = intent.getStringExtra("click_url");
        m_house = intent.getStringExtra("house");

        // Created last, yet SendClickInfoToServer dereferences it, so no click can be reported
        // before onCreate completes.
        network = new NetWork(this);
    }

    @Override
    public void finish() {
		super.finish();
		if(m_type != 0)	 {
			if(!bExist) {
				if(!bTNext) {
	        		overridePendingTransition(resID_slide_in_right, resID_slide_out_right);
	        	} else {
	        		overridePendingTransition(resID_slide_in_left, resID_slide_out_left);
	        	}
			} else {
				overridePendingTransition(resID_slide_in_right, resID_slide_out_right);
			}
		}
		if(FinishReceiver != null) {
			unregisterFinishReceiver();
		}
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
		if(m_type == 0) {
			Interstital_Close();
		}

        if(btn_close != null) {
    		recycleBitmap(btn_close);
    		btn_close.setBackgroundDrawable(null);
    	}
    	
    	if(btn_prev != null) {
    		recycleBitmap(btn_prev);
    		btn_prev.setBackgroundDrawable(null);
    	}
    	
    	if(btn_next != null) {
    		recycleBitmap(btn_next);
    		btn_next.setBackgroundDrawable(null);
    	}

        if(myWebView != null) {
        	myWebView.clearCache(true);
        }
        
		System.gc();
    }

    @Override
    public void onBackPressed() {
	    if(m_type == 0) {
	        if(myWebView != null && myWebView.canGoBack()) {
	            myWebView.goBack();
	        } else {
	        	//Flicker를 닫고 Interstitial를 Close.
				Intent intent = new Intent("com.dorretec.android.action.FLICKER");
				intent.putExtra("opr_type", 3);
				InterstitialView.this.sendBroadcast(intent);
	        	
	            super.onBackPressed();
	        }	        
	    } else {
	    	bExist = true;
	    	Intent intent = new Intent("com.dorretec.android.action.FLICKER");
	    	intent.putExtra("opr_type", 5);
	    	InterstitialView.this.sendBroadcast(intent);
	    	
	    	super.onBackPressed();
	    }
    }
    
	/**
	 * Frees the native pixels of a BitmapDrawable, so the image must not be drawn again; that is
	 * why this runs only in onDestroy. Clearing the callback stops the drawable from holding a
	 * reference to the view.
	 */
	private static void recycleBitmap(ImageView iv) {
	    Drawable d = iv.getDrawable();
	    if (d instanceof BitmapDrawable) {
	        Bitmap b = ((BitmapDrawable) d).getBitmap();
	        if(b != null) {
	        	b.recycle();
	        }
	    }
	    if(d != null) {
	    	d.setCallback(null);
	    }
	}
    
    //WebView
	public void LoadingURL(String strURL, boolean bType) {
		myWebView.clearView();
    	myWebView.getSettings().setJavaScriptEnabled(true);              			  
    	myWebView.setVerticalScrollbarOverlay(true);
        myWebView.getSettings().setGeolocationEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true);
		myWebView.setWebViewClient(new WebViewClient() {
     	    @Override	
     	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
     	    	if(m_clkopt != null && m_clkopt.length() > 0) {
     	    		int nopt = Integer.parseInt(m_clkopt);
     	    		if(nopt == 5) {
     	    			SendClickInfoToServer();
     	    		}
     	    	}
     	    	return true;     	    	
     	    } 
     	}); 
        myWebView.setWebChromeClient(new MyWebChromeClient());
        if(bType) {        
        	myWebView.loadUrl(strURL);
        } else {
        	//loadURL => loadData
        	try {
        	    String base64 = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);
        		myWebView.loadData(base64, "text/html; charset=utf-8", "base64");
        	} catch(Exception e) {
        		
        	}
        }
	}
	
	/**
	 * Shows JavaScript alert and confirm as native dialogs. Returning true tells the WebView that
	 * the answer will come through JsResult: OK confirms, and Cancel on a confirm cancels.
	 */
	public class MyWebChromeClient extends WebChromeClient
	{
	    @Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			new AlertDialog.Builder(view.getContext())
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,
			new DialogInterface.OnClickListener()	
			{
				public void onClick(DialogInterface dialog, int which)
				{
					result.confirm();
				}
			})
			.setCancelable(true)
			.create()
			.show();
			
			return true;
		}
	
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
		{
			new AlertDialog.Builder(view.getContext())
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					result.confirm();
				}
			})
			.setNegativeButton(android.R.string.cancel,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					result.cancel();
				}
			})
			.create()
			.show();
			
			return true;
		}
	}
	
	//Close Image 생성
	public Drawable getCloseImage()	{
		AssetManager asset = this.getAssets();
		InputStream is = null;
		Drawable d = null;
		try	{
			int density = getResources().getDisplayMetrics().densityDpi;
			switch (density) {
			case DisplayMetrics.DENSITY_LOW:	//120
			case DisplayMetrics.DENSITY_MEDIUM:	//160
			case DisplayMetrics.DENSITY_HIGH:	//240		
				is = asset.open("close_high.png");
				break;
			case DisplayMetrics.DENSITY_XHIGH:	//320
				is = asset.open("close_exhigh.png");
				break;				
			case DisplayMetrics.DENSITY_XXHIGH:	//480
				is = asset.open("close_exxhigh.png");
				break;			
			default:							//Default
				is = asset.open("close_exxhigh.png");
				break;
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			options.inTargetDensity =
			getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			d = new BitmapDrawable(bitmap);
			is.close();
			bitmap = null;
		} catch (Exception e) {
		}	
		return d;
	}
	
	//Next Image 생성
	public Drawable getNextImage(boolean bnext) {
		AssetManager asset = this.getAssets();
		InputStream is = null;
		Drawable d = null;
		try {
			int density = getResources().getDisplayMetrics().densityDpi;
			switch (density) {
			case DisplayMetrics.DENSITY_LOW:	//120
			case DisplayMetrics.DENSITY_MEDIUM:	//160
			case DisplayMetrics.DENSITY_HIGH:	//240		
				if(bnext) {
					is = asset.open("next_high.png");
				} else {
					is = asset.open("prev_high.png");
				}				
				break;
			case DisplayMetrics.DENSITY_XHIGH:	//320
				if(bnext) {
					is = asset.open("next_exhigh.png");
				} else {
					is = asset.open("prev_exhigh.png");
				}			
				break;				
			case DisplayMetrics.DENSITY_XXHIGH:	//480
				if(bnext) {
					is = asset.open("next_exxhigh.png");
				} else {
					is = asset.open("prev_exxhigh.png");
				}
				break;			
			default:							//Default
				if(bnext) {
					is = asset.open("next_exxhigh.png");
				} else {
					is = asset.open("prev_exxhigh.png");
				}
				break;
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			options.inTargetDensity =
			getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			d = new BitmapDrawable(bitmap);
			is.close();
			bitmap = null;
		} catch (Exception e) {
		}	
		return d;
	}
	
	/**
	 * Broadcasts opr_type 3; called from onDestroy in standalone mode.
	 */
	private void Interstital_Close() {
		Intent intent = new Intent("com.dorretec.android.action.FLICKER");
		intent.putExtra("opr_type", 3);
		InterstitialView.this.sendBroadcast(intent);
	}

	/**
	 * Standalone mode acts on ACTION_DOWN according to ca_type: "1" opens MultimediaView, "3"
	 * views the click URL, "5" opens the dialer, and anything else follows the click option.
	 * Returning false lets the WebView keep receiving the gesture, so the following ACTION_UP then
	 * closes the ad.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		//InterstitialView => Touch Event Check
		if(m_type == 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(m_caType.equalsIgnoreCase("1")) {	//MMS
					SendClickInfoToServer();
					Intent intent = new Intent(this, MultimediaView.class);
        	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	        intent.putExtra("mediaURL", m_clickURL);
        	        startActivity(intent);
        	        return false;
				} else if(m_caType.equalsIgnoreCase("3")) {		//실행,Native
					SendClickInfoToServer();
        	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_clickURL));
        	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	        startActivity(intent);
        	        return false;
				} else if(m_caType.equalsIgnoreCase("5")) {		//CALL
					SendClickInfoToServer();
        	    	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(m_clickURL));
        	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	        startActivity(intent);
        	        return false;
				} else {	//WEB Click Option
					// Options 1 and the default report the click and open m_clickURL. Options 2
					// and 3 open a URL_CLICK2 link from getClickTag without a separate report, 3
					// carrying the click URL as its landing target. Options 4 and 5 do nothing
					// here. A missing or empty option does nothing.
					if(m_clkopt != null && m_clkopt.length() > 0) {
						int nopt = Integer.parseInt(m_clkopt);
						switch (nopt) {
						case 1:
							{
								String rand_url = m_clickURL;
								SendClickInfoToServer();
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								return false;
							}
						case 2:
							{
								String rand_url = "";
								rand_url = getClickTag("");
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								return false;
							}
						case 3:
							{
								String rand_url = "";
								rand_url = getClickTag(m_clickURL);
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								return false;
							}
						case 4:
							break;
						case 5:
							break;
						default:
							{
								String rand_url = m_clickURL;
								SendClickInfoToServer();
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								return false;
							}
						}
					}
				}				
				break;
			// Any release closes a standalone ad, so a tap both opens the target and dismisses the
			// ad.
			case MotionEvent.ACTION_UP:
			{
				finish();
				break;
			}
			case MotionEvent.ACTION_MOVE:
				break;
			}
			return false;
		}
		
		// Flick mode. Only a release that counts as a swipe or a tap returns true; every other
		// event returns false.
		boolean nRet = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			m_fFirstX = event.getX();
			m_fFirstY = event.getY();

			nRet = false;
			break;
		}
		case MotionEvent.ACTION_UP: {
			// A swipe leftward (x decreasing) sends opr_type 1 and a swipe rightward sends
			// opr_type 2, and both consume the event. Since the difference must exceed 50, equal
			// positions never reach the inner branches.
			if(Math.abs(m_fFirstX - event.getX()) > GAP_SIZE) {
				if (m_fFirstX > event.getX()) { // Moving Next
					Intent intent = new Intent("com.dorretec.android.action.FLICKER");
					intent.putExtra("opr_type", 1);
					this.sendBroadcast(intent);
					bTNext = true;
					return true;
				} else if (m_fFirstX < event.getX()) { // Moving Prev
					Intent intent = new Intent("com.dorretec.android.action.FLICKER");
					intent.putExtra("opr_type", 2);
					this.sendBroadcast(intent);
					bTNext = false;
					return true;
				}			
			} else {
				// A tap first broadcasts opr_type 0 and then acts on ca_type. Each typed branch
				// also broadcasts opr_type 3 and finishes.
				Intent intent = new Intent("com.dorretec.android.action.FLICKER");
				intent.putExtra("opr_type", 0);
				this.sendBroadcast(intent);
				if(m_caType.equalsIgnoreCase("1")) {	//MMS
					SendClickInfoToServer();
					Intent i = new Intent(this, MultimediaView.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("mediaURL", m_clickURL);
	    	        startActivity(i);

	    	        Intent in = new Intent("com.dorretec.android.action.FLICKER");
					in.putExtra("opr_type", 3);
					InterstitialView.this.sendBroadcast(in);
					
					finish();
					return true;
				} else if(m_caType.equalsIgnoreCase("3")) {		//실행,Native
					SendClickInfoToServer();
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(m_clickURL));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);

					Intent in = new Intent("com.dorretec.android.action.FLICKER");
					in.putExtra("opr_type", 3);
					InterstitialView.this.sendBroadcast(in);
					
					finish();
					return true;
				} else if(m_caType.equalsIgnoreCase("5")) {		//CALL
					SendClickInfoToServer();
					Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(m_clickURL));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					
					Intent in = new Intent("com.dorretec.android.action.FLICKER");
					in.putExtra("opr_type", 3);
					InterstitialView.this.sendBroadcast(in);					
					
					finish();
					return true;
				} else {
					// Options 1 to 3 open the link through StartBrowserAdvertise, while the
					// default uses a plain view intent. The close broadcast is sent only when a
					// click option exists, but the page finishes either way.
					if(m_clkopt != null && m_clkopt.length() > 0) {
						int nopt = Integer.parseInt(m_clkopt);
						switch (nopt) {
						case 1:
							{
								String rand_url = m_clickURL;
								SendClickInfoToServer();
								StartBrowserAdvertise(rand_url);
								break;
							}
						case 2:
							{
								String rand_url = "";
								rand_url = getClickTag("");
								StartBrowserAdvertise(rand_url);
								break;
							}
						case 3:
							{
								String rand_url = "";
								rand_url = getClickTag(m_clickURL);
								StartBrowserAdvertise(rand_url);
								break;
							}
						case 4:
							break;
						case 5:
							break;
						default:
							{
								String rand_url = m_clickURL;
								SendClickInfoToServer();
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(rand_url));
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								break;
							}
						}
						
						Intent in = new Intent("com.dorretec.android.action.FLICKER");
						in.putExtra("opr_type", 3);
						InterstitialView.this.sendBroadcast(in); 
					}
					
					finish();
					return true;
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			nRet = false;
			break;
		}
		default:
			nRet = false;
			break;
		}
		return nRet;
	}
	
	//Receiver for finish requests.
	private BroadcastReceiver FinishReceiver = new BroadcastReceiver() { 
		public void onReceive(Context context, Intent intent) { 
        	unregisterFinishReceiver();
        	InterstitialView.this.finish(); 
    	} 
	};
	
	/**
	 * Called only in flick mode, from onCreate.
	 */
	private void registerFinishReceiver() { 
        IntentFilter aIntentFilter = new IntentFilter("com.dorretec.android.action.FINISH"); 
        registerReceiver(FinishReceiver, aIntentFilter); 
	}
	
    private void unregisterFinishReceiver() {
    	unregisterReceiver(FinishReceiver); 
    	FinishReceiver = null;
    }
    
    private String getClickTag(String param) {
    	String tag = "";
    	
    	String strParam = "";
    	
    	String adWndID = m_windowID;
    	String appid = m_appID;
    
    	if(param != null && param.length() > 0) {
    		strParam = "/" + appid + adWndID +
	    		"?cmp_no=" + m_cmpNo +
	    		"&ads_no=" + m_adsNo +
	    		"&img_no=" + m_imgNo +
	    		"&house="+ m_house +
	    		ShareUtil.getGoogleAdvertiseIDParameter(this) +
	    		ShareUtil.getDeviceInfo(this, "2") + 
	    		m_track + 
	    		"&randing_url=" + Uri.encode(param) +
	    		ShareUtil.getRandParam();    		
    	} else {
    		strParam = "/" + appid + adWndID +
    			"?cmp_no=" + m_cmpNo +
    			"&ads_no=" + m_adsNo +
    			"&img_no=" + m_imgNo +
    			"&house="+ m_house +
    			ShareUtil.getGoogleAdvertiseIDParameter(this) +
    			ShareUtil.getDeviceInfo(this, "2") + 
    			m_track +
    			ShareUtil.getRandParam();    		
    	}
		    	
    	tag = URL_CLICK2 + strParam;
    	
    	return tag;
    }
    
    /**
     * Builds the same query as getClickTag without the landing URL or the random parameter and
     * sends it to URL_CLICK. When there is no connection the report is dropped, and there is no
     * retry.
     */
    private void SendClickInfoToServer() {
		String adWndID = m_windowID;
		String appid = m_appID;
		
		final String strParam = "/" + appid + adWndID +
			"?cmp_no=" + m_cmpNo +
			"&ads_no=" + m_adsNo +
			"&img_no=" + m_imgNo +
			"&house="+ m_house +
			ShareUtil.getGoogleAdvertiseIDParameter(this) +
			ShareUtil.getDeviceInfo(this, "2") + m_track;
			
				
		Logger.print(4, mTag, URL_CLICK + strParam);
		
		if(network.IsNetWorkConnected()) {	
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Opening the input stream sends the GET request, and the stream is closed
					// without being read. Every error is swallowed, so the caller never learns
					// whether the report arrived.
					try {
						URL text = new URL(URL_CLICK + strParam);
						URLConnection urlCon = text.openConnection();
											
						String header = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=1.0";
						urlCon.setRequestProperty("User-Agent", header);
						urlCon.setConnectTimeout(mConnectTimeOut);
						urlCon.setReadTimeout(mReadTimeOut);	
						
						InputStream isText = urlCon.getInputStream(); 
						
						isText.close();
					} catch(Exception e) {
					}
				}
			}).start();
		}
	}
	
	/**
	 * Copies Build.VERSION.RELEASE and Build.MODEL for the User-Agent header.
	 */
	private void GetDeviceInfo()	{
		String strVersion = Build.VERSION.RELEASE;
		mdeviceVersion = strVersion;
		mdeviceModel = Build.MODEL;
	}
	
	/**
	 * Tries two fixed browser packages in turn, reusing each launch intent with a VIEW action, the
	 * BROWSABLE category and the URL. If neither is installed, it collects every activity that
	 * resolves a browsable view of the URL, sorts their packages by the last-modified time of the
	 * APK, oldest first, and launches the first one that has a launch intent. A null or empty URL,
	 * or no match at all, opens nothing.
	 */
	private void StartBrowserAdvertise(String url) {
		if(url != null && url.length() > 0) {
			//기본적으로 Browser Package명을 지정하여 수행.
			Intent bintent = getPackageManager().getLaunchIntentForPackage("com.android.browser");
			
			//기본 Brwoser가 없으면 Category Broswser로 호출
			if(bintent != null) {
				bintent.setAction(Intent.ACTION_VIEW);
				bintent.addCategory(Intent.CATEGORY_BROWSABLE);
				Uri uri = Uri.parse(url);
				bintent.setData(uri);
				startActivity(bintent);
				return;
			}
			
			//Chrome Brwoser 시도.
			bintent = getPackageManager().getLaunchIntentForPackage("com.android.chrome");
			
			//Chrome이 없으면 Category Broswser로 호출
			if(bintent != null) {
				bintent.setAction(Intent.ACTION_VIEW);
				bintent.addCategory(Intent.CATEGORY_BROWSABLE);
				Uri uri = Uri.parse(url);
				bintent.setData(uri);
				startActivity(bintent);
				return;
			}
			
			{
				Map<String,Long> map = new HashMap<String,Long>(); 
		         
				final PackageManager packageManager = getPackageManager();
				Intent baseIntent = new Intent();
				baseIntent.setAction(Intent.ACTION_VIEW);
				baseIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				baseIntent.setData(Uri.parse(url));
				
				List<ResolveInfo> list = packageManager.queryIntentActivities(baseIntent, 0);
				if(list.size() > 0) {
					for (ResolveInfo info : list) {
						String pkg = info.activityInfo.applicationInfo.packageName;
						try {
							ApplicationInfo ai = packageManager.getApplicationInfo( pkg, 0);
							String appFile = ai.sourceDir;
							// File.lastModified returns 0 for an unreadable file, which sorts that
							// package first; a missing package gets Long.MAX_VALUE and sorts last.
							long installed = new File(appFile).lastModified(); 
							map.put(pkg, installed);
						} catch( PackageManager.NameNotFoundException e )  {
							map.put(pkg, Long.MAX_VALUE);
						}
					}
				} 
				
				//Try browsers in order of install time
				if(map.size() > 0) {	        
					List keys = sortByValue(map);	
					Iterator itr2 = keys.iterator();
					while(itr2.hasNext()) {
						String strpkg = (String) itr2.next();
						if(strpkg != null && strpkg.length() > 0) {
							bintent = getPackageManager().getLaunchIntentForPackage(strpkg);
							if(bintent != null) {
								bintent.setAction(Intent.ACTION_VIEW);
								bintent.addCategory(Intent.CATEGORY_BROWSABLE);
								Uri uri = Uri.parse(url);
								bintent.setData(uri);
								startActivity(bintent);
								return;
							}
						}
					}
				}
				
				return;
			} //Select Browser
		}
	}
	
	/**
	 * Returns the map's keys sorted in ascending order of their values without changing the map.
	 * Null values sort last and non-Comparable values compare as equal. For example, {a:300,
	 * b:100, c:MAX_VALUE} gives [b, a, c].
	 */
	public static List sortByValue(final Map m) {
	    List keys = new ArrayList();
	    keys.addAll(m.keySet());
	    Collections.sort(keys, new Comparator() {
	        public int compare(Object o1, Object o2) {
	            Object v1 = m.get(o1);
	            Object v2 = m.get(o2);
	            if (v1 == null) {
					return (v2 == null) ? 0 : 1;
	            }
	            else if (v1 instanceof Comparable) {
					return ((Comparable) v1).compareTo(v2);
	            }
	            else {
					return 0;
	            }
	        }
	    });
	    return keys;
	}
}
