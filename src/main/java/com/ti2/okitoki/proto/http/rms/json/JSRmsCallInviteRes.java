package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to JSRmsCallInviteReq; members carries the result per invited member.
 */
public class JSRmsCallInviteRes {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    @SerializedName("members")
    public List<JSRmsMemberValue> members;

    public JSRmsCallInviteRes() {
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
    public String toString() {
        return "JSRmsCallInviteRes [" + "contentType=" + contentType + ", sid=" + sid + ", members=" + members + "]";
    }
}
