/*
 * Shows the room history list in a bottom-sheet tab and filters it by the text in the shared
 * search field. The constructor ties the list to the sheet's touch listener, loads the data and
 * attaches the search watcher. It also registers a local broadcast receiver for message, chat,
 * data, channel-event and history-update actions. Every reload goes through filterRooms: non-empty
 * trimmed text queries only the matching room ids, and empty text loads every room, newest
 * sort_time first. Both paths reuse one adapter and swap its cursor. The receiver stays registered
 * until unregisterBroadcastReceiver is called.
 */
package com.ti2.okitoki.ui.channel.view.bottom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.data.ChannelEvent;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.ui.channel.view.BottomSheetAreaSection;
import com.ti2.okitoki.ui.channel.view.adapter.HistoryListViewAdapter;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.main.bottomsheet.BottomSheetArea;
import com.ti2.okitoki.ui.main.bottomsheet.CustomBehavior;

import java.util.ArrayList;

public class HistorySection extends CommonSection implements BottomSheetAreaSection.CurrentSectionImpl {
    public static final String TAG = HistorySection.class.getSimpleName();

    public CustomBehavior bottomSheetBehavior;
    public BottomSheetArea bottomSheetArea;

    public HistoryListViewAdapter adapter;
    public ListView listView;

    public Activity activity;

    public HistorySection(BottomSheetArea bottomSheetArea, MainActivity activity, ListView listView, CustomBehavior bottomSheetBehavior) {
        super(bottomSheetArea, activity, bottomSheetBehavior);
        this.bottomSheetBehavior = bottomSheetBehavior;
        this.listView = listView;
        this.bottomSheetArea = bottomSheetArea;
        this.activity = activity;

        this.listView.setOnTouchListener(bottomSheetBehavior.lockBottomSheetListener);
        this.listView.setDivider(null);

        // Runs before the watcher is attached, so the first load uses whatever text the search
        // field already holds.
        refreshData();
        addSearchWatcher();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("realtalk_message");
        intentFilter.addAction("com.ti2.okitoki.action.CHAT_RCV");
        intentFilter.addAction("com.ti2.okitoki.action.SCF_DATA_RCV");
        intentFilter.addAction("com.ti2.okitoki.action.CHANNEL_EVENT");
        intentFilter.addAction("com.ti2.okitoki.action.UPDATE_HISTORY");
        // Registered on the activity's LocalBroadcastManager; unregisterBroadcastReceiver must use
        // the same instance to remove it.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(messageReceiver, intentFilter);
    }

    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mMessageReceiver.onReceive()");
            Log.d(TAG, "onReceive() getAction() " + intent.getAction());

            // Channel events carry a JSON extra; only the removed and refreshed events reload the
            // list, and a parse error is caught and printed without reloading.
            if ("com.ti2.okitoki.action.CHANNEL_EVENT" == intent.getAction()) {
                ChannelEvent channelEvent = null;
                try {
                    String json_text = intent.getStringExtra("com.ti2.okitoki.extra.CHANNEL_EVENT");
                    channelEvent = JSUtil.json2Object(json_text, ChannelEvent.class);
                    if (channelEvent.getEvent() == CallDefine.CHANNEL_EVENT.I_CHANNEL_REMOVED) {
                        refreshData();
                    } else if (channelEvent.getEvent() == CallDefine.CHANNEL_EVENT.I_MYCHANNEL_REFRESHED) {
                        refreshData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (channelEvent == null) {
                    return;
                }
            } else if ("com.ti2.okitoki.action.UPDATE_HISTORY" == intent.getAction()) {
                // The extra defaults to false, so an update without it reloads the list; with it
                // set to true the sheet is hidden and nothing is reloaded.
                if (intent.getBooleanExtra("BOTTOMSHEET_HIDDEN", false)) {
                    customBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else {
                    refreshData();
                }
            } else {
                // Every other registered action simply reloads with the current search text.
                refreshData();
            }
        }
    };

    @Override
    public void onStopCallEvent() {

    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text changes made while the input is unfocused or another tab is shown are ignored,
            // so another tab's typing does not filter this list.
            if (bottomSheetArea.getEt_input_c().isFocused() == false) {
                return;
            }
            // only search while the history tab is shown
            if (bottomSheetArea.getTAB_TYPE() != BottomSheetArea.TYPE_HISTORY) {
                return;
            }

            searchFromEditable(editable);
        }
    };

    private void searchFromEditable(Editable editable) {
        filterRooms(editable);
    }

    private void addSearchWatcher() {
        bottomSheetArea.addTextWatcher(searchWatcher);
    }

    /**
     * Queries the whole table, newest sort_time first. The first call creates the adapter and
     * attaches it to the list; later calls only swap the cursor. Search highlighting is cleared
     * and the section is set up with connect false.
     */
    private void loadAllRooms() {
        Log.d(TAG, "readAllRoomList()");
        String sql = "SELECT * FROM TBL_ROOM ORDER BY sort_time DESC;";
        Cursor cursor = new TBL_ROOM(Boolean.TRUE).cursor(sql);
        int itemCount = cursor.getCount();

        if (adapter == null) {
            adapter = new HistoryListViewAdapter(this.activity, cursor, false);
            listView.setAdapter(adapter);
        } else {
            adapter.changeCursor(cursor);
        }
        adapter.setSearchedText("");

        setSection(listView, itemCount, false);
    }

    private void filterRooms(Editable editable) {
        // Trimming makes whitespace-only input count as empty, which shows all rooms; single
        // quotes become double quotes, so "  o'k " is searched as o"k.
        String search = editable.toString().trim();

        search = search.replace("'", "\"");

        if (search.length() > 0) {
            searchRooms(search);
        } else {
            loadAllRooms();
        }
    }

    private void searchRooms(String search) {
        Log.d(TAG, "roomListSearch() - search: " + search);

        // Matching ids are joined into an IN list, for example [3, 7, 9] becomes "(3,7,9)"; an
        // empty result gives "()".
        ArrayList<Long> roomIds = new TBL_ROOM(Boolean.TRUE).getSearchedList(search);
        String joinRids = "(";
        for (int i = 0; i < roomIds.size(); i++) {
            if (i == 0) {
                joinRids += roomIds.get(i);
                continue;
            }
            joinRids += "," + roomIds.get(i);
        }
        joinRids += ")";
        String sql = "SELECT * FROM " + TBL_ROOM.TBL_ROOM_NAME + " WHERE rid in " + joinRids
                + " ORDER BY sort_time DESC;";

        Cursor cursor = new TBL_ROOM(Boolean.TRUE).cursor(sql);
        int itemCount = cursor.getCount();

        if (adapter == null) {
            adapter = new HistoryListViewAdapter(this.activity, cursor, false);
            listView.setAdapter(adapter);
        } else {
            adapter.changeCursor(cursor);
        }
        // Unlike loadAllRooms, the search text is kept for highlighting and the section is set up
        // with connect true.
        adapter.setSearchedText(search);

        setSection(listView, itemCount, true);
    }

    @Override
    public void onClickTab() {
        ALog.debug(this, "onClickTab() history");
        // While the search field has focus the watcher already drives filtering, so a tab click
        // reloads only when it is unfocused.
        if (bottomSheetArea.getEt_input_c().isFocused()) {
            return;
        }
        filterRooms(getSearchEt().getText());
    }

    @Override
    public void setExpand() {

    }

    @Override
    public Object getCurrentAdapter() {
        return adapter;
    }

    @Override
    public void refreshData() {
        ALog.debug(this, "refreshData()");
        filterRooms(getSearchEt().getText());

        // The new-message badge is updated after every reload from RoomDBAPI.hasNewMsg.
        bottomSheetArea.getHistoryNewBadge().setVisibility(RoomDBAPI.hasNewMsg() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSection(View listView, int itemCount, boolean connect) {
        // Skipped unless the history tab is current, so reloads that happen in the background
        // leave the shared section alone.
        if (bottomSheetArea.getTAB_TYPE() != BottomSheetArea.TYPE_HISTORY) {
            return;
        }
        super.setSection(listView, itemCount, connect);
        // After the parent sets up the section, highlighting is cleared whenever the search field
        // is empty.
        if (getSearchStringLength() == 0) {
            adapter.setSearchedText("");
        }
    }

    @Override
    public void setWatcher() {
        ALog.debug(this, "setWatcher()");
        // Attaches the same watcher instance that the constructor attaches through
        // addSearchWatcher.
        bottomSheetArea.addTextWatcher(searchWatcher);
    }

    public void unregisterBroadcastReceiver() {
        Log.v(TAG, "onDestroy()");
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(messageReceiver);
        }
    }
}
