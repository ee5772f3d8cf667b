package com.talrivia.ti2me.core;

import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value media format shared by every Ti2ME source, sink and session. Keys are short tags such
 * as "widt", "heig", "colf", "#chn", "~nsr" or "mime"; values are Integer, Long, String or
 * ByteBuffer. toArrays() flattens the map into keys/values for the native side, and a Map coming
 * back from native code is wrapped by the Map constructor.
 */
public class Ti2MeFormat {
    /**
     * Colour formats as FOURCC codes, the form native code and "colf" use.
     */
    public static final int COLOR_I420 = 0x49343230;   // 'I420' = 1228157488
    public static final int COLOR_NV12 = 0x4E563132;   // 'NV12'
    public static final int COLOR_NV21 = 0x4E563231;   // 'NV21' = 1314271793
    public static final int COLOR_YV12 = 0x59563132;   // 'YV12'

    private final Map<String, Object> mMap;

    /**
     * Filled by toArrays(), in insertion order; index i of keys belongs to index i of values.
     */
    public String[] keys = null;
    public Object[] values = null;

    public Ti2MeFormat() {
        mMap = new LinkedHashMap<String, Object>();
    }

    /**
     * A null map gives an empty format.
     */
    public Ti2MeFormat(Map<String, Object> map) {
        mMap = new LinkedHashMap<String, Object>();
        if (map != null) {
            mMap.putAll(map);
        }
    }

    public Map<String, Object> getMap() {
        return mMap;
    }

    public boolean containsKey(String name) {
        return mMap.containsKey(name);
    }

    public void setInteger(String name, int value) {
        mMap.put(name, Integer.valueOf(value));
    }

    public void setLong(String name, long value) {
        mMap.put(name, Long.valueOf(value));
    }

    public void setString(String name, String value) {
        mMap.put(name, value);
    }

    public void setByteBuffer(String name, ByteBuffer value) {
        mMap.put(name, value);
    }

    /**
     * Returns -1 when the key is absent or not a number; sources and sinks test for -1 to tell
     * whether a command carries a key.
     */
    public int getInteger(String name) {
        return getInteger(name, -1);
    }

    public int getInteger(String name, int defaultValue) {
        Object v = mMap.get(name);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public long getLong(String name, long defaultValue) {
        Object v = mMap.get(name);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return defaultValue;
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String name) {
        Object v = mMap.get(name);
        return v == null ? null : v.toString();
    }

    /**
     * Null when the key is absent; a byte[] value is wrapped.
     */
    public ByteBuffer getByteBuffer(String name) {
        Object v = mMap.get(name);
        if (v instanceof ByteBuffer) {
            return (ByteBuffer) v;
        }
        if (v instanceof byte[]) {
            return ByteBuffer.wrap((byte[]) v);
        }
        return null;
    }

    public void remove(String name) {
        mMap.remove(name);
    }

    /**
     * Flattens the map into keys and values. Returns false, leaving both arrays empty, when there
     * is nothing to send.
     */
    public boolean toArrays() {
        int n = mMap.size();
        keys = new String[n];
        values = new Object[n];
        int i = 0;
        for (Map.Entry<String, Object> e : mMap.entrySet()) {
            keys[i] = e.getKey();
            values[i] = e.getValue();
            i++;
        }
        return n > 0;
    }

    /**
     * Maps a MediaCodecInfo colour format to its FOURCC, or 0 when it is not known.
     */
    public static int ConvAndroidColorFormat(int androidColorFormat) {
        switch (androidColorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                return COLOR_I420;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
            case 0x7FA30C04: // QOMX_COLOR_FORMATYUV420PackedSemiPlanar32m
                return COLOR_NV12;
            case 0x7FA30C01: // QOMX_COLOR_FormatYVU420SemiPlanar
                return COLOR_NV21;
            default:
                return 0;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : mMap.entrySet()) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(e.getKey()).append('=');
            Object v = e.getValue();
            sb.append(v instanceof ByteBuffer ? "<buffer " + ((ByteBuffer) v).remaining() + ">" : String.valueOf(v));
        }
        return sb.append('}').toString();
    }
}
