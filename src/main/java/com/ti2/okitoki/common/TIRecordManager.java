/*
 * Downloads, inspects and plays recorded PTT media files kept under PTTConfig.DIR_RECORD, shared
 * through one lazily created instance. download() checks the local path built by key2PTTRecordPath
 * and fetches through CSManager only when the file is missing. Playback runs either through the
 * Ti2MPlayer returned by PTTManager (startPlayer/stopPlayer) or through one reused Android
 * MediaPlayer (startMediaPlayer/stopMediaPlayer). Both paths share the main-thread handler and the
 * single progressTask field, so starting or stopping one path replaces or cancels the other's
 * progress polling. Every public instance method is synchronized on the instance, so the stop
 * methods can be called from inside the start methods and their listeners.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomRecordListValue;
import com.talrivia.ptt.PTTManager;
import com.talrivia.ti2me.player.Ti2MMetadataRetriever;
import com.talrivia.ti2me.player.Ti2MPlayer;

import java.io.File;

public class TIRecordManager {
    public static final String EXT_MKV = "mkv";
    public static final String TAG = "TIRecordManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    public static volatile TIRecordManager instance = null;
    public Context context = null;
    public Handler handler = null;
    public MediaPlayer mediaPlayer = null;
    /**
     * Replaced with PTTManager.getPlayer() on every startPlayer call; stopPlayer resets it but
     * never releases it.
     */
    public Ti2MPlayer player;
    public SurfaceView surfaceView;
    /**
     * Shared by both playback paths; each start method overwrites it, and each stop method removes
     * whatever task it currently holds.
     */
    public Runnable progressTask;
    public TIRecordManager.SurfaceCallback surfaceCallback;

    public TIRecordManager(Context context) {
        this.context = context;
        // Bound to the main looper, so progress callbacks always reach PlayListener on the UI
        // thread, whichever thread started playback.
        this.handler = new Handler(Looper.getMainLooper());
        this.surfaceView = new SurfaceView(context);
        this.surfaceCallback = new TIRecordManager.SurfaceCallback();
    }

    /**
     * Joins the four ids with underscores, e.g. 7, 12, 3, 2 gives "7_12_3_2".
     */
    public static String buildKey(long userId, long conferenceId, long conferenceSeq, int pttSeq) {
        return userId + "_" + conferenceId + "_" + conferenceSeq + "_" + pttSeq;
    }

    /**
     * Only the context passed on the very first call is kept; contexts from later calls are
     * ignored.
     */
    public static TIRecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TIRecordManager.class) {
                if (instance == null) {
                    instance = new TIRecordManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Exceptions from setDataSource or getFrameAtTime propagate to the caller, but the finally
     * block still releases the retriever.
     */
    public static Bitmap getThumb(String path) {
        Ti2MMetadataRetriever retriever = new Ti2MMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } finally {
            retriever.release();
        }
    }

    /**
     * Example: conferenceId 12, conferenceSeq 3, ext "mkv" gives DIR_RECORD + "12_3_.mkv", with no
     * PTT sequence before the dot.
     */
    public static String key2CallRecordPath(long conferenceId, long conferenceSeq, String ext) {
        return PTTConfig.DIR_RECORD + conferenceId + "_" + conferenceSeq + "_" + "." + ext;
    }

    /**
     * Example: 12, 3, 2, "mkv" gives DIR_RECORD + "12_3_2.mkv"; download uses this same path as
     * its local cache.
     */
    public static String key2PTTRecordPath(long conferenceId, long conferenceSeq, int pttSeq, String ext) {
        return PTTConfig.DIR_RECORD + conferenceId + "_" + conferenceSeq + "_" + pttSeq + "." + ext;
    }

    /**
     * The record's own conference id fills buildKey's conferenceSeq slot, and its seq fills the
     * pttSeq slot.
     */
    public static String toMessageId(long userId, long conferenceId, JSRmsRoomRecordListValue value) {
        return buildKey(userId, conferenceId, value.getConferenceId(), value.getSeq());
    }

    /**
     * If the target file already exists, onComplete is called at once on the caller's thread with
     * no network request; otherwise CSManager writes to that path and reports progress, then
     * either the file or null.
     */
    public synchronized void download(String url, long conferenceId, long conferenceSeq, int pttSeq, String ext, TIRecordManager.DownloadListener downloadListener) {
        final File file = new File(key2PTTRecordPath(conferenceId, conferenceSeq, pttSeq, ext));
        if (file.exists()) {
            if (downloadListener != null) {
                downloadListener.onComplete(file);
            }

        } else {
            CSManager.getInstance(this.context).download(url, file, new CSManager.Listener() {
                public void onProgress(int doneByte, int totalByte) {
                    if (downloadListener != null) {
                        downloadListener.onProgress(doneByte, totalByte);
                    }
                }

                public void onResponse(HttpResponse response) {
                    if (response.isFAIL()) {
                        if (downloadListener != null) {
                            // A null file is the only failure signal the listener receives; the
                            // HTTP response itself is not passed on.
                            downloadListener.onComplete((File)null);
                        }

                    } else {
                        if (downloadListener != null) {
                            downloadListener.onComplete(file);
                        }

                    }
                }
            });
        }
    }

    /**
     * Returns the METADATA_KEY_DURATION value, in milliseconds and narrowed to int, or 0 when the
     * source cannot be opened or the key is absent, because parsing a null value throws and the
     * exception is caught.
     */
    public synchronized int getDuration(String path) {
        int duration = 0;
        Ti2MMetadataRetriever metadataRetriever = new Ti2MMetadataRetriever();

        try {
            metadataRetriever.setDataSource(path);
            duration = (int) Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            metadataRetriever.release();
        }

        return duration;
    }

    /**
     * True only when METADATA_KEY_HAS_VIDEO is exactly "yes"; a missing key makes equals throw on
     * null, which is caught and leaves false.
     */
    public synchronized boolean hasVideo(String path) {
        boolean isVideo = false;
        Ti2MMetadataRetriever metadataRetriever = new Ti2MMetadataRetriever();

        try {
            metadataRetriever.setDataSource(path);
            isVideo = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO).equals("yes");
            // The key is extracted a second time just for this log line.
            Log.d(TAG, "METADATA_KEY_HAS_VIDEO: " + metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) + ", isVideo: " + isVideo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            metadataRetriever.release();
        }

        return isVideo;
    }

    public synchronized boolean isPlaying() {
        return null != this.player && this.player.isPlaying();
    }

    /**
     * Interrupts any running Ti2MPlayer playback, then prepares and starts the given path and
     * polls progress every 100 ms. The listener passed to this call, not the earlier one, gets
     * onComplete(false) for the interrupted clip.
     */
    public synchronized void startPlayer(String path, SurfaceHolder surfaceHolder, final TIRecordManager.PlayListener playListener) {
        Log.d(TAG, "startPlayer() - path : " + path);
        if (null != this.player && this.player.isPlaying()) {
            if (playListener != null) {
                playListener.onComplete(false);
            }

            this.stopPlayer();
        }

        try {
            // Read from the file's metadata before playback and fixed for all progress reports; it
            // stays 0 if the metadata cannot be read.
            final int duration =
                    getDuration(path);
            player = PTTManager.getPlayer();

            if (surfaceHolder != null) {
                this.player.setDisplay(surfaceHolder);
            }

            // Resets the player and cancels polling before reporting, so a listener that starts
            // new playback in onComplete begins from a reset player.
            this.player.setOnCompletionListener(new Ti2MPlayer.OnCompletionListener() {
                public void onCompletion(Ti2MPlayer mp) {
                    Log.d(TIRecordManager.TAG, "startPlayer() - onCompletion()");
                    TIRecordManager.this.stopPlayer();
                    if (playListener != null) {
                        playListener.onComplete(true);
                    }

                }
            });
            this.player.setOnErrorListener(new Ti2MPlayer.OnErrorListener() {
                public boolean onError(Ti2MPlayer mp, int what, int extra) {
                    Log.w(TIRecordManager.TAG, "startPlayer() - onError()");
                    TIRecordManager.this.stopPlayer();
                    if (playListener != null) {
                        playListener.onComplete(false);
                    }

                    return true;
                }
            });
            // The order matters: data source, then prepare, which blocks the calling thread until
            // the player is ready, then start.
            this.player.setDataSource(path);
            this.player.prepare();
            this.player.setLooping(false);
            this.player.start();
            // Reschedules itself only while the player reports playing, so polling ends on its own
            // after pause, reset or completion; a 3000 ms clip yields about 30 onProgress calls.
            this.progressTask = new Runnable() {
                public void run() {
                    try {
                        if (TIRecordManager.this.player != null && TIRecordManager.this.player.isPlaying()) {
                            Log.d(TIRecordManager.TAG, "position: " + TIRecordManager.this.player.getCurrentPosition() + "/" + duration);
                            if (playListener != null) {
                                playListener.onProgress(TIRecordManager.this.player.getCurrentPosition(), duration);
                            }

                            TIRecordManager.this.handler.postDelayed(this, 100L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            this.handler.post(this.progressTask);
        } catch (Exception e) {
            e.printStackTrace();
            if (playListener != null) {
                playListener.onComplete(false);
            }

            this.stopPlayer();
        }

    }

    /**
     * Uses a single MediaPlayer that is created on first use and reused afterwards; its duration
     * comes from the prepared player instead of file metadata.
     */
    public synchronized void startMediaPlayer(String path, SurfaceHolder surfaceHolder, final TIRecordManager.PlayListener playListener) {
        ALog.debug(this, "startMediaPlayer() - path : " + path);
        if (null != this.mediaPlayer) {
            if (this.mediaPlayer.isPlaying()) {
                if (playListener != null) {
                    playListener.onComplete(false);
                }

                this.stopMediaPlayer();
            }
        } else {
            this.mediaPlayer = new MediaPlayer();
        }

        try {
            // Returns the reused player to the idle state, the only state in which setDataSource
            // is allowed after earlier playback or an error.
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(path);
            // On API 26 and above the media usage is set; older versions route audio to the
            // voice-call stream instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.mediaPlayer.setAudioAttributes((new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_MEDIA).build());
            } else {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            this.mediaPlayer.prepare();
            this.mediaPlayer.setLooping(false);
            // MediaPlayer.getDuration gives milliseconds, or -1 when the stream has no known
            // duration, and that value is then passed to every onProgress call.
            final int duration = this.mediaPlayer.getDuration();

            if (surfaceHolder != null) {
                this.mediaPlayer.setDisplay(surfaceHolder);
            }

            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    ALog.debug(this, "startPlayer() - onCompletion()");
                    TIRecordManager.this.stopMediaPlayer();
                    if (playListener != null) {
                        playListener.onComplete(true);
                    }

                }
            });
            this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    ALog.warning(this, "startPlayer() - onError()");
                    TIRecordManager.this.stopMediaPlayer();
                    if (playListener != null) {
                        playListener.onComplete(false);
                    }

                    return true;
                }
            });
            this.mediaPlayer.start();
            this.progressTask = new Runnable() {
                public void run() {
                    try {
                        if (TIRecordManager.this.mediaPlayer != null && TIRecordManager.this.mediaPlayer.isPlaying()) {
                            if (playListener != null) {
                                playListener.onProgress(TIRecordManager.this.mediaPlayer.getCurrentPosition(), duration);
                            }

                            TIRecordManager.this.handler.postDelayed(this, 100L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            this.handler.post(this.progressTask);
        } catch (Exception e) {
            e.printStackTrace();
            if (playListener != null) {
                playListener.onComplete(false);
            }
        }

    }

    /**
     * Pauses only if playing, since pausing in other states can fail, then resets the player to
     * idle and cancels the pending progress task.
     */
    public synchronized void stopPlayer() {
        Log.d(TAG, "stopPlayer()");
        if (null != this.player) {
            if (this.player.isPlaying()) {
                this.player.pause();
            }

            this.player.reset();
            if (this.handler != null) {
                this.handler.removeCallbacks(this.progressTask);
            }
        }

    }

    /**
     * Same sequence as stopPlayer, applied to the MediaPlayer; the instance is kept for reuse and
     * never released.
     */
    public synchronized void stopMediaPlayer() {
        ALog.debug(this, "stopPlayer()");
        if (null != this.mediaPlayer) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }

            this.mediaPlayer.reset();
            if (this.mediaPlayer != null) {
                this.handler.removeCallbacks(this.progressTask);
            }
        }

    }

    public synchronized boolean isMediaPlaying() {
        return null != this.mediaPlayer && this.mediaPlayer.isPlaying();
    }

    /**
     * onComplete gets the local file on success or an existing cached copy, and null when the HTTP
     * download fails.
     */
    public interface DownloadListener {
        void onProgress(int done, int total);

        void onComplete(File file);
    }

    /**
     * Positions and durations are in milliseconds; completed is true only when playback reaches
     * the end, and false on error, failed setup or interruption by a new start.
     */
    public interface PlayListener {
        void onProgress(int position, int duration);

        void onComplete(boolean completed);
    }

    /**
     * Only logs surface lifecycle events; it does not change any player state.
     */
    public class SurfaceCallback implements SurfaceHolder.Callback {
        public SurfaceCallback() {
        }

        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Log.i(TIRecordManager.TAG, "surfaceCreated------------------------------------------------------");
        }

        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            Log.i(TIRecordManager.TAG, "surfaceChanged------------------------------------------------------");
        }

        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.i(TIRecordManager.TAG, "surfaceDestroyed----------------------------------------------------");
        }
    }
}
