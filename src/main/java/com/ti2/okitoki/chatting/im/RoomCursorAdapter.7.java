package com.ti2.okitoki.chatting.im;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.ContentLoadingProgressBar;
import com.bumptech.glide.RequestManager;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.common.TimeUtil;
import com.ti2.okitoki.chatting.ui.ChannelVideoPlayActivity;
import com.ti2.okitoki.chatting.ui.UpDownloadListener;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.TIRecordManager;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.realtalk.R;

import java.io.File;

@SuppressWarnings("WeakerAccess")
public class RoomCursorAdapter extends CursorAdapter
{
    public static final String TAG = RoomCursorAdapter.class.getSimpleName();

    public View itemView;
    public ProgressBar progressBar;
    public TextView statusText;
    public ContentLoadingProgressBar loadingBar;
    public ViewHolder playingHolder;
    public RequestManager requestManager;
    public ProgressBar uploadProgressBar;
    public int itemPosition;
    public View.OnClickListener itemClickListener;
    public final int viewTypeCount;
    public String currentRoomId;
    public PTTSettings settings;
    public String mSelectID;
    public boolean stateFlag;
    public int readPosition;
    public int playingPosition;
    public int currentPlayPos;
    public int continuousPlayPos;
    public int highlightId;
    public boolean display;
    public View.OnClickListener buttonClickListener;
    public Handler messageHandler;
    public UpDownloadListener upDownloadListener;
    public Context context;
    public long myUserId;
    public Activity activity;

    // Even view types are rows of other users, odd ones are own rows; 40 is the fallback type.
    @Override
    public int getItemViewType(int position) {

        // Even types are rows from other users and odd types are the user's own rows. Types 20 and
        // 21 ignore the sender, and 40 is the fallback. The highest value returned is 40, so under
        // the Adapter contract the view type count must be at least 41.
        Cursor cursor = (Cursor) getItem(position);
        // Any exception gives the fallback type 40 instead of failing the list. A missing
        // "mime_type" or "iuid" column does this, because getColumnIndex then returns -1 and the
        // getter throws.
        try {
            int mimeType = cursor.getInt(cursor.getColumnIndex("mime_type"));

            // A row counts as the user's own only when iuid equals myUserId exactly, so myUserId
            // must be set before the list binds.
            long uid = cursor.getLong(cursor.getColumnIndex("iuid"));
            boolean isOthers = (uid != myUserId);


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

            e.printStackTrace();
        }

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

    public final void bindSendStatus(final ViewHolder holder, final MessageRow item) {

        // Both areas are only made visible here; a false flag leaves them as they are.
        if(item.isNewDate) {

            holder.llTitleNoticeArea.setVisibility(View.VISIBLE);
            String chatDate = TimeUtil.timestameToChatDate((item.timestamp));
            holder.tvTitleNotice.setText(chatDate);
        }

        if(item.isHereMessage) {

            holder.llHereMessageArea.setVisibility(View.VISIBLE);
        }
    }

    public final void setPlayingInfo(View playIconView, ProgressBar progressBar, TextView statusText, int position) {
        ALog.debug (this, "setPlayingInfo() pos=[%d] playView=[%s], progressView=[%s]", position, playIconView, progressBar);
        // A non-negative position moves the playing mark. The previously stored play icon and
        // progress bar are reset first, then the new icon is set. A negative position resets only
        // the views passed in.
        if (position >=  0) {
            setPlayIconState(itemView, false);
            resetProgressBar(this.progressBar);
            setPlayIconState(playIconView, true);
        } else {
            setPlayIconState(playIconView, false);
            resetProgressBar(progressBar);
        }

        playingPosition = position;
        itemView    = playIconView;
        this.progressBar = progressBar;
        this.statusText = statusText;

        if(statusText != null) {

            // The current status text is kept in the view's tag so that startTalkAudio can restore
            // it when another row takes over playback.
            statusText.setTag(statusText.getText().toString());
        }
    }

    public boolean isPlayingContinuously() {
        return  continuousPlayPos >= 0;
    }

    public final void toggleSelectId(String id) {

        // mSelectID must not be null, because equals is called on it. Toggling the selected id
        // again clears the selection.
        if(mSelectID.equals(id)) {

            mSelectID  = "";
        }else{

            mSelectID = id;
        }

        // The whole list is rebound so both the old and the new selected row redraw.
        notifyDataSetChanged();
    }


    //  SC, SF, UC, UF 상태이면 실패 영역 표시, S 상태이면 진행바와 실패 영역을 숨기고 날짜 영역 표시
    public final void bindTransferState(final ViewHolder holder,final MessageRow item) {

        //  재전송 버튼에 아이템 태그 설정
        if(holder.btTxReSend != null) {

            // Tags are set before the null check, so with a null item both buttons carry a null
            // tag.
            holder.btTxReSend.setTag(item);
        }

        //  삭제 버튼에 아이템 태그 설정
        if(holder.btTxDelete != null) {

            holder.btTxDelete.setTag(item);
        }

        if(item == null) {

            return;
        }

        // sendYn must not be null. States other than these four and "S" change no visibility.
        if(item.sendYn.equals("SC") || item.sendYn.equals("SF")
                || item.sendYn.equals("UC") || item.sendYn.equals("UF")) {

            if(holder.llTxSendFailArea != null) {

                holder.llTxSendFailArea.setVisibility(View.VISIBLE);
            }
        } else if(item.sendYn.equals("S")) {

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

    public final void alignTextArea(LinearLayout area, boolean isTx, Boolean isTrans) {

        // The area must sit in a RelativeLayout, or this cast throws. isTrans is unboxed below, so
        // a null value throws too.
        RelativeLayout.LayoutParams commentsParam = (RelativeLayout.LayoutParams) area.getLayoutParams();

        // In translation rows the text sits beside the audio area; otherwise it sits beside the
        // STT message area. The tx and rx rows mirror this with START_OF and END_OF.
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

        area.setLayoutParams(commentsParam);
    }

    public final void startTalkAudio(MessageRow item, boolean isTrans, String f) {

        Log.d(TAG, "talkAudioStartPlay() - f: " + f + ", position: " + item.cursorPos);

        TextView tvTimeText;
        ProgressBar progressBar;
        ContentLoadingProgressBar csProgressBar;
        ImageView ivPlayTypeImage;
        TextView tvTransTimeText;
        ProgressBar pbTransProgressBar;
        ProgressBar csTransProgressBar;
        ImageView ivTransPlayTypeImage;

        final ViewHolder holder = item.holder;
        // The holder records which cursor row it now serves, so playback state can be matched to
        // the row.
        holder.position = item.cursorPos;

        //  TX
        if (item.userId == myUserId) {

            // Each view local is assigned exactly once in each branch. That keeps them effectively
            // final, which the Runnables below need, so adding another assignment would stop this
            // from compiling.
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

        // A non-negative playingPosition means a row's player is open.
        if (playingPosition >=  0) {

            Log.d(TAG, "talkAudioStartPlay: item.position " + item.cursorPos + " / oldPlayingPosition " + playingPosition);

            //  Player 가 열려있는 아이템을 클릭
            //  SetPlayingInfo() 에서 정보 초기화
            if(item.cursorPos == playingPosition) {

                setPlayIconState(ivPlayTypeImage, false);
                progressBar.setProgress(0);
                csProgressBar.setProgress(0);
                tvTimeText.setText(ChatManager.getInstance(context).getDuration(item.talkDuration) + "");

                // The translation views are reset only in this flavor, which is the only one whose
                // talk rows inflate the trans layouts in newView.
                if(PTTConfig.isFlavorSmcon()) {

                    setPlayIconState(ivTransPlayTypeImage, false);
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

                // This clears the stored play views and sets playingPosition to -1, so the next
                // start goes through neither stop branch.
                setPlayingInfo(null, null, null, -1);
                initNextPlayPos(-1, "talkAudioStartPlay(1)");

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

                // A different row was tapped. The previous row's icon, progress and status text
                // are restored through the views saved by setPlayingInfo, so those fields must be
                // non-null here.
                display = false;

                if (TIRecordManager.getInstance(context).isMediaPlaying()) {

                    TIRecordManager.getInstance(context).stopMediaPlayer();
                }

                if(TIRecordManager.getInstance(context).isPlaying()) {

                    TIRecordManager.getInstance(context).stopPlayer();
                }

                setPlayIconState(itemView, false);
                this.progressBar.setProgress(0);
                this.statusText.setText((String) this.statusText.getTag());
            }
        }

        if(isTrans) {

            ALog.debug (TAG, "talkAudioStartPlay() - pos[%d], transPlayStatus=[%b]",item.cursorPos, holder.transPlayStatus);
            // The order matters: the state is marked first, the progress update is queued, and
            // then the player starts.
            csTransProgressBar.setVisibility(View.GONE);
            holder.transPlayStatus = true;
            highlightId ++;
            currentPlayPos = item.cursorPos;
            playingHolder = holder;
            display = true;
            // The update is posted rather than called, so it runs on the handler's thread after
            // this method returns.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    callUpdateProgress (RoomCursorAdapter.this, ivTransPlayTypeImage, pbTransProgressBar, tvTransTimeText, item.cursorPos);
                }
            });

            // The translated audio lives under DOWNLOAD_TRANSLATE, named from its download URL;
            // original audio lives under DOWNLOAD_MEDIA_DIRECTORY.
            String audioFullPath = PTTConfig.DOWNLOAD_TRANSLATE + "/" + ChatManager.getInstance(context).getChannelFileName(item.talkDownloadUrlTrans);
            TIRecordManager.getInstance(context).startMediaPlayer(audioFullPath,null, new MessagePlayListener(this, ivTransPlayTypeImage, pbTransProgressBar, tvTransTimeText, item));
        } else {

            String audioFullPath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + ChatManager.getInstance(context).getChannelFileName(item.talkDownloadUrl);

            // The duration is read before playback starts and handed to the listener, because the
            // progress bar uses it.
            int duration = TIRecordManager.getInstance(context).getDuration(audioFullPath);

            // A talk file that turns out to contain video is reclassified as type 20482 in memory
            // and in the database. The chat list is then refreshed, and the video player opens
            // instead of audio.
            if(TIRecordManager.getInstance(context).hasVideo(audioFullPath)) {
                Log.d(TAG, "file: " + audioFullPath + ", hasVideo? " + true);

                item.mimeType = 20482;

                RoomDBAPI.updateChatDataMimeType(item.messageId, 20482);
                ChatManager.getInstance(context).updateMessage("chat");
                startTalkVideo(item, "talkAudioStartPlay() - hasVideo");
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
            // Only original audio records loadingBar; translated playback leaves it unchanged.
            loadingBar = csProgressBar;
            playingHolder = holder;
            display = true;
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    callUpdateProgress (RoomCursorAdapter.this, ivPlayTypeImage, progressBar, tvTimeText, item.cursorPos);
                }
            });
            TIRecordManager.getInstance(context).startPlayer(audioFullPath, null, new ProgressPlayListener(this, ivPlayTypeImage, progressBar, tvTimeText, duration, csProgressBar, item));
        }
    }

   public final void startTalkVideo(MessageRow item, String f) {

       Log.d(TAG, "talkVideoStartPlay() - f: " + f + ", position: " + item.cursorPos);

       String audioFullPath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + ChatManager.getInstance(context).getChannelFileName(item.talkDownloadUrl);
       File file = new File(audioFullPath);

       // If the file is missing, nothing happens: play state, highlightId and currentPlayPos are
       // all left as they were.
       if(file.exists()) {

           highlightId++;
           currentPlayPos = item.cursorPos;

           // 기존 플레이 리소스를 정지한다.
           resetPlayState();

           Intent intent = new Intent(activity, ChannelVideoPlayActivity.class);
           intent.putExtra("path", file.getAbsolutePath());

           // The result comes back to the activity's onActivityResult with request code 117.
           activity.startActivityForResult(intent, 117);
       }
   }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;

        int mimeType = cursor.getInt(cursor.getColumnIndex("mime_type"));

        long uid = cursor.getLong(cursor.getColumnIndex("iuid"));
        boolean isOthers = (uid != myUserId);

        // This mapping covers fewer types than getItemViewType. Types such as 1048576, 8, 256,
        // 512, 2048, 16, 34 to 37, and any unknown type fall through to the generic
        // activity_room_item layout.
        if(mimeType == 1) {

            if (isOthers) {
                // In the flavor checked here, text and talk rows use the translation layouts; the
                // other row types do not.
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

            // no layout is inflated for these types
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

            // no layout is inflated for this type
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

            view = inflater.inflate(R.layout.activity_room_item, parent, false);
        }

        // The holder is stored as the view's tag, so binding code reuses it instead of looking up
        // child views again.
        final ViewHolder holder  = new ViewHolder(view);
        view.setTag(holder);

        view.setFocusable(true);
        // The alpha drops to half while the row has focus and returns to full when focus leaves.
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
}
