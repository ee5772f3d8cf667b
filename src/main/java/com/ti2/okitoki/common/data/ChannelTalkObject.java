/*
 * Holds one talk record within a channel. It carries the sid, an event type code, the
 * participant's mdn, iuid and name, create and end times as strings, a long conference_id and id,
 * and integer talk sequence, reason, member count and max time. Each accessor reads or writes its
 * field directly. Nothing ties the fields together or checks their values, so consistency rests on
 * whoever fills the object.
 */
package com.ti2.okitoki.common.data;

/**
 * 1:1 conf in/out에 대해 여기로 저장.
 */
public class ChannelTalkObject {
    private long sid;
    private int event_type;
    private String mdn;
    private long iuid;
    /**
     * Times are strings, so ordering or computing durations needs parsing outside this class.
     */
    private String create_time;
    private String end_time;
    private String name;
    private long conference_id;
    /**
     * id is separate from sid and conference_id. All three stay 0 until set, so a real value of 0
     * cannot be told apart from an unset one.
     */
    private long id;
    private int talk_seq;
    private int talk_reason;
    private int talk_members;
    /**
     * talk_max_time and talk_members are plain ints with no bounds; zero or negative values are
     * stored as given.
     */
    private int talk_max_time;

    public long getConferenceId() {
        return conference_id;
    }

    public String getCreateTime() {
        return create_time;
    }

    public String getEndTime() {
        return end_time;
    }

    public int getEventType() {
        return event_type;
    }

    public long getId() {
        return id;
    }

    public long getIuid() {
        return iuid;
    }

    public String getMdn() {
        return mdn;
    }

    public String getName() {
        return name;
    }

    public long getSid() {
        return sid;
    }

    public int getTalkMaxTime() {
        return talk_max_time;
    }

    public int getTalkMembers() {
        return talk_members;
    }

    public int getTalkReason() {
        return talk_reason;
    }

    public int getTalkSeq() {
        return talk_seq;
    }

    public void setConferenceId(long conference_id) {
        this.conference_id = conference_id;
    }

    public void setCreateTime(String create_time) {
        this.create_time = create_time;
    }

    public void setEndTime(String end_time) {
        this.end_time = end_time;
    }

    public void setEventType(int event_type) {
        this.event_type = event_type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIuid(long iuid) {
        this.iuid = iuid;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setTalkMaxTime(int talk_max_time) {
        this.talk_max_time = talk_max_time;
    }

    public void setTalkMembers(int talk_members) {
        this.talk_members = talk_members;
    }

    public void setTalkReason(int talk_reason) {
        this.talk_reason = talk_reason;
    }

    public void setTalkSeq(int talk_seq) {
        this.talk_seq = talk_seq;
    }
}
