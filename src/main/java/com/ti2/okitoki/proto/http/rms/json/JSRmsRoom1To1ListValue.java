/*
 * Pairs a one-to-one channel's sid with an mdn string, read from the JSON keys "sid" and "mdn".
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

/**
 * roomSID is a primitive long, so a reply without "sid" yields 0 instead of null.
 */
public class JSRmsRoom1To1ListValue {
    // Channel SID
    @SerializedName("sid")                public long roomSID;
    /**
     * Null when the reply has no "mdn" key.
     */
    @SerializedName("mdn")                public String roomMdn;

    public JSRmsRoom1To1ListValue() {
    }

    public String getRoomMdn() {
        return roomMdn;
    }

    public long getRoomSID() {
        return roomSID;
    }

    public void setRoomMdn(String roomMdn) {
        this.roomMdn = roomMdn;
    }

    public void setRoomSID(long roomSID) {
        this.roomSID = roomSID;
    }

    @Override
    public String toString() {
        return "JSRmsRoom1To1ListValue [roomSID=" + roomSID +
                ", roomMdn=" + roomMdn + "]";
    }


}
