/*
 * Holds one room entry as Gson reads it from a room-list reply, with each public field bound to a
 * JSON key through @SerializedName. Gson fills the fields directly, so the getters and setters
 * only give callers plain access and play no part in parsing. A key missing from the JSON leaves
 * the field at its initial value: null for strings and JSRmsMember, and 0 for int and long. Times
 * arrive and stay as strings, unparsed. The owner and inviter come in as nested JSRmsMember
 * objects, and toString prints those through their own toString.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

public class JSRmsRoomListValue {

    /**
     * Gson calls this no-argument constructor when it builds an instance, so the field
     * initializers below run before any JSON value is written over them.
     */
    public JSRmsRoomListValue() {
        ;
    }

    /**
     * Primitive long, so a reply without "sid" leaves 0, which cannot be told apart from a real 0.
     */
    @SerializedName("sid")
    public long roomSID;
    @SerializedName("room_no")
    public String roomNo = null;
    /**
     * The JSON key is "text", not a name-like key, so searching the payload for the channel name
     * means looking for "text".
     */
    @SerializedName("text")
    public String roomChannelName = null;
    /**
     * These four time fields, and the invited and last-floor times below, are stored exactly as
     * the server sends them; any date handling must parse them at the point of use.
     */
    @SerializedName("create_time")
    public String roomCreateTime = null;
    @SerializedName("change_time")
    public String roomChangeTime = null;
    @SerializedName("start_time")
    public String roomStartTime = null;
    @SerializedName("stop_time")
    public String roomStopTime = null;
    /**
     * Like the other int fields, an absent key reads as 0, so 0 here also stands for "not sent".
     */
    @SerializedName("nr_member")
    public int roomNrMember;

    @SerializedName("status")
    public int roomStatus;
    @SerializedName("member_limit")
    public int roomMemberLimit;
    @SerializedName("room_type")
    public int roomType;
    @SerializedName("expose")
    public int roomExpose;
    /**
     * The password text and the "password_required" int flag below are separate keys; either can
     * be present without the other.
     */
    @SerializedName("password")
    public String roomPasswd = null;
    /**
     * The explicit 0 equals Java's default for int, so an absent key and an explicit 0 look the
     * same.
     */
    @SerializedName("password_required")
    public int roompasswdSet = 0;
    @SerializedName("notice")
    public String roomNotice = null;

    /**
     * Owner and inviter stay null when their keys are missing, so dereference them only after a
     * null check.
     */
    @SerializedName("owner")
    public JSRmsMember roomOwner = null;
    @SerializedName("invited")
    public int roomInvited;
    @SerializedName("invited_time")
    public String roomInvitedTime = null;
    @SerializedName("inviter")
    public JSRmsMember roomInviter = null;
    @SerializedName("connect_member")
    public int roomConnect_member;

    /**
     * The field is spelled roomActivie_Member, while its accessors are getRoomActive_member and
     * setRoomActive_member, so a search for one spelling misses the other.
     */
    @SerializedName("active_member")
    public int roomActivie_Member;

    @SerializedName("last_floor_time")
    public String roomLast_floor_time = null;

    @SerializedName("banned")
    public int roomBanned = 0;

    @SerializedName("thumbnail_url")
    public String roomThumbUrl = null;

    @SerializedName("image_url")
    public String roomImageUrl = null;

    @SerializedName("description")
    public String roomDesc = null;

    @SerializedName("color_type")
    public int roomColorType = 0;

    @SerializedName("tags")
    public String roomTags = null;

    @SerializedName("intro_voice_url")
    public String introVoiceUrl = null;

    @SerializedName("restrict_delete")
    public int restrictDelete = 0;

    @SerializedName("released")
    public int released = 0;

    /**
     * Unlike the fields around it, channelType has no initializer, but as an int it still starts
     * at 0.
     */
    @SerializedName("channel_type")
    public int channelType;

    @SerializedName("force_ptt_status")
	public int forcePttStatus = 0;

	/**
	 * The long holds the "force_ptt_maker" value; when the key is absent it stays 0.
	 */
	@SerializedName("force_ptt_maker")
	public long forcePttMaker;

    public int getChannelType() {
        return channelType;
    }

    public long getForcePttMaker() {
        return forcePttMaker;
    }

    public int getForcePttStatus() {
        return forcePttStatus;
    }

    public String getIntroVoiceUrl() {
        return introVoiceUrl;
    }

    
    public int getReleased() {
        return released;
    }

    public int getRestrictDelete() {
        return restrictDelete;
    }

    /**
     * Reads roomActivie_Member despite the different spelling in the method name.
     */
    public int getRoomActive_member() {
        return roomActivie_Member;
    }
    
    public int getRoomBanned() {
        return roomBanned;
    }
    
    public String getRoomChangeTime() {
        return roomChangeTime;
    }

    public String getRoomChannelName() {
        return roomChannelName;
    }

    public int getRoomColorType() {
        return roomColorType;
    }
    
    public int getRoomConnect_member() {
        return roomConnect_member;
    }

    public String getRoomCreateTime() {
        return roomCreateTime;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public int getRoomExpose() {
        return roomExpose;
    }

    public String getRoomImageUrl() {
        return roomImageUrl;
    }

    public int getRoomInvited() {
        return roomInvited;
    }

    public String getRoomInvitedTime() {
        return roomInvitedTime;
    }

    public JSRmsMember getRoomInviter() {
        return roomInviter;
    }

    public String getRoomLast_floor_time() {
        return roomLast_floor_time;
    }

    public int getRoomMemberLimit() {
        return roomMemberLimit;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getRoomNotice() {
        return roomNotice;
    }

    public int getRoomNrMember() {
        return roomNrMember;
    }

    public JSRmsMember getRoomOwner() {
        return roomOwner;
    }

    public String getRoomPasswd() {
        return roomPasswd;
    }

    public long getRoomSID() {
        return roomSID;
    }

    public String getRoomStartTime() {
        return roomStartTime;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public String getRoomStopTime() {
        return roomStopTime;
    }

    public String getRoomTags() {
        return roomTags;
    }

    public String getRoomThumbUrl() {
        return roomThumbUrl;
    }

    public int getRoomType() {
        return roomType;
    }


    public int getRoompasswdSet() {
        return roompasswdSet;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setForcePttMaker(long forcePttMaker) {
        this.forcePttMaker = forcePttMaker;
    }

    public void setForcePttStatus(int forcePttStatus) {
        this.forcePttStatus = forcePttStatus;
    }

    public void setIntroVoiceUrl(String introVoiceUrl) {
        this.introVoiceUrl = introVoiceUrl;
    }

    
    public void setReleased(int released) {
        this.released = released;
    }

    public void setRestrictDelete(int restrictDelete) {
        this.restrictDelete = restrictDelete;
    }

    /**
     * Writes roomActivie_Member; the parameter shares the field's spelling, so the this. prefix is
     * what selects the field.
     */
    public void setRoomActive_member(int roomActivie_Member) {
        this.roomActivie_Member = roomActivie_Member;
    }

    public void setRoomBanned(int roomBanned) {
        this.roomBanned = roomBanned;
    }

    public void setRoomChangeTime(String roomChangeTime) {
        this.roomChangeTime = roomChangeTime;
    }

    public void setRoomChannelName(String roomChannelName) {
        this.roomChannelName = roomChannelName;
    }

    public void setRoomColorType(int roomColorType) {
        this.roomColorType = roomColorType;
    }
    
    public void setRoomConnect_member(int roomConnect_member) {
        this.roomConnect_member = roomConnect_member;
    }

    public void setRoomCreateTime(String roomCreateTime) {
        this.roomCreateTime = roomCreateTime;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public void setRoomExpose(int roomExpose) {
        this.roomExpose = roomExpose;
    }

    public void setRoomImageUrl(String roomImageUrl) {
        this.roomImageUrl = roomImageUrl;
    }

    public void setRoomInvited(int roomInvited) {
        this.roomInvited = roomInvited;
    }

    public void setRoomInvitedTime(String roomInvitedTime) {
        this.roomInvitedTime = roomInvitedTime;
    }

    public void setRoomInviter(JSRmsMember roomInviter) {
        this.roomInviter = roomInviter;
    }

    public void setRoomLast_floor_time(String roomLast_floor_time) {
        this.roomLast_floor_time = roomLast_floor_time;
    }

    public void setRoomMemberLimit(int roomMemberLimit) {
        this.roomMemberLimit = roomMemberLimit;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setRoomNotice(String roomNotice) {
        this.roomNotice = roomNotice;
    }

    public void setRoomNrMember(int roomNrMember) {
        this.roomNrMember = roomNrMember;
    }

    public void setRoomOwner(JSRmsMember roomOwner) {
        this.roomOwner = roomOwner;
    }

    public void setRoomPasswd(String roomPasswd) {
        this.roomPasswd = roomPasswd;
    }

    public void setRoomSID(long roomSID) {
        this.roomSID = roomSID;
    }

    public void setRoomStartTime(String roomStartTime) {
        this.roomStartTime = roomStartTime;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    public void setRoomStopTime(String roomStopTime) {
        this.roomStopTime = roomStopTime;
    }

    public void setRoomTags(String roomTags) {
        this.roomTags = roomTags;
    }

    public void setRoomThumbUrl(String roomThumbUrl) {
        this.roomThumbUrl = roomThumbUrl;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    
    public void setRoompasswdSet(int roompasswdSet) {
        this.roompasswdSet = roompasswdSet;
    }

    @Override
    public String toString() {
        return "JSRmsRoomListValue{" +
                "roomSID=" + roomSID +
                ", roomNo='" + roomNo + '\'' +
                ", roomChannelName='" + roomChannelName + '\'' +
                ", roomCreateTime='" + roomCreateTime + '\'' +
                ", roomChangeTime='" + roomChangeTime + '\'' +
                ", roomStartTime='" + roomStartTime + '\'' +
                ", roomStopTime='" + roomStopTime + '\'' +
                ", roomNrMember=" + roomNrMember +
                ", roomStatus=" + roomStatus +
                ", roomMemberLimit=" + roomMemberLimit +
                ", roomType=" + roomType +
                ", roomExpose=" + roomExpose +
                ", roomPasswd='" + roomPasswd + '\'' +
                ", roompasswdSet=" + roompasswdSet +
                ", roomNotice='" + roomNotice + '\'' +
                ", roomOwner=" + roomOwner +
                ", roomInvited=" + roomInvited +
                ", roomInvitedTime='" + roomInvitedTime + '\'' +
                ", roomInviter=" + roomInviter +
                ", roomConnect_member=" + roomConnect_member +
                ", roomActivie_Member=" + roomActivie_Member +
                ", roomLast_floor_time='" + roomLast_floor_time + '\'' +
                ", roomBanned=" + roomBanned +
                ", roomThumbUrl='" + roomThumbUrl + '\'' +
                ", roomImageUrl='" + roomImageUrl + '\'' +
                ", roomDesc='" + roomDesc + '\'' +
                ", roomColorType=" + roomColorType +
                ", roomTags='" + roomTags + '\'' +
                ", introVoiceUrl='" + introVoiceUrl + '\'' +
                ", restrictDelete=" + restrictDelete +
                ", released=" + released +
                ", channelType=" + channelType +
                ", forcePttStatus=" + forcePttStatus +
                ", forcePttMaker=" + forcePttMaker +
                '}';
    }
}
