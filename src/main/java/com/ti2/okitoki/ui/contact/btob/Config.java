/*
 * Builds the app's DefaultConfig. getDefaultConfig puts the fixed protocol, host and port from the
 * static getters into a JSServerConnection, then wraps it together with the package version name.
 */
package com.ti2.okitoki.ui.contact.btob;

import android.content.Context;

import com.ti2.mvp.proto.DefaultConfig;
import com.ti2.mvp.proto.common.PackageUtil;
import com.ti2.mvp.proto.common.PhoneUtil;
import com.ti2.mvp.proto.model.json.JSServerConnection;

public class Config {

	public static final int TB = 0;
	public static final int COMMERCIAL = 1;
	/**
	 * Selects between the TB and COMMERCIAL constants and is set to TB.
	 */
	public static final int WHICH_SERVER = 0;			// Testbed

	public static boolean DEBUG_TOAST = true;
	public static final boolean LOGGING = true;

	public static DefaultConfig getDefaultConfig(Context context) {

		JSServerConnection server = new JSServerConnection();
		server.setProtocol(getServerProto());
		server.setIp(getServerHost());
		server.setPort(getServerPort());
		// The phone number lookup runs, but its result is discarded.
		PhoneUtil.getPhoneNo(context, null, null);

		DefaultConfig config = new DefaultConfig();
		config.setServerConnection(server);

		config.setAppVersion(PackageUtil.getVersionName(context));

		return config;
	}

	public static final String getServerProto() {
		return "http";
	}

	public static final String getServerHost() {
		// The returned host string already includes a scheme, separate from getServerProto.
		return "http://192.168.30.63";
	}

	public static final int getServerPort() {
		return 18080;
	}

}
