/*
 * Wraps one native PTT session. The constructor creates the native side through `nativeSetup` with
 * a weak reference to itself, and the class loader runs `nativeInit` once before any instance.
 * Floor control (MCPTT or MBCP), audio and video helpers are created lazily, and choosing MCPTT
 * rules out MBCP afterwards. Native code calls back through the static `cb*` methods and
 * `postEventFromNative`, each of which first resolves the weak reference and stops when the
 * session is gone. `release()` zeroes every created helper's handle before releasing the native
 * session.
 */
package com.talrivia.ptt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.talrivia.ti2me.core.Ti2Log;

import java.lang.ref.WeakReference;

//<Ti:export />
public class PTTSession
{
	private static final String TAG = "IPTTSession";

	private Surface mRemoteSurface = null;
	private Surface mLocalSurface = null;
	private PTTManager mOwner = null;
	private Context mContext = null;
	private boolean m_bMcptt = false;

	private PTTManager.MEDIA_TYPE mMediaType;
	public String mRemoteID;
	private PTTMcpt mMcpt = null;
	private PTTMbcp mMbcp = null;
	private PTTVideo mVideo = null;
	private PTTAudio mAudio = null;
	private PTTManager.CALL_MODE mCallMode = PTTManager.CALL_MODE.CONFERENCE;
	private String mRecordPath = null;
	private boolean mIsPeekMode = false;

	/**
	 * Handle that `getId()` returns; no Java line assigns it, so only native code, during
	 * `nativeSetup`, can set it.
	 */
	private long mNativeContext = 0;

    private SessionHandler mEventHandler;
    private SessionListener mListener;

	public PTTSession(PTTManager ownerlntf) {
		mOwner = ownerlntf;

		Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new SessionHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new SessionHandler(this, looper);
        } else {
            mEventHandler = null;
        }

		// The weak reference lets native callbacks reach the session without keeping it alive; the
		// log below reads the handle that native has just set.
		nativeSetup(new WeakReference<PTTSession>(this), ownerlntf.mNativeContext);
        Ti2Log.i(TAG, "**********PTTSession[" + Long.toHexString(mNativeContext) + "]************");
	}

    @Override
    public void finalize() {
        Ti2Log.i(TAG, "IPTTSession-nativeFinalize:" + Long.toHexString(mNativeContext));
        // Runs when the collector reclaims the session.
        nativeFinalize();
    }

	//<Ti:export />
    public interface SessionListener
    {
    	void onNetworkError();
    	void onNoRtp(int mediaType);
    }

    //<Ti:export />
	public enum SRTP_CIPHER
	{
		CIPHER_NULL(0),
		AES_128(1),
		AES_192(2),
		AES_256(3),
		ARIA_128(4),
		ARIA_192(5),
		ARIA_256(6),
		;

		public int value;

		private SRTP_CIPHER(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	//<Ti:export />
    public enum SRTP_AUTH
    {
    	HMAC_NULL(0),
    	SHA1_32(1),		//SHA1 short
    	SHA1_80(2), 	//SHA1 long
    	;

    	public int value;

    	private SRTP_AUTH(int value) {
    		this.value = value;
    	}

    	public int getValue() {
    		return value;
    	}
    };

    static {
    	nativeInit();
    }

    public long getId() {
		return mNativeContext;
	}

    //<Ti:export />
	public void setMediaType(PTTManager.MEDIA_TYPE mediaType) {
		mMediaType = mediaType;
	}

	//<Ti:export />
	public PTTManager.MEDIA_TYPE getMediaType() {
		return mMediaType;
	}

	//<Ti:export />
	public void setCallMode(PTTManager.CALL_MODE callMode) {
		Ti2Log.i(TAG, "setCallMode:" + callMode + ":" + callMode.ordinal());
		mCallMode = callMode;
		// The enum ordinal is what native receives, so reordering `CALL_MODE` constants changes
		// the value sent.
		nativeSetCallMode(callMode.ordinal());
	}

	//<Ti:export />
	public PTTManager.CALL_MODE getCallMode() {
		return mCallMode;
	}

	//<Ti:export />
	public void setPeekMode(boolean set) {
		Ti2Log.i(TAG, "setPeekMode:" + set);
		// False is ignored, so once peek mode is set the flag stays true and priority 0 stays
		// applied.
		if(!set) return;

		mIsPeekMode = set;
		nativeSetPriority(0);
	}
	//<Ti:export />
	public boolean isPeekMode() {
		return mIsPeekMode;
	}

	//<Ti:export />
	public String getRecordPath() {
		return mRecordPath;
	}

	//<Ti:export />
	public int startRecord(String path) {
		mRecordPath = path;
		return nativeStartRecord(path);
	}

	//<Ti:export />
	public native int stopRecord();

	//<Ti:export />
	public PTTManager getOwner() {
		return mOwner;
	}

	//<Ti:export />
	public void setListener(SessionListener listener) {
		mListener = listener;
	}

	//<Ti:export />
	public PTTMcpt getMCPT() {
		// The flag is set even when the instance already exists; from then on `getMBCP()` returns
		// null.
		m_bMcptt = true;
		if( mMcpt == null) {
			mMcpt = new PTTMcpt( this);
		}

		return mMcpt;
	}

	public PTTMbcp getMBCP() {
		// MBCP is only available if `getMCPT()` has never been called on this session.
		if(m_bMcptt) {
			Ti2Log.e(TAG, "can't getMBCP in MCPTT Mode");
			return null;
		}

		if( mMbcp == null) {
			mMbcp = new PTTMbcp( this);
		}

		return mMbcp;
	}

	//<Ti:export />
	public void setNatHoleEnable(boolean isEnable, int sec ) {
		PTTMbBase mbcp = getMbcpBase();
		// Needs `getMCPT()` or `getMBCP()` first. The argument is divided by 1000 with integer
		// division, e.g. 30000 becomes 30 and anything under 1000 becomes 0.
		mbcp.setEnableStillAlive(isEnable, sec/1000);

	}

	//<Ti:export />
	public PTTVideo getVideo() {
		if( mVideo == null) {
			mVideo = new PTTVideo(this);
		}

		return mVideo;
	}

	//<Ti:export />
	public PTTAudio getAudio() {
		if( mAudio == null) {
			mAudio = new PTTAudio(this);
		}

		return mAudio;
	}

	//<Ti:export />
	public void release() {
		Ti2Log.i(TAG, "IPTTSession-nativeRelease:" + Long.toHexString(mNativeContext));
		if( mAudio != null) {
			// Child handles are zeroed before the native release, so after `release()` each
			// created helper holds 0.
			mAudio.mNativeContext = 0;
		}

		if( mMbcp != null) {
			mMbcp.mNativeContext = 0;
		}

		if( mMcpt != null) {
			mMcpt.mNativeContext = 0;
		}

		if( mVideo != null) {
			mVideo.mNativeContext = 0;
		}

		nativeRelease();
	}

	//<Ti:export />
	public native String getInfo();

	//<Ti:export />
	public void setPeriodicDummyEnable(boolean isEnable, int sec) {
		// `sec` is passed unchanged, unlike in `setNatHoleEnable`.
		nativeSetPeriodicDummy(isEnable, sec);
	}

	public PTTMbBase getMbcpBase(){
		// MCPTT wins if both exist. The result is null if neither has been created.
		if(mMcpt != null){
			return mMcpt;
		}
		else if(mMbcp != null){
			return mMbcp;
		}

		return null;
	}

	public static int cbNetwork(Object ref, int result) {
		Ti2Log.i(TAG, "java - cbNetwork");
        // `Integer.MIN_VALUE` signals that the session was already collected; otherwise the
        // listener, if any, is told and 0 is returned, and `result` is not used.
        PTTSession session = (PTTSession)((WeakReference)ref).get();
        if (session == null)
        	return Integer.MIN_VALUE;

        if (session.mListener != null) {
			session.mListener.onNetworkError();
		}

		return 0;
	}

	public static int cbNoRtp(Object ref, int result) {
        PTTSession session = (PTTSession)((WeakReference)ref).get();
        if (session == null)
        	return Integer.MIN_VALUE;

        if(session.mListener != null)
			session.mListener.onNoRtp(result);

		return 0;
	}

	public static int cbDeviceOn(Object ref, int media, int inout, int ononff) {
		Ti2Log.i(TAG, "java - cbDeviceOn: media:" + media + ", inout:" + inout + ", onoff:" + ononff);
        PTTSession session = (PTTSession)((WeakReference)ref).get();
        if (session == null)
        	return Integer.MIN_VALUE;

		// video media bit
		if ((media & 2) == 2) {
			if (ononff == 1) {
				PTTManager.getVideoDevice().startCameraBG();
			} else {
				// On "off" the camera is stopped only if running, but the encoder is always
				// stopped.
				if (PTTManager.getVideoDevice().isCameraRunning()) {
					PTTManager.getVideoDevice().stopCamera();
				}
				PTTManager.getVideoDevice().stopEncoder();
			}
		}

		return 0;
	}

    /**
     * Called from native code when an event happens. Posts the event to the
     * session's handler thread. A weak reference to the session is used so the
     * native code is safe from the object disappearing from underneath it.
     */
    @SuppressWarnings("rawtypes")
    private static void postEventFromNative(Object ref, int what, int arg1, int arg2, Object obj)
    {
        PTTSession session = (PTTSession)((WeakReference)ref).get();
        if (session == null) {
            return;
        }

        if (session.mEventHandler != null) {
            // With no handler the event is silently dropped; the message fields carry the native
            // arguments unchanged.
            Message m = session.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            session.mEventHandler.sendMessage(m);
        }
    }

    public class SessionHandler extends Handler
    {
    	public PTTSession session;

    	public SessionHandler(PTTSession s, Looper looper) {
			super(looper);
			session = s;
		}

		@Override
        public void handleMessage(Message msg) {
			if(session == null) {
                return;
            }

            // Every message is only logged at error level; no event changes any state.
            Ti2Log.e(TAG, "handleMessage " + msg.what + " " + msg.arg1 + " " + msg.arg2);
            return;
        }
    }

	private static final native void nativeInit();
	private final native void nativeSetup(Object weak_this, long id);
	private final native void nativeSetCallMode(int callMode);
	private final native void nativeSetPriority(int pri);
	private final native int nativeStartRecord(String path);
	private final native void nativePause(int pause);
	private final native void nativeSetPeriodicDummy(boolean isEnable, int sec);
	private final native void nativeFinalize();
	private final native void nativeRelease();
}
