/*
 * Aggregates the authentication reply. Gson fills the scalar keys directly and hands each nested
 * key to its own type, so one parse builds the whole tree of profile, notice, help, server,
 * update, device and URL objects. Fields are public and also reachable through getters and
 * setters. Nothing is validated, and any key absent from the JSON leaves its field null, or 0 for
 * subsType.
 */
package com.ti2.okitoki.proto.http.bss.json.common;

import com.google.gson.annotations.SerializedName;
import com.ti2.okitoki.proto.http.bss.json.login.JSBssLoginInfo;

import java.util.List;

public class JSAuthInfo {
	private String TAG = JSAuthInfo.class.getSimpleName();
	@SerializedName("auth-key")
	public String authKey;
	@SerializedName("phone-no")
	public String phoneNo;
	@SerializedName("subs-type")
	public int subsType;
	@SerializedName("ptoken")
	public String ptoken;
	@SerializedName("profile")
	public JSProfile profile;
	@SerializedName("notice")
	public JSNotice notice;
	/**
	 * Typed by a class from the login package, so the JSON shape of this block is defined there.
	 */
	@SerializedName("login-info")
	public JSBssLoginInfo loginInfo;
	@SerializedName("help")
	public JSHelp help;
	/**
	 * Each array element becomes a JSServerInfo; an absent key gives null rather than an empty
	 * list, so code reading it has to check before iterating.
	 */
	@SerializedName("servers")
	public List<JSServerInfo> serverList;
	/**
	 * Holds one JSEventNotice object, not a list, so the JSON value under "event-notice" has to be
	 * an object.
	 */
	@SerializedName("event-notice")
	public JSEventNotice eventNoticeList;
	@SerializedName("app-update")
	public JSAppUpdate appUpdate;
	/**
	 * Parsed from a JSON array, one JSBtInfo per element.
	 */
	@SerializedName("bt-info")
	public List<JSBtInfo> btInfo;
	@SerializedName("url-info")
	public JSUrlInfo urlInfo;

	public String getAuthKey() {
		return authKey;
	}

	public JSAppUpdate getAppUpdate() {
		return appUpdate;
	}

	public List<JSBtInfo> getBtInfo() {
		return btInfo;
	}

	public JSUrlInfo getUrlInfo() {
		return urlInfo;
	}

	public JSEventNotice getEventNoticeList() {
		return eventNoticeList;
	}

	public JSHelp getHelp() {
		return help;
	}

	public JSBssLoginInfo getLoginInfo() {
		return loginInfo;
	}

	public JSNotice getNotice() {
		return notice;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public JSProfile getProfile() {
		return profile;
	}

	public String getPtoken() {
		return ptoken;
	}

	public List<JSServerInfo> getServerList() {
		return serverList;
	}

	public int getSubsType() {
		return subsType;
	}

	public void setAppUpdate(JSAppUpdate appUpdate) {
		this.appUpdate = appUpdate;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void setBtInfo(List<JSBtInfo> btInfo) {
		this.btInfo = btInfo;
	}

	public void setEventNoticeList(JSEventNotice eventNoticeList) {
		this.eventNoticeList = eventNoticeList;
	}

	public void setHelp(JSHelp help) {
		this.help = help;
	}

	public void setLoginInfo(JSBssLoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public void setNotice(JSNotice notice) {
		this.notice = notice;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setProfile(JSProfile profile) {
		this.profile = profile;
	}

	public void setPtoken(String ptoken) {
		this.ptoken = ptoken;
	}

	public void setServerList(List<JSServerInfo> serverList) {
		this.serverList = serverList;
	}

	public void setSubsType(int subsType) {
		this.subsType = subsType;
	}

	public void setUrlInfo(JSUrlInfo urlInfo) {
		this.urlInfo = urlInfo;
	}

	@Override
	public String toString() {
		// Nested objects are printed through their own toString; loginInfo and btInfo are left out
		// of the text.
		return TAG + "[authKey=" + authKey + ", phoneNo=" + phoneNo
				+ ", subsType=" + subsType + ", ptoken=" + ptoken
				+ ", serverList=" + serverList + ", profile=" + profile
				+ ", notice=" + notice + ", help=" + help + ", eventNoticeList="
				+ eventNoticeList + ", appUpdate=" + appUpdate + ", urlInfo="
				+ urlInfo + "]";
	}

}
