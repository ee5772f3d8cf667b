/*
 * Builds the request that asks whether a room number is already in use for a given room type.
 * contentType is set by its field initializer, so both constructors send "room/channel/check". The
 * object goes through JSUtil.json2String and the shared path from json2URL.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

/**
 * 채널 2.0
 * 채널(방) RoomNo 사용하는지 유무 체크
 *
 */
public class JSRmsRoomNoCheckReq implements ProtoDefine.IBaseReq {
    // 채널(방) RoomNo 사용하는지 유무 체크
    @SerializedName("content_type")
    public String contentType = "room/channel/check";

    @SerializedName("room_no") // root param
    public String roomNo;

    @SerializedName("room_type") // root param
    public Integer roomType;

    public JSRmsRoomNoCheckReq() {
        ;
    }

    /**
     * The parameter is spelled roonNo; it is stored into roomNo.
     */
    public JSRmsRoomNoCheckReq(String roonNo, Integer roomType) {
        this.roomNo = roonNo;
        this.roomType = roomType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public Integer getRoomType() {
        return roomType;
    }

    @Override
    public String json2String() {
        return JSUtil.json2String(this);
    }

    @Override
    public String json2URL() {
        // Same path as the other PRM 2.0 requests; the content_type field decides what the server
        // does.
        return new StringBuffer().append("/httpenabler/PRM/2.0/").toString();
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
        return "JSRmsRoomNoCheckReq [contentType=" + contentType + ", roomNo=" + roomNo + ", roomType=" + roomType
                + "]";
    }
}
