/*
 * Uploads a crash report described by an MCS.IBaseReq. postCrash wraps that object in a
 * CrashLogRequest for the inherited invoke. onRequest sets crash headers through
 * MCS.putHeaderCrash, then takes both the URL tail and the POST body from the request object.
 * onResponse forwards the result to onComplete, or EReason.ERESPONSE if that throws.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class McsCrashLog extends HttpInvoker {
    public final static String LOG_TAG = McsCrashLog.class.getSimpleName();

    public McsCrashLog(Context context) {
        super(context, false);
    }

    /**
     * The caller supplies the endpoint and the payload through reqHttp, so this class has no fixed
     * path.
     */
    public int postCrash(int request, HttpListener listener, MCS.IBaseReq reqHttp){
        return invoke(request, new CrashLogRequest(reqHttp), listener);
    }

    public class CrashLogRequest extends HttpRequest {
        public MCS.IBaseReq request;

        public CrashLogRequest(MCS.IBaseReq request) {
            super(McsCrashLog.this.getContext());
            this.request = request;
        }

        @Override
        public int onRequest() {
            // The headers come from the shared helper, using values held in PTTSettings.
            MCS.putHeaderCrash(mHttp, PTTSettings.getInstance(mContext));
            mHttp.putPath(PTTSettings.getInstance(mContext).selectHttpServer());
            // The path after the server base comes entirely from json2URL, and the body from
            // json2String on the same object.
            mHttp.putPath(request.json2URL());
            mHttp.putBody(request.json2String());
            return mHttp.post();
        }

        @Override
        public void onResponse(int request, int status, HttpResponse httpResponse) {
            try {
                // The response is not checked here; the listener gets the raw status.
                onComplete(request, status, httpResponse);
            } catch (Exception e) {
                e.printStackTrace();
                onComplete(request, EReason.ERESPONSE, httpResponse);
            }
        }
    }


}
