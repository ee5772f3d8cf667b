/*
 * Turns the rows of one chat room's message cursor into list items and handles taps on them.
 * newView inflates a layout chosen by mime type and sender; bindView passes the row to
 * BindViewRunnable, which calls that type's bind method, and most bind methods build a ViewHolder
 * and ChatMessage, run setLayoutMode, tag clickable views with the row, then call
 * bindTransferState, bindCommon, bindMessageInfo and bindSendStatus. onItemClickListener plays,
 * opens or queues downloads; excuteContentsDownload runs downloadRunnable on a new thread that
 * waits on that runnable's monitor until a download listener or upDownloadListener calls notify.
 * Playback state lives in adapter fields shared by startTalkAudio, setPlayingInfo and
 * updateNextPlayPos2.
 */
package com.ti2.okitoki.chatting.im;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.NetworkUtil;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.common.UUIDUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.common.Emoticon;
import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.chatting.common.TimeUtil;
import com.ti2.okitoki.chatting.ui.ChannelVideoPlayActivity;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.okitoki.chatting.ui.ImageViewActivity;
import com.ti2.okitoki.chatting.ui.RoomPopupMenuActivity;
import com.ti2.okitoki.chatting.ui.UpDownloadListener;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CSManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.FileUtil;
import com.ti2.okitoki.common.GlideManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.TIRecordManager;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_OUTGOING;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;
import com.ti2.okitoki.proto.http.cs.CsDownload;
import com.ti2.okitoki.ui.widget.CircleImageView;
import com.ti2.realtalk.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cursor adapter for one chat room. The click and long-click listeners read the tapped message
 * from the ChatMessage stored as the view's tag. Download state is shared between the click
 * handler, downloadRunnable and upDownloadListener.
 */
public class RoomCursorAdapter extends CursorAdapter {

    /**
     * Log tag, shared with the inner classes, key listeners and static listener classes through
     * getLogTag.
     */
    public static final String TAG = RoomCursorAdapter.class.getSimpleName();

    public final int viewTypeCount = 1000;
    /**
     * Set once by either constructor. The binders do not read it; they take the room id from each
     * row's rid column instead, so rows are shown with whatever room id the cursor carries.
     */
    public final long roomId;
    
    /**
     * itemView, progressBar and statusText remember the play icon, progress bar and time text last
     * handed to setPlayingInfo. When another row starts playing, setPlayingInfo and startTalkAudio
     * use them to reset the previous row's icon and bar and to restore its time text from the text
     * saved in statusText's tag.
     */
    public View itemView;
    public TextView statusText;
    public ProgressBar progressBar;
    /**
     * Circular loading bar of the row whose original audio startTalkAudio began last;
     * getLoadingBar hands it to code outside the adapter.
     */
    public ContentLoadingProgressBar loadingBar;
    
    /**
     * Holds the _id column of the cursor's last row, refreshed by bindView whenever that row is
     * bound. startTalkAudio compares a message id against it and, on a match, also changes the
     * room's last-message mime type when an audio file turns out to contain video.
     */
    public String currentRoomId = "";

    /**
     * One click listener serves every row: the bind methods and the ViewHolder constructor attach
     * it to many views, and it tells rows apart by the ChatMessage stored as the clicked view's
     * tag and tells actions apart by the clicked view's id.
     */
    public View.OnClickListener onItemClickListener = new View.OnClickListener() {

        // Falls back to the row attached to the parent layout when the view has none
        private ChatMessage resolveRow(View view, ChatMessage current) {
            if (current != null) {
                return current;
            }
            // A select text view with no tag of its own borrows the tag of its LinearLayout
            // parent. The cast assumes that tag is a ChatMessage or null; the select areas are
            // tagged with the row by bindTalkText and bindView2.
            if (view.getParent() instanceof LinearLayout) {
                return (ChatMessage) ((LinearLayout) view.getParent()).getTag();
            }
            // Returns null when neither the view nor its parent carries a row; each select case
            // checks for null before using the result.
            return current;
        }

        @Override
        public void onClick(View view) {
            
            ChatMessage mr = null;
            
            // Every case except the three select groups dereferences mr without a null check.
            // Views that reach those cases must carry a ChatMessage tag.
            if (view.getTag() != null) {
                // The cast relies on every binder storing a ChatMessage as the tag of the views it
                // wires to this listener; a view tagged with any other object would throw
                // ClassCastException here before the switch is reached.
                mr = (ChatMessage) view.getTag();
            }

            // Each case returns or breaks at once, so at most one action runs per tap and nothing
            // follows the switch.
            switch (view.getId()) {

                case R.id.btInvite :
                    // btInvite is tagged and wired only by bindLeaveNotice. The row's mime type
                    // picks the branch: 131072 passes the room and user ids to callStartTimer,
                    // which forwards them to onTimeRange, and any other type goes to
                    // callRemoveRow, which forwards to bindItem.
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
                    // For the user's own rows, photo and video taps are ignored until sendYn is
                    // "S", the state in which bindTransferState hides the send progress and
                    // failure areas. Other users' rows are handled whatever their send state.
                    if(mr.userId == myUserId && !mr.sendYn.equals("S")){
                        return;
                    }
                    // Same test as bindViewPhoto, which shows the attached play buttons only for
                    // mediaType 3; pictures skip the download branch and open in the image viewer.
                    boolean isVideo = mr.mediaType == 3;
                    if(isVideo){
                        // No local copy has been recorded yet, so the video has to be downloaded
                        // before it can be played.
                        if(TextUtils.isEmpty(mr.localPath)){
                            // Storage is checked before any download starts. On failure the error
                            // dialog is shown and nothing is queued, so downloadRunnable is not
                            // started and the queue keeps whatever it held.
                            if(!PTTUtil.checkAvailableExternalMemorySize()){
                                ChatManager.getInstance(getContext(RoomCursorAdapter.this)).externalMemoryError(getActivity(RoomCursorAdapter.this),
                                        getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00),
                                        getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                                return;
                            }
                            else{
                                // The row cache is emptied and refilled with this one message, so
                                // the batch that excuteContentsDownload starts contains exactly
                                // this video; for a video row excuteContentsDownload shows the
                                // video-download popup.
                                getRowCache(RoomCursorAdapter.this).clear();
                                getRowCache(RoomCursorAdapter.this).put(mr.messageId, mr);
                                excuteContentsDownload(mr);
                            }
                        }else {
                            // A recorded path whose file no longer exists is handled like a
                            // missing path: after the storage check the row is downloaded again.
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
                                // refreshAll calls resetPlayState, which redraws the list and
                                // stops any audio still marked as playing in holder2, before the
                                // video is handed to VariantManager.playVideo with the local path.
                                refreshAll(RoomCursorAdapter.this);
                                VariantManager.playVideo(getContext(RoomCursorAdapter.this),  mr.localPath);
                            }
                        }
                    }else{
                        // Pictures open in ImageViewActivity with the room action, so the viewer
                        // receives both the message id and the room id as extras, unlike the
                        // location map, which passes only the id.
                        Intent intent = new Intent(getContext(RoomCursorAdapter.this), ImageViewActivity.class);
                        intent.setAction("com.ti2.okitoki.action.IMAGE_VIEW_ROOM");
                        intent.putExtra("id", mr.messageId);
                        intent.putExtra("rid", mr.roomId);
                        getContext(RoomCursorAdapter.this).startActivity(intent);
                    }
                }
                    return;

                // The delete and resend buttons get their row from bindTransferState, which tags
                // them with the row on every bind.
                case R.id.btTxDelete :
                    callDelete(RoomCursorAdapter.this, getContext(RoomCursorAdapter.this), mr);
                    return;

                // cancelSend asks ImcsSender to cancel the outgoing message and refreshes the room
                // window only when that succeeds.
                case R.id.btTxPhotoCancel :
                    callCancelUpload(RoomCursorAdapter.this, getContext(RoomCursorAdapter.this), mr);
                    return;

                // resendMessage refuses when the main power setting is off or the device is
                // offline, showing a toast in either case.
                case R.id.btTxReSend :
                    callResend(RoomCursorAdapter.this, mr);
                    return;

                case R.id.tvRxSelectLoc :
                case R.id.tvTxSelectLoc :
                {
                    // The row comes from the tapped view's tag or, failing that, from its parent
                    // layout.
                    mr = resolveRow(view, mr);

                    if (mr != null) {

                        // Rows of mime type 1048576 keep their text in data10 and the rest in
                        // data2, the same choice sendEmergencyMessage makes.
                        String content = mr.mimeType == 1048576 ? mr.data10 : mr.data2;

                        if (!TextUtils.isEmpty(content)) {
                            // Caps the text at 100 characters: a 250-character text keeps
                            // characters 0 to 99, while a text of 100 or fewer characters is kept
                            // whole.
                            if (content.length() > 100) content = content.substring( 0, 100 );
                        }
                    }
                    // With an empty id, toggleSelectId leaves mSelectID empty in both of its
                    // branches and then redraws the list, so picking a select option also removes
                    // the selected-bubble state drawn by bindBubbleBackground.
                    callSelectId(RoomCursorAdapter.this, "");
                }
                    return;

                case R.id.tvRxSelectUrgent :
                case R.id.tvTxSelectUrgent :
                {
                    mr = resolveRow(view, mr);
                    if (mr != null) {
                        // The urgent option sends the row's text again as an emergency message
                        // through sendEmergencyMessage, using the row's group and room ids.
                        callUpdateRow(RoomCursorAdapter.this, mr);
                    }
                    // Clears the selection, like the other select options.
                    callSelectId(RoomCursorAdapter.this, "");
                }
                    return;

                case R.id.tvRxSelectSchedule :
                case R.id.tvTxSelectSchedule :
                {
                    mr = resolveRow(view, mr);

                    if (mr != null) {
                        // Same text choice and 100-character cap as the location option.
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

                // Taps on an original audio row's play icon, loading icon or time area all end in
                // downloadOrPlay with playTrans false, which either queues a download into
                // DOWNLOAD_MEDIA_DIRECTORY or starts playback of the local file.
                case R.id.ivRxPlayType :
                case R.id.ivRxLoadingType :
                case R.id.rlRxAudioTimeArea :
                case R.id.ivTxPlayType :
                case R.id.ivTxLoadingType :
                case R.id.rlTxAudioTimeArea :
                    Log.d(getLogTag(), "onClick() - view: " + view);
                    callSetActive(RoomCursorAdapter.this, mr, false);
                    return;

                // The translated-audio views take the same path with playTrans true, so
                // downloadOrPlay works on talkDownloadUrlTrans and DOWNLOAD_TRANSLATE instead of
                // the original URL and directory.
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
                    // For the two talk mime types the file name comes from the download URL, so an
                    // existing copy can be detected before a download is started; other types go
                    // straight to the storage check below.
                    if(mr.mimeType == 20481 || mr.mimeType == 20482)
                    {
                        String path = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
                        File downloadpath = new File(path);
                        if(!downloadpath.exists())
                        {
                            // mkdir creates only the last level of the path, unlike
                            // FileUtil.mkdirs used by downloadOrPlay for the same directory.
                            downloadpath.mkdir();
                        }
                        String filename = ChatManager.getInstance(getContext(RoomCursorAdapter.this)).getChannelFileName(mr.talkDownloadUrl);
                        // A null name means ChatManager could not derive a file name from the URL;
                        // the user is asked to retry and a sync request is queued for the room
                        // through ChannelManager.
                        if(filename == null)
                        {
                            Toast.makeText(getContext(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_not_read_file_retry), Toast.LENGTH_SHORT).show();
                            ChannelManager.getInstance(getContext(RoomCursorAdapter.this)).putSyncRequest(mr.roomId, null);
                            return;
                        }
                        File checkexist = new File(path + "/" + filename);
                        // An already downloaded file ends the tap with the download-complete toast
                        // instead of fetching it again.
                        if(checkexist.exists())
                        {
                            Toast.makeText(getContext(RoomCursorAdapter.this), getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_download_complete), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Every download branch, talk types and other types alike, passes through this
                    // storage check before the row is queued.
                    if(!PTTUtil.checkAvailableExternalMemorySize()){
                        ChatManager.getInstance(getContext(RoomCursorAdapter.this)).externalMemoryError(getActivity(RoomCursorAdapter.this),
                                getContext(RoomCursorAdapter.this).getResources().getString(R.string.common_title_00),
                                getContext(RoomCursorAdapter.this).getResources().getString(R.string.chatting_error_external_memory));
                        return;
                    }
                    // The batch again holds only the tapped row, replacing anything queued
                    // earlier.
                    getRowCache(RoomCursorAdapter.this).clear();
                    getRowCache(RoomCursorAdapter.this).put(mr.messageId, mr);
                    excuteContentsDownload(mr);
                    return;

                case R.id.rlRxContactTextArea :
                case R.id.rlTxContactTextArea :
                {
                    // Opens the system insert-contact screen. callHandleIntent runs
                    // resolveDefaultContactsPackage, which may pin the intent to one package,
                    // before the name from data2 and the phone number from data6 are added as
                    // extras.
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
                    // Talk video taps first look for the downloaded file in
                    // DOWNLOAD_MEDIA_DIRECTORY under the name ChatManager derives from
                    // talkDownloadUrl, the same name contentsMultiDownload saves under.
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
                    if(checkexist.exists())
                    {
                        // callSetStatus runs initNextPlayPos2, which points continuousPlayPos at
                        // this row and resets highlightId; callSetMemberName then runs
                        // startTalkVideo, which opens the player for the local file.
                        callSetStatus(RoomCursorAdapter.this, mr.cursorPos, "ivRxVideoPlay|ivTxVideoPlay(1)");
                        callSetMemberName(RoomCursorAdapter.this, mr, "ivTxVideoPlay");
                        // break leaves the switch, and since nothing follows it the method ends
                        // just as with return.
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

                        // The continuous-play position is set before the download, so it already
                        // points at this row when PlayDownloadListener finishes and opens the
                        // video.
                        callSetStatus(RoomCursorAdapter.this, mr.cursorPos, "ivRxVideoPlay|ivTxVideoPlay(2)");
                        excuteContentsDownload(mr);
                    }
                }
                    break;

                case R.id.rlRxFileTextArea :
                case R.id.rlTxFileTextArea :

                    // File rows are opened when the recorded local file exists and downloaded
                    // otherwise; SilentDownloadListener stores the new local path and opens the
                    // file when the batch ends.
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
                            // VariantManager.playFile is handed the stored local path of the file.
                            VariantManager.playFile(getContext(RoomCursorAdapter.this), mr.localPath);
                        }
                    }
                    return;
                case R.id.llRxLocationMap :
                case R.id.llTxLocationMap :
                    // The map image follows the same pattern: a missing or vanished local copy is
                    // downloaded, an existing one is shown in ImageViewActivity;
                    // ToastDownloadListener stores the path after a download.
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
                            Intent intent = new Intent(getContext(RoomCursorAdapter.this), ImageViewActivity.class);
                            // IMAGE_VIEW_ONE passes only the message id, unlike the room action
                            // used for photos, which also passes the room id.
                            intent.setAction("com.ti2.okitoki.action.IMAGE_VIEW_ONE");
                            intent.putExtra("id", mr.messageId);
                            getContext(RoomCursorAdapter.this).startActivity(intent);
                        }
                    }
                    return;
                case R.id.llRxLocationBodyArea :
                case R.id.llTxLocationBodyArea :
                    // %s formats each double with Double.toString, so a latitude of 37.5 and a
                    // longitude of 127.0 put the text (37.5,127.0) into the query, which is handed
                    // to whichever app handles ACTION_VIEW for that address.
                    String format = "http://maps.google.com/maps?f=q&q=(%s,%s)";
                    String uri = String.format(format, mr.latitude, mr.longitude);
                    Intent locationIntent = new Intent(Intent.ACTION_VIEW);
                    locationIntent.setData(Uri.parse(uri));
                    getContext(RoomCursorAdapter.this).startActivity(locationIntent);
                    return;

                // Views with other ids that share this listener do nothing.
                default :
                    return;

            }
        }
    };
    
    /**
     * Opens RoomPopupMenuActivity for the listed mime types, passing message id, send state and
     * mime type; the result comes back to the activity under RoomActivity.RESULT_CODE_POPUP_MENU.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {

            Log.d(getLogTag(), "onLongClick : " + view.getId());

            ChatMessage mr = null;
            if (view.getTag() != null) {
                mr = (ChatMessage) view.getTag();
            }

            // Returning true even without a row consumes the long press, so no click is delivered
            // after it.
            if (mr == null) {
                return true;
            }

            // Rows of other mime types get no menu, but their long press is still consumed by the
            // return below.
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
                // getActivity returns null for an adapter built with the Context constructor, so
                // the long-click menu needs the ListView constructor.
                getActivity(RoomCursorAdapter.this).startActivityForResult(intent, RoomActivity.RESULT_CODE_POPUP_MENU);
            }
            return true;
        }
    };

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * adapter; startTalkAudio posts its progress-view updates through it.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
        }
    };

    // Downloads every queued row one after another, waiting for each download to finish
    public Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            // The index restarts at zero, and the run walks a copy of the cache taken as it
            // begins. A tap that clears and refills the cache meanwhile does not change this batch.
            setDownloadIndex(RoomCursorAdapter.this, 0);
            RoomCursorAdapter adapter = RoomCursorAdapter.this;
            HashMap<String, ChatMessage> batch = new HashMap<>(getRowCache(adapter));
            // The total is fixed at the batch size, so a three-row batch shows (1 / 3), (2 / 3)
            // and (3 / 3) in the progress text as the index advances.
            setDownloadTotal(adapter, batch.size());
            // HashMap iteration follows hash order rather than insertion order, so a multi-row
            // batch is not downloaded in the order the rows were queued.
            Iterator iterator = batch.entrySet().iterator();
            while (iterator.hasNext()) {
                // Storage is checked again before each row, since earlier downloads in the batch
                // may have used it up; the reset and the dialog run on the UI thread because this
                // loop runs on the worker thread.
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
                    // Returning ends the batch without downloading the remaining rows.
                    return;
                }
                ChatMessage value = (ChatMessage) ((Map.Entry) iterator.next()).getValue();
                // The stop flag is cleared before every row, so only a stop raised while this row
                // downloads ends the batch.
                setDownloadStopped(RoomCursorAdapter.this, false);
                // Makes the index 1-based: the first row shows as 1 in the progress text, and the
                // success runnables treat index equal to total as the last row of the batch.
                increaseDownloadIndex(RoomCursorAdapter.this);
                try {
                    // The thread sleeps on this runnable's own monitor until someone calls
                    // notify() on the same object. onUpDownloadCancel does this. Any path that
                    // ends a download must also do it, or the loop never moves to the next row.
                    // The download starts while the monitor is held, so no notify() can arrive
                    // before wait().
                    synchronized (RoomCursorAdapter.this.downloadRunnable) {
                        RoomCursorAdapter.this.contentsMultiDownload(value);
                        RoomCursorAdapter.this.downloadRunnable.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop then goes on to the stop and cancel
                    // checks as if the row had ended.
                    e.printStackTrace();
                }
                // The stop flag is set by the 404 and failure paths of the download listeners; it
                // resets the counters and ends the batch without a message.
                if (isDownloadStopped(RoomCursorAdapter.this)) {
                    setDownloadIndex(RoomCursorAdapter.this, 0);
                    setDownloadTotal(RoomCursorAdapter.this, 0);
                    return;
                }
                // A user cancel from upDownloadListener ends the batch with the download-cancel
                // toast, shown on the UI thread.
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

    /**
     * Handed to ContentsLoadingPopupActivity.show by excuteContentsDownload, so cancelling the
     * loading popup calls onUpDownloadCancel.
     */
    public UpDownloadListener upDownloadListener = new UpDownloadListener() {
        @Override
        public void onUpDownloadCancel() {
            // The flag is set first so the woken loop sees it and stops, and so the failure
            // runnables skip their error toast for this download.
            setDownloadCanceled(RoomCursorAdapter.this, true);
            if (getDownloadRequest(RoomCursorAdapter.this) != null) {
                // downloadRequest is the request stored by the last contentsMultiDownload call; it
                // is null before the first download.
                getDownloadRequest(RoomCursorAdapter.this).cancel();
            }
            // downloadPath names the file the current download writes to, so a cancelled transfer
            // leaves no partial file behind; it is cleared afterwards so a second cancel does not
            // touch it.
            if (!TextUtils.isEmpty(getDownloadFilePath(RoomCursorAdapter.this))) {
                File file = new File(getDownloadFilePath(RoomCursorAdapter.this));
                if (file.exists()) {
                    file.delete();
                }
                setDownloadFilePath(RoomCursorAdapter.this, null);
            }
            ContentsLoadingPopupActivity.hide(getActivity(RoomCursorAdapter.this));
            // notify is called while holding the same monitor the loop waits on, as Object.notify
            // requires; without the lock it would throw IllegalMonitorStateException.
            synchronized (RoomCursorAdapter.this.downloadRunnable) {
                RoomCursorAdapter.this.downloadRunnable.notify();
            }
        }
    };
    
    /**
     * Cursor position of the row whose playback was started last, or -1 after a completion, after
     * initNextPlayPos2(-1), or before any play.
     */
    public int currentPlayPos = -1;
    /**
     * Used as the download batch total by downloadRunnable and the listeners, under the names
     * setDownloadTotal, getState, setState and setPlayPosition.
     */
    public int playTotal;
    /**
     * Cursor position marked as playing by setPlayingInfo, -1 when nothing is; bindTalk and
     * bindViewTalkTrans leave a row's play icon and bar untouched only when its position equals
     * this.
     */
    public int playingPosition = -1;
    /**
     * Position continuous playback goes to next; -1 means off. initNextPlayPos2 sets it,
     * updateNextPlayPos2 advances it and the ListView scrolls to it.
     */
    public int continuousPlayPos = -1;
    /**
     * Set by setHereMessageOn and read through onHereMessage; while true, each ChatMessage built
     * compares its position with readPosition to flag the here-message row.
     */
    public boolean busy = false;
    /**
     * Written by setLastIndex with the position of the last row in a finished talk batch and set
     * to -1 by initNextPlayPos2(-1) and when continuous play ends.
     */
    public int downloadingPosition = 0;

    public View mSelectView;
    public ViewHolder holder = null;
    /**
     * Holder read by resetPlayState and onPlayRecordStop to decide whether playback icons and
     * players need stopping.
     */
    public ViewHolder holder2;

    /**
     * API settings from ChattingStorage; the call-notice binder reads the local user's name from
     * them.
     */
    public PTTSettings settings = null;

    /**
     * While a keyword is set, the text binders skip setText for rows with non-empty text, leaving
     * whatever text the view already had.
     */
    public String searchKeyword;
    /**
     * Counts plays in the current continuous run: startTalkAudio and startTalkVideo increment it,
     * initNextPlayPos2 and the end of updateNextPlayPos2 reset it, and updateNextPlayPos2 stops
     * advancing once it reaches 10.
     */
    public int highlightId;
    /**
     * messageId of the selected row, or empty for none; bindBubbleBackground marks that row's text
     * area as selected and clears the mark elsewhere.
     */
    public String mSelectID = "";
    /**
     * Set true when startTalkAudio starts a play and false when it replaces another row's play;
     * hasPendingState and setHasPending read and write the same field.
     */
    public boolean display = false;
    /**
     * Cursor position that ChatMessage compares with its own position to flag the here-message
     * row; set through setReadPosition.
     */
    public int readPosition = 0;

    /**
     * Room members set by setRoomMember; findRoomMember reads the list without a null check, so it
     * must be set before other users' rows are bound.
     */
    public List<TBL_ROOM_MEMBER> roomMembers = null;

    /**
     * Local user id; a row whose iuid equals it is the user's own, which picks the Tx layouts and
     * views over the Rx ones.
     */
    public long myUserId;
    public int memberCount = 0;

    /**
     * Only the ListView constructor sets activity; the Context constructor leaves it and listView
     * null, and code that uses either, such as bindView's log line, the loading popup and the
     * download thread, needs the other constructor.
     */
    public Activity activity;
    public Context context;

    /**
     * Request returned by the latest contentsMultiDownload call; upDownloadListener cancels it.
     */
    public CsDownload downloadRequest;
    public boolean flag = false;
    public boolean isPaused = false;
    /**
     * Reset by excuteContentsDownload before a batch and set true by each success runnable.
     */
    public boolean finished = false;
    /**
     * Target file of the current download: contentsMultiDownload sets it, excuteContentsDownload
     * clears it and upDownloadListener deletes the file it names.
     */
    public String downloadPath;

    public View.OnClickListener optionClickListener;

    public ProgressBar progressBar2;

    public int playingVideoPlayPos = -1;
    public int playingVideodownPos = -1;

    /**
     * List used by updateNextPlayPos2 to scroll to the next row in continuous play; set only by
     * the ListView constructor.
     */
    public ListView listView;
    public Handler uiHandler = new Handler();

    /**
     * Image loader that bindViewPhoto and bindLocationView call without a null check, so
     * setImageLoader must run before those rows are bound.
     */
    public RequestManager glideManager;

    /**
     * Rows queued for the next downloadRunnable run, keyed by messageId so a message is queued at
     * most once; getRowCache and getPendingDownloads return this same map.
     */
    public HashMap<String, ChatMessage> pendingDownloads;
    public int pendingCount;
    /**
     * Last position given to setSearchPosition; only a change triggers notifyDataSetInvalidated.
     */
    public int highlightStart;
    public boolean loading;
    public int itemPosition;
    public int layoutMode;
    public int playedTime;
    public boolean editMode;
    public boolean stateFlag;

    /**
     * Extra click listener set through setExtraClickListener and attached to other users' profile
     * thumbnails and to call text areas.
     */
    public View.OnClickListener itemClickListener;
    public View.OnClickListener buttonClickListener;

    public ProgressBar pb;
    /**
     * setUpdateProgressBar writes to it only when it is non-null.
     */
    public ProgressBar uploadProgressBar;
    public ViewHolder lastHolder;
    /**
     * Holder of the row whose playback startTalkAudio began last.
     */
    public ViewHolder playingHolder;

    public View loadingView;
    public ProgressBar loadingProgressBar;
    public TextView loadingText;
    
    /**
     * Builds an adapter without a ListView or Activity: context and myUserId are set, but activity
     * and listView stay null.
     */
    public RoomCursorAdapter(long rId, Context context, Cursor c) {
        super(context, c);
        this.roomId = rId;

        // Settings and the local id are read once from ChattingStorage, so myUserId keeps the
        // value read here for the adapter's life.
        settings = ChattingStorage.getInstance().getApiSettings();

        this.context = context;
        this.myUserId = ChattingStorage.getInstance().getApiSettings().getLocalId();
        // Each adapter owns its own download queue.
        pendingDownloads = new HashMap<>();
    }

    /**
     * Full constructor: the ListView is kept for continuous-play scrolling and the Activity for
     * dialogs, popups and starting activities.
     */
    public RoomCursorAdapter(ListView view, long roomId, Activity activity, Cursor cur) {
        super(activity, cur);

        listView = view;
        this.roomId = roomId;
        settings = ChattingStorage.getInstance().getApiSettings();

        // context and activity refer to the same object here, so the casts of context to
        // RoomActivity elsewhere hold when that activity is a RoomActivity.
        context = activity;
        this.activity = activity;

        myUserId = ChattingStorage.getInstance().getApiSettings().getLocalId();

        pendingDownloads = new HashMap<>();
    }

    /**
     * The static access, get and set helpers below let code outside the adapter instance, such as
     * the static listener classes, reach its fields and methods; each forwards a single call or
     * field.
     */
    public static void accessRefreshList(RoomCursorAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    public static void accessShowUnreadMembers(RoomCursorAdapter adapter, Context context, long first, long second) {
        adapter.onTimeRange(context, first, second);
    }

    /**
     * Forwards to resendMessage, with its power and network checks.
     */
    public static void accessRetrySend(RoomCursorAdapter adapter, ChatMessage chatMessage) {
        adapter.resendMessage(chatMessage);
    }

    public static void accessStartDownload(RoomCursorAdapter adapter, ChatMessage chatMessage) {
        adapter.excuteContentsDownload(chatMessage);
    }

    public static void accessBindOtherFileMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindFileView(view, context, cursor);
    }

    /**
     * Uses the adapter's own context rather than one passed in.
     */
    public static void accessCancelDownload(RoomCursorAdapter adapter, ChatMessage chatMessage) {
        adapter.cancelSend(adapter.context, chatMessage);
    }

    /**
     * Passing the id of the selected row clears the selection; any other id selects that row.
     */
    public static void accessSelectMessage(RoomCursorAdapter adapter, String selectId) {
        adapter.toggleSelectId(selectId);
    }

    public static int getCurrentPlayPos(RoomCursorAdapter adapter) {
        return adapter.currentPlayPos;
    }

    /**
     * Setters in this group return the value they were given.
     */
    public static int setCurrentPlayPos(RoomCursorAdapter adapter, int currentPlayPos) {
        adapter.currentPlayPos = currentPlayPos;
        return currentPlayPos;
    }

    /**
     * Post-increment: with currentPlayPos at 4 it returns 4 and leaves the field at 5.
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
     * Static counterpart of the instance setDisplay, returning the value it stored.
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
        adapter.bindViewPhoto(view, context, cursor);
    }

    public static String getDownloadPath(RoomCursorAdapter adapter) {
        return adapter.downloadPath;
    }

    /**
     * Static so the static listener classes and the key listeners can log under the adapter's tag.
     */
    public static String getLogTag() {
        return TAG;
    }

    public static String setDownloadPath(RoomCursorAdapter adapter, String downloadPath) {
        adapter.downloadPath = downloadPath;
        return downloadPath;
    }

    public static void accessBindOtherPttMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindViewTalk(view, context, cursor);
    }

    public static int setContinuousPlayPos(RoomCursorAdapter adapter, int continuousPlayPos) {
        adapter.continuousPlayPos = continuousPlayPos;
        return continuousPlayPos;
    }

    public static void accessBindMyImageMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindViewPhoto(view, context, cursor);
    }

    /**
     * Forwards to setPlayingInfo, whose last argument is a position: a negative value resets the
     * given views instead of marking them as playing.
     */
    public static void accessUpdateDownloadProgress(RoomCursorAdapter adapter, View view, ProgressBar bar, TextView textView, int progress) {
        adapter.setPlayingInfo(view, bar, textView, progress);
    }

    public static void accessBindMyLocationMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindLocationView(view, context, cursor);
    }

    public static boolean isLoading(RoomCursorAdapter adapter) {
        return adapter.loading;
    }

    public static void accessBindOtherVoiceMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindViewTalkStt(view, context, cursor);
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

    /**
     * updateIvPlayStatus changes only views with the four play icon ids and ignores any other
     * view.
     */
    public static void accessSetItemSelected(RoomCursorAdapter adapter, View view, boolean selected) {
        adapter.updateIvPlayStatus(view, selected);
    }

    /**
     * gravity is used as the layout mode passed to setLayoutMode.
     */
    public static void accessBindLeaveNotice(RoomCursorAdapter adapter, View view, Context context, Cursor cursor, int gravity) {
        adapter.bindLeaveNotice(view, context, cursor, gravity);
    }

    public static void accessResetProgressBar(RoomCursorAdapter adapter, ProgressBar bar) {
        adapter.resetProgressBar(bar);
    }

    public static void accessBindOtherVideoMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindTalkVideo(view, context, cursor);
    }

    public static ContentLoadingProgressBar getLoadingBar(RoomCursorAdapter adapter) {
        return adapter.loadingBar;
    }

    /**
     * Kick notices use the same binder as leave notices.
     */
    public static void accessBindKickNotice(RoomCursorAdapter adapter, View view, Context context, Cursor cursor, int gravity) {
        adapter.bindLeaveNotice(view, context, cursor, gravity);
    }

    public static void accessBindMyVideoMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindTalkVideo(view, context, cursor);
    }

    public static int getPendingCount(RoomCursorAdapter adapter) {
        return adapter.pendingCount;
    }

    public static void accessBindOtherLocationMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindLocationView(view, context, cursor);
    }

    public static ListView getListView(RoomCursorAdapter adapter) {
        return adapter.listView;
    }

    public static void accessBindMyPttMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindViewTalk(view, context, cursor);
    }

    public static void accessBindRoomNameNotice(RoomCursorAdapter adapter, View view, Context context, Cursor cursor, int gravity) {
        adapter.bindViewNotice(view, context, cursor, gravity);
    }

    /**
     * Emoticon rows are bound by bindContactView2, which shows the large emoticon resource chosen
     * from data1.
     */
    public static void accessBindMyEmoticonMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindContactView2(view, context, cursor);
    }

    public static void accessBindDateNotice(RoomCursorAdapter adapter, View view, Context context, Cursor cursor, int gravity) {
        adapter.bindViewEvent(view, context, cursor, gravity);
    }

    public static void accessBindOtherContactMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindContactView(view, context, cursor);
    }

    public static void accessBindMyVoiceMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindViewTalkStt(view, context, cursor);
    }

    public static void accessBindMyContactMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindContactView(view, context, cursor);
    }

    public static void accessBindOtherEmoticonMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindContactView2(view, context, cursor);
    }

    public static void accessBindMyFileMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindFileView(view, context, cursor);
    }

    /**
     * Own and other text rows share bindTextOnly; the side is chosen inside bindTalkText from the
     * row's sender.
     */
    public static void accessBindMyTextMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindTextOnly(view, context, cursor);
    }

    public static void accessBindSystemNotice(RoomCursorAdapter adapter, View view, Context context, Cursor cursor, int gravity) {
        adapter.bindViewSystem(view, context, cursor, gravity);
    }

    public static View.OnClickListener getOnItemClickListener(RoomCursorAdapter adapter) {
        return adapter.onItemClickListener;
    }

    public static View.OnLongClickListener getLongClickListener(RoomCursorAdapter adapter) {
        return adapter.longClickListener;
    }

    /**
     * Returns null for an adapter built with the Context constructor.
     */
    public static Activity getActivity(RoomCursorAdapter adapter) {
        return adapter.activity;
    }

    public static void accessBindOtherTextMessage(RoomCursorAdapter adapter, View view, Context context, Cursor cursor) {
        adapter.bindTextOnly(view, context, cursor);
    }

    public static Context getAdapterContext(RoomCursorAdapter adapter) {
        return adapter.context;
    }

    /**
     * Raw map type; callers that read its values must cast them to ChatMessage.
     */
    public static HashMap getPendingDownloads(RoomCursorAdapter adapter) {
        return adapter.pendingDownloads;
    }

    /**
     * Enter notice: the sender's display name is looked up in the room members loaded from the
     * database.
     */
    public final void bindEnterNotice(View view, Context context, Cursor cursor) {
        String commingName = null;
        RoomCursorAdapter.ViewHolder holder = new RoomCursorAdapter.ViewHolder(view);
        setLayoutMode(holder, 196608);
        ChatMessage chatMessage = new ChatMessage(cursor);
        // RoomDBAPI is queried on every bind of this row, so scrolling back over the notice
        // repeats the query.
        List<TBL_ROOM_MEMBER> roomMembers = RoomDBAPI.getRoomMember(chatMessage.roomId);
        for (int i = 0; i < roomMembers.size(); i++) {
            if (roomMembers.get(i).iuid == chatMessage.userId) {
                // A member's name wins over the nickname; the nickname is used only when the name
                // is null.
                if(roomMembers.get(i).name != null) { // set name
                    commingName = roomMembers.get(i).name;
                } else {
                    commingName = roomMembers.get(i).nickname;
                }
                break;
            }
        }
        // No matching member, or a matched one without name and nickname, falls back to the
        // unknown-friend string.
        if (commingName == null) {
            commingName = this.context.getResources().getString(R.string.chatting_unknown_friend);
        }
        holder.btInvite.setVisibility(View.GONE);
        // A name equal to the my_profile_name string picks chatting_room_enter_me instead of
        // chatting_room_enter; both are followed by the message time in square brackets.
        if (commingName.equals(this.context.getResources().getString(R.string.my_profile_name))) {
            holder.tvNotice.setText(this.context.getResources().getString(R.string.chatting_room_enter_me, commingName) + " ["+ TimeUtil.timestampToStringChat(chatMessage.timestamp) +"]");
        } else {
            holder.tvNotice.setText(this.context.getResources().getString(R.string.chatting_room_enter, commingName) + " ["+ TimeUtil.timestampToStringChat(chatMessage.timestamp) +"]");
        }
        // bindSendStatus may also show the date header or the here marker above the notice.
        bindSendStatus(holder, chatMessage);
    }

    public final void bindInviteNotice(View view, Context context, Cursor cursor) {
        String inviteName = null;
        RoomCursorAdapter.ViewHolder holder = new RoomCursorAdapter.ViewHolder(view);
        // Layout mode 65536 hides both message sides and shows the notice area with the invite
        // button hidden.
        setLayoutMode(holder, 65536);
        ChatMessage chatMessage = new ChatMessage(cursor);
        List<TBL_ROOM_MEMBER> roomMembers = RoomDBAPI.getRoomMember(chatMessage.roomId);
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
        // inviteName starts as null, so this fallback applies both when no member matches the
        // sender and when the matched member has a null name and a null nickname.
        if (inviteName == null) {
            inviteName = this.context.getResources().getString(R.string.chatting_unknown_friend);
        }
        holder.btInvite.setVisibility(View.GONE);
        // The invite string is formatted with the name and followed by the time in square
        // brackets.
        holder.tvNotice.setText(this.context.getResources().getString(R.string.chatting_room_invite, inviteName) + " ["+ TimeUtil.timestampToStringChat(chatMessage.timestamp) +"]");
        bindSendStatus(holder, chatMessage);
    }

    public final void bindLeaveNotice(View view, Context context, Cursor cursor, int gravity) {
        // leaveName starts as an empty string, so when no member matches the sender it stays empty
        // and the notice is formatted with an empty name; the unknown-friend fallback applies only
        // when the matched member's name and nickname are both null.
        String leaveName = "";
        RoomCursorAdapter.ViewHolder holder = new RoomCursorAdapter.ViewHolder(view);
        // The caller's gravity argument becomes the layout mode; BindViewRunnable passes the mime
        // type, which setLayoutMode groups with the other notice types.
        setLayoutMode(holder, gravity);
        ChatMessage chatMessage = null;
        try {
            chatMessage = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A row that cannot be read leaves the view as setLayoutMode left it, with only the notice
        // area visible and empty.
        if (chatMessage == null) return;
        List<TBL_ROOM_MEMBER> roomMembers = RoomDBAPI.getRoomMember(chatMessage.roomId);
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
        holder.btInvite.setVisibility(View.GONE);
        // btInvite stays hidden, yet it is tagged with the row and wired to onItemClickListener,
        // whose btInvite case reads that tag.
        holder.btInvite.setTag(chatMessage);
        holder.btInvite.setOnClickListener(onItemClickListener);

        if (leaveName == null) {
            leaveName = this.context.getResources().getString(R.string.chatting_unknown_friend);
        }
        // Same my_profile_name comparison as the enter notice, choosing chatting_room_leave_me
        // over chatting_room_leave.
        if (leaveName.equals(this.context.getResources().getString(R.string.my_profile_name)))
            holder.tvNotice.setText(this.context.getResources().getString(R.string.chatting_room_leave_me, leaveName) + " ["+ TimeUtil.timestampToStringChat(chatMessage.timestamp) +"]");
        else
            holder.tvNotice.setText(this.context.getResources().getString(R.string.chatting_room_leave, leaveName) + " ["+ TimeUtil.timestampToStringChat(chatMessage.timestamp) +"]");
        bindSendStatus(holder, chatMessage);

    }

    /**
     * Further static helpers under the names used by the click handlers, downloadRunnable,
     * upDownloadListener, the ViewHolder and the download/play listener classes. Each forwards to
     * one field or method of the given adapter. The download counters are shared: pendingCount is
     * the 1-based index of the file being fetched ("download index"), playTotal the number of files
     * in the batch ("state"), loading stops the batch silently and flag marks it as canceled by the
     * user ("sending").
     */
    public static Context getContext(RoomCursorAdapter adapter) {
        return adapter.context;
    }

    /**
     * Returns the live map, so the clear and put in onItemClickListener change the queue that the
     * next downloadRunnable run copies.
     */
    public static HashMap<String, ChatMessage> getRowCache(RoomCursorAdapter adapter) {
        return adapter.pendingDownloads;
    }

    /**
     * Returns the shared onItemClickListener; the ViewHolder constructor uses it for text, resend,
     * delete and select views.
     */
    public static View.OnClickListener getInviteListener(RoomCursorAdapter adapter) {
        return adapter.onItemClickListener;
    }

    public static ListView accessListView(RoomCursorAdapter adapter) {
        return adapter.listView;
    }

    /**
     * Read by the delayed scroll in updateNextPlayPos2 when it runs, so it sees the position as it
     * is then rather than when the scroll was posted.
     */
    public static int accessNextPlayPos(RoomCursorAdapter adapter) {
        return adapter.continuousPlayPos;
    }

    public static void setDownloadIndex(RoomCursorAdapter adapter, int index) {
        adapter.pendingCount = index;
    }

    public static void increaseDownloadIndex(RoomCursorAdapter adapter) {
        adapter.pendingCount++;
    }

    public static void setPendingCount(RoomCursorAdapter adapter, int pendingCount) {
        adapter.pendingCount = pendingCount;
    }

    public static void setDownloadTotal(RoomCursorAdapter adapter, int total) {
        adapter.playTotal = total;
    }

    /**
     * getState, setState and setPlayPosition all read or write playTotal, the batch total.
     */
    public static int getState(RoomCursorAdapter adapter) {
        return adapter.playTotal;
    }

    public static void setState(RoomCursorAdapter adapter, int total) {
        adapter.playTotal = total;
    }

    public static void setPlayPosition(RoomCursorAdapter adapter, int total) {
        adapter.playTotal = total;
    }

    /**
     * Records the cursor position of the last row of a finished talk batch in downloadingPosition.
     */
    public static void setLastIndex(RoomCursorAdapter adapter, int position) {
        adapter.downloadingPosition = position;
    }

    public static boolean isDownloadStopped(RoomCursorAdapter adapter) {
        return adapter.loading;
    }

    public static void setDownloadStopped(RoomCursorAdapter adapter, boolean stopped) {
        adapter.loading = stopped;
    }

    public static boolean isDownloadCanceled(RoomCursorAdapter adapter) {
        return adapter.flag;
    }

    /**
     * Reads the same cancel flag as isDownloadCanceled; the failure runnables use it to skip their
     * error toast after a user cancel.
     */
    public static boolean isSending(RoomCursorAdapter adapter) {
        return adapter.flag;
    }

    public static void setDownloadCanceled(RoomCursorAdapter adapter, boolean canceled) {
        adapter.flag = canceled;
    }

    public static String getDownloadFilePath(RoomCursorAdapter adapter) {
        return adapter.downloadPath;
    }

    public static void setDownloadFilePath(RoomCursorAdapter adapter, String path) {
        adapter.downloadPath = path;
    }

    /**
     * hasPendingState and setHasPending both work on display.
     */
    public static boolean hasPendingState(RoomCursorAdapter adapter) {
        return adapter.display;
    }

    public static void setHasPending(RoomCursorAdapter adapter, boolean playing) {
        adapter.display = playing;
    }

    public static void setViewSelected(RoomCursorAdapter adapter, ImageView view, boolean playing) {
        adapter.updateIvPlayStatus(view, playing);
    }

    public static void showBar(RoomCursorAdapter adapter, ProgressBar bar) {
        adapter.resetProgressBar(bar);
    }

    public static void callUpdateProgress(RoomCursorAdapter adapter, ImageView view, ProgressBar bar, TextView text, int position) {
        adapter.setPlayingInfo(view, bar, text, position);
    }

    /**
     * Redraws the list and stops playback still tracked in holder2.
     */
    public static void refreshAll(RoomCursorAdapter adapter) {
        adapter.resetPlayState();
    }

    /**
     * Forwards to onTimeRange, with the room id and user id as its two range values.
     */
    public static void callStartTimer(RoomCursorAdapter adapter, Context context, long roomId, long userId) {
        adapter.onTimeRange(context, roomId, userId);
    }

    public static void callRemoveRow(RoomCursorAdapter adapter, ChatMessage chatMessage) {
        adapter.bindItem(chatMessage);
    }

    public static void callDelete(RoomCursorAdapter adapter, Context context, ChatMessage chatMessage) {
        adapter.deleteChatMessage(context, chatMessage);
    }

    public static void callCancelUpload(RoomCursorAdapter adapter, Context context, ChatMessage chatMessage) {
        adapter.cancelSend(context, chatMessage);
    }

    public static void callResend(RoomCursorAdapter adapter, ChatMessage chatMessage) {
        adapter.resendMessage(chatMessage);
    }

    /**
     * Forwards to toggleSelectId; the select options pass an empty id, which clears the selection.
     */
    public static void callSelectId(RoomCursorAdapter adapter, String id) {
        adapter.toggleSelectId(id);
    }

    public static void callUpdateRow(RoomCursorAdapter adapter, ChatMessage chatMessage) {
        adapter.sendEmergencyMessage(chatMessage);
    }

    /**
     * Forwards to downloadOrPlay; playTrans picks translated audio over the original.
     */
    public static void callSetActive(RoomCursorAdapter adapter, ChatMessage chatMessage, boolean playTrans) {
        adapter.downloadOrPlay(chatMessage, playTrans);
    }

    public static void callHandleIntent(RoomCursorAdapter adapter, Intent intent) {
        adapter.resolveDefaultContactsPackage(intent);
    }

    /**
     * The string argument is only logged by initNextPlayPos2 to tell callers apart.
     */
    public static void callSetStatus(RoomCursorAdapter adapter, int position, String f) {
        adapter.initNextPlayPos2(position, f);
    }

    /**
     * Forwards to startTalkVideo; the string is only written to the log.
     */
    public static void callSetMemberName(RoomCursorAdapter adapter, ChatMessage chatMessage, String f) {
        adapter.startTalkVideo(chatMessage, f);
    }


    public final void bindViewPhoto(View view, Context context, Cursor cursor) {
        ViewHolder holder = new ViewHolder(view);
        // Mime types 2 and 4 both arrive here with layout mode 4, so setLayoutMode's case 2 is not
        // used; the play buttons are shown below from mediaType instead.
        setLayoutMode(holder, 4);
        ChatMessage row;
        try {
            row = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            row = null;
        }
        // A row that cannot be read leaves the view with the areas hidden by setLayoutMode.
        if (row == null) {
            return;
        }

        // Each clickable view carries the row as its tag so the shared onItemClickListener can tell
        // which message was tapped.
        if (holder.rlTxPhoto != null) {
            holder.rlTxPhoto.setTag(row);
        }
        if (holder.rlRxPhoto != null) {
            holder.rlRxPhoto.setTag(row);
        }
        if (holder.btTxAttachedVideoPlay != null) {
            holder.btTxAttachedVideoPlay.setTag(row);
        }
        if (holder.btRxAttachedVideoPlay != null) {
            holder.btRxAttachedVideoPlay.setTag(row);
        }
        if (holder.btTxPhotoCancel != null) {
            holder.btTxPhotoCancel.setTag(row);
        }
        if (holder.ivRxDownload != null) {
            holder.ivRxDownload.setTag(row);
        }
        if (holder.ivTxDownload != null) {
            holder.ivTxDownload.setTag(row);
        }

        // Applies the selection state before the content is filled in.
        bindBubbleBackground(holder, row);

        if (holder.rlTxPhoto != null) {
            holder.rlTxPhoto.setOnClickListener(onItemClickListener);
        }
        if (holder.rlRxPhoto != null) {
            holder.rlRxPhoto.setOnClickListener(onItemClickListener);
        }
        if (holder.btTxAttachedVideoPlay != null) {
            holder.btTxAttachedVideoPlay.setOnClickListener(onItemClickListener);
        }
        if (holder.btRxAttachedVideoPlay != null) {
            holder.btRxAttachedVideoPlay.setOnClickListener(onItemClickListener);
        }
        if (holder.btTxPhotoCancel != null) {
            holder.btTxPhotoCancel.setOnClickListener(onItemClickListener);
        }
        if (holder.ivRxDownload != null) {
            holder.ivRxDownload.setOnClickListener(onItemClickListener);
        }
        if (holder.ivTxDownload != null) {
            holder.ivTxDownload.setOnClickListener(onItemClickListener);
        }

        // media type 3 is a video: show the play buttons
        int errorDrawable;
        // Videos get the neutral placeholder as their error image, while failed pictures show
        // placeholder_err.
        if (row.mediaType == 3) {
            if (holder.btRxAttachedVideoPlay != null) {
                holder.btRxAttachedVideoPlay.setVisibility(View.VISIBLE);
            }
            if (holder.btTxAttachedVideoPlay != null) {
                holder.btTxAttachedVideoPlay.setVisibility(View.VISIBLE);
            }
            errorDrawable = com.ti2.realtalk.R.drawable.shape_placeholder;
        } else {
            if (holder.btRxAttachedVideoPlay != null) {
                holder.btRxAttachedVideoPlay.setVisibility(View.GONE);
            }
            if (holder.btTxAttachedVideoPlay != null) {
                holder.btTxAttachedVideoPlay.setVisibility(View.GONE);
            }
            // For pictures the upload progress area is hidden here; for own videos it is hidden
            // below unless sendYn is "UI".
            if (holder.rlTxPhotoProgressArea != null) {
                holder.rlTxPhotoProgressArea.setVisibility(View.GONE);
            }
            errorDrawable = com.ti2.realtalk.R.drawable.placeholder_err;
        }

        // Every photo bubble is scaled to this width from the dimension resource; the height
        // follows the image's aspect ratio below.
        int maxWidth = context.getResources()
                .getDimensionPixelSize(com.ti2.realtalk.R.dimen.room_image_tx_max_width);

        RelativeLayout photoArea;
        ImageView imageView;
        ImageView downloadView;
        // Own rows use the Tx views, others the Rx views; the other side's views stay as
        // setLayoutMode left them.
        if (row.userId == myUserId) {
            imageView = holder.ivTxImage;
            downloadView = holder.ivTxDownload;
            photoArea = holder.rlTxPhotoArea;
        } else {
            imageView = holder.ivRxImage;
            downloadView = holder.ivRxDownload;
            photoArea = holder.rlRxPhotoArea;
        }
        // Video rows hide the download icon; they are opened through the photo area or the
        // attached play button instead.
        if (downloadView != null && row.mediaType == 3) {
            downloadView.setVisibility(View.GONE);
        }

        Log.d(TAG, "bindViewPhoto Thumb : " + row.data7);
        Log.d(TAG, "bindViewPhoto photo : " + row.data5);

        // data5 is the path of the full file and data7 the thumbnail path; the thumbnail, when
        // found, replaces path below.
        String path = row.data5;
        String thumbnail = "";
        if (row.userId == myUserId) {
            // An own row with a thumbnail path in data7 uses it directly; otherwise a thumbnail is
            // made from the file in data5, but only when that file exists locally.
            if (!TextUtils.isEmpty(row.data7)) {
                thumbnail = row.data7;
            } else if (!TextUtils.isEmpty(row.data5)) {
                // no thumbnail yet for a sent file: create one in the temp directory
                File file = new File(path);
                // The temp directory is created, and FileUtil.noMedia run on it, only when it is
                // missing.
                String tempDir = PTTConfig.DOWNLOAD_TEMP_DIRECTORY;
                if (!FileUtil.isExistFile(tempDir)) {
                    FileUtil.mkdirs(tempDir);
                    FileUtil.noMedia(tempDir);
                }
                if (file.isFile() && file.exists()) {
                    String name = file.getName();
                    // Strips the last extension: IMG_1.png gives IMG_1 and the thumbnail IMG_1.jpg
                    // in DOWNLOAD_TEMP_THUMBNAIL; a name whose only dot is its first character,
                    // such as .tmp, is kept whole because lastIndexOf must be above 0.
                    int lastIndexOf = name.lastIndexOf(".");
                    String baseName = lastIndexOf > 0 ? name.substring(0, lastIndexOf) : name;
                    String thumbPath = PTTConfig.DOWNLOAD_TEMP_THUMBNAIL + baseName + ".jpg";
                    // A thumbnail left by an earlier bind is reused without decoding the source
                    // again.
                    if (new File(thumbPath).exists()) {
                        thumbnail = thumbPath;
                    } else {
                        try {
                            if (row.mediaType == 3) {
                                Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(path, 1);
                                // When the thumbnail is saved, its path and size are written to
                                // the chat row, so later cursors carry it in data7 and this block
                                // is skipped.
                                if (MediaUtil.storeBitmap(videoThumb, thumbPath)) {
                                    thumbnail = thumbPath;
                                    new TBL_CHAT_DATA(Boolean.TRUE)
                                            .updateThumbnail(row.messageId, thumbPath,
                                                    videoThumb.getWidth(), videoThumb.getHeight(), "");
                                }
                            } else {
                                Bitmap bitmap = MediaUtil.resizeImage(path, 1000000);
                                if (bitmap != null) {
                                    int thumbWidth = context.getResources()
                                            .getDimensionPixelSize(com.ti2.realtalk.R.dimen.room_image_thumb_width);
                                    // Integer ratio of bitmap width to thumbnail width: a 1200x900
                                    // bitmap with a 300-pixel thumbnail width gives ratio 4 and a
                                    // 300x225 thumbnail. A bitmap narrower than the thumbnail
                                    // width gives ratio 0, so the fixed thumbnail height is used
                                    // instead of dividing by zero.
                                    int ratio = bitmap.getWidth() / thumbWidth;
                                    Bitmap resized;
                                    if (ratio != 0) {
                                        resized = MediaUtil.resizeImage(bitmap, thumbWidth,
                                                bitmap.getHeight() / ratio);
                                    } else {
                                        resized = MediaUtil.resizeImage(bitmap, thumbWidth,
                                                context.getResources()
                                                        .getDimensionPixelSize(com.ti2.realtalk.R.dimen.room_image_thumb_height));
                                    }
                                    if (resized != null) {
                                        if (MediaUtil.storeBitmap(resized, thumbPath)) {
                                            thumbnail = thumbPath;
                                            new TBL_CHAT_DATA(Boolean.TRUE)
                                                    .updateThumbnail(row.messageId, thumbPath, resized.getWidth(),
                                                            resized.getHeight(), "");
                                        }
                                        // Both bitmaps are recycled once the file is written,
                                        // releasing their pixel memory before the next bind.
                                        if (!resized.isRecycled()) {
                                            resized.recycle();
                                        }
                                    }
                                    if (!bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                }
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // For own videos the upload progress area stays visible only while sendYn is "UI".
            if (row.mediaType == 3 && !row.sendYn.equals("UI")) {
                if (holder.rlTxPhotoProgressArea != null) {
                    holder.rlTxPhotoProgressArea.setVisibility(View.GONE);
                }
            }
        } else {
            // Other users' rows take data7 as it is, even when empty, in which case data5 is
            // loaded.
            thumbnail = row.data7;
        }
        // An empty thumbnail leaves path at data5.
        if (!TextUtils.isEmpty(thumbnail)) {
            path = thumbnail;
        }

        // scale the image area to the max width, keeping the image's aspect ratio
        ViewGroup.LayoutParams areaParams = photoArea.getLayoutParams();
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        int width = row.photoWidth;
        int height = row.photoHeight;
        // Without a stored size, the file's dimensions are read with inJustDecodeBounds, which
        // decodes only the header; a missing file falls back to a square of the maximum width.
        if (width == 0 || height == 0) {
            if (FileUtil.isExistFile(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                width = options.outWidth;
                height = options.outHeight;
            } else {
                width = maxWidth;
                height = width;
            }
        }
        if (width != 0 && height != 0) {
            // Height scales with the aspect ratio, multiplying before dividing to keep integer
            // precision: maxWidth 600 and a 1000x750 image give 600*750/1000 = 450.
            int scaledHeight = imageParams.height = maxWidth * height / width;
            imageParams.width = maxWidth;
            areaParams.height = scaledHeight;
            areaParams.width = maxWidth;
            photoArea.setLayoutParams(areaParams);
            imageView.setLayoutParams(imageParams);
        }
        // Loads the thumbnail or full file with the shape placeholder while loading and
        // errorDrawable on failure, with override set to the width and height found above and both
        // disk and memory caching enabled.
        glideManager.load(path)
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .placeholder(com.ti2.realtalk.R.drawable.shape_placeholder)
                .error(errorDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .override(width, height)
                .into(imageView);

        // These four shared steps close most message binders in this order: transfer-state
        // buttons, sender, date and read-count area, read-state update, then date header and here
        // marker.
        bindTransferState(holder, row);
        bindCommon(holder, row, cursor, "bindViewPhoto");
        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(holder, row);
    }

    public final void bindViewQuickReply(View view, Context context, Cursor cursor) {
        ViewHolder holder = new ViewHolder(view);
        // Layout mode 23068672 shows the emoticon areas, the same group as 512 in setLayoutMode;
        // only the shared steps run, with no tags or content set.
        setLayoutMode(holder, 23068672);
        ChatMessage row = new ChatMessage(cursor);
        bindTransferState(holder, row);
        bindCommon(holder, row, cursor, "bindViewQuickReply");
        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(holder, row);
    }

    // always ends in a NullPointerException after the row is read
    public final void bindViewSystem(View view, Context context, Cursor cursor, int flags) {
        setLayoutMode(new ViewHolder(view), flags);
        new ChatMessage(cursor);
        throw null;
    }

    // always ends in a NullPointerException after the row is read
    public final void bindViewNotice(View view, Context context, Cursor cursor, int flags) {
        setLayoutMode(new ViewHolder(view), flags);
        new ChatMessage(cursor);
        throw null;
    }

    // always ends in a NullPointerException after the row is read
    public final void bindViewEvent(View view, Context context, Cursor cursor, int flags) {
        setLayoutMode(new ViewHolder(view), flags);
        new ChatMessage(cursor);
        throw null;
    }

    public final void bindViewSticker(View view, Context context, Cursor cursor) {
        ViewHolder holder = new ViewHolder(view);
        // Layout mode 16 shows the sticker areas; the sticker views are tagged with the row but
        // get no click listener here.
        setLayoutMode(holder, 16);
        ChatMessage row;
        try {
            row = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            row = null;
        }
        if (row == null) {
            return;
        }
        if (holder.rlRxStickerArea != null) {
            holder.rlRxStickerArea.setTag(row);
        }
        if (holder.rlTxStickerArea != null) {
            holder.rlTxStickerArea.setTag(row);
        }
        if (holder.ivRxSticker != null) {
            holder.ivRxSticker.setTag(row);
        }
        if (holder.ivTxSticker != null) {
            holder.ivTxSticker.setTag(row);
        }
        bindBubbleBackground(holder, row);
        bindTransferState(holder, row);
        bindCommon(holder, row, cursor, "bindViewSticker");
        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(holder, row);
    }

    public final void bindViewTalk(View view, Context context, Cursor cursor) {
        ViewHolder holder = new ViewHolder(view);
        Log.d(TAG, "bindViewTalk() - cursor.position: " + cursor.getPosition());
        ChatMessage row;
        try {
            row = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            row = null;
        }
        if (row == null) {
            return;
        }
        // Layout mode 20481 shows the audio areas and the Tx date area; it is set after the row is
        // read, so an unreadable row leaves a recycled view as it was.
        setLayoutMode(holder, 20481);
        // bindTalk does the audio work shared with the STT and translation binders.
        bindTalk(view, holder, context, cursor, row);
    }

    public final void bindTalk(View view, ViewHolder tag, Context context, Cursor cursor, ChatMessage entry)
    {
        Log.d(TAG, "bindViewTalk() - _id: " + entry.messageId + ", seq: " + entry.talkSeq + ", url: " + entry.talkDownloadUrl + ", date: "
                + DateUtil.toFormatString(entry.timestamp) + ", duration: " + entry.talkDuration);

        if (tag.rlRxAudioTimeArea != null)  {

            tag.rlRxAudioTimeArea.setTag(entry);

            // A row grouped with the previous one (same time and sender, as ChatMessage decides)
            // gets the plain continuation background; a group's first row, or cursor position 0,
            // gets the bubble selector.
            if ((entry.sameTimeAsPrev && entry.cursorPos != 0)) {
                tag.rlRxAudioTimeArea.setBackground(this.context.getResources().getDrawable(R.drawable.room_item_background_rx));
            } else {
                tag.rlRxAudioTimeArea.setBackground(this.context.getResources().getDrawable(R.drawable.selector_bubble_bg_type_msg_other));
            }
        }

        if (tag.rlTxAudioTimeArea != null)  {
            tag.rlTxAudioTimeArea.setTag(entry);

            if ((entry.sameTimeAsPrev && entry.cursorPos != 0)) {
                tag.rlTxAudioTimeArea.setBackground(this.context.getResources().getDrawable(R.drawable.room_item_background_tx));
            } else {
                tag.rlTxAudioTimeArea.setBackground(this.context.getResources().getDrawable(R.drawable.selector_bubble_bg_type_msg_me));
            }
        }

        if (tag.ivRxPlayType != null) {
            tag.ivRxPlayType.setTag(entry);
        }

        if (tag.ivTxPlayType != null) {
            tag.ivTxPlayType.setTag(entry);
        }

        if (tag.ivRxDownload != null) {
            tag.ivRxDownload.setTag(entry);
        }

        if (tag.ivTxDownload != null) {
            tag.ivTxDownload.setTag(entry);
        }

        bindBubbleBackground(tag, entry);

        TextView tvTimeText = null;
        ImageView ivPlayType = null,
                  ivLoadingType = null;

        ProgressBar pb = null,
                    cp = null;

        // 내꺼
        if (entry.userId == myUserId) {
            // Own rows use the Tx time text, icons and bars, others the Rx ones; both sides' time
            // areas were tagged above, since a layout may contain either.
            tvTimeText = tag.tvTxTimeText;
            ivPlayType = tag.ivTxPlayType;
            ivLoadingType = tag.ivTxLoadingType;

            pb = tag.pbTxProgress;
            cp = tag.cpTxProgress;
        // 남거..
        } else {
            tvTimeText = tag.tvRxTimeText;
            ivPlayType = tag.ivRxPlayType;
            ivLoadingType = tag.ivRxLoadingType;

            pb = tag.pbRxProgress;
            cp = tag.cpRxProgress;
        }

        if (tag.rlRxAudioTimeArea != null)
        {
            // Time areas get both listeners; a click reaches downloadOrPlay through
            // onItemClickListener's audio cases.
            tag.rlRxAudioTimeArea.setOnClickListener(onItemClickListener);
            tag.rlRxAudioTimeArea.setOnLongClickListener(longClickListener);
        }
        if (tag.rlTxAudioTimeArea != null)
        {
            tag.rlTxAudioTimeArea.setOnClickListener(onItemClickListener);
            tag.rlTxAudioTimeArea.setOnLongClickListener(longClickListener);
        }

        if (tag.ivRxDownload != null)
        {
            tag.ivRxDownload.setOnClickListener(onItemClickListener);
        }

        if (tag.ivTxDownload != null)
        {
            tag.ivTxDownload.setOnClickListener(onItemClickListener);
        }

        ChatManager cmanager = ChatManager.getInstance(this.context);
        String dirPath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
        // Existence is checked by the name ChatManager derives from talkDownloadUrl inside
        // DOWNLOAD_MEDIA_DIRECTORY, the same place downloadOrPlay and contentsMultiDownload use.
        boolean bFileExist = cmanager.existFile(dirPath, entry.talkDownloadUrl);
        System.currentTimeMillis();

        // A stored duration of 0 means none was recorded, so a downloaded file is measured through
        // TIRecordManager and an absent one shows 00:00.
        if (entry.talkDuration == 0) {
            if (bFileExist) {
                String localFilePath = cmanager.getChannelFileName(entry.talkDownloadUrl);
                int duration = TIRecordManager.getInstance(this.context).getDuration(dirPath + "/" + localFilePath);
                tvTimeText.setText(cmanager.getDuration(duration) + "");

            } else {
                tvTimeText.setText("00:00");
            }
        } else {
            tvTimeText.setText(cmanager.getDuration(entry.talkDuration) + "");
        }

        // The circular download bar is reset on every bind, so a recycled view does not show
        // another row's download progress.
        cp.setProgress(0);
        // A downloaded file shows the play icon and the linear play bar; otherwise the loading
        // icon and circular download bar are shown in their place.
        if (bFileExist) {
            ivLoadingType.setVisibility(View.GONE);
            cp.setVisibility(View.GONE);

            ivPlayType.setVisibility(View.VISIBLE);
            pb.setVisibility(View.VISIBLE);

            // Rows other than the playing one get the play icon and an empty bar, undoing a stop
            // icon left from the row this view showed before; the playing row keeps its live
            // state.
            if (entry.cursorPos != playingPosition) {
                updateIvPlayStatus(ivPlayType,  false);
                resetProgressBar(pb);
            }

            ALog.debug(this, "itemPosition=[%d], playingPosition=[%d]", entry.cursorPos, playingPosition);

        } else {
            cp.setVisibility(View.VISIBLE);
            ivLoadingType.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
            ivPlayType.setVisibility(View.GONE);
        }

        // Storing the holder in the row lets startTalkAudio and PlayDownloadListener update this
        // row's views later.
        if (tag.ivRxPlayType != null) {
            entry.holder = tag;
            tag.ivRxPlayType.setOnClickListener(onItemClickListener);
        }

        if (tag.ivTxPlayType != null) {
            entry.holder = tag;
            tag.ivTxPlayType.setOnClickListener(onItemClickListener);
        }

        // Enter or D-pad centre on the row clicks the play icon, preferring the Tx icon when the
        // layout has one, so key navigation plays like a tap; bindView clears this listener before
        // each bind.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(RoomCursorAdapter.getLogTag(), "bindViewTalk.onKey() - view: " + v.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());

                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if(tag.ivTxPlayType != null) {
                                tag.ivTxPlayType.performClick();
                            } else if (tag.ivRxPlayType != null) {
                                tag.ivRxPlayType.performClick();
                            }
                            return true;
                    }
                }
                return false;
            }
        });

        bindTransferState(tag, entry);
        bindCommon(tag, entry, cursor, "bindViewTalk");
        bindMessageInfo(entry.messageId, entry.roomId, entry.userId, entry.readYn, entry.recvYn, entry.timestamp);
        bindSendStatus(tag, entry);

        // 읽음 카운트 노출 여부.
        if (tag.tvTxReadCount != null) {
            tag.tvTxReadCount.setVisibility(View.GONE);
        }

        if (tag.tvRxReadCount != null) {
            tag.tvRxReadCount.setVisibility(View.GONE);
        }
    }

    public final void bindViewTalkStt(View view, Context context, Cursor cursor)
    {
        ALog.debug(this, "bindViewTalkSTT()");

        ViewHolder tag = new ViewHolder(view);
        ChatMessage entry = null;

        try {
            entry = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (entry == null) {
            return;
        }

        // 강제로 레이아웃 설정...
        setLayoutMode(tag, 20481);

        // bindTalk does the shared audio binding; this method then adds the recognized-speech
        // card.
        bindTalk(view, tag, context, cursor, entry);

        // show the recognized speech text, if any
        if (tag.cdRxSTTOrgMsgArea != null) {

            String sttOrgMsg = entry.sttResultText;

            // The literal text "null" is treated like an empty result and hides the card.
            if (!TextUtils.isEmpty(sttOrgMsg) && !sttOrgMsg.equals("null")) {
                tag.cdRxSTTOrgMsgArea.setVisibility(View.VISIBLE);
                tag.tvRxSTTOrgMsg.setText(sttOrgMsg);

            } else {
                tag.cdRxSTTOrgMsgArea.setVisibility(View.GONE);
            }
        }

        if (tag.cdTxSTTOrgMsgArea != null) {

            String sttOrgMsg = entry.sttResultText;

            if (!TextUtils.isEmpty(sttOrgMsg) && !sttOrgMsg.equals("null")) {
                tag.cdTxSTTOrgMsgArea.setVisibility(View.VISIBLE);
                tag.tvTxSTTOrgMsg.setText(sttOrgMsg);

            } else {
                tag.cdTxSTTOrgMsgArea.setVisibility(View.GONE);
            }
        }
    }

    public final void bindViewTalkTrans(View view, Context context, Cursor cursor)
    {
        ALog.debug(this, "bindViewTalkTrans()");

        ViewHolder tag = new ViewHolder(view);
        ChatMessage entry = null;

        try {
            entry = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (entry == null) {
            return;
        }

        // 강제로 레이아웃 설정...
        setLayoutMode(tag, 20481);

        bindTalk(view, tag, context, cursor, entry);

        // isOwner picks between the Tx and Rx sets of translation views below.
        boolean isOwner = entry.userId == myUserId;

        LinearLayout llTransAudioArea = null;
        RelativeLayout rlTransAudioTimeArea = null;

        FrameLayout cdSTTMsgArea = null;

        TextView tvTransTimeText = null;
        ImageView ivTransPlayType = null,
                ivTransLoadingType = null;

        ProgressBar pbTransProgress = null;
        ProgressBar cpTransProgress = null;

        TableRow rowTransSttDiv = null,
                rowTransSttMsg = null,
                rowTransReTransDiv = null,
                rowTransReTransMsg = null;

        TextView tvSTTOrgMsg = null,
                tvTransMsg = null,
                tvReTransMsg = null;

        if (isOwner) {
            llTransAudioArea = tag.llTxTransAudioArea;
            rlTransAudioTimeArea = tag.rlTxTransAudioTimeArea;
            tvTransTimeText = tag.tvTxTransTimeText;

            ivTransPlayType = tag.ivTxTransPlayType;
            ivTransLoadingType = tag.ivTxTransLoadingType;

            pbTransProgress = tag.pbTxTransProgress;
            cpTransProgress = tag.cpTxTransProgress;

            cdSTTMsgArea = tag.cdTxSTTMsgArea;
            rowTransSttDiv = tag.rowTxTransDiv;
            tvSTTOrgMsg = tag.tvTxSTTOrgMsg;

            rowTransSttMsg = tag.rowTxTransMsg;
            tvTransMsg = tag.tvTxTransMsg;

            rowTransReTransDiv = tag.rowTxReTransDiv;
            rowTransReTransMsg = tag.rowTxReTransMsg;
            tvReTransMsg = tag.tvTxReTransMsg;

        } else {
            llTransAudioArea = tag.llRxTransAudioArea;
            rlTransAudioTimeArea = tag.rlRxTransAudioTimeArea;
            tvTransTimeText = tag.tvRxTransTimeText;

            ivTransPlayType = tag.ivRxTransPlayType;
            ivTransLoadingType = tag.ivRxTransLoadingType;

            pbTransProgress = tag.pbRxTransProgress;
            cpTransProgress = tag.cpRxTransProgress;

            cdSTTMsgArea = tag.cdRxSTTMsgArea;
            rowTransSttDiv = tag.rowRxTransDiv;
            tvSTTOrgMsg = tag.tvRxSTTOrgMsg;

            rowTransSttMsg = tag.rowRxTransMsg;
            tvTransMsg = tag.tvRxTransMsg;

            rowTransReTransDiv = tag.rowRxReTransDiv;
            rowTransReTransMsg = tag.rowRxReTransMsg;
            tvReTransMsg = tag.tvRxReTransMsg;
        }

        // Without recognized speech the translated-audio area and STT card are hidden and
        // llBottomArea is anchored beside the audio area.
        String sttOrgMsg = entry.sttOrgMsg;

        if (sttOrgMsg == null || sttOrgMsg.isEmpty()) {
            llTransAudioArea.setVisibility(View.GONE);
            cdSTTMsgArea.setVisibility(View.GONE);
            alignTextArea(tag.llBottomArea, isOwner, true);
            return;
        }

        cdSTTMsgArea.setVisibility(View.VISIBLE);
        tvSTTOrgMsg.setText(entry.sttOrgMsg);

        // With the STT card shown, llBottomArea is anchored to the card instead.
        alignTextArea(tag.llBottomArea, isOwner, false);

        String transDownloadUrl = entry.talkDownloadUrlTrans;

        // Recognized text without translated audio shows only the card with the original text; all
        // translation rows are hidden.
        if (transDownloadUrl == null || transDownloadUrl.isEmpty()) {

            llTransAudioArea.setVisibility(View.GONE);
            rowTransSttDiv.setVisibility(View.GONE);
            rowTransSttMsg.setVisibility(View.GONE);
            rowTransReTransDiv.setVisibility(View.GONE);
            rowTransReTransMsg.setVisibility(View.GONE);
            return;
        }

        llTransAudioArea.setVisibility(View.VISIBLE);
        // The translated audio's time comes from sttpDuration rather than from the file.
        tvTransTimeText.setText(ChatManager.getInstance(this.context).getDuration(entry.sttpDuration) + "");

        // With the show-only-my-language option off, original, translation and re-translation rows
        // are all shown; with it on, the rows depend on the sender and the country code.
        boolean isShowLanguageOnly = PTTOptions.getInstance(this.context).getShowOnlyMyLanguage();

        if (!isShowLanguageOnly) {
            tvSTTOrgMsg.setVisibility(View.VISIBLE);
            rowTransSttDiv.setVisibility(View.VISIBLE);
            rowTransSttMsg.setVisibility(View.VISIBLE);
            rowTransReTransDiv.setVisibility(View.VISIBLE);
            rowTransReTransMsg.setVisibility(View.VISIBLE);

        } else {
            // only the sender, or a message in the user's own language, shows the original text
            if (isOwner || PTTSettings.getInstance(this.context).getUserCountryCode().equals(entry.countryCode)) {
                tvSTTOrgMsg.setVisibility(View.VISIBLE);
                rowTransSttDiv.setVisibility(View.GONE);
                rowTransSttMsg.setVisibility(View.GONE);
                rowTransReTransDiv.setVisibility(View.VISIBLE);
                rowTransReTransMsg.setVisibility(View.VISIBLE);
            } else {
                // Another user's message in a different language shows only the translation row.
                tvSTTOrgMsg.setVisibility(View.GONE);
                rowTransSttDiv.setVisibility(View.GONE);
                rowTransSttMsg.setVisibility(View.VISIBLE);
                rowTransReTransDiv.setVisibility(View.GONE);
                rowTransReTransMsg.setVisibility(View.GONE);
            }
        }

        ChatManager cmanager = ChatManager.getInstance(this.context);
        String dirPath = PTTConfig.DOWNLOAD_TRANSLATE;
        // Translated audio lives in DOWNLOAD_TRANSLATE, so its download state is checked there by
        // talkDownloadUrlTrans.
        boolean bFileExist = cmanager.existFile(dirPath, entry.talkDownloadUrlTrans);

        cpTransProgress.setProgress(0);
        if (bFileExist) {
            ivTransLoadingType.setVisibility(View.GONE);
            cpTransProgress.setVisibility(View.GONE);
            ivTransPlayType.setVisibility(View.VISIBLE);
            pbTransProgress.setVisibility(View.VISIBLE);

            // Same reset as in bindTalk for rows that are not playing.
            if (entry.cursorPos != playingPosition) {
                updateIvPlayStatus(ivTransPlayType, false);
                resetProgressBar(pbTransProgress);
            }
            ALog.debug(this, "itemPosition=[%d], playingPosition=[%d]", entry.cursorPos, playingPosition);
        } else {
            cpTransProgress.setVisibility(View.VISIBLE);
            ivTransLoadingType.setVisibility(View.VISIBLE);
            pbTransProgress.setVisibility(View.GONE);
            ivTransPlayType.setVisibility(View.GONE);
        }

        ivTransPlayType.setOnClickListener(onItemClickListener);

        tvTransMsg.setText(entry.sttTransMsg);

        // An empty translation hides its row and divider, but only when the language rules above
        // had made the row visible.
        if ((entry.sttTransMsg == null || entry.sttTransMsg.isEmpty()) && rowTransSttMsg.getVisibility() == View.VISIBLE) {
            rowTransSttDiv.setVisibility(View.GONE);
            rowTransSttMsg.setVisibility(View.GONE);
        }

        tvReTransMsg.setText(entry.sttRetransMsg);

        // Same rule for an empty re-translation.
        if ((entry.sttRetransMsg == null || entry.sttRetransMsg.isEmpty()) && rowTransReTransMsg.getVisibility() == View.VISIBLE) {
            rowTransReTransDiv.setVisibility(View.GONE);
            rowTransReTransMsg.setVisibility(View.GONE);
        }

        // Tags go on the translation views so the click and long-click listeners find this row.
        ivTransPlayType.setTag(entry);
        ivTransLoadingType.setTag(entry);
        rlTransAudioTimeArea.setTag(entry);
        cdSTTMsgArea.setTag(entry);

        ivTransLoadingType.setOnClickListener(onItemClickListener);

        rlTransAudioTimeArea.setOnClickListener(onItemClickListener);
        rlTransAudioTimeArea.setOnLongClickListener(longClickListener);

        cdSTTMsgArea.setOnLongClickListener(longClickListener);
    }

    public final void bindTalkVideo(View view, Context context, Cursor cursor) {
        ViewHolder holder = new ViewHolder(view);
        // talk video layout
        setLayoutMode(holder, 20482);

        ChatMessage chatMessage = null;
        try	{
            chatMessage = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(chatMessage == null) return;
        // The holder is stored in the row so PlayDownloadListener can show progress and restore
        // icons on this row's views.
        chatMessage.holder = holder;

        if(holder.rlRxVideoTimeArea != null)
            holder.rlRxVideoTimeArea.setTag(chatMessage);
        if(holder.rlTxVideoTimeArea != null)
            holder.rlTxVideoTimeArea.setTag(chatMessage);
        if(holder.ivRxVideoPlay != null)
            holder.ivRxVideoPlay.setTag(chatMessage);
        if(holder.ivTxVideoPlay != null)
            holder.ivTxVideoPlay.setTag(chatMessage);
        if(holder.ivRxDownload != null)
            holder.ivRxDownload.setTag(chatMessage);
        if(holder.ivTxDownload != null)
            holder.ivTxDownload.setTag(chatMessage);

        bindBubbleBackground(holder, chatMessage);

        TextView videoTimeText;
        ImageView videoThumb;
        ImageView videoPlay;
        ImageView loadingType;
        ProgressBar progress;

        // Own rows use the Tx thumbnail, time, icons and bar, others the Rx ones.
        if (chatMessage.userId == myUserId) {
            videoTimeText = holder.tvTxVideoTimeText;
            videoThumb = holder.ivTxVideoThumb;
            videoPlay = holder.ivTxVideoPlay;
            loadingType = holder.ivTxVideoLoadingType;
            progress = holder.cpTxVideoProgress;
        } else {
            videoTimeText = holder.tvRxVideoTimeText;
            videoThumb = holder.ivRxVideoThumb;
            videoPlay = holder.ivRxVideoPlay;
            loadingType = holder.ivRxVideoLoadingType;
            progress = holder.cpRxVideoProgress;
        }

        if(holder.cvTxVideoParent != null) {
            holder.cvTxVideoParent.setOnClickListener(onItemClickListener);
            holder.cvTxVideoParent.setOnLongClickListener(longClickListener);
            holder.cvTxVideoParent.setTag(chatMessage);
        }
        if(holder.cvRxVideoParent != null) {
            holder.cvRxVideoParent.setOnClickListener(onItemClickListener);
            holder.cvRxVideoParent.setOnLongClickListener(longClickListener);
            holder.cvRxVideoParent.setTag(chatMessage);
        }
        if(holder.rlRxVideoTimeArea != null) {
            holder.rlRxVideoTimeArea.setOnClickListener(onItemClickListener);
            holder.rlRxVideoTimeArea.setOnLongClickListener(longClickListener);
        }
        if(holder.rlTxVideoTimeArea != null) {
            holder.rlTxVideoTimeArea.setOnClickListener(onItemClickListener);
            holder.rlTxVideoTimeArea.setOnLongClickListener(longClickListener);
        }
        if(holder.ivRxDownload != null)
            holder.ivRxDownload.setOnClickListener(onItemClickListener);
        if(holder.ivTxDownload != null)
            holder.ivTxDownload.setOnClickListener(onItemClickListener);

        long itemCursorPos = chatMessage.cursorPos;

        // For rows other than the playing one, Glide's load is cleared from the thumbnail view and
        // the bar reset, so a recycled view does not keep another row's thumbnail.
        if (itemCursorPos != playingPosition)
        {
            Glide.with(videoThumb.getContext()).clear(videoThumb);
            progress.setProgress(0);
        }

        boolean isExistVideo = false;

        String thumbPath = "";
        String downloadUrl = "";

        String duration = "";

        isExistVideo = ChatManager.getInstance(this.context).existFile(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY,
                chatMessage.talkDownloadUrl);

        // Duration and thumbnail come from the downloaded file when it exists; otherwise the
        // stored duration is shown and no thumbnail is loaded.
        if (isExistVideo) {
            downloadUrl = ChatManager.getInstance(this.context).getChannelFileName(chatMessage.talkDownloadUrl);

            if(downloadUrl != null) {
                int getDuration;
                // As with audio, a stored duration of 0 is replaced by the file's measured
                // duration.
                if (chatMessage.talkDuration == 0) {
                    getDuration = TIRecordManager.getInstance(this.context).getDuration(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + downloadUrl);
                    duration = ChatManager.getInstance(this.context).getDuration(getDuration);
                } else {
                    duration = ChatManager.getInstance(this.context).getDuration(chatMessage.talkDuration);
                }

                // The thumbnail takes the name up to the first dot with a .png ending, so clip.mp4
                // gives clip.png in the same directory; an existing one is reused, otherwise a
                // frame from the video is saved.
                String thumbFileName = downloadUrl.substring(0, downloadUrl.indexOf(".")) + ".png";
                File thumb = new File(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + thumbFileName);
                if (thumb.exists()) {
                    thumbPath = thumb.getAbsolutePath();
                } else {
                    Bitmap bitmap = TIRecordManager.getInstance(this.context).
                            getThumb(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + downloadUrl);
                    // saveThumbnail returns null when there is no bitmap or writing fails, in
                    // which case an empty path is handed to the loader.
                    thumbPath = saveThumbnail(bitmap, thumbFileName);
                }
            }
        } else {
            duration = ChatManager.getInstance(this.context).getDuration(chatMessage.talkDuration);
        }

        // An empty duration string shows as 00:00.
        videoTimeText.setText(TextUtils.isEmpty(duration) ? "00:00" : duration);

        // downloadUrl is non-empty only when the file exists and a name could be derived, so this
        // branch means the video is ready to play.
        if (!TextUtils.isEmpty(downloadUrl)) {
            GlideManager.loadImgForPTT(!TextUtils.isEmpty(thumbPath) ? thumbPath : "", videoThumb);

            videoPlay.setVisibility(View.VISIBLE);
            loadingType.setVisibility(View.GONE);
            progress.setVisibility(View.INVISIBLE);

            videoTimeText.setTextColor(this.context.getResources().getColor(R.color.color_FFFFFF));
        } else {
            // Not yet downloaded: the thumbnail shows the plain bubble background of the sender's
            // side with the loading icon and progress; text colour follows the background, white
            // for own rows and black for others.
            if(chatMessage.userId == myUserId) {
                videoThumb.setImageResource(R.drawable.room_item_background_tx);
                videoTimeText.setTextColor(this.context.getResources().getColor(R.color.color_FFFFFF));
            } else {
                videoThumb.setImageResource(R.drawable.room_item_background_rx);
                videoTimeText.setTextColor(this.context.getResources().getColor(R.color.color_000000));
            }

            videoPlay.setVisibility(View.GONE);
            loadingType.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
        }

        // Enter or D-pad centre clicks the play icon of the layout's side, preferring the Tx one.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                Log.d(RoomCursorAdapter.getLogTag(), "bindViewTalkVideo.onKey() - view: " + v.hashCode() + ", keyCode: " + keyCode
                        + ", keyEvent: " + event.toString());

                if (event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    {
                        if(holder.ivTxVideoPlay != null)
                            holder.ivTxVideoPlay.performClick();
                        else if(holder.ivRxVideoPlay != null)
                            holder.ivRxVideoPlay.performClick();
                        return true;
                    }
                }

                return false;
            }
        });

        bindTransferState(holder, chatMessage);
        bindCommon(holder, chatMessage, cursor, "bindViewTalkVideo");
        bindMessageInfo(chatMessage.messageId, chatMessage.roomId, chatMessage.userId, chatMessage.readYn, chatMessage.recvYn, chatMessage.timestamp);
        bindSendStatus(holder, chatMessage);

        // Read counts are hidden for talk videos as for talk audio.
        if(holder.tvTxReadCount != null)
            holder.tvTxReadCount.setVisibility(View.GONE);
        if(holder.tvRxReadCount != null)
            holder.tvRxReadCount.setVisibility(View.GONE);
    }

    public final void bindTalkText(Context context, Cursor cursor, ViewHolder holder, ChatMessage chatMessage) {
		if(holder.tvTxText != null)
			holder.tvTxText.setTag(chatMessage);
		if(holder.tvRxText != null)
			holder.tvRxText.setTag(chatMessage);

		// Continuation rows use the plain background and group starts the bubble selector, as in
		// bindTalk.
		if(holder.tvTxText != null) {
			holder.tvTxText.setTag(chatMessage);
			if(chatMessage.sameTimeAsPrev && chatMessage.cursorPos != 0)
				holder.tvTxText.setBackground(this.context.getResources().getDrawable(R.drawable.room_item_background_tx));
			else
				holder.tvTxText.setBackground(this.context.getResources().getDrawable(R.drawable.selector_bubble_bg_type_msg_me));
		}
		if(holder.tvRxText != null) {
			holder.tvRxText.setTag(chatMessage);
			if(chatMessage.sameTimeAsPrev && chatMessage.cursorPos != 0)
				holder.tvRxText.setBackground(this.context.getResources().getDrawable(R.drawable.room_item_background_rx));
			else
				holder.tvRxText.setBackground(this.context.getResources().getDrawable(R.drawable.selector_bubble_bg_type_msg_other));
		}
		// Select areas carry the row as tag; resolveRow reads the tag of a select option's
		// LinearLayout parent when the option has none.
		if(holder.llTxSelectArea != null)
			holder.llTxSelectArea.setTag(chatMessage);
		if(holder.llRxSelectArea != null)
			holder.llRxSelectArea.setTag(chatMessage);

		bindBubbleBackground(holder, chatMessage);

		// Picks the side's text view; data2 passes through Emoticon.getSmiledText before display.
		TextView tv = (chatMessage.userId == myUserId) ? holder.tvTxText : holder.tvRxText;

        if(holder.tvTxText != null)
            holder.tvTxText.setLinksClickable(true);
        if(holder.tvRxText != null)
            holder.tvRxText.setLinksClickable(true);

        // While a search keyword is set, non-empty texts are not written here, so the view keeps
        // whatever it showed; empty or null texts are still written.
        if(TextUtils.isEmpty(searchKeyword) || TextUtils.isEmpty(chatMessage.data2)) {
            if(chatMessage.data2 != null) {
                tv.setText(Emoticon.getSmiledText(context, chatMessage.data2, 0));
            } else {
                tv.setText(chatMessage.data2);
            }
        }

		bindTransferState(holder, chatMessage);
		bindCommon(holder, chatMessage, cursor, "bindViewText");
		bindMessageInfo(chatMessage.messageId, chatMessage.roomId, chatMessage.userId, chatMessage.readYn, chatMessage.recvYn, chatMessage.timestamp);
		bindSendStatus(holder, chatMessage);
    }

    public final void bindTextOnly(View view, Context context, Cursor cursor) {
        ViewHolder holder = new ViewHolder(view);
        // Layout mode 1 shows the text areas and the Rx text margin.
        setLayoutMode(holder, 1);

        ChatMessage chatMessage = null;
        try	{
            chatMessage = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(chatMessage == null) return;

        bindTalkText(context, cursor, holder, chatMessage);
    }

	/**
	 * Used for text rows when isFlavorSmcon is true, the case in which newView inflates the
	 * translation layouts; adds the translation card after the plain text binding.
	 */
	public final void bindTransMessage(View view, Context context, Cursor cursor) {
		ViewHolder holder = new ViewHolder(view);
		setLayoutMode(holder, 1);

		ChatMessage chatMessage = null;
		try	{
			chatMessage = new ChatMessage(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(chatMessage == null) return;

		bindTalkText(context, cursor, holder, chatMessage);

		FrameLayout cdTransMsgArea;
		TableRow rowTransMsg;
		TextView tvTransMsg;
		TableRow rowReTransDiv;
		TableRow rowReTransMsg;
		TextView tvReTransMsg;
		Boolean bIsMyMessage = chatMessage.userId == myUserId;

		if (bIsMyMessage) {
			cdTransMsgArea = holder.cdTxTransMsgArea;
			rowTransMsg = holder.rowTxTransMsg;
			tvTransMsg = holder.tvTxTransMsg;
			rowReTransDiv = holder.rowTxReTransDiv;
			rowReTransMsg = holder.rowTxReTransMsg;
			tvReTransMsg = holder.tvTxReTransMsg;
		} else {
			cdTransMsgArea = holder.cdRxTransMsgArea;
			rowTransMsg = holder.rowRxTransMsg;
			tvTransMsg = holder.tvRxTransMsg;
			rowReTransDiv = holder.rowRxReTransDiv;
			rowReTransMsg = holder.rowRxReTransMsg;
			tvReTransMsg = holder.tvRxReTransMsg;
		}

		// The card appears only when a translation exists; the rows inside follow the same
		// language rules as bindViewTalkTrans.
		if(chatMessage.textTransMsg != null && !chatMessage.textTransMsg.isEmpty()) {
			cdTransMsgArea.setVisibility(View.VISIBLE);
			tvTransMsg.setText(chatMessage.textTransMsg);

			if (PTTOptions.getInstance(this.context).getShowOnlyMyLanguage()) {
				// The user's own rows, and others' rows in the user's language, show only the
				// re-translation row; other rows show only the translation row.
				if (chatMessage.userId == myUserId ||
						(chatMessage.userId != myUserId && PTTSettings.getInstance(this.context).getUserCountryCode().
								equals(chatMessage.countryCode))) {
					rowTransMsg.setVisibility(View.GONE);
					rowReTransDiv.setVisibility(View.GONE);
					rowReTransMsg.setVisibility(View.VISIBLE);
				} else {
					rowTransMsg.setVisibility(View.VISIBLE);
					rowReTransDiv.setVisibility(View.GONE);
					rowReTransMsg.setVisibility(View.GONE);
				}
			} else {
				rowTransMsg.setVisibility(View.VISIBLE);
				rowReTransDiv.setVisibility(View.VISIBLE);
				rowReTransMsg.setVisibility(View.VISIBLE);
			}

			tvReTransMsg.setText(chatMessage.textRetransMsg);

			// An empty re-translation hides its row and divider when the rules above had shown
			// them.
			if((chatMessage.textRetransMsg == null || chatMessage.textRetransMsg.isEmpty()) && rowReTransMsg.getVisibility() == View.VISIBLE) {
				rowReTransDiv.setVisibility(View.GONE);
				rowReTransMsg.setVisibility(View.GONE);
			}

			// The card gets the long-click menu, with the row as its tag.
			cdTransMsgArea.setTag(chatMessage);
			cdTransMsgArea.setOnLongClickListener(longClickListener);
		} else {
			cdTransMsgArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Notice row for mime type 524288: the sender's display name, the
	 * chatting_room_transfer_location text and the time in square brackets.
	 */
	public final void bindTransferLocation(View view, Context context, Cursor cursor) {
		ViewHolder holder = new ViewHolder(view);
		setLayoutMode(holder, 524288);

		ChatMessage latestChatMessage = new ChatMessage(cursor);

		String userName = null;

		List<TBL_ROOM_MEMBER> list = RoomDBAPI.getRoomMember(latestChatMessage.roomId);

		// Name lookup follows the same member rules as the enter and invite notices.
		for(int j=0; j < list.size(); j++) {
			if(list.get(j).iuid == latestChatMessage.userId) {
				if(list.get(j).name != null){
					userName = list.get(j).name;
				} else {
					userName = list.get(j).nickname;
				}
				break;
			}
		}
		if(userName == null){
			userName = this.context.getResources().getString(R.string.chatting_unknown_friend);
		}

		holder.btInvite.setVisibility(View.GONE);

		holder.tvNotice.setText(
				userName +
						this.context.getResources().getString(R.string.chatting_room_transfer_location) +
						" [" + TimeUtil.timestampToStringChat(latestChatMessage.timestamp) + "]");

		bindSendStatus(holder, latestChatMessage);
	}

	/**
	 * A successful cancel casts the context to RoomActivity to refresh the window, so callers must
	 * pass that activity.
	 */
	public final void cancelSend(Context context, ChatMessage chatMessage) {
        if(context == null || chatMessage == null) {
            Log.d(TAG, "전송 취소 실패");
            return;
        }

		final String messageId = chatMessage.messageId;
        // The window is refreshed only when ImcsSender reports the message as cancelled.
        if(ImcsSender.cancelMessage(messageId)) {
            ((RoomActivity)context).updateWindow("cancelMessage");
        }
	}

    /**
     * Deletes the temporary copy and thumbnail that share the file's name with a .jpg ending in
     * DOWNLOAD_TEMP_FILE and DOWNLOAD_TEMP_THUMBNAIL, skipping any that do not exist.
     */
    public final void cleanTempFiles(String filePath) {
        Log.d(TAG, "cleaningTempFile: ");
        String fileName = FileUtil.getName(filePath);
        Log.d(TAG, "cleaningTempFile: name " + fileName);

        String mediaFile = PTTConfig.DOWNLOAD_TEMP_FILE + fileName;
        String mediaThumb = PTTConfig.DOWNLOAD_TEMP_THUMBNAIL + fileName;

        if(FileUtil.isExistFile(mediaFile + ".jpg")) {
            File temp = new File(mediaFile + ".jpg");
            temp.delete();
        }

        if(FileUtil.isExistFile(mediaThumb + ".jpg")) {
            File temp = new File(mediaThumb + ".jpg");
            temp.delete();
        }
    }

    public final String saveThumbnail(Bitmap bitmap, String fileName) {
        String thumbPath = null;
        if (bitmap != null) {
            // The bitmap is resized through MediaUtil.resizeImage to the thumbnail width and
            // height resources before saving.
            bitmap = MediaUtil.resizeImage(bitmap,
                    context.getResources().getDimensionPixelSize(R.dimen.room_image_thumb_width),
                    context.getResources().getDimensionPixelSize(R.dimen.room_image_thumb_height));
            File channelFile = new File(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + fileName);
            FileOutputStream out = null;
            boolean saved = false;
            try {
                // createNewFile does nothing when the file exists; the stream then overwrites it.
                channelFile.createNewFile();
                out = new FileOutputStream(channelFile);
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    // The path is set in finally only when the bitmap was written, and is
                    // returned whenever closing does not throw. A file that was not written is
                    // removed, so the next bind does not reuse it as an existing thumbnail.
                    if (saved) {
                        thumbPath = channelFile.getAbsolutePath();
                    } else {
                        channelFile.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return thumbPath;
    }

    /**
     * Deletes one message from the database and, when that works, cleans up after it: temp files
     * of an own photo, the room window, a toast and the outgoing-queue entry.
     */
    public final void deleteChatMessage(Context contxt, ChatMessage item) {
        if (contxt == null || item == null) {
            Log.d(TAG, "메시지 삭제 실패");
            return;
        }

        if (RoomDBAPI.deleteChatData(item.roomId, item.messageId)) {
            // Own rows are recognised by the local id read from ChattingStorage, the same source
            // myUserId was read from.
            if (item.userId == ChattingStorage.getInstance().getApiSettings().getLocalId()) {
                // Only photos of mime type 4 or 2 whose sendYn is neither "Y" nor "S" have their
                // temp files removed.
                if ((item.mimeType == 4 || item.mimeType == 2) && !item.sendYn.equals("Y") && !item.sendYn.equals("S")) {
                    cleanTempFiles(item.data5);
                }
            }

            ((RoomActivity) contxt).updateWindow("deleteMessage");
            ToastUtil.show(context, context.getString(com.ti2.realtalk.R.string.chatting_delete_message));
            // The outgoing record whose did equals the message id is deleted as well, so no
            // outgoing entry for the message remains.
            TBL_OUTGOING pojo = new TBL_OUTGOING(true);
            pojo.did = item.messageId;
            pojo.delete1();
            notifyDataSetChanged();
        }
    }

    /**
     * Fills the sender side of a row: own rows get their date and unread count, other users' rows
     * also get the name and profile thumbnail, which continuation rows hide.
     */
    public final void bindCommon(final ViewHolder holder, ChatMessage item, Cursor c, String f) {
        Log.d(TAG, "divideSendReceive() - f: " + f + ", iuid: " + item.userId + ", " + DateUtil.toFormatString(item.timestamp) + "item.rid" + item.roomId);
        if (item.userId == myUserId) {

            if (holder.rlTxArea != null) {
                holder.rlTxArea.setVisibility(View.VISIBLE);
            }
            if (holder.tvTxDate != null) {
                holder.tvTxDate.setText(TimeUtil.timestampToStringChat(item.timestamp));
            }

            if (holder.tvTxReadCount != null) {
                // An unread count of 0 or below hides the count but keeps its space (INVISIBLE),
                // so the date beside it does not shift.
                if (item.unreadCount <= 0) {
                    holder.tvTxReadCount.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvTxReadCount.setVisibility(View.VISIBLE);
                    holder.tvTxReadCount.setText(item.unreadCount + "");
                }
            }

            if (holder.tvTxDate != null) {
                // A row grouped with the next one hides its date, leaving the time to the group's
                // last row; cursor position 0 keeps its date.
                if (item.sameTimeAsNext && item.cursorPos != 0) {
                    holder.tvTxDate.setVisibility(View.GONE);
                } else {
                    holder.tvTxDate.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (holder.llRxArea != null) {
                holder.llRxArea.setVisibility(View.VISIBLE);
            }

            if (holder.tvRxDate != null) {
                holder.tvRxDate.setText(TimeUtil.timestampToStringChat(item.timestamp));
            }
            if (holder.tvRxReadCount != null) {
                if (item.unreadCount <= 0) {
                    holder.tvRxReadCount.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvRxReadCount.setText(item.unreadCount + "");
                }
            }

            // Continuation rows hide the thumbnail and name and show vRxMargin in their place,
            // keeping the bubble aligned with the group's first row.
            holder.ivRxThumb.setVisibility(item.sameTimeAsPrev ? View.GONE : View.VISIBLE);
            holder.vRxMargin.setVisibility(item.sameTimeAsPrev ? View.VISIBLE : View.GONE);
            holder.tvRxName.setVisibility(item.sameTimeAsPrev ? View.GONE : View.VISIBLE);

            if (item.sameTimeAsNext && item.cursorPos != 0) {
                holder.tvRxDate.setVisibility(View.GONE);
            } else {
                holder.tvRxDate.setVisibility(View.VISIBLE);

            }

            // The read count's bottom margin is 0 when the date is hidden and 10dp when it is
            // shown; only RelativeLayout parameters are changed, LinearLayout ones are set back as
            // they were.
            ViewGroup.LayoutParams layoutParams = holder.tvRxReadCount.getLayoutParams();
            if (holder.tvRxDate.getVisibility() == View.GONE) {

                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_0dp);
                    holder.tvRxReadCount.setLayoutParams((RelativeLayout.LayoutParams) layoutParams);
                } else {
                    holder.tvRxReadCount.setLayoutParams((LinearLayout.LayoutParams) layoutParams);
                }
            } else {
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10dp);
                    holder.tvRxReadCount.setLayoutParams((RelativeLayout.LayoutParams) layoutParams);
                } else {
                    holder.tvRxReadCount.setLayoutParams((LinearLayout.LayoutParams) layoutParams);
                }
            }

            // The profile is filled only while the thumbnail is visible, that is for the first row
            // of a group.
            if (holder.ivRxThumb.getVisibility() == View.VISIBLE) {
                TBL_ROOM_MEMBER item2 = findRoomMember(item.userId);
                String profileUrl = null;
                int defaultProfileIndex = 0;
                if (item2 != null) {
                    // A picture URL is used only when pic_type is 1 and the URL is not empty.
                    if (item2.pic_type == 1 && !TextUtils.isEmpty(item2.picture)) {
                        profileUrl = item2.picture;
                    } else {
                        defaultProfileIndex = item2.default_img_num;
                    }
                    // The position is appended after a space unless it is empty or the text
                    // "null".
                    if (!TextUtils.isEmpty(item2.position) && !item2.position.equalsIgnoreCase("null")) {
                        holder.tvRxName.setText(item2.name + " " + item2.position);
                    } else {
                        holder.tvRxName.setText(item2.name);
                    }
                } else {
                    holder.tvRxName.setText(context.getResources().getString(com.ti2.realtalk.R.string.chatting_unknown_friend));
                    Log.d(TAG, "divideSendReceive() - (알수없음) - iuid: " + item.userId);
                }

                if (!TextUtils.isEmpty(profileUrl)) {
                    // Only URLs containing /scs are loaded through ProfileManager; others get the
                    // default thumbnail.
                    if (profileUrl.indexOf("/scs") != -1) {
                        ProfileManager.getInstance(context).load(holder.ivRxThumb, profileUrl, com.ti2.realtalk.R.drawable.img_profile_thumnail_01);
                    } else {
                        holder.ivRxThumb.setImageResource(R.drawable.img_profile_thumnail_01);
                    }
                } else {
                    // Without a profile URL, a department member whose subscription type is
                    // commander gets the command icon and anyone else the default thumbnail.
                    DepartmentMemberObject dpObj = DatabaseManager.getInstance(holder.ivRxThumb.getContext()).getDepartMember().getDepartmentMember(item.userId);

                    if (dpObj != null && dpObj.isSubsTypeCommander()) {
                        holder.ivRxThumb.setImageResource(R.drawable.list_thumbnail_command);
                    } else {
                        holder.ivRxThumb.setImageResource(R.drawable.img_profile_thumnail_01);
                    }
                }

                // The thumbnail carries the row and uses itemClickListener, the extra listener set
                // by setExtraClickListener.
                holder.ivRxThumb.setTag(item);
                holder.ivRxThumb.setOnClickListener(itemClickListener);
            }
        }
    }

    public final void bindMessageInfo(String tag, long rid, long did, String readYn, String sendYn, long timestamp) {

        // Runs only for a row whose readYn is "N" and whose recvYn, passed in as sendYn, is "Y".
        if (readYn.equals("N") && sendYn.equals("Y")) {
            List<TBL_CHAT_DATA> dataArray = RoomDBAPI.getUnreadData(rid);
            if (dataArray != null) {
                boolean hasUnreadData = dataArray.size() > 0;
                if (hasUnreadData) {
                    long startTimestamp = dataArray.get(0).timestamp;
                    long endTimestamp = dataArray.get(dataArray.size() - 1).timestamp;

                    // When the room has unread rows, updateChatDataReadStateNCount updates them
                    // for the whole room in one call; the row being bound keeps the readYn it was
                    // built with.
                    RoomDBAPI.updateChatDataReadStateNCount(rid);
                }
            }
        }
    }

    /**
     * Linear search by iuid; returns the first match, or null when the sender is not a member.
     */
    public final TBL_ROOM_MEMBER findRoomMember(long uid) {
        TBL_ROOM_MEMBER item = null;
        for (int i = 0; i < roomMembers.size(); i++) {
            if (uid == roomMembers.get(i).iuid) {
                item = roomMembers.get(i);
                break;
            }
        }
        return item;
    }


    /**
     * Tap on an audio row: a file already in its directory is played; otherwise the row is queued
     * and downloaded first.
     */
    public final void downloadOrPlay(ChatMessage message, boolean playTrans) {
        String file = null;
        String dir = null;
        if (playTrans) {
            // Translated audio has its own directory, created with FileUtil.mkdirs and passed to
            // FileUtil.noMedia when missing.
            dir = PTTConfig.DOWNLOAD_TRANSLATE;
            file = message.talkDownloadUrlTrans;
            if (!FileUtil.isExistFile(dir)) {
                FileUtil.mkdirs(dir);
                FileUtil.noMedia(dir);
            }

        } else {
            dir = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
            file = message.talkDownloadUrl;
            if (!FileUtil.isExistFile(dir)) {
                FileUtil.mkdirs(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY);
            }
        }
        ALog.debug(this, "downloadOrPlay() downloadUrl=[%s]", file);
        // The local file name is derived from the chosen URL; null means none could be derived, so
        // the user is asked to retry and a sync request is queued for the room.
        String fileName = ChatManager.getInstance(context).getChannelFileName(file);
        if (fileName == null) {
            Toast.makeText(context, context.getResources().getString(R.string.chatting_not_read_file_retry), Toast.LENGTH_SHORT).show();
            ChannelManager.getInstance(context).putSyncRequest(message.roomId, null);
        } else {
            final File downLoadFile = new File(dir + "/" + fileName);
            if (!downLoadFile.exists()) {
                if (!PTTUtil.checkAvailableExternalMemorySize()) {
                    ChatManager.getInstance(context).externalMemoryError(activity, context.getResources().getString(R.string.common_title_00), context.getResources().getString(R.string.chatting_error_external_memory));
                } else {
                    // The download queue is replaced by this row alone.
                    pendingDownloads.clear();
                    pendingDownloads.put(message.messageId, message);
                    // Continuous play is pointed at this row before the download starts.
                    initNextPlayPos2(message.cursorPos, "ivRxPlayType|ivTxPlayType(1)");
                    // displayText carries the chosen URL to contentsMultiDownload, which for mime
                    // type 20481 downloads displayText and compares it with talkDownloadUrlTrans
                    // to pick the translated or original directory.
                    message.displayText = file;
                    excuteContentsDownload(message);
                }
            } else {
                // The file exists: continuous play is pointed here and startTalkAudio plays it at
                // once.
                initNextPlayPos2(message.cursorPos, "ivRxPlayType|ivTxPlayType(2)");
                startTalkAudio(message, playTrans, "ivTxPlayType");
            }
        }
    }

    public final void resendMessage(ChatMessage item) {
        // 전원이 off이면 메시지 전송 할수 없음
        if (!PTTSettings.getInstance(context).getMainPower()) {
            Toast.makeText(context, context.getResources().getString(R.string.chating_sned_message_power_off_guide), Toast.LENGTH_SHORT).show();
            return;
        } else if (!NetworkUtil.isOnline(context)) {
            ToastUtil.show(context, context.getString(R.string.http_0));
            return;
        }

        // The mime type is passed on as the file type, except that 4194304 becomes 80 and 4
        // becomes 128.
        int fileType = item.mimeType;
        if (item.mimeType == 4194304) {
            fileType = 80;
        } else if (item.mimeType == 4) {
            fileType = 128;
        }
        // The message is re-entered in the outgoing queue before the retry, and the window
        // refreshes only when ImcsSender accepts the retry.
        ImcsSender.inputOutgoingData(item.roomId, item.messageId, null, fileType);
        if (ImcsSender.retryMessage(item.messageId)) {
            ((RoomActivity) context).updateWindow("retrySend");
        }
    }

    /**
     * Sends the row's text as an emergency message to its group and room; a null row is ignored.
     */
    public final void sendEmergencyMessage(ChatMessage item) {
        if (item == null) {
            return;
        }
        String textMessage = null;
        if (item.mimeType == 1048576) {
            textMessage = item.data10;
        } else {
            textMessage = item.data2;
        }

        // usin comes from UUIDUtil.next, given the local id cast to int.
        String usin = UUIDUtil.next((int) PTTSettings.getInstance(context).getLocalId());

        ImcsSender.sendEmergency(item.groupId, item.roomId, usin, textMessage);

    }

    /**
     * Only bookkeeping happens here; the row's own binding runs in BindViewRunnable.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Log.d(TAG, "bindView() - cursor: " + cursor.hashCode() + ", focused: " + activity.getCurrentFocus());

        // When the last cursor row is bound, its _id is recorded in currentRoomId.
        if (cursor.isLast()) {
            currentRoomId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
        }
        // Clears a key listener left by the talk binders on a recycled view, so other rows do not
        // inherit play-on-Enter.
        view.setOnKeyListener(null);

        ((RoomActivity) (this.context)).runOnUiThread(new BindViewRunnable(view, context, cursor));
    }

    /**
     * Sets the start of continuous play: continuousPlayPos becomes i and highlightId restarts at
     * 0; with i = -1 continuous play is off and currentPlayPos and downloadingPosition are cleared
     * as well.
     */
    public final void initNextPlayPos2(int i, String from) {
        Log.d(TAG, "initNextPlayPos() - f: " + from + ", position: " + i);
        if (i == -1) {
            currentPlayPos = -1;
            downloadingPosition = -1;
        }
        continuousPlayPos = i;
        highlightId = 0;
    }

    /**
     * Starts the download of one queued row; downloadRunnable calls it on the worker thread while
     * holding the runnable's monitor. Synchronized on the adapter, so two calls cannot overlap.
     */
    public synchronized void contentsMultiDownload(ChatMessage message) {
        Log.d(TAG, "contentsMultiDownload()");
        // Photos and videos, mime types 2 and 4, are saved in DOWNLOAD_MEDIA_DIRECTORY and fetched
        // from data5.
        if (message.mimeType == 2 || message.mimeType == 4) {
            String savePath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdir();
            }

            File saveFile;

            if (message.mediaType == 3) {
                String fileName = "";
                String title = baseName(message.title);
                // A title is kept as the file name only when it contains a dot that is not its
                // last character, so clip.mp4 is kept while clip and clip. fall back to video_
                // plus a timestamp and data5's extension.
                if (!TextUtils.isEmpty(title) && title.lastIndexOf(".") != -1 && title.lastIndexOf(".") != title.length() - 1) {
                    fileName = title;
                } else {
                    fileName = "video_" + DateUtil.toFormatString() + "." + FileUtil.getExtension(message.data5);
                }
                saveFile = new File(savePath + "/" + fileName);
                int i = 1;
                // An existing name gets a counter suffix (1), (2) and so on, built from
                // FileUtil.getName and FileUtil.getExtension of the chosen name, until a free name
                // is found, so earlier downloads are not overwritten.
                while (saveFile.exists()) {
                    saveFile = new File(savePath + "/" + FileUtil.getName(fileName) + "(" + i + ")." + FileUtil.getExtension(fileName));
                    i++;
                }
            } else {
                // Pictures get a fresh image_ name with a timestamp and a .jpg ending.
                saveFile = new File(savePath + "/image_" + DateUtil.toFormatString() + ".jpg");
            }
            // The target path is recorded so a cancel can delete the partial file.
            downloadPath = saveFile.toString();
            downloadRequest = CSManager.getInstance(context).download(message.data5, saveFile, new DownloadListener(this, message, saveFile));
        } else if (message.mimeType == 33) {
            String savePath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;

            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            String fileName = "";
            String name = baseName(message.data2);
            if (!TextUtils.isEmpty(name) && name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != name.length() - 1) {
                fileName = name;
            } else {
                fileName = "file_" + DateUtil.toFormatString() + "." + FileUtil.getExtension(message.data9);
            }

            File saveFile = new File(savePath + "/" + fileName);
            int i = 1;
            while (saveFile.exists()) {
                saveFile = new File(savePath + "/" + FileUtil.getName(fileName) + "(" + i + ")." + FileUtil.getExtension(fileName));
                i++;
            }
            downloadPath = saveFile.toString();
            downloadRequest = CSManager.getInstance(context).download(message.data9, saveFile, new SilentDownloadListener(this, message, saveFile));
        } else if (message.mimeType == 4194304) {
            String savePath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            String fileName = "";
            String name = baseName(message.data2);

            if (!TextUtils.isEmpty(name) && name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != name.length() - 1) {
                fileName = name;
            } else {
                fileName = "location_" + DateUtil.toFormatString() + "." + FileUtil.getExtension(message.data9);
            }

            File saveFile = new File(savePath + "/" + fileName);
            int i = 1;
            while (saveFile.exists()) {
                saveFile = new File(savePath + "/" + FileUtil.getName(fileName) + "(" + i + ")." + FileUtil.getExtension(fileName));
                i++;
            }
            downloadPath = saveFile.toString();

            downloadRequest = CSManager.getInstance(context).download(
                    message.data9, saveFile,
                    new ToastDownloadListener(this, message, saveFile));
        } else if (message.mimeType == 20481 || message.mimeType == 20482) {
            File file = null;
            boolean isTranslate = false;
            String downLoadUrl = null;
            // For talk audio the URL comes from displayText, which downloadOrPlay sets to the
            // original or translated URL; talk video uses talkDownloadUrl.
            if (message.mimeType == 20481) {
                downLoadUrl = message.displayText;
            } else {
                downLoadUrl = message.talkDownloadUrl;
            }

            String savePath = null;
            // A URL equal to the translated URL is saved into DOWNLOAD_TRANSLATE, which
            // bindViewTalkTrans and startTalkAudio read; others go to DOWNLOAD_MEDIA_DIRECTORY.
            if (downLoadUrl.equals(message.talkDownloadUrlTrans)) {
                isTranslate = true;
                savePath = PTTConfig.DOWNLOAD_TRANSLATE;
            } else {
                savePath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
            }

            String fileName = ChatManager.getInstance(context).getChannelFileName(downLoadUrl);
            file = new File(savePath + "/" + fileName);

            // The file is fetched from the URL returned by PTTUtil.getUrlPrefix, while the local
            // name comes from the original URL.
            String downloadFileUrl = PTTUtil.getUrlPrefix(downLoadUrl);
            Log.d(TAG, "channel audio file name : " + file.getAbsolutePath());
            Log.d(TAG, "channel audio file download name : " + downloadFileUrl);

            downloadPath = file.toString();

            // The row is passed as both message and item, so PlayDownloadListener updates and
            // replays the same row.
            downloadRequest = CSManager.getInstance(context).download(
                    downloadFileUrl, file,
                    new PlayDownloadListener(this, file, message, message, isTranslate));
        }
    }

    /**
     * Keeps the last path segment: a/b/c.txt gives c.txt; null stays null.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Null-safe, since setPlayingInfo may pass the null bar left behind by a reset.
     */
    public final void resetProgressBar(ProgressBar fView) {
        ALog.debug(this, "updateProgressStatus() pView=[%s]", fView);
        if (fView == null) {
            return;
        }
        fView.setProgress(0);
    }

    /**
     * Redraws every row and, when holder2 still marks original or translated audio as playing,
     * stops it through onPlayRecordStop.
     */
    public final void resetPlayState() {
        notifyDataSetChanged();
        if (holder2 != null && (holder2.playStatus || holder2.transPlayStatus)) {
            onPlayRecordStop("I_STOP_PLAYING");
        }
    }

    /**
     * Starts a download batch for the rows in pendingDownloads; callers fill the queue before
     * calling.
     */
    public void excuteContentsDownload(ChatMessage message) {

        int contentsType = ContentsLoadingPopupActivity.EXTRA_IMAGE_DOWNLOAD;
        // The popup type follows the mime type; photos and videos default to image download, and
        // mediaType 3 switches them to video.
        if (message.mimeType != 2 && message.mimeType != 4) {
            if (message.mimeType == 33) {
                contentsType = ContentsLoadingPopupActivity.EXTRA_FILE_DOWNLOAD;
            } else if (message.mimeType == 4194304) {
                contentsType = ContentsLoadingPopupActivity.EXTRA_LOCATION_DOWNLOAD;
            } else if (message.mimeType == 38) {
                contentsType = ContentsLoadingPopupActivity.EXTRA_CONTACT_DOWNLOAD;
            } else if (message.mimeType == 20481) {
                contentsType = ContentsLoadingPopupActivity.EXTRA_TALK_AUDIO_DOWNLOAD;
            } else if (message.mimeType == 20482) {
                contentsType = ContentsLoadingPopupActivity.EXTRA_TALK_VIDEO_DOWNLOAD;
            }
        } else if (message.mediaType == 3) {
            contentsType = ContentsLoadingPopupActivity.EXTRA_VIDEO_DOWNLOAD;
        }

        // channel audio downloads run without the loading popup
        if (contentsType != ContentsLoadingPopupActivity.EXTRA_TALK_AUDIO_DOWNLOAD && contentsType != ContentsLoadingPopupActivity.EXTRA_TALK_VIDEO_DOWNLOAD) {
            ContentsLoadingPopupActivity.show(activity, contentsType, upDownloadListener);
        } else {
            ContentsLoadingPopupActivity.hide(activity);
        }

        // The cancel, pause and finished flags and the target path are reset before the worker
        // starts, so state from an earlier batch does not carry into this one.
        flag = false;
        isPaused = false;
        finished = false;
        downloadPath = null;
        // Each call starts a new thread running downloadRunnable; the tap handler returns at once
        // while the worker waits on each download.
        Thread worker = new Thread(downloadRunnable);
        worker.start();
    }

    // Even view types are rows of other users, odd ones are own rows; 40 is the fallback type.
    @Override
    public int getItemViewType(int position) {

        // getItem moves the adapter's cursor to position and returns it.
        Cursor cursor = (Cursor) getItem(position);
        try {
            int mimeType = cursor.getInt(cursor.getColumnIndex("mime_type"));

            long uid = cursor.getLong(cursor.getColumnIndex("iuid"));
            boolean isOthers = (uid != myUserId);


            // Each message type takes a pair of view types: a text row, mime type 1, is 0 when
            // another user sent it and 1 when the user did.
            if(mimeType == 1) {

                if (isOthers) {

                    return 0;
                } else {

                    return 1;
                }
            }
            else if(mimeType == 1048576) {

                if (isOthers) {

                    return 2;
                } else {

                    return 3;
                }
            }
            else if(mimeType == 4 || mimeType == 2) {

                if(isOthers) {

                    return 4;
                } else {

                    return 5;
                }
            }
            else if(mimeType == 8) {

                if(isOthers) {

                    return 6;
                } else {

                    return 7;
                }
            }
            else if(mimeType == 256 || mimeType == 8388608) {

                if(isOthers) {

                    return 8;
                } else {

                    return 9;
                }
            }
            else if(mimeType == 4194304) {

                if(isOthers) {

                    return 10;
                } else {

                    return 11;
                }
            }
            else if(mimeType == 512 || mimeType == 23068672) {

                if(isOthers) {

                    return 12;
                } else {

                    return 13;
                }
            }
            else if(mimeType == 4096 || mimeType == 8192 || mimeType == 16384) {

                if(isOthers) {

                    return 14;
                } else {

                    return 15;
                }
            }
            else if(mimeType == 2048) {

                if(isOthers) {

                    return 16;
                } else {

                    return 17;
                }
            }
            else if(mimeType == 16) {

                if(isOthers) {

                    return 18;
                } else {

                    return 19;
                }
            }
            else if(mimeType == 65536 || mimeType == 131072
                    || mimeType == 2097152 || mimeType == 24577
                    || mimeType == 196608 || mimeType == 24578
                    || mimeType == 524288) {

                // Notice types share view type 20 whoever sent them.
                return 20;
            }
            else if(mimeType == 262144) {

                return 21;
            }
            else if(mimeType == 33) {

                if(isOthers) {

                    return 22;
                } else {

                    return 23;
                }
            }
            else if(mimeType == 34) {

                if(isOthers) {

                    return 24;
                } else {

                    return 25;
                }
            }
            else if(mimeType == 35) {

                if(isOthers) {

                    return 26;
                } else {

                    return 27;
                }
            }
            else if(mimeType == 36) {

                if(isOthers) {

                    return 28;
                } else {

                    return 29;
                }
            }
            else if(mimeType == 37) {

                if(isOthers) {

                    return 30;
                } else {

                    return 31;
                }
            }
            else if(mimeType == 20481) {

                if(isOthers) {

                    return 32;
                } else {

                    return 33;
                }
            }
            else if(mimeType == 20482) {

                if(isOthers) {

                    return 34;
                } else {

                    return 35;
                }
            }
            else if(mimeType == 38) {

                if(isOthers) {

                    return 36;
                } else {

                    return 37;
                }
            }
            else if(mimeType == 28673 || mimeType == 28674) {

                if(isOthers) {
                    return 38;
                }
                else {
                    return 39;
                }
            }
        } catch (Exception e) {

            // A failed column read falls through to type 40.
            e.printStackTrace();
        }

        // 40 is the highest type, matching getViewTypeCount's 41, types 0 to 40.
        return 40;
    }

    public int getReadPosition() {
        return  readPosition;
    }

    public int getSelectPlayPos() {
        return currentPlayPos;
    }

    public ProgressBar getUploadProgressBar() {
        return uploadProgressBar;
    }

    /**
     * Shows the date header when the row starts a new day and the here marker on the flagged row;
     * setLayoutMode has hidden both beforehand, so rows without the flags keep them hidden.
     */
    public final void bindSendStatus(final ViewHolder holder, final ChatMessage item) {

        if(item.isNewDate) {

            holder.llTitleNoticeArea.setVisibility(View.VISIBLE);
            String chatDate = TimeUtil.timestameToChatDate((item.timestamp));
            holder.tvTitleNotice.setText(chatDate);
        }

        if(item.isHereMessage) {

            holder.llHereMessageArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks which row's views show playback. With position 0 or above, the previously remembered
     * icon and bar are reset and the new icon shows stop; with a negative position the given views
     * are reset. The new views are then remembered for the next call.
     */
    public final void setPlayingInfo(View playIconView, ProgressBar progressBar, TextView statusText, int position) {
        ALog.debug (this, "setPlayingInfo() pos=[%d] playView=[%s], progressView=[%s]", position, playIconView, progressBar);
        if (position >=  0) {
            updateIvPlayStatus(itemView, false);
            resetProgressBar(this.progressBar);
            updateIvPlayStatus(playIconView, true);
        } else {
            updateIvPlayStatus(playIconView, false);
            resetProgressBar(progressBar);
        }

        // playingPosition decides in bindTalk whether a row being rebound keeps its play state.
        playingPosition = position;
        itemView    = playIconView;
        this.progressBar = progressBar;
        this.statusText = statusText;

        if(statusText != null) {

            // The current time text is saved in the view's tag so startTalkAudio can restore it
            // when another row starts.
            statusText.setTag(statusText.getText().toString());
        }
    }

    /**
     * True while continuous play is set; -1 means off.
     */
    public boolean isPlayingContinuously() {
        return  continuousPlayPos >= 0;
    }

    /**
     * Toggles selection: with nothing selected, id abc selects abc; passing abc again clears it;
     * passing another id moves the selection.
     */
    public final void toggleSelectId(String id) {

        if(mSelectID.equals(id)) {

            mSelectID  = "";
        }else{

            mSelectID = id;
        }

        notifyDataSetChanged();
    }


    //  SC, SF, UC, UF 상태이면 실패 영역 표시, S 상태이면 진행바와 실패 영역을 숨기고 날짜 영역 표시
    public final void bindTransferState(final ViewHolder holder,final ChatMessage item) {

        //  재전송 버튼에 아이템 태그 설정
        if(holder.btTxReSend != null) {

            // The resend and delete buttons are tagged before the null check, so a null row clears
            // their tags.
            holder.btTxReSend.setTag(item);
        }

        //  삭제 버튼에 아이템 태그 설정
        if(holder.btTxDelete != null) {

            holder.btTxDelete.setTag(item);
        }

        if(item == null) {

            return;
        }

        // Failed send or upload states show the fail area; states other than these and "S" keep
        // the visibility setLayoutMode gave.
        if(item.sendYn.equals("SC") || item.sendYn.equals("SF")
                || item.sendYn.equals("UC") || item.sendYn.equals("UF")) {

            if(holder.llTxSendFailArea != null) {

                holder.llTxSendFailArea.setVisibility(View.VISIBLE);
            }
        } else if(item.sendYn.equals("S")) {

            // State "S" hides the send progress and fail area and shows the date area.
            if(holder.pbTxSendProgress != null) {

                holder.pbTxSendProgress.setVisibility(View.GONE);
            }
            if(holder.llTxSendFailArea != null) {

                holder.llTxSendFailArea.setVisibility(View.GONE);
            }
            if(holder.llTxDateArea != null) {

                holder.llTxDateArea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Anchors area bottom-aligned beside the audio area when isTrans is true or beside the STT
     * card when false, on the start side for own rows and the end side for others. The area's
     * parameters must be RelativeLayout.LayoutParams, as the cast requires.
     */
    public final void alignTextArea(LinearLayout area, boolean isTx, Boolean isTrans) {

        RelativeLayout.LayoutParams commentsParam = (RelativeLayout.LayoutParams) area.getLayoutParams();

        if(isTrans) {

            if(isTx) {

                commentsParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rlTxAudioArea);
                commentsParam.addRule(RelativeLayout.START_OF, R.id.rlTxAudioArea);
            } else {

                commentsParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rlRxAudioArea);
                commentsParam.addRule(RelativeLayout.END_OF, R.id.rlRxAudioArea);
            }
        } else {

            if(isTx) {

                commentsParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.cdTxSTTMsgArea);
                commentsParam.addRule(RelativeLayout.START_OF, R.id.cdTxSTTMsgArea);
            } else {

                commentsParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.cdRxSTTMsgArea);
                commentsParam.addRule(RelativeLayout.END_OF, R.id.cdRxSTTMsgArea);
            }
        }

        // addRule replaces an earlier rule for the same verb, so a recycled view is re-anchored
        // rather than given two targets.
        area.setLayoutParams(commentsParam);
    }

    /**
     * Starts or stops playback of a downloaded talk-audio row: the same row toggles off, another
     * row replaces the current play, and a file with a video track turns the row into a talk
     * video.
     */
    public final void startTalkAudio(ChatMessage item, boolean isTrans, String f) {

        Log.d(TAG, "talkAudioStartPlay() - f: " + f + ", position: " + item.cursorPos);

        TextView tvTimeText;
        ProgressBar progressBar;
        ContentLoadingProgressBar csProgressBar;
        ImageView ivPlayTypeImage;
        TextView tvTransTimeText;
        ProgressBar pbTransProgressBar;
        ProgressBar csTransProgressBar;
        ImageView ivTransPlayTypeImage;

        // item.holder must have been set by bindTalk; the row's position is written to it.
        final ViewHolder holder = item.holder;
        holder.position = item.cursorPos;

        //  TX
        if (item.userId == myUserId) {

            tvTimeText = holder.tvTxTimeText;
            ivPlayTypeImage = holder.ivTxPlayType;
            progressBar = holder.pbTxProgress;
            csProgressBar = holder.cpTxProgress;

            //  Check Trans
            tvTransTimeText = holder.tvTxTransTimeText;
            ivTransPlayTypeImage = holder.ivTxTransPlayType;
            pbTransProgressBar = holder.pbTxTransProgress;
            csTransProgressBar = holder.cpTxTransProgress;
        }
        //  RX
        else {

            tvTimeText = holder.tvRxTimeText;
            ivPlayTypeImage = holder.ivRxPlayType;
            progressBar = holder.pbRxProgress;
            csProgressBar = holder.cpRxProgress;

            //  Check Trans
            tvTransTimeText = holder.tvRxTransTimeText;
            ivTransPlayTypeImage = holder.ivRxTransPlayType;
            pbTransProgressBar = holder.pbRxTransProgress;
            csTransProgressBar = holder.cpRxTransProgress;
        }

        // Something is playing: the tapped row either stops it or replaces it.
        if (playingPosition >=  0) {

            Log.d(TAG, "talkAudioStartPlay: item.position " + item.cursorPos + " / oldPlayingPosition " + playingPosition);

            //  Player 가 열려있는 아이템을 클릭
            //  SetPlayingInfo() 에서 정보 초기화
            if(item.cursorPos == playingPosition) {

                // Same row tapped: its original views are reset to the stored duration and both
                // players are stopped.
                updateIvPlayStatus(ivPlayTypeImage, false);
                progressBar.setProgress(0);
                csProgressBar.setProgress(0);
                tvTimeText.setText(ChatManager.getInstance(context).getDuration(item.talkDuration) + "");

                // When isFlavorSmcon is true, the row's translated views are reset too.
                if(PTTConfig.isFlavorSmcon()) {

                    updateIvPlayStatus(ivTransPlayTypeImage, false);
                    pbTransProgressBar.setProgress(0);
                    csTransProgressBar.setProgress(0);
                    tvTransTimeText.setText(ChatManager.getInstance(context).getDuration(item.sttpDuration) + "");
                }

                if (TIRecordManager.getInstance(context).isMediaPlaying()) {

                    TIRecordManager.getInstance(context).stopMediaPlayer();
                }

                if(TIRecordManager.getInstance(context).isPlaying()) {

                    TIRecordManager.getInstance(context).stopPlayer();
                }

                // Clearing playing info and continuous play leaves nothing marked as playing.
                setPlayingInfo(null, null, null, -1);
                initNextPlayPos2(-1, "talkAudioStartPlay(1)");

                // Tapping the kind that was playing, original or translated, only stops it;
                // tapping the other kind falls through and starts that one.
                if (holder.transPlayStatus && isTrans) {
                    holder.transPlayStatus = false;
                    return;
                }
                if (holder.playStatus && !isTrans){
                    holder.playStatus = false;
                    return;
                }

                //  다른 종류(원본/번역)의 재생으로 전환
                holder.transPlayStatus = false;
                holder.playStatus = false;
            } else {

                // Another row tapped: players stop and the previous row's icon, bar and time text,
                // remembered by setPlayingInfo, are reset.
                display = false;

                if (TIRecordManager.getInstance(context).isMediaPlaying()) {

                    TIRecordManager.getInstance(context).stopMediaPlayer();
                }

                if(TIRecordManager.getInstance(context).isPlaying()) {

                    TIRecordManager.getInstance(context).stopPlayer();
                }

                updateIvPlayStatus(itemView, false);
                this.progressBar.setProgress(0);
                this.statusText.setText((String) this.statusText.getTag());
            }
        }

        // Translated audio plays through the media player; its views are updated through
        // messageHandler.
        if(isTrans) {

            ALog.debug (TAG, "talkAudioStartPlay() - pos[%d], transPlayStatus=[%b]",item.cursorPos, holder.transPlayStatus);
            csTransProgressBar.setVisibility(View.GONE);
            holder.transPlayStatus = true;
            // highlightId counts plays for updateNextPlayPos2's limit of 10.
            highlightId ++;
            currentPlayPos = item.cursorPos;
            playingHolder = holder;
            display = true;
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    callUpdateProgress (RoomCursorAdapter.this, ivTransPlayTypeImage, pbTransProgressBar, tvTransTimeText, item.cursorPos);
                }
            });

            // The path is DOWNLOAD_TRANSLATE plus the name derived from talkDownloadUrlTrans,
            // where contentsMultiDownload saves translated audio.
            String audioFullPath = PTTConfig.DOWNLOAD_TRANSLATE + "/" + ChatManager.getInstance(context).getChannelFileName(item.talkDownloadUrlTrans);
            TIRecordManager.getInstance(context).startMediaPlayer(audioFullPath,null, new MessagePlayListener(this, ivTransPlayTypeImage, pbTransProgressBar, tvTransTimeText, item));
        } else {

            String audioFullPath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + ChatManager.getInstance(context).getChannelFileName(item.talkDownloadUrl);

            // The duration is measured from the file and handed to ProgressPlayListener.
            int duration = TIRecordManager.getInstance(context).getDuration(audioFullPath);

            // A file with a video track is switched to the talk-video type in memory and in the
            // database, the chat view is refreshed, and the video player opens instead.
            if(TIRecordManager.getInstance(context).hasVideo(audioFullPath)) {
                Log.d(TAG, "file: " + audioFullPath + ", hasVideo? " + true);

                item.mimeType = 20482;

                RoomDBAPI.updateChatDataMimeType(item.messageId, 20482);
                ChatManager.getInstance(context).updateMessage("chat");
                startTalkVideo(item, "talkAudioStartPlay() - hasVideo");
                // When this row is the cursor's last, the room's last-message mime type is updated
                // too.
                if(item.messageId.equals(currentRoomId)) {
                    RoomDBAPI.updateLastMessageMimeType(item.roomId, 20482);
                }
                return;
            } else {
                Log.d(TAG, "file: " + audioFullPath + ", hasVideo? " + false);
            }

            ALog.debug(TAG, "talkAudioStartPlay() - pos[%d], playStatus=[%b]",item.cursorPos, holder.playStatus);
            csProgressBar.setVisibility(View.GONE);
            holder.playStatus     = true;
            highlightId++;
            currentPlayPos = item.cursorPos;
            // loadingBar records the circular bar of the original audio now playing.
            loadingBar = csProgressBar;
            playingHolder = holder;
            display = true;
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    callUpdateProgress (RoomCursorAdapter.this, ivPlayTypeImage, progressBar, tvTimeText, item.cursorPos);
                }
            });
            // Original audio plays through startPlayer, a separate player from the media player
            // used for translations; the stop code checks both.
            TIRecordManager.getInstance(context).startPlayer(audioFullPath, null, new ProgressPlayListener(this, ivPlayTypeImage, progressBar, tvTimeText, duration, csProgressBar, item));
        }
    }

   /**
    * Opens ChannelVideoPlayActivity for a downloaded talk video; a missing file does nothing.
    */
   public final void startTalkVideo(ChatMessage item, String f) {

       Log.d(TAG, "talkVideoStartPlay() - f: " + f + ", position: " + item.cursorPos);

       String audioFullPath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + ChatManager.getInstance(context).getChannelFileName(item.talkDownloadUrl);
       File file = new File(audioFullPath);

       if(file.exists()) {

           // highlightId and currentPlayPos count this play like an audio play, and resetPlayState
           // stops any audio before the player opens.
           highlightId++;
           currentPlayPos = item.cursorPos;

           // 기존 플레이 리소스를 정지한다.
           resetPlayState();

           Intent intent = new Intent(activity, ChannelVideoPlayActivity.class);
           intent.putExtra("path", file.getAbsolutePath());

           // The result comes back to the activity under RESULT_CODE_PLAY_RECORD.
           activity.startActivityForResult(intent, RoomActivity.RESULT_CODE_PLAY_RECORD);
       }
   }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;

        // The layout is picked from the same mime type and sender as getItemViewType, so a
        // recycled view matches its row's layout.
        int mimeType = cursor.getInt(cursor.getColumnIndex("mime_type"));

        long uid = cursor.getLong(cursor.getColumnIndex("iuid"));
        boolean isOthers = (uid != myUserId);

        if(mimeType == 1) {

            if (isOthers) {
                // When isFlavorSmcon is true, text rows get translation layouts, and
                // BindViewRunnable binds them with bindTransMessage.
                view = inflater.inflate(PTTConfig.isFlavorSmcon() ? R.layout.activity_room_item_text_trans_rx : R.layout.activity_room_item_text_rx , parent, false);
            } else {
                view = inflater.inflate(PTTConfig.isFlavorSmcon() ? R.layout.activity_room_item_text_trans_tx : R.layout.activity_room_item_text_tx , parent, false);
            }
        }
        else if(mimeType == 4 || mimeType == 2) {

            if (isOthers) {

                view = inflater.inflate(R.layout.activity_room_item_photo_rx, parent, false);
            } else {

                view = inflater.inflate(R.layout.activity_room_item_photo_tx, parent, false);
            }
        }
        else if(mimeType == 33) {

            if(isOthers) {

                view = inflater.inflate(R.layout.activity_room_item_file_rx, parent, false);
            } else {

                view = inflater.inflate(R.layout.activity_room_item_file_tx, parent, false);
            }
        }
        else if(mimeType == 4194304) {

            if(isOthers) {

                view = inflater.inflate(R.layout.activity_room_item_location_rx, parent, false);
            } else {

                view = inflater.inflate(R.layout.activity_room_item_location_tx, parent, false);
            }
        }
        else if(mimeType == 4096 || mimeType == 8192 || mimeType == 16384) {

            view = inflater.inflate(R.layout.activity_room_item, parent, false);
        }
        else if(mimeType == 65536 ||
                mimeType == 131072 ||
                mimeType == 2097152 ||
                mimeType == 24577 ||
                mimeType == 196608 ||
                mimeType == 24578 ||
                mimeType == 524288) {

            view = inflater.inflate(R.layout.activity_room_item_notice_leave_invite, parent, false);
        }
        else if(mimeType == 262144) {

            view = inflater.inflate(R.layout.activity_room_item, parent, false);
        }
        else if(mimeType == 20481) {

            if(isOthers) {

                view = inflater.inflate(PTTConfig.isFlavorSmcon() ? R.layout.activity_room_item_talk_trans_rx : R.layout.activity_room_item_talk_rx , parent, false);
            } else {

                view = inflater.inflate(PTTConfig.isFlavorSmcon() ? R.layout.activity_room_item_talk_trans_tx : R.layout.activity_room_item_talk_tx, parent, false);
            }
        }
        else if(mimeType == 20482) {

            if(isOthers) {

                view = inflater.inflate(R.layout.activity_room_item_talk_video_rx, parent, false);
            } else {

                view = inflater.inflate(R.layout.activity_room_item_talk_video_tx, parent, false);
            }
        }
        else if(mimeType == 38) {

            if(isOthers) {

                view = inflater.inflate(R.layout.activity_room_item_contact_rx, parent, false);
            } else {

                view = inflater.inflate(R.layout.activity_room_item_contact_tx, parent, false);
            }
        }
        else if(mimeType == 28673 || mimeType == 28674) {
            if(isOthers) {
                view = inflater.inflate(R.layout.activity_room_item_call_rx, parent, false);
            }
            else {
                view = inflater.inflate(R.layout.activity_room_item_call_tx, parent, false);
            }
        }
        else {

            // Types without a layout of their own, such as stickers, gifts and emoticons, use the
            // generic item layout.
            view = inflater.inflate(R.layout.activity_room_item, parent, false);
        }

        // The holder is kept as the view's tag, but the binders build a fresh ViewHolder on each
        // bind, repeating the lookups and the listener setup.
        final ViewHolder holder  = new ViewHolder(view);
        view.setTag(holder);

        // Rows are focusable for key navigation and dim to half opacity while focused.
        view.setFocusable(true);
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(RoomCursorAdapter.getLogTag(), "newView onFocusChange() hasFocus : " + hasFocus);
                if(hasFocus) {
                    v.setAlpha(0.5f);
                }
                else {
                    v.setAlpha(1f);
                }
            }
        });

        return view;
    }

	/**
	 * Switches a play icon between play and stop images by its id: Rx icons use the other-user
	 * images, Tx icons the own-user images. Null views and other ids are left alone.
	 */
	public final void updateIvPlayStatus(View view, boolean isPlaying) {
		ALog.debug(this, "updateIvPlayStatus() pView=[%s], isPlaying=[%b]", view, Boolean.valueOf(isPlaying));
		if (null == view) {
			return;
		}
		int imageRes;
		switch (view.getId()) {
			case R.id.ivRxPlayType:
			case R.id.ivRxTransPlayType:
				imageRes = isPlaying ? R.drawable.ic_msg_other_ctrl_stop_active : R.drawable.ic_msg_other_ctrl_play;
				break;
			case R.id.ivTxPlayType:
			case R.id.ivTxTransPlayType:
				imageRes = isPlaying ? R.drawable.ic_msg_me_ctrl_stop : R.drawable.ic_msg_me_ctrl_play;
				break;
			default:
				return;
		}
		((ImageView) view).setImageResource(imageRes);
	}

	/**
	 * Whether the here marker is on; ChatMessage reads it when each row is built.
	 */
	public boolean onHereMessage() {
		return busy;
	}

	/**
	 * After a play completes, continuous play moves on after one second.
	 */
	public void onPlayRecordCompleted(String fileName) {
		Log.d(TAG, "onPlayRecordCompleted() - f: " + fileName);

		currentPlayPos = -1;
		updateNextPlayPos2(1000);
	}

	/**
	 * A skipped play moves on after 300 ms.
	 */
	public void onPlayRecordSkip(int playSize, String fileName) {
		Log.d(TAG, "onPlayRecordSkip() - f: " + fileName);

		updateNextPlayPos2(300L);
	}

	/**
	 * Stops whatever holder2 marks as playing, resetting its icons and bars on both sides, then
	 * clears continuous play and the playing info.
	 */
	public void onPlayRecordStop(String from) {
		Log.d(TAG, "onPlayRecordStop() - f: " + from);

		try {
			if (null != holder2) {
				Log.d(TAG, "onPlayRecordStop() - selectHolder: " + holder2);
				if (holder2.playStatus) {
					if (null != holder2.ivTxPlayType) {
						holder2.ivTxPlayType.setImageResource(R.drawable.ic_msg_me_ctrl_play);
					}
					if (null != holder2.pbTxProgress) {
						holder2.pbTxProgress.setProgress(0);
					}
					if (null != holder2.cpTxProgress) {
						holder2.cpTxProgress.setProgress(0);
					}
					if (null != holder2.ivRxPlayType) {
						holder2.ivRxPlayType.setImageResource(R.drawable.ic_msg_other_ctrl_play);
					}
					if (null != holder2.pbRxProgress) {
						holder2.pbRxProgress.setProgress(0);
					}
					if (null != holder2.cpRxProgress) {
						holder2.cpRxProgress.setProgress(0);
					}

					// Original audio uses the recorder's player and translated audio the media
					// player, so each kind stops its own.
					if (TIRecordManager.getInstance(context).isPlaying()) {
						TIRecordManager.getInstance(context).stopPlayer();
					}
					holder2.playStatus = false;
				}
				if (holder2.transPlayStatus) {
					if (null != holder2.ivTxTransPlayType) {
						holder2.ivTxTransPlayType.setImageResource(R.drawable.ic_msg_me_ctrl_play);
					}
					if (null != holder2.pbTxTransProgress) {
						holder2.pbTxTransProgress.setProgress(0);
					}
					if (null != holder2.cpTxTransProgress) {
						holder2.cpTxTransProgress.setProgress(0);
					}
					if (null != holder2.ivRxTransPlayType) {
						holder2.ivRxTransPlayType.setImageResource(R.drawable.ic_msg_other_ctrl_play);
					}
					if (null != holder2.pbRxTransProgress) {
						holder2.pbRxTransProgress.setProgress(0);
					}
					if (null != holder2.cpRxTransProgress) {
						holder2.cpRxTransProgress.setProgress(0);
					}

					if (TIRecordManager.getInstance(context).isMediaPlaying()) {
						TIRecordManager.getInstance(context).stopMediaPlayer();
					}
					holder2.transPlayStatus = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		initNextPlayPos2(-1, from);
		setPlayingInfo(null, null, null, -1);
	}


	/**
	 * When more than one app handles the insert intent, pins it to the first match's package so no
	 * chooser is shown; with zero or one match the intent is left as it is.
	 */
	public final void resolveDefaultContactsPackage(Intent intent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (null != list && list.size() > 1) {
			ActivityInfo aInfo = list.get(0).activityInfo;
			if (null != aInfo) {
				String pkgName = aInfo.packageName;
				if (null != pkgName) {
					Log.v(TAG, "Default contacts package name=" + pkgName);
					intent.setPackage(pkgName);
				}
			}
		}
	}

	/**
	 * Moves continuous play to the next row after delayMillis. With 20 rows, continuousPlayPos 7
	 * and highlightId 3, count becomes 19 and 7 < 19, so position 8 is selected after the delay.
	 * The run ends when the position reaches the last row, as 19 < 19 fails, or after 10 plays.
	 */
	public final void updateNextPlayPos2(long delayMillis) {
		int count = RoomCursorAdapter.this.getCount();
		Log.d(TAG, "updateNextPlayPos() - playedCount: " + highlightId + ", nextPlayPos: " + continuousPlayPos + ", totalCount: " + count);
		if (continuousPlayPos != -1) {
			if (highlightId < 10 && continuousPlayPos < --count) {
				Log.d(TAG, "updateNextPlayPos() - more");
				continuousPlayPos++;

				// The scroll and the chat refresh run later on the list's thread; the scroll reads
				// continuousPlayPos when it runs.
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						RoomCursorAdapter.getListView(RoomCursorAdapter.this)
								.setSelection(RoomCursorAdapter.accessNextPlayPos(RoomCursorAdapter.this));

						ChatManager.getInstance(RoomCursorAdapter.getContext(RoomCursorAdapter.this)).updateMessage("chat");
					}
				}, delayMillis);

			} else {
				Log.d(TAG, "updateNextPlayPos() - done");
				continuousPlayPos = -1;
				downloadingPosition = -1;
				highlightId = 0;
			}
		}
	}

	/**
	 * Binds call rows of mime types 28673 and 28674; vtype serves as both the layout mode and the
	 * icon choice.
	 */
	public final void bindCallView(View view, Context context, Cursor cursor, int vtype) {
		ViewHolder holder = new ViewHolder(view);
		setLayoutMode(holder, vtype);
		RoomCursorAdapter.ChatMessage mr = null;
		try {
			mr = new RoomCursorAdapter.ChatMessage(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null == mr) {
			return;
		}

		// The Tx date area is shown for call rows whoever sent them.
		if (null != holder.llTxDateArea) {
			holder.llTxDateArea.setVisibility(View.VISIBLE);
		}

		if (null != holder.tvTxCallText) {
			holder.tvTxCallText.setTag(mr);
		}
		if (null != holder.rlTxCallTextArea) {
			// Call text areas use the extra itemClickListener rather than the shared
			// onItemClickListener.
			holder.rlTxCallTextArea.setOnClickListener(itemClickListener);
			holder.rlTxCallTextArea.setTag(mr);
			if (mr.sameTimeAsPrev == true && mr.cursorPos != 0) {
				Drawable drawable = this.context.getResources().getDrawable(R.drawable.room_item_background_tx);
				holder.rlTxCallTextArea.setBackground(drawable);
			} else {
				Drawable drawable = this.context.getResources().getDrawable(R.drawable.selector_bubble_bg_type_msg_me);
				holder.rlTxCallTextArea.setBackground(drawable);
			}
		}
		if (null != holder.tvRxCallText) {
			holder.tvRxCallText.setTag(mr);
		}
		if (null != holder.rlRxCallTextArea) {
			holder.rlRxCallTextArea.setOnClickListener(itemClickListener);
			holder.rlRxCallTextArea.setTag(mr);
			if (mr.sameTimeAsPrev == true && mr.cursorPos != 0) {
				Drawable drawable = this.context.getResources().getDrawable(R.drawable.room_item_background_rx);
				holder.rlRxCallTextArea.setBackground(drawable);
			} else {
				Drawable drawable = this.context.getResources().getDrawable(R.drawable.selector_bubble_bg_type_msg_other);
				holder.rlRxCallTextArea.setBackground(drawable);
			}
		}
		if (null != holder.btTxCallCancel) {
			holder.btTxCallCancel.setTag(mr);
		}

		if (null != holder.ivCallType) {
			holder.ivCallType.setTag(mr);
		}

		// Only the own-side read count is hidden for call rows.
		if (holder.tvTxReadCount != null) {
			holder.tvTxReadCount.setVisibility(View.GONE);
		}

		bindBubbleBackground(holder, mr);

		if (null != holder.rlTxCallTextArea) {
			holder.rlTxCallTextArea.setOnLongClickListener(longClickListener);
		}

		if (null != holder.rlRxCallTextArea) {
			holder.rlRxCallTextArea.setOnLongClickListener(longClickListener);
		}

		if (null != holder.btTxCallCancel) {
			holder.btTxCallCancel.setOnClickListener(onItemClickListener);
		}


		TextView textView;

		if (mr.userId == myUserId) {
			textView = holder.tvTxCallText;
		} else {
			textView = holder.tvRxCallText;
		}

		// Call text follows the same search-keyword rule as text rows.
		if (TextUtils.isEmpty(searchKeyword) || TextUtils.isEmpty(mr.data2)) {
			if (null != mr.data2) {
				textView.setText(Emoticon.getSmiledText(context, mr.data2, 0));
			} else {
				textView.setText(mr.data2);
			}
		}

		// 28673: voice call, 28674: video call
		if (vtype == 28673) {
			if (mr.userId == myUserId) {
				holder.ivCallType.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_msg_me_call));
			} else {
				holder.ivCallType.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_msg_other_call));
			}
		} else if (vtype == 28674) {
			if (mr.userId == myUserId) {
				holder.ivCallType.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_msg_me_videocall));
			} else {
				holder.ivCallType.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_msg_other_videocall_pressed));
			}
		}

		bindTransferState(holder, mr);

		bindCommon(holder, mr, cursor, "bindViewFile");

		bindMessageInfo(mr.messageId, mr.roomId, mr.userId, mr.readYn, mr.recvYn, mr.timestamp);

		bindSendStatus(holder, mr);

	}

	/**
	 * Marks the selected row's text area as selected and clears the mark on other rows, so a
	 * recycled view loses an old selection. For the selected row the side's text area is used
	 * without a null check, so its layout must contain it.
	 */
	public final void bindBubbleBackground(ViewHolder holder, ChatMessage mr) {
		if (mSelectID.equals(mr.messageId)) {//discern current item
			if (mr.userId == myUserId) {
				holder.rlTxTextArea.setSelected(true);
			} else {
				holder.rlRxTextArea.setSelected(true);
			}
		} else {
			if (null != holder.rlTxTextArea) {
				holder.rlTxTextArea.setSelected(false);
			}
			if (null != holder.rlRxTextArea) {
				holder.rlRxTextArea.setSelected(false);
			}
		}
	}

	/**
	 * Binds contact rows, mime type 38: the name from data2 is shown, and a tap opens the
	 * insert-contact screen through onItemClickListener.
	 */
	public final void bindContactView(View view, Context context, Cursor cursor) {
		ViewHolder holder = new ViewHolder(view);
		setLayoutMode(holder, 38);
		ChatMessage mr = null;
		try {
			mr = new ChatMessage(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null == mr) {
			return;
		}

		if (null != holder.tvTxContactNameText) {
			holder.tvTxContactNameText.setTag(mr);
		}
		if (null != holder.rlTxContactTextArea) {
			holder.rlTxContactTextArea.setTag(mr);
		}
		if (null != holder.tvRxContactNameText) {
			holder.tvRxContactNameText.setTag(mr);
		}
		if (null != holder.rlRxContactTextArea) {
			holder.rlRxContactTextArea.setTag(mr);
		}

		if (null != holder.btTxContactCancel) {
			holder.btTxContactCancel.setTag(mr);
		}

		bindBubbleBackground(holder, mr);

		if (null != holder.rlTxContactTextArea) {
			holder.rlTxContactTextArea.setOnClickListener(onItemClickListener);
			holder.rlTxContactTextArea.setOnLongClickListener(longClickListener);
			// Continuation rows use the plain background, group starts the bubble selector.
			if (mr.sameTimeAsPrev == true && mr.cursorPos != 0) {

				Drawable drawable = this.context.getResources().getDrawable(R.drawable.room_item_background_tx);
				holder.rlTxContactTextArea.setBackground(drawable);

			} else {
				Drawable drawable = this.context.getResources().getDrawable(R.drawable.selector_bubble_bg_type_msg_me);
				holder.rlTxContactTextArea.setBackground(drawable);

			}
		}
		if (null != holder.rlRxContactTextArea) {
			holder.rlRxContactTextArea.setOnClickListener(onItemClickListener);
			holder.rlRxContactTextArea.setOnLongClickListener(longClickListener);
			if (mr.sameTimeAsPrev == true && mr.cursorPos != 0) {
				Drawable drawable = this.context.getResources().getDrawable(R.drawable.room_item_background_rx);
				holder.rlRxContactTextArea.setBackground(drawable);
			} else {
				Drawable drawable = this.context.getResources().getDrawable(R.drawable.selector_bubble_bg_type_msg_other);
				holder.rlRxContactTextArea.setBackground(drawable);
			}
		}

		if (null != holder.btTxContactCancel) {
			holder.btTxContactCancel.setOnClickListener(onItemClickListener);
		}

		// The own-side contact progress area is hidden on each bind.
		if (null != holder.rlTxContactProgressArea) {
			holder.rlTxContactProgressArea.setVisibility(View.GONE);
		}


		TextView textView;
		if (mr.userId == myUserId) {
			textView = holder.tvTxContactNameText;
		} else {
			textView = holder.tvRxContactNameText;
		}

		// A null name leaves the previous text on a recycled view.
		if (null != mr.data2) {
			textView.setText(mr.data2);
		}

		bindTransferState(holder, mr);

		bindCommon(holder, mr, cursor, "bindViewContact");

		bindMessageInfo(mr.messageId, mr.roomId, mr.userId, mr.readYn, mr.recvYn, mr.timestamp);

		bindSendStatus(holder, mr);
	}

    // Hides every content area, then shows only the areas used by the given message type.
    public final void setLayoutMode(ViewHolder holder, int type) {
        // A null holder is ignored.
        if (holder == null) {
            return;
        }

        // Every area listed here is hidden first, so a recycled view from another type shows
        // nothing left over; the switch then turns on this type's areas, and null checks skip
        // areas the inflated layout lacks.
        if (null != holder.rlRxPhotoArea) {
            holder.rlRxPhotoArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxPhotoArea) {
            holder.rlTxPhotoArea.setVisibility(View.GONE);
        }
        if(null != holder.rlRxFileTextArea) {
            holder.rlRxFileTextArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxFileArea) {
            holder.rlTxFileArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxFileTextArea) {
            holder.rlTxFileTextArea.setVisibility(View.GONE);
        }
        if (null != holder.rlRxContactTextArea) {
            holder.rlRxContactTextArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxContactArea) {
            holder.rlTxContactArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxContactTextArea) {
            holder.rlTxContactTextArea.setVisibility(View.GONE);
        }
        if (null != holder.rlRxEmoticonArea) {
            holder.rlRxEmoticonArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxEmoticonArea) {
            holder.rlTxEmoticonArea.setVisibility(View.GONE);
        }

        if (null != holder.rlRxTextArea) {
            holder.rlRxTextArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxTextArea) {
            holder.rlTxTextArea.setVisibility(View.GONE);
        }
        if (null != holder.llRxLongTextArea) {
            holder.llRxLongTextArea.setVisibility(View.GONE);
        }
        if (null != holder.llTxLongTextArea) {
            holder.llTxLongTextArea.setVisibility(View.GONE);
        }
        if (null != holder.llRxGiftArea) {
            holder.llRxGiftArea.setVisibility(View.GONE);
        }
        if (null != holder.llTxGiftArea) {
            holder.llTxGiftArea.setVisibility(View.GONE);
        }
        if (null != holder.rlRxStickerArea) {
            holder.rlRxStickerArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxStickerArea) {
            holder.rlTxStickerArea.setVisibility(View.GONE);
        }
        if (null != holder.llNoticeArea) {
            holder.llNoticeArea.setVisibility(View.GONE);
        }
        if (null != holder.llCallNoticeArea) {
            holder.llCallNoticeArea.setVisibility(View.GONE);
        }

        if (null != holder.pbTxSendProgress) {
            holder.pbTxSendProgress.setVisibility(View.GONE);
        }
        if (null != holder.llTxSendFailArea) {
            holder.llTxSendFailArea.setVisibility(View.GONE);
        }
        if (null != holder.rlRxGroupInviteArea) {
            holder.rlRxGroupInviteArea.setVisibility(View.GONE);
        }
        if (null != holder.llTxDateArea) {
            holder.llTxDateArea.setVisibility(View.GONE);
        }
        if (null != holder.vRxTextMargin) {
            holder.vRxTextMargin.setVisibility(View.GONE);
        }
        if (null != holder.llTxSelectArea) {
            holder.llTxSelectArea.setVisibility(View.GONE);
        }
        if (null != holder.llRxSelectArea) {
            holder.llRxSelectArea.setVisibility(View.GONE);
        }
        if (null != holder.llTitleNoticeArea) {
            holder.llTitleNoticeArea.setVisibility(View.GONE);
        }

        if (null != holder.llRxLocationArea) {
            holder.llRxLocationArea.setVisibility(View.GONE);
        }
        if (null != holder.llTxLocationArea) {
            holder.llTxLocationArea.setVisibility(View.GONE);
        }

        if (null != holder.llHereMessageArea) {
            holder.llHereMessageArea.setVisibility(View.GONE);
        }

        //audio
        if (null != holder.rlRxAudioTimeArea) {
            holder.rlRxAudioTimeArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxAudioArea) {
            holder.rlTxAudioArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxAudioTimeArea) {
            holder.rlTxAudioTimeArea.setVisibility(View.GONE);
        }

        //video
        if (null != holder.rlRxVideoTimeArea) {
            holder.rlRxVideoTimeArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxVideoArea) {
            holder.rlTxVideoArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxVideoTimeArea) {
            holder.rlTxVideoTimeArea.setVisibility(View.GONE);
        }

        // Types not listed in the switch keep these areas hidden.
        switch (type) {
            case 1:
            case 1024:
                if (null != holder.rlRxTextArea) {
                    holder.rlRxTextArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxTextArea) {
                    holder.rlTxTextArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.vRxTextMargin) {
                    holder.vRxTextMargin.setVisibility(View.VISIBLE);
                }

                break;
            // These types show only the Rx text margin.
            case 8:
            case 256:
            case 1048576:
            case 8388608:
                if (null != holder.vRxTextMargin) {
                    holder.vRxTextMargin.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (null != holder.rlRxPhotoArea) {
                    holder.rlRxPhotoArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxPhotoArea) {
                    holder.rlTxPhotoArea.setVisibility(View.VISIBLE);
                }
                break;

            case 4096:
                if (null != holder.llRxLongTextArea) {
                    holder.llRxLongTextArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.llTxLongTextArea) {
                    holder.llTxLongTextArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.vRxTextMargin) {
                    holder.vRxTextMargin.setVisibility(View.VISIBLE);
                }

                break;

            case 2048:
                if (null != holder.llRxGiftArea) {
                    holder.llRxGiftArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.llTxGiftArea) {
                    holder.llTxGiftArea.setVisibility(View.VISIBLE);
                }

                break;
            case 16:
                if (null != holder.rlRxStickerArea) {
                    holder.rlRxStickerArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxStickerArea) {
                    holder.rlTxStickerArea.setVisibility(View.VISIBLE);
                }
                break;
            // Notice types hide both message sides and show the notice area, keeping the invite
            // button hidden.
            case 65536:
            case 131072:
            case 196608:
            case 524288:
            case 2097152:
                if (null != holder.rlTxArea) {
                    holder.rlTxArea.setVisibility(View.GONE);
                }
                if (null != holder.llRxArea) {
                    holder.llRxArea.setVisibility(View.GONE);
                }
                if (null != holder.llNoticeArea) {
                    holder.llNoticeArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.btInvite) {
                    holder.btInvite.setVisibility(View.GONE);
                }
                break;

            case 512:
            case 23068672:
                if (null != holder.rlRxEmoticonArea) {
                    holder.rlRxEmoticonArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxEmoticonArea) {
                    holder.rlTxEmoticonArea.setVisibility(View.VISIBLE);
                }
                break;
            case 33:
                if (null != holder.rlRxFileTextArea) {
                    holder.rlRxFileTextArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxFileArea) {
                    holder.rlTxFileArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxFileTextArea) {
                    holder.rlTxFileTextArea.setVisibility(View.VISIBLE);
                }
                break;
            case 38:
                if (null != holder.rlRxContactTextArea) {
                    holder.rlRxContactTextArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxContactArea) {
                    holder.rlTxContactArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxContactTextArea) {
                    holder.rlTxContactTextArea.setVisibility(View.VISIBLE);
                }
                break;
            case 262144:
                if (null != holder.rlRxGroupInviteArea) {
                    holder.rlRxGroupInviteArea.setVisibility(View.VISIBLE);
                }
                break;

            // Talk audio also shows the Tx date area.
            case 20481:
                if (null != holder.llTxDateArea) {
                    holder.llTxDateArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlRxAudioTimeArea) {
                    holder.rlRxAudioTimeArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxAudioArea) {
                    holder.rlTxAudioArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxAudioTimeArea) {
                    holder.rlTxAudioTimeArea.setVisibility(View.VISIBLE);
                }
                break;
            case 20482:
                if (null != holder.llTxDateArea) {
                    holder.llTxDateArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlRxVideoTimeArea) {
                    holder.rlRxVideoTimeArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxVideoArea) {
                    holder.rlTxVideoArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxVideoTimeArea) {
                    holder.rlTxVideoTimeArea.setVisibility(View.VISIBLE);
                }
                break;

            // Call-notice types show the call notice area rather than the general notice area.
            case 24577:
            case 24578:
                if (null != holder.rlTxArea) {
                    holder.rlTxArea.setVisibility(View.GONE);
                }
                if (null != holder.llRxArea) {
                    holder.llRxArea.setVisibility(View.GONE);
                }
                if (null != holder.llCallNoticeArea) {
                    holder.llCallNoticeArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.btInvite) {
                    holder.btInvite.setVisibility(View.GONE);
                }
                break;

            case 4194304:
                if (null != holder.llRxLocationArea) {
                    holder.llRxLocationArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.llTxLocationArea) {
                    holder.llTxLocationArea.setVisibility(View.VISIBLE);
                }
                break;

            // Mime type 2 shows the photo areas and the attached play buttons.
            case 2:
                if (null != holder.rlRxPhotoArea) {
                    holder.rlRxPhotoArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxPhotoArea) {
                    holder.rlTxPhotoArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.btRxAttachedVideoPlay) {
                    holder.btRxAttachedVideoPlay.setVisibility(View.VISIBLE);
                }
                if (null != holder.btTxAttachedVideoPlay) {
                    holder.btTxAttachedVideoPlay.setVisibility(View.VISIBLE);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Binds rows of mime type 1048576; the select areas are used without null checks, so the
     * generic item layout newView gives this type must contain them.
     */
    public final void bindView2(View view, Context context, Cursor cursor) {
        ViewHolder holder = new ViewHolder(view);
        // Layout mode 1048576 shows only the Rx text margin; the select areas stay hidden but
        // carry the row.
        setLayoutMode(holder, 1048576);
        ChatMessage row = new ChatMessage(cursor);

        holder.llTxSelectArea.setTag(row);
        holder.llRxSelectArea.setTag(row);

        bindBubbleBackground(holder, row);

        bindTransferState(holder, row);

        bindCommon(holder, row, cursor, "bindViewEm");

        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);

        bindSendStatus(holder, row);
    }

    /**
     * Instance setter for display.
     */
    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void searchText(String keyword) {
        // A null keyword is stored without redrawing the list.
        if (null == keyword) {
            searchKeyword = keyword;
            return;
        }

        // Refresh the list only when the keyword is new or has changed.
        if (null != searchKeyword && (null == searchKeyword || searchKeyword.equals(keyword))) {
            searchKeyword = keyword;
            return;
        }

        // A new keyword is stored and every row redrawn so the text binders apply it.
        searchKeyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Must be called before photo or location rows are bound.
     */
    public void setImageLoader(RequestManager glideManager) {
        this.glideManager = glideManager;
    }

    public void setExtraClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Turns the here marker on or off; rows built after the call see the new value.
     */
    public void setHereMessageOn(boolean is) {
        this.busy = is;
    }

    public void setReadPosition(int pos) {
        this.readPosition = pos;
    }

    /**
     * Stores the member list used by findRoomMember and logs each member.
     */
    public void setRoomMember(List<TBL_ROOM_MEMBER> members) {
        roomMembers = members;
        if (members != null) {
            for(TBL_ROOM_MEMBER member : members){
                Log.d(TAG, "setRoomMember() - " + member.iuid + ", " + member.name + ", " + member.nickname);
            }
        }

    }

    /**
     * Invalidates the list only when the position changes.
     */
    public void setSearchPosition(int highlightStart) {
        if (this.highlightStart != highlightStart) {
            this.highlightStart = highlightStart;
            notifyDataSetInvalidated();
        }

    }

    /**
     * Updates the upload bar when one is set.
     */
    public void setUpdateProgressBar(int progress, int max) {
        ProgressBar progressBar = getUploadProgressBar();
        if(progressBar != null) {
            progressBar.setMax(max);
            progressBar.setProgress(progress);
        }
    }

    /**
     * Binds emoticon rows, mime type 512: Emoticon.getLargeEmoticon maps data1 to a drawable id,
     * and 0 leaves the image and the long-click listener unset.
     */
    public final void bindContactView2(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 512);

        ChatMessage row = new ChatMessage(cursor);

        // Both emoticon views are tagged without null checks, so the layout must contain both.
        viewHolder.ivTxEmoticon.setTag(row);
        viewHolder.ivRxEmoticon.setTag(row);

        if( TextUtils.isEmpty(row.data1) == false ) {

            int resId = Emoticon.getLargeEmoticon(row.data1);
            if (resId != 0) {

                if (row.userId == myUserId) {
                    viewHolder.ivTxEmoticon.setOnLongClickListener(longClickListener);
                    viewHolder.ivTxEmoticon.setImageResource(resId);
                } else {
                    viewHolder.ivRxEmoticon.setOnLongClickListener(longClickListener);
                    viewHolder.ivRxEmoticon.setImageResource(resId);
                }
            }

        }


        bindTransferState(viewHolder, row);

        bindCommon(viewHolder, row, cursor, "bindViewContact");

        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(viewHolder, row);

    }

    /**
     * A ChatMessage that fails to build is logged and the row is left unbound.
     */
    public final void bindFileView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        // Layout mode 33 shows the Rx file area and the Tx file areas.
        setLayoutMode(viewHolder, 33);
        ChatMessage row = null;

        try {
            row = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if( row == null)
            return ;

        if( viewHolder.tvTxFileText != null )
            viewHolder.tvTxFileText.setTag(row);
        if( viewHolder.rlTxFileTextArea != null ) {
            viewHolder.rlTxFileTextArea.setTag(row);
            // Continuation rows use the plain background, group starts the bubble selector.
            if( row.sameTimeAsPrev == true && row.cursorPos != 0 ) {
                viewHolder.rlTxFileTextArea.setBackground(this.context.getResources().getDrawable(R.drawable.room_item_background_tx));
            } else {
                viewHolder.rlTxFileTextArea.setBackground(this.context.getResources().getDrawable(R.drawable.selector_bubble_bg_type_msg_me));
            }
        }

        if( viewHolder.tvRxFileText != null )
            viewHolder.tvRxFileText.setTag(row);
        if( viewHolder.rlRxFileTextArea != null ) {
            viewHolder.rlRxFileTextArea.setTag(row);

            if (row.sameTimeAsPrev == true && row.cursorPos != 0) {
                viewHolder.rlRxFileTextArea.setBackground(this.context.getResources().getDrawable(R.drawable.room_item_background_rx));
            } else {
                viewHolder.rlRxFileTextArea.setBackground(this.context.getResources().getDrawable(R.drawable.selector_bubble_bg_type_msg_other));
            }
        }

        if( viewHolder.btTxFileCancel != null )
            viewHolder.btTxFileCancel.setTag(row);
        if( viewHolder.ivRxDownload != null )
            viewHolder.ivRxDownload.setTag(row);
        if( viewHolder.ivTxDownload != null )
            viewHolder.ivTxDownload.setTag(row);

        bindBubbleBackground(viewHolder, row);


        if( viewHolder.rlTxFileTextArea != null ) {
            viewHolder.rlTxFileTextArea.setOnClickListener(onItemClickListener);
            viewHolder.rlTxFileTextArea.setOnLongClickListener(longClickListener);
        }
        if( viewHolder.rlRxFileTextArea != null ) {
            viewHolder.rlRxFileTextArea.setOnClickListener(onItemClickListener);
            viewHolder.rlRxFileTextArea.setOnLongClickListener(longClickListener);

        }
        if( viewHolder.btTxFileCancel != null )
            viewHolder.btTxFileCancel.setOnClickListener(onItemClickListener);
        if( viewHolder.ivRxDownload != null )
            viewHolder.ivRxDownload.setOnClickListener(onItemClickListener);
        if( viewHolder.ivTxDownload != null )
            viewHolder.ivTxDownload.setOnClickListener(onItemClickListener);

        // The own-side file progress area is hidden on each bind.
        if( viewHolder.rlTxFileProgressArea != null ) {
            viewHolder.rlTxFileProgressArea.setVisibility(View.GONE);
        }

        TextView targetView = null;

        if (row.userId == myUserId) {
            targetView = viewHolder.tvTxFileText;
        } else {
            targetView = viewHolder.tvRxFileText;
        }

        // File names follow the search-keyword rule of text rows.
        if (TextUtils.isEmpty(searchKeyword) || TextUtils.isEmpty(row.data2)) {
            if( row.data2 != null ) {
                targetView.setText(Emoticon.getSmiledText(context, row.data2, 0));
            }else {
                targetView.setText(row.data2);
            }
        }

        bindTransferState(viewHolder, row);

        bindCommon(viewHolder, row, cursor, "bindViewFile");

        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(viewHolder, row);

    }


    /**
     * Binds gift rows, mime type 2048: views are tagged and the shared steps run, with no content
     * set and no listeners attached.
     */
    public final void bindGiftView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 2048);
        ChatMessage row = null;

        try {
            row = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if( row == null)
            return ;

        if( viewHolder.llTxGiftArea != null )
            viewHolder.llTxGiftArea.setTag(row);
        if( viewHolder.llRxGiftArea != null )
            viewHolder.llRxGiftArea.setTag(row);
        if( viewHolder.ivTxGiftImage != null )
            viewHolder.ivTxGiftImage.setTag(row);
        if( viewHolder.ivRxGiftImage != null )
            viewHolder.ivRxGiftImage.setTag(row);
        if( viewHolder.tvTxGiftText != null )
            viewHolder.tvTxGiftText.setTag(row);
        if( viewHolder.tvRxGiftText != null )
            viewHolder.tvRxGiftText.setTag(row);
        if( viewHolder.btTxGiftDetail != null )
            viewHolder.btTxGiftDetail.setTag(row);
        if( viewHolder.btRxGiftDetail != null )
            viewHolder.btRxGiftDetail.setTag(row);

        bindBubbleBackground(viewHolder, row);


        bindTransferState(viewHolder, row);

        bindCommon(viewHolder, row, cursor, "bindViewGift");

        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(viewHolder, row);

    }

    /**
     * Binds rows of mime type 262144, shown on the received side only.
     */
    public final void bindRxOnlyView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 262144);
        ChatMessage row = null;

        try {
            row = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if( row == null)
            return ;

        // 받은 쪽 영역만 날짜와 함께 보여준다.
        viewHolder.rlTxArea.setVisibility(View.GONE);
        // The Rx side is shown with the row's date and the read count hidden; these views are used
        // without null checks.
        viewHolder.llRxArea.setVisibility(View.VISIBLE);
        viewHolder.tvRxDate.setText(TimeUtil.timestampToStringChat(row.timestamp));
        viewHolder.tvRxReadCount.setVisibility(View.GONE);

        bindSendStatus(viewHolder, row);

    }

    /**
     * Binds call-notice rows, mime types 24577 and 24578, both with layout mode 24577.
     */
    @SuppressLint("StringFormatMatches")
    public final void bindCallView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 24577);

        ChatMessage row = new ChatMessage(cursor);

        // 초대하기 버튼은 보이지 않게 한다.
        viewHolder.btInvite.setVisibility(View.GONE);

        // ContactsManager.getContactList(true) is called before the text is built.
        ContactsManager cm = ContactsManager.getInstance(this.context);
        cm.getContactList(true);



        // The text puts the local user's name and historyName in sender order: own rows pass the
        // local name first, others historyName first; 24577 uses the call-start string and the
        // other type the call-finish string.
        if( row.userId == myUserId) {
            if( row.mimeType == 24577) {
                row.data2 = this.context.getResources().getString(R.string.chatting_room_call_start,
                        settings.getLocalName(),
                        row.historyName
                        );
            } else {
                row.data2 = this.context.getResources().getString(R.string.chatting_room_call_finish,
                        settings.getLocalName(),
                        row.historyName
                );
            }

        } else {

            if( row.mimeType == 24577) {
                row.data2 = this.context.getResources().getString(R.string.chatting_room_call_start,
                        row.historyName,
                        settings.getLocalName());
            } else {
                row.data2 = this.context.getResources().getString(R.string.chatting_room_call_finish,
                        row.historyName,
                        settings.getLocalName());
            }

        }
        if( !TextUtils.isEmpty(row.data2)) {
            viewHolder.tvCallNotice.setText(row.data2);
        }

        // The Tx date gets the row's time when the layout has it.
        if( viewHolder.tvTxDate != null )
            viewHolder.tvTxDate.setText(TimeUtil.timestampToStringChat(row.timestamp));

        bindSendStatus(viewHolder, row);

    }


    /**
     * Binds location rows: map image from data9, the address, and the map query built from
     * latitude and longitude.
     */
    public final void bindLocationView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 4194304);

        ChatMessage row = new ChatMessage(cursor);

        if (viewHolder.llRxLocationArea != null)
            viewHolder.llRxLocationArea.setTag(row);
        if (viewHolder.llTxLocationArea != null)
            viewHolder.llTxLocationArea.setTag(row);

        if (viewHolder.ivRxDownload != null)
            viewHolder.ivRxDownload.setTag(row);
        if (viewHolder.ivTxDownload != null)
            viewHolder.ivTxDownload.setTag(row);

        if (viewHolder.llRxLocationMap != null)
            viewHolder.llRxLocationMap.setTag(row);
        if (viewHolder.llTxLocationMap != null)
            viewHolder.llTxLocationMap.setTag(row);
        if (viewHolder.llRxLocationBodyArea != null)
            viewHolder.llRxLocationBodyArea.setTag(row);
        if (viewHolder.llTxLocationBodyArea != null)
            viewHolder.llTxLocationBodyArea.setTag(row);

        // The download icon, map image and body area go to onItemClickListener, which downloads
        // the map, opens it, or opens the map query.
        if (viewHolder.ivRxDownload != null)
            viewHolder.ivRxDownload.setOnClickListener(onItemClickListener);

        if (viewHolder.ivTxDownload != null)
            viewHolder.ivTxDownload.setOnClickListener(onItemClickListener);

        if (viewHolder.llRxLocationMap != null)
            viewHolder.llRxLocationMap.setOnClickListener(onItemClickListener);

        if (viewHolder.llTxLocationMap != null)
            viewHolder.llTxLocationMap.setOnClickListener(onItemClickListener);

        if (viewHolder.llRxLocationBodyArea != null)
            viewHolder.llRxLocationBodyArea.setOnClickListener(onItemClickListener);

        if (viewHolder.llTxLocationBodyArea != null)
            viewHolder.llTxLocationBodyArea.setOnClickListener(onItemClickListener);

        TextView poiNameView = null;
        TextView poiAddressView = null;
        ImageView locationImageView = null;

        if (row.userId == myUserId) {
            poiNameView = viewHolder.tvTxLocationPoiName;
            poiAddressView = viewHolder.tvTxLocationAddress;
            locationImageView = viewHolder.ivTxLocationMap;
        } else {
            poiNameView = viewHolder.tvRxLocationPoiName;
            poiAddressView = viewHolder.tvRxLocationAddress;
            locationImageView = viewHolder.ivRxLocationMap;
        }

        // The address view is hidden for an empty address here, then set visible again below.
        if (TextUtils.isEmpty(row.addressInfo)) {
            poiAddressView.setVisibility(View.GONE);
        } else {
            poiAddressView.setVisibility(View.VISIBLE);
            poiAddressView.setText(row.addressInfo);
        }

        String imageFileUrl = row.data9;

        // The map image URL in data9 is loaded with the shape placeholder for both loading and
        // errors, with disk and memory caching.
        RequestBuilder requestBuilder = glideManager.load(imageFileUrl)
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.shape_placeholder)
                .error(R.drawable.shape_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        requestBuilder.into(locationImageView);

        // The place-name view gets addressInfo and the address view gets the map query text built
        // from the coordinates; both are then shown.
        poiNameView.setText(row.addressInfo);
        poiAddressView.setText(String.format("http://maps.google.com/maps?f=q&q=(%s,%s)", row.latitude, row.longitude));

        poiNameView.setVisibility(View.VISIBLE);
        poiAddressView.setVisibility(View.VISIBLE);


        bindTransferState(viewHolder, row);

        bindCommon(viewHolder, row, cursor, "bindViewLocation");

        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(viewHolder, row);
    }

    /**
     * Binds long-text rows, mime types 4096, 8192 and 16384, with a shortened preview and a button
     * wired to onItemClickListener.
     */
    public final void bindLongTextView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 4096);

        ChatMessage row = null;

        try {
            row = new ChatMessage(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure returns straight from the catch.
            return;
        }

        if (row == null)
            return;

        if (viewHolder.tvTxLongText != null)
            viewHolder.tvTxLongText.setTag(row);
        if (viewHolder.tvRxLongText != null)
            viewHolder.tvRxLongText.setTag(row);
        if (viewHolder.btTxLongText != null)
            viewHolder.btTxLongText.setTag(row);
        if (viewHolder.btRxLongText != null)
            viewHolder.btRxLongText.setTag(row);

        TextView targetView = null;
        Button targetButton = null;

        // The side picks both the text view and its button; the button's listener is set without a
        // null check, so the layout must contain it.
        if (row.userId == myUserId) {
            targetView = viewHolder.tvTxLongText;
            targetButton = viewHolder.btTxLongText;
            targetButton.setOnClickListener(onItemClickListener);
        } else {
            targetView = viewHolder.tvRxLongText;
            targetButton = viewHolder.btRxLongText;
            targetButton.setOnClickListener(onItemClickListener);
        }


        // 긴 텍스트는 앞부분만 잘라서 보여준다.
        String cutText = "";

        // The preview keeps the first length-1 characters and appends "...", so with length 500 a
        // row shows 499 characters plus the dots, 502 in all. A text of at most 499 characters is
        // shown whole. A null data2 leaves the preview empty.
        int length = 500;
        if( row.data2 != null )
            cutText = row.data2.length() > length-1 ? row.data2.substring(0, length-1) + "..." : row.data2;

        // The preview follows the search-keyword rule of text rows.
        if (TextUtils.isEmpty(searchKeyword) || TextUtils.isEmpty(row.data2)) {

            targetView.setText(cutText);

        }

        bindTransferState(viewHolder, row);
        bindCommon(viewHolder, row, cursor, "bindViewLongText");
        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(viewHolder, row);

    }


	public final void bindItem(ChatMessage item) {}

	public final void onTimeRange(Context context, long start, long end) {}

	/**
	 * 41 view types, numbered 0 to 40 by getItemViewType, so ListView keeps a separate recycle
	 * pool for each.
	 */
	@Override
	public int getViewTypeCount() {
		return 41;
	}

	/**
	 * Snapshot of one cursor row plus flags worked out from its neighbours: whether it starts a
	 * new day, groups with the previous or next row, and is the here-message row. As an inner
	 * class it reads the adapter's here-marker state.
	 */
	public class ChatMessage {
		public int cursorPos = 0;
		
		public String messageId; 
		public String title = null;
		public String readYn; 
		public String removeYn; 
		public String sendYn; 
		public String recvYn;
		public long roomId;
		public long userId;
		public long timestamp;
		public int mimeType;
		public int unreadCount;
		public long attachmentId;
		public long senderId;
		public String localPath;
		public String mdn;
		public long chatId;
		public long groupId;
		public String giftName;
		public int mediaType = 0;
		public int photoWidth = 0;
		public int photoHeight = 0;

		//Location
		public long contentDate = 0;
		public double latitude = 0d;
		public double longitude = 0d;
		public String poiName;
		public String addressInfo;

		//Schedule
		public String schedMember;
		public long schedBegin;
		public long schedEnd;

		public String data1;
		public String data2;
		public String data3;
		public String data4;
		public String data5;
		public String data6;
		public String data7;
		public String data10;
		public String linkYn;
		public String linkImagePath;
		public String linkDescription;
		public String data9;
		public String data11;

		/**
		 * isNewDate, sameTimeAsPrev, sameTimeAsNext and isHereMessage are set by the constructor
		 * from neighbouring rows; bindSendStatus, bindCommon and the background code read them.
		 */
		public boolean isNewDate = false;
		public boolean sameTimeAsPrev;
		public boolean sameTimeAsNext;
		public boolean isHereMessage = false;
		
		public int talkEventType = 0;
		public int talkReason = 0;
		public int talkSeq = 0;
		public long talkConference = 0;
		public String talkStartTime = null;
		public String talkEndTime = null;
		public String talkDownloadUrl = null;
		public long talkDuration = 0;
		public String sttOrgMsg = null;
		public String sttTransMsg = null;
		public String sttRetransMsg = null;
		public String sttResultText = null;
		public String talkDownloadUrlTrans = null;
		/**
		 * downloadOrPlay sets displayText to the URL a talk-audio download should fetch.
		 */
		public String displayText = "";
		public String countryCode = "";
		public int sttpResultCode = 0;
		public long sttpDuration = 0;
		public String textTransMsg = null;
		public String textRetransMsg = null;
		
		public long callHistoryId = 0;
		public long callSid = 0;
		public long callGroupId = 0;
		public String historyName = null;
		public int callType = 0;
		public int callSendType = 0;
		public String callStartTime = null;
		public String callEndTime = null;
		public int callResult = 0;
		public String callUserList = null;
		
		/**
		 * Set by bindTalk and bindTalkVideo so playback and download code can reach this row's
		 * views.
		 */
		public ViewHolder holder = null;

		/**
		 * Reads every column by name from the cursor's current row.
		 */
		public ChatMessage(Cursor cursor) {
			
			messageId = cursor.getString(cursor.getColumnIndex("_id")); 
			roomId = cursor.getLong(cursor.getColumnIndex("rid"));
			userId = cursor.getLong(cursor.getColumnIndex("iuid"));
			readYn = cursor.getString(cursor.getColumnIndex("read_yn")); 
			removeYn = cursor.getString(cursor.getColumnIndex("remove_yn")); 
			sendYn = cursor.getString(cursor.getColumnIndex("send_yn")); 
			recvYn = cursor.getString(cursor.getColumnIndex("recv_yn"));
			timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
			unreadCount = cursor.getInt(cursor.getColumnIndex("unread"));
			mimeType = cursor.getInt(cursor.getColumnIndex("mime_type"));
			attachmentId = cursor.getLong(cursor.getColumnIndex("aid"));
			senderId = cursor.getLong(cursor.getColumnIndex("sid"));
			chatId = cursor.getLong(cursor.getColumnIndex("cid"));
			giftName = cursor.getString(cursor.getColumnIndex("gift_name"));
			groupId = cursor.getLong(cursor.getColumnIndex("gid"));
			title = cursor.getString(cursor.getColumnIndex("title"));
			mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
			contentDate = cursor.getLong(cursor.getColumnIndex("content_date"));
			latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
			longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
			poiName = cursor.getString(cursor.getColumnIndex("poi_name"));
			addressInfo = cursor.getString(cursor.getColumnIndex("address_info"));
			schedMember = cursor.getString(cursor.getColumnIndex("sked_member"));
			schedBegin = cursor.getLong(cursor.getColumnIndex("sked_begin"));
			schedEnd = cursor.getLong(cursor.getColumnIndex("sked_end"));
			data1 = cursor.getString(cursor.getColumnIndex("data1"));
			data2 = cursor.getString(cursor.getColumnIndex("data2"));
			data3 = cursor.getString(cursor.getColumnIndex("data3"));
			data4 = cursor.getString(cursor.getColumnIndex("data4"));
			data5 = cursor.getString(cursor.getColumnIndex("data5"));
			data6 = cursor.getString(cursor.getColumnIndex("data6"));
			data7 = cursor.getString(cursor.getColumnIndex("data7"));
			data10 = cursor.getString(cursor.getColumnIndex("data10"));
			data9 = cursor.getString(cursor.getColumnIndex("data9"));
			data11 = cursor.getString(cursor.getColumnIndex("data11"));
			localPath = cursor.getString(cursor.getColumnIndex("local_path"));
			mdn = cursor.getString(cursor.getColumnIndex("mdn"));
			
			linkYn = cursor.getString(cursor.getColumnIndex("link_yn"));
			linkImagePath = cursor.getString(cursor.getColumnIndex("link_image_path"));
			linkDescription = cursor.getString(cursor.getColumnIndex("link_description"));
			photoWidth = cursor.getInt(cursor.getColumnIndex("photo_width"));
			photoHeight = cursor.getInt(cursor.getColumnIndex("photo_height"));

			talkEventType = cursor.getInt(cursor.getColumnIndex("talk_event_type"));
			talkReason = cursor.getInt(cursor.getColumnIndex("talk_reason"));
			talkSeq = cursor.getInt(cursor.getColumnIndex("talk_seq"));
			talkConference = cursor.getLong(cursor.getColumnIndex("talk_conference"));
			talkStartTime = cursor.getString(cursor.getColumnIndex("talk_strart_time"));
			talkEndTime = cursor.getString(cursor.getColumnIndex("talk_end_time"));
			talkDownloadUrl = cursor.getString(cursor.getColumnIndex("talk_download_url"));
			talkDuration = cursor.getLong(cursor.getColumnIndex("talk_duration"));
			sttResultText = cursor.getString(cursor.getColumnIndex("stt_result_text"));
			sttTransMsg = cursor.getString(cursor.getColumnIndex("stt_trans_msg"));
			sttRetransMsg = cursor.getString(cursor.getColumnIndex("stt_retrans_msg"));
			talkDownloadUrlTrans = cursor.getString(cursor.getColumnIndex("talk_download_url_trans"));
			
			callHistoryId = cursor.getLong(cursor.getColumnIndex("call_history_id"));
			callSid = cursor.getLong(cursor.getColumnIndex("call_sid"));
			callGroupId = cursor.getLong(cursor.getColumnIndex("call_group_id"));
			historyName = cursor.getString(cursor.getColumnIndex("history_name"));
			callType = cursor.getInt(cursor.getColumnIndex("call_type"));
			callSendType = cursor.getInt(cursor.getColumnIndex("call_send_type"));
			callStartTime = cursor.getString(cursor.getColumnIndex("call_start_time"));
			callEndTime = cursor.getString(cursor.getColumnIndex("call_end_time"));
			callResult = cursor.getInt(cursor.getColumnIndex("call_result"));
			callUserList = cursor.getString(cursor.getColumnIndex("call_user_list"));

			sttOrgMsg = cursor.getString(cursor.getColumnIndex("stt_org_msg"));
			countryCode = cursor.getString(cursor.getColumnIndex("user_country_code"));

			// sttp_duration is read as an int and widened to long.
			sttpDuration = cursor.getInt(cursor.getColumnIndex("sttp_duration"));
			sttpResultCode = cursor.getInt(cursor.getColumnIndex("sttp_result_code"));
			textTransMsg = cursor.getString(cursor.getColumnIndex("text_trans_msg"));
			textRetransMsg = cursor.getString(cursor.getColumnIndex("text_retrans_msg"));

			// Position of this row in the cursor, used to find the playing row and the next row of
			// continuous play.
			cursorPos = cursor.getPosition();
			
			// With the here marker on, the row at readPosition is flagged.
			if(onHereMessage()){
				if(cursor.getPosition() == getReadPosition()){
					isHereMessage = true;
				}
			}

			// Peeks at the previous row and then moves back with moveToNext, so the cursor is on
			// this row again for the rest of the bind.
			if (cursor.moveToPrevious()) {
				long prevTimestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
				long prevUserId = cursor.getLong(cursor.getColumnIndex("iuid"));
				int prevMimeType = cursor.getInt(cursor.getColumnIndex("mime_type"));

				String time = TimeUtil.timestampToStringKor(timestamp);
				String prevTime = TimeUtil.timestampToStringKor(prevTimestamp);

				String prevDate = TimeUtil.timestameToChatDate(prevTimestamp);
				String cuDate = TimeUtil.timestameToChatDate(timestamp);

				// Rows whose time cannot be formatted do not group with the previous row.
				if (TextUtils.isEmpty(time) || TextUtils.isEmpty(prevTime)) {
					sameTimeAsPrev = false;
				} else {
					// a previous message of one of these mime types never groups with this one
					if (time.equals(prevTime) 
							            && (prevUserId == userId)
							            && prevMimeType != 65536
							            && prevMimeType != 131072
							            && isHereMessage == false
							            && prevMimeType != 20481
							            && prevMimeType != 24577
										&& prevMimeType != 196608
										&& prevMimeType != 20482
										&& prevMimeType != 524288
										&& prevMimeType != 24578) {
						sameTimeAsPrev = true;
					} else {
						sameTimeAsPrev = false;
					}
				}

				// A new day starts when either date string is empty or the two differ;
				// bindSendStatus then shows the date header.
				if(TextUtils.isEmpty(cuDate) || TextUtils.isEmpty(prevDate)){
					isNewDate = true;
				}else {
					if(cuDate.equals(prevDate)){
						isNewDate = false;
					}else {
						isNewDate = true;
					}
				}

				cursor.moveToNext();
			}else {
				// The first row starts a new day and groups with nothing before it.
				isNewDate = true;
				
				sameTimeAsPrev = false;
			}

			// Peeks at the next row; moveToPrevious restores the position afterwards.
			if (cursor.moveToNext()) {
				// After a successful moveToNext the cursor has at least two rows, so this check
				// holds whenever it is reached.
				if (cursor.getCount() > 1) {
					String nextSendYn = cursor.getString(cursor.getColumnIndex("send_yn"));
					long nextUserId = cursor.getLong(cursor.getColumnIndex("iuid"));
					long nextTimestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));

					String time = TimeUtil.timestampToStringKor(timestamp);
					String nextTime = TimeUtil.timestampToStringKor(nextTimestamp);
					
					boolean _isHere = false;
					
					if(onHereMessage()){
						if(cursor.getPosition() == getReadPosition()){
							_isHere = true;
						}
					}

					if (TextUtils.isEmpty(time) || TextUtils.isEmpty(nextTime)) {
						sameTimeAsNext = false;
					} else {
						// Groups with the next row on equal time text, same sender and equal send
						// state when the next row is not the here-message row; bindCommon then
						// hides this row's date.
						if (time.equals(nextTime) && (nextUserId == userId) && (_isHere == false) && nextSendYn.equals(sendYn)) {
							sameTimeAsNext = true;
						} else {
							sameTimeAsNext = false;
						}
					}
					cursor.moveToPrevious();

				} else {
					Log.d(getLogTag(), "--next not exist");
					sameTimeAsNext = false;
				} 
			} else {
				Log.d(getLogTag(), "--next not exist");
				// The last row has no next row, so it keeps its date.
				sameTimeAsNext = false;
			}
		}
	}
	
	/**
	 * Looks up by id the views of all row layouts; views missing from the inflated layout stay
	 * null, which is why the binders check before use.
	 */
	public class ViewHolder {
		public int position;
		public RelativeLayout rlTxArea;  
		public TextView tvTxDate;
		public TextView tvTxReadCount;
		public LinearLayout llTxDateArea;
		public TextView tvTxText;
		public RelativeLayout rlTxTextArea;
		public RelativeLayout rlTxPhotoArea;
		public RelativeLayout rlTxPhoto;
		public ImageView ivTxImage;
		public RelativeLayout rlTxPhotoProgressArea;
		public Button btTxPhotoCancel;
		public ProgressBar pbTxPhotoProgress;
		public TextView tvTxCallText;
		public RelativeLayout rlTxCallArea;
		public RelativeLayout rlTxCallTextArea;
		public Button btTxCallCancel;
		public TextView tvTxFileText;
		public RelativeLayout rlTxFileArea;
		public RelativeLayout rlTxFileTextArea;
		public ImageView ivTxDownload;
		public ImageView ivRxDownload;
		public RelativeLayout rlTxFileProgressArea;
		public ProgressBar pbTxFileProgress;
		public Button btTxFileCancel;
		public TextView tvTxFileProgressCount;
		public LinearLayout llRxArea;
		public RelativeLayout rlRxTextArea;
		public RelativeLayout rlRxEmoticonArea;
		public ImageView ivRxEmoticon;
		public TextView tvRxDate;
		public TextView tvRxReadCount;
		public LinearLayout llRxLongTextArea;
		public TextView tvRxLongText;
		public Button btRxLongText;
		public LinearLayout llRxGiftArea;
		public ImageView ivRxGiftImage;
		public TextView tvRxGiftText;
		public Button btRxGiftDetail;
		public TextView tvTxContactNameText;
		public RelativeLayout rlTxContactArea;
		public View vRxTextMargin;
		public TextView tvRxCallText;
		public RelativeLayout rlRxCallTextArea;
		public RelativeLayout rlTxEmoticonArea;
		public ImageView ivTxEmoticon;
		public LinearLayout llTxGiftArea;
		public LinearLayout llTxLongTextArea;
		public ImageView ivTxGiftImage;
		public TextView tvTxGiftText;
		public Button btTxGiftDetail;
		public TextView tvRxContactNameText;
		public TextView tvTxLongText;
		public Button btTxLongText;
		public RelativeLayout rlTxStickerArea;
		public ImageView ivTxSticker;
		public RelativeLayout rlRxStickerArea;
		public ImageView ivRxSticker;
		public ImageButton btTxReSend;
		public ImageButton btTxDelete;  
		public LinearLayout llTxSendFailArea;
		public RelativeLayout rlTxAudioArea;
		public Button btTxPlay;
		public ImageView ivTxPlayEqual;
		public Button btTxAttachedVideoPlay;
		public TextView btTxPlayTime;
		public CircleImageView ivRxThumb;
		public LinearLayout llTxLocationArea;
		public LinearLayout llTxLocationMap;
		public ImageView ivTxLocationMap;
		public TextView tvTxLocationAddress;
		public TextView tvTxLocationPoiName;
		public LinearLayout llTxLocationBodyArea;
		public TextView tvRxName;
		public LinearLayout llTxSelectArea;
		public TextView tvTxSelectLoc;
		public TextView tvTxSelectUrgent;
		public TextView tvTxSelectTime;
		public TextView tvTxSelectSchedule;

		public View vRxFirstMargin;
		public View vTxMargin;
		public View vRxMargin;
		
		public RelativeLayout rlRxGroupInviteArea;
		public TextView tvRxGroupInviteBody;

		public LinearLayout llRxSelectArea;
		public TextView tvRxSelectLoc;
		public TextView tvRxSelectUrgent;
		public TextView tvRxSelectTime;
		public TextView tvRxSelectSchedule;
		public RelativeLayout rlRxPhotoArea;
		public Button btRxPlay;
		public Button btRxAttachedVideoPlay;
		public TextView btRxPlayTime;
		public RelativeLayout rlRxPhoto;
		public ImageView ivRxImage;
		public RelativeLayout rlRxFileTextArea;
		public TextView tvRxFileText;
		public RelativeLayout rlRxAudioTimeArea;
		public TextView tvRxTimeText;
		public ImageView ivRxPlayType;
		public ImageView ivRxLoadingType;
		public ProgressBar pbRxProgress;
		public RelativeLayout rlTxAudioTimeArea;
		public ImageView ivTxPlayType;
		public ImageView ivTxLoadingType;
		public TextView tvTxTimeText;
		public ProgressBar pbTxProgress;
		public LinearLayout llRxAudioDisplayArea;
		public LinearLayout llRxVideoDisplayArea;
		public RelativeLayout rlTxVideoDisplayArea;
		public LinearLayout llRxLocationBodyArea;
		public LinearLayout llRxLocationArea;
		public TextView tvRxLocationAddress;
		public TextView tvRxLocationPoiName;
		public LinearLayout llRxLocationMap;
		public ImageView ivRxLocationMap;

		public RelativeLayout rlRxVideoTimeArea;
		public TextView tvRxVideoTimeText;
		public ImageView ivRxVideoThumb;
		public ImageView ivRxVideoPlay;
		public CardView cvRxVideoParent;
		public RelativeLayout rlTxVideoArea;
		public RelativeLayout rlTxVideoTimeArea;
		public ImageView ivTxVideoThumb;
		public ImageView ivTxVideoPlay;
		public TextView tvTxVideoTimeText;
		public CardView cvTxVideoParent;
		public RelativeLayout rlRxContactTextArea;
		public RelativeLayout rlTxContactTextArea;
		public RelativeLayout rlTxContactProgressArea;
		public ProgressBar pbTxContactProgress;
		public Button btTxContactCancel;
		public TextView tvTxContactProgressCount;
		public LinearLayout llNoticeArea;
		public LinearLayout llCallNoticeArea;
		public TextView tvNotice;
		public TextView tvCallNotice;
		public Button btInvite;
		public LinearLayout llTitleNoticeArea;
		public TextView tvTitleNotice;
		public LinearLayout llHereMessageArea; 
		public LinearLayout llBottomArea;
		public ImageView ivCallType;
		public View vNoticeTop; 
		
		public ImageView ivRxVideoLoadingType;
		public ContentLoadingProgressBar cpRxVideoProgress;
		public ImageView ivTxVideoLoadingType;
		public ContentLoadingProgressBar cpTxVideoProgress;
		
		public RelativeLayout rlTxAudioDisplayArea;
		
		public boolean playStatus;
		public boolean transPlayStatus;
		
		public TextView tvRxText;
		
		public ContentLoadingProgressBar cpRxProgress;
		public ContentLoadingProgressBar cpRxTransProgress;
		public ContentLoadingProgressBar cpTxProgress;
		public ContentLoadingProgressBar cpTxTransProgress;
		public ProgressBar pbTxSendProgress;
		
		public CardView cdRxSTTMsgArea;
		public CardView cdTxSTTMsgArea;
		
		public CardView cdRxSTTOrgMsgArea;
		public TextView tvRxSTTOrgMsg;
		public CardView cdTxSTTOrgMsgArea;
		public TextView tvTxSTTOrgMsg;
		
		public CardView cdRxTransMsgArea;
		public TableRow rowRxTransDiv;
		public TableRow rowRxTransMsg;
		public TextView tvRxTransMsg;
		public TableRow rowRxReTransDiv;
		public TableRow rowRxReTransMsg;
		public TextView tvRxReTransMsg;
		
		public CardView cdTxTransMsgArea;
		public TableRow rowTxTransDiv;
		public TableRow rowTxTransMsg;
		public TextView tvTxTransMsg;
		public TableRow rowTxReTransDiv;
		public TableRow rowTxReTransMsg;
		public TextView tvTxReTransMsg;
		
		public LinearLayout llRxTransAudioArea;
		public RelativeLayout rlRxTransAudioTimeArea;
		// 녹음 시간 or Status 표시 TextView
		public TextView tvRxTransTimeText;
		// 음성 아이콘
		public ImageView ivRxTransPlayType;
		public ProgressBar pbRxTransProgress;
		public ImageView ivRxTransLoadingType;
		
		public LinearLayout llTxTransAudioArea;
		public RelativeLayout rlTxTransAudioTimeArea;
		public TextView tvTxTransTimeText;
		public ImageView ivTxTransPlayType;
		public ProgressBar pbTxTransProgress;
		public ImageView ivTxTransLoadingType;

        public ViewHolder(View view) {
            llRxArea = (LinearLayout) view.findViewById(R.id.llRxArea);
            ivRxThumb = (CircleImageView) view.findViewById(R.id.ivRxThumb);
            tvRxName = (TextView) view.findViewById(R.id.tvRxName);
            tvRxDate = (TextView) view.findViewById(R.id.tvRxDate);
            tvRxReadCount = (TextView) view.findViewById(R.id.tvRxReadCount);

            rlRxTextArea = (RelativeLayout) view.findViewById(R.id.rlRxTextArea);
            rlRxPhotoArea = (RelativeLayout) view.findViewById(R.id.rlRxPhotoArea);

            rlRxPhoto = (RelativeLayout) view.findViewById(R.id.rlRxPhoto);
            ivRxImage = (ImageView) view.findViewById(R.id.ivRxPhoto);

            rlRxEmoticonArea = (RelativeLayout) view.findViewById(R.id.rlRxEmoticonArea);
            tvRxText = (TextView) view.findViewById(R.id.tvRxText);
            ivRxEmoticon = (ImageView) view.findViewById(R.id.ivRxEmoticon);

            btRxPlay = (Button) view.findViewById(R.id.btRxPlay);
            btRxAttachedVideoPlay = (Button) view.findViewById(R.id.btRxAttachedVideoPlay);
            btRxPlayTime = (TextView) view.findViewById(R.id.tvRxPlayTime);

            llRxLongTextArea = (LinearLayout) view.findViewById(R.id.llRxLongTextArea);
            tvRxLongText = (TextView) view.findViewById(R.id.tvRxLongText);
            btRxLongText = (Button) view.findViewById(R.id.btRxLongText);

            llRxGiftArea = (LinearLayout) view.findViewById(R.id.llRxGiftArea);
            ivRxGiftImage = (ImageView) view.findViewById(R.id.ivRxGiftImage);
            tvRxGiftText = (TextView) view.findViewById(R.id.tvRxGiftText);
            btRxGiftDetail = (Button) view.findViewById(R.id.btRxGiftDetail);

            rlRxStickerArea = (RelativeLayout) view.findViewById(R.id.rlRxStickerArea);
            ivRxSticker = (ImageView) view.findViewById(R.id.ivRxSticker);

            rlRxGroupInviteArea = (RelativeLayout) view.findViewById(R.id.rlRxGroupInviteArea);
            tvRxGroupInviteBody = (TextView) view.findViewById(R.id.tvRxGroupInviteBody);

        vRxTextMargin = view.findViewById(R.id.vRxTextMargin);
        vRxFirstMargin = view.findViewById(R.id.vRxFirstMargin);
        vRxMargin = view.findViewById(R.id.vRxMargin);

            llRxSelectArea = (LinearLayout) view.findViewById(R.id.llRxSelectArea);
            tvRxSelectUrgent = (TextView) view.findViewById(R.id.tvRxSelectUrgent);
            tvRxSelectTime = (TextView) view.findViewById(R.id.tvRxSelectTime);
            tvRxSelectLoc = (TextView) view.findViewById(R.id.tvRxSelectLoc);
            tvRxSelectSchedule = (TextView) view.findViewById(R.id.tvRxSelectSchedule);

            llRxLocationArea = (LinearLayout) view.findViewById(R.id.llRxLocationArea);
            llRxLocationMap = (LinearLayout) view.findViewById(R.id.llRxLocationMap);
            ivRxLocationMap = (ImageView) view.findViewById(R.id.ivRxLocationMap);
            llRxLocationBodyArea = (LinearLayout) view.findViewById(R.id.llRxLocationBodyArea);
            tvRxLocationPoiName = (TextView) view.findViewById(R.id.tvRxLocationPoiName);
            tvRxLocationAddress = (TextView) view.findViewById(R.id.tvRxLocationAddress);

            llTxDateArea = (LinearLayout) view.findViewById(R.id.llTxDateArea);

            rlTxArea = (RelativeLayout) view.findViewById(R.id.rlTxArea);

            tvTxDate = (TextView) view.findViewById(R.id.tvTxDate);
            tvTxReadCount = (TextView) view.findViewById(R.id.tvTxReadCount);
            rlTxPhoto = (RelativeLayout) view.findViewById(R.id.rlTxPhoto);
            ivTxImage = (ImageView) view.findViewById(R.id.ivTxPhoto);
            rlTxTextArea = (RelativeLayout) view.findViewById(R.id.rlTxTextArea);
            rlTxPhotoArea = (RelativeLayout) view.findViewById(R.id.rlTxPhotoArea);
            tvTxText = (TextView) view.findViewById(R.id.tvTxText);

            rlTxPhotoProgressArea = (RelativeLayout) view.findViewById(R.id.rlTxPhotoProgressArea);
            btTxPhotoCancel = (Button) view.findViewById(R.id.btTxPhotoCancel);
            pbTxPhotoProgress = (ProgressBar) view.findViewById(R.id.pbTxPhotoProgress);

            ivRxDownload = (ImageView) view.findViewById(R.id.ivRxDownload);
            ivTxDownload = (ImageView) view.findViewById(R.id.ivTxDownload);

            rlRxFileTextArea = (RelativeLayout) view.findViewById(R.id.rlRxFileTextArea);
            tvRxFileText = (TextView) view.findViewById(R.id.tvRxFileText);

            rlTxFileArea = (RelativeLayout) view.findViewById(R.id.rlTxFileArea);
            rlTxFileTextArea = (RelativeLayout) view.findViewById(R.id.rlTxFileTextArea);
            tvTxFileText = (TextView) view.findViewById(R.id.tvTxFileText);

            rlTxFileProgressArea = (RelativeLayout) view.findViewById(R.id.rlTxFileProgressArea);
            pbTxFileProgress = (ProgressBar) view.findViewById(R.id.pbTxFileProgress);
            btTxFileCancel = (Button) view.findViewById(R.id.btTxFileCancel);
            tvTxFileProgressCount = (TextView) view.findViewById(R.id.tvTxFileProgressCount);

            llRxAudioDisplayArea = (LinearLayout) view.findViewById(R.id.llRxAudioDisplayArea);
            rlRxAudioTimeArea = (RelativeLayout) view.findViewById(R.id.rlRxAudioTimeArea);
            tvRxTimeText = (TextView) view.findViewById(R.id.tvRxTimeText);
            ivRxPlayType = (ImageView) view.findViewById(R.id.ivRxPlayType);
            ivRxLoadingType = (ImageView) view.findViewById(R.id.ivRxLoadingType);
            pbRxProgress = (ProgressBar) view.findViewById(R.id.pbRxProgress);
            cpRxProgress = (ContentLoadingProgressBar) view.findViewById(R.id.cpRxProgress);
            cdRxSTTOrgMsgArea = (CardView) view.findViewById(R.id.cdRxSTTOrgMsgArea);
            tvRxSTTOrgMsg = (TextView) view.findViewById(R.id.tvRxSTTOrgMsg);

            rlTxAudioDisplayArea = (RelativeLayout) view.findViewById(R.id.rlTxAudioDisplayArea);
            rlTxAudioTimeArea = (RelativeLayout) view.findViewById(R.id.rlTxAudioTimeArea);
            ivTxPlayType = (ImageView) view.findViewById(R.id.ivTxPlayType);
            ivTxLoadingType = (ImageView) view.findViewById(R.id.ivTxLoadingType);
            tvTxTimeText = (TextView) view.findViewById(R.id.tvTxTimeText);
            pbTxProgress = (ProgressBar) view.findViewById(R.id.pbTxProgress);
            cpTxProgress = (ContentLoadingProgressBar) view.findViewById(R.id.cpTxProgress);
            cdTxSTTOrgMsgArea = (CardView) view.findViewById(R.id.cdTxSTTOrgMsgArea);
            tvTxSTTOrgMsg = (TextView) view.findViewById(R.id.tvTxSTTOrgMsg);

            llRxVideoDisplayArea = (LinearLayout) view.findViewById(R.id.llRxDisplayArea);
            rlRxVideoTimeArea = (RelativeLayout) view.findViewById(R.id.rlRxVideoTimeArea);
            tvRxVideoTimeText = (TextView) view.findViewById(R.id.tvRxVideoTimeText);
            ivRxVideoThumb = (ImageView) view.findViewById(R.id.ivRxVideoThumb);
            ivRxVideoPlay = (ImageView) view.findViewById(R.id.ivRxVideoPlay);
            cvRxVideoParent = (CardView) view.findViewById(R.id.cvRxVideoParent);
            ivRxVideoLoadingType = (ImageView) view.findViewById(R.id.ivRxVideoLoadingType);
            cpRxVideoProgress = (ContentLoadingProgressBar) view.findViewById(R.id.cpRxVideoProgress);

            rlTxVideoDisplayArea = (RelativeLayout) view.findViewById(R.id.rlTxDisplayArea);
            rlTxVideoArea = (RelativeLayout) view.findViewById(R.id.rlTxVideoArea);
            rlTxVideoTimeArea = (RelativeLayout) view.findViewById(R.id.rlTxVideoTimeArea);
            ivTxVideoThumb = (ImageView) view.findViewById(R.id.ivTxVideoThumb);
            ivTxVideoPlay = (ImageView) view.findViewById(R.id.ivTxVideoPlay);
            tvTxVideoTimeText = (TextView) view.findViewById(R.id.tvTxVideoTimeText);
            cvTxVideoParent = (CardView) view.findViewById(R.id.cvTxVideoParent);
            ivTxVideoLoadingType = (ImageView) view.findViewById(R.id.ivTxVideoLoadingType);
            cpTxVideoProgress = (ContentLoadingProgressBar) view.findViewById(R.id.cpTxVideoProgress);

            rlRxContactTextArea = (RelativeLayout) view.findViewById(R.id.rlRxContactTextArea);
            tvRxContactNameText = (TextView) view.findViewById(R.id.tvRxContactNameText);

            rlTxContactArea = (RelativeLayout) view.findViewById(R.id.rlTxContactArea);
            rlTxContactTextArea = (RelativeLayout) view.findViewById(R.id.rlTxContactTextArea);
            tvTxContactNameText = (TextView) view.findViewById(R.id.tvTxContactNameText);
            rlTxContactProgressArea = (RelativeLayout) view.findViewById(R.id.rlTxContactProgressArea);
            pbTxContactProgress = (ProgressBar) view.findViewById(R.id.pbTxContactProgress);
            btTxContactCancel = (Button) view.findViewById(R.id.btTxContactCancel);
            tvTxContactProgressCount = (TextView) view.findViewById(R.id.tvTxContactProgressCount);


            // Play flags start false for a new holder; startTalkAudio and onPlayRecordStop change
            // them.
            playStatus = false;
            transPlayStatus = false;

            rlTxEmoticonArea = (RelativeLayout) view.findViewById(R.id.rlTxEmoticonArea);
            ivTxEmoticon = (ImageView) view.findViewById(R.id.ivTxEmoticon);

            btTxAttachedVideoPlay = (Button) view.findViewById(R.id.btTxAttachedVideoPlay);
            btTxPlayTime = (TextView) view.findViewById(R.id.tvTxPlayTime);

            llTxLongTextArea = (LinearLayout) view.findViewById(R.id.llTxLongTextArea);
            tvTxLongText = (TextView) view.findViewById(R.id.tvTxLongText);
            btTxLongText = (Button) view.findViewById(R.id.btTxLongText);

            llTxGiftArea = (LinearLayout) view.findViewById(R.id.llTxGiftArea);
            ivTxGiftImage = (ImageView) view.findViewById(R.id.ivTxGiftImage);
            tvTxGiftText = (TextView) view.findViewById(R.id.tvTxGiftText);
            btTxGiftDetail = (Button) view.findViewById(R.id.btTxGiftDetail);

            rlTxStickerArea = (RelativeLayout) view.findViewById(R.id.rlTxStickerArea);
            ivTxSticker = (ImageView) view.findViewById(R.id.ivTxSticker);

            pbTxSendProgress = (ProgressBar) view.findViewById(R.id.pbTxSendProgress);
            llTxSendFailArea = (LinearLayout) view.findViewById(R.id.llTxSendFailArea);
            btTxReSend = (ImageButton) view.findViewById(R.id.btTxReSend);
            btTxDelete = (ImageButton) view.findViewById(R.id.btTxDelete);

            vTxMargin = view.findViewById(R.id.vTxMargin);
            llTxSelectArea = (LinearLayout) view.findViewById(R.id.llTxSelectArea);
            tvTxSelectUrgent = (TextView) view.findViewById(R.id.tvTxSelectUrgent);
            tvTxSelectTime = (TextView) view.findViewById(R.id.tvTxSelectTime);
            tvTxSelectLoc = (TextView) view.findViewById(R.id.tvTxSelectLoc);
            tvTxSelectSchedule = (TextView) view.findViewById(R.id.tvTxSelectSchedule);

            llTxLocationArea = (LinearLayout) view.findViewById(R.id.llTxLocationArea);
            llTxLocationMap = (LinearLayout) view.findViewById(R.id.llTxLocationMap);
            ivTxLocationMap = (ImageView) view.findViewById(R.id.ivTxLocationMap);
            llTxLocationBodyArea = (LinearLayout) view.findViewById(R.id.llTxLocationBodyArea);
            tvTxLocationPoiName = (TextView) view.findViewById(R.id.tvTxLocationPoiName);
            tvTxLocationAddress = (TextView) view.findViewById(R.id.tvTxLocationAddress);

            llNoticeArea = (LinearLayout) view.findViewById(R.id.llNoticeArea);
            llCallNoticeArea = (LinearLayout) view.findViewById(R.id.llCallNoticeArea);
            tvNotice = (TextView) view.findViewById(R.id.tvNotice);
            tvCallNotice = (TextView) view.findViewById(R.id.tvCallNotice);
            btInvite = (Button) view.findViewById(R.id.btInvite);
            llTitleNoticeArea = (LinearLayout) view.findViewById(R.id.llTitleNoticeArea);
            tvTitleNotice = (TextView) view.findViewById(R.id.tvTitleNotice);
            llHereMessageArea = (LinearLayout) view.findViewById(R.id.llHereMessageArea);

            //  Call -> Text

            rlRxCallTextArea = (RelativeLayout) view.findViewById(R.id.rlRxCallTextArea);
            tvRxCallText = (TextView) view.findViewById(R.id.tvRxCallText);

            rlTxCallArea = (RelativeLayout) view.findViewById(R.id.rlTxCallArea);
            rlTxCallTextArea = (RelativeLayout) view.findViewById(R.id.rlTxCallTextArea);
            tvTxCallText = (TextView) view.findViewById(R.id.tvTxCallText);
            btTxCallCancel = (Button) view.findViewById(R.id.btTxCallCancel);

            ivCallType = (ImageView) view.findViewById(R.id.ivCallType);

            cdRxSTTMsgArea = (CardView) view.findViewById(R.id.cdRxSTTMsgArea);
            llRxTransAudioArea = (LinearLayout) view.findViewById(R.id.llRxTransAudioArea);
            rlRxTransAudioTimeArea = (RelativeLayout) view.findViewById(R.id.rlRxTransAudioTimeArea);
            ivRxTransLoadingType = (ImageView) view.findViewById(R.id.ivRxTransLoadingType);
            ivRxTransPlayType = (ImageView) view.findViewById(R.id.ivRxTransPlayType);
            pbRxTransProgress = (ProgressBar) view.findViewById(R.id.pbRxTransProgress);
            tvRxTransTimeText = (TextView) view.findViewById(R.id.tvRxTransTimeText);
            cpRxTransProgress = (ContentLoadingProgressBar) view.findViewById(R.id.cpRxTransProgress);

            cdRxTransMsgArea = (CardView) view.findViewById(R.id.cdRxTransMsgArea);
            rowRxTransDiv = (TableRow) view.findViewById(R.id.rowRxTransDiv);
            rowRxTransMsg = (TableRow) view.findViewById(R.id.rowRxTransMsg);
            tvRxTransMsg = (TextView) view.findViewById(R.id.tvRxTransMsg);
            rowRxReTransDiv = (TableRow) view.findViewById(R.id.rowRxReTransDiv);
            rowRxReTransMsg = (TableRow) view.findViewById(R.id.rowRxReTransMsg);
            tvRxReTransMsg = (TextView) view.findViewById(R.id.tvRxReTransMsg);

            cdTxSTTMsgArea = (CardView) view.findViewById(R.id.cdTxSTTMsgArea);
            llTxTransAudioArea = (LinearLayout) view.findViewById(R.id.llTxTransAudioArea);
            rlTxTransAudioTimeArea = (RelativeLayout) view.findViewById(R.id.rlTxTransAudioTimeArea);
            ivTxTransLoadingType = (ImageView) view.findViewById(R.id.ivTxTransLoadingType);
            ivTxTransPlayType = (ImageView) view.findViewById(R.id.ivTxTransPlayType);
            pbTxTransProgress = (ProgressBar) view.findViewById(R.id.pbTxTransProgress);
            tvTxTransTimeText = (TextView) view.findViewById(R.id.tvTxTransTimeText);
            cpTxTransProgress = (ContentLoadingProgressBar) view.findViewById(R.id.cpTxTransProgress);

            cdTxTransMsgArea = (CardView) view.findViewById(R.id.cdTxTransMsgArea);
            rowTxTransDiv = (TableRow) view.findViewById(R.id.rowTxTransDiv);
            rowTxTransMsg = (TableRow) view.findViewById(R.id.rowTxTransMsg);
            tvTxTransMsg = (TextView) view.findViewById(R.id.tvTxTransMsg);
            rowTxReTransDiv = (TableRow) view.findViewById(R.id.rowTxReTransDiv);
            rowTxReTransMsg = (TableRow) view.findViewById(R.id.rowTxReTransMsg);
            tvTxReTransMsg = (TextView) view.findViewById(R.id.tvTxReTransMsg);

            llBottomArea = (LinearLayout) view.findViewById(R.id.llBottomArea);

            // The constructor attaches listeners, so each new ViewHolder(view) in a binder rewires
            // them: text, text areas, resend, delete and select views get onItemClickListener, and
            // text, photo, location, audio and video areas get the long-click menu.
            if (tvTxText != null) {
                tvTxText.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
                tvTxText.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (tvRxText != null) {
                tvRxText.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
                tvRxText.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }

            if (rlTxTextArea != null) {
                rlTxTextArea.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
                rlTxTextArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (rlRxTextArea != null) {
                rlRxTextArea.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
                rlRxTextArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (rlTxPhoto != null) {
                rlTxPhoto.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (rlRxPhoto != null) {
                rlRxPhoto.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }

            //위치 정보 이벤트 추가
            if (llTxLocationMap != null) {
                llTxLocationMap.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (llRxLocationMap != null) {
                llRxLocationMap.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }

            if (llTxLocationBodyArea != null) {
                llTxLocationBodyArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (llRxLocationBodyArea != null) {
                llRxLocationBodyArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }

            if (rlRxAudioTimeArea != null) {
                rlRxAudioTimeArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (rlTxAudioTimeArea != null) {
                rlTxAudioTimeArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }

            if (rlRxVideoTimeArea != null) {
                rlRxVideoTimeArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (rlTxVideoTimeArea != null) {
                rlTxVideoTimeArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }

            if (btTxReSend != null) {
                btTxReSend.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (btTxDelete != null) {
                btTxDelete.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvTxSelectUrgent != null) {
                tvTxSelectUrgent.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvTxSelectTime != null) {
                tvTxSelectTime.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvTxSelectLoc != null) {
                tvTxSelectLoc.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvTxSelectSchedule != null) {
                tvTxSelectSchedule.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvRxSelectUrgent != null) {
                tvRxSelectUrgent.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvRxSelectTime != null) {
                tvRxSelectTime.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvRxSelectLoc != null) {
                tvRxSelectLoc.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
        }
	}

    /**
     * Binds one row. bindView posts it with runOnUiThread, which runs it at once because bindView
     * is already called on the UI thread, so the cursor still sits on the row being bound. The
     * binder is chosen by the row's mime type, grouped as in getItemViewType and newView. Types
     * without a binder of their own only get their layout mode.
     */
    public class BindViewRunnable implements Runnable {
        public final View view;
        public final Context context;
        public final Cursor cursor;

        public BindViewRunnable(View view, Context context, Cursor cursor) {
            this.view = view;
            this.context = context;
            this.cursor = cursor;
        }

        @Override
        public void run() {
            // The cursor is read at once, while it still sits on the row bindView was called for.
            int mimeType = cursor.getInt(cursor.getColumnIndex("mime_type"));
            switch (mimeType) {
                case 1:
                case 1024:
                    // The flavor that inflates the translation layouts in newView also binds the
                    // translation area.
                    if (PTTConfig.isFlavorSmcon()) {
                        bindTransMessage(view, context, cursor);
                    } else {
                        bindTextOnly(view, context, cursor);
                    }
                    break;
                case 1048576:
                    bindView2(view, context, cursor);
                    break;
                case 2:
                case 4:
                    bindViewPhoto(view, context, cursor);
                    break;
                case 16:
                    bindViewSticker(view, context, cursor);
                    break;
                case 33:
                    bindFileView(view, context, cursor);
                    break;
                case 38:
                    bindContactView(view, context, cursor);
                    break;
                case 512:
                    bindContactView2(view, context, cursor);
                    break;
                case 2048:
                    bindGiftView(view, context, cursor);
                    break;
                case 4096:
                case 8192:
                case 16384:
                    bindLongTextView(view, context, cursor);
                    break;
                case 23068672:
                    bindViewQuickReply(view, context, cursor);
                    break;
                case 65536:
                    bindInviteNotice(view, context, cursor);
                    break;
                case 131072:
                    // The mime type doubles as the layout mode for leave notices.
                    bindLeaveNotice(view, context, cursor, mimeType);
                    break;
                case 196608:
                    bindEnterNotice(view, context, cursor);
                    break;
                case 524288:
                    bindTransferLocation(view, context, cursor);
                    break;
                case 262144:
                    bindRxOnlyView(view, context, cursor);
                    break;
                case 24577:
                case 24578:
                    bindCallView(view, context, cursor);
                    break;
                case 28673:
                case 28674:
                    // Passing the mime type lets bindCallView pick the voice or video call icon.
                    bindCallView(view, context, cursor, mimeType);
                    break;
                case 20481:
                    // When isFlavorSmcon is true, bindViewTalkTrans is used; otherwise a row with
                    // recognized text uses bindViewTalkStt and a row without uses bindViewTalk.
                    if (PTTConfig.isFlavorSmcon()) {
                        bindViewTalkTrans(view, context, cursor);
                    } else if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("stt_result_text")))) {
                        bindViewTalk(view, context, cursor);
                    } else {
                        bindViewTalkStt(view, context, cursor);
                    }
                    break;
                case 20482:
                    bindTalkVideo(view, context, cursor);
                    break;
                case 4194304:
                    bindLocationView(view, context, cursor);
                    break;
                default:
                    // Other types only get their layout mode, which hides the content areas
                    // setLayoutMode knows.
                    setLayoutMode(new ViewHolder(view), mimeType);
                    break;
            }
        }
    }

    /**
     * CSManager callback for talk audio and video downloads: progress and results move to the UI
     * thread, the row's views are updated, and the batch loop is woken when the download ends.
     */
    public static class PlayDownloadListener implements CSManager.Listener {

        public final RoomCursorAdapter adapter;
        public final File file;
        public final RoomCursorAdapter.ChatMessage message;
        public final RoomCursorAdapter.ChatMessage item;
        public final boolean translated;

        public PlayDownloadListener(RoomCursorAdapter adapter, File mFile, RoomCursorAdapter.ChatMessage message,
                RoomCursorAdapter.ChatMessage item, boolean mTranslated) {
            this.adapter = adapter;
            file = mFile;
            this.message = message;
            this.item = item;
            this.translated = mTranslated;
        }

        @Override
        public void onProgress(final int downloadBytes, final int totalSize) {
            // Progress view updates are posted to the activity's UI thread.
            RoomCursorAdapter.getActivity(adapter).runOnUiThread(
                    new OnPlayDownloadProgress(this, downloadBytes, totalSize));
        }

        @Override
        public void onResponse(HttpResponse response) {
            try {
                int code = response.getCode();

                // A 404 stops the batch silently, hides the popup, shows ChatManager's expiry
                // popup, deletes the partial file and wakes the loop directly from this callback.
                if (response.isHTTP_404()) {
                    RoomCursorAdapter.setLoading(adapter, true);
                    ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(adapter));
                    ChatManager.getInstance(RoomCursorAdapter.getActivity(adapter)).expirePopup(RoomCursorAdapter.getActivity(adapter));
                    if (file.exists()) {
                        file.delete();
                    }
                    synchronized (adapter.downloadRunnable) {
                        adapter.downloadRunnable.notify();
                    }
                    return;
                }

                // Success and failure are handled on the UI thread; those runnables wake the loop
                // when they finish.
                if (response.isSUCC()) {
                    ((RoomActivity) RoomCursorAdapter.getContext(adapter)).runOnUiThread(
                            new OnPlayDownloadSuccess(this));
                } else {
                    ((RoomActivity) RoomCursorAdapter.getContext(adapter)).runOnUiThread(
                            new OnPlayDownloadFailure(this, code));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Failure: hides the popup, stops the batch, deletes the partial file, shows the HTTP code
         * in a toast unless the user cancelled, and wakes the loop.
         */
        public static class OnPlayDownloadFailure implements Runnable {

            public final PlayDownloadListener listener;
            public final int code;

            public OnPlayDownloadFailure(PlayDownloadListener listener, int code) {
                this.listener = listener;
                this.code = code;
            }

            @Override
            public void run() {
                ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(listener.adapter));

                RoomCursorAdapter.setLoading(listener.adapter, true);

                if (listener.file.exists()) {
                    listener.file.delete();
                }

                if (!RoomCursorAdapter.isSending(listener.adapter)) {
                    Resources res = RoomCursorAdapter.getActivity(listener.adapter).getResources();
                    // The code is inserted as text: 500 becomes "500" in the failure string.
                    String msg = String.format(res.getString(R.string.chatting_download_fail), Integer.toString(code));
                    Toast.makeText(RoomCursorAdapter.getActivity(listener.adapter), msg, Toast.LENGTH_SHORT).show();
                }

                synchronized (listener.adapter.downloadRunnable) {
                    listener.adapter.downloadRunnable.notify();
                }
            }
        }

        public static class OnPlayDownloadProgress implements Runnable {

            public final PlayDownloadListener listener;
            public final int downloadBytes, totalSize;

            public OnPlayDownloadProgress(PlayDownloadListener listener, int downloadBytes, int totalSize) {
                this.listener = listener;
                this.downloadBytes = downloadBytes;
                this.totalSize = totalSize;
            }

            @Override
            public void run() {
                // Percentage as a float: 512000 of 2048000 bytes gives 25.0, shown as 25; the
                // float division avoids integer truncation to 0.
                float percentage = downloadBytes / (float) totalSize * 100;
                String msg = String.format("%d%s (%d / %d)",
                        (int) percentage,
                        RoomCursorAdapter.getActivity(listener.adapter).getResources().getString(R.string.chatting_file_percent),
                        RoomCursorAdapter.getPendingCount(listener.adapter),
                        RoomCursorAdapter.getState(listener.adapter));

                // Talk audio shows progress on the circular bar of the original or translated
                // side; talk video hides the play icon and shows its own circular bar.
                if (listener.message.mimeType == 20481) {
                    if (listener.item.userId == listener.adapter.myUserId) {
                        if (listener.translated) {
                            listener.item.holder.cpTxTransProgress.setVisibility(View.VISIBLE);
                            listener.item.holder.cpTxTransProgress.setProgress((int) percentage);
                        } else {
                            listener.item.holder.cpTxProgress.setVisibility(View.VISIBLE);
                            listener.item.holder.cpTxProgress.setProgress((int) percentage);
                        }
                    } else {
                        if (listener.translated) {
                            listener.item.holder.cpRxTransProgress.setVisibility(View.VISIBLE);
                            listener.item.holder.cpRxTransProgress.setProgress((int) percentage);
                        } else {
                            listener.item.holder.cpRxProgress.setVisibility(View.VISIBLE);
                            listener.item.holder.cpRxProgress.setProgress((int) percentage);
                        }
                    }
                } else {
                    if (listener.item.userId == listener.adapter.myUserId) {
                        listener.item.holder.ivTxVideoPlay.setVisibility(View.GONE);
                        listener.item.holder.cpTxVideoProgress.setVisibility(View.VISIBLE);
                        listener.item.holder.cpTxVideoProgress.setProgress((int) percentage);
                    } else {
                        listener.item.holder.ivRxVideoPlay.setVisibility(View.GONE);
                        listener.item.holder.cpRxVideoProgress.setVisibility(View.VISIBLE);
                        listener.item.holder.cpRxVideoProgress.setProgress((int) percentage);
                    }
                }
            }
        }

        public static class OnPlayDownloadSuccess implements Runnable {

            public final PlayDownloadListener listener;

            public OnPlayDownloadSuccess(PlayDownloadListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                //일괄 전송 완료 처리
                if (RoomCursorAdapter.getPendingCount(listener.adapter) == RoomCursorAdapter.getState(listener.adapter)) {
                    ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(listener.adapter));
                    RoomCursorAdapter.setPendingCount(listener.adapter, 0);
                    RoomCursorAdapter.setPlayPosition(listener.adapter, 0);
                    // setLastIndex records the finished row's position in downloadingPosition.
                    RoomCursorAdapter.setLastIndex(listener.adapter, listener.message.cursorPos);

                    // 마지막 메시지인 경우만 별도 처리, 현재 메시지의 상태를 복구해야 함
                    if (listener.message.mimeType == 20481) {
                        if (listener.item.userId != listener.adapter.myUserId) {
                            if (listener.translated) {
                                listener.item.holder.ivRxTransLoadingType.setVisibility(View.GONE);
                                listener.item.holder.ivRxTransPlayType.setVisibility(View.VISIBLE);
                                listener.item.holder.pbRxTransProgress.setVisibility(View.VISIBLE);
                                // performClick on the restored icon runs onItemClickListener
                                // again; the file now exists, so downloadOrPlay goes straight to
                                // startTalkAudio and the audio plays without another tap.
                                listener.message.holder.ivRxTransPlayType.performClick();
                            } else {
                                listener.item.holder.ivRxLoadingType.setVisibility(View.GONE);
                                listener.item.holder.ivRxPlayType.setVisibility(View.VISIBLE);
                                listener.item.holder.pbRxProgress.setVisibility(View.VISIBLE);
                                listener.message.holder.ivRxPlayType.performClick();
                            }
                        } else {
                            if (listener.translated) {
                                listener.item.holder.ivTxTransLoadingType.setVisibility(View.GONE);
                                listener.item.holder.ivTxTransPlayType.setVisibility(View.VISIBLE);
                                listener.item.holder.pbTxTransProgress.setVisibility(View.VISIBLE);
                                listener.message.holder.ivTxTransPlayType.performClick();
                            } else {
                                listener.item.holder.ivTxLoadingType.setVisibility(View.GONE);
                                listener.item.holder.ivTxPlayType.setVisibility(View.VISIBLE);
                                listener.item.holder.pbTxProgress.setVisibility(View.VISIBLE);
                                listener.message.holder.ivTxPlayType.performClick();
                            }
                        }
                    } else {
                        if (listener.item.userId != listener.adapter.myUserId) {
                            listener.item.holder.ivRxVideoLoadingType.setVisibility(View.GONE);
                            listener.item.holder.cpRxVideoProgress.setVisibility(View.INVISIBLE);
                            listener.item.holder.ivRxVideoPlay.setVisibility(View.VISIBLE);
                            listener.item.holder.ivRxVideoThumb.setImageResource(R.drawable.img_profile_thumnail_03_2);

                        } else {
                            listener.item.holder.ivTxVideoLoadingType.setVisibility(View.GONE);
                            listener.item.holder.cpTxVideoProgress.setVisibility(View.INVISIBLE);
                            listener.item.holder.ivTxVideoPlay.setVisibility(View.VISIBLE);
                        }
                        // For talk video the player is opened directly through startTalkVideo.
                        RoomCursorAdapter.callSetMemberName(listener.adapter, listener.message, "contentsMultiDownload()");
                    }
                }
                // Runs for each successful row, not only the last: finished is set, the media
                // scanner is told about the file, the play icons are reset, and the loop is woken.
                RoomCursorAdapter.setFinished(listener.adapter, true);
                MediaUtil.notifyMediaScanner(RoomCursorAdapter.getActivity(listener.adapter), listener.file);
                RoomCursorAdapter.ViewHolder holder = listener.item.holder;
                if (holder != null) {
                    ImageView ivTxPlayType = holder.ivTxPlayType;
                    if (ivTxPlayType != null) {
                        ivTxPlayType.setImageResource(R.drawable.ic_msg_me_ctrl_play);
                    }
                    ImageView ivRxPlayType = listener.item.holder.ivRxPlayType;
                    if (ivRxPlayType != null) {
                        ivRxPlayType.setImageResource(R.drawable.ic_msg_other_ctrl_play);
                    }
                }
                synchronized (listener.adapter.downloadRunnable) {
                    listener.adapter.downloadRunnable.notify();
                }
            }
        }
    }

    /**
     * CSManager callback for file downloads, mime type 33: progress goes to the loading popup, and
     * success records the local path and opens the file at the end of the batch.
     */
    public static class SilentDownloadListener implements CSManager.Listener {

        public final RoomCursorAdapter adapter;
        public final RoomCursorAdapter.ChatMessage message;
        public final File file;

        public SilentDownloadListener(RoomCursorAdapter adapter, RoomCursorAdapter.ChatMessage message, File file) {
            this.adapter = adapter;
            this.message = message;
            this.file = file;
        }

        @Override
        public void onProgress(final int downloadBytes, final int totalSize) {
            RoomCursorAdapter.getActivity(adapter).runOnUiThread(
                    new OnSilentDownloadProgress(this, downloadBytes, totalSize));
        }

        @Override
        public void onResponse(HttpResponse response) {
            try {
                int code = response.getCode();

                // On 404 the batch stops and the expiry popup is shown; this listener deletes no
                // file here.
                if (response.isHTTP_404()) {
                    RoomCursorAdapter.setLoading(adapter, true);
                    ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(adapter));
                    ChatManager.getInstance(RoomCursorAdapter.getActivity(adapter)).expirePopup(RoomCursorAdapter.getActivity(adapter));
                    synchronized (adapter.downloadRunnable) {
                        adapter.downloadRunnable.notify();
                    }
                    return;
                }

                if (response.isSUCC()) {
                    ((RoomActivity) RoomCursorAdapter.getContext(adapter)).runOnUiThread(
                            new OnSilentDownloadSuccess(this));
                } else {
                    ((RoomActivity) RoomCursorAdapter.getContext(adapter)).runOnUiThread(
                            new OnSilentDownloadFailure(this, code));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static class OnSilentDownloadFailure implements Runnable {

            public final SilentDownloadListener listener;
            public final int code;

            public OnSilentDownloadFailure(SilentDownloadListener listener, int code) {
                this.listener = listener;
                this.code = code;
            }

            @Override
            public void run() {
                ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(listener.adapter));

                RoomCursorAdapter.setLoading(listener.adapter, true);

                if (listener.file.exists()) {
                    listener.file.delete();
                }

                if (!RoomCursorAdapter.isSending(listener.adapter)) {
                    Resources res = RoomCursorAdapter.getActivity(listener.adapter).getResources();
                    String msg = String.format(res.getString(R.string.chatting_download_fail), Integer.toString(code));
                    Toast.makeText(RoomCursorAdapter.getActivity(listener.adapter), msg, Toast.LENGTH_SHORT).show();
                }

                synchronized (listener.adapter.downloadRunnable) {
                    listener.adapter.downloadRunnable.notify();
                }
            }
        }

        public static class OnSilentDownloadProgress implements Runnable {

            public final SilentDownloadListener listener;
            public final int downloadBytes, totalSize;

            public OnSilentDownloadProgress(SilentDownloadListener listener, int downloadBytes, int totalSize) {
                this.listener = listener;
                this.downloadBytes = downloadBytes;
                this.totalSize = totalSize;
            }

            @Override
            public void run() {
                // Popup text is the percentage, the chatting_file_percent string and (index /
                // total): 40 percent of the second of three files gives 40, the percent string,
                // then (2 / 3).
                float percentage = downloadBytes / (float) totalSize * 100;
                String msg = String.format("%d%s (%d / %d)",
                        (int) percentage,
                        RoomCursorAdapter.getActivity(listener.adapter).getResources().getString(R.string.chatting_file_percent),
                        RoomCursorAdapter.getPendingCount(listener.adapter),
                        RoomCursorAdapter.getState(listener.adapter));
                ContentsLoadingPopupActivity.updateProgress(RoomCursorAdapter.getActivity(listener.adapter), msg, (int) percentage);
            }
        }

        // 수신 완료
        public static class OnSilentDownloadSuccess implements Runnable {

            public final SilentDownloadListener listener;

            public OnSilentDownloadSuccess(SilentDownloadListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // The local path is saved to the database and the in-memory row, so the next tap
                // opens the file instead of downloading it again.
                TBL_CHAT_DATA chatData = new TBL_CHAT_DATA(true);
                chatData.updateLocalPath(listener.message.messageId, listener.file.toString());
                listener.message.localPath = listener.file.toString();

                //일괄 전송 완료 처리
                if (RoomCursorAdapter.getPendingCount(listener.adapter) == RoomCursorAdapter.getState(listener.adapter)) {
                    ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(listener.adapter));
                    RoomCursorAdapter.setPendingCount(listener.adapter, 0);
                    RoomCursorAdapter.setPlayPosition(listener.adapter, 0);
                    VariantManager.playFile(RoomCursorAdapter.getContext(listener.adapter), listener.message.localPath);
                }

                ((RoomActivity) RoomCursorAdapter.getContext(listener.adapter)).updateWindow("contentsMultiDownload");
                // finished is set and the media scanner is told about the new file for each
                // successful row.
                RoomCursorAdapter.setFinished(listener.adapter, true);
                MediaUtil.notifyMediaScanner(RoomCursorAdapter.getActivity(listener.adapter), listener.file);

                synchronized (listener.adapter.downloadRunnable) {
                    listener.adapter.downloadRunnable.notify();
                }
            }
        }
    }

    /**
     * CSManager callback for location image downloads, mime type 4194304, with the flow of
     * SilentDownloadListener except that the batch ends with a toast instead of opening the file.
     */
    public static class ToastDownloadListener implements CSManager.Listener {

        public final RoomCursorAdapter adapter;
        public final RoomCursorAdapter.ChatMessage message;
        public final File file;

        public ToastDownloadListener(RoomCursorAdapter adapter, RoomCursorAdapter.ChatMessage message, File file) {
            this.adapter = adapter;
            this.message = message;
            this.file = file;
        }

        @Override
        public void onProgress(final int downloadBytes, final int totalSize) {
            RoomCursorAdapter.getActivity(adapter).runOnUiThread(
                    new OnToastDownloadProgress(this, downloadBytes, totalSize));
        }

        @Override
        public void onResponse(HttpResponse response) {
            try {
                int code = response.getCode();

                // On 404 the batch stops and the expiry popup is shown; no file is deleted here.
                if (response.isHTTP_404()) {
                    RoomCursorAdapter.setLoading(adapter, true);
                    ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(adapter));
                    ChatManager.getInstance(RoomCursorAdapter.getActivity(adapter)).expirePopup(RoomCursorAdapter.getActivity(adapter));
                    synchronized (adapter.downloadRunnable) {
                        adapter.downloadRunnable.notify();
                    }
                    return;
                }

                if (response.isSUCC()) {
                    ((RoomActivity) RoomCursorAdapter.getContext(adapter)).runOnUiThread(
                            new OnToastDownloadSuccess(this));
                } else {
                    ((RoomActivity) RoomCursorAdapter.getContext(adapter)).runOnUiThread(
                            new OnToastDownloadFailure(this, code));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static class OnToastDownloadFailure implements Runnable {

            public final ToastDownloadListener listener;
            public final int code;

            public OnToastDownloadFailure(ToastDownloadListener listener, int code) {
                this.listener = listener;
                this.code = code;
            }

            @Override
            public void run() {
                ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(listener.adapter));

                RoomCursorAdapter.setLoading(listener.adapter, true);

                if (listener.file.exists()) {
                    listener.file.delete();
                }

                // The error toast is skipped after a user cancel.
                if (!RoomCursorAdapter.isSending(listener.adapter)) {
                    Resources res = RoomCursorAdapter.getActivity(listener.adapter).getResources();
                    String msg = String.format(res.getString(R.string.chatting_download_fail), Integer.toString(code));
                    Toast.makeText(RoomCursorAdapter.getActivity(listener.adapter), msg, Toast.LENGTH_SHORT).show();
                }

                synchronized (listener.adapter.downloadRunnable) {
                    listener.adapter.downloadRunnable.notify();
                }
            }
        }

        public static class OnToastDownloadProgress implements Runnable {

            public final ToastDownloadListener listener;
            public final int downloadBytes, totalSize;

            public OnToastDownloadProgress(ToastDownloadListener listener, int downloadBytes, int totalSize) {
                this.listener = listener;
                this.downloadBytes = downloadBytes;
                this.totalSize = totalSize;
            }

            @Override
            public void run() {
                // Same percentage and popup text as the other listeners.
                float percentage = downloadBytes / (float) totalSize * 100;
                String msg = String.format("%d%s (%d / %d)",
                        (int) percentage,
                        RoomCursorAdapter.getActivity(listener.adapter).getResources().getString(R.string.chatting_file_percent),
                        RoomCursorAdapter.getPendingCount(listener.adapter),
                        RoomCursorAdapter.getState(listener.adapter));
                ContentsLoadingPopupActivity.updateProgress(RoomCursorAdapter.getActivity(listener.adapter), msg, (int) percentage);
            }
        }

        public static class OnToastDownloadSuccess implements Runnable {

            public final ToastDownloadListener listener;

            public OnToastDownloadSuccess(ToastDownloadListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                TBL_CHAT_DATA chatData = new TBL_CHAT_DATA(true);
                // Stores the local path, so the next map tap opens ImageViewActivity instead of
                // downloading.
                chatData.updateLocalPath(listener.message.messageId, listener.file.toString());
                listener.message.localPath = listener.file.toString();

                //일괄 전송 완료 처리
                if (RoomCursorAdapter.getPendingCount(listener.adapter) == RoomCursorAdapter.getState(listener.adapter)) {
                    ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(listener.adapter));
                    RoomCursorAdapter.setPendingCount(listener.adapter, 0);
                    RoomCursorAdapter.setPlayPosition(listener.adapter, 0);
                    Toast.makeText(RoomCursorAdapter.getContext(listener.adapter),
                            RoomCursorAdapter.getContext(listener.adapter).getResources().getString(R.string.chatting_download_complete),
                            Toast.LENGTH_SHORT).show();
                }
                ((RoomActivity) RoomCursorAdapter.getContext(listener.adapter)).updateWindow("contentsMultiDownload");
                RoomCursorAdapter.setFinished(listener.adapter, true);

                // The media scanner is told about the new image.
                MediaUtil.notifyMediaScanner(RoomCursorAdapter.getActivity(listener.adapter), listener.file);

                synchronized (listener.adapter.downloadRunnable) {
                    listener.adapter.downloadRunnable.notify();
                }
            }
        }
    }
}
