package com.ti2.okitoki.ui.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

/**
 * App-wide loading spinner shown as a translucent activity, so it can be raised from any Context
 * (activities, UI areas, RuntimeService). show starts it; hide closes it by a local broadcast.
 * The "from" argument only names the caller in the log. Same pattern as the chat's
 * ContentsLoadingPopupActivity, without its progress, type texts and cancel button.
 */
public class LoadingPopupActivity extends BaseActivity {
    public static final String TAG = LoadingPopupActivity.class.getSimpleName();

    public static final String ACTION_LOADING_SHOW = "com.ti2.okitoki.action.LOADING_SHOW";
    public static final String ACTION_LOADING_HIDE = "com.ti2.okitoki.action.LOADING_HIDE";

    /**
     * show sets it and hide clears it. A popup that starts after hide already ran sees false and
     * closes at once, so a quick show/hide pair leaves nothing on screen.
     */
    public static volatile boolean showing = false;

    public BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processIntent(intent, "onReceive()");
        }
    };

    public static final void show(Context context, String from) {
        Log.d(TAG, "[" + from + "] show()");
        showing = true;

        Intent intent = new Intent(context, LoadingPopupActivity.class);
        intent.setAction(ACTION_LOADING_SHOW);
        // NEW_TASK lets a Service or another non-Activity context start it; SINGLE_TOP makes a
        // second show reach the running popup through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void hide(Context context, String from) {
        Log.d(TAG, "[" + from + "] hide()");
        showing = false;

        Intent intent = new Intent(ACTION_LOADING_HIDE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isShowing() {
        return showing;
    }

    public final void finishPopup() {
        finish();
        overridePendingTransition(0, 0);
    }

    // The spinner stays until hide; back is ignored.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFinishOnTouchOutside(false);

        setContentView(R.layout.popup_loading);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOADING_HIDE);
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(intentReceiver, filter);

        processIntent(getIntent(), "onCreate()");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent, "onNewIntent()");
    }

    @Override
    public void onResume() {
        super.onResume();
        // hide may have been sent while the popup was not yet registered.
        if (!showing) {
            finishPopup();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(intentReceiver);
    }

    public void processIntent(Intent intent, String from) {
        Log.d(TAG, "[" + from + "] processIntent() - " + (intent != null ? intent.getAction() : null) + ", showing: " + showing);
        if (intent != null && ACTION_LOADING_SHOW.equals(intent.getAction())) {
            if (!showing) {
                finishPopup();
            }
        } else {
            finishPopup();
        }
    }
}
