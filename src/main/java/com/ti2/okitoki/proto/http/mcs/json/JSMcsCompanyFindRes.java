/*
 * Has the same shape as JSMcsCompanyAuthRes: one JSCompanyInfo under company-info, null when the
 * key is missing, with toString printing the nested record through its own toString.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

public class JSMcsCompanyFindRes {
    @SerializedName("company-info")
    public JSCompanyInfo company_info;

    public JSCompanyInfo getCompany_info() {
        return company_info;
    }

    public void setCompany_info(JSCompanyInfo company_info) {
        this.company_info = company_info;
    }

    @Override
    public String toString() {
        return "JSMcsCompanyFindRes{" +
                "company_info=" + company_info +
                '}';
    }
}
