/*
 * Login body that JSBssClientAuthReq serialises to JSON and sends as the request body, while the
 * device details travel in the query string. Any field left unset is null.
 */
package com.ti2.okitoki.proto.http.bss.json.login;

import com.google.gson.annotations.SerializedName;

public class JSBssClientAuthBody {
	public static final String TAG = JSBssClientAuthBody.class.getName();

    @SerializedName("cpCode")
    public String cpCode;//	구분자
    @SerializedName("bssId")
    public String bssId;//	사번
    @SerializedName("bssPwd")
    public String bssPwd;//	비밀번호


    public JSBssClientAuthBody() {
        super();
    }
    public String getBssId() {
        return bssId;
    }

    public String getBssPwd() {
        return bssPwd;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setBssId(String bssId) {
        this.bssId = bssId;
    }

    public void setBssPwd(String bssPwd) {
        this.bssPwd = bssPwd;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    @Override
    public String toString() {
        return TAG + " [cpCode=" + cpCode + ", bssId=" + bssId + ", bssPwd=" + bssPwd + "]";
    }

}
