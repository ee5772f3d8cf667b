/*
 * Carries a room edit request: the constructor stamps contentType as "room/edit", copies the room
 * settings and the sender, and derives passwdSet from whether a password was given. json2String
 * hands the whole object to JSUtil for the body, and json2URL supplies the "/httpenabler/PRM/2.0/"
 * path. The setters each change one field and never rederive anything, so passwdSet only tracks
 * passwd as it was at construction.
 */
package com.ti2.okitoki.proto.http.rms.json;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomEditReq implements ProtoDefine.IBaseReq{
	@SerializedName("content_type")
	public String contentType;
	
	@SerializedName("sid")
	public Long sid;
	
	@SerializedName("text")
	public String text;
	
	@SerializedName("from")
	public JSRmsMember from;
	
	@SerializedName("member_limit")
	public Integer memberLimit;
	
	@SerializedName("expose")
	public Integer expose;
	
	@SerializedName("password")
	public String passwd; 
	
	@SerializedName("password_required")
	public Integer passwdSet;
	
	@SerializedName("notice")
	public String notice; 
	
	@SerializedName("speakable_time")
	public Integer speakableTime; 
	
	@SerializedName("description")
	public String description;
	
	@SerializedName("tags")
	public String tags;

	@SerializedName("thumbnail_url")
	public String thumbUrl; // Room Thumbnail's URL 
	
	@SerializedName("image_url")
	public String imageUrl;
	
	@SerializedName("resource_id")
	public String resourceId;

	
	/**
	 * Leaves every field null, contentType included, so an instance built this way has no content
	 * type until setContentType is called.
	 */
	public JSRmsRoomEditReq(){};
	
	/**
	 * Builds a ready-to-send edit request and stores each argument as given, so a null Integer or
	 * Long argument stays null rather than becoming zero.
	 */
	public JSRmsRoomEditReq(Long sid, JSRmsMember from,
			String text, Integer memberLimit, Integer expose, String passwd,
			String notice, Integer speakableTime, String description, String tags, String thumbUrl,
			String imageUrl, String resourceId) {
		this.contentType = "room/edit";
		this.sid = sid;
		this.from = from;
		this.text = text;
		this.memberLimit = memberLimit;
		this.expose = expose;
		this.passwd = passwd;
		
		// flag whether a password is set for the room
		if(TextUtils.isEmpty(passwd) == false)
		{
			this.passwdSet = 1;
		}
		else
		{
			this.passwdSet = 0;
		}
		this.notice = notice;
		this.speakableTime = speakableTime;
		this.description = description;
		this.tags = tags;
		this.thumbUrl = thumbUrl;
		this.imageUrl = imageUrl;
		this.resourceId = resourceId;
	}
		
	public String getContentType() {
		return contentType;
	}

	public String getDescription() {
		return description;
	}

	public Integer getExpose() {
		return expose;
	}

	public JSRmsMember getFrom() {
		return from;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Integer getMemberLimit() {
		return memberLimit;
	}

	public String getNotice() {
		return notice;
	}

	public String getPasswd() {
		return passwd;
	}

	public Integer getPasswdSet() {
		return passwdSet;
	}

	public String getResourceId() {
		return resourceId;
	}

	public Long getSid() {
		return sid;
	}

	public Integer getSpeakableTime() {
		return speakableTime;
	}

	public String getTags() {
		return tags;
	}

	public String getText() {
		return text;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExpose(Integer expose) {
		this.expose = expose;
	}

	public void setFrom(JSRmsMember from) {
		this.from = from;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setMemberLimit(Integer memberLimit) {
		this.memberLimit = memberLimit;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * Only replaces passwd, and passwdSet keeps its earlier value, so clearing the password here
	 * still leaves password_required at 1 unless setPasswdSet is also called.
	 */
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setPasswdSet(Integer passwdSet) {
		this.passwdSet = passwdSet;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public void setSpeakableTime(Integer speakableTime) {
		this.speakableTime = speakableTime;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	@Override
	public String toString() {
		return "JSRmsRoomEditReq{" +
				"contentType='" + contentType + '\'' +
				", sid=" + sid +
				", text='" + text + '\'' +
				", from=" + from +
				", memberLimit=" + memberLimit +
				", expose=" + expose +
				", passwd='" + passwd + '\'' +
				", passwdSet=" + passwdSet +
				", notice='" + notice + '\'' +
				", speakableTime=" + speakableTime +
				", description='" + description + '\'' +
				", tags='" + tags + '\'' +
				", thumbUrl='" + thumbUrl + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", resourceId='" + resourceId + '\'' +
				'}';
	}
	
	/**
	 * Delegates to JSUtil.json2String with this object; the SerializedName keys, such as
	 * member_limit and password_required, are the JSON names.
	 */
	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}
	
	/**
	 * Creates a new buffer on each call and returns the same fixed path every time, with no sid or
	 * other field in it.
	 */
	@Override
	public String json2URL() {
		StringBuffer sb = new StringBuffer();
		sb.append("/httpenabler/PRM/2.0/");
		return sb.toString();		
	}
	
	
}
