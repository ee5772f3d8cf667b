package com.ti2.mvp.proto.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * Network state queries.
 */
public class NetworkUtil {
	public static final String TAG = "NetworkUtil";

	/**
	 * "WIFI", "LTE", "3G", "2G", "MOBILE" (other mobile), "ETHERNET" or "NONE" (not connected).
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "WIFI";
		case ConnectivityManager.TYPE_ETHERNET:
			return "ETHERNET";
		case ConnectivityManager.TYPE_MOBILE:
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_NR:
				return "LTE";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return "2G";
			default:
				return "MOBILE";
			}
		default:
			return "MOBILE";
		}
	}

	/**
	 * The interface that holds the given local address (e.g. "wlan0" for 192.168.0.5); null when
	 * none does or the address is not valid.
	 */
	public static NetworkInterface getNetworkInterfaceByAddr(String address) {
		try {
			return NetworkInterface.getByInetAddress(InetAddress.getByName(address));
		} catch (Exception e) {
			Log.e(TAG, "getNetworkInterfaceByAddr(" + address + ") failed: " + e);
			return null;
		}
	}

	/**
	 * A network is connected (it may not reach the internet yet).
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * A network is connected or connecting.
	 */
	public static boolean isOnline(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnectedOrConnecting();
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo activeNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return (cm != null) ? cm.getActiveNetworkInfo() : null;
		} catch (Exception e) {
			Log.e(TAG, "activeNetwork() failed: " + e);
			return null;
		}
	}
}
