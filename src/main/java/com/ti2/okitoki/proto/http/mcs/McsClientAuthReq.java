/*
 * Authenticates a client against the server and applies the result to settings. clientAuth wraps
 * the device and cuid in a ClientAuthRequest for the inherited invoke. onRequest has
 * MCS.putHeaderAuth set the auth headers from PTTSettings and the cuid, then builds a device query
 * string on /acs/authuac and sends a GET. onResponse copies a 200 result into settings through
 * MCS.buildSettingsAuth, stores app-update data from a 406, and reports through onComplete, or
 * EReason.ERESPONSE if handling throws.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.common.BuildUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.JSAppUpdate;
import com.ti2.okitoki.proto.JSAuthRes;
import com.ti2.okitoki.proto.JSUserDevice;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class McsClientAuthReq extends HttpInvoker {
    public static final String LOG_TAG = "McsMvpClientAuthReq";

    public McsClientAuthReq(Context context) {
        super(context, false);
    }

    /**
     * The what code is handed to invoke and comes back through onResponse to onComplete unchanged.
     */
    public int clientAuth(int what, HttpListener listener, JSUserDevice userDevice, String cuid) {
        return invoke(what, new ClientAuthRequest(userDevice, cuid), listener);
    }

    public class ClientAuthRequest extends HttpRequest {
        public JSUserDevice device;
        public String cuid;

        public ClientAuthRequest(JSUserDevice userDevice, String cuid) {
            super(McsClientAuthReq.this.getContext());
            this.device = userDevice;
            this.cuid = cuid;
        }

        @Override
        public int onRequest() throws UnsupportedEncodingException {
            // Unlike McsAuthInfoReq, all auth headers here come from one shared helper rather than
            // being set one by one.
            MCS.putHeaderAuth(mHttp, PTTSettings.getInstance(mContext), cuid);
            mHttp.putPath(PTTSettings.getInstance(mContext).selectHttpServer());
            mHttp.putPath("/acs/authuac");
            // The query follows the same order as the authinfo request, but it names the help id
            // hnid, sends no sid, and goes out as a GET with no body.
            mHttp.putPath("?os-type=" + device.getOsType());
            mHttp.putPath("&os-version=" + device.getOsVersion());
            mHttp.putPath("&device-id=" + device.getDeviceID());
            mHttp.putPath("&telecom-code=" + device.getTelecomCode());
            // Only telecom-str is URL-encoded, as UTF-8; this is the source of
            // UnsupportedEncodingException.
            mHttp.putPath("&telecom-str=" + URLEncoder.encode(device.getTelecomStr(), "UTF-8"));
            mHttp.putPath("&net-type=" + device.getNetType());
            mHttp.putPath("&nid=" + PTTSettings.getInstance(mContext).getLastNoticeId());
            mHttp.putPath("&hnid=" + PTTSettings.getInstance(mContext).getLastHelpId());
            mHttp.putPath("&device-model=" + BuildUtil.getModel().replace(" ", "_"));

            return mHttp.get();
        }

        @Override
        public void onResponse(int what, int status, HttpResponse httpResponse) {
            try {
                switch (httpResponse.getCode()) {
                    case HttpURLConnection.HTTP_OK:
                        // On 200 the body is parsed as JSAuthRes and written into mSettings. The
                        // cast requires mSettings to be a PTTSettings; if it isn't, the
                        // ClassCastException is caught and the listener gets ERESPONSE.
                        JSAuthRes authRes = JSUtil.json2Object(httpResponse.getContents(), JSAuthRes.class);
                        MCS.buildSettingsAuth((PTTSettings) mSettings, authRes);
                        break;
                    case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                        // A 406 is handled as in McsAuthInfoReq, but it is parsed as JSAuthRes:
                        // update fields are stored only when an app-update block is present.
                        JSAuthRes authInfoRes = JSUtil.json2Object(httpResponse.getContents(), JSAuthRes.class);
                        JSAppUpdate appUpdate = authInfoRes.getAppUpdate();
                        if(appUpdate != null){
                            PTTSettings.getInstance(mContext).setForceUpdate(appUpdate.getForceUpdate());
                            PTTSettings.getInstance(mContext).setAppLatestVersion(appUpdate.getAppVersion());
                            PTTSettings.getInstance(mContext).setAppDownloadUrl(appUpdate.getAppDownloadUrl());
                        }
                        break;
                }

                // The original HTTP status reaches the listener whenever the handling above
                // completes without throwing.
                onComplete(what, status, httpResponse);
            } catch (Exception e) {
                e.printStackTrace();
                onComplete(what, EReason.ERESPONSE, httpResponse);
            }
        }
    }
}
