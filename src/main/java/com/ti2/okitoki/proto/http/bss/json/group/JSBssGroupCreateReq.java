/*
 * Builds the group-create call. request() wraps a JSBssGroupCreateReqBody in a GroupCreateRequest
 * and passes it to the inherited invoke with the command id and listener. onRequest writes the BSS
 * headers, the server chosen through PTTSettings and the create endpoint. It serializes the body
 * with JSUtil.json2String and returns mHttp.get()'s result. onResponse forwards status and
 * response to the outer onComplete, substituting EReason.ERESPONSE if that forwarding throws.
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

public class JSBssGroupCreateReq extends HttpInvoker {
    public static final String TAG = JSBssGroupCreateReq.class.getName();

    public Context mContext = null;

    public JSBssGroupCreateReq(Context context) {
        super(context, false);
        mContext = context;
    }

    /**
     * Takes a JSBssGroupCreateReqBody, which carries the group name and member list, rather than
     * the favorite-member body.
     */
    public int request(int cmd, HttpListener listener, JSBssGroupCreateReqBody reqBody) {
        return invoke(cmd, new GroupCreateRequest(reqBody), listener);
    }

    public class GroupCreateRequest extends HttpRequest {
        public JSBssGroupCreateReqBody body = null;

        public GroupCreateRequest(JSBssGroupCreateReqBody reqBody) {
            super(JSBssGroupCreateReq.this.getContext());
            body = reqBody;
        }

        @Override
        public int onRequest() {
            Log.i(JSBssGroupCreateReq.TAG, "onRequest");
            // Headers are set before the path and body, as in every request class in this package.
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssGroupCreateReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssGroupCreateReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/group/create");
            // A null memberInfo in the body is handed to json2String as is; nothing here checks
            // the body's contents.
            mHttp.putBody(JSUtil.json2String(body));
            return mHttp.get();
        }

        @Override
        public void onResponse(int cmd, int status_code, HttpResponse http) {
            try {
                JSBssGroupCreateReq.this.onComplete(cmd, status_code, http);
            } catch (Exception e) {
                e.printStackTrace();
                // Reports EReason.ERESPONSE in place of the HTTP status when the first onComplete
                // call throws.
                JSBssGroupCreateReq.this.onComplete(cmd, EReason.ERESPONSE, http);
            }
        }
    }
}
