/*
 * Holds the JSON body for the group-create call. Each field is mapped to its wire key through
 * Gson's @SerializedName: company code, BSS account id and password, the group name and a list of
 * member entries. JSBssGroupCreateReq serializes it when its request is built.
 */
package com.ti2.okitoki.proto.http.bss.json.group;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSBssGroupCreateReqBody {

    public static final String TAG = JSBssGroupCreateReqBody.class.getName();

    @SerializedName("cpCode")
    public String cpCode;
    @SerializedName("bssId")
    public String bssId;
    @SerializedName("bssPwd")
    public String bssPwd;
    @SerializedName("grpName")
    public String grpName;
    @SerializedName("memberInfo")
    public ArrayList<JSBssGroupMemberInfoValue> memberInfo;

    public String getCpCode() {
        return cpCode;
    }

    public String getBssId() {
        return bssId;
    }

    public String getBssPwd() {
        return bssPwd;
    }

    public String getGrpName() {
        return grpName;
    }

    public ArrayList<JSBssGroupMemberInfoValue> getMemberInfo() {
        return memberInfo;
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

    public void setGrpName(String grpName) {
        this.grpName = grpName;
    }

    public void setMemberInfo(ArrayList<JSBssGroupMemberInfoValue> memberInfo) {
        // Stores the caller's list by reference; later changes the caller makes to that list show
        // up in this body.
        this.memberInfo = memberInfo;
    }

    @Override
    public String toString() {
        // TAG comes from getName(), so the printed prefix is the fully qualified class name. The
        // member list prints through ArrayList.toString, which calls each entry's toString.
        return TAG + " [cpCode=" + cpCode + ", bssId=" + bssId + ", bssPwd=" + bssPwd + ", grpName="
                + grpName + ", memberInfo=" + memberInfo + "]";
    }
}
