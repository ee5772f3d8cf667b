/*
 * Turns vendor key-event broadcasts into PTT key events: when the action extra matches a
 * motion-event down (0), a pressed PTT key tagged "f" is sent, and when it matches up (1), a
 * released one. The key code is only logged, so any key reported with these actions drives PTT.
 */
package com.ti2.okitoki.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.ti2.okitoki.Log;
import com.ti2.okitoki.PTTIntent;

public class HyteraPNC550KeyEventBroadcastReceiver extends BroadcastReceiver {
    public final static String TAG = HyteraPNC550KeyEventBroadcastReceiver.class.getSimpleName();

    public final static String HYTERA_KEYEVENT_ACTION = "com.meigsmart.meigkeyaccessibility.onkeyevent";

    /**
     * The PTT key is sent through this context held from construction, not through the context
     * passed to onReceive.
     */
    public Context context;

    public HyteraPNC550KeyEventBroadcastReceiver(Context context){
        this.context = context;
    }

    @Override
    public void onReceive( Context context, Intent _intent ) {
        String action = _intent.getAction();
        if(HYTERA_KEYEVENT_ACTION.equals(action))
        {
            int actionKey = _intent.getIntExtra("action",-1);//0:按下，1：抬起
            // Missing extras default to -1, which matches neither down nor up.
            int keyCode = _intent.getIntExtra("keycode",-1);

            Log.d(TAG, "onReceive() - Hytera PNC550 : actionKey : " + actionKey + " / keyCode : " + keyCode);

            // Any other action value, including the -1 default, is logged and then ignored, with
            // no PTT event sent.
            if(actionKey == MotionEvent.ACTION_DOWN)
                PTTIntent.sendPTTKeyToReceiver(this.context, true, "f");
            else if(actionKey == MotionEvent.ACTION_UP)
                PTTIntent.sendPTTKeyToReceiver(this.context, false, "f");
        }
    }
}
