package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

/**
 * Asks for all of my channels (invited, owned and joined): content_type "room/show-my-list"
 * (RMS.CTYPE_ROOM_SHOW_MY_CHANNEL). type is an RMS.MY_SEARCH_TYPE code (10 = all); a null status
 * is left out of the JSON.
 */
public class JSRmsRoomShowMyListAllReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("type")
    public Integer type;

    @SerializedName("status")
    public String status;

    @SerializedName("start")
    public Integer start;

    @SerializedName("records")
    public Integer records;

    public JSRmsRoomShowMyListAllReq() {
    }

    public JSRmsRoomShowMyListAllReq(int type, String status, int start, int records) {
        this.contentType = "room/show-my-list";
        this.type = type;
        this.status = status;
        this.start = start;
        this.records = records;
    }

    public String getContentType() {
        return contentType;
    }

    public Integer getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public Integer getStart() {
        return start;
    }

    public Integer getRecords() {
        return records;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public void setRecords(Integer records) {
        this.records = records;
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
        return "JSRmsRoomShowMyListAllReq [" + "contentType=" + contentType + ", type=" + type + ", status=" + status + ", start=" + start + ", records=" + records + "]";
    }
}
