/*
 * Request body for the enterprise notice list, carrying a company code and BSS credentials under
 * the camelCase keys cpCode, bssId and bssPwd. It can be built empty and filled by setters, or
 * built in one step with the three-argument constructor.
 */
package com.ti2.okitoki.proto.http.bss.json.notice;

import com.google.gson.annotations.SerializedName;

public class JSBssEnterpriseNoticeListReq {

    @SerializedName("cpCode")
    public String cpCode;

    @SerializedName("bssId")
    public String bssId;

    @SerializedName("bssPwd")
    public String bssPwd;

    /**
     * Leaves all three fields null; Gson uses this constructor when it creates this type from
     * JSON.
     */
    public JSBssEnterpriseNoticeListReq() {}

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
        return "JSBssEnterpriseNoticeListReq{" +
                "cpCode='" + cpCode + '\'' +
                ", bssId='" + bssId + '\'' +
                ", bssPwd='" + bssPwd + '\'' +
                '}';
    }

    public JSBssEnterpriseNoticeListReq(String cpCode, String bssId, String bssPwd) {
        this.cpCode = cpCode;
        this.bssId = bssId;
        this.bssPwd = bssPwd;
    }

}
