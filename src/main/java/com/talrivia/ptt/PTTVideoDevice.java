/*
 * Owns one camera source, one video decoder and one encoder, and exposes start, stop and
 * configuration calls over them. It remembers a resolution for each camera facing, so switching
 * facing while the camera is open can stop the source, apply the stored resolution again and
 * restart with the same preview state. Decoder start and stop are wrapped by a native started flag
 * on the PTTManager instance. After release() all three members are null, so later calls throw
 * NullPointerException.
 */
package com.talrivia.ptt;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Surface;

import com.ti.voip.media.Device;
import com.talrivia.ptt.PTTVideo.CameraType;
import com.talrivia.ptt.PTTVideo.Resolution;
import com.talrivia.ti2me.core.CameraSource1;
import com.talrivia.ti2me.core.Ti2Log;
import com.talrivia.ti2me.core.VideoDecoder1;
import com.talrivia.ti2me.core.VideoEncoder;

public class PTTVideoDevice {
	public PTTVideoDevice() {
		mCamSource = new CameraSource1();

		if (mCamSource != null) {
			mCamSource.setCallback(new CameraSource1.Callback() {
				@Override
				public void PreivewCallback() {

				}
			});
		}

		mDecoder = new VideoDecoder1("VideoDecoder");
		mEncoder = new VideoEncoder();
	}

	/**
	 * Returns true when a camera object exists. With no camera object it returns false if
	 * isCameraRunning1 reports running, and true otherwise.
	 */
	public boolean canCameraOn() {
		boolean canOn = false;
		
		if(mCamSource.getCamera() != null) {
			canOn = true;
			Ti2Log.d("PTTVideoDevice", "canCameraOn1: " + canOn);
		} else if(mCamSource.isCameraRunning1()) {
			canOn = false;
			Ti2Log.d("PTTVideoDevice", "canCameraOn: " + canOn);
		} else {
			canOn = true;
			Ti2Log.d("PTTVideoDevice", "canCameraOn2: " + canOn);
		}
		
		return canOn;
	}

	/**
	 * Releases camera, decoder and encoder when the object is collected, then runs the superclass
	 * finalizer.
	 */
	@Override
	public void finalize() throws Throwable {
		mCamSource.release();
		mDecoder.release();
		mEncoder.release();
		super.finalize();
	}
	/**
	 * Any facing other than front is reported as REAR_CAMERA.
	 */
	public CameraType getCameraFaceing() {
		int cameraType = mCamSource.getCameraFacing();
		return cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraType.FRONT_CAMERA : CameraType.REAR_CAMERA;
	}
	public boolean isCameraAlterActive() {
		return PTTManager.getInst().isAlterActive();
	}
	public int isCameraPreviewOn() {
		return mCamSource.isPreviewOn() ? 1 : 0;
	}
	/**
	 * Checks for a camera object, while isCameraRunningEx asks the source for its own running
	 * state.
	 */
	public boolean isCameraRunning() {
		boolean isCameraRunning = mCamSource.getCamera()==null?false:true;
		Ti2Log.d("PTTVideoDevice", "isCameraRunning:" + isCameraRunning);
		return isCameraRunning;
	}
	public boolean isCameraRunningEx(){
		boolean isCameraRunning = mCamSource.isCameraRunning();
		Ti2Log.d("PTTVideoDevice", "isCameraRunningEx:" + isCameraRunning);
		return isCameraRunning;
	}
	public boolean isDecoderRunning() {
		return mDecoder.isStarted();
	}
	/**
	 * The encoder is stopped before it is released; the fields are then nulled.
	 */
	public void release() {
		mCamSource.release();
		mDecoder.release();
		stopEncoder();
		mEncoder.release();
		
		mCamSource = null;
		mDecoder = null;
		mEncoder = null;
	}
	public void setCamFPS(int fps) {
		Ti2Log.i("PTTVideoDevice", "setCameraFPS(fps=" + fps + ")");
		mCamSource.setCameraFPS(fps);
	}
	public void setCameraAlterActive(boolean active) {
		PTTManager.getInst().setAlterActive(active);
	}
	public void setCameraAlterImage(Bitmap bitmap) {
		PTTManager.getInst().setAlterImage(bitmap);
	}
	/**
	 * If the source is not started, only the facing is stored. If it is started, it acts only when
	 * the camera is open and the facing differs: it saves the preview state, stops, switches
	 * facing, applies the resolution saved for that facing and restarts with the same preview
	 * state. It always returns 0.
	 */
	public int setCameraFaceing(CameraType camera) {
		Ti2Log.i("PTTVideoDevice", "setCameraFace(camera=" + camera + ")");
		boolean isFront = camera.equals(CameraType.FRONT_CAMERA);
			
		int nowFacing = mCamSource.getCameraFacing();
		int settingFacing = isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		
		if( !mCamSource.isStarted() ) {
			mCamSource.setCameraFacing(settingFacing);
		} else {
			boolean reConfigure = nowFacing != settingFacing;
			if (mCamSource.isCameraOpened() && reConfigure) {
				boolean engaging = mCamSource.isPreviewOn();
				mCamSource.stop();
				mCamSource.setCameraFacing(settingFacing);
				if(camera.equals(CameraType.FRONT_CAMERA))
					setCameraResolution(camera, frontResolution);
				else
					setCameraResolution(camera, rearResolution);
				mCamSource.start(engaging);                
			}
		}
		return 0;
	}
	/**
	 * Turns portrait sizes into landscape: if the converted width is smaller than the height, the
	 * resolution is looked up again with the two sizes swapped. The stored per-facing value is
	 * therefore always the landscape one.
	 */
	public int setCameraResolution(CameraType camera, Resolution res) {
		Ti2Log.i("PTTVideoDevice", "setCameraResolution(cameraid=" + camera + ",res=" + res + ")");
		Point p = Device.convertResolutionToWidthHeight(res);
		if(p.x < p.y) {
			res = Device.convertResolutionFromWidthHeight(p.y, p.x);
			p = Device.convertResolutionToWidthHeight(res);
		}

		if(camera.equals(CameraType.FRONT_CAMERA))
			frontResolution = res;
		else
			rearResolution = res;
		
		return setCameraResolution(camera, p.x, p.y);
	}
	/**
	 * Maps the facing to the Camera.CameraInfo constant for setPreviewSize; always returns 0.
	 */
	public int setCameraResolution(CameraType camera, int width, int height) {
		Ti2Log.d("PTTVideoDevice", "setCameraResolution(cameraid=" + camera + ",width=" + width + ",height=" + height + ")");
		if(camera.equals(CameraType.FRONT_CAMERA))
			mCamSource.setPreviewSize(Camera.CameraInfo.CAMERA_FACING_FRONT, width, height);
		else
			mCamSource.setPreviewSize(Camera.CameraInfo.CAMERA_FACING_BACK, width, height);

		return 0;
	}
	/**
	 * Sends the native visibility call cnt times in all (once, then cnt-1 more). It is sent at
	 * least once even when cnt is 0 or below. Always returns true.
	 */
	public boolean setDecoderSurfaceVisible(boolean bVisible) {
		int cnt = mDecoder.getInputBufferCount();
		Ti2Log.d("PTTVideoDevice", "setDecoderViewVisible:" + bVisible + ", cnt:" + cnt);

		PTTManager.getInst().nativeSetRemoteViewVisible(bVisible);
		for(int i=0 ; i<cnt-1 ; i++) {
			PTTManager.getInst().nativeSetRemoteViewVisible(bVisible);
		}
		return true;
	}
	/**
	 * When setPreviewView reports a changed surface, the source is stopped first so that start
	 * picks up the new surface. A null surface starts capture without preview.
	 */
	synchronized public int startCamera(Surface preview) {
		boolean refreshPreview = mCamSource.setPreviewView(preview);
		if(refreshPreview) {
			mCamSource.stop();		
		}

		int ret = 0;
		if(preview == null) {
			Ti2Log.i("PTTVideoDevice", "start: preview off.");
			ret = mCamSource.start(false);
		}else {
			Ti2Log.i("PTTVideoDevice", "start: preview on.");
			ret = mCamSource.start(true);
		}

		return ret;
	}
	/**
	 * Restarts capture and keeps whatever preview state the source already has.
	 */
	synchronized public int startCameraBG() {
		Ti2Log.i("PTTVideoDevice", "startCameraBG:" + mCamSource.isPreviewOn());
		return mCamSource.start(mCamSource.isPreviewOn());
	}
	/**
	 * The native flag is cleared before any change and set to true afterwards, even when the
	 * decoder start fails. A different surface makes it stop the decoder first.
	 */
	public boolean startDecoder(Surface surface) {
		PTTManager.getInst().nativeSetDecoderStarted(false);
		if(mDecoder.getSurface()!=surface) {
			stopDecoder();
		}
		mDecoder.setRemoteView(surface);
		boolean result = mDecoder.procMessageDecoderStart();
		PTTManager.getInst().nativeSetDecoderStarted(true);
		return result;
	}
	/**
	 * init and start run only when the encoder is not started, so calling this again does nothing.
	 */
	public void startEncoder() {
		if(!mEncoder.isStarted()) {
			mEncoder.init();
			mEncoder.start();
		}
	}
	synchronized public void stopCamera() {
		Ti2Log.i("PTTVideoDevice", "stopCamera");
		mCamSource.stop();
	}
	/**
	 * The native flag is cleared before the decoder stops, and the view is detached afterwards.
	 */
	public void stopDecoder() {
		Ti2Log.i("PTTVideoDevice", "stopDecoder");
		PTTManager.getInst().nativeSetDecoderStarted(false);
		mDecoder.procMessageDecoderStop();
		mDecoder.setRemoteView(null);
	}
	public void stopEncoder() {
		if(mEncoder.isStarted()) {
			mEncoder.stop();
		}
	}

	/**
	 * Updated by setCameraResolution(CameraType, Resolution) and applied again when
	 * setCameraFaceing switches to this facing.
	 */
	public PTTVideo.Resolution frontResolution = PTTVideo.Resolution.QVGA;
	public PTTVideo.Resolution rearResolution  = PTTVideo.Resolution.QVGA;

	public CameraSource1 mCamSource = null;
	public VideoDecoder1 mDecoder = null;
	public VideoEncoder mEncoder = null;
}
