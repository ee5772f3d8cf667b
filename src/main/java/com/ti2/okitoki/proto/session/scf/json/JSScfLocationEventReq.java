/*
 * Outgoing location event that extends JSScfRequest and carries one JSScfPoi along with the
 * sender, session id and timestamp. Its construction follows the location-control request: the
 * default constructor fixes the location event content type, and the other constructor passes any
 * given type to the superclass.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.model.json.JSUser;

public class JSScfLocationEventReq extends JSScfRequest {

    @SerializedName("sid")
    public Long sid;

    @SerializedName("from")
    public JSUser from;

    @SerializedName("timestamp")
    public String timeStamp;

    /**
     * POI payload, null until setPoi is called.
     */
    @SerializedName("poi")
    public JSScfPoi poi;

    public JSScfLocationEventReq() {
        super("location/event/info");
    }

    public JSScfLocationEventReq(String contentType) {
        super(contentType);
    }

    public JSUser getFrom() {
        return from;
    }

    public JSScfPoi getPoi() {
        return poi;
    }

    public Long getSid() {
        return sid;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setFrom(JSUser from) {
        this.from = from;
    }

    public void setPoi(JSScfPoi poi) {
        this.poi = poi;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        // Appends the superclass's toString after this class's own four fields.
        return "JSScfLocationEventReq{" +
                "sid=" + sid +
                ", from=" + from +
                ", timeStamp='" + timeStamp + '\'' +
                ", poi=" + poi +
                "} " + super.toString();
    }
}
