/*
 * Gson model of a notice reply with two optional notices, one under the "bss-notice" key and one
 * under "notice"; each stays null when its key is absent.
 */
package com.ti2.okitoki.proto.session.scf;

import com.google.gson.annotations.SerializedName;
import com.ti2.okitoki.proto.JSNotice;

public class JSNoticeInfo {
	@SerializedName("bss-notice")
	private JSNotice bssNotice;
	@SerializedName("notice")
	private JSNotice notice;

	public JSNotice getBssNotice() {
		return bssNotice;
	}

	public JSNotice getNotice() {
		return notice;
	}

	public void setBssNotice(JSNotice bssNotice) {
		this.bssNotice = bssNotice;
	}

	public void setNotice(JSNotice notice) {
		this.notice = notice;
	}

	@Override
	public String toString() {
		return "JSNoticeInfo{" +
				"notice=" + notice +
				", bssNotice=" + bssNotice +
				'}';
	}
}
