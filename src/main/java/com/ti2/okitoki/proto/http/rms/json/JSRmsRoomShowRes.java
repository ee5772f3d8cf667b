package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to "room/show" and "room/show-one": the channel detail (JSRmsRoomDetailValue, whose fields sit
 * at the top level of the JSON) plus content_type. Callers use it as a JSRmsRoomDetailValue.
 */
public class JSRmsRoomShowRes extends JSRmsRoomDetailValue {

    @SerializedName("content_type")
    public String contentType;

    public JSRmsRoomShowRes() {
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        return "JSRmsRoomShowRes [" + "contentType=" + contentType + "]" + super.toString();
    }
}
