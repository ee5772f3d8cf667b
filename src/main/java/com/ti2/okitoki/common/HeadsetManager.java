/*
 * Manages audio routing for push-to-talk calls through one shared instance. It keeps a requested
 * output path (speaker, wired earphone or Bluetooth) and compares it with what the device can
 * actually offer. It then turns speakerphone and Bluetooth on or off to match. Headset and
 * Bluetooth events reach it through a listener on a PTTHeadset; each handler adjusts the requested
 * path and schedules a delayed re-check with startAudioEvent, which can call updateSoundPath and
 * then broadcasts an audio event. startHeadset must run first, because most routing queries and
 * switches return early while no headset exists. The class also handles audio focus, audio mode
 * and stream volumes as call audio starts and stops.
 */
package com.ti2.okitoki.common;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTApp;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.device.PTTHeadset;
import com.talrivia.ptt.PTTManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static com.ti2.okitoki.PTTDefine.AU_BLUETOOTH;
import static com.ti2.okitoki.PTTDefine.AU_EARPHONE;
import static com.ti2.okitoki.PTTDefine.AU_SPEAKER;

public class HeadsetManager {
    public static final String TAG = HeadsetManager.class.getSimpleName();
    /**
     * Scale factor between a fraction of the maximum volume and a percentage, shared by
     * getVolumePct and setVolumePct.
     */
    public static final float PCT = 100F;

    /**
     * Created on the first getInstance call with the application context, then reused.
     */
    private static HeadsetManager instance = null;
    private Context context;
    private AudioManager audioManager;
    private PTTSettings settings;
    /**
     * Null until startHeadset and again after stopHeadset; isRunning and most routing methods test
     * it before doing anything.
     */
    private PTTHeadset headset;

    /**
     * At most one delayed audio event is pending at a time; a new request cancels the old one, so
     * a burst of events collapses into the last one.
     */
    private Timer audioEventTimer;
    /**
     * One-shot retry that asks the headset for Bluetooth audio again; cancelled when a Bluetooth
     * audio link connects or disconnects.
     */
    private Timer audioConnectingTimer;

    /**
     * Only stored and reported here; set from outside through setProximitySensored.
     */
    private boolean proximitySensored = false;

    /**
     * Guards requestAudioFocus and abandonAudioFocus, so focus is requested once and is only
     * abandoned after being gained.
     */
    private boolean audioFocusGained = false;

    /**
     * Start of the current 10-second disconnect window and the number of Bluetooth audio
     * disconnects counted in it; three or more in one window force a fallback away from Bluetooth.
     */
    private long lastDisconnectTime = 0;
    private int audioDisconnectedCount = 0;

    /**
     * Path code last passed to setRequestedAudioPath. It is the wanted route, not the active one;
     * getDeployedSoundPath reports what is actually active.
     */
    private int requestedAudioPath;

    /**
     * Kept so that abandonAudioFocus can pass the same request object to abandonAudioFocusRequest
     * on API 26 and above.
     */
    private AudioFocusRequest audioFocusRequest = null;
    /**
     * Used for both the request and the abandon call on releases below O; both calls must use the
     * same listener instance.
     */
    private OnAudioFocusChangeListener audioFocusChangeListener = new OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange() - focusChange: " + focusChange);
        }
    };
    /**
     * Read by the Bluetooth STATE_DISCONNECTED handler for non-PTT calls: when true, losing the
     * headset falls back to speaker instead of earphone. Cleared whenever a Bluetooth headset
     * connects.
     */
    private boolean tempBeforeSpeakerModeAudioPathFlag = false;

    /**
     * Caches the settings and the AudioManager; no headset exists until startHeadset is called.
     */
    public HeadsetManager(Context context) {
        this.context = context;
        settings = PTTSettings.getInstance(context);
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static HeadsetManager getInstance() {
        // Locking on the class object stops two threads from each creating an instance.
        synchronized (HeadsetManager.class) {
            if (instance == null) {
                instance = new HeadsetManager(PTTApp.getContext());
            }
            return instance;
        }
    }

    /**
     * On API 26 and above, requests transient focus for speech content and marks focus gained only
     * when the request is granted. A delayed grant leaves the flag false, so a later call will
     * request again. On older releases, requests full focus on the music stream and marks it
     * gained without checking the result. Exceptions are printed and swallowed.
     */
    @SuppressLint("WrongConstant")
    public void requestAudioFocus(String f) {
        Log.d(TAG, "[" + f + "] requestAudioFocus()[S] - mAudioFocusGained: " + audioFocusGained);
        try {
            if (audioFocusGained == true) {
                Log.e(TAG, "[" + f + "] requestAudioFocus() - AudioFocus Already Gained");
                return;
            }

            // Android O and above use AudioFocusRequest
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                AudioAttributes attr = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(attr)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(
                                new AudioManager.OnAudioFocusChangeListener () {
                                    @Override
                                    public void onAudioFocusChange(int focusChange) {
                                        Log.d(TAG, "requestAudioFocus() onAudioFocusChange focusChange:" + focusChange);
                                    }
                                })
                        .build();
                int res = audioManager.requestAudioFocus(audioFocusRequest);
                if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    Log.d(TAG, "requestAudioFocus() AUDIOFOCUS_REQUEST_FAILED");
                }
                else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Log.d(TAG, "requestAudioFocus() AUDIOFOCUS_REQUEST_GRANTED");
                    audioFocusGained = true;
                }
            }
            else {
                audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                audioFocusGained = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestAudioFocus()[E]");
    }

    /**
     * Releases focus through the API that matches the one used to request it. The flag is cleared
     * even when the release throws, so the next requestAudioFocus is not blocked.
     */
    public void abandonAudioFocus(String f) {
        Log.d(TAG, "[" + f + "] abandonAudioFocus() - mAudioFocusGained: " + audioFocusGained);

        try {
            if (audioFocusGained == false) {
                Log.e(TAG, "[" + f + "] abandonAudioFocus() - AudioFocus not Gained");
                return;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            } else {
                audioManager.abandonAudioFocus(audioFocusChangeListener);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        audioFocusGained = false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // SET/IS
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public boolean isBluetoothHeadsetConnected() {

        // True only when a default adapter exists, is enabled and reports the headset profile as
        // connected; unlike isBluetoothConnected, this does not need a started PTTHeadset.
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null && adapter.isEnabled()) {
            final int HEADSET = BluetoothProfile.HEADSET;

            int headset_state = adapter.getProfileConnectionState(HEADSET);
            if (headset_state == BluetoothProfile.STATE_CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public int getVolumePct(int stream) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int maxLevel = audioManager.getStreamMaxVolume(stream);
        int curLevel = audioManager.getStreamVolume(stream);
        // Float division, then truncation: current 7 of maximum 15 gives 46.67, which is returned
        // as 46.
        int pct = (int)( (float) curLevel/maxLevel*PCT );
        Log.d(TAG, "getVolumePct() - stream: " + stream + ", max: " + maxLevel + ", cur: " + curLevel + ", pct: " + pct + "%");
        return pct;

    }

    /**
     * Inverse of getVolumePct, also truncating: 46% of maximum 15 gives 6.9, which is set as 6, so
     * a round trip can lose a step. Passes no flags, so no volume UI is shown and no sound is
     * played.
     */
    public void setVolumePct(int stream, int pct) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int maxLevel = audioManager.getStreamMaxVolume(stream);
        int curLevel = (int)(maxLevel * (pct/ PCT));
        Log.d(TAG, "setVolumePct() - stream: " + stream + ", max: " + maxLevel + ", cur: " + curLevel + ", pct: " + pct + "%");
        audioManager.setStreamVolume(stream, curLevel, 0);
    }

    /**
     * Sets the voice-call stream first and then copies its percentage to the music stream, so both
     * streams sound alike.
     */
    public void setPTTVolumeLevel(int level, boolean ringMode, String f) {
        int stream = AudioManager.STREAM_VOICE_CALL;
        Log.d(TAG, "[" + f + "] setPTTVolumeLevel() - level: " + level);

        setVolumeLevel(stream, level, ringMode);
        syncMusicWithVoiceCall(f);
    }

    public int getCurVolumeLevel(int stream) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(stream);
    }

    public int getMaxVolumeLevel(int stream) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(stream);
    }


    public void setVolumeLevel(int stream, int level, boolean ringMode) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        Log.d(TAG, "setVolumeLevel() - stream: " + stream + ", level: " + level);
        // FLAG_PLAY_SOUND is passed only when ringMode is set and the level is non-zero, so
        // setting a level of 0 stays silent.
        audioManager.setStreamVolume(stream, level,  (level != 0 && ringMode) ? AudioManager.FLAG_PLAY_SOUND : 0);
    }

    /**
     * Example: voice call at 5 of 7 is 71%; with a music maximum of 15 this gives 15 × 0.71 =
     * 10.65, so music is set to 10.
     */
    public void syncMusicWithVoiceCall(String f) {
        Log.d(TAG, "[" + f + "] syncMusicWithVoiceCall() - " + getVolumePct(AudioManager.STREAM_VOICE_CALL) + "%");
        setVolumePct(AudioManager.STREAM_MUSIC, getVolumePct(AudioManager.STREAM_VOICE_CALL));
    }

    public boolean isModeInComm() {
        return audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }

    public boolean isModeNormal() {
        return audioManager.getMode() == AudioManager.MODE_NORMAL;
    }

    /**
     * AudioManager.setMode is called only when the requested mode differs from the current one;
     * the log records both modes.
     */
    public void setMode(int mode, String f) {
        Log.d(TAG, "setMode() - f: " + f + ", oldMode: " + PTTUtil.mode2String(audioManager.getMode()) + ", newMode: " + PTTUtil.mode2String(mode));
        if(audioManager.getMode() == mode) {
        }else {
            audioManager.setMode(mode);
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////
// GET/IS
// //////////////////////////////////////////////////////////////////////////////////////////////

    public boolean isRunning() {
        // True between startHeadset and stopHeadset.
        return headset != null;
    }

    public int getRequestedAudioPath() {
        return requestedAudioPath;
    }

    /**
     * Also persists the path through settings. It does not change routing by itself; callers
     * follow it with updateSoundPath or a scheduled startAudioEvent.
     */
    public void setRequestedAudioPath(int path) {
        Log.d(TAG, "setRequestedAudioPath() - requested: " +
                PTTDefine.AudioPath.valueOf(requestedAudioPath) + " -> " + PTTDefine.AudioPath.valueOf(path));
        requestedAudioPath = path;
        settings.setPTTAudioPath(path);
    }

    public boolean isSpeakerphoneRequested() {
        return requestedAudioPath == PTTDefine.AU_SPEAKER;
    }

    /**
     * Turning the speaker off selects earphone, not Bluetooth; the routing is then applied at
     * once.
     */
    public void setSpeakerphoneRequested(boolean flag) {
        if (flag) {
            setRequestedAudioPath(PTTDefine.AU_SPEAKER);
        }
        else {
            setRequestedAudioPath(PTTDefine.AU_EARPHONE);
        }

        updateSoundPath("setSpeakerphoneRequested()");
    }

    public boolean isEarphoneRequested() {
        // Any value other than AU_SPEAKER and AU_BLUETOOTH counts as earphone.
        return (isSpeakerphoneRequested() == false) && (isBluetoothRequested() == false);
    }

    public boolean isBluetoothRequested() {
        return requestedAudioPath == PTTDefine.AU_BLUETOOTH;
    }

    /**
     * Turning Bluetooth off selects earphone, even if the speaker was in use before; the routing
     * is then applied at once.
     */
    public void setBluetoothRequested(boolean flag) {
        if (flag) {
            setRequestedAudioPath(PTTDefine.AU_BLUETOOTH);
        }
        else {
            setRequestedAudioPath(PTTDefine.AU_EARPHONE);
        }

        updateSoundPath("setBluetoothRequested()");
    }

    public void setProximitySensored(boolean flag) {
        proximitySensored = flag;
    }

    private PTTHeadset getHeadset() {
        return headset;
    }

    public boolean isProximitySensored() {
        return proximitySensored;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // HEADSET
    // //////////////////////////////////////////////////////////////////////////////////////////////

    public void startHeadset(int aPath, String f) {
        // Every listener handler that acts ends by scheduling a delayed startAudioEvent. Most of
        // them pass update true, so routing is re-applied after the device state has had time to
        // settle.
        startHeadsetWithListener(aPath, new PTTHeadset.Listener() {
            @Override
            public void onServiceConnected(boolean connected) {
                ALog.warning(this, "onServiceConnected() flag:[%b]", connected);
                // Routes at once with the current state, and routes again one second later.
                updateSoundPath("onServiceConnected");
                startAudioEvent(1000, true, "onServiceConnected()");
            }

            @Override
            public void onStateChanged(int state) {
                ALog.warning(this, "onStateChanged() state:[%d]", state);
                updateSoundPath("onStateChanged");
                startAudioEvent(1000, true, "onStateChanged()");
            }

            // updateSoundPath runs before the requested path changes, so this immediate update
            // uses the old request; the delayed event one second later applies the new one. While
            // Bluetooth is off, plugging in selects earphone and unplugging selects speaker.
            @Override
            public void onPlugged(boolean plugged) {
                ALog.warning(this, "onPlugged() inOut:[%b]", plugged);
                updateSoundPath("onPlugged");

                if(isBluetoothOn() == false) {
                    if (plugged) {
                        setRequestedAudioPath(AU_EARPHONE);
                    } else {
                        setRequestedAudioPath(AU_SPEAKER);
                    }
                }

                startAudioEvent(1000, true, "onPlugged()");
            }

            @Override
            public void onConnectionStateConnected(int profile, int state) {
                ALog.warning(this, "onConnectionStateConnected() profile:[%d] state:[%d]", profile, state);

                // Only changes on the headset profile are handled; other profiles are ignored.
                if (profile== BluetoothProfile.HEADSET) {
                    switch(state) {
                        case BluetoothProfile.STATE_CONNECTED: // 2
                            // A newly connected headset becomes the requested path and clears the
                            // speaker-fallback flag. The re-check waits 5 seconds for devices
                            // whose name starts with a particular prefix, and 2 seconds otherwise.
                            setRequestedAudioPath(AU_BLUETOOTH);
                            HeadsetManager.getInstance().setTempBeforeSpeakerModeAudioPathFlag(false);
                            BluetoothDevice device = null;
                            if (getHeadset() != null) {
                                device = getHeadset().getTargetDevice("onConnectionStateConnected");
                            }
                            if (device != null && device.getName() != null && device.getName().startsWith("CODA")) {
                                startAudioEvent(5000, true, "onConnectionStateConnected()");
                            }
                            else {
                                startAudioEvent(2000, true, "onConnectionStateConnected()");
                            }
                            break;

                        case BluetoothProfile.STATE_CONNECTING: // 1
                            break;

                        case BluetoothProfile.STATE_DISCONNECTING: // 3
                            break;

                        case BluetoothProfile.STATE_DISCONNECTED: // 0
                            // With no call or a PTT call, the fallback is earphone when a wired
                            // set is plugged in, and speaker otherwise. With any other call, the
                            // fallback is earphone unless the flag is set, whether or not a wired
                            // set is plugged in.
                            Call call = CallManager.getInstance(context).getCall("onConnectionStateConnected()");
                            if ((call == null) || (call != null && call.isPTTCall())) {
                                if (getHeadset() != null && getHeadset().isPlugged()) {
                                    setRequestedAudioPath(AU_EARPHONE);
                                }
                                else {
                                    setRequestedAudioPath(AU_SPEAKER);
                                }
                            }
                            else {
                                if (getHeadset() != null && ismTempBeforeSpeakerModeAudioPathFlag() == false) {
                                    setRequestedAudioPath(AU_EARPHONE);
                                }
                                else {
                                    setRequestedAudioPath(AU_SPEAKER);
                                }
                            }

                            startAudioEvent(1000, true, "onConnectionStateConnected()");
                            break;
                    }
                }
            }

            @Override
            public void onAudioStateChanged(int profile, int state) {
                ALog.warning(this, "onAudioStateChanged() profile:[%d] state:[%d]", profile, state);

                // Taken once per event and compared against the start of the disconnect window
                // below.
                long curDisconnectTime = System.currentTimeMillis();

                switch(state) {
                    case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                        // The audio link is up, so the retry is cancelled; the event is broadcast
                        // after one second without re-routing.
                        stopAudioConnectingTimer("onAudioStateChanged/STATE_AUDIO_CONNECTED");
                        startAudioEvent(1000, false, "onAudioStateChanged/STATE_AUDIO_CONNECTED");
                        break;

                    case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                        int reqSoundPath = getRequestedAudioPath();
                        break;

                    case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                        // count disconnects within a 10 second window
                        if (curDisconnectTime - lastDisconnectTime > 10000) {
                            lastDisconnectTime = System.currentTimeMillis();
                            audioDisconnectedCount = 1;
                        } else {
                            audioDisconnectedCount += 1;
                        }

                        Log.d(TAG, "onAudioStateChanged/STATE_AUDIO_DISCONNECTED() - mAudioDisconnectedCount: " + audioDisconnectedCount);
                        if (audioDisconnectedCount >= 3) {
                            if (getHeadset() != null && getHeadset().isPlugged()) {
                                setRequestedAudioPath(PTTDefine.AU_EARPHONE);
                            } else {
                                setRequestedAudioPath(PTTDefine.AU_SPEAKER);
                            }
                        }

                        stopAudioConnectingTimer("onAudioStateChanged/STATE_AUDIO_DISCONNECTED");
                        startAudioEvent(2000, true, "onAudioStateChanged/STATE_AUDIO_DISCONNECTED");
                        break;

                    default:
                        break;
                }
            }
        }, f);

        // Scheduled even when the headset was already running and the call above returned early.
        startAudioEvent(1000, true, "startHeadset()");
    }

    /**
     * A second call while a headset exists is ignored, so the first listener and requested path
     * stay in effect. Otherwise it stores the requested path and applies routing at once.
     */
    private void startHeadsetWithListener(int aPath, PTTHeadset.Listener listener, String f) {
        Log.d(TAG, "[" + f + "] startHeadset()");

        if (headset != null) {
            Log.e(TAG, "startHeadset() - Already Started!!");
            return;
        }

        headset = new PTTHeadset(context);
        headset.setListener(listener);
        setRequestedAudioPath(aPath);

        updateSoundPath("startHeadset()");
    }


    /**
     * If a Bluetooth device is connected, Bluetooth audio is turned off before the headset is
     * released. Unregistering the receiver and dropping the reference makes isRunning false and
     * turns the routing methods into no-ops.
     */
    public void stopHeadset(String f) {
        Log.d(TAG, "[" + f + "] stopHeadset()");
        if (CallManager.getInstance(context).hasCall() == false) {
        }

        if (headset != null) {
            if(isBluetoothConnected() == true) {
                bluetoothOn(false, "stopHeadset");
            }
            headset.unregisterReceiver();
            headset = null;
        }

    }
///////////////////////////////////////////////////////////////////////////////////////////////
// SPEAKER
// //////////////////////////////////////////////////////////////////////////////////////////////

    public void speakerphoneOn(boolean on, String f) {
        // Does nothing without a headset. The follow-up event passes update false, so it does not
        // call back into updateSoundPath, which is itself a caller of this method.
        Log.d(TAG, "[" + f + "] speakerphoneOn(" + on + ")");

        try {
            if (headset == null) {
                Log.e(TAG, "speakerOn() - mHeadset is null");
                return;
            }

            AudioManager aManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

            if (on) {
                aManager.setSpeakerphoneOn(true);
            } else {
                aManager.setSpeakerphoneOn(false);
            }

            startAudioEvent(1000, false, "speakerphoneOn");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "[" + f + "] speakerphoneOn() - deployedSoundPath: " + PTTDefine.AudioPath.valueOf(getDeployedSoundPath()));
    }

    /**
     * Reads the state from the headset rather than from AudioManager; returns false with no
     * headset or on any exception.
     */
    public boolean isSpeakerphoneOn() {
        try {
            if (getHeadset() == null) {
                Log.e(TAG, "isSpeakerphoneOn() - mHeadset is null");
                return false;
            }
            return getHeadset().isSpeakerphoneOn();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // BT
    // //////////////////////////////////////////////////////////////////////////////////////////////

    public void bluetoothOn(boolean on, String f) {
        // A request to turn on while Bluetooth is disabled or no device is connected opens the
        // Bluetooth settings screen and returns before the final log. A request to turn off is
        // passed to the headset in every case.
        Log.d(TAG, "[" + f + "] bluetoothOn(" + on + ")");

        try {
            if (headset == null) {
                Log.e(TAG, "bluetoothOn() - mHeadset is null");
                return;
            }

            if (on) {

                if (getHeadset().isBluetoothEnabled() == false || getHeadset().isBluetoothConnected() == false) {
                    // not connected: open the Bluetooth settings screen
                    getHeadset().startBluetoothSetting();
                    return;
                }else{
                    getHeadset().setBluetoothOn(true);
                }
            }
            else {
                getHeadset().setBluetoothOn(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "[" + f + "] bluetoothOn() - deployedSoundPath: " + PTTDefine.AudioPath.valueOf(getDeployedSoundPath()));
    }


    /**
     * Both a non-empty connected-device list and the headset's own connected check must hold.
     */
    public boolean isBluetoothConnected() {
        try {
            if (getHeadset() == null) {
                Log.e(TAG, "isBluetoothConnected() - mHeadset is null");
                return false;
            }

            List<BluetoothDevice> devices = getHeadset().getConnectedDevices("isBluetoothConnected");
            if (devices == null || devices.size() == 0) {
                return false;
            }

            return getHeadset().isBluetoothConnected();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * False with no headset or on any exception, which updateSoundPath treats as Bluetooth off.
     */
    public boolean isBluetoothOn() {
        try {
            if (getHeadset() == null) {
                Log.e(TAG, "isBluetoothOn() - mHeadset is null");
                return false;
            }
            return getHeadset().isBluetoothOn();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // EARPHONE
    // //////////////////////////////////////////////////////////////////////////////////////////////

    public boolean isEarphoneConnected() {
        try {
            if (getHeadset() == null) {
                Log.e(TAG, "isEarphoneConnected() - mHeadset is null");
                return false;
            }
            return getHeadset().isEarphoneConnected();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns false with no headset or on any exception.
     */
    public boolean isEarphoneOn() {
        try {
            if (getHeadset() == null) {
                Log.e(TAG, "isEarphoneConnected() - mHeadset is null");
                return false;
            }
            return getHeadset().isEarphoneOn();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // SOUND
    // //////////////////////////////////////////////////////////////////////////////////////////////

    public void updateSoundPath(String f) {
        int maySoundPath = getMaySoundPath();

        // The log calls every state query, including ones that print an error when no headset
        // exists.
        Log.d(TAG, "[" + f + "] updateSoundPath() - mode: " + PTTUtil.mode2String(audioManager.getMode()) +
                ",maySoundPath: " + PTTDefine.AudioPath.valueOf(maySoundPath) +
                ",delplyedSoundPath: " + PTTDefine.AudioPath.valueOf(getDeployedSoundPath()) +
                ",speakerphone:" + isSpeakerphoneRequested() + "/" + isSpeakerphoneOn() +
                ",earphone:" + isEarphoneConnected() + "/" + isEarphoneOn() +
                ",bluetooth:" + isBluetoothConnected() + "/" + isBluetoothOn());

        // Nothing is switched without a headset, although the log above is still written.
        if (getHeadset() == null) {
            Log.e(TAG, "updateSoundPath() - mHeadset is null");
            return;
        }

        // Bluetooth target: unless Bluetooth is on and its audio link is connected, the speaker is
        // turned off first and Bluetooth is then requested.
        if (maySoundPath == PTTDefine.AU_BLUETOOTH) {
            if ((isBluetoothOn() && getHeadset().isBTAudioConnected()) == false) {
                if (isSpeakerphoneOn()) {
                    speakerphoneOn(false, "updateSoundPath/BLUETOOTH");
                }

                bluetoothOn(true, "updateSoundPath/BLUETOOTH");
            }
        }
        else {
            // Other targets: Bluetooth is released first. Then the speaker is turned on for a
            // speaker target, and turned off for an earphone target, which leaves the system's own
            // default output.
            if (isBluetoothOn()) {
                bluetoothOn(false, "updateSoundPath/!BLUETOOTH");
            }

            if (maySoundPath == PTTDefine.AU_SPEAKER) {
                if (isSpeakerphoneOn() == false) {
                    speakerphoneOn(true, "updateSoundPath/SPEAKER");
                }
            }
            else if (isSpeakerphoneOn()) {
                speakerphoneOn(false, "updateSoundPath/!SPEAKER");
            }
        }
    }

    /**
     * A Bluetooth request is honoured only while a device is connected; otherwise speaker when
     * requested, else earphone. For example, a Bluetooth request with no connected device yields
     * AU_EARPHONE, not speaker.
     */
    public int getMaySoundPath() {
        int ret = AU_EARPHONE;

        if ((requestedAudioPath == AU_BLUETOOTH) && isBluetoothConnected()) {
            ret = AU_BLUETOOTH;
        } else {
            if (requestedAudioPath == AU_SPEAKER) {
                ret = AU_SPEAKER;
            }
        }

        return ret;
    }

    /**
     * Reports the active route, checked in the order Bluetooth, wired earphone, speaker. A plugged
     * earphone outranks an active speakerphone, and 0 is returned when none applies.
     */
    public int getDeployedSoundPath() {
        int ret = 0;

        if (isBluetoothOn()) {
            ret = AU_BLUETOOTH;
        }
        else if (isEarphoneConnected()) {
            ret = AU_EARPHONE;
        } else if (isSpeakerphoneOn()) {
            ret = AU_SPEAKER;
        }

        return ret;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // AUDIO
    // ///////////////////////////////////////////////////////////////////////////////////////////

    public void onAudioStarting(Call call) {
        // PTT calls only set the mode: normal on devices matched by the AppUtils vendor check, and
        // in-communication on others. No focus is requested for them. Other calls request focus
        // and then enter communication mode.
        if (call == null) {
            Log.e(TAG, "onAudioStarting() call is NULL");
            return;
        }
        Log.d(TAG, "onAudioStarting() bPTT:" + call.isPTTCall());

        if (call.isPTTCall()) {
            if (AppUtils.isSamsungDevice()) {
                setMode(AudioManager.MODE_NORMAL, "onAudioStarting");
            } else {
                setMode(AudioManager.MODE_IN_COMMUNICATION, "onAudioStarting");
            }
        } else {
            requestAudioFocus("onAudioStarting");
            setMode(AudioManager.MODE_IN_COMMUNICATION, "onAudioStarting");
        }
    }

    /**
     * Returns the mode to normal and releases focus. The release is skipped when focus was never
     * gained, as after PTT calls.
     */
    public void onAudioStopped() {
        Log.d(TAG, "onAudioStopped()");

        setMode(AudioManager.MODE_NORMAL, "onAudioStopped");
        abandonAudioFocus("onAudioStopped");
    }

    /**
     * Starts or stops the audio device held by PTTManager; any exception is printed and ignored.
     */
    public void setAudioDevEnable(boolean flag, String f) {
        Log.d(TAG, "setAudioDevEnable() - flag: " + flag + ", audioDevice: " + PTTManager.getAudioDevice());

        try {
            if (flag) {
                PTTManager.getAudioDevice().start();
            } else {
                PTTManager.getAudioDevice().stop();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any pending event timer with a new one that fires once after delay milliseconds.
     * The task can re-apply routing, then broadcasts the audio event with the caller's tag.
     * Methods synchronized on this instance guard the timer field.
     */
    public synchronized void startAudioEvent(long delay, boolean update, String f) {
        Log.d(TAG, "startAudioEvent() - f: " + f + ", mAudioEventTimer: " + audioEventTimer + ", delay: " + delay + ", updateFlag: " + update);

        if (audioEventTimer != null) {
            stopAudioEvent(f);
        }

        final Timer timer = new Timer();
        audioEventTimer = timer;
        audioEventTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (update) {
                    updateSoundPath(f);
                }
                PTTIntent.sendAudioEvent(context, f);
                synchronized (HeadsetManager.this) {
                    // The task stops only its own timer; if startAudioEvent replaced the timer
                    // while this task ran, the newer timer is left running.
                    if (audioEventTimer == timer) {
                        stopAudioEvent(f);
                    }
                }
            }
        }, delay);
    }

    /**
     * Cancel ends the timer thread, purge drops the cancelled tasks, and null marks that no event
     * is pending.
     */
    private synchronized void stopAudioEvent(String f) {
        if (audioEventTimer != null) {
            Log.d(TAG, "stopAudioEvent() - f: " + f + ", mAudioEventTimer: " + audioEventTimer);
            audioEventTimer.cancel();
            audioEventTimer.purge();
            audioEventTimer = null;
        }
    }

    /**
     * One-shot retry: after delay, if Bluetooth is requested and switched on but its audio link is
     * not connected, asks the headset to turn Bluetooth on again, then clears itself. Audio-state
     * events cancel it earlier.
     */
    public synchronized void startAudioConnectingTimer(long delay, String f) {
        Log.d(TAG, "startAudioConnectingTimer() - f: " + f + ", mAudioConnectingTimer: " + audioConnectingTimer + ", delay: " + delay);

        if (audioConnectingTimer != null) {
            stopAudioConnectingTimer(f);
        }

        audioConnectingTimer = new Timer();
        audioConnectingTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                int path = getRequestedAudioPath();

                if (path == AU_BLUETOOTH) {
                    if (getHeadset() != null && getHeadset().isBluetoothOn() && getHeadset().isBTAudioConnected() == false) {
                        getHeadset().setBluetoothOn(true);
                    }
                }

                stopAudioConnectingTimer(f);
            }
        }, delay);
    }

    /**
     * Same cancel-purge-null sequence as stopAudioEvent, used for the retry timer.
     */
    private synchronized void stopAudioConnectingTimer(String f) {
        if (audioConnectingTimer != null) {
            Log.d(TAG, "stopAudioConnectingTimer() - f: " + f + ", mAudioConnectingTimer: " + audioConnectingTimer);
            audioConnectingTimer.cancel();
            audioConnectingTimer.purge();
            audioConnectingTimer = null;
        }
    }

    public boolean ismTempBeforeSpeakerModeAudioPathFlag() {
        return tempBeforeSpeakerModeAudioPathFlag;
    }
    public void setTempBeforeSpeakerModeAudioPathFlag(boolean tempBeforeSpeakerModeAudioPathFlag) {
        this.tempBeforeSpeakerModeAudioPathFlag = tempBeforeSpeakerModeAudioPathFlag;
    }

    /**
     * True only when the reachable path is not Bluetooth and the VariantManager variant check
     * passes; in every other case it returns false and logs why.
     */
    public boolean checkIfSetModeOnMbcpEvent(String f) {
        if (getMaySoundPath() == PTTDefine.AU_BLUETOOTH) {
            Log.d(TAG, "checkAndSkipMbcpEvent() - f: " + f + ", maySoundPath is BLUETOOTH! skip... ");
            return false;
        } else if (VariantManager.isKYOCERA_NESIC() == false) {
            Log.d(TAG, "checkAndSkipMbcpEvent() - f: " + f + ", only for KYOCERA! skip... for " + android.os.Build.MODEL);
            return false;
        } else {
            Log.d(TAG, "checkAndSkipMbcpEvent() - f: " + f + ", setMode!!");
            return true;
        }
    }
}
