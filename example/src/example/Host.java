/*
 * Connects the examples and tests to a local ad server and to simulated device services, then
 * gives them helpers to drive time, input and the WebView under Robolectric. The constructor must
 * run first. It starts the server, points the SDK's static address fields at its base, and
 * registers the advertising-ID binding and the location grants, so every later SDK request reaches
 * that server. Callbacks and helper steps go through log into the shared events list. has and
 * runUntil scan that list by prefix, while run advances the main looper alongside real time. stop
 * ends the server once a run is done.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import adid.AdvertisingIdServiceStub;
import adserver.StubAdServer;
import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import com.dorretec.android.share.ShareUtil;
import com.mz.common.listener.AdListener;
import com.mz.common.om.OMCommon;
import com.mz.common.ui.UILoad;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host app's part, shared by the example and the tests: starts the stand-in ad server on a free local
 * port, points the SDK's settings at it (the OM script too), registers the device's advertising-ID service, grants
 * the location permissions the manifest asks for, runs the main looper and its clock, prints and records every
 * listener callback, and saves screenshots.
 */
public final class Host {
	public final StubAdServer server;
	/**
	 * Written from listener callbacks and read by has. The synchronized wrapper makes each add
	 * atomic, but iterating still needs the list's own lock, which has takes.
	 */
	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public Host() throws Exception {
		// Port 0 lets the system choose a free port. Answers are read from a directory relative to
		// the working directory.
		server = new StubAdServer(0, new File("stubs/adserver/answers"));
		server.start();
		// Every SDK address below is built from this one base. Image, share and OM script requests
		// therefore all reach the same local server.
		String base = server.base();
		ShareUtil.Domain = base;
		UILoad.ImageBaseUrl.MOVIE = base + "/img/movie/";
		UILoad.ImageBaseUrl.INTER = base + "/img/inter/";
		UILoad.ImageBaseUrl.BANNER = base + "/img/banner/";
		UILoad.ImageBaseUrl.SOLID = base + "/img/solid/";
		OMCommon.OMID_JS_SERVICE_URL = base + "/omjs/omsdk-v1.js";
		AdvertisingIdServiceStub.id = "38400000-8cf0-11bd-b23e-10b96e40000d";
		// Robolectric resolves a bindService call with this intent to the stub, so the SDK's
		// advertising-ID lookup binds in-process.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				AdvertisingIdServiceStub.intent(),
				new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdServiceStub());
		// Robolectric starts with these permissions ungranted, so without this grant the SDK's
		// location checks would see them as denied.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Plays the device's location part: the GPS provider reports lat, lon to the listeners registered with it. */
	public void location(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		// simulateLocation sets the provider's last known location and notifies its listeners.
		// run(100) then lets any callbacks posted to the main looper execute.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		log("device location " + lat + "," + lon);
		run(100);
	}

	/** The page last handed to web: the HTML of loadDataWithBaseURL or loadData, else the loaded address, else "". */
	public static String page(WebView web) {
		// The precedence is fixed rather than by call order: if both loadDataWithBaseURL and
		// loadUrl were called, the HTML is returned even when loadUrl came last.
		ShadowWebView shadow = shadowOf(web);
		if (shadow.getLastLoadDataWithBaseURL() != null)
			return shadow.getLastLoadDataWithBaseURL().data;
		if (shadow.getLastLoadData() != null)
			return "base64".equals(shadow.getLastLoadData().encoding) ? new String(Base64.decode(
					shadow.getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8) : shadow.getLastLoadData().data;
		// An empty result is what loadPage's wait loop treats as nothing handed over yet.
		return shadow.getLastLoadedUrl() == null ? "" : shadow.getLastLoadedUrl();
	}

	/** Lets ms of device time pass, in step with real time, so that worker threads and the network keep up. */
	public void run(long ms) {
		// Works in 20 ms slices: each idles the main looper 20 ms, then sleeps 20 ms of wall time.
		// run(100) makes five slices. run(30) makes two, so 40 ms pass. run(0) does nothing.
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, with no further looper time.
				return;
			}
		}
	}

	/** Runs until an event starting with prefix was recorded, at most ms; true when it came. */
	public boolean runUntil(String prefix, long ms) {
		// Checks before each 100 ms step and once more after the last, so an event logged during
		// the final step still counts. With ms 250 it runs at most three steps, 300 ms.
		for (long t = 0; t < ms; t += 100) {
			if (has(prefix))
				return true;
			run(100);
		}
		return has(prefix);
	}

	/**
	 * Matching is by prefix, so "x onFailedToReceive" matches any code, while "x onFailedToReceive
	 * 0" matches only code 0.
	 */
	public boolean has(String prefix) {
		synchronized (events) {
			for (String e : events)
				if (e.startsWith(prefix))
					return true;
		}
		return false;
	}

	public void log(String event) {
		events.add(event);
		System.out.println("[example] " + event);
	}

	/**
	 * Each callback is logged as name, callback name, then value, for example "interstitial
	 * onFailedToReceive -900". The prefixes passed to has and runUntil are built against this
	 * format.
	 */
	public AdListener adListener(final String name) {
		return new AdListener() {
			@Override
			public void onFailedToReceive(View v, int code) {
				log(name + " onFailedToReceive " + code);
			}

			@Override
			public void onChargeableBannerType(View v, boolean chargeable) {
				log(name + " onChargeableBannerType " + chargeable);
			}

			@Override
			public void onInterClose(View v) {
				log(name + " onInterClose");
			}

			@Override
			public void onAdClick(View v) {
				log(name + " onAdClick");
			}
		};
	}

	/** Touches the middle of v as a finger would: down, then up, through its window at its place on screen. */
	public void tap(View v) {
		// getLocationInWindow gives the top-left corner, and half the size is added to reach the
		// centre. A 100x40 view at 20,300 is touched at 70.0,320.0.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The events go to the root view, so normal hit-testing picks the receiver; a view drawn
		// above v at that point would get the touch instead.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Plays the WebView engine's part for a page (Robolectric's WebView loads nothing, keeps a 0x0 frame and reports
	 * progress 0): once the page is handed over (loadData, loadDataWithBaseURL or loadUrl; at most 5 s), the WebView
	 * takes the frame its layout gives it, the page starts, and when finish, it reaches progress 100 (getProgress,
	 * onProgressChanged) and finishes. Prints the page's start.
	 */
	public void loadPage(final WebView web, boolean finish) {
		// Polls in 20 ms steps for up to 5 s while page() is empty. If nothing arrives, the steps
		// below still run against an empty page.
		for (int t = 0; t < 5000 && page(web).isEmpty(); t += 20)
			run(20);
		String page = page(web);
		System.out.println("[example] page: " + (page.length() > 200 ? page.substring(0, 200) + "..." : page).replace('\n', ' '));
		// A one-element array, so the proxy below reads the value that is set to 100 later.
		final int[] progress = { 0 };
		// WebView forwards its work to mProvider. Swapping in a proxy lets getProgress and
		// setFrame be answered here, while every other call still reaches the original provider.
		final Object provider = ReflectionHelpers.getField(web, "mProvider");
		ClassLoader loader = web.getClass().getClassLoader();
		final Class<?> delegateType = ReflectionHelpers.loadClass(loader, "android.webkit.WebViewProvider$ViewDelegate");
		Class<?> type = ReflectionHelpers.loadClass(loader, "android.webkit.WebViewProvider");
		ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(loader, new Class<?>[] { type }, (p, m, args) -> {
			if ("getProgress".equals(m.getName()))
				return progress[0];
			final Object result = m.invoke(provider, args);
			if (!"getViewDelegate".equals(m.getName()))
				return result;
			// Each getViewDelegate call wraps the real delegate afresh. Only setFrame is
			// redirected, to WebView's super_setFrame through PrivateAccess, so the view keeps the
			// frame its layout computed.
			return Proxy.newProxyInstance(loader, new Class<?>[] { delegateType }, (d, dm, dargs) -> {
				if (!"setFrame".equals(dm.getName()))
					return dm.invoke(result, dargs);
				Object access = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(loader,
						"android.webkit.WebView$PrivateAccess"), ClassParameter.from(WebView.class, web));
				return ReflectionHelpers.callInstanceMethod(access, "super_setFrame", ClassParameter.from(int.class, dargs[0]),
						ClassParameter.from(int.class, dargs[1]), ClassParameter.from(int.class, dargs[2]),
						ClassParameter.from(int.class, dargs[3]));
			});
		}));
		// The layout is requested after the swap, so the pass run by run(100) goes through the
		// proxied setFrame.
		web.requestLayout();
		run(100);
		// The URL passed to the client is the last loadUrl address, or about:blank for pages
		// handed over as data.
		String url = shadowOf(web).getLastLoadedUrl() != null ? shadowOf(web).getLastLoadedUrl() : "about:blank";
		// The WebViewClient is used without a null check, so it must be set before loadPage is
		// called.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		if (!finish)
			return;
		// Set before the callbacks, so a client reading getProgress inside onProgressChanged or
		// onPageFinished sees 100.
		progress[0] = 100;
		if (shadowOf(web).getWebChromeClient() != null)
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	/** Draws what a person would see of the activity into target/example/name.png. */
	public File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A decor view that has not been laid out has zero size. A 1080x1920 bitmap is then used
		// so draw still gets a canvas.
		int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/example/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		log("screenshot " + file.getPath());
		return file;
	}

	public void stop() {
		server.stop();
	}
}
