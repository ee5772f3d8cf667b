/*
 * Builds the favorite-member remove call. request() wraps the caller's JSBssFavoriteMemberReqBody
 * in a RemoveRequest and passes it, with cmd and listener, to the inherited invoke. onRequest sets
 * the BSS headers from the PTTSettings instance. It then gives putPath the selected server
 * followed by the remove endpoint, and returns mHttp.get()'s result once the body has been
 * serialized to JSON. onResponse sends the outcome to the outer onComplete, with EReason.ERESPONSE
 * as the status if that throws.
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

public class JSBssFavoriteMemberRemoveReq extends HttpInvoker {
    public static final String TAG = JSBssFavoriteMemberRemoveReq.class.getName();

    public Context mContext = null;

    public JSBssFavoriteMemberRemoveReq(Context context) {
        super(context, false);
        mContext = context;
    }

    public int request(int cmd, HttpListener listener, JSBssFavoriteMemberReqBody reqBody) {
        // Takes the same body type as the delete request; a caller chooses between them only by
        // which class it uses.
        return invoke(cmd, new RemoveRequest(reqBody), listener);
    }

    public class RemoveRequest extends HttpRequest {
        public JSBssFavoriteMemberReqBody body = null;

        public RemoveRequest(JSBssFavoriteMemberReqBody reqBody) {
            super(JSBssFavoriteMemberRemoveReq.this.getContext());
            body = reqBody;
        }

        @Override
        public int onRequest() {
            Log.i(JSBssFavoriteMemberRemoveReq.TAG, "onRequest");
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssFavoriteMemberRemoveReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssFavoriteMemberRemoveReq.this.mContext).selectHttpServer());
            // Remove and delete share a request body and differ only in this endpoint, so the
            // endpoint string is the only thing that decides which one the server receives.
            mHttp.putPath("/bss/bookmark/member/remove");
            mHttp.putBody(JSUtil.json2String(body));
            return mHttp.get();
        }

        @Override
        public void onResponse(int cmd, int status_code, HttpResponse http) {
            try {
                JSBssFavoriteMemberRemoveReq.this.onComplete(cmd, status_code, http);
            } catch (Exception e) {
                e.printStackTrace();
                // Printing the stack trace and then reporting EReason.ERESPONSE keeps a throw from
                // onComplete inside onResponse.
                JSBssFavoriteMemberRemoveReq.this.onComplete(cmd, EReason.ERESPONSE, http);
            }
        }
    }
}
