/*
 * Builds a received chat record from an SCF_DATA_REQ and its parsed JSScfDataRcv. set copies the
 * action, group flag, fid and incoming time, and decodes the cid and pid byte arrays as UTF-8
 * strings. Most fields also have their own setters, but the group flag can only be set through
 * set.
 */
package com.ti2.okitoki.common.data;

import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.proto.session.scf.message.SCF_DATA_REQ;

/************************************************************************************
 * Chatting Receive.
 ***********************************************************************************/
public class ChatRcv {
    private int action;
    private int fid;
    private String cid;
    private String pid;
    private long incomingTime;
    private boolean groupFlag;
    private JSScfDataRcv dataRcv;

    public int getAction() {
        return action;
    }

    public String getCid() {
        return cid;
    }

    public JSScfDataRcv getDataRcv() {
        return dataRcv;
    }

    public int getFid() {
        return fid;
    }

    /**
     * Exposes the boolean group flag as an int: 1 for a group, 0 otherwise.
     */
    public int getGroup() {
        return (groupFlag? 1 : 0);
    }

    public long getIncomingTime() {
        return incomingTime;
    }

    public String getPid() {
        return pid;
    }

    public void set(SCF_DATA_REQ scf_data_req, JSScfDataRcv dataRcv) {
        this.action = scf_data_req.getAction();

        // Each decode has its own try, so a failure on cid still lets pid and the remaining fields
        // be copied. On failure the field keeps its previous value (null on a fresh object) and
        // only a stack trace is printed.
        try {
            this.cid = new String(scf_data_req.getCid(), "UTF-8");
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            this.pid = new String(scf_data_req.getPid(), "UTF-8");
        } catch(Exception e) {
            e.printStackTrace();
        }

        this.groupFlag = scf_data_req.isGroup();
        this.fid = scf_data_req.getFid();
        this.incomingTime = scf_data_req.getIncomTime();

        // Stored by reference, so later changes to the passed JSScfDataRcv show through this
        // object; toString prints it through its own toString.
        this.dataRcv = dataRcv;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDataRcv(JSScfDataRcv dataRcv) {
        this.dataRcv = dataRcv;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setIncomingTime(long incomingTime) {
        this.incomingTime = incomingTime;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        return "ChatRcv{" +
                "action=" + action +
                ", fid=" + fid +
                ", cid='" + cid + '\'' +
                ", pid='" + pid + '\'' +
                ", incomingTime=" + incomingTime +
                ", dataRcv=" + dataRcv +
                '}';
    }
}
