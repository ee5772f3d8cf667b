/*
 * Feeds an ExpandableListView with channels grouped under up to four headings from string
 * resources, in a fixed order: invited, connect, group and channel. setData clears the old state,
 * sorts and splits the incoming ChannelObject list into items keyed by heading text, adds a
 * connect entry for the current call unless in history mode, then rebuilds visibleTitles. Every
 * group and child position the list view asks about indexes visibleTitles first and then items, so
 * the two must be rebuilt together. Clicks on rows go to an AdapterClickListener, and touches on
 * rows and headers go to the bottom sheet's lock listener.
 */
package com.ti2.okitoki.ui.channel.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.StringUtil;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.main.bottomsheet.CustomBehavior;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelListViewAdapter extends BaseExpandableListAdapter
{
	public static final String TAG = ChannelListViewAdapter.class.getSimpleName();
	public Context context;
	public LayoutInflater inflater;

	/**
	 * Fixed order set by initTitles; other methods pick headings by index 0 to 3, so the order
	 * must not change.
	 */
	public List<String> titles = new ArrayList<String>();
	/**
	 * Holds the headings that have a key in items, in titles order; group positions from the list
	 * view are indexes into this list.
	 */
	public List<String> visibleTitles = new ArrayList<String>();
	/**
	 * Keyed by heading text; a key may map to an empty list and still make its heading visible.
	 */
	public Map<String, List<Object>> items = new HashMap<String, List<Object>>();
	/**
	 * An empty string turns highlighting off in getChildView.
	 */
	public String searchedText = "";

	public AdapterClickListener clickListener = null;

	public ChannelListViewAdapter(Context ctx, CustomBehavior behavior) {
		context = ctx;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// getChildView and getGroupView read behavior.lockBottomSheetListener, so a null behavior
		// fails there.
		this.behavior = behavior;

		initTitles();
	}

	public final void initTitles() {
		titles.add(context.getResources().getString(R.string.channel_title_invite));
		titles.add(context.getResources().getString(R.string.channel_title_connect));
		titles.add(context.getResources().getString(R.string.channel_title_group));
		titles.add(context.getResources().getString(R.string.channel_title_channel));
	}

	/**
	 * A heading counts as visible when its key exists, not when its list is non-empty. Example:
	 * not in history mode and no call, items maps connect to an empty list, so connect is shown as
	 * a heading with no children.
	 */
	public final void updateVisibleTitles() {
		if (visibleTitles != null) {
			visibleTitles.clear();
		}
		if ((items.get(titles.get(0))) != null) {
			visibleTitles.add(titles.get(0));
		}
		if ((items.get(titles.get(1))) != null) {
			visibleTitles.add(titles.get(1));
		}
		if ((items.get(titles.get(2))) != null) {
			visibleTitles.add(titles.get(2));
		}
		if ((items.get(titles.get(3))) != null) {
			visibleTitles.add(titles.get(3));
		}
	}

	/**
	 * Only the per-load data is cleared; titles stays as built once by the constructor.
	 */
	public void clearData() {
		if (visibleTitles != null) {
			visibleTitles.clear();
		}
		if (items != null) {
			items.clear();
		}
	}

	public void makeTitleItems(List<Object> list) {
		ALog.debug(this, "makeTitleItems()");

		if (list == null) {
			return;
		}

		// Sorts by numeric channel number, so "3", "7", "12" come out in that order rather than
		// the string order "12", "3", "7". A null or non-numeric number makes Integer.parseInt
		// throw NumberFormatException.
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object arg0, Object arg1) {
				if (Integer.parseInt(((ChannelObject) arg0).getNumber()) < Integer.parseInt(((ChannelObject) arg1).getNumber())) {
					return -1;
				}
				else if (Integer.parseInt(((ChannelObject) arg0).getNumber()) > Integer.parseInt(((ChannelObject) arg1).getNumber())) {
					return 1;
				}
				return 0;
			}
		});

		List<Object> arrInvitedChannel = new ArrayList<Object>();
		List<Object> arrGroupChannel = new ArrayList<Object>();
		List<Object> arr1to1Channel = new ArrayList<Object>();

		for (Object obj : list) {
			ChannelObject channel = (ChannelObject) obj;

			// The invited flag is checked first, so an invited channel lands under invited
			// whatever its type. Types 0 and 4 go to the channel heading, or are dropped entirely
			// in the smcon flavor; every other type goes to group.
			if (channel.getInvited() == 1) {
				arrInvitedChannel.add(obj);
			}
			else if ((channel.getChannelType() == 0) || (channel.getChannelType() == 4)) {
				if (! PTTConfig.isFlavorSmcon()) {
					arr1to1Channel.add(obj);
				}
			}
			else {
				arrGroupChannel.add(obj);
			}
		}

		// Only non-empty categories get a key, so empty categories stay hidden. The connect key at
		// index 1 is never set here.
		if (arrInvitedChannel.size() != 0) {
			items.put(titles.get(0), arrInvitedChannel);
		}
		if (arrGroupChannel.size() != 0) {
			items.put(titles.get(2), arrGroupChannel);
		}
		if (arr1to1Channel.size() != 0) {
			items.put(titles.get(3), arr1to1Channel);
		}
	}

	public void setData(List<Object> list, boolean isHistory) {
		clearData();
		makeTitleItems(list);

		// In history mode the connect heading is never shown.
		if (! isHistory) {
			items.remove(titles.get(1));

			Call currCall = CallManager.getInstance(context).getCall("makeCurrentItem()");
			ALog.debug(this, "jdoe currCall()=[%s]", currCall);

			// Outside history mode the connect key is always added, even empty when there is no
			// call or no channel matches the call's sid, so the heading still shows, with its
			// arrow hidden by getGroupView.
			if (currCall != null) {
				ALog.debug(this, "jdoe currCall() sid=[%s]", currCall.getSid());
				ChannelObject matachChannel = ChannelManager.getInstance(context).getChannel(currCall.getSid());
				ALog.debug(this, "getChannel() channel=[%s]", matachChannel);

				List<Object> arrCurrentChannel = new ArrayList<Object>();

				if (matachChannel != null) {
					ALog.debug(this, "getChannel() channel title=[%s]", matachChannel.getTitle());
					arrCurrentChannel.add(matachChannel);
				}
				items.put(titles.get(1), arrCurrentChannel);
			}
			else {
				List<Object> arrCurrentChannel = new ArrayList<Object>();
				items.put(titles.get(1), arrCurrentChannel);
			}
		}
		// Must run last, after items holds its final keys.
		updateVisibleTitles();
	}

	public void setOnAdapterClickListener(AdapterClickListener listener) {
		clickListener = listener;
	}

	public static class ViewHolder {
		public LinearLayout itemArea;
		public ImageView channel_thumb;
		public TextView channel_no;
		public TextView channel_name;
		public TextView member_cnt;
		public TextView history;
		public View view_divider;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public Object getChild(int listPosition, int position) {
		// Goes through visibleTitles to find the heading, then looks it up in items, so both must
		// come from the same setData call.
		return items.get(visibleTitles.get(listPosition)).get(position);
	}

	@Override
	public long getChildId(int listPosition, int position) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return position;
	}

	public CustomBehavior behavior;

	@Override
	public View getChildView(int listPosition, int position, boolean isLastChild, View contentView, ViewGroup parent) {
		// Every child must be a ChannelObject for this cast.
		final ChannelObject channel = (ChannelObject) getChild(listPosition, position);
		ALog.debug(this, "jdoe getChildView() listPosition=[%d], position=[%d] titls=[%s], url=[%s]", listPosition, position, channel.getTitle(),
				channel.getThumbUrl());

		ViewHolder holder;

		if (contentView == null) {
			contentView = inflater.inflate(R.layout.bottom_list_item_group, parent, false);
			holder = new ViewHolder();
			holder.itemArea = (LinearLayout) contentView.findViewById(R.id.tv_bottom_group_list_area);
			holder.channel_thumb = (ImageView) contentView.findViewById(R.id.tv_bottom_group_list_thumb);
			holder.channel_no = (TextView) contentView.findViewById(R.id.tv_bottom_group_list_no);
			holder.channel_name = (TextView) contentView.findViewById(R.id.tv_bottom_group_list_name);
			holder.member_cnt = (TextView) contentView.findViewById(R.id.tv_bottom_group_list_member_cnt);
			holder.history = (TextView) contentView.findViewById(R.id.tv_bottom_group_list_history);
			holder.view_divider = contentView.findViewById(R.id.view_divider);
			contentView.setTag(holder);
		}
		else {
			holder = (ViewHolder) contentView.getTag();
		}
		// A null or "0" number is shown as the label "1:1" instead of a formatted number.
		if (channel.getNumber() == null || channel.getNumber().equals("0")) {
			holder.channel_no.setText("1:1");
		}
		else {
			holder.channel_no.setText(PTTUtil.getPttNumber(channel.getNumber()));
		}

		String channelTitle = channel.getTitle();

		if (! TextUtils.isEmpty(searchedText)) {
			holder.channel_name.setText(StringUtil.getHighlightString(channelTitle, searchedText));
		}
		else {
			holder.channel_name.setText(channelTitle);
		}
		// Concatenation makes a String; passing the int itself to setText would be read as a
		// resource id.
		holder.member_cnt.setText("" + channel.getNrMember());

		// The history button is shown only for rows under the connect heading.
		if (getGroup(listPosition).equals(titles.get(1))) {
			holder.history.setVisibility(View.VISIBLE);
		}
		else {
			holder.history.setVisibility(View.GONE);
		}

		if (isLastChild) {
			holder.view_divider.setVisibility(View.VISIBLE);
		}
		else {
			holder.view_divider.setVisibility(View.GONE);
		}

		// Clears any Glide load left from the channel this recycled row showed before. With no
		// thumb URL the image simply stays cleared.
		Glide.with(holder.channel_thumb.getContext()).clear(holder.channel_thumb);
		if (!TextUtils.isEmpty(channel.getThumbUrl())) {
			ProfileManager.getInstance(context).loadCircleImage(holder.channel_thumb, channel, R.drawable.img_list_thumnail_group);
		}

		((View) holder.channel_thumb.getParent()).setTag(channel);
		holder.channel_thumb.setOnClickListener(itemClickListener);

		holder.history.setTag(channel);
		holder.history.setOnClickListener(itemClickListener);

		// A new listener on each bind captures this row's final channel, so a recycled row never
		// reports the channel it held before.
		holder.itemArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					clickListener.onItemClick(channel);
				}
			}
		});
		holder.channel_thumb.setOnTouchListener(behavior.lockBottomSheetListener);
		holder.itemArea.setOnTouchListener(behavior.lockBottomSheetListener);

		return contentView;
	}

	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Passes the clicked view itself; the receiver reads the channel from the tags set in
			// getChildView.
			clickListener.onItemClick(v);
		}
	};

	@Override
	public int getChildrenCount(int listPosition) {
		return items.get(visibleTitles.get(listPosition)).size();
	}

	@Override
	public Object getGroup(int listPosition) {
		return visibleTitles.get(listPosition);
	}

	@Override
	public long getGroupId(int listPosition) {
		return listPosition;
	}

	@Override
	public int getGroupCount() {
		return visibleTitles.size();
	}

	@Override
	public boolean isChildSelectable(int listPosition, int position) {
		return true;
	}

	public Map<String, List<Object>> getItems() {
		return items;
	}

	public List<String> getTitles() {
		return visibleTitles;
	}

	@Override
	public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		boolean isFirstExpanded = false;
		// The expanded arrow angle is -(20 * 9) = -180 degrees, compared against the arrow's
		// current rotation below.
		int arraySize = 20;
		// A null convertView means a fresh inflate; isFirstExpanded records that so the arrow is
		// set at once instead of animated.
		if (convertView == null) {
			isFirstExpanded = true;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.channel_list_title, null);
		}

		TextView titleTv = (TextView) convertView.findViewById(R.id.channel_list_title);
		titleTv.setText((String) getGroup(listPosition));

		ImageView imgArrow = (ImageView) convertView.findViewById(R.id.channel_list_title_arrow);
		View ViewDivider = convertView.findViewById(R.id.view_divider_ch_title);
		// A newly inflated view takes its rotation directly. A recycled view animates to the target
		// only when it is not already there, and only then toggles the divider.
		if (isFirstExpanded) {
			if (isExpanded) {
				imgArrow.setRotation(-(arraySize * 9));
			}
			else {
				imgArrow.setRotation(0);
			}
		}
		else {
			if (isExpanded) {
				if (imgArrow.getRotation() != -(arraySize * 9)) {
					imgArrow.animate().rotation(-(arraySize * 9)).start();

					ViewDivider.setVisibility(View.GONE);
				}
			}
			else {
				if (imgArrow.getRotation() != 0) {
					imgArrow.animate().rotation(0).start();

					ViewDivider.setVisibility(View.VISIBLE);
				}
			}
		}

		// Every visible heading has a key in items, so this lookup is not null; an empty list,
		// such as the empty connect entry, hides the arrow.
		if (items.get(getGroup(listPosition)).size() == 0) {
			imgArrow.setVisibility(View.GONE);
		}
		else {
			imgArrow.setVisibility(View.VISIBLE);
		}
		convertView.setOnTouchListener(behavior.lockBottomSheetListener);

		return convertView;
	}

	public interface AdapterClickListener {
		public void onItemClick(View obj);
		public void onItemClick(ChannelObject channel);
	}

	/**
	 * The new text takes effect only when rows are next bound; nothing here makes the list redraw.
	 */
	public void setSearchedText(String text) {

		searchedText = text;
	}
}
