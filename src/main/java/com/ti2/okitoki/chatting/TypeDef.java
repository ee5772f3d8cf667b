/*
 * Groups the integer and string constants that the chat code compares against: media kinds,
 * message MIME codes with their feature IDs, alert type names, popup modes and punishment kinds.
 * The MIME codes mix single-bit values with multi-bit ones, and some codes share bits or share a
 * whole value. Only VALID_MIME_TYPE contains logic, and it tests just one value.
 */
package com.ti2.okitoki.chatting;

public class TypeDef {
	/****************************************************************************************
	 * TYPE DEFINITION
	 ****************************************************************************************/

//mediaType
	public	static final	int	MEDIA_TYPE_UNKNOWN						= 0;
	/**
	 * Media kinds run from 0, the unknown kind, up to 5 with no gaps, so a range check of 0..5
	 * covers every defined kind.
	 */
	public	static final	int	MEDIA_TYPE_JPG				    		= 1;  //  IMG
	public	static final	int	MEDIA_TYPE_GIF				    		= 2;  //  GIF
	public	static final	int	MEDIA_TYPE_VIDEO				    	= 3;  //  VIDEO
	public	static final	int	MEDIA_TYPE_MEMORY_DEFAULT	    		= 4;  //  MEMORY DEFAULT
	public	static final	int	MEDIA_TYPE_MEMORY_CUSTOM	    		= 5;  //  MEMORY CUSTOM
	
	/**
	 * Checks only against MIME_TYPE_NULL: 0 gives false and any other int gives true, including
	 * values with no constant here, such as 0x1234.
	 */
	public static boolean VALID_MIME_TYPE(int attr){
		boolean result = true;
		if(attr == MIME_TYPE_NULL){
			result = false;
		}
		
		return result;
	}

	public static final int MIME_TYPE_NULL								= 0x00000000;

	/**
	 * TEXT is bit 0x1, but FILE (0x21), RADIO (0x22) and ENTER_ROOM (0x23) also carry low bits, so
	 * a mask test like (x & MIME_TYPE_TEXT) != 0 matches FILE as well; compare codes with == when
	 * the exact type matters.
	 */
	public static final int MIME_TYPE_TEXT								= 0x00000001;

	public static final int MIME_TYPE_ALBUM								= 0x00000002;

	public static final int MIME_TYPE_SCHEDULE							= 0x00000008;

	public static final int MIME_TYPE_STICKER							= 0x00000010;

	public static final int MIME_TYPE_PHOTO								= 0x00000004;

	public static final int MIME_TYPE_ALBUM_R1							= 0x00000040;

	public static final int MIME_TYPE_PHOTO_R1							= 0x00000080;

	/**
	 * 0x50 is ALBUM_R1 (0x40) OR'd with STICKER (0x10), so a mask test for either of those also
	 * matches FILE_R1.
	 */
	public static final int MIME_TYPE_FILE_R1							= 0x00000050;

	public static final int MIME_TYPE_EMOTICON							= 0x00000200;

	public static final int MIME_TYPE_SCHEDULE_LOCATION					= 0x00000100;

	public static final int MIME_TYPE_SKT								= 0x00000800;

	public static final int MIME_TYPE_COMPLEX							= 0x00000400;

	public static final int MIME_TYPE_EMERGENCY							= 0x00100000;

	public static final int MIME_TYPE_TRANSFER	        				= 0x10000000;

	public static final int MIME_TYPE_TRANSFER_R1	        			= 0x20000000;

	public static final int MIME_TYPE_TRANSFER_R2	        			= 0x40000000;

	public static final int MIME_TYPE_LARGE_MESSAGE		        		= 0x00001000;

	public static final int MIME_TYPE_LARGE_MESSAGE_R1	        		= 0x00002000;

	public static final int MIME_TYPE_LARGE_MESSAGE_R2	        		= 0x00004000;

	public static final int MIME_TYPE_EXPANSION	        				= 0x00008000;

	public static final int MIME_TYPE_NOTIFY_INVITE	        			= 0x00010000;
	/**
	 * ENTER is 0x30000, the OR of NOTIFY_INVITE (0x10000) and NOTIFY_LEAVE (0x20000); a mask test
	 * for INVITE or LEAVE is also true for ENTER.
	 */
	public static final int MIME_TYPE_NOTIFY_ENTER	        			= 0x00030000;	
	public static final int MIME_TYPE_NOTIFY_LEAVE	        			= 0x00020000;

	public static final int MIME_TYPE_GROUP_INVITE	        			= 0x00040000;

	public static final int MIME_TYPE_NOTIFY_GROUP_LEAVE   				= 0x00200000;

	public static final int MIME_TYPE_INVALIDATE   						= 0x00080000;

	/**
	 * Holds the same value as MIME_TYPE_INVALIDATE (0x80000), so code that compares the int alone
	 * cannot tell these two types apart.
	 */
	public static final int MIME_TYPE_TRANSFER_LOCATION					= 0x00080000;

	public static final int MIME_TYPE_LOCATION							= 0x00400000;

	/**
	 * TALK (0x5000) is the OR of LARGE_MESSAGE (0x1000) and LARGE_MESSAGE_R2 (0x4000), and the
	 * TALK_* codes add 1 to 3 in the lowest nibble, so talk codes only work with exact comparison.
	 */
	public static final int MIME_TYPE_TALK								= 0x00005000;
	public static final int MIME_TYPE_TALK_AUDIO						= 0x00005001;
	public static final int MIME_TYPE_TALK_VIDEO						= 0x00005002;
	public static final int MIME_TYPE_TALK_MISSED						= 0x00005003; //talk missed call

	/**
	 * The CALL_START/FINISH (0x600x) and CALL_AUDIO/VIDEO (0x700x) codes likewise overlap the
	 * large-message bits and are meant for equality checks.
	 */
	public static final int MIME_TYPE_CALL_START						= 0x00006001;
	public static final int MIME_TYPE_CALL_AUDIO						= 0x00007001;
	public static final int MIME_TYPE_CALL_VIDEO						= 0x00007002;
	public static final int MIME_TYPE_CALL_FINISH						= 0x00006002;

	public static final int MIME_TYPE_RADIO								= 0x00000022;

	public static final int MIME_TYPE_FILE								= 0x00000021;

	public static final int MIME_TYPE_CONTACT	        				= 0x00000026;
	public static final int MIME_TYPE_ENTER_ROOM	        			= 0x00000023;

	public static final int MIME_TYPE_CALL_REQUEST	        			= 0x00000024;

	public static final int MIME_TYPE_CALL_END	                		= 0x00000025;


	/**
	 * READED is bit 0x20, which is also set in FILE, RADIO, ENTER_ROOM, CALL_REQUEST, CALL_END and
	 * CONTACT.
	 */
	public static final int MIME_TYPE_READED							= 0x00000020;

	/**
	 * 0x01600000 contains the LOCATION (0x400000) and NOTIFY_GROUP_LEAVE (0x200000) bits plus
	 * 0x1000000, so a mask test for either of those also matches this code.
	 */
	public static final int MIME_TYPE_QUICK_ANSWER						= 0x01600000;



	/**
	 * Feature IDs are plain decimal numbers, not bit flags; most sit near 100000, and several
	 * types pair with a MIME constant of the same suffix.
	 */
	public static final int FEATURE_ID_TEXT								= 100000;

	public static final int FEATURE_ID_SCHEDULE							= 100003;

	public static final int FEATURE_ID_SCHEDULE_LOCATION				= 100101;

	public static final int FEATURE_ID_STICKER							= 100005;

	public static final int FEATURE_ID_PHOTO							= 100006;

	public static final int FEATURE_ID_VIDEO							= 100007;

	public static final int FEATURE_ID_EMOTICON							= 100008;

	public static final int FEATURE_ID_TALK_ROOM_NOTIFY					= 100009;

	public static final int FEATURE_ID_READED							= 100010;

	public static final int FEATURE_ID_SKT								= 100113;

	public static final int FEATURE_ID_ALBUM							= 100100;

	public static final int FEATURE_ID_COMPLEX							= 100112;

	public static final int FEATURE_ID_LARGE_MESSAGE					= 100114;

	public static final int FEATURE_ID_EXPANSION						= 100111;

	public static final int FEATURE_ID_EMERGENCY						= 100115;

	public static final int FEATURE_ID_LOCATION							= 100116;

	public static final int FEATURE_ID_SCHEDULE_TIME					= 100117;

	/**
	 * Placed among the feature IDs, but it is a MIME code: the single bit 0x800000, which overlaps
	 * no other constant here.
	 */
	public static final int MIME_TYPE_SCHEDULE_TIME						= 0x00800000;

	public static final int FEATURE_ID_QUICK_ANSWER						= 100118;

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Large Message 상태 정보
	////////////////////////////////////////////////////////////////////////////////////////////////////
	public	static final	String	LARGE_MESSAGE_STATUS_DOWNLOADED		= "downloaded";


	/****************************************************************************************
	 * ALRIM Define
	 ****************************************************************************************/
	public	static final	String	ALRIM_TYPE_MOD_SCHEDULE    		= "mod_schedule";	
	public	static final	String	ALRIM_TYPE_ADD_SCHEDULE    		= "add_schedule";	
	public	static final	String	ALRIM_TYPE_REQ_REQUEST    		= "sch_push";
	public	static final	String	ALRIM_TYPE_ADD_REQUEST    		= "add_request";
	public	static final	String	ALRIM_TYPE_REQ_STICKER    		= "req_sticker";	
	public	static final	String	ALRIM_TYPE_ADD_STICKER    		= "add_sticker";	
	public	static final	String	ALRIM_TYPE_ADD_ALBUM      		= "add_album";	
	public	static final	String	ALRIM_TYPE_ADD_CONTENT    		= "add_content";
	public	static final	String	ALRIM_TYPE_ADD_BOARD			= "add_board";
	public	static final	String	ALRIM_TYPE_ADD_VISITOR    		= "add_visitor";	
	public	static final	String	ALRIM_TYPE_ADD_VISITOR_REPLY    = "add_visitor_reply";	
	public	static final	String	ALRIM_TYPE_REQ_DONE       		= "req_done";
	public	static final	String	ALRIM_TYPE_DEL_REQUEST       	= "req_delete";	
	public	static final	String	ALRIM_TYPE_REQ_READ       		= "req_read";	
	public	static final	String	ALRIM_TYPE_BAD_USER_REPORT      = "bad_user_report";	
	public	static final	String	ALRIM_TYPE_APPROVAL_NEEDED     	= "approval_needed";	
	public	static final	String	ALRIM_TYPE_NOT_CLASSMATES      	= "not_classmates";	
	public	static final	String	ALRIM_TYPE_OUR_CLASSMATES      	= "our_classmates";	
	
	public	static final	String	ALRIM_TYPE_CHANGE_PROFILE      	= "change_profile";	
	
	public	static final	String	ALRIM_TYPE_DUPLICATE_LOGIN      = "duplicate_login";
	public 	static final	String	ALRIM_TYPE_ACCOUNT_CHANGE      	= "account_change";
	public 	static final	String	TFAMIYL_PERMISSION				= "com.skt.schoolting.permission.TFAMILY_PERMISSION";
	
	public 	static final	String	ALRIM_TYPE_ADDPOST_ALRIM		= "addPost_alrim";
	public	static final	String	ALRIM_TYPE_ADDPOST_REPLY_ALRIM	= "addPost_Reply_alrim";
	public	static final	String	ALRIM_TYPE_ADDPOST_REPLY_AN_ALRIM	= "addPost_Reply_an_alrim";
	public	static final	String	ALRIM_TYPE_ADDPOST_LIKE_ALRIM	= "addPost_like_alrim";
	
	public	static final	String	ALRIM_TYPE_REPORT_ALRIM    			= "report_alrim";
	
	
	public 	static final	String	ALRIM_TYPE_TARGET_ALRIM			= "target_alrim";
	public	static final	String	ALRIM_TYPE_REG_INVITE_HOST_ALRIM= "regInviteHost_alrim";
	public	static final	String	ALRIM_TYPE_POINTGIFT_ALRIM		= "pointGift_alrim";
	
	public	static final	String	ALRIM_TYPE_DELEGATE_ALRIM		= "delegate_alrim";
	public	static final	String	ALRIM_TYPE_DELEGATE_ACCEPT_ALRIM= "delegate_accept_alrim";
	public	static final	String	ALRIM_TYPE_DELEGATE_DENY_ALRIM	= "delegate_deny_alrim";

	/**
	 * Popup modes 0 to 2; 0 means off.
	 */
	public static final int ALRIM_POPUP_TYPE_OFF		= 0;
	public static final int ALRIM_POPUP_TYPE_SCREENON	= 1;
	public static final int ALRIM_POPUP_TYPE_ON		    = 2;
	
	/**
	 * Punishment kinds run from 1 to 6; no constant has the value 0.
	 */
	public static final int ALRIM_PUNISHMENT_TYPE_MEMBER	    = 1;
	public static final int ALRIM_PUNISHMENT_TYPE_BOARD	        = 2;
	public static final int ALRIM_PUNISHMENT_TYPE_BOARD_REPLY	= 3;
	public static final int ALRIM_PUNISHMENT_TYPE_GUESTBOOK	    = 4;
	public static final int ALRIM_PUNISHMENT_TYPE_NOT_MEMBER    = 5;
	public static final int ALRIM_PUNISHMENT_TYPE_REPLY 		= 6;
	
}
