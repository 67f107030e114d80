/*
 * Runs the banner ad scenario under Robolectric and logs what happens. run builds the AdView
 * either from the XML layout or in code, starts it, and waits for the first listener result. It
 * then drives time with the private run, which also finishes each new page the ad's WebView loads.
 * After an optional tap and, for the XML banner, a wait for the second rotation, it stops the
 * service and counts the banner requests made afterwards.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import com.dorretec.android.R;
import com.dorretec.android.view.AdView;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;

/**
 * The banner, as an app shows it. "banner": the AdView laid out in res/layout/example_banner.xml with its
 * attributes (publisher bimg: two house image ads that take turns every 3 s). "banner-code": the AdView built in
 * code with setAdViewCode, the targeting setters, location and package info on, and setAdListener (publisher bhtml,
 * the house HTML ad, or the one given by -Dexample.pub, e.g. bhtmlom (with Open Measurement), bsspimg, bsspadm,
 * bssphtml or an unknown code). Taps (-Dexample.tap): ad, logo, link
 * (the ad, with setUseOutClickAction(true, tag) and an AdLinkListener). StopService ends each run.
 */
public class BannerExample implements ExampleApp.Example {
	private final boolean inCode;
	/**
	 * The shadow's last loadData and loadDataWithBaseURL arguments as a two-element list; null
	 * until the first page is finished.
	 */
	private List<Object> lastPage;

	BannerExample(boolean inCode) {
		this.inCode = inCode;
	}

	@Override
	public void run(Host host, String tap) throws Exception {
		final String name = inCode ? "banner-code" : "banner";
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		AdView ad;
		if (inCode) {
			// The user allowed location and package info on an earlier screen. The choices are kept, and an AdView
			// reads the location flag once, when it is built, so they are set before this banner is built.
			AdView earlier = new AdView(activity, 1, 0, 0);
			earlier.setLoaction(true);
			earlier.setPakageInfo(true);
			// Lets the first AdView's work settle before the second is built, so the kept choices
			// are in place when it reads them.
			host.run(300);
			ad = new AdView(activity, 1, 0, 0);
			host.run(300); // the AdView asks the device for its location
			// Answers with a fixed position only after the AdView has had 300 ms to ask for it.
			host.location(37.5665, 126.978);
			activity.root.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// The publisher code defaults to bhtml unless -Dexample.pub is set; the two other
			// codes are fixed.
			ad.setAdViewCode(System.getProperty("example.pub", "bhtml"), "m1", "s1");
			ad.setUserAge("30");
			ad.setUserGender("F");
			ad.setUserAgeLevel("3");
			ad.setKeyword("news");
			ad.setExternal("example");
			ad.setStoreurl("market://details?id=com.dorretec.android");
		} else {
			activity.setContentView(R.layout.example_banner);
			ad = activity.findViewById(R.id.example_banner);
		}
		ad.setAdListener(host.adListener(name));
		// Out-click handling is switched on before StartService, so the very first ad already has
		// it.
		if ("link".equals(tap)) {
			ad.setUseOutClickAction(true, name + "-tag");
			ad.setAdLinkListener((tag, url) -> host.log(name + " AdLinkListener onClickUrl " + tag + " " + url));
		}
		ad.StartService();
		// Waits up to 10 s for the first result; every result, 0 included, is logged under
		// onFailedToReceive.
		host.runUntil(name + " onFailedToReceive", 10000);
		// Another 2.5 s lets the ad's page be finished and shown before the screenshot.
		run(host, ad, name, 2500);
		host.screenshot(activity, name);

		if (!tap.isEmpty()) {
			// The logo must be on screen; a hidden or missing logo is logged and not tapped.
			View target = "logo".equals(tap) ? shownLogo(ad) : ad;
			if (target == null) {
				host.log(name + " has no logo on screen to tap");
			} else {
				host.log(name + " tap " + tap);
				host.tap(target);
				WebView web = InterstitialExample.find(ad, WebView.class);
				// For an HTML ad the tap alone follows no link, so the engine's link handling is
				// played for the page's first href.
				if (target == ad && web != null && web.isShown())
					clickLink(web);
				run(host, ad, name, 300);
				Intent opened;
				// Drains every intent the tap started, so none is left over for later.
				while ((opened = shadowOf(activity).getNextStartedActivity()) != null)
					host.log(name + " browser opens " + opened.getAction() + " " + opened.getDataString());
			}
		}

		// Only the XML banner waits for a rotation, and only when its first request succeeded.
		if (!inCode && host.has(name + " onFailedToReceive 0")) {
			// The second ad comes with the next request, rotatetime (3 s) after the first, and flips in.
			for (int t = 0; t < 8000 && count(host, name + " onFailedToReceive 0") < 2; t += 100)
				host.run(100);
			host.run(1000);
			host.screenshot(activity, name + "-2");
		}

		// Counting before and after StopService shows whether the ad keeps asking: a difference of
		// 0 after 6 s means it stopped.
		int before = bannerRequests(host);
		ad.StopService();
		host.log(name + " StopService");
		run(host, ad, name, 6000);
		host.log(name + " banner requests after StopService: " + (bannerRequests(host) - before));
	}

	/** Lets ms pass and plays the WebView engine's part: each page the ad loads finishes loading. */
	private void run(Host host, AdView ad, String name, long ms) {
		// Steps in 100 ms slices and looks the WebView up again each time, since the ad may
		// replace it.
		for (long t = 0; t < ms; t += 100) {
			host.run(100);
			WebView web = InterstitialExample.find(ad, WebView.class);
			List<Object> page = web == null ? null
					: Arrays.asList(shadowOf(web).getLastLoadData(), shadowOf(web).getLastLoadDataWithBaseURL());
			// An empty Host.page means nothing was loaded yet, and a page equal to lastPage was
			// already finished.
			if (page != null && !Host.page(web).isEmpty() && !page.equals(lastPage)) {
				lastPage = page;
				host.loadPage(web, true);
			}
		}
	}

	/** The engine's part of a tap on the page's link: it asks the client whether to follow it. */
	private void clickLink(WebView web) {
		// Only single-quoted href values match, and the first match is the link followed.
		Matcher m = Pattern.compile("href='([^']*)'").matcher(Host.page(web));
		if (m.find())
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
	}

	/** The opt-out logo (the AdView's ImageView with id 6666) that is on screen. */
	private static View shownLogo(View v) {
		// Searches depth-first and returns the first match; isShown also requires every ancestor
		// to be visible.
		if (v.getId() == 6666 && v.isShown())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View l = shownLogo(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	private static int count(Host host, String prefix) {
		// Streams under the list's lock so the list cannot change during the count.
		synchronized (host.events) {
			return (int) host.events.stream().filter(e -> e.startsWith(prefix)).count();
		}
	}

	private static int bannerRequests(Host host) {
		// Matches the request-line prefix, so reports and image downloads are not counted.
		return (int) host.server.requests().stream().filter(r -> r.startsWith("GET /sdk/banner/")).count();
	}
}
