/*
 * Shows each ContentsInfo in the list it is given as a room_file_list_item row with an icon chosen
 * by subtype, the file name and a checkbox mirroring the item's checked flag. It keeps the
 * caller's list instance, so the activity changes that list and then calls notifyDataSetChanged.
 */
package com.ti2.okitoki.chatting.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.okitoki.PTTConstants;
import com.ti2.realtalk.R;

import java.util.ArrayList;

public class RoomFileListAdapter extends BaseAdapter {
	public LayoutInflater inflater = null;
	public Context context = null;
	public ArrayList<ContentsInfo> items = null;
	
	public RoomFileListAdapter(Context context, ArrayList<ContentsInfo> items) {
		this.context = context;
		this.items = items;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; selection in the activity works by position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
				
		// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only when a
		// row is first inflated.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.room_file_list_item, parent, false);
			
			holder = new ViewHolder();
			holder.fileImage = (ImageView)convertView.findViewById(R.id.file_image);
			holder.fileNameTxt = (TextView)convertView.findViewById(R.id.file_name_txt);
			holder.selectCheckBox = (CheckBox)convertView.findViewById(R.id.select_checkbox);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		ContentsInfo contents = items.get(position);

		// Subtype ordinals map to icons; any other value, including an unset subtype, shows the
		// doc icon.
		if(contents.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_XLS.ordinal()) {
			holder.fileImage.setImageResource(R.drawable.ic_list_file_xls);			
		}
		else if(contents.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_DOC.ordinal()) {
			holder.fileImage.setImageResource(R.drawable.ic_list_file_doc);		
		}
		else if(contents.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_PPT.ordinal()) {
			holder.fileImage.setImageResource(R.drawable.ic_list_file_pptx);			
		}
		else if(contents.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_PDF.ordinal()) {
			holder.fileImage.setImageResource(R.drawable.ic_list_file_pdf);		
		}
		else if(contents.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_TXT.ordinal()) {
			holder.fileImage.setImageResource(R.drawable.ic_list_file_txt);		
		}
		else if(contents.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_HWP.ordinal()) {
			holder.fileImage.setImageResource(R.drawable.ic_list_file_hwp);		
		}
		else if(contents.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_AUDIO.ordinal()) {
			holder.fileImage.setImageResource(R.drawable.ic_list_file_audio);		
		}
		else {
			holder.fileImage.setImageResource(R.drawable.ic_list_file_doc);
		}

		holder.fileNameTxt.setText(contents.getFileName());
		// Both states are set explicitly because a recycled row keeps the previous item's checkbox
		// state.
		if(contents.getChecked()) {
			holder.selectCheckBox.setChecked(true);
		}
		else {
			holder.selectCheckBox.setChecked(false);
		}
		
		return convertView;
	}
	/**
	 * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setData(ArrayList<ContentsInfo> items)
	{
		this.items = items;
	}
	public static class ViewHolder {
		public ImageView fileImage = null;
		public TextView fileNameTxt = null;
		public CheckBox selectCheckBox = null;
	}
}
