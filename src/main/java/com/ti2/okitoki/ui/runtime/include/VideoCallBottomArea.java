/*
 * Drives the bottom panel of a call screen. The constructor looks up the accept, refuse and end
 * buttons, the one-to-one profile block, the group member grid and the audio/video menu buttons,
 * and sets their starting visibility. A caller registers one click listener for all of these
 * buttons, then calls updateView with a Call. updateView stores ownership and the member list in
 * shared fields and, based on member count, shows either the one-to-one block or the group block.
 * The inner adapter fills the grid from that same memberList field, so updateView must run before
 * the grid can show members. Mute, audio route, own-screen and camera-facing indicators each have
 * their own update method, which the screen calls as call state changes.
 */
package com.ti2.okitoki.ui.runtime.include;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

import java.util.List;

/**
 * A view helper layered over a parent ViewGroup. Its fields are bound once in the constructor and
 * then only shown, hidden, enabled or selected by the update methods.
 */
public class VideoCallBottomArea extends BaseArea {
    public static final String TAG = "VideoCallBottomArea";

    /**
     * Fixed in the constructor. It is compared with PTTDefine.TEL_VIEW_TYPE.I_VIDEO_LAUNCHER to
     * choose which screen and camera buttons appear, and it is written to the logs.
     */
    private int mViewType;
    /**
     * Kept so the member adapter can inflate grid cells without fetching a new inflater for every
     * row.
     */
    private LayoutInflater inflater;

    public int getViewType() {
        return mViewType;
    }

    /**
     * Each view reference is fetched here once. The update methods later toggle these same objects
     * and never look them up again.
     */
    public VideoCallBottomArea(Context context, ViewGroup parent, int viewType, boolean isVideoCall) {
        super(context, parent);
        mViewType = viewType;

        inflater = LayoutInflater.from(context);

        ll_call_refuse = findViewById(R.id.ll_call_refuse);
        ll_call_accept = findViewById(R.id.ll_call_accept);
        ll_call_end = findViewById(R.id.ll_call_end);

        /* 1 to 1 view type */
        ll_1to1_call_area = findViewById(R.id.ll_1to1_call_area);
        iv_profile_image = (ImageView) findViewById(R.id.iv_profile_image);
        iv_profile_image2 = (ImageView) findViewById(R.id.iv_profile_image2);
        tv_profile_name = (TextView) findViewById(R.id.tv_profile_name);
        tv_profile_status_message = (TextView) findViewById(R.id.tv_profile_status_message);
        iv_profile_divider = (ImageView) findViewById(R.id.iv_profile_divider);

        /* Group view type */
        ll_group_call_area = findViewById(R.id.ll_group_call_area);
        tv_member_count = (TextView) findViewById(R.id.tv_member_count);
        lv_group_member = (GridView) findViewById(R.id.lv_group_member);

        /* Audio View */
        iv_message2 = (ImageView) findViewById(R.id.iv_message2);
        iv_invite2 = (ImageView) findViewById(R.id.iv_invite2);
        ll_audio_video_toggle2 = findViewById(R.id.ll_audio_video_toggle2);
        iv_audio_video_toggle2 = (ImageView) findViewById(R.id.iv_audio_video_toggle2);
        tv_audio_selected2 = (TextView) findViewById(R.id.tv_audio_selected2);
        tv_video_selected2 = (TextView) findViewById(R.id.tv_video_selected2);

        /* Video View */
        iv_message = (ImageView) findViewById(R.id.iv_message);
        iv_invite = (ImageView) findViewById(R.id.iv_invite);
        ll_audio_video_toggle = findViewById(R.id.ll_audio_video_toggle);
        iv_audio_video_toggle = (ImageView) findViewById(R.id.iv_audio_video_toggle);
        iv_video_myscreen = (ImageView)findViewById(R.id.iv_video_myscreen);
        iv_video_screen = (ImageView)findViewById(R.id.iv_video_screen);
        iv_video_convert_front = (ImageView)findViewById(R.id.iv_video_convert_front);
        iv_video_convert_rear = (ImageView)findViewById(R.id.iv_video_convert_rear);

        ll_call_menu_speaker = findViewById(R.id.ll_call_menu_speaker);
        ll_call_menu_bluetooth = findViewById(R.id.ll_call_menu_bluetooth);
        ll_call_menu_mute = findViewById(R.id.ll_call_menu_mute);

		/* new ui */
        ivBtnCallBluetooth = (ImageView) findViewById(R.id.iv_btn_call_bluetooth);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the buttons next
        // to it stay in place on that variant.
        if (VariantManager.isKYOCERA_NESIC()) {
            setVisibility(ivBtnCallBluetooth, View.INVISIBLE);
        } else {
            setVisibility(ivBtnCallBluetooth, View.VISIBLE);
        }
        ivBtnCallSpeaker= (ImageView) findViewById(R.id.iv_btn_call_speaker);
        ivBtnCamOff= (ImageView) findViewById(R.id.iv_btn_cam_off);
        ivBtnCamOn= (ImageView) findViewById(R.id.iv_btn_cam_on);
        ivBtnCamRotate= (ImageView) findViewById(R.id.iv_btn_cam_rotate);
        ivBtnCallMute= (ImageView) findViewById(R.id.iv_btn_call_mute);

        // group
        memberAdapter = new MemberListAdapter();
        memberItemLayout = R.layout.list_item_audio_ringing_member;

        // Starting state: the own-screen button is shown and its alternate is hidden, the message
        // button is hidden, and the audio/video toggle is selected but invisible until an update
        // shows it.
        setVisibility(iv_video_myscreen, View.VISIBLE);
        setVisibility(iv_video_screen, View.GONE);
        setVisibility(iv_message, View.GONE);
        setVisibility(ll_audio_video_toggle, View.INVISIBLE);
        setSelected(ll_audio_video_toggle, true);
    }

    @Override
    public boolean isVisible() {
        // Visibility is judged from the parent container, so hiding the whole panel reports false
        // even when individual buttons are still VISIBLE.
        return mParent.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        setOnClickListener(ll_call_refuse, listener);
        setOnClickListener(ll_call_accept, listener);
        setOnClickListener(ll_call_end, listener);
        setOnClickListener(iv_message, listener);
        setOnClickListener(iv_invite, listener);
        setOnClickListener(iv_audio_video_toggle, listener);
        setOnClickListener(iv_video_myscreen, listener);
        setOnClickListener(iv_video_screen, listener);
        setOnClickListener(iv_video_convert_front, listener);
        setOnClickListener(iv_video_convert_rear, listener);
        setOnClickListener(ll_call_menu_speaker, listener);
        setOnClickListener(ll_call_menu_bluetooth, listener);
        setOnClickListener(ll_call_menu_mute, listener);

		/* new ui */
        setOnClickListener(ivBtnCallBluetooth, listener);
        setOnClickListener(ivBtnCallSpeaker, listener);
        setOnClickListener(ivBtnCamOff, listener);
        setOnClickListener(ivBtnCamOn, listener);
        setOnClickListener(ivBtnCamRotate, listener);
        setOnClickListener(ivBtnCallMute, listener);
    }

    /**
     * Shared state written by updateView. owner sets the toggle selection, memberList feeds
     * updateGroup and every adapter callback, and memberAdapter is the instance the grid is
     * compared against.
     */
    boolean owner = false;
    MemberListAdapter memberAdapter = null;
    List<MemberObject> memberList = null;

    /**
     * The layout choice comes from the channel's member count. Three or more members shows the
     * group grid and owner title, two or fewer shows the other member's profile. Any exception
     * from the call or channel is caught and printed, which can leave the panel partly updated.
     */
    public void updateView(Call call, boolean isGroup) {
        Log.d(TAG, "updateView() - viewType: " + PTTDefine.TEL_VIEW_TYPE.valueOf(mViewType) + ", group: " + call.getChannelWrapper().isGroup());
        try {
            owner = call.getChannel().isOwner();
            // Stored before the branch so that updateGroup and the adapter read this fresh list
            // rather than the one from the previous update.
            memberList = call.getChannelWrapper().getMemberList(true);
            Log.d(TAG, "mMemberList - size : " + memberList.size());

            // Example: a channel of 3 members takes the group path, while a channel of 2 takes the
            // one-to-one path with getAnotherMember.
            if (call.getChannelWrapper().getMemberCount() > 2) {
                if (memberAdapter == null) {
                    memberAdapter = new MemberListAdapter();
                }

                // The grid is given the adapter whenever it does not already hold it, for group
                // and non-group calls alike.
                if (lv_group_member.getAdapter() != memberAdapter) {
                    lv_group_member.setAdapter(memberAdapter);
                }

                updateGroup(call, call.getChannelWrapper().getOwner());

            } else {
                update1To1(call, call.getChannelWrapper().getAnotherMember());
            }

            // The invite button stays hidden here, yet its enabled state is still set below, so it
            // is ready if another method shows it.
            setVisibility(iv_invite, View.GONE);
            // The toggle is selected only for the channel owner, so non-owners see it unselected
            // after every update.
            if (!owner) {
                setSelected(iv_audio_video_toggle, false);
            } else {
                setSelected(iv_audio_video_toggle, true);
            }

            // Outside a busy call both buttons are disabled. During a busy call, invite is enabled
            // only while the count is below VIDEO_CALL_MEMBER_LIMIT. For a limit L, a count of L−1
            // enables it and a count of L disables it.
            if (call.isTelBusy()) {
                if (call.getChannelWrapper().getMemberCount() >= PTTConfig.VIDEO_CALL_MEMBER_LIMIT) {
                    setEnabled(iv_invite, false);
                } else {
                    setEnabled(iv_invite, true);
                }
                setEnabled(iv_audio_video_toggle, true);
            } else {
                setEnabled(iv_invite, false);
                setEnabled(iv_audio_video_toggle, false);
            }

            // Refreshes the speaker and Bluetooth selection, and may show a toast if the Bluetooth
            // route changed since the last refresh.
            updateAudioState("updateView");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null member, or one whose iuid is 0, leaves the name, image and status views unchanged,
     * but the one-to-one block is still shown and the group block hidden.
     */
    public void update1To1(Call call, MemberObject member) {
        if (member != null && member.getIuid() != 0L) {
            if (iv_profile_image2 != null) {
                ProfileManager.getInstance(mContext).loadCircleThumb(iv_profile_image2, member);
            }
            setText(tv_profile_name, member.getDisplayName(mContext));

            // The divider and status line appear together only for a non-empty message. A null or
            // empty message hides both.
            if (member.getStatusMessage() != null && member.getStatusMessage().length() > 0) {
                setVisibility(iv_profile_divider, View.VISIBLE);
                setVisibility(tv_profile_status_message, View.VISIBLE);
                setText(tv_profile_status_message, member.getStatusMessage());
            } else {
                setVisibility(iv_profile_divider, View.GONE);
                setVisibility(tv_profile_status_message, View.GONE);
            }
        }

        setVisibility(ll_1to1_call_area, View.VISIBLE);
        setVisibility(ll_group_call_area, View.GONE);
    }

    /**
     * Depends on memberList having been set by updateView first. If the list is null, the size()
     * calls below throw. A null owner skips the title but still switches to the group block.
     */
    public void updateGroup(Call call, MemberObject ownerMember) {
        if (iv_profile_image != null) {
            ProfileManager.getInstance(mContext).loadCircleThumb(iv_profile_image, ownerMember);
        }
        setVisibility(iv_profile_divider, View.GONE);
        setVisibility(tv_profile_status_message, View.GONE);
        setVisibility(iv_audio_video_toggle, View.VISIBLE);

        if (ownerMember != null) {
            // title shows the owner plus the number of other members
            int otherCount = memberList.size() - 1;
            setText(tv_profile_name, PTTUtil.memberCount2CallTitle(mContext, ownerMember.getDisplayName(mContext), otherCount));
        }

        setVisibility(ll_1to1_call_area, View.GONE);
        setVisibility(ll_group_call_area, View.VISIBLE);

        // Uses the full list size, so the same 5-entry list shows 5 here while the title counts 4.
        setText(tv_member_count, mContext.getString(R.string.main_call_member_count_1d_video, Integer.valueOf(memberList.size())));
        // Makes the grid query getCount and getView again against the current memberList.
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Disables the toggle, message and invite buttons until updateAcceptedView turns them back on.
     * Their visibility is left as it is.
     */
    public void updateCallingView() {
        setEnabled(iv_audio_video_toggle, false);
        setEnabled(iv_message, false);
        setEnabled(iv_invite, false);
    }

    /**
     * Becomes true on the first updateAcceptedView call. Nothing in this class sets it back to
     * false.
     */
    boolean accepted = false;

    public void updateAcceptedView() {
        accepted = true;

        setEnabled(iv_audio_video_toggle, true);
        setEnabled(iv_message, true);
        setEnabled(iv_invite, true);
    }

    public void updateRecordState(Call call, String from) {
        Log.d(TAG, "[" + from + "] updateRecordState()");
    }

    public void updateMuteState(Call call, String from) {
        Log.d(TAG, "[" + from + "] updateMuteState()");
        // Mute is shown as selected when the call's audio input is not active.
        setSelected(ll_call_menu_mute, !call.getVoipWrapper().isAudioInputActive());
    }

    /**
     * Bluetooth takes priority over the speakerphone, and at most one of the two menu items ends
     * up selected. The selections from before the update are saved so that changes can be
     * detected.
     */
    public void updateAudioState(String from) {
        Log.d(TAG, "[" + from + "] updateAudioState()");

        boolean beforeBluetooth = isSelected(ll_call_menu_bluetooth);
        boolean beforeSpeaker = isSelected(ll_call_menu_speaker);

        if (HeadsetManager.getInstance().isBluetoothOn()) {
            setSelected(ll_call_menu_bluetooth, true);
            setSelected(ll_call_menu_speaker, false);

        } else {
            if (HeadsetManager.getInstance().isSpeakerphoneOn()) {
                setSelected(ll_call_menu_bluetooth, false);
                setSelected(ll_call_menu_speaker, true);

            } else {
                setSelected(ll_call_menu_bluetooth, false);
                setSelected(ll_call_menu_speaker, false);
            }
        }

        // A toast is shown only on a change. Going from selected to not selected shows the
        // disconnected toast, and going from not selected to selected shows the connected toast.
        // Repeated calls with an unchanged route show nothing.
        if (beforeBluetooth != isSelected(ll_call_menu_bluetooth) && !isSelected(ll_call_menu_bluetooth)) {
            PopupManager.getInstance(mContext).showToast(R.string.toast_bluetooth_disconnected);
        }

        if (beforeBluetooth != isSelected(ll_call_menu_bluetooth) && isSelected(ll_call_menu_bluetooth)) {
            PopupManager.getInstance(mContext).showToast(R.string.toast_bluetooth_connected);
        }
    }

    /**
     * The requested mode is written to the voip wrapper and then read back, so the buttons follow
     * what the wrapper reports, not just the argument. A null call changes nothing. In the
     * launcher view type, turning own-screen off swaps which screen button is shown.
     */
    public void updateMyScreenView(Call call, boolean myScreen, String from) {
        Log.d(TAG, "[" + from + "] updateMyScreenView() - mViewType: " + mViewType + ", call: " + call);
        if (call != null) {
        	call.getVoipWrapper().setMyScreen(myScreen, "updateMyScreenView");
        	if(call.getVoipWrapper().isMyScreen()) {
	            if (mViewType == PTTDefine.TEL_VIEW_TYPE.I_VIDEO_LAUNCHER) {
		            setVisibility(iv_video_myscreen, View.VISIBLE);
	        	    setVisibility(iv_video_screen, View.GONE);
	            } else {
	            	setVisibility(iv_video_myscreen, View.VISIBLE);
	            	setVisibility(iv_video_screen, View.GONE);
	            }
        	} else {
        		if (mViewType == PTTDefine.TEL_VIEW_TYPE.I_VIDEO_LAUNCHER) {
	        		setVisibility(iv_video_myscreen, View.GONE);
	        		setVisibility(iv_video_screen, View.VISIBLE);
	            } else {
	            	setVisibility(iv_video_myscreen, View.VISIBLE);
	            	setVisibility(iv_video_screen, View.GONE);
	            }
        	}
        }
    }

    public void updateFrontCameraView(String from) {
        Log.d(TAG, "[" + from + "] updateFrontCameraView() - mViewType: " + mViewType);
        // Posting to the parent defers the work to the UI thread's queue, so this can be called
        // from any thread. The camera facing is read when the runnable runs, not when the call is
        // made.
        mParent.post(new Runnable() {
            @Override
            public void run() {
                updateCameraConvertButtons();
            }
        });
    }

    /**
     * A front camera shows the front-convert button and hides the rear one, otherwise the reverse.
     * Exactly one of the two is visible after each run.
     */
    private void updateCameraConvertButtons() {
        boolean isFrontCamera = CallManager.getInstance(mContext).isFrontCamera("updateFrontCameraView");
        if (isFrontCamera) {
            if (mViewType == PTTDefine.TEL_VIEW_TYPE.I_VIDEO_LAUNCHER) {
                setVisibility(iv_video_convert_front, View.VISIBLE);
                setVisibility(iv_video_convert_rear, View.GONE);
            } else {
                setVisibility(iv_video_convert_front, View.VISIBLE);
                setVisibility(iv_video_convert_rear, View.GONE);
            }
        } else {
            if (mViewType == PTTDefine.TEL_VIEW_TYPE.I_VIDEO_LAUNCHER) {
                setVisibility(iv_video_convert_front, View.GONE);
                setVisibility(iv_video_convert_rear, View.VISIBLE);
            } else {
                setVisibility(iv_video_convert_front, View.GONE);
                setVisibility(iv_video_convert_rear, View.VISIBLE);
            }
        }
    }

    /**
     * Assigned in the constructor. It receives memberAdapter only when updateView finds the
     * adapter is not already attached.
     */
    private GridView lv_group_member = null;
    /**
     * Layout resource for every grid cell, set once in the constructor.
     */
    private int memberItemLayout;

    /**
     * Reads the outer memberList field on every callback instead of keeping its own copy, so
     * replacing that field and calling notifyDataSetChanged is enough to refresh the grid.
     */
    public class MemberListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list yields zero cells, so the grid can be attached before any update.
            return memberList != null ? memberList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            // An index past the end returns null instead of throwing.
            return memberList != null && memberList.size() > arg0 ? memberList.get(arg0) : null;
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the item id, so ids are not stable across list changes.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView() - position: " + position + ", members: " + (memberList != null ? memberList.size() : -1));

            MemberViewHolder viewHolder;
            // A new cell is inflated and its views are cached in a holder stored as the tag. A
            // recycled cell reuses that holder, so every field set below must be reset for each
            // member.
            if (convertView == null) {
                Log.d(TAG, "check : "+memberItemLayout);
                // Passing the parent with attachToRoot false gives the cell the grid's layout
                // params without adding it to the grid, which the adapter's caller does itself.
                convertView = inflater.inflate(memberItemLayout, parent, false);

                viewHolder = new MemberViewHolder();
                viewHolder.profileImage = (ImageView) convertView.findViewById(R.id.iv_profile_image);
                viewHolder.profileDivider = (ImageView) convertView.findViewById(R.id.iv_profile_divider);
                viewHolder.memberTypeIcon = (ImageView) convertView.findViewById(R.id.iv_member_type);

                viewHolder.reinviteView = convertView.findViewById(R.id.ll_reinvite);

                viewHolder.profileName = (TextView) convertView.findViewById(R.id.tv_profile_name);
                viewHolder.profilePosition = (TextView) convertView.findViewById(R.id.tv_profile_position);

                viewHolder.onlineLabel = (TextView) convertView.findViewById(R.id.tv_member_online);
                viewHolder.offlineLabel = (TextView) convertView.findViewById(R.id.tv_member_offline);
                viewHolder.listDivider = convertView.findViewById(R.id.vw_list_item_divider);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (MemberViewHolder) convertView.getTag();
            }

            // Indexes directly, unlike getItem. The grid only requests positions below getCount,
            // which is the size of this same list.
            MemberObject member = memberList.get(position);
            Log.v(TAG, "getView() - member: " + member.getDisplayName(mContext) +
                    ", " + member.getImage_url() + ", " + member.getStatusMessage() + ", " + member.getDefaultImgNum());

            // The cell shows the nickname, while the log line above records the display name.
            setText(viewHolder.profileName, member.getNickName());

            // Members with an image URL get a loaded circular thumbnail. All others get the fixed
            // default thumbnail drawable.
            if (member.getImage_url() != null) {
                setVisibility(iv_profile_image2, View.VISIBLE);
                ProfileManager.getInstance(mContext).loadCircleThumb(viewHolder.profileImage, member);
            } else {
                viewHolder.profileImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_profile_thumnail_04));
            }

            // A non-empty status message is shown in the position line. Otherwise that line is
            // hidden. The cell divider is hidden either way.
            if (member.getStatusMessage() != null
                    && member.getStatusMessage().length() > 0) {
                setText(viewHolder.profilePosition, member.getStatusMessage());
                setVisibility(viewHolder.profilePosition, View.VISIBLE);
                setVisibility(viewHolder.profileDivider, View.GONE);

            } else {
                setVisibility(viewHolder.profilePosition, View.GONE);
                setVisibility(viewHolder.profileDivider, View.GONE);
            }

            // The type icon marks the channel owner's cell only.
            if (member.isOwner()) {
                setVisibility(viewHolder.memberTypeIcon, View.VISIBLE);
            } else {
                setVisibility(viewHolder.memberTypeIcon, View.GONE);
            }

            if (member.isOnline()) {
                setVisibility(viewHolder.onlineLabel, View.GONE);
                setVisibility(viewHolder.offlineLabel, View.GONE);
            } else {
                setVisibility(viewHolder.onlineLabel, View.GONE);
                setVisibility(viewHolder.offlineLabel, View.GONE);
            }

            if (owner && !member.isOnline() && !member.isOwner()) {
                setVisibility(viewHolder.reinviteView, View.GONE);
            } else {
                setVisibility(viewHolder.reinviteView, View.GONE);
            }

            if (memberList.size() - 1 > position) {
                setVisibility(viewHolder.listDivider, View.INVISIBLE);
            } else {
                setVisibility(viewHolder.listDivider, View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Holds one cell's child views so that recycled cells skip repeated findViewById lookups.
         */
        public class MemberViewHolder {
            ImageView profileImage;
            ImageView profileDivider;
            ImageView memberTypeIcon;

            View reinviteView;

            TextView profileName;
            TextView profilePosition;

            TextView onlineLabel;
            TextView offlineLabel;

            View listDivider;
        }
    }

    private View ll_call_refuse;                        // 수신전화 - 거절
    private View ll_call_accept;                        // 수신전화 - 수락
    private View ll_call_end;                           // 통화중  - 종료

    /**
     * Shown for calls of two or fewer members. updateGroup and update1To1 switch it and
     * ll_group_call_area as a pair.
     */
    private View ll_1to1_call_area;
    private ImageView iv_profile_image;
    private ImageView iv_profile_image2;
    private TextView tv_profile_name;
    private TextView tv_profile_status_message;
    private ImageView iv_profile_divider;

    private View ll_group_call_area;
    private TextView tv_member_count;

    //audio
    private ImageView iv_message2;                        // 메시지
    private ImageView iv_invite2;                        // 초대
    private View ll_audio_video_toggle2;
    private ImageView iv_audio_video_toggle2;
    private TextView tv_audio_selected2;
    private TextView tv_video_selected2;

    //video
    private ImageView iv_message;
    private ImageView iv_invite;                        // 초대
    private View ll_audio_video_toggle;
    private ImageView iv_audio_video_toggle;
    private TextView tv_audio_selected;
    private TextView tv_video_selected;
    private ImageView iv_video_myscreen;
    private ImageView iv_video_screen;
    private ImageView iv_video_convert_front;
    private ImageView iv_video_convert_rear;

    /**
     * Their selected state mirrors the live audio route and mute status set by updateAudioState
     * and updateMuteState.
     */
    private View ll_call_menu_speaker;
    private View ll_call_menu_bluetooth;
    private View ll_call_menu_mute;

    /* new ui*/
    private ImageView ivBtnCallBluetooth;
    private ImageView ivBtnCallSpeaker;
    private ImageView ivBtnCamOff;
    private ImageView ivBtnCamOn;
    private ImageView ivBtnCamRotate;
    private ImageView ivBtnCallMute;
}
