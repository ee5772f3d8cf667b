/*
 * Builds the hot-channel request, which has no parameters besides content_type. Both the
 * no-argument constructor and Gson deserialization through it set content_type to
 * "room/show-hot-channel", so a new instance can be serialized with json2String and sent to the
 * fixed path from json2URL without further setup.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsHotChannelReq implements ProtoDefine.IBaseReq {

	@SerializedName("content_type")
	public String contentType;

	public JSRmsHotChannelReq() {
		// The only constructor, so every instance made through it starts with this content type,
		// and only setContentType can change it.
		this.contentType = "room/show-hot-channel";
	}

	public String getContentType() {
		return contentType;
	}

	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}

	@Override
	public String json2URL() {
		// The URL is built from a constant alone, so it is identical for every instance.
		StringBuffer sb = new StringBuffer();
		sb.append("/httpenabler/PRM/2.0/");

		return sb.toString();
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public String toString() {
		return "JSRmsChannelScanReq [contentType=" + contentType + "]";
	}

}
