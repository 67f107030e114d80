/*
 * Runs one video ad scene picked by the tap name. run() maps the tap to a publisher and creates a
 * VideoDevice watching the created Activity. show() then builds the AdVideoPlayer into it and
 * starts the ad, after which run() waits on the listener codes Host logs to carry out the tap, and
 * finally destroy() ends the Activity. VideoActivity passes its lifecycle and back key to the
 * player, so moving the controller reaches the player as it would in an app. AdVideoPlayerTest
 * reuses show() and find().
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.dorretec.android.view.AdVideoPlayer;
import com.mz.common.listener.AdVideoPlayerListener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * "video" (AdVideoPlayer): the player fills the screen, asks /sdk/movie for publisher vhouse and plays the house
 * ad (VAST-shaped JSON) to its end. Taps: skip (once the skip offset has passed), click (the click button), logo,
 * mute (the LinearType 2 ad of vmute, which starts muted), back (the back key while the ad plays). Other answers:
 * ssp (vssp: the house answer hands over to the SSP's VAST XML), nomedia (vnomedia: an ad without a media file).
 * The run ends with the Activity destroyed, as the system ends it.
 */
public final class VideoExample implements ExampleApp.Example {
	/** The app's screen; it forwards its onResume, onPause, back key and onDestroy to the player, as an app does. */
	public static class VideoActivity extends ExampleActivity {
		/**
		 * Stays null until show() sets it after create has already run, which is why every
		 * forwarded call checks for null.
		 */
		public AdVideoPlayer player;

		@Override
		protected void onResume() {
			super.onResume();
			if (player != null)
				player.onResume();
		}

		@Override
		protected void onPause() {
			// The player is paused before the Activity's own onPause, while it resumes only after
			// super.onResume.
			if (player != null)
				player.onPause();
			super.onPause();
		}

		@Override
		public void onBackPressed() {
			if (player != null)
				player.onBackPressed();
			// The player sees the back key first; the Activity's default handling then finishes
			// it.
			super.onBackPressed();
		}

		@Override
		protected void onDestroy() {
			if (player != null)
				player.onDestory();
			super.onDestroy();
		}
	}

	/** The app's code: builds the player into a created VideoActivity, resumes it and starts the ad of pub. */
	public static AdVideoPlayer show(final Host host, ActivityController<VideoActivity> controller, String pub) {
		// The controller must already be created, because the player is added to root before start
		// and resume.
		VideoActivity activity = controller.get();
		AdVideoPlayer player = new AdVideoPlayer(activity);
		player.setAdViewCode(pub, "m100", "s100");
		player.setVcode("vc01");
		player.setCateContent("drama", "ep01");
		player.setAdVideoPlayerListner(new AdVideoPlayerListener() {
			@Override
			public void onAdPlayerReceive(View v, int code) {
				host.log("video onAdPlayerReceive " + code);
			}

			@Override
			public void onAdPlayerDurationReceive(View v, int ms) {
				host.log("video onAdPlayerDurationReceive " + ms);
			}
		});
		player.setAdVideoPlayerStartListner((v, state) -> host.log("video onReceiveRunningStart " + state));
		player.setAdVideoPlayerErrorListner((mp, what, extra) -> host.log("video onError " + what + " " + extra));
		// -1 is MATCH_PARENT in both directions, so the player fills root.
		activity.root.addView(player, new LinearLayout.LayoutParams(-1, -1));
		activity.player = player;
		// Resuming before showAd means the forwarded player.onResume comes before the ad is
		// requested.
		controller.start().resume().visible();
		player.showAd();
		return player;
	}

	/** The first view of type t in the player's box with that id (1 skip, 2 click), or of any id for 0 (logo, mute). */
	public static <T extends View> T find(AdVideoPlayer player, Class<T> t, int id) {
		// Expects the player's first child to be a ViewGroup, and the cast fails otherwise; with
		// no children there is nothing to search and the result is null.
		ViewGroup box = player.getChildCount() > 0 ? (ViewGroup) player.getChildAt(0) : null;
		for (int i = 0; box != null && i < box.getChildCount(); i++)
			if (t.isInstance(box.getChildAt(i)) && (id == 0 || box.getChildAt(i).getId() == id))
				return t.cast(box.getChildAt(i));
		return null;
	}

	@Override
	public void run(Host host, String tap) throws Exception {
		// Taps other than mute, ssp and nomedia (skip, click, logo, back) use the house publisher.
		String pub = tap.equals("mute") ? "vmute" : tap.equals("ssp") ? "vssp" : tap.equals("nomedia") ? "vnomedia" : "vhouse";
		// Built before show() creates the player, so its create listener catches that player.
		VideoDevice device = new VideoDevice();
		ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).create();
		VideoActivity activity = controller.get();
		// Watching starts before the player exists, so its SurfaceView gets a surface as soon as
		// it is shown.
		device.watch(activity);
		AdVideoPlayer player = show(host, controller, pub);
		// 7 is the code logged once playback is under way. Without it within 6 s, the screen is
		// captured as it stands and the Activity is ended.
		if (!host.runUntil("video onAdPlayerReceive 7", 6000)) {
			host.run(500);
			host.screenshot(activity, "video-" + pub);
			destroy(host, controller, player, false);
			return;
		}
		host.run(1200);
		host.screenshot(activity, "video-playing");
		if (tap.equals("skip")) {
			TextView skip = find(player, TextView.class, 1);
			// Polls in 100 ms steps for up to 4 s until the label shows its skip text; a missing
			// skip view would throw here.
			for (int t = 0; t < 4000 && !skip.getText().toString().contains("건너뛰기"); t += 100)
				host.run(100);
			host.screenshot(activity, "video-skip");
			host.log("video tap skip");
			host.tap(skip);
		} else if (tap.equals("click") || tap.equals("logo")) {
			host.log("video tap " + tap);
			host.tap(tap.equals("logo") ? find(player, ImageView.class, 0) : find(player, TextView.class, 2));
			host.run(300);
			// Reads the intent the tap started; null means nothing was opened.
			Intent opened = shadowOf(activity).getNextStartedActivity();
			host.log("video opens " + (opened == null ? null : opened.getData()));
			// The browser covers the app: its Activity pauses and forwards onPause to the player.
			controller.pause().stop();
		} else if (tap.equals("back")) {
			host.log("video tap back");
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			host.run(300);
			host.log("video player shown: " + (player.getParent() != null) + ", activity finishing: " + activity.isFinishing());
		} else if (tap.equals("mute")) {
			ToggleButton mute = find(player, ToggleButton.class, 0);
			host.log("video volume " + shadowOf(player.mMediaPlayer).getLeftVolume() + ", mute button checked " + mute.isChecked());
			host.log("video tap mute");
			host.tap(mute);
			host.run(300);
			host.log("video volume " + shadowOf(player.mMediaPlayer).getLeftVolume() + ", mute button checked " + mute.isChecked());
			host.screenshot(activity, "video-sound-on");
		}
		// 1 is logged when the ad ends. Taps that end or leave the ad get 1 s, the others 8 s,
		// which covers the 6 s clip.
		host.runUntil("video onAdPlayerReceive 1", tap.matches("skip|click|logo|back") ? 1000 : 8000);
		host.log("video player shown: " + (player.getParent() != null));
		// click and logo have already paused and stopped the Activity, so destroy() is told to
		// skip that step.
		destroy(host, controller, player, tap.matches("click|logo"));
	}

	/** The system ends the app's screen: pauses and stops it unless it already was, then destroys it. */
	private static void destroy(Host host, ActivityController<VideoActivity> controller, AdVideoPlayer player,
			boolean stopped) {
		if (!stopped)
			controller.pause().stop();
		// Destroy reaches the player through the forwarded onDestroy; the 300 ms run lets its
		// posted work finish before the parent check.
		controller.destroy();
		host.run(300);
		host.log("video activity destroyed, player shown: " + (player.getParent() != null));
	}
}
