/*
 * Keeps one shared manager for a single push-to-talk Bluetooth peripheral. It recognises supported
 * devices by a substring match on their names, picks a peripheral implementation by name or by
 * Bluetooth device type, and connects through delayed tasks on the main thread. Press, release and
 * state events are passed on to every registered listener, and the device is saved in settings
 * once it connects. After start(), an ACL-connected broadcast from a supported device triggers a
 * reconnect. An optional BLE scan reports matching devices to one scan listener at a time.
 */
package com.ti2.okitoki.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.device.JSPeripheralDevice;
import com.ti2.okitoki.device.PTTAHead;
import com.ti2.okitoki.device.PTTBlueparrot;
import com.ti2.okitoki.device.PTTPeripheral;
import com.ti2.okitoki.device.PTTPeripheralBle;
import com.ti2.okitoki.device.PTTPeripheralSpp;
import com.ti2.okitoki.device.PTTSCP960;
import com.ti2.okitoki.device.PTTSoundFitBle;
import com.ti2.okitoki.device.PTTSoundFitSpp;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PeripheralManager
{
	private static final String TAG = PeripheralManager.class.getSimpleName();

	/**
	 * Gets each BLE scan result whose device name matches the supported list while a scan is
	 * running.
	 */
	public static interface BLEScanListener
	{
		void onResult(BluetoothDevice bdev);
	}

	/**
	 * Marked volatile so the double-checked locking in getInstance never hands out a half-built
	 * object.
	 */
	private static volatile PeripheralManager instance = null;

	private Context context;
	private boolean started;
	private PTTSettings settings;

	private Handler handler;

	private BluetoothManager bluetoothManager = null;
	private BluetoothAdapter bluetoothAdapter = null;
	private BluetoothLeScanner bleScanner = null;

	/**
	 * Non-null means a scan is running; startScanBle refuses a second scan while it is set, and
	 * stopScanBle clears it.
	 */
	private BLEScanListener mBLEScanListener = null;
	private ScanCallback scanCallback = null;

	/**
	 * Guarded by locking the list itself; event dispatch loops over a copy from toArray rather
	 * than over the list.
	 */
	private List<PTTPeripheral.Listener> listeners;
	/**
	 * At most one peripheral is held; connectPeripheral closes the old one before it replaces it.
	 */
	private PTTPeripheral peripheral;

	private boolean pressed;

	public PeripheralManager(Context context)
	{
		this.context = context;
		// Main-looper handler, so the delayed connect tasks always run on the main thread.
		this.handler = new Handler(Looper.getMainLooper());
		// Below API 18 the adapter stays null, so the bonded list is empty and createPeripheral2
		// falls back to SPP.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
		}
		// Below API 21 bleScanner stays null, and both startScanBle and stopScanBle return at
		// once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (bluetoothAdapter != null)
				bleScanner = bluetoothAdapter.getBluetoothLeScanner();

			scanCallback = new ScanCallback() {
				@Override
				public void onScanResult(int callbackType, ScanResult result) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						try {
							//Search PTTPeripheralDevice
								if (isSupportedPeriperalName(result.getDevice()) && mBLEScanListener != null) {
									mBLEScanListener.onResult(result.getDevice());
								}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			};
		}

		this.settings = PTTSettings.getInstance(context);

		this.listeners = new ArrayList<>();
		this.peripheral = null;

		this.pressed = false;

		this.started = false;

		this.initialized = false;
	}

	/**
	 * Only the first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static PeripheralManager getInstance(Context context)
	{
		if (instance == null) {
			synchronized (PeripheralManager.class) {
				if (instance == null) {
					instance = new PeripheralManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Matching uses contains(), so an entry matches any name that holds it; "SCP960" also matches
	 * "SCP960P-01".
	 */
	public static final String[] sSupportedPeripheralNames = new String[]{
			"CODAWheel"
			, "CODA S"
			, "SCP960"
			, "SCP860"
			, "SHM-612"
			, "SHM912"
			, "SHP-612"
			, "SHP612"
			, "Ahead_1122"
			, "SOUNDFIT BUTTON"
			, "SoundFit"
			, "C400-XT"
			, "SHM912"
			, "NBT912"
			, "SCP960P"
	};

	public static final String[] sSupportedOnlyBLEPeripheralNames = new String[]{
			"SHP612"
	};


	public void addListener(PTTPeripheral.Listener l, String f) {
		synchronized (listeners) {
			listeners.add(l);
		}
		// The size is read outside the lock, so it may already be out of date when it is logged.
		Log.d(TAG, "[" + f + "] addListener() - " + " size: " + listeners.size());
	}

	public void close(String f) {
		if (peripheral != null) {
			peripheral.close(f);
			peripheral = null;
		}
	}

	/**
	 * Connects to the device saved in settings; if none is saved, nothing is scheduled.
	 */
	public void connect(long delay, String f) {
			JSPeripheralDevice peripheralDevice = settings.getPeripheralDevice();
			if(peripheralDevice == null) {
				Log.d(TAG, "PeripheralDevice is NOT configured!");
			} else {
				connect(peripheralDevice, delay, f);
			}
	}

	public void connect(JSPeripheralDevice peripheralDevice, long delay, String f) {
		Log.d(TAG, "[" + f + "] connect() - peripheralDevice: " + peripheralDevice + ", delay: " + delay);

		class ConnectRunnable implements Runnable {
			private JSPeripheralDevice peripheralDevice;
			private String f;

			private ConnectRunnable(JSPeripheralDevice peripheralDevice, String f) {
				this.peripheralDevice = peripheralDevice;
				this.f = f;
			}

			public void run() {
				// These checks run when the task fires, not when it is posted, so a stop() during
				// the delay keeps it from connecting.
				if(peripheral != null && peripheral.isConnected() && peripheral.equalsAddress(peripheralDevice)) {
					Log.w(TAG, "[" + f + "] connect() - Already Connected");
					return;
				}
				if(started == false) {
					Log.w(TAG, "[" + f + "] connect() - Not Started!!");
					return;
				}

				connectPeripheral(peripheralDevice, f);
			}
	}

	handler.postDelayed(new ConnectRunnable(peripheralDevice, f),delay);

}

	/**
	 * Closes the old peripheral, then creates the new one, and only then calls connect(f), after
	 * the forwarding listener is attached.
	 */
	private void connectPeripheral(JSPeripheralDevice peripheralDevice, String f) {
		if (peripheral != null) {
			close(f + "/connect");
		}

		// This local hides the field; the field is replaced only if creation succeeds, but the old
		// peripheral is already closed either way.
		PTTPeripheral peripheral = createPeripheral2(peripheralDevice);
		if (peripheral != null) {
			this.peripheral = peripheral;

			this.peripheral.setListener(new PTTPeripheral.Listener() {
				public void onPress(JSPeripheralDevice peripheralDevice) {
					// Loops over a copy so listeners may add or remove themselves during a
					// callback; each call is wrapped so one throwing listener does not stop the
					// rest.
					for (PTTPeripheral.Listener l : toArray()) {
						try {
							l.onPress(peripheralDevice);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					//hide-ptt-screen...
					if (PTTOptions.getInstance(context).getHidePttScreen() == false) {
						if (CurrentManager.getInstance(context).hasVisible() == false) {
							PTTUtil.startAppImmediate(context, TAG);
						}
					}
				}

				public void onRelease(JSPeripheralDevice peripheralDevice) {
					for (PTTPeripheral.Listener l : toArray()) {
						try {
							l.onRelease(peripheralDevice);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

				public void onStateChanged(JSPeripheralDevice peripheralDevice, int state) {
					for (PTTPeripheral.Listener l : toArray()) {
						try {
							l.onStateChanged(peripheralDevice, state);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					//update last-connected-temp... (state 3: connected)
					if (state == PTTPeripheral.State.CONNECTED
							&& peripheralDevice != null) {
						if (PTTSettings.getInstance(context).isSelectedPeripheralDevice(peripheralDevice) == false) {
							Log.d(TAG, "connect/onStateChanged/CONNECTED - set SelectedPeripheralDevice(" + peripheralDevice.toString() + ")");
							PTTSettings.getInstance(context).setPeripheralDevice(JSUtil.json2String(peripheralDevice));
						}
					}
				}
			});
			this.peripheral.connect(f);
		} else {
			Log.e(TAG, "connect() - createPeripheral() failed.");
		}
	}

	/**
	 * Returns bonded devices with supported names, or an empty list when there is no adapter.
	 */
	public List<BluetoothDevice> getBondedPeripheralDevices()
	{
		List<BluetoothDevice> devs = new ArrayList<>();
		if (bluetoothAdapter != null) {
			Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();
			if (bonded != null) {
				for (BluetoothDevice info : bonded) {
					if(isSupportedPeriperalName(info))
						devs.add(info);
				}
			}
		}
		return devs;
	}

	public PTTPeripheral getCurrentPeripheral()
	{
		return this.peripheral;
	}

	/**
	 * Name checks run in order and are case-sensitive, so "SoundFit" and "SOUNDFIT BUTTON" go to
	 * different classes. Any other name, such as "SHP612", is chosen by type: LE gives
	 * PTTPeripheralBle and CLASSIC gives PTTPeripheralSpp. Dual or unknown types, or no adapter at
	 * all, fall back to SPP.
	 */
	private PTTPeripheral createPeripheral2(JSPeripheralDevice peripheralDevice)
	{
		try {
			PTTPeripheral peripheral = null;
			if (bluetoothAdapter != null) {
				BluetoothDevice dev = bluetoothAdapter.getRemoteDevice(peripheralDevice.getAddress());
				if (dev != null) {
					Log.d(TAG, "connect type : " + dev.getName() + " getType : " + dev.getType());
					String name = dev.getName() != null ? dev.getName() : "";
					if(name.contains("SCP960")) {
						//SCP960P uses SPP
						if(name.contains("SCP960P")) {
							peripheral = new PTTPeripheralSpp(context, peripheralDevice);
						} else {
							peripheral = new PTTSCP960(context, peripheralDevice);
						}
					} else if(name.contains("SoundFit")) { //SPP Type
						peripheral = new PTTSoundFitSpp(context, peripheralDevice);
					} else if(name.contains("SOUNDFIT BUTTON")) { //BLE Type
						peripheral = new PTTSoundFitBle(context, peripheralDevice);
					} else if(name.contains("Ahead_1122")) {
						peripheral = new PTTAHead(context, peripheralDevice);
					} else if(name.contains("C400-XT")) {
						peripheral = new PTTBlueparrot(context, peripheralDevice);
					} else if(name.contains("SHM912")) { //SPP TYPE
						peripheral = new PTTPeripheralSpp(context, peripheralDevice);
					} else if(name.contains("SHM-612")) { //SPP TYPE
						peripheral = new PTTPeripheralSpp(context, peripheralDevice);
					} else if(name.contains("NBT912")) { //SPP TYPE
						peripheral = new PTTPeripheralSpp(context, peripheralDevice);
					} else {
						//choose by device type
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
							int type = dev.getType();
							if (type == BluetoothDevice.DEVICE_TYPE_LE) {
								peripheral = new PTTPeripheralBle(context, peripheralDevice);
							} else if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
								peripheral = new PTTPeripheralSpp(context, peripheralDevice);
							}
						}
					}
				} else {
					// Returns null when the address cannot be resolved; connectPeripheral then
					// logs the failure and keeps no peripheral.
					Log.e(TAG, "createPeripheral() - can't find remoteDevice: " + peripheralDevice.toString());
					return null;
				}
			}
			if(peripheral == null) {
				//default: SPP
				peripheral = new PTTPeripheralSpp(context, peripheralDevice);
			}
			return peripheral;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public boolean isConnected()
	{
		return peripheral != null ? peripheral.isConnected() : false;
	}
	public boolean isSlowSwitching() {
		// True only while a peripheral is connected and reports itself as SHM-612.
		return peripheral != null && peripheral.isConnected() && peripheral.isSHM612();
	}

	public boolean isSupportedPeriperalName(BluetoothDevice device)
	{
		// A null device or a null name always counts as unsupported.
		if(device != null && device.getName() != null) {
			for(String name : sSupportedPeripheralNames) {
				if(device.getName().contains(name))
					return true;
			}
		}
		return false;
	}

	public void removeListener(PTTPeripheral.Listener l, String f) {
		synchronized (listeners) {
			listeners.remove(l);
		}
		Log.d(TAG, "[" + f + "] removeListener() - size: " + listeners.size());
	}

	public void reset(String f) {
		if (peripheral != null) {
			peripheral.reset(f);
		}
	}

	private boolean initialized;
	//BluetoothDevice.ACTION_ACL_CONNECTED
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			IntentUtil.show(TAG, "onReceive", intent);
			if (intent != null && intent.getAction() != null) {
				BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
					if (isSupportedPeriperalName(dev)) {
						if (peripheral == null) {
							Log.d(TAG, "onReceive() - there is no peripheral device is NULL.");
							connect(new JSPeripheralDevice(dev), 2000, "onReceive()");
						} else if (peripheral.isDisconnected()) {
							Log.d(TAG, "onReceive() - peripheral device is disconnected.");
							connect(new JSPeripheralDevice(dev), 3000, "onReceive()");
						}
					}
				}
			} else {
				Log.d(TAG, "onReceive() - intent or action is NULL");
			}
		}
	};

	public void start(String f) {
		Log.d(TAG, "[" + f + "] start()");
		// A second start() returns early, so the receiver is registered only once per start/stop
		// cycle.
		if (started) {
			Log.w(TAG, "Already started!!");
			return;
		}
		{
			IntentFilter filter = new IntentFilter();
				filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
				filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			context.registerReceiver(connectionReceiver, filter);
		}
		// Set after registration; connect tasks check this flag and do nothing while it is false.
		started = true;
	}

	public void startScanBle(BLEScanListener bleScanListener, String f) {
		Log.d(TAG, "startScanBle() - f: " + f + ", mBLEScanListener: " + mBLEScanListener);
		// Without a scanner (below API 21 or no adapter), scanning is silently skipped.
		if (bleScanner == null) return;

		synchronized (bleScanner) {
			if (mBLEScanListener != null) {
				Log.e(TAG, "startScanBle() - Already Scanning!!");
				return;
			}
			try {
				if (scanCallback != null) {
					bleScanner.startScan(scanCallback);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The listener is stored even if startScan threw, so a later call is still refused
			// until stopScanBle runs.
			mBLEScanListener = bleScanListener;
		}
	}

	public void stop(String f) {
		Log.d(TAG, "[" + f + "] stop()");
		if (started == false) {
			Log.w(TAG, "Not started!!");
			return;
		}
		// Cleared first so any pending connect tasks bail out when they run.
		started = false;

		close("stop");

		try {
			// Unregistering can throw if the receiver is not registered; the exception is caught
			// and logged.
			context.unregisterReceiver(connectionReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
        }
        // Removes every listener, so callers must call addListener again after the next start().
        listeners.clear();
    }

    /**
     * Stops the scan and clears the listener unconditionally, which lets a new startScanBle call
     * begin a scan.
     */
    public synchronized void stopScanBle(String f) {
        Log.d(TAG, "stopScanBle() - f: " + f + ", mBLEScanListener: " + mBLEScanListener);
        if (bleScanner == null) return;

        synchronized (bleScanner) {
            try {
                if (scanCallback != null) {
                    bleScanner.stopScan(scanCallback);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mBLEScanListener = null;
        }
    }
    /**
     * Returns a copy taken under the lock, safe to loop over while the list changes.
     */
    public PTTPeripheral.Listener[] toArray() {
        synchronized (listeners) {
            return listeners.toArray(new PTTPeripheral.Listener[listeners.size()]);
        }
    }
    public void updatePressed(boolean pressed, String f) {
        Log.d(TAG, "[" + f + "] updatePressed() - pressed: " + pressed);
        // Only stores the flag; nothing in this class reads it.
        this.pressed = pressed;
    }
}
