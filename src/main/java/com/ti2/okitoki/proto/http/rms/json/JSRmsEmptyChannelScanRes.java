/*
 * Holds the response to an empty-channel scan: content_type plus channel_list, the matching
 * channels as JSRmsRoomScanValue entries.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSRmsEmptyChannelScanRes {

	@SerializedName("content_type")
	public String contentType;
	/**
	 * Typed as the List interface and never initialized, so it is null until filled.
	 */
	@SerializedName("channel_list")
	public List<JSRmsRoomScanValue> channelList;

	public List<JSRmsRoomScanValue> getChannelList() {
		return channelList;
	}

	public String getContentType() {
		return contentType;
	}

	public void setChannelList(List<JSRmsRoomScanValue> channelList) {
		this.channelList = channelList;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
