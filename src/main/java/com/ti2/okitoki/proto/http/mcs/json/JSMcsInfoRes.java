/*
 * Collects the top-level fields that Gson reads from one info response. Scalar values such as
 * auth-key, iuid and several int result codes sit beside nested objects from
 * com.ti2.okitoki.proto, lists of JSMCSBspInfo and JSServerInfo, and url-info parsed into
 * JSMCSUrlInfo. Each getter and setter passes the stored reference through unchanged, so a caller
 * who changes a list it receives changes the list held here. toString prints every field across
 * two chained StringBuilder statements.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.okitoki.proto.JSAppUpdate;
import com.ti2.okitoki.proto.JSEventNotice;
import com.ti2.okitoki.proto.JSEventPopup;
import com.ti2.okitoki.proto.JSHelp;
import com.ti2.okitoki.proto.JSNotice;
import com.ti2.okitoki.proto.JSServerInfo;
import com.ti2.okitoki.proto.JSUserInfo;

import java.util.List;

public class JSMcsInfoRes {
    @SerializedName("app-update")
    public JSAppUpdate AppUpdate;
    @SerializedName("auth-key")
    public String AuthKey;
    /**
     * The list fields stay null when their keys are absent, while an empty JSON array gives an
     * empty list, so callers need to tell the two apart.
     */
    @SerializedName("bsp-info")
    public List<JSMCSBspInfo> BspInfo;

    @SerializedName("event-notice")
    public JSEventNotice EventNotice;

    @SerializedName("event-popup")
    public JSEventPopup EventPopup;

    @SerializedName("help")
    public JSHelp Help;

    /**
     * The int and long members default to 0 when their keys are missing, so an absent is-subs,
     * iuid or result code looks the same as a real 0.
     */
    @SerializedName("is-subs")
    public int IsSubs;

    /**
     * Iuid is a primitive long here, while JSLoginInfo keeps iuid as a nullable Integer; passing
     * that value to setIuid unboxes it and throws when it is null.
     */
    @SerializedName("iuid")
    public long Iuid;

    /**
     * The Java name MD5Result does not follow the JSON key checksum-result; only the annotation
     * string binds them, so renaming the field leaves parsing unchanged.
     */
    @SerializedName("checksum-result")
    public int MD5Result;

    @SerializedName("model-result")
    public int ModelResult;

    @SerializedName("notice")
    public JSNotice Notice;

    @SerializedName("recom-url")
    public String RecommendUrl;

    @SerializedName("servers")
    public List<JSServerInfo> ServerList;

    /**
     * special-no1 maps to SpecialNo without the digit, while special-no2 maps to SpecialNo2.
     */
    @SerializedName("special-no1")
    public String SpecialNo;

    @SerializedName("special-no2")
    public String SpecialNo2;

    @SerializedName("svc-net-type")
    public int SvcNetType;

    @SerializedName("three-part-info")
    public String ThreePartInfo;

    @SerializedName("user-info")
    public JSUserInfo UserInfo;

    /**
     * urlInfo is the only field starting with a lower-case letter; its accessors are still
     * getUrlInfo and setUrlInfo, and toString labels it UrlInfo.
     */
    @SerializedName("url-info")
    public JSMCSUrlInfo urlInfo;

    /**
     * The empty constructor lets Gson create the instance before filling the fields from the JSON.
     */
    public JSMcsInfoRes() {
    }

    public JSAppUpdate getAppUpdate() {
        return this.AppUpdate;
    }

    public String getAuthKey() {
        return this.AuthKey;
    }

    public List<JSMCSBspInfo> getBspInfo() {
        return this.BspInfo;
    }

    public JSEventNotice getEventNotice() {
        return this.EventNotice;
    }

    public JSEventPopup getEventPopup() {
        return this.EventPopup;
    }

    public JSHelp getHelp() {
        return this.Help;
    }

    public int getIsSubs() {
        return this.IsSubs;
    }

    public long getIuid() {
        return this.Iuid;
    }

    public int getMD5Result() {
        return this.MD5Result;
    }

    public int getModelResult() {
        return this.ModelResult;
    }

    public JSNotice getNotice() {
        return this.Notice;
    }

    public String getRecommendUrl() {
        return this.RecommendUrl;
    }

    public List<JSServerInfo> getServerList() {
        return this.ServerList;
    }

    public String getSpecialNo() {
        return this.SpecialNo;
    }

    public String getSpecialNo2() {
        return this.SpecialNo2;
    }

    public int getSvcNetType() {
        return this.SvcNetType;
    }

    public String getThreePartInfo() {
        return this.ThreePartInfo;
    }

    public JSMCSUrlInfo getUrlInfo() {
        return this.urlInfo;
    }

    public JSUserInfo getUserInfo() {
        return this.UserInfo;
    }

    public void setAppUpdate(JSAppUpdate appUpdate) {
        this.AppUpdate = appUpdate;
    }

    public void setAuthKey(String authKey) {
        this.AuthKey = authKey;
    }

    public void setBspInfo(List<JSMCSBspInfo> bspInfo) {
        this.BspInfo = bspInfo;
    }

    public void setEventNotice(JSEventNotice eventNotice) {
        this.EventNotice = eventNotice;
    }

    public void setEventPopup(JSEventPopup eventPopup) {
        this.EventPopup = eventPopup;
    }

    public void setHelp(JSHelp help) {
        this.Help = help;
    }

    public void setIsSubs(int isSubs) {
        this.IsSubs = isSubs;
    }

    public void setIuid(long iuid) {
        this.Iuid = iuid;
    }

    public void setMD5Result(int md5Result) {
        this.MD5Result = md5Result;
    }

    public void setModelResult(int modelResult) {
        this.ModelResult = modelResult;
    }

    public void setNotice(JSNotice notice) {
        this.Notice = notice;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.RecommendUrl = recommendUrl;
    }

    public void setServerList(List<JSServerInfo> serverList) {
        this.ServerList = serverList;
    }

    public void setSpecialNo(String specialNo) {
        this.SpecialNo = specialNo;
    }

    public void setSpecialNo2(String specialNo2) {
        this.SpecialNo2 = specialNo2;
    }

    public void setSvcNetType(int svcNetType) {
        this.SvcNetType = svcNetType;
    }

    public void setThreePartInfo(String threePartInfo) {
        this.ThreePartInfo = threePartInfo;
    }

    public void setUrlInfo(JSMCSUrlInfo urlInfo) {
        this.urlInfo = urlInfo;
    }

    public void setUserInfo(JSUserInfo userInfo) {
        this.UserInfo = userInfo;
    }

    public String toString() {
        // The text is built in two statements: the first ends on the AppUpdate label and the
        // second appends its value. A new field must go into one of the chains at the place where
        // it should print.
        StringBuilder append = new StringBuilder().append("JSMcsInfoRes [IsSubs=").append(this.IsSubs).append(", AuthKey=").append(this.AuthKey).append(", Iuid=").append(this.Iuid).append(", UserInfo=").append(this.UserInfo).append(", ServerList=").append(this.ServerList).append(", BspInfo=").append(this.BspInfo).append(", Notice=").append(this.Notice).append(", Help=").append(this.Help).append(", UrlInfo=").append(this.urlInfo).append(", ThreePartInfo=").append(this.ThreePartInfo).append(", EventPopup=").append(this.EventPopup).append(", EventNotice=").append(this.EventNotice).append(", AppUpdate=");
        return append.append(this.AppUpdate).append(", SpecialNo=").append(this.SpecialNo).append(", SpecialNo2=").append(this.SpecialNo2).append(", SvcNetType=").append(this.SvcNetType).append(", MD5Result=").append(this.MD5Result).append(", ModelResult=").append(this.ModelResult).append(", RecommendUrl=").append(this.RecommendUrl).append("]").toString();
    }
}
