/*
 * Carries four integer status values that Gson reads from hyphenated JSON keys such as
 * "vas-status", with getters, setters and a toString for logging.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSUserInfo {

    /**
     * These fields are primitive ints, so each defaults to 0 when its key is absent from the JSON.
     * A missing value therefore cannot be told apart from a 0 that was sent.
     */
    @SerializedName("vas-status")
    public int VasStatus;
    @SerializedName("call-status")
    public int callStatus;
    @SerializedName("volte-status")
    public int VolteStatus;
    /**
     * Gson binds this field through its annotation, so the capital letter in ProductInfo has no
     * effect on the JSON key "product-info".
     */
    @SerializedName("product-info")
    public int ProductInfo;

    public int getCallStatus() {
        return callStatus;
    }

    public int getProductInfo() {
        return ProductInfo;
    }

    public int getVasStatus() {
        return VasStatus;
    }

    public int getVolteStatus() {
        return VolteStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public void setProductInfo(int productInfo) {
        this.ProductInfo = productInfo;
    }

    public void setVasStatus(int vasStatus) {
        this.VasStatus = vasStatus;
    }

    public void setVolteStatus(int volteStatus) {
        this.VolteStatus = volteStatus;
    }

    @Override
    public String toString() {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("JSUserInfo [VasStatus=");
        sb.append(this.VasStatus);
        sb.append(", callStatus=");
        sb.append(this.callStatus);
        sb.append(", VolteStatus=");
        sb.append(this.VolteStatus);
        sb.append(", ProductInfo=");
        sb.append(this.ProductInfo);
        sb.append("]");
        return sb.toString();
    }
}
