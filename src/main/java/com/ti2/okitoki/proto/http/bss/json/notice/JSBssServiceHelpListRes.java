/*
 * Gson model for one page of the help list: a result code, paging counters and the entries under
 * "items". Each entry is an inner Item holding an id under "hid", a title, a date and a new flag.
 * The layout matches JSBssServiceNoticeListRes except for the id key and the new-flag key.
 */
package com.ti2.okitoki.proto.http.bss.json.notice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSBssServiceHelpListRes {
    @SerializedName("result-code")
    public int resultCode;
    @SerializedName("remain-cnt")
    public int remainCnt;
    /**
     * The total count comes as a string under "totcnt", so callers must parse it before doing
     * arithmetic; it is null if the key is absent.
     */
    @SerializedName("totcnt")
    public String totalCnt;
    /**
     * is-end is kept as a raw int; this class gives no meaning to its values.
     */
    @SerializedName("is-end")
    public int isEnd;
    /**
     * Stays null, not empty, when the reply has no "items" key.
     */
    @SerializedName("items")
    public List<JSBssServiceHelpListRes.Item> itemList;
    public int getIsEnd() {
        return isEnd;
    }
    public List<JSBssServiceHelpListRes.Item> getItemList() {
        return itemList;
    }
    public int getRemainCnt() {
        return remainCnt;
    }
    public int getResultCode() {
        return resultCode;
    }
    public String getTotalCnt() {
        return totalCnt;
    }
    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }
    public void setItemList(List<JSBssServiceHelpListRes.Item> itemList) {
        this.itemList = itemList;
    }
    public void setRemainCnt(int remainCnt) {
        this.remainCnt = remainCnt;
    }
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    public void setTotalCnt(String totalCnt) {
        this.totalCnt = totalCnt;
    }
    /**
     * 하위클래스 ".items"
     */
    public class Item {
        @SerializedName("hid")
        public int hid;
        @SerializedName("title")
        public String title;
        @SerializedName("date")
        public String date;
        /**
         * This key uses an underscore, "is_new", unlike the hyphenated "is-new" in the notice list
         * Item.
         */
        @SerializedName("is_new")
        public int isNew;

        public int getHid() {
            return hid;
        }
        public String getTitle() {
            return title;
        }
        public String getDate() {
            return date;
        }
        public int getIsNew() {
            return isNew;
        }
        public void setHid(int hid) {
            this.hid = hid;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public void setDate(String date) {
            this.date = date;
        }
        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }
        @Override
        public String toString() {
            return "Items{" +
                    "hid=" + hid +
                    ", title='" + title + '\'' +
                    ", date='" + date + '\'' +
                    ", isNew=" + isNew +
                    '}';
        }
    }
    @Override
    public String toString() {
        // Its output carries the label JSBssServiceNoticeListRes, the same label the notice list
        // class prints.
        return "JSBssServiceNoticeListRes{" +
                "resultCode=" + resultCode +
                ", remainCnt=" + remainCnt +
                ", totalCnt='" + totalCnt + '\'' +
                ", isEnd=" + isEnd +
                ", itemList=" + itemList +
                '}';
    }
}
