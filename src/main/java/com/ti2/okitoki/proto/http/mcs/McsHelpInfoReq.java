/*
 * Fetches one help entry by id. The invoke overload wraps the id in a HelpInfoRequest for the
 * inherited invoke. onRequest sends the id as the tn-hid header in a GET to /acs/help/hid on the
 * selected server. onResponse forwards the result to onComplete, or EReason.ERESPONSE if that
 * throws.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class McsHelpInfoReq extends HttpInvoker {
    public final static String LOG_TAG = McsHelpInfoReq.class.getSimpleName();

    public McsHelpInfoReq(Context context) {
        super(context, false);
    }

    /**
     * Like McsHelpAllListReq, this overload is also named invoke and delegates to the inherited
     * three-argument invoke.
     */
    public int invoke(int what, HttpListener listener,
                      int nHelpId){
        return invoke(what,
                new HelpInfoRequest(nHelpId), listener);
    }

    public class HelpInfoRequest extends HttpRequest {
        public int hid;
        
        public HelpInfoRequest(int nHelpId) {
            super(McsHelpInfoReq.this.getContext());
            this.hid = nHelpId;
        }

        @Override
        public int onRequest() {
			// The id is sent as decimal text in a header; for example, 7 becomes "7". The path has
			// no query string.
			mHttp.putHeader("tn-hid", String.valueOf(hid));

            mHttp.putPath(PTTSettings.getInstance(mContext).selectHttpServer());
            mHttp.putPath("/acs/help/hid");

            return mHttp.get();
        }

        @Override
        public void onResponse(int what, int status, HttpResponse httpResponse) {
            try {
                onComplete(what, status, httpResponse);
            } catch (Exception e) {
                e.printStackTrace();
                onComplete(what, EReason.ERESPONSE, httpResponse);
            }
        }
    }
}
