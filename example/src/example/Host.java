package example;

import static org.robolectric.Shadows.shadowOf;

import adid.AdvertisingIdServiceStub;
import adserver.StubAdServer;
import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.dorretec.android.share.ShareUtil;
import com.mz.common.listener.AdListener;
import com.mz.common.ui.UILoad;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, shared by the example and the tests: starts the stand-in ad server on a free local
 * port, points the SDK's settings at it, registers the device's advertising-ID service, runs the main looper
 * and its clock, prints and records every listener callback, and saves screenshots.
 */
public final class Host {
	public final StubAdServer server;
	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public Host() throws Exception {
		server = new StubAdServer(0, new File("stubs/adserver/answers"));
		server.start();
		String base = server.base();
		ShareUtil.Domain = base;
		UILoad.ImageBaseUrl.MOVIE = base + "/img/movie/";
		UILoad.ImageBaseUrl.INTER = base + "/img/inter/";
		UILoad.ImageBaseUrl.BANNER = base + "/img/banner/";
		UILoad.ImageBaseUrl.SOLID = base + "/img/solid/";
		AdvertisingIdServiceStub.id = "38400000-8cf0-11bd-b23e-10b96e40000d";
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				AdvertisingIdServiceStub.intent(),
				new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdServiceStub());
	}

	/** Lets ms of device time pass, in step with real time, so that worker threads and the network keep up. */
	public void run(long ms) {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Runs until an event starting with prefix was recorded, at most ms; true when it came. */
	public boolean runUntil(String prefix, long ms) {
		for (long t = 0; t < ms; t += 100) {
			if (has(prefix))
				return true;
			run(100);
		}
		return has(prefix);
	}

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

	/** Draws what a person would see of the activity into target/example/name.png. */
	public File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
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
