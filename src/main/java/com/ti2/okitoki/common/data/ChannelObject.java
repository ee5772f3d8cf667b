/*
 * Holds one channel's data for the client. The data is filled from the RMS room list, room detail
 * and room scan JSON values, or copied from another instance, and also carries local-only state
 * such as favorites, selection and call history. The list constructor and each bulk setter
 * overwrite a different subset of fields and leave the rest as they were, so an object's final
 * state depends on which of them ran and in what order. Identity is the sid alone: equals and
 * hashCode ignore every other field. The member helpers read memberlist, and also the local user's
 * id from PTTSettings wherever the local user matters.
 */
package com.ti2.okitoki.common.data;

import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTApp;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMemberDetail;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoipDetail;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomDetailValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomListValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomScanValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelObject {

    private static final String LOG_TAG = ChannelObject.class.getSimpleName();
    /**
     * getDialingString returns this messaging value whatever the channel's room type or other
     * fields hold.
     */
    public static final String STR_CHANNEL_OPEN_TYPE_MESSAGING = "messaging";
    public static final String STR_CHANNEL_OPEN_TYPE_DIALING = "dialing";

    /**
     * Writes a multi-line debug dump framed by separator lines, and logs nothing for a null
     * channel. The password is masked: a non-null password prints as *** and a null one prints as
     * null.
     */
    public static void logChannel(ChannelObject ch, String title) {
        if (ch == null) return;

        Log.d(LOG_TAG, "================================================");
        Log.d(LOG_TAG, "" + title + "|CHANNEL| R:" + ch.getSid() + " | " + ch.getTitle() + " | E:" + ch.getExpose() + " | T:" + ch.getRoomType() + " | S:");
        Log.d(LOG_TAG, "" + title + "|CHANNEL| CH:" + ch.getNumber() + " Ex:" + ch.getExpose() + " Pwd:" + (ch.getPassword() != null ? "***" : null) + " PwdRequired:" + ch.getPassword_required() +
                " Nr:" + ch.getNrMember() + " Li:" + ch.getMemberLimit());
        Log.d(LOG_TAG, "" + title + "|CHANNEL| st:" + ch.getStatus() + " notice:" + ch.getNotice());
        Log.d(LOG_TAG, "" + title + "|CHANNEL| owner iuid:" + ch.getOwnerIuid() + " owner mdn:" + ch.getOwnerMdn());
        Log.d(LOG_TAG, "" + title + "|CHANNEL| Create Time:" + ch.getCreateTime() + " Change Time:" + ch.getChangeTime());
        Log.d(LOG_TAG, "" + title + "|CHANNEL| START:" + ch.getStartTime() + " STOP:" + ch.getStopTime());
        Log.d(LOG_TAG, "" + title + "|CHANNEL| L-Del:" + ch.getLocalDeleted() + " Subtype:" + ch.getLocal_subtype() + " Desc: " + ch.getDesc() + " Tags: " + ch.getTags());
        Log.d(LOG_TAG, "================================================");
    }

    private boolean occupied = false;    // 채널 선택
    private String target_number;
    /**
     * Server-side id and the channel's sole identity, since equals and hashCode use only this.
     * setMyHistory copies it into the history object. It stays 0 until the constructor, a bulk
     * setter, setChannel or setSid assigns it.
     */
    private long sid = 0;
    private String number;
    private String title;
    private String create_time;
    private String change_time;
    private String start_time;
    private String stop_time;
    private int nr_member = 0;
    private int active_member;
    private int status;
    private int member_limit;
    /**
     * Starts at 1 and is compared against RMS.ROOM_TYPE constants by isCallChannelType and the
     * isType checks. setChannel does not copy it, so a channel filled that way keeps its own room
     * type.
     */
    private int room_type = 1;
    private int channel_type;
    private int expose = 0;
    private String password;
    private String notice;
    private long owner_iuid;
    private String owner_mdn;
    private String owner_name;
    private int invited;
    private String invited_time;
    private int connect_number;
    private String last_floor_time;
    private int local_subtype;
    private int local_deleted;
    private String userdata;
    private boolean local;
    private int banned;
    private boolean isFavorite;
    private int forcePttStatus;
    private long forcePttMaker;
    /**
     * Null until setChannelDetailValue, setJSRmsMemberList or setMemberList runs. getMemberList
     * hands out this same list object, so setChannelDetailValue's clear-and-refill is visible to
     * anyone already holding it.
     */
    private List<MemberObject> memberlist;
    /**
     * These public fields can be written directly, bypassing the setters. getDesc is the only
     * accessor here that rewrites null, turning it into an empty string.
     */
    public String desc;
    public String tags;
    public String thumb_url;
    public String image_url;
    public String resource_id;
    /**
     * Copied from getRoompasswdSet and held apart from password, so its value does not depend on
     * whether password is null.
     */
    private int password_required;
    public int color_type = 0;
    public int hook_type = 0;
    public int invite_auth = 0;
    public long last_grant_iuid;
    public String last_grant_mdn;
    public String last_grant_name;
    public String last_grant_thumbnail;
    public long last_grant_time;
    public int search_priority;
    public String search_keyword;
    public boolean synced = false;

    public String intro_voice_url;

    /**
     * No bulk setter writes the call fields; they change only through direct assignment or their
     * own setters.
     */
    public long callHistoryId;
    public long callStartTime;
    public long callEndTime;
    public int callType;
    public int sendType;
    private int camera_direction;

    private String audio_path;
    private long parent_sid;
    private String dis_freq;

    /**
     * Null until setTransString runs, and then either "_on" or "_off". Only setChannelDetailValue
     * sets it among the bulk setters.
     */
    private String transString;

    private int restrictDelete;
    private int released;

    /**
     * anotherMember and the two history objects are written only through their setters; no JSON
     * path or setChannel fills them.
     */
    private MemberObject anotherMember;
    private PTTHistoryObject pttHistory;
    private MyHistoryObject myHistory;

    /**
     * Re-assigns the same defaults the field initializers already give, with room_type 1 and the
     * other listed fields 0 or false. The two places must agree if either changes.
     */
    public ChannelObject() {
        occupied = false;
        sid = 0;
        nr_member = 0;
        room_type = 1;
        expose = 0;
        hook_type = 0;
    }

    /**
     * Builds a channel from a room list entry. Unlike setChannelListValue it does not set
     * active_member, which stays 0. memberlist stays null, and the owner fields stay at 0 and null
     * when the entry carries no owner.
     */
    public ChannelObject(JSRmsRoomListValue channel) {
        this.sid = channel.getRoomSID();
        this.number = channel.getRoomNo();
        this.title = channel.getRoomChannelName();
        this.create_time = channel.getRoomCreateTime();
        this.change_time = channel.getRoomChangeTime();
        this.start_time = channel.getRoomStartTime();
        this.stop_time = channel.getRoomStopTime();
        this.nr_member = channel.getRoomNrMember();
        this.status = channel.getRoomStatus();
        this.member_limit = channel.getRoomMemberLimit();
        this.room_type = channel.getRoomType();
        this.expose = channel.getRoomExpose();
        this.password = channel.getRoomPasswd();
        this.notice = channel.getRoomNotice();
        this.invited = channel.getRoomInvited();
        this.forcePttStatus = channel.getForcePttStatus();
        this.forcePttMaker = channel.getForcePttMaker();
        setInvited_time(channel.getRoomInvitedTime());
        setConnect_number(channel.getRoomConnect_member());
        setLast_floor_time(channel.getRoomLast_floor_time());
        setBanned(channel.getRoomBanned());
        // The owner object is optional in a list entry; without it the owner fields keep whatever
        // value they had before.
        JSRmsMember _owners = channel.getRoomOwner();
        if (_owners != null) {
            owner_iuid = _owners.getIuid();
            owner_mdn = _owners.getMdn();
            owner_name = _owners.getName();
        }
        this.desc = channel.getRoomDesc();
        this.thumb_url = channel.getRoomThumbUrl();
        this.image_url = channel.getRoomImageUrl();
        this.password_required = channel.getRoompasswdSet();
        this.color_type = channel.getRoomColorType();
        this.tags = channel.getRoomTags();
        this.intro_voice_url = channel.getIntroVoiceUrl();
        this.released = channel.getReleased();
        this.restrictDelete = channel.getRestrictDelete();
        this.channel_type = channel.getChannelType();
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ChannelObject) {
            ChannelObject other = (ChannelObject) object;
            return other.getSid() == this.sid;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (int) (sid ^ (sid >>> 32));
    }

    /**
     * Returns active_member. Only setActive_number, setChannelListValue and setChannelDetailValue
     * write it.
     */
    public int getActive_number() {
        return active_member;
    }

    public MemberObject getAnotherMember() {
        return anotherMember;
    }

    public String getAudioPath() {
        return audio_path;
    }

    public int getBanned() {
        return banned;
    }

    public long getCallEndTime() {
        return callEndTime;
    }

    public long getCallHistoryId() {
        return callHistoryId;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public int getCallType() {
        return callType;
    }

    public int getCameraDirection() {
        return camera_direction;
    }

    public String getChangeTime() {
        return change_time;
    }

    public int getChannelType() {
        return channel_type;
    }

    public int getColorType() {
        return color_type;
    }

    public int getConnect_number() {
        return connect_number;
    }

    /**
     * Returns a new list of member iuids that leaves out the local user's id, read from
     * PTTSettings on each call. The list is empty when memberlist is null, and order and
     * duplicates follow memberlist. Example: members 10, 7 (local) and 12 give [10, 12].
     */
    public ArrayList<Long> getContactIuidList() {
		ApiSettings settings = PTTSettings.getInstance(PTTApp.getContext());
		ArrayList<Long> array = new ArrayList<>();

		if (memberlist != null) {
			for (MemberObject user : memberlist) {
				if (user.getIuid() != settings.getLocalId()) {
					array.add(user.getIuid());
				}
			}
		}
		return array;
    }

    public String getCreateTime() {
        return create_time;
    }

    /**
     * setChannel copies desc through this getter, so a null desc on the source becomes an empty
     * string on the copy.
     */
    public String getDesc() {
        if (desc == null) return "";
        return desc;
    }

    /**
     * Returns the messaging constant in every case, regardless of room type or any other field.
     */
    public String getDialingString() {
        return STR_CHANNEL_OPEN_TYPE_MESSAGING;
    }

    public String getDisFreq() {
        return dis_freq;
    }

    public int getExpose() {
        return expose;
    }

    public long getForcePttMaker() {
        return forcePttMaker;
    }

    public int getForcePttStatus() {
        return forcePttStatus;
    }

    public int getHookType() {
        return hook_type;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getIntroVoiceUrl() {
        return intro_voice_url;
    }

    public int getInviteAuth() {
        return invite_auth;
    }

    public int getInvited() {
        return invited;
    }

    public String getInvited_time() {
        return invited_time;
    }

    public long getLastGrantIuid() {
        return last_grant_iuid;
    }

    public String getLastGrantMdn() {
        return last_grant_mdn;
    }

    public String getLastGrantName() {
        return last_grant_name;
    }

    public String getLastGrantThumbnail() {
        return last_grant_thumbnail;
    }

    public long getLastGrantTime() {
        return last_grant_time;
    }

    public String getLast_floor_time() {
        return last_floor_time;
    }

    public boolean getLocal() {
        return local;
    }

    public int getLocalDeleted() {
        return local_deleted;
    }

    public int getLocal_subtype() {
        return local_subtype;
    }

    /**
     * Scans in list order and returns the first member whose nickname equals the argument exactly,
     * or null if none matches. memberlist must already be set and every member scanned must have a
     * non-null nickname, because both are dereferenced without checks.
     */
    public MemberObject getMemberIuId(String nickName) {
        for (MemberObject memberObject : memberlist) {
            if (memberObject.getNickName().equals(nickName)) {
                return memberObject;
            }
        }
        return null;
    }

    public int getMemberLimit() {
        return member_limit;
    }

    /**
     * Returns the live list, not a copy. Changes made through it alter this channel, and
     * setChannelDetailValue empties and refills it in place.
     */
    public List<MemberObject> getMemberList() {
        return memberlist;
    }

    public MyHistoryObject getMyHistory() {
        return myHistory;
    }

    public String getNotice() {
        return notice;
    }

    public int getNrMember() {
        return nr_member;
    }

    public String getNumber() {
        return number;
    }

    public long getOwnerIuid() {
        return owner_iuid;
    }

    public String getOwnerMdn() {
        return owner_mdn;
    }

    public String getOwnerName() {
        return owner_name;
    }

    public PTTHistoryObject getPTTHistory() {
        return pttHistory;
    }

    public long getParentSid() {
        return parent_sid;
    }

    public String getPassword() {
        return password;
    }

    public int getPassword_required() {
        return password_required;
    }

    public int getReleased() {
        return released;
    }

    public String getResourceId() {
        return resource_id;
    }

    public int getRestrictDelete() {
        return restrictDelete;
    }

    public int getRoomType() {
        return room_type;
    }

    public String getSearchKeyword() {
        return search_keyword;
    }

    public int getSearchPriority() {
        return search_priority;
    }

    public int getSendType() {
        return sendType;
    }

    public long getSid() {
        return sid;
    }

    public String getStartTime() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }

    public String getStopTime() {
        return stop_time;
    }

    public String getTags() {
        return tags;
    }

    public String getTargetNumber() {
        return target_number;
    }

    public String getThumbUrl() {
        return thumb_url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null until setTransString has run at least once.
     */
    public String getTransString() {
        return transString;
    }

    public String getUserdata() {
        return userdata;
    }

    /**
     * Returns true for I_DEFAULT and the four telephone audio and video types, and false for any
     * other room_type value.
     */
    public boolean isCallChannelType() {
        switch (room_type) {
            case RMS.ROOM_TYPE.I_DEFAULT:
            case RMS.ROOM_TYPE.I_TEL_AUDIO_1TO1:
            case RMS.ROOM_TYPE.I_TEL_AUDIO_GROUP:
            case RMS.ROOM_TYPE.I_TEL_VIDEO_1TO1:
            case RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP:
                return true;
            default:
                return false;
        }
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isOccupied() {
        return occupied;
    }

    /**
     * Compares the stored owner iuid with the local id from PTTSettings on every call. The result
     * therefore reflects whichever setter last wrote the owner fields.
     */
    public boolean isOwner() {
		return owner_iuid == PTTSettings.getInstance(PTTApp.getContext()).getLocalId();
    }

    public boolean isSynced() {
        return synced;
    }

    /**
     * An I_PTT_AUDIO_1TO1 room is reported by both this check and isTypePTTAudio, and a video 1:1
     * room by this check and isTypePTTVideo. Callers that test several of these checks get more
     * than one true.
     */
    public boolean isTypePTT1To1() {
        return room_type == RMS.ROOM_TYPE.I_PTT_AUDIO_1TO1 || room_type == RMS.ROOM_TYPE.I_PTT_VIDEO_1TO1;
    }

    /**
     * Company audio rooms count as PTT audio here, alongside the plain and 1:1 PTT audio types.
     */
    public boolean isTypePTTAudio() {
        return room_type == RMS.ROOM_TYPE.I_PTT_AUDIO || room_type == RMS.ROOM_TYPE.I_PTT_AUDIO_1TO1 || room_type == RMS.ROOM_TYPE.I_COMPANY_AUDIO;
    }

    /**
     * Company video rooms count as PTT video here, alongside the plain and 1:1 PTT video types.
     */
    public boolean isTypePTTVideo() {
        return room_type == RMS.ROOM_TYPE.I_PTT_VIDEO || room_type == RMS.ROOM_TYPE.I_PTT_VIDEO_1TO1 || room_type == RMS.ROOM_TYPE.I_COMPANY_VIDEO;
    }

    public boolean isTypePaid() {
        return room_type == RMS.ROOM_TYPE.I_PAID;
    }

    public void setActive_number(int active_number) {
        this.active_member = active_number;
    }

    public void setAnotherMember(MemberObject anotherMember) {
        this.anotherMember = anotherMember;
    }

    public void setAudioPath(String audioPath) {
        this.audio_path = audioPath;
    }

    public void setBanned(int banned) {
        this.banned = banned;
    }

    public void setCallEndTime(long callEndTime) {
        this.callEndTime = callEndTime;
    }

    public void setCallHistoryId(long callHistoryId) {
        this.callHistoryId = callHistoryId;
    }

    public void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setCameraDirection(int camera_direction) {
        this.camera_direction = camera_direction;
    }

    public void setChangeTime(String change_time) {
        this.change_time = change_time;
    }

    /**
     * Copies the server-side attributes from ch, which must be non-null because every getter is
     * called on it. room_type, released, active_member, memberlist, hook_type, invite_auth, the
     * last_grant fields, transString and all local and call state are not copied and keep this
     * object's own values.
     */
    public void setChannel(ChannelObject ch) {
        this.sid = ch.getSid();
        this.number = ch.getNumber();
        this.title = ch.getTitle();
        this.create_time = ch.getCreateTime();
        this.change_time = ch.getChangeTime();
        this.start_time = ch.getStartTime();
        this.stop_time = ch.getStopTime();
        this.nr_member = ch.getNrMember();
        this.status = ch.getStatus();
        this.member_limit = ch.getMemberLimit();
        this.expose = ch.getExpose();
        this.password = ch.getPassword();
        this.notice = ch.getNotice();
        this.invited = ch.getInvited();
        this.invited_time = ch.getInvited_time();
        this.connect_number = ch.getConnect_number();
        this.last_floor_time = ch.getLast_floor_time();
        this.banned = ch.getBanned();
        this.owner_iuid = ch.getOwnerIuid();
        this.owner_mdn = ch.getOwnerMdn();
        this.owner_name = ch.getOwnerName();
        this.desc = ch.getDesc();
        this.thumb_url = ch.getThumbUrl();
        this.image_url = ch.getImageUrl();
        this.password_required = ch.getPassword_required();
        this.color_type = ch.getColorType();
        this.tags = ch.getTags();
        this.intro_voice_url = ch.getIntroVoiceUrl();
        this.restrictDelete = ch.getRestrictDelete();
        this.channel_type = ch.getChannelType();
        this.forcePttStatus = ch.getForcePttStatus();
        this.forcePttMaker = ch.getForcePttMaker();
    }

    /**
     * Applies a full room-detail response. It leaves invited, invited_time, last_floor_time and
     * banned untouched, since only the list path sets those. It is the one bulk setter that fills
     * hook_type, invite_auth, the last_grant fields and transString.
     */
    public void setChannelDetailValue(JSRmsRoomDetailValue channel) {
        this.sid = channel.getRoomSID();
        this.number = channel.getRoomNo();
        this.title = channel.getRoomChannelName();
        this.create_time = channel.getRoomCreateTime();
        this.change_time = channel.getRoomChangeTime();
        this.start_time = channel.getRoomStartTime();
        this.stop_time = channel.getRoomStopTime();
        this.nr_member = channel.getRoomNrMember();
        this.status = channel.getRoomStatus();
        this.member_limit = channel.getRoomMemberLimit();
        this.room_type = channel.getRoomType();
        this.expose = channel.getRoomExpose();
        this.password = channel.getRoomPasswd();
        this.notice = channel.getRoomNotice();
        this.forcePttStatus = channel.getForcePttStatus();
        this.forcePttMaker = channel.getForcePttMaker();

        setConnect_number(channel.getRoomConnectMember());
        setActive_number(channel.getRoomActiveMember());
        // Reuses the existing list object rather than replacing it, then empties it. Members from
        // an earlier detail or setJSRmsMemberList call therefore never remain.
        if (memberlist == null) {
            memberlist = new ArrayList<MemberObject>();
        }
        memberlist.clear();
        List<JSRmsMemberDetail> arr = channel.getRoomMemberList();
        JSRmsMemberDetail owner_member = null;
        if (arr != null) {
            // Each detail becomes a member. The loop keeps going after a match, so the owner is
            // the last entry flagged "owner". If no entry is flagged, the owner fields keep their
            // earlier values.
            for (JSRmsMemberDetail detail : arr) {
                memberlist.add(new MemberObject(detail));
                if ("owner".equals(detail.getOwnerFlag())) {
                    owner_member = detail;
                }
            }
        }
        if (owner_member != null) {
            owner_iuid = owner_member.getIuid();
            owner_mdn = owner_member.getMdn();
            owner_name = owner_member.getName();
        }
        // The last speaker is optional; without it the last_grant fields are left unchanged.
        if (channel.getRoomLastSpeaker() != null) {
            last_grant_iuid = channel.getRoomLastSpeaker().getIuid();
            last_grant_mdn = channel.getRoomLastSpeaker().getMdn();
            last_grant_name = channel.getRoomLastSpeaker().getName();
            last_grant_thumbnail = channel.getRoomLastSpeaker().getThumbUrl();
            // The floor time string is parsed with the pattern yyyyMMddHHmmss. On any exception
            // the stack trace is printed and last_grant_time keeps its previous value, while the
            // other grant fields have already been updated above.
            try {
                last_grant_time = DateUtil.toFormatTimeMillis(channel.getRoomLastFloorTime(), "yyyyMMddHHmmss");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.tags = channel.getRoomTags();
        this.desc = channel.getRoomDesc();
        this.image_url = channel.getRoomImageUrl();
        this.thumb_url = channel.getRoomThumbUrl();
        this.password_required = channel.getRoompasswdSet();
        this.color_type = channel.getRoomColorType();
        this.hook_type = channel.getRoomHookType();
        this.invite_auth = channel.getRoomInviteAuth();
        this.intro_voice_url = channel.getIntroVoiceUrl();
        this.released = channel.getReleased();
        this.restrictDelete = channel.getRestrictDelete();

        // Roip
        if (channel.getRoipGatewayList() != null) {
            // Gateways are appended after all regular members, so the list holds people first and
            // gateways last. Index-based readers of memberlist find the gateways at the end.
            for (JSRmsRoipDetail detail : channel.getRoipGatewayList()) {
                memberlist.add(new MemberObject(detail));
            }
        }
        this.channel_type = channel.getChannelType();
        setTransString(channel.getTrans_flag());
    }

    /**
     * Updates only the three owner fields from a detail response and leaves everything else alone.
     * A null response logs an error. A null or empty member list, or no member flagged "owner",
     * leaves the owner unchanged.
     */
    public void setChannelDetailValueOwner(JSRmsRoomDetailValue jsroom) {
        if (jsroom == null) {
            Log.e(LOG_TAG, "setChannelDetailValueOwner() _jsroom is null");
            return;
        }

        List<JSRmsMemberDetail> list = jsroom.getRoomMemberList();

        if (list == null) return;

        if (list.size() == 0) return;

        String _owner = null;
        Iterator<JSRmsMemberDetail> iterator = list.iterator();
        while (iterator.hasNext()) {
            JSRmsMemberDetail member = iterator.next();
            _owner = member.getOwnerFlag();
            // Members with a null owner flag are skipped instead of being compared.
            if (_owner != null) {
                // Stops at the first owner, whereas setChannelDetailValue keeps the last one. The
                // two give different results only when several members carry the flag.
                if (_owner.equals("owner")) {
                    owner_name = member.getName();
                    owner_mdn = member.getMdn();
                    owner_iuid = member.getIuid();
                    break;
                }
            }
        }
    }

    /**
     * Same mapping as the list constructor, applied to an existing object, and it also sets
     * active_member. memberlist, hook_type, invite_auth, transString and the last_grant fields are
     * left as they were, so detail data loaded earlier survives a list refresh.
     */
    public void setChannelListValue(JSRmsRoomListValue channel) {
        this.sid = channel.getRoomSID();
        this.number = channel.getRoomNo();
        this.title = channel.getRoomChannelName();
        this.create_time = channel.getRoomCreateTime();
        this.change_time = channel.getRoomChangeTime();
        this.start_time = channel.getRoomStartTime();
        this.stop_time = channel.getRoomStopTime();
        this.nr_member = channel.getRoomNrMember();
        this.status = channel.getRoomStatus();
        this.member_limit = channel.getRoomMemberLimit();
        this.room_type = channel.getRoomType();
        this.expose = channel.getRoomExpose();
        this.password = channel.getRoomPasswd();
        this.notice = channel.getRoomNotice();
        this.invited = channel.getRoomInvited();
        setInvited_time(channel.getRoomInvitedTime());
        setConnect_number(channel.getRoomConnect_member());
        setActive_number(channel.getRoomActive_member());
        setLast_floor_time(channel.getRoomLast_floor_time());
        setBanned(channel.getRoomBanned());
        JSRmsMember _owners = channel.getRoomOwner();
        if (_owners != null) {
            owner_iuid = _owners.getIuid();
            owner_mdn = _owners.getMdn();
            owner_name = _owners.getName();
        }
        this.desc = channel.getRoomDesc();
        this.thumb_url = channel.getRoomThumbUrl();
        this.image_url = channel.getRoomImageUrl();
        this.password_required = channel.getRoompasswdSet();
        this.color_type = channel.getRoomColorType();
        this.tags = channel.getRoomTags();
        this.intro_voice_url = channel.getIntroVoiceUrl();
        this.released = channel.getReleased();
        this.restrictDelete = channel.getRestrictDelete();
        this.channel_type = channel.getChannelType();
    }

    /**
     * 채널 검색 결과 정보를 셋팅한다.
     *
     * @param ch 검색된 채널 정보.
     */
    public void setChannelScanValue(JSRmsRoomScanValue ch) {
        // Only these seven fields and the owner are overwritten. Times, status, password and
        // members from earlier list or detail data stay in place when a scan result is merged into
        // an already loaded channel.
        this.number = ch.getChRoomNo();
        this.sid = ch.getChSID();
        this.title = ch.getChTitle();
        this.expose = ch.getChExpose();
        this.notice = ch.getChNotice();
        this.nr_member = ch.getChNrMember();
        this.room_type = ch.getRoomType();

        JSRmsMember _owners = ch.getChOwner();
        if (_owners != null) {
            owner_iuid = _owners.getIuid();
            owner_mdn = _owners.getMdn();
            owner_name = _owners.getName();
        }
    }

    public void setChannelType(int channel_type) {
        this.channel_type = channel_type;
    }

    public void setColorType(int colorType) {
        this.color_type = colorType;
    }

    public void setConnect_number(int connect_number) {
        this.connect_number = connect_number;
    }

    public void setCreateTime(String _time) {
        this.create_time = _time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisFreq(String disFreq) {
        this.dis_freq = disFreq;
    }

    public void setExpose(int _expose) {
        this.expose = _expose;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setForcePttMaker(long forcePttMaker) {
        this.forcePttMaker = forcePttMaker;
    }

    public void setForcePttStatus(int forcePttStatus) {
        this.forcePttStatus = forcePttStatus;
    }

    public void setHookType(int hookType) {
        this.hook_type = hookType;
    }

    public void setImageUrl(String url) {
        this.image_url = url;
    }

    public void setIntroVoiceUrl(String url) {
        this.intro_voice_url = url;
    }

    public void setInviteAuth(int inviteAuth) {
        this.invite_auth = inviteAuth;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }

    public void setInvited_time(String invited_time) {
        this.invited_time = invited_time;
    }

    /**
     * Replaces memberlist with a new list whose first entry is always the local user, built from
     * PTTSettings, even when member is null or empty. The given members follow in order and are
     * not checked against the local id, so a local entry in the input appears twice.
     */
    public void setJSRmsMemberList(List<JSRmsMember> member) {
		ApiSettings appSettings = PTTSettings.getInstance(PTTApp.getContext());
        ArrayList<MemberObject> array = new ArrayList<MemberObject>();
        this.memberlist = array;
        array.add(new MemberObject(appSettings.getLocalId(), appSettings.getLocalE164(), appSettings.getLocalName()));

        if (member == null || member.size() <= 0) {
            return;
        }

        MemberObject memberObject = null;
        // getIuid is unboxed with longValue, so every input member needs a non-null iuid.
        for (JSRmsMember detail : member) {
            memberObject = new MemberObject(detail.getIuid().longValue(), detail.getMdn(), detail.getName());
            memberlist.add(memberObject);
        }
    }

    public void setLastGrantIuid(long lastGrantIuid) {
        this.last_grant_iuid = lastGrantIuid;
    }

    public void setLastGrantMdn(String lastGrantMdn) {
        this.last_grant_mdn = lastGrantMdn;
    }

    public void setLastGrantName(String lastGrantName) {
        this.last_grant_name = lastGrantName;
    }

    public void setLastGrantThumbnail(String lastGrantThumbnail) {
        this.last_grant_thumbnail = lastGrantThumbnail;
    }

    public void setLastGrantTime(long time) {
        this.last_grant_time = time;
    }

    public void setLast_floor_time(String last_floor_time) {
        this.last_floor_time = last_floor_time;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setLocalDeleted(int _local_deleted) {
        this.local_deleted = _local_deleted;
    }

    public void setLocal_subtype(int _local_subtype) {
        this.local_subtype = _local_subtype;
    }

    public void setMemberLimit(int count) {
        this.member_limit = count;
    }

    public void setMemberList(List<MemberObject> memberlist) {
        this.memberlist = memberlist;
    }

    /**
     * Stamps the history with the sid current at this call. A later setSid does not reach the
     * history object, so set the sid first. Passing null clears the reference without stamping
     * anything.
     */
    public void setMyHistory(MyHistoryObject myHistory) {
        this.myHistory = myHistory;
        if (myHistory != null) {
            myHistory.setSid(getSid());
        }
    }

    public void setNotice(String _notice) {
        this.notice = _notice;
    }

    public void setNrMember(int _nr_member) {
        this.nr_member = _nr_member;
    }

    public void setNumber(String _room_number) {
        this.number = _room_number;
    }

    public void setOccupied(boolean _occupied) {
        this.occupied = _occupied;
    }

    public void setOwnerIuid(long owner_iuid) {
        this.owner_iuid = owner_iuid;
    }

    public void setOwnerMdn(String owner_mdn) {
        this.owner_mdn = owner_mdn;
    }

    public void setOwnerName(String owner_name) {
        this.owner_name = owner_name;
    }

    public void setPTTHistory(PTTHistoryObject pttHistory) {
        this.pttHistory = pttHistory;
    }

    public void setParentSid(long parent_sid) {
        this.parent_sid = parent_sid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPassword_required(int password_required) {
        this.password_required = password_required;
    }

    public void setReleased(int released) {
        this.released = released;
    }

    public void setResourceId(String resource_id) {
        this.resource_id = resource_id;
    }

    public void setRestrictDelete(int restrictDelete) {
        this.restrictDelete = restrictDelete;
    }

    public void setRoomType(int _room_type) {
        this.room_type = _room_type;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.search_keyword = searchKeyword;
    }

    public void setSearchPriority(int priority) {
        this.search_priority = priority;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setSid(long _sid) {
        this.sid = _sid;
    }

    public void setStartTime(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(int _status) {
        this.status = _status;
    }

    public void setStopTime(String stop_time) {
        this.stop_time = stop_time;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTargetNumber(String value) {
        target_number = value;
    }

    public void setThumbUrl(String url) {
        this.thumb_url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Maps the numeric flag to a suffix: 1 gives "_on", while 0, 2 or -1 all give "_off".
     */
    public void setTransString(int trans_flag) {
        transString = (trans_flag == 1) ? "_on" : "_off";
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    /**
     * Filters a snapshot taken through toMemberArray and keeps the members whose isNotAccepted is
     * false. With a null memberlist the result is an empty array, never null.
     */
    public MemberObject[] toAcceptedMemberArray() {
        MemberObject[] array = toMemberArray();
        List<MemberObject> list = new ArrayList<MemberObject>();
        for (MemberObject member : array) {
            if (member.isNotAccepted() == false) {
                list.add(member);
            }
        }
        return list.toArray(new MemberObject[0]);
    }

    /**
     * Builds the same text as toString with every field in the same order. Nested members and
     * history objects print through their own toString.
     */
    public String toDebug() {
        return "ChannelObject{" +
                "occupied=" + occupied +
                ", target_number='" + target_number + '\'' +
                ", sid=" + sid +
                ", number='" + number + '\'' +
                ", title='" + title + '\'' +
                ", create_time='" + create_time + '\'' +
                ", change_time='" + change_time + '\'' +
                ", start_time='" + start_time + '\'' +
                ", stop_time='" + stop_time + '\'' +
                ", nr_member=" + nr_member +
                ", active_member=" + active_member +
                ", status=" + status +
                ", member_limit=" + member_limit +
                ", room_type=" + room_type +
                ", channel_type=" + channel_type +
                ", expose=" + expose +
                ", password='" + password + '\'' +
                ", notice='" + notice + '\'' +
                ", owner_iuid=" + owner_iuid +
                ", owner_mdn='" + owner_mdn + '\'' +
                ", owner_name='" + owner_name + '\'' +
                ", invited=" + invited +
                ", invited_time='" + invited_time + '\'' +
                ", connect_number=" + connect_number +
                ", last_floor_time='" + last_floor_time + '\'' +
                ", local_subtype=" + local_subtype +
                ", local_deleted=" + local_deleted +
                ", userdata='" + userdata + '\'' +
                ", local=" + local +
                ", banned=" + banned +
                ", isFavorite=" + isFavorite +
                ", forcePttStatus=" + forcePttStatus +
                ", forcePttMaker='" + forcePttMaker + '\'' +
                ", memberlist=" + memberlist +
                ", desc='" + desc + '\'' +
                ", tags='" + tags + '\'' +
                ", thumb_url='" + thumb_url + '\'' +
                ", image_url='" + image_url + '\'' +
                ", resource_id='" + resource_id + '\'' +
                ", password_required=" + password_required +
                ", color_type=" + color_type +
                ", hook_type=" + hook_type +
                ", invite_auth=" + invite_auth +
                ", last_grant_iuid=" + last_grant_iuid +
                ", last_grant_mdn='" + last_grant_mdn + '\'' +
                ", last_grant_name='" + last_grant_name + '\'' +
                ", last_grant_time=" + last_grant_time +
                ", last_grant_thumbnail='" + last_grant_thumbnail + '\'' +
                ", search_priority=" + search_priority +
                ", search_keyword='" + search_keyword + '\'' +
                ", synced=" + synced +
                ", intro_voice_url='" + intro_voice_url + '\'' +
                ", callHistoryId=" + callHistoryId +
                ", callStartTime=" + callStartTime +
                ", callEndTime=" + callEndTime +
                ", callType=" + callType +
                ", sendType=" + sendType +
                ", camera_direction=" + camera_direction +
                ", audio_path='" + audio_path + '\'' +
                ", parent_sid=" + parent_sid +
                ", dis_freq='" + dis_freq + '\'' +
                ", restrictDelete=" + restrictDelete +
                ", released=" + released +
                ", anotherMember=" + anotherMember +
                ", pttHistory=" + pttHistory +
                ", myHistory=" + myHistory +
                ", transString=" + transString +
                '}';
    }

    /**
     * Returns a new array, so callers may reorder it or clear its slots without touching
     * memberlist. A null list gives an empty array.
     */
    public MemberObject[] toMemberArray() {
        if (memberlist != null) {
            return memberlist.toArray(new MemberObject[0]);
        }
        return new MemberObject[0];
    }

    /**
     * Produces text identical to toDebug for the same object. memberlist prints through
     * List.toString, and forcePttMaker is wrapped in quotes even though it is a number.
     */
    @Override
    public String toString() {
        return "ChannelObject{" +
                "occupied=" + occupied +
                ", target_number='" + target_number + '\'' +
                ", sid=" + sid +
                ", number='" + number + '\'' +
                ", title='" + title + '\'' +
                ", create_time='" + create_time + '\'' +
                ", change_time='" + change_time + '\'' +
                ", start_time='" + start_time + '\'' +
                ", stop_time='" + stop_time + '\'' +
                ", nr_member=" + nr_member +
                ", active_member=" + active_member +
                ", status=" + status +
                ", member_limit=" + member_limit +
                ", room_type=" + room_type +
                ", channel_type=" + channel_type +
                ", expose=" + expose +
                ", password='" + password + '\'' +
                ", notice='" + notice + '\'' +
                ", owner_iuid=" + owner_iuid +
                ", owner_mdn='" + owner_mdn + '\'' +
                ", owner_name='" + owner_name + '\'' +
                ", invited=" + invited +
                ", invited_time='" + invited_time + '\'' +
                ", connect_number=" + connect_number +
                ", last_floor_time='" + last_floor_time + '\'' +
                ", local_subtype=" + local_subtype +
                ", local_deleted=" + local_deleted +
                ", userdata='" + userdata + '\'' +
                ", local=" + local +
                ", banned=" + banned +
                ", isFavorite=" + isFavorite +
                ", forcePttStatus=" + forcePttStatus +
                ", forcePttMaker='" + forcePttMaker + '\'' +
                ", memberlist=" + memberlist +
                ", desc='" + desc + '\'' +
                ", tags='" + tags + '\'' +
                ", thumb_url='" + thumb_url + '\'' +
                ", image_url='" + image_url + '\'' +
                ", resource_id='" + resource_id + '\'' +
                ", password_required=" + password_required +
                ", color_type=" + color_type +
                ", hook_type=" + hook_type +
                ", invite_auth=" + invite_auth +
                ", last_grant_iuid=" + last_grant_iuid +
                ", last_grant_mdn='" + last_grant_mdn + '\'' +
                ", last_grant_name='" + last_grant_name + '\'' +
                ", last_grant_time=" + last_grant_time +
                ", last_grant_thumbnail='" + last_grant_thumbnail + '\'' +
                ", search_priority=" + search_priority +
                ", search_keyword='" + search_keyword + '\'' +
                ", synced=" + synced +
                ", intro_voice_url='" + intro_voice_url + '\'' +
                ", callHistoryId=" + callHistoryId +
                ", callStartTime=" + callStartTime +
                ", callEndTime=" + callEndTime +
                ", callType=" + callType +
                ", sendType=" + sendType +
                ", camera_direction=" + camera_direction +
                ", audio_path='" + audio_path + '\'' +
                ", parent_sid=" + parent_sid +
                ", dis_freq='" + dis_freq + '\'' +
                ", restrictDelete=" + restrictDelete +
                ", released=" + released +
                ", anotherMember=" + anotherMember +
                ", pttHistory=" + pttHistory +
                ", myHistory=" + myHistory +
                ", transString=" + transString +
                '}';
    }
}
