/*
 * Lets the user pick one video from the device's media store and hands it back to the caller as a
 * parcelable list. onCreate only starts a GalleryLoadThread, which queries video rows newest
 * first, builds two lists in step and then posts initViews to the UI thread. As a result, views,
 * listeners and the grid adapter exist only after loading ends. VideoGridAdapter draws thumbnails
 * from photoList and keeps selectedPhotos and selectedGalleries matched to the user's taps,
 * holding a single selection. The send views return selectedGalleries under "video" and finish.
 */
package com.ti2.okitoki.chatting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ti2.okitoki.chatting.common.Util;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.ui.base.BaseFragmentActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RoomVideoListActivity extends BaseFragmentActivity {
    /**
     * Intent extra key whose value is stored in photoDirectoryId before loading starts.
     */
    public static final String EXTRA_PHOTO_DIRECTORY_ID = "photo_directory_id";

    public Context context;
    public Activity activity;

    public View topLeftAction;
    public TextView titleText;
    public TextView selectCountText;
    public Button topRightButton;
    public GridView gridView;
    public ImageView downloadButton;
    public ImageView deleteButton;
    public VideoGridAdapter adapter;

    /**
     * selectedPhotos and selectedGalleries always gain and lose entries together, each taken from
     * the same index of photoList and galleryList.
     */
    public ArrayList<PhotoListInfo> selectedPhotos = new ArrayList<PhotoListInfo>();
    public ArrayList<GalleryListInfo> selectedGalleries = new ArrayList<GalleryListInfo>();
    public ArrayList<Long> selectedIds = new ArrayList<Long>();
    public ArrayList<String> selectedUrls = new ArrayList<String>();

    public long lastSelectedId = 0;
    /**
     * Set to the number of loaded videos, not the number selected, just before initViews chooses
     * between the grid and the empty message.
     */
    public int selectedCount = 0;
    public int lastIndex = 0;
    public String photoDirectoryId = "";
    /**
     * photoList and galleryList are replaced wholesale by the load thread and filled in the same
     * loop, so index i in both describes the same media row.
     */
    public List<PhotoListInfo> photoList;
    public List<GalleryListInfo> galleryList;
    public RequestManager glide;

    /**
     * When true, each cell shows its checkbox; when false, getView hides it and clears the item's
     * checked flag.
     */
    public boolean showCheckboxes = true;

    public TextView emptyMessage;

    public TextView sendTitle;
    public RelativeLayout sendLayout;

    // Loading thread members
    public GalleryLoadThread loadThread = null;
    public int pageIndex = 0;

    public final void initFromIntent() {
        context = this;
        activity = this;
        // Glide request manager tied to this activity, reused by the adapter for every thumbnail.
        glide = Glide.with(this);

        Intent intent = getIntent();
        // Without an intent there is no directory id, so the activity closes before any load
        // starts.
        if (intent == null) {
            com.ti2.mvp.proto.common.Log.e(RoomPhotoListActivity.class.getName(),
                    "onCreate(): intent is NULL!!!");
            finish();
            return;
        }

        photoDirectoryId = intent.getStringExtra(EXTRA_PHOTO_DIRECTORY_ID);

        // Views are not bound at this point; the load thread calls initViews on the UI thread once
        // the query finishes.
        startGalleryLoad();
    }

    /**
     * Runs on the UI thread, called from the loader after photoList and galleryList are set;
     * creating the adapter here, and not earlier, keeps getCount from reading a null photoList.
     */
    public final void initViews() {
        topLeftAction = findViewById(R.id.room_photo_list_top_left_action);
        titleText = (TextView) findViewById(R.id.room_photo_list_top_title);
        selectCountText = (TextView) findViewById(R.id.pick_list_select_count);
        topRightButton = (Button) findViewById(R.id.btn_top_right_action);
        gridView = (GridView) findViewById(R.id.room_photo_list_gridview);
        downloadButton = (ImageView) findViewById(R.id.photo_list_download);
        deleteButton = (ImageView) findViewById(R.id.photo_list_delete);

        sendTitle = (TextView) findViewById(R.id.room_photo_list_send_title);
        sendLayout = (RelativeLayout) findViewById(R.id.room_photo_list_send_layout);

        // Each view gets its own ThrottledClickListener, so the 500 ms window applies per view,
        // not across views.
        topLeftAction.setOnClickListener(new ThrottledClickListener(R.id.room_photo_list_top_left_action));
        topRightButton.setOnClickListener(new ThrottledClickListener(R.id.btn_top_right_action));
        downloadButton.setOnClickListener(new ThrottledClickListener(R.id.photo_list_download));
        deleteButton.setOnClickListener(new ThrottledClickListener(R.id.photo_list_delete));
        sendTitle.setOnClickListener(new ThrottledClickListener(R.id.room_photo_list_send_title));
        sendLayout.setOnClickListener(new ThrottledClickListener(R.id.room_photo_list_send_layout));

        selectCountText.setVisibility(View.GONE); // Hide the select count
        
        adapter = new VideoGridAdapter(context);
        gridView.setAdapter(adapter);
        emptyMessage = (TextView) findViewById(R.id.empty_message);

        // Example: 12 loaded videos give selectedCount 12 and show the grid, while 0 shows the
        // empty message instead.
        if (selectedCount > 0) {
            gridView.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }

        // Nothing is selected on first bind, so the send views start disabled.
        updateSendButtons();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_videos_list);
        initFromIntent();
    }

    @Override
    public void onDestroy() {
        // Setting the cancel flag makes a load still in its row loop return at the next row
        // without posting to the UI.
        if (loadThread != null) {
            loadThread.cancel();
            loadThread.interrupt();
            loadThread = null;
        }

        super.onDestroy();
    }

    /**
     * Any running load is cancelled and dropped before a new GalleryLoadThread starts for the
     * current photoDirectoryId.
     */
    public final void startGalleryLoad() {
        if (loadThread != null) {
            loadThread.cancel();
            loadThread.interrupt();
            loadThread = null;
        }

        if (loadThread == null) {
            loadThread = new GalleryLoadThread(context, photoDirectoryId);
            loadThread.start();
        }
    }

    /**
     * Per-cell cache stored in the cell's tag; getView reads the item's own checked flag, not
     * isChecked, to draw the state.
     */
    public class ViewHolder {
        public ImageView ivThumanil;
        public CheckBox cbCheck;
        public boolean isChecked;
        public View vSelected;
        public LinearLayout photoCheckLayout;
        public ImageView videoPlay;
    }

    public class VideoGridAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public Context context;

        public VideoGridAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Valid only after a load has set photoList, which holds because initViews creates the
            // adapter late.
            return photoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            long directoryId = Long.parseLong(photoDirectoryId);

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_room_videos_list_item, parent, false);
                holder = new ViewHolder();
                holder.ivThumanil = (ImageView) convertView.findViewById(R.id.room_photo_item);
                holder.cbCheck = (CheckBox) convertView.findViewById(R.id.room_photo_check);
                holder.photoCheckLayout = (LinearLayout) convertView.findViewById(R.id.room_photo_check_layout);
                holder.vSelected = convertView.findViewById(R.id.iv_selected);
                holder.videoPlay = (ImageView) convertView.findViewById(R.id.room_video_play);
                holder.isChecked = false;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PhotoListInfo item = photoList.get(position);
            final String contentUrl = item.getContentUrl();

            // The file path is turned into a content Uri through AppUtils before Glide loads it as
            // the thumbnail.
            glide.load(AppUtils.getUriForFile(context, new File(contentUrl))).into(holder.ivThumanil);
            final ViewHolder itemHolder = holder;

            if(showCheckboxes) {
                holder.cbCheck.setChecked(false);
                holder.cbCheck.setVisibility(View.VISIBLE);
                holder.photoCheckLayout.setVisibility(View.VISIBLE);
            } else {
                photoList.get(position).setChecked(false);
                holder.cbCheck.setVisibility(View.GONE);
                holder.photoCheckLayout.setVisibility(View.GONE);
            }

            // The model flag, not the recycled holder, decides the check mark and overlay, so a
            // reused cell never shows the previous item's state.
            if (item.isChecked()) {
                holder.cbCheck.setChecked(true);
                holder.vSelected.setVisibility(View.VISIBLE);
            } else {
                holder.cbCheck.setChecked(false);
                holder.vSelected.setVisibility(View.GONE);
            }

            holder.ivThumanil.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                    // When fileSizeError reports a problem for a limit of 100.0, the pick is
                    // refused: the popup's guide text uses the same "100", both of its buttons
                    // just dismiss it, and the return leaves the selection unchanged.
                    if(ChatManager.getInstance(context).fileSizeError(photoList.get(position).getContentUrl(), 100.0)) {
                        PopupManager.getInstance(context).showDialog(RoomVideoListActivity.this, context.getResources().getString(R.string.common_title_00)
                                , context.getResources().getString(R.string.chatting_room_video_select_guide, "100"), context.getResources().getString(R.string.popup_close), new CommonPopup.IPopupMsgListener() {
                                    @Override
                                    public void onPositiveClick() {

                                    }

                                    @Override
                                    public void onNagativeClick() {

                                    }
                                },false);
                        return;
                    }

                        boolean checked = photoList.get(position).isChecked();
                    // Tapping the selected video unselects it and removes its entries from both
                    // selection lists by equality with the list items.
                    if (checked) {
                        itemHolder.cbCheck.setChecked(false);
                        itemHolder.vSelected.setVisibility(View.GONE);
                        itemHolder.isChecked = false;
                        photoList.get(position).setChecked(false);
                        selectedPhotos.remove(photoList.get(position));
                        selectedGalleries.remove(galleryList.get(position));
                    } else {

                        // Only one video can be selected: clear any previous selection
                        for (int i = 0; i < photoList.size(); i++) {
                            // Every checked item is unchecked and removed from both selection
                            // lists, so after the add below a tap leaves exactly one video
                            // selected.
                            if (photoList.get(i).isChecked()) {
                                itemHolder.cbCheck.setChecked(false);
                                itemHolder.vSelected.setVisibility(View.GONE);
                                itemHolder.isChecked = false;
                                photoList.get(i).setChecked(false);
                                selectedPhotos.remove(photoList.get(i));
                                selectedGalleries.remove(galleryList.get(i));
                            }
                        }

                        itemHolder.cbCheck.setChecked(true);
                        itemHolder.vSelected.setVisibility(View.VISIBLE);
                        itemHolder.isChecked = true;
                        photoList.get(position).setChecked(true);
                        selectedPhotos.add(photoList.get(position));
                        selectedGalleries.add(galleryList.get(position));
                    }

                    // The send views follow the new selection size, and notifyDataSetChanged
                    // redraws the other cells whose flags the loop cleared.
                    updateSendButtons();
                    VideoGridAdapter.this.notifyDataSetChanged();

                }

            });

            return convertView;
        }

    }


    /**
     * Background loader; cancelled is volatile so that a flag set on the UI thread is seen by the
     * row loop running here.
     */
    public class GalleryLoadThread extends Thread {
        public Context context;
        public String photoDirectoryId;
        public volatile boolean cancelled = false;
        /**
         * Looked up by media _ID for each row; an id with no entry gives a null thumbnail URL.
         */
        public SparseArray<String> thumbUrls = new SparseArray<String>();

        public GalleryLoadThread(Context context, String photoDirectoryId) {
            this.context = context;
            this.photoDirectoryId = photoDirectoryId;
        }

        /**
         * A second call returns early, so the flag is set and the log line written only once.
         */
        public void cancel() {
            if (cancelled) {
                return;
            }
            cancelled = true;

            com.ti2.mvp.proto.common.Log.d(RoomPhotoListActivity.class.getName(),
                    "DoGetGallery.cancel()");
        }

        /**
         * Synchronized on this thread object, so calls to the same loader run one at a time.
         */
        public final synchronized void loadGallery(String photoDirectoryId) {
            Cursor mCursor = null;

            try {
                Uri uriVideo;

                // Uses the external video collection when Util reports an SD card, otherwise the
                // internal one.
                if (Util.isSDCardAvailable()) {
                    uriVideo = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    uriVideo = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
                }

                String[] projection;
                // Column order matters: the reads below use indexes 0 to 7 of this array, for
                // example index 1 is DATA (the file path) and indexes 6 and 7 are latitude and
                // longitude.
                projection = new String[] {
                        MediaStore.Video.Media._ID ,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Video.Media.DESCRIPTION,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.Video.Media.LATITUDE,
                        MediaStore.Video.Media.LONGITUDE
                };

                // Newest DATE_TAKEN first, so grid position 0 is the most recent video.
                String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " desc ";
                final ArrayList<GalleryListInfo> mGalleries = new ArrayList<GalleryListInfo>();
                final ArrayList<PhotoListInfo> mPhotos = new ArrayList<PhotoListInfo>();

                mCursor = context.getContentResolver().query(uriVideo, projection,
                        "", null, sortOrder);

                // A null cursor or an empty result skips the loop and leaves both lists empty, and
                // initViews then shows the empty message.
                if(mCursor != null && mCursor.moveToFirst()) {
                    int count = mCursor.getCount();

                    do {
                        // Checked once per row; on cancel the method returns without replacing the
                        // lists or posting to the UI.
                        if (cancelled) {
                            mCursor.close();
                            com.ti2.mvp.proto.common.Log.d(RoomPhotoListActivity.class.getName(),
                                    "DoGetGallery.getPhotoList() cancel");
                            return;
                        }

                        GalleryListInfo galleryDto = new GalleryListInfo();
                        PhotoListInfo photoDto = new PhotoListInfo();
                        galleryDto.setId(mCursor.getInt(0));
                        galleryDto.setContentUrl(mCursor.getString(1));
                        galleryDto.setPicDate(mCursor.getLong(2));
                        // The DESCRIPTION column is stored as the orientation; concatenating ""
                        // turns a null value into the text "null".
                        galleryDto.setOrientation(mCursor.getString(3) + "");
                        galleryDto.setDisplayName(mCursor.getString(4));
                        galleryDto
                                .setThumbUrl(thumbUrls.get(mCursor.getInt(0)) != null ? thumbUrls.get(mCursor
                                        .getInt(0)) : null);
                        galleryDto.setLatitude(mCursor.getDouble(6));
                        galleryDto.setLongtitude(mCursor.getDouble(7));
                        galleryDto.setMediaType(3);

                        photoDto.setContentUrl(mCursor.getString(1));
                        photoDto.setThumbUrl(thumbUrls.get(mCursor.getInt(0)) != null ? thumbUrls.get(mCursor
                                .getInt(0)) : null);

                        // Truncates the taken time to local midnight to form a day header; for
                        // example, a video taken at 14:35:10.250 gets 00:00:00.000 of the same
                        // day, so all videos from one day share a header id.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(mCursor.getLong(2));

                        calendar.set(calendar.get(Calendar.YEAR), calendar
                                .get(Calendar.MONTH), calendar
                                .get(Calendar.DATE), 0, 0, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        long nCurrentPicDate = calendar.getTimeInMillis();
                        galleryDto.setHeaderId(nCurrentPicDate);
                        photoDto.setHeaderId(nCurrentPicDate);
                        mPhotos.add(photoDto);

                        mGalleries.add(galleryDto);
                    } while (mCursor.moveToNext());
                }

                // The lists are assigned on this worker thread and read on the UI thread only
                // inside the Runnable posted next.
                photoList = mPhotos;
                galleryList = mGalleries;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedCount = photoList.size();
                        initViews();
                    }
                });
            } catch (Exception e) {
                // Any failure is printed. Lists that were never loaded become empty and initViews
                // still runs, so the empty message and controls are shown.
                e.printStackTrace();
                // A cancelled loader posts nothing, so a destroyed activity gets no initViews
                // call.
                if (!cancelled) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The lists are replaced only when missing, so lists assigned before
                            // the failure are kept.
                            if (photoList == null || galleryList == null) {
                                photoList = new ArrayList<PhotoListInfo>();
                                galleryList = new ArrayList<GalleryListInfo>();
                            }
                            selectedCount = photoList.size();
                            initViews();
                        }
                    });
                }
            } finally {
                // Runs on every exit path, including after the cancel branch has already closed
                // the cursor.
                if(mCursor != null) mCursor.close();
            }
        }

        /**
         * Thread entry point; loads using the directory id given to the constructor.
         */
        public void run() {
            loadGallery(photoDirectoryId);
        }
    }

    /**
     * One instance per clickable view: it drops taps that come too soon after the last accepted
     * one, then dispatches on the id given at construction rather than on v.getId().
     */
    public class ThrottledClickListener implements View.OnClickListener {
        public long lastClickTime = 0;
        public int actionId = -1;

        public ThrottledClickListener(int actionId) {
            this.actionId = actionId;
        }

        public final void handleAction(View v, int actionId) {
            switch (actionId) {
                case R.id.room_photo_list_top_left_action:
                    finish();
                    break;

                case R.id.room_photo_list_send_title:
                case R.id.room_photo_list_send_layout:
                    Intent intent = new Intent();
                    // putParcelableArrayListExtra requires GalleryListInfo to implement
                    // Parcelable; the caller reads the selection under the key "video".
                    intent.putParcelableArrayListExtra("video", selectedGalleries);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();

            // Ignore clicks arriving within 500 ms of the previous one
            if (now - lastClickTime < 500L) {
                return;
            }

            // Only accepted clicks move lastClickTime; for example, taps at 1000, 1300 and 1600 ms
            // act on the first and third, since 1300 − 1000 = 300 < 500 and 1600 − 1000 = 600.
            lastClickTime = now;

            handleAction(v, actionId);
        }
    }

    /**
     * The send views are enabled exactly when at least one video is selected; sendLayout and
     * sendTitle must already be bound, so this runs only from initViews onward.
     */
    public final void updateSendButtons() {
        if (selectedPhotos.size() > 0) {
            sendLayout.setEnabled(true);
            sendTitle.setEnabled(true);
        } else {
            sendLayout.setEnabled(false);
            sendTitle.setEnabled(false);
        }
    }
}
