/*
 * Sends the ACS password change. The caller passes an IBaseReq whose JSON becomes the request
 * body. The inner request adds the id and auth-key headers, the selected server and the change
 * path. The result comes back through HttpInvoker's onComplete to the HttpListener.
 */
package com.ti2.okitoki.proto.http.acs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class AcsPasswordChange extends HttpInvoker {

    /**
     * @param context
     */
    public AcsPasswordChange(Context context) {
        super(context);
    }

    /**
     * PasswordChange
     * @param requestNo
     * @param listener
     * @param request
     * @return
     */
    public int PasswordChange(int requestNo, HttpListener listener, ACS.IBaseReq request) {
        // requestNo is passed to invoke; onResponse forwards the number it receives to onComplete.
        return invoke(requestNo, new PasswordChangeRequest(request), listener);
    }


    /**
     * class PasswordChangeRequest
     *
     */
    public class PasswordChangeRequest extends HttpRequest {

        public ACS.IBaseReq request;

        /**
         * @param request
         */
        public PasswordChangeRequest(ACS.IBaseReq request) {
            super(AcsPasswordChange.this.getContext());
            this.request = request;
        }

        @Override
        public int onRequest() {
            // Only the id and auth key are set here; unlike ACS.putHeader, no content-type header
            // is added.
            mHttp.putHeader("tn-iuid", PTTSettings.getInstance(AcsPasswordChange.this.mContext).getLocalId() + "");
            mHttp.putHeader("tn-auth-key", PTTSettings.getInstance(AcsPasswordChange.this.mContext).getAuthKey());

            mHttp.putPath(PTTSettings.getInstance(AcsPasswordChange.this.mContext).selectHttpServer());
            mHttp.putPath("/acs/password/change");
            mHttp.putBody(request.json2String());
            return mHttp.get();
        }

        @Override
        public void onResponse(int requestNo, int errorCode, HttpResponse httpResp) {
            // If onComplete throws, it is called once more with ERESPONSE, and that second call is
            // not guarded.
            try {
                AcsPasswordChange.this.onComplete(requestNo, errorCode, httpResp);
            } catch (Exception e) {
                e.printStackTrace();
                AcsPasswordChange.this.onComplete(requestNo, EReason.ERESPONSE, httpResp);
            }
        }
    }
}
