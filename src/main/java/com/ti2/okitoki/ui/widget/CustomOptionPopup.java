/*
 * Wraps a PopupWindow that lists menu entries and is shown at the top-right of the window. One
 * constructor takes plain strings and uses OptionAdapter; the other takes PopupMenuObject entries,
 * which can be disabled, and uses OptionAdapterNew. Each enabled row reports its position and
 * title to the OnItemClickListener on a click, or on an Enter or DPAD-center press, and then
 * dismisses the popup. onShow calls preShow to configure the window, then places it below the
 * status bar by yOffset pixels. A background must be set before onShow to be used, while the item
 * listener is read at click time.
 */
package com.ti2.okitoki.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.data.PopupMenuObject;
import com.ti2.realtalk.R;

import java.util.ArrayList;

public class CustomOptionPopup {
    public static final String TAG = CustomOptionPopup.class.getSimpleName();

    public final PopupWindow popupWindow;
    public Context context;
    public View contentView;
    /**
     * When left null, preShow installs an empty BitmapDrawable instead.
     */
    public Drawable backgroundDrawable = null;
    public final View anchorView;
    /**
     * Added to the status bar height to give the popup's top position.
     */
    public int yOffset;
    public final LayoutInflater inflater;
    /**
     * May stay null, and rows then only dismiss the popup.
     */
    public OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onPopupItemClick(int position, String menuTitle);
    }

    public CustomOptionPopup(Context context, View anchor, int yOffset, ArrayList<PopupMenuObject> _choices) {
        this.context = context;
        anchorView = anchor;
        popupWindow = new PopupWindow(this.context);
        this.yOffset = yOffset;
        // Outside touches arrive as ACTION_OUTSIDE because preShow makes the window
        // outside-touchable. They close the popup and are consumed, while touches inside pass
        // through.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so onShow supplies WRAP_CONTENT layout parameters before
        // measuring.
        contentView = (ViewGroup) inflater.inflate(R.layout.custom_option_popup_layout, null);
        ListView list = (ListView) contentView.findViewById(R.id.lv_list);
        // Lets each row take key focus itself, so the row key listeners below receive DPAD and
        // Enter.
        list.setItemsCanFocus(true);
        OptionAdapterNew adapter = new OptionAdapterNew(context, _choices);
        list.setAdapter(adapter);

        popupWindow.setContentView(contentView);
    }

    /**
     * Note the argument order: the item list comes before yOffset, the reverse of the other
     * constructor.
     */
    public CustomOptionPopup(Context context, View anchor, ArrayList<String> item, int yOffset) {
        this.context = context;
        this.anchorView = anchor;
        this.popupWindow = new PopupWindow(this.context);
        this.yOffset = yOffset;

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) inflater.inflate(R.layout.custom_option_popup_layout, null);
        ListView list = (ListView) contentView.findViewById(R.id.lv_list);
        list.setItemsCanFocus(true);
        OptionAdapter adapter = new OptionAdapter(context, item);
        list.setAdapter(adapter);

        popupWindow.setContentView(contentView);
    }

    public class OptionAdapter extends ArrayAdapter<String>{
        public ArrayList<String> items;
        public LayoutInflater inflater;

        public OptionAdapter(Context context, ArrayList<String> items) {
            super(context, R.layout.custom_option_popup_item, items);
            this.items = items;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and each call replaces the listeners. Each row's closures
            // therefore hold the position and item it currently shows.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.custom_option_popup_item, null);
            }

            final LinearLayout rootLayout = (LinearLayout)convertView.findViewById(R.id.ll_root);
            TextView name = (TextView)convertView.findViewById(R.id.tv_name);
            final String item = items.get(position);
            name.setText(item);
            // Focusable for keys but not in touch mode, so a tap clicks at once instead of first
            // moving focus.
            convertView.setFocusableInTouchMode(false);
            convertView.setFocusable(true);

            convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d(TAG, "xyz OptionAdapter onFocusChange() hasFocus : " + hasFocus);
                    if (hasFocus) {
                        rootLayout.setBackgroundResource(R.drawable.shape_focused);
                    } else {
                        rootLayout.setBackgroundResource(R.drawable.custom_option_selector);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "xyz OptionAdapter onClick() - menuTitle:" + item + ", mOnItemClickListener: "
                            + mItemClickListener);
                    if (mItemClickListener != null) {
                        mItemClickListener.onPopupItemClick(position, item);
                    }
                    popupWindow.dismiss();
                }
            });

            // Only the key-down of Enter or DPAD-center selects, and that press is consumed. Other
            // keys and key-up return false for default handling.
            convertView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d(TAG, "xyz OptionAdapter onKey() - view: " + v.hashCode()
                            +  ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                if (mItemClickListener != null) {
                                    mItemClickListener.onPopupItemClick(position, item);
                                }
                                popupWindow.dismiss();
                                return true;

                        }
                    }
                    return false;
                }
            });

                    return convertView;
                }
    }
        public class OptionAdapterNew extends ArrayAdapter<PopupMenuObject>{
            public ArrayList<PopupMenuObject>  menuItems;
            public LayoutInflater inflater;


            public OptionAdapterNew(Context context, ArrayList<PopupMenuObject>  items) {
                    super(context, R.layout.custom_option_popup_item, items);
                    this.menuItems = items;
                    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }

                @NonNull
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.custom_option_popup_item, null);
                }

            final LinearLayout rootLayout = (LinearLayout)convertView.findViewById(R.id.ll_root);
            TextView name = (TextView)convertView.findViewById(R.id.tv_name);
            // The menu title is both the displayed text and the string reported to the listener.
            final String menuTitle = menuItems.get(position).getMenuTitle();
            name.setText(menuTitle);
            // Disabled items show greyed text and are not clickable. Before the early return, key
            // focus and any key listener left from a recycled row are cleared.
            name.setEnabled(menuItems.get(position).isEnable());
            convertView.setClickable(menuItems.get(position).isEnable());
            if(!menuItems.get(position).isEnable()){
                convertView.setFocusable(false);
                convertView.setOnKeyListener(null);
                return convertView;
            }
            // Enabled rows regain the focusability and key listener that a recycled disabled row
            // may have lost.
            convertView.setFocusableInTouchMode(false);
            convertView.setFocusable(true);


            convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d(TAG, "xyz OptionAdapter onFocusChange() hasFocus : " + hasFocus);
                    if (hasFocus) {
                        rootLayout.setBackgroundResource(R.drawable.shape_focused);
                    } else {
                        rootLayout.setBackgroundResource(R.drawable.custom_option_selector);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "xyz OptionAdapter onClick() - menuTitle:" + menuTitle + ", mOnItemClickListener: "
                            + mItemClickListener);
                    if (mItemClickListener != null) {
                        mItemClickListener.onPopupItemClick(position, menuTitle);
                    }
                    popupWindow.dismiss();
                }
            });

            convertView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d(TAG, "xyz OptionAdapter onKey() - view: " + v.hashCode()
                            +  ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                if (mItemClickListener != null) {
                                    mItemClickListener.onPopupItemClick(position, menuTitle);
                                }
                                popupWindow.dismiss();
                                return true;

                        }
                    }
                    return false;
                }
            });

                    return convertView;
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Looks up the platform's "status_bar_height" dimension. If the identifier is not found (0),
     * the result is 0.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    /**
     * With Gravity.END|TOP, x is measured from the right edge. For example, a status bar of 63 px
     * and a yOffset of 100 place the top at y = 163, inset by common_popup_right_margin.
     */
    public void onShow() {
        preShow();

        int[] locations = new int[2];
        anchorView.getLocationOnScreen(locations);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = getStatusBarHeight();
        int yPos = rootHeight + yOffset;
        int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.common_popup_right_margin);
        popupWindow.showAtLocation(anchorView, Gravity.END | Gravity.TOP, rightMargin, yPos);
    }

    public void preShow() {
        if (contentView == null) {
            // Both constructors set contentView, so this fires only if it was later set to null.
            throw new IllegalStateException("IllegalStateException preShow.");
        }

        if (backgroundDrawable == null) {
            // Uses the drawable from setBackgroundDrawable if one was given before this call.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(backgroundDrawable);
        }

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Being focusable lets the popup take key input, so DPAD and Enter reach the list rows.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    public void setBackgroundDrawable(Drawable background) {
        // Takes effect on the next onShow, not on a popup already showing.
        backgroundDrawable = background;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // Runs on every dismissal path: outside touch, row selection, or dismiss().
        popupWindow.setOnDismissListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

}
