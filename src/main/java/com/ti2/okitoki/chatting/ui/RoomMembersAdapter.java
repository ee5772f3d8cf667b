/*
 * Supplies one list row per room member to an Android list view, backed by a list of member
 * records held by reference. getView inflates a row layout only when no recycled row is given and
 * caches its three child views in a ViewHolder stored in the row's tag. It then fills the avatar,
 * the name and the checkbox tag from the record at that position.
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

import com.ti2.okitoki.common.GlideManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;
import com.ti2.realtalk.R;

import java.util.List;

public class RoomMembersAdapter extends BaseAdapter {
	public Context context = null;
	public List<TBL_ROOM_MEMBER> items;
	public LayoutInflater inflater = null;

	public RoomMembersAdapter(Context context, List<TBL_ROOM_MEMBER> items) {
		this.context = context;
		this.items = items;
		inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return 0;
	}
	
	/**
	 * Swaps the backing list by reference; nothing here refreshes the attached view, so
	 * notifyDataSetChanged must follow for the rows to change.
	 */
	public void setData(List<TBL_ROOM_MEMBER> items) {
		this.items = items;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no row can be reused, so one is inflated and its children are looked
		// up once; a recycled row reuses the holder from its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.room_member_list_item, parent, false);
			holder = new ViewHolder();
			holder.fileImage = (ImageView) view.findViewById(R.id.file_image);
			holder.fileNameTxt = (TextView) view.findViewById(R.id.file_name_txt);
			holder.selectCheckBox = (CheckBox) view.findViewById(R.id.select_checkbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		TBL_ROOM_MEMBER mItem = items.get(position);
		// pic_type 1 loads the member's picture as a rounded image from a URL built by PTTUtil;
		// any other value shows a bundled thumbnail chosen by default_img_num.
		if(mItem.pic_type==1){
			 GlideManager.loadRoundImg(PTTUtil.getUrlPrefix(mItem.picture),holder.fileImage);
		}else{
			Utils.drawableThumb(context, mItem.default_img_num, holder.fileImage);
		}
		holder.fileNameTxt.setText(mItem.name);
		holder.selectCheckBox.setTag(mItem.iuid);
		return view;
	}

	public static class ViewHolder {
		public ImageView fileImage;
		public TextView fileNameTxt;
		public CheckBox selectCheckBox;
	}
}
