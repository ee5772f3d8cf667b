/*
 * Carries one channel history line for display: who (iuid, mdn, nickName), in which sid, when
 * (timestamp as a long) and the text contents. The fields are public and also have getters and
 * setters, so callers may read or assign them either way with the same effect.
 */
package com.ti2.okitoki.common.data;

/************************************************************************************
 * 채널 히스토리 이력을 보여주기 위한 UI 오브젝트 데이터
 ***********************************************************************************/
public class ChannelHistoryObject {
    public long sid;
    public long iuid;
    public String mdn;
    public String nickName;
    /**
     * Unlike the string times in ChannelMsgObject, this is a long; its unit depends on whoever
     * fills it.
     */
    public long timestamp;
    public String contents;

    public String getContents() {
        return contents;
    }

    public long getIuid() {
        return iuid;
    }

    public String getMdn() {
        return mdn;
    }

    public String getNickName() {
        return nickName;
    }

    public long getSid() {
        return sid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setIuid(long iuid) {
        this.iuid = iuid;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
