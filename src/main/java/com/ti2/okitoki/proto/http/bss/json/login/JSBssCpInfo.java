/*
 * Describes the cpInfo block of the client-auth reply: cpCode, name, status and active flags,
 * employee and channel limits, license start and end, dpTag, image, thumbnail, phone numbers and
 * record timestamps. Gson fills it from the JSON keys named in @SerializedName; when a key is
 * missing, ints and longs read as 0 and strings as null. It holds only getters, setters and a
 * toString with no checks, so every value and range is exactly what the server sent.
 */
package com.ti2.okitoki.proto.http.bss.json.login;

import com.google.gson.annotations.SerializedName;

public class JSBssCpInfo {

    private String TAG = JSBssCpInfo.class.getSimpleName();

    @SerializedName("cpCode")
    public String cpCode;

    @SerializedName("cpName")
    public String cpName;

    /**
     * cpStatus and cpActive are plain ints; the code here gives no meaning to any particular
     * value.
     */
    @SerializedName("cpStatus")
    public int cpStatus;

    @SerializedName("cpActive")
    public int cpActive;

    /**
     * maxEmpCnt and maxChannelCnt are only stored; nothing in this class enforces them.
     */
    @SerializedName("maxEmpCnt")
    public int maxEmpCnt;

    @SerializedName("maxChannelCnt")
    public int maxChannelCnt;
    
    /**
     * licenseStart and licenseEnd are longs, so numbers beyond int range, such as 5000000000, fit
     * without overflow.
     */
    @SerializedName("licenseStart")
    public long licenseStart;

    @SerializedName("licenseEnd")
    public long licenseEnd;

    @SerializedName("dpTag")
    public String dpTag;

    @SerializedName("image")
    public String image;

    /**
     * updateDate and createDate are longs as well and default to 0 when absent.
     */
    @SerializedName("updateDate")
    public long updateDate;

    @SerializedName("createDate")
    public long createDate;

    /**
     * Kept as a String, so leading zeros or separators in cpRegNumber survive as sent.
     */
    @SerializedName("cpRegNumber")
    public String cpRegNumber;

    @SerializedName("cpTel")
    public String cpTel;

    @SerializedName("inquiryTel")
    public String inquiryTel;

    @SerializedName("thumbnail")
    public String thumbnail;

    public JSBssCpInfo() {
        super();
    }

    public int getCpActive() {
        return cpActive;
    }

    public String getCpCode() {
        return cpCode;
    }

    public String getCpName() {
        return cpName;
    }

    public String getCpRegNumber() {
        return cpRegNumber;
    }

    public int getCpStatus() {
        return cpStatus;
    }

    public String getCpTel() {
        return cpTel;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDpTag() {
        return dpTag;
    }

    public String getImage() {
        return image;
    }

    public String getInquiryTel() {
        return inquiryTel;
    }

    public long getLicenseEnd() {
        return licenseEnd;
    }

    public long getLicenseStart() {
        return licenseStart;
    }

    public int getMaxChannelCnt() {
        return maxChannelCnt;
    }

    public int getMaxEmpCnt() {
        return maxEmpCnt;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setCpActive(int cpActive) {
        this.cpActive = cpActive;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setCpRegNumber(String cpRegNumber) {
        this.cpRegNumber = cpRegNumber;
    }

    public void setCpStatus(int cpStatus) {
        this.cpStatus = cpStatus;
    }

    public void setCpTel(String cpTel) {
        this.cpTel = cpTel;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setDpTag(String dpTag) {
        this.dpTag = dpTag;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInquiryTel(String inquiryTel) {
        this.inquiryTel = inquiryTel;
    }

    public void setLicenseEnd(long licenseEnd) {
        this.licenseEnd = licenseEnd;
    }

    public void setLicenseStart(long licenseStart) {
        this.licenseStart = licenseStart;
    }

    public void setMaxChannelCnt(int maxChannelCnt) {
        this.maxChannelCnt = maxChannelCnt;
    }

    public void setMaxEmpCnt(int maxEmpCnt) {
        this.maxEmpCnt = maxEmpCnt;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public String toString() {
        // cpRegNumber and cpTel are not part of this text, so those two fields never appear in log
        // output.
        return TAG + " [cpCode=" + cpCode + ", cpName=" + cpName+ ", cpStatus=" + cpStatus + ", cpActive=" + cpActive + ", maxEmpCnt="+ maxEmpCnt + ", maxChannelCnt=" + maxChannelCnt +", licenseStart=" +licenseStart +", licenseEnd=" + licenseEnd +", dpTag=" + dpTag + ", updateDate=" + updateDate + ", createDate=" + createDate + ", image=" + image + ", inquiryTel=" + inquiryTel + ", thumbnail=" + thumbnail + "]";
    }
}
