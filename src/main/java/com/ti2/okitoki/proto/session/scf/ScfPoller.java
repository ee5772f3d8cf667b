/*
 * Keeps one TCP connection to the SCF server and runs its session protocol from a poll loop driven
 * by the SessionPoller base. Each poll() call checks pings and expired messages, writes queued
 * messages, then advances the SessionManager state. LOST opens a non-blocking socket, CONNECTING
 * waits for the connect and sends a bind, BINDING waits for the bind response, and a BOUND session
 * becomes ACTIVE and writes its in-flight messages. Incoming frames are decoded and dispatched to
 * the proc* handlers, which answer pings and data and complete outgoing messages by payload id.
 * Ping state, the bind attempt counter, a wake-up alarm and the lock are shared across these
 * steps, and close() resets them.
 */
package com.ti2.okitoki.proto.session.scf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.json.JSServerConnection;
import com.ti2.mvp.proto.model.session.FlowedMessage;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.mvp.proto.model.session.SESSION;
import com.ti2.mvp.proto.model.session.SessionManager;
import com.ti2.mvp.proto.model.session.SessionPoller;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.proto.session.scf.json.JSScfData;
import com.ti2.okitoki.proto.session.scf.message.SCF_BIND_REQ;
import com.ti2.okitoki.proto.session.scf.message.SCF_BIND_RES;
import com.ti2.okitoki.proto.session.scf.message.SCF_DATA_REQ;
import com.ti2.okitoki.proto.session.scf.message.SCF_DATA_RES;
import com.ti2.okitoki.proto.session.scf.message.SCF_HEADER;
import com.ti2.okitoki.proto.session.scf.message.SCF_LEAVE_REQ;
import com.ti2.okitoki.proto.session.scf.message.SCF_MESSAGE;
import com.ti2.okitoki.proto.session.scf.message.SCF_PING_REQ;
import com.ti2.okitoki.proto.session.scf.message.SCF_PING_RES;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class ScfPoller extends SessionPoller {

	public static final int MAX_BUFFER_SIZE = 8216;	//MAX_HEAD_SZ() + MAX_DATA_SZ()

	/**
	 * Milliseconds allowed for a ping response, and the minimum gap between resume-triggered
	 * pings; also handed to the base constructor.
	 */
	public static final int EXPIRE_TIMEO 	= 9000;
	public static final int PING_TIMEO = 900000;	//15min
	
	/**
	 * Shared by setPingAlarm and releasePingAlarm so both build the same PendingIntent and the
	 * cancel matches the alarm that was set.
	 */
	public static final int PING_REQCODE = 6010;
	
	public static final int STORE_FLAG 	= 0;
	public static final int REPORT_FLAG = 0;
	
	public static final int I_QUERYING = 101;//실행요청
	public static final int I_QUERYED = 102;//실행완료
	
	/**
	 * Set by checkPoller to ask checkPing for a ping at the next poll; cleared by pingReq and
	 * close.
	 */
	public boolean mPingTryFlag = false;
	/**
	 * Time of the last ping sent, used to space resume-triggered pings.
	 */
	public long mPingTryTime = 0;
	/**
	 * Nonzero while a ping response is awaited; checkPing closes the session if it stays
	 * unanswered for over EXPIRE_TIMEO.
	 */
	public long mPingReqTime = 0;
	/**
	 * Open attempts since the last successful bind; once it passes 5, the LOST state stops
	 * reconnecting until checkPoller, wakeup or a bind success resets it.
	 */
	public int mBindReqCount = 0;

	/**
	 * One buffer reused by every encode call.
	 */
	public ByteBuffer mSendBuffer = ByteBuffer.allocate(MAX_BUFFER_SIZE);
	
	public ScfPoller(Context context, ScfSession session, SESSION.Listener listener) throws IOException {
		
		super(context, session, listener, EXPIRE_TIMEO, PING_TIMEO);

	}
	/**
	 * Reads the 4-byte length field at offset 4 without moving the caller's position; the buffer
	 * must hold at least 8 bytes before its limit or the reads throw.
	 */
	@Override
	public int decodeLength(ByteBuffer bb) {
		int pos = bb.position();
		((Buffer) bb).position(4);
		int length = bb.getInt();
		((Buffer) bb).position(pos);
		return length;
	}
	/**
	 * Returns an SCF_MESSAGE; checkIncoming later casts it to the subclass matching its command
	 * id.
	 */
	@Override
	public MESSAGE decode(ByteBuffer bb) {
		SCF_MESSAGE response = new SCF_HEADER().decode(bb);
		response.trace(true, bb);
		return response;
	}
	/**
	 * Synchronized because all callers share mSendBuffer; the returned buffer is that same object
	 * and is overwritten by the next encode, so it must be consumed first.
	 */
	@Override
	public synchronized ByteBuffer encode(MESSAGE message) {
		
		((Buffer) mSendBuffer).clear();
		((SCF_MESSAGE)message).encode(mSendBuffer);
		((SCF_MESSAGE)message).trace(false, mSendBuffer);
		
		return mSendBuffer;
	}
	public ScfSession getScfSession() {
		return (ScfSession)mSession;
	}
	/**
	 * Starts a non-blocking connect only from the LOST state; the connect completes later in
	 * poll's CONNECTING branch. Selectors and the pipe are created once and kept across
	 * reconnects, while a new SocketChannel is opened each time. The ping alarm is rearmed
	 * whatever the status.
	 */
	@Override
	public synchronized void open(long now) {
			
		Log.i(LOG_TAG, "["+mSessionManager.valueOf()+"] open()... ");

		if(mSessionManager.isLost()) {
			
			try {
				
				//reset ConnectTime
				mSessionManager.updatePeriod(now);
				
				//change status into connecting...
				mSessionManager.update(SessionManager.I_CONNECTING, now);

				//create Selector
				if(mSelectorRead == null) {
					mSelectorRead = Selector.open();
				}
				if(mSelectorConn == null) {
					mSelectorConn = Selector.open();
				}
				
				//create Pipe
				if(mPipe == null) {
					// The pipe's source is registered for reads on the same selector as the
					// socket, so a write into the pipe makes that selector ready.
					mPipe = Pipe.open();
					mPipeChannel = mPipe.source();
					mPipeChannel.configureBlocking(false);
					mPipeChannel.register(mSelectorRead, SelectionKey.OP_READ);
				}
				
				//create open socket
				//lcs connect
				JSServerConnection conn = PTTSettings.getInstance(mContext).getServerConnection("SCF", "tcp");
				InetSocketAddress remote = new InetSocketAddress(conn.getIp(), conn.getPort());

				// The socket is registered on two selectors: one waits for connect completion, the
				// other for incoming data.
				mChannel = SocketChannel.open();
				mChannel.configureBlocking(false);
				mChannel.register(mSelectorConn, SelectionKey.OP_CONNECT);
				mChannel.register(mSelectorRead, SelectionKey.OP_READ);
				mChannel.connect(remote);
				mChannel.socket().setKeepAlive(true);
				mChannel.socket().setSoLinger(true, 0);
				mChannel.socket().setReceiveBufferSize(65535);
				mChannel.socket().setSendBufferSize(65535);
				//LCS Buffer Clear
				((Buffer) mRecvBuffer).clear();
				
				Log.d(LOG_TAG, "open() LCS CONNECT.... remote: " + remote.toString());
			
				// Both times start at now, so checks based on them, such as the idle ping in
				// checkPing, measure from this connect attempt.
				mSessionManager.setSendTime(now);
				mSessionManager.setRecvTime(now);
			
			} catch(Exception e) {
				e.printStackTrace();
				close();
			}
			
		} else {
			Log.w(LOG_TAG, "open() failed. Invalid status("+mSessionManager.valueOf()+")");
		}
		
		setPingAlarm("open()");
	}
	/**
	 * Besides the base teardown, clears all ping bookkeeping so checkPing sees no stale
	 * outstanding ping after reconnecting, and drops the lock and the ping alarm.
	 */
	@Override
	public void close() {
		super.close();
		mPingReqTime = 0;
		mPingTryTime = 0;
		mPingTryFlag = false;
		
		releaseLock("ScfPoller/close");
		
		//alarm off
		Log.d(LOG_TAG, "close() --> releasePingAlarm()");
		releasePingAlarm("close()");
	}
	
	/**
	 * Chooses how long poll may block waiting for input: the full PING_TIMEO (900000 ms) only when
	 * the session is ACTIVE with no pending messages and no ping outstanding; otherwise the
	 * caller's timeout, e.g. 1000 stays 1000 while a ping awaits its reply.
	 */
	private long calcTimeo(long timeo) { 
		//session status
		if(mSessionManager.getStatus() != SessionManager.I_ACTIVE) {
			Log.d(LOG_TAG, "calcTimeo() - SessionStatus != ACTIVE");
			return timeo;
		}
		
		//Pending message
		if(mMessageManager.size() != 0) {
			Log.d(LOG_TAG, "calcTimeo() - PendingMessage != 0");
			return timeo;
		}
		
		//ping response
		if(mPingReqTime != 0) {
			Log.d(LOG_TAG, "calcTimeo() - PingReqTime != 0");
			return timeo;
		}
		
		return PING_TIMEO;
		
	}
	
	/**
	 * The flag makes checkPing send a ping once EXPIRE_TIMEO has passed since the last try, and
	 * the counter reset lifts the bind limit.
	 */
	public void checkPoller() {
		mPingTryFlag = true;
		mBindReqCount = 0;
		mMessageManager.wakeup();
	}
	/**
	 * The lock is released while blocking in the selector and reacquired for 1000 afterwards, so
	 * it is not held during long waits such as 900000 ms.
	 */
	@Override
	public boolean isReadable(long timeout) throws IOException {
		releaseLock("ScfPoller/isReadable");
		boolean ret = super.isReadable(timeout);
		acquireLock(1000, "ScfPoller/isReadable");
		
		return ret;
	}
	/**
	 * Same lock handling as isReadable, around the wait for connect completion.
	 */
	@Override
	public boolean isConnected(long timeout) throws IOException {
		releaseLock("ScfPoller/isConnected");
		boolean ret = super.isConnected(timeout);
		acquireLock(1000, "ScfPoller/isConnected");
		
		return ret;
	}
	/**
	 * True once more than five opens were tried: the sixth attempt raises the count to 6 and the
	 * next LOST poll stops reconnecting.
	 */
	private boolean checkBindReqCount() {
		if(mBindReqCount > 5)
			return true;
		else 
			return false;
	}
	/**
	 * Order matters: the ping check and expiry pass can close the session before anything is
	 * written, pending messages are flushed before the state switch, and incoming data is read
	 * last and only when established. Always returns true; exceptions are caught and close the
	 * session.
	 */
	@Override
	public boolean poll(long now, long timeout) {

		Log.i(LOG_TAG, "["+mSessionManager.valueOf()+"] poll() - mBindReqCount: " + mBindReqCount + ", mPingTryFlag: " + mPingTryFlag);
		
		try {
			
			//check Ping
			checkPing(now);
			int expired_count = 0;
			
			//Check ExpireTime
			for(;;) {
				// Every expired message is answered with result 5002 before the session is closed,
				// so no listener is left waiting.
				FlowedMessage expired = mMessageManager.getExpired(now);
				if(expired == null) break;
				expired.onResponse(5002);
	
				expired_count++;
			}
			
			//expired message found!
			if(expired_count > 0) {
				Log.e(LOG_TAG, "Expired! close!!");
				close();
			}

			//check Pending and write the message to server!
			for(;;) {
				// Messages queued by sendMessage go out here; checkPending returns null once none
				// is due.
				FlowedMessage pending = mMessageManager.checkPending(now);
				if(pending == null) break;
				write(pending.getMessage());				
			}
			
			//check Outgoing
			checkOutgoing(now);
			
			int status = mSessionManager.getStatus();
			
			switch(status) {
			
				// A network condition result of 100009, or too many bind attempts, makes the loop
				// wait up to 900000 ms instead of reconnecting; otherwise open() runs once
				// isConnectTimeo reports true.
				case SessionManager.I_LOST: //Connect 시작 전
					//Network condition check
					if(Utils.checkCondition(getContext()) == 100009) {
						Log.e(LOG_TAG, "poll() NO_MOBILE condition!!");
						
						isReadable(900000L);
						break;
					}
					if(checkBindReqCount()) {
						Log.e(LOG_TAG, "poll() trying bind() too much - " + mBindReqCount);
						
						isReadable(900000L);
						break;
					}
					
					if(mSessionManager.isConnectTimeo(now)) {
						//create socket and connect to server
						mBindReqCount++;
						Log.e(LOG_TAG, "poll() trying bind count - " + mBindReqCount);
						open(now);
						break;
					}
					
					//Wait until socket opens...
					isReadable(timeout);
					break;
				
				// Closes on connect timeout; on completion it records a changed local address,
				// marks CONNECTED and sends the bind at once, which moves the state on to BINDING.
				case SessionManager.I_CONNECTING: //Connecting...
					//check connect timeout
					if(mSessionManager.isConnectTimeo(now)) {
						Log.e(LOG_TAG, "connect timeout!");
						close();
						break;
					}
					
					//check connect finished!
					if(isConnected(timeout)) {
						
						try {
							// A failure reading the local address is only printed, so it does not
							// stop the bind.
							String prevLocalAddr = PTTSettings.getInstance(mContext).getLastLocalAddress();
							String localAddr = mChannel.socket().getLocalAddress().getHostAddress();
							if(prevLocalAddr == null || prevLocalAddr.equals(localAddr) == false){
								PTTSettings.getInstance(mContext).setLastLocalAddress(localAddr);
								mSessionManager.onAddressChanged(localAddr);
							}
								
						} catch(Exception e) {
							e.printStackTrace();
						}
						
						//connect finished!
						mSessionManager.update(SessionManager.I_CONNECTED, now);
						
						//send bind
						bindReq(now);
						
						break;
					}

					break;
					
				// Nothing to do because bindReq moves CONNECTED to BINDING in the same poll.
				case SessionManager.I_CONNECTED:
					break;
					
				case SessionManager.I_BINDING:
					//bind timeout 체크
					if(mSessionManager.isBindTimeo(now)) {
						Log.e(LOG_TAG, "bind timeout!");
						close();
						break;
					}
					break;
					
				default:
					break;
			}
			
			// At most one incoming message is handled per poll before returning.
			if(mSessionManager.isEstablished()) {
				
				if(mSessionManager.checkLost(now)) {	//Lost 인 경우, open() 필요 없이 바로 close()
					Log.e(LOG_TAG, "poll() - checkLost!!");
					close();
					return true;
				}
				
				//check signal incoming
				if(isReadable(calcTimeo(timeout))) {
					checkIncoming(now, timeout);
					return true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
		
		return true;
	}

	
	/**
	 * Marks the ping as outstanding and as the last try, and clears the resume flag so checkPing
	 * does not repeat it.
	 */
	@Override
	public void pingReq(long now) {
		
		//(중요) encode 하기전에 먼저 알람 셋팅
		setPingAlarm("pingReq()");
		
		mPingReqTime = now;
		mPingTryTime = now;
		mPingTryFlag = false;
		
		write(new SCF_PING_REQ());
	}
	/**
	 * Does nothing unless CONNECTED. The state moves to BINDING before the request is built, so if
	 * building or writing fails, the error is only printed and the BINDING timeout in poll later
	 * closes the session.
	 */
	@Override
	public void bindReq(long now) {
		Log.i(LOG_TAG, "["+mSessionManager.valueOf()+"] bind()... ");
		
		if(!mSessionManager.isConnected()) 
			return;
		
		mSessionManager.update(SessionManager.I_BINDING, now);
		
        SCF_BIND_REQ bindReq = null;

		try {
			bindReq = new SCF_BIND_REQ(PTTSettings.getInstance(mContext).getLocalId(), PTTSettings.getInstance(mContext).getLocalE164(), 
					"REALTALK", PTTSettings.getInstance(mContext).getAuthKey(), PTTSettings.getInstance(mContext).getRegionCode(),
					2, 0);
			write(bindReq);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Results 0, 7 and 17 all count as a successful bind; the BOUND state is then picked up by
	 * checkOutgoing on the next poll, and any other result closes the session.
	 */
	private boolean procBindRes(SCF_BIND_RES res, long now) {
		int result = res.getHeader().getResult();
		
		//success
		if(result == 0
			|| result == 7
			|| result == 17) {
			Log.i(LOG_TAG, "BIND SUCCESS.");

			mSessionManager.update(SessionManager.I_BOUND, now);
			//bind success
			mBindReqCount = 0;
			return true;
		}
		
		Log.e(LOG_TAG, "BIND FAILED - RES("+ EReason.valueOf(result) + ")");
		close();
		return false;
		
	}
	
	/**
	 * Sends a leave only when isBound() is true, and leaves the session state unchanged.
	 */
	public void leaveReq(long now) {
		
		Log.i(LOG_TAG, "["+mSessionManager.valueOf()+"] leave()... ");

		//if not BOUND, return;
		if(!mSessionManager.isBound()) 
			return;
        
		SCF_LEAVE_REQ leaveReq = null;
        
		try {
			leaveReq = new SCF_LEAVE_REQ(PTTSettings.getInstance(mContext).getLocalId(), 0L, 0L);
			write(leaveReq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Server pings are answered at once with result 0 and change no ping state.
	 */
	public void procPingReq(SCF_PING_REQ req, long now) {
		
		//send ping response
		SCF_PING_RES res = new SCF_PING_RES(0);
		write(res);
		
	}
	
	/**
	 * A result of 0 ends the outstanding ping; any other result closes the session.
	 */
	public void procPingRes(SCF_PING_RES res, long now) {
		int result = res.getHeader().getResult();
		
		if(result == 0) {
			mPingReqTime = 0;
			return;
		}
		Log.e(LOG_TAG, "PING FAILED - RES("+ EReason.valueOf(result)+")");
		close();
	}
	/**
	 * The acknowledgement, with REPORT_FLAG 0, is written before the message is handed to
	 * SessionManager.onReceive.
	 */
	public void procDataReq(SCF_DATA_REQ req, long now) {
		//send data response
		SCF_DATA_RES res = new SCF_DATA_RES(req.getHeader(), REPORT_FLAG);
		write(res);
		
		//append incoming message
		mSessionManager.onReceive(req);
	}
	
	/**
	 * An EPATH result closes the session; other results, failures included, complete the matching
	 * in-flight message by payload id, and ids with no match are dropped. Acknowledgement data is
	 * attached only when non-empty.
	 */
	public void procDataRes(SCF_DATA_RES res, long now) {
		int result = res.getHeader().getResult();
		String ack_data = res.getDataString();
		
		if(result == EReason.EPATH) {
			Log.e(LOG_TAG, "PATH ERROR - RES("+ EReason.valueOf(result)+")");
			close();
			
		} else {
			Log.e(LOG_TAG, "procDataRes - getPayloadId: " + res.getPayloadId());
			FlowedMessage flowed = mMessageManager.getSending(res.getPayloadId());
			if(flowed == null) {
				return;
			}

			try {
				 if(!TextUtils.isEmpty(ack_data)) {
					 flowed.setAck_data(ack_data);
				 } 
				flowed.onResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Runs first in each poll. Example: a ping sent at now=0 with no reply closes the session at
	 * the first poll with now above 9000. While BOUND or ACTIVE, it pings when nothing was sent
	 * for over 900000 ms, or, after checkPoller, when the last try is over 9000 ms old.
	 */
	private void checkPing(long now) {

		if(mPingReqTime != 0 && (now - mPingReqTime) > EXPIRE_TIMEO) {
			Log.e(LOG_TAG, "no Ping Res!! - " + (now-mPingReqTime));
			close();
			return;
		}
		
		if(mSessionManager.isBound() || mSessionManager.isActive()) {
			if((now - mSessionManager.getSendTime()) > PING_TIMEO) {
				//try Ping Request when idle
				pingReq(now);
			} else if((mPingTryFlag) && ((now - mPingTryTime) > EXPIRE_TIMEO)) {
				//try Ping Request at onResume case
				pingReq(now);
			}
		}
		
	}
	
	/**
	 * Reads and dispatches one frame; a null read just returns, and exceptions are logged without
	 * closing the session.
	 */
	@Override
	public void checkIncoming(long now, long timeout) {
		
		try {	
			
			SCF_MESSAGE message = (SCF_MESSAGE)read(timeout);	//ReadMSG
			
			if(message == null) return;
			
			Log.v(LOG_TAG, "["+SCF_HEADER.umcToString(message.getHeader().getCommandId())+"] checkIncoming()... ");
			
			switch (message.getHeader().getCommandId()) { //ReadMSG TO Header - SCF_MESSAGE.header.commandID
			case SCF_HEADER.UMC_BIND_RES:
				procBindRes((SCF_BIND_RES)message, now);
				break;
				
			case SCF_HEADER.UMC_PING_REQ:
				procPingReq((SCF_PING_REQ)message, now);
				break;
				
			case SCF_HEADER.UMC_PING_RES:
				procPingRes((SCF_PING_RES)message, now);
				break;
				
			case SCF_HEADER.UMC_DATA_REQ:
				procDataReq((SCF_DATA_REQ)message, now);
				break;
				
			case SCF_HEADER.UMC_LEAVE_RES:	//0x4006 - received but not handled
				break;
				
			case SCF_HEADER.UMC_DATA_RES:
				procDataRes((SCF_DATA_RES)message, now);
				break;
				
			default:
				Log.e(LOG_TAG,"NOT IMPLEMENTED ["+ message.getHeader().umcToString()+"]");
				break;
			}
	
		} catch (Exception e) {
			Log.e(LOG_TAG, "checkIncoming()", e);
		}	
		
	}
	
	/**
	 * The BOUND state is handled here once: it is switched to ACTIVE and each message in the
	 * sending list is written, stopping at the first write that returns -1.
	 */
	@Override
	public void checkOutgoing(long now) {
		
		int status = mSessionManager.getStatus();
		if(status == SessionManager.I_BOUND) {	//Bound Status
			
			//change to active status
			mSessionManager.update(SessionManager.I_ACTIVE, now);
			
			FlowedMessage[] flowedArray = mMessageManager.toSendingArray();
			if(flowedArray != null) {
				for(FlowedMessage flowed:flowedArray) {
					if(write(flowed.getMessage()) == -1) {
						break;
					}
				}
			}	
		}
		
	}
	
	/**
	 * Only queues the request under a new payload id; poll writes it later, and procDataRes finds
	 * it by the same id. Always returns true; the body is encoded as UTF-8.
	 */
	public boolean sendMessage(JSScfData scfData, MESSAGE.Listener listener) throws UnsupportedEncodingException {
		
		Log.i(LOG_TAG, "["+mSessionManager.valueOf()+"] sendMessage()... ");

		int payloadId = SessionPoller.nextPayloadId();
		SCF_DATA_REQ msg = null;
		msg = new SCF_DATA_REQ(payloadId, scfData.getDataHead().getTo(), scfData.getDataHead().getSid(), scfData.getDataHead().getFid(),
				scfData.getDataHead().getAction(), scfData.getDataHead().getCommFlag(), scfData.getDataHead().getGroupFlag(),
				STORE_FLAG, scfData.getMtime(), "", "", scfData.getDataBody().getBytes("UTF-8"));
		
		//(중요) put into PendingMessageQ. (Poller will send to Server..)
		mMessageManager.putPending(payloadId, scfData.getMessageId(), msg, listener);
		return true;

	}
	/**
	 * Schedules a one-shot wake-up broadcast 900000 ms of wall-clock time ahead. The action and
	 * request code are fixed, so each call replaces the previous alarm rather than adding one.
	 */
	private void setPingAlarm(String where) {
		long next = System.currentTimeMillis()+(PING_TIMEO);
		Log.e(LOG_TAG, "["+where+"] setPingAlarm() - next: " + DateUtil.toFormatString(next, "HH:mm:ss"));
		AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.ti2.okitoki.action.ALARM_SCF_PING");
		PendingIntent pending = PendingIntent.getBroadcast(mContext, PING_REQCODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, next, pending);

        String log = "setPingAlarm - " + where;
		Utils.appendLog(LOG_TAG, log);
		
	}
	/**
	 * Rebuilds the same PendingIntent so AlarmManager.cancel matches the alarm set by
	 * setPingAlarm.
	 */
	private void releasePingAlarm(String where) {

		Log.e(LOG_TAG, "["+where+"] releasePingAlarm()");
		AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.ti2.okitoki.action.ALARM_SCF_PING");
		PendingIntent sender = PendingIntent.getBroadcast(mContext, PING_REQCODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(sender);

        String log = "releasePingAlarm - " + where;
		Utils.appendLog(LOG_TAG, log);
		
	}
	/**
	 * Adds a log line before delegating; it is synchronized like releaseLock, so the two do not
	 * interleave on this poller.
	 */
	@Override
	public synchronized void acquireLock(long sec, String where) {

        String log = "acquireLock - " + where;
		Utils.appendLog(LOG_TAG, log);
		
		super.acquireLock(sec, where);
	}
	@Override
	public synchronized void releaseLock(String where) {

        String log = "releaseLock - " + where;
		Utils.appendLog(LOG_TAG, log);
		
		super.releaseLock(where);
	}
	
	/**
	 * Limits reported to the base class, taken from SCF_HEADER.
	 */
	@Override
	public int MAX_HEAD_SZ() {
		return SCF_HEADER.MAX_UEHEAD_LEN;
	}
	@Override
	public int MAX_DATA_SZ() {
		return SCF_HEADER.MAX_UEDATA_LEN;
	}
	/**
	 * Besides the base wake-up, resets the bind counter so a LOST session may try to reconnect
	 * again.
	 */
	@Override
	public void wakeup() {
		super.wakeup();
		mBindReqCount = 0;
	}
	
}
