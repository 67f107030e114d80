/*
 * Same arguments as MediaPlayer.OnErrorListener.onError, minus its boolean result.
 */
package com.dorretec.android.listner;

import android.media.MediaPlayer;

/**
 * Passes on MediaPlayer's own error.
 */
public interface ManVideoPlayerErrorListener {
	public void onError(MediaPlayer mp, int what, int extra);
}
