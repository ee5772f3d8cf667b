/*
 * Opens an Android camera through the legacy Camera API, picks a preview size and frame-rate
 * range, and feeds NV21 preview frames into output port 0 of a Ti2MeComponent. Frames cycle
 * through two callback buffers: the camera fills one, onPreviewFrame paces it and hands it to
 * push3, which pushes it to the component. The component's OnOutBufferRelease then queues it back
 * to the camera. push3 resends width, height, rotation and colour format whenever
 * mCameraConfigureChanged is set or the preview size changed. On Honeycomb and later the preview
 * goes to a SurfaceTexture; otherwise it goes to a CameraPreview SurfaceView, whose surfaceCreated
 * opens the camera.
 */
package com.talrivia.ti2me.core;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraSource {
	private final static String TAG = "CameraSource";
	
	public static int DEFAULT_WIDTH = 320;
	public static int DEFAULT_HEIGHT = 240;
	private static int DEFAULT_FPS = 15;
	

	/**
	 * Buffer indices run 0, 1, 0, 1 in the order they are queued to the camera; the same index
	 * names the ByteBuffer registered with the component and its byte array.
	 */
	private final static int CALLBACK_BUFFERS_COUNT = 2;
	private ByteBuffer[] mCameraBuffer;
	private int mCameraBufferSize;
	/**
	 * Set true when allocated and false once push3 hands the buffer to the component.
	 */
	private boolean[] mCameraBufferOwned;
	private byte[][] mCameraBufferBytes;
	/**
	 * Offset passed with every pushed frame: the negated arrayOffset when the camera writes into a
	 * direct buffer's backing array, otherwise 0.
	 */
	private int mCameraBufOffset;
	/**
	 * Index of the buffer the camera is expected to return next; advanced after every frame,
	 * including frames dropped while stopped.
	 */
	private int cameraBuffer_cb_Idx = 0;

	/**
	 * True when direct ByteBuffers expose a backing array, so the camera fills that array in place
	 * and no copy is needed in the callback.
	 */
	private boolean UseCameraBufferDirect = false;
	private long nCameraCallbackTime = 0;
	/**
	 * Minimum milliseconds between delivered frames, enforced by sleeping in the preview callback
	 * and changed by setCameraFPS.
	 */
	private long nCameraCallbackInterval = 50; // Fixed 20fps

	
	
	private Ti2MeComponent mComponent;
	
	private ByteBuffer mFrameBuffer;
	private int mFps;
	private Context mContext;

	private Callback mCallback = null;
	/**
	 * Dimension supplied to the java code
	 */
	private int mRequestWidth_Back;
	private int mRequestHeight_Back;
	private int mRequestWidth_Front;
	private int mRequestHeight_Front;

	
	//////////////////////////////////////////////////
	// frame producer variable
	//
	///////////////////////////////////////////////////
	private boolean bUseOptimalCameraResolution = true;
	private int mCameraFacing = CameraInfo.CAMERA_FACING_BACK;
	/**
	 * While true, the next push3 resends output metadata before pushing its frame.
	 */
	private boolean mCameraConfigureChanged = true;
	/**
	 * Gates delivery: when false, the callback requeues buffers without pushing them.
	 */
	private boolean mPreviewRunning = false;

	private int mPreviewWidth = DEFAULT_WIDTH;
	private int mPreviewHeight = DEFAULT_HEIGHT;

	private CameraPreview mCamPreview = null;
	private Camera mCamera = null;

	private int mCameraFPS;
	private int mCameraFPSMax;
	private int curScreenRotation = 0;

	////////////////////////////////////////////////////
	private int mImgRotateBack_0 = 90;
	private int mImgRotateFront_0 = 270;
	
	private int mImgRotateBack = 90;
	private int mImgRotateFront = 270;	
	////////////////////////////////////////////////////

	public CameraSource() {
		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mUseSurfaceTexture = true;
		} else {
			mUseSurfaceTexture = false;
		}
		mCameraFPSMax = mCameraFPS = DEFAULT_FPS;
		
		////////////////////////////////////////////
		// Component
		///////////////////////////////////////////
		
		if(ByteBuffer.allocateDirect(64).hasArray()){
			UseCameraBufferDirect = true;
		} else {
			UseCameraBufferDirect = false;
		}

		mTexture = new int[1];
		// Only OnOutBufferRelease does work here; the input-side callbacks return -1 because this
		// component only produces output.
		Ti2MeComponent.ComponentListener componentListener = new Ti2MeComponent.ComponentListener() {

			@Override
			public int OnStateChange(Ti2MeComponent com, int state) {
				
				Ti2Log.i(TAG, "OnStateChanged "+state);
				return 0;
			}

			@Override
			public int OnConfigure(Ti2MeComponent com, Ti2MeFormat mm) {
				return 0;
			}

			@Override
			public int OnCommand(Ti2MeComponent com, Ti2MeFormat command) {
				return 0;
			}

			@Override
			public int OnInBufferPush(Ti2MeComponent com, int port,
					int bufferIdx, int offset, int size, long timestamp,
					Ti2MeFormat mm) {
				return -1;
			}

			@Override
			public int OnInErrorPush(Ti2MeComponent com, int port, int error) {
				return -1;
			}

			@Override
			public int OnInBufferRequest(Ti2MeComponent com, int port, int bufferIdx) {
				return -1;
			}

			@Override
			public void OnOutBufferRelease(Ti2MeComponent com, int port,
					final int bufferIdx) {

				Ti2Log.i(TAG, "OnOutBufferReleased "+bufferIdx);
				Camera camera = mCamera;
				if (camera != null) {
					// Queuing the array back lets the camera fill it again; with a buffer callback
					// the camera drops frames while no buffer is queued.
					camera.addCallbackBuffer(mCameraBufferBytes[bufferIdx]);
				}
			}
		};
		
		mComponent = new Ti2MeComponent("CamSource", componentListener);
		mComponent.setOutNodes(1);
		int irot = mCameraFacing==CameraInfo.CAMERA_FACING_BACK ? mImgRotateBack : mImgRotateFront;

		// Publishes default metadata (320x240 unless the statics were changed) so port 0 has a
		// format before any frame arrives.
		mCameraConfigureChanged = true;//Force sendMeta

		mLastWidth = mPreviewWidth;
		mLastHeight = mPreviewHeight;
		
		Ti2MeFormat meta = new Ti2MeFormat();
		meta.setInteger("widt", mLastWidth);
		meta.setInteger("heig", mLastHeight);
		meta.setInteger("Irot", irot);
		meta.setInteger("colf", Ti2MeFormat.COLOR_NV21);
		mComponent.setOutMeta(0, meta);
	}

	/**
	 * Ranges are in frames per second times 1000. The search starts from the first range even if
	 * it does not enclose the target, so that range is returned when none does. Example: for 15000
	 * with [7000,30000] (distance 23000) and [15000,15000] (distance 0), the second wins. An empty
	 * list makes get(0) throw, which openCamera catches and turns into -1.
	 */
	private static int[] findClosestEnclosingFpsRange(int expectedFps,
			List<int[]> fpsRanges) {
		Ti2Log.d(TAG, "Searching for closest fps range from " + expectedFps);
		int[] closestRange = fpsRanges.get(0);
		int measure = Math.abs(closestRange[0] - expectedFps)
				+ Math.abs(closestRange[1] - expectedFps);
		// Iterate over all ranges and find the range with smallest distance
		// between bounds and expectedFps
		for (int[] range : fpsRanges) {
			if (range[0] <= expectedFps && range[1] >= expectedFps) {
				int curMeasure = Math.abs(range[0] - expectedFps)
						+ Math.abs(range[1] - expectedFps);
				if (curMeasure < measure) {
					Ti2Log.d(TAG, "a better range has been found: w=" + range[0]
							+ ",h=" + range[1]);
					closestRange = range;
					measure = curMeasure;
				}
			}
		}
		Ti2Log.d(TAG, "The closest fps range is w=" + closestRange[0] + ",h="
				+ closestRange[1]);
		return closestRange;
	}

	/**
	 * Returns the first camera of the wanted facing that opens; any facing other than front counts
	 * as back. An open failure is logged and the search moves on to later ids. Returns null when
	 * none opens.
	 */
	private Camera openCameraSafe(int cameraFacing) {
		CameraInfo info = new CameraInfo();
		int cameraNum = Camera.getNumberOfCameras();
		Camera camera = null;
		for (int id = 0; id < cameraNum && camera == null; ++id) {
			Camera.getCameraInfo(id, info);
			if (cameraFacing == CameraInfo.CAMERA_FACING_FRONT) {
				if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
					try {
						camera = Camera.open(id);
					} catch (RuntimeException e) {
						Ti2Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
					}
				}
			} else {
				if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
					try {
						camera = Camera.open(id);
					} catch (RuntimeException e) {
						Ti2Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
					}
				}
			}
		}
		return camera;
	}

	/**
	 * Stops the preview and detaches the callback and the preview target before releasing the
	 * camera. In SurfaceTexture mode it also frees the texture created in openCamera. An exception
	 * before the last step leaves mCamera set.
	 */
	public synchronized void closeCamera() {
		Ti2Log.d(TAG, "closeCamera");
		if (mCamera != null ) {
			try {
				
				mCamera.stopPreview();
				mCamera.setPreviewCallbackWithBuffer(null);
                if (mUseSurfaceTexture) {
                	mCamera.setPreviewTexture(null);
                    mSurfaceTexture.release();
                    GLES20.glDeleteTextures(1, mTexture, 0);                   
                    
    			} else {
    				mCamera.setPreviewDisplay(null);
				}
                
                mCamera.release();
                
                mCamera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * While disabled, openCamera returns -1 without touching any camera.
	 */
	public void disable(boolean disabled) {
		mDisable = disabled;
	}
	
	private boolean mDisable = false;
	
	public synchronized Camera getCamera() {
		return mCamera;
	}

	public int getCameraFacing() {
		return mCameraFacing;
	}

	/**
	 * In SurfaceTexture mode without a CameraPreview this returns a new, unconnected SurfaceView;
	 * in SurfaceView mode it returns null until startPreview creates the preview.
	 */
	public synchronized SurfaceView getPreviewSurfaceView() {
		if (mCamPreview == null) {
			Ti2Log.d(TAG, "getPreviewSurfaceView is null");
			if (mUseSurfaceTexture) {
				return new SurfaceView(mContext);
			}
		} else {
			Ti2Log.d(TAG, "getPreviewSurfaceView " + mCamPreview);
		}
		return mCamPreview;
	}

	/**
	 * Case-insensitive match against the open camera's list; false when no camera is open or the
	 * list is null.
	 */
	public boolean isSupportColorEffect(String effect) {
		if (mCamera != null) {
			List<String> effectlist = mCamera.getParameters()
					.getSupportedColorEffects();
			if (effectlist == null) {
				return false;
			}
			for (String list : effectlist) {
				if (list.equalsIgnoreCase(effect)) {
					return true;
				}
				Ti2Log.d(TAG, "effect = " + list);
			}
		}
		return false;
	}

	public boolean isSupportWhiteBalance(String wb) {
		if (mCamera != null) {
			List<String> wblist = mCamera.getParameters()
					.getSupportedWhiteBalance();
			if (wblist == null) {
				return false;
			}
			for (String list : wblist) {
				if (list.equalsIgnoreCase(wb)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns 0 on success, -1 when disabled or when any setup step fails, and -2 when no camera
	 * of that facing opens. Failures inside the first try block release the camera; failures later
	 * leave it open.
	 */
	public synchronized int openCamera(int cameraFacing) {

		if (mDisable){
			Ti2Log.d(TAG, "openCamera disabled");
			return -1;
		}
		
		try {
			Ti2Log.d(TAG, "openCamera : " + cameraFacing);
			mCamera = this.openCameraSafe(cameraFacing);
			if (mCamera == null) {
				Ti2Log.e(TAG, "error camera not opened");
				return -2;
			}
			// Sorts preview sizes from the largest area to the smallest
			Comparator<Camera.Size> comparator = new Comparator<Camera.Size>() {
				@Override
				public int compare(Size size1, Size size2) {
					int mul1 = size1.width * size1.height;
					int mul2 = size2.width * size2.height;
					if (mul1 < mul2) {
						return 1;
					} else if (mul1 > mul2) {
						return -1;
					} else {
						return 0;
					}
				}
			};
			Camera.Parameters cp = mCamera.getParameters();
			
			Ti2Log.d(TAG, "orientation:"+cp.get("orientation"));
			Ti2Log.d(TAG, "-rotation:"+cp.get("rotation"));
			Ti2Log.d(TAG, "preview format:"+cp.getPreviewFormat());
			
			
			int i=0,j=0;
			List<Camera.Size> sizes = cp.getSupportedPreviewSizes();
			Collections.sort(sizes, comparator);
			int requestWidth;
			int requestHeight;
			
			if (cameraFacing == 0){
				requestWidth = mRequestWidth_Back;
				requestHeight = mRequestHeight_Back;
			} else {
				requestWidth = mRequestWidth_Front;
				requestHeight = mRequestHeight_Front;
			}
			
			Ti2Log.d(TAG, "query camid:"+cameraFacing+" requestWidth:"+requestWidth+" requestHeight:"+requestHeight);
			
			// Scans from both ends at once. It takes the largest size that fits inside the
			// request, or the smallest size at least as large as the request, whichever the scan
			// meets first. Example: sorted 1280x720, 640x480, 320x240 with request 640x480. At i=0
			// and j=2 neither test passes; at i=1 640x480 fits. With a 0x0 request the smallest
			// size is taken at once. If nothing matches, the previous preview size is kept.
			for (i = 0, j = sizes.size() - 1; i < sizes.size(); i++, j--) {
				Camera.Size size0 = sizes.get(i);
				Camera.Size size1 = sizes.get(j);
				Ti2Log.d(TAG, "available prev size " + i + " w:" + size0.width
						+ " h:" + size0.height);
				Ti2Log.d(TAG, "available prev size " + j + " w:" + size1.width
						+ " h:" + size1.height);
				if (requestWidth >= size0.width && requestHeight >= size0.height) {
					mPreviewWidth = size0.width;
					mPreviewHeight = size0.height;
					break;
				}
				if(requestWidth <= size1.width && requestHeight <= size1.height){
					mPreviewWidth = size1.width;
					mPreviewHeight = size1.height;
					break;
				}
			}
			Ti2Log.d(TAG, "Preview Size Request w:" + requestWidth + " h:"
					+ requestHeight);
			Ti2Log.d(TAG, "Preview Size w:" + mPreviewWidth + " h:" + mPreviewHeight);
			cp.setPreviewSize(mPreviewWidth, mPreviewHeight);
			
			List<String> strings = cp.getSupportedAntibanding();
			if (null != strings) {
				for (String s : strings) {
					Ti2Log.d(TAG, "Antibanding List : " + s);
				}
			} else {
				Ti2Log.d(TAG, "Antibanding is not supported");
			}
			String antiPrestring = cp.getAntibanding();
			Ti2Log.d(TAG, "selected Antibanding : " + antiPrestring);
			
			
			
			cp.setPreviewFormat(ImageFormat.NV21);
			
			Ti2Log.d(TAG, "Camera parameter Preview Producer fps : " + mCameraFPS);
			try {
				// The target is multiplied by 1000 to match the range units; for example, an upper
				// bound of 30000 gives mCameraFPSMax 30.
				int[] result = findClosestEnclosingFpsRange(mCameraFPS * 1000,
						cp.getSupportedPreviewFpsRange());
				cp.setPreviewFpsRange(result[0], result[1]);
				mCameraFPSMax = result[1] / 1000;
				Ti2Log.d(TAG, "cameraFPS : " + mCameraFPS + "cameraFPSMax : "
						+ mCameraFPSMax);
			} catch (Exception exp) {
				exp.printStackTrace();
				return -1;
			}
			try {
				mCamera.setParameters(cp);
			} catch (Exception e) {
				Ti2Log.e(TAG, e.toString());
				return -1;
			}
			
			// The camera needs a preview target before startPreview. In SurfaceView mode
			// mCamPreview must already exist, otherwise the exception is caught below and -1 is
			// returned.
			if (mUseSurfaceTexture) {
				GLES20.glGenTextures(1, mTexture, 0);
				mSurfaceTexture = new SurfaceTexture(mTexture[0]);
				mCamera.setPreviewTexture(mSurfaceTexture);
				
			} else {
				Ti2Log.e(TAG, "mCamPreview:"+mCamPreview+" holder:"+mCamPreview.holderOf(mCamPreview));
				mCamera.setPreviewDisplay(mCamPreview.holderOf(mCamPreview));
			}
			
			// With a buffer callback, frames arrive only in arrays queued by addCallbackBuffer.
			mCamera.setPreviewCallbackWithBuffer(previewCallback);
		} catch (Exception e) {
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			Ti2Log.e(TAG, e.toString());
			return -1;
		}

		try {
			Camera.Parameters cp = mCamera.getParameters();
			cp.setPreviewSize(mPreviewWidth, mPreviewHeight);
			mCamera.setParameters(cp);
		} catch (Exception e) {
			Ti2Log.e(TAG, e.toString());
			return -1;
		}

		mCamera.getParameters();
		// Facing 1 gets display orientation 90 and facing 0 gets 270.
		if (cameraFacing == 1){
			mCamera.setDisplayOrientation(90);		
		} else	if (cameraFacing == 0){
			mCamera.setDisplayOrientation(270);
		}
		
			// NV21 is a full-size luma plane plus half-size interleaved chroma, for example
			// 320*240*3/2 = 115200 bytes.
			mCameraBufferSize = mPreviewWidth * mPreviewHeight * 3 / 2;

			mCameraBuffer = new ByteBuffer[CALLBACK_BUFFERS_COUNT];
			mCameraBufferOwned = new boolean[CALLBACK_BUFFERS_COUNT];
			mCameraBufferBytes = new byte[CALLBACK_BUFFERS_COUNT][];

			// Each buffer is queued to the camera right away. mCameraBufOffset is the same for
			// every buffer, so the last assignment stands.
			for (int i = 0; i < CALLBACK_BUFFERS_COUNT; i++) {
				mCameraBuffer[i] = ByteBuffer.allocateDirect(mCameraBufferSize);
				if (UseCameraBufferDirect){
					mCameraBufferBytes[i] = mCameraBuffer[i].array();
					mCameraBufOffset = -mCameraBuffer[i].arrayOffset();
				} else {
					mCameraBufferBytes[i] = new byte[mCameraBufferSize];
					mCameraBufOffset = 0;
				}
				mCameraBufferOwned[i] = true;
				mCamera.addCallbackBuffer(mCameraBufferBytes[i]);
			}
			
			
			// The component sees the ByteBuffers under the same indices as mCameraBufferBytes,
			// which is what lets OnOutBufferRelease map an index back to its array.
			mComponent.registOutBuffers(mCameraBuffer, 0);
	
		mPreviewRunning = true;
		// Starts the pacing clock used by the preview callback.
		nCameraCallbackTime = System.currentTimeMillis();
		try {
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			mPreviewRunning = false;
			return -1;
		}

		Ti2Log.d(TAG, "openCamera success");

		return 0;
	}

	public void pauseCamera() {
		closeCamera();
	}

	/**
	 * Shared by all instances; incremented by push3 and reset by startPreview.
	 */
	public static long producer_frame = 0;

	/**
	 * Size last sent in metadata; push3 compares it with the current preview size.
	 */
	public int mLastWidth;
	public int mLastHeight;
	
	private PreviewCallback previewCallback = new PreviewCallback() {

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {

			// The buffer is requeued and the index still advances, so the expected order stays
			// aligned with the camera's queue.
			if (!mPreviewRunning) {
				cameraBuffer_cb_Idx++;
				if (cameraBuffer_cb_Idx >= CALLBACK_BUFFERS_COUNT) {
					cameraBuffer_cb_Idx = 0;
				}
				camera.addCallbackBuffer(data);
				return;
			}
			
			// Buffers normally come back in queue order. Otherwise the index is resynced by
			// searching; an array that is none of ours is dropped without being requeued.
			if (mCameraBufferBytes[cameraBuffer_cb_Idx]!=data) {
				Ti2Log.e(TAG, "preview callback buffer mismatch");
				int i;
				for (i=0; i<CALLBACK_BUFFERS_COUNT; i++) {
					if (data==mCameraBufferBytes[i]) {
						cameraBuffer_cb_Idx = i;
						break;
					}
				}
				if (i>=CALLBACK_BUFFERS_COUNT) {
					Ti2Log.e(TAG, "FATAL error");
					return;
				}
			}

			// Sleeps on the camera callback thread to space frames. Example: with a 66 ms
			// interval, a frame 30 ms after the last sleeps 36 ms, and the clock is then set to
			// the wake-up time.
			long curTime = System.currentTimeMillis();
			long diff = curTime - nCameraCallbackTime;
			if (diff < nCameraCallbackInterval) {
				try {
					Thread.sleep(nCameraCallbackInterval - diff);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				nCameraCallbackTime = System.currentTimeMillis();
			} else {
				nCameraCallbackTime = curTime;
			}

			// Checked again because setStop may have run during the sleep.
			if (mPreviewRunning) {

				// Without a shared backing array the camera wrote into a separate byte[], so the
				// data is copied into the registered ByteBuffer before pushing.
				if (!UseCameraBufferDirect){
					((Buffer) mCameraBuffer[cameraBuffer_cb_Idx]).rewind();
					mCameraBuffer[cameraBuffer_cb_Idx].put(data);						
				}

				// The buffer is not requeued here; it returns to the camera only through
				// OnOutBufferRelease.
				push3(cameraBuffer_cb_Idx);
				
			}

			cameraBuffer_cb_Idx++;
			if (cameraBuffer_cb_Idx >= CALLBACK_BUFFERS_COUNT) {
				cameraBuffer_cb_Idx = 0;
			}

			if (mCallback!=null) mCallback.PreivewCallback();
		}
	};

	/**
	 * Timestamps are microseconds from System.nanoTime. On a configuration or size change, new
	 * metadata is set and error code -1112 is pushed on port 0 ahead of the frame.
	 */
	public synchronized int push3(int idx) {

		long ts = System.nanoTime()/1000;

		mCameraBufferOwned[idx] = false;

		int irot;
		if(mCameraConfigureChanged || (mLastWidth!=mPreviewWidth || mLastHeight!=mPreviewHeight)) {
			irot = mCameraFacing==CameraInfo.CAMERA_FACING_BACK ? mImgRotateBack : mImgRotateFront;
			mCameraConfigureChanged = false;

			mLastWidth = mPreviewWidth;
			mLastHeight = mPreviewHeight;
			Ti2MeFormat meta = new Ti2MeFormat();
			meta.setInteger("widt", mLastWidth);
			meta.setInteger("heig", mLastHeight);
			meta.setInteger("Irot", irot);
			meta.setInteger("colf", Ti2MeFormat.COLOR_NV21);
			mComponent.setOutMeta(0, meta);
			mComponent.pushOutError(0, -1112);
		}
		
		
		producer_frame++;
		
		// Every frame is pushed at the full NV21 size, whatever the camera actually wrote.
		return mComponent.pushOutBuffer(0, idx, mCameraBufOffset, mCameraBufferSize, ts);
	}

	public void release() {
		mComponent.release();
	}

	/**
	 * Forces a metadata resend with the current size and rotation, then reopens the camera with
	 * the current facing; the open result is not returned.
	 */
	public void resumeCamera() {
		int irot = mCameraFacing==CameraInfo.CAMERA_FACING_BACK ? mImgRotateBack : mImgRotateFront;
		mCameraConfigureChanged = true;
		mLastWidth = mPreviewWidth;
		mLastHeight = mPreviewHeight;
		Ti2MeFormat meta = new Ti2MeFormat();
		meta.setInteger("widt", mLastWidth);
		meta.setInteger("heig", mLastHeight);
		meta.setInteger("Irot", irot);
		meta.setInteger("colf", Ti2MeFormat.COLOR_NV21);
		mComponent.setOutMeta(0, meta);

		openCamera(mCameraFacing);
	}

	/**
	 * Maps level linearly onto the exposure compensation range, for example min -12, max 12 and
	 * level 0.5 give -12 + 12 = 0. Levels outside 0..1 are not clamped, and a failed setParameters
	 * is only printed.
	 */
	public void setBrightness(float level) {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			int min = parameters.getMinExposureCompensation();
			int max = parameters.getMaxExposureCompensation();
			int exposure = min + (int) ((max - min) * level);
			parameters.setExposureCompensation(exposure);
			try {
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/**
	 * Reopens only when a camera was open; otherwise it just records the facing. If reopening
	 * fails, the error is returned and mCameraFacing keeps its old value.
	 */
	public int setCamera(int cameraFacing, boolean force) {
		Ti2Log.d(TAG, "setCamera(" + cameraFacing + "," + force + ") current I:"
				+ mCameraFacing + " W:" + mPreviewWidth + " H:" + mPreviewHeight);

		if (mCameraFacing != cameraFacing || force) {
			Ti2Log.d(TAG, "change camera device [" + mCameraFacing + "] to ["
					+ cameraFacing + "]");
			boolean closed = false;
			if (mCamera != null) {
				closeCamera();
				closed = true;
			}
			if (closed) {
				if (mCamera == null) {
					int ret = openCamera(cameraFacing);
					if (ret < 0) {
						return ret;
					}
				}
			}
		}
		setCameraFacing(cameraFacing);
		return 0;
	}

	/**
	 * The fps is used for the range search at the next open. The pacing interval becomes 83 ms up
	 * to 10 fps, 66 ms up to 15 fps, and 20 ms above that.
	 */
	public void setCameraFPS ( int fps) {
		mCameraFPS = fps;
		if ( fps <= 10)
			nCameraCallbackInterval = 83; // Fixed 12fps
		else if(fps <= 15)
			nCameraCallbackInterval = 66; // Fixed 15fps
		else 
			nCameraCallbackInterval = 20; // Fixed 50fps
	}
	
	/**
	 * The metadata resend is flagged only when the facing actually changes.
	 */
	public void setCameraFacing(int cameraFacing) {
		if (cameraFacing != mCameraFacing) {
			mCameraConfigureChanged = true;
		}
		mCameraFacing = cameraFacing;
	}

	/**
	 * Adds the offset to each base rotation and normalises into 0..359; for example, back base 90
	 * with rot -180 gives -90 % 360 = -90, then 270.
	 */
	public void setCameraRotation(int rot) {
		mImgRotateBack = (mImgRotateBack_0 + rot)%360;
		if (mImgRotateBack<0) {
			mImgRotateBack += 360;
		}
		
		mImgRotateFront = (mImgRotateFront_0 + rot)%360;
		if (mImgRotateFront<0) {
			mImgRotateFront += 360;
		}
		mCameraConfigureChanged = true;
	}

	public void setColorEffect(String effect) {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setColorEffect(effect);
			try {
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Only the bases change here; the rotations sent with frames pick them up at the next
	 * setCameraRotation. Values other than 90, 180 and 270 set both bases to 0.
	 */
	public void setDeviceRotation ( int rot ) {
		if(rot == 90){
			mImgRotateBack_0 = 90;
			mImgRotateFront_0 = 270;	
		}else if(rot == 180){
			mImgRotateBack_0 = 180;
			mImgRotateFront_0 = 180;
		} else if(rot == 270) {
			mImgRotateBack_0 = 270;
			mImgRotateFront_0 = 90;
		} else {
			mImgRotateBack_0 = 0;
			mImgRotateFront_0 =0;
		}
	}
	/**
	 * Called once per delivered frame on the thread running the preview callback.
	 */
	public interface Callback {
		void PreivewCallback();
	}

	/**
	 * Facing 0 stores the back request and any other value stores the front request; openCamera
	 * reads them when choosing a size.
	 */
	public void setPreviewSize(int cameraFacing, int width, int height) {
		if (cameraFacing == 0){
			mRequestWidth_Back = width;
			mRequestHeight_Back = height;
		} else {
			mRequestWidth_Front = width;
			mRequestHeight_Front = height;
		}
		
	}
	/**
	 * Frames keep arriving, but the callback requeues them without pushing.
	 */
	public void setStop() {
		mPreviewRunning = false;
	}

	public void setWhiteBalance(String wb) {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setWhiteBalance(wb);
			try {
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * In SurfaceTexture mode the camera opens here; in SurfaceView mode opening waits for
	 * CameraPreview.surfaceCreated. Returns 0 whenever a context is set, even if opening fails.
	 */
	public synchronized int start() {

		Ti2Log.d(TAG, "start()");

		if (mContext != null) {

			if (mUseSurfaceTexture) {
				openCamera(mCameraFacing);
			}			
			return 0;
		} else {
			Ti2Log.e(TAG, "Invalid context");
			return -1;
		}
	}

	/**
	 * Resumes frame delivery and resets the frame counter. In SurfaceView mode it creates the
	 * CameraPreview from mContext and returns it, or null while no camera is open.
	 */
	public final synchronized View startPreview() {

		Ti2Log.d(TAG, "startPreview this.previewWidth : " + mPreviewWidth
				+ " this.previewHeight : " + mPreviewHeight);

		mPreviewRunning = true;
		producer_frame = 0;
		
		if (mUseSurfaceTexture) {
			return null;
		}
		
		
		if (mCamPreview == null) {
			Ti2Log.d(TAG, "camPreview = new  CameraPreview()");
			mCamPreview = new CameraPreview();
		} else {
			Ti2Log.d(TAG, "camPreview not null");
		}

		if (mCamera == null) {
			Ti2Log.e(TAG, "mCamera is null");
			return null;
		}

		return mCamPreview;

	}

	
	/**
	 * Clearing mPreviewRunning first makes callbacks still in flight only requeue their buffers;
	 * the CameraPreview is dropped so the next startPreview builds a new one.
	 */
	public synchronized int stop() {

		Ti2Log.d(TAG, "** Stop Preview");

		mPreviewRunning = false;

		closeCamera();
		mCamPreview = null;

		if (mFrameBuffer != null) {
			((Buffer) mFrameBuffer).clear();
			mFrameBuffer = null;
		}

		System.gc();
		Ti2Log.d(TAG, "Stopped!");
		return 0;

	}
	

	
	////////////////////////////////////////////////
	// SurfaceTexture
	private SurfaceTexture mSurfaceTexture;
	private int[] mTexture;
	private boolean mUseSurfaceTexture = false;
	
	
	/**
	 * Preview target for SurfaceView mode, tying the camera's lifetime to the surface's: it opens
	 * on creation and closes on destruction.
	 */
	public class CameraPreview extends SurfaceView implements
	SurfaceHolder.Callback {

		public SurfaceHolder holder;

		public CameraPreview() {
			super(CameraSource.this.mContext);

			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			holder = getHolder();
			holder.addCallback(this);
			holder.setFormat(PixelFormat.TRANSLUCENT);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		public SurfaceHolder holderOf(CameraPreview preview) {
			return preview.holder;
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
				int width, int height) {

			Ti2Log.d(TAG, "CameraPreview surfaceChanged w = " + width + " h = "
					+ height);

			// Each surface change resizes the view to one pixel at the top-left of its FrameLayout
			// parent.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					1, 1, Gravity.TOP | Gravity.LEFT);
			params.setMargins(0, 0, 0, 0);
			setLayoutParams(params);
		}

		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder) {

			Ti2Log.d(TAG, "CameraPreview surfaceCreated");
			
			if (mUseSurfaceTexture) {
				return;
			}

			// In SurfaceView mode the camera can only start once a surface exists, so opening
			// happens here rather than in start.
			openCamera(mCameraFacing);
			
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
			// Surface will be destroyed when we return, so stop the preview.
			Ti2Log.d(TAG, "CameraPreview surfaceDestroyed");
			closeCamera();
		}
	}
}
