/*
 * Sends a location search-history query over HTTP. locationSearchHistory wraps the caller's body
 * in an inner SearchHistoryRequest and passes it, with transaction id 0 and the listener, to the
 * inherited invoke. When the HttpInvoker machinery runs onRequest, the request adds headers from
 * AOS and PTTSettings, builds the path from the selected server and the search-history endpoint,
 * serializes the body to JSON, and sends it with mHttp.get(). onResponse hands the result back to
 * the outer class's onComplete.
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

public class JSAosLocationSearchHistoryReq extends HttpInvoker {
	final public static String TAG = JSAosLocationSearchHistoryReq.class.getSimpleName();

	public JSAosLocationSearchHistoryReq(final Context context) {
		super(context, false);
	}

	/**
	 * Returns whatever invoke returns; the body is kept by reference in the new request and is
	 * serialized only when onRequest runs.
	 */
	public int locationSearchHistory(final HttpListener listener, final JSAosLocationSearchHistoryReqBody searchHistoryReq) {
		return invoke(0, new SearchHistoryRequest(searchHistoryReq), listener);
	}

	public class SearchHistoryRequest extends HttpRequest {
		public JSAosLocationSearchHistoryReqBody body;

		public SearchHistoryRequest(final JSAosLocationSearchHistoryReqBody body) {
			super(JSAosLocationSearchHistoryReq.this.getContext());
			this.body = body;
		}

		@Override
		public int onRequest() {
			AOS.putHeader(mHttp, PTTSettings.getInstance(JSAosLocationSearchHistoryReq.this.mContext));
			// The selected server address is added before the endpoint path, and the two putPath
			// calls must stay in this order to form the full address.
			mHttp.putPath(PTTSettings.getInstance(JSAosLocationSearchHistoryReq.this.mContext).selectHttpServer());
			mHttp.putPath("/gis/location/search_history");
			mHttp.putBody(JSUtil.json2String(this.body));
			return mHttp.get();
		}

		@Override
		public void onResponse(int ai_TransactionId_i, int ai_StatusCode_i, HttpResponse httpRes) {
			// If onComplete throws, it is called again for the same transaction with
			// EReason.ERESPONSE in place of the HTTP status; an exception from that second call is
			// not caught here.
			try {
				JSAosLocationSearchHistoryReq.this.onComplete(ai_TransactionId_i, ai_StatusCode_i, httpRes);
			} catch(Exception e) {
				e.printStackTrace();
				JSAosLocationSearchHistoryReq.this.onComplete(ai_TransactionId_i, EReason.ERESPONSE, httpRes);
			}
		}
	}
}
