/*
 * Holds one element of the items array in JSMcsHelpAllListRes: an id, a title, a date and an
 * is_new value, each with a getter and setter.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

public class JSMcsHelpItems {
    /**
     * hid and isNew are boxed Integers, so absent keys leave them null, and unboxing them into an
     * int throws NullPointerException.
     */
    @SerializedName("hid")
    public Integer hid;
    @SerializedName("title")
    public String title;
    @SerializedName("date")
    public String date;
    @SerializedName("is_new")
    public Integer isNew;

    public JSMcsHelpItems() {
        super();
    }

    public String getDate() {
        return date;
    }

    public Integer getHid() {
        return hid;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHid(Integer hid) {
        this.hid = hid;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toString() {
        return "JSMcsHelpItems [hid=" + this.hid + ", title=" + this.title + ", date=" + this.date + ", isNew=" + this.isNew + "]";
    }
}
