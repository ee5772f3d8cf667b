/*
 * One location point in a location-show response: the member's iuid, the coordinates read from the
 * keys "lat" and "loc", and the value of the "time" key. All four fields are primitives, so a key
 * missing from the JSON leaves its field at 0 or 0.0.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

public class JSRmsLocationVaule {
	@SerializedName("iuid")
	public long iuid;
	@SerializedName("lat")
	public double latitude;
	@SerializedName("loc")
	public double longitude;
	/**
	 * The JSON key "time" is stored under the name collectTime, as a plain long with no
	 * conversion.
	 */
	@SerializedName("time")
	public long collectTime;

	public long getCollectTime() {
		return collectTime;
	}

	public long getIuid() {
		return iuid;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}

	public void setIuid(long iuid) {
		this.iuid = iuid;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "JSRmsLocationVaule [iuid=" + iuid + ", latitude=" + latitude + ", longitude=" + longitude + ", collectTime=" + collectTime + "]";
	}

}
