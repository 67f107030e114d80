/*
 * Plays a full-screen video ad on either player type, picking app id and window from the tap word
 * and logging listener codes. run builds an Activity, configures the player, adds it to fill the
 * root and calls showAd. It continues only after a receive code of 0. It then reaches the click,
 * logo and countdown views by their position inside the player's first child. From there it either
 * clicks one, playing the browser visit and the Activity's pause and resume around it, or lets the
 * clip run to its end or skips it. browse requests the opened address on its own thread.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.dorretec.android.listner.ManVideoPlayerErrorListener;
import com.dorretec.android.listner.ManVideoPlayerListener;
import com.dorretec.android.view.ManAfricaVideoPlayer;
import com.dorretec.android.view.ManVideoPlayer;
import java.net.HttpURLConnection;
import java.net.URL;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * "manvideo" (ManVideoPlayer) and "africavideo" (ManAfricaVideoPlayer, category 7 and BJ bj01; tap "live" for
 * live mode): the player fills the screen, asks /movie.mezzo/<app><window> and plays the served clip to its end.
 * Taps: skip (once it shows), click, click2, click3 (the click button with click_option 1, 2, 3), logo, and
 * unknown (an app id the server does not know).
 */
final class ManVideoExample implements ExampleApp.Example {
	/**
	 * Selects ManAfricaVideoPlayer over ManVideoPlayer, and sets the name that prefixes every
	 * logged event.
	 */
	private final boolean africa;

	ManVideoExample(boolean africa) {
		this.africa = africa;
	}

	@Override
	public void run(final Host host, String tap) throws Exception {
		final String name = africa ? "africavideo" : "manvideo";
		VideoDevice device = new VideoDevice();
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
		ExampleActivity activity = controller.get();
		device.watch(activity);
		// Only "unknown" changes the app id. Window opt2 or opt3 is used only for click2 or
		// click3; every other tap uses opt1.
		String app = tap.equals("unknown") ? "nosuchapp" : "demo";
		String window = tap.equals("click2") ? "opt2" : tap.equals("click3") ? "opt3" : "opt1";
		ManVideoPlayerListener listener = (v, code) -> host.log(name + " onManPlayerReceive " + code);
		ManVideoPlayerErrorListener errors = (mp, what, extra) -> host.log(name + " onError " + what + " " + extra);

		final RelativeLayout player;
		if (africa) {
			ManAfricaVideoPlayer p = new ManAfricaVideoPlayer(activity);
			p.setManVideoPlayerListner(listener);
			p.setManVideoPlayerErrorListner(errors);
			p.setCategoryID("7");
			p.setBJID("bj01");
			// Live mode is set before initalize, like the category and BJ id.
			if (tap.equals("live"))
				p.setLivePlayerMode();
			p.initalize(app, window);
			player = p;
		} else {
			ManVideoPlayer p = new ManVideoPlayer(activity);
			p.setManVideoPlayerListner(listener);
			p.setManVideoPlayerErrorListner(errors);
			p.setManVideoPlayerStartListner((v, state) -> host.log(name + " onReceiveRunningStart " + state));
			p.initalize(app, window);
			player = p;
		}
		// -1 for both sides is MATCH_PARENT, so the player fills the root.
		activity.root.addView(player, new LinearLayout.LayoutParams(-1, -1));
		if (africa)
			((ManAfricaVideoPlayer) player).showAd();
		else
			((ManVideoPlayer) player).showAd();
		// The first check waits up to 6 s for any receive code, and the second requires that code
		// to be 0. Any other code, or none, ends the run here.
		if (!host.runUntil(name + " onManPlayerReceive", 6000) || !host.has(name + " onManPlayerReceive 0"))
			return;

		// The player's box: video surface, click button (bottom left), logo (top right), countdown/skip (bottom right).
		host.run(1500);
		host.screenshot(activity, name + "-countdown");
		// Child indices stand for the box's layout order: 1 is click, 2 is logo, 3 is the
		// countdown. If that order changes, the ImageView cast below fails.
		ViewGroup box = (ViewGroup) player.getChildAt(0);
		View click = box.getChildAt(1), logo = box.getChildAt(2), count = box.getChildAt(3);
		if (tap.startsWith("click") || tap.equals("logo")) {
			// Only for the logo, waits up to 3 s for its image to be set before clicking. Click
			// taps go at once.
			for (int t = 0; t < 3000 && tap.equals("logo") && ((ImageView) logo).getDrawable() == null; t += 100)
				host.run(100);
			host.log(name + " tap " + tap);
			(tap.equals("logo") ? logo : click).performClick();
			// Null when the click started no Activity; then no browser request is made.
			Intent opened = shadowOf(activity).getNextStartedActivity();
			host.log(name + " opens " + (opened == null ? null : opened.getData()));
			if (opened != null)
				browse(opened.getDataString());
			// The browser covers the app; back from it, the app's Activity forwards onPause and onResume.
			controller.pause().stop();
			if (africa)
				((ManAfricaVideoPlayer) player).onPause();
			else
				((ManVideoPlayer) player).onPause();
			host.run(500);
			controller.restart().start().resume();
			if (africa)
				((ManAfricaVideoPlayer) player).onResume();
			else
				((ManVideoPlayer) player).onResume();
		} else {
			host.run(2000);
			host.screenshot(activity, name + "-skip");
			// Skip clicks the countdown view after a further 2 s. Any other tap waits up to 8 s
			// for receive code 1.
			if (tap.equals("skip")) {
				host.log(name + " tap skip");
				count.performClick();
			} else {
				host.runUntil(name + " onManPlayerReceive 1", 8000);
			}
		}
		host.log(name + " player shown: " + (player.getParent() != null));
		host.run(500);
	}

	/** The browser's part: it loads the address the player opened (the server takes it as a click report). */
	private static void browse(final String url) {
		// Uses its own thread so the main thread, which drives the looper, is not blocked. Only
		// the response code is read. A failure is printed, not added to events, so no wait can
		// match it.
		new Thread(() -> {
			try {
				((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
			} catch (Exception e) {
				System.out.println("[example] browser cannot load " + url + ": " + e);
			}
		}).start();
	}
}
