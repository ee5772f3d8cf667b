/*
 * A Gson-mapped holder for notice totals: the overall count, the new count, the time of the last
 * notice as a raw string and the last notice id. Every member is a plain accessor, with no checks
 * or derived values.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSNotice {
	@SerializedName("notice-cnt")
	private int noticeCnt;
	
	/**
	 * The key mixes an underscore and a hyphen (new_notice-cnt), and the JSON must match it
	 * exactly or the field stays 0.
	 */
	@SerializedName("new_notice-cnt")
	private int newNoticeCnt;
	
	/**
	 * Kept as the unparsed string from the JSON; it is null when the key is absent.
	 */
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

	public int getNoticeCnt() {
		return noticeCnt;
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

	public void setNoticeCnt(int noticeCnt) {
		this.noticeCnt = noticeCnt;
	}

	@Override
	public String toString() {
		return "JSNotice [noticeCnt=" + noticeCnt + ", newNoticeCnt="
				+ newNoticeCnt + ", lastNoticeTime=" + lastNoticeTime
				+ ", lastNoticeId=" + lastNoticeId + "]";
	}
	
	
}
