/*
 * Runs ManVideoPlayer, ManAfricaVideoPlayer and AdPlayerInterface against the server's movie
 * answers and checks what their listeners logged and which requests arrived. Each player helper
 * sets listeners that log through Host, calls initalize, adds the view to the activity and calls
 * showAd, then waits for a new "receive" code. Device time moves in two ways: Host.run, and play,
 * which idles the main looper in 100 ms steps with a short real sleep between. Requests are
 * checked by polling the server's log for a fragment, because they may arrive after the step that
 * caused them.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adid.AdvertisingIdServiceStub;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import example.ExampleActivity;
import example.Host;
import example.VideoDevice;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 13-15: ManVideoPlayer, ManAfricaVideoPlayer and AdPlayerInterface with /movie.mezzo answers
 * (answers/movie.mezzo/: demoopt1-3 with click_option 1-3, democast, demonoclip, errNvideo, default).
 */
@RunWith(RobolectricTestRunner.class)
public class ManVideoPlayersTest {
	private Host host;
	private ExampleActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		new VideoDevice().watch(activity);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Codes go through received, errors log "error what extra" and start states "start state"; the
	 * view is attached before showAd and the helper returns after the first code or 5 s.
	 */
	private ManVideoPlayer man(String app, String window) {
		ManVideoPlayer p = new ManVideoPlayer(activity);
		p.setManVideoPlayerListner((v, code) -> received(code));
		p.setManVideoPlayerErrorListner((mp, what, extra) -> host.log("error " + what + " " + extra));
		p.setManVideoPlayerStartListner((v, state) -> host.log("start " + state));
		p.initalize(app, window);
		activity.root.addView(p);
		showAndWait(p::showAd);
		return p;
	}

	/**
	 * This player gets no start or error listener, so its events hold only "receive" lines; live
	 * mode is set before initalize.
	 */
	private ManAfricaVideoPlayer africa(String app, String window, boolean live) {
		ManAfricaVideoPlayer p = new ManAfricaVideoPlayer(activity);
		p.setManVideoPlayerListner((v, code) -> received(code));
		p.setCategoryID("7");
		p.setBJID("bj01");
		if (live)
			p.setLivePlayerMode();
		p.initalize(app, window);
		activity.root.addView(p);
		showAndWait(p::showAd);
		return p;
	}

	/** Logs a listener code; one that comes off the main thread, where an app may not touch its views, is marked. */
	private void received(int code) {
		// The prefix makes exact-list asserts such as ["receive 0"] fail if a code arrives on a
		// worker thread.
		host.log((Looper.myLooper() == Looper.getMainLooper() ? "" : "off the main thread: ") + "receive " + code);
	}

	/** Runs show, then until the listener got one more code (at most 5 s). */
	private void showAndWait(Runnable show) {
		// Counting rather than matching a given code lets the helper also wait on a second showAd
		// for a view that has already logged codes.
		long before = host.events.stream().filter(e -> e.startsWith("receive")).count();
		show.run();
		// At most 50 steps of 100 ms; if no code comes the loop just ends and the caller's asserts
		// report it.
		for (int t = 0; t < 5000 && host.events.stream().filter(e -> e.startsWith("receive")).count() == before; t += 100)
			host.run(100);
	}

	/** Lets ms of device time pass quickly; the worker threads get a little real time. */
	private void play(long ms) throws InterruptedException {
		// For example, play(1500) is 15 steps: 1.5 s of looper time but only about 75 ms of real
		// sleep.
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
	}

	/** true once the server got a request containing part (waits up to 3 s). */
	private boolean request(String part) throws InterruptedException {
		// Up to 60 checks, 50 ms apart; a fragment may match anywhere in the request line, so a
		// query can be checked in pieces such as "&sec=0&m_id=".
		for (int t = 0; t < 3000; t += 50, Thread.sleep(50))
			for (String r : host.server.requests())
				if (r.contains(part))
					return true;
		return false;
	}

	/** The player's box: 0 video surface, 1 click button, 2 logo, 3 countdown/skip. */
	private static View part(ViewGroup player, int i) {
		// Child 0 of the player is the container whose children follow the order given above.
		return ((ViewGroup) player.getChildAt(0)).getChildAt(i);
	}

	@Test
	public void manVideoPlayerPlaysTheServedClipToItsEnd() throws Exception {
		ManVideoPlayer p = man("demo", "opt1");
		assertEquals(Arrays.asList("start 0", "receive 0"), host.events);
		// The qsec beacon for second 0 is already requested right after the ad is received.
		assertTrue(request("/beacon/movie/qsec?ads_no=801&s_key=") && request("&sec=0&m_id="));
		play(1500);
		assertTrue(host.has("start 1"));
		assertTrue(request("GET /movie.mezzo/clip.mp4?screen=320/470"));
		assertTrue(request("/beacon/movie/imps?ads_no=801&m_id=") && request("/beacon/movie/tnt?ads_no=801"));
		View count = part(p, 3);
		assertEquals(View.VISIBLE, count.getVisibility());
		// A 40 px intrinsic width marks the countdown number; the skip image measures 72.
		assertEquals(40, count.getBackground().getIntrinsicWidth()); // a number, not the skip image
		play(6000);
		assertEquals(Arrays.asList("start 0", "receive 0", "start 1", "receive 1"), host.events);
		// After the clip ends, start 1 and receive 1 follow, and the player is detached from its
		// parent.
		assertNull(p.getParent());
		// the device's advertising id, fetched on the first request, goes with the later ones
		assertTrue(request("&sec=5&m_id=" + AdvertisingIdServiceStub.id) && request("&sec=7&m_id=" + AdvertisingIdServiceStub.id));
	}

	/** showAd again on the same view: one layout, the second clip starts; setPause holds while the stream still reports its buffer. */
	@Test
	public void theSameViewShowsASecondAdAndStaysPausedWhileBuffering() throws Exception {
		ManVideoPlayer p = man("demo", "opt1");
		play(1500);
		showAndWait(p::showAd);
		play(1500);
		// One child after the second showAd means the layout was not added twice.
		assertEquals(1, p.getChildCount());
		assertEquals(host.events.toString(), 2, host.events.stream().filter(e -> e.equals("start 1")).count());
		// mMediaPlayer is read by reflection so the test can feed it a buffering update as a
		// device would.
		MediaPlayer mp = ReflectionHelpers.getField(p, "mMediaPlayer");
		p.setPause();
		MediaPlayer.OnBufferingUpdateListener stream = ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener");
		if (stream != null) // the device reports to the listener the player holds
			stream.onBufferingUpdate(mp, 100);
		// Even with the buffer at 100 the paused player stays paused until setRestart.
		assertFalse(p.isPlaying());
		p.setRestart();
		assertTrue(p.isPlaying());
		ManAfricaVideoPlayer a = africa("demo", "opt1", false);
		play(1500);
		showAndWait(a::showAd);
		assertEquals(1, a.getChildCount());
	}

	@Test
	public void africaPlayerSendsLiveCategoryAndSkipsAfterSkipSeconds() throws Exception {
		ManAfricaVideoPlayer p = africa("demo", "opt1", true);
		// The live mode and the category and BJ setters appear in the query as os=3, al_cate=7 and
		// bj=bj01.
		assertTrue(request("GET /movie.mezzo/demoopt1?m_id=") && request("&os=3&al_cate=7&bj=bj01&"));
		play(2500);
		View count = part(p, 3);
		// At 2.5 s the countdown number is still shown, so the click adds no code.
		count.performClick();
		assertEquals(Arrays.asList("receive 0"), host.events);
		assertEquals(40, count.getBackground().getIntrinsicWidth());
		// By 3.8 s the 72 px skip image has replaced the number, and the click now gives code 2
		// and detaches the player.
		play(1300);
		assertEquals(72, count.getBackground().getIntrinsicWidth()); // the skip image
		count.performClick();
		assertEquals(Arrays.asList("receive 0", "receive 2"), host.events);
		assertNull(p.getParent());
		assertTrue(request("/beacon/movie/qsec?ads_no=801&s_key=") && request("/beacon/movie/imps?ads_no=801"));
	}

	@Test
	public void adPlayerInterfaceHandsOverTheAddressAndSendsEachPingOnce() throws Exception {
		// This class plays nothing itself: it passes the clip address to the play listener, and
		// start_chromecast and end_chromecast send the beacons.
		AdPlayerInterface ad = new AdPlayerInterface(activity);
		ad.setAdPlayListener((v, uri) -> host.log("uri " + uri));
		ad.initalize("demo", "cast");
		assertTrue(host.runUntil("uri", 5000));
		assertEquals("uri " + host.server.base() + "/movie.mezzo/clip.mp4", host.events.get(0));
		ad.start_chromecast();
		// The second start_chromecast does not send imps again; the count is checked below.
		ad.start_chromecast();
		ad.end_chromecast();
		assertTrue(request("/beacon/movie/imps?ads_no=804&m_id=") && request("/beacon/movie/tnt?ads_no=804"));
		assertTrue(request("/beacon/movie/view?ads_no=804&m_id="));
		assertEquals(1, host.server.requests().stream().filter(r -> r.contains("/imps?")).count());

		AdPlayerInterface unknown = new AdPlayerInterface(activity);
		unknown.setAdPlayListener((v, uri) -> host.log("unknown uri \"" + uri + "\""));
		// For an app the server doesn't know, the listener is still called, with an empty address.
		unknown.initalize("nosuchapp", "cast");
		assertTrue(host.runUntil("unknown uri \"\"", 5000));
	}

	/** 1 (and others): click and csec reports, then the landing page; 2: csec, then the click address; 3: as 2 with the landing page. */
	@Test
	public void clickOptionChoosesWhatOpensAndTheAppHearsOfTheClickOnResume() throws Exception {
		String base = host.server.base();
		// Expected prefixes of the opened address for click_option 1, 2 and 3, indexed by opt - 1.
		String[] opens = { base + "/landing/movie801.html", base + "/beacon/movie/click?ads_no=802&sec=",
				base + "/beacon/movie/click?ads_no=803&sec=" };
		for (int opt = 1; opt <= 3; opt++) {
			host.events.clear();
			ManVideoPlayer p = man("demo", "opt" + opt);
			play(300);
			part(p, 1).performClick();
			String opened = shadowOf(activity).getNextStartedActivity().getDataString();
			assertTrue(opened, opened.startsWith(opens[opt - 1]));
			// Only option 1 opens an address without "&na="; option 3 also carries the encoded
			// landing page as randing_url.
			assertEquals(opt == 1, !opened.contains("&na="));
			assertEquals(opt == 3, opened.contains("&randing_url=" + Uri.encode(base + "/landing/movie803.html") + "&na="));
			// Every option sends csec; only option 1 also requests the click beacon, while 2 and 3
			// open the click address itself.
			assertTrue(request("/beacon/movie/csec?ads_no=80" + opt + "&sec="));
			if (opt == 1)
				assertTrue(request("/beacon/movie/click?ads_no=801&sec="));
			// The pause and resume pair stands for coming back from the opened page; on resume the
			// player reports 3 and detaches.
			p.onPause();
			p.onResume();
			assertEquals(Arrays.asList("start 0", "receive 0", "start 1", "receive 3"), host.events);
			assertNull(p.getParent());
		}
		host.events.clear();
		ManAfricaVideoPlayer a = africa("demo", "opt3", false);
		play(300);
		part(a, 1).performClick();
		// The africa player reports 6 at the click itself and 3 only after onResume.
		assertEquals(Arrays.asList("receive 0", "receive 6"), host.events);
		String opened = shadowOf(activity).getNextStartedActivity().getDataString();
		assertTrue(opened, opened.contains("&randing_url=" + Uri.encode(base + "/landing/movie803.html") + "&na="));
		a.onResume();
		assertEquals("receive 3", host.events.get(2));
	}

	/** error_code 1-5 give -300 to -700, another code -200 (both players); no network gives -100. */
	@Test
	public void serverCodeGivesListenerCode() throws Exception {
		// Each pair gives an app name and the code both players must report for it.
		String[][] cases = { { "err1", "-300" }, { "nosuchapp", "-400" }, { "err3", "-500" }, { "err4", "-600" },
				{ "err5", "-700" }, { "err9", "-200" } };
		for (String[] c : cases) {
			host.events.clear();
			man(c[0], "video");
			africa(c[0], "video", false);
			// Only ManVideoPlayer logs "start 0" before its code, since the africa player has no
			// start listener.
			assertEquals(c[0], Arrays.asList("start 0", "receive " + c[1], "receive " + c[1]), host.events);
		}
		host.events.clear();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the player reports -100 and logs no start state at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		man("demo", "opt1");
		assertEquals(Arrays.asList("receive -100"), host.events);
	}

	@Test
	public void unplayableClipGoesToTheErrorListener() throws Exception {
		ManVideoPlayer p = man("demo", "noclip");
		play(500);
		// In MediaPlayer terms, what 1 is an unknown error and extra -1004 an I/O error; playback
		// never reaches start 1 and the player detaches.
		assertTrue(host.events.toString(), host.has("error 1 -1004"));
		assertFalse(host.has("start 1"));
		assertNull(p.getParent());
	}
}
