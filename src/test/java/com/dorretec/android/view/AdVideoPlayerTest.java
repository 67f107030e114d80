/*
 * Plays AdVideoPlayer ads through VideoExample.show(), advances device time with play(), and
 * checks the listener codes Host logs and the order of beacon requests on the server. setUp builds
 * the Activity only to the created state and starts a VideoDevice before any player exists, so the
 * device's create listener and surface watch cover the player; show() then resumes the Activity.
 * sent() and assertInOrder() compare the positions of the first matching requests in the server
 * log.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.dorretec.android.share.ShareUtil;
import com.iab.omid.library.cjnet.adsession.AdSession;
import com.mz.common.MZBtnUtils;
import example.Host;
import example.VideoDevice;
import example.VideoExample;
import example.VideoExample.VideoActivity;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 6: AdVideoPlayer as the example app uses it (VideoExample.show: the Activity forwards onResume before
 * showAd, and onPause), with the answers sdk/movie/v*.json and sdk/ssp/vssp.xml and the 6 s clip img/movie/clip.mp4.
 */
@RunWith(RobolectricTestRunner.class)
public class AdVideoPlayerTest {
	private Host host;
	private ActivityController<VideoActivity> controller;
	private AdVideoPlayer player;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		ReflectionHelpers.setStaticField(MZBtnUtils.class, "lastClickTime", 0L); // the tap guard outlives a test's clock
		controller = Robolectric.buildActivity(VideoActivity.class).create();
		// Installed before the player is created, so the device's create listener catches it.
		new VideoDevice().watch(controller.get());
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Shows the ad of pub and waits for its first code, then for playback (7) when it was accepted (0). */
	private void show(String pub) {
		player = VideoExample.show(host, controller, pub);
		// Waits for any first code; only code 0 (accepted) leads to a further wait for 7, and any
		// other first code returns at once.
		if (host.runUntil("video onAdPlayerReceive", 5000) && host.has("video onAdPlayerReceive 0"))
			host.runUntil("video onAdPlayerReceive 7", 5000);
	}

	/** A finger's tap; the click runs from the main looper. */
	private void tap(View v) {
		host.tap(v);
		// Idling runs the posted click handling before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets ms of device time pass quickly; beacons get a little real time. */
	private void play(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			// Each 100 ms step of device time gets 10 ms of real sleep for beacon requests;
			// play(7000) takes 70 steps, about 0.7 s of real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		host.run(100);
	}

	private int sent(String path) {
		// Returns the index of the first request with the prefix, or -1, so sent(x) > 0 also means
		// it was not the first request.
		List<String> requests = host.server.requests();
		for (int i = 0; i < requests.size(); i++)
			if (requests.get(i).startsWith("GET " + path))
				return i;
		return -1;
	}

	private void assertInOrder(String... paths) {
		for (int i = 0; i < paths.length; i++)
			assertTrue(paths[i] + " in " + host.server.requests(), sent(paths[i]) >= 0 && (i == 0 || sent(paths[i - 1]) < sent(paths[i])));
	}

	@Test
	public void houseAdPlaysToItsEndWithItsTrackersInOrder() throws Exception {
		show("vhouse");
		// 7 s covers the 6 s clip and its end.
		play(7000);
		assertEquals(Arrays.asList("video onReceiveRunningStart 0", "video onAdPlayerReceive 0", "video onAdPlayerReceive 7",
				"video onReceiveRunningStart 1", "video onAdPlayerDurationReceive 6000", "video onAdPlayerReceive 1"), host.events);
		String b = "/beacon/vhouse/";
		assertInOrder(b + "impression", b + "start", b + "progress?sec=2", b + "midpoint", b + "thirdQuartile",
				b + "progress?sec=5", b + "complete");
		// Checked apart from the chain above: firstQuartile at 1.5 s must fall between the
		// impression and the 2 s progress tracker.
		assertInOrder(b + "impression", b + "firstQuartile", b + "progress?sec=2");
		assertTrue(sent(b + "viewable") > 0);
		assertEquals(-1, sent(b + "skip"));
		assertNull(player.getParent());
		List<AdSession> sessions = AdSession.getCreatedSessions();
		AdSession om = sessions.get(sessions.size() - 1);
		assertTrue(om.isFinished() && om.isLoaded() && om.getImpressionCount() == 1); // job 7: the OM session (isomsdk 1)
		// Only media events 2 to 6 are compared: start with its two values, then the quartiles and
		// complete.
		assertEquals("[start 6.0 0.0, firstQuartile, midpoint, thirdQuartile, complete]", om.getMediaEvents().subList(2, 7).toString());
	}

	/** After its first ad has played, the same player shows and plays a second one the same way (vagain: vhouse without an ad interval). */
	@Test
	public void theSamePlayerPlaysASecondAd() throws Exception {
		show("vagain");
		play(7000);
		List<String> first = Arrays.asList(host.events.toArray(new String[0]));
		host.events.clear();
		play(2000); // past the first ad's 8 s buffering check
		// Added back, because the player leaves its parent when an ad ends.
		controller.get().root.addView(player, new LinearLayout.LayoutParams(-1, -1));
		player.showAd();
		host.runUntil("video onAdPlayerReceive 7", 10000);
		play(7000);
		// The second ad must log exactly the same sequence as the first.
		assertEquals(first, host.events);
	}

	/** skipoffset 00:00:02: the label counts down and ignores taps until then; after it, skip gives 6, 2 and the skip tracker. */
	@Test
	public void skipWorksOnlyAfterTheSkipOffset() throws Exception {
		show("vhouse");
		play(1200);
		// 2 is the skip offset in seconds, from 00:00:02.
		assertEquals(2, player.m_nlimtSec);
		TextView skip = VideoExample.find(player, TextView.class, 1);
		assertEquals("광고 1초", skip.getText().toString().trim());
		// A tap before the offset: no skip event follows.
		tap(skip);
		play(1200);
		assertEquals("광고 건너뛰기", skip.getText().toString().trim());
		assertFalse(host.has("video onAdPlayerReceive 2"));
		tap(skip);
		// Indices 5 and 6 follow the five start-up events (running start 0, 0, 7, running start 1,
		// duration).
		assertEquals(Arrays.asList("video onAdPlayerReceive 6", "video onAdPlayerReceive 2"), host.events.subList(5, 7));
		host.run(300);
		assertTrue(sent("/beacon/vhouse/skip") > 0);
		assertEquals(-1, sent("/beacon/vhouse/complete"));
		assertNull(player.getParent());
	}

	/** The click button gives 3 (and the break, 6), the click tracker and the clickthrough page; the ad plays on until the app pauses. */
	@Test
	public void clickOpensTheClickthroughAndPauseEndsThePlayer() throws Exception {
		show("vhouse");
		play(1200);
		tap(VideoExample.find(player, TextView.class, 2));
		host.run(300);
		assertEquals(Arrays.asList("video onAdPlayerReceive 3", "video onAdPlayerReceive 6"), host.events.subList(5, 7));
		assertEquals(host.server.base() + "/landing/vhouse.html", shadowOf(controller.get()).getNextStartedActivity().getDataString());
		assertTrue(sent("/beacon/vhouse/click") > 0);
		// The click leaves the ad playing; only the forwarded onPause detaches and stops the
		// player.
		assertTrue(player.isPlaying());
		controller.pause();
		assertNull(player.getParent());
		assertFalse(player.isPlaying());
	}

	@Test
	public void logoGives8AndTheOptOutPage() throws Exception {
		show("vhouse");
		play(1200);
		tap(VideoExample.find(player, ImageView.class, 0));
		host.run(300);
		// Index 5 is the first event after the five start-up ones.
		assertEquals("video onAdPlayerReceive 8", host.events.get(5));
		assertEquals(host.server.base() + "/sdk/optout", shadowOf(controller.get()).getNextStartedActivity().getDataString());
	}

	/** LinearType 2 starts muted and the mute button toggles the sound; without skipoffset the label only counts down. */
	@Test
	public void linearType2StartsMutedAndTheMuteButtonToggles() throws Exception {
		show("vmute");
		play(1200);
		ToggleButton mute = VideoExample.find(player, ToggleButton.class, 0);
		assertNotNull(mute);
		// 0 although the device's create listener set full volume, so the muted start comes from
		// the player.
		assertEquals(0f, shadowOf(player.mMediaPlayer).getLeftVolume(), 0);
		tap(mute);
		assertEquals(1f, shadowOf(player.mMediaPlayer).getLeftVolume(), 0);
		host.run(600);
		tap(mute);
		assertEquals(0f, shadowOf(player.mMediaPlayer).getLeftVolume(), 0);
		// With no skipoffset the offset stays 0, and a tap on the label gives no skip.
		assertEquals(0, player.m_nlimtSec);
		host.run(600);
		tap(VideoExample.find(player, TextView.class, 1));
		assertFalse(host.has("video onAdPlayerReceive 2"));
		assertTrue(host.has("video onReceiveRunningStart 1"));
	}

	/** use_ssp 1 and no house ad: the VAST XML from /sdk/ssp plays the same way; its click button shows from Offset 1 s. */
	@Test
	public void sspVastAnswerPlaysTheSameWay() throws Exception {
		show("vssp");
		// The SSP is asked only after the movie answer.
		assertTrue(sent("/sdk/ssp?a_publisher=vssp") > sent("/sdk/movie?a_publisher=vssp"));
		play(600);
		// At 0.6 s the click button is still hidden; it appears from the 1 s offset.
		assertEquals(View.GONE, VideoExample.find(player, TextView.class, 2).getVisibility());
		play(6400);
		assertTrue(host.has("video onAdPlayerReceive 1"));
		String b = "/beacon/vssp/";
		assertInOrder(b + "impression", b + "start", b + "progress?sec=2", b + "midpoint", b + "thirdQuartile", b + "complete");
	}

	@Test
	public void answerWithoutMediaFileGivesMinus3000AndTheErrorBeacon() throws Exception {
		show("vnomedia");
		host.run(300);
		assertEquals(Arrays.asList("video onReceiveRunningStart 0", "video onAdPlayerReceive -3000"), host.events);
		assertTrue(sent("/beacon/vnomedia/error?code=401") > 0);
		// An answer without a media file never fetches the clip.
		assertEquals(-1, sent("/img/movie/clip.mp4"));
	}

	/** Trackers go by event name in any case, progress ones by offset second ({m_sec}); unsent progress ones go at the end. */
	@Test
	public void trackersGoByEventAndOffset() throws Exception {
		show("vtrack");
		play(1500);
		assertTrue(sent("/beacon/vtrack/start") > 0);
		// At 1.5 s progress3 is not sent yet; it follows at 3 s carrying sec=3.
		assertEquals(-1, sent("/beacon/vtrack/progress3"));
		play(1500);
		assertTrue(sent("/beacon/vtrack/progress3?sec=3") > 0);
		play(1500);
		assertEquals(-1, sent("/beacon/vtrack/progress9"));
		play(1500);
		// progress9 lies past the 6 s clip, so it goes out with complete at the end.
		assertTrue(sent("/beacon/vtrack/complete") > 0 && sent("/beacon/vtrack/progress9?sec=") > 0);
		assertEquals(-1, sent("/beacon/vtrack/creativeView"));
		assertEquals(-1, sent("/beacon/vtrack/skip"));
	}

	@Test
	public void timesAreHHmmss() {
		ShareUtil share = ShareUtil.getInstance();
		assertEquals(2, share.getHHtoSec("00:00:02"));
		// Hours, minutes and seconds: 1*3600 + 2*60 + 5 = 3725.
		assertEquals(3725, share.getHHtoSec("01:02:05"));
		// An empty string and a percentage both give -1.
		assertEquals(-1, share.getHHtoSec(""));
		assertEquals(-1, share.getHHtoSec("25%"));
	}
}
