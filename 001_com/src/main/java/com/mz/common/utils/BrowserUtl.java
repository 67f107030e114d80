/*
 * Keeps one process-wide, ordered list of preferred browser entries and opens URLs through them.
 * Each entry is either a bare package name or "package^activity". The add and remove methods edit
 * the list, and callBrowser reads it. callBrowser first sends tel:, sms:, intent:, market: and
 * kakaolink: URLs to dedicated intents. For any other URL it tries the list entries in order, and
 * falls back to a plain ACTION_VIEW if no entry launches. The two pref methods store a string list
 * as a JSON array in the "Mezzo_Browser" preferences, and read it back.
 */
package com.mz.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.mz.common.MzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BrowserUtl {
	
	/**
	 * Shared static state that every method reads. init swaps in a new empty list instead of
	 * clearing the old one.
	 */
	public static ArrayList<String> browserList = new ArrayList<String>();
	
	public static void init() {
		browserList = new ArrayList<String>();
	}
	/**
	 * An empty list writes null under the key, and getStringArrayPref reads that back as an empty
	 * list. commit writes synchronously.
	 */
	public static void setStringArrayPref(Context context, String key, ArrayList<String> values) {
		SharedPreferences prefs = context.getSharedPreferences("Mezzo_Browser", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		JSONArray a = new JSONArray();
		for (int i = 0; i < values.size(); i++) {
			a.put(values.get(i));
		}
		if (!values.isEmpty()) {
			editor.putString(key, a.toString());
		} else {
			editor.putString(key, null);
		}
		editor.commit();
	}

	/**
	 * Returns an empty list, never null, when the key is missing or the stored JSON fails to
	 * parse.
	 */
	public static ArrayList<String> getStringArrayPref(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("Mezzo_Browser", Context.MODE_PRIVATE);
		String json = prefs.getString(key, null);
		ArrayList<String> urls = new ArrayList<String>();
		if (json != null) {
			try {
				JSONArray a = new JSONArray(json);
				for (int i = 0; i < a.length(); i++) {
					String url = a.optString(i);
					urls.add(url);
				}
			} catch (JSONException e) {
				if (MzLog.ISLOG) {
					e.printStackTrace();
				}
			}
		}
		return urls;
	}	
	/**
	 * Moves an existing entry to the end instead of adding a duplicate. For example, with [a, b],
	 * add("a") gives [b, a] and returns 2.
	 */
	public static int add(String browser) {
		if (browser != null && !"".equals(browser)) {
			browser = browser.trim();
			if (browserList.contains(browser)) {
				browserList.remove(browser);
			}
			browserList.add(browser);
		}
		return size();
	}
	
	/**
	 * Removes the trimmed entry if present and returns the remaining size. Null or empty input
	 * leaves the list unchanged.
	 */
	public static int remove(String browser) {
		if (browser != null && !"".equals(browser)) {
			browser = browser.trim();
			if (browserList.contains(browser)) {
				browserList.remove(browser);
			}
		}
		return size();
	}

	/**
	 * Returns 0 in both branches, because size() after clear is 0.
	 */
	public static int removeAll() {
		if (browserList != null && browserList.size() > 0) {
			browserList.clear();
			return size();
		} else {
			return 0;
		}
	}
	
	public static String log() {
		StringBuilder sb = new StringBuilder();
		sb.append("browserList = { ");
		for (int i = 0; i < size() ; i++) {
			sb.append(browserList.get(i) + " ");
		}		
		sb.append("}");		
		return sb.toString();
	}
	
	public static int size() {
		return browserList.size();
	}
	
	@SuppressLint("MissingPermission") public static boolean callBrowser(Context context, String url) {
		
		
		try {
			// Schemes are tested in this order before the browser list is ever consulted. A null
			// url throws here, and the outer catch turns that into false.
			if (url.startsWith("tel:")) {
				Intent call_phone = new Intent(Intent.ACTION_CALL);
				call_phone.setData(Uri.parse(url));
				context.startActivity(call_phone);
				return true;
			} else if (url.startsWith("sms:")) {
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				context.startActivity(i);
				return true;
			} else if (url.startsWith("intent:")) {
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Dropping the component, the selector and the URI-grant flags means the
					// parsed intent resolves only by its own action, data and package, and cannot
					// pass URI permissions on.
					intent.setComponent(null);
					intent.setSelector(null);
					intent.setFlags(intent.getFlags()
							& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
							| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
							| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
					// If the target package has no launch intent, the store page for that package
					// is opened instead.
					Intent existPackage = context.getPackageManager().getLaunchIntentForPackage(intent.getPackage());
					if (existPackage != null) {
						context.startActivity(intent);
					} else {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse("market://details?id="+intent.getPackage()));
						context.startActivity(marketIntent);
					}
					return true;
				} catch (Exception e) {
					MzLog.e("callBrowser : " + Log.getStackTraceString(e));
					return false;
				}
			} else if ( url.startsWith("market:")) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse(url));
				context.startActivity(marketIntent);
				return true;
			} else if ( url.startsWith("kakaolink:")) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse(url));
				context.startActivity(marketIntent);
				return true;
			}
	
			// With an empty list, the URL goes straight to the system's default ACTION_VIEW
			// handler.
			if (size() > 0) {
				
				String packageName = "";
				String pkName = "";
				String clsName = "";
				
				Intent i = new Intent(Intent.ACTION_VIEW);
				
				boolean isCheck = false;
				PackageManager pm =  context.getPackageManager();
				
				for (int count = 0; count < size(); count++) {	
					// Blank entries are skipped without ending the loop.
					if (!"".equals(browserList.get(count).trim())) {
						packageName = browserList.get(count);
						try {
							String[] browserDetailArray = new String[0];
							// For example, "com.x^com.x.Main" splits into a package and an
							// activity. "pkg^" loses its trailing empty part in split and is
							// treated as package-only.
							browserDetailArray = packageName.split("\\^");
							if (browserDetailArray.length > 1) {
								pkName = browserDetailArray[0];
								clsName = browserDetailArray[1];
								// An empty part such as "^Main" ends the whole loop and goes to
								// the fallback, rather than trying the next entry.
								if ("".equals(pkName) || null == pkName || "".equals(clsName) || null == clsName) {
									packageName = "";
									pkName = "";
									clsName = "";
									isCheck = false;
									break;
								}
								// Throws if the package is not installed. The catch below then
								// moves on to the next entry.
								PackageInfo pi = pm.getPackageInfo(pkName,PackageManager.GET_ACTIVITIES);
								Log.v("MZ_", "b "+pkName+" / " + clsName);
								i.setClassName (pkName.trim(), clsName.trim());
							} else {
								pkName = packageName.trim();
								Log.v("MZ_", "b : only "+pkName);
								i.setPackage(pkName);
							}
							i.setData(Uri.parse(url));
							i.addCategory(Intent.CATEGORY_BROWSABLE);
							i.addCategory(Intent.CATEGORY_DEFAULT);//// android.intent.category.DEFAULT
							context.startActivity(i);
							// The first entry whose activity starts wins, and the loop stops.
							isCheck = true;
							break;
						} catch (Exception e) {
							packageName = "";
							pkName = "";
							clsName = "";
							isCheck = false;
							Log.v("MZ_", "b call exc ");
							MzLog.e("callBrowser : " + Log.getStackTraceString(e));						
						}
					}
				}			
				// Reached when every entry failed or a malformed entry stopped the loop. The
				// system then picks the handler.
				if (!isCheck ) {
					Log.v("MZ_", "b not : "+isCheck);
					MzLog.d("b not : "+isCheck);
					context.startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse(url)))
							.addCategory(Intent.CATEGORY_BROWSABLE)
							.addCategory(Intent.CATEGORY_DEFAULT));
					return true;
				}
				return true;
			} else {
				Log.v("MZ_", "b not");
				MzLog.d("b not");
				context.startActivity(
						(new Intent(Intent.ACTION_VIEW,
								Uri.parse(url))).addCategory(Intent.CATEGORY_BROWSABLE)
								.addCategory(Intent.CATEGORY_DEFAULT));
				return true;
			}
		} catch (Exception e) {
			Log.v("MZ_", "b exc ");
			MzLog.e("b : " + Log.getStackTraceString(e));
			return false;
		}
	}
	/**
	 * Reads the major version as the text before the first dot of versionName. For example,
	 * "66.0.3359" gives 66, which is greater than 65, so the result is true.
	 */
	private boolean isChromeInstalledAndVersionGreaterThan65(Context context) {
		PackageInfo pInfo = null;

		try {
			pInfo = context.getPackageManager().getPackageInfo("com.android.chrome", 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		if (pInfo != null) {
			int index = pInfo.versionName.indexOf(".");
			String str = pInfo.versionName.substring(0, index);
			if (Integer.parseInt(str) > 65)
				return true;
			else
				return false;
		}

		return false;
	}

}
