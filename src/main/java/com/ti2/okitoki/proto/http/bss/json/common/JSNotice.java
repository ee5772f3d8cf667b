/*
 * Holds the notice summary nested in the auth reply: a count, the last notice id and its time as
 * an unparsed string, all filled by Gson.
 */
package com.ti2.okitoki.proto.http.bss.json.common;

import com.google.gson.annotations.SerializedName;

public class JSNotice {
	private String TAG = JSNotice.class.getSimpleName();
	/**
	 * Gson matches this key character for character, including the underscore, so it must stay
	 * exactly as the server spells it.
	 */
	@SerializedName("new_notice-cnt")
	private int newNoticeCnt;
	@SerializedName("last-notice-time")
	private String lastNoticeTime;
	@SerializedName("last-nid")
	private int lastNoticeId;

	public int getLastNoticeId() {
		return lastNoticeId;
	}

	public String getLastNoticeTime() {
		return lastNoticeTime;
	}

	public int getNewNoticeCnt() {
		return newNoticeCnt;
	}

	public void setLastNoticeId(int lastNoticeId) {
		this.lastNoticeId = lastNoticeId;
	}

	public void setLastNoticeTime(String lastNoticeTime) {
		this.lastNoticeTime = lastNoticeTime;
	}

	public void setNewNoticeCnt(int newNoticeCnt) {
		this.newNoticeCnt = newNoticeCnt;
	}

	@Override
	public String toString() {
		return TAG + "[newNoticeCnt=" + newNoticeCnt + ", lastNoticeTime="
				+ lastNoticeTime + ", lastNoticeId=" + lastNoticeId + "]";
	}
}
