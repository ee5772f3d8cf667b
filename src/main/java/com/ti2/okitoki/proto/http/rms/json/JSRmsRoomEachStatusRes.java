/*
 * Holds one room's status fields (speaker, mute, location and alarm, keyed by sid) as a
 * Gson-mapped object that also implements the request interface, so json2String can turn it into a
 * body and json2URL can give its address. No constructor sets any field, so contentType and every
 * flag stay null until a setter or deserialization fills them.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomEachStatusRes implements ProtoDefine.IBaseReq{
	
	@SerializedName("content_type") 
	public String contentType;
	
	@SerializedName("sid") 
	public Long sid;

	@SerializedName("speaker") 
	public Integer speaker;

	@SerializedName("mute") 
	public Integer mute;

	@SerializedName("location") 
	public Integer location;

	@SerializedName("alarm") 
	public Integer alarm;

	
	public Integer getAlarm() {
		return alarm;
	}
	public String getContentType() {
		return contentType;
	}
	public Integer getLocation() {
		return location;
	}
	public Integer getMute() {
		return mute;
	}
	public Long getSid() {
		return sid;
	}
	public Integer getSpeaker() {
		return speaker;
	}
	public void setAlarm(Integer alarm) {
		this.alarm = alarm;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public void setLocation(Integer location) {
		this.location = location;
	}
	public void setMute(Integer mute) {
		this.mute = mute;
	}
	public void setSid(Long sid) {
		this.sid = sid;
	}
	public void setSpeaker(Integer speaker) {
		this.speaker = speaker;
	}
	
	@Override
	public String toString() {
		return "JSRmsRoomEachStatusRes [contentType=" + contentType + ", sid=" + sid
				+ ", speaker=" + speaker + ", mute=" + mute + ", location=" + location + ", alarm=" + alarm + "]";
	}

	
	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}
	
	/**
	 * Builds a fresh buffer on each call and returns the fixed path "/httpenabler/TRM/1.0/",
	 * unlike the room edit and join requests, which use the PRM 2.0 path.
	 */
	@Override
	public String json2URL() {
		StringBuffer sb = new StringBuffer();
		sb.append("/httpenabler/TRM/1.0/");
		return sb.toString();		
	}
}
