/*
 * Static helpers that read device state through Android system services: airplane mode, a coarse
 * connection class, telephony identifiers and operator names, screen metrics, and phone-number
 * normalization. Each method fetches the manager it needs from the supplied Context on every call,
 * so nothing is cached. The only shared state is the static isKorea flag. initialize sets it from
 * the SIM or network country code, and getE164Number reads it, so initialize must run before
 * Korean local numbers can be rewritten. getCurrentNetwork's coarse codes feed isInRoamingNetwork,
 * and getNetworkType logs through getNetworkTypeName.
 */
package com.ti2.mvp.proto.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PhoneUtil {
	public static final String LOG_TAG = PhoneUtil.class.getSimpleName();

	/**
	 * Coarse connection codes returned by getCurrentNetwork; the numbers are not ordered by speed,
	 * since NETWORK_WIFI is 2 and NETWORK_4G is 3.
	 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_3G = 1;
	public static final int NETWORK_WIFI = 2;
	public static final int NETWORK_4G = 3;
	
	public static final int PHONE_TYPE_NONE = 0;
	public static final int PHONE_TYPE_GSM = 1;
	public static final int PHONE_TYPE_CDMA = 2;
	public static final int PHONE_TYPE_SIP = 3;

	/**
	 * Subtype codes that getNetworkTypeName matches against the raw value from
	 * TelephonyManager.getNetworkType; any value not listed here is named "UNKNOWN".
	 */
	public static final int NETWORK_TYPE_1xRTT = 7;
	public static final int NETWORK_TYPE_CDMA = 4;
	public static final int NETWORK_TYPE_EDGE = 2;
	public static final int NETWORK_TYPE_EVDO_0 = 5;
	public static final int NETWORK_TYPE_EVDO_A = 6;
	public static final int NETWORK_TYPE_GPRS = 1;
	public static final int NETWORK_TYPE_HSDPA = 8;
	public static final int NETWORK_TYPE_HSPA = 10;
	public static final int NETWORK_TYPE_HSUPA = 9;
	public static final int NETWORK_TYPE_UMTS = 3;
	public static final int NETWORK_TYPE_EHRPD = 14;
	public static final int NETWORK_TYPE_EVDO_B = 12;
	public static final int NETWORK_TYPE_HSPAP = 15;
	public static final int NETWORK_TYPE_IDEN = 11;
	public static final int NETWORK_TYPE_LTE = 13;
	public static final int NETWORK_TYPE_UNKNOWN = 0;

	/**
	 * Starts false and changes only in initialize; getE164Number reads it to decide whether a
	 * leading "0" is rewritten with the "+82" prefix.
	 */
	private static boolean isKorea;

	/**
	 * Reads the airplane-mode setting from Settings.Global on JELLY_BEAN_MR2 and later, otherwise
	 * from Settings.System; a missing setting defaults to 0, which reports false.
	 */
	@SuppressLint("NewApi")
	public static boolean getAirplaneModeCheck(Context context) {

		boolean check = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			check = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		} else {
			check = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		}

		return check;
	}

	/**
	 * Checked in order: WiMAX, then WiFi, then mobile. Mobile is consulted whenever WiFi info
	 * is missing or not connected. Any exception is reported as NETWORK_3G, not NETWORK_NONE.
	 */
	public static int getCurrentNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

			if (info != null && info.isConnected()) {
				return NETWORK_4G;
			}

			info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if (info != null && info.isConnected()) {
					return NETWORK_WIFI;
				} else {
					info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

					if (info != null && info.isConnected()) {

						Log.v(LOG_TAG, "Phone network is 3G: subType=" + info.getSubtype() + " str=" + info.getSubtypeName());

						// An LTE subtype on the mobile link counts as 4G; every other connected
						// mobile subtype, including unknown ones, is reported as 3G.
						if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)
							return NETWORK_4G;
						else
							return NETWORK_3G;
					}
				}

			// Zero equals NETWORK_NONE and is reached when neither WiMAX, WiFi nor mobile reports
			// a connection.
			return 0;
		} catch (Exception e) {
		}
		
		return NETWORK_3G;
	}

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static String getDeviceID(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getDeviceId();
	}

	public static String getDeviceName() {

		return Build.MODEL;
	}

	public static String getE164Number(Context context, String number) {
		// Korean local numbers starting with "0" become "+82..." without dashes;
		// numbers already starting with "+" are returned unchanged.

		if (number != null) {
			if (number.startsWith("+"))
				return number;

			// With isKorea set, "010-1234-5678" drops its "0" and its dashes and becomes
			// "+821012345678"; only dashes are removed, so spaces stay in the result.
			if (isKorea && number.startsWith("0"))
				return "+82" + number.substring(1).replace("-", "");
		}

		// Reached for null input, for numbers without "+" while isKorea is false, and for numbers
		// not starting with "0"; the result comes from the PhoneNo built with a null default
		// country.
		PhoneNo phone = getPhoneNo(context, number, null);

		return (phone != null) ? phone.getE164Number() : null;
	}

	/**
	 * Passes a null number, so the "+" and "0" shortcuts are skipped and the result comes entirely
	 * from PhoneNo.
	 */
	public static String getLocalE164(Context context) {
		return getE164Number(context, null);
	}

	public static String getNetworkOperatorName(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getNetworkOperatorName();
	}

	public static int getNetworkType(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int type = tManager.getNetworkType();

		Log.d(LOG_TAG, "getNetworkType() type is " + type + ", Type Name is " + getNetworkTypeName(type));

		return type;
	}

	public static PhoneNo getPhoneNo(Context context, String number, String defaultCountry) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return new PhoneNo(context, tManager, number, defaultCountry);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * From JELLY_BEAN_MR1 on, getRealMetrics measures the whole display without subtracting system
	 * decorations; older versions fall back to getMetrics.
	 */
	@SuppressLint("NewApi")
	public static int getScreenRealHeight(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT)
			wm.getDefaultDisplay().getRealMetrics(metrics);
		else
			wm.getDefaultDisplay().getMetrics(metrics);

		return metrics.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getSubscriberID(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		return tManager.getSubscriberId();
	}

	public static String getTelecomCode(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getSimOperator();
	}

	public static String getTelecomName(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getSimOperatorName();
	}

	public static boolean hasIccCard(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.hasIccCard();
	}

	/**
	 * True whenever the full display height from getScreenRealHeight differs from the height the
	 * app's resources report, meaning part of the screen is withheld from the app.
	 */
	public static boolean hasSoftMenu(Context context) {
		return getScreenRealHeight(context) != getScreenHeight(context);
	}

	/**
	 * The SIM country code is preferred, and the network country code is consulted only when the
	 * SIM code is null. If both are null, isKorea keeps its previous value. Upper-casing makes
	 * "kr" match as well. Call this before getE164Number.
	 */
	public static boolean initialize(Context context) {

		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (tManager.getSimCountryIso() != null)
			isKorea = tManager.getSimCountryIso().toUpperCase().equals("KR");
		else if (tManager.getNetworkCountryIso() != null)
			isKorea = tManager.getNetworkCountryIso().toUpperCase().equals("KR");

		return isKorea;
	}

	/**
	 * TelephonyManager is asked about roaming only when the coarse network is 3G or 4G, so WiFi or
	 * no connection gives false. Because getCurrentNetwork reports 3G on an exception, a failure
	 * there still leads to a roaming check.
	 */
	public static boolean isInRoamingNetwork(Context context) {

		int network = PhoneUtil.getCurrentNetwork(context);
		boolean in = false;

		if (network == NETWORK_3G || network == NETWORK_4G) {
			in = isRoaming(context);
		}

		Log.d(LOG_TAG, "isInRoamingNetwork(): return " + in);

		return in;
	}

	/**
	 * Splits the model from BuildUtil.getModel on "-" and inspects the fifth character of the
	 * second segment, returning false when it is 'L' or 'l'. For example, "AB-1234L" gives segment
	 * "1234L", whose index 4 is 'L', so the result is false. A null model, a model with no dash,
	 * or a second segment of four characters or fewer returns true.
	 */
	public static boolean isOtherDevice() {
		final String LG_DEVICE = "L";

		String model = BuildUtil.getModel();

		if (model != null) {
			
			String[] values = model.split("-");

			if (values.length > 1 && values[1].length() > 4) {
				char token = values[1].charAt(4);
				
				if (token == LG_DEVICE.charAt(0) || token == LG_DEVICE.toLowerCase().charAt(0)) {
					Log.e("agent", "isOtherDevice() model: " + model + " LG model => ret false");

					return false;
				}
				
				Log.e("agent", "isOtherDevice() model: " + model + " LG not model => ret true");
			}
		}

		return true;
	}

	/**
	 * Compares the SIM operator code with HOME_USIM, ignoring case; a match returns false, while a
	 * different or null code returns true.
	 */
	public static boolean isOtherUsim(Context context) {
		final String HOME_USIM = "45006";
		
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String sim = manager.getSimOperator();

		if (sim != null && sim.equalsIgnoreCase(HOME_USIM)) {
			Log.d(LOG_TAG, "isOtherUsim(): return false");
			return false;
		}

		Log.d(LOG_TAG, "isOtherUsim(): return true");
		return true;
	}

	public static boolean isRoaming(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		boolean ret = tManager.isNetworkRoaming();
		
		Log.d(LOG_TAG, "isRoaming(): return " + ret);

		return ret;
	}

	/**
	 * Keeps only '+' and the digits 0-9 in their original order, so "+82 (10) 1234-5678" gives
	 * "+821012345678". A null number throws inside the try, the trace is printed, and an empty
	 * string is returned.
	 */
	public static String trimPhoneNo(String number) {
		StringBuffer buff = new StringBuffer();

		try {
			for (int i = 0; i < number.length(); i++) {
				switch (number.charAt(i)) {
				case '+':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					buff.append(number.charAt(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buff.toString();
	}
	
	/**
	 * Maps a subtype code to a readable label for the log line in getNetworkType;
	 * NETWORK_TYPE_UNKNOWN and any unlisted code both give "UNKNOWN".
	 */
	public static String getNetworkTypeName(int type) {
		String networkName = "";
		
		switch (type) {
		case NETWORK_TYPE_UNKNOWN:
			networkName = "UNKNOWN";
			break;
		case NETWORK_TYPE_GPRS:
			networkName = "GPRS";
			break;
		case NETWORK_TYPE_EHRPD:
			networkName = "CDMA - eHRPD";
			break;
		case NETWORK_TYPE_EVDO_B:
			networkName = "CDMA - EvDo rev. B";
			break;
		case NETWORK_TYPE_HSPAP:
			networkName = "HSPA+";
			break;
		case NETWORK_TYPE_IDEN:
			networkName = "iDEN";
			break;
		case NETWORK_TYPE_LTE:
			networkName = "LTE";
			break;
		case NETWORK_TYPE_EDGE:
			networkName = "EDGE";
			break;
		case NETWORK_TYPE_UMTS:
			networkName = "UMTS";
			break;
		case NETWORK_TYPE_CDMA:
			networkName = "CDMA";
			break;
		case NETWORK_TYPE_EVDO_0:
			networkName = "CDMA - EvDo rev. 0";
			break;
		case NETWORK_TYPE_EVDO_A:
			networkName = "CDMA - EvDo rev. A";
			break;
		case NETWORK_TYPE_1xRTT:
			networkName = "CDMA - 1xRTT";
			break;
		case NETWORK_TYPE_HSDPA:
			networkName = "HSDPA";
			break;
		case NETWORK_TYPE_HSUPA:
			networkName = "HSUPA";
			break;
		case NETWORK_TYPE_HSPA:
			networkName = "HSPA";
			break;
		default:
			networkName = "UNKNOWN";
			break;
		}
		
		return networkName;
	}
    
}
