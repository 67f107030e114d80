/*
 * Walks EndingAdView through its cases and logs each listener result. Each ad waits for its result
 * before the next starts; loadPage plays the WebView engine so HTML ads can finish, and logo and
 * opened report the logo's placement and any activity a tap started. The run ends by destroying an
 * ad mid-load and checking that no late result arrives.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dorretec.android.R;
import com.dorretec.android.view.EndingAdView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * "ending": ending ads (EndingAdView). A house image ad from an XML layout (res/layout/ending_example.xml, its
 * codes from attributes) and a house HTML ad with Open Measurement (e_htmlom) built in code; the image ad's slot
 * asked again within the interval (-1000); then two SSP ads (image, and adm in a WebView); and onDestroy on an ad
 * whose page is still loading.
 * Taps (example.tap): "ad" the house image ad, "logo" its logo, "ssp" the SSP image ad.
 * Answers: stubs/adserver/answers/sdk/ending/e_*.json and sdk/ssp/e_*.json.
 */
public final class EndingExample implements ExampleApp.Example {

	@Override
	public void run(Host host, String tap) throws Exception {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		activity.setContentView(R.layout.ending_example);
		EndingAdView xml = activity.findViewById(R.id.ending_xml);
		// The XML ad's codes come from layout attributes, so only the listener is set in code.
		xml.setAdListener(host.adListener("xml"));
		xml.startEndingAdView();
		// Ad views share ShareUtil's codes while their config and interval check run, so start one at a time.
		host.runUntil("xml onFailedToReceive", 5000);
		EndingAdView code = new EndingAdView(activity);
		code.setAdViewCode("e_htmlom", "em1", "es1");
		code.setAdListener(host.adListener("code"));
		((FrameLayout) activity.findViewById(R.id.ending_code)).addView(code);
		code.startEndingAdView();
		// The HTML ad's WebView page is finished here, then its result is awaited.
		loadPage(host, code, true);
		host.runUntil("code onFailedToReceive", 5000);
		host.run(1500); // the image ad's viewability time
		// logo returns the first ImageView child, which is taken to be the logo.
		View logo = logo(xml);
		host.log("xml logo " + (logo == null ? "missing" : "at " + logo.getLeft() + "," + logo.getTop() + " size "
				+ logo.getWidth() + "x" + logo.getHeight() + " in " + xml.getWidth() + "x" + xml.getHeight()));
		host.screenshot(activity, "ending-house");

		if ("ad".equals(tap)) {
			host.tap(xml);
			host.run(1000);
			opened(host, "xml");
		} else if ("logo".equals(tap) && logo != null) {
			host.tap(logo);
			host.run(1000);
			opened(host, "xml logo");
		}

		host.log("xml asks again within the interval");
		// A second start inside the interval is refused with -1000 instead of making a new
		// request.
		xml.startEndingAdView();
		host.runUntil("xml onFailedToReceive -1000", 3000);
		// Both first-screen ads are destroyed before the SSP screen is built.
		xml.onDestroy();
		code.onDestroy();

		ExampleActivity ssp = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		caption(ssp, "EndingAdView built in code: SSP image ad");
		EndingAdView image = new EndingAdView(ssp, 1);
		image.setAdViewCode("e_ssp", "em1", "es1");
		image.setAdListener(host.adListener("ssp"));
		// Height 0 with weight 1 splits the remaining height evenly between the stacked ads.
		ssp.root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		image.startEndingAdView();
		host.runUntil("ssp onFailedToReceive", 5000);
		caption(ssp, "EndingAdView built in code: SSP adm ad (a WebView; Robolectric draws no page)");
		EndingAdView adm = new EndingAdView(ssp);
		adm.setAdViewCode("e_sspweb", "em1", "es1");
		adm.setAdListener(host.adListener("sspweb"));
		ssp.root.addView(adm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		adm.startEndingAdView();
		// The adm ad is an HTML page, so its WebView is finished like the house HTML ad's.
		loadPage(host, adm, true);
		host.runUntil("sspweb onFailedToReceive", 5000);
		host.screenshot(ssp, "ending-ssp");
		if ("ssp".equals(tap)) {
			host.tap(image);
			host.run(1000);
			opened(host, "ssp");
		}
		image.onDestroy();
		adm.onDestroy();

		// The app leaves the screen while the ad's page is still loading: after onDestroy no -900 comes.
		EndingAdView stop = new EndingAdView(ssp);
		stop.setAdViewCode("e_stop", "em1", "es1");
		stop.setAdListener(host.adListener("stop"));
		ssp.root.addView(stop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		stop.startEndingAdView();
		// finish false leaves the page loading when onDestroy is called.
		loadPage(host, stop, false);
		stop.onDestroy();
		host.log("stop onDestroy while its page loads (response_time 1000 ms)");
		// 2 s covers the 1000 ms response time, so a result that survived onDestroy would be
		// logged by now.
		host.run(2000);
		host.log(host.has("stop onFailedToReceive") ? "stop still reported after onDestroy" : "stop reported nothing after onDestroy");
	}

	/** Waits (at most 5 s) for the WebView the ad adds, then plays the engine's part for its page (Host.loadPage). */
	public static WebView loadPage(Host host, ViewGroup ad, boolean finish) {
		// Only direct children are searched; a WebView nested deeper is not found, and null comes
		// back after 5 s.
		for (long t = 0; t < 5000; t += 100) {
			host.run(100);
			for (int i = 0; i < ad.getChildCount(); i++)
				if (ad.getChildAt(i) instanceof WebView) {
					host.loadPage((WebView) ad.getChildAt(i), finish);
					return (WebView) ad.getChildAt(i);
				}
		}
		return null;
	}

	/** The logo the ad put over its image, or null. */
	public static ImageView logo(ViewGroup ad) {
		// Only direct children are checked, and the first ImageView is taken as the logo.
		for (int i = 0; i < ad.getChildCount(); i++)
			if (ad.getChildAt(i) instanceof ImageView)
				return (ImageView) ad.getChildAt(i);
		return null;
	}

	private static void caption(ExampleActivity activity, String text) {
		TextView label = new TextView(activity);
		label.setText(text);
		// Labels stack above the ad added next, because root is vertical.
		activity.root.addView(label);
	}

	private static void opened(Host host, String name) {
		// Reads the application's started-activity queue, so each call consumes one intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		host.log(name + " opens " + (intent == null ? "nothing" : intent.getAction() + " " + intent.getData()));
	}
}
