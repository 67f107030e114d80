/*
 * Callback that lets the app handle an ad click's address itself.
 */
package com.mz.common.listener;

/**
 * Gets the address to open instead of the browser, once the view is set to use an outside click
 * action. tag is the one given with it.
 */
public interface AdLinkListener {
	public void onClickUrl(String tag, String url);
}
