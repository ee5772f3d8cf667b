/*
 * Screen for picking chat rooms and deleting them. The HistoryListViewAdapter reports checks
 * through onItemAdded and asks getSelectedList whether a row is selected; both rely on the
 * selectedItems map, and the delete button shows the selection count. Confirming the popup runs
 * deleteSelectedRooms, which calls deleteRoom for each id. deleteRoom removes the room, its
 * members and its chat history, then re-queries the list. A history update is broadcast only after
 * the last room.
 */
package com.ti2.okitoki.chatting.im;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.channel.view.adapter.HistoryListViewAdapter;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

import java.util.HashMap;
import java.util.Iterator;

public class RoomEditActivity extends BaseActivity implements HistoryListViewAdapter.OnDeleteItemListener, View.OnClickListener {

    public static final String TAG = RoomEditActivity.class.getSimpleName();

    public RelativeLayout titleLayout;
    public TextView deleteButton;
    public TextView titleText;
    public ImageView closeButton;

    public ListView listView;
    public HistoryListViewAdapter adapter;

    /**
     * Used as a set: each selected room id maps to itself, so adding the same id twice keeps one
     * entry and the size equals the selection count.
     */
    public HashMap<Long, Long> selectedItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_edit);

        titleLayout = (RelativeLayout) findViewById(R.id.inc_room_edit_title);
        listView = (ListView) findViewById(R.id.li_room_edit_list);
        deleteButton = (TextView) findViewById(R.id.tv_room_edit_btn);
        deleteButton.setOnClickListener(this);

        // title bar
        titleText = (TextView) findViewById(R.id.action_bar_title);
        closeButton = (ImageView) findViewById(R.id.action_bar_left_close_btn);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.chatting_edit));

        selectedItems = new HashMap<Long, Long>();

        // refresh uses listView and deleteButton, so it runs only after both are bound.
        refresh();
    }

    public void refresh() {
        String qry = "SELECT * FROM TBL_ROOM ORDER BY sort_time DESC;";
        TBL_ROOM dao = new TBL_ROOM(Boolean.TRUE);
        // Every call opens a new cursor over all rooms, newest sort_time first.
        Cursor cursor = dao.cursor(qry);
        Log.d(TAG, "getCount " + cursor.getCount());
        // The adapter is built once, with this activity as its delete listener; later calls only
        // swap in the new cursor.
        if (adapter == null) {
            adapter = new HistoryListViewAdapter(this, cursor, true, this);
            listView.setAdapter(adapter);
        } else {
            adapter.changeCursor(cursor);
        }

        // Each re-query shows the plain, disabled delete label until onItemAdded runs again.
        deleteButton.setEnabled(false);
        deleteButton.setText(R.string.history_delete_message);
    }

    @Override
    public Long getSelectedList(final long id) {
        // Returns the id when the room is selected and null otherwise, which is how the adapter
        // tests selection.
        return selectedItems.get(id);
    }

    @Override
    public void onItemAdded(long id, boolean add) {
        if (add) {
            selectedItems.put(id, id);
        } else {
            selectedItems.remove(id);
        }

        // With ids 5 and 9 selected, the button is enabled and the count 2 is inserted into
        // history_delete_message_cnt; removing both disables it again.
        if (selectedItems.size() == 0) {
            deleteButton.setEnabled(false);
            deleteButton.setText(R.string.history_delete_message);
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setText(String.format(getResources().getString(R.string.history_delete_message_cnt), selectedItems.size()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_left_close_btn:
                finish();
                break;
            case R.id.tv_room_edit_btn:
                // With nothing selected the click does nothing; otherwise deletion waits for the
                // positive button of the confirmation popup, and the negative handler does
                // nothing.
                if (selectedItems.size() > 0) {
                    CommonPopup editPopup = new CommonPopup(this, null, getString(R.string.chatting_edit_popup), 2,
                            getString(R.string.common_button_no), getString(R.string.common_button_yes));
                    editPopup.setListener(new CommonPopup.IPopupMsgListener() {
                        @Override
                        public void onPositiveClick() {
                            confirmDelete(RoomEditActivity.this);
                        }

                        @Override
                        public void onNagativeClick() {
                        }
                    });
                    editPopup.show();
                }
                break;
        }
    }

    /**
     * Static bridge that the popup listener calls with the activity instance to start deletion.
     */
    public static void confirmDelete(RoomEditActivity activity) {
        activity.deleteSelectedRooms();
    }

    public final void deleteSelectedRooms() {
        Log.d(TAG, "mDeleteMessageClickListener.onClick() - size: " + selectedItems.size());

        boolean last;

        Iterator<Long> keys = selectedItems.keySet().iterator();

        int size = selectedItems.size();
        int current = 0;

        while (keys.hasNext()) {
            long key = (long) keys.next();

            // Only the final key gets last set to true, so three selected rooms call deleteRoom
            // with false, false, true and only one broadcast goes out.
            if (size == (current + 1)) {
                last = true;
            } else {
                last = false;
            }

            deleteRoom(key, last, "mDeleteMessageClickListener");

            current += 1;
        }

        // Clearing after the loop keeps the iterator valid, since deleteRoom does not modify
        // selectedItems.
        selectedItems.clear();
    }

    public final void deleteRoom(final long id, boolean sendBroadcast, final String called) {
        TBL_ROOM dao = new TBL_ROOM(Boolean.TRUE);

        // 방정보 삭제
        dao.delete(id);

        // 방멤버 삭제
        RoomDBAPI.delRoomMember(id);

        // 채팅이력 삭제
        RoomDBAPI.deleteChatAll(id);

        // Reset the remote join time when the current call belongs to the deleted room
        Call call = CallManager.getInstance(this).getCall("deleteRoom");
        // Only when there is a current call and its sid equals the deleted room id is its remote
        // join time set to now.
        if (call != null && call.getSid() == id) {
            Log.d(TAG, "deleteRoom: RemoteJoinTime reset ");
            call.getCallInfo().setRemoteJoinTime(System.currentTimeMillis());
        }

        // runOnUiThread runs the refresh at once when already on the UI thread and posts it
        // otherwise, so the list is re-queried after each deletion.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });

        if (sendBroadcast) {
            // LocalBroadcastManager delivers the intent only to receivers registered inside this
            // app process.
            Intent updateBroadcastIntent = new Intent("com.ti2.okitoki.action.UPDATE_HISTORY");
            LocalBroadcastManager.getInstance(RoomEditActivity.this).sendBroadcast(updateBroadcastIntent);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // The cursor is detached before super.onDestroy, so the adapter holds no cursor once
            // the screen is gone.
            adapter.changeCursor(null);
        }
        super.onDestroy();
    }
}
