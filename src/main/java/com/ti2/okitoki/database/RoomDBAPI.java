package com.ti2.okitoki.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.chatting.im.RoomManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomRecordListValue;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat room operations over TBL_ROOM, TBL_ROOM_MEMBER and TBL_CHAT_DATA: rooms and their last
 * message and unread count (newmsg), room members, and chat rows. Values go into the statements
 * as parameters.
 *
 * A room's last message: last_message (text), last_message_member (sender), mime_type (of that
 * message), last_time and sort_time (its time; the room list sorts on sort_time), talk_duration
 * (seconds, for talks and calls) and ptt_type (-1 while the last message is a live talk,
 * TBL_ROOM.LAST_MESSAGE_IS_PTT, else the type a sync gave, 0 for chat).
 */
public class RoomDBAPI {
	public static final String TAG = RoomDBAPI.class.getSimpleName();

	private static final String ROOM = "TBL_ROOM";
	private static final String MEMBER = "TBL_ROOM_MEMBER";
	private static final String CHAT = "TBL_CHAT_DATA";

	private static SQLiteDatabase db() {
		return DatabaseManager.getDatabaseHelper().getWritableDatabase();
	}

	private static String[] args(Object... values) {
		String[] out = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = String.valueOf(values[i]);
		}
		return out;
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static boolean updateRoom(long rid, ContentValues values, String f) {
		try {
			int n = db().update(ROOM, values, "rid=?", args(rid));
			if (n == 0) Log.w(TAG, "[" + f + "] no room " + rid);
			return n > 0;
		} catch (Exception e) {
			Log.e(TAG, "[" + f + "] update of room " + rid + " failed", e);
			return false;
		}
	}

	private static int queryInt(String sql, String[] selectionArgs) {
		Cursor c = null;
		try {
			c = db().rawQuery(sql, selectionArgs);
			return (c.moveToFirst() && !c.isNull(0)) ? c.getInt(0) : 0;
		} catch (Exception e) {
			Log.e(TAG, "query failed: " + sql, e);
			return 0;
		} finally {
			if (c != null) c.close();
		}
	}

	// ------------------------------------------------------------------ rooms

	/** The room, or null. */
	public static TBL_ROOM getRoom(long rid) {
		return first(new TBL_ROOM(Boolean.TRUE).select("SELECT * FROM " + ROOM + " WHERE rid=? LIMIT 1", args(rid)));
	}

	/** Every room, latest activity first. */
	public static List<TBL_ROOM> getRoomAll() {
		return new TBL_ROOM(Boolean.TRUE).select("SELECT * FROM " + ROOM + " ORDER BY sort_time DESC");
	}

	public static boolean existRoom(long rid) {
		return queryInt("SELECT count(*) FROM " + ROOM + " WHERE rid=?", args(rid)) > 0;
	}

	/**
	 * Adds a chat or call-history room (an existing room is left as it is).
	 *
	 * @param defaultYn "Y" for a one-to-one room opened on this device (rid = -iuid of the peer);
	 *                  such a room counts as not delivered until it holds a message
	 * @param thumbnail room image URL, "" for none
	 * @return true when the room was added
	 */
	public static boolean createRoom(Context context, long rid, long gid, String name, String defaultYn,
									 String thumbnail, int nrMember, int roomType) {
		if (existRoom(rid)) {
			Log.d(TAG, "createRoom() - room " + rid + " exists");
			return false;
		}
		TBL_ROOM room = new TBL_ROOM(Boolean.TRUE);
		long now = System.currentTimeMillis();
		room.rid = rid;
		room.gid = gid;
		room.name = (name != null) ? name : "";
		room.default_yn = (defaultYn != null) ? defaultYn : "N";
		room.not_delivered_yn = "Y".equals(defaultYn) ? "Y" : "N";
		room.name_modify_yn = "N";
		room.notice_yn = "N";
		room.upload_yn = "N";
		room.upload_notice_yn = "N";
		room.thumbnail = thumbnail;
		room.nr_member = nrMember;
		room.room_type = roomType;
		room.timestamp = now;
		room.sort_time = now;
		room.enable = TBL_ROOM.ROOM_ENABLE;
		return room.insertx() != -1;
	}

	public static boolean delRoom(long rid) {
		try {
			return db().delete(ROOM, "rid=?", args(rid)) > 0;
		} catch (Exception e) {
			Log.e(TAG, "delRoom(" + rid + ") failed", e);
			return false;
		}
	}

	/**
	 * Stores room from as room to as well (when to does not exist yet), e.g. when the server gives
	 * a local room its id.
	 */
	public static boolean copyRoom(long from, long to) {
		TBL_ROOM room = getRoom(from);
		if (room == null || existRoom(to)) {
			return false;
		}
		room.rid = to;
		return room.insertx() != -1;
	}

	/**
	 * Names the room after its members (RoomManager.getRoomName), unless the user named it.
	 */
	public static boolean updateRoomName(Context context, long rid) {
		TBL_ROOM room = getRoom(rid);
		if (room == null || "Y".equals(room.name_modify_yn)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("name", RoomManager.getRoomName(context, rid));
		return updateRoom(rid, values, "updateRoomName");
	}

	/**
	 * Switches the room type between its audio and video form (PTT 4/5, 1:1 PTT 6/7, company 3/8,
	 * 1:1 call 11/21, group call 12/22).
	 */
	public static boolean updateRoomType(long rid, boolean video) {
		TBL_ROOM room = getRoom(rid);
		if (room == null) {
			return false;
		}
		int[][] pairs = { { 4, 5 }, { 6, 7 }, { 3, 8 }, { 11, 21 }, { 12, 22 } };
		int type = room.room_type;
		for (int[] pair : pairs) {
			if (type == pair[0] || type == pair[1]) {
				type = video ? pair[1] : pair[0];
				break;
			}
		}
		ContentValues values = new ContentValues();
		values.put("room_type", type);
		return updateRoom(rid, values, "updateRoomType");
	}

	/** A one-to-one room opened on this device (rid = -iuid), or a room stored with default_yn "Y". */
	public static boolean checkDefaultRoom(long rid) {
		if (rid < 0) {
			return true;
		}
		TBL_ROOM room = getRoom(rid);
		return room != null && "Y".equals(room.default_yn);
	}

	/** The room was opened on this device and not delivered to the server yet. */
	public static boolean checkNotDeliveredRoom(long rid) {
		TBL_ROOM room = getRoom(rid);
		return room != null && "Y".equals(room.not_delivered_yn);
	}

	/** Time the user joined the channel; its records are synced from then on. */
	public static boolean updateFirstJoinTime(long rid, long time) {
		ContentValues values = new ContentValues();
		values.put("join_sync_time", time);
		return updateRoom(rid, values, "updateFirstJoinTime");
	}

	/** Time of the last record sync of the room. */
	public static boolean updateLastSyncTime(long rid, long time) {
		ContentValues values = new ContentValues();
		values.put("last_sync_time", time);
		return updateRoom(rid, values, "updateLastSyncTime");
	}

	// ------------------------------------------------------------------ unread counts

	/** Unread messages of the room (newmsg), 0 when there is no room. */
	public static int getNewMsgCount(long rid) {
		return queryInt("SELECT newmsg FROM " + ROOM + " WHERE rid=?", args(rid));
	}

	/** Unread messages of all rooms. */
	public static int getNewMsgCountAll() {
		return queryInt("SELECT sum(newmsg) FROM " + ROOM + " WHERE newmsg > 0", null);
	}

	public static boolean hasNewMsg() {
		return getNewMsgCountAll() > 0;
	}

	// ------------------------------------------------------------------ last message

	private static ContentValues lastMessage(int mimeType, long time, String sender, String message) {
		ContentValues values = new ContentValues();
		values.put("mime_type", mimeType);
		values.put("last_time", time);
		values.put("sort_time", time);
		values.put("last_message_member", sender);
		values.put("last_message", message);
		return values;
	}

	/**
	 * A received or stored message: last message and the room's unread count.
	 */
	public static boolean updateLastMessage(long rid, int mimeType, long time, String sender, String message,
											int newMsgCount, String f) {
		ContentValues values = lastMessage(mimeType, time, sender, message);
		values.put("newmsg", newMsgCount);
		values.put("ptt_type", 0);
		return updateRoom(rid, values, f);
	}

	/**
	 * A finished call: last message with its duration in seconds.
	 */
	public static boolean updateLastMessage(long rid, int mimeType, long time, String sender, String message,
											long duration, String f) {
		ContentValues values = lastMessage(mimeType, time, sender, message);
		values.put("talk_duration", duration);
		values.put("ptt_type", 0);
		return updateRoom(rid, values, f);
	}

	/**
	 * A synced talk record: last message, its duration and the ptt type.
	 */
	public static boolean updateLastMessage(long rid, int mimeType, long time, int pttType, String sender,
											String message, int duration, String f) {
		ContentValues values = lastMessage(mimeType, time, sender, message);
		values.put("talk_duration", duration);
		values.put("ptt_type", pttType);
		return updateRoom(rid, values, f);
	}

	/**
	 * A live talk (pttType TBL_ROOM.LAST_MESSAGE_IS_PTT).
	 */
	public static boolean updateLastMessage(long rid, int mimeType, long time, int pttType, String sender,
											String message, String f) {
		ContentValues values = lastMessage(mimeType, time, sender, message);
		values.put("ptt_type", pttType);
		return updateRoom(rid, values, f);
	}

	/**
	 * A message of this device (did) that the server accepted; a sent message also makes a local
	 * room delivered.
	 */
	public static boolean updateLastMessage(String did, long rid, int mimeType, long time, String sender,
											String message, String f) {
		Log.d(TAG, "[" + f + "] updateLastMessage() - did: " + did + ", rid: " + rid);
		ContentValues values = lastMessage(mimeType, time, sender, message);
		values.put("ptt_type", 0);
		values.put("not_delivered_yn", "N");
		return updateRoom(rid, values, f);
	}

	/**
	 * Takes the last message from the room's newest chat row (after rows were deleted); a room
	 * without rows keeps its time and gets an empty last message.
	 */
	public static boolean updateLastMessage(Context context, long rid, String f) {
		TBL_CHAT_DATA last = getLastItem(rid);
		ContentValues values = new ContentValues();
		if (last == null) {
			values.put("last_message", "");
			values.put("last_message_member", "");
			values.put("talk_duration", 0);
			return updateRoom(rid, values, f);
		}
		long time = (last.systime > 0 && last.systime != Long.MAX_VALUE) ? last.systime : last.timestamp;
		values = lastMessage(last.mime_type, time, memberName(rid, last.iuid), chatText(context, last));
		values.put("talk_duration", last.talk_duration);
		values.put("ptt_type", 0);
		return updateRoom(rid, values, f);
	}

	private static String memberName(long rid, long iuid) {
		TBL_ROOM_MEMBER member = getMember(rid, iuid);
		return (member != null) ? RoomManager.getMemberName(member) : "";
	}

	/** The room-list text of a chat row (as RoomManager.getMessage gives for a message). */
	private static String chatText(Context context, TBL_CHAT_DATA data) {
		String text = data.data2;
		switch (data.mime_type) {
		case 2:
		case 4:
			return context.getString(data.media_type == 3 ? R.string.chatting_last_message_video : R.string.chatting_last_message_photo);
		case 33:
			return TextUtils.isEmpty(text) ? context.getString(R.string.chatting_last_message_file)
					: context.getString(R.string.chatting_last_message_file) + " " + text;
		case 38:
			return context.getString(R.string.chatting_last_message_contact);
		case 4194304:
			return context.getString(R.string.chatting_last_message_location);
		case 20481:
		case 20482:
			return context.getString(R.string.chatting_room_radio_message);
		case 28673:
		case 28674:
			return context.getString(R.string.chatting_room_call_message);
		default:
			return (text != null) ? text : "";
		}
	}

	/** Mime type of the room's last message only. */
	public static boolean updateLastMessageMimeType(long rid, int mimeType) {
		ContentValues values = new ContentValues();
		values.put("mime_type", mimeType);
		return updateRoom(rid, values, "updateLastMessageMimeType");
	}

	/** Time of the room's last stored message (reg_date). */
	public static boolean updateLastMessageRegDate(long rid, long time) {
		ContentValues values = new ContentValues();
		values.put("reg_date", time);
		return updateRoom(rid, values, "updateLastMessageRegDate");
	}

	/**
	 * The user read the room up to the message of time: reg_date and the unread count.
	 */
	public static boolean updateLastReadMessageRegDate(long rid, long time, int newMsgCount) {
		ContentValues values = new ContentValues();
		values.put("reg_date", time);
		values.put("newmsg", newMsgCount);
		return updateRoom(rid, values, "updateLastReadMessageRegDate");
	}

	// ------------------------------------------------------------------ members

	private static String memberId(long rid, long iuid) {
		return rid + "_" + iuid;
	}

	private static TBL_ROOM_MEMBER getMember(long rid, long iuid) {
		return first(new TBL_ROOM_MEMBER(Boolean.TRUE).select(
				"SELECT * FROM " + MEMBER + " WHERE rid=? AND iuid=? LIMIT 1", args(rid, iuid)));
	}

	/**
	 * Every member row of the room, including members who left (exit_yn "Y"), in joining order.
	 */
	public static ArrayList<TBL_ROOM_MEMBER> getRoomMember(long rid) {
		return new ArrayList<TBL_ROOM_MEMBER>(new TBL_ROOM_MEMBER(Boolean.TRUE).select(
				"SELECT * FROM " + MEMBER + " WHERE rid=? ORDER BY timestamp ASC", args(rid)));
	}

	/** The rows of this user in every room. */
	public static ArrayList<TBL_ROOM_MEMBER> getRoomMemberByIuid(long iuid) {
		return new ArrayList<TBL_ROOM_MEMBER>(new TBL_ROOM_MEMBER(Boolean.TRUE).select(
				"SELECT * FROM " + MEMBER + " WHERE iuid=?", args(iuid)));
	}

	/** Members in the room now (not left). */
	public static int getRoomMemberSize(long rid) {
		return queryInt("SELECT count(*) FROM " + MEMBER + " WHERE rid=? AND (exit_yn IS NULL OR exit_yn!='Y')", args(rid));
	}

	public static boolean existRoomMember(long rid, long iuid) {
		return queryInt("SELECT count(*) FROM " + MEMBER + " WHERE rid=? AND iuid=?", args(rid, iuid)) > 0;
	}

	public static boolean delRoomMember(long rid) {
		try {
			return db().delete(MEMBER, "rid=?", args(rid)) > 0;
		} catch (Exception e) {
			Log.e(TAG, "delRoomMember(" + rid + ") failed", e);
			return false;
		}
	}

	/**
	 * Adds the member to the room, or updates a member row that exists (and marks the member
	 * present again).
	 */
	public static boolean addRoomMember(Context context, long rid, long iuid, String nickname, String name) {
		return saveMember(rid, iuid, nickname, name, null, null, null, null);
	}

	public static boolean addRoomMember(Context context, long rid, long iuid, String nickname, String name, String mdn) {
		return saveMember(rid, iuid, nickname, name, mdn, null, null, null);
	}

	/**
	 * @param picType       1 with a picture URL, 2 with a default image
	 * @param defaultImgNum number of the default image
	 * @param picture       picture URL
	 */
	public static boolean addRoomMember(Context context, long rid, long iuid, String nickname, String name,
										int picType, int defaultImgNum, String picture) {
		return saveMember(rid, iuid, nickname, name, null, picType, defaultImgNum, picture);
	}

	/** Adds every member of the channel to the room channel.getSid(). */
	public static void addRoomMember(Context context, ChannelObject channel, List<?> members) {
		if (channel == null || members == null) {
			return;
		}
		for (Object o : members) {
			if (!(o instanceof MemberObject)) continue;
			MemberObject m = (MemberObject) o;
			String name = m.isRoipGateway() ? m.getRoipGatewayName() : m.getDisplayName(context);
			saveMember(channel.getSid(), m.getIuid(), m.getNickName(), name, m.getMdn(),
					TextUtils.isEmpty(m.getThumb_url()) ? 2 : 1, m.getDefaultImgNum(), m.getThumb_url());
		}
	}

	/**
	 * Updates the member's names and picture (adds the member when missing).
	 */
	public static boolean updateRoomMember(Context context, long rid, long iuid, String nickname, String name,
										   int picType, int defaultImgNum, String picture) {
		return saveMember(rid, iuid, nickname, name, null, picType, defaultImgNum, picture);
	}

	private static boolean saveMember(long rid, long iuid, String nickname, String name, String mdn,
									  Integer picType, Integer defaultImgNum, String picture) {
		ContentValues values = new ContentValues();
		if (nickname != null) values.put("nickname", nickname);
		if (name != null) values.put("name", name);
		if (mdn != null) values.put("mdn", mdn);
		if (picType != null) values.put("pic_type", picType);
		if (defaultImgNum != null) values.put("default_img_num", defaultImgNum);
		if (picture != null) values.put("picture", picture);
		values.put("exit_yn", "N");
		try {
			if (getMember(rid, iuid) != null) {
				return db().update(MEMBER, values, "rid=? AND iuid=?", args(rid, iuid)) > 0;
			}
			values.put("_id", memberId(rid, iuid));
			values.put("rid", rid);
			values.put("iuid", iuid);
			values.put("timestamp", System.currentTimeMillis());
			return db().insert(MEMBER, null, values) != -1;
		} catch (Exception e) {
			Log.e(TAG, "saveMember(" + rid + ", " + iuid + ") failed", e);
			return false;
		}
	}

	// ------------------------------------------------------------------ chat rows

	/** The chat row with this id, or null. */
	public static TBL_CHAT_DATA getChat(String id) {
		return first(new TBL_CHAT_DATA(Boolean.TRUE).select("SELECT * FROM " + CHAT + " WHERE _id=? LIMIT 1", args(id)));
	}

	/** The room's newest chat row (by systime), or null. */
	public static TBL_CHAT_DATA getLastItem(long rid) {
		return first(new TBL_CHAT_DATA(Boolean.TRUE).select(
				"SELECT * FROM " + CHAT + " WHERE rid=? ORDER BY systime DESC LIMIT 1", args(rid)));
	}

	/** Number of chat rows of the room. */
	public static int roomMessageCount(long rid) {
		return queryInt("SELECT count(*) FROM " + CHAT + " WHERE rid=?", args(rid));
	}

	/** Received messages of the room not read yet, oldest first. */
	public static List<TBL_CHAT_DATA> getUnreadData(long rid) {
		return new TBL_CHAT_DATA(Boolean.TRUE).select(
				"SELECT * FROM " + CHAT + " WHERE rid=? AND read_yn='N' AND recv_yn='Y' ORDER BY timestamp ASC", args(rid));
	}

	/**
	 * Marks the room's received messages read (each one's unread count drops by one) and clears
	 * the room's unread count.
	 */
	public static boolean updateChatDataReadStateNCount(long rid) {
		boolean changed = markRead(rid);
		ContentValues values = new ContentValues();
		values.put("newmsg", 0);
		updateRoom(rid, values, "updateChatDataReadStateNCount");
		return changed;
	}

	/** Same as updateChatDataReadStateNCount(), when the user leaves the room. */
	public static boolean updateReadAllMessage(long rid) {
		return updateChatDataReadStateNCount(rid);
	}

	private static boolean markRead(long rid) {
		try {
			db().execSQL("UPDATE " + CHAT + " SET unread = CASE WHEN unread > 0 THEN unread - 1 ELSE 0 END, read_yn='Y'"
					+ " WHERE rid=? AND recv_yn='Y' AND read_yn='N'", new Object[] { rid });
			return true;
		} catch (Exception e) {
			Log.e(TAG, "markRead(" + rid + ") failed", e);
			return false;
		}
	}

	public static boolean updateChatDataMimeType(String id, int mimeType) {
		ContentValues values = new ContentValues();
		values.put("mime_type", mimeType);
		try {
			return db().update(CHAT, values, "_id=?", args(id)) > 0;
		} catch (Exception e) {
			Log.e(TAG, "updateChatDataMimeType(" + id + ") failed", e);
			return false;
		}
	}

	/** Moves the chat rows of room from to room to. */
	public static boolean updateChatDataRid(long from, long to) {
		ContentValues values = new ContentValues();
		values.put("rid", to);
		try {
			return db().update(CHAT, values, "rid=?", args(from)) > 0;
		} catch (Exception e) {
			Log.e(TAG, "updateChatDataRid(" + from + ", " + to + ") failed", e);
			return false;
		}
	}

	/** @return true when the row was deleted. */
	public static boolean deleteChatData(long rid, String id) {
		try {
			return db().delete(CHAT, "rid=? AND _id=?", args(rid, id)) > 0;
		} catch (Exception e) {
			Log.e(TAG, "deleteChatData(" + rid + ", " + id + ") failed", e);
			return false;
		}
	}

	public static boolean deleteChatAll(long rid) {
		try {
			return db().delete(CHAT, "rid=?", args(rid)) > 0;
		} catch (Exception e) {
			Log.e(TAG, "deleteChatAll(" + rid + ") failed", e);
			return false;
		}
	}

	/**
	 * Deletes the chat rows older than before (by systime; rows still being sent are kept).
	 * @return the number of rows deleted.
	 */
	public static int deleteOldChatData(long before) {
		try {
			return db().delete(CHAT, "systime > 0 AND systime < ?", args(before));
		} catch (Exception e) {
			Log.e(TAG, "deleteOldChatData(" + before + ") failed", e);
			return 0;
		}
	}

	/** Talk rows of the room whose speech-to-text result has not arrived yet. */
	public static List<TBL_CHAT_DATA> getRemainSTTList(long rid) {
		return new TBL_CHAT_DATA(Boolean.TRUE).select(
				"SELECT * FROM " + CHAT + " WHERE rid=? AND stt_index IS NOT NULL AND stt_index!=''"
						+ " AND (stt_result_text IS NULL OR stt_result_text='') ORDER BY systime ASC", args(rid));
	}

	/** Speech-to-text result of the talk row with sttIndex. */
	public static boolean updateTalkSTTMsg(String resultCode, String sttIndex, String resultText) {
		ContentValues values = new ContentValues();
		values.put("stt_result_code", resultCode);
		values.put("stt_result_text", resultText != null ? resultText : "");
		try {
			return db().update(CHAT, values, "stt_index=?", args(sttIndex)) > 0;
		} catch (Exception e) {
			Log.e(TAG, "updateTalkSTTMsg(" + sttIndex + ") failed", e);
			return false;
		}
	}

	/** Speech translation of a talk record (TBL_CHAT_DATA.updateSTTPTransMsg). */
	public static boolean updateSTTPTransMsg(long rid, JSRmsRoomRecordListValue record) {
		try {
			return new TBL_CHAT_DATA(Boolean.TRUE).updateSTTPTransMsg(rid, record);
		} catch (Exception e) {
			Log.e(TAG, "updateSTTPTransMsg(" + rid + ") failed", e);
			return false;
		}
	}
}
