/*
 * Posts the caller's list of JSTerms to "/scs/terms" on the selected server, serialized to JSON.
 * changeTerms wraps the list in a ChangeTermsRequest and passes it to invoke. onRequest adds the
 * headers from SCS.putHeaderProfileWithdraw, then the server path and the body, and onResponse
 * forwards the result to onComplete.
 */
package com.ti2.okitoki.proto.http.scs;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.JSTerms;

import java.util.List;

public class ScsTerms extends HttpInvoker {
	public ScsTerms(Context context) {
		super(context, false);
	}

	public int changeTerms(int command, HttpListener listener, List<JSTerms> termsList) {
		return invoke(command, new ChangeTermsRequest(termsList), listener);
	}

	public class ChangeTermsRequest extends HttpRequest {
		public List<JSTerms> termsList;

		public ChangeTermsRequest(List<JSTerms> termsList) {
			super(ScsTerms.this.getContext());
			this.termsList = termsList;
		}

		@Override
		public int onRequest() {
			SCS.putHeaderProfileWithdraw(mHttp, PTTSettings.getInstance(ScsTerms.this.mContext));
			mHttp.putPath(PTTSettings.getInstance(ScsTerms.this.mContext).selectHttpServer());
			mHttp.putPath("/scs/terms");
			mHttp.putBody(JSUtil.json2String(termsList));
			return mHttp.post();
		}

		@Override
		public void onResponse(int command, int what, HttpResponse object) {
			try {
				// The returned code is not used. If object is null this call throws, and the catch
				// reports EReason.ERESPONSE instead of the original what.
				object.getCode();

				ScsTerms.this.onComplete(command, what, object);
			} catch (Exception e) {
				e.printStackTrace();
				ScsTerms.this.onComplete(command, EReason.ERESPONSE, object);
			}
		}
	}
}
