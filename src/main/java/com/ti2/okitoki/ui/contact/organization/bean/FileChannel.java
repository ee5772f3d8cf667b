/*
 * Tree content that wraps one ChannelObject for a channel row. FileChannelNodeBinder reads it back
 * through getChannel, and both report the bottom_list_item_favorite layout id.
 */
package com.ti2.okitoki.ui.contact.organization.bean;

import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.realtalk.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class FileChannel implements LayoutItemType{
    public ChannelObject channel;

    public FileChannel(ChannelObject channel) {
        this.channel = channel;
    }


    public ChannelObject getChannel() {
        return channel;
    }

    public void setChannel(ChannelObject channel) {
        this.channel = channel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_list_item_favorite;
    }
}
