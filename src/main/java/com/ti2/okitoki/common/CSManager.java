/*
 * Singleton entry point for content-server transfers. Each transfer method first checks
 * Utils.checkCondition, then builds a CsUpload or CsDownload and starts it with an HttpListener
 * adapter. It returns the request, or null when the request was never started. Results reach the
 * caller's Listener through the static helpers: checkReason turns a nonzero precheck or send code
 * into a synthetic HttpResponse, checkProgress forwards progress, and checkResponse parses
 * successful bodies into JSCsUploadDataRes. The context passed to the first getInstance call is
 * shared by all later requests.
 */
package com.ti2.okitoki.common;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.cs.CS;
import com.ti2.okitoki.proto.http.cs.CsDownload;
import com.ti2.okitoki.proto.http.cs.CsUpload;
import com.ti2.okitoki.proto.http.cs.json.JSCsUploadDataRes;

import java.io.File;

public class CSManager 
{
	public static final String TAG = CSManager.class.getSimpleName();

	/**
	 * Written only inside the class lock in getInstance; volatile makes the reference visible to
	 * every thread that reads it.
	 */
	public static volatile CSManager instance = null;
	public PTTSettings settings = null;
	public Context context = null;
	

	public interface Listener
	{
		public void onResponse(HttpResponse response);
		public void onProgress(int processed, int total);
	}
	
	
	/**
	 * The first call's context is kept for the life of the singleton. Later calls return the same
	 * instance and ignore their argument. Because the constructor is public, separate instances
	 * can still be created directly.
	 */
	public static CSManager getInstance(Context context)
	{
		synchronized(CSManager.class)
		{
			if(instance == null)
			{
				instance = new CSManager(context);
			}
		}

		return instance;
	}
	
	
	public CSManager(Context _context)
    {
    	context = _context;
    	
    	if(settings == null)
    		settings = PTTSettings.getInstance(context);
    }
	
	
	/**
	 * A failed precondition is reported to the listener and null is returned before any request
	 * exists. A send failure (reqId -1) is reported as ESEND and also returns null. So with a
	 * non-null listener, a null return always means the listener has already been told why.
	 * Otherwise progress and one parsed response arrive later through the adapter.
	 */
	public CsUpload changeImage(String type, File f1, File f2, final Listener listener)
	{
		Log.v(TAG, "change()");
		
		if( checkReason(Utils.checkCondition(context), listener) != 0 )
			return null;
		
		CsUpload req = new CsUpload(context);
		req.addParam(f1, f2);
		int reqId = req.upload(0, 
				new HttpListener()
				{
					@Override
					public void onProgress(int reqId, int offset, int total) 
					{
						checkProgress(offset, total, listener);
					}

					@Override
					public void onResponse(int reqId, int reason, HttpResponse response)
					{ 
						checkResponse(response, JSCsUploadDataRes.class, listener); 
					}
				},
				CS.IMG_FEATURE_ID, "image");

		checkReason(reqId == -1 ? EReason.ESEND : 0, listener);

		return (reqId != -1) ? req : null;		
	}
	
	
	public CsDownload download(String url, final Listener listener)
	{
		Log.v(TAG, "download()");
		
		if( checkReason(Utils.checkCondition(context), listener) != 0 )
			return null;
		
		CsDownload req = new CsDownload(context);
		// Saves into PTTConfig.DIR_IMAGE. The response is still parsed as JSCsUploadDataRes, like
		// the uploads.
		int reqId = req.download(0, 
				new HttpListener()
				{
					@Override
					public void onProgress(int reqId, int offset, int total) 
					{
						checkProgress(offset, total, listener);
					}

					@Override
					public void onResponse(int reqId, int reason, HttpResponse response)
					{ 
						checkResponse(response, JSCsUploadDataRes.class, listener); 
					}
				},
				url, new File(PTTConfig.DIR_IMAGE));

		checkReason(reqId == -1 ? EReason.ESEND : 0, listener);

		return (reqId != -1) ? req : null;
	}

	public CsUpload uploadAudio(File voiceFile, final Listener listener)
	{
		Log.v(TAG, "uploadAudio()");

		if (checkReason(Utils.checkCondition(context), listener) != 0) {
			return null;
		}

		CsUpload req = new CsUpload(context);
		req.addParam(voiceFile);

		int reqId = req.upload(0,
				new HttpListener() {
					@Override
					public void onProgress(int reqId, int offset, int total) {
						checkProgress(offset, total, listener);
					}

					@Override
					public void onResponse(int reqId, int reason, HttpResponse response) {
						checkResponse(response, JSCsUploadDataRes.class, listener);
					}
				},
				CS.AUDIO_FEATURE_ID, "audio");

		checkReason(reqId == -1 ? EReason.ESEND : 0, listener);

		return (reqId != -1) ? req : null;
	}


	/**
	 * Follows uploadAudio step for step, with the same audio feature id and "audio" type label.
	 */
	public CsUpload uploadDoc(File voiceFile, final Listener listener)
	{
		Log.v(TAG, "uploadAudio()");

		if (checkReason(Utils.checkCondition(context), listener) != 0) {
			return null;
		}

		CsUpload req = new CsUpload(context);
		req.addParam(voiceFile);

		int reqId = req.upload(0,
				new HttpListener() {
					@Override
					public void onProgress(int reqId, int offset, int total) {
						checkProgress(offset, total, listener);
					}

					@Override
					public void onResponse(int reqId, int reason, HttpResponse response) {
						checkResponse(response, JSCsUploadDataRes.class, listener);
					}
				},
				CS.AUDIO_FEATURE_ID, "audio");

		checkReason(reqId == -1 ? EReason.ESEND : 0, listener);

		return (reqId != -1) ? req : null;
	}
	
	
	public CsUpload uploadImage(File f1, File f2, final Listener listener)
	{
		Log.v(TAG, "channelOpenEnableChk()");

		if (checkReason(Utils.checkCondition(context), listener) != 0) {
			return null;
		}

		CsUpload req = new CsUpload(context);
		req.addParam(f1, f2);

		int reqId = req.upload(0,
				new HttpListener() {
					@Override
					public void onProgress(int reqId, int offset, int total) {
						checkProgress(offset, total, listener);
					}

					@Override
					public void onResponse(int reqId, int reason, HttpResponse response) {
						checkResponse(response, JSCsUploadDataRes.class, listener);
					}
				},
				CS.IMG_FEATURE_ID, "image");

		checkReason(reqId == -1 ? EReason.ESEND : 0, listener);

		return (reqId != -1) ? req : null;
	}

	public CsDownload download(String url, File f, final Listener listener)
	{
		Log.v(TAG, "download()");

		if( checkReason(Utils.checkCondition(context), listener) != 0 )
			return null;

		CsDownload req = new CsDownload(context);
		// Unlike the other download, the caller chooses the destination file, and downloadEx is
		// used.
		int reqId = req.downloadEx(0,
				new HttpListener()
				{
					@Override
					public void onProgress(int reqId, int offset, int total)
					{
						checkProgress(offset, total, listener);
					}

					@Override
					public void onResponse(int reqId, int reason, HttpResponse response)
					{
						checkResponse(response, JSCsUploadDataRes.class, listener);
					}
				},
				url, f, 0, 0L);

		checkReason(reqId == -1 ? EReason.ESEND : 0, listener);

		return (reqId != -1) ? req : null;
	}


	// static helper methods 
	public static final void checkProgress(int offset, int total, final Listener listener)
	{
		if(listener != null)
			listener.onProgress(offset, total);
	}

	/**
	 * Returns its input unchanged, so callers can test and report a code in one expression. A code
	 * of 0 sends nothing. Any other code reaches the listener as a new HttpResponse carrying that
	 * code.
	 */
	public static final int checkReason(int status_code, final Listener listener)
	{
		if (status_code != 0 && listener != null) {
			HttpResponse response = new HttpResponse(status_code);
			listener.onResponse(response);
		}

		return status_code;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static final void checkResponse(HttpResponse res, Class clazz, final Listener listener)
	{
		if(listener == null)
			return;

		// Failed responses pass through unparsed. Successful ones have their body converted to
		// clazz and attached with setObject. If the conversion throws, the listener gets a new
		// ERESPONSE response and the original is dropped.
		if (res.isFAIL())
		{
			listener.onResponse(res);
		}
		else {
			try {
				if (clazz != null) {
					Object obj = JSUtil.json2Object(res, clazz);

					res.setObject(obj);
				}

				listener.onResponse(res);
			} catch (Exception e) {
				e.printStackTrace();

				listener.onResponse(new HttpResponse(EReason.ERESPONSE));
			}
		}
	}
}
