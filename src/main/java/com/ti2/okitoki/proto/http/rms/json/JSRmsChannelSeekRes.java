package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply to JSRmsChannelSeekReq. Like the scan replies, the channels come under "channel_list".
 */
public class JSRmsChannelSeekRes {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("channel_list")
    public List<JSRmsRoomScanValue> channelList = new ArrayList<>();

    public JSRmsChannelSeekRes() {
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
        return "JSRmsChannelSeekRes [" + "contentType=" + contentType + ", channelList=" + channelList + "]";
    }
}
