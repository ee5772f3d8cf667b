package com.ti2.mvp.proto.define;

/**
 * Kind of a session path (JSLcsSession "comm-or-talk"): 0 an OEM call, 1 a talk, 2 a SIP call.
 */
public class CommOrTalk {
	public static final String OEM  = "OEM";
	public static final String TALK = "TALK";
	public static final String SIP  = "SIP";

	public static final int I_OEM  = 0;
	public static final int I_TALK = 1;
	public static final int I_SIP  = 2;

	/**
	 * Any other value gives "UNK".
	 */
	public static String valueOf(int commOrTalk) {
		switch (commOrTalk) {
		case I_OEM:  return OEM;
		case I_TALK: return TALK;
		case I_SIP:  return SIP;
		default:     return "UNK";
		}
	}
}
