/*
 * A View that fetches an ad video address from a server and fires tracking requests around
 * playback. initalize checks the ids and connectivity and records the device model and release for
 * the User-Agent. A background thread then requests the video info. On an HTTP 200 JSON reply
 * whose error_code is "0", it stores the movie and tracking URLs and posts the movie URL to the
 * listener through the handler. Every failure instead reports an empty string, called directly on
 * the worker thread. start_chromecast and end_chromecast send the stored URLs and then clear them,
 * so they send something only after a successful reply.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.dorretec.android.listner.ManAdPlayListener;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AdPlayerInterface extends View {
	private String mTag = "AdPlayerInterface";
		
	public Context mContext;
	/**
	 * Bound to the Looper of the thread that constructs the view; only the success callback is
	 * posted through it.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Sent as the os query value.
	 */
	private final String m_strOS = "3";		//android :3
	private final String URL_VIDEO = ShareUtil.Domain + "/movie.mezzo";	
	
	private String mWindowID = "";
	private String mAppID = "";
	
	private NetWork network = null;
	
	private String mdeviceVersion = "";
	private String mdeviceModel = "";
	private String mdeviceOS = "Android OS";
	private String m_strOsversion = null;
	private String m_strDeviceID = null;
	
	private String mVideoURI =  "";
	private String mImps_api =  "";
	private String mView_api =  "";
	private String mSec_api  =  "";
	private String mTnt_api  =  "";
		
	private ManAdPlayListener mAdListener = null;
	
	public AdPlayerInterface(Context context) {
		super(context);
		
		mContext = context;
		network = new NetWork(context);
	}

	public void initalize(String appid, String window){
		// A null or empty id returns without notifying the listener.
		if(appid == null || appid.length() <= 0 || window == null || window.length() <= 0)
			return;
		
		mWindowID = window;
		mAppID = appid;
		
		if(mAppID == null || mAppID.length() <= 0 || mWindowID == null || mWindowID.length() <= 0){
			if(mAdListener != null){
				mAdListener.onResponseVideoURI(this, "");
			}
			return;
		}
		
		// When IsNetWorkConnected is false, the listener gets an empty string on the calling
		// thread and no request is made.
		if(network.IsNetWorkConnected()){		
			GetDeviceInfo();
			SendRequestVideoInfo(mAppID, mWindowID);
		}else{
			if(mAdListener != null){				
				mAdListener.onResponseVideoURI(this, "");
			}
		}
	}
	
	/**
	 * Sends the imps URL with the extra query parameters and the tnt URL as is, each on its own
	 * thread. Each field is cleared at once, so a second call sends nothing even if the first
	 * request fails.
	 */
	public void start_chromecast(){
		if(mImps_api!=null&&mImps_api.length()>0){
			SendRequestAd_Server(mImps_api, true);
			mImps_api = "";
		}

		if(mTnt_api!=null&&mTnt_api.length()>0){
			SendRequestAd_Server(mTnt_api, false);
			mTnt_api = "";
		}	
	}

	/**
	 * Sends the view URL with the extra parameters once, then clears it.
	 */
	public void end_chromecast(){
		if(mView_api!=null&&mView_api.length()>0){
			SendRequestAd_Server(mView_api, true);
			mView_api = "";
		}	
	}
		
	/**
	 * A null listener is ignored, so an existing listener cannot be removed this way.
	 */
	public void setAdPlayListener(ManAdPlayListener listener){
		if(listener!=null){			
			mAdListener = listener;			
		}
	}		
	
	private void GetDeviceInfo(){
		
		String strVersion = Build.VERSION.RELEASE;
		mdeviceVersion = strVersion;
		mdeviceModel = Build.MODEL;	
		
		if(strVersion.length() > 3){
			strVersion = strVersion.substring(0, 3);
		}
	}
		
    private String GetDeviceSerialNumber(){
    	return m_strDeviceID;		
	}
    
	private void SendRequestVideoInfo(final String appid, final String winID){
		new Thread()
		{
			public void run()
			{
				String strParam = "";
				final StringBuilder html = new StringBuilder();
				
				try{
					GetDeviceSerialNumber();
					
					// The app id and window id are joined with no separator; for example, "12" and
					// "34" give "/1234?" followed by the query.
					strParam = "/" + appid + winID + "?" + 
							ShareUtil.getGoogleAdvertiseIDParameter2(mContext) + 
							"&os=" + m_strOS + 
							ShareUtil.getInstance().getDeviceInfo(mContext, "4");				
	
					URL url = new URL(URL_VIDEO + strParam);
					HttpURLConnection connection = (HttpURLConnection)url.openConnection();
								
					if (connection != null) {
						String userAgent = mdeviceModel + " " +
								mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent", userAgent);
	
						// Both the connect and read waits are capped at 5000 ms; a timeout throws
						// and ends in the outer catch, which reports an empty string.
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						
						int resCode = connection.getResponseCode();
						if (resCode == HttpURLConnection.HTTP_OK) {	
							InputStreamReader isr = new InputStreamReader(connection.getInputStream());
				            BufferedReader br = new BufferedReader(isr);
	
				            while(true) {
				                String line = br.readLine();
				                if (line == null)
				                    break;
				                // The lines are rejoined with '\n' to form the JSON text.
				                html.append(line + '\n');
				            }
				            br.close();
	
				            String strData = html.toString();
				            html.delete(0, html.length());
				            
				            if(strData.length() > 0){
				            	try{
				            		JSONObject jsonObject = new JSONObject(strData);
				            		String strErrorCode = jsonObject.getString("error_code");
				            		
				            		if(strErrorCode != null && strErrorCode.length() > 0){
				            			if(strErrorCode.equalsIgnoreCase("0")){
				            				// getString throws when a key is missing, so a reply
				            				// that lacks any of the five keys goes to the catch
				            				// below and reports an empty string, even though the
				            				// fields read before it keep their new values.
				            				mVideoURI = jsonObject.getString("movie_api");
				            				mImps_api = jsonObject.getString("imps_api");
				            				mView_api = jsonObject.getString("view_api");
				            				mSec_api  = jsonObject.getString("sec_api");
				            				mTnt_api  = jsonObject.getString("tnt_api");
				            				
				            				if(mVideoURI != null && mVideoURI.length() > 0){
					    						// The runnable reads mVideoURI when it runs on the
					    						// handler's thread, not when it is posted.
					    						handler.post(new Runnable(){
				         							@Override
				         							public void run(){
				         								if(mAdListener != null){
				         									mAdListener.onResponseVideoURI(AdPlayerInterface.this, mVideoURI);
				         								}
				         							}
				         						});
				            				}else{	//fail	
				            					if(mAdListener != null){				
				            						mAdListener.onResponseVideoURI(AdPlayerInterface.this, "");
				            					}
				            				}
				            			}else{	//error_code != 0 : fail	
				            				if(mAdListener != null){				
				            					mAdListener.onResponseVideoURI(AdPlayerInterface.this, "");
				            				}
				            			}
				            		}else{ 
				            			if(mAdListener != null){				
				            				mAdListener.onResponseVideoURI(AdPlayerInterface.this, "");
				            			}
				            		}
				            	}catch(Exception e){
		            	    		if(mAdListener != null){				
		            	    			mAdListener.onResponseVideoURI(AdPlayerInterface.this, "");
	        	    				}
				            	}
				            }else{
				            	if(mAdListener != null){				
				            		mAdListener.onResponseVideoURI(AdPlayerInterface.this, "");
				            	}
				            }
						}else{		
	            	    	if(mAdListener != null){				
	            	    		mAdListener.onResponseVideoURI(AdPlayerInterface.this, "");
        	    			}
						}
				            	            
				        connection.disconnect();
					}			
		      	}catch (Exception e){
		    		if(mAdListener != null){				
		    			mAdListener.onResponseVideoURI(AdPlayerInterface.this, "");
    				}
		      	}		
			}		
		}.start();	
	}
	
	/**
	 * When bparam is true, the advertising-ID and device-info parameters are appended to strURL;
	 * when false, strURL is requested unchanged.
	 */
	public void SendRequestAd_Server(final String strURL, final boolean bparam){
		new Thread()
		{
			public void run()
			{
				String strParam = "";			
				try{
					GetDeviceSerialNumber(); 
					
					if(bparam){
						strParam = ShareUtil.getGoogleAdvertiseIDParameter(mContext) + 
								ShareUtil.getInstance().getDeviceInfo(mContext, "4");
					}
					
					URL url = new URL(strURL + strParam);	
					// Logged only when Logger.USE_LOG is true.
					Logger.print(Logger.INFO, mTag, strURL + strParam);
					HttpURLConnection connection = (HttpURLConnection)url.openConnection();
					
					if (connection != null) {	
						String userAgent = mdeviceModel + " " + mdeviceVersion + " " + 
								mdeviceOS + " MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent", userAgent);
	
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						
						// Reading the response code is what sends the request; the body is not
						// read, and any error is ignored.
						connection.getResponseCode();
											
						connection.disconnect();
				      }			
		      	}catch (Exception e) {				
		      	}		
			}		
		}.start();
	}
}
