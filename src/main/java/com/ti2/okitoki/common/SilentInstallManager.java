/*
 * Installs an APK by running the platform's "pm install -r" command and reports the outcome as an
 * app event. The started flag is set before the command runs and cleared after it exits, and
 * getStarted exposes it. install blocks the calling thread until pm exits.
 */
package com.ti2.okitoki.common;

import android.content.Context;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTIntent;

public class SilentInstallManager {
	public static final String TAG = SilentInstallManager.class
			.getSimpleName();

	public static volatile SilentInstallManager instance = null;

	public Context context = null;
	public boolean started = false;

	/**
	 * Double-checked locking on a volatile field, so one instance is shared and the first caller's
	 * context is kept.
	 */
	public static SilentInstallManager getInstance(Context context) {
		if (instance == null) {
			synchronized (SilentInstallManager.class) {
				if (instance == null)
					instance = new SilentInstallManager(context);
			}
		}

		return instance;
	}

	public SilentInstallManager(Context context) {
		this.context = context;
		this.started = false;
	}

	public synchronized boolean getStarted() {
		return this.started;
	}

	synchronized public void install(String apkPath) {
		// A call made while started is true is logged and ignored, and no completion event is sent
		// for it.
		if (this.started) {
			Log.e(TAG, "install() already started!!");
			return;
		} else {
			this.started = true;
		}

		String CMD = "pm install -r " + apkPath;

		Log.i(TAG, "install() start!! - " + CMD);

		boolean success = false;
		try {
			// Arguments go as an array, so apkPath reaches pm as one argument even if it contains
			// spaces. The -r flag replaces an installed app.
			Process p = Runtime.getRuntime().exec(
					new String[] { "pm", "install", "-r", apkPath });
			success = p.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i(TAG, "install() stop!!");

		// Reached whether or not the install worked. The event reports whether pm exited with
		// code 0.
		this.started = false;

		PTTIntent.sendSilentInstallEvent(this.context, success, TAG);
	}

}
