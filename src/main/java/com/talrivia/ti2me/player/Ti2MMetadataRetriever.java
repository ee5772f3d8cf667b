package com.talrivia.ti2me.player;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Reads metadata and frames of recorded files; it hands everything on to Android's
 * MediaMetadataRetriever, so keys are MediaMetadataRetriever.METADATA_KEY_* (9 = duration in ms,
 * 17 = has video, "yes" or null).
 */
public class Ti2MMetadataRetriever {
    private final MediaMetadataRetriever mRetriever;

    public Ti2MMetadataRetriever() {
        mRetriever = new MediaMetadataRetriever();
    }

    public void setDataSource(String path) {
        mRetriever.setDataSource(path);
    }

    /**
     * Null when the key is not present in the file.
     */
    public String extractMetadata(int keyCode) {
        return mRetriever.extractMetadata(keyCode);
    }

    /**
     * A representative frame, or null when the file has no video.
     */
    public Bitmap getFrameAtTime() {
        return mRetriever.getFrameAtTime();
    }

    public Bitmap getFrameAtTime(long timeUs) {
        return mRetriever.getFrameAtTime(timeUs);
    }

    public byte[] getEmbeddedPicture() {
        return mRetriever.getEmbeddedPicture();
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
