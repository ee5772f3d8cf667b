/*
 * Sends a channel favorite add call. request wraps the given body in a new AddRequest and passes
 * it, with the listener and the caller's what code, to the inherited invoke, returning its int
 * result. When the request runs, onRequest puts the BSS headers, the server and the
 * "/bss/bookmark/sid/add" path, then the JSON body, and posts it. onResponse reports back through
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

public class JSBssFavoriteAddReq extends HttpInvoker
{
    public static final String TAG = JSBssFavoriteAddReq.class.getName();
    
    public Context       mContext;

    public JSBssFavoriteAddReq(Context ctbContext)
    {
        super(ctbContext, false);
        mContext = ctbContext;
    }

    public int request(int what, HttpListener l, JSBssFavoriteReqBody reqBody)
    {
        // One AddRequest is built per call, so each call carries its own body reference.
        return invoke(what, new AddRequest(reqBody), l);
    }
    
    /**
     * An inner class rather than a static one, so it can reach the outer mContext and onComplete.
     */
    public class AddRequest extends HttpRequest
    {
        public JSBssFavoriteReqBody body;
        public AddRequest(JSBssFavoriteReqBody requestBody){
            super(JSBssFavoriteAddReq.this.getContext());
            this.body = requestBody;
        }
        
        @Override
        public int onRequest()
        {
            Log.i(JSBssFavoriteAddReq.TAG, "onRequest");
            
            // Headers from BSS.putHeader come first, then the server from selectHttpServer and
            // then the endpoint path, in that order, before the body is set.
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssFavoriteAddReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssFavoriteAddReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/bookmark/sid/add");
            mHttp.putBody(JSUtil.json2String(body));
            return mHttp.post();
        }
        
        @Override
        public void onResponse(int what, int resultCode, HttpResponse httpResp)
        {
            // If onComplete throws, the stack trace is printed and onComplete runs again with
            // EReason.ERESPONSE in place of resultCode, keeping the same what and response. That
            // second call has no catch of its own.
            try
            {
                JSBssFavoriteAddReq.this.onComplete(what, resultCode, httpResp);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                JSBssFavoriteAddReq.this.onComplete(what, EReason.ERESPONSE, httpResp);
            }
        }

    }

}
