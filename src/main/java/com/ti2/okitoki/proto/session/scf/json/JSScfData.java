/*
 * Wraps one data message as a head, a message id, a raw string body and two long times. The head
 * is a nested DataHead holding addressing ids, session and function ids, an action, three flags
 * and an incoming time. The outer class offers shortcut getters for sid, fid, action and the
 * incoming time. These forward to dataHead and fall back to -1 when dataHead is null. The body is
 * kept as text here; nothing in this class looks inside it.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

public class JSScfData {
    /**
     * Starts as a fresh DataHead, so a newly built instance answers 0 from the shortcut getters.
     * They return -1 only after dataHead becomes null, either through setDataHead(null) or a JSON
     * null under data-head.
     */
    @SerializedName("data-head")
    public DataHead dataHead = new DataHead();
    @SerializedName("message-id")
    public String messageId;
    @SerializedName("data-body")
    public String dataBody;
    /**
     * stime and etime are plain fields on the outer object, unlike the incoming time, which lives
     * in dataHead.
     */
    @SerializedName("stime")
    public long stime;
    @SerializedName("etime")
    public long etime;

    /**
     * With dataHead present and action 3 it returns 3; with dataHead null it returns -1. A
     * returned -1 therefore cannot be told apart from a stored action of -1.
     */
    public int getAction() {
        if(dataHead != null)
            return dataHead.getAction();
        return -1;
    }

    public String getDataBody() {
        return dataBody;
    }

    public DataHead getDataHead() {
        return dataHead;
    }

    public long getEtime() {
        return etime;
    }

    /**
     * Same fallback as getAction: the head's fid, or -1 when dataHead is null.
     */
    public int getFid() {
        if(dataHead != null)
            return dataHead.getFid();
        return -1;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Exposes the head's incom-time under the name Mtime, with -1 when there is no head.
     */
    public long getMtime() {
        if(dataHead != null)
            return dataHead.getIncomTime();
        return -1;
    }

    public long getSid() {
        if(dataHead != null)
            return dataHead.getSid();
        return -1;
    }

    public long getStime() {
        return stime;
    }

    public void setDataBody(String dataBody) {
        this.dataBody = dataBody;
    }

    public void setDataHead(DataHead dataHead) {
        this.dataHead = dataHead;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Does nothing when dataHead is null, so a later getMtime still returns -1 rather than the
     * value passed in.
     */
    public void setMtime(long mtime) {
        if(dataHead != null)
            dataHead.setIncomTime(mtime);
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    @Override
    public String toString() {
        // Omits messageId; the head prints through DataHead.toString.
        return "JSFcsData [dataHead=" + dataHead + ", dataBody=" + dataBody + ", stime=" + stime
                + ", etime=" + etime + "]";
    }

    /**
     * A non-static inner class, so each DataHead is tied to an enclosing JSScfData instance.
     * Creating one from outside needs an outer instance, as in outer.new DataHead().
     */
    public class DataHead {
        @SerializedName("from")
        public long from;
        @SerializedName("to")
        public long to;
        @SerializedName("sid")
        public long sid;
        @SerializedName("fid")
        public int fid;
        @SerializedName("action")
        public int action;
        /**
         * The three flags are plain ints mapped to hyphenated keys; their values are not checked
         * here.
         */
        @SerializedName("comm-flag")
        public int commFlag;
        @SerializedName("group-flag")
        public int groupFlag;
        @SerializedName("store-flag")
        public int storeFlag;
        /**
         * Read from the JSON key incom-time and exposed by the outer class through getMtime and
         * setMtime.
         */
        @SerializedName("incom-time")
        public long incomTime;
        @SerializedName("pid")
        public String pid;
        @SerializedName("cid")
        public String cid;

        public int getAction() {
            return action;
        }

        public String getCid() {
            return cid;
        }

        public int getCommFlag() {
            return commFlag;
        }

        public int getFid() {
            return fid;
        }

        public long getFrom() {
            return from;
        }

        public int getGroupFlag() {
            return groupFlag;
        }

        public long getIncomTime() {
            return incomTime;
        }

        public String getPid() {
            return pid;
        }

        public long getSid() {
            return sid;
        }

        public int getStoreFlag() {
            return storeFlag;
        }

        public long getTo() {
            return to;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setCommFlag(int commFlag) {
            this.commFlag = commFlag;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }

        public void setFrom(long from) {
            this.from = from;
        }

        public void setGroupFlag(int groupFlag) {
            this.groupFlag = groupFlag;
        }

        public void setIncomTime(long incomTime) {
            this.incomTime = incomTime;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setSid(long sid) {
            this.sid = sid;
        }

        public void setStoreFlag(int storeFlag) {
            this.storeFlag = storeFlag;
        }

        public void setTo(long to) {
            this.to = to;
        }

        @Override
        public String toString() {
            return "DataHead [from=" + from + ", to=" + to + ", sid=" + sid + ", fid=" + fid
                    + ", action=" + action + ", commFlag=" + commFlag + ", groupFlag=" + groupFlag
                    + ", storeFlag=" + storeFlag + ", incomTime=" + incomTime + ", pid=" + pid
                    + ", cid=" + cid + "]";
        }

    }
}
