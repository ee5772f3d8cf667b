package com.ti2.okitoki.chat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import android.media.MediaMetadataRetriever;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's media store (authority "media"), as the host provides it: images, videos and files the user has on
 * the phone, each a real file, answered from an in-memory table per collection with the selection the app gives.
 */
public class PhoneMedia extends ContentProvider {
    static final String COLS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT,"
            + " bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " orientation INTEGER DEFAULT 0, latitude REAL DEFAULT 0, longitude REAL DEFAULT 0, _size INTEGER,"
            + " duration INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, resolution TEXT,"
            + " media_type INTEGER DEFAULT 0, image_id INTEGER, video_id INTEGER, kind INTEGER, description TEXT";
    static PhoneMedia instance;
    SQLiteDatabase db;
    int added;

    /** Registers the media store with the phone and returns it. */
    public static PhoneMedia install() {
        instance = Robolectric.buildContentProvider(PhoneMedia.class).create("media").get();
        return instance;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String t : new String[] {"images", "video", "files", "thumbnails"}) db.execSQL("CREATE TABLE " + t + " (" + COLS + ")");
        return true;
    }

    static String table(Uri uri) {
        String p = uri.getPath();
        if (p.contains("/thumbnails")) return "thumbnails";
        if (p.contains("/images/")) return "images";
        if (p.contains("/video/")) return "video";
        return "files";
    }

    /** A picture taken on the phone: a JPEG file of w x h in the camera bucket. */
    public File addImage(File dir, String name, int w, int h) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        add("images", f, "image/jpeg", 1);
        return f;
    }

    /** A 3-second 320x240 video the phone's media framework can take a frame of (for its thumbnail). */
    public File addVideo(File dir, String name, byte[] data) throws IOException {
        File f = addFile(dir, name, "video/mp4", data);
        String path = f.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(path, 1500000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        return f;
    }

    /** A file of the given bytes, listed under images, video or files by its mime type. */
    public File addFile(File dir, String name, String mime, byte[] data) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        add(mime.startsWith("video/") ? "video" : mime.startsWith("image/") ? "images" : "files", f, mime,
                mime.startsWith("video/") ? 3 : mime.startsWith("image/") ? 1 : 0);
        return f;
    }

    void add(String table, File f, String mime, int mediaType) {
        ContentValues v = new ContentValues();
        // each file added is a second newer than the one before
        long now = System.currentTimeMillis() + 1000L * added++;
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", f.getName());
        v.put("title", f.getName());
        v.put("mime_type", mime);
        v.put("bucket_id", String.valueOf(f.getParentFile().getAbsolutePath().hashCode()));
        v.put("bucket_display_name", f.getParentFile().getName());
        v.put("datetaken", now);
        v.put("date_added", now / 1000);
        v.put("date_modified", now / 1000);
        v.put("_size", f.length());
        v.put("media_type", mediaType);
        v.put("duration", mediaType == 3 ? 3000 : 0);
        long id = db.insert(table, null, v);
        if (!table.equals("files")) {
            v.put("_id", id);
            db.insert("files", null, v);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String sort = sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", "");
        String sel = selection == null || selection.trim().isEmpty() ? null : selection;
        return db.query(table(uri), projection, sel, args, null, null, sort);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }
}
