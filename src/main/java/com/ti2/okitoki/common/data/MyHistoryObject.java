/*
 * Holds one call or channel history entry as plain mutable fields, next to list-display state (a
 * date-header flag, a check mark and a search match range) kept with the stored data. Only the
 * room type drives behavior. getChannelInfo and the is* predicates compare it against
 * RMS.ROOM_TYPE constants to sort the entry into voice call, video call or PTT, and into 1:1 or
 * group. No method checks that fields agree with one another, so callers must set every value they
 * rely on.
 */
package com.ti2.okitoki.common.data;

import com.ti2.okitoki.proto.http.rms.RMS;

/**
 * 히스토리 콜/채널 데이타 클래스
 * 1:1/그룹 통화 및 채널 히스토리
 */
public class MyHistoryObject {
    /**
     * 1:1 VoIP 통화
     */
    public static final int ROOM_TYPE_VOICE_CALL = 100;

    /**
     * 1:1 화상 통화
     */
    public static final int ROOM_TYPE_VIDEO_CALL = 101;

    /**
     * PTT 관련 채널
     */
    public static final int ROOM_TYPE_PTT = 102;

    /**
     * 히스토리 고유 ID
     */
    private long historyId;

    /**
     * 세션 ID
     */
    private long sid;

    /**
     * RMS 채널/통화방 고유 ID
     */
    private long rid;

    /**
     * Groupcall 고유 ID
     */
    private long groupId;

    /**
     * Groupcall 성립 후 통화방 이름
     */
    private String historyName;

    /**
     * 채널 타입
     */
    private int roomType;

    /**
     * inbound/outbound
     */
    private int outgoing;

    /**
     * 상대 고유번호 (IUID)
     */
    private long targetIuid;

    /**
     * 상대 전화번호
     */
    private String targetMdn;

    /**
     * 채널 발신자 이름
     */
    private String targetName;

    /**
     * 채널 시작 일시
     */
    private long startTime;

    /**
     * 채널 종료 일시
     */
    private long stopTime;

    /**
     * 그룹콜 참석자 목록
     */
    private String userList;

    /**
     * 히스토리 처리 여부
     */
    private int record;

    /**
     * 채널 결과값
     */
    private int result;

    // 히스토리 그룹 타이틀 컨트롤 변수
    private boolean firstDate = false;

    /**
     * List selection state, held only in memory. Unlike firstDate and the search fields, toString
     * includes it.
     */
    private boolean checked = false;

    /**
     * Starts as the empty string rather than null. The setter below stores whatever it is given,
     * null included, so readers cannot assume it is never null.
     */
    private String searchKey = "";

    /**
     * Both ends start at -1 until a caller sets them. The setters do not check the range against
     * searchKey or any text field.
     */
    private int searchMatchedStart = -1;
    private int searchMatchedEnd = -1;

    /**
     * 히스토리 채널 타입
     * <p>
     * 11 : 음성통화, 12 : 1:N 음성통화
     * 21 : 화상통화, 22 : 1:N 화상통화
     * 그 외 : PTT
     */
    public int getChannelInfo() {
        // Returns one of this class's three constants (100, 101 or 102), not an RMS room type. For
        // example, roomType I_TEL_VIDEO_1TO1 yields ROOM_TYPE_VIDEO_CALL, which is 101.
        int channelType = 0;

        // The voice and video checks each accept both the 1:1 and the group form. Any other value,
        // including I_DEFAULT and every PTT type, falls through to ROOM_TYPE_PTT.
        if (roomType == RMS.ROOM_TYPE.I_TEL_AUDIO_GROUP || roomType == RMS.ROOM_TYPE.I_TEL_AUDIO_1TO1) {
            channelType = ROOM_TYPE_VOICE_CALL;
        } else if (roomType == RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP || roomType == RMS.ROOM_TYPE.I_TEL_VIDEO_1TO1) {
            channelType = ROOM_TYPE_VIDEO_CALL;
        } else {
            channelType = ROOM_TYPE_PTT;
        }

        return channelType;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getHistoryId() {
        return historyId;
    }

    public String getHistoryName() {
        return historyName;
    }

    public int getOutgoing() {
        return outgoing;
    }

    public int getRecord() {
        return record;
    }

    public int getResult() {
        return result;
    }

    public long getRid() {
        return rid;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public int getSearchMatchedEnd() {
        return searchMatchedEnd;
    }

    public int getSearchMatchedStart() {
        return searchMatchedStart;
    }

    public long getSid() {
        return sid;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public long getTargetIuid() {
        return targetIuid;
    }

    public String getTargetMdn() {
        return targetMdn;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getUserList() {
        return userList;
    }

    public boolean isCallChannelType() {
        // True for I_DEFAULT and the four I_TEL audio and video types, 1:1 and group. An I_DEFAULT
        // entry therefore counts as a call here, while getChannelInfo classifies it as PTT.
        return (roomType == RMS.ROOM_TYPE.I_DEFAULT || roomType == RMS.ROOM_TYPE.I_TEL_AUDIO_1TO1 || roomType == RMS.ROOM_TYPE.I_TEL_AUDIO_GROUP || roomType == RMS.ROOM_TYPE.I_TEL_VIDEO_1TO1 || roomType == RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP);
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFirstDate() {
        return firstDate;
    }

    /**
     * 그룹콜/그룹채널 여부 판단
     */
    public boolean isGroupPTT() {
        // True for I_DEFAULT and the two I_TEL group types. Every PTT room type returns false, so
        // group PTT channels of type I_PTT_AUDIO or I_PTT_VIDEO do not match.
        return (roomType == RMS.ROOM_TYPE.I_DEFAULT || roomType == RMS.ROOM_TYPE.I_TEL_AUDIO_GROUP || roomType == RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP);
    }

    public boolean isPTT() {
        // Matches exactly the four I_PTT types. isPTT1To1 and isPTTVideo below each test a
        // two-member subset of these, so any entry they accept also passes isPTT.
        return (roomType == RMS.ROOM_TYPE.I_PTT_AUDIO_1TO1 || roomType == RMS.ROOM_TYPE.I_PTT_VIDEO_1TO1 || roomType == RMS.ROOM_TYPE.I_PTT_AUDIO || roomType == RMS.ROOM_TYPE.I_PTT_VIDEO);
    }

    public boolean isPTT1To1() {
        return (roomType == RMS.ROOM_TYPE.I_PTT_AUDIO_1TO1 || roomType == RMS.ROOM_TYPE.I_PTT_VIDEO_1TO1);
    }

    public boolean isPTTVideo() {
        return (roomType == RMS.ROOM_TYPE.I_PTT_VIDEO_1TO1 || roomType == RMS.ROOM_TYPE.I_PTT_VIDEO);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFirstDate(boolean firstDate) {
        this.firstDate = firstDate;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setHistoryId(long historyId) {
        this.historyId = historyId;
    }

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }

    public void setOutgoing(int outgoing) {
        this.outgoing = outgoing;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchMatchedEnd(int searchMatchedEnd) {
        this.searchMatchedEnd = searchMatchedEnd;
    }

    public void setSearchMatchedStart(int searchMatchedStart) {
        this.searchMatchedStart = searchMatchedStart;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Backed by starterIuid, which is declared at the end of the class. It defaults to 0 and is
     * not printed by toString.
     */
    public long getStarterIuid() {
        return starterIuid;
    }

    public void setStarterIuid(long starterIuid) {
        this.starterIuid = starterIuid;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setTargetIuid(long targetIuid) {
        this.targetIuid = targetIuid;
    }

    public void setTargetMdn(String targetMdn) {
        this.targetMdn = targetMdn;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }

    @Override
    public String toString() {
        // Prints the stored history fields and checked. firstDate, the search fields and
        // starterIuid are left out.
        return "MyHistoryObject{" +
                "historyId=" + historyId +
                ", sid=" + sid +
                ", rid=" + rid +
                ", groupId=" + groupId +
                ", historyName='" + historyName + '\'' +
                ", roomType=" + roomType +
                ", outgoing=" + outgoing +
                ", targetIuid=" + targetIuid +
                ", targetMdn='" + targetMdn + '\'' +
                ", targetName='" + targetName + '\'' +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", userList='" + userList + '\'' +
                ", record=" + record +
                ", result=" + result +
                ", checked=" + checked +
                '}';
    }

    private long starterIuid;
}
