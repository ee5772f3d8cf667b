/*
 * Holds profile and login settings decoded from JSON by Gson, which maps each key named in a
 * SerializedName annotation onto its field, with plain getters and setters around them. The same
 * kinds of values appear under two key spellings: underscore keys beginning bss_ and hyphenated
 * keys beginning bbs-. Each spelling fills its own separate field, so a payload that uses only one
 * spelling leaves the other fields null.
 */
package com.ti2.okitoki.ui.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRProfileObject {

    @SerializedName("bss_id")
    @Expose
    private String bssId;
    @SerializedName("bss_name")
    @Expose
    private String bssName;
    @SerializedName("bss_pwd")
    @Expose
    private String bssPwd;
    @SerializedName("bss_dep")
    @Expose
    private String bssDep;
    @SerializedName("bss_lng")
    @Expose
    private String bssLng;
    @SerializedName("bss_lng_cd")
    @Expose
    private String bssLngCd;
    /**
     * iuid and sid are boxed Integers, so an absent key stays null instead of becoming 0. Unboxing
     * getIuid or getSid into an int throws when the value is null.
     */
    @SerializedName("iuid")
    @Expose
    private Integer iuid;
    @SerializedName("sid")
    @Expose
    private Integer sid;
    /**
     * These keys use hyphens, unlike the bss_ keys above, so they map to different fields. For
     * example, a payload containing both bss_id and bbs-id fills bssId and bbsId separately.
     */
    @SerializedName("login-url")
    @Expose
    private String loginUrl;
    @SerializedName("bbs-id")
    @Expose
    private String bbsId;
    @SerializedName("bbs-name")
    @Expose
    private String bbsName;
    @SerializedName("bbs-pwd")
    @Expose
    private String bbsPwd;
    @SerializedName("bbs-dep")
    @Expose
    private String bbsDep;
    @SerializedName("bbs-lng")
    @Expose
    private String bbsLng;
    @SerializedName("bbs-lng-cd")
    @Expose
    private String bbsLngCd;

    /**
     * The accessors only read and write fields. They do not validate, trim or convert values, so
     * null and empty strings pass through unchanged.
     */
    public String getBssId() {
        return bssId;
    }

    public void setBssId(String bssId) {
        this.bssId = bssId;
    }

    public String getBssName() {
        return bssName;
    }

    public void setBssName(String bssName) {
        this.bssName = bssName;
    }

    public String getBssPwd() {
        return bssPwd;
    }

    public void setBssPwd(String bssPwd) {
        this.bssPwd = bssPwd;
    }

    public String getBssDep() {
        return bssDep;
    }

    public void setBssDep(String bssDep) {
        this.bssDep = bssDep;
    }

    public String getBssLng() {
        return bssLng;
    }

    public void setBssLng(String bssLng) {
        this.bssLng = bssLng;
    }

    public String getBssLngCd() {
        return bssLngCd;
    }

    public void setBssLngCd(String bssLngCd) {
        this.bssLngCd = bssLngCd;
    }

    public Integer getIuid() {
        return iuid;
    }

    public void setIuid(Integer iuid) {
        this.iuid = iuid;
    }

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getBbsName() {
        return bbsName;
    }

    public void setBbsName(String bbsName) {
        this.bbsName = bbsName;
    }

    public String getBbsPwd() {
        return bbsPwd;
    }

    public void setBbsPwd(String bbsPwd) {
        this.bbsPwd = bbsPwd;
    }

    public String getBbsDep() {
        return bbsDep;
    }

    public void setBbsDep(String bbsDep) {
        this.bbsDep = bbsDep;
    }

    public String getBbsLng() {
        return bbsLng;
    }

    public void setBbsLng(String bbsLng) {
        this.bbsLng = bbsLng;
    }

    public String getBbsLngCd() {
        return bbsLngCd;
    }

    public void setBbsLngCd(String bbsLngCd) {
        this.bbsLngCd = bbsLngCd;
    }

    /**
     * Prints every field. Strings are wrapped in single quotes and the two Integers are printed
     * bare, so a missing string shows as 'null' and a missing iuid or sid as null.
     */
    @Override
    public String toString() {
        return "QRProfileObject{" +
                "bssId='" + bssId + '\'' +
                ", bssName='" + bssName + '\'' +
                ", bssPwd='" + bssPwd + '\'' +
                ", bssDep='" + bssDep + '\'' +
                ", bssLng='" + bssLng + '\'' +
                ", bssLngCd='" + bssLngCd + '\'' +
                ", iuid=" + iuid +
                ", sid=" + sid +
                ", loginUrl='" + loginUrl + '\'' +
                ", bbsId='" + bbsId + '\'' +
                ", bbsName='" + bbsName + '\'' +
                ", bbsPwd='" + bbsPwd + '\'' +
                ", bbsDep='" + bbsDep + '\'' +
                ", bbsLng='" + bbsLng + '\'' +
                ", bbsLngCd='" + bbsLngCd + '\'' +
                '}';
    }
}
