/*
 * RelativeLayout that dims to half opacity while a finger is down, but only while it is clickable.
 * It also reflects its enabled state in its alpha: 1 when enabled, 0.5 when disabled. Every
 * constructor installs the touch listener.
 */
package com.ti2.okitoki.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ti2.mvp.proto.common.Log;

public class CustomRelativeLayout extends RelativeLayout {


    public CustomRelativeLayout(Context context) {
        super(context);
        setupTouchFeedback();
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchFeedback();
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchFeedback();
    }

    @SuppressLint("NewApi")
    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupTouchFeedback();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupTouchFeedback() {
        // This takes the view's single OnTouchListener slot, so a later setOnTouchListener call
        // removes the feedback. Returning false lets clicks still happen.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean consume = false;
                // A non-clickable layout gets no alpha change from touches.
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

                return consume;
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled) {
            this.setAlpha(1);
        } else {
            this.setAlpha(0.5f);
        }
    }
}
