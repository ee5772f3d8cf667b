/*
 * Outgoing location-control request that extends JSScfRequest: the constructor hands a content
 * type to the superclass, and the sender, session id, timestamp and target id list are set through
 * setters. toString prints these four fields and then appends the superclass's own toString.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.model.json.JSUser;

import java.util.List;

public class JSScfLocationControlReq extends JSScfRequest {

    @SerializedName("sid")
    public Long sid;

    @SerializedName("from")
    public JSUser from;

    @SerializedName("timestamp")
    public String timeStamp;

    /**
     * Target ids stay null until setTargetList is called; the "target" JSON key maps to this list
     * of Long.
     */
    @SerializedName("target")
    public List<Long> targetList;

    /**
     * The no-argument form fixes the location-control content type, so a request built this way
     * needs no further content-type setup.
     */
    public JSScfLocationControlReq() {
        super("location/control/info/request");
    }

    /**
     * Lets a caller give any content type string to the superclass instead of the fixed default.
     */
    public JSScfLocationControlReq(String contentType) {
        super(contentType);
    }

    public JSUser getFrom() {
        return from;
    }

    public Long getSid() {
        return sid;
    }

    public List<Long> getTargetList() {
        return targetList;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setFrom(JSUser from) {
        this.from = from;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setTargetList(List<Long> targetList) {
        this.targetList = targetList;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "JSScfLocationControlReq{" +
                "sid=" + sid +
                ", from=" + from +
                ", timeStamp='" + timeStamp + '\'' +
                ", targetList=" + targetList +
                "} " + super.toString();
    }
}
