/*
 * Holds the reply to the open-enable check: whether opening is allowed, plus two counts read from
 * max_limit_count and own_count. Every field is a boxed type, so a key absent from the reply
 * leaves that field null.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

public class JSRmsRoomOpenEnableChkRes {
    
    @SerializedName("content_type")
    public String contentType;

    /**
     * Boxed Boolean, so using it directly in an if statement throws NullPointerException when the
     * key was missing.
     */
    @SerializedName("open_enabled")
    public Boolean openEnabled;

    /**
     * The JSON key is max_limit_count, while the field name is shortened to maxLimitCnt.
     */
    @SerializedName("max_limit_count")
    public Integer maxLimitCnt;

    @SerializedName("own_count")
    public Integer ownCount;

    public String getContentType() {
        return contentType;
    }

    public Integer getMaxLimitCnt() {
        return maxLimitCnt;
    }

    public Boolean getOpenEnabled() {
        return openEnabled;
    }

    public Integer getOwnCount() {
        return ownCount;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMaxLimitCnt(Integer maxLimitCnt) {
        this.maxLimitCnt = maxLimitCnt;
    }

    public void setOpenEnabled(Boolean openEnabled) {
        this.openEnabled = openEnabled;
    }

    public void setOwnCount(Integer ownCount) {
        this.ownCount = ownCount;
    }

    public String toString() {
        // The log label reads JSRmsChannelInquiryRes, not this class name, and the fields print in
        // a different order from their declarations.
        return "JSRmsChannelInquiryRes [contentType=" + contentType
                +", ownCount="+ ownCount + ", maxLimitCnt=" + maxLimitCnt + ", openEnabled="+openEnabled+                
                "]";
    }
}
