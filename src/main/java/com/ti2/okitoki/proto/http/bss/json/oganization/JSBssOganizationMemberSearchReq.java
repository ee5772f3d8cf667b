/*
 * Sends an organization member search to the BSS server. request wraps the search body in a
 * MemberSearchRequest, passes it to the inherited invoke and returns invoke's result. The
 * request's onRequest sets headers, the URL path and the JSON body before sending, and its
 * onResponse routes the outcome to the outer class's onComplete.
 */
package com.ti2.okitoki.proto.http.bss.json.oganization;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.bss.BSS;

public class JSBssOganizationMemberSearchReq extends HttpInvoker {
	final static public String TAG = JSBssOganizationMemberSearchReq.class.getName();

	/**
	 * Kept alongside the context given to the superclass; onRequest reads PTTSettings through this
	 * field.
	 */
	public Context mContext;

	public JSBssOganizationMemberSearchReq(Context context) {
		super(context, false);
		mContext = context;
	}

	public int request(int commandId, HttpListener listener, JSBssOrganizationSearchBody body) {
		int ack = 0;
		HttpRequest request = new MemberSearchRequest(body);
		ack = invoke(commandId, request, listener);
		return ack;
	}

	public class MemberSearchRequest extends HttpRequest {
		public JSBssOrganizationSearchBody searchBody;

		public MemberSearchRequest(JSBssOrganizationSearchBody body) {
			super(JSBssOganizationMemberSearchReq.this.getContext());
			searchBody = body;
		}

		@Override
		public int onRequest() {
			Log.i(JSBssOganizationMemberSearchReq.TAG, "onRequest");

			int ack = 0;
			// Headers come from the current PTTSettings, and the server address is added before
			// the fixed search path. searchBody is serialized at this point, when the request
			// runs, not when it was built.
			BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssOganizationMemberSearchReq.this.mContext));
			mHttp.putPath(PTTSettings.getInstance(JSBssOganizationMemberSearchReq.this.mContext).selectHttpServer());
			mHttp.putPath("/bss/organization/search");

			mHttp.putBody(JSUtil.json2String(searchBody));

			ack = mHttp.get();
			return ack;
		}

		@Override
		public void onResponse(int commandId, int httpResult, HttpResponse response) {
			try {
				JSBssOganizationMemberSearchReq.this.onComplete(commandId, httpResult, response);
			}
			catch(Exception e) {
				// If onComplete throws, it is called a second time with EReason.ERESPONSE in place
				// of the HTTP result. An exception from that second call is not caught here.
				e.printStackTrace();
				JSBssOganizationMemberSearchReq.this.onComplete(commandId, EReason.ERESPONSE, response);
			}
		}
	}
}
