/*
 * Checks a nickname by sending a GET to /scs/nickname/<nickname> on the selected server with the
 * base SCS headers. The response is passed unchanged to onComplete, leaving the listener to
 * interpret the reply.
 */
package com.ti2.okitoki.proto.http.scs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class ScsNicknameChkReq extends HttpInvoker {
	public static final String LOG_TAG = ScsSmsCodeReq.class.getName();

	public ScsNicknameChkReq(Context context) {
		super(context, false);
	}

	public int request(int reqMsgId, HttpListener listener, String nickname) {
		return invoke(reqMsgId, new NicknameChkRequest(nickname), listener);
	}

	public class NicknameChkRequest extends HttpRequest {
		public String nickname;

		public NicknameChkRequest(String nickname) {
			super(ScsNicknameChkReq.this.getContext());
			this.nickname = nickname;
		}

		@Override
		public int onRequest() {
			SCS.putHeader(mHttp, PTTSettings.getInstance(ScsNicknameChkReq.this.mContext));
			mHttp.putPath(PTTSettings.getInstance(ScsNicknameChkReq.this.mContext).selectHttpServer());
			mHttp.putPath("/scs/nickname");
			// The nickname is appended as given, so "kim" yields /scs/nickname/kim and a null
			// nickname yields the literal segment /null.
			mHttp.putPath("/" + nickname);
			return mHttp.get();
		}

		@Override
		public void onResponse(int reqMsgId, int resultCode, HttpResponse response) {
			try {
				response.getCode();

				ScsNicknameChkReq.this.onComplete(reqMsgId, resultCode, response);
			} catch (Exception e) {
				// A throw while completing is printed, and completion is repeated with
				// EReason.ERESPONSE.
				e.printStackTrace();
				ScsNicknameChkReq.this.onComplete(reqMsgId, EReason.ERESPONSE, response);
			}
		}
	}
}
