/*
 * Builds the request that reports a position for one sid. The three-argument constructor sets
 * content_type to "room/location/update" and stores the sid, latitude and longitude. json2String
 * serializes the object through JSUtil, and json2URL returns a fixed path. Its numeric fields are
 * primitives, so the no-argument constructor leaves them at 0 and 0.0, not null, while
 * content_type stays null.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsLocationUpdateReq implements ProtoDefine.IBaseReq {
	@SerializedName("content_type")
	public String contentType;
	@SerializedName("sid")
	public long sid;
	@SerializedName("lat")
	public double latitude;
	/**
	 * Longitude is bound to the JSON key "loc", the same key JSRmsLocationVaule reads.
	 */
	@SerializedName("loc")
	public double longitude;

	public JSRmsLocationUpdateReq() {
	}

	/**
	 * Takes latitude before longitude, so swapped arguments would still compile and send the
	 * coordinates reversed.
	 */
	public JSRmsLocationUpdateReq(long sid, double latitude, double longitude) {
		this.sid = sid;
		this.contentType = "room/location/update";
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getContentType() {
		return contentType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public long getSid() {
		return sid;
	}

	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}

	@Override
	public String json2URL() {
		StringBuffer sb = new StringBuffer();
		// Neither the sid nor the coordinates go into the path.
		sb.append("/httpenabler/PRM/2.0/");

		return sb.toString();
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	@Override
	public String toString() {
		// Prints longitude before latitude, the reverse of the constructor's argument order, which
		// matters when reading logs.
		return "JSRmsLocationUpdateReq [contentType=" + contentType + ", sid=" + sid + ", longitude=" + longitude + ", latitude=" + latitude + "]";
	}
}
