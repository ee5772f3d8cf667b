/*
 * Pairs an integer event code with the sid it concerns. Either the no-argument constructor
 * followed by setters, or the two-argument constructor, fills it.
 */
package com.ti2.okitoki.common.data;

/************************************************************************************
 * Activity에 채널 이벤트를 보내기 위한 데이터 형태
 ***********************************************************************************/
public class ChannelEvent {
    private int event;
    private long sid;

    public ChannelEvent() {
    }

    public int getEvent() {
        return event;
    }

    public long getSid() {
        return sid;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        // For event 3 and sid 42 this produces ChannelEvent{event=3, sid=42}.
        return "ChannelEvent{" +
                "event=" + event +
                ", sid=" + sid +
                '}';
    }

    public ChannelEvent(int event, long sid) {
        this.event = event;
        this.sid = sid;
    }
}
