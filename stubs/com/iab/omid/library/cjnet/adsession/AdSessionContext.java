/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet.adsession;

import android.webkit.WebView;

import java.util.List;

/** What a session measures: a native ad with the OMID script and verification resources, or an HTML ad in a WebView. */
public final class AdSessionContext {
	/** What the session's start line prints, e.g. "native, script 212 chars, 1 verification". */
	final String description;

	private AdSessionContext(String description) {
		this.description = description;
	}

	public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
			List<VerificationScriptResource> verificationScriptResources, String contentUrl, String customReferenceData) {
		// Only a summary string is kept here; the OM SDK stores the partner and scripts for the
		// session and rejects a null partner.
		return new AdSessionContext("native, script " + (omidJsScriptContent == null ? 0 : omidJsScriptContent.length())
				+ " chars, " + (verificationScriptResources == null ? 0 : verificationScriptResources.size()) + " verification");
	}

	/** The script of an HTML ad is in its page (ScriptInjector). */
	public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl,
			String customReferenceData) {
		return new AdSessionContext("html, script in the page");
	}
}
