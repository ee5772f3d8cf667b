/*
 * Extends the JSUser identity (iuid, mdn, name) with one participant's room state: invitation and
 * acceptance, owner and subscription type, join status, block and ban flags, speaking
 * restrictions, profile images and, for gateway entries, gateway id, name and agency code.
 * Instances come from server member details, from gateway details or from a bare iuid, mdn and
 * name, and static helpers convert lists both ways. Status checks combine the raw status, invited
 * and accept_step codes.
 */
package com.ti2.okitoki.common.data;

import android.content.Context;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMemberDetail;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoipDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberObject extends JSUser implements Serializable {
    private static final String LOG_TAG = MemberObject.class.getSimpleName();
	private int sid;
	private int room_no;
	private String status_message;
	private int dialing; //0:Callee, 1:Caller, 2:Bye, 3:Released, 4:Reserved
	private int owner_flag; //1:Owner, 3:Not-Member
	private String join_time;
	private boolean blocked;
	private boolean banned;
	private int status; //1:Joined
	private int accept_step; //-1:Declined, 0:Pending, 1:Accepted

	private int thumb_img_num;
	private int thumb_color_num;
	private String profile_tag;
	private Integer mem_cnt;
	private boolean invited;
	private String image_url = null;
	private String thumb_url = null;
	/**
	 * The detail constructor sets the three no-speaking fields to -1 when the server omits them;
	 * other constructors leave them at 0.
	 */
	private int noSpeakingBy;
	private int noSpeakingType;
	private long noSpeakingTime;
	private int beepId;

	private int subsType;
	/**
	 * Stays 0 for ordinary members.
	 */
	private int roipGatewayId = 0;// roip gateways
	private String roipGatewayName = null;// roip gateways
	/**
	 * Stays -1 unless the gateway constructor copies an agency code in.
	 */
	private int roipAgencyCode = -1;// roip gateways
	private boolean roipFirst = false;
	
	private int favorite;
	private boolean isSelected;//temp 그룹초대에 사용
	
	private boolean isPresence;
	private String positionName;


	/**
	 * Sets only identity; every status field keeps its Java default, so status is 0 and isOnline
	 * is false.
	 */
	public MemberObject(long iuid, String mdn, String name) {
		super();
		this.iuid = iuid;
		this.mdn = mdn;
		this.name = name;
	}

	/**
	 * Maps each member to a request entry through getDisplayName, so a saved contact name replaces
	 * the server name. Returns null, not an empty list, for null or empty input, so callers must
	 * check before iterating.
	 */
	public static ArrayList<JSRmsMember> getJSMemberList(Context context, List<MemberObject> list) {
		if(list == null || list.size() == 0 ) {
			return null;
		}

		ArrayList< JSRmsMember > members = new ArrayList<>();

		for(MemberObject  m : list ) {
			members.add( new JSRmsMember(m.getMdn(), m.getIuid(),  m.getDisplayName(context)));
		}
		return members;

	}
	
	/**
	 * Builds identity-only members; room state such as status or owner flag is dropped, unlike the
	 * MemberObject(JSRmsMemberDetail) constructor. Null or empty input yields null, and each
	 * detail must carry a non-null iuid because longValue() is called on it.
	 */
	public static ArrayList<MemberObject> getMemberList(List<JSRmsMemberDetail> list) {
		if(list == null || list.size() == 0 ) {
			return null;
		}
		ArrayList< MemberObject > members = new ArrayList<>();
		for(JSRmsMemberDetail  m : list ) {
			members.add(new MemberObject(m.getIuid().longValue(), m.getMdn(), m.getName()));
		}
		return members;
	}

	/**
	 * Writes a framed block of debug lines and ignores a null member; the prefix tags each line so
	 * calls from different places can be told apart.
	 */
	public static void logMember(MemberObject m, String prefix) {

        if(m == null) return;
        final String TAG = LOG_TAG;
		Log.d(TAG, "================================================");
		Log.d(TAG, prefix+ "|MEMBER| MDN:"+m.getMdn()+"/I:"+ m.getIuid() + "/N:" + m.getName());
		Log.d(TAG, prefix+ "|MEMBER| SID:"+m.getSid() + " DIALING:" + m.getDialing());
		Log.d(TAG, prefix+ "|MEMBER| O:"+m.getOwner_flag() + " I:" + m.isInvited() + " S:" + m.getStatus());
		Log.d(TAG, prefix+ "|MEMBER| Banned:"+m.isBanned() + " Blocked:" + m.isBlocked() + " Accept-step:"+m.getAccept_step());
		Log.d(TAG, prefix+ "|MEMBER| Joyn_time:"+m.getJoin_time());
		Log.d(TAG, "================================================");
	}

	public int getAccept_step() {
		return accept_step;
	}

	/**
	 * @return the beepId
	 */
	public int getBeepId() {
		return beepId;
	}

	/**
	 * Backed by thumb_color_num, which the detail constructor sets to 0 when the server sends
	 * none.
	 */
	public int getDefaultColorNum() {
		return thumb_color_num;
	}

	public int getDefaultImgNum() {
		return thumb_img_num;
	}
	
	public int getDialing() {
		return dialing;
	}
	
	/**
	 * Looks up a contact name only for positive iuids; a null or empty contact name falls back to
	 * the stored name, which may itself be null. Example: iuid 0 skips the lookup and returns name
	 * directly.
	 */
	public String getDisplayName(Context context) {
        String name = null;
        if(iuid > 0) {
            name = ContactsManager.getInstance(context).getDisplayName(iuid);
        }
        if(name != null && name.length() > 0) {
            return name;
        }
        return this.name;
    }
	
	public int getFavorite() {
		return favorite;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getJoin_time() {
		return join_time;
	}

	public Integer getMem_cnt() {
		return mem_cnt;
	}

	public String getNickName() {
		return name;
	}

	/**
	 * @return the noSpeakingBy
	 */
	public int getNoSpeakingBy() {
		return noSpeakingBy;
	}

	/**
	 * @return the noSpeakingTime
	 */
	public long getNoSpeakingTime() {
		return noSpeakingTime;
	}



	/**
	 * @return the noSpeakingType
	 */
	public int getNoSpeakingType() {
		return noSpeakingType;
	}

	public int getOwner_flag() {
		return owner_flag;
	}

	public String getPositionName() {
		return positionName;
	}

    public int getRoipAgencyCode() {
        return roipAgencyCode;
    }

	public int getRoipGatewayId() {
		return roipGatewayId;
	}

    public String getRoipGatewayName() {
        return roipGatewayName;
    }

    public int getRoom_no() {
		return room_no;
	}
	
	public int getSid() {
		return sid;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getStatusMessage() {
		return status_message;
	}

	public int getSubsType() {
		return subsType;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public boolean isBanned() {
		return banned;
	}
	
	public boolean isBlocked() {
		return blocked;
	}
	
	/**
	 * Status 1 or 3 counts as in the channel, the same test that isOnline uses.
	 */
	public boolean isChannelIn(){
		return (status == 1 || status == 3);
	}

	/**
	 * Narrower than isChannelIn: only status 1 counts, so a member with status 3 is in the channel
	 * but not entered.
	 */
	public boolean isEnter(){
		return (status == 1);
	}

	public boolean isInvited() {
		return invited;
	}
	
	/**
	 * True for a member who is offline, invited and still at accept_step 0; for example status 0,
	 * invited true and accept_step 0 gives true, while accept_step -1 gives false.
	 */
	public boolean isNotAccepted(){
		return (!isOnline() && invited && accept_step == 0);
	}
		
	public boolean isOnline(){
		return (status == 1 || status == 3);
	}
	
	public boolean isOwner(){
		return (owner_flag == RMS.MEMBER_TYPE.I_OWNER);
	}
    /**
	 * @return the isPresence
	 */
	public boolean isPresence() {
		return isPresence;
	}

	public boolean isRoipFirst() {
        return roipFirst;
    }
	
    /**
     * Any positive gateway id marks a gateway entry; ordinary members keep 0 and read as false.
     */
    public boolean isRoipGateway() {
        return (roipGatewayId > 0) ? true : false;
    }
	

	public boolean isSelected() {
		return isSelected;
	}
	
	public boolean isSubsTypeAdmin(){
		return (subsType == RMS.RMS_SUBS_TYPE.I_ADMIN) ? true : false;
	}

	/**
	 * @return whether the member is a commander
	 */
	public boolean isSubsTypeCommander() {
		return (subsType == RMS.RMS_SUBS_TYPE.I_COMMANDER) ? true : false;
	}
	
	/**
	 * Any subsType matching neither the admin nor the commander constant counts as a user,
	 * whatever its value.
	 */
	public boolean isSubsTypeUser(){
		return (!isSubsTypeAdmin() && !isSubsTypeCommander());
	}

	public void setAccept_step(int accept_step) {
		this.accept_step = accept_step;
	}
	
	public void setBanned(boolean banned) {
		this.banned = banned;
	}
	
	/**
	 * @param beepId the beepId to set
	 */
	public void setBeepId(int beepId) {
		this.beepId = beepId;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	/**
	 * The Integer argument is unboxed into an int field, so it must not be null; the same holds
	 * for setDefaultImgNum.
	 */
	public void setDefaultColorNum(Integer defaultImg) {
		this.thumb_color_num = defaultImg;
	}

	public void setDefaultImgNum(Integer defaultImg) {
		this.thumb_img_num = defaultImg;
	}

	public void setDialing(int dialing) {
		this.dialing = dialing;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setInvited(boolean invited) {
		this.invited = invited;
	}

	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}
	
	public void setMem_cnt(Integer mem_cnt) {
		this.mem_cnt = mem_cnt;
	}

	public void setNoSpeakingBy(int noSpeakingBy) {
		this.noSpeakingBy = noSpeakingBy;
	}

	public void setNoSpeakingTime(long noSpeakingTime) {
		this.noSpeakingTime = noSpeakingTime;
	}

	public void setNoSpeakingType(int noSpeakingType) {
		this.noSpeakingType = noSpeakingType;
	}

	public void setOwner_flag(int owner_flag) {
		this.owner_flag = owner_flag;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	
	/**
	 * @param isPresence the isPresence to set
	 */
	public void setPresence(boolean isPresence) {
		this.isPresence = isPresence;
	}

	public void setRoipFirst(boolean roipFirst) {
        this.roipFirst = roipFirst;
    }

	public void setRoom_no(int room_no) {
		this.room_no = room_no;
	}
    
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
    
	public void setSid(int sid) {
		this.sid = sid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatusMessage(String status_message) {
		this.status_message = status_message;
	}

	public void setSubsType(int subsType) {
		this.subsType = subsType;
	}
	
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	@Override
	public String toString() {
		// Omits the inherited iuid, mdn and name, which logMember prints instead.
		return "MemberObject{" +
				"sid=" + sid +
				", room_no=" + room_no +
				", status_message='" + status_message + '\'' +
				", dialing=" + dialing +
				", owner_flag=" + owner_flag +
				", join_time='" + join_time + '\'' +
				", blocked=" + blocked +
				", banned=" + banned +
				", status=" + status +
				", accept_step=" + accept_step +
				", thumb_img_num=" + thumb_img_num +
				", thumb_color_num=" + thumb_color_num +
				", profile_tag='" + profile_tag + '\'' +
				", mem_cnt=" + mem_cnt +
				", invited=" + invited +
				", image_url='" + image_url + '\'' +
				", thumb_url='" + thumb_url + '\'' +
				", noSpeakingBy=" + noSpeakingBy +
				", noSpeakingType=" + noSpeakingType +
				", noSpeakingTime=" + noSpeakingTime +
				", beepId=" + beepId +
				", subsType=" + subsType +
				", roipGatewayId=" + roipGatewayId +
				", roipGatewayName='" + roipGatewayName + '\'' +
				", roipAgencyCode=" + roipAgencyCode +
				", roipFirst=" + roipFirst +
				", favorite=" + favorite +
				", isSelected=" + isSelected +
				", isPresence=" + isPresence +
				", positionName='" + positionName + '\'' +
				'}';
	}

	/**
	 * Copies a full server member record; a missing owner flag string defaults to an ordinary
	 * member, and a present one is converted by RMS.MEMBER_TYPE.valueOf.
	 */
	public MemberObject(JSRmsMemberDetail m) {
		super();
		this.iuid = m.getIuid();
		this.mdn = m.getMdn();
		this.name = m.getName();
        this.status_message = m.getStatusMessage();
        String type = m.getOwnerFlag();
		if(type != null) {
            this.owner_flag = RMS.MEMBER_TYPE.valueOf(type);
        }
		else {
            this.owner_flag = RMS.MEMBER_TYPE.I_MEMBER;
        }
		this.join_time = m.getJoinTime();
		// Integer flags become booleans: only 1 means true, so 0, 2 or any other code reads as
		// false.
		this.blocked = m.getBlocked() == 1;
		this.banned = m.getBanned() == 1;
		this.status = m.getStatus();
		this.accept_step = m.getAcceptStep();
		// Missing image and color numbers fall back to 0 so the int fields always hold a value.
		if(m.getDefaultImgNum() == null) {
            this.thumb_img_num = 0;
        }
		else {
            this.thumb_img_num = m.getDefaultImgNum();
        }
		if(m.getDefaultColorNum() == null) {
            this.thumb_color_num = 0;
        }
		else {
            this.thumb_color_num = m.getDefaultColorNum();
        }
		this.profile_tag = m.getProfileTag();
		this.image_url = m.getImageUrl();
		this.thumb_url = m.getThumbUrl();
		this.invited = (m.getInvited() == 1);

		// Missing no-speaking values become -1, keeping them apart from a real value of 0.
		this.noSpeakingBy = m.getNoSpeakingBy() != null ? m.getNoSpeakingBy() : -1;
		this.noSpeakingType = m.getNoSpeakingType() != null ? m.getNoSpeakingType() : -1;
		this.noSpeakingTime = m.getNoSpeakingTime() != null ? m.getNoSpeakingTime() : -1;

		this.beepId = m.getBeepId();
        this.subsType = m.getSubsType();
        // A missing position name becomes an empty string, so members built here never return null
        // from getPositionName.
        this.positionName = (m.getPositionName() != null) ? m.getPositionName() : "";
		// Any non-zero presence value means present.
		this.isPresence = m.getPresence() == 0 ? false : true;

	}

    /**
     * Builds a gateway entry: its iuid is derived from the gateway id by PTTUtil.putRoipGatewayId,
     * it has no mdn, and the gateway name doubles as the member name. For any gateway status other
     * than 2, status stays 0, so isOnline and isEnter are false.
     */
    public MemberObject(JSRmsRoipDetail m) {
        super();
        this.iuid = PTTUtil.putRoipGatewayId(m.getRoipGatewayId());
        this.mdn = null;
        this.name = m.getRoipGatewayName();
        this.owner_flag = RMS.MEMBER_TYPE.I_MEMBER;
        this.blocked = false;
        this.banned = false;
        // gateway status 2 maps to the joined member status
        if(m.getStatus() == 2) {
            this.status = 1;
        }
        // Storing the id here is what makes isRoipGateway true, provided the id is positive.
        this.roipGatewayId = m.getRoipGatewayId();
        this.roipGatewayName = m.getRoipGatewayName();
        this.roipAgencyCode = m.getRoipAgencyCode();
    }
}
