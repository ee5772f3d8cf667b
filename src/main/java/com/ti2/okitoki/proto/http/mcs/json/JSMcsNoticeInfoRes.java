/*
 * Gson binding for a single notice reply. Each JSON key ("result-code", "sid", "title", "content",
 * "date") maps onto a public field, so Gson fills the fields directly and the getters and setters
 * expose the same values. If the reply omits a key, resultCode and seq_id stay 0 and the String
 * fields stay null.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

public class JSMcsNoticeInfoRes {
    @SerializedName("result-code")
    public int resultCode;

    /**
     * The JSON key "sid" lands in seq_id, so the Java field can be renamed freely but the
     * annotation string must keep matching the server's key.
     */
    @SerializedName("sid")
    public int seq_id;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    /**
     * The date stays the server's raw string; nothing here parses or checks its format.
     */
    @SerializedName("date")
    public String date;

    public int getResultCode() {
        return resultCode;
    }
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getSeq_id() {
        return seq_id;
    }
    public void setSeq_id(int seq_id) {
        this.seq_id = seq_id;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }
    public void setContent(String contents) {
        this.content = contents;
    }

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "JSMcsNoticeRes [resultCode=" + resultCode + ", seq_id=" + seq_id + ", title=" + title + ", content="
                + content + ", date=" + date + "]";
    }
}
