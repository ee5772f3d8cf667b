/*
 * Pairs an iuid with a phone number under the JSON keys "iuid" and "phone-number", and is the
 * element type of JSScsProfileListElement's list.
 */
package com.ti2.okitoki.proto.http.scs.json;

import com.google.gson.annotations.SerializedName;

public class JSScsProfileList {

	@SerializedName("iuid")
	public Long iuid;

	@SerializedName("phone-number")
	public String phoneNo;

	/**
	 * The primitive long argument is boxed into the Long field, so this constructor never leaves
	 * iuid null.
	 */
	public JSScsProfileList(long iuid, String phNumber) {
		this.iuid = iuid;
		this.phoneNo = phNumber;
	}

	public Long getIuid() {
		return iuid;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setIuid(Long iuid) {
		this.iuid = iuid;
	}

	public void setPhoneNo(String phNum) {
		this.phoneNo = phNum;
	}

	@Override
	public String toString() {
		return "JSProfileList [iuid=" + iuid + ", phoneNo=" + phoneNo + "]";
	}

}
