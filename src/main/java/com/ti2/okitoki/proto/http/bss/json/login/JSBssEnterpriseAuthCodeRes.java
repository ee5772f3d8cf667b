/*
 * Gson model for the auth-code reply; its only content is the company record under the "cpInfo"
 * key, which stays null when the key is absent.
 */
package com.ti2.okitoki.proto.http.bss.json.login;

import com.google.gson.annotations.SerializedName;

public class JSBssEnterpriseAuthCodeRes {
    public static final String TAG = JSBssEnterpriseAuthCodeRes.class.getName();

    @SerializedName("cpInfo")
    public JSBssEnterpriseCpInfo cpInfo;

    public JSBssEnterpriseCpInfo getCpInfo() {
        return cpInfo;
    }

    public void setCpInfo(JSBssEnterpriseCpInfo cpInfo) {
        this.cpInfo = cpInfo;
    }

    @Override
    public String toString() {
        return TAG
                + " ["
                + "cpInfo = " + cpInfo
                + "]";
    }
}
