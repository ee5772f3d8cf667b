package com.ti2.mvp.proto.common;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Facts about the installed app package.
 */
public class PackageUtil {
	/**
	 * versionName of this app, e.g. "3.2.1"; "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return (info.versionName != null) ? info.versionName : "";
		} catch (Exception e) {
			Log.e("PackageUtil", "getVersionName() failed", e);
			return "";
		}
	}
}
