/*
 * LinearLayout that dims itself to half opacity while a finger is down on it, restoring full
 * opacity on release or cancel. This happens only while the layout is clickable. Every constructor
 * installs the touch listener.
 */
package com.ti2.okitoki.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ti2.mvp.proto.common.Log;

public class CustomLinearLayout extends LinearLayout {


    public CustomLinearLayout(Context context) {
        super(context);
        setupTouchFeedback();
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchFeedback();
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchFeedback();
    }

    @SuppressLint("NewApi")
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupTouchFeedback();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupTouchFeedback() {
        // This uses the view's single OnTouchListener slot, so a later setOnTouchListener call
        // replaces the feedback.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean consume = false;
                // A non-clickable layout gets no alpha change.
                if(!isClickable()) {
                    return consume;
                }

                Log.d("CustomLayout", "# mMyProFileLayout " + event.getAction());
                if( event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setAlpha(0.5f) ;
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setAlpha(1.0f) ;
                } else if( event.getAction() == MotionEvent.ACTION_UP) {
                    view.setAlpha(1.0f) ;
                }

                // Returning false lets the event continue to normal touch and click handling.
                return consume;
            }
        });
    }

}
