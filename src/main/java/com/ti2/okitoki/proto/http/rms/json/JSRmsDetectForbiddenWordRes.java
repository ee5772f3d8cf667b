/*
 * Holds the response to a forbidden-word detection request: content_type plus detect_result, a
 * list of JSRmsDetectValue entries, one result object each.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSRmsDetectForbiddenWordRes {

	@SerializedName("content_type")
	public String contentType;
	/**
	 * Has no initializer, so the list is null, not empty, until Gson or setDetectResult fills it.
	 */
	@SerializedName("detect_result")
	public ArrayList<JSRmsDetectValue> detectResult;

	public String getContentType() {
		return contentType;
	}

	public ArrayList<JSRmsDetectValue> getDetectResult() {
		return detectResult;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDetectResult(ArrayList<JSRmsDetectValue> detectResult) {
		this.detectResult = detectResult;
	}

}
