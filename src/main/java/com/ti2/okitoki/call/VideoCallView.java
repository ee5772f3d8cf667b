/*
 * Lays out and drives two SurfaceViews for a video call: the local one receives the camera preview
 * and the remote one the decoded incoming stream, both through the device returned by
 * PTTManager.getVideoDevice(). The constructor builds the surfaces and places them in the
 * container. The camera and decoder start only after startView or resetCallback registers the
 * SurfaceCallbacks and a surface is then created. startView re-registers the callbacks and,
 * through refresh, rebuilds the container after a delay; stopView detaches the callbacks and stops
 * both streams. The show and hide methods slide surfaces off screen by translation, and running
 * only mirrors startView, stopView and setRunning.
 */
package com.ti2.okitoki.call;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.chatting.common.ComUtils;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.realtalk.R;
import com.talrivia.ptt.PTTManager;
import com.talrivia.ptt.PTTVideoDevice;

public class VideoCallView {
    private static final String TAG = "VideoCallView";

    private Context mContext;
    private FrameLayout mContainer;
    private View mVideoMyProfile;

    private SurfaceView mRemoteView;
    private SurfaceView mLocalView;
    private SurfaceCallback remoteCallback;
    private SurfaceCallback localCallback;
    /**
     * When true, both surfaces are added at the container's full size; when false, the local
     * surface becomes a one-third thumbnail over a full-width remote surface.
     */
    private boolean directAdd;

    /**
     * Read once in the constructor and used as the horizontal offset that pushes a surface past
     * the right edge.
     */
    int screenWidth;
    private PTTVideoDevice mVideoDevice;
    /**
     * Set by startView and setRunning and cleared by stopView; within this class only isRunning
     * reads it.
     */
    private boolean running;

    /**
     * The callbacks are created here but not attached to the holders; attaching happens only in
     * startView or resetCallback.
     */
    public VideoCallView(Context context, FrameLayout container, boolean directAdd, View videoMyProfile) {
        this.mContext = context;
        this.mContainer = container;
        this.directAdd = directAdd;
        this.screenWidth = DisplayUtil.getScreenWidth(context);
        this.mVideoMyProfile = videoMyProfile;

        this.mVideoDevice = PTTManager.getVideoDevice();
        this.localCallback = new SurfaceCallback(true);
        this.remoteCallback = new SurfaceCallback(false);

        this.mLocalView = new SurfaceView(mContext);
        this.mRemoteView = new SurfaceView(mContext);

        layoutViews();
    }

    /**
     * Posts the rebuild to the container's message queue 500 ms later; the lock covers only the
     * scheduling, not the later run on the UI thread.
     */
    public synchronized void refresh() {
        mContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "refreshChannel()");
                // Removing the children detaches both surfaces so that layoutViews can add them
                // again, since adding a view that still has a parent throws IllegalStateException.
                if(mContainer.getChildCount() > 0) {
                    mContainer.removeAllViews();
                }
                VideoCallView.this.layoutViews();
            }
        }, 500L);
    }

    /**
     * Uses the container's width and height at call time for both surfaces, adding the local view
     * first and the remote one after it.
     */
    private void addViewsToContainer() {
        mContainer.addView(mLocalView, mContainer.getWidth(), mContainer.getHeight());
        mContainer.addView(mRemoteView, mContainer.getWidth(), mContainer.getHeight());
    }

    private void layoutViews() {
        // Example: a 1080-pixel-wide screen gives a height of 1440 for VGA (4:3) and 1920 for any
        // other resolution value (16:9), both portrait.
        int surfaceViewWidth = DisplayUtil.getScreenWidth(mContext);
        int surfaceViewHeight;
        if("VGA".equals(PTTEngineer.getInstance(mContext).getCameraResolution())) {
            surfaceViewHeight = surfaceViewWidth * 4 / 3;
        } else {    // HD (16:9)
            surfaceViewHeight = surfaceViewWidth * 16 / 9;
        }

        Log.d(TAG, "addView() - surfaceViewWidth : " + ComUtils.PixelToDp(mContext, surfaceViewWidth) + " \nsurfaceViewHeight : "+ ComUtils.PixelToDp(mContext, surfaceViewHeight));
        Log.d(TAG, "addView() - getScreenWidth : " + ComUtils.PixelToDp(mContext, DisplayUtil.getScreenWidth(mContext)) + "\ngetScreenHeight : " + ComUtils.PixelToDp(mContext, DisplayUtil.getScreenHeight(mContext)));

        FrameLayout.LayoutParams param;
        if (directAdd) {
            addViewsToContainer();
        } else {
            // 순서중요 : 원격보다 로컬뷰가 화면위로 올라와함
            param = new FrameLayout.LayoutParams(surfaceViewWidth / 3, surfaceViewHeight / 3, Gravity.LEFT | Gravity.TOP);

            // The thumbnail is one third of each dimension, e.g. 360 by 640 for a 1080-wide HD
            // layout, anchored top-left; the two dimension resources are applied as the left and
            // top margins.
            param.setMargins(DisplayUtil.convertDimensToPixel(mContext, R.dimen.call_video_localview_margin_right),
                    DisplayUtil.convertDimensToPixel(mContext, R.dimen.call_video_localview_margin_bottom), 0 , 0);
            mLocalView.setLayoutParams(param);
            // The profile view gets the same size and offsets as the thumbnail so it covers the
            // same spot; its parameters are RelativeLayout ones, so its parent must be a
            // RelativeLayout.
            if (mVideoMyProfile != null) {
                RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(surfaceViewWidth / 3, surfaceViewHeight / 3);
                rlParam.setMargins(DisplayUtil.convertDimensToPixel(mContext, R.dimen.call_video_localview_margin_right),
                        DisplayUtil.convertDimensToPixel(mContext, R.dimen.call_video_localview_margin_bottom), 0, 0);

                mVideoMyProfile.setLayoutParams(rlParam);
            }
            // Media-overlay z-order places the local surface above the remote one; setting the
            // remote flag to false keeps only the local surface in that layer.
            mLocalView.setZOrderMediaOverlay(true);
            mRemoteView.setZOrderMediaOverlay(false);

            addRemoteView(surfaceViewWidth, surfaceViewHeight);
        }
    }

    /**
     * Adds the local surface first with its thumbnail parameters, then the remote surface at the
     * full computed size.
     */
    private void addRemoteView(int surfaceViewWidth, int surfaceViewHeight) {
        mContainer.addView(mLocalView);     // firstly added - setZOrderMediaOverlay(true);
        // When the computed height exceeds the screen, a negative top margin centres the surface
        // vertically: screen height 1800 and surface height 1920 give (1800 - 1920) / 2 = -60, so
        // the surface overflows by 60 pixels at the top and at the bottom.
        if (surfaceViewHeight > DisplayUtil.getScreenHeight(mContext)) {
            // 화면보다 높은 경우 세로 중앙 정렬을 코드로 처리
            int marginInPixel = (DisplayUtil.getScreenHeight(mContext) - surfaceViewHeight)/2;
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(surfaceViewWidth, surfaceViewHeight, Gravity.TOP);
            param.setMargins(0,marginInPixel,0,0);
            Log.d(TAG, "addView() - margin pixel value: " + marginInPixel);
            mContainer.addView(mRemoteView, param);
        } else {
            // Otherwise the surface is added at its computed size, and FrameLayout's default
            // gravity places it at the top-left.
            mContainer.addView(mRemoteView, surfaceViewWidth, surfaceViewHeight);
        }
    }

    /**
     * Removing before adding keeps each callback registered at most once on its holder, however
     * often this runs; unlike startView it neither sets running nor rebuilds the layout.
     */
    public void resetCallback() {
        mLocalView.getHolder().removeCallback(localCallback);
        mRemoteView.getHolder().removeCallback(remoteCallback);
        mLocalView.getHolder().addCallback(localCallback);
        mRemoteView.getHolder().addCallback(remoteCallback);
    }

    /**
     * Registers the callbacks the same way as resetCallback, then rebuilds the layout through
     * refresh; re-adding the surfaces yields new surfaceCreated events, which start the camera and
     * decoder. Exceptions are printed and swallowed, leaving running true.
     */
    public synchronized void startView(String who) {
        Log.d(TAG, "[" + who + "] startView()");
        try {
            this.running = true;
            this.mLocalView.getHolder().removeCallback(localCallback);
            this.mRemoteView.getHolder().removeCallback(remoteCallback);
            this.mLocalView.getHolder().addCallback(localCallback);
            this.mRemoteView.getHolder().addCallback(remoteCallback);
            this.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopView(String who) {
        Log.d(TAG, "[" + who + "] stopView()");
        try {
            // The callbacks are detached before the devices are stopped, so later destruction of
            // these surfaces no longer reaches the video device.
            this.mLocalView.getHolder().removeCallback(localCallback);
            this.mRemoteView.getHolder().removeCallback(remoteCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A separate try keeps a failure while detaching callbacks from skipping the stop calls,
        // and running is cleared even if stopping throws.
        try {
            mVideoDevice.stopCamera();
            mVideoDevice.stopDecoder();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.running = false;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Returns the value just assigned, not the previous one.
     */
    public boolean setRunning(boolean running) {
        return this.running = running;
    }

    /**
     * These methods move surfaces horizontally instead of changing View visibility; a SurfaceView
     * made invisible or gone loses its surface and fires surfaceDestroyed, whereas a translated
     * one keeps it.
     */
    public void showBoth(String who) {
        Log.d(TAG, "[" + who + "] showBoth()");
        mLocalView.setTranslationX(0);
        mRemoteView.setTranslationX(0);
    }

    public void showLocal(String who) {
        Log.d(TAG, "[" + who + "] showLocal()");
        mLocalView.setTranslationX(0);
        // Offsetting by the screen width pushes the remote surface just past the right edge.
        mRemoteView.setTranslationX(screenWidth);
    }

    public void showRemote(String who) {
        Log.d(TAG, "[" + who + "] showRemote()");
        mLocalView.setTranslationX(screenWidth);
        mRemoteView.setTranslationX(0);
    }

    public void hide(String who) {
        Log.d(TAG, "[" + who + "] hide()");
        mLocalView.setTranslationX(screenWidth);
        mRemoteView.setTranslationX(screenWidth);
    }

    /**
     * Moves only the local surface off screen and leaves the remote one where it is.
     */
    public void hideLocal(String who) {
        Log.d(TAG, "[" + who + "] hideLocal()");
        mLocalView.setTranslationX(screenWidth);
    }

    /**
     * There is one instance per surface, and the local flag selects camera or decoder, so each
     * instance must stay on its matching holder as startView and resetCallback arrange.
     */
    public class SurfaceCallback implements SurfaceHolder.Callback {
        boolean local;

        public SurfaceCallback(boolean local) {
            this.local = local;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceCreated(" + local + ")");
            try {
                if (local) {
                    // The surface is read from the owning view rather than from the holder
                    // argument; both are the same because each callback is registered only on its
                    // own view's holder.
                    mVideoDevice.startCamera(mLocalView.getHolder().getSurface());
                } else {
                    mVideoDevice.startDecoder(mRemoteView.getHolder().getSurface());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "surfaceChanged(" + local + ")");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceDestroyed(" + local + ")");
            try {
                if (local) {
                    // For the local surface the camera is handed a null surface rather than
                    // stopped, while the remote side stops the decoder.
                    mVideoDevice.startCamera(null);
                } else {
                    mVideoDevice.stopDecoder();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
