/*
 * Gson-bound chat message whose extra data is typed as JSImcsMediaData; it otherwise matches
 * JSScfMessage field for field. Several setters assign a field other than the one their name
 * suggests: setAction writes text, setMessage writes from and setTo writes content_type.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.okitoki.proto.session.scf.json.imcs.JSImcsMediaData;

public class JSScfMediaMessage {
    @SerializedName("message_id")
    public String messageId;

    @SerializedName("content_type")
    public String content_type;

    /**
     * Primitive long, so a missing "sid" reads as 0.
     */
    @SerializedName("sid")
    public long sid;

    @SerializedName("from")
    public JSScfFrom from;

    @SerializedName("datetime")
    public String datetime;

    @SerializedName("text")
    public String text;

    /**
     * Unlike JSScfMessage, the additional_info key maps to the media variant of the IMCS data
     * here.
     */
    @SerializedName("additional_info")
    public JSImcsMediaData additional_info;

    public JSImcsMediaData getAdditional_info() {
        return additional_info;
    }
    public String getContent_type() {
        return content_type;
    }

    public String getDatetime() {
        return datetime;
    }

    public JSScfFrom getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getSid() {
        return sid;
    }

    public String getText() {
        return text;
    }

    /**
     * Stores its argument into text.
     */
    public void setAction(String text) {
        this.text = text;
    }
    public void setAdditional_info(JSImcsMediaData additional_info) {
        this.additional_info = additional_info;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }


    /**
     * Stores the given sender into from.
     */
    public void setMessage(JSScfFrom from) {
        this.from = from;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    /**
     * Stores its argument into content_type.
     */
    public void setTo(String content_type) {
        this.content_type = content_type;
    }
}
