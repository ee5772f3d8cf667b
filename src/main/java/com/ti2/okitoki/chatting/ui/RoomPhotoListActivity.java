/*
 * Lets the user pick up to ten device images, browsed one media-store bucket at a time, and
 * returns the chosen rows to the caller as a "photo" parcelable list. onCreate builds the views,
 * starts a worker that queries the intent's bucket, and starts a loader for the bucket list; the
 * first bucket list delivered switches the query to its first bucket. Each query builds photoList
 * and galleryList off the UI thread and publishes both together on it, where PhotoGridAdapter
 * binds them by position. Taps keep selectedPhotos and selectedGalleries in step. Sending converts
 * .heic paths to .jpg files before returning; the title popup lists buckets and restarts the query
 * for the chosen one.
 */
package com.ti2.okitoki.chatting.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.SpannableStringBuilder;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.chatting.common.ComUtils;
import com.ti2.okitoki.chatting.common.Util;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.ui.base.BaseFragmentActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RoomPhotoListActivity extends BaseFragmentActivity {
	/**
	 * Log tag for this activity's debug messages.
	 */
	public String tag = RoomPhotoListActivity.class.getSimpleName();

	/**
	 * Selection cap: a tap that would add an eleventh image shows a guide dialog instead, and the
	 * send title shows the count as "(n/10)".
	 */
	public static final int PHOTO_MAX_COUNT = 10;

	/**
	 * Loader id passed to initLoader, which uses it to find an already created bucket-list loader
	 * before creating one.
	 */
	public final int LOADER_ID = -1;

	/**
	 * Grid rows, replaced as a whole each time a query publishes; null until the first query
	 * finishes, so the adapter reports zero rows until then.
	 */
	public List<PhotoListInfo> photoList;
	/**
	 * Selected rows in tap order, parallel to selectedGalleries; membership is tested by content
	 * URL through findSelectedIndex.
	 */
	public ArrayList<PhotoListInfo> selectedPhotos = new ArrayList<PhotoListInfo>();
	public PhotoGridAdapter photoAdapter;
	public ArrayList<Long>     selectedIds = new ArrayList<>();

	/**
	 * Rows parallel to photoList; its entries, not the PhotoListInfo ones, are what the send
	 * action returns.
	 */
	public List<GalleryListInfo> galleryList;
	public ArrayList<GalleryListInfo> selectedGalleries = new ArrayList<>();
	public ArrayList<String>   selectedPaths = new ArrayList<>();

	public long lastUpdateTime = 0;
	/**
	 * Row count of the last published query; updateGridVisibilityState reads this rather than
	 * photoList.
	 */
	public int photoCount = 0;
	public int scrollPosition = 0;
	/**
	 * Bucket id for the next query; null makes the query cover all images. Set from the intent,
	 * then from the first delivered bucket, then from popup choices.
	 */
	public String directoryId = "";

	public RelativeLayout topCenterLayout;
	public TextView topCenterTitle;
	public ImageView topCenterArrow;

	public View topLeftAction;
	public TextView topTitle;
	public TextView selectCountText;
	public Button topRightButton;

	public ImageView deleteButton;
	public ImageView downloadButton;

	public GridView photoGrid;
	public TextView emptyMessage;
	/**
	 * While true, grid cells show a check box and recompute their checked state from the current
	 * selection on every bind.
	 */
	public boolean selectMode = true;
	/**
	 * Assigned in initFromIntent; queries post their results through it, so it must be set before
	 * any query starts.
	 */
	public Activity activity;

	public TextView sendTitle;

	public RelativeLayout sendLayout;

	///////////////////////////////////////////////////////////////////////////
	// Section: Common
	///////////////////////////////////////////////////////////////////////////

	public Context context;

	/**
	 * Glide requests for grid and popup thumbnails, bound to this activity in initFromIntent.
	 */
	public RequestManager glideManager;

	/**
	 * Query thread started by startThread; stopThread and onPause act only on this one.
	 */
	public Thread currentThread;

	/**
	 * Intent extra holding the bucket id to show first.
	 */
	public static final String EXTRA_PHOTO_DIRECTORY_ID = "photo_directory_id";

	///////////////////////////////////////////////////////////////////////////
	// Section: Thread
	///////////////////////////////////////////////////////////////////////////

	public GalleryLoaderThread galleryThread = null;
	/**
	 * Set by onPause when the running query had not published yet, so refresh2 restarts it on
	 * resume; cleared when the bucket list arrives empty.
	 */
	public boolean needsRefresh = false;
	public boolean resumed = false;
	/**
	 * Becomes true after the first bucket-list delivery, so later deliveries no longer move the
	 * view to the first bucket.
	 */
	public boolean loaded = false;

	/**
	 * Click listener that routes by the id given at construction, not the clicked view's id, and
	 * drops repeated clicks; each view gets its own instance, so throttling is per view.
	 */
	public class ThrottledClickListener implements View.OnClickListener {
		public long lastClickTime = 0;
		public int viewId;

		public ThrottledClickListener(int id) {
			this.viewId = id;
		}

		@Override
		public void onClick(View view) {
			long now = System.currentTimeMillis();
			// Measured from the last accepted click: clicks at 1000, 1300 and 1600 ms accept the
			// first, drop the second (300 < 500) and accept the third (600 since 1000).
			if (now - lastClickTime < 500) {
				return;
			}
			lastClickTime = now;
			handleClick(view, viewId);
		}

		/**
		 * Ids with no case here, such as the top right, download and delete buttons, fall through
		 * to default and do nothing.
		 */
		public final void handleClick(View view, int id) {
			switch (id) {
				case R.id.room_photo_list_top_left_action:
					finish();
					break;
				case R.id.room_photo_list_send_layout:
				case R.id.room_photo_list_send_title:
					// Check for .heic files and convert to jpg
					for (int idx = 0; idx < selectedGalleries.size(); idx++) {
						// A case-sensitive substring test on the path; getImagePath reads
						// selectedGalleries at the same index, so the converted path is written
						// back to the entry it came from.
						if (selectedGalleries.get(idx).getContentUrl().contains(".heic")) {
							// Convert HEIC to JPG
							String jpgPath = getImagePath(idx);
							
							// Update the GalleryListInfo with the new path
							selectedGalleries.get(idx).setContentUrl(jpgPath);
						}
					}

					// Return converted files to caller
					Intent resultIntent = new Intent();
					// Rows are returned in the order they were tapped.
					resultIntent.putParcelableArrayListExtra("photo", selectedGalleries);
					RoomPhotoListActivity.this.setResult(Activity.RESULT_OK, resultIntent);
					RoomPhotoListActivity.this.finish();
					break;
				case R.id.r_top_center_action:
					// The top center title toggles the bucket popup.
					if (isPopupShown()) {
						hidePopup();
					} else {
						showPopup();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Thread that remembers its Runnable so stopThread can reach the GalleryLoaderThread inside
	 * and cancel it; the wrapped loader's run executes on this thread.
	 */
	public class RunnableThread extends Thread {
		public Runnable target;

		public RunnableThread(Runnable target) {
			super(target);
			this.target = target;
		}

		public Runnable getTarget() {
			return this.target;
		}
	}

	/**
	 * One media-store image query for one bucket. It runs either as its own thread
	 * (restartGalleryThread) or as the Runnable of a RunnableThread (startThread).
	 */
	public class GalleryLoaderThread extends Thread {
		public Context context;
		public String directoryId;

		public int retryCount = 0;
		public boolean cancelled = false;
		/**
		 * Set on the UI thread in the same step that publishes results; onPause reads it to decide
		 * whether a reload is needed.
		 */
		public boolean finished = false;

		/**
		 * Thumbnail paths looked up by image id; rows with no entry get a null thumbnail URL.
		 */
		public SparseArray<String> thumbnailUrls = new SparseArray<String>();

		public GalleryLoaderThread(Context context, String directoryId) {
			this.context = context;
			this.directoryId = directoryId;
		}

		/**
		 * Only raises a flag; the query loop checks it before each row and returns without
		 * publishing, so the grid keeps the previous results. Repeated calls return early.
		 */
		public void cancel() {
			if (cancelled == true) {
				return;
			}

			cancelled = true;

			Log.d(RoomPhotoListActivity.class.getName(), "DoGetGallery.cancel()");
		}

		/**
		 * Chooses the external image volume when Util reports an SD card, otherwise the internal
		 * one.
		 */
		public final synchronized void queryGallery(String bucketId) {
			Uri contentUri;
			if (Util.isSDCardAvailable()) {
				contentUri = Images.Media.EXTERNAL_CONTENT_URI;
			} else {
				contentUri = Images.Media.INTERNAL_CONTENT_URI;
			}

			// Cursor reads below use positions in this array (0 id, 1 path, 2 date taken, 3
			// orientation, 4 name, 6 and 7 coordinates).
			String[] projection = { Images.Media._ID, Images.Media.DATA, Images.Media.DATE_TAKEN,
					Images.Media.ORIENTATION, Images.Media.DISPLAY_NAME, Images.Media.MIME_TYPE,
					Images.Media.LATITUDE, Images.Media.LONGITUDE };

			// A null bucket id gives an empty selection with null arguments, which queries every
			// image on the volume.
			String where = bucketId != null ? MediaStore.Images.Media.BUCKET_ID + "=? " : "";
			String[] whereVal = bucketId != null ? new String[] { bucketId } : null;

			Cursor c = null;

			final ArrayList<GalleryListInfo> arrimg = new ArrayList<GalleryListInfo>();
			final ArrayList<PhotoListInfo> arrlist = new ArrayList<PhotoListInfo>();

			try {
				// Newest date taken first, which is the order the grid shows.
				c = context.getContentResolver().query(contentUri, projection, where, whereVal,
						Images.Media.DATE_TAKEN + " desc ");

				if (c != null && c.moveToFirst()) {

					int count = c.getCount();
					do {
						// Checked per row, so a cancel lands within one row; returning here skips
						// the publication below.
						if (cancelled == true) {
							c.close();
							Log.d(RoomPhotoListActivity.class.getName(), "DoGetGallery.getPhotoList() cancel");
							return;
						}
						GalleryListInfo galleryinfo = new GalleryListInfo();
						PhotoListInfo photoinfo = new PhotoListInfo();

						galleryinfo.setId(c.getInt(0));
						galleryinfo.setContentUrl(c.getString(1));
						galleryinfo.setPicDate(c.getLong(2));
						galleryinfo.setOrientation(c.getInt(3) + "");
						galleryinfo.setDisplayName(c.getString(4));
						galleryinfo.setThumbUrl(thumbnailUrls.get(c.getInt(0)) != null ? thumbnailUrls.get(c.getInt(0))
								: null);
						galleryinfo.setLatitude(c.getDouble(6));
						galleryinfo.setLongtitude(c.getDouble(7));

						photoinfo.setContentUrl(c.getString(1));
						photoinfo.setThumbUrl(thumbnailUrls.get(c.getInt(0)) != null ? thumbnailUrls.get(c.getInt(0))
								: null);

						// Truncates date taken to local midnight so every photo from one calendar
						// day gets the same header id; a shot at 14:35:20.123 maps to 00:00:00.000
						// of that day.
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(c.getLong(2));
						calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						long header_time_id = calendar.getTimeInMillis();
						galleryinfo.setHeaderId(header_time_id);
						photoinfo.setHeaderId(header_time_id);
						// Both lists grow in the same step, which keeps their indexes aligned.
						arrlist.add(photoinfo);
						arrimg.add(galleryinfo);

					} while (c.moveToNext());
				}

				// photoList and galleryList are replaced together and built in the same row order.
				// The adapter reads both by the same position, so they must stay index-aligned.
				// Lists, counts and the adapter are touched only on the UI thread. This query runs on a
				// worker thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						photoList = arrlist;
						galleryList = arrimg;
						finished = true;
						photoCount = photoList.size();
						// photoCount is assigned first because updateGridVisibilityState reads it
						// to choose between the grid and the empty message.
						updateGridVisibilityState();
						photoAdapter.notifyDataSetChanged();
					}
				});
			} catch (Exception ex) {
				// Any failure is only printed; nothing is published and the grid keeps its
				// previous lists.
				ex.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		@Override
		public void run() {
			// Queries the bucket id given at construction.
			queryGallery(directoryId);
		}
	}

	/**
	 * Cancels and drops any running query first, then starts one for the given bucket wrapped in
	 * RunnableThread so stopThread can cancel it later.
	 */
	public void startThread(String directoryId) {
		if (currentThread != null) {
			stopThread();
		}

		currentThread = new RunnableThread(new GalleryLoaderThread(getContext(), directoryId));
		currentThread.start();
	}

	/**
	 * Sets the cancel flag, interrupts and forgets the thread without waiting for it; the
	 * galleryThread started by restartGalleryThread is not touched here.
	 */
	public void stopThread() {
		if (currentThread != null) {
			if (currentThread instanceof RunnableThread) {
				((GalleryLoaderThread) ((RunnableThread) currentThread).getTarget()).cancel();
			}
			currentThread.interrupt();
			currentThread = null;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Section: Title Select/Popup
	///////////////////////////////////////////////////////////////////////////

	public List<BucketListInfo> bucketList;

	/**
	 * Index into bucketList of the current bucket; index 0 uses the generic title instead of its
	 * name.
	 */
	public int selectedDirectoryIndex = 0;

	public final boolean isPopupShown() {
		LinearLayout popupRoot = findViewById(R.id.ll_popup_root);
		if (popupRoot.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	public final void hidePopup() {
		LinearLayout popupRoot = findViewById(R.id.ll_popup_root);
		popupRoot.setVisibility(View.GONE);
		topCenterArrow.setSelected(false);
	}

	/**
	 * Rebuilds every popup row on each call; does nothing until the loader has delivered a bucket
	 * list.
	 */
	public final void showPopup() {
		if (bucketList == null) {
			return;
		}

		hidePopup();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout popupList = findViewById(R.id.ll_popup);

		popupList.removeAllViews();

		for (int index = 0; index < bucketList.size(); index++) {
			BucketListInfo mBucketInfo = bucketList.get(index);

			View row = inflater.inflate(R.layout.activity_top_directory_item, null);

			// The row's index travels in its tag so the shared click handler knows which bucket
			// was picked.
			row.setTag(index);

			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Picking a row updates the index, bucket id and title, restarts the query for
					// that bucket and closes the popup.
					selectedDirectoryIndex = (Integer) arg0.getTag();
					directoryId = bucketList.get(selectedDirectoryIndex).getDirectoryId();

					if (selectedDirectoryIndex == 0) {
						setTitleLabel(getString(R.string.title_common_picture_select));
					} else {
						setTitleLabel(bucketList.get(selectedDirectoryIndex).getDirectoryName());
					}

					startThread(directoryId);

					hidePopup();
				}
			});

			ImageView ivThumnail = row.findViewById(R.id.iv_directory);

			// Bucket cover is loaded as a file URI with both Glide caches turned off.
			glideManager
					.load("file://" + mBucketInfo.getRecentThumbnailPath())
					.centerCrop().dontAnimate().dontTransform()
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true).into(ivThumnail);

			// A row is highlighted when its bucket id equals the selected one; two null ids also
			// count as equal.
			String directoryId = mBucketInfo.getDirectoryId();
			String selectedDirectoryId = bucketList.get(selectedDirectoryIndex).getDirectoryId();

			boolean isEqual = false;

			if (directoryId != null && selectedDirectoryId != null && directoryId.equals(selectedDirectoryId)) {
				isEqual = true;
			}

			if (directoryId == null && selectedDirectoryId == null) {
				isEqual = true;
			}

			TextView tvTitle = (TextView) row.findViewById(R.id.tv_directory);

			tvTitle.setText(mBucketInfo.getDirectoryName());

			if (isEqual) {
				// The selected bucket's name and count are drawn in one color, all others in grey.
				tvTitle.setTextColor(Color.argb(255, 234, 103, 15));
			} else {
				tvTitle.setTextColor(Color.argb(255, 106, 107, 112));
			}

			TextView tvCount = (TextView) row.findViewById(R.id.tv_count);

			tvCount.setText(String.valueOf(mBucketInfo.getCount()));

			if (isEqual) {
				tvCount.setTextColor(Color.argb(255, 234, 103, 15));
			} else {
				tvCount.setTextColor(Color.argb(255, 106, 107, 112));
			}

			View divider = row.findViewById(R.id.v_divider);

			// Every row but the last gets a divider; the last instead gets 8 dp of bottom padding.
			if (index != bucketList.size() - 1) {
				divider.setVisibility(View.VISIBLE);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				popupList.addView(row, params);
			} else {
				divider.setVisibility(View.GONE);

				row.setPadding(0, 0, 0, ComUtils.DpToPixel(context, 8));

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				popupList.addView(row, params);
			}
		}

		ScrollView popupRoot = findViewById(R.id.sv_popup_root);

		// With five or more buckets the scroll area's height is set to 344 dp; fewer keeps the
		// layout's own height.
		if (bucketList.size() >= 5) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popupRoot
					.getLayoutParams();

			params.height = ComUtils.DpToPixel(context, 344);
		}

		// Tapping outside the list closes the popup.
		View outOfScopeView = findViewById(R.id.v_popup_out);
		outOfScopeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hidePopup();
			}
		});

		LinearLayout root = findViewById(R.id.ll_popup_root);
		root.setVisibility(View.VISIBLE);

		topCenterArrow.setSelected(true);
	}

	/**
	 * Maps an EXIF orientation to clockwise degrees; normal, undefined, flipped and transposed
	 * values all give 0.
	 */
	public final int getExifRotation(int orientation) {

		Log.d(tag, "getExif: exif " + orientation);

		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;

			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
		}

		return 0;

	}

	/**
	 * Builds a .jpg path by replacing ".heic" in the source path, e.g. /DCIM/IMG_1.heic becomes
	 * /DCIM/IMG_1.jpg. An existing file at that path is reused without re-encoding; otherwise the
	 * image is decoded, rotated by its EXIF orientation and written there.
	 */
	public final String getImagePath(int position) {
		String imagePath = selectedGalleries.get(position).getContentUrl();

		String fileType = ".heic";
		String imageChangePath = imagePath.replace(fileType, ".jpg");

		File convertedFile = new File(imageChangePath);
		if (!convertedFile.exists()) {
			OutputStream out = null;
			try {
				ExifInterface exif = new ExifInterface(imagePath);

				Matrix matrix = new Matrix();
				// A missing orientation tag reads as 0, which means no rotation.
				matrix.postRotate(getExifRotation(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)));

				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

				// The matrix carries the rotation, so the saved JPEG is upright; filtering smooths
				// the rotated pixels.
				Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				out = new FileOutputStream(convertedFile);

				// JPEG quality 90. On an exception the partial .jpg is removed and the original
				// path is returned.
				resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				// Both bitmaps are recycled only after compress has written them out.
				bitmap.recycle();
				resizedBitmap.recycle();

				out.flush();
				out.close();

			} catch (Exception e) {
				e.printStackTrace();
				if (out != null) {
					try {
						out.close();
					} catch (Exception ignored) {
					}
				}
				convertedFile.delete();
				return imagePath;
			}
		}

		return convertedFile.getAbsolutePath();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are built before initFromIntent starts a query, because a query's publication
		// writes to the adapter and the empty message.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_photos_list);
		setHideNavigationOption(false);
		initViews();
		initFromIntent();

		initLoader(LOADER_ID, null, loaderCallbacks, getLoaderManager());
	}

	/**
	 * Finds the views and gives each clickable one its own throttled listener. With photoCount 0
	 * and no selection, the empty message shows and send starts disabled.
	 */
	public final void initViews() {
		topLeftAction = findViewById(R.id.room_photo_list_top_left_action);
		topTitle = findViewById(R.id.room_photo_list_top_title);
		selectCountText = findViewById(R.id.pick_list_select_count);
		topRightButton = findViewById(R.id.btn_top_right_action);
		photoGrid = findViewById(R.id.room_photo_list_gridview);

		downloadButton = findViewById(R.id.photo_list_download);
		deleteButton = findViewById(R.id.photo_list_delete);

		sendTitle = findViewById(R.id.room_photo_list_send_title);
		sendLayout = findViewById(R.id.room_photo_list_send_layout);

		topCenterLayout = findViewById(R.id.r_top_center_action);
		topCenterTitle = findViewById(R.id.tv_top_center_title);
		topCenterArrow = findViewById(R.id.iv_top_center_arrow);

		topLeftAction.setOnClickListener(new ThrottledClickListener(R.id.room_photo_list_top_left_action));
		topRightButton.setOnClickListener(new ThrottledClickListener(R.id.btn_top_right_action));
		downloadButton.setOnClickListener(new ThrottledClickListener(R.id.photo_list_download));
		deleteButton.setOnClickListener(new ThrottledClickListener(R.id.photo_list_delete));
		sendTitle.setOnClickListener(new ThrottledClickListener(R.id.room_photo_list_send_title));
		sendLayout.setOnClickListener(new ThrottledClickListener(R.id.room_photo_list_send_layout));
		topCenterLayout.setOnClickListener(new ThrottledClickListener(R.id.r_top_center_action));

		selectCountText.setVisibility(View.GONE);

		photoAdapter = new PhotoGridAdapter();
		photoGrid.setAdapter(photoAdapter);

		emptyMessage = (TextView) findViewById(R.id.empty_message);

		updateGridVisibilityState();
		updateSendButtonState();

		topCenterTitle.setText(getString(R.string.title_common_picture_select));
	}

	/**
	 * context and activity are set before restartGalleryThread because the worker takes context
	 * and publishes through activity. A null intent finishes without querying; a missing extra
	 * leaves directoryId null, which queries all images.
	 */
	public final void initFromIntent() {
		context = this;

		glideManager = Glide.with(this);

		activity = this;

		Intent intent = this.getIntent();
		if (intent == null) {
			Log.e(RoomPhotoListActivity.class.getName(), "onCreate(): intent is NULL!!!");
			finish();
			return;
		}

		directoryId = intent.getStringExtra(EXTRA_PHOTO_DIRECTORY_ID);

		restartGalleryThread();
	}

	/**
	 * Child views of one grid cell, cached in the cell's tag so recycled cells skip findViewById.
	 */
	public class ViewHolder {
		public ImageView ivThumanil;
		public CheckBox cbCheck;
		public ImageView videoPlay;
		public View vSelected;

		public LinearLayout photoCheckLayout;
		public boolean isChecked;

	}

	/**
	 * Binds photoList by position and reads galleryList at the same position when a row is
	 * selected; getItem and getItemId return null and 0.
	 */
	public class PhotoGridAdapter extends BaseAdapter {
		public Context context = getContext();
		public LayoutInflater inflater = LayoutInflater.from(getContext());

		@Override
		public int getCount() {
			if (photoList == null) {
				return 0;
			}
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
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_room_photos_list_item, parent, false);

				holder = new ViewHolder();
				holder.ivThumanil = convertView.findViewById(R.id.room_photo_item);
				holder.cbCheck = convertView.findViewById(R.id.room_photo_check);
				holder.vSelected = convertView.findViewById(R.id.iv_selected);
				holder.photoCheckLayout = convertView.findViewById(R.id.room_photo_check_layout);
				holder.videoPlay = convertView.findViewById(R.id.room_video_play);
				holder.isChecked = false;

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			String imagePath = photoList.get(position).getContentUrl();

			if (imagePath != null) {
				if (imagePath.indexOf("http://") != -1 || imagePath.indexOf("https://") != -1) {
					imagePath = photoList.get(position).getContentUrl();
				} else {
					imagePath = "file://" + photoList.get(position).getContentUrl();
				}
			} else {
				imagePath = photoList.get(position).getContentUrl();
			}


			glideManager
					.load(imagePath).centerCrop().dontAnimate().dontTransform()
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true).into(holder.ivThumanil);


			if (selectMode) {
				// Checked state is recomputed from selectedPhotos by URL on each bind, so
				// selections made earlier, even in another bucket, show again on recycled cells
				// and fresh query results.
				photoList.get(position).setChecked(findSelectedIndex(photoList.get(position).getContentUrl()) >= 0);
				holder.cbCheck.setChecked(false);
				holder.cbCheck.setVisibility(View.VISIBLE);
				holder.photoCheckLayout.setVisibility(View.VISIBLE);
			} else {
				photoList.get(position).setChecked(false);
				holder.cbCheck.setVisibility(View.GONE);
				holder.photoCheckLayout.setVisibility(View.GONE);
			}

			if (photoList.get(position).isChecked()) {
				holder.cbCheck.setChecked(true);
				holder.vSelected.setVisibility(View.VISIBLE);

			} else {

				holder.cbCheck.setChecked(false);
				holder.vSelected.setVisibility(View.GONE);

			}

			// A new listener is attached on every bind and captures this position and holder.
			holder.ivThumanil.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// When ChatManager reports a size error for this file with the 10.0 argument,
					// a guide dialog appears and the tap changes nothing.
					if (ChatManager.getInstance(context).fileSizeError(photoList.get(position).getContentUrl(), 10.0)) {
						PopupManager.getInstance(context).showDialog(RoomPhotoListActivity.this, context.getResources().getString(R.string.common_title_00),
								context.getResources().getString(R.string.chatting_room_photo_select_guide, "10"),
								context.getResources().getString(R.string.popup_close), new CommonPopup.IPopupMsgListener() {
									@Override
									public void onPositiveClick() {

									}

									@Override
									public void onNagativeClick() {

									}
								}, false);

						return;
					}
					if (photoList.get(position).isChecked()) {
						holder.cbCheck.setChecked(false);
						holder.vSelected.setVisibility(View.GONE);
						holder.isChecked = false;

						photoList.get(position).setChecked(false);

						// Removal finds the entry by content URL and removes the same index from
						// both lists. This keeps selectedPhotos and selectedGalleries parallel.
						int selectedIndex = findSelectedIndex(photoList.get(position).getContentUrl());
						if (selectedIndex >= 0) {
							selectedPhotos.remove(selectedIndex);
							selectedGalleries.remove(selectedIndex);
						}
					} else {
						// Adding is refused once ten are held: at size 10 the test 10 > 9 shows
						// the dialog; at size 9 the row is added and the count becomes 10.
						if (selectedPhotos.size() > PHOTO_MAX_COUNT - 1) {
							PopupManager.getInstance(context).showDialog(RoomPhotoListActivity.this, context.getResources().getString(R.string.common_title_00),
									context.getResources().getString(R.string.chatting_room_image_select_guide, "10"),
									context.getResources().getString(R.string.popup_close), new CommonPopup.IPopupMsgListener() {
										@Override
										public void onPositiveClick() {

										}

										@Override
										public void onNagativeClick() {

										}
									}, false);
							return;
						}

						holder.cbCheck.setChecked(true);
						holder.vSelected.setVisibility(View.VISIBLE);
						holder.isChecked = true;

						photoList.get(position).setChecked(true);

						// Both selection lists take the same position at the same time, keeping
						// them parallel.
						selectedPhotos.add(photoList.get(position));
						selectedGalleries.add(galleryList.get(position));
					}

					// The title shows "(n/10)" for 1 to 10 selections and the plain label for
					// none.
					if (selectedPhotos.size() > 0 && selectedPhotos.size() < PHOTO_MAX_COUNT + 1) {
						sendTitle.setText(context.getResources().getString(R.string.chatting_contents_image_send_count) + " (" + selectedPhotos.size() + "/" + PHOTO_MAX_COUNT + ")");
					} else {
						sendTitle.setText(context.getResources().getString(R.string.chatting_contents_image_send_count));
					}

					updateSendButtonState();
				}
			});

			return convertView;
		}
	}

	/**
	 * Restarts the loader when one with this id exists but has been reset; otherwise initLoader
	 * creates it or reuses the existing one and its data.
	 */
	public <T> void initLoader(final int id, final Bundle args, final LoaderManager.LoaderCallbacks<T> callbacks, LoaderManager loaderManager) {
		final Loader<T> loader = loaderManager.getLoader(id);

		if (loader != null && loader.isReset()) {
			loaderManager.restartLoader(id, args, callbacks);
		} else {
			loaderManager.initLoader(id, args, callbacks);
		}
	}


	@Override
	public void onResume() {
		super.onResume();

		resumed = true;
		// Every resume either restarts an interrupted query or rebinds the grid.
		refresh2();
	}

	@Override
	public void onPause() {
		super.onPause();

		resumed = false;

		// A reload is requested on the next resume only when the running loader has not finished.
		// The loader is then stopped either way.
		if (currentThread != null && currentThread instanceof RunnableThread &&
				!((GalleryLoaderThread) ((RunnableThread) currentThread).getTarget()).finished) {
			needsRefresh = true;
		}

		stopThread();
	}

	@Override
	public void onDestroy() {
		// Stops the query started from initFromIntent; the one in currentThread is stopped in
		// onPause.
		if (galleryThread != null) {
			galleryThread.cancel();
			galleryThread.interrupt();
			galleryThread = null;
		}

		super.onDestroy();
	}

	/**
	 * Restarts the query for the current bucket when needsRefresh is set; otherwise rebinds the
	 * grid so check marks follow the current selection.
	 */
	public final synchronized void refresh2() {
		android.util.Log.d(tag, "refresh()");

		if (needsRefresh) {
			startThread(directoryId);
		} else {
			if (photoAdapter != null) photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Bucket-list loader callbacks; BucketListLoader builds the list behind the title popup.
	 */
	public LoaderManager.LoaderCallbacks<List<BucketListInfo>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<BucketListInfo>>() {

		@Override
		public Loader<List<BucketListInfo>> onCreateLoader(int id, Bundle args) {
			Log.d(tag, "onCreateLoader");
			return new BucketListLoader(getContext());
		}

		@Override
		public void onLoadFinished(Loader<List<BucketListInfo>> loader, List<BucketListInfo> data) {
			Log.d(tag, "onLoadFinished");
			bucketList = data;
			if (bucketList != null) {
				// With no buckets the reload flag is cleared, the title popup is enabled only if
				// rows are already shown, and the grid is rebound.
				if (bucketList.isEmpty()) {
					Log.d(tag, "onLoadFinished() update. no data");
					needsRefresh = false;

					if (photoList == null || photoList.size() == 0)
						topCenterLayout.setEnabled(false);
					else
						topCenterLayout.setEnabled(true);

					updateGridVisibilityState();
					photoAdapter.notifyDataSetChanged();
				} else {
					// Only the first delivery switches to the first bucket and restarts the query,
					// replacing the one started from the intent; later deliveries keep the user's
					// bucket.
					if (loaded == false)
					{
						directoryId = bucketList.get(0).getDirectoryId();
						startThread(directoryId);
					}
				}
			}
			// Set even when the delivered list is null.
			loaded = true;
		}

		@Override
		public void onLoaderReset(Loader<List<BucketListInfo>> loader) {
		}

	};

	///////////////////////////////////////////////////////////////////////////
	// Section: Utils
	///////////////////////////////////////////////////////////////////////////

	public final void restartGalleryThread() {
		// Cancels any earlier instance, then starts a loader as its own thread for the current
		// directoryId; it is held apart from currentThread, so stopThread and onPause leave it
		// alone.
		if (galleryThread != null) {
			galleryThread.cancel();
			galleryThread.interrupt();
			galleryThread = null;
		}

		if (galleryThread == null) {
			galleryThread = new GalleryLoaderThread(context, directoryId);
			galleryThread.start();
		}
	}

	/**
	 * Linear search of selectedPhotos by content URL, returning the first match's index or -1; a
	 * null URL never matches.
	 */
	private int findSelectedIndex(String contentUrl) {
		for (int i = 0; i < selectedPhotos.size(); i++) {
			String url = selectedPhotos.get(i).getContentUrl();
			if (url != null && url.equals(contentUrl)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Send controls are enabled exactly when at least one image is selected.
	 */
	public final void updateSendButtonState() {
		if (selectedPhotos.size() > 0) {
			sendLayout.setEnabled(true);
			sendTitle.setEnabled(true);
		} else {
			sendLayout.setEnabled(false);
			sendTitle.setEnabled(false);
		}
	}

	/**
	 * Shows the grid when the last query found rows, otherwise the empty message.
	 */
	public final void updateGridVisibilityState() {
		if (photoCount > 0) {
			emptyMessage.setVisibility(View.GONE);
			photoGrid.setVisibility(View.VISIBLE);
		} else {
			emptyMessage.setVisibility(View.VISIBLE);
			photoGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Titles longer than 15 characters keep their first 15 and get "...", so "ScreenRecordings"
	 * (16) becomes "ScreenRecording..."; exactly 15 characters stay whole.
	 */
	public final void setTitleLabel(String title) {
		topCenterTitle.setText("");

		SpannableStringBuilder labelText = new SpannableStringBuilder();

		int maxCharCnt = 15;
		if (title.length() > maxCharCnt) {
			labelText.append(title.substring(0, maxCharCnt));
			labelText.append("...");
		} else {
			labelText.append(title);
		}

		topCenterTitle.setText(labelText);
	}
}
