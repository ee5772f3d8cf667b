/*
 * Sends an MDN change request to the BSS server. request wraps the given body in an inner
 * MdnChangeRequest and hands it to invoke together with the listener. When the framework runs
 * onRequest, it adds the BSS headers, builds the URL from the server chosen by PTTSettings plus
 * "/bss/acs/chgmdn", sets the body as JSON and issues a GET. onResponse then relays the outcome to
 * the outer onComplete.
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

public class JSBssMdnChangeReq extends HttpInvoker {
    public Context mContext;

    public JSBssMdnChangeReq(Context context) {
        super(context, false);
        mContext = context;
    }

    final public static String TAG = JSBssMdnChangeReq.class.getName();

    public int request(int requestId, HttpListener listener, JSBssMdnChangeReqBody body) {
        return invoke(requestId, new MdnChangeRequest(body), listener);
    }

    public class MdnChangeRequest extends HttpRequest {

        /**
         * Serialized with the hyphenated keys declared on JSBssMdnChangeReqBody, not the camelCase
         * keys used by the other BSS bodies.
         */
        public JSBssMdnChangeReqBody body;

        public MdnChangeRequest(JSBssMdnChangeReqBody body) {
            super(JSBssMdnChangeReq.this.getContext());
            this.body = body;
        }

        @Override
        public int onRequest() {
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssMdnChangeReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssMdnChangeReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/acs/chgmdn");
            mHttp.putBody(JSUtil.json2String(body));
            return mHttp.get();
        }

        @Override
        public void onResponse(int requestId, int respCode, HttpResponse response) {
            try {
                JSBssMdnChangeReq.this.onComplete(requestId, respCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssMdnChangeReq.this.onComplete(requestId, EReason.ERESPONSE, response);
            }
        }
    }
}
