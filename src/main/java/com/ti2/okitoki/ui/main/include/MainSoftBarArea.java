/*
 * Holds the four soft-bar menu icons in an array indexed by the I_MENU_* constants and tracks
 * which one is selected. setMenuSelected only records the index. The icons change only when
 * updateViewOfMain runs, which marks the selected icon and clears the other three.
 * setOnClickListener gives all four icons the same listener, so that listener must tell them apart
 * by view.
 */
package com.ti2.okitoki.ui.main.include;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

public class MainSoftBarArea  extends BaseArea  {

    public static final int I_MENU_PTT      = 0;
    public static final int I_MENU_CALL     = 1;
    public static final int I_MENU_GROUP    = 2;
    public static final int I_MENU_MESSAGE  = 3;

    /**
     * This is both the array size and the loop bound, so it must stay one more than the highest
     * I_MENU_* index.
     */
    public static final int MAX_MENU_NUM    = 4;

    public ImageView[] iv_softbar;
    public TextView tv_new_message_badge;

    /**
     * Starts at the PTT menu. A value outside 0..3 leaves every icon unselected after
     * updateViewOfMain runs.
     */
    public int selectedMenu = I_MENU_PTT;

    public MainSoftBarArea(Context context, ViewGroup root) {
        super(context, root);

        iv_softbar = new ImageView[MAX_MENU_NUM];
        iv_softbar[I_MENU_PTT] = (ImageView) findViewById(R.id.iv_softbar_ptt);
        iv_softbar[I_MENU_CALL] = (ImageView) findViewById(R.id.iv_softbar_call);
        iv_softbar[I_MENU_GROUP] = (ImageView) findViewById(R.id.iv_softbar_group);
        iv_softbar[I_MENU_MESSAGE] = (ImageView) findViewById(R.id.iv_softbar_message);

        tv_new_message_badge = (TextView) findViewById(R.id.tv_noti_count);
    }

    /**
     * Has no range check and no redraw, so call updateViewOfMain afterwards.
     */
    public void setMenuSelected(int selectedMenu) {
        this.selectedMenu = selectedMenu;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        for(int i = 0; i < MAX_MENU_NUM; i++) {
            setOnClickListener(iv_softbar[i], listener);
        }
    }

    public void updateViewOfMain() {
        for(int i = 0; i < MAX_MENU_NUM; i++) {
            if(i == selectedMenu) {
                setSelected(iv_softbar[i], true);
            } else {
                setSelected(iv_softbar[i], false);
            }
        }
    }

    public void updateViewOfPTT() {

    }
}
