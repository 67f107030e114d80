/*
 * Callback for the video player's progress codes and duration.
 */
package com.mz.common.listener;

import android.view.View;

public interface AdVideoPlayerListener {
	/**
	 * Progress and error codes of AdVideoPlayer.
	 */
	public void onAdPlayerReceive(View v, int recvCode);

	/**
	 * The video's length in ms, once it is known.
	 */
	public void onAdPlayerDurationReceive(View v, int duration);
}
