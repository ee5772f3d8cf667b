/*
 * Holds one notice: its text and the create_time value. Both are kept as strings, with no parsing
 * or defaulting.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

public class JSRmsNotice {
	@SerializedName("notice")
	public String notice;

	@SerializedName("create_time")
	public String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public String getNotice() {
		return notice;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

}
