/*
 * Plain data holder for the group record of a create reply. It carries the company code, numeric
 * group id, name, grpReaderIuid and group tag under the JSON keys given by @SerializedName. It has
 * only getters, setters and a toString that prints every field.
 */
package com.ti2.okitoki.proto.http.bss.json.group;

import com.google.gson.annotations.SerializedName;

public class JSBssGroupCreateRes {

    public static final String TAG = JSBssGroupCreateRes.class.getName();

    @SerializedName("cpCode")
    public String cpCode;
    @SerializedName("grpId")
    public int grpId;
    @SerializedName("grpName")
    public String grpName;
    @SerializedName("grpReaderIuid")
    public String grpReaderIuid;
    @SerializedName("grpTag")
    public String grpTag;

    public String getCpCode() {
        return cpCode;
    }

    public int getGrpId() {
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

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setGrpId(int grpId) {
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

    @Override
    public String toString() {
        // The prefix is the fully qualified class name, because TAG uses getName().
        return TAG + " [cpCode=" + cpCode + ", grpId=" + grpId + ", grpName=" + grpName
                + ", grpReaderIuid=" + grpReaderIuid + ", grpTag=" + grpTag + "]";
    }
}
