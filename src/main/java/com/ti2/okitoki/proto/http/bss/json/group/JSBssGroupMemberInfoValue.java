/*
 * Describes one group member as Gson reads and writes it: cpCode, empId, empMdn, empEmail,
 * empName, a numeric iuid, cauthKey and a numeric empType, with getters, setters and a toString.
 * The same shape sits in the memberInfo lists of JSBssGroupInfoValue and of
 * JSBssGroupUpdateReqBody, so members look alike whether a group is received or sent back for
 * revision.
 */
package com.ti2.okitoki.proto.http.bss.json.group;

import com.google.gson.annotations.SerializedName;

public class JSBssGroupMemberInfoValue {
    @SerializedName("cpCode")
    public String cpCode;
    @SerializedName("empId")
    public String empId;
    @SerializedName("empMdn")
    public String empMdn;
    @SerializedName("empEmail")
    public String empEmail;
    @SerializedName("empName")
    public String empName;
    /**
     * A primitive int, so a member whose JSON has no iuid reads as 0 rather than null, and callers
     * cannot tell a missing value from an explicit 0.
     */
    @SerializedName("iuid")
    public int iuid;
    @SerializedName("cauthKey")
    public String cauthKey;
    /**
     * Also a primitive int: an absent empType reads as 0.
     */
    @SerializedName("empType")
    public int empType;
   public JSBssGroupMemberInfoValue() {
        super();
    }

    public String getCauthKey() {
        return cauthKey;
    }

    public String getCpCode() {
        return cpCode;
    }

    public String getEmpEmail() {
        return empEmail;
    }

    public String getEmpId() {
        return empId;
    }

    public String getEmpMdn() {
        return empMdn;
    }

    public String getEmpName() {
        return empName;
    }

    public int getEmpType() {
        return empType;
    }

    public int getIuid() {
        return iuid;
    }

    public void setCauthKey(String cauthKey) {
        this.cauthKey = cauthKey;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setEmpEmail(String empEmail) {
        this.empEmail = empEmail;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEmpMdn(String empMdn) {
        this.empMdn = empMdn;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setEmpType(int empType) {
        this.empType = empType;
    }

    public void setIuid(int iuid) {
        this.iuid = iuid;
    }

    @Override
    public String toString() {
        // Uses a fixed class-name prefix instead of a TAG field like the sibling group classes, so
        // renaming the class does not change this text.
        return "JSBssGroupMemberInfoValue [" +
                "cpCode=" + cpCode +
                ", empId=" + empId +
                ", empMdn=" + empMdn +
                ", empEmail=" + empEmail +
                ", empName=" + empName +
                ", iuid=" + iuid +
                ", cauthKey=" + cauthKey +
                ", empType=" + empType +
                "]";
    }
}
