/*
 * Holds one inbound session-control payload as Gson fills it: each public field is bound to a JSON
 * key by @SerializedName, and nested objects such as the sender, member list, profile, room, POI,
 * cause, result, extra IMCS data and operator info are mapped by their own classes. The class
 * carries fields for many kinds of content, so in any one message most keys are absent, which
 * leaves object fields null and primitive fields at 0 or false. Callers read values through
 * getters, and a few of them normalise absent values: getBeepId turns null into 0, and
 * getTimeMillis turns the datetime string into milliseconds through DateUtil. toString lists every
 * field for logging.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.proto.JSProfileValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomDetailValue;
import com.ti2.okitoki.proto.session.scf.json.imcs.JSImcsData;

import java.util.List;

public class JSScfDataRcv {

    @SerializedName("message_id")
    public String messageId;

    @SerializedName("content_type")
    public String contentType;

    /**
     * Primitive long, so a payload without "sid" reads as 0 rather than null; parentSid is a boxed
     * Long and stays null when absent.
     */
    @SerializedName("sid")
    public long sid;

    @SerializedName("from")
    public JSUser from;

    /**
     * Gson fills this as a list of JSUser; it stays null when the "members" key is missing, not an
     * empty list.
     */
    @SerializedName("members")
    public List<JSUser> member;

    /**
     * Boxed and returned unchanged by getStatus, so callers must check for null before unboxing a
     * status from a payload that lacks it.
     */
    @SerializedName("status")
    public Integer status;

    /**
     * Boxed so that a missing "beep_id" can be seen as null here; getBeepId hides that by
     * returning 0.
     */
    @SerializedName("beep_id")
    public Integer beepId;

    /**
     * Primitive int, so an absent "record_id" reads as 0; the Integer getter and setter box and
     * unbox around this field.
     */
    @SerializedName("record_id")
    public int recordId;

    @SerializedName("profile")
    public JSProfileValue profile;

    @SerializedName("room")
    public JSRmsRoomDetailValue room;

    @SerializedName("parent_sid")
    public Long parentSid;

    @SerializedName("urgent_call")
    public String urgentCall;

    @SerializedName("poi")
    public JSScfPoi poi;

    /**
     * Nested cause and result objects are null unless the payload carries the "cause" or "result"
     * key.
     */
    @SerializedName("cause")
    public JSScfCause cause;

    @SerializedName("result")
    public JSScfResult result;

    @SerializedName("password")
    public String password;

    @SerializedName("text")
    public String text;

    @SerializedName("additional_info")
    public JSImcsData additionalInfo;

    /**
     * Primitive counters and identifiers such as remains, gw_id and presence default to 0 when
     * their keys are missing.
     */
    @SerializedName("remains")
    public int remains;

    @SerializedName("call_id")
    public String callId;

    @SerializedName("gw_id")
    public int roipGatewayId;

    @SerializedName("presence")
    public int presence;

    @SerializedName("datetime")
    public String dateTime;

    /**
     * Defaults to false when "support_video" is absent.
     */
    @SerializedName("support_video")
    public boolean supportVideo;

    @SerializedName("room_no")
    public String roomNo;

    @SerializedName("room_text")
    public String roomText;

    /**
     * The Java name keeps the JSON key's underscore spelling, and so do its getter and setter.
     */
    @SerializedName("stt_index")
    public String stt_index;

    @SerializedName("translation")
    public String translation;

    @SerializedName("retranslation")
    public String retranslation;

    @SerializedName("ope_info")
    public JSScfOpeInfo opeInfo;

    public JSImcsData getAdditionalInfo() {
        return additionalInfo;
    }

    public Integer getBeepId() {
        // Maps a missing beep id to 0. For example, a payload without "beep_id" returns 0, the
        // same value as an explicit 0, so callers cannot tell the two apart.
        return (beepId != null) ? beepId : 0;
    }

    public String getCallId() {
        return callId;
    }

    public JSScfCause getCause() {
        return cause;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public JSUser getFrom() {
        return from;
    }

    public List<JSUser> getMember() {
        return member;
    }

    public String getMessageId() {
        return messageId;
    }

    public JSScfOpeInfo getOpeInfo() { return opeInfo; }

    public Long getParentSid() {
        return parentSid;
    }

    public String getPassword() {
        return password;
    }

    public JSScfPoi getPoi() {
        return poi;
    }

    public int getPresence() {
        return presence;
    }

    public JSProfileValue getProfile() {
        return profile;
    }

    /**
     * Boxes the primitive field, so the result is never null; a missing record id comes back as 0.
     */
    public Integer getRecordId() {
        return recordId;
    }

    public int getRemains() {
        return remains;
    }

    public JSScfResult getResult() {
        return result;
    }

    public String getRetranslation() {
        return retranslation;
    }

    public int getRoipGatewayId() {
        return roipGatewayId;
    }

    public JSRmsRoomDetailValue getRoom() {
        return room;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getRoomText() {
        return roomText;
    }

    /**
     * Boxes the primitive sid, so it never returns null, unlike getParentSid.
     */
    public Long getSid() {
        return sid;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStt_index() {
        return stt_index;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns 0 in two cases: dateTime is null because no "datetime" key arrived, or DateUtil
     * throws on the string. Callers cannot tell either case from a real time of 0.
     */
    public long getTimeMillis() {
        long           timeMillis;

        if (dateTime != null) {
            try {
                // The pattern puts a quoted literal T between date and time, three millisecond
                // digits after the seconds, and a Z zone field at the end. A string that does not
                // fit it ends in the catch below.
                timeMillis = DateUtil.toFormatTimeMillis(dateTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            } catch (Exception e) {
                // Catches any Exception, not only parse errors, prints the stack trace and falls
                // back to 0 rather than passing the failure to the caller.
                e.printStackTrace();

                timeMillis = 0;
            }
        } else {
            timeMillis = 0;
        }

        return timeMillis;
    }

    public String getTranslation() {
        return translation;
    }

    public String getUrgentCall() {
        return urgentCall;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }

    public void setAdditionalInfo(JSImcsData additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setBeepId(Integer beepId) {
        this.beepId = beepId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCause(JSScfCause cause) {
        this.cause = cause;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setFrom(JSUser from) {
        this.from = from;
    }

    public void setMember(List<JSUser> member) {
        this.member = member;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setOpeInfo(JSScfOpeInfo opeInfo) { this.opeInfo = opeInfo; }

    public void setParentSid(Long parentSid) {
        this.parentSid = parentSid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPoi(JSScfPoi poi) {
        this.poi = poi;
    }

    public void setPresence(int presence) {
        this.presence = presence;
    }

    public void setProfile(JSProfileValue profile) {
        this.profile = profile;
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException.
     */
    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setRemains(int remains) {
        this.remains = remains;
    }

    public void setResult(JSScfResult result) {
        this.result = result;
    }

    public void setRetranslation(String retranslation) {
        this.retranslation = retranslation;
    }

    public void setRoipGatewayId(int roipGatewayId) {
        this.roipGatewayId = roipGatewayId;
    }

    public void setRoom(JSRmsRoomDetailValue room) {
        this.room = room;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setRoomText(String roomText) {
        this.roomText = roomText;
    }

    /**
     * Unboxes into the primitive sid, so a null argument throws NullPointerException; the long
     * overload below assigns directly.
     */
    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStt_index(String stt_index) {
        this.stt_index = stt_index;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setUrgentCall(String urgentCall) {
        this.urgentCall = urgentCall;
    }

    @Override
    public String toString() {
        // Prints nested objects through their own toString and wraps string fields in quotes, so
        // an empty string shows as '' and a missing one as 'null'.
        return "JSScfDataRcv{" +
                "dateTime='" + dateTime + '\'' +
                ", messageId='" + messageId + '\'' +
                ", contentType='" + contentType + '\'' +
                ", sid=" + sid +
                ", from=" + from +
                ", member=" + member +
                ", status=" + status +
                ", beepId=" + beepId +
                ", recordId=" + recordId +
                ", result=" + result +
                ", profile=" + profile +
                ", password='" + password + '\'' +
                ", poi=" + poi +
                ", remains=" + remains +
                ", text='" + text + '\'' +
                ", callId='" + callId + '\'' +
                ", cause=" + cause +
                ", supportVideo=" + supportVideo +
                ", room=" + room +
                ", roomText='" + roomText + '\'' +
                ", roomNo='" + roomNo + '\'' +
                ", additionalInfo=" + additionalInfo +
                ", parentSid=" + parentSid +
                ", urgentCall='" + urgentCall + '\'' +
                ", opeInfo=" + opeInfo +
                ", roipGatewayId=" + roipGatewayId +
                ", presence=" + presence +
                ", stt_index='" + stt_index + '\'' +
                ", translation='" + translation + '\'' +
                ", retranslation='" + retranslation + '\'' +
                '}';
    }
}
