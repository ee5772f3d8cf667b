/*
 * Groups nine String fields that Gson fills from the url-info object of JSMcsInfoRes, one field
 * per JSON key, each with a getter and setter. Nothing here validates or builds the strings. Text
 * from the JSON, including an empty string, is stored as received, and omitted keys stay null.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

public class JSMCSUrlInfo {
    /**
     * Every key is hyphenated, so the annotation string, not the field name, fixes the JSON
     * mapping; privacy-op-info and privacy-md-info, for example, land in privacyOpInfo and
     * privacyMdInfo.
     */
    @SerializedName("agreement-info")
    public String agreementInfo;

    @SerializedName("privacy-info")
    public String privacyInfo;

    @SerializedName("third-info")
    public String thirdInfo;

    @SerializedName("ad-info")
    public String adInfo;

    @SerializedName("oss-info")
    public String ossInfo;

    @SerializedName("privacy-op-info")
    public String privacyOpInfo;

    @SerializedName("privacy-md-info")
    public String privacyMdInfo;

    @SerializedName("reco-info")
    public String recoInfo;

    @SerializedName("location-info")
    public String locationInfo;

    public String getAdInfo() {
        return this.adInfo;
    }

    public String getAgreementInfo() {
        return this.agreementInfo;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public String getOssInfo() {
        return this.ossInfo;
    }

    public String getPrivacyInfo() {
        return this.privacyInfo;
    }

    public String getPrivacyMdInfo() {
        return privacyMdInfo;
    }

    public String getPrivacyOpInfo() {
        return privacyOpInfo;
    }

    public String getRecoInfo() {
        return recoInfo;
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

    public void setRecoInfo(String recoInfo) {
        this.recoInfo = recoInfo;
    }

    public void setThirdInfo(String thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    /**
     * Lists all nine fields in declaration order; a newly added field needs its own entry here to
     * appear in this text.
     */
    public String toString() {
        return "JSMCSUrlInfo [agreementInfo=" + this.agreementInfo + ", privacyInfo=" + this.privacyInfo + ", thirdInfo=" + this.thirdInfo + ", adInfo=" + this.adInfo + ", ossInfo=" + this.ossInfo + ", privacyOpInfo=" + this.privacyOpInfo + ", privacyMdInfo=" + this.privacyMdInfo + ", recoInfo=" + this.recoInfo + ", locationInfo=" + this.locationInfo + "]";
    }
}
