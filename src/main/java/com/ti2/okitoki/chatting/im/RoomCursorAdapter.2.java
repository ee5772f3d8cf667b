package com.ti2.okitoki.chatting.im;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.widget.ContentLoadingProgressBar;
import com.bumptech.glide.RequestManager;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.common.TimeUtil;
import com.ti2.okitoki.chatting.ui.UpDownloadListener;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;
import com.ti2.okitoki.proto.http.cs.CsDownload;
import com.ti2.realtalk.R;
import java.util.HashMap;
import java.util.List;

/**
 * A CursorAdapter for chat room rows. Each bind method builds a ChatMessage from the current
 * cursor row and fills a ViewHolder wrapped around the recycled view.
 */
public class RoomCursorAdapter extends CursorAdapter {
    public static final String TAG = RoomCursorAdapter.class.getSimpleName();

    public View itemView;
    public ProgressBar pb;
    public TextView statusText;
    public ContentLoadingProgressBar loadingBar;
    public ViewHolder holder;
    public RequestManager glideManager;
    public ProgressBar progressBar;
    public String searchKeyword;
    public int highlightId;
    public int currentPlayPos;
    public int playTotal;
    public CsDownload downloadRequest;
    public String downloadPath;
    public View.OnClickListener itemClickListener;
    public final int viewTypeCount;
    public PTTSettings settings;
    public boolean isPaused;
    public int memberCount;
    public List<TBL_ROOM_MEMBER> roomMembers;
    public int readPosition;
    public boolean busy;
    public boolean finished;
    public boolean display;
    public int downloadingPosition;
    public Handler uiHandler;
    public View.OnLongClickListener longClickListener;
    public int highlightStart;
    public int pendingCount;
    public int continuousPlayPos;
    public ViewHolder lastHolder;
    public int lastPosition;
    public boolean loading;
    public View.OnClickListener onItemClickListener;
    public Handler messageHandler;
    public Runnable downloadRunnable;
    public UpDownloadListener downloadListener;
    public Context context;
    public long myUserId;
    public HashMap<String, ChatMessage> pendingDownloads;
    public ListView lv;
    public Activity activity;

    /**
     * The static access and get/set helpers below only forward to an instance member of the given
     * adapter. They let other classes reach private state and methods without holding their own
     * reference logic.
     */
    public static void accessRefreshList(RoomCursorAdapter adapter) {
        adapter.refreshList();
    }

    public static void accessOnDownloadProgress(RoomCursorAdapter adapter, int progress, String message) {
        adapter.onDownloadProgress(progress, message);
    }

    public static void accessOnDownloadComplete(RoomCursorAdapter adapter, ChatMessage chatMessage, String path) {
        adapter.onDownloadComplete(chatMessage, path);
    }

    public static void accessSetMessageDownloading(RoomCursorAdapter adapter, ChatMessage chatMessage, boolean downloading) {
        adapter.setMessageDownloading(chatMessage, downloading);
    }

    public static void accessStartActivitySafely(RoomCursorAdapter adapter, Intent intent) {
        adapter.startActivitySafely(intent);
    }

    public static void accessShowUnreadMembers(RoomCursorAdapter adapter, Context context, long first, long second) {
        adapter.showUnreadMembers(context, first, second);
    }

    public static void accessRetrySend(RoomCursorAdapter adapter, ChatMessage chatMessage) {
        adapter.retrySend(chatMessage);
    }

    public static void accessStartDownload(RoomCursorAdapter adapter, ChatMessage chatMessage) {
        adapter.startDownload(chatMessage);
    }

    public static void accessBindOtherFileMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindOtherFileMessage(view, context, cursor);
    }

    public static void accessShowMessageOptions(RoomCursorAdapter adapter, Context context, ChatMessage chatMessage) {
        adapter.showMessageOptions(context, chatMessage);
    }

    public static void accessOpenMessageContent(RoomCursorAdapter adapter, Context context, ChatMessage chatMessage) {
        adapter.openMessageContent(context, chatMessage);
    }

    public static void accessCancelDownload(RoomCursorAdapter adapter, ChatMessage chatMessage) {
        adapter.cancelDownload(chatMessage);
    }

    public static void accessSelectMessage(RoomCursorAdapter adapter, String selectId) {
        adapter.selectMessage(selectId);
    }

    public static int getCurrentPlayPos(RoomCursorAdapter adapter) {
        return adapter.currentPlayPos;
    }

    /**
     * Setters return the value just stored, so a caller can assign and use the result in one
     * expression.
     */
    public static int setCurrentPlayPos(RoomCursorAdapter adapter, int currentPlayPos) {
        adapter.currentPlayPos = currentPlayPos;
        return currentPlayPos;
    }

    /**
     * Returns the value before the increment: with currentPlayPos at 3 this returns 3 and leaves
     * the field at 4.
     */
    public static int incrementCurrentPlayPos(RoomCursorAdapter adapter) {
        return adapter.currentPlayPos++;
    }

    public static int getPlayTotal(RoomCursorAdapter adapter) {
        return adapter.playTotal;
    }

    public static int setPlayTotal(RoomCursorAdapter adapter, int playTotal) {
        adapter.playTotal = playTotal;
        return playTotal;
    }

    /**
     * Returns the assigned flag rather than the previous one.
     */
    public static boolean setDisplay(RoomCursorAdapter adapter, boolean display) {
        adapter.display = display;
        return display;
    }

    public static boolean isBusy(RoomCursorAdapter adapter) {
        return adapter.busy;
    }

    public static boolean setBusy(RoomCursorAdapter adapter, boolean busy) {
        adapter.busy = busy;
        return busy;
    }

    public static boolean isFinished(RoomCursorAdapter adapter) {
        return adapter.finished;
    }

    public static boolean setFinished(RoomCursorAdapter adapter, boolean finished) {
        adapter.finished = finished;
        return finished;
    }

    public static CsDownload getDownloadRequest(RoomCursorAdapter adapter) {
        return adapter.downloadRequest;
    }

    public static void accessBindOtherImageMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindOtherImageMessage(view, context, cursor);
    }

    public static String getDownloadPath(RoomCursorAdapter adapter) {
        return adapter.downloadPath;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static String setDownloadPath(RoomCursorAdapter adapter, String downloadPath) {
        adapter.downloadPath = downloadPath;
        return downloadPath;
    }

    public static void accessBindOtherPttMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindOtherPttMessage(view, context, cursor);
    }

    public static int setContinuousPlayPos(RoomCursorAdapter adapter, int continuousPlayPos) {
        adapter.continuousPlayPos = continuousPlayPos;
        return continuousPlayPos;
    }

    public static void accessBindMyImageMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindMyImageMessage(view, context, cursor);
    }

    public static void accessUpdateDownloadProgress(RoomCursorAdapter adapter, View view, ProgressBar bar, TextView textView, int progress) {
        adapter.updateDownloadProgress(view, bar, textView, progress);
    }

    public static void accessBindMyLocationMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindMyLocationMessage(view, context, cursor);
    }

    public static boolean isLoading(RoomCursorAdapter adapter) {
        return adapter.loading;
    }

    public static void accessBindOtherVoiceMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindOtherVoiceMessage(view, context, cursor);
    }

    public static boolean setLoading(RoomCursorAdapter adapter, boolean loading) {
        adapter.loading = loading;
        return loading;
    }

    public static void accessBindInviteNotice(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindInviteNotice(view, context, cursor);
    }

    public static ViewHolder getHolder(RoomCursorAdapter adapter) {
        return adapter.holder;
    }

    public static void accessBindEnterNotice(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindEnterNotice(view, context, cursor);
    }

    public static void accessSetItemSelected(RoomCursorAdapter adapter, View view, boolean selected) {
        adapter.setItemSelected(view, selected);
    }

    public static void accessBindLeaveNotice(RoomCursorAdapter adapter, View view, Context context, Cursor cursor, int gravity) {
        adapter.bindLeaveNotice(view, context, cursor, gravity);
    }

    public static void accessResetProgressBar(RoomCursorAdapter adapter, ProgressBar bar) {
        adapter.resetProgressBar(bar);
    }

    public static void accessBindOtherVideoMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindOtherVideoMessage(view, context, cursor);
    }

    public static ContentLoadingProgressBar getLoadingBar(RoomCursorAdapter adapter) {
        return adapter.loadingBar;
    }

    public static void accessBindDeletedMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindDeletedMessage(view, context, cursor);
    }

    public static void accessBindKickNotice(RoomCursorAdapter adapter, View view, Context context, Cursor cursor, int gravity) {
        adapter.bindKickNotice(view, context, cursor, gravity);
    }

    public static void accessBindMyVideoMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindMyVideoMessage(view, context, cursor);
    }

    public static int getPendingCount(RoomCursorAdapter adapter) {
        return adapter.pendingCount;
    }

    public static void accessBindOtherLocationMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindOtherLocationMessage(view, context, cursor);
    }

    public static ListView getListView(RoomCursorAdapter adapter) {
        return adapter.lv;
    }

    public static void accessBindMyPttMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindMyPttMessage(view, context, cursor);
    }

    public static void accessBindRoomNameNotice(RoomCursorAdapter adapter, View view, Context context, Cursor cursor, int gravity) {
        adapter.bindRoomNameNotice(view, context, cursor, gravity);
    }

    public static void accessBindMyEmoticonMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindMyEmoticonMessage(view, context, cursor);
    }

    public static void accessBindDateNotice(RoomCursorAdapter adapter, View view, Context context, Cursor cursor, int gravity) {
        adapter.bindDateNotice(view, context, cursor, gravity);
    }

    public static void accessBindOtherContactMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindOtherContactMessage(view, context, cursor);
    }

    public static void accessBindMyVoiceMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindMyVoiceMessage(view, context, cursor);
    }

    public static void accessBindMyContactMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindMyContactMessage(view, context, cursor);
    }

    public static void accessBindOtherEmoticonMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindOtherEmoticonMessage(view, context, cursor);
    }

    public static void accessBindMyFileMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindMyFileMessage(view, context, cursor);
    }

    public static void accessBindMyTextMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindMyTextMessage(view, context, cursor);
    }

    public static void accessBindSystemNotice(RoomCursorAdapter adapter, View view, Context context, Cursor cursor, int gravity) {
        adapter.bindSystemNotice(view, context, cursor, gravity);
    }

    public static View.OnClickListener getOnItemClickListener(RoomCursorAdapter adapter) {
        return adapter.onItemClickListener;
    }

    public static View.OnLongClickListener getLongClickListener(RoomCursorAdapter adapter) {
        return adapter.longClickListener;
    }

    public static Activity getActivity(RoomCursorAdapter adapter) {
        return adapter.activity;
    }

    public static void accessBindOtherTextMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindOtherTextMessage(view, context, cursor);
    }

    public static Context getAdapterContext(RoomCursorAdapter adapter) {
        return adapter.context;
    }

    /**
     * Returns the live map, not a copy; changes made through it affect the adapter's pending
     * downloads.
     */
    public static HashMap getPendingDownloads(RoomCursorAdapter adapter) {
        return adapter.pendingDownloads;
    }

    /**
     * Binds a member-entered notice. The joining member is resolved from the room member table by
     * the message's userId.
     */
    public final void bindEnterNotice(View view, Context context, Cursor cursor) {
        String commingName = null;
        RoomCursorAdapter.ViewHolder holder = new RoomCursorAdapter.ViewHolder(view);
        // The layout mode is fixed here, while bindLeaveNotice and the other notice binders take
        // it from the caller as gravity.
        setLayoutMode(holder, 196608);
        ChatMessage chatMessage = new ChatMessage(cursor);
        // Room members are read from the database on every bind of this row, so a rename shows up
        // the next time the row is rebound.
        List<TBL_ROOM_MEMBER> roomMembers = RoomDBAPI.getRoomMember(chatMessage.roomId);
        // The first member whose iuid equals the message sender wins. The display name is
        // preferred, and the nickname is used only when the name is null.
        for (int i = 0; i < roomMembers.size(); i++) {
            if (roomMembers.get(i).iuid == chatMessage.userId) {
                if(roomMembers.get(i).name != null) { // set name
                    commingName = roomMembers.get(i).name;
                } else {
                    commingName = roomMembers.get(i).nickname;
                }
                break;
            }
        }
        // commingName starts as null, so both cases end here with the unknown-friend label: no
        // member matches the sender, or the matched member has neither a name nor a nickname.
        if (commingName == null) {
            commingName = this.context.getResources().getString(R.string.chatting_unknown_friend);
        }
        holder.btInvite.setVisibility(View.GONE);
        // The "me" wording is chosen only when the resolved member name equals the my_profile_name
        // resource string exactly. A member whose stored name differs from that string gets the
        // third-person wording even if it is the local user.
        if (commingName.equals(this.context.getResources().getString(R.string.my_profile_name))) {
            // The notice text is the formatted enter string followed by the chat-formatted
            // timestamp in square brackets.
            holder.tvNotice.setText(this.context.getResources().getString(R.string.chatting_room_enter_me, commingName) + " ["+ TimeUtil.timestampToStringChat(chatMessage.timestamp) +"]");
        } else {
            holder.tvNotice.setText(this.context.getResources().getString(R.string.chatting_room_enter, commingName) + " ["+ TimeUtil.timestampToStringChat(chatMessage.timestamp) +"]");
        }
        // Send status is bound last, after the notice text is in place, using the same holder and
        // message.
        bindSendStatus(holder, chatMessage);
    }

    /**
     * Binds an invite notice naming the member found for the message's userId.
     */
    public final void bindInviteNotice(View view, Context context, Cursor cursor) {
        String inviteName = "";
        RoomCursorAdapter.ViewHolder holder = new RoomCursorAdapter.ViewHolder(view);
        // The layout mode is fixed for invite notices rather than passed in.
        setLayoutMode(holder, 65536);
        ChatMessage chatMessage = new ChatMessage(cursor);
        List<TBL_ROOM_MEMBER> roomMembers = RoomDBAPI.getRoomMember(chatMessage.roomId);
        // Same lookup as bindEnterNotice: the first member matching the sender, preferring name
        // over nickname.
        for (int i = 0; i < roomMembers.size(); i++) {
            if (roomMembers.get(i).iuid == chatMessage.userId) {
                if(roomMembers.get(i).name != null) { // set name
                    inviteName = roomMembers.get(i).name;
                } else {
                    inviteName = roomMembers.get(i).nickname;
                }
                break;
            }
        }
        // inviteName starts as an empty string, so when no member matches it stays empty and the
        // label shows a blank name. This fallback applies only when the matched member has a null
        // name and a null nickname.
        if (inviteName == null) {
            inviteName = this.context.getResources().getString(R.string.chatting_unknown_friend);
        }
        holder.btInvite.setVisibility(View.GONE);
        holder.tvNotice.setText(this.context.getResources().getString(R.string.chatting_room_invite, inviteName) + " ["+ TimeUtil.timestampToStringChat(chatMessage.timestamp) +"]");
        bindSendStatus(holder, chatMessage);
    }

    /**
     * Binds a member-left notice. Unlike the enter and invite notices, the layout mode comes from
     * the caller and a bad cursor row is tolerated.
     */
    public final void bindLeaveNotice(View view, Context context, Cursor cursor, int gravity) {
        String leaveName = "";
        RoomCursorAdapter.ViewHolder holder = new RoomCursorAdapter.ViewHolder(view);
        setLayoutMode(holder, gravity);
        ChatMessage chatMessage = null;
        try {
            chatMessage = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the cursor row cannot be turned into a ChatMessage, the stack trace is printed and
        // binding stops after the layout mode is set. The recycled row then keeps whatever text
        // and status it showed before.
        if (chatMessage == null) return;
        List<TBL_ROOM_MEMBER> roomMembers = RoomDBAPI.getRoomMember(chatMessage.roomId);
        // Same lookup as the other notices: the first member matching the sender, preferring name
        // over nickname.
        for (int i = 0; i < roomMembers.size(); i++) {
            if (roomMembers.get(i).iuid == chatMessage.userId) {
                if(roomMembers.get(i).name != null) { // set name
                    leaveName = roomMembers.get(i).name;
                } else {
                    leaveName = roomMembers.get(i).nickname;
                }
                break;
            }
        }
        // The invite button stays hidden. It still carries the message as its tag and gets
        // onItemClickListener, so a click handler can recover the message from the view if the
        // button is shown elsewhere.
        holder.btInvite.setVisibility(View.GONE);
        holder.btInvite.setTag(chatMessage);
        holder.btInvite.setOnClickListener(onItemClickListener);

        // As in bindInviteNotice, leaveName starts empty. A missing member leaves the name blank,
        // and only a null nickname on a matched member reaches this fallback.
        if (leaveName == null) {
            leaveName = this.context.getResources().getString(R.string.chatting_unknown_friend);
        }
        if (leaveName.equals(this.context.getResources().getString(R.string.my_profile_name)))
            holder.tvNotice.setText(this.context.getResources().getString(R.string.chatting_room_leave_me, leaveName) + " ["+ TimeUtil.timestampToStringChat(chatMessage.timestamp) +"]");
        else
            holder.tvNotice.setText(this.context.getResources().getString(R.string.chatting_room_leave, leaveName) + " ["+ TimeUtil.timestampToStringChat(chatMessage.timestamp) +"]");
        bindSendStatus(holder, chatMessage);

    }

}
