/*
 * Per-channel settings keyed by sid. Gson SerializedName annotations map each field to a
 * snake_case JSON key, so the object can be written to and read from JSON. The no-argument
 * constructor leaves every field at its Java default, and Gson starts from that before filling in
 * the keys present in the JSON. The sid constructor instead applies explicit defaults and stamps
 * the first-join time.
 */
package com.ti2.okitoki.common.data;

import com.google.gson.annotations.SerializedName;

/************************************************************************************
 * 채널 설정 정보 오브젝트
 ***********************************************************************************/
public class ChannelPropertyObject {
    @SerializedName("sid")
    public long sid;

    @SerializedName("audio_path")
    public int audioPath;

    /**
     * Stored JSON must use exactly the key camera_faceing. The Java field can be renamed freely
     * because SerializedName fixes the key, but changing the key would leave values saved under
     * the old name unread.
     */
    @SerializedName("camera_faceing")
    public int cameraFaceing;

    @SerializedName("first_join_time")
    public long firstJoinTime;

    @SerializedName("last_sync_time")
    public long lastSyncTime;

    @SerializedName("no_ask_location_request")
    public boolean noAskLocationRequest;

    /**
     * Keys missing from the JSON keep plain Java defaults (0 and false), not the sid constructor's
     * values, so a missing camera_faceing yields cameraFaceing 0 rather than 1.
     */
    public ChannelPropertyObject() {
    }

    public int getAudioPath() {
        return audioPath;
    }

    public int getCameraFaceing() {
        return cameraFaceing;
    }

    public long getFirstJoinTime() {
        return firstJoinTime;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public long getSid() {
        return sid;
    }

    public boolean isNoAskLocationRequest() {
        return noAskLocationRequest;
    }

    public void setAudioPath(int audioPath) {
        this.audioPath = audioPath;
    }

    public void setCameraFaceing(int cameraFaceing) {
        this.cameraFaceing = cameraFaceing;
    }

    public void setFirstJoinTime(long firstJoinTime) {
        this.firstJoinTime = firstJoinTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setNoAskLocationRequest(boolean noAskLocationRequest) {
        this.noAskLocationRequest = noAskLocationRequest;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        return "ChannelPropertyObject{" +
                "sid=" + sid +
                ", audioPath=" + audioPath +
                ", cameraFaceing=" + cameraFaceing +
                ", firstJoinTime=" + firstJoinTime +
                ", lastSyncTime=" + lastSyncTime +
                ", noAskLocationRequest=" + noAskLocationRequest +
                '}';
    }

    public ChannelPropertyObject(long sid) {
        this.sid = sid;
        // default
        this.audioPath = 0;
        this.cameraFaceing = 1;
        // Takes the current wall-clock time in milliseconds, so building a fresh object for a sid
        // that already has settings resets its first-join time; lastSyncTime starts at 0.
        this.firstJoinTime = System.currentTimeMillis();
        this.lastSyncTime = 0;
        this.noAskLocationRequest = false;
    }
}
