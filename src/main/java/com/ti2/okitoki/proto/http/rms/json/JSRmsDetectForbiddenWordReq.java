/*
 * Builds the request body for checking texts against forbidden words. It implements
 * ProtoDefine.IBaseReq: json2String serializes the whole object through JSUtil, and json2URL gives
 * the path to send it to. Only the two-argument constructor fills content_type with
 * "detect/forbidden-word", so an instance made with the no-argument constructor needs
 * setContentType before it is sent.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

import java.util.Arrays;

public class JSRmsDetectForbiddenWordReq implements ProtoDefine.IBaseReq {

	/**
	 * json2URL returns this path unchanged, so every forbidden-word request goes to the same path
	 * whatever its fields hold.
	 */
	static final String API_URI = "/httpenabler/PRM/2.0/";

	@SerializedName("content_type")
	public String contentType;
	@SerializedName("detect_type")
	public String detectType;
	@SerializedName("text")
	public String[] text;

	/**
	 * Leaves all three fields null, content_type included.
	 */
	public JSRmsDetectForbiddenWordReq() {
	}

	public JSRmsDetectForbiddenWordReq(String detectType, String[] text) {
		this.contentType = "detect/forbidden-word";
		this.detectType = detectType;
		this.text = text;
	}

	public String getContentType() {
		return contentType;
	}

	public String getDetectType() {
		return detectType;
	}

	public String[] getText() {
		// Returns the stored array itself, not a copy, so writing into it changes the request that
		// will be serialized.
		return text;
	}

	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}

	@Override
	public String json2URL() {
		// Nothing from the fields is appended, so the result is always exactly API_URI.
		StringBuffer sb = new StringBuffer();
		sb.append(API_URI);
		return sb.toString();
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDetectType(String detectType) {
		this.detectType = detectType;
	}

	public void setText(String[] text) {
		this.text = text;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the array elements instead of the array's identity, and prints
		// "null" when no text was set.
		return "JSRmsDetectForbiddenWordReq [contentType=" + contentType + ", detectType=" + detectType + ", text=" + Arrays.toString(text) + "]";
	}

}
