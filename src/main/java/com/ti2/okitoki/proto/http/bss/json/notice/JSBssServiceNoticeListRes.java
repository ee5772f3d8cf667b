/*
 * Gson model for one page of the service notice list: a result code, paging counters and the
 * entries under "items". Each entry is an inner Item with its id under "sid", a title, a date and
 * a new flag. JSBssEnterpriseNoticeListRes extends this class, so changes here reach both replies.
 */
package com.ti2.okitoki.proto.http.bss.json.notice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSBssServiceNoticeListRes {

    @SerializedName("result-code")
    public int resultCode;

    @SerializedName("remain-cnt")
    public int remainCnt;

    /**
     * The total arrives as a string under "totcnt" and is kept unparsed; it is null if the key is
     * absent.
     */
    @SerializedName("totcnt")
    public String totalCnt;

    /**
     * Raw int flag from "is-end"; no meaning is assigned to its values here.
     */
    @SerializedName("is-end")
    public int isEnd;

    /**
     * A list of the non-static inner Item; it stays null rather than empty when the key is
     * missing.
     */
    @SerializedName("items")
    public List<Item> itemList;

    public int getIsEnd() {
        return isEnd;
    }

    public List<Item> getItemList() {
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

    public void setItemList(List<Item> itemList) {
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

        @SerializedName("sid")
        public int sid;

        @SerializedName("title")
        public String title;

        @SerializedName("date")
        public String date;

        /**
         * The key is hyphenated here as "is-new", while the help list Item reads "is_new".
         */
        @SerializedName("is-new")
        public int isNew;

        public int getSid() {
            return sid;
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

        public void setSid(int sid) {
            this.sid = sid;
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
            // Each Item prints under the label Items, and the outer toString includes these
            // through the list's own toString.
            return "Items{" +
                    "sid=" + sid +
                    ", title='" + title + '\'' +
                    ", date='" + date + '\'' +
                    ", isNew=" + isNew +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "JSBssServiceNoticeListRes{" +
                "resultCode=" + resultCode +
                ", remainCnt=" + remainCnt +
                ", totalCnt='" + totalCnt + '\'' +
                ", isEnd=" + isEnd +
                ", itemList=" + itemList +
                '}';
    }
}
