/*
 * Starts InterstitialView with the extras a popup sender puts in its intent, then checks where the
 * close button lands for each position code and when a page that never finishes loading ends the
 * activity. The open helper builds the intent, sets the activity up and has the Host load the
 * popup's WebView, finishing the page or not. Each test then advances time with host.run or the
 * main looper and reads the result from the activity's btn_close field or from the newest ADERROR
 * broadcast. A new Host is made before each test and stopped after it.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import example.Host;
import example.InterstitialExample;
import java.time.Duration;
import java.util.ArrayList;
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

/** InterstitialView's own rules, from the intent AdInterstitialView sends: close position and load timeout. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialViewTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		// Fixes the screen at xhdpi, 2 px per dp, so the 320x480 popup comes out at the 640x960 px
		// that the close-position table assumes.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A house HTML popup as AdInterstitialView starts it, with its page started and, when finish, finished. */
	private ActivityController<InterstitialView> open(int closePostion, String productAttr, boolean finish) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialView.class);
		intent.putExtra("width", 320);
		intent.putExtra("height", 480);
		intent.putExtra("closePostion", closePostion);
		// The 1000 here is the load timeout the second test brackets: the activity is still open
		// at 900 ms and finishing by 1100 ms.
		intent.putExtra("response_time", 1000);
		intent.putExtra("product_attr", productAttr);
		intent.putExtra("viewinfo", "<html><body><a href='x'>ad</a></body></html>");
		intent.putExtra("isdialog", 1);
		ActivityController<InterstitialView> inter = Robolectric.buildActivity(InterstitialView.class, intent).setup();
		// With finish false the page is started but never finished, which is the case the timeout
		// test needs; the position test passes true.
		host.loadPage(InterstitialExample.find(inter.get().getWindow().getDecorView(), WebView.class), finish);
		return inter;
	}

	@Test
	public void closeButtonSitsAtItsPositionInThePopup() {
		// 1-8: top left, top middle, top right, middle left, middle right, bottom left, bottom middle, bottom
		// right; 30 px from the edges of the 640x960 popup; anything else top right. The button is 40x40.
		int[][] at = { { 30, 30 }, { 300, 30 }, { 570, 30 }, { 30, 460 }, { 570, 460 }, { 30, 890 }, { 300, 890 },
				{ 570, 890 }, { 570, 30 } };
		List<String> expected = new ArrayList<String>(), actual = new ArrayList<String>();
		// Position 9 lies outside 1-8, so it checks the fallback, which is the last entry of at
		// (top right).
		for (int pos = 1; pos <= 9; pos++) {
			ActivityController<InterstitialView> inter = open(pos, "1", true);
			View close = null;
			// Polls in 100 ms steps for up to 3 s until btn_close exists, is shown and has been
			// laid out; reading it before layout would give 0,0 0x0 for every position.
			for (long t = 0; t < 3000 && (close == null || !close.isShown() || close.getWidth() == 0); t += 100) {
				host.run(100);
				close = ReflectionHelpers.getField(inter.get(), "btn_close");
			}
			// Worked numbers: middle x is (640-40)/2 = 300, right x is 640-30-40 = 570, middle y
			// is (960-40)/2 = 460, and bottom y is 960-30-40 = 890.
			expected.add(pos + ": " + at[pos - 1][0] + "," + at[pos - 1][1] + " 40x40");
			actual.add(pos + ": " + close.getLeft() + "," + close.getTop() + " " + close.getWidth() + "x" + close.getHeight());
			// Each position gets its own activity, torn down here so the next open starts clean.
			inter.pause().stop().destroy();
		}
		// Comparing whole lists reports every misplaced position at once instead of stopping at
		// the first.
		assertEquals(expected, actual);
	}

	@Test
	public void pageThatDoesNotFinishEndsAfterResponseTimeExceptForFrontMovies() {
		ActivityController<InterstitialView> inter = open(3, "1", false);
		// 900 ms is still below the 1000 ms response_time, so the activity must not be finishing
		// yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertFalse(inter.get().isFinishing());
		// This brings the total to 1100 ms, past the timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(inter.get().isFinishing());
		assertEquals(-900, lastError());

		inter = open(3, "4", false); // product_attr 4, front movie: no timeout
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertFalse(inter.get().isFinishing());
		// The page loads only after 5 s, and the newest ADERROR broadcast must then carry 0, so
		// finishing the page sends one that replaces the first popup's -900 as the latest.
		host.loadPage(InterstitialExample.find(inter.get().getWindow().getDecorView(), WebView.class), true);
		assertEquals(0, lastError());
	}

	private int lastError() {
		// Broadcasts collect for the whole test, so the list is scanned from its end to find the
		// newest ADERROR.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--)
			if ("com.dorretec.android.action.ADERROR".equals(sent.get(i).getAction()))
				return sent.get(i).getIntExtra("aderror_type", -800);
		// -800 means no ADERROR was sent at all, which keeps it apart from both 0 and -900.
		return -800;
	}
}
