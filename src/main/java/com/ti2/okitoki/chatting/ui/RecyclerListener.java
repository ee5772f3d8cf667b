/*
 * Callback for a click on a RecyclerView item, giving the source object, index, position and the
 * item's holder.
 */
package com.ti2.okitoki.chatting.ui;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerListener {
    void onClick(Object src, int index, int position, RecyclerView.ViewHolder holder);
}
