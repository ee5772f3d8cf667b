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
import com.bumptech.glide.RequestManager;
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
 * Cursor adapter for one chat room. The click and long-click listeners read the tapped message
 * from the MessageRow stored as the view's tag. Download state is shared between the click
 * handler, multiDownloadRunnable and downloadListener.
 */
public class RoomCursorAdapter extends CursorAdapter {

    public static final String TAG = RoomCursorAdapter.class.getSimpleName();

    public final int viewTypeCount = 1000;
    public final long roomId;
    
    public View itemView;
    public TextView statusText;
    public ProgressBar progressBar;
    public ContentLoadingProgressBar loadingBar;
    
    public String currentRoomId = "";

    public View.OnClickListener onItemClickListener = new View.OnClickListener() {

        // Falls back to the row attached to the parent layout when the view has none
        private MessageRow resolveRow(View view, MessageRow current) {
            if (current != null) {
                return current;
            }
            if (view.getParent() instanceof LinearLayout) {
                return (MessageRow) ((LinearLayout) view.getParent()).getTag();
            }
            return current;
        }

        @Override
        public void onClick(View view) {
            
            MessageRow mr = null;
            
            // Every case except the three select groups dereferences mr without a null check.
            // Views that reach those cases must carry a MessageRow tag.
            if (view.getTag() != null) {
                mr = (MessageRow) view.getTag();
            }

            switch (view.getId()) {

                case R.id.btInvite :
                    if (mr.mimeType == 131072)
                        callStartTimer(RoomCursorAdapter.this, getContext(RoomCursorAdapter.this), mr.roomId, mr.userId);
                    else
                        callRemoveRow(RoomCursorAdapter.this, mr);
                    return;

                case R.id.btRxAttachedVideoPlay :
                case R.id.btTxAttachedVideoPlay :
                case R.id.rlRxPhoto :
                case R.id.rlTxPhoto :
                {
                    // A tap on your own message is ignored until its sendYn is "S". Received
                    // messages are always handled.
                    if(mr.userId == myUserId && !mr.sendYn.equals("S")){
                        return;
                    }
                    boolean isVideo = mr.mediaType == 3;
                    if(isVideo){
                        // A video is downloaded when it has no local path or its file is missing
                        // on disk. Otherwise the list is refreshed and the file is played in
                        // place.
                        if(TextUtils.isEmpty(mr.localPath)){
                            if(!PTTUtil.checkAvailableExternalMemorySize()){
                                ChatManager.getInstance(getContext(RoomCursorAdapter.this)).externalMemoryError(getActivity(RoomCursorAdapter.this),
                                        getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00),
                                        getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                                return;
                            }
                            else{
                                // Before each single download, the row cache is reset to hold only
                                // this row. Anything that reads the cache during the download sees
                                // just this message.
                                getRowCache(RoomCursorAdapter.this).clear();
                                getRowCache(RoomCursorAdapter.this).put(mr.messageId, mr);
                                excuteContentsDownload(mr);
                            }
                        }else {
                            File f = new File(mr.localPath);
                            if (!f.exists()) {
                                if(!PTTUtil.checkAvailableExternalMemorySize()){
                                    ChatManager.getInstance(getContext(RoomCursorAdapter.this)).externalMemoryError(getActivity(RoomCursorAdapter.this),
                                            getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00),
                                            getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                                    return;
                                }
                                else{
                                    getRowCache(RoomCursorAdapter.this).clear();
                                    getRowCache(RoomCursorAdapter.this).put(mr.messageId, mr);
                                    excuteContentsDownload(mr);
                                }
                            } else {
                                refreshAll(RoomCursorAdapter.this);
                                VariantManager.playVideo(getContext(RoomCursorAdapter.this),  mr.localPath);
                            }
                        }
                    }else{
                        // Images open the viewer with both the message id and the room id, under
                        // the room view action.
                        Intent intent = new Intent(getContext(RoomCursorAdapter.this), ImageViewActivity.class);
                        intent.setAction("com.ti2.okitoki.action.IMAGE_VIEW_ROOM");
                        intent.putExtra("id", mr.messageId);
                        intent.putExtra("rid", mr.roomId);
                        getContext(RoomCursorAdapter.this).startActivity(intent);
                    }
                }
                    return;

                case R.id.btTxDelete :
                    callDelete(RoomCursorAdapter.this, getContext(RoomCursorAdapter.this), mr);
                    return;

                case R.id.btTxPhotoCancel :
                    callCancelUpload(RoomCursorAdapter.this, getContext(RoomCursorAdapter.this), mr);
                    return;

                case R.id.btTxReSend :
                    callResend(RoomCursorAdapter.this, mr);
                    return;

                case R.id.tvRxSelectLoc :
                case R.id.tvTxSelectLoc :
                {
                    // Select taps may land on a child view without a tag. resolveRow then takes
                    // the row from the parent LinearLayout. If neither view has a tag, mr stays
                    // null and the row step is skipped.
                    mr = resolveRow(view, mr);

                    if (mr != null) {

                        String content = mr.mimeType == 1048576 ? mr.data10 : mr.data2;

                        if (!TextUtils.isEmpty(content)) {
                            if (content.length() > 100) content = content.substring( 0, 100 );
                        }
                    }
                    // callSelectId is always called with an empty id, whether or not a row was
                    // found.
                    callSelectId(RoomCursorAdapter.this, "");
                }
                    return;

                case R.id.tvRxSelectUrgent :
                case R.id.tvTxSelectUrgent :
                {
                    mr = resolveRow(view, mr);
                    if (mr != null) {
                        callUpdateRow(RoomCursorAdapter.this, mr);
                    }
                    callSelectId(RoomCursorAdapter.this, "");
                }
                    return;

                case R.id.tvRxSelectSchedule :
                case R.id.tvTxSelectSchedule :
                {
                    mr = resolveRow(view, mr);

                    if (mr != null) {
                        String content = mr.mimeType == 1048576 ? mr.data10 : mr.data2;

                        if (!TextUtils.isEmpty(content)) {
                            if (content.length() > 100) content = content.substring( 0, 100 );
                        }
                    }
                    callSelectId(RoomCursorAdapter.this, "");
                }
                    return;

                case R.id.tvRxSelectTime :
                case R.id.tvTxSelectTime :
                {
                    mr = resolveRow(view, mr);

                    if (mr != null) {
                        String content = mr.mimeType == 1048576 ? mr.data10 : mr.data2;

                        if (!TextUtils.isEmpty(content)) {
                            if (content.length() > 100) content = content.substring( 0, 100 );
                        }
                    }
                    callSelectId(RoomCursorAdapter.this, "");
                }
                return;

                case R.id.ivRxPlayType :
                case R.id.ivRxLoadingType :
                case R.id.rlRxAudioTimeArea :
                case R.id.ivTxPlayType :
                case R.id.ivTxLoadingType :
                case R.id.rlTxAudioTimeArea :
                    Log.d(getLogTag(), "onClick() - view: " + view);
                    // Plain audio views pass false and the "Trans" audio views pass true. That
                    // flag is the only difference between the two groups.
                    callSetActive(RoomCursorAdapter.this, mr, false);
                    return;

                case R.id.ivRxTransPlayType :
                case R.id.ivRxTransLoadingType :
                case R.id.rlRxTransAudioTimeArea :
                case R.id.ivTxTransPlayType :
                case R.id.ivTxTransLoadingType :
                case R.id.rlTxTransAudioTimeArea :
                    Log.d(getLogTag(), "onClick() - view: " + view);
                    callSetActive(RoomCursorAdapter.this, mr, true);
                    return;

                case R.id.ivRxDownload :
                case R.id.ivTxDownload :
                    // Only mime types 20481 and 20482 check for an existing file in the media
                    // directory. All other types go straight to the storage check and download.
                    if(mr.mimeType == 20481 || mr.mimeType == 20482)
                    {
                        String path = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
                        File downloadpath = new File(path);
                        if(!downloadpath.exists())
                        {
                            // File.mkdir creates only the last directory level, so the parent of
                            // DOWNLOAD_MEDIA_DIRECTORY must already exist.
                            downloadpath.mkdir();
                        }
                        String filename = ChatManager.getInstance(getContext(RoomCursorAdapter.this)).getChannelFileName(mr.talkDownloadUrl);
                        // A null file name means the channel file name could not be resolved. The
                        // user is asked to retry, and a sync of the room is requested instead of a
                        // download.
                        if(filename == null)
                        {
                            Toast.makeText(getContext(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_not_read_file_retry), Toast.LENGTH_SHORT).show();
                            ChannelManager.getInstance(getContext(RoomCursorAdapter.this)).putSyncRequest(mr.roomId, null);
                            return;
                        }
                        File checkexist = new File(path + "/" + filename);
                        // The file is looked up by name under the media directory. If it is
                        // already there, the user only gets the "complete" toast and nothing is
                        // downloaded again.
                        if(checkexist.exists())
                        {
                            Toast.makeText(getContext(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_download_complete), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if(!PTTUtil.checkAvailableExternalMemorySize()){
                        ChatManager.getInstance(getContext(RoomCursorAdapter.this)).externalMemoryError(getActivity(RoomCursorAdapter.this),
                                getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00),
                                getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                        return;
                    }
                    getRowCache(RoomCursorAdapter.this).clear();
                    getRowCache(RoomCursorAdapter.this).put(mr.messageId, mr);
                    excuteContentsDownload(mr);
                    return;

                case R.id.rlRxContactTextArea :
                case R.id.rlTxContactTextArea :
                {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType("vnd.android.cursor.dir/contact");
                    callHandleIntent(RoomCursorAdapter.this, intent);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, mr.data2);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, mr.data6);
                    getContext(RoomCursorAdapter.this).startActivity(intent);
                }
                    return;

                case R.id.ivRxVideoLoadingType :
                case R.id.ivRxVideoPlay :
                case R.id.ivTxVideoLoadingType :
                case R.id.ivTxVideoPlay :
                case R.id.cvRxVideoParent :
                case R.id.cvTxVideoParent :
                case R.id.rlRxVideoTimeArea :
                case R.id.rlTxVideoTimeArea :
                {
                    String localPath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
                    File downloadpath = new File(localPath);
                    if(!downloadpath.exists())
                    {
                        downloadpath.mkdir();
                    }

                    String filename = ChatManager.getInstance(getContext(RoomCursorAdapter.this)).getChannelFileName(mr.talkDownloadUrl);
                    if(filename == null)
                    {
                        Toast.makeText(getContext(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_not_read_file_retry), Toast.LENGTH_SHORT).show();
                        ChannelManager.getInstance(getContext(RoomCursorAdapter.this)).putSyncRequest(mr.roomId, null);
                        return;
                    }
                    File checkexist = new File(localPath + "/" + filename);
                    // If the video file already exists, the status is updated and nothing is
                    // downloaded. The break here ends onClick just as return does, because nothing
                    // follows the switch.
                    if(checkexist.exists())
                    {
                        callSetStatus(RoomCursorAdapter.this, mr.cursorPos, "ivRxVideoPlay|ivTxVideoPlay(1)");
                        callSetMemberName(RoomCursorAdapter.this, mr, "ivTxVideoPlay");
                        break;
                    }
                    else
                    {
                        if(!PTTUtil.checkAvailableExternalMemorySize()){
                            ChatManager.getInstance(getContext(RoomCursorAdapter.this)).externalMemoryError(getActivity(RoomCursorAdapter.this),
                                    getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00),
                                    getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                            return;
                        }
                        getRowCache(RoomCursorAdapter.this).clear();
                        getRowCache(RoomCursorAdapter.this).put(mr.messageId, mr);

                        callSetStatus(RoomCursorAdapter.this, mr.cursorPos, "ivRxVideoPlay|ivTxVideoPlay(2)");
                        excuteContentsDownload(mr);
                    }
                }
                    break;

                case R.id.rlRxFileTextArea :
                case R.id.rlTxFileTextArea :

                    // File rows follow the same rule as videos: no path or a missing file triggers
                    // a download, otherwise the file is opened.
                    if(TextUtils.isEmpty(mr.localPath))
                    {
                        if(!PTTUtil.checkAvailableExternalMemorySize()){
                            ChatManager.getInstance(getContext(RoomCursorAdapter.this)).externalMemoryError(getActivity(RoomCursorAdapter.this),
                                    getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00),
                                    getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                            return;
                        }
                        else{
                            getRowCache(RoomCursorAdapter.this).clear();
                            getRowCache(RoomCursorAdapter.this).put(mr.messageId, mr);
                            excuteContentsDownload(mr);
                        }
                    }
                    else
                    {
                        File f = new File(mr.localPath);
                        if(!f.exists())
                        {
                            if(!PTTUtil.checkAvailableExternalMemorySize()){
                                ChatManager.getInstance(getContext(RoomCursorAdapter.this)).externalMemoryError(getActivity(RoomCursorAdapter.this),
                                        getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00),
                                        getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                                return;
                            }
                            getRowCache(RoomCursorAdapter.this).clear();
                            getRowCache(RoomCursorAdapter.this).put(mr.messageId, mr);
                            excuteContentsDownload(mr);

                        }
                        else
                        {
                            VariantManager.playFile(getContext(RoomCursorAdapter.this), mr.localPath);
                        }
                    }
                    return;
                case R.id.llRxLocationMap :
                case R.id.llTxLocationMap :
                    if(TextUtils.isEmpty(mr.localPath))
                    {
                        if(!PTTUtil.checkAvailableExternalMemorySize()){
                            ChatManager.getInstance(getContext(RoomCursorAdapter.this)).externalMemoryError(getActivity(RoomCursorAdapter.this),
                                    getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00),
                                    getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                            return;
                        }
                        else{
                            getRowCache(RoomCursorAdapter.this).clear();
                            getRowCache(RoomCursorAdapter.this).put(mr.messageId, mr);
                            excuteContentsDownload(mr);
                        }
                    }
                    else
                    {
                        File f = new File(mr.localPath);
                        if(!f.exists())
                        {
                            if(!PTTUtil.checkAvailableExternalMemorySize()){
                                ChatManager.getInstance(getContext(RoomCursorAdapter.this)).externalMemoryError(getActivity(RoomCursorAdapter.this),
                                        getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00),
                                        getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                                return;
                            }
                            getRowCache(RoomCursorAdapter.this).clear();
                            getRowCache(RoomCursorAdapter.this).put(mr.messageId, mr);
                            excuteContentsDownload(mr);

                        }
                        else
                        {
                            // An existing map image opens with the single-image action and the
                            // message id only. Unlike photos, no room id is passed.
                            Intent intent = new Intent(getContext(RoomCursorAdapter.this), ImageViewActivity.class);
                            intent.setAction("com.ti2.okitoki.action.IMAGE_VIEW_ONE");
                            intent.putExtra("id", mr.messageId);
                            getContext(RoomCursorAdapter.this).startActivity(intent);
                        }
                    }
                    return;
                case R.id.llRxLocationBodyArea :
                case R.id.llTxLocationBodyArea :
                    // Latitude and longitude are inserted through %s, so they appear as their
                    // string forms, for example "(37.5,127.0)".
                    String format = "http://maps.google.com/maps?f=q&q=(%s,%s)";
                    String uri = String.format(format, mr.latitude, mr.longitude);
                    Intent locationIntent = new Intent(Intent.ACTION_VIEW);
                    locationIntent.setData(Uri.parse(uri));
                    getContext(RoomCursorAdapter.this).startActivity(locationIntent);
                    return;

                default :
                    return;

            }
        }
    };
    
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {

            Log.d(getLogTag(), "onLongClick : " + view.getId());

            MessageRow mr = null;
            if (view.getTag() != null) {
                mr = (MessageRow) view.getTag();
            }

            // The long click is always consumed, even without a tag, so no ordinary click follows
            // it.
            if (mr == null) {
                return true;
            }

            // Only these mime types open the popup menu. The result comes back to the hosting
            // activity under request code 116.
            if(mr.mimeType == 1
                    || mr.mimeType == 4
                    || mr.mimeType == 33
                    || mr.mimeType == 38
                    || mr.mimeType == 4194304
                    || mr.mimeType == 20481
                    || mr.mimeType == 20482
                    || mr.mimeType == 28673
                    || mr.mimeType == 28674)
            {
                Intent intent = new Intent(getActivity(RoomCursorAdapter.this), RoomPopupMenuActivity.class);
                intent.putExtra("id", mr.messageId);
                intent.putExtra("send_yn", mr.sendYn);
                intent.putExtra("mime_type", mr.mimeType);
                getActivity(RoomCursorAdapter.this).startActivityForResult(intent, 116);
            }
            return true;
        }
    };

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
        }
    };

    // Downloads every queued row one after another, waiting for each download to finish
    public Runnable multiDownloadRunnable = new Runnable() {
        @Override
        public void run() {
            // The index restarts at zero, and the total is fixed from the cache size when the run
            // begins. Rows added to the cache later are not counted in the total.
            setDownloadIndex(RoomCursorAdapter.this, 0);
            RoomCursorAdapter adapter = RoomCursorAdapter.this;
            setDownloadTotal(adapter, getRowCache(adapter).size());
            Iterator iterator = getRowCache(RoomCursorAdapter.this).entrySet().iterator();
            while (iterator.hasNext()) {
                // Storage is checked before each item, not once up front, so a disk that fills
                // mid-batch stops the loop. The popup is hidden and both counters reset to zero.
                if (!PTTUtil.checkAvailableExternalMemorySize()) {
                    getActivity(RoomCursorAdapter.this).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setDownloadIndex(RoomCursorAdapter.this, 0);
                            setDownloadTotal(RoomCursorAdapter.this, 0);
                            ContentsLoadingPopupActivity.hide(getActivity(RoomCursorAdapter.this));
                            ChatManager.getInstance(getActivity(RoomCursorAdapter.this)).externalMemoryError(getActivity(RoomCursorAdapter.this),
                                    getActivity(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00),
                                    getActivity(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                        }
                    });
                    return;
                }
                MessageRow value = (MessageRow) ((Map.Entry) iterator.next()).getValue();
                // The stopped flag is cleared before each item, so a stop applies only to the
                // download that is currently running.
                setDownloadStopped(RoomCursorAdapter.this, false);
                // The index is raised before the item starts, so it is 1-based while that item
                // runs. With three rows, the index reads 1, 2 and then 3.
                increaseDownloadIndex(RoomCursorAdapter.this);
                RoomCursorAdapter.this.contentsMultiDownload(value);
                try {
                    // The thread sleeps on this runnable's own monitor until someone calls
                    // notify() on the same object. onUpDownloadCancel does this. Any path that
                    // ends a download must also do it, or the loop never moves to the next row.
                    synchronized (RoomCursorAdapter.this.multiDownloadRunnable) {
                        RoomCursorAdapter.this.multiDownloadRunnable.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Stopped is checked before canceled. A stop ends the run silently with zeroed
                // counters. A cancel zeroes the counters on the UI thread, shows a toast and
                // leaves the loop.
                if (isDownloadStopped(RoomCursorAdapter.this)) {
                    setDownloadIndex(RoomCursorAdapter.this, 0);
                    setDownloadTotal(RoomCursorAdapter.this, 0);
                    return;
                }
                if (isDownloadCanceled(RoomCursorAdapter.this)) {
                    getActivity(RoomCursorAdapter.this).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setDownloadIndex(RoomCursorAdapter.this, 0);
                            setDownloadTotal(RoomCursorAdapter.this, 0);
                            Toast.makeText(getActivity(RoomCursorAdapter.this),
                                    getActivity(RoomCursorAdapter.this).getResources().getString(R.string.chatting_download_cancel), Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                }
            }
        }
    };

    public UpDownloadListener downloadListener = new UpDownloadListener() {
        @Override
        public void onUpDownloadCancel() {
            // The canceled flag must be set before notify() below, so the woken loop sees it and
            // ends the batch instead of starting the next row.
            setDownloadCanceled(RoomCursorAdapter.this, true);
            if (getDownloadRequest(RoomCursorAdapter.this) != null) {
                getDownloadRequest(RoomCursorAdapter.this).cancel();
            }
            // Any partly written file is deleted and its path cleared, so a later check for the
            // file does not treat it as a finished download.
            if (!TextUtils.isEmpty(getDownloadFilePath(RoomCursorAdapter.this))) {
                File file = new File(getDownloadFilePath(RoomCursorAdapter.this));
                if (file.exists()) {
                    file.delete();
                }
                setDownloadFilePath(RoomCursorAdapter.this, null);
            }
            ContentsLoadingPopupActivity.hide(getActivity(RoomCursorAdapter.this));
            // notify() comes last, after the request is canceled and the popup hidden. Only then
            // may the waiting loop resume.
            synchronized (RoomCursorAdapter.this.multiDownloadRunnable) {
                RoomCursorAdapter.this.multiDownloadRunnable.notify();
            }
        }
    };
    
    public int currentPlayPos = -1;
    public int playTotal;
    public int playingPosition;
    public int continuousPlayPos = -1;
    public boolean busy = false;
    public int downloadingPosition = 0;

    public View mSelectView;
    public ViewHolder holder = null;
    public ViewHolder holder2;

    public PTTSettings settings = null;

    public String searchKeyword;
    public int highlightId;
    public String mSelectID = "";
    public boolean display = false;
    public int readPosition = 0;

    public List<TBL_ROOM_MEMBER> roomMembers = null;

    public long myUserId;
    public int memberCount = 0;

    public Activity activity;
    public Context context;

    public CsDownload downloadRequest;
    public boolean flag = false;
    public boolean isPaused = false;
    public boolean finished = false;
    public String downloadPath;

    public View.OnClickListener optionClickListener;

    public ProgressBar progressBar2;

    public int playingVideoPlayPos = -1;
    public int playingVideodownPos = -1;

    public ListView listView;
    public Handler uiHandler = new Handler();

    public RequestManager glideManager;

    public HashMap<String, MessageRow> pendingDownloads;
    
    public RoomCursorAdapter(long rId, Context context, Cursor c) {
        super(context, c);
        this.roomId = rId;

        settings = ChattingStorage.getInstance().getApiSettings();

        this.context = context;
        // myUserId is read once here. The click handler compares it with mr.userId to recognise
        // the user's own messages.
        this.myUserId = ChattingStorage.getInstance().getApiSettings().getLocalId();
        // pendingDownloads always starts out empty.
        pendingDownloads = new HashMap<>();
    }
}
