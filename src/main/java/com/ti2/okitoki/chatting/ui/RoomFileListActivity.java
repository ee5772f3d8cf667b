/*
 * Lets the user pick up to ten document or audio files from the device's media store and hands
 * them back to the calling activity. onCreate builds the views through initViews, which starts a
 * FileScanThread that queries MediaStore off the UI thread, filters rows by MIME type and file
 * extension, fills fileList and then posts updateUi to the UI thread. Item taps toggle each file's
 * checked flag and keep selectedList and checkedCount in step. The send button returns
 * selectedList as the "file" extra with RESULT_OK, and onDestroy cancels any running scan so its
 * posted result is skipped.
 */
package com.ti2.okitoki.chatting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConstants;
import com.ti2.okitoki.chatting.common.Util;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.FileUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.ui.base.BaseFragmentActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

import java.util.ArrayList;

public class RoomFileListActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public Context context = null;
	public Activity activity = null;

	public ImageView backButton = null;	
	
	public TextView sendText = null;
	
	public LinearLayout emptyLayout = null;
	public TextView emptyText = null;
	
	public ListView listView = null;
		
	public RoomFileListAdapter adapter = null;
	
	/**
	 * Set to fileList.size() on the UI thread once a scan finishes; updateUi uses it to choose
	 * between the list and the empty layout.
	 */
	public int totalCount;
	/**
	 * Tracks selectedList.size(); it stays between 0 and 10 because onItemClick refuses a new
	 * selection once it exceeds 9.
	 */
	public int checkedCount;
	/**
	 * The same list instance is handed to RoomFileListAdapter, so rows added by the scan thread
	 * appear once notifyDataSetChanged runs.
	 */
	public ArrayList<ContentsInfo> fileList = null;
	public ArrayList<ContentsInfo> selectedList = null;	
	public FileScanThread scanThread = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_file_list);
        initViews();
	}

	@Override
	public void onDestroy() {
		// Setting the cancelled flag matters more than the interrupt: the scan loop and its posted
		// UI update check only that flag.
		if(scanThread != null) {
			scanThread.cancel();
			scanThread.interrupt();
			scanThread = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch(id) {
		case R.id.actionbar_a_back_btn: {
			finish();
		}break;
		case R.id.send_txt: {
			Intent intent = new Intent();
			
			// ContentsInfo must be Parcelable for this call to compile; the caller receives the
			// files in tap order.
			intent.putParcelableArrayListExtra("file", selectedList);
			
			setResult(RESULT_OK, intent);
			finish();
		}break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The 10.0 limit passed to fileSizeError matches the "10" shown in the guide popup, so
		// changing one means changing the other; an oversized file is never toggled.
		if( ChatManager.getInstance(context).fileSizeError(fileList.get(position).getFilePath(),10.0) ) {
			// 선택된 파일의 사이즈가 제한을 넘음
			PopupManager.getInstance(context).showDialog(RoomFileListActivity.this, context.getResources().getString(R.string.common_title_00), context.getResources().getString(R.string.chatting_room_file_select_guide,"10"), context.getResources().getString(R.string.popup_close), new CommonPopup.IPopupMsgListener() {
				@Override
				public void onNagativeClick() {
					
				}
				
				@Override
				public void onPositiveClick() {
					
				}
			}, false);	
			return;
		}
		
		// The checkbox state comes from the tapped row, which getView set from the item's checked
		// flag, so it reflects the model.
		CheckBox checkbox = (CheckBox)view.findViewById(R.id.select_checkbox);
		
		if(checkbox.isChecked()) {
			fileList.get(position).setChecked(false);
			selectedList.remove(fileList.get(position));
			checkedCount--;
		}
		else {
			// 총 선택 개수가 10개
			if( checkedCount > 9 ) {
				PopupManager.getInstance(context).showDialog(RoomFileListActivity.this, context.getResources().getString(R.string.common_title_00), context.getResources().getString(R.string.chatting_room_file_select_count,"10"), context.getResources().getString(R.string.popup_close), new CommonPopup.IPopupMsgListener() {
					@Override
					public void onNagativeClick() {
						
					}
					
					@Override
					public void onPositiveClick() {
						
					}
				}, false);	
				return;
			}
			else {
				fileList.get(position).setChecked(true);
				selectedList.add(fileList.get(position));
				checkedCount++;
			}
			
			
		}
		
		// Redraws the rows so each checkbox matches the flag just changed.
		adapter.notifyDataSetChanged();
		
		if( checkedCount > 0 ) {		
			// The label here is formatted with the fixed limit 10 as its second argument, and the
			// button is enabled only while something is selected.
			sendText.setText(String.format(context.getResources().getString(R.string.chatting_send_cnt), checkedCount, 10));
			sendText.setEnabled(true);
		}
		else {
			sendText.setText(context.getResources().getString(R.string.chatting_send));
			sendText.setEnabled(false);
		}
	}
	
	/**
	 * context and activity are assigned first because FileScanThread and the popups read them.
	 */
	public final void initViews() {
		context = this;
		activity = this;
		
		if(getIntent() == null) {
			Log.e(RoomFileListActivity.class.getName(), "onCreate(): intent is NULL!!!");
			finish();
			return;
		}
		
		// Lists and counters are reset before the scan starts, since the scan appends to fileList.
		fileList = new ArrayList<ContentsInfo>();
		selectedList = new ArrayList<ContentsInfo>();
		totalCount = 0;
		checkedCount = 0;
		
		TextView title = (TextView)findViewById(R.id.actionbar_a_title_txt);
		
		title.setText(getResources().getText(R.string.chatting_contents_files));
		
		backButton = (ImageView)findViewById(R.id.actionbar_a_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		listView = (ListView)findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		
		sendText = (TextView)findViewById(R.id.send_txt);
		sendText.setOnClickListener(this);
		// Stays disabled until the first selection enables it in onItemClick.
		sendText.setEnabled(false);
		emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		emptyText = (TextView)findViewById(R.id.empty);
		
		restartScan();
	}
	
	/**
	 * Runs on the UI thread after each scan; the first call creates the adapter over fileList
	 * itself, and later calls only need to notify it.
	 */
	public final void updateUi() {
		if (adapter == null) {
			adapter = new RoomFileListAdapter(context, fileList);
			listView.setAdapter(adapter);
		} else {			
			adapter.notifyDataSetChanged();
		}
		
		if(totalCount > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		else {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		
		if( checkedCount > 0 ) {		
			// Unlike onItemClick, this label uses totalCount as its second format argument.
			sendText.setText(String.format(context.getResources().getString(R.string.chatting_send_cnt), checkedCount, totalCount));
			sendText.setEnabled(true);
		}
		else {
			sendText.setText(context.getResources().getString(R.string.chatting_send));
			sendText.setEnabled(false);
		}
	}
		
	/**
	 * An older scan is cancelled before a new one starts, so only the newest thread may post its
	 * result; after the first block scanThread is always null and a new thread starts.
	 */
	public final void restartScan() {		
		if (scanThread != null) {
			scanThread.cancel();
			scanThread.interrupt();
			scanThread = null;
		}

		if (scanThread == null) {
			scanThread = new FileScanThread(context);
			scanThread.start();
		}
	}
	
	/**
	 * Inner class, so it appends straight to the enclosing activity's fileList and calls its
	 * updateUi.
	 */
	public class FileScanThread extends Thread {
		/**
		 * volatile so a cancel() from the UI thread is seen by the scanning thread without
		 * locking.
		 */
		public volatile boolean cancelled = false;
		public Context context = null;
		
		public FileScanThread(Context context) {
			this.context = context;
		}

		/**
		 * Repeated calls return early, so onDestroy and restartScan can both cancel the same
		 * thread.
		 */
		public void cancel() {
			if (cancelled) {
				return;
			}
			
			cancelled = true;
			Log.d(RoomFileListActivity.class.getName(), "DoGetGallery.cancel()");
		}

		@Override
		public void run() {
			queryFiles();
		}

		/**
		 * Holds the thread object's own monitor for the whole query.
		 */
		public final synchronized void queryFiles() {
			Cursor cursor = null;
			
			// Queries external storage when Util reports an SD card, otherwise internal storage.
			Uri uri = Util.isSDCardAvailable() ? MediaStore.Files.getContentUri("external") : MediaStore.Files.getContentUri("internal");
			String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_ADDED };
			
			// xls doc ppt pdf txt hwp audio
			String[] selectionArgs = {"application/vnd.ms-excel", 
										"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
				                        "application/msword",
				                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
				                        "application/mspowerpoint",
				                        "application/vnd.ms-powerpoint",
				                        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
				                        "application/pdf",
				                        "text/plain",
				                        "application/x-hwp",
				                        "application/haansofthwp",
				                        "application/vnd.hancom.hwp",
				                        "audio/mp4",
				                        "audio/mpeg",
				                        "audio/x-wav",
				                        "audio/x-ms-wma" };
			// Sixteen MIME placeholders matching the sixteen arguments, plus rows with no MIME
			// type; those rows get their subtype from the extension later.
			String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + 
		                       MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + 
				               MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " OR " + 
				               MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " OR " +
				               MediaStore.Files.FileColumns.MIME_TYPE + " is null";
			
			try {
				// Newest files come first because rows are ordered by DATE_ADDED descending.
				cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
				
				if (cursor != null && cursor.moveToFirst()) {
					do {
						// Checked once per row; returning here also skips posting the UI update.
						if(cancelled) {
							cursor.close();
							Log.d(RoomFileListActivity.class.getName(), "DoGetFile.getFileList() cancel");
							return;
						}
							
						String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
						String name = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
						String dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
						long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
						
						// With no display name the last path segment is used, e.g.
						// "/sdcard/Download/report.pdf" gives "report.pdf".
						if(name == null) {
							String[] path = dataPath.split("/");
							name = path[path.length - 1];
						}
						
						// Only names with one of these fourteen extensions are kept, so a row with
						// a listed MIME type but another extension is dropped.
						if( 
								  ("xls".equalsIgnoreCase(FileUtil.getExtension(name)))
								||("xlsx".equalsIgnoreCase(FileUtil.getExtension(name)))
								||("doc".equalsIgnoreCase(FileUtil.getExtension(name)))
								||("docx".equalsIgnoreCase(FileUtil.getExtension(name)))
								||("ppt".equalsIgnoreCase(FileUtil.getExtension(name)))
								||("pptx".equalsIgnoreCase(FileUtil.getExtension(name)))
								||("pdf".equalsIgnoreCase(FileUtil.getExtension(name)))
								||("txt".equalsIgnoreCase(FileUtil.getExtension(name)))
								||("hwp".equalsIgnoreCase(FileUtil.getExtension(name)))
								||("m4a".equalsIgnoreCase(FileUtil.getExtension(name)))
								||("mp3".equalsIgnoreCase(FileUtil.getExtension(name)))
								||("wav".equalsIgnoreCase(FileUtil.getExtension(name)))
								||("wma".equalsIgnoreCase(FileUtil.getExtension(name)))
								) 
								{
							// Media store rows can outlive their files, so missing paths and
							// directories are skipped.
							if(FileUtil.isExistFile(dataPath) == false) {
								continue;
							}
							if(FileUtil.isDirectory(dataPath)) {
								continue;
							}
							

							ContentsInfo contents = new ContentsInfo();
							
							contents.setType(PTTConstants.ContentsType.CONTENTS_TYPE_FILE.ordinal());
							// The subtype comes from the MIME type first, grouped the same way as
							// the selection arguments, e.g. "audio/mpeg" gives
							// CONTENTS_TYPE_SUB_AUDIO.
							if( "application/vnd.ms-excel".equals(mime_type) || "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(mime_type)  ) {
								contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_XLS.ordinal());
							}
							else if( "application/msword".equals(mime_type) || "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(mime_type) ) {
								contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_DOC.ordinal());
							}
							else if( "application/mspowerpoint".equals(mime_type) || "application/vnd.ms-powerpoint".equals(mime_type) || "application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(mime_type) ) {
								contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_PPT.ordinal());
							}
							else if( "application/pdf".equals(mime_type) ) {
								contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_PDF.ordinal());
							}
							else if( "text/plain".equals(mime_type) ) {
								contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_TXT.ordinal());
							}
							else if( "application/x-hwp".equals(mime_type) || "application/haansofthwp".equals(mime_type) || "application/vnd.hancom.hwp".equals(mime_type) ) {
								contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_HWP.ordinal());
							}
							else if( "audio/mp4".equals(mime_type) || "audio/mpeg".equals(mime_type) || "audio/x-wav".equals(mime_type) || "audio/x-ms-wma".equals(mime_type) ) {
								contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_AUDIO.ordinal());
							}
							else {
								// With no MIME type the extension is taken from dataPath, not the
								// display name; a row matching nothing keeps its default subtype
								// and the adapter falls back to the doc icon.
								if( mime_type == null ) {
									// mime_type 값이 null 값인 경우 확장자를 기반으로 해서 결정해야 한다
									String ext = FileUtil.getExtension(dataPath);
									
									if( ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx") ) {
										contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_XLS.ordinal());
									}
									else if( ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx") ) {
										contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_DOC.ordinal());
									}
									else if( ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx") ) {
										contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_PPT.ordinal());
									}							
									else if( ext.equalsIgnoreCase("pdf") ) {
										contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_PDF.ordinal());
									}	
									else if( ext.equalsIgnoreCase("txt") ) {
										contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_TXT.ordinal());
									}								
									else if( ext.equalsIgnoreCase("hwp") ) {
										contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_HWP.ordinal());
									}
									else if( ext.equalsIgnoreCase("m4a") || ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("wav") || ext.equalsIgnoreCase("wma") ) {
										contents.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_AUDIO.ordinal());
									}
								}
							}
							
							contents.setFileName(name);
							contents.setFilePath(dataPath);
							contents.setRecvTime(dateTaken);
							
							// Appended from the scan thread; totalCount and the adapter see the
							// new rows only when the posted runnable runs.
							fileList.add(contents);
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// A failure is only printed; rows gathered before it are still posted to the UI.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// notify to adapter
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Skips the update for a scan cancelled by onDestroy or restartScan after the
					// query ended.
					if (cancelled) {
						return;
					}
					totalCount = fileList.size();
					
					updateUi();
				}
			});
		}
	}
}
