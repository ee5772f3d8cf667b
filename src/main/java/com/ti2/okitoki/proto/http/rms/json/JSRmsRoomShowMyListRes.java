package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to JSRmsRoomShowMyListReq.
 */
public class JSRmsRoomShowMyListRes {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("room_list")
    public List<JSRmsRoomListValue> roomList;

    public JSRmsRoomShowMyListRes() {
    }

    public String getContentType() {
        return contentType;
    }

    public List<JSRmsRoomListValue> getRoomList() {
        return roomList;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setRoomList(List<JSRmsRoomListValue> roomList) {
        this.roomList = roomList;
    }

    @Override
    public String toString() {
        return "JSRmsRoomShowMyListRes [" + "contentType=" + contentType + ", roomList=" + roomList + "]";
    }
}
