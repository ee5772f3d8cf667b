package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

/**
 * Seeks channels around a channel number: content_type "seek/channel-list" (RMS.CTYPE_CHANNEL_SEEK).
 * sort_type is an RMS.SORT_TYPE code; page is passed as given (ChannelManager sends -1).
 */
public class JSRmsChannelSeekReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("room_no")
    public String roomNo;

    @SerializedName("sort_type")
    public Integer sortType;

    @SerializedName("page")
    public Integer page;

    @SerializedName("records")
    public Integer records;

    public JSRmsChannelSeekReq() {
    }

    public JSRmsChannelSeekReq(String roomNo, int sortType, int page, int records) {
        this.contentType = "seek/channel-list";
        this.roomNo = roomNo;
        this.sortType = sortType;
        this.page = page;
        this.records = records;
    }

    public String getContentType() {
        return contentType;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public Integer getSortType() {
        return sortType;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getRecords() {
        return records;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setSortType(Integer sortType) {
        this.sortType = sortType;
    }

    public void setPage(Integer page) {
        this.page = page;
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
        return "JSRmsChannelSeekReq [" + "contentType=" + contentType + ", roomNo=" + roomNo + ", sortType=" + sortType + ", page=" + page + ", records=" + records + "]";
    }
}
