/*
 * Fetches a single notice, chosen by its sid, with a GET to /acs/notice/bsssid. invoke wraps the
 * sid and telecom code in a NoticeInfoRequest and passes it to the inherited invoke; onRequest
 * sets headers and path, and onResponse hands the result to onComplete, reporting
 * EReason.ERESPONSE if that call throws.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class McsNoticeInfoReq extends HttpInvoker {
	public static final String LOG_TAG = McsNoticeInfoReq.class.getSimpleName();
	
	public McsNoticeInfoReq(Context context) {
		super(context, false);
	}
	
	public int invoke(int reqId, HttpListener listener, int sid, String telecomCode){
		return invoke(reqId, new NoticeInfoRequest(sid, telecomCode), listener);
	}
	
	public class NoticeInfoRequest extends HttpRequest {
		public int sid;
		public String telecomCode;

		public NoticeInfoRequest(int sid, String telecomCode) {
			super(McsNoticeInfoReq.this.getContext());
			this.sid = sid;
			this.telecomCode = telecomCode;
		}

		@Override
		public int onRequest() {
			// The notice id travels only in the "tn-sid" header, beside the local id and auth key
			// read from PTTSettings, so the path stays the same for every notice.
			mHttp.putHeader("tn-sid", String.valueOf(sid));
			mHttp.putHeader("tn-telecom-code", telecomCode);
			mHttp.putHeader("tn-iuid", ""+PTTSettings.getInstance(McsNoticeInfoReq.this.mContext).getLocalId());
			mHttp.putHeader("tn-auth-key", PTTSettings.getInstance(McsNoticeInfoReq.this.mContext).getAuthKey());
			
			mHttp.putPath(PTTSettings.getInstance(McsNoticeInfoReq.this.mContext).selectHttpServer());
			mHttp.putPath("/acs/notice/bsssid");

			return mHttp.get();
		}

		@Override
		public void onResponse(int reqId, int result, HttpResponse response) {
			try {
				McsNoticeInfoReq.this.onComplete(reqId, result, response);
			}
			catch (Exception e) {
				e.printStackTrace();
				McsNoticeInfoReq.this.onComplete(reqId, EReason.ERESPONSE, response);
			}
		}
	}
}
