/*
 * Gson-mapped JSON body for opening a room over the PRM HTTP enabler. The full constructor fills
 * every field, fixes content_type to "room/open", ratType to 1 and cellId to 10000000, and sets
 * password_required only when a non-empty password is given. A sender using the IBaseReq interface
 * takes the endpoint path from json2URL and the body from json2String, which hands the object to
 * JSUtil. The no-arg constructor leaves every field null, including content_type, so a caller
 * using it must fill the fields through the setters.
 */
package com.ti2.okitoki.proto.http.rms.json;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

import java.util.List;

/**
 * Implements IBaseReq so one object supplies both the request path and the serialized body.
 */
public class JSRmsRoomOpenReq implements ProtoDefine.IBaseReq {

    /**
     * Leaves every field null, contentType included, unlike the full constructor at the end of the
     * class.
     */
    public JSRmsRoomOpenReq() {}

    ////////////////////////////////////////////////////////////////////////////////
    // toString

    public String toString() {
        // Lists every field; from and members are rendered through their own toString, and the
        // list's toString calls each element's toString in turn.
        return "JSRmsRoomOpenReq{" +
                "contentType='" + contentType + '\'' +
                ", from=" + from +
                ", members=" + members +
                ", roomNo='" + roomNo + '\'' +
                ", text='" + text + '\'' +
                ", method='" + method + '\'' +
                ", ratType=" + ratType +
                ", cellId=" + cellId +
                ", memberLimit=" + memberLimit +
                ", roomType=" + roomType +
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
                ", parentSid=" + parentSid +
                '}';
    }

    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public String json2URL() {
        // The path is the same fixed string that the other request classes here also return, so
        // only the body's content_type tells this request apart from them.
        StringBuffer sb = new StringBuffer();
        sb.append("/httpenabler/PRM/2.0/");
        return sb.toString();
    }

    @Override
    public String json2String() {
        // The JSON keys come from the @SerializedName annotations rather than the Java field
        // names; for example, passwd goes out as "password" and passwdSet as "password_required".
        return JSUtil.json2String(this);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // json fields

    @SerializedName(value = "content_type")
    public String contentType;

    /**
     * Nested JSON object for the sending member.
     */
    @SerializedName(value = "from")
    public JSRmsMember from;

    /**
     * The full constructor always sets this to 1, whatever its arguments.
     */
    @SerializedName(value = "rat_type")
    public Integer ratType;

    /**
     * The full constructor always sets this to 10000000, whatever its arguments.
     */
    @SerializedName(value = "cell_id")
    public Integer cellId;

    @SerializedName(value = "method")
    public String method;

    @SerializedName(value = "member_limit")
    public Integer memberLimit;

    /**
     * The explicit null initializers here match Java's default, so these fields stay null until a
     * setter or the full constructor assigns them.
     */
    @SerializedName(value = "room_type")
    public Integer roomType = null;

    @SerializedName(value = "expose")
    public Integer expose = null;

    @SerializedName(value = "password")
    public String passwd = null;

    /**
     * Becomes 1 only through the full constructor with a non-empty passwd, or through
     * setPasswdSet; otherwise it stays null rather than 0.
     */
    @SerializedName(value = "password_required")
    public Integer passwdSet = null;

    @SerializedName(value = "notice")
    public String notice;

    @SerializedName(value = "speakable_time")
    public Integer speakableTime = null;

    @SerializedName(value = "description")
    public String description;

    @SerializedName(value = "tags")
    public String tags;

    @SerializedName(value = "thumbnail_url")
    public String thumbUrl;

    @SerializedName(value = "image_url")
    public String imageUrl;

    @SerializedName(value = "resource_id")
    public String resourceId;

    @SerializedName(value = "parent_sid")
    public Long parentSid;

    @SerializedName(value = "text")
    public String text;

    @SerializedName(value = "room_no")
    public String roomNo;

    /**
     * The JSON key is the singular "member", while the open response reads its list from
     * "members".
     */
    @SerializedName(value = "member")
    public List<JSRmsMember> members;

    ////////////////////////////////////////////////////////////////////////////////

    public Integer getCellId() {
        return cellId;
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

    public List<JSRmsMember> getMembers() {
        return members;
    }

    public String getMethod() {
        return method;
    }

    public String getNotice() {
        return notice;
    }

    public Long getParentSid() {
        return parentSid;
    }

    public String getPasswd() {
        return passwd;
    }

    public Integer getPasswdSet() {
        return passwdSet;
    }

    public Integer getRatType() {
        return ratType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public Integer getRoomType() {
        return roomType;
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

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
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

    public void setMembers(List<JSRmsMember> members) {
        this.members = members;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setParentSid(Long parentSid) {
        this.parentSid = parentSid;
    }

    /**
     * Does not update passwdSet, so a caller setting a password through the setter must also call
     * setPasswdSet to get password_required into the body.
     */
    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPasswdSet(Integer passwdSet) {
        this.passwdSet = passwdSet;
    }

    public void setRatType(Integer ratType) {
        this.ratType = ratType;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setRoomType(Integer roomType) {
        this.roomType = roomType;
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

    ///////////////////////////////////////////////////////////////////////////////

    public JSRmsRoomOpenReq(JSRmsMember from, List<JSRmsMember> members,
          String roomNo,
          String text,
          String method,
          Integer memberLimit,
          Integer roomType,
          Integer expose,
          String passwd,
          String notice,
          Integer speakableTime,
          String description,
          String tags,
          String thumbUrl,
          String imageUrl,
          String resourceId,
          Long parentSid
    ) {
        // Fixed here, not taken as an argument, so every request built this way is a room/open
        // request.
        this.contentType = "room/open";
        this.from = from;
        // The caller's list is kept by reference, so changes made to it before serialization
        // appear in the body.
        this.members = members;
        this.roomNo = roomNo;
        this.text = text;
        this.method = method;
        // Both values are constants, and they are set even though neither is a constructor
        // parameter.
        this.ratType = Integer.valueOf(1);
        this.cellId = Integer.valueOf(10000000);
        this.memberLimit = memberLimit;
        this.roomType = roomType;
        this.expose = expose;
        // The password is stored even when null or empty, but the check below treats null and ""
        // alike and leaves passwdSet null in both cases, so this constructor only ever yields 1 or
        // null for it.
        this.passwd = passwd;
        // flag the room as password protected only when a password is given
        if (!TextUtils.isEmpty(passwd))
            this.passwdSet = Integer.valueOf(1);
        this.notice = notice;
        this.speakableTime = speakableTime;
        this.description = description;
        this.tags = tags;
        this.thumbUrl = thumbUrl;
        this.imageUrl = imageUrl;
        this.resourceId = resourceId;
        this.parentSid = parentSid;
    }

}
