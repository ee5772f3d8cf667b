/*
 * Runs the client authentication call. clientAuth wraps the device description and the login body
 * in a ClientAuthRequest and passes it to the inherited invoke. onRequest builds the path from the
 * selected server, "/bss/authbss" and a query string of device data plus the last notice and help
 * ids kept in PTTSettings, then sends the body as JSON. onResponse looks at the HTTP code: on 200
 * it parses the reply and writes it into settings through BSS.buildSettingsAuth, and on 406 it
 * saves the app update details. Whether or not parsing succeeds, it then calls onComplete with the
 * original tag.
 */
package com.ti2.okitoki.proto.http.bss.json.login;

import android.content.Context;

import com.ti2.mvp.proto.common.BuildUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.JSUserDevice;
import com.ti2.okitoki.proto.http.bss.BSS;
import com.ti2.okitoki.proto.http.bss.json.common.JSAppUpdate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JSBssClientAuthReq extends HttpInvoker {

    public static final String TAG = JSBssClientAuthReq.class.getSimpleName();

    public JSBssClientAuthReq(Context context) {
        super(context, false);
    }

    public int clientAuth(int reqid, HttpListener listener, JSUserDevice device, JSBssClientAuthBody body) {
        return invoke(reqid, new ClientAuthRequest(device, body), listener);
    }

    public class ClientAuthRequest extends HttpRequest {
        public JSUserDevice device;
        public JSBssClientAuthBody body;

        public ClientAuthRequest(JSUserDevice device, JSBssClientAuthBody body) {
            super(JSBssClientAuthReq.this.getContext());
            this.device = device;
            this.body = body;
        }

        @Override
        public int onRequest() throws UnsupportedEncodingException {
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssClientAuthReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssClientAuthReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/authbss");
            // The first query parameter opens with "?" and every later one with "&", so this line
            // must stay first among the query pieces and any new parameter must go after it and
            // start with "&".
            mHttp.putPath("?os-type=" + device.getOsType());
            mHttp.putPath("&os-version=" + device.getOsVersion());
            mHttp.putPath("&device-id=" + device.getDeviceID());
            mHttp.putPath("&telecom-code=" + device.getTelecomCode());
            // Only telecom-str is URL-encoded, so a value such as "My Carrier" is sent as
            // "My+Carrier"; getTelecomStr must not return null, since URLEncoder.encode throws
            // NullPointerException on null.
            mHttp.putPath("&telecom-str=" + URLEncoder.encode(device.getTelecomStr(), "UTF-8"));
            mHttp.putPath("&net-type=" + device.getNetType());
            mHttp.putPath("&nid=" + PTTSettings.getInstance(JSBssClientAuthReq.this.mContext).getLastNoticeId()); //공지사항 수신Id
            mHttp.putPath("&sid=" + PTTSettings.getInstance(JSBssClientAuthReq.this.mContext).getLastHelpId()); //도움말 수신Id
            // Spaces in the model name become underscores instead of being encoded, e.g. "Model X
            // 5" is sent as "Model_X_5".
            mHttp.putPath("&device-model=" + BuildUtil.getModel().replace(" ","_"));// 단말기 모델명
            mHttp.putBody(JSUtil.json2String(body));

            return mHttp.get();
        }

        @Override
        public void onResponse(int reqid, int tag, HttpResponse response) {


            try {

                // Only the status code picks the branch; codes other than 200 and 406 skip
                // straight to onComplete without touching settings.
                int httpRes = response.getCode();


                switch (httpRes) {
                    case 200: {
                        Log.v(TAG, "data :: " + response.getContents());
                        JSBssClientAuthRes res = JSUtil.json2Object(response.getContents(), JSBssClientAuthRes.class);


                        // Casts the inherited mSettings to PTTSettings, whereas the other lines in
                        // this class fetch settings through PTTSettings.getInstance.
                        BSS.buildSettingsAuth((PTTSettings) JSBssClientAuthReq.this.mSettings, res );
                    }
                    break;
                    case 406: {
                        // 앱 업데이트 필요: 업데이트 정보 저장
                        JSBssClientAuthRes res = JSUtil.json2Object(response.getContents(), JSBssClientAuthRes.class);

                        // Checks both a null parse result and a null authInfo, so a 406 whose body
                        // is empty or lacks authInfo leaves the stored update values unchanged.
                        JSAppUpdate authInfo = (res != null && res.getAuthInfo() != null) ? res.getAuthInfo().getAppUpdate() : null;

                        if (null != authInfo) {
                            PTTSettings.getInstance(JSBssClientAuthReq.this.mContext).setForceUpdate(authInfo.getForceUpdate());
                            PTTSettings.getInstance(JSBssClientAuthReq.this.mContext).setAppLatestVersion(authInfo.getAppVersion());
                            PTTSettings.getInstance(JSBssClientAuthReq.this.mContext).setAppDownloadUrl(authInfo.getDownloadUrl());
                        }

                    }
                    break;
                }

                // Runs after the settings writes above, so a listener that reads PTTSettings when
                // notified sees the new values.
                JSBssClientAuthReq.this.onComplete(reqid, tag, response);
            } catch (Exception e) {
                e.printStackTrace();
                // Uses the same tag as the normal path, so on a parse failure the listener gets
                // the same kind of call as on success and has to judge the outcome from the
                // response itself.
                JSBssClientAuthReq.this.onComplete(reqid, tag, response);
            }
        }
    }

}
