/*
 * Asks the server for a short URL with a POST to /acs/{id}/urlshortener and a small JSON body.
 * getShortUrl wraps the id, session key and service type in a ShortUrlRequest and passes it to the
 * inherited invoke; onRequest builds headers, path and body, and onResponse forwards the result to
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

import org.json.JSONException;
import org.json.JSONObject;

public class McsShortUrlReq extends HttpInvoker {
	public static final String LOG_TAG = McsShortUrlReq.class.getSimpleName();
	
	public McsShortUrlReq(Context context) {
		super(context);
	}
	
	public int getShortUrl(int reqId, HttpListener listener, long shortUrlId,  String sessionKey, String svcType) {
		return invoke(reqId, new ShortUrlRequest(shortUrlId, sessionKey, svcType), listener);
	}
	
	public class ShortUrlRequest extends HttpRequest {
		public long shortUrlId;
		public String sessionKey;
		public String svcType;
		
		public ShortUrlRequest(long shortUrlId, String sessionKey, String svcType) {
			super(McsShortUrlReq.this.getContext());
			this.shortUrlId = shortUrlId;
			this.sessionKey = sessionKey;
			this.svcType = svcType;
		}
		
		@Override
		public int onRequest() throws JSONException {
			MCS.putHeaderUrl(mHttp, sessionKey);

			mHttp.putPath(PTTSettings.getInstance(McsShortUrlReq.this.mContext).selectHttpServer()); 

			mHttp.putPath("/acs");
			// The id is appended in decimal, so an id of 42 yields the path
			// "/acs/42/urlshortener".
			mHttp.putPath("/"+shortUrlId);
			mHttp.putPath("/urlshortener");

			JSONObject json = new JSONObject();
			// The body is a one-key object such as {"svcType":"abc"}; org.json's put removes the
			// key for a null value, which leaves the body as {}.
			json.put("svcType", svcType);
			mHttp.putBody(json.toString());

			return mHttp.post();
		}
		
		@Override
		public void onResponse(int reqId, int result, HttpResponse response) {
			try {
				McsShortUrlReq.this.onComplete(reqId, result, response);
			}
			catch (Exception e) {
				e.printStackTrace();
				McsShortUrlReq.this.onComplete(reqId, EReason.ERESPONSE, response);
			}
		}
	}
}
