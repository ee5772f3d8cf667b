/*
 * Holds a list response read by Gson: a result code, remain-cnt, totcnt, is-end and the items
 * array as a list of JSMcsNoticeItems, with a getter and setter for each. The layout matches
 * JSMcsHelpAllListRes field for field and differs only in the element type of items.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSMcsNoticeAllListRes {
    @SerializedName("result-code")
    public int resultCode;
    @SerializedName("remain-cnt")
    public int remainCnt;
    @SerializedName("totcnt")
    public int totCnt;
    /**
     * resultCode, the counters and is-end are primitive ints, so keys missing from the JSON read
     * as 0, while items stays null.
     */
    @SerializedName("is-end")
    public int isEnd;
    @SerializedName("items")
    public List<JSMcsNoticeItems> items;

    public JSMcsNoticeAllListRes() {
        super();
    }

    public int getIsEnd() {
        return isEnd;
    }

    public List<JSMcsNoticeItems> getItems() {
        return items;
    }

    public int getRemainCnt() {
        return remainCnt;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getTotCnt() {
        return totCnt;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setItems(List<JSMcsNoticeItems> items) {
        this.items = items;
    }

    public void setRemainCnt(int remainCnt) {
        this.remainCnt = remainCnt;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTotCnt(int totCnt) {
        this.totCnt = totCnt;
    }

    public String toString() {
        return "JSMcsNoticeAllListRes [resultCode=" + this.resultCode + ", remainCnt=" + this.remainCnt + ", totCnt=" + this.totCnt + ", isEnd=" + this.isEnd + ", items=" + this.items + "]";
    }
}
