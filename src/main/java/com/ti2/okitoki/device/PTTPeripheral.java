/*
 * Models one Bluetooth push-to-talk peripheral and leaves the transport to subclasses. It holds
 * the device record, a main-thread Handler, the default Bluetooth adapter, a listener and an
 * integer connection state. connect() checks the adapter, resolves the stored address to a
 * BluetoothDevice and hands it to connectBT(); close() and reset() delegate to closeBT() and
 * resetBT(). Subclasses report progress through updateState(), which forwards only real changes to
 * the Listener, and report button events through onPress() and onRelease(). The nested State and
 * Device classes map state codes and advertised names to int constants.
 */
package com.ti2.okitoki.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ti2.mvp.proto.common.Log;

import java.io.IOException;

/**
 * This is the base class of the PTT peripheral device.  (abstract)
 */
public abstract class PTTPeripheral {
    /**
     * Defines the logging tag.
     */
    public static final String TAG = "PTTPeripheral";

    /**
     * Defines an object to provide callback mechanism.
     */
    public Handler mHandler = null;
    /**
     * Defines the application's context.
     */
    public Context mContext = null;
    /**
     * Defines an adapter for the local Bluetooth adapter.
     */
    public BluetoothAdapter mAdapter = null;

    /**
     * Supplies the name and address used by logging, connect(), the name checks and the listener
     * callbacks; these dereference it directly, so it must be non-null before any of them runs.
     */
    public JSPeripheralDevice mDevice = null;
    /**
     * Holds one of the State codes; after construction only updateState() writes it, and
     * getState() and the isConnecting/isConnected/isDisconnected helpers read it.
     */
    private int mState = State.NONE;
    /**
     * May stay null; every notification path tests it first and then skips the callback silently.
     */
    public Listener mListener = null;

    /**
     * @param device defines BT device information
     */
    public PTTPeripheral(Context context, JSPeripheralDevice device) {
        mContext = context;
        // Bound to the main looper, so any Runnable posted through mHandler runs on the main
        // thread, whichever thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
        // Null on hardware without Bluetooth, which is why connect() tests it before any use.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mDevice = device;
        mState = State.NONE;
    }

    /**
     * Renders the first len bytes as two lowercase hex digits each, e.g. {0x0A, 0xFF} with len 2
     * gives "0aff"; the mask turns each signed byte into 0..255 before formatting, and a len
     * beyond the array length throws.
     */
    public static String bytes2String(byte[] buffer, int len) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < len; i++) {
            hex.append(String.format("%02x", buffer[i] & 0xff));
        }
        return hex.toString();
    }

    public void __LOG__(String tag, String msg) {
        // Prefixes each message with device name, address and caller tag, e.g. "[name|address|tag]
        // msg"; a null tag prints as the text "null".
        Log.d(TAG, "[" + mDevice.name + "|" + mDevice.address + "|" + tag + "] " + msg);
    }

    /**
     * Notifies a callback that the button is released.
     */
    public void onRelease() {
        if (null != mListener) {
            mListener.onRelease(mDevice);
        }
    }

    /**
     * Notifies a callback that the button is pressed.
     */
    public void onPress() {
        if (null != mListener) {
            mListener.onPress(mDevice);
        }
    }

    /**
     * Logs and hands off to the subclass teardown; this method itself changes no state.
     */
    public void close(String tag) {
        __LOG__(tag, "close()");
        closeBT(tag);
    }

    public abstract void closeBT(String tag);

    public void byeBT() throws IOException {
    }

    /**
     * Returns false when the adapter is absent or disabled, when no remote device is returned, or
     * when anything throws (getRemoteDevice rejects a malformed address with an exception);
     * otherwise the result is exactly what connectBT() returns.
     */
    public boolean connect(String tag) {
        __LOG__(tag, "connect()");

        try {
            if (null == mAdapter) {
                __LOG__(tag, "connect() - BluetoothAdapter not initialized.");
                return false;
            }
            if (!mAdapter.isEnabled()) {
                __LOG__(tag, "connect() - BluetoothAdapter is disabled.");
                return false;
            }

            BluetoothDevice bd = mAdapter.getRemoteDevice(mDevice.address);
            if (bd == null) {
                __LOG__(tag, "connect() - getRemoteDevice() failed.");
                return false;
            }

            Log.d(TAG, "[" + tag + "] connect() - " + "name: " + bd.getName() + ", address: " + bd.getAddress() + ", type: " + bd.getType());

            return connectBT(bd, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    abstract public boolean connectBT(BluetoothDevice bd, String tag);

    /**
     * Exceptions from resetBT() are printed and swallowed, so callers cannot tell whether the
     * reset worked.
     */
    public void reset(String tag) {
        __LOG__(tag, "reset()");
        try {
            resetBT();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty default, so reset() only logs unless a subclass overrides this.
     */
    public void resetBT() {
    }

    public void helloBT() throws IOException {
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    public String getName() {
        return mDevice.getName();
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    public Listener getListener() {
        return mListener;
    }

    public int getState() {
        return mState;
    }

    /**
     * @param status of BT connection
     */
    public void updateState(int status, String tag) {
        // Logs old and new names first; the listener hears only when the code differs, e.g.
        // CONNECTED followed by CONNECTED fires once, but mState is written either way.
        __LOG__(tag, "updateState() - state: " + State.valueOf(mState) + " --> " + State.valueOf(status));
        if (mState != status) {
            if (null != mListener) {
                mListener.onStateChanged(mDevice, status);
            }
        }

        mState = status;
    }

    /**
     * Compares addresses case-sensitively; a null argument or a null own address throws inside the
     * try and yields false.
     */
    public boolean equalsAddress(JSPeripheralDevice device) {
        try {
            return mDevice.getAddress().equals(device.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each name check below compares the stored device name with one Device constant, ignoring
     * case; a null name gives false.
     */
    public boolean isCODA_WHEEL() {
        if (Device.NAME_CODA_WHEEL.equalsIgnoreCase(mDevice.getName())) {
            return true;
        }

        return false;
    }

    public boolean isCODA_S() {
        if (Device.NAME_CODA_S.equalsIgnoreCase(mDevice.getName())) {
            return true;
        }

        return false;
    }

    public boolean isSCP960() {
        if (Device.NAME_SCP960.equalsIgnoreCase(mDevice.getName())) {
            return true;
        }

        return false;
    }

    public boolean isSCP860() {
        if (Device.NAME_SCP860.equalsIgnoreCase(mDevice.getName())) {
            return true;
        }

        return false;
    }

    public boolean isSHM612() {
        if (Device.NAME_SHM612.equalsIgnoreCase(mDevice.getName())) {
            return true;
        }

        return false;
    }

    public boolean isSHM912() {
        if (Device.NAME_SHM912.equalsIgnoreCase(mDevice.getName())) {
            return true;
        }

        return false;
    }

    public boolean isNBT912() {
        if (Device.NAME_NBT912.equalsIgnoreCase(mDevice.getName())) {
            return true;
        }

        return false;
    }

    public boolean isSHP612() {
        if (Device.NAME_SHP612.equalsIgnoreCase(mDevice.getName())) {
            return true;
        }

        return false;
    }

    public boolean isSHP612P() {
        if (Device.NAME_SHP612P.equalsIgnoreCase(mDevice.getName())) {
            return true;
        }

        return false;
    }

    public boolean isAHEAD1122() {
        if (Device.NAME_AHEAD1122.equalsIgnoreCase(mDevice.getName())) {
            return true;
        }

        return false;
    }

    public boolean isSF_HEADSET() {
        if (Device.NAME_SF_HEADSET.equalsIgnoreCase(mDevice.getName())) {
            return true;
        }

        return false;
    }

    public boolean isSF_BUTTON() {
        if (Device.NAME_SF_BUTTON.equalsIgnoreCase(mDevice.getName())) {
            return true;
        }

        return false;
    }

    /**
     * These three helpers read mState only, so NONE and LISTEN make all of them false.
     */
    public boolean isConnecting() {
        if (State.CONNECTING == mState) {
            return true;
        }

        return false;
    }

    public boolean isConnected() {
        if (State.CONNECTED == mState) {
            return true;
        }

        return false;
    }

    public boolean isDisconnected() {
        if (State.DISCONNECTED == mState) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // Prints mState as its raw number rather than its State name.
        return "PTTPeripheral [mDevice=" + mDevice + ", mState=" + mState + "]";
    }

    /*
     * ----- inner class -----
     */

    /**
     * Defines an interface that must be implemented by classes that want to be notified of changes in the device state of a peripheral.
     */
    public interface Listener {
        /**
         * Called from updateState() with the new code, and only when it differs from the previous
         * one.
         */
        public void onStateChanged(JSPeripheralDevice device, int state);

        public void onPress(JSPeripheralDevice device);

        public void onRelease(JSPeripheralDevice device);
    }

    /**
     * Defines the connection state of a peripheral.
     */
    public static class State {
        /**
         * Plain int codes rather than an enum; valueOf() supplies their names for logging.
         */
        public static final int NONE = 0;
        public static final int LISTEN = 1;
        public static final int CONNECTING = 2;
        public static final int CONNECTED = 3;
        public static final int DISCONNECTED = 4;

        /**
         * Any code outside 1..4, including 0 and negatives, comes back as "NONE".
         */
        public static String valueOf(int state) {
            switch (state) {
                case LISTEN:
                    return "LISTEN";
                case CONNECTING:
                    return "CONNECTING";
                case CONNECTED:
                    return "CONNECTED";
                case DISCONNECTED:
                    return "DISCONNECTED";
                default:
                    return "NONE";
            }
        }
    }

    /**
     * Defines a device of the peripheral.
     */
    public static class Device {
        /**
         * Matched case-insensitively against advertised names; "SHP-612" and "SHP612" are separate
         * entries, as are "SCP960" and "SCP960P", because matching is exact apart from case.
         */
        public static final String NAME_CODA_WHEEL = "CODAWheel";
        public static final String NAME_CODA_S = "CODA S";
        public static final String NAME_SCP960 = "SCP960";
        public static final String NAME_SCP860 = "SCP860";
        public static final String NAME_SHP612 = "SHP-612";
        public static final String NAME_SHM612 = "SHM-612";
        public static final String NAME_SHP612P = "SHP612";
        public static final String NAME_AHEAD1122 = "Ahead_1122";
        public static final String NAME_SF_HEADSET = "SoundFit";
        public static final String NAME_SF_BUTTON = "SOUNDFIT BUTTON";
        public static final String NAME_C400_XT = "C400-XT";
        public static final String NAME_SHM912 = "SHM912";
        public static final String NAME_NBT912 = "NBT912";
        public static final String NAME_SCP960P = "SCP960P";

        /**
         * Indexes returned by valueOf(); they run 0..13 in declaration order, and -1 means no
         * match.
         */
        public static final int I_CODA_WHEEL = 0;
        public static final int I_CODA_S = 1;
        public static final int I_SCP960 = 2;
        public static final int I_SCP860 = 3;
        public static final int I_SHM612 = 4;
        public static final int I_SHP612 = 5;
        public static final int I_SHP612P = 6;
        public static final int I_AHEAD1122 = 7;
        public static final int I_SF_HEADSET = 8;
        public static final int I_SF_BUTTON = 9;
        public static final int I_C400_XT = 10;
        public static final int I_SHM912 = 11;
        public static final int I_NBT912 = 12;
        public static final int I_SCP960P = 13;

        public Device() {
        }

        /**
         * Tests the names in a fixed order and returns the first case-insensitive match, e.g.
         * "scp960p" fails the SCP960 test and returns I_SCP960P (13); null or an unknown name
         * returns -1.
         */
        public static int valueOf(String name) {
            if (NAME_CODA_WHEEL.equalsIgnoreCase(name)) {
                return I_CODA_WHEEL;
            }

            if (NAME_CODA_S.equalsIgnoreCase(name)) {
                return I_CODA_S;
            }

            if (NAME_SCP960.equalsIgnoreCase(name)) {
                return I_SCP960;
            }

            if (NAME_SCP860.equalsIgnoreCase(name)) {
                return I_SCP860;
            }

            if (NAME_SHM612.equalsIgnoreCase(name)) {
                return I_SHM612;
            }

            if (NAME_SHP612.equalsIgnoreCase(name)) {
                return I_SHP612;
            }

            if (NAME_SHP612P.equalsIgnoreCase(name)) {
                return I_SHP612P;
            }

            if (NAME_AHEAD1122.equalsIgnoreCase(name)) {
                return I_AHEAD1122;
            }

            if (NAME_SF_HEADSET.equalsIgnoreCase(name)) {
                return I_SF_HEADSET;
            }

            if (NAME_SF_BUTTON.equalsIgnoreCase(name)) {
                return I_SF_BUTTON;
            }

            if (NAME_C400_XT.equalsIgnoreCase(name)) {
                return I_C400_XT;
            }

            if (NAME_SHM912.equalsIgnoreCase(name)) {
                return I_SHM912;
            }

            if (NAME_NBT912.equalsIgnoreCase(name)) {
                return I_NBT912;
            }

            if (NAME_SCP960P.equalsIgnoreCase(name)) {
                return I_SCP960P;
            }

            return -1;
        }
    }

}
