/*
 * Builds the body of a channel-join request. The no-arg constructor fixes the content type passed
 * up to JSScfRequest, callers fill the fields through setters, and Gson writes each field under
 * its SerializedName key. Every field is a boxed type, so any field left unset stays null, and
 * Gson's default settings leave null fields out of the JSON. A caller can therefore send only the
 * values that apply to a given join.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.model.json.JSUser;

public class JSScfChannelJoinReq extends JSScfRequest {
    /**
     * Session id as a boxed Long: null until setSid is called, and in that case the sid key is
     * dropped from the output.
     */
    @SerializedName("sid")
    public Long sid;
    @SerializedName("from")
    public JSUser from;
    @SerializedName("telecom_code")
    public String telecomCode;
    @SerializedName("password")
    public String password;
    @SerializedName("timestamp")
    public String timeStamp;
    @SerializedName("src_ip")
    public String srcIp;
    /**
     * Integer rather than int, like the other two ports below: an unset port stays null and is
     * omitted, where an int would be sent as 0.
     */
    @SerializedName("src_port")
    public Integer srcPort;
    @SerializedName("src_tbcp_port")
    public Integer srcTbcpPort;
    @SerializedName("src_video_port")
    public Integer srcVideoPort;
    @SerializedName("codec")
    public String codec;
    @SerializedName("video_codec")
    public String videoCodec;
    @SerializedName("roaming")
    public String roaming;
    @SerializedName("access_type")
    public String accessType;
    @SerializedName("beep_id")
    public Integer beepId;
    @SerializedName("support_video")
    public Boolean supportVideo;
    /**
     * The Java name differs from the wire key. This field is written and read as call_id, so code
     * handling the JSON must look for call_id.
     */
    @SerializedName("call_id")
    public String mediaChangeCallId;
    @SerializedName("parent_sid")
    public Long parentSid;
    @SerializedName("urgent_call")
    public String urgentCall;

    /**
     * Fixes the content type to room/channel/join in the superclass; use this constructor for an
     * ordinary join.
     */
    public JSScfChannelJoinReq() {
        super("room/channel/join");
    }

    public String getAccessType() {
        return accessType;
    }

    public Integer getBeepId() {
        return beepId;
    }

    public String getCodec() {
        return codec;
    }

    public JSUser getFrom() {
        return from;
    }

    public String getMediaChangeCallId() {
        return mediaChangeCallId;
    }

    public Long getParentSid() {
        return parentSid;
    }

    public String getPassword() {
        return password;
    }

    public String getRoaming() {
        return roaming;
    }

    public Long getSid() {
        return sid;
    }

    public String getSrcIp() {
        return srcIp;
    }

    public Integer getSrcPort() {
        return srcPort;
    }

    public Integer getSrcTbcpPort() {
        return srcTbcpPort;
    }

    public Integer getSrcVideoPort() {
        return srcVideoPort;
    }

    public Boolean getSupportVideo() {
        return supportVideo;
    }

    public String getTelecomCode() {
        return telecomCode;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getUrgentCall() {
        return urgentCall;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public void setBeepId(Integer beepId) {
        this.beepId = beepId;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setFrom(JSUser from) {
        this.from = from;
    }

    public void setMediaChangeCallId(String mediaChangeCallId) {
        this.mediaChangeCallId = mediaChangeCallId;
    }

    public void setParentSid(Long parentSid) {
        this.parentSid = parentSid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRoaming(String roaming) {
        this.roaming = roaming;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setSrcIp(String srcIp) {
        this.srcIp = srcIp;
    }

    public void setSrcPort(Integer srcPort) {
        this.srcPort = srcPort;
    }

    public void setSrcTbcpPort(Integer srcTbcpPort) {
        this.srcTbcpPort = srcTbcpPort;
    }

    public void setSrcVideoPort(Integer srcVideoPort) {
        this.srcVideoPort = srcVideoPort;
    }

    public void setSupportVideo(Boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    public void setTelecomCode(String telecomCode) {
        this.telecomCode = telecomCode;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUrgentCall(String urgentCall) {
        this.urgentCall = urgentCall;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    /**
     * Appends super.toString() after this class's fields, so what JSScfRequest prints comes last.
     * String fields are wrapped in quotes, numbers and objects are not, and null values print as
     * null.
     */
    @Override
    public String toString() {
        return "JSScfChannelJoinReq{" + "sid=" + sid + ", from=" + from + ", telecomCode='" + telecomCode
                + '\'' + ", password='" + password + '\'' + ", timeStamp='" + timeStamp + '\''
                + ", srcIp='" + srcIp + '\'' + ", srcPort=" + srcPort + ", srcTbcpPort="
                + srcTbcpPort + ", srcVideoPort=" + srcVideoPort + ", codec='" + codec + '\''
                + ", videoCodec='" + videoCodec + '\'' + ", roaming='" + roaming + '\''
                + ", accessType='" + accessType + '\'' + ", beepId=" + beepId + ", supportVideo="
                + supportVideo + ", mediaChangeCallId='" + mediaChangeCallId + '\''
                + ", parentSid=" + parentSid + ", urgentCall='" + urgentCall + '\'' + "} "
                + super.toString();
    }

    /**
     * Forwards a caller-chosen content type unchanged to JSScfRequest in place of
     * room/channel/join. The fields are then filled the same way as after the default constructor.
     */
    public JSScfChannelJoinReq(String contentType) {
        super(contentType);
    }
}
