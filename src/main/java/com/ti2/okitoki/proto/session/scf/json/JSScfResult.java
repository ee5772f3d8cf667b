package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

/**
 * "result" object of an SCF reply. code 0 is success; other codes are mapped by
 * CallDefine.scfResult2CMD_RES_CODE.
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
