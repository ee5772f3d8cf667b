/*
 * Holds help counters and a link read by Gson: three fields with getters, setters and a one-line
 * toString.
 */
package com.ti2.okitoki.proto.http.bss.json.common;

import com.google.gson.annotations.SerializedName;

public class JSHelp {
	private String TAG = JSHelp.class.getSimpleName();
	@SerializedName("new-help-cnt")
	private int helpCnt;
	/**
	 * The JSON key is "info", not a name resembling the field, so only this annotation ties the
	 * value to the reply.
	 */
	@SerializedName("info")
	private String helpUrl;
	@SerializedName("last-hid")
	private int lastHelpId;

	public int getHelpCnt() {
		return helpCnt;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public int getLastHelpId() {
		return lastHelpId;
	}

	public void setHelpCnt(int helpCnt) {
		this.helpCnt = helpCnt;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public void setLastHelpId(int lastHelpId) {
		this.lastHelpId = lastHelpId;
	}

	@Override
	public String toString() {
		return TAG + "[helpCnt=" + helpCnt + ", helpUrl=" + helpUrl
				+ ", lastHelpId=" + lastHelpId + "]";
	}

}
