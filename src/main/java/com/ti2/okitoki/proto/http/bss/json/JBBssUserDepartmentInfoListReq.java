/*
 * Requests a user's department list as an HTTP GET on /bss/dept/user and passes the outcome to
 * onComplete. request builds an inner UserDepartmentInfoListRequest holding the company code and
 * user id, then gives it with the listener to invoke. onRequest joins the selected server, the
 * path and a two-parameter query. onResponse turns any exception from onComplete into a second
 * report with EReason.ERESPONSE.
 */
package com.ti2.okitoki.proto.http.bss.json;

import android.content.Context;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;

public class JBBssUserDepartmentInfoListReq extends HttpInvoker {
    public static final String TAG = JBBssUserDepartmentInfoListReq.class.getName();

    public Context mContext;

    public JBBssUserDepartmentInfoListReq(Context context) {
        super(context, false);
        mContext = context;
    }

    /**
     * companyCode becomes company_code and userId becomes id. The two must not be swapped.
     */
    public int request(int reqSn, HttpListener listener, String companyCode, String userId) {
        return invoke(reqSn, new UserDepartmentInfoListRequest(companyCode, userId), listener);
    }

    public class UserDepartmentInfoListRequest extends HttpRequest {
        public String companyCode;
        public String userId;

        public UserDepartmentInfoListRequest(String companyCode, String userId) {
            super(JBBssUserDepartmentInfoListReq.this.getContext());
            this.companyCode = companyCode;
            this.userId = userId;
        }

        @Override
        public int onRequest() {
            // The default config is applied before the URL is assembled, on every send.
            JBBssUserDepartmentInfoListReq.this.mSettings.initialize(ApiGlobals.getInstance().getDefaultConfig());

            mHttp.putPath(PTTSettings.getInstance(JBBssUserDepartmentInfoListReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/dept/user");
            // Unlike the keyword search, these values are appended without encoding. A null
            // becomes the text null, and a space or & in a value goes into the URL as is.
            mHttp.putPath("?company_code=" + companyCode);
            mHttp.putPath("&id=" + userId);
            return mHttp.get();
        }

        @Override
        public void onResponse(int reqSn, int nCode, HttpResponse response) {
            // A failed first onComplete call is followed by a second one with EReason.ERESPONSE.
            // That second call runs outside the try, so its own exception propagates to the
            // caller.
            try {
                JBBssUserDepartmentInfoListReq.this.onComplete(reqSn, nCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JBBssUserDepartmentInfoListReq.this.onComplete(reqSn, EReason.ERESPONSE, response);
            }
        }
    }
}
