/*
 * Wraps the app's provisioning, login, profile, friend, notice, help and device HTTP requests
 * behind one shared object, and turns each into an asynchronous call that reports back through a
 * single Listener. Request methods first run Utils.checkCondition and stop on a nonzero reason.
 * They then build a fresh request object with the stored Context and send it with an HttpListener
 * callback; most also map a send result of -1 to EReason.ESEND. checkReason turns any nonzero
 * reason into an HttpResponse, shows a toast through PopupManager and hands it to the listener. On
 * reply, each callback uses one of the two checkResponse helpers or inline status checks, which
 * decide whether the JSON body is parsed into a typed object with JSUtil before the listener sees
 * it.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.text.TextUtils;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.PhoneUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.JSAuthInfoRes;
import com.ti2.okitoki.proto.JSAuthRes;
import com.ti2.okitoki.proto.JSProfileValue;
import com.ti2.okitoki.proto.JSTerms;
import com.ti2.okitoki.proto.JSUserDevice;
import com.ti2.okitoki.proto.http.acs.AcsPasswordChange;
import com.ti2.okitoki.proto.http.acs.json.JSAcsPasswordChange;
import com.ti2.okitoki.proto.http.mcs.McsAuthInfoReq;
import com.ti2.okitoki.proto.http.mcs.McsBssLogout;
import com.ti2.okitoki.proto.http.mcs.McsClientAuthReq;
import com.ti2.okitoki.proto.http.mcs.McsCompanyAuth;
import com.ti2.okitoki.proto.http.mcs.McsCompanyFind;
import com.ti2.okitoki.proto.http.mcs.McsCrashLog;
import com.ti2.okitoki.proto.http.mcs.McsHelpAllListReq;
import com.ti2.okitoki.proto.http.mcs.McsHelpInfoReq;
import com.ti2.okitoki.proto.http.mcs.McsInfoReq;
import com.ti2.okitoki.proto.http.mcs.McsInvoker;
import com.ti2.okitoki.proto.http.mcs.McsNoticeAllListReq;
import com.ti2.okitoki.proto.http.mcs.McsNoticeInfoReq;
import com.ti2.okitoki.proto.http.mcs.McsPowerOnReq;
import com.ti2.okitoki.proto.http.mcs.McsPresenceReq;
import com.ti2.okitoki.proto.http.mcs.json.JSLoginInfo;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsCompanyAuthRes;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsCrashReport;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsDeviceMdn;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsDeviceMdnRes;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsHelpAllListRes;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsHelpInfoRes;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsInfoRes;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsNoticeAllListRes;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsNoticeInfoRes;
import com.ti2.okitoki.proto.http.scs.ScsFriendSyncReq;
import com.ti2.okitoki.proto.http.scs.ScsJoinReq;
import com.ti2.okitoki.proto.http.scs.ScsNicknameChkReq;
import com.ti2.okitoki.proto.http.scs.ScsOemAddressSyncReq;
import com.ti2.okitoki.proto.http.scs.ScsProfileEditReq;
import com.ti2.okitoki.proto.http.scs.ScsPushInfoReq;
import com.ti2.okitoki.proto.http.scs.ScsSmsAuthReq;
import com.ti2.okitoki.proto.http.scs.ScsSmsCodeReq;
import com.ti2.okitoki.proto.http.scs.ScsTemporaryPasswordReq;
import com.ti2.okitoki.proto.http.scs.ScsTerms;
import com.ti2.okitoki.proto.http.scs.ScsWithdraw;
import com.ti2.okitoki.proto.http.scs.json.JSScsAuthInfoRes;
import com.ti2.okitoki.proto.http.scs.json.JSScsContactValue;
import com.ti2.okitoki.proto.http.scs.json.JSScsErrorRes;
import com.ti2.okitoki.proto.http.scs.json.JSScsJoin;
import com.ti2.okitoki.proto.http.scs.json.JSScsOemListElement;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileEditRes;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileListElement;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileListRes;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileRes;

import java.io.File;
import java.util.List;

/**
 * Keeps no per-request state besides the Context; each request method creates its own request
 * object, so separate calls never share one.
 */
public class ProvisionManager {
	public static final String TAG 				= ProvisionManager.class.getSimpleName();

	/**
	 * Set lazily by getInstance; volatile so that a thread passing the unlocked null check sees a
	 * fully constructed instance published by another thread.
	 */
	public volatile static ProvisionManager instance 	= null;
	/**
	 * Handed to every request object, to PopupManager for toasts and to PTTSettings; it is the
	 * context given to the constructor, which through getInstance means the one from the first
	 * call.
	 */
	public Context context 							= null;
	@SuppressWarnings("unused")
	public boolean ready 								= false;

	/**
	 * Single result callback: it receives the raw HttpResponse, one whose object was set from
	 * parsed JSON, or an HttpResponse built from a reason such as EReason.ESEND or
	 * EReason.ERESPONSE.
	 */
	public interface Listener {
		void onResponse(HttpResponse response);
	}

	/**
	 * getInstance
	 * @param context
	 * @return
	 */
	public static ProvisionManager getInstance(Context context) {

		// Double-checked creation: the context passed by the first caller is kept, and contexts
		// passed on later calls are ignored.
		if (instance == null) {
			// The lock is taken on PopupManager.class, so it is shared with any other code that
			// synchronizes on that class.
			synchronized (PopupManager.class) {
				if (instance == null) {
					instance = new ProvisionManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Constructor
	 * @param context
	 */
	public ProvisionManager(Context context) {

		this.context = context;
	}

	/**
	 * checkReason
	 * @param reason
	 * @return
	 */
	public final int checkReason(int reason, Listener listener) {

		// Zero passes through silently. Any other value, for example EReason.ESEND after a failed
		// send, is wrapped in an HttpResponse, shown as a toast and passed to the listener if
		// there is one. The value is returned unchanged so callers can compare it with 0 and
		// return early.
		if (reason != 0) {
			HttpResponse response = new HttpResponse(reason);
			PopupManager.getInstance(context).showToastResp(response);
			if (listener != null)
				listener.onResponse(response);
		}
		return reason;
	}

	/**
	 * checkResponse
	 * @param response
	 * @param listener
	 */
	public final void checkResponse(HttpResponse response, Class<?> aClass, Listener listener) {
		
		// The toast appears whenever isFAIL() is true, even when no listener was given.
		if (response.isFAIL())
			PopupManager.getInstance(context).showToastResp(response);
		
		if (listener == null)
			return;

		// Replies that are not EOK reach the listener as they arrived, without parsing.
		if (response.isEOK() == false) {
			listener.onResponse(response);
			return;
		}
		// The try also covers the listener call, so an exception thrown by the listener itself
		// leads to a second callback carrying EReason.ERESPONSE.
		try {
			// A null aClass skips parsing, so the listener sees only the status and raw contents;
			// smsCodeAuth, checkNickname, logout, crashReport and updatePresence pass null.
			if (aClass != null)
				response.setObject(JSUtil.json2Object(response, aClass));
			listener.onResponse(response);
		} catch (Exception e) {
			// A JSON parse failure replaces the reply with a new HttpResponse built from
			// EReason.ERESPONSE, so the listener no longer sees the original status or body.
			e.printStackTrace();
			listener.onResponse(new HttpResponse(EReason.ERESPONSE));
		}
	}

	/**
	 * checkResponse_200_400
	 * @param response
	 * @param listener
	 */
	public final void checkResponse_200_400(HttpResponse response, Class<?> aClass, Listener listener) {
		
		if (response.isFAIL())
			PopupManager.getInstance(context).showToastResp(response);
		
		if (listener == null)
			return;

		// Unlike checkResponse, an EOK reply is parsed only when its HTTP status is 200 or 400; an
		// EOK reply with status 500, for example, reaches the listener unparsed. Because 400
		// bodies are parsed too, callers can pass an error type such as JSScsErrorRes.
		if (response.isEOK() == false ||
				(response.isHTTP_200() == false && response.isHTTP_400() == false)) {
			listener.onResponse(response);
			return;
		}
		try {
			if (aClass != null)
				response.setObject(JSUtil.json2Object(response, aClass));
			listener.onResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResponse(new HttpResponse(EReason.ERESPONSE));
		}
	}
	
	/**
	 * mvpInfoRequest
	 * @param authkey
	 */
	public void mvpinfo(String authkey, Listener listener) {
		Log.v(TAG, "mvpinfo()");

		// checkReason has already toasted a nonzero condition reason and delivered it to the
		// listener, so the method only has to return without building a request.
		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// The send call returns at once. A result of -1 becomes EReason.ESEND so that checkReason
		// reports it, and any other result is dropped as 0. The HttpListener below runs later with
		// the server reply.
		checkReason(new McsInfoReq(context).getMvpInfo(0
				, new HttpListener() {
					@Override
					public void onResponse(int type, int reason, HttpResponse response) {

						// Without a listener the reply is discarded. Unlike checkResponse, these
						// inline handlers show no toast for failed replies.
						if (listener == null)
							return;

						// Replies with HTTP 200, 406 or 503 are all parsed into JSMcsInfoRes, so a
						// 406 or 503 body must fit that type or the listener gets
						// EReason.ERESPONSE instead. Any other status, or a non-EOK reply, is
						// passed through raw.
						if (response.isEOK() == false ||
								(response.isHTTP_200() == false &&
								response.isHTTP_406() == false &&
								response.isHTTP_503() == false )) {
							listener.onResponse(response);
							return;
						}

						try {
							response.setObject(JSUtil.json2Object(response, JSMcsInfoRes.class));
							listener.onResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onResponse(new HttpResponse(EReason.ERESPONSE));
						}
					}

					@Override
					public void onProgress(int type, int now, int total) {

					}
				}
				, new JSUserDevice(context) // 단말정보
				, authkey) == -1 ? EReason.ESEND : 0
				, listener);
	}

	/**
	 * Client auth request.
	 * @param authkey
	 */
	public void auth(String authkey, Listener listener) {
		Log.v(TAG, "auth()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// Sent with invoke type 0, while mcsClientAuthReq sends through the same request class
		// with type 2.
		checkReason(new McsClientAuthReq(context).clientAuth(0
				, new HttpListener() {
					@Override
					public void onResponse(int type, int reason, HttpResponse response) {

						if (listener == null)
							return;

						if (response.isEOK() == false ||
								(response.isHTTP_200() == false &&
								response.isHTTP_406() == false &&
								response.isHTTP_503() == false )) {
							listener.onResponse(response);
							return;
						}

						try {
							// Same status rule as mvpinfo; 200, 406 and 503 bodies are parsed into
							// JSAuthRes.
							response.setObject(JSUtil.json2Object(response, JSAuthRes.class));
							listener.onResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onResponse(new HttpResponse(EReason.ERESPONSE));
						}
					}

					@Override
					public void onProgress(int type, int now, int total) {

					}
				}
				, new JSUserDevice(context) // 단말정보
				, authkey) == -1 ? EReason.ESEND : 0
				, listener);
	}

	
	/**
	 * passwordChange
	 * @param password
	 */
	public void passwordChange(String password, Listener listener) {

		Log.v(TAG, "smsTemporaryPassword() - localE164 : "
						+ PTTSettings.getInstance(context).getLocalE164());

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// The body combines the cp code, BSS id and BSS password stored in PTTSettings, read at
		// call time, with the new password.
		JSAcsPasswordChange jsAcsPasswordChange = new JSAcsPasswordChange(PTTSettings.getInstance(context).getCpCode()
																			,PTTSettings.getInstance(context).getBssId()
																			,PTTSettings.getInstance(context).getBssbssPwd()
																			,password);

		checkReason(new AcsPasswordChange(context).PasswordChange(0
				, new HttpListener() {
					@Override
					public void onResponse(int type, int reason, HttpResponse response) {

						if (listener == null)
							return;

						if (response.isEOK() == false ||
								(response.isHTTP_200() == false &&
										response.isHTTP_406() == false &&
										response.isHTTP_503() == false )) {
							listener.onResponse(response);
							return;
						}

						// Nothing is parsed on success; the listener receives the raw reply, and
						// the try guards only the listener call itself.
						try {
							listener.onResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onResponse(new HttpResponse(EReason.ERESPONSE));
						}
					}

					@Override
					public void onProgress(int type, int now, int total) {

					}
				}
				, jsAcsPasswordChange) == -1 ? EReason.ESEND : 0
				, listener);
	}

	/**
	 * companyCodeRequest
	 * @param companyCode
	 */
	public void companyCodeRequest(String companyCode, Listener listener) {

		Log.v(TAG, "companyCodeRequest()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// companyCode is sent as given, and a 200, 406 or 503 reply is parsed into
		// JSMcsCompanyAuthRes.
		checkReason(new McsCompanyAuth(context).companyAuth(0
				, new HttpListener() {
					@Override
					public void onResponse(int type, int reason, HttpResponse response) {

						// This log line comes before the listener check, so it is written even
						// when no listener is given.
						ALog.debug(this, "onResponse() reason=[%d] response=[%s]", reason, response.getCode());

						if (listener == null)
							return;

						if (response.isEOK() == false ||
								(response.isHTTP_200() == false &&
										response.isHTTP_406() == false &&
										response.isHTTP_503() == false )) {
							listener.onResponse(response);
							return;
						}

						try {
							response.setObject(JSUtil.json2Object(response, JSMcsCompanyAuthRes.class));
							listener.onResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onResponse(new HttpResponse(EReason.ERESPONSE));
						}
					}

					@Override
					public void onProgress(int type, int now, int total) {

					}
				}
				, companyCode) == -1 ? EReason.ESEND : 0
				, listener);
	}
	
	/**
	 * companyCodeFind
	 * @param localE164
	 */
	public void companyCodeFind(String localE164, Listener listener) {
		Log.v(TAG, "companyCodeFind() - localE164 : " + localE164);

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// The lookup is keyed by the E.164 number, but the reply is parsed into the same
		// JSMcsCompanyAuthRes type as companyCodeRequest.
		checkReason(new McsCompanyFind(context).companyFind(0
				, new HttpListener() {
					@Override
					public void onResponse(int type, int reason, HttpResponse response) {

						if (listener == null)
							return;

						if (response.isEOK() == false ||
								(response.isHTTP_200() == false &&
										response.isHTTP_406() == false &&
										response.isHTTP_503() == false )) {
							listener.onResponse(response);
							return;
						}

						try {
							response.setObject(JSUtil.json2Object(response, JSMcsCompanyAuthRes.class));
							listener.onResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onResponse(new HttpResponse(EReason.ERESPONSE));
						}
					}

					@Override
					public void onProgress(int type, int now, int total) {

					}
				}
				, localE164) == -1 ? EReason.ESEND : 0
				, listener);
	}

	/**
	 * smsTemporaryPassword
	 * @param localE164
	 */
	public void smsTemporaryPassword(String localE164, Listener listener){
		Log.v(TAG, "smsTemporaryPassword() - localE164 : " + localE164);

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		checkReason(new ScsTemporaryPasswordReq(context).TemporaryPassword(0
				, new HttpListener() {
					@Override
					public void onResponse(int type, int reason, HttpResponse response) {

						if (listener == null)
							return;

						if (response.isEOK() == false ||
								(response.isHTTP_200() == false &&
										response.isHTTP_406() == false &&
										response.isHTTP_503() == false )) {
							listener.onResponse(response);
							return;
						}

						// As in passwordChange, a 200, 406 or 503 reply is passed on without
						// parsing.
						try {
							listener.onResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onResponse(new HttpResponse(EReason.ERESPONSE));
						}
					}

					@Override
					public void onProgress(int type, int now, int total) {

					}
				}
				, localE164) == -1 ? EReason.ESEND : 0
				, listener);

	}
	
	/**
	 * smsCode를 요청함.
	 * 
	 * @param localE164
	 */
	public int smsCodeReq(int type, String localE164, Listener listener) {
		Log.v(TAG, "smsCodeReq()");

		// type is returned unchanged on every path, including this early return, so the return
		// value does not show whether the request was sent.
		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return type;

		checkReason(new ScsSmsCodeReq(context).request(0
				, new HttpListener() {
					@Override
					public void onResponse(int type, int reason, HttpResponse response) {

						// checkResponse toasts failed replies and parses every EOK reply into
						// JSScsAuthInfoRes, whatever its HTTP status.
						checkResponse(response, JSScsAuthInfoRes.class, listener);
					}

					@Override
					public void onProgress(int type, int now, int total) {

					}
				}
				, type
				, localE164) == -1 ? EReason.ESEND : 0
				, listener);

		return type;
	}
	
	/**
	 * smsCode 인증
	 * 
	 * @param smsCode
	 * @param smsAuthKey
	 */
	public int smsCodeAuth(int mode, String smsCode, String smsAuthKey, Listener listener) {
		Log.v(TAG, "smsCodeAuth()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return mode;

		ScsSmsAuthReq req = new ScsSmsAuthReq(context);

		// Only whether a key is present is logged, as "***" or empty, and never the key itself.
		Log.d(TAG, "smsCodeAuthReq smsAuthKey: " + (TextUtils.isEmpty(smsAuthKey) ? "" : "***"));

		checkReason(req.authenticate(0
				, new HttpListener() {
					@Override
					public void onResponse(int type, int reason, HttpResponse response) {

						// Passing null skips body parsing; the caller reads the outcome from the
						// response status.
						checkResponse(response, null, listener);
					}

					@Override
					public void onProgress(int type, int now, int total) {

					}
				}
				, mode
				, smsCode
				, smsAuthKey) == -1 ? EReason.ESEND : 0
				, listener);

		return mode;
	}
	
	/**
	 * JS-SMS 로그인.
	 * @param jsLoginInfo
	 */
	public void powerOn(JSLoginInfo jsLoginInfo, int grid, int timeout, int max_tries, Listener listener) {
		Log.v(TAG, "powerOn()");
		
		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;
		
		McsPowerOnReq req = new McsPowerOnReq(context);

		// Only positive values override the request's tuning defaults. timeout sets both the
		// connect and the execution timeout, so a timeout of 10 sets both to 10, while 0 or a
		// negative value keeps the defaults; max_tries is handled the same way.
		if (timeout > 0) {
			req.getTunningParam().setConnectTimeo(timeout); // 타임아웃 조절값 반영.
			req.getTunningParam().setExecTimeo(timeout); // 타임아웃 조절값 반영.
		}

		if (max_tries > 0)
			req.getTunningParam().setMaxTries(max_tries);
		
		// jsLoginInfo and grid are sent together with the device info from JSUserDevice. The reply
		// follows the 200/406/503 rule and is parsed into JSAuthInfoRes.
		checkReason(req.powerOn(0
				, new HttpListener() {
					@Override
					public void onResponse(int type, int reason, HttpResponse response) {

						if (listener == null)
							return;

						if (response.isEOK() == false ||
								(response.isHTTP_200() == false &&
										response.isHTTP_406() == false &&
										response.isHTTP_503() == false )) {
							listener.onResponse(response);
							return;
						}

						try {
							response.setObject(JSUtil.json2Object(response, JSAuthInfoRes.class));
							listener.onResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onResponse(new HttpResponse(EReason.ERESPONSE));
						}
					}

					@Override
					public void onProgress(int type, int now, int total) {

					}
				}
				, new JSUserDevice(context) // 단말정보
				, jsLoginInfo
				, grid) == -1 ? EReason.ESEND : 0
				, listener);
	}
	
	/**
	 * JS-SMS 로그인. (checkup)
	 * @param jsLoginInfo
	 */
	public void authinfo(JSLoginInfo jsLoginInfo, int grid, Listener listener) {
		// Passing 0 for both timeout and max_tries leaves the request's own tuning defaults in
		// place.
		authinfo(jsLoginInfo, grid, 0, 0, listener);
	}
	
	/**
	 * JS-SMS 로그인. (checkup)
	 * @param jsLoginInfo
	 */
	public void authinfo(JSLoginInfo jsLoginInfo, int grid, int timeout, int max_tries, Listener listener) {
		Log.v(TAG, "authinfo()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// Tuning and reply handling match powerOn, but the request goes through McsAuthInfoReq.
		McsAuthInfoReq req = new McsAuthInfoReq(context);
		
		if (timeout > 0) {
			req.getTunningParam().setConnectTimeo(timeout); // 타임아웃 조절값 반영.
			req.getTunningParam().setExecTimeo(timeout); // 타임아웃 조절값 반영.
		}
		
		if (max_tries > 0)
			req.getTunningParam().setMaxTries(max_tries);			
		
		checkReason(req.authInfo(0
				, new HttpListener() {
					@Override
					public void onResponse(int type, int reason, HttpResponse response) {

						if (listener == null)
							return;

						if (response.isEOK() == false ||
								(response.isHTTP_200() == false &&
										response.isHTTP_406() == false &&
										response.isHTTP_503() == false )) {
							listener.onResponse(response);
							return;
						}

						try {
							response.setObject(JSUtil.json2Object(response, JSAuthInfoRes.class));
							listener.onResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onResponse(new HttpResponse(EReason.ERESPONSE));
						}
					}

					@Override
					public void onProgress(int type, int now, int total) {

					}
				}
				, new JSUserDevice(context) // 단말정보
				, jsLoginInfo
				, grid) == -1 ? EReason.ESEND : 0
				, listener);
	}

	/**
	 * Registers pushInfo under the given type; because no class is passed, an EOK reply with
	 * status 200 or 400 reaches the listener with no parsed object.
	 */
	public void putPushId(int type, final String pushInfo, Listener listener) {
		Log.v(TAG, "putPushId()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		checkReason(new ScsPushInfoReq(context).register(0, new HttpListener() {
			@Override
			public void onResponse(int type, int reason, HttpResponse response) {

				checkResponse_200_400(response, null, listener);
			}
			@Override
			public void onProgress(int type, int now, int total) {

			}
		}, type,pushInfo) == -1 ? EReason.ESEND : 0, listener);
	}

	/**
	 * JS-MCS 클라이언트 인증.
	 * @param authkey
	 */
	public int mcsClientAuthReq(String authkey, final Listener listener) {
		// A nonzero condition reason is returned to the caller. Otherwise the raw clientAuth
		// result is returned without passing through checkReason, so a send failure causes no
		// toast or callback and the caller must check the return value.
		int reason = checkReason(Utils.checkCondition(context), listener);
		if (reason != 0)
		{
			Log.e(TAG, "mcsMvpInfoReq() Condition Error, ErrorCode : " + reason);
			return reason;
		}

		McsClientAuthReq req = new McsClientAuthReq(context);

		// Uses invoke type 2, whereas auth uses type 0 with the same request class.
		return req.clientAuth(2
						, new HttpListener() {
							@Override
							public void onResponse(int type, int reason, HttpResponse response) {

								// These logs come before any listener check, so they are written
								// for every reply.
								Log.d(TAG, "clientAuth Rsp Invoke: " + response.getInvokeType());
								Log.d(TAG, "clientAuth Rsp: " + response.toString());

								try {
									// Only an EOK 200 reply is parsed into JSAuthRes, from
									// getContents(). Any other reply reaches the listener without
									// a parsed body.
									if (response.isEOK() && response.isHTTP_200()) {
										if( listener != null ) {
											response.setObject(JSUtil.json2Object(response.getContents(), JSAuthRes.class));
											listener.onResponse(response);
											return;
										}
									} else if(response.isHTTP_503() || response.isHTTP_406()) {
										if( listener != null ) {
											listener.onResponse(response);
											return;
										}
									}
									// Everything else, including non-EOK replies and other
									// statuses, reaches the listener raw.
									if (listener == null)
										return;

									listener.onResponse(response);
								}catch (Exception e) {
									e.printStackTrace();
									listener.onResponse(new HttpResponse(EReason.ERESPONSE));
								}
							}

							@Override
							public void onProgress(int type, int now, int total) {

							}
		}
		, new JSUserDevice(context) // 단말정보
		, authkey);
	}

	/**
	 * JS-MCS MVP 정보 요청.
	 * @param authkey
	 */
	public int mcsMvpInfoReq(String authkey, final Listener listener) {
		// Same return rules as mcsClientAuthReq: either the nonzero condition reason or the raw
		// getMvpInfo result, and a send failure is not reported through checkReason.
		int reason = checkReason(Utils.checkCondition(context), listener);
		if (reason != 0)
		{
			Log.e(TAG, "mcsMvpInfoReq() Condition Error, ErrorCode : " + reason);
			return reason;
		}
		      
		McsInfoReq req = new McsInfoReq(context);
		
		// Invoke type 0 as in mvpinfo, but here 406 and 503 replies are not parsed into
		// JSMcsInfoRes.
		return req.getMvpInfo(0
						, new HttpListener() {
							@Override
							public void onResponse(int type, int reason, HttpResponse response) {

								Log.d(TAG, "mvpInfo Rsp Invoke: " + response.getInvokeType());
								
								try {
									// Only an EOK 200 reply is parsed into JSMcsInfoRes, from
									// getContents(). Any other reply reaches the listener without
									// a parsed body.
									if (response.isEOK() && response.isHTTP_200()) {
										if( listener != null ) {
											response.setObject(JSUtil.json2Object(response.getContents(), JSMcsInfoRes.class));
											listener.onResponse(response);
											return;
										}
									} else if(response.isHTTP_503() || response.isHTTP_406()) {
										if( listener != null ) {
											listener.onResponse(response);
											return;
										}
									}
									if (listener == null)
										return;

									listener.onResponse(response);
								}catch (Exception e) {
									e.printStackTrace();
									listener.onResponse(new HttpResponse(EReason.ERESPONSE));
								}
							}

							@Override
							public void onProgress(int type, int now, int total) {

							}
						}
						, new JSUserDevice(context) // 단말정보
						, authkey);
	}

	/**
	 * addFriend
	 * @param iuid
	 */
	public void addFriend(long iuid, Listener listener) {
		
		// Delegates with sync type 1; delFriend uses type 3 through the same path.
		friendListSync(1, iuid, listener);
	}
	
	/**
	 * delFriend
	 * @param iuid
	 */
	public void delFriend(long iuid, Listener listener) {
		
		friendListSync(3, iuid, listener);
	}

	/**
	 * frandListSync
	 * @param type
	 * @param iuid
	 */
	public void friendListSync(int type, long iuid, Listener listener) {
		Log.v(TAG, "frandListSync()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// The first constructor argument is left null; only the sync type and iuid are set, boxed
		// for the body.
		JSScsContactValue jsScsContactValue = new JSScsContactValue(null
				,Integer.valueOf(type)
				,Long.valueOf(iuid));

		checkReason(new ScsFriendSyncReq(context).FriendSync(0
				, new HttpListener() {
					@Override
					public void onResponse(int type, int reason, HttpResponse response) {

						// A failed reply is reported at once and skips the contact refresh below.
						if (response.isFAIL()) {
							checkResponse_200_400(response, JSScsErrorRes.class, listener);
							return;
						}

						// For any other reply the listener is held back until
						// ContactsManager.updateFriendList calls onComplete. The reason given to
						// onComplete is not checked, so the reply is reported whatever the refresh
						// result.
						ContactsManager.getInstance(context).updateFriendList(new OEMContactSync.Listener() {
							@Override
							public void onComplete(int reason) {
								checkResponse_200_400(response, JSScsErrorRes.class, listener);
							}
						});

					}

					@Override
					public void onProgress(int type, int now, int total) {

					}
				}
				, jsScsContactValue) == -1 ? EReason.ESEND : 0
				, listener);
	}

	/**
	 * oemListSync
	 * @param editType
	 * @param values
	 */
	public void oemListSync(int editType, List<JSScsContactValue> values, Listener listener) {
		Log.v(TAG, "oemListSync() - editType: " + editType);

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		ScsOemAddressSyncReq req = new ScsOemAddressSyncReq(context);

		// editType and the contact values travel together in one JSScsOemListElement, and a 200 or
		// 400 reply is parsed back into that same element type.
		JSScsOemListElement jsScsOemListElement = new JSScsOemListElement(editType, values);

		checkReason(req.OemSync(0
				, new HttpListener() {
					@Override
					public void onResponse(int type, int reason, HttpResponse response) {

						checkResponse_200_400(response, JSScsOemListElement.class, listener);
					}

					@Override
					public void onProgress(int type, int now, int total) {

					}
				}
				, jsScsOemListElement) == -1 ? EReason.ESEND : 0
				, listener);
	}

	/**
	 * 회원 프로파일 정보 수정(이미지 포함)
	 * 일부변경 : editProfilePartial
	 * 전체변경 : editProfileAll
	 *
	 * @param flags
	 * @param name
	 * @param status
	 * @param info
	 * @param imagefile
	 * @param thumbnail
	 */
	public void editProfile(Integer  flags, String name, String status, Integer info, final File imagefile, final File thumbnail, Listener listener) {
		
		Log.v(TAG, "editProfile()");
		
		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// The profile fields are turned into a JSON string with JSUtil and sent with the image and
		// thumbnail files, which may be null.
		JSProfileValue jsProfileValue = new JSProfileValue(flags, name, status, info);

		checkReason(new ScsProfileEditReq(context).edit(0
								, new HttpListener() {
									@Override
									public void onResponse(int type, int reason, HttpResponse response) {

										checkResponse_200_400(response, JSScsProfileEditRes.class, listener);
									}

									@Override
									public void onProgress(int type, int now, int total) {

									}
								}
								, JSUtil.json2String(jsProfileValue)
								, imagefile, thumbnail) == -1 ? EReason.ESEND : 0
								, listener);
	}

	/**
	 * 회원 프로파일 정보 수정(flags 만, 이미지 포함 X)
	 *
	 * @param flags
	 */
	public void editProfile(int flags, Listener listener) {

		Log.v(TAG, "editProfile()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		ScsProfileEditReq req = new ScsProfileEditReq(context);

		// Only flags is set in the profile value, and both file arguments are null, so no image is
		// sent.
		JSProfileValue jsProfileValue = new JSProfileValue(Integer.valueOf(flags));

		checkReason(req.edit(0
								, new HttpListener() {
									@Override
									public void onResponse(int type, int reason, HttpResponse response) {

										checkResponse_200_400(response, JSScsProfileEditRes.class, listener);
									}

									@Override
									public void onProgress(int type, int now, int total) {

									}
								}
								, JSUtil.json2String(jsProfileValue)
								, null, null) == -1 ? EReason.ESEND : 0
								, listener);
	}

	/**
	 * 회원 프로파일 전체 정보 수정(이미지 포함 X)
	 *
	 * @param jsProfileValue
	 */
	public int editProfileAll(JSProfileValue jsProfileValue, final Listener listener) {
		
		Log.v(TAG, "editProfileAll()");

		// Returns 0 when the condition check fails. Otherwise it returns the raw updateProfile
		// result, and -1 is also reported through checkReason as EReason.ESEND.
		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return 0;

		int ret = new ScsProfileEditReq(context).updateProfile( 0
											, new HttpListener() {
												@Override
												public void onResponse(int type, int reason, HttpResponse response) {

													checkResponse_200_400(response, JSScsProfileEditRes.class, listener);
												}

												@Override
												public void onProgress(int type, int now, int total) {

												}
											}
											, jsProfileValue );

		checkReason(ret == -1 ? EReason.ESEND : 0, listener);
		return ret;
	}

	/**
	 * 회원 프로파일 일부 정보 수정(이미지 포함 X)
	 *
	 * @param jsProfileValue
	 */
	public void editProfilePartial(String json, JSProfileValue jsProfileValue, final Listener listener) {
		
		Log.v(TAG, "editProfilePartial()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// The body comes from jsProfileValue through the same updateProfile call that
		// editProfileAll uses.
		checkReason(new ScsProfileEditReq(context).updateProfile( 0
										, new HttpListener() {
											@Override
											public void onResponse(int type, int reason, HttpResponse response) {

												checkResponse_200_400(response, JSScsProfileEditRes.class, listener);
											}

											@Override
											public void onProgress(int type, int now, int total) {

											}
										}
										, jsProfileValue ) == -1 ? EReason.ESEND : 0
				, listener);
	}

	/**
	 * 회원 프로파일 요청(본인)
	 */
	public int getMyProfile( final Listener listener) {
		
		Log.v(TAG, "getMyProfile()");
		
		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return 0;

		// The return value follows editProfileAll: 0 on a failed condition check, otherwise the
		// raw send result. A 200 or 400 reply is parsed into JSScsProfileRes.
		int ret = new ScsProfileEditReq(context).getMyProfile(0
										, new HttpListener() {
											@Override
											public void onResponse(int type, int reason, HttpResponse response) {

												checkResponse_200_400(response, JSScsProfileRes.class, listener);
											}

											@Override
											public void onProgress(int type, int now, int total) {

											}
										} );

		checkReason(ret == -1 ? EReason.ESEND : 0, listener);
		return ret;
	}
	
	/**
	 * 친구 목록 프로파일 요청(친구)
	 *
	 * @param element
	 */
	public void getFriendsProfileList(JSScsProfileListElement element, final Listener listener) {
		
		Log.v(TAG, "getFriendsProfileList()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// element is forwarded as given, including null, which is what getFriendsProfileAll
		// passes. A 200 or 400 reply is parsed into JSScsProfileListRes.
		checkReason(new ScsProfileEditReq(context).getFriendsProfile(0
											, new HttpListener() {
												@Override
												public void onResponse(int type, int reason, HttpResponse response) {

													checkResponse_200_400(response, JSScsProfileListRes.class, listener);
												}

												@Override
												public void onProgress(int type, int now, int total) {

												}
											}
											, element) == -1 ? EReason.ESEND : 0
				, listener);
	}
	
	/**
	 * 친구 프로파일 요청(친구) - iuid 로 요청
	 */
	public void getProfileByIuid(long iuid, final Listener listener) {
		
		// mdn is null here, so only iuid identifies the friend.
		getProfile(iuid, null, listener);
	}
	
	/**
	 * 친구 프로파일 요청(친구) - mdn 으로 요청
	 */
	public void getProfileByMdn(String mdn, final Listener listener) {
		
		// iuid is 0 here and the mdn identifies the friend; getProfile sends both values as given.
		getProfile(0, mdn, listener);
	}

	/**
	 * getProfile
	 *
	 * @param iuid
	 * @param mdn
	 */
	public void getProfile(long iuid, String mdn, final Listener listener) {

		Log.v(TAG, "getProfile()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		checkReason(new ScsProfileEditReq(context).getFriendProfile(0
						, new HttpListener() {
							@Override
							public void onResponse(int type, int reason, HttpResponse response) {

								checkResponse_200_400(response, JSScsProfileRes.class, listener);
							}

							@Override
							public void onProgress(int type, int now, int total) {

							}
						}
						, iuid, mdn) == -1 ? EReason.ESEND : 0
				, listener);
	}
	
	/**
	 * 친구 프로파일 요청(친구) - 모든 프로파일 요청(jsScsProfileListElement=null)
	 */
	public void getFriendsProfileAll(final Listener listener) {
		
		getFriendsProfileList(null, listener);
	}
	
	/**
	 * getFriendList
	 */
	public void getFriendList(int editType, final Listener listener) {
		
		Log.v(TAG, "getFriendList()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		ScsOemAddressSyncReq req = new ScsOemAddressSyncReq(context);

		// Same request as oemListSync, but the element carries editType with a null contact list.
		JSScsOemListElement jsScsOemListElement = new JSScsOemListElement(editType, null);

		checkReason(req.OemSync(0, new HttpListener() {
			@Override
			public void onResponse(int type, int reason, HttpResponse response) {

				checkResponse_200_400(response, JSScsOemListElement.class, listener);
			}

			@Override
			public void onProgress(int type, int now, int total) {

			}
		}, jsScsOemListElement) == -1 ? EReason.ESEND : 0, listener);
	}

	/**
	 * changeTerms
	 * @param terms
	 */
	public void changeTerms(List<JSTerms> terms, final Listener listener) {

		Log.v(TAG, "changeTerms()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// A 200 or 400 EOK reply is parsed into JSScsErrorRes, the same type friendListSync and
		// withdraw use.
		checkReason(new ScsTerms(context).changeTerms(0
										, new HttpListener() {
											@Override
											public void onResponse(int type, int reason, HttpResponse response) {

												checkResponse_200_400(response, JSScsErrorRes.class, listener);
											}

											@Override
											public void onProgress(int type, int now, int total) {

											}
										}
										, terms) == -1 ? EReason.ESEND : 0
				, listener);
	}

	/**
	 * checkNickname
	 * @param nickname
	 */
	public void checkNickname(String nickname, final Listener listener) {

		Log.v(TAG, "checkNickname()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// No body type is given, so the listener must judge the nickname from the response status
		// alone.
		checkReason(new ScsNicknameChkReq(context).request(0
										, new HttpListener() {
											@Override
											public void onResponse(int type, int reason, HttpResponse response) {

												checkResponse(response, null, listener);
											}

											@Override
											public void onProgress(int type, int now, int total) {

											}
										}
										, nickname) == -1 ? EReason.ESEND : 0
				, listener);
	}
	
	/**
	 * JS-SMS Join.
	 * 
	 * @param flags
	 * @param name
	 * @param status
	 * @param info
	 * @param imagefile
	 * @param thumbnail
	 */
	public void join(int  flags, String name, String status, int info, final File imagefile, final File thumbnail, Listener listener) {
		Log.v(TAG, "join()");
		
		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		ScsJoinReq req = new ScsJoinReq(context);

		// The device info carries the GCM id stored in PTTSettings, read at call time, and the
		// profile fields are boxed into a JSProfileValue.
		JSScsJoin jsScsJoin = new JSScsJoin(new JSUserDevice(context, PTTSettings.getInstance(context).getGcmId())
				, new JSProfileValue(Integer.valueOf(flags)
									,name
									,status
									,Integer.valueOf(info)));

		checkReason(req.join(0, new HttpListener() {
			@Override
			public void onResponse(int type, int reason, HttpResponse response) {
				checkResponse_200_400(response, JSScsAuthInfoRes.class, listener);

				// This runs after the listener has been notified, and also when there is no
				// listener: an HTTP 200 reply while the stored GCM id is non-empty sets the GCM
				// state to true.
				if (response.isHTTP_200() && !TextUtils.isEmpty(PTTSettings.getInstance(context).getGcmId()))
					PTTSettings.getInstance(context).setGcmState(true);
			}

			@Override
			public void onProgress(int type, int now, int total) {

			}
		}, jsScsJoin, imagefile, thumbnail) == -1 ? EReason.ESEND : 0, listener);
	}
	
	/**
	 * JS-SMS Logout.
	 */
	public void logout(Listener listener) {
		
		Log.v(TAG, "logout()");
		
		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		McsBssLogout req = new McsBssLogout(context);

		// McsBssLogout.logout takes only the callback, with no invoke type, and the reply is
		// checked without parsing.
		checkReason(req.logout(new HttpListener() {
			@Override
			public void onResponse(int type, int reason, HttpResponse response) {

				checkResponse(response, null, listener);
			}

			@Override
			public void onProgress(int type, int now, int total) {

			}
		}) == -1 ? EReason.ESEND : 0, listener);
	}
	
	/**
	 * JS-SMS Withdraw.
	 */
	public void withdraw(final Listener listener) {
		
		Log.v(TAG, "withdraw()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// A 200 or 400 EOK reply is parsed into JSScsErrorRes; nothing else is sent beyond the
		// invoke type.
		checkReason(new ScsWithdraw(context).withdraw(0
										, new HttpListener() {
											@Override
											public void onResponse(int type, int reason, HttpResponse response) {

												checkResponse_200_400(response, JSScsErrorRes.class, listener);
											}

											@Override
											public void onProgress(int type, int now, int total) {

											}
										}) == -1 ? EReason.ESEND : 0
				, listener);
	}
	
	/**
	 * getNoticeAllList
	 */
	public void getNoticeAllList(int ordercode, int orderby,int option, final Listener listener) {
		
		Log.v(TAG, "getNoticeAllList()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// ordercode, orderby and option are forwarded unchanged together with the telecom code
		// from PhoneUtil, and every EOK reply is parsed into JSMcsNoticeAllListRes.
		checkReason(new McsNoticeAllListReq(context).invoke(0
												, new HttpListener() {
													@Override
													public void onResponse(int type, int reason, HttpResponse response) {

														checkResponse(response, JSMcsNoticeAllListRes.class, listener);
													}

													@Override
													public void onProgress(int type, int now, int total) {

													}
												}
												, ordercode
												, orderby
												, option
												, PhoneUtil.getTelecomCode(context)) == -1 ? EReason.ESEND : 0
				, listener);
	}
	
	/**
	 * getNotice
	 * @param noticeno
	 */
	public void getNotice(int noticeno, final Listener listener) {
		
		Log.v(TAG, "getNotice()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// noticeno is sent together with the telecom code, and every EOK reply is parsed into
		// JSMcsNoticeInfoRes whatever its HTTP status.
		checkReason(new McsNoticeInfoReq(context).invoke(0
										, new HttpListener() {
											@Override
											public void onResponse(int type, int reason, HttpResponse response) {

												checkResponse(response, JSMcsNoticeInfoRes.class, listener);
											}

											@Override
											public void onProgress(int type, int now, int total) {

											}
										}
										, noticeno
										, PhoneUtil.getTelecomCode(context)) == -1 ? EReason.ESEND : 0
				, listener);
	}
	
	/**
	 * getHelpAllList
	 * @param ordercode
	 * @param orderby
	 */
	public void getHelpAllList(int ordercode, int orderby, int option, final Listener listener) {
		
		Log.v(TAG, "getHelpAllList()");
		
		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// Unlike getNoticeAllList, no telecom code is sent with the three ordering values.
		checkReason(new McsHelpAllListReq(context).invoke(0
												, new HttpListener() {
													@Override
													public void onResponse(int type, int reason, HttpResponse response) {

														checkResponse(response, JSMcsHelpAllListRes.class, listener);
													}

													@Override
													public void onProgress(int type, int now, int total) {

													}
												}
												, ordercode
												, orderby
												, option) == -1 ? EReason.ESEND : 0
				, listener);
	}

	/**
	 * getHelp
	 * @param helpno
	 */
	public void getHelp(int helpno, final Listener listener) {
		
		Log.v(TAG, "getHelp()");

		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// helpno alone identifies the entry, and EOK replies are parsed into JSMcsHelpInfoRes.
		checkReason(new McsHelpInfoReq(context).invoke(0
										, new HttpListener() {
											@Override
											public void onResponse(int type, int reason, HttpResponse response) {

												checkResponse(response, JSMcsHelpInfoRes.class, listener);
											}

											@Override
											public void onProgress(int type, int now, int total) {

											}
										}
										, helpno) == -1 ? EReason.ESEND : 0
				, listener);
	}

	/**
	 * JS-MCS CrashReport.
	 * @param title
	 * @param body
	 */
	public void crashReport(String title, String body, final Listener listener) {
		
		Log.v(TAG, "crashReport()");
		
		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// title and body are wrapped in a JSMcsCrashReport. The reply is only checked for failure
		// and toasted, and no body is parsed.
		checkReason(new McsCrashLog(context).postCrash(0
										, new HttpListener() {
											@Override
											public void onResponse(int type, int reason, HttpResponse response) {

												checkResponse(response, null, listener);
											}

											@Override
											public void onProgress(int type, int now, int total) {

											}
										}
										, new JSMcsCrashReport(title, body)) == -1 ? EReason.ESEND : 0
				, listener);
	}
	
	/**
	 * JS-MCS Get SingleDeviceMDN.
	 * @param devicetype
	 * @param devicetoken
	 */
	public void getDeviceMdn(String devicetype, String devicetoken, final Listener listener) {
		
		Log.v(TAG, "getDeviceMdn()");
		
		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// Uses the generic McsInvoker with a JSMcsDeviceMdn body built from devicetype and
		// devicetoken, and 200 or 400 EOK replies are parsed into JSMcsDeviceMdnRes.
		checkReason(new McsInvoker(context).request(new HttpListener() {
										@Override
										public void onResponse(int type, int reason, HttpResponse response) {

											checkResponse_200_400(response, JSMcsDeviceMdnRes.class, listener);
										}

										@Override
										public void onProgress(int type, int now, int total) {

										}
									}
									, new JSMcsDeviceMdn(devicetype, devicetoken)) == -1 ? EReason.ESEND : 0
				, listener);
	}
	
	/**
	 * JS-MCS Presence Info.
	 * @param stat
	 */
	public void updatePresence(final int stat, final Listener listener) {
		
		Log.v(TAG, "updatePresence()");
		
		if (checkReason(Utils.checkCondition(context), listener) != 0)
			return;

		// stat is sent unchanged. Replies are toasted on failure but never parsed, so the listener
		// sees only the status.
		checkReason(new McsPresenceReq(context).invoke(0
							, new HttpListener() {
													@Override
													public void onResponse(int type, int reason, HttpResponse response) {

														checkResponse(response, null, listener);
													}

													@Override
													public void onProgress(int type, int now, int total) {

													}
												}
												, stat) == -1 ? EReason.ESEND : 0
				, listener);
	}
}
