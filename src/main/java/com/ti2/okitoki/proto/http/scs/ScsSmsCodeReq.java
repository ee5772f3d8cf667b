/*
 * Asks the server for an SMS code. request builds an SmsCodeRequest, which sends a GET with the
 * base SCS headers to /scs/sms/reqtype/<reqType>, replacing tn-req-user with the caller's user id.
 * The reply is passed to onComplete.
 */
package com.ti2.okitoki.proto.http.scs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;

public class ScsSmsCodeReq extends HttpInvoker {
	public static final String LOG_TAG = ScsSmsCodeReq.class.getName();

	public ScsSmsCodeReq(Context context) {
		super(context, false);
	}

	public int request(int reqMsgId, HttpListener listener, int reqType, String user_id) {
		return invoke(reqMsgId, new SmsCodeRequest(reqType, user_id), listener);
	}

	public class SmsCodeRequest extends HttpRequest {
		public int reqType;
		public String userId;

		public SmsCodeRequest(int reqType, String userId) {
			super(ScsSmsCodeReq.this.getContext());
			this.reqType = reqType;
			this.userId = userId;
		}

		@Override
		public int onRequest() {
			SCS.putHeader(mHttp, PTTSettings.getInstance(ScsSmsCodeReq.this.mContext));
			mHttp.putHeader("tn-req-user", userId);
			// Unlike the other requests here, the server is chosen by the name from
			// PTTConfig.getWASName() rather than by the default selection.
			mHttp.putPath(PTTSettings.getInstance(ScsSmsCodeReq.this.mContext).selectHttpServer(PTTConfig.getWASName()));
			mHttp.putPath("/scs/sms/reqtype");
			// reqType is written as a decimal segment, so 1 gives /scs/sms/reqtype/1.
			mHttp.putPath("/" + reqType);

			return mHttp.get();
		}

		@Override
		public void onResponse(int reqMsgId, int resultCode, HttpResponse response) {
			try {
				response.getCode();
				ScsSmsCodeReq.this.onComplete(reqMsgId, resultCode, response);
			} catch (Exception e) {
				// If completing throws, completion is repeated with EReason.ERESPONSE.
				e.printStackTrace();
				ScsSmsCodeReq.this.onComplete(reqMsgId, EReason.ERESPONSE, response);
			}
		}
	}
}
