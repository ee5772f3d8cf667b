/*
 * Gson-mapped reply to the file-list request: the total count, the row range the server returned,
 * and the page of JSRmsRoomRecordListValue entries.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSRmsRoomRecordListRes {
    @SerializedName(value = "content_type")
    public String contentType;

    /**
     * The counts are primitive ints, so a reply missing one of these keys leaves 0, which cannot
     * be told apart from a real 0.
     */
    @SerializedName(value = "total_count")
    public int totalCount;
    
    @SerializedName(value = "start_row")
    public int startRow;

    @SerializedName(value = "end_row")
    public int endRow;
    
    /**
     * Null when the reply has no "file_list" key, so callers must check before iterating.
     */
    @SerializedName(value = "file_list")
    public List<JSRmsRoomRecordListValue> recordList;

	public String getContentType() {
		return contentType;
	}

	public int getEndRow() {
		return endRow;
	}

	public List<JSRmsRoomRecordListValue> getRecordList() {
		return recordList;
	}

	public int getStartRow() {
		return startRow;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	public void setRecordList(List<JSRmsRoomRecordListValue> recordList) {
		this.recordList = recordList;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public String toString() {
		return "JSRmsRoomRecordListRes [contentType=" + contentType + ", totalCount="
				+ totalCount + ", startRow=" + startRow + ", endRow=" + endRow + ", recordList="
				+ recordList + "]";
	}
}
