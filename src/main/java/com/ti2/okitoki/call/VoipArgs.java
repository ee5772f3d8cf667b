/*
 * Carries the settings for one call's media session: the remote VoipAddress, audio and video
 * codecs with their payload type numbers, an SRTP flag with an encryption name and local and
 * remote keys, and two timing integers. It is a plain mutable bean with no validation or defaults
 * beyond Java's nulls, zeros and false. The remote address is built or edited through the
 * setRemoteAddress overloads, and toString prints every value except the keys, which appear only
 * as null or '***'.
 */
package com.ti2.okitoki.call;

public class VoipArgs {
    /**
     * Null until a setRemoteAddress overload runs; the object and six-argument forms replace it,
     * while the two-argument form edits it in place.
     */
    private VoipAddress remoteAddress;

    private String audioCodec;
    private String videoCodec;

    private int audioPayloadType;
    private int videoPayloadType;

    /**
     * Stored independently of encryption and the keys; setting one changes none of the others.
     */
    private boolean srtpEnabled;
    private String encryption;
    private String localKey;
    private String remoteKey;

    private int ptime;
    private int stillAliveExpireTime;

    public VoipAddress getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(VoipAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    /**
     * Argument order follows the VoipAddress constructor: audio, video, then MBCP.
     */
    public void setRemoteAddress(String audioIp, int audioPort, String videoIp, int videoPort, String mbcpIp, int mbcpPort) {
        this.remoteAddress = new VoipAddress(audioIp, audioPort, videoIp, videoPort, mbcpIp, mbcpPort);
    }

    /**
     * Changes only the video IP and port of the existing address and keeps its audio and MBCP
     * values; it throws NullPointerException if no address has been set yet.
     */
    public void setRemoteAddress(String videoIp, int videoPort) {
        this.remoteAddress.setVideoIp(videoIp);
        this.remoteAddress.setVideoPort(videoPort);
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public int getAudioPayloadType() {
        return audioPayloadType;
    }

    public void setAudioPayloadType(int audioPayloadType) {
        this.audioPayloadType = audioPayloadType;
    }

    public int getVideoPayloadType() {
        return videoPayloadType;
    }

    public void setVideoPayloadType(int videoPayloadType) {
        this.videoPayloadType = videoPayloadType;
    }

    public boolean isSrtpEnabled() {
        return srtpEnabled;
    }

    public void setSrtpEnabled(boolean srtpEnabled) {
        this.srtpEnabled = srtpEnabled;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getRemoteKey() {
        return remoteKey;
    }

    public void setRemoteKey(String remoteKey) {
        this.remoteKey = remoteKey;
    }

    public int getPtime() {
        return ptime;
    }

    public void setPtime(int ptime) {
        this.ptime = ptime;
    }

    public int getStillAliveExpireTime() {
        return stillAliveExpireTime;
    }

    public void setStillAliveExpireTime(int stillAliveExpireTime) {
        this.stillAliveExpireTime = stillAliveExpireTime;
    }

    @Override
    public String toString() {
        // A non-null key prints as '***' whatever its content, so this output never shows a key's
        // value or whether the two keys differ.
        return "VoipArgs{" +
                "remoteAddress=" + remoteAddress +
                ", audioCodec='" + audioCodec + '\'' +
                ", videoCodec='" + videoCodec + '\'' +
                ", audioPayloadType=" + audioPayloadType +
                ", videoPayloadType=" + videoPayloadType +
                ", srtpEnabled=" + srtpEnabled +
                ", encryption='" + encryption + '\'' +
                ", localKey=" + (localKey == null ? "null" : "'***'") +
                ", remoteKey=" + (remoteKey == null ? "null" : "'***'") +
                ", ptime=" + ptime +
                ", stillAliveExpireTime=" + stillAliveExpireTime +
                '}';
    }
}
