/*
 * Obtains a Firebase messaging token and stores it, with the app version code, in PTTSettings.
 * checkGcmPlayService is the path through the class. It runs Utils.checkCondition first, then
 * checks Google Play services, and calls registerToken only when that check succeeds.
 * registerToken asks for the token synchronously and falls back to a background AsyncTask when
 * that yields nothing. When Play services are unavailable, the stored id is cleared instead.
 */
package com.ti2.okitoki.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTSettings;

/**
 * A process-wide singleton that holds the application context of the Activity passed on first
 * creation; the Activity itself is not kept.
 */
public class GCMManager {
    public static final String TAG = "GCMManager";

    public Context context;
    public Activity activity;
    /**
     * Settings store that receives the token and version code; obtained once in the constructor.
     */
    public PTTSettings settings = null;

    public GCMManager(Activity act) {
        context = act.getApplicationContext();

        settings = PTTSettings.getInstance(act);
    }

    /**
     * volatile so that a thread reading a non-null instance also sees its fields fully set by the
     * constructor.
     */
    public static volatile GCMManager instance = null;

    /**
     * Double-checked locking on a volatile field. Only the application context of the first
     * caller's Activity is kept; act is ignored after that.
     */
    public static GCMManager getInstance(Activity act) {
        // Copying the field into a local keeps the common path, where the instance already exists,
        // to a single volatile read.
        GCMManager local = instance;
        if (local == null) {
            synchronized (GCMManager.class) {
                local = instance;
                if (local == null) {
                    instance = local = new GCMManager(act);
                }
            }
        }
        return local;
    }

    public final void registerToken() {
        // Starts empty so that a thrown exception leaves a value TextUtils.isEmpty treats as
        // missing, which sends control to the background path.
        String token = "";
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            Log.e(TAG, "GCM FirebaseInstanceId.getInstance().getToken() Exception :" + e.toString());
        }

        if (TextUtils.isEmpty(token)) {
            // No token yet: the stored id is left as it was until the background task runs.
            registerInBackground2();
        } else {
            // Log and toast
            Log.w(TAG, "GCM RegId = " + token);
            Utils.showDebugToast(context, "GCM RegId = " + token);

            // The version code is stored next to the id, recording which app build fetched this
            // token.
            settings.setGcmId(token);
            settings.setGcmAppVersion(AppUtils.getAppVersionCode(context));
        }
    }

    public final void registerInBackground2() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // Runs on a worker thread. An exception here skips both settings writes, and
                    // its message is reported instead.
                    String token = FirebaseInstanceId.getInstance().getToken();
                    settings.setGcmId(token);
                    settings.setGcmAppVersion(AppUtils.getAppVersionCode(context));
                    msg = "Device registered, registration ID=" + token;
                    Log.d(TAG, "registerInBackground() : msg:" + msg);
                } catch (Exception ex) {
                    msg = "Error : " + ex.getMessage();
                    ex.printStackTrace();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // onPostExecute runs on the main thread, which is why the toast is shown here
                // rather than in doInBackground.
                Log.d(TAG, msg);
                Utils.showDebugToast(context, msg);
            }
        }.execute();
    }

    public int checkGcmPlayService() {
        Log.d(TAG, "checkGcmPlayService()");

        // A non-zero result from the condition check is returned as is, and the Play services
        // check does not run.
        int resultCode = Utils.checkCondition(context);
        if(resultCode != 0)
        {
            Log.e(TAG, "checkGcmPlayService() Condition Error, ErrorCode : " + resultCode);
            return resultCode;
        }

        resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // The error is logged and toasted only when the user cannot recover from it, but the
        // stored id is cleared either way.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                Log.e(TAG, "This device is not supported.");
                Utils.showDebugToast(context, "This device is not supported.");
            }

            settings.setGcmId("");
        } else {
            Utils.showDebugToast(context, "checkGcmService() : SUCCESS");
            Log.d(TAG, "checkGcmService() : SUCCESS");

            registerToken();
        }

        // Returns 0 both on success and when Play services are unavailable; only a failed
        // condition check gives a non-zero code.
        return 0;
    }

    /**
     * Only checks: unlike checkGcmPlayService, it neither touches settings nor registers a token.
     */
    public boolean isGooglePlayServicesAvailable() {
        boolean enabled = false;

        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            Log.d(TAG, "isGooglePlayServicesAvailable? true");
            enabled = true;
        } else {
            Log.d(TAG, "isGooglePlayServicesAvailable? false");
        }

        return enabled;
    }
}
