/*
 * JSON part of the profile edit upload: an int type plus cpCode, bssId and bssPwd, each under a
 * key equal to its field name, with getters, setters and a toString.
 */
package com.ti2.okitoki.proto.http.bss.json.profile;

import com.google.gson.annotations.SerializedName;

public class JSBssProfilePartEditReqBody {
    @SerializedName("type")
    public int type;

    @SerializedName("cpCode")
    public String cpCode;

    @SerializedName("bssId")
    public String bssId;

    @SerializedName("bssPwd")
    public String bssPwd;

    final public static String TAG = JSBssProfilePartEditReqBody.class.getName();

    public String getBssId() {
        return bssId;
    }

    public String getBssPwd() {
        return bssPwd;
    }

    public String getCpCode() {
        return cpCode;
    }

    public int getType() { return type; }

    public void setBssId(String bssId) {
        this.bssId = bssId;
    }

    public void setBssPwd(String bssPwd) {
        this.bssPwd = bssPwd;
    }

    public void setCpCode(String cpCode) { this.cpCode = cpCode; }

    public void setType(int type) { this.type = type; }

    @Override
    public String toString() {
        // Prints type first and then the three strings; any string left unset appears as null.
        return TAG + " [type=" + type +
                ", cpCode=" + cpCode +
                ", bssId=" + bssId +
                ", bssPwd=" + bssPwd +
                "]";
    }
}
