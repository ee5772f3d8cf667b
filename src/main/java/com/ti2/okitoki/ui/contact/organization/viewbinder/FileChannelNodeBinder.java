/*
 * Binds channel rows of the organization tree from FileChannel content. Number, title and member
 * count go into text views, the channel is stored as a tag, and the thumbnail is loaded as a
 * circle image. Taps on the row area or the thumbnail go through one shared listener to the
 * adapter's AdapterClickListener. setAdapterClickListener must run before the first tap, or the
 * click throws NullPointerException.
 */
package com.ti2.okitoki.ui.contact.organization.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.contact.organization.adapter.OrganizationAdapter;
import com.ti2.okitoki.ui.contact.organization.bean.FileChannel;
import com.ti2.realtalk.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class FileChannelNodeBinder extends TreeViewBinder<FileChannelNodeBinder.ViewHolder> {

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        public  LinearLayout itemArea;
        public  ImageView channel_thumb;
        public  TextView channel_no;
        public  TextView channel_name;
        public  TextView member_cnt;
        public  TextView history;

        public ViewHolder(View rootView) {
            super(rootView);

            this.itemArea = (LinearLayout) rootView.findViewById(R.id.tv_bottom_group_list_area);
            this.channel_thumb = (ImageView) rootView.findViewById(R.id.tv_bottom_group_list_thumb);
            this.channel_no = (TextView) rootView.findViewById(R.id.tv_bottom_group_list_no);
            this.channel_name = (TextView) rootView.findViewById(R.id.tv_bottom_group_list_name);
            this.member_cnt = (TextView) rootView.findViewById(R.id.tv_bottom_group_list_member_cnt);

        }
    }


    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {

        FileChannel fileChannel = (FileChannel) node.getContent();
        ChannelObject channelObj = fileChannel.getChannel();

        holder.channel_no.setText(PTTUtil.getPttNumber(channelObj.getNumber()));
        holder.channel_name.setText(channelObj.getTitle());
        // Concatenating with an empty string turns the member count into text, so setText receives
        // a CharSequence rather than an int that it would treat as a resource id.
        holder.member_cnt.setText(channelObj.getNrMember() + "");
        // The ChannelObject is tagged on the row area and on the thumbnail's parent view, so both
        // tappable areas lead back to the channel the row shows.
        holder.itemArea.setTag(channelObj);
        ((View)holder.channel_thumb.getParent()).setTag(channelObj);
        // Without a thumbnail URL the image view shows the default group thumbnail. Both go
        // through Glide, which also drops a load still pending for the recycled view.
        ProfileManager.getInstance(holder.channel_thumb.getContext()).loadCircleImage(holder.channel_thumb, channelObj, R.drawable.img_list_thumnail_group);

        // Both views share clickListener, which passes the tapped view itself on to the adapter.
        holder.itemArea.setOnClickListener(clickListener);
        holder.channel_thumb.setOnClickListener(clickListener);

    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * Created once per binder and reused for all rows. It keeps no row state, because the row is
     * known only from the tapped view.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            adapterClickListener.onItemClick(v);
        }
    };

    public OrganizationAdapter.AdapterClickListener adapterClickListener;
    public void setAdapterClickListener(OrganizationAdapter.AdapterClickListener getAdapterClickListener) {
        this.adapterClickListener = getAdapterClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_list_item_favorite;
    }
}
