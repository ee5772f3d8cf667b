/*
 * Java peer of a native Ti2ME component. Loading the class runs nativeInit once, and each
 * constructor hands native code a weak reference to the new object through nativeSetup. The static
 * cb methods take an object_weak_ref argument, resolve the component from it and forward to its
 * ComponentListener. They return sentinel values when the component has been collected or has no
 * listener. The native methods move buffers, errors and metadata across the in-nodes and
 * out-nodes, and release and finalize free the native data.
 */
package com.talrivia.ti2me.core;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Java side of a native Ti2ME component
 */
public class Ti2MeComponent {
    /**
     * mState holds one of these only after cbStateChange stores it. Before that it is 0, the same
     * as STATE_STOPPED.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_STOPPING = 3;
    private int mState;

    private static final String TAG = "Ti2MeComp";

    // used by native (allocated in native side)
    private long mNativeContext;

    // native data, counts of inNodes
    private int mInNodes = 0;
    // native data, counts of outNodes
    private int mOutNodes = 0;
    /**
     * Stays empty until the constructor has returned from nativeSetup, so getCompName reads ""
     * until then.
     */
    private String mName = "";

    // interface to listen the component callbacks
    private ComponentListener mListener;

    /**
     * Constructor with name and interface
     */
    public Ti2MeComponent(String name, ComponentListener l) {
        Ti2Log.i(TAG, "Ti2MeComponent() name="+name+", this:" + this);
        // mNativeContext is zeroed before nativeSetup runs. Only a WeakReference is handed over,
        // so that reference does not keep the component reachable.
        mNativeContext = 0;
        mListener = l;
        nativeSetup(name, new WeakReference<Ti2MeComponent>(this));
        mName = name;
    }

    /**
     * callback to get free in-buffers
     */
    public static int cbInBufferRequest(Object object_weak_ref, int nodeNum, int min_size) {
        // The argument is cast to WeakReference, and any other type throws ClassCastException. A
        // collected component or a missing listener yields Integer.MIN_VALUE.
        Ti2MeComponent uc = ((WeakReference<Ti2MeComponent>) object_weak_ref).get();
        if (uc == null) return Integer.MIN_VALUE;
        ComponentListener l = uc.mListener;
        if (l != null) {
            return l.OnInBufferRequest(uc, nodeNum, min_size);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * callback to receive in-buffers
     */
    public static int cbInBufferPush(Object object_weak_ref, int nodeNum, int bufferId, int offset, int size, long flags) {
        Ti2MeComponent uc = ((WeakReference<Ti2MeComponent>) object_weak_ref).get();
        // Unlike the other callbacks, a collected component yields -1 while a missing listener
        // yields Integer.MIN_VALUE. The listener always gets null metadata from here.
        if (uc == null) return -1;
        ComponentListener l = uc.mListener;
        if (l != null) {
            return l.OnInBufferPush(uc, nodeNum, bufferId, offset, size, flags, null);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * callback to handle in-error
     */
    public static int cbInErrorPush(Object object_weak_ref, int nodeNum, int error) {
        Ti2MeComponent uc = ((WeakReference<Ti2MeComponent>) object_weak_ref).get();
        if (uc == null) return Integer.MIN_VALUE;
        ComponentListener l = uc.mListener;
        if (l != null) {
            return l.OnInErrorPush(uc, nodeNum, error);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * callback to handle component state change
     */
    public static int cbStateChange(Object object_weak_ref, int state) {
        Ti2MeComponent uc = ((WeakReference<Ti2MeComponent>) object_weak_ref).get();
        if (uc == null) return Integer.MIN_VALUE;
        ComponentListener l = uc.mListener;
        if (l != null) {
            // The state is recorded only when the listener returns 0, so a non-zero return leaves
            // mState unchanged and goes back to the caller.
            int ret = l.OnStateChange(uc, state);
            if (ret == 0)
                uc.mState = state;
            return ret;
        }
        // With no listener this returns 0 and does not record the new state.
        return 0;
    }

    /**
     * callback to release out-buffers
     */
    public static void cbOutBufferRelease(Object object_weak_ref, int nodeNum, int bufferId) {
        Ti2MeComponent uc = ((WeakReference<Ti2MeComponent>) object_weak_ref).get();
        // Returns nothing, so a collected component or missing listener drops the release without
        // notice.
        if (uc == null) return;
        ComponentListener l = uc.mListener;
        if (l != null) {
            l.OnOutBufferRelease(uc, nodeNum, bufferId);
        }
    }

    /**
     * callback to handle command
     */
    public static int cbOnCommand(Object object_weak_ref, int cmd, Map<String, Object> map) {
        Ti2MeComponent uc = ((WeakReference<Ti2MeComponent>) object_weak_ref).get();
        if (uc == null) return Integer.MIN_VALUE;
        ComponentListener l = uc.mListener;
        if (l != null) {
            // cmd is not forwarded; only the map, wrapped in a Ti2MeFormat, reaches OnCommand.
            return l.OnCommand(uc, new Ti2MeFormat(map));
        }
        return Integer.MIN_VALUE;
    }

    /**
     * callback to handle configuration
     */
    public static int cbOnConfigure(Object object_weak_ref, int nodeNum, Map<String, Object> map) {
        Ti2MeComponent uc = ((WeakReference<Ti2MeComponent>) object_weak_ref).get();
        if (uc == null) return Integer.MIN_VALUE;
        ComponentListener l = uc.mListener;
        if (l != null) {
            // Node 1 is routed to OnCommand, not OnConfigure; every other node number goes to
            // OnConfigure.
            if (nodeNum == 1)
                return l.OnCommand(uc, new Ti2MeFormat(map));
            else
                return l.OnConfigure(uc, new Ti2MeFormat(map));
        }
        return Integer.MIN_VALUE;
    }

    /**
     * get Map<String, Object> of in-metadata
     */
    private native Map<String, Object> getInMetaNative(int nodeNum);
    /**
     * set array metadata on out-node
     */
    private native void setOutMeta(int nodeNum, String[] keys,  Object[] values);
    /**
     * pull buffer on in-node
     */
    public native int pullInBuffer(int nodeNum, int inputStatus);
    /**
     * push buffer on out-node
     */
    public native int pushOutBuffer(int nodeNum, int id, int size, int flags, long timeUs);
    /**
     * push buffer on out-node
     */
    public native int pushOutBufferEx(
            int nodeNum, int id, int size, int flags, long timeUs, String[] keys, Object[] values);
    /**
     * set error on out-node
     */
    public native int pushOutError(int nodeNum, int error);
    /**
     * regist buffers on in-node
     */
    public native int registInBuffers(ByteBuffer[] _array, int min_size);
    /**
     * regist buffers on out-node
     */
    public native int registOutBuffers(ByteBuffer[] _array, int offset);
    /**
     * setup JNI and init native data (once only)
     */
    private static final native void nativeInit();
    /**
     * setup JNI
     */
    private final native void nativeSetup(String name, Object unit_this);
    /**
     * release native side data
     */
    private final native void nativeRelease();
    /**
     * finalize native side data
     */
    private final native void nativeFinalize();
    /**
     * register component
     */
    private native int registerComponent();
    /**
     * set counts of in-nodes
     */
    public native void setInNodes(int nodes);
    /**
     * set counts of out-nodes
     */
    public native void setOutNodes(int nodes);


    static {
        // Runs once when the class is loaded, before any constructor can call nativeSetup.
        nativeInit();
    }

    @Override
    public void finalize() {
        // Calls nativeFinalize, which is a separate native call from the nativeRelease used by
        // release.
        nativeFinalize();
    }

    public String getCompName() {
        return mName;
    }

    public Ti2MeFormat getInMeta(int nodeNum) {
        // Wraps the native map for the node in a new Ti2MeFormat on each call.
        return new Ti2MeFormat(getInMetaNative(nodeNum));
    }

    public void setOutMeta(int nodeNum, Ti2MeFormat meta) {
        Ti2Log.i(TAG, "setOutMeta "+nodeNum);
        // The metadata goes to native code only when toArrays reports true; the call then reads
        // meta.keys and meta.values.
        if (meta.toArrays())
            setOutMeta(nodeNum, meta.keys, meta.values);
    }

    public void release() {
        nativeRelease();
    }

    public interface ComponentListener {
        int OnInBufferRequest(Ti2MeComponent unit, int nodeNum, int min_size);
        int OnInBufferPush(Ti2MeComponent unit, int node, int id, int offset, int size, long flags, Ti2MeFormat meta);
        int OnInErrorPush(Ti2MeComponent unit, int node, int error);
        int OnStateChange(Ti2MeComponent unit, int state);
        void OnOutBufferRelease(Ti2MeComponent unit, int node, int id);
        int OnCommand(Ti2MeComponent unit, Ti2MeFormat meta);
        int OnConfigure(Ti2MeComponent unit, Ti2MeFormat meta);
    }

    /**
     * Returns the last state accepted by the listener through cbStateChange.
     */
    public int getState() { return mState; };
};
