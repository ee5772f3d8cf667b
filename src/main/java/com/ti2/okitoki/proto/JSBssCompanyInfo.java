/*
 * Gson-mapped company info holding one boxed integer bound to the "powerptt-sid" key.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSBssCompanyInfo {
	/**
	 * Boxed, so it stays null when the key is absent.
	 */
	@SerializedName("powerptt-sid")
	public Integer powerPttSid;

	public Integer getPowerPttSid() {
		return powerPttSid;
	}

	public void setPowerPttSid(Integer powerPttSid) {
		this.powerPttSid = powerPttSid;
	}

	@Override
	public String toString() {
		return "JSBssCompanyInfo{" +
				"powerPttSid=" + powerPttSid +
				'}';
	}
}
