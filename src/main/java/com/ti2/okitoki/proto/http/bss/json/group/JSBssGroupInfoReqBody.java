/*
 * Holds the JSON body for the group-info call: company code, BSS account id and password, plus a
 * numeric group id and a group tag, each under its @SerializedName key.
 */
package com.ti2.okitoki.proto.http.bss.json.group;

import com.google.gson.annotations.SerializedName;

public class JSBssGroupInfoReqBody {

    public static final String TAG = JSBssGroupInfoReqBody.class.getName();

    @SerializedName("cpCode")
    public String cpCode;
    @SerializedName("bssId")
    public String bssId;
    @SerializedName("bssPwd")
    public String bssPwd;
    @SerializedName("grpId")
    public int grpId;
    @SerializedName("grpTag")
    public String grpTag;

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

    public String getGrpTag() {
        return grpTag;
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

    public void setGrpTag(String grpTag) {
        this.grpTag = grpTag;
    }

    @Override
    public String toString() {
        // Uses the fully qualified class name as the prefix, taken from getName().
        return TAG + " [cpCode=" + cpCode + ", bssId=" + bssId + ", bssPwd=" + bssPwd + ", grpId="
                + grpId + ", grpTag=" + grpTag + "]";
    }
}
