package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

/**
 * Shows one channel by sid or by number: content_type "room/show-one"
 * (RMS.CTYPE_ROOM_SHOW_ONE_CHANNEL). Either key may be null and is then left out.
 */
public class JSRmsRoomShowOneReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    @SerializedName("room_no")
    public String roomNo;

    public JSRmsRoomShowOneReq() {
    }

    public JSRmsRoomShowOneReq(Long sid, String roomNo) {
        this.contentType = "room/show-one";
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
        return "JSRmsRoomShowOneReq [" + "contentType=" + contentType + ", sid=" + sid + ", roomNo=" + roomNo + "]";
    }
}
