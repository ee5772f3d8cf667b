/*
 * Represents one outgoing chat item whose public fields serve as the columns of its table, with
 * did as the primary key. Queries select rows by mime type, did or status. An instance is both a
 * row and a query object: get(boolean) compares against the instance's own mime_type, and update
 * and inc_retry act on the row matching its did.
 */
package com.ti2.okitoki.database;

import android.database.DatabaseUtils;

import com.ti2.okitoki.common.DatabaseManager;

import java.util.List;

public class TBL_OUTGOING extends TABLE_CHATTING<TBL_OUTGOING> {
	@FieldAttribute(option = "NOT NULL UNIQUE PRIMARY KEY")
	public String did = null;

	@FieldAttribute(allowNULL=false)
	public int mime_type = 0;
	@FieldAttribute(allowNULL=false)
	public long rid = 0L;
	@FieldAttribute(allowNULL=false)
	public long timestamp = System.currentTimeMillis();
	public long d_aid = 0L;	
	public long d_cid = 0L;
    public int status;
	public String data1;
	public String data2;
	public String temp;
	public String data4;
	public String data5;
	public long start_time;
	public long last_time;
    public int retry;

	public TBL_OUTGOING(Boolean useProvider) {
		super(DatabaseManager.getDatabaseHelper(), useProvider);        
	}

	public List<TBL_OUTGOING> get(boolean ismedia) {
		// Uses this instance's mime_type: with mime_type 3, true gives WHERE mime_type='3' and
		// false gives WHERE mime_type!='3'.
		String where = " WHERE mime_type='" + mime_type + "'";

		if (!ismedia)
			where = " WHERE mime_type!='" + mime_type + "'";

		String sql = "SELECT * FROM " + getTableName() + where + " ORDER BY timestamp DESC";		
		return select(sql);
	}

    public boolean clearRetry(String did) {
        String sql = "UPDATE " + getTableName() + " SET retry = 0 WHERE did = " + quote(did);
        return super.update(sql);
    }

	@Override
	public boolean update() {
		// Raises retry by one as well as setting status, so every status write counts as a retry
		// until clearRetry sets it back to 0.
		String sql = "UPDATE " + getTableName() + " SET retry = retry + 1, status = '" + status + "' " + " WHERE did = " + quote(did);
		return super.update(sql);
	}

	public boolean inc_retry() {
		String sql = "UPDATE " + getTableName() + " SET retry = retry + 1 WHERE did = " + quote(did);
		return super.update(sql);
	}

	public List<TBL_OUTGOING> getFailList() {
		String where = "";
		
		where += "WHERE status = 5";
        String sql = "SELECT * FROM " + getTableName() + " " + where;

        return select(sql);

	}

	public TBL_OUTGOING get(String did) {
		String where = " WHERE did=" + quote(did);
		String sql = "SELECT * FROM " + getTableName() + where;		
		return select1(sql);
	}

	public List<TBL_OUTGOING> get(int... type) {
		// Joins the types with or: types 1 and 2 give WHERE mime_type='1' or mime_type='2'. At
		// least one type is needed for the clause to be complete.
		int i = 0, max = type.length;
		String where = " WHERE ";
		
		for( int cnt : type) {
			where += "mime_type='" + cnt + "'"; 
			if(++i<max) where += " or "; 
		}
		
		String sql = "SELECT * FROM " + getTableName() + where + " ORDER BY timestamp ASC";		
		return select(sql);
		
	}
	
	public static void deleteAll() {
		new TBL_OUTGOING(true).delete();
	}

	private static String quote(String value) {
		// String.valueOf turns a null did into the text null, which is then quoted as the literal
		// 'null' rather than SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
