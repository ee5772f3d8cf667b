package com.ti2.okitoki.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.proto.ProtoDefine;

import java.io.IOException;
import java.util.List;

public class OEMCallManager {

    public static final String TAG = "OEMCallManager";

    /**
     * Starts an outgoing call to phone_no; f is only logged. Any exception is printed and
     * swallowed, so callers get no failure signal.
     */
    public static void makeCall(Context context, String phone_no, String f) {
        try {
            Log.d(TAG, "call() - f: " +  f + ", phone_no: " + phone_no);
            Uri uri = Uri.parse("tel:" + phone_no);
            Intent call = new Intent(Intent.ACTION_CALL, uri);
            call.addFlags(ProtoDefine.ACTIVITY_CLEARSTART);
            // Resolution uses a fresh ACTION_CALL intent with no flags. The intent that is
            // actually started keeps its own flags.
            List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_CALL, uri), 0);
            if (resolves != null) {
                for (ResolveInfo res : resolves) {
                    if (res.activityInfo == null || res.activityInfo.packageName == null) {
                        return;
                    } else {
                        Log.d(TAG, "ResolveInfo: " + res);
                        // The first match of the telecom service or the phone app pins the intent
                        // to that package. If neither appears, the intent stays implicit and the
                        // system chooses the handler.
                        if (res.activityInfo.packageName.equals("com.android.server.telecom")) {
                            call.setPackage("com.android.server.telecom");
                            break;
                        } else if (res.activityInfo.packageName.equals("com.android.phone")) {
                            call.setPackage("com.android.phone");
                            break;
                        }
                    }
                }
            }
            context.startActivity(call);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static int getCallStatus(Context context) {
        TelephonyManager telephony_manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony_manager.getCallState();
    }

    public static String getCallStateString(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                return "CALL_STATE_OFFHOOK";
            case TelephonyManager.CALL_STATE_IDLE:
                return "CALL_STATE_IDLE";
            case TelephonyManager.CALL_STATE_RINGING:
                return "CALL_STATE_RINGING";
            default:
                return "Unknown state --- " + state;
        }
    }

    /**
     * Ringing and off-hook both count as in a call; idle is the only state that does not.
     */
    public static boolean isInCall(Context context) {
        TelephonyManager telephony_manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony_manager.getCallState() == TelephonyManager.CALL_STATE_RINGING || telephony_manager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    public static void answerCall(Context context) {
        Log.d(TAG, "answerCall");
        // This branch injects the headset-hook key through the shell. exec runs on its own thread,
        // so the caller is not blocked.
        if (Utils.isLOS()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return;
        }
        // A down event is sent before an up event to form one complete headset-hook press. Each is
        // an ordered broadcast that only reaches receivers holding CALL_PRIVILEGED.
        Intent headSetUnPluggedintent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        headSetUnPluggedintent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        context.sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
        Intent headSetUnPluggedintent2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        headSetUnPluggedintent2.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        context.sendOrderedBroadcast(headSetUnPluggedintent2, "android.permission.CALL_PRIVILEGED");
    }
}
