/*
 * Gson model for one help entry's detail: a result code, the entry id under "hid", and the title,
 * content and date strings. The accessors read and write the public fields directly, and toString
 * formats them for logging.
 */
package com.ti2.okitoki.proto.http.bss.json.notice;

import com.google.gson.annotations.SerializedName;

public class JSBssServiceHelpDetailRes {
    /**
     * Read from "result-code"; a missing key leaves this field and hid at 0.
     */
    @SerializedName("result-code")
    public int resultCode;
    @SerializedName("hid")
    public int hid;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("date")
    public String date;
    public String getContent() {
        return content;
    }
    public String getDate() {
        return date;
    }
    public int getResultCode() {
        return resultCode;
    }
    public int getHid() {
        return hid;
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
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    public void setHid(int hid) {
        this.hid = hid;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    @Override
    public String toString() {
        // Printed under the label JSBssServiceNoticeDetailRes, so help details and notice details
        // look alike in logs.
        return "JSBssServiceNoticeDetailRes{" +
                "resultCode=" + resultCode +
                ", hid=" + hid +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
