/*
 * Shows a paged list of notices fetched through ProvisionManager, newest sid first, and opens a
 * detail screen when a row is tapped. onCreate sets up the action bar and lists, then requests the
 * first page. Each response is sorted, appended to noticeItems on the UI thread and shown through
 * NoticeAdapter, whose last row requests the next page until the server flags the end. The highest
 * sid on the first page is stored as the last notice id, and onPause copies it to the last read id
 * that later requests send. Tapping a row clears its new flag and starts NoticeDetailView with its
 * sid.
 */
package com.ti2.okitoki.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.bss.json.notice.JSBssServiceNoticeListRes;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsNoticeAllListRes;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsNoticeItems;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.popup.CommonPopupWindow;
import com.ti2.realtalk.R;

import java.net.HttpURLConnection;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements OnClickListener only for the action bar back area; row taps go through
 * ItemClickListener and EnterpriseItemClickListener.
 */
public class Notice extends BaseActivity implements OnClickListener {

	String TAG = Notice.class.getSimpleName();

	Context context = null;
	
	PTTSettings settings;
	
	private ProvisionManager provisionManager;
	
	private BSSManager bssManager;
	
	/**
	 * Start index of the first request from onCreate; later pages start from the smallest loaded
	 * sid minus one.
	 */
	private int startIndex = 0;
	private int pageIndex = 0;
	/**
	 * Number of notices asked for in each page request.
	 */
	private int pageSize = 20;
	
	/**
	 * Latest page response; each response overwrites it, and the empty-view check in onCreate
	 * reads its total count.
	 */
	private JSMcsNoticeAllListRes noticeAllList;

	private NoticeAdapter noticeAdapter = null;
	private ListView noticeListView = null;
	
	/**
	 * Bound to enterpriseNoticeItems; addItemsAndRefresh hides its list whenever notice rows are
	 * shown.
	 */
	private EnterpriseNoticeAdapter enterpriseAdapter = null;
	private ListView enterpriseListView = null;
	
	/**
	 * Values of an item's isNew flag: 0 shows no icon, 1 shows the new icon, and a tap turns 1
	 * into 0.
	 */
	private int notNewValue = 0;
	private int newFlagValue = 1;
	// Control buttons
	private RelativeLayout rlActionBarLeft = null;
	private TextView tvActionBarTitle = null;
	private RelativeLayout rlActionBarRight = null;

	private ImageView ivActionBarLeftBtn = null;
	private ImageView ivActionBarRight = null;
	
	/**
	 * Shared with noticeAdapter, which reads this same list, so it must not be reassigned after
	 * setupLists or the adapter would stop seeing appended rows.
	 */
	List<JSMcsNoticeItems> noticeItems = new ArrayList<JSMcsNoticeItems>();
	List<JSBssServiceNoticeListRes.Item> enterpriseNoticeItems = new ArrayList<JSBssServiceNoticeListRes.Item>();
	
	LinearLayout emptyBody;
	
	private int pageNumber = 0;
	/**
	 * Set once a response reports isEnd 1; from then on getView requests no more pages.
	 */
	private boolean isEnd = false;
	/**
	 * Start index of the last page request made from getView, so each index is sent once; the
	 * minimum int is a sentinel that a normal sid minus one does not equal, letting the first
	 * check through.
	 */
	private int requestedPageStart = Integer.MIN_VALUE;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_notice);
		// Must be set before setupActionBar, which reads a string resource through context.
		context = this;
		setupActionBar();
		
        // Lists and adapters must exist before the request below, because its callback appends to
        // noticeItems and changes noticeListView's visibility.
        setupLists();
        
		settings = PTTSettings.getInstance(context);
		provisionManager = ProvisionManager.getInstance(this);
        bssManager = BSSManager.getInstance(context);
		
        emptyBody = (LinearLayout) findViewById(R.id.ll_notice_empty_body);
        // Hidden until the first response's total count is known.
        emptyBody.setVisibility(View.GONE);
        
		// First page: starts at index 0 and sends the last read notice id kept in settings.
		provisionManager.getNoticeAllList(startIndex, settings.getLastBssReadNoticeId(), pageSize, new ProvisionManager.Listener(){

			@Override
			public void onResponse(HttpResponse httpResponse) {
				Log.d(TAG, "smsCodeReq(), httpSequence: " + httpResponse);
				// The callback can arrive after the activity is destroyed; returning here avoids
				// touching its views or showing a popup.
				if (Notice.this.isDESTROYED()) {
					return;
				}
				// A failed request shows a popup whose confirm button also closes this screen.
				if (!httpResponse.isEOK()) {
					showErrorPopup(PTTUtil.reason2String(httpResponse.getHttpReason()));
					return;
				}

				// Any other HTTP code or response type is ignored, leaving the list and empty view
				// as they were.
				if (httpResponse.getCode() == HttpURLConnection.HTTP_OK) {
					if (httpResponse.getObject() instanceof JSMcsNoticeAllListRes) {
						noticeAllList = (JSMcsNoticeAllListRes)httpResponse.getObject();
						Log.i(TAG, "mJSMcsNoticeInfoRes ::" + noticeAllList.getItems());
						List<JSMcsNoticeItems> listNoticeItems = noticeAllList.getItems();
						// Sorted in place by descending sid before being appended, so within a
						// page the smallest sid ends up in the last row.
						Collections.sort(listNoticeItems, sidComparator);
						addItemsAndRefresh(listNoticeItems);
						// Raises the stored last notice id to the highest sid seen: page sids 130
						// and 125 with a stored 128 set it to 130. Only this first-page callback
						// updates it.
						int bssNoticeId = 0;
						for (JSMcsNoticeItems bssNoticeItem : listNoticeItems) {
							bssNoticeId = bssNoticeItem.getSid();
							if (bssNoticeId > settings.getLastBssNoticeId()) {
								settings.setLastBssNoticeId(bssNoticeId);
							}
						}
						if (noticeAllList.getIsEnd() == 1) {
							isEnd = true;
						}
						// The empty view follows the server's total count rather than this page's
						// size, and is switched on the UI thread because the callback posts UI
						// work there.
						Notice.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (noticeAllList.getTotCnt() == 0) {
									emptyBody.setVisibility(View.VISIBLE);
								} else {
									emptyBody.setVisibility(View.GONE);
								}
							}
						});
					}
				}
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		// Only the back area is registered with this listener; it closes the screen.
		switch (v.getId()) {
		case R.id.action_bar_left_btn_layout: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks every notice received so far as read; later requests send this value as their read
		// id.
		settings.setLastBssReadNoticeId(settings.getLastBssNoticeId());
	}

	private final void addItemsAndRefresh(final List<JSMcsNoticeItems> items) {
		// The list change and notifyDataSetChanged run together on the UI thread, since callers
		// are network callbacks.
		runOnUiThread(new Runnable() {
			public void run() {
				// A null or empty page appends nothing but still refreshes and shows the notice
				// list.
				if (items != null  && items.size() > 0) {
					Log.i(TAG, "list!=null && list.size() > 0");
					// Add items
					noticeItems.addAll(items);
					
				}
				if (noticeAdapter != null) {
					Log.i(TAG, "mAdapter!=null");
					noticeAdapter.notifyDataSetChanged();
				}
				// Showing notice rows hides the enterprise list, so only one of the two lists is
				// visible.
				noticeListView.setVisibility(View.VISIBLE);
				enterpriseListView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Fetches a later page starting at index; unlike the first request it updates neither the last
	 * notice id nor the empty view.
	 */
	private final void requestNoticePage(int index) {

		provisionManager.getNoticeAllList(index, settings.getLastBssReadNoticeId(), pageSize, new ProvisionManager.Listener(){

			@Override
			public void onResponse(HttpResponse httpResponse) {
				Log.d(TAG, "smsCodeReq(), httpSequence: " + httpResponse);
				if (Notice.this.isDESTROYED()) {
					return;
				}
				if (!httpResponse.isEOK()) {
					showErrorPopup(PTTUtil.reason2String(httpResponse.getHttpReason()));
					return;
				}

				if (httpResponse.getCode() == HttpURLConnection.HTTP_OK) {
					if (httpResponse.getObject() instanceof JSMcsNoticeAllListRes) {
						noticeAllList = (JSMcsNoticeAllListRes)httpResponse.getObject();
						Log.i(TAG, "mJSMcsNoticeInfoRes ::" + noticeAllList.getItems());
						List<JSMcsNoticeItems> listNoticeItems = noticeAllList.getItems();
						Collections.sort(listNoticeItems, sidComparator);
						addItemsAndRefresh(listNoticeItems);
						// An end flag stops further paging from getView.
						if (noticeAllList.getIsEnd() == 1) {
							isEnd = true;
						}
					}
				}
			}
		});
	
	}
	
	private void setupLists() {
		// Fresh ArrayLists make the casts below valid; each adapter keeps a reference to the same
		// list the activity appends to.
		noticeItems = new ArrayList<JSMcsNoticeItems>();
		enterpriseNoticeItems = new ArrayList<JSBssServiceNoticeListRes.Item>();
		noticeAdapter = new NoticeAdapter(getApplicationContext(),
				(ArrayList<JSMcsNoticeItems>) noticeItems);
		enterpriseAdapter = new EnterpriseNoticeAdapter(getApplicationContext(),
				(ArrayList<JSBssServiceNoticeListRes.Item>) enterpriseNoticeItems);
		noticeListView = (ListView) findViewById(R.id.notice_list_view);
		// Lets focusable views inside rows, such as notice_item_layout, receive focus.
		noticeListView.setItemsCanFocus(true);
		noticeListView.setAdapter(noticeAdapter);
		
		enterpriseListView = (ListView) findViewById(R.id.enterprise_notice_list_view);
		enterpriseListView.setItemsCanFocus(true);
		enterpriseListView.setAdapter(enterpriseAdapter);
	}
	
	private void setupActionBar() {

        rlActionBarLeft = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        // The left layout acts as the back button handled in onClick.
        rlActionBarLeft.setOnClickListener(this);
        rlActionBarLeft.setFocusable(true);
        
        ivActionBarLeftBtn = (ImageView) findViewById(R.id.action_bar_left_btn);
        ivActionBarLeftBtn.setVisibility(View.VISIBLE);
        
        tvActionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        tvActionBarTitle.setText(context.getResources().getString(R.string.notice));
        
        rlActionBarRight = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
        
        ivActionBarRight = (ImageView) findViewById(R.id.action_bar_right_btn);
        // The right button is hidden on this screen.
        ivActionBarRight.setVisibility(View.GONE);
	}
	
	/**
	 * Builds a one-button popup showing the given text; confirming dismisses it and finishes the
	 * activity, so any error ends this screen.
	 */
	private void showErrorPopup(String title) {
		final CommonPopupWindow popup = new CommonPopupWindow(this,
				findViewById(R.id.ID_ROOT),
				getString(R.string.common_title_00), title, null,
				getString(R.string.common_button_confirm), null);

		popup.setListener(new CommonPopupWindow.IPopupListener() {
			public void onLeftClick() {
				popup.dismiss();
				finish();
			}

			public void onRightClick() {
			}
		});

		// Callers are network callbacks, so showing the popup is posted to the UI thread.
		Notice.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				popup.show();
			}
		});
	}
	
	/**
	 * Orders notices by descending sid: sids 5, 9, 7 sort to 9, 7, 5. Pairs that are not both
	 * JSMcsNoticeItems compare as equal.
	 */
	private final Comparator sidComparator = new Comparator() {
		@SuppressWarnings("unchecked")
		private final Collator collator = Collator.getInstance();
		public int compare(Object object1, Object object2) {
			if (object1 instanceof JSMcsNoticeItems
					&& object2 instanceof JSMcsNoticeItems) {
				int sid1 = ((JSMcsNoticeItems) object1).getSid();
				int sid2 = ((JSMcsNoticeItems) object2).getSid();
				if (sid1 > sid2)
					return -1;
				else if (sid2 > sid1)
					return 1;
				else
					return 0;
			} else
				return 0;
		}
	};
	
	/**
	 * Renders noticeItems with the notice_row layout, reusing row views through ViewHolder, and
	 * drives paging from the last row.
	 */
	private class NoticeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<JSMcsNoticeItems> items;

		public NoticeAdapter(Context context,
				ArrayList<JSMcsNoticeItems> items) {
			this.items = items;
			this.inflater = LayoutInflater.from(context);
		}

		public JSMcsNoticeItems getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
			return items.size();
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.notice_row, parent,
						false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.notice_item_title);
				holder.dateView = (TextView) convertView.findViewById(R.id.notice_item_date);
				holder.layoutView = (LinearLayout)convertView.findViewById(R.id.notice_item_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.layoutView
					.setOnFocusChangeListener(FocusUtil.mDummyFocusChangeListener);
			final JSMcsNoticeItems item = getItem(position);
			
			// Title and date must be non-null; empty values set blank text so a recycled row does
			// not keep the previous notice's text.
			if (!item.getTitle().isEmpty()) {
				holder.titleView.setText(item.getTitle());
			} else {
				holder.titleView.setText("");
			}
			if (!item.getDate().isEmpty()) {
				holder.dateView.setText(item.getDate());
			} else {
				holder.dateView.setText("");
			}
			
			// Both flag cases set the drawable explicitly because rows are recycled; any other
			// isNew value leaves the drawable the row last had.
			if (item.getIsNew() == notNewValue) {
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else if (item.getIsNew() == newFlagValue) {
				Drawable newIc = context.getResources().getDrawable(R.drawable.icon_new);
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, newIc, null);
			}
			
			// A new listener on each bind ties the tap to this position's item rather than the one
			// the recycled row showed before.
			holder.layoutView.setOnClickListener(new ItemClickListener(this, item));
			
			// Showing the last row requests the next page, starting below its sid
			if (!isEnd) {
				if (position == getCount() - 1 && requestedPageStart != item.getSid() - 1) {
					// Rows are sorted by descending sid, so the last row holds the smallest sid
					// seen so far, and the next page starts just below it: a last row with sid 120
					// asks for index 119. Each start index is requested only once.
					requestedPageStart = item.getSid() - 1;
					requestNoticePage(requestedPageStart);
				} 
			}
			return convertView;
		}

		public class ViewHolder {
            public TextView titleView;
            public TextView dateView;
            public LinearLayout layoutView;
        }
	}
	
	/**
	 * Same row layout and new-icon handling as NoticeAdapter, over enterpriseNoticeItems, without
	 * paging.
	 */
	private class EnterpriseNoticeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<JSBssServiceNoticeListRes.Item> items;

		public EnterpriseNoticeAdapter(Context context,
				ArrayList<JSBssServiceNoticeListRes.Item> items) {
			this.items = items;
			this.inflater = LayoutInflater.from(context);
		}

		public JSBssServiceNoticeListRes.Item getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
			return items.size();
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			EnterpriseViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.notice_row, parent,
						false);
				holder = new EnterpriseViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.notice_item_title);
				holder.dateView = (TextView) convertView.findViewById(R.id.notice_item_date);
				holder.layoutView = (LinearLayout)convertView.findViewById(R.id.notice_item_layout);
				convertView.setTag(holder);
			} else {
				holder = (EnterpriseViewHolder) convertView.getTag();
			}
			final JSBssServiceNoticeListRes.Item item = getItem(position);
			
			if (!item.getTitle().isEmpty()) {
				holder.titleView.setText(item.getTitle());
			}
			if (!item.getDate().isEmpty()) {
				holder.dateView.setText(item.getDate());
			}
			
			if (item.getIsNew() == notNewValue) {
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else if (item.getIsNew() == newFlagValue) {
				Drawable newIc = context.getResources().getDrawable(R.drawable.icon_new);
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, newIc, null);
			}
			
			// A tap opens the detail screen for this item.
			holder.layoutView.setOnClickListener(new EnterpriseItemClickListener(this, item));
			
			return convertView;
		}

		public class EnterpriseViewHolder {
            public TextView titleView;
            public TextView dateView;
            public LinearLayout layoutView;
        }
	}
	
	/**
	 * Keeps the adapter and item so the posted runnable can update the new flag and refresh that
	 * adapter.
	 */
	private class ItemClickListener implements OnClickListener {
		private final NoticeAdapter adapter;
		private final JSMcsNoticeItems item;

		public ItemClickListener(NoticeAdapter adapter,
				JSMcsNoticeItems item) {
			this.adapter = adapter;
			this.item = item;
		}

		@Override
		public void onClick(View arg0) {
			Notice.this.runOnUiThread(new ItemRunnable(this));
		}
	}
	
	/**
	 * Clears the item's new flag and refreshes the adapter so the icon disappears, then opens
	 * NoticeDetailView with the sid as an int under request_notice_detail.
	 */
	private class ItemRunnable implements Runnable {
		private final ItemClickListener clickListener;

		public ItemRunnable(ItemClickListener clickListener) {
			this.clickListener = clickListener;
		}
		
		@Override
		public void run() {
			if (this.clickListener.item.getIsNew() == newFlagValue) {
				this.clickListener.item.setIsNew(notNewValue);
			}
			this.clickListener.adapter.notifyDataSetChanged();
			Intent intent = new Intent(Notice.this, NoticeDetailView.class);
			intent.putExtra("request_notice_detail", this.clickListener.item.getSid().intValue());
			Notice.this.startActivity(intent);
		}
	}
	
	private class EnterpriseItemClickListener implements OnClickListener {
		private final EnterpriseNoticeAdapter adapter;
		private final JSBssServiceNoticeListRes.Item item;

		public EnterpriseItemClickListener(EnterpriseNoticeAdapter adapter,
				JSBssServiceNoticeListRes.Item item) {
			this.adapter = adapter;
			this.item = item;
		}

		@Override
		public void onClick(View arg0) {
			Notice.this.runOnUiThread(new EnterpriseItemRunnable(this));
		}
	}
	
	/**
	 * Opens NoticeDetailView for an enterprise item after clearing its new flag, passing getSid()
	 * as returned.
	 */
	private class EnterpriseItemRunnable implements Runnable {
		private final EnterpriseItemClickListener clickListener;

		public EnterpriseItemRunnable(EnterpriseItemClickListener clickListener) {
			this.clickListener = clickListener;
		}
		
		@Override
		public void run() {
			if (this.clickListener.item.getIsNew() == newFlagValue) {
				this.clickListener.item.setIsNew(notNewValue);
			}
			Intent intent = new Intent(Notice.this, NoticeDetailView.class);
			intent.putExtra("request_notice_detail", this.clickListener.item.getSid());
			Notice.this.startActivity(intent);
		}
	}

}
