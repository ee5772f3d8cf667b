/*
 * Sends an organization request to the BSS server through the HttpInvoker framework. request wraps
 * the body in an inner OrganizationUpdateRequest and passes it to invoke with the listener.
 * onRequest then sets the BSS headers, builds the path from the configured server plus
 * "/bss/organization/" and "all", serializes the body to JSON and issues a GET. onResponse
 * forwards the result to the outer invoker's onComplete.
 */
package com.ti2.okitoki.proto.http.bss.json.oganization;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.bss.BSS;

public class JSBssOrganizationUpdateReq extends HttpInvoker {
    /**
     * Kept alongside the superclass context so the inner request can look up PTTSettings through
     * the outer instance.
     */
    public Context mContext;

    public JSBssOrganizationUpdateReq(Context context) {
        super(context, false);
        mContext = context;
    }

    final public static String TAG = JSBssOrganizationUpdateReq.class.getName();

    public int request(int requestId, HttpListener listener, JSBssOrganizationBody jsOrganizationBody, String TYPE) {
        return invoke(requestId, new OrganizationUpdateRequest(jsOrganizationBody, TYPE), listener);
    }

    public class OrganizationUpdateRequest extends HttpRequest {
        public JSBssOrganizationBody body;
        public String extraParam;

        public OrganizationUpdateRequest(JSBssOrganizationBody body, String extraParam) {
            super(JSBssOrganizationUpdateReq.this.getContext());
            this.body = body;
            this.extraParam = extraParam;
        }

        @Override
        public int onRequest() {
            Log.i(JSBssOrganizationUpdateReq.TAG, "onRequest");
            // Headers go on first, then the three putPath calls run in a fixed order: the server
            // address from selectHttpServer, then the two constant segments.
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssOrganizationUpdateReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssOrganizationUpdateReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/organization/");
            mHttp.putPath("all");
            mHttp.putBody(JSUtil.json2String(body));
            return mHttp.get();
        }

        @Override
        public void onResponse(int requestId, int respCode, HttpResponse response) {
            try {
                // If onComplete throws, the stack trace is printed and onComplete is called a
                // second time with EReason.ERESPONSE in place of respCode, so the failure goes
                // down the same callback path.
                JSBssOrganizationUpdateReq.this.onComplete(requestId, respCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssOrganizationUpdateReq.this.onComplete(requestId, EReason.ERESPONSE, response);
            }
        }
    }
}
