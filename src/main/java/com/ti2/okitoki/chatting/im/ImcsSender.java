/*
 * Builds local chat rows and matching outgoing-queue rows for messages the user sends, plus status
 * updates for that queue. Most send methods call createChatData to get a TBL_CHAT_DATA prefilled
 * with room, sender and flag values. They then set the fields their message type uses, insert the
 * row, and insert a TBL_OUTGOING row keyed by the same did, returning that second insert's result.
 * A failed validation returns -1 before anything is written. retryMessage and the update helpers
 * change an existing pair by did, so the chat row and the outgoing row must share that id.
 */
package com.ti2.okitoki.chatting.im;

import android.content.Context;
import android.database.Cursor;
import android.util.Patterns;

import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.UUIDUtil;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.common.TEXT;
import com.ti2.okitoki.chatting.common.TimeUtil;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_OUTGOING;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;

public class ImcsSender {

	public static final String TAG = "ImcsSender";

	/**
	 * Deletes the chat row whose _id equals did; only the key is set before delete1, and its flag
	 * is returned as is.
	 */
	public static boolean deleteChatData(String did) {
		TBL_CHAT_DATA ct = new TBL_CHAT_DATA(Boolean.TRUE);
		ct._id = did;

		return ct.delete1();
	}

	/**
	 * Returns an unsaved chat row; callers add type-specific fields and call insertx themselves.
	 * The room looked up by rid chooses gid: default_yn "G" gives 1, otherwise a non-null
	 * channel_no gives 2, and a missing room, a null default_yn or neither case gives 0; for 1 and
	 * 2 the room name is copied into data10.
	 */
	public static TBL_CHAT_DATA createChatData(long rid, String did, int mime_type) {
		ApiSettings apiSettings = ChattingStorage.getInstance().getApiSettings();

		TBL_CHAT_DATA ct = new TBL_CHAT_DATA(Boolean.TRUE);
        TBL_ROOM room = RoomDBAPI.getRoom(rid);

        if (room != null && room.default_yn != null) {
	        if (room.default_yn.equals("G")) {
		        ct.gid = 1;
		        ct.data10 = room.name;
	        } else if (room.channel_no != null) {
		        ct.gid = 2;
		        ct.data10 = room.name;
	        } else {
		        ct.gid = 0;
	        }
        } else {
	        ct.gid = 0;
        }

		ct.rid = rid;
		ct._id = did;
		ct.iuid = apiSettings.getLocalId();
		ct.read_yn = "N";
		ct.recv_yn = "N";
		ct.remove_yn = "N";
		ct.mime_type = mime_type;

		// send_yn is "N" only when both the content service and the IMCS main service report
		// running; otherwise it is "SF", so a message composed while either is down is stored with
		// a different send state.
		if (ChattingServiceManager.getInstance(ChattingStorage.getInstance().getContext()).isRunningContentService
				&& ChattingServiceManager.getInstance(ChattingStorage.getInstance().getContext()).isRunningImcsMainService) {
			ct.send_yn = "N";
		} else {
			ct.send_yn = "SF";
		}

		// systime starts at Long.MAX_VALUE, above any epoch-millisecond value such as those
		// Json2Db writes for received messages.
		ct.systime = Long.MAX_VALUE;

		return ct;
	}
	
	public static TBL_OUTGOING selectOutgoing(String did) {
		
		TBL_OUTGOING dt = new TBL_OUTGOING(Boolean.TRUE);
		dt.did = did;

		return dt.select1();
	}
	
	/**
	 * Only this enqueue variant stores d_aid, and sendAlbum is its caller; the insertx result is
	 * returned unchanged.
	 */
	public static int insertOutgoing(long rid, String did, String temp, int mime_type,
			long d_aid) {
		int result = -1;
		
		TBL_OUTGOING dt = new TBL_OUTGOING(Boolean.TRUE);

		dt.rid = rid;
		dt.did = did;
		dt.mime_type = mime_type;
		dt.temp = temp;
		dt.d_aid = d_aid;

		result = dt.insertx();
		
		return result;
	}

	/**
	 * Variant that also stores a start_time/last_time range; the range overload of sendReaded uses
	 * it to queue one receipt covering that span.
	 */
	public static int insertOutgoingWithTime(long rid, String did, String temp, long start_time, long last_time, int mime_type) {
		int result = -1;

		TBL_OUTGOING dt = new TBL_OUTGOING(Boolean.TRUE);

		dt.rid = rid;
		dt.did = did;
		dt.mime_type = mime_type;

		dt.start_time = start_time;
		dt.last_time = last_time;
		dt.temp = temp;

		result = dt.insertx();

		return result;
	}

	/**
	 * data4 carries the auto-response flag as "Y" or "N"; temp is left unset here.
	 */
	public static int insertOutgoingYn(long rid, String did, boolean isAutoResponse, int mime_type) {
		int result = -1;

		TBL_OUTGOING dt = new TBL_OUTGOING(Boolean.TRUE);

		dt.rid = rid;
		dt.did = did;
		dt.mime_type = mime_type;

		if(isAutoResponse){
			dt.data4 = "Y";
		} else {
			dt.data4 = "N";
		}

		result = dt.insertx();

		return result;
	}
	
	/**
	 * General enqueue used by most send methods: stores room, did, type and the temp payload, and
	 * returns the insertx result.
	 */
	public static int inputOutgoingData(long rid, String did, String temp, int mime_type) {
		int result = -1;
		
		TBL_OUTGOING dt = new TBL_OUTGOING(Boolean.TRUE);

		dt.rid = rid;
		dt.did = did;
		dt.mime_type = mime_type;
		dt.temp = temp;

		result = dt.insertx();
		
		return result;
	}
	
	/**
	 * initialize() runs before the key and new values are assigned, so the object holds just _id,
	 * send_yn and a current timestamp when updatex is called.
	 */
	public static boolean updateChatSendYn(String did, String send_yn) {
		TBL_CHAT_DATA ct = new TBL_CHAT_DATA(Boolean.TRUE);
		ct.initialize();

		ct._id = did;
		ct.send_yn = send_yn;
		ct.timestamp = System.currentTimeMillis();
		
		return ct.updatex();
	}
	
	/**
	 * Same pattern for the outgoing row: did selects the row, and status and retry are the new
	 * values.
	 */
	public static boolean updateOutgoingStatus(String did, int status, int retry) {
		TBL_OUTGOING dt = new TBL_OUTGOING(Boolean.TRUE);
		dt.initialize();

		dt.retry = retry;; 
		dt.did = did;
		dt.status = status;
		
		return dt.updatex(); 
	}
	
	public static boolean cancelMessage(String did) {
		TBL_OUTGOING dt = selectOutgoing(did);

		if(dt == null) return false;

		return false;
	}
	/**
	 * Deletes the chat row only when no outgoing row exists for did; a message still queued
	 * returns false and is left untouched.
	 */
	public static boolean removeMessage(String did) {
		TBL_OUTGOING dt = selectOutgoing(did);
		if(dt != null) return false;

		deleteChatData(did);
		return true;
	}
	/**
	 * Requeues a message only if its outgoing status is upload failed, transfer failed or upload
	 * cancelled. The outgoing status goes back to NONE with retry 0, then the chat row's send_yn
	 * goes back to "N". A missing row or any other status returns false with no change.
	 */
	public static boolean retryMessage(String did) {
		TBL_OUTGOING dt = selectOutgoing(did);
		if(dt == null) return false;

		if(dt.status == ChattingSendReceiveData.OUTGOING_STATUS_UPLOAD_FAILED ||
			 dt.status == ChattingSendReceiveData.OUTGOING_STATUS_TRANSFER_FAILED ||
			 dt.status == ChattingSendReceiveData.OUTGOING_STATUS_UPLOAD_CANCEL) {
			updateOutgoingStatus(did, ChattingSendReceiveData.OUTGOING_STATUS_NONE, 0);
			updateChatSendYn(did, "N");
			return true;
		}
		return false;
	}

	/**
	 * Album items are stored as chat type 2 but queued as outgoing type 64. The photo URL goes to
	 * data3 here, whereas sendPhoto puts it in data5.
	 */
	public static int sendAlbum(long aid, long rid, long albumId, long d_aid, long cid, 
			String did, int media_type, String photo, String thumbnail, String title,
			double latitude, double longitude, String thumnail_url, String photo_url, long content_date, String address_info, String address_info2) {
		Log.d(TAG, "sendAlbum : " + photo + "/" + thumbnail + "/" + thumnail_url);
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 2);
		ct.data1 = photo;
		ct.data2 = thumbnail;

		ct.data7 = thumnail_url;
		ct.data3 = photo_url;
		ct.title = title;
		ct.aid = albumId;
		ct.cid = cid;
		ct.media_type = media_type;
		ct.content_date = content_date;
		ct.latitude = latitude;
		ct.longitude = longitude;
		ct.address_info = address_info;
		ct.address_info2 = address_info2;
		
		ct.insertx();

		return insertOutgoing(rid, did, null, 64, d_aid);
	}

	public static int sendComplex(long aid, long rid, String did, String extra) {
		Log.d(TAG, "sendComplex : " + extra);
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 1024);
		
		// extra is placed in data2 before the check, but an invalid extra returns -1 before any
		// insert, so nothing is stored.
		ct.data2 = extra;

		if(!TEXT.VALID(extra)) {
			return -1;
		}
		ct.data8 = extra;
		
		ct.insertx();
		
		return inputOutgoingData(rid, did, null, ct.mime_type);
	}
	
	public static int sendContact(long aid, long rid, String did, String text, String data6) {
		Log.d(TAG, "sendContact : " + text);
		
		Log.d(TAG, "prepare send data (sendContact) : " + TimeUtil.timestampToStringPreformance(System.currentTimeMillis()));
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 38);
		
		// Fails only when both text and data6 are invalid, so either one alone is enough to send;
		// unread is fixed at 0 and link_yn at "N".
		if(!TEXT.VALID(text) && !TEXT.VALID(data6)) {
			return -1;
		}
		
		ct.data2 = text;
		ct.data6 = data6;
		
		ct.link_yn = "N";
		
		ct.unread = 0;
		
		ct.insertx();
		
		return inputOutgoingData(rid, did, null, ct.mime_type);
	}
	
	public static int sendEmergency(long aid, long rid, String did, String extra) {
		Log.d(TAG, "sendEmergency : " + extra);
		
		Log.d(TAG, "1. jdoe - prepare send data (sendEmergency) : " + TimeUtil.timestampToStringPreformance(System.currentTimeMillis()));
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 1048576);
		
		// Writing extra into data10 replaces any room name createChatData put there; after
		// validation extra is also kept in data8.
		ct.data10 = extra;

		if(!TEXT.VALID(extra)) {
			return -1;
		}
		
		ct.data8 = extra;
		
		ct.insertx();
		
		return inputOutgoingData(rid, did, null, ct.mime_type);
	}

	/**
	 * No validation here: the emoticon id is stored in data1 and data8 whatever its value.
	 */
	public static int sendEmoticon(long aid, long rid, String did, String eid) {
		Log.d(TAG, "sendPlainEmoticon : " + eid);
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 512);
		
		ct.data1 = eid;
		ct.data8 = eid;
		
		ct.insertx();
		
		return inputOutgoingData(rid, did, null, ct.mime_type);
	}
	
	public static int sendExpansion(long aid, long rid, String did, String expansion) {
		Log.d(TAG, "sendExpansion : " + did + "/" + expansion);
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 32768);
		
		ct.data9 = expansion;
		
		ct.insertx();
		
		return inputOutgoingData(rid, did, null, ct.mime_type);
	}

	/**
	 * The aid argument is used as the room id for both the chat and the outgoing row. The chat row
	 * is type 33 while the outgoing row is type 80, the same outgoing type the thumbnail
	 * sendLocation overload uses; file_path is kept both as data9 and as local_path.
	 */
	public static int sendFile(long aid, String did, String url, String file_path, String isUpload) {
		Log.d(TAG, "sendFile : " + url + "/" + file_path);
		
		TBL_CHAT_DATA ct = createChatData(aid, did, 33);

		ct.data2 = url;
		ct.data9 = file_path;
		ct.unread = 0;
		ct.upload_yn = isUpload;
		ct.local_path = file_path;

		ct.insertx();

		return inputOutgoingData(aid, did, null, 80);
	}

	public static int sendLargeText(long aid, long rid, String did, String text, boolean isAutoResponse) {
		Log.d(TAG, "sendLargeText : " + text);
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 4096);
		
		ct.data2 = text;

		if(!TEXT.VALID(text)) {
			return -1;
		}
		
		ct.data8 = text;
		
		// unread is the count of room members with exit_yn 'N' minus one for the sender: with 4
		// active members the row starts with unread 3, and a room with no active member gives -1.
		String DB_SQL = "SELECT * FROM TBL_ROOM_MEMBER WHERE rid=" + ct.rid + " AND exit_yn is 'N'";
		TBL_ROOM_MEMBER rmdata = new TBL_ROOM_MEMBER(Boolean.TRUE, ct.rid);
		Cursor cursor = rmdata.cursor(DB_SQL);
		ct.unread = cursor.getCount() - 1;
		cursor.close();

		ct.insertx();

		// Queued as outgoing type 8192 together with the auto-response flag, rather than through
		// inputOutgoingData.
		return insertOutgoingYn(rid, did, isAutoResponse, 8192);
	}
	
	/**
	 * poi_address goes to address_info and poi_name to poi_name; the coordinates are stored
	 * without a range check.
	 */
	public static int sendLocation(long aid, long rid, String did, double latitude, double longitude, String poi_name, String poi_address) {
		TBL_CHAT_DATA ct = createChatData(rid, did, 4194304);
		
		ct.latitude = latitude;
		ct.longitude = longitude;
		ct.poi_name = poi_name;
		ct.address_info = poi_address;
		
		ct.insertx();
		
		return inputOutgoingData(rid, did, null, ct.mime_type);
	}
	
	/**
	 * Photos are chat type 4 but outgoing type 128; photo_url is kept both as data5 and as
	 * local_path, file_download_yn starts at 0, and unread starts at 0 rather than from a member
	 * count.
	 */
	public static int sendPhoto(long aid, long rid, long albumId, long d_aid, 
			String did, int media_type, String photo, String thumbnail, String title, 
			double latitude, double longitude, String thumnail_url, String photo_url, long content_date, String address_info, String address_info2, String isUpload) {
		Log.d(TAG, "sendPhoto : " + photo + "/" + thumbnail + "/" + thumnail_url);
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 4);
		
		ct.data1 = photo;
		ct.data2 = thumbnail;
		ct.data7 = thumnail_url;
		ct.data5 = photo_url;
		ct.title = title;
		ct.aid = albumId;
		ct.media_type = media_type;
		ct.content_date = content_date;
		ct.latitude = latitude;
		ct.longitude = longitude;
		
		String DB_SQL = "SELECT * FROM TBL_ROOM_MEMBER WHERE rid=" + ct.rid + " AND exit_yn is 'N'";
		ct.unread = 0;
		
		ct.address_info = address_info;
		ct.address_info2 = address_info2;

		ct.upload_yn = isUpload;
		ct.local_path = photo_url;
		ct.file_download_yn = 0;
		
		ct.insertx();
		
		return inputOutgoingData(rid, did, null, 128);
	}

	public static int sendPlainText(
			long aid, long rid, String did, String text, String url) {
		
		Log.d(TAG, "sendPlainText : " + text);
		Log.d(TAG, "1. jdoe - prepare send data (sendPlainText) : " + TimeUtil.timestampToStringPreformance(System.currentTimeMillis()));

		TBL_CHAT_DATA ct = createChatData(rid, did, 1);
		
		// data2 is set before validation, but invalid text returns -1 before any insert.
		ct.data2 = text;

		if(!TEXT.VALID(text)) {
			return -1;
		}
		// A non-empty url is stored in data6; a null or empty one leaves data6 untouched.
		if (url != null && url.length() > 0) {
			ct.data6 = url;
		}

		ct.data8 = text;
		
		Patterns.WEB_URL.matcher(text);

		// Sent text always gets link_yn "N", unlike received text, where Json2Db scans for URLs.
		ct.link_yn = "N";
		
		String DB_SQL = "SELECT * FROM TBL_ROOM_MEMBER WHERE rid=" + ct.rid + " AND exit_yn is 'N'";
		ct.unread = 0;
		
		ct.insertx();

		return inputOutgoingData(rid, did, null, ct.mime_type);
	}
	
	/**
	 * extra goes to data1 and, once validated, to data8.
	 */
	public static int sendQuickAnswer(long aid, long rid, String did, String extra) {
		TBL_CHAT_DATA ct = createChatData(rid, did, 23068672);
		
		ct.data1 = extra;

		if(!TEXT.VALID(extra)) {
			return -1;
		}
		
		ct.data8 = extra;
		
		ct.insertx();

		return inputOutgoingData(rid, did, null, ct.mime_type);
	}
	
	/**
	 * Read receipts have no chat row: a new did is generated from the local id, and the temp
	 * payload is queued as outgoing type 32 in room rid.
	 */
	public static int sendReaded(long rid, String temp, Context context) {
		Log.d(TAG, "sendReaded : " + rid + "/" + temp);

		return inputOutgoingData(rid, UUIDUtil.next((int) PTTSettings.getInstance(context).getLocalId()), temp, 32);
	}
	
	/**
	 * The three schedule senders differ only in chat type (8, 256, 8388608) and log text; each
	 * stores extra in data4 and the schedule id in sid, and rejects an invalid extra with -1.
	 */
	public static int sendSchedule(long aid, long rid, long sid, String did, String extra) {
		Log.d(TAG, "sendSchedule : " + sid + "/" + extra);
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 8);

		ct.data4 = extra;

		ct.sid = sid;
		
		if(!TEXT.VALID(extra)) {
			return -1;
		}
		
		ct.insertx();

		return inputOutgoingData(rid, did, null, ct.mime_type);
	}
	
	public static int sendScheduleLocation(long aid, long rid, long sid, String did, String extra) {
		Log.d(TAG, "sendScheduleRequest : " + sid + "/" + extra);
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 256);

		ct.data4 = extra;

		ct.sid = sid;
		
		if(!TEXT.VALID(extra)) {
			return -1;
		}
		
		ct.insertx();

		return inputOutgoingData(rid, did, null, ct.mime_type);
	}
	
	public static int sendScheduleTime(long aid, long rid, long sid, String did, String extra) {
		Log.d(TAG, "sendScheduleRequest : " + sid + "/" + extra);
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 8388608);

		ct.data4 = extra;

		ct.sid = sid;
		
		if(!TEXT.VALID(extra)) {
			return -1;
		}
		
		ct.insertx();

		return inputOutgoingData(rid, did, null, ct.mime_type);
	}
	
	/**
	 * The gift code goes to data11 and the name to gift_name, with no validation; unread is not
	 * set here, unlike the aid overload below, which sets it to 1.
	 */
	public static int sendSktGift(long aid, long rid, String did, String gid, String gift_name) {
		Log.d(TAG, "sendSktGift : " + did + "/" + gid);
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 2048);
		
		ct.gift_name = gift_name;
		ct.data11 = gid;

		ct.insertx();

		return inputOutgoingData(rid, did, null, ct.mime_type);
	}
	
	/**
	 * The sticker payload goes into data6 and the id into sid; unread is not computed here, unlike
	 * the overload further down.
	 */
	public static int sendSticker(long aid, long rid, long sid, String did, String extra) {
		Log.d(TAG, "sendSticker : " + sid + "/" + extra);
		
		TBL_CHAT_DATA ct = createChatData(rid, did, 16);

		ct.data6 = extra;

		ct.sid = sid;
		
		if(!TEXT.VALID(extra)) {
			return -1;
		}
		
		ct.insertx();

		return inputOutgoingData(rid, did, null, ct.mime_type);
	}

	/**
	 * Range form of the read receipt: the same generated did and type 32, plus start_time and
	 * last_time.
	 */
	public static int sendReaded(long rid, String temp, long start_time, long last_time, Context context) {
		Log.d(TAG, "sendReaded ALL : " + rid + "/" + start_time + "~" + last_time);

		return insertOutgoingWithTime(rid, UUIDUtil.next((int) PTTSettings.getInstance(context).getLocalId()), temp, start_time, last_time, 32);
	}
	
	public static int sendSktGift(long aid, String did, String gid, String gift_name) {
		Log.d(TAG, "sendSktGift : " + did + "/" + gid + "/" + gift_name);
		
		TBL_CHAT_DATA ct = createChatData(aid, did, 2048);
		
		ct.gift_name = gift_name;
		ct.data11 = gid;

		ct.unread = 1;
		ct.insertx();

		return inputOutgoingData(aid, did, null, ct.mime_type);
	}
	
	/**
	 * Takes aid as the room id: the thumbnail is kept in data9 and local_path, poi_name lands in
	 * address_info, and the outgoing row uses type 80 instead of the chat row's 4194304.
	 */
	public static int sendLocation(long aid, String did, double latitude, double longitude, String poi_name,
			String thumbnail, String isUpload) {
		Log.d(TAG, "sendLocation : " + poi_name + "/" + thumbnail);

		TBL_CHAT_DATA ct = createChatData(aid, did, 4194304);
		
		ct.data9 = thumbnail;
		ct.latitude = latitude;
		ct.longitude = longitude;
		
		ct.unread = 0;
		
		ct.address_info = poi_name;
		ct.upload_yn = isUpload;
		ct.local_path = thumbnail;

		ct.insertx();
		
		return inputOutgoingData(aid, did, null, 80);
	}

	/**
	 * Takes aid as the room id: the thumbnail goes in data2 and the sticker id in data6, which
	 * must be valid; unread is counted as active members minus one, as in sendLargeText.
	 */
	public static int sendSticker(long aid, String did, String sid, String thumbnail) {
		Log.d(TAG, "sendSticker : " + sid);
		
		TBL_CHAT_DATA ct = createChatData(aid, did, 16);
		
		ct.data2 = thumbnail;
		ct.data6 = sid;
		
		if(!TEXT.VALID(sid)) {
			return -1;
		}
		
		String DB_SQL = "SELECT * FROM TBL_ROOM_MEMBER WHERE rid=" + ct.rid + " AND exit_yn is 'N'";
		TBL_ROOM_MEMBER rmdata = new TBL_ROOM_MEMBER(Boolean.TRUE, ct.rid);
		Cursor cursor = rmdata.cursor(DB_SQL);
		ct.unread = cursor.getCount() - 1;
		cursor.close();

		ct.insertx();

		return inputOutgoingData(aid, did, null, ct.mime_type);
	}
}
