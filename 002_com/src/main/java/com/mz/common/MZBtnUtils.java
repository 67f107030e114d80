/*
 * Drops repeated taps with one global timestamp. An action runs only when at least DELAY_TIME
 * milliseconds have passed since the last action that ran, whichever view ran it.
 */
package com.mz.common;

import android.os.SystemClock;

import java.util.concurrent.Callable;

/**
 * Guards taps against repeats: one action runs, and any other within DELAY_TIME after it is
 * dropped. The guard is shared by every view.
 */
public final class MZBtnUtils {

	/** A tap this soon (ms) after the last one that ran is ignored. */
	private static final long DELAY_TIME = 500;

	/**
	 * 0 means no action has run yet. The field is static and unsynchronized, so it is meant for
	 * single-thread (UI) use.
	 */
	private static long lastClickTime = 0;

	private MZBtnUtils() {
	}

	/**
	 * Runs action at once on the calling thread (the UI thread for a tap), unless an action ran
	 * less than DELAY_TIME ago. The result of call() is not used, and an exception from it is only
	 * printed.
	 */
	public static void setDelayClick(Callable<Boolean> action) {
		long now = SystemClock.elapsedRealtime();
		// For example, if an action ran at 1000 ms, a tap at 1300 is dropped (300 < 500) and a tap
		// at 1600 runs. Dropped taps do not move the timestamp.
		if (lastClickTime != 0 && now - lastClickTime < DELAY_TIME) {
			MzLog.d("setDelayClick : ignored");
			return;
		}
		// Set before call(), so an action that throws still starts the lock-out.
		lastClickTime = now;
		try {
			action.call();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
