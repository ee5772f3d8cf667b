/*
 * Drives a Bluetooth LE push-to-talk button over GATT, with mGatt as the one connection handle its
 * methods share. connectBT() either reconnects an existing BluetoothGatt or opens a new one bound
 * to mGattCallback. That callback moves the inherited state through updateState(), starts service
 * discovery on connect, and after successful discovery subscribes to characteristic 0xFFA8 of
 * service 0xFFA0. Each notification is logged, then decoded by checkNotification(), where 0 and 1
 * become onRelease and onPress on the listener. closeBT() disconnects, closes and clears mGatt so
 * the next connection starts fresh.
 */
package com.ti2.okitoki.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ti2.mvp.proto.common.HexUtil;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * This class for use interacts with bluetooth LE devices.
 */
public class PTTPeripheralBle extends PTTPeripheral {
    /*
     * ----- constants -----
     */
    private static final int SETTINGS_PACKET_SIZE = 9;
    /**
     * Settings packets are little-endian, so a 16-bit value 0x0102 goes out as bytes 02 01.
     */
    private static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    public static final UUID UUID_SERVICE_BUTTON = UUID.fromString("2320AE58-8394-4652-95F7-0A872AC0958F");
    public static final UUID UUID_SERVICE_BUTTON_CHARATERISTIC_STATE = UUID.fromString("A0547DEC-3B67-4D22-980D-48B700801DC5");
    public static final UUID UUID_SERVICE_BUTTON_CHARATERISTIC_SETTINGS = UUID.fromString("481DE929-8D4C-4D9E-A574-772A73E63977");
    public static final UUID UUID_SERVICE_BUTTON_CHARATERISTIC_CONFIG = UUID.fromString("43587B6F-E912-4AAD-9F5B-30A32EAC1918");
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the peripheral to start sending notifications.
     */
    public static final UUID UUID_SERVICE_NOTIFICATION_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_SERVICE_HID = UUID.fromString("00001812-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_SERVICE_BATTERY = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SERVICE_BATTERY_CHARATERISTIC_BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_SERVICE_DEVICE_INFORMATION = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SERVICE_DEVICE_INFORMATION_CHARATERISTIC_MANUFACTURER_NAME = UUID.fromString("00002A29-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SERVICE_DEVICE_INFORMATION_CHARATERISTIC_SOFTWARE_REVISION = UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SERVICE_DEVICE_INFORMATION_CHARATERISTIC_MODEL_NUMBER = UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb");

    /**
     * Built from 16-bit values on the Bluetooth base UUID; 0xFFA0 becomes
     * 0000ffa0-0000-1000-8000-00805f9b34fb.
     */
    public static final UUID UUID_SERVICE_BUTTON_NEW = convertFromInterger(0xFFA0);
    public static final UUID UUID_SERVICE_BUTTON_CHARATER_NEW = convertFromInterger(0xFFA8);

    /**
     * Values of the first field of a button notification, as decoded by checkNotification().
     */
    public static final int BUTTON_RELEASED = 0;
    public static final int BUTTON_PRESSED = 1;

    /*
     * ----- variables for update -----
     */
    private BluetoothGatt mGatt = null;

    public PTTPeripheralBle(Context context, JSPeripheralDevice device) {
        super(context, device);
    }

    @Override
    public void closeBT(String tag) {
        __LOG__(tag, "closeBT()");
        // With no open handle the method returns before updateState(), so no DISCONNECTED change
        // is reported.
        if (null == mGatt) {
            __LOG__(tag, "closeBT() - !mGatt");
            return;
        }

        if (mGatt != null) {
            // Disconnect comes before close so the link is dropped first; clearing the handle
            // afterwards makes the next connectBT() open a new connection instead of reusing this
            // one.
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }

        updateState(State.DISCONNECTED, "closeBT");
    }

    @Override
    public boolean connectBT(BluetoothDevice bd, final String tag) {
        Log.d(PTTPeripheralBle.class.getSimpleName(), tag + "/connectBT()");
        __LOG__(tag, "connectBT()");
        try {
            // A handle left from an earlier connection, e.g. after a remote disconnect, which does
            // not clear mGatt, is reused through connect(); only this path can return true.
            if (null != mGatt) {
                __LOG__(tag, "connectBT() - trying to use an existing mGatt");
                if (mGatt.connect()) {
                    updateState(State.CONNECTING, tag + "/connectBT/Existing");
                    return true;
                } else {
                    updateState(State.DISCONNECTED, tag + "/connectBT/Existing");
                    return false;
                }
            }

            //connect with callback
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later the LE transport is requested explicitly, which matters for
                // dual-mode devices; older releases lack that overload.
                mGatt = bd.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                mGatt = bd.connectGatt(mContext, false, mGattCallback);
            }
            // Marks CONNECTING; the real outcome arrives later in mGattCallback, and the method
            // still returns false below.
            updateState(State.CONNECTING, tag + "/connectBT");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds a 128-bit UUID from a 16/32-bit value on the Bluetooth base UUID.
     */
    public static UUID convertFromInterger(int i) {
        // Upper and lower halves of the base UUID; the value is shifted into bits 32..63 of the
        // upper half, e.g. 0xFFA8 gives an upper half of 0x0000FFA800001000.
        final long MSB = 0x0000000000001000L;
        final long LSB = 0x800000805F9B34FBL;
        long value = i & 0xFFFFFFFF;
        return new UUID(MSB | (value << 32), LSB);
    }

    /**
     * Android delivers these callbacks on a Bluetooth binder thread rather than mHandler's main
     * thread, so listener calls made from here arrive off the main thread.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            final String TAG_METHOD = "connectBT/onConnectionStateChange()";

            Log.d(TAG, TAG_METHOD + " - status: " + status + ", newState: " + newState);

            if (BluetoothProfile.STATE_CONNECTED == newState) {
                Log.d(TAG, "onConnectionStateChange() - Connected to GATT server.");
                // CONNECTED is reported before discovery, so listeners can see it while button
                // notifications are not yet enabled.
                updateState(State.CONNECTED, "onConnectionStateChange");

                // Attempts to discover services after successful connection.
                // return 'true' if discovery successfully started
                gatt.discoverServices();
            } else if (BluetoothProfile.STATE_DISCONNECTED == newState) {
                Log.d(TAG, TAG_METHOD + " - Disconnected from GATT server.");
                // mGatt is kept here, so a later connectBT() takes the reuse path through
                // connect().
                updateState(State.DISCONNECTED, "onConnectionStateChange");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            final String TAG_METHOD = "connectBT/onServicesDiscovered()";

            Log.d(TAG, TAG_METHOD + " - status: " + status);
            if (BluetoothGatt.GATT_SUCCESS == status) {
                // Only the 0xFFA0 subscription runs here; if discovery fails the link stays
                // CONNECTED with no button events.
                startButtonServiceNew();

            } else {
                Log.d(TAG, TAG_METHOD + " - failed");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicRead() - characteristic: " + characteristic + ", status: " + status);
            if (BluetoothGatt.GATT_SUCCESS == status) {
                // The value is only logged; nothing else consumes read results.
                displayCharacteristic(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d(TAG, "onCharacteristicChanged() - characteristic: " + characteristic);

            // Logs the raw value first, then dispatches it as a button event.
            displayCharacteristic(characteristic);
            checkNotification(characteristic);
        }
    };

    private void checkNotification(BluetoothGattCharacteristic ch) {
        try {
            // Reads one unsigned byte at offset 0, or an unsigned 16-bit little-endian value when
            // the characteristic has the broadcast property; a value too short for the format
            // makes getIntValue return null, whose unboxing throws and lands in the catch below.
            int format = BluetoothGattCharacteristic.FORMAT_UINT8;
            int type = ch.getProperties();
            if ((type & BluetoothGattCharacteristic.PROPERTY_BROADCAST) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
            }
            final int value = ch.getIntValue(format, 0);
            // For example a one-byte notification 0x01 calls onPress, 0x00 calls onRelease, and
            // any other value is only logged.
            switch (value) {
                case BUTTON_RELEASED:
                    __LOG__(null, "checkNotification() - BUTTON_RELEASED(" + value + ")");
                    if (null != mListener) {
                        mListener.onRelease(mDevice);
                    }
                    break;
                case BUTTON_PRESSED:
                    __LOG__(null, "checkNotification() - BUTTON_PRESSED(" + value + ")");
                    if (null != mListener) {
                        mListener.onPress(mDevice);
                    }
                    break;
                default:
                    __LOG__(null, "checkNotification() - BUTTON_UNDEFINED(" + value + ")");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscription path for the UUID_SERVICE_BUTTON service: it needs the state and settings
     * characteristics, enables notifications on state, then schedules a settings write one second
     * later on the main thread.
     */
    private boolean startButtonService() {
        final String TAG_METHOD = "startButtonService()";
        __LOG__(null, TAG_METHOD);

        try {
            if (null == mGatt) {
                __LOG__(null, TAG_METHOD + " - !mGatt");
                return false;
            }

            BluetoothGattService srButton = mGatt.getService(UUID_SERVICE_BUTTON);
            if (null == srButton) {
                __LOG__(null, TAG_METHOD + " - getService() failed.");
                return false;
            }

            BluetoothGattCharacteristic chState = srButton.getCharacteristic(UUID_SERVICE_BUTTON_CHARATERISTIC_STATE);
            BluetoothGattCharacteristic chSettings = srButton.getCharacteristic(UUID_SERVICE_BUTTON_CHARATERISTIC_SETTINGS);
            BluetoothGattCharacteristic chConfig = srButton.getCharacteristic(UUID_SERVICE_BUTTON_CHARATERISTIC_CONFIG);
            if (null == chState || null == chSettings) {
                __LOG__(null, TAG_METHOD + " - chState: " + chState + ", chSettings: " + chSettings);
                return false;
            }

            // step 1
            if (!mGatt.setCharacteristicNotification(chState, true)) {
                __LOG__(null, TAG_METHOD + " - setCharacteristicNotification() failed.");
                return false;
            }

            // step 2
            BluetoothGattDescriptor descriptor = chState.getDescriptor(UUID_SERVICE_NOTIFICATION_DESCRIPTOR);
            if (null == descriptor) {
                __LOG__(null, TAG_METHOD + " - getDescriptor() failed.");
                return false;
            }

            // setCharacteristicNotification() only enables delivery on the phone side; this
            // descriptor write is what tells the peripheral to start sending.
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!mGatt.writeDescriptor(descriptor)) {
                __LOG__(null, TAG_METHOD + " - writeDescriptor() failed");
                return false;
            }

            // Android's BluetoothGatt handles one outstanding operation at a time, so the settings
            // write is deferred one second past the descriptor write; writeSettings(3, 0, 0, 0, 0)
            // then sends flag byte 3 followed by four zero values.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //delay 1sec and run
                    writeSettings(3, 0, 0, 0, 0);
                }
            }, 1000);

            __LOG__(null, TAG_METHOD + " - success");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Subscribes to characteristic 0xFFA8 in service 0xFFA0 in two steps and returns false at the
     * first missing piece or rejected call; unlike startButtonService() it sends no settings
     * packet.
     */
    private boolean startButtonServiceNew() {
        final String TAG_METHOD = "startButtonServiceNew()";
        __LOG__(null, TAG_METHOD);

        try {
            if (null == mGatt) {
                Log.e(PTTPeripheral.TAG, TAG_METHOD + " - !mGatt NULL");
                return false;
            }

            BluetoothGattService srButton = mGatt.getService(UUID_SERVICE_BUTTON_NEW);
            if (null == srButton) {
                Log.e(PTTPeripheral.TAG, TAG_METHOD + " - getService() failed.");
                return false;
            }

            BluetoothGattCharacteristic chState = srButton.getCharacteristic(UUID_SERVICE_BUTTON_CHARATER_NEW);
            if (null == chState) {
                Log.e(PTTPeripheral.TAG, TAG_METHOD + " - chState null== ");
                return false;
            }

            // step 1
            if (!mGatt.setCharacteristicNotification(chState, true)) {
                Log.e(PTTPeripheral.TAG, TAG_METHOD + " - setCharacteristicNotification() failed.");
                return false;
            }

            // step 2
            BluetoothGattDescriptor descriptor = chState.getDescriptor(UUID_SERVICE_NOTIFICATION_DESCRIPTOR);
            if (null == descriptor) {
                Log.e(PTTPeripheral.TAG, TAG_METHOD + " - getDescriptor() failed.");
                return false;
            }

            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!mGatt.writeDescriptor(descriptor)) {
                Log.e(PTTPeripheral.TAG, TAG_METHOD + " - writeDescriptor() failed");
                return false;
            }

            Log.d(PTTPeripheral.TAG, TAG_METHOD + " - success");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Does nothing when mGatt, the packet or the settings characteristic is missing; the write
     * result is only logged and its completion is not awaited.
     */
    private void writeSettings(int flags, int ledBlinks, int vibrationBlinks, int delayMs, int timeoutMs) {
        try {
            if (null == mGatt) {
                __LOG__(null, "writeSettings() - !mGatt");
                return;
            }

            byte[] settings = getSettingsByteArray(flags, ledBlinks, vibrationBlinks, delayMs, timeoutMs);
            if (null != settings) {
                BluetoothGattCharacteristic ch = getCharacteristicSettings();
                if (null != ch) {
                    ch.setValue(settings);
                    boolean result = mGatt.writeCharacteristic(ch);
                    __LOG__(null, "writeSettings() - result: " + result + ", " + HexUtil.toString(settings));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the little-endian settings packet: one flag byte followed by four 16-bit values.
     */
    public static byte[] getSettingsByteArray(int flags, int ledBlinks, int vibrationBlink, int delayMs, int timeoutMs) {
        // One flag byte plus four shorts fills the 9-byte SETTINGS_PACKET_SIZE exactly; each int
        // is truncated by its cast, e.g. flags 3 and ledBlinks 0x0102 give 03 02 01 00 00 00 00 00
        // 00.
        try {
            ByteBuffer buffer = ByteBuffer.allocate(SETTINGS_PACKET_SIZE);
            buffer.order(BYTE_ORDER);
            buffer.put((byte) flags);
            buffer.putShort((short) ledBlinks);
            buffer.putShort((short) vibrationBlink);
            buffer.putShort((short) delayMs);
            buffer.putShort((short) timeoutMs);
            return buffer.array();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when mGatt or the UUID_SERVICE_BUTTON service is absent, or when a lookup
     * throws.
     */
    public BluetoothGattCharacteristic getCharacteristicSettings() {
        try {
            if (null == mGatt) {
                __LOG__(null, "getCharacteristicSettings() - !mGatt");
                return null;
            }

            BluetoothGattService srButton = mGatt.getService(UUID_SERVICE_BUTTON);
            if (null != srButton) {
                return srButton.getCharacteristic(UUID_SERVICE_BUTTON_CHARATERISTIC_SETTINGS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void readCharacteristic(BluetoothGattCharacteristic ch) {
        if (null == mGatt) {
            __LOG__(null, "readCharacteristic() - !mGatt");
            return;
        }

        // The value arrives asynchronously in onCharacteristicRead, which only logs it.
        mGatt.readCharacteristic(ch);
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic ch, boolean enabled) {
        if (null == mGatt) {
            __LOG__(null, "setCharacteristicNotification() - !mGatt");
            return;
        }

        // Affects local delivery only; unlike the subscription methods, no descriptor is written
        // here.
        mGatt.setCharacteristicNotification(ch, enabled);
    }

    /**
     * Treats the bytes as a signed big-endian number and returns it as an int, e.g. {0x01, 0x00}
     * gives hex "100" and 256; an empty value or one outside the int range throws
     * NumberFormatException, which in onCharacteristicChanged stops checkNotification from
     * running.
     */
    public int displayCharacteristic(BluetoothGattCharacteristic ch) {
        final String TAG_METHOD = "getCharacteristicValue()";

        if (null == mGatt) {
            __LOG__(null, TAG_METHOD + " - !mGatt");
            return -1;
        }

        byte[] value = ch.getValue();
        UUID uuid = ch.getUuid();
        String hex = new BigInteger(value).toString(16);
        __LOG__(null, TAG_METHOD + " - uuid: " + uuid + ", hex: " + hex);
        return Integer.parseInt(hex, 16);
    }

}
