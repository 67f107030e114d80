/*
 * One-method callback, usable as a lambda, that receives the requesting view with the video
 * address.
 */
package com.dorretec.android.listner;

import android.view.View;

/**
 * The video address AdPlayerInterface fetched for the app's own player; "" means failure.
 */
public interface ManAdPlayListener {
	public void onResponseVideoURI(View v, String uri);
}
