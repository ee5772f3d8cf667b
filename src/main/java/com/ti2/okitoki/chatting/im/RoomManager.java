package com.ti2.okitoki.chatting.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.proto.session.scf.json.imcs.JSImcsData;
import com.ti2.realtalk.R;

import java.util.List;

/**
 * Room-level handling of chat traffic: names rooms from their members, turns a message into the
 * room list's last-message text, files received messages into their room, and tells an open
 * RoomActivity (local broadcast RoomActivity.Broadcast.ROOM_ACTIVITY) that its room changed.
 *
 * One-to-one messages (group 0) are kept in the room whose id is the sender's iuid negated, the
 * same rule Json2Db uses when it stores them.
 */
public class RoomManager {
	public static final String TAG = RoomManager.class.getSimpleName();

	/**
	 * Name of a room without a stored name: the display names of the members other than the local
	 * user, joined by ", ". Members who left (exit_yn "Y") are skipped. A room with no such member
	 * gets the unknown-friend label.
	 */
	public static String getRoomName(Context context, long rid) {
		long localId = PTTSettings.getInstance(context).getLocalId();
		StringBuilder sb = new StringBuilder();

		List<TBL_ROOM_MEMBER> members = RoomDBAPI.getRoomMember(rid);
		if (members != null) {
			for (TBL_ROOM_MEMBER member : members) {
				if (member.iuid == localId || "Y".equals(member.exit_yn)) {
					continue;
				}
				String name = getMemberName(member);
				if (TextUtils.isEmpty(name)) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(name);
			}
		}

		if (sb.length() == 0) {
			return context.getResources().getString(R.string.chatting_unknown_friend);
		}
		return sb.toString();
	}

	/**
	 * A member's display name: name, else nickname, else mdn (as the room binders choose it).
	 */
	public static String getMemberName(TBL_ROOM_MEMBER member) {
		if (!TextUtils.isEmpty(member.name)) {
			return member.name;
		}
		if (!TextUtils.isEmpty(member.nickname)) {
			return member.nickname;
		}
		return member.mdn;
	}

	/**
	 * Text stored as a room's last message for a chat message. Text messages keep their text;
	 * photos, videos, contacts and locations get a label. A file shows its name (the text) after
	 * the label.
	 */
	public static String getMessage(Context context, JSImcsData data) {
		if (data == null) {
			return "";
		}
		String text = data.getText();

		switch (data.getMimeType()) {
			case 2:
			case 4:
				// media type 3 is a video, as in the room list and the image viewer
				if (data.getPhotoSet() != null && data.getPhotoSet().getMediaType() == 3) {
					return context.getResources().getString(R.string.chatting_last_message_video);
				}
				return context.getResources().getString(R.string.chatting_last_message_photo);
			case 33:
				if (TextUtils.isEmpty(text)) {
					return context.getResources().getString(R.string.chatting_last_message_file);
				}
				return context.getResources().getString(R.string.chatting_last_message_file) + " " + text;
			case 38:
				return context.getResources().getString(R.string.chatting_last_message_contact);
			case 4194304:
				return context.getResources().getString(R.string.chatting_last_message_location);
			default:
				return text == null ? "" : text;
		}
	}

	/**
	 * Files one received chat message (live from ChatManager.onReceive, or fetched as pending
	 * message): stores it, creates the one-to-one room on first contact, updates the room's last
	 * message and unread count and refreshes the chat screens.
	 *
	 * @param group        0 for a one-to-one message, otherwise the message belongs to room sid
	 * @param mimeType     the message's mime type
	 * @param iuid         the sender's iuid
	 * @param from         the sender, with mdn and name
	 * @param json         the message as a JSScfDataRcv in JSON
	 * @param incomingTime server time of the message
	 */
	public static void procUserComm(Context context, int group, int mimeType, long iuid, JSUser from, String json, long incomingTime) {
		Log.d(TAG, "procUserComm() - group: " + group + ", mimeType: " + mimeType + ", iuid: " + iuid + ", time: " + incomingTime);

		JSScfDataRcv dataRcv = JSUtil.json2Object(json, JSScfDataRcv.class);
		if (dataRcv == null || dataRcv.getFrom() == null || dataRcv.getAdditionalInfo() == null) {
			Log.w(TAG, "procUserComm() - no message data");
			return;
		}

		long rid = (group == 0) ? iuid * -1L : dataRcv.getSid();
		String senderName = ChatManager.getInstance(context).getMsgSenderName(from);

		// A one-to-one room appears with the first message of its peer.
		if (group == 0 && RoomDBAPI.getRoom(rid) == null) {
			RoomDBAPI.addRoomMember(context, rid, PTTSettings.getInstance(context).getLocalId(),
					PTTSettings.getInstance(context).getLocalName(), PTTSettings.getInstance(context).getNickName());
			RoomDBAPI.addRoomMember(context, rid, iuid, senderName, from.getName(), from.getMdn());
			// 31 is the one-to-one chat room type (ChatManager.absoluteRoomOpen).
			RoomDBAPI.createRoom(context, rid, 0L, getRoomName(context, rid), "N", "", 2, 31);
		}

		if (Json2Db.execute(group, mimeType, incomingTime, dataRcv) < 0) {
			Log.w(TAG, "procUserComm() - message not stored: " + dataRcv.getMessageId());
		}

		// The text of a received message travels beside additional_info, so it is copied in for
		// the last-message text.
		JSImcsData data = dataRcv.getAdditionalInfo();
		if (TextUtils.isEmpty(data.getText())) {
			data.setText(dataRcv.getText());
		}

		// Messages read at once (open room) or sent by the user do not count as new.
		int newMsgCount = RoomDBAPI.getNewMsgCount(rid);
		if (iuid != PTTSettings.getInstance(context).getLocalId()
				&& !ChatManager.getInstance(context).activatedRoomActivity(rid)) {
			newMsgCount++;
		}
		RoomDBAPI.updateLastMessage(rid, mimeType, incomingTime, senderName, getMessage(context, data), newMsgCount, "procUserComm()");

		sendRoomBroadcast(context, rid, RoomActivity.Broadcast.Type.REFRESH_ONLY_MSG);
		ChatManager.getInstance(context).updateMessage("chat");
	}

	/**
	 * A member entered (exitYn "N") or left for good (exitYn "Y") the channel rcvData.getSid().
	 * The member's row in the room is updated, or added on entry, and an open room refreshes its
	 * members, name and messages. Rooms that do not exist on this device are left alone.
	 */
	public static void procRoomNotify(Context context, JSScfDataRcv rcvData, String exitYn) {
		if (rcvData == null || rcvData.getSid() == null || rcvData.getFrom() == null) {
			return;
		}
		long rid = rcvData.getSid();
		JSUser from = rcvData.getFrom();
		Log.d(TAG, "procRoomNotify() - rid: " + rid + ", iuid: " + from.getIuid() + ", exit_yn: " + exitYn);

		TBL_ROOM room = RoomDBAPI.getRoom(rid);
		if (room == null) {
			return;
		}

		TBL_ROOM_MEMBER member = new TBL_ROOM_MEMBER(Boolean.TRUE, rid);
		member.iuid = from.getIuid();
		member = member.get();

		if (member != null) {
			String id = member._id;
			member.initialize();
			member._id = id;
			member.exit_yn = exitYn;
			member.updatex();
		} else if ("N".equals(exitYn)) {
			String name = ChatManager.getInstance(context).getMsgSenderName(from);
			RoomDBAPI.addRoomMember(context, rid, from.getIuid(), name, from.getName(), from.getMdn());
		}

		// A room without a user-given name follows its members.
		if (!"Y".equals(room.name_modify_yn)) {
			RoomDBAPI.updateRoomName(context, rid);
		}

		sendRoomBroadcast(context, rid, RoomActivity.Broadcast.Type.REFRESH);
	}

	/**
	 * Like procRoomNotify, for events that concern the room but no particular member (the talk
	 * in the channel ended, the channel call was released or closed): an open room reloads its
	 * messages, which may now hold the new recording.
	 */
	public static void procRoomNotifyNoOne(long rid) {
		Log.d(TAG, "procRoomNotifyNoOne() - rid: " + rid);

		Context context = ChattingStorage.getInstance().getContext();
		if (context == null) {
			return;
		}
		sendRoomBroadcast(context, rid, RoomActivity.Broadcast.Type.REFRESH_ONLY_MSG);
	}

	/**
	 * Sends the RoomActivity broadcast only while that room is the one on screen.
	 */
	public static void sendRoomBroadcast(Context context, long rid, int type) {
		if (!ChatManager.getInstance(context).activatedRoomActivity(rid)) {
			return;
		}
		Intent intent = new Intent(RoomActivity.Broadcast.ROOM_ACTIVITY);
		intent.putExtra(RoomActivity.Data.RID, rid);
		intent.putExtra(RoomActivity.Data.MESSAGE_TYPE, type);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
