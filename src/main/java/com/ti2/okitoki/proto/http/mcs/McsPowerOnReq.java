/*
 * Sends the power-on POST to /acs/poweron for this device. powerOn wraps the device data, optional
 * login info and subscription type in a PowerOnRequest and passes it to the inherited invoke.
 * onRequest first copies server and version values from the default config into PTTSettings, then
 * builds headers, path and body; onResponse passes the result to onComplete.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.DefaultConfig;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.PhoneNo;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.proto.JSUserDevice;
import com.ti2.okitoki.proto.http.mcs.json.JSLoginInfo;

public class McsPowerOnReq extends HttpInvoker {
	public static final String LOG_TAG = "McsPowerOnReq";

	public McsPowerOnReq(Context context) {
		super(context, false);
	}
	
	public int powerOn(int reqId, HttpListener listener, JSUserDevice userDevice, JSLoginInfo loginInfo, int subsType) { 
		return invoke(reqId, new PowerOnRequest(userDevice, loginInfo, subsType), listener);
	}
	
	public class PowerOnRequest extends HttpRequest {
		public JSUserDevice userDevice;
		public JSLoginInfo loginInfo;
		public int subsType;
		
		public PowerOnRequest(JSUserDevice userDevice, JSLoginInfo loginInfo, int subsType) {
			super(McsPowerOnReq.this.getContext());
			this.userDevice = userDevice;
			this.loginInfo = loginInfo;
			this.subsType = subsType;
		}
		
		@Override
		public int onRequest() {
			// These settings writes come before any header or path is built; the "tn-version"
			// header below reads back the app version stored here.
			DefaultConfig	config = PTTEngineer.getInstance(McsPowerOnReq.this.getContext()).getDefaultConfig();
			PTTSettings.getInstance(McsPowerOnReq.this.mContext).setServerConnection(config.getServerName(), config.getServerConnection());
			PTTSettings.getInstance(McsPowerOnReq.this.mContext).setAppVersion(config.getAppVersion());
			
			PhoneNo phoneNo = PTTUtil.getLocalPhoneNo(McsPowerOnReq.this.getContext());
			// The region code is taken from the local phone number and kept in settings.
			PTTSettings.getInstance(McsPowerOnReq.this.mContext).setRegionCode(phoneNo.getRegionCode());
			Log.d(LOG_TAG, "onRequest() - phoneNo : " + phoneNo.getE164Number());
			Log.d(LOG_TAG, "onRequest() - toString : " + phoneNo.toString());
			Log.d(LOG_TAG, "onRequest() - DeviceId : " + userDevice.getDeviceID());
			Log.d(LOG_TAG, "onRequest() - IMEI : " + PTTEngineer.getInstance(McsPowerOnReq.this.mContext).getAuthByImei());
			// getAuthByImei picks the "tn-req-user" value; when it is false the local phone's
			// E.164 number is sent.
			if(PTTEngineer.getInstance(McsPowerOnReq.this.mContext).getAuthByImei()) {
				// device-based authentication sends a fixed placeholder number
				mHttp.putHeader("tn-req-user", "+821000000000");
			}else {
				mHttp.putHeader("tn-req-user", phoneNo.getE164Number());
			}
						
			mHttp.putHeader("tn-version", PTTSettings.getInstance(McsPowerOnReq.this.mContext).getAppVersion());
			mHttp.putHeader("tn-subs-type", ""+subsType);
			mHttp.putHeader("tn-app-market", "2");
			
			// "tn-auth-type" is added only when getAuthFormat returns true; otherwise the request
			// has no auth type header.
			if (PTTEngineer.getInstance(McsPowerOnReq.this.mContext).getAuthFormat()) {
				mHttp.putHeader("tn-auth-type", ""+PTTSettings.getInstance(McsPowerOnReq.this.mContext).getCpCodeAuth());
			}
			
			mHttp.putHeader("content-type", "application/json");
			
			mHttp.putPath(PTTSettings.getInstance(McsPowerOnReq.this.mContext).selectHttpServer()); 
			mHttp.putPath("/acs/poweron");
			
			// The device id goes into the query string after the "/acs/poweron" path.
			mHttp.putPath("?device-id="+userDevice.getDeviceID());
			// With null loginInfo the POST goes out with no body set; otherwise loginInfo is
			// serialized to JSON, matching the content-type header.
			if (loginInfo != null) {
				mHttp.putBody(JSUtil.json2String(loginInfo));
			}
			return mHttp.post();
		}
		
		@Override
		public void onResponse(int reqId, int result, HttpResponse response) {
			try {
				McsPowerOnReq.this.onComplete(reqId, result, response);
			} catch (Exception e) {
				// If onComplete throws, it is called again with EReason.ERESPONSE and the same
				// response.
				e.printStackTrace();
				McsPowerOnReq.this.onComplete(reqId, EReason.ERESPONSE, response);
			}
		}
	}
}
