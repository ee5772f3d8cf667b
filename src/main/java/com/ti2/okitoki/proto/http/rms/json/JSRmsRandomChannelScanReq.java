/*
 * Builds the request body for a random channel scan. The one-argument constructor fixes
 * content_type to "scan/random-channel" and stores the room type. json2String hands the whole
 * object to JSUtil, and json2URL returns the fixed "/httpenabler/PRM/2.0/" path.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRandomChannelScanReq implements ProtoDefine.IBaseReq {
    @SerializedName("content_type") public String contentType;
    @SerializedName("room_type") public Integer roomType;

    /**
     * Leaves both fields null, so content_type is absent unless setContentType is called
     * afterwards.
     */
    public JSRmsRandomChannelScanReq() {

    }

    public JSRmsRandomChannelScanReq(Integer roomType) {

        this.contentType              = "scan/random-channel";
        this.roomType                 = roomType;

    }


    public String getContentType() {
        return contentType;
    }

    public Integer getRoomType() {
        return roomType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setRoomType(Integer roomType) {
        this.roomType = roomType;
    }

    @Override
    public String json2String() {
        return JSUtil.json2String(this);
    }

    /**
     * The path is a constant and ignores roomType, so the path alone does not tell this request
     * apart from the others that share it; its content_type value does.
     */
    @Override
    public String json2URL() {
        StringBuffer r;
        r = new StringBuffer();
        r.append("/httpenabler/PRM/2.0/");
        return r.toString();
    }

    @Override
    public String toString() {
        return "JSRmsRandomChannelScanReq{" +
                "contentType='" + contentType + '\'' +
                ", roomType=" + roomType +
                '}';
    }
}
