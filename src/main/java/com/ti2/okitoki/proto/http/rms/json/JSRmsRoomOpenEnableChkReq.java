/*
 * Builds the request that asks whether the given member may open a room, sent with content type
 * "room/open/enable/check". The one-argument constructor sets both fields. JSUtil.json2String
 * serializes the object for the shared path from json2URL, and the reply is read into
 * JSRmsRoomOpenEnableChkRes.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

/**
 * Room Open Enable Check Request
 *
 */
public class JSRmsRoomOpenEnableChkReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType; // "room/open/enable/check"

    @SerializedName("from")
    public JSRmsMember from;

    /**
     * Leaves contentType and from null, so both setters are needed before the request is usable.
     */
    public JSRmsRoomOpenEnableChkReq() {
    }

    public JSRmsRoomOpenEnableChkReq(JSRmsMember from) {
        this.contentType = "room/open/enable/check";
        this.from = from;
    }

    public String getContentType() {
        return contentType;
    }

    public JSRmsMember getFrom() {
        return from;
    }

    @Override
    public String json2String() {
        return JSUtil.json2String(this);
    }

    @Override
    public String json2URL() {
        // The same fixed path as the other requests; content_type selects the check.
        return new StringBuffer().append("/httpenabler/PRM/2.0/").toString();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFrom(JSRmsMember from) {
        this.from = from;
    }
}
