/*
 * Fetches service settings with a GET request and stores the answer in the shared PTTSettings.
 * getMvpInfo wraps the device data and session key in an MvpInfoRequest and passes it to the
 * inherited invoke. The framework then calls onRequest to build and send the call, and onResponse
 * to handle the answer. A 200 answer is applied in full through MCS.buildSettings, a 406 answer
 * only records app-update fields, and each path ends in onComplete.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.common.BuildUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.JSAppUpdate;
import com.ti2.okitoki.proto.JSUserDevice;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsInfoRes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class McsInfoReq extends HttpInvoker {
	public static final String LOG_TAG = McsInfoReq.class.getSimpleName();
	
	public McsInfoReq(Context context) {
		super(context, false);
	}

	public int getMvpInfo(int reqId, HttpListener listener, JSUserDevice userDevice, String sessionKey) {
		return invoke(reqId, new MvpInfoRequest(userDevice, sessionKey), listener);
	}
	
	public class MvpInfoRequest extends HttpRequest {
		public JSUserDevice userDevice;
		public String sessionKey;
		
		public MvpInfoRequest(JSUserDevice userDevice, String sessionKey) {
			super(McsInfoReq.this.getContext());
			this.userDevice = userDevice;
			this.sessionKey = sessionKey;
		}
		
		@Override
		public int onRequest() throws UnsupportedEncodingException {
			MCS.putHeaderInfo(mHttp, PTTSettings.getInstance(McsInfoReq.this.mContext), sessionKey);

			// putPath appends fragments in call order, so the server base must come first, then
			// the path, then the query string opened by "?".
			mHttp.putPath(PTTSettings.getInstance(McsInfoReq.this.mContext).selectHttpServer()); 
			
			mHttp.putPath("/acs/mvpinfo");
			mHttp.putPath("?os-type="+userDevice.getOsType());
			mHttp.putPath("&os-version="+userDevice.getOsVersion());
			mHttp.putPath("&device-id="+userDevice.getDeviceID());
			mHttp.putPath("&telecom-code="+userDevice.getTelecomCode());
			// Only the carrier name is URL-encoded; UTF-8 is a charset every Java runtime
			// supports.
			mHttp.putPath("&telecom-str="+URLEncoder.encode(userDevice.getTelecomStr(), "UTF-8"));
			mHttp.putPath("&net-type="+userDevice.getNetType());
			// Spaces become underscores, so a model "Model X 1" is sent as "Model_X_1".
			mHttp.putPath("&device-model="+BuildUtil.getModel().replace(" ", "_"));
			return mHttp.get();
		}
		
		@Override
		public void onResponse(int reqId, int result, HttpResponse response) {
			try {
				switch(response.getCode()) {
				case 200: {
					JSMcsInfoRes mcsInfoRes = JSUtil.json2Object(response.getContents(), JSMcsInfoRes.class);
					MCS.buildSettings(PTTSettings.getInstance(McsInfoReq.this.mContext), mcsInfoRes);
					break;
				}
				case 406: {
					JSMcsInfoRes mcsInfoRes = JSUtil.json2Object(response.getContents(), JSMcsInfoRes.class);
					JSAppUpdate mcsInfoUpdate = mcsInfoRes.getAppUpdate();
					// If the 406 body has no update block, settings stay as they were but
					// onComplete still reports the original result.
					if (mcsInfoUpdate != null) {
						PTTSettings.getInstance(McsInfoReq.this.mContext).setForceUpdate(mcsInfoUpdate.getForceUpdate());
						PTTSettings.getInstance(McsInfoReq.this.mContext).setAppLatestVersion(mcsInfoUpdate.getAppVersion());
						PTTSettings.getInstance(McsInfoReq.this.mContext).setAppDownloadUrl(mcsInfoUpdate.getAppDownloadUrl());
					}
					break;
				}
				}
				
				// Any other status code skips both branches and reaches onComplete unchanged.
				McsInfoReq.this.onComplete(reqId, result, response);
			}
			catch (Exception e) {
				// A parse or settings failure in either branch is reported as EReason.ERESPONSE,
				// still with the raw response.
				e.printStackTrace();
				McsInfoReq.this.onComplete(reqId, EReason.ERESPONSE, response);
			}
		}
	}
}
