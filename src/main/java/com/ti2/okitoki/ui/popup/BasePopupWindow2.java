/*
 * Popup base class whose size can either fill the parent or wrap the content on each axis, and
 * which always applies full-screen, hide-navigation system UI flags to its layout. Subclasses call
 * one of the onCreate overloads, then call show to center the popup over the parent or
 * showAsDropDown to anchor it below. dismiss closes it and calls the onClose hook. If onCreate got
 * a null context, the popup stays null: show, showAsDropDown and dismiss do nothing, and isShowing
 * returns false. The static SetFullScreen applies the same flags to an activity's whole window.
 */
package com.ti2.okitoki.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

public abstract class BasePopupWindow2 {
    public final static String LOG_TAG = BasePopupWindow.class.getSimpleName();

    public Context   context;
    public PopupWindow popupWindow = null;
    public View parent   = null;
    public View layout   = null;

    public BasePopupWindow2(Context context, View parent) {
        this.context = context;
        this.parent = parent;
    }

    /**
     * Defaults are not outside-touchable, the dialog animation, and MATCH_PARENT on both axes.
     */
    public void onCreate(Context context, int layout) {
        onCreate(context, layout, false, true, true);
    }

    public void onCreate(Context context, int layout, boolean outsideTouchable) {
        onCreate(context, layout, outsideTouchable, android.R.style.Animation_Dialog, true, true);
    }

    public void onCreate(Context context, int layout, boolean outsideTouchable, boolean widthMatch, boolean heightMatch) {
        onCreate(context, layout, outsideTouchable, android.R.style.Animation_Dialog, widthMatch, heightMatch);
    }

    public void onCreate(Context context, int layout, boolean outsideTouchable, int animationStyle, boolean widthMatch, boolean heightMatch) {
        // A null context leaves layout and popupWindow null, so later calls skip their work.
        if (context == null) {
            return;
        }

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.layout = inflate.inflate(layout, null);

        // Each flag picks MATCH_PARENT when true and WRAP_CONTENT when false. For example,
        // widthMatch=true and heightMatch=false give a full-width popup that is only as tall as
        // its content.
        if ((widthMatch == true)&&(heightMatch == true)) {
            this.popupWindow = new PopupWindow(this.layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        } else if ((widthMatch == true)&&(heightMatch == false)) {
            this.popupWindow = new PopupWindow(this.layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else if ((widthMatch == false)&&(heightMatch == true)) {
            this.popupWindow = new PopupWindow(this.layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        } else {
            this.popupWindow = new PopupWindow(this.layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        // The constructor's focusable=true is kept only in the outside-touchable case. Otherwise
        // the popup is made non-focusable, so it still takes touches but not input focus, and
        // outside touches do not close it.
        if (outsideTouchable) {
            this.popupWindow.setOutsideTouchable(outsideTouchable);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            this.popupWindow.setTouchable(true);
            this.popupWindow.setFocusable(false);
            this.popupWindow.setOutsideTouchable(false);
        }

        if (animationStyle != 0)
            this.popupWindow.setAnimationStyle(animationStyle);

        // Runs last because it needs the layout inflated above.
        setFullScreen();
    }

    public boolean isShowing() {
        if (this.popupWindow == null)
            return false;
        else
            return this.popupWindow.isShowing();
    }

    public void show() {
        try {
            if (this.popupWindow == null) {
                return;
            }

            if (this.parent == null) {
                dismiss();

                return;
            }

            this.popupWindow.showAtLocation(this.parent, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Anchors the popup to the parent view, with x and y as offsets from the parent's lower-left
     * corner.
     */
    public void showAsDropDown(int x, int y) {
        try {
            if (this.popupWindow == null) {
                return;
            }

            if (this.parent == null) {
                dismiss();

                return;
            }

            this.popupWindow.showAsDropDown(this.parent, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from dismissing or from onClose are printed and swallowed.
     */
    public void dismiss() {
        try {
            if (this.popupWindow == null)
                return;

            this.popupWindow.dismiss();

            this.onClose();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClose() {
    }

    /**
     * Only Activity contexts are changed, and any other context is ignored. IMMERSIVE_STICKY is
     * added only from KitKat on.
     */
    public static void SetFullScreen(Context context) {
        if (context instanceof Activity) {
            Window window = ((Activity)context).getWindow();
            View decorView = window.getDecorView();
            int uiOption = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ;
            }

            if (decorView != null) {
                decorView.setSystemUiVisibility(uiOption);
            }
        }
    }

    /**
     * Applies the same flag set as SetFullScreen, but to the popup's layout. Calling it before
     * onCreate hits a null layout.
     */
    public void setFullScreen() {
        int uiOption = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        this.layout.setSystemUiVisibility(uiOption);
    }
}
