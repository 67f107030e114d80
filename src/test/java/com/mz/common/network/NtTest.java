/*
 * Sends one RequestBanner through Nt to the server and checks what returns through
 * OnConnectionListener. Online, the listener gets NETWORK_SUCCESS with the same Message given to
 * the request, and the parsed DataNTBanner has error code "0". The server sees exactly one GET,
 * whose User-Agent is built from the device model and Android release. Offline, nothing reaches
 * the server, onInternetNotSupport runs, and the progress listener's calls are marked if they come
 * from a worker thread. Each test owns its Host and stops it in finally.
 */
package com.mz.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.dorretec.android.share.ShareUtil;
import com.mz.common.network.data.DataNTBanner;
import com.mz.common.network.request.OnConnectionListener;
import com.mz.common.network.request.RequestBanner;
import com.mz.common.network.request.RequestNTCommon;
import com.mz.common.network.request.RequestNTCommon.CONNECTION;
import example.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Nt sends a request as GET with the SDK's User-Agent and hands back the request's own Message. */
@RunWith(RobolectricTestRunner.class)
public class NtTest {
	@Test
	public void getWithUserAgent() throws Exception {
		final Host host = new Host();
		try {
			Context ctx = RuntimeEnvironment.getApplication();
			// Message does not override equals, so the later assert checks that this very object
			// is handed back.
			Message msg = new Message();
			RequestBanner request = new RequestBanner(ctx, ShareUtil.Domain + "/sdk/banner/image?a_publisher=t2nt", msg);
			// Slots let the anonymous listener pass values out: 0 is the result and 1 the Message.
			final Object[] got = new Object[2];
			request.setConnectionListener(new OnConnectionListener() {
				@Override
				public void onConnection(Context c, CONNECTION result, RequestNTCommon r, Message m) {
					got[0] = result;
					got[1] = m;
					host.log("connection " + result);
				}

				@Override
				public void onInternetNotSupport(Context c, RequestNTCommon r, Message m) {
					host.log("no internet");
				}
			});
			new Nt(ctx, new Handler(Looper.getMainLooper()), false, false).request(request);
			// The answer comes back asynchronously, so the test waits on the logged line before
			// reading got.
			assertTrue(host.runUntil("connection", 5000));
			assertEquals(CONNECTION.NETWORK_SUCCESS, got[0]);
			assertEquals(msg, got[1]);
			assertEquals("0", ((DataNTBanner) request.getResult()).getError_code());
			// Exactly one request, with the query as given and no parameters added.
			assertEquals("[GET /sdk/banner/image?a_publisher=t2nt]", host.server.requests().toString());
			// Model, a space, the release, then a fixed OS and SDK-version suffix.
			assertEquals(Build.MODEL + " " + Build.VERSION.RELEASE + " Android OS MezzoSDKVer=2.0", host.server.userAgents().get(0));
		} finally {
			// Stopping in finally shuts the server down even when an assert fails.
			host.stop();
		}
	}

	/** Offline: the request hears so, and the progress listener is shown and hidden on the main thread only. */
	@Test
	public void offlineRequestHidesItsProgressOnTheMainThread() throws Exception {
		final Host host = new Host();
		try {
			Context ctx = RuntimeEnvironment.getApplication();
			// A null active network makes the device look offline before Nt runs.
			shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			RequestBanner request = new RequestBanner(ctx, ShareUtil.Domain + "/sdk/banner/image?a_publisher=t2nt", new Message());
			request.setConnectionListener(new OnConnectionListener() {
				@Override
				public void onConnection(Context c, CONNECTION result, RequestNTCommon r, Message m) {
					host.log("connection " + result);
				}

				@Override
				public void onInternetNotSupport(Context c, RequestNTCommon r, Message m) {
					host.log("no internet");
				}
			});
			Nt nt = new Nt(ctx, new Handler(Looper.getMainLooper()), true, false);
			nt.setProgressbarListener(new Nt.OnProgressbarListener() {
				@Override
				public void show() {
					host.log((Looper.myLooper() == Looper.getMainLooper() ? "" : "off the main thread: ") + "show");
				}

				@Override
				public void hide() {
					host.log((Looper.myLooper() == Looper.getMainLooper() ? "" : "off the main thread: ") + "hide");
				}
			});
			nt.request(request);
			assertTrue(host.runUntil("no internet", 5000));
			// The extra 500 ms lets a hide posted after the offline callback still be logged.
			host.run(500);
			// hide must appear, and neither show nor hide may carry the off-thread marker.
			assertTrue(host.events.toString(), host.has("hide") && !host.has("off the main thread"));
			// An empty log shows the offline request never reached the server.
			assertTrue(host.server.requests().isEmpty());
		} finally {
			host.stop();
		}
	}
}
