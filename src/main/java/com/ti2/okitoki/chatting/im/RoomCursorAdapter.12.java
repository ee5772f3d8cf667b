package com.ti2.okitoki.chatting.im;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.chatting.common.TimeUtil;
import com.ti2.okitoki.ui.widget.CircleImageView;

public class RoomCursorAdapter extends CursorAdapter {
	public static final String TAG = RoomCursorAdapter.class.getSimpleName();
	public int itemPosition;
	public Activity activity;

	public final void bindItem(ChatMessage item) {}

	public final void onTimeRange(Context context, long start, long end) {}

	@Override
	public int getViewTypeCount() {
		// The adapter's view-type contract requires every value returned by getItemViewType to lie
		// in 0 to 40.
		return 41;
	}

	/**
	 * Holds one cursor row as plain fields. The flags isNewDate, sameTimeAsPrev, sameTimeAsNext
	 * and isHereMessage are derived from the neighbouring rows at construction. This is an inner
	 * class, so each instance needs an enclosing adapter.
	 */
	public class ChatMessage {
		/**
		 * Default only; the constructor always overwrites it with the cursor position.
		 */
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
		 * Set to true for the first row, for a date change against the previous row, or when
		 * either date string is empty.
		 */
		public boolean isNewDate = false;
		/**
		 * Only true when the previous row has the same formatted time and the same user, has none
		 * of the excluded mime types, and this row is not the read-marker row.
		 */
		public boolean sameTimeAsPrev;
		/**
		 * Only true when the next row has the same formatted time, user and send flag, and is not
		 * the read-marker row.
		 */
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
		public String displayText = "";
		/**
		 * The constructor overwrites this empty default with the cursor value, which can be null
		 * if the column is NULL.
		 */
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
		 * Left null by the constructor. It links this message to a row's view holder only once
		 * something assigns it.
		 */
		public ViewHolder holder = null;

		/**
		 * Builds the row snapshot from the cursor's current position, so the cursor must already
		 * sit on the row to read. Every column is looked up by name, so the query must project all
		 * of them. To compare neighbours, the cursor is moved to the previous and next rows and
		 * then stepped back.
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
			// The column name is matched as a literal string and must equal the projected name
			// character for character.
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

			// Read as int and widened into the long field.
			sttpDuration = cursor.getInt(cursor.getColumnIndex("sttp_duration"));
			sttpResultCode = cursor.getInt(cursor.getColumnIndex("sttp_result_code"));
			textTransMsg = cursor.getString(cursor.getColumnIndex("text_trans_msg"));
			textRetransMsg = cursor.getString(cursor.getColumnIndex("text_retrans_msg"));

			// Taken before the neighbour checks below move the cursor, so it holds this row's own
			// position.
			cursorPos = cursor.getPosition();
			
			// Marks only the row whose position equals the read position. That row then never
			// joins the previous row's group (see the isHereMessage test below).
			if(onHereMessage()){
				if(cursor.getPosition() == getReadPosition()){
					isHereMessage = true;
				}
			}

			// When this succeeds, the cursor is on the previous row and the reads below describe
			// that row, not this one.
			if (cursor.moveToPrevious()) {
				long prevTimestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
				long prevUserId = cursor.getLong(cursor.getColumnIndex("iuid"));
				int prevMimeType = cursor.getInt(cursor.getColumnIndex("mime_type"));

				// Grouping compares formatted strings, not raw timestamps. Two messages group
				// whenever their formatted times are equal, so the format's granularity decides
				// how close they must be.
				String time = TimeUtil.timestampToStringKor(timestamp);
				String prevTime = TimeUtil.timestampToStringKor(prevTimestamp);

				String prevDate = TimeUtil.timestameToChatDate(prevTimestamp);
				String cuDate = TimeUtil.timestameToChatDate(timestamp);

				// A time that formats to empty never groups, so rows with an unusable timestamp
				// stand alone.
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

				// An unusable date is treated the other way: it forces a date header rather than
				// suppressing one.
				if(TextUtils.isEmpty(cuDate) || TextUtils.isEmpty(prevDate)){
					isNewDate = true;
				}else {
					if(cuDate.equals(prevDate)){
						isNewDate = false;
					}else {
						isNewDate = true;
					}
				}

				// Returns to the row being read, so the next-row check below starts from it.
				cursor.moveToNext();
			}else {
				// A row with nothing before it always opens a date header and never joins a
				// previous group.
				isNewDate = true;
				
				sameTimeAsPrev = false;
			}

			// The next-row rule differs from the previous-row one. It needs the same send flag and
			// ignores mime type.
			if (cursor.moveToNext()) {
				if (cursor.getCount() > 1) {
					String nextSendYn = cursor.getString(cursor.getColumnIndex("send_yn"));
					long nextUserId = cursor.getLong(cursor.getColumnIndex("iuid"));
					long nextTimestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));

					String time = TimeUtil.timestampToStringKor(timestamp);
					String nextTime = TimeUtil.timestampToStringKor(nextTimestamp);
					
					boolean _isHere = false;
					
					// The same read-position test, applied to the next row. A run of grouped
					// messages is split on both sides of the read marker.
					if(onHereMessage()){
						if(cursor.getPosition() == getReadPosition()){
							_isHere = true;
						}
					}

					if (TextUtils.isEmpty(time) || TextUtils.isEmpty(nextTime)) {
						sameTimeAsNext = false;
					} else {
						if (time.equals(nextTime) && (nextUserId == userId) && (_isHere == false) && nextSendYn.equals(sendYn)) {
							sameTimeAsNext = true;
						} else {
							sameTimeAsNext = false;
						}
					}
					// Steps back from the next row to the row being read.
					cursor.moveToPrevious();

				} else {
					Log.d(getLogTag(), "--next not exist");
					sameTimeAsNext = false;
				} 
			} else {
				Log.d(getLogTag(), "--next not exist");
				sameTimeAsNext = false;
			}
		}
	}
	
	/**
	 * Plain container of row view references. position, playStatus and transPlayStatus belong to
	 * the holder, not to any message, so they must be reset whenever the holder is bound to a
	 * different row.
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
		
		/**
		 * Per-holder playback flags, kept apart from the translated-audio flag below.
		 */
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
	}
}
