package com.ti2.mvp.proto.model.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs HttpRequests on a worker thread.
 *
 * invoke(type, request, listener) returns at once (a request id, or -1 when nothing was started).
 * On a worker thread it calls request.onRequest() (which sends with request.mHttp), retrying up to
 * getTunningParam().getMaxTries() times while the connection could not be made, then
 * request.onResponse(type, reason, response) on the same worker thread. The request normally calls
 * onComplete(), which delivers listener.onResponse(type, reason, response) on the Looper of the
 * thread that called invoke() (the UI thread when invoked from it); when that thread has no Looper
 * the listener is called on the worker thread. onProgress is called on the worker thread.
 * One invoker may run several requests at once; cancel() aborts all of them, and each then
 * completes with reason ECANCELED.
 */
public class HttpInvoker {
	public static final String LOG_TAG = "HttpInvoker";

	/**
	 * Timeouts in ms (0 = none) and number of tries.
	 */
	public static class TunningParam {
		private int connectTimeo = 10 * 1000;
		private int execTimeo = 30 * 1000;
		private int maxTries = 2;

		public int getConnectTimeo() { return connectTimeo; }
		public void setConnectTimeo(int connectTimeo) { this.connectTimeo = Math.max(0, connectTimeo); }

		public int getExecTimeo() { return execTimeo; }
		public void setExecTimeo(int execTimeo) { this.execTimeo = Math.max(0, execTimeo); }

		public int getMaxTries() { return maxTries; }
		public void setMaxTries(int maxTries) { this.maxTries = Math.max(1, maxTries); }

		public TunningParam copy() {
			TunningParam p = new TunningParam();
			p.connectTimeo = connectTimeo;
			p.execTimeo = execTimeo;
			p.maxTries = maxTries;
			return p;
		}

		@Override
		public String toString() {
			return "TunningParam [connectTimeo=" + connectTimeo + ", execTimeo=" + execTimeo + ", maxTries=" + maxTries + "]";
		}
	}

	private static final AtomicInteger sRequestId = new AtomicInteger(0);

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(0);

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpInvoker-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	/** Pause between two tries, ms. */
	private static final long RETRY_DELAY = 1000;

	/**
	 * One running invoke().
	 */
	private class Call implements Runnable {
		final int type;
		final HttpRequest request;
		final HttpListener listener;
		final Handler handler;
		volatile boolean cancelled;
		volatile HttpUtil http;
		final TunningParam param = mParam.copy();
		final AtomicBoolean delivered = new AtomicBoolean(false);

		Call(int type, HttpRequest request, HttpListener listener, Handler handler) {
			this.type = type;
			this.request = request;
			this.listener = listener;
			this.handler = handler;
		}

		void cancel() {
			cancelled = true;
			HttpUtil h = http;
			if (h != null) h.cancel();
		}

		@Override
		public void run() {
			sCurrent.set(this);
			try {
				int reason = EReason.EINVAL;
				HttpResponse response = null;
				for (int tries = 1; ; tries++) {
					HttpUtil h = new HttpUtil(mContext, param);
					h.setVerbose(mVerbose);
					h.setProgress(new HttpUtil.Progress() {
						@Override
						public void onProgress(int offset, int total) {
							if (listener != null && !cancelled) {
								try {
									listener.onProgress(type, offset, total);
								} catch (Exception e) {
									Log.e(LOG_TAG, "onProgress failed", e);
								}
							}
						}
					});
					http = h;
					request.mHttp = h;
					if (cancelled) h.cancel();
					try {
						reason = request.onRequest();
					} catch (Exception e) {
						Log.e(LOG_TAG, "onRequest failed: " + e, e);
						reason = EReason.EINVAL;
					}
					response = h.getResponse();
					if (cancelled) reason = EReason.ECANCELED;
					boolean retry = reason != EReason.EOK && reason != EReason.EINVAL && !cancelled
							&& response != null && !h.isSent() && tries < param.getMaxTries();
					if (!retry) break;
					Log.w(LOG_TAG, "try " + tries + "/" + param.getMaxTries() + " failed (" + EReason.valueOf(reason) + "), retrying");
					try {
						Thread.sleep(RETRY_DELAY);
					} catch (InterruptedException e) {
						break;
					}
				}
				if (response == null || (reason != EReason.EOK && response.isEOK())) {
					response = new HttpResponse(reason == EReason.EOK ? EReason.EINVAL : reason);
				}
				if (cancelled) response.setHttpReason(EReason.ECANCELED);
				response.setInvokeType(type);
				response.mCallTag = this;
				try {
					request.onResponse(type, reason, response);
				} catch (Exception e) {
					Log.e(LOG_TAG, "onResponse failed: " + e, e);
					onComplete(type, EReason.ERESPONSE, response);
				}
			} finally {
				sCurrent.remove();
				synchronized (mCalls) {
					mCalls.remove(this);
				}
			}
		}

		void deliver(final int type, final int reason, final HttpResponse response) {
			if (listener == null || !delivered.compareAndSet(false, true)) return;
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(type, reason, response);
					}
				});
			} else {
				listener.onResponse(type, reason, response);
			}
		}
	}

	private static final ThreadLocal<Call> sCurrent = new ThreadLocal<Call>();

	public Context mContext;
	public ApiSettings mSettings;

	private final TunningParam mParam = new TunningParam();
	private final boolean mVerbose;
	private final Set<Call> mCalls = new HashSet<Call>();

	public HttpInvoker(Context context) {
		this(context, true);
	}

	/**
	 * @param verbose false keeps this invoker's URLs and status lines out of the log (header and
	 *                body values are never logged).
	 */
	public HttpInvoker(Context context, boolean verbose) {
		mContext = context;
		mVerbose = verbose;
		mSettings = ApiGlobals.getInstance().getSettings();
		if (mSettings == null && context != null) {
			mSettings = new ApiSettings(context);
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Timeouts and tries of the following invoke() calls.
	 */
	public TunningParam getTunningParam() {
		return mParam;
	}

	/**
	 * Starts the request; returns its id (>= 0), or -1 when request is null or no worker could be
	 * started (the listener is then not called).
	 */
	public int invoke(int type, HttpRequest request, HttpListener listener) {
		if (request == null) {
			return -1;
		}
		request.mInvoker = this;
		Looper looper = Looper.myLooper();
		Call call = new Call(type, request, listener, (looper != null) ? new Handler(looper) : null);
		synchronized (mCalls) {
			mCalls.add(call);
		}
		try {
			sExecutor.execute(call);
		} catch (Exception e) {
			Log.e(LOG_TAG, "invoke failed: " + e, e);
			synchronized (mCalls) {
				mCalls.remove(call);
			}
			return -1;
		}
		return sRequestId.getAndIncrement() & Integer.MAX_VALUE;
	}

	/**
	 * Aborts every request of this invoker that is still running.
	 */
	public void cancel() {
		Call[] calls;
		synchronized (mCalls) {
			calls = mCalls.toArray(new Call[0]);
		}
		for (Call call : calls) {
			call.cancel();
		}
	}

	/**
	 * Hands the response to the listener of the current request (see the class comment for the
	 * thread). A non-zero reason is also stored in the response when it had none, so isEOK() and
	 * isFAIL() report it.
	 */
	public void onComplete(int type, int reason, HttpResponse response) {
		if (response == null) {
			response = new HttpResponse(reason);
		} else if (reason != EReason.EOK && response.isEOK()) {
			response.setHttpReason(reason);
		}
		Call call = sCurrent.get();
		if (call == null && response.mCallTag instanceof HttpInvoker.Call) {
			call = (Call) response.mCallTag;
		}
		if (call == null) {
			Log.w(LOG_TAG, "onComplete() outside a request: " + response.toDisplay());
			return;
		}
		call.deliver(type, reason, response);
	}
}
