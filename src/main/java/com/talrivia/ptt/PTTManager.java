/*
 * Provides a process-wide singleton that loads the native media library and holds the audio,
 * video, player and BLE data endpoints around it. The native side gets a weak reference to the
 * manager at construction and later calls the static cb* methods with it; those methods forward
 * events to whichever Java listeners are set. Callers are expected to call initialize with a
 * Context before using audio queries or sessions, since that call sets the AudioManager, writes
 * fixed format settings and passes them to native. Logging is controlled on both sides: the Java
 * level is mapped from the native numeric level, and the raw number is still passed to native.
 */
package com.talrivia.ptt;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ti.voip.utils.LogSaver;
import com.talrivia.ti2me.core.AudioSink;
import com.talrivia.ti2me.core.AudioSource;
import com.talrivia.ti2me.core.BLESink;
import com.talrivia.ti2me.core.BLESource;
import com.talrivia.ti2me.core.Ti2Log;
import com.talrivia.ti2me.core.Ti2MeFormat;
import com.talrivia.ti2me.player.Ti2MPlayer;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class PTTManager {
	
	// Loading native library
	static {
		// The library must be loaded before nativeInit or any other native method is called, so
		// both steps run here in class initialization, before any instance exists.
		System.loadLibrary("ti2me_voip");
		nativeInit();
	}

	public ManagerListener listener;

	public BLEListener mBLEListener;

	public enum CALL_MODE {
		PTT,
		CONFERENCE,
	};

	public enum MEDIA_TYPE {
		NONE,
		AUDIO,
		VIDEO,
		AUDIOVIDEO,
    };

	public final String rtPrefix = "RT";
	public final String pttPrefix = "PTT";
	public final String avPrefix = "AV";
	
	public interface BLEListener {
		void OnSink(ByteBuffer buffer, int dataSize);
		void onStart();
		void onStop();
	}

	/**
	 * Goes through the singleton, so calling it creates the manager (and runs nativeSetup) if
	 * InstanceHolder has not been touched yet.
	 */
	public static boolean setRemoteViewVisible(boolean visible) {
		Ti2Log.d("IPTTManager", "setRemoteViewVisible:" + visible);
		return PTTManager.getInst().nativeSetRemoteViewVisible(visible);
	}

	/**
	 * All four shared objects are created together when any InstanceHolder member is first
	 * accessed, so asking for just the player also constructs the manager and both devices.
	 */
	public static class InstanceHolder {
		public static PTTManager instance = new PTTManager();
		public static PTTVideoDevice videoDevice = new PTTVideoDevice();
		public static PTTAudioDevice audioDevice = new PTTAudioDevice();
		public static Ti2MPlayer player = new Ti2MPlayer();

		public static PTTManager getInstance() {
			return instance;
		}

		public static PTTVideoDevice getVideoDevice2() {
			return videoDevice;
		}

		public static PTTAudioDevice getAudioDevice2() {
			return audioDevice;
		}

		public static Ti2MPlayer getPlayer2() {
			return player;
		}
	}

	public static Context getContext() {
		return PTTManager.getInst().context;
	}

	public static Ti2MPlayer getPlayer() {
		return InstanceHolder.getPlayer2();
	}

	public static PTTManager getInst() {
		return InstanceHolder.getInstance();
	}

	public static PTTVideoDevice getVideoDevice() {
		return InstanceHolder.getVideoDevice2();
	}

	public static PTTAudioDevice getAudioDevice() {
		return InstanceHolder.getAudioDevice2();
	}

	public PTTAudioDevice.DeviceListener mDeviceListener;

	public BLESink mBLESink;
	public AudioSink mAudioSink;

	public BLESource mBLESource;
	public AudioSource mAudioSrc;

	public interface ManagerListener {
		void onMediaSilence(long flag);
		void onMediaRouteChanged(long flag);
	}

	public long mNativeContext;

	/**
	 * Stays null only if neither the current thread nor the process has a Looper.
	 */
	public MessageHandler handler = null;
	public class MessageHandler extends Handler {
        public PTTManager manager;
        public MessageHandler(PTTManager m, Looper looper) {
            super(looper);
            manager = m;
        }
        @Override
        public void handleMessage(Message msg) {
            // A null manager makes the handler ignore messages entirely.
            if (manager == null) {
                return;
            }
		Ti2Log.e("IPTTManager", "handleMessage " + msg.what + " " + msg.arg1 + " " + msg.arg2);
		// Every message is logged with what, arg1 and arg2, and no case currently acts on it.
		switch (msg.what) {
		default:
			break;
		}
	}
    }

	public class MediaStateListener {
		public void onMediaStart() {
			Ti2Log.i("IPTTManager", "> onMediaStart");
		}
		public void onMediaStop() {
			Ti2Log.i("IPTTManager", "> onMediaStop");
		}
	}

	public Ti2Log.DebugLevel debugLevel;
	public boolean initialized;
	public Context context;
	public AudioManager audioManager;

	public int state;

	public boolean defaultEnabled;

	public Ti2MeFormat format;

	// Camera
	public PTTVideo.Resolution previewResolution;
	public PTTVideo.Resolution captureResolution;

	/**
	 * Guards initParameters so repeated initialize calls push the format to native only once per
	 * instance.
	 */
	public boolean parametersPending = true;

	public PTTManager() {
		this.state = 0;
		Log.e("Ti2ME", "****** PTTMediaEngine Version: " + rtPrefix + "." + pttPrefix + "(" + avPrefix + ")" + "." + PTTManager.getVersionName() + " ******");
      
		this.format = null;
      
		this.previewResolution = PTTVideo.Resolution.QVGA;
		this.captureResolution = PTTVideo.Resolution.QVGA;

		this.mMode = null;

		this.logSaver = new LogSaver();

		this.defaultEnabled = true;
		this.debugLevel = Ti2Log.DebugLevel.DEBUG_LEVEL_VERBOSE;
		this.initialized = false;

		this.context = null;
      
		this.format = new Ti2MeFormat();
      
		this.mediaStateListener = new MediaStateListener();

		// Native keeps this weak reference and passes it back as pvtAny in every cb* callback,
		// which lets the manager be collected while native still holds a handle.
		this.nativeSetup(new WeakReference<PTTManager>(this));
		
		Looper looper;
		// Prefers the constructing thread's Looper so messages are handled there, and falls back
		// to the main Looper when that thread has none.
		if ((looper = Looper.myLooper()) != null) {
			handler = new MessageHandler(this, looper);
		}
		else if ((looper = Looper.getMainLooper()) != null) {
			handler = new MessageHandler(this, looper);
		}
		else {
			handler = null;
		}

		this.mBLESink = new BLESink();
		this.mBLESource = new BLESource();

		this.mAudioSink = new AudioSink();
		this.mAudioSrc = new AudioSource();
	}

	public int headsetState = 0;

	/**
	 * Must run before getAudioMode, because audioManager is only assigned here.
	 */
	public void initialize(Context context) {

		// Storing the application context keeps the long-lived singleton from holding on to an
		// Activity passed in by the caller.
		this.context = context.getApplicationContext();
		Ti2Log.i("IPTTManager", "initialize:" + this.context);

   		this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
      
      		// The format is rebuilt on every call, but initParameters only runs the first time
      		// because parametersPending is then cleared.
      		this.format = this.initMediaResource(this.context, this.format);
      		if (this.parametersPending) {
         		this.initParameters(this.format);
         		this.parametersPending = false;
      		}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
      	String appkey = pref.getString("evaluation_key", null);
      	// On the first run a key is generated by native, saved with commit, and the method returns
      	// without calling checkValidate. On later runs the stored key is checked instead, and the
      	// boolean result is not used.
      	if (appkey == null) {
			SharedPreferences.Editor editor = pref.edit();
			appkey = PTTManager.nativeInitialEncrypt();
			editor.putString("evaluation_key", appkey);
			editor.commit();
			return;
		}
		checkValidate(appkey);
   }

	public void setAlterImage(Bitmap image) {
		this.nativeSetAlterImage(image);
	}

	public void setAlterActive(boolean enable) {
		this.nativeSetAlterActive(enable);
	}
	
	public boolean isAlterActive() {
		// Any nonzero native value counts as active, so for example 2 returns true.
		return this.nativeIsAlterActive() == 0 ? false : true;
	}

	public void setHeadsetState(int state) {
		this.headsetState = state;
	}

	public boolean isHeadsetMode() {
		// Only the exact value 1 counts as headset mode; any other stored state, such as 2,
		// returns false.
		return this.headsetState == 1;
	}

	public int getHeadsetState() {
		return this.headsetState;
	}
 
	public int getAudioMode() {
		return this.audioManager.getMode();
	}
	
	public boolean isSpeakerMode() {
		// Returns false rather than failing when initialize has not yet set audioManager.
		if (this.audioManager == null)
			return  false;
		return this.audioManager.isSpeakerphoneOn();
	}

	public void setListener(ManagerListener listener) {
		this.listener = listener;
	}

	public boolean isRecordRunning() {
		return this.nativeIsRecordRunning();
	}

	public MediaStateListener mediaStateListener; 

	@Override
	public void finalize() {
		// Releases the shared video device and player through InstanceHolder before tearing down
		// the native context.
		InstanceHolder.getVideoDevice2().release();
		InstanceHolder.getPlayer2().release();
		this.nativeFinalize();
	}

	public CALL_MODE mMode;
	public PTTSession createSession() {
		
		// A zero native context is treated as released, so no session is created and callers
		// receive null.
		if (this.mNativeContext == 0) {
			Ti2Log.d("IPTTManager", "Failed to createSession. PTTManager.released");
			return null;
		}

		PTTSession session = new PTTSession(this);

		Ti2Log.d("IPTTManager", "createSession:" + Long.toHexString(session.getId()));
		return session;
	}

	public void releaseSession(PTTSession session) {
		if (session == null) {
			Ti2Log.w("IPTTManager", "releaseSession: null");
			return;
		}
		Ti2Log.w("IPTTManager", "releaseSession:" + Long.toHexString(session.getId()));
		session.release();
	}
	
	public static final native void nativeInit();
	public final native void nativeSetup(Object weakSelf);
	public final native void nativeFinalize();

	public native void nativeSetAlterImage(Bitmap bitmap);
	public native void nativeSetAlterActive(boolean enable);
	public native int nativeIsAlterActive();

	public native void nativeSetDecoderStarted(boolean start);

	public native boolean nativeSetRemoteViewVisible(boolean visible);

	public native void nativeClearSession();

	public native void nativeSetSurface(Object surface);

	public native void nativeSetAgcOn(boolean on);
	public native void nativeSetVadOn(boolean on);
	public native void nativeSetAecOn(boolean on);

	public native int nativeSetEnableOpenSL(boolean enable);

	public native int  nativeStartRecord(String path);
	public native void nativeStopRecord();
	public native boolean nativeIsRecordRunning();
	public native boolean nativeIsPeekEnabled();
	public native void nativeSetPlaybackPreset(int preset);
	public native void nativeSetRecorderPreset(int preset);
	public native boolean nativeIsMicRunning();
	public native void nativeSetPrimary(long sessionID);
	public native int nativeGetPreviewMode();

	public native void nativeSetVolumeControl(int stream_id, int value);

	public native int nativeIsMediaStop();

	public native void nativeSetLogLevel(int level);

	public native void setDeviceIdleInterval(int interval);

	public native long nativeGetRouted();

	public LogSaver logSaver; 

   	public void setLogSave(boolean flag) {
		Ti2Log.w("IPTTManager", "setLogSave1:" + flag);
		// On stop, the stop flag is set first, then the closing marker line is logged, then the
		// saver is stopped.
		if (flag == true) {
			Log.e("IPTTManager", "+++ PTTMediaEngine["+ PTTManager.getVersionName() +"]");
      		this.logSaver.start();
   		}
		else {
			this.logSaver.setStop(true);
			Log.e("IPTTManager", "--- PTTMediaEngine["+ PTTManager.getVersionName() +"]");
			this.logSaver.stop();
   		}
		Ti2Log.w("IPTTManager", "setLogSave2:" + flag);
	}

	public void setBLESListener(BLEListener listener) {
		this.mBLEListener = listener;
		// The same listener is given to both the BLE sink and the BLE source, so it receives both
		// sink data and start or stop events.
		this.mBLESink.setListener(listener);
		this.mBLESource.setListener(mBLEListener);
	}

	public static String getVersionName() {
		return "202101280";
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public Ti2MeFormat initMediaResource(Context context, Ti2MeFormat fmt)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			AudioManager myAudioMgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			// getProperty returns a string or null. Integer.parseInt on a non-numeric string would
			// throw NumberFormatException out of initialize.
			String nativeSampleRate = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
			String nativeFrameCount = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
			Ti2Log.d("IPTTManager", "get native samplerate from Android :" + nativeSampleRate + ", framecount:" + nativeFrameCount);
			// the reported values are only parsed; the format below uses fixed settings
			if (nativeSampleRate != null)
			{
				Integer.parseInt(nativeSampleRate);
			}
			if (nativeFrameCount != null)
			{
				Integer.parseInt(nativeFrameCount);
			}
		}
		// These fixed values are written on every call whatever the device reports: 16000 and 240
		// as integers, and 1 under the third key.
		fmt.setInteger("~nsr", 16000);
		fmt.setInteger("~nfc",240);
		fmt.setInteger("#chn", 1);
		return fmt;
	}
    
    public void initParameters(Ti2MeFormat fmt)
	{
		// Native receives parallel key and value arrays only when toArrays reports success.
		// Otherwise nothing is sent and parametersPending is still cleared by initialize.
		if (fmt.toArrays()) {
			this.nativeInitParameters(fmt.keys, fmt.values);
		}
	}
    
    public final native void nativeInitParameters(String[] keys, Object[] values);

	/**
	 * Only stops the log saver. The native context and the shared devices are released in
	 * finalize, not here.
	 */
	public void release() {
		this.logSaver.setStop(true);
		this.logSaver.stop();
	}

	public void pushCaptureData(byte[] data, int size) {
		// Capture bytes go only to the BLE source; size is passed as given and not checked against
		// data.length.
		if (this.mBLESource != null) {
			this.mBLESource.pushCaptureData(data, size);
		}
	}

	// Callback from native
	public static int cbSourceState(Object pvtAny, int inputState) {
		// Every callback follows this pattern: it returns Integer.MIN_VALUE once the manager has
		// been collected, otherwise it forwards the event if a listener is set and returns 0.
		PTTManager self = (PTTManager)((WeakReference)pvtAny).get();
		if (self == null) return Integer.MIN_VALUE;

		if (self.mDeviceListener != null) {
			self.mDeviceListener.onSourceState(inputState);
		}
		return 0;
	}

	public static int cbSinkState(Object pvtAny, int outputState) {
		PTTManager self = (PTTManager)((WeakReference)pvtAny).get();
		if (self == null) return Integer.MIN_VALUE;

		if (self.mDeviceListener != null) {
			self.mDeviceListener.onSinkState(outputState);
		}
		return 0;
	}

	/**
	 * Only logs and checks the reference. The mode value is not used or forwarded.
	 */
	public static int cbMediaMode(Object pvtAny, int mode) {
		Ti2Log.i("IPTTManager", "java - cbMediaMode:" + "");

		PTTManager self = (PTTManager)((WeakReference)pvtAny).get();
		if (self == null) return Integer.MIN_VALUE;

		return 0;
	}

	public static int cbMediaRoute(Object pvtAny, long route) {
		Ti2Log.i("IPTTManager", "java - cbMediaRoute:" + Long.toHexString(route));
		PTTManager self = (PTTManager)((WeakReference)pvtAny).get();
		if (self == null) return Integer.MIN_VALUE;

		if (self.listener != null) {
			self.listener.onMediaRouteChanged(route);
		}

		return 0;
	}

	public static int cbMediaSilence(Object pvtAny, long flag) {
		Ti2Log.i("IPTTManager", "java - cbMediaSilence:" + Long.toHexString(flag));
		PTTManager self = (PTTManager)((WeakReference)pvtAny).get();
		if (self == null) return Integer.MIN_VALUE;
		
		if (self.listener != null) {
			self.listener.onMediaSilence(flag);
		}
		return 0;
	}

	public static int cbMediaStart(Object pvtAny) {
		Ti2Log.i("IPTTManager", "java - cbMediaStart:" + "");
		PTTManager self = (PTTManager)((WeakReference)pvtAny).get();
		if (self == null) return Integer.MIN_VALUE;

		if (self.mediaStateListener != null) {
			self.mediaStateListener.onMediaStart();
		}
		return 0;
	}

	public static int cbMediaStop(Object pvtAny) {
		Ti2Log.i("IPTTManager", "java - cbMediaStop:" + "");
		PTTManager self = (PTTManager)((WeakReference)pvtAny).get();
		if (self == null) return Integer.MIN_VALUE;

		if (self.mediaStateListener != null) {
			self.mediaStateListener.onMediaStop();
		}
		return 0;
	}

	// Unknown levels keep the current managed level
	private Ti2Log.DebugLevel convertToManagedDebugLevel(int level) {
		// Starts from the current level, so an unknown input such as 0 or 9 returns it unchanged.
		// Inputs 1 and 2 both map to verbose.
		Ti2Log.DebugLevel lvl = this.debugLevel;
		switch (level) {
		case 1:
		case 2:
			lvl = Ti2Log.DebugLevel.DEBUG_LEVEL_VERBOSE;
			break;
		case 3:
			lvl = Ti2Log.DebugLevel.DEBUG_LEVEL_DEBUG;
			break;
		case 4:
			lvl = Ti2Log.DebugLevel.DEBUG_LEVEL_INFO;
			break;
		case 5:
			lvl = Ti2Log.DebugLevel.DEBUG_LEVEL_WARN;
			break;
		case 6:
			lvl = Ti2Log.DebugLevel.DEBUG_LEVEL_ERROR;
			break;
		case 7:
			lvl = Ti2Log.DebugLevel.DEBUG_LEVEL_FATAL;
			break;
		case 8:
			lvl = Ti2Log.DebugLevel.DEBUG_LEVEL_NONE;
			break;
		default:
			break;
		}
		return lvl;
	}

	/**
	 * Sets the Java log level and notifies native to set its log level
	 * @param level native log level
	 */
	public final void setLogLevel(int level) {
		// The Java side gets the mapped enum, while native receives the raw number unchanged, even
		// when the mapping kept the old Java level.
		this.debugLevel = this.convertToManagedDebugLevel(level);
		Ti2Log.setDebugLevel(this.debugLevel);
		this.nativeSetLogLevel(level);
	}

	public void setLogEnable(boolean flag) {
		if (flag) {
			// 1 maps to verbose and 8 to none in convertToManagedDebugLevel, so this switches
			// between full logging and no logging on both sides.
			this.setLogLevel(1);
		}
		else {
			this.setLogLevel(8);
		}
	}

	public boolean setPrimary(PTTSession session) {
		if (session == null) {
			Ti2Log.i("IPTTManager", "setPrimary: null");
			return false;
		}
		Ti2Log.i("IPTTManager", "setPrimary:" + Long.toHexString(session.getId()));
		// The return value only reports that a session was given. nativeSetPrimary returns
		// nothing, so true does not confirm that native accepted the id.
		this.nativeSetPrimary(session.getId());
		return true;
    }

	public native static String nativeInitialEncrypt();
	public native static boolean checkValidate(String key);
}
