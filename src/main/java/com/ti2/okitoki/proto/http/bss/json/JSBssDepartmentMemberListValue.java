/*
 * Gson model for one member entry in a department list, with each field read from the JSON key in
 * its SerializedName annotation. The accessors store and return values unchanged.
 */
package com.ti2.okitoki.proto.http.bss.json;

import com.google.gson.annotations.SerializedName;

public class JSBssDepartmentMemberListValue {

    private String TAG = JSBssDepartmentMemberListValue.class.getSimpleName();

    /**
     * String fields remain null when their key is missing.
     */
    @SerializedName("member_id")
    public String member_id;
    /**
     * member_position is an int, so an absent key reads as 0.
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
    @SerializedName("reg_date")
    public String reg_date;

    /**
     * Getters and setters pass values through with no checks, and null is accepted for every
     * String field.
     */
    public String getCompany_code() {
        return company_code;
    }

    public String getEmail_addr() {
        return email_addr;
    }

    public String getInline_num() {
        return inline_num;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public int getMember_position() {
        return member_position;
    }

    public String getMobile_num() {
        return mobile_num;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public void setEmail_addr(String email_addr) {
        this.email_addr = email_addr;
    }

    public void setInline_num(String inline_num) {
        this.inline_num = inline_num;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public void setMember_position(int member_position) {
        this.member_position = member_position;
    }

    public void setMobile_num(String mobile_num) {
        this.mobile_num = mobile_num;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    /**
     * This class prints bracketed name[value] pairs separated by commas. Member m1 at position 2
     * with no other data prints as JSBssDepartmentMemberListValue :
     * member_id[m1],member_position[2],company_code[null] and so on up to reg_date[null].
     */
    @Override
    public String toString() {
        // A StringBuffer collects the parts, and the final segment has no trailing comma.
        StringBuffer sb = new StringBuffer();
        sb.append(TAG).append(" : ");
        sb.append("member_id[").append(member_id).append("],");
        sb.append("member_position[").append(member_position).append("],");
        sb.append("company_code[").append(company_code).append("],");
        sb.append("member_name[").append(member_name).append("],");
        sb.append("mobile_num[").append(mobile_num).append("],");
        sb.append("inline_num[").append(inline_num).append("],");
        sb.append("email_addr[").append(email_addr).append("],");
        sb.append("reg_date[").append(reg_date).append("]");

        return sb.toString();
    }
}
