/*
 * Gson model for one enterprise notice's detail: a result code, the notice id under "sid", and its
 * title, content and date as strings. Getters and setters read and write the public fields
 * directly, and toString formats them for logging.
 */
package com.ti2.okitoki.proto.http.bss.json.notice;

import com.google.gson.annotations.SerializedName;

public class JSBssEnterpriseNoticeDetailRes {

    /**
     * The status comes in under "result-code"; as a primitive it reads 0 when the key is missing.
     */
    @SerializedName("result-code")
    public int resultCode;

    @SerializedName("sid")
    public int sid;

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

    public int getSid() {
        return sid;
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

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public String toString() {
        // The label printed here is JSBssServiceNoticeDetailRes, so log lines from this type and
        // from that one start alike.
        return "JSBssServiceNoticeDetailRes{" +
                "resultCode=" + resultCode +
                ", sid=" + sid +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
