/*
 * Shared helpers for the SCS requests in this package: labels for friend and push type codes, a
 * step that copies a parsed join response into PTTSettings, and header builders. Each request
 * class calls one header variant in onRequest before sending. putHeader carries no iuid or auth
 * key; the other variants add both, read back from what buildSettings stored. PTTSettings is
 * passed wherever ApiSettings is expected, so the same stored values feed both sides.
 */
package com.ti2.okitoki.proto.http.scs;

import android.text.TextUtils;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.model.http.HttpUtil;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.ProtoDefine;
import com.ti2.okitoki.proto.http.scs.json.JSScsAuthInfoRes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SCS extends ProtoDefine {

	// profile picture types
	public static final int PROFILE_PICTYPE_NONE = 0;
	public static final int PROFILE_PICTYPE_UPLOAD = 1;
	public static final int PROFILE_PICTYPE_DEFAULT = 2;

	public static class FRIEND_TYPE {
		public static final int I_OEM = 1;
		public static final int I_ONLINE = 2;

		/**
		 * Maps 1 to "OEM" and 2 to "ONLINE"; any other value, including 0, falls through to "UNK".
		 */
		public static String valueOf(int friend_type) {

			switch (friend_type) {
			case I_OEM:
				return "OEM";
			case I_ONLINE:
				return "ONLINE";
			}

			return "UNK";
		}
	}



	public static class PushType {

		public static final int NONE = -1;
		public static final int PUSH_TYPE_GCM = 1;
		public static final int PUSH_TYPE_AOM = 2;

		/**
		 * Gives the path segment ScsPushInfoReq sends: PUSH_TYPE_GCM yields "GCM", so the request
		 * goes to /scs/pnoti/GCM/<push_info>; NONE (-1) and any unlisted value yield "UNK".
		 */
		public static String valueOf(int friend_type) {

			switch (friend_type) {
			case PUSH_TYPE_GCM:
				return "GCM";
			case PUSH_TYPE_AOM:
				return "AOM";
			}

			return "UNK";
		}
	}


	/**
	 * Copies the iuid, auth key, subscription type and presence into settings, where the header
	 * variants later read the iuid and auth key. Any exception, such as a null profile, is only
	 * printed and stops the copying at that step, keeping the fields already written.
	 */
	public static void buildSettings(PTTSettings pttSettings, JSScsAuthInfoRes res) {
		try {
			pttSettings.setLocalId(res.getProfile().getIuid());
			pttSettings.setAuthKey(res.getAuthKey());
			pttSettings.setSubsType(res.getSubsType());
			pttSettings.setPresence(res.getPresence());

			if(TextUtils.isEmpty(res.getProfile().getNickName()))
			{
				// 닉네임이 비어있으면 전화번호를 닉네임으로 사용
				pttSettings.setLocalName(pttSettings.getLocalE164());
				pttSettings.setNickName(pttSettings.getLocalE164());
			}
			else
			{
				pttSettings.setLocalName(res.getProfile().getNickName());
				pttSettings.setNickName(res.getProfile().getNickName());
			}

			if(!TextUtils.isEmpty(res.getProfile().getStatusMessage())){
				pttSettings.setStatusMessage(res.getProfile().getStatusMessage());
			}

			// 가입 시간이 없으면 현재 시간 보관
			if(TextUtils.isEmpty(pttSettings.getRegistrationTime()))
			{
				// Stamps the time only when none is stored, so a repeated join keeps the first
				// value; the pattern gives 14 digits, from four-digit year down to seconds, in the
				// default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
				pttSettings.setRegistrationTime(sdf.format(new Date()));
			}

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Base headers with no iuid or auth key, used by the join, nickname check and SMS requests.
	 */
	public static void putHeader(HttpUtil http, ApiSettings settings) {
		http.putHeader("Accept-Encoding", "gzip");
		http.putHeader("tn-req-user", settings.getLocalE164());
		http.putHeader("tn-app-market", "" + ApiGlobals.getInstance().getAppMarket());
		http.putHeader("tn-version", settings.getAppVersion());
		http.putHeader("tn-region-code", settings.getRegionCode());
	}


	public static void putHeaderFriends(HttpUtil http, ApiSettings settings) {
		http.putHeader("Accept-Encoding", "gzip");
		http.putHeader("tn-req-user", settings.getLocalE164());
		http.putHeader("tn-iuid", "" + settings.getLocalId());
		http.putHeader("tn-auth-key", settings.getAuthKey());
		http.putHeader("tn-version", settings.getAppVersion());
	}

	/**
	 * Used by both the friend sync and the OEM address sync requests; adds the stored iuid, region
	 * code and auth key.
	 */
	public static void putHeaderOemList(HttpUtil http, ApiSettings settings) {
		http.putHeader("Accept-Encoding", "gzip");
		http.putHeader("tn-req-user", settings.getLocalE164());
		http.putHeader("tn-iuid", "" + settings.getLocalId());
		http.putHeader("tn-region-code", settings.getRegionCode());
		http.putHeader("tn-auth-key", settings.getAuthKey());
		http.putHeader("tn-version", settings.getAppVersion());
	}

	public static void putHeaderProfile(HttpUtil http, ApiSettings settings) {
		http.putHeader("Accept-Encoding", "gzip");
		http.putHeader("tn-req-user", settings.getLocalE164());
		http.putHeader("tn-iuid", "" + settings.getLocalId());
		http.putHeader("tn-auth-key", settings.getAuthKey());
		http.putHeader("tn-version", settings.getAppVersion());
		http.putHeader("tn-region-code", settings.getRegionCode());
	}

	public static void putHeaderProfileWithdraw(HttpUtil http, ApiSettings settings) {
		http.putHeader("Accept-Encoding", "gzip");
		http.putHeader("tn-req-user", settings.getLocalE164());
		http.putHeader("tn-iuid", "" + settings.getLocalId());
		http.putHeader("tn-auth-key", settings.getAuthKey());
		http.putHeader("tn-version", settings.getAppVersion());
	}


	public static void putHeaderPushNoti(HttpUtil http, ApiSettings settings) {
		http.putHeader("Accept-Encoding", "gzip");
		http.putHeader("tn-req-user", settings.getLocalE164());
		http.putHeader("tn-iuid", "" + settings.getLocalId());
		http.putHeader("tn-auth-key", settings.getAuthKey());
		http.putHeader("tn-version", settings.getAppVersion());
		http.putHeader("tn-region-code", settings.getRegionCode());
	}

}
