/*
 * Holds eight string values that Gson reads from, or writes to, a JSON object with hyphenated keys
 * such as "privacy-info". Each private field is bound to its key by @SerializedName and exposed
 * through a plain getter and setter. toString prints the fields for logging. The class does no
 * checking or conversion of its own.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSUrlInfo {
    /**
     * The annotation links each hyphenated key to a Java field; without it Gson would look for a
     * key named "agreementInfo" and leave this field null. A key missing from the JSON also leaves
     * its field null, so every getter here may return null.
     */
    @SerializedName("agreement-info")
    private String agreementInfo;

    @SerializedName("privacy-info")
    private String privacyInfo;

    @SerializedName("third-info")
    private String thirdInfo;

    @SerializedName("ad-info")
    private String adInfo;

    @SerializedName("oss-info")
    private String ossInfo;

    @SerializedName("privacy-op-info")
    private String privacyOpInfo;

    @SerializedName("privacy-md-info")
    private String privacyMdInfo;

    @SerializedName("location-info")
    private String locationInfo;

    public String getAdInfo() {
        return this.adInfo;
    }

    public String getAgreementInfo() {
        return this.agreementInfo;
    }

    public String getLocationInfo() {
        return this.locationInfo;
    }

    public String getOssInfo() {
        return this.ossInfo;
    }

    public String getPrivacyInfo() {
        return this.privacyInfo;
    }

    public String getPrivacyMdInfo() {
        return this.privacyMdInfo;
    }

    public String getPrivacyOpInfo() {
        return this.privacyOpInfo;
    }

    public String getThirdInfo() {
        return this.thirdInfo;
    }

    public void setAdInfo(String adInfo) {
        this.adInfo = adInfo;
    }

    public void setAgreementInfo(String agreementInfo) {
        this.agreementInfo = agreementInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setOssInfo(String ossInfo) {
        this.ossInfo = ossInfo;
    }

    public void setPrivacyInfo(String privacyInfo) {
        this.privacyInfo = privacyInfo;
    }

    public void setPrivacyMdInfo(String privacyMdInfo) {
        this.privacyMdInfo = privacyMdInfo;
    }

    public void setPrivacyOpInfo(String privacyOpInfo) {
        this.privacyOpInfo = privacyOpInfo;
    }

    public void setThirdInfo(String thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    @Override
    public String toString() {
        // Builds a dump in field declaration order and wraps each value in single quotes. A null
        // field prints as the text null, because StringBuilder.append writes "null" for a null
        // reference. Quotes inside a value are copied as they are.
        StringBuilder sb = new StringBuilder();
        sb.append("JSUrlInfo{");
        sb.append(", agreementInfo='");
        sb.append(this.agreementInfo);
        sb.append('\'');
        sb.append(", privacyInfo='");
        sb.append(this.privacyInfo);
        sb.append('\'');
        sb.append(", thirdInfo='");
        sb.append(this.thirdInfo);
        sb.append('\'');
        sb.append(", adInfo='");
        sb.append(this.adInfo);
        sb.append('\'');
        sb.append(", ossInfo='");
        sb.append(this.ossInfo);
        sb.append('\'');
        sb.append(", privacyOpInfo='");
        sb.append(this.privacyOpInfo);
        sb.append('\'');
        sb.append(", privacyMdInfo='");
        sb.append(this.privacyMdInfo);
        sb.append('\'');
        sb.append(", locationInfo='");
        sb.append(this.locationInfo);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
