package com.ti2.okitoki.chatting.im;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.RequestManager;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.chatting.common.Emoticon;
import com.ti2.okitoki.chatting.ui.UpDownloadListener;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.TIRecordManager;
import com.ti2.realtalk.R;
import java.util.List;

public class RoomCursorAdapter extends CursorAdapter {
	public static final String TAG = RoomCursorAdapter.class.getSimpleName();

	public String mSelectID;
	public View.OnLongClickListener longClickListener;

	public UpDownloadListener downloadListener;
	public Context context;
	public Activity activity;

	public RequestManager glideManager;

	/**
	 * A null view is ignored. A view whose id is not one of the four play buttons is left
	 * unchanged. Rx buttons use the "other" icons and Tx buttons use the "me" icons.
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

	public boolean onHereMessage() {
		return busy;
	}

	/**
	 * A finished clip clears the current position and moves on after 1000 ms. A skip waits only
	 * 300 ms.
	 */
	public void onPlayRecordCompleted(String fileName) {
		Log.d(TAG, "onPlayRecordCompleted() - f: " + fileName);

		currentPlayPos = -1;
		updateNextPlayPos2(1000);
	}

	public void onPlayRecordSkip(int playSize, String fileName) {
		Log.d(TAG, "onPlayRecordSkip() - f: " + fileName);

		updateNextPlayPos2(300L);
	}

	public void onPlayRecordStop(String fileName) {
		Log.d(TAG, "onPlayRecordStop() - f: " + fileName);

		// Exceptions are swallowed here so that the position and playing-info reset below always
		// runs, even if a view update fails.
		try {
			if (null != holder2) {
				Log.d(TAG, "onPlayRecordStop() - selectHolder: " + holder2);
				// The plain and the "trans" playback are tracked by separate flags and players.
				// Each is reset and stopped only if its own flag is set.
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

					// The player is stopped only if it reports playing, so a stop after completion
					// does not stop it twice.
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

		initNextPlayPos2(-1, fileName);
		setPlayingInfo2(null, null, null, -1);
	}


	public final void resolveDefaultContactsPackage(Intent intent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		// The package is pinned only when more than one activity resolves, and the first match is
		// taken. With zero or one match the intent is left unchanged.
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
	 * Advances continuous playback by one row after delayMillis; continuousPlayPos of -1 means
	 * continuous playback is off and nothing happens.
	 */
	public final void updateNextPlayPos2(long delayMillis) {
		int count = RoomCursorAdapter.this.getCount();
		Log.d(TAG, "updateNextPlayPos() - playedCount: " + highlightId + ", nextPlayPos: " + continuousPlayPos + ", totalCount: " + count);
		if (continuousPlayPos != -1) {
			// count is pre-decremented to the last index, so it advances only while
			// continuousPlayPos is below the last row and highlightId is under 10. With 5 rows,
			// position 3 moves to 4, and position 4 ends the run.
			if (highlightId < 10 && continuousPlayPos < --count) {
				Log.d(TAG, "updateNextPlayPos() - more");
				continuousPlayPos++;

				// The selection is posted with a delay rather than set at once. The position is
				// read when the Runnable runs, not when it is posted.
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						RoomCursorAdapter.accessListView(RoomCursorAdapter.this)
								.setSelection(RoomCursorAdapter.accessNextPlayPos(RoomCursorAdapter.this));

						ChatManager.getInstance(RoomCursorAdapter.accessContext(RoomCursorAdapter.this)).updateMessage("chat");
					}
				}, delayMillis);

			} else {
				// Ending the run clears the continuous position, the downloading position and
				// highlightId together, so the next run starts from a clean state.
				Log.d(TAG, "updateNextPlayPos() - done");
				continuousPlayPos = -1;
				downloadingPosition = -1;
				highlightId = 0;
			}
		}
	}

	public final void bindCallView(View view, Context context, Cursor cursor, int vtype) {
		ViewHolder holder = new ViewHolder(view);
		setLayoutMode(holder, vtype);
		RoomCursorAdapter.MessageRow mr = null;
		try {
			mr = new RoomCursorAdapter.MessageRow(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the row cannot be read from the cursor, the view is left unbound.
		if (null == mr) {
			return;
		}

		if (null != holder.llTxDateArea) {
			holder.llTxDateArea.setVisibility(View.VISIBLE);
		}

		if (null != holder.tvTxCallText) {
			holder.tvTxCallText.setTag(mr);
		}
		if (null != holder.rlTxCallTextArea) {
			holder.rlTxCallTextArea.setOnClickListener(itemClickListener);
			holder.rlTxCallTextArea.setTag(mr);
			// A message with the same time as the previous one gets the plain row background
			// instead of the bubble selector. The first row (cursorPos 0) always gets the bubble.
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

		if (holder.tvTxReadCount != null) {
			holder.tvTxReadCount.setVisibility(View.GONE);
		}

		setBubbleBackground(holder, mr);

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

		// Messages whose userId equals myUserId are shown on the Tx side, and all others on the Rx
		// side.
		if (mr.userId == myUserId) {
			textView = holder.tvTxCallText;
		} else {
			textView = holder.tvRxCallText;
		}

		// Text is set here only when there is no search keyword or the message has no text. A null
		// text clears the view.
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

		// The shared binding steps run after the call-specific views are set up.
		bindTransferState(holder, mr);

		bindCommon(holder, mr, cursor, "bindViewFile");

		bindMessageInfo(mr.messageId, mr.roomId, mr.userId, mr.readYn, mr.recvYn, mr.timestamp);

		bindSendStatus(holder, mr);

	}

	public final void setBubbleBackground(ViewHolder holder, MessageRow mr) {
		// mSelectID must be non-null, because equals is called on it. Only the side that owns the
		// selected message is marked. For any other message, both sides are cleared.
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

	public final void bindContactView(View view, Context context, Cursor cursor) {
		ViewHolder holder = new ViewHolder(view);
		// Contact rows always use layout mode 38, whatever the cursor's view type.
		setLayoutMode(holder, 38);
		MessageRow mr = null;
		try {
			mr = new MessageRow(cursor);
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

		setBubbleBackground(holder, mr);

		if (null != holder.rlTxContactTextArea) {
			holder.rlTxContactTextArea.setOnClickListener(onItemClickListener);
			holder.rlTxContactTextArea.setOnLongClickListener(longClickListener);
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

		// Contact messages have no transfer progress, so the Tx progress area is always hidden.
		if (null != holder.rlTxContactProgressArea) {
			holder.rlTxContactProgressArea.setVisibility(View.GONE);
		}


		TextView textView;
		if (mr.userId == myUserId) {
			textView = holder.tvTxContactNameText;
		} else {
			textView = holder.tvRxContactNameText;
		}

		// A null contact name leaves the text view as it is.
		if (null != mr.data2) {
			textView.setText(mr.data2);
		}

		bindTransferState(holder, mr);

		bindCommon(holder, mr, cursor, "bindViewContact");

		bindMessageInfo(mr.messageId, mr.roomId, mr.userId, mr.readYn, mr.recvYn, mr.timestamp);

		bindSendStatus(holder, mr);
	}






	public int highlightId;
	public int highlightStart;

	public int playedTime;
	public int currentPlayPos;
	/**
	 * -1 means no continuous playback is in progress.
	 */
	public int continuousPlayPos;
	public int downloadingPosition;
	public ListView listView;
	/**
	 * The holder whose playback onPlayRecordStop resets. Null means there is nothing to reset.
	 */
	public RoomCursorAdapter.ViewHolder holder2;

	public boolean busy;
	public String searchKeyword;
	public TextView statusText;

	public final int viewTypeCount;

	public View.OnClickListener itemClickListener;

	public View.OnClickListener onItemClickListener;

	public long myUserId;

}
