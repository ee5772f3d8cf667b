/*
 * Gson model pairing a uri with a bundle, stored under the "conversion-result" key of the upload
 * request and response models.
 */
package com.ti2.okitoki.proto.http.cs.json;

import com.google.gson.annotations.SerializedName;

public class JSCsConversionResult 
{
	@SerializedName("uri")
	private String uri;
	@SerializedName("bundle")
	private JSCsBundle bundle;

	/**
	 * The empty constructor lets Gson create the object before filling its fields.
	 */
	public JSCsConversionResult() {}

	public JSCsConversionResult(String uri, JSCsBundle bundle) {
		this.uri = uri;
		this.bundle = bundle;
	}

	public JSCsBundle getBundle() {
		return bundle;
	}
	public String getUri() {
		return uri;
	}
	public void setBundle(JSCsBundle bundle) {
		this.bundle = bundle;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	@Override
	public String toString() {
		return "JSCsConversionResult [uri=" + uri
				+ ", bundle=" + bundle + "]";
	}
}
