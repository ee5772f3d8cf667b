/*
 * Adapts TextWatcher so subclasses implement only a one-argument onTextChanged, which receives the
 * current text on every change, while the before and after callbacks do nothing.
 */
package com.ti2.okitoki.ui.contact.util;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /**
         * Do Nothing
         */
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChanged(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        /**
         * Do Nothing
         */
    }

    public abstract void onTextChanged(CharSequence s);
}
