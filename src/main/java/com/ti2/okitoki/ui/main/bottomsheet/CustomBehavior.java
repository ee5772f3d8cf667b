/*
 * A bottom sheet behavior that can be frozen: while the locked flag is set, touch interception,
 * touch handling and nested pre-flings all return false instead of reaching BottomSheetBehavior,
 * so the sheet ignores drags and flings. The flag is set through setLocked or by
 * lockBottomSheetListener, which, attached to a child view, sets it when a press starts on that
 * view.
 */
package com.ti2.okitoki.ui.main.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class CustomBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * Read on every event by all three overrides, so a change takes effect from the next touch or
     * fling.
     */
    public boolean locked = false;

    public CustomBehavior() {
        super();
    }

    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!locked) {
            return super.onInterceptTouchEvent(parent, child, event);
        }

        return false;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        if (!locked) {
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!locked) {
            return super.onTouchEvent(parent, child, event);
        }

        return false;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public View.OnTouchListener lockBottomSheetListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When already locked the flag is just set true again, so the switch below runs only
            // while unlocked.
            if (locked) {
                CustomBehavior.this.setLocked(true);
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        CustomBehavior.this.setLocked(true);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        CustomBehavior.this.setLocked(false);
                        break;
                }
            }

            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    };
}
