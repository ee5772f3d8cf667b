/*
 * Builds the room force-invite request, which carries only the content type "room/force/invite"
 * and the room's sid; json2String passes it to JSUtil, and json2URL names the fixed
 * "/httpenabler/PRM/2.0/" path.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomForceInviteReq implements ProtoDefine.IBaseReq{

	/**
	 * Simple class name, used as the prefix of the toString output.
	 */
	public static final String TAG = JSRmsRoomForceInviteReq.class.getSimpleName();
	
	@SerializedName("content_type")
	public String contentType;
	
	@SerializedName("sid")
	public Long sid;

	/**
	 * Leaves contentType and sid null until they are set.
	 */
	public JSRmsRoomForceInviteReq(){};

	public JSRmsRoomForceInviteReq(Long sid){
		this.contentType = "room/force/invite";
		this.sid = sid;
	}
	
	public String getContentType() {
		return contentType;
	}
	public Long getSid() {
		return sid;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public void setSid(Long sid) {
		this.sid = sid;
	}
	
	@Override
	public String toString() {
		return TAG + " [contentType=" + contentType + ", sid=" + sid + "]";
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
