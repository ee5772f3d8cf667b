/*
 * Builds the favorite-member info call. request() gives an InfoRequest that wraps the caller's
 * JSBssFavoriteMemberReqBody to the inherited invoke, along with the command id and listener. When
 * onRequest runs, it adds the BSS headers and the server picked by PTTSettings, then the info
 * endpoint, and puts the JSON form of the body. It returns the result of mHttp.get(). onResponse
 * forwards the outcome to the outer onComplete and retries that call with EReason.ERESPONSE if it
 * throws.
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

public class JSBssFavoriteMemberInfoReq extends HttpInvoker {

    public static final String TAG = JSBssFavoriteMemberInfoReq.class.getName();

    public Context mContext = null;

    public JSBssFavoriteMemberInfoReq(Context context) {
        super(context, false);
        mContext = context;
    }

    public int request(int cmd, HttpListener listener, JSBssFavoriteMemberReqBody reqBody) {
        // Calls the same inherited invoke as the sibling classes; the explicit this changes
        // nothing.
        return this.invoke(cmd, new InfoRequest(reqBody), listener);
    }

    public class InfoRequest extends HttpRequest {
        public JSBssFavoriteMemberReqBody body = null;

        public InfoRequest(JSBssFavoriteMemberReqBody reqBody) {
            super(JSBssFavoriteMemberInfoReq.this.getContext());
            body = reqBody;
        }

        @Override
        public int onRequest() {
            // This log text differs from the plain "onRequest" the sibling requests write, so this
            // call's lines can be told apart by text alone.
            Log.i(JSBssFavoriteMemberInfoReq.TAG, "onRequestFavoriteMember");
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssFavoriteMemberInfoReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssFavoriteMemberInfoReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/bookmark/member/info");
            mHttp.putBody(JSUtil.json2String(body));
            // The body goes in through putBody before get() is called, so the serialized JSON is
            // set by the time the result is produced.
            return mHttp.get();
        }

        @Override
        public void onResponse(int cmd, int status_code, HttpResponse http) {
            try {
                JSBssFavoriteMemberInfoReq.this.onComplete(cmd, status_code, http);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while completing is turned into EReason.ERESPONSE with the same cmd
                // and response, instead of leaving onResponse by exception.
                JSBssFavoriteMemberInfoReq.this.onComplete(cmd, EReason.ERESPONSE, http);
            }
        }
    }
}
