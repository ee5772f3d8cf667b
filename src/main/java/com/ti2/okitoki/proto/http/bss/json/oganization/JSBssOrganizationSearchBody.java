/*
 * Holds four strings that Gson maps to the JSON keys cpCode, bssId, bssPwd and dpCode, with plain
 * getters and setters and a toString that prints the class name followed by each field.
 */
package com.ti2.okitoki.proto.http.bss.json.oganization;

import com.google.gson.annotations.SerializedName;

public class JSBssOrganizationSearchBody {
    @SerializedName("cpCode")
    public String cpCode;

    @SerializedName("bssId")
    public String bssId;

    @SerializedName("bssPwd")
    public String bssPwd;

    @SerializedName("dpCode")
    public String dpCode;

    /**
     * TAG is the fully qualified class name and serves as the prefix of the toString output.
     */
    final public static String TAG = JSBssOrganizationSearchBody.class.getName();

    public String getBssId() {
        return bssId;
    }

    public String getBssPwd() {
        return bssPwd;
    }

    public String getCpCode() {
        return cpCode;
    }

    public String getDpCode() {
        return dpCode;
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

    public void setDpCode(String dpCode) {
        this.dpCode = dpCode;
    }

    @Override
    public String toString() {
        // Fields that were never set appear as the text null, for example "bssId=null" when only
        // cpCode was assigned.
        return TAG + " [cpCode=" + cpCode + ", bssId=" + bssId + ", bssPwd=" + bssPwd + ", dpCode=" + dpCode + "]";
    }
}
