/*
 * Holds one contact's profile and list state, with getters and setters over it and two sync
 * methods that merge another contact into this one. doSync takes identity, profile and version
 * from the incoming object but keeps this object's picture, favorites and recommend values.
 * doOnlineToDbSync takes only the online profile fields, and it clears favorites and recommend
 * when the iuid changes. Both mark the object CONTACT_STATUS_MODIFIED. equalsBySync matches
 * contacts by contact id, and isSync also compares version. The remaining fields are UI state for
 * selection, checking, search highlighting and list position.
 */
package com.ti2.okitoki.common.data;

import android.text.TextUtils;

import java.io.Serializable;

public class ContactObject implements Serializable {
	/**
	 * Per-instance tag, set to the simple class name by default and replaceable through setTAG.
	 */
	private String TAG = ContactObject.class.getSimpleName();

	/**
	 * These are the values stored in mFavorites and mRecommend, and both start at the NOT_ values;
	 * doOnlineToDbSync writes the NOT_ values back when the incoming iuid differs.
	 */
	public final static int	NOT_FAVORITES = 0;
	public final static int FAVORITES = 1;

	public final static int	NOT_RECOMMEND = 0;
	public final static int RECOMMEND = 1;

	public final static int	TYPE_FREIND_OEM = 1;
	public final static int TYPE_FREIND_T = 2;
	public final static int TYPE_FREIND_RECOMMEND = 3;

	public final static int	PRESENCE_OFF = 0;
	public final static int PRESENCE_ON = 1;
	public final static int PRESENCE_NONE = 2;

	/**
	 * These are the values for the status field; a new object starts at CONTACT_STATUS_NONE (0),
	 * and both sync methods set CONTACT_STATUS_MODIFIED.
	 */
	public final static int	CONTACT_STATUS_NONE = 0;
	public final static int CONTACT_STATUS_MODIFIED = 1;
	public final static int CONTACT_STATUS_ADDED = 2;
	public final static int CONTACT_STATUS_DELETED = 3;

	private int mContactId = 0;
	private String mDisplayName = null;
	/**
	 * This is -1 until the full constructor, doSync or setSubsType assigns it; mFriendType below
	 * uses the same -1 default.
	 */
	private int mSubsType = -1;
	private String mProfileTag = null;
	private long mIuid	= 0;
	private int mPresence = 0;
	private String mStatusMessage = null;
	private String mNumber = null;
	private String mE164Number = null;
	private int mMainImg = 0;
	private int mColorImg = 0;
	private String mNickName = null;
	private int mFavorites = NOT_FAVORITES;
    private int mRecommend = NOT_RECOMMEND;
	private int mMainPicturePicno = 0;
	private int mPicno = 0;
	private String mPpicid = null;
	@Deprecated
	private String mThumbnail = null;
	@Deprecated
	private String mImage = null;
    private int mDelete = 0;
    private long mTimestamp = 0;
	private boolean mChecked = false;
    /**
     * This flag is used by setChecked, getChecked and toggle; mChecked above is a separate field
     * that none of these methods touch.
     */
    private boolean isChecked = false;

	private int mFriendType = -1;
	private boolean mSelectStatus = false;
	
	private String mHtmlName = null;
	private String mHtmlNumber = null;
	
	private boolean isLast = false;

	private int status = 0;

	/**
	 * Starts at -1; doSync copies it from the incoming object and isSync compares it, so two fresh
	 * objects, each with contact id 0 and version -1, count as in sync.
	 */
	private int version = -1;
	
	private String searchKey = "";

	/**
	 * These hold the highlight range for a search match and stay at -1 until set.
	 */
	private int searchMatchedStart = -1;
	private int searchMatchedEnd = -1;


    public ContactObject(){    }
	
	/**
	 * Only the name, E.164 number and iuid are set; a null number is stored as an empty string, so
	 * mE164Number is never null after this constructor.
	 */
	public ContactObject(String name, String nmber, long iuid){
		
		mDisplayName = name;
		mE164Number = nmber == null ? "" : nmber;
		mIuid = iuid;
		
	}
	
	/**
	 * The int iuid is widened to the long field, and favorites, recommend, status and version keep
	 * their defaults.
	 */
	public ContactObject(int cId, String name, int subsType, int friendType, String profileTag, int iuid,
			int presence, String statusMsg, String nickName, String number, 
			String e164Number, int mainImg, int colorImg, int mainPicturePicno,
			int picno, String ppicid,
			String thumbnail, String image) {
		super();
		
		mContactId = cId;
		mDisplayName = name;
		mSubsType = subsType;
		mProfileTag = profileTag;
		mIuid = iuid;
		mPresence = presence;
		mStatusMessage = statusMsg;
		mNumber = number;
		mE164Number = e164Number;
				
		mMainImg = mainImg;
		mColorImg = colorImg;
		mNickName = nickName;
		
		mFriendType = friendType;
		
		mMainPicturePicno = mainPicturePicno;
		mPicno = picno;
		mPpicid = ppicid;
		mThumbnail = thumbnail;
		mImage = image;
	}
	
	
	/**
	 * Only the online profile fields are copied; contact id, display name, number and version stay
	 * as they are.
	 */
	public void doOnlineToDbSync(ContactObject cObj){

		// reset FAVORITES & RECOMMEND when the user changed
		if(this.getIuid() != cObj.mIuid) {
			this.setRecommend(NOT_RECOMMEND);
			this.setFavorites(NOT_FAVORITES);
			}

		long iuid = cObj.getIuid();
		String e164Number = cObj.getE164Number();
		String nickName = cObj.getNickName();
		String statusMsg = cObj.getStatusMessage();
		int presence = cObj.getPresence();
		int mainImg = cObj.getMainImg();
		int colorImg = cObj.getColorImg();
		String profileTag = cObj.getProfileTag();
		String image = cObj.getImage();
		String thumbnail = cObj.getThumbnail();

		this.setIuid(iuid);
		this.setE164Number(e164Number);
		this.setNickName(nickName);
		this.setStatusMessage(statusMsg);
		this.setPresence(presence);
		this.setMainImg(mainImg);
		this.setColorImg(colorImg);
		this.setProfileTag(profileTag);
		this.setImage(image);
		this.setThumbnail(thumbnail);
		this.setFriendType(cObj.getFriendType());

		// The status is set even when no copied value actually differed, so getStatus reports
		// CONTACT_STATUS_MODIFIED after every merge.
		this.setStatus(CONTACT_STATUS_MODIFIED);
	}
	
	/**
	 * Identity, profile and version come from cObj; favorites and recommend are never written
	 * here, so this object's values survive the merge.
	 */
	public void doSync(ContactObject cObj){
		
		int cId = cObj.getCID();
		String disNm = cObj.getDisplayName();
		int subsType = cObj.getSubsType();
		int friendType = cObj.getFriendType();
		String profileTag = cObj.getProfileTag();
		long iuid = cObj.getIuid();
		int presence = cObj.getPresence();
		String statusMsg = cObj.getStatusMessage();
		String nickName = cObj.getNickName();
		String number = cObj.getNumber();
		String e164Number = cObj.getE164Number();
		int mainImg = cObj.getMainImg();
		int colorImg = cObj.getColorImg();
		int version = cObj.getVersion();

		int recommend = this.getRecommend();
		int favorites = this.getFavorites();
		String phNum = this.getE164Number();


		// picture data is kept from this object
		int mainPicturePicno = this.getMainPicturePicno();
		int picno = this.getPicno();
		String ppicid = this.getPpicid();
		String thumbnail = this.getThumbnail();
		String image = this.getImage();

		this.setCID(cId);
		this.setDisplayName(disNm);
		this.setSubsType(subsType);
		this.setFriendType(friendType);
		this.setProfileTag(profileTag);
		this.setIuid(iuid);
		this.setPresence(presence);
		this.setStatusMessage(statusMsg);
		this.setNickName(nickName);
		this.setNumber(number);
		this.setE164Number(e164Number);
		this.setMainImg(mainImg);
		this.setColorImg(colorImg);
		this.setVersion(version);

		this.setStatus(CONTACT_STATUS_MODIFIED);

		// These write back the picture values captured before the copy, so this object's pictures
		// are kept and cObj's are ignored.
		this.setMainPicturePicno(mainPicturePicno);
		this.setPicno(picno);
		this.setPpicid(ppicid);
		this.setThumbnail(thumbnail);
		this.setImage(image);
		
	}
	
	/**
	 * Matches on contact id alone, unlike isSync, which also checks version; a null argument gives
	 * false.
	 */
	public boolean equalsBySync(ContactObject cObj){
		
		if(cObj == null){
			return false;
		}else{
			return cObj.getCID() == this.getCID();
		}
	}
	
	public int getCID(){
		return mContactId;
	}
	
	/**
	 * Falls back to the nickname when no display name is set; getNickName falls back the other
	 * way, so both return null only when neither field is set.
	 */
	public String getDisplayName(){
		if(mDisplayName == null){
			return mNickName;
		}
		return mDisplayName;
	}
	
	public int getSubsType(){
		return mSubsType;
	}
	
	public String getProfileTag(){
		return mProfileTag;
	}
	
	public long getIuid(){
		return mIuid;
	}
	
	public int getPresence(){
		return mPresence;
	}
	
	public String getStatusMessage(){
		return mStatusMessage;
	}
	
	public String getStatusMsg(){
		return mStatusMessage;
	}
	
	public String getNumber(){
		return mNumber;
	}
	
	public String getE164Number(){
		return mE164Number;
	}
	
	/**
	 * Drops the first character, the leading plus of an E.164 number, and parses the rest, so
	 * "+12345" gives 12345. A null, empty or non-numeric value throws inside the try, the stack
	 * trace is printed, and the method returns 0.
	 */
	public long getmE164NumberLong(){
		long ret = 0;
		try{
			ret = Long.parseLong(mE164Number.substring(1));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public int getMainImg(){
		return mMainImg;
	}
	
	public int getColorImg(){
		return mColorImg;
	}
	
	public String getNickName(){
		if(mNickName == null){
			return mDisplayName;
		}
		return mNickName;
	}
	
	public int getFriendType(){
		return mFriendType;
	}

	public int getMainPicturePicno(){
		return mMainPicturePicno;
	}
	public int getPicno(){
		return mPicno;
	}
	public String getPpicid(){
		return mPpicid;
	}

	public String getThumbnail(){
		return mThumbnail;
	}
	public String getImage(){
		return mImage;
	}

	public void setDisplayName(String str){
		mDisplayName = str;
	}

	public void setStatusMessage(String str){
		mStatusMessage = str;
	}
	
	public void setNickName(String str){
		mNickName = str;
	}
	
	public void setNumber(String str){
		// Null becomes an empty string here, unlike setE164Number, which stores null as given.
		mNumber = str == null ? "" : str;
	}

	public void setE164Number(String str){
		mE164Number = str;
	}
	
	public void setMainImg(int i){
		mMainImg = i;
	}
	
	public void setColorImg(int i){
		mColorImg = i;
	}
	
	public void setFriendType(int i){
		mFriendType = i;
	}

	public void setPresence(int i){
		mPresence = i;
	}

	public void setSubsType(int i){
		mSubsType = i;
	}

	public void setProfileTag(String str){
		mProfileTag = str;
	}
	
	public void setCID(int i){
		mContactId = i;
	}

	public void setIuid(long i){
		mIuid = i;
	}

	public void setFavorites(int favorite){
		mFavorites = favorite;
	}

	public int getFavorites(){
		return mFavorites;
	}

    public void setRecommend(int recommend){
        mRecommend = recommend;
    }

    public int getRecommend(){
        return mRecommend;
    }

	public void setMainPicturePicno(int mainPicturePicno){
		mMainPicturePicno = mainPicturePicno;
	}
	public void setPicno(int picno){
		mPicno = picno;
	}
	public void setPpicid(String ppicid){
		mPpicid = ppicid;
	}

	public void setThumbnail(String str){
		mThumbnail = str;
	}
	public void setImage(String str){
		mImage = str;
	}

	public String getHtmlName(){ return mHtmlName;}
	public String getHtmlNumber(){ return mHtmlNumber;}
	public void setHtmlName(String str){
		mHtmlName = str;
	}
	public void setHtmlNumber(String str){
		mHtmlNumber = str;
	}

    public int getDelete() {return mDelete; }

    /**
     * Returns the same field as getIuid.
     */
    public long getIUid() {return mIuid; }

    public void setDelete(int del) {
        this.mDelete = del;
    }
    public void setChecked(boolean state){
        this.isChecked = state;
    }
    public boolean getChecked(){
        return isChecked;
    }
    public void toggle(){
        isChecked = isChecked ? false : true;
    }

	/**
	 * Holds a linked department member, which is serialized with this contact because
	 * DepartmentMemberObject is Serializable; neither sync method touches it.
	 */
	private DepartmentMemberObject tempDObj;
	public void setDepartmentMemberObject(DepartmentMemberObject value){
		tempDObj = value;
	}
	public DepartmentMemberObject getDepartmentMemberObject(){
		return tempDObj;
	}

	/**
	 * setSelStatus writes this same field, and both getSelStatus and isSelectStatus read it.
	 */
	public void setSelectStatus(boolean value){
		this.mSelectStatus = value;
	}
	public boolean getSelStatus()
	{
		return mSelectStatus;
	}

	public void setTimestamp(long time){ this.mTimestamp = time; }
    public long getTimestamp(){ return mTimestamp; }

    public void setSelStatus(boolean value){ this.mSelectStatus = value; }
	public boolean isSelectStatus(){ return mSelectStatus; }


	
	public void setStatus(int status){
		this.status = status;
	}
	
	public int getStatus(){
		return this.status;
	}
	
	
	public void setTAG(String str){
		TAG = str;
	}
	
	public String getTAG(){
		return TAG;
	}
	
	/**
	 * Null or empty input is stored as "", so getSearchKey never returns null.
	 */
	public void setSearchKey(String str){
		searchKey = str;
		if(TextUtils.isEmpty(str)){
			searchKey = "";
		}
	}
	
	public String getSearchKey(){
		return searchKey;
	}
	
	public void setSearchMatchedStart(int start){
		searchMatchedStart = start;
	}
	
	public int getSearchMatchedStart(){
		return searchMatchedStart;
	}
	
	public void setSearchMatchedEnd(int end){
		searchMatchedEnd = end;
	}
	
	public int getSearchMatchedEnd(){
		return searchMatchedEnd;
	}
	
	public void setLast(boolean l){
		isLast = l;
	}
	
	public boolean isLast(){
		return isLast;
	}

	public void setVersion(int version){ this.version = version; }

	public int getVersion(){ return version; }

	/**
	 * Compares contact id and version separately; both must match. cObj must not be null.
	 */
	public boolean isSync(ContactObject cObj) {
		return	this.getCID() == cObj.getCID()
				&& this.getVersion() == cObj.getVersion();
	}
}
