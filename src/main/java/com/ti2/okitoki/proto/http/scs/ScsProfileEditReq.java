/*
 * Reads and writes profiles on the SCS server. Each public method builds a ProfileEditRequest
 * holding a mode constant and only the fields that mode reads, then runs it through invoke.
 * onRequest adds the profile headers and the server address, then switches on the mode to pick the
 * path, verb and body; onResponse hands the result to onComplete. The two GET modes use HTTP GET;
 * POST, POST_MULTI and EDIT use POST, the last two as multipart with optional image files.
 */
package com.ti2.okitoki.proto.http.scs;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.JSProfileValue;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileListElement;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ScsProfileEditReq extends HttpInvoker {
	public static final String LOG_TAG = ScsProfileEditReq.class
			.getSimpleName();
	public static final int TYPE_ADD = 1;
	public static final int TYPE_EDIT = 2;
	public static final int TYPE_DELETE = 3;

	public static final int I_PROFILE_DEL = 0;
	public static final int I_PROFILE_GET = 1;
	public static final int I_PROFILE_GET_LIST = 2;
	public static final int I_PROFILE_POST = 3;
	public static final int I_PROFILE_POST_MULTI = 4;
	public static final int I_PROFILE_EDIT = 5;

	public ScsProfileEditReq(Context context) {
		super(context);
	}

	/**
	 * Same as getFriendsProfile with a null element: a GET to /scs/profile/list with no body.
	 */
	public int getAllFriendProfile(int reqMsgId, HttpListener listener) {
		return invoke(reqMsgId, new ProfileEditRequest(I_PROFILE_GET_LIST,
				(JSScsProfileListElement) null), listener);
	}

	public int getFriendProfile(int reqMsgId, HttpListener listener, long iuid,
			String phone_no) {
		return invoke(reqMsgId, new ProfileEditRequest(I_PROFILE_GET,
				(String) null, iuid, phone_no), listener);
	}

	public int getFriendsProfile(int reqMsgId, HttpListener listener,
			JSScsProfileListElement element) {
		return invoke(reqMsgId, new ProfileEditRequest(I_PROFILE_GET_LIST,
				element), listener);
	}

	/**
	 * An iuid of 0 and a null phone number make onRequest fall through to /scs/profile, the
	 * caller's own profile.
	 */
	public int getMyProfile(int reqMsgId, HttpListener listener) {
		return invoke(reqMsgId, new ProfileEditRequest(I_PROFILE_GET,
				(String) null, 0l, (String) null), listener);
	}

	/**
	 * PartName becomes a path segment after /scs/profile, and body, serialized to JSON, is the
	 * only multipart part, with no files attached.
	 */
	public int updatePartial(int reqMsgId, HttpListener listener,
			String PartName, JSProfileValue body) {
		return invoke(reqMsgId, new ProfileEditRequest(I_PROFILE_POST_MULTI,
				PartName, body), listener);
	}

	public int updateProfile(int reqMsgId, HttpListener listener,
			JSProfileValue body) {
		return invoke(reqMsgId, new ProfileEditRequest(I_PROFILE_POST,
				(String) null, body), listener);
	}

	/**
	 * Posts multipart to /scs/profile/profile-image with JSON holding type 2 and a pic-type.
	 * pic-type is UPLOAD only when both files are non-null, otherwise NONE, and a file that is
	 * present is still attached. A JSONException is printed, and whatever was put so far is sent.
	 */
	public int uploadPicture(int reqMsgId, HttpListener listener, File thumbnail, File image) {
		JSONObject o = new JSONObject();
		try {
			o.put("type", 2);
			if(thumbnail != null && image != null) {
				o.put("pic-type", SCS.PROFILE_PICTYPE_UPLOAD);
			} else {
				o.put("pic-type", SCS.PROFILE_PICTYPE_NONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return invoke(reqMsgId, new ProfileEditRequest(I_PROFILE_POST_MULTI, "profile-image", o.toString(), thumbnail, image), listener);
	}

	/**
	 * body is sent as given, as the first multipart part to /scs/profile/elements.
	 */
	public int edit(int reqMsgId, HttpListener listener, String body,
			File thumbnail, File image) {
		return invoke(reqMsgId, new ProfileEditRequest(I_PROFILE_EDIT, body,
				thumbnail, image), listener);
	}

	public class ProfileEditRequest extends HttpRequest {
		public int mode;
		public String profileId;
		public long iuid;
		public String phoneNo;
		public JSProfileValue profile;
		public String profileJson;
		public File thumbnail, image;
		public JSScsProfileListElement listElement;

		public ProfileEditRequest(int mode, String profileId, long iuid,
				String phoneNo) {
			super(ScsProfileEditReq.this.getContext());
			this.mode = mode;
			this.profileId = profileId;
			this.iuid = iuid;
			this.phoneNo = phoneNo;
		}

		// body에 리스트를 넣을지 결정하기 위해 JSScsProfileListElement객체를 받는다.
		// 모드값은 무조건 I_PROFILE_GET_LIST 이다.
		public ProfileEditRequest(int mode, JSScsProfileListElement item) {
			super(ScsProfileEditReq.this.getContext());
			this.mode = mode;
			this.listElement = item;
		}

		/**
		 * Serializes profile up front; POST_MULTI sends this string, while POST serializes profile
		 * again in onRequest.
		 */
		public ProfileEditRequest(int mode, String profileId,
				JSProfileValue profile) {
			super(ScsProfileEditReq.this.getContext());
			this.mode = mode;
			this.profileId = profileId;
			this.profile = profile;
			this.profileJson = JSUtil.json2String(profile);
		}

		public ProfileEditRequest(int mode, String profileId,
				String profileJson, File thumbnail, File image) {
			super(ScsProfileEditReq.this.getContext());
			this.mode = mode;
			this.profileId = profileId;
			this.profileJson = profileJson;
			this.thumbnail = thumbnail;
			this.image = image;
		}

		/**
		 * Leaves profileId null; edit, the only caller, uses I_PROFILE_EDIT, whose path takes no
		 * id.
		 */
		public ProfileEditRequest(int mode, String profileJson, File thumbnail,
				File image) {
			super(ScsProfileEditReq.this.getContext());
			this.mode = mode;
			this.profileJson = profileJson;
			this.thumbnail = thumbnail;
			this.image = image;
		}

		@Override
		public int onRequest() throws Exception {
			SCS.putHeaderProfile(mHttp, PTTSettings.getInstance(ScsProfileEditReq.this.mContext));
			mHttp.putPath(PTTSettings.getInstance(ScsProfileEditReq.this.mContext).selectHttpServer());

			switch (mode) {
			case I_PROFILE_GET:
				// iuid takes priority: iuid 42 gives /scs/profile/iuid/42 even when phoneNo is
				// set. Only an iuid of 0 or less lets phoneNo decide, and if phoneNo is also null
				// the own-profile path is used.
				if (iuid > 0) mHttp.putPath("/scs/profile/iuid/" + iuid);
				else if (phoneNo != null) mHttp.putPath("/scs/profile/phone-no/" + phoneNo);
				else
				// iuid와 전화번호가 없으면 내 프로파일 정보를 받아옴
				mHttp.putPath("/scs/profile");
				return mHttp.get();

			case I_PROFILE_GET_LIST:
				// 리스트가 없으면 body에 JSON을 넣지 않는다.
				if (listElement != null) {
					mHttp.putPath("/scs/profile/list");
					mHttp.putBody(JSUtil.json2String(listElement));
					// 리스트를 전달하지 않는 경우에는 body에 아무것도 넣지않고 /scs/profile/list에 접근한다.
				} else {
					mHttp.putPath("/scs/profile/list");
				}
				// When a list is given, it travels as a JSON body on a GET request.
				return mHttp.get();

			case I_PROFILE_POST_MULTI:
				mHttp.putPath("/scs/profile");
				if (profileId != null) mHttp.putPath("/" + profileId);
				mHttp.putMultipart(profileJson);
				// The JSON part goes first, then the thumbnail and the image, each only if
				// non-null.
				if (thumbnail != null) mHttp.putMultipart("thumbnail", thumbnail);
				if (image != null) mHttp.putMultipart("image", image);
				return mHttp.post();

			case I_PROFILE_POST:
				mHttp.putPath("/scs/profile");
				if (profileId != null) mHttp.putPath("/" + profileId);
				mHttp.putBody(JSUtil.json2String(profile));
				return mHttp.post();

			case I_PROFILE_EDIT:
				mHttp.putPath("/scs/profile/elements");
				mHttp.putMultipart(profileJson);
				if (thumbnail != null) mHttp.putMultipart("thumbnail", thumbnail);
				if (image != null) mHttp.putMultipart("image", image);
				return mHttp.post();
			}

			// An unmatched mode sends nothing and returns -1 to the invoker.
			return -1;
		}

		@Override
		public void onResponse(int reqMsgId, int resultCode,
				HttpResponse response) {
			try {
				ScsProfileEditReq.this.onComplete(reqMsgId, resultCode,
						response);
			} catch (Exception e) {
				// Completion is repeated with EReason.ERESPONSE if the first attempt throws.
				e.printStackTrace();
				ScsProfileEditReq.this.onComplete(reqMsgId,
						EReason.ERESPONSE, response);
			}
		}
	}
}
