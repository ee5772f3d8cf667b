/*
 * Builds the request that reserves a room number for a room type, sent with content type
 * "room/channel/reserve". The two-argument constructor sets all three fields. The no-argument one
 * leaves them null, so setters must fill them before JSUtil.json2String serializes the body to the
 * shared path from json2URL.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomNoReserveReq implements ProtoDefine.IBaseReq {

    // 채널(방) RoomNo 예약
    @SerializedName("content_type")
    public String contentType;

    @SerializedName("room_no") // root param
    public String roomNo;

    @SerializedName("room_type") // root param
    public Integer roomType;

    /**
     * All fields stay null here, including contentType.
     */
    public JSRmsRoomNoReserveReq() {
        ;
    }

    /**
     * The parameter is spelled roonNo; it is stored into roomNo.
     */
    public JSRmsRoomNoReserveReq(String roonNo,Integer roomType) {
        this.contentType = "room/channel/reserve";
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
        // The path never varies; reservation is chosen by the content_type value, not by the URL.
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
        // Formats the three fields for logging, with null values printed as null.
        return "JSRmsRoomNoReserveReq [contentType=" + contentType + ", roomNo=" + roomNo + ", roomType="+ roomType
                + "]";
    }
}
