/*
 * Request body carrying a device string and a code. json2String delegates serialization to JSUtil,
 * and json2URL, overriding the interface method, returns the fixed path /acs/device/mdn.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.http.mcs.MCS;

public class JSMcsDeviceMdn implements MCS.IBaseReq {
    @SerializedName("device")
    public String device;
    @SerializedName("code")
    public String code;

    public JSMcsDeviceMdn() {
    }

    public String getCode() {
        return code;
    }

    public String getDevice() {
        return device;
    }

    public String json2String() {
        return JSUtil.json2String(this);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "JSMcsDeviceMdn{" + "device='" + device + '\'' + ", code='" + code + '\'' + '}';
    }

    /**
     * Both values are stored unchecked; null or empty arguments go straight into the body, subject
     * to how JSUtil treats nulls.
     */
    public JSMcsDeviceMdn(String device, String code) {
        this.device = device;
        this.code = code;
    }

    @Override
    public String json2URL() {
        return "/acs/device/mdn";
    }
}
