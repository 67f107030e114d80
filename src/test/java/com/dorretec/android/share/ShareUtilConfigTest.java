/*
 * Drives ShareUtil.setAdViewCode with a fresh Host per test and reads back what it saved through
 * Track. Each test asks for a slot, waits for the line its listener logged, then checks the
 * requests the server recorded and the stored values. These include the order of the config and
 * package-target calls, the slot's interval, the package list and flag, and the config expiry. A
 * repeat call inside the interval answers false with no new request, and backdating the slot's
 * last-shown time lets it through again.
 */
package com.dorretec.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.mz.common.network.request.RequestNTCommon.CONNECTION;
import example.Host;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: config, package target and ad interval through ShareUtil.setAdViewCode against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilConfigTest {
	/**
	 * Created in setUp and stopped in tearDown, so each test has its own server and event log.
	 */
	private Host host;
	private Context ctx;
	/**
	 * Used only to read, and once to overwrite, the values setAdViewCode saved.
	 */
	private final Track track = new Track();

	@Before
	public void setUp() throws Exception {
		host = new Host();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Asks for the slot pub/m/s (type 1) and gives the listener's first answer. */
	private String adViewCode(String pub) {
		// Clearing first makes events.get(0) the answer to this call alone; with the empty tag the
		// lines read just "complete true" or "error ...".
		host.events.clear();
		ShareUtil.getInstance().setAdViewCode(ctx, pub, "m", "s", 1, "java", listener(""));
		assertTrue("no answer for " + pub, host.runUntil("", 5000));
		return host.events.get(0);
	}

	/**
	 * Each callback puts the tag before the outcome, so two slots fired together can be told apart
	 * by prefix.
	 */
	private ShareUtil.AdViewCodeCompleteListener listener(final String tag) {
		return new ShareUtil.AdViewCodeCompleteListener() {
			@Override
			public void AdViewCodeComplete(boolean ok) {
				host.log(tag + "complete " + ok);
			}

			@Override
			public void AdViewCodeError(CONNECTION c) {
				host.log(tag + "error " + c);
			}
		};
	}

	/** Two slots asking at once (a banner and an interstitial) each check and save their own interval entry. */
	@Test
	public void twoSlotsAskingAtOnceKeepTheirOwnInterval() {
		// Both calls go out before either answer is awaited, so the two requests overlap.
		ShareUtil.getInstance().setAdViewCode(ctx, "t2one", "m", "s", 1, "java", listener("t2one "));
		ShareUtil.getInstance().setAdViewCode(ctx, "t2two", "m", "s", 1, "java", listener("t2two "));
		assertTrue(host.runUntil("t2one ", 5000) && host.runUntil("t2two ", 5000));
		assertTrue(host.events.toString(), host.has("t2one complete true") && host.has("t2two complete true"));
		// The key is "ad_time" + publisher + media + section + "_" + type + "_java"; for t2one, m,
		// s, 1 that gives "ad_timet2onems_1_java".
		assertNotEquals("", track.getPreferences(ctx, "ad_timet2onems_1_java"));
	}

	@Test
	public void configPackageTargetAndInterval() {
		long now = System.currentTimeMillis();
		assertEquals("complete true", adViewCode("t2job"));
		List<String> req = host.server.requests();
		// The config request must be first and the package-target request second.
		assertTrue(req.toString(), req.get(0).startsWith("GET /sdk/config?a_publisher=t2job&a_media=m&a_section=s"));
		assertTrue(req.toString(), req.get(1).startsWith("GET /sdk/pkgtarget?a_publisher=t2job&a_media=m"));
		assertEquals("30", track.getInterval(ctx, "t2job", "m", "s", 1, "java"));
		assertEquals("11", track.getPreferences(ctx, "pkg_target_list"));
		assertTrue(track.getAppPreferencesBoolean(ctx, "pkg_flag"));
		// conf_period is an absolute expiry in milliseconds: now+3,600,000 ≤ period <
		// now+3,700,000, one hour ahead with 100 s of slack.
		long period = Long.parseLong(track.getPreferences(ctx, "conf_period"));
		assertTrue(period + " vs " + now, period >= now + 3600000L && period < now + 3700000L);

		// the same slot within the interval: false (the views' -1000), from the stored config
		assertEquals("complete false", adViewCode("t2job"));
		// Still two requests, so the refusal came from saved config without reaching the server.
		assertEquals(2, host.server.requests().size());
	}

	@Test
	public void intervalPassedAllowsTheSlotAgain() {
		assertEquals("complete true", adViewCode("t2old"));
		String key = "ad_timet2oldms_1_java"; // the slot's last-shown time
		// 31 s back, written in the pattern yyyy-MM-dd a hh:mm:ss, is one second past a 30 s
		// interval like the one t2job got.
		String old = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - 31000));
		track.savePreferences(ctx, key, old);
		assertEquals("complete true", adViewCode("t2old"));
		// A changed value shows the allowed showing saved a new time.
		assertNotEquals(old, track.getPreferences(ctx, key));
	}

	@Test
	public void configWithoutInitInfoIsAnError() {
		// Here the listener's error callback runs instead of completion, with the
		// NETWORK_DATA_NULL code.
		assertEquals("error NETWORK_DATA_NULL", adViewCode("t2err"));
	}
}
