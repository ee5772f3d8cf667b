/*
 * Non-MCPTT floor control: builds the base with `isMcptt` false and exposes the `MBCP_` calls as
 * direct forwards to base natives.
 */
package com.talrivia.ptt;

//<Ti:export />
public class PTTMbcp extends PTTMbBase
{
	//<Ti:export />
	public PTTMbcp(PTTSession session) {
		super(session, false);
	}

	//<Ti:export />
	public void MBCP_TalkOutQueue() {
		// Leaving the queue, releasing and cancelling a request all issue the same `relTalk()`.
		this.relTalk();
	}
	
	//<Ti:export />
	public int getState() {
		return this.getMbcpState();
	}

	//<Ti:export />
	public void MBCP_TalkReq(int pri, int index, String trackid) {
		this.reqTalk(pri, index, trackid);
	}

	//<Ti:export />
	public void MBCP_TalkRel() {
		this.relTalk();
	}

	//<Ti:export />
	public void MBCP_TalkReqCancel() {
		this.relTalk();
	}

	//<Ti:export />
	public void MBCP_StillAlive() {
		this.sendAlive(true);
	}
}
