/*
 * Binds member rows of the organization tree from FileContact content. bindView first resets the
 * views a recycled row may have changed. It then fills the name, the hidden call number and the
 * photo, and enables the PTT, voice and video buttons by presence and by the voice and video call
 * permissions in PTTSettings. It expands the call part for selected contacts and tags views with
 * the contact, node, position and call type. Taps other than on the photo go through
 * itemClickListener to the adapter's AdapterClickListener. Call setAdapterClickListener before the
 * first tap, and setSearchedText before a bind for its highlight to appear.
 */
package com.ti2.okitoki.ui.contact.organization.viewbinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.GlideManager;
import com.ti2.okitoki.common.StringUtil;
import com.ti2.okitoki.ui.contact.organization.adapter.OrganizationAdapter;
import com.ti2.okitoki.ui.contact.organization.bean.FileContact;
import com.ti2.realtalk.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class FileNodeBinder extends TreeViewBinder<FileNodeBinder.ViewHolder> {

    public static final String TAG = FileNodeBinder.class.getSimpleName();

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        public LinearLayout lLLRoot;

        public LinearLayout lLLoot;
        public LinearLayout lLLSUB;

        public LinearLayout lLInfo;
        public LinearLayout lLInfoItems;

        public LinearLayout lLCallPart;
        public ImageView imgPhoto;
        public ImageView memberNotiOnOff;
        public TextView tvCallNo;
        public TextView tvProfileName;
        public TextView tvProfilePosition;
        public TextView tvGroupName;
        public ImageView imgPtt;
        public ImageView imgCallBtn;
        public ImageView imgVideoBtn;
        public ImageView imgMessageBtn;

        public ViewHolder(View rootView) {
            super(rootView);

            this.lLLRoot = (LinearLayout) rootView.findViewById(R.id.ll_channel_item_wrapper);

            this.lLLoot = (LinearLayout) rootView.findViewById(R.id.ll_member_item);
            this.lLLSUB = (LinearLayout) rootView.findViewById(R.id.ll_member_list_item);

            this.lLInfo = (LinearLayout) rootView.findViewById(R.id.ll_member_info_area);
            this.lLInfoItems = (LinearLayout) rootView.findViewById(R.id.ll_member_info_items);

            this.lLCallPart = (LinearLayout) rootView.findViewById(R.id.layout_item_member_call_part);
            this.imgPhoto = (ImageView) rootView.findViewById(R.id.iv_bottom_member_list_thumb);
            this.memberNotiOnOff = (ImageView)rootView.findViewById(R.id.iv_bottom_member_noti_on_off);
            this.tvCallNo = (TextView) rootView.findViewById(R.id.tv_bottom_member_list_no);
            this.tvProfileName = (TextView) rootView.findViewById(R.id.tv_bottom_member_name);
            this.tvProfilePosition = (TextView) rootView.findViewById(R.id.tv_bottom_member_position);
            this.tvGroupName = (TextView)rootView.findViewById(R.id.tv_bottom_member_group_name);
            this.imgPtt = (ImageView) rootView.findViewById(R.id.image_okki);
            this.imgCallBtn = (ImageView) rootView.findViewById(R.id.image_voice);
            this.imgVideoBtn = (ImageView) rootView.findViewById(R.id.image_video);
            this.imgMessageBtn = (ImageView) rootView.findViewById(R.id.image_message);
        }
    }

    public OrganizationAdapter.AdapterClickListener adapterClickListener;
    public void setAdapterClickListener(OrganizationAdapter.AdapterClickListener getAdapterClickListener) {
        this.adapterClickListener = getAdapterClickListener;
    }

    /**
     * Empty by default, so names show without a highlight. TextUtils.isEmpty also treats null as
     * no search.
     */
    public String searchedText = "";

    public void setSearchedText(String getSearchedText) {
        this.searchedText = getSearchedText;
    }

    /**
     * Called only for online contacts. Each button is enabled when its permission value is
     * non-zero, so voice 1 and video 0 leaves only the voice button enabled. The PTT button is not
     * touched here.
     */
    public void updateViewByAuthPermission(ViewHolder viewHolder, Context context) {
        int auth_one_voicecall = PTTSettings.getInstance(context).getAuth_OneVoiceCall();
        int auth_one_videocall = PTTSettings.getInstance(context).getAuth_OneVideoCall();
        Log.d(TAG, "[updateViewByAuthPermission] auth_one_voicecall: " + auth_one_voicecall + ", auth_one_videocall:" + auth_one_videocall);
        if(viewHolder.imgCallBtn != null)
            viewHolder.imgCallBtn.setEnabled(auth_one_voicecall != 0);
        if(viewHolder.imgVideoBtn != null)
            viewHolder.imgVideoBtn.setEnabled(auth_one_videocall != 0);
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, TreeNode node) {

        final FileContact fileContact = (FileContact) node.getContent();

        // Reset to a known state first, since a recycled holder may still show the call part,
        // enabled buttons or a group name from another row.
        viewHolder.tvGroupName.setVisibility(View.GONE);
        viewHolder.tvProfileName.setText(fileContact.getEmpName());
        viewHolder.tvCallNo.setText(fileContact.getCallNumber());
        viewHolder.memberNotiOnOff.setVisibility(View.VISIBLE);
        viewHolder.imgPtt.setEnabled(false);
        viewHolder.imgCallBtn.setEnabled(false);
        viewHolder.lLCallPart.setVisibility(View.GONE);

        String name = fileContact.getEmpName();
        // An empty or null name hides the name view and clears its text.
        if(TextUtils.isEmpty(name)) {
            viewHolder.tvProfileName.setVisibility(View.GONE);
            viewHolder.tvProfileName.setText("");
        } else {
            viewHolder.tvProfileName.setVisibility(View.VISIBLE);
            viewHolder.tvProfileName.setText(name);
            // While a search is active, the name is replaced by the result of
            // StringUtil.getHighlightString for the searched text.
            if(!TextUtils.isEmpty(searchedText)) {
                viewHolder.tvProfileName.setText(StringUtil.getHighlightString(name, searchedText));

            }


        }

        // Both branches leave the call number view GONE; only its text differs.
        if(TextUtils.isEmpty(fileContact.getCallNumber())) {
            viewHolder.tvCallNo.setVisibility(View.GONE);
            viewHolder.tvCallNo.setText("");
        } else {
            viewHolder.tvCallNo.setVisibility(View.GONE);
            viewHolder.tvCallNo.setText(fileContact.getCallNumber());

        }

            viewHolder.imgPhoto.setVisibility(View.VISIBLE);
            // The photo view is made visible on each bind, and GlideManager loads the round image
            // from the contact.
            GlideManager.loadRoundImg(fileContact, viewHolder.imgPhoto);

            // A new listener is made on each bind so it captures this row's contact. It reports
            // the thumbnail and Iuid through the two-argument onItemClick.
            viewHolder.imgPhoto
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adapterClickListener.onItemClick(fileContact.getThumbnail(), fileContact.getIuid());
                        }
                    });

        // presence 1 = online
        if(fileContact.getPresence() == 1) {
            // For an online contact, PTT is enabled here, while voice and video follow the
            // permission settings.
            viewHolder.imgPtt.setEnabled(true);
            viewHolder.imgPtt.setClickable(true);
            updateViewByAuthPermission(viewHolder, viewHolder.lLCallPart.getContext());
            viewHolder.memberNotiOnOff.setEnabled(true);
        } else {
            // For an offline contact, PTT, voice, video and the notification toggle are all
            // disabled, whatever the permissions say.
            viewHolder.imgPtt.setEnabled(false);
            viewHolder.imgPtt.setClickable(false);
            viewHolder.imgCallBtn.setEnabled(false);
            viewHolder.imgCallBtn.setClickable(false);
            viewHolder.imgVideoBtn.setEnabled(false);
            viewHolder.imgVideoBtn.setClickable(false);
            viewHolder.memberNotiOnOff.setEnabled(false);
        }

        // The contact's selected flag decides whether the call part is expanded, so toggling it
        // and rebinding the row opens or closes the call part.
        if (fileContact.isSelected()) {
            viewHolder.lLCallPart.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lLCallPart.setVisibility(View.GONE);
        }

        // Views carry their data as tags, so the view handed to onItemClick brings along the
        // contact it belongs to.
        viewHolder.lLCallPart.setTag(R.id.list_item, fileContact);

        // The root's default tag slot holds the call part view, and its keyed slots hold the tree
        // node and the adapter position.
        viewHolder.lLLoot.setTag(viewHolder.lLCallPart);
        viewHolder.lLLoot.setTag(R.id.list_item, node);
        viewHolder.lLLoot.setTag(R.id.list_item_position, position);
        viewHolder.imgPtt.setTag(R.id.list_item, fileContact);
        viewHolder.imgPtt.setTag(R.id.list_item_position, position);

        // call types: 11006 voice, 11007 video
        viewHolder.imgCallBtn.setTag(R.id.list_item, fileContact);
        viewHolder.imgCallBtn.setTag(R.id.call_type, 11006);
        viewHolder.imgVideoBtn.setTag(R.id.list_item, fileContact);
        viewHolder.imgVideoBtn.setTag(R.id.call_type, 11007);
        viewHolder.imgMessageBtn.setTag(R.id.list_item, fileContact);
        viewHolder.imgMessageBtn.setTag(R.id.list_item_position, position);

        // The suffix is the contact_me string in parentheses: a resource text X gives "(X)".
        Context context = viewHolder.tvProfilePosition.getContext();
        StringBuilder meSb = new StringBuilder();
        meSb.append("(").append(context.getString(R.string.contact_me)).append(")");

        // The local user's row is matched by Iuid against PTTSettings.getLocalId. Its suffix goes
        // after the name when no position is shown, and after the position otherwise. Its root
        // gets no click listener, so tapping one's own row does nothing.
        if(TextUtils.isEmpty(fileContact.getPositionName())) {
            viewHolder.tvProfilePosition.setVisibility(View.GONE);
            viewHolder.tvProfilePosition.setText("");
            if(fileContact.getIuid() == PTTSettings.getInstance(context).getLocalId()) {
                viewHolder.lLLoot.setOnClickListener(null);
                // getText().toString() keeps only plain characters, so a search highlight on the
                // name is not carried into the suffixed text.
                viewHolder.tvProfileName.setText(String.valueOf(viewHolder.tvProfileName.getText().toString()) + " " + meSb.toString());
            } else {
                viewHolder.lLLoot.setOnClickListener(itemClickListener);
            }
        } else {
            viewHolder.tvProfilePosition.setVisibility(View.VISIBLE);
            if(fileContact.getIuid() == PTTSettings.getInstance(context).getLocalId()) {
                viewHolder.lLLoot.setOnClickListener(null);
                viewHolder.tvProfilePosition.setText(String.valueOf(fileContact.getPositionName()) + " " + meSb.toString());
            } else {
                viewHolder.tvProfilePosition.setText(fileContact.getPositionName());
                viewHolder.lLLoot.setOnClickListener(itemClickListener);
            }
        }

        // The four action buttons share itemClickListener, and only the view passed on and its
        // tags tell them apart.
        viewHolder.imgPtt.setOnClickListener(itemClickListener);
        viewHolder.imgCallBtn.setOnClickListener(itemClickListener);
        viewHolder.imgVideoBtn.setOnClickListener(itemClickListener);
        viewHolder.imgMessageBtn.setOnClickListener(itemClickListener);
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        // The same item_file layout id that FileContact reports.
        return R.layout.item_file;
    }

    /**
     * Forwards the tapped view unchanged. adapterClickListener must be set first, or the tap
     * throws NullPointerException.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            adapterClickListener.onItemClick(v);
        }
    };
}
