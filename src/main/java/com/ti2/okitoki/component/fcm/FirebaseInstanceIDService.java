/*
 * Receives FCM registration-token refreshes, stores the new token together with the current app
 * version code in PTTSettings, and then hands the token to sendRegistrationToServer, which writes
 * it to the debug log.
 */
package com.ti2.okitoki.component.fcm;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.AppUtils;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    @SuppressLint("LongLogTag")
    public final void sendRegistrationToServer(String token) {
        Log.d("FirebaseInstanceIDService", "sendRegistrationToServer: " + token);
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.e("FirebaseInstanceIDService", "onTokenRefresh: " + token);

        // Both values are written through the PTTSettings singleton before the token is passed on,
        // so settings already hold it when sendRegistrationToServer runs.
        PTTSettings.getInstance(this).setGcmId(token);
        PTTSettings.getInstance(this).setGcmAppVersion(AppUtils.getAppVersionCode(this));

        sendRegistrationToServer(token);
    }
}
