/*
 * Runs the floating ad around a 40-row list and logs what the ad server sees. The private run
 * advances the host 100 ms at a time, draws the whole window so view animations progress, and
 * classifies each new server request by path; runUntil repeats it until a given path is requested
 * once more. Taps are real touch events sent through the window at positions computed from the
 * thumb's children, and open follows any activity a tap started. seen and screen are shared by
 * these helpers across one run.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;
import com.dorretec.android.view.AlertNotiView;
import com.dorretec.android.view.FloatingADView;
import com.dorretec.android.view.MultimediaView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/**
 * "floating": a FloatingADView around a ListView of 40 rows, built in code for app id flt1 (click opens the
 * landing page), flt2 (click_action_type 1: MultimediaView) or flt3 (ad_type 5: AlertNotiView), chosen with
 * -Dexample.app. The ad (rotatetime 3 s) is requested again after each rotation; StopService ends the run.
 * Taps (-Dexample.tap): collapse (the button at the ad's left: collapse, then expand again), ad (the ad image).
 */
public class FloatingExample implements ExampleApp.Example {
	/**
	 * Index of the next server request not yet logged; it only grows, so each request is printed
	 * once.
	 */
	private int seen;
	/**
	 * The window's decor view, drawn each frame; it is set at the start of run, before any
	 * drawing.
	 */
	private View screen;
	/**
	 * Fixed 320 x 470 off-screen bitmap that each frame is drawn into and discarded; drawing into
	 * it does not affect layout.
	 */
	private final Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

	@Override
	public void run(Host host, String tap) throws Exception {
		String app = System.getProperty("example.app", "flt1");
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		screen = activity.getWindow().getDecorView();
		List<String> rows = new ArrayList<String>();
		for (int i = 1; i <= 40; i++)
			rows.add("List row " + i);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		// The list goes inside the floating view, which thumb relies on: the one non-ListView
		// child holds the ad.
		FloatingADView floating = new FloatingADView(activity, app);
		floating.addView(list);
		activity.root.addView(floating, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		floating.setManAdListner((view, code) -> host.log("floating onFailedToReceive " + code));
		floating.StartService();
		host.log("floating StartService (" + app + ")");
		// Waits up to 6 s for the first impression report, not just for the ad request.
		runUntil(host, "/sdkreturn.ad/", 6000);
		// A further 700 ms of drawn frames before the screenshot.
		run(host, 700);
		host.screenshot(activity, "floating");

		if ("collapse".equals(tap)) {
			View button = thumb(floating).getChildAt(0);
			host.log("floating tap collapse button");
			// x is the button's center measured from the right-aligned thumb: width minus thumb
			// width plus half the button, e.g. 320 - 100 + 20 = 240 for a 100 px thumb with a 40
			// px button.
			tapAt(floating, floating.getWidth() - thumb(floating).getWidth() + button.getWidth() / 2f, button.getHeight() / 2f);
			run(host, 900);
			host.screenshot(activity, "floating-collapsed");
			host.log("floating tap expand button");
			// The expand tap lands half a button width in from the right edge, e.g. 300 for width
			// 320 and a 40 px button.
			tapAt(floating, floating.getWidth() - button.getWidth() / 2f, button.getHeight() / 2f);
			run(host, 900);
			host.screenshot(activity, "floating-expanded");
		} else if ("ad".equals(tap)) {
			View ad = thumb(floating).getChildAt(1);
			host.log("floating tap ad");
			// The ad image is tapped at its center, measured from the right edge.
			tapAt(floating, floating.getWidth() - ad.getWidth() / 2f, ad.getHeight() / 2f);
			runUntil(host, "/sdkclk.ad/", 3000);
			Intent opened;
			// Every intent the tap started is drained and followed.
			while ((opened = shadowOf(activity).getNextStartedActivity()) != null)
				open(host, opened);
		}

		host.log("floating waits for the next rotation (rotatetime 3 s)");
		// The next impression report marks the rotation; 6 s leaves room for the 3 s rotatetime.
		runUntil(host, "/sdkreturn.ad/", 6000);
		host.log("floating impressions reported: " + count(host, "/sdkreturn.ad/"));
		floating.StopService();
		host.log("floating StopService");
		run(host, 1000);
	}

	/** What Android shows for the intent the tap started. */
	private void open(Host host, Intent opened) throws Exception {
		// An explicit intent shows its activity and extras; an implicit one shows its action and
		// data.
		String target = opened.getComponent() == null ? opened.getAction() + " " + opened.getDataString()
				: opened.getComponent().getShortClassName() + " " + opened.getExtras();
		host.log("floating opens " + target);
		// Implicit intents, such as the landing page, are only logged.
		if (opened.getComponent() == null)
			return;
		if (opened.getComponent().getClassName().equals(MultimediaView.class.getName())) {
			Activity video = Robolectric.buildActivity(MultimediaView.class, opened).setup().get();
			// MultimediaView's content holds its FrameLayout, whose first child is the VideoView.
			ViewGroup layout = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
			host.log("MultimediaView plays " + shadowOf((VideoView) layout.getChildAt(0)).getVideoURIString());
			host.screenshot(video, "floating-multimediaview");
		} else if (opened.getComponent().getClassName().equals(AlertNotiView.class.getName())) {
			Activity page = Robolectric.buildActivity(AlertNotiView.class, opened).setup().get();
			// AlertNotiView sets the WebView itself as content, so it is the content's first
			// child.
			WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
			host.log("AlertNotiView shows " + shadowOf(web).getLastLoadedUrl());
			host.screenshot(page, "floating-alertnotiview");
		}
	}

	/**
	 * Draws the screen once as the display does each frame. The window's drawing time (which view animations
	 * run on) is set by the display's frame, which does not happen here, so it is set as the frame would.
	 */
	private void frame() throws Exception {
		// mAttachInfo and mDrawingTime are private framework fields reached by reflection; the
		// view must already be attached, or attach is null.
		Field info = View.class.getDeclaredField("mAttachInfo");
		info.setAccessible(true);
		Object attach = info.get(screen);
		Field time = attach.getClass().getDeclaredField("mDrawingTime");
		time.setAccessible(true);
		time.setLong(attach, SystemClock.uptimeMillis());
		screen.draw(frame);
	}

	/** The floating thumb's row: [collapse/expand button, ad image]. */
	private static ViewGroup thumb(FloatingADView floating) {
		for (int i = 0; i < floating.getChildCount(); i++)
			if (!(floating.getChildAt(i) instanceof ListView))
				return (ViewGroup) ((ViewGroup) floating.getChildAt(i)).getChildAt(0);
		throw new IllegalStateException("no floating thumb");
	}

	/** A finger's down and up at (x, y) inside v, delivered through the window. */
	private static void tapAt(View v, float x, float y) {
		int[] at = new int[2];
		// v's window coordinates are added so the event hits the intended spot when it is
		// dispatched from the root.
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		// An up 80 ms after the down at the same point reads as a tap, not a long press or a drag.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
	}

	/**
	 * Lets ms pass, drawing the screen each 100 ms as the display would (so animations run), and prints each
	 * report the ad server got in the meantime.
	 */
	private void run(Host host, long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			host.run(100);
			frame();
			List<String> requests = host.server.requests();
			// Only new requests are handled, from seen up to the current size.
			for (; seen < requests.size(); seen++) {
				String r = requests.get(seen);
				// Paths are checked in this order; a request that matches none is not logged.
				String what = r.contains("/float.ad/") ? "ad request" : r.contains("/img/float/") ? "image download"
						: r.contains("/sdkreturn.ad/") ? "impression report" : r.contains("/sdkclk.ad/") ? "click report"
						: r.contains("/appanal.ad/") ? "destroy report" : null;
				if (what != null)
					host.log("floating " + what + ": " + r);
			}
		}
	}

	private void runUntil(Host host, String path, long ms) throws Exception {
		// Stops as soon as the count rises above its starting value, or after ms; a timeout raises
		// no error.
		int before = count(host, path);
		for (long t = 0; t < ms && count(host, path) == before; t += 100)
			run(host, 100);
	}

	private static int count(Host host, String path) {
		// Matches anywhere in the request line, so any request containing the path is counted.
		return (int) host.server.requests().stream().filter(r -> r.contains(path)).count();
	}
}
