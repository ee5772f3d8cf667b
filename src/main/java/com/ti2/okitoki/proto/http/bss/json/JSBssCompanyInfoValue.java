/*
 * Gson model for one company record. Each field is filled from the JSON key named in its
 * SerializedName annotation. The getters, setters and toString only read or replace those fields,
 * without checking or converting them.
 */
package com.ti2.okitoki.proto.http.bss.json;

import com.google.gson.annotations.SerializedName;

public class JSBssCompanyInfoValue {

    private String TAG = JSBssCompanyInfoValue.class.getSimpleName();

    /**
     * Each String field stays null when its key is missing from the reply.
     */
    @SerializedName("company_code")
    public String  company_code;
    /**
     * A primitive int, so a reply without status leaves it at 0 rather than null, and that cannot
     * be told apart from a sent 0.
     */
    @SerializedName("status")
    public int  status;
    @SerializedName("company_name_ko")
    public String  company_name_ko;
    @SerializedName("company_name_en")
    public String  company_name_en;
    @SerializedName("company_address_ko")
    public String  company_address_ko;
    @SerializedName("company_address_en")
    public String company_address_en;
    @SerializedName("company_tel")
    public String company_tel;
    @SerializedName("company_fax")
    public String company_fax;
    /**
     * etag and reg_date are kept as raw strings, and no parsing or comparison of them happens in
     * this class.
     */
    @SerializedName("etag")
    public String   etag;
    @SerializedName("reg_date")
    public String   reg_date;

    /**
     * The getters return the stored values directly, and the setters below assign without
     * validation, so null is accepted for every String field.
     */
    public String getCompany_address_en() {
        return company_address_en;
    }

    public String getCompany_address_ko() {
        return company_address_ko;
    }

    public String getCompany_code() {
        return company_code;
    }

    public String getCompany_fax() {
        return company_fax;
    }

    public String getCompany_name_en() {
        return company_name_en;
    }

    public String getCompany_name_ko() {
        return company_name_ko;
    }

    public String getCompany_tel() {
        return company_tel;
    }

    public String getEtag() {
        return etag;
    }

    public String getReg_date() {
        return reg_date;
    }

    public int getStatus() {
        return status;
    }

    public void setCompany_address_en(String company_address_en) {
        this.company_address_en = company_address_en;
    }

    public void setCompany_address_ko(String company_address_ko) {
        this.company_address_ko = company_address_ko;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public void setCompany_fax(String company_fax) {
        this.company_fax = company_fax;
    }

    public void setCompany_name_en(String company_name_en) {
        this.company_name_en = company_name_en;
    }

    public void setCompany_name_ko(String company_name_ko) {
        this.company_name_ko = company_name_ko;
    }

    public void setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Fields are printed in declaration order. A record with code C1 and status 1 starts with
     * JSBssCompanyInfoValue [company_code=C1, status=1, and missing strings appear as null.
     */
    @Override
    public String toString() {
        return TAG + " [" +
                "company_code=" + company_code +
                ", status=" + status +
                ", company_name_ko=" + company_name_ko +
                ", company_name_en=" + company_name_en +
                ", company_address_ko=" + company_address_ko +
                ", company_address_en=" + company_address_en +
                ", company_tel=" + company_tel +
                ", company_fax=" + company_fax +
                ", etag=" + etag +
                ", reg_date=" + reg_date +
                "]";
    }
}
