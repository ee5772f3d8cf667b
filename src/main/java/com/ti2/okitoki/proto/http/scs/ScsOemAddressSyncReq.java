/*
 * Uploads OEM address data. OemSync wraps the caller's request object in an OemSyncRequest, whose
 * onRequest adds the OEM-list headers, builds the URL from the selected server and req.json2URL,
 * and posts req.json2String as the body. The response goes to onComplete unchanged.
 */
package com.ti2.okitoki.proto.http.scs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.ProtoDefine;

public class ScsOemAddressSyncReq extends HttpInvoker {

	public ScsOemAddressSyncReq(Context context) {
		super(context);
	}

	public int OemSync(int reqMsgId, HttpListener listener, ProtoDefine.IBaseReq body) {
		return invoke(reqMsgId, new OemSyncRequest(body), listener);
	}

	public class OemSyncRequest extends HttpRequest {
		public ProtoDefine.IBaseReq req;

		public OemSyncRequest(ProtoDefine.IBaseReq req) {
			super(ScsOemAddressSyncReq.this.getContext());
			this.req = req;
		}

		@Override
		public int onRequest() {
			// Headers go in before the path; they carry the iuid, region code and auth key from
			// settings.
			SCS.putHeaderOemList(mHttp, PTTSettings.getInstance(ScsOemAddressSyncReq.this.mContext));
			mHttp.putPath(PTTSettings.getInstance(ScsOemAddressSyncReq.this.mContext).selectHttpServer());
			mHttp.putPath(req.json2URL());
			mHttp.putBody(req.json2String());
			mHttp.getParam().setExecTimeo(0);
			return mHttp.post();
		}

		@Override
		public void onResponse(int reqMsgId, int resultCode, HttpResponse response) {
			try {
				ScsOemAddressSyncReq.this.onComplete(reqMsgId, resultCode, response);
			} catch (Exception e) {
				// If onComplete throws, it is called once more with EReason.ERESPONSE so the
				// failure is still reported.
				e.printStackTrace();
				ScsOemAddressSyncReq.this.onComplete(reqMsgId, EReason.ERESPONSE, response);
			}
		}
	}
}
