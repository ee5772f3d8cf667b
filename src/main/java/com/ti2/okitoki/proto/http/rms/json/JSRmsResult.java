package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

/**
 * Result object of an RMS reply (JSRmsRoomForceInviteRes).
 */
public class JSRmsResult {

    @SerializedName("code")
    public int code;

    @SerializedName("desc")
    public String desc;

    public JSRmsResult() {
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "JSRmsResult [" + "code=" + code + ", desc=" + desc + "]";
    }
}
