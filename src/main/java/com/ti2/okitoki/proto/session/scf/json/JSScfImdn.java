/*
 * Gson-bound message-disposition notice with four string fields: datetime, notification, message
 * id and disposition_noti. Each field is null when its key is absent, and there is no parsing or
 * defaulting. toString quotes every value so that null and empty strings can be told apart in
 * logs.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

public class JSScfImdn {

    @SerializedName("datetime")
    public String dateTime;

    @SerializedName("notification")
    public String notification;

    @SerializedName("message_id")
    public String messageId;

    @SerializedName("disposition_noti")
    public String dispositionNoti;

    public String getDateTime() {
        return dateTime;
    }

    public String getDispositionNoti() {
        return dispositionNoti;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getNotification() {
        return notification;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDispositionNoti(String dispositionNoti) {
        this.dispositionNoti = dispositionNoti;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    @Override
    public String toString() {
        return "JSScfImdn{" +
                "dateTime='" + dateTime + '\'' +
                ", notification='" + notification + '\'' +
                ", messageId='" + messageId + '\'' +
                ", dispositionNoti='" + dispositionNoti + '\'' +
                '}';
    }
}
