/*
 * Static helpers for key-driven focus. They make views focusable by keys but not by touch, and
 * they give focus to, or take it from, the first visible view among a list of ids. They can also
 * install a key listener that sends focus from a child back to its parent. clearChildFocus,
 * setOnChildKeyListener and releaseFocusable leave a view unfocusable, so requestChildFocus or
 * initFocusable is needed before it can take focus again. setFocusedBackground swaps a view
 * between a highlight colour and transparency.
 */
package com.ti2.okitoki.common;

import android.view.KeyEvent;
import android.view.View;

import com.ti2.mvp.proto.common.Log;
import com.ti2.realtalk.R;

public class FocusUtil
{
    public static final String TAG = "FocusUtil";

    /**
     * Listener that only logs; initFocusable(View) installs it on each view it prepares.
     */
    public static final View.OnFocusChangeListener mDummyFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b)
        {
            Log.d(TAG, "onFocusChange() - view: " + view + ", b: " + b);
        }
    };

    public static void requestChildFocus(final View parent, final int[] viewIds)
    {
        Log.d(TAG, "requestChildFocus() - parent: " + parent);

        if (parent == null || viewIds == null) return;

        // Ids are tried in array order, and only the first view that exists and is visible gets
        // focus; the loop returns right after it.
        for (int i = 0; i < viewIds.length; i++) {
            final View view = parent.findViewById(viewIds[i]);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.setFocusable(true);
                view.requestFocus();
                return;
            }
        }
    }

    public static void clearChildFocus(final View parent, final int[] viewIds)
    {
        Log.d(TAG, "clearChildFocus() - parent: " + parent);

        if (parent == null || viewIds == null) return;

        // Same first-visible-match rule as requestChildFocus, so at most one view is cleared. That
        // view is also made unfocusable and stays out of focus search until made focusable again.
        for (int i = 0; i < viewIds.length; i++) {
            final View view = parent.findViewById(viewIds[i]);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.clearFocus();
                view.setFocusableInTouchMode(false);
                view.setFocusable(false);
                return;
            }
        }
    }

    public static void setOnChildKeyListener(final View parent, final View child)
    {
        Log.d(TAG, "setOnChildKeyListener() - parent: " + parent + ", child: " + child);
        if (child == null) return;

        // The child starts unfocusable; the listener below puts it back in this state each time it
        // hands focus to the parent.
        child.setFocusable(false);
        child.setFocusableInTouchMode(false);
        child.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                if (view == null) return false;
                // Only key-down events act, so the matching key-up does not run the hand-back a
                // second time.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

                // Up, down and left return focus to the parent and consume the event. Right and
                // all other keys return false and go on to normal handling.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        Log.d(TAG, "setOnChildKeyListener/onKey() - view: " + view.hashCode() +
                                ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
                        view.clearFocus();
                        view.setFocusable(false);
                        view.setFocusableInTouchMode(false);
                        parent.requestFocus();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Makes the view reachable by keys but not by touch. A null listener leaves any listener
     * already set in place, unlike the overload below, which always installs the logging one.
     */
    public static void initFocusable(final View view, final View.OnFocusChangeListener listener)
    {
        if (view == null) return;

        view.setFocusableInTouchMode(false);
        view.setFocusable(true);
        if (listener != null) {
            view.setOnFocusChangeListener(listener);
        }
    }

    public static void initFocusable(final View view)
    {
        if (view == null) return;

        view.setFocusableInTouchMode(false);
        view.setFocusable(true);
        view.setOnFocusChangeListener(mDummyFocusChangeListener);
    }

    /**
     * Reverses initFocusable: the view leaves focus search and its focus listener is removed.
     */
    public static void releaseFocusable(final View view)
    {
        if (view == null) return;

        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
        view.setOnFocusChangeListener(null);
    }

    public static void setFocusedBackground(final View view, final boolean selected)
    {
        Log.d(TAG, "setFocusedBackground() - view: " + view + ", focused: " + selected);
        if (view == null) return;

        // true applies the fixed highlight colour, false a transparent background.
        if (selected) {
            view.setBackgroundResource(R.color.color_604f44);
        }
        else {
            view.setBackgroundResource(R.color.transparent);
        }
    }
}
