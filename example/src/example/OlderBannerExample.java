/*
 * Shows two old-style banners of one kind, one inflated from a layout and one built in code, and
 * plays the WebView engine for each page. run inflates the layout, adds the code banner 80 dp tall
 * below a label, and gives each banner a logging ManAdListner before starting it. It waits for
 * each report, then finishPage fetches each banner's page over HTTP, fires started and finished,
 * and extracts the first link. With tap "link", the XML banner's link is offered to its
 * WebViewClient, and every Activity that starts is logged.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dorretec.android.R;
import com.dorretec.android.listner.ManAdListner;
import com.dorretec.android.view.AdView_Content_Banner;
import com.dorretec.android.view.AdView_Middle_Banner;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;

/**
 * The older banners as an app shows them. "content-banner": AdView_Content_Banner from
 * res/layout/example_content_banner.xml (app id cbxml) and one built in code below it (app id cbcode, or the one
 * given by -Dexample.app, e.g. an unknown id); "middle-banner": the same with AdView_Middle_Banner (mbxml, mbcode).
 * Both are made with init 0, given their ManAdListner and then started with startBanner(). Tap (-Dexample.tap):
 * link (the link on the XML banner's page).
 */
public class OlderBannerExample implements ExampleApp.Example {
	/**
	 * Chooses the middle banner classes, layouts and ids over the content ones.
	 */
	private final boolean middle;

	OlderBannerExample(boolean middle) {
		this.middle = middle;
	}

	@Override
	public void run(Host host, String tap) throws Exception {
		String name = middle ? "middle-banner" : "content-banner";
		// -Dexample.app overrides only the code banner's app id; the XML banner takes its id from
		// the layout.
		String app = System.getProperty("example.app", middle ? "mbcode" : "cbcode");
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		activity.setContentView(middle ? R.layout.example_middle_banner : R.layout.example_content_banner);
		LinearLayout screen = activity.findViewById(middle ? R.id.example_middle_root : R.id.example_content_root);
		FrameLayout xml = activity.findViewById(middle ? R.id.example_middle_banner : R.id.example_content_banner);
		FrameLayout code = middle ? new AdView_Middle_Banner(activity, app, "middle_banner", 0)
				: new AdView_Content_Banner(activity, app, "content_banner", 0);
		TextView label = new TextView(activity);
		label.setText((middle ? "Middle" : "Content") + " banner from code (" + app + ")");
		screen.addView(label);
		// 80 dp converted to pixels by density, for example 160 px at density 2.0.
		screen.addView(code, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (80 * activity.getResources().getDisplayMetrics().density)));

		start(xml, listener(host, name + " xml"));
		start(code, listener(host, name + " code"));
		// The waits run one after the other, up to 8 s each. If both reports arrive during the
		// first, the second returns at once.
		host.runUntil(name + " xml onFailedToReceive", 8000);
		host.runUntil(name + " code onFailedToReceive", 8000);
		host.run(300);
		String link = finishPage(host, name + " xml", xml);
		finishPage(host, name + " code", code);
		host.screenshot(activity, name);

		// link is null when the XML banner had no page or its page had no link, and then the tap
		// is skipped.
		if ("link".equals(tap) && link != null) {
			// The engine's part of a tap on the link: it asks the page's client whether to follow it.
			WebView web = InterstitialExample.find(xml, WebView.class);
			host.log(name + " xml tap link " + link);
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
			host.run(300);
			Intent opened;
			// Drains every Activity started by the tap, not just the first.
			while ((opened = shadowOf(activity).getNextStartedActivity()) != null)
				host.log(name + " browser opens " + opened.getAction() + " " + opened.getDataString());
		}
	}

	/**
	 * The listener is set before startBanner, so a result reported while starting still reaches
	 * it.
	 */
	private void start(FrameLayout banner, ManAdListner listener) {
		if (middle) {
			((AdView_Middle_Banner) banner).setManAdListner(listener);
			((AdView_Middle_Banner) banner).startBanner();
		} else {
			((AdView_Content_Banner) banner).setManAdListner(listener);
			((AdView_Content_Banner) banner).startBanner();
		}
	}

	private static ManAdListner listener(final Host host, final String name) {
		return new ManAdListner() {
			@Override
			public void onFailedToReceive(View view, int code) {
				host.log(name + " onFailedToReceive " + code);
			}
		};
	}

	/**
	 * Plays the WebView engine's part for the page the banner loaded: fetches it, then reports it started and
	 * finished. Returns the page's link, or null when the banner has no page.
	 */
	static String finishPage(Host host, String name, FrameLayout banner) throws Exception {
		WebView web = InterstitialExample.find(banner, WebView.class);
		// Only pages loaded by address are handled. A banner with no WebView, or one given HTML as
		// data, counts as having no ad page.
		String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
		if (url == null) {
			host.log(name + " has no ad page");
			return null;
		}
		String html;
		// Fetched on the calling thread. A failed fetch throws out of run.
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		Matcher text = Pattern.compile("<a href=\"([^\"]*)\"[^>]*>([^<]*)</a>").matcher(html);
		boolean found = text.find();
		host.log(name + " web view loads " + url + (found ? " (page: \"" + text.group(2) + "\")" : ""));
		return found ? text.group(1) : null;
	}
}
