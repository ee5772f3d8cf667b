/*
 * Tracks Bluetooth headset and wired headset state and routes voice audio to a Bluetooth headset,
 * using either a SCO link or headset voice recognition. The constructor registers a broadcast
 * receiver for adapter, headset connection, headset audio and wired plug events, then asks for the
 * HEADSET profile proxy, which arrives later in mProfileListener and is kept in mBTHeadset. The
 * receiver updates mBTAudioConnected, mPlugged and mPluggedTime and forwards each event to the
 * current Listener. setBluetoothOn picks SCO or voice recognition and records which one it started
 * in mSCOStarted or mVRStarted, so that turning off, shutdownBluetooth and the proxy disconnecting
 * stop only what was started. unregisterReceiver undoes the setup: it stops audio, closes the
 * proxy, unregisters the receiver and drops the listener.
 */
package com.ti2.okitoki.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PTTHeadset {
	private static final String TAG = "PTTHeadset";
	private static final boolean VDBG = true;

	// Devices whose name starts with one of these are ignored as headsets
	private static final String[] sBadBluetoothDevices = {
		"Gear S",
	};
	
	// Devices whose name contains one of these use SCO instead of voice recognition
	private static final String[] sSCOBluetoothDevices = {
		"HBS",
		"Ahead",
		"SHM912",
		"SCP960P",
	};
	
	/**
	 * Used both to start and stop SCO and to read the SCO and speakerphone routing flags.
	 */
	public AudioManager mAudioManager = null;
	
	private Context mContext = null;
	private BluetoothAdapter mAdapter = null;
	/**
	 * Null until the HEADSET proxy connects, and set back to null on disconnect or unregister;
	 * while null, getConnectedDevices returns null and startVoiceRecognition fails, so
	 * setBluetoothOn falls back to SCO.
	 */
	private BluetoothHeadset mBTHeadset = null;
	
    private Listener mListener;
	private BroadcastReceiver mReceiver = null;
	/**
	 * Mirrors the last headset audio state broadcast; a CONNECTING state leaves it unchanged.
	 */
	private boolean mBTAudioConnected = false;
	private boolean mPlugged = false;
	/**
	 * Wall-clock milliseconds of the last change from unplugged to plugged; unplugging does not
	 * reset it.
	 */
	private long mPluggedTime = 0;
	
	/**
	 * Set from the return value of the headset voice recognition call, and cleared by
	 * stopVoiceRecognition.
	 */
	private boolean mVRStarted = false;
	/**
	 * Set as soon as AudioManager is asked for SCO, without waiting for the link to come up.
	 */
	private boolean mSCOStarted = false;
	
	/**
	 * Remembers the device that voice recognition was started on, so the stop call targets the
	 * same device even if the connected list has changed since.
	 */
	private BluetoothDevice mVRTargetDevice = null;
	
	public PTTHeadset(Context context) {
		mContext = context;
		mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		// The receiver must exist before the proxy is requested, because onServiceConnected closes
		// any proxy that arrives while mReceiver is null.
		registerReceiver();
		// The proxy is delivered asynchronously; a false result is only logged, and mBTHeadset
		// then stays null.
		boolean res = mAdapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.HEADSET);
		Log.e(TAG, "getProfileProxy() result: " + res);
	}
	
	/**
	 * Prefix match against sBadBluetoothDevices; a device whose name cannot be read throws inside
	 * the try and counts as not bad.
	 */
	private boolean isBadBluetoothDevice(BluetoothDevice device)
	{
		try {
			for (String scoDevice : sBadBluetoothDevices) {
				if (device.getName().startsWith(scoDevice)) {
					return true;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Substring match against sSCOBluetoothDevices; if the name cannot be read the device counts
	 * as not SCO and takes the voice recognition path.
	 */
	private boolean isSCOBluetoothDevice(BluetoothDevice targetDevice)
	{
		try {
			for (String scoDevice : sSCOBluetoothDevices) {
				Log.d(TAG, "isSCOBluetoothDevice() - targetDevice: " + targetDevice.getName() + ", scoDevice: " + scoDevice);
				if (targetDevice.getName().contains(scoDevice)) {
					return true;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Log label for a profile state; an unmatched value keeps its number, so 7 gives
	 * "UNKNOWN_PROFILE_STATE : ( 7 )".
	 */
	public static String profileStateToString(int nValue){
        String strRet = "";

        switch(nValue){

        case BluetoothProfile.STATE_CONNECTED     : 	strRet = "BluetoothProfile.STATE_CONNECTED"; 	  	break;
        case BluetoothProfile.STATE_CONNECTING    : 	strRet = "BluetoothProfile.STATE_CONNECTING"; 	  	break;
        case BluetoothProfile.STATE_DISCONNECTED	: 	strRet = "BluetoothProfile.STATE_DISCONNECTED"; 	break;
        case BluetoothProfile.STATE_DISCONNECTING	: 	strRet = "BluetoothProfile.STATE_DISCONNECTING";	break;

        default : 					strRet = "UNKNOWN_PROFILE_STATE : ( " + nValue + " )"; break;

        }

        return strRet;
    }

	public String audioStateToString(int audioState) {
        String strRet = "";

        switch(audioState){
        case BluetoothHeadset.STATE_AUDIO_CONNECTING: 		strRet = "BluetoothHeadset.STATE_AUDIO_CONNECTING"; 	break;
        case BluetoothHeadset.STATE_AUDIO_CONNECTED     : 	strRet = "BluetoothHeadset.STATE_AUDIO_CONNECTED"; 	  	break;
        case BluetoothHeadset.STATE_AUDIO_DISCONNECTED	: 	strRet = "BluetoothHeadset.STATE_AUDIO_DISCONNECTED"; 	break;

        default : 					strRet = "UNKNOWN_AUDIO_STATE : ( " + audioState + " )"; break;

        }

        return strRet;
	}
	
	/**
	 * Does nothing without an adapter or when it is already off; disable() only starts the change,
	 * which later arrives as ACTION_STATE_CHANGED through the receiver.
	 */
	public void bluetoothDisable() {
		BluetoothAdapter bluetooth =  BluetoothAdapter.getDefaultAdapter();
		if(bluetooth != null)
		{
			if(bluetooth.isEnabled()) {
				bluetooth.disable();
			}
		}
	}
	
	public void bluetoothEnable() { 
		BluetoothAdapter bluetooth =  BluetoothAdapter.getDefaultAdapter();
		if(bluetooth != null) {
			if(!bluetooth.isEnabled()) {
				bluetooth.enable();
			}
		}
	}
	
	/**
	 * Instead of switching the adapter on directly, asks the user through the system enable
	 * dialog, started from the caller's context.
	 */
	public void bluetoothEnableForConfirm(Context context) {
		BluetoothAdapter bluetooth =  BluetoothAdapter.getDefaultAdapter();
		if(bluetooth != null) {
			if(!bluetooth.isEnabled())
			{
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				context.startActivity(intent);
			}
		}
	}

	public void clearListener() {
		Log.e(TAG, "PTTBluetoothHeadset] clearListener() ");
		mListener = null;
	}
	
	public String connectionStateToString(int connectionState) {
        String strRet = "";
        switch(connectionState)
        {
        case BluetoothHeadset.STATE_CONNECTED     : 	strRet = "BluetoothHeadset.STATE_CONNECTED"; 	  		break;
        case BluetoothHeadset.STATE_CONNECTING    : 	strRet = "BluetoothHeadset.STATE_CONNECTING"; 	  		break;
        case BluetoothHeadset.STATE_DISCONNECTED	: 	strRet = "BluetoothHeadset.STATE_DISCONNECTED"; 		break;
        case BluetoothHeadset.STATE_DISCONNECTING	: 	strRet = "BluetoothHeadset.STATE_DISCONNECTING"; 		break;

        default : 					strRet = "UNKNOWN_CONNECTION_STATE : ( " + connectionState + " )"; break;
        }

        return strRet;
	}
	
	public boolean getBtAdapter() {
		BluetoothAdapter bluetooth =  BluetoothAdapter.getDefaultAdapter();
		return (bluetooth != null);
	}
	
	public boolean getBtEnabled() { 
		BluetoothAdapter bluetooth =  BluetoothAdapter.getDefaultAdapter();
		if(bluetooth == null)
			return false;
		return bluetooth.isEnabled();
	}
	
	/**
	 * Returns connected headsets minus the bad ones; returns null when the proxy is missing,
	 * nothing is connected or an exception occurs, and an empty list when every connected device
	 * is bad. The reason is not used by the lookup.
	 */
	public List<BluetoothDevice> getConnectedDevices(String reason) {
		try {
			if (mBTHeadset != null) {
				List<BluetoothDevice> devices = mBTHeadset.getConnectedDevices();
				if (devices != null && devices.size() != 0) {
					List<BluetoothDevice> connectedDevices = new ArrayList<BluetoothDevice>();
					
					for (BluetoothDevice device : devices) {
						if (!isBadBluetoothDevice(device)) {
							connectedDevices.add(device);
						}
						else {
							Log.w(TAG, "getConnectedDevices() - Bad BluetoothDevice found - " + device.getName());
						}
					}
					
					return connectedDevices;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Counts all bonded devices, whether or not they are connected.
	 */
	public int getPairdDevicesCnt() {
		Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
		mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
		Log.e(TAG, "getPairdDevices() count : " + devices.size());
		
		return devices.size();
	}
	
	public long getPluggedTime() {
		return mPluggedTime;
	}
	
	/**
	 * Picks the first device from the filtered list, in the order the headset proxy reported it;
	 * null in the same cases in which getConnectedDevices returns null or empty.
	 */
	public BluetoothDevice getTargetDevice(String reason) {
		List<BluetoothDevice> connectedDevices = getConnectedDevices(reason);
		if (connectedDevices != null && connectedDevices.size() > 0) {
			return connectedDevices.get(0);
		}
		
		return null;
	}
	
	/**
	 * Reads AudioManager's SCO routing flag, not the link state kept in mBTAudioConnected.
	 */
	public boolean isBluetoothOn() {
		return mAudioManager.isBluetoothScoOn();
	}
	
	public boolean isBTAudioConnected() {
		return mBTAudioConnected;
	}
	
	public boolean isBluetoothAvailable() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        return  (bluetooth != null) ? bluetooth.isEnabled() : false;
	}

	/**
	 * Asks the adapter for the HEADSET profile state, so it gives an answer even before the proxy
	 * has connected.
	 */
	public boolean isBluetoothConnected() {
		boolean isConnected = false;
		
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if(bluetooth != null && isBluetoothEnabled()) {
			int headsetState = -1;
			headsetState = bluetooth.getProfileConnectionState(BluetoothProfile.HEADSET);
			if (headsetState == BluetoothHeadset.STATE_CONNECTED) {
				isConnected = true;
			}
		}
		
		return isConnected;
	}
	
	public boolean isBluetoothEnabled() {
		
		BluetoothAdapter bluetooth =  BluetoothAdapter.getDefaultAdapter();
		if(bluetooth == null)
		{
			/*Device does not support Bluetooth*/
			return false;
		}

		return bluetooth.isEnabled();
	}

	public boolean isEarphoneConnected() {
		return isPlugged();
	}
	
	/**
	 * The wired earphone counts as in use only while it is plugged and audio is routed neither to
	 * SCO nor to the speaker.
	 */
	public boolean isEarphoneOn() {
		return isEarphoneConnected() && !isBluetoothOn() && !isSpeakerphoneOn() ? true : false;
	}
	
	public boolean isPlugged() {
		return mPlugged;
	}
	
	public boolean isSpeakerphoneOn() {
		return mAudioManager.isSpeakerphoneOn();
	}
	
	public String profileToString(int profile) {
        String strRet = "";

        switch(profile)
        {
        case BluetoothProfile.HEADSET   : strRet = "BluetoothProfile.HEADSET"; break;
        case BluetoothProfile.A2DP    : strRet = "BluetoothProfile.A2DP"; break;
        case BluetoothProfile.HEALTH    : strRet = "BluetoothProfile.HEALTH"; break;
        default : strRet = "UNKNOWN_Profile : ( " + profile + " )"; break;

        }

        return strRet;
	}

	/**
	 * Receives the HEADSET proxy from getProfileProxy and its later loss, and reports both to the
	 * listener as onServiceConnected(true or false).
	 */
	private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener()
	{
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy)
		{
			Log.d(TAG, "onServiceConnected()");
			if(profile == BluetoothProfile.HEADSET) {
				try {
					Log.d(TAG, "onServiceConnected() - BluetoothProfile.HEADSET");
					// If unregisterReceiver ran before the proxy arrived, the proxy is closed at
					// once and mBTHeadset stays null.
					if (mReceiver == null) {
						mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
						return;
					}
					mBTHeadset = (BluetoothHeadset)proxy;
					List<BluetoothDevice> connectedDevices = getConnectedDevices("onServiceConnected");
					if(connectedDevices != null) {
						for (BluetoothDevice device : connectedDevices) {
							Log.w(TAG, "onServiceConnected() device: " + device.getName());
						}
					}
					
					if (mListener != null)
						mListener.onServiceConnected(true);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onServiceDisconnected(int profile) {
			Log.v(TAG, "onServiceDisconnected()");
			
			if(profile == BluetoothProfile.HEADSET) {
				// Voice recognition is stopped while mBTHeadset is still set, because
				// stopVoiceRecognition needs the proxy to reach the device.
				shutdownBluetooth();
				mBTHeadset = null;
				if (mListener != null) 
					mListener.onServiceConnected(false);
			}
		}
	};
	
	/**
	 * Synchronized with unregisterReceiver; a second call while registered does nothing.
	 */
	public synchronized void registerReceiver() {
		Log.w(TAG, "registerReceiver()");
		
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent)
				{ 
					IntentUtil.show(TAG, "onReceive()", intent);
					if (intent == null || intent.getAction() == null) {
						Log.e(TAG, "onReceive() - NULL ACTION!");
						return;
					}
					
					if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
						// Integer.MIN_VALUE marks a missing extra; it reaches the listener
						// unchanged and is logged as unknown.
						int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
						Log.d(TAG, "onReceive(STATE_CHANGED) State: " + stateChangedToString(state));
						if (mListener != null)
							mListener.onStateChanged(state);
					}
					else if(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
						int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, Integer.MIN_VALUE);
						Log.d(TAG, "onReceive(CONNECTION_STATE_CHANGED) State: " + connectionStateToString(state));
						// The first listener argument is always BluetoothProfile.HEADSET and the
						// second is the connection state.
						if (mListener != null)
							mListener.onConnectionStateConnected(BluetoothProfile.HEADSET, state);
					}
					else if(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(intent.getAction())) {
						int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, Integer.MIN_VALUE);
						Log.d(TAG, "onReceive(AUDIO_STATE_CHANGED) State: " + audioStateToString(state));
						// Only CONNECTED and DISCONNECTED change the flag, but the listener is
						// told about every state.
						if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED)
							mBTAudioConnected = true;
						else if(state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
							mBTAudioConnected = false;

						if (mListener != null)
							mListener.onAudioStateChanged(BluetoothProfile.HEADSET, state);
					}
					else if(Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {					
						// A missing "state" extra reads as 0, meaning unplugged.
						boolean plugged = (intent.getIntExtra("state", 0) > 0);
						Log.d(TAG, "ACTION_HEADSET_PLUG - oldPlugged: " + mPlugged + ", newPlugged: " + plugged);
						// Only real changes notify the listener. For example, with mPlugged false,
						// an intent with state 1 sets it true, stamps mPluggedTime and calls
						// onPlugged(true), while an intent with state 0 does nothing.
						if (mPlugged != plugged) {
							mPlugged = plugged;
							if (mPlugged)
								mPluggedTime = System.currentTimeMillis();
							if (mListener != null)
								mListener.onPlugged(mPlugged);
						}
					}
				}
			};
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
			filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			// Priority only affects the order in which ordered broadcasts are delivered.
			filter.setPriority(1000);
			
			mContext.registerReceiver(mReceiver, filter);
		}
	}

	public void setListener(Listener listener) {
		Log.e(TAG,"PTTBluetoothHeadset] setListener() ");		
		mListener = listener;
	}

	/**
	 * on=true starts SCO or voice recognition and turns SCO routing on; on=false turns routing off
	 * first and then stops whichever of the two was started.
	 */
	public void setBluetoothOn(boolean on) {
		Log.d(TAG, "setBluetoothOn() on : " + on + ", mVRStarted: " + mVRStarted + ", mSCOStarted: " + mSCOStarted);
		
		if (on) {
			// Returns early only when the audio link is up and routing is already on; if either is
			// missing, the start runs again, and the start methods first stop any earlier session.
			if (isBTAudioConnected() && mAudioManager.isBluetoothScoOn()) {
				Log.e(TAG, "setBluetoothOn(true) already BT on !!!");
				return;
			}
			
			// Only the Realtalk flavor tries voice recognition; every other flavor goes straight
			// to SCO.
			if (PTTConfig.isFlavorRealtalk()) {
				BluetoothDevice targetDevice = getTargetDevice("setBluetoothOn");
				if (targetDevice != null && isSCOBluetoothDevice(targetDevice)) {
					startBluetoothSco("setBluetoothOn(true) - 1");
				}
				else {
					// Fall back to SCO when voice recognition cannot be started
					if (!startVoiceRecognition("setBluetoothOn(true)")) {
						Log.e(TAG, "setBluetoothOn(true) - failed to startVoiceRecognition()");
						startBluetoothSco("setBluetoothOn(true) - 2");
					}
				}
			}
			else {
				startBluetoothSco("setBluetoothOn(true) - 3");
			}
			// Routing is turned on whichever path was taken, including after voice recognition
			// succeeds.
			mAudioManager.setBluetoothScoOn(true);
		}
		else {
			// Returns early only when both the link and routing are off; if either is still on,
			// the steps below run.
			if (!isBTAudioConnected() && !mAudioManager.isBluetoothScoOn()) {
				Log.e(TAG, "setBluetoothOn(false) already BT off !!!");
				return;
			}
			
			mAudioManager.setBluetoothScoOn(false);
			if (mVRStarted)
				stopVoiceRecognition("setBluetoothOn(false)");
			if (mSCOStarted)
				stopBluetoothSco("setBluetoothOn(false)");
		}
	}

	/**
	 * Stops voice recognition or SCO if started, but leaves AudioManager's SCO routing flag as it
	 * is.
	 */
	public void shutdownBluetooth() {
		Log.d(TAG, "shutdownBluetooth()");
		
		if (mVRStarted)
			stopVoiceRecognition("shutdownBluetooth()");
		if (mSCOStarted)
			stopBluetoothSco("shutdownBluetooth()");
	}
	
	/**
	 * Restarts SCO if it was already started. The AudioManager result is not checked, so this
	 * always returns true.
	 */
	public boolean startBluetoothSco(String reason) {
		Log.d(TAG, "[" + reason + "] startBluetoothSco() - mBTHeadset: " + mBTHeadset + ", mSCOStarted: " + mSCOStarted);
		
		if (mSCOStarted)
			stopBluetoothSco("startBluetoothSco");
		mAudioManager.startBluetoothSco();
		
		mSCOStarted = true;
		return true;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the settings screen start from mContext even when it is not an
	 * Activity.
	 */
	public void startBluetoothSetting() { 
		BluetoothAdapter bluetooth =  BluetoothAdapter.getDefaultAdapter();
		
		try {
			Intent pttIntent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
			pttIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(pttIntent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false, and leaves mVRStarted false, when the proxy is missing, no usable device is
	 * connected or the headset call fails; setBluetoothOn then uses SCO.
	 */
	public boolean startVoiceRecognition(String reason) {
		Log.d(TAG, "[" + reason + "] startVoiceRecognition() - mBTHeadset: " + mBTHeadset + ", mVRStarted: " + mVRStarted);

		if (mVRStarted)
			stopVoiceRecognition("startVoiceRecognition");
		
		boolean result = false;
		if (mBTHeadset != null) {
			mVRTargetDevice = getTargetDevice("startVoiceRecognition");
			
			if(mVRTargetDevice != null) {
				result = mBTHeadset.startVoiceRecognition(mVRTargetDevice);
				Log.d(TAG, "[" + reason + "] startVoiceRecognition() - device: " + mVRTargetDevice.getName() + ", " + mVRTargetDevice.getAddress() + ", result: " + result);
			} else {
				Log.e(TAG, "[" + reason + "] startVoiceRecognition() - no device found!");
			}
		}
		
		mVRStarted = result;
		return result;
	}
	
	public String stateChangedToString(int state) {
        String strRet = "";

        switch(state){

        case BluetoothAdapter.STATE_ON         : 	strRet = "BluetoothAdapter.STATE_ON"; 	  		break;
        case BluetoothAdapter.STATE_OFF        : 	strRet = "BluetoothAdapter.STATE_OFF"; 	  		break;
        case BluetoothAdapter.STATE_TURNING_ON : 	strRet = "BluetoothAdapter.STATE_TURNING_ON"; 	break;
        case BluetoothAdapter.STATE_TURNING_OFF: 	strRet = "BluetoothAdapter.STATE_TURNING_OFF"; 	break;

        default : strRet = "UNKNOWN_STATE : ( " + state + " )"; break;

        }

        return strRet;
	}
	
	/**
	 * Stops SCO and clears the flag whether or not it was started; always returns true.
	 */
	public boolean stopBluetoothSco(String reason) {	
		Log.d(TAG, "[" + reason + "] stopBluetoothSco() - mBTHeadset: " + mBTHeadset + ", mSCOStarted: " + mSCOStarted);
		
		mAudioManager.stopBluetoothSco();
		
		mSCOStarted = false;
		return true;
	}

	/**
	 * Returns the headset call's result, or false without a proxy or target. mVRStarted is always
	 * cleared, but mVRTargetDevice is cleared only when the proxy is present.
	 */
	public boolean stopVoiceRecognition(String reason) {
		Log.d(TAG, "[" + reason + "] stopVoiceRecognition() - mBTHeadset: " + mBTHeadset + ", mVRStarted: " + mVRStarted);
		
		boolean result = false;
		if (mBTHeadset != null) {
			if(mVRTargetDevice != null) {
				result = mBTHeadset.stopVoiceRecognition(mVRTargetDevice);
				Log.d(TAG, "[" + reason + "] stopVoiceRecognition() - device: " + mVRTargetDevice.getName() + ", " + mVRTargetDevice.getAddress() + ", result: " + result);
			} else {
				Log.e(TAG, "[" + reason + "] stopVoiceRecognition() - no device found!");
			}
			
			mVRTargetDevice = null;
		}
		
		mVRStarted = false;
		return result;
	}

	/**
	 * Audio is stopped and the proxy closed first. Setting mReceiver to null afterwards makes a
	 * proxy that arrives later close itself in onServiceConnected.
	 */
	public synchronized void unregisterReceiver() {
		Log.w(TAG, "unregisterReceiver()");
		
		if (mBTHeadset != null) {
			shutdownBluetooth();
			Log.v(TAG, "closeProfileProxy()");
			mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBTHeadset);
			mBTHeadset = null;
		}

		if (mReceiver != null) {
			try {
				// Runs after the proxy is closed. If the proxy had been connected,
				// shutdownBluetooth has already cleared both started flags and this only turns SCO
				// routing off. If it never connected, this is where a started SCO gets stopped.
				if (mAudioManager != null && mAudioManager.isBluetoothScoOn())  {
					setBluetoothOn(false);
				}
	            mContext.unregisterReceiver(mReceiver);
	            mReceiver = null;
	        } 
			catch (Exception e) {
				Log.e(TAG, "Failed to unregister : " + e);
	        }
		}

		if (mListener != null) {
			mListener = null;
		}
	}
	
	/**
	 * True only when at least one headset is connected and every one of them is bad; for example,
	 * two connected with one bad gives false, and none connected gives false. Checks the
	 * unfiltered list from the proxy.
	 */
	public boolean isBadBluetoothDevice() {
		try {
			List<BluetoothDevice> connectedDevices = (mBTHeadset != null) ? mBTHeadset.getConnectedDevices() : null;
			if (connectedDevices != null && connectedDevices.size() > 0) {
				int badDeviceCnt = 0;
				for (BluetoothDevice bluetoothDevice : connectedDevices) {
					Log.e(TAG, "isBadBluetoothDevice() - device: " + bluetoothDevice.getName());
					if (isBadBluetoothDevice(bluetoothDevice))
						++badDeviceCnt;
				}

				if (connectedDevices.size() == badDeviceCnt) {
					return true;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Callbacks fed by the broadcast receiver and by mProfileListener; each one is skipped while
	 * no listener is set.
	 */
	public interface Listener {
		public void onServiceConnected(boolean connected);
		public void onStateChanged(int state);
		public void onConnectionStateConnected(int state, int connection);
		public void onAudioStateChanged(int state, int mediahandset);
		public void onPlugged(boolean plugged);
	}
}
