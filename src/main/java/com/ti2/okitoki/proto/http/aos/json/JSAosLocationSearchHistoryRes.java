/*
 * Gson-mapped search-history response. It holds the same six keys as the request body plus a
 * locations array, whose entries are read into JSAosLocations objects.
 */
package com.ti2.okitoki.proto.http.aos.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSAosLocationSearchHistoryRes {
	/**
	 * Unlike TAG in the other classes, this one is a private instance field holding the simple
	 * class name. Because it is neither static nor transient, Gson treats it as an ordinary field
	 * when reading or writing this object.
	 */
	private String TAG = JSAosLocationSearchHistoryRes.class.getSimpleName();

	@SerializedName("content_type")
	public String contentType;

	@SerializedName("target")
	public Long target;

	@SerializedName("start_date")
	public String startDate;

	@SerializedName("end_date")
	public String endDate;

	@SerializedName("last_measure")
	public String lastMeasure;

	@SerializedName("search_cnt")
	public Integer searchCnt;

	/**
	 * Gson leaves this null when the JSON has no "locations" key, so callers must check for null
	 * before they iterate.
	 */
	@SerializedName("locations")
	public List<JSAosLocations> locations;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Long getTarget() {
		return target;
	}

	public void setTarget(Long target) {
		this.target = target;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getLastMeasure() {
		return lastMeasure;
	}

	public void setLastMeasure(String lastMeasure) {
		this.lastMeasure = lastMeasure;
	}

	public Integer getSearchCnt() {
		return searchCnt;
	}

	public void setSearchCnt(Integer searchCnt) {
		this.searchCnt = searchCnt;
	}

	public List<JSAosLocations> getLocations() {
		return locations;
	}

	public void setLocations(List<JSAosLocations> locations) {
		this.locations = locations;
	}

	@Override
	public String toString() {
		// The list is printed through List.toString, which calls JSAosLocations.toString on each
		// entry.
		return TAG + " [contentType=" + contentType +
				" , " +
				"target=" + target +
				" , " +
				"startDate=" + startDate +
				" , " +
				"endDate=" + endDate +
				" , " +
				"lastMeasure=" + lastMeasure +
				" , " +
				"searchCnt=" + searchCnt +
				" , " +
				"locations=" + locations +
				"]";
	}
}
