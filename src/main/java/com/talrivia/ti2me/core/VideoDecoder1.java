/*
 * Wraps an Android MediaCodec video decoder behind a Ti2MeComponent that has one input node and
 * one output node. The component's listener stores the configuration in mConfigMeta. When the
 * component reports STATE_STARTED, procMessageDecoderStart checks the output Surface, then runs
 * init to create, configure and start the codec and register its input buffers, then start to
 * launch the readProc thread. Input passes through OnInBufferRequest (get a codec input index) and
 * OnInBufferPush (queue the filled bytes), both under mCodecLock, while readProc drains output,
 * renders decoded frames to the Surface and publishes format changes as output metadata.
 * procMessageDecoderStop clears mIsDecoderStart, joins the reader thread, then uninit tears the
 * codec down on a helper thread and waits up to two seconds.
 */
package com.talrivia.ti2me.core;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoDecoder1
{
    private static final String TAG = "JVDecoder";

    /**
     * Thread that runs DestoryProc; mDestoryComplete turns true at the end of DestoryProc and is
     * polled by uninit to learn when teardown has finished.
     */
    private Thread mDestoryThread;
    private boolean mDestoryComplete =false;

    private Thread mThread;

    private Ti2MeComponent mComponent = null;
    private MediaCodec mCodec = null;
    /**
     * Guards the listener's input and output callbacks and the start/stop paths; the readProc
     * thread calls the codec without taking it.
     */
    private Object mCodecLock = new Object();
    private MediaFormat mFormat = null;

    /**
     * When true, init makes its own texture-backed Surface and DestoryProc frees it; otherwise the
     * Surface given to setRemoteView is used for rendering.
     */
    private boolean mUseSurfaceTexture = false;
    private Surface mSurface = null;
    private SurfaceTexture mSurfaceTexture;
    private int     mTexture[];

    private AtomicBoolean mIsComponentStart = new AtomicBoolean(false);
    /**
     * Read by the reader thread and every codec callback; true from start until
     * procMessageDecoderStop clears it.
     */
    private volatile boolean mIsDecoderStart = false;

    /**
     * Set in init and only logged there.
     */
    private boolean UseBufferDirect;

    /**
     * MediaCodec dequeue timeouts are in microseconds, so input requests wait up to 50 ms for a
     * free buffer.
     */
    public static int CODEC_TIMEOUT = 50000;
    public Ti2MeFormat mConfigMeta;
    public boolean mCondMessageSend = false;
    private int mWidth, mHeight;
    private String mName = null;

    /**
     * Filled in init after the codec starts; the input array is registered with the component so
     * it can write bitstream data by index.
     */
    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;

    /**
     * Each byte becomes two uppercase hex digits, high nibble first: byte 0x3A gives "3A", so
     * {0x01, 0xFF} gives "01FF"; null returns null and an empty array gives "".
     */
    private static String getHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        final String HEXES = "0123456789ABCDEF";
        final StringBuilder hex = new StringBuilder( 2 * raw.length );
        for ( final byte b : raw ) {
            hex.append(HEXES.charAt((b & 0xF0) >> 4))
                    .append(HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }

    /**
     * Reports 1 until init has fetched the codec's input buffers, so callers never get zero.
     */
    public int getInputBufferCount(){
        return (mInputBuffers != null)?mInputBuffers.length:1;
    }

    private Ti2MeComponent.ComponentListener listener =
            new Ti2MeComponent.ComponentListener() {
                @Override
                public int OnConfigure(Ti2MeComponent handler, Ti2MeFormat config) {
                    Ti2Log.i(TAG + mName, "OnConfigure - init");
                    mConfigMeta = config;
                    return 0;
                }

                @Override
                public int OnCommand(Ti2MeComponent handler, Ti2MeFormat in) {
                    return 0;
                }

                @Override
                public int OnInErrorPush(Ti2MeComponent handler, int port, int err) {
                    Ti2Log.i(TAG + mName, "OnInErrorPush err=" + err);
                    return 0;
                }

                @Override
                public int OnInBufferRequest(Ti2MeComponent handler, int port, int index) {

                    int bufferIndex = 0;
                    synchronized (mCodecLock) {

                        if (mCodec == null || !mIsDecoderStart) {
                            return Integer.MIN_VALUE;
                        }
                        try {
                            bufferIndex = mCodec.dequeueInputBuffer(CODEC_TIMEOUT);
                        }catch(IllegalStateException e){
                            return -1;
                        }
                        return bufferIndex;
                    }
                }

                @Override
                public int OnInBufferPush(Ti2MeComponent handler, int port, int index, int off, int size, long timeStamp, Ti2MeFormat meta) {

                    synchronized (mCodecLock) {
                        if (mIsDecoderStart == false) {
                            return 0;
                        }
                        try {
                            mCodec.queueInputBuffer(
                                    index,                                  // index
                                    off,                                    // offset
                                    size,                                   // size
                                    timeStamp, 0);            // flags
                        }catch(IllegalStateException IllegalState)
                        {

                        }
                        return 0;
                    }
                }



                @Override
                public void OnOutBufferRelease(Ti2MeComponent handler, int port, int index) {
                    synchronized (mCodecLock) {
                        if (mIsDecoderStart){
                            mCodec.releaseOutputBuffer(index, false);
                        }

                    }
                }

                @Override
                public int OnStateChange(Ti2MeComponent handler, int state) {
                    switch (state) {
                        case Ti2MeComponent.STATE_STARTED:
                            mIsComponentStart.set(true);

                            procMessageDecoderStart();
                            break;
                        case Ti2MeComponent.STATE_STOPPED:
                            Ti2Log.i(TAG + mName, "Decoder::Ti2MeComponent.STATE_STOPPED:");
                            break;
                        case Ti2MeComponent.STATE_STOPPING:
                            mIsComponentStart.set(false);
                            break;
                    }
                    return 0;
                }
            };

    private Runnable readProc = new Runnable() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void run() {

            // Reused for every dequeue; readProc only needs the index, not the size or timestamp
            // fields.
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIdx = -1;

            while (mIsDecoderStart) {

                // Polls every 10 ms (10000 µs); -1 is try-again-later, and an exception leaves
                // outIdx at -1, so the loop repeats until a buffer or a change event appears or
                // the decoder stops.
                while (outIdx == -1) {
                    try {
                        outIdx = mCodec.dequeueOutputBuffer(info, 10000);
                    }catch(IllegalStateException e){
                    }

                    // A buffer dequeued just as stopping began is handed back unrendered, so the
                    // codec is not left holding it.
                    if(!mIsDecoderStart){
                        if(outIdx >= 0)
                            mCodec.releaseOutputBuffer(outIdx, false);
                        break;
                    }
                }
                if (!mIsDecoderStart) break;

                switch (outIdx) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED: {
                        Ti2Log.i(TAG + mName, "INFO_OUTPUT_BUFFERS_CHANGED");
                        // After this event, indexes refer to the new array, so the stored
                        // reference must be replaced.
                        mOutputBuffers = mCodec.getOutputBuffers();

                        Ti2Log.v(TAG + mName, "output buffers=" + mOutputBuffers.length);
                    }
                    break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {

                        MediaFormat f = mCodec.getOutputFormat();
                        Ti2Log.i(TAG + mName, "INFO_OUTPUT_FORMAT_CHANGED: ");
                        Ti2Log.i(TAG + mName, f.toString());
                        int width = f.getInteger(MediaFormat.KEY_WIDTH);
                        int height = f.getInteger(MediaFormat.KEY_HEIGHT);

                        int colorFormat = f.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        // Stride and slice height default to width and height. If "stride" exists
                        // but "slice-height" does not, only the stride is updated. Example:
                        // 1280x720 with stride 1280 and slice-height 736 publishes strd=1280,
                        // slht=736.
                        int slicelineheight = height;
                        int stride = width;
                        try {
                            stride = f.getInteger("stride");
                            slicelineheight = f.getInteger("slice-height");
                        }catch (Exception e){

                        }
                        int cfmt = Ti2MeFormat.ConvAndroidColorFormat(colorFormat);
                        // An unmapped codec color format (reported as 0) falls back to I420, so
                        // "colf" is never 0.
                        if (cfmt == 0) {
                            Ti2Log.w(TAG + mName, "Unknown Color Format:" + colorFormat);
                            cfmt = Ti2MeFormat.COLOR_I420;
                        }

                        // Uses the same four-letter keys that init published, so downstream
                        // readers see a consistent layout.
                        Ti2MeFormat meta = new Ti2MeFormat();
                        // TODO : mime
                        meta.setString(MediaFormat.KEY_MIME, "video/raw");
                        meta.setInteger("colf", cfmt);
                        meta.setInteger("widt", width);
                        meta.setInteger("heig", height);
                        meta.setInteger("strd", stride);
                        meta.setInteger("slht", slicelineheight);

                        mComponent.setOutMeta(0, // port - OMX Media Output 0.
                                meta);

                        // Right after replacing the output metadata, -1112 is pushed on port 0 as
                        // an error code.
                        mComponent.pushOutError(0, // port - OMX Media Output 0.
                                -1112);
                    }
                    break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;

                        // Any non-negative index is a decoded frame, and passing true renders it
                        // to the configured Surface; no decoded bytes are handed to the component.
                        // Other negative codes are ignored.
                        default:
                        {
                            if (outIdx >= 0)
                                mCodec.releaseOutputBuffer(outIdx, true);
                            break;
                        }
                }
                // Resetting to -1 makes the inner loop poll again on the next pass.
                outIdx = -1;
            }

            Ti2Log.i(TAG + mName, "thread stop done.");
        }
    };

    /**
     * stop runs before release; an IllegalStateException from stop is ignored so release still
     * runs. mSurface is cleared at the end, so a later procMessageDecoderStart fails until
     * setRemoteView supplies a Surface again.
     */
    private Runnable DestoryProc = new Runnable() {
        @Override
        public void run() {
            mDestoryComplete = false;
            try {
                mCodec.stop();
            }catch (IllegalStateException e){

            }catch (Exception e){
                Ti2Log.e(TAG + mName, "MediaCodec destory Thread dead");
            }
            mCodec.release();

            if (mUseSurfaceTexture){
                mSurface.release();
                mSurfaceTexture.release();
                GLES20.glDeleteTextures(1, mTexture, 0);
            }

            mSurface = null;
            mDestoryComplete = true;
        }
    };

    /**
     * The component gets one input and one output node and routes its events to listener; mName is
     * set last, so the first log line uses the raw name.
     */
    public VideoDecoder1(String name) {

        Ti2Log.i(TAG + name, "this VideoDecoder : " + this);
        mComponent = new Ti2MeComponent(name, listener);
        mComponent.setInNodes(1);
        mComponent.setOutNodes(1);
        mName = name;
    }

    public void release() {


        mComponent.release();
        mComponent = null;
    }

    /**
     * Returns true only when a different Surface reference is stored; passing the current one
     * returns false. The codec is not reconfigured here, so the new Surface takes effect at the
     * next init.
     */
    public boolean setRemoteView(Surface v) {
        Ti2Log.i(TAG + mName, "setRemoteView: pre:" + mSurface + ", cur:" + v);

        if (mSurface != v) {
            mSurface = v;
            return true;
        }

        return false;
    }

    public Surface getSurface() { return mSurface; }

    public int getState() {
        return mComponent.getState();
    }

    /**
     * Returns 0 on success, or -1010 for an unsupported mime or a failure to create the codec.
     * Steps: read the config, map the mime, publish I420 output metadata at the configured size,
     * create and configure the codec, start it, then register its input buffers.
     */
    public int init(){
        Ti2Log.i(TAG + mName, "init");

        ByteBuffer b = ByteBuffer.allocateDirect(64);
        if (b.hasArray()) {
            UseBufferDirect = true;
        }else{
            UseBufferDirect = false;
        }

        // mConfigMeta must already be set by OnConfigure; f is dereferenced without a check.
        Ti2MeFormat f = mConfigMeta;
        String mime = f.getString(MediaFormat.KEY_MIME);
        mWidth = f.getInteger("widt");
        mHeight = f.getInteger("heig");
        Ti2Log.i(TAG + mName, "init ++ mime:" + mime + ", w:" + mWidth + ", h:" + mHeight + ", directbuf:" + UseBufferDirect);

        ByteBuffer csd0 = null;
        ByteBuffer csd1 = null;

        String codecMime = null;
        // Matching is case-sensitive. "video/H264" maps to "video/avc", and only H.264 and HEVC
        // carry csd-0/csd-1; any absent csd buffer is skipped when building mFormat.
        if (mime.equals("video/H264")) {
            csd0 = f.getByteBuffer("csd-0");
            csd1 = f.getByteBuffer("csd-1");
            codecMime = "video/avc";
        }else if (mime.equals("video/hevc")) {
            csd0 = f.getByteBuffer("csd-0");
            csd1 = f.getByteBuffer("csd-1");
            codecMime = "video/hevc";
        }else if (mime.equals("video/H263")) {
            codecMime = "video/3gpp";
        }else if (mime.equals("video/MP4V-ES")) {
            codecMime = "video/mp4v-es";
        }else if (mime.equals(MediaFormat.MIMETYPE_VIDEO_VP8)) {
            codecMime = MediaFormat.MIMETYPE_VIDEO_VP8;
        }else if (mime.equals(MediaFormat.MIMETYPE_VIDEO_VP9)) {
            codecMime = MediaFormat.MIMETYPE_VIDEO_VP9;
        }else {
            Ti2Log.e(TAG + mName, "Unsupported mime : " + mime);
            return -1010;
        }

        Ti2MeFormat meta = new Ti2MeFormat();
        // TODO : mime
        meta.setString(MediaFormat.KEY_MIME, "video/raw");
        meta.setInteger("colf", Ti2MeFormat.COLOR_I420);
        meta.setInteger("widt", mWidth);
        meta.setInteger("heig", mHeight);

        mComponent.setOutMeta(0, // port - OMX Media Output 0.
                meta);

        try {
            mCodec = MediaCodec.createDecoderByType(codecMime);
        }catch(Exception e){
            e.printStackTrace();
            return -1010;
        }

        mFormat = MediaFormat.createVideoFormat(codecMime, mWidth, mHeight);
        if(csd0 != null) {
            Ti2Log.i(TAG + mName, "csd-0 init.");
            mFormat.setByteBuffer("csd-0", csd0);
        }
        if(csd1 != null){
            Ti2Log.i(TAG + mName, "csd-1 init.");
            mFormat.setByteBuffer("csd-1", csd1);
        }

        Ti2Log.i(TAG + mName, "mime:" + codecMime + ", conf w:" + mWidth + ", h:" + mHeight);

        if (mUseSurfaceTexture == true){
            mTexture = new int[1];
            // glGenTextures needs a GL context current on the calling thread.
            GLES20.glGenTextures(1, mTexture, 0);
            mSurfaceTexture = new SurfaceTexture(mTexture[0]);

            mSurface = new Surface(mSurfaceTexture);
            Ti2Log.e(TAG + mName, "case texture: Not initialized remote surface.");
        } else {
            // mSurface is dereferenced here; procMessageDecoderStart has already checked that it
            // is non-null and valid.
            Ti2Log.i(TAG + mName, "case surface: Initialized remote surface:" + mSurface.isValid());
        }

        mCodec.configure(mFormat, mSurface, null, 0);

        mCodec.start();


        // Fetched after start, which is when the codec's buffers exist.
        mInputBuffers = mCodec.getInputBuffers();
        mOutputBuffers = mCodec.getOutputBuffers();


        mComponent.registInBuffers(mInputBuffers,0);
        Ti2Log.v(TAG + mName, "output buffers=" + mOutputBuffers.length
                                                + "input buffers ="+mInputBuffers.length);

        return 0;
    }

    /**
     * Returns false for a null or invalid Surface or when init fails. init and start run under
     * mCodecLock, so input callbacks see mIsDecoderStart only once the codec is running. A repeat
     * call while running does nothing and returns true.
     */
    public boolean procMessageDecoderStart(){
        Ti2Log.d(TAG + mName, " start  procMessageDecoderStart ");

        synchronized (mCodecLock) {
                boolean vaild = false;
                if (mSurface != null)
                    vaild = mSurface.isValid();

                if (vaild == false) {
                    Ti2Log.i(TAG + mName, "decoder_state : Invalid view surface:" + mSurface + ", valid:" + vaild);
                    return false;
                }

                if (mIsDecoderStart == false) {
                    Ti2Log.i(TAG + mName, "  send: DEC_STARTED+++ valid:" + vaild);
                    if (init() != 0) {
                        return false;
                    }
                    start();
                } else {
                    Ti2Log.i(TAG + mName, "  send DEC_STARTED+++ Already");
                }

        }
        mDestoryComplete = false;
        Ti2Log.d(TAG + mName, " end  procMessageDecoderStart ");
        return true;
    }

    /**
     * The flag is cleared first, so readProc exits and the callbacks stop touching the codec, then
     * the reader is joined, then the codec is torn down. This runs under mCodecLock, so input
     * callbacks block until teardown completes; readProc never takes the lock, so the join cannot
     * wait on it.
     */
    public void procMessageDecoderStop(){
        Ti2Log.d(TAG + mName, "start  procMessageDecoderStop : " + mIsDecoderStart);
        synchronized(mCodecLock) {
            if (mIsDecoderStart == true)
            {
                Ti2Log.i(TAG + mName, "  send: DEC_STOPPED---1");
                mIsDecoderStart = false;
                stop();
                uninit();
            }
            else
            {
                Ti2Log.i(TAG + mName, "  send: DEC_STOPPED---Already");
            }


        }
        Ti2Log.d(TAG + mName, " end procMessageDecoderStop : " + mIsDecoderStart);

    }


    /**
     * The flag is set before the thread starts, so readProc's loop is entered. The
     * Integer.MIN_VALUE return is ignored by procMessageDecoderStart.
     */
    public int start(){
        Ti2Log.i("JVDecoder" + mName, "decoder start" );

        mIsDecoderStart = true;

        mThread = new Thread(readProc);
        mThread.start();
        Ti2Log.i(TAG + mName, "start thread:" + mThread);
        return Integer.MIN_VALUE;
    }

    public boolean isStarted(){
        return mIsDecoderStart;
    }

    /**
     * mCodec keeps pointing at the released codec afterwards; the next init replaces it.
     */
    public void uninit(){
        mDestoryThread = new Thread(DestoryProc);
        mDestoryThread.start();
        long max_time = System.currentTimeMillis() + 2000;
        // Polls every 20 ms for up to 2000 ms. If the destroy thread has not finished by then, the
        // caller interrupts the destroy thread and releases the codec directly.
        while(!mDestoryComplete && max_time >System.currentTimeMillis()){
            Ti2Log.d(TAG + mName, "wait to destory MediaCodec");
            SystemClock.sleep(20);
        }

        if(!mDestoryComplete){
            mDestoryThread.interrupt();
            mCodec.release();
        }

    }

    /**
     * Blocks until readProc returns, about one 10 ms dequeue poll after mIsDecoderStart goes
     * false. mThread must have been set by start.
     */
    public void stop(){


        try{
            Ti2Log.i(TAG + mName, "stop thread:" + mThread);

            mThread.join();
        }catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        Ti2Log.i(TAG + mName, "stop thread done:");
    }


}
