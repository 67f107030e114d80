/*
 * Static helpers for the ad views: null/empty checks, colour string conversion, connectivity and
 * foreground checks, and a file cache for ad images. The cache keeps each file's end time in the
 * "Search_of_endtime" SharedPreferences, keyed by file name with dots replaced by underscores.
 * ImageFileSave first checks the name, then deletes expired files, checks whether the file is
 * already there and downloads only on a miss. SetPreference writes end times and
 * ImgDelAfterDateCheck reads them, so both must build the key the same way.
 */
package com.mz.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.dorretec.android.share.ShareUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

public final class MZUtils {

	/**
	 * Size of the read buffer for each chunk of the download; it does not limit the file size.
	 */
	private static final int IO_BUFFER_SIZE = 4 * 1024;

	private MZUtils() {
	}

	/**
	 * true for null or "".
	 */
	public static boolean checkNullString(String str) {
		return str == null || "".equals(str);
	}

	/**
	 * true while the active network is connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Needs the ACCESS_NETWORK_STATE permission. With no active network the result is null,
		// which gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Same as isOnline.
	 */
	public static boolean networkCheck(Context context) {
		return isOnline(context);
	}

	/**
	 * true while the app's process is in the foreground.
	 */
	public static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// The system may return null instead of an empty list.
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Matches on process name, so only the process named exactly after the package counts;
			// a secondary process such as "pkg:x" does not.
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& packageName.equals(process.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the "#" that Color.parseColor needs to a bare hex colour, e.g. "ff0000" gives "#ff0000".
	 * Anything else is returned trimmed.
	 */
	public static String checkColorFormat(String color) {
		String c = color.trim();
		// Only exactly 6 or 8 hex digits get the "#". For example, "80ff0000" gives "#80ff0000",
		// while "#fff" or "fff" is returned unchanged. color must not be null.
		if (c.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
			return "#" + c;
		}
		return c;
	}

	/**
	 * ARGB int to "#AARRGGBB", e.g. Color.BLACK gives "#FF000000".
	 */
	public static String colorIntToString(int color) {
		// A colour with alpha 0 keeps its zeros, for example 0x00FF0000 gives "#00FF0000".
		return String.format("#%08X", color);
	}

	/**
	 * Downloads url into dir/fileName unless that file is already there, deleting the files of dir
	 * whose end time has passed on the way. Run it off the main thread. handler gets a Message with
	 * arg1 0 when the file is there (new or cached), and -3000 (download error) otherwise, also for
	 * a name that would land outside dir. endTime is the file's end in seconds; "" means seven days
	 * from now.
	 */
	public static void ImageFileSave(Context context, String url, String fileName, Handler handler, String dir,
			String endTime) {
		Message msg = Message.obtain();
		// The message starts as an error, so any exception below skips the success assignment and
		// still sends -3000.
		msg.arg1 = -3000;
		try {
			String newFileName = fileName.trim();
			// For example, "../x.png" resolves outside dir and is rejected before any file is
			// touched.
			if (!isInDirectory(dir, newFileName)) {
				throw new IOException("Invalid file name : " + newFileName);
			}

			boolean cached = false;
			// listFiles() returns null when dir does not exist yet; the scan is then skipped and
			// the file counts as not cached.
			File[] filelist = new File(dir).listFiles();
			if (filelist != null) {
				for (int i = 0; i < filelist.length; i++) {
					// Expiry is checked first, so an expired copy of the requested file is deleted
					// and not counted as cached, which forces a fresh download.
					if (ImgDelAfterDateCheck(context, filelist[i].getName())) {
						filelist[i].delete();
					} else if (filelist[i].getName().equalsIgnoreCase(newFileName)) {
						cached = true;
					}
				}
			}

			if (!cached) {
				URLConnection connection = new URL(url).openConnection();
				connection.setRequestProperty("User-Agent", ShareUtil.getInstance().getDeviceHeader());
				// Connect and read timeouts are in milliseconds.
				connection.setConnectTimeout(4000);
				connection.setReadTimeout(3000);

				// The whole image is read before the file is created, so a failed download leaves no
				// file behind.
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				InputStream in = connection.getInputStream();
				try {
					byte[] b = new byte[IO_BUFFER_SIZE];
					int read;
					while ((read = in.read(b)) != -1) {
						data.write(b, 0, read);
					}
				} finally {
					in.close();
				}

				File appdir = new File(dir);
				// Creates dir, and any missing parents, before the write.
				appdir.mkdirs();
				File adFile = new File(appdir, newFileName);
				// A file already at that path is left alone, and its end time is not rewritten.
				if (!adFile.isFile()) {
					FileOutputStream out = new FileOutputStream(adFile);
					try {
						out.write(data.toByteArray());
					} finally {
						out.close();
					}

					if (endTime != null && !"".equals(endTime)) {
						SetPreference(context, newFileName, endTime);
					} else {
						Calendar cCal = Calendar.getInstance();
						// The default end is seven days after the download, stored in seconds to
						// match endTime.
						cCal.add(Calendar.DATE, 7);
						SetPreference(context, newFileName, String.valueOf(cCal.getTimeInMillis() / 1000));
					}
				}
			}
			msg.arg1 = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exactly one message is sent on every path, including failures.
		handler.sendMessage(msg);
	}

	/**
	 * true only when fileName resolves to a path strictly inside dir.
	 */
	private static boolean isInDirectory(String dir, String fileName) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String target = new File(dir, fileName).getCanonicalPath();
		// Adding the separator stops a sibling folder that shares the prefix from passing. For
		// example, base "/a/img" does not accept "/a/img2/x".
		return target.startsWith(base + File.separator);
	}

	/**
	 * Stores the end time (seconds) under the file name with dots replaced, e.g. "ad.png" becomes
	 * "ad_png". enddatetime must be numeric, or parseLong throws.
	 */
	private static void SetPreference(Context context, String filename, String enddatetime) {
		// The key is built the same way as in ImgDelAfterDateCheck, so every dot becomes an
		// underscore.
		filename = filename.replaceAll("[.]", "_");
		long endtime = Long.parseLong(enddatetime);
		SharedPreferences pref = context.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the end time is saved before ImageFileSave sends its
		// message.
		pref.edit().putLong(filename, endtime).commit();
	}

	/**
	 * true once the stored end time (seconds) has passed. A file with no entry never expires.
	 */
	private static boolean ImgDelAfterDateCheck(Context context, String filename) {
		filename = filename.replaceAll("[.]", "_");
		SharedPreferences pref = context.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
		// The default of 0 stands for "no entry".
		long savedtime = pref.getLong(filename, 0);
		// The end time is in seconds, so it is multiplied by 1000 before comparing with the
		// millisecond clock.
		return savedtime != 0L && savedtime * 1000 < System.currentTimeMillis();
	}
}
