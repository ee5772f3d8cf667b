/*
 * Holds the reply to the room-number check, echoing content_type, room_no and room_type as Gson
 * reads them. There is no declared constructor, so Gson uses the implicit one and any absent key
 * leaves its field null. Gson's string adapter also accepts a JSON number for room_no, as in the
 * sample in the class comment.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

/**
 content_type : "room/channel/check",
 room_no : 555888,
 room_type : 0
  * */
public class JSRmsRoomNoCheckRes {

    @SerializedName("content_type")
    public String contentType;



    /**
     * Kept as a String even though the sample shows a bare number, so callers compare it as text.
     */
    @SerializedName("room_no") // root param
    public String roomNo;

    /**
     * Boxed, so check for null before unboxing into an int.
     */
    @SerializedName("room_type") // root param
    public Integer roomType;

    public String getContentType() {
        return contentType;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public Integer getRoomType() {
        return roomType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setRoomType(Integer roomType) {
        this.roomType = roomType;
    }

    public String toString() {
        return "JSRmsRoomNoCheckRes [contentType=" + contentType + ", roomNo=" + roomNo + ", roomType=" + roomType + "]";
    }



}
