/*
 * Lists the recordings ending in .t2rc in the playlist directory and lets the user play or stop
 * each one by tapping its title. loadFileList scans the directory on a new thread, copies the
 * matches into an array and hands that array to the adapter on the UI thread. The renew button
 * repeats the scan, and the loading flag turns away a second scan while one is running. The
 * adapter keeps one isPlaying flag per item, uses it to choose between the start and stop icons,
 * and drives the shared TIRecordManager player, which it stops whenever new data arrives.
 */
package com.ti2.okitoki.ui.engineer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.TIRecordManager;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayListActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = PlayListActivity.class.getSimpleName();

	public Context context;

	public Handler handler;
	public LayoutInflater inflater = null;

	public Button renewButton;
	public ListView listView;

	/**
	 * Scratch list filled by the scan thread; the adapter never reads it directly, only arrays
	 * copied from it.
	 */
	public List<FileItem> files;
	public PlayListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "onCreate()");
		
		setContentView(R.layout.engineer_play_list);
		
		context = this;
		handler = new Handler();
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		files = new ArrayList<FileItem>();
		
		renewButton = (Button)findViewById(R.id.bt_renew);
		renewButton.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.lv_play_list);
		adapter = new PlayListAdapter();
		// Gives the adapter an empty array at once, so getCount returns 0 until the first scan
		// delivers data.
		adapter.setData(files.toArray(new FileItem[0]));
		listView.setAdapter(adapter);
		
		loadFileList();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bt_renew) {
			loadFileList();
		}
	}
	
	/**
	 * Set before the scan thread starts and cleared when the thread ends, whether or not the scan
	 * threw, so a failed scan still allows a later renew.
	 */
	public boolean loading = false;
	/**
	 * synchronized makes the check and set of loading one step against another caller on the same
	 * activity.
	 */
	public final synchronized void loadFileList() {
		if(loading) {
			PopupManager.getInstance(context).showToast("Already Loading......");
			return;
		}

		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "START.... loadFileList");
				
				try {
					// The files list is refilled on the worker thread. The adapter only ever
					// receives a new array built from it on the worker thread.
					files.clear();

					File file = new File(PTTConfig.DIR_PLAYLIST);
					String list[] = file.list();
					for (String fn : list){
						Log.d(TAG, "file: " + fn);
						// Only names ending in .t2rc are kept; for example a.t2rc is listed, while
						// a.txt is only logged.
						if(fn.endsWith(".t2rc")) {
							// The full path joins the directory's absolute path and the name with
							// a slash; only the bare name is shown in the list.
							files.add(new FileItem(file.getAbsolutePath() + "/" + fn, fn));
						}
					}
					
					// Copying into a fresh array gives the UI thread a fixed snapshot, while a
					// later scan may clear and refill files.
					final FileItem[] result = files.toArray(new FileItem[0]);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.setData(result);
							adapter.notifyDataSetChanged();
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				loading = false;
				Log.d(TAG, "STOP.... loadFileList");
			}
		}).start();
	}
	
	public class FileItem {
		public String fullPath;
		public String fileName;
		public boolean isPlaying;
		
		public FileItem() {
			super();
		}
		
		public FileItem(String fullPath, String fileName) {
			this.fullPath = fullPath;
			this.fileName = fileName;
			this.isPlaying = false;
		}
	}
	
	public class PlayListAdapter extends BaseAdapter {

		public FileItem[] items;
		/**
		 * Replacing the data also stops any playback, since the old items and their isPlaying
		 * flags are dropped with the old array.
		 */
		public void setData(FileItem[] items) {
			this.items = items;
			TIRecordManager.getInstance(context).stopPlayer();
		}

		/**
		 * Toggles playback for the tapped row. Tapping the playing item stops it. Tapping any
		 * other item clears every flag, marks that item and starts the player, whose completion
		 * callback clears the flag again. Any exception, such as an out-of-range position, is
		 * printed and ignored.
		 */
		public void setSelectedItem(int position) {
			try {
				// Reads the field into a local, so the whole toggle works on one array even if
				// setData swaps it in the meantime.
				FileItem[] items = this.items;
				final FileItem item = items[position];
				if (item != null) {
					if (item.isPlaying) {
						item.isPlaying = false;
						TIRecordManager.getInstance(context).stopPlayer();
					} else {
						// Every flag is reset before the chosen one is set, so at most one row
						// shows as playing.
						for (FileItem i : items) {
							i.isPlaying = false;
						}
						
						
						item.isPlaying = true;
						TIRecordManager.getInstance(context).startPlayer(item.fullPath, null, new TIRecordManager.PlayListener() {
							@Override
							public void onProgress(int current, int total) {
							}
							@Override
							public void onComplete(boolean success) {
								item.isPlaying = false;
								PlayListAdapter.this.notifyDataSetChanged();
							}
						});
					}
					notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public int getCount() {
			return items != null ? items.length : 0;
		}

		@Override
		public FileItem getItem(int position) {
			return items != null ? items[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PlayListAdapter.ViewHolder viewHolder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.engineer_play_list_item, parent, false);
				viewHolder = new PlayListAdapter.ViewHolder();
				
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_play_item);
				
				viewHolder.startIcon = (ImageView) convertView.findViewById(R.id.iv_play_start);
				viewHolder.stopIcon = (ImageView) convertView.findViewById(R.id.iv_play_stop);
				viewHolder.currentDuration = (TextView) convertView.findViewById(R.id.tv_curr_duration);
				viewHolder.originalDuration = (TextView) convertView.findViewById(R.id.tv_orig_duration);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PlayListAdapter.ViewHolder) convertView.getTag();
			}
			
			// The click listener is set again on every bind, because a recycled row would
			// otherwise keep the position of the row it was first built for.
			final FileItem item = getItem(position);
			viewHolder.titleView.setText(item.fileName);

			viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedItem(position);
				}
			});
			
			if (item.isPlaying) {
				viewHolder.startIcon.setVisibility(View.GONE);
				viewHolder.stopIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.startIcon.setVisibility(View.VISIBLE);
				viewHolder.stopIcon.setVisibility(View.GONE);
			}
			
			// The duration is read from the file each time a row is bound, then formatted by
			// ChatManager for the original-duration label; the current-duration view is not set
			// here.
			int duration = TIRecordManager.getInstance(context).getDuration(item.fullPath);
            viewHolder.originalDuration.setText("" + ChatManager.getInstance(context).getDuration(duration));
			
			return convertView;
		}

		public class ViewHolder {
			public TextView titleView;
			public ImageView startIcon;
			public ImageView stopIcon;
			public TextView currentDuration;
			public TextView originalDuration;
		}
	}

}
