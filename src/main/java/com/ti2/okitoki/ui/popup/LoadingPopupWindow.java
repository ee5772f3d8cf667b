package com.ti2.okitoki.ui.popup;

import android.content.Context;
import android.view.View;

import com.ti2.realtalk.R;

/**
 * Full-screen loading spinner drawn in a PopupWindow over the given parent view (usually the
 * activity's decor view). It is held by PopupManager.loadingPopup, Utils.loadingPopup and
 * JoinProfileActivity.loadingPopup, which create it, call show() and later dismiss().
 *
 * cancelable true lets the back key close it; false keeps it until dismiss(), and then the
 * spinner takes no key focus, so keys still reach the activity below.
 */
public class LoadingPopupWindow extends BasePopupWindow {
    public boolean cancelable;

    public LoadingPopupWindow(Context context, View parent, boolean cancelable) {
        super(context, parent);
        this.cancelable = cancelable;

        // Outside touches never dismiss: the layout fills the screen and consumes them.
        onCreate(context, R.layout.popup_loading, false, 0);
        mPopupWindow.setFocusable(cancelable);
    }
}
