/*
 * Receives the reply to a force-invite request: the room sid, the content type and a JSRmsResult,
 * all mapped by Gson keys, with no serialization or URL methods of its own.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

public class JSRmsRoomForceInviteRes {
	
	public static final String TAG = JSRmsRoomForceInviteRes.class.getSimpleName();
	
	/**
	 * Primitive long, so it reads 0 rather than null when never set.
	 */
	@SerializedName("sid")
	public long sid;
	
	@SerializedName("content_type")
	public String contentType;

	@SerializedName("result")
	public JSRmsResult result; 
	
	public String getContentType() {
		return contentType;
	}
	public JSRmsResult getResult() {
		return result;
	}
	public long getSid() {
		return sid;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public void setResult(JSRmsResult result) {
		this.result = result;
	}
	public void setSid(long sid) {
		this.sid = sid;
	}
	@Override
	public String toString() {
		return TAG + "[sid=" + sid +  ", contentType=" + contentType + ", result=" + result + "]";
	}
}
