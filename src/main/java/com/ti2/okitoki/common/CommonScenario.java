/*
 * Static helpers that turn HTTP status codes and negative network state codes into resource
 * strings and show them as toasts or a one-button popup. showHttpError, getNetworkErrorString and
 * showNetworkError only map codes to text. The handle methods log the code, call a mapper and
 * display the result. isNetworkReqSucceeded decides whether the network handlers act at all, and
 * isOwner compares a group id with the local id from global settings.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.ui.popup.MsgPopupWindow;
import com.ti2.realtalk.R;

public class CommonScenario {

	public static final String TAG = CommonScenario.class.getSimpleName();

	/**
	 * Despite its name, this shows nothing and only returns text. Unlisted codes such as 400
	 * return null, and 501 and 504 share the generic server string formatted with the code.
	 */
	public static String showHttpError(Context ctx, int errCode) {
		String message = null;

		switch (errCode) {
		case 403:
			message = ctx.getString(R.string.http_403);
			break;
		case 404:
			message = ctx.getString(R.string.http_404);
			break;
		case 409:
			message = ctx.getString(R.string.http_409);
			break;
		case 412:
			message = ctx.getString(R.string.http_412);
			break;
		case 416:
			message = ctx.getString(R.string.http_416);
			break;
		case 417:
			message = ctx.getString(R.string.http_417_2);
			break;
		case 500:
			message = ctx.getString(R.string.http_500);
			break;
		case 503:
			message = ctx.getString(R.string.http_503);
			break;
		case 0:
			message = ctx.getString(R.string.http_0);
			break;
		case 501:
		case 504:
			message = ctx.getString(R.string.common_error_server, errCode);
			break;
		default:
			// unknown codes have no message
			message = null;
			break;
		}

		return message;
	}

	public static void handleServerError(String tag, Context ctx, int errCode, String errMsg,
			Handler handler) {
		Log.e(tag, "|HTTP ERROR| " + errCode + " | " + errMsg);
		Utils.showToast(ctx, errMsg, handler);
	}

	/**
	 * Known codes get a normal toast with their message. Unknown codes fall back to the generic
	 * server string, shown through the debug toast instead.
	 */
	public static void handleServerError(String tag, Context ctx, int errCode, Handler handler) {
		Log.e(tag, "|HTTP ERROR|" + errCode);
		final String message = showHttpError(ctx, errCode);
		if (message != null) {
			Utils.showToast(ctx, message, handler);
		} else {
			Utils.showDebugToast(ctx,
					ctx.getString(R.string.common_error_server, errCode), handler);
		}
	}
	
	/**
	 * Any code from 0 through 100000 counts as success, including values like 404; only negatives
	 * or values above 100000 fail.
	 */
	public static boolean isNetworkReqSucceeded(int errCode) {
		if(errCode < 0 || errCode > 100000) {
			return false;
		}

		return true;
	}

	public static String getNetworkErrorString(Context ctx, int errCode) {

		// Only -2, -6 and -3 get specific strings. -4 and -5 just log and break, reaching the
		// generic server string after the switch, and -1 or any other negative returns that
		// generic string directly.
		if (errCode < 0) {
			switch (errCode) {
			case -1:
				return ctx.getString(R.string.common_error_server, errCode);
			case -2:
				return ctx.getString(R.string.common_error_no_network);
			case -6:
				return ctx.getString(R.string.common_popup_msg_airplane);
			case -3:
				Log.d(TAG, "STATE_UNKNOWN_SUBSCRIBER");
				return  ctx.getString(R.string.common_error_no_subscriber);
			case -4:
				Log.d(TAG, "STATE_NO_SERVER_INFO");
				break;
			case -5:
				Log.d(TAG, "STATE_POLLER_ERROR");
				break;
				
			default:
				return ctx.getString(R.string.common_error_server, errCode);
			}

			return ctx.getString(R.string.common_error_server, errCode);

		} 

		// Non-negative codes always map to the generic server string with the code.
		return ctx.getString(R.string.common_error_server, errCode);
	}

	public static interface IPOPUPListener {

		public void onOK();
	}

	/**
	 * Returns silently for codes counted as success, and otherwise toasts the mapped string.
	 */
	public static void handleNetworkWarn(String tag, Context ctx, int errCode, Handler handler) {
		if(isNetworkReqSucceeded(errCode)) return;

		Log.e(tag, "|Network Warn|" + errCode);
		final String message = getNetworkErrorString(ctx, errCode);
		Utils.showToast(ctx, message, handler);
	}

	public static void handleNetworkError(String tag, Context ctx, int errCode, Handler handler,
			View popupParentView, final IPOPUPListener listener) {
		
		// Success codes and a null context both return before anything is logged or shown. The
		// popup's confirm button runs listener.onOK when a listener is given.
		if(isNetworkReqSucceeded(errCode)) return;

		if(ctx == null) return;
		
		Log.e(tag, "|Network ERROR|" + errCode);
		final String message = getNetworkErrorString(ctx, errCode);
		final MsgPopupWindow popup = new MsgPopupWindow(ctx, popupParentView);
		popup.init(message, 1, R.string.common_button_confirm);
		popup.setListener(new MsgPopupWindow.IPopupMsgListener() {

			@Override
			public void onPositiveClick() {
				if (listener != null) {
					listener.onOK();
				}
			}

			@Override
			public void onNagativeClick() {
			}
		});
		popup.show();
	}

	public static void handleNetworkError(String tag, Context ctx, int errCode, Handler handler,
			View popupParentView) {
		handleNetworkError(tag, ctx, errCode, handler, popupParentView, null);
	}

	/**
	 * Covers fewer codes than getNetworkErrorString: only -2 and -6 get specific strings. A null
	 * context returns fixed text instead of throwing.
	 */
	public static String showNetworkError(Context ctx, int errCode) {
		if (ctx == null) {
			return "NO Context";
		}
		
		switch (errCode) {
		case -2:
			return ctx.getString(R.string.common_error_no_network);
		case -6:
			return ctx.getString(R.string.common_popup_msg_airplane);
		default:
			return ctx.getString(R.string.common_error_server, errCode);
		}

	}
	
	/**
	 * Ids of zero or below are never owned, so a local id of 0 cannot match a group id of 0.
	 */
	public static boolean isOwner(final long groupId) {
		return groupId > 0
				&& (ApiGlobals.getInstance()).getSettings().getLocalId() == groupId;
	}

}
