/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet.adsession;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/** What a session measures: a native ad with the OMID script and verification resources, or an HTML ad in a WebView. */
public final class AdSessionContext {
	private final Partner partner;
	private final WebView webView;
	private final String omidJsScriptContent;
	private final List<VerificationScriptResource> verificationScriptResources;
	private final String contentUrl;
	private final String customReferenceData;

	private AdSessionContext(Partner partner, WebView webView, String omidJsScriptContent,
			List<VerificationScriptResource> verificationScriptResources, String contentUrl, String customReferenceData) {
		this.partner = partner;
		this.webView = webView;
		this.omidJsScriptContent = omidJsScriptContent;
		this.verificationScriptResources = verificationScriptResources;
		this.contentUrl = contentUrl;
		this.customReferenceData = customReferenceData;
	}

	public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
			List<VerificationScriptResource> verificationScriptResources, String contentUrl, String customReferenceData) {
		return new AdSessionContext(partner, null, omidJsScriptContent,
				new ArrayList<VerificationScriptResource>(verificationScriptResources), contentUrl, customReferenceData);
	}

	public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl,
			String customReferenceData) {
		return new AdSessionContext(partner, webView, null, new ArrayList<VerificationScriptResource>(), contentUrl,
				customReferenceData);
	}

	public Partner getPartner() {
		return partner;
	}

	/** null for a native context */
	public WebView getWebView() {
		return webView;
	}

	public String getOmidJsScriptContent() {
		return omidJsScriptContent;
	}

	public List<VerificationScriptResource> getVerificationScriptResources() {
		return verificationScriptResources;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getCustomReferenceData() {
		return customReferenceData;
	}
}
