/*
 * Gson-mapped authentication response holding the auth key, subscription and test flags, user
 * info, server, base-station and Bluetooth lists, and profile and its tag. It also carries notice,
 * help, event and app-update payloads, special numbers, network type, check results and several
 * URLs. All fields are public with matching getters and setters. Absent objects and strings stay
 * null, and absent ints stay 0.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;
import com.ti2.okitoki.proto.http.mcs.json.JSMCSBspInfo;
import com.ti2.okitoki.proto.http.mcs.json.JSMCSBtInfo;

import java.util.List;

public class JSAuthRes {
	@SerializedName("auth-key")
	public String authKey;

	@SerializedName("subs-type")
	public int subsType;

	/**
	 * Plain int, so both an explicit 0 and a missing "is-test" key read as 0.
	 */
	@SerializedName("is-test")
	public int isTest;

	/**
	 * Field names with capitals are bound by their annotations, so renaming a field does not
	 * change the JSON key.
	 */
	@SerializedName("user-info")
	public JSUserInfo UserInfo;

	@SerializedName("servers")
	public List<JSServerInfo> serverList;

	@SerializedName("bsp-info")
	public List<JSMCSBspInfo> BspInfo;

	@SerializedName("bt-info")
	public List<JSMCSBtInfo> btInfo;

	@SerializedName("profile")
	public JSProfileValue profile;

	@SerializedName("profile-tag")
	public String profileTag;

	@SerializedName("notice")
	public JSNotice Notice;

	@SerializedName("help")
	public JSHelp Help;

	@SerializedName("event-popup")
	public JSEventPopup EventPopup;

	@SerializedName("event-notice")
	public JSEventNotice EventNotice;

	@SerializedName("app-update")
	public JSAppUpdate AppUpdate;

	/**
	 * Bound to "special-no1", and SpecialNo2 to "special-no2".
	 */
	@SerializedName("special-no1")
	public String SpecialNo;

	@SerializedName("special-no2")
	public String SpecialNo2;

	@SerializedName("svc-net-type")
	public int SvcNetType;

	/**
	 * The field name differs from its key; this holds the "checksum-result" value, 0 when absent.
	 */
	@SerializedName("checksum-result")
	public int MD5Result;

	/**
	 * Holds "model-result", which also reads 0 when absent.
	 */
	@SerializedName("model-result")
	public int ModelResult;

	/**
	 * Spelled cuponUrl in code but read from "coupon-url".
	 */
	@SerializedName("coupon-url")
	public String cuponUrl;

	@SerializedName("url-info")
	public JSUrlInfo UrlInfo;
	
	@SerializedName("recom-url")
	public String recommendUrl;

	/**
	 * Kept as a raw string; no nested type parses it here.
	 */
	@SerializedName("three-part-info")
	public String ThreePartInfo;


	public JSAppUpdate getAppUpdate() {
		return AppUpdate;
	}

	public String getAuthKey() {
		return authKey;
	}

	/**
	 * Returns the list Gson built, not a copy.
	 */
	public List<JSMCSBspInfo> getBspInfo() {
		return BspInfo;
	}

	public List<JSMCSBtInfo> getBtInfo() {
		return btInfo;
	}

	public String getCuponUrl() {
		return cuponUrl;
	}

	public JSEventNotice getEventNotice() {
		return this.EventNotice;
	}

	public JSEventPopup getEventPopup() {
		return this.EventPopup;
	}

	public JSHelp getHelp() {
		return Help;
	}

	public int getIsTest() {
		return this.isTest;
	}

	/**
	 * Getter named after the field rather than the "checksum-result" key.
	 */
	public int getMD5Result() {
		return MD5Result;
	}

	public int getModelResult() {
		return ModelResult;
	}

	public JSNotice getNotice() {
		return Notice;
	}

	public JSProfileValue getProfile() {
		return profile;
	}

	public String getProfileTag() {
		return profileTag;
	}

	public String getRecommendUrl() {
		return recommendUrl;
	}

	/**
	 * Null when the response had no "servers" array; an empty array gives an empty list.
	 */
	public List<JSServerInfo> getServerList() {
		return this.serverList;
	}

	public String getSpecialNo() {
		return SpecialNo;
	}

	public String getSpecialNo2() {
		return SpecialNo2;
	}

	public int getSubsType() {
		return subsType;
	}

	public int getSvcNetType() {
		return SvcNetType;
	}

	public String getThreePartInfo() {
		return ThreePartInfo;
	}

	public JSUrlInfo getUrlInfo() {
		return UrlInfo;
	}

	public JSUserInfo getUserInfo() {
		return UserInfo;
	}

	public void setAppUpdate(JSAppUpdate appUpdate) {
		this.AppUpdate = appUpdate;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void setBspInfo(List<JSMCSBspInfo> bspInfo) {
		this.BspInfo = bspInfo;
	}

	public void setBtInfo(List<JSMCSBtInfo> btInfo) {
		this.btInfo = btInfo;
	}

	public void setCuponUrl(String cuponUrl) {
		this.cuponUrl = cuponUrl;
	}

	public void setEventNotice(JSEventNotice eventNotice) {
		this.EventNotice = eventNotice;
	}

	public void setEventPopup(JSEventPopup eventPopup) {
		this.EventPopup = eventPopup;
	}

	public void setHelp(JSHelp help) {
		this.Help = help;
	}

	public void setIsTest(int isTest) {
		this.isTest = isTest;
	}

	/**
	 * The parameter is named mD5Result, but it assigns the MD5Result field.
	 */
	public void setMD5Result(int mD5Result) {
		this.MD5Result = mD5Result;
	}

	public void setModelResult(int modelResult) {
		this.ModelResult = modelResult;
	}

	public void setNotice(JSNotice notice) {
		this.Notice = notice;
	}

	public void setProfile(JSProfileValue profile) {
		this.profile = profile;
	}

	public void setProfileTag(String profileTag) {
		this.profileTag = profileTag;
	}

	public void setRecommendUrl(String recommendUrl) {
		this.recommendUrl = recommendUrl;
	}

	public void setServerList(List<JSServerInfo> serverList) {
		this.serverList = serverList;
	}

	public void setSpecialNo(String specialNo) {
		this.SpecialNo = specialNo;
	}

	public void setSpecialNo2(String specialNo2) {
		this.SpecialNo2 = specialNo2;
	}

	public void setSubsType(int subsType) {
		this.subsType = subsType;
	}

	public void setSvcNetType(int svcNetType) {
		this.SvcNetType = svcNetType;
	}

	public void setThreePartInfo(String threePartInfo) {
		this.ThreePartInfo = threePartInfo;
	}

	public void setUrlInfo(JSUrlInfo urlInfo) {
		this.UrlInfo = urlInfo;
	}

	public void setUserInfo(JSUserInfo userInfo) {
		this.UserInfo = userInfo;
	}

	@Override
	public String toString() {
		// Lists all fields in declaration order, and nested values through their own toString.
		return "JSAuthRes{" +
				"authKey='" + authKey + '\'' +
				", subsType=" + subsType +
				", isTest=" + isTest +
				", UserInfo=" + UserInfo +
				", serverList=" + serverList +
				", BspInfo=" + BspInfo +
				", btInfo=" + btInfo +
				", profile=" + profile +
				", profileTag='" + profileTag + '\'' +
				", Notice=" + Notice +
				", Help=" + Help +
				", EventPopup=" + EventPopup +
				", EventNotice=" + EventNotice +
				", AppUpdate=" + AppUpdate +
				", SpecialNo='" + SpecialNo + '\'' +
				", SpecialNo2='" + SpecialNo2 + '\'' +
				", SvcNetType=" + SvcNetType +
				", MD5Result=" + MD5Result +
				", ModelResult=" + ModelResult +
				", cuponUrl='" + cuponUrl + '\'' +
				", UrlInfo=" + UrlInfo +
				", recommendUrl='" + recommendUrl + '\'' +
				", ThreePartInfo='" + ThreePartInfo + '\'' +
				'}';
	}
}
