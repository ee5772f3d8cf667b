/*
 * Holds one PTT history row as mutable fields, plus list UI state: a search key with a matched
 * character range, date-header and check flags, and an optional DepartmentMemberObject used to
 * show an invited member. The only logic is that setSearchKey turns an empty or null key into "".
 * Callers set and read each value directly, and no field is checked against another.
 */
package com.ti2.okitoki.common.data;

import android.text.TextUtils;

/**
 * Ptt History Item VO Class
 */
public class PTTHistoryObject {
    /**
     * Row identifier for the entry, separate from the session id held in sid.
     */
    private long id;

    private long sid;

    /**
     * Held as a long, unlike the int room types used by the other history and notification
     * classes.
     */
    private long channelType;

    private String channelNo;

    private String channelName;

    private long startTime;

    private long stopTime;

    private long targetIuid;

    private String targetMdn;

    private String targetName;

    private int outgoing; // inbound/outbound

    private int reasonCode; // result code

    /**
     * Starts as "" and stays non-null, because the setter maps null or empty input to "".
     */
    private String searchKey = "";
    /**
     * Both ends default to -1 and are set independently. Nothing checks that they fall within
     * searchKey or the displayed text.
     */
    private int searchMatchedStart = -1;
    private int searchMatchedEnd = -1;

    /**
     * Display flags for the history list, neither of which toString prints.
     */
    private boolean isFirstDate = false;
    private boolean isChecked = false;

    // for invited member display
    private DepartmentMemberObject memberObject;

    public String getChannelName() {
        return channelName;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public long getChannelType() {
        return channelType;
    }

    public long getId() {
        return id;
    }

    public DepartmentMemberObject getMemberObject() {
        return memberObject;
    }

    public int getOutgoing() {
        return outgoing;
    }

    public int getReasonCode() {
        return reasonCode;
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

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isFirstDate() {
        return isFirstDate;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setChannelType(long channelType) {
        this.channelType = channelType;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setFirstDate(boolean isFirstDate) {
        this.isFirstDate = isFirstDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMemberObject(DepartmentMemberObject memberObject) {
        this.memberObject = memberObject;
    }

    public void setOutgoing(int outgoing) {
        this.outgoing = outgoing;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setSearchKey(String searchKey) {
        // TextUtils.isEmpty treats both null and "" as empty. For example, setSearchKey(null)
        // stores "" and setSearchKey("ab") stores "ab".
        this.searchKey = TextUtils.isEmpty(searchKey) ? "" : searchKey;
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

    @Override
    public String toString() {
        // Prints the stored history fields only. The search fields, the two flags and memberObject
        // are left out.
        return "PTTHistoryObject{" +
                "id=" + id +
                ", sid=" + sid +
                ", channelType=" + channelType +
                ", channelNo='" + channelNo + '\'' +
                ", channelName='" + channelName + '\'' +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", targetIuid=" + targetIuid +
                ", targetMdn='" + targetMdn + '\'' +
                ", targetName='" + targetName + '\'' +
                ", outgoing=" + outgoing +
                ", reasonCode=" + reasonCode +
                '}';
    }
}
