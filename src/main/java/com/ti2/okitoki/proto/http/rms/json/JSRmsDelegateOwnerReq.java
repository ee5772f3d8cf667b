package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

/**
 * Hands channel ownership to another member: content_type "room/edit/owner"
 * (RMS.CTYPE_ROOM_DELEGATE_OWNER). Its reply, JSRmsDelegateOwnerRes, echoes sid and iuid.
 */
public class JSRmsDelegateOwnerReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    @SerializedName("iuid")
    public Long iuid;

    public JSRmsDelegateOwnerReq() {
    }

    public JSRmsDelegateOwnerReq(Long sid, Long iuid) {
        this.contentType = "room/edit/owner";
        this.sid = sid;
        this.iuid = iuid;
    }

    public String getContentType() {
        return contentType;
    }

    public Long getSid() {
        return sid;
    }

    public Long getIuid() {
        return iuid;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setIuid(Long iuid) {
        this.iuid = iuid;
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
        return "JSRmsDelegateOwnerReq [" + "contentType=" + contentType + ", sid=" + sid + ", iuid=" + iuid + "]";
    }
}
