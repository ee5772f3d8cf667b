/*
 * Drains a queue of pending media and document uploads, with the work split between the service
 * and its inner UploadTask. onOutgoing reads the pending outgoing records and fails them when
 * offline. It cancels stale or over-limit entries and starts the next upload only when the shared
 * uploading flag is clear. UploadTask runs on AsyncTask's serial executor: it turns an image into
 * a resized copy plus thumbnail, pulls or reuses a video thumbnail, or sends a document, then
 * calls CSManager. Response callbacks write the returned URIs and states into the chat and
 * outgoing tables, then clear uploading. Video uploads also drive a progress popup through start,
 * progress and finish messages on a main-looper handler.
 */
package com.ti2.okitoki.chatting.im;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.NetworkUtil;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.okitoki.chatting.ui.UpDownloadListener;
import com.ti2.okitoki.common.CSManager;
import com.ti2.okitoki.common.FileUtil;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_OUTGOING;
import com.ti2.okitoki.proto.http.cs.CsUpload;
import com.ti2.okitoki.proto.http.cs.json.JSCsResource;
import com.ti2.okitoki.proto.http.cs.json.JSCsUploadDataRes;
import com.ti2.realtalk.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentService extends ChattingBaseService
{
	public static final String				TAG					= ContentService.class.getSimpleName();

	/**
	 * Set true in onOutgoing just before an upload starts; cleared by the response callbacks, by
	 * early returns and by caught exceptions. While it is true, onOutgoing stops at the next
	 * upload candidate. A record still in the uploading state while it is false is treated as left
	 * over and canceled.
	 */
	public boolean							uploading			= false;
	public ApiSettings						apiSettings			= ChattingStorage.getInstance().getApiSettings();
	/**
	 * Looked up by data id when a record carries the cancel status; a found invoker is canceled.
	 */
	public Map<String, HttpInvoker>			invokers			= new HashMap<String, HttpInvoker>();

	@Override
	public IBinder onBind(Intent intent)
	{
		return super.onBind(intent);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		Log.d(TAG, "onCreate");

		// mkdir creates only the last path segment. The no-media marker is written only when the
		// directory is newly made.
		File f = new File(PTTConfig.DOWNLOAD_TEMP_DIRECTORY);
		if (!f.exists())
		{
			f.mkdir();
			FileUtil.noMedia(PTTConfig.DOWNLOAD_TEMP_DIRECTORY);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		Log.d(TAG, "onDestroy");
	}

	@Override
	public void onOutgoing()
	{
		try
		{
			List<TBL_OUTGOING> list = selectOutgoingList();
			if (list == null || list.size() == 0)
			{
				Log.d(TAG, "ContentService outgoing : none");
				return;
			}

			int count = list.size();

			// Offline, only records still in OUTGOING_STATUS_NONE are failed, in both tables. One
			// broadcast is sent, and only when at least one record changed.
			if (!NetworkUtil.isOnline(context))
			{
				boolean bSend = false;
				for (int i = 0; i < count; i++)
				{
					if (list.get(i).status == OUTGOING_STATUS_NONE)
					{
						updateOutgoingDataState(list.get(i).did, OUTGOING_STATUS_UPLOAD_FAILED);
						updateChatDataState(list.get(i).did, "UF");
						bSend = true;
					}
				}

				if (bSend)
				{
					broadcastRoomUpdate();
				}

				return;
			}

			for (int i = 0; i < count; i++)
			{
				TBL_OUTGOING outgoing = list.get(i);

				// The cancel case has no break or continue, so it falls into the retry check
				// below. When an invoker was found, retry was forced to RETRY_MAX, so that check
				// cancels the record.
				switch (outgoing.status)
				{
					case OUTGOING_STATUS_UPLOADING:
					{
						// An uploading-status record with no upload running was abandoned, so it
						// is canceled; either way it is skipped.
						if (uploading == false)
						{
							markCanceled(outgoing.did);
						}
						continue;
					}
					case OUTGOING_STATUS_UPLOAD_FAILED:
					{
						continue; // next
					}
					case OUTGOING_STATUS_UPLOAD_CANCEL:
					{
						// 취소가 요청된 상태. 본 스레드가 취소처리를 한다.
						HttpInvoker inv = invokers.get(outgoing.did);
						if (inv != null)
						{
							inv.cancel();
							outgoing.retry = RETRY_MAX;
						}
					}
				}

				// Any record at or over the limit gets the same outgoing state 4 and chat state
				// "UC" that markCanceled writes, and the room is refreshed.
				if (outgoing.retry >= RETRY_MAX)
				{
					// 전송실패. 아웃고잉 상태를 cancel 로 만들고, 데이터를
					// 추가하지 않는다.
					updateOutgoingDataState(outgoing.did, 4);
					updateChatDataState(outgoing.did, "UC");

					Log.d(TAG, "kbh : upload try count limited. : " + outgoing.did);

					broadcastRoomUpdate();

					continue;
				}

				TBL_CHAT_DATA data = selectChatData(outgoing.did);
				// A record without a matching chat row is skipped and left in the outgoing table
				// unchanged.
				if (data == null)
				{
					continue;
				}

				// Another upload is running, so this and the remaining records wait for a later
				// onOutgoing call.
				if (uploading)
				{
					// 전송중 
					return;
				}
				uploading = true;

				// Both tables are marked in progress before dispatch. A later pass then sees
				// OUTGOING_STATUS_UPLOADING and does not start this record twice.
				updateOutgoingDataState(outgoing.did, OUTGOING_STATUS_UPLOADING);
				updateChatDataState(outgoing.did, "UI");

				switch (outgoing.mime_type)
				{
					case 80:
					case 128:
					{
						// Types 80 and 128 take the room's upload_yn, while 8192 reads the flag
						// from the outgoing record's data4 being "Y".
						data.upload_yn = RoomDBAPI.getRoom(outgoing.rid).upload_yn;
						// SERIAL_EXECUTOR runs queued UploadTasks one after another in submission
						// order.
						new UploadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);
					}
					break;
					case 8192:
					{
						boolean upload_yn = outgoing.data4.equals("Y") ? true : false;
						uploadOtherFile(data._id, data.gid, data.rid, data.data2, data.timestamp, data.mime_type, upload_yn);
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onRecv(Intent intent)
	{
		Log.d(TAG, intent.toString());
	}

	@Override
	public int onSize()
	{
		// Reports the number of pending outgoing records, or 0 when the query yields null.
		List<TBL_OUTGOING> list = selectOutgoingList();
		if (list != null)
		{
			return list.size();
		}

		return 0;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d(TAG, "onStartCommand");

		return super.onStartCommand(intent, flags, startId);
	}

	public final void markCanceled(String key)
	{
		updateOutgoingDataState(key, 4);
		updateChatDataState(key, "UC");
	}

	public final void broadcastRoomUpdate()
	{
		// Requests a messages-only refresh, while the upload-cancel and missing-file paths send
		// REFRESH instead.
		Intent intent = new Intent("room_activity");
		intent.putExtra("message_type", RoomActivity.Broadcast.Type.REFRESH_ONLY_MSG);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public final void updateChatDataOnUpload(final String did, final String state, final String message)
	{
		// Builds a row keyed only by did and sets just the send state and data9 before updatex
		// writes it.
		TBL_CHAT_DATA data = new TBL_CHAT_DATA(true);
		data.initialize();

		data._id = did;
		data.send_yn = state;
		data.data9 = message;

		data.updatex();
	}

	/**
	 * Writes the uploaded thumbnail URI to data7 and the content URI to data5; the photo path
	 * passes 0 as timestamp.
	 */
	public final void updateChatDataFields(final String did, final long timestamp, final String state, final String thumb, final String file)
	{
		TBL_CHAT_DATA data = new TBL_CHAT_DATA(true);
		data.initialize();

		data._id = did;
		data.cid = timestamp;
		data.send_yn = state;
		data.data7 = thumb;
		data.data5 = file;

		data.updatex();
	}

	/**
	 * Stores the raw server response body in the outgoing record's temp field under the given
	 * type.
	 */
	public final void updateOutgoingRecord(final String did, final int type, final String content_body)
	{
		TBL_OUTGOING outgoing = new TBL_OUTGOING(true);
		outgoing.initialize();

		outgoing.did = did;
		outgoing.mime_type = type;
		outgoing.temp = content_body;

		outgoing.updatex();
	}

	public final void uploadOtherFile(final String did, final long gid, final long rid, final String file, final long timestamp, final int mime_type,
			final boolean upload_yn)
	{
	}

	/**
	 * Returns whatever select1 finds for the id; onOutgoing treats a null result as a missing row.
	 */
	public final TBL_CHAT_DATA selectChatData(String dataId)
	{
		TBL_CHAT_DATA data = new TBL_CHAT_DATA(true);
		data._id = dataId;

		data = data.select1();
		return data;
	}

	public final List<TBL_OUTGOING> selectOutgoingList()
	{
		TBL_OUTGOING outgoing = new TBL_OUTGOING(true);
		// The outgoing query is limited to this fixed set of type values.
		return outgoing.get(64, 128, 8192, 536870912, 1073741824, 0x0050);
	}

	/**
	 * One instance handles one upload and holds its prepared files, temp copies, progress counters
	 * and CSManager request handle.
	 */
	public class UploadTask extends AsyncTask<TBL_CHAT_DATA, Integer, Long>
	{
		public File contentFile = null;
		public File thumbFile = null;

		public String tempImagePath = null;
		public String tempThumbPath = null;
		
		/**
		 * Shown in the progress text; only the video path sets them, both to 1.
		 */
		public int currentCount;
		public int totalCount;

		public CsUpload csUpload;
		public String dataId;
		
		/**
		 * Set by the popup's cancel action so the finish message shows the cancel toast instead of
		 * the failure toast.
		 */
		public boolean cancelled = false;

		public final int msgStart = 0;
		public final int msgProgress = 1;
		public final int msgFinish = 2;

		/**
		 * Network callbacks post here, so popup and toast calls happen on the main thread.
		 */
		public class UploadHandler extends Handler
		{
			public UploadHandler(Looper looper)
			{
				super(looper);
			}

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				switch (msg.what)
				{
					case msgStart:
					{
						// Keeps the id so the popup's cancel action can delete the outgoing row
						// and mark the chat row.
						dataId = (String) msg.obj;
						
						ContentsLoadingPopupActivity.show(ContentService.this, ContentsLoadingPopupActivity.EXTRA_VIDEO_TRANS,
								new UpDownloadListener()
								{
									@Override
									public void onUpDownloadCancel()
									{
										// uploadByType posts the start message before csUpload is
										// assigned. If cancel runs while it is still null, the
										// popup is only hidden.
										if (csUpload != null)
										{
											csUpload.cancel();
											
											cancelled = true;
											
											deleteOutgoingData(dataId);
											new TBL_CHAT_DATA(true).updateChatData(dataId, "UF");
											
											Intent intent = new Intent("room_activity");
											intent.putExtra("message_type", RoomActivity.Broadcast.Type.REFRESH);
											LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
										}
										
										ContentsLoadingPopupActivity.hide(ContentService.this);
									}
								});
					}
					break;

					case msgProgress:
					{
						// Float division keeps fractions: 250 of 1000 bytes gives 0.25 * 100 = 25,
						// where integer division would give 0.
						int progress = (int) (msg.arg1 / (float) msg.arg2 * 100f);

						String percent = context.getResources().getString(R.string.chatting_file_percent);
						// With the resource percent string this reads, for example, "25<percent>
						// (1 / 1)".
						String description = String.format("%d%s (%d / %d)", progress, percent, currentCount, totalCount);

						ContentsLoadingPopupActivity.updateProgress(ContentService.this, description, progress);
					}
					break;

					case msgFinish:
					{
						boolean success = false;
						
						// arg1 is 1 only when the HTTP response succeeded; arg2 carries the
						// response code shown in the failure toast. A success shows no toast.
						if (msg.arg1 == 1)
						{
							success = true;
						}
						else
						{
							success = false;
						}
						
						int code = msg.arg2;
						
						if (!success)
						{
							if (!cancelled)
							{
								String errorMessage = String.format(context.getResources().getString(R.string.chatting_upload_fail), Integer.toString(code));
								Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
							}
							else
							{
								String errorMessage = context.getResources().getString(R.string.chatting_upload_cancel);
								Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
							}
						}
						
						ContentsLoadingPopupActivity.hide(ContentService.this);
						
						// Reset so a later upload starting on this handler begins with no handle
						// and no cancel mark.
						csUpload = null;
						dataId = "";
						cancelled = false;
					}
					break;
				}
			}
		}

		/**
		 * Bound to the main looper, so the handler is valid even though this task is constructed
		 * off the UI thread.
		 */
		public UploadHandler uploadHandler = new UploadHandler(Looper.getMainLooper());

		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		public Long doInBackground(TBL_CHAT_DATA... params)
		{
			TBL_CHAT_DATA data = params[0];

			// A null record would leave uploading set forever, so it is cleared here.
			if (data == null)
			{
				uploading = false;
				return null;
			}

			try
			{
				// Types 33 and 0x400000 go up as documents from the data9 path; every other type
				// goes through prepareUpload.
				switch (data.mime_type)
				{
					case 33:
					case 0x400000:
					{
						uploadDocument(data._id, data.rid, new File(data.data9));
					}
					break;
					default:
					{
						prepareUpload(data);
					}
					break;
				}
			}
			catch (Exception e)
			{
				// Failures inside preparation would otherwise leave uploading set and block the
				// queue.
				uploading = false;
				e.printStackTrace();
			}

			return null;
		}
		
		public final void uploadDocument(final String dataId, long rid, final File docFile)
		{
			// On success the first resource's content URI is prefixed and saved to data9 with "U".
			// The chat row is re-read to pick the type stored in the outgoing record, then the
			// state becomes "U". Failure marks "UF" and refreshes. finally always clears
			// uploading.
			CSManager.getInstance(context).uploadDoc(docFile, new CSManager.Listener()
			{
				@Override
				public void onResponse(HttpResponse response)
				{
					try
					{
						if(response.isSUCC())
						{
							JSCsUploadDataRes data = (JSCsUploadDataRes)response.getObject();
							
							if(null != data)
							{
								String file = data.getResourceList().get(0).getContent().getUri();
								
								file = PTTUtil.getUrlPrefix(file);
								
								updateChatDataOnUpload(dataId, "U", file);
								
								TBL_CHAT_DATA chat_data = selectChatData(dataId);
								// A null chat row throws here and lands in the catch, which marks
								// the upload failed.
								if(chat_data.mime_type == 0x400000)
								{
									updateOutgoingRecord(dataId, 0x400000, response.getContents());
								}
								else
								{
									updateOutgoingRecord(dataId, 33, response.getContents());
								}
								
								updateChatDataState(dataId, "U");
							}
						}
						else
						{
							updateOutgoingDataFailState(dataId, OUTGOING_STATUS_NONE);
							updateChatDataState(dataId, "UF");
							broadcastRoomUpdate();
						}
					}
					catch(Exception e)
					{
						updateOutgoingDataFailState(dataId, OUTGOING_STATUS_NONE);
						updateChatDataState(dataId, "UF");
						broadcastRoomUpdate();
						
						e.printStackTrace();
					}
					finally
					{
						uploading = false;
					}
				}
				
				@Override
				public void onProgress(int processed, int total) {}
			});
		}

		public final void startUpload(TBL_CHAT_DATA data, File contentFile, File thumbFile, boolean isVideo)
		{
			// Videos get the popup counters and a cleared handle; photos go through uploadPhoto
			// with type "image".
			if (isVideo)
			{
				currentCount = 1;
				totalCount = 1;
				
				csUpload = null;
				
				uploadByType(data._id, data.gid, data.rid, thumbFile, contentFile, "video");
			}
			else
			{
				uploadPhoto(data._id, data.gid, data.rid, thumbFile, contentFile);
			}
		}

		public final void uploadPhoto(final String dataId, final long gid, final long rid, File thumbFile, File contentFile)
		{
			String type = "image";
			uploadByType(dataId, gid, rid, thumbFile, contentFile, type);
		}

		public final void uploadByType(final String dataId, final long gid, final long rid, File thumbFile, File contentFile, final String type)
		{
			Log.i(TAG, "doUploadPhotoCs : " + dataId);

			// Only "image" and "video" are sent. Only video posts the start message, and it does
			// so before the request begins.
			if (type.equals("image") || type.equals("video"))
			{
				if (type.equals("video"))
				{
					cancelled = false;
					UploadTask.this.dataId = dataId;

					Message msg = uploadHandler.obtainMessage();
					msg.what = msgStart;
					msg.obj = dataId;
					uploadHandler.sendMessage(msg);
				}
				
				// Both types go through uploadImage; the returned handle is what the popup's
				// cancel action calls cancel on.
				csUpload = CSManager.getInstance(context).uploadImage(thumbFile, contentFile, new CSManager.Listener()
				{
					@Override
					public void onResponse(HttpResponse response)
					{
						// Captured before the try, so the finish message reports the HTTP result
						// even if parsing below throws.
						boolean success = response.isSUCC();
						
						try
						{
							if (response.isSUCC())
							{
								JSCsUploadDataRes data = (JSCsUploadDataRes) response.getObject();
								if (data == null)
								{
									// An empty body returns without updating either table. finally
									// still clears uploading and, for video, sends the finish
									// message.
									return;
								}

								JSCsResource resource = data.getResourceList().get(0);

								String urlThumb = resource.getThumbnail().getUri();
								String urlImage = resource.getContent().getUri();

								urlThumb = PTTUtil.getUrlPrefix(urlThumb);
								urlImage = PTTUtil.getUrlPrefix(urlImage);

								updateChatDataFields(dataId, 0, "U", urlThumb, urlImage);

								// Outgoing type is set to 4 with the raw response body for both
								// images and videos.
								updateOutgoingRecord(dataId, 4, response.getContents());
								updateChatDataState(dataId, "U");

								// Temp copies are removed only after a successful upload; failures
								// leave them in the temp directories.
								if (tempImagePath != null && !tempImagePath.equals(""))
								{
									File imageTempFile = new File(tempImagePath);
									if (imageTempFile.isFile())
									{
										imageTempFile.delete();
									}
								}

								if (tempThumbPath != null && !tempThumbPath.equals(""))
								{
									File thumbTempFile = new File(tempThumbPath);
									if (thumbTempFile.isFile())
									{
										thumbTempFile.delete();
									}
								}

								Log.e(TAG, "cs upload complete : " + resource.getContent().getUri());
							}
							else
							{
								updateOutgoingDataFailState(dataId, OUTGOING_STATUS_NONE);
								updateChatDataState(dataId, "UF");
								broadcastRoomUpdate();
							}
						}
						catch (Exception e)
						{
							updateOutgoingDataFailState(dataId, OUTGOING_STATUS_NONE);
							updateChatDataState(dataId, "UF");
							broadcastRoomUpdate();
							e.printStackTrace();
						}
						finally
						{
							uploading = false;

							// Only video shows the popup, so only video needs the finish message.
							if (type.equals("video"))
							{								
								Message msg = uploadHandler.obtainMessage();
								msg.what = msgFinish;
								msg.arg1= (success ? 1 : 0);
								msg.arg2 = response.getCode();
								uploadHandler.sendMessage(msg);
							}

						}
					}

					@Override
					public void onProgress(int curSize, int totalSize)
					{
						// Progress is forwarded only for video; image progress is dropped.
						if ((type.equals("video")))
						{
							Message msg = uploadHandler.obtainMessage();
							msg.what = msgProgress;
							msg.arg1 = curSize;
							msg.arg2 = totalSize;
							uploadHandler.sendMessage(msg);
						}
					}
				});
			}
		}

		@Override
		public void onPostExecute(Long result)
		{
			super.onPostExecute(result);
		}

		public final void prepareUpload(TBL_CHAT_DATA data)
		{
			boolean isVideo = false;

			File originFile;

			// data5 is the original file path. When it is empty or missing, data7 is substituted.
			// When that path does not exist either, the record is deleted, marked "SC" and
			// refreshed, and uploading is cleared.
			if (data.data5 != null && data.data5.length() > 0)
			{
				originFile = new File(data.data5);
			}
			else
			{
				originFile = null;
			}

			if (originFile == null || !originFile.exists()) // 파일이 없을 경우 thumb
															// 정보를 대신사용. 모두없으면 취소
			{
				if (data.data7 != null)
				{
					data.data5 = data.data7;
				}

				originFile = new File(data.data5);
				if (!originFile.exists())
				{
					deleteOutgoingData(data._id);
					updateChatDataState(data._id, "SC");

					uploading = false;

					// room view refresh..
					Intent intent = new Intent("room_activity");
					intent.putExtra("message_type", RoomActivity.Broadcast.Type.REFRESH);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					return;
				}
			}

			// Takes the text after the last dot. A path with no dot gives lastIndexOf -1, so the
			// whole path is used as the extension.
			String ext = data.data5.substring(data.data5.lastIndexOf(".") + 1, data.data5.length());
			if (VariantManager.isSupportImageFormat(ext))
			{
				try
				{
					// The image is re-encoded rather than sent as is. Both the content copy and
					// the thumbnail come from this bitmap.
					Bitmap orgBitmap = MediaUtil.resizeImage(data.data5, 1000000);
					if (orgBitmap != null)
					{
						String name = originFile.getName();
						// index > 0 keeps names that start with a dot whole; "IMG_1.png" becomes
						// "IMG_1", stored as "IMG_1.jpg".
						int index = name.lastIndexOf(".");
						if (index > 0)
						{
							name = name.substring(0, index);
						}

						tempImagePath = PTTConfig.DOWNLOAD_TEMP_FILE + name + ".jpg";
						boolean isCreated = MediaUtil.storeBitmap(orgBitmap, tempImagePath);

						if (isCreated)
						{
							contentFile = new File(tempImagePath);
						}

						// Integer division: a 1000 px wide bitmap with a 240 px thumb width gives
						// ratio 4, so the thumbnail height is height / 4. Narrower than the thumb
						// width gives ratio 0, and the fixed thumb dimensions avoid dividing by
						// zero.
						int ratio = orgBitmap.getWidth() / context.getResources().getDimensionPixelSize(R.dimen.room_image_thumb_width);

						Bitmap thumbBitmap = null;
						if (ratio != 0)
						{
							thumbBitmap = MediaUtil.resizeImage(orgBitmap, context.getResources().getDimensionPixelSize(R.dimen.room_image_thumb_width),
									orgBitmap.getHeight() / ratio);
						}
						else
						{
							thumbBitmap = MediaUtil.resizeImage(orgBitmap, context.getResources().getDimensionPixelSize(R.dimen.room_image_thumb_width),
									context.getResources().getDimensionPixelSize(R.dimen.room_image_thumb_height));
						}

						if (thumbBitmap != null)
						{
							tempThumbPath = PTTConfig.DOWNLOAD_TEMP_THUMBNAIL + name + ".jpg";
							isCreated = MediaUtil.storeBitmap(thumbBitmap, tempThumbPath);

							if (isCreated)
							{
								thumbFile = new File(tempThumbPath);
							}

							// Records the thumbnail size and the resized image size as
							// "width/height" on the chat row.
							new TBL_CHAT_DATA(true).updatePhotoSize(data._id, thumbBitmap.getWidth(), thumbBitmap.getHeight(),
									orgBitmap.getWidth() + "/" + orgBitmap.getHeight());

							// Bitmaps are recycled once written to disk to free memory before the
							// upload starts.
							if (!thumbBitmap.isRecycled())
							{
								thumbBitmap.recycle();
							}
						}

						if (!orgBitmap.isRecycled())
						{
							orgBitmap.recycle();
						}
					}
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// If resizing or storing failed, the source file itself is sent as both thumbnail
				// and content.
				if (thumbFile == null)
				{
					thumbFile = new File(data.data5);
				}

				if (contentFile == null)
				{
					contentFile = new File(data.data5);
				}

				isVideo = false;
			}
			else if (VariantManager.isSupportVideoFormat(ext))
			{
				String name = originFile.getName();
				int index = name.lastIndexOf(".");

				if (index > 0)
				{
					name = name.substring(0, index);
				}

				// The video itself is always the content. An existing thumbnail path is reused and
				// only its size is recorded.
				contentFile = new File(data.data5);

				if (data.data7 != null && data.data7.length() > 0)
				{
					thumbFile = new File(data.data7);

					Bitmap thumbBitmap = MediaUtil.resizeImage(data.data7, 1000000);

					if (thumbBitmap != null)
					{
						new TBL_CHAT_DATA(true).updatePhotoSize(data._id, thumbBitmap.getWidth(), thumbBitmap.getHeight(), "");
					}
				}
				else
				{
					tempThumbPath = PTTConfig.DOWNLOAD_TEMP_THUMBNAIL + name + ".jpg";

					// No stored thumbnail, so a MINI_KIND frame is written to the temp thumbnail
					// directory. If that fails, the video file itself is used.
					boolean res = MediaUtil.storeBitmap(ThumbnailUtils.createVideoThumbnail(data.data5, MediaStore.Video.Thumbnails.MINI_KIND), tempThumbPath);

					// Read back from the temp path to record its size, so a failed store leaves
					// the size unrecorded.
					Bitmap thumbBitmap = MediaUtil.resizeImage(tempThumbPath, 1000000);

					if (thumbBitmap != null)
					{
						new TBL_CHAT_DATA(true).updatePhotoSize(data._id, thumbBitmap.getWidth(), thumbBitmap.getHeight(), "");
					}

					// If the extracted frame could not be stored, the video file doubles as the
					// thumbnail.
					if (res)
					{
						thumbFile = new File(tempThumbPath);
					}
					else
					{
						thumbFile = new File(data.data5);
					}
				}

				isVideo = true;
			}
			else
			{
				// Formats that are neither supported image nor video are sent unchanged, with
				// data7 as the thumbnail.
				contentFile = new File(data.data5);
				thumbFile = new File(data.data7);

				isVideo = false;
			}

			startUpload(data, contentFile, thumbFile, isVideo);
		}
	}

}
