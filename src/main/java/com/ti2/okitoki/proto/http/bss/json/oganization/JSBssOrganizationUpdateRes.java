/*
 * Gson model for an organization response: one cpInfo object, one dpInfo object and a list of
 * commanderInfo entries, each read from the JSON key of the same name, with getters, setters and a
 * toString listing them.
 */
package com.ti2.okitoki.proto.http.bss.json.oganization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSBssOrganizationUpdateRes {
    @SerializedName("cpInfo")
    public JSBssOganizationCpInfoValue cpInfo;

    @SerializedName("dpInfo")
    public JSBssOganizationDpInfoValue dpInfo;

    @SerializedName("commanderInfo")
    public ArrayList<JSBssOganizationCommanderInfoValue> commanderInfo;

   /**
    * Unlike the static TAG fields in the sibling classes, this one is a per-instance field holding
    * the simple class name, and toString prints it.
    */
   private String TAG = JSBssOrganizationUpdateRes.class.getSimpleName();

    public ArrayList<JSBssOganizationCommanderInfoValue> getCommanderInfo() {
        return commanderInfo;
    }

    public JSBssOganizationCpInfoValue getCpInfo() {
        return cpInfo;
    }

    public JSBssOganizationDpInfoValue getDpInfo() {
        return dpInfo;
    }

    public void setCommanderInfo(ArrayList<JSBssOganizationCommanderInfoValue> commanderInfo) {
        this.commanderInfo = commanderInfo;
    }

    public void setCpInfo(JSBssOganizationCpInfoValue cpInfo) {
        this.cpInfo = cpInfo;
    }

    public void setDpInfo(JSBssOganizationDpInfoValue dpInfo) {
        this.dpInfo = dpInfo;
    }

    @Override
    public String toString() {
        return "JSBssOrganizationUpdateRes{"
                + "TAG='" + TAG + '\''
                + ", cpInfo=" + cpInfo
                + ", dpInfo=" + dpInfo
                + ", commanderInfo=" + commanderInfo
                + '}';
    }
}
