/*
 * Maps channel (room) records between ChannelObject and the SQLite table tbl_channel, and keeps
 * the local rows in step with room lists from the server. Writes go through fetchObject2Values,
 * which turns an object into column values; reads go through fetchCursor2List, which looks up
 * column positions once with cursorToIndex and then builds one ChannelObject per row. Rows are
 * told apart by sub_type, where 2 marks created rooms and 3 marks joined rooms, and by is_show,
 * where 1 marks a locally deleted row. The two sync methods delete, update or insert rows of one
 * sub_type to match the server list, and tell TBL_ROOM about each removed sid. Most lookups build
 * their where clause by appending the numeric sid straight into the SQL text.
 */
package com.ti2.okitoki.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomListValue;

import java.util.ArrayList;
import java.util.List;

public class TBL_CHANNEL extends TABLE<ChannelObject> {

	/**
	 * The same name is used in the CREATE and DROP statements and is passed to the base class, so
	 * base-class operations act on this table.
	 */
	public static final String TABLE_NAME = "tbl_channel";
	/** id */
	public static final String ID = "_id";
	/** 방 SID **/
	public static final String SID = "sid";
	/** 방 번호 **/
	public static final String CHANNEL_NO = "channel_no";
	/** 방 이름 **/
	public static final String CHANNEL_NAME = "channel_name";
	/** 방이 생성된 시간 **/
	public static final String CREATE_TIME = "create_time";
	/** 방의 속성이 변경된 시간 **/
	public static final String CHANGE_TIME = "change_time";
	/** 방의 담화가 시작된 시간 **/
	public static final String START_TIME = "start_time";
	/** 방의 담화가 종료된 시간 **/
	public static final String STOP_TIME = "stop_time";
	/** 방의 멤버수 **/
	public static final String NR_MEMBER = "nr_member";
	/** 방상태 **/
	public static final String CHANNEL_STATE = "channel_state";
	/** 방 멤버 제한 **/
	public static final String MEMBER_LIMITE = "member_limit";
	/** 방 타입 **/
	public static final String CHANNEL_TYPE = "channel_type";
	/** 방 공개 유무 **/
	public static final String CHANNEL_EXPOSE = "channel_expose";
	/** 방 패스워드 **/
	public static final String CHANNEL_PASSWORD = "channel_password";
	/** 방 패스워드 설정 유무 **/
	public static final String CHANNEL_PW_SET = "channel_pw_set";
	/** 방 공지사항 **/
	public static final String CHANNEL_NOTICE = "channel_notice";
	/** 방장 IUID **/
	public static final String OWNER_IUID = "owner_iuid";
	/** 방장 MDN **/
	public static final String OWNER_MDN = "owner_mdn";
	/** 방장 NAME **/
	public static final String OWNER_NAME = "owner_name";
	/** 초대 방 유무 **/
	public static final String CHANNEL_INVITED = "channel_invited";
	/** 초대 받은 시간 **/
	public static final String INVITED_TIME = "invited_time";
	/** 접속 멤버수 **/
	public static final String CONNECT_MEMBER = "connect_member";
	/** 마지막 담화 시간 **/
	public static final String LAST_FLOOR_TIME = "last_floor_time";
	/** 밴 유무 **/
	public static final String BANNED = "banned";
	/** 방서브타입**/
	public static final String SUB_TYPE = "sub_type";
	/**
	 * 따로 검색에 쓰는 값이 아니라 내부에서 쓰는 값임<br>
	 * 방이 삭제됬는지 표시해주는 값<br>
	 * 1 : 삭제<br>
	 * 0 : 보여줌
	 */
	public static final String IS_SHOW = "is_show";
	/** 카메라 방향 **/
	public static final String CAMERA_DIRECTION = "carmera_diection";
	/** 음성 경로 **/
	public static final String AUDIO_PATH = "audio_path";
	/** 방 종류 **/
	public static final String ROOM_TYPE = "room_type";
	/** 이미지 URL**/
	public static final String IMAGE_URL = "image_url";
	/** 썸네일 URL**/
	public static final String THUMBNAIL_URL = "thumbnail_url";

	/**
	 * sid is the only NOT NULL column apart from the key, and is_show defaults to 0, so a row
	 * inserted without it still shows in getChannelList. All time values are stored as TEXT. Reads
	 * look up columns by name, so the column order here does not matter to fetchCursor2List.
	 */
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + SID + " INTEGER NOT NULL, " + CHANNEL_NO + " TEXT, "
			+ CHANNEL_NAME + " TEXT, " + CREATE_TIME + " TEXT, " + CHANGE_TIME + " TEXT, " + START_TIME + " TEXT, "
			+ STOP_TIME + " TEXT, " + NR_MEMBER + " INTEGER, " + CHANNEL_STATE + " INTEGER, " + MEMBER_LIMITE
			+ " INTEGER, " + CHANNEL_TYPE + " INTEGER, " + CHANNEL_EXPOSE + " INTEGER, " + CHANNEL_PASSWORD + " TEXT, "
			+ CHANNEL_PW_SET + " INTEGER, " + CHANNEL_NOTICE + " TEXT, " + OWNER_IUID + " INTEGER, " + OWNER_MDN
			+ " TEXT, " + OWNER_NAME + " TEXT, " + CHANNEL_INVITED + " INTEGER, " + INVITED_TIME + " TEXT, "
			+ CONNECT_MEMBER + " INTEGER, " + LAST_FLOOR_TIME + " TEXT, " + BANNED + " INTEGER, " + SUB_TYPE
			+ " INTEGER, " + IS_SHOW + " INTEGER DEFAULT 0," + CAMERA_DIRECTION + " INTEGER," + AUDIO_PATH + " TEXT, " + ROOM_TYPE
			+ " INTEGER, " + IMAGE_URL + " TEXT, " + THUMBNAIL_URL + " TEXT " + ");";
	
	
	public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * Holds each column's position in a cursor so that the name lookup runs once per cursor, not
	 * once per row. The private constructor means only cursorToIndex creates it.
	 */
	public static class INDEX {
		public int ID;
		public int SID;
		public int CHANNEL_NO;
		public int CHANNEL_NAME;
		public int CREATE_TIME;
		public int CHANGE_TIME;
		public int START_TIME;
		public int STOP_TIME;
		public int NR_MEMBER;
		public int CHANNEL_STATE;
		public int MEMBER_LIMITE;
		public int CHANNEL_TYPE;
		public int CHANNEL_EXPOSE;
		public int CHANNEL_PASSWORD;
		public int CHANNEL_PW_SET;
		public int CHANNEL_NOTICE;
		public int OWNER_IUID;
		public int OWNER_MDN;
		public int OWNER_NAME;
		public int CHANNEL_INVITED;
		public int INVITED_TIME;
		public int CONNECT_MEMBER;
		public int LAST_FLOOR_TIME;
		public int BANNED;
		public int SUB_TYPE;
		public int IS_SHOW;
		public int CAMERA_DIRECTION;
		public int AUDIO_PATH;
		public int ROOM_TYPE;
		public int IMAGE_URL;
		public int THUMBNAIL_URL;

		private INDEX() {
		}
	}

	/**
	 * Each field is -1 when the cursor's projection lacks that column, which is what
	 * fetchCursor2List checks before reading it.
	 */
	private static INDEX cursorToIndex(Cursor aCursor) {
		INDEX index = new INDEX();
		index.ID = aCursor.getColumnIndex(ID);
		index.SID = aCursor.getColumnIndex(SID);
		index.CHANNEL_NO = aCursor.getColumnIndex(CHANNEL_NO);
		index.CHANNEL_NAME = aCursor.getColumnIndex(CHANNEL_NAME);
		index.CREATE_TIME = aCursor.getColumnIndex(CREATE_TIME);
		index.CHANGE_TIME = aCursor.getColumnIndex(CHANGE_TIME);
		index.START_TIME = aCursor.getColumnIndex(START_TIME);
		index.STOP_TIME = aCursor.getColumnIndex(STOP_TIME);
		index.NR_MEMBER = aCursor.getColumnIndex(NR_MEMBER);
		index.CHANNEL_STATE = aCursor.getColumnIndex(CHANNEL_STATE);
		index.MEMBER_LIMITE = aCursor.getColumnIndex(MEMBER_LIMITE);
		index.CHANNEL_TYPE = aCursor.getColumnIndex(CHANNEL_TYPE);
		index.CHANNEL_EXPOSE = aCursor.getColumnIndex(CHANNEL_EXPOSE);
		index.CHANNEL_PASSWORD = aCursor.getColumnIndex(CHANNEL_PASSWORD);
		index.CHANNEL_PW_SET = aCursor.getColumnIndex(CHANNEL_PW_SET);
		index.CHANNEL_NOTICE = aCursor.getColumnIndex(CHANNEL_NOTICE);
		index.OWNER_IUID = aCursor.getColumnIndex(OWNER_IUID);
		index.OWNER_MDN = aCursor.getColumnIndex(OWNER_MDN);
		index.OWNER_NAME = aCursor.getColumnIndex(OWNER_NAME);
		index.CHANNEL_INVITED = aCursor.getColumnIndex(CHANNEL_INVITED);
		index.INVITED_TIME = aCursor.getColumnIndex(INVITED_TIME);
		index.CONNECT_MEMBER = aCursor.getColumnIndex(CONNECT_MEMBER);
		index.LAST_FLOOR_TIME = aCursor.getColumnIndex(LAST_FLOOR_TIME);
		index.BANNED = aCursor.getColumnIndex(BANNED);
		index.SUB_TYPE = aCursor.getColumnIndex(SUB_TYPE);
		index.IS_SHOW = aCursor.getColumnIndex(IS_SHOW);
		index.CAMERA_DIRECTION = aCursor.getColumnIndex(CAMERA_DIRECTION);
		index.AUDIO_PATH = aCursor.getColumnIndex(AUDIO_PATH);
		index.ROOM_TYPE = aCursor.getColumnIndex(ROOM_TYPE);
		index.IMAGE_URL = aCursor.getColumnIndex(IMAGE_URL);
		index.THUMBNAIL_URL = aCursor.getColumnIndex(THUMBNAIL_URL);

		return index;
	}

	/**
	 * The db and tableName fields used directly by updateCameraFaceing and updateAudioPath come
	 * from this base-class constructor.
	 */
	public TBL_CHANNEL(SQLiteDatabase db) {
		super(db, TABLE_NAME);
	}

	/**
	 * Puts every column except _id, so SQLite assigns the autoincrement key on insert and an
	 * update never overwrites it. IS_SHOW takes the object's local-deleted flag, and SUB_TYPE
	 * takes its local subtype.
	 */
	@Override
	public ContentValues fetchObject2Values(ChannelObject channel) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(SID, channel.getSid());
		initialValues.put(CHANNEL_NO, channel.getNumber());
		initialValues.put(CHANNEL_NAME, channel.getTitle());
		initialValues.put(CREATE_TIME, channel.getCreateTime());
		initialValues.put(CHANGE_TIME, channel.getChangeTime());
		initialValues.put(START_TIME, channel.getStartTime());
		initialValues.put(STOP_TIME, channel.getStopTime());
		initialValues.put(NR_MEMBER, channel.getNrMember());
		initialValues.put(CHANNEL_STATE, channel.getStatus());
		initialValues.put(MEMBER_LIMITE, channel.getMemberLimit());
		initialValues.put(CHANNEL_TYPE, channel.getChannelType());
		initialValues.put(CHANNEL_EXPOSE, channel.getExpose());
		initialValues.put(CHANNEL_PASSWORD, channel.getPassword());
		initialValues.put(CHANNEL_PW_SET, channel.getPassword_required());
		initialValues.put(CHANNEL_NOTICE, channel.getNotice());
		initialValues.put(OWNER_IUID, channel.getOwnerIuid());
		initialValues.put(OWNER_MDN, channel.getOwnerMdn());
		initialValues.put(OWNER_NAME, channel.getOwnerName());
		initialValues.put(CHANNEL_INVITED, channel.getInvited());
		initialValues.put(INVITED_TIME, channel.getInvited_time());
		initialValues.put(CONNECT_MEMBER, channel.getConnect_number());
		initialValues.put(LAST_FLOOR_TIME, channel.getLast_floor_time());
		initialValues.put(BANNED, channel.getBanned());
		initialValues.put(SUB_TYPE, channel.getLocal_subtype());
		initialValues.put(IS_SHOW, channel.getLocalDeleted());
		initialValues.put(CAMERA_DIRECTION, channel.getCameraDirection());
		initialValues.put(AUDIO_PATH, channel.getAudioPath());
		initialValues.put(ROOM_TYPE, channel.getRoomType());
		initialValues.put(IMAGE_URL, channel.getImageUrl());
		initialValues.put(THUMBNAIL_URL, channel.getThumbUrl());

		return initialValues;
	}

	/**
	 * <pre>
	 * 채널 정보를 Fetch하여 ChannelObject로 리턴하는 메소드
	 * </pre>
	 * 
	 * @param aCursor
	 * @return
	 */
	@Override
	public List<ChannelObject> fetchCursor2List(Cursor aCursor) {
		// Any exception thrown while reading is caught, and the rows built so far are returned, so
		// a failure partway through gives a short list rather than an error. An empty cursor gives
		// an empty list.
		List<ChannelObject> arr = new ArrayList<ChannelObject>();
		try {
			if (aCursor.moveToFirst()) {
				INDEX index = cursorToIndex(aCursor);
				do {
					ChannelObject channel = new ChannelObject();
					// A missing column leaves the ChannelObject field at its default, so a select
					// with a narrow projection still yields objects.
					if (index.SID != -1) {
						channel.setSid(aCursor.getLong(index.SID));
					}
					if (index.CHANNEL_NO != -1) {
						channel.setNumber(aCursor.getString(index.CHANNEL_NO));
						// The display frequency is not stored in the table. It is recomputed from
						// the channel number on every read through PTTUtil.getPttNumber.
						String pttNumber = PTTUtil.getPttNumber(aCursor.getString(index.CHANNEL_NO));
						channel.setDisFreq(pttNumber);
					}

					if (index.CHANNEL_NAME != -1) {
						channel.setTitle(aCursor.getString(index.CHANNEL_NAME));
					}
					if (index.CREATE_TIME != -1) {
						channel.setCreateTime(aCursor.getString(index.CREATE_TIME));
					}
					if (index.CHANGE_TIME != -1) {
						channel.setChangeTime(aCursor.getString(index.CHANGE_TIME));
					}
					if (index.START_TIME != -1) {
						channel.setStartTime(aCursor.getString(index.START_TIME));
					}
					if (index.STOP_TIME != -1) {
						channel.setStopTime(aCursor.getString(index.STOP_TIME));
					}
					if (index.NR_MEMBER != -1) {
						channel.setNrMember(aCursor.getInt(index.NR_MEMBER));
					}
					if (index.CHANNEL_STATE != -1) {
						channel.setStatus(aCursor.getInt(index.CHANNEL_STATE));
					}
					if (index.MEMBER_LIMITE != -1) {
						channel.setMemberLimit(aCursor.getInt(index.MEMBER_LIMITE));
					}
					if (index.CHANNEL_TYPE != -1) {
						channel.setChannelType(aCursor.getInt(index.CHANNEL_TYPE));
					}
					if (index.CHANNEL_EXPOSE != -1) {
						channel.setExpose(aCursor.getInt(index.CHANNEL_EXPOSE));
					}
					if (index.CHANNEL_PASSWORD != -1) {
						channel.setPassword(aCursor.getString(index.CHANNEL_PASSWORD));
					}
					if (index.CHANNEL_PW_SET != -1) {
						channel.setPassword_required(aCursor.getInt(index.CHANNEL_PW_SET));
					}
					if (index.CHANNEL_NOTICE != -1) {
						channel.setNotice(aCursor.getString(index.CHANNEL_NOTICE));
					}
					if (index.OWNER_IUID != -1) {
						channel.setOwnerIuid(aCursor.getLong(index.OWNER_IUID));
					}
					if (index.OWNER_MDN != -1) {
						channel.setOwnerMdn(aCursor.getString(index.OWNER_MDN));
					}
					if (index.OWNER_NAME != -1) {
						channel.setOwnerName(aCursor.getString(index.OWNER_NAME));
					}
					if (index.CHANNEL_INVITED != -1) {
						channel.setInvited(aCursor.getInt(index.CHANNEL_INVITED));
					}
					if (index.INVITED_TIME != -1) {
						channel.setInvited_time(aCursor.getString(index.INVITED_TIME));
					}
					if (index.CONNECT_MEMBER != -1) {
						channel.setConnect_number(aCursor.getInt(index.CONNECT_MEMBER));
					}
					if (index.LAST_FLOOR_TIME != -1) {
						channel.setLast_floor_time(aCursor.getString(index.LAST_FLOOR_TIME));
					}
					if (index.BANNED != -1) {
						channel.setBanned(aCursor.getInt(index.BANNED));
					}
					if (index.SUB_TYPE != -1) {
						channel.setLocal_subtype(aCursor.getInt(index.SUB_TYPE));
					}
					// The inverse of fetchObject2Values: is_show becomes the object's
					// local-deleted flag, where 1 means deleted and 0 means shown.
					if (index.IS_SHOW != -1) {
						channel.setLocalDeleted(aCursor.getInt(index.IS_SHOW));
					}
					if (index.CAMERA_DIRECTION != -1) {
						channel.setCameraDirection(aCursor.getInt(index.CAMERA_DIRECTION));
					}
					if (index.AUDIO_PATH != -1) {
						channel.setAudioPath(aCursor.getString(index.AUDIO_PATH));
					}
					if (index.ROOM_TYPE != -1) {
						channel.setRoomType(aCursor.getInt(index.ROOM_TYPE));
					}
					if (index.IMAGE_URL != -1) {
						channel.setImageUrl(aCursor.getString(index.IMAGE_URL));
					}
					if (index.THUMBNAIL_URL != -1) {
						channel.setThumbUrl(aCursor.getString(index.THUMBNAIL_URL));
					}
					
					arr.add(channel);
				} while (aCursor.moveToNext());
			}
		} catch (Exception e) {
		}
		return arr;
	}

	/**
	 * Returns the first row with this sid, or null when there is none. SQL column names are
	 * case-insensitive, so "SID" matches the sid column.
	 */
	public ChannelObject getChannel(long sid) {
		String where = "SID=" + sid;
		List<ChannelObject> list = select(null, where, null, null, null);
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	public long insertChannel(ChannelObject channelObject) {
		return insert(channelObject);
	}

	public boolean updateChannelState(long sid, int state) {
		// Runs raw SQL instead of building ContentValues, so only channel_state changes and the
		// other columns are left alone.
		String sql = "UPDATE TBL_CHANNEL SET channel_state = " + state + " WHERE sid = " + sid;
		return update_raw(sql);
	}

	/**
	 * Writes every column of the object to all rows with its sid, replacing stored values with
	 * whatever the object holds, including nulls.
	 */
	public boolean updateChannel(ChannelObject aTest) {
		String where = SID + " = " + aTest.getSid();
		return update(aTest, where, null);
	}
	
	/**
	 * Uses a bound sid argument. It returns true only when at least one row changed; an unknown
	 * sid, or an exception (whose stack trace is printed), gives false.
	 */
	public boolean updateCameraFaceing(long sid, int cameraFacing) {
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put(CAMERA_DIRECTION, cameraFacing+"");
			String where = SID + "=?";
			String[] whereArgs = { sid+"" };

			long update = db.update(tableName, updateValues, where, whereArgs);
			
			if(update != 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Works like updateCameraFaceing but stores the int as given. The column is declared TEXT, so
	 * SQLite stores the number as text.
	 */
	public boolean updateAudioPath(long sid, int audio) {
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put(AUDIO_PATH, audio);
			String where = SID + "=?";
			String[] whereArgs = { sid+"" };

			long update = db.update(tableName, updateValues, where, whereArgs);
			
			if(update != 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Only rows whose is_show is 0, so channels marked locally deleted are left out.
	 * getChannelListAll includes them.
	 */
	public List<ChannelObject> getChannelList() {
		String where = IS_SHOW +" = 0";
		return select(null, where, null, null, null);
	}

	public List<ChannelObject> getChannelListAll() {
		return select(null, null, null, null, null);
	}

	/**
	 * Joined rooms (sub_type 3) that are marked deleted locally; syncJoinRoom does not overwrite
	 * these while they stay marked.
	 */
	public List<ChannelObject> getJoinBlockList() {
		String where = SUB_TYPE + " = 3 and " + IS_SHOW + " = 1";
		return select(null, where, null, null, null);
	}

	/**
	 * Despite the name, this returns the full rows for the sid, not just the state value.
	 */
	public List<ChannelObject> getChannelState(long aSid) {
		String where = SID + " = " + aSid;
		return select(null, where, null, null, null);
	}

	/**
	 * Removes every created-room row; deleteJoinRoom below does the same for joined rooms
	 * (sub_type 3).
	 */
	public void deleteCreateRoom() {
		String where = SUB_TYPE + " = 2";
		delete(where, null);
	}

	public void deleteJoinRoom() {
		String where = SUB_TYPE + " = 3";
		delete(where, null);
	}

	/**
	 * Counts first and then updates or inserts, so an existing sid is overwritten rather than
	 * duplicated. On the insert path, success means the returned row id is greater than 0.
	 */
	public boolean insertOrUpdateChannel(ChannelObject aChannelObject) {
		Log.d(TABLE_NAME, "insertOrUpdateChannel() - channel: " + aChannelObject);
		final String where = SID + "=" + aChannelObject.getSid();

		if (getCount(where, null) > 0) {
			Log.d(TABLE_NAME, "insertOrUpdateChannel() - update!");
			return update(aChannelObject, where, null);
		} else {
			Log.d(TABLE_NAME, "insertOrUpdateChannel() - insert");
			return insert(aChannelObject) > 0;
		}
	}

	/**
	 * Returns the value from the base delete for this sid.
	 */
	public int deleteChannel(ChannelObject channel) {
		String where = SID + " = " + channel.getSid();
		return delete(where, null);
	}

	public boolean isChannelExist(long sid) {
		String where = SID + " = " + sid;
		return select(null, where, null, null, null).size() > 0;
	}

	/**
	 * Linear scan of the server list comparing numeric sids. An empty server list gives false for
	 * every item, so the sync methods then delete every local row of that sub_type.
	 */
	private boolean isChannelExist(ChannelObject item, List<JSRmsRoomListValue> channelList) {
		boolean exist = false;
		for (JSRmsRoomListValue channelValue : channelList) {
			if (channelValue.getRoomSID() == item.getSid()) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	/**
	 * For the first local row whose sid matches, a server status other than 3 refreshes the row
	 * from the server value, while status 3 deletes the row and sends enable -1 to TBL_ROOM.
	 * Returns whether any row matched, which tells the caller not to insert.
	 */
	private boolean checkCreateChannelValue(List<ChannelObject> list, JSRmsRoomListValue channelValue) {
		boolean exist = false;
		for (ChannelObject channel : list) {
			if (channel.getSid() == channelValue.getRoomSID()) {
				exist = true;
				if (channelValue.getRoomStatus() != 3) {
					channel.setChannelListValue(channelValue);
					updateChannel(channel);
				} else {
					deleteChannel(channel);
					TBL_ROOM tblMeeting = new TBL_ROOM(Boolean.TRUE);
					tblMeeting.updateRoomEnable(channel.getSid(), -1);
				}
				break;
			}
		}
		return exist;
	}

	/**
	 * Same as checkCreateChannelValue, except a matching row marked locally deleted is not
	 * refreshed, so it stays hidden. Status 3 still deletes it, even when hidden.
	 */
	private boolean checkJoinChannelValue(List<ChannelObject> list, JSRmsRoomListValue channelValue) {
		boolean exist = false;
		for (ChannelObject channel : list) {
			if (channel.getSid() == channelValue.getRoomSID()) {
				exist = true;
				if (channelValue.getRoomStatus() != 3) {
					if (channel.getLocalDeleted() == 0) {
						channel.setChannelListValue(channelValue);
						updateChannel(channel);
					}
				} else {
					deleteChannel(channel);
					TBL_ROOM tblMeeting = new TBL_ROOM(Boolean.TRUE);
					tblMeeting.updateRoomEnable(channel.getSid(), -1);
				}
				break;
			}
		}
		return exist;
	}

	/**
	 * Example: local created rooms {10, 20}, server list {20 status 1, 30 status 1, 40 status 3}.
	 * The first loop deletes 10. The second updates 20, inserts 30 as sub_type 2 and visible, and
	 * skips 40. Rows deleted in the first loop stay in list but cannot match, since their sids are
	 * absent from the server list.
	 */
	public void syncCreatRoom(List<JSRmsRoomListValue> channelList) {
		String where = SUB_TYPE + " = 2";
		List<ChannelObject> list = select(null, where, null, null, null);
		for (ChannelObject item : list) {
			if (!isChannelExist(item, channelList)) {
				deleteChannel(item);
				TBL_ROOM tblMeeting = new TBL_ROOM(true);
				tblMeeting.updateRoomEnable(item.getSid(), -1);
			}
		}

		for (JSRmsRoomListValue channelValue : channelList) {
			if (!checkCreateChannelValue(list, channelValue)) {
				if (channelValue.getRoomStatus() != 3) {
					ChannelObject channel = new ChannelObject();
					channel.setChannelListValue(channelValue);
					channel.setLocal_subtype(2);
					channel.setLocalDeleted(0);
					insertChannel(channel);
				}
			}
		}
	}

	/**
	 * Mirrors syncCreatRoom for sub_type 3, but uses checkJoinChannelValue, so a joined room the
	 * user hid locally keeps its stored values until the server reports it gone or status 3.
	 */
	public void syncJoinRoom(List<JSRmsRoomListValue> channelList) {
		String where = SUB_TYPE + " = 3";
		List<ChannelObject> list = select(null, where, null, null, null);

		for (ChannelObject item : list) {
			if (!isChannelExist(item, channelList)) {
				deleteChannel(item);
				TBL_ROOM tblMeeting = new TBL_ROOM(true);
				tblMeeting.updateRoomEnable(item.getSid(), -1);
			}
		}

		for (JSRmsRoomListValue channelValue : channelList) {
			if (!checkJoinChannelValue(list, channelValue)) {
				if (channelValue.getRoomStatus() != 3) {
					ChannelObject channel = new ChannelObject();
					channel.setChannelListValue(channelValue);
					channel.setLocal_subtype(3);
					channel.setLocalDeleted(0);
					insertChannel(channel);
				}
			}
		}
	}
	
	/**
	 * Loads the stored rows whose sid is in the given list, then inserts each given channel that
	 * is not among them.
	 */
	public void insertChannelHistoryForServer(ArrayList<ChannelObject> channelList) {
		String where = SID +" in " + getChannelLIstForSID(channelList);
		Log.v(TABLE_NAME, "sql where : " + where);
		List<ChannelObject> dbChannels = select(null, where, null, null, null);

		for (ChannelObject channel : channelList) {
			// Membership uses ChannelObject's equals, so whether a channel counts as already
			// stored depends on how that class compares objects.
			if (!dbChannels.contains(channel)) {
				insertChannel(channel);
			}
		}
	}

	/**
	 * Builds a parenthesised, quoted, comma-separated sid list for an IN clause. For example, sids
	 * 5 and 7 give ('5','7'), and an empty list gives ().
	 */
	private String getChannelLIstForSID(List<ChannelObject> channelList) {
		StringBuffer sqlWhere = new StringBuffer();
		sqlWhere.append("(");
		
		for (int i = 0; i < channelList.size(); i++) {
			sqlWhere.append("\'");
			sqlWhere.append(channelList.get(i).getSid());
			sqlWhere.append("\'");
			if(i != (channelList.size() -1)) {
				sqlWhere.append(",");
			}
		}
		sqlWhere.append(")");
		return sqlWhere.toString();
	}
}
