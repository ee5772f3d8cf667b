/*
 * Holds the bottom sheet's three lists (an expandable channel list, a history list and a contact
 * recycler) and one section object per list, and switches which list is shown. The constructor
 * finds the views inside the given bottom view, builds the sections and attaches one refresh
 * listener to both swipe layouts. setBottomSheetAreaAdapter picks a section by tab type, binds
 * that section's adapter to its list and hides the other two containers. The chosen section is
 * kept in currentSection, which the refresh listener reads to decide which spinner to stop and
 * whose data to reload.
 */
package com.ti2.okitoki.ui.channel.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.channel.view.bottom.ChannelSection;
import com.ti2.okitoki.ui.channel.view.bottom.ContactSection;
import com.ti2.okitoki.ui.channel.view.bottom.HistorySection;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.main.bottomsheet.BottomSheetArea;
import com.ti2.okitoki.ui.main.bottomsheet.CustomBehavior;
import com.ti2.realtalk.R;

public class BottomSheetAreaSection extends FrameLayout {

	public MainActivity activity;
	public CustomBehavior behavior;

	public ExpandableListView expandableListView;
	public RecyclerView recyclerView;
	public ListView historyListView;

	public CurrentSectionImpl currentSection;
	public ChannelSection channelSection;
	public HistorySection historySection;
	public ContactSection contactSection;

	public SwipeRefreshLayout channelSwipeLayout;
	public SwipeRefreshLayout contactSwipeLayout;

	public BottomSheetAreaSection(BottomSheetArea bottomSheetArea, BaseActivity context, View bottomView, CustomBehavior bottomSheetBehavior) {
		super(context);

		behavior = bottomSheetBehavior;
		// The context must really be a MainActivity; any other BaseActivity fails this cast with a
		// ClassCastException.
		activity = (MainActivity) context;

		expandableListView = bottomView.findViewById(R.id.call_group_ext_listview);
		recyclerView = bottomView.findViewById(R.id.call_group_recycler_view);
		historyListView = bottomView.findViewById(R.id.history_listview);

		// Touches on the channel list go to the behavior's lock listener, the same listener the
		// channel adapter puts on its rows and headers.
		expandableListView.setOnTouchListener(behavior.lockBottomSheetListener);

		channelSection = new ChannelSection(bottomSheetArea, activity, expandableListView, bottomSheetBehavior);
		historySection = new HistorySection(bottomSheetArea, activity, historyListView, bottomSheetBehavior);
		contactSection = new ContactSection(bottomSheetArea, activity, recyclerView, bottomSheetBehavior);

		channelSwipeLayout = bottomView.findViewById(R.id.swipe_layout_channel);
		contactSwipeLayout = bottomView.findViewById(R.id.swipe_layout_contact);
		// Both layouts share one listener, which tells them apart only through currentSection.
		channelSwipeLayout.setOnRefreshListener(refreshListener);
		contactSwipeLayout.setOnRefreshListener(refreshListener);
	}

	public ChannelSection getChannelSection() {
		return channelSection;
	}

	public ContactSection getContactSection() {
		return contactSection;
	}

	/**
	 * Stays null until setBottomSheetAreaAdapter has run with one of the three handled tab types.
	 */
	public CurrentSectionImpl getCurrentSection() {
		return currentSection;
	}

	public ExpandableListView getExpandableListView() {
		return expandableListView;
	}

	/**
	 * Each case casts the section's adapter to the type its own list accepts. A tabType that
	 * matches no case leaves currentSection unchanged, so the calls after the switch go to the
	 * previously chosen section.
	 */
	public void setBottomSheetAreaAdapter(int tabType) {
		switch (tabType) {
			case BottomSheetArea.TYPE_CHANNEL:
				{
					currentSection = channelSection;
					expandableListView.setAdapter((ExpandableListAdapter) currentSection.getCurrentAdapter());
					channelSwipeLayout.setVisibility(View.VISIBLE);
					historyListView.setVisibility(View.GONE);
					contactSwipeLayout.setVisibility(View.GONE);
					channelSection.onClickTab();
				}
				break;
			case BottomSheetArea.TYPE_HISTORY:
				{
					currentSection = historySection;
					historyListView.setAdapter((CursorAdapter) currentSection.getCurrentAdapter());
					channelSwipeLayout.setVisibility(View.GONE);
					historyListView.setVisibility(View.VISIBLE);
					contactSwipeLayout.setVisibility(View.GONE);
					historySection.onClickTab();
				}
				break;
			case BottomSheetArea.TYPE_CONTACT:
				{
					currentSection = contactSection;
					recyclerView.setAdapter((RecyclerView.Adapter) currentSection.getCurrentAdapter());
					channelSwipeLayout.setVisibility(View.GONE);
					historyListView.setVisibility(View.GONE);
					contactSwipeLayout.setVisibility(View.VISIBLE);
					contactSection.onClickTab();
				}
				break;
		}
		// These run after the switch, so whichever section is now current gets them, whatever the
		// tab.
		currentSection.setExpand();
		currentSection.setWatcher();
	}

	public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			ALog.debug(this, "jdoe onRefresh() currentSection=[%s]", currentSection);
			// Any section that is not the channel section stops the contact spinner, because no
			// history swipe layout is held here.
			if (currentSection instanceof ChannelSection) {
				channelSwipeLayout.setRefreshing(false);
			} else {
				contactSwipeLayout.setRefreshing(false);
			}
			currentSection.refreshData();
			// The release is always sent to the channel list, whichever tab triggered the refresh.
			sendTouchUp(expandableListView);
		}
	};

	// Dispatches an ACTION_UP so the list releases any touch still in progress.
	public final void sendTouchUp(View view) {
		// The event time is 100 ms after the down time, at coordinates 0,0 with no meta state;
		// after recycle the event must not be touched again.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * The contract each of the three sections implements, so the tab switch and refresh code can
	 * drive whichever one is current.
	 */
	public interface CurrentSectionImpl {
		void setExpand();
		Object getCurrentAdapter();
		void refreshData();
		void setWatcher();
		void onStopCallEvent();
		void onClickTab();
	}
}
