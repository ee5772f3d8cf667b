/*
 * Sends a keyword search as an HTTP GET and reports the outcome through the HttpInvoker completion
 * path. request wraps the company code and keyword in an inner SearchKeywordRequest and hands it,
 * with the listener, to invoke. onRequest then builds the URL from the selected server,
 * /bss/search and a percent-encoded query. onResponse forwards the result code to onComplete.
 */
package com.ti2.okitoki.proto.http.bss.json;

import android.content.Context;
import android.net.Uri;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class JBBssSearchKeywordReq extends HttpInvoker {
    public static final String TAG = JBBssSearchKeywordReq.class.getName();

    public Context mContext;

    /**
     * The false flag is passed unchanged to HttpInvoker, and the context is also kept in mContext
     * because onRequest needs it to look up PTTSettings.
     */
    public JBBssSearchKeywordReq(Context context) {
        super(context, false);
        mContext = context;
    }

    /**
     * companyCode becomes company_code and keyword becomes param. The value returned is whatever invoke
     * returns for reqSn.
     */
    public int request(int reqSn, HttpListener listener, String companyCode, String keyword) {
        return invoke(reqSn, new SearchKeywordRequest(companyCode, keyword), listener);
    }

    public class SearchKeywordRequest extends HttpRequest {
        public String companyCode;
        public String param;

        public SearchKeywordRequest(String companyCode, String keyword) {
            super(JBBssSearchKeywordReq.this.getContext());
            this.companyCode = companyCode;
            this.param = keyword;
        }

        @Override
        public int onRequest() {
            // Settings are reinitialized from the default config on each send, before any part of
            // the URL is added.
            JBBssSearchKeywordReq.this.mSettings.initialize(ApiGlobals.getInstance().getDefaultConfig());

            // The putPath calls append in order, so the server comes first and the query part
            // starting with ? must come before the part starting with &.
            mHttp.putPath(PTTSettings.getInstance(JBBssSearchKeywordReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/search");
            // Uri.encode percent-encodes both values, so a keyword such as a b&c is sent as
            // a%20b%26c and cannot add a parameter of its own.
            mHttp.putPath("?company_code=" + Uri.encode(companyCode));
            mHttp.putPath("&param=" + Uri.encode(param));
            return mHttp.get();
        }

        @Override
        public void onResponse(int reqSn, int nCode, HttpResponse response) {
            // If onComplete throws, the stack trace is printed and onComplete is called again with
            // EReason.ERESPONSE and the same response; an exception from that second call is not
            // caught here.
            try {
                JBBssSearchKeywordReq.this.onComplete(reqSn, nCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JBBssSearchKeywordReq.this.onComplete(reqSn, EReason.ERESPONSE, response);
            }
        }
    }
}
