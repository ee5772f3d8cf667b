/*
 * A Serializable member entry carrying mdn and iuid, plus result_code and result_desc for the
 * outcome reported for that member. iuid is a primitive long and becomes 0 when absent, while the
 * result fields are wrappers that stay null. The two-argument constructor fills only mdn and iuid.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JSRmsMemberValue implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after recompiling,
	 * as long as the field types stay compatible.
	 */
	private static final long serialVersionUID = 43L;

	@SerializedName("mdn")
	public String mdn;

	@SerializedName("iuid")
	public long iuid;

	/**
	 * An Integer wrapper, so getResultCode returns null when no code was sent, and unboxing that
	 * throws.
	 */
	@SerializedName("result_code")
	public Integer resultCode;


	@SerializedName("result_desc")
	public String resultDesc;

	public JSRmsMemberValue() {
	}

	public long getIuid() {
		return iuid;
	}

	public String getMdn() {
		return mdn;
	}

	public Integer getResultCode() {
		return resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setIuid(long iuid) {
		this.iuid = iuid;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	@Override
	public String toString() {
		return "JSFcsMember [mdn=" + mdn + ", iuid=" + iuid + ", resultCode=" + resultCode + ", resultDesc=" + resultDesc + "]";
	}



	/**
	 * Leaves resultCode and resultDesc null, so an entry built here has no result until the
	 * setters or a parsed response provide one.
	 */
	public JSRmsMemberValue(String mdn, long iuid) {
		this.mdn = mdn;
		this.iuid = iuid;
	}
}
