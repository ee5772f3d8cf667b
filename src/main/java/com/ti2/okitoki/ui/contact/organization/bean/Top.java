/*
 * Tree content for a top-level header row that holds only a display name and points at the
 * item_dir_top layout.
 */
package com.ti2.okitoki.ui.contact.organization.bean;

import com.ti2.realtalk.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class Top  implements LayoutItemType {


    public String topName;

    public Top(String name) {
        this.topName = name;
    }

    public String getTopName() {
        return topName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir_top;
    }
}
