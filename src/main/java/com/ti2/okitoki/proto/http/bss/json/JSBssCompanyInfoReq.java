/*
 * Fetches one company's details by id as an HTTP GET on /bss/company and reports the result
 * through onComplete. request wraps the id in an inner CompanyInfoRequest and passes it with the
 * listener to invoke. onRequest logs, applies the default config and builds the URL from the
 * selected server. onResponse forwards the code, or substitutes EReason.ERESPONSE when onComplete
 * throws.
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

public class JSBssCompanyInfoReq extends HttpInvoker {
    public static final String TAG = JSBssCompanyInfoReq.class.getName();
    public Context mContext;

    public JSBssCompanyInfoReq(Context context) {
        super(context, false);
        mContext = context;
    }

    /**
     * companyId is sent as id. A null value is sent as the text "null".
     */
    public int request(int reqSn, HttpListener listener, String companyId) {
        return invoke(reqSn, new CompanyInfoRequest(companyId), listener);
    }

    public class CompanyInfoRequest extends HttpRequest {
        public String companyId;

        public CompanyInfoRequest(String companyId) {
            super(JSBssCompanyInfoReq.this.getContext());
            this.companyId = companyId;
        }

        @Override
        public int onRequest() {
            // Logs under the outer class TAG, which holds the full class name, before anything
            // else is done.
            Log.i(JSBssCompanyInfoReq.TAG , "onRequest");
            JSBssCompanyInfoReq.this.mSettings.initialize(ApiGlobals.getInstance().getDefaultConfig());

            mHttp.putPath(PTTSettings.getInstance(JSBssCompanyInfoReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/company");
            // The id is concatenated without encoding, so for id 42 the query is ?id=42, and
            // characters such as & or spaces pass straight into the URL.
            mHttp.putPath("?id=" + companyId);
            return mHttp.get();
        }

        @Override
        public void onResponse(int reqSn, int nCode, HttpResponse response) {
            // On an exception the stack trace is printed and the same response is reported again
            // with EReason.ERESPONSE.
            try {
                JSBssCompanyInfoReq.this.onComplete(reqSn, nCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssCompanyInfoReq.this.onComplete(reqSn, EReason.ERESPONSE, response);
            }
        }
    }
}
