package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

/**
 * Common head of the SCF replies read from a flowed message's ack data (join, leave).
 * A reply without "result" leaves getResult() null.
 */
public class JSScfResponse {
    @SerializedName("content_type")
    public String contentType;

    @SerializedName("message_id")
    public String messageId;

    @SerializedName("result")
    public JSScfResult result;

    public String getContentType() {
        return contentType;
    }

    public String getMessageId() {
        return messageId;
    }

    public JSScfResult getResult() {
        return result;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setResult(JSScfResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "JSScfResponse [contentType=" + contentType + ", messageId=" + messageId + ", result=" + result + "]";
    }
}
