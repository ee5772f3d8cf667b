/*
 * Stores chat and PTT channel rooms as rows keyed by rid, and converts between those rows and
 * ChannelObject. insertChannel and the static updateChannelNo build a row from server channel
 * data: they pick the peer member in 1:1 rooms and set enable from the channel status. The select
 * helpers map rows back to ChannelObject through getChannelObject. Instance queries run against
 * the fields of the object they are called on, so rid and the other used fields must be set before
 * calling. User-supplied text has its single quotes doubled before it goes into SQL string
 * literals.
 */
package com.ti2.okitoki.database;

import android.content.Context;

import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.im.RoomManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.StringMatchUtil;
import com.ti2.okitoki.common.StringUtil;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.proto.http.rms.RMS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TBL_ROOM extends TABLE_CHATTING<TBL_ROOM> {
	private static final String TAG = "TBL_ROOM";

	@FieldAttribute(apply = false)
	public static final int LAST_MESSAGE_IS_PTT = -1;
	@FieldAttribute(apply = false)
	public static final int ROOM_DISABLE = -1;
	@FieldAttribute(apply = false)
	public static final int ROOM_ENABLE = 0;

	@FieldAttribute(apply = false)
	public static final String TBL_ROOM_NAME = "TBL_ROOM";
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_ID = "_id";
	public String _id = null;
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_NUM = "channel_no";
	
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_RID = "rid";
	@FieldAttribute(option = "NOT NULL UNIQUE PRIMARY KEY")
	public long rid = 0;
	
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_IUID = "iuid";
	
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_GID = "gid";
	@FieldAttribute(allowNULL = false)
	public long gid = 0;

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_NAME = "name";
	@FieldAttribute(allowNULL = false)
	public String name = null;

	public String start_time;
	
	public String stop_time;
	
	public int connect_member;	
	
	public long owner_iuid;
	
	public int channel_invited;
	
	public String inivted_time;
	
	public String last_floor_time;
	
	public int banned;
	
	public String change_time;
	
	public String owner_name;
	public String owner_mdn;
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_NR_MEMBER = "nr_member";
	public int nr_member;	
	
	public String channel_password;

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_DESCRIPTION = "description";
	public String description = null;

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_NEWMSG = "newmsg";
	@FieldAttribute(allowNULL = false)
	public int newmsg = 0;

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_LAST_MESSAGE_MEMBER = "last_message_member";
	public String last_message_member = null;

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_LAST_MESSAGE = "last_message";
	public String last_message = null;

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_DEFAULT_YN = "default_yn";
	@FieldAttribute(allowNULL = false)
	public String default_yn = null;
	
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_ROOM_TYPE = "room_type";
	public int room_type;
	
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_TIMESTAMP = "timestamp";
	@FieldAttribute(allowNULL = false)
	public long timestamp = System.currentTimeMillis();
	
	
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_NOTICE_YN = "notice_yn";
	@FieldAttribute(allowNULL = false)
	public String notice_yn = null;
	
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_UPLOAD_YN = "upload_yn";
	@FieldAttribute(allowNULL = false)
	public String upload_yn = null;
	
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_UPLOAD_NOTICE_YN = "upload_notice_yn";
	@FieldAttribute(allowNULL = false)
	public String upload_notice_yn = null;
	
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_BACKGOUND = "backgound";
	public String backgound = null;

	public int background_color = 0xFFDFECEA;
	public int background_type = 0;

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_THUMBNAIL = "thumbnail";
	public String thumbnail = null;
	
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_READ_POSITION = "read_position";
	public int read_position = 0;
	
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_SORT_TIME = "sort_time";
	public long sort_time = 0;

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_LAST_TIME = "last_time";
	public long last_time = 0;
	
	public int first_enter = 0;

	@FieldAttribute(allowNULL = false)
	public String not_delivered_yn = null;

	public String name_modify_yn = null;

	public long join_sync_time = 0;

	public long last_sync_time = 0;

	public long reserved1 = 0;
	public double reserved2 = 0;
	public String reserved3 = null;

	public String channel_no = null;
	

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_FILE_DURATION = "talk_duration";
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_TALK_DURATION = "talk_duration";
	public long talk_duration = 0;

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_PTT_TYPE = "ptt_type";
	public int ptt_type = 0;

	public int call_type = 0;
	
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_FILE_PATH = "talk_local_path";
	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_REG_DATE = "reg_date";
	public long reg_date;

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_MIME_TYPE = "mime_type";
	public int mime_type = 0;

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_ENABLE = "enable";
	public int enable = ROOM_ENABLE;

	@FieldAttribute(apply = false)
	public static final String ROOM_FIELD_FILE_URL = "talk_download_url";

	@FieldAttribute(apply = false)
	public static final String ROOM_FILED_CHANNEL_TYPE = "channel_type";
	public int channel_type = 0;
	

	public int channel_state;
	public int member_limit;
	public int channel_expose;
	public String channel_notice;

	public int channel_pw_set;

	public TBL_ROOM(Boolean isTransaction) {
		super(DatabaseManager.getDatabaseHelper(), isTransaction);
	}

	/**
	 * Unlike the one-argument constructor, this one zeroes timestamp rather than leaving it at the
	 * construction time.
	 */
	public TBL_ROOM(Boolean isTransaction, long gid) {
		super(DatabaseManager.getDatabaseHelper(), isTransaction);
		this.gid = gid;
		this.timestamp = 0;
	}

	public static void deleteAll() {
		new TBL_ROOM(Boolean.TRUE).delete();
	}

	public List<TBL_ROOM> get() { // get all TBL_ROOM
		return select("SELECT * FROM " + getTableName());
	}
	
	public List<TBL_ROOM> getInvited() {
		return select("SELECT * FROM " + TBL_ROOM_NAME + " WHERE channel_invited = " + 1);
	}
	
	/**
	 * Filters on this object's rid field, so callers set rid first, as isChannelExist and
	 * selectChannelForSid do.
	 */
	public List<TBL_ROOM> getRid() {
		return select("SELECT * FROM " + TBL_ROOM_NAME + " WHERE rid=" + this.rid);
	}
	
	/**
	 * exposeFlag is compared directly against the channel_expose column that insertChannel copies
	 * from data.getExpose().
	 */
	public List<TBL_ROOM> getExpose(int exposeFlag) {
		return select("SELECT * FROM " + TBL_ROOM_NAME + " WHERE channel_expose = " + exposeFlag);
	}
		
	public List<TBL_ROOM> get(String searchName) {
		// quotes are doubled so the search text stays inside the SQL literal
		String pattern = searchName == null ? null : searchName.replace("'", "''");
		return select("SELECT * FROM " + TBL_ROOM_NAME + " WHERE name LIKE '%" + pattern + "%';");
	}

	public void delete(long rid) {
		super.execute("DELETE FROM " + TBL_ROOM_NAME + " WHERE rid=" + rid);
	}

	public boolean updatePTTMissed(int first_enter) {
		return super.update("UPDATE " + getTableName() + " SET first_enter=" + first_enter + " WHERE rid = '" + rid
				+ "'");
	}
	

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public boolean updateName() {
		// The name is written inside quotes with its single quotes doubled, so a name such as
		// O'Neil is stored intact.
		return super.update("UPDATE " + getTableName() + " SET name='" + escapeLiteral(name) + "' WHERE rid = '" + rid + "'");
	}

	public boolean updateName(String name_modify_yn) {
		return super.update("UPDATE " + getTableName() + " SET name='" + escapeLiteral(name) + "', name_modify_yn = '" + escapeLiteral(name_modify_yn) + "' WHERE rid = '" + rid + "'");
	}
	
	/**
	 * Writes name, enable, channel_no and the name-modified flag in one statement, using whatever
	 * this object's fields hold; the static updateChannelNo fills them first.
	 */
	public boolean updateChannelNo(String name_modify_yn) {
		return super.update("UPDATE " + getTableName() + " SET name='" + escapeLiteral(name) + "'" + ", enable =" + enable +", channel_no='" + escapeLiteral(channel_no) + "', name_modify_yn = '" + escapeLiteral(name_modify_yn) + "' WHERE rid = '" + rid + "'");
	}

	public boolean updateRegDate() {
		return super.update("UPDATE " + getTableName() + " SET reg_date='" + reg_date + "' WHERE rid = '" + rid + "'");
	}

	public boolean updateRoomType(long rid, String default_yn, String notice_yn) {
		return super.update("UPDATE " + getTableName() + " SET default_yn='" + escapeLiteral(default_yn) + "', notice_yn='" + escapeLiteral(notice_yn)
				+ "' WHERE rid = '" + rid + "'");
	}

	public boolean updateRoomEnable(long rid, int enable) {
		return super.update("UPDATE " + getTableName() + " SET enable=" + enable + " WHERE rid = '" + rid + "'");
	}

	/**
	 * A channel number of "0" skips the write but still reports success, so an existing channel_no
	 * is kept.
	 */
	public boolean updateChannelNumber(long rid, String channelNumber) {
		if(channelNumber.equals("0")) {
			return true;
		} else {
			return super.update("UPDATE " + getTableName() + " SET channel_no='" + escapeLiteral(channelNumber) + "' WHERE rid = " + rid);
		}
	}
	
	/**
	 * Rebuilds the display fields of an existing room from server data. For a 1:1 PTT room, the
	 * first two members are compared with the local id: if member 0 is the local user, member 1's
	 * display name becomes channel_no, otherwise member 0's does. The room name then comes from
	 * RoomManager. Other rooms take the channel number and title. Status 3 disables the room
	 * unless the room type is a telephone history. For example, status 3 with a group type gives
	 * enable -1, and status 3 with a tel-history type gives 0.
	 */
	public static boolean updateChannelNo(Context mContext, ChannelObject data, String name_modify_yn) {
		TBL_ROOM mRoom = new TBL_ROOM(true);
		mRoom.rid = data.getSid();

		if (data.isTypePTT1To1()) {
			if (data.getMemberList().get(0).getIuid() == PTTSettings.getInstance(mContext).getLocalId()) {
				mRoom.channel_no = data.getMemberList().get(1).getDisplayName(mContext);
			}
			else {
				mRoom.channel_no = data.getMemberList().get(0).getDisplayName(mContext);
			}
			mRoom.name = RoomManager.getRoomName(mContext, data.getSid());
		} else {
			mRoom.channel_no = data.getNumber();
			mRoom.name = data.getTitle();
		}
		
		if (data.getStatus() == 3 && RMS.ROOM_TYPE.isTelHistory(data.getRoomType()) == false) {
			mRoom.enable = TBL_ROOM.ROOM_DISABLE;
		} else {
			mRoom.enable = TBL_ROOM.ROOM_ENABLE;
		}
		
		return mRoom.updateChannelNo(name_modify_yn);
	}
	
	public boolean updateNotDelivered(long rid) {
		return super.update("UPDATE " + getTableName() + " SET not_delivered_yn='N' WHERE rid = " + rid);
	}

	public boolean updateChannelState(long rid, int channel_state) {
		return super.update("UPDATE " + getTableName() + " SET channel_state=" + channel_state + " WHERE rid = " + rid);
	}

	public boolean updateChannelEnable(long rid, int enable) {
		return super.update("UPDATE " + getTableName() + " SET " + " enable =" + enable + " WHERE rid = '" + rid + "'");
	}

	/**
	 * Returns true when at least one row has rid equal to sid.
	 */
	public static boolean isChannelExist(long sid) {	
		TBL_ROOM repository = new TBL_ROOM(Boolean.TRUE);		
		repository.rid = sid;
		List<TBL_ROOM> item = repository.getRid();
		if(item.size() > 0) {		
			return true;
		} 
		return false;
	}
	
	/**
	 * Returns -1 without inserting when the room is a one or group channel whose sid is not yet in
	 * the channel table. Otherwise it returns the result of insertx().
	 */
	public static long insertChannel(Context mContext, ChannelObject data) {
	
		// channel rooms are only stored once the channel itself is known
		if(RMS.ROOM_TYPE.isOneChannel(data.getRoomType()) || RMS.ROOM_TYPE.isGroupChannel(data.getRoomType())) {
			if(!DatabaseManager.getInstance(mContext).getChannel().isChannelExist(data.getSid())) {
				return -1;
			}
		}
						
		TBL_ROOM room = new TBL_ROOM(true);

		// Every Y/N flag starts as "N". The flags marked allowNULL = false would otherwise stay
		// null.
		room.default_yn = "N";
		room.not_delivered_yn = "N";
		room.name_modify_yn = "N";
		room.upload_notice_yn = "N";
		room.notice_yn = "N";
		room.upload_yn = "N";
		room.rid = data.getSid();
		room.name = data.getTitle();
		room.sort_time = System.currentTimeMillis();

		room.change_time = data.getChangeTime(); 
		room.start_time = data.getStartTime();  
		room.stop_time = data.getStopTime();
		room.nr_member = data.getNrMember(); 
		room.channel_state = data.getStatus();
		room.member_limit = data.getMemberLimit();
		room.room_type = data.getRoomType();
		room.channel_expose = data.getExpose();
		room.channel_password = data.getPassword(); 
		room.channel_pw_set = data.getPassword_required(); 
		room.channel_notice = data.getNotice(); 
		room.owner_iuid = data.getOwnerIuid(); 
		room.channel_invited = data.getInvited();
		room.inivted_time = data.getInvited_time();
		room.connect_member = data.getConnect_number();
		room.last_floor_time = data.getLast_floor_time();
		room.banned = data.getBanned();
		
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		// Only status 3 disables here, with no telephone-history exception as in updateChannelNo.
		// Any other status keeps the ROOM_ENABLE default.
		if (data.getStatus() == 3) {
			room.enable = TBL_ROOM.ROOM_DISABLE;
		}

		if(data.isTypePTT1To1()) { // 1:1 room: the channel number is the other member's call number
			String mdn;
			// The peer is whichever of the first two members is not the local user, so a 1:1 room
			// needs at least two entries in the member list.
			if (data.getMemberList().get(0).getIuid() == PTTSettings.getInstance(mContext).getLocalId()) {
				mdn = data.getMemberList().get(1).getMdn();
			}
			else {
				mdn = data.getMemberList().get(0).getMdn();
			}

			DepartmentMemberObject info = DatabaseManager.getInstance(mContext).getDepartMember().getDepartmentMember(mdn);
			
			// If the peer's mdn has no department-member entry, channel_no stays null.
			if(info != null) {
				room.channel_no = info.getCallNumber();
			}
		} else {
			room.channel_no = data.getNumber();
		}
		
		
		// The create time is parsed as yyyyMMddHHmmss in the default locale. On a parse failure,
		// timestamp keeps the construction time this constructor left in it.
		if(data.getCreateTime() != null) {			
			try {
				room.timestamp = mSimpleDateFormat.parse(data.getCreateTime()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}		
		}
		
		room.channel_type = data.getChannelType();
		
		return room.insertx();
	}

	/**
	 * Copies the stored channel columns back into a new ChannelObject. rid is not copied, so the
	 * result carries no sid from this method.
	 */
	private static ChannelObject getChannelObject(TBL_ROOM room) {
		ChannelObject data = new ChannelObject();

		data.setTitle(room.name);
		data.setNumber(room.channel_no);
		
		data.setChangeTime(room.change_time);
		data.setStartTime(room.start_time);
		data.setStopTime(room.stop_time);
		data.setNrMember(room.nr_member);
		data.setStatus(room.channel_state);
		data.setMemberLimit(room.member_limit);
		
		data.setRoomType(room.room_type);
		data.setExpose(room.channel_expose);
		data.setPassword(room.channel_password);
		data.setPassword_required(room.channel_pw_set);
		data.setNotice(room.channel_notice);
		data.setOwnerIuid(room.owner_iuid);		
		data.setInvited(room.channel_invited);
		data.setInvited_time(room.inivted_time);
		data.setConnect_number(room.connect_member);
		data.setLast_floor_time(room.last_floor_time);
		data.setBanned(room.banned);
		
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		
		// This replaces the change_time set above with the room's timestamp formatted as
		// yyyyMMddHHmmss. A room built with the gid constructor and never given a timestamp would
		// therefore format epoch zero.
		data.setChangeTime(mSimpleDateFormat.format(new Date(room.timestamp)));
		return data;
	}
	
	/**
	 * Returns null when no row has this rid; otherwise only the first matching row is converted.
	 */
	public static ChannelObject selectChannelForSid(Context mContext, long sid) {
		TBL_ROOM repository = new TBL_ROOM(Boolean.TRUE);
		repository.rid = sid;
		
		List<TBL_ROOM> item = repository.getRid();
		if(item.size() > 0) {			
			TBL_ROOM room = item.get(0);			
			return getChannelObject(room);
		} 
		return null;
	}
	
	/**
	 * One ChannelObject per stored row, in the order select returns them. An empty table gives an
	 * empty list.
	 */
	public static List<ChannelObject> selectChannelListAll() {
		TBL_ROOM repository = new TBL_ROOM(Boolean.TRUE);
		List<TBL_ROOM> repositoryList = repository.get();
		List<ChannelObject> resultList = new ArrayList<ChannelObject>();
		
		for (TBL_ROOM room : repositoryList) {
			ChannelObject data = new ChannelObject();
			data = getChannelObject(room);
			resultList.add(data);
		}
		return resultList;
	}
	
	public static List<ChannelObject> selectChannelListInvited() {
		TBL_ROOM repository = new TBL_ROOM(Boolean.TRUE);
		List<TBL_ROOM> repositoryList = repository.getInvited();
		List<ChannelObject> resultList = new ArrayList<ChannelObject>();
		
		for (TBL_ROOM room : repositoryList) {
			ChannelObject data = new ChannelObject();
			data = getChannelObject(room);
			resultList.add(data);
		}
		return resultList;
	}
	
	public static List<ChannelObject> selectChannelListExpose(int exposeFlag) {
		TBL_ROOM repository = new TBL_ROOM(Boolean.TRUE); 
		List<TBL_ROOM> repositoryList = repository.getExpose(exposeFlag);
		List<ChannelObject> resultList = new ArrayList<ChannelObject>();
		
		for (TBL_ROOM room : repositoryList) {
			
			ChannelObject data = new ChannelObject();
			data = getChannelObject(room);
			resultList.add(data);
		}

		return resultList;
	}

	/**
	 * With no matching row, list.get(0) throws IndexOutOfBoundsException, so the caller must be
	 * sure the room exists.
	 */
	public TBL_ROOM getByrRid(long rid) {
		List<TBL_ROOM> list = select("SELECT * FROM " + getTableName() + " WHERE rid = " + rid);
		return list.get(0);
	}

	/**
	 * Returns the rids of rooms whose name matches. Hangul or initial-consonant input is matched
	 * in Java over every room, because SQL LIKE cannot match initial sounds. Any other input uses
	 * an SQL LIKE substring search.
	 */
	public ArrayList<Long> getSearchedList(String name) {
		ArrayList<Long> rids = new ArrayList<Long>();

		if (StringUtil.isHangul(name) == true || StringUtil.hasFirstSounds(name) == true) {
			List<TBL_ROOM> rooms = get();
			for (TBL_ROOM _room : rooms) {
				if (StringMatchUtil.findHangulMachedString(_room.name, name) == true) {
					rids.add(_room.rid);
				}
			}
		} else {
			String sql;

			super.execute("PRAGMA case_sensitive_like=ON;");

			// quotes are doubled so the search text stays inside the SQL literal
			String pattern = name == null ? null : name.replace("'", "''");
			sql = "SELECT * FROM " + TBL_ROOM_NAME + " WHERE name LIKE '%" + pattern + "%';";
			List<TBL_ROOM> rooms = select(sql);
			for (TBL_ROOM _room : rooms) {
				rids.add(_room.rid);
			}
		}

		return rids;
	}
}
