/*
 * Lists Bluetooth devices the user can pick as the push-to-talk peripheral, and connects to or
 * releases the chosen one. onCreate gives up with a toast when there is no adapter. Otherwise it
 * builds the views, registers peripheralListener, starts a BLE scan and registers stateReceiver,
 * and onDestroy undoes those three. Devices come from bonded-device queries (on resume, on refresh
 * and on adapter state change) and from BLE scan results. Both sources go through addDevice into
 * the shared devices map, and updateDeviceList then copies a snapshot of that map into the list
 * adapter. Tapping a row toggles the stored peripheral in PTTSettings and connects or closes
 * through PeripheralManager.
 */
package com.ti2.okitoki.ui.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.common.PeripheralManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.device.JSPeripheralDevice;
import com.ti2.okitoki.device.PTTPeripheral;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.util.HashMap;
import java.util.List;

public class BlueToothSettingActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = BlueToothSettingActivity.class.getSimpleName();
	public static String getTag() {
		return TAG;
	}

	/**
	 * Returns the context field, which stays null until onCreate assigns it; the inner listeners
	 * and adapter use it to reach the singletons.
	 */
	public static Context getActivityContext(BlueToothSettingActivity activity) {
		return activity.context;
	}

	public Context context = null;
	public LinearLayout deviceTitleLayout = null;
	public LinearLayout deviceListLayout = null;
	public LinearLayout emptyBodyLayout = null;
	public TextView notFoundText = null;
	public RelativeLayout actionBarLeftLayout;
	public ImageView actionBarLeftButton;
	public RelativeLayout actionBarRightLayout;
	public ImageView actionBarRightRefresh;
	public Animation refreshAnimation;
	public TextView actionBarTitle;
	public TextView deviceTitle;
	public BluetoothAdapter bluetoothAdapter = null;
	public ListView pairedList = null;
	public BtListArrayAdapter deviceAdapter = null;
	/**
	 * Keyed by deviceKey. Entries are only ever added in this class, and every access locks on the
	 * map because both scan results and UI refreshes write to it.
	 */
	public HashMap<String, DeviceEntry> devices;
	/**
	 * Shows a toast for each connection state and forwards the peripheral button to HookManager,
	 * passing true on press and false on release. Only CONNECTED refreshes the list, and it posts
	 * that refresh through runOnUiThread because the refresh touches views.
	 */
	public PTTPeripheral.Listener peripheralListener = new PTTPeripheral.Listener() {
		@Override
		public void onStateChanged(final JSPeripheralDevice device, int state) {
			Log.d(getTag(), "PTTPeripheral.Listener.onStateChanged() - state: " + PTTPeripheral.State.valueOf(state));
			switch( state ) {
			case PTTPeripheral.State.CONNECTING:
				PopupManager.getInstance(getActivityContext(BlueToothSettingActivity.this))
				.showToast(BlueToothSettingActivity.this.getString(R.string.toast_bluetooth_connecting));
				break;
			case PTTPeripheral.State.CONNECTED:
				PopupManager.getInstance(getActivityContext(BlueToothSettingActivity.this))
				.showToast(BlueToothSettingActivity.this.getString(R.string.toast_bluetooth_connected));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateDeviceList(getDeviceEntries());
					}
				});
				break;
			case PTTPeripheral.State.DISCONNECTED:
				PopupManager.getInstance(getActivityContext(BlueToothSettingActivity.this))
				.showToast(BlueToothSettingActivity.this.getString(R.string.toast_bluetooth_disconnected));
				break;
			}
		}

		@Override
		public void onPress(JSPeripheralDevice device) {
			Log.d(getTag(), "onPress() - device: " + device.getName());
			HookManager.getInstance(getActivityContext(BlueToothSettingActivity.this))
			.onHookAndTalk(true, -1, CallDefine.TALK_FROM.I_PERIPHERAL, "PTTPeripheral.Listener.onPress");
		}

		@Override
		public void onRelease(JSPeripheralDevice device) {
			Log.d(getTag(), "onRelease() - device: " + device.getName());
			HookManager.getInstance(getActivityContext(BlueToothSettingActivity.this))
			.onHookAndTalk(false, -1, CallDefine.TALK_FROM.I_PERIPHERAL, "PTTPeripheral.Listener.onRelease");
		}
	};
	/**
	 * Re-reads bonded devices whenever the adapter's on/off state changes. It is registered only
	 * after the null-adapter check, which is why onDestroy unregisters it only when
	 * bluetoothAdapter is non-null.
	 */
	public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(getTag(), "dev onReceive intent.getAction() : "+intent.getAction());
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()))
				queryPairedDevices();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_bluetooth_btn_layout);
		context = this;
		devices = new HashMap<String, DeviceEntry>();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); 
		// Without an adapter the activity finishes before any view, listener, scan or receiver is
		// set up.
		if (bluetoothAdapter == null) { // Device does not support Bluetooth      
			Utils.showToast(context, getResources().getString(R.string.bt_settings_bt_err));
			finish();
			return;
		}
		deviceTitleLayout = (LinearLayout)findViewById(R.id.bluetooth_device_title_ll);
		deviceListLayout = (LinearLayout)findViewById(R.id.bluetooth_device_list_ll);
		initActionBar();
		initEmptyView();
		initPairedList();
		Button buttonClick = (Button)findViewById(R.id.bluetooth_device_list_show);
		buttonClick.setOnClickListener(this);

		buttonClick = (Button)findViewById(R.id.bt_goto_oem_setting);
		buttonClick.setOnClickListener(this);

		// This is the same button wired above; it keeps its click listener but is hidden, so the
		// device list screen cannot be opened from here.
		buttonClick = (Button)findViewById(R.id.bluetooth_device_list_show);
		buttonClick.setVisibility(View.GONE);

		PeripheralManager.getInstance(context).addListener(peripheralListener, "onCreate()");
		// addDevice returns false for a key already in the map, so the list is redrawn only when a
		// new name and address pair is seen.
		PeripheralManager.getInstance(context).startScanBle(new PeripheralManager.BLEScanListener() {
			@Override
			public void onResult(final BluetoothDevice device) {
				final boolean added = addDevice(device);
				if( added ) {
					Log.d(getTag(), "onResult() ... "+device.getName()+", "+device.getAddress());
					updateDeviceList(getDeviceEntries());
				}
			}
		}, TAG);

		final IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(stateReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PeripheralManager.getInstance(context).removeListener(peripheralListener, "onDestroy()");
		PeripheralManager.getInstance(context).stopScanBle(TAG);
		if (bluetoothAdapter != null)
			unregisterReceiver(stateReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Bonded devices are re-read on every resume, so pairings made in the system Bluetooth
		// settings screen show up when the user returns.
		queryPairedDevices();
	}

	/**
	 * Any value other than View.VISIBLE, including INVISIBLE, shows the empty body and hides both
	 * list views.
	 */
	public final void setContentVisible(int visible) {
		if( visible == View.VISIBLE ) {
			deviceListLayout.setVisibility(View.VISIBLE);
			emptyBodyLayout.setVisibility(View.GONE);
			pairedList.setVisibility(View.VISIBLE);
		} else {
			deviceListLayout.setVisibility(View.GONE);
			emptyBodyLayout.setVisibility(View.VISIBLE);
			pairedList.setVisibility(View.GONE);
		}
	}

	public final void queryPairedDevices() {
		final List<BluetoothDevice> pairedList = PeripheralManager.getInstance(context).getBondedPeripheralDevices();
		Log.d(TAG, "dev pairedDeviceQuery() pairedList : "+pairedList);
		// With no bonded devices the stored peripheral is cleared and the manager closed, so a
		// selection does not outlive its pairing. The title count is reset to 0.
		if ( pairedList.size() == 0 ) { 
			setContentVisible(View.GONE);
			PTTSettings.getInstance(context).setPeripheralDevice(null);
			PeripheralManager.getInstance(getApplicationContext()).close(TAG);
			deviceTitle.setText(getString(R.string.bluetooth_device_list, 0));
		} else {
			setContentVisible(View.VISIBLE);
			// Devices already in the map are skipped by addDevice, but the list is redrawn either
			// way.
			for( final BluetoothDevice device : pairedList )
				addDevice(device);
			updateDeviceList(getDeviceEntries());
		}
	}

	/**
	 * Returns true only when the key is new; an existing entry keeps its device object and
	 * selected flag. Example: a device first found by the BLE scan and later listed as bonded
	 * under the same name and address is stored once.
	 */
	public final boolean addDevice(final BluetoothDevice device) {
		synchronized( devices ) {
			final String key = deviceKey(device);
			final DeviceEntry deviceEntry = devices.get(key);
			if( deviceEntry == null ) {
				devices.put(key, new DeviceEntry(device, false));
				return true;
			}
			return false;
		}
	}

	/**
	 * Returns a snapshot array so the adapter can be filled outside the lock. The order follows
	 * HashMap iteration, not the order of discovery.
	 */
	public final DeviceEntry[] getDeviceEntries() {
		synchronized( devices ) {
			return devices.values().toArray(new DeviceEntry[0]);
		}
	}

	/**
	 * String concatenation turns a null name into the text null, so unnamed devices still differ
	 * by address. The same address reported under a changed name yields a second entry.
	 */
	public final String deviceKey(final BluetoothDevice device) {
		return device.getName() + "_" + device.getAddress();
	}

	public final void initEmptyView() {
		emptyBodyLayout = (LinearLayout)findViewById(R.id.ll_bt_empty_body);
		notFoundText = (TextView)findViewById(R.id.not_found_device);
		notFoundText.setVisibility(View.GONE);
	}

	public final void initPairedList() {
		pairedList = (ListView)findViewById(R.id.bt_paired_list);
		try
		{
			// Asks the user to turn Bluetooth on. The result for request code 100 is not handled
			// here; once the adapter turns on, stateReceiver refreshes the list.
			if(!bluetoothAdapter.isEnabled())
			{
				Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBT, 100);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void initActionBar() {
		actionBarLeftLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
		actionBarLeftLayout.setOnClickListener(this);
		actionBarLeftLayout.setFocusable(true);
		actionBarLeftButton = (ImageView) findViewById(R.id.action_bar_left_btn);
		actionBarLeftButton.setVisibility(View.VISIBLE);
		actionBarTitle = (TextView)findViewById(R.id.action_bar_title);
		final Resources resources = context.getResources();
		actionBarTitle.setText(resources.getString(R.string.bluetooth_setting));
		deviceTitle = (TextView)findViewById(R.id.bluetooth_device_title);
		deviceTitle.setText(getString(R.string.bluetooth_device_list, 0));
		actionBarRightLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
		actionBarRightRefresh = (ImageView) findViewById(R.id.action_bar_right_refresh_btn);
		// Loaded once and restarted on each refresh click.
		refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.refresh_rotate);
		actionBarRightRefresh.setVisibility(View.VISIBLE);
		actionBarRightRefresh.setOnClickListener(this);
	}

	/**
	 * The adapter and its select listener are created on the first call only; later calls just
	 * replace the items. Every call shows the list section and sets the title count to
	 * deviceEntries.length, so three entries render the string with 3.
	 */
	public final void updateDeviceList(final DeviceEntry[] deviceEntries) {
		if( deviceEntries == null ) return;
		if (deviceAdapter == null) {
			deviceAdapter = new BtListArrayAdapter(context);
			deviceAdapter.setOnSelectListener(new OnSelectListener() {
				// Taps within 500 ms of the last accepted tap are dropped. Example: with taps at
				// 1000, 1300 and 1600 ms, the one at 1300 is dropped (300 < 500) while 1000 and
				// 1600 are accepted, since the gap is measured from 1000.
				public long lastClickTime = 0;
				@Override
				public void onSelected(final DeviceEntry entry) {
					final long currentTime = System.currentTimeMillis();
					if( currentTime - lastClickTime < 500 ) return;
					lastClickTime = currentTime;
					final JSPeripheralDevice selectedPeripheralDevice = PTTSettings.getInstance(
							getActivityContext(BlueToothSettingActivity.this)).getPeripheralDevice();
					// A tap on the device whose name matches the stored peripheral, ignoring case,
					// clears it and closes the connection. Any other tap stores that device as
					// JSON and connects to it, replacing the earlier choice. A device with a null
					// name always takes the connect branch.
					if( selectedPeripheralDevice != null && entry.device.getName() != null && entry.device.getName().equalsIgnoreCase(selectedPeripheralDevice.getName()) ) {
						PTTSettings.getInstance(getActivityContext(BlueToothSettingActivity.this)).setPeripheralDevice(null);
						PeripheralManager.getInstance(getApplicationContext()).close(TAG);
						entry.selected = false;
					} else {
						final JSPeripheralDevice device = new JSPeripheralDevice(entry.device);
						PTTSettings.getInstance(getActivityContext(BlueToothSettingActivity.this))
						.setPeripheralDevice(JSUtil.json2String(device));
						PeripheralManager.getInstance(getApplicationContext()).connect(device, 0, TAG);
						// The checkbox drawn in getView comes from PTTSettings, not from this
						// flag.
						entry.selected = true;
					}
					if( deviceAdapter != null ) {
						deviceAdapter.notifyDataSetChanged();
					}
				}
			});
			deviceAdapter.setItems(deviceEntries);
			pairedList.setAdapter(deviceAdapter);
			pairedList.setItemsCanFocus(true);
		}
		else {
			deviceAdapter.setItems(deviceEntries);
		}
		setContentVisible(View.VISIBLE);
		deviceAdapter.notifyDataSetChanged();
		deviceTitle.setText(getString(R.string.bluetooth_device_list, deviceEntries.length));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id)	{
		case R.id.action_bar_right_refresh_btn:
			actionBarRightRefresh.startAnimation(refreshAnimation);
			queryPairedDevices();
			break;
		case R.id.action_bar_left_btn_layout:
			finish();
			break;
		case R.id.bluetooth_device_list_show:
			Intent intent = new Intent(this, BlueToothDeviceListActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_goto_oem_setting:
			try {
				// startActivityForResult throws if no activity handles this action, and the catch
				// absorbs that.
				startActivityForResult(new Intent("android.settings.BLUETOOTH_SETTINGS"), 101);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Rows reuse convertView through a ViewHolder kept as the view's tag. Each checkbox reflects
	 * PTTSettings.isSelectedPeripheralDevice, and a row click goes to the listener set by
	 * setOnSelectListener.
	 */
	public class BtListArrayAdapter extends ArrayAdapter<DeviceEntry> {
		public final LayoutInflater inflater;
		public OnSelectListener listener = null;

		public BtListArrayAdapter(Context context) {
			super(context, R.layout.bt_radio_list_row);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setItems(DeviceEntry[] items) {
			// A null array leaves the adapter empty.
			clear();
			if( items != null )
				addAll(items);
		}

		public void setOnSelectListener(final OnSelectListener listener) {
			this.listener = listener;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(getTag(), "getView() - position: "+position);
			View view = null;
			ViewHolder holder = null;

			if (convertView == null) {
				view = inflater.inflate(R.layout.bt_radio_list_row, parent, false);
				holder = new ViewHolder();

				holder.mCheckBox = (CheckBox) view
						.findViewById(R.id.bt_btn_radio);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.mLi_item = (RelativeLayout) view
						.findViewById(R.id.li_item);
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			final DeviceEntry entry = getItem(position);
			if( PTTSettings.getInstance(getActivityContext(BlueToothSettingActivity.this))
					.isSelectedPeripheralDevice(entry.device) )
				holder.mCheckBox.setChecked(true);
			else
				holder.mCheckBox.setChecked(false);
			holder.tv_name.setText(entry.device.getName());
			FocusUtil.initFocusable(holder.mLi_item);

			// A fresh click listener is attached on every bind, so a recycled row always reports
			// the entry now at its position.
			holder.mLi_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( listener != null )
						listener.onSelected(entry);
					return;
				}
			});
			return view;
		}
		public class ViewHolder {
			public CheckBox mCheckBox;
			public TextView tv_name;
			public RelativeLayout mLi_item;
		}
	}
	public interface OnSelectListener {
		public void onSelected(final DeviceEntry entry);
	}
	/**
	 * Declared as an inner, non-static class, so each instance holds a reference to the enclosing
	 * activity.
	 */
	public class DeviceEntry {
		public boolean selected = false;
		public BluetoothDevice device;
		public DeviceEntry(BluetoothDevice device, boolean selected) {
			super();
			this.device = device;
			this.selected = selected;
		}
	};
}
