/*
 * Registers a user. join posts a multipart request built from the caller's body plus optional
 * image files. On an HTTP 200 reply, onResponse parses the content as JSScsAuthInfoRes and stores
 * it with SCS.buildSettings before reporting completion, so the listener runs only after the new
 * iuid and auth key are saved.
 */
package com.ti2.okitoki.proto.http.scs;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.ProtoDefine;
import com.ti2.okitoki.proto.http.scs.json.JSScsAuthInfoRes;

import java.io.File;

public class ScsJoinReq extends HttpInvoker {

	public ScsJoinReq(Context context) {
		super(context, false);
	}

	public int join(int reqMsgId, HttpListener listener, ProtoDefine.IBaseReq body, File thumbnail, File image) {
		return invoke(reqMsgId, new JoinRequest(body, thumbnail, image), listener);
	}

	public class JoinRequest extends HttpRequest {
		public ProtoDefine.IBaseReq req;
		public File thumbnail, image;

		public JoinRequest(ProtoDefine.IBaseReq req, File thumbnail, File image) {
			super(ScsJoinReq.this.getContext());
			this.req = req;
			this.thumbnail = thumbnail;
			this.image = image;
		}

		@Override
		public int onRequest() throws Exception {
			mHttp.putPath(PTTSettings.getInstance(ScsJoinReq.this.mContext).selectHttpServer());
			mHttp.putPath(req.json2URL());
			SCS.putHeader(mHttp, PTTSettings.getInstance(ScsJoinReq.this.mContext));
			// The JSON from req.json2String is the first part; image and then thumbnail follow,
			// each only when its file is non-null.
			mHttp.putMultipart(req.json2String());
			if(image != null) mHttp.putMultipart("image", image);
			if(thumbnail != null) mHttp.putMultipart("thumbnail", thumbnail);
			return mHttp.post();
		}

		@Override
		public void onResponse(int reqMsgId, int resultCode, HttpResponse response) {
			try {
				// Any other status skips parsing and leaves settings unchanged, but the original
				// result code still reaches onComplete; a parse failure lands in the catch and is
				// reported as EReason.ERESPONSE.
				if(response.getCode() == 200) {
					JSScsAuthInfoRes res = JSUtil.json2Object(response.getContents(), JSScsAuthInfoRes.class);
					SCS.buildSettings(PTTSettings.getInstance(ScsJoinReq.this.mContext), res);
				}
				ScsJoinReq.this.onComplete(reqMsgId, resultCode, response);
			} catch (Exception e) {
				e.printStackTrace();
				ScsJoinReq.this.onComplete(reqMsgId, EReason.ERESPONSE, response);
			}
		}
	}
}
