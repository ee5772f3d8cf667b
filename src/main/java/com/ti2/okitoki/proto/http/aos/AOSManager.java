/*
 * Sends AOS location requests and routes their results, using a singleton that keeps the Android
 * context for the request objects. locationStore and locationSearchHistory build the request and
 * register an HttpListener that turns an HTTP 200 reply into a ResponseListener call with optional
 * parsed data. They then map the send result to ESEND or 0. The static check methods mirror the
 * ACS ones but show no toast.
 */
package com.ti2.okitoki.proto.http.aos;

import android.content.Context;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.proto.http.aos.json.JSAosLocationSearchHistoryReq;
import com.ti2.okitoki.proto.http.aos.json.JSAosLocationSearchHistoryReqBody;
import com.ti2.okitoki.proto.http.aos.json.JSAosLocationSearchHistoryRes;
import com.ti2.okitoki.proto.http.aos.json.JSAosLocationStoreReq;
import com.ti2.okitoki.proto.http.aos.json.JSAosLocationStoreReqBody;
import com.ti2.okitoki.proto.http.aos.listener.ResponseListener;

public class AOSManager {

	public static final String TAG = AOSManager.class.getSimpleName();
	
	private ApiSettings mSettings = null;
	public interface Listener {
		void onResponse(HttpResponse httpResp);
	}
		
	//---------------------------[ INSTANCE ]---------------------------
	private AOSManager(Context context) {
		// mContext is static and only assigned here, so the first caller's context stays in use
		// for both location requests.
		mContext = context;
		if(mSettings == null) {
			mSettings = ApiGlobals.getInstance().getSettings();
		}
	}
	
	private static AOSManager sInstance;
	private static Context mContext;
	public static AOSManager getInstance(Context context) {
		synchronized (AOSManager.class) {
			if(sInstance ==null) {
				sInstance = new AOSManager(context);
			}
		}
		return sInstance;
	}
	
	/**
	 * This method is static and shows no toast. A nonzero rc reaches the listener as an
	 * HttpResponse with null data, and rc is returned as given.
	 */
	public static final int checkReason(int rc, ResponseListener l) {
		if(rc != 0 && l != null) {
			l.onResponse(new HttpResponse(rc), null);
		}
		return rc;
	}
	
	/**
	 * Shows no toast on failure. A parse failure leads to a call with code 3003; a listener
	 * exception is only logged.
	 */
	public static final void checkResponse(HttpResponse resp, final Class clazz, final Listener l) {
		if (l == null) {
			return;
		}
		
		if (!resp.isEOK()) {
            l.onResponse(resp);
            return;
		}

		try {
			Object dto = null;
			if (clazz != null) {
				dto = JSUtil.json2Object(resp, clazz);
				resp.setObject(dto);
			}
		} catch (Exception e) {
			e.printStackTrace();
			l.onResponse(new HttpResponse(EReason.ERESPONSE));
			return;
		}
		try {
			l.onResponse(resp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static final void checkResponse_200_400(HttpResponse resp, final Class clazz, final Listener l) {
		if (l == null) {
			return;
		}
		// Only EOK replies with HTTP 200 or 400 are parsed; any other reply goes to the listener
		// unchanged.
		if (resp.isEOK() && (resp.isHTTP_200() || resp.isHTTP_400())) {
			try {
				Object dto = null;
				if (clazz != null) {
					dto = JSUtil.json2Object(resp, clazz);
					resp.setObject(dto);
				}
			} catch (Exception e) {
				e.printStackTrace();
				l.onResponse(new HttpResponse(EReason.ERESPONSE));
				return;
			}			
			try {
				l.onResponse(resp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			l.onResponse(resp);
		}	
	}

	public int locationSearchHistory(final ResponseListener listener, JSAosLocationSearchHistoryReqBody json) {
		int invokeResult = new JSAosLocationSearchHistoryReq(mContext).locationSearchHistory(new HttpListener() {
			@Override
			public void onResponse(int reqno, int rspno, HttpResponse httpResp) {
				if (listener == null) {
					return;
				}
				// Only HTTP 200 is parsed here; any other status, including 400, reaches the
				// listener with null data.
				if (httpResp.isHTTP_200()) {
					try {
						// The parsed object is both stored on the response and passed as the data
						// argument.
						JSAosLocationSearchHistoryRes jSAosLocationSearchHistoryRes = JSUtil.json2Object(httpResp.getContents(), JSAosLocationSearchHistoryRes.class);
						httpResp.setObject(jSAosLocationSearchHistoryRes);
						// The listener and the logging run inside the try, so an exception from
						// either makes the catch call the listener again with an ERESPONSE
						// response.
						listener.onResponse(httpResp, jSAosLocationSearchHistoryRes);
						Log.i(AOSManager.TAG, "httpResponse :: " + httpResp.toString());
						Log.i(AOSManager.TAG, "data :: " + jSAosLocationSearchHistoryRes.toString());
					} catch (Exception e) {
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}			
				} else {
					listener.onResponse(httpResp, null);
				}
			}
			
			@Override
			public void onProgress(int reqno, int offset, int total) {
			}			
		}, json);	
		Log.e(TAG, "invokeResult :: " + invokeResult);
		// Only an invoke result of -1 becomes ESEND; every other value, for example 0 or 5, is
		// reported as 0.
		return  (invokeResult == -1) ? EReason.ESEND : 0;
	}

	public int locationStore(final ResponseListener listener, JSAosLocationStoreReqBody json) {
		int invokeResult = new JSAosLocationStoreReq(mContext).locationStore(new HttpListener() {
			@Override
			public void onResponse(int reqno, int rspno, HttpResponse httpResp) {
				if (listener == null) {
					return;
				}
				if (httpResp.isHTTP_200()) {
					try {
						// No DTO is parsed for a store reply; the object is cleared and the
						// listener gets null data.
						httpResp.setObject(null);
						// As in the search call, an exception from the listener is caught and
						// leads to a second call with ERESPONSE.
						listener.onResponse(httpResp, null);
						Log.i(AOSManager.TAG, "httpResponse :: " + httpResp.toString());
					} catch (Exception e) {
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}			
				} else {
					listener.onResponse(httpResp, null);
				}
			}
			
			@Override
			public void onProgress(int reqno, int offset, int total) {
			}			
		}, json);	
		Log.e(TAG, "invokeResult :: " + invokeResult);
		return  (invokeResult == -1) ? EReason.ESEND : 0;
	}

}
