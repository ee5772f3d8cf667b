/*
 * Sends a group revision to the server. request wraps the caller's body in a GroupUpdateRequest
 * and hands it, with the request id and listener, to the inherited invoke. When the request runs,
 * onRequest adds the headers from PTTSettings, builds the path from the selected server plus
 * "/bss/group/revise", serialises the body to JSON and issues the call; onResponse passes the
 * result on through onComplete.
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

public class JSBssGroupUpdateReq extends HttpInvoker {

    public static final String TAG = JSBssGroupUpdateReq.class.getName();
    /**
     * Kept so the inner request can reach PTTSettings; it is set once in the constructor.
     */
    public Context mContext;

    public JSBssGroupUpdateReq(Context context) {
        super(context,false);
        mContext = context;
    }

    public int request(int reqid, HttpListener reqListener, JSBssGroupUpdateReqBody body){
        return invoke(reqid, new GroupUpdateRequest(body), reqListener);

    }


    public class GroupUpdateRequest extends HttpRequest {

        public JSBssGroupUpdateReqBody body;
        /**
         * Stores the body by reference and serialises it only in onRequest, so changes made to the
         * body after request is called still reach the server.
         */
        public GroupUpdateRequest(JSBssGroupUpdateReqBody body) {
            super(JSBssGroupUpdateReq.this.getContext());
            this.body = body;
        }

        @Override
        public int onRequest() {
            Log.i(TAG, "onRequest");

            // The path is built from two pieces in order: the server chosen by selectHttpServer,
            // then the fixed endpoint.
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssGroupUpdateReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssGroupUpdateReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/group/revise");
            // The whole JSBssGroupUpdateReqBody goes out as JSON, including the account fields and
            // the full member list.
            mHttp.putBody(JSUtil.json2String(body));


            return mHttp.get();
        }

        @Override
        public void onResponse(int reqid, int tag, HttpResponse response) {

            // The only call inside this try is onComplete, so the catch handles only exceptions
            // thrown from it; the second onComplete is not guarded, so an exception there reaches
            // the caller.
            try {
                JSBssGroupUpdateReq.this.onComplete(reqid, tag, response);
            } catch (Exception e) {
                e.printStackTrace();
                // 응답 처리 실패 시 오류 코드로 완료 통지
                JSBssGroupUpdateReq.this.onComplete(reqid, EReason.ERESPONSE, response);
            }
        }

    }
}
