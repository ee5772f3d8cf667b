package com.ti2.okitoki.chatting.ui;

import androidx.fragment.app.Fragment;

/**
 * Common base of the content-browser tabs (FileListFragment, ImageVideoListFragment). It holds the
 * state of a batch download that the File/Image/Video download listeners update: the worker thread
 * running downloadRunnable waits on its monitor, and each listener sets the flags and counters and
 * then calls notify on it.
 */
public abstract class ContentsListFragment extends Fragment {

    /**
     * Number of selected items in the current batch, fixed when downloadRunnable starts.
     */
    public int totalCount;
    /**
     * 1-based index of the item being downloaded; raised before each request.
     */
    public int completedCount;

    public boolean downloadFailed = false;
    public boolean downloadCancelled = false;
    public boolean downloadDone = false;

    /**
     * Set by the subclass; its monitor is what the download listeners notify.
     */
    public Runnable downloadRunnable;

    /**
     * Whether the tab is in select mode. A finished batch then only shows a toast instead of
     * opening the file.
     */
    public abstract boolean isSelectMode();
}
