/*
 * Requests a page of notices with a GET to /acs/notice/bsslist, carrying every parameter as a
 * "tn-" header instead of in the query string. The public invoke overload packs the paging values
 * into a NoticeAllListRequest and passes it to the inherited invoke(reqId, request, listener). The
 * framework then calls onRequest to build and send the call and onResponse to report the result
 * through onComplete.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class McsNoticeAllListReq extends HttpInvoker {
	public static final String LOG_TAG = McsNoticeAllListReq.class.getSimpleName();
	
	public McsNoticeAllListReq(Context context) {
		super(context, false);
	}
	
	/**
	 * Shares its name with the inherited invoke but takes other parameters, so calls resolve by
	 * their arguments.
	 */
	public int invoke(int reqId, HttpListener listener, int startSid, int lastReadSid, int noticeCount, String telecomCode){
		return invoke(reqId, new NoticeAllListRequest(startSid, lastReadSid, noticeCount, telecomCode), listener);
	}
	
	public class NoticeAllListRequest extends HttpRequest {
		public int startSid;
		public int lastReadSid;
		public int noticeCount;
		public String telecomCode;
		
		public NoticeAllListRequest(int startSid, int lastReadSid, int noticeCount, String telecomCode) {
			super(McsNoticeAllListReq.this.getContext());
			this.startSid = startSid;
			this.lastReadSid = lastReadSid;
			this.noticeCount = noticeCount;
			this.telecomCode = telecomCode;
		}

		@Override
		public int onRequest() {
			// The numbers are sent as decimal text, so a startSid of 25 becomes the header value
			// "25".
			mHttp.putHeader("tn-start-sid", String.valueOf(startSid));
			mHttp.putHeader("tn-last-read-sid", String.valueOf(lastReadSid));
			mHttp.putHeader("tn-notice-cnt", String.valueOf(noticeCount));
			mHttp.putHeader("tn-telecom-code", telecomCode);
			// Concatenating with an empty string turns the local id into text for the header.
			mHttp.putHeader("tn-iuid", ""+PTTSettings.getInstance(McsNoticeAllListReq.this.mContext).getLocalId());
			mHttp.putHeader("tn-auth-key", PTTSettings.getInstance(McsNoticeAllListReq.this.mContext).getAuthKey());
			
			mHttp.putPath(PTTSettings.getInstance(McsNoticeAllListReq.this.mContext).selectHttpServer()); 
			mHttp.putPath("/acs/notice/bsslist");

			return mHttp.get();
		}

		@Override
		public void onResponse(int reqId, int result, HttpResponse response) {
			try {
				McsNoticeAllListReq.this.onComplete(reqId, result, response);
			}
			catch (Exception e) {
				// If onComplete throws, it is called once more with EReason.ERESPONSE.
				e.printStackTrace();
				McsNoticeAllListReq.this.onComplete(reqId, EReason.ERESPONSE, response);
			}
		}
	}
}
