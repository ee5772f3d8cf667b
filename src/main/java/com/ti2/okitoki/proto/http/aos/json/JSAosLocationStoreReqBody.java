/*
 * Gson-mapped body of the location-store request: a content type plus the list of points to
 * upload, serialized by JSAosLocationStoreReq.
 */
package com.ti2.okitoki.proto.http.aos.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSAosLocationStoreReqBody {

	final public static String TAG = "com.ti2.okitoki.proto.http.aos.json.JSAosLocationStoreReqBody";

	@SerializedName("content_type")
	public String contentType;

	/**
	 * The list is serialized as a JSON array of JSAosLocations objects; a null list stays null in
	 * the body object.
	 */
	@SerializedName("locations")
	public List<JSAosLocations> locations;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public List<JSAosLocations> getLocations() {
		return locations;
	}

	public void setLocations(List<JSAosLocations> locations) {
		this.locations = locations;
	}

	@Override
	public String toString() {
		// Quotes contentType and prints the list through each entry's toString.
		return "JSAosLocationStoreReqBody{" +
				"contentType='" + contentType + '\'' +
				", locations=" + locations +
				'}';
	}
}
