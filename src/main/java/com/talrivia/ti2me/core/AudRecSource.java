/*
 * Captures the device's remote-submix audio as 48 kHz stereo 16-bit PCM and publishes it on output
 * node 0 of a Ti2MeComponent. The component's state callbacks drive a capture thread:
 * STATE_STARTED starts it, and STATE_STOPPING stops it and joins it. The thread reads into a ring
 * of six direct buffers that are registered with the component. It pushes each filled buffer by
 * index with a running timestamp in microseconds, and it owns the AudioRecord from creation to
 * release.
 */
package com.talrivia.ti2me.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

public class AudRecSource {

    private static final String TAG = "AudRecSrc";
    private static final int BUFFER_COUNT = 6;

    /**
     * The component callback thread writes this flag and the capture loop reads it; volatile makes
     * the stop request visible to the loop.
     */
    private static volatile boolean running;

    private int BUFFER_SIZE = 2048;

    private Ti2MeComponent mComponent = null;

    private Thread recvThread;

    private ByteBuffer[] mBuffers;
    /**
     * Next ring slot to fill, kept in the range 0 to BUFFER_COUNT - 1 by the capture loop.
     */
    private int mBufIndex;
    /**
     * Timestamp in microseconds of the next pushed buffer, reset to 0 each time the capture thread
     * starts.
     */
    public long mPts;

    public AudioRecord mRec;

    public AudRecSource(){
        // Only the state callback acts; the other callbacks log or return 0, since only output
        // nodes are set.
        Ti2MeComponent.ComponentListener ca = new Ti2MeComponent.ComponentListener() {

            @Override
            public void OnOutBufferRelease(Ti2MeComponent component, int node_index, int buf_index) {
                Ti2Log.i(TAG, "OnOutBufferReleased "+ buf_index);
            }

            @Override
            public int OnCommand(Ti2MeComponent component, Ti2MeFormat meta) {
                return 0;
            }

            @Override
            public int OnStateChange(Ti2MeComponent component, int nState) {
                Ti2Log.i(TAG, "OnStateChanged " + nState);
                switch (nState) {
                    case Ti2MeComponent.STATE_STOPPING:
                        stopThread();
                        break;
                    case Ti2MeComponent.STATE_STARTED:
                        startThread();
                        break;

                }
                return 0;
            }

            @Override
            public int OnConfigure(Ti2MeComponent component, Ti2MeFormat meta) {
                return 0;
            }

            @Override
            public int OnInBufferRequest(Ti2MeComponent component, int node_index, int size) {
                return 0;
            }

            @Override
            public int OnInBufferPush(Ti2MeComponent component, int node_index, int buf_index, int flags, int sz, long pts, Ti2MeFormat meta) {
                return 0;
            }

            @Override
            public int OnInErrorPush(Ti2MeComponent component, int node_index, int error) {
                return 0;
            }
        };

        mComponent = new Ti2MeComponent("JavaAudioSrc", ca);
        mComponent.setOutNodes(1);

        Ti2MeFormat outMeta = new Ti2MeFormat();
        outMeta.setInteger("srte", 48000);
        outMeta.setInteger("#chn", 2);
        // Advertises the fixed 48000 Hz stereo format that the capture thread records, because no
        // value from OnConfigure is used.
        mComponent.setOutMeta(0, outMeta);

        mBuffers = new ByteBuffer[BUFFER_COUNT];

        for (int i = 0; i < BUFFER_COUNT; i++) {
            mBuffers[i] = ByteBuffer.allocateDirect(BUFFER_SIZE);
        }

        // Buffers are registered once, so the same six direct buffers carry every push for the
        // life of the object.
        mComponent.registOutBuffers(mBuffers, 0);
        mBufIndex = 0;
    }

    private void startThread() {
        // A second STATE_STARTED while the thread is alive is ignored instead of starting a second
        // reader.
        if (recvThread != null && recvThread.isAlive()) return;
        running = true;
        recvThread = new Thread(runnable);
        recvThread.start();
    }

    private void stopThread() {
        running = false;
        try {
            // Blocks the callback until the loop sees running as false, which can take one
            // blocking read, and until the recorder is stopped and released.
            recvThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Runnable  runnable = new Runnable() {
        @Override
        public void run() {

            int read_size  ;
            int minBufSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            // Created inside the thread so each start gets a fresh recorder; its internal buffer
            // is twice the platform minimum.
            mRec = new AudioRecord(MediaRecorder.AudioSource.REMOTE_SUBMIX, 48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, 2 * minBufSize);
            mRec.startRecording();
            mPts = 0;
            while(running) {

                read_size =  mRec.read(mBuffers[mBufIndex] , BUFFER_SIZE);
                // On zero or a negative error code nothing is pushed, and the slot and timestamp
                // are kept, so the next read reuses the same buffer.
                if (read_size > 0) {
                    mComponent.pushOutBuffer(0, mBufIndex, 0, read_size, mPts);
                    // One stereo 16-bit frame is 4 bytes, so a full 2048-byte read gives 512
                    // frames and adds 512000000 / 48000 = 10666 after integer truncation.
                    mPts += (read_size / 4) * 1000000 / 48000; // sample size * 1000000 / sample rate
                    mBufIndex++;
                    // Wraps after slot 5, so a buffer is rewritten six pushes after it was handed
                    // out.
                    if(mBufIndex >= BUFFER_COUNT) mBufIndex = 0;
                }
            }
            mRec.stop();
            mRec.release();
            Ti2Log.i(TAG, "runnable exit");
        }
    };

    public void release(){
        mComponent.release();
        mComponent = null;
    }
}
