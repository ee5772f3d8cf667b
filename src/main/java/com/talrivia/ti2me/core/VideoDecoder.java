/*
 * Wraps an Android MediaCodec video decoder as a Ti2MeComponent node with one input and one
 * output, driven by the component's state callbacks. Entering the starting state creates and
 * configures the codec and registers its buffer arrays; started launches a reader thread; stopping
 * joins it; stopped releases the codec. For input, the component asks for a free codec buffer
 * index through OnInBufferRequest, fills it, then hands it back through OnInBufferPush. The reader
 * thread pushes decoded buffers downstream, and they return to the codec through
 * OnOutBufferRelease.
 */
package com.talrivia.ti2me.core;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoder {
    private static final String TAG = "JVDecoder";
    /**
     * Created in the constructor and released and set to null by release(), so no method that uses
     * it may run after release().
     */
    private Ti2MeComponent mComponent = null;

    /**
     * Created in init() and shared by the component's callbacks and the reader thread.
     */
    private MediaCodec mCodec = null;

    /**
     * Set to 1920x1080 only for the first output metadata; the real size comes later from
     * INFO_OUTPUT_FORMAT_CHANGED.
     */
    private int mWidth;
    private int mHeight;

    private boolean mUseSurfaceTexture = true;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface = null;
    private int[] mTexture;
    private boolean mUseSurface = true;
    /**
     * Constant false, so buffers returned through OnOutBufferRelease are never rendered to the
     * surface.
     */
    private static final boolean mRenderSurface = false;

    public VideoDecoder() {
        Ti2MeComponent.ComponentListener listener = new Ti2MeComponent.ComponentListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public int OnInBufferPush(Ti2MeComponent component, int port, int index, int offset, int size, long pts, Ti2MeFormat format) {
                // Flags are always 0, so no end-of-stream or codec-config flag is passed to the
                // codec from here.
                mCodec.queueInputBuffer(index,offset,size, pts, 0);
                return 0;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public int OnInBufferRequest(Ti2MeComponent component, int port, int index) {
                int indices;
                // Each pass waits up to 200 ms (200000 microseconds) for a free input buffer and
                // loops until one is free, so the caller blocks until the codec has room. The null
                // check runs on every pass, so with no codec the call returns Integer.MIN_VALUE
                // instead.
                do {
                    if (mCodec == null) {
                        return Integer.MIN_VALUE;
                    }
                    indices = mCodec.dequeueInputBuffer(200000);
                } while(indices < 0);
                return indices;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void OnOutBufferRelease(Ti2MeComponent component, int port, int index) {
                Ti2Log.i(TAG, "OnOutBufferReleased " + index);
                mCodec.releaseOutputBuffer(index, mRenderSurface);
            }

            @Override
            public int OnStateChange(Ti2MeComponent component, int state) {
                Ti2Log.i(TAG, "OnStateChanged " + state);
                // States 0 to 3 map to uninit, init, start and stop. Any other state is ignored.
                // A failure code from init is returned; otherwise 0 is returned.
                switch(state) {
                    case Ti2MeComponent.STATE_STOPPED:
                        uninit();
                        break;
                    case Ti2MeComponent.STATE_STARTING:
                        return init();
                    case Ti2MeComponent.STATE_STARTED:
                        start();
                        break;
                    case Ti2MeComponent.STATE_STOPPING:
                        stop();
                        break;
                    default:
                        break;
                }
                return 0;
            }

            @Override
            public int OnConfigure(Ti2MeComponent component, Ti2MeFormat param) {
                return 0;
            }

            @Override
            public int OnCommand(Ti2MeComponent component, Ti2MeFormat param) {
                return 0;
            }

            @Override
            public int OnInErrorPush(Ti2MeComponent component, int port, int error) {
                return 0;
            }
        };

        // Every call below uses node index 0 because exactly one input and one output node are
        // declared.
        mComponent = new Ti2MeComponent("VideoDecoder", listener);
        mComponent.setInNodes(1);
        mComponent.setOutNodes(1);
    }

    private void createDecoder(String mime) throws IOException {
        mCodec = MediaCodec.createDecoderByType(mime);
    }

    /**
     * Requires input metadata on node 0 with a "mime" string. Returns -1010 when the mime is
     * unknown or no decoder can be created, and 0 on success.
     */
    private int init() {
        String codec = mComponent.getInMeta(0).getString("mime");
        mWidth = 1920;
        mHeight = 1080;

        // Map the component's codec name to the Android MIME type
        if (codec.equals("video/H264")) {
            codec = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (codec.equals("video/H263")) {
            codec = MediaFormat.MIMETYPE_VIDEO_H263;
        } else if (codec.equals("video/MP4V-ES")) {
            codec = MediaFormat.MIMETYPE_VIDEO_MPEG4;
        } else if (codec.equals("video/x-vnd.on2.vp8")) {
            codec = MediaFormat.MIMETYPE_VIDEO_VP8;
        } else if (codec.equals("video/x-vnd.on2.vp9")) {
            codec = MediaFormat.MIMETYPE_VIDEO_VP9;
        } else {
            return -1010;
        }

        // The output metadata is set before the codec exists, so downstream sees raw I420 at the
        // fixed size until the codec reports its own format.
        Ti2MeFormat oFormat = new Ti2MeFormat();
        oFormat.setString("mime", "video/raw");
        oFormat.setInteger("colf", Ti2MeFormat.COLOR_I420);
        oFormat.setInteger("widt", mWidth);
        oFormat.setInteger("heig", mHeight);
        mComponent.setOutMeta(0, oFormat);

        try {
            createDecoder(codec);
        } catch (IOException e) {
            e.printStackTrace();
            return -1010;
        }

        MediaFormat format = MediaFormat.createVideoFormat(codec, mWidth, mHeight);

        // The GLES20 calls act on whatever GL context is current on the calling thread.
        if (mUseSurfaceTexture) {
            mTexture = new int[1];
            Ti2Log.v(TAG, "aaa11");
            GLES20.glGenTextures(1, mTexture, 0);
            Ti2Log.v(TAG, "aaa12");
            mSurfaceTexture = new SurfaceTexture(mTexture[0]);
            Ti2Log.v(TAG, "aaa13");
            mSurface = new Surface(mSurfaceTexture);
            Ti2Log.v(TAG, "aaa14");
        }
        // A null surface makes the codec write decoded frames into its ByteBuffers instead of a
        // surface.
        mCodec.configure(format, mSurface, null, 0);
        mCodec.start();

        // Registering the codec's own arrays lets a dequeued index mean the same buffer to both
        // codec and component.
        mInputBuffers = mCodec.getInputBuffers();
        mOutputBuffers = mCodec.getOutputBuffers();
        mComponent.registInBuffers(mInputBuffers, 0);
        mComponent.registOutBuffers(mOutputBuffers, 0);

        Ti2Log.v(TAG, "output buffers=" + mOutputBuffers.length + ", size=" + mOutputBuffers[0].capacity());

        return 0;
    }

    /**
     * Volatile so the reader thread sees the write made by stop() on another thread.
     */
    private volatile boolean mStopflag;
    private Thread mThread;
    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;

    private int start() {
        mStopflag = false;
        mThread = new Thread(readProc);
        mThread.start();
        return Integer.MIN_VALUE;
    }

    /**
     * The reader polls with a 10 ms timeout and checks the flag after each dequeue, so join()
     * returns soon after the flag is set unless a push is still in progress.
     */
    private void stop() {
        mStopflag = true;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A CodecException from stop() is ignored so that release() still runs; the GL objects are
     * then freed in reverse order of creation.
     */
    private void uninit() {
        try {
            mCodec.stop();
        } catch (MediaCodec.CodecException e) {
        }
        mCodec.release();
        if (mUseSurfaceTexture) {
            mSurface.release();

            mSurfaceTexture.release();
            GLES20.glDeleteTextures(1, mTexture, 0);
        }
    }

    private Runnable readProc = new Runnable() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void run() {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex;

            while(!mStopflag) {
                // Retries only on timeout; format and buffer-change codes fall through to the
                // checks below. A buffer dequeued after stop is requested is released without
                // rendering so the codec is not left holding it.
                do {
                    outIndex = mCodec.dequeueOutputBuffer(info, 10000);
                    if (mStopflag) {
                        if (outIndex >= 0) {
                            mCodec.releaseOutputBuffer(outIndex, false);
                        }
                        return;
                    }
                } while (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER);

                if (outIndex >= 0) {
                    Ti2Log.i(TAG, String.format("flag:%d pts:%d off:%d sz:%d", info.flags, info.presentationTimeUs, info.offset, info.size));
                    Ti2Log.i(TAG, String.format("pushOutBuffer(%d,%d,%d,%d)", outIndex, info.offset, info.size, info.presentationTimeUs));
                    // Buffers with data go downstream, and key frames carry "sync"=1 metadata.
                    // Empty buffers, such as an end-of-stream marker, are released at once and
                    // rendered because mUseSurface is true.
                    if (info.size > 0) {
                        if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                            Ti2MeFormat metainfo = new Ti2MeFormat();
                            metainfo.setInteger("sync", 1);
                            metainfo.toArrays();
                            mComponent.pushOutBufferEx(0, outIndex, info.offset, info.size, info.presentationTimeUs,metainfo.keys,metainfo.values);
                        } else {
                            mComponent.pushOutBuffer(0, outIndex, info.offset, info.size, info.presentationTimeUs);
                        }
                    } else {
                        mCodec.releaseOutputBuffer(outIndex, mUseSurface);
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = mCodec.getOutputFormat();
                    Ti2Log.i(TAG, "INFO_OUTPUT_FORMAT_CHANGED: ");
                    Ti2Log.i(TAG, format.toString());
                    int width = format.getInteger(MediaFormat.KEY_WIDTH);
                    int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    int colorformat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    // getInteger throws when a key is missing, so stride and slice height fall
                    // back to width and height; a 1920x1080 format without them gives strd 1920
                    // and slht 1080.
                    int stride = width;
                    try {
                        stride = format.getInteger(MediaFormat.KEY_STRIDE);
                    } catch (Exception e) {
                    }
                    int slice = height;
                    try {
                        slice = format.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
                    } catch (Exception e) {
                    }

                    // A result of 0 means the color format has no mapping, and I420 is then
                    // assumed.
                    int colfmt = Ti2MeFormat.ConvAndroidColorFormat(colorformat);
                    if (colfmt == 0) {
                        colfmt = Ti2MeFormat.COLOR_I420;
                        Ti2Log.w(TAG, "Unknown Color Format");
                    }

                    Ti2MeFormat oFormat = new Ti2MeFormat();
                    oFormat.setString("mime", "video/raw");
                    oFormat.setInteger("colf", colfmt);
                    oFormat.setInteger("widt", width);
                    oFormat.setInteger("heig", height);
                    oFormat.setInteger("strd", stride);
                    oFormat.setInteger("slht", slice);
                    mComponent.setOutMeta(0, oFormat);
                    // The error code is pushed after setOutMeta, so the new metadata is already in
                    // place when downstream receives it.
                    mComponent.pushOutError(0, -1112);
                } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Ti2Log.i(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                    // The arrays are fetched and registered again so indices from later dequeues
                    // match the component's view.
                    mOutputBuffers = mCodec.getOutputBuffers();
                    Ti2Log.v(TAG, "output buffers=" + mOutputBuffers.length + ", size=" + mOutputBuffers[0].capacity());
                    mComponent.registOutBuffers(mOutputBuffers, 0);
                }
            }
        }
    };

    public void release() {
        mComponent.release();
        mComponent = null;
    }

    /**
     * When mUseSurfaceTexture is true, init() replaces mSurface with its own, so the given surface
     * reaches the codec only when that flag is false.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;
    }
}
