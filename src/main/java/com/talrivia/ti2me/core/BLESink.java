package com.talrivia.ti2me.core;

import com.talrivia.ptt.PTTManager;

import java.nio.ByteBuffer;

/**
 * Plays received audio on a BLE headset instead of the phone: a Ti2MeComponent sink with one input
 * node. Native code asks for a free buffer (OnInBufferRequest), fills it and pushes it
 * (OnInBufferPush); each frame is handed to PTTManager.BLEListener.OnSink, which sends it to the
 * headset.
 */
public class BLESink {

    private static final String TAG = "JBLESink";

    private static final int BUFFER_COUNT = 6;
    private static final int BUFFER_SIZE = 1920;

    private Ti2MeComponent mComponent = null;
    private ByteBuffer[] mBuffers;
    private int mBufIndex = 0;

    private volatile PTTManager.BLEListener mListener = null;
    private boolean mMute = false;
    private int mChannels = 1;
    private int mSampleRate = 16000;

    public BLESink() {
        Ti2MeComponent.ComponentListener ca = new Ti2MeComponent.ComponentListener() {

            @Override
            public void OnOutBufferRelease(Ti2MeComponent component, int node_index, int buf_index) {
            }

            @Override
            public int OnCommand(Ti2MeComponent component, Ti2MeFormat meta) {
                if (meta == null) {
                    return -1;
                }
                // -1 means the key is absent.
                if (-1 != meta.getInteger("mute")) {
                    mMute = (meta.getInteger("mute") == 1);
                    return 0;
                }
                if (meta.getInteger("outActive") != -1) {
                    mMute = (meta.getInteger("outActive") != 1);
                }
                return 0;
            }

            @Override
            public int OnStateChange(Ti2MeComponent component, int nState) {
                Ti2Log.i(TAG, "OnStateChanged " + nState);
                return 0;
            }

            @Override
            public int OnConfigure(Ti2MeComponent component, Ti2MeFormat meta) {
                mChannels = meta.getInteger("#chn", mChannels);
                mSampleRate = meta.getInteger("~nsr", mSampleRate);
                Ti2Log.i(TAG, "OnConfigure ch:" + mChannels + ", rate:" + mSampleRate);
                return 0;
            }

            @Override
            public int OnInBufferRequest(Ti2MeComponent component, int node_index, int sz) {
                // Hands out the six buffers in turn.
                return mBufIndex++ % BUFFER_COUNT;
            }

            @Override
            public int OnInBufferPush(Ti2MeComponent component, int node_index, int buf_index, int offset, int sz, long pts, Ti2MeFormat meta) {
                PTTManager.BLEListener l = mListener;
                if (l == null || sz <= 0 || buf_index < 0 || buf_index >= BUFFER_COUNT) {
                    return 0;
                }
                ByteBuffer src = mBuffers[buf_index].duplicate();
                int size = Math.min(sz, BUFFER_SIZE - Math.max(offset, 0));
                src.position(Math.max(offset, 0));
                src.limit(src.position() + size);
                ByteBuffer frame = ByteBuffer.allocate(size);
                if (mMute) {
                    // Muted frames are sent as silence, which keeps the headset fed.
                    frame.put(new byte[size]);
                } else {
                    frame.put(src);
                }
                frame.flip();
                l.OnSink(frame, size);
                return 0;
            }

            @Override
            public int OnInErrorPush(Ti2MeComponent component, int node_index, int error) {
                Ti2Log.i(TAG, "OnInErrorPush " + error);
                return 0;
            }
        };

        mComponent = new Ti2MeComponent("BLESink", ca);
        mComponent.setInNodes(1);
        mBuffers = new ByteBuffer[BUFFER_COUNT];
        for (int i = 0; i < BUFFER_COUNT; i++) {
            mBuffers[i] = ByteBuffer.allocateDirect(BUFFER_SIZE);
        }
        mComponent.registInBuffers(mBuffers, 0);
    }

    public void setListener(PTTManager.BLEListener listener) {
        mListener = listener;
    }

    public void release() {
        mComponent.release();
        mComponent = null;
    }
}
