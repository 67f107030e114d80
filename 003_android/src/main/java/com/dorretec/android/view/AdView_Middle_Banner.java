/*
 * Shows a server-chosen advertisement inside a frame layout by fetching an XML ad description over
 * HTTP and loading the page it names into a WebView child. Either constructor reads GPS and debug
 * flags from the application's manifest meta-data and records display and device details. When the
 * init value is 1, the constructor calls SendRequest at once; otherwise the host calls startBanner
 * later. SendRequest runs on a background thread, reports status codes through the ManAdListner,
 * and passes the page URL to createWebView or changeURL. Those two post to the handler, so the
 * WebView is only touched on the thread that built the view, and links tapped in the page open
 * outside the app.
 */
package com.dorretec.android.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorretec.android.share.ParcelHelper;
import com.dorretec.android.listner.ManAdListner;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.network.traceGPS;
import com.dorretec.android.share.ShareUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AdView_Middle_Banner extends FrameLayout{


    /**
     * Built once per instance from ShareUtil.Domain; SendRequest appends "/", the app ID, the
     * window ID and the query string to it.
     */
    private final String URL_MIDDLE_BANNER = new StringBuilder(String.valueOf(ShareUtil.Domain)).append("/mansdk.mezzo").toString();
    
    private final String URL_CLICK = new StringBuilder(String.valueOf(ShareUtil.Domain)).append("/sdkclk.mezzo").toString();
    

    /**
     * A null value stops both the constructor path and startBanner from sending; the attribute
     * constructor overwrites it with mb_appID.
     */
    private String strAppID="";        //APPID 를 받아야 한다.
    /**
     * Sent directly after the app ID with no separator between them; the attribute constructor
     * keeps this default.
     */
    private String strCetiID="middle_banner";       //배너ID.
    /**
     * Sent as the age and gender query values; nothing in this class assigns them, so they go out
     * empty.
     */
    private String mUserAge = "";
    private String mUserGender = "";

    /**
     * Filled by GetDisplayInfo; GetDeviceInfo maps the width to a suffix, so display info must be
     * read first.
     */
    private int m_displayWith = 0;		//디스플레이 폭
    private int m_displayHeight = 0;	//디스플레이 높이

    private String m_strDeviceID = null;

    private String mdeviceVersion = "";		//장비 버전
    private String mdeviceModel = "";       //장비 모델
    private String mdeviceOS = "Android OS"; //장비 OS
    private String m_strOsversion = null;

	/**
	 * Sent as the os query value.
	 */
	private final String m_strOS = "3";

	//----- Helper Module 정보..
	private ParcelHelper parcel = null;
	
    private boolean mIsGPSUse = false;
    private boolean mDebug = false;
	
	private ManAdListner mManListner = null; //광고Listner...
	
	/**
	 * Applied to the ad request connection; a timeout throws, and the catch reports it as -200.
	 */
	private int mConnectTimeOut = 4000;	//단위 ms
	private int mReadTimeOut = 3000;
	
	private Context mContext = null;
	private WebView myWebView = null;
	private String m_strURL = "";
	private NetWork network = null; // 네트워크 정보

    private String m_windowID="interstitial";
    private String m_appID ="";
    private String m_cmpNo ="";
    private String m_adsNo ="";
    private String m_imgNo ="";
    
    /**
     * Created with the no-argument constructor, so its posts run on the looper of the thread that
     * constructed the view.
     */
    private Handler handler = new Handler();
    
    /**
     * A value of 1 means request during construction; any other value leaves the request to
     * startBanner.
     */
    private int minit=1;
	
	
	/**
	 * Inflation constructor: the app ID and init flag come from the mb_appID and mb_init XML
	 * attributes.
	 */
	public AdView_Middle_Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs);
	}
	
	
	/**
	 * Programmatic constructor: the IDs and the init flag are passed in directly.
	 */
	public AdView_Middle_Banner(Context context,String appID,String windID,int banner_init) {
		super(context);
		
		init(context,appID,windID,banner_init);
	}
	
	private void init(Context context,String appID,String windID,int banner_init) {
		strAppID = appID;
		strCetiID=windID;
		minit=banner_init;
		// Returns before mContext and network are set, and the same null check in startBanner then
		// keeps it from sending.
		if(strCetiID==null || strAppID==null){
			return;
		}
		
		mContext = context;
		network = new NetWork(context);
		
		ApplicationInfo ainfo = null;

		try
		{
			ainfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A non-null metaData Bundle lets the get calls below return null instead of throwing
			// when the manifest declares no meta-data.
			if (ainfo != null && ainfo.metaData == null) ainfo.metaData = new Bundle();
			
			if (ainfo != null)
			{
				//2.GPS 사용여부를 체크한다.
				Object gpsUse = ainfo.metaData.get("GPS_USE");
				
				// Only "1" in any letter case turns GPS on; a missing key or any other value
				// leaves it off.
				if (gpsUse != null && gpsUse.toString().equalsIgnoreCase("1"))
				{
					mIsGPSUse = true;
				}

				//3.Debug Mode 여부를 가져온다. 
				Object debugMode = ainfo.metaData.get("DEBUG_MODE");
				
				if (debugMode != null)
				{
					String debugValue = debugMode.toString();
					
					// Unlike GPS_USE, this comparison is case-sensitive, so only exactly "1"
					// enables debug mode.
					if (debugValue.equals("1"))
					{
						mDebug = true;
					}
				}
				
				if (mIsGPSUse)
				{
					// SendRequest later copies traceGPS's latitude and longitude fields into the
					// query.
					traceGPS.GetDeviceLocation(context, mDebug);
				}
					
				//4.디스플레이 정보를 가져온다.
             	GetDisplayInfo(context);
             	
             	//5.장비정보를 읽어온다.
             	GetDeviceInfo(context);

             	if(strCetiID!=null && strAppID!=null && minit==1){
             		//6.서버에 정보를 전송한다.
             		SendRequest();
             	}
			}
			
		}
		catch (Exception e)
		{
			// Any failure during setup is swallowed, leaving an empty view and no callback, since
			// no listener can be registered during construction.
			ainfo = null;
		}
	}

	private void init(Context context, AttributeSet attrs) {
		
		mContext = context;
		network = new NetWork(context);
		
		ApplicationInfo ainfo = null;

		try
		{
			ainfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ainfo != null && ainfo.metaData == null) ainfo.metaData = new Bundle();
			
			if (ainfo != null)
			{
				//2.GPS 사용여부를 체크한다.
				Object gpsUse = ainfo.metaData.get("GPS_USE");
				
				if (gpsUse != null && gpsUse.toString().equalsIgnoreCase("1"))
				{
					mIsGPSUse = true;
				}

				//3.Debug Mode 여부를 가져온다. 
				Object debugMode = ainfo.metaData.get("DEBUG_MODE");
				
				if (debugMode != null)
				{
					String debugValue = debugMode.toString();
					
					if (debugValue.equals("1"))
					{
						mDebug = true;
					}
				}
				
				if (mIsGPSUse)
				{
					traceGPS.GetDeviceLocation(context, mDebug);
				}
				
				//4.디스플레이 정보를 가져온다.
             	GetDisplayInfo(context);
             	
             	//5.장비정보를 읽어온다.
             	GetDeviceInfo(context);
             	
             	//6.helper module 정보..
             	parcel = new ParcelHelper("", context);
             	
             	// With null attrs no IDs are read and minit stays 1, so startBanner will not send
             	// either.
             	if(attrs!=null){
             		
             		// ParcelHelper looks up the styleable array and the attribute indexes by name
             		// at runtime.
             		int[] styleable = parcel.getStyleableArray("com_dorretec_android_view_AdView_Middle_Banner");
             		TypedArray attributes = getContext().obtainStyledAttributes(attrs, styleable, 0, 0);
             		strAppID = attributes.getString(parcel.getStyleableId("com_dorretec_android_view_AdView_Middle_Banner", "mb_appID"));
             		// Defaults to 1 when mb_init is absent, so an XML banner requests immediately
             		// unless mb_init is set to another value.
             		minit = attributes.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView_Middle_Banner", "mb_init"), 1);
                 	// The TypedArray must be recycled after reading; the values above are already
                 	// copied out.
                 	attributes.recycle();

                 	// strCetiID is always "middle_banner" on this path; a missing mb_appID gives
                 	// null and skips the request.
                 	if(strCetiID!=null && strAppID!=null && minit==1){
                 		//7.서버에 정보를 전송한다.
                 		SendRequest();
                 	}
             	}
			}
		}
		catch (Exception e)
		{
			ainfo = null;
		}
	}//--end..
	
	//--디스플레이 정보 가져오기..
	private void GetDisplayInfo(Context context)
	{
     	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
     	Display display = wm.getDefaultDisplay();
     	
         // Width and height come from the default display in pixels.
         m_displayWith = display.getWidth();

         m_displayHeight = display.getHeight();
	}
	
	//--기기정보 가져오기..
	private void GetDeviceInfo(Context context)
	{
		String strVersion = Build.VERSION.RELEASE;

		mdeviceVersion = strVersion;//장비 버전
		mdeviceModel = Build.MODEL;//장비 모델

		// Keeps at most three characters: "4.4.2" becomes "4.4", while "10" stays "10".
		if(strVersion.length() > 3) {
			strVersion = strVersion.substring(0, 3);
		}

		String strIndex = "";

		// Example: release "4.4.2" on a 480-pixel-wide display gives "A4.4_2"; any other width,
		// such as 720, falls through to "_1".
		if (m_displayWith == 240) {
			strIndex = "_0";
		} else if(m_displayWith == 320){
			strIndex = "_1";
		} else if (m_displayWith == 480) {
			strIndex = "_2";
		} else {
			strIndex = "_1";
		}
		m_strOsversion = new StringBuilder("A").append(strVersion).append(strIndex).toString(); 
	}
	
	private void SendRequest()
	{
        // The network call runs off the calling thread, so every listener callback fires on this
        // worker thread, not on the UI thread.
        Thread th = new Thread()
        {
        	public void run()
            {
        		try
        		{
            		//기기ID
        			String serial = m_strDeviceID;
        			
                	String appid = strAppID;
                	String adWndID = strCetiID;

                    
                    // Example: app ID "abc" gives the path "/abcmiddle_banner?". The
                    // advertising-ID parameter follows, then the os, age, gender and coordinate
                    // pairs, then whatever ShareUtil's device info appends.
                    String strParam = new StringBuilder("/").append(appid).append(adWndID).append("?")
                    .append(ShareUtil.getGoogleAdvertiseIDParameter2(mContext)).append("&os=")
                    .append(m_strOS)
                    .append("&age=")
                    .append(mUserAge)
                    .append("&gender=")
                    .append(mUserGender)
                    .append("&ratitude=")
                    .append(traceGPS.m_strlatitude)
                    .append("&longitude=")
                    .append(traceGPS.m_strlongitude)
                    .append(ShareUtil.getInstance().getDeviceInfo(mContext, "1")).toString();
                    
        			URL url = new URL(new StringBuilder(String.valueOf(URL_MIDDLE_BANNER)).append(strParam).toString());
        			        			
        			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        			
        			// Model, release and OS name separated by spaces, ending with the fixed SDK
        			// version tag.
        			String header = new StringBuilder(String.valueOf(mdeviceModel)).append(" ").append(mdeviceVersion).append(" ").append(mdeviceOS).append(" MezzoSDKVer=1.0").toString(); 
                	
        			connection.setRequestProperty("User-Agent", header);
        			
        			connection.setConnectTimeout(mConnectTimeOut);
        			connection.setReadTimeout(mReadTimeOut);
        			// This call performs the request; any status other than 200 is reported as
        			// -200.
        			int resCode = connection.getResponseCode();
        			
        			if(resCode == 200)
        			{
	        			InputStream responseStream = connection.getInputStream();
	
	        			InputSource inputSource = new InputSource(responseStream);
	        			// Tells the parser to decode the response bytes as UTF-8.
	        			inputSource.setEncoding("UTF-8");	            			
	        			
	        			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        			// Entity references stay as reference nodes instead of being replaced by
	        			// their text.
	        			dbf.setExpandEntityReferences(false);
	        			
	        			DocumentBuilder db = dbf.newDocumentBuilder();
	        			Document doc = db.parse(inputSource);
	        			
	        			// Merging adjacent text nodes lets each tag's first child hold its whole
	        			// value, which is all the reads below take.
	        			doc.getDocumentElement().normalize();
	        			
	        			NodeList nodeList = doc.getElementsByTagName("ADInfo");
	        			
	        			// Each ADInfo is tried in order. The first with error_code 0 is shown and
	        			// ends the thread, while an error code fires its callback and moves on to
	        			// the next entry.
	        			for (int i = 0; i < nodeList.getLength(); i++) {
	        				
	        				Node node = nodeList.item(i);
	        				
	                    	Element adInfoElement = (Element) node;
	
	                    	NodeList element = adInfoElement
	                    	.getElementsByTagName("error_code");
	        				element = ((Element) element.item(0)).getChildNodes();
	        				// Every field is read the same way: first element with the tag, then
	        				// its first child's value. A missing tag or an empty element throws,
	        				// and the outer catch turns that into -200.
	        				String errCode = ((Node) element.item(0)).getNodeValue();
	                        	
	                    	if (errCode != null && errCode.length() > 0)
	                    	{
	        					if(errCode.equalsIgnoreCase("0"))
	        					{
	        						//버젼 정보-.
	        						element = adInfoElement
	                    	        .getElementsByTagName("version");
	        	        			// The version, rotatetime and end_datetime tags must be
	        	        			// present even though only their existence is checked; a
	        	        			// missing one ends the request as -200.
	        	        			element = ((Element) element.item(0)).getChildNodes();
	        	        			((Node) element.item(0)).getNodeValue();
	        	        			
	        	        			//광고 갱신주기를 가져온다.
	        	        			element = adInfoElement
	                    	        .getElementsByTagName("rotatetime");
	        	        			element = ((Element) element.item(0)).getChildNodes();
	        	        			((Node) element.item(0)).getNodeValue();

	        	        			//이미지 정보를 가져온다.
	        	        			element = adInfoElement
	                    	        .getElementsByTagName("img_path");
	        	        			element = ((Element) element.item(0)).getChildNodes();
	        	        			String strImgPath = ((Node) element.item(0)).getNodeValue();

	        	        			//광고 종료시간을 가져온다.
	        	        			element = adInfoElement
	                    	        .getElementsByTagName("end_datetime");
	        	        			element = ((Element) element.item(0)).getChildNodes();
	        	        			((Node) element.item(0)).getNodeValue();
	        	        			
	        	    				element = adInfoElement
	        	    				.getElementsByTagName("ads_no");
	        	    				element = ((Element) element.item(0)).getChildNodes();
	        	    				String ads_no = ((Node) element.item(0)).getNodeValue();
	        	    				
	        	    				element = adInfoElement
	        	    				.getElementsByTagName("img_no");
	        	    				element = ((Element) element.item(0)).getChildNodes();
	        	    				String img_no = ((Node) element.item(0)).getNodeValue();
	        	    				
	        	    				// Kept on the view after a successful response.
	        	    				m_adsNo=ads_no;
	        	    				m_imgNo=img_no;
	        	    				
	        	    				if (mManListner != null){
	        	    					// On success, code 0 goes through the same
	        	    					// onFailedToReceive callback; failures use negative codes.
	        	    					mManListner.onFailedToReceive(AdView_Middle_Banner.this, 0);  //Noraml 광고정보 수신에 성공했음.. (정상적인 광고 수신 이면 0을 넘겨준다.)
	        	    				}
	        	    				
	        	    				//실제 이미지 불러오는 게 아님..
	        	    				strImgPath=strImgPath.replace("reach.mezzo", "html.mezzo");
	        	        			
	        	        			//웹뷰를 처리 한다.
	        	        			if(myWebView!=null){
	        	        				// A later successful request reloads the existing WebView
	        	        				// instead of adding another child; createWebView only runs
	        	        				// the first time.
	        	        				changeURL(strImgPath);
	        	        			}
	        	        			else{
	        	        				//웹뷰를 생성한다.
	        	        				createWebView(strImgPath);
	        	        			}
	        	        			// Ends the thread after the first successful ADInfo, so later
	        	        			// entries are ignored.
	        	        			return;
	        					}
	        					else if(errCode.equalsIgnoreCase("1")) //애플리케이션 정지 또는 잘못된 애플리케이션 ID
	        					{
	        						// Codes 1 to 5 map to -300 through -700; any other non-empty
	        						// error_code produces no callback.
	        						if (mManListner != null)
	                	        	{
	                	    			mManListner.onFailedToReceive(AdView_Middle_Banner.this, -300); //애플리케이션 정지 또는 잘못된 애플리케이션 ID    	    			
	                	        	}
	        					}
	        					else if(errCode.equalsIgnoreCase("2")) //광고주 정지
	        					{
	        						if (mManListner != null)
	                	        	{
	                	    			mManListner.onFailedToReceive(AdView_Middle_Banner.this, -400); //광고주 정지    	    			
	                	        	}
	        					}
	        					else if(errCode.equalsIgnoreCase("3")) //광고 정지
	        					{
	        						if (mManListner != null)
	                	        	{
	                	    			mManListner.onFailedToReceive(AdView_Middle_Banner.this, -500); //광고 정지 	    			
	                	        	}
	        					}
	        					else if(errCode.equalsIgnoreCase("4")) //광고 그룹 정지
	        					{
	        						if (mManListner != null)
	                	        	{
	                	    			mManListner.onFailedToReceive(AdView_Middle_Banner.this, -600); //광고 그룹 정지 	    			
	                	        	}
	        					}
	        					else if(errCode.equalsIgnoreCase("5")) //광고 이미지 없음.
	        					{
	        						if (mManListner != null)
	                	        	{
	                	    			mManListner.onFailedToReceive(AdView_Middle_Banner.this, -700); //광고 이미지 없음.    	    			
	                	        	}
	        					}
	                    	}
	        			}
        			}
        			else
        			{
        				if (mManListner != null)
        				{
        					// -200 covers every response status other than 200.
        					mManListner.onFailedToReceive(AdView_Middle_Banner.this, -200); //심각한 장애    	    			
        				}
        			}
                }
                catch(Exception e)
            	{
        			if (mManListner != null)
        			{
            			// Any exception also gives -200, including a malformed URL, a timeout, a
            			// parse error or a missing tag.
            			mManListner.onFailedToReceive(AdView_Middle_Banner.this, -200); //심각한 장애    			
        			}
            	}
            }
        };

        th.start();        
	}
	
	/**
	 * The empty-URL check runs on the handler's thread, so an empty img_path creates no view and
	 * sends no further callback.
	 */
	private void createWebView(String url){
		
        handler.post(new Runnable()
        {
            public void run()
            {
                           
            	if(url!=null && url.length()>0){
            		
            		// The page fills the banner in both dimensions.
            		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            				RelativeLayout.LayoutParams.MATCH_PARENT,
            				RelativeLayout.LayoutParams.MATCH_PARENT);
            		
            		myWebView = new WebView(mContext);
            		myWebView.setLayoutParams(params);
            		
            		// Configures the view and starts the load before addView attaches it.
            		LoadingURL(url);
            		
            		addView(myWebView);
            		
            		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            		
            	}
            }
        });
        
	};
	
	/**
	 * Page 를 새로운 Url로 전환한다.
	 * @param strURL
	 */
	public void changeURL(final String strURL)
	{
		// A null or empty URL is dropped before anything is posted.
		if(strURL!=null && strURL.length()>0){
	        handler.post(new Runnable()
	        {
	            public void run()
	            {
	            	// Checked when the runnable runs, so a URL arriving before any WebView exists
	            	// is ignored.
	            	if(myWebView!=null){
	            		// Passing true also deletes disk cache files, so the new page is fetched
	            		// again rather than served from cache.
	            		myWebView.clearCache(true);
	            		myWebView.loadUrl(strURL);
	            	}
	            }
	        });
		}
	}

	/**
	 * Must run on the handler's thread after myWebView is assigned, because it uses myWebView
	 * without a null check.
	 */
	public void LoadingURL(String strURL)
	{
		myWebView.clearView();
		// The transparent background lets the host layout show through wherever the page draws
		// nothing.
		myWebView.setBackgroundColor(Color.TRANSPARENT);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setVerticalScrollbarOverlay(true);
		myWebView.getSettings().setGeolocationEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true);
		myWebView.setHorizontalScrollBarEnabled(false);
		myWebView.setVerticalScrollBarEnabled(false);
				
		// Every navigation the page attempts is sent out of the WebView as a VIEW intent.
		myWebView.setWebViewClient(new WebViewClient()
		{
	        public boolean shouldOverrideUrlLoading(WebView view, String url)
	        {
	        	Intent intent = new Intent(); 
	            intent.setAction("android.intent.action.VIEW"); 
	            intent.setData(Uri.parse(url)); 
	            // NEW_TASK is required because mContext may not be an Activity, and starting an
	            // activity from a non-Activity context needs this flag.
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            // If no app can handle the URL, the exception is swallowed and the tap does
	            // nothing.
	            try {
	                mContext.startActivity(intent);
	            } catch (ActivityNotFoundException e) {
	            }
	            // Returning true stops the WebView from loading the URL itself, so the ad page
	            // stays in place.
	            return true;
	        }
	
	        public void onPageFinished(WebView view, String url)
	        {
	        	super.onPageFinished(view, url);
	        }
	
	        public void onPageStarted(WebView view, String url, Bitmap favicon)
	        {
	        	super.onPageStarted(view, url, favicon);
	        }
		});
		
		myWebView.setWebChromeClient(new MyWebChromeClient());
		
		myWebView.loadUrl(strURL);
	}
    
    /**
     * Shows page JavaScript alert and confirm calls as native dialogs built on the WebView's
     * context.
     */
    public class MyWebChromeClient extends WebChromeClient 
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
                new AlertDialog.Builder(view.getContext()).setMessage(message)
                .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                            result.confirm();
                    }
            })
            .setCancelable(true)
            .create()
            .show();
                // Returning true tells the WebView the dialog will answer; the script waits until
                // result.confirm is called.
                return true;
        }
        
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
        {
                // OK answers with confirm and Cancel with cancel, so the page's confirm call
                // returns true or false.
                new AlertDialog.Builder(view.getContext()).setMessage(message)
                .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                            result.confirm();
                    }
            })
            .setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener()
                {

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

	/**
	 * A null listener is ignored, so once set, a listener cannot be cleared through this method.
	 */
	public void setManAdListner(ManAdListner listener)
	{
		if (listener != null)
		{
			mManListner = listener;
		}
	}
	
	public void startBanner(){
		// Only sends when minit is not 1, because a value of 1 already triggered the request in
		// the constructor. Each call starts a new request thread, so repeated calls reload the ad.
		if(strCetiID!=null && strAppID!=null && minit != 1){
     		SendRequest();
     	}
	}
}
