/*
 * Shared constants for content-server requests: a two-way mapping between resource-type strings
 * and integer codes, a request-JSON interface, and feature codes for the x-feature-code header.
 * ResourceType converts in both directions, returning I_NONE or "UNK" when nothing matches.
 */
package com.ti2.okitoki.proto.http.cs;

import com.ti2.mvp.proto.model.http.HttpUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class CS extends ProtoDefine {
	public static final String NAME = "CS";
	public static final int I_NONE = -1;
	
	public static class ResourceType {
		public static final String ETC= "etc";
		public static final int I_ETC= 0;

		public static final String IMAGE= "image";
		public static final int I_IMAGE= 1;

		public static final String VIDEO= "video";
		public static final int I_VIDEO= 2;

		public static final String AUDIO= "audio";
		public static final int I_AUDIO= 3;

		public static final String ANIMATION= "animation";
		public static final int I_ANIMATION= 4;

		public static final String TEMPLATE= "template";
		public static final int I_TEMPLATE= 5;

		public static final String DOC_SHARING= "sharing-doc";
		public static final int I_DOC_SHARING= 6;

		public static final String IMAGE_SHARING= "sharing-image";
		public static final int I_IMAGE_SHARING= 7;

		/**
		 * Uses an exact, case-sensitive match through compareTo, so "image" yields 1 but "Image"
		 * falls through. An unmatched string throws when exceptioin is true and returns I_NONE
		 * (-1) otherwise. A null string throws NullPointerException either way.
		 */
		public static int valueOf(String resourceType, boolean exceptioin) throws Exception {
			if (resourceType.compareTo(ETC) == 0)
				return I_ETC;

			if (resourceType.compareTo(IMAGE) == 0)
				return I_IMAGE;

			else if (resourceType.compareTo(VIDEO) == 0)
				return I_VIDEO;

			else if (resourceType.compareTo(AUDIO) == 0)
				return I_AUDIO;

			else if (resourceType.compareTo(ANIMATION) == 0)
				return I_ANIMATION;

			else if (resourceType.compareTo(TEMPLATE) == 0)
				return I_TEMPLATE;

			else if (resourceType.compareTo(DOC_SHARING) == 0)
				return I_DOC_SHARING;
			
			else if (resourceType.compareTo(IMAGE_SHARING) == 0)
				return I_IMAGE_SHARING;

			else if (exceptioin)
				throw new Exception("UNKNOWN CONTENT-TYPE[" + resourceType + "]");

			return I_NONE;
		}

		/**
		 * Never throws: the lenient lookup fails only on null, and that NullPointerException is
		 * swallowed here, so null also maps to I_NONE.
		 */
		public static int valueOf(String resourceType) {
			try {
				return valueOf(resourceType, false);
			} catch (Exception e) {
			}
			return I_NONE;
		}

		/**
		 * Inverse of the string lookup, so valueOf(2) gives "video". Any code outside 0..7,
		 * including I_NONE, yields "UNK".
		 */
		public static String valueOf(int number) {
			switch (number) {
			case I_ETC:		return ETC;
			case I_IMAGE:	return IMAGE;
			case I_VIDEO:	return VIDEO;
			case I_AUDIO:	return AUDIO;
			case I_ANIMATION:return ANIMATION;
			case I_TEMPLATE:return TEMPLATE;
			case I_DOC_SHARING:return DOC_SHARING;
			case I_IMAGE_SHARING:return IMAGE_SHARING;
			default:
				break;
			}
			return "UNK";
		}
	}
	
	public interface IBaseReq {
		public String json2String();
	}
	
	/**
	 * The feature number is sent as its decimal text, so 10002 becomes "10002".
	 */
	public static void putHeader(HttpUtil http, int feature) {
		http.putHeader("x-feature-code", "" + feature);
	}
	
	public static final int IMG_FEATURE_ID = 10001;
	public static final int REC_FEATURE_ID = 10001;
	public static final int AUDIO_FEATURE_ID = 10002;
}
