package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ti2.okitoki.common.PeripheralManager;
import com.ti2.okitoki.device.PTTSCP960;
import com.ti2.okitoki.ui.setting.BlueToothSettingActivity;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import host.Phone;

/** J53: pair and choose a Bluetooth PTT accessory from the bonded and BLE-scanned devices the phone's adapter reports. */
@RunWith(RobolectricTestRunner.class)
public class J53BluetoothAccessoryTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    static BluetoothDevice device(BluetoothAdapter adapter, String address, String name, int type) {
        BluetoothDevice d = adapter.getRemoteDevice(address);
        shadowOf(d).setName(name);
        shadowOf(d).setType(type);
        return d;
    }

    @Test
    public void choosesSupportedAccessoryAndConnects() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scp960 = device(adapter, "00:11:22:33:44:55", "SCP960", BluetoothDevice.DEVICE_TYPE_LE);
        BluetoothDevice buds = device(adapter, "00:11:22:33:44:66", "Galaxy Buds", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(scp960, buds)));
        phone = new Phone();
        SettingMainActivity settings = SettingsPath.open(phone);
        SettingsPath.tap(settings, R.id.bluetooth_setting);
        BlueToothSettingActivity bt = phone.waitFor(BlueToothSettingActivity.class, 5000);
        ListView list = bt.findViewById(R.id.bt_paired_list);
        assertEquals("only the supported bonded device", 1, list.getAdapter().getCount());

        // a BLE button comes into range: the adapter reports it to the screen's scan
        BluetoothDevice button = device(adapter, "00:11:22:33:44:77", "SOUNDFIT BUTTON", BluetoothDevice.DEVICE_TYPE_LE);
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(button, null, -50, 0L));
        }
        phone.run(100);
        TextView title = bt.findViewById(R.id.bluetooth_device_title);
        assertEquals("the supported bonded device and the scanned one", 2, list.getAdapter().getCount());
        assertEquals(bt.getString(R.string.bluetooth_device_list, 2), title.getText().toString());

        int pos = ((BlueToothSettingActivity.DeviceEntry) list.getAdapter().getItem(0)).device == scp960 ? 0 : 1;
        SettingsPath.row(list, pos).findViewById(R.id.li_item).performClick();
        phone.run(300);
        assertEquals("SCP960", PTTSettings.getInstance(phone.app).getPeripheralDevice().getName());
        assertEquals("00:11:22:33:44:55", PTTSettings.getInstance(phone.app).getPeripheralDevice().getAddress());
        assertTrue(PeripheralManager.getInstance(phone.app).getCurrentPeripheral() instanceof PTTSCP960);
        assertFalse("a GATT connection was opened", shadowOf(scp960).getBluetoothGatts().isEmpty());

        shadowOf(scp960).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        phone.run(300);
        assertTrue(PeripheralManager.getInstance(phone.app).isConnected());
        assertEquals(bt.getString(R.string.toast_bluetooth_connected), ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) SettingsPath.row(list, pos).findViewById(R.id.bt_btn_radio)).isChecked());

        // choosing it again releases it
        SettingsPath.row(list, pos).findViewById(R.id.li_item).performClick();
        phone.run(600);
        assertEquals(null, PTTSettings.getInstance(phone.app).getPeripheralDevice());
        assertEquals(null, PeripheralManager.getInstance(phone.app).getCurrentPeripheral());
        assertFalse(((CheckBox) SettingsPath.row(list, pos).findViewById(R.id.bt_btn_radio)).isChecked());
        SettingsPath.row(list, pos).findViewById(R.id.li_item).performClick();
        phone.run(300);

        SettingsPath.tap(bt, R.id.action_bar_left_btn_layout);
        phone.waitFor(SettingMainActivity.class, 3000);
        assertEquals("SCP960", ((TextView) settings.findViewById(R.id.bluetooth_device_info_tv)).getText().toString());
    }
}
