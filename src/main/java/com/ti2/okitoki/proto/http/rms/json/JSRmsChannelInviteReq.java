package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;
import java.util.List;

/**
 * Invites members into a channel: content_type "room/control/invite" (RMS.CTYPE_CONTROL_INVITE).
 */
public class JSRmsChannelInviteReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    @SerializedName("member")
    public List<JSRmsMemberValue> members;

    public JSRmsChannelInviteReq() {
    }

    public JSRmsChannelInviteReq(long sid, List<JSRmsMemberValue> members) {
        this.contentType = "room/control/invite";
        this.sid = sid;
        this.members = members;
    }

    public String getContentType() {
        return contentType;
    }

    public Long getSid() {
        return sid;
    }

    public List<JSRmsMemberValue> getMembers() {
        return members;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setMembers(List<JSRmsMemberValue> members) {
        this.members = members;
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
        return "JSRmsChannelInviteReq [" + "contentType=" + contentType + ", sid=" + sid + ", members=" + members + "]";
    }
}
