/*
 * Holds one channel message record: sid and iuid identifiers, integer type and event codes, the
 * sender's mdn and name, a conference_id and seq kept as strings, and create and end times as
 * strings. Getters and setters copy field values straight through, and toString renders the fields
 * in a bracketed key[value] form.
 */
package com.ti2.okitoki.common.data;

public class ChannelMsgObject {
	private long sid;
	private long iuid;
    private int type;
    private int event;
	private String create_time;
	private String end_time;
    private String mdn;
    private String name;
    /**
     * This is a String here, while ChannelTalkObject keeps its conference_id as a long, so moving
     * a value between the two needs a conversion.
     */
    private String conference_id;
    /**
     * toString does not include seq; read it through getSeq.
     */
    private String seq;

    public String getConferenceId() {
        return conference_id;
    }

    public String getCreateTime() {
        return create_time;
    }

    public String getEndTime() {
        return end_time;
    }

    public int getEvent() {
        return event;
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

    public String getSeq() {
        return seq;
    }

    public long getSid() {
        return sid;
    }

    public int getType() {
        return type;
    }

    public void setConferenceId(String conference_id) {
        this.conference_id = conference_id;
    }

    public void setCreateTime(String create_time) {
        this.create_time = create_time;
    }

    public void setEndTime(String end_time) {
        this.end_time = end_time;
    }

    public void setEvent(int event) {
        this.event = event;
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

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // With sid 7, type 1 and nothing else set, the result begins
        // sid[7],type[1],event[0],iuid[0],mdn[null], because a null String field prints as null.
        // Every entry ends with a comma except the final end_time entry.
        StringBuffer buff = new StringBuffer();
        buff.append("sid[").append(sid).append("],");
        buff.append("type[").append(type).append("],");
        buff.append("event[").append(event).append("],");
        buff.append("iuid[").append(iuid).append("],");
        buff.append("mdn[").append(mdn).append("],");
        buff.append("name[").append(name).append("],");
        buff.append("conference_id[").append(conference_id).append("],");
        buff.append("create_time[").append(create_time).append("],");
        buff.append("end_time[").append(end_time).append("]");
        return buff.toString();
    }
}
