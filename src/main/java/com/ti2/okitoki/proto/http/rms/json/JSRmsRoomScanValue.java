package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

/**
 * One channel of a scan or seek reply. Keys match JSRmsRoomListValue; read by
 * ChannelObject.setChannelScanValue.
 */
public class JSRmsRoomScanValue {

    @SerializedName("sid")
    public long chSID;

    @SerializedName("room_no")
    public String chRoomNo;

    @SerializedName("text")
    public String chTitle;

    @SerializedName("expose")
    public int chExpose;

    @SerializedName("notice")
    public String chNotice;

    @SerializedName("nr_member")
    public int chNrMember;

    @SerializedName("room_type")
    public int roomType;

    @SerializedName("owner")
    public JSRmsMember chOwner;

    public JSRmsRoomScanValue() {
    }

    public long getChSID() {
        return chSID;
    }

    public String getChRoomNo() {
        return chRoomNo;
    }

    public String getChTitle() {
        return chTitle;
    }

    public int getChExpose() {
        return chExpose;
    }

    public String getChNotice() {
        return chNotice;
    }

    public int getChNrMember() {
        return chNrMember;
    }

    public int getRoomType() {
        return roomType;
    }

    public JSRmsMember getChOwner() {
        return chOwner;
    }

    public void setChSID(long chSID) {
        this.chSID = chSID;
    }

    public void setChRoomNo(String chRoomNo) {
        this.chRoomNo = chRoomNo;
    }

    public void setChTitle(String chTitle) {
        this.chTitle = chTitle;
    }

    public void setChExpose(int chExpose) {
        this.chExpose = chExpose;
    }

    public void setChNotice(String chNotice) {
        this.chNotice = chNotice;
    }

    public void setChNrMember(int chNrMember) {
        this.chNrMember = chNrMember;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setChOwner(JSRmsMember chOwner) {
        this.chOwner = chOwner;
    }

    @Override
    public String toString() {
        return "JSRmsRoomScanValue [" + "chSID=" + chSID + ", chRoomNo=" + chRoomNo + ", chTitle=" + chTitle + ", chExpose=" + chExpose + ", chNotice=" + chNotice + ", chNrMember=" + chNrMember + ", roomType=" + roomType + ", chOwner=" + chOwner + "]";
    }
}
