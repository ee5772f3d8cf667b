package com.talrivia.ti2me.core;

import com.talrivia.ptt.PTTManager;

import java.nio.ByteBuffer;

/**
 * Microphone audio that comes from a BLE headset instead of AudioRecord: a Ti2MeComponent source
 * with one output node. The headset's PCM frames (16 kHz mono 16-bit) arrive through
 * PTTManager.pushCaptureData and are pushed to native code; the shared PTTManager.BLEListener is
 * told to start and stop capture when the component starts and stops.
 */
public class BLESource {

    private static final String TAG = "JBLESrc";

    private static final int BUFFER_COUNT = 6;
    private static final int BUFFER_SIZE = 1920;

    private Ti2MeComponent mComponent = null;
    private ByteBuffer[] mBuffers;
    private int mBufIndex = 0;
    public long mPts = 0;

    private volatile PTTManager.BLEListener mListener = null;
    private volatile boolean mRunning = false;
    private boolean mMute = false;
    private boolean mInputActive = true;
    private int mSampleRate = 16000;

    public BLESource() {
        Ti2MeComponent.ComponentListener ca = new Ti2MeComponent.ComponentListener() {

            @Override
            public void OnOutBufferRelease(Ti2MeComponent component, int node_index, int buf_index) {
            }

            @Override
            public int OnCommand(Ti2MeComponent component, Ti2MeFormat meta) {
                if (meta == null) {
                    return -1;
                }
                // -1 means the key is absent; the first key found wins, as in AudioSource.
                if (-1 != meta.getInteger("mute")) {
                    mMute = (meta.getInteger("mute") == 1);
                    return 0;
                }
                if (meta.getInteger("inputActive") != -1) {
                    mInputActive = (meta.getInteger("inputActive") == 1);
                    return 0;
                }
                int devActive = meta.getInteger("devActive");
                if (devActive != -1) {
                    setRunning(devActive == 1);
                }
                return 0;
            }

            @Override
            public int OnStateChange(Ti2MeComponent component, int nState) {
                Ti2Log.i(TAG, "OnStateChanged " + nState);
                switch (nState) {
                    case Ti2MeComponent.STATE_STOPPING:
                        setRunning(false);
                        break;
                    case Ti2MeComponent.STATE_STARTED:
                        setRunning(true);
                        break;
                }
                return 0;
            }

            @Override
            public int OnConfigure(Ti2MeComponent component, Ti2MeFormat meta) {
                mSampleRate = meta.getInteger("~nsr", mSampleRate);
                return 0;
            }

            @Override
            public int OnInErrorPush(Ti2MeComponent component, int node_index, int error) {
                return 0;
            }

            @Override
            public int OnInBufferRequest(Ti2MeComponent component, int node_index, int sz) {
                return -1;
            }

            @Override
            public int OnInBufferPush(Ti2MeComponent component, int node_index, int buf_index, int flags, int sz, long pts, Ti2MeFormat meta) {
                return 0;
            }
        };

        mComponent = new Ti2MeComponent("BLESource", ca);
        mComponent.setOutNodes(1);

        Ti2MeFormat outMeta = new Ti2MeFormat();
        outMeta.setInteger("srte", mSampleRate);
        outMeta.setInteger("#chn", 1);
        mComponent.setOutMeta(0, outMeta);

        mBuffers = new ByteBuffer[BUFFER_COUNT];
        for (int i = 0; i < BUFFER_COUNT; i++) {
            mBuffers[i] = ByteBuffer.allocateDirect(BUFFER_SIZE);
        }
        mComponent.registOutBuffers(mBuffers, 0);
    }

    private void setRunning(boolean running) {
        synchronized (this) {
            if (mRunning == running) {
                return;
            }
            mRunning = running;
            mPts = 0;
        }
        PTTManager.BLEListener l = mListener;
        if (l != null) {
            if (running) {
                l.onStart();
            } else {
                l.onStop();
            }
        }
    }

    public void setListener(PTTManager.BLEListener listener) {
        mListener = listener;
    }

    /**
     * One frame of headset PCM; frames longer than a buffer are cut. Dropped while the source is
     * not running or input is inactive; muted frames are pushed as silence.
     */
    public synchronized void pushCaptureData(byte[] data, int size) {
        if (!mRunning || data == null || size <= 0) {
            return;
        }
        int len = Math.min(Math.min(size, data.length), BUFFER_SIZE);
        ByteBuffer buf = mBuffers[mBufIndex];
        buf.clear();
        if (mMute) {
            buf.put(new byte[len]);
        } else {
            buf.put(data, 0, len);
        }
        if (mInputActive) {
            mComponent.pushOutBuffer(0, mBufIndex, 0, len, mPts);
        }
        // 16-bit mono: len / 2 samples.
        mPts += (len / 2) * 1000000L / mSampleRate;
        mBufIndex++;
        if (mBufIndex >= BUFFER_COUNT) mBufIndex = 0;
    }

    public void release() {
        mComponent.release();
        mComponent = null;
    }
}
