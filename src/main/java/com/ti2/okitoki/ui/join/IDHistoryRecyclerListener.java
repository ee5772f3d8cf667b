/*
 * Callback for taps on a saved-ID row's text or clear icon.
 */
package com.ti2.okitoki.ui.join;

import android.view.View;

public interface IDHistoryRecyclerListener {
    public void onClick(Object id, int idPosition, View v);
}
