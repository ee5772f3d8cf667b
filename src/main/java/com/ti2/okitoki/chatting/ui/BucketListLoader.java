/*
 * Builds the album list for an image picker from MediaStore on the loader's background thread.
 * loadBuckets queries every external image, sorted by album name and then newest first. It emits a
 * leading all-pictures entry whose count is the total row count, then one BucketListInfo per
 * distinct bucket id, taken from that bucket's first row. For each new bucket it runs two more
 * queries: countBucketItems gives the album size and getThumbnailPath gives a stored thumbnail,
 * with the image's own file path as the fallback.
 */
package com.ti2.okitoki.chatting.ui;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BucketListLoader extends AsyncTaskLoader<List<BucketListInfo>> {


    public Context context;

    public static final String TAG = BucketListLoader.class.getSimpleName();

    public BucketListLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onStartLoading() {
        // Every start triggers a fresh query; earlier results are not cached or redelivered.
        forceLoad();
    }

    @Override
    public List<BucketListInfo> loadInBackground() {
        return loadBuckets(context);
    }

    /**
     * Returns an empty list when the query yields no rows. Exceptions are printed and swallowed,
     * so a failure partway through returns the entries built so far.
     */
    public static List<BucketListInfo> loadBuckets(Context context) {
        List<BucketListInfo> result = new ArrayList<BucketListInfo>();
        // Keyed by bucket id and used only to detect the first row of each bucket while iterating.
        HashMap<String, BucketListInfo> bucketIdsHash = new HashMap<String, BucketListInfo>();

        String[] projection = new String[] {
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns._ID
        };

        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Null selection means every image in external storage is returned.
        String selectionArgs = null;

        String sortOrder = null;
        // Android 10 and earlier get COLLATE LOCALIZED, SQLite's locale-aware collation, for the
        // album names; newer releases use plain ascending order.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            sortOrder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC, "
                    + MediaStore.Images.Media.DATE_ADDED + " DESC";
        } else {
            sortOrder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " COLLATE LOCALIZED ASC, "
                    + MediaStore.Images.Media.DATE_ADDED + " DESC";
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(queryUri, projection, selectionArgs, null,
                    sortOrder);

            // An empty cursor makes moveToFirst false, so no all-pictures entry is added either.
            if (cursor != null && cursor.moveToFirst()) {
                BucketListInfo bucketInfo = new BucketListInfo();
                bucketInfo.setDirectoryName(context.getString(R.string.picture_album_all));
                bucketInfo.setDirectoryId(null);
                bucketInfo.setDirectoryPath(null);
                // The all-pictures count is the main cursor's row count, i.e. every image
                // regardless of bucket.
                bucketInfo.setCount(cursor.getCount());

                result.add(bucketInfo);

                // getColumnIndexOrThrow throws if a column is absent; the catch below turns that
                // into an empty list.
                int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
                int thumbExternalIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int imageIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);

                do {

                    String id = cursor.getString(idIndex);
                    String name = cursor.getString(nameIndex);
                    String thumbPathExternal = cursor.getString(thumbExternalIndex);
                    int imageId = cursor.getInt(imageIdIndex);

                    // Only the first row the cursor returns for each bucket id sets that album's
                    // name, path and thumbnail. The sort order puts the most recently added
                    // image of each bucket first.
                    if (!bucketIdsHash.containsKey(id)) {
                        // One extra query per new bucket. With 3 albums the load runs 1 + 3 × 2 =
                        // 7 queries, counting the thumbnail lookups.
                        int bucketItemCount = countBucketItems(context, queryUri, id);

                        BucketListInfo bucket = new BucketListInfo();
                        bucket.setDirectoryName(name);
                        bucket.setDirectoryId(id);
                        bucket.setDirectoryPath(thumbPathExternal);
                        bucket.setCount(bucketItemCount);

                        // A stored thumbnail file is preferred; when the lookup returns null or an
                        // empty string, the image's own file path is used instead.
                        String thumbnailPath = getThumbnailPath(context, imageId);
                        if (!TextUtils.isEmpty(thumbnailPath)) {
                            thumbPathExternal = thumbnailPath;
                        }

                        bucket.setRecentThumbnailPath(thumbPathExternal);

                        bucketIdsHash.put(id, bucket);

                        result.add(bucket);
                    }

                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The map is local and only serves duplicate detection, so it is emptied before the list
        // is returned.
        bucketIdsHash.clear();
        return result;
    }

    /**
     * Counts all rows whose BUCKET_ID equals id, passing id as a bound argument. It returns 0 for
     * a null or empty cursor, and try-with-resources closes the cursor. Query exceptions are not
     * caught here; inside loadBuckets they end up in its catch.
     */
    public static int countBucketItems(@NonNull Context context, @NonNull Uri uri,
            @NonNull String id) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[] {id}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getCount();
            }
            return 0;
        }
    }

    /**
     * Looks up the Thumbnails row for imageId and returns its DATA path. It returns null when no
     * row exists or the query fails.
     */
    public static String getThumbnailPath(Context context, int imageId) {

        Uri thumbnailurl = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

        String[] thumbnailcolumn = {
                MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA
        };
        String thumbnailthumnailPath = null;
        Cursor tdata = null;
        try {
            tdata = context.getContentResolver().query(thumbnailurl, thumbnailcolumn,
                    MediaStore.Images.Thumbnails.IMAGE_ID + " = " + imageId, null, null);

            if (tdata != null && tdata.moveToFirst()) {
                // Index 1 is DATA, following the order of thumbnailcolumn; index 0 is IMAGE_ID.
                thumbnailthumnailPath = tdata.getString(1);
                Log.v(TAG, "getThumbnailPath. thumnail id = " + tdata.getInt(0)
                        + " thumnail thumnailPath= " + tdata.getString(1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tdata != null) {
                tdata.close();
            }
        }

        return thumbnailthumnailPath;
    }
}
