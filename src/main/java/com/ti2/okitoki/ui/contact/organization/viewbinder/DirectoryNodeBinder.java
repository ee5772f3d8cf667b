/*
 * Binds directory rows of the organization tree. Each bound node must carry Dir content, whose
 * name fills the text view, while the arrow shows the node's expand and leaf state. The ViewHolder
 * looks its two views up once. bindView rewrites every state it touches, so a recycled row shows
 * nothing of its previous node.
 */
package com.ti2.okitoki.ui.contact.organization.viewbinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.ui.contact.organization.bean.Dir;
import com.ti2.realtalk.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {

    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public ImageView getIvArrow() { return ivArrow; }
        public ImageView ivArrow;

        public TextView getTvName() { return tvName; }
        public TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // Rotation is cleared and set again on each bind, so an expanded row's -180 turn never
        // carries over to a collapsed row that reuses this holder.
        holder.getIvArrow().setRotation(0);
        holder.getIvArrow().setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
        int rotateDegree = node.isExpand() ? -180 : 0;
        holder.getIvArrow().setRotation(rotateDegree);
        // A node whose content is not a Dir fails here with ClassCastException.
        Dir dirNode = (Dir) node.getContent();
        holder.tvName.setText(dirNode.getDirName());
        // INVISIBLE rather than GONE keeps the arrow's space, so leaf names stay aligned with
        // expandable ones.
        if (node.isLeaf()) {
            holder.getIvArrow().setVisibility(View.INVISIBLE);
        } else {
            holder.getIvArrow().setVisibility(View.VISIBLE);
        }

        ALog.debug(this, "bindView() position=[%d], TreeNode=[%s], isExpand=[%b], isRoot=[%b]",
                position, dirNode.getDirName(), node.isExpand(), node.isRoot());
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }
}
