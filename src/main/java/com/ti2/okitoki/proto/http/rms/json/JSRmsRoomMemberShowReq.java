/*
 * Builds a request body with content type "room/show" that names a room by its sid.
 * JSUtil.json2String turns the object into its JSON, and json2URL gives the fixed endpoint path.
 * Only the one-argument constructor fills in contentType, and roomNo has to be set separately
 * through setRoomNo.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomMemberShowReq implements ProtoDefine.IBaseReq
{
    @SerializedName("content_type")
    public String contentType;
    
    @SerializedName("sid")  // root param
    public Long sid;

    @SerializedName("room_no")
    public String roomNo;

    /**
     * Leaves every field null, so a caller using this constructor must set contentType before
     * sending.
     */
    public JSRmsRoomMemberShowReq() {
        ;
    }

    public JSRmsRoomMemberShowReq(Long sid) {
        // The content_type value selects the operation, because json2URL gives the same path as
        // the other request classes in this package.
        this.contentType = "room/show";
        this.sid = sid;
    }

    public String getContentType() {
        return contentType;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public Long getSid() {
        return sid;
    }

    @Override
    public String json2String() {
        return JSUtil.json2String(this);
    }

    @Override
    public String json2URL() {
        // Always the same path; the StringBuffer holds a single constant, so the result never
        // varies.
        return new StringBuffer().append("/httpenabler/PRM/2.0/").toString();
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

    public String toString() {
        // The log label reads JSRmsRoomShowReq, not the class name, so search logs for that label.
        return "JSRmsRoomShowReq [contentType=" + contentType + ", sid=" + sid + ", roomNo=" + roomNo
                + "]";
    }
}
