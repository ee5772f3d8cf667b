package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.model.json.JSUser;

/**
 * Reply to JSRmsRoomShowInviteReq: the invitation waiting for the local user
 * (read by NotiObject.set).
 */
public class JSRmsRoomShowInviteRes {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public long sid;

    @SerializedName("room_no")
    public String roomNo;

    @SerializedName("text")
    public String text;

    @SerializedName("from")
    public JSUser from;

    public JSRmsRoomShowInviteRes() {
    }

    public String getContentType() {
        return contentType;
    }

    public long getSid() {
        return sid;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getText() {
        return text;
    }

    public JSUser getFrom() {
        return from;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFrom(JSUser from) {
        this.from = from;
    }

    @Override
    public String toString() {
        return "JSRmsRoomShowInviteRes [" + "contentType=" + contentType + ", sid=" + sid + ", roomNo=" + roomNo + ", text=" + text + ", from=" + from + "]";
    }
}
