/*
 * Reports a presence state with a GET to /acs/presence. invoke wraps the presence type in a
 * PresenceRequest and passes it to the inherited invoke; onRequest lets MCS.putHeaderPrecense
 * write the headers, then adds the server base and path, and onResponse forwards the result to
 * onComplete.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class McsPresenceReq extends HttpInvoker {
	public static final String LOG_TAG = "McsPresenceReq";

	public McsPresenceReq(Context context) {
		super(context, false);
	}
	
	public int invoke(int reqId, HttpListener listener, int presenceType){ 
		return invoke(reqId, new PresenceRequest(presenceType), listener);
	}
	
	public class PresenceRequest extends HttpRequest {
		public int presenceType;
		
		public PresenceRequest(int presenceType) {
			super(McsPresenceReq.this.getContext());
			this.presenceType = presenceType;
		}
		
		@Override
		public int onRequest() {

			// The headers use the invoker's mSettings field, while the server base on the next
			// lines is read from PTTSettings.getInstance.
			MCS.putHeaderPrecense(mHttp, McsPresenceReq.this.mSettings, presenceType);

			mHttp.putPath(PTTSettings.getInstance(McsPresenceReq.this.mContext).selectHttpServer()); 
			mHttp.putPath("/acs/presence");

			return mHttp.get();
		}
		
		@Override
		public void onResponse(int reqId, int result, HttpResponse response) {
			try {
				McsPresenceReq.this.onComplete(reqId, result, response);
			} catch (Exception e) {
				e.printStackTrace();
				// If onComplete throws, it is called once more with EReason.ERESPONSE.
				McsPresenceReq.this.onComplete(reqId, EReason.ERESPONSE, response);
			}
		}
	}
}
