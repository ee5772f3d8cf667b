/*
 * Requests a page of help entries. The three-int invoke overload wraps the start id, the last-read
 * id and the count in a HelpAllListRequest and passes it to the inherited invoke. onRequest sends
 * those three values as headers in a GET to /acs/help/list on the selected server. onResponse
 * forwards the result to onComplete, or EReason.ERESPONSE if that throws.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class McsHelpAllListReq extends HttpInvoker {
    public final static String LOG_TAG = McsHelpAllListReq.class.getSimpleName();

    public McsHelpAllListReq(Context context) {
        super(context, false);
    }

    /**
     * This overload shares the name invoke with the inherited method it calls; the argument lists
     * keep the two apart.
     */
    public int invoke(int what, HttpListener listener,
                      int nStartHelpId, int nLastReadHelpId, int nHelpCount){
        return invoke(what,
                new HelpAllListRequest(nStartHelpId, nLastReadHelpId, nHelpCount), listener);
    }

    public class HelpAllListRequest extends HttpRequest {
        public int startHid, lastReadHid, helpCount;
        
        public HelpAllListRequest(int nStartHelpId, int nLastReadHelpId, int nHelpCount) {
            super(McsHelpAllListReq.this.getContext());
            this.startHid = nStartHelpId;
            this.lastReadHid = nLastReadHelpId;
            this.helpCount = nHelpCount;
        }

        @Override
        public int onRequest() {
			// The paging values go out as decimal headers; for example, start 10, last read 12 and
			// count 20 become "10", "12" and "20".
			mHttp.putHeader("tn-start-hid", String.valueOf(startHid));
			mHttp.putHeader("tn-last-read-hid", String.valueOf(lastReadHid));
			mHttp.putHeader("tn-help-cnt", String.valueOf(helpCount));
			
            mHttp.putPath(PTTSettings.getInstance(mContext).selectHttpServer());
            mHttp.putPath("/acs/help/list");
            // The OS type is hard-coded in the query rather than taken from a device object.
            mHttp.putPath("?os-type=android");
            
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
