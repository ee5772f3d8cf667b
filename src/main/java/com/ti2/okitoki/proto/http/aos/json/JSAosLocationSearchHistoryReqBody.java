/*
 * Gson-mapped body of the search-history query, turned into JSON by JSUtil.json2String in
 * JSAosLocationSearchHistoryReq. Each field's @SerializedName gives its snake_case JSON key.
 */
package com.ti2.okitoki.proto.http.aos.json;

import com.google.gson.annotations.SerializedName;

public class JSAosLocationSearchHistoryReqBody {

	final public static String TAG = "com.ti2.okitoki.proto.http.aos.json.JSAosLocationSearchHistoryReqBody";

	/**
	 * Fields use boxed types, so a value that is never set stays null instead of defaulting to 0.
	 * The date and measure fields are plain strings, and no format is checked here.
	 */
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

	@Override
	public String toString() {
		// Starts with the fully qualified TAG, then lists the six fields separated by " , ".
		return TAG + " [contentType=" + contentType +
				" , " +
				" target=" + target +
				" , " +
				" startDate=" + startDate +
				" , " +
				" endDate=" + endDate +
				" , " +
				" lastMeasure=" + lastMeasure +
				" , " +
				" searchCnt=" + searchCnt +
				"]";
	}
}
