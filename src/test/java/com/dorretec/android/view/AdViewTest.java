package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adid.AdvertisingIdServiceStub;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.dorretec.android.R;
import com.mz.common.MZBtnUtils;
import com.mz.common.utils.Viewability;
import example.ExampleActivity;
import example.Host;
import example.InterstitialExample;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The banner jobs through AdView as an app uses it, against the stand-in server's answers (publisher codes b*). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdViewTest {
	private Host host;
	private ExampleActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// The tap guard is static and the device clock starts again in every test.
		ReflectionHelpers.setStaticField(MZBtnUtils.class, "lastClickTime", 0L);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A banner built in code, as the example's "banner-code" does. */
	static AdView codeBanner(Host host, ExampleActivity activity, String pub, int mediaType) {
		AdView ad = new AdView(activity, 1, 0, mediaType);
		activity.root.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ad.setAdViewCode(pub, "m1", "s1");
		ad.setAdListener(host.adListener(pub));
		ad.StartService();
		return ad;
	}

	private boolean got(String request) {
		return host.server.requests().stream().anyMatch(r -> r.startsWith("GET " + request));
	}

	private long bannerRequests() {
		return host.server.requests().stream().filter(r -> r.startsWith("GET /sdk/banner/")).count();
	}

	/** Job 1: the XML banner shows the first house image, flips to the second after rotatetime, stops on StopService. */
	@Test
	public void xmlBannerRotatesTwoHouseImagesUntilStopped() {
		activity.setContentView(R.layout.example_banner);
		AdView ad = activity.findViewById(R.id.example_banner);
		ad.setAdListener(host.adListener("xml"));
		ad.StartService();
		assertTrue(host.runUntil("xml onFailedToReceive 0", 10000));
		assertTrue(host.has("xml onChargeableBannerType true"));
		assertTrue(got("/sdk/banner/image?a_publisher=bimg&a_media=m1&a_section=s1&"));
		host.run(1500);
		assertTrue(got("/img/banner/house1.png") && got("/beacon/imp?ad=house1"));
		assertTrue(shownLogo(ad).getDrawable() != null);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		host.run(1500);
		assertTrue(got("/img/banner/house2.png") && got("/beacon/imp?ad=house2"));
		assertEquals(2, host.events.stream().filter(e -> e.equals("xml onFailedToReceive 0")).count());

		ad.StopService();
		long n = bannerRequests();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		host.run(500);
		assertEquals(n, bannerRequests());
	}

	/** Job 2: the house HTML ad (with its impression, sent on page load) and an SSP image with its beacons. */
	@Test
	public void htmlAndSspBannersShowAndSendTheirImpressions() {
		AdView html = codeBanner(host, activity, "bhtml", 0);
		assertTrue(host.runUntil("bhtml onFailedToReceive 0", 10000));
		WebView web = InterstitialExample.find(html, WebView.class);
		assertTrue(new String(android.util.Base64.decode(shadowOf(web).getLastLoadData().data, 0)).contains("HOUSE HTML AD"));
		host.loadPage(web, true);
		host.run(1500);
		assertTrue(got("/beacon/imp?ad=html") && got("/beacon/viewable?ad=html"));
		html.StopService();

		codeBanner(host, activity, "bsspimg", 0);
		assertTrue(host.runUntil("bsspimg onFailedToReceive 0", 10000));
		host.run(500);
		assertTrue(host.has("bsspimg onChargeableBannerType true"));
		assertTrue(got("/sdk/ssp?a_publisher=bsspimg") && got("/img/banner/ssp.png"));
		assertTrue(got("/beacon/ssp/imp?i_request_key=bsspimg-1") && got("/beacon/dsp/imp?ad=ssp-image"));
	}

	/**
	 * Jobs 1, 8: location and package info allowed before the banner is built; its request carries the device's
	 * coordinates and the ad groups whose target packages are installed (the /sdk/pkgtarget answer).
	 */
	@Test
	public void allowedLocationAndPackageInfoGoWithTheRequest() {
		AdView earlier = new AdView(activity, 1, 0, 0);
		earlier.setLoaction(true);
		earlier.setPakageInfo(true);
		host.run(300);
		AdView ad = new AdView(activity, 1, 0, 0);
		host.run(300);
		host.location(37.5, 127.25);
		ad.setAdViewCode("bhtml", "m1", "s1");
		ad.setAdListener(host.adListener("bhtml"));
		ad.StartService();
		assertTrue(host.runUntil("bhtml onFailedToReceive 0", 10000));
		assertTrue(host.server.requests().stream().anyMatch(r -> r.startsWith("GET /sdk/banner/reach?a_publisher=bhtml&")
				&& r.contains("&d_geo_lat=37.5&d_geo_lon=127.25&i_pkg_ag_flag=1&i_pkg_ag_list=11&")));
	}

	/** Job 8: on a device without the advertising-ID service the banner is still requested and shown. */
	@Test
	public void bannerLoadsWithoutTheAdvertisingIdService() {
		shadowOf(activity.getApplication()).declareActionUnbindable(AdvertisingIdServiceStub.intent().getAction());
		codeBanner(host, activity, "bhtml", 0);
		assertTrue(host.runUntil("bhtml onFailedToReceive 0", 10000));
		assertTrue(got("/sdk/banner/reach?a_publisher=bhtml&"));
	}

	/** Job 3: a tap sends the click tracking and opens the landing page; with an outside click action the app gets it. */
	@Test
	public void tapTracksTheClickAndOpensTheLandingPage() {
		AdView ad = codeBanner(host, activity, "brot0", 1);
		assertTrue(host.runUntil("brot0 onFailedToReceive 0", 10000));
		host.run(500);
		host.tap(ad);
		host.run(500);
		assertTrue(host.has("brot0 onFailedToReceive 3") && host.has("brot0 onAdClick"));
		assertTrue(got("/beacon/click?ad=brot0"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(host.server.base() + "/landing/brot0", opened.getDataString());

		ad.setUseOutClickAction(true, "tag");
		ad.setAdLinkListener((tag, url) -> host.log("link " + tag + " " + url));
		host.run(600);
		host.tap(ad);
		assertTrue(host.has("link tag " + host.server.base() + "/landing/brot0"));

		AdView ssp = codeBanner(host, activity, "bsspimg", 0);
		assertTrue(host.runUntil("bsspimg onFailedToReceive 0", 10000));
		host.run(600);
		host.tap(ssp);
		host.run(500);
		assertTrue(got("/beacon/ssp/click?i_request_key=bsspimg-1") && got("/beacon/dsp/click?ad=ssp-image"));
		assertTrue(host.has("link tag") && host.has("bsspimg onAdClick"));
	}

	/** Job 7: viewability beacon once in view, and Open Measurement on an image banner without the flip. */
	@Test
	public void viewabilityAndOpenMeasurementOnAnImageBannerWithoutAnimation() {
		AdView ad = new AdView(activity, 1, 0, 1);
		activity.root.addView(ad);
		ad.setAdViewCode("bom", "m1", "s1");
		ad.isAnimateImageBanner(false);
		ad.setAdListener(host.adListener("bom"));
		ad.StartService();
		assertTrue(host.runUntil("bom onFailedToReceive 0", 10000));
		host.run(2000);
		assertTrue(got("/beacon/imp?ad=bom") && got("/beacon/viewable?ad=bom"));
		assertFalse(host.has("bom onFailedToReceive -"));
	}

	/** Job 7's tracker: the impression waits its whole time after each change in view, and comes once while nothing changes. */
	@Test
	public void viewabilityImpressionWaitsItsTimeAfterEachChangeAndComesOnce() {
		FrameLayout box = new FrameLayout(activity);
		View ad = new View(activity);
		box.addView(ad, new FrameLayout.LayoutParams(100, 100));
		activity.root.addView(box, new LinearLayout.LayoutParams(100, 100));
		Viewability viewability = new Viewability(activity);
		viewability.setImpressionCheckTime(3000);
		viewability.setViewAbleListener(new Viewability.ViewAbleListener() {
			public void impression() {
				host.log("impression");
			}

			public void visible(int percent) {
				host.log("visible " + percent);
			}

			public void hide() {
				host.log("hide");
			}
		});
		viewability.request(ad);
		host.run(700);
		ad.setTranslationY(50); // half of it scrolled out
		ReflectionHelpers.callInstanceMethod(ad.getViewTreeObserver(), "dispatchOnScrollChanged"); // as a scroll does
		host.run(2900); // the second check ran 2400 ms ago
		assertEquals(Arrays.asList("visible 100", "visible 50"), host.events);
		host.run(200);
		ReflectionHelpers.callInstanceMethod(ad.getViewTreeObserver(), "dispatchOnScrollChanged");
		host.run(3000);
		assertEquals(Arrays.asList("visible 100", "visible 50", "impression"), host.events);
	}

	private static ImageView shownLogo(View v) {
		if (v.getId() == 6666 && v.isShown())
			return (ImageView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ImageView l = shownLogo(((ViewGroup) v).getChildAt(i));
			if (l != null)
				return l;
		}
		return null;
	}
}
