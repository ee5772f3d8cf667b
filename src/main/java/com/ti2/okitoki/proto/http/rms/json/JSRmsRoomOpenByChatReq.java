/*
 * Builds the request that opens a channel from a chat, carrying the sid, a title and the
 * requesting member under "from". The three-argument constructor fills every field and sets
 * content type "room/open/channel-byChat". JSUtil.json2String then serializes the object for the
 * shared path from json2URL. The reply comes back in JSRmsRoomOpenByChatRes.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomOpenByChatReq implements ProtoDefine.IBaseReq {
    @SerializedName("content_type")
    public String contentType;

    /**
     * Primitive long, so Gson always writes it, as 0 when it was never set, while the boxed sid in
     * other requests can be null.
     */
    @SerializedName("sid")
    public long sid;

    @SerializedName("title")
    public String title;

    /**
     * Nested member object, serialized as a JSON object inside the request.
     */
    @SerializedName("from")
    public JSRmsMember from; // root param

    /**
     * Leaves contentType, title and from null and sid 0; setters must fill them before sending.
     */
    public JSRmsRoomOpenByChatReq() {
        ;
    }

    public JSRmsRoomOpenByChatReq(long sid, String title, JSRmsMember from) {
        this.contentType = "room/open/channel-byChat";
        this.sid = sid;
        this.title = title;
        this.from = from;
    }

    public String getContentType() {
        return contentType;
    }

    public JSRmsMember getFrom() {
        return from;
    }

    public long getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String json2String() {
        return JSUtil.json2String(this);
    }

    @Override
    public String json2URL() {
        return new StringBuffer().append("/httpenabler/PRM/2.0/").toString();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFrom(JSRmsMember from) {
        this.from = from;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The nested member is printed through JSRmsMember.toString, or as null when it is unset.
        return "JSRmsRoomOpenByChatReq{" +
            "contentType='" + contentType + '\'' +
            ", sid=" + sid +
            ", title='" + title + '\'' +
            ", from=" + from +
            '}';
    }
}
