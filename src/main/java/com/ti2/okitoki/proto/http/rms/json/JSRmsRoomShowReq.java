package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

/**
 * Shows a channel with its members: content_type "room/show" (RMS.CTYPE_ROOM_SHOW).
 * The reply is JSRmsRoomShowRes.
 */
public class JSRmsRoomShowReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    @SerializedName("room_no")
    public String roomNo;

    public JSRmsRoomShowReq() {
    }

    public JSRmsRoomShowReq(long sid, String roomNo) {
        this.contentType = "room/show";
        this.sid = sid;
        this.roomNo = roomNo;
    }

    public String getContentType() {
        return contentType;
    }

    public Long getSid() {
        return sid;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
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

    @Override
    public String toString() {
        return "JSRmsRoomShowReq [" + "contentType=" + contentType + ", sid=" + sid + ", roomNo=" + roomNo + "]";
    }
}
