/*
 * Asks the server which company a user belongs to. companyFind wraps the requesting user in a
 * CompanyFindRequest for the inherited invoke. onRequest first stores the default config's server
 * connection in PTTSettings, then sends the user as a header in a GET to /acs/company/find.
 * onResponse passes the status to onComplete, or EReason.ERESPONSE if that throws.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.content.Context;

import com.ti2.mvp.proto.DefaultConfig;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTSettings;

import java.net.HttpURLConnection;

public class McsCompanyFind extends HttpInvoker {
    public static final String LOG_TAG = "McsCompanyFind";

    public McsCompanyFind(Context context) {
        super(context, false);
    }

    /**
     * requestUser is sent verbatim as the tn-req-user header; this class does no formatting.
     */
    public int companyFind(int what, HttpListener listener, String requestUser){
        return invoke(what, new CompanyFindRequest(requestUser), listener);
    }

    public class CompanyFindRequest extends HttpRequest {
        public String requestUser;

        public CompanyFindRequest(String requestUser) {
            super(McsCompanyFind.this.getContext());
            this.requestUser = requestUser;
        }

        @Override
        public int onRequest() {
            // As in McsCompanyAuth, the server connection is reset from the default config before
            // a server is selected.
            DefaultConfig defaultConfig =  PTTEngineer.getInstance(McsCompanyFind.this.getContext()).getDefaultConfig();
            PTTSettings.getInstance(mContext).setServerConnection(
                    defaultConfig.getServerName(),
                    defaultConfig.getServerConnection());
            // The user is identified only by this header; the path carries no query.
            mHttp.putHeader("tn-req-user", requestUser);
            mHttp.putPath(PTTSettings.getInstance(mContext).selectHttpServer());
            mHttp.putPath("/acs/company/find");
            return mHttp.get();
        }

        @Override
        public void onResponse(int what, int status, HttpResponse httpResponse) {
            try {
                switch (httpResponse.getCode()){
                    case HttpURLConnection.HTTP_OK:
                        break;
                }

                // Every status code, including errors, is forwarded to the listener as received.
                onComplete(what, status, httpResponse);
            }catch (Exception e){
                e.printStackTrace();
                onComplete(what, EReason.ERESPONSE, httpResponse);
            }
        }
    }
}
