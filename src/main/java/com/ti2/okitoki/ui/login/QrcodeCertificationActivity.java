package com.ti2.okitoki.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.proto.http.mcs.json.JSLoginInfo;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * First login screen of the smcon flavor. It shows the back camera's preview, decodes QR codes
 * from the preview frames, and hands the login info read from a valid code to
 * QrLoginConfirmActivity as the Serializable extra "loginInfo".
 *
 * A login QR code holds a JSON object with the JSLoginInfo keys, for example
 * {"iuid":1001,"sid":1,"login-url":"https://host:8443","bss-id":"user","bss-pwd":"...",
 * "bss-name":"...","bss-dep":"...","bss-lng":"...","bss-lng-cd":"...","bss-thumbnail":"..."}.
 * The other spellings of QRProfileObject ("bss_id"... and "bbs-id"...) are accepted for the
 * string fields. A code is taken only when bss-id, bss-pwd, login-url and iuid are present,
 * because QrLoginConfirmActivity uses all four without checks.
 */
public class QrcodeCertificationActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {
    public static final String TAG = QrcodeCertificationActivity.class.getSimpleName();

    /**
     * Extra name read by QrLoginConfirmActivity.onCreate.
     */
    public static final String EXTRA_LOGIN_INFO = "loginInfo";
    public static final int REQ_CAMERA_PERMISSION = 3001;

    public Context context;
    public Handler handler;
    public HandlerThread decodeThread;
    public Handler decodeHandler;

    public SurfaceView previewView;
    public SurfaceHolder previewHolder;
    public View closeButtonLayout;
    public View closeButton;

    public Camera camera;
    public boolean surfaceReady = false;
    public int previewWidth;
    public int previewHeight;

    /**
     * True while one frame is being decoded; frames are asked for one at a time.
     */
    public volatile boolean decoding = false;
    /**
     * Set once a valid login code was read; no frame is asked for afterwards.
     */
    public volatile boolean handled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_certification);
        context = this;
        handler = new Handler();

        decodeThread = new HandlerThread(TAG);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());

        closeButtonLayout = findViewById(R.id.action_bar_right_btn_layout);
        closeButtonLayout.setOnClickListener(this);
        closeButton = findViewById(R.id.action_bar_right_close_btn);
        closeButton.setOnClickListener(this);

        previewView = (SurfaceView) findViewById(R.id.sv_qr_preview);
        previewHolder = previewView.getHolder();
        previewHolder.addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() - surfaceReady: " + surfaceReady);

        if (!hasCameraPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_CAMERA_PERMISSION);
            }
            return;
        }

        if (surfaceReady) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        handler.removeCallbacksAndMessages(null);
        decodeThread.quit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_right_btn_layout:
            case R.id.action_bar_right_close_btn:
                finish();
                break;
        }
    }

    public final boolean hasCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_CAMERA_PERMISSION) {
            return;
        }

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (surfaceReady) {
                startCamera();
            }
        } else {
            // Without the camera there is no way to log in here; the screen closes.
            PopupManager.getInstance(context).showToast(R.string.qr_login_camera_permission);
            finish();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated()");
        surfaceReady = true;
        if (hasCameraPermission() && isRESUMED()) {
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed()");
        surfaceReady = false;
        stopCamera();
    }

    /**
     * Opens the back camera (or the first one), starts the preview on the surface and asks for the
     * first frame. A camera that cannot be opened shows a toast and leaves the screen as it is.
     */
    public final synchronized void startCamera() {
        if (camera != null || handled) {
            return;
        }

        try {
            camera = Camera.open();
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                camera = Camera.open(0);
            }
            if (camera == null) {
                throw new IllegalStateException("no camera");
            }

            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }

            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            Log.d(TAG, "startCamera() - preview: " + previewWidth + "x" + previewHeight);

            // The screen is portrait; frames stay in the sensor's orientation, which the QR reader
            // does not mind.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(previewHolder);
            camera.startPreview();

            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            stopCamera();
            PopupManager.getInstance(context).showToast(R.string.qr_login_camera_unavailable);
        }
    }

    public final synchronized void stopCamera() {
        if (camera == null) {
            return;
        }

        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera.release();
        camera = null;
    }

    public final synchronized void requestFrame() {
        if (camera != null && !handled) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Each frame (NV21) is decoded on the decode thread; the next one is asked for only after the
     * previous one was decoded without a login code.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (handled || decoding || data == null) {
            return;
        }

        decoding = true;
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decodeFrame(data, width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (isDESTROYED()) {
                            return;
                        }

                        if (text != null) {
                            onQrText(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the text of the QR code found in the luminance (Y) plane of a YUV frame such as
     * NV21, or null when the frame holds none.
     */
    public static String decodeFrame(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }

        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

            Result result = new QRCodeReader().decode(bitmap, hints);
            return result.getText();
        } catch (Exception e) {
            // NotFoundException, ChecksumException, FormatException: no readable code in this frame.
            return null;
        }
    }

    /**
     * Builds the login info from a QR code's text. Returns null when the text is not JSON or lacks
     * bss-id, bss-pwd, login-url or iuid.
     */
    public static JSLoginInfo parseLoginInfo(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            JSLoginInfo loginInfo = JSUtil.json2Object(text, JSLoginInfo.class);
            if (loginInfo == null) {
                return null;
            }

            // The underscore ("bss_id") and "bbs-" spellings of QRProfileObject fill what the
            // hyphenated keys left empty.
            QRProfileObject profile = JSUtil.json2Object(text, QRProfileObject.class);
            if (profile != null) {
                loginInfo.setBssId(firstOf(loginInfo.getBssId(), profile.getBssId(), profile.getBbsId()));
                loginInfo.setBssPwd(firstOf(loginInfo.getBssPwd(), profile.getBssPwd(), profile.getBbsPwd()));
                loginInfo.setBssName(firstOf(loginInfo.getBssName(), profile.getBssName(), profile.getBbsName()));
                loginInfo.setBssDep(firstOf(loginInfo.getBssDep(), profile.getBssDep(), profile.getBbsDep()));
                loginInfo.setBssLng(firstOf(loginInfo.getBssLng(), profile.getBssLng(), profile.getBbsLng()));
                loginInfo.setBssLngCd(firstOf(loginInfo.getBssLngCd(), profile.getBssLngCd(), profile.getBbsLngCd()));
            }

            if (TextUtils.isEmpty(loginInfo.getBssId())
                    || TextUtils.isEmpty(loginInfo.getBssPwd())
                    || TextUtils.isEmpty(loginInfo.getLoginUrl())
                    || loginInfo.getIuid() == null) {
                return null;
            }

            return loginInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String firstOf(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * A login code stops the scan and opens the confirm screen; any other code shows a toast and
     * the scan goes on after POPUP_INVALID_QR_LOGIN_ERROR.
     */
    public final void onQrText(String text) {
        Log.d(TAG, "onQrText() - length: " + text.length());

        JSLoginInfo loginInfo = parseLoginInfo(text);
        if (loginInfo == null) {
            PopupManager.getInstance(context).showToast(R.string.qr_login_invalid);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestFrame();
                }
            }, PTTConfig.POPUP_INVALID_QR_LOGIN_ERROR);
            return;
        }

        handled = true;
        stopCamera();
        openQrLoginConfirm(loginInfo);
    }

    public final void openQrLoginConfirm(JSLoginInfo loginInfo) {
        Intent intent = new Intent(context, QrLoginConfirmActivity.class);
        intent.putExtra(EXTRA_LOGIN_INFO, loginInfo);
        startActivity(intent);
        finish();
    }
}
