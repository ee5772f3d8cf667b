package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

/**
 * Searches the channel list: content_type "room/show-list" (RMS.CTYPE_ROOM_SHOW_LIST).
 */
public class JSRmsRoomShowListReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("describe")
    public Integer describe;

    @SerializedName("keyword")
    public String keyword;

    @SerializedName("start")
    public Integer start;

    @SerializedName("records")
    public Integer records;

    @SerializedName("joined_only")
    public Integer joinedOnly;

    @SerializedName("show_all")
    public Integer showAll;

    public JSRmsRoomShowListReq() {
    }

    public JSRmsRoomShowListReq(int describe, String keyword, int start, int records, int joinedOnly, int showAll) {
        this.contentType = "room/show-list";
        this.describe = describe;
        this.keyword = keyword;
        this.start = start;
        this.records = records;
        this.joinedOnly = joinedOnly;
        this.showAll = showAll;
    }

    public String getContentType() {
        return contentType;
    }

    public Integer getDescribe() {
        return describe;
    }

    public String getKeyword() {
        return keyword;
    }

    public Integer getStart() {
        return start;
    }

    public Integer getRecords() {
        return records;
    }

    public Integer getJoinedOnly() {
        return joinedOnly;
    }

    public Integer getShowAll() {
        return showAll;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDescribe(Integer describe) {
        this.describe = describe;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public void setRecords(Integer records) {
        this.records = records;
    }

    public void setJoinedOnly(Integer joinedOnly) {
        this.joinedOnly = joinedOnly;
    }

    public void setShowAll(Integer showAll) {
        this.showAll = showAll;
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
        return "JSRmsRoomShowListReq [" + "contentType=" + contentType + ", describe=" + describe + ", keyword=" + keyword + ", start=" + start + ", records=" + records + ", joinedOnly=" + joinedOnly + ", showAll=" + showAll + "]";
    }
}
