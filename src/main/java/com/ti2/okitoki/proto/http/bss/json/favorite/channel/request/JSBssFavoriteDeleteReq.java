/*
 * Sends a channel favorite delete call. request wraps the body in a new DeleteRequest and hands
 * it, with the listener and what code, to the inherited invoke, returning its int result.
 * onRequest puts the BSS headers, the server from PTTSettings and the "/bss/bookmark/delete" path,
 * then the JSON body, and sends it with get(). onResponse logs and reports back through
 * onComplete.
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

public class JSBssFavoriteDeleteReq extends HttpInvoker
{
    public static final String TAG = JSBssFavoriteDeleteReq.class.getName();
    
    public Context       mContext;

    public JSBssFavoriteDeleteReq(Context ctbContext)
    {
        super(ctbContext, false);
        mContext = ctbContext;
    }

    public int request(int what, HttpListener l, JSBssFavoriteReqBody reqBody)
    {
        return invoke(what, new DeleteRequest(reqBody), l);
    }
    
    /**
     * An inner class, so it can use the outer mContext for settings and the outer onComplete for
     * the result.
     */
    public class DeleteRequest extends HttpRequest
    {
        public JSBssFavoriteReqBody body;
        public DeleteRequest(JSBssFavoriteReqBody requestBody){
            super(JSBssFavoriteDeleteReq.this.getContext());
            this.body = requestBody;
        }

        @Override
        public int onRequest()
        {
            Log.i(JSBssFavoriteDeleteReq.TAG, "onRequest");
            
            // The order is headers, then the server from selectHttpServer, then the endpoint path,
            // then the body.
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssFavoriteDeleteReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssFavoriteDeleteReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/bookmark/delete");
            mHttp.putBody(JSUtil.json2String(body));
            // JSBssFavoriteRemoveReq uses the same path and body but calls post(); this class
            // calls get().
            return mHttp.get();
        }

        @Override
        public void onResponse(int what, int resultCode, HttpResponse httpResp)
        {
            Log.i(JSBssFavoriteDeleteReq.TAG, "onResponse()");
            
            // If onComplete throws, the trace is printed and onComplete is called again with
            // EReason.ERESPONSE instead of resultCode, with the same what and response. Nothing
            // catches a failure in that second call.
            try
            {
                JSBssFavoriteDeleteReq.this.onComplete(what, resultCode, httpResp);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                JSBssFavoriteDeleteReq.this.onComplete(what, EReason.ERESPONSE, httpResp);
            }
        }
    }

}
