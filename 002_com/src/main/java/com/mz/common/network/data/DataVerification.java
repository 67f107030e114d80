/*
 * Carries one verification script, filled through the setters by ParserMovie and ParserNTAds, and
 * flattens into a Parcel as three strings. Any field can be null. ParserNTAds leaves vendorUrl
 * unset when the entry has no javascriptresource, while ParserMovie stores "" there.
 */
package com.mz.common.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Open Measurement verification script: vendorKey from "vendor", vendorUrl from
 * javascriptresource "url", vendorParams from "verificationparameters". Parcelable so the list
 * can go to InterstitialView in an Intent.
 */
public class DataVerification implements Parcelable {

	private String vendorKey;
	private String vendorUrl;
	private String vendorParams;

	public DataVerification() {
	}

	protected DataVerification(Parcel in) {
		vendorKey = in.readString();
		vendorUrl = in.readString();
		vendorParams = in.readString();
	}

	public static final Creator<DataVerification> CREATOR = new Creator<DataVerification>() {
		@Override
		public DataVerification createFromParcel(Parcel in) {
			return new DataVerification(in);
		}

		@Override
		public DataVerification[] newArray(int size) {
			return new DataVerification[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor (key, url, params).
		// Changing one side alone would put each value in the wrong field.
		dest.writeString(vendorKey);
		dest.writeString(vendorUrl);
		dest.writeString(vendorParams);
	}

	public String getVendorKey() {
		return vendorKey;
	}

	public void setVendorKey(String vendorKey) {
		this.vendorKey = vendorKey;
	}

	public String getVendorUrl() {
		return vendorUrl;
	}

	public void setVendorUrl(String vendorUrl) {
		this.vendorUrl = vendorUrl;
	}

	public String getVendorParams() {
		return vendorParams;
	}

	public void setVendorParams(String vendorParams) {
		this.vendorParams = vendorParams;
	}
}
