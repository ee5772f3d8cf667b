/*
 * Base for the bottom-sheet tab sections. The constructor binds the shared search widgets from
 * BottomSheetArea, and setSection switches between search and idle icons and between the list and
 * an empty-message layout, picking the message by the current tab type. Subclasses call setSection
 * after loading data.
 */
package com.ti2.okitoki.ui.channel.view.bottom;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.main.bottomsheet.BottomSheetArea;
import com.ti2.okitoki.ui.main.bottomsheet.CustomBehavior;
import com.ti2.realtalk.R;

public abstract class CommonSection {
    public boolean isEnter = true;

    public MainActivity mainActivity;
    public Context context;

    public BottomSheetArea bottomSheetArea;
    public EditText et_input_c;
    public TextView tv_input_c_cancel;
    public ImageView iv_input_c_clear, iv_input_c_search;

    public CustomBehavior customBehavior;

    public View listView;

    /**
     * Keeps the application context for toasts and settings, and binds the search widgets before
     * any subclass constructor body runs, which setSection and getSearchStringLength rely on.
     */
    public CommonSection(BottomSheetArea bottomSheetArea, MainActivity mainActivity, CustomBehavior customBehavior) {
        this.mainActivity = mainActivity;
        this.context = mainActivity.getApplicationContext();

        this.bottomSheetArea = bottomSheetArea;
        this.customBehavior = customBehavior;

        initSearchView();
    }

    /**
     * Any tab type other than the three listed falls back to the generic empty-content string.
     */
    public final int getEmptyMessageRes() {
        switch (bottomSheetArea.getTAB_TYPE()) {
            case BottomSheetArea.TYPE_HISTORY:
                return R.string.history_empty_msg;

            case BottomSheetArea.TYPE_CHANNEL:
                return R.string.channel_list_empty_msg;

            case BottomSheetArea.TYPE_CONTACT:
                return R.string.group_empty_msg;
        }

        return R.string.empty_content;
    }

    public final int getEmptySearchMessageRes() {
        switch (bottomSheetArea.getTAB_TYPE()) {
            case BottomSheetArea.TYPE_HISTORY:
                return R.string.empty_search_content_history;

            case BottomSheetArea.TYPE_CHANNEL:
                return R.string.empty_search_content_channel;

            case BottomSheetArea.TYPE_CONTACT:
                return R.string.empty_search_content_organization;
        }

        return R.string.empty_content;
    }

    public EditText getSearchEt() {
        return et_input_c;
    }

    /**
     * Counts the raw, untrimmed text, so "  " gives 2 here even though ChannelSection's watcher
     * treats it as empty.
     */
    public int getSearchStringLength() {
        return et_input_c.getText().toString().length();
    }

    public void initSearchView() {
        et_input_c = bottomSheetArea.getEt_input_c();

        tv_input_c_cancel = bottomSheetArea.getTv_input_c_cancel();
        iv_input_c_clear = bottomSheetArea.getIv_input_c_clear();
        iv_input_c_search = bottomSheetArea.getIv_input_c_search();

        // Consumes the keyboard's search action by returning true, so its default handling is
        // skipped; every other action returns false and proceeds normally.
        et_input_c.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * For example, a count of 0 in search mode hides the list, shows the clear and cancel
     * controls, and shows the search-empty message. A count of 5 outside search shows the list and
     * the search icon and hides the empty layout.
     */
    public void setSection(View listView, int listCount, boolean isSearch) {
        if (isSearch) {
            iv_input_c_search.setVisibility(View.GONE);
            iv_input_c_clear.setVisibility(View.VISIBLE);
            tv_input_c_cancel.setVisibility(View.VISIBLE);
        } else {
            iv_input_c_search.setVisibility(View.VISIBLE);
            iv_input_c_clear.setVisibility(View.GONE);
            tv_input_c_cancel.setVisibility(View.GONE);
        }

        if (listCount > 0) {
            listView.setVisibility(View.VISIBLE);
            bottomSheetArea.setEmptyLayoutVisibility(View.GONE, getEmptySearchMessageRes());
        } else {
            listView.setVisibility(View.GONE);
            if (isSearch) {
                bottomSheetArea.setEmptyLayoutVisibility(View.VISIBLE, getEmptySearchMessageRes());
            } else {
                bottomSheetArea.setEmptyLayoutVisibility(View.VISIBLE, getEmptyMessageRes());
            }
        }
    }
}
