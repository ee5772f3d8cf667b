package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to JSRmsHotChannelReq ("room/show-hot-channel").
 */
public class JSRmsHotChannelRes {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("channel_list")
    public List<JSRmsRoomScanValue> channelList;

    public JSRmsHotChannelRes() {
    }

    public String getContentType() {
        return contentType;
    }

    public List<JSRmsRoomScanValue> getChannelList() {
        return channelList;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setChannelList(List<JSRmsRoomScanValue> channelList) {
        this.channelList = channelList;
    }

    @Override
    public String toString() {
        return "JSRmsHotChannelRes [" + "contentType=" + contentType + ", channelList=" + channelList + "]";
    }
}
