/*
 * One location sample as it travels in JSON, used both in the store request's locations list and
 * in the search-history response. Gson fills it through the no-argument constructor, while code
 * that builds points itself can use the three-argument form (position and time only) or the full
 * seven-argument form. All numeric fields are boxed, so any value that is not given stays null.
 */
package com.ti2.okitoki.proto.http.aos.json;

import com.google.gson.annotations.SerializedName;

public class JSAosLocations {

	final public static String TAG = "com.ti2.okitoki.proto.http.aos.json.JSAosLocations";

	@SerializedName("longitude")
	public Double longitude;

	@SerializedName("latitude")
	public Double latitude;

	@SerializedName("measure_time")
	public String measureTime;

	@SerializedName("speed")
	public Float speed;

	/**
	 * The Java name is bearing, but the JSON key is "direction". Renaming either side changes what
	 * the server sees or how Gson reads it.
	 */
	@SerializedName("direction")
	public Float bearing;

	@SerializedName("accuracy")
	public Float accuracy;

	@SerializedName("distance")
	public Float distance;

	/**
	 * Gson needs this no-argument constructor to create instances before it fills the fields.
	 */
	public JSAosLocations() {
	}

	/**
	 * Leaves speed, bearing, accuracy and distance null; longitude comes before latitude in the
	 * argument list.
	 */
	public JSAosLocations(Double longitude, Double latitude, String measureTime) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.measureTime = measureTime;
	}

	/**
	 * Arguments follow the field order, with longitude first and latitude second, so swapping them
	 * swaps the coordinates without any compile error.
	 */
	public JSAosLocations(Double longitude,
	                      Double latitude,
	                      String measureTime,
	                      Float speed,
	                      Float bearing,
	                      Float accuracy,
	                      Float distance) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.measureTime = measureTime;
		this.speed = speed;
		this.bearing = bearing;
		this.accuracy = accuracy;
		this.distance = distance;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(String measureTime) {
		this.measureTime = measureTime;
	}

	public Float getSpeed() {
		return speed;
	}

	public void setSpeed(Float speed) {
		this.speed = speed;
	}

	public Float getBearing() {
		return bearing;
	}

	public void setBearing(Float bearing) {
		this.bearing = bearing;
	}

	public Float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Float accuracy) {
		this.accuracy = accuracy;
	}

	public Float getDistance() {
		return distance;
	}

	public void setDistance(Float distance) {
		this.distance = distance;
	}

	@Override
	public String toString() {
		// Prints distance before accuracy, which is not the order in which the fields are
		// declared.
		return "JSAosLocations{" +
				"longitude=" + longitude +
				", latitude=" + latitude +
				", measureTime='" + measureTime + '\'' +
				", speed=" + speed +
				", bearing=" + bearing +
				", distance=" + distance +
				", accuracy=" + accuracy +
				'}';
	}
}
