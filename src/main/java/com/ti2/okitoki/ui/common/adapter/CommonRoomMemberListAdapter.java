/*
 * Shows a room's department members as one group in an expandable list, with present members first
 * and then ordered by name and call number. setData sorts the list in place and hands it to the
 * parent adapter. It then stores the titles and rebuilds items so that the first title maps to the
 * whole sorted list. getChildView fills the parent's viewHolder for each row and tags the checkbox
 * and row with the member, so the shared onClickListener can read it back. Check state comes from
 * selectedMember, keyed by iuid.
 */
package com.ti2.okitoki.ui.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.SortUtil;
import com.ti2.okitoki.common.data.DepartmentMemberObject;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CommonRoomMemberListAdapter extends CommonListAdapter {
    public static final String TAG = CommonRoomMemberListAdapter.class.getSimpleName();

    public CommonRoomMemberListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // The parent call inflates or recycles the row and fills viewHolder, and every line below
        // reads viewHolder, so this call has to come first.
        view = super.getChildView(groupPosition, childPosition, isLastChild, view, parent);

        final DepartmentMemberObject member = (DepartmentMemberObject) getChild(groupPosition, childPosition);

        // Loads the member's thumbnail through ProfileManager as a circular image.
        ProfileManager.getInstance(context).loadCircleImage(viewHolder.memberThumb, member);

        viewHolder.memberPosition.setVisibility(View.GONE);
        viewHolder.memberGroupName.setVisibility(View.GONE);

        viewHolder.memberCheck.setTag(member);
        viewHolder.memberItem.setTag(member);
        //name
        viewHolder.memberName.setText(member.getEmpName());

        //department
        if(TextUtils.isEmpty(member.getDepartName()))
        {
            viewHolder.memberGroupName.setVisibility(View.GONE);
            viewHolder.memberGroupName.setText("");
        }
        else
        {
            viewHolder.memberGroupName.setVisibility(View.VISIBLE);
            viewHolder.memberGroupName.setText(member.getDepartName());
        }

        //number
        if(TextUtils.isEmpty(member.getCallNumber()))
        {
            viewHolder.memberNo.setVisibility(View.GONE);
            viewHolder.memberNo.setText("");
        }
        else
        {
            viewHolder.memberNo.setVisibility(View.GONE);
            viewHolder.memberNo.setText(member.getCallNumber());
        }

        //presence
        if(member.getPresence() == 1)
        {
            viewHolder.memberNotiOnOff.setEnabled(true);
            viewHolder.memberCheck.setVisibility(View.VISIBLE);
            viewHolder.memberCheck.setOnClickListener(onClickListener);
            viewHolder.memberItem.setOnClickListener(onClickListener);
        }
        else
        {
            viewHolder.memberNotiOnOff.setEnabled(false);
            viewHolder.memberCheck.setVisibility(View.GONE);
            viewHolder.memberCheck.setOnClickListener(null);
            viewHolder.memberItem.setOnClickListener(null);
        }

        // The checked state is set in both branches because recycled rows would otherwise keep the
        // previous member's check.
        if(selectedMember.get(member.getIuid()) != null )
        {
            viewHolder.memberCheck.setChecked(true);
        }
        else
        {
            viewHolder.memberCheck.setChecked(false);
        }

        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        // Removes any click listener the parent put on the group header view.
        view.setOnClickListener(null);
        return view;
    }

    /**
     * Puts every member under titles.get(0), so titles must be set and non-empty before this runs.
     */
    public void makeTitleDetails(List<Object> objects)
    {
        items = new HashMap<String, List<Object>>();
        items.put(titles.get(0), objects);
    }

    @Override
    public void setData(List<String> titles, List<Object> objects)
    {
        // Present members (isPresence true) sort before absent ones. Ties go to SortUtil's name
        // order, then locale collation at primary strength, then a plain string compare of call
        // numbers. For example, two present members with the same name and numbers "1000" and
        // "200" are ordered "1000" first, because the comparison is character by character.
        Collections.sort(objects, new Comparator<Object>() {
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                DepartmentMemberObject lhsit = (DepartmentMemberObject) lhs;
                DepartmentMemberObject rhsit = (DepartmentMemberObject) rhs;
                if ( result == 0){
                    result = Boolean.compare(rhsit.isPresence(), lhsit.isPresence());
                }
                if ( result == 0){
                    result = SortUtil.compareString(lhsit.getEmpName(), rhsit.getEmpName());
                }
                if (result == 0){
                    Collator collator = Collator.getInstance(Locale.getDefault());
                    collator.setStrength(Collator.PRIMARY);
                    result = collator.compare(lhsit.getEmpName(), rhsit.getEmpName());
                }
                if(result == 0){
                    result = lhsit.getCallNumber().compareTo(rhsit.getCallNumber());
                }
                return result;
            }
        });

        // objects is already sorted, so the parent and items see the same order.
        super.setData(titles, objects);
        // Must be assigned before makeTitleDetails, which reads titles.get(0).
        this.titles = titles;
        makeTitleDetails(objects);
    }

}
