/*
 * Sends a channel favorite info call. request wraps the body in a new InfoRequest and passes it,
 * with the listener and what code, to the inherited invoke, returning its int result. onRequest
 * puts the BSS headers, the server from PTTSettings and the "/bss/bookmark/info" path, then the
 * JSON body, and sends it with get(). onResponse hands the outcome to onComplete.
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

public class JSBssFavoriteInfoReq extends HttpInvoker
{
    public static final String TAG = JSBssFavoriteInfoReq.class.getName();
    
    public Context       mContext;

    public JSBssFavoriteInfoReq(Context ctbContext)
    {
        super(ctbContext, false);
        mContext = ctbContext;
    }

    public int request(int what, HttpListener l, JSBssFavoriteReqBody reqBody)
    {
        return invoke(what, new InfoRequest(reqBody), l);
    }
    
    /**
     * An inner class, so it can reach the outer mContext and onComplete; a new instance is made
     * for each request call.
     */
    public class InfoRequest extends HttpRequest
    {
        public JSBssFavoriteReqBody body;
        public InfoRequest(JSBssFavoriteReqBody requestBody){
            super(JSBssFavoriteInfoReq.this.getContext());
            this.body = requestBody;
        }

        @Override
        public int onRequest()
        {
            Log.i(JSBssFavoriteInfoReq.TAG, "onRequest");
            
            // Headers go in first, then the server chosen by selectHttpServer, then the endpoint
            // path, then the serialized body.
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssFavoriteInfoReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssFavoriteInfoReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/bookmark/info");
            mHttp.putBody(JSUtil.json2String(body));
            return mHttp.get();
        }

        @Override
        public void onResponse(int what, int resultCode, HttpResponse httpResp)
        {
            // If onComplete throws, the trace is printed and onComplete is called once more with
            // EReason.ERESPONSE, so the failure is still reported under the same what code. This
            // retry call is not wrapped.
            try
            {
                JSBssFavoriteInfoReq.this.onComplete(what, resultCode, httpResp);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                JSBssFavoriteInfoReq.this.onComplete(what, EReason.ERESPONSE, httpResp);
            }
        }

    }

}
