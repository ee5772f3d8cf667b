/*
 * Stores the participants of each call-history record in tbl_my_history_member, whose _id column
 * holds the owning tbl_my_history row id rather than a key of its own. The (_id, iuid) pair is
 * UNIQUE with ON CONFLICT REPLACE, so inserting the same member twice for one history replaces the
 * row instead of failing. Rows become MyHistoryMemberObject through cursorToIndex and
 * fetchCursor2List, and go back through fetchObject2Values. Lookups go by history id directly, or
 * by sid through a subquery on tbl_my_history. updateMembers replaces a history's members by
 * deleting them and then inserting again.
 */
package com.ti2.okitoki.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.common.data.MyHistoryMemberObject;

import java.util.ArrayList;
import java.util.List;

public class TBL_MY_HISTORY_MEMBER extends TABLE<MyHistoryMemberObject> {
	
	private static final String TAG = "tbl_my_history_member";
	public static final String TABLE_NAME = TAG;

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Column Fields
	public static final String ID = "_id";
	public static final String IUID = "iuid";
	public static final String NICKNAME = "nickname";
	public static final String MDN = "mdn";

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String CREATE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ ID + " INTEGER NOT NULL,"
			+ IUID + " INTEGER NOT NULL,"
			+ NICKNAME + " TEXT,"
			+ MDN + " TEXT,"			
			+ "UNIQUE (" + ID + ", " + IUID + ") ON CONFLICT REPLACE"
			+ ");";
	    
	public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////	
	public class INDEX {
		/**
		 * Column positions from getColumnIndex; -1 marks a column the cursor does not contain, and
		 * that field is then skipped.
		 */
		public int ID;
		public int IUID;
		public int NICKNAME;
		public int MDN;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////	
	public TBL_MY_HISTORY_MEMBER(SQLiteDatabase db) {
		super(db, TABLE_NAME);
	}
	
	public INDEX cursorToIndex(Cursor csr) {
		INDEX index = new INDEX();
		
		index.ID = csr.getColumnIndex(ID);
		index.IUID = csr.getColumnIndex(IUID);
		index.NICKNAME = csr.getColumnIndex(NICKNAME);
		index.MDN = csr.getColumnIndex(MDN);
		
		return index;
	}	
	
	@Override
	public List<MyHistoryMemberObject> fetchCursor2List(Cursor csr) {
		
		List<MyHistoryMemberObject> list = new ArrayList<MyHistoryMemberObject>();
		
		int count = csr.getCount();		
		Log.d(TAG, "fetchCursor2List. cursor count : " +count);	
		if (count == 0) {
			Log.d(TAG, "fetchCursor2List() - count is zero.");			
			return list;
		}
		
		if (csr.moveToFirst()) {
			
			INDEX index = cursorToIndex(csr);
			
			do {
				// get MyHistoryMemberObject
				MyHistoryMemberObject obj = new MyHistoryMemberObject();
				
				if (index.ID != -1) 			obj.setHistoryId(csr.getInt(index.ID));
				// The nickname column fills the display name and the mdn column fills the E.164
				// number, matching the reverse mapping in fetchObject2Values.
				if (index.NICKNAME != -1)		obj.setDisplayName(csr.getString(index.NICKNAME));
				if (index.IUID != -1)			obj.setIuid(csr.getInt(index.IUID));	
				if (index.MDN != -1)			obj.setE164Number(csr.getString(index.MDN));
				
				list.add(obj);
				
			} while (csr.moveToNext());
		}
		
		return list;
	}
	
	@Override
	public ContentValues fetchObject2Values(MyHistoryMemberObject obj) {		
		Log.d(TAG, "fetchObject2Values EE. name : " + obj.getDisplayName() + " , history id : " + obj.getHistoryId() + ", Iuid : " + obj.getIuid() + ", number : " + obj.getE164Number());
		ContentValues vals = new ContentValues();
		
		// _id gets the history id, so all members of one history share this value and differ only
		// by iuid.
		vals.put(ID, obj.getHistoryId());
		vals.put(IUID, obj.getIuid());		
		vals.put(NICKNAME, obj.getDisplayName());
		vals.put(MDN, obj.getE164Number());
		
		return vals;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	public List<MyHistoryMemberObject> get(long history_id) {	
		return select(null, ID + "=" + history_id, null, null, null);
	}

	/**
	 * Function	: Fetch MyHistoryMember List by sid
	 * Param	: sid
	 * Return	: MyHistoryMember List
	 */	
	public List<MyHistoryMemberObject> getMyHistoryMemberListBySid(long sid, long base) {
		// Returns members of every history row carrying this sid; for sid 7 the query is SELECT *
		// FROM tbl_my_history_member WHERE _id in (SELECT _id FROM TBL_MY_HISTORY WHERE SID = 7),
		// and SQLite matches the upper-case table name without regard to case. base is not used.
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ID + " in (SELECT " + ID + " FROM TBL_MY_HISTORY WHERE SID = " + sid +")";							
		Log.v(TAG, "getMyHistoryMemberListBySid. group_id : " + sid + ", sql : " + query);	
		
		return select_raw(query);
	}

	/**
	 * The parameter shadows the ID column constant, which is why the column is written as
	 * TBL_MY_HISTORY_MEMBER.ID here.
	 */
	public List<MyHistoryMemberObject> getCallMyHistoryMemberList(long ID) {
		String query = "SELECT " + "* "
						+" FROM " + TABLE_NAME
						+ " WHERE "+TBL_MY_HISTORY_MEMBER.ID+" = " + ID;

		Log.v(TAG, "getCallMyHistoryMemberList. group_id : " + ID + ", sql : " + query);	

		return select_raw(query);
	}

	/**
	 * Each member is inserted on its own with no transaction around the loop; a repeated iuid for
	 * the same history replaces the earlier row because of the table's conflict rule.
	 */
	public void insertMember(long historyId, List<MemberObject> members) {        // 멤버들을 tbl_my_history_member table에 삽입

		Log.d(TAG, "insertMember() - history: " + historyId);

		for(MemberObject member : members) 
		{
			Log.d(TAG, "insertMember. nickname : " + member.getNickName() + ", mdn : " + member.getMdn() + ", Iuid : " + member.getIuid());
			MyHistoryMemberObject memberObject = new MyHistoryMemberObject(historyId, member.getNickName(), member.getMdn(), member.getIuid());
			insert(memberObject);
		}
	}

	public void checkAndUpdateMembers(long historyId, List<MemberObject> members)
	{
		// get(historyId) runs a full query only to log its size; the members are then inserted
		// whatever that size is, and existing rows with the same iuid are replaced rather than
		// skipped.
		Log.d(TAG, "checkAndUpdateMembers E. list size : " + get(historyId).size() + "historyId :" + historyId);
		Log.d(TAG, "checkAndUpdateMembers E. list size is 0");
		insertMember(historyId, members);
	}

	/**
	 * Linear search that returns the first entry with the same iuid, or null when none matches or
	 * the list is empty.
	 */
	private MyHistoryMemberObject lookupMember(List<MyHistoryMemberObject> dst, MemberObject src) {
		for (MyHistoryMemberObject member : dst) {
			if (member.getIuid() == src.getIuid()) {
				return member;
			}
		}
		
		return null;
	}
	
	/**
	 * @param groupId
	 */
	public int deleteMember(long groupId, List<MyHistoryMemberObject> list) {
		// Removes every member row whose _id equals groupId; the list argument is not read.
		return delete(ID + "=" + groupId, null);
	}
			
	public void insertMember(List<MyHistoryMemberObject> members) {
		for(MyHistoryMemberObject obj : members) {	
			insert(obj);
		}
	}		
		 
	public void updateMembers(long historyId, List<MyHistoryMemberObject> members) {		
		
		// The delete clears only rows for historyId, while each inserted object keeps its own
		// history id, so the members must already carry historyId to replace that history's set.
		delete(ID + "=" + historyId, null);
		insertMember(members);		
	}	
}
