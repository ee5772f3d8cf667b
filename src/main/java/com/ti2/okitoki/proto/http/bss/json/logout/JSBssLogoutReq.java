/*
 * Sends a logout call to the BSS server as an HTTP GET and passes the reply to the listener.
 * logout() hands a LogoutRequest to the inherited invoke(). onRequest() sets the identity headers
 * and the URL, and onResponse() forwards the result.
 */
package com.ti2.okitoki.proto.http.bss.json.logout;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class JSBssLogoutReq extends HttpInvoker {
	public static final String TAG = JSBssLogoutReq.class.getSimpleName();
	
	public JSBssLogoutReq(Context context) {
		super(context, false);
	}
	
	public int logout(HttpListener listener) {
		return invoke(0, new LogoutRequest(),listener);
	}

	public class LogoutRequest extends HttpRequest {
		public LogoutRequest() {
			super(JSBssLogoutReq.this.getContext());			
		}

		@Override
		public int onRequest() {
			// The local id becomes a string by concatenation; both header values are read from
			// PTTSettings when the request is sent, not when it is constructed.
			mHttp.putHeader("tn-iuid", ""+PTTSettings.getInstance(JSBssLogoutReq.this.mContext).getLocalId());
			mHttp.putHeader("tn-auth-key", PTTSettings.getInstance(JSBssLogoutReq.this.mContext).getAuthKey());
			mHttp.putPath(PTTSettings.getInstance(JSBssLogoutReq.this.mContext).selectHttpServer());
			mHttp.putPath("/bss/acs/logout");
			return mHttp.get();
		}

		@Override
		public void onResponse(int from, int err, HttpResponse res) {
			// If onComplete throws, it is called once more with EReason.ERESPONSE so the listener
			// still sees a failure.
			try {
				JSBssLogoutReq.this.onComplete(from, err, res);
			} catch (Exception e) {
				e.printStackTrace();
				JSBssLogoutReq.this.onComplete(from, EReason.ERESPONSE, res);
			}
		}
		
	}	
}
