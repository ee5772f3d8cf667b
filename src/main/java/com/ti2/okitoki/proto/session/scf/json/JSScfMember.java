/*
 * Member entry bound from JSON by Gson, covering identity (iuid, name, mdn), state (status, floor,
 * beep_id) and a per-member result code and description. Every field is boxed, so absent keys
 * leave nulls rather than zeros. The two convenience constructors fill only the identity fields.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

public class JSScfMember {
	@SerializedName("iuid")
	public Long iuid;
	@SerializedName("name")
	public String name;
	@SerializedName("mdn")
	public String mdn;
	@SerializedName("status")
	public String status;
	/**
	 * Boxed Integer, so a member without "floor" reads as null.
	 */
	@SerializedName("floor")
	public Integer floor;
	/**
	 * Unlike the numeric beep id in JSScfDataRcv, beep_id is held as a String here.
	 */
	@SerializedName("beep_id")
	public String beepid;
	@SerializedName("result_code")
	public Integer resultCode;
	@SerializedName("result_desc")
	public String resultDesc;

	/**
	 * The no-argument constructor leaves every field null; Gson can also build instances through
	 * it.
	 */
	public JSScfMember() {
	}

	/**
	 * The long argument is autoboxed into the Long field; name, status and the other fields stay
	 * null.
	 */
	public JSScfMember(long iuid, String mdn) {
		this.iuid = iuid;
		this.mdn = mdn;
	}

	public JSScfMember(long iuid, String name, String mdn) {
		this.iuid = iuid;
		this.name = name;
		this.mdn = mdn;
	}

	public String getBeepid() {
		return beepid;
	}

	public Integer getFloor() {
		return floor;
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

	public Integer getResultCode() {
		return resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public String getStatus() {
		return status;
	}

	public void setBeepid(String beepid) {
		this.beepid = beepid;
	}

	public void setFloor(Integer floor) {
		this.floor = floor;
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

	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Lists all eight fields in brackets; strings are printed without quotes.
		return "JSFcsMember [iuid=" + iuid + ", name=" + name + ", mdn="
				+ mdn + ", status=" + status + ", floor=" + floor + ", beepid="
				+ beepid + ", resultCode=" + resultCode + ", resultDesc="
				+ resultDesc + "]";
	}

}
