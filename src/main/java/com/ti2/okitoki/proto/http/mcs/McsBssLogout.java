/*
 * Sends a logout request for the locally stored account. logout wraps a BssLogoutRequest and
 * passes it to the inherited invoke. When it runs, onRequest adds identity headers read from
 * PTTSettings and sends a GET to /acs/logout on the selected server. onResponse forwards the
 * result to onComplete, or EReason.ERESPONSE if that call throws.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class McsBssLogout extends HttpInvoker {
    public final static String LOG_TAG = McsBssLogout.class.getSimpleName();

    public McsBssLogout(Context context) {
        super(context, false);
    }

    /**
     * The request code is fixed at 0, so a listener can't tell separate logout calls apart by
     * code.
     */
    public int logout(HttpListener listener){
        return invoke(0, new BssLogoutRequest(), listener);
    }

    public class BssLogoutRequest extends HttpRequest {
        public BssLogoutRequest() {
            super(McsBssLogout.this.getContext());
        }

        @Override
        public int onRequest() {
			// The local id is turned into text by string concatenation, while the auth key is sent
			// exactly as stored.
			mHttp.putHeader("tn-iuid", "" + PTTSettings.getInstance(mContext).getLocalId());
			mHttp.putHeader("tn-auth-key", PTTSettings.getInstance(mContext).getAuthKey());

            mHttp.putPath(PTTSettings.getInstance(mContext).selectHttpServer());
            mHttp.putPath("/acs/logout");
            return mHttp.get();
        }

        @Override
        public void onResponse(int request, int status, HttpResponse httpResponse) {
            // No HTTP status is inspected here; the listener decides what every response means.
            try {
                onComplete(request, status, httpResponse);
            } catch (Exception e) {
                e.printStackTrace();
                onComplete(request, EReason.ERESPONSE, httpResponse);
            }
        }
    }

}
