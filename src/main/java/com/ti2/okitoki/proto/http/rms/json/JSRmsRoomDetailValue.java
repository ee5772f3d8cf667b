/*
 * Holds the channel part of a channel detail reply as Gson fills it from JSON: counts, flags and
 * types as primitive ints, times as unparsed strings, and nested lists of members, coupons and
 * RoIP gateways. Because most fields are primitives, a key missing from the reply leaves 0 (or
 * 0L), which reads the same as an explicit zero. Absent strings, lists and the last speaker stay
 * null. The getters and setters only pass values through, though a few of their names differ from
 * the fields they touch.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 채널 상세정보 중 채널정보 부분  json object
public class JSRmsRoomDetailValue {

    /**
     * The field keeps the spelling roomActivie_Member. getRoomActiveMember and setRoomActiveMember
     * are its accessors, and the JSON key is "active_member".
     */
    @SerializedName("active_member")              public int roomActivie_Member;
    /**
     * Read from "expose" as a plain int; no range is enforced.
     */
    @SerializedName("expose")                     public int roomExpose;
    /**
     * Times arrive and stay as strings; this class does no parsing or format check.
     */
    @SerializedName("last_floor_time")            public String roomLastFloorTime;
    /**
     * Null when the reply has no "member" key. Each element is a JSRmsMemberDetail, the same type
     * as roomLastSpeaker.
     */
    @SerializedName("member")                     public List<JSRmsMemberDetail> roomMemberList;
    @SerializedName("member_limit")               public int roomMemberLimit;
    /**
     * Three separate counts come from "connect_member", "nr_member" and "active_member"; this
     * class does not relate them to each other or to member_limit.
     */
    @SerializedName("connect_member")             public int roomConnect_member;
    @SerializedName("nr_member")                  public int roomNrMember;
    /**
     * The JSON key "password" fills roomPasswd, while the separate key "password_required" fills
     * the int roompasswdSet.
     */
    @SerializedName("password")                   public String roomPasswd;
    @SerializedName("password_required")          public int roompasswdSet;
    /**
     * room_type, channel_type, color_type and hook_type are four separate ints; this class neither
     * validates nor combines them.
     */
    @SerializedName("room_type")                  public int roomType;
    @SerializedName("change_time")                public String roomChangeTime;
    @SerializedName("room_no")                    public String roomNo;
    /**
     * Read from "status"; like the other ints, an absent key leaves 0.
     */
    @SerializedName("status")                     public int roomStatus;
    @SerializedName("start_time")                 public String roomStartTime;
    @SerializedName("stop_time")                  public String roomStopTime;

    /**
     * A primitive long, so a reply without "sid" gives 0 rather than null.
     */
    @SerializedName("sid")                        public long roomSID;
    /**
     * The channel name is read from the JSON key "text", not from a key named after the name.
     */
    @SerializedName("text")                       public String roomChannelName;
    @SerializedName("create_time")                public String roomCreateTime;
    @SerializedName("notice")                     public String roomNotice;
    @SerializedName("tags")                       public String roomTags;
    /**
     * The thumbnail and image URLs are separate strings, and either can be null on its own.
     */
    @SerializedName("thumbnail_url")              public String roomThumbUrl;
    @SerializedName("image_url")                  public String roomImageUrl;
    @SerializedName("resource_id")                public String roomResourceId;
    @SerializedName("description")                public String roomDesc;
    /**
     * Read from "invite_auth" as an int; no allowed range is checked here.
     */
    @SerializedName("invite_auth")                public int roomInviteAuth;
    @SerializedName("last_speaker")               public JSRmsMemberDetail roomLastSpeaker;
    /**
     * The key is "coupon_list"; the field is null when the key is absent.
     */
    @SerializedName("coupon_list")                 public List<JSRmsCouponValue> roomCouponList;

    /**
     * A string that is null when "intro_voice_url" is absent; nothing here checks that it is a
     * URL.
     */
    @SerializedName("intro_voice_url")            public String introVoiceUrl;

    /**
     * restrict_delete and released are ints, so a missing key reads as 0.
     */
    @SerializedName("restrict_delete")            public int restrictDelete;
    @SerializedName("released")                   public int released;

    /**
     * The key is "roip". Each entry is a JSRmsRoipDetail, whose getters map its own missing
     * numbers to 0.
     */
    @SerializedName("roip")
    public List<JSRmsRoipDetail> roipGatewayList;

    /**
     * channel_type is separate from room_type; a reply may carry either or both, and each defaults
     * to 0.
     */
    @SerializedName("channel_type")          public int channelType;

    @SerializedName("color_type")          public int roomColorType;
    @SerializedName("hook_type")          public int roomHookType;
    // 강제 발언권 부여
    @SerializedName("force_ptt_status")   public int forcePttStatus;
    /**
     * Stored as a long from "force_ptt_maker" and printed by toString after forcePttStatus.
     */
    @SerializedName("force_ptt_maker")   public long forcePttMaker;

    // 트랜스코딩 여부
    @SerializedName("trans_flag")         public int trans_flag;

    public long getForcePttMaker() {
        return forcePttMaker;
    }

    public int getForcePttStatus() {
        return forcePttStatus;
    }

    public int getChannelType() {
        return channelType;
    }

    public int getRoomColorType() {
        return roomColorType;
    }

    public int getRoomHookType() {
        return roomHookType;
    }

    /**
     * Reads roomActivie_Member; the accessor name is spelled differently from the field.
     */
    public int getRoomActiveMember() {
        return roomActivie_Member;
    }

    public int getRoomExpose() {
        return roomExpose;
    }

    public String getRoomLastFloorTime() {
        return roomLastFloorTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object.
     */
    public List<JSRmsMemberDetail> getRoomMemberList() {
        return roomMemberList;
    }

    public int getRoomMemberLimit() {
        return roomMemberLimit;
    }

    /**
     * Reads roomConnect_member, which is filled from "connect_member".
     */
    public int getRoomConnectMember() {
        return roomConnect_member;
    }

    public int getRoomNrMember() {
        return roomNrMember;
    }

    public String getRoomPasswd() {
        return roomPasswd;
    }

    /**
     * Returns the int from "password_required", not the password string.
     */
    public int getRoompasswdSet() {
        return roompasswdSet;
    }

    /**
     * Returns the "room_type" value, which is separate from getChannelType.
     */
    public int getRoomType() {
        return roomType;
    }

    public String getRoomChangeTime() {
        return roomChangeTime;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public String getRoomStartTime() {
        return roomStartTime;
    }

    public String getRoomStopTime() {
        return roomStopTime;
    }

    public long getRoomSID() {
        return roomSID;
    }

    public String getRoomChannelName() {
        return roomChannelName;
    }

    public String getRoomCreateTime() {
        return roomCreateTime;
    }

    public String getRoomNotice() {
        return roomNotice;
    }

    public String getRoomTags() {
        return roomTags;
    }

    public String getRoomThumbUrl() {
        return roomThumbUrl;
    }

    public String getRoomImageUrl() {
        return roomImageUrl;
    }

    public String getRoomResourceId() {
        return roomResourceId;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public int getRoomInviteAuth() {
        return roomInviteAuth;
    }

    /**
     * Null when the reply has no "last_speaker" object.
     */
    public JSRmsMemberDetail getRoomLastSpeaker() {
        return roomLastSpeaker;
    }

    public String getIntroVoiceUrl() {
        return introVoiceUrl;
    }

    public int getRestrictDelete() {
        return restrictDelete;
    }

    public int getReleased() {
        return released;
    }

    /**
     * Like the member list, the stored reference is returned.
     */
    public List<JSRmsCouponValue> getRoomCouponList() {
        return roomCouponList;
    }

    /**
     * Null when no "roip" key was present, so callers iterating it must check.
     */
    public List<JSRmsRoipDetail> getRoipGatewayList() {
        return roipGatewayList;
    }

    /**
     * Both accessor names keep the snake_case field name trans_flag.
     */
    public int getTrans_flag() {
        return trans_flag;
    }

    public void setForcePttMaker(long forcePttMaker) {
        this.forcePttMaker = forcePttMaker;
    }

    public void setForcePttStatus(int forcePttStatus) {
        this.forcePttStatus = forcePttStatus;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setRoomColorType(int roomColorType) {
        this.roomColorType = roomColorType;
    }

    public void setRoomHookType(int roomHookType) {
        this.roomHookType = roomHookType;
    }

    /**
     * Writes roomActivie_Member; the parameter keeps the field's spelling.
     */
    public void setRoomActiveMember(int roomActivie_Member) {
        this.roomActivie_Member = roomActivie_Member;
    }

    public void setRoomExpose(int roomExpose) {
        this.roomExpose = roomExpose;
    }

    public void setRoomLastFloorTime(String roomLastFloorTime) {
        this.roomLastFloorTime = roomLastFloorTime;
    }

    /**
     * Stores the given list reference, so later changes to that list show up here.
     */
    public void setRoomMemberList(List<JSRmsMemberDetail> roomMemberList) {
        this.roomMemberList = roomMemberList;
    }

    public void setRoomMemberLimit(int roomMemberLimit) {
        this.roomMemberLimit = roomMemberLimit;
    }

    public void setRoomConnectMember(int roomConnect_member) {
        this.roomConnect_member = roomConnect_member;
    }

    public void setRoomNrMember(int roomNrMember) {
        this.roomNrMember = roomNrMember;
    }

    public void setRoomPasswd(String roomPasswd) {
        this.roomPasswd = roomPasswd;
    }

    /**
     * Writes roompasswdSet through a parameter named passwdSet.
     */
    public void setRoompasswdSet(int passwdSet) {
        this.roompasswdSet = passwdSet;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setRoomChangeTime(String roomChangeTime) {
        this.roomChangeTime = roomChangeTime;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    public void setRoomStartTime(String roomStartTime) {
        this.roomStartTime = roomStartTime;
    }

    public void setRoomStopTime(String roomStopTime) {
        this.roomStopTime = roomStopTime;
    }

    /**
     * Setting 0 here reads the same as a reply that had no "sid" key.
     */
    public void setRoomSID(long roomSID) {
        this.roomSID = roomSID;
    }

    public void setRoomChannelName(String roomChannelName) {
        this.roomChannelName = roomChannelName;
    }

    public void setRoomCreateTime(String roomCreateTime) {
        this.roomCreateTime = roomCreateTime;
    }

    public void setRoomNotice(String roomNotice) {
        this.roomNotice = roomNotice;
    }

    public void setRoomTags(String roomTags) {
        this.roomTags = roomTags;
    }

    public void setRoomThumbUrl(String roomThumbUrl) {
        this.roomThumbUrl = roomThumbUrl;
    }

    public void setRoomImageUrl(String roomImageUrl) {
        this.roomImageUrl = roomImageUrl;
    }

    public void setRoomResourceId(String roomResourceId) {
        this.roomResourceId = roomResourceId;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public void setRoomInviteAuth(int roomInviteAuth) {
        this.roomInviteAuth = roomInviteAuth;
    }

    public void setRoomLastSpeaker(JSRmsMemberDetail roomLastSpeaker) {
        this.roomLastSpeaker = roomLastSpeaker;
    }

    public void setIntroVoiceUrl(String introVoiceUrl) {
        this.introVoiceUrl = introVoiceUrl;
    }

    public void setRestrictDelete(int restrictDelete) {
        this.restrictDelete = restrictDelete;
    }

    public void setReleased(int released) {
        this.released = released;
    }

    public void setRoomCouponList(List<JSRmsCouponValue> roomCouponList) {
        this.roomCouponList = roomCouponList;
    }

    /**
     * Stores the reference as given, so a null argument makes getRoipGatewayList return null.
     */
    public void setRoipGatewayList(List<JSRmsRoipDetail> roipGatewayList) {
        this.roipGatewayList = roipGatewayList;
    }

    public void setTrans_flag(int trans_flag) {
        this.trans_flag = trans_flag;
    }

    @Override
    public String toString() {
        // Lists the fields in an order different from their declarations. Nested lists and the
        // last speaker print through their own toString, so a null list prints as "null" and each
        // RoIP entry shows its raw, possibly null, fields.
        return "JSRmsRoomDetailValue{" +
                "roomSID=" + roomSID +
                ", roomNo='" + roomNo + '\'' +
                ", roomChannelName='" + roomChannelName + '\'' +
                ", roomCreateTime='" + roomCreateTime + '\'' +
                ", roomChangeTime='" + roomChangeTime + '\'' +
                ", roomStartTime='" + roomStartTime + '\'' +
                ", roomStopTime='" + roomStopTime + '\'' +
                ", roomNrMember=" + roomNrMember +
                ", roomConnect_member=" + roomConnect_member +
                ", roomActivie_Member=" + roomActivie_Member +
                ", roomStatus=" + roomStatus +
                ", roomType=" + roomType +
                ", roomExpose=" + roomExpose +
                ", roomPasswd='" + roomPasswd + '\'' +
                ", roompasswdSet=" + roompasswdSet +
                ", roomNotice='" + roomNotice + '\'' +
                ", roomMemberLimit=" + roomMemberLimit +
                ", roomMemberList=" + roomMemberList +
                ", roomTags='" + roomTags + '\'' +
                ", roomThumbUrl='" + roomThumbUrl + '\'' +
                ", roomImageUrl='" + roomImageUrl + '\'' +
                ", roomResourceId='" + roomResourceId + '\'' +
                ", roomDesc='" + roomDesc + '\'' +
                ", roomColorType=" + roomColorType +
                ", roomHookType=" + roomHookType +
                ", roomInviteAuth=" + roomInviteAuth +
                ", roomLastSpeaker=" + roomLastSpeaker +
                ", roomLastFloorTime='" + roomLastFloorTime + '\'' +
                ", roomCouponList=" + roomCouponList +
                ", introVoiceUrl='" + introVoiceUrl + '\'' +
                ", restrictDelete=" + restrictDelete +
                ", released=" + released +
                ", roipGatewayList=" + roipGatewayList +
                ", channelType=" + channelType +
                ", forcePttStatus=" + forcePttStatus +
                ", forcePttMaker=" + forcePttMaker +
                ", trans_flag=" + trans_flag +
                '}';
    }
}
