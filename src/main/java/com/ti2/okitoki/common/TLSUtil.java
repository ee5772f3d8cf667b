/*
 * Builds a TLSv1.2 SSLContext; init delegates to initTest, which leaves key and trust managers
 * null so the JSSE defaults apply.
 */
package com.ti2.okitoki.common;

import android.content.Context;

import com.ti2.mvp.proto.common.Log;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public class TLSUtil {
    public static final String TAG = "TLSUtil";

    public static SSLContext init(Context context) {
        return TLSUtil.initTest(context);
    }

    public static SSLContext initWithCA(Context context) {
        Log.d(TAG, "init()");
        return null;
    }

    /**
     * Returns null when the TLSv1.2 protocol is unavailable or initialization throws, so callers
     * must handle a null context.
     */
    public static SSLContext initTest(Context context) {
        Log.d(TAG, "init()");
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }
}
