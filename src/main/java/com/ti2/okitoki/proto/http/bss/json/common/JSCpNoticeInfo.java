/*
 * Carries notice counters that Gson reads from camelCase keys, unlike the hyphenated keys of the
 * other classes here; fields are public and also have getters and setters.
 */
package com.ti2.okitoki.proto.http.bss.json.common;

import com.google.gson.annotations.SerializedName;

public class JSCpNoticeInfo {
	private String TAG = JSCpNoticeInfo.class.getSimpleName();
	@SerializedName("lastNoticeTime")
	public String lastNoticeTime;
	/**
	 * Both ints default to 0 when their key is absent, so 0 cannot be told apart from a missing
	 * value.
	 */
	@SerializedName("lastSid")
	public int lastSid;
	@SerializedName("newNoticeCnt")
	public int newNoticeCnt;

	public String getLastNoticeTime() {
		return lastNoticeTime;
	}

	public int getLastSid() {
		return lastSid;
	}

	public int getNewNoticeCnt() {
		return newNoticeCnt;
	}

	public void setLastNoticeTime(String lastNoticeTime) {
		this.lastNoticeTime = lastNoticeTime;
	}

	public void setLastSid(int lastSid) {
		this.lastSid = lastSid;
	}

	public void setNewNoticeCnt(int newNoticeCnt) {
		this.newNoticeCnt = newNoticeCnt;
	}

	@Override
	public String toString() {
		return TAG + " [lastNoticeTime=" + lastNoticeTime + ", lastSid="
				+ lastSid + ", newNoticeCnt=" + newNoticeCnt + "]";
	}

}
