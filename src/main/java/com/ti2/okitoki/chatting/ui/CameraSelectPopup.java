/*
 * Shows a full-screen translucent dialog offering photo camera, video camera and cancel. A camera
 * choice reaches the caller through OnCameraSelectListener.onClick with SELECT_PHOTO_CAMERA (0) or
 * SELECT_VIDEO_CAMERA (1). Picking a camera leaves the dialog open, so the listener decides when
 * to dismiss. The dialog closes itself on cancel, back or an outside touch.
 */
package com.ti2.okitoki.chatting.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ti2.realtalk.R;

public class CameraSelectPopup extends Dialog implements android.view.View.OnClickListener {
    public static final String TAG = CameraSelectPopup.class.getSimpleName();
    public static final int SELECT_PHOTO_CAMERA = 0;
    public static final int SELECT_VIDEO_CAMERA = 1;

    public Context context;
    public TextView photoCameraButton;
    public TextView videoCameraButton;
    public TextView cancelButton;
    public OnCameraSelectListener listener;

    public interface OnCameraSelectListener {
        public void onClick(int type);
    }

    /**
     * listener must not be null, because onClick calls it without a check whenever a camera button
     * is tapped.
     */
    public CameraSelectPopup(Context context, OnCameraSelectListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.listener = listener;
        // The views are inflated and wired here so the buttons exist before the first show().
        initViews();
    }

    /**
     * final because the constructor calls it, so an override could not run against a half-built
     * subclass.
     */
    public final void initViews() {
        setContentView(R.layout.camera_select_popup);

        photoCameraButton = (TextView) findViewById(R.id.tvPhotoCamera);
        photoCameraButton.setOnClickListener(this);
        videoCameraButton = (TextView) findViewById(R.id.tvVideoCamera);
        videoCameraButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        cancelButton.setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        // Dismissing only while showing makes repeated calls harmless, for example a cancel tap
        // after the caller has already closed the dialog.
        if (isShowing())
            super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The type value passed out is one of the two SELECT_ constants, not the view id.
            case R.id.tvPhotoCamera:
                listener.onClick(SELECT_PHOTO_CAMERA);
                break;
            case R.id.tvVideoCamera:
                listener.onClick(SELECT_VIDEO_CAMERA);
                break;
            case R.id.tvCancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
