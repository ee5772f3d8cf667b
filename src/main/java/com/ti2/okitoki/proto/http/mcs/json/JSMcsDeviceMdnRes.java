/*
 * Holds three String fields read by Gson: the same device and code keys that JSMcsDeviceMdn sends,
 * plus mdn.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

public class JSMcsDeviceMdnRes {
    @SerializedName("device")
    public String device;
    @SerializedName("code")
    public String code;
    /**
     * mdn has no counterpart in the request object and stays null if the JSON lacks the key, so
     * check it before use.
     */
    @SerializedName("mdn")
    public String mdn;

    public JSMcsDeviceMdnRes() {
    }

    public String getCode() {
        return code;
    }

    public String getDevice() {
        return device;
    }

    public String getMdn() {
        return mdn;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    @Override
    public String toString() {
        return "JSMcsDeviceMdnRes{" + "device='" + device + '\'' + ", code='" + code + '\'' + ", mdn='" + mdn + '\'' + '}';
    }
}
