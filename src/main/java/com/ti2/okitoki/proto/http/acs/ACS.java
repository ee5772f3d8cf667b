/*
 * Holds the ACS path constants and a helper that puts three headers on an HttpUtil request: the
 * local id, the auth key and a JSON content type. IBaseReq is the contract that request DTOs
 * implement to supply a JSON body or a URL path.
 */
package com.ti2.okitoki.proto.http.acs;

import com.ti2.mvp.proto.model.http.HttpUtil;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.ProtoDefine;

public class ACS extends ProtoDefine {
    public static final String APP_DEFAULT_ATTR = "/acs/company/app_default_attr";
    
    public static final String AUTH_INFO = "/acs/authinfo";

    public static final String TAG = "ACS";

    public static void putHeader(HttpUtil http, PTTSettings settings) {
        http.putHeader("tn-iuid", "" + settings.getLocalId());
        http.putHeader("tn-auth-key", settings.getAuthKey());
        http.putHeader("content-type", "application/json");
    }

    /**
     * acs api request 객체의 body / url 변환 인터페이스
     */
    public interface IBaseReq {

        public abstract String json2String();

        public abstract String json2URL();
    }
}
