/*
 * Asks AdPlayerInterface for a video address and plays it on an app-side MediaPlayer, reporting
 * playback start and end back to the ad object. The listener is set before initalize so the answer
 * is caught. run then waits on logged events in order: the address, start of playback, end of
 * playback.
 */
package example;

import android.media.MediaPlayer;
import android.widget.TextView;
import com.dorretec.android.view.AdPlayerInterface;
import org.robolectric.Robolectric;

/**
 * "playerinterface": AdPlayerInterface fetches the movie address of /movie.mezzo/democast for the app's own (cast)
 * player. The example's cast player, a MediaPlayer, plays that address, calling start_chromecast when playback
 * starts and end_chromecast when it ends; its screen shows what it plays. Tap: unknown (an app id the server does
 * not know, so the address is "").
 */
final class PlayerInterfaceExample implements ExampleApp.Example {
	@Override
	public void run(final Host host, String tap) throws Exception {
		new VideoDevice();
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		final TextView screen = new TextView(activity);
		screen.setTextSize(20);
		screen.setText("Cast player: waiting for the ad");
		activity.root.addView(screen);
		final AdPlayerInterface ad = new AdPlayerInterface(activity);
		ad.setAdPlayListener((v, uri) -> {
			host.log("playerinterface onResponseVideoURI \"" + uri + "\"");
			// An empty address means no ad, so no player is created.
			if (uri.length() == 0)
				return;
			MediaPlayer cast = new MediaPlayer();
			try {
				cast.setDataSource(uri);
			} catch (Exception e) {
				host.log("cast player cannot play " + uri);
				return;
			}
			// Runs once preparation finishes, so start_chromecast is only called after playback
			// has really begun.
			cast.setOnPreparedListener(mp -> {
				mp.start();
				screen.setText("Cast player: playing the ad\n" + uri);
				host.log("cast player started, calls start_chromecast");
				ad.start_chromecast();
			});
			cast.setOnCompletionListener(mp -> {
				screen.setText("Cast player: the ad ended");
				host.log("cast player ended, calls end_chromecast");
				ad.end_chromecast();
				mp.release();
			});
			// Prepares off the calling thread; the two listeners above carry the rest of the flow.
			cast.prepareAsync();
		});
		ad.initalize(tap.equals("unknown") ? "nosuchapp" : "demo", "cast");
		// With "unknown", run stops after the empty address is logged, since no player will start.
		if (!host.runUntil("playerinterface onResponseVideoURI", 6000) || tap.equals("unknown"))
			return;
		host.runUntil("cast player started", 2000);
		host.run(1000);
		host.screenshot(activity, "playerinterface-playing");
		host.runUntil("cast player ended", 9000);
		host.run(500);
	}
}
