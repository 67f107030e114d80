/*
 * Fetches advertising ID info off the main thread and hands it to a listener. doInBackground
 * queries AdvertisingIdClient on a worker thread, and AsyncTask then calls onPostExecute on the
 * main thread, which forwards the result to the listener.
 */
package com.dorretec.android.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.mz.common.MzLog;
import com.mz.common.listener.AdvertisingIdListener;
import com.mz.common.utils.AdvertisingIdClient;
import com.mz.common.utils.AdvertisingIdClient.AdInfo;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class GetAdvertisingIdTask extends AsyncTask<Void, Integer, AdInfo> {

	private Context context;
	private AdvertisingIdListener listener;

	public GetAdvertisingIdTask(Context context,
			AdvertisingIdListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected AdInfo doInBackground(Void... params) {

		AdInfo adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

		} catch (Exception e) {
			MzLog.i(e.getMessage());
		}

		return adInfo;
	}

	@Override
	protected void onPostExecute(AdInfo result) {
		super.onPostExecute(result);

		// This runs on the main thread, and result is null when the lookup threw.
		listener.onReceivedAdvertisingId(result);

	}

}
