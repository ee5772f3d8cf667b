/*
 * Maps company records between the SQLite table tbl_company and JSBssOganizationCpInfoValue
 * objects on top of the generic TABLE base. fetchObject2Values turns an object into column values
 * for writing. fetchCursor2List reads query rows back into objects, using column positions that
 * cursorToIndex resolves once per cursor. getCompany, deleteCompany and updateCompany all key rows
 * by cpCode through an escaped SQL literal. isUpdate uses getCompany to decide whether an incoming
 * record differs from the stored one by its update date.
 */
package com.ti2.okitoki.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationCpInfoValue;

import java.util.ArrayList;
import java.util.List;

public class TBL_COMPANY extends TABLE<JSBssOganizationCpInfoValue>{

	public static final String TABLE_NAME = "tbl_company";

	/**
	 * _id is filled by AUTOINCREMENT; fetchObject2Values never puts it, so each insert gets a new
	 * row id.
	 */
	public static final String ID						= "_id";

	/**
	 * cpCode has no UNIQUE constraint in CREATE, so several rows may share a code; getCompany then
	 * takes only the first returned row, while the delete and update filters match every row with
	 * that code.
	 */
	public static final String CP_CODE = "cpCode";
	public static final String CP_NAME = "cpName";
	public static final String CP_STATE = "cpStatus";
	public static final String CP_ACTIVE = "cpActive";
	public static final String MAX_EMP_CNT = "maxEmpCnt";
	public static final String MAX_CHANNEL_CNT = "maxChannelCnt";
	public static final String LICENSE_START = "licenseStart";
	public static final String LICENSE_END = "licenseEnd";
	public static final String DP_TAG = "dpTag";
	public static final String UPDATE_DATE = "updateDate";
	public static final String CREATE_DATE = "createDate";
	public static final String IMAGE = "image";
	public static final String THUMBNAIL = "thumbnail";
	public static final String CP_REG_NUMBER = "cpRegNumber";
	public static final String CP_TEL = "cpTel";

	/**
	 * Column positions for one cursor; a field holds -1 when the cursor's result lacks that
	 * column, as Cursor.getColumnIndex reports.
	 */
	public class INDEX {
		public int ID;

		public int CP_CODE;
		public int CP_NAME;
		public int CP_STATE;
		public int CP_ACTIVE;
		public int MAX_EMP_CNT;
		public int MAX_CHANNEL_CNT;
		public int LICENSE_START;
		public int LICENSE_END;
		public int DP_TAG;
		public int UPDATE_DATE;
		public int CREATE_DATE;
		public int IMAGE;
		public int THUMBNAIL;
		public int CP_REG_NUMBER;
		public int CP_TEL;
	}


	/**
	 * SQL문
	 */
	public static final String CREATE =
			"CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME  + " ("
					+ ID  	+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ CP_CODE + " TEXT,"
					+ CP_NAME + " TEXT,"
					+ CP_STATE + " INTEGER,"
					+ CP_ACTIVE + " INTEGER,"
					+ MAX_EMP_CNT + " INTEGER,"
					+ MAX_CHANNEL_CNT + " INTEGER,"
					+ LICENSE_START + " INTEGER,"
					+ LICENSE_END + " INTEGER,"
					+ DP_TAG + " TEXT,"
					+ UPDATE_DATE + " INTEGER,"
					+ CREATE_DATE + " INTEGER,"
					+ IMAGE + " TEXT,"
					+ THUMBNAIL + " TEXT,"
					+ CP_REG_NUMBER + " TEXT,"
					+ CP_TEL + " TEXT"
					+ ");";

	public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public TBL_COMPANY(SQLiteDatabase db) {
		super(db, TABLE_NAME);
	}

	/**
	 * 커서의 컬럼 인덱스 반환
	 */
	public INDEX cursorToIndex(Cursor cursor) {
		// Positions are resolved by name, so the mapping does not depend on the column order of
		// the query.
		INDEX idx = new INDEX();

		idx.ID = cursor.getColumnIndex(ID);

		idx.CP_CODE = cursor.getColumnIndex(CP_CODE);
		idx.CP_NAME = cursor.getColumnIndex(CP_NAME);
		idx.CP_STATE = cursor.getColumnIndex(CP_STATE);
		idx.CP_ACTIVE = cursor.getColumnIndex(CP_ACTIVE);
		idx.MAX_EMP_CNT = cursor.getColumnIndex(MAX_EMP_CNT);
		idx.MAX_CHANNEL_CNT = cursor.getColumnIndex(MAX_CHANNEL_CNT);
		idx.LICENSE_START = cursor.getColumnIndex(LICENSE_START);
		idx.LICENSE_END = cursor.getColumnIndex(LICENSE_END);
		idx.DP_TAG = cursor.getColumnIndex(DP_TAG);
		idx.UPDATE_DATE = cursor.getColumnIndex(UPDATE_DATE);
		idx.CREATE_DATE = cursor.getColumnIndex(CREATE_DATE);
		idx.IMAGE = cursor.getColumnIndex(IMAGE);
		idx.THUMBNAIL = cursor.getColumnIndex(THUMBNAIL);
		idx.CP_REG_NUMBER = cursor.getColumnIndex(CP_REG_NUMBER);
		idx.CP_TEL = cursor.getColumnIndex(CP_TEL);
		return idx;
	}

	@Override
	public ContentValues fetchObject2Values(JSBssOganizationCpInfoValue obj) {
		// Every column except _id is put, leaving _id for SQLite to assign.
		ContentValues values = new ContentValues();

		values.put(CP_CODE, obj.getCpCode());
		values.put(CP_NAME, obj.getCpName());
		values.put(CP_STATE, obj.getCpStatus());
		values.put(CP_ACTIVE, obj.getCpActive());
		values.put(MAX_EMP_CNT, obj.getMaxEmpCnt());
		values.put(MAX_CHANNEL_CNT, obj.getMaxChannelCnt());
		values.put(LICENSE_START, obj.getLicenseStart());
		values.put(LICENSE_END, obj.getLicenseEnd());
		values.put(DP_TAG, obj.getDpTag());
		values.put(UPDATE_DATE, obj.getUpdateDate());
		values.put(CREATE_DATE, obj.getCreateDate());
		values.put(IMAGE, obj.getImage());
		values.put(THUMBNAIL, obj.getThumbnail());
		values.put(CP_REG_NUMBER, obj.getCpRegNumber());
		values.put(CP_TEL, obj.getCpTel());

		return values;
	}

	@Override
	public List<JSBssOganizationCpInfoValue> fetchCursor2List(Cursor cursor) {
		List<JSBssOganizationCpInfoValue> list = new ArrayList<JSBssOganizationCpInfoValue>();

		// An empty result yields an empty list rather than null.
		if(cursor.getCount() == 0) {
			Log.d(TABLE_NAME, "getList() - count is zero.");
			return list;
		}

		if(cursor.moveToFirst()) {
			// Indices are looked up once, after the first move, and reused for every row.
			INDEX idx = cursorToIndex(cursor);
			do {
				JSBssOganizationCpInfoValue obj = new JSBssOganizationCpInfoValue();
				// The -1 checks let a query that projects only some columns fill only those
				// fields; e.g. projecting cpCode and cpName leaves every other field at the
				// object's default. A NULL value in an INTEGER column reads as 0 through getInt or
				// getLong.
				if(idx.CP_CODE != -1) obj.setCpCode(cursor.getString(idx.CP_CODE));
				if(idx.CP_NAME != -1) obj.setCpName(cursor.getString(idx.CP_NAME));
				if(idx.CP_STATE != -1) obj.setCpStatus(cursor.getInt(idx.CP_STATE));
				if(idx.CP_ACTIVE!= -1) obj.setCpActive(cursor.getInt(idx.CP_ACTIVE));
				if(idx.MAX_EMP_CNT!= -1) obj.setMaxEmpCnt(cursor.getInt(idx.MAX_EMP_CNT));
				if(idx.MAX_CHANNEL_CNT!= -1) obj.setMaxChannelCnt(cursor.getInt(idx.MAX_CHANNEL_CNT));
				// License and date columns are read as long, while the state, active and count
				// columns are read as int.
				if(idx.LICENSE_START!= -1) obj.setLicenseStart(cursor.getLong(idx.LICENSE_START));
				if(idx.LICENSE_END!= -1) obj.setLicenseEnd(cursor.getLong(idx.LICENSE_END));
				if(idx.DP_TAG!= -1) obj.setDpTag(cursor.getString(idx.DP_TAG));
				if(idx.UPDATE_DATE!= -1) obj.setUpdateDate(cursor.getLong(idx.UPDATE_DATE));
				if(idx.CREATE_DATE!= -1) obj.setCreateDate(cursor.getLong(idx.CREATE_DATE));
				if(idx.IMAGE!= -1) obj.setImage(cursor.getString(idx.IMAGE));
				if(idx.THUMBNAIL!= -1) obj.setThumbnail(cursor.getString(idx.THUMBNAIL));
				if(idx.CP_REG_NUMBER!= -1) obj.setCpRegNumber(cursor.getString(idx.CP_REG_NUMBER));
				if(idx.CP_TEL!= -1) obj.setCpTel(cursor.getString(idx.CP_TEL));
				list.add(obj);
			} while (cursor.moveToNext());
		}
		return list;
	}

	public JSBssOganizationCpInfoValue getCompany(String cpCode) {
		StringBuilder sb = new StringBuilder();

		// 문자열 값은 이스케이프된 SQL 리터럴로 비교
		String code = cpCode == null ? "null" : DatabaseUtils.sqlEscapeString(cpCode);
		// A null cpCode builds the comparison cpCode = null, which SQL never evaluates as true, so
		// no row matches and the method returns null.
		sb.append(CP_CODE + " = " + code);

		List<JSBssOganizationCpInfoValue> list = select(null, sb.toString(), null, null, null);

		int count = list.size();
		// Only the first row is returned; any other rows with the same code are ignored.
		return 0 < count ? list.get(0) : null;
	}

	public long insertCompany(JSBssOganizationCpInfoValue obj) {
		return insert(obj);
	}

	public int deleteCompany(JSBssOganizationCpInfoValue obj) {
		StringBuilder where = new StringBuilder();

		where.append(CP_CODE);
		where.append(" = ");
		where.append(DatabaseUtils.sqlEscapeString(String.valueOf(obj.getCpCode())));

		// String.valueOf turns a null code into the text "null", so the filter then matches only
		// rows whose cpCode is that literal text. The int result comes straight from the inherited
		// delete.
		return delete(where.toString(), null);
	} 

	public boolean updateCompany(JSBssOganizationCpInfoValue obj) {
		StringBuilder where = new StringBuilder();

		where.append(CP_CODE);
		where.append(" = ");
		where.append(DatabaseUtils.sqlEscapeString(String.valueOf(obj.getCpCode())));

		// Uses the same cpCode filter as deleteCompany; the whole object is passed so the
		// inherited update receives it, and every row sharing the code is targeted.
		return update(obj, where.toString(), null);
	} 


	public boolean isUpdate(JSBssOganizationCpInfoValue obj) {
		StringBuilder sb = new StringBuilder();

		sb.append(CP_CODE); 
		sb.append(" = \'");
		sb.append(obj.getCpCode());
		sb.append("\'");

		boolean result = false;

		// The stored record is found by cpCode through getCompany.
		JSBssOganizationCpInfoValue org = getCompany(obj.getCpCode());

		// Returns false only when a stored row exists and its update date equals the incoming one.
		// For example, stored 100 against incoming 100 gives false, while incoming 200 or no
		// stored row gives true.
		if(org != null && obj.getUpdateDate() == org.getUpdateDate())
			result = false;
		else 
			result = true;

		return result;
	}
}
