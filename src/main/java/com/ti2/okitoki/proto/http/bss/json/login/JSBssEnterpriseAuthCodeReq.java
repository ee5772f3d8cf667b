/*
 * Sends the enterprise auth-code query to the BSS server as an HTTP GET and passes the reply to
 * the caller's listener. request() wraps the device and body in an AuthCodeRequest and hands it to
 * the inherited invoke(). onRequest() then stamps the BSS headers, builds the URL from the
 * selected server, the /bss/bssinfo path and the device fields, and attaches the body as JSON.
 * onResponse() forwards the result through onComplete().
 */
package com.ti2.okitoki.proto.http.bss.json.login;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.JSUserDevice;
import com.ti2.okitoki.proto.http.bss.BSS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JSBssEnterpriseAuthCodeReq extends HttpInvoker {
    public static final String TAG = JSBssEnterpriseAuthCodeReq.class.getName();
    /**
     * Set in the constructor; the inner request reads PTTSettings through it for the headers and
     * the server selection.
     */
    public Context mContext;

    public JSBssEnterpriseAuthCodeReq(Context context) {
        super(context, false);
        mContext = context;
    }

    public int request(int to, HttpListener listener, JSUserDevice user, JSBssEnterpriseAuthCodeReqBody body) {
        return invoke(to, new AuthCodeRequest(user , body) , listener);
    }

    public class AuthCodeRequest extends HttpRequest {
        public JSUserDevice device;
        public JSBssEnterpriseAuthCodeReqBody body;

        public AuthCodeRequest(JSUserDevice device, JSBssEnterpriseAuthCodeReqBody body) {
            super(JSBssEnterpriseAuthCodeReq.this.getContext());
            this.device = device;
            this.body = body;

        }

        @Override
        public int onRequest() throws UnsupportedEncodingException {
            Log.i(JSBssEnterpriseAuthCodeReq.TAG, "onRequest");
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssEnterpriseAuthCodeReq.this.mContext));

            mHttp.putPath(PTTSettings.getInstance(JSBssEnterpriseAuthCodeReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/bssinfo");
            // The parts are appended in order, so the first parameter must carry the ? and every
            // later one the &.
            mHttp.putPath("?os-type=" + device.getOsType());
            mHttp.putPath("&os-version=" + device.getOsVersion());
            mHttp.putPath("&device-id="+ device.getDeviceID());
            mHttp.putPath("&telecom-code=" + device.getTelecomCode());
            // Percent-encoded as UTF-8 so spaces or non-ASCII characters in the carrier string
            // survive in the query; this call is why onRequest declares
            // UnsupportedEncodingException.
            mHttp.putPath("&telecom-str="+ URLEncoder.encode(device.getTelecomStr(), "UTF-8"));
            mHttp.putPath("&net-type=" + device.getNetType());
            mHttp.putBody(JSUtil.json2String(body));
            return mHttp.get();
        }

        @Override
        public void onResponse(int from, int err, HttpResponse res) {
            // If onComplete throws, it is called once more with EReason.ERESPONSE so the listener
            // still sees a failure; an exception from that second call propagates.
            try {
                JSBssEnterpriseAuthCodeReq.this.onComplete(from, err, res);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssEnterpriseAuthCodeReq.this.onComplete(from, EReason.ERESPONSE, res);
            }
        }

    }

}
