package com.ti2.okitoki.chatting.common;

import android.content.Context;

/**
 * Facts about the installed app package.
 */
public class ArchiveManager {

	/**
	 * The app's own package name. ChattingServiceManager hands it to AppMonitor, which reports the
	 * app as foreground while a foreground process lists this package.
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
