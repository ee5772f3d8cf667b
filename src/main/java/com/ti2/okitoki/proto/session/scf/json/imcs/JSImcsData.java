/*
 * Holds one message record as public fields with getters and setters, plus two nested value types
 * for profile and photo details that setProfileSet and setPhotoSet build in place. Three
 * constructors fill different subsets of fields. Every other field keeps its Java default (0,
 * false, null) until a setter or a direct field write changes it. Six fields are private, and
 * curr, total and complete have no setter, so only the constructors decide them. Most setters
 * return this so calls can chain, but the void ones, such as setId or setTimestamp, end a chain.
 */
package com.ti2.okitoki.proto.session.scf.json.imcs;

public class JSImcsData {

    public String address;
    public long aid;
    public String album;
    public String contactInfo;
    /**
     * Public, but it is read through isAutoDownload and written through setAutoDownload.
     */
    public boolean download;

    /**
     * Private, so only the second constructor sets it; getCurr reads it.
     */
    private long curr;
    public String emergency;

    public String emoticon;
    public String expansion;
    public String gift;

    public String gift_name;
    public String history;
    /**
     * Private and written only by setIgnore, so a new object reports false from getIgnore.
     */
    private boolean ignore;

    public long last_time;
    // large message
    public String large_msg_id;
    /**
     * Private and set only by the second constructor, together with curr and complete; it is 0
     * otherwise.
     */
    private long total;
    public String schedule;
    private boolean send;
    /**
     * One slot shared by sticker and schedule ids: setStickerId and setScheduleId both write it
     * and both getters read it, so setting one replaces the other.
     */
    public long sid;

    /**
     * Private and written only by setSysTime.
     */
    private long systime;

    public String text;

    public long timestamp;
    /**
     * Private; the second and third constructors are its only writers, so the default and first
     * constructors leave it false.
     */
    private boolean complete;
    /**
     * The explicit 0 matches the Java default for long, so a record that never calls setContentId
     * reports 0.
     */
    public long cid = 0;
    public long iuid;
    public long gid;
    public long rid;
    
    public long start_time;
    /**
     * Null until either setProfileSet overload runs, so callers of getProfileSet must check for
     * null before use.
     */
    public JSProfileSet profile_set = null;
    public JSPhotoSet photo_set = null;

    public String reserved1;
    public String reserved2;
    public String reserved3;

    /**
     * Set by all three non-default constructors and by setMimeType.
     */
    public int mime_type;
    public String id;

    public String temp;

    public int media_type;
    public String photo;
    public String thumbnail;
    public int photo_height;
    public int photo_width;

    /**
     * Top-level coordinates, separate from the ones inside photo_set; setLatitude and setLongitude
     * write only these.
     */
    public double latitude;
    public double longitude;
    public String poi_name;

    public long duration;

    public String mdn;

    /**
     * Non-static inner class, so creating one needs an enclosing JSImcsData instance (outer.new
     * JSPhotoSet()); setPhotoSet with scalar arguments does this on this object.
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
         * Neither constructor sets it; only setJsonStr writes it, so getJsonStr returns null until
         * then.
         */
        public String raw = null;
        public String svrpath = null;

        public JSPhotoSet() {

        }

        /**
         * Copies each argument into the field of the same name and leaves raw null.
         */
        public JSPhotoSet(long pid, String title, int media_type, long content_date, double latitude,
                double longitude, String addr1, String addr2, String svrpath) {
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
         * A null svrpath gives false instead of throwing; otherwise the match is exact and
         * case-sensitive, so "PGS" or " pgs" also give false.
         */
        public boolean isPathPgs() {
            if (svrpath != null) {
                return svrpath.equals("pgs");
            }
            return false;
        }

    }

    /**
     * Non-static inner class like JSPhotoSet, so any instance created outside setProfileSet needs
     * an enclosing JSImcsData.
     */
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
         * Parameters come in a different order from the fields (nickname second, status_message
         * third), so callers must pass arguments in the order listed here, not in field order.
         */
        public JSProfileSet(String mdn, String nickname, String status_message, String thumbnail,
                String image, String name, int image_type, int default_image_num) {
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

    public JSImcsData() {

    }

    /**
     * Sets the ids, mime type and timestamp; curr, total, send and complete stay 0 or false.
     */
    public JSImcsData(long gid, long rid, long iuid, String id, int mime_type, long timestamp) {
        this.id = id;
        this.mime_type = mime_type;
        this.gid = gid;
        this.rid = rid;
        this.iuid = iuid;
        this.timestamp = timestamp;
    }

    /**
     * The only constructor that sets curr and total; send stays false, and iuid and timestamp stay
     * 0.
     */
    public JSImcsData(long gid, long rid, String id, int mime_type, long curr, long total,
            boolean complete) {
        this.id = id;
        this.mime_type = mime_type;
        this.gid = gid;
        this.rid = rid;
        this.curr = curr;
        this.total = total;
        this.complete = complete;
    }

    /**
     * Sets send and complete; curr, total, iuid and timestamp stay 0.
     */
    public JSImcsData(long gid, long rid, String id, int mime_type, boolean send, boolean complete) {
        this.id = id;
        this.mime_type = mime_type;
        this.gid = gid;
        this.rid = rid;
        this.send = send;
        this.complete = complete;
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

    /**
     * Reads the same sid field as getScheduleId.
     */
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

    public String getGift() {
        return gift;
    }

    public String getGiftName() {
        return gift_name;
    }

    public long getContentId() {
        return cid;
    }

    public String getMdn() {
        return mdn;
    }

    public JSProfileSet getProfileSet() {
        return profile_set;
    }

    public JSPhotoSet getPhotoSet() {
        return photo_set;
    }

    public long getDuration() {
        return duration;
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
     * Returns large_msg_id, which setMessageId writes.
     */
    public String getMessageId() {
        return large_msg_id;
    }

    /**
     * Same field as getStickerId, so the value comes from whichever of setScheduleId or
     * setStickerId ran last.
     */
    public long getScheduleId() {
        return sid;
    }

    public int getMediaType() {
        return media_type;
    }

    /**
     * Backed by the download field.
     */
    public boolean isAutoDownload() {
        return download;
    }

    /**
     * Returns void, as do setMimeType, setId, setIuid, setTimestamp, setSend, setGroupId,
     * setSysTime and setDuration, so none of these can be chained.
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

    public void setSend(boolean send) {
        this.send = send;
    }

    public void setGroupId(long gid) {
        this.gid = gid;
    }

    public JSImcsData setText(String text) {
        this.text = text;
        return this;
    }

    public void setSysTime(long systime) {
        this.systime = systime;
    }

    public JSImcsData setExpansion(String expansion) {
        this.expansion = expansion;
        return this;
    }

    public JSImcsData setAddress(String address) {
        this.address = address;
        return this;
    }

    public JSImcsData setRoomId(long rid) {
        this.rid = rid;
        return this;
    }

    public JSImcsData setEmoticon(String emoticon) {
        this.emoticon = emoticon;
        return this;
    }

    public JSImcsData setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
        return this;
    }

    public JSImcsData setHistory(String history) {
        this.history = history;
        return this;
    }

    public JSImcsData setStartTime(long start_time) {
        this.start_time = start_time;
        return this;
    }

    public JSImcsData setSchedule(String schedule) {
        this.schedule = schedule;
        return this;
    }

    public JSImcsData setAlbumId(long aid) {
        this.aid = aid;
        return this;
    }

    public JSImcsData setAlbum(String album) {
        this.album = album;
        return this;
    }

    public JSImcsData setLastTime(long last_time) {
        this.last_time = last_time;
        return this;
    }

    public JSImcsData setGift(String gift) {
        this.gift = gift;
        return this;
    }

    public JSImcsData setGiftName(String gift_name) {
        this.gift_name = gift_name;
        return this;
    }

    public JSImcsData setContentId(long cid) {
        this.cid = cid;
        return this;
    }

    public JSImcsData setMdn(String mdn) {
        this.mdn = mdn;
        return this;
    }

    /**
     * Builds a new JSProfileSet bound to this object and replaces any existing one; the arguments
     * are forwarded in the constructor's own order.
     */
    public JSImcsData setProfileSet(String mdn, String nickname, String status_message,
            String thumbnail, String image, String name, int image_type, int default_image_num) {
        profile_set = new JSProfileSet(mdn, nickname, status_message, thumbnail, image, name,
                image_type, default_image_num);
        return this;
    }

    /**
     * Builds a new JSPhotoSet bound to this object and replaces any earlier one; its raw string
     * starts null.
     */
    public JSImcsData setPhotoSet(long pid, String title, int media_type, long content_date,
            double latitude, double longitude, String addr1, String addr2, String svrpath) {
        photo_set = new JSPhotoSet(pid, title, media_type, content_date, latitude, longitude, addr1,
                addr2, svrpath);

        return this;
    }

    /**
     * Stores the given reference as is, null included, so later changes to that object show
     * through getProfileSet.
     */
    public JSImcsData setProfileSet(JSProfileSet profile_set) {
        this.profile_set = profile_set;
        return this;
    }

    public JSImcsData setPhotoSet(JSPhotoSet photo_set) {
        this.photo_set = photo_set;
        return this;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public JSImcsData setTemp(String temp) {
        this.temp = temp;
        return this;
    }

    public JSImcsData setReserved1(String reserved1) {
        this.reserved1 = reserved1;
        return this;
    }

    public JSImcsData setReserved2(String reserved2) {
        this.reserved2 = reserved2;
        return this;
    }

    public JSImcsData setReserved3(String reserved3) {
        this.reserved3 = reserved3;
        return this;
    }

    public JSImcsData setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public JSImcsData setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public JSImcsData setPhoto_width(int photo_width) {
        this.photo_width = photo_width;
        return this;
    }

    public JSImcsData setPhoto_height(int photo_height) {
        this.photo_height = photo_height;
        return this;
    }

    public JSImcsData setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public JSImcsData setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public JSImcsData setPoiName(String poi_name) {
        this.poi_name = poi_name;
        return this;
    }

    public JSImcsData setEmergency(String emergency) {
        this.emergency = emergency;
        return this;
    }

    public JSImcsData setAutoDownload(boolean download) {
        this.download = download;
        return this;
    }

    public JSImcsData setMediaType(int media_type) {
        this.media_type = media_type;
        return this;
    }

    public JSImcsData setMessageId(String messageId) {
        this.large_msg_id = messageId;
        return this;
    }

    /**
     * Writes sid, overwriting any sticker id set earlier.
     */
    public JSImcsData setScheduleId(long sid) {
        this.sid = sid;
        return this;
    }

    /**
     * Writes sid, overwriting any schedule id set earlier; for example,
     * setScheduleId(5).setStickerId(9) leaves getScheduleId() returning 9.
     */
    public JSImcsData setStickerId(long sid) {
        this.sid = sid;
        return this;
    }

}
