package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to JSRmsChannelBanReq.
 */
public class JSRmsChannelBanRes {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    public JSRmsChannelBanRes() {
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
        return "JSRmsChannelBanRes [" + "contentType=" + contentType + ", sid=" + sid + "]";
    }
}
