/*
 * Adds a display name and a selected flag to the tree node, and fixes the node type to
 * Organization so departments and members share one tree. The static helpers set the check state
 * on a subtree through NodeHelper and then adjust it. uncheckByName walks a subtree recursively
 * and clears each node whose name contains a given string.
 */
package com.ti2.okitoki.ui.contact.btob.model;

import com.ti2.okitoki.ui.contact.util.NodeHelper;

import java.util.List;

public abstract class Organization extends Node<Organization> {


    public String name;
    public boolean selected;

    public Organization(int id, int parentId, String name, int type) {
        super(id, parentId, type);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return new StringBuffer(super.toString()).append(",").append("name[").append(name).append("]").toString();
    }

    public static void excludeOffline(Organization node) {
    }

    public static void excludeOfflineAndMe(Organization node, String mMyName) {
    }

    /**
     * Matches by substring, so "ab" also clears "cab", and an empty name matches every node. A
     * folder passed in is not tested itself; only its descendants are. A leaf passed in is tested
     * directly.
     */
    public static void uncheckByName(Organization node, String name) {
        if (!node.isLeaf()) {
            List<Organization> tempChildren = node.getChildren();
            for (Organization child : tempChildren) {
                if (child.getName().contains(name)) {
                    child.setChecked(false);
                }
                uncheckByName(child, name);
            }
        } else {
            if (node.getName().contains(name)) {
                node.setChecked(false);
            }
        }
    }

    public static void setCheckedNodeWithoutOfflineAndMe(Organization node, boolean checked, String myName) {
        NodeHelper.setCheckedNode(node, checked);
        excludeOfflineAndMe(node, myName);

    }

    /**
     * The order matters: the subtree is checked first and matching names are cleared afterwards,
     * so nodes whose name contains myName end up unchecked even inside a checked subtree.
     */
    public static void setCheckedNodeWithoutMe(Organization node, boolean checked, String myName) {
        NodeHelper.setCheckedNode(node, checked);
        uncheckByName(node, myName);
    }

    public static void setCheckedNodeWithoutOffline(Organization node, boolean checked) {
        NodeHelper.setCheckedNode(node, checked);
        excludeOffline(node);
    }
}
