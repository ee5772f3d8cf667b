/*
 * Builds the group-delete call. request() wraps a JSBssGroupDeleteReqBody in a GroupDeleteRequest
 * and hands it to the inherited invoke with the command id and listener. When onRequest runs, it
 * sets the BSS headers from PTTSettings, then the selected server and the delete endpoint. It
 * serializes the body to JSON and returns what mHttp.get() returns. onResponse passes the outcome
 * to the outer onComplete and falls back to EReason.ERESPONSE as the status if that throws.
 */
package com.ti2.okitoki.proto.http.bss.json.group;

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

public class JSBssGroupDeleteReq extends HttpInvoker {
    public static final String TAG = JSBssGroupDeleteReq.class.getName();

    public Context mContext = null;

    public JSBssGroupDeleteReq(Context context) {
        super(context, false);
        mContext = context;
    }

    public int request(int cmd, HttpListener listener, JSBssGroupDeleteReqBody reqBody) {
        // Returns invoke's result unchanged; the group to delete is named only by the grpId inside
        // reqBody.
        return invoke(cmd, new GroupDeleteRequest(reqBody), listener);
    }

    public class GroupDeleteRequest extends HttpRequest {
        public JSBssGroupDeleteReqBody body = null;


        public GroupDeleteRequest(JSBssGroupDeleteReqBody reqBody) {
            super(JSBssGroupDeleteReq.this.getContext());
            body = reqBody;
        }

        @Override
        public int onRequest() {
            Log.i(JSBssGroupDeleteReq.TAG, "onRequest");
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssGroupDeleteReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssGroupDeleteReq.this.mContext).selectHttpServer());
            // The group create, delete and info requests share headers, server choice and body
            // handling; this endpoint is what separates delete.
            mHttp.putPath("/bss/group/delete");
            mHttp.putBody(JSUtil.json2String(body));
            return mHttp.get();
        }

        @Override
        public void onResponse(int cmd, int status_code, HttpResponse http) {
            try {
                JSBssGroupDeleteReq.this.onComplete(cmd, status_code, http);
            } catch (Exception e) {
                e.printStackTrace();
                // The catch covers only the first onComplete call; the fallback call runs outside
                // any try block.
                JSBssGroupDeleteReq.this.onComplete(cmd, EReason.ERESPONSE, http);
            }
        }
    }
}
