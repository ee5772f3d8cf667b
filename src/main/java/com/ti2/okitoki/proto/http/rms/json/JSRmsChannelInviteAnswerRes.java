package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to JSRmsChannelInviteAnswerReq.
 */
public class JSRmsChannelInviteAnswerRes {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    public JSRmsChannelInviteAnswerRes() {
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
    public String toString() {
        return "JSRmsChannelInviteAnswerRes [" + "contentType=" + contentType + ", sid=" + sid + "]";
    }
}
