/*
 * JSON body for the password change call, with cpCode, bssId, bssPwd and newBssPwd each under a
 * camelCase key equal to its field name, plus getters, setters and a toString that lists all four.
 */
package com.ti2.okitoki.proto.http.bss.json.profile;

import com.google.gson.annotations.SerializedName;

public class JSBssPasswordChangeReqBody {
    @SerializedName("cpCode")
    public String cpCode;

    @SerializedName("bssId")
    public String bssId;

    @SerializedName("bssPwd")
    public String bssPwd;

    /**
     * Kept under its own key, separate from bssPwd, so both password values travel in the same
     * body.
     */
    @SerializedName("newBssPwd")
    public String newBssPwd;

    /**
     * TAG is the fully qualified class name and prefixes the toString output.
     */
    final public static String TAG = JSBssPasswordChangeReqBody.class.getName();

    public String getBssId() {
        return bssId;
    }

    public String getBssPwd() {
        return bssPwd;
    }

    public String getCpCode() {
        return cpCode;
    }

    public String getNewBssPwd() {
        return newBssPwd;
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

    public void setNewBssPwd(String newBssPwd) {
        this.newBssPwd = newBssPwd;
    }

    @Override
    public String toString() {
        return TAG + " [cpCode=" + cpCode + ", bssId=" + bssId + ", bssPwd=" + bssPwd + ", newBssPwd=" + newBssPwd + "]";
    }
}
