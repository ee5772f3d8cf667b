/*
 * Holds one group as Gson maps it from JSON: group id, name, reader iuid, tag and a list of
 * members, with plain getters, setters and a toString for logging. Each field carries a
 * @SerializedName equal to its JSON key, so renaming a Java field leaves the wire format alone,
 * while changing an annotation changes which key is read or written.
 */
package com.ti2.okitoki.proto.http.bss.json.group;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSBssGroupInfoValue {

    /**
     * An instance field, not static, so every object holds its own copy of the simple class name;
     * toString uses it as the prefix.
     */
    private String TAG = JSBssGroupInfoValue.class.getSimpleName();

    @SerializedName("grpId")
    public String grpId;
    @SerializedName("grpName")
    public String grpName;
    @SerializedName("grpReaderIuid")
    public String grpReaderIuid;
    @SerializedName("grpTag")
    public String grpTag;
    @SerializedName("memberInfo")
    public ArrayList<JSBssGroupMemberInfoValue> memberInfo;

    public JSBssGroupInfoValue() {
        super();
    }

    public String getGrpId() {
        return grpId;
    }

    public String getGrpName() {
        return grpName;
    }

    public String getGrpReaderIuid() {
        return grpReaderIuid;
    }

    public String getGrpTag() {
        return grpTag;
    }

    public ArrayList<JSBssGroupMemberInfoValue> getMemberInfo() {
        return memberInfo;
    }

    public void setGrpId(String grpId) {
        this.grpId = grpId;
    }

    public void setGrpName(String grpName) {
        this.grpName = grpName;
    }

    public void setGrpReaderIuid(String grpReaderIuid) {
        this.grpReaderIuid = grpReaderIuid;
    }


    public void setGrpTag(String grpTag) {
        this.grpTag = grpTag;
    }

    public void setMemberInfo(ArrayList<JSBssGroupMemberInfoValue> value) {
        this.memberInfo = value;
    }



    @Override
    public String toString() {
        // memberInfo is printed through ArrayList's toString, which calls each member's toString,
        // so the output nests one bracketed JSBssGroupMemberInfoValue per member.
        return TAG + " [grpId=" + grpId + ", grpName=" + grpName+ ", grpReaderIuid=" + grpReaderIuid + ", grpTag=" + grpTag + ", memberInfo=" + memberInfo + "]";
    }

}
