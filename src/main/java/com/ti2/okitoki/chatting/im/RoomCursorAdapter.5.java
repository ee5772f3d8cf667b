package com.ti2.okitoki.chatting.im;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.common.Emoticon;
import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.chatting.common.TimeUtil;
import com.ti2.okitoki.chatting.ui.UpDownloadListener;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.FileUtil;
import com.ti2.okitoki.common.GlideManager;
import com.ti2.okitoki.common.TIRecordManager;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;
import com.ti2.realtalk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

// This file is an excerpt of the class RoomCursorAdapter. This part binds the chat
// list rows for video, text, translated and transferred messages. The members it
// uses that are declared elsewhere in the class are:
//   public static String getLogTag()
//   public final void bindCommon(ViewHolder holder, ChatMessage message, Cursor cursor, String caller)
//   public final void bindMessageInfo(String messageId, long roomId, long userId, String readYn, String recvYn, long timestamp)
//   public final void bindSendStatus(ViewHolder holder, ChatMessage message)
//   public final void bindTransferState(ViewHolder holder, ChatMessage message)
//   public final void bindBubbleBackground(ViewHolder holder, ChatMessage message)
//   public final void setLayoutMode(ViewHolder holder, int mode)
//   public class ChatMessage
//   public class ViewHolder
public class RoomCursorAdapter extends CursorAdapter {
    public static final String TAG = RoomCursorAdapter.class.getSimpleName();

    public TextView statusText;
    public RequestManager glideManager;
    public String searchKeyword;
    public int layoutMode;
    public int lastPosition;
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
     * Binds a video message row. If a ChatMessage cannot be built from the cursor, the exception
     * is only printed and the row is left with its layout mode set but no data bound.
     */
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
        chatMessage.holder = holder;

        // Every clickable view carries the message as its tag, so the shared click and long-click
        // listeners can tell which row was touched.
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

        // Own messages use the Tx views and everyone else's use the Rx views. The rest of the
        // method works only through these locals.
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

        // Rows are recycled. Every row except the one at playingPosition has any pending Glide
        // load cleared and its progress reset, so it cannot show another message's thumbnail or
        // progress.
        if (itemCursorPos != playingPosition)
        {
            Glide.with(videoThumb.getContext()).clear(videoThumb);
            progress.setProgress(0);
        }

        boolean isExistVideo = false;

        String thumbPath = "";
        String downloadUrl = "";

        String duration = "";

        // Whether the video file exists locally decides between the playable state and the pending
        // state below.
        isExistVideo = ChatManager.getInstance(this.context).existFile(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY,
                chatMessage.talkDownloadUrl);

        if (isExistVideo) {
            downloadUrl = ChatManager.getInstance(this.context).getChannelFileName(chatMessage.talkDownloadUrl);

            // If no channel file name is returned, downloadUrl stays empty and the row falls
            // through to the pending state.
            if(downloadUrl != null) {
                int getDuration;
                // A stored duration of 0 is taken as unknown and read from the file itself.
                if (chatMessage.talkDuration == 0) {
                    getDuration = TIRecordManager.getInstance(this.context).getDuration(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + downloadUrl);
                    duration = ChatManager.getInstance(this.context).getDuration(getDuration);
                } else {
                    duration = ChatManager.getInstance(this.context).getDuration(chatMessage.talkDuration);
                }

                // The thumbnail name is the file name up to its first dot plus ".png", so
                // "abc.mp4" becomes "abc.png" and "a.b.mp4" becomes "a.png". indexOf returns -1
                // for a name without a dot, and substring then throws.
                String thumbFileName = downloadUrl.substring(0, downloadUrl.indexOf(".")) + ".png";
                File thumb = new File(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + thumbFileName);
                // A thumbnail saved on an earlier bind is reused. Otherwise one is made from the
                // video and written beside it, so the next bind finds it.
                if (thumb.exists()) {
                    thumbPath = thumb.getAbsolutePath();
                } else {
                    Bitmap bitmap = TIRecordManager.getInstance(this.context).
                            getThumb(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + downloadUrl);
                    // saveThumbnail returns null when no frame could be taken. The isEmpty check
                    // below treats that the same as an empty path.
                    thumbPath = saveThumbnail(bitmap, thumbFileName);
                }
            }
        } else {
            duration = ChatManager.getInstance(this.context).getDuration(chatMessage.talkDuration);
        }

        // An empty duration is shown as "00:00".
        videoTimeText.setText(TextUtils.isEmpty(duration) ? "00:00" : duration);

        // The thumbnail and play button appear only once the file is local. Until then, the
        // side-specific background, the loading icon and the progress bar are shown instead.
        if (!TextUtils.isEmpty(downloadUrl)) {
            GlideManager.loadImgForPTT(!TextUtils.isEmpty(thumbPath) ? thumbPath : "", videoThumb);

            videoPlay.setVisibility(View.VISIBLE);
            loadingType.setVisibility(View.GONE);
            progress.setVisibility(View.INVISIBLE);

            videoTimeText.setTextColor(this.context.getResources().getColor(R.color.color_FFFFFF));
        } else {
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

        // On key down, Enter or D-pad center clicks the Tx play button if it exists, and otherwise
        // the Rx one. The event is consumed only in that case, and all other keys pass through.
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

        // These run after the shared binders, so video rows always end with both read counts
        // hidden.
        if(holder.tvTxReadCount != null)
            holder.tvTxReadCount.setVisibility(View.GONE);
        if(holder.tvRxReadCount != null)
            holder.tvRxReadCount.setVisibility(View.GONE);
    }

    /**
     * Shared by plain and translated text rows. A message in the same time group as the previous
     * row gets the plain continuation background. The first row (cursorPos 0) always gets the
     * bubble selector. bindBubbleBackground runs afterwards and may change this.
     */
    public final void bindTalkText(Context context, Cursor cursor, ViewHolder holder, ChatMessage chatMessage) {
		if(holder.tvTxText != null)
			holder.tvTxText.setTag(chatMessage);
		if(holder.tvRxText != null)
			holder.tvRxText.setTag(chatMessage);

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
		if(holder.llTxSelectArea != null)
			holder.llTxSelectArea.setTag(chatMessage);
		if(holder.llRxSelectArea != null)
			holder.llRxSelectArea.setTag(chatMessage);

		bindBubbleBackground(holder, chatMessage);

		TextView tv = (chatMessage.userId == myUserId) ? holder.tvTxText : holder.tvRxText;

        if(holder.tvTxText != null)
            holder.tvTxText.setLinksClickable(true);
        if(holder.tvRxText != null)
            holder.tvRxText.setLinksClickable(true);

        // Text is set only when no search keyword is active or the message text is empty. A null
        // text is set as is, which clears the view, and skips emoticon conversion.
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

    /**
     * Plain text row. It uses the same layout mode as translated rows and leaves the translation
     * area untouched.
     */
    public final void bindTextOnly(View view, Context context, Cursor cursor) {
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
    }

	/**
	 * Binds the text as an ordinary message first, then fills the translation area below it.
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

		// The translation area is shown only when a non-empty translation exists.
		if(chatMessage.textTransMsg != null && !chatMessage.textTransMsg.isEmpty()) {
			cdTransMsgArea.setVisibility(View.VISIBLE);
			tvTransMsg.setText(chatMessage.textTransMsg);

			// With show-only-my-language on, own messages and messages whose country code matches
			// the user's show only the re-translation row. Other messages show only the
			// translation row. With the option off, all three rows are shown.
			if (PTTOptions.getInstance(this.context).getShowOnlyMyLanguage()) {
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

			// An empty re-translation hides its row and divider, whatever the option chose above.
			if((chatMessage.textRetransMsg == null || chatMessage.textRetransMsg.isEmpty()) && rowReTransMsg.getVisibility() == View.VISIBLE) {
				rowReTransDiv.setVisibility(View.GONE);
				rowReTransMsg.setVisibility(View.GONE);
			}

			// Only the translation area gets the long-click listener here. The text bubble got its
			// listeners in bindCommon.
			cdTransMsgArea.setTag(chatMessage);
			cdTransMsgArea.setOnLongClickListener(longClickListener);
		} else {
			cdTransMsgArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Notice row for a location transfer. Unlike the other binders, a ChatMessage that fails to
	 * build throws out of this method. btInvite and tvNotice are used without null checks.
	 */
	public final void bindTransferLocation(View view, Context context, Cursor cursor) {
		ViewHolder holder = new ViewHolder(view);
		setLayoutMode(holder, 524288);

		ChatMessage latestChatMessage = new ChatMessage(cursor);

		String userName = null;

		List<TBL_ROOM_MEMBER> list = RoomDBAPI.getRoomMember(latestChatMessage.roomId);

		// The first member whose iuid matches is used. A non-null name is preferred over the
		// nickname.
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
		// Used when the sender is not a room member, or when both name and nickname are null.
		if(userName == null){
			userName = this.context.getResources().getString(R.string.chatting_unknown_friend);
		}

		holder.btInvite.setVisibility(View.GONE);

		// Example: name + transfer-location text + " [" + time + "]".
		holder.tvNotice.setText(
				userName +
						this.context.getResources().getString(R.string.chatting_room_transfer_location) +
						" [" + TimeUtil.timestampToStringChat(latestChatMessage.timestamp) + "]");

		bindSendStatus(holder, latestChatMessage);
	}

	/**
	 * A null context or message is only logged. The context must be a RoomActivity, and the window
	 * is refreshed only when cancellation succeeds.
	 */
	public final void cancelSend(Context context, ChatMessage chatMessage) {
        if(context == null || chatMessage == null) {
            Log.d(TAG, "전송 취소 실패");
            return;
        }

		final String messageId = chatMessage.messageId;
        if(ImcsSender.cancelMessage(messageId)) {
            ((RoomActivity)context).updateWindow("cancelMessage");
        }
	}

    /**
     * Deletes only the ".jpg" copies of the temp media file and temp thumbnail with this file's
     * name. The directory constants are joined to the name directly, so they must end with their
     * own separator.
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

    /**
     * A null bitmap returns null. Otherwise the bitmap is resized to the row thumbnail size and
     * written as PNG into the download media directory, replacing any file with that name. PNG is
     * lossless, so the quality value of 100 has no effect.
     */
    public final String saveThumbnail(Bitmap bitmap, String fileName) {
        String thumbPath = null;
        if (bitmap != null) {
            bitmap = MediaUtil.resizeImage(bitmap,
                    context.getResources().getDimensionPixelSize(R.dimen.room_image_thumb_width),
                    context.getResources().getDimensionPixelSize(R.dimen.room_image_thumb_height));
            File channelFile = new File(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + fileName);
            FileOutputStream out = null;
            try {
                channelFile.createNewFile();
                out = new FileOutputStream(channelFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    // The path is set in finally, so it is returned whenever closing does not
                    // throw.
                    thumbPath = channelFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return thumbPath;
    }
}
