/*
 * Request body for "/scs/join" that combines a JSUserDevice, a JSProfileValue and an optional list
 * of JSTerms, serialized by JSUtil under "user-device", "profile" and "terms". The list starts
 * null and is created only on the first addTerms call, so a join built without terms keeps
 * termsList null.
 */
package com.ti2.okitoki.proto.http.scs.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.JSProfileValue;
import com.ti2.okitoki.proto.JSTerms;
import com.ti2.okitoki.proto.JSUserDevice;
import com.ti2.okitoki.proto.ProtoDefine;

import java.util.ArrayList;
import java.util.List;

public class JSScsJoin implements ProtoDefine.IBaseReq {
	@SerializedName("user-device")
	public JSUserDevice userDevice;
	@SerializedName("profile")
	public JSProfileValue profile;
	@SerializedName("terms")
	public List<JSTerms> termsList;

	public JSScsJoin() {
	}

	public JSScsJoin(JSUserDevice userDevice, JSProfileValue profile) {
		this.userDevice = userDevice;
		this.profile = profile;
		this.termsList = null;
	}

	/**
	 * Creates the list on first use. There is no duplicate check, so adding the same JSTerms twice
	 * stores it twice.
	 */
	public void addTerms(JSTerms terms) {
		if (termsList == null)
			termsList = new ArrayList<JSTerms>();
		termsList.add(terms);
	}

	public JSProfileValue getProfile() {
		return profile;
	}

	/**
	 * Returns the stored list itself, which is null until addTerms or setTermsList supplies one.
	 */
	public List<JSTerms> getTermsList() {
		return termsList;
	}

	public JSUserDevice getUserDevice() {
		return userDevice;
	}

	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}

	@Override
	public String json2URL() {
		return new StringBuffer().append("/scs/join").toString();
	}

	public void setProfile(JSProfileValue profile) {
		this.profile = profile;
	}

	public void setTermsList(List<JSTerms> termsList) {
		this.termsList = termsList;
	}

	public void setUserDevice(JSUserDevice userDevice) {
		this.userDevice = userDevice;
	}

	@Override
	public String toString() {
		return "JSScsJoin [userDevice=" + userDevice + ", profile=" + profile + ", termsList=" + termsList + "]";
	}

}
