/*
 * Gson-mapped reply to the sync-list request, holding the content type and the same
 * JSRmsRoomRecordListValue entries as the paged reply but without counts or a row range.
 * recordList stays null when the reply has no "file_list" key.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSRmsRoomRecordSyncListRes {
    @SerializedName(value = "content_type")
    public String contentType;

    @SerializedName(value = "file_list")
    public List<JSRmsRoomRecordListValue> recordList;

	public String getContentType() {
		return contentType;
	}

	public List<JSRmsRoomRecordListValue> getRecordList() {
		return recordList;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setRecordList(List<JSRmsRoomRecordListValue> recordList) {
		this.recordList = recordList;
	}

	@Override
	public String toString() {
		return "JSRmsRoomRecordSyncListRes{" + "contentType='" + contentType + '\'' + ", recordList="
				+ recordList + '}';
	}
}
