/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScriptInjector {
	private static final Pattern HEAD = Pattern.compile("<head(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);

	private ScriptInjector() {
	}

	/** Puts the script into html right after the &lt;head&gt; tag, or at the start when there is none. */
	public static String injectScriptContentIntoHtml(String scriptContent, String html) {
		String script = "<script type=\"text/javascript\">" + scriptContent + "</script>";
		Matcher head = HEAD.matcher(html);
		int at = head.find() ? head.end() : 0;
		return html.substring(0, at) + script + html.substring(at);
	}
}
