/*
 * Mutable holder for the three remote endpoints of a call, each an IP string plus a port: audio,
 * MBCP and video. No value is checked, so the strings may be null and the ports hold whatever is
 * set.
 */
package com.ti2.okitoki.call;

public class VoipAddress {
    private String audioIp;
    private int audioPort;

    private String mbcpIp;
    private int mbcpPort;

    private String videoIp;
    private int videoPort;

    public String getAudioIp() {
        return audioIp;
    }

    public void setAudioIp(String audioIp) {
        this.audioIp = audioIp;
    }

    public int getAudioPort() {
        return audioPort;
    }

    public void setAudioPort(int audioPort) {
        this.audioPort = audioPort;
    }

    public String getMbcpIp() {
        return mbcpIp;
    }

    public void setMbcpIp(String mbcpIp) {
        this.mbcpIp = mbcpIp;
    }

    public int getMbcpPort() {
        return mbcpPort;
    }

    public void setMbcpPort(int mbcpPort) {
        this.mbcpPort = mbcpPort;
    }

    public String getVideoIp() {
        return videoIp;
    }

    public void setVideoIp(String videoIp) {
        this.videoIp = videoIp;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }

    /**
     * Leaves every IP null and every port 0 until a setter is called.
     */
    public VoipAddress() {
    }

    /**
     * Parameters run audio, video, then MBCP, which differs from the field and toString order of
     * audio, MBCP, video; callers must pass their arguments in this parameter order.
     */
    public VoipAddress(String audioIp, int audioPort, String videoIp, int videoPort, String mbcpIp, int mbcpPort) {
        this.audioIp = audioIp;
        this.audioPort = audioPort;
        this.videoIp = videoIp;
        this.videoPort = videoPort;
        this.mbcpIp = mbcpIp;
        this.mbcpPort = mbcpPort;
    }

    @Override
    public String toString() {
        return "VoipAddress{" +
                "audioIp='" + audioIp + '\'' +
                ", audioPort=" + audioPort +
                ", mbcpIp='" + mbcpIp + '\'' +
                ", mbcpPort=" + mbcpPort +
                ", videoIp='" + videoIp + '\'' +
                ", videoPort=" + videoPort +
                '}';
    }
}
