/*
 * A Gson-mapped holder for a help summary, with a count, a link string read from the info key and
 * the last help id, each exposed through a plain getter and setter.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSHelp {
	/**
	 * Both int fields are 0 when their keys are absent, which is indistinguishable from an
	 * explicit 0.
	 */
	@SerializedName("new-help-cnt")
	private int helpCnt;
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
		return "JSHelp [helpCnt=" + helpCnt + ", helpUrl=" + helpUrl
				+ ", lastHelpId=" + lastHelpId + "]";
	}
	
	
}
