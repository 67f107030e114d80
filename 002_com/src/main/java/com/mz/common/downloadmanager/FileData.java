/*
 * Mutable holder for a downloaded file's name and its start and end dates. All fields stay null
 * until set, and the setters do no checks.
 */
package com.mz.common.downloadmanager;

/**
 * One entry of the download list that DownloadJson writes and reads.
 */
public class FileData {
	private String fileName;
	private String startDate;
	private String endDate;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
