/*
 * Captures microphone audio as mono 16-bit PCM and publishes it on output node 0 of a
 * Ti2MeComponent. A capture thread starts on STATE_STARTED or on a devActive command of 1. It is
 * stopped and joined on STATE_STOPPING or on any other devActive value. The thread reads into a
 * ring of six 640-byte direct buffers, zeroes them when muted and pushes them by index only while
 * input is active. It keeps a microsecond timestamp that advances on every successful read, and it
 * picks up the sample rate from OnConfigure when it next creates its recorder.
 */
package com.talrivia.ti2me.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

public class AudioSource {

    private static final String TAG = "JAudioSrc";

    private static final int BUFFER_COUNT = 6;

    private volatile boolean running;

    /**
     * 640 bytes is 320 mono 16-bit samples, which is 20 ms at the default 16000 Hz.
     */
    private int BUFFER_SIZE = 640;

    private Ti2MeComponent mComponent = null;

    private Thread recvThread;

    private ByteBuffer[] mBuffers;
    private int mBufIndex;
    public long mPts;

    public AudioRecord mRec;

    private Ti2MeFormat mMeta = null;

    private int mChannels = 1;
    /**
     * Default until OnConfigure sets it from ~nsr; the capture thread reads it when it builds the
     * recorder.
     */
    private int mSampleRate = 16000;
    private int mPtime  = 20;

    /**
     * When set, each read is zeroed but still pushed.
     */
    private boolean mMute = false;
    /**
     * When cleared, reads are dropped, though the timestamp and ring index still advance.
     */
    private boolean mInputActive = true;

    public AudioSource(){
        Ti2MeComponent.ComponentListener ca = new Ti2MeComponent.ComponentListener() {

            @Override
            public void OnOutBufferRelease(Ti2MeComponent component, int node_index, int buf_index) {
            }

            @Override
            public int OnCommand(Ti2MeComponent component, Ti2MeFormat meta) {
                if ( meta == null) {
                    Ti2Log.e(TAG, "OnCommand meta null");
                    return -1;
                }

                // Keys are checked in the order mute, inputActive, devActive, and only the first
                // one that is present (not -1) is handled.
                if(-1 != meta.getInteger("mute")){
                    Ti2Log.i(TAG, "OnCommand mute: " + meta.getInteger("mute"));
                    mMute = (meta.getInteger("mute") == 1 ? true:false);
                    return 0;
                }

                if (meta.getInteger("inputActive") != -1) {
                    Ti2Log.i(TAG, "OnCommand inputActive: " + meta.getInteger("inputActive"));
                    mInputActive = (meta.getInteger("inputActive") == 1 ? true:false);
                    return 0;
                }
                int devActive = meta.getInteger("devActive");
                if (devActive != -1) {

                    Ti2Log.i(TAG, "OnCommand devActive: " + meta.getInteger("devActive"));
                    Ti2Log.i(TAG, meta.getInteger("devActive")  == 1 ? "up":"down");

                    // devActive 1 starts capture and any other value stops it, regardless of the
                    // component state.
                    if(devActive == 1)
                    {
                        startThread();
                    }else{
                        stopThread();
                    }
                }
                return 0;
            }

            @Override
            public int OnStateChange(Ti2MeComponent component, int nState) {
                Ti2Log.i(TAG, "OnStateChanged "+ nState);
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
                Ti2Log.i(TAG, "OnConfigure sz");
                mMeta = meta;
                mChannels =  meta.getInteger("#chn");
                // Only stored here; the output format set in the constructor is not updated.
                mSampleRate =  meta.getInteger("~nsr");
                return 0;
            }

            @Override
            public int OnInErrorPush(Ti2MeComponent component, int node_index, int error) {
                return 0;
            }

            @Override
            public int OnInBufferRequest(Ti2MeComponent component, int node_index, int sz) {
                // Round-robin index from the counter that the capture loop also advances; for
                // example, 7 returns 1 and leaves the counter at 8.
                return mBufIndex++ % BUFFER_COUNT;
            }

            @Override
            public int OnInBufferPush(Ti2MeComponent component, int node_index, int buf_index, int flags, int sz, long pts, Ti2MeFormat meta) {
                return 0;
            }
        };

        mComponent = new Ti2MeComponent("JAudioSrc", ca);
        mComponent.setOutNodes(1);

        Ti2MeFormat outMeta = new Ti2MeFormat();
        // Uses the 16000 Hz default, since OnConfigure has not run yet.
        outMeta.setInteger("srte", mSampleRate);
        outMeta.setInteger("#chn", 1);
        mComponent.setOutMeta(0, outMeta);

        mBuffers = new ByteBuffer[BUFFER_COUNT];

        for (int i = 0; i < BUFFER_COUNT; i++) {
            mBuffers[i] = ByteBuffer.allocateDirect(BUFFER_SIZE);
        }

        mComponent.registOutBuffers(mBuffers, 0);
        mBufIndex = 0;
    }

    private void startThread() {
        running = true;
        recvThread = new Thread(runnable);
        recvThread.start();
    }

    private void stopThread() {
        // Cleared before the join, so the loop ends after its current read.
        running = false;
        try {
            recvThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Runnable  runnable = new Runnable() {
        @Override
        public void run() {

            int read_size  ;
            int minBufSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // Built inside the thread, so a sample rate set by OnConfigure takes effect on the
            // next start; the recorder buffer is the platform minimum.
            mRec = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufSize);
            mRec.startRecording();
            mPts = 0;
            while(running) {

                read_size =  mRec.read(mBuffers[mBufIndex] , BUFFER_SIZE);

                if (read_size > 0) {
                    if(mMute)
                    {
                        // Absolute put zeroes the bytes just read without moving the buffer
                        // position.
                        for (int i = 0; i < read_size; i++) {
                            mBuffers[mBufIndex].put(i, (byte) 0);
                        }
                    }

                    // Skipping the push leaves the buffer unsent, and the index still moves on
                    // below.
                    if(mInputActive)
                    {
                        mComponent.pushOutBuffer(0, mBufIndex, 0, read_size, mPts);
                    }
                    // A full 640-byte read at 16000 Hz adds 320 * 1000000 / 16000 = 20000.
                    mPts += (read_size / 2) * 1000000 / mSampleRate; // sample size * 1000000 / sample rate
                    mBufIndex++;
                    // Wraps after slot 5; a failed read changes neither the index nor the
                    // timestamp.
                    if(mBufIndex >= BUFFER_COUNT) mBufIndex = 0;
                }
            }
            // Stopping and releasing here means the join in stopThread returns only after the
            // microphone is freed.
            mRec.stop();
            mRec.release();
            Ti2Log.i(TAG, "runnable exit");
        }
    };

    /**
     * Releases the component and drops the reference to it.
     */
    public void release(){
        mComponent.release();
        mComponent = null;
    }
}
