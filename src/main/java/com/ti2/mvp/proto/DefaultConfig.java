/*
 * Plain holder of startup values: a server name with its connection, the local number in E.164 and
 * local form, the region code and the app version. ApiGlobals keeps it, and ApiSettings.initialize
 * copies its values into the stored settings. Every field stays null until its setter runs, and
 * nothing is validated.
 */
package com.ti2.mvp.proto;

import com.ti2.mvp.proto.model.json.JSServerConnection;

public class DefaultConfig {
	
	private String serverName;
	private JSServerConnection serverConnection;

	private String localE164;
	/**
	 * Not read by ApiSettings.initialize, which takes only the E.164 form.
	 */
	private String localNo;
	private String regionCode;
	private String appVersion;

	public String getAppVersion() {
		return appVersion;
	}

	public String getLocalE164() {
		return localE164;
	}

	public String getLocalNo() {
		return localNo;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public JSServerConnection getServerConnection() {
		return serverConnection;
	}
	public String getServerName() {
		return serverName;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setLocalE164(String localE164) {
		this.localE164 = localE164;
	}

	public void setLocalNo(String localNo) {
		this.localNo = localNo;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public void setServerConnection(JSServerConnection serverConnection) {
		this.serverConnection = serverConnection;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public String toString() {
		return "DefaultConfig [serverName=" + serverName
				+ ", serverConnection=" + serverConnection + ", localE164="
				+ localE164 + ", localNo=" + localNo + ", regionCode="
				+ regionCode + ", appVersion=" + appVersion + "]";
	}
}
