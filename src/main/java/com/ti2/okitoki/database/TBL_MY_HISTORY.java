/*
 * Maps call-history records between MyHistoryObject and the tbl_my_history SQLite table, and
 * supplies the schema strings plus the two TABLE hooks that turn cursor rows into objects and
 * objects into ContentValues. Lookups find a record by _id or by sid, list records newest first,
 * or run caller-supplied SQL. A record is written by startHistory, which inserts it and stores the
 * returned id back in the object. It is later closed by stopHistory, which sets stop time and
 * result on the row with that id; updateHistoryInfo instead matches rows by sid.
 */
package com.ti2.okitoki.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.data.MyHistoryObject;

import java.util.ArrayList;
import java.util.List;

public class TBL_MY_HISTORY extends TABLE<MyHistoryObject> {

	private static final String TAG = "tbl_my_history";
	
	/**
	 * Passed to the TABLE constructor, but CREATE and DROP spell the table name out literally, so
	 * renaming the table means changing all three.
	 */
	public static final String TABLE_NAME = "tbl_my_history";

	//////////////////////////////////////////////////////////////////////////////////////////////////////	
	public static final String ID 				= "_id";
	/**
	 * Column names are used by CREATE, cursorToIndex, fetchCursor2List and fetchObject2Values;
	 * adding a column means touching each of them and the INDEX class.
	 */
	public static final String SID 				= "sid";
	public static final String RID 				= "rid";
	public static final String GROUP_ID 		= "group_id";
	public static final String HISTORY_NAME    	= "history_Name";
	public static final String ROOM_TYPE 		= "room_type";
	public static final String OUTGOING 		= "outgoing"; 
	public static final String TARGET_IUID 		= "target_iuid";
	public static final String TARGET_MDN 		= "target_mdn";
	public static final String TARGET_NAME 		= "target_name";
	public static final String START_TIME 		= "start_time";
	public static final String STOP_TIME 		= "stop_time";
	public static final String USER_LIST 		= "user_list";
	public static final String IS_RECORD 		= "is_record";
	public static final String RESULT 			= "result";
	public static final String STARTER_IUID 	= "starter_iuid";
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String CREATE = 
			"CREATE TABLE IF NOT EXISTS tbl_my_history (" +
			ID 				+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
			SID 			+ " INTEGER," +			
			RID 			+ " INTEGER," +			
			GROUP_ID 		+ " INTEGER," +
			HISTORY_NAME	+ " TEXT," +
			ROOM_TYPE 		+ " INTEGER," +
			OUTGOING 		+ " INTEGER," +			
			TARGET_IUID 	+ " INTEGER," +
			TARGET_MDN 		+ " TEXT," +			
			TARGET_NAME 	+ " TEXT," +
			START_TIME 		+ " INTEGER," +
			STOP_TIME 		+ " INTEGER," +
			USER_LIST 		+ " TEXT," +
			IS_RECORD 		+ " INTEGER," +
			RESULT 			+ " INTEGER," +
			STARTER_IUID 	+ " INTEGER);";

	public static final String DROP = "DROP TABLE IF EXISTS tbl_my_history";

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public class INDEX {
		/**
		 * Each field holds a column position from Cursor.getColumnIndex, or -1 when the cursor has
		 * no such column, for example when a query returns only some columns.
		 */
		public int ID;	
		public int SID;
		public int RID;
		public int GROUP_ID;
		public int HISTORY_NAME;
		public int ROOM_TYPE;
		public int OUTGOING; 
		public int TARGET_IUID;
		public int TARGET_MDN;
		public int TARGET_NAME;
		public int START_TIME;
		public int STOP_TIME;
		public int USER_LIST;
		public int IS_RECORD;
		public int RESULT;
		public int STARTER_IUID;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public TBL_MY_HISTORY(SQLiteDatabase db) {
		// The database handle and table name go to TABLE, whose select, insert and update calls
		// below run against this table.
		super(db, TABLE_NAME);
	}
	
	/**
	 * Looks up every column position once per cursor, so the row loop in fetchCursor2List reads by
	 * position and does no name lookup per row.
	 */
	public INDEX cursorToIndex(Cursor csr) {
		INDEX index = new INDEX();
		
		index.ID 			= csr.getColumnIndex(ID);
		index.SID 			= csr.getColumnIndex(SID);
		index.RID 			= csr.getColumnIndex(RID);
		index.GROUP_ID		= csr.getColumnIndex(GROUP_ID); 
		index.HISTORY_NAME 	= csr.getColumnIndex(HISTORY_NAME);
		index.ROOM_TYPE 	= csr.getColumnIndex(ROOM_TYPE);
		index.OUTGOING 		= csr.getColumnIndex(OUTGOING);
		index.TARGET_IUID 	= csr.getColumnIndex(TARGET_IUID);
		index.TARGET_MDN 	= csr.getColumnIndex(TARGET_MDN);
		index.TARGET_NAME 	= csr.getColumnIndex(TARGET_NAME);
		index.START_TIME	= csr.getColumnIndex(START_TIME);
		index.STOP_TIME 	= csr.getColumnIndex(STOP_TIME);
		index.USER_LIST 	= csr.getColumnIndex(USER_LIST);
		index.IS_RECORD 	= csr.getColumnIndex(IS_RECORD);
		index.RESULT 		= csr.getColumnIndex(RESULT);
		index.STARTER_IUID 	= csr.getColumnIndex(STARTER_IUID);
		return index;
	}	
	
	/**
	 * Reads all rows from the first one into a new list; an empty cursor yields an empty list,
	 * never null, and the cursor is not closed here.
	 */
	@Override
	public List<MyHistoryObject> fetchCursor2List(Cursor csr) {
		
		List<MyHistoryObject> list = new ArrayList<MyHistoryObject>();
		
		if(csr.getCount() == 0){
			Log.d(TAG, "fetchCursor2List() - count is zero.");			
			return list;
		}
		
		// The do-while reads before it advances, so the cursor must first be placed on row one; if
		// moveToFirst fails, the list stays empty.
		if(csr.moveToFirst()){
			
			INDEX index = cursorToIndex(csr);
			
			do{
				MyHistoryObject obj = new MyHistoryObject();
				// A column missing from the cursor (index -1) is skipped, so that field keeps the
				// default MyHistoryObject gives it.
				if(index.ID 		!= -1)	obj.setHistoryId(csr.getLong(index.ID));
				if(index.SID 		!= -1)	obj.setSid(csr.getLong(index.SID));
				if(index.RID 		!= -1)	obj.setRid(csr.getLong(index.RID));
				if(index.GROUP_ID 	!= -1)	obj.setGroupId(csr.getLong(index.GROUP_ID));
				
				if(index.HISTORY_NAME != -1)	obj.setHistoryName(csr.getString(index.HISTORY_NAME));
				if(index.ROOM_TYPE	!= -1)	obj.setRoomType(csr.getInt(index.ROOM_TYPE));				
				if(index.OUTGOING 	!= -1)	obj.setOutgoing(csr.getInt(index.OUTGOING));							
				if(index.TARGET_IUID 	!= -1)	obj.setTargetIuid(csr.getLong(index.TARGET_IUID));
				if(index.TARGET_MDN 	!= -1)	obj.setTargetMdn(csr.getString(index.TARGET_MDN));
				if(index.TARGET_NAME	!= -1)	obj.setTargetName(csr.getString(index.TARGET_NAME));
				if(index.START_TIME 	!= -1)	obj.setStartTime(csr.getLong(index.START_TIME));
				if(index.STOP_TIME 	!= -1)	obj.setStopTime(csr.getLong(index.STOP_TIME));				
				if(index.USER_LIST 	!= -1)	obj.setUserList(csr.getString(index.USER_LIST));
				if(index.IS_RECORD != -1)	obj.setRecord(csr.getInt(index.IS_RECORD));
				if(index.RESULT 		!= -1)	obj.setResult(csr.getInt(index.RESULT));
				if(index.STARTER_IUID != -1)	obj.setStarterIuid(csr.getLong(index.STARTER_IUID));

				list.add(obj);
				
			}while (csr.moveToNext()); 
		}
		
		return list;
	}
	
	/**
	 * _id is never put, so a row written from these values leaves the key to SQLite's
	 * AUTOINCREMENT.
	 */
	@Override
	public ContentValues fetchObject2Values(MyHistoryObject obj) {
		
		ContentValues vals = new ContentValues();

		vals.put(SID, obj.getSid());
		vals.put(RID, obj.getRid());
		vals.put(GROUP_ID, obj.getGroupId());
		
		vals.put(HISTORY_NAME, obj.getHistoryName());
		vals.put(ROOM_TYPE, 	obj.getRoomType());
		vals.put(OUTGOING,	obj.getOutgoing());
		vals.put(TARGET_IUID, 	obj.getTargetIuid());
		vals.put(TARGET_MDN, 	obj.getTargetMdn());
		vals.put(TARGET_NAME, 	obj.getTargetName());
		vals.put(START_TIME,  	obj.getStartTime());
		vals.put(STOP_TIME,   	obj.getStopTime());
		vals.put(USER_LIST, 	obj.getUserList());
		vals.put(IS_RECORD, 	obj.getRecord());
		vals.put(RESULT,		obj.getResult());
		vals.put(STARTER_IUID,	obj.getStarterIuid());
		
		return vals;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	public List<MyHistoryObject> getHistory(String userIuid, String grouoOrRoomType, String where, String order) {		
				
		// Passes null and then grouoOrRoomType to select; userIuid, where and order are not read.
		return select(null, grouoOrRoomType, null, null, null);
	}

	/**
	 * 통화 기록 조회
	 * @param history_id
	 * @return
	 */
	public MyHistoryObject getHistory(long history_id) {
		// _id is the primary key, so at most one row matches; null is returned when none does.
		List<MyHistoryObject> objs = select(null, ID + "=" + history_id, null, null, null);
		
		if(objs.size() > 0){
			return objs.get(0);
		}else{
			return null;
		}
	}

	/**
	 * 통화 기록 조회
	 * @param sid
	 * @return
	 */
	public MyHistoryObject getHistoryBySid(long sid) {
		// sid carries no UNIQUE constraint and the query has no ORDER BY, so if several rows share
		// a sid, which one comes back first is not fixed.
		List<MyHistoryObject> objs = select(null, SID + "=" + sid, null, null, null);
		
		if(objs.size() > 0){
			return objs.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 통화 기록 리스트 조회
	 * 
	 * param : boolean isFullData(true 이면 room_type 6 만 조회)
	 * return : List<MyHistoryObject>
	 */
	public List<MyHistoryObject> getHistoryList(boolean isFullData) {
		
		List<MyHistoryObject> objs = null;
		Log.v(TAG, "# getHistoryList # ");
		
		// room_type 6 만 조회 
		if(isFullData == true){
			
			// IN (6,6) matches room_type 6 only; both branches sort by _id descending, which with
			// AUTOINCREMENT puts the latest inserted rows first.
			objs = select(null, ROOM_TYPE +" IN (6,6)", null, ID + " DESC", null);			
		}
		// 전체 데이터 조회
		else{
			objs = select(null, null, null, ID + " DESC", null);
		}			
		return objs;
	}
	
	/**
	 * 지정된 SQLite Query 수행 및 결과 반환
	 * 
	 * param : String sql
	 * return : List<MyHistoryObject>
	 */	
	public List<MyHistoryObject> getHistory(String sql) {
		// The SQL string goes unchanged to select_raw, so the caller must name this table's
		// columns for fetchCursor2List to fill the objects.
		return select_raw(sql);
	}	

	/**
	 * 통화 기록 추가
	 * @param obj
	 * @return
	 */
	public long insertHistory(MyHistoryObject obj) {
		Log.v(TAG, "# insertHistory # ");
		return insert(obj);		
	}
	public long startHistory(MyHistoryObject obj) {
		Log.v(TAG, "startHistory() - sid: " + obj.getSid());
		// The value from insert is written into the object's history id, which stopHistory later
		// takes as historyId and tbl_my_history_member stores in its _id column.
		long historyId = insert(obj);
		obj.setHistoryId(historyId);
		return historyId;
	}	
	
	/**
	 * 통화 기록 업데이트
	 * @param obj
	 * @return
	 */
	public boolean updateHistoryInfo(MyHistoryObject obj) {
		// Every row whose sid equals obj's sid is rewritten with all of obj's columns except _id.
		return update(obj, SID + "=" + obj.getSid(), null);
	}	
	
	public boolean stopHistory(long historyId, long sid, long stopTime, int result) {
		Log.v(TAG, "stopHistory()");
		// Matches on _id and sets sid as well as stop time and result; for example historyId 12,
		// sid 345, stopTime 1000, result 0 gives UPDATE tbl_my_history SET sid=345,
		// stop_time=1000, result=0 WHERE _id=12.
		return update_raw("UPDATE " + TABLE_NAME + " SET " 
				+ SID  		+ "=" + sid      +", " 
				+ STOP_TIME  + "=" + stopTime +", "
				+ RESULT	 + "=" + result 
				+ " WHERE " 
				+ ID + "=" + historyId);
	}
}
