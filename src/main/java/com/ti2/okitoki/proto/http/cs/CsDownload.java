/*
 * Fetches a content-server resource into a local file with an authenticated GET. Each public
 * method wraps its arguments in a DownloadRequest for invoke. onRequest later builds the GET, and
 * onResponse attaches the file to the response only for a 200 reply whose file exists, then
 * reports completion.
 */
package com.ti2.okitoki.proto.http.cs;

import android.content.Context;

import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;

import java.io.File;

public class CsDownload extends HttpInvoker {
	public static final String LOG_TAG = CS.NAME;
	
	public static final String BASE_URL = "/cs";

	public static final int I_COMMON = 0; 
	public static final int I_EXTEND = 1;
	
	public CsDownload(Context context) {
		super(context);

		// Sets a long execution limit of 30 × 60 × 1000 = 1,800,000 and allows a single try per
		// request.
		getTunningParam().setExecTimeo(30 * 60 * 1000);
		getTunningParam().setMaxTries(1);
	}
	
	public int download(int reqID, HttpListener listener, String uri, File outPath) {
		// Keeps the uri's last path segment as the file name: uri "/a/b/pic.jpg" with outPath
		// "/sdcard/x" gives "/sdcard/x/pic.jpg". A uri with no slash is used whole, because
		// lastIndexOf returns -1 and -1 + 1 is 0.
		File outFile = new File(outPath.getAbsolutePath() + "/" + uri.substring(uri.lastIndexOf("/") + 1));
		// A feature code and user id of 0 mean neither optional header is sent.
		return invoke(reqID, new DownloadRequest(I_COMMON, uri, outFile, 0, 0), listener);
	}

	public int downloadEx(int reqID, HttpListener listener, String uri, File outFile, int featureCode, long ownerID) {
		return invoke(reqID, new DownloadRequest(I_EXTEND, uri, outFile, featureCode, ownerID), listener);
	}
	
	public int downloadEx(int reqID, HttpListener listener, String uri, File outFile, int featureCode) {
		return invoke(reqID, new DownloadRequest(I_EXTEND, uri, outFile, featureCode, 0), listener);
	}
	
	public class DownloadRequest extends HttpRequest {
		
		public int mode;
		public String path;
		public File outFile;
		public int featureCode;
		public long userId;

		public DownloadRequest(int mode, String path, File outFile, int featureCode, long userId) {
			super(CsDownload.this.getContext());
			
			this.mode = mode;
			this.path = path;
			this.outFile = outFile;
			this.featureCode = featureCode;
			this.userId = userId;
		}

		@Override
		public int onRequest() {
			mHttp.putPath(path);
			mHttp.putOutFile(outFile);
			
			if (featureCode != 0){
				mHttp.putHeader("x-feature-code", "" + featureCode);
			}
			if (userId != 0){
				mHttp.putHeader("user-id", "" + userId);
			}
			
			// The identity and auth headers are added on every download, after the optional ones.
			mHttp.putHeader("tn-iuid", "" + CsDownload.this.mSettings.getLocalId());
			mHttp.putHeader("tn-auth-key", CsDownload.this.mSettings.getAuthKey());
			
			return mHttp.get();
		}
		
		@Override
		public void onResponse(int reqID, int resCode, HttpResponse res) {
			try {
				
				if (res.getCode() == 200) {
					if(outFile.exists())
						res.setFile(outFile);
				}
				
				CsDownload.this.onComplete(reqID, resCode, res);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while inspecting the response is reported as EReason.ERESPONSE in
				// place of resCode.
				CsDownload.this.onComplete(reqID, EReason.ERESPONSE, res);
			}
		}
	}
}
