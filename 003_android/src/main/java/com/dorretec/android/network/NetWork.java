/*
 * Wraps a Context so the older views can ask about connectivity without passing the context each
 * time; the check is delegated on every call.
 */
package com.dorretec.android.network;

import android.content.Context;

import com.mz.common.MZUtils;

/**
 * Network state of the older family's views.
 */
public class NetWork {

	private Context mContext = null;

	public NetWork(Context context) {
		mContext = context;
	}

	/**
	 * true while the active network is connected (the newer code's MZUtils.isOnline).
	 */
	public boolean IsNetWorkConnected() {
		return MZUtils.isOnline(mContext);
	}
}
