/*
 * Holds one department record; setDepart copies all nine fields from a department JSON value in
 * one call, and the individual setters change them one at a time.
 */
package com.ti2.okitoki.common.data;

import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationDpInfoValue;

public class DepartmentObject {

    private int dpCode;
    private String cpCode;
    private int parentCode;
    private String dpName;
    private String dpTel;
    private String leaderId;
    private int dpOrder;
    private int dpLevel;
    private int dpStatus;

    public String getCpCode() {
        return cpCode;
    }
    public int getDpCode() {
        return dpCode;
    }
    public int getDpLevel() {
        return dpLevel;
    }
    public String getDpName() {
        return dpName;
    }
    public int getDpOrder() {
        return dpOrder;
    }
    public int getDpStatus() {
        return dpStatus;
    }
    public String getDpTel() {
        return dpTel;
    }
    public String getLeaderId() {
        return leaderId;
    }
    public int getParentCode() {
        return parentCode;
    }
    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    /**
     * Overwrites every field, so nothing set earlier through the setters survives; the codes,
     * order, level and status are stored exactly as the source provides them.
     */
    public void setDepart(JSBssOganizationDpInfoValue elements) {
        this.dpCode = elements.getDpCode();
        this.cpCode = elements.getCpCode();
        this.parentCode = elements.getParentCode();
        this.dpName = elements.getDpName();
        this.dpTel = elements.getDpTel();
        this.leaderId = elements.getLeaderId();
        this.dpOrder = elements.getDpOrder();
        this.dpLevel = elements.getDpLevel();
        this.dpStatus = elements.getDpStatus();
    }
    public void setDpCode(int dpCode) {
        this.dpCode = dpCode;
    }
    public void setDpLevel(int dpLevel) {
        this.dpLevel = dpLevel;
    }
    public void setDpName(String dpName) {
        this.dpName = dpName;
    }
    public void setDpOrder(int dpOrder) {
        this.dpOrder = dpOrder;
    }
    public void setDpStatus(int dpStatus) {
        this.dpStatus = dpStatus;
    }
    public void setDpTel(String dpTel) {
        this.dpTel = dpTel;
    }
    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }
    public void setParentCode(int parentCode) {
        this.parentCode = parentCode;
    }

    /**
     * Prints all nine fields and quotes the string ones, so a null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "DepartmentObject{" +
                "dpCode=" + dpCode +
                ", cpCode='" + cpCode + '\'' +
                ", parentCode=" + parentCode +
                ", dpName='" + dpName + '\'' +
                ", dpTel='" + dpTel + '\'' +
                ", leaderId='" + leaderId + '\'' +
                ", dpOrder=" + dpOrder +
                ", dpLevel=" + dpLevel +
                ", dpStatus=" + dpStatus +
                '}';
    }
}
