/*
 * Resolves a default region for phone-number handling and converts numbers between raw, national
 * and E.164 forms with libphonenumber. The constructor fixes the region from settings, then the
 * SIM, then the network, then KR. Every instance method parses against that region unless the
 * number starts with "+", in which case guessResionCode picks the region from the leading digits
 * using the CountryType table. Each method catches its own failures and falls back to the input,
 * null or false instead of throwing. setResionCode changes regionCode and krFlag together.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.PhoneNo;
import com.ti2.mvp.proto.common.PhoneUtil;
import com.ti2.okitoki.PTTSettings;

public class PhoneNumberManager {
	public static final String TAG = PhoneNumberManager.class.getSimpleName();
	
	/**
	 * Double-checked locking in getInstance relies on this field being volatile. The Context
	 * passed by the first caller is the one kept, and contexts from later callers are ignored.
	 */
	public static volatile PhoneNumberManager instance;

	public static PhoneNumberManager getInstance(Context context) {
		if (instance == null) {
			synchronized (PhoneNumberManager.class) {
				if (instance == null) {
					instance = new PhoneNumberManager(context);
				}
			}
		}
		return instance;
	}
	
	public Context context;
	public static final String REGION_CODE_KR = "KR";
	public String regionCode;
	public boolean krFlag;
	/**
	 * Static, but assigned only in the constructor, so the static getE164Fmt relies on an instance
	 * having been created first.
	 */
	public static PhoneNumberUtil phoneNumberUtil;
	
	public PhoneNumberManager(Context context) {
		this.context = context;
		this.phoneNumberUtil = PhoneNumberUtil.getInstance();
		// A region stored in settings wins. Only a null or empty one falls back to the telephony
		// country ISO codes, which are upper-cased to match libphonenumber's region codes.
		String regionCodeTmp = PTTSettings.getInstance(this.context).getRegionCode();
		if (regionCodeTmp == null || regionCodeTmp.length() == 0) {
			TelephonyManager telephonyManager = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE));
			if (telephonyManager.getSimCountryIso() != null && telephonyManager.getSimCountryIso().length() > 0) {
				regionCodeTmp = telephonyManager.getSimCountryIso().toUpperCase();
			}
			else if (telephonyManager.getNetworkCountryIso() != null && telephonyManager.getNetworkCountryIso().length() > 0) {
				regionCodeTmp = telephonyManager.getNetworkCountryIso().toUpperCase();
			}
			else {
				// With no settings, SIM or network country available, Korea is the default.
				regionCodeTmp = REGION_CODE_KR;
			}
		}
		this.regionCode = regionCodeTmp;
		// Caches the KR comparison so getE164Number can apply its leading-0 shortcut.
		this.krFlag = REGION_CODE_KR.equalsIgnoreCase(this.regionCode);
	}
	
	/**
	 * 국가번호와 폰번호를 가져옴.
	 */
	public PhoneNo getPhoneNo(String no) {
		PhoneNo phoneNo = null;
		try {
			String resionCode = this.regionCode;
			// A leading "+" means the number carries its own country code, so the region is
			// guessed from the digits after it. A null number throws here and is caught, yielding
			// null.
			if (no.startsWith("+")) {
				resionCode = this.guessResionCode(no.substring(1));
			}
			phoneNo = PhoneUtil.getPhoneNo(context, no, resionCode);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return phoneNo;
	}
	
	/**
	 * 해당 번호가 유효한 번호인지 체크함.
	 */
	public boolean checkValidMobileNumber(String no) {
		boolean result = false;
		try {
			// + 가 붙어 있으면 resionCode set
			String resionCode = this.regionCode;
			if (no.startsWith("+")) {
				resionCode = this.guessResionCode(no.substring(1));
			}
			// The region only matters for numbers without "+". Any parse failure is caught and
			// leaves result false.
			PhoneNumber ph = phoneNumberUtil.parse(no, resionCode);
			result = phoneNumberUtil.isValidNumber(ph);
			Log.d(TAG, "checkValidMobileNumber() - no: " + no + ", resionCode: " + resionCode + ", valid: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getNationalNumber(String no) {
		Log.d(TAG, "getNationalNumber() - no: " + no + ", resionCode" + this.regionCode);
		// Starts as the input, so a failed parse or an empty formatted string returns the number
		// unchanged.
		String nationNumber = no;
		try {
			String resionCode = this.regionCode;
			if (no.startsWith("+")) {
				resionCode = this.guessResionCode(no.substring(1));
			}
			PhoneNumber ph = phoneNumberUtil.parse(no, resionCode);
			if (ph != null) {
				String number = phoneNumberUtil.format(ph, PhoneNumberFormat.NATIONAL);
				if (number != null && number.length() != 0) {
					nationNumber = number;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nationNumber;
	}
	
	/**
	 * 국가번호가 입력된 경우 구분자만 제거하고, 한국 지역에서 0으로 시작하면 +82로 변경.
	 * 그 외에는 현재 지역 코드로 E164 format 변환.
	 */
	public String getE164Number(String no) {
		Log.d(TAG, "getE164Number() - resionCode" + this.regionCode);
		String e164Number = no;
		try {
			if(no != null) {
				// Numbers already in international form, or starting with "K", are only stripped
				// of dashes and spaces; they are not parsed or validated.
				if (no.startsWith("+") || no.startsWith("K")) {
					return no.replace("-", "").replace(" ", "");
				}
				// In region KR a trunk 0 is replaced by +82 without parsing, so "010-1234-5678"
				// becomes "+821012345678". Only dashes are removed on this path; spaces remain.
				if (krFlag && no.startsWith("0")) {
					return "+82" + no.substring(1).replace("-", "");
				}
			}
			// Any other input, including null, is parsed against the current region. If that
			// throws, the input is returned unchanged.
			PhoneNumber ph = phoneNumberUtil.parse(no, this.regionCode);
			if (ph != null) {
				String number = phoneNumberUtil.format(ph, PhoneNumberFormat.E164);
				if(number != null && number.length() != 0)
				{
					e164Number = number;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return e164Number;
	}
	
	/**
	 * Static E.164 conversion against an explicit region, returning null when the number cannot be
	 * parsed. Only NumberParseException is caught here, unlike in the instance methods.
	 */
	public static String getE164Fmt(String no, String regionCode) {
		String e164Fmt = null;
		try {
			Log.d(TAG, "getE164Fmt - phoneNo : " + no + ", region : " + regionCode);
			PhoneNumber ph = phoneNumberUtil.parseAndKeepRawInput(no, regionCode);
			e164Fmt = phoneNumberUtil.format(ph, PhoneNumberFormat.E164);
			Log.d(TAG, "getE164Fmt - phoneNo : " + no + " -> E164Fmt : " + e164Fmt);
		} catch (NumberParseException e) {
		    Log.e(TAG, "Invalid phone number: : " + no + ", error : " + e.toString());
		}
		return e164Fmt;		
	}

	public boolean getKRFlag() {
		return krFlag;
	}
	
	/**
	 * Entries run from three-digit country codes down to one-digit ones, in descending order
	 * within each length. guessResionCode takes the first code that prefixes the number, so this
	 * order decides which match wins. Shared codes resolve to the earlier entry: "7" to RU and "1"
	 * to CA.
	 */
	public enum CountryType {
		CountryType1("UZ", "998", "uz-Cyrl-UZ", "Uzbekistan"), 
		CountryType2("KG", "996", "ky-KG", "Kyrgizstan"), 
		CountryType3("MN", "976", "mn-MN", "Monglia"),
		CountryType4("QA", "974", "ar-QA", "Qatar"),
		CountryType5("IL", "972", "iw-IL", "Israel"),
		CountryType6("AE", "971", "ar-AE", "UAE"),
		CountryType7("SA", "966", "ar-SA", "Saudi Arabia"),
		CountryType8("KW", "965", "ar-KW", "Kuwait"),
		CountryType9("TW", "886", "zh-TW", "Taiwan"),
		CountryType10("BD", "880", "bn-BD", "Bangladesh"),
		CountryType11("LA", "856", "lo-LA", "Laos"),
		CountryType12("KH", "855", "km-KH", "Cambodia"),
		CountryType13("MO", "853", "en-US", "Macao"),
		CountryType14("HK", "852", "zh-HK", "Hong Kong"), // zh-HK
		CountryType15("FJ", "679", "en-US", "Fiji"),
		CountryType16("BN", "673", "ms-BN", "Brunei"),
		CountryType17("PY", "595", "es-PY", "Paraguay"),
		CountryType18("EC", "593", "es-EC", "Ecuador"),
		CountryType19("CR", "506", "es-CR", "Costa Rica"),
		CountryType20("GT", "502", "es-GT", "Guatemala"),
		CountryType21("SK", "421", "sk-SK", "Slovakia"),
		CountryType22("CZ", "420", "cs-CZ", "Czech"),
		CountryType23("UA", "380", "uk-UA", "Ukraine"), // uk-UA
		CountryType24("BY", "375", "be-BY", "Belarus"),
		CountryType25("FI", "358", "fi-FI", "Finland"),
		CountryType26("IE", "353", "en-IE", "Ireland"),
		CountryType27("PT", "351", "pt-PT", "Portugal"), // pt-PT
		CountryType28("KE", "254", "sw-KE", "Kenya"),
		CountryType29("NG", "234", "en-NG", "Nigeria"),
		CountryType30("MA", "212", "ar-MA", "Morocco"), // ar-MA
		CountryType31("PK", "92", "ur-PK", "Pakistan"), // ur-PK
		CountryType32("IN", "91", "en-IN", "India"),
		CountryType33("TR", "90", "tr-TR", "Turkey"),
		CountryType34("CN", "86", "zh-CN", "China"),
		CountryType35("VN", "84", "vi-VN", "Vietnam"),
		CountryType36("KR", "82", "ko-KR", "Korea Republic"),
		CountryType37("JP", "81", "ja-JP", "Japan"),
		CountryType38("TH", "66", "th-TH", "Thailand"),
		CountryType39("SG", "65", "en-SG", "Singapore"),
		CountryType40("NZ", "64", "en-NZ", "New Zealand"),
		CountryType41("PH", "63", "en-PH", "Philippines"),
		CountryType42("ID", "62", "in-ID", "Indonesia"),
		CountryType43("AU", "61", "en-AU", "Australia"),
		CountryType44("MY", "60", "ms-MY", "Malaysia"),
		CountryType45("CO", "57", "es-CO", "Colombia"),
		CountryType46("CL", "56", "es-CL", "Chile"),
		CountryType47("BR", "55", "pt-BR", "Brazil"), // pt-BR
		CountryType48("AR", "54", "es-AR", "Argentina"),
		CountryType49("MX", "52", "es-MX", "Mexico"),
		CountryType50("DE", "49", "de-DE", "Germany"),
		CountryType51("PL", "48", "pl-PL", "Poland"),
		CountryType52("NO", "47", "no-NO", "Norway"),
		CountryType53("SE", "46", "sv-SE", "Sweden"),
		CountryType54("DK", "45", "da-DK", "Denmark"),
		CountryType55("GB", "44", "en-GB", "United Kingdom"),
		CountryType56("AT", "43", "de-AT", "Austria"),
		CountryType57("CH", "41", "fr-CH", "Switzerland"), // fr-CH
		CountryType58("RO", "40", "ro-RO", "Rumania"),
		CountryType59("IT", "39", "it-IT", "Italy"),
		CountryType60("HU", "36", "hu-HU", "Hungary"),
		CountryType61("ES", "34", "es-ES", "Spain"),
		CountryType62("FR", "33", "fr-FR", "France"),
		CountryType63("BE", "32", "nl-BE", "Belgium"), // nl-BE
		CountryType64("NL", "31", "nl-NL", "Netherlands"), // nl-NL
		CountryType65("GR", "30", "el-GR", "Greece"),
		CountryType66("ZA", "27", "en-ZA", "South Africa Republic"),
		CountryType67("EG", "20", "ar-EG", "Egypt"), // ar-EG
		CountryType68("RU", "7", "ru-RU", "Russia"),
		CountryType69("KZ", "7", "kk-KZ", "Kazakhstan"), // kk-KZ
		CountryType70("CA", "1", "en-CA", "Canada"),
		CountryType71("US", "1", "en-US", "USA");
		
		public final String iso3166AlphaCode;
		public final String countryCode;
		public final String localeInfo;
		public final String countryName;
		
		private CountryType(String iso3166AlphaCode, String code, String localeInfo, String countryName) {
			this.iso3166AlphaCode = iso3166AlphaCode;
			this.countryCode = code;
			this.localeInfo = localeInfo;
			this.countryName = countryName;
		}
		
		public String getIso3166AlphaCode() {
			return this.iso3166AlphaCode;
		}
		
		public String getCountryCode() {
			return this.countryCode;
		}
		
		public String getLocaleInfo() {
			return this.localeInfo;
		}
		
		public String getCountryName() {
			return this.countryName;
		}
		
		/**
		 * Negative indexes are clamped to 0, and an index past the end is caught and returns the
		 * first entry (UZ). Any int therefore yields an entry.
		 */
		public static CountryType getCountryType(int idx) {
			if (idx < 0) {
				idx = 0;
			}
			CountryType[] countryTypes = CountryType.values();
			try {
				return countryTypes[idx];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return countryTypes[0];
		}
	}
	
	/**
	 * 번호 앞의 국가번호로 지역 코드를 추정함. 찾지 못하면 현재 지역 코드를 반환.
	 */
	public String guessResionCode(String no) {
		// Starts as the configured region, which is returned when the input is null or no code
		// matches.
		String regionCode = this.regionCode;
		if (no != null) {
			try {
				for (int idx=0; idx<CountryType.values().length; idx++) {
					CountryType countryType = CountryType.getCountryType(idx);
					String code = countryType.getCountryCode();
					Log.d(TAG, "guessResionCode() - no: " + no + ", code: " + code + ", " + no.substring(0, code.length()));
					// Compares the first code.length() digits with each code in table order. For
					// "8210...", every three-digit code fails against "821", then "82" matches and
					// gives "KR". A number shorter than a tried code makes substring throw; that
					// is caught, and the search ends with the configured region.
					if (code.equals(no.substring(0, code.length()))) {
						regionCode = countryType.getIso3166AlphaCode();
						break;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return regionCode;
	}
	
	/**
	 * Recomputes krFlag together with the region so the KR shortcut in getE164Number stays in
	 * step. Nothing is written back to settings.
	 */
	public void setResionCode(String code) {
		this.regionCode = code;
		this.krFlag = REGION_CODE_KR.equalsIgnoreCase(this.regionCode);
	}
	
	/**
	 * Formats the device's own E.164 number from settings in national form.
	 */
	public String getNationalNumber() {
		String localNo = PTTSettings.getInstance(this.context).getLocalE164();
		return getNationalNumber(localNo);
	}
	
	public String getE164Number() {
		return PTTSettings.getInstance(this.context).getLocalE164();
	}
}
