/*
 * Builds the group-info call. request() gives a GroupInfoRequest that holds the caller's
 * JSBssGroupInfoReqBody to the inherited invoke, along with cmd and listener. onRequest adds the
 * BSS headers, the server chosen through PTTSettings and the info endpoint, then the body as JSON,
 * and returns mHttp.get()'s result. onResponse sends status and response to the outer onComplete,
 * reporting EReason.ERESPONSE instead if that call throws.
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

public class JSBssGroupInfoReq extends HttpInvoker {
    public static final String TAG = JSBssGroupInfoReq.class.getName();

    public Context mContext = null;

    public JSBssGroupInfoReq(Context context) {
        super(context, false);
        mContext = context;
    }

    public int request(int cmd, HttpListener listener, JSBssGroupInfoReqBody reqBody) {
        // The body can name a group by grpId, by grpTag, or by both; this method passes it on
        // without looking at either.
        return invoke(cmd, new GroupInfoRequest(reqBody), listener);
    }

    public class GroupInfoRequest extends HttpRequest {
        public JSBssGroupInfoReqBody body = null;

        public GroupInfoRequest(JSBssGroupInfoReqBody reqBody) {
            super(JSBssGroupInfoReq.this.getContext());
            body = reqBody;
        }

        @Override
        public int onRequest() {
            Log.i(JSBssGroupInfoReq.TAG, "onRequest");
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssGroupInfoReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssGroupInfoReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/group/info");
            mHttp.putBody(JSUtil.json2String(body));
            // The body is serialized here, at request time, not when request() is called.
            return mHttp.get();
        }

        @Override
        public void onResponse(int cmd, int status_code, HttpResponse http) {
            try {
                JSBssGroupInfoReq.this.onComplete(cmd, status_code, http);
            } catch (Exception e) {
                e.printStackTrace();
                // The original status_code is dropped in this path; only EReason.ERESPONSE reaches
                // onComplete.
                JSBssGroupInfoReq.this.onComplete(cmd, EReason.ERESPONSE, http);
            }
        }
    }
}
