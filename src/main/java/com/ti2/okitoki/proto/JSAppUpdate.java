/*
 * Gson-mapped app-update description with store and OS type, version, download URL, text, and a
 * force-update flag that falls back to 2 when absent.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSAppUpdate {
	
	@SerializedName("store-type")
	private int storeType;
	
	@SerializedName("os-type")
	private String osType;
	
	@SerializedName("app-version")
	private String appVersion;
	
	@SerializedName("download-url")
	private String downloadUrl;
	
	@SerializedName("description")
	private String description;
	
	/**
	 * Boxed Integer, so a missing "force-update" key stays null instead of becoming 0.
	 */
	@SerializedName("force-update")
	private Integer forceUpdate;

	public String getAppDownloadUrl() {
		return downloadUrl;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getDescription() {
		return description;
	}

	public int getForceUpdate() {
		// Maps a null flag to 2; for example, JSON without "force-update" yields 2, while an
		// explicit 0 yields 0.
		return null == forceUpdate ? 0x02 : forceUpdate.intValue();	// 값이 없으면 2
	}

	public String getOsType() {
		return osType;
	}

	public int getStoreType() {
		return storeType;
	}

	/**
	 * The accessor name differs from the field, but it sets the value bound to the "download-url"
	 * key.
	 */
	public void setAppDownloadUrl(String appDownloadUrl) {
		this.downloadUrl = appDownloadUrl;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDescription(String description) {
		this.description = description;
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
		return "JSAppUpdate [storeType=" + storeType + ", osType=" + osType + ", appVersion=" + appVersion 
				+ ", downloadUrl=" + downloadUrl + ", description=" + description + ", forceUpdate=" + forceUpdate + "]";
	}
	

}
