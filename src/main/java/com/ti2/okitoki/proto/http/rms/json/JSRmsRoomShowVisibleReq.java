package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

/**
 * Shows or hides a channel. The caller passes the content_type: "room/show/visible" or
 * "room/show/invisible".
 */
public class JSRmsRoomShowVisibleReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    public JSRmsRoomShowVisibleReq() {
    }

    public JSRmsRoomShowVisibleReq(String contentType, long sid) {
        this.contentType = contentType;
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
        return "JSRmsRoomShowVisibleReq [" + "contentType=" + contentType + ", sid=" + sid + "]";
    }
}
