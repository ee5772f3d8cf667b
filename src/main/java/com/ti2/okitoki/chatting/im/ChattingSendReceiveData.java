package com.ti2.okitoki.chatting.im;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.data.ChatEvent;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_OUTGOING;

/**
 * Applies send results to the outgoing and chat tables and notifies the room screen.
 */
public class ChattingSendReceiveData {
	public Context context;

	/**
	 * Result code that onReceive treats as a cancel, leaving the outgoing row as it is. It must
	 * stay a constant expression because it is used as a case label.
	 */
	public final int resultCancelCode = 34;

	/** 전송 정보 상태 값을 정의 */
	public static final int OUTGOING_STATUS_NONE = 0;

	public static final int OUTGOING_STATUS_TRANSFER = 1;

	/**
	 * const "outgoing" attribute for TABLE "outgoing" : 업로드 중
	 */
	public static final int OUTGOING_STATUS_UPLOADING = 2;

	/**
	 * const "outgoing" attribute for TABLE "outgoing" : 업로드 완료
	 */
	public static final int OUTGOING_STATUS_UPLOADED = 3;

	/**
	 * const "outgoing" attribute for TABLE "outgoing" : 업로드 실패
	 */
	public static final int OUTGOING_STATUS_UPLOAD_FAILED = 4;

	/**
	 * const "outgoing" attribute for TABLE "outgoing" : 전송 실패
	 */
	public static final int OUTGOING_STATUS_TRANSFER_FAILED = 5;

	/**
	 * const "outgoing" attribute for TABLE "outgoing" : 업로드 취소
	 */
	public static final int OUTGOING_STATUS_UPLOAD_CANCEL = 6;

	public final int statusNone     = 1;
	public final int statusSending  = 3;
	public final int statusSent     = 4;
	public final int statusRetry    = 5;
	public final int statusFailed   = 6;
	public final int mimeTypeTextA  = 9;
	public final int mimeTypeTextB  = 10;
	public final int mimeTypeImage  = 12;
	public final int mimeTypeVideo  = 15;
	public final int mimeTypeAudio  = 17;
	public final int mimeTypeFile   = 18;
	public final int mimeTypeLocation = 21;
	public final int mimeTypeContact = 22;
	public final int mimeTypeSticker = 23;
	public final int mimeTypeEmoticon = 24;
	public final int mimeTypeNotice = 25;
	public final int mimeTypeOther = 35;

	public static volatile ChattingSendReceiveData instance;
	/**
	 * The first caller's context is kept; later calls ignore their argument.
	 */
	public static ChattingSendReceiveData getInstance(Context context) {
		if(instance == null) {
			instance = new ChattingSendReceiveData(context);
		}
		return instance;
	}

	public ChattingSendReceiveData(Context context) {
		this.context = context;
	}

	/** 전송 정보 삭제
	 * @param did 전송 정보 키 */
	public final void deleteOutgoing(String did) {
		TBL_OUTGOING outgoing = new TBL_OUTGOING(true);
		outgoing.did = did;
		outgoing.delete1();
	}

	public final TBL_CHAT_DATA selectChatData(String did) {
		TBL_CHAT_DATA chatData = new TBL_CHAT_DATA(true);
		chatData._id = did;
		return chatData.select1();
	}

	/**
	 * Writes the three flags and stamps both systime and timestamp with the same time.
	 */
	public final boolean updateChatData(String _id,String send_yn,String read_yn,String remove_yn,long time) {
		TBL_CHAT_DATA chatData = new TBL_CHAT_DATA(true);
		chatData.clear(-1);
		chatData._id = _id;
		chatData.read_yn = read_yn;
		chatData.send_yn = send_yn;
		chatData.remove_yn = remove_yn;
		chatData.systime = time;
		chatData.timestamp = time;

		return chatData.update();
	}

	/** 전송 상태 수정
	 * @param did 전송 정보 기본 키
	 * @param status 변경할 전송 상태 */
	public final void updateOutgoingStatus(String did, int status) {
		TBL_OUTGOING outgoing = new TBL_OUTGOING(true);
		outgoing.did = did;
		outgoing.status = status;
		outgoing.update();
	}

	/** 전송 정보 재전송 횟수 증가
	 * @param did 전송 정보 기본 키 */
	public final void increaseOutgoingRetry(String did) {
		TBL_OUTGOING outgoing = new TBL_OUTGOING(true);
		outgoing.clear(-1);
		outgoing.did = did;
		outgoing.inc_retry();
	}

	/**
	 * Result 0 deletes the outgoing row and, for the listed mime types, marks the chat row sent
	 * and broadcasts "room_activity". Result 34 changes nothing. Any other result raises the retry
	 * count and returns the status to OUTGOING_STATUS_NONE.
	 */
	public void onReceive(ChatEvent event) {
		String messageId = event.getMessageId();
		Log.d(ChattingSendReceiveData.class.getName(), "outgoing send data result : "+event.getResult()+" message id : "+messageId + " result : "+event.getResult());

		TBL_OUTGOING outgoing = new TBL_OUTGOING(true);
		outgoing = outgoing.get(messageId);
		// Events for a message with no outgoing row are ignored.
		if (null == outgoing)
			return;

		// Read here because the row is deleted below.
		int mimeType = outgoing.mime_type;

		switch (event.getResult()) {
			case 0:
				deleteOutgoing(messageId);
				// only these mime types mark the chat row as sent and refresh the room
				switch (mimeType) {
					case 1:
					case 2:
					case 4:
					case 8:
					case 16:
					case 33:
					case 38:
					case 256:
					case 512:
					case 1024:
					case 2048:
					case 4096:
					case 32768:
					case 1048576:
					case 4194304:
					case 8388608:
					case 23068672:
						// Updated before the select so the broadcast reads the row after the
						// change.
						updateChatData(messageId,"S","N","N",event.getIncomingTime());

						TBL_CHAT_DATA chatData = selectChatData(messageId);
						Intent intent = new Intent("room_activity");
						intent.putExtra("message_type", RoomActivity.Broadcast.Type.REFRESH);
						intent.putExtra("mime_type", mimeType);
						intent.putExtra("media_type",chatData.media_type);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

						break;
				}
				break;
			case resultCancelCode:
				break;
			default:

				increaseOutgoingRetry(messageId);
				updateOutgoingStatus(messageId, OUTGOING_STATUS_NONE);
				break;
		}
	}
}
