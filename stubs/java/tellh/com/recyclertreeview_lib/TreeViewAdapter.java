// Stand-in for the tellh RecyclerTreeView library (tellh.com.recyclertreeview_lib, not served),
// written from its callers in okitoki/ui/contact/organization and ui/channel/view/bottom/ContactSection.
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a tree as a flat list: the roots given to refresh() and, below each expanded node, its
 * children. A row's content layout id selects the binder and is the view type. A click on a row
 * goes to the OnTreeNodeListener first; unless it returns true, a branch row then expands or
 * collapses in place (collapsed children keep their own expand state).
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Start padding per tree level, in pixels. */
    private static final int INDENT_PX = 30;

    private final List<? extends TreeViewBinder> viewBinders;
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private OnTreeNodeListener onTreeNodeListener;

    public interface OnTreeNodeListener {
        /**
         * A row was clicked. Return true to consume the click; false lets the adapter expand or
         * collapse a branch node.
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        /**
         * Hook for the listener's own expand/collapse feedback (e.g. from onClick); the adapter
         * itself does not call it.
         */
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    public TreeViewAdapter(List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /** Shows these roots and the children of every expanded node under them. */
    public void refresh(List<TreeNode> treeNodes) {
        displayNodes.clear();
        if (treeNodes != null) {
            for (TreeNode node : treeNodes) {
                displayNodes.add(node);
                if (node.isExpand()) {
                    addChildNodes(node, displayNodes.size());
                }
            }
        }
        notifyDataSetChanged();
    }

    public Iterator<TreeNode> getDisplayNodesIterator() {
        return displayNodes.iterator();
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(itemView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        View itemView = holder.itemView;
        itemView.setPaddingRelative(node.getHeight() * INDENT_PX, itemView.getPaddingTop(),
                itemView.getPaddingEnd(), itemView.getPaddingBottom());
        // Set before bindView, so a binder that sets its own listener on the row view wins.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                TreeNode clicked = displayNodes.get(pos);
                if (onTreeNodeListener != null && onTreeNodeListener.onClick(clicked, holder)) {
                    return;
                }
                if (!clicked.isLeaf()) {
                    toggle(clicked, pos);
                }
            }
        });
        binderFor(node.getContent().getLayoutId()).bindView(holder, position, node);
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        throw new IllegalStateException("no TreeViewBinder for layout id 0x" + Integer.toHexString(layoutId));
    }

    /** Expands or collapses the node shown at position and updates the rows below it. */
    private void toggle(TreeNode node, int position) {
        int start = position + 1;
        if (node.isExpand()) {
            node.collapse();
            int removed = removeChildNodes(node, start);
            notifyItemRangeRemoved(start, removed);
        } else {
            node.expand();
            int added = addChildNodes(node, start);
            notifyItemRangeInserted(start, added);
        }
    }

    /** Inserts the node's children (and their expanded descendants) at index; returns how many. */
    private int addChildNodes(TreeNode node, int index) {
        List<TreeNode> children = node.getChildList();
        if (children == null) {
            return 0;
        }
        int added = 0;
        for (TreeNode child : children) {
            displayNodes.add(index + added, child);
            added++;
            if (child.isExpand()) {
                added += addChildNodes(child, index + added);
            }
        }
        return added;
    }

    /** Removes the rows after start that lie deeper than node; returns how many. */
    private int removeChildNodes(TreeNode node, int start) {
        int height = node.getHeight();
        int removed = 0;
        while (start < displayNodes.size() && displayNodes.get(start).getHeight() > height) {
            displayNodes.remove(start);
            removed++;
        }
        return removed;
    }
}
