package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

/**
 * Common head of the JSON bodies the client sends over the SCF session (join, leave, chat,
 * location). content_type is fixed by the subclass constructor; message_id is set by the sender.
 * The creation time is kept for the subclasses' "timestamp" text and is not serialized.
 */
public class JSScfRequest {
    @SerializedName("content_type")
    public String contentType;

    @SerializedName("message_id")
    public String messageId;

    /**
     * transient: Gson leaves it out of the JSON.
     */
    private transient long timeInMillis = System.currentTimeMillis();

    public JSScfRequest(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "JSScfRequest [contentType=" + contentType + ", messageId=" + messageId + "]";
    }
}
