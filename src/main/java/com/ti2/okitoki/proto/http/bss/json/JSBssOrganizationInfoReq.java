/*
 * Fetches a company's organization info from the BSS server with a GET that carries the company
 * code as a query parameter. request wraps the code in an OrganizationInfoRequest and passes the
 * caller's reqId to the inherited invoke; onRequest builds the call and onResponse reports back
 * through onComplete.
 */
package com.ti2.okitoki.proto.http.bss.json;

import android.content.Context;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class JSBssOrganizationInfoReq extends HttpInvoker {

    public static final String TAG = JSBssOrganizationInfoReq.class.getName();

    public Context mContext;

    public JSBssOrganizationInfoReq(Context context) {

        super(context, false);
        this.mContext = context;
    }

    /**
     * The caller chooses reqId, which comes back unchanged in onComplete.
     */
    public int request(int reqId, HttpListener l,
                       String companyCode) {
        return invoke(reqId, new OrganizationInfoRequest(companyCode), l);
    }

    public class OrganizationInfoRequest extends HttpRequest {
        public String company_code;

        public OrganizationInfoRequest(String companyCode) {
            super(JSBssOrganizationInfoReq.this.getContext());
            this.company_code = companyCode;
        }

        @Override
        public int onRequest() {
            // Re-initializes the invoker's settings from the ApiGlobals default config each time
            // the request runs, before any header or path is set.
            JSBssOrganizationInfoReq.this.mSettings.initialize(ApiGlobals.getInstance().getDefaultConfig());
            mHttp.putHeader("Etag", "Etag");

            mHttp.putPath(PTTSettings.getInstance(JSBssOrganizationInfoReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/org/getInfo");
            // The code is appended as given, so C01 yields /bss/org/getInfo?company_code=C01 after
            // the server base.
            mHttp.putPath("?company_code="+company_code);

            return mHttp.get();
        }

        @Override
        public void onResponse(int reqId, int resCode, HttpResponse response) {
            try {
                JSBssOrganizationInfoReq.this.onComplete(reqId, resCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssOrganizationInfoReq.this.onComplete(reqId, EReason.ERESPONSE, response);
            }
        }
    }
}
