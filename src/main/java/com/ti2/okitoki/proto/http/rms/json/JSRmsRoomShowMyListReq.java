package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

/**
 * Asks for my channels by sid: content_type "room/show-my-list-by-sid"
 * (RMS.CTYPE_ROOM_SHOW_MY_LIST_BY_SID).
 */
public class JSRmsRoomShowMyListReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid_list")
    public long[] sids;

    public JSRmsRoomShowMyListReq() {
    }

    public JSRmsRoomShowMyListReq(long[] sids) {
        this.contentType = "room/show-my-list-by-sid";
        this.sids = sids;
    }

    public String getContentType() {
        return contentType;
    }

    public long[] getSids() {
        return sids;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSids(long[] sids) {
        this.sids = sids;
    }

    @Override
    public String json2String() {
        return JSUtil.json2String(this);
    }

    @Override
    public String json2URL() {
        StringBuffer sb = new StringBuffer();
        sb.append("/httpenabler/PRM/2.0/");
        return sb.toString();
    }

    @Override
    public String toString() {
        return "JSRmsRoomShowMyListReq [" + "contentType=" + contentType + ", sids=" + java.util.Arrays.toString(sids) + "]";
    }
}
