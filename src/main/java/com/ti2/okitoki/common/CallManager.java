/*
 * Keeps a registry of the app's live PTT and telephone calls, and drives each call through its
 * life cycle. Every operation goes through one shared instance from getInstance. Callers create a
 * call with createCall, which gives it a rising id and makes it the current call. startCall then
 * runs join, which finds a local IPv4 address (polling up to 6 s if needed) before the call's own
 * doJoin. After that, startVoip and headset routing follow. stopCall goes through bye and then
 * stopVoip or releaseCall. The make/join entry points first open or look up a channel through
 * ChannelManager, then create the call and hand the start to the service by intent. A join that
 * fails for lack of network on its first try is stored once and retried 5 s later from the
 * main-thread handler.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CMD_BAN_REQ;
import com.ti2.okitoki.call.CMD_BYE_REQ;
import com.ti2.okitoki.call.CMD_BYE_RES;
import com.ti2.okitoki.call.CMD_INVITE_REQ;
import com.ti2.okitoki.call.CMD_JOIN_REQ;
import com.ti2.okitoki.call.CMD_JOIN_RES;
import com.ti2.okitoki.call.CMD_RES;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.Call.OnResultListener;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.call.VoipArgs;
import com.ti2.okitoki.call.mvp.MVPCall;
import com.ti2.okitoki.chatting.TypeDef;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.common.data.MyHistoryObject;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomOpenByChatRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomOpenRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowRes;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileRes;
import com.ti2.okitoki.ui.main.include.ChannelPicker;
import com.ti2.realtalk.R;
import com.talrivia.ptt.PTTAudioDevice;
import com.talrivia.ptt.PTTManager;
import com.talrivia.ptt.PTTVideo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The public constructor also runs initialize on the shared PTTManager, so building a second
 * object outside getInstance repeats that engine setup.
 */
public class CallManager {

    public static final String TAG = "CallManager";
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object
     * once another thread has published it.
     */
    private static volatile CallManager instance = null;

    /**
     * Field initializers further down, such as context = null and calls = null, run before this
     * body, so the values set here are the ones that stick. callIdCounter starts at 1 and
     * currentCallId at -1, which leaves -1 free to mean "no call" everywhere else.
     */
    public CallManager(Context context) {
        super();
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        calls = new ArrayList<>();
        callIdCounter = 1;
        currentCallId = -1;

        // Init pttManager
        pttManager = PTTManager.getInst();
        pttManager.setLogEnable(true);
        pttManager.initialize(context);

        // The audio device can be null; automatic gain control is switched on only when one
        // exists, and nothing else here depends on it.
        PTTAudioDevice device = PTTManager.getAudioDevice();
        if(device != null) {
            Log.d(TAG, "init() - NORMAL case...");
            device.setAgcOn(true);
        }

        // Source for the random VoIP base port; it is only read by getVoipBasePort.
        random = new Random();
    }

    /**
     * Double-checked creation. Only the first caller's context matters, and it is reduced to the
     * application context, so later arguments are ignored. The second null test inside the lock
     * stops two racing first callers from each building an instance.
     */
    public static CallManager getInstance(Context context) {
        if (instance == null) {
            // Synchronize
            synchronized (PopupManager.class) {
                if (instance == null)
                    instance = new CallManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    // ------------------------------------------------------------------------
    // Variables
    // ------------------------------------------------------------------------
    private Context context = null;
    private PTTManager pttManager;

    private Handler handler = null;
    /**
     * Handler bound to the main looper; mWaitAndRejoinRunner is posted here, so a delayed rejoin
     * runs on the main thread.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Registry of live calls. Mutations and id/sid lookups lock on the list itself. Loops that
     * call back into calls work on toArray() snapshots instead, so a callback may add or remove
     * calls without a concurrent-modification failure.
     */
    private List<Call> calls = null;

    /**
     * Only advanced under the calls lock by nextCallId and never reset, so ids increase for the
     * life of the instance.
     */
    private int callIdCounter;

    /**
     * Id of the call returned by getCall(String), or -1. createCall sets it, and releaseCall
     * clears it only when the released call is this one. newCall leaves it unchanged.
     */
    private int currentCallId;

    /**
     * Headset path used for PTT calls in startCall. It starts at 1 and is reloaded from the stored
     * PTT audio path each time a PTT call is released.
     */
    private int audioPath = 1;

    /**
     * Plain flag behind the accessors below; no logic in this class branches on it.
     */
    private boolean returnMainChannelFlag;

    public boolean getReturnMainChannelFlag() {
        return returnMainChannelFlag;
    }
    public void setReturnMainChannelFlag(boolean returnMainChannelFlag) {
        this.returnMainChannelFlag = returnMainChannelFlag;
    }

    public Context getContext() {
        return context;
    }

    public PTTManager getPTTManager() {
        return pttManager;
    }

    /**
     * Copies the list under the lock so callers can loop over it, and call into Call objects,
     * without holding the lock.
     */
    public Call[] toArray() {
        synchronized (calls) {
            return calls.toArray(new Call[calls.size()]);
        }
    }

    public boolean hasCall() {
        synchronized (calls) {
            return (calls.size() != 0);
        }
    }

    /**
     * Post-increment: the first call gets id 1, the next 2, and so on. This is why clearCalls(-1)
     * excludes nothing.
     */
    private int nextCallId() {
        synchronized (calls) {
            return callIdCounter++;
        }
    }

    /**
     * The size in the log is read after the lock is released, so it can already reflect another
     * thread's change.
     */
    private void addCall(Call call) {
        synchronized (calls) {
            calls.add(call);
        } // synchronized
        Log.d(TAG, call.toDisplay() + " add() - size: " + calls.size());
    }

    private void removeCall(Call call) {
        synchronized (calls) {
            calls.remove(call);
        } // synchronized
        Log.d(TAG, call.toDisplay() + " remove() - size: " + calls.size());
    }

    /**
     * Only records the id; it does not check that a call with this id is registered.
     */
    private void setCurrentCallId(int currentCallId) {
        Log.d(TAG, "updateCurrCall() - callId: " + this.currentCallId + " --> " + currentCallId);
        this.currentCallId = currentCallId;
    }

    // ------------------------------------------------------------------------
    // Application Logic
    // ------------------------------------------------------------------------
    private Random random;
    /**
     * Adds the random offset to the minimum, then bumps an odd result by one. For example, a sum
     * of 40001 returns 40002, while 40002 stays 40002. join uses base, base+2 and base+4, so an
     * even base keeps all three even.
     */
    public int getVoipBasePort() {
        // random even port in [31820, 60000]
        int result = random.nextInt(CallDefine.VOIP_PORT_RANGE) + CallDefine.VOIP_PORT_MIN;
        return ((result % 2) != 0) ? (result+1) : result;
    }

    /**
     * Returns null at once when checkNetwork is set and the default network has changed. Otherwise
     * the cached last local address wins whenever one is stored. With setting true the method
     * stops there; with false it scans the interfaces. Any exception is printed and treated as no
     * address.
     */
    public String getVoipLocalIP(boolean setting, boolean checkNetwork) {
        Log.d(TAG, "getVoipLocalIP() - settingOnly: " + setting + ", checkDefaultNetwork: " + checkNetwork);
        try {
            if (checkNetwork && DefaultNetworkManager.getInstance(context).isDefaultNetworkChanged()) {
                return null;
            }

            String lastLocalAddress = PTTSettings.getInstance(context).getLastLocalAddress();
            if (lastLocalAddress != null) {
                Log.d(TAG, "getVoipLocalIP(1) - settingOnly: " + setting + ", localIP: " + lastLocalAddress);
                return lastLocalAddress;
            }

            // Only this branch enumerates interfaces, which is why join's fast path, with setting
            // true, can only succeed from the cache.
            if (!setting) {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface intf = interfaces.nextElement();
                    // Null, unnamed and down interfaces are skipped before their addresses are
                    // examined.
                    if (intf == null || intf.getName() == null || !intf.isUp()) {
                        Log.d(TAG, "network interface is null. " + intf);
                        continue;
                    }

                    Log.d(TAG, "intf name:" + intf.getName() + ", up:" + intf.isUp());
                    Enumeration<InetAddress> addresses = intf.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        // Loopback and IPv6 addresses are ignored, so only dotted IPv4 host
                        // strings are ever returned.
                        if (address.isLoopbackAddress() || !(address instanceof Inet4Address)) {
                            continue;
                        }

                        // Tests run per address, in enumeration order, and the first interface
                        // whose name passes one of the three tests wins. There is no preference
                        // between them beyond that order.
                        if (intf.getName().contains("wlan0")) {
                            Log.d(TAG, "getVoipLocalIP(wlan0) - settingOnly: " + setting + ", localIP: " + address.getHostAddress().toString());
                            return address.getHostAddress().toString();
                        }
                        // Any name containing the digit 0 is rejected. For example, "rmnet1" is
                        // accepted, while "rmnet0" and "rmnet10" are skipped.
                        if (intf.getName().contains("rmnet") && !intf.getName().contains("0")) {
                            Log.d(TAG, "getVoipLocalIP(rmnet) - settingOnly: " + setting + ", localIP: " + address.getHostAddress().toString());
                            return address.getHostAddress().toString();
                        }
                        if (intf.getName().contains("clat4")) {
                            Log.d(TAG, "getVoipLocalIP(clat4) - settingOnly: " + setting + ", localIP: " + address.getHostAddress().toString());
                            return address.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        // Reached when no interface matched, when setting is true without a cached value, or after
        // a caught exception.
        Log.d(TAG, "getVoipLocalIP(2) - settingOnly: " + setting + ", localIP: null");
        return null;
    }

    /**
     * Polls every 500 ms, up to 12 times (6 s). The listener runs once, on this background
     * thread, with the address found, or with null if nothing is found.
     */
    public void loopVoipLocalIP(AddressListener listener) {
        // Each call starts its own thread, so overlapping calls poll independently and each calls
        // its own listener. The sleep comes before the first attempt, so even an address that is
        // ready right away is reported after about 500 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "loopVoipLocalIP() - THREAD STARTED");

                String localIP = null;
                for(int i=0; i<12; i++) { // 500msec * 12 = 6sec
                    try { Thread.sleep(500); } catch (Exception e) { }
                    // checkNetwork is true here, so while the default network is flagged as
                    // changed every attempt returns null and the loop runs out its 12 tries.
                    localIP = getVoipLocalIP(false, true);
                    if(localIP != null) {
                        Log.d(TAG, "getVoipLocalIP() - localIP: " + localIP);
                        listener.onAddress(localIP);
                        break;
                    }
                }
                if(localIP == null) {
                    listener.onAddress(null);
                }
                Log.d(TAG, "loopVoipLocalIP() - THREAD STOPPED");
            }
        }).start();
    }

    /**
     * Callback for loopVoipLocalIP; it receives an IPv4 string or null on the polling thread, not
     * on the main thread.
     */
    public interface AddressListener {
        void onAddress(String localIp);
    }

    // ------------------------------------------------------------------------
    // active
    // ------------------------------------------------------------------------
    public void active(boolean releaseOnFailed, String f) {
        // While the device's own phone call is in progress no PTT call is reactivated.
        if (OEMCallManager.isInCall(context)) {
            Log.e(TAG, "active() - ptt in oemcall");
            return;
        }

        // Each registered call that accepts canActivate(true) is rejoined through the single-call
        // overload. A failure is only logged here; failCall inside startCall does the rest.
        Call calls[] = toArray();
        for(Call call : calls) {
            Log.d(TAG, "active() - f: " + f + ", call: " + call.toDisplay());
            if(call.canActivate(true)) {
                active(call.getCallId(), releaseOnFailed, new OnResultListener() {
                    @Override
                    public void onResult(Call call, CMD_RES result) {
                        if(result.isOK() == false) {
                            Log.w(TAG, "active() - rejoin() failed");
                        }
                    }
                }, f);
            }
        }
    }

    public void active(int callId, boolean releaseOnFailed, OnResultListener listener, String f) {
        Log.d(TAG, "active() - f: " + f + ", callId: " + callId);
        // The I_PTT_ACTIVATE join type also makes startCall play the start sound on success.
        CMD_JOIN_REQ request = new CMD_JOIN_REQ();
        request.setType(CallDefine.JOIN_TYPE.I_PTT_ACTIVATE);
        // bBcpForcedJoin is false, so a reactivation never raises the forced-join popup flag.
        startCall(callId, request, releaseOnFailed, listener, "active", false);
    }

    // ------------------------------------------------------------------------
    // channelScanForCommand
    // ------------------------------------------------------------------------
    public boolean channelScanForCommand(Call call, long sid, String f) {
        // Moves the given call's user to channel sid. The channel must already be in this user's
        // channel list; otherwise a channel-closed event is sent for the given call and false is
        // returned.
        Log.d(TAG, "channelScanForCommand() - f: " + f + ", sid: " + sid);

        ChannelObject channelObject = ChannelManager.getInstance(context).getMyChannel(sid, false);
        if(channelObject == null) {
            Log.w(TAG, "channelScanForCommand() - NO myChannel!");
            PTTIntent.sendCallEvent(context, call.getCallInfo(), CallDefine.CALL_EVENT.I_CHANNEL_CLOSED, "handleChannelClose");
            return false;
        }

        // Uses the channel's own video type, no password, no single-top flag, no start sound and
        // no forced join. Because joinPTT clears every call before creating the new one, the given
        // call is released in the process.
        CallManager.getInstance(context).joinPTT(channelObject.isTypePTTVideo(), channelObject, null, false, false, new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                if(response.isFAIL()) {
                    // Reason 100008 gets the resource warning; any other failure shows the raw
                    // response text.
                    if(response.getHttpReason() == 100008) {
                        PopupManager.getInstance(context).showToast(context.getString(R.string.warning_call_in_progress));
                    } else {
                        PopupManager.getInstance(context).showToast("joinPTT : " + response.toDisplay());
                    }
                }

                // These three settings are reset on success and on failure alike, ending the
                // forced-PTT state started elsewhere.
                PTTSettings.getInstance(context).setForcePttMaker(0);
                PTTSettings.getInstance(context).setMainPowerLock(false);
                PTTSettings.getInstance(context).setForcePttRunning(false);
            }
        }, "channelScan()");

        // true only means the channel was found and joinPTT was invoked; the join's outcome
        // arrives in the listener.
        return true;
    }

    // ------------------------------------------------------------------------
    // applyCameraFacing
    // ------------------------------------------------------------------------
    private void applyCameraFacing(boolean frontCamera) {
        // When front is requested but the variant has no front camera, nothing changes. Otherwise
        // the device facing is switched and, if the current call is PTT, 1 (front) or 0 (rear) is
        // reported to ChannelManager for its channel. Exceptions are printed and swallowed.
        try {
            if (frontCamera) {
                if(VariantManager.hasFrontCamera() == false) {
                    Log.d(TAG, "setFrontCamera() - There is no FrontCamera!");
                    return;
                }

                PTTManager.getVideoDevice().setCameraFaceing(PTTVideo.CameraType.FRONT_CAMERA);

                // Reads the current call after the device switch, so the reported facing follows
                // the device.
                Call call = getCall("setFrontCamera()");
                if(call != null && call.isPTTCall()) {
                    ChannelManager.getInstance(context).setCameraFaceing(call.getSid(), 1);
                }
            } else {
                PTTManager.getVideoDevice().setCameraFaceing(PTTVideo.CameraType.REAR_CAMERA);

                Call call = getCall("setFrontCamera()");
                if(call != null && call.isPTTCall()) {
                    ChannelManager.getInstance(context).setCameraFaceing(call.getSid(), 0);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Busy flag for setFrontCamera. It is set inside the synchronized method and cleared by the
     * worker thread; setCameraChanging can override it from outside.
     */
    private boolean cameraChanging = false;
    public boolean isCameraChanging() {
        return cameraChanging;
    }
    public void setCameraChanging(boolean flag) {
        cameraChanging = flag;
    }

    public interface CameraChangedListener {
        void onChanged(boolean front);
    }
    /**
     * synchronized makes the busy test and set atomic against other setFrontCamera calls. A
     * request made while one is running returns without starting a thread or calling its listener.
     */
    public synchronized void setFrontCamera(final boolean frontCamera, final CameraChangedListener listener, String label) {
        Log.d(TAG, "setFrontCamera() - f: " + label + ", frontCamera: " + frontCamera);
        if(cameraChanging) {
            Log.e(TAG, "setFrontCamera() - Already running!!");
            return;
        } else {
            cameraChanging = true;
        }

        // The switch runs off the caller's thread. The listener therefore also runs on this worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                applyCameraFacing(frontCamera);
                // Cleared before the listener runs, so the listener may start another change
                // straight away.
                cameraChanging = false;

                try {
                    // Reports the facing the device actually has, not the one requested. With no
                    // front camera, a front request reports false.
                    listener.onChanged(isFrontCamera("setFrontCamera"));
                } catch (Exception e) { e.printStackTrace(); }

            }
        }).start();
    }

    /**
     * Any exception, for example when there is no video device, is reported as rear (false).
     */
    public boolean isFrontCamera(String f) {
        try {
            Log.d(TAG, "isFrontCamera() - f: " + f + ", faceing: " + PTTManager.getVideoDevice().getCameraFaceing());
            return (PTTManager.getVideoDevice().getCameraFaceing() == PTTVideo.CameraType.FRONT_CAMERA) ? true : false;
        } catch (Exception e) { e.printStackTrace(); }

        return false;
    }

    // ------------------------------------------------------------------------
    // setAudioBoost
    // ------------------------------------------------------------------------
    public void setAudioBoost(boolean oneP1N, String f) {
        // Uses the PTT volume read through PTTUtil for the full overload below.
        int pttVolume = PTTUtil.getPTTVolume(context, 0);
        setAudioBoost(oneP1N, pttVolume, f);
    }

    /**
     * Works in three stages. A non-PTT current call gets all four gains zeroed and returns.
     * Otherwise a per-variant table sets gains, VAD and AEC. Then a further variant may turn AEC
     * back on, and a stored PTT volume of 1 overrides OUT1. Example: with no variant match, oneP1N
     * true and stored volume 1, IN1=1, IN2=1, OUT2=0, and OUT1 goes 1 then -2.
     */
    public void setAudioBoost(boolean oneP1N, int curPTTVolume, String f) {

        // Only logged; no setting below depends on it.
        int maxOEMVolume = PTTUtil.getMAXVolume(context, 0);
        Log.d(TAG, "setAudioBoost() - f: " + f + ", flag: " + oneP1N + ", curPTTVolume: " + curPTTVolume + ", maxOEMVolume: " + maxOEMVolume + ", WHICH_APPKIND: 0, isHowlingMinimized: " + VariantManager.isHowlingMinimized());
        try {

            PTTAudioDevice device = PTTManager.getAudioDevice();
            // Without an audio device nothing is applied at all.
            if(device == null) {
                Log.e(TAG, "setAudioBoost() - device can't be null!!");
                return;
            }

            // Telephone calls get flat gains only; VAD and AEC are left as they were.
            Call call = getCall("setAudioBoost() - callMode");
            if(call != null && call.isPTTCall() == false) {
                device.setVolumeControl(PTTAudioDevice.VOLUME_IN1, 0);
                device.setVolumeControl(PTTAudioDevice.VOLUME_IN2, 0);
                device.setVolumeControl(PTTAudioDevice.VOLUME_OUT1, 0);
                device.setVolumeControl(PTTAudioDevice.VOLUME_OUT2, 0);
                return;
            }

            // First matching variant wins. Every branch of this chain turns VAD and AEC off, so
            // AEC is on afterwards only if the next stage enables it.
            if(VariantManager.isISW()) {
                Log.d(TAG, "setAudioBoost() - case(1) for ISW");
                device.setVolumeControl(PTTAudioDevice.VOLUME_IN1, 0);
                device.setVolumeControl(PTTAudioDevice.VOLUME_IN2, 0);
                device.setVolumeControl(PTTAudioDevice.VOLUME_OUT1, 0);
                device.setVolumeControl(PTTAudioDevice.VOLUME_OUT2, 0);
                device.setVadOn(false);
                device.setAecOn(false);
            } else if(VariantManager.isBLUEBIRD()) {
                Log.d(TAG, "setAudioBoost() - case(1) for BLUEBIRD");
                device.setVolumeControl(PTTAudioDevice.VOLUME_IN1, 2);
                device.setVolumeControl(PTTAudioDevice.VOLUME_IN2, 2);
                device.setVolumeControl(PTTAudioDevice.VOLUME_OUT1, 2);
                device.setVolumeControl(PTTAudioDevice.VOLUME_OUT2, 2);
                device.setVadOn(false);
                device.setAecOn(false);
            } else if(VariantManager.isKYOCERA_NESIC()) {
                Log.d(TAG, "setAudioBoost() - case isKYOCERA_NESIC");
                device.setVolumeControl(PTTAudioDevice.VOLUME_IN1, 0);
                device.setVolumeControl(PTTAudioDevice.VOLUME_IN2, 0);
                device.setVolumeControl(PTTAudioDevice.VOLUME_OUT1, 2);
                device.setVolumeControl(PTTAudioDevice.VOLUME_OUT2, 2);
                device.setVadOn(false);
                device.setAecOn(false);
            } else {
                Log.d(TAG, "setAudioBoost() - case(1) for NORMAL");
                // The two modes differ only in IN2 and OUT1: 1/1 when oneP1N is set, 0/0 when it
                // is not.
                if (oneP1N) {
                    device.setVolumeControl(PTTAudioDevice.VOLUME_IN1, 1);
                    device.setVolumeControl(PTTAudioDevice.VOLUME_IN2, 1);
                    device.setVolumeControl(PTTAudioDevice.VOLUME_OUT1, 1);
                    device.setVolumeControl(PTTAudioDevice.VOLUME_OUT2, 0);
                    device.setVadOn(false);
                    device.setAecOn(false);

                    Log.d(TAG,"setAecOn(false)");
                } else {
                    device.setVolumeControl(PTTAudioDevice.VOLUME_IN1, 1);
                    device.setVolumeControl(PTTAudioDevice.VOLUME_IN2, 0);
                    device.setVolumeControl(PTTAudioDevice.VOLUME_OUT1, 0);
                    device.setVolumeControl(PTTAudioDevice.VOLUME_OUT2, 0);
                    device.setVadOn(false);
                    device.setAecOn(false);

                    Log.d(TAG,"setAecOn(false)");
                }
            }

            // Turns AEC back on for volumes 0 through 3; any other volume keeps the off value from
            // the first stage.
            if(VariantManager.isHYTERA()) {
                Log.d(TAG, "setAudioBoost() - case(2) for PD || HYTERA");
                if(curPTTVolume == 0
                        || curPTTVolume == 1) {
                    device.setAecOn(true);
                    Log.d(TAG,"setAecOn(true)");
                } else if(curPTTVolume == 2
                        || curPTTVolume == 3) {
                    device.setAecOn(true);
                    Log.d(TAG,"setAecOn(true)");
                }
            }

            // Tests the stored setting, not the curPTTVolume argument, so this OUT1 override
            // follows the saved volume even when a caller passes another one.
            if(PTTSettings.getInstance(context).getPTTVolume() == 1) {
                if(VariantManager.isABLE()) {
                    Log.d(TAG, "setAudioBoost() - (gain -1)");
                    device.setVolumeControl(PTTAudioDevice.VOLUME_OUT1, -1);
                } else if(VariantManager.isBLUEBIRD()) {
                    Log.d(TAG, "setAudioBoost() - (gain -16)");
                    device.setVolumeControl(PTTAudioDevice.VOLUME_OUT1, -8);
                } else {
                    Log.d(TAG, "setAudioBoost() - (gain -2)");
                    device.setVolumeControl(PTTAudioDevice.VOLUME_OUT1, -2);
                }
            }

        } catch (Exception e) { e.printStackTrace(); }
    }

    // ------------------------------------------------------------------------
    // startVoip
    // ------------------------------------------------------------------------
    public boolean startVoip(int callId, String label) {
        // Marks the call ACTIVATING, applies the stored audio-boost mode, then starts media
        // through the call's VoIP wrapper. Returns false when the id is unknown or the start
        // fails.
        Log.d(TAG, "startVoip() - f: " + label + ", callId: " + callId);
        Call call = getCall(callId, label + "/startVoip()");
        if (call == null) {
            Log.d(TAG, "[" + label + "] startVoip() !EXIST Call - callId: " + callId);
            return false;
        }
        call.updateCallState(CallDefine.CALL_STATE.I_ACTIVATING, "startVoip");

        // Gains and echo settings are applied before the media starts, so the engine opens with
        // them.
        setAudioBoost(PTTSettings.getInstance(context).getAudioBoost(), "startAudio");

        if (call.getVoipWrapper().startVoip(pttManager, label) == false) {
            Log.d(TAG, "[" + label + "] startVoip() failed - callId: " + callId);
            // A failed start is followed by a stop to release whatever was partly opened. The call
            // keeps the ACTIVATING state in that case.
            call.getVoipWrapper().stopVoip(pttManager, label);
            return false;

        } else {
            call.updateCallState(CallDefine.CALL_STATE.I_ACTIVE, "startVoip");
        }
        return true;
    }

    // ------------------------------------------------------------------------
    // stopVoip
    // ------------------------------------------------------------------------
    public boolean stopVoip(int callId, String label) {
        // Stops media only; the call state is not touched here. stopCall sets the state after
        // calling this.
        Log.d(TAG, "stopVoip() - f: " + label + ", callId: " + callId);
        Call call = getCall(callId, label + "/stopVoip()");
        if(call == null) {
            Log.d(TAG, "[" + label + "] stopVoip() !EXIST Call - callId: " + callId);
            return false;
        }
        if (call.getVoipWrapper().stopVoip(pttManager, label) == false) {
            Log.d(TAG, "[" + label + "] stopVoip() failed - callId: " + callId);
            return false;
        }
        return true;
    }

    // ------------------------------------------------------------------------
    // startVoipForReset
    // ------------------------------------------------------------------------
    public void startVoipForReset() {
        // Restarts media only for PTT calls that report themselves active. The label passed is
        // "stopVoipForReset", so these restarts log under that name.
        Call calls[] = toArray();
        for(Call call : calls) {
            if(call.isPTTCall() == false) {
                Log.d(TAG, "startVoipForReset() - isPTTCall: " + call.isPTTCall());
                continue;
            }

            if(call.isCallActive() == false) {
                Log.d(TAG, "startVoipForReset() - isCallActive: " + call.isCallActive());
                continue;
            }

            startVoip(call.getCallId(), "stopVoipForReset");
        }
    }

    // ------------------------------------------------------------------------
    // stopVoipForReset
    // ------------------------------------------------------------------------
    public void stopVoipForReset() {

        // Stops media for active PTT calls only. Because stopVoip leaves the call state alone, the
        // calls still count as active afterwards.
        Call calls[] = toArray();
        for(Call call : calls) {
            if(call.isPTTCall() == false || call.isCallActive() == false) {
                Log.d(TAG, "stopVoipForReset() - isPTTCall: " + call.isPTTCall() + ", isCallActive: " + call.isCallActive());
                continue;
            }

            stopVoip(call.getCallId(), "stopVoipForReset");
        }
    }

    // ------------------------------------------------------------------------
    // stillAlive
    // ------------------------------------------------------------------------
    public boolean stillAlive(int callId, String label) {
        // Forwards a keep-alive to the call's VoIP wrapper; false means only that the id is not
        // registered.
        Log.d(TAG, "stillAlive() - f: " + label + ", callId: " + callId);
        Call call = getCall(callId, label + "/stillAlive()");
        if (call == null) {
            Log.d(TAG, "stillAlive() !EXIST Call - f: " + label + ", callId: " + callId);
            return false;
        }
        call.getVoipWrapper().stillAlive(label);
        return true;
    }

    // ------------------------------------------------------------------------
    // stillAliveAll
    // ------------------------------------------------------------------------
    public void stillAliveAll(String f) {
        // Sends a keep-alive for every registered call, whatever its kind or state.
        Call calls[] = toArray();
        for(Call call : calls) {
            call.getVoipWrapper().stillAlive(f);
        }
    }

    // ------------------------------------------------------------------------
    // sendSTART
    // ------------------------------------------------------------------------
    public void startCall(final int callId, final CMD_JOIN_REQ request,
            final boolean releaseOnFailed, final OnResultListener listener, final String label, boolean bBcpForcedJoin) {
        // Joins, then starts media. Failures go two ways. A no-network result on the request's
        // first try is stored and retried once, 5 s later, without calling the listener yet. Any
        // other failure goes to failCall and then the listener. Success sets JOINED, starts VoIP
        // and routes audio. Only after that is the listener called, followed by sounds and
        // notifications.
        Log.v(TAG, "startCall() - f: " + label + ", callId: " + callId + ", request: " + request + ", bBcpForcedJoin:" + bBcpForcedJoin);
        // The try count lives on the request object, and the rejoin runner reuses that same
        // object. A retried request therefore reaches 2 here.
        request.updateTries();
        join(callId, request, new OnResultListener() {
            @Override
            public void onResult(final Call call, final CMD_RES result) {
                if(result.isOK() == false) {
                    if(call != null) {
                        Log.w(TAG, call.toDisplay() + "join() failed! result: " + result);
                    }

                    // Example: first attempt, no network, tries == 1, so a retry is scheduled. On
                    // the rerun tries == 2, so a second no-network result falls through to
                    // failCall.
                    if(result.getResultCode() == CallDefine.CMD_RES_CODE.I_NO_NETWORK
                    && request.getTries() == 1) {
                        Log.e(TAG, "startCall() - f: " + label + ", retries call(" + callId + ")");
                        allocJoinRequest(callId, request, releaseOnFailed, listener, label);
                        // Removing before posting keeps at most one rejoin pending.
                        // allocJoinRequest has just replaced any earlier stored request.
                        getHandler().removeCallbacks(mWaitAndRejoinRunner);
                        getHandler().postDelayed(mWaitAndRejoinRunner, 5000L);

                    } else {
                        failCall(call, result, releaseOnFailed, label + " -- join() failed!");
                        if (listener != null) listener.onResult(call, result);
                    }
                    return;
                }

                // Raised only after a successful join.
                if (bBcpForcedJoin == true) {
                    PTTSettings.getInstance(context).setBCPForcedJoinPopup(true);
                }

                // start voip connection for both of ptt and tel
                call.updateCallState(CallDefine.CALL_STATE.I_JOINED, "startCall");
                // If video is wanted but the remote side gave no video port (0 or less), the call
                // falls back to audio before media starts.
                VoipArgs voipArgs = call.getVoipWrapper().getVoipArgs();
                if(call.isPTTCall() && call.isVideoEnabled()
                        && voipArgs != null && voipArgs.getRemoteAddress() != null && voipArgs.getRemoteAddress().getVideoPort() <= 0) {
                    Log.w(TAG, "startCall() - VideoEnabled, but voipArgs is " + voipArgs);
                    call.getCallInfo().setMediaType(CallDefine.MEDIA_TYPE.I_AUDIO);
                }
                // Unlike a join failure, this path does not call failCall. The call stays
                // registered with the VoIP start failure reported only to the listener.
                if(startVoip(call.getCallId(), "startCall") == false) {
                    Log.w(TAG, call.toDisplay() + "startVoip() failed! result: " + result);
                    CMD_JOIN_RES joinResult = new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_VOIP_START_FAIL);
                    if(listener != null) listener.onResult(call, joinResult);
                    return;
                }

                // Chooses the headset path in order. A PTT call uses audioPath. A telephone call
                // uses Bluetooth when a headset is connected, the speaker for video, and the
                // earpiece otherwise.
                int path = (call.isPTTCall()) ? audioPath
                        : (HeadsetManager.getInstance().isBluetoothHeadsetConnected()) ? PTTDefine.AU_BLUETOOTH
                        : (call.isVideoEnabled()) ? PTTDefine.AU_SPEAKER : PTTDefine.AU_EARPHONE;

                HeadsetManager.getInstance().startHeadset(path, "startCall");

                if (listener != null) {
                    listener.onResult(call, result);
                }

                // The start sound plays when the request asked for it, or for every reactivation
                // join.
                if(request.isPlayStartSound() || request.getType() == CallDefine.JOIN_TYPE.I_PTT_ACTIVATE) {
                    PoolManager.getInstance(context).playMyStart("startCall");
                }

                if(call.isPTTCall()) {
                    NotiManager.getInstance(context).putPowerOn("startCall");
                }

                // Runs after the listener, so listener code sees the call before this audio event
                // starts.
                HeadsetManager.getInstance().startAudioEvent(5000L, true, "startCall");
            }
        }, label);
    }

    // ------------------------------------------------------------------------
    // sendBYE
    // ------------------------------------------------------------------------
    public void stopCall(final int callId, final CMD_BYE_REQ request,
            final OnResultListener listener, final String label) {
        // Sends the bye, then tears down locally in the callback. A null call in the callback ends
        // processing, and the listener is not called.
        Log.v(TAG, "stopCall() - f: " + label + ", callId: " + callId + ", request: " + request);
        bye(callId, request, new OnResultListener() {
            @Override
            public void onResult(Call call, CMD_RES result) {
                if(call == null) {
                    Log.e(TAG, "stopCall/bye/onResult() - call == NULL!");
                    return;
                }

                // While any call counts as active, this call is only released and the callback
                // returns early. Media is not stopped, no state or stopped event is sent, and the
                // listener is not called on this path.
                if (CallManager.getInstance(context).getActiveCallCount() > 0) {
                    Log.d(TAG, "stopCall - call == getActiveCallCount exist!!!! :" + CallManager.getInstance(context).getActiveCallCount());
                    releaseCall(call.getCallId(), request, "stopCall");
                    return;
                }

                stopVoip(call.getCallId(), "stopCall");

                // PTT inactivate and disconnect keep the call registered as INACTIVE so it can be
                // reactivated. Every other bye type idles the telephone state, releases the call
                // and broadcasts the stopped event.
                switch (request.getType()) {
                    case CallDefine.BYE_TYPE.I_PTT_INACTIVATE:
                    case CallDefine.BYE_TYPE.I_PTT_DISCONNECT:
                        call.updateCallState(CallDefine.CALL_STATE.I_INACTIVE, "stopCall");
                        break;

                    default:
                        call.updateTelState(CallDefine.TEL_STATE.I_IDLE, "stopCall");
                        releaseCall(call.getCallId(), request, "stopCall");
                        PTTIntent.sendCallEvent(context, call.getCallInfo(), CallDefine.CALL_EVENT.I_STOPPED, "stopCall");
                        break;
                } // switch

                if (listener != null) {
                    listener.onResult(call, result);
                }

                // Resumes the picked channel that makeCall and ringing pause before a telephone
                // call.
                if (!call.isPTTCall()) {
                    ChannelPicker.getInstance(context).resumePickedChannel("stopCall");
                }
            } // onResult()
        }, label);
    }

    /**
     * Opens a new PTT room on the server, then builds and registers the call for it. The call is
     * stored locally and handed to the service to join, and the runtime screen is opened. The
     * listener hears success as soon as the call exists, before any join result. A failed network
     * check returns without calling the listener.
     */
    public void makePTT(final int ptt, final String number, final String title,
            final int visiblity, final String password, final String image,
            final String thumb, final List<JSRmsMember> list,
            final ChannelManager.Listener listener, final String label) {
        Log.d(TAG, "makePTT() - f: " + label + ", roomType: " + RMS.ROOM_TYPE.valueOf(ptt)+", channel: " + number);

        // Any non-zero condition from Utils.checkCondition is shown as the no-network toast.
        if(Utils.checkCondition(context) != 0) {
            PopupManager.getInstance(context).showToast(context.getString(R.string.common_error_no_network));
            return;
        }

        boolean bVideoType = (RMS.ROOM_TYPE.isVideo(ptt) == true) ? true : false;
        CallInfo callInfo = new CallInfo(CallDefine.CALL_KIND.I_PTT,
                (bVideoType == false) ? CallDefine.MEDIA_TYPE.I_AUDIO : CallDefine.MEDIA_TYPE.I_BOTH);

        ChannelObject channelObject = new ChannelObject();

        channelObject.setNumber(number);
        channelObject.setTitle(title);
        channelObject.setJSRmsMemberList(list);
        channelObject.setExpose(visiblity);
        channelObject.setPassword(password);
        channelObject.setChannelType(0);
        channelObject.setRoomType(ptt);
        channelObject.setImageUrl(image);
        channelObject.setThumbUrl(thumb);

        // For 1:1 rooms the first listed member becomes the other party. An empty list leaves it
        // unset.
        if(channelObject.isTypePTT1To1()) {
            if(list.size() > 0) {
                channelObject.setAnotherMember(new MemberObject(list.get(0).getIuid(), list.get(0).getMdn(), list.get(0).getName()));
            }
        }

        ChannelManager.getInstance(context).channelOpen(list, number, title, null, 500, ptt, visiblity, password, null, 0, null, null, thumb, image, null, null, new ChannelManager.Listener() {
                    @Override
                    public void onResponse(HttpResponse response) {

                        // The history entry is started once the open returns, and only for 1:1
                        // rooms. Even a failed open creates one, which the branches below then
                        // close.
                        MyHistoryObject myHistory = null;
                        if(channelObject.isTypePTT1To1() == true) {
                            myHistory = DatabaseManager.getInstance(context).startMyHistory(channelObject, true, "makePTT");
                        }

                        if (response.isFAIL()) {
                            if(channelObject.isTypePTT1To1() == true) {
                                PoolManager.getInstance(context).playMyFail("FAIL:makePTT(1)");
                            }

                            // Example: HTTP 405 becomes reason 6002, so the history closes with
                            // status 3. Any other failure closes it with status 1.
                            if (response.getCode() == 405) {
                                response.setHttpReason(6002);
                            }

                            if(myHistory != null) {
                                DatabaseManager.getInstance(context).stopMyHistory(myHistory.getHistoryId(), myHistory.getSid(),
                                        (response.getHttpReason() == 6002) ? 3 : 1, "makePTT");
                            }

                            if (listener != null)
                                listener.onResponse(response);

                            return;
                        }

                        // A successful response is expected to carry the room-open body; a
                        // non-zero result code in it is handled like a failure.
                        JSRmsRoomOpenRes roomOpenRes = (JSRmsRoomOpenRes) response.getObject();
                        if (roomOpenRes.getResultCode() != 0) {
                            if(channelObject.isTypePTT1To1() == true) {
                                PoolManager.getInstance(context).playMyFail("FAIL:makePTT(2)");
                            }

                            if(myHistory != null) {
                                DatabaseManager.getInstance(context).stopMyHistory(myHistory.getHistoryId(), myHistory.getSid(), 1, "makePTT");
                            }

                            if (listener != null)
                                listener.onResponse(new HttpResponse(roomOpenRes.getResultCode()));

                            return;
                        }

                        // Joining from a powered-off state turns main power on first and reports
                        // presence 1.
                        if(PTTSettings.getInstance(context).getMainPower() == false) {
                            ProvisionManager.getInstance(context).updatePresence(1, null);

                            PTTUtil.power(context, true, true, "makePTT");
                            PTTIntent.sendTouchToService(context, PTTDefine.TOUCH_REASON.I_NONE, "makePTT");
                        }

                        channelObject.setSid(roomOpenRes.getSid());
                        channelObject.setMyHistory(myHistory);
                        // createCall also makes this the current call and sends the created event;
                        // -1 means construction failed.
                        int callId = createCall(callInfo, channelObject, "makePTT");
                        if (callId == -1) {
                            if(channelObject.isTypePTT1To1() == true) {
                                PoolManager.getInstance(context).playMyFail("FAIL:makePTT(3)");
                            }
                            PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_open_failed));
                            if(myHistory != null) {
                                DatabaseManager.getInstance(context).stopMyHistory(myHistory.getHistoryId(), myHistory.getSid(), 1, "makePTT");
                            }
                            if (listener != null)
                                listener.onResponse(new HttpResponse(EReason.EFAIL));
                            return;
                        }

                        // These local flags are set before the channel is written, so the inserted
                        // row carries them.
                        channelObject.setLocal_subtype(2);
                        channelObject.setLocalDeleted(0);
                        insertChannel(channelObject);// add to localDB

                        Call call = getCall(callId, "makePTT");
                        if (call == null) {
                            PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_list_empty_create_msg));
                            if (listener != null)
                                listener.onResponse(new HttpResponse(EReason.EFAIL));
                            return;
                        }
                        call.getChannelWrapper().setChannelMemberList(ptt, list, "makePTT");
                        call.getChannelWrapper().refresh(true, "makePTT", null);

                        // Success is reported here, before the start intent below is sent.
                        if (listener != null)
                            listener.onResponse(new HttpResponse(EReason.EOK, 200, null));

                        // Only 1:1 rooms ask for the start sound through the join request.
                        CMD_JOIN_REQ request = new CMD_JOIN_REQ();
                        request.setLoading(true);
                        request.setPlayStartSound(channelObject.isTypePTT1To1());
                        PTTIntent.sendCallStartToService(context, call.getCallInfo(), request, "makePTT");
                        PTTIntent.startPTTRuntimeActivity(context, "ptt.start", call.getCallInfo(), true, "makePTT");
                    } // onResponse()
                });
    }

    public void makePTTByChat(final long _sid, final String _title, final List<JSRmsMember> list,
                              final ChannelManager.Listener listener, final String label) {
        // Same flow as makePTT for a room opened from a chat sid, always audio-only. It differs in
        // three ways: no history entry is written, the channel is not inserted locally, and no
        // runtime screen is launched. On success the listener receives the original server
        // response.
        Log.d(TAG, "makePTTByChat() - f: " + label + ", sid: " + _sid);

        if(Utils.checkCondition(context) != 0) {
            PopupManager.getInstance(context).showToast(context.getString(R.string.common_error_no_network));
            return;
        }

        CallInfo callInfo = new CallInfo(CallDefine.CALL_KIND.I_PTT, CallDefine.MEDIA_TYPE.I_AUDIO);

        ChannelObject channelObject = new ChannelObject();
        channelObject.setSid(_sid);
        channelObject.setTitle(_title);

        ChannelManager.getInstance(context).channelOpenByChat(_sid, _title, new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                if(response.isFAIL()) {
                    PopupManager.getInstance(context).showToast("channelOpenByChat: " + response.toDisplay());
                    if(listener != null) listener.onResponse(response);
                    return;
                }

                // Power is switched on after the failure check, so a failed open leaves main power
                // as it was.
                if(PTTSettings.getInstance(context).getMainPower() == false) {
                    ProvisionManager.getInstance(context).updatePresence(1, null);

                    PTTUtil.power(context, true, true, "makePTTByChat");
                    PTTIntent.sendTouchToService(context, PTTDefine.TOUCH_REASON.I_NONE, "makePTTByChat");
                }

                JSRmsRoomOpenByChatRes roomOpenRes = (JSRmsRoomOpenByChatRes) response.getObject();

                // The sid from the response replaces the one passed in, and the room number is
                // taken from the response too.
                channelObject.setSid(roomOpenRes.getSid());
                channelObject.setNumber(roomOpenRes.getRoomNo());
                int callId = createCall(callInfo, channelObject, "makePTTByChat");
                if (callId == -1) {
                    PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_open_failed));
                    if (listener != null)
                        listener.onResponse(new HttpResponse(EReason.EFAIL));
                    return;
                }

                Call call = getCall(callId, "makePTTByChat");

                if (call == null) {
                    PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_list_empty_create_msg));
                    if (listener != null)
                        listener.onResponse(new HttpResponse(EReason.EFAIL));
                    return;
                }

                call.getChannelWrapper().setChannelMemberList(RMS.ROOM_TYPE.I_PTT_AUDIO, list, "makePTTByChat");
                call.getChannelWrapper().refresh(true, "makePTTByChat", null);

                // Called before the start intent, so the listener runs before the service is told
                // to join.
                if (listener != null)
                    listener.onResponse(response);

                CMD_JOIN_REQ request = new CMD_JOIN_REQ();
                request.setLoading(true);
                PTTIntent.sendCallStartToService(context, call.getCallInfo(), request, "makePTTByChat");
            }
        });
    }

    /**
     * Fetches the channel's details by sid, then joins through the ChannelObject overload, which
     * uses single-top and the start sound. A failed fetch passes the failure to the listener; a
     * body that fails to parse reports ERESPONSE.
     */
    public void joinPTT(long sid, ChannelManager.Listener listener, String f) {
        ChannelManager.getInstance(context).channelShow(sid, null, new
                ChannelManager.Listener() {
                    @Override
                    public void onResponse(HttpResponse response) {

                        if (response.isFAIL()) {
                            if (listener != null) {
                                listener.onResponse(response);
                            }
                            return;
                        }

                        ChannelObject channelObject = new ChannelObject();
                        try {
                            // A parsing exception is caught, so a malformed body ends this flow
                            // through the listener rather than throwing.
                            JSRmsRoomShowRes roomShowRes = JSUtil.json2Object(response,
                              JSRmsRoomShowRes.class);
                            channelObject.setChannelDetailValue(roomShowRes);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onResponse(new HttpResponse(EReason.ERESPONSE));
                            }
                            return;
                        }
                        joinPTT(channelObject, listener, f);
                    }
                });
    }

    /**
     * Video follows the channel type; no password, single-top on and start sound on.
     */
    public void joinPTT(ChannelObject channelObject, ChannelManager.Listener listener, String f) {
        joinPTT(channelObject.isTypePTTVideo(), channelObject, null, true, true, listener, f);
    }

    /**
     * Switching form: compares the channel the user is in with the one requested. No password, and
     * single-top off.
     */
    public void joinPTT(ChannelObject currentChannel, ChannelObject channelObject, ChannelManager.Listener listener, String f) {
        joinPTT(channelObject.isTypePTTVideo(), currentChannel, channelObject, null, false, listener, f);
    }

    /**
     * Like the plain overload, but the caller chooses single-top.
     */
    public void joinPTT(ChannelObject channelObject, boolean isSingleTop, ChannelManager.Listener listener, String f) {
        joinPTT(channelObject.isTypePTTVideo(), channelObject, null, isSingleTop, true, listener, f);
    }

    /**
     * Password-protected join; single-top and start sound are both on.
     */
    public void joinPTT(ChannelObject channelObject, String password, ChannelManager.Listener listener, String f) {
        joinPTT(channelObject.isTypePTTVideo(), channelObject, password, true, true, listener, f);
    }

    /**
     * Exposes the forced-join switch; with it true, an existing call on the same channel is torn
     * down and rebuilt.
     */
    public void joinPTT(ChannelObject channelObject, boolean isSingleTop, ChannelManager.Listener listener, String f, boolean bBcpForcedJoin) {
        joinPTT(channelObject.isTypePTTVideo(), channelObject, null, isSingleTop, true, bBcpForcedJoin, listener, f);
    }

    /**
     * Unlike the main overload, a main-power-off state only shows a toast. No join happens and the
     * listener is not called. currentChannel must be non-null because its sid is read. When no
     * call exists for the target, the work goes to the main overload with the start sound on.
     */
    public void joinPTT(boolean video, ChannelObject currentChannel, ChannelObject channelObject, String password, boolean isSingleTop, ChannelManager.Listener listener, String f) {
        ALog.debug(this, "isVideo=[%b], currentChannel=[%s], channel=[%s], password=[%s], singleTop=[%b]", video, currentChannel, channelObject, password, isSingleTop);

        if(Utils.checkCondition(context) != 0) {
            PopupManager.getInstance(context).showToast(context.getString(R.string.common_error_no_network));
            return;
        }

        if(PTTSettings.getInstance(context).getMainPower() == false) {
            ALog.debug(this, "getMainPower()=[%b]", PTTSettings.getInstance(context).getMainPower());
            ToastUtil.show(getContext(),context.getResources().getString(R.string.error_main_power_off_1));
        } else {
            // Both lookups go by sid, so two calls on one channel would match the earliest
            // registered.
            Call myCall = getCallBySid(currentChannel.getSid(), f); // PTT (my current call)
            Call reqCall = getCallBySid(channelObject.getSid(), f); // PTT or TEL
            if (reqCall == null) {
                joinPTT(video, channelObject, password, isSingleTop, true, listener, f);
                return;
            }

            // already joined
            if (myCall != null && myCall.getCallId() == reqCall.getCallId()) {
                PTTIntent.startPTTRuntimeActivity(context, "ptt.start", myCall.getCallInfo(), isSingleTop, "joinPTT");
                if (listener != null) {
                    listener.onResponse(new HttpResponse(EReason.EOK, 200, null));
                }
                return;
            }

            // No call has id -1, so every call is released, including the one for currentChannel,
            // before a new call is built for the target.
            clearCalls(-1, f);
            int mediaType = (video == false) ? CallDefine.MEDIA_TYPE.I_AUDIO : CallDefine.MEDIA_TYPE.I_BOTH;

            int callId = createCall(new CallInfo(CallDefine.CALL_KIND.I_PTT, mediaType, channelObject.getRoomType()), channelObject, "joinPTT");
            if (callId == -1) {
                PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_open_failed));
                if (listener != null) {
                    listener.onResponse(new HttpResponse(EReason.EFAIL));
                }
                return;
            }

            Call call = getCall(callId, "joinPTT");
            if (call == null) {
                PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_list_empty_create_msg));
                if (listener != null) {
                    listener.onResponse(new HttpResponse(EReason.EFAIL));
                }
                return;
            }

            // The loading flag is always on here, whatever the caller passed; the main overload
            // takes it from playStart instead.
            CMD_JOIN_REQ request = new CMD_JOIN_REQ();
            request.setLoading(true);
            request.setSingleTop(isSingleTop);
            request.setPassword(password);

            PTTIntent.sendCallStartToService(context, call.getCallInfo(), request, "joinPTT");
            call.getChannelWrapper().refresh(true, "joinPTT", null);

            if (listener != null) {
                listener.onResponse(new HttpResponse(EReason.EOK, 200, null));
            }

            // Only channels that have a number are written or updated in the local table.
            if (call.getChannel().getNumber() != null) {
                DatabaseManager.getInstance(context).getChannel().insertOrUpdateChannel(call.getChannel());
            }
        }
    }

    public void joinPTT(boolean video, ChannelObject channelObject, String password, boolean isSingleTop, boolean playStart, ChannelManager.Listener listener, String f) {
        joinPTT(video, channelObject, password, isSingleTop, playStart, false, listener, f);
    }

    /**
     * Main join path. An existing call on the channel is reused unless the join is forced.
     * Otherwise every call is cleared and a new PTT call is created for the channel. The start is
     * then handed to the service with the forced flag. f must be non-null because it is compared
     * below.
     */
    public void joinPTT(boolean video, ChannelObject channelObject, String password, boolean isSingleTop, boolean playStart, boolean bBCPForcedJoin, ChannelManager.Listener listener, String f) {
        Log.d(TAG, "joinPTT() - f: " + f + ", isVideo: " + video + ", channel: " + channelObject.getNumber() + ", channelType: " + channelObject.getChannelType() + ", roomType: " + channelObject.getRoomType() + ", bBCPForcedJoin:" + bBCPForcedJoin );

        if(Utils.checkCondition(context) != 0) {
            PopupManager.getInstance(context).showToast(context.getString(R.string.common_error_no_network));
            return;
        }

        // Unlike the current-channel overload, this one powers on automatically instead of
        // refusing.
        if(PTTSettings.getInstance(context).getMainPower() == false) {
            ProvisionManager.getInstance(context).updatePresence(1, null);

            PTTUtil.power(context, true, true, "joinPTT");
            PTTIntent.sendTouchToService(context, PTTDefine.TOUCH_REASON.I_NONE, "joinPTT");


        }

        // Matches PTT and telephone calls alike, so a telephone call already on this sid is also
        // treated as joined.
        Call call = getCallBySid(channelObject.getSid(), f); // PTT or TEL
        if (call != null && bBCPForcedJoin == false) {
            Log.d(TAG, "joinPTT() - Already Joined!!");
            PTTIntent.startPTTRuntimeActivity(context, "ptt.start", call.getCallInfo(), isSingleTop, "joinPTT");
            if (listener != null) {
                listener.onResponse(new HttpResponse(EReason.EOK, 200, null));
            }
            return;
        }

        // Reached for a new channel or a forced join. In the forced case the existing call on the
        // same sid is released here and replaced.
        clearCalls(-1, f);
        int mediaType = (video == false) ? CallDefine.MEDIA_TYPE.I_AUDIO : CallDefine.MEDIA_TYPE.I_BOTH;

        int callId = createCall(new CallInfo(CallDefine.CALL_KIND.I_PTT, mediaType, channelObject.getRoomType()), channelObject, "joinPTT");
        if (callId == -1) {
            PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_open_failed));
            if (listener != null) {
                listener.onResponse(new HttpResponse(EReason.EFAIL));
            }
            return;
        }

        call = getCall(callId, "joinPTT");
        if (call == null) {
            PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_list_empty_create_msg));
            if (listener != null) {
                listener.onResponse(new HttpResponse(EReason.EFAIL));
            }
            return;
        }

        CMD_JOIN_REQ request = new CMD_JOIN_REQ();
        // playStart drives the request's loading flag.
        request.setLoading(playStart);
        request.setSingleTop(isSingleTop);
        request.setPassword(password);

        // The caller's label also works as a switch: the exact text "resumePickedChannel", in any
        // letter case, marks the request as a resume after the device's own call went idle.
        if(f.equalsIgnoreCase("resumePickedChannel")) {
            request.setReason_resume_oem_callidle(true);
        }

        // The forced flag travels with the intent, and startCall later uses it to raise the
        // forced-join popup on success.
        PTTIntent.sendCallStartToService(context, call.getCallInfo(), bBCPForcedJoin, request, "joinPTT");
        call.getChannelWrapper().refresh(true, "joinPTT", null);

        if (listener != null) {
            listener.onResponse(new HttpResponse(EReason.EOK, 200, null));
        }

        if (call.getChannel().getNumber() != null) {
            DatabaseManager.getInstance(context).getChannel().insertOrUpdateChannel(call.getChannel());
        }
    }

    /**
     * Only builds and sends a media-change request to the service; the actual change runs later
     * through changeCall. The type code follows videoEnabled and the call kind (2/3 for PTT, 6/7
     * for telephone). Exceptions, including a null call, are printed and swallowed.
     */
    public void makeMediaChange(Call call, boolean videoEnabled, String f) {
        try {
            Log.d(TAG, "[" + f + "] makeMediaChange() - call: " + call.toDisplay());

            CMD_JOIN_REQ request = new CMD_JOIN_REQ();
            if (call.isPTTCall()) {
                if (videoEnabled) {
                    request.setType(2);
                } else {
                    request.setType(3);
                }
            } else {
                if (videoEnabled) {
                    request.setType(6);
                } else {
                    request.setType(7);
                }
            }
            // The video flag is the opposite of the call's present state rather than a copy of
            // videoEnabled.
            if (!call.isVideoEnabled()) {
                request.setVideoEnabled(true);
            } else {
                request.setVideoEnabled(false);
            }
            request.setLoading(true);

            PTTIntent.sendMediaChangeToService(context, call.getCallInfo(), request, "makeMediaChange");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeCall(int callId, final CMD_JOIN_REQ request, final OnResultListener listener, final String label) {
        Log.v(TAG, "changeCall() - f: " + label + ", callId: " + callId + ", request: " + request);

        final Call call = getCall(callId, "changeCall");
        if (call == null) {
            Log.e(TAG, "changeCall() failed! - callId: " + callId);
            if(listener != null) listener.onResult(null, new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_CALL_NOT_FOUND));
            return;
        }

        // Uses a full interface scan without the default-network check, plus a single port at
        // base+2. join's form, by contrast, gives three endpoints.
        call.setLocalAddress(getVoipLocalIP(false, false), getVoipBasePort() + 2);
        call.doJoin(request, new OnResultListener() {
            @Override
            public void onResult(Call call2, CMD_RES result) {
                if (result.isOK() == false) {
                    Log.w(TAG, call2.toDisplay() + "changeCall() failed! result: " + result);
                    if (listener != null) listener.onResult(call2, result);
                    return;
                }
                // Video is switched and the media type updated only after a successful re-join. A
                // failure leaves the media state unchanged.
                call2.getVoipWrapper().enableVideo(request.isVideoEnabled());
                if(request.isVideoEnabled()) {
                    call2.getCallInfo().setMediaType(CallDefine.MEDIA_TYPE.I_BOTH);
                } else {
                    call2.getCallInfo().setMediaType(CallDefine.MEDIA_TYPE.I_AUDIO);
                }
                if (listener != null) listener.onResult(call2, result);
                call2.getChannelWrapper().refresh(true, "changeCall", null);

            }
        });
    }

    // ------------------------------------------------------------------------
    // sendJOIN
    // ------------------------------------------------------------------------
    public void join(final int callId, final CMD_JOIN_REQ request,
            final OnResultListener listener, final String label) {
        // Guards, then marks the call JOINING. A telephone caller join also sets CALLING. A local
        // address and ports are chosen before the call's doJoin, and every outcome reaches the
        // listener. An unknown id gets a call-not-found result, and an in-progress device call
        // gets I_IN_OEMCALL.
        Log.v(TAG, "join() - f: " + label + ", callId: " + callId + ", request: " + request);
        final Call call = getCall(callId, "join");
        if(call == null) {
            Log.e(TAG, "join() failed! - callId: " + callId);
            if(listener != null) listener.onResult(null, new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_CALL_NOT_FOUND));
            return;
        }
        if (OEMCallManager.isInCall(context)) {
            Log.e(TAG, "join() failed! - callId: " + callId + ", InCall");
            if (listener != null) listener.onResult(call, new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_IN_OEMCALL));
            return;
        }

        // The channel refresh is started before the state change, so both happen even when no
        // address is found later.
        call.getChannelWrapper().refresh(true, "join", null);
        call.updateCallState(CallDefine.CALL_STATE.I_JOINING, "join");
        if(request.getType() == CallDefine.JOIN_TYPE.I_TEL_CALLER_JOIN) {
            call.updateTelState(CallDefine.TEL_STATE.I_CALLING, "join");
        }

        // Picked once, before any address lookup, so the delayed path uses the same base.
        final int port = getVoipBasePort();

        // The fast path only checks the cached address, because setting=true skips the interface
        // scan. If there is no cached address, up to 6 s of polling follows. If polling and a
        // final scan find nothing, the listener gets a failure result instead of doJoin.
        String localIP = getVoipLocalIP(true, true);
        if (localIP != null) {
            // Three endpoints on one IP at base, base+2 and base+4. For example, base 40002 gives
            // 40002, 40004 and 40006.
            call.setLocalAddress(localIP, port, localIP, port + 2, localIP, port + 4);
            call.doJoin(request, listener);

        } else {
            // This listener runs on the polling thread, so doJoin and any listener result are
            // delivered off the main thread in this branch.
            loopVoipLocalIP(new AddressListener() {
                @Override
                public void onAddress(String localIP) {
                    // One last interface scan without the network-change check, after 6 s of
                    // polling found nothing.
                    if (localIP == null) {
                        localIP = getVoipLocalIP(false, false);
                    }
                    if (localIP == null) {
                        Log.e(TAG, "join() failed! - callId: " + callId + ", no localIP");
                        // This I_NO_NETWORK result is the code startCall retries once.
                        if (listener != null) listener.onResult(call, new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_NO_NETWORK));
                        return;
                    }
                    call.setLocalAddress(localIP, port, localIP, port + 2, localIP, port + 4);
                    call.doJoin(request, listener);
                }
            });
        }
    }

    // ------------------------------------------------------------------------
    // sendBYE
    // ------------------------------------------------------------------------
    public void bye(final int callId, final CMD_BYE_REQ request,
            final OnResultListener listener, final String label) {
        // Ends a call. For telephone room types with a history entry, the call is first written to
        // history, chat data and the room tables. That bookkeeping is wrapped so its failures are
        // only printed, and the bye is still sent.
        Log.v(TAG, "bye() - f: " + label + ", callId: " + callId + ", request: " + request);

        final Call call = getCall(callId, "bye");
        if (call == null) {
            Log.e(TAG, "bye() failed! - already released! callId: " + callId);
            if(listener != null) listener.onResult(null, new CMD_BYE_RES(CallDefine.CMD_RES_CODE.I_CALL_NOT_FOUND));
            return;
        }

        // record the finished call into the chat history
        try {
            // All four telephone room types (audio/video, 1:1/group) qualify; PTT rooms skip the
            // history write.
            int roomType = call.getChannel().getRoomType();
            if (roomType == RMS.ROOM_TYPE.I_TEL_AUDIO_1TO1 || roomType == RMS.ROOM_TYPE.I_TEL_AUDIO_GROUP
                    || roomType == RMS.ROOM_TYPE.I_TEL_VIDEO_1TO1 || roomType == RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP) {

                MyHistoryObject object = call.getChannel().getMyHistory();

                // A telephone call with no history entry, such as one whose history was never
                // started, goes straight to the bye.
                if (object != null) {
                    long endTime = System.currentTimeMillis();
                    long startTime = object.getStartTime();

                    DatabaseManager.getInstance(context).stopMyHistory(object.getHistoryId(), object.getSid(), 0, endTime, "bye");

                    int mimeType;
                    if(call.getChannel().getRoomType() == RMS.ROOM_TYPE.I_TEL_AUDIO_1TO1 || call.getChannel().getRoomType() == RMS.ROOM_TYPE.I_TEL_AUDIO_GROUP)
                        mimeType  = TypeDef.MIME_TYPE_CALL_AUDIO;
                    else
                        mimeType = TypeDef.MIME_TYPE_CALL_VIDEO;

                    long chat_sid = object.getSid();
                    // Creates the chat room keyed by the history entry's sid, sized from the
                    // channel's member count.
                    RoomDBAPI.createRoom(context, chat_sid, 0, object.getHistoryName(), "N", "", call.getChannel().getMemberList().size(), call.getChannel().getRoomType());

                    // The duration is passed in milliseconds here, while updateLastMessage below
                    // receives whole seconds. For example, 65,400 ms becomes 65 after the division
                    // by 1000.
                    String duration_time = ChatManager.getInstance(context).getDuration(endTime - object.getStartTime(), "insertCallHistory()");
                    // insert call history into chatdata
                    DatabaseManager.getInstance(context).getChatData();
                    TBL_CHAT_DATA.insertCallHistory(context, object, startTime, endTime,duration_time, call.getChannel(), mimeType, chat_sid);

                    // update last message into rooms
                    RoomDBAPI.updateLastMessage(chat_sid, mimeType, startTime, object.getHistoryName(), context.getResources().getString(R.string.chatting_room_call_message), (endTime - object.getStartTime())/1000, "bye()");

                    // add members
                    RoomDBAPI.addRoomMember(context, call.getChannel(), call.getChannel().getMemberList());
                    RoomDBAPI.updateRoomName(context, chat_sid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for every registered call, whether or not the history write above succeeded.
        call.doBye(request, listener);
    }

    // ------------------------------------------------------------------------
    // sendBAN
    // ------------------------------------------------------------------------
    public void ban(final int callId, final CMD_BAN_REQ request,
            final OnResultListener listener, final String label) {
        // Thin guard around the call's own ban: an unknown id gets a call-not-found result,
        // otherwise the request is forwarded.
        Log.v(TAG, "ban() - f: " + label + ", callId: " + callId + ", request: " + request);
        final Call call = getCall(callId, "ban");
        if (call == null) {
            Log.e(TAG, "bye() failed! - callId: " + callId);
            if(listener != null) listener.onResult(null, new CMD_RES(CallDefine.CMD_RES_CODE.I_CALL_NOT_FOUND));
            return;
        }

        call.doBan(request, listener);
    }

    // ------------------------------------------------------------------------
    // sendINVITE
    // ------------------------------------------------------------------------
    public void invite(final int callId, final CMD_INVITE_REQ request,
            final OnResultListener listener, final String label) {
        // Same shape as ban: an unknown id gets a call-not-found result, otherwise the call's own
        // doInvite does the work.
        Log.v(TAG, "invite() - f: " + label + ", callId: " + callId + ", request: " + request);
        final Call call = getCall(callId, "invite");
        if (call == null) {
            Log.e(TAG, "bye() failed! - callId: " + callId);
            if(listener != null) listener.onResult(null, new CMD_RES(CallDefine.CMD_RES_CODE.I_CALL_NOT_FOUND));
            return;
        }

        call.doInvite(request, listener);
    }

    // ------------------------------------------------------------------------
    // failCall
    // ------------------------------------------------------------------------
    public void failCall(Call call, CMD_RES result, boolean releaseOnFailed, String label) {
        // Marks the call FAILED, optionally releases it, shows the matching popup, and always ends
        // by broadcasting a start-failed event with the result code. Any exception inside is
        // printed and swallowed.
        try {
            Log.e(TAG, "failCall() - f: " + label + ", call: " + call.toDisplay() + ", result: " + CallDefine.CMD_RES_CODE.valueOf(result.getResultCode()));

            // update FailState
            call.updateCallState(CallDefine.CALL_STATE.I_FAILED, "failCall");

            // release callId
            if (releaseOnFailed) {
                // The released check keeps a call already released elsewhere from being released
                // twice.
                if(call.getCallInfo().isReleased() == false) {
                    releaseCall(call.getCallId(), null, "failCall");
                }
            }

            int resultCode = result.getResultCode();
            // No-network and no-response show the start-failed popup and the fail sound. Any other
            // code shows only the popup.
            switch(resultCode) {
                case CallDefine.CMD_RES_CODE.I_NO_NETWORK:
                case CallDefine.CMD_RES_CODE.I_NO_RESPONSE:
                    PopupManager.getInstance(context).startCallStartFailed(result, "failCall");
                    PoolManager.getInstance(context).playMyFail("CMD_RES_CODE.I_NO_NETWORK");
                    break;
                // A password failure releases the call even when releaseOnFailed is false, so the
                // password popup never leaves a stale call behind.
                case CallDefine.CMD_RES_CODE.I_UNAUTHORIZED:
                    PopupManager.getInstance(context).startCallPasswordFailed(call.getChannel(), result, "failCall");
                    if (call.getCallInfo().isReleased() == false) {
                        releaseCall(call.getCallId(), null, "failCall");
                    }
                    break;

                default :
                    PopupManager.getInstance(context).startCallStartFailed(result, "failCall");
                    break;

            }
            // Sent after any release above, so receivers see the call info already marked released
            // in that case.
            PTTIntent.sendCallEvent(context, call.getCallInfo(), CallDefine.CALL_EVENT.I_START_FAILED, result.getResultCode(), "failCall");
        } catch (Exception e) { e.printStackTrace(); }
    }

    // ------------------------------------------------------------------------
    // createCall
    // ------------------------------------------------------------------------
    public int createCall(CallInfo callInfo, ChannelObject channelOjbect, String label) {
        // Writes the new id into callInfo, builds and initializes the call, registers it, sends
        // the created event and makes it current. Returns -1 if any step throws; the consumed id
        // is then not reused.
        Log.v(TAG, "createCall() - f: " + label + ", callInfo: " + callInfo);
        int callId = -1;
        try {
            callInfo.setCallId(nextCallId());

            Call call = new MVPCall(this, callInfo, channelOjbect);

            call.initialize();

            addCall(call);

            PTTIntent.sendCallEvent(context, callInfo, CallDefine.CALL_EVENT.I_CREATED, "createCall");
            // Each new call made here becomes the one getCall(String) returns, replacing any
            // earlier current call.
            setCurrentCallId(call.getCallId());

            Log.e(TAG, "createCall() success! - f: " + label + ", callId: " + call.getCallId() + ", size: " + calls.size());
            callId = call.getCallId();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "createCall() failed! - f: " + label);
        }

        return callId;
    }

    // ------------------------------------------------------------------------
    // newCall
    // ------------------------------------------------------------------------
    public int newCall(CallInfo callInfo, ChannelObject channelOjbect, String label) {
        // Same as createCall, but it sends no created event and leaves the current call unchanged.
        Log.v(TAG, "newCall() - f: " + label + ", callInfo: " + callInfo);
        int callId = -1;
        try {
            callInfo.setCallId(nextCallId());

            Call call = new MVPCall(this, callInfo, channelOjbect);

            call.initialize();

            addCall(call);

            Log.e(TAG, "newCall() success! - f: " + label + ", callId: " + call.getCallId() + ", size: " + calls.size());
            callId = call.getCallId();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "newCall() failed! - f: " + label);
        }

        return callId;
    }

    // ------------------------------------------------------------------------
    // releaseCall
    // ------------------------------------------------------------------------
    public void releaseCall(int callId, final CMD_BYE_REQ request, String label) {
        // Unregisters a call and tears it down. Unknown ids and exceptions are only logged.
        Log.v(TAG, "releaseCall() - f: " + label + ", callId: " + callId);
        try {
            final Call call = getCall(callId, label);
            if(call != null) {

                // Reloads the stored PTT audio path, so the next PTT call's routing reflects any
                // change made during this one.
                if(call.isPTTCall()) {
                    audioPath = PTTSettings.getInstance(context).getPTTAudioPath();
                }

                // Removed before the checks below, so hasCall and hasPTTCall already exclude this
                // call.
                removeCall(call);

                PTTIntent.sendCallEvent(context, call.getCallInfo(), CallDefine.CALL_EVENT.I_RELEASED, "releaseCall");

                // The headset stops only when no call at all remains.
                if(hasCall() == false) {
                    HeadsetManager.getInstance().stopHeadset("releaseCall");
                }

                // The leave notification is posted only when the last PTT call goes.
                if(call.isPTTCall() && hasPTTCall() == false) {
                    NotiManager.getInstance(context).putLeave(call,"releaseCall");
                }
                // Flagged before release so failCall's isReleased checks see the flag even while
                // release is still running.
                call.getCallInfo().setReleased(true);

                call.release(request);

                // The current id is cleared only when it names this call; releasing another call
                // leaves it in place.
                if(call.getCallId() == currentCallId) {
                    setCurrentCallId(-1);
                }
                Log.e(TAG, "releaseCall() success! - f: " + label + ", callId: " + callId + ", size: " + calls.size());

            } else {
                Log.e(TAG, "releaseCall() failed! - f: " + label + ", callId: " + callId);
            }
        } catch (Exception e) { e.printStackTrace(); Log.e(TAG, "releaseCall() failed! - f: " + label + ", callId: " + callId); }
    }

    // ------------------------------------------------------------------------
    // clearCalls
    // ------------------------------------------------------------------------
    public void clearCalls(int exceptCallId, String label) {
        // Releases every call whose id differs from exceptCallId. Since ids start at 1, passing -1
        // releases all of them.
        Log.v(TAG, "clearCalls() - f: " + label + ", exceptId: " + exceptCallId);

        Call arrCalls[] = toArray();

        // toArray never returns null, so only the empty case returns early here.
        if(arrCalls == null || arrCalls.length == 0) {
            return;
        }

        for (Call call : arrCalls) {
            // Each release locks the list separately, so a call added by another thread during
            // this loop is not in the snapshot and survives.
            if(exceptCallId != call.getCallId()) {
                releaseCall(call.getCallId(), null, label + "/clearCall");
            }
        }
    }

    // ------------------------------------------------------------------------
    // getCall
    // ------------------------------------------------------------------------
    public Call getCall(int callId, String label) {
        // Linear scan by id; null when absent. A miss is logged at error level even when the
        // caller is only checking whether a call exists.
        Call returns = null;
        synchronized (calls) {
            for (Call call : calls) {
                if(callId == call.getCallId()) {
                    returns = call;
                    break;
                }
            }
        }

        if(returns != null) {  Log.v(TAG, "getCall() found - callId: " + callId + ", f: " + label); }
        else { Log.e(TAG, "getCall() NOT found - callId: " + callId + ", f: " + label); }

        return returns;
    }

    /**
     * Returns the first call registered for the sid, so with duplicates the earliest one added
     * wins.
     */
    public Call getCallBySid(long sid, String label) {
        Call returns = null;
        synchronized (calls) {
            for (Call call : calls) {
                if(sid == call.getSid()) {
                    returns = call;
                    break;
                }
            }
        }

        if(returns != null) {  Log.v(TAG, "getCallBySid() found - sid: " + sid + ", f: " + label); }
        else { Log.e(TAG, "getCallBySid() NOT found - sid: " + sid + ", f: " + label); }

        return returns;
    }

    /**
     * Only PTT calls that report themselves active are made inactive; telephone calls are
     * untouched.
     */
    public void inactive(String label) {
        Call calls[] = toArray();
        for(Call call : calls) {
            if(call.isPTTCall() && call.isCallActive()) {
                inactive(call.getCallId(), label);
            }
        }
    }

    /**
     * Stops media and marks the call INACTIVE but keeps it registered, so active() can later
     * rejoin it.
     */
    public void inactive(int callId, String label) {
        Call call = getCall(callId, label);
        if(call == null) {
            Log.e(TAG, "inactive() failed! - callId: " + callId);
            return;
        }

        Log.v(TAG, call.toDisplay() + " inactive() - f: " + label);
        call.getVoipWrapper().stopVoip(getPTTManager(), "inactive");
        call.updateCallState(CallDefine.CALL_STATE.I_INACTIVE, "inactive");
    }

    /**
     * Checked by ringing, which drops an incoming telephone call while any urgent call exists.
     */
    public boolean hasUrgentCall() {
        Call calls[] = toArray();
        for(Call call : calls) {
            if(call.isUrgentCall()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any call's VoIP wrapper reports the commander talking.
     */
    public boolean hasCommanderTalking() {
        Call calls[] = toArray();
        for(Call call : calls) {
            if(call.getVoipWrapper().isCommanderTalking()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one registered call is PTT; releaseCall uses it to decide on the leave
     * notification.
     */
    public boolean hasPTTCall() {
        Call calls[] = toArray();
        for(Call call : calls) {
            if(call.isPTTCall()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any registered call that is not PTT counts as a telephone call.
     */
    public boolean hasTELCall() {
        Call calls[] = toArray();
        for(Call call : calls) {
            if(call.isPTTCall() == false) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the current call id; null when it is -1 or when that call has been released.
     */
    public Call getCall(String label) {
        return getCall(currentCallId, label);
    }

    /**
     * Counts under the list lock; stopCall's early-release branch depends on this count.
     */
    public int getActiveCallCount() {
        synchronized (calls) {
            int count = 0;
            for(Call call : calls) {
                if(call.isCallActive()) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Cancels a pending rejoin and drops the stored request, so a power-off is not followed by an
     * automatic join.
     */
    public void onPowerOff() {
        Log.d(TAG, "onPowerOff()");
        getHandler().removeCallbacks(mWaitAndRejoinRunner);
        releaseJoinRequest();
    }

    /**
     * Runs once on the main thread, 5 s after startCall stored a no-network first attempt. It
     * restarts that call with the stored arguments and no forced join, then clears the slot. The
     * reused request's try count becomes 2, so a second no-network failure ends in failCall rather
     * than another retry.
     */
    private Runnable mWaitAndRejoinRunner = new Runnable() {
        @Override
        public void run() {
            JoinRequest joinRequest = getJoinRequest();
            if (joinRequest != null) {
                Log.d(TAG, "mWaitAndRejoinRunner() - restart the call(" + joinRequest.getCallId() + ")");
                startCall(joinRequest.getCallId(), joinRequest.getRequest(), joinRequest.isReleaseOnFailed(), joinRequest.getListener(), joinRequest.getF(), false);
                releaseJoinRequest();
            }
        }
    }; // mWaitAndRejoinRunner()


    /**
     * Monitor for the single rejoin slot, shared by the three methods below.
     */
    private final String lock = "";
    /**
     * Holds at most one pending rejoin; a newer failure replaces the older request.
     */
    private JoinRequest mJoinRequest = null;
    /**
     * Overwrites any earlier stored request; startCall reschedules the runner right after calling
     * this.
     */
    private void allocJoinRequest(int callId, CMD_JOIN_REQ request, boolean releaseOnFailed, OnResultListener listener, String label) {
        Log.d(TAG, "allocJoinRequest()");
        synchronized (lock) {
            mJoinRequest = new JoinRequest(callId, request, releaseOnFailed, listener, label);
        }
    }

    /**
     * Reads the slot under the lock; null means nothing is waiting to be rejoined.
     */
    private JoinRequest getJoinRequest() {
        JoinRequest joinRequest = null;
        synchronized (lock) {
            joinRequest = mJoinRequest;
        }
        return joinRequest;
    }

    /**
     * Called after a rejoin is issued and on power-off.
     */
    private void releaseJoinRequest() {
        Log.d(TAG, "releaseJoinRequest()");
        synchronized (lock) {
            mJoinRequest = null;
        }
    }

    /**
     * Captures the startCall arguments needed to repeat a join. The force flag is not stored, so a
     * repeated join is never forced.
     */
    public class JoinRequest {
        private int callId;
        private CMD_JOIN_REQ request;
        private boolean releaseOnFailed;
        private OnResultListener listener;
        private String f;

        public JoinRequest(int callId, CMD_JOIN_REQ request, boolean releaseOnFailed, OnResultListener listener, String f) {
            this.callId = callId;
            this.request = request;
            this.releaseOnFailed = releaseOnFailed;
            this.listener = listener;
            this.f = f;
        }

        public int getCallId() {
            return callId;
        }

        public void setCallId(int callId) {
            this.callId = callId;
        }

        public CMD_JOIN_REQ getRequest() {
            return request;
        }

        public void setRequest(CMD_JOIN_REQ request) {
            this.request = request;
        }

        public boolean isReleaseOnFailed() {
            return releaseOnFailed;
        }

        public void setReleaseOnFailed(boolean releaseOnFailed) {
            this.releaseOnFailed = releaseOnFailed;
        }

        public OnResultListener getListener() {
            return listener;
        }

        public void setListener(OnResultListener listener) {
            this.listener = listener;
        }

        public String getF() {
            return f;
        }

        public void setF(String f) {
            this.f = f;
        }

        @Override
        public String toString() {
            return "JoinRequest{" +
                    "callId=" + callId +
                    ", request=" + request +
                    ", releaseOnFailed=" + releaseOnFailed +
                    ", listener=" + listener +
                    ", f='" + f + '\'' +
                    '}';
        }
    } // class JoinRequest

    /**
     * At most one timer exists at a time: starting replaces it, and stopping cancels it and sets
     * it back to null.
     */
    public Timer commandReturnTimer = null;

    /**
     * Schedules a one-shot check 6 s out, replacing any earlier timer and so pushing the deadline
     * back. When it fires, the current PTT call is moved back to the last joined main channel if
     * it sits on another channel. Then the timer is stopped and the forced-PTT settings are
     * cleared.
     */
    public synchronized void startCommandReturnTimer(String f) {
            Log.d(TAG, "[" + f + "] startCommandReturnTimer() - mCommandReturnTimer: " + commandReturnTimer);
            if (commandReturnTimer != null) {
                stopCommandReturnTimer("startChannelReturnTimer");
            }

            // Each Timer has its own background thread, so the task below runs off the main
            // thread.
            commandReturnTimer = new Timer();
            commandReturnTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Call call = getCall("mCommandReturnTimer.schedule");
                    long mainChannelSid =  ChannelManager.getInstance(context).getLastJoinedSid();

                    // The move happens only when a main channel is known (not -1), the current
                    // call is PTT, is on a different channel and is not a 1:1 room.
                    if(mainChannelSid != -1 && call != null && call.isPTTCall()
                            && call.getSid() != mainChannelSid && !call.isTypePTT1To1()) {
                        call.setScanChannelGuardTimeo(0, "mCommandReturnTimer.schedule");
                        channelScanForCommand(call, mainChannelSid, "mCommandReturnTimer.schedule");
                        PopupManager.getInstance(context).showToast(context.getString(R.string.toast_back_to_main_channel), 0);
                    }

                    // Cancelling from inside its own task is allowed: the running task finishes
                    // and the Timer thread then ends.
                    stopCommandReturnTimer("mCommandReturnTimer.schedule");

                    // Cleared whether or not the call was moved back.
                    PTTSettings.getInstance(context).setMainPowerLock(false);
                    PTTSettings.getInstance(context).setForcePttRunning(false);
                }
            }, 6000L);
    }

    /**
     * synchronized with the start method, so a start and a stop cannot interleave on the field.
     */
    public synchronized void stopCommandReturnTimer(String f) {
        Log.d(TAG, "[" + f + "] stopCommandReturnTimer() - mCommandReturnTimer: " + commandReturnTimer);
        if (commandReturnTimer != null) {
            commandReturnTimer.cancel();
            commandReturnTimer.purge();
            commandReturnTimer = null;
        }
    }

    /**
     * Immediate form of the timer's task. The call must have a non-zero sid and a known main
     * channel different from its own, and must not be a 1:1 room. If so, it scans back, stops any
     * pending timer and plays the end alarm. Otherwise a channel-closed event is sent when a
     * current call exists.
     */
    public synchronized void returnMainChannel(String f) {
        Log.d(TAG, "[" + f + "] returnMainChannel() - mCommandReturnTimer: " + commandReturnTimer);

        Call call = getCall("mCommandReturnTimer.schedule");
        long mainChannelSid =  ChannelManager.getInstance(context).getLastJoinedSid();

        if (call != null && call.getSid() != 0 && mainChannelSid != -1
                && call.getSid() != mainChannelSid && !call.isTypePTT1To1()) {

            channelScanForCommand(call, mainChannelSid, "mCommandReturnTimer.schedule");
            CallManager.getInstance(context).stopCommandReturnTimer(f);
            PoolManager.getInstance(context).playForceChannelAlarm("EndOfForceChannel");
            PopupManager.getInstance(context).showToast(context.getString(R.string.toast_back_to_main_channel), 0);

        } else {
            Log.e(TAG, "returnMainChannel - error!");
            if (call != null) {
                PTTIntent.sendCallEvent(context, call.getCallInfo(), CallDefine.CALL_EVENT.I_CHANNEL_CLOSED, "handleChannelClose");
            }
        }
    }

    public void ringing(ChannelObject channel) {
        Log.d(TAG, "ringing E");
        // An incoming call is dropped silently while the device's own call is in progress or any
        // urgent call exists.
        if (OEMCallManager.isInCall(context)) {
            Log.w(TAG, "ringing() - drop ringing!! - InCall!");

            return;
        }

        if (getInstance(context).hasUrgentCall()) {
            Log.w(TAG, "ringing() - drop ringing!! - UrgentCall!");

            return;
        }

        final int mediaType;
        int roomType = channel.getRoomType();
        // Only the two video telephone room types ring as audio plus video; every other room type
        // rings as audio only.
        if (roomType == RMS.ROOM_TYPE.I_TEL_VIDEO_1TO1 || roomType == RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP) {
            mediaType = CallDefine.MEDIA_TYPE.I_BOTH;
        } else {
            mediaType = CallDefine.MEDIA_TYPE.I_AUDIO;
        }

        // Paused before the call exists, and resumed on each failure path below, so the picker is
        // not left paused.
        ChannelPicker.getInstance(context).pausePickedChannel("ringing");
        CallInfo callInfo = new CallInfo(CallDefine.CALL_KIND.I_TEL, mediaType);
        final int callId = createCall(callInfo, channel, "ringing");
        if (callId == -1) {
            PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_open_failed));
            ChannelPicker.getInstance(context).resumePickedChannel("ringing");
            return;
        }

        Call call = getCall(callId, "ringing");
        if (call == null) {
            PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_list_empty_create_msg));
            ChannelPicker.getInstance(context).resumePickedChannel("ringing");
            return;
        }

        // Send type 2 marks this as a received call, as opposed to the 1 that makeCall sets for
        // outgoing ones.
        channel.setCallStartTime(System.currentTimeMillis());
        channel.setCallEndTime(0L);
        channel.setSendType(2);
        channel.setCallType(PTTDefine.callInfo2HistoryCallType(callInfo));

        Log.d(TAG, "ringing(). room type : " + channel.getRoomType());
        // The history entry is started before the channel refresh, so its member list is filled in
        // by the updates in the callback.
        final MyHistoryObject myHistory = DatabaseManager.getInstance(context).startMyHistory(channel, false, "ringing");
        channel.setMyHistory(myHistory);

        call.getChannelWrapper().refresh(true, "ringing", new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                if(response.isFAIL()) {
                    Log.d(TAG, "ringing() - fail to refreshChannel - " + response.toDisplay());
                    releaseCall(call.getCallId(), null, "ringing/refreshChannel/failed!");
                    ChannelPicker.getInstance(context).resumePickedChannel("ringing/refreshChannel/failed!");
                    return;
                }

                // A cancel that arrived during the refresh releases the call instead of showing
                // the ringing screen.
                if(call.getCallInfo().isCanceled()) {
                    Log.d(TAG, "ringing() - Already Canceled!!");
                    releaseCall(call.getCallId(), null, "ringing/refreshChannel/canceled!");
                    ChannelPicker.getInstance(context).resumePickedChannel("ringing/refreshChannel/canceled!");
                    return;
                }

                Log.d(TAG, "ringing. update myhistory member");
                DatabaseManager.getInstance(context).updateMyHistory(myHistory.getHistoryId(), call.getChannel().getMemberList());
                Log.d(TAG, "ringing. memberList size : " + call.getChannel().getMemberList().size());

                // Unlike makeCall, the refreshed member list includes the local user. Two members
                // therefore means a 1:1 room: the caller and this device.
                int roomtype = (callInfo.getMediaType() == CallDefine.MEDIA_TYPE.I_AUDIO) ? RMS.ROOM_TYPE.I_TEL_AUDIO_GROUP
                        : RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP;
                if (roomtype == RMS.ROOM_TYPE.I_TEL_AUDIO_GROUP) {
                    if(call.getChannel().getMemberList().size() == 2)
                        roomtype = RMS.ROOM_TYPE.I_TEL_AUDIO_1TO1;
                } else if (roomtype == RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP) {
                    if(call.getChannel().getMemberList().size() == 2)
                        roomtype = RMS.ROOM_TYPE.I_TEL_VIDEO_1TO1;
                }
                Log.d(TAG, "ringing. roomType : " + roomtype);
                myHistory.setRoomType(roomtype);

                StringBuilder sb = new StringBuilder();
                int memberListSize = call.getChannel().getMemberList().size();
                // Joins every member except the local user, placing ", " after each one that is
                // not at the last index. When the local user is last, the final name keeps a
                // trailing separator, handled below.
                for(int i=0 ; i<memberListSize ; i++) {
                    JSUser user = call.getChannel().getMemberList().get(i);
                    if(PTTSettings.getInstance(context).getLocalId() != user.getIuid()) {
                        sb.append(user.getName());
                        if(i != memberListSize -1) {
                            sb.append(", ");
                        }
                    }
                }

                // blank out a trailing separator
                String result = sb.toString();
                // Only a trailing ", " is touched: its comma becomes a space. For example, "A, B,
                // " becomes "A, B  " with two trailing spaces.
                if (result.endsWith(", ")) {
                    StringBuilder stringBuilder = new StringBuilder(result);
                    stringBuilder.setCharAt(result.length()-2, ' ');
                    result = stringBuilder.toString();
                }

                Log.d(TAG, "ringing. result update history title : " + result);
                myHistory.setHistoryName(result);
                DatabaseManager.getInstance(context).updateMyHistory(myHistory);

                // The ringing screen is launched before the state moves to RINGING.
                PTTIntent.startTELRuntimeActivity(context, "tel.ringing", callInfo, "ringing");
                call.updateTelState(CallDefine.TEL_STATE.I_RINGING, "ringing");

                // Local broadcast on this process only; a false return just means no receiver was
                // registered.
                Intent intentBroadcast = new Intent("com.ti2.okitoki.action.STOP_PLAYING");
                IntentUtil.show(TAG, "ringing()", intentBroadcast);
                if(LocalBroadcastManager.getInstance(context).sendBroadcast(intentBroadcast) == false) {
                    Log.w(TAG, "[ringing()] sendSTOP_PLAYING() failed!");
                }
            }
        });
    }

    // ------------------------------------------------------------------------
    // makeCall
    // ------------------------------------------------------------------------
    public void makeCall(CallInfo callInfo, List<JSRmsMember> list, boolean b, Long parentSid, ChannelManager.Listener listener, String label) {
        // The title comes from the first member's name and the member count; an empty list uses
        // the fixed default name. No group id, not urgent.
        String name = "제목없음";
        if(list.size() > 0) {
            name = list.get(0).getName();
        }

        // The passed boolean is forwarded as list_b; the caller-given parent sid is passed through
        // unchanged.
        makeCall(callInfo,  PTTUtil.memberCount2CallTitle(context, name, list.size()), -1L, list, b, parentSid, false, listener, label);
    }

    /**
     * Outgoing telephone call. It powers on if needed and derives the room type. A history entry
     * is started before the room is opened on the server. After that a call is created and its
     * members and urgent flag are set, and the calling screen is launched. Every failure after the
     * history starts closes the history with status 1.
     */
    public void makeCall(CallInfo callInfo, String title, long group_id, List<JSRmsMember> list, boolean list_b, Long parentSid, boolean bUrgentCall, ChannelManager.Listener listener, String label) {
        Log.d(TAG, "makeCall() - f: " + label + ", title: " + title + ", group_id: " + group_id);

        Log.d(TAG, "makeCall() - mediatype : " + callInfo.getMediaType());

        ChannelObject channelObject = new ChannelObject();

        if(PTTSettings.getInstance(context).getMainPower() == false) {
            ProvisionManager.getInstance(context).updatePresence(1, null);

            PTTUtil.power(context, true, true, "makeCall");
            PTTIntent.sendTouchToService(context, PTTDefine.TOUCH_REASON.I_NONE, "makeCall");
        }

        // setting conversation-type init
        int channelType = (callInfo.getMediaType() == CallDefine.MEDIA_TYPE.I_AUDIO) ? RMS.ROOM_TYPE.I_TEL_AUDIO_GROUP
                : RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP;
        // check conversation mode
        if (channelType == RMS.ROOM_TYPE.I_TEL_AUDIO_GROUP) {
            // The list holds only the other parties, so one entry means a 1:1 room. Ringing counts
            // two members because its list includes the local user.
            if (list.size() == 1)
                channelType = RMS.ROOM_TYPE.I_TEL_AUDIO_1TO1;
        } else if (channelType == RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP) {
            if (list.size() == 1)
                channelType = RMS.ROOM_TYPE.I_TEL_VIDEO_1TO1;
        }

        // The owner fields carry the local identity from settings into the channel object.
        Log.d(TAG, "makeCall() - channelType : " + channelType);

        channelObject.setRoomType(channelType);
        channelObject.setTitle(title);
        channelObject.setCallStartTime(System.currentTimeMillis());
        channelObject.setCallEndTime(0L);
        channelObject.setSendType(1);
        channelObject.setCallType(PTTDefine.callInfo2HistoryCallType(callInfo));
        channelObject.setJSRmsMemberList(list);
        channelObject.setOwnerIuid(PTTSettings.getInstance(context).getLocalId());
        channelObject.setOwnerMdn(PTTSettings.getInstance(context).getLocalE164());
        channelObject.setOwnerName(PTTSettings.getInstance(context).getLocalName());

        if (parentSid != null) {
            channelObject.setParentSid(parentSid);
        }

        // The history entry exists from this point, before the server is even asked to open the
        // room.
        final MyHistoryObject myHistory = DatabaseManager.getInstance(context).startMyCallHistory(channelObject, list, true, "makeCall");
        final int finalChannelType = channelType;

        ChannelManager.getInstance(context).channelOpen(list, null, null, null, 500, channelType, 0, null, null, 0,
                null, null, null, null, null, parentSid, new ChannelManager.Listener() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        if (response.isFAIL()) {
                            PopupManager.getInstance(context).showToast("channelOpen: " + response.toDisplay());
                            if (listener != null) listener.onResponse(response);

                            if(myHistory != null) {
                                DatabaseManager.getInstance(context).stopMyHistory(myHistory.getHistoryId(), myHistory.getSid(), 1, "makeCall(2)");
                            }
                            return;
                        }

                        JSRmsRoomOpenRes res = (JSRmsRoomOpenRes) response.getObject();
                        channelObject.setSid(res.getSid());
                        channelObject.setMyHistory(myHistory);

                        // Paused only once the room is open; a server failure above never pauses
                        // the picker.
                        ChannelPicker.getInstance(context).pausePickedChannel("makeCall");
                        int callId = createCall(callInfo, channelObject, "makeCall");
                        if (callId == -1) {
                            PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_open_failed));
                            if (listener != null)
                                listener.onResponse(new HttpResponse(EReason.EFAIL));

                            if(myHistory != null) {
                                DatabaseManager.getInstance(context).stopMyHistory(myHistory.getHistoryId(), myHistory.getSid(), 1, "makeCall(3)");
                            }

                            ChannelPicker.getInstance(context).resumePickedChannel("makeCall");
                            return;
                        }

                        Call call = getCall(callId, "makeCall");
                        if (call == null) {
                            PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_list_empty_create_msg));
                            if (listener != null)
                                listener.onResponse(new HttpResponse(EReason.EFAIL));

                            if(myHistory != null) {
                                DatabaseManager.getInstance(context).stopMyHistory(myHistory.getHistoryId(), myHistory.getSid(), 1, "makeCall(4)");
                            }

                            ChannelPicker.getInstance(context).resumePickedChannel("makeCall");
                            return;
                        }

                        // The history entry gets the members now held by the channel object.
                        if(myHistory != null) {
                            DatabaseManager.getInstance(context).updateMyHistory(myHistory.getHistoryId(), channelObject.getMemberList());
                        }

                        call.getChannelWrapper().setChannelMemberList(finalChannelType, list, "makeCall");

                        // Applied before the refresh, so the refreshed channel already carries the
                        // urgent flag.
                        call.getChannelWrapper().setUrgentCall(bUrgentCall);

                        call.getChannelWrapper().refresh(true, "makeCall", null);
                        if (listener != null)
                            listener.onResponse(new HttpResponse(EReason.EOK, 200, null));

                        // The success result is delivered before the calling screen starts.
                        PTTIntent.startTELRuntimeActivity(context, "tel.calling", call.getCallInfo(), "makeCall");

                        Intent intentBroadcast = new Intent("com.ti2.okitoki.action.STOP_PLAYING");
                        IntentUtil.show(TAG, "makeCall()", intentBroadcast);
                        if(LocalBroadcastManager.getInstance(context).sendBroadcast(intentBroadcast) == false) {
                            Log.w(TAG, "[makeCall()] sendSTOP_PLAYING() failed!");
                        }

                    } // onResponse()
                });
    }

    // ------------------------------------------------------------------------
    // makeUrgentCall
    // ------------------------------------------------------------------------
    public void makeUrgentCall(ChannelManager.Listener listener, String f) {
        // Call-type setting: 0 disables urgent calls, 1 dials the stored number through the
        // device's own dialer, and any other value places an in-app telephone call to the
        // commander.
        final int settings = PTTSettings.getInstance(context).getCallType();

        if(settings == 0) {
            // A disabled setting still reports EOK, with 403 as the code, and nothing is dialed.
            if(listener != null) listener.onResponse(new HttpResponse(EReason.EOK, 403, null));
            return;
        }

        if(settings == 1) {
            Log.d(TAG, "makeUrgentCall() - call to 일반번호");
            OEMCallManager.makeCall(context, PTTSettings.getInstance(context).getOemTel(), "makeUrgentCall");
            if(listener != null) listener.onResponse(new HttpResponse(EReason.EOK, 200, null));

        } else {
            List<JSRmsMember> memberList = new ArrayList<>();
            // The commander's stored number is normalized to E.164 and paired with the commander
            // iuid.
            memberList.add(new JSRmsMember(PhoneNumberManager.getInstance(context).getE164Number(PTTSettings.getInstance(context).getCommanderTel()), PTTSettings.getInstance(context).getCommanderIuid(), "관리자"));

            makeCall(new CallInfo(CallDefine.CALL_KIND.I_TEL, CallDefine.MEDIA_TYPE.I_AUDIO), "긴급통화", -1L, memberList, false, null, true, new ChannelManager.Listener() {
                @Override
                public void onResponse(HttpResponse response) {
                    // A failed in-app call falls back to the device dialer, and in that case the
                    // listener is not called.
                    if(response.isFAIL()) {
                        OEMCallManager.makeCall(context, PTTSettings.getInstance(context).getOemTel(), "makeUrgentCall/makeCall");
                    } else {
                        if(listener != null) listener.onResponse(response);
                    }

                }
            }, f);
        }
    }

    /**
     * Writes the channel to the channel table, creates its room row, then adds its members to that
     * room.
     */
    private void insertChannel(ChannelObject channel) {
        Log.d(TAG, "insertChannel : ");
        DatabaseManager.getInstance(context).getChannel().insert(channel);

        // Create Room's table and insert members
        TBL_ROOM.insertChannel(context, channel);
        RoomDBAPI.addRoomMember(context, channel, channel.getMemberList());
    }

    /**
     * Same as reinviteMember; there is no separate first-invite path.
     */
    public void inviteMember(Call call, List<ContactObject> contactList, OnResultListener listener) {
        reinviteMember(call, contactList, listener);
    }

    /**
     * Turns contacts into invitee entries and asks the call itself to invite them. The registry
     * lookup is skipped, so the call object must still be usable. An empty result shows a toast
     * and reports I_FAIL; a failed invite shows a toast. In both outcomes the listener, if any,
     * gets the result.
     */
    public void reinviteMember(Call call, List<ContactObject> contactList, OnResultListener listener) {
        Log.d(TAG, "reinviteMember(1) - contactList: " + contactList + ", size: " + ((contactList != null) ? contactList.size() : 0));


        List<JSRmsMember> list = new ArrayList<JSRmsMember>();
        // contactList must be non-null here; only the log line above tolerates null.
        for(ContactObject contactObject : contactList) {
            list.add(new JSRmsMember(contactObject.getE164Number(), contactObject.getIUid(), contactObject.getNickName()));
        }

        if(list.size() == 0) {
            PopupManager.getInstance(context).showToast(R.string.popup_error_no_call_member);
            if (listener != null) {
                listener.onResult(call, new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_FAIL));
            }
            return;
        }


        Log.d(TAG, "reinviteMember(3)");
        CMD_INVITE_REQ request = new CMD_INVITE_REQ();
        request.setInviteeList(list);
        // Goes straight to the call's doInvite rather than through invite(callId), so no not-found
        // check applies.
        call.doInvite(request, new OnResultListener() {
            @Override
            public void onResult(Call call, CMD_RES result) {
                if(result.isOK() == false) {
                    PopupManager.getInstance(context).showToast(R.string.toast_invite_member_failed);
                }

                if (listener != null) listener.onResult(call, result);
            }
        });
    }

    public void reinviteMember(Call call, ContactObject contact, OnResultListener listener) {
        List<ContactObject> contactList = new ArrayList<>();
        contactList.add(contact);
        reinviteMember(call, contactList, listener);
    }

    /**
     * Fetches the profile for iuid and then starts the 1:1 room through the contact overload.
     * Returns false only when the network check fails; true means the profile request was sent. A
     * non-EOK response is passed on as is, and a non-200 one is reported as reason 100002.
     */
    public boolean make1To1PTT(boolean videoType, long iuid, ChannelManager.Listener listener, String label){

        if(Utils.checkCondition(context) != 0) {
            PopupManager.getInstance(context).showToast(context.getString(R.string.common_error_no_network));
            return false;
        }

        ProvisionManager.getInstance(context).getProfileByIuid(iuid, new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                if(!response.isEOK()){
                    PoolManager.getInstance(context).playMyFail(label);
                    if(listener != null) listener.onResponse(response);
                    return;
                }

                if(!response.isHTTP_200()){
                    PoolManager.getInstance(context).playMyFail(label);
                    if(listener != null) listener.onResponse(new HttpResponse(100002));
                    return;
                }

                JSScsProfileRes profileRes = (JSScsProfileRes) response.getObject();

                ContactObject contactObject = new ContactObject(profileRes.getNickName(), profileRes.getE164(), profileRes.getIuid());
                // The contact overload repeats the network check before opening the room.
                make1To1PTT(videoType, contactObject, listener, label);
            }
        });

        return true;
    }

    public boolean make1To1PTT(boolean videoType, ContactObject contactObject, ChannelManager.Listener listener, String label){

        if(Utils.checkCondition(context) != 0) {
            PopupManager.getInstance(context).showToast(context.getString(R.string.common_error_no_network));
            return false;
        }

        // Both names go through the department name/position lookup; the other party falls back to
        // a name derived from their number.
        String myName = ContactsManager.getInstance(context).getDepartmentMemberNamePosition(PTTSettings.getInstance(context).getLocalId(), PTTSettings.getInstance(context).getLocalName());
        String anotherName = ContactsManager.getInstance(context).getDepartmentMemberNamePosition(contactObject.getIUid(), PTTUtil.mdn2Name(contactObject.getE164Number()));

        // A number with the commander prefix uses the contact's display name instead of the
        // looked-up name.
        String roomTitle = myName + " & " +
                ((PTTUtil.isCommanderE164Prefix(contactObject.getE164Number()) == true) ? contactObject.getDisplayName() : anotherName) ;

        List<JSRmsMember> memberList = new ArrayList<>();
        memberList.add(new JSRmsMember(contactObject.getE164Number(), contactObject.getIUid(), contactObject.getDisplayName()));
        // Visibility 1, and no room number, password or images; makePTT fills in the rest.
        makePTT(videoType ? RMS.ROOM_TYPE.I_PTT_VIDEO_1TO1 : RMS.ROOM_TYPE.I_PTT_AUDIO_1TO1, null, roomTitle,
                1, null, null, null, memberList, listener, label);
        return true;
    }

    /**
     * Normalizes number to E.164 first. A local department record builds the title and opens the
     * room at once. Otherwise the profile is fetched from the server before the room is opened.
     * Returns false only on a failed network check.
     */
    public boolean make1To1PTT(boolean videoType, String number, ChannelManager.Listener listener, String label) {

        if(Utils.checkCondition(context) != 0) {
            PopupManager.getInstance(context).showToast(context.getString(R.string.common_error_no_network));
            return false;
        }

        List<JSRmsMember> memberList = new ArrayList<>();
        String e164Number = PhoneNumberManager.getInstance(context).getE164Number(number);
        final String myName = ContactsManager.getInstance(context).getDepartmentMemberNamePosition(PTTSettings.getInstance(context).getLocalId(), PTTSettings.getInstance(context).getLocalName());

        DepartmentMemberObject departmentMemberObject =
                DatabaseManager.getInstance(context).getDepartMember().getDepartmentMember(e164Number);
        // department member info exist
        if(departmentMemberObject != null) {
            // Example title: local name, " & ", then the member's name and position joined by a
            // space.
            String roomTitle = myName + " & " + departmentMemberObject.getEmpName() + " " + departmentMemberObject.getPositionName();
            memberList.add(new JSRmsMember(departmentMemberObject.getEmpMdn(), departmentMemberObject.getIuid(), departmentMemberObject.getEmpName()));
            makePTT(videoType ? RMS.ROOM_TYPE.I_PTT_VIDEO_1TO1 : RMS.ROOM_TYPE.I_PTT_AUDIO_1TO1, null, roomTitle,
                    1, null, null, null, memberList, listener, label);
            return true;
        }

        // department member info not exist (external user) -> request profile
        ProvisionManager.getInstance(context).getProfileByMdn(e164Number, new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                // Same result mapping as the iuid overload: a non-EOK response goes through
                // unchanged, and a non-200 one becomes reason 100002. Both play the fail sound.
                if(!response.isEOK()){
                    PoolManager.getInstance(context).playMyFail(label);
                    if(listener != null) listener.onResponse(response);
                    return;
                }

                if(!response.isHTTP_200()){
                    PoolManager.getInstance(context).playMyFail(label);
                    if(listener != null) listener.onResponse(new HttpResponse(100002));
                    return;
                }

                JSScsProfileRes profileRes = (JSScsProfileRes) response.getObject();
                String anotherName = ContactsManager.getInstance(context).getDepartmentMemberNamePosition(profileRes.getIuid(), PTTUtil.mdn2Name(e164Number));

                // Commander-prefixed numbers show the profile nickname; everyone else shows the
                // department name/position lookup.
                String anotherMember = PTTUtil.isCommanderE164Prefix(e164Number) ? profileRes.getNickName() : anotherName;

                String roomTitle = myName + " & " + anotherMember;
                // The member uses the E.164 number from the profile rather than the locally
                // normalized one.
                memberList.add(new JSRmsMember(profileRes.getE164(), profileRes.getIuid().longValue(), profileRes.getNickName()));
                makePTT(videoType ? RMS.ROOM_TYPE.I_PTT_VIDEO_1TO1 : RMS.ROOM_TYPE.I_PTT_AUDIO_1TO1, null, roomTitle,
                        1, null, null, null, memberList, listener, label);
            }
        });
        // true here means only that the profile request was started; the outcome reaches the
        // listener.
        return true;
    }
}
