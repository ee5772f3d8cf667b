/*
 * Drives a floor-control channel for one PTTSession through native methods, plus an optional
 * keep-alive wake-up path. The constructor binds the native handle to the session id, creates the
 * `Ti2MeMbcp` callback bridge, and sets up a handler on the current or main looper. `start()`
 * first decides whether a permanent CPU lock or broadcast-driven wake-ups keep the still-alive
 * timer running, and only then starts the native side. `stop()` undoes this in reverse and clears
 * both listener kinds before stopping the native side. `setEnableStillAlive`,
 * `setEnalbeSleepMode`, `setSRTPMode` and `setSRTPCryptoType` only store values that later calls
 * read, so they must come first.
 */
package com.talrivia.ptt;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ti.voip.utils.RTCWakeUp;
import com.talrivia.ti2me.core.Ti2Log;
import com.talrivia.ti2me.core.Ti2MeFormat;
import com.talrivia.ti2me.core.Ti2MeMbcp;

//<Ti:export />
public class PTTMbBase
{
	// cipher : 0 : null 1:aes128 2:aes192 3:aes256 4:aria128 5:aria192 6: aria256
	// auth : 0 : null, 1 : sha1 32, 2 sha1 80
	public Ti2MeFormat format = null;
	/**
	 * Session whose id selects the native channel; `getSessionId` and the logs read it through
	 * here.
	 */
	public PTTSession session = null;
	/**
	 * Still-alive switch written by `setEnableStillAlive`; when false, `registerReceiver` does
	 * nothing and `wakeUp` stays null.
	 */
	public boolean useSA = false;
	public int periodSA = 0;
	public int srtpMode = 0;
	/**
	 * `setSRTP(local, remote)` sends these defaults as 0 and 2 unless `setSRTPCryptoType` has
	 * replaced them.
	 */
	public PTTSession.SRTP_CIPHER srtpCipher = PTTSession.SRTP_CIPHER.CIPHER_NULL;
	public PTTSession.SRTP_AUTH srtpAuth = PTTSession.SRTP_AUTH.SHA1_80;
    /**
     * Holds the CPU lock or receives the wake-up broadcasts; it is non-null only between a
     * `registerReceiver` with still-alive on and `stop()`.
     */
    public RTCWakeUp wakeUp = null;
    public boolean sleepModeEnabled = false;
    /**
     * Set in `registerReceiver`. False means a permanent partial wake lock is used, and no
     * broadcast receivers are registered.
     */
    public boolean runSleepWake = false;
    public MbBaseHandler eventHandler = null;

	/**
	 * Native handle returned by `nativeGetMbcp`; `PTTSession.release()` writes 0 here.
	 */
	public long mNativeContext = 0;

	public class MbBaseHandler extends Handler {
		public PTTMbBase mbBase = null;

    	public MbBaseHandler(PTTMbBase mbase, Looper looper) {
			super(looper);
			mbBase = mbase;
		}

		@Override
	    public void handleMessage(Message msg) {
	        // wake-up events posted by RTCWakeUp
	        switch (msg.what) {
	        // Both wake-up kinds send a non-TX still-alive, whereas `StillAlive()` sends one with
	        // `isTX` true; every other message is ignored.
	        case RTCWakeUp.MSG_WAKEUP:
	        case RTCWakeUp.MSG_DEVICE_STATE:
	        	mbBase.sendAlive(false);
                break;
            default:
            	;
	        }
	    }
	}

	//<Ti:export />
	@SuppressWarnings("deprecation")
	public void registerReceiver(){
		// Nothing is set up unless still-alive was enabled before `start()`.
		if(getUseSA()){
    		boolean isWakeLogkAlways = nativeIsWakeLockAlways();
    		// Only the combination "sleep mode off and native always holds a wake lock" picks the
    		// permanent lock. For example, `sleepModeEnabled` true gives `runSleepWake` true
    		// whatever the native answer.
    		if(sleepModeEnabled == false && isWakeLogkAlways == true) {
    			runSleepWake = false;
    		}
    		else
    			runSleepWake = true;
    		
    		Ti2Log.i("IPTTMbcp","Wakeup registerReceiver  mRunSleepWake:" + runSleepWake);
    		// The third argument is true exactly when the permanent-lock path is taken.
    		wakeUp = new RTCWakeUp(eventHandler, session.getId(), !runSleepWake);
    		nativeEnableSleepMode(runSleepWake);

    		// The permanent-lock path returns here, so none of the four broadcast registrations
    		// below happen for it.
    		if(!runSleepWake) 	{
    			Ti2Log.i("IPTTMbcp","acquireCpuLock always PARTIAL_WAKE_LOCK");
    			wakeUp.acquireCpuLock(getContext(), 0);
    			return;
    		}

    		IntentFilter c_intFilter =
                    new IntentFilter("ti2me.mbcp.action.ACTION_WAKEUP");
            // One receiver instance is registered under four filters; `unRegisterReceiver` removes
            // them all with a single `unregisterReceiver`, because Android drops every filter of a
            // receiver at once.
            getContext().registerReceiver(wakeUp, c_intFilter);

            IntentFilter i_intFilter =
                    new IntentFilter("android.os.action.POWER_SAVE_MODE_CHANGED");
            getContext().registerReceiver(wakeUp, i_intFilter);

    		IntentFilter s_intFilter = new IntentFilter("android.intent.action.SCREEN_ON");
    		getContext().registerReceiver(wakeUp, s_intFilter);
    		s_intFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
    		getContext().registerReceiver(wakeUp, s_intFilter);
    	}
	}

	//<Ti:export />
    public void unRegisterReceiver() {
    	Ti2Log.i("IPTTMbcp","Wakeup UnregisterReceiver");
    	if(wakeUp != null){
    		// With the permanent lock there are no receivers to remove; the lock itself is
    		// released by `stop()` through `releaseCpuLock` after this returns.
    		if(runSleepWake == false) {
    			Ti2Log.i("IPTTMbcp","acquireCpuLock Release");
    			return;
    		}

    		try {
    			getContext().unregisterReceiver(wakeUp);
    		} catch (IllegalArgumentException e) {
    			// Logged and swallowed, so calling this when no receiver is registered does not
    			// abort `stop()`.
    			Ti2Log.e("IPTTMbcp","receiver not registered issue");
    		}
    	}
    }

    //<Ti:export />
	public PTTMbBase(PTTSession _session, boolean isMcptt){
        Ti2Log.i("IPTTMbcp","Mbcp-nativeGetMbcp:" + Long.toHexString(_session.getId()) + ", Mcptt: " + isMcptt);
		session = _session;
		// The native handle is fetched for every id, but the callback bridge is only created for a
		// non-zero id, so `mbcp` stays null when the id is 0.
		mNativeContext = nativeGetMbcp(_session.getId(), isMcptt);

		if(_session.getId() != 0) {
			mbcp = new Ti2MeMbcp("Talk Control", mNativeContext, this);
		}

        Looper looper;
        // Prefers the calling thread's looper so that wake-up messages run on that thread;
        // otherwise it falls back to the main thread.
        if ((looper = Looper.myLooper()) != null) {
        	eventHandler = new MbBaseHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
        	eventHandler = new MbBaseHandler(this, looper);
        } else {
        	eventHandler = null;
        }
    }

	public final native long nativeGetMbcp(long sessionId, boolean isMcptt);
	public native void aliveAck();
	//<Ti:export />
	public native int getAlivePeriod();
	//<Ti:export />
	public native int getLocalPort(String mId, int rtpPort, int rtcpPort, String peerURI, String hashMd5Base64); //control
	//<Ti:export />
	public native void reqMcTalk(int preempt, int floorIndication);
	public native void reqTalk(int pri, int index, String trackid);
	//<Ti:export />
	public native void relTalk();
	//<Ti:export />
	public native void reqGrant();
	//<Ti:export />
	public native int sendAlive(boolean isTX);
	//<Ti:export />
	public native void setImpGranted();
	public native void setRemotePort(String remoteURI, int port); //control
	public native void reqQueStatus();
	public native void reqTaken();
	public final native void reqIdle();
	public native void rspQus();
    public native boolean nativeIsWakeLockAlways();
    
    public long getSessionId(){
    	return session.getId();
    }

    public void AliveAck() {
		aliveAck();
	}
    //<Ti:export />
	public int getStillAlivePeriod() {
		// Public name for the native `getAlivePeriod`.
		return getAlivePeriod();
	}
	//<Ti:export />
	public void QueStatusReq() {
		reqQueStatus();
	}
	//<Ti:export />
	public void RspQueStatus() {
		rspQus();
	}

    public void StillAlive() {
    	// TX still-alive, unlike the non-TX one sent from the wake-up handler.
    	sendAlive(true);
    }
    public void setImpOnGranted() {
    	setImpGranted();
    }

    public void TalkRel() {
    	relTalk();
    }
    
    public void TalkGrant() {
    	reqGrant();
    }

    public void TalkTaken() {
    	reqTaken();
    }

    public void TalkIdle() {
    	reqIdle();
    }
    
    public Context getContext() {
    	session.getOwner();
    	return PTTManager.getContext();
    }
    
    public int getLocalPort(String peerURI, int rtpPort) {
    	// Uses one port for both RTP and RTCP, e.g. 5000 becomes 5000/5000, and passes null for
    	// the last two arguments.
    	return getLocalPort(peerURI, rtpPort, rtpPort, null, null);
    }

    public void setReleaseTalkHoldMs(long holdTime) {
    	nativeRelTalkHoldTime(holdTime);
    }
    
    //<Ti:export />
    public int setSRTP(String local, String remote) {
    	Ti2Log.i("IPTTMbcp","setSRTP: mode:" + srtpMode + ", chipher:" + srtpCipher + ", auth:" + srtpAuth);
    	// Combines the stored mode, cipher and auth into native codes; with nothing set beforehand
    	// this sends mode 0, cipher 0 and auth 2.
    	return setSRTP(srtpMode, srtpCipher.getValue(), srtpAuth.getValue(), local, remote);
    }


    //<Ti:export />
    public synchronized int start() {
    	// Wake-up setup must precede the native start, so still-alive and sleep-mode settings have
    	// to be applied before `start()`; `synchronized` keeps it from interleaving with `stop()`.
    	registerReceiver();
    	return nativeStart();
    }
    
    //<Ti:export />
    public synchronized void stop() {
    	// Setting `wakeUp` to null after releasing it makes a second `stop()` skip this block.
    	if(wakeUp != null){
    		unRegisterReceiver();

    		wakeUp.releaseCpuLock();
    		wakeUp = null;
    	}

    	// Both overloads are cleared before the native stop.
    	setListener(null);
    	setListener(null, null);

    	nativeStop();
    }
    public final native int nativeStart();
    public final native void nativeStop();
    public final native void nativeEnableStillAlive(int enable, int period);
    public final native void nativeEnableQueue(int enable);
    public final native void nativeRelTalkHoldTime(long holdTime);
    public final native void nativeEnableSleepMode(boolean enable);

    public void setEnableQueue(boolean enable) {
    	nativeEnableQueue(enable ? 1 : 0);
    }

    //<Ti:export />
    public void setEnableStillAlive(boolean enable, int period) {
    	useSA = enable;
    	periodSA = period;

    	// Native receives 1/0; the stored copies feed `registerReceiver` and `setWakeupTime`.
    	nativeEnableStillAlive(enable ? 1:0, period);
    }
    public boolean getUseSA(){
    	return useSA;
    }
    public int getPeriodSA(){
    	return periodSA;
    }

    public void setEnalbeSleepMode(boolean enable){
    	Ti2Log.i("IPTTMbcp","setEnalbeSleepMode : " + enable);
    	// Only stored; `registerReceiver` reads it at `start()`, so changing it later has no
    	// effect until the next start.
    	sleepModeEnabled = enable;
    }
    //<Ti:export />
    public void pause(boolean pause) {
    	if(pause)
    		nativePause(1);
    	else
    		nativePause(0);
    }

    //<Ti:export />
    public int getQueuedPos() {
    	return nativeQueuedPos();
    }
    public final native void nativePause(int pause);
    public final native int nativeQueuedPos();
    public final native int nativeGetState();

    public int getMbcpState(){return nativeGetState();};

    public void setWakeupTime(){
    	// No-op unless a wake-up object exists and still-alive is enabled; the stored period is
    	// passed on.
    	if(wakeUp != null && this.getUseSA()){
    		wakeUp.setWakeupTime(this.getContext(),this.getPeriodSA());
    	}
    }

    //<Ti:export />
    public boolean isIdleTalk() {
    	// Only a positive native value counts as idle; 0 and negatives give false.
    	if(nativeIsIdle() > 0) {
    		return true;
    	}
    	
    	return false;
    }
    
    //<Ti:export />
	public boolean isStarted() {
		// Any non-zero native result means started.
		boolean bStart = (nativeIsStarted() != 0) ? true : false;
        Ti2Log.i("IPTTMbcp","isStarted: session:" + Long.toHexString(session.getId()) + ", isStarted:" + bStart);
		return bStart;
	}
	
	//<Ti:export />
	public void setParameters(Ti2MeFormat fmt) {
		// Native parameters are set only when `toArrays()` succeeds, using the key and value
		// arrays that it fills.
		if(fmt.toArrays()) {
			setParameters(fmt.keys, fmt.values);
		}
	}

    //<Ti:export />
    public int setSRTPCryptoType(PTTSession.SRTP_CIPHER cipher, PTTSession.SRTP_AUTH auth) {
    	srtpCipher = cipher;
    	srtpAuth = auth;
    	// Always returns 0; the values are used only at the next `setSRTP(local, remote)`.
    	return 0;
    }

    //<Ti:export />
    public void setSRTPMode(int mode) {
    	srtpMode = mode;
    }

    // Parmaters
    public final native void setParameters(String[] keys, Object[] values);
    public final native int setSRTP(int mode, int chipher, int auth, String local, String remote);
    public native void setSSRC(int ssrc);

    // Callback
    //<Ti:export />
    public void setListener(Ti2MeMbcp.v2MbcpListener listener) {
    	// Forwards to the bridge created in the constructor.
    	mbcp.setListener(listener);
    }

    //<Ti:export />
    public void setListener(PTTMcpt.McptListener listener_, Object owner_) {
    	mbcp.setListener(listener_, owner_);
    }

    public static int cbNetwork(Object _ref, int result) {
		Ti2Log.i("IPTTMbcp", "java - cbNetwork");
		// Logs and returns 0; the arguments are not used.
		return 0;
	}
    
    public Ti2MeMbcp mbcp = null;

    public final native String getSRTPLocalKey(int cipherlen);

    //<Ti:export />
    public String getSRTPLocalKey(PTTSession.SRTP_CIPHER type) {
		int SrtpcipherLen = 0;

		// AES and ARIA of equal size map to the same bit length, e.g. `ARIA_192` gives 192.
		if( type == PTTSession.SRTP_CIPHER.AES_128 || type == PTTSession.SRTP_CIPHER.ARIA_128) {
			SrtpcipherLen = 128;
		}else if ( type == PTTSession.SRTP_CIPHER.AES_192 || type == PTTSession.SRTP_CIPHER.ARIA_192) {
			SrtpcipherLen = 192;
		}else if ( type == PTTSession.SRTP_CIPHER.AES_256 || type == PTTSession.SRTP_CIPHER.ARIA_256) {
			SrtpcipherLen = 256;
		}else {
			// `CIPHER_NULL`, or null, is logged and the native call below still runs with length
			// 0.
			Ti2Log.e("IPTTMbcp","No Support Cipher :" + type);
		}

    	return getSRTPLocalKey(SrtpcipherLen);
    }

    public final native int nativeIsStarted();
    public final native int nativeIsIdle();
}
