/*
 * Gson-mapped authentication-info response combining credentials, server list, profile, notices,
 * help, app update, Bluetooth and URL info, login and company data, and config. Every field is
 * public and also has a getter and setter, so callers may use either. Nested values are other
 * JSON-mapped types that Gson fills recursively. Absent object fields stay null, and the lone int
 * stays 0.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;
import com.ti2.okitoki.proto.http.bss.json.login.JSBssLoginInfo;
import com.ti2.okitoki.proto.http.mcs.json.JSMCSBtInfo;
import com.ti2.okitoki.proto.session.scf.JSNoticeInfo;

import java.util.List;

public class JSAuthInfoRes {
	@SerializedName("phone-no")
	public String phoneNo;

	@SerializedName("auth-key")
	public String authKey;

	@SerializedName("bss-id")
	public String bssId;

	@SerializedName("cp-code")
	public String cpCode;

	/**
	 * Primitive int, so a missing "subs-type" reads as 0.
	 */
	@SerializedName("subs-type")
	public int subsType;

	@SerializedName("ptoken")
	public String ptoken;

	@SerializedName("servers")
	public List<JSServerInfo> serverList;

	@SerializedName("profile")
	public JSProfileValue profile;

	@SerializedName("notice-info")
	public JSNoticeInfo noticeInfo;

	@SerializedName("help")
	public JSHelp help;

	/**
	 * The capitalised field name has no effect on parsing, because the annotation binds it to
	 * "app-update".
	 */
	@SerializedName("app-update")
	public JSAppUpdate AppUpdate;

	@SerializedName("bt-info")
	public List<JSMCSBtInfo> btInfo;

	@SerializedName("url-info")
	public JSUrlInfo urlInfo;

	@SerializedName("login-info")
	public JSBssLoginInfo loginInfo;

	@SerializedName("bss-emp-info")
	public JSBssEmpInfo bssEmpInfo;

	@SerializedName("config-info")
	public JSConfigInfo configInfo;

	@SerializedName("event-popup")
	public JSEventPopup eventPopup;

	@SerializedName("bss-company-info")
	public JSBssCompanyInfo bssCompanyInfo;

	@SerializedName("event-notice")
	public JSEventNotice eventNotice;
	
	/**
	 * Boxed so a missing "ch-auth" stays null; callers must check for null before unboxing.
	 */
	@SerializedName("ch-auth")
	public Integer channelAuth;
	
	/**
	 * Bound to the plain "reason" key despite its field name, and stays null when the key is
	 * absent.
	 */
	@SerializedName("reason")
	public Integer reason405;

	public JSAppUpdate getAppUpdate() {
		return AppUpdate;
	}

	public String getAuthKey() {
		return authKey;
	}

	public JSBssCompanyInfo getBssCompanyInfo() {
		return bssCompanyInfo;
	}

	public JSBssEmpInfo getBssEmpInfo() {
		return bssEmpInfo;
	}

	public String getBssId() {
		return bssId;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public List<JSMCSBtInfo> getBtInfo() {
		return btInfo;
	}

	public Integer getChannelAuth() {
		return channelAuth;
	}

	public JSConfigInfo getConfigInfo() {
		return this.configInfo;
	}

	public String getCpCode() {
		return this.cpCode;
	}

	public JSEventNotice getEventNotice() {
		return eventNotice;
	}

	public JSEventPopup getEventPopup() {
		return eventPopup;
	}

	public JSHelp getHelp() {
		return help;
	}

	public JSBssLoginInfo getLoginInfo() {
		return loginInfo;
	}

	public JSNoticeInfo getNoticeInfo() {
		return noticeInfo;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public JSProfileValue getProfile() {
		return profile;
	}

	public String getPtoken() {
		return ptoken;
	}

	public Integer getReason405() {
		return reason405;
	}

	/**
	 * Same list reference as the field; null when "servers" was not in the JSON.
	 */
	public List<JSServerInfo> getServerList() {
		return serverList;
	}

	public int getSubsType() {
		return subsType;
	}

	public JSUrlInfo getUrlInfo() {
		return urlInfo;
	}

	public void setAppUpdate(JSAppUpdate appUpdate) {
		this.AppUpdate = appUpdate;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void setBssCompanyInfo(JSBssCompanyInfo bssCompanyInfo) {
		this.bssCompanyInfo = bssCompanyInfo;
	}

	public void setBssEmpInfo(JSBssEmpInfo bssEmpInfo) {
		this.bssEmpInfo = bssEmpInfo;
	}

	public void setBssId(String bssId) {
		this.bssId = bssId;
	}

	public void setBtInfo(List<JSMCSBtInfo> btInfo) {
		this.btInfo = btInfo;
	}

	/**
	 * Accepts null, which clears the value back to the absent state.
	 */
	public void setChannelAuth(Integer channelAuth) {
		this.channelAuth = channelAuth;
	}

	public void setConfigInfo(JSConfigInfo configInfo) {
		this.configInfo = configInfo;
	}

	public void setCpCode(String cpCode) {
		this.cpCode = cpCode;
	}

	public void setEventNotice(JSEventNotice eventNotice) {
		this.eventNotice = eventNotice;
	}

	public void setEventPopup(JSEventPopup eventPopup) {
		this.eventPopup = eventPopup;
	}

	public void setHelp(JSHelp help) {
		this.help = help;
	}

	public void setLoginInfo(JSBssLoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public void setNoticeInfo(JSNoticeInfo noticeInfo) {
		this.noticeInfo = noticeInfo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setProfile(JSProfileValue profile) {
		this.profile = profile;
	}

	public void setPtoken(String ptoken) {
		this.ptoken = ptoken;
	}

	/**
	 * Passing null makes getReason405 report the key as absent.
	 */
	public void setReason405(Integer reason405) {
		this.reason405 = reason405;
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
		// Prints every field, and nested objects and lists through their own toString.
		return "JSAuthInfoRes{" +
				"phoneNo='" + phoneNo + '\'' +
				", authKey='" + authKey + '\'' +
				", bssId='" + bssId + '\'' +
				", cpCode='" + cpCode + '\'' +
				", subsType=" + subsType +
				", ptoken='" + ptoken + '\'' +
				", serverList=" + serverList +
				", profile=" + profile +
				", noticeInfo=" + noticeInfo +
				", help=" + help +
				", AppUpdate=" + AppUpdate +
				", btInfo=" + btInfo +
				", urlInfo=" + urlInfo +
				", loginInfo=" + loginInfo +
				", bssEmpInfo=" + bssEmpInfo +
				", configInfo=" + configInfo +
				", eventPopup=" + eventPopup +
				", bssCompanyInfo=" + bssCompanyInfo +
				", eventNotice=" + eventNotice +
				", channelAuth=" + channelAuth +
				", reason405=" + reason405 +
				'}';
	}



}
