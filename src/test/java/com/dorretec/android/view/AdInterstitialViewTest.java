/*
 * Drives AdInterstitialView.ShowInterstitialView() through Host. show() takes the InterstitialView
 * that was started, loads its WebView page or leaves it stalled, and waits for the chargeable
 * event; close() polls for a laid-out close button. The tests compare the listener events Host
 * logs, the server's request log and the started intents. broadcast() sends the action intents by
 * hand to exercise the listener's receivers without building an InterstitialView. Each test fixes
 * the screen qualifiers and resets the static tap guard before any ad is shown.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import com.iab.omid.library.cjnet.adsession.AdSession;
import com.mz.common.MZBtnUtils;
import com.mz.common.network.data.DataVerification;
import example.ExampleActivity;
import example.Host;
import example.InterstitialExample;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Interstitial ads as an app shows them: AdInterstitialView.ShowInterstitialView() starts InterstitialView, which
 * the test builds from the started intent as the system would, playing the WebView engine's part. Answers:
 * stubs/adserver/answers/sdk/interstitial/i-*.json, sdk/ssp/i-*.json, sdk/config/i-again.json (no ad interval).
 */
@RunWith(RobolectricTestRunner.class)
public class AdInterstitialViewTest {
	private Host host;
	private ExampleActivity app;

	@Before
	public void setUp() throws Exception {
		// 360x640 dp at xhdpi (2x) is a 720x1280 px screen, the numbers the size asserts depend
		// on.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
		host = new Host();
		// setup() takes the app Activity through create, start, resume and visible.
		app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// The tap guard is static and compares device clocks that restart with every test.
		ReflectionHelpers.setStaticField(MZBtnUtils.class, "lastClickTime", 0L);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private AdInterstitialView ad(String pub, int style) {
		AdInterstitialView ad = new AdInterstitialView(app);
		ad.setAdViewCode(pub, "im1", "is1");
		ad.setViewStyle(style);
		ad.setAdListener(host.adListener("interstitial"));
		return ad;
	}

	/** Shows ad and returns the started InterstitialView with its page loaded (finish) or stalled. */
	private ActivityController<InterstitialView> show(AdInterstitialView ad, boolean finish) {
		ad.ShowInterstitialView();
		// Null when no InterstitialView was started, which the assert reports together with the
		// events so far.
		ActivityController<InterstitialView> inter = InterstitialExample.started(host);
		assertNotNull("no interstitial started: " + host.events, inter);
		WebView web = InterstitialExample.web(host, inter.get());
		// An image ad has no WebView, so there is no page to load.
		if (web != null)
			host.loadPage(web, finish);
		if (finish)
			assertTrue(host.events.toString(), host.runUntil("interstitial onChargeableBannerType", 5000));
		return inter;
	}

	private View close(ActivityController<InterstitialView> inter) {
		// Polls up to 3 s of device time in 100 ms steps; the button must be shown and laid out
		// (width > 0) before a tap can hit it.
		for (long t = 0; t < 3000; t += 100) {
			View close = ReflectionHelpers.getField(inter.get(), "btn_close");
			if (close != null && close.isShown() && close.getWidth() > 0)
				return close;
			host.run(100);
		}
		throw new AssertionError("no close button");
	}

	private int count(String event) {
		// Counts exact matches, so a callback delivered twice shows up as 2.
		return Collections.frequency(host.events, event);
	}

	private boolean requested(String prefix) {
		// A prefix match, so the query strings after the given path are ignored.
		for (String r : host.server.requests())
			if (r.startsWith("GET " + prefix))
				return true;
		return false;
	}

	@Test
	public void houseHtmlPopupShowsClosesAndKeepsTheInterval() {
		AdInterstitialView ad = ad("i-house", 1);
		ActivityController<InterstitialView> inter = show(ad, true);
		View close = close(inter);
		// Exactly two events before closing: code 0 on receiving the ad, then the chargeable one.
		assertEquals(List.of("interstitial onFailedToReceive 0", "interstitial onChargeableBannerType true"), host.events);
		View popup = (View) close.getParent();
		assertEquals(640, popup.getWidth()); // nearSize(160, 720 px), keeping the ad's 320x480
		assertEquals(960, popup.getHeight());
		// The popup's parent holds the dim layer as its first child, behind the popup.
		View dim = ((ViewGroup) popup.getParent()).getChildAt(0);
		assertEquals(View.VISIBLE, dim.getVisibility());
		// 0x88000000 is black at alpha 0x88.
		assertEquals(0x88000000, ((ColorDrawable) dim.getBackground()).getColor());
		host.run(1500); // viewability time 1 s after the page finished
		assertTrue(requested("/beacon/inter/viewability?pub=i-house"));
		// The most recently created OM session belongs to this ad.
		AdSession om = AdSession.getCreatedSessions().get(AdSession.getCreatedSessions().size() - 1);
		assertTrue(om.isStarted() && om.isLoaded());
		// job 7: the OM script fetched from its setting is put into the page, with the vendor's tag before </body>
		String page = Host.page(InterstitialExample.find(inter.get().getWindow().getDecorView(), WebView.class));
		assertTrue(page, page.startsWith("<script type=\"text/javascript\">// Placeholder for the Open Measurement"));
		assertTrue(page, page.endsWith("<script type='text/javascript' src='" + host.server.base() + "/omjs/verify.js'></script></body></html>"));
		assertEquals(1, om.getImpressionCount());

		host.tap(close);
		host.run(300);
		// The tap only finishes the Activity; the test moves it through pause, stop and destroy by
		// hand and then expects exactly one close callback.
		assertTrue(inter.get().isFinishing());
		inter.pause().stop().destroy();
		host.run(300);
		assertEquals(1, count("interstitial onInterClose"));
		assertTrue(om.isFinished());

		ad.ShowInterstitialView(); // the same slot again within ab_interval (30 s)
		assertTrue(host.runUntil("interstitial onFailedToReceive -1000", 5000));
	}

	@Test
	public void fullScreenClosesWithBack() {
		ActivityController<InterstitialView> inter = show(ad("i-house", 0), true);
		View close = close(inter);
		View popup = (View) close.getParent();
		// Full screen fills the whole 720x1280 px.
		assertEquals(720, popup.getWidth());
		assertEquals(1280, popup.getHeight());
		// Alpha 0: full screen has no dim behind it.
		assertEquals(0, ((ColorDrawable) ((ViewGroup) popup.getParent()).getChildAt(0).getBackground()).getAlpha());

		// A down and up pair, as a real key press delivers them.
		inter.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		inter.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(300);
		assertTrue(inter.get().isFinishing());
		assertEquals(1, count("interstitial onInterClose"));
	}

	@Test
	public void tapOnTheAdOpensTheLandingPage() {
		ActivityController<InterstitialView> inter = show(ad("i-house", 1), true);
		WebView web = InterstitialExample.find(inter.get().getWindow().getDecorView(), WebView.class);
		// Calls the WebViewClient directly, as the engine does when the page's link is followed.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, InterstitialExample.link(web));
		host.run(500);
		// Code 3 and the click callback must both arrive; their position among other events is not
		// checked.
		assertTrue(host.events.containsAll(List.of("interstitial onFailedToReceive 3", "interstitial onAdClick")));
		Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, landing.getAction());
		assertEquals(host.server.base() + "/landing/inter-house.html", landing.getDataString());
		assertTrue(inter.get().isFinishing());
	}

	@Test
	public void pageThatNeverFinishesGivesMinus900AndTheNextShowWorksTheSame() {
		AdInterstitialView ad = ad("i-again", 1);
		ActivityController<InterstitialView> inter = show(ad, false);
		// The main looper moves exactly 2900 ms, just short of the 3000 ms response_time, so
		// nothing is reported yet; the next 200 ms crosses it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(host.has("interstitial onFailedToReceive"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // response_time 3000 ms
		assertEquals(List.of("interstitial onFailedToReceive -900"), host.events);
		assertTrue(inter.get().isFinishing());
		// The same AdInterstitialView shows again; i-again has no ad interval, so it is not
		// refused with -1000.
		inter.pause().stop().destroy();

		host.events.clear();
		inter = show(ad, true);
		host.tap(close(inter));
		host.run(300);
		assertEquals(List.of("interstitial onFailedToReceive 0", "interstitial onChargeableBannerType true",
				"interstitial onInterClose"), host.events);
	}

	@Test
	public void sspImageShowsTheSavedImageWithLogoAndBeacons() {
		ActivityController<InterstitialView> inter = show(ad("i-ssp", 0), true);
		View close = close(inter);
		ImageView image = InterstitialExample.find(inter.get().getWindow().getDecorView(), ImageView.class);
		// The saved bitmap is 320 px wide and FIT_XY stretches it over the 640 px popup.
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(640, image.getWidth()); // the popup, FIT_XY
		View logo = ReflectionHelpers.getField(inter.get(), "btn_logo");
		assertTrue(logo.isShown() && logo.getWidth() > 0);
		// 320 and 480 are half of the popup's 640x960, so the logo sits in its lower right
		// quarter.
		assertTrue(logo.getLeft() > 320 && logo.getTop() > 480); // the answer's logo_location 8: bottom right
		assertTrue(close.isShown());
		assertTrue(requested("/beacon/ssp/imp?i_request_key=i-ssp-1") && requested("/beacon/dsp/imp?ad=i-ssp"));
		assertTrue(host.events.contains("interstitial onChargeableBannerType true"));

		host.tap(image);
		host.run(500);
		assertTrue(host.events.containsAll(List.of("interstitial onFailedToReceive 3", "interstitial onAdClick")));
		assertTrue(requested("/beacon/ssp/click?i_request_key=i-ssp-1") && requested("/beacon/dsp/click?ad=i-ssp"));
		assertEquals(host.server.base() + "/landing/inter-ssp.html",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void sspHtmlLoadsInThePopupWithItsImpression() {
		ActivityController<InterstitialView> inter = show(ad("i-ssphtml", 0), true);
		assertTrue(requested("/beacon/ssp/imp?i_request_key=i-ssphtml-1"));
		assertEquals(List.of("interstitial onFailedToReceive 0", "interstitial onChargeableBannerType true"), host.events);
		assertEquals(640, ((View) close(inter).getParent()).getWidth()); // SSP ads always use the popup
	}

	@Test
	public void errorAnswersReachTheListener() {
		ad("i-noad", 1).ShowInterstitialView();
		// -700 is the answer for i-noad.
		assertTrue(host.runUntil("interstitial onFailedToReceive -700", 5000));
		ad("i-none", 1).ShowInterstitialView(); // no answer file: an empty answer
		assertTrue(host.events.toString(), host.runUntil("interstitial onFailedToReceive -200", 5000));
		// Exactly the two error events, and neither error started an Activity.
		assertEquals(2, host.events.size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void intentExtrasCarryTheAnswer() {
		ad("i-house", 0).ShowInterstitialView();
		Intent house = next();
		assertEquals(InterstitialView.class.getName(), house.getComponent().getClassName());
		// Compared as a whole, so any extra flag fails.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
				house.getFlags());
		// The defaults are the opposite of the expected values, so a missing extra fails; the same
		// holds for isdialog below.
		assertFalse(house.getBooleanExtra("used_ssp", true));
		assertEquals(320, house.getIntExtra("width", 0));
		assertEquals(480, house.getIntExtra("height", 0));
		assertEquals("1", house.getStringExtra("product_attr"));
		assertEquals("#ffffff", house.getStringExtra("bgcolor"));
		assertEquals(1000L, house.getLongExtra("viewability_time", 0));
		assertEquals(host.server.base() + "/beacon/inter/viewability?pub=i-house", house.getStringExtra("viewability_api"));
		ArrayList<DataVerification> verification = house.getParcelableArrayListExtra("verification");
		assertEquals(host.server.base() + "/omjs/verify.js", verification.get(0).getVendorUrl());
		assertEquals(3, house.getIntExtra("closePostion", 0));
		assertEquals(3000, house.getIntExtra("response_time", 0));
		assertTrue(house.getStringExtra("viewinfo").contains("House interstitial"));
		assertEquals(0, house.getIntExtra("isdialog", 1));

		ad("i-ssp", 0).ShowInterstitialView();
		Intent ssp = next();
		assertTrue(ssp.getBooleanExtra("used_ssp", false));
		assertEquals(1, ssp.getIntExtra("mediatype", 0));
		// For an SSP image ad, viewinfo is the path of the saved image file, not page content.
		assertTrue(new File(ssp.getStringExtra("viewinfo")).isFile());
		assertTrue(ssp.getStringExtra("viewinfo").endsWith("/i-ssp/im1/is1/inter/image/ssp_inter.png"));
		assertEquals(1, ssp.getIntExtra("isdialog", 0));
		assertEquals("N", ssp.getStringExtra("chksspclick"));
		String base = host.server.base();
		assertEquals(List.of(base + "/beacon/ssp/imp?i_request_key=i-ssp-1", base + "/beacon/dsp/imp?ad=i-ssp",
				base + "/beacon/ssp/click?i_request_key=i-ssp-1", base + "/beacon/dsp/click?ad=i-ssp",
				base + "/landing/inter-ssp.html"), List.of(ssp.getStringExtra("sspimp"), ssp.getStringExtra("dspimp"),
				ssp.getStringExtra("sspclick"), ssp.getStringExtra("dspclick"), ssp.getStringExtra("landingurl")));
	}

	private Intent next() {
		// Polls up to 10 s in 100 ms steps; taking the intent off the queue lets the next call
		// find the next one.
		for (long t = 0; t < 10000; t += 100) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null)
				return intent;
			host.run(100);
		}
		throw new AssertionError("no interstitial started: " + host.events);
	}

	private void broadcast(String action, String extra, int value) {
		// The action is the fixed prefix plus the given name; the int extra is added only when
		// named.
		Intent intent = new Intent("com.dorretec.android.action." + action);
		if (extra != null)
			intent.putExtra(extra, value);
		app.sendBroadcast(intent);
		// Idling runs the receivers before the method returns, so each broadcast's effect can be
		// checked in order.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void broadcastResultsReachTheListenerUntilTheAdEnds() {
		AdInterstitialView ad = ad("i-again", 1);
		ad.ShowInterstitialView();
		// Only takes the intent off the queue; no InterstitialView is built, so the broadcasts
		// alone drive the listener.
		next();
		broadcast("ADERROR", "aderror_type", 0);
		broadcast("CHARGEABLE", null, 0);
		broadcast("CHARGEABLE", null, 0); // one-shot
		broadcast("ADCLICK", null, 0); // ends the ad: every receiver is released
		// Nothing after ADCLICK is logged: the expected list ends with onAdClick.
		broadcast("FINISH", "adfinish_value", 0);
		broadcast("ADERROR", "aderror_type", 0);
		assertEquals(List.of("interstitial onFailedToReceive 0", "interstitial onChargeableBannerType true",
				"interstitial onFailedToReceive 3", "interstitial onAdClick"), host.events);

		host.events.clear();
		ad.ShowInterstitialView();
		next();
		broadcast("ADERROR", null, 0); // no type: -800; keeps only the error and charge receivers
		broadcast("ADCLICK", null, 0);
		broadcast("FINISH", "adfinish_value", 0);
		ad.ShowInterstitialView();
		next();
		// The second round's ADCLICK and FINISH logged nothing, and this FINISH with value 1 logs
		// nothing either.
		broadcast("FINISH", "adfinish_value", 1); // the Activity destroyed: no close callback, all released
		broadcast("FINISH", "adfinish_value", 0);
		ad.ShowInterstitialView();
		next();
		broadcast("ADERROR", "aderror_type", 0);
		broadcast("FINISH", "adfinish_value", 0);
		// Only three events across the later rounds: -800 from the untyped error, then from the
		// last show the error with type 0 and the close on FINISH 0.
		assertEquals(List.of("interstitial onFailedToReceive -800", "interstitial onFailedToReceive 0",
				"interstitial onInterClose"), host.events);
	}
}
