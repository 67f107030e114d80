/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet;

import android.content.Context;

public final class Omid {
	private static boolean active = false;

	private Omid() {
	}

	public static String getVersion() {
		// A fixed string here; the real OM SDK reports the version of its own build.
		return "1.0-standin";
	}

	public static boolean isActive() {
		return active;
	}

	/** @throws IllegalArgumentException for a null context, as the SDK does */
	public static boolean activate(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Application Context cannot be null");
		}
		active = true;
		return true;
	}
}
