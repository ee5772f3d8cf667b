/*
 * Fetches department info for a company code and department code as an HTTP GET on
 * /bss/dept/getInfo and passes the result to onComplete. request wraps both codes in an inner
 * DeptForMemberInfoRequest and passes it with the listener to invoke. onRequest builds the URL
 * from the selected server. onResponse substitutes EReason.ERESPONSE when onComplete throws.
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

public class JSBssDeptmentForMemberInfoReq extends HttpInvoker {
    public static final String TAG = JSBssDeptmentForMemberInfoReq.class.getName();
    public Context mContext;

    public JSBssDeptmentForMemberInfoReq(Context context) {
        super(context, false);
        mContext = context;
    }

    /**
     * companyCode becomes company_code and deptCode becomes dept_code.
     */
    public int request(int reqSn, HttpListener listener, String companyCode, String deptCode) {
        return invoke(reqSn, new DeptForMemberInfoRequest(companyCode, deptCode), listener);
    }

    public class DeptForMemberInfoRequest extends HttpRequest {
        public String companyCode;
        public String deptCode;

        public DeptForMemberInfoRequest(String companyCode, String deptCode) {
            super(JSBssDeptmentForMemberInfoReq.this.getContext());
            this.companyCode = companyCode;
            this.deptCode = deptCode;
        }

        @Override
        public int onRequest() {
            // The default config is applied on each send, before the URL parts are added.
            JSBssDeptmentForMemberInfoReq.this.mSettings.initialize(ApiGlobals.getInstance().getDefaultConfig());

            // Parts are appended in order: server, then path, then the ? parameter and the &
            // parameter.
            mHttp.putPath(PTTSettings.getInstance(JSBssDeptmentForMemberInfoReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/dept/getInfo");
            // Codes are not encoded, so company A1 and dept D2 give ?company_code=A1&dept_code=D2,
            // and a null code is sent as the text null.
            mHttp.putPath("?company_code=" + companyCode);
            mHttp.putPath("&dept_code=" + deptCode);
            return mHttp.get();
        }

        @Override
        public void onResponse(int reqSn, int nCode, HttpResponse response) {
            // The fallback onComplete call sits outside the try, so an exception from it leaves
            // this method.
            try {
                JSBssDeptmentForMemberInfoReq.this.onComplete(reqSn, nCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssDeptmentForMemberInfoReq.this.onComplete(reqSn, EReason.ERESPONSE, response);
            }
        }
    }
}
