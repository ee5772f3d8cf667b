/*
 * Tracks whether the peripheral set in PTTSettings is connected and reports changes to one
 * HeadsetConnectStateListener. The constructor registers a receiver for Bluetooth broadcasts;
 * startCheckStatus stores the listener and either reports a BLE-only peripheral as connected at
 * once or, when a supported headset is connected, asks for a HEADSET profile proxy whose callback
 * matches connected devices against the configured name. Later headset connection broadcasts
 * update connected and connectedDevice and notify the listener. stopCheckStatus closes any open
 * proxy, unregisters the receiver and drops the listener, after which the shared instance receives
 * no further broadcasts.
 */
package com.ti2.okitoki.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.device.JSPeripheralDevice;

import java.util.List;

public class PeripheralConnectCheckManager {
    public static final String TAG = "PeripheralConnectCheckManager";

    public Context context;
    public BluetoothAdapter bluetoothAdapter = null;
    public BluetoothProfile headsetProfile = null;

    /**
     * Last device matched as the configured peripheral; cleared on any headset disconnect
     * broadcast.
     */
    public BluetoothDevice connectedDevice = null;
    /**
     * Set by startCheckStatus, the proxy callback and the receiver; read through
     * isConnectPeripheralDevice.
     */
    public boolean connected = false;

    public  PeripheralConnectCheckManager.HeadsetConnectStateListener listener = null;

    public volatile static PeripheralConnectCheckManager instance;
    /**
     * One instance per process; only the first caller's Context is used, and the receiver is
     * registered just once, in the constructor.
     */
    public static PeripheralConnectCheckManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PeripheralConnectCheckManager.class) {
                if(instance == null){
                    instance = new PeripheralConnectCheckManager(context);
                }
            }
        }
        return instance;
    }

    public interface HeadsetConnectStateListener {
        void onConnected();
        void onDisConnected();
    }

    /**
     * Receives the asynchronous result of getProfileProxy requested in startCheckStatus.
     */
    public BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.i(TAG, "[onServiceConnected ---------- ]");
            headsetProfile = proxy;
            List<BluetoothDevice> devices = proxy.getConnectedDevices();
            // Only the first device whose name contains the configured name is taken; if none
            // matches, connected keeps its previous value.
            for (BluetoothDevice device : devices) {
                Log.i(TAG, "[onServiceConnected]|" + device.getName() + " | "+ device.getAddress() + " | " + proxy.getConnectionState(device) + "(connected = 2)");
                if ((isSettingDevice(device) == true)) {
                    connected = true;
                    connectedDevice = device;
                    // listener may have been cleared by stopCheckStatus before the proxy arrived.
                    PeripheralConnectCheckManager.HeadsetConnectStateListener current = listener;
                    if (current != null) {
                        current.onConnected();
                    }
                    break;
                }
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The proxy is released right after the one-time check, so stopCheckStatus finds
            // headsetProfile null unless this callback has not yet run.
            bluetoothAdapter.closeProfileProxy(profile, proxy);
            headsetProfile = null;
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Log.i(TAG, "[onServiceDisconnected ========== ]");
        }
    };

    public PeripheralConnectCheckManager(Context context) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

        // Headset connection changes reach the receiver from here on; adapter state changes are
        // also delivered but onReceive acts only on the headset action.
        this.context.registerReceiver(receiver, intentFilter);
    }

    public boolean isConnectPeripheralDevice() {
        return connected;
    }

    /**
     * Returns true when the BLE-only case reports a connection or when the proxy request starts;
     * in the proxy case the listener is called later, from serviceListener.
     */
    public boolean startCheckStatus(PeripheralConnectCheckManager.HeadsetConnectStateListener listener) {
        Log.i(TAG, "[startCheckStatus]");
        this.listener = listener;
        try {
            // BLE-only peripherals skip the headset profile check and count as connected without
            // looking at any device.
            if(isSupportedBleDevice() == true) {
                connected = true;
                this.listener.onConnected();
                return true;
            }
            // Both the configured name and an adapter-wide headset connection are required before
            // asking for the proxy; otherwise the result is false and the listener is not called.
            if ((isSupportedDevice() == true) && (isBluetoothHeadsetConnected() == true)) {
                return bluetoothAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Safe to call more than once: the proxy and receiver are each released only while still held.
     */
    public void stopCheckStatus() {
        Log.i(TAG, "[stopCheckStatus]");
        if (bluetoothAdapter != null) {
            if (headsetProfile != null) {
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
                headsetProfile = null;
            }
        }

        if(receiver != null) {
            try {
                context.unregisterReceiver(receiver);
                // Nulling the receiver keeps a second stop from unregistering it again; a failed
                // unregister leaves it set and is only logged.
                receiver = null;
            } catch (Exception e) {
                Log.e(TAG, "[stopCheckStatus]Failed to unregister : "+ e);
            }
        }

        if(listener != null) {
            listener = null;
        }
    }

    // Whether the configured peripheral's name matches one of the supported peripheral names
    public final boolean isSupportedDevice() {
        // Returns false when no peripheral is configured or its name is null; the first supported
        // entry found in the name gives true.
        JSPeripheralDevice device = PTTSettings.getInstance(context).getPeripheralDevice();

        if (device == null) {
            Log.d(TAG, "[checkSettingSupportDevice]PeripheralDevice is NOT configured!");
            return false;
        }

        if (device.getName() != null) {
            for (String s : PeripheralManager.sSupportedPeripheralNames) {
                if (device.getName().contains(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same substring test as isSupportedDevice but against the BLE-only name list.
     */
    public final boolean isSupportedBleDevice() {
        JSPeripheralDevice device = PTTSettings.getInstance(context).getPeripheralDevice();

        if (device == null) {
            Log.d(TAG, "[checkSettingSupportDeviceOnlyBle]PeripheralDevice is NOT configured!");
            return false;
        }

        if (device.getName() != null) {
            for (String s : PeripheralManager.sSupportedOnlyBLEPeripheralNames) {
                if (device.getName().contains(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isSettingDevice(BluetoothDevice device) {
        JSPeripheralDevice settingDevice = PTTSettings.getInstance(context).getPeripheralDevice();
        if (settingDevice == null) {
            Log.d(TAG, "[isEqualsSettingDevice]PeripheralDevice is NOT configured!");
            return false;
        }

        if ((device != null) && (device.getName() != null) && (settingDevice.getName() != null)) {
            // Substring match: a configured name "ABC" accepts a device named "ABC-2" but not the
            // reverse.
            if (device.getName().contains(settingDevice.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the HEADSET profile for the adapter as a whole, not for the configured device; false
     * when the adapter is missing or off.
     */
    public boolean isBluetoothHeadsetConnected() {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return (bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                    == BluetoothHeadset.STATE_CONNECTED);
        } else {
            return false;
        }
    }

    /**
     * Used only for logging; unknown values keep their number, e.g. "UNKNOWN_CONNECTION_STATE : (
     * 7 )".
     */
    public String connectionStateToString(int connectionState) {

        String connectionStateString;
        switch (connectionState) {
            case BluetoothHeadset.STATE_CONNECTED:
                connectionStateString = "BluetoothHeadset.STATE_CONNECTED";
                break;

            case BluetoothHeadset.STATE_CONNECTING:
                connectionStateString = "BluetoothHeadset.STATE_CONNECTING";
                break;

            case BluetoothHeadset.STATE_DISCONNECTED:
                connectionStateString = "BluetoothHeadset.STATE_DISCONNECTED";
                break;

            case BluetoothHeadset.STATE_DISCONNECTING:
                connectionStateString = "BluetoothHeadset.STATE_DISCONNECTING";
                break;

            default:
                connectionStateString = "UNKNOWN_CONNECTION_STATE : ( " + connectionState + " )";
                break;
        }
        return connectionStateString;
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IntentUtil.show(TAG, "onReceive()", intent);
            if (intent == null || intent.getAction() == null) {
                Log.e(TAG, "onReceive() - NULL ACTION!");
                return;
            }
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing state extra defaults to disconnected, so such a broadcast clears the
                // connection.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(TAG,"onReceive(CONNECTION_STATE_CHANGED) State: " + connectionStateToString(state) +
                        ", device:" + device.toString());

                // With no listener, as after stopCheckStatus, the broadcast changes neither
                // connected nor connectedDevice.
                if(listener != null) {
                    if (state == BluetoothHeadset.STATE_CONNECTED && isSettingDevice(device)) {
                        connected = true;
                        connectedDevice = device;
                        listener.onConnected();
                    } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                        connected = false;
                        connectedDevice = null;
                        listener.onDisConnected();
                    }
                }
            }
        }
    };
}
