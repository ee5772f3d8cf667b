/*
 * Builds a channel-leave request. The no-arg constructor sets the content type room/channel/leave
 * on JSScfRequest, setters fill the session, user, cause, roaming and call id, and Gson writes
 * them under their annotated keys, skipping any left null.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.model.json.JSUser;

public class JSScfChannelLeaveReq extends JSScfRequest {
    @SerializedName("sid")
    public Long sid;
    @SerializedName("from")
    public JSUser from;
    /**
     * Written as a nested JSON object under cause, built from JSScfCause.
     */
    @SerializedName("cause")
    public JSScfCause cause;
    @SerializedName("roaming")
    public String roaming;
    @SerializedName("call_id")
    public String callId;

    public JSScfChannelLeaveReq() {
        super("room/channel/leave");
    }

    public String getCallId() {
        return callId;
    }

    public JSScfCause getCause() {
        return cause;
    }

    public JSUser getFrom() {
        return from;
    }

    public String getRoaming() {
        return roaming;
    }

    public Long getSid() {
        return sid;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCause(JSScfCause cause) {
        this.cause = cause;
    }

    public void setFrom(JSUser from) {
        this.from = from;
    }

    public void setRoaming(String roaming) {
        this.roaming = roaming;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    /**
     * Unlike the join request, this output does not append super.toString(), so nothing from
     * JSScfRequest appears.
     */
    @Override
    public String toString() {
        return "JSScfChannelLeaveReq [sid=" + sid + ", from=" + from + ", cause=" + cause
                + ", roaming=" + roaming + ", callId=" + callId + "]";
    }

    /**
     * Forwards a caller-chosen content type to JSScfRequest in place of room/channel/leave.
     */
    public JSScfChannelLeaveReq(String contentType) {
        super(contentType);
    }
}
