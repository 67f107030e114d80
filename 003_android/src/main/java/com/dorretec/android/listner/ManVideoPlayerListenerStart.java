/*
 * One callback serves both start events, which are told apart by state.
 */
package com.dorretec.android.listner;

import android.view.View;

/**
 * 0 when the ad request starts, 1 when playback starts.
 */
public interface ManVideoPlayerListenerStart {
	public void onReceiveRunningStart(View v, int state);
}
