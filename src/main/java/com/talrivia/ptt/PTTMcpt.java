/*
 * MCPTT floor control: builds the base with `isMcptt` true. Talk requests carry a floor-indication
 * constant whose bit value goes to native, and `McptListener` lists the callbacks an owner
 * registers through the base `setListener(listener, owner)`.
 */
package com.talrivia.ptt;

//<Ti:export />
public class PTTMcpt extends PTTMbBase {

	//<Ti:export />
	public enum FLOOR_IND {
		/**
		 * Every constant except `INVALID` is a distinct single bit, from 0x8000 down to 0x0100.
		 */
		INVALID(0),
		NORMAL_CALL(0x8000),
		BROADCAST_GROUP_CALL(0x4000),
		SYSTEM_CALL(0x2000),
		EMERGENCY_CALL(0x1000),
		IMMINENT_PERIL_CALL(0x0800),
		QUEUEING_SUPPORTED(0x0400),
		DUAL_FLOOR(0x0200),
		TEMPORARY_GROUP_CALL(0x0100),
		;

		 public int m_iValue;

		 private FLOOR_IND(int value) {
		     this.m_iValue = value;
		 }

		 /**
		  * Returns the constant for the value and leaves every constant's m_iValue as it is. It
		  * maps only an exact single-bit value, so a combination such as 0x9000 gives INVALID.
		  */
		 public FLOOR_IND setInt(int value) {
		     switch(value){
		     case 0x0100 : return TEMPORARY_GROUP_CALL;
		     case 0x0200 : return DUAL_FLOOR;
		     case 0x0400 : return QUEUEING_SUPPORTED;
		     case 0x0800 : return IMMINENT_PERIL_CALL;
		     case 0x1000 : return EMERGENCY_CALL;
		     case 0x2000 : return SYSTEM_CALL;
		     case 0x4000 : return BROADCAST_GROUP_CALL;
		     case 0x8000 : return NORMAL_CALL;
		     default: return INVALID;
		     }
		 }
	};

	//<Ti:export />
	public interface McptListener
    {
		/**
		 * Every callback receives the owner object that was passed with the listener to
		 * `setListener`.
		 */
		public int onGranted(Object owner_, int allowedTime, int duration, FLOOR_IND floorIndication);
		public int cbResultFailTalkReq(Object owner_, int code);
		public int onUnMaptoBearer(Object owner_, String callId);
		public int onMaptoBearer(Object owner_, String granted, String ssrc, int localPort, int remotePort, byte[] bufkey);
		public int onTaken(Object owner_, String granted, int duration, int allowedTime, int ssrc, FLOOR_IND floorIndication);
		public int offGranted(Object owner_, int cause, int canText);
		public int offTaken(Object owner_, int ssrc);
		public int onLinkAssurance(Object owner_, String localPort);
		public int onImpGranted(Object owner_);
		public int onInQueuingMsg(Object owner_, int queuId, int pos);
		public int onMovedOutQueuing(Object owner_, int queuId);
		public int onResultAliveAck(Object owner_, int code);
    }
	
	public PTTMcpt(PTTSession session) {
		super(session, true);
	}

	//<Ti:export />
	public void MCPT_ReqTalk(int audioPriority, FLOOR_IND floorIndication) {
		// A single constant's bit is sent, e.g. `EMERGENCY_CALL` sends 0x1000; `audioPriority`
		// goes into the native `preempt` argument.
		this.reqMcTalk(audioPriority, floorIndication.m_iValue);
	}

	//<Ti:export />
	public int getState() {
		return this.getMbcpState();
	}
}
