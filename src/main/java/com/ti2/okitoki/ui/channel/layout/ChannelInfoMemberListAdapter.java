/*
 * Binds channel members to list rows that show call number, name, position, presence and a set of
 * call buttons. getView looks up each member's call number in the department member table. It
 * enables or disables buttons from the member's commander flag, presence and the local auth
 * settings. It tags views with the member so that one listener, set through setOnClickMemberItem,
 * can tell rows apart. setData sorts the list in place with the local user first and replaces the
 * backing list; the adapter itself never calls notifyDataSetChanged.
 */
package com.ti2.okitoki.ui.channel.layout;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.SortUtil;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.realtalk.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelInfoMemberListAdapter extends BaseAdapter {
    public static final String TAG = ChannelInfoMemberListAdapter.class.getSimpleName();
    /**
     * One listener serves every clickable view in each row. It is read at bind time, so setting it
     * after rows exist only affects rows bound afterwards.
     */
    public View.OnClickListener itemClickListener;
    public LayoutInflater inflater = null;
    public Activity activity = null;
    public List<MemberObject> memberList;
    public ProfileManager profileManager;

    public ChannelInfoMemberListAdapter(Activity activity, List<MemberObject> list) {
        this.activity = activity;
        // Kept by reference and unsorted; only setData applies the member ordering.
        this.memberList = list;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        profileManager = ProfileManager.getInstance(activity);
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final MemberObject data = (MemberObject) getItem(position);

        final MemberViewHolder holder;
        // A new row is inflated and its views cached in a holder, while recycled rows reuse the
        // holder from the tag. Every view state below is therefore set on each bind so that no row
        // carries over another member's state.
        if (view == null) {
            view = inflater.inflate(R.layout.bottom_list_item_member, parent, false);
            holder = new MemberViewHolder();

            holder.lLRoot = (LinearLayout) view.findViewById(R.id.ll_channel_item_wrapper);
            holder.lLLoot = (LinearLayout) view.findViewById(R.id.ll_member_item);
            holder.imgPhoto = (ImageView) view.findViewById(R.id.iv_bottom_member_list_thumb);
            holder.memberNotiOnOff = (ImageView) view.findViewById(R.id.iv_bottom_member_noti_on_off);

            holder.tvCallNo = (TextView) view.findViewById(R.id.tv_bottom_member_list_no);
            holder.tvProfileName = (TextView) view.findViewById(R.id.tv_bottom_member_name);
            holder.tvProfilePosition = (TextView) view.findViewById(R.id.tv_bottom_member_position);
            holder.tvProfileDepartment = (TextView) view.findViewById(R.id.tv_bottom_member_group_name);

            holder.lLCallPart = (LinearLayout) view.findViewById(R.id.layout_item_member_call_part);
            holder.imgPtt = (ImageView) view.findViewById(R.id.image_okki);
            holder.imgCallBtn = (ImageView) view.findViewById(R.id.image_voice);
            holder.imgVideoBtn = (ImageView) view.findViewById(R.id.image_video);
            holder.imgMessageBtn = (ImageView) view.findViewById(R.id.image_message);
            holder.tvMemberOnline = (TextView) view.findViewById(R.id.tv_bottom_member_online);

            view.setTag(holder);
        } else {
            holder = (MemberViewHolder) view.getTag();
        }

        Log.d(TAG, "dbg - memeber: " + data.getNickName() + " - " + data.getStatus());

        // 2. call no.
        String call_number = "";

        // The call number comes from the department member record with the same iuid; a member
        // with no record gets an empty string.
        DepartmentMemberObject dMember = DatabaseManager.getInstance(activity).getDepartMember().getDepartmentMember(data.getIuid());
        if(dMember != null) {
            call_number = dMember.getCallNumber();
        }
        holder.tvCallNo.setText(call_number);

        // 3. Display Name
        holder.tvProfileName.setText(data.getName());

        holder.memberNotiOnOff.setVisibility(View.VISIBLE);     // Setting noti On/Off Icon

        // 5. User Position & Department
        holder.tvProfileDepartment.setVisibility(View.GONE); // Inactive View
        // Hidden by default here; the selected check further down decides its final visibility.
        holder.lLCallPart.setVisibility(View.GONE); // PTT Icon View

        // 7. PTT Menu Enable/Disable
        if (data.isSubsTypeCommander()) {
            holder.imgMessageBtn.setEnabled(false);
            holder.imgCallBtn.setEnabled(false);
            holder.imgVideoBtn.setEnabled(false);
            holder.imgPtt.setEnabled(false);
        } else {
            holder.imgMessageBtn.setEnabled(true);
            if (data.isPresence()) {
                holder.imgPtt.setEnabled(true);
                updateViewByAuthPermission(holder);
            } else {
                holder.imgPtt.setEnabled(false);
                holder.imgCallBtn.setEnabled(false);
                holder.imgVideoBtn.setEnabled(false);
            }
        }

        // 6. PTT State Setting
        if (data.isPresence()) {
            holder.memberNotiOnOff.setEnabled(true);
            if (data.isOnline()) {
                holder.tvMemberOnline.setVisibility(View.VISIBLE);
            } else {
                holder.tvMemberOnline.setVisibility(View.GONE);
            }
        } else {
            holder.memberNotiOnOff.setEnabled(false);

            holder.memberNotiOnOff.setSelected(false);
            holder.tvMemberOnline.setVisibility(View.GONE);
        }

        if (data.isSelected()) {
            holder.lLCallPart.setVisibility(View.VISIBLE);
        } else {
            holder.lLCallPart.setVisibility(View.GONE);
        }

        // Position and member are stored under separate tag keys so the shared listener can read
        // them from the clicked view. The photo uses R.id.ll_member_item as its key.
        holder.lLLoot.setTag(R.id.list_item_position, position);
        holder.lLLoot.setTag(R.id.list_item, data);

        holder.lLCallPart.setTag(R.id.list_item, data);
        holder.imgMessageBtn.setTag(R.id.list_item, data);

        holder.imgPhoto.setTag(R.id.ll_member_item, data);

        // PTT icon setting
        holder.imgPtt.setOnClickListener(itemClickListener);
        holder.imgCallBtn.setOnClickListener(itemClickListener);
        holder.imgVideoBtn.setOnClickListener(itemClickListener);
        holder.imgMessageBtn.setOnClickListener(itemClickListener);
        holder.imgPhoto.setOnClickListener(itemClickListener);
        holder.lLCallPart.setOnClickListener(null);

        String positionName = data.getPositionName();
        // The local user's row gets the localised "me" text after the position, and its body click
        // is removed, so tapping the row body does nothing.
        if(data.getIuid() == PTTSettings.getInstance(activity).getLocalId()){
            positionName = positionName + "(" + activity.getString(R.string.contact_me) + ")";
            holder.lLLoot.setOnClickListener(null);
        }else
            holder.lLLoot.setOnClickListener(itemClickListener);

        holder.tvProfilePosition.setText(positionName);
        ProfileManager.getInstance(activity).loadCircleImage(holder.imgPhoto, data);

        return view;
    }

    public static class MemberViewHolder {
        public LinearLayout lLRoot;
        public LinearLayout lLLoot;
        public ImageView imgPhoto;
        public ImageView memberNotiOnOff;
        public TextView tvCallNo;
        public TextView tvProfileName;
        public TextView tvProfilePosition;
        public TextView tvProfileDepartment;
        public LinearLayout lLCallPart;
        public ImageView imgPtt;
        public ImageView imgCallBtn;
        public ImageView imgVideoBtn;
        public ImageView imgMessageBtn;
        public TextView tvMemberOnline;
    }

    public List<MemberObject> getmMemberList() {
        return memberList;
    }

    public void setData(List<MemberObject> dataset) {
        // Orders the local user first, then online before offline, then present before absent,
        // then by name through SortUtil, then higher iuid first. Example: comparing a local left
        // with anyone gives Boolean.compare(false, true) = -1, so left sorts first; if both share
        // the local iuid the result is 0.
        Collections.sort(dataset, new Comparator<MemberObject>() {
            @Override
            public int compare(MemberObject left, MemberObject right) {

                if (PTTSettings.getInstance(activity).getLocalId() == left.getIuid()
                        || PTTSettings.getInstance(activity).getLocalId() == right.getIuid()) {
                    return Boolean.compare(PTTSettings.getInstance(activity).getLocalId() == right.getIuid(),
                            PTTSettings.getInstance(activity).getLocalId() == left.getIuid());
                }

                // The arguments are swapped (right, left) so that true sorts ahead of false.
                int compare = Boolean.compare(right.isOnline(), left.isOnline());
                if (compare == 0) {
                    compare = Boolean.compare(right.isPresence(), left.isPresence());
                }

                if (compare == 0) {
                    compare = SortUtil.compareString(left.getName(), right.getName());
                }

                if (compare == 0) {
                    compare = Long.compare(right.getIuid(), left.getIuid());
                }

                return compare;
            }
        });
        // The sorted caller list becomes the backing list without copying, so later changes to it
        // show up in the rows.
        memberList = dataset;
    }

    public void setOnClickMemberItem(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Any non-zero auth value enables the button and 0 disables it. The settings are read on every
     * call, so a change to them shows on the next bind.
     */
    public void updateViewByAuthPermission(MemberViewHolder holder) {
        int auth_one_voicecall = PTTSettings.getInstance(activity).getAuth_OneVoiceCall();
        int auth_one_videocall = PTTSettings.getInstance(activity).getAuth_OneVideoCall();
        Log.d(TAG, "[updateViewByAuthPermission] auth_one_voicecall: " + auth_one_voicecall + ", auth_one_videocall:" + auth_one_videocall);

        if (holder.imgCallBtn != null)
            holder.imgCallBtn.setEnabled(auth_one_voicecall == 0 ? false : true);

        if (holder.imgVideoBtn != null)
            holder.imgVideoBtn.setEnabled(auth_one_videocall == 0 ? false : true);
    }
}
