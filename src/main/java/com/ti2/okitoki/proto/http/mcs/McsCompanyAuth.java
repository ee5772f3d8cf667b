/*
 * Asks the server to authenticate a company code. companyAuth wraps the code in a
 * CompanyAuthRequest for the inherited invoke. onRequest stores the default config's server
 * connection in PTTSettings, sends the code as a header and issues a GET to /acs/company/auth.
 * onResponse reports the status through onComplete, or EReason.ERESPONSE if handling throws.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.DefaultConfig;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsCompanyAuthRes;

import java.net.HttpURLConnection;

public class McsCompanyAuth extends HttpInvoker {
    public static final String LOG_TAG = "McsCompanyAuth";

    public McsCompanyAuth(Context context) {
        super(context, false);
    }

    /**
     * The what code goes to invoke and is passed on to the listener through onComplete.
     */
    public int companyAuth(int what, HttpListener listener, String cpCode){
        return invoke(what, new CompanyAuthRequest(cpCode), listener);
    }

    public class CompanyAuthRequest extends HttpRequest {
        public String cpCode;

        public CompanyAuthRequest(String cpCode) {
            super(McsCompanyAuth.this.getContext());
            this.cpCode = cpCode;
        }

        @Override
        public int onRequest() {
            // The default config's server name and connection are written to settings before
            // selectHttpServer is called, so the server is selected after that write.
            DefaultConfig defaultConfig =  PTTEngineer.getInstance(McsCompanyAuth.this.getContext()).getDefaultConfig();
            PTTSettings.getInstance(mContext).setServerConnection(
                    defaultConfig.getServerName(),
                    defaultConfig.getServerConnection());
            // The company code travels in the tn-cp-code header rather than in the URL.
            mHttp.putHeader("tn-cp-code", cpCode);
            mHttp.putPath(PTTSettings.getInstance(mContext).selectHttpServer());
            mHttp.putPath("/acs/company/auth");
            return mHttp.get();
        }

        @Override
        public void onResponse(int what, int status, HttpResponse httpResponse) {
            // A 200 body that fails to parse lands in the catch, so the listener then sees
            // ERESPONSE rather than the HTTP status.
            try {
                switch (httpResponse.getCode()){
                    case HttpURLConnection.HTTP_OK:
                        JSMcsCompanyAuthRes mcsCompanyAuthRes
                                = JSUtil.json2Object(httpResponse.getContents(), JSMcsCompanyAuthRes.class);
                        break;
                }

                onComplete(what, status, httpResponse);
            }catch (Exception e){
                e.printStackTrace();
                onComplete(what, EReason.ERESPONSE, httpResponse);
            }
        }
    }
}
