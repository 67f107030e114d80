/*
 * Callback that forwards video player errors.
 */
package com.mz.common.listener;

import android.media.MediaPlayer;

/**
 * Passes on MediaPlayer's own error.
 */
public interface AdVideoPlayerErrorListener {
	public void onError(MediaPlayer mp, int what, int extra);
}
