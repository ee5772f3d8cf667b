/*
 * Holds the GIS location store and search-history paths and a helper that puts six headers on an
 * HttpUtil request: local id, auth key, a fixed REALTALK app type, the app market from ApiGlobals,
 * app version and region code.
 */
package com.ti2.okitoki.proto.http.aos;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.model.http.HttpUtil;

public class AOS {

    public static final String AOS_LOCATION_STORE = "/gis/location/store";
    public static final String AOS_LOCATION_SEARCH_HISTORY = "/gis/location/search_history";

    public static final String TAG = "AOS";

    public static void putHeader(HttpUtil http, ApiSettings settings) {
        http.putHeader("tn-iuid", "" + settings.getLocalId());
        http.putHeader("tn-auth-key", settings.getAuthKey());
        http.putHeader("tn-app-type","REALTALK");
        http.putHeader("tn-app-market", ""+ApiGlobals.getInstance().getAppMarket());
        http.putHeader("tn-version", settings.getAppVersion());
        http.putHeader("tn-region-code", settings.getRegionCode());
    }
}
