package com.mz.common.network.data;

/** One ending ad. */
public class DataEndAD extends DataAD {

	/**
	 * The name the saved image is shown by: the same as img_name, which it is saved under.
	 */
	public String getPars_filename() {
		return getImg_name();
	}
}
