/*
 * Holds the response header fields that ParserNTCommonResponse.getResponse fills. The fields start
 * null. clear sets all three to "", and subclasses such as DataNTSSP call super.clear before
 * emptying their own values.
 */
package com.mz.common.network.data;

/**
 * The top-level values every ad response carries: version, error_code and isomsdk, all as
 * received.
 */
public class DataNTCommon implements IData {

	private String version;
	private String error_code;
	private String isomsdk;

	@Override
	public void clear() {
		setVersion("");
		setError_code("");
		setIsomsdk("");
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getIsomsdk() {
		return isomsdk;
	}

	public void setIsomsdk(String isomsdk) {
		this.isomsdk = isomsdk;
	}
}
