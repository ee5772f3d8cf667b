/*
 * Builds a crash report body. The two-argument constructor fills the OS version and device model
 * from BuildUtil and PhoneUtil, json2String hands the object to JSUtil for serialization, and
 * json2URL returns the fixed path /acs/log/crash.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.BuildUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.PhoneUtil;
import com.ti2.okitoki.proto.http.mcs.MCS;

public class JSMcsCrashReport implements MCS.IBaseReq {
    @SerializedName("os_ver")
    public String osVersion;
    @SerializedName("dev_model")
    public String devModel;
    @SerializedName("category")
    public String Category;
    @SerializedName("stack_trace")
    public String stackTrace;


    /**
     * The no-argument form leaves every field null, for Gson to fill or for the setters.
     */
    public JSMcsCrashReport() {
    }

    public String getCategory() {
        return Category;
    }

    public String getDevModel() {
        return devModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public String json2String() {
        return JSUtil.json2String(this);
    }

    public void setCategory(String category) {
        // The field is spelled Category with a capital C, so it does not clash with the parameter
        // and needs no this qualifier.
        Category = category;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    @Override
    public String toString() {
        return "JSMcsCrashReport [osVersion=" + this.osVersion + ", devModel=" + this.devModel + ", Category=" + this.Category + ", stackTrace=" + this.stackTrace + "]";
    }

    public JSMcsCrashReport(String category, String stackTrace) {
        // getVersion is called once for the null check and again for the value. A version such as
        // "9 Pie" becomes "9_Pie", and a null version leaves os_ver null.
        this.osVersion = (BuildUtil.getVersion() != null)? BuildUtil.getVersion().replace(" ", "_") : null;
        this.devModel = PhoneUtil.getDeviceName();
        this.Category = category;
        this.stackTrace = stackTrace;
    }

    public String json2URL() {
        return "/acs/log/crash";
    }
}
