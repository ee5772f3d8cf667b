/*
 * Carries the server's answer to a channel join: Gson fills it from the JSON keys named in the
 * SerializedName annotations, and callers read it through the getters. Unlike the join request,
 * most fields are primitives, so a key missing from the JSON leaves the field at 0 or false
 * instead of null. A zero port, payload type or id may therefore mean the key was absent. Objects
 * such as room, profile and srtpResult, and all strings, stay null when absent. toString adds the
 * JSScfResponse part at the end.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.okitoki.proto.JSProfileValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomDetailValue;

public class JSScfChannelJoinRes extends JSScfResponse {
    /**
     * Session id held as a primitive long; it reads 0 when the sid key is missing.
     */
    @SerializedName("sid")
    public long sid;
    @SerializedName("room")
    public JSRmsRoomDetailValue room;
    @SerializedName("profile")
    public JSProfileValue profile;
    @SerializedName("pay_channel")
    public int payChannel;
    /**
     * Destination endpoint: dstIp together with dstPort, dstVideoPort and dstTbcpPort below. Each
     * port reads 0 if its key is missing, and dstIp reads null.
     */
    @SerializedName("dst_ip")
    public String dstIp;
    @SerializedName("dst_port")
    public int dstPort;
    @SerializedName("dst_video_port")
    public int dstVideoPort;
    @SerializedName("dst_tbcp_port")
    public int dstTbcpPort;
    /**
     * The codec name and its numeric payload type arrive under separate keys; videoCodec and
     * videoPayloadType below follow the same pairing.
     */
    @SerializedName("codec")
    public String codec;
    @SerializedName("payload_type")
    public int payloadType;
    @SerializedName("video_codec")
    public String videoCodec;
    @SerializedName("video_payload_type")
    public int videoPayloadType;
    @SerializedName("srtp_result")
    public JSScfSrtpResult srtpResult;
    /**
     * Both call ids are plain strings read from old_call_id and call_id; either one is null when
     * the server leaves it out.
     */
    @SerializedName("old_call_id")
    public String oldCallId;
    @SerializedName("call_id")
    public String callId;
    @SerializedName("conference_id")
    public long conferenceId;
    /**
     * False both when the server sends false and when activated_room is missing.
     */
    @SerializedName("activated_room")
    public boolean activatedRoom;
    @SerializedName("still_alive_expire_time")
    public int stillAliveExpireTime;

    public String getCallId() {
        return callId;
    }

    public String getCodec() {
        return codec;
    }

    public long getConferenceId() {
        return conferenceId;
    }

    public String getDstIp() {
        return dstIp;
    }

    public int getDstPort() {
        return dstPort;
    }

    public int getDstTbcpPort() {
        return dstTbcpPort;
    }

    public int getDstVideoPort() {
        return dstVideoPort;
    }

    public String getOldCallId() {
        return oldCallId;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public int getPayloadType() {
        return payloadType;
    }

    public JSProfileValue getProfile() {
        return profile;
    }

    public JSRmsRoomDetailValue getRoom() {
        return room;
    }

    /**
     * Returns Long although the field and setSid use long. Autoboxing wraps the value, so the
     * result is never null, and an absent sid key yields 0.
     */
    public Long getSid() {
        return sid;
    }

    public JSScfSrtpResult getSrtpResult() {
        return srtpResult;
    }

    public int getStillAliveExpireTime() {
        return stillAliveExpireTime;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public int getVideoPayloadType() {
        return videoPayloadType;
    }

    public boolean isActivatedRoom() {
        return activatedRoom;
    }

    public void setActivatedRoom(boolean activatedRoom) {
        this.activatedRoom = activatedRoom;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setConferenceId(long conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setDstIp(String dstIp) {
        this.dstIp = dstIp;
    }

    public void setDstPort(int dstPort) {
        this.dstPort = dstPort;
    }

    public void setDstTbcpPort(int dstTbcpPort) {
        this.dstTbcpPort = dstTbcpPort;
    }

    public void setDstVideoPort(int dstVideoPort) {
        this.dstVideoPort = dstVideoPort;
    }

    public void setOldCallId(String oldCallId) {
        this.oldCallId = oldCallId;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayloadType(int payloadType) {
        this.payloadType = payloadType;
    }

    public void setProfile(JSProfileValue profile) {
        this.profile = profile;
    }

    public void setRoom(JSRmsRoomDetailValue room) {
        this.room = room;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setSrtpResult(JSScfSrtpResult srtpResult) {
        this.srtpResult = srtpResult;
    }

    public void setStillAliveExpireTime(int stillAliveExpireTime) {
        this.stillAliveExpireTime = stillAliveExpireTime;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setVideoPayloadType(int videoPayloadType) {
        this.videoPayloadType = videoPayloadType;
    }

    /**
     * Lists every field of this class in declaration order, then super.toString() for the
     * JSScfResponse part. Nested objects print through their own toString.
     */
    @Override
    public String toString() {
        return "JSScfChannelJoinRes{" +
                "sid=" + sid +
                ", room=" + room +
                ", profile=" + profile +
                ", payChannel=" + payChannel +
                ", dstIp='" + dstIp + '\'' +
                ", dstPort=" + dstPort +
                ", dstVideoPort=" + dstVideoPort +
                ", dstTbcpPort=" + dstTbcpPort +
                ", codec='" + codec + '\'' +
                ", payloadType=" + payloadType +
                ", videoCodec='" + videoCodec + '\'' +
                ", videoPayloadType=" + videoPayloadType +
                ", srtpResult=" + srtpResult +
                ", oldCallId='" + oldCallId + '\'' +
                ", callId='" + callId + '\'' +
                ", conferenceId=" + conferenceId +
                ", activatedRoom=" + activatedRoom +
                ", stillAliveExpireTime=" + stillAliveExpireTime +
                "} " + super.toString();
    }
}
