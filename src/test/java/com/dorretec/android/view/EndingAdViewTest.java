/*
 * Exercises EndingAdView, built from a layout or in code, against the local ad server: house image
 * and HTML ads, SSP image and markup ads, server result codes with SSP fallback, the product
 * attribute range, and the on-disk image cache with its end-time preferences. Every view is
 * started with startEndingAdView. result reads the first code its listener reported, requested
 * checks exact request lines, and opened reads the next activity started. Host owns the server,
 * the event log and device time, and is stopped after each test.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.dorretec.android.R;
import com.mz.common.MZBtnUtils;
import example.EndingExample;
import example.ExampleActivity;
import example.Host;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * EndingAdView as an app uses it, against the stand-in ad server (answers sdk/ending and sdk/ssp: e_* as in the
 * example, et_* for the rules).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EndingAdViewTest {
	private Host host;
	private ExampleActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// a fresh app process: the shared tap guard starts cleared
		ReflectionHelpers.setStaticField(MZBtnUtils.class, "lastClickTime", 0L);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private EndingAdView start(String pub, String section, int mediaType) {
		// The media code "tm" and the section also form the cache path that cached() writes to, so
		// the two must stay in step.
		EndingAdView view = new EndingAdView(activity, mediaType);
		view.setAdViewCode(pub, "tm", section);
		view.setAdListener(host.adListener(pub));
		// A fixed 300 px height gives the view a real size, which the logo position check needs.
		activity.root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
		view.startEndingAdView();
		return view;
	}

	/** The code pub's listener got first (waits up to 5 s). */
	private String result(String pub) {
		// Waits up to 5 s, then scans the log in order while holding the events lock, and returns
		// the word after the last space of the first match: "e_img onFailedToReceive -1000" gives
		// "-1000". Because the first match wins, a test that starts the same pub twice clears the
		// events first.
		assertTrue(pub, host.runUntil(pub + " onFailedToReceive", 5000));
		synchronized (host.events) {
			for (String e : host.events)
				if (e.startsWith(pub + " onFailedToReceive"))
					return e.substring(e.lastIndexOf(' ') + 1);
		}
		return null;
	}

	private boolean requested(String pathAndQuery) {
		// Only an exact match counts: the whole path and query must equal the given string.
		return host.server.requests().contains("GET " + pathAndQuery);
	}

	private String opened() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Strips the server base so tests compare only the path; gives null when no activity was
		// started.
		return intent == null ? null : intent.getData().toString().replace(host.server.base(), "");
	}

	@Test
	public void houseImageAdFromLayout() {
		activity.setContentView(R.layout.ending_example);
		EndingAdView view = activity.findViewById(R.id.ending_xml);
		view.setAdListener(host.adListener("e_img"));
		view.startEndingAdView();
		assertEquals("0", result("e_img"));
		assertTrue(host.has("e_img onChargeableBannerType true"));
		host.run(1500);
		assertTrue(requested("/beacon/ending/imp?ad=e_img"));
		assertTrue(requested("/beacon/ending/vimp?ad=e_img"));
		// logo_location 8: bottom right
		ImageView logo = EndingExample.logo(view);
		// Bottom right means the logo's left edge is past half the view's width and its top edge
		// past half its height.
		assertTrue(logo.getLeft() > view.getWidth() / 2 && logo.getTop() > view.getHeight() / 2);

		// click_api is empty: click tracking, then the landing page
		host.tap(view);
		host.run(500);
		// A tap reports code 3 before onAdClick.
		assertTrue(host.has("e_img onFailedToReceive 3"));
		assertTrue(host.has("e_img onAdClick"));
		assertTrue(requested("/beacon/ending/click?ad=e_img"));
		assertEquals("/landing/ending?ad=e_img", opened());
		// The pause separates the logo tap from the ad tap so it is not dropped; the logo opens
		// the opt-out page.
		host.run(500);
		host.tap(logo);
		host.run(500);
		assertEquals("/sdk/optout", opened());

		// the same slot asked again within the config's ab_interval
		host.events.clear();
		view.startEndingAdView();
		assertEquals("-1000", result("e_img"));
	}

	@Test
	public void houseHtmlAd() {
		EndingAdView view = start("e_html", "ts", 0);
		WebView web = EndingExample.loadPage(host, view, true);
		assertEquals("0", result("e_html"));
		assertTrue(host.has("e_html onChargeableBannerType true"));
		// a link in the page: a click and the landing page
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host.server.base() + "/landing/ending?ad=e_html");
		host.run(500);
		assertTrue(host.has("e_html onAdClick"));
		assertEquals("/landing/ending?ad=e_html", opened());
	}

	@Test
	public void pageThatNeverLoadsUnlessDestroyed() {
		EndingAdView view = start("e_stop", "ts", 0);
		WebView web = EndingExample.loadPage(host, view, false);
		assertEquals("-900", result("e_stop")); // after response_time 1000 ms
		// After the failure the WebView has been removed from the ending view.
		assertEquals(-1, view.indexOfChild(web));

		host.events.clear();
		view = start("e_stop", "ts2", 0);
		EndingExample.loadPage(host, view, false);
		// Destroyed before the page loads: even after 2 s, more than the 1000 ms response time, no
		// event of any kind arrives for this pub.
		view.onDestroy();
		host.run(2000);
		assertFalse(host.has("e_stop"));
	}

	@Test
	public void sspImageAd() {
		EndingAdView view = start("e_ssp", "ts", 1);
		assertEquals("0", result("e_ssp"));
		assertTrue(host.has("e_ssp onChargeableBannerType true"));
		assertTrue(requested("/beacon/ssp/imp?i_request_key=e_ssp-1"));
		assertTrue(requested("/beacon/dsp/imp?ad=e_ssp"));
		// SSP ads get no logo.
		assertNull(EndingExample.logo(view));

		host.tap(view);
		host.run(500);
		assertTrue(host.has("e_ssp onAdClick"));
		assertTrue(requested("/beacon/ssp/click?i_request_key=e_ssp-1"));
		assertTrue(requested("/beacon/dsp/click?ad=e_ssp"));
		assertEquals("/landing/ending?ad=e_ssp", opened());
	}

	@Test
	public void sspAdmAd() {
		EndingAdView view = start("e_sspweb", "ts", 0);
		assertNotNull(EndingExample.loadPage(host, view, true));
		assertEquals("0", result("e_sspweb"));
		assertTrue(host.has("e_sspweb onChargeableBannerType true"));
		assertTrue(requested("/beacon/ssp/imp?i_request_key=e_sspweb-1"));
	}

	@Test
	public void serverErrorCodesAndSspFallback() {
		// Each pair is a publisher code and the code its listener must report.
		String[][] cases = { { "et_c1", "-300" }, { "et_c2", "-400" }, { "et_c3", "-500" }, { "et_c4", "-600" },
				{ "et_c5", "-700" }, { "et_cnone", "-200" },
				// 5 with use_ssp: SSP has no ad either
				{ "et_c5ssp", "-700" },
				// 0 with use_ssp and ad_type 4: SSP has no ad, so the house ad (ad_type 4: not chargeable) shows
				{ "et_c0ssp", "0" } };
		for (String[] c : cases) {
			start(c[0], "ts", 1);
			assertEquals(c[0], c[1], result(c[0]));
		}
		assertTrue(host.has("et_c0ssp onChargeableBannerType false"));
	}

	@Test
	public void productAttrMustBeTwoToFour() {
		start("et_attr1", "ts", 1);
		// Attribute 1 is outside the range and fails with -3000; 4 is the upper bound and is
		// accepted.
		assertEquals("-3000", result("et_attr1"));
		start("et_attr4", "ts", 1);
		assertEquals("0", result("et_attr4"));
	}

	@Test
	public void cachedImageExpiresAtEndDatetime() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// End times for ending images are kept under keys of the form "<pub>_png".
		SharedPreferences ends = ctx.getSharedPreferences("Search_of_endtime_float", 0);
		// a copy saved by an earlier ad whose end_datetime has passed: it is fetched again
		File expired = cached(ctx, "et_exp", new byte[] { 1, 2, 3 });
		// 1000000000 is treated as an end time that has already passed.
		ends.edit().putLong("et_exp_png", 1000000000L).commit();
		start("et_exp", "ts", 1);
		assertEquals("0", result("et_exp"));
		assertTrue(requested("/img/ending/house.png?ad=et_exp"));
		// The 3-byte file has been overwritten by the download, so it is now longer.
		assertTrue(expired.length() > 3);
		assertEquals(4102444800L, ends.getLong("et_exp_png", 0)); // the answer's end_datetime

		// a copy still within its end time is shown without a download
		cached(ctx, "et_keep", null);
		ends.edit().putLong("et_keep_png", 4102444800L).commit();
		start("et_keep", "ts", 1);
		assertEquals("0", result("et_keep"));
		assertFalse(requested("/img/ending/house.png?ad=et_keep"));
	}

	/** The image file an earlier ad of pub left in the cache; a small PNG when bytes is null. */
	private File cached(Context ctx, String pub, byte[] bytes) throws Exception {
		// The cache path is files/mezzo/<pub>/tm/<section>/ending/image, built from the canonical
		// files path; the section is always "ts" here.
		File dir = new File(ctx.getFilesDir().getCanonicalPath() + "/mezzo/" + pub + "/tm/ts/ending/image");
		dir.mkdirs();
		File file = new File(dir, pub + ".png");
		if (bytes != null) {
			Files.write(file.toPath(), bytes);
		} else {
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return file;
	}
}
