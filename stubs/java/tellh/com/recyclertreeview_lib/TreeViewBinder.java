// Stand-in for the tellh RecyclerTreeView library (tellh.com.recyclertreeview_lib, not served),
// written from its callers in okitoki/ui/contact/organization and ui/channel/view/bottom/ContactSection.
package tellh.com.recyclertreeview_lib;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the rows whose content has the same layout id as getLayoutId(): TreeViewAdapter inflates
 * that layout, asks provideViewHolder for a holder and calls bindView for each row.
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
