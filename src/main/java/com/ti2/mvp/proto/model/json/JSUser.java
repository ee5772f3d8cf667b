package com.ti2.mvp.proto.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as the servers send it ("from", "member", "members"): iuid, name and mdn. Serializable
 * because MemberObject, which extends it, travels in intents.
 */
public class JSUser implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("iuid")
	public long iuid;

	@Expose
	@SerializedName("name")
	public String name;

	@Expose
	@SerializedName("mdn")
	public String mdn;

	public JSUser() {
	}

	public JSUser(long iuid, String name, String mdn) {
		this.iuid = iuid;
		this.name = name;
		this.mdn = mdn;
	}

	public long getIuid() {
		return iuid;
	}

	public void setIuid(long iuid) {
		this.iuid = iuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMdn() {
		return mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	@Override
	public String toString() {
		return "JSUser [iuid=" + iuid + ", name=" + name + ", mdn=" + mdn + "]";
	}
}
