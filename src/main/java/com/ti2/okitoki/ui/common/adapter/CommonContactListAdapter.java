/*
 * Splits contacts into favourite, frequent and all sections of an expandable list. The constructor
 * loads three section titles into stringTitles. setData lets CommonListAdapter reset,
 * makeTitleDetails sorts the Organization entries and fills items under those titles, and setTitle
 * keeps only the titles that received a list. getChildView binds each row from the
 * DepartmentMemberObject behind a child, highlighting searchedText in the name. It picks click and
 * check behaviour from moreType, presence and alreadyMember.
 */
package com.ti2.okitoki.ui.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.SortUtil;
import com.ti2.okitoki.common.StringUtil;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.ui.contact.btob.model.OrgMember;
import com.ti2.okitoki.ui.contact.btob.model.Organization;
import com.ti2.realtalk.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class CommonContactListAdapter extends CommonListAdapter {
    @SuppressWarnings("unused")
    public static final String TAG = CommonContactListAdapter.class.getSimpleName();

    /**
     * moreType must not be null, since getChildView calls equals on it; the value "contact" makes
     * only present members selectable.
     */
    public CommonContactListAdapter(Context context, String moreType) {
        super(context);

        this.moreType = moreType;

        addDefaultTitles();
    }

    /**
     * <pre>
     * addDefaultTitles 
     * </pre>
     */
    public final void addDefaultTitles() {
        // This order is relied on: makeTitleDetails reads index 0 for favourites, 1 for frequent
        // and 2 for all, and setTitle shows the groups in this order.
        stringTitles.add(context.getResources().getString(R.string.contact_title_favorite));
        stringTitles.add(context.getResources().getString(R.string.contact_title_frequently));
        stringTitles.add(context.getResources().getString(R.string.contact_title_all));
    }




    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);

        Object child = getChild(groupPosition, childPosition);

        // Children are expected to be OrgMember entries or DepartmentMemberObjects; any other type
        // leaves mMemberObject null for the calls below.
        DepartmentMemberObject mMemberObject = null;
        if (child instanceof Organization) {
            mMemberObject = ((OrgMember) child).getDepartmentMemberObject();
        } else if (child instanceof DepartmentMemberObject) {
            mMemberObject = (DepartmentMemberObject) child;
        }

        viewHolder.memberPosition.setVisibility(View.GONE);

        viewHolder.memberGroupName.setVisibility(View.GONE);
        viewHolder.memberCheck.setTag(mMemberObject);
        viewHolder.memberItem.setTag(mMemberObject);

        viewHolder.memberThumb.setVisibility(View.VISIBLE);

        ProfileManager.getInstance(context).loadCircleImage(viewHolder.memberThumb, mMemberObject);

        // Empty labels are hidden and blanked so a recycled row shows no text from its previous
        // member.
        if (TextUtils.isEmpty(mMemberObject.getPositionName())) {
            viewHolder.memberPosition.setVisibility(View.GONE);
            viewHolder.memberPosition.setText("");
        } else {
            viewHolder.memberPosition.setVisibility(View.VISIBLE);
            viewHolder.memberPosition.setText(mMemberObject.getPositionName());
        }

        if (TextUtils.isEmpty(mMemberObject.getDepartName())) {
            viewHolder.memberGroupName.setVisibility(View.GONE);
            viewHolder.memberGroupName.setText("");
        } else {
            viewHolder.memberGroupName.setVisibility(View.VISIBLE);
            viewHolder.memberGroupName.setText(mMemberObject.getDepartName());
        }

        if (TextUtils.isEmpty(mMemberObject.getCallNumber())) {
            viewHolder.memberNo.setVisibility(View.GONE);
            viewHolder.memberNo.setText("");
        } else {
            viewHolder.memberNo.setVisibility(View.GONE);
            viewHolder.memberNo.setText(mMemberObject.getCallNumber());
        }

        String empName = mMemberObject.getEmpName();
        // searchedText starts as an empty string in the base class, so names stay plain until a
        // search text is set.
        if (!TextUtils.isEmpty(searchedText)) {
            viewHolder.memberName.setText(StringUtil.getHighlightString(empName, searchedText));
        } else {
            viewHolder.memberName.setText(empName);
        }
        
        if (mMemberObject.getPresence() == 1) {
            viewHolder.memberNotiOnOff.setEnabled(true);
        } else {
            viewHolder.memberNotiOnOff.setEnabled(false);
        }

        // There are three selection modes. With "contact", only present members can be picked;
        // with an alreadyMember list, members found in it cannot be picked; otherwise every row is
        // clickable. In the last two modes the checkbox is visible because the base getChildView
        // resets it to VISIBLE.
        if (moreType.equals("contact")) {

            if (mMemberObject.getPresence()  == 1) {

                viewHolder.memberCheck.setVisibility(View.VISIBLE);
                viewHolder.memberCheck.setOnClickListener(onClickListener);
                viewHolder.memberItem.setOnClickListener(onClickListener);

            } else {

                viewHolder.memberCheck.setVisibility(View.GONE);
                viewHolder.memberCheck.setOnClickListener(null);
                viewHolder.memberItem.setOnClickListener(null);
            }

        } else if (alreadyMember != null) {
            if (alreadyMember.get(mMemberObject.getIuid()) != null) {
                viewHolder.memberCheck.setVisibility(View.GONE);
                viewHolder.memberCheck.setOnClickListener(null);
                viewHolder.memberItem.setOnClickListener(null);
                // Returning here skips the checked-state step, which is harmless because the
                // checkbox is hidden.
                return convertView;
            } else {
                viewHolder.memberCheck.setOnClickListener(onClickListener);
                viewHolder.memberItem.setOnClickListener(onClickListener);
            }
        } else {
            viewHolder.memberCheck.setOnClickListener(onClickListener);
            viewHolder.memberItem.setOnClickListener(onClickListener);
        }

        // set Checked
        if (selectedMember.get(mMemberObject.getIuid()) != null) {
            // The box is checked when selectedMember holds this iuid and unchecked otherwise,
            // which undoes a recycled row's old state.
            viewHolder.memberCheck.setChecked(true);
        } else {
            viewHolder.memberCheck.setChecked(false);
        }

        return convertView;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = super.getGroupView(groupPosition, isExpanded, convertView, parent);

        ImageView arrow = (ImageView)convertView.findViewById(R.id.channel_list_title_arrow);
        // The arrow's selected state follows expansion, and the arrow the base class hid is shown
        // again only when the group has children.
        if (isExpanded) {
            arrow.setSelected(true);
        } else {
            arrow.setSelected(false);
        }

        if (items.get(getGroup(groupPosition)).size() == 0) {
            arrow.setVisibility(View.GONE);
        } else {
            arrow.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    public void makeTitleDetails(List<Object> mObject, boolean isSearch) {

        // A null list returns early and leaves items and titles as they were.
        if (mObject == null) {
            return;
        }

        if (items == null) {
            items = new HashMap<String, List<Object>>();
        } else {
            items.clear();
        }

        // Present members come first, then name by SortUtil, then name by a PRIMARY-strength
        // Collator, then call number; the last step casts both entries to OrgMember.
        Collections.sort(mObject, new Comparator<Object>() {

            @Override
            public int compare(Object o1, Object o2) {

                Organization obj1 = (Organization) o1;
                Organization obj2 = (Organization) o2;
                int result = Boolean.compare(obj2.isPresence(), obj1.isPresence());
                if (result == 0) {
                    result = SortUtil.compareString(obj1.getName(), obj2.getName());
                }

                if (result == 0) {
                    Collator collator = Collator.getInstance(Locale.getDefault());
                    collator.setStrength(Collator.PRIMARY);
                    result = collator.compare(obj1.getName(), obj2.getName());
                }

                if (result == 0) {
                    result = ((OrgMember) o1).getDepartmentMemberObject().getCallNumber().compareTo(((OrgMember) o2).getDepartmentMemberObject().getCallNumber());
                }

                return result;
            }

        });

        List<Object> allData = new ArrayList<Object>();
        List<Object> tempFrequently = new ArrayList<Object>();
        List<Object> tempFavorites = new ArrayList<Object>();

        for (Object organization : mObject) {
            // Only type 1 entries are treated as members and cast to OrgMember; other types are
            // left out of every section.
            if (((Organization) organization).getType() == 1) {
                OrgMember org = (OrgMember) organization;
                // the local user is left out of the list
                if (org.getDepartmentMemberObject().getIuid() == PTTSettings.getInstance(context).getLocalId())
                    continue;

                // A favourite appears in both the favourite and all sections; for example, a
                // favourite A and a non-favourite B give favourites [A] and all [A, B].
                if (org.getDepartmentMemberObject().getFavorites() == 1) {
                    tempFavorites.add(organization);
                }
                allData.add(organization);
                tempFrequently.add(organization);

            }
        }

        tempFrequently.removeAll(tempFavorites);

        // The frequent section is whatever ContactsManager derives from allData, so it only draws
        // on entries that passed the filter above.
        List<Object> tempFrequencyData = ContactsManager.getInstance(context).loadFrequencyContact(allData);

        // During a search only the all section is built, so setTitle leaves just that group.
        if (!isSearch) {
            if (tempFavorites.size() != 0) {
                items.put(stringTitles.get(0), tempFavorites);
            }
            if (tempFrequencyData.size() != 0) {
                items.put(stringTitles.get(1), tempFrequencyData);
            }
        }

        // With no members no section is stored at all, and setTitle then produces no groups.
        if (allData.size() != 0) {
            items.put(stringTitles.get(2), allData);
        }
    }

    @Override
    public void setData(List<String> title, List<Object> mObject, boolean isSearchedText) {

        // Order matters: the base call clears titles and gives items a fresh map, makeTitleDetails
        // fills that map, and setTitle reads it to rebuild titles.
        super.setData(title, mObject, isSearchedText);

        makeTitleDetails(mObject, isSearchedText);

        setTitle();
    }

    @Override
    public void setData(List<String> title, List<Object> mObject) {

        super.setData(title, mObject);

        makeTitleDetails(mObject, false);

        setTitle();
    }


}
