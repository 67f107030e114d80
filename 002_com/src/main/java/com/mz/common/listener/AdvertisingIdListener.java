/*
 * Callback that receives the result of the advertising id lookup.
 */
package com.mz.common.listener;

import com.mz.common.utils.AdvertisingIdClient;

/**
 * Gets the advertising id on the main thread; adInfo is null when it could not be read.
 */
public interface AdvertisingIdListener {
	public void onReceivedAdvertisingId(AdvertisingIdClient.AdInfo adInfo);
}
