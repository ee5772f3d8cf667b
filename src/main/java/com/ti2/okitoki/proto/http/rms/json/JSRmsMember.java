/*
 * A Serializable member entry holding mdn, iuid and name. mdn starts as the empty string, and the
 * three-argument constructor turns a null mdn into "", so a member built there never has a null
 * mdn. setMdn, however, stores whatever it is given, null included.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JSRmsMember implements Serializable {

	/**
	 * The "" initializer keeps getMdn from returning null for an instance built by the no-argument
	 * constructor.
	 */
	@SerializedName("mdn")
	public String mdn = "";

	@SerializedName("iuid")
	public Long iuid;

	@SerializedName("name")
	public String name;

	public JSRmsMember() {
	}

	public Long getIuid() {
		return iuid;
	}

	public String getMdn() {
		return mdn;
	}

	public String getName() {
		return name;
	}

	public void setIuid(Long iuid) {
		this.iuid = iuid;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "JSRmsMember [mdn=" + mdn + ", iuid=" + iuid + ", name=" + name + "]";
	}

	public JSRmsMember(String mdn, long iuid, String name) {
		// A null mdn is replaced by "" to keep the same non-null rule as the field initializer.
		this.mdn = mdn != null ? mdn : "";
		// The primitive long is autoboxed into the Long field, so this constructor never leaves
		// iuid null.
		this.iuid = iuid;
		this.name = name;
	}
}
