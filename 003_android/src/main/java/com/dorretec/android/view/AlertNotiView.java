/*
 * Activity that builds a WebView in code, enables JavaScript, and loads the URL passed in the
 * starting intent.
 */
package com.dorretec.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the ad's web page (extra "weburl", ad_type 5 = HTML5) in a WebView; its links stay in it, back closes it.
 */
public class AlertNotiView extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes the WebView load clicked links itself instead of handing
		// them to a browser app.
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("weburl"));
	}
}
