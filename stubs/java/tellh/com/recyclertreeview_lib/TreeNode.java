// Stand-in for the tellh RecyclerTreeView library (tellh.com.recyclertreeview_lib, not served),
// written from its callers in okitoki/ui/contact/organization and ui/channel/view/bottom/ContactSection.
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree shown by TreeViewAdapter. A node starts collapsed and without a child list;
 * getChildList() stays null until a child is added or a list is set.
 */
public class TreeNode<T extends LayoutItemType> {
    private final T content;
    private TreeNode parent;
    private List<TreeNode> childList;
    private boolean isExpand;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    /** The child list, or null when no child was ever added or set. */
    public List<TreeNode> getChildList() {
        return childList;
    }

    /** Takes the list as this node's children and makes this node their parent. */
    public void setChildList(List<TreeNode> childList) {
        this.childList = childList;
        if (childList != null) {
            for (TreeNode child : childList) {
                child.parent = this;
            }
        }
    }

    public TreeNode addChild(TreeNode node) {
        if (childList == null) {
            childList = new ArrayList<>();
        }
        childList.add(node);
        node.parent = this;
        return this;
    }

    public boolean isLeaf() {
        return childList == null || childList.isEmpty();
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void expand() {
        isExpand = true;
    }

    public void collapse() {
        isExpand = false;
    }

    /** Flips the expand state and returns the new one. */
    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }

    /** Depth in the tree: 0 for a root. */
    public int getHeight() {
        int height = 0;
        for (TreeNode p = parent; p != null; p = p.parent) {
            height++;
        }
        return height;
    }

    @Override
    public String toString() {
        return "TreeNode{content=" + content + ", isExpand=" + isExpand
                + ", children=" + (childList == null ? 0 : childList.size()) + "}";
    }
}
