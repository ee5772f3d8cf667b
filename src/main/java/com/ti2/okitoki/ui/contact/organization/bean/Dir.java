/*
 * Tree content for a directory row that holds only a display name. Its layout id is the same one
 * DirectoryNodeBinder returns.
 */
package com.ti2.okitoki.ui.contact.organization.bean;

import com.ti2.realtalk.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class Dir implements LayoutItemType {


    public String dirName;

    public Dir(String name) {
        this.dirName = name;
    }

    public String getDirName() {
        return dirName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

}
