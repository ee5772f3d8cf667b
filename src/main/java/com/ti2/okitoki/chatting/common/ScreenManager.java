package com.ti2.okitoki.chatting.common;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Screen state checks used by AppMonitor.
 */
public class ScreenManager {

	/**
	 * True while the keyguard (lock screen) is showing. AppMonitor then treats the app as being in
	 * the background even when its package is in front.
	 */
	public static boolean isScreenKeyguard(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager != null && keyguardManager.isKeyguardLocked();
	}
}
