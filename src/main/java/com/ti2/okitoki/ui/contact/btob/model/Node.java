/*
 * Base tree node for the contact lists. Each node carries its own id, its parent's id, a parent
 * link and a child list, plus expand, check and search flags that adapters and NodeHelper change
 * in place. Depth and leaf status are computed rather than stored: the level comes from walking
 * parent links, and leaf status comes from the type code. Because of this, the level is only
 * correct once parent links are set. Subclasses supply the user id and the login and presence
 * checks.
 */
package com.ti2.okitoki.ui.contact.btob.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class Node<E extends Node> {

    /**
     * id and parentId are the raw keys compared by isParent; parent and children hold the resolved
     * links.
     */
    public int id;
    public int parentId;
    public int type;        // 0: department, otherwise member (leaf)
    public E parent;        // parent node
    public List<E> children = new ArrayList<>();

    public int icon;

    public boolean expand; // default collapse
    public boolean searched; // default no searched
    public boolean allChildrenExpanded; // default all children no expand
    public boolean checked; // default no checked
    /**
     * Kept separately from children.size() and changed only through setChildCount.
     */
    public int childCount;
    public String searchKey = ""; // default no searched key
    /**
     * Bounds of the search match; both default to 0 and are only stored and returned here.
     */
    public int searchMatchedStart;
    public int searchMatchedEnd;

    /**
     * Every flag starts false and searchKey starts empty; parent is null, so a new node counts as
     * a root at level 0 until it is linked.
     */
    public Node(int id, int parentId, int type) {
        this.expand = false;
        this.allChildrenExpanded = false;
        this.checked = false;
        this.id = id;
        this.parentId = parentId;
        this.type = type;
        this.searched = false;
        this.searchKey = "";
    }

    public abstract long getIuid();

    public abstract boolean isLogin();

    public abstract boolean isPresence();

    // Depth of this node in the tree; a root node is level 0
    public int getLevel() {
        // Makes one call per ancestor; for example, a chain root, then department, then member
        // gives the member level 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isLeaf() {
        // Leaf status depends on the type, not on an empty child list: a type-0 node with no
        // children is still not a leaf.
        return type != 0;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isExpand() {
        return expand;
    }

    public boolean isSearched() {
        return searched;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setSearched(boolean searched) {
        this.searched = searched;
    }

    public boolean isAllChildrenExpanded() {
        return allChildrenExpanded;
    }

    public boolean isChild(E node) {
        // Compares ids only: true when the given node has this node's id; parentId and children
        // are not consulted.
        return this.id == node.getId();
    }

    public boolean isParent(E node) {
        // True when the given node names this node as its parent, except when this node is its own
        // parent; for example, a node with id 5 and parentId 5 never matches.
        return this.id == node.getParentId() && this.id != this.parentId;
    }

    public void setAllChildrenExpanded(boolean allChildrenExpanded) {
        this.allChildrenExpanded = allChildrenExpanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public List<E> getChildren() {
        return children;
    }

    public void setChildren(List<E> children) {
        this.children = children;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public E getParent() {
        return parent;
    }

    public void setParent(E parent) {
        this.parent = parent;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        // Null or empty input is stored as an empty string, so this setter never leaves searchKey
        // null.
        this.searchKey = TextUtils.isEmpty(searchKey) ? "" : searchKey;
    }

    public int getSearchMatchedStart() {
        return searchMatchedStart;
    }

    public void setSearchMatchedStart(int searchMatchedStart) {
        this.searchMatchedStart = searchMatchedStart;
    }

    public int getSearchMatchedEnd() {
        return searchMatchedEnd;
    }

    public void setSearchMatchedEnd(int searchMatchedEnd) {
        this.searchMatchedEnd = searchMatchedEnd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Level is recomputed by walking the parent chain on each call.
        return new StringBuffer()
                .append("id[").append(id).append("],")
                .append("parentId[").append(parentId).append("],")
                .append("type[").append(type).append("],")
                .append("level[").append(getLevel()).append("]")
                .toString();
    }
}
