package com.ti2.mvp.proto.common;

import android.os.Build;

/**
 * Device and OS facts sent to the servers (os-type, os-version, device-model).
 */
public class BuildUtil {
	/** OS name, "Android". */
	public static String getType() {
		return "Android";
	}

	/** OS release, e.g. "14". */
	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}

	/** Device model, e.g. "SM-G991N"; "" when unknown. */
	public static String getModel() {
		return (Build.MODEL != null) ? Build.MODEL : "";
	}
}
