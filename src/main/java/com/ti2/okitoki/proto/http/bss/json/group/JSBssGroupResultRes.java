/*
 * Carries one group record as the server returns it: cpCode, grpId, name, reader iuid and tag,
 * mapped by Gson and printed by toString for logs. Unlike JSBssGroupInfoValue it has cpCode and no
 * member list, and its grpId is an int rather than a String.
 */
package com.ti2.okitoki.proto.http.bss.json.group;

import com.google.gson.annotations.SerializedName;

public class JSBssGroupResultRes {
	/**
	 * getName gives the fully qualified name, so toString output starts with the package path, not
	 * just the simple class name.
	 */
	public static final String TAG = JSBssGroupResultRes.class.getName();

    @SerializedName("cpCode")
    public String cpCode;
    /**
     * A primitive int, so a reply without grpId yields 0.
     */
    @SerializedName("grpId")
    public int grpId;
    @SerializedName("grpName")
    public String grpName;
    @SerializedName("grpReaderIuid")
    public String grpReaderIuid;
    @SerializedName("grpTag")
    public String grpTag;


    public JSBssGroupResultRes() {
        super();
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
        return TAG + " [cpCode=" + cpCode + ", grpId=" + grpId+ ", grpName=" + grpName + ", grpReaderIuid=" + grpReaderIuid + ", grpTag=" + grpTag +"]";
    }

}
