/*
 * Tests FloatingADView wrapped around a 40-row ListView. The view requests a floating ad for an
 * app code, caches its image under the files directory, and shows a thumb row at the edge. It
 * rotates, reports shows, clicks and the end to the local server, and picks what a click opens.
 * start replaces the activity's content with the floating view and waits for the first show
 * report; waitFor and count poll the server's request log by substring. Taps are synthetic down
 * and up events placed from the thumb children's widths, measured from the view's right edge.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import example.ExampleActivity;
import example.Host;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12: FloatingADView around a ListView. */
@RunWith(RobolectricTestRunner.class)
public class FloatingADViewTest {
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

	/** Shows the served image at the edge, reports it, rotates on the cached image, reports the end. */
	@Test
	public void floatingAdAroundListShowsRotatesAndReports() throws Exception {
		FloatingADView floating = start("flt1");
		ViewGroup thumb = thumb(floating);
		// The thumb row's container must be visible after the first show.
		assertEquals(View.VISIBLE, ((View) thumb.getParent()).getVisibility());
		// The served image is cached as files/mezzo/<app>image/landing.png.
		assertTrue(new File(activity.getFilesDir(), "mezzo/flt1image/landing.png").isFile());
		assertTrue(has("GET /sdkreturn.ad/flt1floating?ads_no=301&img_no=301&device="));

		// rotatetime 3 s: asked again, shown again from the cache (the second cycle reads the expiry preferences)
		assertTrue(waitFor("/sdkreturn.ad/", 2, 6000));
		// Two ad requests but only one image download: the second show comes from the cache.
		assertEquals(2, count("/float.ad/flt1floating"));
		assertEquals(1, count("/img/float/landing.png"));

		floating.StopService();
		// StopService sends the end report.
		assertTrue(waitFor("/appanal.ad/flt?device=", 1, 3000));
	}

	/**
	 * A later launch finds the image an earlier one cached (and its expiry preferences unopened in this process):
	 * it is shown from the cache without a download.
	 */
	@Test
	public void laterLaunchShowsCachedImage() throws Exception {
		File cached = new File(activity.getFilesDir(), "mezzo/flt1image/landing.png");
		cached.getParentFile().mkdirs();
		// A path relative to the JVM working directory, so this test must run from the project
		// root.
		Files.copy(new File("stubs/adserver/answers/img/float/landing.png").toPath(), cached.toPath());
		start("flt1");
		// No request under /img/float/ at all, so the copied file was used as is.
		assertEquals(0, count("/img/float/"));
	}

	/** ad_type 5 opens AlertNotiView, click_action_type 1 MultimediaView, anything else the browser. */
	@Test
	public void clickTypeChoosesWhatOpens() throws Exception {
		String[] apps = { "flt1", "flt2", "flt3" };
		// null means a browser view intent with no component; otherwise the class the intent must
		// start.
		String[] opens = { null, MultimediaView.class.getName(), AlertNotiView.class.getName() };
		String[] urls = { "/landing/floating", "/media/floating.mp4", "/float.page/web.html" };
		for (int i = 0; i < apps.length; i++) {
			FloatingADView floating = start(apps[i]);
			// Child 1 is the ad image; the tap coordinates assume it ends at the floating view's
			// right edge.
			View ad = thumb(floating).getChildAt(1);
			tap(floating, floating.getWidth() - ad.getWidth() / 2f, ad.getHeight() / 2f);
			// The click report's ads_no follows the index: flt1 gives 301, flt2 302 and flt3 303.
			assertTrue(apps[i], waitFor("/sdkclk.ad/" + apps[i] + "floating?ads_no=30" + (i + 1), 1, 3000));
			Intent opened = shadowOf(activity).getNextStartedActivity();
			String url = host.server.base() + urls[i];
			if (opens[i] == null) {
				assertNull(opened.getComponent());
				assertEquals(Intent.ACTION_VIEW, opened.getAction());
				assertEquals(url, opened.getDataString());
			} else {
				assertEquals(opens[i], opened.getComponent().getClassName());
				// The URL travels as the "mediaURL" extra for MultimediaView and as "weburl" for
				// AlertNotiView.
				assertEquals(url, opened.getStringExtra(i == 1 ? "mediaURL" : "weburl"));
			}
			floating.StopService();
		}
	}

	/** The button collapses the thumb, and a collapsed ad takes no taps; the button expands it again. */
	@Test
	public void buttonCollapsesAndExpands() throws Exception {
		FloatingADView floating = start("flt1");
		View button = thumb(floating).getChildAt(0), ad = thumb(floating).getChildAt(1);
		int w = floating.getWidth();
		// The first tap hits the button just left of the ad and collapses the thumb; the second,
		// at the ad's old place, must not report a click.
		tap(floating, w - ad.getWidth() - button.getWidth() / 2f, 10);
		tap(floating, w - ad.getWidth() / 2f, 10);
		host.run(500);
		assertEquals(0, count("/sdkclk.ad/"));
		// Once collapsed, the button sits at the right edge; tapping it expands the thumb, and the
		// ad at the edge then takes the click.
		tap(floating, w - button.getWidth() / 2f, 10);
		tap(floating, w - ad.getWidth() / 2f, 10);
		assertTrue(waitFor("/sdkclk.ad/", 1, 3000));
	}

	private FloatingADView start(String app) throws Exception {
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Collections.nCopies(40, "row")));
		FloatingADView floating = new FloatingADView(activity, app);
		floating.addView(list);
		// Clears the root so only one floating view is on screen, even when a test starts several
		// in turn.
		activity.root.removeAllViews();
		activity.root.addView(floating);
		floating.StartService();
		assertTrue(app, waitFor("/sdkreturn.ad/" + app, 1, 5000));
		// The extra 200 ms lets the image and layout settle after the show report.
		host.run(200);
		return floating;
	}

	/** The thumb's row: [collapse/expand button, ad image]. */
	private static ViewGroup thumb(FloatingADView floating) {
		// The first child that is not the ListView holds the thumb; its own first child is the
		// row. Having none fails the test.
		for (int i = 0; i < floating.getChildCount(); i++)
			if (!(floating.getChildAt(i) instanceof ListView))
				return (ViewGroup) ((ViewGroup) floating.getChildAt(i)).getChildAt(0);
		throw new AssertionError("no thumb");
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time; the up comes 50 ms later, so the pair is a tap and not
		// a long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private boolean waitFor(String part, int n, long ms) {
		// Runs Host in 100 ms steps until n matching requests arrive or ms passes, then checks
		// once more after the loop.
		for (long t = 0; t < ms && count(part) < n; t += 100)
			host.run(100);
		return count(part) >= n;
	}

	private int count(String part) {
		// Matches anywhere in the request line, unlike has, which needs a prefix.
		return (int) host.server.requests().stream().filter(r -> r.contains(part)).count();
	}

	private boolean has(String prefix) {
		return host.server.requests().stream().anyMatch(r -> r.startsWith(prefix));
	}
}
