/*
 * Captures preview frames from the legacy android.hardware.Camera API in NV21 and publishes them
 * on output port 0 of a Ti2MeComponent. start() checks the preview target and calls openCamera,
 * which opens the device, picks a preview size and fps range, sets the display orientation and
 * queues two callback buffers that it also registers with the component. Each frame arrives in
 * previewCallback, which throttles the frame rate, keeps the buffer index in step and calls push3.
 * push3 republishes the output format whenever size, facing or rotation has changed, then pushes
 * the buffer index. The component hands buffers back through OnOutBufferRelease, which queues them
 * on the camera again. Setters for facing, size and rotation mostly take effect on the next open
 * or the next push.
 */
package com.talrivia.ti2me.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.PreviewHolder;

/**
 * Camera source built on BaseCamera. It owns the Camera handle and the callback buffers, and the
 * Ti2MeComponent created in its constructor is the only consumer of the frames.
 */
public class CameraSource1 extends BaseCamera {

    private static final String TAG = "CameraSource1";

    public static final int MODE_SUF = 0;
    public static final int MODE_TEX = 1;

    /**
     * Starting value of mCameraFPS and mCameraFPSMax, so openCamera asks for a 15 fps range until
     * setCameraFPS is called.
     */
    private static int DEFAULT_FPS = 15;
    public static int DEFAULT_WIDTH = 320;
    public static int DEFAULT_HEIGHT = 240;
    /**
     * Number of frame buffers cycled between the camera and the component. The expected index in
     * previewCallback wraps at this count.
     */
    private static final int CALLBACK_BUFFERS_COUNT = 2;

    private Callback mCallback = null;
    private Ti2MeComponent mComponent = null;

    /**
     * Taken by start() and stop(). openCamera and closeCamera lock on the instance itself, so
     * these are two separate monitors.
     */
    private Object mCamLock = new Object();

    private Context mContext = null;
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK; // 0
    /**
     * While true, the next push3 republishes the output format and pushes an error code on port 0
     * before the frame. Open, close, facing and rotation changes set it.
     */
    private boolean mCameraConfigureChanged = true;
    private boolean mPreviewRunning = false;
    /**
     * Preview size chosen by openCamera. It keeps its previous value (320x240 at first) when no
     * supported size passes the size search.
     */
    private int mPreviewWidth = 320;
    private int mPreviewHeight = 240;
    /**
     * Requested preview sizes per facing, stored by setPreviewSize. They stay 0 until that is
     * called, which makes the size search pick the smallest supported size.
     */
    private int mRequestWidth_Back;
    private int mRequestHeight_Back;
    private int mRequestWidth_Front;
    private int mRequestHeight_Front;

    public boolean mIsRadioPhone = false;

    /**
     * Surface the camera renders to when mPreviewOn is true. start(true) refuses a null or invalid
     * one.
     */
    private Surface mCamPreview = null;
    public Camera mCamera = null;
    private int mCameraFPS = DEFAULT_FPS;
    private int mCameraFPSMax = DEFAULT_FPS;
    /**
     * Base rotation added to the sensor orientation when openCamera computes the display
     * orientation. openCameraSafe sets it to 0 for front and 180 for back, so a value from
     * setPreviewRotation lasts only until the next open.
     */
    private int mPreviewRotation = 0;
    /**
     * Time of the last accepted frame. previewCallback compares it with nCameraCallbackInterval to
     * throttle delivery.
     */
    private long nCameraCallbackTime = 0L;
    private long nCameraCallbackInterval = 50; // 20fps receiving

    /**
     * True when a direct ByteBuffer exposes a backing array. The camera then writes straight into
     * the array behind the registered ByteBuffer, and no per-frame copy is made.
     */
    private boolean UseCameraBufferDirect = false;
    private int mCameraBufferSize;
    /**
     * Pairs by index: mCameraBuffer[i] is what the component sees, and mCameraBufferBytes[i] is
     * what the camera fills. In direct mode both are the same memory.
     */
    private ByteBuffer[] mCameraBuffer;
    private byte[][] mCameraBufferBytes;
    /**
     * Offset passed with every pushed buffer: the negated arrayOffset in direct mode, otherwise 0.
     */
    private int mCameraBufOffset = 0;
    private boolean[] mCameraBufferOwned;

    /**
     * Index of the buffer the camera is expected to return next. It cycles 0,1,0,… and is
     * resynchronised by identity when the camera returns buffers out of order.
     */
    private int cameraBuffer_cb_Idx = 0;

    /**
     * True renders the preview to mCamPreview. False renders into an off-screen SurfaceTexture on
     * a generated GL texture. It also decides what closeCamera tears down.
     */
    private boolean mPreviewOn = true;
    private SurfaceTexture mSurfaceTexture;
    private int[] mTexture;
    private ByteBuffer mFrameBuffer;
    /**
     * Mirrors the component state through OnStateChange. While false, previewCallback requeues
     * each buffer itself. While true, buffers go back only through OnOutBufferRelease, except on
     * one device model.
     */
    private AtomicBoolean mIsComponentStarted = new AtomicBoolean(false);
    /**
     * Frame counter and snapshots for the periodic rate log in push3. start() resets all three.
     */
    public long producer_frame = 0L;
    public long producer_frame_prev = 0L;
    public long producer_time = 0L;

    /**
     * The _0 values are the base image rotations set by setDeviceRotation. The other pair are the
     * effective rotations sent as the image rotation in the output format, chosen by facing.
     */
    private int mImgRotateBack_0 = 90;
    private int mImgRotateFront_0 = 270;
    private int mImgRotateBack = 90;
    private int mImgRotateFront = 270;

    /**
     * Cached result of the last CheckCameraCanOpened probe and when it ran. A failed result is
     * reused for 3000 ms instead of probing again.
     */
    private boolean chk_cam_last_result = true;
    private long chk_cam_last_ts = 0L;

    // video
    public int mLastWidth;
    public int mLastHeight;
    public boolean mCondMessageSend = false;

    /**
     * Picks the buffer mode, creates the component with one output node, and publishes an initial
     * NV21 format for the default 320x240 size so consumers have metadata before the first frame.
     */
    public CameraSource1() {

        if (ByteBuffer.allocateDirect(64).hasArray()) {
            UseCameraBufferDirect = true;
        } else {
            UseCameraBufferDirect = false;
        }

        {
            // One-element array that glGenTextures fills with the texture name in texture mode.
            mTexture = new int[1];
            Ti2MeComponent.ComponentListener listener = new Ti2MeComponent.ComponentListener() {

                @Override
                public int OnCommand(Ti2MeComponent comp, Ti2MeFormat format) {
                    int value = 0;

                    if (format == null) {
                        Ti2Log.i(TAG, "OnCommand null");
                        return 0;
                    }

                    // A missing key defaults to 1, so a command without "reqCamsFps" also returns
                    // the current target fps. Any other value returns 0.
                    int type = format.getInteger("reqCamsFps", 1);

                    if (type == 1) {
                        return mCameraFPS;
                    }

                    return value;
                }

                @Override
                public int OnConfigure(Ti2MeComponent comp, Ti2MeFormat format) {

                    if (format == null) {
                        Ti2Log.i(TAG, "OnConfigure null");
                        return 0;
                    }

                    try {
                        // getInteger without a default may throw on a missing key. The exception
                        // is swallowed, and the configuration is only logged and never applied.
                        int cams = format.getInteger("cams");
                        int mode = format.getInteger("mode");

                        Ti2Log.i(TAG, "OnConfigure: cams:" + cams + ", mode:" + mode +
                                ", isCameraOpened:" + isCameraOpened());

                    } catch (Exception e) {
                    }

                    return 0;
                }

                @Override
                public void OnOutBufferRelease(Ti2MeComponent comp, int port, int bufIdx) {
                    // The component is done with buffer bufIdx, so its byte array goes back to the
                    // camera's queue. bufIdx must be 0 or 1. The call is skipped while no camera
                    // is open.
                    if (mCamera != null) {
                        byte[] bytes = mCameraBufferBytes[bufIdx];
                        mCamera.addCallbackBuffer(bytes);
                    }
                }

                @Override
                public int OnStateChange(Ti2MeComponent comp, int state) {
                    Ti2Log.i(TAG, "OnStateChanged " + state + ", mPreviewOn:" + mPreviewOn);

                    // STARTED and STOPPING drive mIsComponentStarted, which previewCallback uses
                    // to decide who requeues buffers. STOPPED is only logged.
                    switch (state) {
                        case Ti2MeComponent.STATE_STOPPED:
                            Ti2Log.i(TAG, "Camsource::stopped:");
                            break;

                        case Ti2MeComponent.STATE_STARTED:
                            mIsComponentStarted.set(true);
                            break;

                        case Ti2MeComponent.STATE_STOPPING:
                            Ti2Log.i(TAG, "Camsource::stopping1:");
                            mIsComponentStarted.set(false);
                            break;

                        default:
                            break;
                    }

                    return 0;
                }

                // Each input-side callback returns -1. This class only produces output.
                @Override
                public int OnInBufferRequest(Ti2MeComponent comp, int port, int flag) {
                    return -1;
                }

                @Override
                public int OnInBufferPush(Ti2MeComponent comp, int port, int index, int offset, int size, long timestampus, Ti2MeFormat format) {
                    return -1;
                }

                @Override
                public int OnInErrorPush(Ti2MeComponent comp, int port, int error) {
                    return -1;
                }
            };

            mComponent = new Ti2MeComponent("CamSource1", listener);
            // One output node, and port 0 is used for all metadata and buffers below.
            mComponent.setOutNodes(1);

            {
                int imgRotate = (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
                        ? mImgRotateBack : mImgRotateFront;

                // Left true so the first push3 republishes the format even though it matches what
                // is set here.
                mCameraConfigureChanged = true;
                mLastWidth = mPreviewWidth;
                mLastHeight = mPreviewHeight;

                {
                    Ti2MeFormat format = new Ti2MeFormat();
                    format.setInteger("widt", mLastWidth);
                    format.setInteger("heig", mLastHeight);
                    format.setInteger("Irot", imgRotate);
                    format.setInteger("colf", Ti2MeFormat.COLOR_NV21);
                    mComponent.setOutMeta(0, format);
                }
            }
        }
    }

    @Override
    public int getCameraFacing() {
        return mCameraFacing;
    }

    @Override
    public void setPreviewSize(int camid, int width, int height) {
        if (camid == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mRequestWidth_Back = width;
            mRequestHeight_Back = height;
        } else {
            mRequestWidth_Front = width;
            mRequestHeight_Front = height;
        }
    }

    /**
     * Notified after every frame that previewCallback does not drop, with no frame data.
     */
    public interface Callback {
        void PreivewCallback();
    }

    @Override
    public void initialize(Context ctxt) {
        mContext = ctxt;
    }

    @Override
    public boolean isCameraOpened() {
        return mPreviewRunning;
    }

    @Override
    public synchronized boolean isCameraRunning() {
        Ti2Log.i(TAG, "isCameraRunning:" + getCamera());

        if (mCamera != null) {
            return true;
        }

        {
            long cTm = System.currentTimeMillis();

            if (!chk_cam_last_result && (cTm - chk_cam_last_ts < 3000)) {
                Ti2Log.d(TAG, "isCameraRunning test open force fail - ts:" + (cTm - chk_cam_last_ts));
                return true;
            }

            chk_cam_last_result = CheckCameraCanOpened();
            chk_cam_last_ts = cTm;

            if (!chk_cam_last_result) {
                Ti2Log.d(TAG, "isCameraRunning test open failed");
                return true;
            }

            Ti2Log.d(TAG, "isCameraRunning test open success");

        }

        return false;
    }

    @Override
    public synchronized boolean isCameraRunning1() {

        Ti2Log.i(TAG, "isCameraRunning1");

        {
            long cTm = System.currentTimeMillis();

            if (!chk_cam_last_result && (cTm - chk_cam_last_ts < 3000)) {
                Ti2Log.d(TAG, "isCameraRunning test open force fail - ts:" + (cTm - chk_cam_last_ts));
                return true;
            }

            chk_cam_last_result = CheckCameraCanOpened();
            chk_cam_last_ts = cTm;

            if (!chk_cam_last_result) {
                Ti2Log.d(TAG, "isCameraRunning test open failed");
                return true;
            }

            Ti2Log.d(TAG, "isCameraRunning test open success");

        }

        return false;

    }

    @Override
    public boolean isPreviewOn() {
        return mPreviewOn;
    }

    @Override
    public boolean isStarted() {
        int state = mComponent.getState();
        return state == Ti2MeComponent.STATE_STARTED;

    }

    /**
     * Probes whether the cameras can be opened. The first choice is a static Camera.isRunning
     * reached by reflection: 0 means usable and any other value except -1 means busy. When the
     * method is absent or returns -1, it opens and releases the front camera. On one model it also
     * opens and releases the back camera. The time taken is logged.
     */
    private boolean CheckCameraCanOpened() {

        long pTm = 0;

        Ti2Log.i(TAG, "CheckCameraCanOpened - model : " + android.os.Build.MODEL);

        Camera camTmp = null;
        pTm = SystemClock.elapsedRealtime();

        {
            int res = -1;

            try {
                Method method;
                // getMethod throws NoSuchMethodException instead of returning null when the method
                // is absent. That lands in the catch and leaves res at -1.
                if ((method = Camera.class.getMethod("isRunning")) != null) {
                    res = (Integer) method.invoke(null);
                }
            } catch (Exception e) {
                res = -1; // API doesn't exists
            }

            Ti2Log.d(TAG, "CheckCameraCanOpened isRunning=" + res);
            if (res == 0) {
                return true;
            }

            if (res != -1) {
                return false;
            }

        }

        {

            try {
                // Camera.open throws RuntimeException when the device is busy or missing. camTmp
                // then stays null and the probe reports failure.
                camTmp = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } catch (RuntimeException e) {
            }

            if (camTmp == null) {
                Ti2Log.d(TAG, "CheckCameraCanOpened FRONT Camera.open failed");
                return false;
            }

            Ti2Log.d(TAG, "CheckCameraCanOpened FRONT Camera.open success");
            // Released at once so the probe never keeps the device from the real open.
            camTmp.release();

            if (android.os.Build.MODEL.startsWith("LG-F240")) {
                camTmp = null;

                try {
                    camTmp = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                } catch (RuntimeException e) {
                }

                if (camTmp == null) {
                    Ti2Log.d(TAG, "CheckCameraCanOpened BACK Camera.open failed");
                    return false;
                }

                Ti2Log.d(TAG, "CheckCameraCanOpened BACK Camera.open success");
                camTmp.release();
            }

        }

        {
            long cTm = SystemClock.elapsedRealtime();
            Ti2Log.d(TAG, "CheckCameraCanOpened takes " + (cTm - pTm) + "ms");
        }

        return true;
    }


    /**
     * Case-insensitive match against the open camera's supported list. It returns false with no
     * camera or when the list is null, and logs each entry checked before a match.
     */
    public boolean isSupportColorEffect(String effect) {
        List<String> supportedColorEffects;

        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            supportedColorEffects = parameters.getSupportedColorEffects();

            if (supportedColorEffects == null) {
                return false;
            } else {
                for (String currentEffect : supportedColorEffects) {
                    if (currentEffect.equalsIgnoreCase(effect)) {
                        return true;
                    }
                    Ti2Log.d(TAG, "effect = " + currentEffect);
                }

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same check as isSupportColorEffect against the white balance list, without the logging.
     */
    public boolean isSupportWhiteBalance(String balance) {
        List<String> supportedWhiteBalanceList;

        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            supportedWhiteBalanceList = parameters.getSupportedWhiteBalance();

            if (supportedWhiteBalanceList == null) {
                return false;
            } else {
                for (String currentBalance : supportedWhiteBalanceList) {
                    if (currentBalance.equalsIgnoreCase(balance)) {
                        return true;
                    }
                }

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Ranges are in thousandths of fps. The first range is the starting answer even if it does not
     * enclose expectedFps. Only an enclosing range can replace it, when the sum of distances to
     * both ends is strictly smaller. Example, 15000 with [30000,30000] then [7000,30000]: start
     * 30000, the second measures 8000+15000=23000, so it wins. An empty list throws from get(0).
     */
    private static int[] findClosestEnclosingFpsRange(int expectedFps, List<int[]> fpsRanges) {

        Ti2Log.d(TAG, "Searching for closest fps range from " + expectedFps);
        int[] closestRange = fpsRanges.get(0);

        int measure =
                Math.abs(closestRange[0] - expectedFps) + Math.abs(closestRange[1] - expectedFps);
        for (int[] range : fpsRanges) {
            if (range[0] <= expectedFps && range[1] >= expectedFps) {
                int curMeasure =
                        Math.abs(range[0] - expectedFps) + Math.abs(range[1] - expectedFps);
                if (curMeasure < measure) {
                    Ti2Log.d(TAG, "a better range has been found: w=" + range[0] + ",h=" + range[1]);
                    closestRange = range;
                    measure = curMeasure;
                }
            }
        }

        Ti2Log.d(TAG, "The closest fps range is w=" + closestRange[0] + ",h=" + closestRange[1]);
        return closestRange;
    }

    /**
     * facing is both the facing constant and the camera id given to Camera.open. Only 0 and 1 are
     * handled, and any other value returns null. The base rotation set here feeds the display
     * rotation in openCamera. Having zero cameras is only logged.
     */
    private Camera openCameraSafe(int facing) {
        Camera camera = null;
        Camera.CameraInfo info = new Camera.CameraInfo();

        if (Camera.getNumberOfCameras() == 0) {
            Ti2Log.e(TAG, "Not found camera.");
        }

        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            try {
                // Set before Camera.open, so even a failed open changes mPreviewRotation.
                mPreviewRotation = 0;
                camera = Camera.open(facing);
            } catch (RuntimeException e) {
                Ti2Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
            }

        } else if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            try {
                mPreviewRotation = 180;
                camera = Camera.open(facing);
            } catch (RuntimeException e) {
                Ti2Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
            }

        }

        return camera;
    }

    /**
     * Clears mPreviewRunning first so frames still being delivered are dropped. It sets
     * mCameraConfigureChanged so the next push republishes the format. It stops the preview and
     * detaches the callback before releasing. If any step throws, the trace is printed and mCamera
     * keeps its reference.
     */
    public synchronized void closeCamera() {
        Ti2Log.d(TAG, "closeCamera: cam:" + mCamera);
        mPreviewRunning = false;

        mCameraConfigureChanged = true;

        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallbackWithBuffer(null);

                // Tears down the preview target that openCamera attached for the current mode. In
                // texture mode this releases the SurfaceTexture and deletes the GL texture.
                if (!mPreviewOn) {
                    mCamera.setPreviewTexture(null);
                    mSurfaceTexture.release();
                    GLES20.glDeleteTextures(1, mTexture, 0);
                } else {
                    Ti2Log.d(TAG, "closeCamera:setPreviewDisplay - null");
                    mCamera.setPreviewDisplay(null);
                }

                Ti2Log.d(TAG, "closeCamera:release() - null");
                mCamera.release();
                mCamera = null;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 on success, -1 when already open or when configuration or startPreview fails, and
     * -2 when the device cannot be opened or the preview surface is invalid. Every failure path
     * after the open releases the camera and sets mCamera to null.
     */
    public int openCamera(int facing) {
        synchronized (this) {
            if (isCameraOpened() == false) {
                Ti2Log.d(TAG, "*********** openCamera ************ direct:" + UseCameraBufferDirect + ", MODEL:" + android.os.Build.MODEL);

            } else {
                Ti2Log.i(TAG, "cam_state : already CAM_OPEN");
                return -1;
            }

            try {
                Ti2Log.d(TAG, "openCamera : " + facing);

                mCamera = openCameraSafe(facing);

                if (mCamera == null) {
                    Ti2Log.e(TAG, "error camera not opened");
                    return -2;
                }

                // Orders sizes by pixel area, largest first, so index 0 is the biggest size and
                // the last index is the smallest.
                Comparator<Camera.Size> comp = new Comparator<Camera.Size>() {

                    @Override
                    public int compare(Camera.Size lhs, Camera.Size rhs) {
                        int lsize = (lhs.width * lhs.height);
                        int rsize = (rhs.width * rhs.height);

                        if (lsize < rsize) {
                            return 1;
                        } else if (lsize > rsize) {
                            return -1;
                        }

                        return 0;
                    }
                };

                Camera.Parameters parameters = mCamera.getParameters();

                Ti2Log.d(TAG, "orientation:" + parameters.get("orientation"));
                Ti2Log.d(TAG, "rotation:" + parameters.get("rotation"));
                Ti2Log.d(TAG, "preview format:" + parameters.getPreviewFormat());

                List<Camera.Size> sizelist = parameters.getSupportedPreviewSizes();

                Collections.sort(sizelist, comp);

                {
                    // Walks inward from both ends at once. At step k it takes the k-th largest
                    // size if it fits inside the request, otherwise the k-th smallest if it covers
                    // the request. Example: sizes 1920x1080, 1280x720, 640x480, 320x240 and
                    // request 640x480. Step 0 matches neither 1920x1080 nor 320x240, and step 1
                    // picks 640x480 from the small end.
                    int probe_idx_s = 0;
                    int probe_idx_e = sizelist.size() - 1;
                    int requestWidth;
                    int requestHeight;

                    if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        requestWidth = mRequestWidth_Back;
                        requestHeight = mRequestHeight_Back;
                    } else {
                        requestWidth = mRequestWidth_Front;
                        requestHeight = mRequestHeight_Front;
                    }

                    Ti2Log.d(TAG, "query camid:" + facing + " requestWidth:" + requestWidth + " requestHeight:" + requestHeight);

                    while (probe_idx_s < sizelist.size()) {
                        Camera.Size size0 = sizelist.get(probe_idx_s);
                        Camera.Size size1 = sizelist.get(probe_idx_e);

                        Ti2Log.d(TAG, "available prev size " + probe_idx_s + " w:" + size0.width + " h:" + size0.height);
                        Ti2Log.d(TAG, "available prev size " + probe_idx_e + " w:" + size1.width + " h:" + size1.height);

                        if (requestWidth >= size0.width && requestHeight >= size0.height) {
                            mPreviewWidth = size0.width;
                            mPreviewHeight = size0.height;
                            break;
                        }

                        if (requestWidth <= size1.width && requestHeight <= size1.height) {
                            mPreviewWidth = size1.width;
                            mPreviewHeight = size1.height;
                            break;
                        }

                        probe_idx_s++;
                        probe_idx_e--;
                    }

                    Ti2Log.d(TAG, "Preview Size Request w:" + requestWidth + " h:" + requestHeight);
                    Ti2Log.d(TAG, "Preview Size w:" + mPreviewWidth + " h:" + mPreviewHeight);
                }

                parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);

                // The antibanding list and the current value are only logged and never changed.
                List<String> aList = parameters.getSupportedAntibanding();
                if (aList != null) {
                    Iterator<String> i = aList.iterator();
                    while (i.hasNext()) {
                        Ti2Log.d(TAG, "Antibanding List : " + i.next());
                    }
                } else {
                    Ti2Log.d(TAG, "Antibanding is not supported");
                }
                Ti2Log.d(TAG, "selected Antibanding : " + parameters.getAntibanding());

                // This legacy constant is NV21. It matches the format's colour field and the
                // w*h*3/2 buffer size used below.
                parameters.setPreviewFormat(PixelFormat.YCbCr_420_SP);

                Ti2Log.d(TAG, "Camera parameter Preview Producer fps : " + mCameraFPS);

                try {
                    // Target fps is scaled by 1000 to match the range units. mCameraFPSMax keeps
                    // the chosen upper bound in whole fps, so [7000,30000] gives 30.
                    int[] closestFpsRange = findClosestEnclosingFpsRange(mCameraFPS * 1000, parameters.getSupportedPreviewFpsRange());
                    parameters.setPreviewFpsRange(closestFpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], closestFpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                    mCameraFPSMax = closestFpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000;

                    Ti2Log.d(TAG, "cameraFPS : " + (mCameraFPS) + "cameraFPSMax : " + mCameraFPSMax);

                } catch (Exception e) {
                    e.printStackTrace();

                    // Rethrown so the outer catch releases the camera and returns -1.
                    throw e;
                }

                try {
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    Ti2Log.e(TAG, e.toString());
                    throw e;
                }

                if (mPreviewOn == false) {
                    // for Texture
                    Ti2Log.e(TAG, "setPreviewDisplay:mUseSurfaceTexture:");
                    // glGenTextures needs an EGL context current on the calling thread. The
                    // SurfaceTexture wraps the generated texture name.
                    GLES20.glGenTextures(1, mTexture, 0);
                    mSurfaceTexture = new SurfaceTexture(mTexture[0]);
                    mCamera.setPreviewTexture(mSurfaceTexture);

                } else {
                    // for Surface
                    Ti2Log.e(TAG, "setPreviewDisplay:surface:" + mCamPreview.isValid());
                    // Surface mode needs mCamPreview to be set. start(true) already checked
                    // validity, but the surface can become invalid in between, so it is checked
                    // again.
                    if (!mCamPreview.isValid()) {
                        Ti2Log.e(TAG, "Invalid surface:" + mCamPreview.isValid() + ", addr:" + mCamPreview);
                        mCamera.release();
                        mCamera = null;
                        return -2;
                    }

                    // setPreviewDisplay takes a SurfaceHolder, so the Surface is wrapped before
                    // use.
                    PreviewHolder holder = new PreviewHolder(mCamPreview);
                    mCamera.setPreviewDisplay(holder);
                }

                // With buffered callbacks, frames arrive only in arrays queued by
                // addCallbackBuffer. The buffers are added further down, before startPreview.
                mCamera.setPreviewCallbackWithBuffer(previewCallback);

            } catch (Exception e) {
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }

                Ti2Log.e(TAG, e.toString());
                return -1;
            }

            Camera.Parameters p1;

            try {
                // The preview size is applied again in a second round on fresh parameters. A
                // failure here also releases the camera and returns -1.
                p1 = mCamera.getParameters();
                p1.setPreviewSize(mPreviewWidth, mPreviewHeight);
                mCamera.setParameters(p1);

            } catch (Exception e) {
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }

                Ti2Log.e(TAG, "setPreviewSize:" + e.toString());
                return -1;
            }

            p1 = mCamera.getParameters();

            // pRot starts from the base rotation. The model-specific branches below may change the
            // image rotations through setCameraRotation or directly, and some replace pRot.
            int pRot = mPreviewRotation;

            if (android.os.Build.MODEL.equals("msm8974") || android.os.Build.MODEL.equals("AP600") || mIsRadioPhone == true) {
                setCameraRotation(180);
                pRot = 180;
            } else if (android.os.Build.MODEL.equals("LG-V700n")) {
                setCameraRotation(0);
                pRot = 270;
            } else if (android.os.Build.MODEL.equals("LEX L10ig")) {
                mImgRotateFront = mImgRotateBack;
            } else if (android.os.Build.MODEL.equals("SMT660")) {
                setCameraRotation(90);
                pRot = 270;
            } else if (android.os.Build.MODEL.equals("MODTV-X")) {
                setCameraRotation(270);
                pRot = 0;
            } else if (android.os.Build.MODEL.startsWith("Nexus 6P") || android.os.Build.MODEL.contains("angler")) {
                mImgRotateFront = (mImgRotateFront_0 + 180) % 360;
            } else if (android.os.Build.MODEL.equals("AP601")) {
                mImgRotateFront = (mImgRotateFront_0 + 180) % 360;
                mImgRotateBack = (mImgRotateBack_0 + 180) % 360;
            } else if (android.os.Build.MODEL.equals("AP610")) {
                mImgRotateFront = (mImgRotateFront_0 + 0) % 360;
                mImgRotateBack = (mImgRotateBack_0 + 180) % 360;
                mCameraConfigureChanged = true;
                Ti2Log.i(TAG, "AMT 610 degree:" + pRot + ", RotateFront:" + mImgRotateFront + ", RotateBack: " + mImgRotateBack + ", IsChanged :" + mCameraConfigureChanged);
            } else if (android.os.Build.MODEL.equals("PDC760")) {
                mCameraConfigureChanged = true;
                Ti2Log.i(TAG, "PDC760 degree:" + pRot + ", RotateFront:" + mImgRotateFront + ", RotateBack: " + mImgRotateBack + ", IsChanged :" + mCameraConfigureChanged);
            }

            {
                Camera.CameraInfo cInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(facing, cInfo);

                // Display orientation is 360 minus (sensor orientation + pRot) mod 360, with 360
                // folded to 0. Example: back sensor 90 and base 180 give 270, then 90. A sensor at
                // 180 with base 180 gives 0, then 360, then 0.
                pRot = (cInfo.orientation + pRot) % 360;
                pRot = 360 - pRot;
                if (pRot == 360) {
                    pRot = 0;
                }

                Ti2Log.i(TAG, "PreviewRotation : face:" + facing + ", cam.rot:" + cInfo.orientation + ", rot:" + mPreviewRotation + ", deg:" + pRot + " ");

                if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCamera.setDisplayOrientation(pRot);
                } else if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCamera.setDisplayOrientation(pRot);
                }
            }

            // NV21 holds a full-size luma plane plus half as much chroma: 640x480 gives 460800
            // bytes.
            mCameraBufferSize = mPreviewWidth * mPreviewHeight * 3 / 2;

            // New buffers are allocated on each open, sized for the size just chosen, so earlier
            // buffers are never reused for a new size.
            mCameraBuffer = new ByteBuffer[CALLBACK_BUFFERS_COUNT];
            mCameraBufferOwned = new boolean[CALLBACK_BUFFERS_COUNT];
            mCameraBufferBytes = new byte[CALLBACK_BUFFERS_COUNT][];

            {
                for (int i = 0; i < CALLBACK_BUFFERS_COUNT; i++) {
                    mCameraBuffer[i] = ByteBuffer.allocateDirect(mCameraBufferSize);
                    mCameraBufferOwned[i] = true;

                    // In direct mode the camera fills the array behind the direct ByteBuffer. The
                    // negated arrayOffset is what push3 passes as the offset. The field keeps the
                    // value from the last iteration and is shared by both buffers.
                    if (UseCameraBufferDirect) {
                        mCameraBufferBytes[i] = mCameraBuffer[i].array();
                        mCameraBufOffset = -mCameraBuffer[i].arrayOffset();
                    } else {
                        mCameraBufferBytes[i] = new byte[mCameraBufferSize];
                        mCameraBufOffset = 0;
                    }

                    mCameraBufferOwned[i] = true;
                    // Both arrays are queued before startPreview, so the camera has somewhere to
                    // write the first frames.
                    mCamera.addCallbackBuffer(mCameraBufferBytes[i]);
                }

                // The component gets the ByteBuffers in the same order as mCameraBufferBytes, so
                // an index pushed in push3 and an index released in OnOutBufferRelease name the
                // same pair.
                mComponent.registOutBuffers(mCameraBuffer, 0);
            }

            // Set before startPreview so the first callbacks are accepted. The throttle clock
            // starts here.
            mPreviewRunning = true;
            nCameraCallbackTime = System.currentTimeMillis();

            try {
                mCamera.startPreview();

            } catch (Exception e) {
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
                e.printStackTrace();
                mPreviewRunning = false;
                return -1;
            }

            Ti2Log.d(TAG, "openCamera success");
            return 0;
        }
    }

    /**
     * Closes the camera only. The component keeps its state.
     */
    public void pauseCamera() {
        closeCamera();
    }

    /**
     * Republishes the output format for the current facing and size, then reopens with
     * mCameraFacing. The openCamera return code is discarded.
     */
    public void resumeCamera() {
        int imgRotate = (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
                ? mImgRotateBack : mImgRotateFront;

        mCameraConfigureChanged = true;
        mLastWidth = mPreviewWidth;
        mLastHeight = mPreviewHeight;

        {
            Ti2MeFormat format = new Ti2MeFormat();
            format.setInteger("widt", mLastWidth);
            format.setInteger("heig", mLastHeight);
            format.setInteger("Irot", imgRotate);
            format.setInteger("colf", Ti2MeFormat.COLOR_NV21);
            mComponent.setOutMeta(0, format);
        }

        openCamera(mCameraFacing);
    }

    public void setBrightness(float brightness) {

        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            int minCompensation = parameters.getMinExposureCompensation();
            int maxCompensation = parameters.getMaxExposureCompensation();

            // brightness is expected in 0..1 and maps linearly onto the compensation range: min -12, max
            // 12 and 0.5 give 0. The cast truncates toward zero before min is added.
            parameters.setExposureCompensation((int) ((maxCompensation - minCompensation) * brightness) + minCompensation);
            try {
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCallback(Callback cb) {
        mCallback = cb;
    }

    /**
     * Acts only when the facing changes or force is set. It reopens only if a camera was open and
     * closeCamera released it. When the reopen fails, the error code is returned and mCameraFacing
     * keeps the old facing. With no camera open, it only records the new facing.
     */
    public int setCamera(int facing, boolean force) {
        Ti2Log.d(TAG, "setCamera(" + facing + "," + force + ") current I:" + mCameraFacing + " W:" + mPreviewWidth + " H:" + mPreviewHeight);

        if ((mCameraFacing != facing) || (force == true)) {
            Ti2Log.d(TAG, "change camera device [" + mCameraFacing + "] to [" + facing + "]");
            boolean wasOpened = false;

            if (mCamera != null) {
                closeCamera();
                wasOpened = true;
            }

            if (wasOpened == true && mCamera == null) {
                int rc = openCamera(facing);
                if (rc < 0) {
                    return rc;
                }
            }
        }

        mCameraFacing = facing;
        return 0;
    }

    @Override
    public void setCameraFPS(int fps) {
        mCameraFPS = fps;

        // 83 -> 10fps, 66 -> 15fps
        if (mCameraFPS <= 10) {
            nCameraCallbackInterval = 83;
        } else if (mCameraFPS <= 15) {
            nCameraCallbackInterval = 66;
        } else {
            nCameraCallbackInterval = 20; // 50fps
        }
    }

    @Override
    public void setCameraFacing(int facing) {
        if (facing != mCameraFacing) {
            mCameraConfigureChanged = true;
        }

        mCameraFacing = facing;
    }

    /**
     * Adds rotation to both base values and folds the result into 0..359, including negative sums.
     * Example: back base 90 with -180 gives -90, then 270. Front base 270 with 180 gives 450, then
     * 90.
     */
    public void setCameraRotation(int rotation) {
        int imgRotate;

        if ((mImgRotateBack_0 + rotation) % 360 < 0) {
            imgRotate = (mImgRotateBack_0 + rotation) % 360 + 360;
        } else {
            imgRotate = (mImgRotateBack_0 + rotation) % 360;
        }

        mImgRotateBack = imgRotate;

        if ((mImgRotateFront_0 + rotation) % 360 < 0) {
            imgRotate = (mImgRotateFront_0 + rotation) % 360 + 360;
        } else {
            imgRotate = (mImgRotateFront_0 + rotation) % 360;
        }

        mImgRotateFront = imgRotate;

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

    /**
     * Sets only the base rotations. The effective rotations change when setCameraRotation runs,
     * which openCamera does on some models. Any value other than 90, 180 or 270 sets both bases to
     * 0.
     */
    public void setDeviceRotation(int orientation) {

        if (orientation == 90) {
            mImgRotateBack_0 = 90;
            mImgRotateFront_0 = 270;
        } else if (orientation == 180) {
            mImgRotateBack_0 = 180;
            mImgRotateFront_0 = 180;
        } else if (orientation == 270) {
            mImgRotateBack_0 = 270;
            mImgRotateFront_0 = 90;
        } else {
            mImgRotateBack_0 = 0;
            mImgRotateFront_0 = 0;
        }
    }

    /**
     * openCameraSafe overwrites this value on every open.
     */
    public void setPreviewRotation(int rotation) {
        mPreviewRotation = rotation;
    }

    @Override
    public boolean setPreviewView(Surface sv) {
        Ti2Log.i(TAG, "setLocalView:" + sv + ", surface:" + ((sv != null) ? sv.isValid() : "null"));

        boolean view_changed = false;

        if (mCamPreview != sv) {
            mCamPreview = sv;
            view_changed = true;
        }

        return view_changed;
    }

    public void setRadioPhone(boolean bRadio) {
        mIsRadioPhone = bRadio;
    }

    public void setWhiteBalance(String whiteBalance) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setWhiteBalance(whiteBalance);
            try {
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int start(boolean previewOn) {
        int rc = -1;
        mPreviewOn = previewOn;
        Ti2Log.d(TAG, "start() : previewOn:" + mPreviewOn + ", preview:" + mCamPreview);

        synchronized (mCamLock) {
            if (previewOn) {
                boolean isValid = (mCamPreview != null) ? mCamPreview.isValid() : false;

                if (!isValid) {
                    Ti2Log.i(TAG, "cam_state : Invalid surface:" + mCamPreview + ",valid:" + isValid);
                    return -2;
                }
            }

            rc = openCamera(mCameraFacing);

            if (rc == 0) {
                Ti2Log.i(TAG, "openCamera - " + (mPreviewOn ? "SURFACE" : "TEXTURE"));
            }
        }

        producer_frame = 0;
        producer_frame_prev = 0;
        producer_time = 0;
        return rc;
    }

    @Override
    public int stop() {
        Ti2Log.d(TAG, "** Stop Preview");

        synchronized (mCamLock) {
            closeCamera();
        }

        if (mFrameBuffer != null) {
            ((Buffer) mFrameBuffer).clear();
            mFrameBuffer = null;
        }

        System.gc();

        Ti2Log.d(TAG, "Stopped!");
        return 0;
    }

    /**
     * Per-frame path on the camera callback thread. It checks the buffer index, throttles,
     * requeues the buffer if the component will not, pushes to the component, and notifies
     * mCallback.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

            // While not running, the index still advances to stay in step with the camera. The
            // frame is dropped and its buffer is not queued again.
            if (mPreviewRunning == false) {
                cameraBuffer_cb_Idx++;

                if (cameraBuffer_cb_Idx >= CALLBACK_BUFFERS_COUNT) {
                    cameraBuffer_cb_Idx = 0;
                }

                return;
            }

            // The camera returned a different buffer than expected, so the index is found by array
            // identity. An array that is not one of ours is logged and dropped.
            if (mCameraBufferBytes[cameraBuffer_cb_Idx] != data) {
                int i;
                for (i = 0; i < CALLBACK_BUFFERS_COUNT; i++) {
                    if (data == mCameraBufferBytes[i]) {
                        cameraBuffer_cb_Idx = i;
                        break;
                    }
                }

                if (i >= CALLBACK_BUFFERS_COUNT) {
                    Ti2Log.e(TAG, "FATAL error");
                    return;
                }
            }

            {
                long cTm = System.currentTimeMillis();

                // When a frame arrives sooner than the interval after the last one, the callback
                // thread sleeps for the rest. Example: interval 66, last frame at 1000, now 1030,
                // so it sleeps 36. The 2-interval cap only matters if the clock went backwards.
                if (cTm - nCameraCallbackTime >= nCameraCallbackInterval) {
                    nCameraCallbackTime = cTm;
                } else {
                    long delay = nCameraCallbackInterval - (cTm - nCameraCallbackTime);

                    if (delay < 0) {
                        delay = 0;
                    }

                    if (delay > (nCameraCallbackInterval * 2)) {
                        delay = (nCameraCallbackInterval * 2);
                    }

                    try {
                        Thread.sleep(delay);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    nCameraCallbackTime = System.currentTimeMillis();
                }
            }

            // Requeued here on one model always, and otherwise only while the component is not
            // started. When the component is started, OnOutBufferRelease returns the buffer after
            // use.
            if (android.os.Build.MODEL.equals("SDM660")) {
                mCamera.addCallbackBuffer(data);
            } else if (mIsComponentStarted.get() == false) {
                mCamera.addCallbackBuffer(data);
            }

            // Frames are pushed only while the component is STARTED. In direct mode the camera
            // already wrote into the registered buffer. In copy mode the frame is copied in first
            // and pushed only when mIsComponentStarted also agrees.
            if (mPreviewRunning && (mComponent.getState() == Ti2MeComponent.STATE_STARTED)) {
                if (UseCameraBufferDirect) {
                    push3(cameraBuffer_cb_Idx);
                } else {
                    ((Buffer) mCameraBuffer[cameraBuffer_cb_Idx]).rewind();
                    mCameraBuffer[cameraBuffer_cb_Idx].put(data);

                    if (mIsComponentStarted.get()) {
                        push3(cameraBuffer_cb_Idx);
                    }
                }
            }

            // The next frame is expected in the other buffer.
            cameraBuffer_cb_Idx++;

            if (cameraBuffer_cb_Idx >= CALLBACK_BUFFERS_COUNT) {
                cameraBuffer_cb_Idx = 0;
            }

            // if there is anyone who wants preview call back, call it
            if (mCallback != null) {
                mCallback.PreivewCallback();
            }
        }
    };

    @Override
    public synchronized BaseCamera getCamera() {
        return this;
    }

    /**
     * The timestamp is nanoTime converted to microseconds. When the configuration or size changed,
     * it republishes the format and pushes an error code before the buffer, so the consumer sees
     * the new format ahead of the frame. It returns the component's pushOutBuffer result.
     */
    public synchronized int push3(int bufId) {
        long tms = System.nanoTime() / 1000;

        mCameraBufferOwned[bufId] = false;

        if (mCameraConfigureChanged ||
                mLastWidth != mPreviewWidth ||
                mLastHeight != mPreviewHeight) {

            int imgRotate = (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) ?
                    mImgRotateBack : mImgRotateFront;

            mCameraConfigureChanged = false;
            mLastWidth = mPreviewWidth;
            mLastHeight = mPreviewHeight;

            {
                Ti2MeFormat format = new Ti2MeFormat();
                format.setInteger("widt", mLastWidth);
                format.setInteger("heig", mLastHeight);
                format.setInteger("Irot", imgRotate);
                format.setInteger("colf", Ti2MeFormat.COLOR_NV21);

                Ti2Log.i(TAG, "====================> setOutMeta face:" + mCameraFacing +
                        ", w:" + mLastWidth + ", h:" + mLastHeight + ", rot:" + imgRotate);
                mComponent.setOutMeta(0, format);
            }

            mComponent.pushOutError(0, -1112);
        }

        producer_frame++;
        // Logs about every two seconds at the target rate (every 30 frames at 15 fps). The first
        // log shows 0 for both deltas because the previous snapshots start at 0.
        if (producer_frame % (mCameraFPS * 2) == 0) {
            long ltime = System.currentTimeMillis();
            long time_diff = 0;
            if (producer_time != 0) {
                time_diff = (ltime - producer_time);
            }
            producer_time = ltime;

            long frame_diff = 0;
            if (producer_frame_prev != 0) {
                frame_diff = (producer_frame - producer_frame_prev);
            }
            producer_frame_prev = producer_frame;

            Ti2Log.i(TAG, "push3 w:" + mLastWidth + ", h:" + mLastHeight + ", state:" + mComponent.getState() + ", frame:" + frame_diff + ", time:" + time_diff);
        }

        int res;
        res = mComponent.pushOutBuffer(0, bufId, mCameraBufOffset, mCameraBufferSize, tms);
        return res;
    }

    @Override
    public void release() {
        mComponent.release();
    }

}
