/*
 * A LinearLayoutManager, vertical by default, whose smooth scrolls end with the target item
 * aligned to the start of the list rather than just brought into view. smoothScrollToPosition
 * builds a DefaultStartSmoothScroller, whose base is the inner StartSnapSmoothScroller, sets the
 * target and starts it.
 */
package com.ti2.okitoki.chatting.ui;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, VERTICAL, false);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {   // 부드러운 스크롤
        DefaultStartSmoothScroller smoothScroller = new DefaultStartSmoothScroller(this, recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public class StartSnapSmoothScroller extends LinearSmoothScroller {
        public StartSnapSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }
    }
}
