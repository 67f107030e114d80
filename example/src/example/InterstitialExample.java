/*
 * Drives one interstitial ad through the SDK, choosing server answer, style and user action from
 * the comma-separated tap words. run builds the app screen and configures the ad. For each show it
 * asks the SDK to show, then waits in started for the launched Activity and in web for its page.
 * It then plays the engine with Host.loadPage, logs button geometry, takes a screenshot and
 * performs the chosen action. find and link also serve other examples. screenshot layers the
 * interstitial window over the app screen and paints a loaded page with Page.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.dorretec.android.view.AdInterstitialView;
import com.dorretec.android.view.InterstitialView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * "interstitial": an interstitial ad (AdInterstitialView) over the app's screen, shown in the InterstitialView
 * Activity. Words in example.tap, comma-separated, any order:
 * the answer: (none) the house HTML ad, "ssp" an SSP image ad, "ssphtml" an SSP HTML ad;
 * the style: (none) popup (setViewStyle(1)), "full" full screen (setViewStyle(0));
 * the page: "stall" the page never finishes loading (-900 after response_time);
 * what the user does: "ad" taps the ad, "close" the close button, "back" the back key;
 * "again": a second show once the first has ended and the ad interval (30 s) has passed.
 * Answers: stubs/adserver/answers/sdk/interstitial/i-*.json and sdk/ssp/i-*.json; art in img/inter/.
 */
public final class InterstitialExample implements ExampleApp.Example {

	@Override
	public void run(Host host, String tap) throws Exception {
		// An empty tap splits to a single empty word that matches nothing. That gives the house
		// ad, popup style and no user action.
		List<String> taps = Arrays.asList(tap.split(","));
		// "ssp" is checked first, so "ssp,ssphtml" selects i-ssp.
		String pub = taps.contains("ssp") ? "i-ssp" : taps.contains("ssphtml") ? "i-ssphtml" : "i-house";
		// Set before the Activity is built: a 360x640 dp screen at xhdpi, which is 720x1280 px.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
		ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		TextView text = new TextView(app);
		text.setText("The app's own screen. The interstitial opens over it.");
		text.setTextSize(22);
		app.root.addView(text);

		AdInterstitialView ad = new AdInterstitialView(app);
		ad.setAdViewCode(pub, "im1", "is1");
		ad.setViewStyle(taps.contains("full") ? 0 : 1);
		ad.setAdListener(host.adListener("interstitial"));
		// Runs once, or twice with "again". The second pass advances 31 s and clears events, so
		// the waits below cannot match callbacks from the first show.
		for (int show = 1; show <= (taps.contains("again") ? 2 : 1); show++) {
			if (show == 2) {
				host.log("second show in 31 s (the config's ab_interval is 30 s)");
				host.run(31000);
				host.events.clear();
			}
			ad.ShowInterstitialView();
			ActivityController<InterstitialView> inter = started(host);
			if (inter == null) {
				host.log("no interstitial was started");
				return;
			}
			WebView web = web(host, inter.get());
			if (web != null)
				host.loadPage(web, !taps.contains("stall"));
			if (web != null && taps.contains("stall"))
				host.log("the page started and never finishes");
			// If another code arrives, or none, the wait simply runs out after 5 s and the run
			// continues.
			host.runUntil("interstitial onFailedToReceive " + (taps.contains("stall") ? "-900" : "0"), 5000);
			host.run(1500); // the close button's image, then the viewability time (1 s)
			for (String button : new String[] { "close", "logo" }) {
				// btn_close and btn_logo are read from the Activity's fields by reflection. A null
				// or hidden button is logged as not shown, otherwise with its position inside its
				// parent.
				View b = ReflectionHelpers.getField(inter.get(), "btn_" + button);
				host.log(button + " button " + (b == null || !b.isShown() ? "not shown" : "at " + b.getLeft() + ","
						+ b.getTop() + " size " + b.getWidth() + "x" + b.getHeight() + " in "
						+ ((View) b.getParent()).getWidth() + "x" + ((View) b.getParent()).getHeight()));
			}
			View close = ReflectionHelpers.getField(inter.get(), "btn_close");
			// For tap "ad,full" the file is interstitial-ad-full, and interstitial-ad-full-2 on
			// the second show.
			screenshot(host, "interstitial" + (tap.isEmpty() ? "" : "-" + tap.replace(',', '-')) + (show == 2 ? "-2" : ""),
					app, inter.get());

			// Only one action happens per show, in the order ad, close, back. An HTML ad's tap is
			// played as the engine asking its client about the page's first link. An image ad is
			// tapped at its first ImageView.
			if (taps.contains("ad")) {
				if (web != null)
					shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(web));
				else
					host.tap(find(inter.get().getWindow().getDecorView(), ImageView.class));
			} else if (taps.contains("close") && close != null) {
				host.tap(close);
			} else if (taps.contains("back")) {
				inter.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				inter.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			host.run(1000);
			// getNextStartedActivity consumes the recorded intent, so a landing page is reported
			// only once.
			Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (landing != null)
				host.log("opens " + landing.getAction() + " " + landing.getData());
			if (inter.get().isFinishing()) { // as the system does once an Activity has finished
				inter.pause().stop().destroy();
				host.log("interstitial activity destroyed");
				host.run(500);
			}
		}
	}

	/**
	 * Waits for the Activity the SDK starts and builds it from that intent, as the system would; null if none
	 * came, or the listener named "interstitial" got an error first.
	 */
	public static ActivityController<InterstitialView> started(Host host) {
		// Polls every 100 ms for up to 10 s. Because the prefix ends in "-", the loop stops as
		// soon as any negative failure code is logged. setup takes the Activity through create,
		// start and resume.
		for (long t = 0; t < 10000 && !host.has("interstitial onFailedToReceive -"); t += 100) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null)
				return Robolectric.buildActivity(InterstitialView.class, intent).setup();
			host.run(100);
		}
		return null;
	}

	/**
	 * The interstitial's WebView once the ad's page has been handed to it (the house ad's page follows the OM
	 * script request), waiting up to 10 s; null for an image ad.
	 */
	public static WebView web(Host host, Activity inter) {
		// With no WebView the loop is skipped and null is returned. Only loadData or
		// loadDataWithBaseURL ends the wait; after 10 s the view is returned regardless.
		WebView web = find(inter.getWindow().getDecorView(), WebView.class);
		for (long t = 0; web != null && t < 10000 && shadowOf(web).getLastLoadData() == null
				&& shadowOf(web).getLastLoadDataWithBaseURL() == null; t += 100)
			host.run(100);
		return web;
	}

	/** The first view of the given type in the tree under v, or null. */
	public static <T extends View> T find(View v, Class<T> type) {
		// Depth-first and in child order, with v itself checked before its children.
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The address of the first link in the page loaded into web: where a tap on the ad goes. */
	public static String link(WebView web) {
		// Only single-quoted href values match; a page using double quotes yields about:blank.
		return first(Host.page(web), "href='([^']*)'", "about:blank");
	}

	/**
	 * Draws the app's screen and the translucent interstitial window over it into target/example/name.png. A
	 * loaded page is painted as the engine would show it (its background colour and heading), since
	 * Robolectric's WebView draws nothing.
	 */
	private static void screenshot(Host host, String name, Activity app, Activity inter) throws Exception {
		View bottom = app.getWindow().getDecorView();
		// The app's decor view must already be laid out, since its size sets the bitmap's size.
		Bitmap bitmap = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		bottom.draw(canvas);
		WebView web = find(inter.getWindow().getDecorView(), WebView.class);
		// Only a page at progress 100, that is one played with finish, is painted. A stalled page
		// shows the WebView's own empty drawing.
		boolean loaded = web != null && web.getProgress() == 100;
		Drawable background = loaded ? web.getBackground() : null;
		// The background is swapped only for this one draw and restored afterwards, so the live
		// view is left as it was.
		if (loaded)
			web.setBackground(new Page(Host.page(web)));
		// Drawing onto the same canvas puts the interstitial window on top of the app's screen.
		inter.getWindow().getDecorView().draw(canvas);
		if (loaded)
			web.setBackground(background);
		File file = new File("target/example/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		host.log("screenshot " + file.getPath());
	}

	/** A page as the engine would paint it: the body's background colour and the heading's text. */
	private static final class Page extends ColorDrawable {
		private final String heading;

		Page(String html) {
			// The fill comes from the first six-digit "background:#rrggbb" in the HTML, for
			// example #1a2b3c, or white if there is none. A three-digit colour does not match.
			super(Color.parseColor(first(html, "background:(#[0-9a-fA-F]{6})", "#ffffff")));
			heading = first(html, "<h1>([^<]*)</h1>", "");
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(44);
			// White 44 px text, 24 px in from the left edge, with its baseline 80 px below the top
			// of the bounds.
			canvas.drawText(heading, getBounds().left + 24, getBounds().top + 80, paint);
		}
	}

	/**
	 * Returns group 1 of the first match anywhere in text, else otherwise, so every regex given
	 * must have one capturing group.
	 */
	private static String first(String text, String regex, String otherwise) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : otherwise;
	}
}
