/*
 * Sends a generic POST whose URL path and body both come from the supplied MCS.IBaseReq, so one
 * invoker serves many request kinds. request wraps it in a BaseRequest and calls invoke with
 * request id 0; onRequest builds the call and onResponse forwards the result to onComplete.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class McsInvoker extends HttpInvoker  {
	public static final String LOG_TAG = McsInvoker.class.getSimpleName();

	public McsInvoker(Context context) {
		super(context, false);
	}

	public int request(HttpListener listener, MCS.IBaseReq req) {
		return invoke(0, new BaseRequest(req), listener);
	}
	
	public class BaseRequest extends HttpRequest {
		public MCS.IBaseReq req;

		public BaseRequest(MCS.IBaseReq req) {
			super(McsInvoker.this.getContext());
			this.req = req;
		}
		
		@Override
		public int onRequest() {
			// prepare() runs on the settings before selectHttpServer reads the server base, and
			// the path from json2URL is appended after that base.
			PTTSettings.getInstance(McsInvoker.this.mContext).prepare();
			mHttp.putPath(PTTSettings.getInstance(McsInvoker.this.mContext).selectHttpServer()); 

			mHttp.putPath(req.json2URL());
			mHttp.putBody(req.json2String());

			return mHttp.post();
		}
		
		@Override
		public void onResponse(int reqId, int result, HttpResponse response) {
			try {
				McsInvoker.this.onComplete(reqId, result, response);
			}
			catch (Exception e) {
				e.printStackTrace();
				McsInvoker.this.onComplete(reqId, EReason.ERESPONSE, response);
			}
		}
	}
}
