package com.mz.common.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.dorretec.android.share.ShareUtil;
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

	/** Downloads url as name the way an app does: listeners set once the thread is ready, then started. */
	private DownloadThread download(String url, String name) {
		final DownloadThread[] thread = new DownloadThread[1];
		thread[0] = new DownloadThread(ctx, new DownloadData(url, name), new Handler(Looper.getMainLooper()),
				new DownloadThread.OnReadyCompleteListener() {
					@Override
					public void OnReady() {
						thread[0].setListener(new DownloadResultListener() {
							@Override
							public void downloadResult(int result) {
								host.log("result " + result);
							}
						}, new DownloadStateListener() {
							@Override
							public void downloadState(int state) {
								host.log("state " + state);
							}
						});
						thread[0].start();
					}
				});
		assertTrue(host.runUntil("state", 5000));
		return thread[0];
	}

	@Test
	public void downloadAndList() throws Exception {
		DownloadThread thread = download(ShareUtil.Domain + "/files/t2-download.bin", "ad1.bin");
		assertEquals("[result " + DownloadThread.RESULT.SUCCESS + ", state " + DownloadThread.DOWNLOAD.SUCCESS + "]",
				host.events.toString());
		File file = new File(ctx.getFilesDir(), "adDownloadlist/ad1.bin");
		assertEquals(file, thread.requestUrlForFile());
		assertArrayEquals(Files.readAllBytes(new File("stubs/adserver/answers/files/t2-download.bin").toPath()),
				Files.readAllBytes(file.toPath()));

		ArrayList<FileData> list = new ArrayList<FileData>();
		for (String name : thread.getList()) {
			FileData data = new FileData();
			data.setFileName(name);
			data.setStartDate("2024^01^01");
			data.setEndDate("2024^12^31");
			list.add(data);
		}
		DownloadJson json = new DownloadJson(ctx);
		String text = json.make(list);
		ArrayList<FileData> back = json.get(text);
		assertEquals(1, back.size());
		assertEquals("ad1.bin", back.get(0).getFileName());
		assertEquals("2024^12^31", back.get(0).getEndDate());
		assertTrue(Long.parseLong(json.getModifiedDateMills(text)) > 0);
	}

	@Test
	public void unreachableServerFails() {
		String base = ShareUtil.Domain;
		host.server.stop();
		download(base + "/files/t2-download.bin", "ad2.bin");
		assertEquals("[result " + DownloadThread.RESULT.OTHEREXCEPTION + ", state " + DownloadThread.DOWNLOAD.FAIL + "]",
				host.events.toString());
	}

	@Test
	public void requestHourReadsTheHour() {
		DownloadJson json = new DownloadJson(ctx);
		assertEquals(9, json.requestHour("09^05^07"));
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), json.requestHour(json.modifideTime()));
	}
}
