/*
 * Carries the four fields of a password change request and serializes them to JSON for the ACS
 * call through IBaseReq. The getters and setters only read and replace the public fields.
 */
package com.ti2.okitoki.proto.http.acs.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.http.acs.ACS;

public class JSAcsPasswordChange implements ACS.IBaseReq {

    /**
     * Gson writes each field under the hyphenated key in its SerializedName, such as cp-code,
     * rather than under the Java field name.
     */
    @SerializedName("cp-code")
    public String cpCode;

    @SerializedName("bss-id")
    public String  bssId;

    @SerializedName("bss-pwd")
    public String bssPwd;

    @SerializedName("new-bss-pwd")
    public String newBssPwd;


    /**
     * Any argument may be null; the constructor stores each one as given, without checks.
     */
    public JSAcsPasswordChange(String cpCode, String bssId,
                               String bssPwd,
                               String newBssPwd) {
        super();
        this.cpCode = cpCode;
        this.bssId = bssId;
        this.bssPwd = bssPwd;
        this.newBssPwd = newBssPwd;
    }

    /**
     * @return the bssId
     */
    public String getBssId() {
        return bssId;
    }

    /**
     * @return the bssPwd
     */
    public String getBssPwd() {
        return bssPwd;
    }


    /**
     * @return the cpCode
     */
    public String getCpCode() {
        return cpCode;
    }

    /**
     * @return the newBssPwd
     */
    public String getNewBssPwd() {
        return newBssPwd;
    }


    @Override
    public String json2String() {
        // JSUtil.json2String serializes the whole object, so the body holds all four fields with
        // their current values.
        return JSUtil.json2String(this);
    }

    /**
     * @param bssId the bssId to set
     */
    public void setBssId(String bssId) {
        this.bssId = bssId;
    }

    /**
     * @param bssPwd the bssPwd to set
     */
    public void setBssPwd(String bssPwd) {
        this.bssPwd = bssPwd;
    }


    /**
     * @param cpCode the cpCode to set
     */
    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    /**
     * @param newBssPwd the newBssPwd to set
     */
    public void setNewBssPwd(String newBssPwd) {
        this.newBssPwd = newBssPwd;
    }

    @Override
    public String json2URL() {
        // The path is fixed and does not depend on any field; AcsPasswordChange uses only
        // json2String.
        StringBuffer sb = new StringBuffer();
        sb.append("/httpenabler/PRM/2.0/");
        return sb.toString();
    }

    @Override
    public String toString() {
        return "JSAcsPasswordChange{" +
                ", cpCode='" + cpCode + '\'' +
                ", bssId='" + bssId + '\'' +
                ", bssPwd='" + bssPwd + '\'' +
                ", newBssPwd='" + newBssPwd + '\'' +
                '}';
    }
}
