/*
 * Holds the reply to the open-by-chat request, carrying the content type, the sid and the room
 * number as Gson reads them. With only the implicit constructor, any key absent from the reply
 * leaves its field null.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

public class JSRmsRoomOpenByChatRes {
    @SerializedName("content_type")
    public String contentType;

    /**
     * Boxed Long, so it is null when the key is absent; unbox only after a null check.
     */
    @SerializedName("sid")
    public Long sid;

    /**
     * Room number as text; null if the reply has no room_no.
     */
    @SerializedName("room_no")
    public String roomNo;

    public String getContentType() {
        return contentType;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public Long getSid() {
        return sid;
    }


    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        // Strings are printed in single quotes, but a null string prints as plain null.
        return "JSRmsRoomOpenByChatRes{" +
            "contentType='" + contentType + '\'' +
            ", sid=" + sid +
            ", roomNo='" + roomNo + '\'' +
            '}';
    }
}
