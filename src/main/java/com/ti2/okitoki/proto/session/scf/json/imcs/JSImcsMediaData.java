/*
 * Holds the same message record fields and accessors as JSImcsData, except that profile_set and
 * photo_set are plain strings, stored and returned unchanged rather than as nested objects. Three
 * constructors fill different subsets of fields. Every other field keeps its Java default until a
 * setter or a direct field write changes it. curr, total and complete are private and have no
 * setter, so only the constructors decide them; ignore, send and systime are private and reached
 * through their setters and getters. Chaining setters return this, while setIgnore, setMimeType,
 * setId, setIuid, setTimestamp, setSysTime and setSend return void.
 */
package com.ti2.okitoki.proto.session.scf.json.imcs;

public class JSImcsMediaData {

	public String address;
	public long aid;
	public String album;
	public String contactInfo;
	public boolean download;
	
	/**
	 * Private and set only by the second constructor; getCurr reads it.
	 */
	private long curr;
	public String emergency;
	public String emoticon;
	public String expansion;
	public String gift;
	public String gift_name;
	public String history;
	/**
	 * Written only by setIgnore, so a new object reports false.
	 */
	private boolean ignore;
	
	public long last_time;
	// large message
	public String large_msg_id;
	/**
	 * Set only by the second constructor, together with curr and complete.
	 */
	private long total;
	public String schedule;
	private boolean send;
	/**
	 * Shared by sticker and schedule ids: setStickerId and setScheduleId write it and getStickerId
	 * and getScheduleId read it, so the last write wins.
	 */
	public long sid;

	private long systime;
	public String text;

	public long timestamp;
	/**
	 * Only the second and third constructors write it; there is no setter.
	 */
	private boolean complete;
	public long cid = 0;
	public long iuid;
	public long gid;
	public long rid;
	
	public long start_time;
	
	/**
	 * Plain string, not a nested object; setProfileSet(String) stores it and getProfileSet returns
	 * it unchanged, and it is null until set.
	 */
	public String profile_set = null;
	/**
	 * Photo data held the same way: a string kept as given, null by default.
	 */
	public String photo_set = null;

	public String reserved1;
	public String reserved2;
	public String reserved3;

	public int mime_type;
	public String id;

	public String temp;
	
	public int media_type;
	public String photo;
	public String thumbnail;
	public int photo_height;
	public int photo_width;
	
	public double latitude;
	public double longitude;
	public String poi_name;
	
	public String mdn;

	/**
	 * Non-static inner class, so an instance needs an enclosing JSImcsMediaData (outer.new
	 * JSPhotoSet()).
	 */
	public class JSPhotoSet {
		public long content_date = 0;
		public int media_type = 0;
		public long pid = 0;
		public String title = null;
		public double latitude = 0;
		public double longitude = 0;

		public String addr1;
		public String addr2;

		/**
		 * Both constructors leave it null; only setJsonStr fills it.
		 */
		public String raw = null;
		public String svrpath = null;

		public JSPhotoSet() {

		}

        public JSPhotoSet(long pid, String title, int media_type,
                long content_date, double latitude, double longitude,
                String addr1, String addr2, String svrpath) {
            this.pid = pid;
            this.title = title;
            this.media_type = media_type;

            this.content_date = content_date;
            this.latitude = latitude;
            this.longitude = longitude;

            this.addr1 = addr1;
            this.addr2 = addr2;

            this.svrpath = svrpath;
        }

		public long getContentDate() {
			return content_date;
		}

		public int getMediaType() {
			return media_type;
		}

		public long getPictureId() {
			return pid;
		}

		public String getTitle() {
			return title;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public String getAddr1() {
			return addr1;
		}

		public String getAddr2() {
			return addr2;
		}

		public String getSvrPath() {
			return svrpath;
		}

		public String getJsonStr() {
			return raw;
		}

		public void setJsonStr(String raw) {
			this.raw = raw;
		}

		/**
		 * A null svrpath gives false rather than throwing; otherwise it is true only for an exact,
		 * case-sensitive "pgs".
		 */
		public boolean isPathPgs() {
			if (svrpath != null) {
				return svrpath.equals("pgs");
			}
			return false;
		}

	}

	public class JSProfileSet {
		public String mdn;
		public String status_message;
		public String thumbnail;
		public String image;
		
		public String nickname;
		public String name;
		public int image_type;
		public int default_image_num;

		public JSProfileSet() {

		}

        /**
         * Argument order differs from field order (nickname comes before status_message); each
         * value goes to the field of the same name.
         */
        public JSProfileSet(String mdn, String nickname,
                String status_message, String thumbnail, String image,
                String name, int image_type, int default_image_num) {
            this.mdn = mdn;
            this.status_message = status_message;

            this.thumbnail = thumbnail;
            this.image = image;

            this.nickname = nickname;
            this.name = name;

            this.image_type = image_type;
            this.default_image_num = default_image_num;
        }

		public String getMdn() {
			return mdn;
		}

		public String getStatusMessage() {
			return status_message;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public String getImage() {
			return image;
		}

		public String getNickname() {
			return nickname;
		}

		public String getName() {
			return name;
		}

		public int getImage_type() {
			return image_type;
		}

		public int getDefault_image_num() {
			return default_image_num;
		}
	}

	public JSImcsMediaData() {
		
	}
	
    /**
     * Leaves curr, total, send and complete at 0 or false.
     */
    public JSImcsMediaData(long gid, long rid, long iuid, String id,
            int mime_type, long timestamp) {
		this.id = id;
		this.mime_type = mime_type;
		this.gid = gid;
		this.rid = rid;
		this.iuid = iuid;
		this.timestamp = timestamp;
	}

    /**
     * The only constructor that sets curr and total; iuid and timestamp remain 0.
     */
    public JSImcsMediaData(long gid, long rid, String id,
            int mime_type, long curr, long total, boolean complete) {
		this.id = id;
		this.mime_type = mime_type;
		this.gid = gid;
		this.rid = rid;
		this.curr = curr;
		this.total = total;
		this.complete = complete;
	}

    /**
     * Sets send and complete; curr and total remain 0.
     */
    public JSImcsMediaData(long gid, long rid, String id,
            int mime_type, boolean send, boolean complete) {
		this.id = id;
		this.mime_type = mime_type;
		this.gid = gid;
		this.rid = rid;
		this.send = send;
		this.complete = complete;
	}
	
    /**
     * Returns void, as do setMimeType, setId, setIuid, setTimestamp, setSysTime and setSend, so
     * each of these breaks a setter chain.
     */
    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }
    
    public void setMimeType(int mime_type) {
    	this.mime_type = mime_type;
    }
    
    public void setId(String id) {
    	this.id = id;
    }
    
    public void setIuid(long iuid) {
    	this.iuid = iuid;
    }

    public void setTimestamp(long timestamp) {
    	this.timestamp = timestamp;
    }

	public long getAlbumId() {
		return aid;
	}

	public String getAlbum() {
		return album;
	}

	public long getSysTime() {
		return systime;
	}

	public long getLastTime() {
		return last_time;
	}

	public boolean getIgnore() {
		return ignore;
	}

	public long getCurr() {
		return curr;
	}

	public long getTotal() {
		return total;
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isSend() {
		return send;
	}

	public long getIuid() {
		return iuid;
	}

	public String getId() {
		return id;
	}

	public long getStickerId() {
		return sid;
	}

	public long getRoomId() {
		return rid;
	}

	public String getText() {
		return text;
	}

	public String getContactInfo() {
		return contactInfo;
	}

	public String getExpansion() {
		return expansion;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getMimeType() {
		return mime_type;
	}

	public String getAddress() {
		return address;
	}
	
	public String getEmoticon() {
		return emoticon;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}

    public String getPoiName() {
        return poi_name;
    }

	public String getEmergency() {
		return emergency;
	}
	
	public String getPhoto() {
		return photo;
	}
	
	public int getPhoto_width() {
		return photo_width;
	}

	public int getPhoto_height() {
		return photo_height;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}
	
	public String getHistory() {
		return history;
	}
	
	public long getStartTime() {
		return start_time;
	}
	
	public String getSchedule() {
		return schedule;
	}
	
	public long getGroupId() {
		return gid;
	}
	
	public String getGift(){
		return gift;
	}

	public String getGiftName(){
		return gift_name;
	}
	
	public long getContentId() {
		return cid;
	}
	
	public String getMdn() {
		return mdn;
	}

	public String getProfileSet() {
		return profile_set;
	}

	public String getPhotoSet() {
		return photo_set;
	}

	public String getTemp() {
		return temp;
	}
	
	public String getReserved1() {
		return reserved1;
	}

	public String getReserved2() {
		return reserved2;
	}

	public String getReserved3() {
		return reserved3;
	}
	
	/**
	 * Reads large_msg_id, which setMessageId writes.
	 */
	public String getMessageId(){
		return large_msg_id;
	}
	
	/**
	 * Same field as getStickerId.
	 */
	public long getScheduleId(){
		return sid;
	}
	
	public int getMediaType(){
		return media_type;
	}
	
	/**
	 * Backed by the download field.
	 */
	public boolean isAutoDownload(){
		return download;
	}

	public JSImcsMediaData setText(String text) {
		this.text = text;
		return this;
	}

	public void setSysTime(long systime) {
		this.systime = systime;
	}

	public JSImcsMediaData setExpansion(String expansion) {
		this.expansion = expansion;
		return this;
	}

	public JSImcsMediaData setAddress(String address) {
		this.address = address;
		return this;
	}


    public void setSend(boolean send) {
        this.send = send;
    }
	
    public JSImcsMediaData setRoomId(long rid) {
        this.rid = rid;
        return this;
    }


	public JSImcsMediaData setEmoticon(String emoticon) {
		this.emoticon = emoticon;
		return this;
	}

    public JSImcsMediaData setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
        return this;
    }
    
    public JSImcsMediaData setHistory(String history) {
        this.history = history;
        return this;
    }
    
    public JSImcsMediaData setStartTime(long start_time) {
        this.start_time = start_time;
        return this;
    }
    
    public JSImcsMediaData setSchedule(String schedule) {
        this.schedule = schedule;
        return this;
    }
    
    public JSImcsMediaData setAlbumId(long aid) {
        this.aid = aid;
        return this;
    }
    
    public JSImcsMediaData setAlbum(String album) {
        this.album = album;
        return this;
    }
    
    public JSImcsMediaData setLastTime(long last_time) {
        this.last_time = last_time;
		return this;
    }
    
    public JSImcsMediaData setGift(String gift){
    	this.gift = gift;
    	return this;
    }

    public JSImcsMediaData setGiftName(String gift_name){
    	this.gift_name = gift_name;
    	return this;
    }
    
    public JSImcsMediaData setContentId(long cid) {
        this.cid = cid;
        return this;
    }
    
    public JSImcsMediaData setMdn(String mdn) {
        this.mdn = mdn;
        return this;
    }
    
    public JSImcsMediaData setProfileSet(String profile_set) {
        this.profile_set = profile_set;
        return this;
    }

    public JSImcsMediaData setPhotoSet(String photo_set) {
        this.photo_set = photo_set;
        return this;
    }

    public JSImcsMediaData setTemp(String temp) {
        this.temp = temp;
        return this;
    }
    
    public JSImcsMediaData setReserved1(String reserved1) {
        this.reserved1 = reserved1;
        return this;
    }

    public JSImcsMediaData setReserved2(String reserved2) {
        this.reserved2 = reserved2;
        return this;
    }

    public JSImcsMediaData setReserved3(String reserved3) {
        this.reserved3 = reserved3;
        return this;
    }
    
    public JSImcsMediaData setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public JSImcsMediaData setPhoto(String photo) {
        this.photo = photo;
        return this;
    }
    
    public JSImcsMediaData setPhoto_width(int photo_width) {
        this.photo_width = photo_width;
        return this;
    }

    public JSImcsMediaData setPhoto_height(int photo_height) {
        this.photo_height = photo_height;
        return this;
    }
    
    
    public JSImcsMediaData setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }
    
    public JSImcsMediaData setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }
    
    public JSImcsMediaData setPoiName(String poi_name) {
        this.poi_name = poi_name;
        return this;
    }
    
    public JSImcsMediaData setEmergency(String emergency){
    	this.emergency = emergency;
    	return this;
    }
    
	public JSImcsMediaData setAutoDownload(boolean download) {
		this.download = download;
		return this;
	}
	
	public JSImcsMediaData setMediaType(int media_type) {
		this.media_type = media_type;
		return this;
	}
	
	public JSImcsMediaData setMessageId(String messageId) {
		this.large_msg_id = messageId;
		return this;
	}
	
	/**
	 * Overwrites sid, so any sticker id stored earlier is lost.
	 */
	public JSImcsMediaData setScheduleId(long sid) {
		this.sid = sid;
		return this;
	}
	
	/**
	 * Also overwrites sid; for example, setStickerId(9).setScheduleId(5) leaves getStickerId()
	 * returning 5.
	 */
	public JSImcsMediaData setStickerId(long sid) {
		this.sid = sid;
		return this;
	}

}
