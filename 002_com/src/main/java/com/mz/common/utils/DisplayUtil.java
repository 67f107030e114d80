/*
 * Converts between dp and pixels using the display density of the context's resources, where
 * density is dpi / 160 (3.0 at 480 dpi).
 */
package com.mz.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Conversions between dp and pixels for the screen of the given context.
 */
public class DisplayUtil {

	/**
	 * Despite its name this gives pixels for a dp value, for example 20 dp at 480 dpi gives 60 px.
	 */
	public static int DPFromPixel(Context context, int dp) {
		// The cast truncates: 15 dp at density 1.5 gives 22.5, returned as 22.
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Whole dp for a pixel value, for example 1080 px at 480 dpi gives 360. The result is sent as
	 * a size parameter, so it is an int.
	 */
	public static int convertPixelsToDp(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density);
	}

	public static float getScreenWidthInDPs(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For a 1080 px wide screen at density 3.0 this is 360.0; unlike convertPixelsToDp, the
		// fraction is kept.
		return dm.widthPixels / dm.density;
	}

	public static float getScreenHeightInDPs(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels / dm.density;
	}
}
