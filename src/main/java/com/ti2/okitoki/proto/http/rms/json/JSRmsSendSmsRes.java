package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to JSRmsSendSmsReq.
 */
public class JSRmsSendSmsRes {

    @SerializedName("content_type")
    public String contentType;

    public JSRmsSendSmsRes() {
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        return "JSRmsSendSmsRes [" + "contentType=" + contentType + "]";
    }
}
