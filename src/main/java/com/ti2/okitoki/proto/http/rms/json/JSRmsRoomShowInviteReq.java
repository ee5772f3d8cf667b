package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.proto.ProtoDefine;

/**
 * Asks for the invitation waiting for the local user: content_type "room/show-invite"
 * (RMS.CTYPE_ROOM_SHOW_INVITE_BEFORE_JOIN).
 */
public class JSRmsRoomShowInviteReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("from")
    public JSUser from;

    public JSRmsRoomShowInviteReq() {
    }

    public JSRmsRoomShowInviteReq(JSUser from) {
        this.contentType = "room/show-invite";
        this.from = from;
    }

    public String getContentType() {
        return contentType;
    }

    public JSUser getFrom() {
        return from;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFrom(JSUser from) {
        this.from = from;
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
        return "JSRmsRoomShowInviteReq [" + "contentType=" + contentType + ", from=" + from + "]";
    }
}
