package com.dorretec.android.listner;

import android.view.View;

/**
 * Status of ManVideoPlayer and ManAfricaVideoPlayer; the player passes itself.
 */
public interface ManVideoPlayerListener {
	/**
	 * 0 = ad received, negative = an error code (MAN_*), positive = why the shown ad ended.
	 */
	public void onManPlayerReceive(View v, int recvCode);
}
