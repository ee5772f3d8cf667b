/*
 * Bundles the req user, app market and cp code strings into a JSON body. Its json2URL path,
 * "/scs/sms/temporary/password", is the same path that ScsTemporaryPasswordReq builds. Gson writes
 * the values under the keys "tn-req-user", "tn-app_market" and "tn-cp_code". The constructor sets
 * all three, and each value also has its own setter.
 */
package com.ti2.okitoki.proto.http.scs.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSScsTemporaryPasswordReq implements ProtoDefine.IBaseReq {

	@SerializedName("tn-req-user")
	public String localE164;

	@SerializedName("tn-app_market")
	public String appMarket;

	@SerializedName("tn-cp_code")
	public String cpCode;

	public JSScsTemporaryPasswordReq(String localE164, String appMarket, String cpCode) {
		this.localE164 = localE164;
		this.appMarket = appMarket;
		this.cpCode = cpCode;
	}

	public String getAppMarket() {
		return appMarket;
	}

	public String getCpCode() {
		return cpCode;
	}

	public String getLocalE164() {
		return localE164;
	}

	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}

	public void setAppMarket(String appMarket) {
		this.appMarket = appMarket;
	}

	public void setCpCode(String cpCode) {
		this.cpCode = cpCode;
	}

	public void setLocalE164(String localE164) {
		this.localE164 = localE164;
	}

	@Override
	public String toString() {
		return "JSScsTemporaryPasswordReq{" + "localE164='" + localE164 + '\'' + ", appMarket='" + appMarket + '\''
				+ ", cpCode='" + cpCode + '\'' + '}';
	}

	@Override
	public String json2URL() {
		return "/scs/sms/temporary/password";
	}

}
