package com.ti2.mvp.proto.model.http;

/**
 * Callback of one HttpInvoker.invoke() call. type is the int given to invoke() (request id or
 * invoke type), reason the EReason code of the exchange (0 when an HTTP status was received).
 */
public interface HttpListener {
	/**
	 * Called once per invoke(), on the Looper of the thread that called invoke() (the UI thread
	 * when invoked from it), or on the worker thread when the invoking thread has no Looper.
	 */
	void onResponse(int type, int reason, HttpResponse response);

	/**
	 * Upload or download progress in bytes; total is -1 when unknown. Called on the worker thread.
	 */
	void onProgress(int type, int offset, int total);
}
