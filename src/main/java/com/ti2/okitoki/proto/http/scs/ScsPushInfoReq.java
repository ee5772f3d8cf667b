/*
 * Registers push information with the server. register passes the push type and info to a
 * PushInfoRequest, which posts to /scs/pnoti/<type label>/<push_info> with the push-notification
 * headers and no body. The reply goes to onComplete.
 */
package com.ti2.okitoki.proto.http.scs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class ScsPushInfoReq extends HttpInvoker {

	public ScsPushInfoReq(Context context) {
		super(context, false);
	}

	public int register(int reqMsgId, HttpListener listener, int push_type, String push_info) {
		return invoke(reqMsgId, new PushInfoRequest(push_type, push_info), listener);
	}

	public class PushInfoRequest extends HttpRequest {
		public String pushInfo;
		public int pushType;

		public PushInfoRequest(int push_type, String push_info) {
			super(ScsPushInfoReq.this.getContext());
			this.pushInfo = push_info;
			this.pushType = push_type;
		}

		@Override
		public int onRequest() {
			SCS.putHeaderPushNoti(mHttp, PTTSettings.getInstance(ScsPushInfoReq.this.mContext));
			mHttp.putPath(PTTSettings.getInstance(ScsPushInfoReq.this.mContext).selectHttpServer());
			mHttp.putPath("/scs/pnoti");
			// The type is sent as its SCS.PushType label: PUSH_TYPE_AOM gives /AOM, and an unknown
			// type gives /UNK.
			mHttp.putPath("/" + SCS.PushType.valueOf(pushType));
			mHttp.putPath("/" + pushInfo);
			return mHttp.post();
		}

		@Override
		public void onResponse(int reqMsgId, int resultCode, HttpResponse response) {
			try {
				ScsPushInfoReq.this.onComplete(reqMsgId, resultCode, response);
			} catch (Exception e) {
				// A throw while completing is printed, and completion is repeated with
				// EReason.ERESPONSE.
				e.printStackTrace();
				ScsPushInfoReq.this.onComplete(reqMsgId, EReason.ERESPONSE, response);
			}
		}
	}
}
