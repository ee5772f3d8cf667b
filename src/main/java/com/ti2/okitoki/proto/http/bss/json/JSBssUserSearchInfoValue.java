/*
 * Gson-mapped record of one member found by a user search: each field is filled from the JSON key
 * named in its @SerializedName, and the getters and setters only read and write those fields.
 * toString lists every field in declaration order.
 */
package com.ti2.okitoki.proto.http.bss.json;

import com.google.gson.annotations.SerializedName;

public class JSBssUserSearchInfoValue {
    @SerializedName("member_id")
    public String member_id;
    /**
     * A primitive int, so it stays 0 when the key is absent, while the String fields stay null.
     */
    @SerializedName("member_position")
    public int member_position;
    @SerializedName("company_code")
    public String company_code;
    @SerializedName("member_name")
    public String member_name;
    @SerializedName("mobile_num")
    public String mobile_num;
    @SerializedName("inline_num")
    public String inline_num;
    @SerializedName("email_addr")
    public String email_addr;
    /**
     * Kept as the raw string from the JSON; nothing here parses it as a date.
     */
    @SerializedName("reg_date")
    public String reg_date;
    /**
     * Department code and name arrive as two separate keys and are stored independently.
     */
    @SerializedName("dept_code")
    public String dept_code;
    @SerializedName("dept_name")
    public String dept_name;

    public String getMember_id() {
        return member_id;
    }

    public int getMember_position() {
        return member_position;
    }

    public String getCompany_code() {
        return company_code;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMobile_num() {
        return mobile_num;
    }

    public String getInline_num() {
        return inline_num;
    }

    public String getEmail_addr() {
        return email_addr;
    }

    public String getReg_date() {
        return reg_date;
    }

    public String getDept_code() {
        return dept_code;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setMember_position(int member_position) {
        this.member_position = member_position;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public void setMobile_num(String mobile_num) {
        this.mobile_num = mobile_num;
    }

    public void setInline_num(String inline_num) {
        this.inline_num = inline_num;
    }

    public void setEmail_addr(String email_addr) {
        this.email_addr = email_addr;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    /**
     * The parameter is named deptName but is stored in dept_name, the field mapped to the
     * dept_name key.
     */
    public void setDept_name(String deptName) {
        this.dept_name = deptName;
    }

    @Override
    public String toString() {
        // Builds a one-line dump with a fixed class-name prefix; null strings print as null and
        // member_position as its number.
        return "JSBssUserSearchInfoValue [member_id=" + member_id
            + ", member_position=" + member_position + ", company_code="
            + company_code + ", member_name=" + member_name
            + ", mobile_num=" + mobile_num + ", inline_num=" + inline_num
            + ", email_addr=" + email_addr + ", reg_date=" + reg_date
            + ", dept_code=" + dept_code + ", dept_name=" + dept_name
            + "]";
    }
}
