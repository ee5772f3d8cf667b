/*
 * Builds the request for the recorded locations tied to one sid. The one-argument constructor sets
 * content_type to "room/location/show" and stores the sid. json2String serializes the object
 * through JSUtil, and json2URL returns a fixed path. The no-argument constructor leaves both
 * fields null.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsLocationShowReq implements ProtoDefine.IBaseReq {

	@SerializedName("content_type")
	public String contentType;
	/**
	 * A Long wrapper, so a request built without the one-argument constructor carries null here
	 * until setSid is called.
	 */
	@SerializedName("sid")
	public Long sid;

	public JSRmsLocationShowReq() {
	}

	public JSRmsLocationShowReq(Long sid) {
		this.contentType = "room/location/show";
		this.sid = sid;
	}

	public String getContentType() {
		return contentType;
	}

	public Long getSid() {
		return sid;
	}

	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}

	@Override
	public String json2URL() {
		StringBuffer sb = new StringBuffer();
		// The sid is not put in the path, so it travels only in the serialized body.
		sb.append("/httpenabler/PRM/2.0/");

		return sb.toString();
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	@Override
	public String toString() {
		return "JSRmsLocationShowReq [contentType=" + contentType + ", sid=" + sid + "]";
	}

}
