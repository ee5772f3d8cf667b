/*
 * Gson-mapped model of a two-part message: a head of mostly numeric fields (from/to ids, sid, fid,
 * action, flags, mtime, pid, cid) and a body with message id, parties, content and optional
 * notification and application parts, plus stime/etime on the root. Both parts start as fresh
 * empty objects, so a parse that omits either key still leaves a usable part. Root-level getters
 * reach into the parts and return -1 or null rather than throwing when a part has been replaced
 * with null. Nested User, ImdnPart and ApplicationPart instances exist only when the JSON carries
 * them or a setter supplies them.
 */
package com.ti2.okitoki.proto.session.scf.json.imcs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class JSLcsData {
	
	/**
	 * Initialized eagerly so a new object, or a parse without this key, never leaves the head
	 * null; only setDataHead(null) or an explicit JSON null clears it.
	 */
	@SerializedName("data-head")
	public DataHead dataHead = new DataHead();
	
	/**
	 * Same eager initialization as the head, so getDataBody never returns null unless the body was
	 * replaced with null.
	 */
	@SerializedName("data-body")
	public DataBody dataBody = new DataBody();

	/**
	 * Kept on the root rather than in either part, so these serialize as top-level keys beside
	 * data-head and data-body.
	 */
	@SerializedName("stime") 
	public long stime;
	
	@SerializedName("etime") 
	public long etime;
	
	/**
	 * Party record used for the body's from, to and member entries; the no-arg constructor lets
	 * Gson build it, and the full constructor fills every field at once.
	 */
	public static class User {
		@SerializedName("iuid") 
		public long iuid;

		@SerializedName("name") 
		public String name;

		@SerializedName("mdn") 
		public String mdn;

		@SerializedName("nickname") 
		public String nickname;

		@SerializedName("user_type") 
		public int user_type;

		public User() {
		}

		public User(long iuid, String name, String mdn, String nickname, int user_type) {
			this.iuid = iuid;
			this.name = name;
			this.mdn = mdn;
			this.nickname = nickname;
			this.user_type = user_type;
		}

		public long getIuid() {
			return iuid;
		}

		public String getMdn() {
			return mdn;
		}

		public String getName() {
			return name;
		}

		public String getNickname() {
			return nickname;
		}

		public int getUser_type() {
			return user_type;
		}

		public void setIuid(long iuid) {
			this.iuid = iuid;
		}

		public void setMdn(String mdn) {
			this.mdn = mdn;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setUser_type(int user_type) {
			this.user_type = user_type;
		}

		@Override
		public String toString() {
			return "User [iuid=" + iuid + ", name=" + name + ", mdn=" + mdn + ", user_type =" + user_type + "]";
		}

	}

	/**
	 * Fields are private and reached only through the getters and setters below; Gson still fills
	 * them by reflection under the serialized names.
	 */
	public static class ImdnPart {
		@SerializedName("message_id") 
		private String message_id;

		@SerializedName("datetime") 
		private String datetime;

		@SerializedName("notification") 
		private String notification;

		@SerializedName("disposition_noti") 
		private String disposition_noti;

		public String getDateTime() {
			return datetime;
		}

		public String getDisposition() {
			return disposition_noti;
		}

		public String getMid() {
			return message_id;
		}

		public String getNotification() {
			return notification;
		}

		/**
		 * Case-insensitive exact match, so "Display" and "DISPLAY" both count; a null notification
		 * returns false instead of throwing.
		 */
		public boolean isDisplay() {
			return notification != null && notification.compareToIgnoreCase("display") == 0;
		}

		/**
		 * Same rule as isDisplay for "received", so a notification can satisfy at most one of the
		 * two checks.
		 */
		public boolean isReceived() {
			return notification != null && notification.compareToIgnoreCase("received") == 0;
		}

		public void setDateTime(String datetime) {
			this.datetime = datetime;
		}

		public void setDisposition(String disposition_noti) {
			this.disposition_noti = disposition_noti;
		}

		public void setMid(String message_id) {
			this.message_id = message_id;
		}

		public void setNotification(String notification) {
			this.notification = notification;
		}

		@Override
		public String toString() {
			return "ImdnPart [mid=" + message_id + ", dateTime=" + datetime + ", notification=" + notification + "]";
		}
	}

	/**
	 * Carried in the body under additional_info; data stays a plain string, so any structured
	 * payload inside it is not parsed here.
	 */
	public static class ApplicationPart {
		@SerializedName("app-id") 
		public String appId;

		@SerializedName("share-id") 
		public String shareId;

		@SerializedName("method") 
		public String method;

		@SerializedName("data") 
		public String data;

		public ApplicationPart() {
		}

		public ApplicationPart(String appId, String shareId, String method, String data) {
			this.appId = appId;
			this.shareId = shareId;
			this.method = method;
			this.data = data;
		}

		public String getAppId() {
			return appId;
		}

		public String getData() {
			return data;
		}

		public String getMethod() {
			return method;
		}

		public String getShareId() {
			return shareId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public void setData(String data) {
			this.data = data;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public void setShareId(String shareId) {
			this.shareId = shareId;
		}

		@Override
		public String toString() {
			return "ApplicationPart [appId=" + appId + ", shareId=" + shareId + ", method=" + method + ", data=" + data + "]";
		}

	}

	public static class DataBody {
		@SerializedName("message_id") 
		public String mid;

		@SerializedName("imdn-type") 
		public String imdnType;

		@SerializedName("datetime") 
		public String dateTime;

		@SerializedName("from") 
		public User from;

		@SerializedName("to") 
		public User to;

		@SerializedName("content_type") 
		public String ctype;

		@SerializedName("text") 
		public String text;

		/**
		 * Independent of DataHead.fid: the root getFid reads only the head, so this value is
		 * reachable only through DataBody.getFid.
		 */
		@SerializedName("fid") 
		public int fid;

		@SerializedName("imdn") 
		public ImdnPart imdn;
		
		/**
		 * Independent of DataHead.sid, which the root getSid reads; the two can differ.
		 */
		@SerializedName("sid") 
		public long sid;

		@SerializedName("additional_info") 
		public ApplicationPart additional_info;
		
		/**
		 * These three fields carry no SerializedName, so Gson matches them by their field names:
		 * large_msg_id, members and member.
		 */
		public String large_msg_id;

		public List<User> members;
		public User member;

		// Falls back to a single-entry list when only one member was sent
		public List<User> getMembers() {
			// The built list is stored in members, so later calls return that same list and a
			// member set afterwards is not picked up; with both fields null the result is null.
			// Example: JSON with only "member":{"iuid":5} yields a one-element list holding that
			// user.
			if(members == null && member != null) {
				members = new ArrayList<User>();
				members.add(member);
			}
			return members;
		}

		public ApplicationPart getApplication() {
			return additional_info;
		}

		public String getCtype() {
			return ctype;
		}

		public String getDateTime() {
			return dateTime;
		}

		public int getFid() {
			return fid;
		}

		public User getFrom() {
			return from;
		}

		public ImdnPart getImdn() {
			return imdn;
		}

		public String getImdnType() {
			return imdnType;
		}

		public String getLargeMsgId() {
			return large_msg_id;
		}

		/**
		 * getMessageId and getMid, like setMessageId and setMid, are aliases over the single mid
		 * field.
		 */
		public String getMessageId() {
			return mid;
		}

		public String getMid() {
			return mid;
		}

		public long getSid() {
			return sid;
		}

		public String getText() {
			return text;
		}

		public User getTo() {
			return to;
		}

		public void setApplication(ApplicationPart additional_info) {
			this.additional_info = additional_info;
		}

		public void setCtype(String ctype) {
			this.ctype = ctype;
		}

		public void setDateTime(String dateTime) {
			this.dateTime = dateTime;
		}

		public void setFid(int fid) {
			this.fid = fid;
		}

		public void setFrom(User from) {
			this.from = from;
		}

		public void setImdn(ImdnPart imdn) {
			this.imdn = imdn;
		}

		public void setImdnType(String imdnType) {
			this.imdnType = imdnType;
		}

		public void setMessageId(String messageId) {
			this.mid = messageId;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public void setSid(long sid) {
			this.sid = sid;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTo(User to) {
			this.to = to;
		}

		@Override
		public String toString() {
			return "DataBody [ctype=" + ctype + ", imdnType=" + imdnType + ", dateTime=" + dateTime + ", mid=" + mid
					+ ", from=" + from + ", to=" + to + ", text=" + text + ", fid=" + fid + ", imdn=" + imdn
					+ ", application=" + additional_info + "]";
		}

	}

	/**
	 * Every field except pid and cid is primitive, so a missing key leaves 0 rather than null, and
	 * an absent action cannot be told apart from action 0.
	 */
	public static class DataHead {
		@SerializedName("from") 
		public long from;

		@SerializedName("to") 
		public long to;

		@SerializedName("sid") 
		public long sid;

		@SerializedName("fid") 
		public int fid;

		@SerializedName("action") 
		public int action;

		@SerializedName("comm-or-talk") 
		public int commOrTalk;

		@SerializedName("group") 
		public int group;

		@SerializedName("store-flag") 
		public int storeFlag;

		@SerializedName("mtime") 
		public long mtime;

		@SerializedName("pid") 
		public String pid;

		@SerializedName("cid") 
		public String cid;
		
		public int getAction() {
			return action;
		}
		public String getCid() {
			return cid;
		}
		public int getCommOrTalk() {
			return commOrTalk;
		}
		public int getFid() {
			return fid;
		}
		public long getFrom() {
			return from;
		}
		public int getGroup() {
			return group;
		}
		public long getMtime() {
			return mtime;
		}
		public String getPid() {
			return pid;
		}
		public long getSid() {
			return sid;
		}
		public int getStoreFlag() {
			return storeFlag;
		}
		public long getTo() {
			return to;
		}
		public void setAction(int action) {
			this.action = action;
		}
		public void setCid(String cid) {
			this.cid = cid;
		}
		public void setCommOrTalk(int commOrTalk) {
			this.commOrTalk = commOrTalk;
		}
		public void setFid(int fid) {
			this.fid = fid;
		}
		public void setFrom(long from) {
			this.from = from;
		}
		public void setGroup(int group) {
			this.group = group;
		}
		public void setMtime(long mtime) {
			this.mtime = mtime;
		}
		public void setPid(String pid) {
			this.pid = pid;
		}
		public void setSid(long sid) {
			this.sid = sid;
		}
		public void setStoreFlag(int storeFlag) {
			this.storeFlag = storeFlag;
		}
		public void setTo(long to) {
			this.to = to;
		}

		@Override
		public java.lang.String toString() {
			return "DataHead [from=" + from + ", to=" + to + ", sid=" + sid + ", fid=" + fid + ", action=" + action + ", commOrTalk=" + commOrTalk
					+ ", group=" + group + ", storeFlag=" + storeFlag + ", mtime=" + mtime + ", pid=" + pid + ", cid=" + cid + "]";
		}

	}

	public JSLcsData() {
		super();
	}
	
	public int getAction() {
		// -1 means the head is null; a head whose JSON lacked an action key still returns 0.
		if ( dataHead != null ) return dataHead.getAction();
		return -1;
	}

	public DataBody getDataBody() {
		return dataBody;
	}

	public DataHead getDataHead() {
		return dataHead;
	}

	public long getEtime() {
		return etime;
	}

	public int getFid() {
		if ( dataHead != null ) return dataHead.getFid();
		return -1;
	}

	public ImdnPart getImdn() {
		// Null here can mean either a null body or a body without an imdn part.
		if ( dataBody != null ) return dataBody.getImdn();
		return null;
	}

	public String getMid() {
		if ( dataBody != null ) return dataBody.getMid();
		return null;
	}

	public long getMtime() {
		// Same -1 fallback as getAction, widened to long.
		if ( dataHead != null ) return dataHead.getMtime();
		return -1;
	}

	public long getSid() {
		// Reads only the head's sid; DataBody.sid may hold a different value.
		if ( dataHead != null ) return dataHead.getSid();
		return -1;
	}

	public long getStime() {
		return stime;
	}

	public void setDataBody(DataBody dataBody) {
		this.dataBody = dataBody;
	}

	public void setDataHead(DataHead dataHead) {
		this.dataHead = dataHead;
	}

	public void setEtime(long etime) {
		this.etime = etime;
	}

	public void setMtime(long mtime) {
		// Does nothing when the head is null, so the value is dropped rather than a head being
		// created.
		if ( dataHead != null ) dataHead.setMtime(mtime);
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	@Override
	public String toString() {
		return "JSLcsData [dataHead=" + dataHead + ", dataBody=" + dataBody + ", stime=" + stime + ", etime=" + etime + "]";
	}

}
