/*
 * Maps rows of the employee table to and from DepartmentMemberObject and offers the queries the
 * app runs against it. CREATE, ALTER_VER_4 and DROP hold the schema SQL. On reads, cursorToIndex
 * resolves each column's position once per cursor, and fetchCursor2List or fetchCursor copy only
 * the columns the cursor actually carries into new objects. On writes, fetchObject2Values turns an
 * object into ContentValues for the inherited update. The query helpers build where clauses,
 * mostly keyed on the IUID column, and pass them to the inherited select, select_raw or execSQL.
 */
package com.ti2.okitoki.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.data.DepartmentMemberObject;

import java.util.ArrayList;
import java.util.List;

public class TBL_DEPARTMENT_MEMBER extends TABLE<DepartmentMemberObject> {

	@SuppressWarnings("hiding")
	public static final String TABLE_NAME          				= "tbl_depart_member";
	public static final String ID					            = "_id";
	public static final String CP_CODE      	                = "cpCode";
	public static final String DP_CODE      	                = "dpCode";
	public static final String EMP_ID      		                = "empId"; // 사원아이디
	public static final String EMP_MDN      	                = "empMdn"; // 전화번호
	public static final String EMP_EMAIL                        = "empEmail"; // 사원 이메일
	public static final String EMP_NAME                        	= "empName"; //사원이름
	public static final String IUID                           	= "Iuid"; //사원 Iuid
	public static final String CAUTH_KEY                        = "cauthKey";
	public static final String POSITION_CODE                    = "positionCode"; // 직책 pk
	public static final String POSITION_NAME                    = "positionName"; // 직책 이름 
	public static final String IMAGE                            = "image"; // 이미지 
	public static final String THUMBNAIL                        = "thumbnail"; // 썸네일 
	public static final String DEPART_NAME                      = "depart_name";
	public static final String IMAGE_TYPE                       = "imageType";
	public static final String FAVORITES                       	= "favorites";
	public static final String IS_LOGIN                       	= "is_login";
	public static final String PRESENCE                       	= "presence";
	public static final String PROFILE_IMAGE_NO                 = "profile_image_no";
	public static final String CALL_NUMBER                      = "call_number";
	public static final String EMP_GRADE                        = "emp_grade";
	public static final String EMP_PART                         = "emp_part";
	public static final String EMP_LANG                         = "emp_lang";
	public static final String SUBS_TYPE						= "subs_type";
	
	/**
	 * _id is the only key, and nothing here makes IUID or empMdn unique, so several rows can match
	 * one IUID; single-row lookups below simply take the first match.
	 */
	public static final String CREATE =
        "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME+" ("
        + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        + CP_CODE + " TEXT,"
        + DP_CODE + " INTEGER,"
        + EMP_ID + " TEXT,"
        + EMP_MDN + " TEXT,"
        + EMP_EMAIL + " TEXT,"
        + EMP_NAME + " TEXT,"
        + IUID + " INTEGER,"
        + CAUTH_KEY + " TEXT,"
        + POSITION_CODE + " INTEGER,"
        + POSITION_NAME + " TEXT,"
        + IMAGE + " TEXT,"
        + THUMBNAIL + " TEXT,"
        + DEPART_NAME + " TEXT,"
        + IMAGE_TYPE + " INTEGER,"
        + FAVORITES + " INTEGER,"
        + IS_LOGIN + " INTEGER,"
        + PRESENCE + " INTEGER,"
        + PROFILE_IMAGE_NO + " INTEGER,"
        + CALL_NUMBER + " TEXT,"
        + EMP_GRADE + " INTEGER,"
        + EMP_PART + " TEXT,"
        + EMP_LANG + " TEXT,"
        + SUBS_TYPE + " INTEGER"
        + ");";
	
	/**
	 * Adds only call_number. CREATE already contains that column, so this statement only matters
	 * for a table that was created without it.
	 */
	public static final String[] ALTER_VER_4 = {
		"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CALL_NUMBER + " TEXT ;"
	};
	
	public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * Holds column positions for one cursor. Cursor.getColumnIndex returns -1 for a column name
	 * not in the cursor's projection, and every reader below checks for -1 before reading.
	 */
	public static class INDEX {
		public int CP_CODE;
		public int DP_CODE;
		public int EMP_ID;
		public int EMP_MDN;
		public int EMP_EMAIL;
		public int EMP_NAME;
		public int IUID;
		public int CAUTH_KEY;
		public int POSITION_CODE;
		public int POSITION_NAME;
		public int IMAGE;
		public int THUMBNAIL;
		public int DEPART_NAME;
		public int IMAGE_TYPE;
		public int ID;
		public int FAVORITES;
		public int IS_LOGIN;
		public int PRESENCE;
		public int PROFILE_IMAGE_NO;
		public int CALL_NUMBER;
		public int EMP_GRADE;
		public int EMP_PART;
		public int EMP_LANG;
		public int SUBS_TYPE;
	}
	
	public TBL_DEPARTMENT_MEMBER(SQLiteDatabase db) {
		super(db, TABLE_NAME);
	}

	/**
	 * Looks up every column by name once. Positions stay the same for every row of a cursor, so
	 * the list reader calls this once before its loop instead of once per row.
	 */
	public static INDEX cursorToIndex(Cursor cursor) 
	{
		INDEX index = new INDEX();
		index.ID = cursor.getColumnIndex(ID);
		index.CP_CODE = cursor.getColumnIndex(CP_CODE);
		index.DP_CODE = cursor.getColumnIndex(DP_CODE);
		index.EMP_ID = cursor.getColumnIndex(EMP_ID);
		index.EMP_MDN = cursor.getColumnIndex(EMP_MDN);
		index.EMP_EMAIL = cursor.getColumnIndex(EMP_EMAIL);
		index.EMP_NAME = cursor.getColumnIndex(EMP_NAME);
		index.IUID = cursor.getColumnIndex(IUID);
		index.CAUTH_KEY  = cursor.getColumnIndex(CAUTH_KEY);
		index.POSITION_CODE = cursor.getColumnIndex(POSITION_CODE);
		index.POSITION_NAME = cursor.getColumnIndex(POSITION_NAME);
		index.IMAGE = cursor.getColumnIndex(IMAGE);
		index.THUMBNAIL = cursor.getColumnIndex(THUMBNAIL);
		index.DEPART_NAME = cursor.getColumnIndex(DEPART_NAME);
		index.IMAGE_TYPE = cursor.getColumnIndex(IMAGE_TYPE);
		index.FAVORITES = cursor.getColumnIndex(FAVORITES);
		index.IS_LOGIN = cursor.getColumnIndex(IS_LOGIN);
		index.PRESENCE = cursor.getColumnIndex(PRESENCE);
		index.PROFILE_IMAGE_NO = cursor.getColumnIndex(PROFILE_IMAGE_NO);
		index.CALL_NUMBER = cursor.getColumnIndex(CALL_NUMBER);
		index.EMP_GRADE = cursor.getColumnIndex(EMP_GRADE);
		index.EMP_PART = cursor.getColumnIndex(EMP_PART);
		index.EMP_LANG = cursor.getColumnIndex(EMP_LANG);
		index.SUBS_TYPE = cursor.getColumnIndex(SUBS_TYPE);
		

		return index;
	}

	/**
	 * fetchCursor2List
	 */
	@Override
	public List<DepartmentMemberObject> fetchCursor2List(Cursor cursor) 
	{
		// The caller always gets a list, never null, including on the early return below.
		List<DepartmentMemberObject> castList = new ArrayList<DepartmentMemberObject>();

		int cnt = cursor.getCount();
		// With no rows the method logs and returns the empty list. A false moveToFirst further
		// down also ends with an empty list.
		if (cnt == 0) {
			Log.d(TABLE_NAME,
					"fetchCursor2List() - count is zero.");
			return castList;
		}

		INDEX index;

		if (cursor.moveToFirst()) 
		{
			// Computed once from the first row and reused for every later row of the same cursor.
			index = cursorToIndex(cursor);
			do {
				DepartmentMemberObject castObject = new DepartmentMemberObject();

				// Each field is set only when its column is present. For example, a cursor that
				// projects only empId and empName yields objects with just those two fields set,
				// and the rest keep whatever defaults DepartmentMemberObject gives them.
				if (index.CP_CODE != -1) {
					castObject.setCpCode(cursor.getString(index.CP_CODE));
				}
				if (index.DP_CODE != -1) {
					castObject.setDpCode(cursor.getInt(index.DP_CODE));
				}
				if (index.EMP_ID != -1) {
					castObject.setEmpId(cursor.getString(index.EMP_ID));
				}
				if (index.EMP_MDN != -1) {
					castObject.setEmpMdn(cursor.getString(index.EMP_MDN));
				}
				if (index.EMP_EMAIL != -1) {
					castObject.setEmpEmail(cursor.getString(index.EMP_EMAIL));
				}
				if (index.EMP_NAME != -1) {
					castObject.setEmpName(cursor.getString(index.EMP_NAME));
				}
				if (index.IUID != -1) {
					// IUID is read with getLong because the column is an SQLite INTEGER, which can
					// exceed the int range.
					castObject.setIuid(cursor.getLong(index.IUID));
				}
				if (index.CAUTH_KEY != -1) {
					castObject.setCauthKey(cursor.getString(index.CAUTH_KEY));
				}
				if (index.POSITION_CODE != -1) {
					castObject.setPositionCode(cursor.getInt(index.POSITION_CODE));
				}
				if (index.POSITION_NAME != -1) {
					castObject.setPositionName(cursor.getString(index.POSITION_NAME));
				}
				if (index.IMAGE != -1) {
					castObject.setImage(cursor.getString(index.IMAGE));
				}
				if (index.THUMBNAIL != -1) {
					castObject.setThumbnail(cursor.getString(index.THUMBNAIL));
				}
				if (index.DEPART_NAME != -1) {
					castObject.setDepartName(cursor.getString(index.DEPART_NAME));
				}
				if (index.IMAGE_TYPE != -1) {
					castObject.setImageType(cursor.getInt(index.IMAGE_TYPE));
				}
				if (index.FAVORITES != -1) {
					castObject.setFavorites(cursor.getInt(index.FAVORITES));
				}
				if (index.IS_LOGIN != -1) {
					castObject.setIsLogin(cursor.getInt(index.IS_LOGIN));
				}
				if (index.PRESENCE != -1) {
					castObject.setPresence(cursor.getInt(index.PRESENCE));
				}
				if (index.PROFILE_IMAGE_NO != -1) {
					castObject.setProfileImageNo(cursor.getInt(index.PROFILE_IMAGE_NO));
				}
				if (index.CALL_NUMBER != -1) {
					castObject.setCallNumber(cursor.getString(index.CALL_NUMBER));
				}
				if (index.EMP_GRADE != -1) {
					castObject.setEmpGrade(cursor.getInt(index.EMP_GRADE));
				}
				if (index.EMP_PART != -1) {
					castObject.setEmpPart(cursor.getString(index.EMP_PART));
				}
				if (index.EMP_LANG != -1) {
					castObject.setEmpLang(cursor.getString(index.EMP_LANG));
				}
                if (index.SUBS_TYPE != -1) {
                    castObject.setSubsType(cursor.getInt(index.SUBS_TYPE));
                }
				
				// One object is added per row, in cursor order, so the list order follows the
				// query's ordering.
				castList.add(castObject);
	
			} while (cursor.moveToNext());
		}

		return castList;
	}
	
	/**
	 * fetchCursor2Object
	 */
	public static DepartmentMemberObject fetchCursor(Cursor cursor) 
	{
		// Reads only the row the cursor is on now and never moves the cursor, so the caller must
		// position it first. Because it is static and called per row, it re-resolves the column
		// positions on every call.
		INDEX index = cursorToIndex(cursor);

		DepartmentMemberObject castObject = new DepartmentMemberObject();
		
		if (index.CP_CODE != -1) {
			castObject.setCpCode(cursor.getString(index.CP_CODE));
		}
		if (index.DP_CODE != -1) {
			castObject.setDpCode(cursor.getInt(index.DP_CODE));
		}
		if (index.EMP_ID != -1) {
			castObject.setEmpId(cursor.getString(index.EMP_ID));
		}
		if (index.EMP_MDN != -1) {
			castObject.setEmpMdn(cursor.getString(index.EMP_MDN));
		}
		if (index.EMP_EMAIL != -1) {
			castObject.setEmpEmail(cursor.getString(index.EMP_EMAIL));
		}
		if (index.EMP_NAME != -1) {
			castObject.setEmpName(cursor.getString(index.EMP_NAME));
		}
		if (index.IUID != -1) {
			castObject.setIuid(cursor.getLong(index.IUID));
		}
		if (index.CAUTH_KEY != -1) {
			castObject.setCauthKey(cursor.getString(index.CAUTH_KEY));
		}
		if (index.POSITION_CODE != -1) {
			castObject.setPositionCode(cursor.getInt(index.POSITION_CODE));
		}
		if (index.POSITION_NAME != -1) {
			castObject.setPositionName(cursor.getString(index.POSITION_NAME));
		}
		if (index.IMAGE != -1) {
			castObject.setImage(cursor.getString(index.IMAGE));
		}
		if (index.THUMBNAIL != -1) {
			castObject.setThumbnail(cursor.getString(index.THUMBNAIL));
		}
		if (index.DEPART_NAME != -1) {
			castObject.setDepartName(cursor.getString(index.DEPART_NAME));
		}
		if (index.IMAGE_TYPE != -1) {
			castObject.setImageType(cursor.getInt(index.IMAGE_TYPE));
		}
		if (index.FAVORITES != -1) {
			castObject.setFavorites(cursor.getInt(index.FAVORITES));
		}
		if (index.IS_LOGIN != -1) {
			castObject.setIsLogin(cursor.getInt(index.IS_LOGIN));
		}
		if (index.PRESENCE != -1) {
			castObject.setPresence(cursor.getInt(index.PRESENCE));
		}
		if (index.PROFILE_IMAGE_NO != -1) {
			castObject.setProfileImageNo(cursor.getInt(index.PROFILE_IMAGE_NO));
		}
		if (index.CALL_NUMBER != -1) {
			castObject.setCallNumber(cursor.getString(index.CALL_NUMBER));
		}
		if (index.EMP_GRADE != -1) {
			castObject.setEmpGrade(cursor.getInt(index.EMP_GRADE));
		}
		if (index.EMP_PART != -1) {
			castObject.setEmpPart(cursor.getString(index.EMP_PART));
		}
		if (index.EMP_LANG != -1) {
			castObject.setEmpLang(cursor.getString(index.EMP_LANG));
		}
        if (index.SUBS_TYPE != -1) {
            castObject.setSubsType(cursor.getInt(index.SUBS_TYPE));
        }

		return castObject;
	}

	/**
	 * fetchObject2Values
	 */
	@Override
	public ContentValues fetchObject2Values(DepartmentMemberObject object) {
        // _id is never put, so an insert leaves the key to AUTOINCREMENT and an update leaves
        // existing keys as they are. Every other column is written from the object, so an update
        // overwrites all of them.
        ContentValues values = new ContentValues();

		values.put(CP_CODE, object.getCpCode());
		values.put(DP_CODE, object.getDpCode());
		values.put(EMP_ID, object.getEmpId());
		// A null MDN is stored as an empty string rather than SQL NULL.
		values.put(EMP_MDN, object.getEmpMdn() == null ? "" : object.getEmpMdn());
		values.put(EMP_EMAIL, object.getEmpEmail());
		values.put(EMP_NAME, object.getEmpName());
		values.put(IUID, object.getIuid());
		values.put(CAUTH_KEY, object.getCauthKey());
		values.put(POSITION_CODE, object.getPositionCode());
		values.put(POSITION_NAME, object.getPositionName());
		values.put(IMAGE, object.getImage());
		values.put(THUMBNAIL, object.getThumbnail());
		values.put(IMAGE_TYPE, object.getImageType());
		values.put(DEPART_NAME, object.getDepartName());
		values.put(FAVORITES, object.getFavorites());
		values.put(IS_LOGIN, object.getIsLogin());
		values.put(PRESENCE, object.getPresence());
		values.put(PROFILE_IMAGE_NO, object.getProfileImageNo());
		values.put(CALL_NUMBER, object.getCallNumber());
		values.put(EMP_GRADE, object.getEmpGrade());
		values.put(EMP_PART, object.getEmpPart());
		values.put(EMP_LANG, object.getEmpLang());
        values.put(SUBS_TYPE, object.getSubsType());
        
        return values;
    }

	public List<DepartmentMemberObject> getFavorites() {
		// Favorites are marked by the integer 1 in the favorites column; the single-member and
		// list removals write 0.
		return select(null, FAVORITES + " = " + 1, null, null, null);
	}

	/**
	 * 즐겨찾기 추가
	 */
	public boolean setFavorites(DepartmentMemberObject object) {
		// The where clause matches by IUID, so every row with that IUID receives the whole
		// object's values, not just the flag.
		String where = IUID + " = " + object.getIuid();
		// The flag is set on the caller's own object before the update, so the object reads as a
		// favorite even if update returns false.
		object.setFavorites(1);

		return update(object, where, null);
	}

	/**
	 * 즐겨찾기 해제
	 */
	public boolean removeFavorites(DepartmentMemberObject object) {
		String where = IUID + " = " + object.getIuid();
		object.setFavorites(0);

		return update(object, where, null);
	}

	/**
	 * Builds an SQL IN clause from the IUIDs. For example, [5, 7] gives "in (5,7)": each value is
	 * followed by a comma, and the last one by the closing parenthesis.
	 */
	private String getInString(List<Long> iuids) {
		StringBuffer sb = new StringBuffer();
		sb.append("in (");
		for (int i = 0; i < iuids.size(); i++) {
			sb.append(iuids.get(i));
			if (i == iuids.size() - 1) {
				sb.append(")");
			} else {
				sb.append(",");
			}
		}
        return sb.toString();
    }

	public void updateFavorites(List<Long> iuids) {
		// An empty list returns early, because getInString would otherwise produce "in (" with no
		// closing parenthesis.
		if (iuids.size() == 0) {
			return;
		}
		// Raw SQL changes only the favorites column for the listed IUIDs, unlike setFavorites,
		// which rewrites every column through fetchObject2Values.
		execSQL("update " + TABLE_NAME + " SET " + FAVORITES + "= " + 1 + " WHERE " + IUID + " " + getInString(iuids));
	}

	public void removeFavorites(List<Long> iuids) {
		if (iuids.size() == 0) {
			return;
		}
		execSQL("update " + TABLE_NAME + " SET " + FAVORITES + "= " + 0 + " WHERE " + IUID + " " + getInString(iuids));
	}

	/**
	 * Clears the flag on every row with this IUID without needing a member object.
	 */
	public void removeFavorites(long iuid) {
		execSQL("update " + TABLE_NAME + " SET " + FAVORITES + "= " + 0 + " WHERE " + IUID + " = " + iuid);
	}

	/**
	 * 해당 사원의 정보를 얻는다.
	 * 
	 * @param mdn
	 */
	public DepartmentMemberObject getDepartmentMember(String mdn)
	{
		// The MDN is bound as a query argument, and the first matching row is returned; null means
		// no row matched.
		List<DepartmentMemberObject> members = select(null, EMP_MDN + "=?", new String[] { mdn }, null, null);
		if (members == null || members.size() == 0) {
			return null;
		} else {
			return members.get(0);
		}
	}

	public List<DepartmentMemberObject> getDepartmentMemberList(
			ArrayList<Long> arrays) {
		// Returns every member whose IUID is in the list, using the same IN clause that
		// getInString builds.
		return select(null, IUID + " " + getInString(arrays), null, null, null);
	}

	public List<DepartmentMemberObject> getChildDepartMemberList(int deptId) {
		// deptId is compared with the integer dpCode column, so this lists the members directly in
		// that department code.
		return select(null, DP_CODE + " = " + deptId, null, null, null);
	}

	public List<DepartmentMemberObject> getChildDepartForIuid(long iuid) {

		return select(null, IUID + " = " + iuid, null, null, null);
	}

	public DepartmentMemberObject getDepartmentMember(long myIuid) {
		// The long IUID is turned into a string so it can be bound to the "=?" placeholder.
		List<DepartmentMemberObject> members = select(null, IUID  +"=?", new String[] { myIuid +"" }, null, null);
		if(members == null || members.size() == 0) {
			return null;
		} else {
			return members.get(0);
		} 
	}

	public boolean updateThumbByIuid(DepartmentMemberObject object, String path) {
		String where = IUID + " = " + object.getIuid();
		// The new path is stored on the passed object first, and then the whole object is written
		// to every row with that IUID.
		object.setThumbnail(path);
		return update(object, where, null);
	}
	
	public List<DepartmentMemberObject> getDepartMemberList() {
		// Selects rows whose subs_type is 3.
		return select(null, SUBS_TYPE + " = " + 3, null, null, null);
	}
	
	public List<DepartmentMemberObject> getThumbnailUrl(long rid, long iuid) {
		// The subquery collects the IUIDs in TBL_ROOM_MEMBER for room rid, minus the given iuid.
		// The result is the members of that room other than that one, e.g. rid 10 and iuid 4
		// return every member of room 10 except IUID 4.
		String where = IUID + " in " + "(select iuid from TBL_ROOM_MEMBER where rid = " + rid + " AND iuid != " + iuid + ")";
		return select(null, where, null, null, null);
	}

	public String getPosition(long iuid) {
		// When no row matches, this returns an empty string instead of null, so callers can use
		// the result directly as text.
		List<DepartmentMemberObject> members = select(null, IUID + "=?", new String[] { iuid + "" }, null, null);
		if (members == null || members.size() == 0) {
			return "";
		} else {
			return members.get(0).getPositionName();
		}
	}

	public DepartmentMemberObject getDepartmentMemberByCallNumber(String mdn) {
		// The argument is matched against the call_number column, not empMdn, and the first match
		// is returned.
		List<DepartmentMemberObject> members = select(null, CALL_NUMBER + "=?", new String[] { mdn }, null, null);
		if (members == null || members.size() == 0) {
			return null;
		} else {
			return members.get(0);
		}
	}
	
	public List<DepartmentMemberObject> getDepartMemberList(String where) {
		// The caller's where string is handed straight to the inherited select_raw.
		return select_raw(where);
	}
}
