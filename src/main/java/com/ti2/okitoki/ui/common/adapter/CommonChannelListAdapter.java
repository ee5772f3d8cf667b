/*
 * Binds one section of channel members in an expandable list, where each child is either a
 * MemberObject or a DepartmentMemberObject. setData sorts the members, lets CommonListAdapter
 * reset its state, then stores the whole sorted list under the first title. getChildView takes the
 * recycled row and its view holder from the base class. It then fills in the name, thumbnail and
 * presence, and sets the check from the shared selectedMember map keyed by iuid.
 */
package com.ti2.okitoki.ui.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.SortUtil;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.MemberObject;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class CommonChannelListAdapter extends CommonListAdapter{
    @SuppressWarnings("unused")
    public static final String TAG = CommonChannelListAdapter.class.getSimpleName();

    public CommonChannelListAdapter(Context context, String moreType) {
        super(context);

        this.moreType = moreType;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        // The base call inflates or recycles the row and points the viewHolder field at this row's
        // holder, so every viewHolder access below must come after it.
        convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);

        Object mObject = getChild(groupPosition, childPosition);

        // Any child that is not a MemberObject is treated as a DepartmentMemberObject; both
        // branches bind the same views from differently named getters.
        if (mObject instanceof MemberObject) {

            MemberObject tempMemberObject = (MemberObject) mObject;

            // The member is stored as a tag on the checkbox and the row, so the shared click
            // listener can tell which member a view belongs to.
            viewHolder.memberCheck.setTag(tempMemberObject);
            viewHolder.memberItem.setTag(tempMemberObject);

            viewHolder.memberName.setText(tempMemberObject.getNickName());

            viewHolder.memberThumb.setVisibility(View.VISIBLE);

            ProfileManager.getInstance(context).loadCircleImage(viewHolder.memberThumb, tempMemberObject);

            // Offline members get a disabled icon, a hidden checkbox and no click listeners, so
            // they cannot be picked; both branches set all of these because a recycled row keeps
            // what the previous member left.
            if (tempMemberObject.isPresence()) {

                viewHolder.memberNotiOnOff.setEnabled(true);

                viewHolder.memberCheck.setVisibility(View.VISIBLE);
                viewHolder.memberCheck.setOnClickListener(onClickListener);
                viewHolder.memberItem.setOnClickListener(onClickListener);

            } else {

                viewHolder.memberNotiOnOff.setEnabled(false);

                viewHolder.memberCheck.setVisibility(View.GONE);
                viewHolder.memberCheck.setOnClickListener(null);
                viewHolder.memberItem.setOnClickListener(null);
            }

            // set Checked
            if (selectedMember.get(tempMemberObject.getIuid()) != null) {
                // A member counts as checked when selectedMember holds an entry for its iuid; the
                // false branch undoes a recycled row's old check.
                viewHolder.memberCheck.setChecked(true);
            } else {
                viewHolder.memberCheck.setChecked(false);
            }

        } else {

            DepartmentMemberObject mMemberObject = (DepartmentMemberObject) mObject;

            viewHolder.memberCheck.setTag(mMemberObject);
            viewHolder.memberItem.setTag(mMemberObject);
            viewHolder.memberNo.setText(mMemberObject.getCallNumber());
            viewHolder.memberName.setText(mMemberObject.getEmpName());

            viewHolder.memberThumb.setVisibility(View.VISIBLE);

            ProfileManager.getInstance(context).loadCircleImage(viewHolder.memberThumb, mMemberObject);

            // Presence is tested as exactly 1 here, so any other value is treated as offline.
            if (mMemberObject.getPresence() == 1) {

                viewHolder.memberNotiOnOff.setEnabled(true);

                viewHolder.memberCheck.setVisibility(View.VISIBLE);
                viewHolder.memberCheck.setOnClickListener(onClickListener);
                viewHolder.memberItem.setOnClickListener(onClickListener);

            } else {

                viewHolder.memberNotiOnOff.setEnabled(false);

                viewHolder.memberCheck.setVisibility(View.GONE);
                viewHolder.memberCheck.setOnClickListener(null);
                viewHolder.memberItem.setOnClickListener(null);
            }

            // set Checked
            if (selectedMember.get(mMemberObject.getIuid()) != null) {
                viewHolder.memberCheck.setChecked(true);
            } else {
                viewHolder.memberCheck.setChecked(false);
            }
        }
        return convertView;
    }



    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        convertView = super.getGroupView(groupPosition, isExpanded, convertView, parent);

        convertView.setOnClickListener(null);

        return convertView;
    }

    @Override
    public void setData(List<String> titles, List<Object> details) {

        // Present members come first, then names ordered by SortUtil.compareString, then by a
        // default-locale Collator at PRIMARY strength, which ignores case and accent differences;
        // department members finally fall back to call number.
        Collections.sort(details, new Comparator<Object>() {

            @Override
            public int compare(Object o1, Object o2) {

                if (o1 instanceof MemberObject && o2 instanceof MemberObject) {
                    MemberObject obj1 = (MemberObject) o1;
                    MemberObject obj2 = (MemberObject) o2;
                    // The arguments are reversed so that present sorts first: if obj1 is present
                    // and obj2 is not, Boolean.compare(false, true) returns -1 and obj1 comes
                    // first.
                    int result = Boolean.compare(obj2.isPresence(), obj1.isPresence());
                    if (result == 0) {
                        result = SortUtil.compareString(obj1.getNickName(), obj2.getNickName());
                    }

                    if (result == 0) {
                        Collator collator = Collator.getInstance(Locale.getDefault());
                        collator.setStrength(Collator.PRIMARY);
                        result = collator.compare(obj1.getNickName(), obj2.getNickName());
                    }

                    return result;
                } else {
                    DepartmentMemberObject obj1 = (DepartmentMemberObject) o1;
                    DepartmentMemberObject obj2 = (DepartmentMemberObject) o2;

                    int result = Boolean.compare(obj2.isPresence(), obj1.isPresence());
                    
                    if (result == 0) {
                        result = SortUtil.compareString(obj1.getEmpName(), obj2.getEmpName());
                    }

                    if (result == 0) {
                        Collator collator = Collator.getInstance(Locale.getDefault());
                        collator.setStrength(Collator.PRIMARY);
                        result = collator.compare(obj1.getEmpName(), obj2.getEmpName());
                    }

                    if (result == 0) {
                        // The last tie-break orders members with equal presence and name by their
                        // call number strings.
                        result = obj1.getCallNumber().compareTo(obj2.getCallNumber());
                    }

                    return result;
                }
            }
        });

        // super.setData clears titles and replaces items with a new empty map, so it has to run
        // before the sorted list is stored.
        super.setData(titles, details);
        
        this.titles = titles;

        // Every member goes under the first title, so titles must hold at least one entry or
        // get(0) throws.
        items.put(titles.get(0), details);
        
        ALog.debug(this, "setData() members=[%d]", details.size());
    }



}
