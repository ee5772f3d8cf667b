/*
 * Wraps each BSS HTTP call behind one process-wide instance. Each public request method builds the
 * matching request controller with the stored context and gives it an HttpListener. It then turns
 * the controller's dispatch result into 0 or EReason.ESEND. When a reply arrives, the HttpListener
 * parses the body into that method's response type only on HTTP 200 and forwards it to the
 * caller's ResponseListener; other statuses go through with a null payload, and a parse failure is
 * replaced by an ERESPONSE response. The static checkResponse helpers apply similar filtering for
 * callers using the simpler Listener interface. The only state shared across calls is the context
 * from the first getInstance call and the timestamp that keeps organization updates from
 * overlapping within 30 seconds.
 */
package com.ti2.okitoki.proto.http.bss;

import android.content.Context;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.proto.JSUserDevice;
import com.ti2.okitoki.proto.http.bss.json.JBBssSearchKeywordReq;
import com.ti2.okitoki.proto.http.bss.json.JBBssSearchKeywordRes;
import com.ti2.okitoki.proto.http.bss.json.JBBssUserDepartmentInfoListReq;
import com.ti2.okitoki.proto.http.bss.json.JSBssCompanyInfoReq;
import com.ti2.okitoki.proto.http.bss.json.JSBssCompanyInfoRes;
import com.ti2.okitoki.proto.http.bss.json.JSBssDepartmentInfo;
import com.ti2.okitoki.proto.http.bss.json.JSBssDeptmentForMemberInfoReq;
import com.ti2.okitoki.proto.http.bss.json.JSBssDeptmentForMemberInfoRes;
import com.ti2.okitoki.proto.http.bss.json.JSBssNoticeReq;
import com.ti2.okitoki.proto.http.bss.json.JSBssOrganizationInfoReq;
import com.ti2.okitoki.proto.http.bss.json.JSBssOrganizationInfoRes;
import com.ti2.okitoki.proto.http.bss.json.JSBssOrganizationInfoWithMemberReq;
import com.ti2.okitoki.proto.http.bss.json.JSBssOrganizationInfoWithMemberRes;
import com.ti2.okitoki.proto.http.bss.json.favorite.channel.JSBssFavoriteReqBody;
import com.ti2.okitoki.proto.http.bss.json.favorite.channel.request.JSBssFavoriteAddReq;
import com.ti2.okitoki.proto.http.bss.json.favorite.channel.request.JSBssFavoriteDeleteReq;
import com.ti2.okitoki.proto.http.bss.json.favorite.channel.request.JSBssFavoriteInfoReq;
import com.ti2.okitoki.proto.http.bss.json.favorite.channel.request.JSBssFavoriteRemoveReq;
import com.ti2.okitoki.proto.http.bss.json.favorite.member.JSBssFavoriteMemberReqBody;
import com.ti2.okitoki.proto.http.bss.json.favorite.member.request.JSBssFavoriteMemberAddReq;
import com.ti2.okitoki.proto.http.bss.json.favorite.member.request.JSBssFavoriteMemberDeleteReq;
import com.ti2.okitoki.proto.http.bss.json.favorite.member.request.JSBssFavoriteMemberInfoReq;
import com.ti2.okitoki.proto.http.bss.json.favorite.member.request.JSBssFavoriteMemberRemoveReq;
import com.ti2.okitoki.proto.http.bss.json.group.JSBssGroupCreateReq;
import com.ti2.okitoki.proto.http.bss.json.group.JSBssGroupCreateReqBody;
import com.ti2.okitoki.proto.http.bss.json.group.JSBssGroupCreateRes;
import com.ti2.okitoki.proto.http.bss.json.group.JSBssGroupDeleteReq;
import com.ti2.okitoki.proto.http.bss.json.group.JSBssGroupDeleteReqBody;
import com.ti2.okitoki.proto.http.bss.json.group.JSBssGroupInfoReq;
import com.ti2.okitoki.proto.http.bss.json.group.JSBssGroupInfoReqBody;
import com.ti2.okitoki.proto.http.bss.json.group.JSBssGroupInfoRes;
import com.ti2.okitoki.proto.http.bss.json.group.JSBssGroupResultRes;
import com.ti2.okitoki.proto.http.bss.json.group.JSBssGroupUpdateReq;
import com.ti2.okitoki.proto.http.bss.json.group.JSBssGroupUpdateReqBody;
import com.ti2.okitoki.proto.http.bss.json.login.JSBssClientAuthBody;
import com.ti2.okitoki.proto.http.bss.json.login.JSBssClientAuthReq;
import com.ti2.okitoki.proto.http.bss.json.login.JSBssClientAuthRes;
import com.ti2.okitoki.proto.http.bss.json.login.JSBssEnterpriseAuthCodeReq;
import com.ti2.okitoki.proto.http.bss.json.login.JSBssEnterpriseAuthCodeReqBody;
import com.ti2.okitoki.proto.http.bss.json.login.JSBssEnterpriseAuthCodeRes;
import com.ti2.okitoki.proto.http.bss.json.logout.JSBssLogoutReq;
import com.ti2.okitoki.proto.http.bss.json.notice.JSBssEnterpriseNoticeDetailRes;
import com.ti2.okitoki.proto.http.bss.json.notice.JSBssEnterpriseNoticeListReq;
import com.ti2.okitoki.proto.http.bss.json.notice.JSBssEnterpriseNoticeListRes;
import com.ti2.okitoki.proto.http.bss.json.notice.JSBssServiceHelpDetailRes;
import com.ti2.okitoki.proto.http.bss.json.notice.JSBssServiceHelpListRes;
import com.ti2.okitoki.proto.http.bss.json.notice.JSBssServiceNoticeDetailRes;
import com.ti2.okitoki.proto.http.bss.json.notice.JSBssServiceNoticeListRes;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationMemberSearchReq;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationMemberSearchRes;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationBody;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationSearchBody;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationUpdateReq;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationUpdateRes;
import com.ti2.okitoki.proto.http.bss.json.profile.JSBssMdnChangeReq;
import com.ti2.okitoki.proto.http.bss.json.profile.JSBssMdnChangeReqBody;
import com.ti2.okitoki.proto.http.bss.json.profile.JSBssPasswordChangeReq;
import com.ti2.okitoki.proto.http.bss.json.profile.JSBssPasswordChangeReqBody;
import com.ti2.okitoki.proto.http.bss.json.profile.JSBssProfilePartEditReq;
import com.ti2.okitoki.proto.http.bss.json.profile.JSBssProfilePartEditReqBody;
import com.ti2.okitoki.proto.http.bss.json.profile.JSBssProfilePartEditRes;
import com.ti2.okitoki.proto.http.bss.listener.ResponseListener;

import java.io.File;

/**
 * Every request method returns as soon as the controller has accepted or refused the request; the
 * HTTP outcome arrives later through the listener. So a return value of 0 only means the request
 * was handed over, never that the server accepted it.
 */
public class BSSManager {
	public static final String TAG = BSSManager.class.getSimpleName();
	private static BSSManager sInstance = null;
	/**
	 * Static, and set only by the constructor, so it holds the context from the first getInstance
	 * call; every request controller and every PTTSettings lookup in this class is built from it.
	 */
	private static Context mContext = null;
	private ApiSettings mSettings = null;
	/**
	 * Wall-clock time in milliseconds at which the running organization update was dispatched,
	 * with 0 meaning none is running. Only checkOrganiztionUpdate reads or writes it. Because the
	 * start value is 0, the very first update always passes the 30 s check.
	 */
	private long mStartTime = 0;
	
	/**
	 * Callback used only by the static checkResponse helpers. It receives the single HttpResponse
	 * with any parsed object attached through setObject, whereas ResponseListener gets the parsed
	 * object as a separate second argument.
	 */
	public interface Listener{
		abstract public void onResponse(HttpResponse response);
	}
	
	private BSSManager(Context context) {
		mContext = context;
		
		// Settings are looked up from ApiGlobals once, when the single instance is built, and are
		// not refreshed on later getInstance calls.
		mSettings = ApiGlobals.getInstance().getSettings();
	}
	   
	/**
	 * Shared parser for callers of this class. A response that is not EOK goes to the listener
	 * untouched and unparsed. With type null the response is passed on without parsing. If parsing
	 * fails, the listener gets a fresh HttpResponse(3003) instead and never sees the original
	 * response. An exception thrown by the listener is only logged.
	 */
	public static final void checkResponse(HttpResponse response, @SuppressWarnings("rawtypes") Class type, Listener listener){
		if( listener == null ) return;
		// EOK is tested before the type, so a transport-level failure never reaches the JSON
		// parser, and the listener sees the original failure reason rather than ERESPONSE.
		if(!response.isEOK()) {
    		listener.onResponse(response);
    		return;
    	}
		
		try{
    		if( type != null ){
    			Object obj = JSUtil.json2Object(response, type);
    			// The parsed object is stored on the same response instance, so the listener below
    			// receives that instance with its payload attached rather than a copy.
    			response.setObject(obj);
    		}
    	}catch( Exception e ){
    		e.printStackTrace();
    		listener.onResponse(new HttpResponse(EReason.ERESPONSE));
    		return;
    	}
		try{
    		listener.onResponse(response);
    	}catch( Exception e ){
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Same pipeline as checkResponse, with one extra gate: an EOK response whose HTTP status is
	 * neither 200 nor 400 is also forwarded unparsed. A 400 body is therefore parsed into type
	 * exactly like a 200 body. For example, an EOK 404 reaches the listener untouched, while an
	 * EOK 400 arrives with its parsed object set. As in checkResponse, a parse failure replaces
	 * the response with a new ERESPONSE one, and a listener exception is only logged.
	 */
	public static final void checkResponse_200_400(HttpResponse response, @SuppressWarnings("rawtypes") Class type, Listener listener){
		if( listener == null ) return;
		if(!response.isEOK()
				|| (false == response.isHTTP_200() 
				&& false == response.isHTTP_400())) {
    		listener.onResponse(response);
    		return;
    	}
		
		try{
    		if( type != null ){
    			Object obj = JSUtil.json2Object(response, type);
    			response.setObject(obj);
    		}
    	}catch( Exception e ){
    		e.printStackTrace();
    		listener.onResponse(new HttpResponse(EReason.ERESPONSE));
    		return;
    	}
		try{
    		listener.onResponse(response);
    	}catch( Exception e ){
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Turns a precondition code into an early failure. Any nonzero reason is reported to the
	 * listener at once as a new HttpResponse with no payload, and is returned so the caller can
	 * stop before sending. Zero means go ahead, and the listener is not called. Both branches
	 * return reason unchanged, so callers only compare the result with 0.
	 */
	public static final int checkReason(int reason, final ResponseListener listener){
		if( reason != 0 ){
			if( listener != null ) listener.onResponse(new HttpResponse(reason), null);
			return reason;
		}
		return reason;
	}
	
	/**
	 * Lazily creates the one instance while holding the class lock, so threads racing on the first
	 * call still share one object. Only the context of the first call is kept; a context passed on
	 * a later call never replaces it.
	 */
	public static BSSManager getInstance(Context context) {
		synchronized (BSSManager.class)   
		{   
			if(sInstance == null)   
				sInstance = new BSSManager(context);   
		}   
		return sInstance;   
	}
	
	/**
	 * Sends an organization update with the given body and the fixed scope "all", but refuses to
	 * start while an earlier update is still inside its 30 s window. Returns 0 when the controller
	 * accepts the request, and ESEND when the call is refused or the controller returns -1. A 200
	 * reply is parsed into JSBssOrganizationUpdateRes, stored on the response and passed as the
	 * listener's second argument.
	 */
	public int checkOrganiztionUpdate(String companyCode, JSBssOrganizationBody body, final ResponseListener listener) {

		int errorCode = EReason.ESEND;
		long currentTime = System.currentTimeMillis();
		long checkTime = currentTime - mStartTime;
		// Worked example: with mStartTime at 1,000,000 ms, a call at 1,020,000 gives 20,000, which
		// is at most 30,000, so it is refused. A call at 1,031,000 gives 31,000 and proceeds. With
		// mStartTime at 0 the difference is the whole current epoch time, so the check always
		// passes.
		if(checkTime <= 30*1000) {
			Log.d(TAG, "checkOrganiztionUpdate() - sync is running!!");
			if(listener!=null){
				// The refusal is reported synchronously, before this method returns ESEND, so a
				// listener may be called on the caller's own thread here rather than from the HTTP
				// callback.
				listener.onResponse(new HttpResponse(0, -100, null), null);
			}
			return EReason.ESEND;
		} 
		
		// The timestamp is recorded before dispatch, and the response callback below or a refused
		// dispatch clears it, so until then every call within the next 30 s is treated as a sync
		// already running.
		mStartTime = currentTime;
		JSBssOrganizationUpdateReq controller = new JSBssOrganizationUpdateReq(mContext);
		// Request id 0 is passed here rather than one of the BSS constants used by the lookup
		// methods below.
		int invokeResult = controller.request(0, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				// This is cleared before the null-listener return, so the 30 s window ends on any
				// reply even when the caller supplied no listener.
				mStartTime = 0; //Reset
				
				if(listener == null) return;
				if(httpResponse.isHTTP_200()) {
					// The listener call sits inside this try, so an exception thrown by the
					// listener, or by the logging after it, also lands in the catch. The listener
					// is then called a second time with the ERESPONSE response. Every parsing
					// callback in this class shares this shape.
					try{
						JSBssOrganizationUpdateRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssOrganizationUpdateRes.class);
						httpResponse.setObject(responseMessage);
						
						listener.onResponse(httpResponse, responseMessage);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
						Log.d(TAG, "data org:: " + responseMessage.toString());

					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body, "all");
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult != -1) {
			errorCode = 0;
		} else {
			mStartTime = 0;
		}
		return errorCode;
	}
	
	/**
	 * Fetches organization info for a company code, using the BSS.invokeOrganizationInfo request
	 * id. It returns 0 when the controller accepts the request and ESEND when the controller
	 * returns -1. A 200 body is parsed into JSBssOrganizationInfoRes; any other status is
	 * forwarded as is with a null object.
	 */
	public int organizationInfoRequest(String companyCode, final ResponseListener listener) {
		
		int errorCode = EReason.ESEND;
		
		int requestId = BSS.invokeOrganizationInfo; //1 is orgization info request
		JSBssOrganizationInfoReq controller = new JSBssOrganizationInfoReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;
				if(httpResponse.isHTTP_200()) {
					try{
						JSBssOrganizationInfoRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssOrganizationInfoRes.class);
						// Unlike companyInfoRequest and the update above, the parsed object is not
						// stored with setObject here. It reaches the caller only as the listener's
						// second argument.
						listener.onResponse(httpResponse, responseMessage);
						Log.i("dbg", "data :: " + responseMessage.toString());

					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, companyCode);
		
		if(invokeResult != -1) {
			errorCode = 0;
		}
		return errorCode;
		
	}
	
	/**
	 * Same flow as organizationInfoRequest, but with the member-including request controller, the
	 * BSS.invokeOrganizationInfoWithMember id and JSBssOrganizationInfoWithMemberRes as the parsed
	 * type. As there, the parsed object is passed only as the second listener argument and is not
	 * attached to the response.
	 */
	public int organizationInfoWithMemberRequest(String companyCode, final ResponseListener listener) {
		
		Log.i(TAG, "organizationInfoWithMemberRequest");
		
		int errorCode = EReason.ESEND;
		
		int requestId = BSS.invokeOrganizationInfoWithMember; //6 is organization info with member request
		JSBssOrganizationInfoWithMemberReq controller = new JSBssOrganizationInfoWithMemberReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;
				if(httpResponse.isHTTP_200()) {
					try{
						JSBssOrganizationInfoWithMemberRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssOrganizationInfoWithMemberRes.class);
						listener.onResponse(httpResponse, responseMessage);
						Log.i("dbg", "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, companyCode);
		
		if(invokeResult != -1) {
			errorCode = 0;
		}
		return errorCode;
	}

	/**
	 * Keyword search keyed by company code and mdn, handed to the controller in that order under
	 * the BSS.invokeSearchkeyword id. A non-200 status reaches the listener unchanged with a null
	 * object, so callers must check the status before using the second argument.
	 */
	public int searchKeywordRequest(String cpCode, String mdn, final ResponseListener listener) {

		int errorCode = EReason.ESEND;
		
		int requestId = BSS.invokeSearchkeyword; //5 is keyword search request
		JBBssSearchKeywordReq controller = new JBBssSearchKeywordReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;
				if(httpResponse.isHTTP_200()) {
					try{
						JBBssSearchKeywordRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JBBssSearchKeywordRes.class);
						listener.onResponse(httpResponse, responseMessage);
						Log.i("dbg", "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, cpCode, mdn);
		
		if(invokeResult != -1) {
			errorCode = 0;
		}
		return errorCode;
	}

	
	/**
	 * Requests the department list for a user, identified by company code and mdn, under the
	 * BSS.invokeMemberDeptInfo id. Dispatch result and reply handling follow the same rules as the
	 * other lookups.
	 */
	public int userDepartmentInfoListRequest(String companyCode, String mdn, final ResponseListener listener) {

		int errorCode = EReason.ESEND;
		
		int requestId = BSS.invokeMemberDeptInfo; //4 is user department info list request
		JBBssUserDepartmentInfoListReq controller = new JBBssUserDepartmentInfoListReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;
				if(httpResponse.isHTTP_200()) {
					try{
						// The reply is parsed as JSBssDeptmentForMemberInfoRes, the class whose
						// name pairs with deptmentForMemberInfoRequest's request, so listeners
						// receive that type here rather than a user-department class.
						JSBssDeptmentForMemberInfoRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssDeptmentForMemberInfoRes.class);
						listener.onResponse(httpResponse, responseMessage);
						Log.i("dbg", "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, companyCode, mdn);
		
		if(invokeResult != -1) {
			errorCode = 0;
		}
		return errorCode;
	}
	
	/**
	 * Looks up department data for a department code and mdn under the BSS.invokeDeptMemberInfo
	 * id.
	 */
	public int deptmentForMemberInfoRequest(String dpCode, String mdn, final ResponseListener listener) {

		int errorCode = EReason.ESEND;
		
		int requestId = BSS.invokeDeptMemberInfo; //3 is department info for member request
		JSBssDeptmentForMemberInfoReq controller = new JSBssDeptmentForMemberInfoReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;
				if(httpResponse.isHTTP_200()) {
					try{
						// The 200 body is parsed straight into a single JSBssDepartmentInfo rather
						// than into a *Res wrapper class like the neighbouring lookups.
						JSBssDepartmentInfo responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssDepartmentInfo.class);
						listener.onResponse(httpResponse, responseMessage);
						Log.i("dbg", "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, dpCode, mdn);
		
		if(invokeResult != -1) {
			errorCode = 0;
		}
		return errorCode;
	}
	
	/**
	 * Fetches company info under the BSS.invokeCompanyInfo id. Unlike the organization lookups
	 * above, the parsed JSBssCompanyInfoRes is also attached to the response with setObject, so it
	 * can be read either from the response or from the second listener argument.
	 */
	public int companyInfoRequest(String companyCode, final ResponseListener listener) {

		int errorCode = EReason.ESEND;
		
		int requestId = BSS.invokeCompanyInfo;
		JSBssCompanyInfoReq controller = new JSBssCompanyInfoReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;
				if(httpResponse.isHTTP_200()) {
					try{
						JSBssCompanyInfoRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssCompanyInfoRes.class);
						httpResponse.setObject(responseMessage);
						listener.onResponse(httpResponse, responseMessage);
						Log.i("dbg", "httpResponse :: " + httpResponse.toString());
						Log.i("dbg", "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, companyCode);
		
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult != -1) {
			errorCode = 0;
		}
		return errorCode;
	}

	
	/**
	 * Client login. It first checks device conditions through Utils.checkCondition and
	 * checkReason, then sends the auth request built from user and body. If a condition fails, its
	 * nonzero code is returned, no HTTP request is made, and the listener has already been called
	 * synchronously by checkReason. Otherwise the result is 0, or ESEND if the controller returns
	 * -1.
	 */
	public int AuthLogin(final JSUserDevice user, final JSBssClientAuthBody body, final ResponseListener listener) {

		int errorCode = checkReason(Utils.checkCondition(mContext), listener);
		if(errorCode != 0) {
			Log.e(TAG, "mcsMvpInfoReq() Condition Error, ErrorCode : " + errorCode);
			return errorCode;
		}
		
		errorCode = 0;
		
		int requestId = 0;
		JSBssClientAuthReq controller = new JSBssClientAuthReq(mContext);
		// The auth controller is driven through clientAuth rather than request; it receives the
		// user device and the body, and a 200 reply is parsed into JSBssClientAuthRes and also
		// stored on the response.
		int invokeResult = controller.clientAuth(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;
				
				if(httpResponse.isHTTP_200()) {
					try{
						JSBssClientAuthRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssClientAuthRes.class);
						httpResponse.setObject(responseMessage);
						listener.onResponse(httpResponse, responseMessage);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
						Log.i(TAG, "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, user, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Searches organization members with the given search body under request id 0. No
	 * device-condition check runs here, unlike AuthLogin: the request goes straight to the
	 * controller. A 200 reply is parsed into JSBssOganizationMemberSearchRes and is both stored on
	 * the response and passed to the listener.
	 */
	public int OrganiztionMemberSearch(final JSBssOrganizationSearchBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssOganizationMemberSearchReq controller = new JSBssOganizationMemberSearchReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;
				
				if(httpResponse.isHTTP_200()) {
					try{
						JSBssOganizationMemberSearchRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssOganizationMemberSearchRes.class);
						httpResponse.setObject(responseMessage);
						listener.onResponse(httpResponse, responseMessage);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
						Log.d(TAG, "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}

	
	/**
	 * Verifies an enterprise auth code for the given user and body, parsing a 200 reply into
	 * JSBssEnterpriseAuthCodeRes and storing it on the response.
	 */
	public int checkEnterpriseCode(final JSUserDevice user, final JSBssEnterpriseAuthCodeReqBody body, final ResponseListener listener) {
		// This runs on every call, before the controller is created, and whether or not the
		// dispatch below later succeeds.
		PTTSettings.getInstance(mContext).prepare();
		
		int errorCode = 0;
		
		int requestId = 0;
		JSBssEnterpriseAuthCodeReq controller = new JSBssEnterpriseAuthCodeReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						JSBssEnterpriseAuthCodeRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssEnterpriseAuthCodeRes.class);
						httpResponse.setObject(responseMessage);
						listener.onResponse(httpResponse, responseMessage);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
						Log.i(TAG, "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, user, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Sends a password change. A 200 reply is never parsed: the response's object is cleared with
	 * setObject(null) and the listener receives null, so the status alone tells the caller whether
	 * the change went through.
	 */
	public int passwordChange(JSBssPasswordChangeReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssPasswordChangeReq controller = new JSBssPasswordChangeReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						httpResponse.setObject(null);
						listener.onResponse(httpResponse, null);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Sends an mdn change with the same null-payload handling as passwordChange; only the HTTP
	 * status tells the listener whether it worked.
	 */
	public int mdnChange(JSBssMdnChangeReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssMdnChangeReq controller = new JSBssMdnChangeReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						httpResponse.setObject(null);
						listener.onResponse(httpResponse, null);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Creates a group. A 200 body is parsed into JSBssGroupCreateRes, stored on the response and
	 * passed as the second argument. Any status isHTTP_200 rejects takes the other branch and
	 * arrives with a null object.
	 */
	public int groupCreate(JSBssGroupCreateReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssGroupCreateReq controller = new JSBssGroupCreateReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						JSBssGroupCreateRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssGroupCreateRes.class);
						httpResponse.setObject(responseMessage);
						listener.onResponse(httpResponse, responseMessage);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
						Log.i(TAG, "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	/**
	 * Deletes a group. The reply body is never parsed, and success is reported only as a response
	 * passing isHTTP_200, with a null object.
	 */
	public int groupDelete(JSBssGroupDeleteReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssGroupDeleteReq controller = new JSBssGroupDeleteReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						httpResponse.setObject(null);
						listener.onResponse(httpResponse, null);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Updates a group through JSBssGroupUpdateReq. The reply is parsed into the shared
	 * JSBssGroupResultRes type rather than an update-specific class, then stored on the response
	 * and passed to the listener.
	 */
	public int groupRevise(JSBssGroupUpdateReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssGroupUpdateReq controller = new JSBssGroupUpdateReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						JSBssGroupResultRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssGroupResultRes.class);
						httpResponse.setObject(responseMessage);
						listener.onResponse(httpResponse, responseMessage);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
						Log.i(TAG, "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Reads group info for the given body. A 200 reply becomes a JSBssGroupInfoRes stored on the
	 * response; a parse failure reaches the listener as a new ERESPONSE response instead of the
	 * original.
	 */
	public int groupInfo(JSBssGroupInfoReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssGroupInfoReq controller = new JSBssGroupInfoReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						JSBssGroupInfoRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssGroupInfoRes.class);
						httpResponse.setObject(responseMessage);
						listener.onResponse(httpResponse, responseMessage);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
						Log.i(TAG, "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Edits part of the profile. It sends the body together with the two image files, passed to
	 * the controller in the order body, imageSrc, imageProfile. A 200 reply is parsed into
	 * JSBssProfilePartEditRes, stored on the response and passed to the listener.
	 */
	public int profilePartEdit (JSBssProfilePartEditReqBody body, File imageSrc, File imageProfile, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssProfilePartEditReq controller = new JSBssProfilePartEditReq(mContext);
		int invokeResult = controller.request( requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						JSBssProfilePartEditRes responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssProfilePartEditRes.class);
						httpResponse.setObject(responseMessage);
						listener.onResponse(httpResponse, responseMessage);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
						Log.i(TAG, "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body, imageSrc, imageProfile);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Logs out. Like the other void-result calls, a 200 reply is forwarded with a null object and
	 * any other status unchanged.
	 */
	public int logout( final ResponseListener listener) {
		int errorCode = 0;
		
		JSBssLogoutReq controller = new JSBssLogoutReq(mContext);
		// The controller's logout entry point takes only the callback: no request id and no body
		// are passed here.
		int invokeResult = controller.logout(new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						httpResponse.setObject(null);
						listener.onResponse(httpResponse, null);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
				
			}
		});
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Reads channel favorites for the given body under request id 0, returning 0 on dispatch and
	 * ESEND when the controller returns -1.
	 */
	public int favoriteInfo(JSBssFavoriteReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssFavoriteInfoReq controller = new JSBssFavoriteInfoReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						// The reply is parsed into JSBssFavoriteReqBody, the same class as the
						// request body, so request and reply share one shape. No debug log of the
						// parsed data is written here, unlike most other parsing callbacks.
						JSBssFavoriteReqBody responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssFavoriteReqBody.class);
						httpResponse.setObject(responseMessage);
						listener.onResponse(httpResponse, responseMessage);
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Adds a favorite through JSBssFavoriteAddReq. favoriteAdd, favoriteRemove and favoriteDelete
	 * differ only in their controller class; each reports success as a 200 response with a null
	 * object.
	 */
	public int favoriteAdd(JSBssFavoriteReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssFavoriteAddReq controller = new JSBssFavoriteAddReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						httpResponse.setObject(null);
						listener.onResponse(httpResponse, null);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Removes a favorite through JSBssFavoriteRemoveReq; the reply body is not parsed, and a 200
	 * reply arrives with the response object cleared.
	 */
	public int favoriteRemove(JSBssFavoriteReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssFavoriteRemoveReq controller = new JSBssFavoriteRemoveReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						httpResponse.setObject(null);
						listener.onResponse(httpResponse, null);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Deletes a favorite through JSBssFavoriteDeleteReq. The return value is 0 once the controller
	 * accepts the request, and ESEND when it returns -1.
	 */
	public int favoriteDelete(JSBssFavoriteReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssFavoriteDeleteReq controller = new JSBssFavoriteDeleteReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						httpResponse.setObject(null);
						listener.onResponse(httpResponse, null);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Reads member favorites for the given body; the parsed object is attached to the response and
	 * also handed to the listener.
	 */
	public int favoriteMemberInfo(final JSBssFavoriteMemberReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssFavoriteMemberInfoReq controller = new JSBssFavoriteMemberInfoReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						// As with favoriteInfo, the reply is parsed into the request-body class,
						// here JSBssFavoriteMemberReqBody.
						JSBssFavoriteMemberReqBody responseMessage = JSUtil.json2Object(httpResponse.getContents(), JSBssFavoriteMemberReqBody.class);
						httpResponse.setObject(responseMessage);
						listener.onResponse(httpResponse, responseMessage);
						Log.i(TAG, "httpResponseFavoriteMember :: " + httpResponse.toString());
						Log.i(TAG, "data :: " + responseMessage.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Adds a member favorite. favoriteMemberAdd, favoriteMemberRemove and favoriteMemberDelete
	 * differ only in their controller class, and each reports a 200 reply with a null object.
	 */
	public int favoriteMemberAdd(JSBssFavoriteMemberReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssFavoriteMemberAddReq controller = new JSBssFavoriteMemberAddReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						httpResponse.setObject(null);
						listener.onResponse(httpResponse, null);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Removes a member favorite through JSBssFavoriteMemberRemoveReq; only the HTTP status carries
	 * the result.
	 */
	public int favoriteMemberRemove(JSBssFavoriteMemberReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssFavoriteMemberRemoveReq controller = new JSBssFavoriteMemberRemoveReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						httpResponse.setObject(null);
						listener.onResponse(httpResponse, null);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Deletes a member favorite through JSBssFavoriteMemberDeleteReq, with the same dispatch and
	 * null-payload rules as the add and remove calls.
	 */
	public int favoriteMemberDelete(JSBssFavoriteMemberReqBody body, final ResponseListener listener) {

		int errorCode = 0;
		
		int requestId = 0;
		JSBssFavoriteMemberDeleteReq controller = new JSBssFavoriteMemberDeleteReq(mContext);
		int invokeResult = controller.request(requestId, new HttpListener() {

			@Override
			public void onProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onResponse(int arg0, int arg1, HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						httpResponse.setObject(null);
						listener.onResponse(httpResponse, null);
						Log.i(TAG, "httpResponse :: " + httpResponse.toString());
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
		}, body);
		Log.e(TAG, "invokeResult :: " + invokeResult);
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	//#Mark BSS Notice
	public int getServiceNoticeList(int numOfRows, int page, int os,  final ResponseListener listener) {
		
		// Requests one page of service notices, passing numOfRows, page and os in that order to
		// serviceNoticeListReq. No request id or BSS constant is involved. The parsed
		// JSBssServiceNoticeListRes goes to the listener only as the second argument and is not
		// stored on the response.
		Log.i(TAG, "getServiceNoticeList");
		
		int errorCode = 0;
		// A new notice controller is built on every call, so separate notice requests never share
		// one controller instance.
		JSBssNoticeReq controller = new JSBssNoticeReq(mContext);
		int invokeResult = controller.serviceNoticeListReq(new HttpListener() {
			
			@Override
			public void onResponse(int httpMethod, int requestId,
					HttpResponse httpResponse) {
				if(listener == null) return;

				if(httpResponse.isHTTP_200()) {
					try{
						JSBssServiceNoticeListRes response = JSUtil.json2Object(httpResponse.getContents(), JSBssServiceNoticeListRes.class);
						listener.onResponse(httpResponse, response);
						Log.i("dbg", "data :: " + response.toString());

					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
				
			}
			
			@Override
			public void onProgress(int phase, int offset, int length) {				
			}
		},numOfRows,page,os);
		
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Fetches one service notice by its sequence number. A 200 reply is parsed into
	 * JSBssServiceNoticeDetailRes; other statuses are forwarded with a null object.
	 */
	public int getServiceNoticeDetail(int noticeSeq,  final ResponseListener listener) {
		
		Log.i(TAG, "getServiceNoticeDetail");
		
		int errorCode = 0;
		JSBssNoticeReq controller = new JSBssNoticeReq(mContext);
		int invokeResult = controller.serviceNoticeDetailReq(new HttpListener() {
			
			@Override
			public void onResponse(int httpMethod, int requestId,
					HttpResponse httpResponse) {
				if(listener == null) return;
				
				if(httpResponse.isHTTP_200()) {
					try{
						JSBssServiceNoticeDetailRes response = JSUtil.json2Object(httpResponse.getContents(), JSBssServiceNoticeDetailRes.class);
						listener.onResponse(httpResponse, response);
						Log.i("dbg", "data :: " + response.toString());
						
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
				
			}
			
			@Override
			public void onProgress(int phase, int offset, int length) {				
			}
		},noticeSeq);
		
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Requests one page of service help entries, with numOfRows, page and os passed in the same
	 * order as getServiceNoticeList. The parsed JSBssServiceHelpListRes is not attached to the
	 * response.
	 */
	public int getServiceHelpList(int numOfRows, int page, int os,  final ResponseListener listener) {
		
		Log.i(TAG, "getServiceHelpList");
		
		int errorCode = 0;
		JSBssNoticeReq controller = new JSBssNoticeReq(mContext);
		int invokeResult = controller.serviceHelpListReq(new HttpListener() {
			
			@Override
			public void onResponse(int httpMethod, int requestId,
					HttpResponse httpResponse) {
				if(listener == null) return;
				
				if(httpResponse.isHTTP_200()) {
					try{
						JSBssServiceHelpListRes response = JSUtil.json2Object(httpResponse.getContents(), JSBssServiceHelpListRes.class);
						listener.onResponse(httpResponse, response);
						Log.i("dbg", "data :: " + response.toString());
						
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
					
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
			
			@Override
			public void onProgress(int phase, int offset, int length) {				
			}
		},numOfRows,page,os);
		
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Fetches one service help entry by sequence number through serviceHelpDetailReq and parses a
	 * 200 reply into JSBssServiceHelpDetailRes.
	 */
	public int getServiceHelpDetail(int noticeSeq,  final ResponseListener listener) {
		
		Log.i(TAG, "getServiceHelpDetail");
		
		int errorCode = 0;
		JSBssNoticeReq controller = new JSBssNoticeReq(mContext);
		int invokeResult = controller.serviceHelpDetailReq(new HttpListener() {
			
			@Override
			public void onResponse(int httpMethod, int requestId,
					HttpResponse httpResponse) {
				if(listener == null) return;
				
				if(httpResponse.isHTTP_200()) {
					try{
						JSBssServiceHelpDetailRes response = JSUtil.json2Object(httpResponse.getContents(), JSBssServiceHelpDetailRes.class);
						listener.onResponse(httpResponse, response);
						Log.i("dbg", "data :: " + response.toString());
						
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
			
			@Override
			public void onProgress(int phase, int offset, int length) {				
			}
		},noticeSeq);
		
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Requests a page of enterprise notices. Unlike the service lists, the caller passes no
	 * credentials: the body is built from the stored PTTSettings values at call time.
	 */
	public int getEnterpriseNoticeList(int page, int rows, int totalPageCount,final ResponseListener listener) {
		
		Log.i(TAG, "getServiceNoticeList");
		
		int errorCode = 0;
		JSBssNoticeReq controller = new JSBssNoticeReq(mContext);
		
		// Company code, BSS id and BSS password are read from PTTSettings on each call, so a
		// change to those settings affects the next request without rebuilding this instance.
		JSBssEnterpriseNoticeListReq body = new JSBssEnterpriseNoticeListReq(
				PTTSettings.getInstance(mContext).getCpCode(),
				PTTSettings.getInstance(mContext).getBssId(),
				PTTSettings.getInstance(mContext).getBssbssPwd());
		
		// The argument order here is page, rows, totalPageCount and then the body, which differs
		// from the service list calls. There, the row count comes before the page, so swapping the
		// call shape would silently exchange page and row values.
		int invokeResult = controller.enterpriseNoticeListReq(new HttpListener() {
			
			@Override
			public void onResponse(int httpMethod, int requestId,
					HttpResponse httpResponse) {
				if(listener == null) return;
				
				if(httpResponse.isHTTP_200()) {
					try{
						// The reply is parsed with JSBssEnterpriseNoticeListRes as the target
						// class, and the resulting object is what the listener receives as its
						// second argument.
						JSBssServiceNoticeListRes response = JSUtil.json2Object(httpResponse.getContents(), JSBssEnterpriseNoticeListRes.class);
						listener.onResponse(httpResponse, response);
						Log.i("dbg", "data :: " + response.toString());
						
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
				
			}
			
			@Override
			public void onProgress(int phase, int offset, int length) {				
			}
		},page,rows,totalPageCount,body);
		
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
	/**
	 * Fetches one enterprise notice by sequence number. No credential body is built here, unlike
	 * getEnterpriseNoticeList; a 200 reply is parsed into JSBssEnterpriseNoticeDetailRes and
	 * passed to the listener.
	 */
	public int getEnterpriseNoticeDetail(int noticeSeq,  final ResponseListener listener) {
		
		Log.i(TAG, "getEnterpriseNoticeDetail");
		
		int errorCode = 0;
		JSBssNoticeReq controller = new JSBssNoticeReq(mContext);
		int invokeResult = controller.enterpriseNoticeDetailReq(new HttpListener() {
			
			@Override
			public void onResponse(int httpMethod, int requestId,
					HttpResponse httpResponse) {
				if(listener == null) return;
				
				if(httpResponse.isHTTP_200()) {
					try{
						JSBssEnterpriseNoticeDetailRes response = JSUtil.json2Object(httpResponse.getContents(), JSBssEnterpriseNoticeDetailRes.class);
						listener.onResponse(httpResponse, response);
						Log.i("dbg", "data :: " + response.toString());
						
					}catch(Exception e){
						e.printStackTrace();
						listener.onResponse(new HttpResponse(EReason.ERESPONSE), null);
					}
				}else{
					listener.onResponse(httpResponse, null);
				}
			}
			
			@Override
			public void onProgress(int phase, int offset, int length) {				
			}
		},noticeSeq);
		
		if(invokeResult == -1) {
			errorCode = EReason.ESEND; // -1 mean error
		}
		return errorCode;
	}
	
}
