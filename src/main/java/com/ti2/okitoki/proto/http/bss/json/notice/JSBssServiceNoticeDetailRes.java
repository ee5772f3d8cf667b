/*
 * Gson model for one service notice's detail, read from the reply's "result-code", "sid", "title",
 * "content" and "date" keys. The accessors read and write the public fields directly, and toString
 * formats all five for logging.
 */
package com.ti2.okitoki.proto.http.bss.json.notice;

import com.google.gson.annotations.SerializedName;

public class JSBssServiceNoticeDetailRes {

    /**
     * As a primitive, the result code reads 0 when "result-code" is missing from the reply.
     */
    @SerializedName("result-code")
    public int resultCode;

    /**
     * Read from "sid", the key that JSBssServiceNoticeListRes.Item also uses for each listed
     * notice.
     */
    @SerializedName("sid")
    public int sid;

    @SerializedName("title")
    public String title; // 공지사항 제목
    @SerializedName("content")
    public String content; // 공지사항 상세 내용
    @SerializedName("date")
    public String date; // "등록일"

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
        return "JSBssServiceNoticeDetailRes{" +
                "resultCode=" + resultCode +
                ", sid=" + sid +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
