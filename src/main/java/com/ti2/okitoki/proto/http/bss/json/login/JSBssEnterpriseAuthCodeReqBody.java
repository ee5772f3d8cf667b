package com.ti2.okitoki.proto.http.bss.json.login;

/**
 * JSON body of the enterprise auth-code request (JSBssEnterpriseAuthCodeReq, GET /bss/bssinfo),
 * passed through BSSManager.checkEnterpriseCode. No caller builds one with values yet, so the
 * class maps no key and the body is sent as "{}".
 */
public class JSBssEnterpriseAuthCodeReqBody {
    public static final String TAG = JSBssEnterpriseAuthCodeReqBody.class.getName();

    public JSBssEnterpriseAuthCodeReqBody() {
        super();
    }

    @Override
    public String toString() {
        return TAG + " []";
    }
}
