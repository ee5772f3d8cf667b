/*
 * Stores the members of each room as rows keyed by rid and iuid, with an exit_yn flag marking
 * whether a member has left. Most queries filter on the rid and iuid values held in this object's
 * fields or passed as arguments. Search text has its single quotes doubled before it is placed in
 * LIKE patterns.
 */
package com.ti2.okitoki.database;

import com.ti2.okitoki.common.DatabaseManager;

import java.util.List;

public class TBL_ROOM_MEMBER extends TABLE_CHATTING<TBL_ROOM_MEMBER> {
	private static final String TAG = "TBL_ROOM_MEMBER";

	@FieldAttribute(apply = false)
	public static final String ROOM_MEMBER_FIELD_NAME = "TBL_ROOM_MEMBER";
	@FieldAttribute(apply = false)
	public static final String ROOM_MEMBER_FIELD_ID = "_id";
	@FieldAttribute(option = "NOT NULL UNIQUE PRIMARY KEY")
	public String _id = null;

	@FieldAttribute(apply = false)
	public static final String ROOM_MEMBER_FIELD_IUID = "iuid";
	@FieldAttribute(allowNULL = false)
	public long iuid = 0;

	@FieldAttribute(apply = false)
	public static final String ROOM_MEMBER_FIELD_RID = "rid";
	@FieldAttribute(allowNULL = false)
	public long rid = 0;

	@FieldAttribute(apply = false)
	public static final String ROOM_MEMBER_FIELD_TIMESTAMP = "timestamp";
	@FieldAttribute(allowNULL = false)
	public long timestamp = System.currentTimeMillis();

	@FieldAttribute(apply = false)
	public static final String ROOM_MEMBER_FIELD_REGTIME = "reg_date";
	@FieldAttribute(ignore = true, option = "DEFAULT CURRENT_TIMESTAMP NOT NULL")
	public long reg_date = 0;

	public String nickname = null;

	public String name = null;

	public String picture = null;

	public int pic_type = 0;

	public int default_img_num = 0;

	@FieldAttribute(apply = false)
	public static final String ROOM_MEMBER_FIELD_EXIT = "exit_yn";
	public String exit_yn = null;

	public String mdn = null;

	public long reserved1 = 0;
	public double reserved2 = 0;
	public String reserved3 = null;
	public String position = null;
	public TBL_ROOM_MEMBER(Boolean isTransaction) {
		super(DatabaseManager.getDatabaseHelper(), isTransaction);
	}

	/**
	 * Binds the object to one room and zeroes timestamp, unlike the one-argument constructor,
	 * which keeps the construction time.
	 */
	public TBL_ROOM_MEMBER(Boolean isTransaction, long rid) {
		super(DatabaseManager.getDatabaseHelper(), isTransaction);
		this.rid = rid;
		this.timestamp = 0;
	}

	
	/**
	 * Names iuid as the join column reported to the TABLE_CHATTING base class.
	 */
	@Override
	public String joinKey() {
		return ROOM_MEMBER_FIELD_IUID;
	}
	
	public static void deleteAll() {
		new TBL_ROOM_MEMBER(Boolean.TRUE).delete();
	}

	/**
	 * Deletes the single membership identified by this object's rid and iuid, so both must be set
	 * first.
	 */
	public void del() {
		execute("DELETE FROM " + getTableName() + " WHERE " 
				+ "rid=" 	+ rid	 		   + " AND "
				+ "iuid=" 	+ iuid			);
	}

	public TBL_ROOM_MEMBER get() {
		return select1("SELECT * FROM " + getTableName() 
				+ " WHERE " + "rid=" + rid
				+ " AND " + "iuid=" + iuid);
	}

	/**
	 * Only rows whose exit_yn is exactly 'N' are returned; rows with null or any other value are
	 * left out.
	 */
	public List<TBL_ROOM_MEMBER> getMembers(long rid) { // get TBL_ROOM_MEMBERS
		return select("SELECT * FROM " + getTableName() 
				+ " WHERE " + "rid=" + rid
				+ " AND " + ROOM_MEMBER_FIELD_EXIT + "='N'");
	}

	public List<TBL_ROOM_MEMBER> getExistMembersExceptMe(long rid, long iuid) { 
		return select("SELECT * FROM " + getTableName() 
						+ " WHERE " + "rid=" + rid 
						+ " AND " + ROOM_MEMBER_FIELD_EXIT + "='N'" 
						+ " AND " + "iuid != " + iuid);
	}
	
	/**
	 * Matches the text as a substring of department member name, call number, mdn or iuid, then
	 * returns membership rows for those iuids across every room.
	 */
	public List<TBL_ROOM_MEMBER> getMembersInfo(String number) { // get TBL_ROOM_MEMBERS
		// quotes are doubled so the search text stays inside the SQL literal
		String pattern = number == null ? null : number.replace("'", "''");
		return select("SELECT * FROM " + ROOM_MEMBER_FIELD_NAME
				+ " WHERE " + ROOM_MEMBER_FIELD_IUID + " in( SELECT iuid FROM tbl_depart_member WHERE  "
				+ "empname LIKE '%" + pattern + "%' OR "
				+ "call_number LIKE '%" + pattern + "%' OR "
				+ "empmdn LIKE '%" + pattern + "%' OR "
				+ "iuid LIKE '%" + pattern + "%')");
	}
	
	/**
	 * "is not" excludes the given iuid and still matches rows with a null iuid. select1 yields one
	 * row of the room other than that member.
	 */
	public TBL_ROOM_MEMBER get(long rid, long iuid) {
		return select1("SELECT * FROM " + getTableName() 
				+ " WHERE " + "rid=" + rid
				+ " AND " + "iuid is not " + iuid);
	}

	/**
	 * Searches name and nickname across every room, with no rid or exit_yn filter.
	 */
	public List<TBL_ROOM_MEMBER> getMembers(String searchName) {
		// quotes are doubled so the search text stays inside the SQL literal
		String pattern = searchName == null ? null : searchName.replace("'", "''");
		return select("SELECT * FROM " + ROOM_MEMBER_FIELD_NAME + " WHERE name LIKE '%" + pattern
				+ "%' OR nickname LIKE '%" + pattern + "%'");
	}

	/**
	 * Unlike getExistMembersExceptMe, this keeps members regardless of exit_yn.
	 */
	public List<TBL_ROOM_MEMBER> getMembersExceptMe(long rid, long iuid) {
		return select("SELECT * FROM " + getTableName() 
						+ " WHERE " + "rid=" + rid 
						+ " AND " + "iuid != " + iuid);
	}

	/**
	 * Runs the given SQL text unchanged, so the caller is responsible for any quoting.
	 */
	public List<TBL_ROOM_MEMBER> get(String sql) {
		return select(sql);
	}
}
