package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to JSRmsRoomShowNoticeReq.
 */
public class JSRmsRoomShowNoticeRes {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    @SerializedName("notice_list")
    public List<JSRmsNotice> noticeList;

    public JSRmsRoomShowNoticeRes() {
    }

    public String getContentType() {
        return contentType;
    }

    public Long getSid() {
        return sid;
    }

    public List<JSRmsNotice> getNoticeList() {
        return noticeList;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setNoticeList(List<JSRmsNotice> noticeList) {
        this.noticeList = noticeList;
    }

    @Override
    public String toString() {
        return "JSRmsRoomShowNoticeRes [" + "contentType=" + contentType + ", sid=" + sid + ", noticeList=" + noticeList + "]";
    }
}
