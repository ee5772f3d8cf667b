/*
 * Builds the request body that asks for empty channels within a room-number range. The
 * three-argument constructor sets content_type to "scan/empty-channel-list" and stores the start
 * and end room numbers and the room type as given. json2String serializes the object through
 * JSUtil, and json2URL returns a fixed path that is the same for every instance. The no-argument
 * constructor leaves every field null, so its content_type must be set before sending.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsEmptyChannelScanReq implements ProtoDefine.IBaseReq {

	@SerializedName("content_type")
	public String contentType;
	/**
	 * Room numbers are kept as strings, so no numeric check or ordering of start against end is
	 * done here.
	 */
	@SerializedName("start_room_no")
	public String startRoomNo;
	@SerializedName("end_room_no")
	public String endRoomNo;
	/**
	 * An Integer wrapper, so it can be left null.
	 */
	@SerializedName("room_type")
	public Integer roomType;

	public JSRmsEmptyChannelScanReq() {
	}

	public JSRmsEmptyChannelScanReq(String startRoomNo, String endRoomNo, Integer roomType) {
		this.contentType = "scan/empty-channel-list";
		this.startRoomNo = startRoomNo;
		this.endRoomNo = endRoomNo;
		this.roomType = roomType;
	}

	public String getContentType() {
		return contentType;
	}
	public String getEndRoomNo() {
		return endRoomNo;
	}

	public Integer getRoomType() {
		return roomType;
	}

	public String getStartRoomNo() {
		return startRoomNo;
	}

	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}

	@Override
	public String json2URL() {
		// Appends only the constant path and ignores every field, so the URL never varies between
		// requests.
		StringBuffer sb = new StringBuffer();
		sb.append("/httpenabler/PRM/2.0/");

		return sb.toString();
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setEndRoomNo(String endRoomNo) {
		this.endRoomNo = endRoomNo;
	}

	public void setRoomType(Integer roomType) {
		this.roomType = roomType;
	}

	public void setStartRoomNo(String startRoomNo) {
		this.startRoomNo = startRoomNo;
	}

	@Override
	public String toString() {
		return "JSRmsEmptyChannelScanReq [contentType=" + contentType + ", startRoomNo=" + startRoomNo + ", endRoomNo=" + endRoomNo + ", roomType=" + roomType + "]";
	}
}
