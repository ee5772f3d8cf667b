/*
 * Builds a "room/cell-info" request for one channel sid. The two-argument constructor sets
 * rat_type and cell_id to fixed constants, so other values must be supplied with setRatType and
 * setCellId. json2String delegates to JSUtil, and json2URL returns the shared
 * "/httpenabler/PRM/2.0/" path.
 */
package com.ti2.okitoki.proto.http.rms.json;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomCellInfoUpdateReq implements ProtoDefine.IBaseReq {
    @SerializedName("content_type")		public String contentType;
    @SerializedName("sid")                              public Long sid;
    @SerializedName("rat_type")                         public Integer ratType;
    @SerializedName("cell_id")                          public Integer cellId;

    /**
     * Leaves all fields null, including content_type.
     */
    public JSRmsRoomCellInfoUpdateReq() {

    }

    /**
     * sid is the caller's value, while ratType and cellId get the same literals, 1 and 10000000,
     * on every call.
     */
    public JSRmsRoomCellInfoUpdateReq(Context context, Long sid ) {

        this.contentType              	  = "room/cell-info";
        this.sid                            = sid;
        this.ratType                        = 1;
        this.cellId                         = 10000000;
    }

    public Integer getCellId() {
        return cellId;
    }

    public String getContentType() {
        return contentType;
    }

    public Integer getRatType() {
        return ratType;
    }

    public Long getSid() {
        return sid;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setRatType(Integer ratType) {
        this.ratType = ratType;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so the constructor's literal values appear here unless the
        // setters changed them.
        return "JSRmsRoomCellInfoUpdateReq [contentType=" + contentType +
                ", sid=" + sid +
                ", ratType=" + ratType +
                ", cellId=" + cellId + "]";
    }

    @Override
    public String json2String() {
        return JSUtil.json2String(this);
    }

    @Override
    public String json2URL() {
        // The path is constant, so this request differs from others on the same path by its
        // content_type value, not by its URL.
        StringBuffer r;
        r = new StringBuffer();
        r.append("/httpenabler/PRM/2.0/");
        return r.toString();
    }

}
