package com.mz.common.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.mz.common.MZUtils;
import com.mz.common.MzLog;
import com.mz.common.network.request.RequestNTCommon;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * WAS 통신을 위한 ASYNCTASK
 *
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class Nt extends AsyncTask<RequestNTCommon, Integer, RequestNTCommon> {
    /**
     * Read once when the class loads and reused in every User-Agent header.
     */
    public static String mdeviceVersion = android.os.Build.VERSION.RELEASE;
    public static String mdeviceModel =android.os.Build.MODEL;


    private Context 		context;
    private Handler 		handler;
    /**
     * Starts true; onPreExecute replaces it with the connectivity check before doInBackground
     * runs.
     */
    private boolean			isRunning = true;
    private boolean 		isProgressBar = false;
    private boolean			isError = false;
    private OnProgressbarListener progressbarListener;

    public Nt(Context context, Handler handler, boolean isProgressband, boolean isError){
        super();
        setContext(context);
        setHandler(handler);
        setProgressBar(isProgressband);
        setError(isError);
    }

    /**
     * asynctask 동작.
     */
    @Override
    protected RequestNTCommon doInBackground(RequestNTCommon... rCommons) {
        // Only the first request is used and the rest are ignored. A call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        RequestNTCommon request = rCommons[0];

        if(isRunning()){
            if(!isCancelled()) {
                HttpURLConnection http = null;
                OutputStream out = null;
                try {
                    // The scheme picks the method: https goes through httpsSetting and POST,
                    // anything else through httpSetting and GET.
                    if(request.getUrl().getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
                        HttpsURLConnection httpsConn = (HttpsURLConnection) request.getUrl().openConnection();
                        http = httpsConn;
                        httpsSetting(http, request);
                    }
                    else {
                        http = (HttpURLConnection) request.getUrl().openConnection();
                        httpSetting(http, request);
                    }

                    if(http != null) {
                        // Method and headers are set before this line because getOutputStream()
                        // opens the connection, and later header changes would throw. That leaves
                        // connect() below with nothing to do.
                        out = http.getOutputStream();
                        bodyCheck(request,out);
                        http.connect();
                        int statusCode = http.getResponseCode();
                        // Any status from 200 to 302 counts as success. Redirects are not
                        // followed, so a 301 or 302 reaches process() with its own body. 303 and
                        // above report SERVER_FAIL.
                        if (statusCode >= 200 && statusCode <= 302) {
                            if(!isCancelled()) {
                                MzLog.ntlog("HTTP_OK");
                                InputStream is = http.getInputStream();
                                request.process(getContext(), is, getHandler(), isError(), RequestNTCommon.CONNECTION.NETWORK_SUCCESS);
                                // The stream is closed only when process() returns normally.
                                is.close();
                            }
                        } else {
                            if(!isCancelled()) {
                                MzLog.ntlog("HTTP_FAIL");
                                request.process(getContext(), null, getHandler(), isError(), RequestNTCommon.CONNECTION.SERVER_FAIL);
                            }
                        }
                        http.disconnect();
                    } else {
                        if(!isCancelled()) {
                            MzLog.ntlog("HTTP_FAIL");
                            request.process(getContext(), null, getHandler(), isError(), RequestNTCommon.CONNECTION.SERVER_FAIL);
                        }
                    }
                } catch (SocketTimeoutException timoutException) {
                    // SocketTimeoutException extends IOException, so this catch must stay ahead of
                    // the IOException one to report TIMEOUT rather than SERVER_FAIL.
                    MzLog.ntlog("SOCKETTIMEOUTEXCEPTION");
                    if(!isCancelled()) {
                        // Cancelling first makes AsyncTask call onCancelled instead of
                        // onPostExecute, and onCancelled still hides the progress bar. The
                        // isCancelled check keeps a cancel from outside from reporting a result.
                        cancel(true);
                        request.process(getContext(), null, getHandler(),  isError(), RequestNTCommon.CONNECTION.TIMEOUT);
                        timoutException.printStackTrace();
                    }
                } catch (IOException e) {
                    MzLog.ntlog("HTTP_FAIL");
                    if(!isCancelled()) {
                        cancel(true);
                        request.process(getContext(), null, getHandler(),  isError(), RequestNTCommon.CONNECTION.SERVER_FAIL);
                        e.printStackTrace();
                    }
                } finally {
                    if(out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            if(!isCancelled()) {
                // This branch runs on the worker thread, so hide() is called here off the UI
                // thread and again from onCancelled on the UI thread. The listener has to cope
                // with hide() arriving twice.
                cancel(true);
                request.onInternetNotSupport();
                MzLog.ntlog("INTERNET NOT SUPPORT!");
                progressHide();
            }
        }
        return request;
    }

    @Override
    protected void onPreExecute() {
        // Connectivity is sampled on the UI thread just before the work starts. When offline,
        // doInBackground skips the network and calls onInternetNotSupport.
        setRunning(MZUtils.isOnline(getContext()));
        progressShow();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RequestNTCommon result) {
        // Runs only when the task was not cancelled; onCancelled hides the progress bar on the
        // other path.
        progressHide();
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        progressHide();
        super.onCancelled();
    }

    private void bodyCheck(RequestNTCommon request, OutputStream out) throws IOException {
        // A null or empty body sends nothing. getBytes() uses the platform default charset, which
        // is UTF-8 on Android.
        if(request.getBody() != null && !request.getBody().equals("")){
            out.write(request.getBody().getBytes());
            out.flush();
        }
    }

    private void httpSetting(HttpURLConnection http, RequestNTCommon request) throws ProtocolException {
        // With model "ABC" and release "9" this gives "ABC 9 Android OS MezzoSDKVer=2.0".
        String userAgent = mdeviceModel+" "+mdeviceVersion+" "+"Android OS"+" MezzoSDKVer=2.0";
        http.setConnectTimeout(request.getConnectionTimeOut());
        http.setReadTimeout(request.getReadTimeout());
        http.setRequestMethod("GET");
        // Required even for GET, because doInBackground always calls getOutputStream(), which
        // throws ProtocolException without it.
        http.setDoOutput(true);
        http.setDoInput(true);
        http.setInstanceFollowRedirects(false);
        http.setRequestProperty("User-Agent", userAgent);
        http.setRequestProperty("Accept-Charset", "UTF-8");
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("Cache-Control", "no-cache");

        MzLog.ntlog("★★★★★★★★★★★★★★★★★★★" );
        MzLog.ntlog("★ ConnectTimeout : " + request.getConnectionTimeOut());
        MzLog.ntlog("★ ReadTimeout : " + request.getReadTimeout());
        MzLog.ntlog("★ RequestMethod : " + "GET");
        MzLog.ntlog("★ User-Agent : " + userAgent);
        MzLog.ntlog("★ Accept-Charset : UTF-8");
        MzLog.ntlog("★ Content-Type : application/json");
        MzLog.ntlog("★ Cache-Control : no-cache");
        MzLog.ntlog("★★★★★★★★★★★★★★★★★★★" );
    }

    private void httpsSetting(HttpURLConnection http, RequestNTCommon request) throws ProtocolException {
        String userAgent = mdeviceModel+" "+mdeviceVersion+" "+"Android OS"+" MezzoSDKVer=2.0";
        http.setConnectTimeout(request.getConnectionTimeOut());
        http.setReadTimeout(request.getReadTimeout());
        // Identical to httpSetting except that the method is POST.
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setDoInput(true);
        http.setInstanceFollowRedirects(false);
        http.setRequestProperty("User-Agent", userAgent);
        http.setRequestProperty("Accept-Charset", "UTF-8");
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("Cache-Control", "no-cache");

        MzLog.ntlog("★★★★★★★★★★★★★★★★★★★" );
        MzLog.ntlog("★ ConnectTimeout : " + request.getConnectionTimeOut());
        MzLog.ntlog("★ ReadTimeout : " + request.getReadTimeout());
        MzLog.ntlog("★ RequestMethod : " + "POST");
        MzLog.ntlog("★ User-Agent : " + userAgent);
        MzLog.ntlog("★ Accept-Charset : UTF-8");
        MzLog.ntlog("★ Content-Type : application/json");
        MzLog.ntlog("★ Cache-Control : no-cache");
        MzLog.ntlog("★★★★★★★★★★★★★★★★★★★" );
    }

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

    private void progressShow(){
        // The listener is set after construction, so it must be in place before execute() or no
        // progress is shown.
        if(isProgressBar() && getProgressbarListener() != null) {
            getProgressbarListener().show();
        }
    }
    private void progressHide(){
        if(isProgressBar() && getProgressbarListener() != null) {
            getProgressbarListener().hide();
        }
    }

    /**
     * show() is called from onPreExecute on the UI thread; hide() is called from onPostExecute,
     * from onCancelled and from the offline branch of doInBackground.
     */
    public interface OnProgressbarListener{
        public void show();
        public void hide();
    }
}
