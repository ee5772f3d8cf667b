/*
 * ListView adapter for department members. Each row shows a thumbnail, the name and the call
 * number, plus the position and department name when they are present. A delete button appears in
 * every row only when deleteVisible is set. Rows are recycled through a ViewHolder kept in the
 * view's tag. A tap on delete goes to the listener registered with setOnMemberDeleteListener,
 * together with that row's member.
 */
package com.ti2.okitoki.ui.group.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.realtalk.R;

import java.util.ArrayList;

public class GroupDepartMemberListAdapter extends BaseAdapter {

    public Context context = null;
    public ProfileManager profileManager;
    /**
     * Holds the caller's list itself, so setData's clear and addAll also change the list the
     * caller passed in.
     */
    public ArrayList<DepartmentMemberObject> items = null;
    public LayoutInflater inflater = null;
    /**
     * Set once in the constructor and applied to every row's delete button.
     */
    public boolean deleteVisible;

    public GroupDepartMemberListAdapter(Context context, ArrayList<DepartmentMemberObject> items, boolean deleteVisible) {
        this.context = context;
        this.items = items;
        this.deleteVisible = deleteVisible;

        profileManager = ProfileManager.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return items!=null?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return items!=null?items.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused and the findViewById lookups are skipped.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_depart_list_item, parent, false);
            holder = new ViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.lv_contact_thumb);
            holder.name = (TextView) convertView.findViewById(R.id.tv_depart_name);
            holder.call_num = (TextView) convertView.findViewById(R.id.tv_call_num);
            holder.dp_name_layout = (LinearLayout) convertView.findViewById(R.id.ll_dp_name);
            holder.dp_name = (TextView) convertView.findViewById(R.id.tv_dp_name);
            holder.dp_postion_layout = (LinearLayout) convertView.findViewById(R.id.ll_dp_postion);
            holder.dp_postion = (TextView) convertView.findViewById(R.id.tv_dp_postion);
            holder.delete = (Button) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set in both directions on every bind because a recycled row keeps whatever
        // state its previous member left.
        if (deleteVisible) {
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
        }

        final DepartmentMemberObject member = items.get(position);
        // For a null entry the recycled row keeps its previous member's content and click
        // listener.
        if (member != null) {
            ProfileManager.getInstance(context).loadCircleImage(holder.thumb, member);
            holder.name.setText(member.getEmpName());

            String postion = member.getPositionName();
            // A null or empty position hides its layout and clears the text, so a recycled row
            // does not show the old value.
            if (TextUtils.isEmpty(postion)) {
                holder.dp_postion_layout.setVisibility(View.GONE);
                holder.dp_postion.setText("");
            } else {
                holder.dp_postion_layout.setVisibility(View.VISIBLE);
                holder.dp_postion.setText(postion);
            }

            String dpName = member.getDepartName();
            if (TextUtils.isEmpty(dpName)) {
                holder.dp_name_layout.setVisibility(View.GONE);
                holder.dp_name.setText("");
            } else {
                holder.dp_name_layout.setVisibility(View.VISIBLE);
                holder.dp_name.setText(dpName);
            }

            holder.call_num.setText(member.getCallNumber());

            // A new listener is made on each bind and captures this row's member, so a reused view
            // reports the member it now shows. deleteListener is read at click time, so a listener
            // set after binding still receives clicks.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDeleteBtnClick(member);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Null until setOnMemberDeleteListener is called; delete taps are ignored while it is null.
     */
    public DepartmentMemberDeleteListener deleteListener = null;

    /**
     *
     * set call list members delete button
     */
    public interface DepartmentMemberDeleteListener {
        void onDeleteBtnClick(DepartmentMemberObject departmentMember);
    }

    public void setOnMemberDeleteListener(DepartmentMemberDeleteListener departmentMemberDeleteListener) {
        this.deleteListener = departmentMemberDeleteListener;
    }

    /**
     * Caches the row's child views after the first lookup, so later binds only set values.
     */
    public static class ViewHolder {
        public ImageView thumb;
        public TextView name;
        public TextView call_num;
        public LinearLayout dp_name_layout;
        public TextView dp_name;
        public LinearLayout dp_postion_layout;
        public TextView dp_postion;
        public Button delete;
    }

    /**
     * The list view is not refreshed here; it picks up the new rows only when notifyDataSetChanged
     * is called.
     */
    public void setData(ArrayList<DepartmentMemberObject> objects) {
        items.clear();
        items.addAll(objects);
    }
}
