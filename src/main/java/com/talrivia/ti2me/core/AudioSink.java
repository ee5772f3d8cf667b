/*
 * Plays 16-bit PCM pulled from input node 0 of a Ti2MeComponent through an AudioTrack on the
 * voice-call stream. OnConfigure takes the channel count and rate from the incoming format, and
 * STATE_STARTING builds the track from them. STATE_STARTED starts a playback thread,
 * STATE_STOPPING ends it and joins it, and STATE_STOPPED resets the pacing clock. The thread uses
 * ptimeDelay to pace itself to one pull every 20 ms and pulls into a ring of six direct buffers.
 * It skips empty frames, zeroes muted ones and writes the rest from byte offset 4, and it stops
 * and releases the track when it exits.
 */
package com.talrivia.ti2me.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AudioSink   {

    private static final String TAG = "JAudioSink";

    private static final int BUFFER_COUNT = 6;

    /**
     * Guards thread start and stop and also serves as the playback loop's run flag; volatile, so
     * the loop sees the change made by stopThread.
     */
    private static volatile boolean mStarted = false;
    public  Thread   mReadThread;
    private int BUFFER_SIZE = 1920;

    private Ti2MeComponent mComponent = null;

    private boolean m_bFilePlay = false;

    private Ti2MeFormat mMeta = null;

    private int mChannels = 1;

    private int mSampleRate = 16000;
    private int mPtime  = 20;

    private AudioTrack mAudioTrack = null;
    private DataOutputStream m_OutFile = null;
    private int mBufferSize = 0;

    /**
     * Pacing clock in wall-clock milliseconds; an mBaseTs of 0 means the next ptimeDelay call
     * starts a new timeline.
     */
    private long mBaseTs = 0;
    private long mLastTs = 0;
    /**
     * Target interval between pulls, in milliseconds.
     */
    private long mFrameGapMs = 20;

    private boolean mMute = false;

    private ByteBuffer[] mBuffers;
    private int mBufIndex;

    public AudioSink(){
        Ti2MeComponent.ComponentListener ca = new Ti2MeComponent.ComponentListener() {

            @Override
            public void OnOutBufferRelease(Ti2MeComponent component, int node_index, int buf_index) {
                Ti2Log.i(TAG, "OnOutBufferReleased "+ buf_index);
            }

            @Override
            public int OnCommand(Ti2MeComponent component, Ti2MeFormat meta) {
                if ( meta == null) {
                    Ti2Log.e(TAG, "OnCommand meta null");
                    return -1;
                }

                // A value of -1 is taken as the key being absent; when mute is present it wins,
                // and outActive in the same format is not read.
                if(-1 != meta.getInteger("mute")){
                    Ti2Log.i(TAG, "OnCommand mute: " + meta.getInteger("mute"));
                    mMute = (meta.getInteger("mute") == 1 ? true:false);
                    return 0;
                }

                if( meta.getInteger("outActive") != -1){
                    Ti2Log.i(TAG, "OnCommand outActive: " + meta.getInteger("outActive"));
                    // outActive 1 unmutes and any other value mutes, the inverse of the mute key.
                    mMute = (meta.getInteger("outActive") == 1 ? false:true);
                }
                return 0;
            }

            @Override
            public int OnStateChange(Ti2MeComponent component, int nState) {
                // The track must exist before the thread starts, so STATE_STARTING has to come
                // before STATE_STARTED; otherwise the loop still pulls but writes nothing.
                switch (nState) {
                    case Ti2MeComponent.STATE_STOPPED:
                        Ti2Log.i(TAG, "STATE_STOPPED");
                        uninit();
                        break;
                    case Ti2MeComponent.STATE_STARTING:
                        Ti2Log.i(TAG, "STATE_STARTING");
                        preparePlayer();
                        break;
                    case Ti2MeComponent.STATE_STOPPING:
                        Ti2Log.i(TAG, "STATE_STOPPING");
                        stop();
                        break;
                    case Ti2MeComponent.STATE_STARTED:
                        Ti2Log.i(TAG, "STATE_STARTED");
                        start();
                        break;
                }
                return 0;
            }

            @Override
            public int OnConfigure(Ti2MeComponent component, Ti2MeFormat meta) {
                Ti2Log.i(TAG, "OnConfigure sz");
                mMeta = meta;
                mChannels =  meta.getInteger("#chn");
                mSampleRate =  meta.getInteger("~nsr");
                // Passes the received format on unchanged as the format of node 0.
                mComponent.setOutMeta(0, mMeta);
                return 0;
            }

            @Override
            public int OnInBufferRequest(Ti2MeComponent component, int node_index, int sz) {
                Ti2Log.i(TAG, "OnInBufferRequest sz:"+sz+"node_index: "+ node_index);
                // Hands out indices round robin: with mBufIndex at 7 it returns 1 and leaves
                // mBufIndex at 8.
                return mBufIndex++ % BUFFER_COUNT;
            }
            @Override
            public int OnInBufferPush(Ti2MeComponent component, int node_index, int buf_index, int flags, int sz, long pts, Ti2MeFormat meta) {
                Ti2Log.i(TAG, "OnInBufferPushed node_index: "+ node_index +"buf:"+buf_index+" sz:"+ sz +" pts:"+ pts);
                return 0;
            }

            @Override
            public int OnInErrorPush(Ti2MeComponent component, int node_index, int error) {
                Ti2Log.i(TAG, "OnInErrorPush " + error);
                return 0;
            }
        };

        mComponent = new Ti2MeComponent("AudioSink", ca);
        mComponent.setInNodes(1);
        mBuffers = new ByteBuffer[BUFFER_COUNT];

        for (int i = 0; i < BUFFER_COUNT; i++) {
            mBuffers[i] = ByteBuffer.allocateDirect(BUFFER_SIZE);
        }
        mComponent.registInBuffers(mBuffers, 0);
        mBufIndex = 0;
        mMute = false;
    }

    private void startThread() {
        // mStarted turns a repeated start or stop into a logged no-op, instead of a second thread
        // or a join on a finished one.
        if(mStarted) {
            Ti2Log.e(TAG, "already startThread");
            return;
        }
        mStarted = true;
        mReadThread = new Thread(runnable);
        mReadThread.start();
    }

    private void stopThread() {
        if(!mStarted) {
            Ti2Log.e(TAG, "already stopThread");
            return;
        }
        mStarted = false;
        try {
            mReadThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int  index = 0;
            int  pull_size = 0 ;
            if (null != mAudioTrack) {
                Ti2Log.i(TAG, "AudioTrack play..");
                mAudioTrack.play();
             }

            while(mStarted) {
                // Sleeps first, so each pass takes about one frame gap, including passes skipped
                // below.
                ptimeDelay();

                index = mBufIndex;
                mBufIndex = mBufIndex +1 ;
                if( mBufIndex >= BUFFER_COUNT){
                    mBufIndex = 0;
                }
                pull_size = mComponent.pullInBuffer(0, mBufIndex);

                byte[] pcm = mBuffers[mBufIndex].array();

                // A frame whose bytes 4 to 9 are all zero is dropped before the size check;
                // because writes start at offset 4, these are the first six bytes of the written
                // data.
                if ((pcm[4] == 0) && (pcm[5] == 0) && (pcm[6] == 0) && (pcm[7] == 0) && (pcm[8] == 0) && (pcm[9] == 0)) continue;

                // A pull_size of zero or less skips the write for this pass.
                if (pull_size <= 0) continue;

                // Muting clears the whole backing array, so pull_size bytes of silence are still
                // written and the track keeps its timing.
                if(mMute)
                {
                    Arrays.fill(pcm, (byte)0x00);
                }
                // Writing from offset 4 leaves the first four bytes of each buffer out of the
                // audio.
                if (mAudioTrack != null) mAudioTrack.write(pcm, 4, pull_size);
            }
            Ti2Log.i(TAG, "runnable start");
            // Runs on this thread after the loop ends, so the join in stopThread returns only once
            // the track is stopped and released.
            if (mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.release();
                mAudioTrack = null;
            }
            Ti2Log.i(TAG, "runnable stop");
        }
    };

    public synchronized void preparePlayer() {
        // Refuses to replace the track while the playback thread owns it.
        if( mStarted){
            Ti2Log.e(TAG, "already preparePlayer");
            return;
        }

        int channel_config;
        // Any channel count other than 1 is played as stereo.
        if (mChannels == 1) {
            channel_config = AudioFormat.CHANNEL_OUT_MONO;
        } else {
            channel_config = AudioFormat.CHANNEL_OUT_STEREO;
        }
        int minSize = AudioTrack.getMinBufferSize(mSampleRate, channel_config, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = minSize * 2;
        Ti2Log.i(TAG, "preparePlayer : mSampleRate: "+mSampleRate + " ch : " + mChannels);
        Ti2Log.i(TAG, "preparePlayer : minBufferSize : "+minSize+ " bufferSize : " + bufferSize +" ptime="+mPtime);

        mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                mSampleRate,
                channel_config,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
                AudioTrack.MODE_STREAM);

        // 1 is AudioTrack.STATE_INITIALIZED. On failure an error is logged and the track is released.
        if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            Ti2Log.w(TAG, "mAudioTrack ch:" + mAudioTrack.getChannelCount() + ", samp:" +mAudioTrack.getSampleRate());
        } else {
            Log.e(TAG,"AudioTrack set() failed");
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    public void ptimeDelay() {
        long curr_ts = System.currentTimeMillis();

        // The first call only records the start time and returns at once.
        if (mBaseTs == 0) {
            mBaseTs = curr_ts;
            mLastTs = curr_ts;
        } else {
            long sleep_ms = 0;
            // Each call targets the previous slot plus one gap, not the current time, so small
            // delays do not add up.
            long new_ts = mLastTs + mFrameGapMs;

            // Example with mLastTs at 1000: a call at 1005 sleeps 15 ms and sets mLastTs to 1020.
            if (curr_ts < new_ts) {
                sleep_ms = (new_ts-curr_ts);
                SystemClock.sleep(sleep_ms);
                mLastTs = new_ts;
            } else {
                // When late, whole missed gaps are skipped and not replayed. At 1065, over is 45,
                // so mLastTs becomes 1020 + 2 * 20 = 1060 with no sleep; at 1030, over is 10 and
                // mLastTs becomes 1020.
                long over = (curr_ts - new_ts);
                if (over >= mFrameGapMs){
                    mLastTs = new_ts + ((over / mFrameGapMs) * mFrameGapMs );
                }else {
                    mLastTs = new_ts;
                }
            }
        }
    }

    /**
     * Pulls into the given buffer of node 0 and returns its size, outside the playback loop's
     * pacing and ring.
     */
    public int pushInData(int bufIndex) {
        int  pull_size = 0 ;

        pull_size = mComponent.pullInBuffer(0, bufIndex);

        return pull_size;
    }

    public synchronized int start(){
        Ti2Log.d(TAG, "start()");
        startThread();
        return 0;
    }

    public synchronized int stop(){
        Ti2Log.d(TAG, "stop");
        stopThread();
        return 0;
    }

    /**
     * Closes the output stream if one was set, and clears the pacing clock so the next start
     * begins a fresh timeline.
     */
    public void uninit() {
        if (m_OutFile != null) {
            try {
                m_OutFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mBaseTs = 0 ;
        mLastTs = 0 ;
    }

}
