/*
 * EditText that caps its text at maxLength when the owner forwards text changes to doTextChanged.
 * Over-long input is replaced with the last text that fit, and a warning toast is shown. Pressing
 * back while the keyboard is up also clears focus.
 */
package com.ti2.okitoki.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.Utils;

public class CustomEditText extends EditText {
    /**
     * Holds the last text within the limit. It is null until doTextChanged first records or saves
     * one.
     */
    public String mLastValidText = null;
    /**
     * Defaults to 100. With 0, doTextChanged returns before any reverting takes place.
     */
    public int maxLength = 100;
    public Context context;

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // Restores the last valid text when the input grows past maxLength
    public void doTextChanged(CharSequence s, int start, int before, int count, String warnStr) {
        // When over-long input arrives with nothing saved yet, the first maxLength characters of
        // the current text become the fallback. For example, with a limit of 5 and text "abcdefg",
        // "abcde" is saved.
        if (mLastValidText == null && s.length() > maxLength) {
            if (warnStr != null && maxLength == 0) {
                Utils.showToast(context, warnStr);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(getText().subSequence(0, maxLength));
            mLastValidText = sb.toString();
        }

        if (maxLength == 0) {
            return;
        }

        if (s.length() > maxLength) {
            if (mLastValidText != null) {
                setText(mLastValidText);
                // Places the cursor after the restored text, so typing continues at its end.
                setSelection(mLastValidText.length());
            }

            if (warnStr != null && mLastValidText != null) {
                Utils.showToast(context, warnStr);
            }

        } else {
            // Input within the limit becomes the new fallback. With a limit of 5, "abc" is stored
            // and a later "abcdef" is reverted to "abc".
            mLastValidText = s.toString();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("Join", "Key back clear focus");
            // The event still goes to super, so the normal back handling, such as closing the
            // keyboard, continues.
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setLength(int length) {
        // Applies only to later doTextChanged calls. Existing text is not trimmed and
        // mLastValidText is kept.
        maxLength = length;
    }
}
