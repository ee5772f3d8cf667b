/*
 * Maps rows of a local SQLite contact table, which joins device contacts with profile data from a
 * server, to and from ContactObject, using the insert, update, delete, select and execSQL helpers
 * inherited from TABLE. Objects are written through fetchObject2Values. Rows are read back by
 * first resolving column positions with cursorToIndex, then copying only the columns the cursor
 * actually has, in fetchCursor2List or fetchCursor. Favorite flags are set or cleared by UPDATE
 * statements whose iuid IN clause comes from getInString. The sync methods each run a whole batch
 * in one transaction on db, matching rows by OEM contact id for device sync and by E164 for server
 * sync, and return a count, or -1 after rolling back on any exception.
 */
package com.ti2.okitoki.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.proto.JSProfileValue;
import com.ti2.okitoki.proto.http.scs.json.JSScsContactValue;

import java.util.ArrayList;
import java.util.List;

public class TBL_MYCONTACT extends TABLE<ContactObject> {

	public static final String TABLE_NAME = "tbl_mycontact";
	public static final String ID = "_id";
	public static final String OEM_CONTACT_ID = "oem_contact_id";
	public static final String E164 = "e164";
	public static final String PHONE_NUMBER = "phone_number";
	public static final String DISPLAY_NAME = "display_name";
	public static final String IUID = "iuid";
	public static final String NICKNAME = "nickname";
	public static final String STATUS_MESSAGE = "status_message";
	public static final String PRESENCE = "presence";
	public static final String PROFILE_IMAGE_NO = "profile_image_no";
	public static final String PROFILE_COLOR_NO = "profile_color_no";
	public static final String PROFILE_TAG = "profile_tag";
	public static final String VERSION = "version";
	public static final String FAVORITES = "favorites";
	public static final String RECOMMEND = "recommend";
	public static final String MAIN_PICTURE_PICNO = "main_picture_picno";
	public static final String PICNO = "picno";
	public static final String PPICID = "ppicid";
	public static final String THUMBNAIL = "thumbNail";
	public static final String IMAGE = "image";
	public static final String FRIEND_TYPE = "friend_type";

	/**
	 * Only the key, OEM_CONTACT_ID and E164 are declared NOT NULL, so an insert whose object
	 * leaves either of those two null is rejected by SQLite; favorites and recommend default to 0
	 * when an insert omits them.
	 */
	public static final String CREATE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
					+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ OEM_CONTACT_ID + " INTEGER NOT NULL,"				/* AndroidOS CONTACTS contact_id tag */
					+ E164 + " TEXT NOT NULL,"							/* 전화번호 - 국가코드 + 전화번호 */
					+ PHONE_NUMBER + " TEXT,"							/* 전화번호 */
					+ DISPLAY_NAME + " TEXT,"							/* contact name */
					+ IUID + " INTEGER,"								/* OKitoki서버에 등록된 사용자의 unique id */
					+ NICKNAME + " TEXT,"								/* OKitoki서버가 관리하는 닉네임 */
					+ STATUS_MESSAGE + " TEXT,"							/* OKitoki서버가 관리하는 상태메시지 */
					+ PRESENCE + " INTEGER,"							/* OKitoki서버가 관리하는 presence 값 */
					+ PROFILE_IMAGE_NO + " INTEGER,"					/* OKitoki서버가 관리하는 Default Image 값 */
					+ PROFILE_COLOR_NO + " INTEGER,"					/* Default Border Color 값 */
					+ PROFILE_TAG + " TEXT,"							/* OKitoki서버가 관리하는 프로필 태그 */
					+ VERSION + " INTEGER,"								/* 연락처 data 버전 */
					+ FAVORITES + " INTEGER DEFAULT 0,"					/* 즐겨찾기 값 (1:true / 0:false) */
					+ RECOMMEND + " INTEGER DEFAULT 0,"					/* 추천친구 값 */
					+ MAIN_PICTURE_PICNO + " INTEGER,"					/* 프로필 대표 사진 번호 */
					+ PICNO + " INTEGER,"
					+ PPICID + " TEXT,"
					+ THUMBNAIL + " TEXT,"								/* 프로필 썸네일 이미지 URL */
					+ IMAGE + " TEXT,"									/* 프로필 이미지 URL */
					+ FRIEND_TYPE + " INTEGER);";						/* 연락처 목록(friend)의 타입 */

	public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	// Table Content Provider Address
	public static final Uri	CALL_FAVORITES_URI = Uri.parse("content://com.ti2.okitoki/favorites");

	/**
	 * Holds the cursor column positions returned by getColumnIndex, where -1 means the cursor
	 * lacks that column; readers check for -1 so a query with a narrower projection still maps
	 * without throwing.
	 */
	public static class INDEX {
		public int ID;
		public int OEM_CONTACT_ID;
		public int E164;
		public int PHONE_NUMBER;
		public int DISPLAY_NAME;
		public int IUID;
		public int NICKNAME;
		public int STATUS_MESSAGE;
		public int PRESENCE;
		public int PROFILE_IMAGE_NO;
		public int PROFILE_COLOR_NO;
		public int PROFILE_TAG;
		public int VERSION;
		public int FAVORITES;
		public int RECOMMEND;
		public int MAIN_PICTURE_PICNO;
		public int PICNO;
		public int PPICID;
		public int THUMBNAIL;
		public int IMAGE;
		public int FRIEND_TYPE;
	}

	public TBL_MYCONTACT(SQLiteDatabase db) {
		super(db, TABLE_NAME);
	}

	@Override
	public ContentValues fetchObject2Values(ContactObject object) {
		ContentValues values = new ContentValues();
		values.put(OEM_CONTACT_ID, object.getCID());
		values.put(E164, object.getE164Number());
		values.put(PHONE_NUMBER, object.getNumber());
		values.put(DISPLAY_NAME, object.getDisplayName());
		values.put(IUID, object.getIuid());
		values.put(NICKNAME, object.getNickName());
		values.put(STATUS_MESSAGE, object.getStatusMsg());
		values.put(PRESENCE, object.getPresence());
		values.put(PROFILE_IMAGE_NO, object.getMainImg());
		values.put(PROFILE_COLOR_NO, object.getColorImg());
		values.put(PROFILE_TAG, object.getProfileTag());
		values.put(VERSION, object.getVersion());
		values.put(FAVORITES, object.getFavorites());
		values.put(RECOMMEND, object.getRecommend());
		values.put(MAIN_PICTURE_PICNO, object.getMainPicturePicno());
		values.put(PICNO, object.getPicno());
		values.put(PPICID, object.getPpicid());
		values.put(THUMBNAIL, object.getThumbnail());
		values.put(IMAGE, object.getImage());
		values.put(FRIEND_TYPE, object.getFriendType());

		return values;
	}

	@Override
	public List<ContactObject> fetchCursor2List(Cursor cursor) {
		List<ContactObject> mycontactList = new ArrayList<ContactObject>();

		// A cursor with no rows yields an empty list, never null, so callers can iterate the
		// result directly.
		if (cursor.getCount() == 0)	{
			Log.d(TABLE_NAME, "fetchCursor2List() - count is zero.");
			return mycontactList;
		}

		if (cursor.moveToFirst()) {
			INDEX index = cursorToIndex(cursor);

			do {
				ContactObject item = new ContactObject();
				if (index.OEM_CONTACT_ID != -1) item.setCID(cursor.getInt(index.OEM_CONTACT_ID));
				if (index.E164 != -1) item.setE164Number(cursor.getString(index.E164));
				if (index.PHONE_NUMBER != -1) item.setNumber(cursor.getString(index.PHONE_NUMBER));
				if (index.DISPLAY_NAME != -1) item.setDisplayName(cursor.getString(index.DISPLAY_NAME));
				if (index.IUID != -1) item.setIuid(cursor.getInt(index.IUID));
				if (index.NICKNAME != -1) item.setNickName(cursor.getString(index.NICKNAME));
				if (index.STATUS_MESSAGE != -1) item.setStatusMessage(cursor.getString(index.STATUS_MESSAGE));
				if (index.PRESENCE != -1) item.setPresence(cursor.getInt(index.PRESENCE));
				if (index.PROFILE_IMAGE_NO != -1) item.setMainImg(cursor.getInt(index.PROFILE_IMAGE_NO));
				if (index.PROFILE_COLOR_NO != -1) item.setColorImg(cursor.getInt(index.PROFILE_COLOR_NO));
				if (index.PROFILE_TAG != -1) item.setProfileTag(cursor.getString(index.PROFILE_TAG));
				if (index.VERSION != -1) item.setVersion(cursor.getInt(index.VERSION));
				if (index.RECOMMEND != -1) item.setRecommend(cursor.getInt(index.RECOMMEND));
				if (index.FAVORITES != -1) item.setFavorites(cursor.getInt(index.FAVORITES));
				if (index.MAIN_PICTURE_PICNO != -1) item.setMainPicturePicno(cursor.getInt(index.MAIN_PICTURE_PICNO));
				if (index.PICNO != -1) item.setPicno(cursor.getInt(index.PICNO));
				if (index.PPICID != -1) item.setPpicid(cursor.getString(index.PPICID));
				if (index.IMAGE != -1) item.setImage(cursor.getString(index.IMAGE));
				if (index.THUMBNAIL != -1) item.setThumbnail(cursor.getString(index.THUMBNAIL));
				if (index.FRIEND_TYPE != -1) item.setFriendType(cursor.getInt(index.FRIEND_TYPE));

				mycontactList.add(item);
			} while (cursor.moveToNext());
		}

		return mycontactList;
	}

	/**
	 * Reads only the row the cursor is currently on, so the caller must position it first; it
	 * recomputes the column indexes on every call, which costs more when it is called once per
	 * row.
	 */
	public static ContactObject fetchCursor(Cursor cursor) {
		INDEX		index = cursorToIndex(cursor);
		ContactObject	item = new ContactObject();

		if (index.OEM_CONTACT_ID != -1) item.setCID(cursor.getInt(index.OEM_CONTACT_ID));
		if (index.E164 != -1) item.setE164Number(cursor.getString(index.E164));
		if (index.PHONE_NUMBER != -1) item.setNumber(cursor.getString(index.PHONE_NUMBER));
		if (index.DISPLAY_NAME != -1) item.setDisplayName(cursor.getString(index.DISPLAY_NAME));
		if (index.IUID != -1) item.setIuid(cursor.getInt(index.IUID));
		if (index.NICKNAME != -1) item.setNickName(cursor.getString(index.NICKNAME));
		if (index.STATUS_MESSAGE != -1) item.setStatusMessage(cursor.getString(index.STATUS_MESSAGE));
		if (index.PRESENCE != -1) item.setPresence(cursor.getInt(index.PRESENCE));
		if (index.PROFILE_IMAGE_NO != -1) item.setMainImg(cursor.getInt(index.PROFILE_IMAGE_NO));
		if (index.PROFILE_COLOR_NO != -1) item.setColorImg(cursor.getInt(index.PROFILE_COLOR_NO));
		if (index.PROFILE_TAG != -1) item.setProfileTag(cursor.getString(index.PROFILE_TAG));
		if (index.VERSION != -1) item.setVersion(cursor.getInt(index.VERSION));
		if (index.RECOMMEND != -1) item.setRecommend(cursor.getInt(index.RECOMMEND));
		if (index.FAVORITES != -1) item.setFavorites(cursor.getInt(index.FAVORITES));
		if (index.MAIN_PICTURE_PICNO != -1) item.setMainPicturePicno(cursor.getInt(index.MAIN_PICTURE_PICNO));
		if (index.PICNO != -1) item.setPicno(cursor.getInt(index.PICNO));
		if (index.PPICID != -1) item.setPpicid(cursor.getString(index.PPICID));
		if (index.IMAGE != -1) item.setImage(cursor.getString(index.IMAGE));
		if (index.THUMBNAIL != -1) item.setThumbnail(cursor.getString(index.THUMBNAIL));
		if (index.FRIEND_TYPE != -1) item.setFriendType(cursor.getInt(index.FRIEND_TYPE));

		// An empty or null E164 falls back to the plain number, e.g. e164 null and phone_number
		// "12345" gives an item whose E164 is "12345"; if both are empty, E164 stays as read.
		if (TextUtils.isEmpty(item.getE164Number())
				&& !TextUtils.isEmpty(item.getNumber())) {
			item.setE164Number(item.getNumber());
		}

		return item;
	}

	/**
	 * Each position is looked up by column name, so the result is valid for any cursor with these
	 * names regardless of column order or projection.
	 */
	public static INDEX  cursorToIndex(Cursor cursor) {
		INDEX index = new INDEX();

		index.ID = cursor.getColumnIndex(ID);
		index.OEM_CONTACT_ID = cursor.getColumnIndex(OEM_CONTACT_ID);
		index.E164 = cursor.getColumnIndex(E164);
		index.PHONE_NUMBER = cursor.getColumnIndex(PHONE_NUMBER);
		index.DISPLAY_NAME = cursor.getColumnIndex(DISPLAY_NAME);
		index.IUID = cursor.getColumnIndex(IUID);
		index.NICKNAME = cursor.getColumnIndex(NICKNAME);
		index.STATUS_MESSAGE = cursor.getColumnIndex(STATUS_MESSAGE);
		index.PRESENCE = cursor.getColumnIndex(PRESENCE);
		index.PROFILE_IMAGE_NO = cursor.getColumnIndex(PROFILE_IMAGE_NO);
		index.PROFILE_COLOR_NO = cursor.getColumnIndex(PROFILE_COLOR_NO);
		index.PROFILE_TAG = cursor.getColumnIndex(PROFILE_TAG);
		index.VERSION = cursor.getColumnIndex(VERSION);
		index.FAVORITES = cursor.getColumnIndex(FAVORITES);
		index.RECOMMEND = cursor.getColumnIndex(RECOMMEND);
		index.MAIN_PICTURE_PICNO = cursor.getColumnIndex(MAIN_PICTURE_PICNO);
		index.PICNO = cursor.getColumnIndex(PICNO);
		index.PPICID = cursor.getColumnIndex(PPICID);
		index.THUMBNAIL = cursor.getColumnIndex(THUMBNAIL);
		index.IMAGE = cursor.getColumnIndex(IMAGE);
		index.FRIEND_TYPE = cursor.getColumnIndex(FRIEND_TYPE);

		return index;
	}

	/**
	 * Collects each contact's iuid and sets favorites to 1 on every row with a matching iuid, e.g.
	 * iuids 5 and 9 give "UPDATE tbl_mycontact SET favorites = 1 where iuid in (5,9)".
	 */
	public void setFavoriteListForContact(List<ContactObject> favoriteList) {
		ArrayList<Long> iuidList = new ArrayList<Long>();
		for (ContactObject item : favoriteList) {
			iuidList.add(item.getIUid());
		}

		String sql = "UPDATE " + tableName + " SET " +
				FAVORITES + " = 1" +
				" where " + IUID + " " + getInString(iuidList);

		Log.v("TBL_MYCONTACT", sql);

		execSQL(sql);
	}

	/**
	 * Same update as setFavoriteListForContact, but takes the iuids directly.
	 */
	public void setFavoriteListForIUID(List<Long> iuidList) {
		String sql = "UPDATE " + tableName + " SET " +
				FAVORITES + " = 1" +
				" where " + IUID + " " + getInString(iuidList);

		Log.v("TBL_MYCONTACT", sql);

		execSQL(sql);
	}

	/**
	 * Clears favorites to 0 on rows whose iuid matches one of the contacts'; rows for other iuids
	 * keep their current flag.
	 */
	public void removeFavoriteListForContact(List<ContactObject> favoriteList) {
		ArrayList<Long> iuidList = new ArrayList<Long>();
		for (ContactObject item : favoriteList) {
			iuidList.add(item.getIUid());
		}

		String sql = "UPDATE " + tableName + " SET " +
				FAVORITES + " = 0" +
				" where " + IUID + " " + getInString(iuidList);

		Log.v("TBL_MYCONTACT", sql);

		execSQL(sql);
	}

	/**
	 * Same clearing update as removeFavoriteListForContact, but takes the iuids directly.
	 */
	public void removeFavoriteListForIUID(List<Long> iuidList) {
		String sql = "UPDATE " + tableName + " SET " +
				FAVORITES + " = 0" +
				" where " + IUID + " " + getInString(iuidList);

		Log.v("TBL_MYCONTACT", sql);

		execSQL(sql);
	}

	/**
	 * Returns every row whose iuid appears in the list, through the inherited select with a raw IN
	 * clause as the where string.
	 */
	public List<ContactObject> getContactList(ArrayList<Long> iuidList) {
		String where = IUID + " " + getInString(iuidList);
		return select(null, where, null, null, null);
	}

	/**
	 * Joins the ids with commas inside "in (...)", e.g. [3, 7] gives "in (3,7)"; the closing
	 * parenthesis comes after the last element, which is why the empty case needs its own branch
	 * below.
	 */
	private String getInString(List<Long> iuidList) {
		StringBuffer inStr = new StringBuffer("in (");
		for (int i = 0; i < iuidList.size(); i++) {
			inStr.append(iuidList.get(i));
			if (i == (iuidList.size() - 1)) {
				inStr.append(")");
			} else {
				inStr.append(",");
			}
		}
		// an empty list still needs a closed "in ()" clause
		if (iuidList.isEmpty()) {
			inStr.append(")");
		}

		return inStr.toString();
	}

	/**
	 * Selects rows whose favorites column equals 1.
	 */
	public List<ContactObject> getFavoriteList() {
		String where = FAVORITES + " = 1";
		return select(null, where, null, null, null);
	}

	/**
	 * Builds the where clause by concatenating the numeric iuid; if several rows share that iuid
	 * only the first one returned by select is given back, and null means no row matched.
	 */
	public ContactObject getContact(long iuid) {
		String where = IUID + "=" + iuid;
		List<ContactObject> contactList = select(null,where, null, null, null);
		if (contactList.size() > 0) {
			return contactList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Any unparsable input, including null, for which Long.parseLong throws, is logged and turned
	 * into 0, so 0 cannot be told apart from a real zero.
	 */
	public long parseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			e.printStackTrace();
			return 0L;
		}
	}

    /**
     * Counts only inserts whose returned row id is positive. Because all inserts share one
     * transaction, a single exception rolls back every row inserted so far and the method returns
     * -1.
     */
    public int insertForSync(List<ContactObject> list) {
        int count = 0;
        try {
            db.beginTransaction();

            for (final ContactObject contact : list) {
                if (insert(contact) > 0)
                    count++;
            }

            // Marking success only after the loop means any exception in the loop skips this line,
            // so endTransaction in the finally block rolls the batch back.
            db.setTransactionSuccessful();
            Log.d(TABLE_NAME, "insertForSync() - count: " + count);
        } catch (Exception e) {
        	count = -1;
            Log.d(TABLE_NAME, "insertForSync() - count: " + count);
            e.printStackTrace();
        } finally {
			db.endTransaction();
		}

        return count;
    }

    /**
     * Matches each contact by its OEM contact id and counts one per contact for which update
     * returns true, not per affected row; any exception rolls back the whole batch and returns -1.
     */
    public int updateForSync(List<ContactObject> list) {
		int count = 0;
		try {
            db.beginTransaction();

	        for (final ContactObject contact : list) {
	            if (update(contact, OEM_CONTACT_ID + "=" + contact.getCID(), null))
	                count++;
	        }

            db.setTransactionSuccessful();
            Log.d(TABLE_NAME, "updateForSync() - count: " + count);
        } catch (Exception e) {
        	count = -1;
            Log.d(TABLE_NAME, "updateForSync() - count: " + count);
            e.printStackTrace();
        } finally {
			db.endTransaction();
		}

		return count;
    }


    /**
     * Sums the row counts returned by delete, skipping a result of -1, so contacts matching 2 rows
     * and 1 row give 3; any exception rolls back every deletion and returns -1.
     */
    public int deleteForSync(List<ContactObject> list) {
        int count = 0;
        try {
            db.beginTransaction();

            for (final ContactObject contact : list) {
                int ret = delete(OEM_CONTACT_ID + "=" + contact.getCID(), null);
                if (ret != -1)
                    count += ret;
            }

            db.setTransactionSuccessful();
            Log.d(TABLE_NAME, "deleteForSync() - count: " + count);
        } catch (Exception e) {
        	count = -1;
            Log.d(TABLE_NAME, "deleteForSync() - count: " + count);
            e.printStackTrace();
        } finally {
			db.endTransaction();
		}

        return count;
    }

	/**
	 * Copies server profile fields onto rows matched by the profile's E164, leaving device fields
	 * such as OEM id, display name and favorites untouched. A payload entry with a null profile
	 * throws NullPointerException, which rolls back the batch and returns -1.
	 */
	public int updateForSyncFromServer(List<JSScsContactValue> result) {
		int			count = 0;
		ContentValues values = null;

		try {
			db.beginTransaction();

			for (final JSScsContactValue data : result) {
				JSProfileValue profile = data.getProfile();
				values = new ContentValues();
				values.put(IUID, data.getIuid());
				values.put(NICKNAME, profile.getNickName());
				values.put(STATUS_MESSAGE, profile.getStatusMessage());
				values.put(PRESENCE, data.getPresence());
				values.put(PROFILE_IMAGE_NO, profile.getDefaultImg());
				values.put(PROFILE_TAG, data.getProfileTag());
				values.put(THUMBNAIL, profile.getThumbUrl());
				values.put(IMAGE, profile.getImageUrl());
				values.put(FRIEND_TYPE, data.getFriendType());

				// The E164 value is bound as a query argument rather than concatenated, and count
				// rises once per entry that updated at least one row; entries with no matching
				// local row are skipped silently.
				if (db.update(tableName, values, E164 + "=?",
							  new String[] { data.getProfile().getE164() }) != 0) {
					count++;
				}
			}

			db.setTransactionSuccessful();
			Log.d(TABLE_NAME, "updateForSyncFromServer() - count: " + count);
		} catch (Exception e) {
			count = -1;
			Log.d(TABLE_NAME, "updateForSyncFromServer() - count: " + count);
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		return count;
	}
}
