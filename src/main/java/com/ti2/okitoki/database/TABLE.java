package com.ti2.okitoki.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ti2.mvp.proto.common.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tables whose schema DatabaseHelper.createTables() makes (tbl_mycontact, tbl_channel,
 * tbl_company, ...). A subclass maps its object type T to ContentValues and back; this class runs
 * the statements on the shared writable database. Values go in as ContentValues or selectionArgs.
 */
public abstract class TABLE<T> {
	public SQLiteDatabase db;
	public String tableName;

	public TABLE(SQLiteDatabase db, String tableName) {
		this.db = db;
		this.tableName = tableName;
	}

	/** Column values of one object, for insert() and update(). */
	public abstract ContentValues fetchObject2Values(T object);

	/** The objects of every row of the cursor (the cursor is closed by the caller). */
	public abstract List<T> fetchCursor2List(Cursor cursor);

	public String getTableName() {
		return tableName;
	}

	/**
	 * Runs a statement that returns no rows; a failure is logged.
	 */
	public void execSQL(String sql) {
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e(tableName, "execSQL() failed: " + sql, e);
		}
	}

	/**
	 * @return the new row id, or -1 on failure.
	 */
	public long insert(T object) {
		try {
			return db.insert(tableName, null, fetchObject2Values(object));
		} catch (Exception e) {
			Log.e(tableName, "insert() failed", e);
			return -1;
		}
	}

	/**
	 * Inserts all rows in one transaction.
	 * @return the number of rows inserted, or -1 when the transaction was rolled back.
	 */
	public int fastInsert(List<ContentValues> valuesList) {
		int count = 0;
		db.beginTransaction();
		try {
			for (ContentValues values : valuesList) {
				if (db.insert(tableName, null, values) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(tableName, "fastInsert() failed", e);
			count = -1;
		} finally {
			db.endTransaction();
		}
		return count;
	}

	/**
	 * @return true when at least one row was changed.
	 */
	public boolean update(T object, String whereClause, String[] whereArgs) {
		try {
			return db.update(tableName, fetchObject2Values(object), whereClause, whereArgs) > 0;
		} catch (Exception e) {
			Log.e(tableName, "update() failed", e);
			return false;
		}
	}

	/**
	 * Runs a full UPDATE statement.
	 * @return true when it ran and changed at least one row.
	 */
	public boolean update_raw(String sql) {
		try (SQLiteStatement statement = db.compileStatement(sql)) {
			return statement.executeUpdateDelete() > 0;
		} catch (Exception e) {
			Log.e(tableName, "update_raw() failed: " + sql, e);
			return false;
		}
	}

	/**
	 * A null whereClause deletes every row.
	 * @return the number of rows deleted, or -1 on failure.
	 */
	public int delete(String whereClause, String[] whereArgs) {
		try {
			return db.delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			Log.e(tableName, "delete() failed", e);
			return -1;
		}
	}

	/**
	 * Deletes every row.
	 */
	public void truncate() {
		delete(null, null);
	}

	/**
	 * SELECT columns FROM table WHERE selection ORDER BY orderBy LIMIT limit; null parts are left
	 * out (null columns selects all). Never returns null.
	 */
	public List<T> select(String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy, limit);
			List<T> list = fetchCursor2List(cursor);
			return (list != null) ? list : new ArrayList<T>();
		} catch (Exception e) {
			Log.e(tableName, "select() failed: " + selection, e);
			return new ArrayList<T>();
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * Objects of the rows of a full SELECT statement; never returns null.
	 */
	public List<T> select_raw(String sql) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			List<T> list = fetchCursor2List(cursor);
			return (list != null) ? list : new ArrayList<T>();
		} catch (Exception e) {
			Log.e(tableName, "select_raw() failed: " + sql, e);
			return new ArrayList<T>();
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * Number of rows matching the selection (all rows for null); 0 on failure.
	 */
	public int getCount(String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, new String[] { "count(*)" }, selection, selectionArgs, null, null, null);
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			Log.e(tableName, "getCount() failed: " + selection, e);
			return 0;
		} finally {
			if (cursor != null) cursor.close();
		}
	}
}
