/*
 * Collects eight link strings from the "url-info" block. Gson reads each from a hyphenated key
 * ending in "-info", and each is exposed unchanged through a getter and setter pair.
 */
package com.ti2.okitoki.proto.http.bss.json.common;

import com.google.gson.annotations.SerializedName;

public class JSUrlInfo {
	private String TAG = JSUrlInfo.class.getSimpleName();
	/**
	 * Each key maps to a field named in camelCase after it, so "privacy-op-info" becomes
	 * privacyOpInfo; a key missing from the reply leaves its field null.
	 */
	@SerializedName("agreement-info")
	private String agreementInfo;
	@SerializedName("privacy-info")
	private String privacyInfo;
	@SerializedName("third-info")
	private String thirdInfo;
	@SerializedName("ad-info")
	private String adInfo;
	@SerializedName("oss-info")
	private String ossInfo;
	@SerializedName("privacy-op-info")
	private String privacyOpInfo;
	@SerializedName("location-info")
	private String locationInfo;
	@SerializedName("privacy-md-info")
	private String privacyMdInfo;

	/**
	 * Getters and setters are ordered alphabetically, not in JSON order, and none of them trims or
	 * checks the value.
	 */
	public String getAdInfo() {
		return adInfo;
	}

	public String getAgreementInfo() {
		return agreementInfo;
	}

	public String getLocationInfo() {
		return locationInfo;
	}

	public String getOssInfo() {
		return ossInfo;
	}

	public String getPrivacyInfo() {
		return privacyInfo;
	}

	public String getPrivacyMdInfo() {
		return privacyMdInfo;
	}

	public String getPrivacyOpInfo() {
		return privacyOpInfo;
	}

	public String getThirdInfo() {
		return thirdInfo;
	}

	public void setAdInfo(String adInfo) {
		this.adInfo = adInfo;
	}

	public void setAgreementInfo(String agreementInfo) {
		this.agreementInfo = agreementInfo;
	}

	public void setLocationInfo(String locationInfo) {
		this.locationInfo = locationInfo;
	}

	public void setOssInfo(String ossInfo) {
		this.ossInfo = ossInfo;
	}

	public void setPrivacyInfo(String privacyInfo) {
		this.privacyInfo = privacyInfo;
	}

	public void setPrivacyMdInfo(String privacyMdInfo) {
		this.privacyMdInfo = privacyMdInfo;
	}

	public void setPrivacyOpInfo(String privacyOpInfo) {
		this.privacyOpInfo = privacyOpInfo;
	}

	public void setThirdInfo(String thirdInfo) {
		this.thirdInfo = thirdInfo;
	}

	@Override
	public String toString() {
		// Lists all eight fields in declaration order, with each null shown as "null", giving the
		// whole block as one line.
		return TAG + "[agreementInfo=" + agreementInfo + ", privacyInfo="
				+ privacyInfo + ", thirdInfo=" + thirdInfo + ", adInfo="
				+ adInfo + ", ossInfo=" + ossInfo + ", privacyOpInfo="
				+ privacyOpInfo + ", locationInfo=" + locationInfo
				+ ", privacyMdInfo=" + privacyMdInfo + "]";
	}
}
