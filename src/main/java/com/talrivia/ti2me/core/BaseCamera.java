/*
 * Implements ICameraSource with no behaviour. Every setter and lifecycle call does nothing, and
 * each status query returns false. start and stop return 0, getCamera returns null and
 * getCameraFacing returns 0.
 */
package com.talrivia.ti2me.core;

import android.content.Context;
import android.view.Surface;

public class BaseCamera implements ICameraSource {

    public BaseCamera() {

    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public boolean isPreviewOn() {
        return false;
    }

    @Override
    public boolean setPreviewView(Surface surface) {
        return false;
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public boolean isCameraOpened() {
        return false;
    }

    @Override
    public boolean isCameraRunning() {
        return false;
    }

    @Override
    public boolean isCameraRunning1() {
        return false;
    }

    @Override
    public ICameraSource getCamera() {
        return null;
    }

    @Override
    public void setCameraFacing(int facing) {

    }

    @Override
    public void setCameraFPS(int fps) {

    }

    @Override
    public int start(boolean usePreviewSize) {
        return 0;
    }

    @Override
    public void setPreviewSize(int width, int height, int scale) {

    }

    @Override
    public int getCameraFacing() {
        return 0;
    }

    @Override
    public int stop() {
        return 0;
    }

    @Override
    public void release() {

    }
}
