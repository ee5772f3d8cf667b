package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

/**
 * "result" object of an SCF reply. code is an HTTP-like status: 200 is success, and
 * CallDefine.scfResult2CMD_RES_CODE maps the others (400, 401, 404 ...).
 */
public class JSScfResult {
    @SerializedName("code")
    public int code;

    @SerializedName("desc")
    public String desc;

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
        return "JSScfResult [code=" + code + ", desc=" + desc + "]";
    }
}
