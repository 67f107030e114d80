/*
 * Lifecycle callbacks shared by the ad views: receive result or error, charge type, interstitial
 * close, and click.
 */
package com.mz.common.listener;

import android.view.View;

/**
 * Callbacks of AdView, AdInterstitialView and EndingAdView. The view passes itself.
 */
public interface AdListener {
	/**
	 * 0 = ad received, 3 = click, negative = an error code of AdInfoKey.
	 */
	public void onFailedToReceive(View v, int errorCode);

	public void onChargeableBannerType(View v, boolean bcharge);

	public void onInterClose(View v);

	public void onAdClick(View v);
}
