/*
 * Builds the favorite-member add call. request() wraps a JSBssFavoriteMemberReqBody in an
 * AddRequest and hands it, with the command id and listener, to the inherited invoke. When
 * onRequest runs, it writes the BSS headers taken from the PTTSettings instance. It then passes
 * the server from selectHttpServer and the fixed endpoint to putPath, serializes the body to JSON
 * and returns what mHttp.get() returns. onResponse routes the outcome to the outer onComplete.
 */
package com.ti2.okitoki.proto.http.bss.json.favorite.member.request;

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
import com.ti2.okitoki.proto.http.bss.json.favorite.member.JSBssFavoriteMemberReqBody;

public class JSBssFavoriteMemberAddReq extends HttpInvoker {
    public static final String TAG = JSBssFavoriteMemberAddReq.class.getName();

    public Context mContext = null;

    public JSBssFavoriteMemberAddReq(Context context) {
        super(context, false);
        mContext = context;
    }

    /**
     * Returns invoke's result. The body is kept by reference, so it is serialized in whatever
     * state it is in when onRequest runs.
     */
    public int request(int cmd, HttpListener listener, JSBssFavoriteMemberReqBody reqBody) {
        return invoke(cmd, new AddRequest(reqBody), listener);
    }

    public class AddRequest extends HttpRequest {
        public JSBssFavoriteMemberReqBody body = null;

        public AddRequest(JSBssFavoriteMemberReqBody reqBody) {
            super(JSBssFavoriteMemberAddReq.this.getContext());
            body = reqBody;
        }

        @Override
        public int onRequest() {
            Log.i(JSBssFavoriteMemberAddReq.TAG, "onRequest");
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssFavoriteMemberAddReq.this.mContext));
            // The server must be given to putPath before the endpoint; swapping these two calls
            // changes the order in which the pieces are added.
            mHttp.putPath(PTTSettings.getInstance(JSBssFavoriteMemberAddReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/bookmark/member/add");
            mHttp.putBody(JSUtil.json2String(body));
            return mHttp.get();
        }

        @Override
        public void onResponse(int cmd, int status_code, HttpResponse http) {
            try {
                JSBssFavoriteMemberAddReq.this.onComplete(cmd, status_code, http);
            } catch (Exception e) {
                // If onComplete throws, it is called again with EReason.ERESPONSE as the status
                // and the same response, so onComplete may run twice for one reply.
                e.printStackTrace();
                JSBssFavoriteMemberAddReq.this.onComplete(cmd, EReason.ERESPONSE, http);
            }
        }
    }
}
