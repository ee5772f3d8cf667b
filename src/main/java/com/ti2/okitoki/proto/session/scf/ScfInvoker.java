/*
 * Sends SCF requests over HTTP. invoke wraps a SCF.IBaseReq in a ScfRequest and hands it to
 * HttpInvoker. Its onRequest posts the request's JSON to a path built from the selected HTTP
 * server and the request's own URL part, and onResponse reports back through onComplete.
 */
package com.ti2.okitoki.proto.session.scf;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class ScfInvoker extends HttpInvoker {

	public ScfInvoker(Context context) {
		super(context);
	}

	public int invoke(int requestId, HttpListener listener, SCF.IBaseReq request) {
		HttpRequest httpRequest = new ScfRequest(request);
		return invoke(requestId, httpRequest, listener);
	}

	public class ScfRequest extends HttpRequest {
		public SCF.IBaseReq request;

		public ScfRequest(SCF.IBaseReq request) {
			super(ScfInvoker.this.getContext());
			this.request = request;
		}

		@Override
		public int onRequest() {
			SCF.putHeader(mHttp, PTTSettings.getInstance(ScfInvoker.this.mContext));
			mHttp.putPath(PTTSettings.getInstance(ScfInvoker.this.mContext).selectHttpServer());
			mHttp.putPath(request.json2URL());
			mHttp.putBody(request.json2String());

			return mHttp.post();
		}

		@Override
		public void onResponse(int requestId, int result, HttpResponse response) {
			try {
				// A null response makes this call throw, so the catch below reports
				// EReason.ERESPONSE in place of result.
				response.getCode();

				ScfInvoker.this.onComplete(requestId, result, response);
			} catch (Exception e) {
				e.printStackTrace();

				ScfInvoker.this.onComplete(requestId, EReason.ERESPONSE, response);
			}

		}
	}
}
