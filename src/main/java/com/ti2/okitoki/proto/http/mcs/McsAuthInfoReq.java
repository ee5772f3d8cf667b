/*
 * Fetches authentication info from the server and records what it returns. authInfo wraps the
 * device, the optional login info and the subscription type in an AuthInfoRequest and hands it to
 * the inherited invoke with the caller's listener. When the request runs, onRequest first stores
 * the server connection, app version and region code in PTTSettings. It then builds headers and a
 * query string from those settings and the device, and issues a POST. onResponse logs a 200 body,
 * stores app-update data from a 406 body in PTTSettings, and reports the outcome through
 * onComplete, with EReason.ERESPONSE if handling throws.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.DefaultConfig;
import com.ti2.mvp.proto.common.BuildUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.PhoneNo;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.proto.JSAppUpdate;
import com.ti2.okitoki.proto.JSAuthInfoRes;
import com.ti2.okitoki.proto.JSUserDevice;
import com.ti2.okitoki.proto.http.mcs.json.JSLoginInfo;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class McsAuthInfoReq extends HttpInvoker {
    public static final String LOG_TAG = "McsAuthInfoReq";

    public McsAuthInfoReq(Context context) {
        super(context, false);
    }

    /**
     * The what code goes to invoke along with the request; onResponse receives a what value and
     * forwards it unchanged to onComplete. The return value is whatever invoke returns.
     */
    public int authInfo(int what, HttpListener listener, JSUserDevice userDevice, JSLoginInfo loginInfo, int subsType) {
        return invoke(what, new AuthInfoRequest(userDevice, loginInfo, subsType), listener);
    }

    /**
     * This is an inner, non-static class, so it reaches the outer invoker's context through
     * McsAuthInfoReq.this.
     */
    public class AuthInfoRequest extends HttpRequest {
        public JSUserDevice device;
        public JSLoginInfo loginInfo;
        public int subsType;

        public AuthInfoRequest(JSUserDevice userDevice, JSLoginInfo loginInfo, int subsType) {
            super(McsAuthInfoReq.this.getContext());
            this.device = userDevice;
            this.loginInfo = loginInfo;
            this.subsType = subsType;
        }

        @Override
        public int onRequest() throws UnsupportedEncodingException {
            // The server connection and app version are copied from the engineer's default config
            // into settings before any header is built. The tn-version header and the
            // selectHttpServer call below read these values back from PTTSettings, so this step
            // has to come first.
            DefaultConfig defaultConfig =  PTTEngineer.getInstance(McsAuthInfoReq.this.getContext()).getDefaultConfig();
            PTTSettings.getInstance(mContext).setServerConnection(
                    defaultConfig.getServerName(),
                    defaultConfig.getServerConnection());
            PTTSettings.getInstance(mContext).setAppVersion(defaultConfig.getAppVersion());
            // The same phoneNo object supplies the stored region code and, unless IMEI auth is on,
            // the tn-req-user header.
            PhoneNo phoneNo = PTTUtil.getLocalPhoneNo(McsAuthInfoReq.this.getContext());
            PTTSettings.getInstance(mContext).setRegionCode(phoneNo.getRegionCode());
            Log.d(LOG_TAG, "onRequest() - phoneNo : " + phoneNo.getE164Number());
            Log.d(LOG_TAG, "onRequest() - toString : " + phoneNo.toString());
            Log.d(LOG_TAG, "onRequest() - DeviceId : " + device.getDeviceID());
            Log.d(LOG_TAG, "onRequest() - IMEI : " + PTTEngineer.getInstance(mContext).getAuthByImei());

            // When the engineer's auth-by-IMEI flag is set, tn-req-user carries a fixed number
            // instead of the device's own E.164 number.
            if ( PTTEngineer.getInstance(mContext).getAuthByImei()) {
                mHttp.putHeader("tn-req-user", "+821000000000");
            } else {
                mHttp.putHeader("tn-req-user", phoneNo.getE164Number());
            }
            mHttp.putHeader("tn-version", PTTSettings.getInstance(mContext).getAppVersion());
            // subsType is sent as its decimal text; for example, 3 becomes "3".
            mHttp.putHeader("tn-subs-type", ""+subsType);
            mHttp.putHeader("tn-app-market", "2");

            // tn-auth-type is added only when the auth-format flag is set. Its value is the
            // CP-code auth value held in settings.
            if ( PTTEngineer.getInstance(mContext).getAuthFormat()) {
                mHttp.putHeader("tn-auth-type", "" + PTTSettings.getInstance(mContext).getCpCodeAuth());
            }

            mHttp.putHeader("content-type", "application/json");

            // Each putPath call appends a piece in order: the selected server base, then the
            // endpoint, then a query that opens with "?" and continues with "&". Reordering these
            // calls would break the URL.
            mHttp.putPath(PTTSettings.getInstance(mContext).selectHttpServer());
            mHttp.putPath("/acs/authinfo");
            mHttp.putPath("?os-type=" + device.getOsType());
            mHttp.putPath("&os-version=" + device.getOsVersion());
            mHttp.putPath("&device-id=" + device.getDeviceID());
            mHttp.putPath("&telecom-code=" + device.getTelecomCode());
            // Only telecom-str is URL-encoded with UTF-8, which is where
            // UnsupportedEncodingException can come from; every other value is appended raw.
            mHttp.putPath("&telecom-str=" + URLEncoder.encode(device.getTelecomStr(),"UTF-8"));
            mHttp.putPath("&net-type=" + device.getNetType());
            mHttp.putPath("&nid=" + PTTSettings.getInstance(mContext).getLastNoticeId());
            mHttp.putPath("&hid=" + PTTSettings.getInstance(mContext).getLastHelpId());
            mHttp.putPath("&sid=" + PTTSettings.getInstance(mContext).getLastBssNoticeId());
            // Spaces in the model name become underscores; for example, "Model X 1" is sent as
            // "Model_X_1".
            mHttp.putPath("&device-model=" + BuildUtil.getModel().replace(" ", "_"));

            // Without login info the POST goes out with no body.
            if(loginInfo != null){
                mHttp.putBody(JSUtil.json2String(loginInfo));
            }

            return mHttp.post();
        }

        @Override
        public void onResponse(int what, int status, HttpResponse httpResponse) {
            try {
                switch (httpResponse.getCode()) {
                    case HttpURLConnection.HTTP_OK:
                        Log.d(LOG_TAG, "onResponse() - httpResponse.getContents() : " + httpResponse.getContents());
                        break;
                    case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                        // A 406 body is parsed as JSAuthInfoRes. Any exception while parsing it or
                        // reading its fields falls into the catch, and the listener then gets
                        // ERESPONSE instead of the HTTP status.
                        JSAuthInfoRes authInfoRes = JSUtil.json2Object(httpResponse.getContents(), JSAuthInfoRes.class);
                        JSAppUpdate appUpdate = authInfoRes.getAppUpdate();
                        if(appUpdate != null){
                            PTTSettings.getInstance(mContext).setForceUpdate(appUpdate.getForceUpdate());
                            PTTSettings.getInstance(mContext).setAppLatestVersion(appUpdate.getAppVersion());
                            PTTSettings.getInstance(mContext).setAppDownloadUrl(appUpdate.getAppDownloadUrl());
                        }
                        break;
                }

                // Status codes other than 200 and 406 reach this call with no extra handling, and
                // the original status is passed through.
                onComplete(what, status, httpResponse);
            } catch (Exception e) {
                e.printStackTrace();
                onComplete(what, EReason.ERESPONSE, httpResponse);
            }
        }
    }
}
