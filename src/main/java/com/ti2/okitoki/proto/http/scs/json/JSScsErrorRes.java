/*
 * Base for the response types here: Gson fills errState from the JSON "status" key and errCode
 * from "code", and subclasses add their fields to the same object. Absent keys leave both at 0.
 */
package com.ti2.okitoki.proto.http.scs.json;

import com.google.gson.annotations.SerializedName;

public class JSScsErrorRes {
	@SerializedName("status")
	public int errState;
	@SerializedName("code")
	public int errCode;

	public int getErrCode() {
		return errCode;
	}

	public int getErrState() {
		return errState;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public void setErrState(int errState) {
		this.errState = errState;
	}

	@Override
	public String toString() {
		return "JSScsErrorRes [errState=" + errState + ", errCode=" + errCode + "]";
	}

}
