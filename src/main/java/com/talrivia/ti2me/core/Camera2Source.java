/*
 * Runs a Camera2 device for preview and still capture of YUV frames. onResume starts a background
 * HandlerThread, then setupCamera picks the first camera that is not front-facing and an
 * ImageReader size, and connectCamera opens that camera. The device callback then opens a session
 * over previewSurface and the reader surface, and a repeating preview request runs on it.
 * lockFocus triggers autofocus, and once the completed result reports a locked AF state, a
 * one-shot capture is sent into the reader, whose images are drained on the background thread.
 * mCaptureRequestBuilder and mCaptureState are shared by these steps, and onPause tears everything
 * down in reverse.
 */
package com.talrivia.ti2me.core;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageButton;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Camera2Source {
    private static final String TAG = "Camera2Source";
    private String mImageFileName;
    private File mImageFolder;
    private ImageReader mImageReader;
    private ImageButton mStillImageButton;
    private CameraDevice mCameraDevice;
    public TextureView mTextureView;
    public CameraManager mCameraManager = null;
    /**
     * Runs on mBackgroundHandler because connectCamera passes it. onOpened must store the device
     * before starting a session, since startPreview and startRecord both dereference
     * mCameraDevice.
     */
    private CameraDevice.StateCallback mCameraDeviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            mCameraDevice = camera;
            if(mIsRecording)
                startRecord();
            else
                startPreview();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // On disconnect or error the device is closed here and the field nulled, so a later
            // closeCamera finds nothing to close.
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            mCameraDevice = null;
        }
    };
    public Surface previewSurface;
    private CaptureRequest.Builder mCaptureRequestBuilder;
    /**
     * mCaptureState moves to STATE_WAIT_LOCK in lockFocus and back to STATE_PREVIEW in
     * processCaptureResult; results that arrive in STATE_PREVIEW are ignored.
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAIT_LOCK = 1;
    private int mCaptureState = STATE_PREVIEW;
    private CameraCaptureSession mPreviewCaptureSession;
    private String mVideoFileName;
    private Size mVideoSize;
    private File mVideoFolder;
    private ImageButton mRecordImageButton;
    private boolean mIsRecording = false;
    private boolean mIsTimelapse = false;

    private HandlerThread mBackgroundHandlerThread;
    private Handler mBackgroundHandler;

    /**
     * Maps the Surface rotation constants to degrees: 0, 90, 180 and 270.
     */
    private static SparseIntArray ORIENTATIONS = new SparseIntArray();
    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 0);
        ORIENTATIONS.append(Surface.ROTATION_90, 90);
        ORIENTATIONS.append(Surface.ROTATION_180, 180);
        ORIENTATIONS.append(Surface.ROTATION_270, 270);
    }
    public Camera2Source(Context context) {
        // Only fetches the CameraManager; no camera is chosen or opened until onResume.
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Keeps sizes with exactly the requested aspect ratio, checked in integer math, that are at
     * least as large in both dimensions, and returns the smallest by area. For a request of
     * 1920x1080, the size 3840x2160 passes (3840*1080/1920 = 2160), 1440x1080 fails
     * (1440*1080/1920 = 810), and 1920x1080 wins over 3840x2160 as the smaller area. If nothing
     * passes, the first offered size is returned.
     */
    private static Size chooseOptimalSize(Size[] choices, int width, int height) {
        List<Size> bigEnough = new ArrayList<Size>();

        for(Size option : choices)
        {
            if (option.getHeight() == option.getWidth() * height / width && option.getWidth() >= width && option.getHeight() >= height)
            {
                bigEnough.add(option);
            }
        }
        if(bigEnough.size() > 0)
        {
            return Collections.min(bigEnough, new SizeAreaComparator());
        }
        else
        {
            return choices[0];
        }
    }

    public static class SizeAreaComparator implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            // Orders sizes by width times height, reduced to -1, 0 or 1 by signum.
            return Long.signum((long) (lhs.getWidth() * lhs.getHeight()) - rhs.getWidth() * rhs.getHeight());
        }
    }

    private void closeCamera(){
        // The null check makes repeated calls harmless, including after onDisconnected or onError
        // have already cleared the device.
        if(mCameraDevice != null){
            mCameraDevice.close();
            mCameraDevice = null;
        }
    }

    private void connectCamera(){
        // Opens the id stored by setupCamera, with callbacks on mBackgroundHandler, so
        // startBackgroundThread and setupCamera must run first. A CameraAccessException is only
        // printed, and the device callback never fires.
        try {
            mCameraManager.openCamera(mCameraId, mCameraDeviceStateCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void lockFocus(){
        // The state is set before the capture is sent, so the completed result of this request is
        // the one examined for an AF lock. The trigger is written into the current builder, which
        // needs a configured mPreviewCaptureSession. The trigger stays set on that builder until
        // another method replaces it.
        mCaptureState = STATE_WAIT_LOCK;
        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        try {
            mPreviewCaptureSession.capture(mCaptureRequestBuilder.build(), mPreviewCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void setupCamera(int width, int height){
        // Takes the first camera id that is not front-facing and returns right after configuring
        // it. If every camera faces front, mCameraId and mImageReader are left as they were.
        try{
            for(String cameraId :  mCameraManager.getCameraIdList()){
                CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);
                if(cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT){
                    continue;
                }

                StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // With a 90 or 270 degree total rotation the view size is swapped before matching,
                // so a 1080x1920 view asks for 1920x1080 sensor output.
                boolean swapRotation = mTotalRotation == 90 || mTotalRotation == 270;
                int rotatedWidth = width;
                int rotatedHeight = height;
                if(swapRotation){
                    rotatedWidth = height;
                    rotatedHeight = width;
                }

                mImageSize = chooseOptimalSize(map.getOutputSizes(ImageFormat.YUV_420_888), rotatedWidth, rotatedHeight);
                // maxImages is 1, so the reader can hold only one acquired image at a time; each
                // image has to be closed before the next can be acquired.
                mImageReader = ImageReader.newInstance(mImageSize.getWidth(), mImageSize.getHeight(), ImageFormat.YUV_420_888, 1);
                mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
                mCameraId = cameraId;
                return;
            }
        }catch (CameraAccessException e){
            e.printStackTrace();
        }
    }

    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Runs on the background handler, and the drain task is posted to that same handler,
            // so it runs after this callback returns.
            mBackgroundHandler.post(new ImageDrainTask(reader.acquireLatestImage()));
        }
    };

    // Reads the first plane of the image and then releases it.
    public class ImageDrainTask implements Runnable{
        public final Image image;
        public ImageDrainTask(Image image){
            this.image = image;
        }

        @Override
        public void run() {
            // Copies the remaining bytes of plane 0 into a new array, then closes the image, which
            // frees the reader's single image slot.
            ByteBuffer buffer = this.image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            this.image.close();
        }
    }

    /**
     * Attached only to the capture sent by lockFocus; the repeating preview request passes no
     * callback.
     */
    private CameraCaptureSession.CaptureCallback mPreviewCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        private void processCaptureResult(CaptureResult partialResult){
            if(mCaptureState == STATE_PREVIEW){
                return;
            }
            else if(mCaptureState == STATE_WAIT_LOCK){
                // Returning to STATE_PREVIEW first means later results cannot start a second still
                // capture. An AF state other than the two locked ones ends the wait with no
                // capture.
                mCaptureState = STATE_PREVIEW;
                Integer afState = partialResult.get(CaptureResult.CONTROL_AF_STATE);
                if(afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                        afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED){
                    startStillCaptureRequest();
                }
            }
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            processCaptureResult(result);
        }
    };

    /**
     * Starts the thread before setupCamera, which registers the reader listener on
     * mBackgroundHandler. previewSurface and mTextureView, the view whose size it reads, must be
     * assigned before this runs.
     */
    public void onResume(){
        startBackgroundThread();
        // If the surface is not valid, the background thread is still started but no camera is set
        // up or opened.
        if(previewSurface.isValid()){
            setupCamera(mTextureView.getWidth(), mTextureView.getHeight());
            connectCamera();
        }
    }

    public void onPause(){
        // The session is closed before its device. quitSafely lets queued drain tasks finish
        // before the join returns, and only then is the reader closed.
        if(mPreviewCaptureSession != null){
            mPreviewCaptureSession.close();
            mPreviewCaptureSession = null;
        }
        closeCamera();
        stopBackgroundThread();
        if(mImageReader != null){
            mImageReader.close();
            mImageReader = null;
        }
    }

    private void startPreview(){

        try{
            // Replaces the shared builder with a preview request that targets only previewSurface.
            // The session also includes the reader surface, so a still capture can later target it
            // without reconfiguring.
            mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mCaptureRequestBuilder.addTarget(previewSurface);

            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    Ti2Log.d(TAG, "onConfigured: startPreview");
                    // The session is stored before the repeating request starts, because lockFocus
                    // and startStillCaptureRequest later send captures on this field.
                    mPreviewCaptureSession = cameraCaptureSession;
                    try {
                        mPreviewCaptureSession.setRepeatingRequest(mCaptureRequestBuilder.build(), null, mBackgroundHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    Ti2Log.d(TAG, "onConfigureFailed: startPreview");
                }
            }, null);
        }catch (CameraAccessException e){
            e.printStackTrace();
        }
    }

    private void startRecord(){
        try{
            // Builds a record-template request on previewSurface and configures a session over the
            // same two surfaces as startPreview. Any exception here, not only
            // CameraAccessException, is caught and printed.
            mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            mCaptureRequestBuilder.addTarget(previewSurface);

            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    Ti2Log.d(TAG, "onConfigureFailed: startRecord");
                }
            }, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startStillCaptureRequest(){
        try{
            // Overwrites the shared builder with a video-snapshot request that targets only the
            // reader, so a later lockFocus builds on this request rather than the preview one. The
            // capture is a one-shot on the existing session, and the repeating preview request
            // keeps running.
            mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_VIDEO_SNAPSHOT);
            mCaptureRequestBuilder.addTarget(mImageReader.getSurface());
            mCaptureRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, mTotalRotation);

            CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                    super.onCaptureStarted(session, request, timestamp, frameNumber);
                }
            };
            mPreviewCaptureSession.capture(mCaptureRequestBuilder.build(), captureCallback, null);
        }catch (CameraAccessException e){
            e.printStackTrace();
        }
    }

    private void startBackgroundThread(){
        // Creates a new thread on each call, and the handler is bound to that thread's looper.
        mBackgroundHandlerThread = new HandlerThread("Camera2VideoImage");
        mBackgroundHandlerThread.start();
        mBackgroundHandler = new Handler(mBackgroundHandlerThread.getLooper());
    }

    private void stopBackgroundThread(){
        // The fields are nulled only after a successful join; if the join is interrupted they stay
        // set.
        mBackgroundHandlerThread.quitSafely();
        try{
            mBackgroundHandlerThread.join();
            mBackgroundHandlerThread = null;
            mBackgroundHandler = null;
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }

    /**
     * Rotation in degrees: setupCamera uses it to swap the view dimensions, and it is sent as
     * JPEG_ORIENTATION on still captures.
     */
    private int mTotalRotation;

    /**
     * Size chosen by setupCamera for the ImageReader.
     */
    private Size mImageSize;

    private Size mPreviewSize;
    /**
     * Written by setupCamera and read by connectCamera.
     */
    private String mCameraId;
}
