/*
 * Describes one HTTP request (url, method, body, timeouts) and turns its outcome into exactly one
 * listener callback. A caller sets url, parser, listener, context and msg, performs the connection
 * elsewhere, and then calls process with the response stream and a CONNECTION status. Parsing runs
 * on the thread that calls process, while every listener callback is posted to the given Handler.
 * The parser's result is stored with setResult before that callback is posted, so the listener can
 * read it from the request object it receives.
 */
package com.mz.common.network.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorretec.android.network.UrlManager;
import com.mz.common.MzLog;
import com.mz.common.network.parser.ParserNTCommon;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class RequestNTCommon {
	
	
	private String url;
	/**
	 * Returned by getConnectionTimeOut and getReadTimeout; toString prints only TIMEOUT.
	 */
	public static final int TIMEOUT = 3000;
    public static final int READTIMEOUT = 1500;
	public static final class METHOD{
		public static final String POST = "POST";
		public static final String GET = "GET";
	}
	private String method = METHOD.POST;
	private ParserNTCommon parser;
	private Context context;
	private Object result;
    private OnConnectionListener connectionListener;
    private Message msg;
    private String body;

    /**
     * Used both as the status passed into process and as the outcome passed to the listener,
     * though process maps each incoming status to one of four outcomes.
     */
    public enum CONNECTION{
    	NETWORK_SUCCESS,     	// 네트워크 성공
    	NETWORK_FAIL, 			// 네트워크 실패
    	SERVER_FAIL,			// 서버 에러
    	NETWORK_DATA_NULL,      // 파서에서 데이터가 Null 
    	CODE_ERROR,
    	TIMEOUT
    	
    }

	public String getMethod() {
		// The stored method applies only when UrlManager.ISRELEASE is true; otherwise this returns
		// GET no matter what setMethod set, and toString shows this effective value.
		return UrlManager.ISRELEASE ? method : METHOD.GET;
	}

	public void setMethod(String method) {
		this.method = method;
	}
	public int getConnectionTimeOut(){
		return TIMEOUT;
	}

    public int getReadTimeout(){
        return READTIMEOUT;
    }

	public OnConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public void setConnectionListener(OnConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}

	/**
	 * Parses on the caller's thread and stores the parser's result even when doParser returns
	 * false, so getResult then returns whatever the parser holds, such as a cleared object. An
	 * exception from doParser leaves this method, and process turns it into NETWORK_FAIL.
	 */
	private void proessWork(final Context context, final InputStream is, Handler handler, final boolean isError) throws Exception{
      if(getParser() != null){

          final boolean isParser = getParser().doParser(context, is);

          setResult(getParser().getResult());

          // The listener is read when the runnable runs, not when it is posted, so changing the
          // listener in between changes who gets the callback.
          handler.post(new Runnable() {
              @Override
              public void run() {
			if(getConnectionListener() != null){
				if(isParser){
					MzLog.ntlog("NETWORK_SUCCESS");
					getConnectionListener().onConnection(context, CONNECTION.NETWORK_SUCCESS, RequestNTCommon.this, getMsg());
				}else{
					MzLog.ntlog("NETWORK_SUCCESS but data is null");
					if(isError)
						errorCheck("Parser Error");
					getConnectionListener().onConnection(context, CONNECTION.NETWORK_DATA_NULL, RequestNTCommon.this, getMsg());
				}
			}
              }
          });
	   }else{
          // With no parser set, the stream is never read and the outcome is CODE_ERROR.
          if(isError)
              errorCheck("code Error");
           handler.post(new Runnable() {
               @Override
               public void run() {
                   if(getConnectionListener() != null)
                       getConnectionListener().onConnection(context, CONNECTION.CODE_ERROR, RequestNTCommon.this, getMsg());
               }
           });
       }
	}

	/**
	 * Maps status and stream to an outcome: NETWORK_SUCCESS with a stream goes to parsing,
	 * NETWORK_SUCCESS with a null stream gives SERVER_FAIL, TIMEOUT gives TIMEOUT, and any other
	 * status, including NETWORK_FAIL itself, gives SERVER_FAIL. The stream is not closed here.
	 */
	public void process(final Context context, final InputStream is, Handler handler, final boolean isError, CONNECTION connection){

        if(connection == CONNECTION.NETWORK_SUCCESS){
            if(is!=null){
                try{
                    proessWork(context, is, handler, isError);
                }catch (Exception e){
                    networkFail(handler, isError, "NETWORK_FAIL");
                    e.printStackTrace();
                }

            }else{
                networkFail(handler, isError, "SERVER_FAIL");
            }

        }else if(connection == CONNECTION.TIMEOUT){
           networkFail(handler, isError, "TIMEOUT");
        } else{
            networkFail(handler, isError, "SERVER_FAIL");
        }
	}

    /**
     * The errorLog text selects the outcome: "NETWORK_FAIL" and "TIMEOUT" map to the enum values
     * of the same name, and any other text maps to SERVER_FAIL, so the labels passed by process
     * must match these literals exactly. Callbacks here pass the stored getContext() rather than
     * the context given to process.
     */
    private void networkFail(Handler handler, final boolean isError, final String errorLog){
        handler.post(new Runnable() {
            @Override
            public void run() {
			MzLog.ntlog(errorLog);
			if(isError)
				errorCheck(errorLog);
			if(getConnectionListener() != null){
				if("NETWORK_FAIL".equals(errorLog)){
					getConnectionListener().onConnection(getContext(), CONNECTION.NETWORK_FAIL, RequestNTCommon.this, getMsg());
				}else if("TIMEOUT".equals(errorLog)){
					getConnectionListener().onConnection(getContext(), CONNECTION.TIMEOUT, RequestNTCommon.this, getMsg());
				}else{
					getConnectionListener().onConnection(getContext(), CONNECTION.SERVER_FAIL, RequestNTCommon.this, getMsg());
				}

			}
            }
        });
    }
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Request : [");
		sb.append("url: "+ getUrl() + "\n");
		sb.append("Method: "+getMethod() + "\n");
		sb.append("TimeOut: "+TIMEOUT + "\n");
		sb.append("Body: " + getBody() + "]\n");
		return sb.toString();
	}


	/**
	 * Calls the listener directly on the current thread, not through a Handler.
	 */
	public void onInternetNotSupport(){
		if(getConnectionListener() != null)
			getConnectionListener().onInternetNotSupport(getContext(), this, getMsg());
	}
	
	private void errorCheck(String error){
		if(context != null){
		}
	}

	public String getUrlString() {
		return url;
	}

	/**
	 * Returns null when the stored string cannot be made into a URL; the stack trace is printed
	 * only for MalformedURLException, and toString can then show "url: null".
	 */
	public URL getUrl() {
		URL url = null;
		try {
			url = new URL(this.url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			url = null;
		}
		return url;
	}

	public void setUrl(String url) {
        MzLog.ntlog("request url : " + url);
		this.url = url;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ParserNTCommon getParser() {
		return parser;
	}

	public void setParser(ParserNTCommon parser) {
		this.parser = parser;
	}

	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}
}
