package com.ti2.okitoki.chatting.im;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.widget.ContentLoadingProgressBar;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.okitoki.chatting.ui.ImageViewActivity;
import com.ti2.okitoki.chatting.ui.RoomPopupMenuActivity;
import com.ti2.okitoki.chatting.ui.UpDownloadListener;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;
import com.ti2.okitoki.proto.http.cs.CsDownload;
import com.ti2.realtalk.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cursor-backed adapter for one chat room's messages. Its click handlers either open a file that
 * already exists locally or queue the row for download. Queued downloads are worked through one at
 * a time by downloadRunnable, and upDownloadListener can cancel them.
 */
public class RoomCursorAdapter extends CursorAdapter {
    public static final String TAG = RoomCursorAdapter.class.getSimpleName();

    public View loadingView;
    public ProgressBar loadingProgressBar;
    public TextView loadingText;
    public ContentLoadingProgressBar loadingBar;
    public int pendingCount;
    public CsDownload downloadRequest;
    public View.OnClickListener clickListener;

    public final int viewTypeCount = 1000;

    public ListView listView;
    public final long roomId;

    public String currentRoomId = "";
    public PTTSettings settings = null;

    public String mSelectID = "";
    public boolean busy = false;
    public int readPosition = 0;

    public List<TBL_ROOM_MEMBER> roomMembers = null;
    public int memberCount = 0;
    public boolean flag = false;
    public boolean isPaused = false;

    public boolean finished = false;

    public Context context;
    public long myUserId;
    public HashMap<String, MessageRow> pendingDownloads;

    public Activity activity;
    public int playingPosition = -1;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, so the
     * adapter must be built on a thread that has a Looper, normally the UI thread.
     */
    public Handler uiHandler = new Handler();

    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Log.d(getLogTag(), "onLongClick : " + view.getId());
            MessageRow row = null;
            if (view.getTag() != null) {
                row = (MessageRow) view.getTag();
            }

            // A view without a row tag consumes the long press and does nothing.
            if (row == null) return true;

            int mimeType = row.mimeType;

            // Only these mime types get the popup menu. Any other long press is still consumed, so
            // no regular click follows it.
            if (mimeType == 1 ||
                    mimeType == 4 ||
                    mimeType == 33 ||
                    mimeType == 38 ||
                    mimeType == 4194304 ||
                    mimeType == 20481 ||
                    mimeType == 20482 ||
                    mimeType == 28673 ||
                    mimeType == 28674) {
                Intent intent = new Intent(getActivity(RoomCursorAdapter.this), RoomPopupMenuActivity.class);
                intent.putExtra("id", row.messageId);
                intent.putExtra("send_yn", row.sendYn);
                intent.putExtra("mime_type", row.mimeType);

                // The result comes back to the hosting activity under request code 116, so this
                // code must match whatever handles that result.
                getActivity(RoomCursorAdapter.this).startActivityForResult(intent, 116);
            }
            return true;
        }
    };

    public int currentPlayPos = -1;
    public int continuousPlayPos = -1;
    public int downloadingPosition = -1;
    public ViewHolder holder = null;
    public int highlightId = 0;
    public boolean display = false;

    public View.OnClickListener onItemClickListener = new View.OnClickListener() {
        // Falls back to the row attached to the parent layout when the view itself carries none.
        public final MessageRow resolveRow(View view, MessageRow row) {
            return row == null && view.getParent() instanceof LinearLayout
                    ? (MessageRow) ((LinearLayout) view.getParent()).getTag() : row;
        }

        @Override
        public void onClick(View v) {
            MessageRow row = null;
            if (v.getTag() != null) {
                row = (MessageRow) v.getTag();
            }

            // Only the select cases fall back to the parent layout's tag. Every other branch
            // expects the clicked view's own tag to hold the row.
            switch (v.getId()) {
                case R.id.rlRxFileTextArea:
                case R.id.rlTxFileTextArea: {
                    // An empty local path, or a path whose file no longer exists, leads to a
                    // download. Only an existing file is opened directly. Free space is checked
                    // before any download starts.
                    if (TextUtils.isEmpty(row.localPath)) {
                        if (!PTTUtil.checkAvailableExternalMemorySize()) {
                            ChatManager.getInstance(getContext(RoomCursorAdapter.this))
                                    .externalMemoryError(getActivity(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                            return;
                        }
                        // Clearing the cache first makes the next batch hold only this row. The
                        // cache is keyed by message id, so a repeated put replaces the entry
                        // instead of duplicating it.
                        getRowCache(RoomCursorAdapter.this).clear();
                        getRowCache(RoomCursorAdapter.this).put(row.messageId, row);
                        excuteContentsDownload(row);
                    } else {
                        if (!new File(row.localPath).exists()) {
                            if (!PTTUtil.checkAvailableExternalMemorySize()) {
                                ChatManager.getInstance(getContext(RoomCursorAdapter.this))
                                        .externalMemoryError(getActivity(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                                return;
                            }
                            getRowCache(RoomCursorAdapter.this).clear();
                            getRowCache(RoomCursorAdapter.this).put(row.messageId, row);
                            excuteContentsDownload(row);
                        } else {
                            VariantManager.playFile(getContext(RoomCursorAdapter.this), row.localPath);
                        }
                    }
                }
                break;

                case R.id.llRxLocationMap:
                case R.id.llTxLocationMap: {
                    if (TextUtils.isEmpty(row.localPath)) {
                        if (!PTTUtil.checkAvailableExternalMemorySize()) {
                            ChatManager.getInstance(getContext(RoomCursorAdapter.this))
                                    .externalMemoryError(getActivity(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                            return;
                        }
                        getRowCache(RoomCursorAdapter.this).clear();
                        getRowCache(RoomCursorAdapter.this).put(row.messageId, row);
                        excuteContentsDownload(row);
                    } else {
                        if (!new File(row.localPath).exists()) {
                            if (!PTTUtil.checkAvailableExternalMemorySize()) {
                                ChatManager.getInstance(getContext(RoomCursorAdapter.this))
                                        .externalMemoryError(getActivity(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                                return;
                            }
                            getRowCache(RoomCursorAdapter.this).clear();
                            getRowCache(RoomCursorAdapter.this).put(row.messageId, row);
                            excuteContentsDownload(row);
                        } else {
                            // IMAGE_VIEW_ONE passes only the message id. The photo branch below
                            // uses IMAGE_VIEW_ROOM and also passes the room id.
                            Intent i = new Intent(getContext(RoomCursorAdapter.this), ImageViewActivity.class);
                            i.setAction("com.ti2.okitoki.action.IMAGE_VIEW_ONE");
                            i.putExtra("id", row.messageId);
                            getContext(RoomCursorAdapter.this).startActivity(i);
                        }
                    }
                }
                break;

                case R.id.llRxLocationBodyArea:
                case R.id.llTxLocationBodyArea: {
                    // The coordinates go in as a parenthesised pair. For example, latitude 37.5
                    // and longitude 127.0 give q=(37.5,127.0).
                    String url = String.format("http://maps.google.com/maps?f=q&q=(%s,%s)", row.latitude, row.longitude);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getContext(RoomCursorAdapter.this).startActivity(intent);
                }
                break;

                case R.id.cvRxVideoParent:
                case R.id.cvTxVideoParent:
                case R.id.ivRxVideoPlay:
                case R.id.ivTxVideoPlay:
                case R.id.ivRxVideoLoadingType:
                case R.id.ivTxVideoLoadingType:
                case R.id.rlRxVideoTimeArea:
                case R.id.rlTxVideoTimeArea: {
                    File dir = new File(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }

                    String channelFileName = ChatManager.getInstance(getContext(RoomCursorAdapter.this)).getChannelFileName(row.talkDownloadUrl);
                    // When the download URL cannot be mapped to a file name, nothing is
                    // downloaded. The user is asked to retry and a sync of the room is requested.
                    if (channelFileName == null) {
                        Toast.makeText(getContext(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_not_read_file_retry), Toast.LENGTH_SHORT).show();
                        ChannelManager.getInstance(getContext(RoomCursorAdapter.this)).putSyncRequest(row.roomId, null);
                        return;
                    }

                    // A file already in the media directory is not fetched again; the row's status
                    // and member name are updated instead.
                    if (new File(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + channelFileName).exists()) {
                        callSetStatus(RoomCursorAdapter.this, row.cursorPos, "ivRxVideoPlay|ivTxVideoPlay(1)");
                        callSetMemberName(RoomCursorAdapter.this, row, "ivTxVideoPlay");
                    } else {
                        if (!PTTUtil.checkAvailableExternalMemorySize()) {
                            ChatManager.getInstance(getContext(RoomCursorAdapter.this))
                                    .externalMemoryError(getActivity(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                            return;
                        }

                        getRowCache(RoomCursorAdapter.this).clear();
                        getRowCache(RoomCursorAdapter.this).put(row.messageId, row);

                        // The status is set before the download is queued, so the row shows its
                        // loading state right away.
                        callSetStatus(RoomCursorAdapter.this, row.cursorPos, "ivRxVideoPlay|ivTxVideoPlay(2)");

                        excuteContentsDownload(row);
                    }
                }
                break;

                case R.id.ivRxDownload:
                case R.id.ivTxDownload: {
                    // Only mime types 20481 and 20482 check for an existing copy in the media
                    // directory; if one exists, a completion toast is shown and nothing is
                    // downloaded. All other types go straight to the storage check and download.
                    if (row.mimeType == 20481 || row.mimeType == 20482) {
                        String saveDir = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
                        if (!new File(saveDir).exists()) {
                            new File(saveDir).mkdir();
                        }

                        String channelFileName = ChatManager.getInstance(getContext(RoomCursorAdapter.this)).getChannelFileName(row.talkDownloadUrl);
                        if (channelFileName == null) {
                            Toast.makeText(getContext(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_not_read_file_retry), Toast.LENGTH_SHORT).show();
                            ChannelManager.getInstance(getContext(RoomCursorAdapter.this)).putSyncRequest(row.roomId, null);
                            return;
                        }

                        if (new File(saveDir + "/" + channelFileName).exists()) {
                            Toast.makeText(getContext(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_download_complete), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (!PTTUtil.checkAvailableExternalMemorySize()) {
                        ChatManager.getInstance(getContext(RoomCursorAdapter.this))
                                .externalMemoryError(getActivity(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                        return;
                    }

                    getRowCache(RoomCursorAdapter.this).clear();
                    getRowCache(RoomCursorAdapter.this).put(row.messageId, row);
                    excuteContentsDownload(row);
                }
                break;

                case R.id.btTxDelete: {
                    callShowRow(RoomCursorAdapter.this, getContext(RoomCursorAdapter.this), row);
                }
                break;

                case R.id.btRxAttachedVideoPlay:
                case R.id.btTxAttachedVideoPlay:
                case R.id.rlRxPhoto:
                case R.id.rlTxPhoto: {
                    // Taps on the user's own messages are ignored until the send state is "S".
                    if (row.userId == myUserId && !row.sendYn.equals("S")) {
                        return;
                    }

                    // mediaType 3 takes the local-file-or-download path and plays the file as
                    // video. Every other media type opens the room image viewer.
                    if (row.mediaType == 3) {
                        if (TextUtils.isEmpty(row.localPath)) {
                            if (!PTTUtil.checkAvailableExternalMemorySize()) {
                                ChatManager.getInstance(getContext(RoomCursorAdapter.this))
                                        .externalMemoryError(getActivity(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                                return;
                            }
                            getRowCache(RoomCursorAdapter.this).clear();
                            getRowCache(RoomCursorAdapter.this).put(row.messageId, row);
                            excuteContentsDownload(row);
                        } else {
                            if (!new File(row.localPath).exists()) {
                                if (!PTTUtil.checkAvailableExternalMemorySize()) {
                                    ChatManager.getInstance(getContext(RoomCursorAdapter.this))
                                            .externalMemoryError(getActivity(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                                    return;
                                }
                                getRowCache(RoomCursorAdapter.this).clear();
                                getRowCache(RoomCursorAdapter.this).put(row.messageId, row);
                                excuteContentsDownload(row);
                            } else {
                                // The list is refreshed before playback starts.
                                callRefreshAll(RoomCursorAdapter.this);
                                VariantManager.playVideo(getContext(RoomCursorAdapter.this), row.localPath);
                            }
                        }
                    } else {
                        Intent i = new Intent(getContext(RoomCursorAdapter.this), ImageViewActivity.class);
                        i.setAction("com.ti2.okitoki.action.IMAGE_VIEW_ROOM");
                        i.putExtra("id", row.messageId);
                        i.putExtra("rid", row.roomId);
                        getContext(RoomCursorAdapter.this).startActivity(i);
                    }
                }
                break;

                case R.id.btTxPhotoCancel: {
                    callShowRowAlt(RoomCursorAdapter.this, getContext(RoomCursorAdapter.this), row);
                }
                break;

                case R.id.btTxReSend:
                    callLoadRow(RoomCursorAdapter.this, row);
                    break;

                case R.id.ivRxLoadingType:
                case R.id.ivRxPlayType:
                case R.id.rlRxAudioTimeArea:
                case R.id.ivTxLoadingType:
                case R.id.ivTxPlayType:
                case R.id.rlTxAudioTimeArea: {
                    Log.d(getLogTag(), "onClick() - view: " + v);
                    callSetActive(RoomCursorAdapter.this, row, false);
                }
                break;

                case R.id.ivRxTransLoadingType:
                case R.id.ivRxTransPlayType:
                case R.id.rlRxTransAudioTimeArea:
                case R.id.ivTxTransLoadingType:
                case R.id.ivTxTransPlayType:
                case R.id.rlTxTransAudioTimeArea: {
                    Log.d(getLogTag(), "onClick() - view: " + v);
                    callSetActive(RoomCursorAdapter.this, row, true);
                }
                break;

                case R.id.rlRxContactTextArea:
                case R.id.rlTxContactTextArea: {
                    Intent i = new Intent(Intent.ACTION_INSERT);
                    i.setType("vnd.android.cursor.dir/contact");
                    callHandleIntent(RoomCursorAdapter.this, i);
                    i.putExtra(ContactsContract.Intents.Insert.NAME, row.data2);
                    i.putExtra(ContactsContract.Intents.Insert.PHONE, row.data6);
                    getContext(RoomCursorAdapter.this).startActivity(i);
                }
                break;

                case R.id.tvRxSelectTime:
                case R.id.tvTxSelectTime: {
                    // The row comes from the view tag or, failing that, from the parent layout.
                    // The selection is reset to an empty id whether or not a row was found.
                    MessageRow selected = resolveRow(v, row);
                    if (selected != null) {
                        String title = "";
                        if (selected.mimeType == 1048576) {
                            title = selected.data10;
                        } else {
                            title = selected.data2;
                        }

                        if (!TextUtils.isEmpty(title)) {
                            if (title.length() > 100) {
                                title = title.substring(0, 100);
                            }
                        }
                    }

                    callSelectId(RoomCursorAdapter.this, "");
                }
                break;
                case R.id.tvRxSelectSchedule:
                case R.id.tvTxSelectSchedule: {
                    MessageRow selected = resolveRow(v, row);
                    if (selected != null) {
                        String title = "";
                        if (selected.mimeType == 1048576) {
                            title = selected.data10;
                        } else {
                            title = selected.data2;
                        }

                        if (!TextUtils.isEmpty(title)) {
                            if (title.length() > 100) {
                                title = title.substring(0, 100);
                            }
                        }
                    }

                    callSelectId(RoomCursorAdapter.this, "");
                }
                break;
                case R.id.tvRxSelectLoc:
                case R.id.tvTxSelectLoc: {
                    MessageRow selected = resolveRow(v, row);
                    if (selected != null) {
                        String txt = "";
                        if (selected.mimeType == 1048576) {
                            txt = selected.data10;
                        } else {
                            txt = selected.data2;
                        }

                        if (!TextUtils.isEmpty(txt)) {
                            if (txt.length() > 100) {
                                txt = txt.substring(0, 100);
                            }
                        }
                    }

                    callSelectId(RoomCursorAdapter.this, "");
                }
                break;
                case R.id.tvRxSelectUrgent:
                case R.id.tvTxSelectUrgent: {
                    MessageRow selected = resolveRow(v, row);
                    if (selected != null) {
                        callUpdateRow(RoomCursorAdapter.this, selected);
                    }

                    callSelectId(RoomCursorAdapter.this, "");
                }
                break;
                case R.id.btInvite: {
                    // Mime type 131072 starts a timer for the row's room and user. Any other type
                    // removes the row.
                    if (row.mimeType == 131072) {
                        callStartTimer(RoomCursorAdapter.this, getContext(RoomCursorAdapter.this), row.roomId, row.userId);
                    } else {
                        callRemoveRow(RoomCursorAdapter.this, row);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Downloads rows from the row cache one at a time. Each pass blocks in wait() until the
     * adapter's monitor is notified, so this must never run on the UI thread; UI work inside is
     * posted with runOnUiThread for the same reason.
     */
    public Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            // Counters restart for every batch. The total is the cache size, which the click
            // handlers leave at 1 because they clear the cache before adding a row.
            setPendingCount(RoomCursorAdapter.this, 0);
            setPlayTotal(RoomCursorAdapter.this, getRowCache(RoomCursorAdapter.this).size());

            Iterator it = getRowCache(RoomCursorAdapter.this).entrySet().iterator();

            while (it.hasNext()) {
                // Storage is checked again before each item, since free space can run out partway
                // through a batch. On failure the counters are reset and the popup is hidden on
                // the UI thread before the error is shown.
                if (!PTTUtil.checkAvailableExternalMemorySize()) {
                    getActivity(RoomCursorAdapter.this).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPendingCount(RoomCursorAdapter.this, 0);
                            setPlayTotal(RoomCursorAdapter.this, 0);
                            ContentsLoadingPopupActivity.hide(getActivity(RoomCursorAdapter.this));
                            ChatManager.getInstance(getActivity(RoomCursorAdapter.this))
                                    .externalMemoryError(getActivity(RoomCursorAdapter.this), getActivity(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00), getActivity(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                        }
                    });
                    return;
                }

                MessageRow row = (MessageRow) ((Map.Entry) it.next()).getValue();

                // Flags and the pending count are updated before the download starts, so a
                // download that completes quickly sees up-to-date state.
                setFinished(RoomCursorAdapter.this, false);
                incrementPendingCount(RoomCursorAdapter.this);
                contentsMultiDownload(row);

                try {
                    // wait() must hold the same monitor that notify() uses. Without the
                    // synchronized block, Java throws IllegalMonitorStateException.
                    synchronized (RoomCursorAdapter.this.downloadRunnable) {
                        RoomCursorAdapter.this.downloadRunnable.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // After waking, a set loading flag ends the batch silently. A set sending flag,
                // which onUpDownloadCancel sets before it notifies, ends the batch with a cancel
                // toast.
                if (isLoading(RoomCursorAdapter.this)) {
                    setPendingCount(RoomCursorAdapter.this, 0);
                    setPlayTotal(RoomCursorAdapter.this, 0);
                    return;
                }
                if (isSending(RoomCursorAdapter.this)) {
                    getActivity(RoomCursorAdapter.this).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPendingCount(RoomCursorAdapter.this, 0);
                            setPlayTotal(RoomCursorAdapter.this, 0);
                            Toast.makeText(getActivity(RoomCursorAdapter.this), getActivity(RoomCursorAdapter.this).getResources().getString(R.string.chatting_download_cancel), Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                }
            }
        }
    };

    public UpDownloadListener upDownloadListener = new UpDownloadListener() {
        @Override
        public void onUpDownloadCancel() {
            // The sending flag is set first so the download loop, once woken by the notify below,
            // sees the cancel and stops instead of starting the next row.
            setSending(RoomCursorAdapter.this, true);

            if (getDownload(RoomCursorAdapter.this) != null) {
                getDownload(RoomCursorAdapter.this).cancel();
            }

            // The pending key is used as a file path; the partly written file is deleted. The key
            // is then cleared, so a second cancel finds nothing to delete.
            if (!TextUtils.isEmpty(getPendingKey(RoomCursorAdapter.this))) {
                File f = new File(getPendingKey(RoomCursorAdapter.this));
                if (f.exists()) {
                    f.delete();
                }

                setPendingKey(RoomCursorAdapter.this, null);
            }

            ContentsLoadingPopupActivity.hide(getActivity(RoomCursorAdapter.this));

            // Wakes the download loop blocked in wait(). notify() is legal only while holding this
            // same monitor.
            synchronized (RoomCursorAdapter.this.downloadRunnable) {
                RoomCursorAdapter.this.downloadRunnable.notify();
            }
        }
    };

    public RoomCursorAdapter(ListView view, long roomId, Activity activity, Cursor cur) {
        super(activity, cur);

        listView = view;
        this.roomId = roomId;
        // The settings and the local user id are read once, at construction. myUserId is what
        // separates the user's own messages from received ones in the click handlers.
        settings = ChattingStorage.getInstance().getApiSettings();

        // context and activity both refer to the same Activity passed in.
        context = activity;
        this.activity = activity;

        myUserId = ChattingStorage.getInstance().getApiSettings().getLocalId();

        pendingDownloads = new HashMap<>();
    }
}
