/*
 * Holds a list response read by Gson: a result code, three int counters and the items array as a
 * list of JSMcsHelpItems, all reachable through getters and setters. The layout matches
 * JSMcsNoticeAllListRes except for the item type.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSMcsHelpAllListRes {

    @SerializedName("result-code")
    public int resultCode;
    @SerializedName("remain-cnt")
    public int remainCnt;
    @SerializedName("totcnt")
    public int totCnt;
    /**
     * is-end is an int rather than a boolean, so the JSON must carry a number there, and a missing
     * key reads as 0.
     */
    @SerializedName("is-end")
    public int isEnd;
    /**
     * items stays null when the key is absent, so iterate only after a null check.
     */
    @SerializedName("items")
    public List<JSMcsHelpItems> items;
    public JSMcsHelpAllListRes() {
        super();
    }

    public int getIsEnd() {
        return isEnd;
    }

    public List<JSMcsHelpItems> getItems() {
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

    public void setItems(List<JSMcsHelpItems> items) {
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
