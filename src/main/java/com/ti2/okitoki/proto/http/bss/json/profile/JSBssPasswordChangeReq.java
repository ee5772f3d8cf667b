/*
 * Sends a password change request to the BSS server. request builds an inner PasswordChangeRequest
 * around the body and passes it to invoke with the listener. onRequest sets the BSS headers,
 * appends the server from PTTSettings and "/bss/profile/passwd" to the path, puts the
 * JSON-serialized body and issues a GET, returning that call's int result. onResponse passes the
 * reply on to the outer onComplete.
 */
package com.ti2.okitoki.proto.http.bss.json.profile;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.bss.BSS;

public class JSBssPasswordChangeReq extends HttpInvoker {
    public Context mContext;

    public JSBssPasswordChangeReq(Context context) {
        super(context, false);
        mContext = context;
    }

    final public static String TAG = JSBssPasswordChangeReq.class.getName();

    public int request(int requestId, HttpListener listener, JSBssPasswordChangeReqBody body) {
        return invoke(requestId, new PasswordChangeRequest(body), listener);
    }

    public class PasswordChangeRequest extends HttpRequest {

        public JSBssPasswordChangeReqBody body;

        public PasswordChangeRequest(JSBssPasswordChangeReqBody body) {
            super(JSBssPasswordChangeReq.this.getContext());
            this.body = body;
        }

        @Override
        public int onRequest() {
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssPasswordChangeReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssPasswordChangeReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/profile/passwd");
            mHttp.putBody(JSUtil.json2String(body));
            // The int returned by mHttp.get() becomes onRequest's return value, which is how the
            // framework learns the outcome of sending.
            return mHttp.get();
        }

        @Override
        public void onResponse(int requestId, int respCode, HttpResponse response) {
            try {
                // If onComplete throws, the stack trace is printed and onComplete runs once more
                // with EReason.ERESPONSE as the code.
                JSBssPasswordChangeReq.this.onComplete(requestId, respCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssPasswordChangeReq.this.onComplete(requestId, EReason.ERESPONSE, response);
            }
        }
    }
}
