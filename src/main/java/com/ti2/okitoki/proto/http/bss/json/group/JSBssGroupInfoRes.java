/*
 * Plain data holder for a group-info reply. It carries the company code, BSS account id and
 * password, and a list of JSBssGroupInfoValue entries under the JSON keys set by @SerializedName.
 * It is read and written through getters, setters and toString.
 */
package com.ti2.okitoki.proto.http.bss.json.group;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSBssGroupInfoRes {

    /**
     * Unlike the other classes here, TAG is a private instance field built from getSimpleName(),
     * so toString prints only the short class name.
     */
    private String TAG = JSBssGroupInfoRes.class.getSimpleName();

    @SerializedName("cpCode")
    public String cpCode;
    @SerializedName("bssId")
    public String bssId;
    @SerializedName("bssPwd")
    public String bssPwd;
    @SerializedName("grpInfo")
    public ArrayList<JSBssGroupInfoValue> grpInfo;

    public String getCpCode() {
        return cpCode;
    }

    public String getBssId() {
        return bssId;
    }

    public String getBssPwd() {
        return bssPwd;
    }

    public ArrayList<JSBssGroupInfoValue> getGrpInfo() {
        return grpInfo;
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

    public void setGrpInfo(ArrayList<JSBssGroupInfoValue> grpInfo) {
        this.grpInfo = grpInfo;
    }

    @Override
    public String toString() {
        // The list prints through ArrayList.toString, which in turn calls each
        // JSBssGroupInfoValue's toString.
        return TAG + " [cpCode=" + cpCode + ", bssId=" + bssId + ", bssPwd=" + bssPwd
                + ", grpInfo=" + grpInfo + "]";
    }
}
