/*
 * Fetches the advertising ID info off the main thread, then hands the result to the listener on
 * the UI thread, passing null when the lookup failed.
 */
package com.dorretec.android.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;

import com.dorretec.android.listner.AdvertisingIdListener;
import com.dorretec.android.util.AdvertisingIdClient;
import com.mz.common.MzLog;

@TargetApi(3)
public class GetAdvertisingIdTask extends AsyncTask<Void, Integer, AdvertisingIdClient.AdInfo> {
	private Context context = null;
	private AdvertisingIdListener listener = null;
	public GetAdvertisingIdTask(Context context, AdvertisingIdListener listener)
	{
		this.context = context;
		this.listener = listener;
	}
	@Override
	protected AdvertisingIdClient.AdInfo doInBackground(Void... Integers) 
	{
		AdvertisingIdClient.AdInfo adInfo = null;
		// Any exception is only logged, so adInfo stays null.
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (Exception exception) {
			MzLog.i(exception.getMessage());
		} 
		return adInfo;
	}
	@Override
	protected void onPostExecute(AdvertisingIdClient.AdInfo aid) { //값은 전달 받았지만 디비에 저장은 하지 않음
		super.onPostExecute(aid);		
		// A null listener would throw here, and the listener must handle a null aid.
		listener.onReceivedAdvertisingId(aid);
	}
}
