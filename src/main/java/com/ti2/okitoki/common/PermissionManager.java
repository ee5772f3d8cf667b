package com.ti2.okitoki.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ti2.mvp.proto.common.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The runtime permissions the app needs to run (SplashActivity gates start-up on them), and the
 * battery-optimisation, overlay and accessibility checks.
 */
public class PermissionManager {
	public static final String TAG = PermissionManager.class.getSimpleName();

	/**
	 * The runtime permissions requested at start-up, for this device and app: audio, camera,
	 * location, phone, contacts and storage; Bluetooth connect/scan on Android 12+ and
	 * notifications on 13+ (only when the app targets those versions, since older targets get the
	 * legacy behaviour); media reads replace storage on 13+ for apps targeting 13+. Only
	 * permissions the manifest declares are kept (an undeclared one could never be granted).
	 * Filled by the first getInstance().
	 */
	public static final List<String> DANGEROUS_PERMISSIONS = new ArrayList<String>();

	private static volatile PermissionManager sInstance;

	private final Context context;

	public static PermissionManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (PermissionManager.class) {
				if (sInstance == null) {
					sInstance = new PermissionManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
				}
			}
		}
		return sInstance;
	}

	private PermissionManager(Context context) {
		this.context = context;
		synchronized (DANGEROUS_PERMISSIONS) {
			if (DANGEROUS_PERMISSIONS.isEmpty()) {
				DANGEROUS_PERMISSIONS.addAll(buildPermissions(context));
			}
		}
	}

	private static List<String> buildPermissions(Context context) {
		int sdk = Build.VERSION.SDK_INT;
		int target = context.getApplicationInfo() != null ? context.getApplicationInfo().targetSdkVersion : sdk;

		List<String> list = new ArrayList<String>();
		list.add(Manifest.permission.RECORD_AUDIO);
		list.add(Manifest.permission.CAMERA);
		list.add(Manifest.permission.ACCESS_FINE_LOCATION);
		list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		list.add(Manifest.permission.READ_PHONE_STATE);
		if (sdk >= Build.VERSION_CODES.O) {
			list.add(Manifest.permission.READ_PHONE_NUMBERS);
		}
		list.add(Manifest.permission.CALL_PHONE);
		list.add(Manifest.permission.READ_CONTACTS);
		if (sdk >= Build.VERSION_CODES.TIRAMISU && target >= Build.VERSION_CODES.TIRAMISU) {
			list.add("android.permission.READ_MEDIA_IMAGES");
			list.add("android.permission.READ_MEDIA_VIDEO");
			list.add("android.permission.READ_MEDIA_AUDIO");
		} else {
			list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			if (sdk <= Build.VERSION_CODES.Q || target <= Build.VERSION_CODES.Q) {
				list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
		if (sdk >= Build.VERSION_CODES.S && target >= Build.VERSION_CODES.S) {
			list.add("android.permission.BLUETOOTH_CONNECT");
			list.add("android.permission.BLUETOOTH_SCAN");
		}
		if (sdk >= Build.VERSION_CODES.TIRAMISU && target >= Build.VERSION_CODES.TIRAMISU) {
			list.add("android.permission.POST_NOTIFICATIONS");
		}

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				list.retainAll(Arrays.asList(info.requestedPermissions));
			}
		} catch (Exception e) {
			Log.e(TAG, "buildPermissions() - cannot read the declared permissions: " + e);
		}
		return list;
	}

	/**
	 * Runtime permissions exist from Android 6.
	 */
	public boolean isSupportRequestPermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Every permission of DANGEROUS_PERMISSIONS is granted (always true before Android 6).
	 */
	public boolean checkAllPermissionsGranted(String where) {
		return checkAllPermissionsGranted(DANGEROUS_PERMISSIONS.toArray(new String[0]), where);
	}

	public boolean checkAllPermissionsGranted(String[] permissions, String where) {
		if (!isSupportRequestPermission()) {
			return true;
		}
		boolean granted = true;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				Log.d(TAG, "[" + where + "] not granted: " + permission);
				granted = false;
			}
		}
		return granted;
	}

	/**
	 * Asks for the permissions of DANGEROUS_PERMISSIONS not granted yet; the answer comes to the
	 * activity's onRequestPermissionsResult with requestCode.
	 */
	public void requestPermissions(Activity activity, int requestCode) {
		List<String> missing = new ArrayList<String>();
		for (String permission : DANGEROUS_PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		Log.d(TAG, "requestPermissions() - " + missing);
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
		}
	}

	/**
	 * The app is exempt from battery optimisation (always true before Android 6).
	 */
	public boolean isIgnoringBatteryOptimizations() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
	}

	/**
	 * The app may draw over other apps (always true before Android 6).
	 */
	public boolean isIgnoringOverlayOptimizations() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return Settings.canDrawOverlays(context);
	}

	/**
	 * One of this app's accessibility services is enabled in the system settings.
	 */
	public boolean checkAccessibilityPermissions() {
		try {
			if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
				return false;
			}
			String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (TextUtils.isEmpty(services)) {
				return false;
			}
			TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
			splitter.setString(services);
			while (splitter.hasNext()) {
				if (splitter.next().startsWith(context.getPackageName() + "/")) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "checkAccessibilityPermissions() failed: " + e);
		}
		return false;
	}
}
