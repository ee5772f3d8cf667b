/*
 * Wraps an Android Camera2 camera as a Ti2MeComponent video source that publishes NV21 frames on
 * output node 0. The chain is start, then openCamera (which builds the background thread, picks
 * the camera and allocates buffers in setupCamera), then the device opens, then startPreview. That
 * opens a session whose repeating burst feeds both the display Surface and an ImageReader. Each
 * reader image is converted to NV21, copied into one of two registered direct buffers and handed
 * to push3, which republishes format meta whenever facing, rotation or size changes.
 * mCameraFacing, the rotation fields and mCameraConfigureChanged are shared between the setters
 * and push3, and stop or closeCamera tears everything down in reverse order.
 */
package com.talrivia.ti2me.core;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.talrivia.ptt.PTTVideo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraSource2 extends BaseCamera {
    /**
     * Orders sizes by pixel count: 640x480 (307200) against 320x240 (76800) gives signum of a
     * positive difference, so 1. chooseOptimalSize uses it to pick the smallest fitting size.
     */
    public static class SizeAreaComparator implements Comparator<Size> {
        @Override
        public int compare(Size s1, Size s2) {
            long lre1 = s1.getWidth() * s1.getHeight();
            long lre2 = s2.getWidth() * s2.getHeight();
            return Long.signum(lre1 - lre2);
        }
    }

    /**
     * Implemented by callers of setCallback; it is invoked once per image the reader delivers,
     * whether or not the frame was pushed.
     */
    public interface Callback {
        void PreivewCallback();
    }

    private static final String TAG = "CameraSource2";
    private static final int CALLBACK_BUFFERS_COUNT = 2;
    private static int DEFAULT_FPS = 15;
    public static int DEFAULT_HEIGHT = 240;
    public static int DEFAULT_WIDTH = 320;

    private Context mContext = null;
    private Ti2MeComponent mComponent = null;
    private Object mCamLock = new Object();

    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPENED = 1;
    private static final int STATE_PREVIEW = 2;
    private static final int STATE_WAITING_FOR_3A_CONVERGENCE = 3;

    private CameraManager mCameraManager;
    private String mCameraId;
    private CameraDevice mCameraDevice;
    private ImageReader mImageReader;
    private CameraCaptureSession mPreviewCaptureSession;
    private Surface mCamPreview = null;
    private Handler mBackgroundHandler;
    private HandlerThread mBackgroundHandlerThread = null;
    /**
     * Uses the Camera2 LENS_FACING numbering: 1 is the back lens and 0 the front, as
     * convertFacingIndex produces and setupCamera compares.
     */
    private Integer mCameraFacing = 1;

    private int mState = STATE_CLOSED;
    /**
     * Starts true so the first push3 publishes meta; the facing, rotation and resume paths set it
     * again to force a republish.
     */
    private boolean mCameraConfigureChanged = true;
    public int mLastWidth;
    public int mLastHeight;

    private Size mPreviewSize;
    private int mPreviewWidth = DEFAULT_WIDTH;
    private int mPreviewHeight = DEFAULT_HEIGHT;
    public boolean mIsRadioPhone = false;

    /**
     * Requested sizes per lens, filled by setPreviewSize and read only when setupCamera picks a
     * stream size at the next open.
     */
    private int mRequestWidth_Back;
    private int mRequestHeight_Back;
    private int mRequestWidth_Front;
    private int mRequestHeight_Front;

    private int mCameraFPS = DEFAULT_FPS;
    private int mPreviewRotation = 0;

    private long nCameraCallbackTime = 0L;
    private long nCameraCallbackInterval = 50L;
    private boolean UseCameraBufferDirect = false;

    /**
     * Buffer state rebuilt by setupCamera on every open: two direct buffers of width*height*3/2
     * bytes, registered with the component and addressed by index in push3.
     */
    private int mCameraBufferSize;
    private ByteBuffer[] mCameraBuffer;
    private byte[][] mCameraBufferBytes;
    private boolean[] mCameraBufferOwned;
    private int mCameraBufOffset = 0;
    /**
     * Alternates 0,1,0,1 across images so consecutive frames go to different registered buffers.
     */
    private int cameraBuffer_cb_Idx = 0;
    private ByteBuffer mFrameBuffer;

    private boolean mPreviewOn = true;

    public long producer_frame = 0L;
    public long producer_frame_prev = 0L;
    public long producer_time = 0L;

    /**
     * Tracks the component lifecycle from OnStateChange: set on STARTED, cleared on STOPPING.
     */
    private AtomicBoolean mIsComponentStarted = new AtomicBoolean(false);
    private Callback mCallback = null;

    private int mImgRotateBack_0 = 90;
    private int mImgRotateFront_0 = 270;
    private int mImgRotateBack = 90;
    private int mImgRotateFront = 270;

    private boolean chk_cam_last_result = true;
    private long chk_cam_last_ts = 0L;

    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // The image is closed right after conversion so the reader, whose capacity is
            // mCameraFPS images, can reuse its slot.
            Image image = reader.acquireNextImage();
            byte[] imageArray = convertYUV420ToNV21(image);
            image.close();
            // Frames are copied and pushed only while the component is started; otherwise they are
            // converted and dropped, but the buffer index still advances.
            if (mComponent.getState() == Ti2MeComponent.STATE_STARTED) {
                mCameraBuffer[cameraBuffer_cb_Idx].rewind();
                mCameraBuffer[cameraBuffer_cb_Idx].put(imageArray);
                push3(cameraBuffer_cb_Idx);
            }
            cameraBuffer_cb_Idx++;
            if (cameraBuffer_cb_Idx >= CALLBACK_BUFFERS_COUNT) cameraBuffer_cb_Idx = 0;

            if (mCallback != null) mCallback.PreivewCallback();
        }
    };

    /**
     * Runs on mBackgroundHandler; onOpened chains straight into startPreview, while disconnect and
     * error close the device and mark the source closed.
     */
    private CameraDevice.StateCallback mCameraDeviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            Ti2Log.d(TAG, "onOpened");
            mState = STATE_OPENED;
            mCameraDevice = cameraDevice;
            startPreview();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            Ti2Log.d(TAG, "onDisconnected");
            mState = STATE_CLOSED;
            cameraDevice.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            Ti2Log.e(TAG, "onError");
            mState = STATE_CLOSED;
            cameraDevice.close();
            mCameraDevice = null;
        }
    };

    /**
     * Probes whether a direct ByteBuffer exposes a backing array; setupCamera uses this to decide
     * whether mCameraBufferBytes aliases the direct buffers or gets separate arrays.
     */
    public CameraSource2() {
        UseCameraBufferDirect = ByteBuffer.allocateDirect(64).hasArray();

        // The component calls back through this listener. Input pushes and requests are refused
        // with -1, since the source only produces output.
        Ti2MeComponent.ComponentListener componentListener = new Ti2MeComponent.ComponentListener() {
            @Override
            public int OnConfigure(Ti2MeComponent component, Ti2MeFormat format) {
                if (format == null) {
                    Ti2Log.i(TAG, "OnConfigure null");
                    return 0;
                }
                try {
                    int cams = format.getInteger("cams");
                    int mode = format.getInteger("mode");
                    Ti2Log.i(TAG, "OnConfigure: cams:" + cams + ", mode:" + mode + ", isCameraOpened:" + isCameraOpened());
                } catch (Exception e) {}
                return 0;
            }

            @Override
            public int OnInBufferPush(Ti2MeComponent component, int nodeIndex, int offset, int size, int type, long timestamp, Ti2MeFormat format) {
                return -1;
            }

            @Override
            public int OnInBufferRequest(Ti2MeComponent component, int event, int nodeIndex) {
                return -1;
            }

            @Override
            public int OnInErrorPush(Ti2MeComponent component, int nodeIndex, int errNo) {
                return -1;
            }

            @Override
            public int OnCommand(Ti2MeComponent component, Ti2MeFormat format) {
                if (format == null) {
                    Ti2Log.i(TAG, "OnCommand null");
                    return 0;
                }
                // Answers a query with the current frame rate when getInteger with fallback 1
                // returns 1, which includes a format lacking "reqCamsFps"; otherwise it answers 0.
                if (format.getInteger("reqCamsFps", 1) == 1) {
                    return mCameraFPS;
                }
                return 0;
            }

            @Override
            public void OnOutBufferRelease(Ti2MeComponent component, int nodeIndex, int bufferIndex) {
            }

            @Override
            public int OnStateChange(Ti2MeComponent component, int state) {
                Ti2Log.i(TAG, "OnStateChanged " + state + ", mPreviewOn:" + mPreviewOn);
                switch (state) {
                    case Ti2MeComponent.STATE_STOPPING:
                        Ti2Log.i(TAG, "Camsource::stopping1:");
                        mIsComponentStarted.set(false);
                        break;
                    case Ti2MeComponent.STATE_STOPPED:
                        Ti2Log.i(TAG, "Camsource::stopped:");
                        break;
                    case Ti2MeComponent.STATE_STARTED:
                        mIsComponentStarted.set(true);
                        break;
                }
                return 0;
            }
        };
        // Initial meta is published before any camera opens, using the 320x240 defaults and the
        // rotation of the current facing (90 for the back lens).
        mComponent = new Ti2MeComponent("CamSource1", componentListener);
        mComponent.setOutNodes(1);
        int ima_rot = mCameraFacing.intValue() == 1 ? mImgRotateBack : mImgRotateFront;
        mCameraConfigureChanged = true;
        mLastWidth = mPreviewWidth;
        mLastHeight = mPreviewHeight;
        Ti2MeFormat meta_fmt = new Ti2MeFormat();
        meta_fmt.setInteger("widt", mLastWidth);
        meta_fmt.setInteger("heig", mLastHeight);
        meta_fmt.setInteger("Irot", ima_rot);
        meta_fmt.setInteger("colf", Ti2MeFormat.COLOR_NV21);
        mComponent.setOutMeta(0, meta_fmt);

        Log.e("Ti2ME", "CameraSource2++");
    }

    private boolean CheckCameraCanOpened() {
        Ti2Log.i(TAG, "CheckCameraCanOpened - model : " + Build.MODEL);
        return (false);
    }

    /**
     * Keeps sizes of the same aspect ratio at least as large as the request. For a 320x240
     * request, 640x480 passes because 640*240/320 is 480, and 1280x720 fails because 960 is not
     * 720. The smallest passing size wins, and with none it falls back to the first size the
     * camera lists.
     */
    private static Size chooseOptimalSize(Size[] choices, int width, int height) {
        List<Size> bigEnough = new ArrayList<>();
        for (Size option : choices) {
            if (option.getHeight() == option.getWidth() * height / width &&
                option.getWidth() >= width && option.getHeight() >= height) {
                bigEnough.add(option);
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new SizeAreaComparator());
        } else {
            return choices[0];
        }
    }

    // Copies the Y plane followed by the interleaved V/U plane into one array
    private byte[] convertYUV420ToNV21(Image imgYUV420) {
        byte[] dataBuffer;
        int width = imgYUV420.getWidth();
        int height = imgYUV420.getHeight();
        Image.Plane[] planes = imgYUV420.getPlanes();
        ByteBuffer y_buffer = planes[0].getBuffer();
        ByteBuffer u_buffer = planes[1].getBuffer();
        ByteBuffer v_buffer = planes[2].getBuffer();
        // Row strides may exceed the width because of padding, so rows are copied one by one.
        // Chroma is indexed with plane 2's row and pixel strides for both U and V.
        int yRowStride = planes[0].getRowStride();
        int uvRowStride = planes[2].getRowStride();
        int uvPixelStride = planes[2].getPixelStride();
        // For 320x240 this is 76800 luma bytes plus 160*120 V/U pairs (38400 bytes), 115200 in
        // all, matching mCameraBufferSize.
        dataBuffer = new byte[width * height * 3 / 2];

        int pos = 0;
        for (int row = 0; row < height; row++) {
            y_buffer.position(row * yRowStride);
            y_buffer.get(dataBuffer, pos, width);
            pos += width;
        }
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int idx = row * uvRowStride + col * uvPixelStride;
                dataBuffer[pos++] = v_buffer.get(idx);
                dataBuffer[pos++] = u_buffer.get(idx);
            }
        }

        return dataBuffer;
    }

    /**
     * Builds the request that feeds the ImageReader; startPreview pairs it with drawPreview's
     * request in one repeating burst.
     */
    private CaptureRequest createCaptureRequest() {
        try {
            CaptureRequest.Builder requestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            requestBuilder.addTarget(mImageReader.getSurface());
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            return requestBuilder.build();
        } catch (CameraAccessException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Targets the display Surface; it needs mCamPreview to be set, which start checks before
     * opening.
     */
    private CaptureRequest drawPreview() {
        try {
            CaptureRequest.Builder requestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.addTarget(mCamPreview);
            requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            return requestBuilder.build();
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks the first camera id whose LENS_FACING equals mCameraFacing. It sizes the ImageReader
     * from the requested size for that lens and reallocates and re-registers the two frame
     * buffers. On CameraAccessException it clears mCameraId, which openCamera treats as failure.
     */
    private void setupCamera() {
        mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            mCameraId = null;
            for (String id : mCameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == mCameraFacing) {
                    mCameraId = id;
                    break;
                }
            }
            StreamConfigurationMap map = mCameraManager.getCameraCharacteristics(mCameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            int requestWidth;
            int requestHeight;

            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            for (int pos = 0; pos < sizes.length; pos++) {
                Ti2Log.d(TAG, String.format("resolution Video Sizes(%d, %d)", sizes[pos].getWidth(), sizes[pos].getHeight()));
            }
            if (mCameraFacing.intValue() == 1) {
                requestWidth = mRequestWidth_Back;
                requestHeight = mRequestHeight_Back;
            } else {
                requestWidth = mRequestWidth_Front;
                requestHeight = mRequestHeight_Front;
            }
            // Example: a back-lens request of 320x240 on a camera listing 640x480 and 320x240
            // selects 320x240, and mPreviewWidth and mPreviewHeight follow the chosen size.
            mPreviewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), requestWidth, requestHeight);
            Ti2Log.d(TAG, "requestWidth:" + requestWidth + ", requestHeight:" + requestHeight);
            Ti2Log.d(TAG, "mPreviewSize.getWidth():" + mPreviewSize.getWidth() + ", mPreviewSize.getHeight():" + mPreviewSize.getHeight());

            // The fourth argument, the reader's maximum image count, is the frame rate, so a 15
            // fps source holds up to 15 images.
            mImageReader = ImageReader.newInstance(
                mPreviewSize.getWidth(),
                mPreviewSize.getHeight(),
                ImageFormat.YUV_420_888, mCameraFPS);
            mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
            mPreviewWidth = mPreviewSize.getWidth();
            mPreviewHeight = mPreviewSize.getHeight();
            // NV21 size: one luma byte per pixel plus half as many chroma bytes.
            mCameraBufferSize = (mPreviewSize.getWidth() * mPreviewSize.getHeight() * 3) / 2;
            mCameraBuffer = new ByteBuffer[CALLBACK_BUFFERS_COUNT];
            mCameraBufferOwned = new boolean[CALLBACK_BUFFERS_COUNT];
            mCameraBufferBytes = new byte[CALLBACK_BUFFERS_COUNT][];
            for (int i = 0; i < CALLBACK_BUFFERS_COUNT; i++)
            {
                mCameraBuffer[i] = ByteBuffer.allocateDirect(mCameraBufferSize);
                mCameraBufferOwned[i] = true;
                // When direct buffers have arrays, the byte view shares storage and the push
                // offset is the negated array offset; otherwise the offset is 0.
                if (UseCameraBufferDirect) {
                    mCameraBufferBytes[i] = mCameraBuffer[i].array();
                    mCameraBufOffset = -mCameraBuffer[i].arrayOffset();
                } else {
                    mCameraBufferBytes[i] = new byte[mCameraBufferSize];
                    mCameraBufOffset = 0;
                }
                mCameraBufferOwned[i] = true;
            }
            // The buffers are registered with the component under indices 0 and 1, which push3
            // passes as bufferIndex.
            mComponent.registOutBuffers(mCameraBuffer, 0);
            nCameraCallbackTime = System.currentTimeMillis();
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mCameraId = null;
        }
    }

    /**
     * All camera, session and reader callbacks are posted to this thread's looper; it is created
     * fresh on each openCamera.
     */
    private void startBackgroundThread() {
        mBackgroundHandlerThread = new HandlerThread("Camera2VideoImage");
        mBackgroundHandlerThread.start();
        mBackgroundHandler = new Handler(mBackgroundHandlerThread.getLooper());
    }

    private void startPreview() {
        Ti2Log.d(TAG, "startPreview");
        try {
            // The session carries both the display Surface and the reader Surface; both must
            // appear here to be valid burst targets.
            mCameraDevice.createCaptureSession(Arrays.asList(mCamPreview, mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Ti2Log.d(TAG, "onConfigureFailed: startPreview");
                }

                @Override
                public void onConfigured(CameraCaptureSession session) {
                    Ti2Log.d(TAG, "onConfigured: startPreview");
                    try {
                        // The burst alternates the record request (reader) and the preview request
                        // (display). The state becomes PREVIEW only when the burst starts, while
                        // the session is stored either way so closeCamera can close it.
                        session.setRepeatingBurst(Arrays.asList(createCaptureRequest(), drawPreview()), null, mBackgroundHandler);
                        mState = STATE_PREVIEW;
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    mPreviewCaptureSession = session;
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * quitSafely lets already-queued callbacks finish before the looper ends.
     */
    private void stopBackgroundThread() {
        if (mBackgroundHandlerThread != null) {
            mBackgroundHandlerThread.quitSafely();
            mBackgroundHandlerThread = null;
            mBackgroundHandler = null;
        }
    }

    /**
     * Releases in order: session, device, reader, then the thread their callbacks run on. Each
     * step is null-checked, so repeated calls do no harm.
     */
    public synchronized void closeCamera() {
        Ti2Log.d(TAG, "closeCamera: mCameraId:" + mCameraId + ", mCameraFacing:" + mCameraFacing);
        mState = STATE_CLOSED;
        if (mPreviewCaptureSession != null) {
            mPreviewCaptureSession.close();
            mPreviewCaptureSession = null;
        }
        if (null != mCameraDevice) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (null != mImageReader) {
            mImageReader.close();
            mImageReader = null;
        }
        stopBackgroundThread();
        mState = STATE_CLOSED;
    }

    /**
     * FRONT_CAMERA's ordinal maps to 0, every other value to 1. getCameraFacing maps back the
     * other way.
     */
    public int convertFacingIndex(int facing) {
        if (facing == PTTVideo.CameraType.FRONT_CAMERA.ordinal()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public synchronized ICameraSource getCamera() {
        return this;
    }

    @Override
    public int getCameraFacing() {
        // Maps back from the Camera2 index: 1 becomes REAR_CAMERA's ordinal and anything else
        // FRONT_CAMERA's.
        return mCameraFacing.intValue() == 1 ? PTTVideo.CameraType.REAR_CAMERA.ordinal() : PTTVideo.CameraType.FRONT_CAMERA.ordinal();
    }

    @Override
    public void initialize(Context context) {
        mContext = context;
    }

    @Override
    public boolean isCameraOpened() {
        // Only OPENED and PREVIEW count as opened.
        return (mState == STATE_PREVIEW || mState == STATE_OPENED);
    }

    @Override
    public synchronized boolean isCameraRunning() {
        long curr;
        boolean result;
        Ti2Log.i(TAG, "isCameraRunning:" + getCamera());
        if (getCamera() != null) return (true);
        curr = System.currentTimeMillis();
        if (!chk_cam_last_result && ((curr - chk_cam_last_ts) < 3000))
        {
            Ti2Log.d(TAG, "isCameraRunning test open force fail - ts:" + (curr - chk_cam_last_ts));
            return (true);
        }
        result = CheckCameraCanOpened();
        chk_cam_last_result = result;
        chk_cam_last_ts = curr;
        if (!result) {
            Ti2Log.d(TAG, "isCameraRunning test open failed");
            return (true);
        }
        Ti2Log.d(TAG, "isCameraRunning test open success");
        return (false);
    }

    @Override
    public synchronized boolean isCameraRunning1() {
        Ti2Log.i(TAG, "isCameraRunning1");
        long curr;
        boolean result;
        curr = System.currentTimeMillis();
        // A failed probe is cached for 3000 ms, and within that window the method reports running
        // without probing again; after a probe the result and time are stored.
        if (!chk_cam_last_result && ((curr - chk_cam_last_ts) < 3000))
        {
            Ti2Log.d(TAG, "isCameraRunning test open force fail - ts:" + (curr - chk_cam_last_ts));
            return (true);
        }
        result = CheckCameraCanOpened();
        chk_cam_last_result = result;
        chk_cam_last_ts = curr;
        if (!result) {
            Ti2Log.d(TAG, "isCameraRunning test open failed");
            return (true);
        }
        Ti2Log.d(TAG, "isCameraRunning test open success");
        return (false);
    }

    @Override
    public boolean isPreviewOn() {
        return mPreviewOn;
    }

    @Override
    public boolean isStarted() {
        return (mComponent.getState() == Ti2MeComponent.STATE_STARTED);
    }

    /**
     * The facing argument is only logged; the camera chosen is the one for mCameraFacing, so
     * callers set that field first. Returns 1 once the open is requested and -1 when no camera
     * matched or the open threw. The device arrives later through mCameraDeviceStateCallback.
     */
    public synchronized int openCamera(int facing) {
        Ti2Log.d(TAG, "openCamera facing:" + facing);
        startBackgroundThread();
        setupCamera();
        if (mCameraId == null) {
            closeCamera();
            return (-1);
        }
        try {
            mCameraManager.openCamera(mCameraId, mCameraDeviceStateCallback, mBackgroundHandler);
            return (1);
        } catch (CameraAccessException e) {
            closeCamera();
            e.printStackTrace();
            return (-1);
        }
    }

    public void pauseCamera() {
        closeCamera();
    }

    /**
     * Publishes one filled buffer to node 0 with a microsecond timestamp from nanoTime and returns
     * pushOutBuffer's result.
     */
    public synchronized int push3(int bufferIndex) {
        long ts64 = System.nanoTime() / 1000;
        long ck;
        long ck_prev;
        int ima_rot;

        mCameraBufferOwned[bufferIndex] = false;
        // Meta is rebuilt when a flag is set or the reader size differs from the last published
        // size. It carries the new size, the rotation for the current lens and NV21, and an error
        // is then pushed on node 0 after the new meta.
        if ((mCameraConfigureChanged) || (mLastWidth != mPreviewWidth) || (mLastHeight != mPreviewHeight))
        {
            ima_rot = (mCameraFacing.intValue() == 1) ? mImgRotateBack : mImgRotateFront;
            mCameraConfigureChanged = false;
            mLastWidth = mPreviewWidth;
            mLastHeight = mPreviewHeight;
            Ti2MeFormat meta_fmt = new Ti2MeFormat();
            meta_fmt.setInteger("widt", mLastWidth);
            meta_fmt.setInteger("heig", mLastHeight);
            meta_fmt.setInteger("Irot", ima_rot);
            meta_fmt.setInteger("colf", Ti2MeFormat.COLOR_NV21);
            Ti2Log.i(TAG, "====================> setOutMeta face:" + mCameraFacing + ", w:" + mLastWidth + ", h:" + mLastHeight + ", rot:" + ima_rot);
            mComponent.setOutMeta(0, meta_fmt);
            mComponent.pushOutError(0, -1112);
        }
        producer_frame++;
        // Logs statistics every mCameraFPS*2 frames, for example every 30 frames at 15 fps. Each
        // log reports frames and milliseconds since the previous log, both 0 on the first.
        ck = producer_frame % (mCameraFPS * 2);
        if (ck == 0L)
        {
            ck = System.currentTimeMillis();
            if (producer_time != 0L) ck_prev = ck - producer_time; else ck_prev = 0;
            producer_time = ck;
            if (producer_frame_prev != 0L) ck = producer_frame - producer_frame_prev; else ck = 0;
            producer_frame_prev = producer_frame;
            Ti2Log.i(TAG, "push3 w:" + mLastWidth + ", h:" + mLastHeight + ", state:" + mComponent.getState() + ", frame:" + ck + ", time:" + ck_prev);
        }
        return (mComponent.pushOutBuffer(0, bufferIndex, mCameraBufOffset, mCameraBufferSize, ts64));
    }

    @Override
    public void release() {
        mComponent.release();
    }

    /**
     * Republishes meta from the last known size and rotation, then reopens the camera. The set
     * flag makes the first pushed frame publish meta again with the size setupCamera chose.
     */
    public void resumeCamera() {
        int ima_rot;

        ima_rot = (mCameraFacing.intValue() == 1) ? mImgRotateBack : mImgRotateFront;
        mCameraConfigureChanged = true;

        mLastWidth = mPreviewWidth;
        mLastHeight = mPreviewHeight;
        Ti2MeFormat meta_fmt = new Ti2MeFormat();
        meta_fmt.setInteger("widt", mLastWidth);
        meta_fmt.setInteger("heig", mLastHeight);
        meta_fmt.setInteger("Irot", ima_rot);
        meta_fmt.setInteger("colf", Ti2MeFormat.COLOR_NV21);
        mComponent.setOutMeta(0, meta_fmt);
        openCamera(mCameraFacing);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Converts the PTTVideo ordinal to a lens index. When the lens changes or isSwitch is set and
     * a device is open, it closes and reopens on the new lens, and restores the old facing and
     * returns the negative result if the reopen fails. With no open device it only records the
     * facing and returns 0.
     */
    public int setCamera(int facing, boolean isSwitch) {
        Ti2Log.d(TAG, "setCamera(" + facing + "," + isSwitch + ") current I:" + mCameraFacing + " W:" + mPreviewWidth + " H:" + mPreviewHeight);
        facing = convertFacingIndex(facing);
        if (mCameraFacing.intValue() != facing) {
            mCameraConfigureChanged = true;
        }
        if (mCameraFacing.intValue() != facing || isSwitch) {
            boolean paused = false;
            Ti2Log.d(TAG, "change camera device [" + mCameraFacing + "] to [" + facing + "]");
            if (null != mCameraDevice) {
                closeCamera();
                paused = true;
            }
            if (paused && (null == mCameraDevice)) {
                int prevFacing = mCameraFacing.intValue();
                // openCamera reads mCameraFacing rather than its argument, so the field must
                // change before the call.
                mCameraFacing = facing;
                int openResult = openCamera(facing);
                if (openResult < 0) {
                    mCameraFacing = prevFacing;
                    return (openResult);
                }
            }
        }
        mCameraFacing = facing;
        return (0);
    }

    @Override
    public void setCameraFPS(int fps) {
        mCameraFPS = fps;
        // Integer division gives intervals of 83 ms up to 10 fps, 66 ms up to 15 fps and 20 ms
        // above that.
        if (mCameraFPS <= 10) nCameraCallbackInterval = (long) (1000 / 12);
        else if (mCameraFPS <= 15) nCameraCallbackInterval = (long) (1000 / 15);
        else nCameraCallbackInterval = (long) (1000 / 50);
    }

    @Override
    public void setCameraFacing(int facing) {
        Ti2Log.d(TAG, "setCameraFacing facing:" + facing);
        int value = convertFacingIndex(facing);
        if (value != mCameraFacing.intValue()) {
            mCameraConfigureChanged = true;
        }
        mCameraFacing = value;
    }

    /**
     * Adds rot to the device-based base angles and wraps into 0..359. For example, a back base of
     * 90 with rot -180 gives -90, then 270. It also flags a meta republish.
     */
    public void setCameraRotation(int rot) {
        mImgRotateBack = (mImgRotateBack_0 + rot) % 360;
        if (mImgRotateBack < 0) mImgRotateBack += 360;
        mImgRotateFront = (mImgRotateFront_0 + rot) % 360;
        if (mImgRotateFront < 0) mImgRotateFront += 360;
        mCameraConfigureChanged = true;
    }

    /**
     * Sets only the base angles; the rotations push3 publishes change only after setCameraRotation
     * runs.
     */
    public void setDeviceRotation(int rotation) {
        if (rotation == 90) {mImgRotateBack_0 = 90; mImgRotateFront_0 = 270; }
        else if (rotation == 180) {mImgRotateBack_0 = 180; mImgRotateFront_0 = 180; }
        else if (rotation == 270) {mImgRotateBack_0 = 270; mImgRotateFront_0 = 90; }
        else {mImgRotateBack_0 = 0; mImgRotateFront_0 = 0; }
    }

    public void setPreviewRotation(int rotation) {
        mPreviewRotation = rotation;
    }

    /**
     * Facing 1 stores the back-lens request and any other value the front-lens one; it takes
     * effect at the next open.
     */
    @Override
    public void setPreviewSize(int facing, int width, int height) {
        if (facing == 1) {
            mRequestWidth_Back = width;
            mRequestHeight_Back = height;
        } else {
            mRequestWidth_Front = width;
            mRequestHeight_Front = height;
        }
    }

    @Override
    public boolean setPreviewView(Surface localView) {
        Ti2Log.i(TAG, "setLocalView:" + localView + ", surface:" + (localView != null ? String.valueOf(localView.isValid()) : "null"));
        // Returns true only when the reference differs from the stored one; the new Surface is
        // used by the next session built in startPreview.
        if (mCamPreview != localView) {
            mCamPreview = localView;
            return (true);
        }
        return (false);
    }

    public void setRadioPhone(boolean bRadioPhone) {
        mIsRadioPhone = bRadioPhone;
    }

    /**
     * With previewOn the camera opens only if a valid preview Surface is set, and it returns -2
     * otherwise. Without preview nothing opens and 0 is returned. The frame statistics are reset
     * in both cases.
     */
    @Override
    public int start(boolean previewOn) {
        int res;
        boolean cancreate;
        mPreviewOn = previewOn;
        Ti2Log.d(TAG, "start() : previewOn:" + previewOn + ", preview:" + mCamPreview);
        synchronized (mCamLock) {
            res = 0;
            if (previewOn) {
                cancreate = (mCamPreview != null) && (mCamPreview.isValid());
                if ((!cancreate)) {
                    Ti2Log.i(TAG, "cam_state : Invalid surface:" + mCamPreview + ",valid:" + cancreate);
                    return -2;
                }
                Ti2Log.d(TAG, "openCamera");
                res = openCamera(mCameraFacing);
                if (res == 0) {
                    Ti2Log.i(TAG, "openCamera - " + (previewOn ? "SURFACE" : "TEXTURE"));
                }
            }
        }
        producer_frame = 0;
        producer_frame_prev = 0;
        producer_time = 0;
        return (res);
    }

    @Override
    public int stop() {
        Ti2Log.d(TAG, "** Stop Preview");
        // Closing under mCamLock keeps it from interleaving with an open running in start.
        synchronized (mCamLock) {
            closeCamera();
        }
        if (mFrameBuffer != null) {
            mFrameBuffer.clear();
            mFrameBuffer = null;
        }
        System.gc();
        Ti2Log.d(TAG, "Stopped!");
        return (0);
    }

    /**
     * These effect and balance hooks report no support and do nothing.
     */
    public boolean isSupportColorEffect(String color) { return (false); }
    public boolean isSupportWhiteBalance(String bal) { return (false); }
    public void setWhiteBalance(String bal) {}
    public void setColorEffect(String color) {}
    public void setBrightness(float brightness) {}
}
