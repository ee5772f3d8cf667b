package com.ti2.okitoki.chatting.im;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.chatting.ui.UpDownloadListener;
import com.ti2.okitoki.common.FileUtil;
import com.ti2.okitoki.database.TBL_CHAT_DATA;

import java.io.File;

/**
 * CursorAdapter for a chat room. Each bind method handles one message kind: it wraps the view in a
 * ViewHolder, reads the cursor's current position into a MessageRow, sets the layout visibility
 * flags for that kind, and then binds the shared parts.
 */
public class RoomCursorAdapter extends CursorAdapter {
    public static final String TAG = RoomCursorAdapter.class.getSimpleName();
    public RequestManager requestManager;
    public int currentPlayPos;
    public final int viewTypeCount;
    public PTTSettings settings;
    public boolean editMode;
    public int pendingCount;
    public int lastPosition;
    public View.OnClickListener clickListener;
    public UpDownloadListener downloadListener;
    public Context context;
    public long myUserId;
    public Activity activity;

    public final void bindViewPhoto(View view, Context context, Cursor cursor) {
        ViewHolder holder = new ViewHolder(view);
        setLayoutVisibility(holder, 4);
        MessageRow row;
        // A row that cannot be read leaves the view with only its layout visibility set and no
        // tags or listeners.
        try {
            row = new MessageRow(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            row = null;
        }
        if (row == null) {
            return;
        }

        // Each clickable view carries the row as its tag so the shared clickListener can tell
        // which message was tapped.
        if (holder.rlTxPhoto != null) {
            holder.rlTxPhoto.setTag(row);
        }
        if (holder.rlRxPhoto != null) {
            holder.rlRxPhoto.setTag(row);
        }
        if (holder.btTxAttachedVideoPlay != null) {
            holder.btTxAttachedVideoPlay.setTag(row);
        }
        if (holder.btRxAttachedVideoPlay != null) {
            holder.btRxAttachedVideoPlay.setTag(row);
        }
        if (holder.btTxPhotoCancel != null) {
            holder.btTxPhotoCancel.setTag(row);
        }
        if (holder.ivRxDownload != null) {
            holder.ivRxDownload.setTag(row);
        }
        if (holder.ivTxDownload != null) {
            holder.ivTxDownload.setTag(row);
        }

        bindTransferProgress(holder, row);

        if (holder.rlTxPhoto != null) {
            holder.rlTxPhoto.setOnClickListener(clickListener);
        }
        if (holder.rlRxPhoto != null) {
            holder.rlRxPhoto.setOnClickListener(clickListener);
        }
        if (holder.btTxAttachedVideoPlay != null) {
            holder.btTxAttachedVideoPlay.setOnClickListener(clickListener);
        }
        if (holder.btRxAttachedVideoPlay != null) {
            holder.btRxAttachedVideoPlay.setOnClickListener(clickListener);
        }
        if (holder.btTxPhotoCancel != null) {
            holder.btTxPhotoCancel.setOnClickListener(clickListener);
        }
        if (holder.ivRxDownload != null) {
            holder.ivRxDownload.setOnClickListener(clickListener);
        }
        if (holder.ivTxDownload != null) {
            holder.ivTxDownload.setOnClickListener(clickListener);
        }

        // media type 3 is a video: show the play buttons
        int errorDrawable;
        if (row.mediaType == 3) {
            if (holder.btRxAttachedVideoPlay != null) {
                holder.btRxAttachedVideoPlay.setVisibility(View.VISIBLE);
            }
            if (holder.btTxAttachedVideoPlay != null) {
                holder.btTxAttachedVideoPlay.setVisibility(View.VISIBLE);
            }
            errorDrawable = com.ti2.realtalk.R.drawable.shape_placeholder;
        } else {
            if (holder.btRxAttachedVideoPlay != null) {
                holder.btRxAttachedVideoPlay.setVisibility(View.GONE);
            }
            if (holder.btTxAttachedVideoPlay != null) {
                holder.btTxAttachedVideoPlay.setVisibility(View.GONE);
            }
            if (holder.rlTxPhotoProgressArea != null) {
                holder.rlTxPhotoProgressArea.setVisibility(View.GONE);
            }
            errorDrawable = com.ti2.realtalk.R.drawable.placeholder_err;
        }

        int maxWidth = context.getResources()
                .getDimensionPixelSize(com.ti2.realtalk.R.dimen.room_image_tx_max_width);

        RelativeLayout photoArea;
        ImageView imageView;
        ImageView downloadView;
        // Messages whose sender is the local user bind to the Tx views. All others bind to the Rx
        // views.
        if (row.senderId == myUserId) {
            imageView = holder.ivTxImage;
            downloadView = holder.ivTxDownload;
            photoArea = holder.rlTxPhotoArea;
        } else {
            imageView = holder.ivRxImage;
            downloadView = holder.ivRxDownload;
            photoArea = holder.rlRxPhotoArea;
        }
        // Videos hide the download icon because the play button is shown in its place.
        if (downloadView != null && row.mediaType == 3) {
            downloadView.setVisibility(View.GONE);
        }

        Log.d(TAG, "bindViewPhoto Thumb : " + row.thumbnailPath);
        Log.d(TAG, "bindViewPhoto photo : " + row.filePath);

        String path = row.filePath;
        String thumbnail = "";
        if (row.senderId == myUserId) {
            if (!TextUtils.isEmpty(row.thumbnailPath)) {
                thumbnail = row.thumbnailPath;
            } else if (!TextUtils.isEmpty(row.filePath)) {
                // no thumbnail yet for a sent file: create one in the temp directory
                File file = new File(path);
                String tempDir = PTTConfig.DOWNLOAD_TEMP_DIRECTORY;
                // The temp directory is created before any thumbnail is stored into it.
                if (!FileUtil.isExistFile(tempDir)) {
                    FileUtil.mkdirs(tempDir);
                    FileUtil.noMedia(tempDir);
                }
                if (file.isFile() && file.exists()) {
                    String name = file.getName();
                    int lastIndexOf = name.lastIndexOf(".");
                    // The thumbnail takes the file's base name. "clip.mp4" maps to "clip.jpg". A
                    // name with no dot, or whose only dot is the first character, is used whole.
                    String baseName = lastIndexOf > 0 ? name.substring(0, lastIndexOf) : name;
                    String thumbPath = PTTConfig.DOWNLOAD_TEMP_THUMBNAIL + baseName + ".jpg";
                    // A thumbnail already in the temp directory is reused as is. The row is not
                    // updated in this case.
                    if (new File(thumbPath).exists()) {
                        thumbnail = thumbPath;
                    } else {
                        try {
                            if (row.mediaType == 3) {
                                Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(path, 1);
                                if (MediaUtil.storeBitmap(videoThumb, thumbPath)) {
                                    thumbnail = thumbPath;
                                    // Storing the new thumbnail path and size on the row makes
                                    // later binds take the thumbnailPath branch above, so no new
                                    // thumbnail is generated.
                                    new TBL_CHAT_DATA(Boolean.TRUE)
                                            .updateThumbnail(row.dataId, thumbPath,
                                                    videoThumb.getWidth(), videoThumb.getHeight(), "");
                                }
                            } else {
                                Bitmap bitmap = MediaUtil.resizeImage(path, 1000000);
                                if (bitmap != null) {
                                    int thumbWidth = context.getResources()
                                            .getDimensionPixelSize(com.ti2.realtalk.R.dimen.room_image_thumb_width);
                                    // Integer ratio of bitmap width to thumbnail width. A 1000x900
                                    // bitmap with a 300 thumbnail width gives ratio 3, so the
                                    // height becomes 900 / 3 = 300. A bitmap narrower than the
                                    // thumbnail width gives 0, so the fixed thumbnail height is
                                    // used instead of dividing by zero.
                                    int ratio = bitmap.getWidth() / thumbWidth;
                                    Bitmap resized;
                                    if (ratio != 0) {
                                        resized = MediaUtil.resizeImage(bitmap, thumbWidth,
                                                bitmap.getHeight() / ratio);
                                    } else {
                                        resized = MediaUtil.resizeImage(bitmap, thumbWidth,
                                                context.getResources()
                                                        .getDimensionPixelSize(com.ti2.realtalk.R.dimen.room_image_thumb_height));
                                    }
                                    if (resized != null) {
                                        if (MediaUtil.storeBitmap(resized, thumbPath)) {
                                            thumbnail = thumbPath;
                                            new TBL_CHAT_DATA(Boolean.TRUE)
                                                    .updateThumbnail(row.dataId, thumbPath, resized.getWidth(),
                                                            resized.getHeight(), "");
                                        }
                                        // Both bitmaps are recycled once stored. Glide later loads
                                        // the thumbnail from its file path, not from these
                                        // bitmaps.
                                        if (!resized.isRecycled()) {
                                            resized.recycle();
                                        }
                                    }
                                    if (!bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                }
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (row.mediaType == 3 && !row.transferState.equals("UI")) {
                if (holder.rlTxPhotoProgressArea != null) {
                    holder.rlTxPhotoProgressArea.setVisibility(View.GONE);
                }
            }
        } else {
            // Received messages only use the thumbnail path stored on the row. None is generated
            // for them.
            thumbnail = row.thumbnailPath;
        }
        // The thumbnail is preferred over the full file whenever one was found or made.
        if (!TextUtils.isEmpty(thumbnail)) {
            path = thumbnail;
        }

        // scale the image area to the max width, keeping the image's aspect ratio
        ViewGroup.LayoutParams areaParams = photoArea.getLayoutParams();
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        int width = row.imageWidth;
        int height = row.imageHeight;
        // A width or height of zero means the row has no stored size. A local file's header is
        // then read with inJustDecodeBounds, which fills outWidth and outHeight without decoding
        // pixels. With no file, a square of maxWidth is used.
        if (width == 0 || height == 0) {
            if (FileUtil.isExistFile(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                width = options.outWidth;
                height = options.outHeight;
            } else {
                width = maxWidth;
                height = width;
            }
        }
        // Layout params are left as the recycled view had them only when a dimension is still
        // zero.
        if (width != 0 && height != 0) {
            // Multiply before dividing so integer division keeps precision. With a max width of
            // 600 and a 1200x900 image, the height is 600 * 900 / 1200 = 450, so the area stays at
            // the image's 4:3 ratio.
            int scaledHeight = imageParams.height = maxWidth * height / width;
            imageParams.width = maxWidth;
            areaParams.height = scaledHeight;
            areaParams.width = maxWidth;
            photoArea.setLayoutParams(areaParams);
            imageView.setLayoutParams(imageParams);
        }
        // The image is requested at the size computed above. The placeholder shows while it loads,
        // and the error drawable depends on whether the message is a video.
        requestManager.load(path)
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .placeholder(com.ti2.realtalk.R.drawable.shape_placeholder)
                .error(errorDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .override(width, height)
                .into(imageView);

        // Date, common info, message state and unread count are bound after the media, the same
        // way in every message kind.
        bindDateView(holder, row);
        bindCommonInfo(holder, row, cursor, "bindViewPhoto");
        updateMessageState(row.dataId, row.chatId, row.senderId, row.fileId, row.fileName, row.createdTime);
        bindUnreadCount(holder, row);
    }

    public final void bindViewQuickReply(View view, Context context, Cursor cursor) {
        ViewHolder holder = new ViewHolder(view);
        setLayoutVisibility(holder, 23068672);
        MessageRow row = new MessageRow(cursor);
        bindDateView(holder, row);
        bindCommonInfo(holder, row, cursor, "bindViewQuickReply");
        updateMessageState(row.dataId, row.chatId, row.senderId, row.fileId, row.fileName, row.createdTime);
        bindUnreadCount(holder, row);
    }

    // always ends in a NullPointerException after the row is read
    public final void bindViewSystem(View view, Context context, Cursor cursor, int flags) {
        setLayoutVisibility(new ViewHolder(view), flags);
        new MessageRow(cursor);
        throw null;
    }

    // always ends in a NullPointerException after the row is read
    public final void bindViewNotice(View view, Context context, Cursor cursor, int flags) {
        setLayoutVisibility(new ViewHolder(view), flags);
        new MessageRow(cursor);
        throw null;
    }

    // always ends in a NullPointerException after the row is read
    public final void bindViewEvent(View view, Context context, Cursor cursor, int flags) {
        setLayoutVisibility(new ViewHolder(view), flags);
        new MessageRow(cursor);
        throw null;
    }

    public final void bindViewSticker(View view, Context context, Cursor cursor) {
        ViewHolder holder = new ViewHolder(view);
        setLayoutVisibility(holder, 16);
        MessageRow row;
        try {
            row = new MessageRow(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            row = null;
        }
        if (row == null) {
            return;
        }
        if (holder.rlRxStickerArea != null) {
            holder.rlRxStickerArea.setTag(row);
        }
        if (holder.rlTxStickerArea != null) {
            holder.rlTxStickerArea.setTag(row);
        }
        if (holder.ivRxSticker != null) {
            holder.ivRxSticker.setTag(row);
        }
        if (holder.ivTxSticker != null) {
            holder.ivTxSticker.setTag(row);
        }
        bindTransferProgress(holder, row);
        bindDateView(holder, row);
        bindCommonInfo(holder, row, cursor, "bindViewSticker");
        updateMessageState(row.dataId, row.chatId, row.senderId, row.fileId, row.fileName, row.createdTime);
        bindUnreadCount(holder, row);
    }

    public final void bindViewTalk(View view, Context context, Cursor cursor) {
        ViewHolder holder = new ViewHolder(view);
        Log.d(TAG, "bindViewTalk() - cursor.position: " + cursor.getPosition());
        MessageRow row;
        try {
            row = new MessageRow(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            row = null;
        }
        if (row == null) {
            return;
        }
        // Visibility is set only after the row parses. On failure the recycled view is left
        // untouched.
        setLayoutVisibility(holder, 20481);
        bindTalkRow(view, holder, context, cursor, row);
    }
}
