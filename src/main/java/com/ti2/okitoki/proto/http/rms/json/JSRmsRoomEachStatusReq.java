/*
 * Builds a "room/each/status" request that carries four per-channel Integer settings for one sid:
 * speaker, mute, location and alarm. The five-argument constructor fixes content_type and stores
 * the rest as given. json2String delegates to JSUtil, and json2URL returns the shared
 * "/httpenabler/PRM/2.0/" path.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomEachStatusReq implements ProtoDefine.IBaseReq {
    @SerializedName("content_type")            public String contentType;
    @SerializedName("sid")                     public Long sid;
    @SerializedName("speaker")                 public Integer speaker;
    @SerializedName("mute")                    public Integer mute;
    @SerializedName("location")                public Integer location;
    @SerializedName("alarm")                   public Integer alarm;

    /**
     * Leaves every field null, including content_type.
     */
    public JSRmsRoomEachStatusReq() {
    }

    /**
     * The arguments are boxed Integers, so any of them may be null. The constructor stores them
     * without checking or defaulting, unlike JSRmsRoipDetail's getters, which turn null into 0.
     */
    public JSRmsRoomEachStatusReq(Long sid, Integer speaker,  Integer mute,  Integer location,  Integer alarm) {

        this.contentType              	  = "room/each/status";
        this.sid                            = sid;
        this.speaker                        = speaker;
        this.mute                           = mute;
        this.location                       = location;
        this.alarm                          = alarm;
    }

    /**
     * Returns the stored value as is, which may be null; unboxing it into an int would then throw
     * NullPointerException.
     */
    public Integer getAlarm() {
        return alarm;
    }

    public String getContentType() {
        return contentType;
    }

    public Integer getLocation() {
        return location;
    }

    public Integer getMute() {
        return mute;
    }

    public Long getSid() {
        return sid;
    }

    public Integer getSpeaker() {
        return speaker;
    }

    public void setAlarm(Integer alarm) {
        this.alarm = alarm;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setLocation(Integer location) {
        this.location = location;
    }

    public void setMute(Integer mute) {
        this.mute = mute;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setSpeaker(Integer speaker) {
        this.speaker = speaker;
    }

    @Override
    public String toString() {
        // Fields print in the order they are declared.
        return "JSRmsRoomEachStatusReq [contentType=" + contentType +
                ", sid=" + sid +
                ", speaker=" + speaker +
                ", mute=" + mute +
                ", location=" + location +
                ", alarm=" + alarm + "]";
    }

    @Override
    public String json2String() {
        return JSUtil.json2String(this);
    }

    @Override
    public String json2URL() {
        // The path is the same constant as the close and cell-info requests use, so the path alone
        // does not tell this request apart from them; its content_type value differs.
        StringBuffer r;
        r = new StringBuffer();
        r.append("/httpenabler/PRM/2.0/");
        return r.toString();
    }
}
