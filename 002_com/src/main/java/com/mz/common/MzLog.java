/*
 * Logging for the app, all switched by the one public flag ISLOG, which starts false so nothing is
 * printed until a caller sets it. Each level method passes its message to logLargeString, which
 * cuts it into pieces of at most 3000 characters and gives each piece to mylog. mylog maps a
 * one-letter type to the matching android.util.Log call under the tag "MZ". toast and getTime
 * follow the same flag.
 */
package com.mz.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MzLog {

	/**
	 * Public and not final so callers can turn logging on at runtime; every output path in this
	 * class checks it, and mylog checks it again so direct calls to logLargeString stay silent
	 * while it is false.
	 */
	public static boolean  ISLOG             	= false;
	private static final boolean ISFILEPOSITION	= false;
	private static final boolean ISBROADCAST	= false;
	
	private static final String TAG             = "MZ";
	public static final String BROADCAST_ACTION = "com.broadcast.aplus.log";
    public static final String BROADCAST_KEY    = "mzlog_key";
    public static Context con		= null;
    

    public static final void ntlog(String msg) {
    	if (ISLOG) {
    		logLargeString(msg, "d");
    	} 
    }
    
    public static final void datalog(String msg) {
    	if (ISLOG) {
    		logLargeString(msg, "d");
    	} 
    }
    
    public static final void filelog(String msg) {
    	if (ISLOG) {
    		logLargeString(msg, "d");
    	} 
    }

	public static final void e(String msg) {
		if (ISLOG) {
    		logLargeString(msg, "e");
		}
	}
	
	public static final void d(String msg) {
		if (ISLOG) {
    		logLargeString(msg, "d");
		}
	}
	
	public static final void i(String msg) {
		if (ISLOG) {
    		logLargeString(msg, "i");
		}
	}
	
	public static final void  v(String msg) {
		if (ISLOG) {
    		logLargeString(msg, "v");
		}
	}
	
	public static final void w(String msg) {
		if (ISLOG) {
    		logLargeString(msg, "w");
		}
	}
	
	public static final void  log(String msg) {
		if (ISLOG) {
    		logLargeString(msg, "v");
		}
	}
	
	private static String buildLogInfo() {
		StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
		StringBuilder sb = new StringBuilder();
		sb.append("[ ");
		sb.append(ste.getFileName());
		sb.append(" / ");
		sb.append(ste.getMethodName());
		sb.append(" / ");
		sb.append(ste.getLineNumber());
		sb.append(" ] ");
		return sb.toString();
	}
	
	public static final void toast(Context context, String text) {
		if (ISLOG) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static final String getTime() {
		String time = "";
		if (ISLOG) {
			time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
		}
		// Stays "" whenever ISLOG is false, so callers get an empty stamp rather than a time.
		return time;
	}
	
	// Splits long messages into 3000-character chunks for logcat
	public static void logLargeString(String str, String type) {
		// Recurses on the rest: a 7000-character message prints as 3000, then 3000, then 1000
		// characters. A null message throws at length().
		if(str.length() > 3000) {
			mylog(str.substring(0, 3000), type); 
			logLargeString(str.substring(3000), type);
		} else { 
			mylog(str, type); 
		} 
	}
	
	private static void mylog(String str, String type) {
		if (ISLOG) {
			// A type other than "i", "v", "w", "e" or "d" prints nothing.
			if ("i".equals(type))
				Log.i(TAG, str);
			else if ("v".equals(type))
				Log.v(TAG, str);
			else if ("w".equals(type))
				Log.w(TAG, str);
			else if ("e".equals(type))
				Log.e(TAG, str);
			else if ("d".equals(type))
				Log.d(TAG, str);
		}
	}
}
