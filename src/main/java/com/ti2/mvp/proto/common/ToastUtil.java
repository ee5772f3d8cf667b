/*
 * Shows toasts through one shared static Toast, cancelling the previous one first so that a new
 * message replaces the old one instead of queuing behind it. The Handler variants post the call to
 * the handler's thread and default to LENGTH_LONG, while the plain variant defaults to
 * LENGTH_SHORT.
 */
package com.ti2.mvp.proto.common;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {

	private static Toast mToast;

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public synchronized static void show(Context context, String text, int duration) {

		if (mToast != null) {
			mToast.cancel();
		}

		mToast = Toast.makeText(context, text, duration);
		mToast.show();
	}

	public synchronized static void show(final Context context, Handler handler, final String text) {

		show(context, handler, text, Toast.LENGTH_LONG);
	}

	public synchronized static void show(final Context context, Handler handler, final String text, final int duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				show(context, text, duration);
			}
		});
	}
}
