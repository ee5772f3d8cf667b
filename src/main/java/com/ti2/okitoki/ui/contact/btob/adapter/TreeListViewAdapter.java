/*
 * Backs a ListView with a tree of Node items shown as a flat list. All nodes are kept in
 * mAllNodes, and only the rows in mVisibleNodes are handed to the list. Each position the ListView
 * passes in indexes mVisibleNodes, so check and expand actions work the same way: they look the
 * node up there, change its flags through NodeHelper, rebuild mVisibleNodes from mAllNodes with
 * either the search filter or the normal filter, and call notifyDataSetChanged. Subclasses draw
 * each row in getConvertView, and getView then indents that row by the node's depth.
 */
package com.ti2.okitoki.ui.contact.btob.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.ui.contact.btob.model.Node;
import com.ti2.okitoki.ui.contact.util.NodeHelper;
import com.ti2.realtalk.R;

import java.util.List;

/**
 * T is bound to Node<T>, so the children a node returns have the same concrete type as the rows.
 */
public abstract class TreeListViewAdapter<T extends Node<T>> extends BaseAdapter {

    public static final String TAG = TreeListViewAdapter.class.getSimpleName();
    public Context mContext;
    public ListView mTreeView;

    /**
     * mAllNodes is the whole sorted tree and the source every filter is rebuilt from, while
     * mVisibleNodes is what positions index.
     */
    public List<T> mAllNodes;
    public List<T> mVisibleNodes;
    /**
     * Recomputed together with mAllNodes, both in the constructor and in setDataSet.
     */
    public List<T> mLeafNodes;
    public boolean isSearchedTree = false;
    public OnTreeItemClickListener<T> mItemClickListener;

    public TreeListViewAdapter(Context context, ListView treeListView, List<T> dataList) {
        this.mContext = context;
        this.mTreeView = treeListView;

        // Sort all nodes
        this.mAllNodes = NodeHelper.sortNodes(dataList);

        // Keep only the visible nodes
        this.mVisibleNodes = NodeHelper.filterVisibleNodes(mAllNodes);

        // Keep only the leaf nodes
        this.mLeafNodes = NodeHelper.filterLeafNodes(mAllNodes);
    }

    /**
     * The searched flag picks which filter rebuilds the rows, so passing the wrong mode switches
     * the list between the search view and the normal view.
     */
    public void checkOrgListItem(int position, boolean isChecked, boolean searched) {
        Log.d(TAG, "checkOrgListItem::position: " + position + " = " + isChecked + " - Searched: " + searched);
        // The position must lie within mVisibleNodes, or get throws IndexOutOfBoundsException; the
        // null check only covers a null element.
        T node = mVisibleNodes.get(position);
        if (node == null)
            return;
        NodeHelper.setCheckedNode(node, isChecked);
        if (searched) {
            mVisibleNodes = NodeHelper.filterSearchedNodes(mAllNodes);
        } else {
            mVisibleNodes = NodeHelper.filterVisibleNodes(mAllNodes);
        }
        notifyDataSetChanged();
    }

    /**
     * Only folder rows are toggled; leaf rows and null entries return without any change or
     * refresh.
     */
    public void expandOrCollapseOrgListItem(int position, boolean searched) {
        Log.d(TAG, "expandOrCollapseOrgListItem::position: " + position + " - Searched: " + searched);
        T node = mVisibleNodes.get(position);
        if (node == null || node.isLeaf()) return;

        if (searched) {
            // If all children didn't expanded, expand all children
            if (!node.isAllChildrenExpanded()) {
                List<T>children = node.getChildren();
                for (T item : children) {
                    item.setSearched(true);
                }
            }

            NodeHelper.setExpandNode(node);
            mVisibleNodes = NodeHelper.filterSearchedNodes(mAllNodes);
        } else {
            // Reads isExpand before setExpandNode changes it; for example, a collapsed node
            // (expand false) gets allChildrenExpanded set to true.
            node.setAllChildrenExpanded(!node.isExpand());

            NodeHelper.setExpandNode(node);
            mVisibleNodes = NodeHelper.filterVisibleNodes(mAllNodes);
        }
        notifyDataSetChanged();
    }

    public List<T> getAllNodes() {
        return mAllNodes;
    }

    @Override
    public T getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever mVisibleNodes is rebuilt.
        return position;
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The subclass builds or recycles the row first, so the padding set below overrides any
        // padding it applied.
        convertView = getConvertView(getItem(position), position, convertView, parent);
        Node node = getItem(position);
        // Folder and member rows use different indent units, and the left padding is the level
        // times that unit; for example, level 2 with a 16px unit gives 32px. Top, right and bottom
        // padding are reset to 0 on every bind, recycled views included.
        if (!node.isLeaf()) {
            int paddingDefault = mContext.getResources().getDimensionPixelSize(R.dimen.list_item_org_padding_default);
            convertView.setPadding(node.getLevel() * paddingDefault, 0, 0, 0);
        } else {
            int paddingDefault = mContext.getResources().getDimensionPixelSize(R.dimen.list_item_member_padding_default);
            convertView.setPadding(node.getLevel() * paddingDefault, 0, 0, 0);
        }

        return convertView;
    }

    // Builds the row view for the given node; padding by level is applied afterwards
    public abstract View getConvertView(T node, int position, View convertView, ViewGroup parent);

    /**
     * Repeats the constructor's steps but does not call notifyDataSetChanged, so the list keeps
     * showing old rows until the caller notifies it.
     */
    public void setDataSet(List<T> dataSet) {
        // Sort all nodes
        mAllNodes = NodeHelper.sortNodes(dataSet);

        mVisibleNodes = NodeHelper.filterVisibleNodes(mAllNodes);

        // Keep only the leaf nodes
        mLeafNodes = NodeHelper.filterLeafNodes(mAllNodes);
    }

    public void setItemClickListener(OnTreeItemClickListener<T> listener) {
        this.mItemClickListener = listener;
    }

    public abstract void setVisibleData(List<T> visibleData, boolean searched);

    public boolean isSearchedTree() {
        return isSearchedTree;
    }

    public void setSearchedTree(boolean searchedTree) {
        isSearchedTree = searchedTree;
    }

    /**
     * Receives the tapped node, typed the same as the rows.
     */
    public interface OnTreeItemClickListener<T extends Node<T>> {
        void onTreeItemClick(T node);
    }

}
