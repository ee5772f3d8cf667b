/*
 * Contract for a page indicator that follows a ViewPager's page changes, can select a page and
 * redraws when the page count changes.
 */
package com.ti2.okitoki.chatting.ui;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    void notifyDataSetChanged();

}
