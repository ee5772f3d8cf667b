/*
 * Holds the JSON body for the group-delete call: company code, BSS account id and password, and
 * the numeric id of the group, each under its @SerializedName key.
 */
package com.ti2.okitoki.proto.http.bss.json.group;

import com.google.gson.annotations.SerializedName;

public class JSBssGroupDeleteReqBody {
    public static final String TAG = JSBssGroupDeleteReqBody.class.getName();

    @SerializedName("cpCode")
    public String cpCode;
    @SerializedName("bssId")
    public String bssId;
    @SerializedName("bssPwd")
    public String bssPwd;
    @SerializedName("grpId")
    public int grpId;

    public String getCpCode() {
        return cpCode;
    }

    public String getBssId() {
        return bssId;
    }

    public String getBssPwd() {
        return bssPwd;
    }

    public int getGrpId() {
        return grpId;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setBssId(String bssId) {
        this.bssId = bssId;
    }

    public void setBssPwd(String bssPwd) {
        this.bssPwd = bssPwd;
    }

    public void setGrpId(int grpId) {
        this.grpId = grpId;
    }

    @Override
    public String toString() {
        // Prints every field, prefixed with the fully qualified class name from getName().
        return TAG + " [cpCode=" + cpCode + ", bssId=" + bssId + ", bssPwd=" + bssPwd + ", grpId="
                + grpId + "]";
    }
}
