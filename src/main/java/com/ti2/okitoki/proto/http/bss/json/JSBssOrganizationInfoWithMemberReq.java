/*
 * Fetches organization info with members for a company, by a GET to /bss/org/getInfoWithMember
 * with the company code as a query parameter. It follows the same flow as the plain organization
 * info request, and adds Log.i traces when the request object is built and when it runs.
 */
package com.ti2.okitoki.proto.http.bss.json;

import android.content.Context;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class JSBssOrganizationInfoWithMemberReq extends HttpInvoker {

    public static final String TAG = JSBssOrganizationInfoWithMemberReq.class.getName();

    public Context mContext;

    public JSBssOrganizationInfoWithMemberReq(Context context) {

        super(context, false);
        this.mContext = context;
    }

    /**
     * The caller's reqId is passed through to invoke and later reaches onComplete.
     */
    public int request(int reqId, HttpListener l,
                                        String companyCode) {
        return invoke(reqId, new OrganizationInfoWithMemberRequest(companyCode), l);
    }

    public class OrganizationInfoWithMemberRequest extends HttpRequest {
        public String company_code;

        public OrganizationInfoWithMemberRequest(String companyCode) {
            super(JSBssOrganizationInfoWithMemberReq.this.getContext());
            this.company_code = companyCode;
            Log.i(JSBssOrganizationInfoWithMemberReq.TAG,"HttpRequestImpl");
        }

        @Override
        public int onRequest() {
            Log.i(JSBssOrganizationInfoWithMemberReq.TAG,"onRequest");
            // Resets the invoker's settings from the ApiGlobals default config on every run,
            // before the headers and path are set.
            JSBssOrganizationInfoWithMemberReq.this.mSettings.initialize(ApiGlobals.getInstance().getDefaultConfig());
            mHttp.putHeader("Etag", "Etag");

            mHttp.putPath(PTTSettings.getInstance(JSBssOrganizationInfoWithMemberReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/org/getInfoWithMember");
            mHttp.putPath("?company_code="+company_code);

            return mHttp.get();
        }

        @Override
        public void onResponse(int reqId, int resCode, HttpResponse response) {
            // If onComplete throws, the stack trace is printed and the same response is reported
            // again with EReason.ERESPONSE.
            try {
                JSBssOrganizationInfoWithMemberReq.this.onComplete(reqId, resCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssOrganizationInfoWithMemberReq.this.onComplete(reqId, EReason.ERESPONSE, response);
            }
        }
    }
}
