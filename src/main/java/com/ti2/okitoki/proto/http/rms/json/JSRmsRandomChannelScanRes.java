/*
 * Holds the reply to a random channel scan: the reply's content_type string and the scanned
 * channel, which is read from the JSON key "channelScan" into a JSRmsRoomScanValue.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

public class JSRmsRandomChannelScanRes {
    @SerializedName("content_type")           public String contentType;
    /**
     * The JSON key is the camelCase "channelScan" while the field is named channel, so renaming
     * either side breaks the mapping.
     */
    @SerializedName("channelScan")            public JSRmsRoomScanValue channel;

    public JSRmsRandomChannelScanRes() {

    }

    public String getContentType() {
        return contentType;
    }

    public JSRmsRoomScanValue getChannel() {
        return channel;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setChannel(JSRmsRoomScanValue channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "JSRmsRandomChannelScanRes{" +
                "contentType='" + contentType + '\'' +
                ", channel=" + channel +
                '}';
    }
}
