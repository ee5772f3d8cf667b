/*
 * Stamps request headers onto an HttpUtil from stored settings, and copies server response objects
 * into PTTSettings. The header helpers differ only in which identity, auth and extra fields they
 * add on top of a shared user and version pair. The three build methods walk one response each.
 * They null-check most sections and write their values into settings, and empty strings usually
 * leave the stored value untouched. Each build method wraps its whole body in a catch that prints
 * the stack trace, so a failure part way leaves earlier writes applied and skips the rest.
 */
package com.ti2.okitoki.proto.http.mcs;

import android.text.TextUtils;

import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpUtil;
import com.ti2.mvp.proto.model.json.JSServerConnection;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.JSAppUpdate;
import com.ti2.okitoki.proto.JSAuthInfoRes;
import com.ti2.okitoki.proto.JSAuthRes;
import com.ti2.okitoki.proto.JSBssCompanyInfo;
import com.ti2.okitoki.proto.JSBssEmpInfo;
import com.ti2.okitoki.proto.JSConfigInfo;
import com.ti2.okitoki.proto.JSProfileValue;
import com.ti2.okitoki.proto.JSServerInfo;
import com.ti2.okitoki.proto.ProtoDefine;
import com.ti2.okitoki.proto.http.bss.json.login.JSBssLoginInfo;
import com.ti2.okitoki.proto.http.mcs.json.JSMCSUrlInfo;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsInfoRes;

public class MCS extends ProtoDefine {

	private static final String TAG = "MCS";

	public static final int SUBS_TYPE_INSTALL = 0;
	public static final int SUBS_TYPE_RE_INSTALL = 1;

	public interface IBaseReq {
		String json2String();
		String json2URL();
	}

	/**
	 * Sends the three base headers: the value of getLocalE164 as requesting user, the app version,
	 * and a fixed market value of "2"; putHeaderInfo and putHeaderAuth repeat these same three and
	 * add more.
	 */
	public static void putHeader(HttpUtil http, PTTSettings settings) {
		http.putHeader("tn-req-user", settings.getLocalE164());
		http.putHeader("tn-version",  settings.getAppVersion());
		http.putHeader("tn-app-market", "2");
	}

	/**
	 * Same as putHeader plus tn-md5-hs, which carries the uri argument unchanged, so whatever form
	 * the caller passes is exactly what the server receives.
	 */
	public static void putHeaderInfo(HttpUtil http, PTTSettings settings, String uri) {
		http.putHeader("tn-req-user", settings.getLocalE164());
		http.putHeader("tn-version",  settings.getAppVersion());
		http.putHeader("tn-app-market", "2");
		http.putHeader("tn-md5-hs", uri);
	}

	/**
	 * Adds the local id, turned into text by string concatenation, and the stored auth key to the
	 * putHeaderInfo set; the header carries whatever auth key is stored at call time, so a build
	 * method must have run first for it to reflect the latest response.
	 */
	public static void putHeaderAuth(HttpUtil http, PTTSettings settings, String uri) {
		http.putHeader("tn-req-user", settings.getLocalE164());
		http.putHeader("tn-iuid", settings.getLocalId() + "");
		http.putHeader("tn-auth-key", settings.getAuthKey());
		http.putHeader("tn-version",  settings.getAppVersion());
		http.putHeader("tn-app-market", "2");
		http.putHeader("tn-md5-hs", uri);
	}

	/**
	 * TextUtils.isEmpty counts both null and "" as empty, so either sends only tn-passwd-is "0"; a
	 * password such as "abc" sends "1" plus the password in its own header.
	 */
	public static void putHeaderUrl(HttpUtil http, String password) {
		if (TextUtils.isEmpty(password)) {
			http.putHeader("tn-passwd-is", "0");
		}
		else {
			http.putHeader("tn-passwd-is", "1");
			http.putHeader("tn-passwd", password);
		}
	}

	/**
	 * Unlike the other PTTSettings helpers it sends no tn-app-market header, only id, user and
	 * version.
	 */
	public static void putHeaderCrash(HttpUtil http, PTTSettings settings) {
		http.putHeader("tn-iuid", settings.getLocalId() + "");
		http.putHeader("tn-req-user", settings.getLocalE164());
		http.putHeader("tn-version",  settings.getAppVersion());
	}

	/**
	 * Takes ApiSettings rather than PTTSettings and sends no user or version headers; the presence
	 * int goes out as decimal text, e.g. 2 becomes "2", and tn-app-type is fixed to "conference".
	 */
	public static void putHeaderPrecense(HttpUtil http, ApiSettings settings, int precense) {
		http.putHeader("tn-iuid", settings.getLocalId() + "");
		http.putHeader("tn-auth-key", settings.getAuthKey());
		http.putHeader("tn-app-type", "conference");
		http.putHeader("tn-region-code",  settings.getRegionCode());
		http.putHeader("tn-presence", precense + "");
	}

	/**
	 * Copies a JSMcsInfoRes into settings; an exception thrown part way is caught and printed, so
	 * writes made before it stay applied and later sections are skipped.
	 */
	public static void buildSettings(PTTSettings settings, JSMcsInfoRes mcsInfoRes) {
		try {
			settings.setIsSubs(mcsInfoRes.getIsSubs());

			// An absent or empty key keeps the previously stored auth key instead of clearing it.
			if(mcsInfoRes.getAuthKey() != null && !TextUtils.isEmpty(mcsInfoRes.getAuthKey())) {
				settings.setAuthKey(mcsInfoRes.getAuthKey());
			}

			// Unlike the key, the iuid is written every time, whatever the response holds.
			settings.setLocalId(mcsInfoRes.getIuid());

			mcsInfoRes.getUserInfo();

			if (mcsInfoRes.getServerList() != null) {
				// Each connection is handed to setServerConnection with its server's name, in list
				// order; a server with a null connection list contributes nothing.
				for (JSServerInfo server : mcsInfoRes.getServerList()) {
					if (server.getConnectionList() != null) {
						for (JSServerConnection connection : server.getConnectionList()) {
							Log.e(TAG, "serverName : " + server.getName());
							settings.setServerConnection(server.getName(), connection);
						}
					}
				}
			}

			if (mcsInfoRes.getBspInfo() != null) {
				mcsInfoRes.getBspInfo().size();
		    }

			if (mcsInfoRes.getNotice() != null) {
				// This path writes the notice count through setNoticeCnt, while both
				// buildSettingsAuth variants write setNewNoticeCnt instead.
				settings.setNoticeCnt(mcsInfoRes.getNotice().getNoticeCnt());
				settings.setLastNoticeTime(mcsInfoRes.getNotice().getLastNoticeTime());
				settings.setLastNoticeId(mcsInfoRes.getNotice().getLastNoticeId());
			}

			if (mcsInfoRes.getHelp() != null) {
				settings.setHelpCnt(mcsInfoRes.getHelp().getHelpCnt());
				settings.setHelpUrl(mcsInfoRes.getHelp().getHelpUrl());
			}

			JSMCSUrlInfo urlInfo = mcsInfoRes.getUrlInfo();
			if (urlInfo != null) {
				// Each URL is copied only when non-empty, so a field missing from this response
				// leaves the value stored by an earlier response in place.
				if(!TextUtils.isEmpty(urlInfo.getAgreementInfo())) {
					settings.setAgreeInfo(urlInfo.getAgreementInfo());
				}
				if(!TextUtils.isEmpty(urlInfo.getPrivacyInfo())) {
					settings.setPrivacyInfo(urlInfo.getPrivacyInfo());
				}
				if(!TextUtils.isEmpty(urlInfo.getThirdInfo())) {
					settings.setThirdInfo(urlInfo.getThirdInfo());
				}
				if(!TextUtils.isEmpty(urlInfo.getAdInfo())) {
					settings.setAdInfo(urlInfo.getAdInfo());
				}
				if(!TextUtils.isEmpty(urlInfo.getLocationInfo())) {
					settings.setLocationInfo(urlInfo.getLocationInfo());
				}
				if(!TextUtils.isEmpty(urlInfo.getOssInfo())) {
					settings.setOssInfo(urlInfo.getOssInfo());
				}
				if(!TextUtils.isEmpty(urlInfo.getPrivacyOpInfo())) {
					settings.setPrivacyOpInfo(urlInfo.getPrivacyOpInfo());
				}
				if(!TextUtils.isEmpty(urlInfo.getPrivacyMdInfo())) {
					settings.setPrivacyMdInfo(urlInfo.getPrivacyMdInfo());
				}
				if(!TextUtils.isEmpty(urlInfo.getRecoInfo())) {
					// Here the recommend URL comes from the URL block's reco field; the JSAuthRes
					// variant reads a top-level recommend URL instead.
					settings.setAppRecommendUrl(urlInfo.getRecoInfo());
				}
		    }
			
			JSAppUpdate appUpdate = mcsInfoRes.getAppUpdate();
			if(appUpdate != null) {
				// When the block is present all three fields are written without emptiness checks,
				// unlike the URL fields above.
				settings.setForceUpdate(appUpdate.getForceUpdate());
				settings.setAppLatestVersion(appUpdate.getAppVersion());
				settings.setAppDownloadUrl(appUpdate.getAppDownloadUrl());
		    }						
			
        } catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Profile, notice and help are each skipped when missing, and the app update, beacon, URL and
	 * recommend URL steps still run.
	 */
	public static void buildSettingsAuth(PTTSettings settings, JSAuthRes mcsAuthRes) {
		// Any exception, including the one toString throws when mcsAuthRes is null, is caught at
		// the end, leaving only the writes made before it.
		try {
			Log.d(TAG,"[buildSettingsAuth JSAuthRes]:" + mcsAuthRes.toString());
				
			if(mcsAuthRes.getAuthKey() != null && !TextUtils.isEmpty(mcsAuthRes.getAuthKey())) {
				settings.setAuthKey(mcsAuthRes.getAuthKey());
			}
			// Subs type is written unconditionally; this variant sets no local id, unlike
			// buildSettings.
			settings.setSubsType(mcsAuthRes.getSubsType());
			
			mcsAuthRes.getUserInfo();
			
			if (mcsAuthRes.getServerList() != null) {
				for (JSServerInfo server : mcsAuthRes.getServerList()) {
					if (server.getConnectionList() != null) {
						for (JSServerConnection connection : server.getConnectionList()) {
							settings.setServerConnection(server.getName(), connection);
						}
					}
				}
			}

			//프로파일
			if(mcsAuthRes.getProfile() != null) {
	        // An empty nickname falls back to the stored local number for both local name and
	        // nickname, so a blank name with a stored number "N" sets both to "N".
	        if(TextUtils.isEmpty(mcsAuthRes.getProfile().getNickName()) == true) {
				settings.setLocalName(settings.getLocalE164());
				settings.setNickName(settings.getLocalE164());
	        }
	        else {
				settings.setLocalName(mcsAuthRes.getProfile().getNickName());
				settings.setNickName(mcsAuthRes.getProfile().getNickName());
	        }	        
	        // A blank status message keeps the stored one rather than clearing it.
	        if(TextUtils.isEmpty(mcsAuthRes.getProfile().getStatusMessage()) == false) {
	        	settings.setStatusMessage(mcsAuthRes.getProfile().getStatusMessage());
	        }
			}
        	
			//공지사항
			if(mcsAuthRes.getNotice() != null) {
			settings.setNewNoticeCnt(mcsAuthRes.getNotice().getNewNoticeCnt());
			settings.setLastNoticeTime(mcsAuthRes.getNotice().getLastNoticeTime());
			settings.setLastNoticeId(mcsAuthRes.getNotice().getLastNoticeId());			
			
			}
			//도움말
			if(mcsAuthRes.getHelp() != null) {
			settings.setHelpCnt(mcsAuthRes.getHelp().getHelpCnt());
			settings.setHelpUrl(mcsAuthRes.getHelp().getHelpUrl());
			// Both auth variants also record the last help id, which buildSettings does not.
			settings.setLastHelpId(mcsAuthRes.getHelp().getLastHelpId());
			}
						
			JSAppUpdate appUpdate = mcsAuthRes.getAppUpdate();
			if(appUpdate != null) {			
				settings.setForceUpdate(appUpdate.getForceUpdate());
				settings.setAppLatestVersion(appUpdate.getAppVersion());				
				settings.setAppDownloadUrl(appUpdate.getAppDownloadUrl());
		    }

			//ble 서버 
			if (mcsAuthRes.getBspInfo() != null) {
				mcsAuthRes.getBspInfo().size();
		    }

			//beacon 정보
			if(mcsAuthRes.getBtInfo() != null && mcsAuthRes.getBtInfo().size() > 0) {
				settings.setBtInfo(JSUtil.json2String(mcsAuthRes.getBtInfo()));
			}

			//url 정보
			if(mcsAuthRes.getUrlInfo() != null) {
				if(!TextUtils.isEmpty(mcsAuthRes.getUrlInfo().getAgreementInfo())) {
					settings.setAgreeInfo(mcsAuthRes.getUrlInfo().getAgreementInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthRes.getUrlInfo().getPrivacyInfo())) {
					settings.setPrivacyInfo(mcsAuthRes.getUrlInfo().getPrivacyInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthRes.getUrlInfo().getThirdInfo())) {
					settings.setThirdInfo(mcsAuthRes.getUrlInfo().getThirdInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthRes.getUrlInfo().getAdInfo())) {
					settings.setAdInfo(mcsAuthRes.getUrlInfo().getAdInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthRes.getUrlInfo().getLocationInfo())) {
					settings.setLocationInfo(mcsAuthRes.getUrlInfo().getLocationInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthRes.getUrlInfo().getOssInfo())) {
					settings.setOssInfo(mcsAuthRes.getUrlInfo().getOssInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthRes.getUrlInfo().getPrivacyOpInfo())) {
					settings.setPrivacyOpInfo(mcsAuthRes.getUrlInfo().getPrivacyOpInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthRes.getUrlInfo().getPrivacyMdInfo())) {
					settings.setPrivacyMdInfo(mcsAuthRes.getUrlInfo().getPrivacyMdInfo());
				}
		    }

			//app 추천 url
			if(!TextUtils.isEmpty(mcsAuthRes.getRecommendUrl())) {
				settings.setAppRecommendUrl(mcsAuthRes.getRecommendUrl());
			}
        } catch(Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Copies a JSAuthInfoRes into settings; the order of steps matters because the employee block
	 * near the end overwrites values written earlier.
	 */
	public static void buildSettingsAuth(PTTSettings settings, JSAuthInfoRes mcsAuthInfoRes) {
		try {
			//Iuid, CallNumber 설정
			JSProfileValue iuidprofile = mcsAuthInfoRes.getProfile();
			Log.d(TAG,"[buildSettingsAuth JSAuthInfoRes]:" + iuidprofile.toString());
			// Id and call number are reference values applied only when present; the call number
			// is stored as text through concatenation.
			if(iuidprofile.getIuid() != null) {
				settings.setLocalId(iuidprofile.getIuid());
			}
			if(iuidprofile.getCallNumber() != null) {
				settings.setLocalCallNumber(iuidprofile.getCallNumber()+"");
			}

			//cpCode 설정
			if(!TextUtils.isEmpty(mcsAuthInfoRes.getCpCode())) {
				settings.setCpCode(mcsAuthInfoRes.getCpCode());
				settings.setMemberCerti(true);
			}
			//subsType 설정
			settings.setSubsType(mcsAuthInfoRes.getSubsType());

			//서버 설정
			if (mcsAuthInfoRes.getServerList() != null) {
				for (JSServerInfo server : mcsAuthInfoRes.getServerList()) {
					if (server.getConnectionList() != null) {
						for (JSServerConnection connection : server.getConnectionList()) {
							settings.setServerConnection(server.getName(), connection);
						}
					}
				}
			}

			//프로파일
	        if(TextUtils.isEmpty(mcsAuthInfoRes.getProfile().getNickName()) == true) {
				settings.setLocalName(settings.getLocalE164());
				settings.setNickName(settings.getLocalE164());
	        }
	        else {
				settings.setLocalName(mcsAuthInfoRes.getProfile().getNickName());
				settings.setNickName(mcsAuthInfoRes.getProfile().getNickName());
	        }	        
	        if(TextUtils.isEmpty(mcsAuthInfoRes.getProfile().getStatusMessage()) == false) {
	        	settings.setStatusMessage(mcsAuthInfoRes.getProfile().getStatusMessage());
	        }

			//공지사항
			if(mcsAuthInfoRes.getNoticeInfo() != null && mcsAuthInfoRes.getNoticeInfo().getNotice() != null) {
				settings.setNewNoticeCnt(mcsAuthInfoRes.getNoticeInfo().getNotice().getNewNoticeCnt());
				settings.setLastNoticeTime(mcsAuthInfoRes.getNoticeInfo().getNotice().getLastNoticeTime());
				settings.setLastNoticeId(mcsAuthInfoRes.getNoticeInfo().getNotice().getLastNoticeId());
			}			

			//bss공지사항
			if(mcsAuthInfoRes.getNoticeInfo() != null && mcsAuthInfoRes.getNoticeInfo().getBssNotice() != null) {
				settings.setNewBssNoticeCnt(mcsAuthInfoRes.getNoticeInfo().getBssNotice().getNewNoticeCnt());
				settings.setLastBssNoticeTime(mcsAuthInfoRes.getNoticeInfo().getBssNotice().getLastNoticeTime());
				settings.setLastBssNoticeId(mcsAuthInfoRes.getNoticeInfo().getBssNotice().getLastNoticeId());
			}			

			//도움말
			if(mcsAuthInfoRes.getHelp() != null) {
			settings.setHelpCnt(mcsAuthInfoRes.getHelp().getHelpCnt());
			settings.setHelpUrl(mcsAuthInfoRes.getHelp().getHelpUrl());
			settings.setLastHelpId(mcsAuthInfoRes.getHelp().getLastHelpId());
			}
			
			//어플리케이션 업데이트
			JSAppUpdate appUpdate = mcsAuthInfoRes.getAppUpdate();
			if(appUpdate != null) {			
				settings.setForceUpdate(appUpdate.getForceUpdate());
				settings.setAppLatestVersion(appUpdate.getAppVersion());				
				settings.setAppDownloadUrl(appUpdate.getAppDownloadUrl());
		    }

			//beacon 정보
			if(mcsAuthInfoRes.getBtInfo() != null && mcsAuthInfoRes.getBtInfo().size() > 0) {
				settings.setBtInfo(JSUtil.json2String(mcsAuthInfoRes.getBtInfo()));
			}

			//url 정보
			if(mcsAuthInfoRes.getUrlInfo() != null) {
				if(!TextUtils.isEmpty(mcsAuthInfoRes.getUrlInfo().getAgreementInfo())) {
					settings.setAgreeInfo(mcsAuthInfoRes.getUrlInfo().getAgreementInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthInfoRes.getUrlInfo().getPrivacyInfo())) {
					settings.setPrivacyInfo(mcsAuthInfoRes.getUrlInfo().getPrivacyInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthInfoRes.getUrlInfo().getThirdInfo())) {
					settings.setThirdInfo(mcsAuthInfoRes.getUrlInfo().getThirdInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthInfoRes.getUrlInfo().getAdInfo())) {
					settings.setAdInfo(mcsAuthInfoRes.getUrlInfo().getAdInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthInfoRes.getUrlInfo().getLocationInfo())) {
					settings.setLocationInfo(mcsAuthInfoRes.getUrlInfo().getLocationInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthInfoRes.getUrlInfo().getOssInfo())) {
					settings.setOssInfo(mcsAuthInfoRes.getUrlInfo().getOssInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthInfoRes.getUrlInfo().getPrivacyOpInfo())) {
					settings.setPrivacyOpInfo(mcsAuthInfoRes.getUrlInfo().getPrivacyOpInfo());
				}
				if(!TextUtils.isEmpty(mcsAuthInfoRes.getUrlInfo().getPrivacyMdInfo())) {
					settings.setPrivacyMdInfo(mcsAuthInfoRes.getUrlInfo().getPrivacyMdInfo());
				}
		    }

			//로그인 정보
			JSBssLoginInfo loginInfo = mcsAuthInfoRes.getLoginInfo();
			if(loginInfo != null) {
				settings.setDeviceChgF(loginInfo.getDeviceChgF());
				settings.setLoginStatus(loginInfo.getLoginStatus());												
			}

			//회사 정보 설정
			JSBssEmpInfo empInfo = mcsAuthInfoRes.getBssEmpInfo();
			if(empInfo != null) {
				Log.d(TAG,"buildSettingsAuth() - empInfo: " + empInfo.toString());
				// These four fields are written without checks whenever the employee block exists,
				// so they override the cp code set above and any earlier auth key and local number
				// with whatever the block holds.
				settings.setCpCode(empInfo.getCpCode());
				settings.setBssId(empInfo.getBssId());
				settings.setAuthKey(empInfo.getAuthKey());
				settings.setLocalE164(empInfo.getMdn());
				Log.d(TAG,"PTTSettings.setLocalE164() : " + empInfo.getMdn());
				
				//최초로그인 여부
				String firstLogin = empInfo.getFirstLogin();
				if(!TextUtils.isEmpty(firstLogin)) {
					settings.setFirstLogin(firstLogin);															
				}
								
				if(!TextUtils.isEmpty(empInfo.getCpName())) {
					settings.setCpName(empInfo.getCpName());
				}
				if(!TextUtils.isEmpty(empInfo.getCpEngName())) {
					settings.setCpEngName(empInfo.getCpEngName());
				}
				//CP 명 구분
				if(empInfo.getCpNameType() != null) {
					settings.setCpNameType(empInfo.getCpNameType());
				}
				//조직관리여부
				if(empInfo.getCpOrgManageFlag() != null) {
					settings.setCpOrgManageFlag(empInfo.getCpOrgManageFlag());
				}
				//관리자 권한
				if(empInfo.getActiveAdmin() != null) {
					settings.setActiveAdmin(empInfo.getActiveAdmin());
				}
				//위치정보 사용여부
				if(empInfo.getLocationUseYn() != null) {
					// Only the value 1 turns location on; 0 or any other number turns it off.
					settings.setLocationOnOff(empInfo.getLocationUseYn() == 1);				
				}
				//위치정보 수집주기
				if(empInfo.getLocationCollectCycle() != null) {
					settings.setLocationCollectPeriod(empInfo.getLocationCollectCycle());				
				}
				//위치정보 전송주기
				if(empInfo.getLocationReportCycle() != null) {
					settings.setLocationReportPeriod(empInfo.getLocationReportCycle());				
				}
				//인증 상태
				settings.setInterruptAuth(empInfo.getInterruptValue());
			}

			//config 정보 설정
			JSConfigInfo configInfo = mcsAuthInfoRes.getConfigInfo();
			if(configInfo != null) {
				Log.d(TAG,"buildSettingsAuth() - configInfo: " + configInfo.toString());
				
				//idle 상태시간
				if(configInfo.getHoldingTime() != null) {
					settings.setDeviceIdleInterval(configInfo.getHoldingTime());
				}
				//권한 설정
				settings.setAuth_MessageSend(configInfo.getAuthMessage());
				settings.setAuth_UrgentPTT(configInfo.getAuthUrgentPtt());
				settings.setAuth_Location(configInfo.getAuthLocation());
				settings.setAuth_CreateChannel(configInfo.getAuthCreatechannel());
				settings.setAuth_VideoPTT(configInfo.getAuthVideoPtt());
				settings.setAuth_OneVoiceCall(configInfo.getAuthOneVoiceCall());
				settings.setAuth_OneVideoCall(configInfo.getAuthOneVideoCall());
				settings.setAuth_GroupVoiceCall(configInfo.getAuthGroupVoiceCall());
				settings.setAuth_GroupVideoCall(configInfo.getAuthGroupVideoCall());
				//PTT 최대 토킹시간
				settings.setPTT_TalkTime(configInfo.getPttTalkTime());
			}

			//채널오너플래그 설정
			if(mcsAuthInfoRes.getChannelAuth() != null && mcsAuthInfoRes.getChannelAuth() == 1) {
				settings.setChannelOwnerFlag(true);				
			}
			else {
				settings.setChannelOwnerFlag(false);				
			}
			
			//강제말하기 설정
			if(empInfo == null) {
				settings.setForcePttFlag(false);
			}
			else if(empInfo.getEmpGrade() != null) {
				// Grade 1 copies the company's power PTT sid when company info exists, then sets
				// the flag even if no sid was copied.
				if(mcsAuthInfoRes.getBssEmpInfo().getEmpGrade() == 1) {
					JSBssCompanyInfo companyInfo = mcsAuthInfoRes.getBssCompanyInfo();
					if(companyInfo != null) {											
						settings.setForcePttSid(companyInfo.getPowerPttSid());											
					}
					settings.setForcePttFlag(true);
				}
				else {
					settings.setForcePttFlag(false);
				}
			}
        } catch(Exception e) {
			e.printStackTrace();
		}
	}
}
