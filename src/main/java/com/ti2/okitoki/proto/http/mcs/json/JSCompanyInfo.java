/*
 * Carries one company record read by Gson, with each JSON key bound to a public field through
 * @SerializedName and mirrored by a getter and setter; JSMcsCompanyFindRes and JSMcsCompanyAuthRes
 * both hold it under the company-info key.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

public class JSCompanyInfo {
    @SerializedName("cp_code")
    public String cpCode;
    @SerializedName("cp_name")
    public String cpName;
    @SerializedName("cp_eng_name")
    public String cpEngName;
    /**
     * Because authType is a primitive int, it stays 0 when the JSON has no auth_type key, so an
     * absent value reads the same as an explicit 0.
     */
    @SerializedName("auth_type")
    public int authType;

    public int getAuthType() {
        return authType;
    }

    public String getCpCode() {
        return cpCode;
    }

    public String getCpEngName() {
        return cpEngName;
    }

    public String getCpName() {
        return cpName;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setCpEngName(String cpEngName) {
        this.cpEngName = cpEngName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    @Override
    public String toString() {
        return "JSCompanyInfo{" + "cpCode='" + cpCode + '\'' + ", cpName='" + cpName + '\'' + ", cpEngName='" + cpEngName + '\'' + ", authType=" + authType + '}';
    }
}
