/*
 * Gson-mapped reply that holds a content type and a list of JSRmsRoomSTTListValue entries read
 * from the "stt_list" key.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSRmsRoomSTTListRes {
    @SerializedName(value = "content_type")
    public String contentType;

    /**
     * Null when the reply has no "stt_list" key, so callers must check before iterating.
     */
    @SerializedName(value = "stt_list")
    public List<JSRmsRoomSTTListValue> stt_list;

	public String getContentType() {
		return contentType;
	}

	public List<JSRmsRoomSTTListValue> getStt_list() {
		return stt_list;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setStt_list(List<JSRmsRoomSTTListValue> stt_list) {
		this.stt_list = stt_list;
	}

	@Override
	public String toString() {
		return "JSRmsRoomRecordListRes [contentType=" + contentType + ", stt_list="
				+ stt_list + "]";
	}
}
