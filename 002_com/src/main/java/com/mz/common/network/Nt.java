/*
 * Runs one HTTP request described by a RequestNTCommon on a background thread and hands the
 * outcome back to that same object. request() starts the task, and onPreExecute, on the main
 * thread, records whether the device is online and optionally shows a progress listener.
 * doInBackground opens and configures the connection, writes any body, classifies the response and
 * calls request.process with a CONNECTION result. onPostExecute or onCancelled then hides the
 * progress listener. Parsing the response and reaching the caller are left to the request, through
 * the Handler passed in here.
 */
package com.mz.common.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dorretec.android.network.UrlManager;
import com.mz.common.MZUtils;
import com.mz.common.MzLog;
import com.mz.common.network.request.RequestNTCommon;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

import javax.net.ssl.HttpsURLConnection;

@TargetApi(3)
public class Nt extends AsyncTask<RequestNTCommon, Integer, RequestNTCommon>{
	private Context context;
	/**
	 * Starts true, but onPreExecute overwrites it from MZUtils.isOnline before doInBackground
	 * reads it.
	 */
	private boolean isRunning = true;
	private Handler handler;
	/**
	 * Gates both show and hide: when false, the listener is never called even if one is set.
	 */
	private boolean isProgressBar = false;
	/**
	 * Not read by this class; it is passed unchanged to every request.process call.
	 */
	private boolean isError = false;
	/** 사용자 디바이스 OS 버전 정보 */
	public static String mdeviceVersion = android.os.Build.VERSION.RELEASE;
	
	/** 사용자 디바이스 모델명 정보 */
	public static String mdeviceModel = android.os.Build.MODEL;

	
	
	// Default
	public Nt(Context context ,Handler handler, boolean isProgressbar, boolean isError) {
		// The progress listener is not a constructor argument, so it must be set with
		// setProgressbarListener before request() for progress callbacks to fire.
		setContext(context);
		setHandler(handler);
		setProgressBar(isProgressbar);
		setError(isError);
	}


	/**
	 * Leaves context and handler null, progress off and isError false until the setters are
	 * called.
	 */
	public Nt() {
	
	}
	/**
	 * @param params 
	 * RequestNTCommon 객체를 넘겨줘야 합니다 
	 */
	public void request(RequestNTCommon... params){
		//for Async Multi Thread 구현
		if(Build.VERSION.SDK_INT >= 11) {
			// From API 11, plain execute runs tasks one at a time, so THREAD_POOL_EXECUTOR is used
			// to let several Nt tasks run in parallel.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}else {
			execute(params);
		}
	}
	
	
	/**
	 * Only params[0] is used; extra requests passed to request() are ignored. The same request
	 * object is returned and reaches onPostExecute unless the task was cancelled.
	 */
	@Override
	protected RequestNTCommon doInBackground(
			RequestNTCommon... params) {
		//RequestNT Model 
		RequestNTCommon request = params[0];
		// Declared outside the try so the finally block can close it; only the POST path opens it,
		// and on GET it stays null.
		OutputStream out = null;
		if (isRunning()) {
			if(!isCancelled()){	
				//http Connector
				HttpURLConnection http;
				try {
					if(request != null && request.getUrl() != null){
						// The request's method is read only when UrlManager.ISRELEASE is true.
						// Otherwise every request goes out through httpSetting as GET and
						// bodyCheck is never called.
						if (UrlManager.ISRELEASE) {
							if ("POST".equals(request.getMethod())) {
								// The cast succeeds only for an https URL; any other URL throws
								// ClassCastException, which lands in the generic Exception catch
								// and is reported as NETWORK_FAIL.
								HttpsURLConnection https = (HttpsURLConnection) request
										.getUrl().openConnection();
								http = https;
								//Http Setting 값(https)
								httpsSetting(http, request);
								//out stream
								out = http.getOutputStream();
								//body content
								bodyCheck(request, out);
							}else{
		//						 Start Connection
								http = (HttpURLConnection) request.getUrl().openConnection();
								//Http Setting 값(http)
								httpSetting(http, request);
							}
							
						}else{
							//Start Connection
							http = (HttpURLConnection) request.getUrl().openConnection();
							//Http Setting 값(http)
							httpSetting(http, request);
						}
						
						if (http != null) {
							
							http.connect();
							// getResponseCode waits for the server's reply, so a stalled response
							// surfaces from here as SocketTimeoutException.
							int statusCode = http.getResponseCode();
							MzLog.ntlog("URL : " + request.getUrlString());
							MzLog.ntlog("HTTP statusCode : " + statusCode);

							// Success is any status from 200 to 302 inclusive. Because redirects
							// are not followed, 204 and 302 both reach process as NETWORK_SUCCESS
							// with the response body stream, while 304 or 404 go to SERVER_FAIL
							// with a null stream.
							if (statusCode >= HttpURLConnection.HTTP_OK
									&& statusCode <= HttpURLConnection.HTTP_MOVED_TEMP) {
								// Cancellation is checked again right before each process call, so
								// a task cancelled meanwhile delivers nothing.
								if (!isCancelled()) {
									MzLog.ntlog("HTTP_OK");
									InputStream is = http.getInputStream();
									request.process(getContext(), is, getHandler(), isError(), RequestNTCommon.CONNECTION.NETWORK_SUCCESS);
									// process runs on this worker thread and must finish reading
									// before the stream is closed here.
									is.close();
								}
								
							} else {
								if(!isCancelled()){
									MzLog.ntlog("HTTP_FAIL");
									request.process(getContext(), null, getHandler(), isError(), RequestNTCommon.CONNECTION.SERVER_FAIL);
								}
							}
							
							http.disconnect();
						}else{
							if(!isCancelled()){
								MzLog.ntlog("HTTP_FAIL");
								request.process(getContext(), null, getHandler(), isError(), RequestNTCommon.CONNECTION.SERVER_FAIL);
							}
						}
					}else{
						MzLog.d("URL is Null");
						if(!isCancelled()){
							// Calling cancel(true) before process makes AsyncTask call onCancelled
							// instead of onPostExecute, and onCancelled still hides the progress
							// listener.
							cancel(true);
							request.process(getContext(), null, getHandler(), isError(), RequestNTCommon.CONNECTION.NETWORK_FAIL);
						}
					}
					
				} catch (SocketTimeoutException timoutException) {
					// SocketTimeoutException is a subclass of IOException, so this catch must stay
					// ahead of the IOException one or timeouts would be reported as SERVER_FAIL.
					MzLog.ntlog("SOCKETTIMEOUTEXCEPTION");
					if(!isCancelled()){
						cancel(true);
						request.process(getContext(), null, getHandler(), isError(), RequestNTCommon.CONNECTION.TIMEOUT);
						timoutException.printStackTrace();
					}
				} catch (IOException e) {
					MzLog.ntlog("HTTP_FAIL");
					if(!isCancelled()){
						cancel(true);
						request.process(getContext(), null, getHandler(), isError(), RequestNTCommon.CONNECTION.SERVER_FAIL);
						e.printStackTrace();
					}
				} catch (Exception e) {
					MzLog.ntlog("HTTP ETC");
					if(!isCancelled()){
						cancel(true);
						request.process(getContext(), null, getHandler(), isError(), RequestNTCommon.CONNECTION.NETWORK_FAIL);
						e.printStackTrace();
					}
				}finally{
					// Only the POST output stream is closed here. The input stream is closed after
					// process, and disconnect is reached only on the normal path.
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					 catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// No connection is attempted when offline. cancel(true) also triggers onCancelled,
			// which calls progressHide, so hide can run twice on this path.
			if (!isCancelled()) {
				cancel(true);
				request.onInternetNotSupport();
				MzLog.ntlog( "INTERNET NOT SUPPORT!");
				//Progress Bar Hide, on the main thread: the listener may touch views
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						progressHide();
					}
				});
			}
		}

		return request;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the main thread before doInBackground, so the connectivity result is fixed for
		// the whole request and is not checked again.
		setRunning(MZUtils.isOnline(getContext()));
		//Progress Bar Show
		progressShow();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(RequestNTCommon result) {
		//Progress Bar Hide
		progressHide();
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * Reached after any cancel(true) in doInBackground, in place of onPostExecute.
	 */
	@Override
	protected void onCancelled() {
		//Progress Bar Hide
		progressHide();
		super.onCancelled();
	}

	
	/**
	 * Writes nothing for a null or empty body. getBytes() uses the platform default charset, and
	 * getOutputStream requires the setDoOutput(true) set in httpsSetting.
	 */
	private void bodyCheck(RequestNTCommon request, OutputStream out) throws IOException{
		if(request.getBody() != null && !request.getBody().equals("")){
			out.write(request.getBody().getBytes());
			out.flush();
		}
	}

	//Http Setting
	private void httpSetting(HttpURLConnection http, RequestNTCommon request) throws ProtocolException{
		// Joins Build.MODEL, Build.VERSION.RELEASE, "Android OS" and a fixed SDK version tag,
		// separated by spaces.
		String userAgent = mdeviceModel+" "+mdeviceVersion+" "+"Android OS"+" MezzoSDKVer=2.0";
		http.setConnectTimeout(request.getConnectionTimeOut());
		http.setReadTimeout(request.getReadTimeout());
		http.setRequestMethod("GET");
		http.setDoInput(true);
		// With redirects off, 3xx responses reach the status check in doInBackground unchanged.
		http.setInstanceFollowRedirects(false);
		http.setRequestProperty("User-Agent", userAgent);
		http.setRequestProperty("Accept-Charset", "UTF-8");
		http.setRequestProperty("Content-Type", "application/json");
		http.setRequestProperty("Cache-Control", "no-cache");
		
		//Log Check
		MzLog.ntlog("★★★★★★★★★★★★★★★★★★★★★★★★★★★★");
		MzLog.ntlog("★ ConnectTimeout : " + request.getConnectionTimeOut());
		MzLog.ntlog("★ ReadTimeout : " + request.getReadTimeout());
		MzLog.ntlog("★ RequestMethod : GET");
		MzLog.ntlog("★ User-Agent : " + userAgent);
		MzLog.ntlog("★ Accept-Charset : UTF-8");
		MzLog.ntlog("★ Content-Type : application/json");
		MzLog.ntlog("★ Cache-Control : no-cache");
		MzLog.ntlog("★★★★★★★★★★★★★★★★★★★★★★★★★★★★");
	}
	private void httpsSetting(HttpURLConnection http, RequestNTCommon request) throws ProtocolException{
		// Same timeouts and headers as httpSetting, but with POST and setDoOutput(true), which the
		// later getOutputStream call needs.
		String userAgent = mdeviceModel+" "+mdeviceVersion+" "+"Android OS"+" MezzoSDKVer=2.0";
		http.setConnectTimeout(request.getConnectionTimeOut());
		http.setReadTimeout(request.getReadTimeout());
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setDoInput(true);
		http.setInstanceFollowRedirects(false);
		http.setRequestProperty("User-Agent", userAgent);
		http.setRequestProperty("Accept-Charset", "UTF-8");
		http.setRequestProperty("Content-Type", "application/json");
		http.setRequestProperty("Cache-Control", "no-cache");
		
		//Log Check
		MzLog.ntlog("★★★★★★★★★★★★★★★★★★★★★★★★★★★★");
		MzLog.ntlog("★ ConnectTimeout : " + request.getConnectionTimeOut());
		MzLog.ntlog("★ ReadTimeout : " + request.getReadTimeout());
		MzLog.ntlog("★ RequestMethod : POST");
		MzLog.ntlog("★ User-Agent : " + userAgent);
		MzLog.ntlog("★ Accept-Charset : UTF-8");
		MzLog.ntlog("★ Content-Type : application/json");
		MzLog.ntlog("★ Cache-Control : no-cache");
		MzLog.ntlog("★★★★★★★★★★★★★★★★★★★★★★★★★★★★");
	}
	
	//Set
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}


	public boolean isRunning() {
		return isRunning;
	}


	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public Handler getHandler() {
		return handler;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isProgressBar() {
		return isProgressBar;
	}

	public void setProgressBar(boolean isProgressBar) {
		this.isProgressBar = isProgressBar;
	}
	
	public boolean isError() {
		return isError;
	}

	
	public void setError(boolean isError) {
		this.isError = isError;
	}


	public OnProgressbarListener getProgressbarListener() {
		return progressbarListener;
	}


	public void setProgressbarListener(
			OnProgressbarListener progressbarListener) {
		this.progressbarListener = progressbarListener;
	}


	/**
	 * show() is called from onPreExecute; hide() is called from onPostExecute or onCancelled, and
	 * on the offline path also from a post to the main looper.
	 */
	public interface OnProgressbarListener{
		void show();
		void hide();
	}
	
	/**
	 * A null listener means no progress callbacks even when isProgressBar is true.
	 */
	private OnProgressbarListener progressbarListener;
	//Progress Bar Show
	private void progressShow() {
		if(isProgressBar() && getProgressbarListener() != null){
			getProgressbarListener().show();
		}
	}
	
	//Progress Bar Hide
	private void progressHide() {
		if(isProgressBar() && getProgressbarListener() != null){
			getProgressbarListener().hide();
		}
	}
	
}
