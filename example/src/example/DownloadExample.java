/*
 * Drives the download manager the way an app would and logs each step. For three files in turn,
 * download creates a DownloadThread whose ready callback installs the result and state listeners
 * and only then starts the thread; run waits for the state, checks the saved file, and, after the
 * last file, reads the thread's download list. That list becomes FileData entries, which
 * DownloadJson.make serializes and get parses back to show the round trip.
 */
package example;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.dorretec.android.share.ShareUtil;
import com.mz.common.downloadmanager.DownloadData;
import com.mz.common.downloadmanager.DownloadJson;
import com.mz.common.downloadmanager.DownloadResultListener;
import com.mz.common.downloadmanager.DownloadStateListener;
import com.mz.common.downloadmanager.DownloadThread;
import com.mz.common.downloadmanager.FileData;
import java.io.File;
import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;

/**
 * "download": the download manager as an app uses it. Downloads the file named by -Dexample.file (default
 * t2-download.bin) and notice.txt from the stand-in server's files/ folder, and missing.bin, which the server does
 * not have (404: the failure result); prints each file saved, the download list (getList) and that list written
 * and read back by DownloadJson.
 */
public final class DownloadExample implements ExampleApp.Example {

	@Override
	public void run(Host host, String tap) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Kept after the loop, so the list is read from the last thread, the missing.bin one.
		DownloadThread last = null;
		for (String name : new String[] { System.getProperty("example.file", "t2-download.bin"), "notice.txt", "missing.bin" }) {
			last = download(host, ctx, ShareUtil.Domain + "/files/" + name, name);
			File file = last.requestUrlForFile();
			// A missing file is logged rather than thrown, so the 404 case still reaches the list
			// step.
			host.log(name + (file.exists() ? " saved as " + file.getPath() + ", " + file.length() + " bytes" : " not saved"));
		}
		ArrayList<String> names = last.getList();
		host.log("download list " + names);

		ArrayList<FileData> list = new ArrayList<FileData>();
		DownloadJson json = new DownloadJson(ctx);
		for (String name : names) {
			FileData data = new FileData();
			data.setFileName(name);
			// Each entry starts at DownloadJson's own modification date and ends at a fixed far
			// date written in the same caret-separated form.
			data.setStartDate(json.modifideDate());
			data.setEndDate("2099^12^31");
			list.add(data);
		}
		String text = json.make(list);
		host.log("DownloadJson writes " + text);
		for (FileData data : json.get(text))
			host.log("DownloadJson reads " + data.getFileName() + " " + data.getStartDate() + " - " + data.getEndDate());
	}

	/**
	 * Downloads url as name as an app does: the thread is made, and once it is ready its listeners (which log
	 * "name downloadResult N" and "name downloadState N") are set and it is started; waits up to 5 s for the state.
	 */
	public static DownloadThread download(final Host host, Context ctx, String url, final String name) {
		// A one-slot array lets the anonymous listener reach the thread under construction, since
		// a captured local must be final and already assigned.
		final DownloadThread[] thread = new DownloadThread[1];
		thread[0] = new DownloadThread(ctx, new DownloadData(url, name),
				new Handler(Looper.getMainLooper()), new DownloadThread.OnReadyCompleteListener() {
					@Override
					public void OnReady() {
						// Listeners are set before start, so the first result and state reach the
						// log.
						thread[0].setListener(new DownloadResultListener() {
							@Override
							public void downloadResult(int result) {
								host.log(name + " downloadResult " + result);
							}
						}, new DownloadStateListener() {
							@Override
							public void downloadState(int state) {
								host.log(name + " downloadState " + state);
							}
						});
						thread[0].start();
					}
				});
		// Returns after 5 s even without a state; the caller then sees whatever file exists.
		host.runUntil(name + " downloadState", 5000);
		return thread[0];
	}
}
