/*
 * Builds the "room/join/status" request that asks about one member's state in a room, named by sid
 * and the from member; json2String passes the object to JSUtil, and json2URL returns the fixed
 * "/httpenabler/PRM/2.0/" path.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomJoinStatusReq implements ProtoDefine.IBaseReq{
	
	@SerializedName("content_type")
	public String contentType;
	
	@SerializedName("sid")
	public Long sid;

	@SerializedName("from")
	public JSRmsMember from;
	
	/**
	 * Leaves contentType, sid and from null until they are set.
	 */
	public JSRmsRoomJoinStatusReq(){};
	/**
	 * Stores sid and from as given; neither is checked for null.
	 */
	public JSRmsRoomJoinStatusReq(Long sid, JSRmsMember from) {
		this.contentType = "room/join/status";
		this.sid = sid;
		this.from = from;
	}
	
	public String getContentType() {
		return contentType;
	}
	public JSRmsMember getFrom() {
		return from;
	}
	public Long getSid() {
		return sid;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public void setFrom(JSRmsMember from) {
		this.from = from;
	}
	public void setSid(Long sid) {
		this.sid = sid;
	}
	
	@Override
	public String toString() {
		return "JSRmsRoomJoinStatusReq [contentType=" + contentType + ", sid="
				+ sid + ", from=" + from + "]";
	}
	
	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}
	
	@Override
	public String json2URL() {
		StringBuffer sb = new StringBuffer();
		sb.append("/httpenabler/PRM/2.0/");
		return sb.toString();		
	}
}
