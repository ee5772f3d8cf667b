/*
 * Uploads queued local files to the content server as one multipart POST, either as new resources
 * or as a renewed revision of an existing resource. Callers queue files with addParam, then call
 * upload or change. onRequest turns the queue into a JSON manifest of part names and follows it
 * with one file part per name, and onResponse forwards the result to the completion callback. The
 * queue lives on the instance and no method here removes entries, so a later request on the same
 * instance sends them again.
 */
package com.ti2.okitoki.proto.http.cs;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.cs.json.JSCsResource;
import com.ti2.okitoki.proto.http.cs.json.JSCsUploadDataReq;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CsUpload extends HttpInvoker {
	public static final String LOG_TAG = CS.NAME;
	
	public static final String BASE_URL = "/cs";

	public static final int UPLOAD = 0; 
	public static final int CHANGE = 1; 
	
	/**
	 * Order matters: entry i gets the part names ending in _i.
	 */
	private List<Param> mParamList = new ArrayList<Param>();
	private int mType;
	
	public CsUpload(Context context) {
		super(context);
		
		getTunningParam().setExecTimeo(30 * 60 * 1000);
		getTunningParam().setMaxTries(1);
	}
	
	public void addParam(File thumbnail, File media) {
		mParamList.add(new Param(thumbnail, media));
	}
	
	public void addParam(File audio) {
		mParamList.add(new Param(audio));
	}
	
	/**
	 * Sends a new revision of resourceID, with the revision as the last path segment, e.g.
	 * "/cs/<localId>/renewresource/r1/3".
	 */
	public int change(int reqID, HttpListener listener, int feature, String resourceID, String revision) {
		return invoke(reqID, new UploadRequest(CHANGE, feature, resourceID, revision), listener);
	}
	
	/**
	 * ownerID becomes the last path segment: "/cs/<localId>/resources/<ownerID>".
	 */
	public int upload(int reqID, HttpListener listener,  int feature, String ownerID) {
		return invoke(reqID, new UploadRequest(UPLOAD, feature, ownerID), listener);
	}
	
	public class UploadRequest extends HttpRequest {
		public int mode;
		public int featureCode;
		public String resourceId;
		public String resourceRevision;

		public UploadRequest(int mode, int featureCode, String resourceId) {
			super(CsUpload.this.getContext());
			
			this.mode = mode;
			this.featureCode = featureCode;
			this.resourceId = resourceId;
		}

		public UploadRequest(int mode, int featureCode, String resourceId, String resourceRevision) {
			super(CsUpload.this.getContext());
			
			this.mode = mode;
			this.featureCode = featureCode;
			this.resourceId = resourceId;
			this.resourceRevision = resourceRevision;
		}
		
		@Override
		public int onRequest() throws Exception {
			CS.putHeader(mHttp, featureCode);
				
			// The server is put first and the /cs path second.
			mHttp.putPath(PTTSettings.getInstance(CsUpload.this.mContext).selectHttpServer());
			
			mHttp.putHeader("tn-iuid", "" + PTTSettings.getInstance(CsUpload.this.mContext).getLocalId());
			mHttp.putHeader("tn-auth-key", PTTSettings.getInstance(CsUpload.this.mContext).getAuthKey());
			
			// Any mode other than UPLOAD takes the renew path.
			if (mode != UPLOAD) {
				mHttp.putPath(BASE_URL + "/" + PTTSettings.getInstance(CsUpload.this.mContext).getLocalId() + "/renewresource/" + resourceId + "/" + resourceRevision);
			} else { 
				mHttp.putPath(BASE_URL + "/" + PTTSettings.getInstance(CsUpload.this.mContext).getLocalId() + "/resources/" + resourceId);
			}
			
			JSCsUploadDataReq data = new JSCsUploadDataReq();
			
			// Each Param must yield exactly one resource, which keeps resource i aligned with
			// Param i for the second loop. A Param with only a thumbnail, or with no file at all,
			// aborts the request. For example, [(t, m), (a)] gives thumbnail_0 with media_0, then
			// content audio_1.
			for (int i = 0; i < mParamList.size(); i++) {
				String thumb = null; 
				String media = null;
				String audio = null;
				
				if ( mParamList.get(i).getThumbnail() != null)
					thumb = "thumbnail_" + i;
				if ( mParamList.get(i).getMedia() != null)
					media = "media_" + i;
				if ( mParamList.get(i).getAudio() != null)
					audio = "audio_" + i;
				
				if (thumb != null && media != null)
					data.add(new JSCsResource(thumb, media));

				else if (audio != null) 
					data.add(new JSCsResource(audio));
				
				else
					throw new Exception("Thumbnail & Media & Audio IS NULL");
			}
			
			// The JSON manifest goes in as the first part, before any file.
			mHttp.putMultipart(JSUtil.json2String(data));

			// File parts take their names from the manifest, so a media file is sent as media_i
			// and an audio file as audio_i.
			for (int i = 0; i < data.getResourceList().size(); i++) {
				if(mParamList.get(i).getThumbnail() != null)
					mHttp.putMultipart(data.getResourceList().get(i).getThumbnail().getName(), mParamList.get(i).getThumbnail());
				if(mParamList.get(i).getMedia() != null)
					mHttp.putMultipart(data.getResourceList().get(i).getContent().getName(), mParamList.get(i).getMedia());
				if(mParamList.get(i).getAudio() != null)
					mHttp.putMultipart(data.getResourceList().get(i).getContent().getName(), mParamList.get(i).getAudio());
			}
			
			return mHttp.post();
		}

		@Override
		public void onResponse(int reqID, int resCode, HttpResponse res) {
			try {
				CsUpload.this.onComplete(reqID, resCode, res);
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while completing is reported once more, as EReason.ERESPONSE.
				CsUpload.this.onComplete(reqID, EReason.ERESPONSE, res);
			}
		}
	}
	/**
	 * One upload item: either a thumbnail with its media file, or an audio file alone.
	 */
	public class Param {
		private File thumbnail;
		private File media;
		private File audio;
		
		public Param(File thumbnail, File media) {
			super();
			this.thumbnail = thumbnail;
			this.media = media;
		}
		
		public Param(File audio) {
			super();
			this.audio = audio;
		}

		public File getAudio() {
			return audio;
		}
		public File getMedia() {
			return media;
		}

		public File getThumbnail() {
			return thumbnail;
		}

		public void setAudio(File audio) {
			this.audio = audio;
		}
		public void setMedia(File media) {
			this.media = media;
		}

		public void setThumbnail(File thumbnail) {
			this.thumbnail = thumbnail;
		}
		@Override
		public String toString() {
			return "Param{" +
					"thumbnail=" + thumbnail +
					", media=" + media +
					", audio=" + audio +
					'}';
		}
	}

}
