/*
 * Renders one tree row whose content is a Top bean: getLayoutId names the item_dir_top layout,
 * provideViewHolder wraps the inflated row in a ViewHolder that looks up the arrow, name and
 * divider views once, and bindView fills them for a node and its position.
 */
package com.ti2.okitoki.ui.contact.organization.viewbinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.okitoki.ui.contact.organization.bean.Top;
import com.ti2.realtalk.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class TopNodeBinder extends TreeViewBinder<TopNodeBinder.ViewHolder> {

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private View divider;
        private ImageView ivArrow;
        private TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = rootView.findViewById(R.id.iv_arrow);
            this.tvName = rootView.findViewById(R.id.tv_name);
            this.divider = rootView.findViewById(R.id.vi_divider);
        }

        public View getDivider() {
            return divider;
        }

        public ImageView getIvArrow() {
            return ivArrow;
        }

        public TextView getTvName() {
            return tvName;
        }
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        holder.ivArrow.setRotation(0);
        holder.ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
        // Expanded nodes turn the down arrow by -180 degrees so it points up; collapsed nodes keep
        // it at 0.
        int rotateDegree = node.isExpand() ? -180 : 0;
        holder.ivArrow.setRotation(rotateDegree);

        // The cast requires every node bound here to carry a Top; other content throws
        // ClassCastException.
        Top top = (Top) node.getContent();
        holder.tvName.setText(top.getTopName());

        // INVISIBLE, unlike GONE, keeps the arrow's space, so leaf and branch names stay aligned.
        if (node.isLeaf()) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }

        // The first row hides its divider so no line is drawn above the list.
        if(position == 0){
            holder.divider.setVisibility(View.INVISIBLE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TopNodeBinder.ViewHolder provideViewHolder(View itemView) {
        return new TopNodeBinder.ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir_top;
    }
}
