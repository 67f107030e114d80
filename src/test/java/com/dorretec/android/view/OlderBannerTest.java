/*
 * Checks that the content and middle banners, whether made from a layout or in code, request their
 * page from the server, load the returned HTML into a WebView and turn server errors into listener
 * codes. Each test starts its banners and waits with host.runUntil for the entry the listener logs
 * as "name code". It then inspects the server's requests and the banner's WebView. A new Host and
 * ExampleActivity are made before each test.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import com.dorretec.android.R;
import com.dorretec.android.listner.ManAdListner;
import com.mz.common.utils.AdPreferences;
import example.ExampleActivity;
import example.Host;
import example.InterstitialExample;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10 and 11: AdView_Content_Banner and AdView_Middle_Banner, from a layout and from code. */
@RunWith(RobolectricTestRunner.class)
public class OlderBannerTest {
	private Host host;
	private ExampleActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void contentBannerFromLayoutLoadsServedPageAndOpensLinksInBrowser() throws Exception {
		// A stored ad_id is what the first request must send as m_id=kept-id.
		new AdPreferences(activity).setString("ad_id", "kept-id");
		activity.setContentView(R.layout.example_content_banner);
		AdView_Content_Banner banner = activity.findViewById(R.id.example_content_banner);
		banner.setManAdListner(listener("xml"));
		banner.startBanner();

		assertTrue(host.runUntil("xml 0", 5000));
		// The code 0 can arrive before the WebView has loaded, so 200 ms more runs before the URL
		// is read.
		host.run(200);
		assertTrue(host.server.requests().get(0).startsWith("GET /mansdk.mezzo/cbxmlcontent_banner?m_id=kept-id&os=3&"));
		WebView web = InterstitialExample.find(banner, WebView.class);
		assertEquals(host.server.base() + "/html.mezzo/content.html", shadowOf(web).getLastLoadedUrl());

		String link = host.server.base() + "/landing/content-banner";
		// Returning true means the WebView does not follow the link itself; the banner instead
		// starts an ACTION_VIEW intent, checked below.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(link, opened.getDataString());
		// NEW_TASK is set on the intent the banner starts.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void middleBannerInCodeLoadsServedPage() throws Exception {
		// The app and window names form the path: mbcode and middle_banner give
		// mbcodemiddle_banner. The last argument 0 leaves starting to startBanner.
		AdView_Middle_Banner banner = new AdView_Middle_Banner(activity, "mbcode", "middle_banner", 0);
		activity.root.addView(banner);
		banner.setManAdListner(listener("code"));
		banner.startBanner();

		assertTrue(host.runUntil("code 0", 5000));
		host.run(200);
		assertTrue(host.server.requests().get(0).startsWith("GET /mansdk.mezzo/mbcodemiddle_banner?m_id="));
		assertEquals(host.server.base() + "/html.mezzo/middle.html", shadowOf(InterstitialExample.find(banner, WebView.class)).getLastLoadedUrl());
	}

	/** An app whose manifest has no meta-data still gets both banners, which start themselves (init 1). */
	@Test
	public void bannersLoadInAnAppWithoutMetaData() throws Exception {
		// Removes all meta-data from this app's package info before any banner is made.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
		// With init 1 the banners load without startBanner being called.
		new AdView_Content_Banner(activity, "cbcode", "content_banner", 1).setManAdListner(listener("content"));
		new AdView_Middle_Banner(activity, "mbcode", "middle_banner", 1).setManAdListner(listener("middle"));
		assertTrue(host.runUntil("content 0", 5000));
		assertTrue(host.runUntil("middle 0", 5000));
	}

	/** Server error_code 1..5 become -300..-700 and an unreadable answer -200, with no page, in both banners. */
	@Test
	public void serverErrorCodesReachTheListener() throws Exception {
		String[] apps = { "nosuchapp", "err2", "err3", "err4", "err5", "broken" };
		// Indexed with apps, so each app has its code: err3 gives -500, for example, and broken
		// gives -200.
		int[] codes = { -300, -400, -500, -600, -700, -200 };
		for (int i = 0; i < apps.length; i++) {
			AdView_Content_Banner content = new AdView_Content_Banner(activity, apps[i], "content_banner", 0);
			AdView_Middle_Banner middle = new AdView_Middle_Banner(activity, apps[i], "content_banner", 0);
			content.setManAdListner(listener("content " + apps[i]));
			middle.setManAdListner(listener("middle " + apps[i]));
			content.startBanner();
			middle.startBanner();
			assertTrue(apps[i], host.runUntil("content " + apps[i] + " " + codes[i], 5000));
			assertTrue(apps[i], host.runUntil("middle " + apps[i] + " " + codes[i], 5000));
			// Extra time so that a WebView, had one been added, would be found by the checks
			// below.
			host.run(100);
			assertNull(InterstitialExample.find(content, WebView.class));
			assertNull(InterstitialExample.find(middle, WebView.class));
		}
		// 6 apps times 2 banners gives 12 entries, so no banner reported twice.
		assertEquals(12, host.events.size());
	}

	private ManAdListner listener(final String name) {
		return new ManAdListner() {
			@Override
			public void onFailedToReceive(View view, int code) {
				// Only the failure callback is overridden, and it also receives 0 on success,
				// which the other tests wait for.
				host.log(name + " " + code);
			}
		};
	}
}
