/*
 * Maps rows of tbl_department to DepartmentObject instances in the same way as the company table.
 * fetchObject2Values builds the values for writing, and fetchCursor2List reads rows back through
 * column positions resolved by cursorToIndex. The query helpers either filter on parentCode or
 * read every row through the inherited select.
 */
package com.ti2.okitoki.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.data.DepartmentObject;

import java.util.ArrayList;
import java.util.List;

public class TBL_DEPARTMENT extends TABLE<DepartmentObject> {

	public static final String TABLE_NAME = "tbl_department";

	/**
	 * _id is filled by AUTOINCREMENT and is never put by fetchObject2Values.
	 */
	public static final String ID							= "_id";
	public static final String CP_CODE						= "cpCode";
	public static final String DP_CODE						= "dpCode";
	public static final String PARENT_CODE					= "parentCode";
	public static final String DP_NAME						= "dpName";
	public static final String DP_TEL						= "dpTel";
	public static final String LEADER_ID					= "leaderId";
	public static final String DP_ORDER						= "dpOrder";
	public static final String DP_LEVEL						= "dpLevel";
	public static final String DP_STATE						= "dpStatus";

	/**
	 * Column positions for one cursor; a field holds -1 when the cursor's result lacks that
	 * column.
	 */
	public class INDEX {
		public int ID;
		public int CP_CODE;
		public int DP_CODE;
		public int PARENT_CODE;
		public int DP_NAME;
		public int DP_TEL;
		public int LEADER_ID;
		public int DP_ORDER;
		public int DP_LEVEL;
		public int DP_STATE;
	}
	/**
	 * SQL문
	 */
	public static final String CREATE =
			"CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME  + " ("
					+ ID  + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ CP_CODE + " TEXT,"
					+ DP_CODE + " INTEGER,"
					+ PARENT_CODE + " INTEGER,"
					+ DP_NAME + " TEXT,"
					+ DP_TEL + " TEXT,"
					+ LEADER_ID + " TEXT,"
					+ DP_ORDER + " INTEGER,"
					+ DP_LEVEL + " INTEGER,"
					+ DP_STATE + " INTEGER"
					+ ");";

	public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public TBL_DEPARTMENT(SQLiteDatabase db) {
		super(db, TABLE_NAME);
	}

	/**
	 * 커서의 컬럼 인덱스 반환
	 */
	public INDEX cursorToIndex(Cursor cursor) {
		// Positions are resolved by name, so any projection or column order works.
		INDEX idx = new INDEX();

		idx.ID = cursor.getColumnIndex(ID);
		idx.CP_CODE = cursor.getColumnIndex(CP_CODE);
		idx.DP_CODE = cursor.getColumnIndex(DP_CODE);
		idx.PARENT_CODE = cursor.getColumnIndex(PARENT_CODE);
		idx.DP_NAME = cursor.getColumnIndex(DP_NAME);
		idx.DP_TEL = cursor.getColumnIndex(DP_TEL);
		idx.LEADER_ID = cursor.getColumnIndex(LEADER_ID);
		idx.DP_ORDER = cursor.getColumnIndex(DP_ORDER);
		idx.DP_LEVEL = cursor.getColumnIndex(DP_LEVEL);
		idx.DP_STATE = cursor.getColumnIndex(DP_STATE);

		return idx;
	}

	@Override
	public ContentValues fetchObject2Values(DepartmentObject obj) {
		// Every column except _id is put. dpCode and parentCode go to INTEGER columns, which lets
		// getChildDepartList compare parentCode as a plain number.
		ContentValues values = new ContentValues();
		
		values.put(CP_CODE, obj.getCpCode());
		values.put(DP_CODE, obj.getDpCode());
		values.put(PARENT_CODE, obj.getParentCode());
		values.put(DP_NAME, obj.getDpName());
		values.put(DP_TEL, obj.getDpTel());
		values.put(LEADER_ID, obj.getLeaderId());
		values.put(DP_ORDER, obj.getDpOrder());
		values.put(DP_LEVEL, obj.getDpLevel());
		values.put(DP_STATE, obj.getDpStatus());
		
		return values;
	}

	@Override
	public List<DepartmentObject> fetchCursor2List(Cursor cursor) {
		List<DepartmentObject> list = new ArrayList<DepartmentObject>();

		// An empty result yields an empty list rather than null.
		if(cursor.getCount() == 0) {
			Log.d(TABLE_NAME, "getList() - count is zero.");
			return list;
		}

		if(cursor.moveToFirst()) {
			// Indices are resolved once, after the first move, and reused for every row.
			INDEX idx = cursorToIndex(cursor);
			do {
				DepartmentObject obj = new DepartmentObject();
				// Columns missing from the cursor are skipped and left at the object's defaults. A
				// NULL INTEGER value reads as 0, so a row with a NULL parentCode comes back with
				// parentCode 0.
				if(idx.CP_CODE != -1) obj.setCpCode(cursor.getString(idx.CP_CODE));
				if(idx.DP_CODE != -1) obj.setDpCode(cursor.getInt(idx.DP_CODE));
				if(idx.PARENT_CODE != -1) obj.setParentCode(cursor.getInt(idx.PARENT_CODE));
				if(idx.DP_NAME != -1) obj.setDpName(cursor.getString(idx.DP_NAME));
				if(idx.DP_TEL != -1) obj.setDpTel(cursor.getString(idx.DP_TEL));
				if(idx.LEADER_ID != -1) obj.setLeaderId(cursor.getString(idx.LEADER_ID));
				if(idx.DP_ORDER != -1) obj.setDpOrder(cursor.getInt(idx.DP_ORDER));
				if(idx.DP_LEVEL != -1) obj.setDpLevel(cursor.getInt(idx.DP_LEVEL));
				if(idx.DP_STATE != -1) obj.setDpStatus(cursor.getInt(idx.DP_STATE));
				list.add(obj);
			} while (cursor.moveToNext());
		}
		return list;
	}

	public List<DepartmentObject> getChildDepartList(int parentCode) {
		StringBuilder sb = new StringBuilder();
		// parentCode is an int, so it is appended unquoted; e.g. 5 produces the filter parentCode
		// = 5.
		sb.append(PARENT_CODE + " = " + parentCode);
		return select(null, sb.toString(), null, null, null);
	}
	
	public List<DepartmentObject> getDepartList() {
		// No filter is passed, so every department row is read.
		return select(null, null, null, null, null);
	}
	
	public DepartmentObject getTabDepartment() {
		StringBuilder sb = new StringBuilder();
		// Only rows whose parentCode is 0 qualify, and only the first of them is returned; the
		// result is null when there is none.
		sb.append(PARENT_CODE + " = 0");
		List<DepartmentObject> list = select(null, sb.toString(), null, null, null);

		int count = list.size();
		return 0 < count ? list.get(0) : null;
	}
}
