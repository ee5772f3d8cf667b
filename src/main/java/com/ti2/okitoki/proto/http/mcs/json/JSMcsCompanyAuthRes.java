/*
 * Wraps the single JSCompanyInfo that Gson reads from the company-info key; if that key is absent,
 * company_info stays null and getCompany_info returns null.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

public class JSMcsCompanyAuthRes {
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
        return "JSMcsCompanyFindRes{" + "company_info=" + company_info + '}';
    }

}
