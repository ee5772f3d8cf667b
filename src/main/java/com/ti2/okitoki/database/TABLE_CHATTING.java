package com.ti2.okitoki.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ti2.mvp.proto.common.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the chat tables (TBL_CHAT_DATA, TBL_ROOM, TBL_ROOM_MEMBER, TBL_OUTGOING, TBL_FILE): an
 * object of the subclass is one row. The table is named after the subclass and has one column per
 * public instance field (String TEXT, integral types and boolean INTEGER, float/double REAL, byte[]
 * BLOB), with the settings of its @FieldAttribute. The table is created, or missing columns are
 * added, when the first object of the class connects to the DatabaseHelper.
 *
 * Writing a row: insertx() inserts every column; updatex() writes the row's columns to the row
 * with the same key (the primary-key column, or joinKey() plus rid when the key is not set).
 * After initialize() (or clear(mark)) only the fields assigned afterwards are written.
 * Finding rows from a row object: select1() and delete1() match the key, or else every field that
 * was given a value; select1x() matches every field that was given a value. "Given a value" means
 * assigned after initialize()/clear(), or different from the value a new object has (fields that a
 * new object sets to the current time never count).
 * Statements built from the fields take the values as parameters.
 */
public abstract class TABLE_CHATTING<T> {
	private static final String TAG = "TABLE_CHATTING";

	private static final int TYPE_TEXT = 0;
	private static final int TYPE_INTEGER = 1;
	private static final int TYPE_REAL = 2;
	private static final int TYPE_BLOB = 3;

	/** One column: its field and settings. */
	private static final class Column {
		final Field field;
		final String name;
		final int type;
		final String option;
		final boolean allowNull;
		final boolean ignore;
		final boolean primaryKey;

		Column(Field field, int type, FieldAttribute attr) {
			this.field = field;
			this.name = field.getName();
			this.type = type;
			this.option = (attr != null) ? attr.option().trim() : "";
			this.allowNull = (attr == null) || attr.allowNULL();
			this.ignore = (attr != null) && attr.ignore();
			this.primaryKey = option.toUpperCase(Locale.US).contains("PRIMARY KEY");
		}

		String definition() {
			StringBuilder sb = new StringBuilder(name).append(' ').append(typeName());
			if (option.length() > 0) sb.append(' ').append(option);
			if (!allowNull && !option.toUpperCase(Locale.US).contains("NOT NULL")) sb.append(" NOT NULL");
			return sb.toString();
		}

		/** For ALTER TABLE ADD COLUMN, which needs a default for NOT NULL and allows no key. */
		String addDefinition() {
			String upper = option.toUpperCase(Locale.US);
			boolean notNull = !allowNull || upper.contains("NOT NULL");
			StringBuilder sb = new StringBuilder(name).append(' ').append(typeName());
			if (upper.contains("DEFAULT")) {
				sb.append(' ').append(option);
			} else if (notNull) {
				sb.append(" NOT NULL DEFAULT ").append(type == TYPE_TEXT ? "''" : "0");
			}
			return sb.toString();
		}

		String typeName() {
			switch (type) {
			case TYPE_INTEGER: return "INTEGER";
			case TYPE_REAL:    return "REAL";
			case TYPE_BLOB:    return "BLOB";
			default:           return "TEXT";
			}
		}
	}

	/** Columns of one row class, and what a new object holds. */
	private static final class Meta {
		final List<Column> columns = new ArrayList<Column>();
		final Map<String, Column> byName = new HashMap<String, Column>();
		Column primaryKey;
		Map<String, Object> defaults;
		Set<String> volatileDefaults;
	}

	private static final Map<Class<?>, Meta> sMeta = new ConcurrentHashMap<Class<?>, Meta>();

	private final DatabaseHelper mHelper;
	private final boolean mTransaction;
	/** Field values right after initialize()/clear(); null when neither was called. */
	private Map<String, Object> mCleared;

	/**
	 * @param helper        database of the table
	 * @param isTransaction kept for the subclasses' constructors; each statement is atomic on its own
	 */
	public TABLE_CHATTING(DatabaseHelper helper, Boolean isTransaction) {
		mHelper = helper;
		mTransaction = (isTransaction != null) && isTransaction;
		if (helper != null) {
			helper.connect(this);
		}
	}

	public boolean isTransaction() {
		return mTransaction;
	}

	/** The table is named after the row class, e.g. "TBL_CHAT_DATA". */
	public String getTableName() {
		return getClass().getSimpleName();
	}

	/**
	 * Column that identifies a row within a room (rid) when the primary key is not set; the
	 * primary-key column by default.
	 */
	public String joinKey() {
		Column pk = meta().primaryKey;
		return (pk != null) ? pk.name : null;
	}

	// ------------------------------------------------------------------ life cycle (DatabaseHelper)

	public void onCreate()  { ensureTable("onCreate"); }
	public void onUpgrade() { ensureTable("onUpgrade"); }
	public void onOpen()    { ensureTable("onOpen"); }
	public void onConnect() { ensureTable("onConnect"); }

	protected SQLiteDatabase getDatabase() {
		return mHelper.getWritableDatabase();
	}

	private void ensureTable(String from) {
		try {
			Meta meta = meta();
			SQLiteDatabase db = getDatabase();
			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
			for (int i = 0; i < meta.columns.size(); i++) {
				if (i > 0) sb.append(", ");
				sb.append(meta.columns.get(i).definition());
			}
			sb.append(")");
			db.execSQL(sb.toString());

			Set<String> existing = new HashSet<String>();
			Cursor c = db.rawQuery("PRAGMA table_info(" + getTableName() + ")", null);
			try {
				int nameIndex = c.getColumnIndex("name");
				while (c.moveToNext()) {
					existing.add(c.getString(nameIndex).toLowerCase(Locale.US));
				}
			} finally {
				c.close();
			}
			for (Column col : meta.columns) {
				if (existing.contains(col.name.toLowerCase(Locale.US))) continue;
				if (col.primaryKey || col.option.toUpperCase(Locale.US).contains("UNIQUE")) {
					Log.e(TAG, getTableName() + ": cannot add key column " + col.name + " to an existing table");
					continue;
				}
				db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN " + col.addDefinition());
			}
		} catch (Exception e) {
			Log.e(TAG, getTableName() + "." + from + "() failed", e);
		}
	}

	// ------------------------------------------------------------------ metadata

	private Meta meta() {
		Class<?> cls = getClass();
		Meta meta = sMeta.get(cls);
		if (meta == null) {
			meta = new Meta();
			for (Field f : cls.getFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
				FieldAttribute attr = f.getAnnotation(FieldAttribute.class);
				if (attr != null && !attr.apply()) continue;
				int type = typeOf(f.getType());
				if (type < 0) continue;
				Column col = new Column(f, type, attr);
				meta.columns.add(col);
				meta.byName.put(col.name.toLowerCase(Locale.US), col);
				if (col.primaryKey && meta.primaryKey == null) meta.primaryKey = col;
			}
			sMeta.put(cls, meta);
		}
		return meta;
	}

	private static int typeOf(Class<?> t) {
		if (t == String.class) return TYPE_TEXT;
		if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
				|| t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
			return TYPE_INTEGER;
		}
		if (t == double.class || t == float.class || t == Double.class || t == Float.class) return TYPE_REAL;
		if (t == byte[].class) return TYPE_BLOB;
		return -1;
	}

	@SuppressWarnings("unchecked")
	private T newRow() throws Exception {
		Constructor<?> ctor = getClass().getConstructor(Boolean.class);
		return (T) ctor.newInstance(Boolean.valueOf(mTransaction));
	}

	/** Values of a new object; fields whose value depends on the time of creation are volatile. */
	private void loadDefaults(Meta meta) {
		if (meta.defaults != null) return;
		Map<String, Object> defaults = new HashMap<String, Object>();
		Set<String> volatileDefaults = new HashSet<String>();
		try {
			Object a = newRow();
			long t = System.currentTimeMillis();
			while (System.currentTimeMillis() == t) {
				Thread.yield();
			}
			Object b = newRow();
			for (Column col : meta.columns) {
				Object va = col.field.get(a);
				defaults.put(col.name, va);
				if (!Objects.equals(va, col.field.get(b))) volatileDefaults.add(col.name);
			}
		} catch (Exception e) {
			Log.e(TAG, getTableName() + ": cannot build a new row", e);
		}
		meta.volatileDefaults = volatileDefaults;
		meta.defaults = defaults;
	}

	private Object get(Column col) {
		try {
			return col.field.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	/** The field was given a value (see the class comment). */
	private boolean isSet(Column col) {
		Object value = get(col);
		if (mCleared != null) {
			return !Objects.equals(value, mCleared.get(col.name));
		}
		Meta meta = meta();
		loadDefaults(meta);
		if (meta.volatileDefaults.contains(col.name)) return false;
		return !Objects.equals(value, meta.defaults.get(col.name));
	}

	// ------------------------------------------------------------------ marking fields

	/**
	 * Marks every field as not given: numbers get their type's minimum value (NaN for float and
	 * double), objects null. Fields assigned afterwards are the ones updatex() writes.
	 */
	public void initialize() {
		for (Column col : meta().columns) {
			Class<?> t = col.field.getType();
			Object v = null;
			if (t == int.class) v = Integer.MIN_VALUE;
			else if (t == long.class) v = Long.MIN_VALUE;
			else if (t == short.class) v = Short.MIN_VALUE;
			else if (t == byte.class) v = Byte.MIN_VALUE;
			else if (t == double.class) v = Double.NaN;
			else if (t == float.class) v = Float.NaN;
			else if (t == boolean.class) v = Boolean.FALSE;
			set(col, v);
		}
		snapshot();
	}

	/**
	 * Like initialize(), with mark as the "not given" value of every number field.
	 */
	public void clear(int mark) {
		for (Column col : meta().columns) {
			Class<?> t = col.field.getType();
			Object v = null;
			if (t == int.class) v = mark;
			else if (t == long.class) v = (long) mark;
			else if (t == short.class) v = (short) mark;
			else if (t == byte.class) v = (byte) mark;
			else if (t == double.class) v = (double) mark;
			else if (t == float.class) v = (float) mark;
			else if (t == boolean.class) v = Boolean.FALSE;
			set(col, v);
		}
		snapshot();
	}

	private void snapshot() {
		Map<String, Object> values = new HashMap<String, Object>();
		for (Column col : meta().columns) {
			values.put(col.name, get(col));
		}
		mCleared = values;
	}

	private void set(Column col, Object value) {
		try {
			if (value == null && col.field.getType().isPrimitive()) return;
			col.field.set(this, value);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "cannot set " + col.name, e);
		}
	}

	// ------------------------------------------------------------------ values and keys

	private static void put(ContentValues values, String name, Object v) {
		if (v == null) values.putNull(name);
		else if (v instanceof String) values.put(name, (String) v);
		else if (v instanceof Integer) values.put(name, (Integer) v);
		else if (v instanceof Long) values.put(name, (Long) v);
		else if (v instanceof Short) values.put(name, (Short) v);
		else if (v instanceof Byte) values.put(name, (Byte) v);
		else if (v instanceof Boolean) values.put(name, ((Boolean) v) ? 1 : 0);
		else if (v instanceof Double) values.put(name, (Double) v);
		else if (v instanceof Float) values.put(name, (Float) v);
		else if (v instanceof byte[]) values.put(name, (byte[]) v);
		else values.put(name, v.toString());
	}

	private static String arg(Object v) {
		if (v instanceof Boolean) return ((Boolean) v) ? "1" : "0";
		return String.valueOf(v);
	}

	/** WHERE clause and its arguments. */
	private static final class Where {
		final StringBuilder clause = new StringBuilder();
		final List<String> args = new ArrayList<String>();
		final Set<String> columns = new HashSet<String>();

		void add(String name, Object value) {
			if (clause.length() > 0) clause.append(" AND ");
			if (value == null) {
				clause.append(name).append(" IS NULL");
			} else {
				clause.append(name).append("=?");
				args.add(arg(value));
			}
			columns.add(name);
		}

		boolean isEmpty() {
			return columns.isEmpty();
		}

		String[] argArray() {
			return args.toArray(new String[0]);
		}
	}

	/** Every field that was given a value. */
	private Where setFields() {
		Where w = new Where();
		for (Column col : meta().columns) {
			if (!col.ignore && isSet(col)) w.add(col.name, get(col));
		}
		return w;
	}

	/**
	 * The row key: the primary key if it is set, else joinKey() (with rid when the table has
	 * one) if set; empty when neither is.
	 */
	private Where keyFields() {
		Meta meta = meta();
		Where w = new Where();
		if (meta.primaryKey != null && isSet(meta.primaryKey) && get(meta.primaryKey) != null) {
			w.add(meta.primaryKey.name, get(meta.primaryKey));
			return w;
		}
		String join = joinKey();
		Column jc = (join != null) ? meta.byName.get(join.toLowerCase(Locale.US)) : null;
		if (jc != null && jc != meta.primaryKey && isSet(jc)) {
			Column rid = meta.byName.get("rid");
			if (rid != null && rid != jc && isSet(rid)) w.add(rid.name, get(rid));
			w.add(jc.name, get(jc));
		}
		return w;
	}

	// ------------------------------------------------------------------ row operations

	/**
	 * Inserts this object (null fields and ignore columns are left to the column defaults).
	 * @return the row id, or -1 on failure (e.g. the key exists).
	 */
	public int insertx() {
		ContentValues values = new ContentValues();
		for (Column col : meta().columns) {
			if (col.ignore) continue;
			Object v = get(col);
			if (v != null) put(values, col.name, v);
		}
		try {
			long id = getDatabase().insert(getTableName(), null, values);
			return (id > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) id;
		} catch (Exception e) {
			Log.e(TAG, getTableName() + ".insertx() failed", e);
			return -1;
		}
	}

	/**
	 * Writes this object's fields (only those given after initialize()/clear(), else all non-null
	 * ones) to the row with its key.
	 * @return true when a row was changed.
	 */
	public boolean updatex() {
		Where key = keyFields();
		if (key.isEmpty()) {
			Log.e(TAG, getTableName() + ".updatex() - no key set");
			return false;
		}
		ContentValues values = new ContentValues();
		for (Column col : meta().columns) {
			if (col.ignore || key.columns.contains(col.name)) continue;
			Object v = get(col);
			if (mCleared != null ? isSet(col) : v != null) put(values, col.name, v);
		}
		if (values.size() == 0) return false;
		try {
			return getDatabase().update(getTableName(), values, key.clause.toString(), key.argArray()) > 0;
		} catch (Exception e) {
			Log.e(TAG, getTableName() + ".updatex() failed", e);
			return false;
		}
	}

	/**
	 * Same as updatex().
	 */
	public boolean update() {
		return updatex();
	}

	/**
	 * Deletes the rows with this object's key, or else the rows matching every field given a value.
	 * @return true when a row was deleted.
	 */
	public boolean delete1() {
		Where w = keyFields();
		if (w.isEmpty()) w = setFields();
		if (w.isEmpty()) {
			Log.e(TAG, getTableName() + ".delete1() - nothing to match");
			return false;
		}
		try {
			return getDatabase().delete(getTableName(), w.clause.toString(), w.argArray()) > 0;
		} catch (Exception e) {
			Log.e(TAG, getTableName() + ".delete1() failed", e);
			return false;
		}
	}

	/**
	 * The row with this object's key (or else matching every field given a value); null if none.
	 */
	public T select1() {
		Where w = keyFields();
		if (w.isEmpty()) w = setFields();
		return selectWhere(w);
	}

	/**
	 * The first row matching every field given a value; null if none.
	 */
	public T select1x() {
		return selectWhere(setFields());
	}

	private T selectWhere(Where w) {
		String sql = "SELECT * FROM " + getTableName() + (w.isEmpty() ? "" : " WHERE " + w.clause) + " LIMIT 1";
		List<T> list = select(sql, w.argArray());
		return list.isEmpty() ? null : list.get(0);
	}

	// ------------------------------------------------------------------ statements

	/**
	 * Rows of a SELECT statement as objects of this class; never null.
	 */
	public List<T> select(String sql) {
		return select(sql, null);
	}

	public List<T> select(String sql, String[] selectionArgs) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sql, selectionArgs);
			Meta meta = meta();
			String[] names = cursor.getColumnNames();
			Column[] cols = new Column[names.length];
			for (int i = 0; i < names.length; i++) {
				cols[i] = meta.byName.get(names[i].toLowerCase(Locale.US));
			}
			while (cursor.moveToNext()) {
				T row = newRow();
				for (int i = 0; i < cols.length; i++) {
					if (cols[i] != null) read(cursor, i, cols[i], row);
				}
				list.add(row);
			}
		} catch (Exception e) {
			Log.e(TAG, getTableName() + ".select() failed: " + sql, e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}

	/**
	 * First row of a SELECT statement; null if none.
	 */
	public T select1(String sql) {
		List<T> list = select(sql, null);
		return list.isEmpty() ? null : list.get(0);
	}

	private static void read(Cursor c, int i, Column col, Object row) throws IllegalAccessException {
		Class<?> t = col.field.getType();
		boolean isNull = c.isNull(i);
		Object v;
		if (t == String.class) v = isNull ? null : c.getString(i);
		else if (t == int.class) v = isNull ? 0 : c.getInt(i);
		else if (t == long.class) v = isNull ? 0L : c.getLong(i);
		else if (t == short.class) v = isNull ? (short) 0 : c.getShort(i);
		else if (t == byte.class) v = isNull ? (byte) 0 : (byte) c.getInt(i);
		else if (t == boolean.class) v = !isNull && c.getInt(i) != 0;
		else if (t == double.class) v = isNull ? 0d : c.getDouble(i);
		else if (t == float.class) v = isNull ? 0f : c.getFloat(i);
		else if (t == Integer.class) v = isNull ? null : c.getInt(i);
		else if (t == Long.class) v = isNull ? null : c.getLong(i);
		else if (t == Short.class) v = isNull ? null : c.getShort(i);
		else if (t == Byte.class) v = isNull ? null : (byte) c.getInt(i);
		else if (t == Boolean.class) v = isNull ? null : c.getInt(i) != 0;
		else if (t == Double.class) v = isNull ? null : c.getDouble(i);
		else if (t == Float.class) v = isNull ? null : c.getFloat(i);
		else if (t == byte[].class) v = isNull ? null : c.getBlob(i);
		else return;
		col.field.set(row, v);
	}

	/**
	 * Cursor of a SELECT statement (the caller closes it); null on failure.
	 */
	public Cursor cursor(String sql) {
		try {
			return getDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			Log.e(TAG, getTableName() + ".cursor() failed: " + sql, e);
			return null;
		}
	}

	/**
	 * Cursor of this object's rows; every row of the table unless a subclass narrows it.
	 */
	public Cursor cursor() {
		return cursor("SELECT * FROM " + getTableName());
	}

	/**
	 * Number of rows of cursor().
	 */
	public int count() {
		Cursor c = cursor();
		if (c == null) return 0;
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/**
	 * Runs a statement that returns no rows.
	 * @return false when it failed.
	 */
	public boolean execute(String sql) {
		try {
			getDatabase().execSQL(sql);
			return true;
		} catch (Exception e) {
			Log.e(TAG, getTableName() + ".execute() failed: " + sql, e);
			return false;
		}
	}

	/**
	 * Runs an UPDATE (or DELETE) statement.
	 * @return true when it changed at least one row.
	 */
	public boolean update(String sql) {
		try (SQLiteStatement statement = getDatabase().compileStatement(sql)) {
			return statement.executeUpdateDelete() > 0;
		} catch (Exception e) {
			Log.e(TAG, getTableName() + ".update() failed: " + sql, e);
			return false;
		}
	}

	/**
	 * Deletes every row.
	 */
	public int delete() {
		return delete(null, null);
	}

	/**
	 * Deletes the rows matching whereClause (every row when it is null).
	 */
	public int delete(String whereClause) {
		return delete(whereClause, null);
	}

	/**
	 * @return the number of rows deleted, or -1 on failure.
	 */
	public int delete(String whereClause, String[] whereArgs) {
		try {
			return getDatabase().delete(getTableName(), whereClause, whereArgs);
		} catch (Exception e) {
			Log.e(TAG, getTableName() + ".delete() failed: " + whereClause, e);
			return -1;
		}
	}

	/**
	 * Deletes every row.
	 */
	public void truncate() {
		delete(null, null);
	}
}
