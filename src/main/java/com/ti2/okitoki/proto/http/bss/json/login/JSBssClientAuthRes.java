/*
 * Top-level reply of the client-auth call as Gson builds it: the cpInfo, authInfo, cpNoticeInfo
 * and callInfo blocks, each null when its key is absent. JSBssClientAuthReq parses it on HTTP 200
 * to fill settings, and on HTTP 406 to reach the app update details inside authInfo.
 */
package com.ti2.okitoki.proto.http.bss.json.login;

import com.google.gson.annotations.SerializedName;
import com.ti2.okitoki.proto.http.bss.json.common.JSAuthInfo;
import com.ti2.okitoki.proto.http.bss.json.common.JSCpNoticeInfo;

public class JSBssClientAuthRes {
	public static final String TAG = JSBssClientAuthRes.class.getSimpleName();

    @SerializedName("cpInfo")
    public JSBssCpInfo cpInfo;
    @SerializedName("authInfo")
    public JSAuthInfo authInfo;
    @SerializedName("cpNoticeInfo")
    public JSCpNoticeInfo cpNoticeInfo;
    @SerializedName("callInfo")
    public JSBssCallInfo callInfo;


    public JSBssClientAuthRes() {
        super();
    }

    public JSAuthInfo getAuthInfo() {
        return authInfo;
    }

    public JSBssCallInfo getCallInfo() {
        return callInfo;
    }

    public JSBssCpInfo getCpInfo() {
        return cpInfo;
    }

    public JSCpNoticeInfo getCpNoticeInfo() {
        return cpNoticeInfo;
    }

    public void setAuthInfo(JSAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void setCallInfo(JSBssCallInfo callInfo) {
        this.callInfo = callInfo;
    }

    public void setCpInfo(JSBssCpInfo cpInfo) {
        this.cpInfo = cpInfo;
    }

    public void setCpNoticeInfo(JSCpNoticeInfo cpNoticeInfo) {
        this.cpNoticeInfo = cpNoticeInfo;
    }



    @Override
    public String toString() {
        return TAG + "[cpInfo=" + "" + ", authInfo=" + authInfo + ", cpNoticeInfo=" + cpNoticeInfo + ", callInfo=" + callInfo + "]";
    }

}
