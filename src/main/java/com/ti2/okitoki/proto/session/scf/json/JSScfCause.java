package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

/**
 * "cause" object: why a user leaves (sent in JSScfChannelLeaveReq) or why the server ended
 * something (read in JSScfDataRcv).
 */
public class JSScfCause {
    @SerializedName("code")
    public Integer code;

    @SerializedName("text")
    public String text;

    public JSScfCause() {
    }

    public JSScfCause(Integer code, String text) {
        this.code = code;
        this.text = text;
    }

    public Integer getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "JSScfCause [code=" + code + ", text=" + text + "]";
    }
}
