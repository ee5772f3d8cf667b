package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to JSScfChannelLeaveReq ("room/channel/leave" and "room/channel/release").
 */
public class JSScfChannelLeaveRes extends JSScfResponse {
    @SerializedName("sid")
    public long sid;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        return "JSScfChannelLeaveRes [sid=" + sid + "] " + super.toString();
    }
}
