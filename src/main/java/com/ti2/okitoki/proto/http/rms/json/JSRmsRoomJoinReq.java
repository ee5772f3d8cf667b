/*
 * Describes a request to join a room, tagged "room/join/trying", that pairs the sender and an
 * optional password with the caller's source IP, port and codec. The constructor fills every
 * field; json2String passes the object to JSUtil, and json2URL returns the fixed
 * "/httpenabler/PRM/2.0/" path.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomJoinReq implements ProtoDefine.IBaseReq{
	
	@SerializedName("content_type")
	public String contentType;
	
	@SerializedName("sid")
	public Long sid;
	
	@SerializedName("from")
	public JSRmsMember from;
	
	@SerializedName("telecom_code")
	public String telecomCode;
	
	/**
	 * Sent under the key password; nothing here sets a password_required flag, unlike the edit
	 * request.
	 */
	@SerializedName("password")
	public String passwd; 
	
	/**
	 * Source address, sent with src_port and codec; JSRmsRoomJoinRes carries the matching dst_ip
	 * and dst_port fields.
	 */
	@SerializedName("src_ip")
	public String srcIp; 
	
	@SerializedName("src_port")
	public Integer srcPort;
	
	@SerializedName("codec")
	public String codec;
	
	/**
	 * The no-argument form leaves every field null, contentType included.
	 */
	public JSRmsRoomJoinReq(){};
	
	/**
	 * Stores each argument as given without checking it; the super() call only runs Object's
	 * constructor.
	 */
	public JSRmsRoomJoinReq(Long sid, JSRmsMember from,
			String telecomCode, String passwd, String srcIp, Integer srcPort, String codec) {
		super();
		this.contentType = "room/join/trying";
		this.sid = sid;
		this.from = from;
		this.telecomCode = telecomCode;
		this.passwd = passwd;
		this.srcIp = srcIp;
		this.srcPort = srcPort;
		this.codec = codec;
	}

	public String getCodec() {
		return codec;
	}

	public String getContentType() {
		return contentType;
	}

	public JSRmsMember getFrom() {
		return from;
	}

	public String getPasswd() {
		return passwd;
	}

	public Long getSid() {
		return sid;
	}

	public String getSrcIp() {
		return srcIp;
	}

	public Integer getSrcPort() {
		return srcPort;
	}

	public String getTelecomCode() {
		return telecomCode;
	}

	public void setCodec(String codec) {
		this.codec = codec;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setFrom(JSRmsMember from) {
		this.from = from;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	
	public void setSid(Long sid) {
		this.sid = sid;
	}

	public void setSrcIp(String srcIp) {
		this.srcIp = srcIp;
	}

	public void setSrcPort(Integer srcPort) {
		this.srcPort = srcPort;
	}

	public void setTelecomCode(String telecomCode) {
		this.telecomCode = telecomCode;
	}

	@Override
	public String toString() {
		return "JSRmsRoomJoinReq [contentType=" + contentType + ", sid=" + sid
				+ ", from=" + from + ", telecomCode=" + telecomCode
				+ ", passwd=" + passwd + ", srcIp=" + srcIp + ", srcPort="
				+ srcPort + ", codec=" + codec + "]";
	}
	
	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}
	
	/**
	 * Returns the same path on every call, whatever the sid.
	 */
	@Override
	public String json2URL() {
		StringBuffer sb = new StringBuffer();
		sb.append("/httpenabler/PRM/2.0/");
		return sb.toString();		
	}
}
