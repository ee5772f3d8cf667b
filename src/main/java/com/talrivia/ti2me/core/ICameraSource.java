/*
 * Declares the camera source contract: setup with a Context, preview surface binding, facing, FPS
 * and preview-size settings, start and stop with int results, status queries and release.
 */
package com.talrivia.ti2me.core;

import android.content.Context;
import android.view.Surface;

public interface ICameraSource {
    void initialize(Context context);
    boolean isPreviewOn();
    boolean setPreviewView(Surface surfaceView);
    boolean isStarted();
    boolean isCameraOpened();
    boolean isCameraRunning();
    boolean isCameraRunning1();
    ICameraSource getCamera();
    void setCameraFacing(int facing);
    void setCameraFPS(int fps);
    int start(boolean usePreviewSize);
    void setPreviewSize(int width, int height, int scale);
    int getCameraFacing();
    int stop();
    void release();

}
