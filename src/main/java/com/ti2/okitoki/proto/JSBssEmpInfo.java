/*
 * A Gson-mapped data holder for one employee record: each field is filled from the JSON key named
 * in its @SerializedName annotation, and the getters and setters read and write those same fields
 * without checks. Most numeric fields are boxed Integer, so a key missing from the JSON leaves
 * null rather than 0, and callers can tell an absent value from a zero. getInterruptValue is the
 * only accessor that substitutes a default. Because the fields are public as well as having
 * setters, a value can change through either path.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSBssEmpInfo
{
    /**
     * Read through getInterruptValue, which turns null into 0; no accessor returns the raw
     * Integer.
     */
    @SerializedName("interrupt")
	public Integer interrupt;
    
	@SerializedName("cp-code")
	public String cpCode;
	
	@SerializedName("cp-name")
	public String cpName;
	
	@SerializedName("cp-eng-name")
	public String cpEngName;
	
    /**
     * The JSON key is name-type while the field is cpNameType, so renaming the field is harmless
     * but editing the annotation string breaks parsing.
     */
    @SerializedName("name-type")
	public Integer cpNameType;
	
	@SerializedName("bss-id")
	public String bssId;

	@SerializedName("auth-key")
	public String authKey;
	
	@SerializedName("cp-tel")
	public String cpTel;
	
	@SerializedName("dp-tag")
	public String dpTag;
	
	@SerializedName("agent-code")
	public String agentCode;
	
	/**
	 * The JSON key is-default-invite lands in defaultInvite; as an Integer it is null when the key
	 * is absent.
	 */
	@SerializedName("is-default-invite")
	public Integer defaultInvite;
	
	@SerializedName("first-login")
	public String firstLogin;
	
	@SerializedName("cp-org-manage-flag")
	public Integer cpOrgManageFlag;
	
	@SerializedName("active-admin")
	public Integer activeAdmin;
	
	/**
	 * The three lc- keys map to fields spelled out as location; each is null, not 0, when its key
	 * is missing.
	 */
	@SerializedName("lc-use-yn")
	public Integer locationUseYn;
	
	@SerializedName("lc-collect-cycle")
	public Integer locationCollectCycle;
	
	@SerializedName("lc-report-cycle")
	public Integer locationReportCycle;
	
	/**
	 * The JSON key emp-mdn is stored in the field mdn and reached through getMdn and setMdn.
	 */
	@SerializedName("emp-mdn")
	public String mdn;
	
	@SerializedName("emp-grade")
	public Integer empGrade;
	
	public Integer getActiveAdmin() {
		return activeAdmin;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public String getAuthKey() {
		return authKey;
	}

	public String getBssId() {
		return bssId;
	}

	public String getCpCode() {
		return cpCode;
	}
	
	public String getCpEngName() {
		return cpEngName;
	}

	public String getCpName() {
		return cpName;
	}
	
	public Integer getCpNameType() {
		return cpNameType;
	}

	public Integer getCpOrgManageFlag() {
		return cpOrgManageFlag;
	}

	public String getCpTel() {
		return cpTel;
	}

	public Integer getDefaultInvite() {
		return defaultInvite;
	}

	public String getDpTag() {
		return dpTag;
	}

	public Integer getEmpGrade() {
		return empGrade;
	}

	public String getFirstLogin() {
		return firstLogin;
	}

	/**
	 * Unboxes interrupt, returning 0 when the key was absent or null in the JSON: {} gives 0, and
	 * {"interrupt":2} gives 2.
	 */
	public int getInterruptValue() {
		if (null != interrupt) {
			return interrupt.intValue();
        }
		else{
			return 0;
		}
	}
	
	public Integer getLocationCollectCycle() {
		return locationCollectCycle;
	}

	public Integer getLocationReportCycle() {
		return locationReportCycle;
	}

	public Integer getLocationUseYn() {
		return locationUseYn;
	}
	
	public String getMdn() {
		return mdn;
	}

	public void setActiveAdmin(Integer activeAdmin) {
		this.activeAdmin = activeAdmin;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void setBssId(String bssId) {
		this.bssId = bssId;
	}

	public void setCpCode(String cpCode) {
		this.cpCode = cpCode;
	}

	public void setCpEngName(String cpEngName) {
		this.cpEngName = cpEngName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public void setCpNameType(Integer cpNameType) {
		this.cpNameType = cpNameType;
	}

	public void setCpOrgManageFlag(Integer cpOrgManageFlag) {
		this.cpOrgManageFlag = cpOrgManageFlag;
	}

	public void setCpTel(String cpTel) {
		this.cpTel = cpTel;
	}

	public void setDefaultInvite(Integer defaultInvite) {
		this.defaultInvite = defaultInvite;
	}

	public void setDpTag(String dpTag) {
		this.dpTag = dpTag;
	}

	public void setEmpGrade(Integer empGrade) {
		this.empGrade = empGrade;
	}

	public void setFirstLogin(String firstLogin) {
		this.firstLogin = firstLogin;
	}

	public void setLocationCollectCycle(Integer locationCollectCycle) {
		this.locationCollectCycle = locationCollectCycle;
	}

	public void setLocationReportCycle(Integer locationReportCycle) {
		this.locationReportCycle = locationReportCycle;
	}

	public void setLocationUseYn(Integer locationUseYn) {
		this.locationUseYn = locationUseYn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
	
	/**
	 * Prints every mapped field in declaration order, wrapping string fields in single quotes;
	 * null fields print as null.
	 */
	@Override
	public String toString() {
		return "JSBssEmpInfo{" +
				"interrupt=" + interrupt +
				", cpCode='" + cpCode + '\'' +
				", cpName='" + cpName + '\'' +
				", cpEngName='" + cpEngName + '\'' +
				", cpNameType=" + cpNameType +
				", bssId='" + bssId + '\'' +
				", authKey='" + authKey + '\'' +
				", cpTel='" + cpTel + '\'' +
				", dpTag='" + dpTag + '\'' +
				", agentCode='" + agentCode + '\'' +
				", defaultInvite=" + defaultInvite +
				", firstLogin='" + firstLogin + '\'' +
				", cpOrgManageFlag=" + cpOrgManageFlag +
				", activeAdmin=" + activeAdmin +
				", locationUseYn=" + locationUseYn +
				", locationCollectCycle=" + locationCollectCycle +
				", locationReportCycle=" + locationReportCycle +
				", mdn='" + mdn + '\'' +
				", empGrade='" + empGrade + '\'' +
				'}';
	}
}
