/*
 * Gson binding for one entry of a notice list, holding its ids, title, date and "is-new" value
 * under their JSON key names.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

public class JSMcsNoticeItems {
    /**
     * The ids use Integer rather than int, so a key missing from the JSON leaves the field null
     * instead of 0, and unboxing it without a null check throws.
     */
    @SerializedName("sid")
    public Integer sid;

    public Integer getSid() {
        return sid;
    }
    public void setSid(Integer sid) {
        this.sid = sid;
    }

    @SerializedName("hid")
    public Integer hid;

    public Integer getHid() {
        return hid;
    }
    public void setHid(Integer hid) {
        this.hid = hid;
    }

    @SerializedName("title")
    public String title;

    public String getTitle() {return title; }
    public void setTitle(String title) {this.title = title;}

    @SerializedName("date")
    public String date;

    public String getDate() {return date;}
    public void setDate(String date) {this.date = date;}

    /**
     * The hyphenated key "is-new" holds a number, not a boolean; this class gives no meaning to
     * its values.
     */
    @SerializedName("is-new")
    public Integer isNew;

    public Integer getIsNew() {return isNew;}
    public void setIsNew(Integer isNew) {this.isNew = isNew;}

    @Override
    public String toString() {
        return "JSMcsItems [sid=" + sid + ", hid=" + hid + ", title=" + title + ", date=" + date + ", isNew=" + isNew + "]";
    }
}
