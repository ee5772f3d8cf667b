package com.ti2.mvp.proto.model.http;

import android.content.Context;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.ApiSettings;

/**
 * One request of an HttpInvoker. onRequest() runs on the invoker's worker thread: it fills mHttp
 * (headers, paths, body) and returns the EReason of mHttp.get()/post(). onResponse() then runs on
 * the same worker thread and normally ends with onComplete(), which hands the response to the
 * HttpListener.
 */
public abstract class HttpRequest {
	public Context mContext;
	public ApiSettings mSettings;
	/** Fresh for every try; set by HttpInvoker before onRequest(). */
	public HttpUtil mHttp;

	HttpInvoker mInvoker;

	public HttpRequest(Context context) {
		mContext = context;
		mSettings = ApiGlobals.getInstance().getSettings();
		if (mSettings == null && context != null) {
			mSettings = new ApiSettings(context);
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Builds and sends the request with mHttp; returns its EReason (0 = a response was received).
	 */
	public abstract int onRequest() throws Exception;

	/**
	 * reason is what onRequest() returned (or EINVAL when it threw); response is never null.
	 */
	public abstract void onResponse(int type, int reason, HttpResponse response);

	/**
	 * Same as the invoker's onComplete().
	 */
	public void onComplete(int type, int reason, HttpResponse response) {
		if (mInvoker != null) {
			mInvoker.onComplete(type, reason, response);
		}
	}
}
