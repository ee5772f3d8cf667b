package com.ti2.okitoki.chatting.im;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.bumptech.glide.RequestManager;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.ui.UpDownloadListener;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.TIRecordManager;
import com.ti2.realtalk.R;

/**
 * Adapter that binds chat-room rows from a cursor. The methods shown bind voice-talk rows and
 * their speech-to-text and translation variants. Each row's layout holds both a sent (Tx) and a
 * received (Rx) set of views, and either set may be null.
 */
public class RoomCursorAdapter extends CursorAdapter {

    public static final String TAG = RoomCursorAdapter.class.getSimpleName();

    public RequestManager glideManager;
    public int pendingCount;
    public int highlightStart;
    public final int viewTypeCount;
    public boolean busy;
    public int playingPosition;

    public View.OnLongClickListener longClickListener;
    public View.OnClickListener onItemClickListener;

    public UpDownloadListener downloadListener;

    public Context context;
    public long myUserId;
    public Activity activity;

    /**
     * Binds the voice part shared by the plain, STT and translate talk rows. Each Rx/Tx view is
     * null-checked separately, except the side picked by userId. That side's time text, play and
     * loading icons and both progress bars must exist, because they are used without a check.
     */
    public final void bindTalk(View view, ViewHolder tag, Context context, Cursor cursor, ChatMessage entry)
    {
        Log.d(TAG, "bindViewTalk() - _id: " + entry.messageId + ", seq: " + entry.talkSeq + ", url: " + entry.talkDownloadUrl + ", date: "
                + DateUtil.toFormatString(entry.timestamp) + ", duration: " + entry.talkDuration);

        if (tag.rlRxAudioTimeArea != null)  {

            tag.rlRxAudioTimeArea.setTag(entry);

            // A row stamped with the same time as the previous one gets the plain continuation
            // background. Cursor position 0 has no previous row, so it always gets the full
            // bubble.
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
        boolean bFileExist = cmanager.existFile(dirPath, entry.talkDownloadUrl);
        System.currentTimeMillis();

        // A talkDuration of 0 means no stored length. The length is then read from the downloaded
        // file, or shown as "00:00" until the file exists.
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

        // Rows are recycled, so the download progress is cleared before the visibility is chosen.
        cp.setProgress(0);
        if (bFileExist) {
            ivLoadingType.setVisibility(View.GONE);
            cp.setVisibility(View.GONE);

            ivPlayType.setVisibility(View.VISIBLE);
            pb.setVisibility(View.VISIBLE);

            // Only rows that are not playing are reset. The row at playingPosition keeps its play
            // icon and progress, so rebinding while scrolling does not wipe the playback display.
            if (entry.cursorPos != playingPosition) {
                setPlayIconState(ivPlayType,  false);
                resetProgressBar(pb);
            }

            ALog.debug(this, "itemPosition=[%d], playingPosition=[%d]", entry.cursorPos, playingPosition);

        } else {
            cp.setVisibility(View.VISIBLE);
            ivLoadingType.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
            ivPlayType.setVisibility(View.GONE);
        }

        if (tag.ivRxPlayType != null) {
            // The holder is stored on the entry, and the entry is set as the tag of the clickable
            // views. A click handler can then reach this row's views from the clicked view.
            entry.holder = tag;
            tag.ivRxPlayType.setOnClickListener(onItemClickListener);
        }

        if (tag.ivTxPlayType != null) {
            entry.holder = tag;
            tag.ivTxPlayType.setOnClickListener(onItemClickListener);
        }

        // D-pad centre or Enter on key-down plays the message. The Tx icon is preferred when both
        // exist. Only that key-down is consumed; all other keys and actions return false and pass
        // on.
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

    /**
     * Binds a talk row that also shows the recognised speech text. If the cursor row fails to
     * parse, nothing is bound and the recycled view keeps whatever it showed before.
     */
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

        bindTalk(view, tag, context, cursor, entry);

        // show the recognized speech text, if any
        if (tag.cdRxSTTOrgMsgArea != null) {

            String sttOrgMsg = entry.sttResultText;

            // The literal string "null" is treated as no text, like null or empty.
            if (!TextUtils.isEmpty(sttOrgMsg) && !sttOrgMsg.equals("null")) {
                tag.cdRxSTTOrgMsgArea.setVisibility(View.VISIBLE);
                // The text view is assumed present whenever its card area is present.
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

    /**
     * Binds a talk row with the recognised text, its translation and a re-translation, plus a
     * separate translated audio clip. The owner's messages use the Tx view set, others use Rx.
     * Every selected view must exist in the layout.
     */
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

        String sttOrgMsg = entry.sttOrgMsg;

        // With no recognised text, the whole STT and translation block is hidden and the method
        // returns early. No tags or listeners are set on the translate views in that case.
        if (sttOrgMsg == null || sttOrgMsg.isEmpty()) {
            llTransAudioArea.setVisibility(View.GONE);
            cdSTTMsgArea.setVisibility(View.GONE);
            alignTextArea(tag.llBottomArea, isOwner, true);
            return;
        }

        cdSTTMsgArea.setVisibility(View.VISIBLE);
        tvSTTOrgMsg.setText(entry.sttOrgMsg);

        alignTextArea(tag.llBottomArea, isOwner, false);

        String transDownloadUrl = entry.talkDownloadUrlTrans;

        // The original text card stays visible, but the translated audio and all translation rows
        // are hidden while there is no translated audio URL.
        if (transDownloadUrl == null || transDownloadUrl.isEmpty()) {

            llTransAudioArea.setVisibility(View.GONE);
            rowTransSttDiv.setVisibility(View.GONE);
            rowTransSttMsg.setVisibility(View.GONE);
            rowTransReTransDiv.setVisibility(View.GONE);
            rowTransReTransMsg.setVisibility(View.GONE);
            return;
        }

        llTransAudioArea.setVisibility(View.VISIBLE);
        tvTransTimeText.setText(ChatManager.getInstance(this.context).getDuration(entry.sttpDuration) + "");

        // With the option off, every row is shown. With it on, a viewer sees either the original
        // with its re-translation, or only the translation. This depends on ownership and whether
        // the country code matches.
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
                tvSTTOrgMsg.setVisibility(View.GONE);
                rowTransSttDiv.setVisibility(View.GONE);
                rowTransSttMsg.setVisibility(View.VISIBLE);
                rowTransReTransDiv.setVisibility(View.GONE);
                rowTransReTransMsg.setVisibility(View.GONE);
            }
        }

        ChatManager cmanager = ChatManager.getInstance(this.context);
        // Translated audio is stored in its own directory, separate from the talk audio checked in
        // bindTalk.
        String dirPath = PTTConfig.DOWNLOAD_TRANSLATE;
        boolean bFileExist = cmanager.existFile(dirPath, entry.talkDownloadUrlTrans);

        cpTransProgress.setProgress(0);
        if (bFileExist) {
            ivTransLoadingType.setVisibility(View.GONE);
            cpTransProgress.setVisibility(View.GONE);
            ivTransPlayType.setVisibility(View.VISIBLE);
            pbTransProgress.setVisibility(View.VISIBLE);

            // As in bindTalk, a row that is playing keeps its icon and progress when rebound.
            if (entry.cursorPos != playingPosition) {
                setPlayIconState(ivTransPlayType, false);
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

        // An empty translation hides its row and divider. The visibility check leaves rows already
        // hidden by the language option untouched.
        if ((entry.sttTransMsg == null || entry.sttTransMsg.isEmpty()) && rowTransSttMsg.getVisibility() == View.VISIBLE) {
            rowTransSttDiv.setVisibility(View.GONE);
            rowTransSttMsg.setVisibility(View.GONE);
        }

        tvReTransMsg.setText(entry.sttRetransMsg);

        // The same rule applies to the re-translation row.
        if ((entry.sttRetransMsg == null || entry.sttRetransMsg.isEmpty()) && rowTransReTransMsg.getVisibility() == View.VISIBLE) {
            rowTransReTransDiv.setVisibility(View.GONE);
            rowTransReTransMsg.setVisibility(View.GONE);
        }

        // The entry is tagged on each clickable view so the shared click and long-click listeners
        // can tell which message was hit.
        ivTransPlayType.setTag(entry);
        ivTransLoadingType.setTag(entry);
        rlTransAudioTimeArea.setTag(entry);
        cdSTTMsgArea.setTag(entry);

        ivTransLoadingType.setOnClickListener(onItemClickListener);

        rlTransAudioTimeArea.setOnClickListener(onItemClickListener);
        rlTransAudioTimeArea.setOnLongClickListener(longClickListener);

        cdSTTMsgArea.setOnLongClickListener(longClickListener);
    }
}
