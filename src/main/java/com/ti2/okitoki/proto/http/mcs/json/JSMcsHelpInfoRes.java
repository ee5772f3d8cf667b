/*
 * Holds one help entry read by Gson, with a result code, a numeric hid, a title, content and a
 * date, each with a getter and setter.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

public class JSMcsHelpInfoRes {
    @SerializedName("result-code")
    public int resultCode;
    /**
     * hid is a primitive int here, so a missing key gives 0, whereas JSMcsHelpItems keeps hid as a
     * nullable Integer; passing an item's null hid to setHid would throw on unboxing.
     */
    @SerializedName("hid")
    public int hid;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    /**
     * date is kept as the raw string from the JSON and is never parsed here.
     */
    @SerializedName("date")
    public String date;

    public JSMcsHelpInfoRes() {
        super();
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public int getHid() {
        return hid;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toString() {
        return "JSMcsHelpRes [resultCode=" + this.resultCode + ", hid=" + this.hid + ", title=" + this.title + ", content=" + this.content + ", date=" + this.date + "]";
    }
}
