/*
 * A smooth scroller bound to a LinearLayoutManagerWithSmoothScroller; owner.super(context)
 * supplies the enclosing instance that its inner base class needs, and the scroll ends with the
 * target snapped to the start.
 */
package com.ti2.okitoki.chatting.ui;

import android.content.Context;

public class DefaultStartSmoothScroller extends LinearLayoutManagerWithSmoothScroller.StartSnapSmoothScroller {
    public final LinearLayoutManagerWithSmoothScroller owner;

    public DefaultStartSmoothScroller(LinearLayoutManagerWithSmoothScroller owner, Context context) {
        owner.super(context);
        this.owner = owner;
    }
}
