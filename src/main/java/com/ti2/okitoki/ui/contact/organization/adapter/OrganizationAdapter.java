/*
 * Builds the organization contact tree for a RecyclerView tree library and handles taps on it.
 * makeTreeNodes splits a flat Organization list into three top sections: favorites, department
 * groups built recursively from the department tables in DatabaseManager, and all members.
 * Contacts in each section are sorted with the local user first, then present members, then by
 * name. setData stores the built roots, and refresh hands them to the library to draw. Taps on
 * folder rows rotate their arrow. Item clicks go to the listener given to
 * setOnAdapterClickListener, which is also passed on to two binders.
 */
package com.ti2.okitoki.ui.contact.organization.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.SortUtil;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.DepartmentObject;
import com.ti2.okitoki.ui.contact.btob.model.OrgDepartment;
import com.ti2.okitoki.ui.contact.btob.model.OrgMember;
import com.ti2.okitoki.ui.contact.btob.model.Organization;
import com.ti2.okitoki.ui.contact.organization.bean.Dir;
import com.ti2.okitoki.ui.contact.organization.bean.FileContact;
import com.ti2.okitoki.ui.contact.organization.bean.Top;
import com.ti2.okitoki.ui.contact.organization.viewbinder.DirectoryNodeBinder;
import com.ti2.okitoki.ui.contact.organization.viewbinder.FileChannelNodeBinder;
import com.ti2.okitoki.ui.contact.organization.viewbinder.FileNodeBinder;
import com.ti2.okitoki.ui.contact.organization.viewbinder.TopNodeBinder;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.main.bottomsheet.CustomBehavior;
import com.ti2.realtalk.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class OrganizationAdapter extends TreeViewAdapter {
    public static final String TAG = "OrganizationAdapter";

    public Context context;
    public FileNodeBinder fileNodeBinder;
    public CustomBehavior sheetBehavior;
    /**
     * dataList keeps the last input to makeTreeNodes, and treeNodes keeps the roots it returned.
     */
    public List<Object> dataList;
    public List<TreeNode> treeNodes;
    public FileChannelNodeBinder fileChannelNodeBinder;
    public AdapterClickListener clickListener = null;
    /**
     * Folder clicks animate the arrow toward the state the node is about to take, the opposite of
     * its current isExpand.
     */
    public TreeViewAdapter.OnTreeNodeListener treeNodeListener = new TreeViewAdapter.OnTreeNodeListener() {
        @Override
        public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
            if (!node.isLeaf()) {
                onToggle(!node.isExpand(), holder);
            }
            return false;
        }

        @Override
        public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
            ImageView ivArrow = null;
            if (holder instanceof DirectoryNodeBinder.ViewHolder) {
                ivArrow = ((DirectoryNodeBinder.ViewHolder) holder).getIvArrow();
            } else if (holder instanceof TopNodeBinder.ViewHolder) {
                ivArrow = ((TopNodeBinder.ViewHolder) holder).getIvArrow();
            }

            // Expanding rotates to -180 and collapsing back to 0, the angles bindView sets. Only
            // directory and top holders have an arrow.
            ivArrow.animate().rotation(isExpand ? -180 : 0).start();
        }
    };

    /**
     * The binder order is fixed by the casts: index 0 must be a FileNodeBinder and index 3 a
     * FileChannelNodeBinder, or construction throws ClassCastException. With fewer than four
     * binders, get throws IndexOutOfBoundsException. Only the application context is kept, not the
     * activity.
     */
    public OrganizationAdapter(MainActivity context,
                               CustomBehavior bottomSheet,
                               final List<? extends TreeViewBinder> treeViewBinders) {
        super(treeViewBinders);
        this.context = context.getApplicationContext();
        this.fileNodeBinder = (FileNodeBinder) treeViewBinders.get(0);
        this.fileChannelNodeBinder = (FileChannelNodeBinder) treeViewBinders.get(3);
        this.sheetBehavior = bottomSheet;
        super.setOnTreeNodeListener(treeNodeListener);
    }

    public void setData(List<? extends Object> data) {
        setData(data, false);
    }

    public void setData(List<? extends Object> data, boolean simpleMode) {
        // Null clears the previous roots but leaves dataList unchanged. Neither branch redraws;
        // refresh is what pushes treeNodes to the view.
        if (data == null) {
            if (treeNodes != null) treeNodes.clear();
            return;
        }
        this.treeNodes = makeTreeNodes(data, simpleMode);
    }

    public Iterator<TreeNode> getItems() {
        return getDisplayNodesIterator();
    }

    public int getDataListCount() {
        // Valid only after makeTreeNodes has run; before that, dataList is null.
        return dataList.size();
    }

    /**
     * The cast is unchecked. Every element must be an Organization, and each non-zero type must be
     * an OrgMember, or the loop throws ClassCastException.
     */
    public List<TreeNode> makeTreeNodes(List<? extends Object> dataList, boolean simpleMode) {
        this.dataList = (List<Object>) dataList;
        if (this.dataList == null) this.dataList = new ArrayList<>();
        TreeNode fFavoriteNode = new TreeNode<>(new Top(context.getResources().getString(R.string.contact_title_favorite)));
        TreeNode fGroupNode = new TreeNode<>(new Top(context.getResources().getString(R.string.contact_title_group)));
        TreeNode fAllNode = new TreeNode<>(new Top(context.getResources().getString(R.string.contact_title_all)));
        List<TreeNode> fRet = new ArrayList<>();
        List<Object> fTempDataObjects = new ArrayList<>();
        List<Object> fTempFavoriteObjects = new ArrayList<>();
        List<TreeNode> fTempFavoriteNodes = new ArrayList<>();
        List<TreeNode> fTempNodes = new ArrayList<>();
        TreeNode fOwnMeNode = null;
        List<TreeNode> fMeNodes = new ArrayList<>();
        for (Object object : this.dataList) {
            Organization fOrganization = (Organization) object;
            // Only top-level departments (parentId 0) start a group. Their sub-departments are
            // loaded from the database in makeOrgTreeNodes, so other department entries in the
            // list are skipped.
            if (fOrganization.getType() == 0) {
                if (fOrganization.getParentId() == 0) {
                    for (TreeNode gNode : makeOrgTreeNodes(fOrganization)) {
                        fGroupNode.addChild(gNode);
                    }
                }
            } else {
                OrgMember fOrgMember = (OrgMember) object;
                // A favorite member is placed in the favorites section and also in the all-members
                // section below.
                if (fOrgMember.getDepartmentMemberObject().getFavorites() == 1) {
                    fTempFavoriteObjects.add(object);
                    fTempFavoriteNodes.add(new TreeNode(new FileContact(object)));
                }
                // Me
                if (fOrgMember.getDepartmentMemberObject().getIuid() == PTTSettings.getInstance(context).getLocalId()) {
                    fOwnMeNode = new TreeNode<>(new FileContact(object));
                } else {
                    fTempDataObjects.add(object);
                    fTempNodes.add(new TreeNode(new FileContact(object)));
                }
            }
        }
        // fTempNodes is sorted, then merged with the local user's node, and the merged list is
        // sorted again with the same comparator, which puts the local user first.
        sortTreeNodes(fTempNodes);

        if (fOwnMeNode != null) {
            fMeNodes.add(fOwnMeNode);
        }

        // With no other members, no child list is set on the all-members section, even when the
        // local user's node exists.
        if (fTempNodes.size() > 0) {
            fMeNodes.addAll(fTempNodes);
            sortTreeNodes(fMeNodes);
            fAllNode.setChildList(fMeNodes);
        }

        // Simple mode keeps only the all-members section. Otherwise the favorites and group
        // sections come first, unless the Smcon flavor is active.
        if (!simpleMode) {
            sortTreeNodes(fTempFavoriteNodes);
            for (TreeNode child: fTempFavoriteNodes) {
                fFavoriteNode.addChild(child);
            }
            fTempFavoriteNodes.clear();
            if (!PTTConfig.isFlavorSmcon())
                fRet.add(fFavoriteNode);
            if (!PTTConfig.isFlavorSmcon())
                fRet.add(fGroupNode);
        }
        if (fAllNode.getChildList() != null) {
            fRet.add(fAllNode);
            // toggle flips the expand state of this section once; the favorite and group sections
            // keep their initial state.
            fAllNode.toggle();
        }
        return fRet;
    }

    public void refresh() {
        ALog.debug(this, "refresh()");
        super.refresh(treeNodes);
    }

    /**
     * The department passed in gets no node of its own; its direct child departments become the
     * returned roots. The argument must be an OrgDepartment.
     */
    public final List<TreeNode> makeOrgTreeNodes(Organization organization) {
        ALog.debug(this, "initDataForOrg()");
        DepartmentObject mDepartment = ((OrgDepartment) organization).getmDepartment();
        List<TreeNode> nodes = new ArrayList<>();
        List<DepartmentObject> childDepartList = DatabaseManager.getInstance(context).getDepartment().getChildDepartList(mDepartment.getDpCode());
        addDepartTreeNodes(nodes, null, childDepartList);
        return nodes;
    }

    /**
     * Builds depth first. Each department becomes a Dir node that gets its sorted members, then
     * its sub-departments, and is then attached to fDirectory, or appended to nodes at the top
     * level where fDirectory is null. Recursive calls pass the same nodes list but add only into
     * their own dir, so nodes ends up holding just the top-level directories. Each department
     * costs two database queries, and the list passed in must not be null.
     */
    public final List<TreeNode> addDepartTreeNodes(List<TreeNode> nodes, TreeNode fDirectory, List<DepartmentObject> mBssBizDepartments) {
        for (DepartmentObject departmentObject : mBssBizDepartments) {
            TreeNode dir = new TreeNode<>(new Dir(departmentObject.getDpName()));
            List<DepartmentMemberObject> departMemberList = DatabaseManager.getInstance(context).getDepartMember().getChildDepartMemberList(departmentObject.getDpCode());
            // Members are sorted before their nodes are created, so they are added in sorted
            // order.
            sortMembers(departMemberList);
            if (departMemberList.size() > 0) {
                for (int i = 0; i < departMemberList.size(); i++) {
                    addMemberNode(dir, departMemberList.get(i));
                }
            }

            List<DepartmentObject> departSubList = DatabaseManager.getInstance(context).getDepartment().getChildDepartList(departmentObject.getDpCode());
            if (departSubList.size() > 0) {
                addDepartTreeNodes(nodes, dir, departSubList);
            }
            if (fDirectory != null) {
                fDirectory.addChild(dir);
            } else {
                nodes.add(dir);
            }
        }
        return nodes;
    }

    public final void addMemberNode(TreeNode parentNode, DepartmentMemberObject departmentMemberObject) {
        TreeNode fNode = new TreeNode<>(new FileContact(departmentMemberObject));
        parentNode.addChild(fNode);
    }

    /**
     * Sort order: the local user first; then present before absent (o2 is passed first to
     * Boolean.compare so that true sorts first); then SortUtil's name order. A primary-strength
     * collator, which ignores case and accents, breaks ties only when SortUtil returns 0. For
     * example, a present member precedes an absent one regardless of name. A null list is ignored.
     */
    public final void sortMembers(List<DepartmentMemberObject> departMemberList) {
        if (departMemberList == null) return;
        Collections.sort(departMemberList, new Comparator<DepartmentMemberObject>() {
            @Override
            public int compare(DepartmentMemberObject o1, DepartmentMemberObject o2) {
                boolean fMe1 = PTTSettings.getInstance(context).getLocalId() == o1.getIuid();
                boolean fMe2 = PTTSettings.getInstance(context).getLocalId() == o2.getIuid();
                if (fMe1 != fMe2) {
                    return fMe1 ? -1 : 1;
                }
                int fRet = Boolean.compare(o2.isPresence(), o1.isPresence());
                if (fRet == 0) {
                    fRet = SortUtil.compareString(o1.getEmpName(), o2.getEmpName());
                }
                if (fRet == 0) {
                    Collator fCollator = Collator.getInstance(Locale.getDefault());
                    fCollator.setStrength(Collator.PRIMARY);
                    fRet = fCollator.compare(o1.getEmpName(), o2.getEmpName());
                }
                return fRet;
            }
        });
    }

    /**
     * Uses the same first two keys as sortMembers, but on TreeNode lists whose content must be a
     * FileContact, or the comparator throws ClassCastException. After presence, a primary-strength
     * collator compares names, and empMdn is the final tie-break, so equal names still get a fixed
     * order.
     */
    public final void sortTreeNodes(List<TreeNode> nodes) {
        if (nodes == null) return;
        Collections.sort(nodes, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                boolean fMe1 = PTTSettings.getInstance(context).getLocalId() == ((FileContact) ((TreeNode) o1).getContent()).getIuid();
                boolean fMe2 = PTTSettings.getInstance(context).getLocalId() == ((FileContact) ((TreeNode) o2).getContent()).getIuid();
                if (fMe1 != fMe2) {
                    return fMe1 ? -1 : 1;
                }
                int fRet = Boolean.compare(((FileContact) ((TreeNode) o2).getContent()).isPresnece(),
                        ((FileContact) ((TreeNode) o1).getContent()).isPresnece());
                if (fRet == 0) {
                    Collator fCollator = Collator.getInstance(Locale.getDefault());
                    fCollator.setStrength(Collator.PRIMARY);
                    fRet = fCollator.compare(((FileContact) ((TreeNode) o1).getContent()).getEmpName(), ((FileContact) ((TreeNode) o2).getContent()).getEmpName());
                }
                if (fRet == 0) {
                    fRet = ((FileContact) ((TreeNode) o1).getContent()).getEmpMdn().compareTo(((FileContact) ((TreeNode) o2).getContent()).getEmpMdn());
                }
                return fRet;
            }
        });
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs after the base bind, so zero padding on every row overrides whatever that bind set.
        holder.itemView.setPadding(0, 0, 0, 0);
    }

    /**
     * clickListener starts null, so setOnAdapterClickListener must be called before the first
     * click reaches this listener.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickListener.onItemClick(v);
        }
    };

    public void setSearchedText(String text) {
        // Only the file node binder receives the search text.
        fileNodeBinder.setSearchedText(text);
    }

    public void setSheetBehavior(CustomBehavior sheetBehavior) {
        this.sheetBehavior = sheetBehavior;
    }

    public interface AdapterClickListener {
        void onItemClick(View view);

        void onItemClick(String btnDesc, long iuid);
    }

    /**
     * One listener is shared by the adapter and both file binders, so setting it once covers
     * clicks from all three.
     */
    public void setOnAdapterClickListener(AdapterClickListener listener) {
        this.clickListener = listener;
        fileNodeBinder.setAdapterClickListener(this.clickListener);
        fileChannelNodeBinder.setAdapterClickListener(this.clickListener);
    }
}
