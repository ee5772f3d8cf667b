/*
 * Gson model for the company lookup reply, wrapping the single object found under company_info.
 */
package com.ti2.okitoki.proto.http.bss.json;

import com.google.gson.annotations.SerializedName;

public class JSBssCompanyInfoRes {

    private String TAG = JSBssCompanyInfoRes.class.getSimpleName();

    /**
     * Stays null when the reply lacks a company_info key, so callers must check it before reading
     * company fields.
     */
    @SerializedName("company_info")
    public JSBssCompanyInfoValue company_info;

    public JSBssCompanyInfoValue getCompany_info() {
        return company_info;
    }

    public void setCompany_info(JSBssCompanyInfoValue company_info) {
        this.company_info = company_info;
    }

    @Override
    public String toString() {
        return TAG + " [" +
                "company_info=" + company_info +
                "]";
    }
}
