/*
 * Wraps one phone number with its country and formats it through libphonenumber. The constructor
 * fixes the country (the given value, else the SIM ISO, else the network ISO, else KR) and the
 * number (the given value, else the device line-1 number, else an empty string). Each format
 * method reparses on every call and falls back to the raw number when parsing fails or the output
 * is empty. isMobileNumber applies a Korean prefix rule and returns false for every other country.
 */
package com.ti2.mvp.proto.common;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneNo {
	public static final int INVALID_COUNTRY_CODE = -1;

	private Context mContext;
	private TelephonyManager mTelephony;
	private String mPhoneNo;
	private String mNetworkIso;
	private String mSimIso;
	private String mCountryIso;
	private String mLine1No;
	private PhoneNumberUtil mPNUtil;
	
	private static String LOG_TAG = "PhoneNo";
	private static String KOR_MOBILE_PATTERN = "01[01679].*";
	
	public PhoneNo(Context context, TelephonyManager telephony, String phoneNo, String country) {
		mContext = context;
		mTelephony = telephony;
		mLine1No = telephony.getLine1Number();
		// SIM and network ISO codes are uppercased to match libphonenumber's region codes. A
		// country passed in by the caller is stored as given.
		mSimIso = (telephony.getSimCountryIso() != null) ? telephony.getSimCountryIso().toUpperCase() : null;
		mNetworkIso = (telephony.getNetworkCountryIso() != null) ? telephony.getNetworkCountryIso().toUpperCase() : null;
		mPNUtil = PhoneNumberUtil.getInstance();
		
		String iso = country;
		if (iso == null || iso.length() <= 0) {
			if (mSimIso != null && mSimIso.length() > 0) {
				iso = mSimIso;
			}
			else if (mNetworkIso != null && mNetworkIso.length() > 0) {
				iso = mNetworkIso;
			}
			else {
				iso = "KR";
			}
		}
		mCountryIso = iso;
		
		String number = phoneNo;
		if (number == null || number.length() <= 0) {
			if (mLine1No != null && mLine1No.length() > 0) {
				number = mLine1No;
			}
			else {
				number = "";
			}
		}
		mPhoneNo = number;
	}
	
	/**
	 * Any parse failure, such as empty or non-numeric text, is printed and becomes null. Every
	 * caller treats null as "use the raw number".
	 */
	private Phonenumber.PhoneNumber getPhoneNumber() {
		Phonenumber.PhoneNumber number = null;
		try {
			number = mPNUtil.parse(mPhoneNo, mCountryIso);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}
	
	/**
	 * Feeds each character of the raw number into a fresh as-you-type formatter for the stored
	 * country. Only the output after the last character is kept, because that is the fully
	 * formatted form.
	 */
	public String getAsYouFormatPhoneNumber() {
		String format = null;
		
		Phonenumber.PhoneNumber number = getPhoneNumber();
		if (number != null) {
			AsYouTypeFormatter formatter = mPNUtil.getAsYouTypeFormatter(getCountryIso());
			char[] arr = getPhoneNo().toCharArray();
			
			for (int i=0; i < getPhoneNo().length(); i++) {
				format = formatter.inputDigit(arr[i]);
			}
			
			if (format == null || format.length() == 0) {
				format = getPhoneNo();
			}
		}
		else {
			format = getPhoneNo();
		}
		
		return format;
	}
	
	/**
	 * Returns -1 when parsing fails. Otherwise it returns the resolved calling code, for example
	 * 82 for a national number parsed under KR.
	 */
	public int getCountryCode() {
		int code = INVALID_COUNTRY_CODE;
		Phonenumber.PhoneNumber number = getPhoneNumber();
		if (number != null) {
			code = number.getCountryCode();
		}
		return code;
	}
	
	public String getCountryIso() {
		return mCountryIso;
	}
	
	/**
	 * country is the region the call is dialled from. The result includes the international prefix
	 * needed from there when it differs from the number's own region.
	 */
	public String getDialedNumberFrom(String country) {
		String number = null;
		
		Phonenumber.PhoneNumber p = getPhoneNumber();
		if (p != null) {
			number = mPNUtil.formatOutOfCountryCallingNumber(p, country);
			if (number == null || number.length() == 0) {
				number = getPhoneNo();
			}
		}
		else {
			number = getPhoneNo();
		}
		
		return number;
	}
	
	/**
	 * Formats the raw text with the platform's PhoneNumberUtils rather than the parsed number, so
	 * mCountryIso plays no part here.
	 */
	public String getDisPlayNumber() {
		return PhoneNumberUtils.formatNumber(mPhoneNo);
	}
	
	/**
	 * E.164 form is a plus sign followed by the country code and the national digits, with no
	 * separators.
	 */
	public String getE164Number() {
		String number = null;
		
		Phonenumber.PhoneNumber p = getPhoneNumber();
		if (p != null) {
			number = mPNUtil.format(p, PhoneNumberFormat.E164);
			if (number == null || number.length() == 0) {
				number = getPhoneNo();
			}
		}
		else {
			number = getPhoneNo();
		}
		
		return number;
	}
	
	public String getInternationalNumber() {
		String number = null;
		
		Phonenumber.PhoneNumber p = getPhoneNumber();
		if (p != null) {
			number = mPNUtil.format(p, PhoneNumberFormat.INTERNATIONAL);
			if (number == null || number.length() == 0) {
				number = getPhoneNo();
			}
		}
		else {
			number = getPhoneNo();
		}
		
		return number;
	}
	
	public String getNationalNumber() {
		String number = null;
		
		Phonenumber.PhoneNumber p = getPhoneNumber();
		if (p != null) {
			number = mPNUtil.format(p, PhoneNumberFormat.NATIONAL);
			if (number == null || number.length() == 0) {
				number = getPhoneNo();
			}
		}
		else {
			number = getPhoneNo();
		}
		
		return number;
	}
	
	public String getNetworkIso() {
		return mNetworkIso;
	}
	
	public String getPhoneNo() {
		return mPhoneNo;
	}
	
	/**
	 * RFC 3966 form is a tel: URI.
	 */
	public String getRFC3966Number() {
		String number = null;
		
		Phonenumber.PhoneNumber p = getPhoneNumber();
		if (p != null) {
			number = mPNUtil.format(p, PhoneNumberFormat.RFC3966);
			if (number == null || number.length() == 0) {
				number = getPhoneNo();
			}
		}
		else {
			number = getPhoneNo();
		}
		
		return number;
	}
	
	public String getRegionCode() {
		// Uppercases using the device's configured locale, which matters for a caller-supplied
		// country that was stored without uppercasing.
		return mCountryIso.toUpperCase(mContext.getResources().getConfiguration().locale);
	}
	
	public String getSimIso() {
		return mSimIso;
	}
	
	/**
	 * Examples under KR: "01012345678" matches 01[01679].* and counts as mobile. "+82..." and
	 * "00..." fail the pattern but count as mobile because of their international prefix.
	 * "0212345678" is not mobile.
	 */
	public boolean isMobileNumber() {
		boolean isMobile = false;
		
		if (mCountryIso.toUpperCase().equals("KR")) {
			if (mPhoneNo == null) {
				isMobile = true;
			}
			else {
				// numbers with an international prefix are regarded as mobile numbers
				if (!mPhoneNo.matches(KOR_MOBILE_PATTERN)) {
					if (mPhoneNo.startsWith("00") || mPhoneNo.startsWith("+")) {
						Log.i(LOG_TAG, "Seems not to be valid mobile number=" + mPhoneNo + ". Regard as mobile phone");
						isMobile = true;
					}
					else {
						Log.v(LOG_TAG, "Not a mobile number=" + mPhoneNo);
					}
				}
				else {
					isMobile = true;
				}
			}
		}
		else {
			Log.i(LOG_TAG, "Unknown country. iso=" + mCountryIso);
		}
		
		return isMobile;
	}
	
	public boolean isValidNumber() {
		boolean okay = false; 
		
		try {
			// Any exception thrown while validating is printed, and the number is then reported as
			// invalid.
			okay = mPNUtil.isValidNumber(getPhoneNumber());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return okay;
	}

	@Override
	public String toString() {
		return "PhoneNo [mContext=" + mContext + ", mTelephony=" + mTelephony
				+ ", mLine1No=" + mLine1No + ", mPhoneNo=" + mPhoneNo
				+ ", mNetworkIso=" + mNetworkIso + ", mSimIso=" + mSimIso
				+ ", mCountryIso=" + mCountryIso + ", mPNUtil=" + mPNUtil
				+ "]";
	}
}
