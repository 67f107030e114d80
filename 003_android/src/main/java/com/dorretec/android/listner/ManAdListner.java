/*
 * The older ad views report every outcome through this single callback, success included, together
 * with the view that made the request.
 */
package com.dorretec.android.listner;

import android.view.View;

/**
 * Result of an older-family ad request: 0 when an ad was received, otherwise a negative error code
 * (-200 network/server, -300 ... -700 for the server's error_code 1 ... 5).
 */
public interface ManAdListner {
	void onFailedToReceive(View view, int code);
}
