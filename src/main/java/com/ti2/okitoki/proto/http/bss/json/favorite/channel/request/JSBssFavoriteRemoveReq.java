/*
 * Sends a channel favorite remove call. request wraps the body in a new RemoveRequest and passes
 * it, with the listener and what code, to the inherited invoke, returning its int result.
 * onRequest puts the BSS headers, the server from PTTSettings and the "/bss/bookmark/delete" path,
 * then the JSON body, and posts it. onResponse logs and reports back through onComplete.
 */
package com.ti2.okitoki.proto.http.bss.json.favorite.channel.request;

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
import com.ti2.okitoki.proto.http.bss.json.favorite.channel.JSBssFavoriteReqBody;

public class JSBssFavoriteRemoveReq extends HttpInvoker
{
    public static final String TAG = JSBssFavoriteRemoveReq.class.getName();
    
    public Context       mContext;

    public JSBssFavoriteRemoveReq(Context ctbContext)
    {
        super(ctbContext, false);
        mContext = ctbContext;
    }

    public int request(int what, HttpListener l, JSBssFavoriteReqBody reqBody)
    {
        return invoke(what, new RemoveRequest(reqBody), l);
    }
    
    /**
     * An inner class, so it can use the outer mContext for PTTSettings and the outer onComplete
     * for delivery.
     */
    public class RemoveRequest extends HttpRequest
    {
        public JSBssFavoriteReqBody body;
        public RemoveRequest(JSBssFavoriteReqBody requestBody){
            super(JSBssFavoriteRemoveReq.this.getContext());
            this.body = requestBody;
        }

        @Override
        public int onRequest()
        {
            Log.i(JSBssFavoriteRemoveReq.TAG, "onRequest");

            // The order is headers, then the server from selectHttpServer, then the endpoint path,
            // then the body.
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssFavoriteRemoveReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssFavoriteRemoveReq.this.mContext).selectHttpServer());
            
            mHttp.putPath("/bss/bookmark/delete");
            mHttp.putBody(JSUtil.json2String(body));
            
            // Same path and body as JSBssFavoriteDeleteReq, but sent with post() where that class
            // uses get().
            return mHttp.post();
        }

        @Override
        public void onResponse(int what, int resultCode, HttpResponse httpResp)
        {
            Log.i(JSBssFavoriteRemoveReq.TAG, "onResponse()");
           
            // If onComplete throws, the trace is printed and onComplete runs again with
            // EReason.ERESPONSE instead of resultCode, keeping what and the response. The second
            // call has no catch.
            try
            {
                JSBssFavoriteRemoveReq.this.onComplete(what, resultCode, httpResp);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                JSBssFavoriteRemoveReq.this.onComplete(what, EReason.ERESPONSE, httpResp);
            }
        }

    }

}
