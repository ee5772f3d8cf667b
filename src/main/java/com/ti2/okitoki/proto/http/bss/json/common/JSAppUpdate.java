/*
 * Holds the app-update block that Gson fills from hyphenated JSON keys such as "app-version" and
 * "download-url". Each value is exposed through plain getters and setters with no checks or
 * conversion.
 */
package com.ti2.okitoki.proto.http.bss.json.common;

import com.google.gson.annotations.SerializedName;

public class JSAppUpdate {
	/**
	 * Static, so Gson neither writes it to JSON nor fills it from JSON; toString uses it as the
	 * label prefix.
	 */
	public static final String TAG = JSAppUpdate.class.getSimpleName();

	@SerializedName("store-type")
	private int storeType;
	@SerializedName("os-type")
	private String osType;
	@SerializedName("app-version")
	private String appVersion;
	@SerializedName("download-url")
	private String downloadUrl;
	/**
	 * Read as an int, so a missing key leaves it at 0; the code gives no meaning to its values.
	 */
	@SerializedName("force-update")
	private int forceUpdate;
	@SerializedName("description")
	private String description;

	public String getAppVersion() {
		return appVersion;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public String getOsType() {
		return osType;
	}

	public int getStoreType() {
		return storeType;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public void setStoreType(int storeType) {
		this.storeType = storeType;
	}

	@Override
	public String toString() {
		// Builds a one-line text of all six fields, with null strings printed as "null".
		return TAG + " [storeType=" + storeType + ", osType=" + osType
				+ ", appVersion=" + appVersion + ", downloadUrl=" + downloadUrl
				+ ", forceUpdate=" + forceUpdate + ", description="
				+ description + "]";
	}
}
