/*
 * Holds a JSON response body whose content_type, sid and iuid keys are bound to public fields by
 * Gson @SerializedName annotations. The getters and setters read and write those fields directly.
 * Both ids are Long wrappers, so they stay null when a key is missing, and toString then prints
 * "null".
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

public class JSRmsDelegateOwnerRes {

	@SerializedName("content_type")
	public String contentType;
	@SerializedName("sid")
	public Long sid;
	@SerializedName("iuid")
	public Long iuid;

	public String getContentType() {
		return contentType;
	}

	public Long getIuid() {
		return iuid;
	}

	public Long getSid() {
		return sid;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setIuid(Long iuid) {
		this.iuid = iuid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	@Override
	public String toString() {
		return "JSRmsDelegateOwnerRes [contentType=" + contentType + ", sid=" + sid + ", iuid=" + iuid + "]";
	}

}
