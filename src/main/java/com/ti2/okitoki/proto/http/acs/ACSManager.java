/*
 * Routes ACS HTTP results to callers through a lazily created singleton that keeps the Android
 * context for PopupManager toasts. checkReason reports a nonzero local code. Both checkResponse
 * methods parse a successful body into the given DTO class, attach it with setObject and then call
 * the Listener. A parse failure reaches the listener as a new ERESPONSE response.
 */
package com.ti2.okitoki.proto.http.acs;

import android.content.Context;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.common.PopupManager;

public class ACSManager {

	public static final String TAG = "ACSManager";

	private ApiSettings mSettings = null;

	public interface Listener {
		void onResponse(HttpResponse httpResponse);
	}

	//---------------------------[ INSTANCE ]---------------------------
	private ACSManager(Context context) {
		// mContext is static and only set here, so the context of the first getInstance call is
		// kept for every later caller.
		mContext = context;
		if(mSettings == null) {
			mSettings = ApiGlobals.getInstance().getSettings();
		}
	}

	private static ACSManager sInstance;
	private static Context mContext;
	public static ACSManager getInstance(Context context) {
		synchronized (ACSManager.class) {
			if(sInstance ==null) {
				sInstance = new ACSManager(context);
			}
		}
		return sInstance;
	}

	/**
	 * A nonzero rc is wrapped in an HttpResponse, shown as a toast and passed to the listener. rc
	 * is returned unchanged, so 0 passes through with no toast and no callback.
	 */
	public final int checkReason(int rc, Listener l) {
		if(rc != 0) {
			HttpResponse httpRespType = new HttpResponse(rc);
			PopupManager.getInstance(mContext).showToastResp(httpRespType);
			if(l != null)
				l.onResponse(httpRespType);
		}
		return rc;
	}

	/**
	 * @param httpRespType HttpResponse 객체
	 * @param clazz json2Object를 위한 DTO class
	 * @param listener 결과를 받을 callback
	 */
	public final void checkResponse(HttpResponse httpRespType, final Class clazz,  final Listener listener) {
		// The toast comes before the listener check, so failures are shown even when there is no
		// listener.
		if(httpRespType.isFAIL()) {
			PopupManager.getInstance(mContext).showToastResp(httpRespType);
		}

		if (listener == null) {
			return;
		}

		if (!httpRespType.isEOK()) {
			listener.onResponse(httpRespType);
            return;
		}

		try {
			Object dto = null;
			if (clazz != null) {
				dto = JSUtil.json2Object(httpRespType, clazz);
				httpRespType.setObject(dto);
			}
		} catch (Exception e) {
			e.printStackTrace();
			httpRespType = new HttpResponse(EReason.ERESPONSE);
			listener.onResponse(httpRespType);
			return;
		}
		// If the listener itself throws, the exception is only logged.
		try {
			listener.onResponse(httpRespType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param httpRespType HttpResponse 객체
	 * @param clazz json2Object를 위한 DTO class
	 * @param listener 결과를 받을 callback
	 */
	public final void checkResponse_200_400(HttpResponse httpRespType, final Class clazz,  final Listener listener) {
		if(httpRespType.isFAIL()) {
			PopupManager.getInstance(mContext).showToastResp(httpRespType);
		}

		if (listener == null) {
			return;
		}

		// HTTP 400 bodies are parsed as well, so the DTO also reaches the listener for that
		// status; other statuses go to the listener unparsed.
		if (httpRespType.isEOK() && (httpRespType.isHTTP_200() || httpRespType.isHTTP_400())) {
			try {
				Object dto = null;
				if (clazz != null) {
					dto = JSUtil.json2Object(httpRespType, clazz);
					httpRespType.setObject(dto);
				}
			} catch (Exception e) {
				e.printStackTrace();
				httpRespType = new HttpResponse(EReason.ERESPONSE);
				listener.onResponse(httpRespType);
				return;
			}
			try {
				listener.onResponse(httpRespType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			listener.onResponse(httpRespType);
		}	
	}
}
