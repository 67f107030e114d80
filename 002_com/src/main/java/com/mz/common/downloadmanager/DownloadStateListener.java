/*
 * Callback that receives the success or failure state of a download.
 */
package com.mz.common.downloadmanager;

/**
 * Gets DownloadThread.DOWNLOAD.SUCCESS or FAIL on the main handler's thread.
 */
public interface DownloadStateListener {
	public void downloadState(int state);
}
