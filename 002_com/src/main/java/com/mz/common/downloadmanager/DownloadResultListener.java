/*
 * Callback for the final result code of a download.
 */
package com.mz.common.downloadmanager;

/**
 * Gets one of DownloadThread.RESULT on the main handler's thread.
 */
public interface DownloadResultListener {
	public void downloadResult(int result);
}
