/*
 * Lists chat images or chat videos from the chat-data table as rows of up to three thumbnails,
 * with a select mode for batch download and delete. initArguments loads the rows through
 * readContentsList, or contentsListSearch when a keyword is set, and either one builds a single
 * flat ContentsItem. setDataFormat splits that item into the rows in contentsItems, and refreshUI
 * hands them to a FileListAdapter. Taps reach ImageVideoRecyclerListener, which toggles
 * selectedItems in select mode and otherwise opens or downloads the tapped item. Downloads run on
 * a worker thread that starts one request at a time through contentsMultiDownload and waits on
 * downloadRunnable until a listener or the cancel callback wakes it, and the download flags and
 * counters are shared across these threads.
 */
package com.ti2.okitoki.chatting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTConstants.ContentsType;
import com.ti2.okitoki.PTTConstants.ContentsTypeSub;
import com.ti2.okitoki.PTTConstants.FileViewType;
import com.ti2.okitoki.chatting.common.TimeUtil;
import com.ti2.okitoki.common.CSManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.FileUtil;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_OUTGOING;
import com.ti2.okitoki.proto.http.cs.CsDownload;
import com.ti2.realtalk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also serves as the click listener for the download and delete buttons; refreshUI and the row
 * listener attach it only while at least one item is selected.
 */
public class ImageVideoListFragment extends ContentsListFragment implements View.OnClickListener {
	public static final String TAG = ImageVideoListFragment.class.getSimpleName();
	public static final String EXTRA_TYPE = "extra_type";
	public static final String EXTRA_RECYCLERVIEW_ID = "extra_recyclerView_id";
	public static final String IMAGE_RECYCLERVIEW_ID = "image_recyclerview_id";
	public static final String VIDEO_RECYCLERVIEW_ID = "video_recyclerview_id";
	public static final String FILE_RECYCLERVIEW_ID = "file_recyclerview_id";
	/**
	 * Ordinal of ContentsType for this list; both the database query and the type of every row
	 * follow it.
	 */
	public int contentsType;
	public String recyclerViewId;
	public LinearLayout emptyLayout;
	public TextView emptyText;
	public LinearLayout listLayout;
	public RecyclerView recyclerView;
	public LinearLayout fileLayout;
	public RelativeLayout downloadLayout;
	public RelativeLayout deleteLayout;
	public TextView downloadButton;
	public TextView deleteButton;
	/**
	 * All matching rows held as one flat item: its count is the row total and its info list holds
	 * every entry, newest first.
	 */
	public ContentsItem contentsItem;
	/**
	 * Copied from contentsItem's count by setDataFormat; zero or less makes refreshUI show the
	 * empty layout instead of the list.
	 */
	public int itemCount;
	public FileListAdapter adapter;
	/**
	 * Display rows built by setDataFormat, each a ContentsItem holding at most three entries; this
	 * same list object is handed to the adapter.
	 */
	public ArrayList<ContentsItem> contentsItems;
	/**
	 * Selection keyed by content ID; each value wraps exactly one ContentsInfo, so delete and the
	 * download worker both read entry 0.
	 */
	public HashMap<String, ContentsItem> selectedItems;
	/**
	 * Handle of the request in flight, kept so the cancel callback can abort it.
	 */
	public CsDownload download;
	/**
	 * Target file of the request in flight; cancel deletes this file and clears the field, and
	 * excuteContentsDownload resets it to null before each batch.
	 */
	public String downloadPath;

	/**
	 * Puts the type and list id in the arguments bundle, so a fragment rebuilt by the framework
	 * reads the same values again in onCreateView.
	 */
	public static ImageVideoListFragment newInstance(int contentsType, String recyclerViewId) {
		ImageVideoListFragment fragment = new ImageVideoListFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_TYPE, contentsType);
		args.putString(EXTRA_RECYCLERVIEW_ID, recyclerViewId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public boolean isSelectMode() {
		// Select mode lives in the host activity, so this requires the host to be a
		// ContentsAllViewActivity.
		return ((ContentsAllViewActivity) getActivity()).getSelectMode();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_image_video_list, container, false);
		// Arguments are read before the views are wired, so the rows are already built when
		// initViews ends in refreshUI. Without arguments the inflated layout is returned with none
		// of its views wired.
		boolean success = initArguments(getArguments());
		if (success) {
			initViews(rootLayout);
		}
		return rootLayout;
	}

	/**
	 * Missing keys fall back to the image type and the image list id. Both collections are created
	 * before readContentsList runs, because that method clears contentsItems and then fills it.
	 */
	public final boolean initArguments(Bundle args) {
		if (args == null) {
			return false;
		}
		contentsType = args.getInt(EXTRA_TYPE, ContentsType.CONTENTS_TYPE_IMAGE.ordinal());
		recyclerViewId = args.getString(EXTRA_RECYCLERVIEW_ID, IMAGE_RECYCLERVIEW_ID);
		contentsItems = new ArrayList<>();
		selectedItems = new HashMap<>();
		readContentsList();
		return true;
	}

	public final void initViews(View rootLayout) {
		emptyLayout = rootLayout.findViewById(R.id.empty_layout);
		emptyText = rootLayout.findViewById(R.id.empty);
		listLayout = rootLayout.findViewById(R.id.list_layout);
		recyclerView = rootLayout.findViewById(R.id.list);
		// Each known list id gives the RecyclerView its own view id; any other value keeps the id
		// from the layout.
		if (IMAGE_RECYCLERVIEW_ID.equals(recyclerViewId)) {
			recyclerView.setId(R.id.image_recycler_view);
		} else if (VIDEO_RECYCLERVIEW_ID.equals(recyclerViewId)) {
			recyclerView.setId(R.id.video_recycler_view);
		} else if (FILE_RECYCLERVIEW_ID.equals(recyclerViewId)) {
			recyclerView.setId(R.id.file_recycler_view);
		}
		fileLayout = rootLayout.findViewById(R.id.file_layout);
		downloadLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_file_download);
		deleteLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_file_delete);
		downloadButton = (TextView) rootLayout.findViewById(R.id.file_download);
		deleteButton = (TextView) rootLayout.findViewById(R.id.file_delete);

		// Runs last because it may hide, show or fill any of the views found above.
		refreshUI();
	}

	public void readContentsList() {

		List<TBL_CHAT_DATA> chatObjList = null;

		// Rows with media_type 3 go to the video list and all other media types to the image list.
		// Both queries keep only mime_type 2 or 4 with send_yn 'S' or recv_yn 'Y', newest first.
		if (contentsType == ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
			chatObjList = new TBL_CHAT_DATA(true).select("SELECT * FROM " + TBL_CHAT_DATA.TBL_CHAT_DATA_NAME
					+ " WHERE (mime_type = 2 OR mime_type = 4)" + " AND " + "(media_type = 3)" + " AND "
					+ "(send_yn = 'S'" + " OR recv_yn = 'Y') ORDER BY timestamp DESC");
		} else {
			chatObjList = new TBL_CHAT_DATA(true).select("SELECT * FROM " + TBL_CHAT_DATA.TBL_CHAT_DATA_NAME
					+ " WHERE (mime_type = 2 OR mime_type = 4)" + " AND " + "(media_type != 3)" + " AND "
					+ "(send_yn = 'S'" + " OR recv_yn = 'Y') ORDER BY timestamp DESC");
		}

		// Cleared before rebuilding because setDataFormat only appends rows.
		contentsItems.clear();

		// Both branches copy each row in the same way: data5 becomes the server URL, data7 the
		// thumbnail URL, title the file name, local_path the local file and timestamp the receive
		// time. The item count is the number of rows the query returned.
		if (contentsType == ContentsType.CONTENTS_TYPE_IMAGE.ordinal()) {
			ArrayList<ContentsInfo> contentsInfos = new ArrayList<>();
			ContentsItem mediaItem = new ContentsItem();
			mediaItem.setType(ContentsType.CONTENTS_TYPE_IMAGE.ordinal());
			mediaItem.setCount(chatObjList.size());
			for (int i = 0; i < chatObjList.size(); i++) {
				ContentsInfo contentsInfo = new ContentsInfo();
				contentsInfo.setID(chatObjList.get(i)._id);
				contentsInfo.setType(ContentsType.CONTENTS_TYPE_IMAGE.ordinal());
				contentsInfo.setSubType(ContentsTypeSub.CONTENTS_TYPE_SUB_NONE.ordinal());
				contentsInfo.setServerURL(chatObjList.get(i).data5);
				contentsInfo.setThumbnailURL(chatObjList.get(i).data7);
				contentsInfo.setFileName(chatObjList.get(i).title);
				contentsInfo.setFilePath(chatObjList.get(i).local_path);
				contentsInfo.setRecvTime((chatObjList.get(i).timestamp));
				contentsInfos.add(contentsInfo);
			}
			mediaItem.setContensInfo(contentsInfos);
			contentsItem = mediaItem;
		} else if (contentsType == ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
			ArrayList<ContentsInfo> contentsInfos = new ArrayList<>();
			ContentsItem mediaItem = new ContentsItem();
			mediaItem.setType(ContentsType.CONTENTS_TYPE_VIDEO.ordinal());
			mediaItem.setCount(chatObjList.size());
			for (int i = 0; i < chatObjList.size(); i++) {
				ContentsInfo contentsInfo = new ContentsInfo();
				contentsInfo.setID(chatObjList.get(i)._id);
				contentsInfo.setType(ContentsType.CONTENTS_TYPE_VIDEO.ordinal());
				contentsInfo.setSubType(ContentsTypeSub.CONTENTS_TYPE_SUB_NONE.ordinal());
				contentsInfo.setServerURL(chatObjList.get(i).data5);
				contentsInfo.setThumbnailURL(chatObjList.get(i).data7);
				contentsInfo.setFileName(chatObjList.get(i).title);
				contentsInfo.setFilePath(chatObjList.get(i).local_path);
				contentsInfo.setRecvTime((chatObjList.get(i).timestamp));
				contentsInfos.add(contentsInfo);
			}
			mediaItem.setContensInfo(contentsInfos);
			contentsItem = mediaItem;
		}

		setDataFormat();
	}

	/**
	 * Same filters and row mapping as readContentsList, plus a title substring match on the
	 * keyword.
	 */
	public void contentsListSearch(String text) {
		
		List<TBL_CHAT_DATA> chatObjList = null;

		// escape single quotes so the keyword stays inside the LIKE literal
		String keyword = text != null ? text.replace("'", "''") : null;

		if (contentsType == ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
			chatObjList = new TBL_CHAT_DATA(true).select("SELECT * FROM " + TBL_CHAT_DATA.TBL_CHAT_DATA_NAME
					+ " WHERE (mime_type = 2 OR mime_type = 4)" + " AND " + "(media_type = 3)" + " AND "
					+ "(title LIKE '%" + keyword + "%')" + " AND " + "(send_yn = 'S'" + " OR recv_yn = 'Y') ORDER BY timestamp DESC");
		} else {
			chatObjList = new TBL_CHAT_DATA(true).select("SELECT * FROM " + TBL_CHAT_DATA.TBL_CHAT_DATA_NAME
					+ " WHERE (mime_type = 2 OR mime_type = 4)" + " AND " + "(media_type != 3)" + " AND "
					+ "(title LIKE '%" + keyword + "%')" + " AND " + "(send_yn = 'S'" + " OR recv_yn = 'Y') ORDER BY timestamp DESC");
		}

		contentsItems.clear();

		// Builds the flat item exactly as readContentsList does, so setDataFormat and refreshUI
		// treat search results like a full list.
		if (contentsType == ContentsType.CONTENTS_TYPE_IMAGE.ordinal()) {
			ArrayList<ContentsInfo> contentsInfos = new ArrayList<>();
			ContentsItem mediaItem = new ContentsItem();
			mediaItem.setType(ContentsType.CONTENTS_TYPE_IMAGE.ordinal());
			mediaItem.setCount(chatObjList.size());
			for (int i = 0; i < chatObjList.size(); i++) {
				ContentsInfo contentsInfo = new ContentsInfo();
				contentsInfo.setID(chatObjList.get(i)._id);
				contentsInfo.setType(ContentsType.CONTENTS_TYPE_IMAGE.ordinal());
				contentsInfo.setSubType(ContentsTypeSub.CONTENTS_TYPE_SUB_NONE.ordinal());
				contentsInfo.setServerURL(chatObjList.get(i).data5);
				contentsInfo.setThumbnailURL(chatObjList.get(i).data7);
				contentsInfo.setFileName(chatObjList.get(i).title);
				contentsInfo.setFilePath(chatObjList.get(i).local_path);
				contentsInfo.setRecvTime((chatObjList.get(i).timestamp));
				contentsInfos.add(contentsInfo);
			}
			mediaItem.setContensInfo(contentsInfos);
			contentsItem = mediaItem;
		} else if (contentsType == ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
			ArrayList<ContentsInfo> contentsInfos = new ArrayList<>();
			ContentsItem mediaItem = new ContentsItem();
			mediaItem.setType(ContentsType.CONTENTS_TYPE_VIDEO.ordinal());
			mediaItem.setCount(chatObjList.size());
			for (int i = 0; i < chatObjList.size(); i++) {
				ContentsInfo contentsInfo = new ContentsInfo();
				contentsInfo.setID(chatObjList.get(i)._id);
				contentsInfo.setType(ContentsType.CONTENTS_TYPE_VIDEO.ordinal());
				contentsInfo.setSubType(ContentsTypeSub.CONTENTS_TYPE_SUB_NONE.ordinal());
				contentsInfo.setServerURL(chatObjList.get(i).data5);
				contentsInfo.setThumbnailURL(chatObjList.get(i).data7);
				contentsInfo.setFileName(chatObjList.get(i).title);
				contentsInfo.setFilePath(chatObjList.get(i).local_path);
				contentsInfo.setRecvTime((chatObjList.get(i).timestamp));
				contentsInfos.add(contentsInfo);
			}
			mediaItem.setContensInfo(contentsInfos);
			contentsItem = mediaItem;
		}

		setDataFormat();
	}

	/**
	 * Reads the search box text first, because it decides which empty message is shown when there
	 * are no rows.
	 */
	public void refreshUI() {
		String text = null;
		
		if(getActivity() instanceof ContentsAllViewActivity) {
			text = ((ContentsAllViewActivity)getActivity()).getSearchEdit().getText().toString();
		}

		if (itemCount <= 0) {
			listLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			// A non-empty search box takes priority over the per-type empty message.
			if(text.length() > 0) {
				emptyText.setText(getActivity().getResources().getText(R.string.chatting_no_search_result));
			} else if (contentsType == ContentsType.CONTENTS_TYPE_IMAGE.ordinal()) {
				emptyText.setText(getActivity().getResources().getText(R.string.chatting_empty_picture));
			} else if (contentsType == ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
				emptyText.setText(getActivity().getResources().getText(R.string.chatting_empty_video));
			} else if (contentsType == ContentsType.CONTENTS_TYPE_FILE.ordinal()) {
				emptyText.setText(getActivity().getResources().getText(R.string.chatting_empty_file));
			}

			// Returning here skips the adapter setup and the download and delete bar.
			return;
		} else {
			listLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}

		// The adapter and layout manager are built once; later calls push the current rows, select
		// mode and selection into the same adapter and redraw all of it.
		if (adapter == null) {
			LinearLayoutManager ll = new LinearLayoutManagerWithSmoothScroller(getActivity());
			ll.setOrientation(LinearLayoutManager.VERTICAL);
			ll.setSmoothScrollbarEnabled(true);

			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(ll);

			adapter = new FileListAdapter(getActivity(), contentsItems, new ImageVideoRecyclerListener(),
					FileViewType.FILE_VIEW_TYPE_ONE, ((ContentsAllViewActivity) getActivity()).getSelectMode(),
					selectedItems);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setSelectMode(((ContentsAllViewActivity) getActivity()).getSelectMode());
			adapter.setData(contentsItems);
			adapter.setSelectItem(selectedItems);
			adapter.notifyDataSetChanged();
		}

		// The bar shows only in select mode, and both buttons get a click listener only while
		// something is selected, so clicks on an empty selection do nothing.
		if (((ContentsAllViewActivity) getActivity()).getSelectMode()) {
			fileLayout.setVisibility(View.VISIBLE);
			if (selectedItems.size() > 0) {
				downloadButton.setEnabled(true);
				downloadButton.setFocusable(true);
				downloadButton.setOnClickListener(this);
				deleteButton.setEnabled(true);
				deleteButton.setFocusable(true);
				deleteButton.setOnClickListener(this);
			} else {
				downloadButton.setEnabled(false);
				downloadButton.setFocusable(false);
				downloadButton.setOnClickListener(null);
				deleteButton.setEnabled(false);
				deleteButton.setFocusable(false);
				deleteButton.setOnClickListener(null);
			}
		} else {
			fileLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Splits the flat item into rows of at most three, appending to contentsItems. For example,
	 * seven entries give rows of 3, 3 and 1: the row is flushed when the fourth and the seventh
	 * entries arrive, and the last row after the loop. A count of zero returns early and adds no
	 * rows.
	 */
	public void setDataFormat() {
		ArrayList<ContentsInfo> mediaInfo = contentsItem.getContensInfo();

		itemCount = contentsItem.getCount();

		if (itemCount <= 0)
			return;

		ArrayList<ContentsInfo> contents = new ArrayList<>();

		ContentsItem items = new ContentsItem();
		items.setType(contentsItem.getType());

		TimeUtil.formatDate(getActivity(), mediaInfo.get(0).getRecvTime(), Locale.KOREA);

		for (int i = 0; i < mediaInfo.size(); i++) {
			TimeUtil.formatDate(getActivity(), mediaInfo.get(i).getRecvTime(), Locale.KOREA);

			// rows hold at most three items
			if (contents.size() == 3) {
				items.setType(contentsItem.getType());
				items.setCount(contents.size());
				items.setContensInfo(contents);
				contentsItems.add(items);

				contents = new ArrayList<>();
				items = new ContentsItem();
			}

			contents.add(mediaInfo.get(i));
		}

		// The trailing row always holds between one and three entries; it is never empty, because
		// the size check runs before each add. Exactly three entries therefore give a single row.
		items.setType(contentsItem.getType());
		items.setCount(contents.size());
		items.setContensInfo(contents);
		contentsItems.add(items);
	}

	@Override
	public void onClick(View view) {
		// Only the two bar buttons send clicks here, and only while a selection exists.
		switch (view.getId()) {
		case R.id.file_download:
			excuteContentsDownload();
			break;
		case R.id.file_delete:
			if (selectedItems.size() <= 0) {
				return;
			}

			// Each value holds one entry, so its ID names the chat row to delete.
			for (Map.Entry<String, ContentsItem> entry : selectedItems.entrySet()) {
				TBL_CHAT_DATA chat = RoomDBAPI
						.getChat(entry.getValue().getContensInfo().get(0).getID());

				// Only a successful delete updates the room's last message and removes the
				// matching outgoing row, matched by setting did to the chat id before delete1.
				if (RoomDBAPI.deleteChatData(chat.rid, chat._id)) {
					long rid = chat.rid;
					RoomDBAPI.updateLastMessage(getContext(), rid, "file_delete");

					TBL_OUTGOING outgoingTbl = new TBL_OUTGOING(true);
					outgoingTbl.did = chat._id;
					outgoingTbl.delete1();
				}
			}

			// Cleared before the reload, so the refreshed bar shows both buttons disabled.
			selectedItems.clear();

			String text = null;
			
			if(getActivity() instanceof ContentsAllViewActivity) {
				text = ((ContentsAllViewActivity)getActivity()).searchKeyword;
			}

			// Reloads with the activity's stored keyword when there is one, so the list keeps its
			// search filter after the delete.
			if(!TextUtils.isEmpty(text)) {
				contentsListSearch(text);
				refreshUI();
			} else {
				readContentsList();
				refreshUI();
			}

			// The same local broadcast, msg_type 11, that the download worker sends after a
			// finished batch.
			Intent intent = new Intent("realtalk_message");
			intent.putExtra("msg_type", 11);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			break;
		}
	}

	{ downloadRunnable = new Runnable() {

		// Walks the selection in iteration order and downloads one item at a time, blocking
		// between items; it runs on the thread that excuteContentsDownload starts, never on the UI
		// thread.
		@Override
		public void run() {
			completedCount = 0;
			// totalCount is fixed at the start. Success handlers compare completedCount to it to
			// spot the last item.
			totalCount = selectedItems.size();

			Iterator<Map.Entry<String, ContentsItem>> iterator = selectedItems.entrySet().iterator();

			Log.d(TAG, "mSelectItem.size() = " + selectedItems.size());
			while (iterator.hasNext()) {
				// Free space is checked before each item. When it is short, the UI thread resets
				// the counters, hides the popup and shows the memory error, and the worker ends
				// without the final broadcast.
				if (!PTTUtil.checkAvailableExternalMemorySize()) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							completedCount = 0;
							totalCount = 0;
							ContentsLoadingPopupActivity.hide(getActivity());
							ChatManager.getInstance(getActivity()).externalMemoryError(getActivity(),
									getActivity().getResources().getString(R.string.common_title_00),
									getActivity().getResources().getString(R.string.chatting_error_external_memory));
						}
					});
					return;
				}

				Map.Entry<String, ContentsItem> item = iterator.next();

				Log.d(TAG, "item.getContensInfo().get(0).getFileName() = "
						+ item.getValue().getContensInfo().get(0).getFileName());

				// downloadDone is cleared for each item so the wait below reflects only this
				// item's request. completedCount now counts the started item, for example 2 of
				// totalCount 3 on the second pass.
				downloadDone = false;
				completedCount++;
				Log.d(TAG, "mDownloadCount = " + completedCount);
				Log.d(TAG, "mbDownloadFail = " + downloadFailed);
				Log.d(TAG, "mbDownloadCancel = " + downloadCancelled);
				Log.d(TAG, "mbDownloadComplete = " + downloadDone);
				// wait until the download listener or the cancel callback notifies
				try {
					// Inside this anonymous class, this is downloadRunnable itself, the same
					// monitor the listeners and the cancel callback lock before notify. The
					// request starts while it is held, so no notify can come before wait.
					synchronized (this) {
						contentsMultiDownload(item.getValue().getContensInfo().get(0), item.getValue().getType());
						// If a flag is already set, no notify would follow, so waiting would block
						// forever; the wait is skipped in that case.
						if (!downloadFailed && !downloadCancelled && !downloadDone) {
							wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// A failure stops the batch and resets both counters, with no further UI from this
				// thread.
				if (downloadFailed) {
					Log.d(TAG, "Download Fail!!");
					completedCount = 0;
					totalCount = 0;
					return;
				} else if (downloadCancelled) {
					Log.d(TAG, "Download Cancel!!!");
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							completedCount = 0;
							totalCount = 0;
							Toast.makeText(getActivity(),
									getActivity().getResources().getString(R.string.chatting_download_cancel),
									Toast.LENGTH_SHORT).show();
						}
					});

					return;
				}
			}

			// Reached only when every selected item finished without failure or cancel.
			Intent intent = new Intent("realtalk_message");
			intent.putExtra("msg_type", 11);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		}
	}; }

	/**
	 * The popup kind follows the flat item's type and defaults to image. The three flags and
	 * downloadPath are reset before the thread starts, so the worker never reads state left over
	 * from a previous batch.
	 */
	public void excuteContentsDownload() {
		int type = ContentsLoadingPopupActivity.EXTRA_IMAGE_DOWNLOAD;
		if (contentsItem.getType() == ContentsType.CONTENTS_TYPE_IMAGE.ordinal()) {
			type = ContentsLoadingPopupActivity.EXTRA_IMAGE_DOWNLOAD;
		} else if (contentsItem.getType() == ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
			type = ContentsLoadingPopupActivity.EXTRA_VIDEO_DOWNLOAD;
		} else if (contentsItem.getType() == ContentsType.CONTENTS_TYPE_FILE.ordinal()) {
			type = ContentsLoadingPopupActivity.EXTRA_FILE_DOWNLOAD;
		}

		// The popup gets upDownloadListener, which is how a cancel from the user reaches the
		// worker.
		ContentsLoadingPopupActivity.show(getActivity(), type, upDownloadListener);
		downloadFailed = false;
		downloadCancelled = false;
		downloadDone = false;
		downloadPath = null;

		Thread thr = new Thread(downloadRunnable);
		thr.start();
	}

	/**
	 * Cancel from the popup aborts the running request, deletes its partial file and closes the
	 * popup. It then wakes the worker, which sees downloadCancelled and stops.
	 */
	public UpDownloadListener upDownloadListener = new UpDownloadListener() {

		@Override
		public void onUpDownloadCancel() {
			downloadCancelled = true;

			// The handle stays null until the first request has started.
			if (download != null) {
				download.cancel();
			}

			// The partly written target is removed; otherwise it would stay in the download folder
			// and be counted as taken by the next name search.
			if (!TextUtils.isEmpty(downloadPath)) {
				File downloadFile = new File(downloadPath);
				if (downloadFile.exists()) {
					downloadFile.delete();
				}

				downloadPath = null;
			}

			ContentsLoadingPopupActivity.hide(getActivity());

			// notify must hold downloadRunnable's monitor, which the worker releases while it
			// waits.
			synchronized (downloadRunnable) {
				downloadRunnable.notify();
			}
		}
	};

	/**
	 * Starts one request for a single entry. Each listener is built with this fragment, the
	 * content ID, the target file and the info, and reports the outcome. All three branches pick a
	 * name the same way: the last path segment of the stored file name when it has an extension,
	 * otherwise a generated name, then a numbered suffix until the name is free.
	 */
	public synchronized void contentsMultiDownload(final ContentsInfo info, int contentsType) {
		if (contentsType == ContentsType.CONTENTS_TYPE_IMAGE.ordinal()) {
			String path = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
			File folder = new File(path);
			// mkdir creates only the last directory level.
			if (!folder.exists()) {
				folder.mkdir();
			}
			String imageName = null;
			String baseName = lastPathSegment(info.getFileName());
			// Empty, dotless or dot-ending names, such as photo or photo., get image_ plus
			// DateUtil's timestamp string and .jpg.
			if (TextUtils.isEmpty(baseName) || baseName.lastIndexOf(".") == -1
					|| baseName.lastIndexOf(".") == baseName.length() - 1) {
				String ext = ".jpg";
				imageName = "image_" + DateUtil.toFormatString() + ext;
			} else {
				imageName = baseName;
			}
			File file = new File(path + "/" + imageName);
			int n = 1;
			// Each taken name adds a counter before the extension, using FileUtil's split into
			// name and extension. If that split turns photo.jpg into photo and jpg, then
			// photo(1).jpg is tried next, then photo(2).jpg.
			while (file.exists()) {
				file = new File(path + "/" + FileUtil.getName(imageName) + "(" + n + ")."
						+ FileUtil.getExtension(imageName));
				n++;
			}

			final String id = info.getID();
			// Recorded before the request starts, so a cancel that comes any time after it knows
			// which file to delete.
			downloadPath = file.toString();
			download = CSManager.getInstance(getActivity()).download(info.getServerURL(), file,
					new ImageDownloadListener(this, id, file, info));
		} else if (contentsType == ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
			String path = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
			File folder = new File(path);

			if (!folder.exists()) {
				folder.mkdir();
			}

			String videoName = null;
			String baseName = lastPathSegment(info.getFileName());
			if (TextUtils.isEmpty(baseName) || baseName.lastIndexOf(".") == -1
					|| baseName.lastIndexOf(".") == baseName.length() - 1) {
				// A video name without a usable extension takes its extension from the server URL
				// instead.
				videoName = "video_" + DateUtil.toFormatString() + "." + FileUtil.getExtension(info.getServerURL());
			} else {
				videoName = baseName;
			}
			File file = new File(path + "/" + videoName);
			int n = 1;
			while (file.exists()) {
				file = new File(path + "/" + FileUtil.getName(videoName) + "(" + n + ")."
						+ FileUtil.getExtension(videoName));
				n++;
			}

			final String id = info.getID();
			downloadPath = file.toString();
			download = CSManager.getInstance(getActivity()).download(info.getServerURL(), file,
					new VideoDownloadListener(this, id, file, info));
		} else if (contentsType == ContentsType.CONTENTS_TYPE_FILE.ordinal()) {
			String path = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
			File folder = new File(path);

			if (!folder.exists()) {
				folder.mkdir();
			}

			String fileName = null;
			String baseName = lastPathSegment(info.getFileName());
			if (TextUtils.isEmpty(baseName) || baseName.lastIndexOf(".") == -1
					|| baseName.lastIndexOf(".") == baseName.length() - 1) {
				// As with videos, a generated file name takes its extension from the server URL.
				fileName = "file_" + DateUtil.toFormatString() + "." + FileUtil.getExtension(info.getServerURL());
			} else {
				fileName = baseName;
			}
			File file = new File(path + "/" + fileName);
			int n = 1;
			while (file.exists()) {
				file = new File(path + "/" + FileUtil.getName(fileName) + "(" + n + ")."
						+ FileUtil.getExtension(fileName));
				n++;
			}

			final String id = info.getID();
			downloadPath = file.toString();
			download = CSManager.getInstance(getActivity()).download(info.getServerURL(), file,
					new FileDownloadListener(this, id, file, info));
		}
	}

	/**
	 * Keeps only the part after the last slash or backslash, so a stored name like a\b\c.png
	 * yields c.png and the path is built in the download folder alone. A segment of . or ..
	 * becomes an empty string, which callers treat as a missing name. Null or empty input is
	 * returned unchanged.
	 */
	private static String lastPathSegment(String name) {
		if (TextUtils.isEmpty(name)) {
			return name;
		}
		String segment = new File(name.replace('\\', '/')).getName();
		if (".".equals(segment) || "..".equals(segment)) {
			return "";
		}
		return segment;
	}

	public class ImageVideoRecyclerListener implements RecyclerListener {

		@Override
		public void onClick(Object parentObj, int parentPosition, int childPositon, RecyclerView.ViewHolder vHolder) {
			// Hides the keyboard opened by the search box before handling the tap.
			if(getActivity() instanceof ContentsAllViewActivity) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(((ContentsAllViewActivity)getActivity()).getSearchEdit().getWindowToken(), 0);
			}
			
			if (parentObj instanceof ContentsItem) {

				ContentsItem item = (ContentsItem) parentObj;
				// In select mode a tap toggles this entry in selectedItems, wrapped as its own
				// one-entry item keyed by content ID.
				if (((ContentsAllViewActivity) getActivity()).getSelectMode()) {
					FileRowAdapter.ViewHolder holder = (FileRowAdapter.ViewHolder) vHolder;
					ContentsInfo info = item.getContensInfo().get(childPositon);

					ArrayList<ContentsInfo> contents = new ArrayList<>();
					ContentsItem items = new ContentsItem();
					items.setType(item.getType());
					items.setCount(1);
					contents.add(info);
					items.setContensInfo(contents);

					// The checkbox state decides the direction, so a second tap on the same tile
					// removes the entry again.
					if (holder.select.isChecked()) {
						holder.iv_selected.setSelected(false);
						holder.select.setChecked(false);
						holder.iv_selected.setVisibility(View.GONE);
						selectedItems.remove(info.getID());
					} else {
						holder.iv_selected.setSelected(true);
						holder.select.setChecked(true);
						holder.iv_selected.setVisibility(View.VISIBLE);
						selectedItems.put(info.getID(), items);
					}

					// Keeps the bar buttons in step with the selection, the same way refreshUI
					// does.
					if (selectedItems.size() > 0) {
						downloadButton.setEnabled(true);
						downloadButton.setFocusable(true);
						downloadButton.setOnClickListener(ImageVideoListFragment.this);
						deleteButton.setEnabled(true);
						deleteButton.setFocusable(true);
						deleteButton.setOnClickListener(ImageVideoListFragment.this);
					} else {
						downloadButton.setEnabled(false);
						downloadButton.setFocusable(false);
						downloadButton.setOnClickListener(null);
						deleteButton.setEnabled(false);
						deleteButton.setFocusable(false);
						deleteButton.setOnClickListener(null);
					}
				} else {
					// Outside select mode an image opens the viewer with its content ID.
					if (item.getType() == ContentsType.CONTENTS_TYPE_IMAGE.ordinal()) {
						Intent intent = new Intent(getActivity(), ImageViewActivity.class);
						intent.setAction("com.ti2.okitoki.action.IMAGE_VIEW_ALL");
						intent.putExtra("id", item.getContensInfo().get(childPositon).getID());
						getActivity().startActivity(intent);
					} else if (item.getType() == ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
						// A video with no stored path, or whose file is gone, replaces the whole
						// selection with just this item and runs the same download worker used for
						// batches.
						if (TextUtils.isEmpty((item.getContensInfo().get(childPositon).getFilePath()))) {
							selectedItems.clear();
							ContentsInfo info = item.getContensInfo().get(childPositon);

							ArrayList<ContentsInfo> contents = new ArrayList<>();
							ContentsItem items = new ContentsItem();
							items.setType(item.getType());
							items.setCount(1);
							contents.add(info);
							items.setContensInfo(contents);
							selectedItems.put(info.getID(), items);

							excuteContentsDownload();
						} else if (!new File(item.getContensInfo().get(childPositon).getFilePath()).exists()) {
							selectedItems.clear();
							ContentsInfo info = item.getContensInfo().get(childPositon);

							ArrayList<ContentsInfo> contents = new ArrayList<>();
							ContentsItem items = new ContentsItem();
							items.setType(item.getType());
							items.setCount(1);
							contents.add(info);
							items.setContensInfo(contents);
							selectedItems.put(info.getID(), items);

							excuteContentsDownload();
						} else {
							// The local file exists, so it is played directly.
							VariantManager.playVideo(getActivity(), item.getContensInfo().get(childPositon).getFilePath());
						}
					}
				}
			}
		}
	}
}
