package com.talrivia.ti2me.core;

import com.talrivia.ptt.PTTMbBase;
import com.talrivia.ptt.PTTMcpt;

import java.lang.ref.WeakReference;

/**
 * Java end of the native floor control (MBCP, or MCPTT floor control) of one PTTMbBase. Native code
 * keeps the WeakReference given to nativeSetup and reports floor events through the static cb*
 * methods below, on whatever thread it runs; each event goes to the v2MbcpListener (MBCP) and/or
 * the PTTMcpt.McptListener (MCPTT) set on this object.
 */
public class Ti2MeMbcp {
    private static final String TAG = "Ti2MeMbcp";

    /**
     * Floor events of an MBCP session. Return values go back to native code; 0 means handled.
     */
    public interface v2MbcpListener {
        /** Talk request granted: this side may talk for up to maxTalkTime seconds. */
        int onGranted(int maxTalkgroups, int maxTalkTime, int vq, int dfr);
        /** Talk request refused (4 = timed out). */
        int cbResultFailTalkReq(int denyReason);
        /** Another member has the floor. */
        int onTaken(int members, String talkerDomain, String talkerName, String phoneNum, int seq, int priority);
        /** Own floor ended: released, expired or revoked. */
        int offGranted(int grantedEndReason, int revokeReason, int seq);
        /** Another member's floor ended. */
        int offTaken(int seq);
        /** Still-alive answer: 0 = no answer (timeout), otherwise acknowledged. */
        int onResultAliveAck(int result);
        int onNotiTranslation(int code, int callId, int seq, String result, String nictResult);
        int onInQueuingMsg(int priority, int position);
        int onMovedOutQueuing(int reason);
        int onImpGranted();
    }

    private final String mName;
    private final PTTMbBase mOwner;
    // native context of the owning PTTMbBase
    private final long mNativeContext;

    private volatile v2MbcpListener mListener = null;
    private volatile PTTMcpt.McptListener mMcptListener = null;
    private volatile Object mMcptOwner = null;

    public Ti2MeMbcp(String name, long nativeContext, PTTMbBase owner) {
        mName = name;
        mOwner = owner;
        mNativeContext = nativeContext;
        Ti2Log.i(TAG, "Ti2MeMbcp() name=" + name + ", ctx:" + Long.toHexString(nativeContext));
        nativeSetup(nativeContext, new WeakReference<Ti2MeMbcp>(this));
    }

    public String getName() {
        return mName;
    }

    public PTTMbBase getOwner() {
        return mOwner;
    }

    public void setListener(v2MbcpListener listener) {
        mListener = listener;
    }

    /**
     * owner is handed back as the first argument of every McptListener callback.
     */
    public void setListener(PTTMcpt.McptListener listener, Object owner) {
        mMcptListener = listener;
        mMcptOwner = owner;
    }

    private static Ti2MeMbcp get(Object ref) {
        if (!(ref instanceof WeakReference)) return null;
        Object o = ((WeakReference<?>) ref).get();
        return (o instanceof Ti2MeMbcp) ? (Ti2MeMbcp) o : null;
    }

    /**
     * Maps one floor-indication bit to its constant without touching the shared enum values.
     */
    private static PTTMcpt.FLOOR_IND toFloorInd(int value) {
        switch (value) {
            case 0x0100: return PTTMcpt.FLOOR_IND.TEMPORARY_GROUP_CALL;
            case 0x0200: return PTTMcpt.FLOOR_IND.DUAL_FLOOR;
            case 0x0400: return PTTMcpt.FLOOR_IND.QUEUEING_SUPPORTED;
            case 0x0800: return PTTMcpt.FLOOR_IND.IMMINENT_PERIL_CALL;
            case 0x1000: return PTTMcpt.FLOOR_IND.EMERGENCY_CALL;
            case 0x2000: return PTTMcpt.FLOOR_IND.SYSTEM_CALL;
            case 0x4000: return PTTMcpt.FLOOR_IND.BROADCAST_GROUP_CALL;
            case 0x8000: return PTTMcpt.FLOOR_IND.NORMAL_CALL;
            default: return PTTMcpt.FLOOR_IND.INVALID;
        }
    }

    // Callbacks from native. Each returns the listener's result, or Integer.MIN_VALUE when the
    // object was collected or no listener is set.

    public static int cbGranted(Object ref, int members, int maxTalkTime, int vq, int seq, int floorInd) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        Ti2Log.i(TAG, "java - cbGranted members:" + members + ", maxTalkTime:" + maxTalkTime + ", seq:" + seq);
        int ret = Integer.MIN_VALUE;
        v2MbcpListener l = m.mListener;
        if (l != null) ret = l.onGranted(members, maxTalkTime, vq, seq);
        PTTMcpt.McptListener ml = m.mMcptListener;
        if (ml != null) ret = ml.onGranted(m.mMcptOwner, maxTalkTime, vq, toFloorInd(floorInd));
        return ret;
    }

    public static int cbResultFailTalkReq(Object ref, int code) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        Ti2Log.i(TAG, "java - cbResultFailTalkReq code:" + code);
        int ret = Integer.MIN_VALUE;
        v2MbcpListener l = m.mListener;
        if (l != null) ret = l.cbResultFailTalkReq(code);
        PTTMcpt.McptListener ml = m.mMcptListener;
        if (ml != null) ret = ml.cbResultFailTalkReq(m.mMcptOwner, code);
        return ret;
    }

    public static int cbTaken(Object ref, int members, String talkerDomain, String talkerName, String phoneNum,
                              int seq, int priority, int floorInd) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        Ti2Log.i(TAG, "java - cbTaken talker:" + talkerDomain + "/" + talkerName + ", seq:" + seq + ", pri:" + priority);
        int ret = Integer.MIN_VALUE;
        v2MbcpListener l = m.mListener;
        if (l != null) ret = l.onTaken(members, talkerDomain, talkerName, phoneNum, seq, priority);
        PTTMcpt.McptListener ml = m.mMcptListener;
        if (ml != null) ret = ml.onTaken(m.mMcptOwner, talkerDomain, 0, 0, seq, toFloorInd(floorInd));
        return ret;
    }

    public static int cbOffGranted(Object ref, int cause, int revokeCode, int seq) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        Ti2Log.i(TAG, "java - cbOffGranted cause:" + cause + ", revoke:" + revokeCode + ", seq:" + seq);
        int ret = Integer.MIN_VALUE;
        v2MbcpListener l = m.mListener;
        if (l != null) ret = l.offGranted(cause, revokeCode, seq);
        PTTMcpt.McptListener ml = m.mMcptListener;
        if (ml != null) ret = ml.offGranted(m.mMcptOwner, cause, revokeCode);
        return ret;
    }

    public static int cbOffTaken(Object ref, int seq) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        Ti2Log.i(TAG, "java - cbOffTaken seq:" + seq);
        int ret = Integer.MIN_VALUE;
        v2MbcpListener l = m.mListener;
        if (l != null) ret = l.offTaken(seq);
        PTTMcpt.McptListener ml = m.mMcptListener;
        if (ml != null) ret = ml.offTaken(m.mMcptOwner, seq);
        return ret;
    }

    public static int cbResultAliveAck(Object ref, int result) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        int ret = Integer.MIN_VALUE;
        v2MbcpListener l = m.mListener;
        if (l != null) ret = l.onResultAliveAck(result);
        PTTMcpt.McptListener ml = m.mMcptListener;
        if (ml != null) ret = ml.onResultAliveAck(m.mMcptOwner, result);
        return ret;
    }

    public static int cbNotiTranslation(Object ref, int code, int callId, int seq, String result, String nictResult) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        v2MbcpListener l = m.mListener;
        return (l != null) ? l.onNotiTranslation(code, callId, seq, result, nictResult) : Integer.MIN_VALUE;
    }

    public static int cbInQueuingMsg(Object ref, int priority, int position) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        int ret = Integer.MIN_VALUE;
        v2MbcpListener l = m.mListener;
        if (l != null) ret = l.onInQueuingMsg(priority, position);
        PTTMcpt.McptListener ml = m.mMcptListener;
        if (ml != null) ret = ml.onInQueuingMsg(m.mMcptOwner, priority, position);
        return ret;
    }

    public static int cbMovedOutQueuing(Object ref, int reason) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        int ret = Integer.MIN_VALUE;
        v2MbcpListener l = m.mListener;
        if (l != null) ret = l.onMovedOutQueuing(reason);
        PTTMcpt.McptListener ml = m.mMcptListener;
        if (ml != null) ret = ml.onMovedOutQueuing(m.mMcptOwner, reason);
        return ret;
    }

    public static int cbImpGranted(Object ref) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        int ret = Integer.MIN_VALUE;
        v2MbcpListener l = m.mListener;
        if (l != null) ret = l.onImpGranted();
        PTTMcpt.McptListener ml = m.mMcptListener;
        if (ml != null) ret = ml.onImpGranted(m.mMcptOwner);
        return ret;
    }

    // MCPTT-only events

    public static int cbMaptoBearer(Object ref, String granted, String ssrc, int localPort, int remotePort, byte[] key) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        PTTMcpt.McptListener ml = m.mMcptListener;
        return (ml != null) ? ml.onMaptoBearer(m.mMcptOwner, granted, ssrc, localPort, remotePort, key) : Integer.MIN_VALUE;
    }

    public static int cbUnMaptoBearer(Object ref, String callId) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        PTTMcpt.McptListener ml = m.mMcptListener;
        return (ml != null) ? ml.onUnMaptoBearer(m.mMcptOwner, callId) : Integer.MIN_VALUE;
    }

    public static int cbLinkAssurance(Object ref, String localPort) {
        Ti2MeMbcp m = get(ref);
        if (m == null) return Integer.MIN_VALUE;
        PTTMcpt.McptListener ml = m.mMcptListener;
        return (ml != null) ? ml.onLinkAssurance(m.mMcptOwner, localPort) : Integer.MIN_VALUE;
    }

    /**
     * Hands native code the weak reference it passes back to the cb* methods. A zero context (no
     * native floor control) is ignored by native code.
     */
    private native void nativeSetup(long mbcpContext, Object weakThis);
}
