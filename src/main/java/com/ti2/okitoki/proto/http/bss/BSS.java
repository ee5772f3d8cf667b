/*
 * Gathers the web-server API constants (endpoint paths, query and body parameter names, and
 * numeric invoke ids) and static helpers. buildSettingsAuth copies a client-auth response into
 * PTTSettings section by section. putHeader and putNoticeHeader add the same identity headers,
 * taken from ApiSettings, to an HttpUtil. The class keeps no state of its own; everything it
 * writes goes into the settings object passed in.
 */
package com.ti2.okitoki.proto.http.bss;

import android.text.TextUtils;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpUtil;
import com.ti2.mvp.proto.model.json.JSServerConnection;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.bss.json.common.JSAppUpdate;
import com.ti2.okitoki.proto.http.bss.json.common.JSAuthInfo;
import com.ti2.okitoki.proto.http.bss.json.common.JSBtInfo;
import com.ti2.okitoki.proto.http.bss.json.common.JSCpNoticeInfo;
import com.ti2.okitoki.proto.http.bss.json.common.JSHelp;
import com.ti2.okitoki.proto.http.bss.json.common.JSProfile;
import com.ti2.okitoki.proto.http.bss.json.common.JSServerInfo;
import com.ti2.okitoki.proto.http.bss.json.common.JSUrlInfo;
import com.ti2.okitoki.proto.http.bss.json.login.JSBssCallInfo;
import com.ti2.okitoki.proto.http.bss.json.login.JSBssClientAuthRes;

import java.util.List;

/**
 * web server api
 */
public class BSS {
	final public static String TAG = "BSS";

	/**
	 * Contract for a request object that can render itself as a JSON string, as a URL string, and
	 * as a header string.
	 */
	public interface IBaseReq {
		String json2String();
		String json2URL();
		String putHeader();
	}

	public static final String ORGANIZATION_INFO = "/bss/org/getInfo";
	public static final String PARAM_COMPANY_CODE = "company_code";
	public static final String COMPANY_INFO ="/bss/company";
	/**
	 * The invoke ids in use are 0, 1, 3, 4, 5 and 6, with no constant for 2. Each id sits next to
	 * the path it belongs to.
	 */
	public static final int invokeCompanyInfo=0;
	public static final int invokeOrganizationInfo = 1;
	public static final String PARAM_DEPT_CODE = "dept_code";
	public static final String DEPT_MEMBER_INFO = "/bss/dept/getInfo";
	public static final int invokeDeptMemberInfo = 3;
	public static final String MEMBER_DEPT_INFO ="/bss/dept/user";
	public static final int invokeMemberDeptInfo = 4;
	public static final String SEARCH_KEYWORD="/bss/search";
	public static final int invokeSearchkeyword = 5;
	public static final String PARAM_TYPE ="type";
	public static final String PARAM_KEYWORD ="param";
	public static final String PARAM_VALUE_PART ="part";
	public static final String PARAM_VALUE_ALL ="all";
	public static final String OGRANIZATION_INFO_WITH_MEMBER = "/bss/org/getInfoWithMember";
	public static final int invokeOrganizationInfoWithMember = 6;

	public static final String ORGANIZATION_MEMBER_SEARCH = "/bss/organization/search";

	public static final String PUSH_NOTIFICATION_INFO_REGISTRATION = "/bss/pnoti/";

	public static final String PARAM_ETAG = "Etag";

	public static final String ORGANIZATION_UPDATE = "/bss/organization/";

	public static final String FAVORITES_ADD = "/bss/bookmark/sid/add";//즐겨찾기 멤버 추가

	public static final String FAVORITES_DELETE = "/bss/bookmark/delete";//즐겨찾기 그룹삭제

	public static final String FAVORITES_INFO = "/bss/bookmark/info";//즐겨찾기 저장된 멤버 리스트 조회

	public static final String FAVORITES_MEMBER_ADD = "/bss/bookmark/member/add";//즐겨찾기 추가

	public static final String FAVORITES_MEMBER_DELETE = "/bss/bookmark/member/delete";//즐겨찾기 멤버의 즐겨찾기 그룹 제거

	public static final String FAVORITES_MEMBER_INFO = "/bss/bookmark/member/info";//즐겨찾기 정보 조회

	public static final String FAVORITES_MEMBER_REMOVE = "/bss/bookmark/member/remove";//즐겨찾기 멤버의 닉네임/즐겨찾기 수정

	public static final String FAVORITES_REMOVE = "/bss/bookmark/sid/remove";//즐겨찾기 멤버 삭제

	public static final String FAVORITES_CREATE= "/bss/bookmark/create";//즐겨찾기 그룹 생성

	public static final String ENTERPRISE_NOTICE_INFO_DETAIL = "/bss/notice/sid";

	public static final String ENTERPRISE_NOTICE_INFO_LIST = "/bss/notice/list";

	public static final String SERVICE_NOTICE_INFO_DETAIL = "/bss/acs/notice/sid";

	public static final String SERVICE_NOTICE_INFO_LIST = "/bss/acs/notice/list";

	public static final String SERVICE_FAQ_DETAIL = "/bss/acs/help/hid";

	public static final String SERVICE_FAQ_LIST = "/bss/acs/help/list";

	/**
	 * Body parameter keys for enterprise account id, password, company code, department code and
	 * department tag.
	 */
	public static final String BODY_PARAM_BSSID = "bssId";

	public static final String BODY_PARAM_BSSPWD = "bssPwd";

	public static final String BODY_PARAM_CPCODE = "cpCode";

	public static final String BODY_PARAM_DPCODE = "dpCode";

	public static final String BODY_PARAM_DPTAG = "dpTag";

	public static final String GROUP_CREATE = "/bss/group/create";//기업 그룹 생성

	public static final String GROUP_DELETE = "/bss/group/delete";//기업 그룹 삭제

	public static final String GROUP_INFO = "/bss/group/info";//기업 그룹 조회

	public static final String GROUP_REVISE = "/bss/group/revise";//기업 그룹 수정

	public static final String CLIENT_AUTHENTICATION_LOGIN = "/bss/authbss";//단말 인증 및 로그인

	public static final String ENTERPRISE_AUTHENTICATION_CODE = "/bss/bssinfo";//기업 인증 조회

	public static final String CLIENT_LOGOUT = "/bss/logout";//단말 로그아웃

	public static final String BSS_LOGOUT = "/bss/acs/logout";//기업 계정 로그아웃

	public static final String BSS_MY_PROFILE_PART_EDIT= "/bss/profile/picno";

	public static final String BSS_PROFILE_MDN_CHANGE= "/bss/acs/chgmdn";

	public static final String BSS_PROFILE_PASSWORD_CHANGE= "/bss/profile/passwd";


	/**
	 * The order of the steps matters because one try block covers them all. An exception part way
	 * through leaves the earlier sections already written to settings and the later ones skipped,
	 * and the catch only prints the stack trace. If the response has no auth info, the first call
	 * on authInfo throws and nothing is written.
	 */
	public static void buildSettingsAuth(PTTSettings settings, JSBssClientAuthRes res) {
		try {
			JSAuthInfo authInfo = res.getAuthInfo();
			// The stored auth key is replaced only by a non-empty value, so a response with an
			// empty key keeps the previous one.
			if(authInfo.getAuthKey() != null && !TextUtils.isEmpty(authInfo.getAuthKey())) {
				settings.setAuthKey(authInfo.getAuthKey());
			}

			//////////////////////////////////////////////////
			// AuthInfo
			//////////////////////////////////////////////////
			settings.setSubsType(authInfo.getSubsType());

			// Every connection of every server is passed along with that server's name. A null
			// server list or a null connection list is skipped without error.
			if(authInfo.getServerList() != null) {
				for(JSServerInfo server : authInfo.getServerList()) {
					if(server.getConnectionList() != null) {
						for(JSServerConnection con : server.getConnectionList()) {
							settings.setServerConnection(server.getName(), con);
						}
					}
				}
			}

			//////////////////////////////////////////////////
			// CallInfo
			//////////////////////////////////////////////////
			JSBssCallInfo res_callinfo = res.getCallInfo();

			// When call info is absent, the call settings keep their old values.
			if(res_callinfo != null) {
				settings.setCallType(res_callinfo.getCallType());
				settings.setCommanderIuid(res_callinfo.getCommanderIuid());
				settings.setCommanderTel(res_callinfo.getCommanderTel());
				settings.setOemTel(res_callinfo.getOemTel());
			}

			//////////////////////////////////////////////////
			// Profile
			//////////////////////////////////////////////////
			JSProfile res_profile = authInfo.getProfile();

			if(res_profile != null) {

				settings.setLocalId(res_profile.getIuid());

				// An empty or null nickname falls back to the local E.164 number for both local
				// name and nickname. For example, nickname "" gives getLocalE164() in both
				// settings.
				if(TextUtils.isEmpty(res_profile.getNickname())) {
					settings.setLocalName(settings.getLocalE164());
					settings.setNickName(settings.getLocalE164());
				}
				else {
					settings.setLocalName(res_profile.getNickname());
					settings.setNickName(res_profile.getNickname());
				}

				// The status message, image and thumbnail are overwritten only when they are
				// non-empty. The pic type, default image and color numbers, nick call, alarm flags
				// and profile tag below are copied even when empty or null.
				if(!TextUtils.isEmpty(res_profile.getStatusMessage())) {
					settings.setStatusMessage(res_profile.getStatusMessage());
				}

				settings.setPicType(res_profile.getPicType());

				if(!TextUtils.isEmpty(res_profile.getImageUrl())) {
					settings.setImage(res_profile.getImageUrl());
				}
				if(!TextUtils.isEmpty(res_profile.getThumbUrl())) {
					settings.setThumbnail(res_profile.getThumbUrl());
				}

				settings.setDefaultImageNum(res_profile.getDefaultImageNum());
				settings.setDefaultColorNum(res_profile.getDefaultColorNum());

				settings.setNickCall(res_profile.getNickCall());
				settings.setMainChannelAlarm(res_profile.getMainChannelAlarm());
				settings.setSubChannelAlarm(res_profile.getSubChannelAlarm());
				settings.setProfileTag(res_profile.getProfileTag());
			}

			//////////////////////////////////////////////////
			// CpNoticeInfo
			//////////////////////////////////////////////////
			JSCpNoticeInfo res_cpnoticeinfo = res.getCpNoticeInfo();

			if(res_cpnoticeinfo != null) {
				settings.setNewNoticeCnt(res_cpnoticeinfo.getNewNoticeCnt());
				settings.setLastNoticeTime(res_cpnoticeinfo.getLastNoticeTime());
				settings.setLastNoticeId(res_cpnoticeinfo.getLastSid());
			}

			//////////////////////////////////////////////////
			// Help
			//////////////////////////////////////////////////
			JSHelp res_help = authInfo.getHelp();

			if(res_help != null) {
				settings.setHelpCnt(res_help.getHelpCnt());
				settings.setHelpUrl(res_help.getHelpUrl());
				settings.setLastHelpId(res_help.getLastHelpId());
			}

			//////////////////////////////////////////////////
			// AppUpdate
			//////////////////////////////////////////////////
			JSAppUpdate res_appupdate = authInfo.getAppUpdate();

			if(res_appupdate != null) {
				settings.setForceUpdate(res_appupdate.getForceUpdate());
				settings.setAppLatestVersion(res_appupdate.getAppVersion());
				settings.setAppDownloadUrl(res_appupdate.getDownloadUrl());
			}

			//////////////////////////////////////////////////
			// BtInfo
			//////////////////////////////////////////////////
			List<JSBtInfo> res_btinfo = authInfo.getBtInfo();

			// BT info is stored as a single JSON string. A null or empty list keeps whatever was
			// stored before.
			if(res_btinfo != null && res_btinfo.size() > 0) {
				settings.setBtInfo(JSUtil.json2String(res_btinfo));
			}

			//////////////////////////////////////////////////
			// UrlInfo
			//////////////////////////////////////////////////
			JSUrlInfo res_urlinfo = authInfo.getUrlInfo();

			// Each URL is copied only when it is non-empty, so missing entries keep their previous
			// values.
			if(res_urlinfo != null) {
				if(!TextUtils.isEmpty(res_urlinfo.getAgreementInfo())) {
					settings.setAgreeInfo(res_urlinfo.getAgreementInfo());
				}
				if(!TextUtils.isEmpty(res_urlinfo.getPrivacyInfo())) {
					settings.setPrivacyInfo(res_urlinfo.getPrivacyInfo());
				}
				if(!TextUtils.isEmpty(res_urlinfo.getThirdInfo())) {
					settings.setThirdInfo(res_urlinfo.getThirdInfo());
				}
				if(!TextUtils.isEmpty(res_urlinfo.getAdInfo())) {
					settings.setAdInfo(res_urlinfo.getAdInfo());
				}
				if(!TextUtils.isEmpty(res_urlinfo.getOssInfo())) {
					settings.setOssInfo(res_urlinfo.getOssInfo());
				}
				if(!TextUtils.isEmpty(res_urlinfo.getPrivacyMdInfo())) {
					settings.setPrivacyMdInfo(res_urlinfo.getPrivacyMdInfo());
				}
				if(!TextUtils.isEmpty(res_urlinfo.getPrivacyOpInfo())) {
					settings.setPrivacyOpInfo(res_urlinfo.getPrivacyOpInfo());
				}
				if(!TextUtils.isEmpty(res_urlinfo.getLocationInfo())) {
					settings.setLocationInfo(res_urlinfo.getLocationInfo());
				}
			}

		} catch (Exception e) { e.printStackTrace(); }
	};

	/**
	 * Adds six identity headers. The app market and local id are appended to "" so they are sent
	 * as strings.
	 */
	public static void putHeader(HttpUtil httpUtil, ApiSettings settings) {
		Log.i(TAG, "ApiSettings :: " + settings);
		httpUtil.putHeader("tn-req-user", settings.getLocalE164());
		httpUtil.putHeader("tn-app-market", ApiGlobals.getInstance().getAppMarket() + "");
		httpUtil.putHeader("tn-version", settings.getAppVersion());
		httpUtil.putHeader("tn-region-code", settings.getRegionCode());
		httpUtil.putHeader("tn-iuid", settings.getLocalId() + "");
		httpUtil.putHeader("tn-auth-key", settings.getAuthKey());
	}



	/**
	 * Adds the same headers as putHeader, plus "start-sid" fixed at "0".
	 */
	public static void putNoticeHeader(HttpUtil httpUtil, ApiSettings settings) {
		Log.i(TAG, "ApiSettings :: " + settings);
		httpUtil.putHeader("tn-req-user", settings.getLocalE164());
		httpUtil.putHeader("tn-app-market", ApiGlobals.getInstance().getAppMarket() + "");
		httpUtil.putHeader("tn-version", settings.getAppVersion());
		httpUtil.putHeader("tn-region-code", settings.getRegionCode());
		httpUtil.putHeader("tn-iuid", settings.getLocalId() + "");
		httpUtil.putHeader("tn-auth-key", settings.getAuthKey());
		httpUtil.putHeader("start-sid", "0");
	}

}
