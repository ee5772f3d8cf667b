/*
 * Builds the "room/close" request for a channel from the sid and the member sending it.
 * json2String delegates to JSUtil, and json2URL returns the same "/httpenabler/PRM/2.0/" path as
 * the scan, cell-info and each-status requests.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomCloseReq implements ProtoDefine.IBaseReq {
    @SerializedName("content_type")		public String contentType;
    @SerializedName("sid")                              public Long sid;
    @SerializedName("from")		public JSRmsMember from;

    /**
     * No field is set here, so content_type stays null until setContentType is called.
     */
    public JSRmsRoomCloseReq() {
    }

    /**
     * Both arguments are stored as given; nothing here checks that sid or from is non-null.
     */
    public JSRmsRoomCloseReq(Long sid, JSRmsMember from) {

        this.contentType              	  = "room/close";
        this.sid                            = sid;
        this.from                           = from;

    }

    public String getContentType() {
        return contentType;
    }

    public JSRmsMember getFrom() {
        return from;
    }

    public Long getSid() {
        return sid;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFrom(JSRmsMember from) {
        this.from = from;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        // from is printed through JSRmsMember's toString.
        return "JSRmsRoomCloseReq [contentType=" + contentType +
                ", sid=" + sid +
                ", from=" + from + "]";
    }

    @Override
    public String json2String() {
        return JSUtil.json2String(this);
    }

    @Override
    public String json2URL() {
        StringBuffer r;
        r = new StringBuffer();
        r.append("/httpenabler/PRM/2.0/");
        return r.toString();
    }

}
