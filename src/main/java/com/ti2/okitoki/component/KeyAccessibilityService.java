/*
 * Accessibility service that only logs connection, interruption and every accessibility event it
 * receives. Key events go to the superclass unchanged, so nothing here filters or acts on them.
 */
package com.ti2.okitoki.component;

import android.accessibilityservice.AccessibilityService;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.ti2.mvp.proto.common.Log;

public class KeyAccessibilityService extends AccessibilityService {
    public final static String TAG = KeyAccessibilityService.class.getSimpleName();

    @Override
    public void onServiceConnected() {
        Log.d(TAG, "onServiceConnected()");

        super.onServiceConnected();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Logs every event type alike, with package, text, content description, source node and
        // action.
        Log.d(TAG, "onAccessibilityEvent()"
                + " - package: " + event.getPackageName()
                + ", text: " + event.getText()
                + ", contentDescription: " + event.getContentDescription()
                + ", source: " + event.getSource()
                + ", action: " + event.getAction());
    }

    @Override
    public void onInterrupt() {
        Log.d(TAG, "onInterrupt()");
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // The default result lets the key event pass on without being consumed.
        return super.onKeyEvent(event);
    }
}
