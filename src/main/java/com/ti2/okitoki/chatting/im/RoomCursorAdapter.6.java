package com.ti2.okitoki.chatting.im;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.bumptech.glide.RequestManager;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.NetworkUtil;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.common.UUIDUtil;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.common.TimeUtil;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.okitoki.chatting.ui.UpDownloadListener;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CSManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.FileUtil;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_OUTGOING;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;
import com.ti2.okitoki.proto.http.cs.CsDownload;
import com.ti2.realtalk.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class RoomCursorAdapter extends CursorAdapter {

    public static final String TAG = RoomCursorAdapter.class.getSimpleName();

    public Context context;
    public RequestManager glideManager;
    public View.OnClickListener itemClickListener;

    public UpDownloadListener upDownloadListener;

    public Activity activity;
    public String currentRoomId;

    public CsDownload downloadRequest;
    public final int viewTypeCount;
    public int playTotal;
    public int continuousPlayPos, currentPlayPos;
    public String searchKeyword;
    public int highlightId, highlightStart, downloadingPosition;

    public boolean isPaused, flag, busy, finished;
    public long myUserId;
    public HashMap<String, ChatMessage> pendingDownloads;
    public int pendingCount;
    public ProgressBar progressBar2;
    public ViewHolder holder2;

    public String downloadPath;

    public List<TBL_ROOM_MEMBER> roomMembers;
    public Runnable downloadRunnable;

    public final void deleteChatMessage(Context contxt, ChatMessage item) {
        if (contxt == null || item == null) {
            Log.d(TAG, "메시지 삭제 실패");
            return;
        }

        // Nothing else happens unless the database row was actually deleted.
        if (RoomDBAPI.deleteChatData(item.roomId, item.messageId)) {
            if (item.userId == ChattingStorage.getInstance().getApiSettings().getLocalId()) {
                // Temp files are removed only for the local user's own messages of mimeType 2 or 4
                // whose sendYn is neither "Y" nor "S". sendYn must be non-null.
                if ((item.mimeType == 4 || item.mimeType == 2) && !item.sendYn.equals("Y") && !item.sendYn.equals("S")) {
                    cleanTempFiles(item.data5);
                }
            }

            ((RoomActivity) contxt).updateWindow("deleteMessage");
            ToastUtil.show(context, context.getString(com.ti2.realtalk.R.string.chatting_delete_message));
            // Also drops the queued outgoing row with the same message id.
            TBL_OUTGOING pojo = new TBL_OUTGOING(true);
            pojo.did = item.messageId;
            pojo.delete1();
            notifyDataSetChanged();
        }
    }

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
                if (item.unreadCount <= 0) {
                    holder.tvTxReadCount.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvTxReadCount.setText(item.unreadCount + "");
                }
            }

            if (holder.tvTxDate != null) {
                // The row at cursor position 0 always shows its date. Other rows hide it when the
                // next message shares the same time.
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

            // Consecutive messages at the same time drop the avatar and name, and show the margin
            // view instead to keep alignment.
            holder.ivRxThumb.setVisibility(item.sameTimeAsPrev ? View.GONE : View.VISIBLE);
            holder.vRxMargin.setVisibility(item.sameTimeAsPrev ? View.VISIBLE : View.GONE);
            holder.tvRxName.setVisibility(item.sameTimeAsPrev ? View.GONE : View.VISIBLE);

            if (item.sameTimeAsNext && item.cursorPos != 0) {
                holder.tvRxDate.setVisibility(View.GONE);
            } else {
                holder.tvRxDate.setVisibility(View.VISIBLE);

            }

            ViewGroup.LayoutParams layoutParams = holder.tvRxReadCount.getLayoutParams();
            // This has to run after tvRxDate's visibility is set above, because it reads that
            // visibility. The read count sits 0dp from the bottom when the date is hidden and 10dp
            // when it is shown. LinearLayout params are put back unchanged.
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

            if (holder.ivRxThumb.getVisibility() == View.VISIBLE) {
                TBL_ROOM_MEMBER item2 = findRoomMember(item.userId);
                String profileUrl = null;
                int defaultProfileIndex = 0;
                if (item2 != null) {
                    // A member's picture is used only when pic_type is 1 and the picture is
                    // non-empty.
                    if (item2.pic_type == 1 && !TextUtils.isEmpty(item2.picture)) {
                        profileUrl = item2.picture;
                    } else {
                        defaultProfileIndex = item2.default_img_num;
                    }
                    // Position is appended unless it is empty or the literal text "null".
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
                    // Only URLs containing "/scs" are loaded. Any other URL gets the default
                    // thumbnail.
                    if (profileUrl.indexOf("/scs") != -1) {
                        ProfileManager.getInstance(context).load(holder.ivRxThumb, profileUrl, com.ti2.realtalk.R.drawable.img_profile_thumnail_01);
                    } else {
                        holder.ivRxThumb.setImageResource(R.drawable.img_profile_thumnail_01);
                    }
                } else {
                    DepartmentMemberObject dpObj = DatabaseManager.getInstance(holder.ivRxThumb.getContext()).getDepartMember().getDepartmentMember(item.userId);

                    if (dpObj != null && dpObj.isSubsTypeCommander()) {
                        holder.ivRxThumb.setImageResource(R.drawable.list_thumbnail_command);
                    } else {
                        holder.ivRxThumb.setImageResource(R.drawable.img_profile_thumnail_01);
                    }
                }

                // The message is stored as the tag so the shared click listener can tell which row
                // was tapped.
                holder.ivRxThumb.setTag(item);
                holder.ivRxThumb.setOnClickListener(itemClickListener);
            }
        }
    }

    public final void bindMessageInfo(String tag, long rid, long did, String readYn, String sendYn, long timestamp) {

        // Only messages with readYn "N" and sendYn "Y" trigger a read update, and only when the
        // room has at least one unread row.
        if (readYn.equals("N") && sendYn.equals("Y")) {
            List<TBL_CHAT_DATA> dataArray = RoomDBAPI.getUnreadData(rid);
            if (dataArray != null) {
                boolean hasUnreadData = dataArray.size() > 0;
                if (hasUnreadData) {
                    long startTimestamp = dataArray.get(0).timestamp;
                    long endTimestamp = dataArray.get(dataArray.size() - 1).timestamp;

                    RoomDBAPI.updateChatDataReadStateNCount(rid);
                }
            }
        }
    }

    /**
     * Linear scan that returns the first member with a matching iuid, or null. roomMembers must be
     * non-null.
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


    public final void downloadOrPlay(ChatMessage message, boolean playTrans) {
        String file = null;
        String dir = null;
        if (playTrans) {
            dir = PTTConfig.DOWNLOAD_TRANSLATE;
            file = message.talkDownloadUrlTrans;
            // The translate directory is marked with noMedia when it is created. The media
            // directory is not.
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
        String fileName = ChatManager.getInstance(context).getChannelFileName(file);
        // With no resolvable file name, the user is asked to retry and a sync is requested for the
        // room.
        if (fileName == null) {
            Toast.makeText(context, context.getResources().getString(R.string.chatting_not_read_file_retry), Toast.LENGTH_SHORT).show();
            ChannelManager.getInstance(context).putSyncRequest(message.roomId, null);
        } else {
            final File downLoadFile = new File(dir + "/" + fileName);
            if (!downLoadFile.exists()) {
                // Downloading is refused when external storage fails the size check.
                if (!PTTUtil.checkAvailableExternalMemorySize()) {
                    ChatManager.getInstance(context).externalMemoryError(activity, context.getResources().getString(R.string.common_title_00), context.getResources().getString(R.string.chatting_error_external_memory));
                } else {
                    // Clearing first leaves exactly one pending entry, the message being
                    // downloaded.
                    pendingDownloads.clear();
                    pendingDownloads.put(message.messageId, message);
                    initNextPlayPos2(message.cursorPos, "ivRxPlayType|ivTxPlayType(1)");
                    // For mimeType 20481, contentsMultiDownload takes the download URL from
                    // displayText, so this must be set before the download starts.
                    message.displayText = file;
                    excuteContentsDownload(message);
                }
            } else {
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

        int fileType = item.mimeType;
        // The outgoing file type is remapped for two values: 4194304 is sent as 80 and 4 as 128.
        // All others pass through unchanged.
        if (item.mimeType == 4194304) {
            fileType = 80;
        } else if (item.mimeType == 4) {
            fileType = 128;
        }
        ImcsSender.inputOutgoingData(item.roomId, item.messageId, null, fileType);
        if (ImcsSender.retryMessage(item.messageId)) {
            ((RoomActivity) context).updateWindow("retrySend");
        }
    }

    public final void sendEmergencyMessage(ChatMessage item) {
        if (item == null) {
            return;
        }
        String textMessage = null;
        // mimeType 1048576 takes its text from data10. Every other type uses data2.
        if (item.mimeType == 1048576) {
            textMessage = item.data10;
        } else {
            textMessage = item.data2;
        }

        // The local id is narrowed to int before the id is generated.
        String usin = UUIDUtil.next((int) PTTSettings.getInstance(context).getLocalId());

        ImcsSender.sendEmergency(item.groupId, item.roomId, usin, textMessage);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Log.d(TAG, "bindView() - cursor: " + cursor.hashCode() + ", focused: " + activity.getCurrentFocus());

        // currentRoomId receives the _ID of whichever row is last in the cursor, and only when
        // that row is bound.
        if (cursor.isLast()) {
            currentRoomId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
        }
        view.setOnKeyListener(null);

        ((RoomActivity) (this.context)).runOnUiThread(new BindViewRunnable(view, context, cursor));
    }

    public final void initNextPlayPos2(int i, String hashCode) {
        Log.d(TAG, "initNextPlayPos() - f: " + hashCode + ", position: " + i);
        // Position -1 also resets the current play and download positions. continuousPlayPos is
        // always set and highlightId always cleared.
        if (i == -1) {
            currentPlayPos = -1;
            downloadingPosition = -1;
        }
        continuousPlayPos = i;
        highlightId = 0;
    }

    /**
     * Synchronized so that only one call at a time assigns downloadPath and downloadRequest.
     */
    public synchronized void contentsMultiDownload(ChatMessage id) {
        Log.d(TAG, "contentsMultiDownload()");
        if (id.mimeType == 2 || id.mimeType == 4) {
            String savePath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
            File dir = new File(savePath);
            if (!dir.exists()) {
                // File.mkdir creates only the last path element.
                dir.mkdir();
            }

            File saveFile;

            if (id.contentType == 3) {
                String fileName = "";
                String title = baseName(id.title);
                // The title is kept only if it has a dot that is not its last character. For
                // example, "clip.mp4" is kept, while "clip" or "clip." becomes
                // "video_<time>.<extension of data5>".
                if (!TextUtils.isEmpty(title) && title.lastIndexOf(".") != -1 && title.lastIndexOf(".") != title.length() - 1) {
                    fileName = title;
                } else {
                    fileName = "video_" + DateUtil.toFormatString() + "." + FileUtil.getExtension(id.data5);
                }
                saveFile = new File(savePath + "/" + fileName);
                int i = 1;
                // Avoids overwriting an existing file. If "clip.mp4" exists, this tries
                // "clip(1).mp4", then "clip(2).mp4", and so on until a free name is found.
                while (saveFile.exists()) {
                    saveFile = new File(savePath + "/" + FileUtil.getName(fileName) + "(" + i + ")." + FileUtil.getExtension(fileName));
                    i++;
                }
            } else {
                // Images always get a new timestamped .jpg name, with no collision loop.
                saveFile = new File(savePath + "/image_" + DateUtil.toFormatString() + ".jpg");
            }
            downloadPath = saveFile.toString();
            downloadRequest = CSManager.getInstance(context).download(id.data5, saveFile, new DownloadListener(this, id, saveFile));
        } else if (id.mimeType == 33) {
            String savePath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;

            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            String fileName = "";
            String name = baseName(id.data2);
            if (!TextUtils.isEmpty(name) && name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != name.length() - 1) {
                fileName = name;
            } else {
                fileName = "file_" + DateUtil.toFormatString() + "." + FileUtil.getExtension(id.data9);
            }

            File saveFile = new File(savePath + "/" + fileName);
            int i = 1;
            while (saveFile.exists()) {
                saveFile = new File(savePath + "/" + FileUtil.getName(fileName) + "(" + i + ")." + FileUtil.getExtension(fileName));
                i++;
            }
            downloadPath = saveFile.toString();
            downloadRequest = CSManager.getInstance(context).download(id.data9, saveFile, new SilentDownloadListener(this, id, saveFile));
        } else if (id.mimeType == 4194304) {
            String savePath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            String fileName = "";
            String name = baseName(id.data2);

            if (!TextUtils.isEmpty(name) && name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != name.length() - 1) {
                fileName = name;
            } else {
                fileName = "location_" + DateUtil.toFormatString() + "." + FileUtil.getExtension(id.data9);
            }

            File saveFile = new File(savePath + "/" + fileName);
            int i = 1;
            while (saveFile.exists()) {
                saveFile = new File(savePath + "/" + FileUtil.getName(fileName) + "(" + i + ")." + FileUtil.getExtension(fileName));
                i++;
            }
            downloadPath = saveFile.toString();

            downloadRequest = CSManager.getInstance(context).download(
                    id.data9, saveFile,
                    new ToastDownloadListener(this, id, saveFile));
        } else if (id.mimeType == 20481 || id.mimeType == 20482) {
            File file = null;
            boolean isTranslate = false;
            String downLoadUrl = null;
            if (id.mimeType == 20481) {
                downLoadUrl = id.displayText;
            } else {
                downLoadUrl = id.talkDownloadUrl;
            }

            String savePath = null;
            // The translate directory is chosen only when the URL equals talkDownloadUrlTrans.
            // downLoadUrl must not be null here.
            if (downLoadUrl.equals(id.talkDownloadUrlTrans)) {
                isTranslate = true;
                savePath = PTTConfig.DOWNLOAD_TRANSLATE;
            } else {
                savePath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
            }

            String fileName = ChatManager.getInstance(context).getChannelFileName(downLoadUrl);
            file = new File(savePath + "/" + fileName);

            String downloadFileUrl = PTTUtil.getUrlPrefix(downLoadUrl);
            Log.d(TAG, "channel audio file name : " + file.getAbsolutePath());
            Log.d(TAG, "channel audio file download name : " + downloadFileUrl);

            downloadPath = file.toString();

            downloadRequest = CSManager.getInstance(context).download(
                    downloadFileUrl, file,
                    new PlayDownloadListener(this, file, id, id, isTranslate));
        }
    }

    /**
     * Strips directories, so "a/b/c.txt" becomes "c.txt". Returns null for null input.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    public final void resetProgressBar(ProgressBar fView) {
        ALog.debug(this, "updateProgressStatus() pView=[%s]", fView);
        // A null progress bar is ignored.
        if (fView == null) {
            return;
        }
        fView.setProgress(0);
    }

    public final void resetPlayState() {
        notifyDataSetChanged();
        // Playback is stopped only if the held holder is playing either the original or the
        // translated audio.
        if (holder2 != null && (holder2.playStatus || holder2.transPlayStatus)) {
            onPlayRecordStop("I_STOP_PLAYING");
        }
    }

    public void excuteContentsDownload(ChatMessage message) {

        // Maps mimeType to the popup's content type. 2 or 4 with contentType 3 gives 2, 33 gives
        // 3, 4194304 gives 4, 38 gives 5, 20481 gives 6 and 20482 gives 7. Any other value stays
        // 1.
        int contentsType = 1;
        if (message.mimeType != 2 && message.mimeType != 4) {
            if (message.mimeType == 33) {
                contentsType = 3;
            } else if (message.mimeType == 4194304) {
                contentsType = 4;
            } else if (message.mimeType == 38) {
                contentsType = 5;
            } else if (message.mimeType == 20481) {
                contentsType = 6;
            } else if (message.mimeType == 20482) {
                contentsType = 7;
            }
        } else if (message.contentType == 3) {
            contentsType = 2;
        }

        // channel audio downloads run without the loading popup
        if (contentsType != 6 && contentsType != 7) {
            ContentsLoadingPopupActivity.show(activity, contentsType, upDownloadListener);
        } else {
            ContentsLoadingPopupActivity.hide(activity);
        }

        // These flags and downloadPath are reset before the worker starts, so the runnable begins
        // from a clean state. downloadPath stays null until contentsMultiDownload assigns it.
        flag = false;
        isPaused = false;
        finished = false;
        downloadPath = null;
        // Each call starts a new thread running downloadRunnable, which must be set beforehand.
        Thread worker = new Thread(downloadRunnable);
        worker.start();
    }
}
