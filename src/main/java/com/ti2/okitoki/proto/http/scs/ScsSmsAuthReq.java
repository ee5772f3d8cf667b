/*
 * Verifies an SMS key. authenticate wraps the request type, user id and key in an SmsAuthRequest,
 * whose onRequest sends a GET with the base SCS headers to
 * /scs/sms/reqtype/<reqType>/authkey/<authKey>. The response goes to onComplete unchanged.
 */
package com.ti2.okitoki.proto.http.scs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class ScsSmsAuthReq extends HttpInvoker {
	public static final int PRODUCT = 1;
	public static final int AUTH = 2;
	public static final int EXISTS = 3;
	
	public static final String LOG_TAG ="ScsSmsAuth";

	public ScsSmsAuthReq(Context context) {
		super(context, false);
	}
	
	public int authenticate(int reqMsgId, HttpListener listener, int reqType, String user_id, String auth_key) {
		return invoke(reqMsgId, new SmsAuthRequest(reqType, user_id,auth_key), listener);
	}

	public class SmsAuthRequest extends HttpRequest {
		public int reqType;
		public String userId;
		public String authKey;
		public SmsAuthRequest(int reqType, String userId, String authKey) {
			super(ScsSmsAuthReq.this.getContext());
			this.reqType = reqType;
			this.userId = userId;
			this.authKey = authKey;
		}

		@Override
		public int onRequest() {
			SCS.putHeader(mHttp, PTTSettings.getInstance(ScsSmsAuthReq.this.mContext));
			// tn-req-user is put a second time with the caller's userId after SCS.putHeader set it
			// from settings, so the request names the user being verified; HttpUtil decides how
			// the repeated name is resolved.
			mHttp.putHeader("tn-req-user", userId);
			mHttp.putPath(PTTSettings.getInstance(ScsSmsAuthReq.this.mContext).selectHttpServer());
			mHttp.putPath("/scs/sms/reqtype");
			mHttp.putPath("/" + reqType);
			mHttp.putPath("/authkey");
			// With reqType AUTH, the path becomes /scs/sms/reqtype/2/authkey/ followed by authKey
			// as given.
			mHttp.putPath("/" + authKey);
			return mHttp.get();
		}

		@Override
		public void onResponse(int reqMsgId, int resultCode, HttpResponse response) {
			try {
				ScsSmsAuthReq.this.onComplete(reqMsgId, resultCode, response);
			} catch (Exception e) {
				e.printStackTrace();
				// If completing throws, completion is repeated with EReason.ERESPONSE.
				ScsSmsAuthReq.this.onComplete(reqMsgId, EReason.ERESPONSE, response);
			}
		}
	}
}
