/*
 * Holds the response to a location-show request: content_type plus the list read from the JSON key
 * "pois", each entry a JSRmsLocationVaule.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSRmsLocationShowRes {

	@SerializedName("content_type")
	public String contentType;
	/**
	 * The Java name differs from the JSON key, so renaming the field is safe but changing the
	 * annotation breaks parsing.
	 */
	@SerializedName("pois")
	public List<JSRmsLocationVaule> poiList;

	public String getContentType() {
		return contentType;
	}

	public List<JSRmsLocationVaule> getPoiList() {
		return poiList;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setPoiList(List<JSRmsLocationVaule> poiList) {
		this.poiList = poiList;
	}

	@Override
	public String toString() {
		// List.toString calls each entry's toString, so every point's iuid, coordinates and time
		// appear in the output, or "null" when no list came back.
		return "JSRmsLocationShowRes [contentType=" + contentType + ", poiList=" + poiList + "]";
	}
}
