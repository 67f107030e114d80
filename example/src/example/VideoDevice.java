/*
 * Plays the device's video parts in a Robolectric run. The constructor hooks ShadowMediaPlayer, so
 * each new player is remembered in current and each data source it is given goes through decode().
 * watch() polls an Activity's view tree on the main looper and gives each newly shown SurfaceView
 * its surface callbacks once. decode() fetches the clip, readClip() parses it with boxes(), and
 * the result schedules either a video-size report or an I/O error on that player PREPARE_MS later.
 * A VideoDevice must be built before the players it serves, since only its create listener sets
 * current.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's video side, which Robolectric leaves out. As the window compositor it gives each shown SurfaceView
 * its surface (surfaceCreated, surfaceChanged). As the media decoder it reads the clip a MediaPlayer is given:
 * the length from the MP4 header becomes ShadowMediaPlayer's media info, and the picture size is reported to the
 * player just before onPrepared, as the platform does. A clip it cannot read gives onError(MEDIA_ERROR_UNKNOWN,
 * MEDIA_ERROR_IO) instead of onPrepared. Like Android's URLConnection, which has no image content handlers, the
 * JVM's URL.getContent() then gives the InputStream (players fetch their logo that way).
 */
public final class VideoDevice {
	/**
	 * Serves both as the preparation delay in the returned MediaInfo and as the delay of the
	 * posted size or error event, so both are due at the same device time.
	 */
	static final int PREPARE_MS = 200;
	/**
	 * The weak keys let views of destroyed Activities drop out. Set membership makes each
	 * SurfaceView get surfaceCreated only once, although watch() revisits it every 50 ms.
	 */
	private final Set<SurfaceView> shown = Collections.newSetFromMap(new WeakHashMap<SurfaceView, Boolean>());
	/**
	 * The shadow of the most recently created player; decode() assumes the data source belongs to
	 * this player, so only one player should be preparing at a time.
	 */
	private ShadowMediaPlayer current;

	public VideoDevice() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			current = shadow;
			player.setVolume(1f, 1f); // a new player plays at full volume (the shadow starts at 0)
		});
		// decode() runs each time a player is given a data source; its MediaInfo sets the duration
		// and the preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(this::decode);
		try {
			URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws IOException {
					// Every MIME type gets this handler, so getContent() always returns the raw
					// stream.
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// one factory a JVM: set by an earlier run
		}
	}

	/** Gives the activity's SurfaceViews their surfaces while it is shown, checking every 50 ms of device time. */
	public void watch(final Activity activity) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Posting defers the first pass until the main looper runs. The task then reposts itself
		// every 50 ms, and a destroyed Activity is the only way the loop stops.
		main.post(new Runnable() {
			@Override
			public void run() {
				if (activity.isDestroyed())
					return;
				giveSurfaces(activity.getWindow().getDecorView());
				main.postDelayed(this, 50);
			}
		});
	}

	private void giveSurfaces(View v) {
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				giveSurfaces(((ViewGroup) v).getChildAt(i));
		// shown.add comes last, so a view is recorded only once it qualifies; a view that is
		// hidden or detached now is tried again at the next poll.
		if (!(v instanceof SurfaceView) || !v.isShown() || !v.isAttachedToWindow() || !shown.add((SurfaceView) v))
			return;
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
		// Iterates over a copy, so a callback that adds or removes callbacks during surfaceCreated
		// does not disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
			callback.surfaceCreated(holder);
		// Reports the view's laid-out size at this moment, which is 0x0 if layout has not happened
		// yet.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
	}

	/** The decoder's part for the player being given this data source. */
	private ShadowMediaPlayer.MediaInfo decode(DataSource source) {
		// The URL string is read from the private dataSource field; a non-String value would throw
		// ClassCastException here.
		final int[] clip = readClip((String) ReflectionHelpers.getField(source, "dataSource"));
		// Captured now, so the posted events reach this player even if another one is created
		// later.
		final ShadowMediaPlayer shadow = current;
		if (clip == null) {
			shadow.postEventDelayed((mp, s) -> s.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN,
					MediaPlayer.MEDIA_ERROR_IO), PREPARE_MS);
			// A duration of 0 and a delay of -1, together with the posted error, give the error in
			// place of onPrepared.
			return new ShadowMediaPlayer.MediaInfo(0, -1);
		}
		shadow.postEventDelayed((mp, s) -> {
			// Sets the shadow's private size fields so the player reports the clip's picture size.
			// The app's size listener is then read from the player's private field and called
			// directly, if one is set.
			ReflectionHelpers.setField(s, "videoWidth", clip[1]);
			ReflectionHelpers.setField(s, "videoHeight", clip[2]);
			MediaPlayer.OnVideoSizeChangedListener l = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
			if (l != null)
				l.onVideoSizeChanged(mp, clip[1], clip[2]);
		}, PREPARE_MS);
		return new ShadowMediaPlayer.MediaInfo(clip[0], PREPARE_MS);
	}

	/** {duration ms, width, height} of the MP4 at url, or null when it cannot be fetched or read. */
	static int[] readClip(String url) {
		// Any failure ends in null: a malformed URL, a non-HTTP connection failing the cast, a
		// timeout, an out-of-range read while parsing, or an mvhd timescale of 0 that divides by
		// zero.
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// The 5 s connect and read limits make an unreachable server fail fast, not hang the
			// run.
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			byte[] data;
			try (InputStream in = c.getInputStream()) {
				data = in.readAllBytes();
			}
			int[] clip = new int[3];
			// Requires an mvhd box and a positive duration; a clip whose mvhd duration is 0 also
			// gives null.
			return boxes(ByteBuffer.wrap(data), 0, data.length, clip) && clip[0] > 0 ? clip : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Walks MP4 boxes from..to: mvhd gives the duration, the first tkhd with a picture the size. */
	private static boolean boxes(ByteBuffer b, int from, int to, int[] clip) {
		boolean found = false;
		// Each box needs at least its 8-byte header: a 4-byte big-endian size, then a 4-byte type.
		for (int p = from; p + 8 <= to;) {
			int size = b.getInt(p);
			String type = new String(new byte[] { b.get(p + 4), b.get(p + 5), b.get(p + 6), b.get(p + 7) });
			// A size below 8 or a box running past its parent's end stops the walk and keeps what
			// was found so far. MP4's special sizes 0 (to end) and 1 (64-bit size) fall into this
			// case.
			if (size < 8 || p + size > to)
				return found;
			// The full-box version byte follows the header; version 1 widens the time fields to 64
			// bits, which moves the later fields.
			boolean v1 = b.get(p + 8) == 1;
			if (type.equals("moov") || type.equals("trak")) {
				// Container boxes: the walk recurses into the payload after their 8-byte header.
				found |= boxes(b, p + 8, p + size, clip);
			} else if (type.equals("mvhd")) {
				// In version 0 the fields after the 8-byte header are version/flags (4), creation
				// (4) and modification (4), so the timescale is at 20 and the duration at 24;
				// version 1 has 8-byte times, putting them at 28 and 32. Example: timescale 600,
				// duration 3600 gives 3600*1000/600 = 6000 ms.
				long scale = b.getInt(p + (v1 ? 28 : 20)) & 0xffffffffL;
				long duration = v1 ? b.getLong(p + 32) : b.getInt(p + 24) & 0xffffffffL;
				clip[0] = (int) (duration * 1000 / scale);
				found = true;
			} else if (type.equals("tkhd") && clip[1] == 0) {
				// Width and height are 16.16 fixed point, so the shift keeps the integer part:
				// 0x01400000 gives 320. An audio track stores 0, which leaves clip[1] at 0 so a
				// later video track can still fill it.
				clip[1] = b.getInt(p + (v1 ? 96 : 84)) >>> 16;
				clip[2] = b.getInt(p + (v1 ? 100 : 88)) >>> 16;
			}
			p += size;
		}
		return found;
	}
}
