/*
 * Sends a GET to the selected server's "/scs/sms/temporary/password" endpoint, carrying the
 * request user, app market and cp code as headers with no body. TemporaryPassword wraps the
 * caller's string in a TemporaryPasswordRequest and hands it to invoke with the listener.
 * onRequest then builds the call, and onResponse reports the outcome through the outer class's
 * onComplete.
 */
package com.ti2.okitoki.proto.http.scs;

import android.content.Context;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class ScsTemporaryPasswordReq extends HttpInvoker {
	public ScsTemporaryPasswordReq(Context context) {
		super(context);
	}

	/**
	 * The string argument becomes the "tn-req-user" header value as it stands; it is not parsed as
	 * JSON.
	 */
	public int TemporaryPassword(int command, HttpListener listener, String jsTemporaryPasswordReq) {
		return invoke(command, new TemporaryPasswordRequest(jsTemporaryPasswordReq), listener);
	}

	public class TemporaryPasswordRequest extends HttpRequest {
		public String reqUser;

		public TemporaryPasswordRequest(String reqUser) {
			super(ScsTemporaryPasswordReq.this.getContext());
			this.reqUser = reqUser;
		}

		@Override
		public int onRequest() {
			mHttp.putHeader("tn-req-user", reqUser);
			// Appending "" turns the app market value into a String whatever its type.
			mHttp.putHeader("tn-app-market", ApiGlobals.getInstance().getAppMarket() + "");
			mHttp.putHeader("tn-cp-code", PTTSettings.getInstance(ScsTemporaryPasswordReq.this.mContext).getCpCode());

			mHttp.putPath(PTTSettings.getInstance(ScsTemporaryPasswordReq.this.mContext).selectHttpServer());
			mHttp.putPath("/scs/sms/temporary/password");
			return mHttp.get();
		}

		@Override
		public void onResponse(int command, int what, HttpResponse object) {
			// If the first onComplete call throws, onComplete runs a second time with
			// EReason.ERESPONSE, so one command can reach the listener twice.
			try {
				ScsTemporaryPasswordReq.this.onComplete(command, what, object);
			} catch (Exception e) {
				e.printStackTrace();
				ScsTemporaryPasswordReq.this.onComplete(command, EReason.ERESPONSE, object);
			}
		}
	}
}
