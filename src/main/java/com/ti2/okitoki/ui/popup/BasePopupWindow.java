/*
 * Base class for full-screen popups. A subclass sets its options, calls onCreate with a layout to
 * inflate it into a focusable, parent-sized PopupWindow, then calls show to center it over the
 * parent view. hideNavigation and fullScreen are read only inside onCreate, so their setters must
 * be called before it. dismiss closes the window and then calls the onClose hook, which subclasses
 * can override.
 */
package com.ti2.okitoki.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    /**
     * Defaults are navigation bar hidden and full-screen flags off.
     */
    public boolean hideNavigation = true;
    public boolean fullScreen = false;

    public Context mContext;
    public View mParent;
    public View mLayout;
    public PopupWindow mPopupWindow;

    public BasePopupWindow(Context context, View parent) {
        mContext = context;
        mParent = parent;
    }

    /**
     * Valid only after onCreate, because mLayout is null before that.
     */
    public View findViewById(int layout) {
        return mLayout.findViewById(layout);
    }

    /**
     * The shorter overloads default to not outside-touchable and the platform dialog animation.
     */
    public void onCreate(Context context, int layout) {
        onCreate(context, layout, false);
    }
    public void onCreate(Context context, int layout, boolean outsideTouchable) {
        onCreate(context, layout, outsideTouchable, android.R.style.Animation_Dialog);
    }

    public void onCreate(Context context, int layout, boolean outsideTouchable, int animationStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = inflater.inflate(layout, null);

        mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Outside-touch dismissal is paired with a transparent background drawable, which
        // PopupWindow needs on older platform versions for outside touches to close it.
        if (outsideTouchable) {
            mPopupWindow.setOutsideTouchable(outsideTouchable);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // An animationStyle of 0 keeps PopupWindow's default animation.
        if (animationStyle != 0)
            mPopupWindow.setAnimationStyle(animationStyle);

        View v = mPopupWindow.getContentView();

        if (hideNavigation)
            setHideNavigationOn(v);

        // Applied after the navigation flags, so when both options are on, setFullScreen's flag
        // set replaces the earlier one. That set also includes hiding navigation.
        if (fullScreen)
            setFullScreen(v);

        v.requestLayout();
    }

    /**
     * Only ADJUST_RESIZE and ADJUST_PAN are passed on. Any other mode is ignored.
     */
    public void setSoftInputMode(int value) {
        if (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE == value)
            mPopupWindow.setSoftInputMode(value);

        if (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN == value)
            mPopupWindow.setSoftInputMode(value);
    }

    public boolean isShowing() {
        if (mPopupWindow == null)
            return false;
        else
            return mPopupWindow.isShowing();
    }

    public void setHideNavigationOn(View v) {
        v.setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY :
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void setHideNavigationOption(boolean state) {
        hideNavigation = state;
    }

    public void setFullScreenOption(boolean state) {
        fullScreen = state;
    }

    /**
     * Does nothing before onCreate. With no parent it dismisses instead, which also calls onClose.
     * Exceptions from showing are printed and swallowed.
     */
    public void show() {
        try {
            if (mPopupWindow == null)
                return;

            if (mParent == null) {
                this.dismiss();
                return;
            }

            mPopupWindow.showAtLocation(mParent, Gravity.CENTER, 0, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onClose runs only through this method. A dismissal by outside touch goes straight to
     * PopupWindow and does not call it.
     */
    public void dismiss() {
        try {
            if (mPopupWindow == null)
                return;

            mPopupWindow.dismiss();
            onClose();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFullScreen(View v) {

        v.setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
    }

    public void onClose() {

    }
}
