/*
 * Stores and reads per-channel history entries (sender iuid, mdn and nickname, a text body and a
 * timestamp) in tbl_channel_history. fetchObject2Values turns a ChannelHistoryObject into column
 * values for writes, and fetchCursor2List turns cursor rows back into objects using positions
 * found once by cursorToIndex. getHistoryList reads one channel's entries, and insertHistory
 * builds an entry from a received session message.
 */
package com.ti2.okitoki.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.data.ChannelHistoryObject;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;

import java.util.ArrayList;
import java.util.List;

public class TBL_CHANNEL_HISTORY extends TABLE<ChannelHistoryObject> {

	public static final String TABLE_NAME = "tbl_channel_history";

	public static final String ID = "_id";
	public static final String SID = "sid"; // SID
	public static final String IUID = "iuid"; // iuid
	public static final String MDN = "mdn"; // mdn
	public static final String NICKNAME = "nickname"; // name
	public static final String CONTENTS = "contents";
	public static final String TIMESTAMP = "timestamp"; // timestamp

	public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + SID + " INTEGER," + CONTENTS + " TEXT," + IUID + " INTEGER,"
			+ NICKNAME + " TEXT," + MDN + " TEXT," + TIMESTAMP + " INTEGER" + ");";
	public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * Unlike the channel table's holder, this is a public inner class, so creating one needs an
	 * instance of this table. Any field is -1 when the cursor lacks that column.
	 */
	public class INDEX {
		public int ID;
		public int SID;
		public int CONTENTS;
		public int IUID;
		public int NICKNAME;
		public int MDN;
		public int TIMESTAMP;
	}

	public INDEX cursorToIndex(Cursor aCursor) {
		INDEX index = new INDEX();

		index.ID = aCursor.getColumnIndex(ID);
		index.SID = aCursor.getColumnIndex(SID);
		index.CONTENTS = aCursor.getColumnIndex(CONTENTS);
		index.IUID = aCursor.getColumnIndex(IUID);
		index.NICKNAME = aCursor.getColumnIndex(NICKNAME);
		index.MDN = aCursor.getColumnIndex(MDN);
		index.TIMESTAMP = aCursor.getColumnIndex(TIMESTAMP);

		return index;
	}

	/**
	 * _id is left out, so SQLite assigns it on insert.
	 */
	@Override
	public ContentValues fetchObject2Values(ChannelHistoryObject aObj) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(SID, aObj.getSid());
		initialValues.put(CONTENTS, aObj.getContents());
		initialValues.put(TIMESTAMP, aObj.getTimestamp());
		initialValues.put(IUID, aObj.getIuid());
		initialValues.put(NICKNAME, aObj.getNickName());
		initialValues.put(MDN, aObj.getMdn());
		return initialValues;
	}

	public TBL_CHANNEL_HISTORY(SQLiteDatabase db) {
		super(db, TABLE_NAME);
	}

	@Override
	public List<ChannelHistoryObject> fetchCursor2List(Cursor aCursor) {
		List<ChannelHistoryObject> arr = new ArrayList<ChannelHistoryObject>();

		// An empty cursor returns early with a log line. No exception is caught here, so a read
		// failure reaches the caller.
		if (aCursor.getCount() == 0) {
			Log.d(TABLE_NAME, "getList() - count is zero.");
			return arr;
		}

		if (aCursor.moveToFirst()) {
			INDEX index = cursorToIndex(aCursor);

			do {
				ChannelHistoryObject history = new ChannelHistoryObject();
				if (index.SID != -1) {
					history.setSid(aCursor.getLong(index.SID));
				}
				if (index.CONTENTS != -1) {
					history.setContents(aCursor.getString(index.CONTENTS));
				}
				if (index.IUID != -1) {
					history.setIuid(aCursor.getLong(index.IUID));
				}
				if (index.NICKNAME != -1) {
					history.setNickName(aCursor.getString(index.NICKNAME));
				}
				if (index.MDN != -1) {
					history.setMdn(aCursor.getString(index.MDN));
				}
				if (index.TIMESTAMP != -1) {
					history.setTimestamp(aCursor.getLong(index.TIMESTAMP));
				}
				arr.add(history);
			} while (aCursor.moveToNext());
		}

		return arr;
	}

	/**
	 * The sid is appended into the where text, and the fourth argument carries a descending
	 * timestamp order clause, so the newest entries come first.
	 */
	public List<ChannelHistoryObject> getHistoryList(long sid) {
		String where = SID + "=" + sid;
		return  this.select(null, where, null, TIMESTAMP +" DESC", null);
	}

	/**
	 * Sid, sender details and time all come from the received message, and only the body comes
	 * from contents; the timestamp is the message's time, not the time of insertion.
	 */
	public void insertHistory(String contents, JSScfDataRcv rcv) {
		ChannelHistoryObject channelHistoryObject = new ChannelHistoryObject();
		channelHistoryObject.setSid(rcv.getSid());
		channelHistoryObject.setNickName(rcv.getFrom().getName());
		channelHistoryObject.setIuid(rcv.getFrom().getIuid());
		channelHistoryObject.setMdn(rcv.getFrom().getMdn());
		channelHistoryObject.setContents(contents);
		channelHistoryObject.setTimestamp(rcv.getTimeMillis());
		insert(channelHistoryObject);
	}
}
