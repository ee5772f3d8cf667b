package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;
import java.util.List;

/**
 * Invites members into a running call or channel (ChannelManager.callInvite, used by MVPCall.invite).
 * content_type "room/control/invite" (RMS.CTYPE_CONTROL_INVITE); the member list uses the singular
 * key "member" like the open request, and invite_time is the client time in milliseconds.
 */
public class JSRmsCallInviteReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    @SerializedName("member")
    public List<JSRmsMember> members;

    @SerializedName("invite_time")
    public Long inviteTime;

    public JSRmsCallInviteReq() {
    }

    public JSRmsCallInviteReq(long sid, List<JSRmsMember> members, long inviteTime) {
        this.contentType = "room/control/invite";
        this.sid = sid;
        this.members = members;
        this.inviteTime = inviteTime;
    }

    public String getContentType() {
        return contentType;
    }

    public Long getSid() {
        return sid;
    }

    public List<JSRmsMember> getMembers() {
        return members;
    }

    public Long getInviteTime() {
        return inviteTime;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setMembers(List<JSRmsMember> members) {
        this.members = members;
    }

    public void setInviteTime(Long inviteTime) {
        this.inviteTime = inviteTime;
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
        return "JSRmsCallInviteReq [" + "contentType=" + contentType + ", sid=" + sid + ", members=" + members + ", inviteTime=" + inviteTime + "]";
    }
}
