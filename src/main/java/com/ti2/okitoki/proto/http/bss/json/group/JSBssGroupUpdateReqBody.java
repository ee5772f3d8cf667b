/*
 * Request body for the group revision call: the account fields cpCode, bssId and bssPwd plus
 * grpId, grpName and the full member list. JSBssGroupUpdateReq turns it into JSON when its request
 * runs, so the fields must be filled before then. Whatever the fields hold at that moment is what
 * gets sent.
 */
package com.ti2.okitoki.proto.http.bss.json.group;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSBssGroupUpdateReqBody {
    public static final String TAG = JSBssGroupUpdateReqBody.class.getName();

    @SerializedName("cpCode")
    public String cpCode;//	구분자
    @SerializedName("bssId")
    public String bssId;//	사번
    @SerializedName("bssPwd")
    public String bssPwd;//	비밀번호
    @SerializedName("grpId")
    public int grpId;//	그룹 ID
    @SerializedName("grpName")
    public String grpName;//	그룹 이름
    @SerializedName("memberInfo")
    public ArrayList<JSBssGroupMemberInfoValue> memberInfo;//멤버


    public JSBssGroupUpdateReqBody() {
        super();
    }

    public String getBssId() {
        return bssId;
    }

    public String getBssPwd() {
        return bssPwd;
    }

    public String getCpCode() {
        return cpCode;
    }

    public int getGrpId() {
        return grpId;
    }

    public String getGrpName() {
        return grpName;
    }

    public ArrayList<JSBssGroupMemberInfoValue> getMemberInfo() {
        return memberInfo;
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

    public void setGrpId(int grpId) {
        this.grpId = grpId;
    }

    public void setGrpName(String grpName) {
        this.grpName = grpName;
    }

    public void setMemberInfo(ArrayList<JSBssGroupMemberInfoValue> memberInfo) {
        this.memberInfo = memberInfo;
    }


    @Override
    public String toString() {
        return TAG + " [cpCode=" + cpCode + ", bssId=" + bssId + ", bssPwd=" + bssPwd + ", grpId="+ grpId + ", grpName=" + grpName +  ", memberInfo=" + memberInfo + "]";
    }
}
