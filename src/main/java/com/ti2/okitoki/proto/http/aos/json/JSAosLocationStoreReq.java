/*
 * Stores location points on the server over HTTP. locationStore wraps the body in an inner
 * StoreRequest and passes it, with transaction id 0 and the listener, to the inherited invoke.
 * StoreRequest.onRequest sets the AOS headers and a path made of the selected server plus
 * "/gis/location/store", adds the JSON body, and sends it with mHttp.get(). onResponse reports the
 * result through the outer onComplete.
 */
package com.ti2.okitoki.proto.http.aos.json;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.aos.AOS;

public class JSAosLocationStoreReq extends HttpInvoker {
	final public static String TAG = JSAosLocationStoreReq.class.getSimpleName();

	public JSAosLocationStoreReq(final Context context) {
		super(context, false);
	}

	public int locationStore(final HttpListener listener, final JSAosLocationStoreReqBody locationStoreReq) {
		return invoke(0, new StoreRequest(locationStoreReq), listener);
	}

	public class StoreRequest extends HttpRequest {
		public JSAosLocationStoreReqBody body;

		public StoreRequest(final JSAosLocationStoreReqBody body) {
			super(JSAosLocationStoreReq.this.getContext());
			this.body = body;
		}

		@Override
		public int onRequest() {
			AOS.putHeader(mHttp, PTTSettings.getInstance(JSAosLocationStoreReq.this.mContext));
			// The server base has to be added before the endpoint path so that the two putPath
			// calls form the address in the right order.
			mHttp.putPath(PTTSettings.getInstance(JSAosLocationStoreReq.this.mContext).selectHttpServer());
			mHttp.putPath("/gis/location/store");
			mHttp.putBody(JSUtil.json2String(this.body));
			return mHttp.get();
		}

		@Override
		public void onResponse(int ai_TransactionId_i, int ai_StatusCode_i, HttpResponse httpRes) {
			// When onComplete throws, the stack trace is printed and onComplete runs once more
			// with EReason.ERESPONSE as the status code. A second failure propagates.
			try {
				JSAosLocationStoreReq.this.onComplete(ai_TransactionId_i, ai_StatusCode_i, httpRes);
			} catch(Exception e) {
				e.printStackTrace();
				JSAosLocationStoreReq.this.onComplete(ai_TransactionId_i, EReason.ERESPONSE, httpRes);
			}
		}
	}
}
