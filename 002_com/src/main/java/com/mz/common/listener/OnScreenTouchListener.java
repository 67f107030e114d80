/*
 * Callback that forwards touch events on the video surface.
 */
package com.mz.common.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the video; the result is the touch listener's result.
 */
public interface OnScreenTouchListener {
	public boolean onScreenTouch(View v, MotionEvent event);
}
