/*
 * Holds one company's record from the auth-code reply, which Gson fills from the JSON keys named
 * in each @SerializedName. It is plain data: getters and setters read and write the public fields
 * directly, and toString prints them all for logging.
 */
package com.ti2.okitoki.proto.http.bss.json.login;

import com.google.gson.annotations.SerializedName;

public class JSBssEnterpriseCpInfo {
    /**
     * Instance field holding the simple class name, used only as the prefix of toString.
     */
    private String TAG = JSBssEnterpriseCpInfo.class.getSimpleName();

    /**
     * These keys are camelCase, matching the JSON of this record; if a key is renamed, Gson no
     * longer fills the field and it stays at its default, with no error.
     */
    @SerializedName("cpCode")
    public String cpCode;

    @SerializedName("cpName")
    public String cpName;

    /**
     * The numeric fields are primitives, so a key missing from the JSON leaves them at 0 rather
     * than null, and callers cannot tell an absent value from a zero.
     */
    @SerializedName("cpStatus")
    public int cpStatus;

    @SerializedName("cpActive")
    public int cpActive;

    @SerializedName("maxEmpCnt")
    public int maxEmpCnt;

    @SerializedName("maxChannelCnt")
    public int maxChannelCnt;

    /**
     * Read as long, so values beyond the int range fit; licenseEnd, updateDate and createDate use
     * the same type.
     */
    @SerializedName("licenseStart")
    public long licenseStart;

    @SerializedName("licenseEnd")
    public long licenseEnd;

    @SerializedName("dpTag")
    public String dpTag;

    @SerializedName("updateDate")
    public long updateDate;

    @SerializedName("createDate")
    public long createDate;

    /**
     * image and thumbnail are kept as strings exactly as the server sends them; nothing here
     * fetches or decodes them.
     */
    @SerializedName("image")
    public String image;

    @SerializedName("thumbnail")
    public String thumbnail;

    @SerializedName("inquiryTel")
    public String inquiryTel;

    /**
     * A no-argument constructor that Gson can use; every field starts at null or 0 until the JSON
     * or a setter fills it.
     */
    public JSBssEnterpriseCpInfo() {

    }

    public String getCpCode() {
        return cpCode;
    }

    public String getCpName() {
        return cpName;
    }

    public int getCpStatus() {
        return cpStatus;
    }

    public int getCpActive() {
        return cpActive;
    }

    public int getMaxEmpCnt() {
        return maxEmpCnt;
    }

    public int getMaxChannelCnt() {
        return maxChannelCnt;
    }

    public long getLicenseStart() {
        return licenseStart;
    }

    public long getLicenseEnd() {
        return licenseEnd;
    }

    public String getDpTag() {
        return dpTag;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getInquiryTel() {
        return inquiryTel;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setCpStatus(int cpStatus) {
        this.cpStatus = cpStatus;
    }

    public void setCpActive(int cpActive) {
        this.cpActive = cpActive;
    }

    public void setMaxEmpCnt(int maxEmpCnt) {
        this.maxEmpCnt = maxEmpCnt;
    }

    public void setMaxChannelCnt(int maxChannelCnt) {
        this.maxChannelCnt = maxChannelCnt;
    }

    public void setLicenseStart(long licenseStart) {
        this.licenseStart = licenseStart;
    }

    public void setLicenseEnd(long licenseEnd) {
        this.licenseEnd = licenseEnd;
    }

    public void setDpTag(String dpTag) {
        this.dpTag = dpTag;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setInquiryTel(String inquiryTel) {
        this.inquiryTel = inquiryTel;
    }

    @Override
    public String toString() {
        // Concatenates every field, so null strings print as the word null.
        return TAG
                + " [cpCode=" + cpCode
                + ", cpName=" + cpName
                + ", cpStatus=" + cpStatus
                + ", cpActive=" + cpActive
                + ", maxEmpCnt=" + maxEmpCnt
                + ", maxChannelCnt=" + maxChannelCnt
                + ", licenseStart=" + licenseStart
                + ", licenseEnd=" + licenseEnd
                + ", dpTag=" + dpTag
                + ", updateDate=" + updateDate
                + ", createDate=" + createDate
                + ", image=" + image
                + ", thumbnail=" + thumbnail
                + ", inquiryTel=" + inquiryTel
                + "]";
    }

}
