/*
 * Static helpers over a tree of Node objects changed in place: sortNodes links a flat list into
 * parent and child references and returns the roots, and the other methods walk those references.
 * Traversals flatten the tree for display by expand state or by search flags, gather leaves, reset
 * expand and search state, and refresh icons through updateIcon. Check state is pushed down to
 * descendants and then recomputed up the ancestor chain, with variants that let a CheckCompare
 * veto checking a leaf and mirror leaf state into a LongSparseArray keyed by iuid.
 */
package com.ti2.okitoki.ui.contact.util;

import android.util.LongSparseArray;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.ui.contact.btob.model.Node;
import com.ti2.okitoki.ui.contact.btob.model.OrgMember;
import com.ti2.okitoki.ui.contact.btob.model.Organization;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

public class NodeHelper {

    public final static String TAG = "NodeHelper";

    /***************************************************************************
     * Collect Checked Leaves
     *
     * @param treeNode
     * @param leaves
     ***************************************************************************/
    public static <T extends Node<T>> void collectCheckedLeaves(T treeNode,
                                                                List<T> leaves) {
        // Depth-first walk that adds only checked leaves in tree order; a checked branch is never
        // added itself, and unchecked branches are still descended into.
        if (!treeNode.isLeaf()) {
            for (T node : treeNode.getChildren()) {
                collectCheckedLeaves(node, leaves);
            }
        } else {
            if (treeNode.isChecked()) {
                leaves.add(treeNode);
            }
        }
    }

    /***************************************************************************
     * Collect Leaves
     *
     * @param node
     * @param leaves
     ***************************************************************************/
    public static <T extends Node<T>> void collectLeafNodes(T node,
                                                            List<T> leaves) {
        // Leaves are found one level down: each leaf child is added and counted into every
        // ancestor's childCount, then every child is recursed into, which does nothing for a leaf.
        // The starting node is never added even when it is a leaf, and counts are only
        // incremented, so a second call adds to the first call's counts.
        if (!node.isLeaf()) {
            for (T context : node.getChildren()) {
                if (context.isLeaf()) {
                    addMemberCountToParent(context);
                    leaves.add(context);
                }
                collectLeafNodes(context, leaves);
            }
        }
    }

    /***************************************************************************
     * Collect Searched Node
     *
     * @param results
     * @param searchedNodes
     ***************************************************************************/
    public static <T extends Node<T>> void collectSearchedNodes(List<T> results,
                                                                List<T> searchedNodes) {
        // A node is kept only when flagged searched, and its children are examined only then, so
        // an unflagged node hides its whole subtree whatever its expand state; output is
        // pre-order.
        for (T node : results) {
            if (node.isSearched()) {
                updateIcon(node);
                searchedNodes.add(node);
                collectSearchedNodes(node.getChildren(), searchedNodes);
            }
        }
    }

    /***************************************************************************
     * Collect Visible Nodes
     *
     * @param results
     * @param visibleResults
     ***************************************************************************/
    public static <T extends Node<T>> void collectVisibleNodes(List<T> results,
                                                               List<T> visibleResults) {
        // Pre-order flatten of what is on screen: every node in the list is added and children
        // follow only under expanded branches, so an expanded R holding D1 (collapsed, with M) and
        // D2 yields R, D1, D2.
        for (T node : results) {
            updateIcon(node);
            visibleResults.add(node);
            if (node.isExpand() && !node.isLeaf()) {
                collectVisibleNodes(node.getChildren(), visibleResults);
            }
        }
    }

    /***************************************************************************
     * Sort Nodes
     *
     * @param allNodes
     ***************************************************************************/
    public static <T extends Node<T>> List<T> sortNodes(final List<T> allNodes) {
        Log.d(TAG, "kth sortNodes() start..");
        List<T> sortedNodes = new ArrayList<>();
        int len = allNodes.size();
        // Each node checks only nodes after it, so a child is linked only when it comes later in
        // the list than its parent; for [A, B, C] with A parent of B and B parent of C, step 0
        // puts B under A and step 1 puts C under B, in a scan quadratic in list size.
        for (int i = 0; i < len; i++) {
            T tNode = allNodes.get(i);
            for (int j = i + 1; j < len; j++) {
                T tE = allNodes.get(j);
                if (tNode.isParent(tE)) {
                    tNode.getChildren().add(tE);
                    tE.setParent(tNode);
                }
            }
        }

        // Icons are refreshed only after all links exist, and only nodes reporting isRoot are
        // returned; linked nodes stay reachable through their children.
        for (int i = 0; i < len; i++) {
            T tNode = allNodes.get(i);
            if (tNode.isRoot()) {
                sortedNodes.add(tNode);
            }
            updateIcon(tNode);
        }
        // The caller's list is emptied, so the returned roots are the only way back into the tree.
        allNodes.clear();

        Log.d(TAG, "kth sortNodes() end..");
        return sortedNodes;
    }

    /***************************************************************************
     * Init Expand Values & Icon
     *
     * @param org
     ***************************************************************************/
    public static <T extends Node<T>> void initExpandValues(List<T> org) {
        // Collapses every branch at any depth and refreshes its icon; leaves are neither changed
        // nor descended into.
        for (T node : org) {
            if (!node.isLeaf()) {
                node.setExpand(false);
                updateIcon(node);
                initExpandValues(node.getChildren());
            }
        }
    }

    /***************************************************************************
     * Init Search Values
     *
     * @param org
     ***************************************************************************/
    public static <T extends Node<T>> void initSearchValues(List<T> org) {
        // Unlike the expand reset, this reaches every node including leaves, setting the match
        // range to -1..-1 and the key to empty.
        for (T node : org) {
            node.setSearchMatchedStart(-1);
            node.setSearchMatchedEnd(-1);
            node.setSearchKey("");
            initSearchValues(node.getChildren());
        }
    }

    /***************************************************************************
     * Init Searched Node
     *
     * @param org
     ***************************************************************************/
    public static <T extends Node<T>> void initSearchedNode(List<T> org) {
        // Flags are cleared only along chains of searched nodes, as collectSearchedNodes reaches
        // them; a searched node under an unsearched parent keeps its flag.
        for (T node : org) {
            if (node.isSearched()) {
                node.setSearched(false);
                initSearchedNode(node.getChildren());
            }
        }
    }

    /**
     * Picks one of three icons: -1 for a leaf, the up selector for a collapsed branch that is not
     * searched, the down selector otherwise; a collapsed searched branch shows down because search
     * output lists its children whatever the expand state.
     */
    public static void updateIcon(Node node) {
        if (!node.isLeaf()) {
            if (!node.isExpand()) {
                if (!node.isSearched()) {
                    node.setIcon(R.drawable.organization_icon_up_new_selector);
                } else {
                    node.setIcon(R.drawable.organization_icon_down_new_selector);
                }
            } else {
                node.setIcon(R.drawable.organization_icon_down_new_selector);
            }
        } else {
            node.setIcon(-1);
        }
    }

    /***************************************************************************
     * Get Checked Member List
     *
     * @param allDepts
     ***************************************************************************/
    public static <T extends Node<T>> List<T> getCheckedMemberList(List<T> allDepts) {
        Log.d(TAG, "kth getCheckedMemberList()");
        List<T> members = new ArrayList<T>();
        // Only roots start a walk, so each tree is walked once even when its inner nodes are also
        // listed; a list with no roots yields an empty result.
        for (T n : allDepts) {
            if (n.isRoot()) {
                collectCheckedLeaves(n, members);
            }
        }
        return members;
    }

    /***************************************************************************
     * Filter Leaf Nodes
     *
     * @param allNodes
     ***************************************************************************/
    public static <T extends Node<T>> List<T> filterLeafNodes(final List<T> allNodes) {
        Log.d(TAG, "kth filterLeafNodes()");
        List<T> leaves = new ArrayList<>();
        // Each entry is walked separately, so leaves are added and counted once per entry that
        // contains them.
        for (T node : allNodes) {
            collectLeafNodes(node, leaves);
        }
        return leaves;
    }

    /***************************************************************************
     * Filter Searched Nodes
     *
     * @param results
     ***************************************************************************/
    public static <T extends Node<T>> List<T> filterSearchedNodes(List<T> results) {
        Log.d(TAG, "kth filterSearchedNodes()");
        List<T> visibleResults = new ArrayList<>();
        collectSearchedNodes(results, visibleResults);
        return visibleResults;
    }

    /***************************************************************************
     * Filter Visible Nodes
     *
     * @param results
     ***************************************************************************/
    public static <T extends Node<T>> List<T> filterVisibleNodes(final List<T> results) {
        Log.d(TAG, "kth filterVisibleNodes()");
        List<T> visibleResults = new ArrayList<>();
        collectVisibleNodes(results, visibleResults);
        return visibleResults;
    }

    /***************************************************************************
     * Set All Parents Checked
     *
     * @param treeNodeVo
     ***************************************************************************/
    public static<T extends Node<T>> void setAllParentsChecked(T treeNodeVo) {
        Log.d(TAG, "kth setAllParentsChecked()");
        // Walks up to the root: each ancestor becomes checked when at least one of its children is
        // checked and unchecked when none are, so unchecking a department's last checked member
        // unchecks the department, whose parent is then recomputed from it and its siblings.
        if (!treeNodeVo.isRoot()) {
            boolean checked = isAnySiblingChecked(treeNodeVo);
            T parentNodeVo = treeNodeVo.getParent();
            parentNodeVo.setChecked(checked);
            setAllParentsChecked(parentNodeVo);
        }
    }

    /**
     * The node counts among its own siblings, so a checked node alone returns true; a root has no
     * parent and returns false.
     */
    public static <T extends Node<T>> boolean isAnySiblingChecked(T treeNodeVo){
        boolean checked = false;
        Log.d(TAG, "kth isCheckedParentsChildrenExist()");
        if (!treeNodeVo.isRoot()) {
            T parentNodeVo = treeNodeVo.getParent();
            for (T vo : parentNodeVo.getChildren()) {
                if (vo.isChecked()) {
                    checked = true;
                    return checked;
                }
            }
        }
        return checked;
    }

    /***************************************************************************
     * Set Checked Status
     *
     * @param allDepts
     * @param checkedList
     ***************************************************************************/
    public static <T extends Node<T>> void setCheckedList(List<T> allDepts,
                                                          LongSparseArray checkedList, CheckCompare compare) {
        Log.d(TAG, "kth setCheckedList()");
        for (T dept : allDepts) {
            if (dept.isRoot()) {
                setCheckedListChild(dept, checkedList, compare);
            }
        }
    }

    public static <T extends Node<T>> void setCheckedListChild(T dept,
                                                               LongSparseArray checkedList,
                                                               CheckCompare compare) {
        if (!dept.isLeaf()) {
            for (T vo : dept.getChildren()) {
                setCheckedListChild(vo, checkedList, compare);
            }
        } else {
            // Only OrgMember leaves are synced, others keep their state; presence of the member's
            // iuid key gives the requested state, which the callback may still veto.
            if (dept instanceof OrgMember) {
                OrgMember vo = (OrgMember) dept;
                long iuid = vo.getDepartmentMemberObject().getIuid();
                setCheckedNode(dept, checkedList.get(iuid) == null ? false : true, compare);
            }
        }
    }

    /***************************************************************************
     * Set Checked
     *
     * @param treeNodeVo
     * @param checked
     ***************************************************************************/
    public static <T extends Node<T>> void setCheckedNode(T treeNodeVo, boolean checked) {
        // Forces one value on every descendant with no callback, then fixes the ancestor chain;
        // each recursive call also recomputes its own ancestors.
        treeNodeVo.setChecked(checked);
        if (!treeNodeVo.isLeaf()) {
            for (T vo : treeNodeVo.getChildren()) {
                vo.setChecked(checked);
                setCheckedNode(vo, checked);
            }
        }
        setAllParentsChecked(treeNodeVo);
    }

    /***************************************************************************
     * Set Expand Node
     *
     * @param treeNodeVo
     ***************************************************************************/
    public static <T extends Node<T>> void setExpandNode(T treeNodeVo) {
        // Toggles expansion; on collapse the whole subtree collapses too, so reopening the node
        // shows only its direct children.
        treeNodeVo.setExpand(!treeNodeVo.isExpand());
        // The log line casts to Organization, so only Organization nodes can be passed here.
        Log.d(TAG, "kth setExpandNode::name: " + ((Organization) treeNodeVo).getName() + " - expand: " + treeNodeVo.isExpand() + " - Searched: " + treeNodeVo.isSearched());
        if (!treeNodeVo.isExpand()) {
            collapseAllChildren(treeNodeVo);
        }
    }

    /***************************************************************************
     * Collapse All Children
     *
     * @param nodeVo
     ***************************************************************************/
    public static <T extends Node<T>> void collapseAllChildren(T nodeVo) {
        // Every descendant is collapsed, and each parent visited with children is marked as not
        // having all children expanded.
        for (T n : nodeVo.getChildren()) {
            n.setExpand(false);
            nodeVo.setAllChildrenExpanded(false);
            collapseAllChildren(n);
        }
    }

    /**
     * Adds one to every ancestor's childCount up to the root, so a member two levels below a root
     * raises its department and the root by 1 each.
     */
    public static <T extends Node<T>> void addMemberCountToParent(T treeNodeVo) {
        if (!treeNodeVo.isRoot()) {
            T parentNodeVo = treeNodeVo.getParent();
            parentNodeVo.setChildCount(parentNodeVo.getChildCount() + 1);
            addMemberCountToParent(parentNodeVo);
        }
    }

    /***************************************************************************
     * Set Checked
     *
     * @param treeNodeVo
     * @param checked
     * @param compare
     ***************************************************************************/
    public static <T extends Node<T>> void setCheckedNode(T treeNodeVo, boolean checked, CheckCompare compare) {
        // Unchecking a leaf always succeeds, but checking needs compare.check to agree; a refused
        // leaf ends unchecked.
        if (treeNodeVo.isLeaf()) {
            if (checked) {
                if (compare.check(treeNodeVo)) {
                    treeNodeVo.setChecked(true);
                } else {
                    treeNodeVo.setChecked(false);
                }
            } else {
                treeNodeVo.setChecked(checked);
            }
        } else {
            // The branch is set first, but each child's call recomputes it from its children, so
            // it ends checked only if some child is; if the callback accepts one of two members,
            // that member and the department end checked, and if it refuses both, the department
            // ends unchecked.
            treeNodeVo.setChecked(checked);
            for (T vo : treeNodeVo.getChildren()) {
                setCheckedNode(vo, checked, compare);
            }
        }
        setAllParentsChecked(treeNodeVo);
    }

    /***************************************************************************
     * Set Checked
     *
     * @param treeNodeVo
     * @param checked
     * @param checkedList
     * @param compare
     ***************************************************************************/
    public static <T extends Node<T>> void setCheckedNode(T treeNodeVo,
                                                          boolean checked, LongSparseArray checkedList,
                                                          CheckCompare compare) {
        // Same as the callback variant, and also mirrors each leaf's final state into checkedList
        // under its iuid: added when checking is allowed, removed when refused or unchecked, where
        // removing an absent key changes nothing.
        if (treeNodeVo.isLeaf()) {
            long iuid = treeNodeVo.getIuid();
            if (checked) {
                if (compare.check(treeNodeVo)) {
                    treeNodeVo.setChecked(true);
                    checkedList.put(iuid, new Long(iuid));
                } else {
                    treeNodeVo.setChecked(false);
                    checkedList.remove(iuid);
                }
            } else {
                treeNodeVo.setChecked(checked);
                checkedList.remove(iuid);
            }
        } else {
            treeNodeVo.setChecked(checked);
            for (T vo : treeNodeVo.getChildren()) {
                setCheckedNode(vo, checked, checkedList, compare);
            }
        }
        setAllParentsChecked(treeNodeVo);
    }

    /**
     * Decides whether a leaf may become checked; consulted only when checking, never when
     * unchecking.
     */
    public static interface CheckCompare {
        public boolean check(Node treeNodeVo);
    }

}
