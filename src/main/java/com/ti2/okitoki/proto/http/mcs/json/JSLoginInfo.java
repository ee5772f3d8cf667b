/*
 * Holds a login result as ten Gson-mapped fields, mostly private behind getters and setters. It
 * implements Serializable, so an instance can also pass through Java object serialization. Every
 * field carries @Expose, so Gson reads and writes the same set of fields whether or not it is
 * configured to exclude unexposed ones.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JSLoginInfo implements Serializable {
    /**
     * iuid and sid are boxed Integers, so Gson leaves them null when their keys are missing;
     * unboxing either into an int without a check throws NullPointerException.
     */
    @Expose
    @SerializedName("iuid")
    private Integer iuid;
    @Expose
    @SerializedName("sid")
    private Integer sid;
    /**
     * Hyphenated keys such as login-url are not legal Java identifiers, so each field names its
     * JSON key explicitly; renaming a field does not affect parsing, but editing the annotation
     * string changes which key is read.
     */
    @Expose
    @SerializedName("login-url")
    private String loginUrl;
    /**
     * bssId and bssPwd are public while the other fields are private, so callers can read and
     * assign these two directly as well as through the accessors.
     */
    @Expose
    @SerializedName("bss-id")
    public String bssId;
    @Expose
    @SerializedName("bss-name")
    private String bssName;
    @Expose
    @SerializedName("bss-pwd")
    public String bssPwd;
    @Expose
    @SerializedName("bss-dep")
    private String bssDep;
    @Expose
    @SerializedName("bss-lng")
    private String bssLng;
    @Expose
    @SerializedName("bss-lng-cd")
    private String bssLngCd;
    @Expose
    @SerializedName("bss-thumbnail")
    private String bssThumbnail;

    public String getBssDep() {
        return bssDep;
    }

    public String getBssId() {
        return bssId;
    }

    public String getBssLng() {
        return bssLng;
    }

    public String getBssLngCd() {
        return bssLngCd;
    }

    public String getBssName() {
        return bssName;
    }

    public String getBssPwd() {
        return bssPwd;
    }

    public String getBssThumbnail() {
        return bssThumbnail;
    }

    public Integer getIuid() {
        return iuid;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public Integer getSid() {
        return sid;
    }

    public void setBssDep(String bssDep) {
        this.bssDep = bssDep;
    }

    public void setBssId(String bssId) {
        this.bssId = bssId;
    }

    public void setBssLng(String bssLng) {
        this.bssLng = bssLng;
    }

    public void setBssLngCd(String bssLngCd) {
        this.bssLngCd = bssLngCd;
    }

    public void setBssName(String bssName) {
        this.bssName = bssName;
    }

    public void setBssPwd(String bssPwd) {
        this.bssPwd = bssPwd;
    }

    public void setBssThumbnail(String bssThumbnail) {
        this.bssThumbnail = bssThumbnail;
    }

    public void setIuid(Integer iuid) {
        this.iuid = iuid;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public String toString() {
        return "JSLoginInfo{" + "iuid=" + this.iuid + ", sid=" + this.sid + ", loginUrl='" + this.loginUrl + '\'' + ", bssId='" + this.bssId + '\'' + ", bssName='" + this.bssName + '\'' + ", bssPwd='" + this.bssPwd + '\'' + ", bssDep='" + this.bssDep + '\'' + ", bssLng='" + this.bssLng + '\'' + ", bssLngCd='" + this.bssLngCd + '\'' + ", bssThumbnail='" + this.bssThumbnail + '\'' + '}';
    }
}
