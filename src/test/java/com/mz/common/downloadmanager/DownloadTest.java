/*
 * Downloads a file from the server with DownloadThread, checks the listener order and the written
 * bytes, then round-trips the file list through DownloadJson. Other tests cover a stopped server,
 * a cancel before start, and reading the hour from a time string. DownloadExample.download runs
 * the thread with the host, and its result and state events end up in host.events in that order.
 */
package com.mz.common.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.dorretec.android.share.ShareUtil;
import example.DownloadExample;
import example.Host;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: a download through DownloadThread from the stand-in server and its list through DownloadJson. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private Host host;
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void downloadAndList() throws Exception {
		// Expected order is the result event first, then the state event, each prefixed with the
		// file name.
		DownloadThread thread = DownloadExample.download(host, ctx, ShareUtil.Domain + "/files/t2-download.bin", "ad1.bin");
		assertEquals("[ad1.bin downloadResult " + DownloadThread.RESULT.SUCCESS + ", ad1.bin downloadState "
				+ DownloadThread.DOWNLOAD.SUCCESS + "]", host.events.toString());
		// The file is saved under adDownloadlist inside the app's files directory.
		File file = new File(ctx.getFilesDir(), "adDownloadlist/ad1.bin");
		assertEquals(file, thread.requestUrlForFile());
		// Compares with the file the server answers from, read by a path relative to the working
		// directory.
		assertArrayEquals(Files.readAllBytes(new File("stubs/adserver/answers/files/t2-download.bin").toPath()),
				Files.readAllBytes(file.toPath()));

		ArrayList<FileData> list = new ArrayList<FileData>();
		for (String name : thread.getList()) {
			FileData data = new FileData();
			data.setFileName(name);
			// Fields are joined with ^; requestHour below reads the first field of such a time
			// string as the hour.
			data.setStartDate("2024^01^01");
			data.setEndDate("2024^12^31");
			list.add(data);
		}
		DownloadJson json = new DownloadJson(ctx);
		String text = json.make(list);
		// make and get must round-trip: one entry, with its name and end field unchanged.
		ArrayList<FileData> back = json.get(text);
		assertEquals(1, back.size());
		assertEquals("ad1.bin", back.get(0).getFileName());
		assertEquals("2024^12^31", back.get(0).getEndDate());
		assertTrue(Long.parseLong(json.getModifiedDateMills(text)) > 0);
	}

	@Test
	public void unreachableServerFails() {
		String base = ShareUtil.Domain;
		// Stopping the server first makes the connection fail, which gives OTHEREXCEPTION and then
		// FAIL.
		host.server.stop();
		DownloadExample.download(host, ctx, base + "/files/t2-download.bin", "ad2.bin");
		assertEquals("[ad2.bin downloadResult " + DownloadThread.RESULT.OTHEREXCEPTION + ", ad2.bin downloadState "
				+ DownloadThread.DOWNLOAD.FAIL + "]", host.events.toString());
	}

	@Test
	public void cancelledDownloadFailsAndLeavesNoFile() {
		// A one-element array lets the listener reach the thread, which is assigned only after the
		// constructor returns.
		final DownloadThread[] thread = new DownloadThread[1];
		thread[0] = new DownloadThread(ctx, new DownloadData(ShareUtil.Domain + "/files/t2-download.bin", "ad3.bin"),
				new Handler(Looper.getMainLooper()), new DownloadThread.OnReadyCompleteListener() {
					@Override
					public void OnReady() {
						thread[0].setListener(result -> host.log("downloadResult " + result),
								state -> host.log("downloadState " + state));
						// Cancel comes before start, so the run fails at once and no file may be
						// left behind.
						thread[0].requestCancel();
						thread[0].start();
					}
				});
		// Waits for the state event, which comes after the result event.
		host.runUntil("downloadState", 5000);
		assertEquals("[downloadResult " + DownloadThread.RESULT.OTHEREXCEPTION + ", downloadState "
				+ DownloadThread.DOWNLOAD.FAIL + "]", host.events.toString());
		assertFalse(thread[0].requestUrlForFile().exists());
	}

	@Test
	public void requestHourReadsTheHour() {
		DownloadJson json = new DownloadJson(ctx);
		// "09^05^07" gives 9, so a leading zero in the first field is accepted.
		assertEquals(9, json.requestHour("09^05^07"));
		// modifideTime produces a string in the same form, and its hour must be the current one.
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), json.requestHour(json.modifideTime()));
	}
}
