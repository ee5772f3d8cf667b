/*
 * Sends RMS requests over HTTP. request wraps a ProtoDefine.IBaseReq in an RmsRequest and passes
 * it, with the caller's id and listener, to the inherited invoke. The overridden onRequest adds
 * the RMS headers, builds the path from the selected server followed by the request's own URL
 * part, sets the JSON body and posts. onResponse logs a 200 body and reports every outcome through
 * onComplete.
 */
package com.ti2.okitoki.proto.http.rms;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.proto.ProtoDefine;

public class RmsInvoker extends HttpInvoker {
	public RmsInvoker(Context context) {
		super(context);
	}

	/**
	 * Returns whatever invoke returns, unchanged.
	 */
	public int request(int requestID, HttpListener listener, ProtoDefine.IBaseReq req) {
		return invoke(requestID, new RmsRequest(req), listener);
	} 

	public class RmsRequest extends HttpRequest {

		public ProtoDefine.IBaseReq request;
		
		public RmsRequest(ProtoDefine.IBaseReq req) {
			super(RmsInvoker.this.getContext());
			
			this.request = req;
		}
		
		@Override
		public int onRequest(){
			RMS.putHeader(mHttp, PTTSettings.getInstance(RmsInvoker.this.mContext));

			// The server part is added before the request's own path, so the order of these two
			// putPath calls decides the final URL.
			mHttp.putPath(PTTSettings.getInstance(RmsInvoker.this.mContext).selectHttpServer());
			mHttp.putPath(request.json2URL());
			mHttp.putBody(request.json2String());
			
			ALog.info(this, request.toString());

			return mHttp.post();
		}
		
		@Override
		public void onResponse(int requestId, int result, HttpResponse response){
			try{
				// Only a 200 reply body is logged, but every reply, whatever its code, is passed
				// to onComplete with its original result.
				if(response.getCode() == 200){
					ALog.info(this, response.getContents());
				}
				RmsInvoker.this.onComplete(requestId, result, response);
			}catch(Exception e){
				e.printStackTrace();
				RmsInvoker.this.onComplete(requestId, EReason.ERESPONSE, response);
			}
		}
	}
}
