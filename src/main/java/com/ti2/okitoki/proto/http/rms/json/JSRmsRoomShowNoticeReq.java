package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

/**
 * Asks for a channel's notices: content_type "room/notice" (RMS.CTYPE_ROOM_NOTICE).
 */
public class JSRmsRoomShowNoticeReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    public JSRmsRoomShowNoticeReq() {
    }

    public JSRmsRoomShowNoticeReq(long sid) {
        this.contentType = "room/notice";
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
        return "JSRmsRoomShowNoticeReq [" + "contentType=" + contentType + ", sid=" + sid + "]";
    }
}
