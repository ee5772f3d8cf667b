/*
 * Declares two host callbacks: toggle function visibility and enable paging.
 */
package com.ti2.okitoki.chatting.ui;

public interface IAlbumPreViewCallbackListener {
    void onChangeFunctionVisible();

    void setPagingEnabled(boolean enable);
}
