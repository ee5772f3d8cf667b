package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

/**
 * One coupon of a paid channel (JSRmsRoomDetailValue "coupon_list").
 */
public class JSRmsCouponValue {

    @SerializedName("coupon_id")
    public String couponId;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("expire_time")
    public String expireTime;

    public JSRmsCouponValue() {
    }

    public String getCouponId() {
        return couponId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return "JSRmsCouponValue [" + "couponId=" + couponId + ", startTime=" + startTime + ", expireTime=" + expireTime + "]";
    }
}
