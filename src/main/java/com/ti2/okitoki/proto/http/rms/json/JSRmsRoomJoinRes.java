/*
 * Holds the reply to a join request: the caller and callee numbers, the joined room's details as a
 * JSRmsRoomDetailValue, the content type, and the destination IP and port, all read through plain
 * getters and setters.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

public class JSRmsRoomJoinRes {

	@SerializedName("caller_call_no")
	public String callerNo;
	
	@SerializedName("callee_call_no")
	public String calleeNo;
	
	@SerializedName("room")
	public JSRmsRoomDetailValue room;
	
	@SerializedName("content_type")
	public String contentType;
	
	@SerializedName("dst_ip")
	public String dstIp; 
	
	/**
	 * Integer rather than int, so a reply without dst_port leaves it null, and unboxing it without
	 * a check would throw.
	 */
	@SerializedName("dst_port")
	public Integer dstPort;

	public String getCalleeNo() {
		return calleeNo;
	}
	public String getCallerNo() {
		return callerNo;
	}
	public String getContentType() {
		return contentType;
	}
	public String getDstIp() {
		return dstIp;
	}
	public Integer getDstPort() {
		return dstPort;
	}
	public JSRmsRoomDetailValue getRoom() {
		return room;
	}
	public void setCalleeNo(String calleeNo) {
		this.calleeNo = calleeNo;
	}
	public void setCallerNo(String callerNo) {
		this.callerNo = callerNo;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public void setDstIp(String dstIp) {
		this.dstIp = dstIp;
	}
	public void setDstPort(Integer dstPort) {
		this.dstPort = dstPort;
	}
	public void setRoom(JSRmsRoomDetailValue room) {
		this.room = room;
	}

		
}
