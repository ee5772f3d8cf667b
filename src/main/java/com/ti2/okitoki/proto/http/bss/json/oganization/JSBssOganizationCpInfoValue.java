/*
 * Maps a company record from JSON through Gson's @SerializedName keys: name and contact strings,
 * status and capacity integers, and four long fields kept as the raw numbers received.
 * cpOrgManageFlag and activeAdmin are boxed Integers, so an absent key leaves them null. Their
 * getters turn that null into 0, while the fields and toString keep the null.
 */
package com.ti2.okitoki.proto.http.bss.json.oganization;

import com.google.gson.annotations.SerializedName;

public class JSBssOganizationCpInfoValue {
	private String TAG = JSBssOganizationCpInfoValue.class.getSimpleName();
	@SerializedName("cpCode")
	public String cpCode;
	@SerializedName("cpName")
	public String cpName;
	/**
	 * Primitive int fields such as cpStatus and cpActive read as 0 when the key is missing, so a
	 * missing value and a sent 0 look the same.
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
	 * licenseStart and licenseEnd are stored as sent; nothing here compares them or checks that
	 * the start comes before the end.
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
	@SerializedName("image")
	public String image;
	@SerializedName("thumbnail")
	public String thumbnail;
	@SerializedName("cpRegNumber")
	public String cpRegNumber;
	@SerializedName("cpTel")
	public String cpTel;

	/**
	 * Boxed so that a response without this key can be told apart from one that sends 0, but only
	 * when the field is read directly rather than through its getter.
	 */
	@SerializedName("cpOrgManageFlag")
	public Integer cpOrgManageFlag;

	@SerializedName("activeAdmin")
	public Integer activeAdmin;

	public String getCpCode() { return cpCode; }
	public String getCpName() { return cpName; }
	public int getCpStatus() { return cpStatus; }
	public int getCpActive() { return cpActive; }

	public int getMaxEmpCnt() { return maxEmpCnt; }
	public int getMaxChannelCnt() { return maxChannelCnt; }
	public long getLicenseStart() { return licenseStart; }
	public long getLicenseEnd() { return licenseEnd; }
	public String getDpTag() { return dpTag; }
	public long getUpdateDate() { return updateDate; }
	public long getCreateDate() { return createDate; }
	public String getImage() { return image; }
	public String getThumbnail() { return thumbnail; }
	public String getCpRegNumber() { return cpRegNumber; }
	public String getCpTel() { return cpTel; }
	/**
	 * The null test must come first. The conditional mixes Integer with the int literal 0, so Java
	 * unboxes cpOrgManageFlag, which would throw NullPointerException on null. Example: a null
	 * field gives 0 and a field of 2 gives 2.
	 */
	public Integer getCpOrgManageFlag() {
		return cpOrgManageFlag != null ? cpOrgManageFlag : 0;
	}

	/**
	 * Same null-to-0 rule as getCpOrgManageFlag, so a JSON body without activeAdmin yields 0 here.
	 */
	public Integer getActiveAdmin() { return activeAdmin != null ? activeAdmin : 0; }

	public void setCpCode(String cpCode) { this.cpCode = cpCode; }
	public void setCpName(String cpName) { this.cpName = cpName; }
	public void setCpStatus(int cpStatus) { this.cpStatus = cpStatus; }
	public void setCpActive(int cpActive) { this.cpActive = cpActive; }
	public void setMaxEmpCnt(int maxEmpCnt) { this.maxEmpCnt = maxEmpCnt; }
	public void setMaxChannelCnt(int maxChannelCnt) { this.maxChannelCnt = maxChannelCnt; }
	public void setLicenseStart(long licenseStart) { this.licenseStart = licenseStart; }
	public void setLicenseEnd(long licenseEnd) { this.licenseEnd = licenseEnd; }
	public void setDpTag(String dpTag) { this.dpTag = dpTag; }
	public void setUpdateDate(long updateDate) { this.updateDate = updateDate; }
	public void setCreateDate(long createDate) { this.createDate = createDate; }
	public void setImage(String image) { this.image = image; }
	public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
	public void setCpRegNumber(String cpRegNumber) { this.cpRegNumber = cpRegNumber; }
	public void setCpTel(String cpTel) { this.cpTel = cpTel; }
	public void setCpOrgManageFlag(Integer cpOrgManageFlag) { this.cpOrgManageFlag = cpOrgManageFlag; }
	public void setActiveAdmin(Integer activeAdmin) { this.activeAdmin = activeAdmin; }

	@Override
	public String toString() {
		// Prints the raw boxed fields, so a missing activeAdmin shows as activeAdmin=null even
		// though getActiveAdmin returns 0.
		return "JSBssOganizationCpInfoValue{" +
				"TAG='" + TAG + '\'' +
				", cpCode='" + cpCode + '\'' +
				", cpName='" + cpName + '\'' +
				", cpStatus=" + cpStatus +
				", cpActive=" + cpActive +
				", maxEmpCnt=" + maxEmpCnt +
				", maxChannelCnt=" + maxChannelCnt +
				", licenseStart=" + licenseStart +
				", licenseEnd=" + licenseEnd +
				", dpTag='" + dpTag + '\'' +
				", updateDate=" + updateDate +
				", createDate=" + createDate +
				", image='" + image + '\'' +
				", thumbnail='" + thumbnail + '\'' +
				", cpRegNumber='" + cpRegNumber + '\'' +
				", cpTel='" + cpTel + '\'' +
				", cpOrgManageFlag=" + cpOrgManageFlag +
				", activeAdmin=" + activeAdmin +
				'}';
	}
}
