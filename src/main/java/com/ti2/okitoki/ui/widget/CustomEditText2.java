/*
 * EditText that clears its own focus when back is pressed while the soft keyboard has the key
 * first.
 */
package com.ti2.okitoki.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ti2.mvp.proto.common.Log;

public class CustomEditText2 extends EditText {
    public Context context;

    public CustomEditText2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public CustomEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("Join", "Key back clear focus");
            clearFocus();
        }
        // Passing the event on keeps the normal back handling, such as closing the keyboard.
        return super.onKeyPreIme(keyCode, event);
    }
}
