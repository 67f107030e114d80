/*
 * Single JUnit test that looks up the example named by a system property in a fixed map and runs
 * it against a fresh Host. The finally block prints every server request and stops the host even
 * when the example throws, so a failed run still shows its traffic.
 */
package example;

import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The example host app, run under Robolectric by the README's start command:
 * mvn -B -q test -Dtest=ExampleApp -Dexample.ad=NAME [-Dexample.tap=WHAT]
 * It shows the ad named by example.ad in ExampleActivity, prints every listener callback and every request the
 * stand-in ad server got, and saves screenshots under target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleApp {
	/** One example a name; each takes the host and the tap asked for ("" for none). */
	interface Example {
		void run(Host host, String tap) throws Exception;
	}

	/**
	 * LinkedHashMap keeps insertion order, so the error message lists the names in the order they
	 * were registered.
	 */
	static final Map<String, Example> EXAMPLES = new LinkedHashMap<String, Example>();
	static {
		// Some classes serve two names, told apart by their constructor flag.
		EXAMPLES.put("content-banner", new OlderBannerExample(false)); EXAMPLES.put("middle-banner", new OlderBannerExample(true)); EXAMPLES.put("floating", new FloatingExample());
		EXAMPLES.put("banner", new BannerExample(false)); EXAMPLES.put("banner-code", new BannerExample(true));
		EXAMPLES.put("interstitial", new InterstitialExample());
		EXAMPLES.put("ending", new EndingExample());
		EXAMPLES.put("video", new VideoExample());
		EXAMPLES.put("manvideo", new ManVideoExample(false)); EXAMPLES.put("africavideo", new ManVideoExample(true)); EXAMPLES.put("playerinterface", new PlayerInterfaceExample());
		EXAMPLES.put("download", new DownloadExample());
	}

	@Test
	public void run() throws Exception {
		String name = System.getProperty("example.ad", "");
		String tap = System.getProperty("example.tap", "");
		Example example = EXAMPLES.get(name);
		// An unknown or missing name fails before any Host is created, and the message lists the
		// valid names.
		if (example == null)
			throw new IllegalArgumentException("example.ad must be one of " + EXAMPLES.keySet() + ", not '" + name + "'");
		Host host = new Host();
		try {
			example.run(host, tap == null ? "" : tap);
		} finally {
			System.out.println("[example] requests the ad server got:");
			for (String r : host.server.requests())
				System.out.println("[example]   " + r);
			host.stop();
		}
	}
}
