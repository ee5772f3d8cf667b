package com.talrivia.ti2me.core;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps an Android MediaCodec encoder as a Ti2MeComponent with one input node (raw camera frames
 * pushed by native code) and one output node (encoded frames). The encoder twin of VideoDecoder1:
 * native code configures it through OnConfigure, PTTVideoDevice starts and stops it.
 */
public class VideoEncoder
{
    private static final String TAG = "JVEncoder";

    /**
     * In microseconds for MediaCodec, so 50000 is 50 ms.
     */
    public static int CODEC_TIMEOUT = 50000;

    private Ti2MeComponent mComponent = null;
    private MediaCodec mCodec = null;
    private final Object mCodecLock = new Object();
    private MediaFormat mFormat = null;
    private Thread mThread;

    private AtomicBoolean mIsComponentStart = new AtomicBoolean(false);
    private volatile boolean mIsEncoderStart = false;
    private boolean mUseHighProfile = false;

    public Ti2MeFormat mConfigMeta;
    private int mWidth = 320, mHeight = 240;
    private int mBitrate = 256000, mFrameRate = 15, mIFrameInterval = 1;
    private String mMime = "video/H264";

    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;

    private Ti2MeComponent.ComponentListener listener =
            new Ti2MeComponent.ComponentListener() {
                @Override
                public int OnConfigure(Ti2MeComponent handler, Ti2MeFormat config) {
                    Ti2Log.i(TAG, "OnConfigure " + config);
                    mConfigMeta = config;
                    return 0;
                }

                @Override
                public int OnCommand(Ti2MeComponent handler, Ti2MeFormat in) {
                    // "reqIfrm"=1 asks for a key frame at once.
                    if (in != null && in.getInteger("reqIfrm") == 1) {
                        requestKeyFrame();
                    }
                    return 0;
                }

                @Override
                public int OnInErrorPush(Ti2MeComponent handler, int port, int err) {
                    Ti2Log.i(TAG, "OnInErrorPush err=" + err);
                    return 0;
                }

                @Override
                public int OnInBufferRequest(Ti2MeComponent handler, int port, int minSize) {
                    synchronized (mCodecLock) {
                        // Integer.MIN_VALUE means the encoder is not running, -1 that no input
                        // buffer came free within 50 ms.
                        if (mCodec == null || !mIsEncoderStart) {
                            return Integer.MIN_VALUE;
                        }
                        try {
                            return mCodec.dequeueInputBuffer(CODEC_TIMEOUT);
                        } catch (IllegalStateException e) {
                            return -1;
                        }
                    }
                }

                @Override
                public int OnInBufferPush(Ti2MeComponent handler, int port, int index, int off, int size, long timeStamp, Ti2MeFormat meta) {
                    synchronized (mCodecLock) {
                        // Frames pushed while the encoder is stopped are dropped.
                        if (mCodec == null || !mIsEncoderStart) {
                            return 0;
                        }
                        try {
                            mCodec.queueInputBuffer(index, off, size, timeStamp, 0);
                        } catch (IllegalStateException e) {
                            Ti2Log.w(TAG, "queueInputBuffer: " + e);
                        }
                        return 0;
                    }
                }

                @Override
                public void OnOutBufferRelease(Ti2MeComponent handler, int port, int index) {
                    synchronized (mCodecLock) {
                        if (mCodec != null && mIsEncoderStart) {
                            try {
                                mCodec.releaseOutputBuffer(index, false);
                            } catch (IllegalStateException e) {
                            }
                        }
                    }
                }

                @Override
                public int OnStateChange(Ti2MeComponent handler, int state) {
                    switch (state) {
                        case Ti2MeComponent.STATE_STARTED:
                            mIsComponentStart.set(true);
                            break;
                        case Ti2MeComponent.STATE_STOPPED:
                            Ti2Log.i(TAG, "Encoder::Ti2MeComponent.STATE_STOPPED:");
                            break;
                        case Ti2MeComponent.STATE_STOPPING:
                            mIsComponentStart.set(false);
                            break;
                    }
                    return 0;
                }
            };

    /**
     * Drains encoded output and pushes it on output node 0; key frames carry "sync"=1 and codec
     * config (SPS/PPS) carries "csd"=1.
     */
    private Runnable writeProc = new Runnable() {
        @Override
        public void run() {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (mIsEncoderStart) {
                int outIdx;
                try {
                    outIdx = mCodec.dequeueOutputBuffer(info, 10000);
                } catch (IllegalStateException e) {
                    continue;
                }
                if (!mIsEncoderStart) {
                    if (outIdx >= 0) {
                        mCodec.releaseOutputBuffer(outIdx, false);
                    }
                    break;
                }

                if (outIdx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    mOutputBuffers = mCodec.getOutputBuffers();
                    mComponent.registOutBuffers(mOutputBuffers, 0);
                } else if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat f = mCodec.getOutputFormat();
                    Ti2Log.i(TAG, "INFO_OUTPUT_FORMAT_CHANGED: " + f);
                    Ti2MeFormat meta = new Ti2MeFormat();
                    meta.setString("mime", mMime);
                    meta.setInteger("widt", mWidth);
                    meta.setInteger("heig", mHeight);
                    ByteBuffer csd0 = f.getByteBuffer("csd-0");
                    ByteBuffer csd1 = f.getByteBuffer("csd-1");
                    if (csd0 != null) meta.setByteBuffer("csd-0", csd0);
                    if (csd1 != null) meta.setByteBuffer("csd-1", csd1);
                    mComponent.setOutMeta(0, meta);
                } else if (outIdx >= 0) {
                    if (info.size <= 0) {
                        mCodec.releaseOutputBuffer(outIdx, false);
                        continue;
                    }
                    Ti2MeFormat metainfo = null;
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        metainfo = new Ti2MeFormat();
                        metainfo.setInteger("csd", 1);
                    } else if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                        metainfo = new Ti2MeFormat();
                        metainfo.setInteger("sync", 1);
                    }
                    // The buffer goes back to the codec in OnOutBufferRelease once native code is
                    // done with it.
                    if (metainfo != null && metainfo.toArrays()) {
                        mComponent.pushOutBufferEx(0, outIdx, info.offset, info.size, info.presentationTimeUs, metainfo.keys, metainfo.values);
                    } else {
                        mComponent.pushOutBuffer(0, outIdx, info.offset, info.size, info.presentationTimeUs);
                    }
                }
            }
            Ti2Log.i(TAG, "thread stop done.");
        }
    };

    public VideoEncoder() {
        Ti2Log.i(TAG, "this VideoEncoder : " + this);
        mComponent = new Ti2MeComponent("VideoEncoder", listener);
        mComponent.setInNodes(1);
        mComponent.setOutNodes(1);
    }

    /**
     * High profile for H.264 (and Main for HEVC) on the next init().
     */
    public void setUseHighProfile(boolean use) {
        Ti2Log.i(TAG, "setUseHighProfile:" + use);
        mUseHighProfile = use;
    }

    public boolean isStarted() {
        return mIsEncoderStart;
    }

    public int getState() {
        return mComponent.getState();
    }

    /**
     * Creates and configures the codec from the format native code configured ("mime", "widt",
     * "heig", "brte", "frmR", "ifgp"); missing values keep QVGA, 15 fps, 256 kbps H.264.
     */
    public int init() {
        Ti2MeFormat f = mConfigMeta;
        if (f != null) {
            if (f.getString("mime") != null) mMime = f.getString("mime");
            mWidth = f.getInteger("widt", mWidth);
            mHeight = f.getInteger("heig", mHeight);
            mBitrate = f.getInteger("brte", mBitrate);
            mFrameRate = f.getInteger("frmR", mFrameRate);
            mIFrameInterval = f.getInteger("ifgp", mIFrameInterval);
        }
        Ti2Log.i(TAG, "init ++ mime:" + mMime + ", w:" + mWidth + ", h:" + mHeight + ", bps:" + mBitrate + ", fps:" + mFrameRate);

        String codecMime;
        if (mMime.equals("video/H264")) {
            codecMime = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (mMime.equals("video/hevc")) {
            codecMime = MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else if (mMime.equals("video/H263")) {
            codecMime = MediaFormat.MIMETYPE_VIDEO_H263;
        } else if (mMime.equals("video/MP4V-ES")) {
            codecMime = MediaFormat.MIMETYPE_VIDEO_MPEG4;
        } else if (mMime.equals(MediaFormat.MIMETYPE_VIDEO_VP8)) {
            codecMime = MediaFormat.MIMETYPE_VIDEO_VP8;
        } else if (mMime.equals(MediaFormat.MIMETYPE_VIDEO_VP9)) {
            codecMime = MediaFormat.MIMETYPE_VIDEO_VP9;
        } else {
            Ti2Log.e(TAG, "Unsupported mime : " + mMime);
            return -1010;
        }

        mFormat = MediaFormat.createVideoFormat(codecMime, mWidth, mHeight);
        mFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
        mFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        mFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mIFrameInterval);
        mFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        if (mUseHighProfile) {
            if (codecMime.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                mFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                mFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31);
            } else if (codecMime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                mFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain);
            }
        }

        synchronized (mCodecLock) {
            try {
                mCodec = MediaCodec.createEncoderByType(codecMime);
                mCodec.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mCodec.start();
            } catch (Exception e) {
                Ti2Log.e(TAG, "encoder init failed: " + e);
                if (mCodec != null) {
                    mCodec.release();
                }
                mCodec = null;
                return -1;
            }

            // Indexes from OnInBufferRequest and on pushOutBuffer refer to these arrays.
            mInputBuffers = mCodec.getInputBuffers();
            mOutputBuffers = mCodec.getOutputBuffers();
            mComponent.registInBuffers(mInputBuffers, 0);
            mComponent.registOutBuffers(mOutputBuffers, 0);
        }

        // The native side learns the color layout the encoder expects on its input.
        Ti2MeFormat meta = new Ti2MeFormat();
        meta.setString("mime", mMime);
        meta.setInteger("colf", Ti2MeFormat.ConvAndroidColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar));
        meta.setInteger("widt", mWidth);
        meta.setInteger("heig", mHeight);
        mComponent.setOutMeta(0, meta);
        return 0;
    }

    /**
     * Starts the output thread; does nothing when init() did not create a codec.
     */
    public int start() {
        synchronized (mCodecLock) {
            if (mCodec == null) {
                Ti2Log.w(TAG, "start: no codec");
                return -1;
            }
            mIsEncoderStart = true;
        }
        mThread = new Thread(writeProc, "VideoEncoder");
        mThread.start();
        Ti2Log.i(TAG, "start thread:" + mThread);
        return 0;
    }

    /**
     * Stops the output thread, then stops and releases the codec.
     */
    public void stop() {
        Ti2Log.i(TAG, "stop thread:" + mThread);
        mIsEncoderStart = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;
        }
        synchronized (mCodecLock) {
            if (mCodec != null) {
                try {
                    mCodec.stop();
                } catch (Exception e) {
                }
                mCodec.release();
                mCodec = null;
            }
        }
        Ti2Log.i(TAG, "stop done");
    }

    public void requestKeyFrame() {
        synchronized (mCodecLock) {
            if (mCodec != null && mIsEncoderStart) {
                Bundle b = new Bundle();
                b.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                try {
                    mCodec.setParameters(b);
                } catch (IllegalStateException e) {
                }
            }
        }
    }

    public void release() {
        if (mIsEncoderStart || mCodec != null) {
            stop();
        }
        if (mComponent != null) {
            mComponent.release();
            mComponent = null;
        }
    }
}
