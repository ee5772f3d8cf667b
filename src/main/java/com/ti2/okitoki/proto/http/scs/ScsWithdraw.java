/*
 * Sends a POST with no body to "/scs/withdraw", using the same header helper as ScsTerms. withdraw
 * creates a WithdrawRequest for invoke. onResponse turns any exception, including one from a null
 * response, into an EReason.ERESPONSE completion.
 */
package com.ti2.okitoki.proto.http.scs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;

public class ScsWithdraw extends HttpInvoker {
	public ScsWithdraw(Context context) {
		super(context, false);
	}

	public int withdraw(int command, HttpListener listener) {
		return invoke(command, new WithdrawRequest(), listener);
	}

	public class WithdrawRequest extends HttpRequest {
		public WithdrawRequest() {
			super(ScsWithdraw.this.getContext());
		}

		@Override
		public int onRequest() {
			SCS.putHeaderProfileWithdraw(mHttp, PTTSettings.getInstance(ScsWithdraw.this.mContext));
			// Unlike the other requests here, the server is chosen by passing
			// PTTConfig.getWASName() to selectHttpServer.
			mHttp.putPath(PTTSettings.getInstance(ScsWithdraw.this.mContext).selectHttpServer(PTTConfig.getWASName()));
			mHttp.putPath("/scs/withdraw");
			return mHttp.post();
		}

		@Override
		public void onResponse(int command, int what, HttpResponse object) {
			try {
				object.getCode();

				ScsWithdraw.this.onComplete(command, what, object);
			} catch (Exception e) {
				e.printStackTrace();
				ScsWithdraw.this.onComplete(command, EReason.ERESPONSE, object);
			}
		}
	}
}
