/*
 * Base expandable-list adapter whose groups are the strings in titles; a group's children are the
 * list stored in items under that same string. Subclasses fill items and titles and bind rows by
 * first calling getChildView here. That call inflates or recycles a member row, keeps its
 * ViewHolder in the view tag and leaves it in the viewHolder field. selectedMember, searchedText,
 * onClickListener and alreadyMember are set from outside and read while rows are bound.
 */
package com.ti2.okitoki.ui.common.adapter;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ti2.okitoki.common.ALog;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonListAdapter extends BaseExpandableListAdapter {
	@SuppressWarnings("unused")
	public static final String TAG = CommonListAdapter.class.getSimpleName();
	public Context context;
	
	/**
	 * Candidate section titles in display order; titles holds the subset actually shown, indexed
	 * by group position.
	 */
	public List<String> stringTitles;
	public  List<String> titles;
	public LayoutInflater mInflater;
	/**
	 * Children per title; it stays null until setData or a subclass creates it.
	 */
	public Map<String, List<Object>> items;
	/**
	 * Holder of the most recently bound row; it only refers to the current row right after
	 * getChildView here returns.
	 */
	public ViewHolder viewHolder;
	public String moreType;
	/**
	 * Keyed by iuid; a member counts as checked when its key has an entry.
	 */
	public HashMap<Long, Object> selectedMember;
	public String searchedText;
	public View.OnClickListener onClickListener;

    /**
     * Optional set of iuids read by subclasses; null means no such set was given.
     */
    public LongSparseArray alreadyMember;


    public Map<String, List<Object>> getItems() {
        return items;
    }


    public List<String> getTitles() {
        return titles;
    }

	/**
	 * Returns the live map, so callers see and change the same selections that the rows read.
	 */
	public HashMap<Long, Object> getSelectedMember() {
		return selectedMember;
	}
	
    public CommonListAdapter(Context context) {
        this.context = context;
        
        stringTitles = new ArrayList<String>();


        titles = new ArrayList<String>();
        
        selectedMember = new HashMap<Long, Object>();
        searchedText = "";

        mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    
    /**
     * Empties the existing list and map in place, so a list obtained earlier from getTitles is
     * emptied too.
     */
    public void clearData() {
    	ALog.debug(this,"clearData()");
        if(titles != null) {
        	titles.clear();
        }
        if(items != null) {
        	items.clear();
        }
    }
	


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Every title in titles needs a list in items, or this lookup throws NullPointerException;
		// getChildrenCount relies on the same rule.
		return items.get(titles.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A new row gets its holder stored in the view tag; a recycled row gets the holder back
		// from there.
		if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bottom_list_item_member, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.memberItem = (LinearLayout) convertView.findViewById(R.id.ll_member_item);
            viewHolder.memberArea = (LinearLayout) convertView.findViewById(R.id.ll_member_info_area);
            viewHolder.memberThumb = (ImageView) convertView.findViewById(R.id.iv_bottom_member_list_thumb);
            viewHolder.memberNotiOnOff = (ImageView) convertView.findViewById(R.id.iv_bottom_member_noti_on_off);
            viewHolder.memberNo = (TextView) convertView.findViewById(R.id.tv_bottom_member_list_no);
            viewHolder.memberName = (TextView) convertView.findViewById(R.id.tv_bottom_member_name);
            viewHolder.memberGroupName = (TextView) convertView.findViewById(R.id.tv_bottom_member_group_name);
            viewHolder.memberPosition = (TextView) convertView.findViewById(R.id.tv_bottom_member_position);
            viewHolder.memberCheck = (CheckBox) convertView.findViewById(R.id.iv_bottom_member_check);

            viewHolder.memberItem.setBackground(context.getResources().getDrawable(R.drawable.home_room_list_selector));

            convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}     
		
		// Resets the views that subclasses toggle, so a recycled row starts with position and
		// group name hidden and checkbox and icon visible.
		viewHolder.memberPosition.setVisibility(View.GONE);
		viewHolder.memberGroupName.setVisibility(View.GONE);

	    viewHolder.memberCheck.setVisibility(View.VISIBLE);
	    viewHolder.memberNotiOnOff.setVisibility(View.VISIBLE);


		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return  items.get(titles.get(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return titles.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return titles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.channel_list_title, null);
        }

		convertView.setBackgroundResource(R.color.color_2a2a2a);

		TextView headerTextView = (TextView) convertView.findViewById(R.id.channel_list_title);
		headerTextView.setText(getGroup(groupPosition));

		ImageView arrow = (ImageView) convertView.findViewById(R.id.channel_list_title_arrow);
		// The arrow is hidden by default; subclasses that want it show it again.
		arrow.setVisibility(View.GONE);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public static class ViewHolder {
		public LinearLayout memberArea;
		public ImageView memberThumb;
		public ImageView memberNotiOnOff;
		public TextView memberNo;
		public TextView memberName;
		public TextView memberGroupName;
		public TextView memberPosition;
		public CheckBox memberCheck;
		public LinearLayout memberItem;
	}
	
	public void setOnClickListener(View.OnClickListener l){
		onClickListener = l;
	}
	
	public void setSearchedText (String txt){
		searchedText = txt;
	}

	/**
	 * The arguments are ignored here: this only clears old data and installs a new empty items map
	 * for the subclass to fill.
	 */
	public void setData(List<String> title, List<Object> details) {
		clearData();
		   
            items = new HashMap<String, List<Object>>();
	}

	public void setData(List<String> title, List<Object> details, boolean isSearchedText) {
		// The search flag is dropped; subclasses that need it override this overload.
		setData(title, details);
    }


	/**
	 * Rebuilds titles in stringTitles order from the titles that have a non-null list in items, so
	 * items must be non-null; for example, stringTitles [F, R, A] with lists under F and A gives
	 * titles [F, A].
	 */
	public void setTitle() {
		if(titles != null) {
			titles.clear();
		}
		
		if(stringTitles.size() > 0) {
			for (int i = 0 ; i < stringTitles.size(); i++) {
				if (items.get(stringTitles.get(i)) != null){
					this.titles.add(stringTitles.get(i));
				}
			}
		}
    }


    public void setAlreadyMember(LongSparseArray mData) {
        alreadyMember = mData;
    }
}
