/*
 * Holds the address and target file name of one download. Both are fixed at construction, since
 * there are no setters.
 */
package com.mz.common.downloadmanager;

/**
 * What DownloadThread fetches: the address, and the name the file gets in its download folder.
 */
public class DownloadData {
	private String url;
	private String fileName;

	public DownloadData(String url, String fileName) {
		this.url = url;
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}
}
