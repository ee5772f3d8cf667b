/*
 * Describes one RoIP gateway attached to a channel, as listed under the "roip" key of
 * JSRmsRoomDetailValue. The numeric fields are boxed, so a missing JSON key stays null. Their
 * getters turn null into zero, while toString prints the raw fields.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

public class JSRmsRoipDetail {
    @SerializedName("gw_id")             public Integer roipGatewayId;
    @SerializedName("agency_code")       public Integer roipAgencyCode;
    @SerializedName("gw_name")           public String roipGatewayName;
    @SerializedName("sid")               public Long sid;
    @SerializedName("status")            public Integer status;

    public JSRmsRoipDetail() {

    }

    /**
     * A missing agency_code and an explicit 0 both come back as 0, so callers cannot tell them
     * apart through this getter.
     */
    public Integer getRoipAgencyCode() {
        if(roipAgencyCode == null) {
            return 0;
        }
        return roipAgencyCode;
    }

    public Integer getRoipGatewayId() {
        if(roipGatewayId == null) {
            return 0;
        }
        return roipGatewayId;
    }

    /**
     * The only getter here without a null default; it returns null when gw_name is absent.
     */
    public String getRoipGatewayName() {
        return roipGatewayName;
    }

    /**
     * Example: JSON without "sid" leaves the field null, and this returns 0L.
     */
    public Long getSid() {
        if(sid == null) {
            return 0L;
        }
        return sid;
    }

    public Integer getStatus() {
        if(status == null) {
            return 0;
        }
        return status;
    }


    public void setRoipAgencyCode(Integer roipAgencyCode) {
        this.roipAgencyCode = roipAgencyCode;
    }

    public void setRoipGatewayId(Integer roipGatewayId) {
        this.roipGatewayId = roipGatewayId;
    }

    public void setRoipGatewayName(String roipGatewayName) {
        this.roipGatewayName = roipGatewayName;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Shows null, not 0, for absent fields, unlike the getters.
        return "JSRmsRoipDetail{" +
                "roipGatewayId=" + roipGatewayId +
                ", roipGatewayName='" + roipGatewayName + '\'' +
                ", roipAgencyCode=" + roipAgencyCode +
                ", sid=" + sid +
                ", status=" + status +
                '}';
    }
}
