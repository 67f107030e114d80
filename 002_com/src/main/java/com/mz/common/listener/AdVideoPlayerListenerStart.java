/*
 * Callback that receives a running-start state from the video player.
 */
package com.mz.common.listener;

import android.view.View;

public interface AdVideoPlayerListenerStart {
	public void onReceiveRunningStart(View v, int state);
}
