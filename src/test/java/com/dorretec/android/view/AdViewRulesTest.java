/*
 * Checks the rules an AdView banner follows, using a local HTTP server driven by Host: how server
 * result codes become listener codes, when the SSP endpoint is asked, how long the rotation timer
 * waits, and when cached images expire. Each test builds a banner in code through
 * AdViewTest.codeBanner. It then advances the Robolectric main looper and waits for network
 * answers, and inspects the server's request log and the listener events that Host records.
 * Requests are matched by prefix after "GET ", so a given path and query also matches longer
 * queries that start with it.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import example.ExampleActivity;
import example.Host;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the banner rests on: error codes, SSP choice, rotation time, image cache expiry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdViewRulesTest {
	/**
	 * A new Host per test, stopped in tearDown; it owns the server, its request log and the
	 * listener event log.
	 */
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

	private AdView start(String pub) {
		return AdViewTest.codeBanner(host, activity, pub, 1);
	}

	/**
	 * Counts request lines that start with "GET " plus the given path, so
	 * "/sdk/ssp?a_publisher=bsspfall" counts every SSP request for that publisher whatever else
	 * its query holds.
	 */
	private long count(String request) {
		return host.server.requests().stream().filter(r -> r.startsWith("GET " + request)).count();
	}

	/** Runs the main looper ms of device time at once, then lets the network answer without moving the clock. */
	private void skip(long ms) {
		// idleFor moves the device clock forward in one step and runs every delayed message due by
		// then, such as the rotation timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// The loop then runs only messages that are already due, while about half a second of real
		// time passes (25 × 20 ms), so network threads can post their answers without the clock
		// moving further.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Test
	public void serverErrorCodesMapToListenerCodes() {
		// Each pair is a publisher code and the listener code its failure must report; both berr2
		// and bunknown expect -400.
		String[][] cases = { { "berr1", "-300" }, { "berr2", "-400" }, { "berr3", "-500" }, { "berr4", "-600" },
				{ "berr5", "-700" }, { "berrempty", "-200" }, { "bunknown", "-400" } };
		for (String[] c : cases) {
			start(c[0]);
			assertTrue(c[0], host.runUntil(c[0] + " onFailedToReceive", 10000));
			// The reduce keeps the last event of that publisher, so the extra 200 ms lets any
			// later report arrive, and the final code must be the expected one.
			host.run(200);
			assertEquals(c[0] + " onFailedToReceive " + c[1], host.events.stream().filter(e -> e.startsWith(c[0])).reduce("", (a, b) -> b));
		}
	}

	@Test
	public void sspIsAskedOnlyForSspSlotsAndFallsBack() {
		start("bsspskip"); // use_ssp 1 with ad_type 1: the house ad, no SSP request
		assertTrue(host.runUntil("bsspskip onFailedToReceive 0", 10000));
		// Zero SSP requests shows that ad_type 1 skips the SSP endpoint even though use_ssp is
		// set.
		assertEquals(0, count("/sdk/ssp?a_publisher=bsspskip"));

		start("bsspfall"); // use_ssp 1 with ad_type 4, no SSP ad: the house ad
		assertTrue(host.runUntil("bsspfall onFailedToReceive 0", 10000));
		assertEquals(1, count("/sdk/ssp?a_publisher=bsspfall"));
		// The house ad shown after the SSP falls through is reported as not chargeable.
		assertTrue(host.has("bsspfall onChargeableBannerType false"));

		start("bsspnone"); // house code 5 with use_ssp 1, no SSP ad: -700
		assertTrue(host.runUntil("bsspnone onFailedToReceive -700", 10000));
		assertEquals(1, count("/sdk/ssp?a_publisher=bsspnone"));
	}

	/** After the first show (t), the next banner request comes rotation ms later: not before t + ms - 100, by t + ms + 500. */
	private void assertNextRequestAfter(String pub, long ms) {
		String path = "/sdk/banner/image?a_publisher=" + pub;
		// Example for ms = 1000: after the 300 ms run and skip(500) only the first request may
		// exist; a further skip(600) must bring the second.
		host.run(300);
		skip(ms - 500);
		assertEquals(pub, 1, count(path));
		skip(600);
		assertEquals(pub, 2, count(path));
	}

	@Test
	public void rotatetimeIsInSecondsZeroStopsEmptyIsTenAndAFailedImageRetriesAfterTwo() {
		AdView ad = start("brot1");
		assertTrue(host.runUntil("brot1 onFailedToReceive 0", 10000));
		assertNextRequestAfter("brot1", 1000);
		ad.StopService();

		ad = start("brotdef");
		assertTrue(host.runUntil("brotdef onFailedToReceive 0", 10000));
		assertNextRequestAfter("brotdef", 10000);
		ad.StopService();

		ad = start("brot0");
		assertTrue(host.runUntil("brot0 onFailedToReceive 0", 10000));
		// With rotatetime 0, a whole device minute adds no second banner request.
		skip(60000);
		assertEquals(1, count("/sdk/banner/image?a_publisher=brot0"));
		ad.StopService();

		start("brotbad"); // the image cannot be decoded: one retry 2 s later, then -900
		// Polls in 100 ms steps, for up to 10 s, until the image that cannot be decoded has been
		// fetched, so the 2 s retry is timed from that fetch.
		for (int t = 0; t < 10000 && count("/img/banner/none.png") == 0; t += 100)
			host.run(100);
		assertNextRequestAfter("brotbad", 2000);
		assertTrue(host.runUntil("brotbad onFailedToReceive -900", 3000));
	}

	@Test
	public void cachedImagesExpireByTheirEndTimeInSeconds() {
		AdView ad = start("bexp"); // end_datetime long past: the cached image is dropped and fetched again on the next show
		// Runs until the second show has reported 0, for up to 10 s; the second show comes from
		// rotation.
		for (int t = 0; t < 10000 && host.events.stream().filter(e -> e.equals("bexp onFailedToReceive 0")).count() < 2; t += 100)
			host.run(100);
		ad.StopService();
		assertEquals(2, count("/sdk/banner/image?a_publisher=bexp"));
		// Two downloads of house1.png show that the expired copy was dropped and not reused from
		// the cache.
		assertEquals(2, count("/img/banner/house1.png"));
		assertFalse(host.has("bexp onFailedToReceive -"));

		start("bimg"); // the second ad of bimg has no end_datetime: now + 7 days
		assertTrue(host.runUntil("bimg onFailedToReceive 0", 10000));
		skip(3000);
		host.run(1500);
		// In seconds, because the stored end times are in seconds; the 120 s margin covers the gap
		// between the write and this read.
		long now = System.currentTimeMillis() / 1000;
		// End times are kept per image under keys such as "house1_png" for house1.png.
		android.content.SharedPreferences pref = activity.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
		assertEquals(4102444800L, pref.getLong("house1_png", 0));
		long house2 = pref.getLong("house2_png", 0);
		assertTrue(String.valueOf(house2), Math.abs(house2 - (now + 7 * 86400)) < 120);
		assertFalse(host.has("bimg onFailedToReceive -"));
	}
}
